/*
 * Models one rectangular board piece: a footprint x0..x1 by y0..y1, a height picked by type from
 * shared coordinate arrays, and 3D geometry held as up to 26 SurfacePatch slots numbered like
 * faceNames, plus its Edge outline and deduplicated vertices. A box (initFaces) or a profile
 * (initSurfaces) is built first, corner cuts follow, and six view lists regrouped from them feed
 * the 2D and OpenGL drawing. Face colours live in Tile entries keyed by pieceHandle, with
 * mergeSides run last. Slot placement, neighbour pushing and sliding edit bounds and the positions
 * table. Static helpers group and sort pieces, each first setting the shared sortMode that
 * compareTo reads.
 */
package app.quanenor;

import app.activation.MiscUtils;
import app.constants.Polyhedron;
import app.export.AllowanceDialog;
import app.faces.Face;
import app.faces.SegmentRenderer;
import app.drarerio.ColorItem;
import app.drarerio.ItemArrayState;
import app.geom.OverlapShape;
import app.geometry.Tile;
import app.i18n.SimpleItem;
import app.pallet2.ElvarexPanel;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.pallet.QuanenorLayout;
import app.units.LengthUnit;
import com.jogamp.opengl.GL2;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import plot.Chart;

/**
 * The natural order is not fixed: compareTo reads the static sortMode, so the same two pieces can
 * compare differently from one sort to the next; only bounds and type are compared, never
 * geometry.
 */
public final class BoardPiece implements Comparable {
/**
 * Per-axis bounds of the box in point coordinates: row 0 holds x0 and x1, row 1 the unit height
 * range 0 to 1, and row 2 holds y0 and y1, because the piece's y extent becomes the z coordinate
 * of its Point3s; filled by initSurfaces and initFaces.
 */
double[][] corners;
public int type;
/**
 * Surface slots indexed like faceNames and normals, null where the piece has no patch. Both build
 * paths fill 4, 10, 12, 13, 15 and 21, while corner cuts add patches at the cornerIds and sideIds
 * slots and at 7, 11, 14, 16 and 24.
 */
private SurfacePatch[] surfaces;
/**
 * Every edge of the outline, drawn by drawFaces and replaced by pairFaces and clipFaces; each
 * edge's flags BitSet marks which of the six view lists it belongs to.
 */
private Edge[] faces;
/**
 * Null until sortAndDedupe runs, which swapBounds and snapToBound require, since they shift these
 * points in place.
 */
Point3[] vertices;
/**
 * Edges per view index 0 to 5, where the views match the face slots in outerPieceIds (12, 13, 4,
 * 21, 15, 10); drawPieces draws list n as black lines.
 */
private Edge[][] faceLists;
/**
 * Patches per view, in the same view order; drawPieces fills each patch of list n.
 */
private SurfacePatch[][] surfaceLists;
/**
 * Entries of at least three floats read as centre x, centre z and radius, collected by
 * buildGeometry, buildOutline or buildShape and drawn by drawFills as fans scaled by the radius.
 */
private float[][] outlineCoords;
/**
 * Entries in the same layout, filled only by buildGeometry and drawn as crosses by drawCrossMarks.
 */
private float[][] fillCoords;
/**
 * Set by markFlag(true); widthMinus and areaOf then take the allowance off the x size. narrowFlag
 * does the same for the y size, and areaOf checks wideFlag first, so only one of them applies
 * there.
 */
public boolean wideFlag;
public boolean narrowFlag;
public boolean highlighted;
/**
 * 0 while the piece is not tied to a slot; otherwise a value from 1 to 8 as handled by moveTo. Odd
 * values act on x and even ones on y, because setEdgeMode and setSlot add one for the y row.
 */
private int edgeMode;
/**
 * Index of the piece within its row; methods read its slot bounds at 2*slot and 2*slot+1 of
 * interleaved bound arrays.
 */
public int slot;
/**
 * Index of the piece's lower height value in the height arrays passed to drawing and ray tests;
 * topCoordIndex is always set to one less, so the top value sits just before it.
 */
private int bottomCoordIndex;
private int topCoordIndex;
/**
 * Set in pairs by link and linkNeighbor, so each side points at the other; a piece linked to
 * itself counts as the fixed centre board in slide.
 */
public BoardPiece partner;
public BoardPiece neighbor;
/**
 * Set by setSlot for a centred piece as the slot centre minus the piece centre; moveTo modes 5 and
 * 6 subtract it from the slot centre when re-centring.
 */
private double centerOffset;
/**
 * Bit mask read across the class: 0x8 pairs slices in slide, 0x10 moves on y instead of x, 0x20
 * blocks sliding of the first and last slice, 0x80 picks the second limit pair, 0x100 to 0x800
 * request side cuts in buildCorners, and 0x1000 and 0x2000 front and back cuts in buildCornersAlt;
 * buildPieceLists reuses the same bits to add extra patches.
 */
public int flags;
/**
 * Tile key derived from slot and type by setTile or setTileHigh; it ties the stored colour tiles
 * to this piece, so it must be set before loadTiles, setPatch or clearPatch.
 */
private int pieceHandle;
/**
 * Lower edge captured by markSlot and restored by swapBounds, on the axis that flag 0x10 selects.
 */
private double savedEdge;
/**
 * Set by drawPieces for view 3 of a type-9 piece, before that view's patches are drawn.
 */
private boolean centerDeckFlag;
double x0;
double x1;
double y0;
double y1;
/**
 * hasTopEdge is set whenever addSurface adds a corner triangle, and hasBottomEdge by checkAllEdges
 * when any corner was cut; hitTestKey reports both.
 */
private boolean hasTopEdge;
private boolean hasBottomEdge;
/**
 * Four slide limits: entries 0 and 3 are the default lower and upper limits, and entries 1 and 2
 * replace them when flag 0x80 is set.
 */
private double[] limits;
/**
 * Optional extra slide constraints; when coordsB is present it is used and coordsA is ignored (see
 * upperBound and lowerBound).
 */
public double[] coordsA;
public double[] coordsB;
/**
 * Index into positions of this piece's lower bound; the upper bound is the next entry, so
 * positions holds a lower and upper pair per slice.
 */
private int sliceIndex;
public double[] positions;
Color faceColor;
Color edgeColor;
ColorItem primaryItem;
ColorItem secondaryItem;
ColorItem tertiaryItem;
public boolean hovered;
private ColorItem trimColorRef;
/**
 * Sort mode that sortedByType uses for its index argument; with six entries, that index must be 0
 * to 5.
 */
private static int[] pieceSlots = new int[]{
    1, 0, 3, 2, 0, 0
};
/**
 * Names of the 26 surface slots, in the same order as normals.
 */
private static final String[] faceNames = new String[]{
    "XM_YM_ZM", "YM_ZM", "XP_YM_ZM", "XM_ZM", "ZM", "XP_ZM", "XM_YP_ZM", 
    "YP_ZM", "XP_YP_ZM", "XM_YM", "YM", "XP_YM", "XM", "XP", 
    "XM_YP", "YP", "XP_YP", "XM_YM_ZP", "YM_ZP", "XP_YM_ZP", 
    "XM_ZP", "ZP", "XP_ZP", "XM_YP_ZP", "YP_ZP", "XP_YP_ZP"
};
/**
 * The six main face slots; loadTiles looks up one stored tile for each.
 */
private static int[] pieceIds = new int[]{
    4, 10, 12, 13, 15, 21
};
/**
 * Reverse of pieceIds, filled in the static block: pieceIndex[id] is the position of id in
 * pieceIds, or -1.
 */
private static int[] pieceIndex;
/**
 * Each row starts with a main face and then lists the patches that copy its colour; piecesFor
 * matches only the first entry of a row.
 */
private static final int[][] edgeSources = new int[][]{
    new int[]{
        12, 14, 6, 23
    }, new int[]{
        13, 16, 8, 25
    }, new int[]{
        4, 7, 6, 8
    }, new int[]{
        21, 24, 23, 25
    }
};
/**
 * Corner slots picked by addSurface with a three-bit code: bit 1 for the high x side, 2 for high y
 * and 4 for high z, so code 5 picks slot 19.
 */
private static final int[] cornerIds = new int[]{
    0, 2, 6, 8, 17, 19, 23, 25
};
/**
 * The four slots cut by flagEdge, one per corner index i; sideFacePairs gives, for each entry, the
 * two main faces that meet along it, and mergeSides compares the colours of those two faces.
 */
private static int[] sideIds;
private static int[][] sideFacePairs;
private static boolean[] sideFlags;
/**
 * The face slot that each view index 0 to 5 shows.
 */
private static final int[] outerPieceIds;
/**
 * Unit direction per surface slot, in faceNames order; the components 0.7071 and 0.5773 are 1/√2
 * and 1/√3, used for the edge and corner directions.
 */
public static final double[][] normals;
/**
 * True for the even edgeMode values, which are the y-axis modes; collectSlot compares it with its
 * axis argument.
 */
private static boolean[] symmetricFlags;
private static Color woodDarkest;
public static final Color woodLight;
public static final Color woodMid;
public static final Color woodDark;
private static Color lightGray;
private static Color midGray;
private static Color darkGray;
/**
 * Edge and face colours per type, eleven entries each, so a type must be 0 to 10.
 */
private static Color[] sideColors;
private static Color[] sideColorsAlt;
/**
 * Per type, the last index into the cut sizes that checkAllEdges receives.
 */
public static final int[] deckIndices;
/**
 * Patches always listed in each view, plus extraPieceIds[i] when flags & extraMasks[i] is
 * non-zero; with 0x100 set, view 0 (mask 0x300) also lists slots 0, 6, 9, 14, 17 and 23.
 */
private static final int[][] innerPieceIds;
private static final int[][] extraPieceIds;
private static final int[] extraMasks;
public static final int[] pieceTen;
public static final int[] typeFourIds;
public static final int[] typeEightIds;
/**
 * Per type, the height index used by drawFaces and drawAllFaces; its values equal those of
 * typeZoneIds.
 */
private static int[] coordIndexes;
public static final int[] typeThreeIds;
public static final int[] typeFourTwoIds;
public static final int[] typeThreeTwoIds;
public static final int[] typeSixIds;
public static final int[] typeTwoIds;
public static final int[][] slotFlagsByType;
/**
 * Shared key selector for compareTo. Every sorting helper here sets it just before sorting, so a
 * sort started elsewhere uses whatever key was left by the last one.
 */
public static int sortMode;
/**
 * Per type, the initial bottomCoordIndex; each value is pieceClassIds plus one, so topCoordIndex
 * equals the piece's class index.
 */
public static final int[] typeZoneIds;
private static final int[] typeStepIds;
private static float sqrtHalf;
private static float[] normalWest;
private static float[] normalUpWest;
private static float[] normalUp;
private static float[] normalUpEast;
private static float[] normalEast;
private static float[] normalDownEast;
private static float[] normalDown;
private static float[] normalDownWest;
/**
 * Class index 0 to 4 per type, used by groupByType and as the height index in slotForPoint and
 * areaOf.
 */
private static final int[] pieceClassIds;
private static SimpleItem outerFlushText;
private static SimpleItem centerFixedText;
public static Comparator comparator;
/**
 * Two style sets for applyStyleSet, each holding the colour items, their default RGBA values, the
 * face slots that get tiles and the piece types each item applies to.
 */
private static ColorItem[] sideColorItems;
private static int[][] sideRgba;
private static int[][] sideSlotIds;
private static int[][] sideTypeIds;
private static ColorItem[] palletColorItems;
private static int[][] palletRgba;
private static int[][] palletSlotIds;
private static int[][] bottomExtraIds;

/**
 * Returns the two opposite main faces for any main face id, the lower id first: 4 and 21, 10 and
 * 15, 12 and 13, so pairForId(15) gives {10, 15}. Any other id returns null.
 */
public static int[] pairForId(final int n) {
    final int[] array = new int[2];
    switch (n) {
        case 4:
        case 21: {
            array[0] = 4;
            array[1] = 21;
            break;
        }
        case 10:
        case 15: {
            array[0] = 10;
            array[1] = 15;
            break;
        }
        case 12:
        case 13: {
            array[0] = 12;
            array[1] = 13;
            break;
        }
        default: {
            return null;
        }
    }
    return array;
}

/**
 * Builds a profile piece: array holds profile points as (x, height) rows and set marks the indices
 * where collectRuns starts a raised run. The type is fixed at 9 with its colours, and initSurfaces
 * runs only after the bounds are stored, because it reads x0 to y1.
 */
public BoardPiece(final double[][] array, final BitSet set, final double n, final double n2, final double n3, final double n4) {
    this.corners = new double[3][2];
    this.surfaces = new SurfacePatch[26];
    this.faces = null;
    this.vertices = null;
    this.faceLists = new Edge[6][];
    this.surfaceLists = new SurfacePatch[6][];
    this.outlineCoords = null;
    this.fillCoords = null;
    this.wideFlag = false;
    this.narrowFlag = false;
    this.highlighted = false;
    this.edgeMode = 0;
    this.slot = 0;
    this.bottomCoordIndex = 0;
    this.topCoordIndex = 0;
    this.partner = null;
    this.neighbor = null;
    this.centerOffset = 0.0;
    this.flags = 0;
    this.pieceHandle = 0;
    this.centerDeckFlag = false;
    this.hasTopEdge = false;
    this.hasBottomEdge = false;
    this.limits = null;
    this.coordsA = null;
    this.coordsB = null;
    this.positions = null;
    this.hovered = false;
    this.trimColorRef = null;
    this.type = 9;
    this.faceColor = BoardPiece.sideColorsAlt[this.type];
    this.edgeColor = BoardPiece.sideColors[this.type];
    this.secondaryItem = (this.primaryItem = StringerPanel.woodPaint);
    this.tertiaryItem = StringerPanel.darkWoodPaint;
    this.trimColorRef = StringerPanel.blackOutlinePaint;
    this.bottomCoordIndex = BoardPiece.typeZoneIds[this.type];
    this.topCoordIndex = this.bottomCoordIndex - 1;
    this.x0 = n;
    this.x1 = n2;
    this.y0 = n3;
    this.y1 = n4;
    this.initSurfaces(array, set);
}

/**
 * Builds a plain box of the given type, which must be 0 to 10 since it indexes eleven-entry
 * tables. The switch picks the colour items per type, and initFaces builds the six faces and
 * twelve edges from the bounds set just before.
 */
public BoardPiece(final int type, final double x0, final double x1, final double y0, final double y1) {
    this.corners = new double[3][2];
    this.surfaces = new SurfacePatch[26];
    this.faces = null;
    this.vertices = null;
    this.faceLists = new Edge[6][];
    this.surfaceLists = new SurfacePatch[6][];
    this.outlineCoords = null;
    this.fillCoords = null;
    this.wideFlag = false;
    this.narrowFlag = false;
    this.highlighted = false;
    this.edgeMode = 0;
    this.slot = 0;
    this.bottomCoordIndex = 0;
    this.topCoordIndex = 0;
    this.partner = null;
    this.neighbor = null;
    this.centerOffset = 0.0;
    this.flags = 0;
    this.pieceHandle = 0;
    this.centerDeckFlag = false;
    this.hasTopEdge = false;
    this.hasBottomEdge = false;
    this.limits = null;
    this.coordsA = null;
    this.coordsB = null;
    this.positions = null;
    this.hovered = false;
    this.trimColorRef = null;
    this.type = type;
    this.faceColor = BoardPiece.sideColorsAlt[type];
    this.edgeColor = BoardPiece.sideColors[type];
    switch (type) {
        case 0:
        case 3:
        case 4:
        case 6: {
            this.secondaryItem = (this.primaryItem = PalletLayout.tanWoodColor);
            this.tertiaryItem = PalletLayout.darkWoodColor;
            this.trimColorRef = PalletLayout.outlineColor;
            break;
        }
        case 1:
        case 5: {
            this.secondaryItem = (this.primaryItem = PalletLayout.tanWoodColorTwo);
            this.tertiaryItem = PalletLayout.darkWoodColorTwo;
            this.trimColorRef = PalletLayout.blackEdgeColor;
            break;
        }
        case 2: {
            this.secondaryItem = (this.primaryItem = PalletLayout.tanWoodColorThree);
            this.tertiaryItem = PalletLayout.tanWoodColorFour;
            this.trimColorRef = PalletLayout.blackEdgeColorTwo;
            break;
        }
        case 7:
        case 10: {
            this.secondaryItem = (this.primaryItem = QuanenorRow.tanColor);
            this.tertiaryItem = QuanenorRow.tanColor;
            this.trimColorRef = QuanenorRow.blackColor;
            break;
        }
        case 8:
        case 9: {
            this.secondaryItem = (this.primaryItem = StringerPanel.woodPaint);
            this.tertiaryItem = StringerPanel.darkWoodPaint;
            this.trimColorRef = StringerPanel.blackOutlinePaint;
            break;
        }
    }
    this.bottomCoordIndex = BoardPiece.typeZoneIds[type];
    this.topCoordIndex = this.bottomCoordIndex - 1;
    this.x0 = x0;
    this.x1 = x1;
    this.y0 = y0;
    this.y1 = y1;
    this.initFaces();
}

/**
 * Box constructor for a slidable piece: flags, the four limits, the slice index and the positions
 * table are what slide, snapToBound and the label methods work with.
 */
public BoardPiece(final int type, final double x0, final double x1, final double y0, final double y1, final int n, final double[] array, final int sliceIndex, final double[] positions) {
    this(type, x0, x1, y0, y1);
    this.flags = n;
    this.limits = array;
    this.sliceIndex = sliceIndex;
    this.positions = positions;
}

/**
 * Keeps the entries of a that have this piece's type, in their original order; this piece need not
 * be in a.
 */
public final BoardPiece[] splitByType(final BoardPiece[] a) {
    final ArrayList list = new ArrayList<BoardPiece>();
    for (int i = 0; i < a.length; ++i) {
        if (a[i].type == this.type) {
            list.add(a[i]);
        }
    }
    final BoardPiece[] a2 = new BoardPiece[list.size()];
    list.toArray(a2);
    return a2;
}

/**
 * Stores the slot and derives pieceHandle from a Tile built with the type code offset by 32
 * instead of the bare type that setTile uses.
 */
public final void setTileHigh(final int slot) {
    this.pieceHandle = new Tile(this.slot = slot, 32 + this.type).key;
}

public final void setTile(final int slot) {
    this.pieceHandle = new Tile(this.slot = slot, this.type).key;
}

/**
 * For each main face, probes a with a Tile carrying this piece's handle and that face as subtype;
 * a must be sorted in Tile order for the binary search. A hit passes the values to applyPatch, the
 * face and the face's dependent patches; mergeSides then runs once so the corner sides follow the
 * final face colours.
 */
public final void loadTiles(final Tile[] a) {
    for (int i = 0; i < BoardPiece.pieceIds.length; ++i) {
        final Tile tile = new Tile(this.pieceHandle, null);
        final int n = BoardPiece.pieceIds[i];
        tile.setSubtype(n);
        final int binarySearch;
        if ((binarySearch = Arrays.binarySearch(a, tile)) >= 0) {
            this.applyPatch(n, a[binarySearch].values);
            final float[] values = a[binarySearch].values;
            this.surfaces[n].setRgb(values);
            this.applyToPieces(n, values);
        }
    }
    this.mergeSides();
}

// A side keeps a colour only when both faces it joins share the same one.
private void mergeSides() {
    for (int i = 0; i < BoardPiece.sideIds.length; ++i) {
        final SurfacePatch surfacePatch;
        if ((surfacePatch = this.surfaces[BoardPiece.sideIds[i]]) != null) {
            final int[] array = BoardPiece.sideFacePairs[i];
            // Faces 12, 13, 4 and 21 exist after either build path, so both patches of a pair can
            // be read without a null check.
            final SurfacePatch surfacePatch2 = this.surfaces[array[0]];
            float[] array2;
            // Only a side whose first face has a colour can keep one; the second face's colour
            // must match in length and within 1e-9 per component, otherwise the side is cleared.
            if ((array2 = surfacePatch2.rgb) != null) {
                final SurfacePatch surfacePatch3;
                final float[] rgb;
                if ((rgb = (surfacePatch3 = this.surfaces[array[1]]).rgb) == null) {
                    array2 = null;
                }
                else if (array2.length == rgb.length) {
                    for (int j = 0; j < rgb.length; ++j) {
                        if (1.0E-9 < Math.abs(array2[j] - rgb[j])) {
                            array2 = null;
                            j = rgb.length;
                        }
                    }
                    if (array2 != null) {
                        // The side gets its own copy rather than sharing the face's array.
                        array2 = MiscUtils.copyArray(array2);
                    }
                }
                else {
                    array2 = null;
                }
            }
            surfacePatch.rgb = array2;
        }
    }
}

/**
 * Gives the same colour array to every patch that piecesFor lists for face n; faces without
 * dependent patches are left as they are.
 */
private void applyToPieces(final int n, final float[] rgb) {
    final SurfacePatch[] piecesFor;
    if ((piecesFor = this.piecesFor(n)) == null) {
        return;
    }
    for (int i = 0; i < piecesFor.length; ++i) {
        piecesFor[i].setRgb(rgb);
    }
}

/**
 * Finds the edgeSources row whose first entry is n and returns its existing patches; for n = 12
 * these come from slots 14, 6 and 23. Returns null when n has no row or none of its patches exist
 * yet; setting i to the length ends the search after the first match.
 */
private SurfacePatch[] piecesFor(final int n) {
    SurfacePatch[] array = null;
    for (int i = 0; i < BoardPiece.edgeSources.length; ++i) {
        final int[] array2 = BoardPiece.edgeSources[i];
        if (n == array2[0]) {
            final ArrayList list = new ArrayList();
            for (int j = 1; j < array2.length; ++j) {
                final SurfacePatch surfacePatch;
                if ((surfacePatch = this.surfaces[array2[j]]) != null) {
                    list.add(surfacePatch);
                }
            }
            if (list.size() > 0) {
                array = new SurfacePatch[list.size()];
                list.toArray(array);
            }
            i = BoardPiece.edgeSources.length;
        }
    }
    return array;
}

/**
 * Mirrors a colour on the top face (slot 21) into layout state: the last StringerPanel piece of
 * type 8 and up stores it in StringerPanel.floatValues, and a type-2 piece with a valid local
 * index stores it in PalletLayout.faceCoordinates. A copy is stored rather than the caller's
 * array, null clears the entry, and any other face does nothing.
 */
private void applyPatch(final int n, float[] into) {
    if (n == 21) {
        if (this.slot + 1 == StringerPanel.count() && (8 <= this.type || 9 == this.type)) {
            if (into != null) {
                into = MiscUtils.copyArray(into);
            }
            StringerPanel.floatValues = into;
            return;
        }
        if (this.type == 2) {
            final int localIndex;
            if ((localIndex = PalletLayout.toLocalIndex(this.slot)) >= 0) {
                if (into != null) {
                    into = MiscUtils.copyArray(into);
                }
                PalletLayout.faceCoordinates[localIndex] = into;
            }
        }
    }
}

/**
 * Clears the top-face mirror and every patch colour, then reruns mergeSides, which now clears
 * every side since no face has a colour; the stored Tile entries are left untouched.
 */
public final void clearPatches() {
    this.applyPatch(21, null);
    for (int i = 0; i < this.surfaces.length; ++i) {
        final SurfacePatch surfacePatch;
        if ((surfacePatch = this.surfaces[i]) != null) {
            surfacePatch.rgb = null;
        }
    }
    this.mergeSides();
}

/**
 * Clears one face: the mirror when n is 21, the face itself and its dependents, then the sides,
 * and finally the stored tile for (b, n, pieceHandle). surfaces[n] must exist.
 */
public final void clearPatch(final boolean b, final int n) {
    this.applyPatch(n, null);
    this.surfaces[n].rgb = null;
    final SurfacePatch[] piecesFor;
    if ((piecesFor = this.piecesFor(n)) != null) {
        for (int i = 0; i < piecesFor.length; ++i) {
            piecesFor[i].rgb = null;
        }
    }
    this.mergeSides();
    Tile.remove(b, n, this.pieceHandle);
}

/**
 * Sets one face colour and stores it as a tile; mergeSides comes last because it reads the colours
 * just written to the faces.
 */
public final void setPatch(final boolean b, final int n, final float[] rgb) {
    this.applyPatch(n, rgb);
    this.surfaces[n].setRgb(rgb);
    Tile.store(b, n, this.pieceHandle, rgb);
    this.applyToPieces(n, rgb);
    this.mergeSides();
}

/**
 * Returns the colour array currently held by surface n, or null when it has none; surfaces[n] must
 * exist.
 */
public final float[] coordsAt(final int n) {
    return this.surfaces[n].rgb;
}

/**
 * Returns a key of three flags only when n3 equals this type and (n, n2) matches the lower corner
 * (x0, y0) within 1e-9, else null. The flags are ',1' for type 9, then hasTopEdge and
 * hasBottomEdge, so a type-9 piece with corner triangles but no cut corners gives ',1,1,0'.
 */
public final String hitTestKey(final double n, final double n2, final int n3) {
    String string = null;
    if (n3 == this.type && Math.abs(this.x0 - n) < 1.0E-9 && Math.abs(this.y0 - n2) < 1.0E-9) {
        String s;
        if (n3 == 9) {
            s = ",1";
        }
        else {
            s = ",0";
        }
        String s2;
        if (this.hasTopEdge) {
            s2 = s + ",1";
        }
        else {
            s2 = s + ",0";
        }
        if (this.hasBottomEdge) {
            string = s2 + ",1";
        }
        else {
            string = s2 + ",0";
        }
    }
    return string;
}

/**
 * Rebuilds every view list from the edges' flags bits, so an edge whose BitSet has bits 0 and 4
 * lands in lists 0 and 4; it is meant to run after faces has been replaced.
 */
private void buildFaceLists() {
    for (int i = 0; i < this.faceLists.length; ++i) {
        final ArrayList list = new ArrayList();
        for (int j = 0; j < this.faces.length; ++j) {
            final Edge edge;
            if ((edge = this.faces[j]).flags.get(i)) {
                list.add(edge);
            }
        }
        this.faceLists[i] = new Edge[list.size()];
        list.toArray(this.faceLists[i]);
    }
}

private void addPiecesTo(final int[] array, final ArrayList list) {
    for (int i = 0; i < array.length; ++i) {
        final SurfacePatch surfacePatch;
        if ((surfacePatch = this.surfaces[array[i]]) != null) {
            list.add(surfacePatch);
        }
    }
}

/**
 * Rebuilds the view patch lists from innerPieceIds and, when the view's mask bits are set in
 * flags, from extraPieceIds; missing patches are skipped.
 */
private void buildPieceLists() {
    for (int i = 0; i < this.surfaceLists.length; ++i) {
        final ArrayList list = new ArrayList();
        this.addPiecesTo(BoardPiece.innerPieceIds[i], list);
        if ((this.flags & BoardPiece.extraMasks[i]) != 0x0) {
            this.addPiecesTo(BoardPiece.extraPieceIds[i], list);
        }
        this.surfaceLists[i] = new SurfacePatch[list.size()];
        list.toArray(this.surfaceLists[i]);
    }
}

/**
 * Collects every edge endpoint and patch point, sorts them and compacts equal neighbours
 * (orderSign 0) in place, keeping the first of each run, so points p, p, q become p, q. vertices
 * is filled before the edges and patches run their own passes. At least one point is needed,
 * because the first point is always kept.
 */
public final void sortAndDedupe() {
    final ArrayList list = new ArrayList();
    for (int i = 0; i < this.faces.length; ++i) {
        this.faces[i].addEndpoints(list);
    }
    for (int j = 0; j < this.surfaces.length; ++j) {
        if (this.surfaces[j] != null) {
            this.surfaces[j].collectPoints(list);
        }
    }
    final Point3[] a = new Point3[list.size()];
    list.toArray(a);
    Arrays.sort(a);
    int n = 1;
    for (int k = 1; k < a.length; ++k) {
        if (a[k].orderSign(a[k - 1]) != 0) {
            a[n] = a[k];
            ++n;
        }
    }
    System.arraycopy(a, 0, this.vertices = new Point3[n], 0, n);
    for (int l = 0; l < this.faces.length; ++l) {
        this.faces[l].snapToGrid();
    }
    for (int n2 = 0; n2 < this.surfaces.length; ++n2) {
        if (this.surfaces[n2] != null) {
            this.surfaces[n2].canonicalize();
        }
    }
}

/**
 * Ties the piece to an end slot of a row: b picks PalletLayout.lowerRightRange and the y axis, b2
 * the first slot. The first slot pins the lower edge (mode 1), the last slot the upper edge (mode
 * 3), and the y row adds one, so b = true and b2 = false give slot count−1 and mode 4.
 */
public final void setEdgeMode(final boolean b, final boolean b2) {
    QuanenorLayout quanenorRow;
    if (b) {
        quanenorRow = PalletLayout.lowerRightRange;
    }
    else {
        quanenorRow = PalletLayout.lowerLeftRange;
    }
    if (b2) {
        this.slot = 0;
        this.edgeMode = 1;
    }
    else {
        this.slot = quanenorRow.pieceCount() - 1;
        this.edgeMode = 3;
    }
    if (b) {
        ++this.edgeMode;
    }
}

/**
 * true marks the x size for the allowance, false the y size; neither flag is ever cleared in this
 * class.
 */
public final void markFlag(final boolean b) {
    if (b) {
        this.wideFlag = true;
    }
    else {
        this.narrowFlag = true;
    }
}

/**
 * Writes this piece's bounds shifted by n into the pair 2*slot, 2*slot+1 of array: the y bounds
 * when b is set, the x bounds otherwise. With slot 2 and b false, x0 + n goes to index 4 and x1 +
 * n to index 5.
 */
public final void offsetEdge(final boolean b, final double n, final double[] array) {
    int n2 = 2 * this.slot;
    if (b) {
        array[n2++] = this.y0 + n;
        array[n2] = this.y1 + n;
        return;
    }
    array[n2++] = this.x0 + n;
    array[n2] = this.x1 + n;
}

/**
 * Resolves overlap with boardPiece according to that piece's edgeMode; array holds the interleaved
 * slot bounds. Modes 1 and 2 pull the neighbour's upper edge back to this lower edge. Modes 5 and
 * 6 use the overlap d = neighbour upper − this lower, and if this piece pins its upper edge (mode
 * 3 or 4) its lower edge simply rises by d. Other modes change nothing.
 */
public final void pushNeighbor(final BoardPiece boardPiece, final double[] array) {
    switch (boardPiece.edgeMode) {
        case 1: {
            if (this.x0 < boardPiece.x1) {
                boardPiece.x1 = this.x0;
                return;
            }
            break;
        }
        case 2: {
            if (this.y0 < boardPiece.y1) {
                boardPiece.y1 = this.y0;
                return;
            }
            break;
        }
        case 6: {
            double n;
            if (0.0 < (n = boardPiece.y1 - this.y0)) {
                if (this.edgeMode == 4) {
                    this.y0 = boardPiece.y1;
                    return;
                }
                double n2;
                if (0.0 < (n2 = this.y1 - array[2 * this.slot + 1])) {
                    final double min = Math.min(n2, n);
                    this.y1 -= min;
                    this.y1 += min;
                    n -= min;
                }
                // Overlap still left is first taken from the neighbour, which shrinks from both
                // ends by the room between its upper edge and array[2*slot-2]; slot must be at
                // least 1 for that index.
                if (0.0 < n) {
                    double n3;
                    if (0.0 < (n3 = array[2 * this.slot - 2] - boardPiece.y1)) {
                        final double min2 = Math.min(n3, n);
                        boardPiece.y0 += min2;
                        boardPiece.y1 -= min2;
                        n -= min2;
                    }
                    // Whatever overlap remains is split evenly: with 4 left, the neighbour's upper
                    // edge drops by 2 and this lower edge rises by 2.
                    if (0.0 < n) {
                        final double n4;
                        boardPiece.y1 -= (n4 = n * 0.5);
                        this.y0 += n4;
                        return;
                    }
                }
                break;
            }
            break;
        }
        // Same steps as mode 6, on the x axis with mode 3 as the pinned case.
        case 5: {
            double n5;
            if (0.0 < (n5 = boardPiece.x1 - this.x0)) {
                if (this.edgeMode == 3) {
                    this.x0 = boardPiece.x1;
                    return;
                }
                double n6;
                if (0.0 < (n6 = this.x1 - array[2 * this.slot + 1])) {
                    final double min3 = Math.min(n6, n5);
                    this.x1 -= min3;
                    this.x1 += min3;
                    n5 -= min3;
                }
                if (0.0 < n5) {
                    double n7;
                    if (0.0 < (n7 = array[2 * this.slot - 2] - boardPiece.x1)) {
                        final double min4 = Math.min(n7, n5);
                        boardPiece.x0 += min4;
                        boardPiece.x1 -= min4;
                        n5 -= min4;
                    }
                    if (0.0 < n5) {
                        final double n8;
                        boardPiece.x1 -= (n8 = n5 * 0.5);
                        this.x0 += n8;
                        return;
                    }
                }
                break;
            }
            break;
        }
    }
}

/**
 * Returns min(n, array[n3]), or min(n, n2) when n3 is past the end of array; moveTo passes the
 * next slot's lower bound here, so the last slot is capped by the global upper limit n2 instead.
 */
private static double minBounded(final double n, final double n2, final int n3, final double[] array) {
    double n4 = n2;
    if (n3 < array.length) {
        n4 = array[n3];
    }
    return Math.min(n4, n);
}

/**
 * Mirror of minBounded: max(n, array[n3]), or max(n, n2) when n3 is negative, which happens for
 * slot 0, where the previous slot's upper bound would be index -1.
 */
private static double maxBounded(final double n, final double n2, final int n3, final double[] array) {
    double n4 = n2;
    if (0 <= n3) {
        n4 = array[n3];
    }
    return Math.max(n4, n);
}

/**
 * Re-places the piece in its slot by edgeMode; n and n2 are global lower and upper limits and
 * array holds interleaved slot bounds. Modes 1 and 2 keep the size, put the lower edge on the
 * slot's lower bound and cap the upper edge at the next slot's lower bound: x0 = 2, x1 = 7 and
 * array [0, 4, 6, 10] at slot 0 give 0 and 5. Modes 3 and 4 pin the upper edge, 5 and 6 re-centre,
 * 7 and 8 copy the slot bounds, and mode 0 does nothing.
 */
public final void moveTo(final double n, final double n2, final double[] array) {
    final int n3 = 2 * this.slot;
    switch (this.edgeMode) {
        case 1: {
            this.x1 -= this.x0;
            this.x0 = array[n3];
            this.x1 = minBounded(this.x1 + this.x0, n2, n3 + 2, array);
            return;
        }
        case 2: {
            this.y1 -= this.y0;
            this.y0 = array[n3];
            this.y1 = minBounded(this.y1 + this.y0, n2, n3 + 2, array);
            return;
        }
        case 3: {
            // x0 briefly holds the width while x1 moves to the slot's upper bound, then the lower
            // edge is rebuilt from it and capped by the previous slot's upper bound.
            this.x0 = this.x1 - this.x0;
            this.x1 = array[n3 + 1];
            this.x0 = maxBounded(this.x1 - this.x0, n, n3 - 1, array);
            return;
        }
        case 4: {
            this.y0 = this.y1 - this.y0;
            this.y1 = array[n3 + 1];
            this.y0 = maxBounded(this.y1 - this.y0, n, n3 - 1, array);
            this.y0 = Math.max(n, this.y0);
            return;
        }
        case 5: {
            // The shift puts the piece centre at the slot centre minus centerOffset; the result is
            // then bounded by the neighbouring slots and finally by centerRange.
            final double n4 = 0.5 * (array[n3] + array[n3 + 1]) - (this.centerOffset + 0.5 * (this.x0 + this.x1));
            this.x0 = maxBounded(this.x0 + n4, n, n3 - 1, array);
            this.x1 = minBounded(this.x1 + n4, n2, n3 + 2, array);
            final double[] centerRange = centerRange(n3, array, this.x0, this.x1);
            this.x0 = centerRange[0];
            this.x1 = centerRange[1];
            return;
        }
        case 6: {
            final double n5 = 0.5 * (array[n3] + array[n3 + 1]) - (this.centerOffset + 0.5 * (this.y0 + this.y1));
            this.y0 = maxBounded(this.y0 + n5, n, n3 - 1, array);
            this.y1 = minBounded(this.y1 + n5, n2, n3 + 2, array);
            final double[] centerRange2 = centerRange(n3, array, this.y0, this.y1);
            this.y0 = centerRange2[0];
            this.y1 = centerRange2[1];
            return;
        }
        case 7: {
            this.x0 = array[n3];
            this.x1 = array[n3 + 1];
            return;
        }
        case 8: {
            this.y0 = array[n3];
            this.y1 = array[n3 + 1];
            break;
        }
        default: {
            break;
        }
    }
}

/**
 * Adjusts range [n2, min] against slot [array[n], array[n+1]]. A slot narrower than 1 is always
 * covered completely. Otherwise the range must reach at least 1 into the slot from either side,
 * and a midpoint outside the slot is pulled back onto the slot edge by moving one end: slot [0,
 * 10] and range [-6, -2] first become [-6, 1] with midpoint -2.5, then the lower end rises by 5,
 * giving [-1, 1].
 */
private static double[] centerRange(final int n, final double[] array, double n2, double min) {
    if (array[n + 1] - array[n] < 1.0) {
        n2 = Math.min(n2, array[n]);
        min = Math.max(min, array[n + 1]);
    }
    else {
        n2 = Math.min(n2, array[n + 1] - 1.0);
        min = Math.max(min, array[n] + 1.0);
        final double n3;
        if ((n3 = 0.5 * (n2 + min)) < array[n]) {
            n2 += 2.0 * (array[n] - n3);
        }
        else if (array[n + 1] < n3) {
            min -= 2.0 * (n3 - array[n + 1]);
        }
    }
    return new double[] {
        n2, min
    };
}

/**
 * Adds this piece when it has type n, is tied to a slot, and its mode's axis matches b, which is
 * true for the y modes.
 */
public final void collectSlot(final boolean b, final int n, final ArrayList list) {
    if (this.type == n && this.edgeMode != 0 && BoardPiece.symmetricFlags[this.edgeMode] == b) {
        list.add(this);
    }
}

private void collectType(final int n, final ArrayList list) {
    if (this.type == n) {
        list.add(this);
    }
}

/**
 * Derives edgeMode from which edges line up with the row's slot. Piece bounds are centred on the
 * row, so half the row length is added before comparing with the slot edges. Only the lower edge
 * matching gives mode 1, only the upper mode 3, both mode 7, and neither mode 5 with centerOffset
 * recorded; the y row adds one. With row length 20, x0 = -10 and x1 = -6 become 0 and 4, and
 * against a slot from 0 to 5 only the lower edge matches, giving mode 1.
 */
public final void setSlot(final boolean b, final int slot) {
    this.slot = slot;
    QuanenorLayout quanenorRow;
    double n;
    double n2;
    if (b) {
        quanenorRow = PalletLayout.lowerRightRange;
        final double n3 = 0.5 * quanenorRow.totalLength();
        n = this.y0 + n3;
        n2 = this.y1 + n3;
    }
    else {
        quanenorRow = PalletLayout.lowerLeftRange;
        final double n4 = 0.5 * quanenorRow.totalLength();
        n = this.x0 + n4;
        n2 = this.x1 + n4;
    }
    if (1.0E-9 < Math.abs(n - quanenorRow.getLeftEdge(slot))) {
        if (1.0E-9 < Math.abs(n2 - quanenorRow.getRightEdge(slot))) {
            this.edgeMode = 5;
            this.centerOffset = quanenorRow.getCenter(slot) - 0.5 * (n + n2);
        }
        else {
            this.edgeMode = 3;
        }
    }
    else if (1.0E-9 < Math.abs(n2 - quanenorRow.getRightEdge(slot))) {
        this.edgeMode = 1;
    }
    else {
        this.edgeMode = 7;
    }
    if (b) {
        ++this.edgeMode;
    }
}

/**
 * Sorts faces and re-marks each edge of every view list in its flags, so view membership survives
 * when pairFaces rebuilds faces and buildFaceLists regroups them by those bits. Every listed edge
 * must be found in faces by the binary search.
 */
private void sortFaces() {
    Arrays.sort(this.faces);
    for (int i = 0; i < this.faceLists.length; ++i) {
        final Edge[] array = this.faceLists[i];
        for (int j = 0; j < array.length; ++j) {
            final int index;
            if ((index = Arrays.binarySearch(this.faces, array[j])) < 0) {
                System.out.println(i);
                System.out.println(this + " fail " + array[j]);
            }
            this.faces[index].flags.set(i);
        }
    }
}

/**
 * Cuts the side faces once per profile row of array when any of flags 0x100 to 0x800 is set; n is
 * the inset from x0 or x1. For each row the side face yields a point run, the run is projected
 * onto face 15 or 10 at the inset, pairFaces swaps the old edge for both runs, the side patch
 * records the quad and addSurface adds two corner triangles. The view lists are rebuilt once after
 * all cuts; with no bit set nothing changes.
 */
public final void buildCorners(final double n, final double[][] array) {
    if ((this.flags & 0xF00) != 0x0) {
        this.sortFaces();
        if ((this.flags & 0x100) != 0x0) {
            for (int i = 0; i < array.length; ++i) {
                final double[] row = array[i];
                final Point3[] side = this.surfaces[12].extendSide(0.0, row);
                final Point3[] offset = this.surfaces[15].projectToX(side, this.x0 + n);
                this.faces = this.pairFaces(side, offset);
                final Point3[] ordered = orderByZ(side[2], offset);
                this.setPiece(14, side, ordered);
                this.addSurface(side[1], side[2], ordered[0]);
                this.addSurface(side[4], side[3], ordered[1]);
            }
        }
        if ((this.flags & 0x400) != 0x0) {
            for (int j = 0; j < array.length; ++j) {
                final double[] row = array[j];
                final Point3[] side = this.surfaces[13].extendSide(0.0, row);
                final Point3[] offset = this.surfaces[15].projectToX(side, this.x1 - n);
                this.faces = this.pairFaces(side, offset);
                final Point3[] ordered = orderByZ(side[2], offset);
                this.setPiece(16, side, ordered);
                this.addSurface(side[1], side[2], ordered[0]);
                this.addSurface(side[4], side[3], ordered[1]);
            }
        }
        if ((this.flags & 0x200) != 0x0) {
            for (int k = 0; k < array.length; ++k) {
                final double[] row = array[k];
                final Point3[] side = this.surfaces[12].extendSide(1.0, row);
                final Point3[] offset = this.surfaces[10].projectToX(side, this.x0 + n);
                this.faces = this.pairFaces(side, offset);
                final Point3[] ordered = orderByZ(side[2], offset);
                this.setPiece(14, side, ordered);
                this.addSurface(side[1], side[2], ordered[0]);
                this.addSurface(side[4], side[3], ordered[1]);
            }
        }
        if ((this.flags & 0x800) != 0x0) {
            for (int l = 0; l < array.length; ++l) {
                final double[] row = array[l];
                final Point3[] side = this.surfaces[13].extendSide(1.0, row);
                final Point3[] offset = this.surfaces[10].projectToX(side, this.x1 - n);
                this.faces = this.pairFaces(side, offset);
                final Point3[] ordered = orderByZ(side[2], offset);
                this.setPiece(11, side, ordered);
                this.addSurface(side[1], side[2], ordered[0]);
                this.addSurface(side[4], side[3], ordered[1]);
            }
        }
        this.buildFaceLists();
        this.buildPieceLists();
    }
}

/**
 * Returns array[1] and array[2], with array[1] first only when its z equals point3's within 1e-9;
 * with point3.z = 4 and array[1].z = 3 the order is array[2], array[1].
 */
private static Point3[] orderByZ(final Point3 point3, final Point3[] array) {
    final Point3[] array2 = new Point3[2];
    if (Math.abs(point3.z - array[1].z) < 1.0E-9) {
        array2[0] = array[1];
        array2[1] = array[2];
    }
    else {
        array2[0] = array[2];
        array2[1] = array[1];
    }
    return array2;
}

/**
 * Same choice as orderByZ, compared on x.
 */
private static Point3[] orderByX(final Point3 point3, final Point3[] array) {
    final Point3[] array2 = new Point3[2];
    if (Math.abs(point3.x - array[1].x) < 1.0E-9) {
        array2[0] = array[1];
        array2[1] = array[2];
    }
    else {
        array2[0] = array[2];
        array2[1] = array[1];
    }
    return array2;
}

// Replaces the face spanning the first and last point with the two new point runs and their connecting edges.
private Edge[] pairFaces(final Point3[] array, final Point3[] array2) {
    final Point3 point3 = array[0];
    final Point3 point4 = array[array.length - 1];
    int n = 0;
    // Finds the edge that runs between the first and last new point in either direction; if none
    // matches, the edge at index 0 is the one replaced.
    for (int i = 0; i < this.faces.length; ++i) {
        final Edge edge;
        if (point3.differsFrom((edge = this.faces[i]).start)) {
            if (!point3.differsFrom(edge.end) && !point4.differsFrom(edge.start)) {
                n = i;
                i = this.faces.length;
            }
        }
        else if (!point4.differsFrom(edge.end)) {
            n = i;
            i = this.faces.length;
        }
    }
    // All new edges share this one BitSet object with the replaced edge, so they join the same
    // views.
    final BitSet flags = this.faces[n].flags;
    final Edge[] edgesFrom = this.edgesFrom(flags, array);
    final Edge[] edgesFrom2 = this.edgesFrom(flags, array2);
    final Edge[] array3 = new Edge[this.faces.length + edgesFrom.length + edgesFrom2.length + 1];
    System.arraycopy(this.faces, 0, array3, 0, n);
    System.arraycopy(this.faces, n + 1, array3, n, this.faces.length - n - 1);
    int n2 = this.faces.length - 1;
    System.arraycopy(edgesFrom, 0, array3, n2, edgesFrom.length);
    System.arraycopy(edgesFrom2, 0, array3, n2 += edgesFrom.length, edgesFrom2.length);
    n2 += edgesFrom2.length;
    // The two connecting edges join points 2 and 3 of the first run to points 1 and 2 of the
    // second, each pair ordered by orderPair so the smaller ends are joined together and the
    // larger ends together.
    final Point3[] order = orderPair(2, array);
    final Point3[] order2 = orderPair(1, array2);
    array3[n2++] = new Edge(this, order[0], order2[0], flags);
    array3[n2] = new Edge(this, order[1], order2[1], flags);
    return array3;
}

/**
 * Returns array[n] and array[n+1] in increasing x, or in increasing z when their x is the same; a
 * point at x 5 followed by one at x 3 comes back with the x-3 point first.
 */
private static Point3[] orderPair(final int n, final Point3[] array) {
    int first = n;
    int second = n + 1;
    if (array[n].hasSameX(array[second])) {
        if (array[second].z < array[n].z) {
            ++first;
            --second;
        }
    }
    else if (array[second].x < array[n].x) {
        ++first;
        --second;
    }
    return new Point3[] {
        array[first], array[second]
    };
}

/**
 * Joins consecutive points into edges; every edge gets the same flags object, not a copy.
 */
private Edge[] edgesFrom(final BitSet flags, final Point3[] array) {
    final Edge[] array2 = new Edge[array.length - 1];
    for (int i = 1; i < array.length; ++i) {
        (array2[i - 1] = new Edge(this, array[i - 1], array[i])).flags = flags;
    }
    return array2;
}

/**
 * Creates the patch at slot n from the first quad and adds later quads to it, so repeated cuts
 * share one patch per slot.
 */
private void setPiece(final int n, final Point3[] array, final Point3[] array2) {
    if (this.surfaces[n] == null) {
        this.surfaces[n] = new SurfacePatch(this, n, array[2], array2[0], array[3], array2[1]);
        return;
    }
    this.surfaces[n].addFace(array[2], array2[0], array[3], array2[1]);
}

/**
 * Returns n4 when, of the three sorted values, the top two are closer together than the bottom
 * two, so the points cluster at the high end; otherwise 0. For 0, 0.9 and 1 the gaps are 0.9 and
 * 0.1, so n4 is returned.
 */
private static int pickIndex(final double n, final double n2, final double n3, final int n4) {
    final double[] array = {
        n, n2, n3
    };
    Arrays.sort(array);
    return (array[2] - array[1] < array[1] - array[0]) ? n4 : 0;
}

/**
 * Sums the per-axis bits into a code from 0 to 7 and adds the triangle to the matching corner
 * patch, creating that patch on first use.
 */
private void addSurface(final Point3 point3, final Point3 point4, final Point3 point5) {
    final int n = pickIndex(point3.x, point4.x, point5.x, 1) + pickIndex(point3.y, point4.y, point5.y, 2) + pickIndex(point3.z, point4.z, point5.z, 4);
    final int n2;
    if (this.surfaces[n2 = BoardPiece.cornerIds[n]] == null) {
        this.surfaces[n2] = new SurfacePatch(this, n2, point3, point4, point5);
    }
    else {
        this.surfaces[n2].pointStrips.add(new Point3[] {
            point3, point4, point5
        });
    }
    this.hasTopEdge = true;
}

/**
 * Front and back counterpart of buildCorners: flag 0x1000 cuts face 4 and 0x2000 face 21,
 * projecting onto face 15 at y0 + n or y1 − n, with the corner triangles ordered by x instead of
 * z.
 */
public final void buildCornersAlt(final double n, final double[][] array) {
    if ((this.flags & 0x3000) != 0x0) {
        this.sortFaces();
        if ((this.flags & 0x1000) != 0x0) {
            for (int i = 0; i < array.length; ++i) {
                final double[] row = array[i];
                final Point3[] front = this.surfaces[4].extendFront(row);
                final Point3[] offset = this.surfaces[15].projectToZ(front, this.y0 + n);
                this.faces = this.pairFaces(front, offset);
                final Point3[] ordered = orderByX(front[2], offset);
                this.setPiece(7, front, ordered);
                this.addSurface(front[1], front[2], ordered[0]);
                this.addSurface(front[4], front[3], ordered[1]);
            }
        }
        if ((this.flags & 0x2000) != 0x0) {
            for (int j = 0; j < array.length; ++j) {
                final double[] row = array[j];
                final Point3[] front = this.surfaces[21].extendFront(row);
                final Point3[] offset = this.surfaces[15].projectToZ(front, this.y1 - n);
                this.faces = this.pairFaces(front, offset);
                final Point3[] ordered = orderByX(front[2], offset);
                this.setPiece(24, front, ordered);
                this.addSurface(front[1], front[2], ordered[0]);
                this.addSurface(front[4], front[3], ordered[1]);
            }
        }
        this.buildFaceLists();
        this.buildPieceLists();
    }
}

/**
 * Returns a new list built from array2 with the edges at the cut corner (n, n2) trimmed: an edge
 * with one end at the corner in x and z gets that end moved to the hit point, to z = array[1] when
 * Edge reports it vertical and to x = array[0] otherwise, and an edge with both ends there is
 * dropped. The first strip of the new side patch and the two edges joining its ends are then
 * added.
 */
private static Edge[] clipFaces(final SurfacePatch surfacePatch, final double n, final double n2, final double[] array, final Edge[] array2) {
    final ArrayList list = new ArrayList();
    for (int i = 0; i < array2.length; ++i) {
        final Edge edge = array2[i];
        if (edge.start.isNearXZ(n, n2)) {
            if (!edge.end.isNearXZ(n, n2)) {
                if (edge.isVertical()) {
                    list.add(new Edge(edge.owner, edge.start.withZ(array[1]), edge.end));
                }
                else {
                    list.add(new Edge(edge.owner, edge.start.withX(array[0]), edge.end));
                }
            }
        }
        else if (edge.end.isNearXZ(n, n2)) {
            if (edge.isVertical()) {
                list.add(new Edge(edge.owner, edge.start, edge.end.withZ(array[1])));
            }
            else {
                list.add(new Edge(edge.owner, edge.start, edge.end.withX(array[0])));
            }
        }
        else {
            list.add(edge);
        }
    }
    final Edge[] array3 = (Edge[]) surfacePatch.strips.get(0);
    final Edge edge2 = array3[0];
    final Edge edge3 = array3[1];
    list.add(edge2);
    list.add(edge3);
    list.add(new Edge(edge2.owner, edge2.start, edge3.start));
    list.add(new Edge(edge2.owner, edge2.end, edge3.end));
    final Edge[] a = new Edge[list.size()];
    list.toArray(a);
    return a;
}

// Cuts the corner i off when the cutting line crosses both adjacent edges inside the piece.
private boolean flagEdge(final int i, final double n, final double n2, final double n3) {
    double n4;
    double boundX;
    // n and n2 are the corner's coordinates and n3 the cut size; n4 and n5 step the corner inwards
    // by n3, so the cutting line runs at 45 degrees from (n4, n2) to (n, n5).
    if (n < 0.0) {
        n4 = n + n3;
        boundX = this.x0;
    }
    else {
        n4 = n - n3;
        boundX = this.x1;
    }
    double n5;
    double boundY;
    if (n2 < 0.0) {
        n5 = n2 + n3;
        boundY = this.y0;
    }
    else {
        n5 = n2 - n3;
        boundY = this.y1;
    }
    // The line is intersected with the piece's x edge on the corner's side, then with its y edge,
    // and both crossings must lie more than 0.1 inside the piece. For a corner at (-10, -10), cut
    // 4, x0 = -8 and y0 = -9, the line from (-6, -10) to (-10, -6) crosses x = -8 at y = -8 and y
    // = -9 at x = -7, so hit = (-7, -8). A cut of 0 divides by zero and yields no finite crossing,
    // so nothing is cut.
    final double t = (boundX - n4) / (n - n4);
    final double crossY = t * n5 + (1.0 - t) * n2;
    double[] hit = null;
    if (this.y0 + 0.1 < crossY && crossY + 0.1 < this.y1) {
        final double s = (boundY - n2) / (n5 - n2);
        final double crossX = s * n + (1.0 - s) * n4;
        if (this.x0 + 0.1 < crossX && crossX + 0.1 < this.x1) {
            hit = new double[2];
            hit[0] = crossX;
            hit[1] = crossY;
        }
    }
    if (hit != null) {
        double edgeX;
        int sideA;
        int xFace;
        // Bit 0 of i picks the x side (x0 with face 12, or x1 with face 13) and bit 1 the y side
        // (face 4 or 21); the new side patch joins views sideA and sideB.
        if ((i & 0x1) == 0x0) {
            edgeX = this.x0;
            sideA = 0;
            xFace = 12;
        }
        else {
            edgeX = this.x1;
            sideA = 1;
            xFace = 13;
        }
        double edgeY;
        int sideB;
        int yFace;
        if ((i & 0x2) == 0x0) {
            edgeY = this.y0;
            sideB = 2;
            yFace = 4;
        }
        else {
            edgeY = this.y1;
            sideB = 3;
            yFace = 21;
        }
        final SurfacePatch surfacePatch = new SurfacePatch(this, BoardPiece.sideIds[i], edgeX, edgeY, BoardPiece.sideFlags[i], hit);
        this.surfaces[surfacePatch.faceIndex] = surfacePatch;
        this.surfaceLists[sideA] = appendSurface(surfacePatch, this.surfaceLists[sideA]);
        this.surfaceLists[sideB] = appendSurface(surfacePatch, this.surfaceLists[sideB]);
        this.surfaces[xFace].applyToHit(true, edgeX, edgeY, hit);
        this.surfaces[yFace].applyToHit(false, edgeX, edgeY, hit);
        // The two faces covering the whole footprint, slots 10 and 15, are split at the cut, and
        // view lists 5 and 4 are rebuilt from them before the edge lists are clipped.
        this.surfaces[10].subdivideAt(edgeX, edgeY, hit);
        this.faceLists[5] = this.surfaceLists[5][0].toFaces();
        this.surfaces[15].subdivideAt(edgeX, edgeY, hit);
        this.faceLists[4] = this.surfaceLists[4][0].toFaces();
        this.faces = clipFaces(surfacePatch, edgeX, edgeY, hit, this.faces);
        this.faceLists[sideA] = clipFaces(surfacePatch, edgeX, edgeY, hit, this.faceLists[sideA]);
        this.faceLists[sideB] = clipFaces(surfacePatch, edgeX, edgeY, hit, this.faceLists[sideB]);
    }
    return hit != null;
}

/**
 * All four corners are tried with the non-short-circuit |, so every corner can be cut even after
 * an earlier one was. n and n2 are half sizes giving the corners (±n, ±n2), and array[x side][y
 * side][deckIndices[type]] is each corner's cut size; the result is also kept in hasBottomEdge.
 */
public final boolean checkAllEdges(final double[][][] array, final double n, final double n2) {
    final int n3 = BoardPiece.deckIndices[this.type];
    final boolean b = this.flagEdge(0, -n, -n2, array[0][0][n3]) | this.flagEdge(1, n, -n2, array[1][0][n3]) | this.flagEdge(2, -n, n2, array[0][1][n3]) | this.flagEdge(3, n, n2, array[1][1][n3]);
    return this.hasBottomEdge = b;
}

/**
 * Writes the piece's x and y ranges relative to the origin (n3, n4), mirrored on an axis whose
 * flag is non-zero: n = 1, n3 = 50, x0 = 2 and x1 = 6 give [44, 48].
 */
public final void computeBounds(final int n, final int n2, final double n3, final double n4, final double[] array, final double[] array2) {
    if (n == 0) {
        array[0] = n3 + this.x0;
        array[1] = n3 + this.x1;
    }
    else {
        array[0] = n3 - this.x1;
        array[1] = n3 - this.x0;
    }
    if (n2 == 0) {
        array2[0] = n4 + this.y0;
        array2[1] = n4 + this.y1;
        return;
    }
    array2[0] = n4 - this.y1;
    array2[1] = n4 - this.y0;
}

/**
 * Keeps in cell [n][n2][n3] whichever of this piece and the stored one is nearer the corner the
 * indices pick, adding the x distance from 0 or from n4 to the y distance from 0 or from n5; an
 * empty cell takes this piece, and a tie keeps the stored one.
 */
public final void pickNearest(final int n, final int n2, final int n3, final double n4, final double n5, final BoardPiece[][][] array) {
    BoardPiece boardPiece;
    if ((boardPiece = array[n][n2][n3]) == null) {
        boardPiece = this;
    }
    else {
        double n6;
        double n7;
        if (n == 0) {
            n6 = this.x0;
            n7 = boardPiece.x0;
        }
        else {
            n6 = n4 - this.x1;
            n7 = n4 - boardPiece.x1;
        }
        double n8;
        double n9;
        if (n2 == 0) {
            n8 = n6 + this.y0;
            n9 = n7 + boardPiece.y0;
        }
        else {
            n8 = n6 + (n5 - this.y1);
            n9 = n7 + (n5 - boardPiece.y1);
        }
        if (n8 < n9) {
            boardPiece = this;
        }
    }
    array[n][n2][n3] = boardPiece;
}

/**
 * Returns a new array one longer, with the patch at the end.
 */
private static SurfacePatch[] appendSurface(final SurfacePatch surfacePatch, final SurfacePatch[] a) {
    final SurfacePatch[] a2 = new SurfacePatch[a.length + 1];
    System.arraycopy(a, 0, a2, 0, a.length);
    a2[a.length] = surfacePatch;
    return a2;
}

/**
 * Builds a profile piece: faces 12, 13 and 15 are quads, face 10 and the end faces 4 and 21 come
 * from the profile, and every edge also goes into list, which becomes faces. View 5 takes the run
 * edges plus the profile at both depths, and views 2 and 3 take the end-face outlines at y0 and
 * y1.
 */
private void initSurfaces(final double[][] array, final BitSet set) {
    this.corners[0][0] = this.x0;
    this.corners[0][1] = this.x1;
    this.corners[1][1] = 1.0;
    this.corners[2][0] = this.y0;
    this.corners[2][1] = this.y1;
    (this.surfaces[12] = new SurfacePatch(this, 12, 0, 10, 3)).colorMask = 1;
    (this.surfaces[13] = new SurfacePatch(this, 13, 15, 10, 12)).colorMask = 1;
    (this.surfaces[10] = new SurfacePatch(this, 10, array, set)).colorMask = 21;
    this.surfaces[15] = new SurfacePatch(this, 15, 10, 15, 3);
    this.surfaces[4] = new SurfacePatch(this, 4, array);
    this.surfaces[21] = new SurfacePatch(this, 21, array);
    final ArrayList list = new ArrayList();
    this.faceLists[0] = this.surfaces[12].splitQuad();
    this.surfaceLists[0] = new SurfacePatch[1];
    this.faceLists[1] = this.surfaces[13].splitQuad();
    this.faceLists[5] = this.buildEdges(array, set, list);
    this.faceLists[4] = this.surfaces[15].splitQuad();
    addEdges(this.faceLists[4], list);
    this.faceLists[2] = this.buildSideFaces(this.y0, array, list);
    this.faceLists[3] = this.buildSideFaces(this.y1, array, list);
    for (int i = 0; i < BoardPiece.outerPieceIds.length; ++i) {
        this.surfaceLists[i] = new SurfacePatch[1];
        this.surfaceLists[i][0] = this.surfaces[BoardPiece.outerPieceIds[i]];
    }
    // Skips leading zero-height points; the first point must be at zero height so n − 1 is valid.
    // The steps below add drop edges at both depths only when the first raised point shares x with
    // the point before it, and then assume the profile has two raised runs, each followed by a
    // zero-height point.
    int n;
    for (n = 0; array[n][1] < 1.0E-9; ++n) {}
    if (Math.abs(array[n - 1][0] - array[n][0]) < 1.0E-9) {
        final Edge[] a = new Edge[2];
        a[0] = this.horizontalEdge(this.y0, array[n]);
        a[1] = this.horizontalEdge(this.y1, array[n]);
        // Rising ends go into face 13's strips and falling ends into face 12's, each pair holding
        // the y0 and y1 edges, with the order reversed for face 12.
        this.surfaces[13].strips.add(a);
        list.add(a[0]);
        list.add(a[1]);
        do {
            ++n;
        } while (1.0E-9 < array[n][1]);
        final Edge[] a2 = new Edge[2];
        a2[1] = this.horizontalEdge(this.y0, array[n - 1]);
        a2[0] = this.horizontalEdge(this.y1, array[n - 1]);
        this.surfaces[12].strips.add(a2);
        list.add(a2[0]);
        list.add(a2[1]);
        for (; array[n][1] < 1.0E-9; ++n) {}
        final Edge[] a3 = new Edge[2];
        a3[0] = this.horizontalEdge(this.y0, array[n]);
        a3[1] = this.horizontalEdge(this.y1, array[n]);
        this.surfaces[13].strips.add(a3);
        list.add(a3[0]);
        list.add(a3[1]);
        do {
            ++n;
        } while (1.0E-9 < array[n][1]);
        final Edge[] a4 = new Edge[2];
        a4[1] = this.horizontalEdge(this.y0, array[n - 1]);
        a4[0] = this.horizontalEdge(this.y1, array[n - 1]);
        this.surfaces[12].strips.add(a4);
        list.add(a4[0]);
        list.add(a4[1]);
    }
    this.faces = new Edge[list.size()];
    list.toArray(this.faces);
}

private static void addEdges(final Edge[] array, final ArrayList list) {
    for (int i = 0; i < array.length; ++i) {
        list.add(array[i]);
    }
}

/**
 * Edge at depth n from a profile point straight down to height 0.
 */
private Edge horizontalEdge(final double n, final double[] array) {
    return new Edge(this, new Point3(this, array[0], array[1], n), new Point3(this, array[0], 0.0, n));
}

/**
 * Scans the profile from n: every unmarked point before the next set bit gets a depth-spanning
 * edge. At a marked point it adds that point, climbs to the peak while the next point is higher,
 * adds the peak and the point after it, walks on until the height drops to 1e-9 or below, adds the
 * point before that when it is unmarked, then the low point itself, and returns the index after
 * it. Each edge goes into list (all edges) and list2 (view edges); with no marked point left it
 * returns array.length.
 */
private int collectRuns(final double[][] array, final BitSet set, final ArrayList list, final ArrayList list2, int n) {
    for (; n < array.length && !set.get(n); ++n) {
        final Edge edge = this.edgeFace(array[n][0], array[n][1]);
        list2.add(edge);
        list.add(edge);
    }
    if (n < array.length) {
        final Edge first = this.edgeFace(array[n][0], array[n][1]);
        list2.add(first);
        list.add(first);
        for (; array[n][1] < array[n + 1][1]; ++n) {}
        final Edge peak = this.edgeFace(array[n][0], array[n][1]);
        list2.add(peak);
        list.add(peak);
        ++n;
        final Edge afterPeak = this.edgeFace(array[n][0], array[n][1]);
        list2.add(afterPeak);
        list.add(afterPeak);
        do {
            ++n;
        } while (1.0E-9 < array[n][1]);
        if (!set.get(n)) {
            final Edge before = this.edgeFace(array[n - 1][0], array[n - 1][1]);
            list2.add(before);
            list.add(before);
        }
        final Edge last = this.edgeFace(array[n][0], array[n][1]);
        list2.add(last);
        list.add(last);
        ++n;
        return n;
    }
    return n;
}

/**
 * Chains consecutive profile points into edges at depth n.
 */
private void addVerticalEdges(final double n, final double[][] array, final ArrayList list) {
    Point3 point3 = new Point3(this, array[0][0], array[0][1], n);
    for (int i = 1; i < array.length; ++i) {
        final Point3 point4 = new Point3(this, array[i][0], array[i][1], n);
        list.add(new Edge(this, point3, point4));
        point3 = point4;
    }
}

/**
 * Handles at most two raised runs, then adds the profile outline at both depths, returning only
 * the view edges.
 */
private Edge[] buildEdges(final double[][] array, final BitSet set, final ArrayList list) {
    final ArrayList list2 = new ArrayList();
    final int n;
    if ((n = this.collectRuns(array, set, list, list2, 0)) < array.length) {
        this.collectRuns(array, set, list, list2, n);
    }
    this.addVerticalEdges(this.y0, array, list2);
    this.addVerticalEdges(this.y1, array, list2);
    final Edge[] a = new Edge[list2.size()];
    list2.toArray(a);
    return a;
}

/**
 * Outline of the end face at depth n: the profile chain, the closing edge at the last point and
 * the line along height 1. The segment from height 1 down to the first point is built twice, once
 * for list only and once for the view list only, so each list holds it once.
 */
private Edge[] buildSideFaces(final double n, final double[][] array, final ArrayList list) {
    final ArrayList list2 = new ArrayList();
    double n2 = array[0][0];
    double n3 = array[0][1];
    list.add(this.cornerEdge(n2, n3, n));
    Point3 point3;
    final Point3 point4 = point3 = new Point3(this, n2, n3, n);
    for (int i = 1; i < array.length; ++i) {
        final double n4 = array[i][0];
        final double n5 = array[i][1];
        final Point3 point5 = new Point3(this, n4, n5, n);
        final Edge edge = new Edge(this, point3, point5);
        list2.add(edge);
        list.add(edge);
        n2 = n4;
        n3 = n5;
        point3 = point5;
    }
    final Edge cornerEdge2 = this.cornerEdge(n2, n3, n);
    list2.add(cornerEdge2);
    list.add(cornerEdge2);
    final Point3 point6 = new Point3(this, array[0][0], 1.0, n);
    final Edge topEdge = new Edge(this, point6, new Point3(this, n2, 1.0, n));
    list2.add(topEdge);
    list.add(topEdge);
    list2.add(new Edge(this, point6, point4));
    final Edge[] a = new Edge[list2.size()];
    list2.toArray(a);
    return a;
}

/**
 * Rebuilds only the six main faces and the twelve box edges; other slots in surfaces keep whatever
 * patches they held before.
 */
private void initFaces() {
    this.corners[0][0] = this.x0;
    this.corners[0][1] = this.x1;
    this.corners[1][1] = 1.0;
    this.corners[2][0] = this.y0;
    this.corners[2][1] = this.y1;
    this.surfaces[12] = new SurfacePatch(this, 12, 0, 10, 3);
    this.surfaces[13] = new SurfacePatch(this, 13, 15, 10, 12);
    this.surfaces[10] = new SurfacePatch(this, 10, 3, 0, 10);
    this.surfaces[15] = new SurfacePatch(this, 15, 10, 15, 3);
    this.surfaces[4] = new SurfacePatch(this, 4, 12, 10, 0);
    this.surfaces[21] = new SurfacePatch(this, 21, 3, 10, 15);
    // Views 0 to 5 each get one quad's edges and one patch, in outerPieceIds order.
    for (int i = 0; i < BoardPiece.outerPieceIds.length; ++i) {
        this.faceLists[i] = this.surfaces[BoardPiece.outerPieceIds[i]].splitQuad();
        this.surfaceLists[i] = new SurfacePatch[1];
        this.surfaceLists[i][0] = this.surfaces[BoardPiece.outerPieceIds[i]];
    }
    // the 12 edges of the box, four along each axis
    this.faces = new Edge[12];
    int n = 0;
    for (int j = 0; j < 3; ++j) {
        final double[] array = new double[3];
        // The bits of k pick the corner on the other two axes; for j = 0 and k = 3 the edge runs
        // from (x1, 1, y1) to (x0, 1, y1).
        for (int k = 0; k < 4; ++k) {
            array[j] = this.corners[j][1];
            array[(j + 1) % 3] = this.corners[(j + 1) % 3][k & 0x1];
            array[(j + 2) % 3] = this.corners[(j + 2) % 3][(k & 0x2) / 2];
            final Point3 start = new Point3(this, array);
            array[j] = this.corners[j][0];
            this.faces[n++] = new Edge(this, start, new Point3(this, array));
        }
    }
}

@Override
public final String toString() {
    return this.x0 + " _ " + this.x1 + " & " + this.y0 + " | " + this.y1 + ", " + this.type;
}

/**
 * Shows positions[sliceIndex] plus half the length of PalletLayout.upperRange, formatted through
 * LengthUnit.
 */
public final void showWidthLabel(final JLabel label) {
    final QuanenorLayout quanenorRow;
    final double n = 0.5 * (quanenorRow = PalletLayout.upperRange).totalLength();
    label.setText(LengthUnit.formatRange(0, 3, this.positions[this.sliceIndex] + n));
}

/**
 * Shows the slice width, the upper position minus the lower.
 */
public final void showSpanLabel(final JLabel label) {
    label.setText(LengthUnit.formatRange(0, 3, this.positions[this.sliceIndex + 1] - this.positions[this.sliceIndex]));
}

/**
 * Places the x range on slot n of the row through setPosY; setFromRowAlt places the y range
 * through setPosX.
 */
public final void setFromRow(final int n, final QuanenorLayout quanenorRow) {
    this.setPosY(0.5 * quanenorRow.totalLength(), quanenorRow.getLeftEdge(n), quanenorRow.getRightEdge(n));
}

public final void setFromRowAlt(final int n, final QuanenorLayout quanenorRow) {
    this.setPosX(0.5 * quanenorRow.totalLength(), quanenorRow.getLeftEdge(n), quanenorRow.getRightEdge(n));
}

/**
 * Sets the y range from row edges n2 and n3 measured from the row start, subtracting n (half the
 * row length) to centre them, then rebuilds the box geometry; setPosY does the same for the x
 * range.
 */
public final void setPosX(final double n, final double n2, final double n3) {
    this.y0 = n2 - n;
    this.y1 = n3 - n;
    this.initFaces();
}

public final void setPosY(final double n, final double n2, final double n3) {
    this.x0 = n2 - n;
    this.x1 = n3 - n;
    this.initFaces();
}

public final void link(final BoardPiece partner) {
    this.partner = partner;
    partner.partner = this;
}

public final void linkNeighbor(final BoardPiece neighbor) {
    this.neighbor = neighbor;
    neighbor.neighbor = this;
}

/**
 * Copies the neighbour's whole positions table into this one, which must be at least as long;
 * without a neighbour nothing changes.
 */
public final void syncPositions() {
    if (this.neighbor != null) {
        final double[] positions = this.neighbor.positions;
        System.arraycopy(positions, 0, this.positions, 0, positions.length);
    }
}

/**
 * Asks the panel for the areas inside the footprint: list receives outline entries and list2 fill
 * entries, and both are kept as arrays.
 */
public final void buildGeometry(final ElvarexPanel elvarexPanel2) {
    final ArrayList list = new ArrayList();
    final ArrayList list2 = new ArrayList();
    elvarexPanel2.collectAreas(this.x0, this.x1, this.y0, this.y1, list, list2);
    this.outlineCoords = new float[list.size()][];
    list.toArray(this.outlineCoords);
    this.fillCoords = new float[list2.size()][];
    list2.toArray(this.fillCoords);
}

/**
 * Rebuilds only outlineCoords; fillCoords keeps its earlier value.
 */
public final void buildOutline(final ElvarexPanel elvarexPanel2) {
    final ArrayList list = new ArrayList();
    elvarexPanel2.collectAreasType2(this.x0, this.x1, this.y0, this.y1, list);
    this.outlineCoords = new float[list.size()][];
    list.toArray(this.outlineCoords);
}

/**
 * Same as buildOutline, except that a null panel leaves everything unchanged.
 */
public final void buildShape(final ElvarexPanel elvarexPanel) {
    if (elvarexPanel != null) {
        final ArrayList list = new ArrayList();
        elvarexPanel.collectAreasType2(this.x0, this.x1, this.y0, this.y1, list);
        this.outlineCoords = new float[list.size()][];
        list.toArray(this.outlineCoords);
    }
}

/**
 * Remembers the current lower edge for swapBounds, y0 when flag 0x10 is set and x0 otherwise, only
 * for types n and n2.
 */
public final void markSlot(final int n, final int n2) {
    if (this.type == n || this.type == n2) {
        if ((this.flags & 0x10) != 0x0) {
            this.savedEdge = this.y0;
        }
        else {
            this.savedEdge = this.x0;
        }
    }
}

/**
 * For types n or n2, copies that type's table (array for n, array2 for n2) into positions, then
 * moves the piece so its lower edge sits at savedEdge with its size kept, shifting every vertex by
 * the same amount: savedEdge 5 with x0 = 2 and x1 = 6 shifts the vertices by 3 and gives 5 and 9.
 * vertices must already be built.
 */
public final void swapBounds(final int n, final int n2, final double[] array, final double[] array2) {
    if (this.type == n || this.type == n2) {
        final double[] array3 = (this.type == n) ? array : array2;
        if (this.positions != null) {
            System.arraycopy(array3, 0, this.positions, 0, array3.length);
        }
        final int type = this.type;
        if ((this.flags & 0x10) != 0x0) {
            this.y1 -= this.y0;
            final double n5 = this.savedEdge - this.y0;
            for (int i = 0; i < this.vertices.length; ++i) {
                this.vertices[i].z += n5;
            }
            this.y0 = this.savedEdge;
            this.y1 += this.y0;
        }
        else {
            this.x1 -= this.x0;
            final double n7 = this.savedEdge - this.x0;
            for (int j = 0; j < this.vertices.length; ++j) {
                this.vertices[j].x += n7;
            }
            this.x0 = this.savedEdge;
            this.x1 += this.x0;
        }
    }
}

/**
 * Moves the lower edge to positions[sliceIndex] and the upper edge to the next entry; the vertices
 * move only by the lower edge's change.
 */
public final void snapToBound(final int n) {
    if (this.type == n && this.positions != null) {
        if ((this.flags & 0x10) != 0x0) {
            final double n2 = this.positions[this.sliceIndex] - this.y0;
            for (int i = 0; i < this.vertices.length; ++i) {
                this.vertices[i].z += n2;
            }
            this.y0 = this.positions[this.sliceIndex];
            this.y1 = this.positions[this.sliceIndex + 1];
        }
        else {
            final double n4 = this.positions[this.sliceIndex] - this.x0;
            for (int j = 0; j < this.vertices.length; ++j) {
                this.vertices[j].x += n4;
            }
            this.x0 = this.positions[this.sliceIndex];
            this.x1 = this.positions[this.sliceIndex + 1];
        }
    }
}

/**
 * Moves the piece's slice by n along its axis and returns the distance actually applied, 0 when
 * blocked. A board with flag 0x20 in the first or last slice, or a piece that is its own partner
 * when boardPiece is given, only shows a message. With flag 0x8, slices 0 and 2, or length−4 and
 * length−2, form a pair that moves together.
 */
public final double slide(final BoardPiece boardPiece, final double n) {
    double min = 0.0;
    if ((this.flags & 0x20) != 0x0 && (this.sliceIndex == 0 || this.sliceIndex + 2 == this.positions.length)) {
        JOptionPane.showMessageDialog(null, BoardPiece.outerFlushText.getDisplayText() + ".");
    }
    else if (this == this.partner && boardPiece != null) {
        JOptionPane.showMessageDialog(null, BoardPiece.centerFixedText.getDisplayText() + ".");
    }
    else {
        int partnerIndex = -1;
        if ((this.flags & 0x8) != 0x0 && (partnerIndex = this.partnerIndex(0)) < 0) {
            partnerIndex = this.partnerIndex(this.positions.length - 4);
        }
        double n2;
        // Moving down, the limit comes from the lower of the paired slices: the larger of
        // lowerBound and the previous position, and the move is shortened to the room left. A
        // lower edge at 5, previous position 3 and lowerBound 1 leave room 2, so a request of -3
        // moves by -2. Moving up mirrors this with upperBound and the position after the higher
        // slice.
        if (n < 0.0) {
            if (partnerIndex >= 0 && partnerIndex < this.sliceIndex) {
                n2 = this.positions[partnerIndex];
                final double b;
                double max = b = this.lowerBound(partnerIndex);
                if (partnerIndex > 0) {
                    max = Math.max(b, this.positions[partnerIndex - 1]);
                }
                final double n3;
                if (0.0 < (n3 = n2 - max)) {
                    min = Math.max(n, -n3);
                    this.moveWithNeighbor(partnerIndex, min, boardPiece);
                }
            }
            else {
                n2 = this.positions[this.sliceIndex];
                final double b2;
                double max2 = b2 = this.lowerBound(this.sliceIndex);
                if (this.sliceIndex > 0) {
                    max2 = Math.max(b2, this.positions[this.sliceIndex - 1]);
                }
                final double n4;
                if (0.0 < (n4 = n2 - max2)) {
                    min = Math.max(n, -n4);
                    this.moveWithNeighbor(partnerIndex, min, boardPiece);
                }
            }
        }
        else if (partnerIndex >= 0 && this.sliceIndex < partnerIndex) {
            n2 = this.positions[partnerIndex + 1];
            final double b3;
            double max3 = b3 = this.upperBound(partnerIndex + 1);
            if (partnerIndex + 2 < this.positions.length) {
                max3 = Math.min(b3, this.positions[partnerIndex + 2]);
            }
            final double n5;
            if (0.0 < (n5 = max3 - n2)) {
                min = Math.min(n, n5);
                this.moveWithNeighbor(partnerIndex, min, boardPiece);
            }
        }
        else {
            n2 = this.positions[this.sliceIndex + 1];
            final double b4;
            double max4 = b4 = this.upperBound(this.sliceIndex + 1);
            if (this.sliceIndex + 2 < this.positions.length) {
                max4 = Math.min(b4, this.positions[this.sliceIndex + 2]);
            }
            final double n6;
            if (0.0 < (n6 = max4 - n2)) {
                min = Math.min(n, n6);
                this.moveWithNeighbor(partnerIndex, min, boardPiece);
            }
        }
    }
    return min;
}

/**
 * Shifts this slice and its paired slice by n2; with a boardPiece given, the partner's slice and
 * its counterpart move by −n2 in this piece's positions table.
 */
private void moveWithNeighbor(final int n, final double n2, final BoardPiece boardPiece) {
    this.shiftPair(this.sliceIndex, n2);
    if (n >= 0) {
        this.shiftPair(n, n2);
    }
    if (boardPiece != null) {
        this.shiftPair(this.partner.sliceIndex, -n2);
        if (n >= 0) {
            this.shiftPair(this.partner.sliceIndex + this.sliceIndex - n, -n2);
        }
    }
}

private void shiftPair(final int n, final double n2) {
    this.positions[n] += n2;
    this.positions[n + 1] += n2;
}

/**
 * Upper limit for the bound at index n, the slice's upper edge: limits[2] with flag 0x80, else
 * limits[3]. With coordsB the cap depends on the width w = positions[n] − positions[n−1]: w ≤ 1
 * gives coordsB[n−1], w ≥ 2 gives coordsB[n] + w/2 (w = 4 and coordsB[n] = 10 give 12), and widths
 * between give coordsB[n] − 1 + w. With coordsA the cap is coordsA[0] or coordsA[2], whichever
 * first lies at or above the position.
 */
private double upperBound(final int n) {
    double n2;
    if ((this.flags & 0x80) != 0x0) {
        n2 = this.limits[2];
    }
    else {
        n2 = this.limits[3];
    }
    if (this.coordsB != null) {
        final double n3;
        if ((n3 = this.positions[n] - this.positions[n - 1]) <= 1.0) {
            n2 = Math.min(n2, this.coordsB[n - 1]);
        }
        else if (1.0 <= n3 * 0.5) {
            n2 = Math.min(n2, this.coordsB[n] + n3 * 0.5);
        }
        else {
            n2 = Math.min(n2, this.coordsB[n] - 1.0 + n3);
        }
    }
    else if (this.coordsA != null) {
        final double n4;
        if ((n4 = this.positions[n]) <= this.coordsA[0]) {
            n2 = Math.min(n2, this.coordsA[0]);
        }
        else if (n4 <= this.coordsA[2]) {
            n2 = Math.min(n2, this.coordsA[2]);
        }
    }
    return n2;
}

/**
 * Mirror of upperBound for the lower edge at index n: limits[1] with flag 0x80, else limits[0].
 * coordsB gives coordsB[n], coordsB[n] − w/2 or coordsB[n] + 1 − w by width, and coordsA raises
 * the limit to coordsA[3] or coordsA[1], whichever first lies at or below the position.
 */
private double lowerBound(final int n) {
    double n2;
    if ((this.flags & 0x80) != 0x0) {
        n2 = this.limits[1];
    }
    else {
        n2 = this.limits[0];
    }
    if (this.coordsB != null) {
        final double n3;
        if ((n3 = this.positions[n + 1] - this.positions[n]) <= 1.0) {
            n2 = Math.max(n2, this.coordsB[n]);
        }
        else if (1.0 <= n3 * 0.5) {
            n2 = Math.max(n2, this.coordsB[n] - n3 * 0.5);
        }
        else {
            n2 = Math.max(n2, this.coordsB[n] + 1.0 - n3);
        }
    }
    else if (this.coordsA != null) {
        final double n4 = this.positions[n];
        if (this.coordsA[3] <= n4) {
            n2 = Math.max(n2, this.coordsA[3]);
        }
        else if (this.coordsA[1] <= n4) {
            n2 = Math.max(n2, this.coordsA[1]);
        }
    }
    return n2;
}

/**
 * Returns the other slice of the pair when this one sits at n or n + 2, else -1.
 */
private int partnerIndex(final int n) {
    int n2 = -1;
    if (this.sliceIndex == n) {
        n2 = n + 2;
    }
    else if (this.sliceIndex == n + 2) {
        n2 = n;
    }
    return n2;
}

/**
 * Draws each fill entry as an X of half size r around (x, z) with GL_LINES; types 0 and 1 draw
 * 0.001 above their top height with an upward normal, all others 0.001 below their bottom height
 * facing down, which keeps the lines off the face plane.
 */
public final void drawCrossMarks(final double[] array, final GL2 gl2) {
    if (this.fillCoords == null || this.fillCoords.length <= 0) {
        return;
    }
    float n;
    if (this.type == 1 || this.type == 0) {
        n = (float)(array[this.topCoordIndex] + 0.001);
        gl2.glNormal3f(0.0f, 1.0f, 0.0f);
    }
    else {
        n = (float)(array[this.bottomCoordIndex] - 0.001);
        gl2.glNormal3f(0.0f, -1.0f, 0.0f);
    }
    gl2.glBegin(1);
    for (int i = 0; i < this.fillCoords.length; ++i) {
        final float n2 = this.fillCoords[i][0];
        final float n4 = this.fillCoords[i][1];
        final float n5 = this.fillCoords[i][2];
        gl2.glVertex3f(n2 - n5, n, n4 + n5);
        gl2.glVertex3f(n2 + n5, n, n4 - n5);
        gl2.glVertex3f(n2 - n5, n, n4 - n5);
        gl2.glVertex3f(n2 + n5, n, n4 + n5);
    }
    gl2.glEnd();
}

/**
 * Draws each outline entry as a triangle fan around its centre, scaling the unit x and z offsets
 * in array2 and array3, which must be the same length, by its radius; the 0.0125 offset above or
 * below follows the same type rule as drawCrossMarks.
 */
public final void drawFills(final double[] array, final float[] array2, final float[] array3, final GL2 gl2) {
    if (this.outlineCoords == null || this.outlineCoords.length <= 0) {
        return;
    }
    gl2.glFlush();
    float n;
    if (this.type == 1 || this.type == 0) {
        n = (float)(array[this.topCoordIndex] + 0.0125);
    }
    else {
        n = (float)(array[this.bottomCoordIndex] - 0.0125);
    }
    for (int i = 0; i < this.outlineCoords.length; ++i) {
        final float n2 = this.outlineCoords[i][0];
        final float n4 = this.outlineCoords[i][1];
        final float n5 = this.outlineCoords[i][2];
        gl2.glBegin(6);
        for (int j = 0; j < array2.length; ++j) {
            gl2.glVertex3f(n2 + n5 * array2[j], n, n4 + n5 * array3[j]);
        }
        gl2.glEnd();
    }
}

/**
 * Earliest ray hit on the piece's box: the minimum of Polyhedron.rayHitTime over its six planes,
 * each bounded by the ranges of the other two axes. A piece without limits always returns
 * Double.MAX_VALUE.
 */
public final double distanceTo(final double[] array, final double[][] direction) {
    double min = Double.MAX_VALUE;
    if (this.limits != null) {
        final double[] array2 = {
            this.x0, this.x1
        };
        final double[] array3 = {
            array[this.bottomCoordIndex], array[this.topCoordIndex]
        };
        final double[] array4 = {
            this.y0, this.y1
        };
        final double n = Polyhedron.rayHitTime(direction, 0, this.x0, array3, array4);
        final double n3 = Polyhedron.rayHitTime(direction, 0, this.x1, array3, array4);
        final double n5 = Polyhedron.rayHitTime(direction, 1, array3[0], array2, array4);
        final double n7 = Polyhedron.rayHitTime(direction, 1, array3[1], array2, array4);
        final double n9 = Polyhedron.rayHitTime(direction, 2, this.y0, array2, array3);
        final double n11 = Polyhedron.rayHitTime(direction, 2, this.y1, array2, array3);
        min = Math.min(Math.min(Math.min(Math.min(Math.min(n, n3), n5), n7), n9), n11);
    }
    return min;
}

/**
 * Returns the earliest hit time over the six planes and writes into array3[0] the face slot of the
 * first plane that reaches it: 12 and 13 for x0 and x1, 10 and 15 for bottom and top, 4 and 21 for
 * y0 and y1. array3[0] is left untouched when no plane gives less than Double.MAX_VALUE.
 */
public final double nearestBoundary(final double[] array, final double[][] array2, final int[] array3) {
    final double[] array4 = {
        this.x0, this.x1
    };
    final double[] array5 = {
        array[this.bottomCoordIndex], array[this.topCoordIndex]
    };
    final double[] array6 = {
        this.y0, this.y1
    };
    final double n = Polyhedron.rayHitTime(array2, 0, this.x0, array5, array6);
    final double keepMin = keepMin(Double.MAX_VALUE, n, 12, array3);
    final double keepMin2 = keepMin(keepMin, Math.min(n, Polyhedron.rayHitTime(array2, 0, this.x1, array5, array6)), 13, array3);
    final double keepMin3 = keepMin(keepMin2, Math.min(keepMin2, Polyhedron.rayHitTime(array2, 1, array5[0], array4, array6)), 10, array3);
    final double keepMin4 = keepMin(keepMin3, Math.min(keepMin3, Polyhedron.rayHitTime(array2, 1, array5[1], array4, array6)), 15, array3);
    final double keepMin5 = keepMin(keepMin4, Math.min(keepMin4, Polyhedron.rayHitTime(array2, 2, this.y0, array4, array5)), 4, array3);
    return keepMin(keepMin5, Math.min(keepMin5, Polyhedron.rayHitTime(array2, 2, this.y1, array4, array5)), 21, array3);
}

// Records the face id when the new distance is smaller; always returns the new distance.
private static double keepMin(final double n, final double n2, final int n3, final int[] array) {
    if (n2 < n) {
        array[0] = n3;
    }
    return n2;
}

/**
 * True when the piece shifted by n spans exactly, within 1e-9, from the first to the last entry of
 * array; clipHigh checks the y range the same way.
 */
public final boolean clipLow(final double n, final double[] array) {
    return Math.abs(this.x0 + n - array[0]) < 1.0E-9 && Math.abs(this.x1 + n - array[array.length - 1]) < 1.0E-9;
}

public final boolean clipHigh(final double n, final double[] array) {
    return Math.abs(this.y0 + n - array[0]) < 1.0E-9 && Math.abs(this.y1 + n - array[array.length - 1]) < 1.0E-9;
}

/**
 * Widens the range [array[0], array[1]] to include the piece's x range shifted by n; expandHigh
 * does the same for y.
 */
public final void expandLow(final double n, final double[] array) {
    array[0] = Math.min(n + this.x0, array[0]);
    array[1] = Math.max(n + this.x1, array[1]);
}

public final void expandHigh(final double n, final double[] array) {
    array[0] = Math.min(n + this.y0, array[0]);
    array[1] = Math.max(n + this.y1, array[1]);
}

public final double centerX() {
    return 0.5 * (this.x0 + this.x1);
}

public final double centerY() {
    return 0.5 * (this.y0 + this.y1);
}

/**
 * x size, minus n when wideFlag is set; heightMinus treats the y size and narrowFlag the same way.
 */
public final double widthMinus(final double n) {
    double n2 = this.x1 - this.x0;
    if (this.wideFlag) {
        n2 -= n;
    }
    return n2;
}

public final double getX0() {
    return this.x0;
}

public final double getX1() {
    return this.x1;
}

public final double getY0() {
    return this.y0;
}

public final double getY1() {
    return this.y1;
}

public final double heightSpan() {
    return this.y1 - this.y0;
}

public final double heightMinus(final double n) {
    double n2 = this.y1 - this.y0;
    if (this.narrowFlag) {
        n2 -= n;
    }
    return n2;
}

/**
 * Writes the piece's box to buffer through Polyhedron.writeBox, with heights taken from array at
 * the class index plus one and at the class index, and returns its result; type 2 writes nothing
 * and returns n.
 */
public final int slotForPoint(int n, final double[] array, final double[] buffer) {
    if (this.type != 2) {
        final int typeId = BoardPiece.pieceClassIds[this.type];
        n = Polyhedron.writeBox(this.x0, this.x1, array[typeId + 1], array[typeId], this.y0, this.y1, n, buffer);
    }
    return n;
}

/**
 * Volume: the height difference for the type's class times the x size times the y size, with the
 * allowance taken off x when wideFlag is set, otherwise off y when narrowFlag is set. Height 2,
 * size 10 by 5, allowance 1 and wideFlag give 2 × 9 × 5 = 90.
 */
public final double areaOf(final double[] array) {
    final int n = BoardPiece.pieceClassIds[this.type];
    final double n2 = array[n] - array[n + 1];
    double n3;
    if (this.wideFlag) {
        n3 = n2 * ((this.x1 - this.x0 - AllowanceDialog.getAllowance()) * (this.y1 - this.y0));
    }
    else if (this.narrowFlag) {
        n3 = n2 * ((this.x1 - this.x0) * (this.y1 - this.y0 - AllowanceDialog.getAllowance()));
    }
    else {
        n3 = n2 * ((this.x1 - this.x0) * (this.y1 - this.y0));
    }
    return n3;
}

public final int sortKey() {
    return BoardPiece.typeStepIds[this.type];
}

public final int typeId() {
    return this.type;
}

/**
 * Returns half of height A and half of height B in entries 0 and 1, leaving entries 2 and 3 at 0.
 */
public static double[] halfPanelBounds(final PalletPanel palletPanel) {
    final double[] array;
    (array = new double[4])[1] = 0.5 * palletPanel.getHeightB();
    array[0] = 0.5 * palletPanel.getHeightA();
    return array;
}

/**
 * Returns half of n and half of n3, then array[n2+1] and array[n2]; rangeFor reads entries 2 and 3
 * as a range.
 */
public static double[] halfBoundsOf(final double n, final int n2, final double[] array, final double n3) {
    final double[] array2;
    (array2 = new double[4])[2] = array[n2 + 1];
    array2[3] = array[n2];
    array2[1] = n3 * 0.5;
    array2[0] = n * 0.5;
    return array2;
}

/**
 * Views 0 to 3 return entries 2 and 3 of array; views 4 and 5 return the x range offset by
 * array[0] when b is set, else the y range offset by array[1]; any other view gives [0, 0].
 */
public final double[] rangeFor(final boolean b, final int n, final double[] array) {
    final double[] array2 = new double[2];
    switch (n) {
        case 0:
        case 1:
        case 2:
        case 3: {
            array2[0] = array[2];
            array2[1] = array[3];
            break;
        }
        case 4:
        case 5: {
            if (b) {
                array2[0] = array[0] + this.x0;
                array2[1] = array[0] + this.x1;
                break;
            }
            array2[0] = array[1] + this.y0;
            array2[1] = array[1] + this.y1;
            break;
        }
    }
    return array2;
}

/**
 * Maps the piece range for view n to chart x pixels and sorts them, so the smaller pixel comes
 * first even when the mapping reverses the order.
 */
public final int[] rangeInts(final boolean b, final int n, final double[] array, final Chart chart) {
    final double[] rangeForPiece = this.rangeForPiece(b, n, array);
    final int[] array2;
    (array2 = new int[2])[0] = chart.xOf(rangeForPiece[0]);
    array2[1] = chart.xOf(rangeForPiece[1]);
    Arrays.sort(array2);
    return array2;
}

/**
 * Same mapping on the chart's y axis, but taken from rangeFor.
 */
public final int[] rangeIntsB(final boolean b, final int n, final double[] array, final Chart chart) {
    final double[] rangeFor = this.rangeFor(b, n, array);
    final int[] array2;
    (array2 = new int[2])[0] = chart.yOf(rangeFor[0]);
    array2[1] = chart.yOf(rangeFor[1]);
    Arrays.sort(array2);
    return array2;
}

public final double[] boundsFor(final int n, final double[] array) {
    return this.rangeForPiece(true, n, array);
}

/**
 * Piece range along the axis view n uses, offset by the origin in array and mirrored for some
 * views: view 1 gives [array[1] − y1, array[1] − y0], so array[1] = 20 with y from 2 to 5 gives
 * [15, 18]. Views 4 and 5 switch axis with b.
 */
private double[] rangeForPiece(final boolean b, final int n, final double[] array) {
    final double[] array2 = new double[2];
    switch (n) {
        case 0: {
            array2[0] = array[1] + this.y0;
            array2[1] = array[1] + this.y1;
            break;
        }
        case 1: {
            array2[0] = array[1] - this.y1;
            array2[1] = array[1] - this.y0;
            break;
        }
        case 2: {
            array2[0] = array[0] - this.x1;
            array2[1] = array[0] - this.x0;
            break;
        }
        case 3: {
            array2[0] = array[0] + this.x0;
            array2[1] = array[0] + this.x1;
            break;
        }
        case 4: {
            if (b) {
                array2[0] = array[1] - this.y1;
                array2[1] = array[1] - this.y0;
                break;
            }
            array2[0] = array[0] + this.x0;
            array2[1] = array[0] + this.x1;
            break;
        }
        case 5: {
            if (b) {
                array2[0] = array[1] + this.y0;
                array2[1] = array[1] + this.y1;
                break;
            }
            array2[0] = array[0] - this.x1;
            array2[1] = array[0] - this.x0;
            break;
        }
    }
    return array2;
}

/**
 * Draws the outline edges, in the trim colour when b is set; every edge gets the height at
 * coordIndexes[type] and the difference to the entry before it. Type 10 draws a second copy one
 * index further on when QuanenorRow.sideCount is above 1 and the array is long enough.
 */
public final void drawFaces(final boolean b, final double[] array, final GL2 gl2) {
    if (b) {
        this.trimColorRef.applyGl3(gl2);
    }
    int n = BoardPiece.coordIndexes[this.type];
    final double n2 = array[n];
    final double n3 = array[n - 1] - n2;
    for (int i = 0; i < this.faces.length; ++i) {
        this.faces[i].drawForward(n2, n3, gl2);
    }
    if (this.type == 10 && 1 < QuanenorRow.sideCount) {
        ++n;
        if (n < array.length) {
            final double n5 = array[n];
            final double n6 = array[n - 1] - n5;
            for (int j = 0; j < this.faces.length; ++j) {
                this.faces[j].drawForward(n5, n6, gl2);
            }
        }
    }
}

/**
 * Draws patches from the highest slot down; a highlighted piece sets the GL colour to blue and
 * clears hovered, any other stores b in hovered. Type 10 repeats one index further on, as in
 * drawFaces.
 */
public final void drawAllFaces(final boolean b, final double[] array, final GL2 gl2) {
    if (this.highlighted) {
        gl2.glColor3f(0.0f, 0.0f, 1.0f);
        this.hovered = false;
    }
    else {
        this.hovered = b;
    }
    int n = BoardPiece.coordIndexes[this.type];
    final double n2 = array[n];
    final double n3 = array[n - 1] - n2;
    for (int i = this.surfaces.length - 1; i >= 0; --i) {
        if (this.surfaces[i] != null) {
            this.surfaces[i].draw(n2, n3, gl2);
        }
    }
    if (this.type == 10 && 1 < QuanenorRow.sideCount) {
        ++n;
        if (n < array.length) {
            final double n5 = array[n];
            final double n6 = array[n - 1] - n5;
            for (int j = this.surfaces.length - 1; j >= 0; --j) {
                if (this.surfaces[j] != null) {
                    this.surfaces[j].draw(n5, n6, gl2);
                }
            }
        }
    }
}

/**
 * Ignores b and draws view n with the reversed mappers and the patches' own colours.
 */
public final void drawSelected(final boolean b, final int n, final double[] array, final Chart chart, final Graphics2D graphics2D) {
    this.drawPieces(true, false, n, array, chart, graphics2D);
}

/**
 * Picks the PixelMapper for view n, with views 4 and 5 using their reversed variant when b is set,
 * fills every patch of the view's list, then draws the view's edges in black. flag true paints
 * each patch's tint; otherwise the patch colour, or the material default for its slot, goes
 * through setDarkColor.
 */
public final void drawPieces(final boolean b, final boolean flag, final int n, final double[] array, final Chart chart, final Graphics2D graphics2D) {
    PixelMapper pixelMapper = null;
    final SurfacePatch[] array2 = this.surfaceLists[n];
    final Edge[] array3 = this.faceLists[n];
    switch (n) {
        case 0: {
            pixelMapper = new SlopeMapper(this, array, chart);
            break;
        }
        case 1: {
            pixelMapper = new ReverseSlopeMapper(this, array, chart);
            break;
        }
        case 2: {
            pixelMapper = new MirrorSlopeMapper(this, array, chart);
            break;
        }
        case 3: {
            pixelMapper = new MirrorOffsetMapper(this, array, chart);
            break;
        }
        case 4: {
            if (b) {
                pixelMapper = new ReverseDiagonalMapper(this, array, chart);
                break;
            }
            pixelMapper = new DiagonalMapper(this, array, chart);
            break;
        }
        case 5: {
            if (b) {
                pixelMapper = new ReverseOffsetMapper(this, array, chart);
                break;
            }
            pixelMapper = new OffsetMapper(this, array, chart);
            break;
        }
    }
    // Set before the patch loop, which reads config.centerDeckFlag.
    this.centerDeckFlag = (n == 3 && this.type == 9);
    for (int n2 = 0; n2 < array2.length; ++n2) {
        final SurfacePatch surfacePatch;
        if ((surfacePatch = array2[n2]) != null) {
            if (flag) {
                graphics2D.setColor(surfacePatch.tint);
            }
            else if (surfacePatch.rgb != null) {
                SurfacePatch.setDarkColor(ColorItem.toColor(surfacePatch.rgb), graphics2D);
            }
            else {
                SurfacePatch.setDarkColor(surfacePatch.materials[surfacePatch.faceIndex].getColor(), graphics2D);
            }
            // Patches with point strips are filled triangle by triangle and skip everything below
            // for that patch.
            if (surfacePatch.pointStrips != null) {
                final int[] array4 = new int[3];
                final int[] array5 = new int[3];
                final Iterator iterator = surfacePatch.pointStrips.iterator();
                while (iterator.hasNext()) {
                    final Point3[] points = (Point3[]) iterator.next();
                    for (int j = 0; j < points.length; ++j) {
                        array4[j] = pixelMapper.toPixelX(points[j]);
                        array5[j] = pixelMapper.toPixelY(points[j]);
                    }
                    graphics2D.fillPolygon(array4, array5, 3);
                }
                continue;
            }
            if (surfacePatch.config.centerDeckFlag) {
                // merge the strips into one outline, joining runs that share a pixel column
                final ArrayList<int[]> list = new ArrayList<int[]>();
                int[] array6 = null;
                final Iterator iterator = surfacePatch.strips.iterator();
                while (iterator.hasNext()) {
                    final Edge[] array7 = (Edge[]) iterator.next();
                    int[] array8 = null;
                    for (int k = 0; k < array7.length; ++k) {
                        final Edge edge = array7[k];
                        if (array6 == null) {
                            array6 = edge.mapStart(pixelMapper);
                            list.add(array6);
                        }
                        else {
                            array6 = edge.mapStart(pixelMapper);
                        }
                        if (array8 == null) {
                            array8 = edge.mapEnd(pixelMapper);
                        }
                        else {
                            final int[] mapEnd = edge.mapEnd(pixelMapper);
                            if (mapEnd[0] == array8[0]) {
                                array8[1] = Math.max(array8[1], mapEnd[1]);
                            }
                            else {
                                list.add(array8);
                                array8 = mapEnd;
                            }
                        }
                    }
                    list.add(array8);
                }
                // The start of the final edge closes the outline opened by the first edge's start.
                list.add(array6);
                final int size = list.size();
                final int[] array9 = new int[size];
                final int[] array10 = new int[size];
                for (int l = 0; l < size; ++l) {
                    final int[] array11 = list.get(l);
                    array9[l] = array11[0];
                    array10[l] = array11[1];
                }
                graphics2D.fillPolygon(array9, array10, size);
            }
            else {
                SurfacePatch.drawStrips(surfacePatch.strips, pixelMapper, graphics2D);
            }
            // Back strips are drawn over the patch in woodDark.
            if (surfacePatch.backStrips != null) {
                graphics2D.setColor(BoardPiece.woodDark);
                SurfacePatch.drawStrips(surfacePatch.backStrips, pixelMapper, graphics2D);
            }
        }
    }
    graphics2D.setColor(Color.BLACK);
    for (int n3 = 0; n3 < array3.length; ++n3) {
        graphics2D.drawLine(pixelMapper.toPixelX(array3[n3].start), pixelMapper.toPixelY(array3[n3].start), pixelMapper.toPixelX(array3[n3].end), pixelMapper.toPixelY(array3[n3].end));
    }
    final Face[] array12;
    // View 3 of types 8 and 9 also gets the outer side segments, drawn across the piece's width
    // and the height from array[3] to array[2].
    if (n == 3 && (this.type == 8 || this.type == 9) && (array12 = StringerPanel.getOuterSides(false)) != null && array12.length > 0) {
        new SegmentRenderer(array12).render(chart.xOf(this.x0 + array[0]), chart.lengthOf(this.x1 - this.x0), chart.yOf(array[3]), chart.lengthOf(array[2] - array[3]), graphics2D);
    }
}

/**
 * Counts pieces per class 0 to 4 and allocates one array per class; classes 0 to 2 are always
 * present, class 4 is dropped when empty, and class 3 too when both are empty. Pieces keep their
 * input order within a class, so classes {0, 0, 2} give three arrays of sizes 2, 0 and 1.
 */
public static BoardPiece[][] groupByType(final BoardPiece[] array) {
    final int[] array2 = new int[5];
    for (int length = array.length, i = 0; i < length; ++i) {
        ++array2[BoardPiece.pieceClassIds[array[i].type]];
    }
    int n2 = 5;
    if (array2[4] == 0) {
        --n2;
        if (array2[3] == 0) {
            --n2;
        }
    }
    final int[] array3 = new int[n2];
    final BoardPiece[][] array4 = new BoardPiece[n2][];
    for (int j = 0; j < n2; ++j) {
        array4[j] = new BoardPiece[array2[j]];
    }
    for (int length2 = array.length, k = 0; k < length2; ++k) {
        final int n = BoardPiece.pieceClassIds[array[k].type];
        array4[n][array3[n]] = array[k];
        ++array3[n];
    }
    return array4;
}

// Splits sorted pieces into the inner ones and the two outermost ones.
private static BoardPiece[][] splitByEnds(final int sortMode, final BoardPiece[] array) {
    BoardPiece.sortMode = sortMode;
    Arrays.sort(array);
    final BoardPiece[][] array2 = new BoardPiece[2][];
    final int n2;
    // Fewer than three pieces all count as ends; otherwise the first and last in sorted order are
    // the ends. The input array itself is sorted in place.
    if ((n2 = array.length - 2) <= 0) {
        array2[0] = new BoardPiece[0];
        array2[1] = array;
    }
    else {
        array2[0] = new BoardPiece[n2];
        System.arraycopy(array, 1, array2[0], 0, n2);
        array2[1] = new BoardPiece[2];
        array2[1][0] = array[0];
        array2[1][1] = array[n2 + 1];
    }
    return array2;
}

/**
 * Splits each class group: class 0 by x0 and class 1 by y0 into inner and end pieces, class 2 into
 * interior and perimeter pieces, and classes 3 and 4 with a sort key that depends on n. Entries 3
 * and 4 stay null where n does not fill them, as for n = 7, or n from 0 to 3 for entry 4.
 */
public static BoardPiece[][][] splitAll(final int n, final BoardPiece[][] a) {
    final BoardPiece[][][] array;
    (array = new BoardPiece[a.length][][])[0] = splitByEnds(0, a[0]);
    BoardPiece.sortMode = 2;
    array[1] = splitByEnds(2, a[1]);
    final BoardPiece[] array2 = a[2];
    final BoardPiece[][] array3 = new BoardPiece[2][];
    // With fewer than five pieces every class-2 piece counts as perimeter. The outer x bounds are
    // the smallest x0 and the x1 of the piece with the largest x0; the y bounds come likewise from
    // the y0 order.
    if (array2.length >= 5) {
        BoardPiece.sortMode = 0;
        Arrays.sort(array2);
        final double x0 = array2[0].x0;
        final double x2 = array2[array2.length - 1].x1;
        BoardPiece.sortMode = 2;
        Arrays.sort(array2);
        final double y0 = array2[0].y0;
        final double y2 = array2[array2.length - 1].y1;
        // pieces touching the outer bounds count as perimeter pieces
        final boolean[] array5 = new boolean[array2.length];
        int n3 = 0;
        for (int i = 0; i < array2.length; ++i) {
            final BoardPiece boardPiece;
            if ((boardPiece = array2[i]).x0 < x0 + 1.0E-9 || x2 < boardPiece.x1 + 1.0E-9 || boardPiece.y0 < y0 + 1.0E-9 || y2 < boardPiece.y1 + 1.0E-9) {
                ++n3;
                array5[i] = true;
            }
        }
        if (array2.length <= n3) {
            array3[0] = new BoardPiece[0];
            array3[1] = array2;
        }
        else {
            array3[0] = new BoardPiece[array2.length - n3];
            array3[1] = new BoardPiece[n3];
            int n5 = 0;
            int n6 = 0;
            for (int j = 0; j < array2.length; ++j) {
                final BoardPiece boardPiece2 = array2[j];
                if (array5[j]) {
                    array3[1][n6] = boardPiece2;
                    ++n6;
                }
                else {
                    array3[0][n5] = boardPiece2;
                    ++n5;
                }
            }
        }
    }
    else {
        array3[0] = new BoardPiece[0];
        array3[1] = array2;
    }
    array[2] = array3;
    if (n != 7) {
        final BoardPiece[] array11 = a[3];
        switch (n) {
            case 0: {
                array[3] = splitByEnds(0, array11);
                break;
            }
            case 1: {
                array[3] = splitByEnds(2, array11);
                break;
            }
            case 2: {
                array[3] = splitByEnds(2, array11);
                break;
            }
            case 3: {
                array[3] = splitByEnds(0, array11);
                break;
            }
            case 4: {
                array[3] = splitByEnds(2, array11);
                array[4] = splitByEnds(0, a[4]);
                break;
            }
            case 5: {
                array[3] = splitByEnds(0, array11);
                array[4] = splitByEnds(2, a[4]);
                break;
            }
            case 6: {
                array[3] = splitByEnds(2, array11);
                array[4] = splitByEnds(0, a[4]);
                break;
            }
            default: {
                break;
            }
        }
    }
    return array;
}

/**
 * Scans only type-4 pieces: those spanning exactly [y0, y2] in y go into a from index 0, which
 * must have room for them, and the rest are returned; pieces of other types appear in neither.
 */
public static BoardPiece[] takeAtEdge(final BoardPiece[] array, final double y0, final double y2, final BoardPiece[] a) {
    final ArrayList list = new ArrayList();
    int n = 0;
    for (final BoardPiece boardPiece : array) {
        if (boardPiece.type == 4) {
            if (Math.abs(y0 - boardPiece.y0) < 1.0E-9 && Math.abs(y2 - boardPiece.y1) < 1.0E-9) {
                a[n++] = boardPiece;
            }
            else {
                list.add(boardPiece);
            }
        }
    }
    final BoardPiece[] a2 = new BoardPiece[list.size()];
    list.toArray(a2);
    return a2;
}

/**
 * Same split on the x range, comparing against [x0, x2].
 */
public static BoardPiece[] takeAtEdgeY(final BoardPiece[] array, final double x0, final double x2, final BoardPiece[] a) {
    final ArrayList list = new ArrayList();
    int n = 0;
    for (final BoardPiece boardPiece : array) {
        if (boardPiece.type == 4) {
            if (Math.abs(x0 - boardPiece.x0) < 1.0E-9 && Math.abs(x2 - boardPiece.x1) < 1.0E-9) {
                a[n++] = boardPiece;
            }
            else {
                list.add(boardPiece);
            }
        }
    }
    final BoardPiece[] a2 = new BoardPiece[list.size()];
    list.toArray(a2);
    return a2;
}

/**
 * Returns the pieces of type n, sorted with sortMode set to the given mode.
 */
public static BoardPiece[] filterByType(final int sortMode, final int n, final BoardPiece[] array) {
    final ArrayList list = new ArrayList();
    for (int i = 0; i < array.length; ++i) {
        if (array[i].type == n) {
            list.add(array[i]);
        }
    }
    final BoardPiece[] a = new BoardPiece[list.size()];
    list.toArray(a);
    BoardPiece.sortMode = sortMode;
    Arrays.sort(a);
    return a;
}

/**
 * Sorts the list's pieces with the mode pieceSlots[n].
 */
public static BoardPiece[] sortedByType(final int n, final ArrayList list) {
    final BoardPiece[] a = new BoardPiece[list.size()];
    list.toArray(a);
    BoardPiece.sortMode = BoardPiece.pieceSlots[n];
    Arrays.sort(a);
    return a;
}

/**
 * Sorts a in place and returns that same array.
 */
public static BoardPiece[] sortByMode(final int sortMode, final BoardPiece[] a) {
    BoardPiece.sortMode = sortMode;
    Arrays.sort(a);
    return a;
}

/**
 * Edge at depth n3 from height 1 down to the profile point (n, n2).
 */
private Edge cornerEdge(final double n, final double n2, final double n3) {
    return new Edge(this, new Point3(this, n, 1.0, n3), new Point3(this, n, n2, n3));
}

/**
 * Edge through the profile point spanning the piece's depth from y0 to y1.
 */
private Edge edgeFace(final double n, final double n2) {
    return new Edge(this, new Point3(this, n, n2, this.y0), new Point3(this, n, n2, this.y1));
}

/**
 * Overlap of the footprint with the centred box [-n, n] by [-n2, n2]: entry 0 is the x overlap and
 * entry 1 the y overlap, which is only computed when the x overlap is positive; no overlap leaves
 * 0. A piece from 3 to 8 against n = 5 gives an x overlap of 2.
 */
public final double[] overlapWith(final double n, final double n2) {
    final double[] array = new double[2];
    double n3;
    if (0.0 < (n3 = Math.min(n, this.x1) - Math.max(-n, this.x0))) {
        array[0] = n3;
        double n4;
        if (0.0 < (n4 = Math.min(n2, this.y1) - Math.max(-n2, this.y0))) {
            array[1] = n4;
        }
    }
    return array;
}

/**
 * Orders the pieces of type n by slot; slots must be distinct and below the count, since a
 * repeated slot overwrites and leaves a null gap.
 */
public static BoardPiece[] byRowOrder(final int n, final BoardPiece[] array) {
    final ArrayList list = new ArrayList();
    for (int i = 0; i < array.length; ++i) {
        array[i].collectType(n, list);
    }
    final BoardPiece[] a = new BoardPiece[list.size()];
    final Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
        final BoardPiece boardPiece = (BoardPiece) iterator.next();
        a[boardPiece.slot] = boardPiece;
    }
    return a;
}

// The pieces of one type among the groups of groupByTypeOrder (the end and the inner pieces of a row may share slots).
public static BoardPiece[] byRowOrder(final int n, final BoardPiece[][] groups) {
    return findGroup(n, groups);
}

public static BoardPiece[] collectByType(final int n, final BoardPiece[] array) {
    final ArrayList list = new ArrayList();
    for (int i = 0; i < array.length; ++i) {
        array[i].collectType(n, list);
    }
    final BoardPiece[] a = new BoardPiece[list.size()];
    list.toArray(a);
    return a;
}

/**
 * Type-4 pieces with a positions table go into the first array at sliceIndex / 2; the two without
 * one form the second array, with the piece lower in x, or lying before in y, first. Exactly two
 * pieces must lack a table, because the first array holds count − 2.
 */
public static BoardPiece[][] splitBySlot(final BoardPiece[] array) {
    final BoardPiece[] collectByType;
    final BoardPiece[] a = new BoardPiece[(collectByType = collectByType(4, array)).length - 2];
    final BoardPiece[] a2 = new BoardPiece[2];
    for (int i = 0; i < collectByType.length; ++i) {
        final BoardPiece boardPiece;
        if ((boardPiece = collectByType[i]).positions != null) {
            a[boardPiece.sliceIndex / 2] = boardPiece;
        }
        else if (a2[0] == null) {
            a2[0] = boardPiece;
        }
        else if (a2[0].x0 + 1.0E-9 < boardPiece.x0 || a2[0].y1 + 1.0E-9 < boardPiece.y0) {
            a2[1] = boardPiece;
        }
        else {
            a2[1] = a2[0];
            a2[0] = boardPiece;
        }
    }
    return new BoardPiece[][] {
        a, a2
    };
}

/**
 * Applies the side styles to the first set of pieces through Tile.sharedTiles and the pallet
 * styles to the second set through Tile.levelTiles.
 */
public static void applyStyles(final BoardPiece[] array, final BoardPiece[] array2) {
    applyStyleSet(BoardPiece.sideColorItems, BoardPiece.sideRgba, BoardPiece.sideSlotIds, BoardPiece.sideTypeIds, array, Tile.sharedTiles);
    applyStyleSet(BoardPiece.palletColorItems, BoardPiece.palletRgba, BoardPiece.palletSlotIds, BoardPiece.bottomExtraIds, array2, Tile.levelTiles);
}

// Turns a changed default colour into explicit tiles for the matching pieces, then resets the default.
private static void applyStyleSet(final ColorItem[] array, final int[][] array2, final int[][] array3, final int[][] array4, final BoardPiece[] array5, final ItemArrayState itemArrayState) {
    Tile[] items = itemArrayState.getItems();
    final float[] array6 = new float[4];
    for (int i = 0; i < array.length; ++i) {
        final ColorItem colorItem;
        (colorItem = array[i]).getColor().getRGBColorComponents(array6);
        // getRGBColorComponents fills only the first three entries, so the fourth is set to 1 and
        // stays 1 for every later item.
        if (array6[3] == 0.0f) {
            array6[3] = 1.0f;
        }
        if (colorItem.differsFrom(array2[i])) {
            final int[] array11 = array3[i];
            final int[] array12 = array4[i];
            for (int j = 0; j < array5.length; ++j) {
                final BoardPiece boardPiece = array5[j];
                int n8 = 0;
                // A piece matches when its type is in the item's type list; for each listed face
                // slot a tile is added only where none exists yet, and the negative search result
                // goes to insertSorted for the insertion point.
                for (int k = 0; k < array12.length; ++k) {
                    if (boardPiece.type == array12[k]) {
                        n8 = 1;
                        k = array12.length;
                    }
                }
                if (n8 != 0) {
                    for (int l = 0; l < array11.length; ++l) {
                        final Tile tile = new Tile(boardPiece, array11[l]);
                        final int binarySearch;
                        if ((binarySearch = Arrays.binarySearch(items, tile)) < 0) {
                            tile.setValues(array6);
                            items = Tile.insertSorted(binarySearch, tile, items);
                        }
                    }
                }
            }
        }
        // Every item is reset to its default afterwards, changed or not.
        colorItem.setColorFromInts(array2[i]);
    }
    itemArrayState.setItems(items);
}

/**
 * Returns the first group whose first piece has type n, or null; every group must be non-empty.
 */
public static BoardPiece[] findGroup(final int n, final BoardPiece[][] array) {
    BoardPiece[] array2 = null;
    for (int i = 0; i < array.length; ++i) {
        final BoardPiece[] array3;
        if ((array3 = array[i])[0].type == n) {
            array2 = array3;
            i = array.length;
        }
    }
    return array2;
}

/**
 * Sorts the array in place by type (sortMode 12) and cuts it into runs of one type, in increasing
 * type order; the array must not be empty.
 */
public static BoardPiece[][] groupByTypeOrder(final BoardPiece[] array) {
    BoardPiece.sortMode = 12;
    Arrays.sort(array);
    final ArrayList<BoardPiece[]> list = new ArrayList<BoardPiece[]>();
    int n = 0;
    int type = array[0].type;
    for (int i = 1; i < array.length; ++i) {
        final int n2 = array[i].type;
        if (type != n2) {
            final BoardPiece[] array2 = new BoardPiece[i - n];
            System.arraycopy(array, n, array2, 0, i - n);
            list.add(array2);
            type = n2;
            n = i;
        }
    }
    final BoardPiece[] a = new BoardPiece[array.length - n];
    System.arraycopy(array, n, a, 0, array.length - n);
    list.add(a);
    final BoardPiece[][] a2 = new BoardPiece[list.size()][];
    list.toArray(a2);
    return a2;
}

/**
 * For pieces whose type is in array, which must be sorted for the binary search, tests the
 * footprint against every shape and merges the overlaps into sorted x and y range lists; returns
 * null when nothing overlapped. Type 9 is tested as three successive x ranges built from the notch
 * location and length instead of its whole footprint.
 */
public static double[][][] collectOverlaps(final int[] array, final OverlapShape[] array2, final BoardPiece[] array3) {
    double[][][] array4 = new double[2][][];
    for (int i = 0; i < array3.length; ++i) {
        final BoardPiece boardPiece = array3[i];
        final int index;
        if ((index = Arrays.binarySearch(array, boardPiece.type)) >= 0) {
            final double[][] bounds = new double[2][2];
            bounds[0][0] = boardPiece.x0;
            bounds[0][1] = boardPiece.x1;
            bounds[1][0] = boardPiece.y0;
            bounds[1][1] = boardPiece.y1;
            if (array[index] != 9) {
                accumulateOverlaps(bounds[0], bounds[1], array2, array4);
            }
            else {
                bounds[0][1] += StringerPanel.getNotchLocation();
                accumulateOverlaps(bounds[0], bounds[1], array2, array4);
                bounds[0][0] = bounds[0][1] + StringerPanel.getNotchLength();
                bounds[0][1] = -bounds[0][0];
                accumulateOverlaps(bounds[0], bounds[1], array2, array4);
                bounds[0][0] = bounds[0][1] + StringerPanel.getNotchLength();
                bounds[0][1] = bounds[0][0] + StringerPanel.getNotchLocation();
                accumulateOverlaps(bounds[0], bounds[1], array2, array4);
            }
        }
    }
    if (array4[0] == null) {
        array4 = null;
    }
    return array4;
}

/**
 * Each shape with a positive overlap adds its x and y overlap ranges to the two lists.
 */
private static void accumulateOverlaps(final double[] array, final double[] array2, final OverlapShape[] array3, final double[][][] array4) {
    for (int i = 0; i < array3.length; ++i) {
        final OverlapShape overlapShape;
        if (0.0 < (overlapShape = array3[i]).computeOverlap(array, array2)) {
            array4[0] = mergeRange(overlapShape.getOverlapX(), array4[0]);
            array4[1] = mergeRange(overlapShape.getOverlapY(), array4[1]);
        }
    }
}

private static void addRows(int i, final double[][] array, final ArrayList list) {
    while (i < array.length) {
        list.add(array[i]);
        ++i;
    }
}

/**
 * Inserts range [a, b] into a list of disjoint ranges sorted by start and returns a new list; a
 * newly inserted range is stored as a copy, while an existing row it touches is widened in place.
 */
private static double[][] mergeRange(final double[] array, final double[][] array2) {
    final double[][] a;
    // A null list starts with a copy of the range.
    if (array2 == null) {
        (a = new double[1][])[0] = MiscUtils.copyArray(array);
    }
    else {
        final ArrayList list = new ArrayList();
        final double[] array3 = array2[0];
        int i = 0;
        // When the new range starts first, rows ending within it are dropped and the next row, if
        // it starts at or before b, takes a as its start: [[2, 3], [5, 8]] with [1, 6] becomes
        // [[1, 8]].
        if (array[0] <= array3[0]) {
            while (i < array2.length && array2[i][1] <= array[1]) {
                ++i;
            }
            if (array2.length <= i || array[1] < array2[i][0]) {
                list.add(MiscUtils.copyArray(array));
            }
            else {
                array2[i][0] = array[0];
            }
            addRows(i, array2, list);
        }
        else {
            // Otherwise rows ending before a are kept, then the range is inserted before the next
            // row or merged with it: [[0, 2], [5, 8]] with [3, 4] becomes [[0, 2], [3, 4], [5,
            // 8]].
            while (i < array2.length && array2[i][1] < array[0]) {
                list.add(array2[i]);
                ++i;
            }
            if (array2.length <= i) {
                list.add(MiscUtils.copyArray(array));
            }
            else {
                if (array[1] < array2[i][0]) {
                    list.add(MiscUtils.copyArray(array));
                }
                else {
                    final double[] array4;
                    (array4 = array2[i])[0] = Math.min(array4[0], array[0]);
                    array4[1] = Math.max(array4[1], array[1]);
                    list.add(array4);
                    do {
                        ++i;
                    } while (i < array2.length && array2[i][0] <= array[1]);
                }
                addRows(i, array2, list);
            }
        }
        if (list.size() == 0) {
            mergeRange(array, array2);
        }
        final double[][] a2 = new double[list.size()][];
        list.toArray(a2);
        a = a2;
    }
    return a;
}

/**
 * Adds key and display-text pairs for the two slide messages.
 */
public static void addLabels(final ArrayList list) {
    list.add("outerFlush");
    list.add(BoardPiece.outerFlushText.getDisplayText());
    list.add("centerFixed");
    list.add(BoardPiece.centerFixedText.getDisplayText());
}

@Override
public final int compareTo(final Object o) {
    final BoardPiece boardPiece = (BoardPiece)o;
    final BoardPiece self = this;
    double n = 0.0;
    // Modes 0 and 2 order by rising x0 or y0, 1 and 3 by falling x1 or y1, 4 to 11 combine two of
    // these with the second key breaking ties, and 12 orders by type; any other mode makes all
    // pieces equal.
    switch (BoardPiece.sortMode) {
        case 0: {
            n = self.x0 - boardPiece.x0;
            break;
        }
        case 2: {
            n = self.y0 - boardPiece.y0;
            break;
        }
        case 1: {
            n = boardPiece.x1 - self.x1;
            break;
        }
        case 3: {
            n = boardPiece.y1 - self.y1;
            break;
        }
        case 4: {
            if ((n = self.x0 - boardPiece.x0) == 0.0) {
                n = self.y0 - boardPiece.y0;
                break;
            }
            break;
        }
        case 5: {
            if ((n = self.x0 - boardPiece.x0) == 0.0) {
                n = boardPiece.y1 - self.y1;
                break;
            }
            break;
        }
        case 6: {
            if ((n = self.y0 - boardPiece.y0) == 0.0) {
                n = self.x0 - boardPiece.x0;
                break;
            }
            break;
        }
        case 7: {
            if ((n = self.y0 - boardPiece.y0) == 0.0) {
                n = boardPiece.x1 - self.x1;
                break;
            }
            break;
        }
        case 8: {
            if ((n = boardPiece.x1 - self.x1) == 0.0) {
                n = self.y0 - boardPiece.y0;
                break;
            }
            break;
        }
        case 9: {
            if ((n = boardPiece.x1 - self.x1) == 0.0) {
                n = boardPiece.y1 - self.y1;
                break;
            }
            break;
        }
        case 10: {
            if ((n = boardPiece.y1 - self.y1) == 0.0) {
                n = self.x0 - boardPiece.x0;
                break;
            }
            break;
        }
        case 11: {
            if ((n = boardPiece.y1 - self.y1) == 0.0) {
                n = boardPiece.x1 - self.x1;
                break;
            }
            break;
        }
        case 12: {
            n = self.type - boardPiece.type;
            break;
        }
    }
    // Only the sign of the double difference is returned, since casting a difference such as 0.4
    // to int would give 0 and lose the order.
    int n2 = 0;
    if (n < 0.0) {
        n2 = -1;
    }
    else if (0.0 < n) {
        n2 = 1;
    }
    return n2;
}

static {
    // Maps each of the 26 slots to its position in pieceIds and the rest to -1, so face 21 maps to
    // 5.
    pieceIndex = new int[26];
    Arrays.fill(BoardPiece.pieceIndex, -1);
    for (int i = 0; i < BoardPiece.pieceIds.length; ++i) {
        BoardPiece.pieceIndex[BoardPiece.pieceIds[i]] = i;
    }
    new ArrayList();
    BoardPiece.sideIds = new int[] {
        3, 5, 20, 22
    };
    BoardPiece.sideFacePairs = new int[][] {
        {
            12, 4
        }, {
            13, 4
        }, {
            12, 21
        }, {
            13, 21
        }
    };
    (BoardPiece.sideFlags = new boolean[4])[0] = true;
    // Entries 0 and 2, the corners on the x0 side, are true; flagEdge passes the entry to the new
    // side patch.
    BoardPiece.sideFlags[2] = true;
    outerPieceIds = new int[] {
        12, 13, 4, 21, 15, 10
    };
    final double n2 = 0.7071067811865476;
    final double n3 = 0.5773502691896257;
    normals = new double[][] {
        {
            -n3, -n3, -n3
        }, {
        0.0, -n2, -n2
    }, {
        n3, -n3, -n3
    }, {
        -n2, 0.0, -n2
    }, {
        0.0, 0.0, -1.0
    }, {
        n2, 0.0, -n2
    }, {
        -n3, n3, -n3
    }, {
        0.0, n2, -n2
    }, {
        n3, n3, -n3
    }, {
        -n2, -n2, 0.0
    }, {
        0.0, -1.0, 0.0
    }, {
        n2, -n2, 0.0
    }, {
        -1.0, 0.0, 0.0
    }, {
        1.0, 0.0, 0.0
    }, {
        -n2, n2, 0.0
    }, {
        0.0, 1.0, 0.0
    }, {
        n2, n2, 0.0
    }, {
        -n3, -n3, n3
    }, {
        0.0, -n2, n2
    }, {
        n3, -n3, n3
    }, {
        -n2, 0.0, n2
    }, {
        0.0, 0.0, 1.0
    }, {
        n2, 0.0, n2
    }, {
        -n3, n3, n3
    }, {
        0.0, n2, n2
    }, {
        n3, n3, n3
    }
    };
    // Only the even edgeMode values, the y-axis modes, are true.
    BoardPiece.symmetricFlags = new boolean[9];
    BoardPiece.symmetricFlags[2] = true;
    BoardPiece.symmetricFlags[4] = true;
    BoardPiece.symmetricFlags[6] = true;
    BoardPiece.symmetricFlags[8] = true;
    new Color(200, 180, 120);
    woodDarkest = new Color(65, 40, 0);
    woodLight = new Color(132, 81, 0);
    woodMid = new Color(175, 108, 0);
    woodDark = new Color(111, 56, 0);
    lightGray = new Color(200, 200, 200);
    new Color(175, 175, 175);
    midGray = new Color(150, 150, 150);
    darkGray = new Color(100, 100, 100);
    // Per-type colour tables with eleven entries for types 0 to 10; the constructors take
    // faceColor from sideColorsAlt and edgeColor from sideColors.
    BoardPiece.sideColors = new Color[] {
        woodMid, woodLight, woodDarkest, woodLight, woodLight, woodLight, woodMid, woodMid, woodLight, woodLight, woodMid
    };
    BoardPiece.sideColorsAlt = new Color[] {
        lightGray, midGray, darkGray, midGray, midGray, midGray, lightGray, lightGray, midGray, midGray, lightGray
    };
    deckIndices = new int[] {
        0, 1, 2, 3, 3, 3, 4, 0, 1, 1, 2
    };
    innerPieceIds = new int[][] {
        {
            3, 12, 20
        }, {
        5, 13, 22
    }, {
        3, 4, 5
    }, {
        20, 21, 22
    }, {
        15
    }, {
        10
    }
    };
    final int[][] array7 = new int[6][];
    array7[0] = new int[] {
        0, 6, 9, 14, 17, 23
    };
    array7[1] = new int[] {
        2, 8, 11, 16, 19, 25
    };
    array7[2] = new int[] {
        0, 1, 2, 6, 7, 8
    };
    array7[3] = new int[] {
        17, 18, 19, 23, 24, 25
    };
    array7[4] = new int[0];
    array7[5] = new int[0];
    extraPieceIds = array7;
    extraMasks = new int[] {
        768, 3072, 4096, 8192, 0, 0
    };
    pieceTen = new int[] {
        10
    };
    typeFourIds = new int[] {
        3, 4, 6, 32
    };
    typeEightIds = new int[] {
        8, 9
    };
    coordIndexes = new int[] {
        1, 2, 3, 4, 4, 4, 5, 1, 2, 2, 3
    };
    typeThreeIds = new int[] {
        0, 1, 2
    };
    typeFourTwoIds = new int[] {
        4, 2
    };
    typeThreeTwoIds = new int[] {
        3, 2
    };
    typeSixIds = new int[] {
        6, 5, 2
    };
    typeTwoIds = new int[] {
        2
    };
    final int[][] array8 = new int[8][];
    array8[0] = new int[] {
        0, 1, 2, 4
    };
    array8[1] = new int[] {
        0, 1, 2, 4
    };
    array8[2] = new int[] {
        0, 1, 2, 3
    };
    array8[3] = new int[] {
        0, 1, 2, 3
    };
    array8[4] = new int[] {
        0, 1, 2, 5, 6
    };
    array8[5] = new int[] {
        0, 1, 2, 5, 6
    };
    array8[6] = new int[] {
        0, 1, 2, 5, 6
    };
    array8[7] = new int[] {
        0, 1, 2
    };
    slotFlagsByType = array8;
    BoardPiece.sortMode = 0;
    typeZoneIds = new int[] {
        1, 2, 3, 4, 4, 4, 5, 1, 2, 2, 3
    };
    typeStepIds = new int[] {
        0, 1, 2, 3, 3, 3, 4
    };
    BoardPiece.sqrtHalf = (float)(1.0 / Math.sqrt(2.0));
    BoardPiece.normalWest = new float[] {
        -1.0f, 0.0f, 0.0f
    };
    BoardPiece.normalUpWest = new float[] {
        -BoardPiece.sqrtHalf, 0.0f, BoardPiece.sqrtHalf
    };
    BoardPiece.normalUp = new float[] {
        0.0f, 0.0f, 1.0f
    };
    BoardPiece.normalUpEast = new float[] {
        BoardPiece.sqrtHalf, 0.0f, BoardPiece.sqrtHalf
    };
    BoardPiece.normalEast = new float[] {
        1.0f, 0.0f, 0.0f
    };
    BoardPiece.normalDownEast = new float[] {
        BoardPiece.sqrtHalf, 0.0f, -BoardPiece.sqrtHalf
    };
    BoardPiece.normalDown = new float[] {
        0.0f, 0.0f, -1.0f
    };
    BoardPiece.normalDownWest = new float[] {
        -BoardPiece.sqrtHalf, 0.0f, -BoardPiece.sqrtHalf
    };
    final float[][] array9 = new float[4][];
    array9[0] = BoardPiece.normalUpWest;
    array9[1] = BoardPiece.normalUpEast;
    array9[2] = BoardPiece.normalDownEast;
    array9[3] = BoardPiece.normalDownWest;
    final float[][] array10 = new float[4][];
    array10[0] = BoardPiece.normalWest;
    array10[1] = BoardPiece.normalUp;
    array10[2] = BoardPiece.normalEast;
    array10[3] = BoardPiece.normalDown;
    final float[][] array11 = new float[6][];
    array11[0] = BoardPiece.normalWest;
    array11[1] = BoardPiece.normalUpWest;
    array11[2] = BoardPiece.normalUp;
    array11[3] = BoardPiece.normalEast;
    array11[4] = BoardPiece.normalDown;
    array11[5] = BoardPiece.normalDownWest;
    final float[][] array12 = new float[6][];
    array12[0] = BoardPiece.normalWest;
    array12[1] = BoardPiece.normalUp;
    array12[2] = BoardPiece.normalUpEast;
    array12[3] = BoardPiece.normalEast;
    array12[4] = BoardPiece.normalDownEast;
    array12[5] = BoardPiece.normalDown;
    final float[][] array13 = new float[6][];
    array13[0] = BoardPiece.normalWest;
    array13[1] = BoardPiece.normalUpWest;
    array13[2] = BoardPiece.normalUp;
    array13[3] = BoardPiece.normalUpEast;
    array13[4] = BoardPiece.normalEast;
    array13[5] = BoardPiece.normalDown;
    final float[][] array14 = new float[6][];
    array14[0] = BoardPiece.normalWest;
    array14[1] = BoardPiece.normalUp;
    array14[2] = BoardPiece.normalEast;
    array14[3] = BoardPiece.normalDownEast;
    array14[4] = BoardPiece.normalDown;
    array14[5] = BoardPiece.normalDownWest;
    final float[][] array15 = new float[8][];
    array15[0] = BoardPiece.normalWest;
    array15[1] = BoardPiece.normalUpWest;
    array15[2] = BoardPiece.normalUp;
    array15[3] = BoardPiece.normalUpEast;
    array15[4] = BoardPiece.normalEast;
    array15[5] = BoardPiece.normalDownEast;
    array15[6] = BoardPiece.normalDown;
    array15[7] = BoardPiece.normalDownWest;
    pieceClassIds = new int[] {
        0, 1, 2, 3, 3, 3, 4, 0, 1, 1, 2
    };
    // Message texts registered with SimpleItem, shown by slide and listed by addLabels.
    BoardPiece.outerFlushText = SimpleItem.add("Outer Perimeter Base board must be flush with outer sides of blocks", "Explaination of why user modification is blocked.");
    BoardPiece.centerFixedText = SimpleItem.add("Positioning of center deck board restricted due to symmetry", "Explaination of why user modification is blocked");
    BoardPiece.comparator = new PointOrderComparator();
    final ColorItem[] array16 = new ColorItem[4];
    array16[0] = QuanenorRow.tanColor;
    array16[1] = QuanenorRow.goldColor;
    array16[2] = StringerPanel.woodPaint;
    array16[3] = StringerPanel.darkWoodPaint;
    BoardPiece.sideColorItems = array16;
    // Default RGBA for each side colour item; applyStyleSet compares each item against it and then
    // restores it.
    final int[][] array17 = new int[4][];
    array17[0] = new int[] {
        226, 181, 104, 255
    };
    array17[1] = new int[] {
        198, 174, 97, 255
    };
    array17[2] = new int[] {
        199, 140, 52, 255
    };
    array17[3] = new int[] {
        172, 139, 55, 255
    };
    BoardPiece.sideRgba = array17;
    // Face slots that get tiles when an item differs from its default: the faces 10, 15, 4 and 21,
    // or the x faces 12 and 13.
    final int[][] array18 = new int[4][];
    array18[0] = new int[] {
        10, 15, 4, 21
    };
    array18[1] = new int[] {
        12, 13
    };
    array18[2] = new int[] {
        10, 15, 4, 21
    };
    array18[3] = new int[] {
        12, 13
    };
    BoardPiece.sideSlotIds = array18;
    // Piece types that each side colour item applies to.
    final int[][] array19 = new int[4][];
    array19[0] = new int[] {
        7, 10
    };
    array19[1] = new int[] {
        7, 10
    };
    array19[2] = new int[] {
        8, 9
    };
    array19[3] = new int[] {
        8, 9
    };
    BoardPiece.sideTypeIds = array19;
    final ColorItem[] array20 = new ColorItem[6];
    array20[0] = PalletLayout.tanWoodColor;
    array20[1] = PalletLayout.darkWoodColor;
    array20[2] = PalletLayout.tanWoodColorTwo;
    array20[3] = PalletLayout.darkWoodColorTwo;
    array20[4] = PalletLayout.tanWoodColorThree;
    array20[5] = PalletLayout.tanWoodColorFour;
    BoardPiece.palletColorItems = array20;
    final int[][] array21 = new int[6][];
    array21[0] = new int[] {
        226, 181, 104, 255
    };
    array21[1] = new int[] {
        198, 174, 97, 255
    };
    array21[2] = new int[] {
        226, 181, 104, 255
    };
    array21[3] = new int[] {
        198, 174, 97, 255
    };
    array21[4] = new int[] {
        226, 181, 104, 255
    };
    array21[5] = new int[] {
        198, 174, 97, 255
    };
    BoardPiece.palletRgba = array21;
    final int[][] array22 = new int[6][];
    array22[0] = new int[] {
        10, 15, 4, 21
    };
    array22[1] = new int[] {
        12, 13
    };
    array22[2] = new int[] {
        10, 15, 4, 21
    };
    array22[3] = new int[] {
        12, 13
    };
    array22[4] = new int[] {
        10, 15, 4, 21
    };
    array22[5] = new int[] {
        12, 13
    };
    BoardPiece.palletSlotIds = array22;
    // Piece types that each pallet colour item applies to.
    final int[][] array23 = new int[6][];
    array23[0] = new int[] {
        0, 6, 3, 4, 36
    };
    array23[1] = new int[] {
        0, 6, 3, 4, 36
    };
    array23[2] = new int[] {
        1, 5
    };
    array23[3] = new int[] {
        1, 5
    };
    array23[4] = new int[] {
        2
    };
    array23[5] = new int[] {
        2
    };
    BoardPiece.bottomExtraIds = array23;
}
}

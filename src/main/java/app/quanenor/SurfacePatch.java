/*
 * Holds the geometry of one face of a BoardPiece and draws it. The geometry is either triangles of
 * Point3 (pointStrips) or strips of Edges (strips), where each neighbouring pair of edges in a
 * strip bounds one quad. The constructors build it from three or four points, corner bit masks, a
 * pair of edges, or a 2D profile swept between the piece's y0 and y1. projectToZ, projectToX,
 * extendFront, extendSide and subdivideAt then splice new edges into a strip and return the points
 * they created. toFaces and splitQuad turn strips back into outline edges, and draw and drawStrips
 * render the quads through OpenGL or Java2D, coloured from the piece's items unless rgb and
 * colorMask choose an explicit colour.
 */
package app.quanenor;

import app.activation.MiscUtils;
import app.drarerio.ColorItem;
import com.jogamp.opengl.GL2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

final class SurfacePatch
{
    /**
     * Builds a single-triangle patch, the only constructor that sets pointStrips. Every method
     * that checks pointStrips for null then works on this triangle and leaves the empty strips
     * list alone.
     */
    SurfacePatch(BoardPiece paramBoardPiece, int paramInt1, Point3 paramPoint31, Point3 paramPoint32, Point3 paramPoint33)
    {
        this.config = paramBoardPiece;
        this.faceIndex = paramInt1;

        initMaterials();

        Point3[] arrayOfPoint3 = { paramPoint31, paramPoint32, paramPoint33 };
        this.pointStrips = new ArrayList();
        this.pointStrips.add(arrayOfPoint3);
    }

    /**
     * Once rgb is non-null, draw uses it as the face colour while the piece is not highlighted,
     * either for the whole face or for the strips picked by colorMask.
     */
    final void setRgb(float[] paramArrayOfFloat) {
        this.rgb = MiscUtils.copyArray(paramArrayOfFloat);
    }

    /**
     * Appends to the given list, in order, either the three points of each triangle or whatever
     * addEndpoints adds for each edge of each strip. Triangle patches never reach the edge loop.
     */
    final void collectPoints(ArrayList paramArrayList) {
        if (this.pointStrips != null) {
            Iterator localIterator = this.pointStrips.iterator();
            while (localIterator.hasNext()) {
                Point3[] arrayOfPoint3 = (Point3[]) localIterator.next();
                for (int i = 0; i < arrayOfPoint3.length; i++) {
                    paramArrayList.add(arrayOfPoint3[i]);
                }
            }
            return;
        }
        Iterator localIterator = this.strips.iterator();
        while (localIterator.hasNext()) {
            Edge[] arrayOfEdge = (Edge[]) localIterator.next();
            for (int i = 0; i < arrayOfEdge.length; i++) {
                arrayOfEdge[i].addEndpoints(paramArrayList);
            }
        }
    }

    // Replaces every point by the shared instance held in the piece's sorted point table.
    final void canonicalize() {
        if (this.pointStrips != null) {
            Iterator localIterator = this.pointStrips.iterator();
            while (localIterator.hasNext()) {
                Point3[] arrayOfPoint3 = (Point3[]) localIterator.next();
                for (int i = 0; i < arrayOfPoint3.length; i++) {
                    // The search needs config.vertices to be sorted in the order Point3 compares
                    // by and to hold an equal point. If no equal point is there, binarySearch
                    // returns a negative insertion index and the array access throws.
                    int j = Arrays.binarySearch(this.config.vertices, arrayOfPoint3[i]);
                    arrayOfPoint3[i] = this.config.vertices[j];
                }
            }
            return;
        }
        Iterator localIterator = this.strips.iterator();
        while (localIterator.hasNext()) {
            Edge[] arrayOfEdge = (Edge[]) localIterator.next();
            for (int i = 0; i < arrayOfEdge.length; i++) {
                // Edge patches snap each edge through Edge.snapToGrid rather than looking points
                // up in the vertex table.
                arrayOfEdge[i].snapToGrid();
            }
        }
    }

    /**
     * Sweeps a 2D profile, where profile[i] holds the two coordinates of point i, into edges that
     * run from the piece's y0 to its y1. The BitSet marks the profile points that belong to the
     * slanted back region. Unmarked runs go to strips, which draw with the face normal. Marked
     * runs go to backStrips, with one normal per quad kept in backNormals. A flat step inside a
     * marked run breaks the back strip and is emitted as a two-edge strip in strips.
     */
    SurfacePatch(BoardPiece paramBoardPiece, int paramInt1, double[][] paramArrayOfDouble, BitSet paramBitSet)
    {
        this.config = paramBoardPiece;

        // This constructor always uses face index 10 for its material slot and normal.
        this.faceIndex = 10;
        initMaterials();
        this.backStrips = new ArrayList();
        this.backNormals = new ArrayList();

        // Front run under construction; flushStrip moves it into strips.
        ArrayList localArrayList1 = new ArrayList();

        // Back run under construction; flushStrip moves it into backStrips.
        ArrayList localArrayList2 = new ArrayList();

        // True while the previous profile point was marked in the BitSet, so each branch below
        // knows whether it is entering, staying in or leaving a marked run.
        boolean bool = false;

        for ( int i = 0; i < paramArrayOfDouble.length; i++ ) {

            double d1 = paramArrayOfDouble[i][0];
            double d2 = paramArrayOfDouble[i][1];

            if (bool) {
                // Both points are marked here, so the segment from the previous point to this one
                // is part of the back region unless it is flat.
                if ((bool = paramBitSet.get(i))) {
                    double d3 = d2 - paramArrayOfDouble[(i - 1)][1];
                    // A flat segment (second coordinate unchanged within 1e-9) gets no back quad.
                    // The last back edge and a new edge at this point form a two-edge strip in
                    // strips, and the back run restarts at this point below.
                    if (Math.abs(d3) < 1.0E-09D) {
                        int j = localArrayList2.size() - 1;
                        localArrayList1.add((Edge) localArrayList2.get(j));
                        flushStrip(localArrayList2, this.backStrips);

                        Point3 localPoint3A = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y0);
                        Point3 localPoint3B = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y1);

                        localArrayList1.add(new Edge(paramBoardPiece, localPoint3A, localPoint3B));

                        flushStrip(localArrayList1, this.strips);
                    } else {
                        // normal of the slanted segment between this profile point and the previous one
                        double d4 = paramArrayOfDouble[(i - 1)][0] - d1;
                        // Worked example: previous point (0,0), current (1,1). Then d3 = 1, d4 = 0
                        // - 1 = -1 and d5 = √2, so the normal is (0.707, -0.707, 0).
                        double d5 = Math.sqrt(d3 * d3 + d4 * d4);

                        double[] arrayOfDouble = new double[3];
                        arrayOfDouble[0] = (d3 / d5);
                        arrayOfDouble[1] = (d4 / d5);
                        arrayOfDouble[2] = 0.0D;

                        // One normal is added per slanted segment, and each back run of n edges
                        // holds exactly n-1 slanted segments, because every run starts with a
                        // single edge and no normal. This keeps backNormals in step with the quads
                        // that draw walks through.
                        this.backNormals.add(arrayOfDouble);
                    }

                    Point3 localPoint3C = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y0);
                    Point3 localPoint3D = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y1);
                    localArrayList2.add(new Edge(paramBoardPiece, localPoint3C, localPoint3D));

                } else {
                    // Leaving a marked run closes the back strip. The current point starts a fresh
                    // front run, which was emptied when the run was entered.
                    flushStrip(localArrayList2, this.backStrips);

                    Point3 localPoint3B = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y0);

                    Point3 localPoint3C = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y1);

                    localArrayList1.add(new Edge(paramBoardPiece, localPoint3B, localPoint3C));
                }
            } else {
                Point3 localPoint3B = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y0);
                Point3 localPoint3C = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y1);
                localArrayList1.add(new Edge(paramBoardPiece, localPoint3B, localPoint3C));

                // Entering a marked run: the front run ends at this point and is flushed, and the
                // same position also becomes the first edge of the back run.
                if (bool = paramBitSet.get(i)) {
                    flushStrip(localArrayList1, this.strips);

                    Point3 localPoint3D = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y0);
                    Point3 localPoint3E = new Point3(paramBoardPiece, d1, d2, paramBoardPiece.y1);
                    localArrayList2.add(new Edge(paramBoardPiece, localPoint3D, localPoint3E));
                }
            }
        }
        // Only the front run is flushed after the loop.
        flushStrip(localArrayList1, this.strips);
    }

    /**
     * Turns a profile into vertical edges, each going from height 1.0 to the profile's second
     * coordinate at the profile's first coordinate, all at one depth (y1, or y0 for face 4).
     * Consecutive points form quads.
     */
    SurfacePatch(BoardPiece paramBoardPiece, int paramInt1, double[][] paramArrayOfDouble)
    {
        this.config = paramBoardPiece;
        this.faceIndex = paramInt1;

        initMaterials();

        ArrayList localArrayList = new ArrayList();

        int i = 0;
        int j = paramArrayOfDouble.length;
        int k = 1;
        double localObject = paramBoardPiece.y1;
        // Face 4 walks the profile from its last entry down to the first and uses y0 as the depth,
        // so its quads come out in the opposite order from every other face.
        if (this.faceIndex == 4) {
            k = -1;
            i = paramArrayOfDouble.length - 1;
            j = -1;
            localObject = paramBoardPiece.y0;
        }
        // The sentinel is -Double.MAX_VALUE, so the first point can never match the previous
        // position and never causes an empty flush.
        double d1 = (-1.7976931348623157E+308D);

        while ( i != j ) {
            double d2 = paramArrayOfDouble[i][0];
            double d3 = paramArrayOfDouble[i][1];

            // Two consecutive points at the same position (within 1e-9) mark a vertical step. The
            // current run is closed so no zero-width quad joins them. For example, positions 0,
            // 0.5, 0.5, 1 give the strips [0, 0.5] and [0.5, 1].
            if (Math.abs(d2 - d1) < 1.0E-09D) {
                flushStrip(localArrayList, this.strips);
            }
            Point3 localPoint3A = new Point3(paramBoardPiece, d2, 1.0D, localObject);
            Point3 localPoint3B = new Point3(paramBoardPiece, d2, d3, localObject);

            localArrayList.add(new Edge(paramBoardPiece, localPoint3A, localPoint3B));

            d1 = d2;
            i += k;
        }
        flushStrip(localArrayList, this.strips);
    }

    /**
     * Adds one two-edge strip, which is one quad. The edges run p2→p1 and p4→p3, so both point
     * from the second argument of each pair to the first.
     */
    final void addFace(Point3 paramPoint31, Point3 paramPoint32, Point3 paramPoint33, Point3 paramPoint34) {
        Edge[] arrayOfEdge = new Edge[2];
        arrayOfEdge[0] = new Edge(this.config, paramPoint32, paramPoint31);
        arrayOfEdge[1] = new Edge(this.config, paramPoint34, paramPoint33);

        this.strips.add(arrayOfEdge);
    }

    /**
     * Fills all 26 material slots with the piece's primary item, then overrides slots 12 and 13
     * with the secondary item and slots 4 and 21 with the tertiary item. draw picks the slot by
     * faceIndex.
     */
    private void initMaterials() {
        Color localColor = this.config.edgeColor;
        this.tint = this.config.faceColor;
        Arrays.fill(this.materials, this.config.primaryItem);

        for (int tTcx = 12; tTcx <= 13; tTcx++) {
            this.materials[tTcx] = this.config.secondaryItem;
        }
        int[] arrayOfInt = { 4, 21 };
        for (int i = 0; i < arrayOfInt.length; i++) {
            this.materials[arrayOfInt[i]] = this.config.tertiaryItem;
        }
    }

    /**
     * Builds a patch holding a single quad through addFace.
     */
    SurfacePatch(BoardPiece paramBoardPiece, int paramInt1, Point3 paramPoint31, Point3 paramPoint32, Point3 paramPoint33, Point3 paramPoint34)
    {
        this.config = paramBoardPiece;
        this.faceIndex = paramInt1;

        initMaterials();
        addFace(paramPoint31, paramPoint32, paramPoint33, paramPoint34);
    }

    /**
     * Builds a one-quad patch from two edges made by Edge's double-valued constructor. The flag
     * only decides which of the two edges comes first in the strip.
     */
    SurfacePatch(BoardPiece paramBoardPiece, int paramInt1, double paramDouble1, double paramDouble2, boolean paramBoolean, double[] paramArrayOfDouble)
    {
        this.config = paramBoardPiece;
        this.faceIndex = paramInt1;

        initMaterials();

        Edge localEdgeA = new Edge(paramBoardPiece, paramArrayOfDouble[0], paramDouble2);

        Edge localEdgeB = new Edge(paramBoardPiece, paramDouble1, paramArrayOfDouble[1]);
        Edge[] arrayOfEdge = new Edge[2];
        if (paramBoolean) {
            arrayOfEdge[0] = localEdgeA;
            arrayOfEdge[1] = localEdgeB;
        } else {
            arrayOfEdge[0] = localEdgeB;
            arrayOfEdge[1] = localEdgeA;
        }
        this.strips.add(arrayOfEdge);
    }

    /**
     * Builds one quad from the piece's corner table. paramInt2, paramInt3 and paramInt4 are 4-bit
     * masks for x, y and z, and bits 8, 4, 2 and 1 give corners 0 to 3 in that order.
     */
    SurfacePatch(BoardPiece paramBoardPiece, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        this.config = paramBoardPiece;
        this.faceIndex = paramInt1;

        initMaterials();

        // each of the four bit positions selects, per axis, the low or high corner coordinate
        double[] arrayOfDouble = new double[3];
        Point3[] arrayOfPoint3 = new Point3[4];
        // Example: masks 12, 10 and 0. Bit 8 gives (high, high, low), bit 4 gives (high, low,
        // low), bit 2 gives (low, high, low) and bit 1 gives (low, low, low).
        int i = 8;
        int j = 0;
        int[] arrayOfInt = { paramInt2, paramInt3, paramInt4 };
        while (i > 0) {
            for (int k = 0; k < arrayOfDouble.length; k++) {
                if ((arrayOfInt[k] & i) != 0)
                    arrayOfDouble[k] = paramBoardPiece.corners[k][1];
                else
                    arrayOfDouble[k] = paramBoardPiece.corners[k][0];
            }
            i >>= 1;
            arrayOfPoint3[(j++)] = new Point3(paramBoardPiece, arrayOfDouble);
        }
        // Corners 0–1 and 2–3 become the two edges of the quad, so the masks must put the corners
        // in that pairing.
        Edge[] arrayOfEdge = new Edge[2];
        arrayOfEdge[0] = new Edge(paramBoardPiece, arrayOfPoint3[0], arrayOfPoint3[1]);
        arrayOfEdge[1] = new Edge(paramBoardPiece, arrayOfPoint3[2], arrayOfPoint3[3]);
        this.strips.add(arrayOfEdge);
    }

    /**
     * Moves the collected edges into an array that is appended to the target list, then clears the
     * source list so the caller can reuse it for the next run. An empty source list adds a
     * zero-length strip.
     */
    private static void flushStrip(ArrayList paramArrayList1, ArrayList paramArrayList2) {
        Edge[] arrayOfEdge = new Edge[paramArrayList1.size()];
        paramArrayList1.toArray(arrayOfEdge);
        paramArrayList2.add(arrayOfEdge);
        paramArrayList1.clear();
    }

    /**
     * Returns the x range and the z range covered by all edge endpoints of one strip, in that
     * order.
     */
    private BoundsBox[] edgeBounds(Edge[] paramArrayOfEdge) {
        BoundsBox localBoundsBox1 = new BoundsBox(this.config);
        BoundsBox localBoundsBox2 = new BoundsBox(this.config);

        for (int i = 0; i < paramArrayOfEdge.length; i++) {
            Edge localEdge = paramArrayOfEdge[i];
            localBoundsBox1.extend(localEdge.start.x);
            localBoundsBox1.extend(localEdge.end.x);
            localBoundsBox2.extend(localEdge.start.z);
            localBoundsBox2.extend(localEdge.end.z);
        }
        return new BoundsBox[] { localBoundsBox1, localBoundsBox2 };
    }

    /**
     * Like edgeBounds, but uses the piece's x0..x1 and y0..y1 as the reference sides instead of
     * the strip's own extent, then sorts the endpoints onto those sides with fillBounds.
     */
    private BoundsBox[] offsetBounds(Edge[] paramArrayOfEdge) {
        BoundsBox localBoundsBox1 = new BoundsBox(this.config, this.config.x0, this.config.x1);
        BoundsBox localBoundsBox2 = new BoundsBox(this.config, this.config.y0, this.config.y1);
        return fillBounds(paramArrayOfEdge, localBoundsBox1, localBoundsBox2);
    }

    /**
     * Returns four ranges. [0] and [1] hold the z values of endpoints lying on the low and high x
     * side of the first reference. [2] and [3] hold the x values of endpoints lying on the low and
     * high side of the second reference. Endpoints on no side add nothing, and a corner point adds
     * to two ranges.
     */
    private BoundsBox[] fillBounds(Edge[] paramArrayOfEdge, BoundsBox paramBoundsBox1, BoundsBox paramBoundsBox2) {
        BoundsBox[] arrayOfBoundsBox = new BoundsBox[4];
        for (int i = 0; i < 4; i++) {
            arrayOfBoundsBox[i] = new BoundsBox(this.config);
        }
        for (int i = 0; i < paramArrayOfEdge.length; i++) {
            Edge localEdge = paramArrayOfEdge[i];
            addPointToBounds(paramBoundsBox1, paramBoundsBox2, localEdge.start, arrayOfBoundsBox);
            addPointToBounds(paramBoundsBox1, paramBoundsBox2, localEdge.end, arrayOfBoundsBox);
        }
        return arrayOfBoundsBox;
    }

    /**
     * Extends slot paramInt with the other coordinate when the value matches the reference's low
     * end within 1e-9, or slot paramInt+1 when it matches the high end. The low end is tested
     * first, so a reference of zero width fills only the low slot.
     */
    private static void addToBounds(double paramDouble1, BoundsBox paramBoundsBox, double paramDouble2, int paramInt, BoundsBox[] paramArrayOfBoundsBox) {
        if (Math.abs(paramDouble1 - paramBoundsBox.low) < 1.0E-09D)
            paramArrayOfBoundsBox[paramInt].extend(paramDouble2);
        else if (Math.abs(paramDouble1 - paramBoundsBox.high) < 1.0E-09D)
            paramArrayOfBoundsBox[(paramInt + 1)].extend(paramDouble2);
    }

    private void addPointToBounds(BoundsBox paramBoundsBox1, BoundsBox paramBoundsBox2, Point3 paramPoint3, BoundsBox[] paramArrayOfBoundsBox)
    {
        addToBounds(paramPoint3.x, paramBoundsBox1, paramPoint3.z, 0, paramArrayOfBoundsBox);
        addToBounds(paramPoint3.z, paramBoundsBox2, paramPoint3.x, 2, paramArrayOfBoundsBox);
    }

    /**
     * Returns {index of an edge whose start equals p1, index of an edge whose start equals p2},
     * taking the last match of each. It returns null unless both are found. A start equal to both
     * points counts only for p1.
     */
    private static int[] findStart(Edge[] paramArrayOfEdge, Point3 paramPoint31, Point3 paramPoint32) {
        int[] arrayOfInt = null;
        int i = -1; int j = -1;
        for (int k = 0; k < paramArrayOfEdge.length; k++) {
            Point3 localPoint3 = paramArrayOfEdge[k].start;
            if (!localPoint3.differsFrom(paramPoint31))
                i = k;
            else if (!localPoint3.differsFrom(paramPoint32)) {
                j = k;
            }
        }
        if ((i >= 0) && (j >= 0)) {
            arrayOfInt = new int[2];
            arrayOfInt[0] = i;
            arrayOfInt[1] = j;
        }
        return arrayOfInt;
    }

    /**
     * Same search as findStart, but over edge end points.
     */
    private static int[] findEnd(Edge[] paramArrayOfEdge, Point3 paramPoint31, Point3 paramPoint32) {
        int[] arrayOfInt = null;
        int i = -1; int j = -1;
        for (int k = 0; k < paramArrayOfEdge.length; k++) {
            Point3 localPoint3 = paramArrayOfEdge[k].end;
            if (!localPoint3.differsFrom(paramPoint31))
                i = k;
            else if (!localPoint3.differsFrom(paramPoint32)) {
                j = k;
            }
        }
        if ((i >= 0) && (j >= 0)) {
            arrayOfInt = new int[2];
            arrayOfInt[0] = i;
            arrayOfInt[1] = j;
        }
        return arrayOfInt;
    }

    /**
     * Splices into strip 0 four new edges along z at the x positions of points[1..4], all at
     * points[0].y. Each runs from the strip's existing depth to the target depths {points[0].z,
     * paramDouble, paramDouble, points[0].z}. It returns the four new points on the target side.
     * points needs at least five entries, and points[0] and the last point must both appear among
     * the strip's edge starts or among its edge ends.
     */
    final Point3[] projectToZ(Point3[] paramArrayOfPoint3, double paramDouble)
    {
        SurfacePatch localSurfacePatch = this;
        Edge[] arrayOfEdge1 = (Edge[]) this.strips.get(0);
        boolean bool1 = false;

        // Setting i to the length ends the scan at the first edge that is not aligned.
        for (int i = 0; i < arrayOfEdge1.length; i++) {
            if (!arrayOfEdge1[i].isAligned()) {
                bool1 = true;
                i = arrayOfEdge1.length;
            }
        }
        if (bool1) {
            // If any edge is not aligned, strip 0 is rebuilt as a single outline traced from the
            // piece's x0 and x1 sides and from what lies on its two depth sides. This happens
            // before the insertion search below.
            BoundsBox[] arrayOfBoundsBox = localSurfacePatch.offsetBounds(arrayOfEdge1);

            double d3 = arrayOfEdge1[0].start.y;

            ArrayList localArrayList = new ArrayList();

            BoundsBox localBoundsBox1 = arrayOfBoundsBox[0]; //x-
            BoundsBox localBoundsBox2 = arrayOfBoundsBox[1]; //x+
            BoundsBox localBoundsBox3 = arrayOfBoundsBox[2]; //y-
            BoundsBox localBoundsBox4 = arrayOfBoundsBox[3]; //y+

            // The outline is assembled in a fixed order: the x0 side, then the left end chosen by
            // comparing the low ends of the two depth-side ranges, then the right end chosen by
            // comparing their high ends, then the x1 side. The edges must join in that order.
            localBoundsBox1.addVerticalEdge(localSurfacePatch.config.x0, d3, localArrayList);

            double d1;
            // A difference inside ±1e-9 counts as equal, and then only the first depth side
            // contributes a left edge, when it is not above its limit.
            if ((d1 = localBoundsBox3.lowDelta(localBoundsBox4)) < -1.0E-09D)
            {
                if (!localBoundsBox3.isBeforeStart())
                    localBoundsBox3.addClippedLeftEdge(true, localSurfacePatch.config.x0, localBoundsBox1, localBoundsBox4, d3, localArrayList);
                localBoundsBox4.addLeftEdge(d3, localArrayList);
            }
            else if (1.0E-09D < d1)
            {
                if (!localBoundsBox4.isBeforeStart())
                    localBoundsBox4.addClippedLeftEdge(false, localSurfacePatch.config.x0, localBoundsBox1, localBoundsBox3, d3, localArrayList);
                localBoundsBox3.addLeftEdge(d3, localArrayList);
            }
            else if (!localBoundsBox3.isAboveLimit()) {
                localBoundsBox3.addLeftEdge(d3, localArrayList);
            }

            double d2;
            if ((d2 = localBoundsBox3.highDelta(localBoundsBox4)) < -1.0E-09D)
            {
                localBoundsBox3.addRightEdge(d3, localArrayList);
                if (!localBoundsBox4.isAfterEnd())
                    localBoundsBox4.addClippedRightEdge(false, localSurfacePatch.config.x1, localBoundsBox2, localBoundsBox3, d3, localArrayList);
            }
            else if (1.0E-09D < d2)
            {
                localBoundsBox4.addRightEdge(d3, localArrayList);
                if (!localBoundsBox3.isAfterEnd())
                    localBoundsBox3.addClippedRightEdge(true, localSurfacePatch.config.x1, localBoundsBox2, localBoundsBox4, d3, localArrayList);
            }

            localBoundsBox2.addVerticalEdge(localSurfacePatch.config.x1, d3, localArrayList);

            // The rebuilt outline replaces every strip, so strip 0 is the only one left
            // afterwards.
            localSurfacePatch.strips.clear();
            Edge[] arrayOfEdge3 = new Edge[localArrayList.size()];

            localArrayList.toArray(arrayOfEdge3);
            localSurfacePatch.strips.add(arrayOfEdge3);
        }

        Edge[] arrayOfEdge2 = (Edge[]) this.strips.get(0);

        Point3 localPoint3A = paramArrayOfPoint3[0];
        Point3 localPoint3B = paramArrayOfPoint3[(paramArrayOfPoint3.length - 1)];

        double d4 = localPoint3A.z;
        // The first and last new edges reach back to points[0].z, and the middle two reach
        // paramDouble, which gives the step profile of the inserted cut.
        double[] arrayOfDouble1 = { d4, paramDouble, paramDouble, d4 };

        boolean bool2 = false;
        int[] arrayOfInt;
        // bool2 records that the points matched edge ends, not starts. That flips which end of
        // each new edge is fixed and which one is returned.
        if ((arrayOfInt = findStart(arrayOfEdge2, localPoint3A, localPoint3B)) == null) {
            bool2 = true;
            arrayOfInt = findEnd(arrayOfEdge2, localPoint3A, localPoint3B);
        }
        ArrayList localArrayList = new ArrayList();

        double d5 = localPoint3A.y;

        // m is the gap between the two matched edges. A negative gap means the strip runs the
        // other way, so the indices are swapped and the x values are read from points[4] down to
        // points[1].
        int m = arrayOfInt[1] - arrayOfInt[0];

        double[] arrayOfDouble2 = new double[4];
        int n;
        int i1;
        if (m > 0)
        {
            n = arrayOfInt[0];
            i1 = arrayOfInt[1];
            for (int i2 = 1; i2 < 5; i2++)
                arrayOfDouble2[(i2 - 1)] = paramArrayOfPoint3[i2].x;
        }
        else {
            m = -m;
            n = arrayOfInt[1];
            i1 = arrayOfInt[0];
            int i2 = 0;
            for (int i3 = 4; i3 > 0; i3--)
                arrayOfDouble2[i2++] = paramArrayOfPoint3[i3].x;
        }
        // With edges lying between the two matches, n and i1 are moved toward each other, past
        // edges whose end x is outside the new x values (tolerance 1e-9). The loop direction
        // depends on whether the x values rise or fall.
        if (1 < m)
        {
            if (arrayOfDouble2[0] < arrayOfDouble2[1])
            {
                while (arrayOfEdge2[(n + 1)].end.x + 1.0E-09D < arrayOfDouble2[0])
                    n++;

                while (arrayOfDouble2[3] + 1.0E-09D < arrayOfEdge2[(i1 - 1)].end.x)
                    i1--;
            }
            else
            {
                while (arrayOfDouble2[0] + 1.0E-09D < arrayOfEdge2[(n + 1)].end.x)
                    n++;

                while (arrayOfEdge2[(i1 - 1)].end.x + 1.0E-09D < arrayOfDouble2[0])
                    i1++;
            }

            m = i1 - n;
        }
        // Edges 0..n are kept in front of the insertion and edges i1..end after it, so edges
        // n+1..i1-1 are dropped. Example: matches at 2 and 3 keep edges 0–2, insert four, then
        // keep 3 onward, so the strip grows by four.
        for (int i2 = 0; i2 <= n; i2++)
            localArrayList.add(arrayOfEdge2[i2]);
        Edge localEdge1 = arrayOfEdge2[n];

        Point3[] arrayOfPoint3 = new Point3[4];
        if (bool2) {
            double[] arrayOfDouble3 = new double[4];
            // When the matches are not adjacent, the fixed depths come from the four edges after
            // n, so at least four edges must follow n. With adjacent matches, all four new edges
            // use edge n's depth.
            if (m != 1)
            {
                n++;
                for (int i2 = 0; i2 < 4; i2++)
                    arrayOfDouble3[i2] = arrayOfEdge2[(n + i2)].start.z;
            }
            else {
                Arrays.fill(arrayOfDouble3, localEdge1.start.z);
            }
            // Matched by ends: each new edge runs from the existing depth to the target depth, and
            // its end is returned.
            for (int i2 = 0; i2 < 4; i2++) {
                Edge localEdge2 = makeFaceY(arrayOfDouble2[i2], d5, arrayOfDouble3[i2], arrayOfDouble1[i2]);

                localArrayList.add(localEdge2);
                arrayOfPoint3[i2] = localEdge2.end;
            }
        } else {
            double[] arrayOfDouble3 = new double[4];
            if (m != 1)
            {
                n++;
                for (int i2 = 0; i2 < 4; i2++)
                    arrayOfDouble3[i2] = arrayOfEdge2[(n + i2)].end.z;
            }
            else {
                Arrays.fill(arrayOfDouble3, localEdge1.end.z);
            }
            // Matched by starts: each new edge runs from the target depth to the existing depth,
            // and its start is returned, so in both cases the returned points lie on the target
            // side.
            for (int i2 = 0; i2 < 4; i2++) {
                Edge localEdge2 = makeFaceY(arrayOfDouble2[i2], d5, arrayOfDouble1[i2], arrayOfDouble3[i2]);

                localArrayList.add(localEdge2);
                arrayOfPoint3[i2] = localEdge2.start;
            }
        }
        for (int i2 = i1; i2 < arrayOfEdge2.length; i2++)
            localArrayList.add(arrayOfEdge2[i2]);
        this.strips.clear();
        Edge[] arrayOfEdge3 = new Edge[localArrayList.size()];

        localArrayList.toArray(arrayOfEdge3);
        this.strips.add(arrayOfEdge3);
        return arrayOfPoint3;
    }

    /**
     * Mirror of projectToZ with x and z swapped. It checks edges with isHorizontal, rebuilds the
     * outline from the y0 and y1 depth sides, and inserts four edges along x at the z values of
     * points[1..4], reaching the target x values {points[0].x, paramDouble, paramDouble,
     * points[0].x}.
     */
    final Point3[] projectToX(Point3[] paramArrayOfPoint3, double paramDouble)
    {
        SurfacePatch localSurfacePatch = this;
        Edge[] arrayOfEdge1 = (Edge[]) this.strips.get(0);
        boolean bool1 = false;

        for (int i = 0; (i < arrayOfEdge1.length) && (!bool1); i++) {
            if (!arrayOfEdge1[i].isHorizontal()) {
                bool1 = true;
                i = arrayOfEdge1.length;
            }
        }
        if (bool1) {
            BoundsBox[] arrayOfBoundsBox = localSurfacePatch.offsetBounds(arrayOfEdge1);

            double d3 = arrayOfEdge1[0].start.y;

            ArrayList localArrayList = new ArrayList();

            BoundsBox localBoundsBox1 = arrayOfBoundsBox[0]; //x-
            BoundsBox localBoundsBox2 = arrayOfBoundsBox[1]; //x+
            BoundsBox localBoundsBox3 = arrayOfBoundsBox[2]; //y-
            BoundsBox localBoundsBox4 = arrayOfBoundsBox[3]; //y+

            localBoundsBox3.addHorizontalEdge(d3, localSurfacePatch.config.y0, localArrayList);

            double d1;
            // The two x-side ranges are compared at their low ends. The side whose range starts
            // earlier adds a clipped top edge bounded by y0, and the other side adds a plain top
            // edge.
            if ((d1 = localBoundsBox1.lowDelta(localBoundsBox2)) < -1.0E-09D)
            {
                if (!localBoundsBox1.isBelowLimit())
                    localBoundsBox1.addClippedTopEdge(true, localSurfacePatch.config.y0, localBoundsBox3, localBoundsBox2, d3, localArrayList);
                localBoundsBox2.addTopEdge(d3, localArrayList);
            }
            else if (1.0E-09D < d1)
            {
                if (!localBoundsBox2.isBelowLimit())
                    localBoundsBox2.addClippedTopEdge(false, localSurfacePatch.config.y0, localBoundsBox3, localBoundsBox1, d3, localArrayList);
                localBoundsBox1.addTopEdge(d3, localArrayList);
            }
            else if (!localBoundsBox1.isAboveLimit()) {
                localBoundsBox1.addTopEdge(d3, localArrayList);
            }

            double d2;
            // The high ends are compared the same way, and the clipped bottom edge is bounded by
            // y1.
            if ((d2 = localBoundsBox1.highDelta(localBoundsBox2)) < -1.0E-09D) {
                localBoundsBox1.addBottomEdge(d3, localArrayList);
                if (!localBoundsBox2.isAboveLimit())
                    localBoundsBox2.addClippedBottomEdge(false, localSurfacePatch.config.y1, localBoundsBox4, localBoundsBox1, d3, localArrayList);
            }
            else if (1.0E-09D < d2)
            {
                localBoundsBox2.addBottomEdge(d3, localArrayList);
                if (!localBoundsBox1.isAboveLimit())
                    localBoundsBox1.addClippedBottomEdge(true, localSurfacePatch.config.y1, localBoundsBox4, localBoundsBox2, d3, localArrayList);
            }

            localBoundsBox4.addHorizontalEdge(d3, localSurfacePatch.config.y1, localArrayList);

            localSurfacePatch.strips.clear();
            Edge[] arrayOfEdge3 = new Edge[localArrayList.size()];

            localArrayList.toArray(arrayOfEdge3);
            localSurfacePatch.strips.add(arrayOfEdge3);
        }

        Edge[] arrayOfEdge2 = (Edge[]) this.strips.get(0);

        Point3 localPoint3A = paramArrayOfPoint3[0];
        Point3 localPoint3B = paramArrayOfPoint3[(paramArrayOfPoint3.length - 1)];

        double d4 = localPoint3A.x;
        double[] arrayOfDouble1 = { d4, paramDouble, paramDouble, d4 };

        boolean bool2 = false;
        int[] arrayOfInt;
        // If no pair of edge starts matches, matching falls back to edge ends, as in projectToZ.
        if ((arrayOfInt = findStart(arrayOfEdge2, localPoint3A, localPoint3B)) == null) {
            bool2 = true;
            if ((arrayOfInt = findEnd(arrayOfEdge2, localPoint3A, localPoint3B)) == null) {
                findEnd(arrayOfEdge2, localPoint3A, localPoint3B);
                arrayOfInt = findStart(arrayOfEdge2, localPoint3A, localPoint3B);
            }
        }
        ArrayList localArrayList = new ArrayList();

        double d5 = localPoint3A.y;

        int m = arrayOfInt[1] - arrayOfInt[0];

        double[] arrayOfDouble2 = new double[4];
        int n;
        int i1;
        // A positive gap takes z values from points[1..4]. Otherwise the indices are swapped and
        // the z values are read backwards.
        if (m > 0)
        {
            n = arrayOfInt[0];
            i1 = arrayOfInt[1];
            for (int i2 = 1; i2 < 5; i2++)
                arrayOfDouble2[(i2 - 1)] = paramArrayOfPoint3[i2].z;
        }
        else {
            m = -m;
            n = arrayOfInt[1];
            i1 = arrayOfInt[0];
            int i2 = 0;
            for (int i3 = 4; i3 > 0; i3--)
                arrayOfDouble2[i2++] = paramArrayOfPoint3[i3].z;
        }
        if (1 < m)
        {
            if (arrayOfDouble2[0] < arrayOfDouble2[1])
            {
                while (arrayOfEdge2[(n + 1)].end.z + 1.0E-09D < arrayOfDouble2[0])
                    n++;

                while (arrayOfDouble2[3] + 1.0E-09D < arrayOfEdge2[(i1 - 1)].end.z)
                    i1--;
            }
            else
            {
                while (arrayOfDouble2[0] + 1.0E-09D < arrayOfEdge2[(n + 1)].end.z)
                    n++;

                while (arrayOfEdge2[(i1 - 1)].end.z + 1.0E-09D < arrayOfDouble2[0])
                    i1++;
            }

            m = i1 - n;
        }
        // Edges 0..n stay in front, then four new edges, then edges i1..end. The edges between the
        // two matches are replaced.
        for (int i2 = 0; i2 <= n; i2++)
            localArrayList.add(arrayOfEdge2[i2]);
        Edge localEdge1 = arrayOfEdge2[n];

        Point3[] arrayOfPoint3 = new Point3[4];
        if (bool2) {
            double[] arrayOfDouble3 = new double[4];
            if (m != 1)
            {
                n++;
                System.out.println(n + " & " + arrayOfEdge2.length);
                for (int i2 = 0; i2 < 4; i2++)
                    arrayOfDouble3[i2] = arrayOfEdge2[(n + i2)].start.x;
            }
            else {
                Arrays.fill(arrayOfDouble3, localEdge1.start.x);
            }
            for (int i2 = 0; i2 < 4; i2++) {
                Edge localEdge2 = makeFaceX(arrayOfDouble3[i2], arrayOfDouble1[i2], d5, arrayOfDouble2[i2]);

                localArrayList.add(localEdge2);
                arrayOfPoint3[i2] = localEdge2.end;
            }
        } else {
            double[] arrayOfDouble3 = new double[4];
            if (m != 1)
            {
                n++;
                for (int i2 = 0; i2 < 4; i2++)
                    arrayOfDouble3[i2] = arrayOfEdge2[(n + i2)].end.x;
            }
            else {
                Arrays.fill(arrayOfDouble3, localEdge1.end.x);
            }
            for (int i2 = 0; i2 < 4; i2++) {
                Edge localEdge2 = makeFaceX(arrayOfDouble1[i2], arrayOfDouble3[i2], d5, arrayOfDouble2[i2]);

                localArrayList.add(localEdge2);
                arrayOfPoint3[i2] = localEdge2.start;
            }
        }
        for (int i2 = i1; i2 < arrayOfEdge2.length; i2++) {
            localArrayList.add(arrayOfEdge2[i2]);
        }
        this.strips.clear();
        Edge[] arrayOfEdge3 = new Edge[localArrayList.size()];

        localArrayList.toArray(arrayOfEdge3);
        this.strips.add(arrayOfEdge3);
        return arrayOfPoint3;
    }

    /**
     * Edge along x from paramDouble1 to paramDouble2 at height paramDouble3 and depth
     * paramDouble4.
     */
    private Edge makeFaceX(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
    {
        return new Edge(this.config, new Point3(this.config, paramDouble1, paramDouble3, paramDouble4), new Point3(this.config, paramDouble2, paramDouble3, paramDouble4));
    }

    /**
     * Edge along z from paramDouble3 to paramDouble4 at x paramDouble1 and height paramDouble2.
     */
    private Edge makeFaceY(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
    {
        return new Edge(this.config, new Point3(this.config, paramDouble1, paramDouble2, paramDouble3), new Point3(this.config, paramDouble1, paramDouble2, paramDouble4));
    }

    /**
     * Inserts into strip 0 a notch of four edges going down to height 0 at depth d2, the end depth
     * of the strip's first edge. The outer two start at height 1.0 and the inner two at 0.5,
     * placed at four x values from paramArrayOfDouble, which needs at least four entries. It
     * returns six points: the start of the edge before the notch, the four new starts, and the
     * start of the edge after it.
     */
    final Point3[] extendFront(double[] paramArrayOfDouble)
    {
        Point3[] arrayOfPoint3 = new Point3[6];
        Edge[] arrayOfEdge1 = new Edge[4];

        Edge[] arrayOfEdge2 = (Edge[])this.strips.get(0);
        Edge localEdge1 = arrayOfEdge2[0];

        double d1 = localEdge1.end.x;
        double d2 = localEdge1.end.z;

        int i = 0;
        int j = 0; int k = 1;
        double d3 = paramArrayOfDouble[j];

        // If the strip's first end x is below the first notch x, the strip is taken to run toward
        // higher x, and the notch goes after the edge just before the first end x greater than it.
        // Otherwise the x values are used from the last entry down, and the search looks for the
        // first end x below it. With no match, i stays 0.
        if (d1 < d3) {
            for (int m = 1; m < arrayOfEdge2.length; m++) {
                if (d3 < arrayOfEdge2[m].end.x) {
                    i = m - 1;
                    m = arrayOfEdge2.length;
                }
            }
        } else {
            j = paramArrayOfDouble.length - 1;
            k = -1;
            for (int m = 1; m < arrayOfEdge2.length; m++) {
                if (arrayOfEdge2[m].end.x < d3) {
                    i = m - 1;
                    m = arrayOfEdge2.length;
                }
            }
        }
        // The new strip is four edges longer: edges 0..i, the notch, then edges i+1..end. There
        // must be an edge i+1.
        Edge[] localObject = new Edge[arrayOfEdge2.length + 4];
        System.arraycopy(arrayOfEdge2, 0, localObject, 0, i + 1);

        arrayOfPoint3[0] = arrayOfEdge2[i].start;
        // Example with x values {1,2,3,4} read forward: heights 1.0, 0.5, 0.5, 1.0 at x = 1, 2, 3,
        // 4. Read backwards, x = 4, 3, 2, 1 get the same heights.
        arrayOfEdge1[0] = makeFaceZ(paramArrayOfDouble[j], 1.0D, 0.0D, d2); j += k;
        arrayOfEdge1[1] = makeFaceZ(paramArrayOfDouble[j], 0.5D, 0.0D, d2); j += k;
        arrayOfEdge1[2] = makeFaceZ(paramArrayOfDouble[j], 0.5D, 0.0D, d2);
        arrayOfEdge1[3] = makeFaceZ(paramArrayOfDouble[(j + k)], 1.0D, 0.0D, d2);
        for (int m = 0; m < arrayOfEdge1.length; m++) {
            arrayOfPoint3[(m + 1)] = arrayOfEdge1[m].start;
        }
        arrayOfPoint3[5] = arrayOfEdge2[(i + 1 )].start;
        System.arraycopy(arrayOfEdge1, 0, localObject, i + 1, 4);
        System.arraycopy(arrayOfEdge2, i + 1, localObject, i + 5, arrayOfEdge2.length - i - 1);
        this.strips.clear();
        this.strips.add(localObject);

        return arrayOfPoint3;
    }

    /**
     * Same notch insertion as extendFront, but along z at the strip's x, with edges between height
     * paramDouble and the opposite level 1 - paramDouble (or 0.5 for the inner pair). The six
     * returned points come out sorted by BoardPiece.comparator, not in strip order.
     */
    final Point3[] extendSide(double paramDouble, double[] paramArrayOfDouble)
    {
        Point3[] arrayOfPoint3 = new Point3[6];

        Edge[] arrayOfEdge1 = new Edge[4];

        Edge[] allEdges = (Edge[])this.strips.get(0);

        Edge localEdge1 = allEdges[0];

        double d1 = localEdge1.end.z;
        double d2 = localEdge1.end.x;

        // Exact comparison: the notch edges start at the opposite level when paramDouble equals
        // the first edge's end height, and end there otherwise. Either way the returned points are
        // the ones at the opposite level or at 0.5.
        boolean bool = paramDouble == localEdge1.end.y;
        int i = 0;
        double d3 = paramArrayOfDouble[0];
        int j = 0; int k = 1;

        // The choice of i mirrors extendFront, using end z instead of end x.
        if (d1 < d3) {
            for (int m = 1; m < allEdges.length; m++) {
                if (d3 < allEdges[m].end.z) {
                    i = m - 1;
                    m = allEdges.length;
                }
            }
        } else {
            j = paramArrayOfDouble.length - 1;
            k = -1;
            for (int m = 1; m < allEdges.length; m++) {
                if (allEdges[m].end.z < d3) {
                    i = m - 1;
                    m = allEdges.length;
                }
            }
        }
        if (allEdges[(i + 1)].end.y == 0.5D)
            System.out.println("trouble");
        Edge[] arrayOfEdge2 = new Edge[allEdges.length + 4];

        System.arraycopy(allEdges, 0, arrayOfEdge2, 0, i + 1);
        // Example: paramDouble 0 gives d4 = 1, so the outer edges span heights 1 to 0 and the
        // inner ones 0.5 to 0.
        double d4 = 1.0D - paramDouble;
        if (bool) {
            arrayOfPoint3[0] = allEdges[i].start;
            arrayOfEdge1[0] = makeFaceZ(d2, d4, paramDouble, paramArrayOfDouble[j]); j += k;
            arrayOfEdge1[1] = makeFaceZ(d2, 0.5D, paramDouble, paramArrayOfDouble[j]); j += k;
            arrayOfEdge1[2] = makeFaceZ(d2, 0.5D, paramDouble, paramArrayOfDouble[j]);
            arrayOfEdge1[3] = makeFaceZ(d2, d4, paramDouble, paramArrayOfDouble[(j + k)]);
            for (int m = 0; m < arrayOfEdge1.length; m++)
                arrayOfPoint3[(m + 1)] = arrayOfEdge1[m].start;
            arrayOfPoint3[5] = allEdges[(i + 1)].start;
        } else {
            arrayOfPoint3[0] = allEdges[i].end;
            arrayOfEdge1[0] = makeFaceZ(d2, paramDouble, d4, paramArrayOfDouble[j]); j += k;
            arrayOfEdge1[1] = makeFaceZ(d2, paramDouble, 0.5D, paramArrayOfDouble[j]); j += k;
            arrayOfEdge1[2] = makeFaceZ(d2, paramDouble, 0.5D, paramArrayOfDouble[j]);
            arrayOfEdge1[3] = makeFaceZ(d2, paramDouble, d4, paramArrayOfDouble[(j + k)]);
            for (int m = 0; m < arrayOfEdge1.length; m++)
                arrayOfPoint3[(m + 1)] = arrayOfEdge1[m].end;
            arrayOfPoint3[5] = allEdges[(i + 1)].end;
        }
        System.arraycopy(arrayOfEdge1, 0, arrayOfEdge2, i + 1, 4);

        System.arraycopy(allEdges, i + 1, arrayOfEdge2, i + 5, allEdges.length - i - 1);
        this.strips.clear();
        this.strips.add(arrayOfEdge2);

        Arrays.sort(arrayOfPoint3, BoardPiece.comparator);

        return arrayOfPoint3;
    }

    /**
     * Edge along y from paramDouble2 to paramDouble3 at x paramDouble1 and depth paramDouble4.
     */
    private Edge makeFaceZ(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
    {
        return new Edge(this.config, new Point3(this.config, paramDouble1, paramDouble2, paramDouble4), new Point3(this.config, paramDouble1, paramDouble3, paramDouble4));
    }

    /**
     * Offsets the first edge, in strip order, for which isAt(paramDouble1, paramDouble2) holds:
     * along y by offsets[1] when the flag is set, otherwise along x by offsets[0]. Later matching
     * edges are left alone. Both loops stop after the hit.
     */
    final void applyToHit(boolean paramBoolean, double paramDouble1, double paramDouble2, double[] paramArrayOfDouble) {
        Iterator localIterator = this.strips.iterator();
        boolean bool = true;
        while ((bool) && (localIterator.hasNext())) {
            Edge[] arrayOfEdge = (Edge[])localIterator.next();
            for (int i = 0; i < arrayOfEdge.length; i++) {
                Edge localEdge = arrayOfEdge[i];
                if (localEdge.isAt(paramDouble1, paramDouble2)) {
                    if (paramBoolean)
                        localEdge.offsetY(paramArrayOfDouble[1]);
                    else {
                        localEdge.offsetX(paramArrayOfDouble[0]);
                    }
                    bool = false;
                    i = arrayOfEdge.length;
                }
            }
        }
    }

    /**
     * Adds an edge from the given point to (x, y, z) and returns the new point, but only when
     * paramDouble2 exceeds paramDouble1 by more than 1e-9. Otherwise it returns the point
     * unchanged, so that side of the outline is skipped. Passing 0 and 1 always adds the edge.
     */
    private Point3 advanceTo(double paramDouble1, double paramDouble2, Point3 paramPoint3, double paramDouble3, double paramDouble4, double paramDouble5, ArrayList paramArrayList)
    {
        if (1.0E-09D < paramDouble2 - paramDouble1) {
            Point3 localPoint3 = new Point3(this.config, paramDouble3, paramDouble4, paramDouble5);
            paramArrayList.add(new Edge(this.config, paramPoint3, localPoint3));
            paramPoint3 = localPoint3;
        }
        return paramPoint3;
    }

    /**
     * For each strip, traces a closed outline of its x/z footprint at the height of the strip's
     * first edge and returns all outline edges of all strips together. The outline turns corners
     * with chamfer edges wherever a side's range stops short of the footprint's extent.
     */
    final Edge[] toFaces() {
        ArrayList localArrayList = new ArrayList();

        Iterator localIterator = this.strips.iterator();
        while (localIterator.hasNext()) {
            Edge[] arrayOfEdge1 = (Edge[])localIterator.next();
            BoundsBox[] arrayOfBoundsBox1 = edgeBounds(arrayOfEdge1);

            // localBoundsBox1 is the footprint's x range and localBoundsBox2 its z range. The
            // fillBounds result gives the z ranges on the min-x side (3) and max-x side (4), and
            // the x ranges on the min-z side (5) and max-z side (6).
            BoundsBox localBoundsBox1 = arrayOfBoundsBox1[0];
            BoundsBox localBoundsBox2 = arrayOfBoundsBox1[1];
            BoundsBox[] arrayOfBoundsBox2 = fillBounds(arrayOfEdge1, localBoundsBox1, localBoundsBox2);

            double d1 = arrayOfEdge1[0].start.y;
            BoundsBox localBoundsBox3 = arrayOfBoundsBox2[0];
            BoundsBox localBoundsBox4 = arrayOfBoundsBox2[1];
            BoundsBox localBoundsBox5 = arrayOfBoundsBox2[2];
            BoundsBox localBoundsBox6 = arrayOfBoundsBox2[3];
            // The outline starts at the low x end of the min-z side.
            Point3 localPoint31 = new Point3(this.config, localBoundsBox5.low, d1, localBoundsBox2.low);

            // Min-x side: a chamfer to (minX, box3.low) if that side starts above minZ, then
            // always along it to box3.high.
            Point3 localPoint32 = advanceTo(0.0D, 1.0D, advanceTo(localBoundsBox2.low, localBoundsBox3.low, localPoint31, localBoundsBox1.low, d1, localBoundsBox3.low, localArrayList), localBoundsBox1.low, d1, localBoundsBox3.high, localArrayList);

            // Max-z side: a chamfer to (box6.low, maxZ) if the min-x side stops short of maxZ,
            // then always along it to box6.high.
            Point3 localPoint33 = advanceTo(0.0D, 1.0D, advanceTo(localBoundsBox3.high, localBoundsBox2.high, localPoint32, localBoundsBox6.low, d1, localBoundsBox2.high, localArrayList), localBoundsBox6.high, d1, localBoundsBox2.high, localArrayList);

            // Max-x side: a chamfer down to box4.high if it stops short of maxZ, then always along
            // it to box4.low.
            Point3 localPoint34 = advanceTo(0.0D, 1.0D, advanceTo(localBoundsBox4.high, localBoundsBox2.high, localPoint33, localBoundsBox1.high, d1, localBoundsBox4.high, localArrayList), localBoundsBox1.high, d1, localBoundsBox4.low, localArrayList);

            // The last optional step goes to the high x end of the min-z side, with its depth
            // taken from the piece's y0.
            Point3 localPoint35 = advanceTo(localBoundsBox5.high, localBoundsBox1.high, localPoint34, localBoundsBox5.high, d1, this.config.y0, localArrayList);

            // A closing edge back to the start point completes the loop.
            localArrayList.add(new Edge(this.config, localPoint35, localPoint31));
        }

        Edge[] arrayOfEdge2 = new Edge[localArrayList.size()];

        localArrayList.toArray(arrayOfEdge2);
        return arrayOfEdge2;
    }

    /**
     * Returns rows {position, low, high}, each describing one edge. Row 0 is the moved edge at
     * paramDouble1. When the target and the neighbour lie at the same distance (within 1e-9),
     * there are two rows and the neighbour keeps its own span. Otherwise a third row is added and
     * the nearer of target or neighbour gets a span interpolated by distance.
     */
    private double[][] subdivideTriangle(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4, double paramDouble5, double paramDouble6, double paramDouble7)
    {
        double d1 = Math.abs(paramDouble2 - paramDouble1);
        double d2 = Math.abs(paramDouble3 - paramDouble1);

        double[][] arrayOfDouble1;
        if (Math.abs(d1 - d2) < 1.0E-09D) {
            arrayOfDouble1 = new double[2][3];
            arrayOfDouble1[1][0] = paramDouble3;
            arrayOfDouble1[1][1] = paramDouble4;
            arrayOfDouble1[1][2] = paramDouble7;
        } else {
            arrayOfDouble1 = new double[3][3];
            arrayOfDouble1[2][1] = paramDouble4;
            arrayOfDouble1[2][2] = paramDouble7;
            // Example: base 0, target 2, neighbour 1 (d1 = 2, d2 = 1), with paramDouble5 = 0.5 and
            // paramDouble4 = 0. The neighbour row's low end becomes lerpRatio(0.5, 0, 1, 2) = 0.25
            // at position 1, and the target row follows at 2.
            if (d2 < d1) {
                arrayOfDouble1[1][0] = paramDouble3;
                arrayOfDouble1[1][1] = lerpRatio(paramDouble5, paramDouble4, d2, d1);
                arrayOfDouble1[1][2] = paramDouble7;
                arrayOfDouble1[2][0] = paramDouble2;
            } else {
                arrayOfDouble1[1][0] = paramDouble2;
                arrayOfDouble1[1][1] = paramDouble4;
                arrayOfDouble1[1][2] = lerpRatio(paramDouble6, paramDouble7, d1, d2);

                arrayOfDouble1[2][0] = paramDouble3;
            }
        }
        arrayOfDouble1[0][0] = paramDouble1;
        arrayOfDouble1[0][1] = paramDouble5;
        arrayOfDouble1[0][2] = paramDouble6;
        return arrayOfDouble1;
    }

    /**
     * Rebuilds the first two edges of a strip, or the last two when paramBoolean is set, if the
     * outer edge has an endpoint near (paramDouble1, paramDouble2) in x/z. paramArrayOfDouble
     * gives the new x and z. It returns the replacement edges from subdivideTriangle, or null if
     * neither endpoint is near.
     */
    private Edge[] clipStrip(double paramDouble1, double paramDouble2, double[] paramArrayOfDouble, boolean paramBoolean, Edge[] paramArrayOfEdge)
    {
        Edge[] arrayOfEdge = null;

        // From the tail, i is the last edge and j the one before it, so the strip needs at least
        // two edges.
        int i = 0; int j = 1;
        if (paramBoolean) {
            i = paramArrayOfEdge.length - 1;
            j = i - 1;
        }
        Edge localEdge1 = paramArrayOfEdge[i];
        // The start point matches, so the start side is moved and the rows' low/high values become
        // start/end.
        if (localEdge1.start.isNearXZ(paramDouble1, paramDouble2)) {
            SurfacePatch localSurfacePatch = this;
            Edge localEdge2 = paramArrayOfEdge[i]; Edge localEdge3 = paramArrayOfEdge[j];
            Point3 localPoint31 = localEdge2.start; Point3 localPoint32 = localEdge3.start;
            // A vertical outer edge has the positions of its rows along x and its spans along z.
            // Otherwise positions are z values and spans are x values.
            if (localEdge2.isVertical())
            {
                double[][] arrayOfDouble = localSurfacePatch.subdivideTriangle(localPoint31.x, paramArrayOfDouble[0], localPoint32.x, localPoint31.z, paramArrayOfDouble[1], localEdge2.end.z, localEdge3.end.z);

                arrayOfEdge = new Edge[arrayOfDouble.length];
                for (int k = 0; k < arrayOfEdge.length; k++) {
                    double d = arrayOfDouble[k][0];
                    arrayOfEdge[k] = new Edge(localSurfacePatch.config, new Point3(localSurfacePatch.config, d, localPoint31.y, arrayOfDouble[k][1]), new Point3(localSurfacePatch.config, d, localPoint31.y, arrayOfDouble[k][2]));
                }
            }
            else {
                double[][] arrayOfDouble = localSurfacePatch.subdivideTriangle(localPoint31.z, paramArrayOfDouble[1], localPoint32.z, localPoint31.x, paramArrayOfDouble[0], localEdge2.end.x, localEdge3.end.x);

                arrayOfEdge = new Edge[arrayOfDouble.length];
                for (int k = 0; k < arrayOfEdge.length; k++) {
                    double d = arrayOfDouble[k][0];
                    arrayOfEdge[k] = new Edge(localSurfacePatch.config, new Point3(localSurfacePatch.config, arrayOfDouble[k][1], localPoint31.y, d), new Point3(localSurfacePatch.config, arrayOfDouble[k][2], localPoint31.y, d));
                }
            }

        } else if (localEdge1.end.isNearXZ(paramDouble1, paramDouble2)) {
            // The end point matches instead, so the spans are taken from the start side and each
            // row's high and low are swapped, which keeps the edges pointing the same way as the
            // originals.
            SurfacePatch localSurfacePatch = this;
            Edge localEdge2 = paramArrayOfEdge[i]; Edge localEdge3 = paramArrayOfEdge[j];
            Point3 localPoint31 = localEdge2.end; Point3 localPoint32 = localEdge3.end;
            if (localEdge2.isVertical())
            {
                double[][] arrayOfDouble = localSurfacePatch.subdivideTriangle(localPoint31.x, paramArrayOfDouble[0], localPoint32.x, localPoint31.z, paramArrayOfDouble[1], localEdge2.start.z, localEdge3.start.z);

                arrayOfEdge = new Edge[arrayOfDouble.length];
                for (int k = 0; k < arrayOfEdge.length; k++) {
                    double d = arrayOfDouble[k][0];
                    arrayOfEdge[k] = new Edge(localSurfacePatch.config, new Point3(localSurfacePatch.config, d, localPoint31.y, arrayOfDouble[k][2]), new Point3(localSurfacePatch.config, d, localPoint31.y, arrayOfDouble[k][1]));
                }
            }
            else {
                double[][] arrayOfDouble = localSurfacePatch.subdivideTriangle(localPoint31.z, paramArrayOfDouble[1], localPoint32.z, localPoint31.x, paramArrayOfDouble[0], localEdge2.start.x, localEdge3.start.x);

                arrayOfEdge = new Edge[arrayOfDouble.length];
                for (int k = 0; k < arrayOfEdge.length; k++) {
                    double d = arrayOfDouble[k][0];
                    arrayOfEdge[k] = new Edge(localSurfacePatch.config, new Point3(localSurfacePatch.config, arrayOfDouble[k][2], localPoint31.y, d), new Point3(localSurfacePatch.config, arrayOfDouble[k][1], localPoint31.y, d));
                }
            }
        }

        return arrayOfEdge;
    }

    /**
     * Swaps in one strip at the given index and keeps the order of all the others.
     */
    private void replaceStrip(int paramInt, Edge[] paramArrayOfEdge) {
        Edge[][] arrayOfEdge = new Edge[this.strips.size()][];

        this.strips.toArray(arrayOfEdge);
        arrayOfEdge[paramInt] = paramArrayOfEdge;
        this.strips.clear();
        for (int i = 0; i < arrayOfEdge.length; i++)
            this.strips.add(arrayOfEdge[i]);
    }

    /**
     * Moves the strip corner near (paramDouble1, paramDouble2) to paramArrayOfDouble. It tries the
     * head of every strip first, then the tail of every strip, and changes only the first strip
     * that matches. If nothing matches, no strip changes.
     */
    final void subdivideAt(double paramDouble1, double paramDouble2, double[] paramArrayOfDouble)
    {
        Edge[] localObject1 = null;
        int i = 0;
        while ((localObject1 == null) && (i < this.strips.size())) {
            Edge[] arrayOfEdge1 = (Edge[])this.strips.get(i);
            localObject1 = clipStrip(paramDouble1, paramDouble2, paramArrayOfDouble, false, arrayOfEdge1);
            if (localObject1 != null) {
                // The clipped edges replace the first two edges, so the strip grows by
                // clipped.length - 2.
                Edge[] arrayOfEdge2 = new Edge[localObject1.length + arrayOfEdge1.length - 2];
                System.arraycopy(localObject1, 0, arrayOfEdge2, 0, localObject1.length);
                System.arraycopy(arrayOfEdge1, 2, arrayOfEdge2, localObject1.length, arrayOfEdge1.length - 2);
                replaceStrip(i, arrayOfEdge2);
            }
            i++;
        }
        int j = 0;
        while ((localObject1 == null) && (j < this.strips.size())) {
            Edge[] arrayOfEdge1 = (Edge[])this.strips.get(j);
            localObject1 = clipStrip(paramDouble1, paramDouble2, paramArrayOfDouble, true, arrayOfEdge1);
            if (localObject1 != null) {
                Edge[] arrayOfEdge2 = new Edge[localObject1.length + arrayOfEdge1.length - 2];
                System.arraycopy(arrayOfEdge1, 0, arrayOfEdge2, 0, arrayOfEdge1.length - 2);
                // Tail match: everything except the last two edges is kept, and the clipped edges
                // are written backwards from the end, because clipStrip produced them starting
                // from the last edge and moving inward.
                int k = arrayOfEdge2.length;
                for (int m = 0; m < localObject1.length; m++) {
                    arrayOfEdge2[(--k)] = localObject1[m];
                }
                replaceStrip(j, arrayOfEdge2);
            }
            j++;
        }
    }

    /**
     * Returns paramDouble1 + (paramDouble2 - paramDouble1) · paramDouble3 / paramDouble4. Both
     * calls in subdivideTriangle divide by the larger of two distances that differ by more than
     * 1e-9, so the divisor is always positive.
     */
    private static double lerpRatio(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
    {
        return paramDouble1 + (paramDouble2 - paramDouble1) * paramDouble3 / paramDouble4;
    }

    /**
     * Sets a colour 82.5% as bright, truncating each channel and keeping alpha. Example: red 200
     * becomes (int) 165.0 = 165.
     */
    static void setDarkColor(Color paramColor, Graphics2D paramGraphics2D)
    {
        int i = (int) (0.825D * paramColor.getRed());
        int j = (int) (0.825D * paramColor.getGreen());
        int k = (int) (0.825D * paramColor.getBlue());
        paramGraphics2D.setColor(new Color(i, j, k, paramColor.getAlpha()));
    }

    /**
     * Fills one Java2D polygon per neighbouring edge pair in every strip. An empty list draws
     * nothing, and a strip with one edge adds no polygon.
     */
    static void drawStrips(ArrayList paramArrayList, PixelMapper paramPixelMapper, Graphics2D paramGraphics2D)
    {
        if (paramArrayList.size() > 0) {
            int[] arrayOfInt1 = new int[4];
            int[] arrayOfInt2 = new int[4];

            Edge[] arrayOfEdge1 = (Edge[])paramArrayList.get(0);
            Edge localEdge1 = arrayOfEdge1[0];
            for (int i = 1; i < arrayOfEdge1.length; i++) {
                Edge localEdge2 = arrayOfEdge1[i];
                // writeEndpoints writes the first edge's points from index 0 and returns the next
                // free index. The second edge's points follow in reverse order, so the four points
                // go round the quad instead of crossing over.
                localEdge2.writeEndpointsReversed(paramPixelMapper, localEdge1.writeEndpoints(paramPixelMapper, 0, arrayOfInt1, arrayOfInt2), arrayOfInt1, arrayOfInt2);

                paramGraphics2D.fillPolygon(arrayOfInt1, arrayOfInt2, 4);
                localEdge1 = localEdge2;
            }
            for (int j = 1; j < paramArrayList.size(); j++) {
                Edge[] arrayOfEdge = (Edge[])paramArrayList.get(j);
                Edge localEdge3 = arrayOfEdge[0];
                for (int k = 1; k < arrayOfEdge.length; k++) {
                    Edge localEdge4 = arrayOfEdge[k];
                    localEdge4.writeEndpointsReversed(paramPixelMapper, localEdge3.writeEndpoints(paramPixelMapper, 0, arrayOfInt1, arrayOfInt2), arrayOfInt1, arrayOfInt2);

                    paramGraphics2D.fillPolygon(arrayOfInt1, arrayOfInt2, 4);
                    localEdge3 = localEdge4;
                }
            }
        }
    }

    /**
     * Returns the four sides of the first quad of strip 0: its two edges, plus the edges that join
     * their starts and their ends.
     */
    final Edge[] splitQuad() {
        Edge[] arrayOfEdge = new Edge[4];
        Edge[] arrayOfEdge1 = (Edge[])this.strips.get(0);
        arrayOfEdge[0] = arrayOfEdge1[0];
        arrayOfEdge[1] = arrayOfEdge1[1];
        arrayOfEdge[2] = arrayOfEdge[0].connectStarts(arrayOfEdge[1]);
        arrayOfEdge[3] = arrayOfEdge[0].connectEnds(arrayOfEdge[1]);
        return arrayOfEdge;
    }

    /**
     * Draws the patch in immediate mode. It picks the colour, sets the face normal, then emits
     * triangles or quads, and finally the back quads with their own normals.
     */
    final void draw(double paramDouble1, double paramDouble2, GL2 g2)
    {
        // The explicit colour is used only when rgb is set and the piece is not highlighted.
        boolean bool = (!this.config.highlighted) && (this.rgb != null);

        // bit of colorMask selecting the explicit colour for the current strip
        int i = 0;
        if (bool) {
            // With colorMask 0 the whole face takes rgb. Otherwise colours are chosen per strip
            // inside the quad loop.
            if (this.colorMask == 0) {
                g2.glColor3fv(this.rgb, 0);
            } else {
                i = 1;
                if (this.config.hovered)
                    this.materials[this.faceIndex].applyGl3(g2);
            }
        } else if ((!this.config.highlighted) && (this.config.hovered)) {
            this.materials[this.faceIndex].applyGl3(g2);
        }
        // One normal from BoardPiece.normals, picked by faceIndex, is used for every triangle and
        // front quad.
        g2.glNormal3dv(BoardPiece.normals[this.faceIndex], 0);
        Iterator localIterator;
        if (this.pointStrips != null) {
            localIterator = this.pointStrips.iterator();
            // Mode 4 is GL_TRIANGLES: each three-point array of pointStrips is one triangle.
            g2.glBegin(4);
            while (localIterator.hasNext()) {
                Point3[] arrayOfPoint3 = (Point3[])localIterator.next();
                for (int k = 0; k < arrayOfPoint3.length; k++)
                    arrayOfPoint3[k].drawVertex(paramDouble1, paramDouble2, g2);
            }
            g2.glEnd();
        } else {
            localIterator = this.strips.iterator();
            // Mode 7 is GL_QUADS. Each edge pair gives four vertices: the first edge forward and
            // the second reversed, so they go round the quad.
            g2.glBegin(7);
            while (localIterator.hasNext()) {
                if (i > 0) {
                    if (!this.config.highlighted) {
                        // Strip k takes rgb when bit 1<<k of colorMask is set, otherwise its
                        // material slot.
                        if ((this.colorMask & i) != 0)
                            g2.glColor3fv(this.rgb, 0);
                        else {
                            this.materials[this.faceIndex].applyGl3(g2);
                        }
                        // Doubling i moves to the next bit. After 31 strips it overflows to a
                        // negative value, so later strips keep the colour last set.
                        i += i;
                    }
                }
                Edge[] arrayOfEdge1 = (Edge[])localIterator.next();
                Edge localEdge1 = arrayOfEdge1[0];
                for (int j = 1; j < arrayOfEdge1.length; j++) {
                    Edge localEdge2 = arrayOfEdge1[j];
                    localEdge1.drawForward(paramDouble1, paramDouble2, g2);
                    localEdge2.drawReverse(paramDouble1, paramDouble2, g2);
                    localEdge1 = localEdge2;
                }
            }
            // The material is restored before glEnd so the back quads below draw with it.
            if (!this.config.highlighted) {
                this.materials[this.faceIndex].applyGl3(g2);
            }
            g2.glEnd();

            // Only the profile-and-BitSet constructor creates backStrips.
            if (this.backStrips != null) {
                localIterator = this.backStrips.iterator();
                Iterator localIterator2 = this.backNormals.iterator();
                g2.glBegin(7);
                while (localIterator.hasNext()) {
                    Edge[] arrayOfEdge2 = (Edge[])localIterator.next();
                    Edge localEdge3 = arrayOfEdge2[0];
                    for (int m = 1; m < arrayOfEdge2.length; m++) {
                        // Each quad takes the next stored normal, which relies on backNormals
                        // holding exactly one normal per back quad, in order.
                        g2.glNormal3dv((double[])localIterator2.next(), 0);
                        Edge localEdge4 = arrayOfEdge2[m];
                        localEdge3.drawForward(paramDouble1, paramDouble2, g2);
                        localEdge4.drawReverse(paramDouble1, paramDouble2, g2);
                        localEdge3 = localEdge4;
                    }
                }
                g2.glEnd();
            }
        }
        // After an explicit colour, the face's material is applied again for the drawing that
        // follows.
        if (bool)
            this.materials[this.faceIndex].applyGl3(g2);
    }

    /**
     * Owning piece: it supplies bounds, corners, colour items, flags and the sorted vertex table.
     */
    final BoardPiece config;
    /**
     * Index into materials and into BoardPiece.normals, so it must stay below 26.
     */
    int faceIndex;
    /**
     * One colour item per face index, filled by initMaterials.
     */
    ColorItem[] materials = new ColorItem[26];

    Color tint;
    /**
     * Each element is an Edge[] strip. Many methods work only on strips.get(0), so they need at
     * least one strip.
     */
    ArrayList strips = new ArrayList();

    /**
     * Non-null only for triangle patches, and then the other methods use it instead of strips.
     */
    ArrayList pointStrips = null;

    /**
     * Back-region strips from the profile constructor, each drawn with its own per-quad normals.
     */
    ArrayList backStrips = null;

    /**
     * Normals for the back quads, in drawing order, one per quad.
     */
    private ArrayList backNormals = null;

    float[] rgb = null;

    /**
     * Bit k picks rgb for strip k. Zero means rgb covers the whole face.
     */
    int colorMask = 0;
}

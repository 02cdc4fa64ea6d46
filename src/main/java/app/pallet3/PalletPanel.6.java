package app.pallet3;

import app.activation.MiscUtils;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.SegmentFlags;
import app.quanenor.StringerPanel;
import app.drarerio.HighlightButtonItem;
import app.drarerio.IntItem;
import app.drarerio.Persistable;
import app.frame.RackSettingsPanel;
import app.geometry.ColorPalettePanel;
import app.geometry.Tile;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.pallet2.ElvarexPanel;
import app.pallet2.ElvarexPanel2;
import app.units.FieldListener;
import app.units.LengthUnit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.BitSet;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

// Computes the board pieces of the pallet, their extents, and the elvarex areas drawn for them.
public final class PalletPanel implements ActionListener, Persistable, FieldListener {
   private static SimpleItem titleItem;
   private static SimpleItem hintItem;

   private static SimpleItem touchOnlyItem;

   private static SimpleItem captionItem;

   private static SimpleItem statusItem;

   private static SimpleItem tooltipItem;
   public JCheckBox touchOnly = UiWidgets.createCheckBox(PalletPanel.touchOnlyItem);
   private static String[] selectionValues;
   public JComboBox loadCombo = new JComboBox<>(comboItems);

   public JComboBox modeBox = new JComboBox<>(comboItems);

   private IntItem modeSelector = new IntItem(56400);
   private LengthUnit axisRange = UiWidgets.createDecimalField(PalletPanel.blockHeightLabel, 3.5D);
   private HighlightButtonItem highlightButton = new HighlightButtonItem(5305, editButton);
   public RackSettingsPanel model;
   private UnitLoadPanel controller;

   public final void assemble(boolean active, int mode, BoardPiece[] pieces) {
      ElvarexPanel baseAreas = new ElvarexPanel(true, this.controller, 8, this.controller.settings);
      baseAreas.updateAreas();
      baseAreas.scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

      for(int index = 0; index < pieces.length; ++index) {
         BoardPiece piece;
         if ((piece = pieces[index]).type == 1 || piece.type == 0) {
            piece.buildGeometry(baseAreas);
         }
      }

      ElvarexPanel areas;
      ElvarexPanel2 shapes;
      double[] data;
      BoardPiece piece;
      switch(mode) {
      case 0:
         data = this.getData(active, mode);
         (shapes = new ElvarexPanel2(active, data, this.controller, mode, this.controller.settings)).applyHalfScale(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 4) {
               piece.buildShape(shapes);
            }
         }
         break;
      case 1:
         data = this.getData(active, mode);
         (shapes = new ElvarexPanel2(active, data, this.controller, mode, this.controller.settings)).refreshFasteners();
         shapes.applyHalfScale(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 4) {
               piece.buildShape(shapes);
            }
         }
         break;
      case 2:
         data = this.getData(active, mode);
         (shapes = new ElvarexPanel2(active, data, this.controller, mode, this.controller.settings)).applyHalfScale(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 3) {
               piece.buildShape(shapes);
            }
         }
         break;
      case 3:
         data = this.getData(active, mode);
         (shapes = new ElvarexPanel2(active, data, this.controller, mode, this.controller.settings)).refreshFasteners();
         shapes.applyHalfScale(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 3) {
               piece.buildShape(shapes);
            }
         }
         break;
      case 4:
      case 6:
         areas = new ElvarexPanel(active, this.controller, mode, this.controller.settings);
         areas.updateAreas();
         areas.scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 5 || piece.type == 6) {
               piece.buildGeometry(areas);
            }
         }
         break;
      case 5:
         areas = new ElvarexPanel(active, this.controller, mode, this.controller.settings);
         areas.scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 5 || piece.type == 6) {
               piece.buildGeometry(areas);
            }
         }
      }

   }

   public final BoardPiece[] computeTraces() {
      StringerPanel.stringerModel.layout(this.getHeightSourceB(false));
      StringerPanel.stringerModel.refresh();
      if (this.touchOnly.isSelected()) {
         QuanenorRow.syncClipEnds();
      }

      ArrayList pieceList = new ArrayList<>();
      double halfLength = 0.5D * this.getHeightSource(false);
      double halfWidth = 0.5D * this.getHeightSourceB(false);
      QuanenorRow.currentPallet = this;
      double[] sideOnePositions = QuanenorRow.sideOneModel.getPositions();
      double[] corners = new double[]{-halfLength, -halfLength, halfLength, halfLength};
      boolean[] gaps = null;
      if (this.touchOnly.isSelected()) {
         gaps = SegmentFlags.markGaps(sideOnePositions);
      }

      int baseFlags = 0;
      if (QuanenorRow.sideOneBoxB.isSelected()) {
         baseFlags = 8;
      }

      BoardPiece piece;
      for(int index = 0; index < sideOnePositions.length; index += 2) {
         int flags = baseFlags;
         if (gaps != null) {
            if (gaps[index]) {
               flags |= 512;
            }

            if (gaps[index + 1]) {
               flags |= 2048;
            }
         }

         (piece = new BoardPiece(7, sideOnePositions[index], sideOnePositions[index + 1], -halfWidth, halfWidth, flags, corners, index, sideOnePositions)).setPieceIndex(index / 2);
         pieceList.add(piece);
      }

      double[] cornersCopy = MiscUtils.copyArray(corners);
      this.appendTraces(0, pieceList);
      double[] stringerPositions = StringerPanel.stringerModel.getPositions();
      double[] extent = newExtent();
      double[] notchEdges = null;
      double[] fixed;
      StringerPanel.layoutNotch(fixed = QuanenorRow.fixedPositions());
      if (StringerPanel.isNotched()) {
         BitSet outlineBits;
         double[][] outline = StringerPanel.buildOutline(outlineBits = new BitSet());

         for(int index = 0; index < stringerPositions.length; index += 2) {
            (piece = new BoardPiece(outline, outlineBits, -halfLength + fixed[0], halfLength - fixed[0], stringerPositions[index], stringerPositions[index + 1])).setPieceIndex(index / 2);
            updateExtent(piece, extent);
            pieceList.add(piece);
         }

         notchEdges = StringerPanel.getNotchEdges(halfLength);
      } else {
         int start = pieceList.size();

         for(int index = 0; index < stringerPositions.length; index += 2) {
            (piece = new BoardPiece(8, -halfLength + fixed[0], halfLength - fixed[0], stringerPositions[index], stringerPositions[index + 1])).setPieceIndex(index / 2);
            pieceList.add(piece);
            updateExtent(piece, extent);
         }

         this.appendTraces(start, pieceList);
      }

      StringerPanel.bottomOffset = extent[0];
      StringerPanel.topOffset = extent[1];
      if (!this.isRepairMode()) {
         double low = stringerPositions[0] - QuanenorRow.leftWingLength();
         double high = stringerPositions[stringerPositions.length - 1] + QuanenorRow.rightWingLength();
         if (this.touchOnly.isSelected()) {
            QuanenorRow.sideTwoModel.layout(this.getHeightSource(false));
         } else {
            QuanenorRow.sideTwoModel.layout(this.getHeightSource(false), QuanenorRow.fixedPositions());
         }

         double[] sideTwoPositions = QuanenorRow.sideTwoModel.getPositions();
         if ((gaps == null || gaps.length < sideTwoPositions.length) && 1 < sideTwoPositions.length) {
            gaps = SegmentFlags.markGaps(sideTwoPositions);
         }

         if (QuanenorRow.sideTwoBoxB.isSelected()) {
            baseFlags = 8;
         }

         int start = pieceList.size();

         for(int index = 0; index < sideTwoPositions.length; index += 2) {
            int flags = baseFlags;
            if (gaps[index]) {
               flags |= 256;
            }

            if (gaps[index + 1]) {
               flags |= 1024;
            }

            (piece = new BoardPiece(10, sideTwoPositions[index], sideTwoPositions[index + 1], low, high, flags, cornersCopy, index, sideTwoPositions)).coordsA = notchEdges;
            piece.setPieceIndex(index / 2);
            pieceList.add(piece);
         }

         this.appendTraces(start, pieceList);
      }

      MiscUtils.copyArray(cornersCopy);
      BoardPiece[] pieces = new BoardPiece[pieceList.size()];
      pieceList.toArray(pieces);
      if (this.touchOnly.isSelected()) {
         int rowCount = QuanenorRow.sideOneRows.size();
         int offset = pieces.length - rowCount;

         for(int index = 0; index < rowCount; ++index) {
            pieces[index].linkNeighbor(pieces[offset + index]);
         }
      }

      double halfX = 0.5D * this.getHeightSource(false);
      double halfY = 0.5D * this.getHeightSourceB(false);
      int deckCount = this.isRepairMode() ? 2 : 3;
      BoardPiece[][][] nearest = new BoardPiece[2][2][deckCount];
      BitSet decksSeen = new BitSet();

      // find, for each corner of the pallet, the nearest piece of every deck
      for(int index = 0; index < pieces.length; ++index) {
         BoardPiece current = pieces[index];
         int deck = BoardPiece.deckIndices[current.type];
         decksSeen.set(deck);
         current.pickNearest(0, 0, deck, halfX, halfY, nearest);
         current.pickNearest(1, 0, deck, halfX, halfY, nearest);
         current.pickNearest(0, 1, deck, halfX, halfY, nearest);
         current.pickNearest(1, 1, deck, halfX, halfY, nearest);
      }

      if (deckCount == decksSeen.cardinality()) {
         double[][][][] bounds = new double[2][2][deckCount][];
         double[] lower = new double[2];
         double[] upper = new double[2];

         for(int cornerX = 0; cornerX < 2; ++cornerX) {
            for(int cornerY = 0; cornerY < 2; ++cornerY) {
               for(int deck = 0; deck < deckCount; ++deck) {
                  nearest[cornerX][cornerY][deck].computeBounds(cornerX, cornerY, halfX, halfY, lower, upper);
                  bounds[cornerX][cornerY][deck] = combineBounds(lower, upper);
               }
            }
         }

         double[][][] curves;
         if ((curves = this.selectClamp(false, bounds)) != null) {
            for(int index = 0; index < pieces.length; ++index) {
               pieces[index].applyCurves(curves, halfX, halfY);
            }
         }
      }

      double[][] optionalCurve;
      if ((optionalCurve = this.buildOptionalCurve()) != null) {
         double boardWidth = QuanenorRow.totalBoardWidth();

         for(int index = 0; index < pieces.length; ++index) {
            pieces[index].buildCorners(boardWidth, optionalCurve);
         }
      }

      ColorPalettePanel.applyPalettes(Tile.sharedTiles.getPalette(), pieces);
      return pieces;
   }

   public final String selectedLabel() {
      PalletPanel palletPanel = this;
      JComboBox box = this.highlightButton.isHighlighted() ? this.modeBox : this.loadCombo;
      String label = "";
      int selectedIndex;
      if ((selectedIndex = box.getSelectedIndex()) > 0 && selectedIndex < selectionValues.length) {
         label = selectionValues[selectedIndex];
      }

      return label;
   }

   // {lowest start, highest end}, widened by updateExtent
   private static double[] newExtent() {
      double[] extent;
      return extent = new double[]{Double.MAX_VALUE, -4.9E-324D};
   }

   private static void updateExtent(BoardPiece piece, double[] extent) {
      if (piece.getY0() < extent[0]) {
         extent[0] = piece.getY0();
      }

      if (extent[1] < piece.getY1()) {
         extent[1] = piece.getY1();
      }

   }

   private static double span(double[] positions) {
      return positions[positions.length - 1] - positions[0];
   }

   public final BoardPiece[] renderAll() {
      double[] markers = new double[6];
      PalletPanel palletPanel = this;
      return this.buildSegments(true, this.modeSelector.getValue(), markers);
   }
}

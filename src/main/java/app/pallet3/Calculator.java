package app.pallet3;

import app.activation.MiscUtils;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.drarerio.DoubleListItem;
import app.drarerio.IntItem;
import app.drarerio.IntList;
import app.drarerio.Persistable;
import app.frame.RackSettingsPanel;
import app.i18n.MultilineText;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.pallet2.PalletSelectionPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public final class Calculator implements ActionListener, Persistable, FieldListener {
   private static SimpleItem[] choiceLabels;
   private static SimpleItem titleLabel;
   public static SimpleItem stringerLabel;
   private static SimpleItem spacingLabel;
   private static SimpleItem offsetLabel;
   private static SimpleItem leftLabel;
   private static SimpleItem rightLabel;
   private static SimpleItem centerLabel;
   private static MultilineText noteText;
   public static SimpleItem topLabel;
   public static SimpleItem bottomLabel;
   public static SimpleItem frontLabel;
   public static SimpleItem backLabel;
   public JCheckBox actuatedCheck = UiWidgets.createCheckBox(Calculator.actuatedLabel);
   public JCheckBox checkB = UiWidgets.createCheckBox(Calculator.checkBLabel);
   public JCheckBox checkC = UiWidgets.createCheckBox(Calculator.checkCLabel);
   public JCheckBox checkD = UiWidgets.createCheckBox(Calculator.checkDLabel);
   public JComboBox modeBox = new JComboBox<>(modeNames);
   private IntItem modeSelector = new IntItem(56400);
   private DoubleListItem countSelector = new DoubleListItem(57000);
   public LengthUnit gainSetting = UiWidgets.createLengthField(Calculator.gainLabel, 40.0);
   private LengthUnit axisRange = UiWidgets.createLengthField(Calculator.axisRangeLabel, 3.5);
   public static int activeIndex;
   private DoubleListItem curveA = new DoubleListItem(55500);
   private DoubleListItem curveB = new DoubleListItem(55600);
   private DoubleListItem curveC = new DoubleListItem(57500);
   private DoubleListItem curveD = new DoubleListItem(57600);
   private IntItem countSelector2 = new IntItem(56300, 1);
   private IntList lineFirst = new IntList(56100);
   private IntList lineSecond = new IntList(56200);
   private IntList lineThird = new IntList(56800);
   private IntList lineFourth = new IntList(56900);
   public RackSettingsPanel model;

   private double[][][] collectOutlines() {
      double[][][] outlines = null;
      if (PalletLayout.isOutlineShown()) {
         double[][] columnLines = this.toCenteredLines(this.model.isRawSelected(), this.getColumnBounds(), this.getLength(true));
         double[][] rowLines = this.toCenteredLines(this.model.isRalSelected(), this.getWidthsAndGaps(), this.getWidth(true));
         if (columnLines != null || rowLines != null) {
            if (this.model.isRawSelected()) {
               if (this.model.isRalSelected()) {
                  outlines = new double[2][][];
                  outlines[0] = columnLines;
                  outlines[1] = rowLines;
               } else if (columnLines != null) {
                  outlines = new double[2][][];
                  outlines[0] = columnLines;
               }
            } else if (this.model.isRalSelected() && columnLines == null) {
               outlines = new double[2][][];
               outlines[0] = columnLines;
               outlines[1] = rowLines;
            }
         }
      }

      return outlines;
   }

   // Shifts the positions by half the given size before turning them into lines.
   private double[][] toCenteredLines(boolean selected, double[] positions, double size) {
      double half = size * 0.5D;

      for(int index = 0; index < positions.length; ++index) {
         positions[index] -= half;
      }

      return this.model.buildLines(selected, positions);
   }

   private double[][] cornerLines() {
      double[][] lines = null;
      if (QuanenorRow.isClipCornersSelected()) {
         lines = this.toCenteredLines(this.model.isRawSelected(), StringerPanel.getEdges(), 0.0D);
      }

      return lines;
   }

   private static double[][][] uniformLimits(double[][][][] regions) {
      double[][][] limits = new double[2][2][];

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            double[][] blocks = regions[row][col];
            double minimum = Double.MAX_VALUE;

            for(int index = 0; index < blocks.length; ++index) {
               minimum = Math.min(blocks[index][1], minimum);
            }

            double[] values = new double[blocks.length];
            Arrays.fill(values, minimum);
            limits[row][col] = values;
         }
      }

      return limits;
   }

   private static double[][][] steppedLimits(boolean top, double[][][][] regions) {
      double[][][] limits = new double[2][2][];
      if (top) {
         for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 2; ++col) {
               double[][] blocks = regions[row][col];
               double minimum = Math.min(blocks[0][1], blocks[2][0]);
               minimum = Math.min(blocks[1][1], minimum);
               double headMinimum = Math.min(minimum, blocks[1][1]);
               double[] values = new double[blocks.length];
               values[0] = headMinimum;
               values[1] = headMinimum;
               if (2 < values.length) {
                  double tailMinimum = blocks[2][0];

                  for(int index = 3; index < blocks.length; ++index) {
                     tailMinimum = Math.min(blocks[index][1], tailMinimum);
                  }

                  for(int index = 3; index < blocks.length; ++index) {
                     values[index] = tailMinimum;
                  }
               }

               limits[row][col] = values;
            }
         }

         return limits;
      }

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            double[][] blocks = regions[row][col];
            double minimum = Math.min(blocks[0][1], blocks[1][0]);
            double[] values = new double[blocks.length];
            values[0] = minimum;
            if (1 < blocks.length) {
               values[2] = Math.min(blocks[2][1], blocks[1][0]);
            }

            limits[row][col] = values;
         }
      }

      return limits;
   }

   private static double[][][] headLimits(boolean top, double[][][][] regions) {
      double[][][] limits = new double[2][2][];
      if (top) {
         for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 2; ++col) {
               double[][] blocks = regions[row][col];
               double minimum = Math.min(Math.min(blocks[0][1], blocks[2][0]), blocks[1][1]);
               double[] values = new double[blocks.length];
               values[0] = minimum;
               values[1] = minimum;
               limits[row][col] = values;
            }
         }

         return limits;
      }

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            double[][] blocks = regions[row][col];
            double minimum = Math.min(blocks[0][1], blocks[1][0]);
            double[] values = new double[blocks.length];
            values[0] = minimum;
            limits[row][col] = values;
         }
      }

      return limits;
   }

   private double[][][] limitsFor(boolean top, double[][][][] regions) {
      double[][][] limits = null;
      if (regions != null) {
         int mode = this.getMode(top);
         boolean enabled;
         boolean alternate;
         if (top) {
            enabled = PalletLayout.isTopChecked();
            alternate = PalletLayout.isBottomChecked();
         } else {
            enabled = QuanenorRow.isClipEndsSelected();
            alternate = QuanenorRow.isClipEndsAltSelected();
         }

         if (enabled) {
            if (mode != 0 && !alternate) {
               mode = 1;
            }
         } else {
            mode = 3;
         }

         switch(mode) {
         case 0:
            limits = uniformLimits(regions);
            break;
         case 1:
            limits = headLimits(top, regions);
            break;
         case 2:
            if (alternate) {
               limits = steppedLimits(top, regions);
               break;
            }
            limits = headLimits(top, regions);
            break;
         default:
            break;
         }
      }

      return limits;
   }

   public final double[][][] getCurves(boolean top) {
      double[][][][] regions = null;
      if (top) {
         if (PalletLayout.isTopChecked()) {
            regions = this.stringerBlocks();
         }
      } else if (QuanenorRow.isClipEndsSelected()) {
         regions = this.quanenorBlocks();
      }

      double[][][] limits = null;
      if (regions != null) {
         switch(this.detectMode(top, regions)) {
         case 0:
            limits = uniformLimits(regions);
            break;
         case 1:
            limits = headLimits(top, regions);
            break;
         case 2:
            if (PalletLayout.isBottomChecked()) {
               limits = steppedLimits(top, regions);
               break;
            }
            limits = headLimits(top, regions);
            break;
         default:
            break;
         }
      }

      return limits;
   }

   // 0: no block before the split starts lower than the split block,
   // 1: one does, 2: a block after the split does as well; the lowest level over all regions wins.
   private int detectMode(boolean top, double[][][][] regions) {
      int split = top ? 2 : 1;
      int mode = 2;

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            double[][] blocks = regions[row][col];
            double reference = blocks[split][0];
            boolean lowerBefore = false;

            for(int index = 0; index < split; ++index) {
               lowerBefore |= blocks[index][0] + 0.1D < reference;
            }

            int level = 0;
            if (lowerBefore) {
               level = 1;

               for(int index = split + 1; index < blocks.length; ++index) {
                  if (blocks[index][0] + 0.1D < reference) {
                     level = 2;
                  }
               }
            }

            mode = Math.min(mode, level);
         }
      }

      return mode;
   }

   public final int getMode(boolean top) {
      double[][][][] regions;
      if (top) {
         regions = this.stringerBlocks();

         for(int row = 0; row < regions.length; ++row) {
            double[][][] columns = regions[row];

            for(int col = 0; col < columns.length; ++col) {
               double[][] blocks = columns[col];

               for(int index = 0; index < blocks.length; ++index) {
                  if (blocks[index] == null) {
                     this.stringerBlocks();
                  }
               }
            }
         }
      } else {
         regions = this.quanenorBlocks();
      }

      return this.detectMode(top, regions);
   }

   private double[][][][] quanenorBlocks() {
      int count = this.isRepairMode() ? 2 : 3;
      double[][][][] blocks = new double[2][2][count][];
      double length = this.getLength(false);
      double width = this.getWidth(false);
      double[] boardPositions = QuanenorRow.topBoards.getPositions();
      double[] boardSpan = spanOf(boardPositions);
      double[] fullLength = new double[]{0.0D, length};
      blocks[0][0][0] = toRect(boardSpan, fullLength);
      blocks[0][1][0] = toRect(boardSpan, fullLength);
      double[] mirroredBoards = mirror(width, boardPositions);
      blocks[1][0][0] = toRect(mirroredBoards, fullLength);
      blocks[1][1][0] = toRect(mirroredBoards, fullLength);
      double[] gapRange = QuanenorRow.getGapRange();
      gapRange[1] = width - gapRange[1];
      double[] stringerPositions = StringerPanel.stringers.getPositions();
      double[] stringerSpan = spanOf(stringerPositions);
      blocks[0][0][1] = toRect(gapRange, stringerSpan);
      blocks[0][1][1] = toRect(gapRange, stringerSpan);
      double[] stringerRange = mirror(length, stringerPositions);
      blocks[1][0][1] = toRect(gapRange, stringerRange);
      blocks[1][1][1] = toRect(gapRange, stringerRange);
      if (2 < count) {
         stringerRange[0] = stringerPositions[0] - QuanenorRow.getLeadingOverhang();
         stringerRange[1] = stringerPositions[stringerPositions.length - 1] + QuanenorRow.getTrailingOverhang();
         double[] lowerPositions = QuanenorRow.bottomBoards.getPositions();
         double[] lowerSpan = spanOf(lowerPositions);
         blocks[0][0][2] = toRect(lowerSpan, stringerRange);
         blocks[1][0][2] = toRect(mirror(width, lowerPositions), stringerRange);
         double start = length - stringerRange[0];
         stringerRange[0] = length - stringerRange[1];
         stringerRange[1] = start;
         blocks[0][1][2] = toRect(lowerSpan, stringerRange);
         blocks[1][1][2] = toRect(mirror(width, lowerPositions), stringerRange);
      }

      return blocks;
   }

   private double[][][][] stringerBlocks() {
      double[][][][] blocks = new double[2][2][PalletSelectionPanel.getLevelCount(this.modeSelector.getValue())][];
      double length = this.getLength(true);
      double width = this.getWidth(true);
      double[] curvePositions = this.getCurveAB();
      double[] curveSpan = spanOf(curvePositions);
      double[] fullLength = new double[]{0.0D, length};
      blocks[0][0][0] = toRect(curveSpan, fullLength);
      blocks[0][1][0] = toRect(curveSpan, fullLength);
      double[] mirroredCurve = mirror(width, curvePositions);
      blocks[1][0][0] = toRect(mirroredCurve, fullLength);
      blocks[1][1][0] = toRect(mirroredCurve, fullLength);
      double[] bounds = this.getBounds();
      double[] boundsSpan = spanOf(bounds);
      double[] offsets = PalletLayout.spanOffsets(this.getWidth(true));
      blocks[0][0][1] = toRect(offsets, boundsSpan);
      blocks[1][0][1] = toRect(offsets, boundsSpan);
      double[] mirroredBounds = mirror(length, bounds);
      blocks[0][1][1] = toRect(offsets, mirroredBounds);
      blocks[1][1][1] = toRect(offsets, mirroredBounds);
      double[] rows = this.getWidthsAndGaps();
      double[] columns = this.getColumnBounds();
      double[] rowSpan = spanOf(rows);
      double[] columnSpan = spanOf(columns);
      blocks[0][0][2] = toRect(rowSpan, columnSpan);
      blocks[1][0][2] = toRect(mirror(width, rows), columnSpan);
      double[] mirroredColumns = mirror(length, columns);
      blocks[0][1][2] = toRect(rowSpan, mirroredColumns);
      blocks[1][1][2] = toRect(mirror(width, rows), mirroredColumns);
      switch(this.modeSelector.getValue()) {
      case 0: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], rows, PalletLayout.rightRange);
         rowSpan[0] = rows[0];
         rowSpan[1] = span[0];
         mirroredColumns[0] = columns[0];
         mirroredColumns[1] = columns[columns.length - 1];
         blocks[0][0][3] = toRect(rowSpan, mirroredColumns);
         blocks[0][1][3] = toRect(rowSpan, mirror(length, mirroredColumns));
         rowSpan[1] = width - rowSpan[1] - counts[0];
         rowSpan[0] = width - rows[rows.length - 1];
         blocks[1][0][3] = toRect(rowSpan, mirroredColumns);
         blocks[1][1][3] = toRect(rowSpan, mirror(length, mirroredColumns));
         break;
      }
      case 1: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], columns, PalletLayout.leftRange);
         rowSpan[0] = rows[0];
         rowSpan[1] = rows[rows.length - 1];
         mirroredColumns[0] = columns[0];
         mirroredColumns[1] = span[0];
         blocks[0][0][3] = toRect(rowSpan, mirroredColumns);
         blocks[1][0][3] = toRect(mirror(width, rowSpan), mirroredColumns);
         mirroredColumns[0] = length - columns[columns.length - 1];
         mirroredColumns[1] = length - span[1];
         blocks[0][1][3] = toRect(rowSpan, mirroredColumns);
         blocks[1][1][3] = toRect(mirror(width, rowSpan), mirroredColumns);
         break;
      }
      case 2: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], rows, PalletLayout.rightRange);
         rowSpan[0] = span[0];
         rowSpan[1] = span[1];
         double[] outer = this.getOuterBounds();
         double[] outerSpan = spanOf(outer);
         blocks[0][0][3] = toRect(rowSpan, outerSpan);
         blocks[0][1][3] = toRect(rowSpan, mirror(length, outer));
         rowSpan[1] = width - rowSpan[0];
         rowSpan[0] = rowSpan[1] - counts[0];
         blocks[1][0][3] = toRect(rowSpan, outerSpan);
         blocks[1][1][3] = toRect(rowSpan, mirror(length, outer));
         break;
      }
      case 3: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], columns, PalletLayout.leftRange);
         double[] outer = this.getOuterBounds();
         double[] outerSpan = spanOf(outer);
         mirroredColumns[0] = span[0];
         mirroredColumns[1] = span[1];
         blocks[0][0][3] = toRect(outerSpan, mirroredColumns);
         blocks[1][0][3] = toRect(mirror(width, outer), mirroredColumns);
         mirroredColumns[1] = length - mirroredColumns[0];
         mirroredColumns[0] = mirroredColumns[1] - counts[0];
         blocks[0][1][3] = toRect(outerSpan, mirroredColumns);
         blocks[1][1][3] = toRect(mirror(width, outer), mirroredColumns);
         break;
      }
      case 4: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], rows, PalletLayout.rightRange);
         rowSpan[0] = span[0];
         rowSpan[1] = span[1];
         double[] outer = this.getOuterBounds();
         double[] outerSpan = spanOf(outer);
         blocks[0][0][3] = toRect(rowSpan, outerSpan);
         blocks[0][1][3] = toRect(rowSpan, mirror(length, outer));
         rowSpan[1] = width - rowSpan[0];
         rowSpan[0] = rowSpan[1] - counts[0];
         blocks[1][0][3] = toRect(rowSpan, outerSpan);
         blocks[1][1][3] = toRect(rowSpan, mirror(length, outer));
         double[] secondSpan = centeredSpan(counts[1], columns, PalletLayout.leftRange);
         double[] pairSpan = spanOf(this.getCurveCDPair());
         outerSpan[0] = secondSpan[0];
         outerSpan[1] = secondSpan[1];
         blocks[0][0][4] = toRect(pairSpan, outerSpan);
         blocks[1][0][4] = toRect(mirror(width, pairSpan), outerSpan);
         outerSpan[1] = length - outerSpan[0];
         outerSpan[0] = outerSpan[1] - counts[1];
         blocks[0][1][4] = toRect(pairSpan, outerSpan);
         blocks[1][1][4] = toRect(mirror(width, pairSpan), outerSpan);
         break;
      }
      case 5: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], columns, PalletLayout.leftRange);
         double[] outer = this.getOuterBounds();
         double[] outerSpan = spanOf(outer);
         mirroredColumns[0] = span[0];
         mirroredColumns[1] = span[1];
         blocks[0][0][3] = toRect(outerSpan, mirroredColumns);
         blocks[1][0][3] = toRect(mirror(width, outerSpan), mirroredColumns);
         mirroredColumns[1] = length - mirroredColumns[0];
         mirroredColumns[0] = mirroredColumns[1] - counts[0];
         blocks[0][1][3] = toRect(outerSpan, mirroredColumns);
         blocks[1][1][3] = toRect(mirror(width, outerSpan), mirroredColumns);
         double[] secondSpan = centeredSpan(counts[1], rows, PalletLayout.rightRange);
         outerSpan[0] = secondSpan[0];
         outerSpan[1] = secondSpan[1];
         double[] secondOuter = this.getOuterBounds();
         double[] secondOuterSpan = spanOf(secondOuter);
         blocks[0][0][4] = toRect(outerSpan, secondOuterSpan);
         blocks[0][1][4] = toRect(outerSpan, mirror(length, secondOuter));
         outerSpan[1] = width - outerSpan[0];
         outerSpan[0] = outerSpan[1] - counts[1];
         blocks[1][0][4] = toRect(outerSpan, secondOuterSpan);
         blocks[1][1][4] = toRect(outerSpan, mirror(length, secondOuter));
         break;
      }
      case 6:
         for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 2; ++col) {
               blocks[row][col][3] = MiscUtils.copyArray(blocks[row][col][1]);
               blocks[row][col][4] = MiscUtils.copyArray(blocks[row][col][0]);
            }
         }
         break;
      default:
         break;
      }

      return blocks;
   }

   // A range of the given size centered on the positions, moved back by the offset.
   private static double[] centeredSpan(double size, double[] positions, LengthUnit offset) {
      double[] span = new double[2];
      double extent = positions[positions.length - 1] - positions[0];
      span[0] = positions[0] - 0.5D * (size - extent) - offset.getValue();
      span[1] = span[0] + size;
      return span;
   }

   public final int[] getSizes2() {
      int[] sizes = new int[2];
      this.addSizes(this.getLines(), sizes);
      switch(this.modeSelector.getValue()) {
      case 0:
      case 1:
         sizes[0] += sumArray(this.lineThird.toArray());
         sizes[0] += sumArray(this.lineFourth.toArray());
         break;
      case 2:
      case 3:
         sizes[0] += sumArray(this.lineThird.toArray());
         break;
      case 4:
      case 5:
         this.addSizes(this.getSecondLines(), sizes);
         break;
      case 6:
         sizes[0] <<= 1;
         sizes[1] <<= 1;
         break;
      default:
         break;
      }

      return sizes;
   }

   public final void setMode(int mode) {
      this.modeSelector.setValue(mode);
      if (mode == 6) {
         PalletLayout.upperGuide.setParent(PalletLayout.upperAnchor);
         PalletLayout.lowerGuide.setParent(PalletLayout.lowerAnchor);
      }

   }

   public final int getCount() {
      return this.countSelector2.getValue();
   }

   // The packed array holds groups, each preceded by its length; falls back to a single group
   // when the data is malformed or yields fewer than two groups.
   private static int[][] splitLines(int[] head, int[] packed) {
      ArrayList list = new ArrayList<>();
      int index = 0;

      while(index < packed.length && list.size() < 4) {
         int count = packed[index];
         if (index + count < packed.length) {
            int[] group = new int[count];
            ++index;
            System.arraycopy(packed, index, group, 0, count);
            list.add(group);
            index += count;
            continue;
         }

         index = 1 + packed.length;
      }

      int[][] lines;
      if (index == packed.length && 1 + list.size() >= 3) {
         lines = new int[1 + list.size()][];

         for(int line = 1; line < lines.length; ++line) {
            lines[line] = (int[])list.get(line - 1);
         }
      } else {
         lines = new int[3][];
         lines[1] = packed;
         lines[2] = new int[0];
      }

      lines[0] = head;
      return lines;
   }

   public final int[] getFirstLine() {
      return this.lineFirst.toArray();
   }

   public final int[][] getLines() {
      return splitLines(this.lineSecond.toArray(), this.lineFirst.toArray());
   }

   public final void setLines(int[][] lines) {
      this.lineSecond.fromArray(lines[0]);
      this.lineFirst.fromArray(joinLines(lines));
   }

   // Packs lines 1..n, each preceded by its length.
   private static int[] joinLines(int[][] lines) {
      int total = lines.length - 1;

      for(int line = 1; line < lines.length; ++line) {
         total += lines[line].length;
      }

      int[] packed = new int[total];
      int position = 0;

      for(int line = 1; line < lines.length; ++line) {
         int length = lines[line].length;
         packed[position++] = length;
         System.arraycopy(lines[line], 0, packed, position, length);
         position += length;
      }

      return packed;
   }

   public final int[][] getSecondLines() {
      return splitLines(this.lineFourth.toArray(), this.lineThird.toArray());
   }

   public final void setSecondLines(int[][] lines) {
      this.setFourthLine(lines[0]);
      this.setThirdLine(joinLines(lines));
   }

   public final int[] getSecondLine() {
      return this.lineSecond.toArray();
   }

   public final int[] getThirdLine() {
      return this.lineThird.toArray();
   }

   public final int[] getFourthLine() {
      return this.lineFourth.toArray();
   }

   public final void setThirdLine(int[] values) {
      this.lineThird.fromArray(values);
   }

   public final void setFourthLine(int[] values) {
      this.lineFourth.fromArray(values);
   }

   public final double[] getCurveA() {
      return this.curveA.getValues();
   }

   public final double[] getCurveB() {
      return this.curveB.getValues();
   }

   public final double[] getCurveAB() {
      return MiscUtils.computeBoxEdges(this.curveB.getValues(), this.curveA.getValues());
   }

   public final double[] getCurveCD() {
      double[] edges;
      if (this.modeSelector.getValue() == 6) {
         edges = this.getCurveAB();
      } else {
         edges = MiscUtils.computeBoxEdges(this.curveD.getValues(), this.curveC.getValues());
      }

      return edges;
   }

   public final double[] getCurveC() {
      return this.curveC.getValues();
   }

   public final double[] getCurveD() {
      return this.curveD.getValues();
   }

   public final double[] getCurveCDPair() {
      return MiscUtils.computeBoxEdges(this.curveD.getValues(), this.curveC.getValues());
   }
}

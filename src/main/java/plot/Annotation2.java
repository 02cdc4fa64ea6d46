/*
 * Builds a dimension annotation for one row of a ChartPanel: JLabels showing a caption and a
 * formatted length, plus pixel coordinates that ChartPanel.drawItems uses to draw ticks and a
 * leader line around them. Sides 0 and 3 put one label above or below the row's rectangle. Sides 1
 * and 2 stack one label per caption word, then the value, to its left or right. applyPadding must
 * run before the owner's computeLayout so the label thickness is reserved in the row's margins.
 * position only makes sense once the owner's paintComponent has filled bounds.
 */
package plot;

import java.awt.Dimension;

import javax.swing.JLabel;

import app.units.LengthUnit;

final class Annotation2 {

    private int seriesIndex;
    private int position;
    private int offset;
    private String text;
    String[] lines;
    JLabel[] labels;
    private double inset;
    private double span;
    int startX;
    int endX
            , startY
            , endY;
    /**
     * In placeAbove, midX holds the vertical middle of the label band, and labelTop and labelRight
     * hold the label's left and right x. In placeBeside, midX is the centre column, and labelTop
     * and labelRight bound the vertical gap left for the label stack.
     */
    int midX
            , labelTop
            , labelRight;

    /**
     * Extent across the measured direction: the label height for sides 0 and 3, the widest label
     * width for sides 1 and 2.
     */
    private int thickness;
    private int totalHeight;
    private ChartPanel owner;

    Annotation2(ChartPanel owner, int row, int position, int offset, String caption) {
      this.owner = owner;
      this.lines = null;
      this.inset = 0.0;
      this.totalHeight = 0;
      this.seriesIndex = row;
      this.position = position;
      this.offset = offset;
      // Sides 0 and 3 measure the row's width (values[row][0]); sides 1 and 2 measure its height
      // (values[row][1]).
      if (position != 0 && position != 3) {
        this.span = owner.values[row][1];
        this.createMultiLabels(caption);
        return;
      }
      this.span = owner.values[row][0];
      this.createSingleLabel(caption);
    }

    Annotation2(ChartPanel owner, int row, int position, double inset, int offset, String caption) {
      this.owner = owner;
      this.lines = null;
      this.inset = 0.0;
      this.totalHeight = 0;
      this.seriesIndex = row;
      this.position = position;
      this.offset = offset;
      if (position != 0 && position != 3) {
        this.span = owner.values[row][1];
        // Centres the requested length inside the row: a row height of 48 and a requested 40 give
        // inset 4 and span 44, so the leader runs from 4 to 44 and the label shows 44 - 4 = 40.
        this.inset = 0.5 * (this.span - inset);
        this.span -= this.inset;
        this.createMultiLabels(caption);
        return;
      }
      this.span = owner.values[row][0];
      this.inset = 0.5 * (this.span - inset);
      this.span -= this.inset;
      this.createSingleLabel(caption);
    }

    private void createSingleLabel(String paramString) {
      this.text = paramString;
      this.labels = new JLabel[1];
      this.labels[0] = new JLabel(" " + paramString
                                  + " "
                                  + LengthUnit.formatValue(this.span - this.inset, 0, 3)
                                  + " ");
      this.owner.self.add(this.labels[0]);
      this.thickness = this.labels[0].getPreferredSize().height;
    }

    private void createMultiLabels(String paramString) {
      this.lines = paramString.trim().split("\\s+");
      this.labels = new JLabel[this.lines.length + 1];
      int i = 0;
      this.totalHeight = 0;
      while (i < this.lines.length) {
        this.labels[i] = new JLabel(this.lines[i]);
        Dimension paramDimension = this.labels[i].getPreferredSize();
        this.thickness = Math.max(this.thickness, paramDimension.width);
        this.totalHeight += paramDimension.height;
        this.owner.self.add(this.labels[i]);
        i++;
      }
      this.labels[i] = new JLabel(LengthUnit.formatValue(this.span - this.inset, 0, 3));
      this.owner.self.add(this.labels[i]);
      Dimension dimension = this.labels[i].getPreferredSize();
      this.totalHeight += dimension.height;
      this.thickness = Math.max(this.thickness, dimension.width);
    }

    final void applyPadding() {
      // margins uses the same side numbering as position, and each call adds the thickness again.
      this.owner.margins[this.seriesIndex][this.position] += this.thickness;
    }

    private void placeAbove() {
      JLabel label = this.labels[0];
      this.startX = this.owner.self.scaledLeft(this.seriesIndex, this.inset);
      this.endX = this.owner.self.scaledLeft(this.seriesIndex, this.span);
      this.endY = this.startY + label.getHeight() - 1;
      this.midX = (this.endY + this.startY) / 2;
      this.labelTop = (this.startX + this.endX - label.getWidth()) / 2;
      this.labelRight = this.labelTop + label.getWidth();
    }

    private void placeBeside() {
      this.endX = this.startX + this.thickness - 1;
      this.midX = (this.startX + this.endX) / 2;
      this.startY = this.owner.self.scaledTop(this.seriesIndex, this.inset);
      this.endY = this.owner.self.scaledTop(this.seriesIndex, this.span);
      // Example: startY 100, endY 200 and totalHeight 40 give labelTop 128 and labelRight 171.
      // drawItems stacks the labels from 130 to 170, so the leader stops just short of the text on
      // both ends.
      this.labelTop = (this.startY + this.endY - this.totalHeight - 2) / 2 - 1;
      this.labelRight = this.labelTop + this.totalHeight + 3;
    }

    final void position() {
      // Side 0 sits offset pixels above the row's top edge, side 3 below its bottom, side 1 left
      // of its left edge and side 2 right of its right edge.
      switch (this.position) {
        case 0:
          this.startY = this.owner.bounds[this.seriesIndex][0] - this.offset - 1
                  - this.labels[0].getHeight();
          this.placeAbove();
          return;
        case 1:
          this.startX = this.owner.bounds[this.seriesIndex][1] - this.offset - this.thickness;
          this.placeBeside();
          return;
        case 2:
          this.startX = this.owner.bounds[this.seriesIndex][2] + 1 + this.offset;
          this.placeBeside();
          break;
        case 3:
          this.startY = this.owner.bounds[this.seriesIndex][3] + 1 + this.offset;
          this.placeAbove();
          return;
        default:
          break;
      }
    }

    final void updateText() {
      if (this.lines == null) {
        this.labels[0].setText(" " + this.text
                               + " "
                               + LengthUnit.formatValue(this.span - this.inset, 0, 3)
                               + " ");
        return;
      }
      JLabel paramJLabel = this.labels[this.labels.length - 1];
      paramJLabel.setText(LengthUnit.formatValue(this.span - this.inset, 0, 3));
      this.thickness = Math.max(this.thickness, paramJLabel.getPreferredSize().width);
    }
  }

package app.pallet4;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import app.units.LengthUnit;
import plot.Chart;

/**
 * One range bracket in the table: spans two boundaries with a label.
 */
final class RangeBracket {
  private double length;
  double end;
  double start;
  String text;
  final BridgeDiagram owner;

  /**
   * Create bracket covering given range.
   * 
   * @param startPos start of range
   * @param endPos   end of range
   */
  RangeBracket(final BridgeDiagram diagram, double startPos, double endPos) {
    owner = diagram;
    text = null;
    start = startPos;
    end = endPos;
    length = endPos - startPos;
    // ranges of negligible length get no label
    if (1e-06 < length) {
      text = LengthUnit.formatValue(length, 0, 3);
    }
  }

  /**
   * Compute needed width of label text.
   * 
   * @param labelFont metrics of the font used for the label text
   * @return pixel width
   */
  public final int labelWidth(final FontMetrics labelFont) {
    return BridgeDiagram.rowHeight + labelFont.stringWidth(text);
  }

  /**
   * Draw the bracketed range next to the given position, according to the
   * scaling. The bracket has a tick mark at each end, a line joining them, then
   * the label text. If the given metrics are null, the bracket is drawn to the
   * right of the position with its label to the right. Otherwise it is drawn to
   * the left, with its label to the left.
   * 
   * @param metrics      font metrics of the label; null draws to the right,
   *                     else to the left
   * @param xRight       position (pixels) the ticks start from
   * @param verticalAxis scaling used for the vertical positions
   * @param screen       Graphics2D to use to draw
   * @return pixel y of the label's baseline
   */
  final int drawBracket(final FontMetrics metrics, int xRight, final Chart verticalAxis,
      final Graphics2D screen) {
    int ylow = verticalAxis.yOf(start);
    int yhigh = verticalAxis.yOf(end);
    int ypos = 0;

    if (metrics == null) { // draw to the right of the anchor

      int rightX = xRight + BridgeDiagram.labelOffset; // offset to the right
      // draw 2 ticks
      screen.drawLine(rightX, ylow, rightX + BridgeDiagram.tickLength, ylow);
      screen.drawLine(rightX, yhigh, rightX + BridgeDiagram.tickLength, yhigh);
      rightX += BridgeDiagram.gap; // now draw interconnector line
      screen.drawLine(rightX, ylow, rightX, yhigh);

      rightX += BridgeDiagram.gap; // draw text
      ypos = (yhigh + ylow) / 2 + owner.textHeight / 2;
      screen.drawString(text, rightX, ypos);

    } else { // draw to the left of the anchor

      int leftX = xRight - BridgeDiagram.labelOffset; // offset to the left
      // draw 2 ticks
      screen.drawLine(leftX, ylow, leftX - BridgeDiagram.tickLength, ylow);
      screen.drawLine(leftX, yhigh, leftX - BridgeDiagram.tickLength, yhigh);
      leftX -= BridgeDiagram.gap; // now draw interconnector line
      screen.drawLine(leftX, ylow, leftX, yhigh);

      leftX -= BridgeDiagram.gap; // draw text
      ypos = (yhigh + ylow) / 2 + owner.textHeight / 2;
      leftX -= metrics.stringWidth(text);
      screen.drawString(text, leftX, ypos);
    }

    return ypos;
  }

}

/*
 * Describes a label slot between two consecutive pixel positions, linked to its neighbours as a
 * doubly linked list as each slot is built. The label is the model length between the matching
 * double values, measured with the given FontMetrics and centred between start and end; shiftLeft
 * and shiftRight move it one pixel.
 */
package plot;

import java.awt.FontMetrics;

import app.units.LengthUnit;

public final class TextSlot {

  int start;
  int end;
  private double span;

  int width;
  String label;

  TextSlot previous;
  TextSlot next = null;

  private int slack = 0;
  int labelX;

  public TextSlot(
          TextSlot paramTextSlot,
          int paramInt,
          int[] paramArrayOfInt,
          double[] paramArrayOfDouble,
          int paramInt2,
          FontMetrics paramFontMetrics) {
    this.start = paramArrayOfInt[paramInt];
    this.end = paramArrayOfInt[(paramInt + 1)];
    this.span = (paramArrayOfDouble[(paramInt + 1)] - paramArrayOfDouble[paramInt]);
    this.label = LengthUnit.formatValue(this.span, 0, 3);
    this.width = paramFontMetrics.stringWidth(this.label);
    this.previous = paramTextSlot;
    if (paramTextSlot != null) {
      paramTextSlot.next = this;
    }
    // slack records the label's offset from exact centre, doubled and minus one. Each one-pixel
    // shift changes it by 2. For example, start 10, end 50 and width 21 give labelX 19 and slack
    // -2.
    int sum = this.start + this.end;
    this.labelX = ((sum - this.width) / 2);
    this.slack = (this.width - 1 - sum + 2 * this.labelX);
  }

  final void shiftLeft() {
    this.labelX -= 1;
    this.slack -= 2;
  }

  final void shiftRight() {
    this.labelX += 1;
    this.slack += 2;
  }

  final void inspectNeighbors(int paramInt) {
    if (this.previous == null) {
      int end = this.end;
      int width = this.width;
      return;
    }
    if (this.next == null) {
      int start = this.start;
      int width = this.width;
      return;
    }
    int end = this.end;
    int start = this.start;
    int width = this.width;
  }
}

/*
 * Holds an int as text and counts the Segments it is attached to; compareWithTolerance returns -1,
 * 0 or 1, treating differences within 1e-9 either way as equal.
 */
package plot;

public final class TextRef {

  String text;

  private int count = 0;

  TextRef(int paramInt, double paramDouble) {
    this.text = new StringBuilder().append(paramInt).toString();
  }

  final void attach(Segment paramSegment) {
    paramSegment.label = this;
    this.count += 1;
  }

  public static int compareWithTolerance(double a, double b) {
    int result = 0;
    double diff = a - b;
    if (diff < 0.0) {
      if (diff < -1e-09) {
        result--;
      }
    }
    else if (1e-09 < diff) {
      result++;
    }
    return result;
  }
}

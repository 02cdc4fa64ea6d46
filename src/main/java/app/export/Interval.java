package app.export;

import app.quanenor.BoardPiece;

/** The width and height of a board piece, ordered by width and then by height.  */
final class Interval implements Comparable {
  /** The width and the height.  */
  double width, height;

  /** Interval constructor.
      @param width1 the width.
      @param height1 the height.
   */
  Interval(double width1, double height1) {
    this.width = width1;
    this.height = height1;
  } /* Interval constructor  */

  Interval(BoardPiece piece) {
    width = piece.getX1() - piece.getX0();
    height = piece.getY1() - piece.getY0();
  } /* Interval constructor  */

  /** Compares elements given two intervals as parameters.
      @param interval2 the Interval to be compared with this one.
      @return 0 if the width and height in both intervals are equal; -1 if their width is less
      than the parameter interval, or, if the widths are equal, the height is lower; +1 otherwise.
   */
  @Override
  public final int compareTo(Object interval2) {
    return compareTo((Interval) interval2);
  } /* compareTo method */

  /** Compares elements given two intervals as parameters.
      @param interval2 the Interval to be compared with this one.
      @return 0 if the width and height in both intervals are equal; -1 if their width is less
      than the parameter interval, or, if the widths are equal, the height is lower; +1 otherwise.
   */
  public final int compareTo(Interval interval2) {
    double diff;
    if ((diff = this.width - interval2.width) < 0) {
      return -1;
    } else if (0.0 < diff) {
      return 1;
    } else if ((diff = this.height - interval2.height) < 0) {
      return -1;
    } else if (0.0 < diff) {
      return 1;
    } else {
      return 0;
    }
  } /* compareTo method */
} /* Interval class  */

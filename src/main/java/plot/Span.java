package plot;

import java.util.ArrayList;

import app.units.LengthUnit;

/**
 * The gap between two segments, or between either end and an adjacent segment.
 * Only added to the collection when the gap is positive.
 */
final class Span {

  /**
   * The formatted gap length.
   */
  String label;
  /**
   * The segment before the gap.
   */
  Segment start;
  /**
   * The segment after the gap.
   */
  Segment end;
  private double length;
  private boolean visible;
  final GraphPanel owner;

  private Span(GraphPanel owner, Segment left, Segment right, double width) {
    this.owner = owner;
    start = null;
    end = null;
    double leftEdge = 0D;
    if(left != null) {
      leftEdge = left.start + left.length;
    }
    double rightEdge = width;
    if(right != null) {
      rightEdge = right.start;
    }
    visible = leftEdge < rightEdge;
    if(visible){
      start = left;
      end = right;
      length = rightEdge - leftEdge;
      label = LengthUnit.formatValue(length, 0, 2);
    }
  }

  Span(GraphPanel container, Segment left, Segment right, double width, ArrayList collection) {
    this(container, left, right, width);
    if(visible){
      collection.add(this);
    }
  }

} // END Span class

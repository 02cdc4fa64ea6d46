package app.pallet4;

import java.awt.Graphics2D;
import app.quanenor.BoardPiece;
import plot.SegmentRenderer;
import plot.TextRef;

final class SeriesMarker implements Comparable {
  private SegmentRenderer renderer;
  private BridgeDiagram owner;
  private BoardPiece piece;
  double x;
  double position;
  ValueTag label;

  /**
   * Create new marker.
   *
   * @param aDiagram the diagram this marker belongs to
   * @param aPiece   BoardPiece representing this element
   */
  SeriesMarker(final BridgeDiagram aDiagram, final BoardPiece aPiece) {
    owner = aDiagram;
    piece = aPiece;
    renderer = new SegmentRenderer(aDiagram.height, aPiece);
    // set coordinates of this
    x = aPiece.getY0() + 0.5 * aDiagram.height;
    position = aPiece.heightSpan();
  }

  /**
   * Draw the upper part of this graphic object.
   *
   * @param screen the Graphics2D to draw it
   */
  final void drawUpper(final Graphics2D screen) {
    renderer.paint(true, 4, owner.sideCoords, owner.topScale, screen);
  }

  /**
   * Draw the lower part of this graphic object.
   *
   * @param screen the Graphics2D to draw it
   */
  final void drawLower(final Graphics2D screen) {
    renderer.paint(true, 5, owner.sideCoords, owner.middleScale, screen);
  }

  /**
   * Draw the piece's line in the lip scale.
   *
   * @param screen the Graphics2D to draw it
   */
  final void drawSeriesLine(final Graphics2D screen) {
    piece.drawSelected(false, 3, owner.sideCoords, owner.lipScale, screen);
  }

  /**
   * Draw the piece in the right scale together with its value tag.
   * 
   * @param screen The Graphics2D to draw the panel
   */
  final void drawTagged(final Graphics2D screen) {
    piece.drawSelected(false, 0, owner.sideCoords, owner.rightScale, screen);
    int topY = owner.rightScale.yOf(owner.boundaries[1]);
    int botY = owner.rightScale.yOf(owner.boundaries[2]);
    int rightX = owner.rightScale.xOf(x);
    label.drawBox(topY, botY, rightX, screen);
  }

  /**
   * Markers sort by their position values.
   * 
   * @param obj the marker being compared to
   * @return usual signed integer
   */
  @Override
  public final int compareTo(final Object obj) {
    SeriesMarker other = (SeriesMarker) obj;
    return TextRef.compareWithTolerance(position, other.position);
  }
}

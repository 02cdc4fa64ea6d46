/*
 * Wraps a BoardPiece, caching its height span, a start half paramDouble below its y0, and the
 * stagger-nails checkbox state at construction; paint ignores its flag and forwards to drawPieces
 * with fixed true and false.
 */
package plot;

import java.awt.Graphics2D;

import app.quanenor.BoardPiece;
import app.quanenor.StringerPanel;

public final class SegmentRenderer
{

  double start;
  double size;
  boolean selected;
  private BoardPiece renderer;

  public SegmentRenderer(double paramDouble, BoardPiece paramBoardPiece)
  {
    this.renderer = paramBoardPiece;
    this.size = paramBoardPiece.heightSpan();
    this.start = paramBoardPiece.getY0() + paramDouble * 0.5;
    this.selected = StringerPanel.staggerNailsCheck.isSelected();
  }

  public final void paint(
          boolean flag
          , int rownum
          , double[] array
          , Chart chart
          , Graphics2D g2
  ){
    this.renderer.drawPieces(true, false, rownum, array, chart, g2);
  }
}

/*
 * Turns a projected point into a pixel column, plots it on one row while widening a min/max span,
 * and sorts points left to right by column.
 */
package elvarex;

import java.awt.Graphics;

final class PlotPoint implements Comparable
{
  private int x;

  PlotPoint (NailModel model, double centerX,
             final double[] pt)
  {
    // Adds 0.5 and truncates, so centerX 100 and pt[0] 2.6 give column 103.
    x = (int)(centerX+0.5+ pt[0]);
  }

  final void draw (int y, Graphics g, int[] span)
  {
    g.drawLine(x, y, x, y);
    span[0] = Math.min(x,span[0]);
    span[1] =  Math.max(x,span[1]);
  }

  @Override
  public final int compareTo (Object other)
  {
    final PlotPoint e = (PlotPoint)other;
    final PlotPoint e_prime= this;
    
    // Negative when this point lies left of the other, giving ascending column order.
    return e_prime.x - e.x;
  }
}

package elvarex;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

import app.layout.ScaledFont;
import app.layout2.Content;
import app.layout2.ValueSink;

final class PlotPanel extends JPanel implements Content
{
  private LabelLayout topLabel;
  private LabelLayout secondaryLabel = null;
  private LabelLayout rightLabel;
  private LabelLayout extraLabel;
  private LabelLayout tickLabel;
  private LabelLayout axisLabel;
  private int plotTop;
  private int plotBottom;
  private int baseY;
  private int innerLeft;
  private int innerRight;
  private int endEdge;
  private int plotLeft;
  private int plotRight;
  private int labelX;
  private int ticksEnd;
  private int topBoundY;
  private int secondaryY;
  private int bottomY;
  private int radialLeft;
  private int radialRight;
  private double angleStep;
  private double centerX;
  private double stepX;
  private double stepY;
  private double innerRadius;
  private double halfSpan;
  private double radius;
  private double sweepLimit;
  private int lowerEnd;
  private double stepDelta;
  private double scale = Float.MAX_VALUE;
  private double limit = Float.MAX_VALUE;
  private ValueSink listener = null;
  private int listenerId = 0;
  private double period;
  private Color backgroundColor = new Color(248, 248, 250);
  private int preferredHeight = 0;
  private int fontSize = 0;

  private NailModel model;

  public PlotPanel (NailModel model)
  {
    super();
    this.model = model;
    setPreferredSize(NailCatalog.viewport.getSize());
  }

  @Override
  public final void setMargin (int fontSize)
  {
    this.fontSize = fontSize;
  }

  @Override
  public final void refresh()
  {
    if (topLabel != null)
      topLabel.refresh();
    if (secondaryLabel != null)
      secondaryLabel.refresh();
    if (rightLabel != null)
      rightLabel.refresh();
    if (axisLabel != null)
      axisLabel.refresh();
    if (tickLabel != null)
      tickLabel.refresh();
  }

  @Override
  public final void paintComponent (Graphics g)
  {
    if (0 < fontSize)
      g.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, Font.PLAIN, fontSize));

    // | Width and height of drawing area of this panel.
    int width = getWidth();
    int height = getHeight();

    // | Make background white.
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, width, height);
    // | Make rectangle for graph light gray.
    g.setColor(backgroundColor);
    g.fillRect(plotLeft, plotTop,
                     plotRight - plotLeft,
                     plotBottom - plotTop);
    // | Set current color to black for drawing graph lines.
    g.setColor(Color.BLACK);
    
    // | Draw brackets for the labels that have a text.
    if (axisLabel.text != null)
      LabelLayout.drawRightBracket(plotTop, endEdge, labelX, g);
    if (topLabel.text != null)
      LabelLayout.drawLeftBracket(plotLeft, plotRight, topBoundY,g);
    if (rightLabel.text != null)
      LabelLayout.drawLeftBracket(radialLeft, radialRight, bottomY, g);

    // | Draw graph lines (rectangle for side view).
    LabelLayout.drawHLine(plotLeft, plotRight, plotTop, g);
    LabelLayout.drawVLine(plotTop, plotBottom, plotLeft, g);
    LabelLayout.drawVLine(plotTop, plotBottom, plotRight, g);
    LabelLayout.drawHLine(plotLeft, plotRight, plotBottom, g);
      
    // | Kinds other than 2 and 3: Draw graph lines below the rectangle
    // | together with their labels.
    if (model.kind != 2 && model.kind != 3)
    {
      // | Draw vertical lines below the rectangle.
      LabelLayout.drawVLine(plotBottom, baseY, innerLeft, g);
      LabelLayout.drawVLine(plotBottom, baseY, innerRight, g);
      // | Draw secondary label and its bracket.
      if (secondaryLabel != null &&  secondaryLabel.text != null)
        {
          LabelLayout.drawLeftBracket(innerLeft, innerRight, secondaryY, g);
          secondaryLabel.draw(g);
        }
      // | Draw label for ticks and bracket for ticks.
      if (tickLabel.text != null)
        {
          tickLabel.draw(g);
          LabelLayout
          .drawRightBracket(baseY, lowerEnd, ticksEnd, g);
        }
    }
    
    // | Draw labels.
    topLabel.draw(g);
    rightLabel.draw(g);
    axisLabel.draw(g);

    // | Make plotting surface.

    if (0 < stepX)
    {
      if (secondaryLabel == null)
      {
        // Angle for which point on circle of given radius is computed.
        double a = 0;
        // Precomputed list of points.
        PlotPoint[] points = null;
        // First and last point on the same y-coordinate.
        int[] yPoints = new int[2];
        // Loop variable for looping along y-axis.
        int y;
        
        // | Loop along y-axis down to the lower end.
        for (y = plotBottom + 1; y < lowerEnd; y++)
        {
          // Calculate points on top of diamond.
          points = toPoints(diamondPoints(radius, a));

          // Draw surface for current row except for first and last point.
          drawPoints(points, y, g, yPoints);

          // Angle for current row is increased by angle step if not first row.
          a += angleStep;
        }

        double innerRadius = radius;
        
        // | Loop along y-axis down to the bottom edge.
        for (; y < endEdge; y++)
        {
          // Calculate points on top of diamond.
          points = toPoints(smoothPath(innerRadius,
                            diamondPoints(radius, a)));

          // Draw surface for current row except for first and last point.
          drawPoints(points, y, g, yPoints);

          // Decrease inner radius and increase angle for next row.
          innerRadius -= stepDelta;
          a += angleStep;
        }
        
        // | Draw top of diamond.
        drawSpan(yPoints, y, g);
      }
      else if (model.kind ==  1)
      {
        // Position within the current period.
        double y = 0;
        // Outer radius of the previous row.
        double previous = 0;
        // First and last point on the same y-coordinate.
        int[] v = null;
        // Loop variable for looping along y-axis.
        int x;
        x = baseY;

        // Top loop down to the lower end.
        while (x <= lowerEnd)
          {
            // Variable c is normalized y in interval [0,1].
            double c = y / period;
            // Current outer radius;
            double r = (1 - c) * radius + c * halfSpan;

            // Compute span for current row.
            v = spanAt(r);

            // Radius grows: draw the complete row.
            if (previous < r)
              g.drawLine(v[0], x, v[1], x);
            else
              {
                // Otherwise draw only the end points.
                g.drawLine(v[0], x, v[0], x);
                g.drawLine(v[1], x, v[1], x);
              }
            
            // Next y-coordinate.
            x += 1;

            previous = r;

            // Next normalized position, wrapped into the period.
            y += stepY;

            if (period <= y)
              y -= period;
          }
        
        // Limiting radius, decreased per row.
        double r = radius;

        // Bottom loop down to the bottom edge.
        while (x < endEdge)
          {
            // Variable c is normalized y in interval [0,1].
            double c = y / period;
            // Current outer radius.
            double d = (1 - c) * radius + c * halfSpan;

            if (d <= r)
              {
                if (previous < d)
                  {
                    v = spanAt(d);
                    g.drawLine(v[0], x, v[1], x);
                  }
                else
                  v = drawSpanAt(d, x, g);
              }
            else
              {
                int[] outer = spanAt(r);
                double e = Math.sqrt(d * d - r * r);

                if (d <= previous)
                  {
                    v = drawSpanAt(r, x, g);

                    if (e < r)
                      drawSpanAt(e, x, g);
                  }
                else if (previous < r)
                  {
                    v = outer;
                    g.drawLine(outer[0], x, outer[1], x);
                  }
                else
                  {
                    double f = Math.sqrt(previous * previous - r * r);

                    if (f < r)
                      {
                        int[] w = spanAt(f);

                        v = outer;
                        g.drawLine(outer[0], x, w[0], x);
                        g.drawLine(w[1], x, outer[1], x);
                      }
                  }
              }
            
            previous = d;

            // Next y-coordinate.
            x += 1;

            // Next normalized position, wrapped into the period.
            y += stepY;

            if (period <= y)
              y -= period;
            
            // Decrease radius.
            r -= stepDelta;
          }

        // Draw top of diamond.
        drawSpan(v, x, g);
      }
      else
      {
        // Sum of x-coordinates while drawing straight lines.
        double x = stepX;
        // Accumulated angle.
        double a = 0;
        // Precomputed list of points.
        PlotPoint[] points = null;
        // First and last point on the same y-coordinate.
        int[] xPoints = new int[2];
        // Loop variable for looping along y-axis.
        int y;

        // Number of points for circles.
        int npoints = 2 * model.mode;

        // | Loop along y-axis while the radii widen up to the sweep limit.
        for (y = baseY + 1; x < sweepLimit; y++)
        {
          // Variable c is normalized x in interval [0,1].
          double c = x / sweepLimit;
          // Current inner radius.
          double ri = halfSpan - c * (radius - halfSpan);
          // Current outer radius.
          double ro = halfSpan + c * (radius - halfSpan);

          // Calculate points on circles using of above radii.
          points = toPoints(circlePoints(ri, ro, a, npoints));

          // Draw surface for current row except for first and last point.
          drawPoints(points, y, g, xPoints);
          
          // Angle for current row is increased by angle step if not first row.
          a += angleStep;

          x += stepX;
        }
        
        // | Loop along y-axis down to the lower end.
        for (; y <= lowerEnd; y++)
        {
          // Calculate points on circles using of above radii.
          points = toPoints(circlePoints(innerRadius, radius, a, npoints));

          // Draw surface for current row except for first and last point.
          drawPoints(points, y, g, xPoints);

          // Increase angle for current row.
          a += angleStep;
        }
        
        // Limiting radius for current row.
        double r = radius;

        for (; y <= endEdge; y++)
        {
          // Generate points for circles for surface line.
          points = toPoints(smoothPath(r, circlePoints(innerRadius, radius, a, npoints)));

          // Draw surface for current row except for first and last point.
          drawPoints(points, y, g, xPoints);

          // Decrease limiting radius.
          r -= stepDelta;

          // Increase angle for current row
          a += angleStep;
        }

        // | Draw top of diamond.

        drawSpan(xPoints, y, g);
      }
    }
  }

  // Method to draw the inner part of a span, without its end points.
  private static void drawSpan (int[] yPoints, int y, Graphics g)
  {
    if (1 < yPoints[1] - yPoints[0])
      g.drawLine(yPoints[0]+1, y, yPoints[1]-1, y);
  }

  // Method computing span of surface line.
  private int[] spanAt (double r)
  {
    // Left (smaller x) and right (bigger x) end point for surface line.
    int left = (int) (0.5 + centerX - r);
    int right = (int) (0.5 + centerX + r);

    // Return span.
    return new int[] { left, right };
  }
  
  private int[] drawSpanAt (double r, int x, Graphics g)
  {
    // First and last point on the same y-coordinate.
    int[] yPoints = spanAt(r);
          
    // Draw end points of the span for current radius.
    g.drawLine(yPoints[0], x, yPoints[0], x);
    g.drawLine(yPoints[1], x, yPoints[1], x);

    // Return span.
    return yPoints;
  }
  
  // Draw the points of a row in ascending order and record their
  // smallest and largest x-coordinate in yPoints.
  private static void drawPoints(PlotPoint[] points,
                                 int y,
                                 Graphics g,
                                 int[] yPoints)
  {
    // Sort points in current row in ascending order.
    Arrays.sort(points);

    // Initialize span of interval.
    yPoints[0] = Integer.MAX_VALUE;
    yPoints[1] = - yPoints[0];

    // For each point in current row.
    for (int i = 0; i < points.length; i++)
      {
        // Draw point and compute span of points.
        points[i].draw(y, g, yPoints);
      }
  }
  
  // Passes the edges of the polygon four times through the model,
  // which collects the resulting points for the next pass.
  private double[][] smoothPath (double r, double[][] points)
  {
    for (int k = 0; k <= 3; k++)
      if (0 < points.length)
        {
          ArrayList<double[]> neighborPoints = new ArrayList<>();

          if (0 < points.length)
            {
              double[] p1 = points[points.length-1];
              
              // For each line between adjacent points.
              for (int i = 0; i < points.length; i++)
                {
                  double[] p2 = points[i];

                  // Let the model add points for current pair of points.
                  model.addCrossings(k, r, p1, p2, neighborPoints);
                  
                  p1 = p2;
                }

              points = new double[neighborPoints.size()][];
            }

          neighborPoints.toArray(points);
        }
    
    // Return result.
    return points;
  }

  // Compute npoints points lying alternately on the outer circle with
  // radius ro and the inner circle with radius ri, starting at angle a.
  private static double[][] circlePoints (double ri,
                                          double ro,
                                          double a,
                                          int npoints)
  {
    // | Precompute values to reduce time.
    
    // Angle difference between two consecutive points.
    double deltaAngle = 2 * Math.PI / npoints;
    // Array with the points of both circles.
    double[][] points = new double[npoints][2];

    // | Compute pairs of outer and inner points.
    for (int i = 0; i < npoints; i += 2)
      {
        // Point on outer circle.
        points[i][0] = ro * Math.cos(a);
        points[i][1] = ro * Math.sin(a);

        a += deltaAngle;

        // Point on inner circle.
        points[i + 1][0] = ri * Math.cos(a);
        points[i + 1][1] = ri * Math.sin(a);

        a += deltaAngle;
      }

    // Return array having npoints points.
    return points;
  }

  // Interpolate the y-value at x = q on the straight line passing
  // through r and s.
  private static double interpolate (double q,
                                     double[] r,
                                     double[] s)
  {
    double p = (q - r[0]) / (s[0] - r[0]);

    return (1 - p) * r[1] + p * s[1];
  }

  // Keep the points that do not lie above any polygon edge spanning
  // their x-coordinate and turn them into plot points.
  private PlotPoint[] toPoints (double[][] points)
  {
    // Length of array.
    int n = points.length;

    PlotPoint[] values;

    if (n < 3)
      {
        values = new PlotPoint[n];
        
        for (int i = 0; i < n; i++)
          {
            values[i] = new PlotPoint(model, centerX, points[i]);
          }

        return values;
      }
    
    // List of values.
    ArrayList<double[]> list = new ArrayList<double[]>();

    // For all points.
    for (int a = 0; a < n; a++)
      {
        // Is point a visible?
        boolean visible = true;
        
        // For previous and current neighbor.
        for (int i = n - 1, j = 0;
             visible && j < n;
             i = j, j++)
          {
            // Skip edges touching point a.
            if (i != a && j != a)
              {
                double beta = Float.MAX_VALUE;

                double xa = points[a][0];
                double ya = points[a][1];
                
                if (points[i][0] < xa)
                  {
                    // Interpolate line through i and j to xa.
                    if (xa < points[j][0])
                      beta = interpolate(xa, points[i], points[j]);
                  }
                else if (points[j][0] < xa && xa < points[i][0])
                  {
                    // Interpolate line through j and i to xa.
                    beta = interpolate(xa, points[j], points[i]);
                  }

                // Is point a above the edge?
                if (beta < ya)
                  {
                    visible = false;
                  }
              }
          }

        if (visible)
          list.add(points[a]);
      }

    // Generate values.
    values = new PlotPoint[list.size()];

    for (int i = 0; i < values.length; i++)
      {
        values[i] = new PlotPoint(model, centerX, list.get(i));
      }

    // Return list of values.
    return values;
  }

  /**
   * Method to compute the four corners of a diamond with radius r,
   * starting at angle a.
   */
  private static double[][] diamondPoints (double r, double a)
  {
    // | Angle difference of two consecutive corners.
    double deltaAngle = Math.PI / 2;

    double[][] points = new double[4][2];
    
    for (int m = 0; m < 4; m++)
      {
        // Compute corner on circle.
        points[m][0] = r * Math.cos(a);
        points[m][1] = r * Math.sin(a);

        // Increase angle for current point
        a += deltaAngle;
      }

    // Return points.
    return points;
  }

  @Override
  public final void bindSink (int id, ValueSink listener)
  {
    this.listenerId = id;
    this.listener = listener;
  }

  @Override
  public final void setScale (double d)
  {
    this.limit = d;
  }

  @Override
  public final void paint2 (int w, int h, Graphics g)
  {
    if (0 < fontSize)
      g.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, Font.PLAIN, fontSize));
    
    FontMetrics fm = g.getFontMetrics();

    // Make labels.
    if (model.kind != 2)
      {
        secondaryLabel = new LabelLayout(model.shank, fm);
        secondaryLabel.ascent = fm.getAscent();
        if (secondaryLabel.text == null)
          secondaryLabel.width = 0;
        else
          secondaryLabel.width = fm.stringWidth(secondaryLabel.text);
      }
    topLabel = new LabelLayout(model.ring, fm);
    rightLabel = new LabelLayout(model.diameter, fm);
    extraLabel = new LabelLayout(model.headDiameter, fm);
    if (model.kind != 2 && model.kind != 3)
      tickLabel = new LabelLayout(model.length, fm);
    axisLabel = new LabelLayout(model.fullLength, fm);

    // Scale the labels.
    double shankHeight = secondaryLabel == null
      ? 0.9 * rightLabel.amount
      : secondaryLabel.amount;
    int textHeight = fm.getAscent();
    int[] hInset = new int[] { 1, textHeight, 5, 3, textHeight, 5, 3, 0, 9, 5, textHeight, 1 };

    if (model.kind == 2)
      hInset[4] = hInset[5] = hInset[6] = 0;

    double sh = Math.min(limit, LabelLayout.distributeLabels(h, hInset, new LabelLayout[] {axisLabel}));
              
    int usedSpaceForTickLabel = tickLabel == null ? 0 : tickLabel.width;

    int[] vInset = new int[] { 10, axisLabel.width, 5, 3, 0, 3, 5, usedSpaceForTickLabel, 1 };
    
    sh = Math.min(sh, LabelLayout.distributeLabels(w, vInset, new LabelLayout[] {topLabel}));

    vInset[4] = LabelLayout.scaleBy(sh, topLabel);
    LabelLayout.spreadInto(w, new int[] { 8 }, vInset);
    hInset[7] = LabelLayout.scaleBy(sh, axisLabel);
    LabelLayout.spreadInto(h, new int[] { 0, 11 }, hInset);
          
    int[] columnOffsets = LabelLayout.prefixOffsets(vInset);
    labelX = columnOffsets[2];
    
    int[] rowOffsets = LabelLayout.prefixOffsets(hInset);
    plotTop = rowOffsets[7];
    topLabel.setBaseline(rowOffsets[1]);
    topBoundY = rowOffsets[2];
    if (secondaryLabel != null)
      secondaryLabel.setBaseline(rowOffsets[4]);
    secondaryY = rowOffsets[5];
    plotLeft = columnOffsets[4];
    plotRight = columnOffsets[5];

    // | Compute vertical positions.
    double axisDiameter = topLabel.amount - shankHeight;

    this.scale = sh;
    int dia = LabelLayout.product(sh, axisDiameter * 0.5);
    innerLeft = plotLeft + dia;
    innerRight = plotRight - dia;

    // | Compute bottom position of the rectangle.
    plotBottom = plotTop + dia / 4;
    axisLabel.alignRight(columnOffsets[2]);

    NailModel.selectedIndex = model.count;
    
    double factor = DurabilityStats.thicknessTable[model.count];
    double landLength = rightLabel.amount * factor;
    double maxLength = axisLabel.amount - axisDiameter * 0.25 - landLength;
    if (tickLabel != null && maxLength < tickLabel.amount)
      // Shorten the ticks
      {
        model.length.value = maxLength;
        tickLabel = new LabelLayout(model.length, fm);
      }
    double lowerArmAmount = tickLabel != null ? axisLabel.amount - tickLabel.amount - landLength : 0;
    
    baseY = plotBottom + LabelLayout.product(sh, lowerArmAmount);

    if (model.kind == 1)
      this.period = tickLabel.amount / extraLabel.amount;
    else
      {
    // | Compute angle step for points on circles.
    angleStep = 2 * Math.PI * extraLabel.amount;
    angleStep /= (maxLength - 0.5 * rightLabel.amount) * sh * model.mode;

    double h0 = rightLabel.amount - shankHeight;

    // Length over which the radii widen.
    double maxInsertionDepth = 8 * h0;

    this.sweepLimit = maxInsertionDepth;
      }

    this.stepX = 1 / sh;

    topLabel.centerX(innerLeft, innerRight);
    if (secondaryLabel != null)
      secondaryLabel.centerX(innerLeft, innerRight);
    rightLabel.centerX(innerLeft, innerRight);

    // | Compute center and radii.
    centerX = 0.5 * (innerLeft + innerRight);
    halfSpan = 0.5 * (innerRight - innerLeft);
    radius = 0.5 * (1 + sh * rightLabel.amount);

    // | Compute x position of tick labels.
    ticksEnd = (int) (0.5 + centerX + radius + 2 * 3);
    if (tickLabel != null)
      tickLabel.x = ticksEnd + 5;

    this.innerRadius = 2 * halfSpan - radius;

    // | Height of bottom line of plot.
    endEdge = plotTop + (int) (0.5 + sh * axisLabel.amount);
    
    int normalized_x = LabelLayout.product(sh, landLength);
    lowerEnd = endEdge - normalized_x;

        if (model.kind == 1)
        {
    // Step of the normalized position per row.
    stepY = sh * stepX * axisLabel.amount / (lowerEnd - baseY);
        }
    
    this.stepDelta = DurabilityStats.spacingTable[model.count];

    this.radialLeft = (int) (0.5 + (centerX - radius));
    this.radialRight = (int) (0.5 + (centerX + radius));

    
    // Label for fullLength at right-hand side.
    axisLabel.centerY(plotTop, endEdge);

    if (tickLabel != null)
      tickLabel.centerY(baseY, lowerEnd);

    bottomY = endEdge + 3 - 2;

    // Label below the plot.
    rightLabel.setBaseline(bottomY + 5);

    // Compute preferred height.
    preferredHeight = rowOffsets[rowOffsets.length - 2] + 2;

    if (listener != null)
      listener.setValue(listenerId, sh);
  }

  @Override
  public final int measure (int h, Graphics g)
  {
    // Make labels for elvarex view.

    paint2(getWidth(), h, g);

    // Return the height.
    return preferredHeight;
  }

  @Override
  public final JPanel createPanel()
  {
    return this;
  }
}

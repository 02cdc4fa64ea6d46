/*
 * Computes and paints a side profile spanning pixels extent[0] to extent[1], between a top line
 * and a bottom line. Two notches are cut into its bottom edge, placed symmetrically from the notch
 * location, length and depth that StringerPanel reports, scaled to the span. The constructor does
 * all the geometry once: the notch sides in pillarX, the leg spans in edgeX and, unless the
 * square-notch box is selected, a fillet profile in archHeights with its radius and sweep angle.
 * paintBody fills and outlines the shape, while drawLabelBracket and drawCaption draw dimension
 * marks and place Swing components from the same positions.
 */
package plot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JLabel;

import app.quanenor.StringerPanel;

public final class CurvedBracket
{

  /**
   * Left and right x pixel of the shape.
   */
  private int[] extent = new int[2];
  /**
   * [0] and [1] hold the top y given to the constructor, [2] the bottom y.
   */
  private int[] levels = null;
  private int bottom = 0;
  /**
   * Y where the straight part of each notch side ends; equals bottom when the fillet covers the
   * whole depth, and the notch top for square notches.
   */
  private int bottomLimit = 0;
  private int top = 0;
  /**
   * X of the four notch sides, left to right: the first notch's start and end, then the second
   * notch mirrored about the centre.
   */
  private int[] pillarX = null;
  /**
   * Three start and end pairs of x spans for the legs outside the notches; the end is exclusive in
   * the fills.
   */
  private int[] edgeX = null;
  /**
   * Y of the fillet at each pixel step sideways from its top point, from the notch top at index 0
   * to bottomLimit at the last index; null for square notches.
   */
  private int[] archHeights = null;
  /**
   * Sweep of each fillet arc in degrees; stays 90 when the fillet is a full quarter circle.
   */
  private double angle = 90.0;
  /**
   * Horizontal pixel reach of each fillet.
   */
  private int arcRadius;
  private double radius;

  public final int getTop() { return top; }

  public final int[] getPillars() { return pillarX; }

  /**
   * Parameters are the top y, the left x, the right x and the bottom y.
   */
  public CurvedBracket(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.extent[0] = paramInt2;
    this.extent[1] = paramInt3;
    final int span = paramInt3 - paramInt2;
    this.levels = new int[3];
    this.levels[0] = paramInt1;
    this.levels[1] = paramInt1;
    this.bottom = paramInt4;
    this.levels[2] = this.bottom;
    this.pillarX = new int[4];
    // pixels per unit of pallet width
    double scale = span / StringerPanel.getPalletWidth();
    double notchLocation = StringerPanel.getNotchLocation();
    // E.g. a span of 200 over a width of 40 gives scale 5, so notch location 6 and length 8 give
    // pillars 30, 70, 130 and 170 before the left offset is added.
    pillarX[0] = (int) Math.round(scale * notchLocation);
    pillarX[3] = span - pillarX[0];
    double notchEnd = notchLocation + StringerPanel.getNotchLength();
    pillarX[1] = (int) Math.round(scale * notchEnd);
    pillarX[2] = span - pillarX[1];
    for (int i = 0; i < pillarX.length; ++i) {
      pillarX[i] += this.extent[0];
    }
    double depth = scale * StringerPanel.getNotchDepth();
    int depthInt = (int) Math.round(depth);
    if (!StringerPanel.squareNotchCheck.isSelected()) {
      this.radius = scale * StringerPanel.getFilletRadius();
      this.arcRadius = (int) Math.round(this.radius);
      // Fillet no larger than the depth: a quarter circle, with a straight vertical run from
      // bottom up to bottomLimit below it.
      if (this.arcRadius <= depthInt) {
        this.radius = this.arcRadius;
        this.bottomLimit = this.bottom - depthInt + this.arcRadius;
      }
      else {
        // Fillet larger than the depth: the arc is cut at the bottom, arcRadius becomes its reach,
        // and the radius is refit through integer points; e.g. radius 10 and depth 4 give reach 8,
        // radius (64 + 16) / 8 = 10 and angle 90 - asin(0.6) ≈ 53.13.
        this.bottomLimit = this.bottom;
        double difference = depth - this.radius;
        this.arcRadius = (int) Math.round(Math.sqrt(this.radius * this.radius - difference * difference));
        this.radius = (this.arcRadius * this.arcRadius + depthInt * depthInt) * 0.5 / depthInt;
        this.angle = Math.asin((this.radius - depthInt) / this.radius);
        // radians to degrees
        this.angle *= 57.29577951308232;
        this.angle = 90.0 - this.angle;
      }

      this.archHeights = new int[this.arcRadius + 1];
      int archTop = this.bottom - depthInt;
      this.top = archTop;
      this.archHeights[0] = archTop;
      this.archHeights[this.arcRadius] = this.bottomLimit;
      double radiusSquared = this.radius * this.radius;
      // The circle's centre lies one radius below the notch top, so each sideways step j gives the
      // arc y by Pythagoras.
      int centerY = (int) (archTop + this.radius);
      for (int j = 1; j < this.arcRadius; j++) {
        this.archHeights[j] = centerY - (int) Math.round(Math.sqrt(radiusSquared - j * j));
      }
    }
    else {
      // Square notch: the sides run straight up to the notch top, and no arc data is built.
      this.bottomLimit = this.bottom - depthInt;
      this.top = this.bottomLimit;
    }

    this.edgeX = new int[6];
    this.edgeX[0] = this.extent[0];
    System.arraycopy(this.pillarX, 0, this.edgeX, 1, this.pillarX.length);
    this.edgeX[this.edgeX.length - 1] = this.extent[1];
    // Moving each span's start one pixel right keeps the fills off the left outline and off the
    // notch side lines.
    for (int i = 0; i < this.edgeX.length; i += 2) {
      this.edgeX[i]++;
    }
  }

  /**
   * Fills the corner between the notch top and the fillet to the right of x paramInt: column
   * paramInt reaches bottomLimit, and columns further right follow archHeights up towards the top.
   */
  private void fillLeftArch(int paramInt, Graphics2D paramGraphics2D)
  {
    int x = paramInt + (this.archHeights.length - 1);
    for (int j = 1; j < this.archHeights.length; j++) {
      x--;
      paramGraphics2D.fillRect(x, this.top, 1, 1 + this.archHeights[j] - this.top);
    }
  }

  /**
   * Mirror of fillLeftArch, filling leftwards from x paramInt.
   */
  private void fillRightArch(int paramInt, Graphics2D paramGraphics2D)
  {
    int x = paramInt - (this.archHeights.length - 1);
    for (int j = 1; j < this.archHeights.length; j++) {
      x++;
      paramGraphics2D.fillRect(x, this.top, 1, 1 + this.archHeights[j] - this.top);
    }
  }

  /**
   * Starts at the top of a circle centred arcRadius right of paramInt and sweeps angle degrees
   * counter-clockwise, down to the notch side.
   */
  private void drawLeftArc(int paramInt, Graphics2D paramGraphics2D)
  {
    Arc2D.Double localDouble = new Arc2D.Double();
    localDouble.setArcByCenter(paramInt + this.arcRadius, this.top + this.radius, this.radius, 90.0D, this.angle, 0);
    paramGraphics2D.draw(localDouble);
  }

  /**
   * Mirror image: starts angle degrees right of the circle's top and sweeps back to the top.
   */
  private void drawRightArc(int paramInt, Graphics2D paramGraphics2D)
  {
    Arc2D.Double localDouble = new Arc2D.Double();
    localDouble.setArcByCenter(paramInt - this.arcRadius, this.top + this.radius,
            this.radius, 90.0D - this.angle, this.angle, 0);
    paramGraphics2D.draw(localDouble);
  }

  /**
   * Reads archHeights, so it needs a filleted notch. Fills a polygon following the fillet at
   * pillarX[2] leftwards from its top, closed through a point one radius below the notch top, with
   * one extra array slot for that closing point.
   */
  public final void drawCaption(JLabel labelLabel, ChoiceField paramChoiceField, Graphics2D paramGraphics2D)
  {
    int length = this.archHeights.length + 1;
    int[] xArr = new int[length];
    int[] yArr = new int[length];
    int j = this.pillarX[2] + this.arcRadius - 1;
    xArr[0] = j - 1;
    labelLabel.setLocation(j + 2, this.top - 3 - labelLabel.getHeight());
    int roundedRadius = (int) Math.round(this.radius);
    yArr[0] = this.top + roundedRadius;
    // Centres the field in the radius height, at least 2 pixels down; e.g. radius 30 and field
    // height 20 give 5.
    int i = Math.max(2, (roundedRadius - ValueField.height) / 2);
    paramChoiceField.setPosition(j + 2, this.top + i);
    for (int n = 1; n < length; n++) {
      xArr[n] = j--;
      yArr[n] = this.archHeights[n - 1];
    }
    paramGraphics2D.fillPolygon(xArr, yArr, length);
  }

  /**
   * color2 fills and localColor outlines; fills come first so the outline stays on top.
   */
  public final void paintBody(Color localColor, Color color2, Graphics2D paramGraphics2D)
  {
    paramGraphics2D.setColor(color2);
    final int x = this.extent[0] + 1;
    final int y = this.levels[1] + 1;
    // Body above the notches, from just below the top line down to top, leaving the left outline
    // column clear.
    paramGraphics2D.fillRect(x, y, this.extent[1] - x, this.top - y);
    int rise = this.levels[2] - this.top;
    // Legs below the notch top, reaching down to the bottom line.
    for (int i = 0; i < this.edgeX.length; i += 2) {
      paramGraphics2D.fillRect(this.edgeX[i], this.top, this.edgeX[i + 1] - this.edgeX[i], rise);
    }
    if (this.archHeights != null) {
      this.fillLeftArch(this.pillarX[0], paramGraphics2D);
      this.fillRightArch(this.pillarX[1], paramGraphics2D);
      this.fillLeftArch(this.pillarX[2], paramGraphics2D);
      this.fillRightArch(this.pillarX[3], paramGraphics2D);
    }

    paramGraphics2D.setColor(localColor);
    paramGraphics2D.drawLine(this.extent[0], this.levels[1], this.extent[1], this.levels[1]);
    paramGraphics2D.drawLine(this.extent[0], this.levels[1], this.extent[0], this.bottom);
    paramGraphics2D.drawLine(this.extent[1], this.levels[1], this.extent[1], this.bottom);
    for (int i = 0; i < this.edgeX.length; i += 2) {
      paramGraphics2D.drawLine(this.edgeX[i], this.bottom, this.edgeX[i + 1], this.bottom);
    }
    // Straight notch sides exist only when the fillet does not cover the full depth.
    if (this.bottomLimit < this.bottom) {
      for (int i = 0; i < this.pillarX.length; i++) {
        paramGraphics2D.drawLine(this.pillarX[i], this.bottom, this.pillarX[i], this.bottomLimit);
      }
    }
    // archWidth keeps the notch-top lines clear of the arcs; it is zero for square notches.
    int archWidth = 0;
    if (this.archHeights != null) {
      archWidth = this.archHeights.length;
      this.drawLeftArc(this.pillarX[0], paramGraphics2D);
      this.drawRightArc(this.pillarX[1], paramGraphics2D);
      this.drawLeftArc(this.pillarX[2], paramGraphics2D);
      this.drawRightArc(this.pillarX[3], paramGraphics2D);
    }
    paramGraphics2D.drawLine(this.pillarX[0] + archWidth, this.top, this.pillarX[1] - archWidth, this.top);
    paramGraphics2D.drawLine(this.pillarX[2] + archWidth, this.top, this.pillarX[3] - archWidth, this.top);

    // dashed line from the first notch towards the left edge
    int dashEnd = this.pillarX[0] + archWidth - 3;
    // Four-pixel dashes with four-pixel gaps step left while the dash start stays right of the
    // left edge; e.g. dashEnd 36 gives dashes 32 to 36, 24 to 28 and 16 to 20.
    for (int dashStart = dashEnd - 4; this.extent[0] < dashStart; dashStart = (dashEnd = dashStart - 4) - 4) {
      paramGraphics2D.drawLine(dashStart, this.top, dashEnd, this.top);
    }
  }

  /**
   * Marks the first notch's width between its fillets, starting two pixels above the notch top.
   */
  public final void drawLabelBracket(JLabel paramJLabel, Graphics2D paramGraphics2D)
  {
    int i = this.pillarX[0];
    int j = this.pillarX[1];
    if (this.archHeights != null)
    {
      i += this.archHeights.length;
      j -= this.archHeights.length;
    }
    int k = this.top - 2;
    // If the label fits with three pixels spare, it sits inside ticks no taller than the label,
    // clamped at the top line, and the crossbar is split around it; e.g. ends 40 and 100 with a
    // 30-pixel label place it at x 55.
    if (paramJLabel.getWidth() + 3 < j - i)
    {
      int l = Math.max(this.levels[0], k - paramJLabel.getHeight());
      paramGraphics2D.drawLine(i, l, i, k);
      paramGraphics2D.drawLine(j, l, j, k);
      int i1 = (i + j - paramJLabel.getWidth()) / 2;
      paramJLabel.setLocation(i1, l);
      int i2 = (l + k) / 2;
      paramGraphics2D.drawLine(i, i2, i1 - 1, i2);
      paramGraphics2D.drawLine(i1 + (paramJLabel.getWidth() + 2), i2, j, i2);
      return;
    }
    // Otherwise a small three-pixel bracket is drawn with a centre tick, and the label is centred
    // above it.
    paramGraphics2D.drawLine(i, k, i, k - 3);
    paramGraphics2D.drawLine(j, k, j, k - 3);
    k -= 3;
    paramGraphics2D.drawLine(i, k, j, k);
    int i3 = (i + j) / 2;
    paramGraphics2D.drawLine(i3, k, i3, k - 3);
    paramJLabel.setLocation(i3 - paramJLabel.getWidth() / 2, k - 5 - paramJLabel.getHeight());
  }
}

/*
 * Lays out a vertical stack of bars, one per row, and hands the painting to the Paintable overlay.
 * Each bar's width and height come from the values given to addValue, scaled by one shared factor
 * so that every bar fits the panel. Callers set values, margins and gaps, then call computeLayout
 * before the first paint. paintComponent rebuilds scale and bounds only when the panel size
 * changes or after resetAndRepaint clears panelWidth, and then repositions every Annotation2 item.
 * drawItems draws the items' lines and moves their labels.
 */
package plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

import app.layout.ScaledSize;
import app.pallet4.PalletMenuPanel;

public final class ChartPanel extends JPanel {

  public static final Color BACKGROUND_COLOR = new Color(200, 180, 120);
  public static final Color BORDER_COLOR;

  private double scale = 0.0;

  private int panelWidth = 0;
  private int panelHeight = 0;

  private Paintable overlay = null;
  ChartPanel self;
  /**
   * One vertical gap above each row plus one after the last row (rowCount + 1 entries, each
   * starting at 4 pixels); addGap grows only the last one.
   */
  private int[] gaps;
  private int rowCount;
  /**
   * Per row, [0] is the bar width and [1] its height in data units, filled in row order by
   * addValue.
   */
  double[][] values;
  /**
   * Per-row pixel rectangle as [top, left, right, bottom], with both edges inclusive, rebuilt in
   * paintComponent.
   */
  int[][] bounds;
  /**
   * Per-row extra pixels in the same [top, left, right, bottom] order as bounds, set through
   * setMargin.
   */
  int[][] margins;
  private int padding = 4;
  private ArrayList<Annotation2> items = new ArrayList<>();
  /**
   * Vertical pixels that do not scale: every gap, every top and bottom margin, and one pixel
   * between adjacent rows.
   */
  private int totalSize = 0;
  /**
   * Horizontal pixels that do not scale for each row: padding on both sides plus the left and
   * right margins.
   */
  private int[] rowSizes;
  private double total = 0.0;
  /**
   * Index of the last row filled by addValue; -1 until the first call.
   */
  private int lastIndex = -1;

  static {
    new Color(65, 40, 0);
    BORDER_COLOR = new Color(132, 81, 0);
    new Color(175, 108, 0);
  }

  /**
   * paramInt is the row count and fixes the size of every per-row array.
   */
  public ChartPanel(Paintable paramPaintable, int paramInt) {
    this.self = this;
    this.overlay = paramPaintable;
    this.rowCount = paramInt;
    this.values = new double[paramInt][2];
    this.gaps = new int[paramInt + 1];
    Arrays.fill(this.gaps, 4);
    this.bounds = new int[paramInt][4];
    this.margins = new int[paramInt][4];
    this.rowSizes = new int[paramInt];
  }

  public final void addGap(int paramInt) {
    this.gaps[this.gaps.length - 1] += paramInt;
  }

  public final void attachTo(JPanel paramJPanel) {
    paramJPanel.add(PalletMenuPanel.createScrollPane(this), "Center");
  }

  /**
   * Picks a scale at which the smallest entry of heights becomes ValueField.height pixels; e.g.
   * heights {2, 4} with a field height of 20 give 10 pixels per unit. It reads totalSize and
   * rowSizes, so computeLayout must run first, and heights must be non-empty.
   */
  public final void updatePreferredSize(double[] heights) {
    double minHeight = heights[0];
    for (int i = 1; i < heights.length; ++i)
      minHeight = Math.min(minHeight, heights[i]);

    double localscale = ValueField.height / minHeight;
    int width = 0;
    int height = this.totalSize;
    for (int i = 0; i < this.rowCount; ++i) {
      // Adding 0.4999 before the int cast rounds a positive value to the nearest pixel, with exact
      // halves going down.
      height += (int) (0.4999 + localscale * this.values[i][1]);
      width = Math.max(width,
              this.rowSizes[i] + (int) (0.4999 + localscale * this.values[i][0]));
    }
    this.setPreferredSize(ScaledSize.createSize(width, height));
  }

  public final void setMargin(int paramInt1, int paramInt2, int paramInt3) {
    this.margins[paramInt1][paramInt2] = paramInt3;
  }

  /**
   * Must run after all margins, gaps and values are set, because paintComponent and
   * updatePreferredSize read totalSize, rowSizes and total.
   */
  public final void computeLayout() {
    this.totalSize = this.gaps[this.gaps.length - 1] + this.rowCount - 1;
    for (int i = 0; i < this.margins.length; ++i) {
      this.totalSize += this.margins[i][0] + this.margins[i][3] + this.gaps[i];
      this.rowSizes[i] = (2 * this.padding)
              + (this.margins[i][2] + this.margins[i][1]);
    }
    this.total = 0.0;
    for (int i = 0; i < this.values.length; ++i)
      this.total += this.values[i][1];
  }

  public final void applyItemPadding() {
    for (Annotation2 item : this.items) {
      item.applyPadding();
    }
  }

  /**
   * Call at most rowCount times; one more call indexes past the arrays and throws
   * ArrayIndexOutOfBoundsException.
   */
  public final int addValue(double paramDouble1, double paramDouble2) {
    ++lastIndex;
    this.values[lastIndex][0] = paramDouble1;
    this.values[lastIndex][1] = paramDouble2;
    return lastIndex;
  }

  public final void updateLabels() {
    for (Annotation2 item : this.items) {
      item.updateText();
    }
  }

  /**
   * A zero width never matches the real size, so the next paint rebuilds scale, bounds and item
   * positions.
   */
  public final void resetAndRepaint() {
    this.panelWidth = 0;
    this.repaint();
  }

  /**
   * Measures the scaled offset from the row's left edge, while scaledTop measures from its top
   * edge.
   */
  public final int scaledLeft(int paramInt, double paramDouble) {
    return (int) (0.4999 + this.bounds[paramInt][1] + this.scale * paramDouble);
  }

  public final int rightEdge(int row) {
    return this.bounds[row][2];
  }

  public final int bottomEdge(int row) {
    return this.bounds[row][3];
  }

  public final int scaledTop(int paramInt, double paramDouble) {
    return (int) (0.4999 + this.bounds[paramInt][0] + this.scale * paramDouble);
  }

  public final int scaleLength(double paramDouble) {
    return (int) (0.4999 + this.scale * paramDouble);
  }

  /**
   * Same computation as scaleLength.
   */
  public final int scaleSpan(double paramDouble) {
    return (int) (0.4999 + this.scale * paramDouble);
  }

  /**
   * Items without lines draw ticks at startX and endX and a horizontal line at the y held in midX,
   * broken between labelTop and labelRight around the first label. The other items draw ticks at
   * startY and endY and a vertical line at x midX, with their labels stacked and centred.
   */
  public final void drawItems(Graphics2D paramGraphics2D) {
    for (Annotation2 item : this.items) {
      if (item.lines == null) {
        paramGraphics2D.drawLine(item.startX, item.startY, item.startX, item.endY);
        paramGraphics2D.drawLine(item.endX, item.startY, item.endX, item.endY);
        paramGraphics2D.drawLine(item.startX, item.midX, item.labelTop, item.midX);
        paramGraphics2D.drawLine(item.labelRight, item.midX, item.endX, item.midX);
        item.labels[0].setLocation(item.labelTop, item.startY);
        continue;
      }
      paramGraphics2D.drawLine(item.startX, item.startY, item.endX, item.startY);
      paramGraphics2D.drawLine(item.startX, item.endY, item.endX, item.endY);
      paramGraphics2D.drawLine(item.midX, item.startY, item.midX, item.labelTop);
      paramGraphics2D.drawLine(item.midX, item.labelRight, item.midX, item.endY);
      // Stacking starts two pixels below labelTop, and each label's preferred height moves the
      // next one down.
      int i = item.labelTop + 2;
      for (int j = 0; j < item.labels.length; j++) {
        Dimension localDimension = item.labels[j].getPreferredSize();
        item.labels[j].setLocation(item.midX - localDimension.width / 2, i);
        i += localDimension.height;
      }
    }
  }

  /**
   * Bounds are inclusive, so the width and the height each add one pixel.
   */
  public final void fillBar(int i, Graphics2D paramGraphics2D) {
    int x = this.bounds[i][1];
    int y = this.bounds[i][0];
    paramGraphics2D.fillRect(x, y,
            1 + this.bounds[i][2] - x,
            1 + this.bounds[i][3] - y);
  }

  /**
   * Returns the new item's index in items.
   */
  public final int addLabel(int row, int offset, int topOffset, String paramString) {
    int i = this.items.size();
    this.items.add(new Annotation2(this, row, offset, topOffset, paramString));
    return i;
  }

  public final int addBracket(int row, int offset, double inset, int topOffset, String paramString) {
    int i = this.items.size();
    this.items.add(new Annotation2(this, row, 0, inset, topOffset, paramString));
    return i;
  }

  @Override
  public final void paintComponent(Graphics paramGraphics) {
    Graphics2D paramGraphics2D = (Graphics2D) paramGraphics;
    final int width = this.getWidth(),
              height = this.getHeight();
    // The layout is cached and rebuilt only when the size differs from the last one seen.
    if (this.panelWidth != width || this.panelHeight != height) {
      this.panelWidth = width;
      this.panelHeight = height;
      FontMetrics paramFontMetrics = paramGraphics2D.getFontMetrics();
      // Takes the largest factor at which the summed heights fit vertically and every row's width
      // fits horizontally; the minus one keeps the last pixel inside the panel.
      this.scale = (this.panelHeight - 1 - this.totalSize) / this.total;
      for (int i = 0; i < this.rowSizes.length; i++) {
        this.scale = Math.min(this.scale,
                (this.panelWidth - 1 - this.rowSizes[i]) / this.values[i][0]);
      }
      for (int i = 0; i < this.values.length; i++) {
        // Inclusive bar width, centred in the space left after the row's fixed size and then
        // shifted by the left margin.
        int x = 1 + (int) (0.4999 + this.scale * this.values[i][0]);
        this.bounds[i][1] = this.margins[i][1]
                + (this.panelWidth - x - this.rowSizes[i]) / 2;
        this.bounds[i][2] = this.bounds[i][1] + x - 1;
      }
      int usedHeight = 0;
      for (int i = 0; i < this.values.length; i++) {
        // Holds only the pixel height for now; it becomes the bottom coordinate once the row's top
        // is known below.
        this.bounds[i][3] = (int) (0.4999 + this.scale * this.values[i][1]);
        usedHeight += 1 + this.bounds[i][3];
      }
      int[] additional = new int[this.gaps.length];
      // Spare height is shared by all gaps; e.g. three gaps and 7 spare pixels give 2 each plus 1
      // left over, so {2, 3, 2}, while 8 spare pixels give {3, 2, 3}.
      int remaining = this.panelHeight - usedHeight - this.totalSize;
      int pad = remaining / additional.length;
      Arrays.fill(additional, pad);
      int leftover = remaining - pad * additional.length;
      // spread the leftover pixels around the middle, or onto both ends when exactly two remain
      if (leftover != 2) {
        // Places the run of extra pixels symmetrically; e.g. 5 gaps with 3 left over give center
        // 1, raising gaps 1 to 3.
        int center = (1 + additional.length - leftover) / 2;
        for (int j = 0; j < leftover; j++)
          additional[j + center]++;
      } else {
        additional[0]++;
        additional[additional.length - 1]++;
      }

      this.bounds[0][0] = this.gaps[0] + additional[0] + this.margins[0][0];
      this.bounds[0][3] += this.bounds[0][0];
      // Each row starts one pixel below the previous bottom plus that row's bottom margin, the
      // gap, its spare share and its own top margin.
      for (int i = 1; i < this.rowCount; ++i) {
        this.bounds[i][0] = 1
                + this.bounds[i - 1][3] + this.margins[i - 1][3]
                + this.gaps[i] + additional[i]
                + this.margins[i][0];
        this.bounds[i][3] += this.bounds[i][0];
      }
      // The overlay is measured with the current font, then each item recomputes its position from
      // the new bounds.
      this.overlay.measure(paramFontMetrics);
      for (Annotation2 item : this.items) {
        item.position();
      }
    }
    // The panel is cleared to white on every paint, cached or not, before the overlay draws.
    paramGraphics2D.setColor(Color.WHITE);
    paramGraphics2D.fillRect(0, 0, this.panelWidth, this.panelHeight);
    this.overlay.paint(paramGraphics2D);
  }
}

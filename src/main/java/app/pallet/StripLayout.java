package app.pallet;

import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * StripLayout - container that stacks layout blocks vertically and measures, arranges and
 * paints them.
 */
public final class StripLayout {

  /** Flag patterns for label rows.  */
  public static final int[] shortFlags = {1, 0};
  public static final int[] longFlags = {1, 0, 1, 0};

  /** The scaled row height used when adding up the block sizes. */
  int crossSize;

  /** The elements that make up this layout.   */
  private ArrayList items = new ArrayList();

  /**
   * Calculates the dimensions of the table, but it does not draw it or assign the horizontal
   * placements.
   * @param width not used.
   * @param height the row height before scaling.
   * @return the size needed by the table.
   */
  final public ScaledSize measure(int width, int height) {
    crossSize = ScreenScale.scaleY(height);
    width = ScreenScale.scaleX(500);
    height = totalSize(true, crossSize);
    return new ScaledSize(width, height);
  } /* measure method  */

  final public int addLabels(String[] labels, int[] flags) {
    return addItem(new SingleRowLayout(this, labels, flags));
  }

  final public int addSpacer(int height, int bottomHeight) {
    return addItem(new SpacerItem(this, height, 4));
  }

  final public int addTable(String[] labels, int[][] margins, String[][] strings) {
    return addItem(new GridLayout2(this, labels, margins, strings));
  }

  private int addItem(LayoutBlock item) {
    int index = items.size();
    items.add(item);
    return index;
  }

  final public int totalSize(boolean fixedColumns, int height) {
    crossSize = height;
    int sum = 0;
    Iterator iter = items.iterator();
    if (fixedColumns) {
      while (iter.hasNext()) {
        LayoutBlock each = (LayoutBlock) iter.next();
        sum += each.getBottomHeight();
      }
    } else {
      while (iter.hasNext()) {
        LayoutBlock each = (LayoutBlock) iter.next();
        sum += each.getHeight();
      }
    }
    return sum;
  }

  final public int maxHeight(FontMetrics fontMetrics) {
    if (fontMetrics == null) {
      return 0;
    }
    int height = 0;
    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      LayoutBlock each = (LayoutBlock) iter.next();
      height = Math.max(height, each.measure(fontMetrics));
    }
    return height;
  }

  /**
   * Places the blocks within the given bounds if they fit.  The compact sizes are used when
   * they fit vertically, otherwise the full sizes.
   * @return the spare horizontal and vertical space, or null if the blocks do not fit.
   */
  final public int[] arrange(int[][] bounds, Graphics2D graphic2D) {
    // Make sure that there is enough space before we try it.
    FontMetrics fontMetrics = graphic2D.getFontMetrics();
    boolean fixedColumns = true;
    int sizeInt = bounds[1][1] - bounds[1][0];
    if ((sizeInt -= totalSize(true, crossSize)) < 0) {
      fixedColumns = false;
      sizeInt = bounds[1][1] - bounds[1][0] - totalSize(false, crossSize);
    }
    if (sizeInt < 0) {
      return null;
    }
    int x0 = bounds[0][0];
    int x1 = bounds[0][1];
    int spareWidth = x1 - x0 - maxHeight(fontMetrics);
    if (spareWidth < 0) {
      return null;
    }
    int y = sizeInt / 2;
    for (Iterator items = this.items.iterator(); items.hasNext(); ) {
      LayoutBlock item = (LayoutBlock) items.next();
      item.place(x0, x1);
      y = item.layoutRows(fixedColumns, y);
    }
    int[] result = new int[2];
    result[0] = spareWidth;
    result[1] = sizeInt;
    return result;
  }  /* arrange method  */

  final public void paint(ScaledFont[] fonts, Color[] colors, Graphics2D graphic2D) {
    for (Iterator items = this.items.iterator(); items.hasNext(); ) {
      LayoutBlock item = (LayoutBlock) items.next();
      item.paint(fonts, colors, graphic2D);
    }
  }

} /* StripLayout class */

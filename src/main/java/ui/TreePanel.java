package ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.JPanel;

import app.layout.ScaledSize;

/**
 * A panel that draws rows of text cells in a grid, with the cells of each
 * row spread across the full width
 */
public final class TreePanel extends JPanel {
  private String[][] rows = null;
  private int[] rowLengths = null;
  private int maxCols = 0;

  private int hGap, vGap;
  private ArrayList fonts = new ArrayList();
  private int[][] fontIndex = null;

  NodeCell[][] cells = null;

  private Color highlightColor = null;
  private int highlightRow = -1, highlightCol = -1;

  /*  colLeft and colRight are indexed by row.  The column slot widths and
   *  offsets and the row extents are indexed by row length.  rowTops is
   *  indexed by row, with one extra entry
   */
  private int[] colLeft = null, colRight = null;
  private int[][] slotWidths = null, slotOffsets = null;
  private int[] rowExtents = null, rowBottoms = null;  // Indexed by # columns
  private int totalWidth, totalHeight;
  private int contentWidth, contentHeight;
  private int[] rowTops = null;

  /**
   * Create a tree panel with the designated horizontal and vertical grid gaps
   *
   * @param horizontalGap the horizontal gap between tree cells
   * @param verticalGap the vertical gap between tree cells
   * @param cellValues the rows of cell strings
   */
  public TreePanel(int horizontalGap, int verticalGap, ArrayList cellValues) {
    // 1.  Store the rows in array form
    rows = new String[cellValues.size()][];
    cellValues.toArray(rows);
    hGap = horizontalGap;
    vGap = verticalGap;

    BitSet rowLenUsed = new BitSet();

    // 2.  Create node cells, working from all of the columns of all rows
    fontIndex = new int[rows.length][];
    cells = new NodeCell[rows.length][];
    rowLengths = new int[rows.length];
    rowTops = new int[rows.length + 1];
    colLeft = new int[rows.length];
    colRight = new int[rows.length];
    for (int i = 0; i < rows.length; i++) {
      String[] nodes = rows[i];

      // Create the cells for this line
      int cols = nodes.length;
      rowLengths[i] = cols;
      maxCols = Math.max(cols, maxCols);
      fontIndex[i] = new int[cols];
      rowLenUsed.set(cols);   // Mark this row length as used

      cells[i] = new NodeCell[cols];
      for (int j = 0; j < cols; j++) {
        cells[i][j] = new NodeCell(this, nodes[j]);
      }
    }

    // 3.  Build the slot widths and offsets, indexed by row length
    maxCols++;     // Room for an index equal to the longest row length
    slotWidths = new int[maxCols][];
    slotOffsets = new int[maxCols][];
    rowExtents = new int[maxCols];
    rowBottoms = new int[maxCols];
    for (int i = 1; i < maxCols; i++) {   // The first entry is wasted
      if (rowLenUsed.get(i)) {
        slotWidths[i] = new int[i];
        slotOffsets[i] = new int[i];
      }
    }
  }

  /**
   * Add a font to define for this panel
   *
   * @param font the font to add
   * @return the index of this font
   */
  public final int addFont(Font font) {
    int pos = fonts.size();
    fonts.add(new FontGroup(this, font));

    return pos;
  }

  /**
   * Add a font and assign it to the first cell of every row
   *
   * @param col not used; the font is assigned to the first column
   * @param font the font to add
   * @return the index of this font
   */
  public final int assignFont(int col, Font font) {
    // 1.  Create the font and get the font group
    int pos = addFont(font);
    FontGroup group = (FontGroup) fonts.get(pos);

    // 2.  Add the first cell of each row to that group
    for (int row = 0; row < fontIndex.length; row++) {
      fontIndex[row][0] = pos;
      group.addPosition(row, 0);
    }

    return pos;
  }

  /**
   * Compute the layout for this panel with the given font assignment.  This
   * also sets:
   * (1) the preferred, max and min sizes of the panel
   * (2) the slot widths of the cells of each row
   *
   * @param preferAccurate not used
   * @return the content size of the panel
   */
  public final ScaledSize computeLayout(boolean preferAccurate) {
    // Before anything, set all positions to the default font
    FontGroup firstFG = (FontGroup) fonts.get(0);
    for (int i = 0; i < fontIndex.length; i++) {
      int[] index = fontIndex[i];
      for (int j = 0; j < index.length; j++) {
        if (index[j] == 0) {
          firstFG.addPosition(i, j);
        }
      }
    }

    // 0.  Measure each cell string, given its font
    BufferedImage bi =
        new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);

    Iterator iter = fonts.iterator();
    while (iter.hasNext()) {
      ((FontGroup) iter.next()).measure(bi);
    }

    // 1.  Gather the max left and right heights for each row of this tree and
    //     identify the column slot widths
    for (int i = 0; i < cells.length; i++) {
      NodeCell[] points = cells[i];
      int[] left_right = new int[2];
      int[] colSlots = slotWidths[points.length];
      for (int j = 0; j < points.length; j++) {
        NodeCell span = points[j];
        left_right[0] = Math.max(span.ascent, left_right[0]);
        left_right[1] = Math.max(span.descent, left_right[1]);
        colSlots[j] = Math.max(span.textWidth, colSlots[j]);
      }

      // Update the tree top y-positions
      colLeft[i] = left_right[0];
      colRight[i] = left_right[1];
      rowTops[i + 1] = 1 + left_right[0] + left_right[1] + rowTops[i];
    }

    // 2.  Gather total column widths and heights
    totalWidth = 0;
    contentWidth = 0;
    for (int i = 1; i < maxCols; i++) {
      int[] offsets = slotWidths[i];
      if (offsets != null) {
        System.arraycopy(offsets, 0, slotOffsets[i], 0, i);

        int sum = sum(offsets);
        int rowWidth = sum + (i + 1);      // One pixel for each cell border
        rowExtents[i] = rowWidth;
        totalWidth = Math.max(totalWidth, rowWidth);

        // Save the next highest row width, with padding within and at the ends
        rowWidth += i * 2 * hGap;
        contentWidth = Math.max(contentWidth, rowWidth);
        rowBottoms[i] = rowWidth;
      }
    }

    // 3.  Work from top of this whole thing toward the bottom of it, gathering
    // the total content height from the immediately computed row heights
    totalHeight = 1 + colRight.length;
    for (int i = 0; i < colRight.length; i++) {
      totalHeight += colRight[i] + colLeft[i];
    }

    // Add in the row gaps on top and bottom of each row
    contentHeight = totalHeight + (2 * vGap * colRight.length);

    // 4.  The content size
    ScaledSize scaledSpace = new ScaledSize(contentWidth, contentHeight);

    // 5.  Set the preferred, max and min sizes of the panel
    setPreferredSize(ScaledSize.createSize(contentWidth, contentHeight));
    setMinimumSize(ScaledSize.createSize(contentWidth, contentHeight));
    setMaximumSize(ScaledSize.createSize(contentWidth, contentHeight));

    // 6.  To fit to width, look at each line for extra space, and distribute
    // that amount to the columns, starting from the ends, and working in
    // toward the middle if there's odd space.
    for (int i = 1; i < maxCols; i++) {
      int[] offsets = slotOffsets[i];
      if (offsets != null) {
        // The amount the row is short of filling the width
        int extraWidth = contentWidth - rowBottoms[i];

        // The width to add to each column
        int subtract = 2 * hGap + (extraWidth / i);

        for (int j = 0; j < i; j++) {
          offsets[j] += subtract;
        }

        // Add in what's remaining from the odd pixel(s)
        int remainder = extraWidth - (subtract * i);
        for (int key = 0, k = i - 1; remainder > 0; key++, k--) {
          offsets[key]++;
          remainder--;
          if (remainder > 0) {
            offsets[k]++;
            remainder--;
          }
        }
      }
    }

    return scaledSpace;
  }

  /**
   * @inheritdoc
   */
  @Override
  public final void setBackground(Color bgcolor) {
    super.setBackground(bgcolor);
  }

  /**
   * Utility to get the sum of the values in an array
   *
   * @param vals the values to sum
   * @return the total of all values in the array
   */
  private static int sum(int[] vals) {
    int sum = 0;
    for (int i = 0; i < vals.length; i++) {
      sum += vals[i];
    }

    return sum;
  }

  /**
   * Utility to spread slots of the given widths across a total width
   *
   * @param totalWidth the total width to distribute space for the given slot widths
   * @param slotWidths the widths of the slots, whose sum less than the
   *          given total width
   * @return the positions in a width list that place the slots of the given
   *         widths within totalWidth pixels
   */
  private static int[] distribute(int totalWidth, int[] slotWidths) {
    int[] positions = new int[slotWidths.length];

    // Allocate the positions
    int gap = totalWidth / (slotWidths.length + 1);
    int remainder = totalWidth - (gap * (slotWidths.length - 1));
    positions[0] = (remainder + 1) / 2;
    for (int i = 1; i < slotWidths.length; i++) {
      positions[i] = positions[i - 1] + gap + slotWidths[i - 1];
    }

    return positions;
  }

  /**
   * @inheritdoc
   */
  @Override
  public final void paintComponent(Graphics g) {
    super.paintComponent(g);

    // 1.  Clear leftover artifacts
    int totalWidth = getWidth();
    int totalHeight = getHeight();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, totalWidth, totalHeight);
    g.setColor(Color.BLACK);

    if (rows == null) {
      // Distribute the space over the rows and columns
      int[] colWidths = null;
      int[] rowHeights = null;
      Arrays.fill(colWidths, 0);
      Arrays.fill(rowHeights, 0);

      int widthLeft = totalWidth - sum(colWidths);
      int heightLeft = totalHeight - sum(rowHeights);

      distribute(heightLeft, rowHeights);
      distribute(widthLeft, colWidths);
    } else {
      // 2.  Set up the initial position
      int xOffset = (totalWidth - contentWidth) / 2;
      int yOffset = (totalHeight - rowTops[rowTops.length - 1]) / 2;
      int x, y;

      // 3.  Place each cell of each row
      for (int i = 0; i < cells.length; i++) {
        NodeCell[] points = cells[i];
        int[] colSlots = slotOffsets[points.length];
        x = xOffset;
        y = rowTops[i + 1] - colRight[i] - 1;
        for (int j = 0; j < points.length; j++) {
          NodeCell span = points[j];
          span.x = x;
          span.y = y;
          span.boxWidth = colSlots[j];
          x += 1 + span.boxWidth;
        }
      }

      // 4.  Set the color for the highlight rectangle
      if (highlightRow >= 0 && highlightCol >= 0) {
        g.setColor(highlightColor);
        NodeCell span = cells[highlightRow][highlightCol];
        g.fillRect(
            span.x, span.y, span.boxWidth, span.ascent + span.descent);
        g.setColor(Color.BLACK);
      }

      // 5.  Draw the node labels, one font at a time
      FontGroup font;
      for (int i = 0; i < fonts.size(); i++) {
        font = (FontGroup) fonts.get(i);
        g.setFont(font.font);
        for (Iterator iter = font.positions.iterator(); iter.hasNext();) {
          int[] pos = (int[]) iter.next();
          NodeCell span = font.panel.cells[pos[0]][pos[1]];

          // Center the text within its box
          int idx = span.boxWidth - span.textWidth;
          g.drawString(span.text, span.x + (idx / 2), yOffset + span.y);
        }
      }

      // 6.  Draw the left border and the top line of the table
      g.setColor(Color.BLACK);
      g.drawLine(xOffset, yOffset, xOffset, yOffset + rowTops[rowTops.length - 1]);
      int cellEnd = xOffset + contentWidth - 1, nextStart = yOffset + rowTops[0];
      g.drawLine(xOffset, nextStart, cellEnd, nextStart);

      // Draw the right border of each cell and the bottom line of each row
      for (int i = 0; i < cells.length; i++) {
        NodeCell[] points = cells[i];
        int bottom = yOffset + rowTops[i + 1];
        for (int j = 0; j < points.length; j++) {
          NodeCell span = points[j];

          // Draw the right border of this cell
          span.x += 1 + span.boxWidth;  // Move to the right edge of this cell
          g.drawLine(span.x, nextStart, span.x, bottom);
        }

        // At the end, draw the baseline of the row of the table
        g.drawLine(xOffset, bottom, cellEnd, bottom);
        nextStart = bottom;
      }
    }
  }
}

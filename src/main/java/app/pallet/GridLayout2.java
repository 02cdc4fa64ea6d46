/*
 * Lays out and draws a table of strings, a label row above the body rows, using the owner's
 * crossSize as the row step. The calls work in order: measure fills the column widths and
 * totalWidth, layoutRows fixes the baselines, place turns a horizontal span into x positions, and
 * paint draws at those positions, each step reading arrays the one before filled. When there is
 * more than one body row and some cell holds a dot, each cell is measured as the part before the
 * dot and the part from the dot on. place then shifts each cell so the dots in a column line up.
 */
package app.pallet;

import app.layout.ScaledFont;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Arrays;

// Table block: a row of column labels above rows of cells. When cells contain a '.', they are split there so the parts can be measured and placed separately.
final class GridLayout2 implements LayoutBlock {

/**
 * margins[0] is the head's pair of vertical extras and margins[1] the body's; each row should have
 * no more cells than there are labels, since the per-row arrays are sized by labels.length.
 */
GridLayout2(StripLayout owner, String[] labels, int[][] margins, String[][] rows)
	{
	this.owner = owner;
	headMargins = new int[2];
	bodyMargins = new int[2];
	this.cellWidths = null;
	this.cellPartWidths = null;
	this.labels = labels;
	if ((null != margins) && (0 < margins.length))
		{
		mergeMax(margins[0], headMargins);
		System.arraycopy(headMargins, 0, bodyMargins, 0, 2);
		if (1 < margins.length) mergeMax(margins[1], bodyMargins);
		}
	this.margins = margins;
	this.rows = rows;
	this.labelX = new int[labels.length];
	this.cellX = new int[rows.length][labels.length];
	this.rowBaselines = new int[rows.length];
	this.labelWidths = new int[labels.length];
	this.columnWidths = new int[labels.length];

	// Allocate width adjustment arrays for dots in table cells.
	if (1 == rows.length)
		{
		// With a single body row there is nothing to align against, so that row is always measured
		// whole and cellParts stays null, which measure and place treat as the plain case.
		this.cellWidths = new int[rows.length][labels.length];
		return;
		}
	this.cellParts = new String[rows.length][labels.length][2];
	boolean anyDot = false;

	// Breakdown multidigit decimals according to where dots appear.
	for (int r = 0; r < rows.length; ++r)
		{
		String[] row = rows[r];
		for (int i = 0; i < row.length; ++i)
			{
			int index;
			String xString;
			// A cell without a dot keeps all its text in part 0 and leaves part 1 null; with a
			// dot, "12.50" becomes "12" and ".50", so the dot goes with the right part.
			if (0 > (index = (xString = row[i]).indexOf('.')))
				{
				this.cellParts[r][i][0] = xString;
				continue;
				}
			this.cellParts[r][i][0] = xString.substring(0, index);
			this.cellParts[r][i][1] = xString.substring(index);
			anyDot = true;
			}
		}
	if (anyDot)
		{
		this.cellPartWidths = new int[rows.length][labels.length][2];
		this.leftPartWidths = new int[labels.length];
		this.rightPartWidths = new int[labels.length];
		}
	else
		{
		// When no cell had a dot, dropping cellParts sends measure and place down the whole-cell
		// path.
		this.cellParts = null;
		this.cellWidths = new int[rows.length][labels.length];
		}
	}

/**
 * Raises each of the first two targetPair entries to the matching source entry when that is
 * larger; a source of length 0 or 1 leaves the remaining entries as they were.
 */
private static void mergeMax(int[] source, int[] targetPair)
	{
	if (0 < source.length)
		{
		targetPair[0] = Math.max(targetPair[0], source[0]);
		if (1 < source.length)
			{
			targetPair[1] = Math.max(targetPair[1], source[1]);
			}
		}
	}

@Override
public final int getHeight()
	{
	// Index 0 of each margin pair feeds this height, and index 1 feeds getBottomHeight.
	int total = owner.crossSize * (1 + rows.length); // head + body rows
	total += headMargins[0];
	if (1 < rows.length) total += bodyMargins[0];
	return total;
	}

private static int measureWidth(String text, FontMetrics fm, int i, int[] maxWidths)
	{
	int result = 0;
	String value;
	// A null part, such as the right part of a dotless cell, measures 0 and leaves maxWidths
	// unchanged.
	if (null != (value = text))
		{
		result = fm.stringWidth(value);
		maxWidths[i] = Math.max(result, maxWidths[i]);
		}
	return result;
	}

@Override
public final int measure(FontMetrics fm)
	{
	for (int i = 0; i < labels.length; ++i)
		{
		labelWidths[i] = fm.stringWidth(labels[i]);
		}
	// Each column starts as wide as its label and then grows to its widest cell.
	System.arraycopy(labelWidths, 0, columnWidths, 0, labelWidths.length);
	if (null == cellParts)
		{
		for (int r = 0; r < rows.length; ++r)
			{
			String[] row = rows[r];
			int[] cw = cellWidths[r];
			for (int i = 0; i < row.length; ++i)
				{
				cw[i] = fm.stringWidth(row[i]);
				if (columnWidths[i] < cw[i]) columnWidths[i] = cw[i];
				}
			}
		}
	else
		{
		// The part maxima are reset on every call, so measuring again with other metrics starts
		// fresh.
		Arrays.fill(leftPartWidths, 0);
		Arrays.fill(rightPartWidths, 0);
		for (int r = 0; r < cellParts.length; ++r)
			{
			String[][] cp = cellParts[r];
			int[][] cpw = cellPartWidths[r];
			for (int i = 0; i < cp.length; ++i)
				{
				cpw[i][0] = measureWidth(cp[i][0], fm, i, leftPartWidths);
				cpw[i][1] = measureWidth(cp[i][1], fm, i, rightPartWidths);
				}
			}
		for (int i = 0; i < leftPartWidths.length; ++i)
			{
			// After this, rightPartWidths holds the widest left part plus the widest right part,
			// the width a column needs for all its dots to share one x; left parts up to 20 and
			// right parts up to 10 need 30.
			rightPartWidths[i] += leftPartWidths[i];
			columnWidths[i] = Math.max(rightPartWidths[i], columnWidths[i]);
			}
		}
	// The total leaves out gaps; place spreads the spare span between the columns.
	totalWidth = 0;
	for (int i = 0; i < columnWidths.length; ++i)
		{
		totalWidth += columnWidths[i];
		}
	return totalWidth;
	}

@Override
public final int getBottomHeight()
	{
	int total = owner.crossSize * (1 + rows.length); // head + body rows
	total += headMargins[1];
	if (1 < rows.length) total += bodyMargins[1];
	return total;
	}

@Override
public final int layoutRows(boolean vertical, int startY)
	{
	// The label baseline sits one crossSize below startY, the first body baseline one crossSize
	// plus the head margin lower, and each later row one crossSize plus the body margin lower;
	// vertical picks index 1 of each margin pair instead of index 0.
	int rowHeight = owner.crossSize;
	int nextBaseline = startY + rowHeight;
	baseline = nextBaseline; // Column label row.
	if (vertical)
		{
		nextBaseline += rowHeight + headMargins[1];
		rowHeight += bodyMargins[1];
		}
	else
		{
		nextBaseline += rowHeight + headMargins[0];
		rowHeight += bodyMargins[0];
		}
	rowBaselines[0] = nextBaseline;
	for (int i = 1; i < rows.length; ++i)
		{
		nextBaseline += rowHeight;
		rowBaselines[i] = nextBaseline;
		}
	return 1 + nextBaseline;
	}

/**
 * Centres each width in its column slot and steps leftX by the slot plus gap; results.length sets
 * how many columns are placed.
 */
private void placeColumns(int leftX, int gap, int[] widths, int[] results)
	{
	for (int i = 0; i < results.length; ++i)
		{
		int slot = columnWidths[i];
		results[i] = leftX + (slot - widths[i])/2;
		leftX += slot + gap;
		}
	}

@Override
public final void place(int leftX, int rightX)
	{
	// The spare width is cut into labels.length + 1 equal gaps: labels.length - 1 go between
	// columns and the rest is split on both sides. With 100 spare over 3 columns the gap is 25, 50
	// is left, and the table starts at leftX + 25.
	int extra = rightX - leftX - totalWidth;
	int columnGap = 0;
	if (1 < labels.length)
		{
		columnGap = extra / (labels.length + 1);
		extra -= columnGap * (labels.length - 1);
		}
	int currentX = leftX + extra/2;
	placeColumns(currentX, columnGap, labelWidths, labelX);
	if (null == cellParts)
		{
		for (int i = 0; i < rows.length; ++i)
			{
			placeColumns(currentX, columnGap, cellWidths[i], cellX[i]);
			}
		return;
		}

	// In the general case, the decimal point must be aligned.
	for (int r = 0; r < rows.length; ++r)
		{
		int[][] parts = cellPartWidths[r];
		int[] xRow = cellX[r];
		int cellX = currentX;
		for (int i = 0; i < parts.length; ++i)
			{
			int cw = columnWidths[i];
			int lw = rightPartWidths[i];
			// Centres the column's dot-aligned block, then pushes a shorter left part right by
			// what it lacks of the widest. Width 40, block 30, widest left 20 and this left 12
			// give 5 + 8 = 13, so the dot lands at 25 like every other in the column.
			int tail = (cw - lw)/2 + (leftPartWidths[i] - parts[i][0]);
			xRow[i] = cellX + tail;
			cellX += cw + columnGap;
			}
		}
	}

// fonts[1] and colors[1] draw the column label row, fonts[0] and colors[0] the cells.
@Override
public final void paint(ScaledFont[] fonts, Color[] colors, Graphics2D g2)
	{
	int y;
	g2.setFont(fonts[1].getFont()); // column head font
	g2.setColor(colors[1]);
	for (int i = 0; i < labels.length; ++i)
		{
		g2.drawString(labels[i], labelX[i], baseline);
		}
	g2.setFont(fonts[0].getFont());
	g2.setColor(colors[0]);
	// Cells are drawn whole; the dot alignment comes only from the x positions that place
	// computed.
	for (int i = 0; i < rows.length; ++i)
		{
		String[] row = rows[i];
		int[] xRow = cellX[i];
		y = rowBaselines[i];
		for (int j = 0; j < row.length; ++j)
			{
			g2.drawString(row[j], xRow[j], y);
			}
		}
	}

private StripLayout owner;
/**
 * Baseline of the label row, set by layoutRows.
 */
private int baseline;
private String[] labels;
private int[] labelWidths;
private int[] columnWidths;
private int[] rowBaselines;
private int[] labelX;
/**
 * Sum of columnWidths from the last measure, gaps excluded.
 */
private int totalWidth;

// margins[0] widens headMargins; bodyMargins starts from headMargins and is widened by margins[1].
private int[] headMargins;
private int[] bodyMargins;
private int[][] margins;

private String[][] rows;
private int[][] cellX;
/**
 * Widest part before the dot, per column.
 */
private int[] leftPartWidths;
/**
 * Widest part from the dot on, per column, until measure adds leftPartWidths to it.
 */
private int[] rightPartWidths;
/**
 * Whole-cell widths, allocated only when cellParts is null.
 */
private int[][] cellWidths;
private int[][][] cellPartWidths;
/**
 * Per cell, the text before the dot and the text from the dot on, or null when cells are measured
 * whole.
 */
private String[][][] cellParts;

}

// end of GridLayout2.java

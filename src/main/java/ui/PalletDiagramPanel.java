/*
 * Paints a bordered table of pallet pieces: a title line, a header line, then one line per row
 * with an item number, a quantity and a dimension string. Each constructor first builds the
 * dimension text from the row arrays with unit suffixes. setContent then stores the title, rows
 * and border flags, and paint lays out three columns to fit the panel width. The constructor
 * taking BitSets also builds a BlockStrip per row, which draws a block map using this panel's
 * blockIndices and textAscent. Flag bits 8, 4, 2 and 1 draw top, left, bottom and right lines.
 */
package ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.JPanel;

import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;

public final class PalletDiagramPanel extends JPanel {

	private static SimpleItem itemHeader = SimpleItem.add("Item", "Numbered symbol link to mark wood pieces in pallet diagram.");
	private static SimpleItem qtyHeader = SimpleItem.add("Qty.", "Header for listing quantity of single wood piece size in pallet diagram");
	private static SimpleItem widthHeader = SimpleItem.add("< W >", "Header for diagrams showing block locations when pallet width oriented left to right.");
	private static SimpleItem lengthHeader = SimpleItem.add("< L >", "Header for diagrams showing block locations when pallet length oriented left to right.");

	private static SimpleItem lengthUnit = SimpleItem.add("L", "Follows numeric length value when specifiying a board dimension.");
	private static SimpleItem widthUnit = SimpleItem.add("W", "Follows numeric width value when specifiying a board dimension.");
	private static SimpleItem thicknessUnit = SimpleItem.add("T", "Follows numeric thickness value when specifiying a board dimension.");
	private static SimpleItem heightUnit = SimpleItem.add("H", "Follows numeric height value when specifiying the height of a stringer.");

	private String[] headerLabels = new String[3];
	public static final Color GRID_COLOR = new Color(70, 70, 70);
	/**
	 * Maps each BlockStrip cell position to a bit in that row's BitSet; it is set only by the
	 * BitSet constructor, which is also the only constructor that creates strips.
	 */
	int[] blockIndices = null;
	private String[][] rows;
	private int borderFlags;
	private int leftMargin = 0;
	private int topMargin = 0;
	private String title;
	private BlockStrip[] blockStrips;
	/**
	 * Font ascent from the most recent paint; BlockStrip reads it to size its cells, and it stays
	 * zero until the first paint.
	 */
	int textAscent = 0;
	private int headerHeight = 5;

	/**
	 * Replaces each row's third entry in the caller's own array with pallet length, that entry and
	 * pallet width, joined by the separator. The parts carry the length and width suffixes, then
	 * the thickness suffix when vertical or the height suffix otherwise.
	 */
	public PalletDiagramPanel(boolean vertical, double palletLength, double palletWidth, String title, int borderFlags, String[][] rows) {

		super();
		setHeaderLabels(itemHeader);
		String sizeUnit = vertical ? thicknessUnit.getDisplayText() : heightUnit.getDisplayText();
		String palletNominalLength = LengthUnit.formatValue(palletLength, 0, 3);
		String palletNominalWidth = LengthUnit.formatValue(palletWidth, 0, 3);

		for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {

			rows[rowIndex][2] = palletNominalLength + lengthUnit.getDisplayText() + " " + PalletLabels.xSeparator.getDisplayText() + " " + rows[rowIndex][2] + widthUnit.getDisplayText() + " " + PalletLabels.xSeparator.getDisplayText() + " " + palletNominalWidth + sizeUnit;
		}

		setContent(title, rows, borderFlags);
	}

	/**
	 * Each input row becomes two output rows that differ only in the last dimension,
	 * blockDimensions[0] and then [1], so three rows give six. The border flags are fixed at 3|8:
	 * top, bottom and right.
	 */
	public PalletDiagramPanel(boolean vertical, double palletLength, double[] blockDimensions, String title, int borderFlags, String[][] rows) {

		super();
		setHeaderLabels(itemHeader);
		String sizeUnit = thicknessUnit.getDisplayText();
		String palletNominalLength = LengthUnit.formatValue(palletLength, 0, 3);
		String dim1 = LengthUnit.formatValue(blockDimensions[0], 0, 3);
		String dim2 = LengthUnit.formatValue(blockDimensions[1], 0, 3);
		String[][] extendedRows = new String[2 * rows.length][3];

		int entry = 0;
		for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {

			extendedRows[entry][0] = rows[rowIndex][0];
			extendedRows[entry][1] = rows[rowIndex][1];
			extendedRows[entry][2] = palletNominalLength + lengthUnit.getDisplayText() + " " + PalletLabels.xSeparator.getDisplayText() + " " + rows[rowIndex][2] + widthUnit.getDisplayText() + " " + PalletLabels.xSeparator.getDisplayText() + " " + dim1 + sizeUnit;

			entry++;
			extendedRows[entry][0] = rows[rowIndex][0];
			extendedRows[entry][1] = rows[rowIndex][1];
			extendedRows[entry][2] = palletNominalLength + lengthUnit.getDisplayText() + " " + PalletLabels.xSeparator.getDisplayText() + " " + rows[rowIndex][2] + widthUnit.getDisplayText() + " " + PalletLabels.xSeparator.getDisplayText() + " " + dim2 + sizeUnit;

			entry++;
		}

		setContent(title, extendedRows, 3 | 8);
	}

	/**
	 * Rows here need at least five entries, because entries 2, 3 and 4 are joined into the
	 * dimension text stored in entry 2.
	 */
	public PalletDiagramPanel(boolean vertical, String title, int borderFlags, String[][] rows) {

		super();
		setHeaderLabels(itemHeader);
		String sizeUnit = thicknessUnit.getDisplayText();

		for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {

			rows[rowIndex][2] = rows[rowIndex][2] + lengthUnit.getDisplayText() + " " + PalletLabels.xSeparator.getDisplayText() + " " + rows[rowIndex][3] + widthUnit.getDisplayText() + " " + PalletLabels.xSeparator.getDisplayText() + " " + rows[rowIndex][4] + sizeUnit;
		}

		setContent(title, rows, borderFlags);
	}

	/**
	 * palletLength is the total cell count and palletWidth the cells per strip row; blockHoles
	 * needs one BitSet per row, and the border flags are fixed at 3|8.
	 */
	public PalletDiagramPanel(boolean vertical, String title, int borderFlags, int palletWidth, int palletLength, BitSet[] blockHoles, String[][] rows) {

		String sizeUnit = heightUnit.getDisplayText();

		blockIndices = new int[palletLength];
		int levels = palletLength / palletWidth;

		// When palletLength / palletWidth exceeds palletWidth, the cells are reordered column by
		// column and the row width becomes that quotient. For example, width 2 and length 6 give
		// 3, blockIndices [0,2,4,1,3,5], and strips of 3 cells per row over 2 rows. The header
		// then uses lengthHeader instead of widthHeader.
		if (palletWidth < levels) {

			setHeaderLabels(lengthHeader);
			int levelIndex = 0;
			int nextIndex = 0;

			for (int blockIndex = 0; blockIndex < palletLength; blockIndex++) {

				blockIndices[blockIndex] = nextIndex;
				nextIndex += palletWidth;

				// After passing the end, the walk restarts one index higher, which starts the next
				// column of the original grid.
				if (palletLength <= nextIndex) {
					levelIndex++;
					nextIndex = levelIndex;
				}
			}

			palletWidth = levels;

		} else {

			setHeaderLabels(widthHeader);

			for (int blockIndex = 0; blockIndex < palletLength; blockIndex++) {
				blockIndices[blockIndex] = blockIndex;
			}
		}

		blockStrips = new BlockStrip[rows.length];

		for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {

			blockStrips[rowIndex] = new BlockStrip(this, palletWidth, palletLength, blockHoles[rowIndex]);

			rows[rowIndex][2] = rows[rowIndex][2] + lengthUnit.getDisplayText() + " "
					+ PalletLabels.xSeparator.getDisplayText() + " "
					+ rows[rowIndex][3] + widthUnit.getDisplayText()
					+ PalletLabels.xSeparator.getDisplayText() + " " + rows[rowIndex][4] + sizeUnit;
		}

		setContent(title, rows, 3 | 8);
	}

	private void setHeaderLabels(SimpleItem itemLabel) {
		headerLabels[0] = itemLabel.getDisplayText();
		headerLabels[1] = qtyHeader.getDisplayText();
		headerLabels[2] = PalletPanel.defaultType.getDisplayText();
	}

	/**
	 * Flag 8 shifts the content right by one pixel, flag 4 moves it down by one and adds to
	 * headerHeight, and flag 1 adds to headerHeight. Each call increments these fields again, so
	 * the constructors call it once.
	 */
	private void setContent(String heading, String[][] data, int flags) {

		title = heading;
		rows = data;
		borderFlags = flags;

		if ((flags & 8) != 0)
			++leftMargin;

		if ((flags & 4) != 0) {
			++headerHeight;
			++topMargin;
		}

		if ((flags & 1) != 0)
			++headerHeight;
	}

	/**
	 * Two extra 16-pixel lines cover the title and the header; e.g. five rows with flags 11 give 6
	 * + 16 * 7 = 118.
	 */
	public final int getPreferredHeight() {
		return headerHeight + 16 * (2 + rows.length);
	}

	private static void drawCenteredText(String text, FontMetrics metrics, int leftX, int rightX, int baseline, Graphics graphics) {
		graphics.drawString(text, leftX + (rightX - leftX - metrics.stringWidth(text)) / 2, baseline);
	}

	private void drawCells(int startIndex, String[] cells, FontMetrics metrics, int[] xPositions, int y, Graphics graphics) {

		if (startIndex > 0) { // first col is item number

			String itemText = cells[0];
			int leftX = xPositions[0];
			int rightX = xPositions[1];
			int textWidth = metrics.stringWidth(itemText);
			int cellWidth = rightX - leftX;
			// The item number sits in a box 3 pixels wider than its text, centered in the first
			// column and drawn white in bold; color and font then return to black plain for the
			// other columns.
			int usedWidth = 3 + textWidth;
			int startX = leftX + (cellWidth - usedWidth) / 2;

			graphics.setColor(GRID_COLOR);
			graphics.setFont(Theme.boldFont12.getFont());
			graphics.fillRect(startX, y - textAscent + 1, usedWidth, textAscent + 2);
			graphics.setColor(Color.WHITE);
			graphics.drawString(itemText, startX + 2, y);
			graphics.setColor(Color.BLACK);
			graphics.setFont(Theme.plainFont12.getFont());
		}

		for (int colIndex = startIndex; colIndex < 3; colIndex++) {
			drawCenteredText(cells[colIndex], metrics, xPositions[colIndex], xPositions[colIndex + 1], y, graphics);
		}
	}

	/**
	 * This overrides paint without calling super, so Swing's own background, border and child
	 * painting do not run, and everything shown comes from here. Data rows are drawn before the
	 * title and header, so the bold font set for the header does not reach them.
	 */
	@Override
	public final void paint(Graphics graphics) {

		Graphics2D g2d = (Graphics2D) graphics;
		int panelWidth = getWidth();
		int panelHeight = getHeight();

		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, panelWidth, panelHeight);
		g2d.setColor(Color.BLACK);

		if ((borderFlags & 8) != 0)
			g2d.drawLine(0, 0, panelWidth - 1, 0);

		if ((borderFlags & 4) != 0)
			g2d.drawLine(0, 0, 0, panelHeight - 1);

		if ((borderFlags & 2) != 0)
			g2d.drawLine(0, panelHeight - 1, panelWidth - 1, panelHeight - 1);

		if ((borderFlags & 1) != 0)
			g2d.drawLine(panelWidth - 1, 0, panelWidth - 1, panelHeight - 1);

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics metrics = g2d.getFontMetrics();
		// Stored before the row loop because BlockStrip sizes its cells from it while drawing.
		textAscent = metrics.getAscent();

		int[] labelWidths = new int[3];
		labelWidths[0] = metrics.stringWidth(headerLabels[0]);
		labelWidths[1] = metrics.stringWidth(headerLabels[1]);
		labelWidths[2] = metrics.stringWidth(headerLabels[2]);

		// The dimension column is as wide as the widest of its header and every row's dimension
		// text.
		for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
			labelWidths[2] = Math.max(labelWidths[2], metrics.stringWidth(rows[rowIndex][2]));
		}

		int totalContentWidth = labelWidths[0] + labelWidths[1] + labelWidths[2];
		int borderAdjustment = 0;
		int spacingAfterItemQty = 8;
		int dimensionOffset = 2;

		if ((borderFlags & 2) != 0)
			borderAdjustment++;

		if ((borderFlags & 8) != 0)
			borderAdjustment++;

		int contentWidth = panelWidth - borderAdjustment;
		int[] xPositions = new int[4];
		int extraSpace;
		int spacePerGap;
		// left edge of the dimension column used for the header row
		int headerDimensionX;

		// With no spare width, the item and quantity columns pack from the left margin and the
		// dimension column is right-aligned to the content edge; the header's dimension label
		// instead starts right after the quantity column.
		if ((extraSpace = contentWidth - totalContentWidth) <= 0) {
			xPositions[0] = leftMargin;
			xPositions[1] = leftMargin + labelWidths[0];
			headerDimensionX = xPositions[1] + labelWidths[1];
			xPositions[3] = leftMargin + contentWidth;
			xPositions[2] = xPositions[3] - labelWidths[2];

		} else {

			int xPosIndex = 3;
			int posLength = xPositions.length;
			int availableSpace = extraSpace;
			int[] spacingAdjustments;
			// Spare width is split into four equal gaps, and the remainder goes to the outer two,
			// the larger half on the left. For example, 103 spare pixels give gaps of 27, 25, 25
			// and 26.
			Arrays.fill(spacingAdjustments = new int[posLength], spacePerGap = availableSpace / spacingAdjustments.length);
			availableSpace -= spacePerGap * spacingAdjustments.length;
			spacingAdjustments[0] += (availableSpace + 1) / 2;
			spacingAdjustments[3] += availableSpace / 2;
			int[] spacings = spacingAdjustments;
			xPositions[0] = leftMargin + spacings[0];
			xPositions[1] = xPositions[0] + labelWidths[0] + spacings[1];
			xPositions[2] = xPositions[1] + labelWidths[1] + spacings[2];
			xPositions[3] = leftMargin + contentWidth - spacings[3];
			headerDimensionX = xPositions[2];
		}

		// The first text line holds the title and the second the header; data rows start on the
		// third, each lineHeight apart.
		int lineHeight = 3 + textAscent;
		int currentY = topMargin + 2 * lineHeight;

		if (blockStrips == null) {

			for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
				currentY += lineHeight;
				drawCells(1, rows[rowIndex], metrics, xPositions, currentY, g2d);
			}

		} else {

			for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {

				currentY += lineHeight;
				// In this mode the item column shows the block map instead of an item number, with
				// a light gray rule one pixel above the baseline, from the left edge to the end of
				// that column.
				blockStrips[rowIndex].drawBlocks(xPositions[0], xPositions[1], currentY, g2d);
				g2d.setColor(Color.LIGHT_GRAY);
				g2d.drawLine(0, currentY - 1, xPositions[1], currentY - 1);
				g2d.setColor(Color.BLACK);

				for (int colIndex = 1; colIndex < 3; colIndex++) {
					drawCenteredText(rows[rowIndex][colIndex], metrics, xPositions[colIndex], xPositions[colIndex + 1], currentY, g2d);
				}
			}
		}

		g2d.setFont(Theme.boldFont12.getFont());
		// Only the header row uses headerDimensionX, which differs from xPositions[2] when the
		// table has no spare width.
		xPositions[2] = headerDimensionX;
		currentY = topMargin + 1 * lineHeight;
		drawCenteredText(title, metrics, xPositions[0], xPositions[3], currentY, g2d);
		currentY += lineHeight;
		drawCells(0, headerLabels, metrics, xPositions, currentY, g2d);
	}

	/**
	 * Uses the same alternating key and display-text layout, adding 16 entries.
	 */
	public static void addLabelPairs(ArrayList labelList) {

		labelList.add("itemHeader");
		labelList.add(itemHeader.getDisplayText());
		labelList.add("qtyHeader");
		labelList.add(qtyHeader.getDisplayText());
		labelList.add("widthHeader");
		labelList.add(widthHeader.getDisplayText());
		labelList.add("lengthHeader");
		labelList.add(lengthHeader.getDisplayText());
		labelList.add("postLong");
		labelList.add(lengthUnit.getDisplayText());
		labelList.add("postWide");
		labelList.add(widthUnit.getDisplayText());
		labelList.add("postThick");
		labelList.add(thicknessUnit.getDisplayText());
		labelList.add("postHeight");
		labelList.add(heightUnit.getDisplayText());
	}
}

package app.pallet2;

import java.awt.Graphics2D;

import app.activation.MiscUtils;
import plot.ChoiceField;
import plot.ValueField;

/**
 * Has information used to draw a block on a pallet.
 * 
 *
 */
final class BlockCell {
	/**
	 * Left pixel of pallet block
	 */
	int left;
	/**
	 * Right pixel of cell.
	 */
	int right;
	int top;
	int bottom;
	final PalletBlockPanel panel;

	/**
	 * Creates a new cell.
	 * @param parent Is the panel that controls this cell.
	 */
	BlockCell(PalletBlockPanel parent) {panel = parent;}
	
	/**
	 * Draws a horizontal linkage between cells.
	 * @param other Is the other cell after the link is connected.
	 * @param g Is the control used to draw the link.
	 */
	final void drawLinkToRight(BlockCell other, Graphics2D g) {
		fillCellArea(right + 1, top, other.left - 1, bottom, g);
	} //drawLinkToRight()
	
	/**
	 * Draws a line pattern at a location
	 * @param leftPixel Is the horizontal pixel at the left end of the line pattern.
	 * @param topPixel Is the vertical pixel at the top of the line pattern.
	 * @param rightPixel Is the horizontal pixel at the right end of the line pattern.
	 * @param bottomPixel Is the vertical pixel at the bottom of the line pattern.
	 * @param g Is the device being used to draw the pattern.
	 */
	private static void fillCellArea(int leftPixel, int topPixel,
			int rightPixel, int bottomPixel, Graphics2D g) {
		int spacing = 6;
		MiscUtils.drawHatchLines
			(spacing, leftPixel, topPixel,
					rightPixel, bottomPixel, g);
	} // fillCellArea()
	
	/**
	 * Draws the link at the end of a row of cells,
	 * putting a field at the end.
	 * 
	 * @param fieldLeft Is the horizontal pixel location of the left side of the field.
	 * @param lengthField Is the field placed at the end of the row.
	 * @param g Is the device used to draw the line segment.
	 */
	final void drawRowEnd
				(int fieldLeft, ChoiceField lengthField, Graphics2D g) {
		int fieldWidth = ValueField.width;
		int rightPixel = fieldLeft + 8 + fieldWidth;
		fillCellArea(right + 1, top, rightPixel, bottom, g);
		int fieldHeight = ValueField.height;
		fieldWidth = (top + bottom - fieldHeight) / 2;
		lengthField.setPosition(fieldLeft + 8, fieldWidth);
	} // drawRowEnd()

	/**
	 * Draws diagonal hatch lines in an area.
	 * @param leftPixel Is the horizontal pixel at the left end of the line pattern.
	 * @param topPixel Is the vertical pixel at the top of the line pattern.
	 * @param rightPixel Is the horizontal pixel at the right end of the line pattern.
	 * @param bottomPixel Is the vertical pixel at the bottom of the line pattern.
	 * @param g Is the device being used to draw the pattern.
	 */
	private static void drawHatch(int leftPixel, int topPixel,
			int rightPixel, int bottomPixel, Graphics2D g) {
				int lineSpacing = 6;
		int leftX = leftPixel;
		int lowerY = bottomPixel -1;
		int rightX = leftX;
		int upperY = lowerY;
		while ((rightX < rightPixel) && (topPixel <= upperY)) {
			g.drawLine(leftPixel, upperY, rightX, lowerY);
			upperY -= lineSpacing;
			rightX += lineSpacing;
		}
		int endX, endY;
		if (rightX < rightPixel) {
			leftX = leftPixel + (topPixel - upperY);
			while (rightX < rightPixel) {
				g.drawLine(leftX, topPixel, rightX, lowerY);
				leftX += lineSpacing;
				rightX += lineSpacing;
			}
			endY = lowerY -(rightX + 1 - rightPixel);
			endX = rightPixel - 1;
		}
		else {
			endY = lowerY - (rightX + 1 - rightPixel);
			endX = rightPixel - 1;
			while (topPixel <= upperY) {
				g.drawLine(leftPixel, upperY, endX, endY);
				upperY -= lineSpacing;
				endY -= lineSpacing;
			}
			leftX = leftPixel + (topPixel - upperY);
		}
		while (leftX < rightPixel) {
			g.drawLine(leftX, topPixel, endX, endY);
			leftX += lineSpacing;
			endY -= lineSpacing;
		}
	} // drawHatch()

	/**
	 * Draws the link at the end of a column of cells,
	 * putting a field at the end.
	 * 
	 * @param fieldTop Is the vertical pixel location at the top of the field.
	 * @param widthField Is the field placed at the end of the column.
	 * @param g Is the device drawing the line segments.
	 */
	final void drawColumnEnd
				(int fieldTop, ChoiceField widthField, Graphics2D g) {
		int fieldHeight = ValueField.height;
		int bottomPixel = fieldTop + 8 + fieldHeight;
		drawHatch(left, bottom + 1, right - 1, bottomPixel, g);
		fieldHeight = ValueField.width;
		fieldHeight = (left + right - fieldHeight) / 2;
		widthField.setPosition(fieldHeight, fieldTop + 8);
	} // drawColumnEnd()
	
	/**
	 * Draws a linkage between cells.
	 *
	 * @param below Is the cell below this one after drawing the link.
	 * @param g Is the device for drawing the linkage between the cells.
	 */
	final void drawLinkDown(BlockCell below, Graphics2D g) {
		drawHatch(left, bottom + 1, right - 1, below.top - 1, g);
	} // drawLinkDown()
} // class BlockCell

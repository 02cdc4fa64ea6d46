/*
 * Draws one row's block map for PalletDiagramPanel as a grid of small filled cells, one per bit.
 * Each cell is black when the BitSet bit picked through the owner's blockIndices is set, and gray
 * otherwise. Cells run left to right and wrap to a new row after cellSize cells.
 */
package ui;

import java.awt.Color;
import java.awt.Graphics;
import java.util.BitSet;

final class BlockStrip {

	private int cellSize;
	private int stride;
	private int bitCount = 0;
	private BitSet occupied;
	private PalletDiagramPanel owner;

	/**
	 * The constructor's stride argument becomes cellSize, the cells per row, and the stride field
	 * holds the row count; e.g. stride 3 with bitCount 6 gives 3 cells per row over 2 rows.
	 */
	BlockStrip(PalletDiagramPanel parent, int stride, int bitCount, BitSet occupied) {
		this.owner = parent;
		this.cellSize = stride;
		this.stride = bitCount / stride;
		this.occupied = occupied;
		this.bitCount = bitCount;
	}

	final void drawBlocks(int leftX, int rightX, int baseline, Graphics graphics) {

		int cellWidth = Math.min((rightX - cellSize - 2) / cellSize, 3);
		// Cell height splits the owner's textAscent from the last paint across the rows; e.g.
		// ascent 12 with 2 rows gives (12 + 2 - 2) / 2 = 6 pixels.
		int cellHeight = (owner.textAscent + 2 - stride) / stride;
		int stripWidth = (cellWidth + 1) * cellSize;
		int paintLeft;

		if (stripWidth <= rightX - leftX) {
			paintLeft = leftX + stripWidth / 2;
		} else {
			paintLeft = Math.max(0, rightX - stripWidth - 2);
		}

		int rowLeft = paintLeft;
		int offset = baseline - stride * (cellHeight + 1);
		int countdown = cellSize;

		for (int bit_index = 0; bit_index < bitCount; bit_index++) {

			if (occupied.get(owner.blockIndices[bit_index])) {
				graphics.setColor(Color.BLACK);
			} else {
				graphics.setColor(Color.GRAY);
			}

			graphics.fillRect(paintLeft, offset, cellWidth, cellHeight);

			if (countdown == 1) {
				paintLeft = rowLeft;
				offset += cellHeight + 1;
				countdown = cellSize;

			} else {
				--countdown;
				paintLeft += cellWidth + 1;
			}
		}
	}
}

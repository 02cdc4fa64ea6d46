/*
 * Describes one board's entry in a pallet graph: its two dimensions, each reduced by the export
 * allowance, and its segment value, plus a pixel anchor where its cluster's label is drawn. A
 * caller sets the anchor with one of the layout or place methods before calling a drawLabel
 * method, because drawing reads pixelX, pixelY and the group's text. Sorting compares values, then
 * positions in reverse.
 */
package app.pallet4;

import app.quanenor.BoardPiece;
import app.export.AllowanceDialog;
import app.units.LengthUnit;
import java.awt.Color;
import java.awt.Graphics2D;
import plot.Chart;
import plot.TextRef;
import ui.PalletDiagramPanel;
import ui.Theme;

final class Sample implements Comparable {
	boolean flagA, flagB;
	BoardPiece series;
	private int index;
	private double startPos, endPos, value;
	Cluster group;
	int offset;
	private int pixelX, pixelY;
	private GraphPanel owner;

	/**
	 * The primary flag decides which reduced dimension becomes startPos, and n must be a valid
	 * index into the panel's segments.
	 */
	Sample(GraphPanel outer, boolean flip, boolean primary, int n,
			BoardPiece piece) {
		owner = outer;
		offset = 0;
		series = piece;
		index = n;
		value = outer.segments[n];
		double allowance = AllowanceDialog.getAllowance();
		if (primary) {
			startPos = piece.widthMinus(allowance);
			endPos = piece.heightMinus(allowance);
		} else {
			startPos = piece.heightMinus(allowance);
			endPos = piece.widthMinus(allowance);
		}
	}

	// an end board lies across the others: its length is their width
	final void turn() {
		double start = startPos;
		startPos = endPos;
		endPos = start;
	}

	/**
	 * Builds a row-major cell index: the row found from the y values is scaled by stride and the
	 * column from the x values is added, so row 2, stride 5 and column 3 give 13.
	 */
	final void computeOffset(int stride) {
		offset = owner.pairIndex(
				owner.halfWidth + series.getX0(), owner.yValues);
		offset *= stride;
		offset += owner.pairIndex(
				owner.halfHeight + series.getY0(), owner.xValues);
	}

	final void layoutLeft(double offsetY, Chart axis) {
		pixelX = axis.xOf(offsetY + series.centerY());
		pixelY = axis.edgeAt(0);
	}

	final void layoutRight(double offsetX, Chart axis) {
		pixelX = axis.edgeAt(2);
		pixelY = axis.yOf(offsetX + series.centerX());
	}

	/**
	 * After placing the anchor, the slot steps back and wraps from 0 to the last level, so
	 * repeated calls cycle; with three levels starting at 0 they visit 0, 2, 1.
	 */
	final int placeDescending(int slot, double[] levels, double halfW,
			Chart axis) {
		pixelX = axis.xOf(levels[slot]);
		pixelY = axis.yOf(halfW + series.centerX());
		if (--slot < 0)
			slot = levels.length - 1;
		return slot;
	}

	final int placeAscending(int slot, double[] levels, double halfH,
			Chart axis) {
		pixelX = axis.xOf(halfH + series.centerY());
		pixelY = axis.yOf(levels[slot]);
		if (--slot < 0)
			slot = levels.length - 1;
		return slot;
	}

	final void drawLabelCentered(Graphics2D g) {
		Cluster grp = group;
		int x = pixelX, y = pixelY;
		// The box is one pixel shorter than the font height and two pixels wider on each side; the
		// text sits two pixels in from its left and bottom edges.
		int high = g.getFontMetrics().getHeight() - 1;
		int wide = 4 + g.getFontMetrics().stringWidth(grp.text);
		int left = x - wide / 2;
		int top = y - high / 2;
		g.setColor(PalletDiagramPanel.GRID_COLOR);
		g.fillRect(left, top, wide, high);
		g.setColor(Color.WHITE);
		g.setFont(Theme.boldFont12.getFont());
		g.drawString(grp.text, left + 2, top + high - 2);
	}

	final void drawLabelAbove(Graphics2D g) {
		Cluster grp = group;
		int x = pixelX, y = pixelY;
		int high = g.getFontMetrics().getHeight() - 1;
		int wide = 4 + g.getFontMetrics().stringWidth(grp.text);
		int left = x - wide / 2;
		// The box's bottom edge sits gap pixels above the anchor.
		int top = y - (GraphPanel.gap + high);
		g.setColor(PalletDiagramPanel.GRID_COLOR);
		g.fillRect(left, top, wide, high);
		g.setColor(Color.WHITE);
		g.setFont(Theme.boldFont12.getFont());
		g.drawString(grp.text, left + 2, top + high - 2);
	}

	final void drawLabelRight(Graphics2D g) {
		Cluster grp = group;
		int x = pixelX, y = pixelY;
		int high = g.getFontMetrics().getHeight() - 1;
		int wide = 4 + g.getFontMetrics().stringWidth(grp.text);
		int left = x + GraphPanel.gap;
		int top = y - high / 2;
		g.setColor(PalletDiagramPanel.GRID_COLOR);
		g.fillRect(left, top, wide, high);
		g.setColor(Color.WHITE);
		g.setFont(Theme.boldFont12.getFont());
		g.drawString(grp.text, left + 2, top + high - 2);
	}

	/**
	 * Values are compared within a tolerance; when they are equal, larger startPos and then larger
	 * endPos sort first, otherwise the result is the index difference.
	 */
	public final int compareWith(Sample other) {
		double d1 = value;
		double d2 = other.value;
		int cmp = TextRef.compareWithTolerance(d1, d2);
		if (cmp == 0) {
			d2 = other.startPos;
			d1 = startPos;
			cmp = TextRef.compareWithTolerance(d2, d1);
			if (cmp == 0) {
				d2 = other.endPos;
				d1 = endPos;
				cmp = TextRef.compareWithTolerance(d2, d1);
			}
		} else
			cmp = index - other.index;
		return cmp;
	}

	final void fillLabels(int index, String[] labels) {
		// Only slots 2 to 4 are written, so labels needs a length of at least five.
		labels[2] = LengthUnit.formatValue(startPos, 0, 3);
		labels[3] = LengthUnit.formatValue(endPos, 0, 3);
		labels[4] = LengthUnit.formatValue(value, 0, 3);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("(");
		sb.append(startPos).append(", ").append(endPos).append(", ")
				.append(value).append(")");
		return sb.toString();
	}

	@Override
	public final int compareTo(Object o) {
		// A non-Sample argument makes the cast throw ClassCastException.
		return compareWith((Sample) o);
	}
}

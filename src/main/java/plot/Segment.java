package plot;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import app.activation.MiscUtils;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.units.LengthUnit;
import ui.Theme;

/**
 * Extent of a deck board row drawn alongside a board piece
 */
public final class Segment implements Comparable {

	// Display geometry
	double						start;
	private double				drawStart;
	double						length;
	private double				drawLength;
	private double				pixelStart, pixelEnd;

	// Display labels
	TextRef						label;
	private int					sideCount;

	// board piece this segment belongs to
	private BoardPiece			range;

	/*
	 * Indices into the computed tick layout arrays
	 */
	private static int			slotStart_I	= 0;
	private static int			slotLow_I		= 1;
	private static int			slotHigh_I		= 2;
	private static int			slotFirstTick_I = 3;
	public static int			slotTickSize_I	= 4;
	private static int			slotCount_I	= 5;

	// geometry data for this seg
	private double[][]			values		= null;
	private double				minValue;

	/**
	 * Constructor for use with loaded data
	 * 
	 * @param panelLocation
	 *            distance to panel
	 * @param row
	 *            deck board row supplying location, width and count
	 * @param segment
	 *            board piece this segment belongs to
	 */
	Segment(double panelLocation, QuanenorRow row, BoardPiece segment) {

		// extent across the axis
		this.pixelStart = panelLocation + segment.getY0();
		this.pixelEnd = panelLocation + segment.getY1();
		this.range = segment;

		// dimensions
		this.start = row.getBoardLocation();
		this.drawStart = this.start;
		this.length = row.getBoardWidth();
		this.drawLength = this.length;
		if (this.start < QuanenorRow.fixedLeftEdge) {
			this.drawStart = QuanenorRow.fixedLeftEdge;
			this.drawLength -= this.drawStart - this.start;
		}
		if (QuanenorRow.fixedRightEdge < this.start + this.length) {
			this.drawLength = QuanenorRow.fixedRightEdge - this.start;
		}
		this.sideCount = row.getElvarexCount();
	}

	public final int startX(Chart dim) {
		return dim.yOf(this.start);
	} 

	public final int endX(Chart dim) {
		return dim.yOf(this.start + this.length);
	}

	/**
	 * Draw this seg with either a label or a dimension stub, then its board
	 * piece, and compute tick layouts
	 * 
	 * @param paintLabel
	 *            true to draw a label and skip the dimension line
	 * @param clipRange
	 *            chart range used for pixel conversion
	 * @param boundOffset
	 *            value passed to the board piece drawing
	 * @param boundaries
	 *            boundaries passed to the board piece drawing
	 * @param types
	 *            tick renderers
	 * @param g
	 *            graphics context for drawing
	 * @return pixel range across the axis
	 */
	public final int[] draw(boolean paintLabel, Chart clipRange, int boundOffset, double[] boundaries,
			SegmentRenderer[] types, Graphics2D g) {

		int[] pixelRange = CanvasPanel.pixelRange(clipRange, this.pixelStart, this.pixelEnd);
		int[] boundedRange = CanvasPanel.boundedPixelRange(clipRange, this.start, this.start + this.length);
		if (paintLabel) {

			TextRef labRef = this.label;

			int y0 = boundedRange[0];
			int y1 = boundedRange[1];
			int labelX = pixelRange[0];

			// measure label
			FontMetrics fm = g.getFontMetrics();
			int labelWidth = fm.stringWidth(labRef.text);
			int labelHeight = fm.getHeight();
			int lx = labelX - labelWidth - 7;
			int ly = (y0 + y1) / 2 + 7;
			g.setColor(Color.GRAY);
			g.setFont(Theme.boldFont12.getFont());
			g.fillRect(lx - 1, ly - labelHeight + 2, labelWidth + 3, labelHeight + 1);
			g.setColor(Color.WHITE);
			g.drawString(labRef.text, lx + 1, ly - 1);
			g.setColor(Color.BLACK);
			g.setFont(Theme.plainFont12.getFont());
		} else {

			// draw dimension line as a stub
			String text = LengthUnit.formatValue(this.length, 0, 2);

			int y0 = boundedRange[0];
			int y1 = boundedRange[1];
			int x = pixelRange[0] - 10;
			int mark = 5;

			// stub
			g.drawLine(x - mark, y0, x + mark, y0);
			g.drawLine(x - mark, y1, x + mark, y1);
			g.drawLine(x, y0, x, y1);

			// text
			FontMetrics fm = g.getFontMetrics();
			int ly = (y0 + y1 + fm.getAscent()) / 2;
			g.drawString(text, x - mark - fm.stringWidth(text), ly);
		}

		// draw board piece
		this.range.drawPieces(true, false, boundOffset, boundaries, clipRange, g);

		// compute tick layouts
		this.minValue = Float.MAX_VALUE;
		this.values = new double[types.length][];
		for (int iType = 0; iType < types.length; iType++) {
			SegmentRenderer brk = types[iType];
			int[] lines = CanvasPanel.pixelRange(clipRange, brk.start, brk.start + brk.size);
			this.values[iType] = Segment.computeTicks(brk.selected, clipRange.lengthOf(this.drawLength), this.sideCount,
					lines[0], lines[1], clipRange.yOf(this.drawStart));
			this.minValue = Math.min(this.minValue, this.values[iType][slotTickSize_I]);
		}
		return pixelRange;
	}

	public final double getMinValue() {
		return this.minValue;
	}

	/**
	 * Compute values to draw ticks
	 * 
	 * @param selected
	 *            true if drawn in a different style
	 * @param ref
	 *            reference length seg
	 * @param sideCount
	 *            number of sides to plot
	 * @param bL
	 *            first edge of the column
	 * @param bH
	 *            second edge of the column
	 * @param h0
	 *            pixel position from which ticks start
	 * 
	 * @return tick layout values indexed by the slot constants
	 */
	public static double[] computeTicks(boolean selected, double ref, int sideCount, double bL, double bH, double h0) {

		// create storage for computations
		double[] results = new double[slotCount_I];

		double segLength = ref / (sideCount + 1);
		results[slotStart_I] = segLength;

		// set edges of columns as mirror images
		double colWidth = bH - bL;
		if (selected) {
			colWidth = colWidth / 3.0;
		} else {
			colWidth = colWidth * 0.5;
		}
		results[slotLow_I] = bL + colWidth;
		results[slotHigh_I] = bH - colWidth;

		// store start point
		results[slotFirstTick_I] = h0;

		// make size the size for display
		results[slotTickSize_I] = 0.7 * Math.min(colWidth, segLength);

		return results;
	}

	/**
	 * Draw ticks for this cell
	 */
	public final void drawValues(double displayHeight, Graphics2D g) {
		for (int iType = 0; iType < this.values.length; iType++) {
			drawTicks(displayHeight, this.sideCount, this.values[iType], g);
		}
	}

	/**
	 * Draw ticks from computed values
	 * 
	 * @param displayHeight
	 *            size of each mark
	 * @param sideCount
	 *            number of marks to draw
	 * @param values
	 *            values to place the marks
	 * @param g
	 *            graphics context for making mark
	 */
	public static void drawTicks(double displayHeight, int sideCount, double[] values, Graphics2D g) {

		double y = values[slotFirstTick_I];
		double segLength = values[0];
		boolean onRight = false;

		for (int iSide = 0; iSide < sideCount; iSide++) {
			// prepare to draw a mark in the next cell
			y = y + segLength;

			// draw mark on the one side or the other
			if (onRight) {
				MiscUtils.drawDot(g, values[slotLow_I], y, displayHeight);
			} else {
				MiscUtils.drawDot(g, values[slotHigh_I], y, displayHeight);
			}

			// draw next mark on other side
			onRight = !onRight;
		}
	}

	/**
	 * Compare this seg to another so they are sorted in order of increasing
	 * length
	 * 
	 * @param o
	 *            The object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is
	 *         less than, equal to, or greater than the specified object.
	 */
	@Override
	public final int compareTo(Object o) {
		Segment f = (Segment) o;
		int result = 0;

		double d = this.length - f.length;
		if (d < 0.0) {
			result -= 1;
		} else if (0.0 < d) {
			result += 1;
		}
		return result;
	}
}

/*
 * Draws dimension annotations onto a Graphics2D for a Chart: labelled brackets over pixel spans,
 * arrows carrying a formatted length, rows of interval labels and a tick scale whose labels are
 * shifted apart so they do not overlap. Callers construct it with FontMetrics and the chart, then
 * call setGraphics before any drawing method, because that call stores the graphics and caches the
 * chart's four edge coordinates that nearly every method measures from. Values are turned into
 * pixels through the chart's xOf and yOf, and the static helpers sort and deduplicate value arrays
 * for drawTicks and drawScale. The metrics and ascent fields are shared by all text placement, and
 * drawArrowRight replaces them with the current font's metrics for every later call.
 */
package plot;

import app.layout.ScreenScale;
import app.pallet4.Drawing2DPanel;
import app.units.LengthUnit;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

public final class AxisRenderer {

	/**
	 * Half-size of every arrowhead: each arm runs tickSize pixels across and tickSize pixels back
	 * from the tip.
	 */
	public static final int tickSize = ScreenScale.scaleX(2);
	public static final int gap = ScreenScale.scaleX(7);
	/**
	 * Built from the already scaled gap; it must stay declared before lineSpace, because static
	 * fields initialise in text order and a non-final field read earlier would still be 0.
	 */
	private static int tickLength = ScreenScale
			.scaleX(2 * AxisRenderer.gap + 1);
	public static final int margin = ScreenScale.scaleX(2);
	public static final int lineSpace = ScreenScale.scaleX(AxisRenderer.margin
			+ AxisRenderer.tickLength);
	/**
	 * Arm width of the brackets in drawLabeledRange; measureWidth counts it twice.
	 */
	private static int labelPad = ScreenScale.scaleX(4);
	private Font boldFont = null;
	private Font plainFont = null;
	/**
	 * Used for most text measurement; drawArrowRight overwrites it, together with ascent, with the
	 * graphics' current font metrics.
	 */
	FontMetrics metrics;
	private Chart mapper = null;
	Graphics2D graphics;
	private int halfHeight = 0;
	int ascent;

	/**
	 * The four chart edges in pixels, read once in setGraphics and not refreshed by any other
	 * method here.
	 */
	private int leftEdge;
	private int rightEdge;
	private int bottomEdge;
	private int topEdge;
	private int fontSize = ScreenScale.scaleY(12);
	private int lineHeight = ScreenScale.scaleY(16);
	public boolean compact = false;

	AxisRenderer(FontMetrics metrics, Chart mapper) {
		// The line height from the metrics replaces the scaled default set in the field
		// initialiser.
		this.lineHeight = metrics.getHeight();
		this.halfHeight = lineHeight / 2;
		this.metrics = metrics;
		this.ascent = metrics.getAscent();
		this.mapper = mapper;
	}

	/**
	 * Rebuilds both Dialog fonts on every call; in compact mode the size is first reset to the
	 * scaled 12.
	 */
	private void initFonts() {
		if (compact)
			fontSize = ScreenScale.scaleY(12);
		boldFont = new Font("Dialog", Font.BOLD, fontSize);
		plainFont = new Font("Dialog", Font.PLAIN, fontSize);
	}

	public final void setGraphics(Graphics2D graphics) {
		this.graphics = graphics;
		initFonts();
		// edge indices: 0 bottom, 1 left, 2 right, 3 top
		this.leftEdge = mapper.edgeAt(1);
		this.rightEdge = mapper.edgeAt(2);
		this.bottomEdge = mapper.edgeAt(0);
		this.topEdge = mapper.edgeAt(3);
	}

	public final void advanceTo(int y) {
		// Moves the chart down by a full label row: lineSpace, one ascent and two half line
		// heights, which is one pixel less than lineHeight when it is odd (17 gives 8, so 16 is
		// added).
		mapper.setMargin(0, y + lineSpace + ascent + 2 * halfHeight);
	}

	public final void setPosition(int x, int y) {
		mapper.setMargin(x, y + halfHeight);
	}

	/**
	 * Draws spanText in bold, centred within totalWidth and raised indent plus one and a half bold
	 * line heights above the bottom edge, then a bracket across the whole chart width one line
	 * lower. For example, a bold height of 16 and an indent of 10 give y = 10 + 24 = 34.
	 */
	public final void drawCenteredLabel(int indent, int totalWidth,
			String spanText, String label) {
		this.initFonts();
		graphics.setFont(boldFont);
		FontMetrics fontMetrics = graphics.getFontMetrics(boldFont);
		int textWidth = fontMetrics.stringWidth(spanText);
		int leftX = (totalWidth - textWidth) / 2;
		int y;
		y = indent + 3 * fontMetrics.getHeight() / 2;
		graphics.drawString(spanText, leftX, bottomEdge - y);
		int dy;
		// In debug mode the bold font stays active and the bracket is set one bold line lower;
		// otherwise the plain font and the constructor's line height are used.
		if (Drawing2DPanel.debugMode) {
			dy = fontMetrics.getHeight();
		} else {
			graphics.setFont(this.plainFont);
			dy = lineHeight;
		}
		final int[] xBounds = new int[] { this.leftEdge, this.rightEdge };
		drawBracket(bottomEdge - (y - dy), xBounds, label);
	}

	/**
	 * lineY is the top of the text: the baseline is placed one ascent lower and the text is
	 * centred on centerX.
	 */
	private void drawValueLabel(int centerX, int lineY, double value) {
		String valueText = LengthUnit.formatValue(value, 0, 3);
		int halfWidth = this.metrics.stringWidth(valueText) / 2;
		int baseline = lineY + this.ascent;
		this.graphics.drawString(valueText, centerX - halfWidth, baseline);
	}

	public final void drawSpanLabel(String label, double start, double end) {
		final int[] xBounds = toPixelSpan(start, end);
		int y = bottomEdge - this.metrics.getHeight();
		this.drawBracket(y, xBounds, label);
	}

	/**
	 * y is the label baseline. Both end lines run from gap pixels below it up to one ascent above
	 * it. The connecting line sits halfway, at y + (gap - ascent) / 2, for example y - 5 with an
	 * ascent of 12 and a gap of 2, and it breaks 2 pixels either side of the label. The local gap
	 * and ascent shadow the fields of the same name.
	 */
	private void drawBracket(int y, final int[] xBounds, String label) {
		FontMetrics fontMetrics = this.metrics;
		if (Drawing2DPanel.debugMode) {
			fontMetrics = this.graphics.getFontMetrics();
		}
		int ascent = fontMetrics.getAscent();
		int gap = ScreenScale.scaleY(2);
		this.graphics.drawLine(xBounds[0], y + gap, xBounds[0], y - ascent);
		this.graphics.drawLine(xBounds[1], y + gap, xBounds[1], y - ascent);
		int labelWidth = fontMetrics.stringWidth(label);
		int labelX = (xBounds[0] + xBounds[1] - labelWidth) / 2;
		int lineY = gap - ascent;
		int halfLineY = lineY / 2;
		int centerY = halfLineY + y;
		this.graphics.drawLine(xBounds[0], centerY, labelX - 2, centerY);
		this.graphics.drawLine(labelX + labelWidth + 2, centerY, xBounds[1],
				centerY);
		this.graphics.drawString(label, labelX, y);
	}

	/**
	 * Sorting makes index 0 the left pixel whatever the argument order or the direction of the
	 * chart's x mapping.
	 */
	private int[] toPixelSpan(double start, double end) {
		final int[] xBounds = new int[2];
		xBounds[0] = this.mapper.xOf(start);
		xBounds[1] = this.mapper.xOf(end);
		Arrays.sort(xBounds);
		return xBounds;
	}

	/**
	 * Draws a span on the vertical axis beside the right edge. Two horizontal rules, as wide as
	 * the label width rounded down to an even number, mark start and start + length. The label is
	 * centred between them, and a vertical line runs from each rule towards it. With y1 = 100, y2
	 * = 160 and an ascent of 12, tickOffset is 24, so the segments cover 100 to 123 and 138 to
	 * 160.
	 */
	public final void drawHorizontalSpan(double start, double length,
			String label) {
		int labelWidth = this.metrics.stringWidth(label);
		int halfWidth = labelWidth / 2;
		int width = 2 * halfWidth;
		int y1 = this.mapper.yOf(start);
		int y2 = this.mapper.yOf(start + length);
		final int x = this.rightEdge + margin;
		this.graphics.drawLine(x, y1, x + width, y1);
		this.graphics.drawLine(x, y2, x + width, y2);
		int midY = (y1 + y2) / 2;
		this.graphics.drawString(label, x, midY + this.ascent / 2);
		int tickX = x + halfWidth;
		int tickOffset = (y2 - y1 - this.ascent) / 2;
		this.graphics.drawLine(tickX, y1, tickX, y1 + tickOffset - 1);
		this.graphics.drawLine(tickX, y2 - tickOffset + 2, tickX, y2);
	}

	/**
	 * Returns the baseline it used, one line height below the top edge.
	 */
	public final int drawSpanBelow(double start, double end, String label) {
		final int y = topEdge + this.metrics.getHeight();
		this.drawBracket(y, toPixelSpan(start, end), label);
		return y;
	}

	public final int drawRowAbove(double start, double end, String label) {
		final int y = bottomEdge - AxisRenderer.lineSpace;
		// The bracket sits one pixel below the y that is returned.
		this.drawBracket(y + 1, toPixelSpan(start, end), label);
		return y;
	}

	private void drawTickMark(int baseY, double value, double limit) {
		// No tick is drawn where the value lies within 1e-5 of limit; otherwise the tick rises
		// tickLength pixels from baseY.
		if (1e-5 < Math.abs(value - limit)) {
			int x = this.mapper.xOf(value);
			this.graphics.drawLine(x, baseY, x, baseY - tickLength);
		}
	}

	final void drawAxis() {
		int x = this.leftEdge - 2 * margin;
		this.graphics.drawLine(x, bottomEdge, x, topEdge);
	}

	/**
	 * Returns -1 when the line is skipped for matching the limit, otherwise its pixel row.
	 */
	private int drawHorizontalLine(int x1, int x2, double value, double limit) {
		int y = -1;
		if (1e-5 < Math.abs(value - limit)) {
			y = this.mapper.yOf(value);
			this.graphics.drawLine(x1, y, x2, y);
		}
		return y;
	}

	/**
	 * Returns x1 + 1 + (x2 - x1 - 1) / 2 with Java truncation: (10, 20) gives 15, (10, 11) gives
	 * 11, (10, 10) also gives 11, and (20, 10) gives 16.
	 */
	static int midpoint(int x1, int x2) {
		int half = (x2 - x1 - 1) / 2;
		return half + x1 + 1;
	}

	/**
	 * The horizontal line runs from 2 pixels past the span's right pixel out to gap beyond the
	 * right edge. Its arrowhead points left at the start, and the formatted value follows the line
	 * end, vertically centred by half an ascent.
	 */
	public final void drawArrowMarker(double start, double end, double value) {
		final int[] bounds = toPixelSpan(start, end);
		int startX = bounds[1] + 2;
		int endX = this.rightEdge + gap;
		final int y = mapper.yOf(value);
		this.graphics.drawLine(startX, y, endX, y);
		this.graphics.drawLine(startX + tickSize, y - tickSize, startX, y);
		this.graphics.drawLine(startX + tickSize, y + tickSize, startX, y);
		String label = LengthUnit.formatValue(value, 0, 3);
		graphics.drawString(label, endX + 1, y + this.ascent / 2);
	}

	public final void drawArrowSpan(double start, double end, int y,
			double referenceValue) {
		// Nothing is drawn unless end exceeds start by more than 1e-5, so empty or reversed spans
		// are skipped.
		if (1e-5 < end - start) {
			final int[] bounds = toPixelSpan(start, end);
			int centerX = midpoint(bounds[0], bounds[1]);
			this.graphics.drawLine(bounds[0], y - gap - 1, bounds[1], y - gap
					- 1);
			// The shaft goes up from y + 1 to tipY, and the arms lie below the tip, so the head
			// points up at the span line.
			int tipY = y + 1 - gap;
			this.graphics.drawLine(centerX, y + 1, centerX, tipY);
			this.graphics.drawLine(centerX - tickSize, tipY + tickSize, centerX, tipY);
			this.graphics.drawLine(centerX + tickSize, tipY + tickSize, centerX, tipY);
			this.drawTickMark(y, start, referenceValue);
			this.drawTickMark(y, end, referenceValue);
			this.drawValueLabel(centerX, y + 2, end - start);
		}
	}

	/**
	 * Unlike drawArrowSpan this has no length check, and it reads the bottom edge from the chart
	 * again instead of using the cached field.
	 */
	public final void drawArrowBelow(double start, double end,
			double referenceValue) {
		final int[] bounds = toPixelSpan(start, end);
		int centerX = midpoint(bounds[0], bounds[1]);
		int baseY = this.mapper.edgeAt(0) - margin;
		this.drawTickMark(baseY, start, referenceValue);
		this.drawTickMark(baseY, end, referenceValue);
		baseY -= gap;
		this.graphics.drawLine(bounds[0], baseY, bounds[1], baseY);
		baseY -= 2;
		this.graphics.drawLine(centerX, baseY, centerX, baseY - gap);
		// The arms lie above baseY, so this head points down at the span line.
		this.graphics.drawLine(centerX - tickSize, baseY - tickSize, centerX,
				baseY);
		this.graphics.drawLine(centerX + tickSize, baseY - tickSize, centerX,
				baseY);
		// The ascent terms cancel, so labelY equals baseY - gap + margin - lineSpace; it is the
		// top of the text, not the baseline.
		int labelY = baseY - (gap - margin - this.ascent) - this.ascent
				- lineSpace;
		this.drawValueLabel(centerX, labelY, end - start);
	}

	public final void drawArrowRight(double start, double end, int xLine,
			int offset, double referenceValue) {
		if (1e-5 < end - start) {
			// These assignments persist, so every later label placement in this object uses the
			// font active at this call.
			final FontMetrics metrics = this.graphics.getFontMetrics();
			this.metrics = metrics;
			this.ascent = metrics.getAscent();
			int y = midpoint(mapper.yOf(start), mapper.yOf(end));
			// The arrow points right, towards the left edge. Its line starts a further margin plus
			// offset to the left, and two more margins when offset is 0.
			int arrowX = this.leftEdge - xLine - ScreenScale.scaleX(2);
			int lineStartX = this.leftEdge - xLine - margin - offset;
			if (offset == 0)
				lineStartX -= 2 * margin;
			int lineLen = arrowX - lineStartX;
			graphics.drawLine(arrowX - lineLen, y, arrowX, y);
			this.graphics.drawLine(arrowX - tickSize, y - tickSize, arrowX, y);
			this.graphics.drawLine(arrowX - tickSize, y + tickSize, arrowX, y);
			// Short horizontal marks just left of the left edge show the start and end rows,
			// except where a value matches referenceValue.
			int right = this.leftEdge - margin;
			int left = right - 1 - 2 * margin;
			drawHorizontalLine(left, right, start, referenceValue);
			drawHorizontalLine(left, right, end, referenceValue);
			String label = LengthUnit.formatValue(end - start, 0, 3);
			// The label is right-aligned, ending 3 scaled pixels left of where the line starts.
			int labelX = arrowX - lineLen - ScreenScale.scaleX(3)
					- metrics.stringWidth(label);
			graphics.drawString(label, labelX, y + this.ascent / 2);
		}
	}

	/**
	 * Matches the layout of drawLabeledRange, where text begins 2 + 2 * labelPad past its start x:
	 * that bracket, plus the text, plus one pixel.
	 */
	public final int measureWidth(String text) {
		return 3 + 2 * labelPad + metrics.stringWidth(text);
	}

	public final void drawLabeledRange(int yOffset, double fromValue,
			double toValue, String label) {
		// Starts one pixel right of the right edge, moved further right by yOffset.
		int startX = yOffset + (1 + this.rightEdge);
		final int yStart = mapper.yOf(fromValue);
		this.graphics.drawLine(startX, yStart, startX + labelPad, yStart);
		final int yEnd = mapper.yOf(toValue);
		this.graphics.drawLine(startX, yEnd, startX + labelPad, yEnd);
		this.graphics.drawLine(startX + labelPad, yStart, startX + labelPad,
				yEnd);
		// Same value as midpoint(yStart, yEnd).
		final int midY = yStart + (1 + (yEnd - yStart - 1) / 2);
		this.graphics.drawLine(startX + labelPad + 1, midY, startX + labelPad + 1 + labelPad, midY);
		int textX = startX + 1 + labelPad + labelPad + 1;
		graphics.drawString(label, textX, midY + this.ascent / 2);
	}

	/**
	 * Sorts the caller's array in place and keeps only values more than 1e-5 above the last kept
	 * value. For example, {3, 1, 1.000001, 2} becomes {1, 2, 3}. Because each value is compared
	 * with the last kept value, 1, 1.000008, 1.000016 keeps 1 and 1.000016. The same array is
	 * returned when nothing is dropped; otherwise a trimmed copy is returned. An empty array fails
	 * at values[0].
	 */
	public static double[] uniqueSorted(double[] values) {
		Arrays.sort(values);
		double lastValue = values[0];
		int writeIndex = 1;
		for (int i = 1; i < values.length; i++) {
			double current = values[i];
			if (1e-5 < current - lastValue) {
				lastValue = current;
				values[writeIndex++] = current;
			}
		}
		double[] result;
		if (values.length <= writeIndex) {
			result = values;
		} else {
			result = new double[writeIndex];
			System.arraycopy(values, 0, result, 0, writeIndex);
		}
		return result;
	}

	/**
	 * The bounds are merged into the sort, so they need not lie outside the values.
	 */
	public static double[] withBounds(double leftBound, double[] values,
			double rightBound) {
		double[] result = new double[values.length + 2];
		result[0] = leftBound;
		System.arraycopy(values, 0, result, 1, values.length);
		result[(result.length - 1)] = rightBound;
		return uniqueSorted(result);
	}

	/**
	 * The four extra values are sorted in with the rest, so their argument order does not matter.
	 */
	public static double[] withFourBounds(double v1, double v2, double[] values,
			double v4, double v5) {
		double[] result = new double[values.length + 4];
		result[0] = v1;
		result[1] = v2;
		result[2] = v4;
		result[3] = v5;
		System.arraycopy(values, 0, result, 4, values.length);
		return uniqueSorted(result);
	}

	/**
	 * Needs at least three values, because nodes[1] is read. One label node is made per interval,
	 * placed at the interval's pixel midpoint and showing its length. zeroIndex is the last index
	 * from 1 upward whose value is within 1e-5 of zero, and it stays 0 if there is none.
	 */
	public final void drawTicks(int y, double zero, double[] values) {
		final int[] xPositions = new int[values.length];
		int lastX = mapper.xOf(values[0]);
		xPositions[0] = lastX;
		final LabelNode[] nodes = new LabelNode[values.length - 1];
		int zeroIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (Math.abs(values[(i + 1)] - zero) < 1e-5) {
				zeroIndex = i + 1;
			}
			int x = mapper.xOf(values[(i + 1)]);
			int centerX = midpoint(lastX, x);
			String label = LengthUnit.formatValue(values[(i + 1)] - values[i],
					0, 3);
			LabelNode node = new LabelNode(this, i, 1, centerX, label);
			xPositions[(i + 1)] = x;
			lastX = x;
			nodes[i] = node;
		}
		// labels alternate between two rows; the row holding the zero tick comes first
		LabelNode primary;
		LabelNode secondary;
		if ((zeroIndex & 1) == 0) {
			primary = nodes[0];
			secondary = nodes[1];
			secondary.left = null;
		} else {
			primary = nodes[1];
			primary.left = null;
			secondary = nodes[0];
		}
		// Links every second node, so one chain holds the even-numbered intervals and the other
		// the odd-numbered ones.
		linkNodes(2, nodes);
		linkNodes(3, nodes);
		LabelNode primaryTail = primary.getLast();
		balanceNodes(primary, primaryTail);
		LabelNode secondaryTail = secondary.getLast();
		balanceNodes(secondary, secondaryTail);
		primary.nudge(secondary.anchor);
		primaryTail.nudge(secondaryTail.anchor);
		// Ticks hang tickLength down from just below the top edge, and a rule joins the first and
		// last tick gap pixels below their tops.
		int tickTop = topEdge + margin;
		int tickBottom = tickTop + tickLength;
		int lastTickX = 0;
		for (int i = 0; i < xPositions.length; i++) {
			lastTickX = xPositions[i];
			this.graphics.drawLine(lastTickX, tickTop, lastTickX, tickBottom);
		}
		int lineY = tickTop + gap;
		this.graphics.drawLine(xPositions[0], lineY, lastTickX, lineY);
		lineY += 2;
		tickBottom += 2;
		primary.draw(lineY, tickBottom);
		// The second row is drawn 4 pixels plus one ascent below the first.
		secondary.draw(lineY, tickBottom + 4 + this.ascent);
	}

	/**
	 * Links each node with the node two places before it, in both directions.
	 */
	private static void linkNodes(int start, final LabelNode[] nodes) {
		for (int i = start; i < nodes.length; i += 2) {
			LabelNode current = nodes[i];
			LabelNode previous = nodes[(i - 2)];
			current.left = previous;
			previous.right = current;
		}
	}

	// spreads a row of labels over up to four levels when they do not fit side by side
	private static void balanceNodes(LabelNode head, LabelNode tail) {
		// When the reported slack is 4 or more, the row is left as it is.
		int available = head.findSlack(2147483647,
				new ArrayList<>());
		if (available < 4) {
			int extra = 2147483647;
			int level = available;
			// Raises the level one step at a time, up to at most 4, while computeShift stays
			// positive. A negative last result steps the level back and recomputes at that level.
			do {
				level++;
			} while ((extra = head.computeShift(extra, level)) > 0 && level < 4);
			if (extra < 0)
				head.computeShift(extra, --level);
			if (available < level) {
				BitSet occupied = new BitSet();
				tail.computeLimits(level, occupied);
				LabelNode best = head.findBest(null, occupied);
				// Places the best-scoring nodes one at a time until none remains or the score
				// falls to 1 or less, then copies each node's depth into its position.
				while (best != null) {
					best.placeAndMark(level, occupied);
					if (1 < best.score)
						best = head.findBest(null, occupied);
					else
						best = null;
				}
				for (LabelNode n = head; n != null; n = n.right)
					n.position = n.depth;
			}
		}
	}

	/**
	 * Entry i is true when interval i, between values i and i + 1, is narrower than minWidth
	 * pixels on the chart.
	 */
	public static boolean[] overlapFlags(int minWidth, double[] values,
			Chart mapper) {
		boolean[] flags = new boolean[values.length - 1];
		for (int i = 1; i <= flags.length; i++) {
			flags[(i - 1)] = (mapper.lengthOf(values[i] - values[(i - 1)]) < minWidth);
		}
		return flags;
	}

	public static void drawScale(int baseY, double[] values, Chart mapper,
			double top, int tickHeight, Graphics2D g2) {
		// The tick positions are collected into a scratch array and discarded.
		drawScale(baseY, values, mapper, top, tickHeight, g2, new int[5]);
	}

	public static void drawScale(int baseY, double[] values, Chart mapper,
			double top, int tickHeight, Graphics2D g2, int[] tickX) {
		int axisY = mapper.edgeAt(3) + 2;
		int y0 = axisY - 2;
		// Slot 0 receives a pixel row and slots 1 to 4 receive x positions. With more than 6
		// values, values 2 to 5 are stored instead of 1 to 4, still at indices 1 to 4.
		tickX[0] = y0;
		int start = 1;
		int end = 4;
		int shift = 0;
		if (6 < values.length) {
			start++;
			end++;
			shift++;
		}
		int[] positions = new int[values.length + 2];
		double[] labels = new double[positions.length];
		int idx = 1;
		int prevX = mapper.edgeAt(1);
		positions[0] = prevX;
		for (int i = 0; i < values.length; i++) {
			int x = mapper.xOf(values[i]);
			if ((start <= i) && (i <= end)) {
				tickX[(i - shift)] = x;
			}
			// skip ticks closer than two pixels to the previous one
			if (1 < x - prevX) {
				positions[idx] = x;
				labels[idx] = values[i];
				++idx;
			}
			prevX = x;
		}
		int rightX = mapper.edgeAt(2);
		// If the right edge is not more than a pixel past the last value, it replaces that last
		// position, and its label becomes top.
		if (1 < rightX - prevX)
			++idx;
		positions[(idx - 1)] = rightX;
		labels[(idx - 1)] = top;
		int tickBottom = axisY + 2 * tickHeight;
		for (int i = 0; i < idx; i++) {
			g2.drawLine(positions[i], axisY, positions[i], tickBottom);
		}
		int lineY = axisY + tickHeight;
		g2.drawLine(positions[0], lineY, positions[(idx - 1)], lineY);
		FontMetrics fm = g2.getFontMetrics();
		int labelY = tickBottom + 2 + fm.getAscent();
		TextSlot[] slots = new TextSlot[idx - 1];
		if (0 < slots.length)
			slots[0] = new TextSlot(null, 0, positions, labels, 3, fm);
		if (1 < slots.length)
			slots[1] = new TextSlot(slots[0], 1, positions, labels, 3, fm);
		for (int i = 2; i < slots.length - 1; i++)
			slots[i] = new TextSlot(slots[(i - 1)], i, positions, labels, 3,
					fm);
		if (0 < slots.length - 1)
			slots[(slots.length - 1)] = new TextSlot(slots[(slots.length - 2)],
					slots.length - 1, positions, labels, 3, fm);
		// try decreasing minimum gaps until the labels fit
		for (int pass = 4; pass >= 0; pass--) {
			int slack = layoutLabels(slots, pass, baseY);
			if (slack >= 0)
				break;
		}
		for (int i = 0; i < slots.length; i++) {
			g2.drawString(slots[i].label, slots[i].labelX, labelY);
		}
	}

	// positions the labels and returns the horizontal space left over
	private static int layoutLabels(TextSlot[] slots, int minGapPx, int baseY) {
		int slack = baseY;
		if (0 < slots.length) {
			TextSlot head = slots[0];
			if (slots.length == 1)
				slack = baseY - head.width;
			else {
				int excess = 0;
				int[] gaps = new int[slots.length - 1];
				TextSlot current = head;
				current.inspectNeighbors(baseY);
				for (int i = 0; i < gaps.length; i++) {
					TextSlot nextSlot = slots[(i + 1)];
					nextSlot.inspectNeighbors(baseY);
					slack -= nextSlot.width;
					gaps[i] = (nextSlot.labelX - current.labelX - current.width);
					if (gaps[i] < minGapPx)
						excess += minGapPx - gaps[i];
					current = nextSlot;
				}
				slack -= gaps.length * minGapPx;
				if ((0 <= slack) && (0 < excess)) {
					TextSlot first = slots[0];
					int g0 = gaps[0];
					// The outer labels are pushed outward, each shift counted as one pixel of gap:
					// the first label no further than x 0, the last until it would pass the right
					// limit.
					while ((g0 < minGapPx) && (0 < first.labelX)) {
						first.shiftLeft();
						++g0;
					}
					gaps[0] = g0;
					TextSlot last = slots[(slots.length - 1)];
					int gi = gaps[(gaps.length - 1)];
					int maxRight = baseY - last.width;
					while ((gi < minGapPx) && (last.labelX < maxRight)) {
						last.shiftRight();
						++gi;
					}
					gaps[(gaps.length - 1)] = gi;
					// With more than 4 slots, the second-to-last label moves left and the second
					// label moves right. Each moves by the smaller of its distance to the target
					// position and the spare gap beyond minGapPx on its far side, and not at all
					// if either is 0 or less.
					if (4 < slots.length) {
						int gLast = gaps[(gaps.length - 2)];
						int rLast = Math.min(last.start, last.labelX
								- minGapPx);
						int lLast = rLast - last.previous.width;
						lLast = Math.min(last.previous.labelX - lLast, gLast
								- minGapPx);
						while (0 < lLast) {
							last.previous.shiftLeft();
							--lLast;
						}
						int gFirst = gaps[1];
						int lFirst = Math.max(first.end, first.labelX
								+ first.width + minGapPx);
						int rFirst = Math.min(lFirst - first.next.labelX,
								gFirst - minGapPx);
						while (0 < rFirst) {
							first.next.shiftRight();
							--rFirst;
						}
					}
				}
			}
		}
		return slack;
	}
}

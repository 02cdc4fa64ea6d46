package plot;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import app.quanenor.BoardPiece;
import app.i18n.PalletLabels;
import app.units.LengthUnit;

/**
 * One dimensioned axis of the plot
 * 
 */
final class Axis {

	// plot parameters
	private AxisRenderer	painter;
	private String			headerText, footerText;
	private int				ascent, labelTop;
	private double			value, position;
	private double[]		ticks, tickValues;
	private int				offset		= 0;
	// other parameters
	final PlotPanel			plotArea;
	Chart			range		= null;
	private int[] labelYs;

	private BoardPiece[][]	curveGroups	= null;
	private double[][]		curveBounds;
	private AxisLabel[]		labels		= null;

	// axis drawing
	private int axisY = 0, axisX = 0, axisBottom = 0;
	private int labelLeft, labelRight, labelMid;

	/**
	 * Constructor for one of many identical axes
	 * 
	 * @param header
	 *            title text shown with the axis
	 * @param footer
	 *            name included in the footer text
	 * @param maxValue
	 *            length measured along the axis
	 * @param middleValue
	 *            position along the axis used to pick the dimensioned segment
	 * @param ticks
	 *            segment boundaries along the axis
	 * @param tickValues
	 *            grid line positions along the axis
	 * @param offset
	 *            mode passed to the board pieces when sorting and drawing
	 * @param range
	 *            range containing this axis
	 * @param slotFlags
	 *            type ids identifying board pieces to draw
	 */
	Axis(final PlotPanel plot, final String header, final String footer, final double maxValue,
			final double middleValue, final double[] ticks, final double[] tickValues, final int offset, final Chart range,
			final int[] slotFlags) {

		this.plotArea = plot;

		// copy parameters
		this.value = maxValue;
		this.headerText = header + " " + PalletLabels.viewWord.getDisplayText();
		this.value = maxValue;
		this.footerText = " " + PalletLabels.palletWord.getDisplayText() + " " + footer + " "
				+ LengthUnit.formatRange(0, 3, this.value) + " ";
		this.position = middleValue;
		this.ticks = ticks;
		this.tickValues = tickValues;
		this.offset = offset;
		this.range = range;

		// collect pieces of each type
		this.curveGroups = new BoardPiece[slotFlags.length][];
		for (int i = 0; i < this.curveGroups.length; i++) {

			ArrayList<BoardPiece> oneShape = new ArrayList<BoardPiece>();
			int findType = slotFlags[i];

			// check the content panel for curves of this type
			for (int iCurve = 0; iCurve < plot.curves.length; iCurve++) {
				BoardPiece curve = plot.curves[iCurve];
				if (curve.typeId() == findType) {
					oneShape.add(curve);
				}
			}

			// add to the list
			this.curveGroups[i] = BoardPiece.sortedByType(offset, oneShape);
		}

		// compute drawing bounds for each group
		this.curveBounds = new double[this.curveGroups.length][];
		for (int i = 0; i < this.curveGroups.length; i++) {
			this.curveBounds[i] = BoardPiece.halfBoundsOf(plot.maxX, BoardPiece.typeZoneIds[slotFlags[i]] - 1,
					plot.cumulativeWeights, plot.maxY);
		}

		// allocate label storage
		this.labelYs = new int[plot.cumulativeWeights.length];

		// create labels for levels between boundaries
		this.labels = new AxisLabel[plot.binCount];
		for (int level = 0; level < plot.binCount; level++) {
			this.labels[level] = new AxisLabel(plot, plot.weights[level]);
		}

		// reserve margins around the chart range
		this.range.setMargin(1, 3 * AxisRenderer.lineSpace);
		this.range.setMargin(2, AxisRenderer.lineSpace);
		this.range.setMargin(0, 3 * AxisRenderer.lineSpace);
		this.range.setMargin(3, 4 * AxisRenderer.lineSpace);
	}

	/**
	 * Paint the axis on graphic context provided
	 * 
	 * @param g
	 *            context onto which the axis is painted
	 */
	final void paintAxis(Graphics2D g) {

		// set graphics elements
		this.painter.setGraphics(g);
		g.setColor(Color.BLACK);

		// paint header and footer labels
		this.painter.drawCenteredLabel(this.labelTop, this.plotArea.canvas.getVisibleWidth(), this.headerText,
				this.footerText);

		/*
		 * paint board pieces group by group
		 */
		for (int iSide = this.curveGroups.length - 1; iSide >= 0; iSide -= 1) {

			BoardPiece[] curves = this.curveGroups[iSide];
			double[] limits = this.curveBounds[iSide];

			for (int iCurve = 0; iCurve < curves.length; iCurve++) {
				BoardPiece cBrk = curves[iCurve];
				cBrk.drawSelected(false, this.offset, limits, this.range, g);
			}
		}
		this.layoutLabels();

		/*
		 * find and draw the seg length that brackets the draw location
		 */
		if (2 < this.ticks.length) {
			int iRegion = 0;
			while (this.ticks[iRegion + 1] + 1.0e-6 < this.position) {
				iRegion += 1;
			}

			// draw the details for this seg
			String text = LengthUnit.formatRange(0, 3, this.ticks[iRegion + 1] - this.ticks[iRegion]);
			this.painter.drawRowAbove(this.ticks[iRegion], this.ticks[iRegion + 1], text);

			if (0 < iRegion) {
				this.painter.drawArrowBelow(this.ticks[iRegion - 1], this.ticks[iRegion], this.ticks[iRegion]);
			}
			iRegion += 2;
			if (iRegion < this.ticks.length) {
				this.painter.drawArrowBelow(this.ticks[iRegion - 1], this.ticks[iRegion], this.ticks[iRegion - 1]);
			}
		}

		// draw level labels with leader lines and arrow heads
		for (int iLabel = 0; iLabel < this.labels.length; iLabel++) {
			AxisLabel label = this.labels[iLabel];
			g.drawString(label.text, label.position.x, label.position.y);
			if (label.midX == 0) {
				g.drawLine(label.left, label.top, label.right, label.bottom);
			} else {
				g.drawLine(label.left, label.top, label.midX, label.top);
				g.drawLine(label.midX, label.top, label.midX, label.bottom);
				g.drawLine(label.midX, label.bottom, label.right, label.bottom);
			}
			g.drawLine(label.right - PlotPanel.markerSize, label.bottom - PlotPanel.markerSize, label.right, label.bottom);
			g.drawLine(label.right - PlotPanel.markerSize, label.bottom + PlotPanel.markerSize, label.right, label.bottom);
		}

		// draw level marks on vertical line
		int y = 0;
		for (int i = 0; i < this.labelYs.length; i++) {
			y = this.labelYs[i];
			g.drawLine(this.axisX - 3, y, this.axisX + 4, y);
		}
		g.drawLine(this.axisX, this.labelYs[0], this.axisX, y);

		// paint horizontal dimension
		this.painter.drawHorizontalSpan(0.0, this.plotArea.startValue, this.plotArea.label);

		// draw grid ticks
		this.painter.drawTicks(1, this.position, this.tickValues);
	}

	public final void measureAxis(FontMetrics metrics) {
		this.ascent = metrics.getAscent();
		this.painter = new AxisRenderer(metrics, this.range);
		this.painter.compact = this.plotArea.flipped;

		// adjust edges at left and right
		int maxLabelWidth = 0;
		for (int iLabel = 0; iLabel < this.labels.length; iLabel++) {
			AxisLabel label = this.labels[iLabel];
			label.textWidth = metrics.stringWidth(label.text);
			maxLabelWidth = Math.max(maxLabelWidth, label.textWidth);
		}
		int width = maxLabelWidth + ((PlotPanel.labelPadding + PlotPanel.labelGap));
		width += 16;

		this.painter.setPosition(1, width);
		this.painter.setPosition(2, PlotPanel.labelPadding + metrics.stringWidth(this.plotArea.label) + 8);

		// adjust edges at top
		if (2 < this.ticks.length) {
			this.labelTop = 2 * AxisRenderer.lineSpace;
		}
		this.painter.advanceTo(this.labelTop);

		// leave space for horizontal dimension at bottom
		this.painter.setPosition(3, 2 + this.ascent + (AxisRenderer.lineSpace));
		this.layoutLabels();
	}

	/**
	 * Separate labels so they don't overlap
	 */
	private void layoutLabels() {

		// find bottom location
		this.axisBottom = this.range.edgeAt(1) - PlotPanel.labelPadding;

		this.axisY = (this.axisBottom - PlotPanel.lineHeight) + 1;
		this.axisX = (this.axisBottom + this.axisY) / 2;

		// bend position used when labels are moved apart
		int y0 = this.axisY - 4;

		/*
		 * set the column geometry for label leader lines
		 */
		this.labelLeft = this.axisX - PlotPanel.labelPadding;
		this.labelRight = this.axisY - 8;
		this.labelMid = this.labelRight + PlotPanel.labelPadding;

		// retrieve boundaries for all levels
		int locatedY = this.range.yOf(this.plotArea.cumulativeWeights[0]);
		this.labelYs[0] = locatedY;
		int labelNo = 0;
		while (labelNo < this.plotArea.binCount) {
			final int endY = this.range.yOf(this.plotArea.cumulativeWeights[labelNo + 1]);
			this.labelYs[labelNo + 1] = endY;
			final int y = (endY + locatedY) / 2;

			// set column and text coordinates for this line
			AxisLabel label = this.labels[labelNo];
			label.midX = 0;
			int labelAscent = this.ascent;
			label.left = this.labelMid;
			label.right = this.labelLeft;
			label.top = y;
			label.bottom = y;
			label.position.x = this.labelRight - label.textWidth;
			label.position.y = y + (labelAscent / 2);

			// go to next label
			locatedY = endY;
			labelNo += 1;
		}

		// separate overlapping labels
		this.labels[1].avoidOverlapBelow(y0, this.labels[2], this.ascent);
		this.labels[0].avoidOverlapBelow(y0, this.labels[1], this.ascent);
		labelNo = 3;
		while (labelNo < this.plotArea.binCount) {
			this.labels[labelNo].avoidOverlapAbove(y0, this.labels[labelNo - 1], this.ascent);
			labelNo = labelNo + 1;
		}
	}
}

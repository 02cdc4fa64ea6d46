/*
 * Draws a durability diagram in a Swing panel. paint2, also reached through measure, turns the
 * model's three parameters into labels, fits horizontal and vertical slot arrays to the available
 * size, and keeps the smaller of the width and height scale factors, capped by maxScale. It stores
 * the resulting coordinates in fields. paint reads those fields to draw an outer outline, an inset
 * inner outline, brackets, a flat or rounded bottom chosen by the model's mode, and then the
 * labels, so a layout must run before paint. The chosen scale goes to a bound sink after each
 * layout.
 */
package elvarex;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

import app.layout.ScaledFont;
import app.layout2.Content;
import app.layout2.ValueSink;

/**
 * Draws the durability diagram of a DurabilityCalculator and lays out the
 * labels of its values.
 */
final class DurabilityGraph extends JPanel implements Content {

    // The following instance members are computed while doing layout.

    private int topY, bottomY, leftX;
    private int innerX, segmentX;
    private int innerOffset;
    /**
     * Per-row decrease of the half width in drawUpperCurve, read from
     * DurabilityStats.rowStepsByMode for the model's mode on each layout.
     */
    private double rowStep;

    /** computed layout data */
    private double scale;

    /** Maximum useful scale value. */
    private double maxScale = Float.MAX_VALUE;

    /** Receives the scale after each layout. */
    private ValueSink listener = null;

    /**
     * Passed along with the scale in every setValue call to the bound sink.
     */
    private int listenerId = 0;

    // coordinates for drawing
    private int baseY, leftEdge, rightEdge, bottomEdge, rowCount;

    /**
     * Labels for the model's severity, resistance and rate parameters; they are null until the
     * first paint2, which recreates them on every layout.
     */
    private LabelLayout outerCurve, middleCurve, innerCurve;

    private int height = 0; // height needed by the last layout

    private int lineWidth = 0; // label font size, 0 keeps the current font
    private DurabilityCalculator model;

    /** Constructor */
    public DurabilityGraph(DurabilityCalculator model) {
        super();
        this.model = model;
        this.setPreferredSize
            (NailCatalog.viewport.getSize());
    }
    /** Specified by Content class. */
    @Override
    public final void setMargin(int value) { this.lineWidth = value; }

    /** Specified by Content class. */
    @Override
    public final void refresh() {
        // The null checks cover calls made before any layout has run.
        if (outerCurve != null)
            outerCurve.refresh();
        if (middleCurve != null)
            middleCurve.refresh();
        if (innerCurve != null)
            innerCurve.refresh();
    }

    /**
     * Paints this component.
     * @param g Graphics object to use to paint object.
     */
    @Override
    public final void paint(Graphics g) {

        if (this.lineWidth > 0) {
            int adjustedSize = this.lineWidth;
            Font newFont = ScaledFont.createFont(
                ScaledFont.FONT_DIALOG, 0, adjustedSize);
            g.setFont(newFont);
        }

        int iWidth = this.getWidth();
        int iHeight = this.getHeight();
        // The whole panel is cleared first because the outline covers only part of it.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, iWidth, iHeight);
        g.setColor(Color.BLACK);
        LabelLayout.drawHLine(this.leftEdge, this.rightEdge, this.topY, g);
        DurabilityCalculator.drawLeftCurve(this.leftX, this.leftEdge, this.baseY, g);
        DurabilityCalculator.drawRightCurve(this.rightEdge, this.bottomEdge, this.baseY, g);
        LabelLayout.drawVLine(this.baseY, this.bottomY, this.leftX, g);
        LabelLayout.drawVLine(this.baseY, this.bottomY, this.bottomEdge, g);
        // The inner outline is inset by half the narrowest of the left column, the middle span and
        // the upper body height; for example 30, 120 and 40 give an offset of 15.
        int minWidth = leftEdge - leftX;
        minWidth = Math.min(minWidth, rightEdge - leftEdge);
        minWidth = Math.min(minWidth, bottomY - baseY);
        int offset = minWidth / 2;
        LabelLayout.drawHLine(this.leftEdge + offset, this.rightEdge - offset, this.baseY, g);
        DurabilityCalculator.drawLeftCurve(this.leftEdge, this.leftEdge + offset, this.baseY + offset, g);
        DurabilityCalculator.drawRightCurve(this.rightEdge - offset, this.rightEdge, this.baseY + offset, g);
        LabelLayout.drawVLine(this.baseY + offset, this.bottomY, this.leftEdge, g);
        LabelLayout.drawVLine(this.baseY + offset, this.bottomY, this.rightEdge, g);
        // A bracket is drawn only for a label whose text is non-null.
        if (middleCurve.text != null)
            LabelLayout.drawRightBracket(this.topY, this.rowCount, this.segmentX, g);
        if (outerCurve.text != null)
            LabelLayout.drawLeftBracket(this.leftEdge, this.rightEdge, this.innerX, g);
        if (innerCurve.text != null)
            LabelLayout.drawLeftBracket(this.rightEdge, this.bottomEdge, this.innerOffset, g);
        // Mode 2 closes both columns with a flat line just inside their edges; any other mode
        // draws a rounded bottom that reaches down to rowCount.
        if (model.mode == 2) {
            this.drawHorizontal(this.leftX, this.leftEdge, this.bottomY, g);
            this.drawHorizontal(this.rightEdge, this.bottomEdge, this.bottomY, g);
        } else {
            this.drawUpperCurve(leftX, leftEdge, g);
            this.drawUpperCurve(rightEdge, bottomEdge, g);
        }
        // The labels are drawn last so they sit on top of the lines.
        outerCurve.draw(g);
        innerCurve.draw(g);
        middleCurve.draw(g);
    }

    /** Specified by Content class. */
    @Override
    public final void bindSink(int pid, ValueSink target) {

	this.listenerId = pid;
	this.listener = target;
    }

    /**
     * Caps the scale that paint2 may choose; until this is called the cap is Float.MAX_VALUE, so
     * it has no effect.
     */
    @Override
    public final void setScale(double maximum) { this.maxScale = maximum; }

    @Override
    public final void paint2(int width, int height, Graphics g) {
	if (lineWidth > 0) {
	    Font graphFont = ScaledFont.createFont(
		ScaledFont.FONT_DIALOG, 0, lineWidth);
	    g.setFont(graphFont);
	}
	// The metrics are taken after the font change, so label widths match the font that paint sets
	// for the same lineWidth.
	FontMetrics metrics = g.getFontMetrics();

	this.middleCurve = new LabelLayout(this.model.resistanceParam, metrics);
	this.innerCurve = new LabelLayout(this.model.rateParam, metrics);
	this.outerCurve = new LabelLayout(this.model.severityParam, metrics);

	double nailHeightValue = this.middleCurve.amount;
	double[] curveShapes = DurabilityStats.exponentsByMode;
	double nailCountValue = this.innerCurve.amount;
	// The bottom region's height is the rate amount times a factor chosen by mode, so the mode
	// changes how deep that region is.
	double rowCountValue = this.innerCurve.amount * curveShapes[this.model.mode];
	// The wider of the two side labels sets the size of both outer x slots.
	int outerLabelWidth = Math.max(middleCurve.width, innerCurve.width);
	// horizontal slots; 4 to 6 are filled in once the scale is known
	int xLayout[] = { 1, outerLabelWidth, 5, 3,
		0, 0, 0, outerLabelWidth, 1 };
	int horizontalSize = metrics.getAscent();
	// vertical slots; 4 to 6 are filled in once the scale is known
	int yLayout[] = { 10, horizontalSize, 5, 3,
		0, 0, 0, 3, 5, horizontalSize, 1 };
	LabelLayout[] member = new LabelLayout[]{
	    innerCurve, outerCurve, innerCurve
	};

	// Width and height each yield a scale factor; the smaller of the two, capped by maxScale, is
	// kept so the figure fits both ways.
	double yScaleFactor = LabelLayout.distributeLabels(width, xLayout, member);
	scale = Math.min(this.maxScale, yScaleFactor);

	double scaledValues[] = new double[]{ nailCountValue, nailHeightValue, rowCountValue };
	yScaleFactor = LabelLayout.distributeWeights(height, yLayout, scaledValues);
	scale = Math.min(scale, yScaleFactor);
	xLayout[ 4] = LabelLayout.scaleBy(scale, innerCurve);
	xLayout[ 5] = LabelLayout.scaleBy(scale, outerCurve);
	// Slot 6 copies slot 4, so the right column is as wide as the left.
	xLayout[ 6] = xLayout[ 4];
	LabelLayout.spreadInto(width, new int[]{ 7 }, xLayout);

	int[] lineSum = new int[1];
	yLayout[ 4] = LabelLayout.scaleBy(scale, innerCurve);
	yLayout[ 5] = LabelLayout.scaleBy(scale, middleCurve);
	yLayout[ 6] = LabelLayout.product(scale, rowCountValue);
	LabelLayout.spreadInto(height, lineSum, yLayout);

	// The slot sizes become stops, and the fields below read positions at fixed indices, so the
	// order of slots in xLayout and yLayout must stay as it is.
	int[] xStops = LabelLayout.prefixOffsets(xLayout);
	int[] yStops = LabelLayout.prefixOffsets(yLayout);
	this.topY = yStops[ 4]; // top
	this.segmentX = xStops[ 2];
	this.leftX = xStops[ 4]; // left curve and mid
	this.innerX = yStops[ 2];
	this.baseY = yStops[ 5]; // right curve mid and bottom
	this.bottomY = yStops[ 6];
	this.rowCount = yStops[ 7];
	this.rowStep = DurabilityStats.rowStepsByMode[this.model.mode];
	this.leftEdge = xStops[ 5];
	this.bottomEdge = xStops[ 7];
	// rightEdge lies the left column's width inside bottomEdge; with leftX 20, leftEdge 50 and
	// bottomEdge 200 it is 170.
	this.rightEdge = this.bottomEdge + xStops[ 4] - xStops[ 5];
	this.innerCurve.centerY(this.topY, this.baseY);
	this.innerCurve.alignRight(xStops[ 2]);
	this.middleCurve.centerY(this.baseY, this.bottomY);
	this.middleCurve.alignRight(xStops[ 2]);
	this.outerCurve.setBaseline(yStops[ 1]);
	this.outerCurve.centerX(this.leftEdge, this.rightEdge);
	this.innerOffset = yStops[ 8];
	this.innerCurve.setBaseline(yStops[ 9]);
	this.innerCurve.centerX(this.rightEdge, this.bottomEdge);
	// The height that measure returns is the second-to-last vertical stop plus 2 pixels.
	this.height = yStops[ yStops.length - 2] + 2;

	// The scale is reported on every layout, including layouts started by measure.
	if (listener != null) { // report the computed scale
	    listener.setValue(this.listenerId, scale);
	}
    } // end of paint2

    /** Specified by Content class. */
    @Override
    public final int measure(int maximum, Graphics g) {

	// Runs the full layout with the current width and the given maximum height to get the height;
	// this also rebuilds the labels and coordinates that paint uses.
	int iWidth = this.getWidth();
	paint2(iWidth, maximum, g);
	return this.height;
    }

    /** Specified by Content class. */
    @Override
    public final JPanel createPanel() { return this; }

    /** Draws a curved outline between left and right row by row down to rowCount, then closes it. */
    private void drawUpperCurve(int left, int right, Graphics g) {

	// Each row from bottomY down to rowCount plots points at centerX plus and minus halfSpan;
	// halfSpan starts at half the width and shrinks by rowStep on each row.
	int baseLineY = this.bottomY; // bottom of upper curve
        double leftEnd = 0.5 * (double)(right - left);
        double centerX = 0.5 * (double)(left + right);
        double halfSpan = leftEnd;
        int[] apexes = null;

        while (baseLineY < this.rowCount) {
            double spanSquared = leftEnd * leftEnd;
            double heightSquared = halfSpan * halfSpan;
            // Where halfSpan is still larger, a second pair at terminalY is plotted as well; for
            // width 20 and rowStep 2, halfSpan 8 gives terminalY 6 and two pairs, while halfSpan 6
            // gives terminalY 8 and one pair.
            double terminalY = Math.sqrt(spanSquared - heightSquared);
            if (halfSpan <= terminalY) {
                apexes = this.drawScanline(centerX, halfSpan, baseLineY, g);
            } else {
                apexes = this.drawScanline(centerX, halfSpan, baseLineY, g);
                this.drawScanline(centerX, terminalY, baseLineY, g);
            }
            halfSpan -= this.rowStep;
            baseLineY++;
        }
        // apexes stays null when bottomY is not above rowCount, and then no closing line is drawn;
        // otherwise the last row's outer pair is joined on the row just past the loop.
        if (apexes != null)
            this.drawHorizontal(apexes[0], apexes[1], baseLineY, g);
    }

    /** Plots the two points at middle +/- halfSpan on one row and returns their x values. */
    private int[] drawScanline(double middle, double halfSpan, int baseLineY, Graphics g) {

        double centerValue = middle;
        double halfSpanValue = halfSpan;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel; middle
        // 50 and halfSpan 9.7 give 40 and 60.
        int leftEnd = (int)(centerValue + 0.5 - halfSpanValue);
        int rightEnd = (int)(centerValue + 0.5 + halfSpanValue);
        int[] apexes = new int[] {leftEnd, rightEnd};
        // A drawLine call with equal endpoints plots a single pixel.
        g.drawLine(leftEnd, baseLineY, leftEnd, baseLineY);
        g.drawLine(rightEnd, baseLineY, rightEnd, baseLineY);
        return apexes;
    }


    /** Draws a horizontal line strictly between left and right. */
    private static void drawHorizontal(int left, int right, int baseLineY, Graphics g) {

        // The endpoints are left out; left 10 and right 13 draw pixels 11 to 12, and a gap of 1 or
        // less draws nothing.
        if (1 < right - left) {
            g.drawLine(left + 1, baseLineY, right - 1, baseLineY);
        }
    }

} // end of class DurabilityGraph

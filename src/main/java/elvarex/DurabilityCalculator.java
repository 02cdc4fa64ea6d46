/*
 * Binds to entries of a shared BoundedValue array through load and derives durability figures from
 * them. getResult picks a spacing of 40 or 50 from the rate value and parses it into the spacing
 * entry, while getThirdValue, getSecondValue, computeFirst and computeSecond combine the rate,
 * severity, resistance and spacing values with fixed coefficients. load must run before any value
 * or result method, because the four parameter fields start out null. The constructor builds a
 * DurabilityGraph over this instance; that graph reads the parameter fields and mode during layout
 * and draws its rounded corners with the two static curve helpers here.
 */
package elvarex;

import java.awt.Graphics;

import app.layout2.Content;

/**
 * Computes durability values from its bound parameters and supplies a
 * graph view of them.
 */
public final class DurabilityCalculator implements ElvarexModel {
    /**
     * The three package-private parameters are read directly by DurabilityGraph; load fills them
     * from slots 0, 2 and 3 of the parameter list.
     */
    BoundedValue rateParam; // controlled input
    BoundedValue severityParam;  // controlled input
    BoundedValue resistanceParam;  // final output
    /**
     * Slot 6 of the list; getResult parses the chosen spacing into it and getSecondValue reads its
     * value.
     */
    private BoundedValue spacingParam;  // implied spacing

    /**
     * DurabilityGraph reads this to index its per-mode tables and to choose the mode 2 drawing; it
     * is set by load and setCount, not by setMode.
     */
    int mode;
    private Content view; // graphical model

    /** constructor */
    public DurabilityCalculator() {

        mode = 0;
        this.view = new DurabilityGraph(this);
    }

    @Override
    public final boolean isValid() {

	// The spacing entry is not part of this check.
	return (rateParam.enabled && severityParam.enabled && resistanceParam.enabled);
    }

    @Override
    public final Content getView() {

        return this.view;
    }

    @Override
    public final String getResultFor(BoundedValue param) {

	String resultInfo = null;

	// Only the rate parameter has a result; any other parameter yields null.
	if (param == this.rateParam) {
	    resultInfo = this.getResult();

	}
	return resultInfo;
    }

    @Override
    public final String getResult() {
	String summaryInfo = null;
	// Example: a rate of 0.09 is below 0.0955 and gives "50.0", while a rate of 0.1 gives "40.0";
	// when the rate is disabled, null is returned and the spacing entry is left untouched.
	if (this.rateParam.enabled) {
	    double spacing = 40.0;
	    if (rateParam.value < 0.0955) {
		spacing = 50.0;
	    }
            summaryInfo = "" + spacing;
            this.spacingParam.parse(summaryInfo);
	}
	return summaryInfo;
    }


    @Override
    public final boolean isLastValid() {
        return this.resistanceParam.enabled;
    }

    @Override
    public final double getLastValue() {
        return this.resistanceParam.value;
    }

    @Override
    public final String checkLimit(int paramId, double limit) {

	String error = null;
	// Only negative limits are rejected; zero passes, and paramId is not consulted.
	if (limit < 0) {
	    error = NailCatalog.positiveValueWarning.getDisplayText() + ".";
	}
	return error;
    }

    @Override
    public final void load(int paramId, int mode, BoundedValue[] paramList) {

	this.mode = mode;
	// Slots 1, 4 and 5 are skipped, so the list must hold at least seven entries.
	this.rateParam = paramList[0];
	this.severityParam = paramList[2];
	this.resistanceParam = paramList[3];
	this.spacingParam = paramList[6];
    }

    /** Dummy method for the ElvarexModel. */
    @Override
    public final int getMode() { return 0; }

    /** Dummy method for the ElvarexModel. */
    @Override
    public final void setMode(int mode) { }

    @Override
    public final void setCount(int count) {

        this.mode = count;
    }

    /**
     * Computes an intermediate scale value used in other computations.
     */
    private double computeRootTwoScale() {

	// Shared by getThirdValue and getSecondValue; for example, a rate of 0.5 gives about 0.7071.
	return (this.rateParam.value * Math.sqrt(2.0));
    }

    @Override
    public final double getFirstValue() {

	return this.rateParam.value;
    }

    @Override
    public final double getThirdValue() {

	// Example: a rate of 0.5 gives 221 × 0.7071, about 156.27.
	return (221.0 *
	    this.computeRootTwoScale());
    }

    @Override
    public final double computeSecond(double offset, double boardWidth, double threeXScale) {

	// The offset comes off the resistance value, then the rate value; the difference is scaled by
	// getThirdValue, by boardWidth to the 2.25 power and by 222.2 over threeXScale. A threeXScale
	// of zero gives an infinite or NaN result, not an exception.
	double baseValue = this.resistanceParam.value - offset;
	double rateValue = this.rateParam.value;
        return (baseValue - rateValue) * this.getThirdValue() * Math.pow(boardWidth, 2.250) / threeXScale * 222.20;
    }

    @Override
    public final double computeFirst(double nailing_depth, double boardWidth, double impactTerms) {

	// Depth times boardWidth to the 2.25 power, divided by impactTerms, then scaled by severity
	// times rate and by the fixed factor.
	return (nailing_depth * Math.pow(boardWidth, 2.250)) /
	    impactTerms *
	    (this.severityParam.value * this.rateParam.value) *
	    (1.591550000E6);
    }

    @Override
    public final double getSecondValue() {

	// With s as the root-two scale, this is s to the 1.5 power divided by three times the spacing
	// plus 40. Example: a rate of 0.5 gives s ≈ 0.7071 and s^1.5 ≈ 0.5946, and a spacing of 40
	// makes the divisor 160.
	double rootTwoScale = this.computeRootTwoScale();
	return (Math.sqrt(rootTwoScale) *
	    rootTwoScale) /
	    (3.0 * this.spacingParam.value + 40.0) *
	    263260.00;
    }

    /**
     * Draws a quarter circle of radius middleX - leftX that rises from
     * (leftX, topY) to the point above middleX, one pixel column at a time.
     */
    public static void drawLeftCurve(int leftX, int middleX, int topY, Graphics canvas) {

        // widthChange counts down from the radius, so each column's y is topY minus the circle
        // height sqrt(r² − d²), and adding 0.5 before truncation rounds it.
        double midWidth = (double) (middleX - leftX);
        double widthChange = midWidth;
        double a2 = midWidth * midWidth;
        int prevX = leftX;
        int prevY = topY;
        int offsetX = leftX;
        // The test runs before the increment, so the final segment ends at middleX + 1. Example:
        // leftX 0, middleX 2 and topY 10 give points (1, 8), (2, 8) and (3, 8).
        while (offsetX <= middleX) {
            offsetX++;
            widthChange -= 1.0;
            double offsetY = Math.sqrt(a2 - widthChange * widthChange);
            offsetY = 0.5 + topY - offsetY;
            int currentY = (int) offsetY;
            canvas.drawLine(prevX, prevY, offsetX, currentY);
            prevX = offsetX;
            prevY = currentY;
        }
    }

    /**
     * Mirror of drawLeftCurve: a quarter circle of radius
     * originalWidth - currentWidth that rises from (originalWidth, topY)
     * leftward to the point above currentWidth.
     */
    public static void drawRightCurve(int currentWidth, int originalWidth, int topY, Graphics canvas) {
        // Built the same way as drawLeftCurve, with offsetX counting down from originalWidth and
        // factorA dropping by one per column.
        double factorB = (double) (originalWidth - currentWidth);
        double factorA = factorB;
        double factorC = factorB * factorB;
        int prevX = originalWidth;
        int prevY = topY;
        int offsetX = originalWidth;
        // The test runs before the decrement, so the final segment ends at currentWidth − 1.
        while (currentWidth <= offsetX) {
            offsetX--;
            factorA -= 1.0;
            double offsetY = Math.sqrt(factorC - factorA * factorA);
            offsetY = 0.5 + topY - offsetY;
            int currentY = (int) offsetY;
            canvas.drawLine(prevX, prevY, offsetX, currentY);
            prevX = offsetX;
            prevY = currentY;
        }
    }

} // end of class DurabilityCalculator

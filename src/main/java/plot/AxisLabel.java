package plot;

import java.awt.Point;

import app.units.LengthUnit;

/**
 * Axis label
 * 
 */
final class AxisLabel {

	// layout parameters
	Point position = new Point();
	String	text;
	int		textWidth, left, top, midX = 0, right, bottom;

	/**
	 * Constructor
	 * 
	 * @param plot
	 *            owning plot
	 * @param height
	 *            value shown by the label
	 */
	AxisLabel(final PlotPanel plot, final double height) {

		// create the text value
		this.text = LengthUnit.formatValue(height, 0, 3);
	}

	/**
	 * Set the leader line bend and shift the label vertically
	 */
	private void moveLabel(final int y, final int dy) {

		// adjust position
		this.midX = y;
		this.top = this.top + dy;
		this.position.y = this.position.y + dy;
	}

	/**
	 * Test for overlap between labels and adjust
	 * 
	 * @param labelDescent
	 *            x position of the leader line bend
	 * @param prevOrNext
	 *            label to test
	 * @param lineSpacing
	 *            typical spacing between lines
	 */
	final void avoidOverlapBelow(int labelDescent, AxisLabel prevOrNext, int lineSpacing) {

		int dy = prevOrNext.position.y - this.position.y - lineSpacing;
		if (dy < -2) {
			this.moveLabel(labelDescent, 2 + dy);
		}
	}

	/**
	 * Test for overlap between labels and adjust
	 * 
	 * @param labelInk
	 *            x position of the leader line bend
	 * @param prevOrNext
	 *            label to test
	 * @param lineSpacing
	 *            typical spacing between lines
	 */
	final void avoidOverlapAbove(int labelInk, AxisLabel prevOrNext, int lineSpacing) {

		int dy = this.position.y - prevOrNext.position.y - lineSpacing;
		if (dy < -2) {
			this.moveLabel(labelInk, -2 - dy);
		}
	}
}

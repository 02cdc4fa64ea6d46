package app.pallet2;

import javax.swing.JLabel;

import app.units.LengthUnit;

/**
 * Controls a label showing the length of a span.
 * 
 *
 */
final class SpanLabel {
	/**
	 * Start of the span.
	 */
	double start;
	/**
	 * End of the span.
	 */
	double end;
	/**
	 * Where start is placed on the screen.
	 */
	int startPixel;
	/**
	 * Where end is placed on the screen.
	 */
	int endPixel;
	JLabel label;

	final QuanenorPanel outer;
	
	/**
	 * Creates a label for a span.
	 * 
	 * @param start Is the lowest of the span's values.
	 * @param end Is the highest of the span's values.
	 */
	SpanLabel(QuanenorPanel quanenor, double start, double end) {
		outer = quanenor;
		this.start = start;
		this.end = end;
		startPixel = quanenor.spanScale.scaleSpan(start);
		endPixel = quanenor.spanScale.scaleSpan(end);
		label = new JLabel(" " +
				LengthUnit.formatValue
				(end - start, 0, 3));
		quanenor.graphPane.add(label);
	} //SpanLabel constructor
	
	final void update(double start, double end) {
		this.start = start;
		this.end = end;
		startPixel = outer.spanScale.scaleSpan(start);
		endPixel = outer.spanScale.scaleSpan(end);
		label.setText(" " + LengthUnit.formatValue
				(end - start, 0, 3));
	} // update()
} // class SpanLabel

/*
 * A bracket label for the span from..to; its text is the formatted span length, and LabelLayout
 * fills in the pixel fields.
 */
package app.pallet4;

import app.units.LengthUnit;
import java.awt.Point;

final class Label {
	double from, to;
	int width;
	String text;
	int x, top, bottom;
	Point anchor;
	final GraphPanel owner;

	Label(GraphPanel host, double start, double end) {
		owner = host;
		anchor = new Point();
		from = start;
		to = end;
		text = LengthUnit.formatValue(end - start, 0, 3);
	}
}

package app.pallet4;

import app.units.LengthUnit;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import plot.Chart;

/**	One dimension item on the diagram drawing, matching Chart.*/

final class Dimension2 {

	/**	Start and end positions of the rule; a zero start means the chart
		edge.*/
	private double offset = 0, position;

	/**	The formatted length drawn with the rule.*/
	private String text;

	/*	Constructor for a given dimension value.
	@param parent	the diagram holding this rule
	@param from		distance along the pallet, corresponding to origin
					in {@code chart}
	@param to		another distance along the pallet
	*/
	Dimension2( PalletDiagram parent, double from, double to ) {
		offset = from;
		position = to;
		text = LengthUnit.formatValue( to - from, 0, 3 );
	}

	/** Draw this dimension rule at the specified height in a scale.
	@param	top	location, vertical or horizontal height for a horizontal
				or upward rule respectively
	@param	metrics for text vertical and horizontal extent
	@param	chart	the scale for coordinate correspondence
	@param	panel	the graphics to draw into
	*/
	final void drawDimension( int top, FontMetrics metrics,
			Chart chart, Graphics2D panel ) {
		int fontHeight = metrics.getAscent() - 2;
		int bottom = top + fontHeight;
		int baseline = top + fontHeight / 2;
		int offset1, offset2;

		if ( 0 == offset ) offset1 =
			chart.edgeAt( 1 );
	else offset1 = chart.xOf( offset );

		offset2 = chart.xOf( position );

		// draw arrow lines
		panel.drawLine( offset1, top, offset1, bottom );
		panel.drawLine( offset2, top, offset2, bottom );

		// draw text and lines around it
		int width = metrics.stringWidth( text );
		int beginSpace = (offset1 + offset2 - width - 4) / 2;
		int endSpace = (offset1 + offset2 + width + 4) / 2;

		// draw line segments for space for text
		if ( offset1 + 3 < beginSpace && endSpace + 3 < offset2 ) {
			panel.drawLine( offset1, baseline, beginSpace, baseline );
			panel.drawString( text, beginSpace + 2, bottom );
			panel.drawLine( endSpace, baseline, offset2, baseline );
		}
		else {
			panel.drawLine( offset1, baseline, offset2, baseline );
			panel.drawString( text, offset2 + 3, bottom );
		}
	} // drawDimension( int, FontMetrics, Chart, Graphics2D )

} // Dimension2

package app.pallet4;

import java.awt.Graphics2D;

/** A title drawn over one of the diagram charts.*/

final class Caption {
	/**	The subject of the drawing, e.g. "Side View".*/
	private String title;

	/**	The diagram size passed on for drawing the label.*/
	private int size;

	/** The positions passed on for drawing the label.*/

	private int textX, baseline;

	/**	Constructor, given the text and position for this.
	@param	parent	the diagram holding this caption
	@param	label	the text to draw
	@param	size	the diagram size
	@param	w		position from which the label offset is taken
	@param	right	visible width of the diagram panel
	*/

	Caption( PalletDiagram parent, String label, int size, int w, int right ) {
		title = label;
		this.size = size;
		baseline = right;
		textX = w - 3;
	}

	/** Draw this into the given graphics.
	@param	gr	graphics to draw into
	*/
	final void draw( Graphics2D gr ) {
		PalletDiagramPanel.drawCenteredLabel(
			0, baseline, textX, title, size, gr );
	} // draw( Graphics2D )

} // Caption

/*
 * Sets up a pallet's look in three passes over all its walls: faces first, then fills at the layer
 * levels in the top colour, then cross marks in the edge colour. render draws only the faces, as
 * lines.
 */
package app.data;

import app.constants.Drawable;
import app.constants.Polyhedron;

import com.jogamp.opengl.GL2;

/**
* Draws the wall pieces of a pallet defined by a layout panel.
*/
final class PalletRenderer
		implements Drawable {
	private Pallet _pallet;
	PalletRenderer(Pallet pallet) {
		super();
		_pallet = pallet;
	}
	@Override
	public final void initialize(GL2 gl) {
		int i;
		for (i = 0; i < _pallet.walls.length; i++) {
			_pallet.walls[i].drawAllFaces(
				true, _pallet.shelfLevels,
				gl
			);
		}
		float[] normalVector = new float[9];
		// The nine-element array goes to buildCircle, and its result is used as the second vector
		// for every fill.
		float[] tangentVector = Polyhedron.buildCircle(normalVector);
		// The colour stays in effect for every wall in the next loop, until it is changed before
		// the cross marks.
		gl.glColor4fv(_pallet.topColor, 0);
		for (i = 0; i < _pallet.walls.length; i++) {
			_pallet.walls[i].drawFills(
				_pallet.layerLevels, normalVector, tangentVector,
				gl
			);
		}

		gl.glColor4fv(_pallet.edgeColor, 0);
		for (i = 0; i < _pallet.walls.length; i++) {
			_pallet.walls[i].drawCrossMarks(_pallet.layerLevels, gl);
		}
	}
	@Override
	public final void render(GL2 gl) {
		gl.glBegin(GL2.GL_LINES);
		for (int i = 0; i < _pallet.walls.length; i++) {
			_pallet.walls[i].drawFaces(true, _pallet.shelfLevels, gl);
		}
		gl.glEnd();
	}
}

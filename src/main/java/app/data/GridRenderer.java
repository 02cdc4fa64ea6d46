/*
 * Draws a pallet from fields it shares with the Pallet it is given. initialize draws every wall's
 * faces and then, in the bottom colour, the board segments just above the first shelf level with
 * an upward normal. It draws a second, downward-facing set below a later shelf level only when
 * lower levels exist. render draws the walls' faces as lines.
 */
package app.data;

import app.constants.Drawable;
import app.quanenor.QuanenorRow;
import app.geom.RingSection;

import com.jogamp.opengl.GL2;

/**
* Draws the wall pieces and board sections of a pallet built on stringers.
*/
final class GridRenderer
		implements Drawable {
	private Pallet _pallet;
	GridRenderer(Pallet pallet) {
		super();
		_pallet = pallet;
	}
	@Override
	public final void initialize(GL2 gl) {
		for (int i = 0; i < _pallet.walls.length; i++) {
			_pallet.walls[i].drawAllFaces(
				true, _pallet.shelfLevels,
				gl
			);
		}

		gl.glColor4fv(_pallet.bottomColor, 0);
		gl.glFlush();

		gl.glNormal3f(0.0f, 1.0f, 0.0f);
		drawSegments(
			_pallet.matrix,
			_pallet.matrixInverse,
			_pallet.beamLevels,
			_pallet.stopLevels, _pallet.stopTypes,
			_pallet.shelfLevels[0] + 1.0e-2, gl);

		// Second side, facing down, when it has boards.
		if (_pallet.lowerLevels != null) {
			// Needs shelfLevels to hold at least 3 + sideCount entries.
			int i = 2 + QuanenorRow.sideCount;
			gl.glNormal3f(0.0f, -1.0f, 0.0f);
			drawSegments(
					_pallet.matrix,
					_pallet.matrixInverse,
					_pallet.beamLevels,
					_pallet.lowerLevels,
					_pallet.lowerTypes,
					_pallet.shelfLevels[i] - 1.0e-1, gl);
		}
	}

	/**
	 * Both level arrays are read as pairs. For stopLevels {0, 2, 5, 6} this draws two bands, using
	 * stopTypes[0] with height 2 and stopTypes[1] with height 1. Each band gets one section per bv
	 * pair, with bv[j+1] as the centre. Odd-length arrays throw an index error.
	 */
	private static void drawSegments(
			float[] normalVector,
			float[] tangentVector,
			double[] bv,

			double[] stopLevels,
			int[] stopTypes,

			double y0,
			GL2 gl) {
		int stopMode;
		double startLevel, stopLevel, yOffset;
		RingSection section;
		for (int i = 0; i < stopLevels.length; i += 2) {
			startLevel = stopLevels[i];
			stopMode = stopTypes[(i / 2)];
			stopLevel = stopLevels[i + 1];
			yOffset = (stopLevel - startLevel);
			for (int j = 0; j < bv.length; j += 2) {
				double centerLevel = bv[j + 1];
				section = RingSection.create(
						stopMode, yOffset,
						(bv[j] - centerLevel), 0.25d);
				section.draw(
						normalVector, tangentVector,
						startLevel, y0, centerLevel, gl);
			}
		}
	}
	@Override
	public final void render(GL2 gl) {
		QuanenorRow.updateSideCount();
		// Calls made between glBegin and glEnd must be ones OpenGL accepts inside a line batch.
		gl.glBegin(GL2.GL_LINES);
		for (int i = 0; i < _pallet.walls.length; i++) {
			_pallet.walls[i].drawFaces(
					false,
					_pallet.shelfLevels, gl);
		}

		gl.glEnd();
	}
}

/*
 * Wraps the pallet's own drawable and raises it by half of overall minus base height, so overall
 * 10 and base 4 give a shift of 3. Push and pop keep the shift from reaching anything drawn
 * afterwards.
 */
package app.data;

import app.constants.Drawable;

import com.jogamp.opengl.GL2;

/**
* Draws a pallet's renderer shifted vertically by half the difference
* between its overall and base heights.
*/
final class OffsetRenderer
		implements Drawable {
	private Pallet _pallet;
	private int counter;
	private double[][] matrixCache;
	OffsetRenderer(Pallet pallet) {
		super();
		_pallet = pallet;
		counter = 0;
		matrixCache = null;
	}
	@Override
	public final void initialize(GL2 gl) {
		gl.glPushMatrix();
		gl.glTranslated(
				0d, 0.5d * (
		_pallet.overallHeight - _pallet.baseHeight), 0d);

		_pallet.drawable.initialize(gl);
		gl.glPopMatrix();
	}
	@Override
	public final void render(GL2 gl) {
		gl.glPushMatrix();
		gl.glTranslated(
				0d, 0.5d * (
						_pallet.overallHeight - _pallet.baseHeight), 0d);

		_pallet.drawable.render(gl);
		gl.glTranslated(
			0d,
			0.5d * (_pallet.overallHeight + 0d), 0d
		);
		gl.glPopMatrix();
	}
}

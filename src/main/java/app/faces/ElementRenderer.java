/*
 * Draws one board piece taken from a pallet's traces, plus the stringers, shifted along z. The
 * constructor picks the piece and fixes the stringer offsets and z shift. initialize draws all
 * faces and the stringers once, and render redraws the piece's faces as alpha-blended lines, each
 * inside a pushed matrix so the shift does not leak.
 */
package app.faces;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

import app.constants.GlRenderer;
import app.quanenor.BoardPiece;
import app.quanenor.StringerPanel;
import app.pallet3.PalletPanel;

public final class ElementRenderer
implements GlRenderer {

  @Override
  public final void setViewAngles(double yawDegrees, double pitchDegrees) {}

  private BoardPiece element = null;
  private double[] offsets = new double[4];
  private double zOffset = 0.0;

  public ElementRenderer (PalletPanel pallet) {
    BoardPiece[] traces = pallet.computeTraces ();
    for (int i=0 ; i<traces.length ; i++) {
      BoardPiece piece = traces [i];
      // Keeps the last piece of type 9 or 8 that has a valid position.
      if (((piece.type == 9)||(piece.type == 8))&&
          (-8.988465674311579E307 < piece.getY1 ())) {
        element = piece;
      }
    }
    double halfStringer = 0.5 * StringerPanel.getStringerHeight ();
    // Slot 2 holds minus half the stringer height and slot 1 plus half; slots 0 and 3 stay zero.
    offsets[2] = -halfStringer;
    offsets[1] = halfStringer;
    // At least one trace must match, or element is still null here; for example, a height span of
    // 4 and a Y1 of 1 give a zOffset of 1.
    double zO = 0.5 * element.heightSpan ();
    zO -= element.getY1 ();
    zOffset = zO;
  }

  @Override
  public final void initialize (GL2 gl) {
    StringerPanel.layoutStringers (-0.5* StringerPanel.getStringerHeight ());
    gl.glPushMatrix ();
    gl.glTranslated (0.0, 0.0, zOffset);
    element.drawAllFaces (true, offsets, gl);
    StringerPanel.drawStringers (false, offsets[2], offsets[1], false, gl);
    gl.glFlush ();
    gl.glPopMatrix ();
  }

  @Override
  public final void render (GL2 gl) {
    gl.glPushMatrix ();
    gl.glTranslated (0.0, 0.0, zOffset);
    gl.glEnable (GL.GL_BLEND);
    gl.glBlendFunc (GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
    gl.glBegin (GL.GL_LINES);
      element.drawFaces (true, offsets, gl);
    gl.glEnd ();
    gl.glDisable (GL.GL_BLEND);
    gl.glPopMatrix ();
  }

}

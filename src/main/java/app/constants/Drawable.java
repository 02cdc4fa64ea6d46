/*
 * Declares two callbacks, initialize and render, each receiving a GL2 context.
 */
package app.constants;

import com.jogamp.opengl.GL2;

public interface Drawable {

    public void initialize(GL2 gl);

    public void render(GL2 gl);

}

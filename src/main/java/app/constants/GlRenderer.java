/*
 * Sets up a GL2 context, draws into it and sets yaw and pitch view angles in degrees.
 */
package app.constants;

import com.jogamp.opengl.GL2;

public interface GlRenderer {

    void initialize(GL2 gl);
    void render(GL2 gl);
    void setViewAngles(double yawDegrees, double pitchDegrees);

}

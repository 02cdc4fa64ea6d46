/*
 * A JOGL GLJPanel whose GL drawing is done by the PalletRenderer registered as its GL event
 * listener, with view commands forwarded to that renderer. A mouse press records the pointer and
 * sets dragging. Each later drag event passes the pixel change since the previous event to
 * rotateByDrag and repaints. Release clears dragging and sets the renderer's needsRedraw. While
 * not dragging, paint draws the renderer's outline over the GL image with Java2D, so the outline
 * is hidden for the whole drag.
 */
package app.constants;

import com.jogamp.opengl.awt.GLJPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ModelPanel extends GLJPanel
  implements MouseListener, MouseMotionListener
{
/**
 * Pointer position from the last press or drag event; each drag event subtracts it to get the
 * movement since that event.
 */
protected int lastX = 0;
protected int lastY = 0;
protected boolean dragging = false;
private PalletRenderer renderer;
/**
 * Set only by enableMouse, so repeated calls to it register the listeners once.
 */
private boolean listening = false;

public ModelPanel(PalletRenderer drawer)
{
	this.renderer = drawer;
	addGLEventListener(drawer);
}

public ModelPanel(boolean enableMouse, PalletRenderer drawer)
{
	this.renderer = drawer;
	addGLEventListener(drawer);

	if (enableMouse) {
	  addMouseMotionListener(this);
	  addMouseListener(this);
	}
}

public final PalletRenderer getRenderer()
{
	return renderer;
}

public final void zoomStep(double factor)
{
	if (renderer != null) {
	  PalletRenderer drawer = renderer;
	  drawer.setSpacing(0.7D);
	}
}

public final void enableMouse()
{
	if (!listening) {
	  addMouseMotionListener(this);
	  addMouseListener(this);
	  listening = true;
	}
}

public final void setLabelsEnabled(boolean enabled)
{
	renderer.refreshLabels(enabled);
}

public final void refresh(boolean force, int[] highlight)
{
	renderer.refreshDeckView(true);
}

public final double[] getView() {
	return renderer.getOutlineAngles();
}

public final void setView(double[] vertices) {
	renderer.setOutlineAngles(vertices);
}

/**
 * Zoom is reset to 1 before the pan and tilt are applied, so a moveTo always starts unzoomed.
 */
public final void moveTo(double pan, double tilt)
{
	renderer.setZoom(1.0D);
	renderer.setRotation(pan, tilt);
	repaint();
}

public final void rotateBy(double azimuth)
{
	renderer.zoomBy(azimuth);
	repaint();
}

public final void zoomTo(double scale)
{
	renderer.setZoom(scale);
	repaint();
}

/**
 * lastX and lastY are overwritten before the call, so the delta is new minus old: last (100, 50)
 * and event (104, 47) pass (4, -3).
 */
public void mouseDragged(MouseEvent mouseevent)
{
	if(dragging){
		double deltaX = lastX;
	    lastX = mouseevent.getX();
	    double deltaY = lastY;
	    lastY = mouseevent.getY();
	    renderer.rotateByDrag(lastX - deltaX, lastY - deltaY);
	    repaint();
		}
}

public void mouseMoved(MouseEvent mouseevent)
{
	if(dragging){
		double deltaX = lastX;
	    lastX = mouseevent.getX();
	    double deltaY = lastY;
	    lastY = mouseevent.getY();
	    renderer.rotateByDrag(lastX - deltaX, lastY - deltaY);
	    repaint();
		}
}

public void mouseClicked(MouseEvent mouseevent)
{
}

public void mouseEntered(MouseEvent mouseevent)
{
}

public void mouseExited(MouseEvent mouseevent)
{
}

public void mousePressed(MouseEvent mouseevent)
{
	// Seeds the previous position so the first drag event yields a small delta instead of a jump
	// from a stale point.
	lastX = mouseevent.getX();
    lastY = mouseevent.getY();
    dragging = true;
    repaint();
}

public void mouseReleased(MouseEvent mouseevent)
{
	dragging = false;
    renderer.needsRedraw = true;
    repaint();
}

/**
 * super.paint renders the GL content first, so the Java2D outline lands on top of it.
 */
public void paint(Graphics graphics){
	super.paint(graphics);
	if(dragging == false){
		Graphics2D g2d = (Graphics2D) graphics;
		renderer.drawOutline(g2d);
		}
}
}

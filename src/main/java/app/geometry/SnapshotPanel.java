/*
 * Renders the pallet model into an offscreen OpenGL buffer on every paint and draws the result as
 * an image. Each paint creates a new offscreen drawable at the scaled panel size and runs the
 * renderer's init, reshape and display on it with labels switched on. It then reads the pixels
 * back and lets the renderer draw its outline over them in Java2D. Last, it destroys the drawable
 * and turns labels off again.
 */
package app.geometry;

import com.jogamp.nativewindow.AbstractGraphicsDevice;
import com.jogamp.opengl.DefaultGLCapabilitiesChooser;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;

import app.constants.PalletRenderer;
import app.layout.ScreenScale;

public final class SnapshotPanel extends JPanel {
 
  
  private PalletRenderer renderer = null;
	
	public SnapshotPanel(int boardIndex, PalletRenderer renderer){
	
    this.renderer = renderer;
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		final int viewWidth = getWidth();
    final int viewHeight = getHeight();
		// The buffer uses the scaled size; the image is later stretched back to the panel's own
		// size.
		int[] dims = ScreenScale.scalePoint(viewWidth, viewHeight);
    final int width = dims[0];
		final int height = dims[1];

    GLProfile glProfile = GLProfile.getDefault();
    GLCapabilities caps = new GLCapabilities(glProfile);
    caps.setHardwareAccelerated(true);
    caps.setDoubleBuffered(false);
    caps.setOnscreen(false);
    caps.setAccumAlphaBits(8);

    GLDrawableFactory glDrawableFactory = GLDrawableFactory.getFactory(glProfile);
    
    AbstractGraphicsDevice rendererDevice = glDrawableFactory.getDefaultDevice();
    List<GLCapabilitiesImmutable> availableCaps = glDrawableFactory.getAvailableCapabilities(rendererDevice);
    
    GLCapabilitiesImmutable target = null;
    GLCapabilitiesImmutable caplookup;
    
    // Picks the first offscreen capability that has a depth buffer; target stays null if none
    // qualifies.
    for(int i = 0, n = availableCaps.size(); target == null && i < n; i++){
      caplookup = availableCaps.get(i);
      if(!caplookup.isOnscreen() && caplookup.getDepthBits() > 0){
        target = caplookup;
      }
    }

    GLAutoDrawable iview = glDrawableFactory.createOffscreenAutoDrawable( rendererDevice, target, new DefaultGLCapabilitiesChooser(), width, height);
    iview.display();
  
    GLContext context = iview.getContext();
    // The context has to be current before the renderer issues GL calls.
    context.makeCurrent();

    renderer.init(iview);
    renderer.setLabelsVisible(true);
    renderer.reshape(iview, 0, 0, width, height);
    renderer.display(iview);
    
    AWTGLReadBufferUtil glReadBufferUtil = new AWTGLReadBufferUtil(iview.getGLProfile(), true);
    GL gl = iview.getGL();
    // The final true converts rows to AWT's top-down order, since GL reads rows from the bottom.
    BufferedImage image = glReadBufferUtil.readPixelsToBufferedImage(gl, 0, 0, width, height, true);
    Graphics2D ig2 = (Graphics2D)image.getGraphics();
    renderer.drawOutline(ig2);
    iview.flushGLRunnables();
    // Destroying the drawable here frees its resources, so nothing carries over between paints.
    iview.destroy();
    
    renderer.setLabelsVisible(false);
    
   	g.drawImage(image, 0, 0, viewWidth, viewHeight, 0, 0, image.getWidth(), image.getHeight(), null);
	}

}

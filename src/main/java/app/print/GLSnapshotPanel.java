/*
 * Paints the panel by rendering the pallet scene into a fresh offscreen OpenGL drawable on every
 * repaint, reading its pixels into an image and drawing that image over the panel. Each paint runs
 * in a fixed order: create the drawable, make its context current, run the renderer's init, resize
 * and display, read the pixels back, draw the outline with Java2D, then destroy the drawable. The
 * renderer's labels are switched on only for this capture.
 */
package app.print;

import com.jogamp.nativewindow.AbstractGraphicsDevice;
import com.jogamp.opengl.DefaultGLCapabilitiesChooser;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;

import app.constants.PalletRenderer;
import app.layout.ScreenScale;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;

public final class GLSnapshotPanel extends JPanel {

    private PalletRenderer renderer = null;
    private double zoom = 1.0;

    public GLSnapshotPanel(int columnCount, PalletRenderer renderer) {
        this.renderer = renderer;
    }

    public final void setZoom(double zoom) {
        this.zoom = zoom;
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);

        int onScreenWidth = getWidth();
        int onScreenHeight = getHeight();
        // The panel's on-screen size is converted to the pixel size used for the offscreen buffer
        // and readback.
        int[] panelSize = ScreenScale.scalePoint(onScreenWidth, onScreenHeight);
        int width = panelSize[0];
        int height = panelSize[1];

        // offscreen renderer
        GLProfile glp = GLProfile.getDefault();
        GLCapabilities caps = new GLCapabilities(glp);
        caps.setHardwareAccelerated(true);
        caps.setDoubleBuffered(false);
        caps.setOnscreen(false);
        caps.setAccumAlphaBits(8);

        GLDrawableFactory dfactory = GLDrawableFactory.getFactory(glp);
        AbstractGraphicsDevice adevice = dfactory.getDefaultDevice();

        // Pick the first offscreen configuration that has a depth buffer.
        List<GLCapabilitiesImmutable> bestCapsAvailables = dfactory.getAvailableCapabilities(adevice);
        int bestIndex = 0;
        GLCapabilitiesImmutable selectedCaps = null;
        GLCapabilitiesImmutable bestCaps;
        int n = bestCapsAvailables.size();
        // Stops at the first offscreen configuration with depth bits; if none exists, selectedCaps
        // stays null and the requested caps are used instead.
        while (selectedCaps == null && bestIndex < n) {
            bestCaps = (GLCapabilitiesImmutable) bestCapsAvailables.get(bestIndex);
            if (!bestCaps.isOnscreen() && bestCaps.getDepthBits() > 0) {
                selectedCaps = bestCaps;
            }
            bestIndex++;
        }

        // create offscreen drawable
        GLAutoDrawable offscreenDrawable = dfactory.createOffscreenAutoDrawable(adevice,
                selectedCaps != null ? selectedCaps : caps, new DefaultGLCapabilitiesChooser(), width, height);
        offscreenDrawable.display();
        GLContext context = offscreenDrawable.getContext();
        // The context must be current so the renderer's GL calls and the pixel readback act on
        // this drawable.
        context.makeCurrent();

        // display renderer output
        this.renderer.setLabelsVisible(true);
        this.renderer.init(offscreenDrawable);
        this.renderer.resize(offscreenDrawable, width, height);
        this.renderer.display(offscreenDrawable);

        // capture rendered screen
        AWTGLReadBufferUtil glReadBufferUtil = new AWTGLReadBufferUtil(offscreenDrawable.getGLProfile(), true);
        // The final true flips GL's bottom-up rows into AWT's top-down order.
        BufferedImage rawImage = glReadBufferUtil.readPixelsToBufferedImage(offscreenDrawable.getGL(), 0, 0, width, height, true);
        BufferedImage previewImage = rawImage;

        Graphics2D printGraphics = (Graphics2D) previewImage.getGraphics();
        // The outline is drawn on the image after readback, so it sits above the GL pixels.
        this.renderer.drawOutline(printGraphics);

        // release resources
        offscreenDrawable.flushGLRunnables();
        // The drawable is destroyed on each paint, so every repaint allocates a new buffer.
        offscreenDrawable.destroy();

        this.renderer.setLabelsVisible(false);

        // Draws the whole image into the whole panel, scaling a buffer of the converted size back
        // to on-screen size.
        g.drawImage(previewImage, 0, 0, onScreenWidth, onScreenHeight, 0, 0, rawImage.getWidth(), rawImage.getHeight(), null);
    }
}

package app.container;

import com.jogamp.opengl.GL2;

import app.constants.GlRenderer;
import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.constants.Polyhedron;
import app.constants.TrailerDiagram;

/**
 * 3D preview of the owner's selected pallet
 */
final class ContainerPreview implements GlRenderer {
	private double[] vertices;
	private PalletRenderer renderer;
	
	private MixedLoadPanel owner;

    /**
     * Builds the preview box from the dimensions of the owner's selected pallet.
     */
    ContainerPreview(MixedLoadPanel parent) {
    	this.owner = parent;
    	renderer = null;
    	int[] lineStyles = TrailerDiagram.spanB;
        vertices = Polyhedron.buildBox(owner.selectedPallet.baseDepth, 
        		owner.selectedPallet.baseWidth, owner.selectedPallet.baseHeight);
    	renderer =  new PalletRenderer(vertices, this);
  
    	renderer.refreshLabels(false);
    	setViewAngles(45, PalletRenderer.isometricAngle);
    }

	
	/**
	 * draws the filled pallet
	 * 
	 * @param gl handle to the GL context
	 */
	@Override
	public final void initialize(GL2 gl) {
		owner.selectedPallet.drawFill(gl);
	}

	/**
	 * draws the pallet outline
	 * 
	 * @param gl     handle to the GL context
	 */
	@Override
	public final void render(GL2 gl)
	{		
		owner.selectedPallet.drawOutline(gl);
	}

    /**
     * Returns the renderer's controller.
     */
    final ModelPanel getBounds() {
    	return renderer.getController();
	}

	/**
	 * Update the view rotation.
	 *
	 * @param vtilt rotation angle about the horizontal axis in degrees
	 * @param hrotate rotation angle about the vertical axis in degrees
	 */
	@Override
	public final void setViewAngles(double vtilt, double hrotate) {
		renderer.setRotation(vtilt,hrotate);
	}
    
}

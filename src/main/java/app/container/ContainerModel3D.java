package app.container;

import com.jogamp.opengl.GL2;

import java.util.ArrayList;

import app.activation.MiscUtils;
import app.constants.GlRenderer;
import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.constants.Polyhedron;
import app.constants.TrailerDiagram;
import app.i18n.SimpleItem;
import app.units.LengthUnit;

/**
 * Three-dimensional model of the active cargo container.
 *
 * <p>The container is drawn as translucent gray walls around the stacks of
 * the owning panel. The shape of the walls depends on the model's mode
 * index.</p>
 *
 * @see app.container.LoadLimitModel
 * @see PalletPanel
 */
public final class ContainerModel3D implements GlRenderer 
{
	/** vertex positions array for outer boundaries of container */
    private double[] vertices;
    
    /** labels shown on the container faces */
	private String[] labels = null;
	
	/** line styles passed to the renderer */
    private int[] lineStyles;
    
    /** local reference to three-dimensional GL code */
	private PalletRenderer renderer = null;

	/** container length */
    private double length;
    
    /** container depth */
    private double depth;
    
    /** container height */
    private double height;
    
    /** vertex position arrays of the wall faces */
    private double[][] segments = new double[6][];

    /** model that supplies the container dimensions */
	private LoadLimitModel model;

	/** panel whose stacks are drawn inside the container */
	private PalletPanel shell;

    /**
     * label for the nose end of the container
     */
    public static SimpleItem noseLabel = SimpleItem.add("Nose", 
    		"Graphics label for locations in truck container.");
    
    /**
     * label for the door end of the container
     */
    public static SimpleItem doorLabel = SimpleItem.add("Door", 
    		"Graphics label for locations in shipping container.");

	/**
	 * Builds the container outline from the model's limit data.
	 *
	 * @param model   the model that supplies the dimensions
	 * @param parent  the panel whose stacks are drawn inside the container
	 */
    public ContainerModel3D(LoadLimitModel model, PalletPanel parent) {
    	double angle = PalletRenderer.isometricAngle;

    	this.model = model;
    	shell = parent;
    	int mode = model.getModeIndex();
    	double[][][] dimension = model.getLimitData();
    	//in the following code, x == 0, y == 1, and z == 2:
        double[] edges = new double[3];
        
    	for (int i=0; i<dimension.length; i++) {
    		for (int j=0; j<3; j++) {
    			edges[j] = Math.max(dimension[i][j][1], edges[j]);
    		}
    	}
        length = edges[0];
        height = edges[2];    	
    	depth = edges[1];    	

    	lineStyles = TrailerDiagram.spanB;

    	vertices = Polyhedron.buildSymmetricPrism(depth,length,depth,length,height);

        labels = new String[5];
        labels[0] = LengthUnit.formatValue(height, 0, 3);
        labels[1] = LengthUnit.formatValue(length, 0, 3);
        labels[2] = LengthUnit.formatValue(depth, 0, 3);
        labels[3] = labels[1];
        labels[4] = labels[2];


        

        double cx = 0.5 * length;
        double cy = 0.5 * height; 
        double cz = 0.5 * depth;


    	parent.setStackScale(height);	

    	double[] low  = new double[3];
        double[] high = new double[3];
        
    	int[] abc = new int[6];

    	
       	switch (mode) 
    	{        	
    	case 0:
    	case 1:
        	for (int i=0; i<segments.length; i++) {
        		segments[i] = new double[4*3];
        	}

            Polyhedron.setVector(-cx, -cy-3, -cz, low);
            Polyhedron.setVector(cx, -cy, cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
    		break;
    		    
    	case 2:
        	for (int i=0; i<segments.length; i++) {
        		segments[i] = new double[4*3*3];
        	}

            Polyhedron.setVector(-cx, -cy-3, -cz, low);
            Polyhedron.setVector(cx, -cy, cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
            Polyhedron.setVector(-cx-3, -cy-3, -cz-3, low);
            Polyhedron.setVector(-cx, cy, cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
            Polyhedron.setVector(-cx, -cy-3, -cz-3, low);
            Polyhedron.setVector(cx, cy, -cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
    		break;
    		
    	case 3:
        	for (int i=0; i<segments.length; i++) {
        		segments[i] = new double[4*3*6];
        	}

            Polyhedron.setVector(-cx, -cy-3, -cz, low);
            Polyhedron.setVector(cx, -cy, cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
            Polyhedron.setVector(-cx-3, -cy-3, -cz-3, low);
            Polyhedron.setVector(-cx, cy, cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
            Polyhedron.setVector(-cx, -cy-3, -cz-3, low);
            Polyhedron.setVector(-60, cy, -cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
            Polyhedron.setVector(-60, -cy+128, -cz-3, low);
            Polyhedron.setVector(60, cy, -cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
            Polyhedron.setVector(60, -cy-3, -cz-3, low);
            Polyhedron.setVector(cx, cy, -cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
            Polyhedron.setVector(cx, -cy-3, -cz-3, low);
            Polyhedron.setVector(cx+3, cy, cz, high);
    		Polyhedron.writeFaces(low, high, abc, segments);
    		break;

    	case 4: {
    		int outlines = dimension.length;

    		
        	for (int i=0; i<segments.length; i++) {
        		segments[i] = new double[4*3*(-1+2*outlines)];
        	}

        	ArrayList<double[]> corners = new ArrayList<double[]>();
        	ArrayList<double[]> opposites = new ArrayList<double[]>();

        	//one block per outline, remembering its two corners
        	for (int i=0; i<outlines; i++) 
        	{
        		double[][] edge = dimension[i];

                Polyhedron.setVector(edge[0][0] - cx, cy-3-edge[2][1],edge[1][0] - cz, low);

                Polyhedron.setVector(edge[0][1] - cx, cy-edge[2][1],edge[1][1] - cz, high);

                corners.add(MiscUtils.copyArray(low));
                opposites.add(MiscUtils.copyArray(high));

                Polyhedron.writeFaces(low,high,abc, segments); 
        	}
        	
        	//connecting wall between each pair of neighbouring blocks
        	for (int i=1; i<corners.size(); i++) 
        	{                
        		double[] a = opposites.get(i-1);
        		double[] b = corners.get(i);
        		
        		if (a[1] < b[1]) {
        			low[0] = b[0];
        			high[0] = b[0] + 3;
        			low[1] = a[1]-3;
        			high[1] = b[1];

        			low[2] = Math.min(a[2], b[2]);
        			high[2] = Math.max(a[2], b[2]);

                    Polyhedron.writeFaces(low,high,abc, segments); 
        		}
        		else {
                    low[0] = a[0]-3;
                    high[0] = a[0];
                    low[1] = b[1];
                    high[1] = a[1] -3;
        			low[2] = Math.min(a[2], b[2]);
        			high[2] = Math.max(a[2], b[2]);
                    Polyhedron.writeFaces(low,high,abc, segments); 
        		}
        	}
    		break;
    		
    	  } //local block
    	default:
    		break;
        } //switch

    	renderer =  new PalletRenderer(vertices, this);

    	renderer.setDecks(false, lineStyles, labels);

    	renderer.refreshLabels(true);

    	if (model.hasSelection())
    		renderer.setOutlines(noseLabel, doorLabel);
    	else
    		renderer.setOutlines(null, null);
	}   

    /**
     * Draws the container edges and the stacks inside it.
     * @param gl handle to the GL context
     */
	 @Override
	 public final void render(GL2 gl) {
		gl.glColor4f (0.0F, 0.0F, 0.0F, 1.0F); 

    	Polyhedron.drawEdges(1,vertices,gl);
    	
    	double cenx = 0.5 * length;
    	double ceny = 0.5 * height;
    	double cenz = 0.5 * depth;

    	//move object to center it at the origin
    	gl.glTranslated(-cenx,-ceny,-cenz);

    	//draw piles of loads within rectangular enclosure
    	shell.drawStacksGl(gl);
    	//shift coordinate system back where it was

    	gl.glTranslated(cenx,ceny,cenz);	
	  } //render
    
    
    /**
     * Draws the stack labels and the translucent container walls.
     * @param gl handle to the GL context
     */
     @Override
	 public final void initialize(GL2 gl) {
         gl.glColor4f(0.8F, 0.8F, 0.8F,1.0F);
    	double cenx = 0.5 * length;
    	double ceny = 0.5 * height;
    	double cenz = 0.5 * depth;
    	
    	gl.glTranslated(-cenx,-ceny,-cenz);
    	shell.drawStacksGlLabels(gl);
    	gl.glTranslated(cenx,ceny,cenz);	

    	gl.glEnable (GL2.GL_BLEND); 
    	gl.glBlendFunc (GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
  	    
    	gl.glColor4f(0.8F, 0.8F, 0.8F, 0.7f); //gray faces
		for (int i=0; i<segments.length; i++) { 
			gl.glNormal3dv(vertices,3*i);
			double[] polygon = segments[i];
			gl.glBegin(GL2.GL_QUADS);
		    for (int j=0; j<polygon.length; j+=3) {
		    	gl.glVertex3dv(polygon,j);
	  	    }
		    gl.glEnd();
	    }


 	    gl.glFlush ();
 	    
	    gl.glDisable (GL2.GL_BLEND); 
    } //initialize

    /**
     * Returns the renderer's controller.
     */
    public final ModelPanel getBounds() {
    	return renderer.getController();
	}

    /**
     * Returns the renderer of this model.
     */
    public final PalletRenderer getRenderer() {
    	return renderer;
    }
    
    /**
     * Sets the view rotation.
     *
     * @param tilt rotation angle about the horizontal axis in degrees
     * @param rotate  rotation angle about the vertical axis in degrees
     */
	@Override
	public final void setViewAngles(double tilt, double rotate) {
		renderer.setRotation(tilt,rotate);
	}

	/*
	 * add the label keys and their texts to a list
	 */
	public static void addLabelKeys(ArrayList outkeys) {
		outkeys.add("noseLabel");
		outkeys.add(noseLabel.getDisplayText());

		outkeys.add("doorLabel");
		outkeys.add(doorLabel.getDisplayText());

	}
}

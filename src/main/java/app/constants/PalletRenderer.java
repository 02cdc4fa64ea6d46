package app.constants;

import app.i18n.SimpleItem;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;

import java.awt.Graphics2D;

/** Model rendering class.
 * Manages camera rotation, lighting and projection for the 3D model.
 */
public class PalletRenderer implements GLEventListener {

	private static final double DEG_TO_RAD = Math.PI / 180.0;

	private double viewWidth = 0;
	private double viewHeight = 0;

	private double zoom = 1;

	// == outline angles
	public static final double isometricAngle = Math.atan(1.0 / Math.sqrt(2)) / DEG_TO_RAD; // in degrees
	// elevation angle of a true isometric view

	private float[] ambientLight = { 0.25f, 0.25f, 0.25f, 1.00f };
	private float[] diffuseLight0 = { 0.5f, 0.5f, 0.5f, 1 };
	private float[] lightPosition0 = { 150, 300, 150, 1 };

	private float[] diffuseLight1 = { 0.3f, 0.3f, 0.3f, 1 };
	private float[] lightPosition1 = { 150, 300, 150, 1 };

	protected TrailerDiagram palletModel = new TrailerDiagram();

	// current view angles (start with isometric view)
	private double yawDegrees = 45;
	private double pitchDegrees = isometricAngle;

	public boolean needsRedraw = false;

	private int[] deckIds; // ids passed to the model labels
	private String[] labels = null;

	protected ModelPanel controller; // controller panel
	private GlRenderer warnings;

	/** Builds the model and its controller panel.
	 * 
	 * @param	outline	flattened collection of (x,y,z) coordinates
	 * @param	warnings	renderer for the warning graphics
	 */
	public PalletRenderer(double[] outline, GlRenderer warnings) {
		this.warnings = warnings;

		Polyhedron.emitOutline(outline, palletModel);
		double outlineSize = palletModel.computeDiameter();

		// light positions scaled to the model size
		lightPosition0 = Polyhedron.computeHighlight(0.1 * outlineSize, outline);

		lightPosition1 = Polyhedron.computeHighlightAt(0.1 * outlineSize,
			15, 9, 12, 39, outline);

		controller = new ModelPanel(this);
	}

	/** Builds the model without a controller panel.
	 *
	 * @param	warnings	renderer for the warning graphics
	 * @param	outline	flattened collection of (x,y,z) coordinates
	 */
	public PalletRenderer(GlRenderer warnings, double[] outline) {
		this.warnings = warnings;

		Polyhedron.emitOutline(outline, palletModel);
		double outlineSize = palletModel.computeDiameter();

		// light positions scaled to the model size
		lightPosition0 = Polyhedron.computeHighlight(0.1 * outlineSize, outline);

		lightPosition1 = Polyhedron.computeHighlightAt(0.1 * outlineSize,
			15, 9, 12, 39, outline);
	}

	/** Builds the model and its controller panel.
	 * 
	 * @param	showSide	not used; the controller panel always gets true
	 * @param	outline	flattened collection of (x,y,z) coordinates
	 * @param	warnings	renderer for the warning graphics
	 */
	public PalletRenderer(boolean showSide, double[] outline, GlRenderer warnings) {
		this.warnings = warnings;

		Polyhedron.emitOutline(outline, palletModel);
		double outlineSize = palletModel.computeDiameter();

		// light positions scaled to the model size
		lightPosition0 = Polyhedron.computeHighlight(0.1 * outlineSize, outline);

		lightPosition1 = Polyhedron.computeHighlightAt(0.1 * outlineSize,
			15, 9, 12, 39, outline);

		controller = new ModelPanel(true, this);
	}

	/** Sets the outline spacing on the model.
	 * 
	 * @param	feet	desired spacing
	 */
	public final void setSpacing(double feet) {
		palletModel.drawScale = feet;
	}

	/** Replace outline decks and stringers.
	 * 
	 * @param	tb	top deck layout
	 * @param	ts	stringer layout
	 */
	public final void setOutlines(SimpleItem tb, SimpleItem ts) {
		palletModel.setParts(tb, ts);
	}

	/** Turns the model to the current yaw at the isometric pitch
	 * and enables the controller's mouse handling.
	 */
	public final void resetView() {
		palletModel.setPitchAndYaw(DEG_TO_RAD * yawDegrees,
				DEG_TO_RAD * isometricAngle);
		controller.enableMouse();
	}

	/** Sets wood deck and stringer layout.
	 * 
	 * @param	coordinates
	 */
	public final void loadOutline(double[] coordinates) {
		palletModel.layoutAndMeasure(coordinates);
		palletModel.buildEdges();

		palletModel.setPitchAndYaw(DEG_TO_RAD * yawDegrees,
				DEG_TO_RAD * pitchDegrees);
	}

	/** Sets orientation for this outline.
	 * 
	 * @param rotateX	Yaw angle in degrees.
	 * @param rotateZ	Pitch angle in degrees.
	 */
	public final void setRotation(double rotateX, double rotateZ) {
		this.yawDegrees = rotateX;
		this.pitchDegrees = rotateZ;

		palletModel.setPitchAndYaw(rotateX * DEG_TO_RAD,
				rotateZ * DEG_TO_RAD);
	}

	/** Scales the zoom for this outline.
	 * 
	 * @param	ratio	factor applied to the current zoom
	 */
	public final void zoomBy(double ratio) {
		zoom = zoom * ratio;
		needsRedraw = true;
	}

	/** Sets the zoom for this outline.
	 * 
	 * @param	ratio	new zoom
	 */
	public final void setZoom(double ratio) {
		zoom = ratio;
		needsRedraw = true;
	}

	/** Returns the model rotation with its angles (indices 1 and 2) in degrees.
	 */
	public final double[] getOutlineAngles() {
		double[] angles = palletModel.getRotation();
		angles[1] /= DEG_TO_RAD;
		angles[2] /= DEG_TO_RAD;
		return angles;
	}

	/** Sets the model rotation with its angles (indices 1 and 2) given in degrees.
	 * The passed array is converted to radians in place.
	 * 
	 * @param angles
	 */
	public final void setOutlineAngles(double[] angles) {
		angles[1] *= DEG_TO_RAD;
		angles[2] *= DEG_TO_RAD;

		palletModel.setRotation(angles);
	}

	/**
	 * @param isTail 		not used
	 * @param ids   		id for each board
	 * @param description	label for each board, shown when labels are turned on
	 */
	public final void setDecks(boolean isTail, int[] ids, String[] description) {
		deckIds = ids;
		labels = description;

		palletModel.setLabels(deckIds, null);
		palletModel.buildEdges();
	}

	/** 
	 * @param rotateX 		not used
	 * @param coordinates	values passed to the model for exclusion
	 * @param isTail 		not used
	 * @param ids   		id for each board
	 * @param description	label for each board, shown when labels are turned on
	 */
	public final void setDecksAndStringers(int rotateX, int[] coordinates, boolean isTail,
		int[] ids, String[] description) {

		deckIds = ids;
		labels = description;

		palletModel.setLabels(deckIds, null);
		palletModel.markExcluded(14, coordinates);

		palletModel.buildEdges();
	}

	/** Controls display of labels on this model.
	 */
	public final void refreshLabels(boolean hasLabels) {
		if (hasLabels)
			palletModel.setLabels(deckIds, labels);
		else
			palletModel.setLabels(deckIds, null);
		needsRedraw = true;
	}

	/** Controls display of labels on this model.
	 */
	public final void refreshDeckView(boolean fade) {
		if (fade)
			palletModel.setLabels(deckIds, labels);
		else
			palletModel.setLabels(deckIds, null);
		needsRedraw = true;
	}

	/** Simple accessor method.
	 */
	public final ModelPanel getController() {
		return controller;
	}

	/** Turns the view by a drag scaled to the view size; pitch stays within +/-90 degrees.
	 * 
	 * @param deltaX
	 * @param deltaY
	 */
	public final void rotateByDrag(double deltaX, double deltaY) {
		yawDegrees += deltaX * 100 / viewWidth;
		pitchDegrees += deltaY * 50 / viewHeight;
		if (90 < pitchDegrees) pitchDegrees = 90;
		else if (pitchDegrees < -90) pitchDegrees = -90;
	}

	/**
	 * @param g2d
	 */
	public final void drawOutline(Graphics2D g2d) {
		palletModel.paint(g2d);
	}

	// GLEventListener methods
	@Override
	public void display(GLAutoDrawable drawable) {
		GL2 gl2 = drawable.getGL().getGL2();

		if (needsRedraw) {
			palletModel.setPitchAndYaw(DEG_TO_RAD * yawDegrees,
				DEG_TO_RAD * pitchDegrees);
			warnings.setViewAngles(yawDegrees, pitchDegrees);
			palletModel.setupProjection(viewWidth, viewHeight, zoom, gl2);

			gl2.glMatrixMode(GL2.GL_MODELVIEW);
			gl2.glLoadIdentity();

			needsRedraw = false;
		}

		gl2.glEnable(GL2.GL_LINE_SMOOTH);
		gl2.glShadeModel(GL2.GL_SMOOTH);
		gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
		gl2.glPolygonOffset(1.0f, 1.0f);

		gl2.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
		gl2.glLoadIdentity();

		palletModel.applyTranslation(gl2);

		gl2.glRotated(pitchDegrees, 1, 0, 0);
		gl2.glRotated(yawDegrees, 0, 1, 0);

		gl2.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, lightPosition0, 0);
		gl2.glLightfv(GL2.GL_LIGHT1, GL2.GL_POSITION, lightPosition1, 0);

		warnings.initialize(gl2);

		// blended pass for the transparent warning graphics
		gl2.glEnable(GL2.GL_BLEND);
		gl2.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
		warnings.render(gl2);
		gl2.glDisable(GL2.GL_BLEND);
	}

	@Override
	public void dispose(GLAutoDrawable drawable) {
	}

	@Override
	public void init(GLAutoDrawable drawable) {
		GL2 gl2 = drawable.getGL().getGL2();

		gl2.glClearColor(1f, 1f, 1f, 1f);
		gl2.glDepthFunc(GL2.GL_LESS);

		gl2.glShadeModel(GL2.GL_SMOOTH);
		gl2.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);

		gl2.glEnable(GL2.GL_DEPTH_TEST);
		gl2.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);

		gl2.glEnable(GL2.GL_COLOR_MATERIAL);

		gl2.glLightfv(GL2.GL_LIGHT0, GL2.GL_AMBIENT, ambientLight, 0);
		gl2.glLightfv(GL2.GL_LIGHT1, GL2.GL_AMBIENT, ambientLight, 0);

		gl2.glLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, diffuseLight0, 0);
		gl2.glLightfv(GL2.GL_LIGHT1, GL2.GL_DIFFUSE, diffuseLight1, 0);

		gl2.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, lightPosition0, 0);
		gl2.glLightfv(GL2.GL_LIGHT1, GL2.GL_POSITION, lightPosition1, 0);

		gl2.glEnable(GL2.GL_LIGHT0);
		gl2.glEnable(GL2.GL_LIGHT1);

		gl2.glEnable(GL2.GL_LIGHTING);

		GlRenderer renderer = warnings;
	}

	/** Passes the flag on to the model.
	 * 
	 * @param ready	flag value for the model
	 */
	public final void setLabelsVisible(boolean ready) {
		palletModel.ready = ready;
	}

	/** 
	 * @param  width   - new window width
	 * @param  height  - new window height
	 */
	@Override
	public void reshape(GLAutoDrawable gLDrawable, int x, int y, int width, int height) {
		viewWidth = width;
		viewHeight = height;

		GL2 gl2 = gLDrawable.getGL().getGL2();

		palletModel.setupProjection(width, height, zoom, gl2);

		gl2.glMatrixMode(GL2.GL_MODELVIEW);
		gl2.glLoadIdentity();
	}

	/** Updates the view size and projection.
	 * 
	 * @param  width   - new window width
	 * @param  height  - new window height
	 */
	public final void resize(GLAutoDrawable gLDrawable, int width, int height) {
		viewWidth = width;
		viewHeight = height;

		GL2 gl2 = gLDrawable.getGL().getGL2();

		palletModel.setupProjection(width, height, zoom, gl2);

		gl2.glMatrixMode(GL2.GL_MODELVIEW);
		gl2.glLoadIdentity();
	}

}

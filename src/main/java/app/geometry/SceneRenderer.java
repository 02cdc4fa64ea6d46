/*
 * Renders the panel's model through OpenGL as filled faces and as edge lines. Each constructor
 * derives outline geometry from the shared StringerPanel, picks color and label arrays, and hands
 * them to a SelectionTool that also becomes the panel's camera. initialize draws faces and render
 * draws edges. When the model is scaled, both repeat their drawing count times, stepped by spacing
 * along y. The remaining methods forward view settings to the selection tool.
 */
package app.geometry;

import app.constants.GlRenderer;
import app.constants.Polyhedron;
import app.constants.TrailerDiagram;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.geom.RingSection;
import app.pallet.QuanenorLayout;
import app.units.LengthUnit;
import com.jogamp.opengl.GL2;

final class SceneRenderer implements GlRenderer {

private StringerPanel model;

private int[] colors;
private String[] labels;
/**
 * Negative half of the drawn height; initialize adds the total board width to it to place the
 * stringer layout.
 */
private double baseAngle;

private SelectionTool selector;

/*
 * Initializes the scene renderer panel.
 */
SceneRenderer(StringerPanel obj, boolean capped) {

   double[] bot;

   /*
    * Define geometry.
    */
   model = obj;
   labels = null;
   // Must run before the box is built: it fills model.ys, colors and labels, which are read at the
   // end of this constructor. labels is nulled first so it builds fresh labels.
   computeBounds();

   /*
    * Build the outer box.
    */
   baseAngle = model.model.getTotalHeight();
   // baseAngle briefly holds the total height, so a height of 10 gives dz 11.2 and then baseAngle
   // -5, replacing the value computeBounds set.
   double dz = baseAngle + 1.2;
   baseAngle *= -0.5;
   // The box footprint is each height plus its overhang field.
   double dy = model.model.getHeightA() + model.document.lengthOverhangField.getValue();
   double dx = model.model.getHeightB() + model.document.widthOverhangField.getValue();

   /*
    * Create polyhedron & selection tool.
    */
   model.xs = Polyhedron.buildBox(dx, dy, dz);
   // The box goes into model.xs, while zs shares the outline computed by computeBounds; updateView
   // switches between the two by the flipped flag.
   bot = model.ys;
   model.zs = bot;
   // capped selects between the two SelectionTool constructor overloads.
   if (capped)       selector = new SelectionTool(obj, model.zs, this);
    else             selector = new SelectionTool(obj, this, model.zs);
   // The tool becomes the panel's camera, so the panel and this renderer drive the same view.
   model.camera = selector;
   selector.setDecks(false, colors, labels);
}

/*
 * Initializes the renderer for the given pallet.
 */
SceneRenderer(StringerPanel obj, app.pallet3.PalletPanel pi, int[] bottom) {

   double len, wid;

   /*
    * Define geometry.
    */
   model = obj;
   labels = null;
   len = pi.getTotalHeight();
   // A total height of 12 gives baseAngle -6.
   baseAngle = len * -0.5;
   wid = pi.getHeightA();
   model.zs = Polyhedron.buildBox(pi.getHeightB(), wid, len);

   /*
    * Create labels.
    */
   colors = TrailerDiagram.faceB;
   // labels was nulled just above, so this branch always runs; only entries 1 and 2 get text.
   if (labels == null)
   {
      labels = new String[5];
      labels[0] = "";
      labels[1] = app.i18n.PalletLabels.lengthLabel.getText();
      labels[2] = app.i18n.PalletLabels.widthLabel.getText();
      labels[3] = "";
      labels[4] = "";
   }

   /*
    * Create view.
    */
    selector = new SelectionTool(obj, this, model.zs);
    model.camera = selector;
    selector.setDecksAndStringers(14, bottom, false, colors, labels);
}

/*
 * Passes the flag on to the selection tool.
 */
final void setShowAxes(boolean truth)
{
   selector.refreshLabels(truth);
}

/*
 * Sets scale level.
 */
final void setScale(double level)
{
   selector.setZoom(level);
}

/*
 * These methods force a view refresh.
 */
final void refresh() {

   selector.resetView();
}
final void updateView()
{
   // Flipped shows the box outline, otherwise the computed outline; labels are refreshed on only
   // when not flipped.
   if (model.flipped)
    selector.loadOutline(model.xs);
     else selector.loadOutline(model.ys);
   selector.refreshLabels(false == model.flipped);
}

/*
 * Invoked from constructor; computes boundaries of object being edited.
 */
private void computeBounds() {

   double len, wid, hi;
   // If single use is selected but no stringer has type 10, these extremes reach the prism
   // unchanged.
   double bot = Double.MAX_VALUE, top = -Double.MAX_VALUE;
   int i;

   /*
    * Compute bounding box, labels, & gap dimensions.
    */
   len = model.model.getTotalHeight();
   wid = model.model.getHeightA();
   hi = model.model.getHeightB();
   if (model.model.isSingleUseSelected())
   {
      for (i = 0; i < model.stringers.length; i++)
      {
         if (model.stringers[i].type == 10)
         {
            bot = model.stringers[i].getY0();
            top = model.stringers[i].getY1();
            // Setting i to the length stops the loop at the first type-10 stringer.
            i = model.stringers.length;
         }
      }
   }
   
   else {

      QuanenorLayout obj = app.quanenor.StringerPanel.stringerModel;
      // Edges are shifted by half of height B, so a left edge of 0 with height B 40 gives bot -20.
      bot = obj.getLeftEdge(0) - 0.5*model.model.getHeightB();
      top = obj.getRightEdge(obj.pieceCount() - 1) - 0.5*model.model.getHeightB();
   }
   double gap = Math.max(app.quanenor.StringerPanel.getOuterGap(), QuanenorRow.availableLengthForSideTwo());

   // Scaled models use a box from the spans and pitch, centered by half the pitch; others use a
   // prism spanning bot to top and plus or minus half the width.
   if (model.scaled)
   {
      model.ys = Polyhedron.buildBox(model.endSpan, model.startSpan, model.pitch);
      baseAngle = -0.5 * model.pitch;
   }

   else {

      baseAngle = len * -0.5;
      model.ys = Polyhedron.buildPrism(hi, wid, bot, top, wid*-0.5, wid*0.5, len);
   }

   // An exact equality of gap with height B picks spanB.
   if (gap == hi) colors = TrailerDiagram.spanB;
    else         colors = TrailerDiagram.spanC;
   if (labels == null)
   {
      labels = new String[5];
      labels[0] = LengthUnit.formatValue(len, 0, 3);
      labels[1] = LengthUnit.formatValue(wid, 0, 3);
      labels[2] = LengthUnit.formatValue(hi,  0, 3);
      labels[3] = labels[1];
      labels[4] = LengthUnit.formatValue(gap, 0, 3);
   }
}

/*
 * Draws the faces of the scene.
 */
private void drawFaces(com.jogamp.opengl.GL2 gl) 
{
   for (int i = 0; i < model.stringers.length; i++)
        model.stringers[i].drawAllFaces(!model.readOnly, model.offsets, gl);

   // Ribbons are drawn in black, just above offsets[0] with an upward normal and, when extra
   // offsets exist, just below offsets[3] with a downward normal.
   app.quanenor.StringerPanel.blackPaint.applyGl3(gl);
   gl.glFlush();
   gl.glNormal3f(0, 1, 0);
   SceneRenderer.drawRibbons(model.matrixData, model.matrix, model.widths, model.heights, model.indices, model.offsets[0]+ 0.01, gl);
   if (model.extraOffsets != null)
   {
      gl.glNormal3f(0, -1, 0);
      SceneRenderer.drawRibbons(model.matrixData, model.matrix, model.widths, model.extraOffsets, model.extraIndices, model.offsets[3]-0.1, gl);
   }

   if (model.flipped) StringerPanel.drawStringers(model.document, gl);
   app.quanenor.StringerPanel.drawAll(model.offsets[2],  model.offsets[1], model.readOnly, gl);
   for (PolyMesh obj : model.items) obj.drawFaces(gl);
   if (model.scaled)
   {
      gl.glColor3f(0.6f, 0.6f, 0.8f);
      Polyhedron.drawFaces(model.transform, gl);
   }
}

/*
 * Draws one section for each pair of spans in ys and xs.
 */
private static void drawRibbons(float[] fdata, float[] pdata, double[] xs, double[] ys, int[] pos, double n, com.jogamp.opengl.GL2 gl)
{
   RingSection obj;
   double w, y0, y1;
   int k;

   // ys is read in pairs, one row each, with pos indexed by pair: ys {0,2,5,8} gives rows of width
   // 2 and 3 using pos[0] and pos[1], each split by every xs pair into 0.25-deep sections.
   for (int i = 0; i < ys.length; i += 2)
   {
      y0 = ys[i];
      y1 = ys[i + 1];
      w  = y1 - y0;
      k  = pos[i / 2];
      for (int j = 0; j < xs.length; j += 2)
      {
         obj = RingSection.create(k, w, xs[j+1] - xs[j], 0.25, app.quanenor.StringerPanel.staggerNailsSwitch.isChecked());
         obj.draw(fdata, pdata, y0, n, xs[j], gl);
      }
   }
}

/*
 * Draws the edges of the scene as lines.
 */
private void drawEdges(com.jogamp.opengl.GL2 gl) 
{
   // Stringer faces are emitted inside a GL_LINES block so they come out as lines.
   gl.glBegin(GL2.GL_LINES);
   for (int i = 0; i < model.stringers.length; i++)
    model.stringers[i].drawFaces(!model.readOnly, model.offsets, gl);

   gl.glEnd();

   for (PolyMesh obj : model.items) obj.drawEdges(gl);
   if (model.scaled)
   {
      gl.glColor3f(0.8f, 0.8f, 0.8f);
      gl.glBegin(GL2.GL_LINES);
      for (int i = 0; i < Polyhedron.edges.length; i++)
       gl.glVertex3dv(model.transform, Polyhedron.edges[i]);
      gl.glEnd();
   }
}


// // // // // // GlRenderer methods // // // // // // 

/*
 * Draws the faces, once per layer when scaled.
 */
@Override
public final void initialize(com.jogamp.opengl.GL2 gl) 
{
   // The background is cleared only after the model reports it is initialized.
   if (model.initialized)
    UnitLoadPanel.clearBackground(gl);
   // The stringer layout is recomputed on every face pass.
   double offset = baseAngle + QuanenorRow.totalBoardWidth();
   app.quanenor.StringerPanel.layoutStringers(offset);
   if (model.readOnly) gl.glColor3f(1f, 1f, 1f);
   if (model.scaled)
   {
      // Push and pop keep the shifts local; with count 3, spacing 10 and pitch 20 the copies sit
      // at y -10, 0 and 10, and count 1 or less draws once.
      gl.glPushMatrix();
      gl.glTranslated(0, -0.5*model.pitch, 0);
      drawFaces(gl);
      for (int i = 1; i < model.count; i++)
      {
         gl.glTranslated(0, model.spacing, 0);
         drawFaces(gl);
      }

      gl.glPopMatrix();
   }
   else drawFaces(gl);
}

/*
 * Draws the edges, once per layer when scaled.
 */
@Override
public final void render(com.jogamp.opengl.GL2 gl) 
{
   // Read-only models get black edges, matching the white faces set in initialize.
   if (model.readOnly) gl.glColor3f(0f, 0f, 0f);
   if (model.scaled)
   {
      gl.glPushMatrix();
      gl.glTranslated(0, -0.5*model.pitch, 0);
      drawEdges(gl);
      for (int i = 1; i < model.count; i++)
      {
         gl.glTranslated(0, model.spacing, 0);
         drawEdges(gl);
      }

      gl.glPopMatrix();
   }
   else drawEdges(gl);
}

/*
 * Stores the view size and passes it to the selection tool.
 */
@Override
public final void setViewAngles(double xs, double ys) 
{
   // Angles are stored only when a model exists, but the selection tool is always updated.
   if (model.model != null)
   {
      model.model.angleDegrees = xs;
      model.model.defaultHeight = ys;
   }
   selector.setRotation(xs, ys);
}
}

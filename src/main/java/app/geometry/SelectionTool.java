package app.geometry;

import app.constants.PalletRenderer;
import app.quanenor.QuanenorRow;
import app.quanenor.BoardPiece;

final class SelectionTool extends PalletRenderer {

private StringerPanel model;

private SceneRenderer owner;

/*
 * Asks the owning renderer to update its view.
 */
final void notifyOwner()
{
   owner.updateView();
}

// // // // // // Constructors // // // // // //

/*
 * Creates the selector together with its mouse handler.
 */
SelectionTool(StringerPanel obj, SceneRenderer col, double[] struts) {

   super(struts, col);
   model = obj;
   owner = col;
   model.canvas = new ViewMouseHandler(obj, this);
   controller = model.canvas;
}

/*
 * Creates the selector without a mouse handler; just stores parameters.
 */
SelectionTool(StringerPanel obj, double[]idr, SceneRenderer col) {

   super(col, idr);
   model = obj;
   owner = col;
}

/*
 * Selects nearest stringer.
 */
final boolean pickObject(double x, double w, double y, double h) {

   double[][] ray;
   double dist, na;
   BoardPiece sel;

   /*
    * Determine nearest stringer.
    */
   ray = palletModel.rayThrough(x, w, y, h);
   na = Double.MAX_VALUE;
   sel = null;
   for (int i = 0; i < model.stringers.length; i++)
   {
      dist = model.stringers[i].distanceTo(model.offsets, ray);
      if (dist < na)
      {
         sel = model.stringers[i];
         na = dist;
      }
   }

   /*
    * Select.
    */
    return QuanenorRow.selectPrimary(sel);
}

/*
 * Picks indexed object and highlights.
 */
final boolean pickObjectIndexed(double x, double w, double y, double h, int[] loc) {

   double dist, min;
   double[][] ray;
   BoardPiece qual;
   int index;
   boolean yes;

   /*
    * Determine nearest object.
    */
   ray = palletModel.rayThrough(x, w, y, h);
   min = Double.MAX_VALUE;
   qual = null;
   index = -1;
   for (int i = 0; i < model.stringers.length; i++)
   {
      dist = model.stringers[i].nearestBoundary(model.offsets, ray, loc);
      if (dist < min)
      {
         qual = model.stringers[i];
         index = loc[0];
         min = dist;
      }
   }

   yes = (index >= 0);
   if (yes) model.editor.applyToFace(qual, index);
   return yes;
}
}

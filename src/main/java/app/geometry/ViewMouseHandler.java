/*
 * Turns mouse input on a ModelPanel into view rotation and object picking through a shared
 * SelectionTool. A press starts a rotation drag in mode 0 or with button 3; in modes 1 and 2 it
 * picks at the clicked point instead. While the inherited dragging flag is set, drag and move
 * events rotate by the pixel change since the last event. Release ends the drag and marks the tool
 * for redraw.
 */
package app.geometry;

import app.constants.ModelPanel;
import app.quanenor.QuanenorRow;

final class ViewMouseHandler extends ModelPanel {

private StringerPanel model;

private SelectionTool selector;

/*
 * Creates the listener.
 */
ViewMouseHandler(StringerPanel obj, SelectionTool bj) {

   super(bj);
   model = obj;
   selector = bj;
}

/*
 * Starts dragging or selects object.
 */
@Override
public final void mousePressed(java.awt.event.MouseEvent e) {

   int key = e.getButton();
   lastX = e.getX();
   lastY =  e.getY();
   if ((model.mode == 0) || (key == 3)) {

      dragging = true;
      repaint();
   }

   else {

      double w, h;
      double dx, dy;

      w = getWidth();
      // Moves the origin to the panel centre with y pointing up: width 101 and x 50 give dx 0, and
      // height 101 and y 0 give dy 50.
      dx = lastX + 0.5*(1.0 - w);
      h = getHeight();
      dy = 0.5*(h - 1.0) - lastY;
      if (model.mode == 1) {
       if (selector.pickObject(dx, 0.5*w, dy, 0.5*h)) {
           // On a hit, the holder shows the value box when a row is selected and the label box
           // otherwise, and the column panel is rebuilt.
           model.stringerHolder.removeAll();
           if (QuanenorRow.hasSelection())
            {
               model.updateValueLabels();
               model.stringerHolder.add(model.valueBox);
           }

           else model.stringerHolder.add(model.labelBox);
               model.lastPanel.removeAll();
               model.lastPanel.addColumns(model.columns);
               repaint();
               model.lastPanel.updateUI();
               model.lastPanel.requestFocus();
           }
        }
        else if (model.mode == 2)
        {
           int[] loc = new int[1];
           boolean good = selector.pickObjectIndexed(dx, 0.5*w, dy, 0.5*h, loc);
           if (good) repaint();
        }
        return;
      }
   }

/*
 * Continues rotating workspace.
 */
@Override
public final void mouseDragged(java.awt.event.MouseEvent e) {

   double dx, dy;

   if (dragging) {

      dx = lastX;
      lastX = e.getX();
      dy = lastY;
      lastY =  e.getY();
      selector.rotateByDrag(lastX - dx, lastY - dy);
      repaint();
   }
}

/*
 * Continues rotating workspace while dragging.
 */
@Override
public final void mouseMoved(java.awt.event.MouseEvent e) {

   double dx, dy;

   if (dragging) {

      dx = lastX;
      lastX = e.getX();
      dy = lastY;
      lastY =  e.getY();
      selector.rotateByDrag(lastX - dx, lastY - dy);
      repaint();
   }
}

/*
 * Ends dragging.
 */
@Override
public final void mouseReleased(java.awt.event.MouseEvent e) {

   if (dragging) {

      dragging = false;
      selector.needsRedraw = true;
      repaint();
   }
}
}

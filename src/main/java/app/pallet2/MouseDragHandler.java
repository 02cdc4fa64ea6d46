/*
 * Lets the user drag a stringer edge vertically in a StringerPanel. A press picks the bay box
 * under the cursor and decides whether its edge may move. Each drag turns the pixel offset into a
 * model value, clamps it, and pushes it to the model, the height sliders and the dividers. A
 * release or exit ends the drag. dragIndex is the shared state: -1 means no drag, and each handler
 * checks it before acting.
 */
package app.pallet2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JOptionPane;

import plot.ChoiceField;

final class MouseDragHandler implements MouseListener, MouseMotionListener{

   private int dragStartY;
   /**
    * startPos keeps the edge's value at press time, while startValue tracks the last value
    * applied, so dragging back to the same spot does nothing.
    */
   private double startValue, startPos;
   private StringerPanel owner;
   private int dragIndex;

   MouseDragHandler(StringerPanel owner) {
      this.owner = owner;
      this.dragStartY = 0;
      this.startValue = 0;
      this.startPos = 0;
      this.dragIndex = -1;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {}
   @Override
   public final void mouseEntered(MouseEvent e) {}
   @Override
   public final void mouseExited(MouseEvent e) {
         // Leaving the component ends any drag just as a release would.
         mouseReleased(e);
   }
   @Override
   public final void mousePressed(MouseEvent e) {
      int xCursor = e.getX();
      dragStartY = e.getY();

      // Scan for the box that's hit.
      for (int ix = 0; ix < owner.bayBoxes.length; ix++) {
         Tick tick = owner.bayBoxes[ix];
         // Inclusive hit test on both axes; setting ix to the length stops the scan at the first
         // box hit.
         boolean mumMess = tick.x0 <= xCursor
                        && xCursor <= tick.x1
                        && tick.top <= dragStartY
                        && dragStartY <= tick.bottom;

         if (mumMess) {
            dragIndex = ix;
            ix = owner.bayBoxes.length;
         }
      }

      // Immobilize the stringers we can't adjust.
      if (dragIndex >= 0) {
         final boolean midPost = (dragIndex == 0 || dragIndex + 1 == owner.bayBoxes.length);
         startValue = owner.model.getLeftEdge(dragIndex);
         startPos = startValue;
         // The middle box of an odd count, e.g. index 2 of 5 (2*2+1 == 5), may only move while the
         // flush box is selected.
         if (2 * dragIndex + 1 == owner.bayBoxes.length
               && !owner.flushBox.isSelected()) {
            JOptionPane.showMessageDialog(null, StringerPanel.symmetryLabel.getDisplayText() + ".");
            dragIndex = -1;
         } else {
            app.quanenor.StringerPanel.equalSpacingCheck.isSelected();
            if (!app.quanenor.StringerPanel.checkMove(owner.flags, midPost)) {
               dragIndex = -1;
            } else if (midPost && owner.bottomSlider == null
                  && !owner.pallet.advancedCheck.isSelected()) {
               owner.host.showChoicePanel(new StringerPanel(owner.host), ChoiceField.getInstances());
            }
         }
      }
   }
   @Override
   public final void mouseReleased(MouseEvent e) {
   	if (dragIndex >= 0) {
			dragIndex = -1;
			owner.ruler.resetAndRepaint();
   	}
   }
   @Override
   public final void mouseDragged(MouseEvent e) {
      if (dragIndex >= 0) {
         double y = e.getY() - dragStartY;
         // The pixel offset from the press is scaled to model units and added to the press-time
         // value; e.g. a 10-pixel drag at scale 0.5 gives startPos + 5.
         y = startPos + y * owner.scale;
   
         // The two values from limitsFor become absolute bounds below and above startValue, and y
         // is then clamped into them.
         double bounds[] = owner.model.limitsFor(true, dragIndex);
         bounds[0] = startValue - bounds[0];
         bounds[1] += startValue;
   
         // Calculate new layout value.
         if (y < bounds[0]) {
            y = bounds[0];
         } else if (bounds[1] < y) {
            y = bounds[1];
         }
   
         if (y != startValue) {
            startValue = y;
            owner.model.dragEdge(dragIndex, y);
   
            owner.applyStringerChanges();
   
            for (int ix = 0; ix < owner.heightSliders.length; ix++) {
               owner.heightSliders[ix].setValue(owner.model.getLeftEdge(ix));
            }
   
            StringerPanel.refreshDividers(owner);
         }
      }
   }
   @Override
   public final void mouseMoved(MouseEvent e) { }
}

/*
 * Drags one piece of a StringerBoardPanel's layout row vertically. A press hit-tests the slot
 * regions and starts a drag, except on the middle piece when asymmetry is not allowed or on an end
 * piece while leftEndBox exists. Each drag event turns the vertical offset into a clamped centre
 * value and pushes it through layoutRow, the edge fields, the labels and the views. A dragIndex of
 * -1 means no drag is active.
 */
package app.pallet2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JOptionPane;

final class DividerDragHandler implements MouseListener, MouseMotionListener {
   private int pressY = 0;
   private double startValue = 0.0;
   private double startPos = 0.0;
   private double dragWidth;
   private int dragIndex = -1;
   private StringerBoardPanel panel;

   DividerDragHandler(StringerBoardPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
   }

   @Override
   public final void mouseEntered(MouseEvent event) {
   }

   @Override
   public final void mouseExited(MouseEvent event) {
      this.mouseReleased(event);
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      int x = event.getX();
      this.pressY = event.getY();

      for(int index = 0; index < this.panel.secondaryCount; ++index) {
         SlotRegion region = this.panel.slots[index];
         // Bounds are inclusive, and the first matching slot wins.
         if (region.left <= x && x <= region.right && region.top <= this.pressY && this.pressY <= region.bottom) {
            this.dragWidth = this.panel.layoutRow.getWidth(index);
            this.dragIndex = index;
            break;
         }
      }

      if (this.dragIndex >= 0) {
         // startPos stays fixed as the origin for offsets, while startValue tracks the last value
         // applied.
         this.startPos = this.startValue = this.panel.layoutRow.getCenter(this.dragIndex);
         // Only an odd count has a middle piece: with 5 pieces, index 2 gives 2*2+1 = 5.
         if (2 * this.dragIndex + 1 == this.panel.secondaryCount && !this.panel.allowAsymmetryBox.isSelected()) {
            JOptionPane.showMessageDialog(null, String.valueOf(StringerBoardPanel.symmetryBlocksText.getDisplayText()) + ".");
            this.dragIndex = -1;
         } else if (this.panel.leftEndBox != null && (this.dragIndex == 0 || this.dragIndex + 1 == this.panel.secondaryCount)) {
            JOptionPane.showMessageDialog(null, String.valueOf(StringerBoardPanel.flushPalletText.getDisplayText()) + ".");
            this.dragIndex = -1;
         }
      }

   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      if (this.dragIndex >= 0) {
         this.dragIndex = -1;
         this.panel.canvas.reset();
      }

   }

   @Override
   public final void mouseDragged(MouseEvent event) {
      if (this.dragIndex >= 0) {
         // The offset is measured from the press point, not from the previous event, so the target
         // never accumulates step errors.
         int deltaY = event.getY() - this.pressY;
         double target = this.startPos + this.panel.dimensionRuler.valueAt(deltaY);
         // keep the dragged piece between its neighbouring limits
         LimitMarker[] limits = this.panel.markersFor(this.dragIndex, this.dragWidth);
         // The limits bound the piece's edges, so its centre must stay half a width inside them:
         // limits 10 and 30 with width 4 allow centres 12 to 28, and a target of 35 becomes 28.
         double lowest = limits[0].value + 0.5 * this.dragWidth;
         double clamped;
         if (target < lowest) {
            clamped = lowest;
         } else {
            clamped = Math.min(target, limits[1].value - 0.5 * this.dragWidth);
         }

         // Skipping equal values avoids rewriting fields and repainting while the pointer stays
         // pinned at a limit.
         if (clamped != this.startValue) {
            this.startValue = clamped;
            this.panel.layoutRow.dragEdge(this.dragIndex, clamped);

            for(int index = 0; index < this.panel.edgeFields.length; ++index) {
               this.panel.edgeFields[index].setValue(this.panel.layoutRow.getLeftEdge(index));
            }

            this.panel.updateLabels();
            this.panel.refreshView();
            this.panel.canvas.reset();
         }
      }

   }

   @Override
   public final void mouseMoved(MouseEvent event) {
   }

   DividerDragHandler(StringerBoardPanel panel, byte tag) {
      this(panel);
   }
}

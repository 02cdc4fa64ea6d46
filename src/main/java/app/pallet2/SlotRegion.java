/*
 * Pixel bounds and vertical midpoint of one slot in a StringerBoardPanel, tying its value field to
 * its board piece; DividerDragHandler hit-tests presses against these bounds.
 */
package app.pallet2;

import app.quanenor.BoardPiece;
import plot.ValueField;

final class SlotRegion {
   int left;
   int right;
   int top;
   int bottom;
   int midY;
   ValueField label = null;
   BoardPiece slotRef = null;
   final StringerBoardPanel owner;

   SlotRegion(StringerBoardPanel owner, ValueField label, BoardPiece slotRef) {
      this.owner = owner;
      this.slotRef = slotRef;
      this.label = label;
   }
}

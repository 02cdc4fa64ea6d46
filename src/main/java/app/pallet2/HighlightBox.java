/*
 * Holds the pixel bounds, board piece and text anchor of one highlighted area of a
 * StringerBoardPanel, and draws its frame.
 */
package app.pallet2;

import java.awt.Graphics2D;

import app.quanenor.BoardPiece;

final class HighlightBox {
   int left;
   int right;
   int top;
   int bottom;
   BoardPiece slot;
   int textX = 0;
   int textY = 0;
   final StringerBoardPanel owner;

   HighlightBox(StringerBoardPanel owner, BoardPiece slot) {
      this.owner = owner;
      this.slot = slot;
   }

   // Draws a three pixel wide frame inside the box bounds.
   final void drawBorder(Graphics2D graphics) {
      for(int inset = 0; inset < 3; ++inset) {
         // Each pass moves in one pixel per side: for left 0 and right 20, the passes start at x
         // 1, 2 and 3 with widths 17, 15 and 13.
         graphics.drawRect(this.left + 1 + inset, this.top + 1 + inset, this.right - this.left - 3 - inset * 2, this.bottom - this.top - 2 - inset * 2);
      }

   }
}

package app.pallet2;

import java.awt.Graphics2D;

import app.i18n.PalletLabels;
import plot.ChoiceField;
import plot.ValueField;

/**
 * A tick is a user interface rectangle representing a stringer.
 */
final class Tick implements Dimensioned {
   
   // Bounds of the active area
   int x0, x1, top, left, bottom, right;

   // The value displays
   ValueField label;
   ChoiceField font;

   // Spacing values, zero until set.
   int spacingA, spacingB, spacingC, spacingD, spacingE, spacingF;
   final StringerPanel owner;
   
   Tick(StringerPanel owner, int ix) {
      this.owner  = owner;
      label = null;
      font = null;
      spacingA = 0;
      spacingB = 0;
      spacingC = 0;
      spacingD = 0;
      spacingE = 0;
      spacingF = 0;
      
      // Take this stringer's displays from the panel.
      font = owner.lengthSliders[ix];
      label = owner.heightSliders[ix];
   }
   
   // Dimensioned bounds
   @Override
   public final int getMinX() {
      return top;
   }
   @Override
   public final int getMinY() {
      return bottom;
   }
   @Override
   public final int getMaxX() {
      return left;
   }
   @Override
   public final int getMaxY() {
      return right;
   }
   
   // Always zero for a tick.
   @Override
   public final int getLeft () {return 0;};
   @Override
   public final int getTop () {return 0;};
   @Override
   public final int getRight () {return 0;};
   @Override
   public final int getBottom () {return 0;};

   /**
    * Bracket from y up to the tick's top, with the bottom slider and its caption.
    */
   void paintBottomMeasure(int xBase, int y, Graphics2D g2) {
      int xa = x1 + owner.gap;
      int xb = xBase + owner.gap + owner.bracketOffset;
      g2.drawLine(xa, y, xb, y);
      g2.drawLine(xa, top, xb, top);
      g2.drawLine(xb, y, xb, top);
      int yMid = (y + top) / 2;
      g2.drawLine(xb, yMid, xb + owner.tickLength, yMid);
      int xLabel = xb + (owner.tickLength + owner.gap);
      int yLabel = yMid - ValueField.halfHeight;
      owner.bottomSlider.setPosition(xLabel, yLabel);
      owner.bottomCaption.setText(PalletLabels.bottomText.getDisplayText());
      int yCaption = yLabel - owner.bottomCaption.getHeight();
      owner.bottomCaption.setLocation(xLabel, yCaption);
   }

   /**
    * Bracket from y to the tick's bottom, with the top slider and its caption.
    */
   void paintTopMeasure(int xBase, int y, Graphics2D g2) {
      int xa = x1 + owner.gap;
      int xb = xBase + owner.gap + owner.bracketOffset;
      g2.drawLine(xa, y, xb, y);
      g2.drawLine(xa, bottom, xb, bottom);
      g2.drawLine(xb, y, xb, bottom);
      int yMid = (y + bottom) / 2;
      g2.drawLine(xb, yMid, xb + owner.tickLength, yMid);
      int xLabel = xb + (owner.tickLength + owner.gap);
      int yLabel = yMid - ValueField.halfHeight;
      owner.topSlider.setPosition(xLabel, yLabel);
      owner.topCaption.setText(PalletLabels.topText.getDisplayText());
      owner.bottomCaption.setText(PalletLabels.bottomText.getDisplayText());
      int yCaption = yLabel - owner.topCaption.getHeight();
      owner.topCaption.setLocation(xLabel, yCaption);
   }
}

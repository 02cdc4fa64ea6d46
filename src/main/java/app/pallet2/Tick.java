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
   int markerX, bracketX, midY, labelX, tickX, leaderX;
   final StringerPanel owner;
   
   Tick(StringerPanel owner, int ix) {
      this.owner  = owner;
      label = null;
      font = null;
      markerX = 0;
      bracketX = 0;
      midY = 0;
      labelX = 0;
      tickX = 0;
      leaderX = 0;
      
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
      int xa = x1 + owner.topMargin;
      int xb = xBase + owner.topMargin + owner.innerGap;
      g2.drawLine(xa, y, xb, y);
      g2.drawLine(xa, top, xb, top);
      g2.drawLine(xb, y, xb, top);
      int yMid = (y + top) / 2;
      g2.drawLine(xb, yMid, xb + owner.outerGap, yMid);
      int xLabel = xb + (owner.outerGap + owner.topMargin);
      int yLabel = yMid - ValueField.halfHeight;
      owner.bottomSlider.setPosition(xLabel, yLabel);
      owner.bottomLabel.setText(PalletLabels.bottomLabel.getDisplayText());
      int yCaption = yLabel - owner.bottomLabel.getHeight();
      owner.bottomLabel.setLocation(xLabel, yCaption);
   }

   /**
    * Bracket from y to the tick's bottom, with the top slider and its caption.
    */
   void paintTopMeasure(int xBase, int y, Graphics2D g2) {
      int xa = x1 + owner.topMargin;
      int xb = xBase + owner.topMargin + owner.innerGap;
      g2.drawLine(xa, y, xb, y);
      g2.drawLine(xa, bottom, xb, bottom);
      g2.drawLine(xb, y, xb, bottom);
      int yMid = (y + bottom) / 2;
      g2.drawLine(xb, yMid, xb + owner.outerGap, yMid);
      int xLabel = xb + (owner.outerGap + owner.topMargin);
      int yLabel = yMid - ValueField.halfHeight;
      owner.topSlider.setPosition(xLabel, yLabel);
      owner.topLabel.setText(PalletLabels.topLabel.getDisplayText());
      owner.bottomLabel.setText(PalletLabels.bottomLabel.getDisplayText());
      int yCaption = yLabel - owner.topLabel.getHeight();
      owner.topLabel.setLocation(xLabel, yCaption);
   }
}

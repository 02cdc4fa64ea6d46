/*
 * Pairs up edges of the model's edge list by walking inward from both ends at once: a low cursor
 * from index 1 measuring its distance from the start, and a high cursor from the second-to-last
 * index measuring its distance back from maxLength. Each step flips that cursor's up/down parity.
 * The constructor aligns the two cursors, and then each emit call either records a DimensionLine
 * for a matched pair or moves the lagging cursor.
 */
package app.pallet2;

import java.util.ArrayList;

final class LayoutWalker {
   double[] values;
   int loIndex, hiIndex;
   double loPos, hiPos;
   boolean loUp, hiUp;
   double half;
   ArrayList items;
   final StringerPanel owner;

   LayoutWalker (StringerPanel panel){
      owner = panel;
      loIndex = 1;
      loUp = true;
      hiUp = true;
      half = 0.5 * owner.maxLength;
      items = new ArrayList();
      values = owner.model.getEdges();
      hiIndex = values.length - 2;
      loPos = values[loIndex];
      hiPos = owner.maxLength - values[hiIndex];

      // Whichever end is nearer is stepped inward until both distances agree within 1e-07; with
      // maxLength 10 and edges {0,2,5,8,10}, both start at 2 and no step runs.
      if (hiPos < loPos - 1e-07) {

         // Bring the high end up to the low end's distance.
         while (hiPos < loPos - 1e-07) {
            stepDown();
         }

      } else {

         // Bring the low end up to the high end's distance.
         while (loPos < hiPos - 1e-07) {
            stepUp();
         }

      }
   }

   private void stepUp() {
      loIndex++;
      loPos = values[loIndex];
      loUp = !loUp;
   }

   private void stepDown() {
      hiIndex--;
      hiPos = owner.maxLength - values[hiIndex];
      hiUp = !hiUp;
   }

   final void emit (StringerPanel listener) {
      // A line is added only when both cursors have the same parity: up pairs use offset 5, and
      // down pairs use offset 10 as long as the cursors have not crossed.
      if (loUp == hiUp) {
         if (loUp) {
            items.add(new DimensionLine(owner.model, loIndex, hiIndex - 1, 5, listener, listener));
         } else if (loIndex + 1 < hiIndex) {
            items.add(new DimensionLine(owner.model, loIndex - 1, hiIndex    , 10, listener, listener));
         }
         stepUp();
         stepDown();
      } else {
         advance();
      }
   }

   final void advance() {
      if (loPos < hiPos) {
         stepUp();
      } else {
         stepDown();
      }
   }

}

package app.pallet2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

import app.activation.MiscUtils;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.pallet.QuanenorLayout;
import app.units.LengthUnit;
import plot.ChartPanel;
import plot.ValueField;

/**
 * Represents a bracketed measurement between two stringer panels, shown
 * with an editable value field.
 */
public final class DimensionLine implements Comparable {

   // Gap between the panels and the start of the leader and bracket lines.
   private int inset = 2;

   // The length, in pixels, of the small horizontal legs of brackets.
   private int tickSize = 4;

   // The measured value shown by the line.
   private double position;

   // Edge indices spanned by the line, which ends are bracketed, and the edges' owner.
   private int lo, hi, mode;
   private QuanenorLayout pallet;

   // The single value field linked to this line.
   private ValueField label = null;

   // Draw the line at this offset.
   private int xOffset, yCenter;

   // Whether the last committed edit was accepted.
   boolean valid = false;

   // Ties for editing
   private ActionListener onChange;
   private FocusListener onFocus;

   private static SimpleItem stopText = SimpleItem.add("is prevented by", "Is preceeded by a description of a change and is followed by a pallet part or pallet bound.");
   private static SimpleItem sizeText = SimpleItem.add("would require changing the size of a", "Follows a phrase describing a numeric value change in some aspect of a pallet.\nIt is followed by the name of a pallet part.");

   DimensionLine (QuanenorLayout pallet, int lo, int hi, int mode, ActionListener onChange, FocusListener onFocus) {
      this.pallet = pallet;
      this.lo = lo;
      this.hi = hi;
      this.mode = mode;
      this.onChange = onChange;
      this.onFocus = onFocus;
      computePosition();
   }

   /**
    * Connect panel lo to hi.
    */
   DimensionLine (QuanenorLayout pallet, boolean upper, int lo, int hi, ActionListener onChange, FocusListener onFocus) {
      this.pallet = pallet;
      if (upper) {
         this.lo = lo;
         mode = 1;
      } else {
         this.lo = lo - 1;
         mode = 2;
      }
      this.hi = hi;
      this.onChange = onChange;
      this.onFocus = onFocus;
      computePosition();
   }

   /**
    * Connect panel lo to hi.
    */
   DimensionLine (QuanenorLayout pallet, int lo, int hi, boolean upper, ActionListener onChange, FocusListener onFocus) {
      this.pallet = pallet;
      if (upper) {
         this.hi = hi - 1;
         mode = 4;
      } else {
         this.hi = hi;
         mode = 8;
      }
      this.lo = lo;
      this.onChange = onChange;
      this.onFocus = onFocus;
      computePosition();
   }

   private void computePosition() {
      double L[] = pallet.getEdges();
      if ((mode & 1) != 0) {
         position = pallet.totalLength() - 2 * L[lo];
      } else if ((mode & 4) != 0) {
         position = 2 * L[hi + 1] - pallet.totalLength();
      } else if ((mode & 8) != 0) {
         position = 2 * L[hi    ] - pallet.totalLength();
      } else {
         position =     pallet.totalLength() - 2 * L[lo + 1];
      }
      label = new ValueField(false, position, onChange, onFocus);
   }

   /**
    * Set the line's horizontal offset and vertical center.
    */
   final void setOffsets (int xOffset, int yCenter) {
      this.xOffset = xOffset;
      this.yCenter = yCenter;
   }
   
   /**
    * Align to the stringer at the center of its default span.
    * @param items the panels, indexed by stringer.
    */
   final void alignTo (int xOffset, Dimensioned[] items) {
      this.xOffset = xOffset;
      Dimensioned flush = null;
      double L[] = pallet.getEdges();
      int ix = 0;
      double seg0a, seg0b, seg1a;
      switch (mode) {
      case 1:
         ix = lo/2;
         break;
      case 2:
         flush = items[(lo + 1)/2];
         break;
      case 4:
         ix = hi/2;
         break;
      case 5:
         seg0a = L[lo + 1] - L[lo];
         seg1a = L[hi + 1] - L[hi];
         if (0 < seg0a - seg1a) {
            ix = lo/2;
         } else {
            ix = hi/2;
         }
         break;
      case 8:
         flush = items[hi/2];
         break;
      case 10:
         seg0a = L[lo + 2] - L[lo + 1];
         seg1a =   L[hi] -   L[hi - 1];
         if ((seg0b = seg0a - seg1a) < 0) {
            flush = items[hi/2];
         } else if (0 < seg0b) {
            flush = items[(lo + 1)/2];
         } else {
            seg0a = L[lo + 1] - L[lo];
            seg1a = L[hi - 1] - L[hi - 2];
            if ((seg0b = seg0a - seg1a) < 0) {
               flush = items[hi/2];
            } else {
               flush = items[(lo + 1)/2];
            }
         }
         break;
      }
      if (flush != null) {
         this.yCenter = (flush.getMinX() + flush.getMinY()) / 2;
      } else {
         this.yCenter = items[ix].getMinY() + items[ix + 1].getMinX();
         this.yCenter /= 2;
      }
   }
   
   private static double valueAt (int index, double[] L) {
      double ans = 0;
      if (0 <= index && index < L.length)
         ans = L[index];
      return ans;
   }

   /**
    * Room available to the line.
    * @param position    the line's current position
    * @param L the edge positions of the panels.
    * @return the smaller of the two spans the line brackets, each limited
    * by its neighbouring edges.
    */
   final double freeSpace (double position, double[] L) {
      double seg0 = 0;
      double seg1 = 0;
      switch (mode) {
      case 1:
         seg0 = Math.min(position, L[lo + 1]) - L[lo];
         double tMax = pallet.totalLength() - L[lo];
         int divide = Arrays.binarySearch(L, tMax);
         tMax -= Math.max(0.5 * pallet.totalLength(), valueAt(-2 - divide, L));
         seg1 = tMax;
         break;
      case 2:
         seg0 = L[lo + 1] - L[lo];
         double tLo = L[lo + 1];
         divide = Arrays.binarySearch(L, pallet.totalLength() - tLo);
         tLo = valueAt(-1 - divide, L) - (pallet.totalLength() - tLo);
         seg1 = tLo;
         break;
      case 4:
         seg0 = L[hi + 1] - Math.max(position, L[hi]);
         double tHi = pallet.totalLength() - L[hi + 1];
         divide = Arrays.binarySearch(L, tHi);
         tHi = Math.min(0.5 * pallet.totalLength(), valueAt(-1 - divide, L)) - tHi;
         seg1 = tHi;
         break;
      case 5:
         seg0 = Math.min(    position, L[lo + 1]) - L[lo];
         seg1 = L[hi + 1] - Math.max(position, L[hi]);
         break;
      case 8:
         seg0 = L[hi + 1] - L[hi];
         tHi = L[hi];
         divide = Arrays.binarySearch(L, pallet.totalLength() - tHi);
         tHi = (pallet.totalLength() - tHi) - valueAt(-2 - divide, L);
         seg1 = tHi;
         break;
      case 10:
         seg0 = L[lo + 1] - L[lo];
         seg1 = L[hi + 1] - L[hi];
         break;
      }
      return Math.min(seg0, seg1);
   }

   /**
    * Fill the bar from the line's offset to its end and place the label there.
    *
    * @param xLayous  left x of the drawing area
    * @param T        distance from that left x to the bar's end
    * @param g2       the graphics context for the current size
    */
   public final void paintBar(int xLayous, int T, Graphics2D g2) {
      int ha = xLayous + xOffset + tickSize;
      int h  = ValueField.height;
      int hb = xLayous + T;
      int ya = yCenter - h / 2;
      int yb = ya + h;
      g2.fillRect(ha, ya, hb - ha, yb - ya);
      label.setPosition(hb, ya);
   }
   
   /**
    * Draw leader lines from stringer panels to the stated measure.
    * 
    * @param pixelXvalues the panels, indexed by stringer
    * @param xLayous x of the line's tick and label
    * @param yBottom a y value below the graphics content bounds
    * @param g2 the graphics context for the current size.
    */
   final void paintLeads(Dimensioned[] pixelXvalues, int xLayous, int yBottom, Graphics2D g2) {
      int xLo = 0, xHi = 0;
      Dimensioned flush = null;
      switch (mode) {
      case 1:
         flush = pixelXvalues[lo / 2];
         xLo = flush.getTop();
         xHi = flush.getBottom();
         g2.setColor(Color.BLUE);
         label.setColor(Color.BLUE);
         break;
      case 2:
         flush = pixelXvalues[(lo + 1) / 2];
         xLo = flush.getLeft();
         xHi = flush.getRight();
         g2.setColor(Color.BLACK);
         break;
      case 4:
         flush = pixelXvalues[(hi + 1) / 2];
         xLo = flush.getLeft();
         xHi = flush.getRight();
         g2.setColor(Color.BLUE);
         label.setColor(Color.BLUE);
         break;
      case 5:
         flush = pixelXvalues[lo / 2];
         xLo = flush.getTop();
         flush = pixelXvalues[(hi + 1) / 2];
         xHi = flush.getLeft();
         g2.setColor(Color.BLUE);
         label.setColor(Color.BLUE);
         break;
      case 8:
         flush = pixelXvalues[hi / 2];
         xLo = flush.getBottom();
         xHi = flush.getTop();
         g2.setColor(Color.BLACK);
         break;
      case 10:
         flush = pixelXvalues[(lo + 1) / 2];
         xLo = flush.getLeft();
         flush = pixelXvalues[hi / 2];
         xHi = flush.getTop();
         g2.setColor(Color.BLACK);
         break;
      }
      int y1 = flush.getMinY() + inset;
      int y2 = yBottom;
      g2.drawLine(xLo, y1, xLo, y2);
      g2.drawLine(xHi, y1, xHi, y2);
      g2.drawLine(xLo, y2, xHi, y2);
      y1 = y2 + tickSize;
      g2.drawLine(xLayous, y2, xLayous, y1);
      label.setPosition(xLayous - 24, y1 + inset);
  }

   /**
    * Connect two spanner surfaces with brackets of the line's length.
    * 
    * @param pixelXvalues
    *           the panels, indexed by stringer.
    * @param xLayous
    *           x where the bracket legs start, before the inset
    * @param yTop
    *           x of the bracket's vertical line, before the line's offset
    * @param g2
    *           the client's scaled graphics destination.
    */
   public final void paintBrackets(Dimensioned[] pixelXvalues, int xLayous, int yTop, Graphics2D g2) {
      int x1 = xLayous + inset;
      int x2 = yTop + xOffset;
      int y1 = 0, y2 = 0;
      Dimensioned flush = null;
      switch (mode) {
      case 1:
         flush = pixelXvalues[ lo /2];
         y1 = flush.getMinY();
         y2 = flush.getMaxY();
         g2.setColor(Color.BLUE);
         label.setColor(Color.BLUE);
         break;
      case 2:
         flush = pixelXvalues[(lo + 1)/2];
         y1 = flush.getMinX();
         y2 = flush.getMaxX();
         g2.setColor(Color.BLACK);
         break;
      case 4:
         flush = pixelXvalues[(hi + 1)/2];
         y1 = flush.getMaxX();
         y2 = flush.getMinX();
         g2.setColor(Color.BLUE);
         label.setColor(Color.BLUE);
         break;
      case 5:
         flush = pixelXvalues[ lo /2];
         y1 = flush.getMinY();
         flush = pixelXvalues[(hi + 1) /2];
         y2 = flush.getMinX();
         g2.setColor(Color.BLUE);
         label.setColor(Color.BLUE);
         break;
      case 8:
         flush = pixelXvalues[hi / 2];
         y1 = flush.getMaxY();
         y2 = flush.getMinY();
         g2.setColor(Color.BLACK);
         break;
      case 10:
         flush = pixelXvalues[(lo + 1)/2];
         y1 = flush.getMinX();
         flush = pixelXvalues[ hi /2];
         y2 = flush.getMinY();
         g2.setColor(Color.BLACK);
         break;
      }
      g2.drawLine(x1, y1, x2, y1);
      g2.drawLine(x1, y2, x2, y2);
      g2.drawLine(x2, y1, x2, y2);
      x1 = x2 + tickSize;
      g2.drawLine(x2, yCenter, x1, yCenter);
   }

   /**
    * Single line description.
    */
   @Override
   public final String toString() {
      String line = position + SimpleItem.passThrough(" as ") + label.getText() + " ";
      switch (mode) {
      case 1:
         line += "[" + lo + ", " + (lo+1) + ")  " + "(" + hi + ", " + (hi+1) + ")";
         break;
      case 2:
         line += "(" + lo + ", " + (lo+1) + "]  " + "(" + hi + ", " + (hi+1) + ")";
         break;
      case 4:
         line += "(" + lo + ", " + (lo+1) + ")(" + hi + ", " + (hi+1) + "]";
         break;
      case 5:
         line += "[" + lo + ", " + (lo+1) + ")  (" + hi + ", " + (hi+1) + "]";
         break;
      case 8:
         line += "(" + lo + ", " + (lo+1) + ")  [" + hi + ", " + (hi+1) + ")";
         break;
      case 10:
         line += "(" + lo + ", " + (lo+1) + "]  [" + hi + ", " + (hi+1) + ")";
         break;
      }
      return line;
   }

   /**
    * Add or remove this line's label.
    */
   final void attach(ChartPanel game2) {
      label.removeFrom(game2);
   }

   final void detach(ChartPanel game2) {
      label.addTo(game2);
   }
   
   final private static int indexOf (double position, double[] L) {
      int ans = -1;
      for (int ix = 0, sz = L.length; ix < sz; ix++) {
         if (L[ix] - 0.0000001 < position && position < L[ix] + 0.0000001) {
            ans = ix;
            ix = sz;
         }
      }
      return ans;
   }

   final private String checkBounds (double dimValue, double d, double[] L) {
      String message = null;
      int eix = -1 - Arrays.binarySearch(L, dimValue);
      double dimToL, oldLSpace;
      
      if (d < 0) {
         
         // Check against the previous edge, or the deck's start.
         if (eix <= 0) {
            if (dimValue + d < -1e-07) // moved past the deck's start
               message = stopText.getDisplayText() + " " + pallet.endName;
         } else {
            oldLSpace = dimValue - L[eix - 1];
            if ((dimToL = d + oldLSpace) < -1e-07) {
               message = propagateShift(eix - 2, dimToL, L);
            }
         }
         
      } else {
         
         // Check against the next edge, or the deck's end.
         if (L.length <= eix) {
         if (pallet.totalLength() + 1e-07 < dimValue + d) // past the deck's end
            message = stopText.getDisplayText() + " " + pallet.sideName;
         } else {
            dimToL = L[eix] - dimValue;
            if ((oldLSpace = d - dimToL) > 1e-07) {
               message = propagateShift(eix + 1, oldLSpace, L);
            }
         }
         
      }
      return message;
   }

   private String describeConflict(int failedUntil, double[] L) {
      String message = stopText.getDisplayText() + " " + pallet.quanenorName
            + " " + PalletLabels.atWord.getDisplayText() + " " + LengthUnit.formatInches(L[failedUntil & 254]);
      return message;
   }

   /**
    * Move one edge and report whether it now crosses its neighbour or a deck bound.
    */
   private String propagateShift(int firstStringer, double dx, double[] L) {
      String message = null;
      double moved = L[firstStringer] + dx;
      L[firstStringer] = moved;
      int next = firstStringer;
      if (dx < 0) {
         if (--next >= 0) {
            if (moved < L[next] - 1e-07) {
               message = describeConflict(next, L);
            }
         } else if (moved < -1e-07) {
            message = stopText.getDisplayText() + " " + pallet.endName;
         }
      } else {
         next++;
         if (next < L.length) {
            if (L[next] + 1e-07 < moved) {
               message = describeConflict(next, L);
            }
         } else if (pallet.totalLength() + 1e-07 < moved) {
            message = stopText.getDisplayText() + " " + pallet.sideName;
         }
      }
      return message;
   }

   final boolean commitDrag(Object dragValue) {
      boolean action = label.isField(dragValue);
      valid = false;
      if (action)
         valid = label.parseInput();
      double dimValue = label.getLastValue();

      if (valid) {
         double dTotal = label.getValue();
         double dx = 0.5 * (dimValue - dTotal);
         valid = 1e-07 < Math.abs(dx);

         // Ignore changes too small to move anything.
         if (valid) {

            String gripe = null;

            // Move the edges found at the line's ends.
            double loX = 0.5 * (pallet.totalLength() - dTotal); // offsets from each end
            double hiX = pallet.totalLength() - loX;
            double[] L = pallet.getEdges(); // active values
            double[] dL = MiscUtils.copyArray(L); // to be shifted according
                                                            // to outcome.

            int cornerLo = indexOf(loX, L);

            if (cornerLo < 0) {
               int cornerHi = indexOf(hiX, L);

               if (0 <= cornerHi) {
                  gripe = pushNeighbor(cornerHi, dx, dL);
               }

               if (gripe == null) {
                  gripe = checkBounds(loX, -dx, dL);
               }
            } else {
               gripe = pushNeighbor(cornerLo, -dx, dL);

               if (gripe == null) {
                  int cornerHi = indexOf(hiX, dL);

                  if (0 <= cornerHi) {
                     gripe = pushNeighbor(cornerHi, dx, dL);
                  } else {
                     gripe = checkBounds(hiX, dx, dL);
                  }
               }
            }

            // Reject moves that would change the size of any part.
            if (gripe == null) {
               double oLength;
               double nLength;
               for (int obd = 0, bd = 0; obd < L.length; obd += 2, bd += 2) {
                  if (1e-07 < Math.abs((oLength = L[obd + 1] - L[obd]) - (nLength = dL[bd + 1] - dL[bd]))) {
                     gripe = sizeText.getDisplayText() + " ";
                  }
               }
            }

            if (gripe != null) {
               valid = false;
               String message = PalletLabels.changeFromPhrase.getDisplayText() + LengthUnit.formatInches(dTotal)
                     + " " + PalletLabels.toWord.getDisplayText() + " " + LengthUnit.formatInches(dimValue) + " " + gripe + ".";
               JOptionPane.showMessageDialog(null, message);
            } else {
               pallet.setEdges(dL);
            }
         }

         if (valid) {
            label.setValue(dimValue);
         } else {
            label.syncUnits();
         }
      }
      return action;
   }

   private String pushNeighbor (int index, double dx, double[] L) {
      String message;
      if ((index & 1) == 0) {
         if (dx < 0) {
            message = propagateShift(index, dx, L);
            L[index +  1] +=           dx;
         } else {
            message = propagateShift(index + 1, dx, L);
            L[index     ] +=     dx;
         }
      } else {
         if (dx < 0) {
            message = propagateShift(index - 1, dx, L);
            L[index     ] +=     dx;
         } else {
            message = propagateShift(index, dx, L);
            L[index -  1] +=           dx;
         }
      }
      return message;
   }

   public final void refresh() {
      label.reset();
   }

   public static void collectKeys(ArrayList<String> accumulator) {
      accumulator.add("whatStops");
      accumulator.add(stopText.getDisplayText());
      accumulator.add("setNewSize");
      accumulator.add(sizeText.getDisplayText());
   }

   @Override
   public final int compareTo(Object other) {
      DimensionLine that = (DimensionLine) other;
      int ans = 0;
      double p = this.position - that.position;
      if (p < 0)
         ans--;
      else if (0 < p)
         ans++;
      return ans;
   }

}

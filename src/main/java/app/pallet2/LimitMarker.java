/*
 * Pairs a limit value with a kind code that says what imposes it on a piece of a
 * StringerBoardPanel. Markers sort by value, and the two static helpers turn a marker into the
 * message explaining why the piece at an index cannot move further down or up.
 */
package app.pallet2;

import app.units.LengthUnit;

final class LimitMarker implements Comparable {
   /**
    * The same code means different things in each direction: kind 1 is the end of the pallet below
    * a piece but the minimum block support above it, and kind 3 is the reverse.
    */
   int kind;
   double value;
   StringerBoardPanel owner;

   LimitMarker(StringerBoardPanel owner, int kind, double value) {
      this.owner = owner;
      this.kind = kind;
      this.value = value;
   }

   @Override
   public final String toString() {
      return String.valueOf(this.value) + " from " + this.kind;
   }

   // Orders by value, then by kind.
   @Override
   public final int compareTo(Object other) {
      LimitMarker marker = (LimitMarker)other;
      double difference = this.value - marker.value;
      int result = 0;
      // Only the sign of the difference is kept; equal values fall back to the kind difference, so
      // two markers at 5.0 with kinds 3 and 1 compare as 2.
      if (difference < 0.0) {
         --result;
      } else if (0.0 < difference) {
         ++result;
      } else {
         result = this.kind - marker.kind;
      }

      return result;
   }

   // Text for the limit below the piece at the given index.
   static String lowerLimitText(LimitMarker marker, int index) {
      String text = null;
      switch(marker.kind) {
      case 0:
         // Quotes the right edge of the secondary row piece before index, so index must be at
         // least 1 here.
         text = String.valueOf(StringerBoardPanel.blockIntrudePhrase.formatOne(LengthUnit.formatInches(marker.owner.secondaryRow.getRightEdge(index - 1)))) + ".";
         break;
      case 1:
         text = String.valueOf(StringerBoardPanel.endOfPalletText.getDisplayText()) + ".";
         break;
      case 2:
         new StringBuilder(String.valueOf(StringerBoardPanel.offCenterText.getDisplayText())).append(".");
         // no break: kind 2 ends with the minimum gap text
      case 3:
         text = String.valueOf(StringerBoardPanel.blockSupportPhrase.formatOne(LengthUnit.formatInches(1.0))) + ".";
         break;
      case 4:
         // The layout row edge is written as a plain decimal rather than through formatInches.
         text = String.valueOf(StringerBoardPanel.stringerPreventedPhrase.formatOne(new StringBuilder().append(marker.owner.layoutRow.getRightEdge(index - 1)).toString())) + ".";
         break;
      default:
         break;
      }

      // Unknown kinds leave the text null.
      return text;
   }

   // Text for the limit above the piece at the given index.
   static String upperLimitText(LimitMarker marker, int index) {
      String text = null;
      switch(marker.kind) {
      case 0:
         text = String.valueOf(StringerBoardPanel.stringerPreventedPhrase.formatOne(new StringBuilder().append(marker.owner.layoutRow.getLeftEdge(index + 1)).toString())) + ".";
         break;
      case 2:
         new StringBuilder(String.valueOf(StringerBoardPanel.offCenterText.getDisplayText())).append(".");
         // no break: kind 2 ends with the minimum gap text
      case 1:
         text = String.valueOf(StringerBoardPanel.blockSupportPhrase.formatOne(LengthUnit.formatInches(1.0))) + ".";
         break;
      case 3:
         text = String.valueOf(StringerBoardPanel.endOfPalletText.getDisplayText()) + ".";
         break;
      case 4:
         text = String.valueOf(StringerBoardPanel.blockIntrudePhrase.formatOne(LengthUnit.formatInches(marker.owner.secondaryRow.getLeftEdge(index + 1)))) + ".";
         break;
      default:
         break;
      }

      return text;
   }
}

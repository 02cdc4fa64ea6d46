package app.pallet3;

import java.util.ArrayList;
import java.util.Arrays;

import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.i18n.PalletLabels;
import app.pallet2.PalletSelectionPanel;

/**
 * A group of pallet parts that share the same grade selection panel.
 */
public final class ChordGroup implements Comparable {
   /**
    * The kind for a single panel.
    */
   private static int NONE = 0;

   /**
    * The kind for the first panel of a pair.
    */
   private static int FIRST = 1;

   /**
    * The kind for the second panel of a pair.
    */
   private static int SECOND = 2;

   /**
    * Has a bit set for each included part.
    */
   private int mask;

   /**
    * The selection panel of the group.
    */
   GradeSelectionPanel context;

   /**
    * Has a bit set for each included part that comes from a pair of panels.
    */
   private int pitchMask;

   /**
    * Has a bit set for each included part that comes from the second panel of a pair.
    */
   private int alternateMask;

   /**
    * Creates a group.
    * 
    * @param mask the part mask.
    * 
    * @param pitchMask the kind of panel: {@link #NONE}, {@link #FIRST} or {@link #SECOND}.
    * 
    * @param context the selection panel.
    */
   private ChordGroup(int mask, int pitchMask, GradeSelectionPanel context) {
      this.mask = mask;
      if (pitchMask != NONE) {
         this.pitchMask = mask;
         if (pitchMask == SECOND) alternateMask = mask;
      }
      this.context = context;
   }

   /**
    * Forms a qualifier that tells which parts come from the first or second panel of a pair.
    * 
    * @return the qualifier in parentheses, or an empty string if no part comes from a pair.
    */
   private String buildSuffix() {
      String suffix = "";
      if (0 < pitchMask) {
         suffix = " (";
         if (pitchMask == mask) {
            if (alternateMask == 0) suffix = new StringBuilder(String.valueOf(suffix)).append(PalletLabels.interiorLabel.getText()).toString();
            else if ((alternateMask ^ mask) == 0) {
               suffix = new StringBuilder(String.valueOf(suffix)).append(PalletLabels.exteriorLabel.getText()).toString();
            }
         }
         if (suffix.length() == 2) {
            boolean f = false;
            for (int n = 1; n <= mask; n += n) {
               if (f) suffix = new StringBuilder(String.valueOf(suffix)).append(" ").toString();
               else f = true;
               if ((n & mask) == 0) suffix = new StringBuilder(String.valueOf(suffix)).append("_").toString();
               else if ((n & pitchMask) == 0) suffix = new StringBuilder(String.valueOf(suffix)).append(PalletLabels.bothAbbrev.getText()).toString();
               else if ((n & alternateMask) == 0) {
                  suffix = new StringBuilder(String.valueOf(suffix)).append(PalletLabels.interiorAbbrev.getText()).toString();
               } else
                  suffix = new StringBuilder(String.valueOf(suffix)).append(PalletLabels.exteriorAbbrev.getText()).toString();
            }
         }
         suffix += ")";
      }
      return suffix;
   }

   /**
    * Adds the parts of another group to the instance if both have equal panels.
    * 
    * @param addend the other group.
    * 
    * @return {@code true} if the panels differ and nothing was merged.
    */
   private boolean mergeFrom(ChordGroup addend) {
      boolean ff = true;
      if (context.compareTo(addend.context) == 0) {
         ff = false;
         for (int mask = 1; mask <= this.mask || mask <= addend.mask; mask += mask) {
            if ((addend.mask & mask) != 0) {
               if ((this.mask & mask) == 0) {
                  this.mask |= mask;
                  pitchMask |= addend.pitchMask & mask;
                  alternateMask |= addend.alternateMask & mask;
               } else if ((pitchMask & mask) != 0) {
                  if ((alternateMask & mask) != (addend.alternateMask & mask)) {
                     pitchMask -= mask;
                     if ((alternateMask & mask) != 0) alternateMask -= mask;
                  }
               }
            }
         }
      }
      return ff;
   }

   /**
    * Creates a label for the group.
    * 
    * @param context the layout value passed on to the layout description.
    * 
    * @param index the placement of the group in the arrays.
    * 
    * @param labels the array of labels.
    * 
    * @param objects receives the selection panel of the group.
    */
   public final void fillLabel(int context, int index, String[] labels, GradeSelectionPanel[] objects) {
      String label = PalletSelectionPanel.describeLayout(context, mask);
      String suffix = new StringBuilder(" ").append(PalletLabels.lumberLabel.getText()).toString();
      if (label.endsWith(suffix)) label = label.substring(0, label.length() - suffix.length());
      labels[index] = new StringBuilder(String.valueOf(label)).append(buildSuffix()).toString();
      objects[index] = this.context;
   }

   /**
    * Creates a label for the group from the named parts.
    * 
    * @param menorah {@code true} to name a group with the first part as deckboards even without the third part.
    * 
    * @param index the placement of the group in the arrays.
    * 
    * @param labels the array of labels.
    * 
    * @param objects receives the selection panel of the group.
    */
   public final void fillNamed(boolean menorah, int index, String[] labels, GradeSelectionPanel[] objects) {
      if ((mask & ChordGroup.FIRST) != 0) {
         if (!menorah && (mask & 4) == 0) {
            if ((mask & ChordGroup.SECOND) != 0)
               labels[index] = new StringBuilder(String.valueOf(PalletLabels.topDeckboardsTitle.getText())).append(" ").append(PalletLabels.ampersandSymbol.getText()).append(
                  " ").append(PalletLabels.stringersHeader.getText()).toString();
            else labels[index] = PalletLabels.topDeckboardsTitle.getText();
         } else if ((mask & ChordGroup.SECOND) != 0) {
            labels[index] = PalletDescription.allPartsLabel.getText();
         } else labels[index] = PalletLabels.deckboardsLabel.getText();
      } else if (mask == 4) labels[index] = PalletLabels.bottomDeckboardsTitle.getText();
      else if (mask == SECOND) labels[index] = PalletLabels.stringersHeader.getText();
      else labels[index] = new StringBuilder(String.valueOf(PalletLabels.stringersHeader.getText())).append(PalletLabels.ampersandSymbol.getText()).append(
         PalletLabels.bottomQuanenorLabel.getText()).toString();
      objects[index] = context;
      String suffix = labels[index];
      labels[index] = new StringBuilder(String.valueOf(suffix)).append(buildSuffix()).toString();
   }

   /**
    * Creates a label for the group and sums its area from the given lengths.
    * 
    * @param context the layout value passed on to the layout description.
    * 
    * @param lengths the lengths for each part, where each part's element must have two values.
    * 
    * @param index the placement of the group in the arrays.
    * 
    * @param labels the array of labels.
    * 
    * @param areas receives the area, divided by 144.
    * 
    * @param objects receives the selection panel of the group.
    */
   public final void fillWithWeights(int context, double[][] lengths, int index, String[] labels, double[] areas, GradeSelectionPanel[] objects) {
      labels[index] = PalletSelectionPanel.describeLayout(context, mask);
      String suffix = labels[index];
      labels[index] = new StringBuilder(String.valueOf(suffix)).append(buildSuffix()).toString();
      objects[index] = this.context;
      areas[index] = 0.0;
      for (int n = 1, s2 = 0; n <= mask; n += n, ++s2) if ((mask & n) != 0) {
         if ((alternateMask & n) != 0) areas[index] += lengths[s2][1];
         else {
            areas[index] += lengths[s2][0];
            if ((pitchMask & n) == 0) areas[index] += lengths[s2][1];
         }
      }
      areas[index] /= 144.0;
   }

   /**
    * Creates a label for the group and sums its area from the quanenor and stringer values.
    * 
    * @param withSub selects between the alternative labels for the groups with the first part.
    * 
    * @param index the placement of the group in the arrays.
    * 
    * @param labels the array of labels.
    * 
    * @param areas receives the area, divided by 144.
    * 
    * @param objects receives the selection panel of the group.
    */
   public final void fillWithValues(boolean withSub, int index, String[] labels, double[] areas, GradeSelectionPanel[] objects) {
      objects[index] = context;
      areas[index] = 0.0;
      for (int n = 1; n <= mask; n += n) switch (n & mask) {
         case 1 : {
            if ((n & pitchMask) == 0) areas[index] += QuanenorRow.totalWidth();
            else areas[index] += QuanenorRow.sideOneCost((n & alternateMask) == 0);
         }
            break;
         case 2 : {
            if ((n & alternateMask) != 0) areas[index] += StringerPanel.computeWidthRoom(false, false);
            else {
               areas[index] += StringerPanel.computeWidthRoom(true, false);
               if ((n & pitchMask) == 0) areas[index] += StringerPanel.computeWidthRoom(false, false);
            }
         }
            break;
         case 4 : {
            if ((n & pitchMask) == 0) areas[index] += QuanenorRow.totalCost();
            else areas[index] += QuanenorRow.sideTwoCost((n & alternateMask) == 0);
         }
            break;
      }
      areas[index] /= 144.0;
      switch (mask) {
         case 1 : {
            if (withSub) labels[index] = PalletSelectionPanel.quanenorLumber.getText();
            else labels[index] = PalletSelectionPanel.stringerPalletTopQuanenorLumber.getText();
         }
            break;
         case 2 : {
            labels[index] = PalletPanel.clearanceLabel.getText();
         }
            break;
         case 3 : {
            if (!withSub) {
               labels[index] = PalletSelectionPanel.stringerPalletTopQuanenorLumber.getText();
               break;
            }
         }
         // falls through
         case 7 : {
            labels[index] = PalletLabels.lumberLabel.getText();
         }
            break;
         case 4 : {
            labels[index] = PalletSelectionPanel.bottomQuanenorLumber.getText();
         }
            break;
         case 5 : {
            labels[index] = PalletSelectionPanel.quanenorLumber.getText();
         }
            break;
         case 6 : {
            labels[index] = PalletSelectionPanel.stringerAndBottomQuanenorLumber.getText();
         }
            break;
      }
      String suffix = labels[index];
      labels[index] = new StringBuilder(String.valueOf(suffix)).append(buildSuffix()).toString();
   }

   /**
    * Builds the groups of the pallet, merging the parts that share equal panels and ordering the groups by their
    * lowest part.
    * 
    * @param pallet the source of data.
    * 
    * @return the ordered array.
    */
   public static ChordGroup[] createGroups(PalletPanel pallet) {
      GradeSelectionPanel[][] data = pallet.getMovementGroups();
      int[] order = pallet.getPhaseOrder();
      if (pallet.isRepairMode() && !pallet.isSingleUseSelected()) {
         if (2 < data.length) {
            GradeSelectionPanel[][] oldData = data;
            data = new GradeSelectionPanel[2][];
            data[0] = oldData[0];
            data[1] = oldData[1];
         }
         if (2 < order.length) {
            int[] old = order;
            order = new int[2];
            order[0] = old[0];
            order[1] = old[1];
         }
      }
      boolean b = false;
      ArrayList addend = new ArrayList();
      for (int m = 1, r = 0; r < order.length; m += m, ++r) {
         int p = order[r];
         if (1 < data[p].length) {
            addend.add(new ChordGroup(m, ChordGroup.SECOND, data[p][1]));
            b = true;
         } else b = false;
         addend.add(new ChordGroup(m, b ? ChordGroup.FIRST : ChordGroup.NONE, data[p][0]));
      }
      ChordGroup[] array = new ChordGroup[addend.size()];
      addend.toArray(array); Arrays.sort(array);
      int add = 0;
      for (int n = 1; n < array.length; ++n) {
         if (array[add].mergeFrom(array[n])) array[++add] = array[n];
      }
      boolean[] used = new boolean[add + 1];
      ChordGroup[] group = new ChordGroup[add + 1];
      for (int n = 1, m = 0; m < group.length; n += n) for (int j = 0; j < used.length; ++j) if (!used[j]) if ((n & array[j].mask) != 0) {
         group[m++] = array[j]; used[j] = true;
      }
      return group;
   }

   /**
    * Compares by panel first and then by part mask.
    * 
    * @param addend the other group.
    * 
    * @return the panel comparison, or the difference of the masks if the panels compare equal.
    */
   @Override
   public final int compareTo(Object addend) {
      ChordGroup nk = (ChordGroup) addend;
      int result = 0;
      if ((result = context.compareTo(nk.context)) == 0) result = mask - nk.mask;
      return result;
   }
}

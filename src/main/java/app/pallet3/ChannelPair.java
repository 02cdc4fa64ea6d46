package app.pallet3;

import java.util.ArrayList;

import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;

/**
 * A pair of grade selection panels for one phase. The second panel only takes part when it has species.
 */
public final class ChannelPair  {
   /**
    * Selects the primary panel in a flag mask.
    */
   public static int FLAG_PRIMARY = 1;

   /**
    * Selects the secondary panel in a flag mask.
    */
   public static int FLAG_SECONDARY = 2;

   /**
    * Selects both panels in a flag mask.
    */
   public static int FLAG_BOTH = 3;

   /**
    * The first lumber selection panel.
    */
   private GradeSelectionPanel primary = null;

   /**
    * The second lumber selection panel.
    */
   private GradeSelectionPanel secondary = null;

   /**
    * The phase index of the pair.
    */
   private int context = 0;

   /**
    * Creates a new instance for the specified context and enters itself into the set of pairs.
    * 
    * @param context the phase of the pair.
    * 
    * @param set the set of all pairs, indexed by phase.
    * 
    * @param pallet the parent of the selection panels.
    */
   ChannelPair(int context, ChannelPair[] set, PalletPanel pallet) {
      this.context = context;
      primary = new GradeSelectionPanel(this, false, context, pallet);
      secondary = new GradeSelectionPanel(this, true, context, pallet);
      set[context] = this;
   }

   /**
    * Creates a pair in the specified phase and enters itself into the set of pairs.
    * 
    * @param pallet the parent of the selection panels.
    * 
    * @param phase the phase of the pair.
    * 
    * @param set the set of all pairs, indexed by phase.
    */
   ChannelPair(PalletPanel pallet, int phase, ChannelPair[] set) {
      context = phase;
      primary = new GradeSelectionPanel(false, pallet, phase, this);
      secondary = new GradeSelectionPanel(true, pallet, phase, this);
      set[phase] = this;
   }

   /**
    * Sets the mask for both panels.
    * 
    * @param mask the mask.
    */
   final void applyMask(int mask) {
      primary.setCategory(mask); secondary.setCategory(mask);
   }

   /**
    * Scales a load by the grade set of one panel.
    * 
    * @param panel the panel whose grade set is used.
    * 
    * @param value (force in lbs) the load.
    * 
    * @return the scaled load.
    */
   private static double evaluateChannel(GradeSelectionPanel panel, double value) {
      return panel.getGradeSet().scaleByMoisture(value);
   }

   /**
    * Calculates the combined load for loads applied on both sides.
    * 
    * @param sideA (force in lbs) the load on side A.
    * 
    * @param sideB (force in lbs) the load on side B.
    * 
    * @return the scaled load.
    */
   public final double evaluate(double sideA, double sideB) {
      double n = 0.0;
      if (sideA == 0.0) {
         if (secondary.hasSpecies()) n = evaluateChannel(secondary, sideB);
         else n = evaluateChannel(primary, sideB);
      } else {
         if (secondary.hasSpecies()) n = evaluateChannel(primary, sideA) + evaluateChannel(secondary, sideB);
         else n = evaluateChannel(primary, sideA + sideB);
      }
      return n;
   }

   /**
    * Gets the two samplers.
    * 
    * @return the two samplers; the second is the first one when the second panel has no species.
    */
   public final LumberProperties[] getSamplers() {
      LumberProperties[] r = new LumberProperties[2];
      r[0] = primary.getGradeSet();
      if (secondary.hasSpecies()) r[1] = secondary.getGradeSet();
      else r[1] = r[0];
      return r;
   }

   /**
    * Gets the two panels.
    * 
    * @return the two panels; the second is the first one when the second panel has no species.
    */
   public final GradeSelectionPanel[] getChannels() {
      GradeSelectionPanel[] r = new GradeSelectionPanel[2];
      r[0] = primary;
      if (secondary.hasSpecies()) r[1] = secondary;
      else r[1] = primary;
      return r;
   }

   /**
    * Tells whether the primary panel, or the secondary one if it has species, has the used selection.
    * 
    * @return whether either panel has the used selection.
    */
   public final boolean anyFlagged() {
      boolean b = primary.isUsedSelected();
      if (b || !secondary.hasSpecies()) return b;
      return secondary.isUsedSelected();
   }

   /**
    * Gets the minimum of the grade indices of each utilized panel.
    * 
    * @return the smaller index, or the primary panel's index if the secondary has no species.
    */
   public final double getMinValue() {
      double n = primary.getGradeIndex();
      if (secondary.hasSpecies()) return Math.min(secondary.getGradeIndex(), n);
      return n;
   }

   /**
    * Gets the panels that take part.
    * 
    * @return the primary panel, followed by the secondary one if it has species.
    */
   public final GradeSelectionPanel[] getActiveChannels() {
      GradeSelectionPanel[] arr = null;
      if (secondary.hasSpecies()) arr = new GradeSelectionPanel[2];
      else arr = new GradeSelectionPanel[1];
      arr[0] = primary;
      if (1 < arr.length) arr[1] = secondary;
      return arr;
   }

   /**
    * Gets the panel for the requested use.
    * 
    * @param used {@code true} to get the primary panel; {@code false} to get the secondary one if it has species.
    * 
    * @return the selected panel.
    */
   public final GradeSelectionPanel getChannel(boolean used) {
      GradeSelectionPanel selection = null;
      if (used || !secondary.hasSpecies()) selection = primary;
      else selection = secondary;
      return selection;
   }

   /**
    * Duplicates the state of the other object's selection panels.
    * 
    * @param pair the source of data for the panels.
    */
   public final void copyFrom(ChannelPair pair) {
      primary.mergeFrom(pair.primary); secondary.mergeFrom(pair.secondary);
   }

   /**
    * Refreshes the labels of both panels.
    */
   public final void reset() {
      primary.refreshLabels(); secondary.refreshLabels();
   }

   /**
    * Updates the dry state of the panels selected by the mask.
    * 
    * @param mask a combination of {@link #FLAG_PRIMARY} and {@link #FLAG_SECONDARY}.
    */
   public final void applyFlags(int mask) {
      if ((FLAG_PRIMARY & mask) != 0) primary.updateDryState();
      if ((FLAG_SECONDARY & mask) != 0) secondary.updateDryState();

   }

   /**
    * Builds the grade mix of one of the panels.
    * 
    * @param fixed not used.
    * 
    * @param used {@code true} to use the primary panel; {@code false} to use the secondary one if it has species.
    * 
    * @return the grade mix of the selected panel.
    */
   public final LumberProperties pickSampler(boolean fixed, boolean used) {
      LumberProperties props = null;
      if (used || !secondary.hasSpecies()) props = primary.buildGradeMix(true);
      else props = secondary.buildGradeMix(true);
      return props;
   }

   /**
    * Gets the grade set of one of the panels.
    * 
    * @param repair {@code true} to use the primary panel; {@code false} to use the secondary one if it has species.
    * 
    * @return the grade set of the selected panel.
    */
   public final LumberProperties getSampler(boolean repair) {
      LumberProperties props = null;
      if (repair || !secondary.hasSpecies()) props = primary.getGradeSet();
      else props = secondary.getGradeSet();
      return props;
   }

   /**
    * Appends the summaries of the panels that take part to the list.
    * 
    * @param addend the list to which the summaries are appended.
    */
   public final void getDescription(ArrayList addend) {
      primary.addSummary(addend);
      if (secondary.hasSpecies()) secondary.addSummary(addend);
   }

   /**
    * Enumerates the species chosen in the instance.
    * 
    * @return the set of selected species.
    */
   public final String describe() {
      String s = primary.getSpeciesSummary();
      if (secondary.hasSpecies()) s += ", " + secondary.getFullSummary();
      return s;
   }

   /**
    * Tells whether the part count for the phase is greater than two.
    * 
    * @return {@code true} if more than two parts exist for the phase.
    */
   private boolean isSupported() {
      boolean b = false;
      switch (context) {
         case 0 : b = 2 < QuanenorRow.sideOneCount(); break;
         case 1 : b = 2 < StringerPanel.count(); break;
         case 2 : b = 2 < QuanenorRow.sideTwoCount(); break;
         default : break;
      }
      return b;
   }

   /**
    * Tells whether the used selection is set on the panels that take part.
    * 
    * @return the primary panel's state if the secondary has no species count; otherwise the secondary panel's state,
    *         combined with the primary's when {@link #isSupported()} holds.
    */
   public final boolean isFlagged() {
      boolean b = false;
      if (secondary.getSpeciesCount() == 0) b = primary.isUsedSelected();
      else {
         if (isSupported()) b = primary.isUsedSelected();
         b |= secondary.isUsedSelected();
      }
      return b;
   }

   /**
    * Tells whether only the used selection is set on the panels that take part.
    * 
    * @return the primary panel's state if the secondary has no species count; otherwise the secondary panel's state,
    *         combined with the primary's when {@link #isSupported()} holds.
    */
   public final boolean isMarked() {
      boolean b = false;
      if (secondary.getSpeciesCount() == 0) b = primary.isUsedOnly();
      else {
         if (isSupported()) b = primary.isUsedOnly();
         b |= secondary.isUsedOnly();
      }
      return b;
   }

   /**
    * Selects utility on the panels that take part.
    */
   public final void stepForward() {
      if (secondary.getSpeciesCount() > 0) secondary.selectUtility();
      primary.selectUtility();
   }

   /**
    * Selects use on the panels that take part.
    */
   public final void stepBack() {
      if (secondary.getSpeciesCount() > 0) secondary.selectUsed();
      primary.selectUsed();
   }

   /**
    * Applies the species configuration to both panels.
    */
   public final void resetState() {
      primary.applySpeciesConfig(); secondary.applySpeciesConfig();
   }

   /**
    * Gets the default moisture of the primary panel.
    * 
    * @param used not used.
    * 
    * @return the default moisture of the primary panel.
    */
   public final int countActive(boolean used) {
      return primary.getDefaultMoisture();
   }

   /**
    * Gets the single species code of the primary panel.
    * 
    * @return the single species code.
    */
   public final int getDepth() {
      int n = 0;
      n = primary.getSingleSpeciesCode();
      return n;
   }

   /**
    * Gets the species code of the primary panel.
    * 
    * @return the code.
    */
   public final String getLabel() {
      return primary.getSpeciesSummary();
   }

   /**
    * Gets the sheet material of the primary panel.
    * 
    * @return the plywood or OSB key, or {@code null} for lumber.
    */
   public final String getSelectedName() {
      return primary.getPanelName();
   }

   /**
    * Registers a listener to the panels of the instance.
    * 
    * @param el is the listener.
    */
   public final void setListener(UnitLoadPanel el) {
      primary.unitPanel = el; secondary.unitPanel = el;
   }

   /**
    * Clears the secondary panel, first copying it into the primary one if only the secondary has a valid single grade.
    * 
    * @return {@code true} if the secondary panel was copied into the primary one.
    */
   public final boolean merge() {
      boolean ch = false;
      if (primary.hasValidSingleGrade()) secondary.clearSpeciesCount();
      else if (secondary.hasValidSingleGrade()) {
         secondary.refreshNames();
         primary.mergeFrom(secondary);
         primary.applySpeciesConfig();
         secondary.clearSpeciesCount();
         ch = true;
      }
      return ch;
   }

   /**
    * Copies the primary panel into the secondary one and applies its species configuration.
    */
   public final void prepend() {
      secondary.mergeFrom(primary);
      secondary.applySpeciesConfig();
   }

   /**
    * Reports whether the secondary panel has a species count.
    */
   public final boolean hasSecondary() {
      if (secondary.getSpeciesCount() > 0) return true;
      return false;
   }

   /**
    * Clears species data from the secondary panel.
    */
   public final void discardSecondary() {
      secondary.clearSpeciesCount();
   }
}

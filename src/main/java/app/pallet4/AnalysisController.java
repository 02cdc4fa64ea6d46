package app.pallet4;

import app.data.UnitLoadPanel;

/**
 * The Analyze screen that the analysis runs and the print screen report back to.
 */
public interface AnalysisController
{
   /** acts on a button of the screen as if it had been pressed */
   public void handleClick(Object source);

   /** shows the screen's current view for the pallet */
   public void loadPallet(UnitLoadPanel palletSpec);

   /** rebuilds the summary report and its print entry */
   public void rebuildSummaryView();

   /** restores the screen's title and view */
   public void refreshTitle();
}

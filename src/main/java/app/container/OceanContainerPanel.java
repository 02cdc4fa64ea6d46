/*
 * Holds the controls for picking an ocean container: an independent intermodal check box, a
 * dry/refrigerated pair kept exclusive by a ButtonGroup, and a combo of container types. The
 * combo's list depends on both the freight type and the metric or US unit setting. refreshLabels
 * caches localized texts in comboLabels, and refresh and applyUnitSet push the matching list into
 * the combo. Choosing a combo entry sends a capacity, a dimension table, a default text and a
 * display update to the owning LoadLimitModel. State is persisted through stateItems, and
 * saveSelection and restoreSelection buffer the user's choice while the panel is disabled.
 */
package app.container;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import app.drarerio.CheckBoxItem;
import app.drarerio.ComboBoxItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.units.MassUnit;
import app.units.Refreshable;
import app.units.UnitField;
import app.data.ByteReader;
import app.data.ByteWriter;

public final class OceanContainerPanel implements ActionListener, Persistable, Refreshable
   {
   /**
    * Each label is registered with SimpleItem.add along with a note for translators. Every combo
    * list starts with the none-selected entry, so combo index 0 means no choice and index n
    * matches table position n-1.
    */
   private static final SimpleItem standard20Label  = SimpleItem.add("20' Standard Container",
    "Text that appears in a US standard units combo box list."),
   standard40Label  = SimpleItem.add("40' Standard Container",
    "Text that appears in a US standard units combo box list."),
   highCube40Label  = SimpleItem.add("40' High Cube Container",
    "Text that appears in a US standard units combo box list."),
   highCube48Label  = SimpleItem.add("48' High Cube Container",
    "Text that appears in a US standard units combo box list."),
   highCube53Label  = SimpleItem.add("53' HighCube Container",
    "Text that appears in a US standard units combo box list."),
   
   usStandardLabels[] = {
    PalletLabels.noneSelectedLabel, standard20Label, standard40Label, 
    highCube40Label, highCube48Label, highCube53Label},   

   metric61Label = SimpleItem.add("6.1m Standard Container",
    "Text that appears in a metric units combo box list."),
   metric122Label = SimpleItem.add("12.2m Standard Container",
    "Text that appears in a US metric units combo box list."),
   metricHighCube122Label = SimpleItem.add("12.2 High Cube Container",
    "Text that appears in a US metric units combo box list."),
   metricHighCube146Label = SimpleItem.add("14.6 High Cube Container",
    "Text that appears in a US metric units combo box list."),
   metricHighCube162Label = SimpleItem.add("16.2 HighCube Container",
    "Text that appears in a US metric units combo box list."),
   metricLabels[] = {
    PalletLabels.noneSelectedLabel, metric61Label, 
    metric122Label, metricHighCube122Label, 
    metricHighCube146Label, metricHighCube162Label};
    
   /**
    * Indexed as [type][unit system]: type 0 is dry and 1 is refrigerated, and the second index is
    * 0 for metric and 1 for US. refreshLabels fills it from allLabels, which has the same shape.
    */
   private String comboLabels[][][] = new String[2][2][];
   
   /**
    * Three values per container (length, width, height) in combo order, so the 40' standard entry,
    * combo index 2, is the triple 473.5, 92.5, 94.
    */
   private static final double containerDimensions[] = {
    /* length in inches, width, height */
    232, 92.5, 94, // 20' standard container
    473.5, 92.5, 94, // 40' standard
    473.4, 92.5, 106, // 40 high cube
    569, 98, 106, // 48'
    629, 98, 106}; // 53'

   /* length, width, height of each refrigerated container type */
   private static final double metricDimensions[] = {
    225.3, 90, 79.3,
    217.9, 91, 91.7,
    455, 90.3, 89,
    455.7, 90, 99.4};
   
   /** Maximum gross weight of each container type, in combo list order. */
   private static final double maxGrossWeights[] = {47200, 58800, 58800, 56350, 56090};  
   
   private static SimpleItem intermodalLabel = SimpleItem.add("Intermodal (COFC)",
    "Check box label used with containers for ocean transport.");
   public static SimpleItem dryLabel = SimpleItem.add("Dry",
    "Check box label used with containers for ocean transport."),
   refrigeratedLabel = SimpleItem.add("Refrigerated",
    "Check box label used with containers for ocean transport.");
   
   /**
    * Created with the current display text; refreshLabels sets the text again after a language
    * change.
    */
   public JCheckBox intermodalCheckBox = CheckBoxItem.createLabeledCheckBox(intermodalLabel.getDisplayText()),
   dryCheckBox = CheckBoxItem.createLabeledCheckBox(dryLabel.getDisplayText()),
   refrigeratedCheckBox = CheckBoxItem.createLabeledCheckBox(refrigeratedLabel.getDisplayText());
   
   /**
    * The order matches the first three stateItems, which writeState relies on to pair
    * checkBoxStates[i] with stateItems[i].key.
    */
   private JCheckBox checkBoxes[] = {intermodalCheckBox, dryCheckBox, refrigeratedCheckBox};
   /**
    * Filled by saveSelection and written by writeState, so the live check box states are not what
    * gets saved.
    */
   private boolean checkBoxStates[] = new boolean[checkBoxes.length];
   
   /**
    * Text snapshots taken at construction; refreshLabels does not rebuild these four, though the
    * dry and refrigerated handlers in actionPerformed show them.
    */
   private String metricNames[] = SimpleItem.textsOf(metricLabels), 
    usNames[] = SimpleItem.textsOf(usStandardLabels),
    usReeferNames[] = SimpleItem.textsOf(reeferLabels),
    metricReeferNames[] = SimpleItem.textsOf(metricReeferLabels);
   /**
    * The metric and US lists for the current freight type; only one of them is in the combo at a
    * time.
    */
   private String activeNames[] = metricNames,
    activeAltNames[] = usNames;
   
   /**
    * The initial list is replaced when the constructor calls refreshLabels, before any listener is
    * attached.
    */
   public JComboBox containerCombo = new JComboBox(metricReeferNames);
   // saved combo index
   private int savedIndex = 0;
    
   // controls for refrigerated ocean container
   private static final SimpleItem 
   insulated20Label = SimpleItem.add("20' Insulated Container 8'",
    "Text that appears in a US standard units combo box list."),
   reefer20Label  = SimpleItem.add("20' Reefer 8'6''",
    "Text that appears in a US standard units combo box list."),
   reefer40Label  = SimpleItem.add("40' Reefer 8'6''",
    "Text that appears in a US standard units combo box list."),
   highCubeReefer40Label  = SimpleItem.add("40' High Cube Reefer",
    "Text that appears in a US standard units combo box list.");

   /**
    * The refrigerated lists hold four container types plus none-selected, one fewer than the dry
    * lists.
    */
   private static SimpleItem reeferLabels[] = {
    PalletLabels.noneSelectedLabel, insulated20Label, reefer20Label, reefer40Label, 
    highCubeReefer40Label};
   
   private static final SimpleItem 
   insulated6mLabel = SimpleItem.add("6.1m Insulated Container 2.4m",
    "Text that appears in a metric units combo box list."),
   reefer6mLabel = SimpleItem.add("6.1m Reefer 2.6m",
    "Text that appears in a metric units combo box list."),
   reefer12mLabel = SimpleItem.add("12.2m Reefer 2.6m",
   "Text that appears in a metric units combo box list."),
   highCubeReefer12mLabel = SimpleItem.add("12.2m High Cube Reefer",
    "Text that appears in a metric units combo box list.");
   
   private static final SimpleItem metricReeferLabels[] = {
    PalletLabels.noneSelectedLabel, insulated6mLabel, reefer6mLabel, reefer12mLabel, 
    highCubeReefer12mLabel};
   
   /** Types are 0 - dry freight, 1- refrigerated. */   
   private static SimpleItem allLabels[][][] = {{metricLabels, usStandardLabels}, 
    {metricReeferLabels, reeferLabels}};
   
   // end of refrigerated stuff
   private StateItem stateItems[] = {
      new CheckBoxItem(30100, intermodalCheckBox),
      new CheckBoxItem(30200, dryCheckBox),
      new CheckBoxItem(30300, refrigeratedCheckBox),
      /* for now, the container combo. this does not take into account the 
       * possiblity of this combo having different lists on a type basis. */
      new ComboBoxItem(30000, containerCombo),
      };

   private LoadLimitModel owner;
    
   /**
    * The owner must be set first, because every later combo event is forwarded to it.
    */
   public OceanContainerPanel(LoadLimitModel whichOwner){
      owner = whichOwner;
      // Runs before the combo listener is added, so filling the combo sends nothing to the owner.
      // Refrigerated is not selected yet, so the dry list is loaded.
      refreshLabels();
      
      intermodalCheckBox.setBackground(Color.WHITE);
      intermodalCheckBox.addActionListener(this);
      dryCheckBox.setBackground(Color.WHITE);
      dryCheckBox.addActionListener(this);
      refrigeratedCheckBox.setBackground(Color.WHITE);
      refrigeratedCheckBox.addActionListener(this);

      // Only dry and refrigerated are grouped; intermodal can be on with either.
      ButtonGroup group = new ButtonGroup();
      group.add(dryCheckBox);
      group.add(refrigeratedCheckBox);

      // setSelected fires no ActionEvent, so the dry handler does not run. The combo already holds
      // the dry list from refresh.
      dryCheckBox.setSelected(true);
      activeNames = metricNames;
      activeAltNames = usNames;      
      containerCombo.addActionListener(this);
      
      // Called last so the state items capture the finished starting state of all controls.
      StateItem.writeDefaults(stateItems, this);
      }

   /* Reloads the check box texts and the comboLabels array with combo box labels. */
   public final void refreshLabels(){
      intermodalCheckBox.setText(intermodalLabel.getDisplayText());
      dryCheckBox.setText(dryLabel.getDisplayText());
      refrigeratedCheckBox.setText(refrigeratedLabel.getDisplayText());
      
      // Converts every type-by-unit label array to text, four arrays in all, so refresh can switch
      // lists without touching SimpleItem again.
      for (int i = 0; i < allLabels.length; i++){
         SimpleItem typeLabels[][] = allLabels[i];
         for (int j = 0; j < typeLabels.length; j++){
            comboLabels[i][j] = SimpleItem.textsOf(typeLabels[j]);
            }
         }
      refresh();
      }


    /* Returns the config string to load (e.g. "Ocean Container (COFC)" (0) and 
     * "20' High Cube container (2)" (1) for a selected combo box item. */
    public final String[] getSelection(){
        // Stays null when index 0 (none) is selected, so callers must handle a null result.
        String selection[] = null;
        if (containerCombo.getSelectedIndex() > 0){
            selection = new String[2];
            String title = "";
            // The insert becomes, for example, "(COFC) Dry" with intermodal on, or just
            // "Refrigerated" with it off, and is then formatted into the oceanContainerField
            // phrase.
            if (intermodalCheckBox.isSelected()) title = cofcShortLabel+" ";                           
            if (dryCheckBox.isSelected()) title += dryLabel.getDisplayText();
            else title += refrigeratedLabel.getDisplayText();
            selection[0] = oceanContainerField.formatOne(title);
            selection[1] = (String)containerCombo.getSelectedItem();
            }
        return selection;
        }

    /* Stores the metric and US standard lists and shows the one matching 
     * the unit setting. */

   private void applyUnitSet(String metric[], String us[]){
      // Both lists are recorded. The combo shows the metric list when UnitField.isMetric() is true
      // and the US list otherwise.
      activeNames = metric;
      activeAltNames = us;
      String active[] = us;
      if (UnitField.isMetric()) active = metric;
      UiWidgets.setComboItems(active, containerCombo);
      }

    /* Refreshes the combos based on Metric - US standard and refrigerated */

   @Override
    public final void refresh(){
        /* reload combos based on units */
        int type = 0; // dry
        // The check box picks the comboLabels row, so a unit change keeps the current freight
        // type.
        if (refrigeratedCheckBox.isSelected()) type = 1;
        activeNames = comboLabels[type][0];
        activeAltNames = comboLabels[type][1];
        applyUnitSet(activeNames, activeAltNames); 
        }

    /* Returns true if the user has made a combo box selection. */
   public final boolean hasSelection(){
      if (containerCombo.getSelectedIndex() > 0) return true;
      return false;
      }
    
   @Override
   public final void actionPerformed(ActionEvent event){
      Object source = event.getSource();
      if (source == containerCombo) {
         // Subtracting one maps the combo index to a table position; none-selected gives -1, which
         // is still passed to the owner below.
         int comboIndex = containerCombo.getSelectedIndex()-1;
         // The defaults (dry text, zero capacity, dry dimensions) are what the owner receives when
         // nothing is selected.
         String type = freightDryLabel.getDisplayText();
         double capacity = 0; double[] dimensions = containerDimensions;
         if (comboIndex >= 0){
            // For example, combo index 1 (20' standard) gives comboIndex 0 and a capacity of
            // 47200.
            capacity = maxGrossWeights[comboIndex];
            // Only a real choice is reported through onComboChanged; clearing the selection skips
            // it.
            owner.onComboChanged(containerCombo);
            // Refrigerated swaps in the refrigerated dimension table and freight text but keeps
            // the capacity from maxGrossWeights.
            if (refrigeratedCheckBox.isSelected()){
               dimensions = metricDimensions;
               type = freightRefrigeratedLabel.getDisplayText();
               }
           }
         
         /* remove current transport cell if it exists and reset its color */
         owner.clearPendingLoad();
         // The owner calls run in a fixed order: clear the pending load, then text, bounds and
         // display, all with the same comboIndex.
         owner.setDefaultText(comboIndex, type);
         owner.setBounds(comboIndex, dimensions);
         owner.updateDisplay(comboIndex, (String)containerCombo.getSelectedItem(), 
          capacity, false);
         }
      else if (source == dryCheckBox){
         /* if selected, refrigerated should not be */
         if (dryCheckBox.isSelected()){                
            /* freight combo lists are metric-US standard */
            applyUnitSet(metricNames, usNames);
            // Resets to none because an index from the old list would point at a different
            // container in the new one.
            containerCombo.setSelectedIndex(0);
            }
         }
      else if (source == refrigeratedCheckBox){
         /* if selected, dry should not be */
         if (refrigeratedCheckBox.isSelected()){
            // Acts only when the box becomes selected; the ButtonGroup unselects dry without
            // firing its action.
            applyUnitSet(metricReeferNames, usReeferNames);
            containerCombo.setSelectedIndex(0);
            }
         }
      }
    
    /** Sets the gross weight limit parameter of a loadable to the capacity
     * weight of a selected container. */
   public final void setCapacityFromSelection(MassUnit units){
      // Requires a selection. With none-selected the index is -1, so callers check hasSelection
      // first.
      int type = containerCombo.getSelectedIndex() - 1;
      units.setValue(maxGrossWeights[type]);
      }
    
   public final void writeState(ByteWriter out){
      // Writes the values buffered by saveSelection under keys 30100, 30200 and 30300, so
      // saveSelection must run first for the current state to be saved.
      for (int i = 0; i < checkBoxStates.length; i++){
         SaveFile.writeIntAndBool(stateItems[i].key, checkBoxStates[i], out);         
         }
      /* Include a value for the combo box to follow */
      SaveFile.writeInts(30000, savedIndex, out);
      }
   
   @Override
   public final void read(SaveFile value){
      // Loads, resets and change checks all go through the four stateItems together.
      StateItem.writeAll(stateItems, value);
      }
    
   @Override
   public final void reset(){
      StateItem.saveAll(stateItems);
      }

   @Override
   public final boolean hasChanged () {
      return StateItem.anyChanged(stateItems);
      }
    
   @Override
   public final boolean readAt(int markerIndex, SaveFile file){
      // owner.suppressed is raised only for the length of the load, during which restored values
      // may fire the listeners that call the owner.
      owner.suppressed = true;
      boolean result = StateItem.loadKey(stateItems, markerIndex, file);
      owner.suppressed = false;         
      return result;
      }

   public final boolean readValue(int code, ByteReader in){
      // Same suppression as readAt, around reading a single keyed value from a byte stream.
      owner.suppressed = true;
      boolean result = StateItem.readKey(stateItems, code, in);
      owner.suppressed = false;
      return result;                  
      }
   
   /* The next two are use to buffer user selections on enabling and disabling 
    * this component. */
   public final void saveSelection(){
      // Records the combo index and all three check boxes so restoreSelection can put them back.
      savedIndex = containerCombo.getSelectedIndex();
      for (int i = 0; i < checkBoxes.length; i++){
         checkBoxStates[i] = checkBoxes[i].isSelected();
         }
      }
   
   public final void restoreSelection(){
      for (int i = 0; i < checkBoxes.length; i++){
         // setSelected fires no ActionEvent, so the combo keeps its current list and savedIndex is
         // applied to that list.
         checkBoxes[i].setSelected(checkBoxStates[i]);
         }
      containerCombo.setSelectedIndex(savedIndex);
      }
   
   private static SimpleItem cofcShortLabel = SimpleItem.add("(COFC)",
    "Short version of Intermodal (COFC)");
   /**
    * A flagged phrase whose insert is the translated (COFC), Dry or Refrigerated text built in
    * getSelection.
    */
   private static Phrase oceanContainerField = Phrase.createFlagged(false,
    "Ocean Container","Insert is translated version of (COFC), Dry, " +
    "or Refrigerated");
   /**
    * These texts are passed as the type to owner.setDefaultText.
    */
   private static SimpleItem freightDryLabel = SimpleItem.add ("Freight Dry",
    "Key phrase for indicating at type of ocean transportation."),
   freightRefrigeratedLabel = SimpleItem.add ("Freight Refrigerated",
    "Key phrase for indicating at type of ocean transportation.");

   /** Adds labels that need to be saved as unaffected by localization. */
   public static void addOptions(ArrayList list){
      // Entries are appended in pairs, a fixed key followed by the current display text, so the
      // list alternates key and text.
      list.add("std20");
      list.add(standard20Label.getDisplayText());
      list.add("std40");
      list.add(standard40Label.getDisplayText());
      list.add("highCube40");
      list.add(highCube40Label.getDisplayText());
      list.add("std48");
      list.add(highCube48Label.getDisplayText());
      list.add("std53");
      list.add(highCube53Label.getDisplayText());
      
      // The metric dry keys reuse foot-based names, such as metric20 for the 6.1m label.
      list.add("metric20");
      list.add(metric61Label.getDisplayText());
      list.add("metric40");
      list.add(metric122Label.getDisplayText());      
      list.add("highMetric40");
      list.add(metricHighCube122Label.getDisplayText());
      list.add("metric48");
      list.add(metricHighCube146Label.getDisplayText());
      list.add("metric53");
      list.add(metricHighCube162Label.getDisplayText());
      
      list.add("insulated20");
      list.add(insulated20Label.getDisplayText());
      list.add("reefer20");
      list.add(reefer20Label.getDisplayText());
      list.add("reefer40");
      list.add(reefer40Label.getDisplayText());
      list.add("highReefer40");
      list.add(highCubeReefer40Label.getDisplayText());
      
      list.add("insulated6m");
      list.add(insulated6mLabel.getDisplayText());
      list.add("reefer6m");
      list.add(reefer6mLabel.getDisplayText());
      list.add("reefer12m");
      list.add(reefer12mLabel.getDisplayText());
      list.add("highReefer12m");
      list.add(highCubeReefer12mLabel.getDisplayText());

      // Check box and short COFC texts are listed too, since getSelection builds titles from them.
      list.add("intermodal");
      list.add(intermodalLabel.getDisplayText());
      list.add("dry");
      list.add(dryLabel.getDisplayText());
      list.add("refrigerated");
      list.add(refrigeratedLabel.getDisplayText());
      list.add("justCOFC");
      list.add(cofcShortLabel.getDisplayText());

      // The freight type texts that actionPerformed passes to the owner.
      list.add("dryFreight");
      list.add(freightDryLabel.getDisplayText());
      list.add("coolFreight");
      list.add(freightRefrigeratedLabel.getDisplayText());      
      }
   
   } // end of OceanContainerPanel class

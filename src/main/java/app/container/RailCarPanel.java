/*
 * Offers one combo of box-car types, with a US or metric list chosen by the unit setting, and
 * reports each pick to the owning LoadLimitModel. Every pick sends a fixed capacity of 200000 and
 * one shared dimension table. A single ComboBoxItem under key 30400 handles persistence, and
 * saveSelection and restoreSelection buffer the index while the panel is disabled.
 */
package app.container;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

import app.drarerio.ComboBoxItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.units.MassUnit;
import app.units.Refreshable;
import app.units.UnitField;
import app.data.ByteReader;
import app.data.ByteWriter;

public final class RailCarPanel implements ActionListener, Persistable, Refreshable {
   private static SimpleItem std40Label  = SimpleItem.add("40' Standard Box Car",
    "List member in a combo list for US standard rail car description"),
   highCube40Label = SimpleItem.add("40' High Cube Box Car",
    "List member in a combo list for US standard rail car description"),
   std50Label  = SimpleItem.add("50' Standard Box Car",
    "List member in a combo list for US standard rail car description"),
   highCube50Label = SimpleItem.add("50' High Cube Box Car",
    "List member in a combo list for US standard rail car description"),
   std60Label  = SimpleItem.add("60' Standard Box Car",
    "List member in a combo list for US standard rail car description"),
   highCube60Label = SimpleItem.add("60' High Cube Box Car",
    "List member in a combo list for US standard rail car description"),
   std86Label  = SimpleItem.add("86' High Cube Box Car",
    "List member in a combo list for US standard rail car description");

   /**
    * none-selected comes first, so combo index n matches table row n-1. There are seven car types
    * in each unit system.
    */
   private static final SimpleItem usRailLabels[] = {PalletLabels.noneSelectedLabel, std40Label,
    highCube40Label, std50Label, 
    highCube50Label, std60Label, highCube60Label, std86Label};
    /**
     * Text snapshot of the US labels, rebuilt by refreshLabels.
     */
    private String usRailNames[] = SimpleItem.textsOf(usRailLabels);
   
   private static SimpleItem metricStd122Label = SimpleItem.add("12.2m Standard Box Car",
   "List member in a combo list for metric rail car description"),
   metricHighCube122Label = SimpleItem.add("12.2m High Cube Box Car", 
    "List member in a combo list for metric rail car description"),
   metricStd152Label = SimpleItem.add("15.2m Standard Box Car", 
    "List member in a combo list for metric rail car description"),
   metricHighCube152Label = SimpleItem.add("15.2m High Cube Box Car",
    "List member in a combo list for metric rail car description"),
   metricStd183Label = SimpleItem.add("18.3m Standard Box Car", 
    "List member in a combo list for metric rail car description"),
   metricHighCube183Label = SimpleItem.add("18.3m High Cube Box Car", 
    "List member in a combo list for metric rail car description"),
   metricHighCube262Label = SimpleItem.add("26.2m High Cube Box Car", 
    "List member in a combo list for metric rail car description");

   private static final SimpleItem metricRailLabels[] = {PalletLabels.noneSelectedLabel, 
      metricStd122Label, metricHighCube122Label, metricStd152Label, metricHighCube152Label,
      metricStd183Label, metricHighCube183Label, metricHighCube262Label};
    private String metricRailNames[] = SimpleItem.textsOf(metricRailLabels);
   
    /* Length, width and height of each rail car type. */
    private static final double railCarCapacities[]={
    489, 110, 129, 489, 110, 153, 609, 110, 129,  
    609, 110, 153, 729, 110, 129, 729, 110, 153, 1038, 110, 153};
   
    /**
     * Starts with the SimpleItem objects; refresh in the constructor replaces them with the text
     * list for the current units.
     */
    public JComboBox railCarCombo  = new JComboBox(usRailLabels);
    /**
     * Buffer filled by saveSelection and used by restoreSelection and writeState.
     */
    private int selectedIndex = 0;
    /**
     * Uses key 30400, the same key writeState writes.
     */
    private ComboBoxItem railCarControl = new ComboBoxItem(30400, railCarCombo);
    private LoadLimitModel owner;
    
    public RailCarPanel(LoadLimitModel whichOwner) {
        owner = whichOwner;  
        // Unlike the ocean panel, the listener is attached before refresh fills the combo.
        railCarCombo.addActionListener(this);
        refresh();
        // Runs after refresh so it sees the loaded list.
        railCarControl.writeWithFlag(true, this);
        }
   
   public final void refreshLabels(){
      // Both text arrays are rebuilt before refresh so a unit switch after a language change shows
      // new text.
      usRailNames = SimpleItem.textsOf(usRailLabels);
      metricRailNames = SimpleItem.textsOf(metricRailLabels);
      refresh();
      }

    /* Returns the config string to load (e.g. "Rail Car" (0) and "40' Standard Box Car" (1)
     * for a selected combo box item. */
   
    public final String[] getSelection(){
      // Stays null when index 0 (none) is selected.
      String selection[] = null;
      if (railCarCombo.getSelectedIndex() > 0){
         selection = new String[2];
         selection[0] = railCarLabel.getDisplayText();
         selection[1] = (String)railCarCombo.getSelectedItem();
         }
      return selection;
      }
   
    /* Refreshes the combo lists based on Metric - US standard */

   @Override
   public final void refresh(){
    /* reload combos based on units */
      String active[] = usRailNames;
      // Metric shows the metric list; any other setting shows the US list.
      if (UnitField.isMetric()) active = metricRailNames;

        UiWidgets.setComboItems(active, railCarCombo);
    }

        /* Returns true if the user has made a combo box selection. */
        
    public final boolean hasSelection() {
        if (railCarCombo.getSelectedIndex()>0) return true;
        return false;
        }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();                
        if (source==railCarCombo) {
            // Subtracting one maps to a table row; none-selected gives -1.
            int index = railCarCombo.getSelectedIndex()-1;
            // Only a real choice is reported; the calls below still run with -1.
            if (index >= 0) owner.onComboChanged(railCarCombo);
            
            /* remove current transport cell if it exists and reset its color */
            owner.clearPendingLoad();
            owner.setDefaultText(index, shortRailCarLabel.getDisplayText());
            // The whole dimension table is passed with the index, three values per car.
            owner.setBounds(index, railCarCapacities);
            // Every car type reports the same capacity of 200000.
            owner.updateDisplay(index, (String)railCarCombo.getSelectedItem(), 
            200000, false);
            }
        }
    
    /** Sets the gross weight limit parameter of a loadable to a typical fully-
     * loaded weight. */
    
    public static void setCapacity(MassUnit units){
       // Does not depend on the selection and uses the same 200000 as actionPerformed.
       units.setValue(200000);
       }
    
    public final void writeState(ByteWriter out){
        // Writes the buffered index, so saveSelection must run first for the current choice to be
        // saved.
        SaveFile.writeInts(30400, selectedIndex, out);
        }
    
    @Override
    public final void read(SaveFile value){
           // Loading, resetting and change checks all delegate to the single railCarControl.
           railCarControl.write(value);
           }
    
    @Override
    public final void reset(){
          railCarControl.save();
          }

    @Override
    public final boolean hasChanged () {
          return railCarControl.isChanged();
          }

    public final boolean readValue(int code, ByteReader in){
            // owner.suppressed is held true only while the value is read.
            owner.suppressed = true;
            boolean result = railCarControl.readByKey(code, in);
            owner.suppressed = false;                 
            return result;
            }
    
        @Override
        public final boolean readAt(int markerIndex, SaveFile file){
            // Same suppression as readValue, around loading by marker index.
            owner.suppressed = true;
            boolean result = railCarControl.loadByKey(markerIndex, file);
            owner.suppressed = false;
            return result;
            }
        
        /* The next two are use to buffer user selections on enabling and disabling 
         * this component. */
        
        public final void saveSelection(){
            selectedIndex = railCarCombo.getSelectedIndex();            
            }      
        
        public final void restoreSelection(){
            // Restores the index into whichever list, US or metric, is shown now.
            railCarCombo.setSelectedIndex(selectedIndex);           
            }
        
    /**
     * Public, and used as selection[0] in getSelection.
     */
    public static SimpleItem railCarLabel = SimpleItem.add("Rail Car", "Text describing a railroad car.");
    /**
     * Passed to owner.setDefaultText as the transport type.
     */
    private static SimpleItem shortRailCarLabel = SimpleItem.add("Rail", "Text reference to railroad cars.");

        
    /** Adds named elements used by this module. */
    
    public static void addOptions(ArrayList list){
        // Appends key and display text in pairs, sixteen pairs in all, with keys kept as they are
        // written.
        list.add("std40");
        list.add(std40Label.getDisplayText());
        list.add("stdHigh40");
        list.add(highCube40Label.getDisplayText());
        list.add("std50");
        list.add(std50Label.getDisplayText());
        list.add("stdHigh50");
        list.add(highCube50Label.getDisplayText());
        list.add("std60");
        list.add(std60Label.getDisplayText());
        list.add("stdHigh60");
        list.add(highCube60Label.getDisplayText());
        list.add("std86");
        list.add(std86Label.getDisplayText());
        
        list.add("std12m");
        list.add(metricStd122Label.getDisplayText());
        list.add("stdHigh12m");
        list.add(metricHighCube122Label.getDisplayText());
        list.add("std15m");
        list.add(metricStd152Label.getDisplayText());
        list.add("stdHigh15m");
        list.add(metricHighCube152Label.getDisplayText());
        list.add("std18m");
        list.add(metricStd183Label.getDisplayText());
        list.add("stdHigh18m");
        list.add(metricHighCube183Label.getDisplayText());
        list.add("stdHigh26m");
        list.add(metricHighCube262Label.getDisplayText());
        
        list.add("railCar");
        list.add(railCarLabel.getDisplayText());
        list.add("shortRailCar");
        list.add(shortRailCarLabel.getDisplayText());
        }
    
    } // end of RailCarPanel class

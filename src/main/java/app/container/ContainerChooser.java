package app.container;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.drarerio.ComboBoxItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.units.MassUnit;
import app.units.Refreshable;
import app.units.UnitField;

/**
 * Combo box for choosing an air cargo container size.
 *
 * <p>The sizes are listed in imperial or metric dimensions, depending on the
 * active unit system. A changed selection is forwarded to the owning
 * {@link LoadLimitModel}.</p>
 */
public final class ContainerChooser implements ActionListener, Persistable, Refreshable {

    /** Imperial (inch) labels for the pre-defined container sizes. */
    private static String[] imperialNames = { PalletLabels.noneSelectedLabel.getDisplayText(),
    	"238.5''x96''x96''",
    	"125''x96''x96''",
    	"125''x96''x118''",
    	"125''x96''x64''",
    	"125''x88''x64''",
    	"125''x60.4''x64''"
	};

    /** Metric labels for the pre-defined container sizes (sizes start at position 1). */
    private static String[] metricNames = { PalletLabels.noneSelectedLabel.getDisplayText(),
    	"6058x2438x2438",
    	"3175x2438x2438",
    	"3175x2438x2997",
    	"3175x2438x1626",
    	"3175x2235x1626",
    	"3175x1534x1626"};

    /** Price of each container size, in the order of the sizes after the "none" entry. */
    private static double[] prices = {30000,15000,15000,11000,10000,7000};

    /**
     * Dimensions of each pre-defined container size, three values per size.
     * Index 0 corresponds to the first real size entry (not the "none" option).
     */
    private static final double[] dimensionsMm = {
        	238.5, 96, 96,
        	125, 96, 96,
        	125, 96, 118,
        	125, 96, 64,
        	125, 88, 64,
        	125, 60.4, 64
        	};

    /** Title of the air cargo container selector. */
    public static SimpleItem airCargoTitle = SimpleItem.add("Air Cargo", 
    		"Title for box that selects dimensions of air shipping container.");
    
    /** Short phrase passed to the owner's mode label. */
    private static SimpleItem airLabel = SimpleItem.add("Air",
    		"Key phrase to indicate that shipping is being done via air transportation.");

	/** Localized copies of the imperial and metric labels. */
	private String[] imperialItems = MixedLoadPanel.localizeLabels(imperialNames);
	private String[] metricItems = MixedLoadPanel.localizeLabels(metricNames);

	/**
	 * combo box listing the container sizes
	 */
	public JComboBox sizeCombo = new JComboBox(metricItems);
    /**saved selection index of the size combo box  */
    private int savedIndex = 0;

    private ComboBoxItem sizeBinding = new ComboBoxItem(29900, sizeCombo);
	
	/** Back-reference to the parent model used for result propagation. */
	private LoadLimitModel owner;
	

    /**
     * Constructs a new ContainerChooser.
     *
     * @param owner      the parent LoadLimitModel
     */
    public ContainerChooser(LoadLimitModel owner) {
        this.owner = owner;
        refresh();
        sizeCombo.addActionListener(this);
        sizeBinding.writeWithFlag(true,this);
    }

    public final boolean hasSelection() {
    	if (sizeCombo.getSelectedIndex()>0) return true;
    	return false;
    }
    
    /**
     * Reloads the localized label arrays and refreshes the combo box.
     */
    public final void resetItems() {
    	imperialItems = MixedLoadPanel.localizeLabels(imperialNames);
    	metricItems = MixedLoadPanel.localizeLabels(metricNames);
    	refresh();
    }
	   
	@Override
	public final void refresh() {
        String[] sizes;
        sizes = (UnitField.isMetric())?metricItems:imperialItems;
        UiWidgets.setComboItems(sizes, sizeCombo);
	}
	
    /**
     * returns true if user has chosen a container from the available options.
     */
    public final boolean hasChoice() {
    	if (sizeCombo.getSelectedIndex()>0) return true;
    	return false;
    }
    
    /**
     * Forwards a changed size selection to the owner.
     *
     * @param event the ActionEvent fired by the combo-box
     */

    @Override
	   public final void actionPerformed(ActionEvent event) {
	     if (event.getSource() == sizeCombo) {
	    	 double price=0;
	    	 boolean isAssigned = false;

	         int index = sizeCombo.getSelectedIndex() - 1;
		     if (index >= 0) {
	                price = prices[index];
	                owner.onComboChanged(sizeCombo);
	                isAssigned=true;
	      	 }
	      	owner.clearPendingLoad();
	      	owner.setDefaultText(index, airLabel.getDisplayText());
	      	owner.setBounds(index, dimensionsMm);
	      	owner.updateDisplay(index, (String)sizeCombo.getSelectedItem(), price, isAssigned);
	     }
	   }
    
    /**
     * Sets the price of the selected container size on the given mass unit.
     */
    public final void applyPrice(MassUnit massUnit1) {
        int index = sizeCombo.getSelectedIndex() - 1;
  	    massUnit1.setValue(prices[index]);    	
    }
    
    /**
     * Returns the currently selected container descriptor.
     *
     * <p>The first element is the title ({@link #airCargoTitle}); the second
     * is the size label. Returns {@code null} if no size has been chosen.</p>
     *
     * @return two-element String array, or {@code null}
     */
    public final String[] getSelection() {
        String[] selection = null;
        if (sizeCombo.getSelectedIndex() > 0) {
            selection = new String[2];
            selection[0] = airCargoTitle.getDisplayText();
            selection[1] = (String) sizeCombo.getSelectedItem();
        }
        return selection;
    }

    /**
     * Writes the saved size selection to a ByteWriter.
     *
     * @param f destination
     */
    public final void writeTo(ByteWriter f) {
      SaveFile.writeInts(29900, savedIndex, f);
    }
    
    @Override
    public final void read(SaveFile f) {
    	sizeBinding.write(f);
    }

 	@Override
 	public final void reset() {
	   sizeBinding.save();
 	}

 	@Override
 	public final boolean hasChanged() {
 		return sizeBinding.isChanged();
 	}

 	@Override
 	public final boolean readAt(int handle, SaveFile s) {
 		owner.syncEnabled = false;
		boolean result = sizeBinding.loadByKey(handle,s);
 		owner.syncEnabled = true;
 		return result;
 	}

 	public final boolean checkItemByHandle(int handle, ByteReader s) {
 		owner.syncEnabled = false;
		boolean result = sizeBinding.readByKey(handle,s);
 		owner.syncEnabled = true;
		return result;
	}

    /**
     * Save current selection temporarily
     */
    public final void saveSelection() {
    	savedIndex = sizeCombo.getSelectedIndex();
    }
    
    
    /**
     * Restore selection to previous save
     */
    public final void restoreSelection() {
    	sizeCombo.setSelectedIndex(savedIndex);
    }
    
	/**
	 * Adds the identifying keys and their display texts to a list.
	 * @param outkeys list that receives key/text pairs
	 */
	public static void addIdentifiers(ArrayList outkeys) {
		   outkeys.add("airId");
		   outkeys.add(airCargoTitle.getDisplayText());
		   outkeys.add("shortAirId");
		   outkeys.add(airLabel.getDisplayText());
	}
	
}

package app.container;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.data.Pallet;
import app.data.UnitLoadPanel;
import app.quanenor.StringerPanel;
import app.drarerio.CheckBoxItem;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import ui.BoxFactory;
import app.units.LengthUnit;

/**
 * A manager for the collection of labels that display the dimensions
 * of the chosen container.
 */
final class DimensionLabels
{
	/**Title label*/
	private JLabel nameLabel;

	/**Label to show the length*/
	private JLabel lengthLabel;

		/**Length*/
		double length;

	/**Label to show the width*/
	private JLabel widthLabel;
	
		/**Width*/
		double width;

	/**Label to show the height*/
	private JLabel heightLabel;
	
		/**Height*/
		double height;

	private SimpleItem title;

	JCheckBox specialDoorBox;

		/** width used when the special door box is checked */
		double specialWidth;

		/**
		 * remembered standard width of container
		 */
		double standardWidth;

	final MixedLoadPanel owner;
	
    DimensionLabels(MixedLoadPanel parent, SimpleItem title,
        	double length, double width, double height) {
		lengthLabel = new JLabel("");
		widthLabel = new JLabel("");
		heightLabel = new JLabel("");
        specialDoorBox = CheckBoxItem.createLabeledCheckBox("Special doors allow extra width.");
        specialWidth = 0;
        standardWidth = 0;
        this.owner = parent;
         this.title = title;
        nameLabel = new JLabel(title.getDisplayText(), JLabel.CENTER);
        nameLabel.setFont(ScaledFont.createFont("Serif",ScaledFont.STYLE_PLAIN,16));
    	
    	specialDoorBox.setBackground(UnitLoadPanel.BACKGROUND);

        this.length = length;
        this.width = width;
        standardWidth = width;
        this.height = height;
        updateLabels();
	}
    
    /**
     * switches the width between the special and the standard value
     */
    final void onSpecialToggled() {
    	if (specialDoorBox.isSelected()) {
    		width = specialWidth;
    	}
    	else {
    		width = standardWidth;
    	}
    	updateLabels();
    }
    
	
	final void updateLabels() {
		lengthLabel.setText(PalletLabels.lengthLabel.getDisplayText() + ": " +
			LengthUnit.formatRange(0, 3, length));
		widthLabel.setText(PalletLabels.widthLabel.getDisplayText() + ": " + 
			LengthUnit.formatRange(0, 3, width));
		heightLabel.setText(StringerPanel.heightText.getDisplayText() + ": " + 
			LengthUnit.formatRange(0, 3, height));
		nameLabel.setText(title.getDisplayText());
	}
		
	final void setDimensions(Pallet pallet) {

		length = pallet.baseWidth;
		width = pallet.baseDepth;
		standardWidth = width;
		height = pallet.baseHeight;
		updateLabels();
			
	}
	
	/**
	 * Shows the special door width when the loaded stacks reach past the standard width but stay within it.
	 */
	final boolean checkBelowMaximum(MixedLoadPanel panel, double[] stackBounds) {
		boolean special = 0 < specialWidth && standardWidth < stackBounds[1] && stackBounds[1] <= specialWidth;
		if (special) {
			specialDoorBox.setSelected(true);
			onSpecialToggled();
		}
		return special;
	}

	final void setDimensions(double length, double width, double height) {
		this.length = length;
		this.width = width;
		standardWidth = width;
		this.height = height;
		updateLabels();
	}

	final void layoutInto(JPanel stack) {
		stack.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, this.nameLabel));
		stack.add(new JLabel("")); //spacer
		stack.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, this.lengthLabel));
		stack.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, this.widthLabel));
		stack.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, this.heightLabel));
		if (0 < specialWidth)
			stack.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, this.specialDoorBox));
		// add glue to the bottom of the layout to push the components up
		stack.add(Box.createVerticalGlue());
	}
		
}

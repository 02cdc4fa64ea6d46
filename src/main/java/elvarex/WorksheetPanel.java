/*
 * Builds a white, bordered form with seventeen numeric input rows, one per EnvironmentLabels
 * worksheet label, followed by a preset chooser and two buttons, and reports results to an
 * ElvarexPanel3 listener. Choosing a preset writes a fixed value set into the rows. The apply
 * button validates the rows in order and, only when all pass, hands the product of their values to
 * listener.applyRating; the ignore button calls listener.clearWorksheetRating. setInputs,
 * getInputs and computeProduct let other code move text in and out and get the product without the
 * button.
 */
package elvarex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.pallet2.ElvarexPanel3;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import ui.BoxFactory;
import ui.Theme;

public final class WorksheetPanel extends JPanel implements ActionListener {
    private static SimpleItem headerLabel = SimpleItem.add
        ("Worksheet Inputs", "Header for Environmental Worksheet inputs.");
    private static SimpleItem instructionLabel = SimpleItem.add
        ("Set sample worksheet inputs that generate the rating level selected on right.",
         "Instructions for seeing a sample set of values.");
    private static SimpleItem ignoreLabel = SimpleItem.add
        ("Ignore worksheet and use default warehouse environment rating.",
         "Instructions for exiting using worksheet.");
    private static SimpleItem useRatingLabel = SimpleItem.add
        ("Use rating based on warehouse worksheet values displayed above.",
         "Button label to verifies of worksheet values.");
    
    /**
     * Scaled limit applied as the preset combo's maximum size.
     */
    private static ScaledSize comboSize = new ScaledSize(160, 18);
    /**
     * The constructor replaces this button with a new one, and only that replacement is added to
     * the panel and given the listener.
     */
    private JButton applyButton = new JButton(useRatingLabel.getDisplayText());
    private JComboBox presetCombo = null;
    private JButton ignoreButton = new JButton(ignoreLabel.getDisplayText());
    /**
     * Each preset holds 17 values in inputRows order; combo index 1 selects presetTwoValues, index
     * 2 selects defaultValues, and index 3 selects presetThreeValues.
     */
    private static final int[] presetThreeValues =
        new int[]{25, 50, 2, 0, 1, 0, 2, 0, 5, 0, 10, 15, 5, 2, 50, 10, 0};
    private static final int[] defaultValues =
        new int[]{20, 50, 3, 4, 3, 2, 3, 2, 8, 4, 15, 25, 20, 15, 50, 18, 5};
    private static final int[] presetTwoValues =
        new int[]{35, 56, 5, 5, 4, 3, 4, 4, 11, 6, 18, 27, 24, 17, 55, 20, 8};
    /**
     * Row order sets the index used by the preset arrays, setInputs and getInputs; rows are built
     * with three or four constructor arguments as listed.
     */
    private NumericInputPanel[] inputRows =
        {new NumericInputPanel
         (this, EnvironmentLabels.trucksNoSideShifters.getDisplayText(), 400),
         new NumericInputPanel(this, 
                               EnvironmentLabels.clampPalletsLabel.getDisplayText(), 2000),
         new NumericInputPanel(this, 
                               EnvironmentLabels.handJackLabel.getDisplayText(), 2000),
         new NumericInputPanel(this, 
                               EnvironmentLabels.rollerConveyorLabel.getDisplayText(), 1000),
         new NumericInputPanel(this, 
                               EnvironmentLabels.orderlyWarehouseLabel.getDisplayText(), 10, 100),
         new NumericInputPanel(this, 
                               EnvironmentLabels.housekeepingLabel.getDisplayText(), 10, 100),
         new NumericInputPanel(this,
                               EnvironmentLabels.dockLabel.getDisplayText(), 10, 100), 
         new NumericInputPanel(this, 
                               EnvironmentLabels.deckHeightLabel.getDisplayText(), 10, 100), 
         new NumericInputPanel(this, 
                               EnvironmentLabels.tinesLevelLabel.getDisplayText(), 2000), 
         new NumericInputPanel(this, 
                               EnvironmentLabels.speedLabel.getDisplayText(), 2000),
         new NumericInputPanel(this, 
                               EnvironmentLabels.slueLabel.getDisplayText(), 1000), 
         new NumericInputPanel(this, 
                               EnvironmentLabels.pushedLabel.getDisplayText(), 400), 
         new NumericInputPanel(this, 
                               EnvironmentLabels.handledByHandLabel.getDisplayText(), 2000),
         new NumericInputPanel(this,
                               EnvironmentLabels.misusedLabel.getDisplayText(), 2000),
         new NumericInputPanel(this,
                           EnvironmentLabels.outsideStorageLabel.getDisplayText(), 4000), 
         new NumericInputPanel(this,
                           EnvironmentLabels.needRepairLabel.getDisplayText(), 2000), 
         new NumericInputPanel(this, 
                               EnvironmentLabels.inferiorRepairLabel.getDisplayText(), 2000)
        };

    private ElvarexPanel3 listener = null;

    /**
     * Built from text before and after one insert, which per its note names the empty box;
     * addMessages exposes its blank form.
     */
    public static Phrase noDataMessage = Phrase.createJoined
        ("No data provided in the", "box.",
        "Warning that an entry box was lacking data after user visit.\nThe value to insert describes the entry box left empty.");

    private static NameEntry[] rangeParts;
    /**
     * The parts array is assigned to rangeParts inside the call so it stays reachable; per the
     * note, its three inserts are the value type, the entered value and the largest valid value.
     */
    static Phrase valueTooLargeMessage = Phrase.createFromParts
        (rangeParts = new NameEntry[]{
            new NameEntry(0, "The value"),
            new NameEntry(1, 1, "for input"),
            new NameEntry(1, 1, "must not exceed"),
            new NameEntry(1, 0, null)},
                         "Used to warn user that a value entered is too large.\n"
                         + "The first insert describes the type of the value entered.\n"
                         + "The second insert shows the value entered.\n"
                         + "The third insert is the largest valid input value.");

    /**
     * Provide a window for entering values for analyzing a warehouse environment
     */
    public WorksheetPanel(ElvarexPanel3 listener) {
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLineBorder(Color.black));
        this.listener = listener;
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JLabel label0 = null;
        add(Box.createVerticalGlue());
        // The title joins the rating scale text and the worksheet basis text with a space and uses
        // a bold serif font of size 26.
        label0 = new JLabel
            (ElvarexPanel3.envRatingScaleText.getDisplayText() + " " + ElvarexPanel3.worksheetBasisText.getDisplayText());
        label0.setFont(ScaledFont.createFont
            ("Serif", ScaledFont.STYLE_BOLD, 26));
        add(BoxFactory.wrapCentered(label0));
        add(Box.createVerticalGlue());
        label0 = new JLabel(headerLabel.getDisplayText());
        label0.setFont(Theme.plainFont14.getFont());
        add(BoxFactory.wrapCentered(label0));
        add(Box.createVerticalGlue());
        int index;
        // Rows are added in array order, so the order on screen matches the value indices.
        for (index = 0; index < inputRows.length; index++) {
            add(inputRows[index]);
        }
        add(Box.createVerticalGlue());
        Box row;
        row = Box.createHorizontalBox();
        row.add(new JLabel(instructionLabel.getDisplayText() + "  "));
        // Index 0 is the none-selected entry, which actionPerformed ignores; the other three
        // entries map to the preset arrays.
        String[] listItems = new String[]
            {PalletLabels.noneSelectedLabel.getDisplayText(),
             ElvarexPanel3.poorText.getDisplayText(),
             ElvarexPanel3.averageText.getDisplayText(),
             ElvarexPanel3.superiorText.getDisplayText()};
        presetCombo = new JComboBox(listItems);
        presetCombo.setMaximumSize(comboSize.getSize());
        presetCombo.addActionListener(this);
        row.add(presetCombo);
        add(BoxFactory.wrapCentered(row));
        add(Box.createVerticalGlue());
        applyButton = new JButton(useRatingLabel.getDisplayText());
        applyButton.addActionListener(this);
        applyButton.setFont(Theme.boldFont16.getFont());
        add(BoxFactory.wrapCentered(applyButton));
        add(Box.createVerticalGlue());
        ignoreButton.addActionListener(this);
        add(BoxFactory.wrapCentered(ignoreButton));
        add(Box.createVerticalGlue());
    }
    
    /**
     * Set the text of each input row.
     * Little error checking is done
     */
    public final void setInputs(String[] choices) {
        NumericInputPanel row;
        String choice;
        // Writes choices[i] into row i; a shorter array leaves later rows unchanged, and an array
        // longer than inputRows throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < choices.length; ++i) {
            row = inputRows[i];
            choice = choices[i];
            row.field.setText(choice);
        }
    }

    /**
     * Constructs an array of strings with one string
     * for each entry into a numeric panel.
     * The number of strings returned is inputRows.length
     */
    public final String[] getInputs() {
        // Returns the raw field text without validation, so callers must parse and check it
        // themselves.
        String[] choices = new String[inputRows.length];
        NumericInputPanel row;
        int index = 0;
        while (index < inputRows.length) {
            row = inputRows[index];
            choices[index] = row.field.getText();
            index++;
        }
        return choices;
    }
    
    /**
     * Calculate the worksheet product if valid values are available.
     * @param v gets one entry, set to true when an input is not valid.
     * @return 1.0 if current values are not valid,
     * computed product otherwise
     */
    public final double computeProduct
        (boolean[] v) {
        NumericInputPanel row;
        double product = 1.0;
        boolean good = true;
        int i = 0;
        // Validates with false and stops at the first invalid row, so rows after it are not
        // checked.
        while (good && i < inputRows.length) {
            row = inputRows[i];
            good = row.validate(false);
            i++;
        }
        // v must have at least one element; its flag is the only way to tell an invalid result
        // from a real product of 1.0.
        v[0] = !good;
        if (good) {
            for (i = 0; i < inputRows.length; ++i) {
                // Any zero value makes the product zero; values of 2, 5 and 0.5 with every other
                // row at 1 give 5.0.
                product *= inputRows[i].value;
            }
        }
        return product;
    }
        
    /**
     * Complete an action event
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Dispatches on the component that fired the event, compared by reference.
        Object source = e.getSource();
        double product;
        int ruleIndex;
        NumericInputPanel row;
        if (source == applyButton) {
            // examine the entered content
            boolean good = true;
            int i = 0;
            // Uses the same early-stopping validation as computeProduct but passes true.
            while (good && i < inputRows.length) {
                row = inputRows[i];
                good = row.validate(true);
                i++;
            }
            if (good) {
                product = 1.0;
                for (i = 0; i < inputRows.length; ++i) {
                    product *= inputRows[i].value;
                }
                // The listener is not called when any row fails validation.
                this.listener.applyRating(product);
            }
        }
        else if (source == presetCombo) {
            ruleIndex = presetCombo.getSelectedIndex();
            // Index 0, the none-selected entry, leaves the fields unchanged.
            if (0 < ruleIndex) {
                int[] values = defaultValues;
                int index;
                if (ruleIndex == 1) {
                    values = presetTwoValues;
                }
                else {
                    if (ruleIndex == 3) {
                        values = presetThreeValues;
                    }
                }
                for (index = 0; index < inputRows.length; ++index) {
                    row = inputRows[index];
                    // Each value is written with a leading space, such as " 35" for the first row
                    // under combo index 1.
                    String fieldText = " " + values[index];
                    row.field.setText(fieldText);
                }
            }
        }
        else if (source == ignoreButton) {
            // Runs whatever the fields contain; nothing is validated.
            this.listener.clearWorksheetRating();
        }
    }

    /** Add the blank form of the missing data message to a list.
     */
    public static void addMessages(ArrayList v) {
        // Appends the blank form of the no-data message to the caller's list, which must not be
        // null.
        v.add(noDataMessage.formatBlank());
    }
}

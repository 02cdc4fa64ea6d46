/*
 * Builds and shows a window where the user enters a country code, identification code, treatment
 * code and stamp name, and picks one stencil location. It then writes these values as a three-line
 * text file, named after the stamp, in the application home directory. The constructor assembles
 * and displays the window itself, so creating an instance is what opens it. Key releases shorten
 * the code fields to their limits and recheck that every field has text, which enables the Use
 * Values button; pressing that button writes the file, closes the window and can pass the file to
 * a StencilPanel. Static helpers map a location string to index arrays and list option keys with
 * their display texts.
 */
package app.faces;

import ui.CompanyInfoDialog;
import ui.Theme;
import app.drarerio.CheckBoxItem;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.pallet3.PalletPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Dialog for gathering input from user for use as a text
// field on heat treat label on pallet

public final class HeatTreatLabelPanel
				   extends JPanel
				implements ActionListener, KeyListener {

	/**
	 * Location option texts, also listed by addOptionNames; the second argument describes where
	 * each text appears.
	 */
	private static SimpleItem LEFT_SIDE_TEXT =
							SimpleItem.add("on left side", "Check box label that helps decide where to place a pallet stencil.");
	private static SimpleItem RIGHT_SIDE_TEXT =
							SimpleItem.add("on right side", "Check box label that helps decide where to place a pallet stencil.");
	private static SimpleItem BOTH_ENDS_TEXT =
							SimpleItem.add("on both ends", "Check box label that helps decide where to place a pallet stencil.");
	private static SimpleItem CENTER_TEXT =
							SimpleItem.add("in center", "Check box label that helps decide where to place a pallet stencil.");
	private JCheckBox leftSideCheck =
							CheckBoxItem.createLabeledCheckBox(LEFT_SIDE_TEXT.getDisplayText());
	private JCheckBox rightSideCheck =
							CheckBoxItem.createLabeledCheckBox(RIGHT_SIDE_TEXT.getDisplayText());
	private JCheckBox bothEndsCheck =
							CheckBoxItem.createLabeledCheckBox(BOTH_ENDS_TEXT.getDisplayText());
	private JCheckBox centerCheck =
							CheckBoxItem.createLabeledCheckBox(CENTER_TEXT.getDisplayText());
	/**
	 * Order matches locationOptionKeys: writeLabelFile uses the index of the selected box to pick
	 * the option text it writes.
	 */
	private JCheckBox [] locationChecks =
							{ leftSideCheck, rightSideCheck, bothEndsCheck, centerCheck };
	private static SimpleItem[] locationOptionKeys = { PalletLabels.leftStencil, PalletLabels.rightStencil, PalletLabels.endsStencil, PalletLabels.centerStencil };

	/**
	 * Column widths 2, 6 and 2 match the limits keyReleased enforces; the stamp name has no length
	 * limit.
	 */
	private JTextField countryCodeField = new JTextField(2);
	private JTextField identificationCodeField = new JTextField(6);
	private JTextField treatmentCodeField = new JTextField(2);
	private JTextField stampNameField = new JTextField(20);
	/**
	 * Parallel to entryLabelTexts: the constructor pairs each label with the field at the same
	 * index.
	 */
	private JTextField [] entryFields =
							{ countryCodeField, identificationCodeField, treatmentCodeField, stampNameField };
	private static SimpleItem countryCodeText =
							SimpleItem.add(" Two Character Country Code", "Label for area to enter part of heat treatment definition.");
	private static SimpleItem identificationCodeText =
							SimpleItem.add("  Identification Code", "Label for area to enter part of heat treatment definition.");
	private static SimpleItem treatmentCodeText =
							SimpleItem.add(" Two Character Treatment Code (HT, MB etc.)", "Label for area to enter part of heat treatment definition.");
	private static SimpleItem stampNameText =
							SimpleItem.add(" Stamp Name", "Label for the area where user can pick an identifying name for a heat treatment.");
	private SimpleItem[] entryLabelTexts =
							{ countryCodeText, identificationCodeText, treatmentCodeText, stampNameText };
	private static SimpleItem useValuesText =
							SimpleItem.add("Use Values", "Label for button that creates heat treatment label from specified values.");
	private JButton useValuesButton =
							new JButton(useValuesText.getDisplayText());
	private JButton cancelButton =
							new JButton(CompanyInfoDialog.cancelLabel.getDisplayText());

	/**
	 * When notifyOnSave is true, a successfully written file is passed to saveListener after the
	 * window closes.
	 */
	private boolean notifyOnSave = false;
	private StencilPanel saveListener = null;

	private static SimpleItem dialogTitleText =
							SimpleItem.add("Set Text For Treatment Label", "Title for pop-up that allows definition of a heat treatment label.");
	private JFrame dialog = new JFrame
							(dialogTitleText.getDisplayText() + ".");

	public HeatTreatLabelPanel
						(PalletPanel palletPanel,
						boolean notifyOnSave,
						StencilPanel saveListener) {
		// The treatment code starts as the pallet panel's selected label, and the center location
		// starts selected.
		treatmentCodeField.setText(palletPanel.selectedLabel());
		centerCheck.setSelected(true);

		this.notifyOnSave = notifyOnSave;
		this.saveListener = saveListener;

		setLayout(new BorderLayout());

		JPanel locationPanel = new JPanel(new BorderLayout());
		// locationGroupTitleText is declared near the end of the class, but as a static field it
		// is set when the class loads, before any constructor runs.
		locationPanel.add(new JLabel(" "
				+ locationGroupTitleText.getDisplayText() + ": "),
								BorderLayout.NORTH);

		JPanel checksPanel = new JPanel(new GridLayout(2, 2));
		// The ButtonGroup lets only one location box be selected at a time, so the checkboxes act
		// as radio buttons.
		ButtonGroup checkGroup = new ButtonGroup();
		for (int iLoc = 0; iLoc < locationChecks.length; iLoc++) {
			checkGroup.add(locationChecks[iLoc]);
			checksPanel.add(locationChecks[iLoc]);
		}
		locationPanel.add(checksPanel, BorderLayout.CENTER);
		add(locationPanel, BorderLayout.NORTH);
		
		JPanel entriesPanel =
								new JPanel(new GridLayout(entryLabelTexts.length, 2));
		for (int iField = 0; iField < entryLabelTexts.length; iField++) {
			String label =
								"  " + entryLabelTexts[iField].getDisplayText();
			String labelText = label + ":";
			entriesPanel.add(new JLabel(labelText));
			entriesPanel.add(entryFields[iField]);
			// Enter in a field reaches actionPerformed and a key release reaches keyReleased; both
			// recheck the Use Values button.
			entryFields[iField].addActionListener(this);
			entryFields[iField].addKeyListener(this);
		}
		add(entriesPanel, BorderLayout.CENTER);

		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(cancelButton);
		cancelButton.addActionListener(this);
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(useValuesButton);
		useValuesButton.addActionListener(this);
		// Starts disabled even when the treatment code is prefilled; it is enabled only after a
		// key release or Enter finds all four fields non-empty.
		useValuesButton.setEnabled(false);
		buttonBox.add(Box.createHorizontalGlue());
		add(buttonBox, BorderLayout.SOUTH);

		dialog.setDefaultCloseOperation
							(JFrame.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.setAlwaysOnTop(true);
		
	}

	/**
	 * Text is checked untrimmed, so a field holding only spaces counts as filled.
	 */
	private void updateUseValuesEnabled() {
		boolean allFilled = true;
		for (int iField = 0; iField < entryFields.length; iField++)	
			allFilled &= (entryFields[iField].getText().length() > 0);
		
		useValuesButton.setEnabled(allFilled);
	}

	public final void actionPerformed(ActionEvent event) {
		Object activator = event.getSource();
		// Any source other than the two buttons is an entry field where Enter was pressed.
		if (activator == cancelButton)
			dialog.dispose();
		else if (activator == useValuesButton) {
			// The file is written before the window is disposed; the listener is told only when
			// notifyOnSave is set and writing succeeded.
			File saved = writeLabelFile();
			dialog.dispose();
			if (notifyOnSave && (saved != null))
				saveListener.loadStencilImage(saved);
		}
		else updateUseValuesEnabled();
	}

	private File writeLabelFile() {
		String stampName = stampNameField.getText().trim();
		// Example: stamp name " Pine A " becomes "Pine A.htl" under Theme.appHomeDir; FileWriter
		// replaces any existing file with that name.
		String fileName = Theme.appHomeDir
		  						+ File.separator + stampName + ".htl";
		File labelFile = new File(fileName);
		try {
			BufferedWriter textWrite =
								new BufferedWriter(new FileWriter(labelFile));
			// File layout, for example: first line "US - 123456", second line "HT", third line two
			// spaces and the selected location's option text.
			textWrite.write(countryCodeField.getText().trim() + " - "
						  + identificationCodeField.getText().trim());
			textWrite.newLine();
			textWrite.write(treatmentCodeField.getText().trim());
			textWrite.newLine();
			for (int iCheck = 0; iCheck < locationChecks.length; iCheck++) {
				if (locationChecks[iCheck].isSelected()) {
					String options = "  " +
									locationOptionKeys[iCheck].getDisplayText();
					textWrite.write(options);
					textWrite.newLine();
					// Setting iCheck to the array length ends the loop after the first selected
					// box; if no box is selected, no third line is written.
					iCheck = locationChecks.length;
				}
			}
			textWrite.close();
			}
		catch (IOException noOpen) { labelFile = null; }

		return labelFile;
	}

	/**
	 * Shortens the trimmed text by dropping trailing characters until it fits, then writes it
	 * back; text whose trimmed form is within the limit is left as typed. Each cut removes the
	 * last non-whitespace character and trims again, and setting iChar to the new length makes the
	 * next pass start at the new last character. Example with limit 2: "U S A" becomes "U S"
	 * (length 3, still too long), then "U", which is set.
	 */
	private static void truncateToLength(int length,
								JTextField textField) {
		String value = textField.getText().trim();
		if (length < value.length()) {
			for (int iChar = (value.length() - 1); iChar >= 0; iChar--) {
				if (!Character.isWhitespace(value.charAt(iChar))) {
					value = value.substring(0, iChar).trim();
					if (value.length() <= length) {
						// With iChar at 0, the loop's decrement takes it below zero and ends the
						// scan.
						iChar = 0;
						textField.setText(value);
					}
					else iChar = value.length();
				}
			}
		}
	}

	public final void keyTyped(KeyEvent event) { }
	public final void keyPressed(KeyEvent event) { }
	/**
	 * Handled on release so that the field text already includes the typed key.
	 */
	public final void keyReleased(KeyEvent event) {
		Object focus = event.getSource();
		// Only the three code fields are capped; the stamp name is not.
		if (focus == countryCodeField)
			truncateToLength(2, countryCodeField);
		else if (focus == identificationCodeField)
			truncateToLength(6, identificationCodeField);
		else if (focus == treatmentCodeField)
			truncateToLength(2, treatmentCodeField);

		updateUseValuesEnabled();
	}

	private static SimpleItem locationGroupTitleText =
							SimpleItem.add(" Stringer Location for Stencil ", "Header for checkbox group used to specify location of heat treatment label.");

	/**
	 * Compares the trimmed, lower-cased string with each location option text by exact equality
	 * and takes the first match; null or no match leaves index 3. Since only the input is
	 * lower-cased, an option text containing capitals never matches. The index then maps to check
	 * indexes: 0 to {0}, 1 to {2}, 3 to {1}, and 2 to both {0, 2}. Example: null gives {1}.
	 */
	public static int[] locationIndexesFor(String locationString) {
		int locationIndex = 3;
		if (locationString != null) {
			String trimmedLocation =
								locationString.trim();
			String locKey = trimmedLocation.toLowerCase();

			for (int iIndex = 0; iIndex < locationOptionKeys.length; iIndex++)
				if (locationOptionKeys[iIndex].getDisplayText().equals(locKey)) {
					locationIndex = iIndex;
					iIndex = locationOptionKeys.length;
				}
		}
		int [] checkIndexes;

		if (locationIndex != 2) {
			checkIndexes = new int [1];
			switch (locationIndex) {
				case 0:
				checkIndexes[0] = 0;
				break;
				case 1:
				checkIndexes[0] = 2;
				break;
				case 3:
				checkIndexes[0] = 1;
				break;
			}
		}
		else {
			checkIndexes = new int [2];
			checkIndexes[0] = 0;
			checkIndexes[1] = 2;
		}

		return checkIndexes;
	}

	/**
	 * Appends nine pairs, each a fixed key followed by its display text, so the list grows by
	 * eighteen entries in key-then-text order.
	 */
	public static void addOptionNames(ArrayList<String> addDisplays) {
		addDisplays.add("onLeft");
		addDisplays.add(LEFT_SIDE_TEXT.getDisplayText());
		addDisplays.add("onRight");
		addDisplays.add(RIGHT_SIDE_TEXT.getDisplayText());
		addDisplays.add("onBoth");
		addDisplays.add(BOTH_ENDS_TEXT.getDisplayText());
		addDisplays.add("inCenter");
		addDisplays.add(CENTER_TEXT.getDisplayText());
		addDisplays.add("twoCountry");
		addDisplays.add(countryCodeText.getDisplayText());
		addDisplays.add("idCode");
		addDisplays.add(identificationCodeText.getDisplayText());
		addDisplays.add("twoTreatment");
		addDisplays.add(treatmentCodeText.getDisplayText());
		addDisplays.add("yourName");
		addDisplays.add(stampNameText.getDisplayText());
		addDisplays.add("useValues");
		addDisplays.add(useValuesText.getDisplayText());

	}

}

/*
 * Keeps six text settings (preparer, company name, two address lines, analysis ID, date) plus an
 * accepted flag, and offers them in an editable window. show builds a fresh frame holding an
 * InfoFieldPanel and OK/Cancel buttons. actionPerformed copies the edited text into the settings
 * only on OK, which also sets the flag. The Persistable methods hand the shared allFields array to
 * StateItem helpers, and the constructor publishes the instance through
 * PtkExportPanel.defaultSettings.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.export.PtkExportPanel;
import app.drarerio.BooleanItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.drarerio.StringSetting;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;

public final class CompanyInfoDialog implements ActionListener, Persistable {

	/**
	 * Each label is registered through SimpleItem.add at class load with a default text and a
	 * description; its display text is read again whenever a window or label list is built.
	 */
	private static SimpleItem okLabel = SimpleItem.add("OK", "OK button label.");
	public static SimpleItem cancelLabel = SimpleItem.add("Cancel", "Cancel button label.");
	private static SimpleItem companyInfoTitle = SimpleItem.add("Company Information", "Header for company information.");
	public static SimpleItem preparedByLabel = SimpleItem.add("Prepared By", "Label identifying Best Pallet user in company information.");
	private static SimpleItem companyNameLabel = SimpleItem.add("Company Name", "Label identifying company name in company information.");
	public static SimpleItem companyLabel = SimpleItem.add("Company", "Short label for company name in company information.");

	/**
	 * Each setting is created with its own number and an empty default; readAt hands an index to
	 * StateItem.loadKey over these items.
	 */
	private StringSetting preparedByField = new StringSetting(200, "");
	private StringSetting companyNameField = new StringSetting(300, "");
	private StringSetting addressLine1Field = new StringSetting(400, "");
	private StringSetting addressLine2Field = new StringSetting(500, "");
	private StringSetting analysisIdField = new StringSetting(600, "");
	private StringSetting dateField = new StringSetting(700, "");
	private BooleanItem acceptedFlag = new BooleanItem(800);
	/**
	 * allFields covers every persisted item, the accepted flag included; textFields leaves the
	 * flag out and must keep the same order as fieldTexts and columnWidths, since InfoFieldPanel
	 * pairs the three arrays by index.
	 */
	private StateItem[] allFields = {preparedByField, companyNameField, addressLine1Field, addressLine2Field, analysisIdField, dateField, acceptedFlag};
	private StringSetting[] textFields = {preparedByField, companyNameField, addressLine1Field, addressLine2Field, analysisIdField, dateField};

	// Columns for Prepared By, Company Name, Address Line 1, Address Line 2, Analysis ID, Date fields
	private int[] columnWidths = {40, 40, 40, 40, 25, 25};

	/**
	 * Refilled from the labels' current display text on every show call.
	 */
	private String[] fieldTexts = new String[6];

	/**
	 * A placeholder: show replaces it with a new titled frame each time, and addWindowListener
	 * acts on whichever frame is current when it is called.
	 */
	private JFrame frame = new JFrame();
	private JPanel contentPanel = new JPanel();
	private JButton okButton = new JButton(okLabel.getDisplayText());
	private JButton cancelButton = new JButton(cancelLabel.getDisplayText());

	private static SimpleItem addressLineLabel = SimpleItem.add("Address Line", "Identifies location for address entry in company info box.");
	public static SimpleItem addressPrefix = SimpleItem.add("Address", "Short prefix to address information about a company.");
	public static SimpleItem analysisIdLabel = SimpleItem.add("Analysis ID", "Identifies location for analysis id in company info box.");
	public static SimpleItem dateLabel = SimpleItem.add("Date", "Identifies location for date in company info box.");
	private static SimpleItem reminderLabel = SimpleItem.add("Use File menu to edit these values later in the session", "Reminder that data in company info can be changed later using file menu.");

	/**
	 * Non-null only while a window opened by show awaits OK or Cancel; both buttons clear it.
	 */
	private InfoFieldPanel fieldPanel = null;

	public CompanyInfoDialog() {

		StateItem.writeDefaults(allFields, this);
		PtkExportPanel.defaultSettings = this;
	}

	public final String getPreparedBy() {
		return preparedByField.getValue();
	}

	public final String getCompanyName() {
		return companyNameField.getValue();
	}

	public final String getAddressLine1() {
		return addressLine1Field.getValue();
	}

	public final String getAddressLine2() {
		return addressLine2Field.getValue();
	}

	public final String getAnalysisId() {
		return analysisIdField.getValue();
	}

	public final String getDate() {
		return dateField.getValue();
	}

	public final boolean isAccepted() {
		return acceptedFlag.getValue();
	}

	public final void addWindowListener(WindowListener listener) {
		frame.addWindowListener(listener);
	}

	/**
	 * Each call creates a new frame and an InfoFieldPanel seeded with the current setting values.
	 * The two buttons are reused, so this object is added as their action listener again on every
	 * call. The method returns true in every case.
	 */
	public final boolean show(int windowCenterX, int windowTopY) {

		fieldTexts[0] = preparedByLabel.getDisplayText();
		fieldTexts[1] = companyNameLabel.getDisplayText();
		fieldTexts[2] = addressLineLabel.getDisplayText() + " 1";
		fieldTexts[3] = addressLineLabel.getDisplayText() + " 2";
		fieldTexts[4] = analysisIdLabel.getDisplayText();
		fieldTexts[5] = dateLabel.getDisplayText();

		frame = new JFrame(companyInfoTitle.getDisplayText());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		fieldPanel = new InfoFieldPanel(this, fieldTexts, columnWidths, textFields);
		contentPanel.add(fieldPanel);

		okButton.setMaximumSize(ScaledSize.createSize(60, 20));
		cancelButton.setMaximumSize(ScaledSize.createSize(60, 20));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel buttonRow = new JPanel();
		buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
		buttonRow.add(Box.createHorizontalGlue());
		buttonRow.add(okButton);
		buttonRow.add(Box.createHorizontalGlue());
		buttonRow.add(cancelButton);
		buttonRow.add(Box.createHorizontalGlue());
		contentPanel.add(buttonRow);

		JPanel panel;
		(panel = new JPanel(new BorderLayout())).add(contentPanel, BorderLayout.CENTER);
		panel.add(new JLabel("    " + reminderLabel.getDisplayText() + "."), BorderLayout.SOUTH);

		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
		frame.setAlwaysOnTop(true);
		// For example, windowCenterX 800 and windowTopY 100 place the frame at (250, 50).
		frame.setLocation(windowCenterX / 2 - 150, windowTopY / 2);

		return true;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		Object object;

		// OK writes the field text into the settings and sets the accepted flag only while a panel
		// is open; because fieldPanel is then cleared, a later OK event for the same window only
		// disposes it again. Cancel discards the edits and leaves the flag as it was.
		if ((object = event.getSource()) == okButton) {

			if (fieldPanel != null) {

				fieldPanel.applyValues();
				fieldPanel = null;
				acceptedFlag.setValue(true);
			}

			frame.dispose();

		} else if (object == cancelButton) {

			fieldPanel = null;
			frame.dispose();
		}
	}

	/**
	 * read delegates to StateItem.writeAll with every item, the accepted flag included.
	 */
	@Override
	public final void read(SaveFile saveFile) {
		StateItem.writeAll(allFields, saveFile);
	}

	@Override
	public final void reset() {
		StateItem.saveAll(allFields);
	}

	@Override
	public final boolean hasChanged() {
		return StateItem.anyChanged(allFields);
	}

	@Override
	public final boolean readAt(int index, SaveFile saveFile) {
		return StateItem.loadKey(allFields, index, saveFile);
	}

	/**
	 * Appends alternating key and display-text entries, 18 in all, so readers must take the list
	 * in pairs; the keys are fixed strings, e.g. "editAid" for the reminder text.
	 */
	public static void addLabelPairs(ArrayList collector) {

		collector.add("okLabel");
		collector.add(okLabel.getDisplayText());
		collector.add("cancelLabel");
		collector.add(cancelLabel.getDisplayText());
		collector.add("companyInfo");
		collector.add(companyInfoTitle.getDisplayText());
		collector.add("preparedBy");
		collector.add(preparedByLabel.getDisplayText());
		collector.add("companyName");
		collector.add(companyNameLabel.getDisplayText());
		collector.add("addressLine");
		collector.add(addressLineLabel.getDisplayText());
		collector.add("analysisID");
		collector.add(analysisIdLabel.getDisplayText());
		collector.add("dateText");
		collector.add(dateLabel.getDisplayText());
		collector.add("editAid");
		collector.add(reminderLabel.getDisplayText());
	}
}

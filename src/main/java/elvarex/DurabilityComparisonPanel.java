/*
 * Builds a Swing screen that compares the durability of the current pallet design with either the
 * same design using substitute fasteners or a stored design read from a pallet file. The
 * constructor lays out the rows in a root panel, installs it in the caller's right panel and
 * registers this panel as action listener for its controls, so user input arrives in
 * actionPerformed. Durability or pallet files yield DurabilityStats objects that applySource
 * records as the top or bottom durability, then names the sources for the summary row and right
 * header field and recomputes three values against the load panel. The two column headers are
 * edited through a row that is opened, committed or cancelled, and source changes and committed
 * headers end with a refresh of the result preview panel.
 */
package elvarex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.drarerio.CheckBoxItem;
import app.drarerio.SaveFile;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.data.ByteReader;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet2.ElvarexPanel3;
import app.print.BasePanel;
import printing.PanelPrinter;
import ui.BoxFactory;
import ui.CompanyInfoDialog;

public final
class DurabilityComparisonPanel
extends JPanel
implements ActionListener,
		   FocusListener
{
/**
 * contentPanel holds the substitution controls; with session data it starts with filePanel only,
 * otherwise with choicePanel only, and selectChoiceButton rebuilds it so both rows appear once a
 * destination is picked.
 */
private JPanel
	contentPanel = new JPanel(), 
	choicePanel = new JPanel(), // choose top, bottom or both
	filePanel = new JPanel(); // select a file source for a new elvarex

private static SimpleItem
	substituteIntro = 	
		SimpleItem.add("Substitute fasteners in", "Intro for line picking elvarex substition destination"),
	allDeckboardsText = 	
		SimpleItem.add("All Deckboards", "Sets destination for elvarex replacement in comparisons.");
private JLabel
	choiceLabel = new JLabel(substituteIntro.getDisplayText() + "  ");
private JButton
	topQuanenorButton = new JButton(PalletLabels.topDeckboardsTitle.getDisplayText()),
	bottomQuanenorButton = new JButton(PalletLabels.bottomDeckboardsTitle.getDisplayText()),
	allDeckboardsButton = new JButton(allDeckboardsText.getDisplayText());
/**
 * Captured from a button not yet recoloured, so selectChoiceButton can return a deselected button
 * from green to its default background.
 */
private Color 
	defaultButtonColor = topQuanenorButton.getBackground(); 
/**
 * Array order fixes the meaning of selectedChoiceIndex and of the choices in applySource: 0 top, 1
 * bottom, 2 all deck boards.
 */
private JButton
	[] choiceButtons = new JButton[] {
		topQuanenorButton,
		bottomQuanenorButton,
		allDeckboardsButton
	};	
/**
 * -1 means no destination picked; without session data applySource then matches none of its
 * branches and only recomputes with the current topDurability.
 */
private int
	selectedChoiceIndex = -1;

private static SimpleItem
	selectElvarexText = 	SimpleItem.add("Select substitute elvarex from", "Intro for line that selects file source.");
private JLabel
	selectElvarexLabel = new JLabel(selectElvarexText.getDisplayText() + "  ");
private static SimpleItem
	getElvarexText = SimpleItem.add("Get elvarex from", "Intro for line that selects file source for elvarex.");
private JLabel
	getElvarexLabel = new JLabel(getElvarexText.getDisplayText() + "  ");
public static SimpleItem
	durability_file_text = 	SimpleItem.add("Durability File (.dur)", "Button Label for selecting a file.");
private JButton
	durabilityFileButton = new JButton(durability_file_text.getDisplayText());
private static SimpleItem
	pallet_file_text = 	SimpleItem.add("Pallet File (.BL)", "Button Label for selecting a file.");
private JButton
	palletFileButton = new JButton(pallet_file_text.getDisplayText());

private static SimpleItem
	select_sources_text = 	
		SimpleItem.add("Select which pallet file (.BL) elvarex", "Intro for top, bottom, mat list."),
	current_top_text = 	SimpleItem.add("Current Top", "Used to indicate top elvarex of current pallet design."),
	current_bottom_text = 	
		SimpleItem.add("Current Bottom", "Used to indicate bottom elvarex of current pallet design."),
	current_elvarex_text = 	
		SimpleItem.add("Current Elvarex", "Used to indicate the single elvarex used in the current pallet design."),
	undo_replacements_text = 
		SimpleItem.add("Undo Elvarex Replacements", "Button label used in durability comparisons.");
private JButton
	undoButton = new JButton(undo_replacements_text.getDisplayText());

private static Phrase
	insufficient_info_insert = Phrase.createFlagged(false, 
		"lacks sufficent information to compute durability values.", 
		"Insert is a description of a .BL file.");


private static SimpleItem
	comparison_list_text = 	
		SimpleItem.add("Compare current pallet durability against: ", "Label for list of combobox choices"),
	existing_pallet_text =
		SimpleItem.add(
			"Existing pallet design stored in a pallet file (.BL)", 
			"Combo box choice that allows comparison between current and stored pallet designs."),
	alternative_pallet_text = 						
		SimpleItem.add(
			"Same pallet with elvarex substitutions",
			"Combo box choice for exploring durability effects of different fasteners.");
/**
 * Order matters: the combo handler treats index 0 as the substitution view and any other index as
 * the stored-design view, and getRightHeaderText falls back to the file name only at index 1.
 */
private SimpleItem
	[] comparisonChoices = {
		alternative_pallet_text,
		existing_pallet_text,
	};
JComboBox
	comparisonCombo = null;
private static NameEntry
	[] durability_insert_parts = {
		new NameEntry(0,1,"is"),
		new NameEntry("% more resistant to damage"),
		new NameEntry(4,"than"),
		new NameEntry(1,2,null)
	};
public static Phrase
	durability_insert = Phrase.createFromParts(
		durability_insert_parts,
		"1st and 3rd inserts describe pallets." +
		"Middle insert is a numeric value.");
private static SimpleItem
	comparison_title_text = 
		SimpleItem.add("PALLET DURABILITY COMPARISON", "Title for durability comparison tool screen."),
	load_pallet_text = 
		SimpleItem.add(
			"Load Pallet Design from a Pallet File (.BL)", 
			"Button label to launch selection of a pallet design to use in durability comparison."),
	load_durability_text = 
		SimpleItem.add(
			"Get Durability File (.dur)", 
			"Button label to launch selection of durability to use in durability comparison."),
	load_bl_text = 
		SimpleItem.add(
			"Get Pallet File (.BL)", 
			"Button label to launch selection of durability to use in durability comparison."),
	return_button_text = 
		SimpleItem.add("Return to Durability Report", "Exit Button label from durability comparison screen.");
private static SimpleItem
	editCenterHeaderText = 
		SimpleItem.add("Edit Center Column Header", "Directions in damage resistance comparison tool."),
	rightColumnHeaderText = 
		SimpleItem.add("Edit Right Column Header", "Directions in damage resistance comparison tool.");
	private JButton
		editCenterHeaderButton = new JButton(editCenterHeaderText.getDisplayText()),
		editRightHeaderButton = new JButton(rightColumnHeaderText.getDisplayText());
/**
 * headerButtonPanel holds the two edit buttons; searchRowPanel stays empty until one is pressed,
 * then holds one header field with commit and cancel buttons.
 */
private JPanel
	headerButtonPanel = new JPanel(), 
	searchRowPanel = new JPanel();
/**
 * Snapshot of a header field taken when the edit row opens, written back by restoreSearchText to
 * undo the edit.
 */
private String
	savedSearchText = null;
/**
 * Chooses the field shown in the edit row: false for topSearchField, the center header, true for
 * bottomSearchField, the right header.
 */
private boolean 
	searchOnRight = false;
private static SimpleItem
	replace_header_text = SimpleItem.add("Replace column header", "Buttton label for editing durability comparison report.");
	private JButton
		replaceHeaderButton = new JButton(replace_header_text.getDisplayText());
	/**
	 * Carries the shared cancel label; pressing it discards the header edit through
	 * restoreSearchText.
	 */
	private JButton
		applySearchButton = new JButton(CompanyInfoDialog.cancelLabel.getDisplayText());
static SimpleItem
	current_session_pallet_text = 						
		SimpleItem.add("Pallet using current session data", "Identifies pallet for comparison purposes");
private static SimpleItem
	pallet_file_data_text = 	SimpleItem.add("Pallet based on file data", "Identifies pallet for comparison purposes.");

private static SimpleItem
	print_comparison_text = SimpleItem.add("Print Durability Comparison", "Button label for durability comparison printing.");
private JPanel
	summaryPanel = new JPanel(); // contains either contentPanel or choiceRowPanel.
private static SimpleItem
	vertical_comparison_text = SimpleItem.add("Elvarex from ", "Intro to branching in Durability."),
	durability_file_label = SimpleItem.add("a durability file (.dur)", "Button label."),
	pallet_file_label = SimpleItem.add("a pallet file (.BL)", "Button label."),
	substitute_elvarex_text = SimpleItem.add("current top deck boards", "Button label.");


private static SimpleItem
	select_elvarex_type_text = SimpleItem.add("Select elvarex type in", "Intro for selecting which elvarex from a session design.");
private JLabel
	elvarexSourceLabel = new JLabel(select_elvarex_type_text.getDisplayText());
/**
 * The pallet file last picked with palletFileButton; applyElvarexSource builds its source label
 * from this name, and the elvarexFrom buttons appear only after such a file was read.
 */
private File
	selectedFile = null;
/**
 * Filled by SaveFile.loadTrailer; the elvarexFrom buttons take top, bottom and mat from slots 0, 1
 * and 2.
 */
private DurabilityStats
	[] loadedSources = new DurabilityStats[3];
private JButton
	elvarexFromTopButton = new JButton(PalletLabels.topQuanenorLabel.getDisplayText()),
	elvarexFromBottomButton = new JButton(PalletLabels.bottomQuanenorLabel.getDisplayText()),
	elvarexFromMatButton = new JButton(ElvarexPanel3.matElvarexText.getDisplayText());

private static SimpleItem 
	substitution_list_text = 	SimpleItem.add("Fasteners to Replace", "Column header for elvarex substitution identification."),
	same_substitution_text = 
		SimpleItem.add(
			"Top and Bottom Quanenor use the same substitution.", 
			"Label for check box in Durability Comparison tool.");
{
	CheckBoxItem.createLabeledCheckBox(same_substitution_text.getDisplayText());
}
private JPanel
	summaryRowPanel = new JPanel();
private static SimpleItem
	replacements_text = 	SimpleItem.add("Elvarex replacements in comparison", "Descriptive aid for checking durability comparisons based on changing fasteners."),
	top_from_text = 		SimpleItem.add("Top from", "Prefix for a file that is the source of a elvarex substitution."), 
	bottom_from_text = 	SimpleItem.add("Bottom from ", "Prefix for a file that is the source of a elvarex substitution.");
/**
 * Display names of where the top and bottom fasteners come from; both must be non-null before
 * fillSummary or updateSearchField call equals on them, which is why the constructor runs
 * resetSources first.
 */
private String
	topSourceName = null,
	bottomSourceName = null;
/**
 * Appends labels to summaryRowPanel without clearing it, so callers remove its children first. A
 * single blue name is shown when the sources count as one; otherwise the top and bottom names
 * follow their own prefixes, e.g. top from a.dur and bottom from b.BL give two blue names
 * separated by a slash.
 */
private void
fillSummary()
{
	summaryRowPanel.add(Box.createHorizontalGlue());
	// With session data only the top name is shown, even when resetSources gave the bottom a
	// different name.
	boolean
		oneSource = hasSessionData || topSourceName.equals(bottomSourceName);
	String
		label_text;
	if (oneSource) {
		label_text = replacements_text.getDisplayText() + " ";
		summaryRowPanel.add(createColoredLabel(label_text, null));
		summaryRowPanel.add(createColoredLabel(topSourceName, Color.BLUE));
	} else {
		label_text = replacements_text.getDisplayText();
		label_text += "    " + top_from_text.getDisplayText() + ": ";
		summaryRowPanel.add(createColoredLabel(label_text, null));
		summaryRowPanel.add(createColoredLabel(topSourceName, Color.BLUE));
		
		label_text = 
			"  /  " + 
			bottom_from_text.getDisplayText() + ": ";
		summaryRowPanel.add(createColoredLabel(label_text, null));
		summaryRowPanel.add(createColoredLabel(bottomSourceName, Color.BLUE));
	}
	summaryRowPanel.add(Box.createHorizontalGlue());
}
/**
 * A null colour keeps the label's default foreground.
 */
private static JLabel
createColoredLabel(
	String	label,
	Color	color)
{
	JLabel
		colored_label = new JLabel(label);
	if (color != null)
		colored_label.setForeground(color);
	return colored_label;
}
/**
 * Returns the comparison to the current design's own elvarex held in ElvarexPanel3. The sources
 * count as one when there is no bottom elvarex or both statics refer to the same object, and then
 * both names read as the single current elvarex.
 */
private void
resetSources()
{
	topSource = ElvarexPanel3.topElvarex;
	bottomSource = ElvarexPanel3.bottomElvarex;
	sameSource = (bottomSource == null) || (topSource == bottomSource);
	if (sameSource) {
		topSourceName = current_elvarex_text.getDisplayText();
		bottomSourceName = current_elvarex_text.getDisplayText();
	} else {
		topSourceName = current_top_text.getDisplayText();
		bottomSourceName = current_bottom_text.getDisplayText();
	}
	// Must follow the name assignments, since updateSearchField copies both names into the right
	// header field and overwrites any edit there.
	updateSearchField();
	
	topDurability = topSource;
	// bottomDurability is reset only without session data, falling back to the top elvarex when
	// the design has no bottom one.
	if (!hasSessionData) {
		if (bottomSource == null)
			bottomDurability = topSource;
		else
			bottomDurability = bottomSource;
	}
}
/**
 * hasSessionData is read once here from the load panel's specs; it selects the layout below and
 * fixes how applySource routes every later file. The exit button passed in is relabelled and kept,
 * and the right panel's previous children are discarded when this screen is installed.
 */
public
DurabilityComparisonPanel(
	UnitLoadPanel			p,
	JButton 				exitButton,
	JPanel					rightPanel)
{
	this.loadPanel = (p);
	hasSessionData = p.getSpecs().hasSessionData();
	// Runs before any layout so the source names are set when fillSummary and updateSearchField
	// compare them.
	resetSources();
	undoPanelButton = exitButton;
	undoPanelButton.setText(return_button_text.getDisplayText());
	
	previewPanel = new ResultPanel(this);

	JPanel
		rootPanel = new JPanel();
	rootPanel.setLayout(new BoxLayout(rootPanel,BoxLayout.Y_AXIS));
	rootPanel.setBackground(Color.WHITE);
	startLabel.setFont(headerFont.getFont());

	rootPanel.add(new JLabel());
	rootPanel.add(new JLabel());
	rootPanel.add(BoxFactory.wrapCentered(startLabel));
	rootPanel.add(new JLabel(" "));

	contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.Y_AXIS));
	contentPanel.setBackground(Color.WHITE);

	styleRowPanel(filePanel);
	
	filePanel.add(Box.createHorizontalGlue());
	// With session data files always replace the top durability, so no destination row is needed.
	// Without it filePanel is built but left out of contentPanel until selectChoiceButton adds it,
	// so the file buttons stay hidden until a destination is picked.
	if (hasSessionData) {
		filePanel.add(selectElvarexLabel);
		addButtonToRow(durabilityFileButton, filePanel);
		addButtonToRow(palletFileButton, filePanel);
		addButtonToRow(undoButton, filePanel);
		// Nothing to undo until a source has been applied or a destination picked.
		undoButton.setEnabled(false);
		filePanel.add(Box.createHorizontalGlue());
		contentPanel.add(filePanel);
	} else {
		styleRowPanel(choicePanel);
		choicePanel.add(Box.createHorizontalGlue());
		choicePanel.add(choiceLabel);

		addButtonToRow(allDeckboardsButton, choicePanel);
		addButtonToRow(topQuanenorButton, choicePanel);
		addButtonToRow(bottomQuanenorButton, choicePanel);
		choicePanel.add(Box.createHorizontalGlue());
		contentPanel.add(choicePanel);

		filePanel.add(getElvarexLabel);
		addButtonToRow(durabilityFileButton, filePanel);
		addButtonToRow(palletFileButton, filePanel);
		addButtonToRow(undoButton,filePanel);
		undoButton.setEnabled(false);
		filePanel.add(Box.createHorizontalGlue());
	}
	// These buttons enter filePanel only when a pallet file holds several elvarex sets;
	// registering them once here means rebuilding that row adds no duplicate listeners.
	elvarexFromTopButton.addActionListener(this);
	elvarexFromBottomButton.addActionListener(this);
	elvarexFromMatButton.addActionListener(this);

	Box
		box = Box.createHorizontalBox();
	box.setBackground(Color.WHITE);

	box.add(Box.createHorizontalGlue());
	box.add(new JLabel(comparison_list_text.getDisplayText()));
	// Its action events switch summaryPanel between the substitution controls and the
	// stored-design loader.
	comparisonCombo = UiWidgets.createComboBox(comparisonChoices);
	comparisonCombo.setMaximumSize(ScaledSize.createSize(300, 20));
	comparisonCombo.addActionListener(this);
	box.add(new JLabel(" "));
	box.add(comparisonCombo);
	box.add(Box.createHorizontalGlue());
	rootPanel.add(box);

	summaryPanel.setBackground(Color.WHITE);
	summaryPanel.setMaximumSize(ScaledSize.createSize(4000, 100));
	rootPanel.add(summaryPanel);
	// Matches the combo's initial index 0, the substitution view.
	summaryPanel.add(contentPanel); // default selection
	printStartButton.addActionListener(this);
	// choiceRowPanel is the stored-design view: a three-row grid with the load button centred
	// between two blank labels.
	choiceRowPanel.setBackground(Color.WHITE);
	choiceRowPanel.add(new JLabel(" "));

	choiceBox.setBackground(Color.WHITE);
	choiceBox.add(Box.createHorizontalGlue());
	choiceBox.add(printStartButton);
	choiceBox.add(Box.createHorizontalGlue());
	choiceRowPanel.add(choiceBox);
	choiceRowPanel.add(new JLabel(" "));
		
	summaryRowPanel.setBackground(Color.WHITE);
	summaryRowPanel.setLayout(new BoxLayout(summaryRowPanel, BoxLayout.X_AXIS));
	// First fill; every later fill is preceded by summaryRowPanel.removeAll.
	fillSummary();
	rootPanel.add(summaryRowPanel);

	rootPanel.add(Box.createVerticalGlue());

	editCenterHeaderButton.setMaximumSize(ScaledSize.createSize(160, 20));
	editRightHeaderButton.setMaximumSize(ScaledSize.createSize(160, 20));
	
	editCenterHeaderButton.addActionListener(this);
	editRightHeaderButton.addActionListener(this);
	headerButtonPanel.setLayout(new BoxLayout(headerButtonPanel, BoxLayout.X_AXIS));
	headerButtonPanel.setBackground(Color.WHITE);
	headerButtonPanel.add(Box.createHorizontalGlue());			
	headerButtonPanel.add(editCenterHeaderButton);
	headerButtonPanel.add(editRightHeaderButton);
	headerButtonPanel.add(Box.createHorizontalGlue());
	rootPanel.add(headerButtonPanel);	
	
	// Both header fields share one scaled size; only one of them sits in searchRowPanel at a time.
	ScaledSize
		searchSize = new ScaledSize(800, 20);
	topSearchField.setPreferredSize(searchSize.getSize());
	topSearchField.setMaximumSize(searchSize.getSize());
	// A text field fires its action on Enter, which commits the header edit like
	// replaceHeaderButton.
	topSearchField.addActionListener(this);
	
	bottomSearchField.setPreferredSize(searchSize.getSize());
	bottomSearchField.setMaximumSize(searchSize.getSize());
	bottomSearchField.addActionListener(this);
	
	searchRowPanel.setBackground(Color.WHITE);
	searchRowPanel.setPreferredSize(ScaledSize.createSize(1000,20));
	searchRowPanel.setLayout(new BoxLayout(searchRowPanel, BoxLayout.X_AXIS));

	applySearchButton.addActionListener(this);
	replaceHeaderButton.addActionListener(this);
	
	rootPanel.add(searchRowPanel);
	
	rootPanel.add(new JLabel());

	rootPanel.add(previewPanel);
	rootPanel.add(Box.createVerticalGlue());

	printButton.addActionListener(this);
	printButton.setEnabled(false);

	// removeAll drops whatever the right panel showed before; updateUI re-applies the look and
	// feel to it and its new content.
	rightPanel.removeAll();
	rightPanel.add(rootPanel,BorderLayout.CENTER);
	rightPanel.updateUI();
	
	// First refresh once layout is complete, showing the current design's values.
	previewPanel.refresh();
}
String
	printSearchText = null;
/**
 * topSearchField carries the center column header and bottomSearchField the right one, as read by
 * the two header getters; resetSources and file loads overwrite the right one.
 */
JTextField
	topSearchField = new JTextField(),
	bottomSearchField = new JTextField();
String
	searchText = null;
/**
 * Rebuilds the edit row around the field chosen by searchOnRight and snapshots its text into
 * savedSearchText, so a later cancel or focus loss can restore it; opening the row again replaces
 * the snapshot.
 */
private void
refreshSearchRow()
{
	searchRowPanel.removeAll();
	searchRowPanel.add(Box.createHorizontalGlue());
	if (searchOnRight) {
		searchRowPanel.add(bottomSearchField);
		savedSearchText = bottomSearchField.getText();
	} else {
		searchRowPanel.add(topSearchField);
		savedSearchText = topSearchField.getText();
	}
	searchRowPanel.add(new JLabel("  "));
	searchRowPanel.add(replaceHeaderButton);
	searchRowPanel.add(new JLabel("  "));
	searchRowPanel.add(applySearchButton);
	searchRowPanel.add(Box.createHorizontalGlue());
	searchRowPanel.updateUI();
	updateUI();
}
/**
 * Registers this panel as listener on every call, so a second call for the same button would fire
 * actionPerformed twice per click; applyElvarexSource re-adds the file buttons with plain add.
 */
private void
addButtonToRow(
	JButton			button,
	JPanel			panel)
{
	panel.add(Box.createHorizontalGlue());
	panel.add(button);
	button.addActionListener(this);
}

private static void
styleRowPanel(
	JPanel			panel)
{
	panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
	panel.setBackground(Color.WHITE);
}
private ResultPanel
	previewPanel;
/**
 * Turns the pressed button green, records its index, restores the default colour of the previous
 * choice and enables undo, then rebuilds contentPanel so the destination row and the file row are
 * both shown.
 */
private void // top, bottom, or all deckboards
selectChoiceButton(
	JButton	 selectedButton)
{
	int
		priorIndex = selectedChoiceIndex;
	// Example: with top selected (prior 0), pressing bottom resets top's colour at i = 0 and
	// selects index 1 at i = 1.
	for (int i = 0; i < choiceButtons.length; i++) {if ((selectedButton == choiceButtons[i]) && (i != priorIndex)) {
		selectedChoiceIndex = i;
		selectedButton.setBackground(Color.GREEN);
		undoButton.setEnabled(true);
	} else if (i == priorIndex) {
		choiceButtons[i].setBackground(defaultButtonColor);
	}}
	
	contentPanel.removeAll();
	contentPanel.add(new JLabel(" "));
	contentPanel.add(choicePanel);
	contentPanel.add(new JLabel(" "));
	contentPanel.add(filePanel);
	contentPanel.add(new JLabel(" "));
	contentPanel.updateUI();
	
	updateUI();
}
/**
 * Opens the pallet file read as the stored design in the comparison.
 */
private JButton
	printStartButton = new JButton(load_pallet_text.getDisplayText());
JButton
	printButton = new JButton(print_comparison_text.getDisplayText());
/**
 * Copied from topDurability by applySource, or from slot 0 of a stored file; a stored file is
 * accepted only when all three are above zero.
 */
double
	topQuanenorValue = 0.0,
	bottomQuanenorValue = 0.0,
	sumValue = 0.0;
UnitLoadPanel
	loadPanel = null;
private JLabel
	startLabel = new JLabel(comparison_title_text.getDisplayText());
JButton
	undoPanelButton;
private JPanel
	choiceRowPanel = new JPanel(new GridLayout(3,1));
private Box
	choiceBox = Box.createHorizontalBox();
/**
 * Name of the stored pallet file and right-header fallback at combo index 1; null until such a
 * file is loaded.
 */
String
	searchFileName = null;
private ScaledFont
	headerFont =
		new ScaledFont(
			ScaledFont.FONT_SERIF,
			ScaledFont.STYLE_BOLD,
			20);
ScaledFont
	labelFont =
			new ScaledFont(
					"SERIF",
					ScaledFont.STYLE_BOLD,
					16);

/**
 * topSource and bottomSource hold the current design's elvarex as read by resetSources;
 * topDurability and bottomDurability hold what the comparison uses, replaced by file loads and
 * restored by undo.
 */
private DurabilityStats
	topSource = null,
	bottomSource = null;
DurabilityStats
	topDurability = null,
	bottomDurability = null;
private boolean
	hasSessionData = false;
private boolean
	sameSource = false;
/**
 * Dispatches on the identity of the event source; each control has one branch, and events from any
 * other source are ignored.
 */
@Override final public void 
actionPerformed(
	ActionEvent		e)
{
	Object
		source = e.getSource();
	if (source == this.printStartButton) {
		previewPanel.rowGap = 0;
		
		JFileChooser
			chooser = MainPanel.getBLChooser(false);
    	if (chooser.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
    		File
    			inFile = chooser.getSelectedFile();
        	try {
            	ByteReader
            		reader;
            	DurabilityStats
    				[] sources=new DurabilityStats[3];
        		reader = new ByteReader(inFile);
        		// Fills up to three slots from the file's trailer; this branch uses only slot 0.
        		SaveFile.loadTrailer(10.0, reader, sources);
        		reader.close();
        		boolean
        			ok=true;
        		// The assignment inside the test stores and checks at once: ok becomes false when
        		// slot 0 is empty and is otherwise recomputed from the three values, so a file
        		// whose values are zero or negative is rejected with the same message.
        		if (ok = (sources[0] != null)) {
        			topQuanenorValue = sources[0].topValues[0];
        			bottomQuanenorValue = sources[0].bottomValues[0];
        			sumValue = sources[0].getSum();
        			ok = (
        				(0.00 < topQuanenorValue) &&
        				(0.00 < bottomQuanenorValue) &&
        				(0.00 < sumValue));
        		}
        		if (!ok) {
        			JOptionPane.showMessageDialog(
            				null, insufficient_info_insert.formatOne(inFile.getAbsolutePath()));
        		}
        		if (!ok) return;
        		// Only accepted files get here; the file name becomes the right-header fallback
        		// and is written into the right header field.
        		searchFileName = inFile.getName();
        		bottomSearchField.setText(searchFileName);
        		previewPanel.refresh();
        		updateUI();
	        	MainPanel.registerBLFile(inFile);
        	} catch(IOException ioe) {
        		ioe.printStackTrace();
        	}
    	}
	} else if (source == editCenterHeaderButton) {
		searchOnRight = false;
		refreshSearchRow();
		topSearchField.requestFocusInWindow();
	} else if (source == editRightHeaderButton) {
		searchOnRight = true;
		refreshSearchRow();
		bottomSearchField.requestFocusInWindow();
	} else if (source == replaceHeaderButton) {
		// Commit: the typed text stays in its field, where the header getters read it, and the row
		// is hidden.
		clearSearchRow();
		previewPanel.refresh();
	} else if (source == applySearchButton) {
		// Cancel: puts back the text captured when the row opened.
		restoreSearchText();
	} else if (source == topQuanenorButton) {
		selectChoiceButton(topQuanenorButton);
	} else if (source == bottomQuanenorButton) {
		selectChoiceButton(bottomQuanenorButton);
	} else if (source == allDeckboardsButton) {
		selectChoiceButton(allDeckboardsButton);
	} else if (source == durabilityFileButton) {
		previewPanel.rowGap = 0;
		
		JFileChooser
			chooser = MainPanel.getDurChooser(false);
    	if (chooser.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
    		File
    			inFile = chooser.getSelectedFile();
    		try {
        	ByteReader
        		reader;
    		reader = new ByteReader(inFile);
    		// ElvarexPanel3.topElvarex must be non-null here, since getSum is called on it before
    		// the file is read.
    		DurabilityStats
    			new_durability = new DurabilityStats(ElvarexPanel3.topElvarex.getSum(), reader);
    		// Routes the data to top, bottom or both by the chosen destination; the summary row is
    		// then cleared and refilled, since fillSummary only appends.
    		applySource(inFile.getName(), new_durability);
    		undoButton.setEnabled(true);
			summaryRowPanel.removeAll();
		
			fillSummary();

			summaryRowPanel.updateUI();
			previewPanel.refresh();
			updateUI();
        	MainPanel.registerDurFile(inFile);
    		} catch(IOException ioe) {
    			ioe.printStackTrace();
    		}
    	}
	} else if (source == palletFileButton) {
    	
    	JFileChooser
    		chooser = MainPanel.getBLChooser(false);
    	if (chooser.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
    		selectedFile = chooser.getSelectedFile();
    		try {
            	ByteReader
            		reader;
        		reader = new ByteReader(selectedFile);
 
        		// Cleared first so slots this file does not fill stay null instead of holding an
        		// earlier file's data, which would add extra buttons below.
        		Arrays.fill(loadedSources, (DurabilityStats) null);
        		SaveFile.loadTrailer(ElvarexPanel3.topElvarex.getSum(), reader, loadedSources);
        		if (loadedSources[0] == null) {
        			JOptionPane.showMessageDialog(
        				null, insufficient_info_insert.formatOne(selectedFile.getAbsolutePath()));
        			return;
        		}
           		
   				// A file holding one elvarex set is applied at once; otherwise the file row
   				// becomes a picker with one button per filled slot, and the pick completes in
   				// applyElvarexSource.
   				if ((loadedSources[1] == null) && (loadedSources[2] == null)) {
   					applySource(selectedFile.getName(), loadedSources[0]);
        			undoButton.setEnabled(true);
        			summaryRowPanel.removeAll();
        			fillSummary();
        			summaryRowPanel.updateUI();
   					
   					previewPanel.refresh();
   					updateUI();
   					return;
   				}
      		
        		filePanel.removeAll();
        		filePanel.add(Box.createHorizontalGlue());
        		filePanel.add(this.elvarexSourceLabel);
        		JLabel
        			file_label = new JLabel(" " + selectedFile.getName() + " ");
        		file_label.setForeground(Color.BLUE);
        		filePanel.add(file_label);
        		// Shown unconditionally, since slot 0 was checked above.
        		filePanel.add(elvarexFromTopButton);
        		if (this.loadedSources[1] != null)
   				filePanel.add(this.elvarexFromBottomButton);
        		if (this.loadedSources[2] != null)
   				filePanel.add(this.elvarexFromMatButton);
        		filePanel.add(Box.createHorizontalGlue());
        		filePanel.updateUI();
        		contentPanel.updateUI();
        		updateUI();
        		
            	} catch(IOException ioe) {
            		ioe.printStackTrace();
            	}
    	}
	} else if (source == undoButton) {
		// Returns to the current design's elvarex and rebuilds the summary; selectedChoiceIndex
		// and button colours are left as they are.
		undoButton.setEnabled(false);
		resetSources();
		summaryRowPanel.removeAll();
		fillSummary();
		
		summaryRowPanel.updateUI();
		previewPanel.refresh();
		updateUI();
	} else if (source == topSearchField) {
		clearSearchRow();
		previewPanel.refresh();
	} else if (source == bottomSearchField) {
		clearSearchRow();
		previewPanel.refresh();
	} else if (source == printButton) {
		// The preview itself is printed: the summary is hidden and the row gap zeroed while pages
		// are built, and afterwards the summary is turned back on, paper size applied and the
		// preview refreshed.
		previewPanel.rowGap = 0; // for printing
		previewPanel.showSummary = false;
		previewPanel.refresh();
		
		previewPanel.setCurrentPanel(true,previewPanel);
		PanelPrinter
			printer = new PanelPrinter(previewPanel);
		printer.prepare();
		printer.paginate();
		PrinterJob
			printerJob = PrinterJob.getPrinterJob();
		Book
			book = new Book();
		printer.addPages(printerJob, book, 1);
		printerJob.setPageable(book);
		// printDialog returns false when the user cancels; nothing prints, but the preview is
		// still restored below.
		if (printerJob.printDialog()) {
			try {
				printerJob.print();
			} catch (PrinterException pe) {
				System.out.println("Error printing: " + pe);
			}
		}
		previewPanel.showSummary = true;
		BasePanel.applyPaperSize(false, previewPanel);
		previewPanel.refresh();
	} else if (source == comparisonCombo) {
		summaryPanel.removeAll();
		// The stored-design view clears the summary row, since no substitution applies there.
		if (comparisonCombo.getSelectedIndex() == 0) {
			summaryPanel.add(this.contentPanel);
			summaryRowPanel.removeAll();
			fillSummary();
		} else {
			summaryPanel.add(choiceRowPanel);
			summaryRowPanel.removeAll();
		}
		summaryPanel.updateUI();
		previewPanel.refresh();
		updateUI();
	} else if (source == elvarexFromTopButton) {
		// Indices match loadedSources: 0 top, 1 bottom, 2 mat.
		applyElvarexSource(0, PalletLabels.topLabel);
		return;
	} else if (source == elvarexFromBottomButton) {
		applyElvarexSource(1, PalletLabels.bottomLabel);
		return;
	} else if (source == elvarexFromMatButton) {
		applyElvarexSource(2, PalletLabels.matLabel);
	}
}
/**
 * Writes savedSearchText back into the field now in the row, then hides the row. Before any row
 * was opened savedSearchText is null, and setText with null empties the top field.
 */
private void
restoreSearchText()
{
	if (searchOnRight)
		bottomSearchField.setText(savedSearchText);
	else
		topSearchField.setText(savedSearchText);
	clearSearchRow();
}
/**
 * Hides the edit row without touching field text, so it serves both commit and cancel.
 */
private void
clearSearchRow()
{
	searchRowPanel.removeAll();
	searchRowPanel.updateUI(); updateUI();
}
/**
 * Names the source as the pallet file name followed by the chosen slot's label in parentheses,
 * applies that slot, restores the file row and rebuilds the summary.
 */
private void
applyElvarexSource(
	int				scIndex,
	SimpleItem		sourceItem)
{
	applySource(selectedFile.getName() + "(" + sourceItem.getDisplayText() + ")", loadedSources[scIndex]);
	
	filePanel.removeAll();
	filePanel.add(Box.createHorizontalGlue());
	filePanel.add(this.selectElvarexLabel);
	// Plain add, because these buttons already carry this panel as listener from addButtonToRow.
	filePanel.add(this.durabilityFileButton);
	filePanel.add(this.palletFileButton);
	filePanel.add(this.undoButton);
	filePanel.add(Box.createHorizontalGlue());
	filePanel.updateUI();
	contentPanel.updateUI();
	updateUI();

	summaryRowPanel.removeAll();
   	fillSummary();
	previewPanel.refresh();
	updateUI();
}
/**
 * Shows one name when top and bottom match, otherwise both joined by " / ", e.g. Current Top and
 * Current Bottom become "Current Top / Current Bottom".
 */
private void
updateSearchField()
{
	if (bottomSourceName.equals(topSourceName))
		bottomSearchField.setText(topSourceName);
	else
		bottomSearchField.setText(topSourceName + " / " + bottomSourceName);
}
private void
setBottomSourceName(
	String		newName)
{
	bottomSourceName = newName;
	updateSearchField();
}
/**
 * With session data every source goes to choice 0; otherwise selectedChoiceIndex picks top, bottom
 * or both.
 */
private boolean
applySource(
	String			fileName,
	DurabilityStats		source)
{
	int
		choice = (hasSessionData)? 0: selectedChoiceIndex;
	if (choice == 0) { // top quanenor source
		topSourceName = fileName;
		topDurability = source;
		
		String
			label = topSourceName;
		topSourceName = label;
		// Example without session data: after resetSources on a design with no bottom elvarex,
		// bottomDurability is the old top object, now different from the new topDurability, so the
		// bottom name stays the current elvarex and the summary shows two names.
		if (hasSessionData || (bottomDurability == null) || (bottomDurability == topDurability))
			bottomSourceName = topSourceName;
		updateSearchField();

	} else if (choice == 1) {
		bottomSourceName = fileName;
		bottomDurability = source;
		
		String
			label = bottomSourceName;
		bottomSourceName = label;
		setBottomSourceName(bottomSourceName);
	} else if (choice == 2) {
		topSourceName = fileName;
		bottomSourceName = topSourceName;
		
		topDurability = source;
				
		setBottomSourceName(bottomSourceName);
		bottomDurability = source;
	}
	// Values always come from topDurability, even when only the bottom was replaced.
	topDurability.attachTo(loadPanel);
	topDurability.compute( loadPanel);
	topQuanenorValue = topDurability.topValues[0];
	bottomQuanenorValue = topDurability.bottomValues[0];
	sumValue = topDurability.getSum();
	return true;
}
@Override
public final void
focusGained(
	FocusEvent		e)
{
}

/**
 * Treats focus leaving as a cancel of the header edit.
 */
@Override
public final void
focusLost(
	FocusEvent		e)
{
	restoreSearchText();
}

private Color
	highlightColor=new Color(240,240,200);
/**
 * Appends the translated label as a plain String to a raw list supplied by the caller.
 */
public static void
addAllDeckboardsOption(
	ArrayList		choices)
{
	choices.add(allDeckboardsText.getDisplayText());
}
// Center column header; an empty field falls back to the session pallet label.
String
getCenterHeaderText()
{
	String
		text = topSearchField.getText().trim();
	if (text.length() == 0)
		text = current_session_pallet_text.getDisplayText();
	return text;
}
// Right column header; an empty field falls back to the loaded file name when comparing stored designs.
String
getRightHeaderText()
{
	String
		text = bottomSearchField.getText().trim();
	// At index 1 an empty field yields null if no stored file has been loaded; at index 0 the
	// empty string is returned as is.
	if ((text.length() == 0) && (comparisonCombo.getSelectedIndex() == 1))
		text = searchFileName;
	return text;
}
};

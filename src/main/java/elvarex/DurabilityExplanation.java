/*
 * Builds a fixed window that explains the relative damage rate and severity terms. The constructor
 * stacks rows into a vertical contentPanel: spacer lines, the title, four term rows, an example
 * block with two comparison rows around a percentage sentence, and a sentence split around a
 * disabled copy of the compare button. It then places that panel between two text spacers in a
 * horizontal outerPanel and packs the frame. Wrapping works by measuring JLabel preferred widths
 * against an 800-pixel limit: addTermRow fits the first line after the bold term, and
 * addWrappedText and findWrapIndex break the rest at whitespace.
 */
package elvarex;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.MultilineText;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet4.PalletMenuPanel;
import ui.BoxFactory;
import ui.Theme;

public final class DurabilityExplanation extends JFrame {

    /**
     * Only the display text of these catalog entries is shown; the second argument of each add
     * call describes the entry.
     */
    private static SimpleItem titleText = SimpleItem.add("Values computed for Durability Predictions",
	    "Title for damage term explanation pop-up.");
    private static SimpleItem rateTerm = SimpleItem.add("The relative damage rate",
	    "Term for a computed value used durability predictions.");
    private static SimpleItem rateDescription = SimpleItem.add("is a number that describes how rapidly a pallet is expected to sustain damages during use.",
	    "Description of \"The realtive damage rate\" term.");
    private static SimpleItem severityTerm = SimpleItem.add("The relative damage severity",
	    "Term for a computed value used durability predictions.");
    private static SimpleItem severityDescription = SimpleItem.add(
	    "is a number that indicates the relative severity of the damages a pallet is expected to sustain during use.",
	    "Description of \"The realtive damage severity\" term.");
    private static SimpleItem studyIntro = SimpleItem.add("In the prestigious USDA \"Pallet Exchange Program\" Research Project. ",
	    "Text to identify the core durability study.");
    private static SimpleItem numbersNote = SimpleItem.add(
	    "These two numbers are used to caculate a pallet's ability to resist damage.",
	    "Explanation for numbers \"relative damage rate\" and \"relative damage severity\".");
    private static SimpleItem lowerDamageIntro = SimpleItem.add("A pallet design with a lower predicted damage rate and damage severity ",
	    "Used to indicate that lower damage values are better.");
    private static SimpleItem lowerDamageDetail = SimpleItem.add(
	    "is more resistant to damage and therefore better protects and more efficently distributes the product.",
	    "Used to indicate that lower damage values are better.");
    private static SimpleItem exampleHeader = SimpleItem.add("For Example:", "Header for comparisons.");
    private static SimpleItem palletPrefix = SimpleItem.add("A pallet with a ", "Pallet line prefix.");
    private static SimpleItem rateLabel = SimpleItem.add("Relative Damage Rate",
	    "Title for number computed to support durability predictions.");
    private static SimpleItem severityLabel = SimpleItem.add("Reltive Damage Severity",
	    "Title for number computed to support durability predictions.");
    private static SimpleItem connectorText = SimpleItem.add(" and a ",
	    "Connection between two values.");
    /**
     * formatOne inserts one value into this phrase, and the constructor then finds that value with
     * indexOf so it can style it separately.
     */
    private static Phrase resistancePhrase = Phrase.createJoined("will be", " more resistant to damage than",
	    "Inserted value is a measurent of greater damage resistance.");
    /**
     * Filled with the compare button's label text; the constructor splits the result around that
     * label so the button sits between the two halves.
     */
    private static Phrase compareText = Phrase.createJoined("You can compare the damage resistance of two different pallets using the",
	    "button on the Durability analysis output screen.",
	    "Inserted text is based on \"Compare damage resistance\" button label on the Durability Report screen.");
    private JPanel outerPanel = new JPanel(); // holds all the centered content and spacers on the sides
    private JPanel contentPanel = new JPanel(); // holds the centered content

    /**
     * valueFont is the bold face for terms and numbers, and labelFont, with style 0, is used for
     * the surrounding text.
     */
    private ScaledFont valueFont = new ScaledFont("Roman", ScaledFont.STYLE_BOLD, 16);
    private ScaledFont labelFont = new ScaledFont("Roman", 0, 16);

    public DurabilityExplanation() {
	super();
	outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.X_AXIS));
	outerPanel.setBackground(Color.WHITE);
	outerPanel.setPreferredSize(ScaledSize.createSize(1000, 750));

	contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
	contentPanel.setBackground(Color.WHITE);
	contentPanel.setPreferredSize(ScaledSize.createSize(900, 750));

	addBlankLine();

	JLabel titleLabel = new JLabel(titleText.getDisplayText());
	titleLabel.setFont(ScaledFont.createFont(
		ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 20));
	titleLabel.setBackground(Color.WHITE);
	contentPanel.add(BoxFactory.wrapCentered(titleLabel));

	addBlankLine();
	addTermRow(rateTerm, rateDescription);

	addBlankLine();
	addTermRow(severityTerm, severityDescription);

	addBlankLine();
	addTermRow(studyIntro, numbersNote);

	addBlankLine();
	addTermRow(lowerDamageIntro, lowerDamageDetail);

	JLabel exampleLabel = new JLabel(exampleHeader.getDisplayText());
	exampleLabel.setFont(valueFont.getFont());
	contentPanel.add(BoxFactory.wrapCentered(exampleLabel));
	addLineLabel(exampleLabel);
	// Numbers are passed as preformatted strings, so they appear exactly as written.
	addComparisonRow("0.187", "6.893");
	// The percentage is built with the catalog's percent symbol so that indexOf can find the exact
	// inserted string; the text around it is set in labelFont and the number in valueFont.
	String percentNumber = "51.7" + PalletLabels.percentSymbol.getDisplayText();
	String secondRowLabel = resistancePhrase.formatOne(percentNumber);
	// The formatted phrase must contain percentNumber verbatim; otherwise start is −1 and the
	// substring calls throw StringIndexOutOfBoundsException.
	int start = secondRowLabel.indexOf(percentNumber);
	Box label2Row = Box.createHorizontalBox();
	// Glue on both ends centers the three labels within the row.
	label2Row.add(Box.createHorizontalGlue());
	JLabel secondaryText = new JLabel(secondRowLabel.substring(0, start));
	secondaryText.setFont(labelFont.getFont());
	label2Row.add(secondaryText);
	JLabel number2Label = new JLabel(percentNumber);
	number2Label.setFont(valueFont.getFont());
	label2Row.add(number2Label);
	secondaryText = new JLabel(secondRowLabel
		.substring(start + percentNumber.length()));
	secondaryText.setFont(labelFont.getFont());
	label2Row.add(secondaryText);
	label2Row.add(Box.createHorizontalGlue());
	contentPanel.add(label2Row);
	addComparisonRow("0.241", "8.863");

	addBlankLine();
	String viewText = "";
	// The multiline button label is joined without separators for the sentence text. The button
	// size is the widest line by the sum of the line heights, measured in the default label font.
	String[] lines = PalletMenuPanel.compareLabel.getLines();
	int buttonWidth = 0;
	int buttonHeight = 0;
	for (int term = 0; term < lines.length; term++) {
	    viewText += lines[term];
	    JLabel tempLabel = new JLabel(lines[term]);
	    Dimension tempSize = tempLabel.getPreferredSize();
	    buttonWidth = Math.max(buttonWidth, tempSize.width);
	    buttonHeight += tempSize.height;
	}
	// This local variable shadows the static phrase, so the static one is reached through the
	// class name.
	String compareText = DurabilityExplanation.compareText.formatOne(viewText);
	int reportIndex = compareText.indexOf(viewText);
	// One character before the inserted label and one after it are dropped, so the sentence
	// continues on the lines above and below the button.
	addLabel(new JLabel(compareText.substring(0, reportIndex - 1)));
	// add button
	JButton reportButton = new JButton();
	reportButton.setText(MultilineText.toHtml(PalletMenuPanel.compareLabel));
	// Two pixels of slack over the measured text, passed through ScaledSize like the panel sizes.
	reportButton.setMaximumSize(ScaledSize.createSize(buttonWidth + 2, buttonHeight + 2));
	// Disabled, and no listener is attached, so clicking it does nothing.
	reportButton.setEnabled(false);
	contentPanel.add(BoxFactory.centerComponent(reportButton));
	addLabel(new JLabel(compareText.substring(reportIndex + 1 + viewText.length())));

	addBlankLine();

	// Twenty-space labels on each side of contentPanel keep the content away from the frame edges
	// in the horizontal outerPanel.
	addSideSpacer();
	this.outerPanel.add(this.contentPanel);
	addSideSpacer();
	this.getContentPane().add(this.outerPanel);
	this.pack();
    }
    
    /**
     * Used for the two halves of the compare sentence: the theme's plainFont14, centered.
     */
    private void addLabel(JLabel label) {
	label.setFont(Theme.plainFont14.getFont());
	contentPanel.add(BoxFactory.wrapCentered(label));
    }

    /**
     * Builds one centered row: the pallet prefix, number01 with the rate label in bold, the
     * connector, and number02 with the severity label in bold.
     */
    private void addComparisonRow(String number01, String number02) {
	Box comparison1 = Box.createHorizontalBox();
	comparison1.add(Box.createHorizontalGlue());
	JLabel comparisonLabel = new JLabel(palletPrefix.getDisplayText());
	comparisonLabel.setFont(labelFont.getFont());
	comparison1.add(comparisonLabel);
	comparisonLabel = new JLabel(number01 + " " + rateLabel.getDisplayText());
	comparisonLabel.setFont(valueFont.getFont());
	comparison1.add(comparisonLabel);
	comparisonLabel = new JLabel(connectorText.getDisplayText());
	comparisonLabel.setFont(labelFont.getFont());
	comparison1.add(comparisonLabel);
	comparisonLabel = new JLabel(number02 + " " + severityLabel.getDisplayText());
	comparisonLabel.setFont(valueFont.getFont());
	comparison1.add(comparisonLabel);
	comparison1.add(Box.createHorizontalGlue());
	contentPanel.add(comparison1);
    }

    private void addSideSpacer() {
	outerPanel.add(new JLabel("                    "));
    }

    private void addBlankLine() {
	contentPanel.add(new JLabel(" "));
    }

    /**
     * Returns the label and reports its preferred width through the one-element array, which acts
     * as an out parameter; callers that need only the width discard the label.
     */
    private static JLabel createMeasuredLabel(String text, ScaledFont font, int[] width) {
	JLabel tempLabel = new JLabel(text);
	tempLabel.setFont(font.getFont());
	Dimension tempSize = tempLabel.getPreferredSize();
	width[0] = tempSize.width;
	return tempLabel;
    }

    /**
     * Puts the bold term and as much of its description as fits in 800 pixels minus the term's
     * width on one row. Example: a term 200 pixels wide leaves 600; if the description measures
     * 900, findWrapIndex cuts it at the last whitespace that fits in 600, and addWrappedText lays
     * out the rest in full-width rows.
     */
    private void addTermRow(SimpleItem labelCatalog, SimpleItem textCatalog) {
	// Stagger the lines manually so each fits the available width.
	Box termRow = Box.createHorizontalBox();
	termRow.setBackground(Color.WHITE);
	int[] elementWidth = new int[1];
	// The leading space separates the description from the term when both share a row.
	String text = " " + textCatalog.getDisplayText();
	termRow.add(createMeasuredLabel(labelCatalog.getDisplayText(), valueFont, elementWidth));
	int termWidth = 800 - elementWidth[0];
	JLabel textLabel = createMeasuredLabel(" " + textCatalog.getDisplayText(), labelFont, elementWidth);
	if (elementWidth[0] <= termWidth) { // only one line needed
	    termRow.add(textLabel);
	    contentPanel.add(BoxFactory.wrapCentered(termRow));
	} else {
	    // A wrapped first row gets trailing glue instead of centering, so it starts at the left
	    // like the continuation rows added after it.
	    int breakIndex = findWrapIndex(termWidth, text);
	    textLabel = createMeasuredLabel(
		    " " + text.substring(0, breakIndex), labelFont, elementWidth);
	    termRow.add(textLabel);
	    termRow.add(Box.createHorizontalGlue());
	    contentPanel.add(termRow);
	    addWrappedText(false, text.substring(breakIndex));
	}
    }

    private void addLineLabel(JLabel textLabel) {
	Box textRow = Box.createHorizontalBox();
	textRow.setBackground(Color.WHITE);
	textRow.add(textLabel);
	textRow.add(Box.createHorizontalGlue());
	contentPanel.add(textRow);
    }

    /**
     * Trims the text, then emits it as left-aligned rows of at most 800 measured pixels. Each row
     * is cut at whitespace by findWrapIndex, and the remainder is trimmed again so no row starts
     * with a space.
     */
    private void addWrappedText(boolean centered, String wholeText) {
	String remainingText = wholeText.trim();
	int lineWidth = 800;
	int[] elementWidth = new int[1];
	JLabel textLabel = createMeasuredLabel(remainingText, labelFont, elementWidth);
	if (elementWidth[0] <= lineWidth) {
	    addLineLabel(textLabel);
	} else {
	    int nextBreak = findWrapIndex(lineWidth, remainingText);
	    textLabel = createMeasuredLabel(remainingText.substring(0, nextBreak), labelFont, elementWidth);
	    addLineLabel(textLabel);
	    remainingText = remainingText.substring(nextBreak).trim();
	    textLabel = createMeasuredLabel(remainingText, labelFont, elementWidth);

	    // Loops while the remainder is wider than a line; the label measured at the end of each
	    // pass decides the next test and becomes the final row.
	    while (lineWidth < elementWidth[0]) {
		nextBreak = findWrapIndex(lineWidth, remainingText);
		textLabel = createMeasuredLabel(remainingText.substring(0, nextBreak), labelFont, elementWidth);
		addLineLabel(textLabel);
		remainingText = remainingText.substring(nextBreak).trim();
		textLabel = createMeasuredLabel(remainingText, labelFont, elementWidth);
	    }

	    // Skips the last row when nothing is left after trimming.
	    if (0 < remainingText.length()) {
		addLineLabel(textLabel);
	    }
	}
    }

    /**
     * Scans backward from the end one character at a time and remeasures only at whitespace,
     * returning the first whitespace index whose prefix fits; a string that fits whole returns its
     * length. Some whitespace prefix must fit, or the index falls below zero and charAt throws.
     * Example: if only "aa bb" of "aa bb cc" fits, the result is 5.
     */
    private int findWrapIndex(int maximumWidth, String inputString) {
	int[] elementWidth = new int[1];
	createMeasuredLabel(inputString, labelFont, elementWidth);
	int breakIndex = inputString.length();
	boolean oversize = maximumWidth < elementWidth[0];
	while (oversize) {
	    breakIndex--;
	    if (Character.isWhitespace(inputString.charAt(breakIndex))) {
		createMeasuredLabel(inputString.substring(0, breakIndex), labelFont, elementWidth);
		oversize = maximumWidth < elementWidth[0];
	    }
	}
	return breakIndex;
    }

    /**
     * Appends the title's display text to a raw list without building the frame.
     */
    public static void addTitleTo(ArrayList target) {
	target.add(DurabilityExplanation.titleText.getDisplayText());
    }

} // end of class DurabilityExplanation

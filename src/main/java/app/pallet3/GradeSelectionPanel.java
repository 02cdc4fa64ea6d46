package app.pallet3;

import ui.Theme;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.pallet2.LumberSelectionPanel;

import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;

import app.drarerio.CheckBoxItem;
import app.drarerio.IntItem;
import app.drarerio.IntList;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.drarerio.StringList;
import app.drarerio.StringSetting;
import app.drarerio.TextFieldSetting;

import app.data.MainPanel;
import app.data.UnitLoadPanel;

import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;

import app.layout.ScaledFont;
import app.layout.ScaledSize;

import app.units.LengthUnit;

import ui.BoxFactory;

public final class GradeSelectionPanel
		extends JPanel
		implements ActionListener, ChangeListener, Persistable
{
	private LumberSelectionPanel lumberPanel = null;
	private CheckBoxItem dryToggle;
	private JCheckBox dryCheckBox;
	private JPanel speciesRow = new JPanel();

	private CheckBoxItem moistureToggle;
	private TextFieldSetting[] moistureInputs = new TextFieldSetting[9];

	private IntItem speciesCount;

	private StringList speciesNames;
	private StringSetting speciesGrades;
	private IntItem mixtureIndex;
	private IntList percentValues;
	private IntList ratioValues;

	private StateItem[] fieldList = new StateItem[17];

	private static final String[] numberLabels = {"1", "2", "3"};

	private JComboBox speciesCountBox = new JComboBox(numberLabels);

	private JSpinner[] percentSpinners = new JSpinner[numberLabels.length];
	private JComboBox[] gradeBoxes = new JComboBox[numberLabels.length];
	private JPanel[] rowPanels = new JPanel[numberLabels.length];

	private static SimpleItem customListHelp = SimpleItem.add(
			"No custom list is available.  Create with tool from tools menu.",
			"Direction aid for new custom species list feature.");

	private static MultilineText usedLumberWarning =
			MultilineText.addWithSuffix("Species name are not valid for Used Lumber",
					"Grade changed to Utility.",
					"Describes data trouble and response when used "
							+ "lumber is linked to a species name.");

	private static SimpleItem isoQ2Text = SimpleItem.add(
			"(ISO 18333 Q2)", "Describes international specifications "
					+ "for lumber grades.");

	private static SimpleItem isoText = SimpleItem.add(
			"(ISO 18333)", "Describes international specifications "
					+ "for lumber grades.");

	private static SimpleItem isoQ1Text = SimpleItem.add(
			"(ISO 18333 Q1)", "Describes international specifications "
					+ "for lumber grades.");

	private static SimpleItem usedPartsText = SimpleItem.add(
			"Used / Recycled Parts",
			"Text to describe used lumber in reports among"
					+ "\nUsed / Recycled Parts, Used / Recycled, Used/Recycled, "
					+ "and Used.\nText used depends on room available in "
					+ "report.");

	private static SimpleItem usedRecycledText = SimpleItem.add(
			"Used / Recycled",
			"Text to describe used lumber in reports among"
					+ "\nUsed / Recycled Parts, Used / Recycled, Used/Recycled, "
					+ "and Used.\nText used depends on room available in "
					+ "report.");

	private static SimpleItem usedSlashText = SimpleItem.add(
			"Used/Recycled",
			"Text to describe used lumber in reports among"
					+ "\nUsed / Recycled Parts, Used / Recycled, Used/Recycled, "
					+ "and Used.\nText used depends on room available in "
					+ "report.");

	private static SimpleItem usedText = SimpleItem.add(
			"Used",
			"Text to describe used lumber in reports among"
					+ "\nUsed / Recycled Parts, Used / Recycled, Used/Recycled, "
					+ "and Used.\nText used depends on room available in "
					+ "report.");

	// standard grade

	private static SimpleItem standardAndBetterText = SimpleItem.add(
			"Standard And Better",
			"Text to describe lumber grade in reports among"
					+ "\nStandard And Better, Standard & Better, Std & Better, "
					+ "Std & Btr, Std&Btr, and Std.\nText used "
					+ "depends on room available in report.");

	private static SimpleItem standardAmpBetterText = SimpleItem.add(
			"Standard & Better",
			"Text to describe lumber grade in reports among"
					+ "\nStandard And Better, Standard & Better, Std & Better, "
					+ "Std & Btr, Std&Btr, and Std.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem stdAndBetterText = SimpleItem.add(
			"Std & Better",
			"Text to describe lumber grade in reports among"
					+ "\nStandard And Better, Standard & Better, Std & Better, "
					+ "Std & Btr, Std&Btr, and Std.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem stdAndBtrText = SimpleItem.add(
			"Std & Btr",
			"Text to describe lumber grade in reports among"
					+ "\nStandard And Better, Standard & Better, Std & Better, "
					+ "Std & Btr, Std&Btr, and Std.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem stdAndBtrCompactText = SimpleItem.add(
			"Std&Btr",
			"Text to describe lumber grade in reports among"
					+ "\nStandard And Better, Standard & Better, Std & Better, "
					+ "Std & Btr, Std&Btr, and Std.\nStandard & Better, "
					+ "Std & Better, Std & Btr, Std&Btr, and Std.\nText "
					+ "used depends on room available in report.");

	private static SimpleItem standardText = SimpleItem.add(
			"Std",
			"Text to describe lumber grade in reports among"
					+ "\nStandard And Better, Standard & Better, Std & Better, "
					+ "Std & Btr, Std&Btr, and Std.\nStandard & Better, "
					+ "Std & Better, Std & Btr, Std&Btr, and Std.\nText "
					+ "used depends on room available in report.");

	// utility grade

	private static SimpleItem utilityAndBetterText = SimpleItem.add(
			"Utility And Better",
			"Text to describe lumber grade in reports among"
					+ "\nUtility And Better, Utility & Better, Utl & Better, "
					+ "Utl & Btr, Utl&Btr, and Utl.\nText used "
					+ "depends on room available in report.");

	private static SimpleItem utilityAmpBetterText = SimpleItem.add(
			"Utility & Better",
			"Text to describe lumber grade in reports among"
					+ "\nUtility And Better, Utility & Better, Utl & Better, "
					+ "Utl & Btr, Utl&Btr, and Utl.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem utlAndBetterText = SimpleItem.add(
			"Utl & Better",
			"Text to describe lumber grade in reports among"
					+ "\nUtility And Better, Utility & Better, Utl & Better, "
					+ "Utl & Btr, Utl&Btr, and Utl.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem utlAndBtrText = SimpleItem.add(
			"Utl & Btr",
			"Text to describe lumber grade in reports among"
					+ "\nUtility And Better, Utility & Better, Utl & Better, "
					+ "Utl & Btr, Utl&Btr, and Utl.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem utlAndBtrCompactText = SimpleItem.add(
			"Utl&Btr",
			"Text to describe lumber grade in reports among"
					+ "\nUtility And Better, Utility & Better, Utl & Better, "
					+ "Utl & Btr, Utl&Btr, and Utl.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem utlText = SimpleItem.add(
			"Utl",
			"Text to describe lumber grade in reports among"
					+ "\nUtility And Better, Utility & Better, Utl & Better, "
					+ "Utl & Btr, Utl&Btr, and Utl.\nText used depends "
					+ "on room available in report.");

	// premium grade

	private static SimpleItem premiumAndBetterText = SimpleItem.add(
			"Premium And Better",
			"Text to describe lumber grade in reports among"
					+ "\nPremium And Better, Premium & Better, Pre & Better, "
					+ "Pre & Btr, Pre&Btr, and Pre.\nText used "
					+ "depends on room available in report.");

	private static SimpleItem premiumAmpBetterText = SimpleItem.add(
			"Premium & Better",
			"Text to describe lumber grade in reports among"
					+ "\nPremium And Better, Premium & Better, Pre & Better, "
					+ "Pre & Btr, Pre&Btr, and Pre.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem preAndBetterText = SimpleItem.add(
			"Pre & Better",
			"Text to describe lumber grade in reports among"
					+ "\nPremium And Better, Premium & Better, Pre & Better, "
					+ "Pre & Btr, Pre&Btr, and Pre.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem preAndBtrText = SimpleItem.add(
			"Pre & Btr",
			"Text to describe lumber grade in reports among"
					+ "\nPremium And Better, Premium & Better, Pre & Better, "
					+ "Pre & Btr, Pre&Btr, and Pre.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem preAndBtrCompactText = SimpleItem.add(
			"Pre&Btr",
			"Text to describe lumber grade in reports among"
					+ "\nPremium And Better, Premium & Better, Pre & Better, "
					+ "Pre & Btr, Pre&Btr, and Pre.\nText used depends "
					+ "on room available in report.");

	private static SimpleItem preText = SimpleItem.add(
			"Pre",
			"Text to describe lumber grade in reports among"
					+ "\nPremium And Better, Premium & Better, Pre & Better, "
					+ "Pre & Btr, Pre&Btr, and Pre.\nText used depends "
					+ "on room available in report.");

	// pairs of longer text and shorter replacement
	private static SimpleItem[] gradeAliases = {
			usedPartsText, usedRecycledText,
			standardAmpBetterText, stdAndBetterText,
			utilityAmpBetterText, utlAndBetterText,
			premiumAmpBetterText, preAndBetterText,

			usedRecycledText, usedSlashText,
			stdAndBetterText, stdAndBtrText,
			utlAndBetterText, utlAndBtrText,
			preAndBetterText, preAndBtrCompactText,

			usedSlashText, usedText,
			stdAndBtrText, stdAndBtrCompactText,
			utlAndBtrText, utlAndBtrCompactText,
			preAndBtrText, preAndBtrCompactText,

			stdAndBtrCompactText, standardText,
			utlAndBtrCompactText, utlText,
			preAndBtrCompactText, preText
	};

	private static SimpleItem speciesCountLabel = SimpleItem.add(
			"Number of Species",
			"Label for entering number of species in a mixture");

	private static SimpleItem palletPartGradeLabel = SimpleItem.add(
			"Pallet Part Grade", "Header for area that selecting lumber "
					+ "grade.");

	private static SimpleItem newLumberLabel = SimpleItem.add(
			"New Lumber", "Header for area that selecting new lumber "
					+ "grade.");

	private static SimpleItem usedLumberLabel = SimpleItem.add(
			"Used Lumber", "Header for area that selects used lumber "
					+ "grade.");

	private static SimpleItem moistureContentLabel = SimpleItem.add(
			"Moisture Content", "Header for area that set lumber "
					+ "moisture content.");

	private boolean suppressEvents = true;

	private JCheckBox usedPartsBox = UiWidgets.createCheckBox(
			usedPartsText);

	private JCheckBox newIsoBox = CheckBoxItem.createLabeledCheckBox(
			buildHtmlLabel(utilityAndBetterText, isoText.getDisplayText()));

	private JCheckBox standardBox = CheckBoxItem.createLabeledCheckBox(
			buildHtmlLabel(standardAndBetterText, isoQ2Text.getDisplayText()));

	private JCheckBox premiumBox = CheckBoxItem.createLabeledCheckBox(
			buildHtmlLabel(premiumAndBetterText, isoQ1Text.getDisplayText()));

	private JPanel contentPanel = new JPanel();

	private JPanel usedPanel = new JPanel();

	private Box usedRow = Box.createHorizontalBox();

	private Box moistureRow = Box.createHorizontalBox();

	private JPanel newPanel = new JPanel();

	private JPanel newRow = new JPanel(new GridLayout(1, 3));

	private JPanel mixtureRow = new JPanel(new GridLayout(1, 3));

	private JCheckBox[] gradeCheckBoxes =
			{usedPartsBox, newIsoBox, standardBox, premiumBox};
	private boolean pendingCheck = false;

	private JLabel moistureLabel = new JLabel(moistureContentLabel.getDisplayText()
			+ " = ");

	private JComboBox moistureCombo = null;

	private static SimpleItem usedMoistureText = SimpleItem.add(
			"Used 12%", "Describes the moisture content of used "
					+ "lumber.");

	private JLabel moistureValueLabel = new JLabel();

	private int category = 0;

	private int[] percentSnapshot = null;

	private boolean updating = false;

	private boolean fromPanel = false;
	private boolean newLumber = false;

	private SimpleItem[][] gradeOptions = {
			LumberProperties.sawnLumberSpeciesList,
			LumberProperties.sawnLumberSpeciesList,
			LumberProperties.sawnLumberSpeciesList
	};

	private PalletPanel host;
	public UnitLoadPanel unitPanel = null;
	private boolean needsRebuild = false;
	private boolean rebuilt = false;

	private static final String[] gradeTypeNames = {
			SimpleItem.passThrough("Used"),
			SimpleItem.passThrough("Utility"),
			SimpleItem.passThrough("Standard"),
			SimpleItem.passThrough("Premium")};

	private static SimpleItem mixtureRejectText = SimpleItem.add(
			Theme.appName + " does not allow a mixture of new and used "
					+ "lumber in a single pallet component group.",
			"Explanation for rejection of a user selection.");

	private static final NameEntry[] stringerRuleParts;
	private static Phrase stringerWarning = Phrase.createFromParts(
			stringerRuleParts = new NameEntry[]{
					new NameEntry(0, Theme.appName + " does not "
							+ "allow only"),
					new NameEntry(1, 1, "lumber to be used for "
							+ "stringers.\n")
			},
			"Insert is the translation of OSB or Plywood.\n"
					+ "Phrase explains that Crate Planner block the use of "
					+ "these wood types for stringers.");

	private static final NameEntry[] quanenorRuleParts;

	static
	{
		Phrase.createFromParts(
				quanenorRuleParts = new NameEntry[]{
						new NameEntry(0, Theme.appName + " only allows"),
						new NameEntry(1, 1, "lumber to be used as the single "
								+ "wood type for\n"),
						new NameEntry(4, "the top deckboards of a stringer "
								+ "pallet")
				},
				"Insert is the translation of OSB or Plywood.\n"
						+ "Phrase explains that Crate Planner only allows "
						+ "these wood types in the top deckboards.");
	}

	private static final NameEntry[] widthRuleParts;
	private static Phrase widthWarning = Phrase.createFromParts(
			widthRuleParts = new NameEntry[]{
					new NameEntry(1, 1, "lumber is not permitted on "
							+ "pallets with a width greater than"),
					new NameEntry(1, 2, null)
			},
			"First insert is translation of OSB or Plywood.\n"
					+ "Second is either 96 inches or 2438 millimeters.");

	private static Phrase percentWarning = Phrase.createFlagged(
			false, "is not a valid percent",
			"Insertion in invalid text user typed for a percentage.");

	private static SimpleItem singleSpeciesWarning = SimpleItem.add(
			"100% is only value for single species",
			"Explanation for rejection of a user selection.");

	private static final NameEntry[] quanenorWidthParts;
	private static Phrase quanenorWidthWarning =
			Phrase.createFromParts(
					quanenorWidthParts = new NameEntry[]{
							new NameEntry(0,
									"This pallet has a quanenor of width"),
							new NameEntry(1, 4,
									"but " + Theme.appName
											+ " does not allow deckboards "
											+ "of"),
							new NameEntry(1, 1,
									"to exceed"),
							new NameEntry(1, 6, "Do you want it to "
									+ "replace the wide deckboards "
									+ "or to cancel the the change to"),
							new NameEntry(1, 0, "?")
					},
					"First insert is invalid width for new lumber type.\n"
					+ "Second insert the requested new lumber type.\n"
					+ "Third insert is the maximum allows width for the new "
					+ "lumber type.\n"
					+ "Fourth insert is the requested lumber type.");

	private static SimpleItem replaceWideText = SimpleItem.add(
			"Replace wide quanenor", "Label for button that lets "
					+ Theme.appName + " make compatability changes.");

	private static String buildHtmlLabel(SimpleItem base, String suffix)
	{
		String r = "<html><center>" + base.getDisplayText() + "<br>"
				+ suffix + "</center></html>";

		return r;
	} // end of function buildHtmlLabel

	GradeSelectionPanel(
			ChannelPair crd, boolean useOsb, int size, PalletPanel aPanel)
	{
		host = aPanel;
		newLumber = useOsb;
		moistureCombo = createGradeBox(LumberProperties.moistureContentLabels);
		moistureCombo.setSelectedIndex(1);
		category = size;
		if (usesSpecialGrades())
		{
			Arrays.fill(gradeOptions, LumberProperties.panelSpeciesList);
		}
		configure(newIsoBox, aPanel);
	}

	GradeSelectionPanel(
			boolean useOsb, PalletPanel aPanel, int size, ChannelPair crd)
	{
		host = aPanel;
		newLumber = useOsb;
		moistureCombo = createGradeBox(LumberProperties.moistureContentLabels);
		category = size;
		if (usesSpecialGrades())
		{
			Arrays.fill(gradeOptions, LumberProperties.panelSpeciesList);
		}
		fromPanel = true;
		moistureCombo.setSelectedIndex(3);
		configure(standardBox, aPanel);
		mixtureIndex.setValue(2);
	}

	private boolean usesSpecialGrades()
	{
		boolean r = (category == 0);

		if (!r)
		{
			if (host.isSingleUseSelected())
			{
				r = (category == 4);
			} // end of if block
			else
			{
				r = (category == 2);
			}
		} // end of if block

		return r;
	} // end of parameterless function usesSpecialGrades

	public final void attachTo(LumberSelectionPanel lsp)
	{
		lumberPanel = lsp;
	} // end of function attachTo

	public final JPanel getSpeciesRow()
	{
		return speciesRow;
	} // end of parameterless function getSpeciesRow

	private void buildLayout()
	{
		speciesRow.setLayout(new BoxLayout(speciesRow, BoxLayout.X_AXIS));
		speciesRow.setBackground(Color.WHITE);
		speciesRow.add(Box.createHorizontalGlue());

		// left side
		Box col = createColumnBox();
		col.add(new JLabel(" "));
		col.add(BoxFactory.wrapCentered(dryCheckBox));
		col.add(Box.createVerticalGlue());
		speciesRow.add(col);
		speciesRow.add(new JLabel("  "));

		// species count and species rows
		col = createColumnBox();
		col.setMaximumSize(ScaledSize.createSize(300, 120));

		Box innerRow = Box.createHorizontalBox();
		innerRow.setBackground(Color.WHITE);
		innerRow.add(Box.createHorizontalGlue());
		JLabel spCountLabel = UiWidgets.createLabel(speciesCountLabel, ": ");
		spCountLabel.setFont(ScaledFont.createFont("Serif",
				ScaledFont.STYLE_BOLD, 16));
		innerRow.add(spCountLabel);
		innerRow.add(speciesCountBox);
		innerRow.add(Box.createHorizontalGlue());
		col.add(innerRow);

		for (int i = 0; i < numberLabels.length; i++)
		{
			rowPanels[i] = createSpeciesRow(i);
			rowPanels[i].setBackground(Color.WHITE);
			col.add(rowPanels[i]);
		} // end of loop
		updating = true;
		speciesRow.add(col);
		col.add(Box.createVerticalGlue());
		speciesRow.add(Box.createHorizontalGlue());
	} // end of parameterless function buildLayout

	private static Box createColumnBox()
	{
		Box r = Box.createVerticalBox();
		r.setBackground(Color.WHITE);
		r.add(Box.createVerticalGlue());
		r.setMaximumSize(ScaledSize.createSize(200, 80));
		return (r);
	} // end of parameterless function createColumnBox

	public final JPanel getContentPanel()
	{
		return contentPanel;
	} // end of parameterless function getContentPanel

	public final boolean hasValidSingleGrade()
	{
		boolean r = (speciesCount.getValue() == 1);
		if (r)
		{
			String gradeText = (String) (gradeBoxes[0].getSelectedItem());
			String key = LumberProperties.lookupAbbreviation(gradeText);
			r = LumberProperties.isPanelName(key);
		}
		return (r);
	} // end of hasValidSingleGrade

	public final String getSelectedGrade()
	{
		return ((String) (gradeBoxes[0].getSelectedItem()));
	} // end of getSelectedGrade

	public final void refreshNames()
	{
		speciesNames.clear();

		String gradeText = (String) (gradeBoxes[0].getSelectedItem());
		String key = LumberProperties.lookupAbbreviation(gradeText);

		speciesNames.add(key);
	} // end of refreshNames

	private static JComboBox createGradeBox(SimpleItem[] items)
	{
		return (new JComboBox(SimpleItem.textsOf(items)));
	} // end of 1 parameter method createGradeBox

	public final int getFirstMoistureValue()
	{
		int r = -1;

		if (ratioValues.size() > 0)
		{
			r = ratioValues.get(0);
		} // end of if block

		return (r);
	} // end of parameterless function getFirstMoistureValue

	public final void setFirstMoistureValue(int initValue)
	{
		ratioValues.setAt(0, initValue);
	} // end of function setFirstMoistureValue

	public final boolean isOverrideEnabled()
	{
		boolean r = false;

		if (MainPanel.enhancedMode)
		{
			r = moistureToggle.isChecked();
		} // end of if block

		return (r);
	} // end of parameterless function isOverrideEnabled

	public final void setOverrideEnabled(boolean enabled)
	{
		moistureToggle.setChecked(enabled);
	} // end of function setOverrideEnabled

	public final void applyGrades()
	{
		getGradeSet().writeProperties(moistureInputs);
	} // end of parameterless function applyGrades

	private static String extractCode(final String speciesText)
	{
		String r;

		int openIdx = speciesText.indexOf("(");
		if (openIdx >= 0)
		{
			String workText = speciesText.substring(openIdx + 1);
			int closeIdx = workText.indexOf(")");
			// abbreviation inside parentheses
			r = workText.substring(0, closeIdx);
		} // end of if block

		else // text without parentheses
		{
			r = speciesText.trim();
			// first three characters used as abbreviation
			r = r.substring(0, 3);
		} // end of else block

		return (r);
	} // end of function extractCode

	public final void selectUsed()
	{
		if (!usedPartsBox.isSelected())
		{
			usedPartsBox.setSelected(true);
			newIsoBox.setSelected(false);
			standardBox.setSelected(false);
			setGradeCategory(dryToggle.isChecked(), true);
			speciesGrades.setValue(SimpleItem.passThrough("Used"));
			if (speciesCountBox.getSelectedIndex() != 0)
			{
				speciesCountBox.setSelectedIndex(0);
			} // end of if block
			// used lumber is a single species
			speciesCountBox.setEnabled(false);
		} // end of if block
	} // end of parameterless function selectUsed

	public final boolean hasSpecies()
	{
		boolean r;

		if (speciesCount.getValue() > 0)
		{
			r = true;
		} // end of if block
		else
		{
			r = false;
		} // end of else block

		return (r);
	} // end of parameterless function hasSpecies

	public final void selectUtility()
	{
		if (usedPartsBox.isSelected())
		{
			usedPartsBox.setSelected(false);
			newIsoBox.setSelected(true);
			standardBox.setSelected(false);
			premiumBox.setSelected(false);
			speciesGrades.setValue(SimpleItem.passThrough("Utility"));
			setGradeCategory(dryToggle.isChecked(), false);
			speciesCountBox.setEnabled(true);
			updateRowVisibility();
		} // end of if block
	} // end of parameterless function selectUtility

	public final String[] getSummaryParts()
	{
		String speciesText = extractCode(getSpeciesName(0));
		int workCount = speciesCount.getValue();

		for (int i = 1; i < workCount; i++)
		{
			speciesText += ", " + extractCode(getSpeciesName(i));
		} // end of for loop

		String gradeText = getGradeLabel();

		String infoText = getMoistureCode()
				+ PalletLabels.percentSymbol.getDisplayText();
		String[] r = new String[]{speciesText, gradeText, infoText};

		return (r);
	} // end of parameterless function getSummaryParts

	public final int compareTo(GradeSelectionPanel other)
	{
		int r;
		int thisParam = speciesCount.getValue();

		r = thisParam - other.speciesCount.getValue();

		if (r == 0)
		{
			r = speciesGrades.compareTo(other.speciesGrades);
		} // end of if block

		if (r == 0)
		{
			r = mixtureIndex.difference(other.mixtureIndex);
		} // end of if block

		if (r == 0)
		{
			r = this.speciesNames.compareTo(other.speciesNames);
		} // end of if block

		if (r == 0)
		{
			r = percentValues.compareTo(other.percentValues);
		} // end of if block

		if (r == 0)
		{
			r = ratioValues.compareTo(other.ratioValues);
		} // end of if block

		return (r);

	} // end of function compareTo

	// storage keys depend on category and lumber type
	public final void setCategory(int clientCategory)
	{

		if (clientCategory != category)
		{
			this.category = clientCategory;
			int offset = 0;
			boolean setMainPath = true;
			if (!this.fromPanel)
			{
				if (this.category == 1)
				{
					setMainPath = false;
					if (newLumber)
					{
						speciesCount.key = 15230;
						speciesNames.key = 14030;
						speciesGrades.key = 14130;
						percentValues.key = 14630;
						mixtureIndex.key = 15030;
						ratioValues.key = 31830;
					} // end of if block
					else
					{
						speciesCount.key = 15200;
						speciesNames.key = 14000;
						speciesGrades.key = 14100;
						percentValues.key = 14600;
						mixtureIndex.key = 15000;
						ratioValues.key = 31800;
					} // end of else block
				} // end of if block
				else if (this.category == 2)
				{
					offset = newLumber ? 60 : 50;
				} // end of else if block
				else
				{
					offset = newLumber ? 70 : 0;
				} // end of else block
			} // end of if block
			else
			{
				offset = newLumber ? this.category + 20 : this.category
						+ 10;
			} // end of else block
			if (setMainPath)
			{
				speciesCount.key = offset + 13900;
				speciesNames.key = offset + 12700;
				speciesGrades.key = offset + 12800;
				percentValues.key = offset + 13300;
				mixtureIndex.key = offset + 13700;
				ratioValues.key = offset + 31700;
			} // end of if block

			if (setMainPath)
			{
				offset++;
			} // end of if block

			dryToggle.key = offset + 64900;
			dryToggle.getCheckBox().addActionListener(this);
			moistureToggle.key = offset + 80000;

			offset *= 9;

			for (int i = 0; i < moistureInputs.length; i++)
			{
				moistureInputs[i].key = i + offset + 80100;
			} // end of for loop

			String defaultSpeciesName;
			if (!fromPanel)
			{
				defaultSpeciesName = LumberProperties.highDensityHardwoodsHdh
						.getText();
			} // end of if block
			else
			{
				defaultSpeciesName = LumberProperties.southernYellowPineSyp
						.getText();
			} // end of else block

			this.speciesNames.add(defaultSpeciesName);
			this.speciesNames.add(defaultSpeciesName);
			this.speciesNames.add(defaultSpeciesName);

			SaveFile.registerHandlers(fieldList, this);

		} // end of if block

	} // end of function setCategory

	private void configure(JCheckBox comboNew, PalletPanel aHost)
	{
		host = aHost;
		comboNew.setSelected(true);

		int offset = 0;
		String defaultSpeciesName;

		speciesCountBox.setMaximumSize(ScaledSize.createSize(16, 20));
		for (int i = 0; i < gradeCheckBoxes.length; i++)
		{
			gradeCheckBoxes[i].addActionListener(this);
		} // end of for loop

		setBackground(Color.WHITE);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalGlue());
		setSize(ScaledSize.createSize(60, 250));

		boolean setMainPath = true;
		if (!fromPanel)
		{
			if (category == 1)
			{
				setMainPath = false;
				if (newLumber)
				{
					speciesCount = new IntItem(15230);
					speciesNames = new StringList(14030);
					speciesGrades = new StringSetting(14130);
					percentValues = new IntList(14630);
					mixtureIndex = new IntItem(15030, LumberProperties.lastMoistureIndex);
					ratioValues = new IntList(31830);
				} // end of if block
				else
				{
					speciesCount = new IntItem(15200);
					speciesNames = new StringList(14000);
					speciesGrades = new StringSetting(14100);
					percentValues = new IntList(14600);
					mixtureIndex = new IntItem(15000, LumberProperties.lastMoistureIndex);
					ratioValues = new IntList(31800);
				} // end of else block
			} // end of if block
			else if (category == 2)
			{
				offset = newLumber ? 60 : 50;
			} // end of else if block
			else
			{
				offset = newLumber ? 70 : 0;
			} // end of else block
		} // end of if block
		else
		{
			offset = newLumber ? category + 20 : category + 10;
		} // end of else block

		if (setMainPath)
		{

			speciesCount = new IntItem(offset + 13900);
			speciesNames = new StringList(offset + 12700);
			speciesGrades = new StringSetting(offset + 12800);
			percentValues = new IntList(offset + 13300);
			mixtureIndex = new IntItem(offset + 13700, LumberProperties.lastMoistureIndex);
			ratioValues = new IntList(offset + 31700);

		} // end of if block

		if (setMainPath)
		{
			offset++;
		} // end of if block

		dryToggle = new CheckBoxItem(false, offset + 64900);
		dryCheckBox = dryToggle.getCheckBox();
		dryCheckBox.setBackground(Color.WHITE);
		dryCheckBox.setText(CustomSpeciesPanel.customHeader.getDisplayText());

		moistureToggle = new CheckBoxItem(false, offset + 80000);

		offset *= 9;
		for (int i = 0; i < moistureInputs.length; i++)
		{
			moistureInputs[i] = new TextFieldSetting(i + offset + 80100);
		} // end of for loop

		if (!fromPanel)
		{
			defaultSpeciesName = LumberProperties.highDensityHardwoodsHdh
					.getText();
		} // end of if block
		else
		{
			defaultSpeciesName = LumberProperties.southernYellowPineSyp
					.getText();
		} // end of else block

		this.speciesNames.add(defaultSpeciesName);
		this.speciesNames.add(defaultSpeciesName);
		this.speciesNames.add(defaultSpeciesName);

		speciesGrades.setValue(comboNew.getText());

		if (newLumber)
		{
			speciesCount.setValue(0);
		} // end of if block
		else
		{
			speciesCount.setValue(1);
		} // end of else block
		percentValues.add(100);
		percentValues.add(0);
		percentValues.add(0);

		fieldList[0] = speciesCount;
		fieldList[1] = speciesNames;
		fieldList[2] = speciesGrades;
		fieldList[3] = percentValues;
		fieldList[4] = mixtureIndex;
		fieldList[5] = ratioValues;
		fieldList[6] = dryToggle;
		fieldList[7] = moistureToggle;
		System.arraycopy(moistureInputs, 0, fieldList, 8,
				moistureInputs.length);

		speciesCountBox.setBackground(Color.WHITE);
		speciesCountBox.addActionListener(this);
		for (int i = 0; i < numberLabels.length; i++)
		{
			rowPanels[i] = createSpeciesRow(i);
			rowPanels[i].setBackground(Color.WHITE);
			add(rowPanels[i]);
		} // end of for loop
		updating = true;
		add(Box.createVerticalGlue());


		moistureCombo.setBackground(Color.WHITE);
		moistureCombo.addActionListener(this);
		moistureValueLabel.setBackground(Color.WHITE);
		StateItem.writeDefaults(fieldList, this);

		dryCheckBox.addActionListener(this);

		mixtureRow.setMaximumSize(ScaledSize.createSize(800, 40));
		mixtureRow.setBackground(Color.WHITE);
		mixtureRow.setLayout(new BoxLayout(mixtureRow, BoxLayout.X_AXIS));
		mixtureRow.add(Box.createHorizontalGlue());
		mixtureRow.add(moistureLabel);
		mixtureRow.add(moistureCombo);
		mixtureRow.add(Box.createHorizontalGlue());

		buildLayout();

		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		contentPanel.setBackground(Color.WHITE);
		contentPanel.add(Box.createHorizontalGlue());

		usedPanel.setBackground(Color.WHITE);
		usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));
		TitledBorder tb1 = BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.BLACK), usedLumberLabel
				.getDisplayText());
		tb1.setTitleJustification(TitledBorder.CENTER);
		usedPanel.setBorder(tb1);
		usedRow.add(Box.createHorizontalGlue());
		usedRow.add(usedPartsBox);
		usedPartsBox.setBackground(Color.WHITE);

		usedRow.add(Box.createHorizontalGlue());
		moistureRow.add(Box.createHorizontalGlue());
		moistureValueLabel.setText(moistureContentLabel.getDisplayText()
				+ " = " + usedMoistureText.getDisplayText());
		moistureRow.add(moistureValueLabel);
		moistureRow.add(Box.createHorizontalGlue());

		usedPanel.setMaximumSize(ScaledSize.createSize(200, 100));
		contentPanel.add(usedPanel);
		contentPanel.add(Box.createHorizontalGlue());

		newPanel.setBackground(Color.WHITE);
		newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
		TitledBorder tb2 = BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.BLACK), newLumberLabel
				.getDisplayText());
		tb2.setTitleJustification(TitledBorder.CENTER);
		newPanel.setBorder(tb2);

		newRow.setMaximumSize(ScaledSize.createSize(800, 60));
		newRow.add(newIsoBox);
		newRow.add(standardBox);
		newRow.add(premiumBox);

		newPanel.add(newRow);
		newPanel.add(mixtureRow);

		contentPanel.add(newPanel);
		contentPanel.add(Box.createHorizontalGlue());

		newIsoBox.setBackground(Color.WHITE);
		standardBox.setBackground(Color.WHITE);
		premiumBox.setBackground(Color.WHITE);

		updateRowVisibility();

	} // end of function configure

	private void updateRowVisibility()
	{
		usedPanel.removeAll();
		usedPanel.add(Box.createVerticalGlue());
		usedPanel.add(usedRow);
		usedPanel.add(Box.createVerticalGlue());

		if (usedPartsBox.isSelected())
		{
			mixtureRow.setVisible(false);
			usedPanel.add(moistureRow);
			usedPanel.add(Box.createVerticalGlue());
		} // end of if block
		else
		{
			mixtureRow.setVisible(true);
		} // end of else block

		contentPanel.updateUI();

	} // end of parameterless function updateRowVisibility

	private static int indexOfGradeType(StringSetting grades)
	{
		int r = 0;
		String gradeText = grades.getValue();
		for (int i = 0; i < gradeTypeNames.length; i++)
		{
			if (gradeText.contains(gradeTypeNames[i]))
			{
				r = i;
				i = gradeTypeNames.length;
			} // end of if block

		} // end of for loop

		return (r);
	} // end of function indexOfGradeType

	public final void mergeFrom(GradeSelectionPanel other)
	{
		boolean changeMade = speciesCount.updateFrom(other.speciesCount);
		changeMade |= this.speciesNames.assignIfChanged(other.speciesNames);
		int thisGrade = indexOfGradeType(speciesGrades);
		int otherGrade = indexOfGradeType(other.speciesGrades);

		if (thisGrade != otherGrade)
		{
			changeMade = true;
			speciesGrades.setValue(gradeTypeNames[otherGrade]);
			gradeCheckBoxes[otherGrade].setSelected(true);
			gradeCheckBoxes[thisGrade].setSelected(false);
			if (otherGrade == 0)
			{
				setGradeCategory(dryToggle.isChecked(), true);
			} // end of if block
		} // end of if block

		changeMade |= percentValues.assignIfChanged(other.percentValues);

		changeMade |= mixtureIndex.updateFrom(other.mixtureIndex);

		changeMade |= this.ratioValues.assignIfChanged(other.ratioValues);

		if (changeMade && needsRebuild && !rebuilt)
		{
			applySpeciesConfig();
			updateUI();
			// rebuild only once per grade change
			rebuilt = true;
		} // end of if block

		this.moistureToggle.setChecked(other.moistureToggle.isChecked());

		if (isOverrideEnabled())
		{
			for (int i = 0; i < this.moistureInputs.length; i++)
			{
				this.moistureInputs[i].setText(other.moistureInputs[i]
						.getText());
			} // end of for loop
		} // end of if block

		dryToggle.setChecked(other.dryToggle.isChecked());

	} // end of function mergeFrom

	public final boolean isUsedSelected()
	{
		return (usedPartsBox.isSelected());
	} // end of parameterless function isUsedSelected

	public final int getSpeciesCount()
	{
		return (speciesCount.getValue());
	} // end of function getSpeciesCount

	public final String getSelectedLabel()
	{
		String r;

		if (usedPartsBox.isSelected())
		{
			r = usedMoistureText.getDisplayText();
		} // end of if block
		else
		{
			r = (String) moistureCombo.getSelectedItem();
		} // end of else block

		return (r);
	} // end of parameterless function getSelectedLabel

	public final int getMoistureCode()
	{
		int r = 12;

		if (!usedPartsBox.isSelected())
		{
			r = mixtureIndex.getValue();
			r = LumberProperties.moistureContentCodes[r];
		} // end of if block

		return (r);
	} // end of parameterless function getMoistureCode

	public final int getPercent(int i)
	{
		return (readPercent(percentSpinners[i]));
	} // end of function getPercent

	public final boolean isUsedOnly()
	{
		return (usedPartsBox.isSelected());
	} // end of parameterless function isUsedOnly

	public final LumberProperties getGradeSet()
	{
		LumberProperties r;

		r = buildGradeMix(category == 1 && !fromPanel);

		return (r);
	} // end of parameterless function getGradeSet

	public final LumberProperties buildGradeMap()
	{
		LumberProperties r;

		int speciesCount = 1 + speciesCountBox.getSelectedIndex();
		int workPercent;

		if (speciesCount > 1)
		{
			r = new LumberProperties();

			for (int i = 0; i < speciesCount; i++)
			{
				workPercent = readPercent(percentSpinners[i]);

				r.addWeighted(workPercent,
						new LumberProperties(
								speciesNames.get(i)));
			} // end of for loop
		} // end of if block
		else
		{
			r = new LumberProperties(speciesNames.get(0));
		} // end of else block

		return (r);
	} // end of parameterless method buildGradeMap

	public final LumberProperties buildGradeMix(boolean priceless1)
	{
		LumberProperties r;
		if (isOverrideEnabled())
		{
			r = new LumberProperties(moistureInputs);
		} // end of if block
		else
		{
			int speciesCount = 1 + speciesCountBox.getSelectedIndex();

			if (usedPartsBox.isSelected())
			{
				r = new LumberProperties(priceless1, gradeBoxes[0]);
			} // end of if block
			else if (speciesCount == 1)
			{
				r = new LumberProperties(priceless1, speciesNames.get(0),
						gradeCheckBoxes, moistureCombo);
			} // end of if block
			else
			{
				r = new LumberProperties();
				for (int i = 0; i < speciesCount; i++)
				{
					r.addWeighted(readPercent(percentSpinners[i]),
							new LumberProperties(priceless1,
									speciesNames.get(i),
									gradeCheckBoxes, moistureCombo));
				} // end of for loop
			} // end of else block
		} // end of else block
		return (r);
	} // end of 1 parameter method buildGradeMix

	private JPanel createSpeciesRow(int index)
	{
		JPanel r = new JPanel();

		JComboBox workCombo = createGradeBox(gradeOptions[0]);
		workCombo.setBackground(Color.WHITE);
		workCombo.setMaximumSize(ScaledSize.createSize(180, 28));
		workCombo.addActionListener(this);

		r.setLayout(new BoxLayout(r, BoxLayout.X_AXIS));
		r.add(Box.createHorizontalGlue());
		r.add(Box.createHorizontalGlue());
		r.add(Box.createHorizontalGlue());
		r.add(Box.createHorizontalGlue());
		r.add(Box.createHorizontalGlue());

		r.add(workCombo);
		r.add(Box.createHorizontalGlue());

		JSpinner workSpinner;

		if (index == 0)
		{
			workSpinner = new JSpinner(new SpinnerNumberModel(100, 0,
					100, 1));
		} // end of if block
		else
		{
			workSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100,
					1));
		} // end of else block

		workSpinner.setMaximumSize(ScaledSize.createSize(30, 28));

		workSpinner.addChangeListener(this);
		r.add(workSpinner);

		r.add(Box.createHorizontalGlue());
		r.add(Box.createHorizontalGlue());
		r.add(Box.createHorizontalGlue());
		r.add(Box.createHorizontalGlue());

		r.setVisible(index == 0);

		gradeBoxes[index] = workCombo;

		if (fromPanel)
		{
			workCombo.setSelectedIndex(9);
		} // end of if block


		percentSpinners[index] = workSpinner;

		return (r);
	} // end of 1 parameter function createSpeciesRow

	public final String getGradeLabel()
	{
		String r;

		if (standardBox.isSelected())
		{
			r = standardAmpBetterText.getDisplayText();
		} // end of if block
		else if (usedPartsBox.isSelected())
		{
			r = usedPartsText.getDisplayText();
		} // end of if block
		else
		{
			if (premiumBox.isSelected())
			{
				r = premiumAmpBetterText.getDisplayText();
			} // end of if block
			else
			{
				r = utilityAmpBetterText.getDisplayText();
			} // end of else block

		} // end of else block
		return (r);
	} // end of parameterless function getGradeLabel

	public final int getGradeIndex()
	{
		int r;

		if (standardBox.isSelected())
		{
			r = 4;
		} // end of if block
		else if (premiumBox.isSelected())
		{
			r = 3;
		} // end of if block
		else // utility default
		{
			r = 5;
		} // end of else block

		return (r);
	} // end of parameterless function getGradeIndex

	public final String getSpeciesName(int position)
	{
		String r;
		SimpleItem speciesItem = LumberProperties
				.findSpeciesByKey(
						this.speciesNames.get(position));
		r = speciesItem.getDisplayText();

		return (r);
	} // end of function getSpeciesName

	private int readPercent(JSpinner aUnit)
	{
		Object gotValue = aUnit.getValue();
		int r;
		String source = gotValue.toString();

		try
		{
			r = Integer.parseInt(source);
		} // end of try block
		catch (NumberFormatException e)
		{
			r = 0;
			System.out.println("number exception " + source);
			aUnit.setValue(0);
			for (int i = 1; i < percentSpinners.length; i++)
			{
				percentSpinners[i].setValue(0);
			} // end of for loop
			percentSpinners[0].setValue(100);
			if (aUnit == percentSpinners[0])
			{
				r = 100;
			} // end of if block

		} // end of catch block

		return (r);
	} // end of 1 parameter method readPercent

	private void refreshGradeOptions()
	{
		SimpleItem[] optionList;
		boolean usingUsedCategory = usedPartsBox.isSelected();
		int selectedCount = host.counter.getValue();
		if (usingUsedCategory)
		{
			optionList = LumberProperties.allSpeciesGroups;
		} // end of if block
		else
		{
			optionList = LumberProperties.speciesByRegion[selectedCount];
			if (SimpleItem.sameItems(optionList,
					LumberProperties.sawnLumberSpeciesList)
					&& usesSpecialGrades()
			)
			{
				optionList = LumberProperties.panelSpeciesList;
			} // end of if block
		} // end of else block

		if (optionList != gradeOptions[0])
		{
			JComboBox workCombo;
			String name;
			for (int i = 0; i < gradeBoxes.length; i++)
			{
				name = this.speciesNames.get(i);

				for (int j = 0; j < optionList.length; j++)
				{
					if (optionList[j].getText().equals(name))
					{
						workCombo = gradeBoxes[i];
						this.ratioValues
								.setAt(i, selectedCount);
						UiWidgets.setComboItems(optionList,
								workCombo);
						suppressEvents = false;
						workCombo.setSelectedIndex(j);
						suppressEvents = true;
					} // end of if block
				} // end of for loop
				if (!usingUsedCategory)
				{
					enableControls();
				} // end of if block

			} // end of for loop

		} // end of if block

	} // end of function refreshGradeOptions

	public final void updateDryState()
	{
		setGradeCategory(dryToggle.isChecked(), usedPartsBox.isSelected());
	} // end of function updateDryState

	private void setGradeBox(int comboIndex,
			int speciesPosition, int ratio)
	{
		SimpleItem[] optionList;
		boolean usingUsedCategory = usedPartsBox.isSelected();
		if (usingUsedCategory)
		{
			optionList = LumberProperties.allSpeciesGroups;
		} // end of if block

		else
		{
			optionList = LumberProperties.speciesByRegion[ratio];
			if (SimpleItem.sameItems(optionList,
					LumberProperties.sawnLumberSpeciesList)
					&& usesSpecialGrades()
			)
			{
				optionList = LumberProperties.panelSpeciesList;
			} // end of if block
		} // end of else block

		updating = false;
		JComboBox workCombo = gradeBoxes[speciesPosition];
		UiWidgets.setComboItems(optionList, workCombo);
		gradeOptions[speciesPosition] = optionList;
		workCombo.setSelectedIndex(comboIndex);
		if (!usingUsedCategory)
		{
			enableControls();
		} // end of if block

		updating = true;


	} // end of function setGradeBox

	private void setGradeCategory(boolean customList, boolean usedLumber)
	{
		if (updating)
		{
			SimpleItem[] optionList;
			int selectedCount = host.counter.getValue();
			if (usedLumber)
			{
				optionList = LumberProperties.allSpeciesGroups;
			} // end of if block
			else if (customList)
			{
				optionList = LumberProperties.getCustomSpecies();
			} // end of else if block
			else
			{
				optionList = LumberProperties.speciesByRegion[selectedCount];

				if (SimpleItem.sameItems(optionList,
						LumberProperties.sawnLumberSpeciesList)
						&& usesSpecialGrades()
				)
				{
					optionList = LumberProperties.panelSpeciesList;
				} // end of if block
			} // end of else block

			if ((this.speciesCount.getValue() > 0)
					&& optionList != gradeOptions[0])
			{

				updating = false;
				JComboBox workCombo;

				for (int i = 0; i < gradeBoxes.length; i++)
				{
					workCombo = gradeBoxes[i];

					workCombo.setSelectedIndex(0);

					this.ratioValues.setAt(i, selectedCount);

					UiWidgets.setComboItems(optionList, workCombo);
					gradeOptions[i] = optionList;
					this.speciesNames.setAt(i,
							optionList[0].getText());

				} // end of for loop
				if (!usedLumber)
				{
					enableControls();
				} // end of if block

				updating = true;

			} // end of if block


		} // end of if block

	} // end of function setGradeCategory

	public final String getSpeciesSummary()
	{
		String r = getSpeciesCode(0);
		int workCount = 1 + speciesCountBox.getSelectedIndex();
		for (int i = 1; i < workCount; i++)
		{
			r += ", " + getSpeciesCode(i);
		} // end of for loop
		return (r);
	} // end of 0 parameter method getSpeciesSummary

	public final void addSummary(ArrayList summaryList)
	{
		String workline;

		if (usedPartsBox.isSelected())
		{
			workline = usedRecycledText.getDisplayText() + " - ";
			summaryList.add(workline + gradeBoxes[0].getSelectedItem());
		} // end of if block
		else
		{
			int workCount = 1 + speciesCountBox.getSelectedIndex();

			if (workCount == 1)
			{
				workline = (String) gradeBoxes[0].getSelectedItem();
				summaryList.add(workline);
			} // end of if block
			else
			{
				int i;
				for (i = 0; i < workCount; i++)
				{
					summaryList.add(getSpeciesCode(i));
				} // end of for loop
			} // end of else block
		} // end of else block

	} // end of function addSummary

	public final String getFullSummary()
	{
		String r;

		int workCount = 1 + speciesCountBox.getSelectedIndex();
		if (usedPartsBox.isSelected())
		{
			String workLine = usedRecycledText.getDisplayText()
					+ " - ";
			r = workLine + gradeBoxes[0].getSelectedItem();
		} // end of if block
		else if (workCount == 1)
		{
			r = (String) gradeBoxes[0].getSelectedItem();
		} // end of else if block
		else
		{
			r = getSpeciesCode(0);
			for (int i = 1; i < workCount; i++)
			{
				r += ", " + getSpeciesCode(i);
			} // end of for loop
		} // end of else block

		return (r);
	} // end of 0 parameter method getFullSummary

	private String getSpeciesCode(int position)
	{
		String gradeLine = "" + gradeBoxes[position].getSelectedItem();
		// use text inside the last parentheses when present
		int leftIndex = gradeLine.lastIndexOf('(');
		if (leftIndex >= 0)
		{
			int rightIndex = gradeLine.lastIndexOf(')');
			if (leftIndex < rightIndex)
			{
				gradeLine = gradeLine.substring(leftIndex + 1, rightIndex);
			} // end of if block
		} // end of if block

		int speciesPercent = readPercent(percentSpinners[position]);
		String r = speciesPercent + PalletLabels.percentSymbol
				.getDisplayText()
				+ " " + gradeLine;

		return (r);
	} // end of 1 parameter method getSpeciesCode

	// start of event handler methods

	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		Object source = ev.getSource();
		handleEvent(source);
		host.controller.refreshPalletPrice();
	} // end of function actionPerformed

	private void notifyChanged()
	{
		if (unitPanel != null)
		{
			unitPanel.updateResultPanel();
		}
	} // end of parameterless function notifyChanged

	private void handleEvent(Object source)
	{
		if (suppressEvents)
		{
			int workCount;
			JSpinner selectedSpinner;
			double workValue;
			int summedPercent;
			int selectedIndex;

			if (source == speciesCountBox)
			{
				workCount = 1 + speciesCountBox.getSelectedIndex();
				setGradeCategory(dryToggle.isChecked(), usedPartsBox.isSelected());
				for (int i = 1; i < rowPanels.length; i++)
				{
					rowPanels[i].setVisible(i < workCount);
				} // end of for loop
				speciesCount.setValue(workCount);

				// move percentages of hidden species to the first species
				summedPercent = 0;
				for (int i = workCount; i < percentSpinners.length; i++)
				{
					selectedSpinner = percentSpinners[i];
					workValue = readPercent(selectedSpinner);
					if (0 < workValue)
					{
						summedPercent += workValue;
						selectedSpinner.setValue(0);
						percentValues.setAt(i, 0);
					} // end of if block
				} // end of for loop

				if (summedPercent > 0)
				{
					workValue = Math.min(100,
							summedPercent + readPercent(percentSpinners[0]));
					percentSpinners[0].setValue((int) workValue);
					percentValues.setAt(0, (int) workValue);
				} // end of if block

				notifyChanged();
			} // end of if block
			else if (source == moistureCombo)
			{
				selectedIndex = moistureCombo.getSelectedIndex();

				// combo index to stored moisture index
				if (selectedIndex == 1)
				{
					selectedIndex = LumberProperties.lastMoistureIndex;
				} // end of if block
				else if (selectedIndex > 1)
				{
					selectedIndex--;
				} // end of else if block

				mixtureIndex.setValue(selectedIndex);

			} // end of if block
			else if (source == dryCheckBox)
			{
				if (dryToggle.isChecked())
				{
					if (!LumberProperties.hasCustomSpecies())
					{
						JOptionPane.showMessageDialog(null, customListHelp
								.getDisplayText());
						dryCheckBox.setSelected(false);
					} // end of if block
					else
					{
						updateDryState();

						if (lumberPanel != null)
						{
							lumberPanel.setHelpMode(true);
						} // end of if block
					} // end of else block
				} // end of if block
				else
				{
					updateDryState();
					if (lumberPanel != null)
					{
						lumberPanel.setHelpMode(false);
					} // end of if block
				} // end of else block
			} // end of else if block
			else // grade check boxes and species combo boxes
			{
				int selectedCount = 0;
				JCheckBox selectedCheckBox = null;

				GradeSelectionPanel page = this;
				JCheckBox workButton = null;

				selectedIndex = 0;

				for (int i = 0; i < page.gradeCheckBoxes.length; i++)
				{
					workButton = page.gradeCheckBoxes[i];
					if (workButton.isSelected())
					{
						selectedCount++;
					} // end of if block
					if (source == workButton)
					{
						selectedCheckBox = workButton;
						selectedIndex = i;
					} // end of if block
				} // end of for loop

				// ensures at least one grade type stays selected
				if (selectedCheckBox != null)
				{
					if (selectedCount == 0)
					{
						page.pendingCheck = true;
						selectedCheckBox.setSelected(true);
					} // end of if block
					else if (selectedCheckBox.isSelected())
					{
						if (page.pendingCheck)
						{
							page.pendingCheck = false;
						} // end of if block
						else
						{
							workButton = selectedCheckBox;

							// decide if click is valid, revert or allow
							GradeSelectionPanel clientPanel = page;

							boolean ful = true;
							if (workButton == clientPanel.usedPartsBox)
							{
								if (clientPanel.speciesCountBox
										.getSelectedIndex() > 1)
								{
									ful = false;
									clientPanel.usedPartsBox.setSelected(false);
									JOptionPane.showMessageDialog(null,
											mixtureRejectText
													.getDisplayText());
								} // end of if block
								else
								{
									ful = clientPanel.host
											.checkStep(
													clientPanel.category,
													true);
									if (!ful)
									{
										clientPanel.usedPartsBox
												.setSelected(false);
									} // end of if block
								} // end of else block

							} // end of if block
							else
							{
								ful = clientPanel.host
										.checkStep(
												clientPanel.category,
												false);
								if (!ful)
								{
									workButton.setSelected(false);
								} // end of if block
							} // end of else block

							if (ful)
							{

								if (workButton == page.usedPartsBox)
								{
									page
											.setGradeCategory(
													page.dryToggle.isChecked(),
													true);
									page.speciesGrades
											.setValue("Used");
									if (page.speciesCountBox
											.getSelectedIndex() != 0)
									{
										page.speciesCountBox
												.setSelectedIndex(0);
									} // end of if block
									// used lumber is a single species
									page.speciesCountBox
											.setEnabled(false);
								} // end of if block
								else
								{
									page.speciesGrades
											.setValue(
													gradeTypeNames[selectedIndex]);
									page.speciesCountBox
											.setEnabled(true);
									page
											.setGradeCategory(
													page.dryToggle.isChecked(),
													false);
								} // end of else block
								for (int i = 0; i < page.gradeCheckBoxes.length; i++)
								{
									workButton = page.gradeCheckBoxes[i];
									if (workButton.isSelected()
											&& workButton != selectedCheckBox)
									{
										workButton.setSelected(false);

									} // end of if block
								} // end of for loop

								page.updateRowVisibility();
							} // end of if block


						} // end of else block
					} // end of else if block
				} // end of if block

				if (selectedCheckBox != null)
				{
					page.needsRebuild = true;
					page.rebuilt = false;
					page.notifyChanged();
					page.needsRebuild = false;
					page.updateRowVisibility();
				} // end of if block

				boolean found = selectedCheckBox != null;

				if (!found)
				{
					if (updating)
					{
						JComboBox gradeBox;
						for (int i = 0; i < gradeBoxes.length; i++)
						{
							gradeBox = gradeBoxes[i];

							found = (source == gradeBox);
							if (found)
							{
								String firstSpecies = LumberProperties
										.lookupName(this.speciesNames.get(0));

								String selectedItem = (String) gradeBox
										.getSelectedItem();
								String code = LumberProperties
										.lookupAbbreviation(selectedItem);

								if (code != null)
								{
									String msg = null;
									if (LumberProperties
											.isPanelName(code))
									{
										if (speciesCountBox
												.getSelectedIndex() == 0)
										{
											int[] phaseOrder = host.getPhaseOrder();
											if (category == 1
													|| category == phaseOrder[1])
											{
												msg = stringerWarning
														.formatOne(selectedItem);
											} // end of if block
											else if (96.0d < host
													.getHeightB())
											{
												msg = widthWarning
														.formatPair(
																selectedItem,
																LengthUnit
																		.formatInches(96.0d));
											} // end of else if block
											else
											{
												if (this.fromPanel)
												{
													LumberProperties
															.reportQuanenorThickness(
																	4 <= host
																			.getCurrentRank(),
																	host,
																	LumberProperties
																			.findSpeciesByKey(code));
												} // end of if block
												else if (category == 0)
												{
													host.elvarexOnlyCheck
															.setSelected(false);

													LumberProperties.reportThickness(
															true,
															4 <= host
																	.getCurrentRank(),
															LumberProperties
																	.findSpeciesByKey(code));

													int[] laterOrder = host.getPhaseOrder();
													if (2 < laterOrder.length && laterOrder[2] == 0)
													{
														LumberProperties.reportThickness(
																false,
																4 <= host
																		.getCurrentRank(),
																LumberProperties
																		.findSpeciesByKey(
																				code));
													} // end of if block

												} // end of else if block
												else
												{
													host.elvarexOnlyCheck
															.setSelected(false);

													LumberProperties.reportThickness(
															false,
															4 <= host
																	.getCurrentRank(),
															LumberProperties
																	.findSpeciesByKey(code));
												} // end of else block

												// panel species fixes grade and moisture
												standardBox.setSelected(true);
												newIsoBox
														.setSelected(false);
												premiumBox
														.setSelected(false);
												usedPartsBox
														.setSelected(false);

												standardBox
														.setEnabled(false);
												usedPartsBox
														.setEnabled(false);
												newIsoBox
														.setEnabled(false);
												premiumBox
														.setEnabled(false);
												speciesCountBox
														.setEnabled(false);

												moistureCombo
														.setSelectedIndex(4);
												moistureCombo
														.setEnabled(false);
												if (fromPanel)
												{
													host
															.resetBlockFrame();
												} // end of if block
												else
												{
													host
															.resetStringerFrame();
												} // end of else block

												if (MainPanel.currentPanel instanceof LumberSelectionPanel)
												{
													LumberSelectionPanel panel = (LumberSelectionPanel) MainPanel.currentPanel;
													panel
															.resetFirstSelection();
												} // end of if block

											} // end of else block

										} // end of if block

									} // end of if block
									else
									{
										if (LumberProperties
												.isPanelName(firstSpecies))
										{
											// widest quanenor from pairs of edges
											double[] workSides;
											workSides = QuanenorRow
													.getSideOneEdges(false);
											double longSide = workSides[1]
													- workSides[0];
											for (int edge = 2; edge < workSides.length; edge += 2)
											{
												longSide = Math
														.max(longSide,
																workSides[edge
																		+ 1]
																		- workSides[edge]);
											} // end of for loop

											if (LumberProperties.maxPanelBoardWidth < longSide)
											{
												String[] messageParts = {
														LengthUnit
																.formatInches(longSide),
														selectedItem,
														LengthUnit
																.formatInches(LumberProperties.maxPanelBoardWidth),
														selectedItem};
												int response = JOptionPane.showConfirmDialog(
														null,
														quanenorWidthWarning
																.format(messageParts),
														replaceWideText
																.getDisplayText(),
														JOptionPane.OK_CANCEL_OPTION,
														JOptionPane.QUESTION_MESSAGE);

												if (response != JOptionPane.OK_OPTION)
												{
													selectedItem = null;
												} // end of if block
												else
												{
													QuanenorRow
															.ensureSideOneFits();
													host
															.resetStringerFrame();
												} // end of else block
											} // end of if block

										} // end of if block

									} // end of else block

									if (msg != null)
									{
										JOptionPane.showMessageDialog(null,
												msg);
										gradeBox
												.setSelectedItem(this.speciesNames
														.get(i));

									} // end of if block
									else
									{
										if (selectedItem != null)
										{
											this.speciesNames
													.setAt(i,
															selectedItem);
											if (!newIsoBox
													.isEnabled())
											{
												enableControls();
											} // end of if block
										} // end of if block
									} // end of else block
								} // end of if block
							} // end of if block
							if (found)
							{
								i = gradeBoxes.length;
							} // end of if block
						} // end of for loop
					} // end of if block

					notifyChanged();

				} // end of if block

			} // end of else block
		} // end of if block

	} // end of function handleEvent

	private void enableControls()
	{
		usedPartsBox.setEnabled(true);

		if (!hasValidSingleGrade())
		{
			newIsoBox.setEnabled(true);
			premiumBox.setEnabled(true);
			moistureCombo.setEnabled(true);
			speciesCountBox.setEnabled(true);
			standardBox.setEnabled(true);
		} // end of if block

	} // end of parameterless function enableControls

	@Override
	public final void stateChanged(ChangeEvent ev)
	{
		Object source = ev.getSource();
		int speciesIndex, speciesCount;
		int workValue;
		int swapIndex;
		int summedPercent;

		speciesIndex = -1;
		speciesCount = 1 + speciesCountBox.getSelectedIndex();
		for (int i = 0; i < speciesCount; i++)
		{
			if (source == percentSpinners[i])
			{
				speciesIndex = i;
				i = percentSpinners.length;
			} // end of if block
		} // end of for loop

		if (speciesIndex >= 0 && percentSnapshot == null)
		{
			percentSnapshot = new int[speciesCount];

			summedPercent = 0;
			for (int i = 0; i < speciesCount; i++)
			{
				percentSnapshot[i] = readPercent(percentSpinners[i]);
				summedPercent += percentSnapshot[i];
			} // end of for loop
			workValue = percentSnapshot[speciesIndex];

			if (workValue >= 0 && 100 >= workValue)
			{
				if (summedPercent != 100)
				{
					if (speciesCount == 1)
					{
						MainPanel.showStatusMessage(singleSpeciesWarning
								.getDisplayText());
						percentSpinners[speciesIndex].setValue(100);
					} // end of if block

					else // spread the difference over the other species, last first
					{
						int swapPercent = 100 - summedPercent;
						swapIndex = -1;
						int zeroIndex = -1;
						int i = speciesCount;
						while (swapIndex < 0)
						{
							i--;
							if (i != speciesIndex)
							{
								swapPercent += readPercent(
										percentSpinners[i]);
								if (swapPercent < 0)
								{
									zeroIndex = i;
								} // end of if block
								else
								{
									swapIndex = i;
								} // end of else block
							} // end of if block

						} // end of while loop

						if (zeroIndex >= 0)
						{
							percentSpinners[zeroIndex].setValue(0);
						} // end of if block
						percentSpinners[swapIndex].setValue(swapPercent);

					} // end of else block

				} // end of if block

			} // end of if block
			else
			{
				String workText = "" + workValue;
				MainPanel.showStatusMessage(percentWarning.formatOne(workText) + ".");
				percentSpinners[speciesIndex].setValue(100 - (summedPercent - workValue));

			} // end of else block

			for (int i = 0; i < speciesCount; i++)
			{
				percentValues.setAt(i, readPercent(percentSpinners[i]));
			} // end of for loop

			percentSnapshot = null;

		} // end of if block

	} // end of function stateChanged

	// end of event handler methods


	@Override
	public final void read(SaveFile file)
	{
		StateItem.writeAll(fieldList, file);
	} // end of read method

	@Override
	public final void reset()
	{
		StateItem.saveAll(fieldList);
	} // end of reset method

	@Override
	public final boolean hasChanged()
	{
		boolean r = StateItem.anyChanged(fieldList);

		return (r);
	} // end of hasChanged method

	@Override
	public final boolean readAt(int index, SaveFile file)
	{
		boolean r = StateItem.loadKey(fieldList, index, file);

		if (r)
		{
			int gradeKey = speciesGrades.key;
		} // end of if block

		return (r);

	} // end of 2 parameter method readAt

	public final int getDefaultMoisture()
	{
		int r = -1;

		if (ratioValues.size() > 0)
		{
			r = ratioValues.get(0);
		} // end of if block

		return (r);
	} // end of parameterless function getDefaultMoisture


	public final void applySpeciesConfig()
	{
		int count = speciesCount.getValue();
		String[] names = new String[count];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = this.speciesNames.get(i);
		} // end of for loop
		if (speciesCountBox.getSelectedIndex() != (count - 1))
		{
			speciesCountBox.setSelectedIndex(count - 1);
		} // end of if block

		percentSnapshot = new int[count];
		for (int i = 0; i < percentSnapshot.length; i++)
		{
			percentSnapshot[i] = this.percentValues.get(i);
		} // end of for loop


		for (int i = 0; i < count; i++)
		{
			percentSpinners[i].setValue(percentSnapshot[i]);
		} // end of for loop
		percentSnapshot = null;
		int selectedIndex = mixtureIndex.getValue();
		if (selectedIndex == LumberProperties.lastMoistureIndex)
		{
			selectedIndex = 1;
		} // end of if block
		else if (selectedIndex > 0)
		{
			// stored moisture index to combo index
			selectedIndex++;
		} // end of else if block

		if (selectedIndex < LumberProperties.moistureContentLabels.length
				&& selectedIndex != moistureCombo.getSelectedIndex())
		{
			moistureCombo.setSelectedIndex(selectedIndex);
		} // end of if block

		selectedIndex = indexOfGradeType(speciesGrades);
		if (!gradeCheckBoxes[selectedIndex].isSelected())
		{
			boolean selected = gradeCheckBoxes[selectedIndex] == usedPartsBox
					&& !host.elvarexCheckB.isSelected();
			if (selected)
			{
				selected = speciesCountBox.getSelectedIndex() > 0;
				if (!selected
						&& !fromPanel
						&& StringerPanel.isNotched())
				{
					int[] phaseOrder = host.getPhaseOrder();
					selected = phaseOrder[1] == phaseOrder[category];
				} // end of if block

			} // end of if block
			if (!selected)
			{
				gradeCheckBoxes[selectedIndex].setSelected(true);
				handleEvent(gradeCheckBoxes[selectedIndex]);
			} // end of if block
		} // end of if block

		updating = true;

		int specialCount = 0;
		int basicCount = 0;
		for (int i = 0; i < names.length; i++)
		{
			if (LumberProperties.isSpeciesGroup(names[i]))
			{
				specialCount++;
			} // end of if block
			else
			{
				basicCount++;
			} // end of else block
		} // end of for loop

		if (specialCount == 0)
		{
			if (usedPartsBox.isSelected() && names.length > 0)
			{
				JOptionPane.showMessageDialog(null,
						usedLumberWarning.joinLines() + ".");
				selectUtility();
			} // end of if block
		} // end of if block
		else if (basicCount == 0 && !usedPartsBox.isSelected())
		{
			selectUsed();
		} // end of else if block

		refreshGradeOptions();

		if (usedPartsBox.isSelected())
		{
			for (int i = 0; i < count; i++)
			{
				gradeBoxes[i].setSelectedItem(names[i]);
			} // end of for loop
		} // end of if block
		else
		{
			for (int i = 0; i < count; i++)
			{
				JComboBox workCombo = gradeBoxes[i];
				String label = LumberProperties.normalizeSpecies(
						LumberProperties.findSpeciesByKey(names[i]))
						.getDisplayText();
				if (!label.equals((String) workCombo.getSelectedItem()))
				{
					gradeBoxes[i].setSelectedItem(label);
				} // end of if block
			} // end of for loop
		} // end of else block

		matchSpeciesToRegions();
	} // end of parameterless function applySpeciesConfig

	// finds a region list holding each species name for new lumber grades
	private void matchSpeciesToRegions()
	{
		int gradeIndex = indexOfGradeType(speciesGrades);
		if (gradeIndex > 0)
		{
			int defaultRegion = host.counter.getValue();
			int count = speciesCount.getValue();
			int savedRegions = ratioValues.size();
			int found = -1;
			for (int i = 0; i < count; i++)
			{
				int region = defaultRegion;
				if (i < savedRegions)
				{
					region = ratioValues.get(i);
				} // end of if block
				if (region >= 0
						&& region < LumberProperties.speciesByRegion.length
						&& (found = findSpeciesIndex(i, region)) >= 0)
				{
					setGradeBox(found, i, region);
				} // end of if block
				if (region != defaultRegion && found < 0
						&& (found = findSpeciesIndex(i, defaultRegion)) >= 0)
				{
					ratioValues.setAt(i, defaultRegion);
					setGradeBox(found, i, defaultRegion);
				} // end of if block
				for (int other = 0; found < 0
						&& other < LumberProperties.speciesByRegion.length; other++)
				{
					if (other != region && other != defaultRegion
							&& (found = findSpeciesIndex(i, other)) >= 0)
					{
						ratioValues.setAt(i, other);
						setGradeBox(found, i, other);
					} // end of if block
				} // end of for loop
				if (found < 0)
				{
					ratioValues.setAt(i, defaultRegion);
					this.speciesNames.setAt(i,
							LumberProperties.speciesByRegion[defaultRegion][0]
									.getText());
					setGradeBox(0, i, defaultRegion);
				} // end of if block
			} // end of for loop
		} // end of if block
	} // end of parameterless function matchSpeciesToRegions

	private int findSpeciesIndex(int position, int region)
	{
		int r = -1;
		String name = this.speciesNames.get(position);
		SimpleItem[] optionList = LumberProperties.speciesByRegion[region];
		if (region == 0 && usesSpecialGrades())
		{
			optionList = LumberProperties.panelSpeciesList;
		} // end of if block
		for (int i = 0; i < optionList.length; i++)
		{
			if (optionList[i].matchesText(name))
			{
				ratioValues.setAt(position, region);
				r = i;
				i = optionList.length;
			} // end of if block
		} // end of for loop
		return (r);
	} // end of function findSpeciesIndex

	public final int getSingleSpeciesCode()
	{
		int r = 0;
		if (speciesCount.getValue() == 1)
		{
			r = LumberProperties.panelTypeIndex(this.speciesNames.get(0));
		} // end of if block

		return (r);
	} // end of parameterless function getSingleSpeciesCode

	public final String getPanelName()
	{
		return (LumberProperties.asPanelName(
				this.speciesNames.get(0)));
	} // end of parameterless function getPanelName

	private String getIsoSuffix()
	{
		String r = "";

		if (newIsoBox.isSelected())
		{
			r = isoText.getDisplayText();
		} // end of if block
		else if (standardBox.isSelected())
		{
			r = isoQ2Text.getDisplayText();
		} // end of else if block
		else if (premiumBox.isSelected())
		{
			r = isoQ1Text.getDisplayText();
		} // end of else if block

		return (r);
	} // end of parameterless function getIsoSuffix

	public final String shortenLabel(int floor1Height, String labelText)
	{
		String r = labelText;

		// shorten long labels step by step
		if (40 < r.length())
		{
			String key = " " + PalletLabels.andTitle
					.getDisplayText() + " ";
			if (r.indexOf(key) >= 0)
			{
				r = r.replace(key, " " + PalletLabels.ampersandSymbol
						+ " ");
			} // end of if block

			if (40 < r.length())
			{
				r = r.replace(" " + getIsoSuffix(), "");
			} // end of if block

			int aliasIndex = 0;
			while (40 < r.length()
					&& aliasIndex < gradeAliases.length)
			{
				r = r.replace(gradeAliases[aliasIndex]
								.getDisplayText(),
						gradeAliases[aliasIndex + 1]
								.getDisplayText());
				aliasIndex += 2;
			} // end of while loop
		} // end of if block

		return (r);

	} // end of 2 parameter method shortenLabel

	public final void clearSpeciesCount()
	{
		speciesCount.setValue(0);
	} // end of parameterless function clearSpeciesCount

	public final void refreshLabels()
	{
		boolean holdSetting = suppressEvents;
		suppressEvents = false;
		newIsoBox.setText(buildHtmlLabel(utilityAndBetterText, getIsoSuffix()));
		standardBox.setText(buildHtmlLabel(standardAndBetterText,
				getIsoSuffix()));
		premiumBox.setText(buildHtmlLabel(premiumAndBetterText,
				getIsoSuffix()));
		UiWidgets.setComboItems(LumberProperties.moistureContentLabels,
				moistureCombo);
		for (int i = 0; i < gradeBoxes.length; i++)
		{
			UiWidgets.setComboItems(gradeOptions[i], gradeBoxes[i]);
		} // end of for loop

		suppressEvents = holdSetting;
	} // end of parameterless function refreshLabels

	public static void exportLabels(ArrayList data)
	{
		data.add("isoStd");
		data.add(isoQ2Text.getDisplayText());

		data.add("usedName1");
		data.add(usedPartsText.getDisplayText());
		data.add("usedName2");
		data.add(usedRecycledText.getDisplayText());
		data.add("usedName3");
		data.add(usedSlashText.getDisplayText());
		data.add("usedName4");
		data.add(usedText.getDisplayText());

		data.add("stdName0");
		data.add(standardAndBetterText.getDisplayText());
		data.add("stdName1");
		data.add(standardAmpBetterText.getDisplayText());
		data.add("stdName2");
		data.add(stdAndBetterText.getDisplayText());
		data.add("stdName3");
		data.add(stdAndBtrText.getDisplayText());
		data.add("stdName4");
		data.add(stdAndBtrCompactText.getDisplayText());
		data.add("stdName5");
		data.add(standardText.getDisplayText());

		data.add("utlName0");
		data.add(utilityAndBetterText.getDisplayText());
		data.add("utlName1");
		data.add(utilityAmpBetterText.getDisplayText());
		data.add("utlName2");
		data.add(utlAndBetterText.getDisplayText());
		data.add("utlName3");
		data.add(utlAndBtrText.getDisplayText());
		data.add("utlName4");
		data.add(utlAndBtrCompactText.getDisplayText());
		data.add("utlName5");
		data.add(utlText.getDisplayText());

		data.add("preName0");
		data.add(premiumAndBetterText.getDisplayText());

		data.add("preName1");
		data.add(premiumAmpBetterText.getDisplayText());

		data.add("preName2");
		data.add(preAndBetterText.getDisplayText());

		data.add("preName3");
		data.add(preAndBtrText.getDisplayText());

		data.add("preName4");
		data.add(preAndBtrCompactText.getDisplayText());

		data.add("preName5");
		data.add(preText.getDisplayText());

		data.add("usedDry");
		data.add(usedMoistureText.getDisplayText());

		data.add("countText");
		data.add(speciesCountLabel.getDisplayText());

		data.add("palletPartGrade");
		data.add(palletPartGradeLabel.getDisplayText());

		data.add("newLumber");
		data.add(newLumberLabel.getDisplayText());

		data.add("moistureLabel");
		data.add(moistureContentLabel.getDisplayText());

		data.add("mixBlock");
		data.add(mixtureRejectText.getDisplayText());

		data.add("singlePercent");
		data.add(singleSpeciesWarning.getDisplayText());

		data.add("wideReplace");
		data.add(replaceWideText.getDisplayText());

	} // end of function exportLabels

} // end of class GradeSelectionPanel

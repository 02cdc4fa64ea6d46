/*
 * Builds the durability input screen for a pallet design and holds the fastener durability specs
 * behind it. The top, bottom and mat specs live in static fields, so every instance of this panel
 * and the static save, load and report helpers share them. The constructor lays out a header, a
 * top ElvarexPanel2 section, an optional bottom section, a three-choice environment rating row, a
 * compute button and a result panel. actionPerformed routes every button and check box event. The
 * worksheet and mat views replace all of the panel's content, and restoreLayout later puts the
 * three regions back. The top and bottom section sliders report through setValue, which scales
 * both sliders to the smaller value.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.UnitLoadPanel;
import app.drarerio.CheckBoxItem;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.layout2.Content;
import app.layout2.ValueSink;
import app.pallet3.PalletPanel;
import app.pallet4.PalletDurabilityPanel;
import app.pallet4.PalletMenuPanel;
import app.units.UnitField;
import elvarex.DurabilityExplanation;
import elvarex.DurabilityStats;
import elvarex.EnvironmentLabels;
import elvarex.ElvarexModel;
import elvarex.ElvarexPanel2;
import elvarex.WorksheetPanel;
import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

/**
 * One instance acts as the action listener for all of its buttons and checks, as the mouse
 * listener for the help icon and toolbar switches, and as the ValueSink that the section sliders
 * feed.
 */
public final class ElvarexPanel3
	extends JPanel
	implements ActionListener, MouseListener, ValueSink
{
	/**
	 * Lays out the top section and, when present, the bottom section side by side; layoutSections
	 * refills it after a removeAll.
	 */
	private JPanel				leftPanel = new JPanel(new BorderLayout());
	private JPanel				headerPanel = new JPanel(new BorderLayout());
	/**
	 * Mat details header: a title, plus a row with the include-mat check and the return button; it
	 * is shown above the mat section when the mat spec button is pressed.
	 */
	private javax.swing.Box matDetailsBox = Box.createVerticalBox();
	/**
	 * Becomes the whole center content in the mat view; it is refilled on every press of the mat
	 * spec button.
	 */
	private javax.swing.Box matContainer = Box.createVerticalBox();

	/**
	 * Static, so it is shared by all panels; every action event sets it and resetFasteners clears
	 * it.
	 */
	public static boolean dirty = false;

	/**
	 * Used instead of the top label whenever the different-bottom check is not ticked.
	 */
	private static SimpleItem blockFastenersText = SimpleItem.add(
		"Block Fasteners", "Label for fasteners that join deckboards to blocks.");

	static
	{
		SimpleItem.add("block elvarex", "Label for fasteners that join deckboards to blocks.");
	}

	public static SimpleItem topFastenersText = SimpleItem.add(
		"Top Fasteners", "Label for fasteners that attach top deckboards to blocks or stringers.");
	public static SimpleItem topElvarexText = SimpleItem.add(
		"top elvarex", "Label for fasteners that attach top deckboards to blocks or stringers.");
	public static SimpleItem bottomFastenersText = SimpleItem.add(
		"Bottom Fasteners", "Label for fasteners that attach bottom deckboards to blocks or stringers.");

	static
	{
		SimpleItem.add("bottom elvarex", "Label for fasteners that attach bottom deckboards to blocks or stringers.");
	}

	public static SimpleItem matFastenersText = SimpleItem.add(
		"Mat Fasteners", "Label for fasteners that attach deck boards to stringer boards.");
	public static SimpleItem matElvarexText = SimpleItem.add(
		"mat elvarex", "Label for fasteners that attach deck boards to stringer boards.");
	/**
	 * Shown in a dialog when the help button next to the price input is pressed.
	 */
	private static SimpleItem pricePolicyWarning = SimpleItem.add(
		"This value must be in United States dollars \nto produce a valid cycles with repairs estimate.",
		"Restriction on values for pallet price.");

	static
	{
		SimpleItem.add("Block Nail Only", "Indicates that durability ignores clinch nails");
	}

	/**
	 * Shown when a rating check is unticked while the worksheet is still incomplete, after which
	 * the check is ticked again.
	 */
	private static SimpleItem worksheetRequiredWarning = SimpleItem.add(
		"Either a standard rating or a finished worksheet is required.",
		"Warning after attempt to avoid using a standard warehouse environment rating.");
	private static SimpleItem setFromWorksheetLabel = SimpleItem.add(
		"Set from Worksheet", "Button label to access incomplete warehouse enviroment worksheet.");
	private static SimpleItem editWorksheetLabel = SimpleItem.add(
		"Moidfy Worksheet Values", "Button label to allow editing of warehouse enviroment workseet.");

	public static SimpleItem envRatingScaleText = SimpleItem.add(
		"Environment Rating Scale", "Intro for describing environmental rating");
	public static SimpleItem worksheetBasisText = SimpleItem.add(
		"Based on Analysis of Warehouse Operations",
		"Used to show that the environmental rating for durability computations was decided using a worksheet.");
	private static SimpleItem veryPoorText = SimpleItem.add(
		"Very Poor", "Rating of Warehouse Operation Environment");
	public final static SimpleItem poorText = SimpleItem.add(
		"Poor", "Rating of Warehouse Operation Environment");
	private static SimpleItem fairText = SimpleItem.add(
		"Fair", "Rating of Warehouse Operation Environment");
	public final static SimpleItem averageText = SimpleItem.add(
		"Average", "Rating of Warehouse Operation Environment");
	private static SimpleItem goodText = SimpleItem.add(
		"Good", "Rating of Warehouse Operation Environment");
	private static SimpleItem veryGoodText = SimpleItem.add(
		"Very Good", "Rating of Warehouse Operation Environment");
	public final static SimpleItem superiorText = SimpleItem.add(
		"Superior", "Rating of Warehouse Operation Environment");
	private static SimpleItem excellentText = SimpleItem.add(
		"Excellent", "Rating of Warehouse Operation Environment");

	static
	{
		SimpleItem[] ratingScale = {
			veryPoorText, poorText, fairText, averageText, goodText,
			veryGoodText, excellentText};
		double[] ratingScaleValues =
			{.6, .5, .4, .35, .3, .2, .1};
	}

	/**
	 * Created in the constructor with this panel. Pressing the worksheet button shows it in place
	 * of all content; applyRating and clearWorksheetRating then rebuild the normal layout.
	 */
	private WorksheetPanel	worksheetPanel = null;

	/**
	 * Rating passed to the top section in showResults. The default .35 equals ratingValues[1],
	 * which is the value that selectRating(1) chooses.
	 */
	private double selectedRating = .35;

	private Box	ratingRow = Box.createHorizontalBox();

	{
		Box.createHorizontalBox();
	}

	/**
	 * Sits under the compute button; it is created in the constructor, so it stays null until
	 * then.
	 */
	private JLabel			statusLabel = null;
	private Box ratingBox = Box.createVerticalBox();
	private Box actionBox = Box.createVerticalBox();

	private static SimpleItem durabilityInstruction = SimpleItem.add(
		"Must be pressed to get Durability Report", "Instruction for Durability Report step.");
	private static SimpleItem computeDurabilityLabel = SimpleItem.add(
		"Compute Durability Values", "Label for button that launches durability calculations.");
	/**
	 * Runs validation and, if all inputs pass, showResults; see actionPerformed.
	 */
	private JButton computeButton = UiWidgets.createButton(
		computeDurabilityLabel);
	private ImageIcon					icon =
		ScreenScale.loadScaledIcon(
			new StringBuilder().append(Theme.workingDir).append("data/G3/help.gif").toString());
	/**
	 * Help icon placed in the result help row by buildHelpRow; mousePressed opens the durability
	 * explanation when it is pressed.
	 */
	private JLabel				quest = new JLabel(icon);

	/**
	 * Its label switches between the set-from-worksheet text, when the worksheet is incomplete or
	 * has been cleared, and the edit-values text once a worksheet rating is applied.
	 */
	private JButton setWorksheetButton = new JButton();

	static
	{
		SimpleItem.add(
			"Set Using Worksheet", "Label for button that launches aid for setting enviroment rating.");
	}

	/**
	 * Index-aligned with ratingValues and ratingChecks: 0 is Poor at 0.5, 1 is Average at 0.35, 2
	 * is Superior at 0.2.
	 */
	private final SimpleItem[] ratingTexts = {poorText, averageText, superiorText};
	/**
	 * Filled by buildRatingRow; selectRating needs it filled, so buildRatingRow must run first.
	 */
	private JCheckBox[] ratingChecks = new JCheckBox[ratingTexts.length];

	private static double[] ratingValues = { 0.5, 0.35, 0.2 };

	static
	{
		String[] detailNames = {"F1", "F2", "F3", "F4", "F5", "R1", "R2", "R3", "R4",
			SimpleItem.add("Rate", null).getDisplayText(), SimpleItem.add("Severity", null).getDisplayText()};
	}

	/**
	 * actionPerformed reacts to clicks on the rating checks only while this is true. selectRating
	 * sets it false, then true again. syncRatingSelection leaves it false when no value matches,
	 * until the constructor or a later selectRating sets it back to true.
	 */
	private boolean ignoreRatingEvents = false;

	/**
	 * Each row's first number picks the value array in showResults (0 f, 1 r, 2 damage, 3
	 * severity) and its second number is the index into that array. For example, cellR3 shows
	 * rValues[3] and cellDamageRate shows damageValues[0].
	 */
	private ValueRow cellF1 = new ValueRow(this, 0, 1, "F(1)");
	private ValueRow cellF2 = new ValueRow(this, 0, 2, "F(2)");
	private ValueRow cellF3 = new ValueRow(this, 0, 3, "F(3)");
	private ValueRow cellF4 = new ValueRow(this, 0, 4, "F(4)");
	private ValueRow cellF5 = new ValueRow(this, 0, 5, "F(5)");
	private ValueRow cellR1 = new ValueRow(this, 1, 1, "R(1)");
	private ValueRow cellR2 = new ValueRow(this, 1, 2, "R(2)");
	private ValueRow cellR3 = new ValueRow(this, 1, 3, "R(3)");
	private ValueRow cellR4 = new ValueRow(this, 1, 4, "R(4)");
	private ValueRow cellDamageRate = new ValueRow(this, 2, 0,
		SimpleItem.add("Damage Rate", null).getDisplayText());
	private ValueRow cellSeverity = new ValueRow(this, 3, 0,
		SimpleItem.add("Severity", null).getDisplayText());

	/**
	 * showResults walks this array to fill each row's value label after a computation.
	 */
	private ValueRow[] detailRows = {cellF1, cellF2, cellF3,
		cellF4, cellF5,
		cellR1, cellR2, cellR3, cellR4,
		cellDamageRate, cellSeverity};

	private JLabel				label1 = new JLabel();
	private JLabel				label2 = new JLabel();
	private JLabel				label3 = new JLabel();

	private JLabel			extra = null;

	{
		new JTextField();
		Box.createHorizontalBox();
	}

	private Box titleRow = Box.createHorizontalBox();
	/**
	 * Holds the different-bottom check on the west and, in single-use mode only, the mat spec
	 * button on the east.
	 */
	private JPanel				bottomCheckRow = createSpacerRow();
	private JButton matSpecButton = UiWidgets.createButton(matSpecButtonLabel);

	/**
	 * Vertical stack of the title row, the bottom check row and leftPanel, wrapped in scrollPane
	 * for the center region.
	 */
	private JPanel contentPanel = new JPanel();
	private JScrollPane scrollPane = null;
	/**
	 * South region: the wrapped price box, the rating and compute row, and the result panel.
	 */
	private JPanel bottomPanel = new JPanel();

	public ElvarexPanel3(UnitLoadPanel model)
	{
		// The check box is shared by all panels; drop listeners added by earlier ones
		ActionListener[] listeners = differentBottomCheck.getActionListeners();
		for (int i = 0; i < listeners.length; i++)
			differentBottomCheck.removeActionListener(listeners[i]);

		// A press on the help icon reaches mousePressed, which opens the explanation dialog.
		quest.addMouseListener(this);

		helpButton.addActionListener(this);
		host = model;
		// settings must be set before buildPanel and the isSingleUseSelected check below use it.
		settings = model.getSpecs();
		setBackground(Color.WHITE);
		setPreferredSize(ScaledSize.createSize(800, 600));
		setLayout(new BorderLayout());
		Theme.addBothSwitches(this, false, toolbarPanel);
		// The returned switches are passed to handleSelection in mousePressed.
		tabControls = settings.buildPanel(
			5, toolbarPanel, this, headerPanel);
		add(headerPanel, BorderLayout.NORTH);

		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBackground(Color.WHITE);

		titleRow.setBackground(Color.WHITE);
		JLabel title;
		title = new JLabel(PalletDurabilityPanel.durabilityTitle.getDisplayText());
		title.setFont(
			ScaledFont.createFont("Serif",
				ScaledFont.STYLE_BOLD, 26));
		title.setBackground(Color.WHITE);
		titleRow.add(BoxFactory.wrapCentered(title));

		bottomCheckRow.setBackground(Color.WHITE);
		differentBottomCheck.setBackground(Color.WHITE);
		bottomCheckRow.add(differentBottomCheck, BorderLayout.WEST);
		differentBottomCheck.addActionListener(this);
	
		// The mat spec button exists only in single-use mode, so the mat view can only be reached
		// there.
		if (settings.isSingleUseSelected()) {
			bottomCheckRow.add(matSpecButton, BorderLayout.EAST);
			matSpecButton.addActionListener(this);
		}

		contentPanel.add(titleRow);
		contentPanel.add(bottomCheckRow);

		// Must come before selectRating or syncRatingSelection below, because those walk
		// ratingChecks.
		buildRatingRow();

		worksheetPanel = new WorksheetPanel(this);

		String message = "";

		// The static check can already be ticked by an earlier panel or a load, so the top section
		// gets the "Top" label from the start.
		if (differentBottomCheck.isSelected())
			message = "Top";
		// topElvarex is null on first use; the section then creates its own set, which is adopted
		// below.
		topSection = new ElvarexPanel2(0,
			message, model, this, topElvarex);

		// First use: adopt the new set, load its inputs into the worksheet and default to the
		// Average rating (index 1, 0.35).
		if (topElvarex == null) {
			topElvarex = topSection.elvarexSet;
			worksheetPanel.setInputs(topElvarex.getInputs());
			setWorksheetButton.setText(
				setFromWorksheetLabel.getDisplayText());
			selectRating(1);
		}
		else {
			// An existing spec gets a refreshed price only when the model reports a non-zero one.
			double price = model.refreshPalletPrice();

			if (price != 0)
				topElvarex.setValue(price);

			worksheetPanel.setInputs(topElvarex.getInputs());
			boolean[] incomplete1 = new boolean[1];
			// Recomputes the worksheet rating from the saved inputs. A complete worksheet supplies
			// the rating and switches the button to edit mode; an incomplete one leaves the
			// set-from-worksheet label.
			double rating = worksheetPanel.computeProduct(incomplete1);

			if (incomplete1[0])
				setWorksheetButton.setText(
					setFromWorksheetLabel.getDisplayText());
			else {
				setWorksheetButton.setText(
					editWorksheetLabel.getDisplayText());
				selectedRating = rating;
			}

			// Then replaces selectedRating with the top section's stored value and ticks the
			// matching check, if one matches.
			syncRatingSelection();
		}

		// From here on, user clicks on the rating checks are handled.
		ignoreRatingEvents = true;

		// A bottom section is built only when a bottom spec exists and the different-bottom check
		// is ticked.
		if (bottomElvarex != null)
			if (differentBottomCheck.isSelected())
				bottomSection = new ElvarexPanel2(1, 
					"Bottom", model, this, bottomElvarex);

		leftPanel.setBackground(Color.WHITE);
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
		// leftPanel is fresh at this point, so no removeAll is needed before layoutSections.
		layoutSections();
		contentPanel.add(leftPanel);

		contentPanel.setMinimumSize(ScaledSize.createSize(600, 400));
		contentPanel.setPreferredSize(ScaledSize.createSize(800, 500));
		scrollPane =
			PalletMenuPanel.createScrollPane(contentPanel);

		add(scrollPane, BorderLayout.CENTER);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
		bottomPanel.setBackground(Color.WHITE);
		add(bottomPanel, BorderLayout.SOUTH);

		actionBox.setBackground(Color.WHITE);

		bottomPanel.add(Box.createVerticalGlue());
		// The top section builds the box that carries the help button; it is centered at the top
		// of the south region.
		bottomBox = topSection.wrapWithExtra(helpButton);
		bottomPanel.add(BoxFactory.wrapCentered(bottomBox));
		bottomPanel.add(Box.createVerticalGlue());

		computeButton.addActionListener(this);
		ScaledFont font = new ScaledFont("DIALOG", ScaledFont.STYLE_BOLD, 20);
		computeButton.setFont(font.getFont());
		actionBox.add(computeButton);

		statusLabel = new JLabel(
			durabilityInstruction.getDisplayText());
		ScaledFont italicFont =
			new ScaledFont("Courier", ScaledFont.STYLE_ITALIC, 12);
		statusLabel.setFont(italicFont.getFont());
		actionBox.add(statusLabel);

		Box outer = Box.createHorizontalBox();
		outer.setBackground(Color.WHITE);
		outer.add(Box.createHorizontalGlue());
		outer.add(ratingBox);
		outer.add(Box.createHorizontalGlue());
		outer.add(actionBox);
		outer.add(Box.createHorizontalGlue());

		bottomPanel.add(Box.createVerticalGlue());
		bottomPanel.add(outer);
		bottomPanel.add(Box.createVerticalGlue());
		// Also adds resultPanel to bottomPanel; the result labels are created there before
		// showResults can use them.
		buildResultPanel();
		bottomPanel.add(resultPanel);

		matDetailsBox.setBackground(Color.WHITE);
		matDetailsBox.add(Box.createVerticalGlue());

		matContainer.setBackground(Color.WHITE);
		matContainer.add(Box.createVerticalGlue());

		// Header for the mat view; the include-mat check and the return button go in the spacer
		// row beneath it.
		JLabel titleLabel = new JLabel(matDetailsTitle.getDisplayText());
		titleLabel.setFont(
			ScaledFont.createFont("Serif",
			ScaledFont.STYLE_BOLD, 26));
		titleLabel.setBackground(Color.WHITE);
		matDetailsBox.add(BoxFactory.wrapCentered(titleLabel));

		JPanel box = createSpacerRow();
		includeMatCheck.setBackground(Color.WHITE);
		box.add(includeMatCheck, BorderLayout.WEST);

		exitWorksheetButton.addActionListener(this);
		box.add(exitWorksheetButton, BorderLayout.EAST);
		matDetailsBox.add(box);

		matDetailsBox.add(Box.createVerticalGlue());
	}

	/**
	 * Returns the bottom spec only when the different-bottom check is ticked; otherwise it returns
	 * null.
	 */
	public static DurabilityStats getActiveElvarex()
	{
		DurabilityStats activeSpec = null;

		if (differentBottomCheck.isSelected())
			activeSpec = bottomElvarex;

		return(activeSpec);
	}

	/**
	 * Returns null when there is no top spec. Otherwise it relabels the specs as a side effect and
	 * returns [top] or [top, bottom].
	 */
	public static DurabilityStats[] getElvarexSpecs()
	{
		DurabilityStats[] specs = null;

		if (topElvarex != null) {
			if (bottomElvarex == null) {
				topElvarex.label = "Stringer Elvarex";

				specs = new DurabilityStats[1];
			}
			else {
				topElvarex.label = "Top Stringer Elvarex";
				bottomElvarex.label = "Bottom Stringer Elvarex";

				specs = new DurabilityStats[2];
				specs[1] = bottomElvarex;
			}

			specs[0] = topElvarex;
		}

		return(specs);
	}

	/**
	 * Like getElvarexSpecs, but also includes the mat spec, which always comes last. With top and
	 * mat but no bottom, the result is [top, mat], labeled block and mat. With all three, it is
	 * [top, bottom, mat].
	 */
	public static DurabilityStats[] getElvarexSpecsWithBlock()
	{
		DurabilityStats[] specs = null;

		if (topElvarex != null) {
			if (matElvarex == null)
				if (bottomElvarex == null) {
					topElvarex.label = "Block Elvarex";

					specs = new DurabilityStats[1];
				}
				else {
					topElvarex.label = "Top Block Elvarex";
					bottomElvarex.label = "Bottom Block Elvarex";

					specs = new DurabilityStats[2];
					specs[1] = bottomElvarex;
				}
			else
				if (bottomElvarex == null) {
					topElvarex.label = "Block Elvarex";
					matElvarex.label = "Mat Elvarex";

					specs = new DurabilityStats[2];
					specs[1] = matElvarex;
				}
				else {
					topElvarex.label = "Top Block Elvarex";
					bottomElvarex.label = "Bottom Block Elvarex";
					matElvarex.label = "Mat Elvarex";

					specs = new DurabilityStats[3];
					specs[1] = bottomElvarex;
					specs[2] = matElvarex;
				}

			specs[0] = topElvarex;
		}

		return(specs);
	}

	/**
	 * Puts the three regions back after removeAll was used for the worksheet or mat view; updateUI
	 * refreshes the Swing tree.
	 */
	private void restoreLayout()
	{
		add(headerPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);

		updateUI();
	}

	/**
	 * Binds the slider to this panel under the given slot and resets its scale to Float.MAX_VALUE,
	 * so that setValue can shrink it later.
	 */
	private void attachSlider(int slot, Content slider)
	{
		if (slider != null) {
			slider.bindSink(slot, this);
			slider.setScale(Float.MAX_VALUE);
		}
	}

	/**
	 * Unbinds the slider and resets its scale, so a lone top section is no longer constrained by a
	 * bottom slider.
	 */
	private static void detachSlider(int slot, Content slider)
	{
		if (slider != null) {
			slider.bindSink(slot, null);
			slider.setScale(Float.MAX_VALUE);
		}
	}

	/**
	 * flagBits selects what to restore: 1 top from specs[0], 2 bottom from specs[1], 4 mat from
	 * specs[2], 8 drop the bottom section and return to a single top. For example, 3 restores top
	 * and bottom. The bottom is added only when a section already exists or repair mode is off;
	 * the check is ticked first if needed. Results and slider links are refreshed at the end.
	 */
	public final void restoreFasteners(int flagBits, DurabilityStats[] specs)
	{
		if ((flagBits & 1) != 0) {
			topElvarex = specs[0];

			topSection.setElvarexSet(specs[0]);
		}

		if ((flagBits & 2) != 0) {
			if (bottomSection != null) {
				bottomElvarex = specs[1];

				bottomSection.setElvarexSet(specs[1]);
			}
			else if (!settings.isRepairMode()) {
				bottomElvarex = specs[1];

				if (differentBottomCheck.isSelected())
					addBottomSection();
				else {
					differentBottomCheck.setSelected(true);
					addBottomSection();
				}
			}
		}

		if ((flagBits & 4) != 0) {
			matElvarex = specs[2];

			// The mat section is created only once here; later calls hand it the new set.
			if (matSection == null)
				matSection = new ElvarexPanel2(2, "", host,
					this, matElvarex);
			else
				matSection.setElvarexSet(specs[2]);
		}

		if ((flagBits & 8) != 0) {
			topElvarex = specs[0];

			topSection.setElvarexSet(topElvarex);

			if (differentBottomCheck.isSelected()) {
				// Bit 8 clears the bottom section, the static bottom spec and the check, then
				// rebuilds leftPanel.
				differentBottomCheck.setSelected(false);
				bottomSection = null;
				bottomElvarex = null;
				leftPanel.removeAll();
				layoutSections();
			}
		}

		refreshResults();
		updateUI();

		syncSliders(0);

		if (bottomSection != null)
			syncSliders(1);

		if (matSection != null)
			syncSliders(2);
	}

	/**
	 * Callers empty leftPanel first. Resetting isReady makes setValue wait for fresh reports from
	 * both sliders. The sliders are linked only when a bottom section exists; otherwise they are
	 * unbound.
	 */
	private void layoutSections()
	{
		leftPanel.add(Box.createHorizontalGlue());
		isReady[0] = false;
		isReady[1] = false;
		leftPanel.add(topSection);

		if (bottomSection != null) {
			topSlider = topSection.getForm();
			attachSlider(0, topSlider);
			bottomSlider = bottomSection.getForm();
			attachSlider(1, bottomSlider);
			leftPanel.add(Box.createHorizontalGlue());
			leftPanel.add(bottomSection);
		}
		else {
			detachSlider(0, topSlider);
			detachSlider(1, bottomSlider);
		}

		leftPanel.add(Box.createHorizontalGlue());
	}

	/**
	 * Slot 2 (mat) and the single-section case do nothing. Otherwise both sliders are refetched
	 * from their sections, rebound and reset to the maximum scale.
	 */
	public final void syncSliders(int slot)
	{
		if (slot != 2)
			if (bottomSection != null) {
				topSlider = topSection.getForm();
				attachSlider(0, topSlider);
				bottomSlider = bottomSection.getForm();
				attachSlider(1, bottomSlider);
				topSlider.setScale(Float.MAX_VALUE);
				bottomSlider.setScale(Float.MAX_VALUE);
				updateUI();
			}
	}

	/**
	 * Passes the current bottom spec, possibly null, to the new section and then stores the
	 * section's set in the static field. The top section is relabeled "Top" before leftPanel is
	 * rebuilt.
	 */
	private void addBottomSection()
	{
		bottomSection = new ElvarexPanel2(1, "Bottom",
			host, this, bottomElvarex);
		topSection.setMessage("Top");
		bottomElvarex = bottomSection.elvarexSet;
		leftPanel.removeAll();
		layoutSections();
		updateUI();
	}

	/**
	 * The large width lets the row span the layout, and the 20-unit maximum height stops BoxLayout
	 * from stretching it vertically.
	 */
	private static JPanel createSpacerRow()
	{
		JPanel spacer = new JPanel(new BorderLayout());
		spacer.setBackground(Color.WHITE);
		spacer.setPreferredSize(ScaledSize.createSize(3000, 20));
		spacer.setMaximumSize(ScaledSize.createSize(3000, 20));
		return(spacer);
	}

	/**
	 * Builds one check per entry of ratingTexts, with glue after each, followed by the worksheet
	 * button. All of them report to actionPerformed.
	 */
	private void buildRatingRow()
	{
		ratingBox.setBackground(Color.WHITE);
		extra = new JLabel(
			envRatingScaleText.getDisplayText()
			+ " " + worksheetBasisText.getDisplayText());
		extra.setBackground(Color.WHITE);
		ratingRow.setBackground(Color.WHITE);
		ratingRow.setMaximumSize(ScaledSize.createSize(1000, 30));

		ratingBox.add(extra);
		for (int i = 0; i < ratingTexts.length; i++) {
			JCheckBox ratingCheck =
				CheckBoxItem.createLabeledCheckBox(
				ratingTexts[i].getDisplayText());
			ratingCheck.setBackground(Color.WHITE);
			ratingRow.add(ratingCheck);
			ratingCheck.addActionListener(this);
			ratingRow.add(Box.createHorizontalGlue());
			ratingChecks[i] = ratingCheck;
		}

		ratingRow.add(setWorksheetButton);
		ratingBox.add(ratingRow);
		setWorksheetButton.addActionListener(this);
	}

	/**
	 * Creates the label set that showResults arranges. The number of damage labels comes from the
	 * lines of DurabilityStats.damageTitles.
	 */
	private void buildResultPanel()
	{
		resultPanel.setBackground(Color.WHITE);
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.Y_AXIS));
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(BoxFactory.wrapCentered(resultPanel));
		bottomPanel.add(Box.createHorizontalGlue());

		resultHeader = new JLabel(PalletDurabilityPanel.durabilityTitle
			.getDisplayText());
		resultHeader.setFont(Theme.boldFont14.getFont());

		rateLabel = new JLabel(DurabilityStats.rateTitle.getDisplayText());
		rateLabel.setFont(Theme.plainFont14.getFont());

		severityLabel = new JLabel(DurabilityStats.severityTitle
			.getDisplayText());
		severityLabel.setFont(Theme.plainFont14.getFont());

		String[] damageTitles = DurabilityStats.damageTitles.getLines();

		damageLabels = new JLabel[damageTitles.length];

		for (int i = 0; i < damageLabels.length; i++) {
			damageLabels[i] = new JLabel(damageTitles[i]);
			damageLabels[i].setFont(Theme.plainFont13.getFont());
		}

		rateValueLabels = DurabilityStats.rateValueTitles
			.toLabels(Theme.plainFont13.getFont());
		tooLongLabel = new JLabel(DurabilityStats.tooLongText
			.getDisplayText());
		tooLongLabel.setFont(Theme.boldFont14.getFont());
		tooLongLabel.setForeground(Color.RED);

		label1.setBackground(Color.WHITE);
		rateLabel.setBackground(Color.WHITE);
		label3.setBackground(Color.WHITE);
		label2.setBackground(Color.WHITE);
	}

	/**
	 * The section and slider fields belong to this instance, while the specs below are static and
	 * shared with every static helper.
	 */
	private ElvarexPanel2	topSection = null;
	private Content	topSlider = null;
	public static DurabilityStats topElvarex = null;
	public static DurabilityStats bottomElvarex = null;
	public static DurabilityStats matElvarex = null;
	private ElvarexPanel2	bottomSection = null;
	private Content	bottomSlider = null;
	private ElvarexPanel2	matSection = null;
	/**
	 * Indexed by slot, 0 for top and 1 for bottom; setValue fills them, and layoutSections and
	 * setValue reset isReady.
	 */
	private boolean[]			isReady = new boolean[2];
	private double[]			slotSliderValue = new double[2];
	private Box bottomBox;
	private ImageIcon helpIcon = ScreenScale.loadScaledIcon(
		Theme.workingDir + "data/G3/help.gif");
	private JButton helpButton = new JButton(helpIcon);

	/**
	 * Takes a worksheet rating: clears old results, copies the worksheet inputs into the top spec
	 * and unticks all three checks by passing index -1. It then switches the button to edit mode
	 * and restores the main layout.
	 */
	public final void applyRating(double rating)
	{
		clearResults();
		selectedRating = rating;
		topElvarex.setInputs(worksheetPanel.getInputs());
		selectRatingAndRefresh(-1);
		setWorksheetButton.setText(
			editWorksheetLabel.getDisplayText());
		rebuild();
	}

	/**
	 * Falls back to Average (0.35) and resets the worksheet button label before restoring the main
	 * layout.
	 */
	public final void clearWorksheetRating()
	{
		selectRatingAndRefresh(1);
		setWorksheetButton.setText(
			setFromWorksheetLabel.getDisplayText());
		rebuild();
	}

	private void rebuild()
	{
		removeAll();
		restoreLayout();
	}

	/**
	 * Ticks only the check at selectedIndex and takes its rating. An index outside 0..2, such as
	 * -1, unticks every check and leaves selectedRating unchanged.
	 */
	private void selectRating(int selectedIndex)
	{
		ignoreRatingEvents = false;

		for (int i = 0; i < ratingChecks.length; i++) {
			ratingChecks[i].setSelected(i == selectedIndex);

			if (i == selectedIndex)
				selectedRating = ratingValues[i];
		}

		ignoreRatingEvents = true;
	}

	public final double getSliderValue()
	{
		return(topSection.getInputValue());
	}

	private void selectRatingAndRefresh(int selectedIndex)
	{
		selectRating(selectedIndex);
		updateUI();
	}

	/**
	 * Stops silently if setup validation fails. Otherwise it pushes selectedRating into the top
	 * section and applies the host load. Counts are shown only when damage is positive; a damage
	 * rate of 60 or more shows the too-long warning instead. The detail rows are filled in either
	 * case.
	 */
	private void showResults()
	{
		if (!settings.validateSetup(false))
			return;

		// The partner links the top spec to the bottom spec only while different bottom fasteners
		// are chosen.
		if (differentBottomCheck.isSelected())
			topElvarex.partner = bottomElvarex;
		else
			topElvarex.partner = null;

		topSection.setDurabilityValue(selectedRating);
		topElvarex.attachTo(host);
		topElvarex.applyLoad(host);

		if (bottomSection != null)
			topElvarex.partner = bottomElvarex;

		if (0 < topElvarex.getDamage()) {
			topElvarex.compute();
			resultPanel.add(new JLabel(" "));
			resultPanel.add(BoxFactory.wrapCentered(resultHeader));
			resultPanel.add(new JLabel(" "));

			if (60 <= topElvarex.damageRate)
				resultPanel.add(BoxFactory.wrapCentered(tooLongLabel));
			else {
				resultPanel.add(buildCycleRow(rateLabel, topElvarex.cycleCount));
				resultPanel.add(buildCycleRow(severityLabel, topElvarex.severityCount));
			}

			Box box = topElvarex.buildHelpRow(quest);
			resultPanel.add(box);
			resultPanel.add(new JLabel(" "));

			box = Box.createVerticalBox();

			for (int i = 0; i < damageLabels.length; i++)
				box.add(damageLabels[i]);

			resultPanel.add(BoxFactory.wrapCentered(box));
			resultPanel.add(new JLabel(" "));

			for (int i = 0; i < rateValueLabels.length; i++)
				resultPanel.add(BoxFactory.wrapCentered(
					rateValueLabels[i]));

			topElvarex.computed = true;
		}
		else
			JOptionPane.showMessageDialog(null,
				DurabilityStats.noDurabilityMessage
					.getDisplayText());

		for (int i = 0; i < detailRows.length; i++) {
			ValueRow detailRow = detailRows[i];
			double[] values = null;

			switch (detailRow.left) {
			case 0:
				values = topElvarex.fValues;
				break;
			case 1:
				values = topElvarex.rValues;
				break;
			case 2:
				values = topElvarex.damageValues;
				break;
			case 3:
				values = topElvarex.severityValues;
				break;
			}

			// Each row's second number indexes the array chosen by its first; see the row fields
			// above.
			double value = values[detailRow.top];

			detailRow.valueLabel.setText(
				UnitField.formatValueDefault(
					3, 3, 1, value));
		}

		updateUI();
		updateUI();
		resultPanel.updateUI();
	}

	/**
	 * Returns null unless the top spec exists and has a model. Otherwise it returns a two-element
	 * array: the top model, and the mat model or null.
	 */
	public static ElvarexModel[]
	getPrimaryElvarexSummaries()
	{
		ElvarexModel[] summaries = null;

		if (topElvarex != null) {
			ElvarexModel summary = topElvarex.getModel();

			if (summary != null) {
				summaries = new ElvarexModel[2];
				summaries[0] = summary;

				if (matElvarex != null) {
					summary = matElvarex.getModel();

					summaries[1] = summary;
				}
			}
		}

		return(summaries);
	}

	/**
	 * Returns spot when the check is ticked and its spec is missing or not specified; otherwise it
	 * returns 0. For example, a ticked bottom check with a null bottom spec gives 2.
	 */
	private static int selectionBits(JCheckBox selector,
		DurabilityStats spec, int spot)
	{
		int selection = 0;

		if (selector.isSelected()) {
			selection = spot;

			if (spec != null)
				if (spec.isSpecified())
					selection = 0;
		}

		return(selection);
	}

	/**
	 * Bit 1 stands for a top spec that is missing or unspecified. A null top returns 1 without
	 * checking the others. For example, a specified top with a ticked but unspecified bottom gives
	 * 2.
	 */
	public static int getSelectionMask()
	{
		int selector = 1;

		if (topElvarex != null) {
			if (topElvarex.isSpecified())
				selector = 0;

			selector |= selectionBits(differentBottomCheck, bottomElvarex, 2);
			selector |= selectionBits(includeMatCheck, matElvarex, 4);
		}

		return(selector);
	}

	/**
	 * selector is a bit set of 1 top, 2 bottom and 4 mat. With suffix set, values 1 to 7 are
	 * named; without it, only 1 to 3; anything else gives null. For example, suffix true and 5
	 * with the bottom check unticked gives the block and mat labels joined by ", ".
	 */
	public static String describeElvarex(boolean suffix, int selector)
	{
		String label = null;

		if (suffix)
			switch (selector) {
				case 1:
					if (differentBottomCheck.isSelected())
						label = topFastenersText.getDisplayText();
					else
						label = blockFastenersText.getDisplayText();

					break;
				case 2:
					label = bottomFastenersText.getDisplayText();
					break;
				case 3:
					if (differentBottomCheck.isSelected())
						label = new StringBuilder().append(
							topFastenersText.getDisplayText()).append(
							", ").append(bottomFastenersText.getDisplayText()).toString();
					else
						label = blockFastenersText.getDisplayText();

					break;
				case 4:
					label = matFastenersText.getDisplayText();
					break;
				case 5:
					if (differentBottomCheck.isSelected())
						label = new StringBuilder().append(
							topFastenersText.getDisplayText()).append(
							", ").append(matFastenersText.getDisplayText()).toString();
					else
						label = new StringBuilder().append(
							blockFastenersText.getDisplayText()).append(
							", ").append(matFastenersText.getDisplayText()).toString();

					break;
				case 6:
					label = new StringBuilder().append(
						bottomFastenersText.getDisplayText()).append(", ").append(
						matFastenersText.getDisplayText()).toString();
					break;
				case 7:
					if (differentBottomCheck.isSelected())
						label = new StringBuilder().append(
							topFastenersText.getDisplayText()).append(
							", ").append(bottomFastenersText.getDisplayText()).append(
							", ").append(matFastenersText.getDisplayText()).toString();
					else
						label = new StringBuilder().append(
							blockFastenersText.getDisplayText()).append(
							", ").append(matFastenersText.getDisplayText()).toString();

					break;
			}
		else
			switch (selector) {
				case 1:
					if (differentBottomCheck.isSelected())
						label = topFastenersText.getDisplayText();
					else
						label = EnvironmentLabels.
							fastenersLabel.getDisplayText();

					break;
				case 2:
					label = bottomFastenersText.getDisplayText();
					break;
				case 3:
					if (differentBottomCheck.isSelected())
						label = new StringBuilder().append(
							topFastenersText.getDisplayText()).append(
							", ").append(bottomFastenersText.getDisplayText()).toString();
					else
						label = EnvironmentLabels.
							fastenersLabel.getDisplayText();

					break;
			}

		return(label);
	}

	/**
	 * Unlike clearResultPanel, also refreshes the display.
	 */
	public final void clearResults()
	{
		resultPanel.removeAll();
		updateUI();
	}

	/**
	 * Sits in the mat details row; pressing it restores the main layout.
	 */
	private JButton exitWorksheetButton = UiWidgets.createButton(exitWorksheetText);

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		// Any action, including the help button, marks the data as changed.
		dirty = true;

		if (source == computeButton) {
			// Setup is validated first; on failure nothing is cleared.
			if (!settings.validateSetup(true))
				return;

			resultPanel.removeAll();

			boolean isValid = topSection.validateInputs(true);

			if (bottomSection != null)
				isValid &= bottomSection.validateInputs(true);

			if (!isValid)
				resultPanel.removeAll();

			updateUI();

			if (isValid)
				showResults();
			else {
				// Invalid section inputs discard the specs' computed state instead of showing
				// results.
				topElvarex.discard();

				if (bottomElvarex != null)
					bottomElvarex.discard();
			}

			updateUI();
		}
		else if (source == setWorksheetButton) {
			// The worksheet replaces all content; applyRating or clearWorksheetRating later calls
			// rebuild to return.
			removeAll();
			add(worksheetPanel);
			updateUI();
		}
		else if (source == differentBottomCheck) {
			if (differentBottomCheck.isSelected())
				addBottomSection();
			else {
				// Unticking removes the bottom section, but the static bottom spec is kept as is.
				bottomSection = null;
				topSection.setMessage("");
				leftPanel.removeAll();
				layoutSections();
				updateUI();
			}
		}
		else if (source == matSpecButton) {
			// Each press ticks the include-mat check, builds a fresh mat section from the current
			// mat spec, stores its set and shows the mat view as the whole content.
			includeMatCheck.setSelected(true);
			matContainer.removeAll();
			matContainer.add(matDetailsBox);
			matSection = new ElvarexPanel2(2, "", host,
				this, matElvarex);
			matElvarex = matSection.elvarexSet;
			matContainer.add(matSection);
			matContainer.add(Box.createVerticalGlue());
			removeAll();
			add(matContainer, BorderLayout.CENTER);
			updateUI();
		}
		else if (source == exitWorksheetButton) {
			removeAll();
			restoreLayout();
		}
		else if (source == helpButton) {
			JOptionPane.showMessageDialog(null, pricePolicyWarning.getDisplayText());
		}
		else {
			// Finds which rating check fired. Setting i to the array length ends the loop at the
			// first match.
			int selection = -1;

			for (int i = 0; i < ratingChecks.length; i++)
				if (source == ratingChecks[i]) {
					selection = i;
					i = ratingChecks.length;
				}

			if (selection >= 0)
				if (ignoreRatingEvents) {
					JCheckBox selectionCheck = ratingChecks[selection];

					// A click that ticks a check selects that rating exclusively. A click that
					// unticks it asks for the worksheet rating instead. For example, unticking
					// Poor with an incomplete worksheet shows the warning and leaves Poor ticked
					// at 0.5.
					if (selectionCheck.isSelected()) {
						selectRating(selection);
						clearResults();
					}
					else {
						boolean[] incomplete = new boolean[1];
						double rating = worksheetPanel.
							computeProduct(incomplete);

						if (incomplete[0]) {
							javax.swing.JOptionPane.showMessageDialog(
								null, worksheetRequiredWarning.getDisplayText());
							selectRating(selection);
							selectionCheck.setSelected(true);
						}
						else {
							selectedRating = rating;
							topSection.setDurabilityValue(rating);
							clearResults();
						}
					}
				}
		}
	}

	/**
	 * Redraws results only when the top section is valid, the bottom section (if present) is
	 * valid, and the top input is above zero.
	 */
	public final void refreshResults()
	{
		resultPanel.removeAll();

		if (topSection.valid) {
			if (bottomSection != null)
				if (!bottomSection.valid)
					return;

			if (0 < topSection.getInputValue())
				showResults();
		}
	}

	/**
	 * Matches by exact double equality, so a stored 0.35 ticks Average, while a worksheet value
	 * such as 0.42 ticks nothing and returns false.
	 */
	public final boolean syncRatingSelection()
	{
		boolean isSelected = false;
		ignoreRatingEvents = false;
		selectedRating = topSection.getElvarexValue();

		for (int i = 0; i < ratingValues.length; i++)
			if (selectedRating == ratingValues[i]) {
				selectRating(i);
				isSelected = true;
				i = ratingValues.length;
			}

		return(isSelected);
	}

	/**
	 * Clears without refreshing; the caller decides when to repaint.
	 */
	public final void clearResultPanel()
	{
		resultPanel.removeAll();
	}

	/**
	 * These labels are created by buildResultPanel and stay null until the constructor calls it.
	 */
	private JLabel resultHeader;
	private JLabel rateLabel;
	private JLabel severityLabel;
	private JLabel[] damageLabels;
	private JLabel[] rateValueLabels;
	private JLabel tooLongLabel;
	/**
	 * Builds a centered row with the label and the count. A count of 1 uses the singular word,
	 * giving ": 1 cycle."; any other count, including 0, uses the plural, as in ": 3 cycles.".
	 */
	private static Box buildCycleRow(JLabel label1, int count)
	{
		Box cycleRow = Box.createHorizontalBox();
		cycleRow.add(Box.createHorizontalGlue());
		cycleRow.add(label1);
		String string = new StringBuilder(": ").append(count).append(" ").toString();
		JLabel valueLabel;
		if (count == 1)
			string = new StringBuilder(string).append(
				cycleWord.getDisplayText()).append(".").toString();
		else
			string = new StringBuilder(string).append(
				cyclesWord.getDisplayText()).append(".").toString();
		valueLabel = new JLabel(string);
		valueLabel.setFont(Theme.boldFont14.getFont());
		cycleRow.add(valueLabel);
		cycleRow.add(Box.createHorizontalGlue());
		return(cycleRow);
	}

	/**
	 * Builds a sibling file name by replacing everything after the last dot with "dur"; for
	 * example, plan.plt becomes plan.dur. A path with no dot gives just "dur". Nothing happens
	 * when the file is absent, and a read error is printed.
	 */
	public static void loadDurability(double base, File refFile)
	{
		File keyFile = refFile;
		String path = keyFile.getAbsolutePath();
		int ext = path.lastIndexOf(".") + 1;
		String head = path.substring(0, ext);
		head = new StringBuilder(head).append("dur").toString();
		keyFile = new File(head);

		if (keyFile.exists())
			try {
				ByteReader strm = new ByteReader(keyFile);
				topElvarex = new DurabilityStats(base, strm);
				strm.close();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Valid needs a non-null, valid top spec and a positive pallet price. A bottom spec becomes
	 * the partner and must be valid too. Only then is the load applied and the spec marked
	 * computed.
	 */
	public static boolean commitDurability(UnitLoadPanel specs)
	{
		DurabilityStats ds = topElvarex;
		boolean isValid;

		// The assignment inside the condition stores the first-stage result, which is returned
		// unchanged when that stage fails.
		if (isValid = ds != null && ds.isValid() && 0 < specs.refreshPalletPrice()) {
			ds.partner = bottomElvarex;

			if (ds.partner != null)
				isValid = ds.partner.isValid();

			if (isValid) {
				ds.applyLoad(specs);
				ds.computed = isValid;
			}
		}

		return(isValid);
	}

	@Override
	public final void mouseClicked(MouseEvent event)
	{
	}

	@Override
	public final void mouseEntered(MouseEvent event)
	{
	}

	@Override
	public final void mouseExited(MouseEvent event)
	{
	}

	/**
	 * The help icon prepares the top spec and opens the explanation dialog. Other sources go first
	 * to the theme selection and then to the tab controls; the mode switches open the pallet
	 * screen in single-use mode and the spec editor otherwise.
	 */
	@Override
	public final void mousePressed(MouseEvent event)
	{
		Object source = event.getSource();

		if (source == quest) {
			topElvarex.prepareDisplay();
			topElvarex.prepare();
			topElvarex.setMode(topElvarex.mode);
			DurabilityExplanation box =
				new DurabilityExplanation();
			box.setVisible(true);
			box.requestFocus();

			return;
		}

		if (Theme.updateSelection(host, source))
			return;

		if (host.getSpecs().handleSelection(source, tabControls))
			return;

		if ((source == Theme.modeOneSwitch) || (source == Theme.modeTwoSwitch))
			if (settings.isSingleUseSelected())
				PalletSelectionPanel.openPalletScreen(host);
			else
				host.getSpecs().openEditor();
	}

	@Override
	public final void mouseReleased(MouseEvent event)
	{
	}

	/**
	 * Records each slider's report, with slot 0 or 1, and acts once both slots have reported,
	 * using slot ^ 1 to find the other one. For example, top 40 then bottom 55 scales both sliders
	 * to 40 and clears both flags. Equal values leave the flags set.
	 */
	@Override
	public final void setValue(int slot, double value)
	{
		slotSliderValue[slot] = value;
		isReady[slot] = true;

		if (isReady[(slot ^ 1)])
			if (slotSliderValue[0] != slotSliderValue[1])
			{
				double minimum = Math.min(slotSliderValue[0],
					slotSliderValue[1]);
				bottomSlider.setScale(minimum);
				topSlider.setScale(minimum);
				isReady[0] = false;
				isReady[1] = false;
				this.updateUI();
			}
	}

	private static SimpleItem differentBottomText = SimpleItem.add(
		"Different Bottom Deck Fasteners", "Label to allow entry of different nail for pallet bottom.");
	/**
	 * Static and shared by all panels, which is why the constructor strips earlier listeners
	 * before adding its own.
	 */
	private static JCheckBox differentBottomCheck = UiWidgets.createCheckBox(differentBottomText);

	/**
	 * Always returns three slots, with null where a spec is absent or its check is unticked, and
	 * prepares each spec that is present.
	 */
	public static DurabilityStats[] collectElvarexSpecs()
	{
		DurabilityStats[] specs = new DurabilityStats[3];
		specs[0] = topElvarex;

		if (differentBottomCheck.isSelected())
			specs[1] = bottomElvarex;

		if (includeMatCheck.isSelected())
			specs[2] = matElvarex;

		for (int spot = 0; spot < specs.length; spot++)
			if (specs[spot] != null)
				specs[spot].prepare();

		return(specs);
	}

	/**
	 * Needs at least two elements. It compares references, so getAllSummaries without a bottom
	 * spec, which repeats the top model, gives false.
	 */
	public static boolean hasDistinctSummaries(ElvarexModel[] array)
	{
		boolean isDistinct = false;

		if (array[1] != null)
			if (array[0] != array[1])
				isDistinct = true;

		return(isDistinct);
	}

	/**
	 * Returns the first model unless the second is requested, present and a different object.
	 */
	public static ElvarexModel pickSummary(boolean isFirst,
		ElvarexModel[] array)
	{
		ElvarexModel elvarex;
		elvarex = array[0];

		if (!isFirst)
			if (array[1] != null)
				if (array[0] != array[1])
					elvarex = array[1];

		return(elvarex);
	}

	/**
	 * Index 1 falls back to the top model when there is no bottom spec; any index other than 0, 1
	 * or 2 gives null. Index 0 and 1 need a top spec, and index 2 needs a mat spec.
	 */
	public static ElvarexModel getElvarexByIndex(int index)
	{
		ElvarexModel elvarex = null;

		switch (index) {
		case 0:
			elvarex = topElvarex.model;
			break;
		case 1:
			if (bottomElvarex == null)
				elvarex = topElvarex.model;
			else
				elvarex = bottomElvarex.model;

			break;
		case 2:
			elvarex = matElvarex.model;
			break;
		}

		return(elvarex);
	}

	/**
	 * Always returns three slots. Slot 1 repeats slot 0 when there is no bottom spec, and all
	 * slots stay null without a top spec.
	 */
	public static ElvarexModel[] getAllSummaries()
	{
		ElvarexModel[] array = new ElvarexModel[3];

		if (topElvarex != null) {
			array[0] = topElvarex.model;

			if (bottomElvarex == null)
				array[1] = array[0];
			else
				array[1] = bottomElvarex.model;

			if (matElvarex != null)
				array[2] = matElvarex.model;
		}

		return(array);
	}

	/**
	 * Clears all three specs, the bottom check and the changed flag.
	 */
	public static
	void resetFasteners()
	{
		topElvarex = null;
		bottomElvarex = null;
		matElvarex = null;
		differentBottomCheck.setSelected(false);
		ElvarexPanel3.dirty = false;
	}

	/**
	 * Writes the specs in a fixed top, bottom, mat order, skipping nulls; createFasteners reads
	 * them back in the same order, guided by presence bits.
	 */
	public static void
	saveFasteners(UnitLoadPanel host, ByteWriter strm) throws IOException
	{
		if (topElvarex != null)
			topElvarex.save(host, strm);

		if (bottomElvarex != null)
			bottomElvarex.save(host, strm);

		if (matElvarex != null)
			matElvarex.save(host, strm);
	}

	/**
	 * Reads up to three specs using the pallet price as the base, then sets the two static checks
	 * from the version bits. The bottom check depends on bit 8 and the top spec, and the mat check
	 * on bit 16 and the mat spec.
	 */
	public static void loadFasteners(
		int version, ByteReader strm)
		throws IOException {
		DurabilityStats[] specs
			= new DurabilityStats[3];
		createFasteners(UnitLoadPanel.palletPrice, strm,
			version, specs);
		topElvarex = specs[0];
		bottomElvarex = specs[1];
		matElvarex = specs[2];
		restoreCheck(8, version, specs[0],
			differentBottomCheck);
		restoreCheck(16, version, specs[2],
			includeMatCheck);
	}

	/**
	 * Bits 1, 2 and 4 mark which specs exist, and bits 8 and 16 mark the two checks. For example,
	 * top and mat with include-mat ticked gives 1 | 4 | 16 = 21.
	 */
	public static int getElvarexFlags()
	{
		int bits = 0;

		if (topElvarex != null)
			bits = 1;

		if (bottomElvarex != null)
			bits |= 2;

		if (matElvarex != null)
			bits |= 4;

		if (differentBottomCheck.isSelected())
			bits |= 8;

		if (includeMatCheck.isSelected())
			bits |= 16;

		return(bits);
	}

	/**
	 * Ticks the check only when the spec is present and version has the given bit.
	 */
	private static void restoreCheck(int bits, int version, DurabilityStats spec,
		JCheckBox check)
	{
		boolean isSelected;
		isSelected = spec != null;

		if (isSelected)
			if ((version & bits) == 0)
				isSelected = false;

		check.setSelected(isSelected);
	}

	/**
	 * Subtracts 64400 from version. Zero reads only the top spec. Otherwise bits 1, 2 and 4, with
	 * flag doubling each pass, say which of the three slots are read in order. For example, a
	 * difference of 5 reads top and mat.
	 */
	public static void createFasteners(
		double basePrice, ByteReader strm,
		int version, DurabilityStats[] specs)
		throws IOException {
		int bits = version - 64400;

		if (bits == 0)
			specs[0] = new DurabilityStats(basePrice, strm);
		else
		{
			int flag = 1;

			for (int spot = 0; spot < specs.length; spot++) {
				if ((bits & flag) != 0)
					specs[spot] = new DurabilityStats(basePrice, strm);

				flag += flag;
			}
		}
	}

	private JPanel resultPanel = new JPanel();
	private JPanel toolbarPanel = new JPanel();
	/**
	 * Host model given to the constructor; it supplies specs and prices and is passed to new
	 * sections.
	 */
	private UnitLoadPanel host = null;
	private PalletPanel settings = null;

	/**
	 * Filled by buildPanel in the constructor and consulted by mousePressed.
	 */
	private ToggleSwitch[]	tabControls = null;

	public static void addBlockElvarexName(ArrayList items)
	{
		items.add(blockFastenersText.getDisplayText());
	}

	private static SimpleItem matDetailsTitle = SimpleItem.add(
		"Mat Elvarex Details", "Title for data entry.");
	private static SimpleItem matSpecButtonLabel = SimpleItem.add(
		"Mat Elvarex Specifications", "Button label for nail data entry.");
	private static SimpleItem exitWorksheetText = SimpleItem.add(
		"Return to main durability input screen.", "Button label for exiting screen that support environmental worksheet.");
	private static SimpleItem includeMatText = SimpleItem.add(
		"Include mat fasteners specifications in reports.", "Label for check box.");
	/**
	 * Static and shared; ticked by the mat spec button or by loading, and read when collecting
	 * specs, building the selection mask and saving flags.
	 */
	private static JCheckBox includeMatCheck = UiWidgets.createCheckBox(includeMatText);

	/**
	 * buildCycleRow picks between this word and the plural below by count.
	 */
	private static SimpleItem cycleWord = SimpleItem.add(
		"cycle", "Refers to pallet being shipped with a unit load and its return empty.");
	private static SimpleItem cyclesWord = SimpleItem.add(
		"cycles", "Refers to number of times a pallet is shipped with unit loads and returns empty.");
}

package app.container;

import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import app.data.ByteWriter;
import app.data.MainPanel;
import app.data.Pallet;
import app.data.UnitLoadPanel;
import app.drarerio.ExtensionFilter;
import app.drarerio.SaveFile;
import app.geometry.PalletViewPanel;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet4.PalletMenuPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import app.units.MassUnit;
import app.units.Refreshable;
import app.units.UnitField;

/**
 * Panel for laying out a mixed truck load of pallets in a shipping container.
 */
public final class MixedLoadPanel extends JPanel implements ActionListener, MouseListener, ContainerView,
FieldListener, Refreshable
{
	/** Message for user action before needed pallet data is loaded. */
	private static SimpleItem noLoadTypesMessage = SimpleItem.add("Next requires a list of load types.",
			"Error message for invalid button press when customizing shipping load pattern.");
	/** Left side panel containing shipping container dimensions. */
	private JPanel sidePanel;
	/** Panel holding the container preview in the side panel. */
	private JPanel loadPanel;
	/** Top panel holding switches and title panel. */
	private JPanel topPanel;
	/** Top level switches panel. */
	private JPanel rightPanel;
	/** Center panel. */
	private JPanel mainPanel;
	/** Buttons and information panel. */
	private JPanel scrollContent;
	/** Trial version limitations. */
	private static final String trialLimitMessages[] = 
	{
		"The trial version of Best Pallet does not permit saving or loading",
		"mixed trucking load designs to a file."
	};
	static
	{
		MultilineText.register(trialLimitMessages,
		"Trial limitations messages.");
	}
	/** Description of total pallet weight in the shipping container. */
	private static SimpleItem totalLoadLabelText =
		SimpleItem.add("Total Load",
			"Label for value describing total weight of pallets in a shipping container.");
	/** Description of maximum allowed pallet weight in the shipping container. */
	private static SimpleItem totalLimitLabelText =
		SimpleItem.add("Total Limit",
			"Label for value describing maximum rated weight of a shipping container.");
	/** Header for label of shipping container dimensions. */
	private static SimpleItem shipDimsHeaderText =
		SimpleItem.add("Container Dimensions",
			"Header for display of dimensions of a shipping container.");
	/** Header for label of interior dimensions of the shipping container. */
	private static SimpleItem insideDimsHeaderText =
		SimpleItem.add("Usable Inside",
			"Header for display of interior dimensions of a shipping container.");
	/** Title of panel center. */
	private static SimpleItem mtlLayoutTitleText =
		SimpleItem.add("Mixed Truck Load Layout",
			"Label for task of loading shipping container with pallets.");
	/** Button label for bulk inserting of base pallet groups. */
	private static SimpleItem addLabelText =
		SimpleItem.add("Add",
		"Button label to activate bulk inserting pallets into a shipping cointainer.");
	/** Button label for shifting the layout to balance the load. */
	private static SimpleItem shiftLabelText =
		SimpleItem.add("Shift Layout to Balance",
		"Button label for automatic shifting of pallets in containers.");
	/** Button label for remove all user entries for pallet layout. */
	private static SimpleItem emptyLabelText =
		SimpleItem.add("Empty Shipping Container",
		"Button label for removal of pallets in a shipping container.");
	/** Button label to load definition for pallets to be used in pallet layout. */
	private static SimpleItem pickLabelText =
		SimpleItem.add("Get Pallet Type from File",
		"Button label for getting pallet definition to load in shipping container.");
	/** Button label for saving pallet layout information in the shipping container. */
	private static SimpleItem saveLabelText =
		SimpleItem.add("Save Mixed Layout to File",
		"Button label for saving pallets in shipping container configuration in a file.");
	/** Error message when the layout exceeds the weight limit. */
	private static SimpleItem weightLimitMessage =
		SimpleItem.add("Layout exceeds weight limit",
			"Error message when pallet loading into shipping container\n" +
			"exceeds weight limit for container.");
	/** Label for user entered stack height limit for filling the shipping container. */
	private static SimpleItem bulkLimitLabelText =
		SimpleItem.add("bulk stack height limit",
			"Describes user entered stack height limit that controls\n" +
			"automated pallet placement in a shipping container.");
	/** Description of pallet dimensions measurements panel. */
	private static SimpleItem palletDimsLabelText =
		SimpleItem.add("Pallet Dimensions",
			"Header for text that provides selected pallet dimensions.");
	/** Title for pallet selection in combo box on the mixed load optimization panel. */
	private static SimpleItem pickPalletLabelText =
		SimpleItem.add("Pick pallet type to drag",
		"On screen direction for using mouse to create pallet layout\n" + 
		"in a shipping container.");
	/** Parts of the message that shows the pallet count of a type. */
	private static final NameEntry countMessageParts[] =
	{
		new NameEntry(0, 1, "is the quantity of pallets in the shipping container of type"),
		new NameEntry(1, 2, null)
	};
	/** Message showing the pallet count of the selected type. */
	private static Phrase palletCountMessage =
		Phrase.createFromParts(countMessageParts,
			"First insert in a numeric value.\n" +
			"Second insert is a name that describes a type of pallet.");
	/** Pallet data rejection message. */
	private static Phrase rejectMessage = 
		Phrase.createFlaggedList(true, "The use of pallet data from",
			"is not allowed because", 
			"The first insert is file name for the source of the pallet data.\n" +
			"The second insert is translated text describing the reason for the rejection.");
	/** Message for invalid attempt to add pallets to the shipping container at the wrong time. */
	private static SimpleItem noTypeSelectedMessage = SimpleItem.add(
		"Pallets type must be selected befor this feature is available",
		"Error message when bulk add of pallets is selected too soon.");
	/** Error message when the user types something that is not a number into the pallet count field. */
	private static SimpleItem invalidCountMessage = SimpleItem.add("is not a valid number of pallets",
			"Error message when entered number of pallets does not describe a number.");
	/** Error message when attempt to add pallets would overfill a shipping container. */
	private static Phrase overLimitMessage = Phrase.createFlagged(false,
		"extra pallets would exceed load limit for shipping container",
		"Insert is number of automatically loaded pallets request.\n" +
		"Error message when bulk add of pallets would put too much weight in a container.");
	/** Error message when attempt to save mixed truck load definition in a file fails. */
	private static Phrase saveErrorMessage = Phrase.createPair("Problems were encountered saving layout to",
		"Insert is name and location of a file.");
	/** Pop-up message when losing the current work on a mixed truck load (MTL) layout would be a problem. */
	private static SimpleItem saveConfirmMessage = SimpleItem.add("Do you wish to save the current MTL layout?",
		"Pop-up message to prevent users from losing their shipping container filling work."); 
	/** Title for pop-up message when losing the current work on a mixed truck load (MTL) layout would be a problem. */
	private static SimpleItem saveTitleText = SimpleItem.add("File Saving", "Title for pop-up dealing with file saving.");
	/** Flatbed trailer stack height. */
	private static Phrase flatbedLimitMessage = 
		Phrase.createFlaggedList(false, "exceeds standard", "height for this type of flatbed trailer",
			"First insert is stack height provided the user.\n" +
			"Second insert is recommended limit for the flatbed.");
	/** Error message for condition where a pallet load stack would be too tall for the shipping container. */
	private static Phrase stackHeightMessage = (Phrase.createFlagged(true,
		"would allow stack heights to exceed shipping container height of",
		"Follows a description of user entered limit on number of pallets to stack.\n" +
		"Insert provides shipping container inside height."));
	/** Title label of the center panel. */
	private JLabel titleLabel;
	/** Label for the total weight limit of the shipping container. */
	private JLabel palletCountLabel;
	/** Label for total weight of pallets in the shipping container. */
	private JLabel totalWeightLabel;
	/** Indicates the pallet count of the selected pallet type. */
	private JLabel loadCountLabel;
	/** Label showing the dimensions of the current selection. */
	private JLabel dimsLabel;
	/** Dimensions display for the shipping container in the left panel. */
	private DimensionLabels shipDimsEditor;
	/** Dimensions editor for base pallet measurements. */
	private DimensionLabels palletDimsEditor;
	/** Switch that returns to the main board view. */
	private ToggleSwitch palletTypeView;
	/** Second mode switch in the top panel. */
	private ToggleSwitch palletStackView;
	/**  Display showing selected pallet layout. */
	private PalletPanel loadLayoutView;
	/** The pallet parameter data in a shipping container. */
	private LoadLimitModel container;
	/** Pallet counts per pallet type, same index as the pallet types. */
	private int[] palletCounts;
	/** Button for starting a bulk inserting of pallets into a shipping container. */
	private JButton addButton;
	/** Area where user types in a number designating how many pallets to automatically insert into the container. */
	private JTextField countField;
	/** Optional stack height limit for bulk adding of pallets. */
	private LengthUnit stackHeightField;
	/** Shows the name of the selected pallet type. */
	private JLabel selectedTypeLabel;
	/** Label for the activation button to move pallets in the center to balance stacks and move levels of the stacks. */
	private JButton shiftButton;
	/** Label for the button to remove all pallets from the shipping container. */
	private JButton emptyButton;
	/** Label for the button to enable user to provide a pallet definition. */
	private JButton pickButton;
	/** Label for the button to save the current shipping container content in a file. */
	private JButton saveButton;
	/** User selection from a list of pallet groups.  Used to establish which group will be altered when an adjustment
	 * is made in the drawing or when a bulk add of selected pallets is requested. */
	private JComboBox palletTypeCombo;
	/** A panel in which this task appears. */
	private MainPanel host;
	/** Types of pallets available for placement in the shipping container. */
	private Pallet[] pallets;
	/** Access to the pallet definition category currently associated with interactive altering of shipping container
	 * layouts. */
	Pallet selectedPallet;
	/** Enclosing element. */
	public ContainerLoadPanel owner;
	/** Indicates pallet content changes have been made without commiting to a layout file. */
	boolean dirty;
	/** Header label for the inside dimensions. */
	private JLabel insideDimsLabel;
	/** Instructs user on how to select for placement in the shipping container the last clicked in pallet type 
	 * from the list in the child panel. */
	private JLabel pickHintLabel;
	/** Label showing the name of the selected pallet type in the side panel. */
	private JLabel palletTypeLabel;
	/**
	 * Accepts data for managing pallets in a shipping container.
	 * 
	 * @param main selects between different layout tasks that deal with pallet loading
	 * @param boardElement refers to the top level data element for this program
	 */
	public MixedLoadPanel(MainPanel main, ContainerLoadPanel boardElement)
	{
		new ExtensionFilter("BL", MainPanel.blFilesDescription);
		loadPanel = new JPanel(new BorderLayout());
		topPanel = new JPanel();
		rightPanel = new JPanel();
		mainPanel = new JPanel();
		scrollContent = new JPanel();
		titleLabel = new JLabel(mtlLayoutTitleText.getDisplayText(), JLabel.CENTER);
		palletCountLabel = new JLabel("", JLabel.CENTER);
		totalWeightLabel = new JLabel("", JLabel.CENTER);
		loadCountLabel = new JLabel("", JLabel.CENTER);
		dimsLabel = new JLabel("          ", JLabel.CENTER);
		palletTypeLabel = new JLabel();
		pickHintLabel = new JLabel();
		palletTypeView = new ToggleSwitch(ContainerLoadPanel.modesLabel);
		palletStackView = new ToggleSwitch(ContainerLoadPanel.customLoadsLabel);
		loadLayoutView = null;
		palletCounts = new int[0];
		addButton = new JButton(addLabelText.getDisplayText() + " ");
		countField = new JTextField("               ");
		selectedTypeLabel = new JLabel();
		shiftButton = new JButton(shiftLabelText.getDisplayText());
		emptyButton = new JButton(emptyLabelText.getDisplayText());
		pickButton = new JButton(pickLabelText.getDisplayText());
		saveButton = new JButton(saveLabelText.getDisplayText());
		palletTypeCombo = new JComboBox();
		pallets = new Pallet[0];
		selectedPallet = new Pallet();
		dirty = false;
		host = main;
		owner = boardElement;
		container = boardElement.getLoadModel();
		selectedTypeLabel.setForeground(Color.BLUE);
		stackHeightField = new LengthUnit(0.0, 10000.0, true,"  " + bulkLimitLabelText.getDisplayText() + "  ");
		stackHeightField.addListener((FieldListener) this);
		if (container.containers != null)
		{
			pallets = container.containers;
			palletCounts = new int[pallets.length];
			for (int i = 0; i < pallets.length; i++)
			{
				palletTypeCombo.addItem(pallets[i].name);
			}
			container.containerCount = Math.max(0, container.containerCount);
			container.containerCount = Math.min(pallets.length - 1, 
				container.containerCount);
			if (container.containerCount >= 0)
			{
				selectedPallet = pallets[container.containerCount];
				selectedTypeLabel.setText(selectedPallet.name);
				palletTypeLabel.setText(selectedPallet.name);
				palletTypeCombo.setSelectedIndex(container.containerCount);
			}
		}
		loadLayoutView = new PalletPanel(container, this);
		if (container.loadData != null)
		{
			try
			{
				loadLayoutView.loadStacks(pallets, container.loadData);
				// Check if loaded stacks are under maximum weight.
				Pallet[] stacks = loadLayoutView.collectPallets();
				checkFits(weightLimitMessage.getDisplayText() + ".", stacks);
				applyPalletChange(false, stacks);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		updateCountLabel();
		setBackground(Color.WHITE);
		setPreferredSize(ScaledSize.createSize(500, 500));
		setLayout(new BorderLayout());
		sidePanel = container.createPanel();
		topPanel.setBackground(new Color(0.69803923f, 0.69803923f, 0.69803923f));
		topPanel.setLayout(new BorderLayout());
		topPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		mainPanel.setBackground(Color.WHITE);
		mainPanel.setPreferredSize(ScaledSize.createSize(500, 500));
		mainPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		mainPanel.setLayout(new BorderLayout());
		scrollContent.setBackground(Color.WHITE);
		palletTypeView.addMouseListener(this);
		palletTypeView.setKnobActive(true);
		palletStackView.addMouseListener(this);
		palletStackView.setTrackActive(true);
		palletStackView.setKnobActive(true);
		boardElement.refreshEastPanel();
		titleLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 26));
		JPanel switchPanel = new JPanel();
		switchPanel.setBackground(Theme.panelBackground);
		switchPanel.add(palletTypeView);
		switchPanel.add(palletStackView);
		Theme.addBothSwitches(this, true, rightPanel);
		topPanel.add(switchPanel, BorderLayout.WEST);
		topPanel.add(rightPanel, BorderLayout.EAST);
		sidePanel.add(new JSeparator(JSeparator.HORIZONTAL));
		shipDimsEditor = new DimensionLabels(this, shipDimsHeaderText, container.getStartLimit(),
			container.getEndLimit(), container.maxSpan());
		double[] stackBounds = loadLayoutView.stackBoundsRange();
		if (shipDimsEditor.checkBelowMaximum(this, stackBounds))
		{
			loadLayoutView.changeContainerHeight(shipDimsEditor.specialWidth);
		}
		insideDimsLabel = new JLabel(insideDimsHeaderText.getDisplayText());
		insideDimsLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 16));
		sidePanel.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, insideDimsLabel));
		shipDimsEditor.layoutInto(sidePanel);
		sidePanel.add(new JSeparator(JSeparator.HORIZONTAL));
		palletDimsEditor = new DimensionLabels(this, palletDimsLabelText, selectedPallet.baseWidth,
			selectedPallet.baseDepth, selectedPallet.baseHeight);
		sidePanel.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, palletTypeLabel));
		palletTypeLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 16));
		sidePanel.add(palletTypeLabel);
		palletDimsEditor.layoutInto(sidePanel);
		sidePanel.add(new JLabel(" "));
		sidePanel.add(Box.createVerticalGlue());
		loadPanel.setPreferredSize(ScaledSize.createSize(200, 200));
		loadPanel.setMaximumSize(ScaledSize.createSize(1100, 400));
		loadPanel.setBackground(Color.WHITE);
		sidePanel.add(loadPanel);
		sidePanel.add(Box.createVerticalGlue());
		// Set up center buttons panel.
		scrollContent.setPreferredSize(ScaledSize.createSize(800, 500));
		scrollContent.setLayout(new BoxLayout(scrollContent, BoxLayout.Y_AXIS));
		scrollContent.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		scrollContent.add(Box.createVerticalGlue());
		Box loadBox = BoxFactory.createWhiteBox();
		loadBox.add(Box.createHorizontalGlue());
		loadBox.add(pickButton);
		pickButton.addActionListener(this);
		loadBox.add(Box.createHorizontalGlue());
		pickHintLabel.setText(pickPalletLabelText.getDisplayText() + " ");
		loadBox.add(pickHintLabel);
		loadBox.add(palletTypeCombo);
		palletTypeCombo.addActionListener(this);
		palletTypeCombo.setMaximumSize(ScaledSize.createSize(130, 20));
		loadBox.add(Box.createHorizontalGlue());
		loadBox.add(saveButton);
		saveButton.addActionListener(this);
		loadBox.add(Box.createHorizontalGlue());
		scrollContent.add(loadBox);
		scrollContent.add(Box.createVerticalGlue());
		// Add the pallet layout view.
		scrollContent.add(loadLayoutView);
		scrollContent.add(Box.createVerticalGlue());
		loadLayoutView.rebuildGrid();
		// Set up control panel section.
		JPanel topControl = new JPanel();
		topControl.setLayout(new BoxLayout(topControl, BoxLayout.Y_AXIS));
		topControl.setBackground(Color.WHITE);
		topControl.add(Box.createVerticalGlue());
		Box controlBoxTop = BoxFactory.createWhiteBox();
		controlBoxTop.add(Box.createHorizontalGlue());
		controlBoxTop.add(shiftButton);
		shiftButton.addActionListener(this);
		controlBoxTop.add(Box.createHorizontalGlue());
		controlBoxTop.add(totalWeightLabel);
		controlBoxTop.add(Box.createHorizontalGlue());
		updateCount();
		controlBoxTop.add(palletCountLabel);
		controlBoxTop.add(Box.createHorizontalGlue());
		controlBoxTop.add(emptyButton);
		emptyButton.addActionListener(this);
		controlBoxTop.add(Box.createHorizontalGlue());
		topControl.add(controlBoxTop);
		topControl.add(Box.createVerticalGlue());
		dimsLabel.setOpaque(true);
		dimsLabel.setBackground(PalletPanel.GREEN_FILL);
		Box dimsBox = BoxFactory.wrapCentered(dimsLabel);
		dimsBox.add(loadCountLabel);
		dimsBox.add(Box.createHorizontalGlue());
		topControl.add(dimsBox);
		topControl.add(Box.createVerticalGlue());
		Box controlBoxBottom = BoxFactory.createWhiteBox();
		controlBoxBottom.add(Box.createHorizontalGlue());
		controlBoxBottom.add(addButton);
		addButton.addActionListener(this);
		controlBoxBottom.add(new JLabel("  "));
		controlBoxBottom.add(countField);
		countField.setMaximumSize(ScaledSize.createSize(80, 20));
		controlBoxBottom.add(selectedTypeLabel);
		stackHeightField.setMaximumSize(ScaledSize.createSize(120, 20));
		controlBoxBottom.add(stackHeightField);
		controlBoxBottom.add(Box.createHorizontalGlue());
		topControl.add(controlBoxBottom);
		topControl.add(Box.createVerticalGlue());
		scrollContent.add(Box.createVerticalGlue());
		scrollContent.add(topControl);
		scrollContent.add(Box.createVerticalGlue());
		titleLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 24));
		mainPanel.add(titleLabel, BorderLayout.NORTH);
		JScrollPane scrollPane = PalletMenuPanel.createScrollPane(scrollContent);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.addMouseListener(this);
		if (selectedPallet.index >= 0)
		{
			rebuildCenter(false);
		}
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		add(topPanel, BorderLayout.NORTH);
		add(sidePanel, BorderLayout.WEST);
		add(mainPanel, BorderLayout.CENTER);
		container.listener = this;
		boardElement.loadTask = this;
		main.setTask(this);
	}
	/**
	 * Reloads the pallet types and any stored layout from the container model.
	 */
	public final void reloadPallets()
	{
		pallets = container.containers;
		palletCounts = new int[pallets.length];
		palletTypeCombo.removeAllItems();
		for (int i = 0; i < pallets.length; i++)
		{
			palletTypeCombo.addItem(pallets[i].name);
		}
		container.containerCount = Math.max(0, container.containerCount);
		container.containerCount = Math.min(pallets.length - 1, 
			container.containerCount);
		if (container.containerCount >= 0)
		{
			selectedPallet = pallets[container.containerCount];
			selectedTypeLabel.setText(selectedPallet.name);
			palletTypeLabel.setText(selectedPallet.name);
			palletTypeCombo.setSelectedIndex(container.containerCount);
		}
		// Reset the layout view from the current model.
		loadLayoutView.recalcFromModel();
		if (container.loadData != null)
		{
			try
			{
				loadLayoutView.loadStacks(pallets, container.loadData);
				applyPalletChange(false, loadLayoutView.collectPallets());
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		updateCountLabel();
	}
	/**
	 * Replaces the shipping container data with the layout of the current shipping container.
	 */
	public final void refreshLayout()
	{
		loadLayoutView.updateBounds(container.getLimitData());
		loadLayoutView.rebuildGrid();
		rightPanel.removeAll();
		Theme.addBothSwitches(this, true, rightPanel);
	}
	/**
	 * Displays the current selection size
	 * 
	 * @param dimensions a box defined by a range for x and and a range for y
	 */
	@Override
	public final void showDimensions(double[][] dimensions)
	{
		if (dimensions == null)
		{
			dimsLabel.setText("          ");
		}
		else
		{
			String text = "  " + LengthUnit.formatInches(dimensions[0][1] - dimensions[0][0]) +
			" " + PalletLabels.upperXSeparator.getDisplayText() + " " +
			LengthUnit.formatInches(dimensions[1][1] - dimensions[1][0]) + "  ";
			dimsLabel.setText(text);
		}
	}
	/**
	 * Updates the preview panel in the side panel.
	 * 
	 * @param refreshAll indicates more refreshing is required than is needed after a load change
	 */
	public final void rebuildCenter(boolean refreshAll)
	{
		if (refreshAll)
		{
			loadPanel.removeAll();
		}
		if (palletTypeCombo.getSelectedIndex() >= 0)
		{
			ContainerPreview preview = new ContainerPreview(this);
			loadPanel.add(preview.getBounds(), BorderLayout.CENTER);
		}
	}
	/**
	 * Add indicator of how many pallets are in the currently selected group.
	 */
	private void updateCountLabel()
	{
		int index = selectedPallet.index;
		if (index < 0)
		{
			loadCountLabel.setText("");
		}
		else
		{
			int count = palletCounts[index];
			String displayText = palletCountMessage.formatPair(count + "", selectedPallet.name);
			loadCountLabel.setText(displayText);
			palletTypeLabel.setText(selectedPallet.name);
		}
	}
	/**
	 * Grant access to the currently active pallet type.
	 * 
	 * @return pallet type selected for use in drawing tasks
	 */
	@Override
	public final Pallet getSelectedPallet()
	{
		return selectedPallet;
	}
	/**
	 * Allows or prevents use of the shift button.
	 * 
	 * @param state true for active, false for inactive
	 */
	@Override
	public final void setShiftEnabled(boolean state)
	{
		shiftButton.setEnabled(state);
	}
	/**
	 * Not used.
	 */
	@Override
	public final void mouseClicked(MouseEvent click) { }
	/**
	 * Ignore mouse actions not recognized as commands, clears any selection if parts of the  
	 * interface other than the pallet layout part were clicked.
	 * 
	 * @param press indicates component where a press took place and action required
	 */
	@Override
	public final void mousePressed(MouseEvent press)
	{
		// Ignore clicks on the top line image.
		Object source = press.getSource();
		if (source.toString().contains(SimpleItem.passThrough("Image")))
		{
			press.getComponent().getName();
			return;
		}
		if (Theme.updateSelection(null, source))
		{
			if (palletTypeCombo.getItemCount() > 0)
			{
				PalletViewPanel palletView = new PalletViewPanel(container,
					loadLayoutView, host, this);
				host.showPanel(true, palletView);
				palletView.startRepaintThread();
			}
			else
			{
				JOptionPane.showMessageDialog(null, noLoadTypesMessage.getDisplayText());
			}
		}
		else if (source == Theme.modeOneSwitch || source == palletTypeView)
		{
			host.showPanel(true, owner);
			owner.selectCustomMode();
			owner.refresh();
		}
	}
	/**
	 * Refills the side panel with the dimension displays.
	 */
	public final void refreshPrintOrder()
	{
		container.fillPanel(sidePanel);
		sidePanel.add(new JSeparator(JSeparator.HORIZONTAL));
		JLabel insideLabel = new JLabel(insideDimsHeaderText.getDisplayText());
		insideLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 16));
		sidePanel.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, insideLabel));
		shipDimsEditor.layoutInto(sidePanel);
		sidePanel.add(new JSeparator(JSeparator.HORIZONTAL));
		sidePanel.add(BoxFactory.wrapCenteredOn(UnitLoadPanel.BACKGROUND, palletTypeLabel));
		palletTypeLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 16));
		sidePanel.add(palletTypeLabel);
		palletDimsEditor.layoutInto(sidePanel);
		sidePanel.add(new JLabel(" "));
		sidePanel.add(Box.createVerticalGlue());
		sidePanel.add(loadPanel);
		sidePanel.add(Box.createVerticalGlue());
	}
	/**
	 * Keep track of adding or removal of pallets. 
	 * 
	 * @param add true to decrement the counts for removed pallets, false to increment them for added pallets
	 * @param pallets array of pallets that were changed
	 */
	@Override
	public final void applyPalletChange(boolean add, Pallet[] pallets)
	{
		int k;
		if (add)
		{
			// Remove pallets from the count.
			for (k = 0; k < pallets.length; k++)
			{
				palletCounts[pallets[k].index] = palletCounts[pallets[k].index] - 1;
			}
		}
		else
		{
			// Add pallets into the count.
			for (k = 0; k < pallets.length; k++)
			{
				palletCounts[pallets[k].index] = palletCounts[pallets[k].index] + 1;
			}
		}
		double load = totalWeight();
		String text = totalLoadLabelText.getDisplayText();
		totalWeightLabel.setText(text + ": " + 
			MassUnit.formatMassRange(1, 0, load));
		Color foreground = Color.BLACK;
		if(!(load < container.getMaxLimit() + 1e-05))
		{
			foreground = Color.RED;
		}
		totalWeightLabel.setForeground(foreground);
		updateCountLabel();
	}
	/**
	 * Verify if attempt to add pallets into a shipping container will exceed that container's
	 * weight limit.
	 * 
	 * @param error message to aid the user
	 * @param pallets pallets in the order they were added 
	 * @return successful indicator
	 */
	@Override
	public final boolean checkFits(String error, Pallet[] pallets)
	{
		double load = totalWeight();
		for (int k = 0; k < pallets.length; k++)
		{
			int index = pallets[k].index;
			load += this.pallets[index].scaleFactor;
		}
		boolean fits = (load < 1e-05 + container.getMaxLimit());
		if (!fits)
		{
			JOptionPane.showMessageDialog(null, error);
		}
		return fits;
	}
	/**
	 * Compute the current total load based on the pallet quantities. 
	 * 
	 * @return total value of pallet mass
	 */
	private double totalWeight()
	{
		double load = 0.0;
		for (int i = 0; i < palletCounts.length; i++)
		{
			load = load + palletCounts[i] * pallets[i].scaleFactor;
		}
		setShiftEnabled(0.0 < load);
		return load;
	}
	/**
	 * Update load panel limits on a change, as when dimensions are changed.
	 */
	public final void updateLimits()
	{
		shipDimsEditor.setDimensions(container.getStartLimit(), container.getEndLimit(),
			container.maxSpan());
		loadLayoutView.recalcFromModel();
		clearCounts();
	}
	/**
	 * Reset present pallet counts to zero.
	 */
	final void clearCounts()
	{
		Arrays.fill(palletCounts, 0);
		String text = totalLoadLabelText.getDisplayText();
		totalWeightLabel.setText(text + ": " + 
			MassUnit.formatMassRange(1, 0, 0.0));
		updateCountLabel();
	}
	/**
	 * Updates the label showing the total weight limit of the shipping container.
	 */
	@Override
	public final void updateCount()
	{
		String text = totalLimitLabelText.getDisplayText();
		palletCountLabel.setText(text + ": " + container.loadLimitField.formatValue());
	}
	/**
	 * Clears mouse entered query. 
	 */
	@Override
	public final void mouseEntered(MouseEvent enter) { }
	/**
	 * Clears mouse exit query.
	 */
	@Override
	public final void mouseExited(MouseEvent enter) { }
	/**
	 * Clears mouse released query.
	 */
	@Override
	public final void mouseReleased(MouseEvent release) { }
	/**
	 * Update labels to reflect a change in language selection.
	 */
	public final void refreshLabels()
	{
		String text = totalLoadLabelText.getDisplayText();
		totalWeightLabel.setText(text + ": " + (MassUnit.formatMassRange(1,
			0, totalWeight())));
		titleLabel.setText(mtlLayoutTitleText.getDisplayText());
		updateCount();
		shipDimsEditor.updateLabels();
		palletDimsEditor.updateLabels();
		container.resetAll();
		insideDimsLabel.setText(insideDimsHeaderText.getDisplayText());
		pickHintLabel.setText(pickPalletLabelText.getDisplayText() + " ");
		saveButton.setText(saveLabelText.getDisplayText());
		emptyButton.setText(emptyLabelText.getDisplayText());
		addButton.setText(addLabelText.getDisplayText() + " ");
		shiftButton.setText(shiftLabelText.getDisplayText());
		stackHeightField.setLabelText("  " + bulkLimitLabelText.getDisplayText() + "  ");
		if (loadLayoutView != null)
		{
			loadLayoutView.refreshLabels();
		}
	}
	/**
	 * Update limit and dimension labels and the preview.
	 */
	@Override
	public final void refresh()
	{
		updateCount();
		shipDimsEditor.updateLabels();
		palletDimsEditor.updateLabels();
		container.refresh();
		rebuildCenter(true);
	}
	/**
	 * Checks whether pallets of a type may be used and tells the user the reason
	 * if they may not.
	 * 
	 * @param count pallet quantity
	 * @param baseType pallet style
	 * @return true if the pallets are validated
	 */
	public final boolean validateAdd(int count, Pallet baseType)
	{
		String error;
		error = loadLayoutView.findBlockReason(count, baseType);
		if (error != null)
		{
			JOptionPane.showMessageDialog(null, rejectMessage.formatPair(baseType.name, error) + ".");
		}
		return (error == null);
	}
	/**
	 * Loads a pallet type definition from a file and adds it to the available
	 * pallet types.
	 * 
	 * @param file the file that contains the data
	 * @exception IOException if there is a problem
	 */
	private void loadLayout(File file)
	throws IOException
	{
		container.saveState();
		container.suppressed = true;
		SaveFile.resetTasks();
		UnitField.allowUpdates = false;
		Pallet configPallet = null;
		try
		{
			configPallet = new Pallet(file);
		}
		finally
		{
			UnitField.allowUpdates = true;
			if (configPallet == null)
			{
				container.restoreState();
				container.suppressed = false;
			}
		}
		int countPresent = pallets.length;
		pallets = configPallet.mergeInto(pallets, this, container.problemFile);
		if (countPresent < pallets.length)
		{
			// Update both the preview window and other loading data
			// if there are changes. Redo the entire combo box.
			container.containers = pallets;
			int newCounts[] = new int[pallets.length];
			System.arraycopy(palletCounts, 0, newCounts, 0, countPresent);
			palletCounts = newCounts;
			palletTypeCombo.removeAllItems();
			for (int j = 0; j < pallets.length; j++)
			{
				String palletName = pallets[j].name;
				palletTypeCombo.addItem(palletName);
			}
			palletTypeCombo.setSelectedIndex(pallets.length - 1);
			updateUI();
			palletDimsEditor.setDimensions(configPallet);
			loadLayoutView.setSelectedType(configPallet);
			updateUI();
		}
		owner.loadPalletTypes();
		container.restoreState();
		updateCountLabel();
		container.suppressed = false;
	}
	
	/**
	 * Runs choices based on button pressed, combo box selection or accept checkbox.
	 * 
	 * @param click indicates component where a click took place and action required
	 */
	@Override
	public final void actionPerformed(ActionEvent click)
	{
		Object source = click.getSource();
		if (source == pickButton)
		{
			// User requests a pallet type from a file.
			JFileChooser chooser = MainPanel.getBLChooser(false);
			int returnVal = chooser.showOpenDialog(new JFrame());
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				File sourceFile = chooser.getSelectedFile();
				String name = sourceFile.getName();
				if (name.endsWith(".BL") || name.endsWith(".bl") || 
					name.endsWith(".Bl") ||	name.endsWith(".bL"))
				{
					try
					{
						loadLayout(sourceFile);
						MainPanel.registerMtlFile(sourceFile);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					JOptionPane.showMessageDialog(null, 
						MainPanel.invalidFileLabel.getDisplayText());
				}
			}
		}
		else if (source == palletTypeCombo)
		{
			// User click in combo box.
			int index = palletTypeCombo.getSelectedIndex();
			if (index >= 0)
			{
				selectedPallet = pallets[palletTypeCombo.getSelectedIndex()];
				selectedTypeLabel.setText(selectedPallet.name);
				palletDimsEditor.setDimensions(selectedPallet);
				loadLayoutView.setSelectedType(selectedPallet);
				updateCountLabel();
				rebuildCenter(true);
				updateUI();
			}
		}
		else if (source == emptyButton)
		{
			// User resets counts for all pallet groups.
			confirmSave();
			loadLayoutView.clearStacks();
			clearCounts();
			updateUI();
		}
		else if (source == addButton)
		{
			// User requests number of pallets to bulk into stacks based on
			// current count for selected pallet type.
			String error;
			if (selectedPallet.index < 0)
			{
				error = noTypeSelectedMessage.getDisplayText() + ".";
				JOptionPane.showMessageDialog(null, error);
			}
			else
			{
				String number = countField.getText();
				int count = -1;
				try
				{
					count = Integer.parseInt(number.trim());
				}
				catch (NumberFormatException nfe)
				{
					// Negative value used to stop further processing.
				}
				if (count <= 0)
				{
					error = number + " " + invalidCountMessage.getDisplayText();
					JOptionPane.showMessageDialog(null, error);
				}
				else
				{
					double load = count * selectedPallet.scaleFactor;
					if (container.getMaxLimit() < load + totalWeight())
					{
						error = overLimitMessage.formatOne(count + "") + ".";
						JOptionPane.showMessageDialog(null, error);
					}
					else
					{
						// Now if the user has entered a height, honor that
						// as a indication that they wish to limit stacks to
						// lower than the physical maximum.
						boolean isValid = stackHeightField.hasText();
						double maxHeight = Float.MAX_VALUE;
						if (isValid)
						{
							maxHeight = stackHeightField.getValue();
						}
						double stackLimit = container.clampLimit(isValid, maxHeight);
						int counts = (int) ((stackLimit + 1e-06) / selectedPallet.baseHeight);
						if (counts > 0)
						{
							if (selectedPallet.visible)
							{
								int previous = selectedPallet.quantity;
							}
							selectedPallet.visible = false;
							selectedPallet.quantity = Math.max(counts, selectedPallet.quantity);
							selectedPallet.capacity = stackLimit;
							dirty |= loadLayoutView.addPallets(count, selectedPallet);
						}
					}
				}
			}
		}
		else if (source == saveButton)
		{
			// Save the item changes to a new file selected by the user.
			saveLayout();
		}
		else if (source == shiftButton)
		{
			dirty |= loadLayoutView.checkBalance();
		}
		else
		{
			if (shipDimsEditor != null && source == shipDimsEditor.specialDoorBox)
			{
				shipDimsEditor.onSpecialToggled();
				loadLayoutView.changeContainerHeight(shipDimsEditor.width);
			}
		}
	}
	/**
	 * Saves the shipping container data to a file.
	 */
	private void saveLayout()
	{
		JFileChooser chooser = MainPanel.getMtlChooser(true);
		int returnVal = chooser.showSaveDialog(new JFrame());
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File outFile = chooser.getSelectedFile();
			String path = outFile.getAbsolutePath();
			// Strip any user typed .MTL ending, whatever its case, before
			// adding the upper case ending.
			int lastIndex = path.length() - 4;
			if (lastIndex >= 0)
			{
				String ending = path.substring(lastIndex);
				if (ending.toUpperCase().equals(".MTL"))
				{
					path = path.substring(0, lastIndex);
				}
			}
			path = path + ".MTL";
			File saveFile = new File(path);
			boolean fileProcess = true;
			int result = 0;
			if (saveFile.exists())
			{
				result = JOptionPane.showConfirmDialog(null, 
					MainPanel.overwriteMessage.getDisplayText(), 
					MainPanel.confirmOverwriteLabel.getDisplayText(), 
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
				fileProcess = (result == JOptionPane.OK_OPTION);
			}
			if (fileProcess)
			{
				try
				{
					writeLayout(saveFile);
					host.setTitleSuffix(false, saveFile.getName());
				}
				catch (IOException ioException)
				{
					String text = saveErrorMessage.formatOne(saveFile.getAbsolutePath());
					JOptionPane.showMessageDialog(null, text);
					saveLayout();
				}
			}
			else
			{
				JOptionPane.showMessageDialog(null, MainPanel.fileNotSavedLabel.getDisplayText());
			}
		}
	}
	/**
	 * Asks the user if they with to save before losing any changes.
	 */
	public final void confirmSave()
	{
		if (dirty && loadLayoutView.hasAnyStack()
			|| loadLayoutView.isChanged())
		{
			// Ask the user to save.
			int result = JOptionPane.showConfirmDialog(null,
				saveConfirmMessage.getDisplayText(),
				saveTitleText.getDisplayText(),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION)
			{
				saveLayout();
				return;
			}
			dirty = false;
			loadLayoutView.clearChanged();
		}
	}
	/**
	 * Saves the pallet types and the layout of pallets in the shipping container
	 * to a file.
	 * 
	 * @param file the file to write
	 * @exception IOException if the file cannot be written
	 */
	private void writeLayout(File file)
	throws IOException
	{
		ByteWriter out = new ByteWriter(file);
		out.truncate();
		String content = "Mixed MTL, " + Theme.appName + " " + MainPanel.appVersionTitle;
		out.writeString(content);
		byte[] reservedSpace = new byte[1000];
		out.writeBytes(reservedSpace);
		SaveFile.writeIntAndBool(100, UnitField.isMetric(), out);
		// Write initial data for configuration.
		out.writeInt(pallets.length);
		out.writeInt(selectedPallet.index);
		// Append each configuration.
		for (int k = 0; k < pallets.length; k++)
		{
			pallets[k].write(out);
		}
		loadLayoutView.saveStacks(out);
		// Append the shipping container parameters.
		container.write(out);
		out.close();
		dirty = false;
		loadLayoutView.clearChanged();
	}
	/**
	 * Checks the stack height field value against the shipping container height.
	 * 
	 * @param userInput the input field and value
	 * @return an error message, or null when there is nothing to report
	 */
	@Override
	public final String validate(Object userInput)
	{
		String result = null;
		if (userInput == stackHeightField)
		{
			// For flatbed trailers the height is only shown as a warning.
			double userStack = stackHeightField.getValue();
			double stackLimit = container.maxSpan();
			if (stackLimit < userStack)
			{
				int modeIndex = container.getModeIndex();
				if (modeIndex == 1)
				{
					String warning = flatbedLimitMessage.formatPair(stackHeightField.formatValue(),
						LengthUnit.formatInches(stackLimit) + ".");
					MainPanel.showStatusMessage(warning);
				}
				else
				{
					result = stackHeightMessage.formatOne(LengthUnit.formatInches(stackLimit)) + ".";
				}
			}
		}
		return result;
	}
	/**
	 * Does nothing as not needing to see each character change as it is entered.
	 * 
	 * @param userInput the input field and value
	 */
	@Override
	public final void onValueChanged(Object userInput) { }
	/**
	 * Returns the weight limit of the shipping container.
	 * 
	 * @return maxWeight the number limit
	 */
	@Override
	public final double getMaxWeight()
	{
		return container.getMaxLimit();
	}
	/**
	 * Indicate changes have been made in data since the last save operation.
	 */
	@Override
	public final void markDirty()
	{
		dirty = true;
	}
	/**
	 * Scans a list of items and replaces any tokens with names selected by the
	 * user.
	 * 
	 * @param fields tokens used as place holders in the code
	 * @return the same fields with any codes replaced
	 */
	public static String[] localizeLabels(String[] fields)
	{
		String[] result = new String[fields.length];
		for (int k = 0; k < fields.length; k++)
		{
			if (fields[k].equals(SimpleItem.passThrough("None Selected")))
			{
				result[k] = PalletLabels.noneSelectedLabel.getDisplayText();
			}
			else
			{
				String display = fields[k].replace("x",
					PalletLabels.xSeparator.getDisplayText());
				display.replace("X",
					PalletLabels.upperXSeparator.getDisplayText());
				result[k] = fields[k].replace("'",
						PalletLabels.inchMark.getDisplayText());
			}
		}
		return result;
	}
	/**
	 * Add names and values for editable text fields to a list. 
	 * 
	 * @param pairContainer where the pairs are added
	 */
	public static void addLabelPairs(ArrayList pairContainer)
	{
		// Place modifications directly into the list.
		pairContainer.add("totalMassText");
		pairContainer.add(totalLoadLabelText.getDisplayText());
		pairContainer.add("loadLimitText");
		pairContainer.add(totalLimitLabelText.getDisplayText());
		pairContainer.add("shipDims");
		pairContainer.add(shipDimsHeaderText.getDisplayText());
		pairContainer.add("insideDims");
		pairContainer.add(insideDimsHeaderText.getDisplayText());
		pairContainer.add("mtlLayout");
		pairContainer.add(mtlLayoutTitleText.getDisplayText());
		pairContainer.add("addLabel");
		pairContainer.add(addLabelText.getDisplayText());
		pairContainer.add("shiftLabel");
		pairContainer.add(shiftLabelText.getDisplayText());
		pairContainer.add("emptyContainer");
		pairContainer.add(emptyLabelText.getDisplayText());
		pairContainer.add("pickPallet");
		pairContainer.add(pickLabelText.getDisplayText());
		pairContainer.add("saveLayout");
		pairContainer.add(saveLabelText.getDisplayText());
		pairContainer.add("maxedWeight");
		pairContainer.add(weightLimitMessage.getDisplayText());
		pairContainer.add("bulkLimitText");
		pairContainer.add(bulkLimitLabelText.getDisplayText());
		pairContainer.add("palletDimsHeader");
		pairContainer.add(palletDimsLabelText.getDisplayText());
		pairContainer.add("pickPalletText");
		pairContainer.add(pickPalletLabelText.getDisplayText());
		pairContainer.add("needPallets");
		pairContainer.add(noTypeSelectedMessage.getDisplayText());
		pairContainer.add("invalidPalletCount");
		pairContainer.add(invalidCountMessage.getDisplayText());
		pairContainer.add("saveMTL");
		pairContainer.add(saveConfirmMessage.getDisplayText());
		pairContainer.add("saveTitle");
		pairContainer.add(saveTitleText.getDisplayText());
	}
}

/*
 * Holds the unit-load inputs for a pallet design: load type, stacking pattern, price, stack count,
 * full or partial coverage with its overhang and underhang, and line loads. It keeps those inputs
 * in a save file through a list of keyed state items. From the coverage inputs it derives the load
 * footprint and splits line loads into supported and unsupported spans. It runs the structural
 * analysis for every enabled support case. Standard pallets go through runAnalysis, which uses
 * RackAnalyzer and ViewLayout and collects results into a PalletReport. Single-use pallets go
 * through buildOutputs, which uses StructureSolver and Coefficients and collects results into a
 * PalletCheck. Only one of report and check is live at a time. The fields useFixedSpan, fixedSpan,
 * reuseLayout, lastLayout and canvas carry state between the helper calls of a single analysis
 * run. loadFile resets shared pallet state before the save file is read, then reapplies the loaded
 * values to the views.
 */
package app.data;

import app.activation.MiscUtils;
import app.geometry.Tile;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.PackagingPanel;
import app.quanenor.StringerPanel;
import app.design.params.BatchResult;
import app.design.params.BatchResult;
import app.design.params.NodeData;
import app.design.params.StressModel;
import app.export.AllowanceDialog;
import app.drarerio.CheckBoxItem;
import app.drarerio.IntItem;
import app.drarerio.NumericItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.drarerio.ToggleItem;
import app.frame.Canvas;
import app.frame.Coefficients;
import app.frame.LabelSource;
import app.frame.PalletCheck;
import app.frame.PalletReport;
import app.frame.RackAnalyzer;
import app.frame.RackSettingsPanel;
import app.frame.Range;
import app.frame.StructureSolver;
import app.frame.ViewLayout;
import app.geom.OverlapShape;
import app.geom.SupportRegion;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledFont;
import app.layout.ScreenScale;
import app.pallet2.ElvarexPanel3;
import app.pallet2.LoadConditionPanel;
import app.pallet3.PalletDescription;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import app.units.MassUnit;
import app.units.UnitField;
import app.units.ValueField;
import elvarex.NailCatalog;
import plot.ChoiceField;
import ui.CompanyInfoDialog;
import ui.Theme;

import com.jogamp.opengl.GL2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Acts as the action listener for the coverage and load-type checkboxes. Acts as the Persistable
 * that stores its stateItems in a SaveFile. Acts as the FieldListener whose validate and
 * onValueChanged keep the six coverage fields, the stack field, the overhang field and the height
 * and layers fields consistent.
 */
public final class UnitLoadPanel implements ActionListener, Persistable, FieldListener {
    private static double lastMeasure = 0.0;
    private static boolean measureFlag = false;
    /**
     * formatDimensions always fills this phrase with exactly two formatted inch strings, in the
     * order first field then second field.
     */
    private static final NameEntry[] SPAN_PARTS = {new NameEntry(0, "Spans:"), new NameEntry("L &"), new NameEntry("W")};
    private static final String SPAN_NOTE = SimpleItem.passThrough("Short display of length and width values. Length value before L. Width value before W.");
    private static Phrase spanPhrase = Phrase.createFromParts(SPAN_PARTS, SPAN_NOTE);
    /**
     * When set, buildOutputs opens a text file in Theme.workingDir whose name ends in the current
     * millisecond time, so each run gets its own file. The writer is closed at the end of that
     * run.
     */
    public static boolean debugOutputEnabled = false;
    public static int debugCounter = 0;
    private BufferedWriter debugWriter = null;
    /**
     * Opened by saveTable just before it calls buildOutputs. buildOutputs closes it and sets it
     * back to null at the end, so one table file covers exactly one analysis run.
     */
    private BufferedWriter tableWriter = null;
    /**
     * When non-null, runSolver and analyzeView both export every successful result into this
     * table, under a label built from the case description.
     */
    public StressModel elementTable = null;
    private NodeData[] nodes = null;
    /**
     * Used as the title or suffix that tells the inner side of a forklift case from the outer
     * side, which uses outerLabel. The text also becomes part of the exported element-table
     * labels.
     */
    private static String innerLabel = SimpleItem.passThrough("Inner ");
    private static String outerLabel = SimpleItem.passThrough("Outer ");
    /**
     * Display order for analysis case codes. getSortedCodes walks this list and copies only the
     * codes present in the results. For results {4, 1, 3} the output is {1, 3, 4}. For {5, 2, 6}
     * it is {2, 6, 5}, because 6 comes before 5 here.
     */
    private static final int[] CASE_ORDER = {1, 2, 3, 6, 7, 8, 5, 4};
    /**
     * Indexed by case code from 1 to 20, and index 0 stays null. runSolver reads it through
     * coefficients.descriptionIndex and analyzeView reads it through layout.code to name exported
     * results.
     */
    public static final String[] descriptions;
    /** Choices of the analysis display: forklift cases merged (resultMode 0) or inner and outer apart. */
    public static final String[] presetTypes = {SimpleItem.passThrough("Merged Forklift Cases"),
            SimpleItem.passThrough("Inner and Outer Forklift Cases")};
    /**
     * Must stay in ascending order, because isGroupOneCode looks codes up with
     * Arrays.binarySearch, which gives undefined results on an unsorted array.
     */
    private static int[] groupOneCodes;
    /**
     * Holds the codes in pairs. 3 goes with 9, and the descriptions name both of them the parallel
     * forklift case. 6 goes with 10, and both are named the perpendicular forklift case. The inner
     * results are stored at 3 and 6, and the outer results at 9 and 10. When resultMode is 0, the
     * array is handed to mergeResults or copyArray.
     */
    private static int[] mergeCodes;
    public static final int[] pairCodesA;
    public static final int[] pairCodesB;
    /**
     * Selects the entry of presetTypes. Both analysis paths merge the inner and outer forklift
     * results only while this is 0.
     */
    public static int resultMode;
    /**
     * Index 0 is left null, so the titles sit at indexes 1 to 3.
     */
    public static final SimpleItem[] sectionTitles;
    private static SimpleItem columnsLabel;
    private static SimpleItem interlockLabel;
    public static SimpleItem priceLabel;
    /**
     * Kept in step with priceField, by readAt when the price key is loaded and by
     * refreshPalletPrice.
     */
    public static double palletPrice;
    private static SimpleItem allowOverhangLabel;
    private static SimpleItem layersLabel;
    private static SimpleItem stackLabel;
    private static SimpleItem heightLabel;
    private static SimpleItem totalLoadLabel;
    /**
     * createResultLabel clears this right before output.measure and reads it right after. When it
     * is true, the measured value is drawn through NailCatalog instead of being compared.
     */
    public static boolean nailCheckPending;
    /**
     * Shared by the field backgrounds and by clearBackground, which turns it into an OpenGL clear
     * colour.
     */
    public static final Color BACKGROUND;
    private static SimpleItem otherLabel;
    private static SimpleItem boxesLabel;
    private static SimpleItem blocksLabel;
    private static SimpleItem bagsLabel;
    private static SimpleItem pailsLabel;
    private static SimpleItem lineWidthLabel;
    private static SimpleItem fullCoverageLabel;
    private static SimpleItem partialCoverageLabel;
    private static SimpleItem coverageLengthLabel;
    private static SimpleItem coverageWidthLabel;
    private static SimpleItem underhangLabel;
    private static SimpleItem overhangLabel;
    private static SimpleItem requiredLabel;
    private static SimpleItem progressLabel;
    public static SimpleItem busyLabel;
    private static SimpleItem blockedLabel;
    /**
     * Two parts: the first carries a slot for a name, and the second appends Theme.appName.
     * buildOutputs fills the slot with the pallet name through formatOne.
     */
    private static final NameEntry[] BLOCK_PARTS;
    private static Phrase blockPhrase;
    private static MultilineText asymmetricText;
    private static SimpleItem noSkidStackingLabel;
    private static MultilineText unstableText;
    private static SimpleItem unevenStringersLabel;
    private static SimpleItem unevenDeckEndsLabel;
    private static SimpleItem unevenWingsLabel;
    private static SimpleItem afterUnevenLabel;
    private static SimpleItem overdesignLabel;
    private static SimpleItem underdesignLabel;
    private static SimpleItem notAnalyzedLabel;
    private static SimpleItem incompleteLabel;
    private static SimpleItem allUnderhangLabel;

    public int viewIndex = 0;
    public boolean loaded = true;
    public boolean suspended = false;
    /**
     * All four icons are loaded from the data folder under Theme.workingDir. loadIcons lists them
     * in the same order as loadBoxes.
     */
    private ImageIcon boxIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/box2.png");
    private ImageIcon bagIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Bag.jpg");
    private ImageIcon blocksIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Blocks.jpg");
    private ImageIcon pailIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Pail.jpg");
    /**
     * columnsBox and interlockBox are put in one ButtonGroup by the constructor, so exactly one
     * stacking pattern is selected. Columns is the default.
     */
    public JCheckBox columnsBox = UiWidgets.createCheckBox(columnsLabel);
    public JCheckBox interlockBox = UiWidgets.createCheckBox(interlockLabel);
    /**
     * The numbers passed to these items are the keys their values are stored under in the save
     * file. readAt matches incoming keys against them.
     */
    private CheckBoxItem columnsItem = new CheckBoxItem(900, columnsBox);
    private CheckBoxItem interlockItem = new CheckBoxItem(1000, interlockBox);
    /**
     * Shown with two decimals on the background colour. Its state item uses key 1500, and loading
     * that key also copies the value into palletPrice.
     */
    private UnitField priceField = UiWidgets.createNumberSlider(priceLabel);
    /**
     * Accepts 0 to 250. The constructor disables it and registers this class as its listener.
     */
    private LengthUnit overhangField = new LengthUnit(0.0, 250.0, true, "");
    private JCheckBox allowOverhangBox = UiWidgets.createCheckBox(allowOverhangLabel);
    /**
     * Integer fields. Layers accept 1 to 220, and the stack count accepts 1 to 50. The analysis
     * paths set the stack count back to 1 whenever stacking cannot be analysed.
     */
    private ValueField layersField = UiWidgets.createIntegerField(1, 220, true, layersLabel);
    private ValueField stackField = UiWidgets.createIntegerField(1, 50, true, stackLabel, 1);
    private LengthUnit heightField = UiWidgets.createDecimalField(heightLabel, ": ");
    private MassUnit totalLoadField = new MassUnit(totalLoadLabel.getDisplayText());
    private PackagingPanel packaging;
    private ControlSet controls;
    private CompanyInfoDialog designHelper;
    private PalletDescription standardDescription;
    private PalletDescription singleUseDescription;
    /**
     * Exactly one of report and check is live after an analysis. runAnalysis clears check and
     * buildOutputs clears report.
     */
    private PalletReport report = null;
    private PalletCheck check = null;
    private PalletPanel palletPanel;
    public RackSettingsPanel rackSettings = null;
    /**
     * Replaced with a fresh Canvas by addInnerOuter before each analysis. After the first
     * analysis, isAtEnd tells whether a second span has to be solved.
     */
    public Canvas canvas;
    /**
     * analyzeView records every layout here. While reuseLayout is true, it ignores the layout it
     * is given and analyses this one again. addInnerOuter uses that to rerun a moved layout.
     */
    private ViewLayout lastLayout = null;
    private boolean reuseLayout = false;
    private MainPanel frame;
    /**
     * Holds 0 for the other or general choice, or 1 to 4 for the entry of loadBoxes at index value
     * minus 1. actionPerformed sets it and loadFile reads it back into the checkboxes.
     */
    private IntItem loadTypeItem = new IntItem(16701);
    /**
     * Holds 0 for one rectangular load. It holds 1 for line loads running along the length, where
     * the line width is the footprint width. It holds 2 for line loads running across, where the
     * line width is the footprint length. updateFieldEnabling forces it to 0 under full coverage.
     */
    public IntItem coverageModeItem = new IntItem(65100);
    public IntItem lineCountItem = new IntItem(65200);
    public LengthUnit lineWidthField = UiWidgets.createDecimalField(lineWidthLabel, 1.0);
    public JCheckBox otherBox = UiWidgets.createCheckBox(otherLabel);
    private JCheckBox boxesBox = UiWidgets.createCheckBox(boxesLabel);
    private JCheckBox blocksBox = UiWidgets.createCheckBox(blocksLabel);
    private JCheckBox bagsBox = UiWidgets.createCheckBox(bagsLabel);
    private JCheckBox pailsBox = UiWidgets.createCheckBox(pailsLabel);
    /**
     * loadIcons and loadBoxes are parallel arrays. Index i pairs an icon with a checkbox, and that
     * checkbox stores load type i + 1.
     */
    public ImageIcon[] loadIcons = {bagIcon, blocksIcon, boxIcon, pailIcon};
    public JCheckBox[] loadBoxes = {bagsBox, blocksBox, boxesBox, pailsBox};
    public JCheckBox fullCoverageBox = UiWidgets.createCheckBox(fullCoverageLabel);
    public JCheckBox partialCoverageBox = UiWidgets.createCheckBox(partialCoverageLabel);
    public LengthUnit coverageLengthField = UiWidgets.createDecimalField(coverageLengthLabel, ": ");
    public LengthUnit coverageWidthField = UiWidgets.createDecimalField(coverageWidthLabel, ": ");
    public LengthUnit lengthUnderhangField = UiWidgets.createDecimalField(underhangLabel, ": ");
    public LengthUnit lengthOverhangField = UiWidgets.createDecimalField(overhangLabel, ": ");
    public LengthUnit widthUnderhangField = UiWidgets.createDecimalField(underhangLabel, ": ");
    public LengthUnit widthOverhangField = UiWidgets.createDecimalField(overhangLabel, ": ");
    /**
     * When useFixedSpan is true, runSolver overwrites each Coefficients threshold with fixedSpan.
     * Every helper that sets the flag clears it again before returning.
     */
    private boolean useFixedSpan = false;
    private double fixedSpan = 0.0;
    public LoadConditionPanel loadConditionPanel = null;
    /**
     * Order: coverage length, coverage width, length underhang, length overhang, width underhang,
     * width overhang. The constructor, reset2, refreshInputs and updateFieldEnabling all loop over
     * this array.
     */
    private LengthUnit[] coverageFields = {coverageLengthField, coverageWidthField, lengthUnderhangField,
            lengthOverhangField, widthUnderhangField, widthOverhangField};
    public MassUnit requiredField = UiWidgets.createTextInput(requiredLabel, ": ");
    /**
     * Each entry pairs a save-file key with a field or item. The same list is used by the
     * constructor's writeDefaults, and by read, reset, hasChanged and readAt.
     */
    private StateItem[] stateItems = {columnsItem, interlockItem, new NumericItem(1901, requiredField),
            new NumericItem(9001, coverageLengthField), new NumericItem(9101, coverageWidthField),
            new ToggleItem(1800, stackField), loadTypeItem, new NumericItem(1500, priceField),
            new CheckBoxItem(1701, fullCoverageBox), new CheckBoxItem(1702, partialCoverageBox),
            new NumericItem(65000, AllowanceDialog.settings), lineCountItem, coverageModeItem,
            new NumericItem(65300, lineWidthField)};

    static {
        // Sized 21, so case codes 1 to 20 index into it directly, and slot 0 is left null.
        String[] names = new String[21];
        names[1] = SimpleItem.passThrough("RAS");
        names[2] = SimpleItem.passThrough("RAD");
        names[3] = SimpleItem.passThrough("Parallel Forklift");
        names[4] = SimpleItem.passThrough("On Floor");
        names[5] = SimpleItem.passThrough("On Unit Load");
        names[6] = SimpleItem.passThrough("Perpendicular Forklift");
        names[7] = SimpleItem.passThrough("Perimeter Support");
        names[8] = SimpleItem.passThrough("Corner Support");
        names[9] = SimpleItem.passThrough("Parallel Forklift");
        names[10] = SimpleItem.passThrough("Perpedicular Forklift");
        names[11] = SimpleItem.passThrough("Perimeter as on Floor");
        names[12] = SimpleItem.passThrough("Perimeter as RAS");
        names[13] = SimpleItem.passThrough("Perimeter as RAD");
        names[14] = SimpleItem.passThrough("Perimeter as Parallel Forklift");
        names[15] = SimpleItem.passThrough("Perimter as Perpendicular Forklift");
        names[16] = SimpleItem.passThrough("Corner as on Floor");
        names[17] = SimpleItem.passThrough("Corner as RAS");
        names[18] = SimpleItem.passThrough("Corner RAD");
        names[19] = SimpleItem.passThrough("Corner as Parallel Forklift");
        names[20] = SimpleItem.passThrough("Corner as Perpendicular Forklift");
        descriptions = names;
        // Kept sorted for isGroupOneCode.
        groupOneCodes = new int[]{1, 6, 7, 8, 11, 12, 15, 16, 17, 20};
        mergeCodes = new int[]{3, 9, 6, 10};
        pairCodesA = new int[]{3, 6};
        pairCodesB = new int[]{1, 2, 7, 8};
        resultMode = 0;
        SimpleItem[] titles = new SimpleItem[4];
        titles[1] = PalletLabels.topDeckboardsTitle;
        titles[2] = PalletLabels.stringersHeader;
        titles[3] = PalletLabels.bottomDeckboardsTitle;
        sectionTitles = titles;
        columnsLabel = SimpleItem.add("Columns", "Label that indicates column stacking of containers.");
        interlockLabel = SimpleItem.add("Interlock", "Label that indicates interlock stacking of containers.");
        priceLabel = SimpleItem.add("Delivered Price of Pallet:", null);
        palletPrice = 0.0;
        allowOverhangLabel = SimpleItem.add("Allow Overhang", "Label for checkbox that allows loads to overhang pallet.");
        layersLabel = SimpleItem.add("Number of Layers per Unit Load: ",
                "Label for entry box that describes count of container labels on a pallet.");
        stackLabel = SimpleItem.add("Max Number of Unit Loads per Stack: ",
                "Label for entry box that describes maxium count of stacked unit loads.");
        heightLabel = SimpleItem.add("Height Requirement",
                "Label for entry box that specifies vertical room maximum when storing a unit load.");
        totalLoadLabel = SimpleItem.add("Total Load on Pallet: ", null);
        nailCheckPending = false;
        // A light warm grey given as RGB components from 0 to 255.
        BACKGROUND = new Color(236, 233, 216);
        otherLabel = SimpleItem.add("Other or general packaging.", "Selection value for load on pallet.");
        boxesLabel = SimpleItem.add("Boxes", "Selection value for load on pallet.");
        blocksLabel = SimpleItem.add("Blocks", "Selection value for load on pallet.");
        bagsLabel = SimpleItem.add("Bags", "Selection value for load on pallet.");
        pailsLabel = SimpleItem.add("Pails", "Selection value for load on pallet.");
        lineWidthLabel = SimpleItem.add("Line load width", "Description of dimension for narrow load objects.");
        fullCoverageLabel = SimpleItem.add("Full Pallet Coverage", "For check box describing load coverage of pallet.");
        partialCoverageLabel = SimpleItem.add("Partial Pallet Coverage", "For check box describing load coverage of pallet.");
        coverageLengthLabel = SimpleItem.add("Length", "Label for box for entering length of partial pallet load coverage.");
        coverageWidthLabel = SimpleItem.add("Width", "Label for box for entering width of partial pallet load coverage.");
        underhangLabel = SimpleItem.add("Underhang", "Label for box for entering length underhang of partial pallet load coverage.");
        overhangLabel = SimpleItem.add("Overhang", "Label for box for entering length overhang of partial pallet load coverage.");
        requiredLabel = SimpleItem.add("Required Payload", "Label for box that allows user to indicate minmum safe load for pallet.");
        progressLabel = SimpleItem.add("Progress", "Label for graphic describing progress on a time consuming action.");
        busyLabel = SimpleItem.add("Working ...", "Text to tell user that program is busy with a time consuming action.");
        blockedLabel = SimpleItem.add("ANALYSIS IS BLOCKED!",
                "Warning messages that tells user that input conditions prevent pallet analysis.");
        BLOCK_PARTS = new NameEntry[]{new NameEntry(0, 1, "Block pallet support analysis "),
                new NameEntry(1, "is unavailable in " + Theme.appName)};
        blockPhrase = Phrase.createFromParts(BLOCK_PARTS,
                "Insert is translated OSB or Plywood.\nMessage describes analysis limitations.");
        asymmetricText = MultilineText.addWithSuffix(Theme.appName + " does not support stacking analysis more than one high",
                "for pallets with asymmetric bottom outlines.", null);
        noSkidStackingLabel = SimpleItem.add(Theme.appName + " does not analyze skid pallets stacked more than one high.", null);
        MultilineText.addWithSuffix("Stacking skids more than one high can result in stability issues",
                "that " + Theme.appName + " does not adequately analyze.", null);
        unstableText = MultilineText.addWithSuffix("Pallet load does not provide a stable support for the pallet bottom.",
                Theme.appName + " can not analyze stacking more than 1 high.", null);
        unevenStringersLabel = SimpleItem.add("Uneven outer stringer indentations",
                "Describes a pallet condition that prevents analysis for stacking more than one high.");
        unevenDeckEndsLabel = SimpleItem.add("Uneven indentation of bottom end deckboards from length end of pallet",
                "Describes a pallet condition that prevents analysis for stacking more than one high.");
        unevenWingsLabel = SimpleItem.add("Uneven distance from bottom quanenor ends to width side of pallet",
                "Describes a pallet condition that prevents analysis for stacking more than one high.");
        afterUnevenLabel = SimpleItem.add("prevents analysis of pallets stacked more than one high",
                "phrase that follows an asymmetry condition of the bottom side of a pallet.");
        overdesignLabel = SimpleItem.add("The pallet CAN support the load above it.  Caution you may be overdesigned.", null);
        underdesignLabel = SimpleItem.add("Warning: The pallet CANNOT support the load above it.  Please redesign.", null);
        notAnalyzedLabel = SimpleItem.add("Not analyzed", "Replacement for safe load number in pallet analysis matrix.");
        incompleteLabel = SimpleItem.add("Definition of pallet was not complete.", "Warning that pallet is missing critical input values.");
        allUnderhangLabel = SimpleItem.add("would result in entire pallet being underhang",
                "Follows user entered value to indicate that the user's choice of underhang value\ndoes not leave any room for a load on the pallet.");
    }

    /**
     * Setup runs with PalletPanel.enabled off, and the flag is switched back on only as the last
     * step. Stringers, deckboards and state defaults are built in a fixed order, and the save-file
     * baseline is recorded after all of them.
     */
    public UnitLoadPanel(MainPanel frame) {
        PalletPanel.enabled = false;
        this.frame = frame;
        // The full and partial coverage boxes are made mutually exclusive, with full coverage as
        // the default. Both report to actionPerformed, which then updates the coverage fields.
        ButtonGroup coverageGroup = new ButtonGroup();
        coverageGroup.add(fullCoverageBox);
        coverageGroup.add(partialCoverageBox);
        fullCoverageBox.setSelected(true);
        fullCoverageBox.addActionListener(this);
        partialCoverageBox.addActionListener(this);
        // Every coverage field reports edits to validate and onValueChanged, which keep the
        // length, width, underhang and overhang values in step.
        for (int i = 0; i < coverageFields.length; i++) {
            coverageFields[i].addListener(this);
        }
        stackField.addListener(this);
        ButtonGroup stackGroup = new ButtonGroup();
        stackGroup.add(columnsBox);
        stackGroup.add(interlockBox);
        columnsBox.setSelected(true);
        // The four load-type boxes and otherBox share one group, so exactly one load type shows as
        // selected. otherBox is the default, matching load type 0.
        ButtonGroup loadGroup = new ButtonGroup();
        for (int i = 0; i < loadBoxes.length; i++) {
            loadBoxes[i].addActionListener(this);
            loadGroup.add(loadBoxes[i]);
        }
        otherBox.addActionListener(this);
        loadGroup.add(otherBox);
        otherBox.setSelected(true);
        otherBox.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 18));
        overhangField.setBackground(BACKGROUND);
        overhangField.setLabelValue(overhangLabel.getDisplayText());
        overhangField.updateLabelFont();
        overhangField.setEnabled(false);
        overhangField.addListener(this);
        priceField.setDecimals(2);
        priceField.setBackgroundColor(BACKGROUND);
        totalLoadField.setDecimals(1);
        totalLoadField.setBackground(BACKGROUND);
        totalLoadField.updateFonts();
        // The pallet panel is created before it is handed to StringerPanel, QuanenorRow and the
        // rack settings panel, since each of them keeps a reference to it.
        packaging = new PackagingPanel();
        controls = new ControlSet();
        designHelper = new CompanyInfoDialog();
        standardDescription = new PalletDescription(false);
        singleUseDescription = new PalletDescription(true);
        palletPanel = new PalletPanel(this);
        StringerPanel.setPalletDesign(palletPanel);
        QuanenorRow.assignPallet(palletPanel);
        rackSettings = new RackSettingsPanel(this);
        palletPanel.setView(rackSettings);
        heightField.addListener(this);
        layersField.addListener(this);
        allowOverhangBox.setBackground(BACKGROUND);
        allowOverhangBox.addActionListener(this);
        // The stringer model is cleared and initialised before writeDefaults writes the state-item
        // defaults. Stringers are then synced from the pallet panel.
        QuanenorRow.autoUpdate = true;
        StringerPanel.stringerModel.clearPieces();
        MiscUtils.printIfMinusOne(1, "at initial stringer work");
        StringerPanel.initialize(palletPanel);
        MiscUtils.printIfMinusOne(2, "calling logDataLinks");
        StateItem.writeDefaults(stateItems, this);
        MiscUtils.printIfMinusOne(2, "creating initial stringers");
        StringerPanel.syncStringers(palletPanel);
        MiscUtils.printIfMinusOne(2, "Created stringers");
        // inhibitUpdates is held true only while the pallet is selected into QuanenorRow. It is
        // released right after.
        QuanenorRow.inhibitUpdates = true;
        QuanenorRow.onPalletSelected(palletPanel);
        MiscUtils.printIfMinusOne(2, "Checked Deckboards");
        QuanenorRow.inhibitUpdates = false;
        MiscUtils.printIfMinusOne(2, "Updated block pallet image");
        MiscUtils.printIfMinusOne(2, "setting FileIO");
        // Records the freshly built state as the save-file baseline after all defaults are
        // written.
        SaveFile.saveState();
        MiscUtils.printIfMinusOne(2, "exit UnitLoad");
        PalletPanel.enabled = true;
    }

    /**
     * Commits the pending entries of the required-payload field and all six coverage fields.
     */
    public final void reset2() {
        requiredField.onCommit();
        for (int i = 0; i < coverageFields.length; i++) {
            coverageFields[i].onCommit();
        }
    }

    public final void refreshSettings() {
        palletPanel.resetStringerFrame();
        palletPanel.resetBlockFrame();
    }

    /**
     * Redraws the values of the height, total load, payload and coverage fields. The rack settings
     * and pallet panel are refreshed only when they exist.
     */
    public final void refreshInputs() {
        heightField.refresh();
        totalLoadField.refresh();
        requiredField.refresh();
        LengthUnit[] fields = coverageFields;
        for (int i = 0; i < fields.length; i++) {
            fields[i].refresh();
        }
        if (rackSettings != null) {
            rackSettings.refresh();
        }
        if (palletPanel != null) {
            palletPanel.refreshUnits();
        }
    }

    public final SupportRegion[] getLoadSegments() {
        return buildLoadSegments();
    }

    /**
     * Turns each centre from computeRanges into a region with half the footprint size. With mode 0
     * and coverage 40 by 48, the result is one region at (0, 0) with half sizes 20 and 24.
     */
    public final SupportRegion[] buildLoadSegments() {
        double[] size = new double[2];
        double[][] centers = computeRanges(size);
        SupportRegion[] shapes = new SupportRegion[centers.length];
        for (int i = 0; i < shapes.length; i++) {
            shapes[i] = new SupportRegion(centers[i], 0.5 * size[0], 0.5 * size[1]);
        }
        return shapes;
    }

    // Fills size with the load footprint and returns the centre of each load line.
    public final double[][] computeRanges(double[] size) {
        // Each centre is an (x, y) pair measured from the pallet centre. Centres start at 0, and
        // only the first and last lines are moved.
        int mode;
        double[][] centers;
        if ((mode = coverageModeItem.getValue()) == 0) {
            size[0] = coverageLengthField.getValue();
            size[1] = coverageWidthField.getValue();
            centers = new double[1][2];
        } else {
            // A line count of 0 gives an empty centre array, and then no regions are built.
            int lines = lineCountItem.getValue();
            centers = new double[lines][2];
            double lineWidth = lineWidthField.getValue();
            // Mode 1 example: coverage width 48, line width 4, three lines. The offset is 0.5 ×
            // (48 − 4) = 22, so the lines sit at y = −22, 0 and 22. Every middle line stays at 0
            // whatever the count.
            if (mode == 1) {
                size[0] = coverageLengthField.getValue();
                size[1] = lineWidth;
                if (1 < lines) {
                    double offset = 0.5 * (coverageWidthField.getValue() - lineWidth);
                    centers[0][1] = -offset;
                    centers[lines - 1][1] = offset;
                }
            } else {
                // Mode 2 mirrors mode 1 along the length axis. The offset comes from the coverage
                // length, and the lines are shifted in x.
                size[0] = lineWidth;
                size[1] = coverageWidthField.getValue();
                if (1 < lines) {
                    double offset = 0.5 * (coverageLengthField.getValue() - lineWidth);
                    centers[0][0] = -offset;
                    centers[lines - 1][0] = offset;
                }
            }
        }
        return centers;
    }

    /**
     * Returns the index of the edge interval that holds value. A missing value gives
     * Arrays.binarySearch a result of −(insertion point) − 1, and −index − 2 turns that into the
     * insertion point minus 1. With edges {0, 10, 20}, the value 15 gives 1, and −3 gives −1. A
     * value on an edge gives that edge's index, or one less when exclusive, so 10 gives 1 or 0.
     */
    private static int binarySearchRange(boolean exclusive, double value, double[] edges) {
        int index;
        if ((index = Arrays.binarySearch(edges, value)) < 0) {
            index = -index - 2;
        } else if (exclusive) {
            index--;
        }
        return index;
    }

    private static void addRange(double start, double end, ArrayList<double[]> list) {
        list.add(new double[]{start, end});
    }

    // Adds the span to totals: [0] summed length, [1] lowest start, [2] highest end.
    private static double[] updateRange(double start, double end, double[] totals) {
        // A totals[0] of 0 marks the half as still empty, so the first span sets the bounds
        // outright. A zero-length span leaves totals[0] at 0, and the next span sets the bounds
        // again.
        double[] range = {start, end};
        if (totals[0] == 0.0) {
            totals[1] = start;
            totals[2] = end;
            totals[0] = end - start;
        } else {
            totals[1] = Math.min(start, totals[1]);
            totals[2] = Math.max(end, totals[2]);
            totals[0] += end - start;
        }
        return range;
    }

    /**
     * Splits a line load of the given width and centre against edges. Edges are sorted boundaries,
     * and an odd interval index counts as supported. Supported pieces go to the inside list, split
     * at the centre into left and right totals. Gaps and anything past the last edge go to
     * outside. Returns {outside, inside}, each as an array of {start, end} pairs.
     */
    public final double[][][] splitRanges(double width, double center, double[] edges) {
        double start = center - width * 0.5;
        // Start of the interval that holds the load's left end. The loop then steps to the next
        // edge each pass.
        int index = binarySearchRange(false, start, edges);
        double end = center + width * 0.5;
        binarySearchRange(true, end, edges);
        double[][] totals = new double[2][3];
        ArrayList<double[]> outside = new ArrayList<>();
        ArrayList<double[]> inside = new ArrayList<>();
        // Example: edges {−24, 24}, width 3.5, centre 25.25, so the load runs from 23.5 to 27.
        // Index 0 becomes 1 (odd), and 23.5 to 24 lies left of the centre, so it goes inside. No
        // edges remain, so 24 to 27 goes outside.
        while (start < end) {
            if (index + 1 < edges.length) {
                index++;
                double next = Math.min(end, edges[index]);
                // An odd index means the span lies between an opening edge and a closing edge,
                // which is a supported stretch.
                if ((index & 1) != 0) {
                    if (next <= center) {
                        inside.add(updateRange(start, next, totals[0]));
                    } else if (center <= start) {
                        inside.add(updateRange(start, next, totals[1]));
                    } else {
                        // A supported piece that crosses the centre is cut in two, so each half is
                        // added to its own side's totals.
                        inside.add(updateRange(start, center, totals[0]));
                        inside.add(updateRange(center, next, totals[1]));
                    }
                } else {
                    addRange(start, next, outside);
                }
                start = next;
                continue;
            }
            addRange(start, end, outside);
            start = end;
        }
        int outsideCount = outside.size();
        int insideCount = inside.size();
        // Merging is considered only when the load is partly supported and partly unsupported.
        // Merging moves every outside piece into inside, so callers then see no unsupported span.
        if (outsideCount > 0 && insideCount > 0) {
            double first = totals[0][0];
            double second = totals[1][0];
            boolean merge = false;
            // For one line, the load counts as supported when both halves exceed 0.3. It also
            // counts when both exceed 45% of the width, or when their sum exceeds 0.95 with each
            // above 0.1. In the example above, first is 0.5 and second is 0, so no test passes.
            if (lineCountItem.getValue() == 1) {
                if (0.3 < first && 0.3 < totals[1][0] || width * 0.45 < first && width * 0.45 < second
                        || (0.95 < first + second & 0.1 < first) && 0.1 < second) {
                    merge = true;
                }
            } else if (Math.min(0.99, width * 0.99) < first + second) {
                merge = true;
            }
            if (merge) {
                for (int i = 0; i < outsideCount; i++) {
                    inside.add(outside.get(i));
                }
                outside.clear();
            }
        }
        return new double[][][]{toRangeArray(outside), toRangeArray(inside)};
    }

    /**
     * An empty list gives a zero-length array rather than null, so callers can test length
     * directly.
     */
    private static double[][] toRangeArray(ArrayList<double[]> list) {
        double[][] array = new double[list.size()][];
        if (list.size() > 0) {
            list.toArray(array);
        }
        return array;
    }

    /**
     * Returns the split of a line load against the pallet's supports, or null. Null comes back in
     * mode 0, in mode 1 with one line, and in mode 1 when the outermost line does not overhang as
     * required. Callers read a non-null result with outside pieces as a line load hanging off its
     * support.
     */
    public final double[][][] getCoverageRanges() {
        double[][][] ranges = null;
        int mode;
        // In mode 2 the lines run across the length, so they are split against the upper range
        // edges on a single-use pallet, or against the side-one edges otherwise.
        if ((mode = coverageModeItem.getValue()) == 2) {
            double[] edges;
            if (palletPanel.isSingleUseSelected()) {
                edges = PalletLayout.upperRange.getEdges();
            } else {
                edges = QuanenorRow.getSideOneEdges(true);
            }
            double[] size = new double[2];
            double[][] centers;
            int count;
            // With one line, that line is split. With several, the first line is split, and the
            // last line is tried only when the first has no unsupported part.
            if ((count = (centers = computeRanges(size)).length) == 1) {
                ranges = splitRanges(size[0], centers[0][0], edges);
            } else if ((ranges = splitRanges(size[0], centers[0][0], edges))[0].length == 0) {
                ranges = splitRanges(size[0], centers[count - 1][0], edges);
            }
        } else if (mode == 1 && 1 < lineCountItem.getValue()) {
            double palletWidth = palletPanel.getHeightB();
            double coverageWidth = coverageWidthField.getValue();
            double margin = 0.5 * (coverageWidth - palletWidth);
            double lineWidth;
            if (0.0 < margin && (lineWidth = lineWidthField.getValue()) - margin < 1.0) {
                ranges = splitRanges(lineWidth, 0.5 * (coverageWidth - lineWidth),
                        new double[]{palletWidth * -0.5, palletWidth * 0.5});
            }
        }
        return ranges;
    }

    /**
     * Same outermost-line split as the mode 1 branch of getCoverageRanges, without checking the
     * coverage mode or the line count.
     */
    public final double[][][] getPartialRanges() {
        double[][][] ranges = null;
        double palletWidth = palletPanel.getHeightB();
        double coverageWidth = coverageWidthField.getValue();
        double margin = 0.5 * (coverageWidth - palletWidth);
        double lineWidth;
        if (0.0 < margin && (lineWidth = lineWidthField.getValue()) - margin < 1.0) {
            ranges = splitRanges(lineWidth, 0.5 * (coverageWidth - lineWidth),
                    new double[]{palletWidth * -0.5, palletWidth * 0.5});
        }
        return ranges;
    }

    /**
     * Returns the coverage length and width as spans centred on 0. A 40 by 48 coverage gives
     * {{−20, 20}, {−24, 24}}.
     */
    public final double[][] getBounds() {
        return symmetricBounds(coverageLengthField.getValue(), coverageWidthField.getValue());
    }

    public final double[][] getBoundsAlt() {
        return symmetricBounds(coverageLengthField.getValue(), coverageWidthField.getValue());
    }

    private static double[] symmetricRange(double width) {
        double half = width * 0.5;
        return new double[]{-half, half};
    }

    private static double[][] symmetricBounds(double length, double width) {
        double[][] bounds = new double[2][];
        bounds[0] = symmetricRange(length);
        bounds[1] = symmetricRange(width);
        return bounds;
    }

    /**
     * Converts the 0 to 255 components to the 0 to 1 range OpenGL expects, so 236 becomes about
     * 0.925. It clears with the background colour, then sets white back as the clear colour for
     * later clears.
     */
    public static void clearBackground(GL2 gl) {
        gl.glClearColor((float) (BACKGROUND.getRed() / 255.0), (float) (BACKGROUND.getGreen() / 255.0),
                (float) (BACKGROUND.getBlue() / 255.0), 1.0F);
        gl.glClear(16384);
        gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Enables or disables the stack count field and returns it so the caller can place it.
     */
    public final ValueField setLoadEnabled(boolean enabled) {
        stackField.setEnabled(enabled);
        return stackField;
    }

    /**
     * Both values are formatted as inches before they are placed into the span phrase.
     */
    private static String formatDimensions(LengthUnit first, LengthUnit second) {
        String[] values = {LengthUnit.formatInches(first.getValue()), LengthUnit.formatInches(second.getValue())};
        return spanPhrase.format(values);
    }

    public final String getLabelTextA() {
        return formatDimensions(rackSettings.openingWidthField, rackSettings.lengthSpanValue);
    }

    public final String getLabelTextB() {
        return formatDimensions(rackSettings.widthSpanField, rackSettings.lengthSpanValue);
    }

    /**
     * Under full coverage the load size is the pallet length and width. Otherwise it is the
     * entered coverage length and width.
     */
    public final double[] getDimensions() {
        double[] dimensions = new double[2];
        if (fullCoverageBox.isSelected()) {
            dimensions[0] = palletPanel.getHeightA();
            dimensions[1] = palletPanel.getHeightB();
        } else {
            dimensions[0] = coverageLengthField.getValue();
            dimensions[1] = coverageWidthField.getValue();
        }
        return dimensions;
    }

    /**
     * Overhang is reported as 0 under full coverage, whatever the hidden field holds.
     */
    public final double getOverhangA() {
        double value = 0.0;
        if (!fullCoverageBox.isSelected()) {
            value = lengthOverhangField.getValue();
        }
        return value;
    }

    public final double getOverhangB() {
        double value = 0.0;
        if (!fullCoverageBox.isSelected()) {
            value = widthOverhangField.getValue();
        }
        return value;
    }

    public final CompanyInfoDialog getDesignHelper() {
        return designHelper;
    }

    public final boolean isReady() {
        return designHelper.isAccepted();
    }

    /**
     * Picks the description object that matches the pallet kind currently selected. loadFile
     * replaces both objects.
     */
    public final PalletDescription getCurrentGroup() {
        PalletDescription description;
        if (palletPanel.isSingleUseSelected()) {
            description = singleUseDescription;
        } else {
            description = standardDescription;
        }
        return description;
    }

    /**
     * moments is filled by the pallet panel. Both entries are then divided by the pallet load plus
     * the packaging weight, and that total is returned. A total of 0 gives infinite or NaN
     * entries, since double division does not throw.
     */
    public final double computeLoad(double[] moments) {
        double total = palletPanel.computeLoad(moments) + packaging.getWeightTotal();
        moments[0] /= total;
        moments[1] /= total;
        return total;
    }

    public final PackagingPanel getTool() {
        return packaging;
    }

    public final ControlSet getSecondaryTool() {
        return controls;
    }

    public final String getNameText() {
        return packaging.getSelectedText();
    }

    public final int getCount() {
        return stackField.getValue();
    }

    public final PalletPanel getSpecs() {
        return palletPanel;
    }

    public final double getLength() {
        return palletPanel.getHeightA();
    }

    public final void openCalculator() {
        showPanel(new ElvarexPanel3(this));
    }

    /**
     * Returns without opening a file when the confirm dialog answers 2. Otherwise the writer is
     * opened and buildOutputs runs and closes it. An IOException is only printed, and no analysis
     * runs.
     */
    public final void saveTable(String path) {
        if (JOptionPane.showConfirmDialog(null, path + SimpleItem.passThrough("\nok for storing element table?"),
                SimpleItem.passThrough("Confirm"), 2, 3) == 2) {
            return;
        }
        try {
            tableWriter = new BufferedWriter(new FileWriter(path));
            buildOutputs();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the pallet panel exists and a single-use pallet is selected.
     */
    public final boolean hasSpecs() {
        boolean specs;
        if (specs = palletPanel != null) {
            specs = palletPanel.isSingleUseSelected();
        }
        return specs;
    }

    public final double getWidthValue() {
        return palletPanel.getHeightB();
    }

    public static double getStaticLength() {
        return QuanenorRow.getBoardWidthValue();
    }

    public final double getOverhangValue() {
        return palletPanel.getHeightSourceB(false);
    }

    public static double getStaticWidth() {
        return QuanenorRow.availableLengthForSideTwo();
    }

    public final double getUnderhangValue() {
        return palletPanel.getTotalHeight();
    }

    public final double getFlushValue() {
        return palletPanel.computeDamage();
    }

    public final void showWarnings() {
        controls.setMode(true);
        controls.setMode(true);
    }

    /**
     * Parses the stack field's current text into its value.
     */
    public final void resetLoadSetting() {
        stackField.parseInput();
    }

    public final double getPaddingValue() {
        return palletPanel.getViewB();
    }

    public final double getClearanceValue() {
        return palletPanel.getViewE();
    }

    /**
     * May return null before any analysis, or after an analysis that added no case.
     */
    public final LabelSource getActiveOutput() {
        LabelSource output;
        if (palletPanel.isSingleUseSelected()) {
            output = check;
        } else {
            output = report;
        }
        return output;
    }

    /**
     * Anything that is not a PalletReport is cast to PalletCheck. A null argument also lands in
     * check, because instanceof is false for null.
     */
    public final void setActiveOutput(LabelSource output) {
        if (output instanceof PalletReport) {
            report = (PalletReport) output;
            return;
        }
        check = (PalletCheck) output;
    }

    /**
     * Returns the load's extent along the length, measured from the pallet's end at 0. For a 48
     * long pallet, coverage 52 gives {−2, 50} and coverage 40 gives {4, 44}. Full coverage gives
     * {0, 48}.
     */
    public final double[] getFullLengths() {
        double[] range = {0.0, palletPanel.getHeightA()};
        if (partialCoverageBox.isSelected()) {
            double offset = 0.5 * (coverageLengthField.getValue() - range[1]);
            range[0] -= offset;
            range[1] += offset;
        }
        return range;
    }

    public final double[] getFullWidths() {
        double[] range = {0.0, palletPanel.getHeightB()};
        if (partialCoverageBox.isSelected()) {
            double offset = 0.5 * (coverageWidthField.getValue() - range[1]);
            range[0] -= offset;
            range[1] += offset;
        }
        return range;
    }

    /**
     * Parses the payload text first, so a value typed but not yet committed is used.
     */
    public final double getSafeLoad() {
        requiredField.parseInput();
        return requiredField.getValue();
    }

    // Checks the inputs, then runs each selected support case into a new report.
    public final boolean runAnalysis() {
        // A non-null status text means the pallet cannot be analysed. It is shown, and the method
        // returns false. True reflects only that status check, not whether any case produced a
        // result.
        String status = palletPanel.getStatusText();
        rackSettings.refresh();
        boolean ok = status == null;
        if (status != null) {
            JOptionPane.showMessageDialog(null, status);
        } else if (palletPanel.isSingleUseSelected()) {
            buildOutputs();
        } else {
            if (palletPanel.isRepairMode()) {
                QuanenorRow.sideOneModel.refresh();
            }
            String warning = null;
            double[][][] coverage;
            // A line load with an unsupported part blocks the whole analysis and shows the line
            // load warning instead.
            if ((coverage = getCoverageRanges()) != null && coverage[0].length > 0) {
                warning = LoadConditionPanel.lineLoadWarning.getDisplayText();
            }
            if (warning == null) {
                // A new report replaces any earlier result, and check is cleared so
                // getActiveOutput returns this report.
                check = null;
                boolean added = false;
                report = new PalletReport(packaging.getThicknessFactor(), interlockBox.isSelected(),
                        loadTypeItem.getValue(), palletPanel, new double[2]);
                double lengthSource = palletPanel.getHeightSource(false);
                double widthSource = palletPanel.getHeightSourceB(false);
                double[] dimensions = getDimensions();
                // Case 1 runs only when the pallet accepts the racked-across-length condition. If
                // the length does not fit profile A's range, the on-floor case is recorded under
                // row 1 instead. Otherwise case 1 runs plain, and mirrored when a support match
                // exists.
                if (rackSettings.isModeValid(1)
                        && palletPanel.checkSubject(RackSettingsPanel.rackedAcrossLengthText.getDisplayText())) {
                    if (!rackSettings.getProfileARange(1).checkLimits(lengthSource)) {
                        added = addOnFloor(1, widthSource);
                    } else {
                        added = addRowOne(false);
                        if (hasSupportMatch(lengthSource)) {
                            added |= addRowOne(true);
                        }
                    }
                }
                // Same pattern for case 2, using profile B's range and the secondary-mirror test
                // instead of the support match.
                if (rackSettings.isModeValid(2)) {
                    if (!rackSettings.getProfileBRange(2).checkLimits(widthSource)) {
                        added = addOnFloor(2, widthSource);
                    } else {
                        added |= addRowTwo(false);
                        if (checkSecondaryOk()) {
                            added |= addRowTwo(true);
                        }
                    }
                }
                if (rackSettings.isModeValid(3)) {
                    String reason;
                    // A non-null warning blocks case 3, and the warning is shown together with the
                    // blocked message.
                    if ((reason = palletPanel.getWarning(false)) == null) {
                        rackSettings.getProfileBRange(8);
                        added |= addRowThree(dimensions, widthSource, false);
                        if (hasSupportMatch(lengthSource)) {
                            added |= addRowThree(dimensions, widthSource, true);
                        }
                    } else {
                        MainPanel.showStatusMessage(reason + "\n" + blockedLabel.getDisplayText());
                    }
                }
                if (rackSettings.isModeValid(6)
                        && palletPanel.checkSubject(RackSettingsPanel.forkPerpendicularText.getDisplayText())) {
                    added |= addRowSix(dimensions, lengthSource, false);
                    if (hasSupportMatch(lengthSource)) {
                        added |= addRowSix(dimensions, lengthSource, true);
                    }
                }
                // The case 7 layout depends on which side has more profile entries. Notching takes
                // one off the difference when both counts exceed 1. Counts 3 and 3 on a notched
                // pallet give −1, so the end-side branch runs. Without the notch they give 0 and
                // the equal-count branch runs.
                if (rackSettings.isModeValid(7)
                        && palletPanel.checkSubject(RackSettingsPanel.perimeterRackText.getDisplayText())) {
                    int startCount = rackSettings.getProfileAIndex(7);
                    int endCount = rackSettings.getProfileBIndex(7);
                    int difference = startCount - endCount;
                    if (StringerPanel.isNotched() && 1 < endCount && 1 < startCount) {
                        difference--;
                    }
                    if (difference < 0) {
                        // With one end-side entry or none, the perimeter case is run with layout
                        // case 3 and recorded at code 3, row 7, plus a secondary mirror when
                        // allowed.
                        if (1 < endCount) {
                            added |= addPerimeterEnd(dimensions, widthSource);
                        } else {
                            rackSettings.getProfileBRange(7).checkLimits(widthSource);
                            String title = "In Perimeter Forklift";
                            boolean perimeterAdded = false;
                            ViewLayout layout = new ViewLayout(true, 7, false, false, this, 3);
                            layout.label = title;
                            RackAnalyzer analyzer;
                            if ((analyzer = analyzeView(layout)) != null) {
                                perimeterAdded = true;
                                report.addElvarexAt(true, 3, 7, packaging, analyzer, false);
                                if (checkSecondaryOk()) {
                                    ViewLayout mirrored = new ViewLayout(true, 7, false, true, this, 3);
                                    mirrored.label = title;
                                    RackAnalyzer mirroredAnalyzer;
                                    if ((mirroredAnalyzer = analyzeView(mirrored)) != null) {
                                        report.addElvarexAt(true, 3, 7, packaging, mirroredAnalyzer, false);
                                    }
                                }
                            }
                            added |= perimeterAdded;
                        }
                    } else if (difference > 0) {
                        added |= addPerimeterStart(dimensions, lengthSource);
                    } else {
                        boolean startFits = rackSettings.getProfileARange(7).checkLimits(lengthSource);
                        boolean endFits = rackSettings.getProfileBRange(7).checkLimits(widthSource);
                        boolean result;
                        if (!startFits) {
                            result = addPerimeterEnd(dimensions, widthSource);
                        } else if (!endFits) {
                            result = addPerimeterStart(dimensions, lengthSource);
                        } else {
                            boolean perimeterAdded = false;
                            RackAnalyzer analyzer;
                            if ((analyzer = analyzeView(new ViewLayout(true, 7, false, false, this, 7))) != null) {
                                perimeterAdded = true;
                                report.addElvarexAt(true, 7, 7, packaging, analyzer, false);
                                boolean lengthMatch;
                                RackAnalyzer second;
                                if ((lengthMatch = hasSupportMatch(lengthSource))
                                        && (second = analyzeView(new ViewLayout(true, 7, true, false, this, 7))) != null) {
                                    report.addElvarexAt(true, 7, 7, packaging, second, false);
                                }
                                boolean secondary;
                                RackAnalyzer third;
                                if ((secondary = checkSecondaryOk())
                                        && (third = analyzeView(new ViewLayout(true, 7, false, true, this, 7))) != null) {
                                    report.addElvarexAt(true, 7, 7, packaging, third, false);
                                }
                                RackAnalyzer fourth;
                                if (lengthMatch && secondary
                                        && (fourth = analyzeView(new ViewLayout(true, 7, true, true, this, 7))) != null) {
                                    report.addElvarexAt(true, 7, 7, packaging, fourth, false);
                                }
                            }
                            result = perimeterAdded;
                        }
                        added |= result;
                    }
                }
                if (rackSettings.isModeValid(8)) {
                    // A profile A index of 1 selects corner case 3. Otherwise corner spans below
                    // 0.4 count as too narrow. Both narrow falls back to on-floor. A wide first
                    // span adds case 17, and a wide second span adds case 18.
                    if (rackSettings.getProfileAIndex(8) == 1) {
                        rackSettings.getProfileBRange(8);
                        added |= addCorner(3, false, false);
                        if (hasSupportMatch(lengthSource)) {
                            added |= addCorner(3, true, false);
                        }
                    } else {
                        Range[] boxes;
                        if ((boxes = rackSettings.getCornerRanges()) != null) {
                            if (boxes[0].getSpan() < 0.4) {
                                if (boxes[1].getSpan() < 0.4) {
                                    added = addOnFloor(8, widthSource);
                                } else {
                                    added |= addCorner(18, false, false);
                                    if (checkSecondaryOk()) {
                                        added |= addCorner(18, false, true);
                                    }
                                }
                            } else {
                                added |= addCorner(17, false, false);
                                if (hasSupportMatch(lengthSource)) {
                                    added |= addCorner(17, true, false);
                                }
                                if (0.4 <= boxes[1].getSpan()) {
                                    added |= addCorner(18, false, false);
                                    if (checkSecondaryOk()) {
                                        added |= addCorner(18, false, true);
                                    }
                                }
                            }
                        }
                    }
                }
                // The on-floor case always runs here. Stacking needs a stack count above 1, and an
                // overhanging line load forces the count back to 1 first.
                if (rackSettings.isModeValid(4)) {
                    boolean floorAdded = addOnFloor(4, widthSource);
                    int stackCount = stackField.getValue();
                    double[][][] ranges;
                    if (1 < stackCount && (ranges = getCoverageRanges()) != null && ranges[0].length > 0) {
                        stackCount = 1;
                        stackField.setValue(1);
                    }
                    if (1 < stackCount) {
                        // In repair mode, once the support segments pass validateBounds, the
                        // report derives the stacked result from the on-floor one through
                        // shiftFiveFromFour instead of a new analysis.
                        if (palletPanel.isRepairMode()) {
                            double[][][] segments;
                            if ((segments = collectSegments(false)) != null && validateBounds(segments)) {
                                report.shiftFiveFromFour();
                            }
                        } else if (floorAdded) {
                            String deckWarning;
                            double[][][] segments;
                            // A pallet bottom too uneven to stack shows the reason and resets the
                            // stack count to 1. Otherwise the support segments must pass
                            // validateBounds before the stacked case 5 is analysed.
                            if ((deckWarning = findDeckWarning()) != null) {
                                JOptionPane.showMessageDialog(null, deckWarning);
                                stackField.setValue(1);
                            } else if ((segments = collectSegments(false)) != null && validateBounds(segments)) {
                                String repeatWarning;
                                boolean stackAdded;
                                if (!(stackAdded = (repeatWarning = findDeckWarning()) == null)) {
                                    JOptionPane.showMessageDialog(null, repeatWarning);
                                } else {
                                    RackAnalyzer analyzer;
                                    if ((analyzer = analyzeView(new ViewLayout(false, 5, false, false, this, 5))) != null) {
                                        stackAdded = true;
                                        report.addElvarex(true, 5, packaging, analyzer, false);
                                    }
                                    RackAnalyzer mirrored;
                                    if (checkSecondaryOk()
                                            && (mirrored = analyzeView(new ViewLayout(false, 5, false, true, this, 5))) != null) {
                                        stackAdded = true;
                                        report.addElvarex(true, 5, packaging, mirrored, false);
                                    }
                                }
                                added |= stackAdded;
                            }
                        }
                    }
                }
                // Indexes are built before merging, and merging runs only when indexes exist and
                // resultMode is 0.
                report.buildIndexes();
                if (report.ratingIndexes != null && resultMode == 0) {
                    report.mergeResults(mergeCodes);
                    createResultLabel();
                }
            } else {
                JOptionPane.showMessageDialog(null, warning);
            }
        }
        return ok;
    }

    /**
     * Single-use counterpart of runAnalysis. It runs each enabled support case through runSolver
     * and stores the results in a new PalletCheck. Mirrored runs happen only when PalletLayout
     * reports the matching symmetry.
     */
    private void buildOutputs() {
        String message = null;
        String palletName;
        // A named pallet is refused with the block-analysis phrase, and an overhanging line load
        // is refused with the line load warning. Either way nothing is cleared and no analysis
        // runs.
        if ((palletName = palletPanel.getPalletName()) != null) {
            message = blockPhrase.formatOne(palletName) + ".";
        } else {
            double[][][] coverage;
            if ((coverage = getCoverageRanges()) != null && coverage[0].length > 0) {
                message = LoadConditionPanel.lineLoadWarning.getDisplayText();
            }
        }
        if (message != null) {
            JOptionPane.showMessageDialog(null, message);
            return;
        }
        report = null;
        check = new PalletCheck(packaging.getThicknessFactor(), interlockBox.isSelected(), loadTypeItem.getValue(),
                palletPanel, new double[2]);
        BufferedWriter writer = null;
        if (debugOutputEnabled) {
            String path = Theme.workingDir + SimpleItem.passThrough("Quinn") + System.currentTimeMillis() + ".txt";
            try {
                writer = new BufferedWriter(new FileWriter(path));
            } catch (IOException e) {
                writer = null;
                e.printStackTrace();
            }
        }
        boolean added = false;
        double lengthSource = palletPanel.getHeightSource(true);
        double widthSource = palletPanel.getHeightSourceB(true);
        double[] dimensions = getDimensions();
        // Case 1: a length that does not fit profile A's range gives the on-floor result in row 1.
        // An index below 3 uses case code 6, otherwise case code 1. Either way the range must be
        // long enough.
        if (rackSettings.isModeValid(1)) {
            boolean rowAdded = false;
            Range range;
            if (!(range = rackSettings.getProfileARange(1)).checkLimits(lengthSource)) {
                rowAdded = analyzeRowFlag(1);
            } else if (rackSettings.getProfileAIndex(1) < 3) {
                if (range.longEnough) {
                    rowAdded = analyzeRowAt(6, true, false, 1);
                    if (PalletLayout.isSymmetricX(this)) {
                        rowAdded |= analyzeRowAt(6, true, true, 1);
                    }
                }
            } else if (range.longEnough) {
                rowAdded = analyzeRowAt(1, true, false, 1);
                if (PalletLayout.isSymmetricX(this)) {
                    rowAdded |= analyzeRowAt(1, true, true, 1);
                }
            }
            added |= rowAdded;
        }
        if (rackSettings.isModeValid(2)) {
            // Stored for runSolver, which reads it only while useFixedSpan is true.
            fixedSpan = lengthSource;
            boolean rowAdded = false;
            Range range;
            if (!(range = rackSettings.getProfileBRange(2)).checkLimits(widthSource)) {
                rowAdded = analyzeRowFlag(2);
            } else if (rackSettings.getProfileBIndex(2) < 3) {
                range.setSide(true);
                if (range.longEnough) {
                    rowAdded = analyzeDeckLabel(true, SimpleItem.passThrough("Deck RAD"), false, 3);
                    if (PalletLayout.isSymmetricX(this)) {
                        rowAdded |= analyzeDeckLabel(true, SimpleItem.passThrough("Deck RAD"), true, 3);
                    }
                }
            } else if (range.longEnough) {
                rowAdded = analyzeDeckLabel(true, SimpleItem.passThrough("RAD"), false, 2);
                if (PalletLayout.isSymmetricX(this)) {
                    rowAdded |= analyzeDeckLabel(true, SimpleItem.passThrough("RAD"), true, 2);
                }
            }
            added |= rowAdded;
        }
        if (rackSettings.isModeValid(3)) {
            String reason;
            if ((reason = palletPanel.getWarning(false)) == null) {
                added |= analyzeRow3(dimensions, widthSource, false);
                if (PalletLayout.isSymmetricX(this)) {
                    added |= analyzeRow3(dimensions, widthSource, true);
                }
            } else {
                MainPanel.showStatusMessage(reason + "\n" + blockedLabel.getDisplayText());
            }
        }
        if (rackSettings.isModeValid(6)) {
            added |= analyzeRow6(dimensions, lengthSource, false);
            if (PalletLayout.isSymmetricX(this)) {
                added |= analyzeRow6(dimensions, lengthSource, true);
            }
        }
        if (rackSettings.isModeValid(8)) {
            Range[] boxes;
            // startFits and endFits decide which corner cases run, and neither fitting falls back
            // to on-floor at row 8. Example: profile A index 2 with a second span of 0.3 picks
            // case 6, because a count below 3 takes the short case.
            boolean startFits = (boxes = rackSettings.getCornerRanges())[0].checkLimits(lengthSource);
            boolean endFits = boxes[1].checkLimits(widthSource);
            if (!startFits && !endFits) {
                added |= analyzeRowFlag(8);
            } else {
                if (startFits) {
                    if (boxes[1].computeSpan(true) < 0.4) {
                        added |= analyzeCorner(rackSettings.getProfileAIndex(8), boxes[0], 6, 1);
                    } else {
                        added |= analyzeCorner(rackSettings.getProfileAIndex(8), boxes[0], 20, 17);
                    }
                }
                if (endFits) {
                    added |= analyzeCorner(rackSettings.getProfileBIndex(8), boxes[1], 19, 18);
                }
            }
        }
        if (rackSettings.isModeValid(7)) {
            int startCount = rackSettings.getProfileAIndex(7);
            int endCount = rackSettings.getProfileBIndex(7);
            // The side with more profile entries picks the case. Counts 2 and 4 lead to
            // analyzeBySpan(4, 15, 13), which gives case 13. With equal counts, a start count
            // below 3 gives case 11, otherwise case 7.
            if (startCount < endCount) {
                if (rackSettings.getProfileBRange(7).checkLimits(widthSource)) {
                    added |= analyzeBySpan(endCount, 15, 13);
                } else {
                    added |= analyzeRowFlag(7);
                }
            } else if (endCount < startCount) {
                if (rackSettings.getProfileARange(7).checkLimits(lengthSource)) {
                    added |= analyzeBySpan(startCount, 14, 12);
                } else {
                    added |= analyzeRowFlag(7);
                }
            } else {
                Range start = rackSettings.getProfileARange(7);
                Range end = rackSettings.getProfileBRange(7);
                boolean startFits = start.checkLimits(lengthSource);
                boolean endFits = end.checkLimits(widthSource);
                if (!startFits && !endFits) {
                    added |= analyzeRowFlag(7);
                } else {
                    added |= analyzePerimeter(startCount < 3 ? 11 : 7);
                }
            }
        }
        // On-floor is always recorded in row 4. Stacking is then tried only for a stack count
        // above 1. Skids (mode index 7) are refused, and so are supports that fail collectSegments
        // or validateBounds.
        if (rackSettings.isModeValid(4)) {
            added |= analyzeRowFlag(4);
            boolean stackable;
            if (stackable = 1 < stackField.getValue()) {
                if (palletPanel.getModeIndex() == 7) {
                    stackable = false;
                    MainPanel.showStatusMessage(noSkidStackingLabel.getDisplayText());
                    stackField.setValue(1);
                } else {
                    double[][][] segments;
                    if ((segments = collectSegments(true)) == null) {
                        stackable = false;
                    } else {
                        stackable = validateBounds(segments);
                    }
                }
            }
            if (stackable) {
                boolean stackAdded = false;
                palletPanel.renderAll();
                // Asymmetric bottom outlines are refused for stacking. Otherwise the stacked case
                // 5 runs, plus a mirror in Z when the layout is symmetric in Z.
                if (PalletLayout.hasAsymmetricBottom(palletPanel)) {
                    MainPanel.showStatusMessage(asymmetricText.joinLines());
                } else {
                    StructureSolver solver;
                    if ((solver = runSolver(null, new Coefficients(4, false, false, false, this, 5))) != null) {
                        stackAdded = true;
                        check.analyze(true, 5, packaging, solver);
                    }
                    if (PalletLayout.isSymmetricZ(this)) {
                        StructureSolver mirrored;
                        if ((mirrored = runSolver(null, new Coefficients(4, false, false, true, this, 5))) != null) {
                            stackAdded = true;
                            check.analyze(true, 5, packaging, mirrored);
                        }
                    }
                }
                // When no stacked case succeeds, the stack count is set back to 1 so the display
                // matches what was analysed.
                if (stackAdded) {
                    added = true;
                } else {
                    stackField.setValue(1);
                }
            }
        }
        // With no case added, check is cleared so getActiveOutput gives null and the result label
        // reads as not analysed.
        if (!added) {
            check = null;
        } else if (resultMode == 0) {
            check.copyArray(mergeCodes);
            check.updateSelection();
            createResultLabel();
        }
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // tableWriter is set back to null after closing, so the next run does not find an old
        // writer.
        if (tableWriter != null) {
            try {
                tableWriter.close();
                tableWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the short case for fewer than 3 profile entries, otherwise the long case. A count of 2
     * with cases 15 and 13 gives 15.
     */
    private boolean analyzeBySpan(int count, int shortCase, int longCase) {
        return analyzePerimeter(count < 3 ? shortCase : longCase);
    }

    /**
     * Runs the plain case, then adds X, X plus Z, or Z mirrors according to layout symmetry, for
     * at most three runs. Returns true when any run succeeds.
     */
    private boolean analyzePerimeter(int caseCode) {
        boolean added = analyzePerimeterCase(caseCode, false, false);
        if (PalletLayout.isSymmetricX(this)) {
            added |= analyzePerimeterCase(caseCode, true, false);
            if (PalletLayout.isSymmetricZ(this)) {
                added |= analyzePerimeterCase(caseCode, true, true);
            }
        } else if (PalletLayout.isSymmetricZ(this)) {
            added |= analyzePerimeterCase(caseCode, false, true);
        }
        return added;
    }

    /**
     * Nothing runs unless the range is long enough. The case code follows the same count-below-3
     * rule as analyzeBySpan.
     */
    private boolean analyzeCorner(int count, Range range, int shortCase, int longCase) {
        int caseCode = count < 3 ? shortCase : longCase;
        boolean added = false;
        if (range.longEnough) {
            boolean result = analyzeCornerCase(caseCode, false, false);
            if (PalletLayout.isSymmetricX(this)) {
                result |= analyzeCornerCase(caseCode, true, false);
                if (PalletLayout.isSymmetricZ(this)) {
                    result |= analyzeCornerCase(caseCode, true, true);
                }
            } else if (PalletLayout.isSymmetricZ(this)) {
                result |= analyzeCornerCase(caseCode, false, true);
            }
            added = result;
        }
        return added;
    }

    /**
     * Returns null when the solve fails or writing the element table throws. Without a label, the
     * export label joins prefix, suffix and the case description, for example Short, Inner and
     * Parallel Forklift for code 3.
     */
    private StructureSolver runSolver(String label, Coefficients coefficients) {
        if (useFixedSpan) {
            coefficients.threshold = fixedSpan;
        }
        StructureSolver solver = new StructureSolver(coefficients);
        try {
            if (!solver.solve()) {
                solver = null;
            } else if (elementTable != null) {
                if (label == null) {
                    label = coefficients.withLabel(coefficients.prefix + coefficients.suffix
                            + descriptions[coefficients.descriptionIndex]);
                }
                solver.writeReport(label, elementTable);
            }
        } catch (IOException e) {
            solver = null;
            e.printStackTrace();
        }
        return solver;
    }

    /**
     * Every result from this helper is stored in slot 1.
     */
    private boolean analyzeRowAt(int caseCode, boolean first, boolean mirrored, int row) {
        boolean added = false;
        StructureSolver solver;
        if ((solver = runSolver(null, new Coefficients(1, true, mirrored, false, this, caseCode))) != null) {
            added = true;
            check.analyze(true, 1, packaging, solver);
        }
        return added;
    }

    /**
     * The result is stored under its own case code in row 2, so the deck RAD case (3) and the
     * plain RAD case (2) stay apart.
     */
    private boolean analyzeDeckLabel(boolean first, String label, boolean mirrored, int caseCode) {
        boolean added = false;
        StructureSolver solver;
        if ((solver = runSolver(label, new Coefficients(2, true, mirrored, false, this, caseCode))) != null) {
            added = true;
            check.analyzeSlot(true, caseCode, 2, packaging, solver);
        }
        return added;
    }

    // Solves with the short span first, then the long span, and joins both results.
    private StructureSolver analyzeSizes(boolean first, String suffix, boolean mirrored, Canvas sizes) {
        // The short span is solved at the canvas start and the long span at the canvas end. The
        // long result is folded into the short solver. If the short solve fails, the long solver
        // is returned alone without its prefix. If the long solve fails, the short solver is
        // returned unchanged.
        useFixedSpan = true;
        fixedSpan = sizes.getStart();
        Coefficients shortCoefficients = new Coefficients(3, first, mirrored, false, this, 3);
        shortCoefficients.suffix = suffix;
        shortCoefficients.prefix = SimpleItem.passThrough("Short ");
        StructureSolver solver;
        if ((solver = runSolver(null, shortCoefficients)) != null) {
            fixedSpan = sizes.getEnd();
            Coefficients longCoefficients = new Coefficients(3, first, mirrored, false, this, 3);
            longCoefficients.suffix = suffix;
            longCoefficients.prefix = SimpleItem.passThrough("Long ");
            StructureSolver longSolver;
            if ((longSolver = runSolver(null, longCoefficients)) != null) {
                solver.applyResponse(sizes, longSolver);
            }
        } else {
            fixedSpan = sizes.getEnd();
            Coefficients longCoefficients = new Coefficients(3, first, mirrored, false, this, 3);
            longCoefficients.suffix = suffix;
            solver = runSolver(null, longCoefficients);
        }
        // Cleared on every path so later solves in the same run are not pinned to this span.
        useFixedSpan = false;
        return solver;
    }

    public final double getDesignWidth(boolean flag) {
        return palletPanel.getSpanFor(false);
    }

    /**
     * The return of checkLimits is not used here. longEnough and flagged are read right after it
     * to decide whether the inner and outer sides run.
     */
    private boolean analyzeRow3(double[] dimensions, double widthSource, boolean mirrored) {
        boolean added = false;
        Range range;
        (range = rackSettings.getProfileBRange(3)).checkLimits(widthSource);
        Coefficients coefficients;
        Canvas sizes;
        if ((sizes = (coefficients = new Coefficients(3, true, mirrored, false, this, 3))
                .computeFor(palletPanel.getSpanFor(false))).isAtEnd()) {
            useFixedSpan = true;
            if (range.longEnough) {
                range.setSide(true);
                fixedSpan = sizes.getStart();
                coefficients.suffix = innerLabel;
                StructureSolver solver;
                if ((solver = runSolver(null, coefficients)) != null) {
                    added = true;
                    check.analyze(true, 3, packaging, solver);
                }
            }
            if (range.flagged) {
                range.setSide(false);
                Coefficients outer = new Coefficients(3, false, mirrored, false, this, 3);
                outer.suffix = outerLabel;
                StructureSolver solver;
                if ((solver = runSolver(null, outer)) != null) {
                    added = true;
                    // Outer results go to slot 9, so they stay apart from the inner results at 3
                    // until mergeCodes joins them.
                    check.analyzeSlot(true, 3, 9, packaging, solver);
                }
            }
        } else {
            // When the canvas has a second span, each side goes through analyzeSizes to combine a
            // short-span solve and a long-span solve.
            if (range.longEnough) {
                range.setSide(true);
                StructureSolver solver;
                if ((solver = analyzeSizes(true, innerLabel, mirrored, sizes)) != null) {
                    added = true;
                    check.analyze(true, 3, packaging, solver);
                }
            }
            if (range.flagged) {
                range.setSide(false);
                StructureSolver solver;
                if ((solver = analyzeSizes(false, outerLabel, mirrored, sizes)) != null) {
                    added = true;
                    check.analyzeSlot(true, 3, 9, packaging, solver);
                }
            }
        }
        useFixedSpan = false;
        return added;
    }

    private boolean analyzeRow6(double[] dimensions, double lengthSource, boolean mirrored) {
        boolean added = false;
        Range range = rackSettings.getProfileARange(6);
        int caseCode;
        // An index below 3 selects case code 6, otherwise 1. Outer results are stored in slot 10,
        // which mergeCodes pairs with 6.
        if (rackSettings.getProfileAIndex(6) < 3) {
            caseCode = 6;
        } else {
            caseCode = 1;
        }
        range.checkLimits(lengthSource);
        if (range.longEnough) {
            range.setSide(true);
            Coefficients inner = new Coefficients(6, true, mirrored, false, this, caseCode);
            inner.suffix = innerLabel;
            StructureSolver solver;
            if ((solver = runSolver(null, inner)) != null) {
                added = true;
                check.analyze(true, 6, packaging, solver);
            }
        }
        if (range.flagged) {
            range.setSide(false);
            Coefficients outer = new Coefficients(6, false, mirrored, false, this, caseCode);
            outer.suffix = outerLabel;
            StructureSolver solver;
            if ((solver = runSolver(null, outer)) != null) {
                added = true;
                check.analyzeSlot(true, 6, 10, packaging, solver);
            }
        }
        return added;
    }

    /**
     * The on-floor solve is case 4, filed under the given row so each support mode keeps its own
     * fallback result. A Z mirror is added when the layout is symmetric in Z.
     */
    private boolean analyzeRowFlag(int row) {
        boolean added = false;
        StructureSolver solver;
        if ((solver = runSolver(null, new Coefficients(4, false, false, false, this, 4))) != null) {
            added = true;
            check.analyzeSlot(true, 4, row, packaging, solver);
        }
        if (PalletLayout.isSymmetricZ(this)) {
            StructureSolver mirrored;
            if ((mirrored = runSolver(null, new Coefficients(4, false, false, true, this, 4))) != null) {
                added = true;
                check.analyzeSlot(true, 4, row, packaging, mirrored);
            }
        }
        return added;
    }

    private boolean analyzeCornerCase(int caseCode, boolean mirrorX, boolean mirrorZ) {
        boolean added = false;
        StructureSolver solver;
        if ((solver = runSolver(null, new Coefficients(8, true, mirrorX, mirrorZ, this, caseCode))) != null) {
            added = true;
            check.analyzeSlot(true, caseCode, 8, packaging, solver);
        }
        return added;
    }

    private boolean analyzePerimeterCase(int caseCode, boolean mirrorX, boolean mirrorZ) {
        boolean added = false;
        StructureSolver solver;
        if ((solver = runSolver(null, new Coefficients(7, true, mirrorX, mirrorZ, this, caseCode))) != null) {
            added = true;
            check.analyzeSlot(true, caseCode, 7, packaging, solver);
        }
        return added;
    }

    /**
     * True when side one has a matching span. Side two also counts, but only outside repair mode.
     */
    private boolean hasSupportMatch(double span) {
        if (!QuanenorRow.hasSideOneMatch(span) && (palletPanel.isRepairMode() || !QuanenorRow.hasSideTwoMatch(span))) {
            return false;
        }
        return true;
    }

    /**
     * False only when the stringers are equally spaced and one of three holds: repair mode, checkB
     * unselected, or equal wings. Unequal stringer spacing alone always allows the secondary
     * mirror.
     */
    private boolean checkSecondaryOk() {
        if (StringerPanel.stringerModel.isEqualSpaced() && (palletPanel.isRepairMode()
                || !palletPanel.checkB.isSelected() || !QuanenorRow.wingsUnequal())) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the analysis fails. While reuseLayout is set, the given layout is replaced
     * by lastLayout, so callers must set reuseLayout back to false afterwards.
     */
    private RackAnalyzer analyzeView(ViewLayout layout) {
        if (reuseLayout) {
            layout = lastLayout;
        } else {
            lastLayout = layout;
        }
        RackAnalyzer analyzer;
        if (!(analyzer = new RackAnalyzer(layout)).analyze()) {
            analyzer = null;
        } else if (elementTable != null) {
            analyzer.exportResults(layout.labelFor(layout.label + layout.title + descriptions[layout.code]), elementTable);
        }
        return analyzer;
    }

    public final void clearOutputs() {
        report = null;
        check = null;
    }

    /**
     * Both axes are always checked, because the | operator does not short-circuit. One axis
     * fitting is enough. On failure the unstable-load message is shown and the stack count is
     * reset to 1.
     */
    private boolean validateBounds(double[][][] segments) {
        boolean fits;
        if (!(fits = fitsBounds(segments[0], palletPanel.getHeightA(), coverageLengthField.getValue())
                | fitsBounds(segments[1], palletPanel.getHeightB(), coverageWidthField.getValue()))) {
            JOptionPane.showMessageDialog(null, unstableText.joinLines());
            stackField.setValue(1);
        }
        return fits;
    }

    // Checks that the supported segments cover enough of each half of the load.
    private boolean fitsBounds(double[][] segments, double palletSize, double coverageSize) {
        // The band is the outer quarter of the larger of pallet size and coverage size. Pallet 48
        // with coverage 40 gives a half of 24, so the bands are 12 to 24 and then −24 to −12. Each
        // must be covered over more than min(1, line width).
        double minimum = Math.min(1.0, lineWidthField.getValue());
        double half = 0.5 * Math.max(palletSize, coverageSize);
        double[] band = {half * 0.5, half};
        boolean fits;
        if (fits = boundsFit(minimum, segments, band)) {
            // Multiplying by −2 and −0.5 turns {12, 24} into {−24, −12}, the matching band on the
            // other half.
            band[0] *= -2.0;
            band[1] *= -0.5;
            fits = boundsFit(minimum, segments, band);
        }
        return fits;
    }

    private static boolean boundsFit(double minimum, double[][] segments, double[] band) {
        // Starts inverted, at band end and band start, so with no overlap the covered span is
        // negative and the test fails.
        double[] covered = {band[1], band[0]};
        double[] overlap = new double[2];
        for (int i = 0; i < segments.length; i++) {
            double[] segment = segments[i];
            overlap[0] = Math.max(segment[0], band[0]);
            overlap[1] = Math.min(segment[1], band[1]);
            // The covered span runs from the lowest overlap start to the highest overlap end, so
            // gaps between segments count. For band {12, 24} and segments [10, 14] and [20, 30],
            // the span is 12 to 24.
            if (overlap[0] < overlap[1]) {
                covered[0] = Math.min(covered[0], overlap[0]);
                covered[1] = Math.max(covered[1], overlap[1]);
            }
        }
        // The 1e-07 tolerance lets a span exactly equal to the minimum pass.
        if (minimum < covered[1] - covered[0] + 1e-07) {
            return true;
        }
        return false;
    }

    /**
     * Returns the support segments under the load, found by overlapping the load regions with the
     * board pieces of the relevant type set. A single-use pallet in repair mode leaves the result
     * null. A null result resets the stack count to 1 and shows the unstable-load message.
     */
    private double[][][] collectSegments(boolean singleUse) {
        double[][][] segments = null;
        if (singleUse) {
            if (!palletPanel.isRepairMode()) {
                SupportRegion[] regions = buildLoadSegments();
                BoardPiece[] pieces = palletPanel.renderAll();
                segments = BoardPiece.collectOverlaps(BoardPiece.typeFourIds, regions, pieces);
            }
        } else if (palletPanel.isRepairMode()) {
            int[] ids = BoardPiece.typeEightIds;
            segments = BoardPiece.collectOverlaps(ids, buildLoadSegments(), palletPanel.computeTraces());
        } else {
            int[] ids = BoardPiece.pieceTen;
            segments = BoardPiece.collectOverlaps(ids, buildLoadSegments(), palletPanel.computeTraces());
        }
        if (segments == null) {
            stackField.setValue(1);
            JOptionPane.showMessageDialog(null, unstableText.joinLines());
        }
        return segments;
    }

    private boolean addRowOne(boolean mirrored) {
        boolean added = false;
        RackAnalyzer analyzer;
        if ((analyzer = analyzeView(new ViewLayout(true, 1, mirrored, false, this, 1))) != null) {
            added = true;
            report.addElvarexAt(true, 1, 1, packaging, analyzer, rackSettings.getModeState(1));
        }
        return added;
    }

    /**
     * With profile A index 1, the view is pinned to the pallet length span and stored as case 3 in
     * row 2. Otherwise the plain case 2 is stored. The pinned span is released after the call.
     */
    private boolean addRowTwo(boolean mirrored) {
        palletPanel.getViewE();
        new ViewLayout(true, 2, false, mirrored, this, 2);
        RackAnalyzer analyzer;
        if (rackSettings.getProfileAIndex(2) == 1) {
            rackSettings.getProfileBRange(2).setSide(true);
            useFixedSpan = true;
            fixedSpan = palletPanel.getHeightSource(false);
            if ((analyzer = analyzeView(new ViewLayout(true, 2, false, mirrored, this, 3))) != null) {
                report.addElvarexAt(true, 3, 2, packaging, analyzer, false);
            }
            useFixedSpan = false;
        } else if ((analyzer = analyzeView(new ViewLayout(true, 2, false, mirrored, this, 2))) != null) {
            report.addElvarex(true, 2, packaging, analyzer, false);
            if (nodes == null) {
                nodes = null;
            }
        }
        if (analyzer != null) {
            return true;
        }
        return false;
    }

    /**
     * The inner side is stored under code 3 and the outer under 9. Each side adds a secondary
     * mirror when checkSecondaryOk allows it.
     */
    private boolean addRowThree(double[] dimensions, double widthSource, boolean mirrored) {
        boolean added = false;
        Range range;
        if ((range = rackSettings.getProfileBRange(3)) != null) {
            range.checkLimits(widthSource);
            if (range.longEnough) {
                range.setSide(true);
                added = addInnerOuter(true, 3, mirrored, false);
                if (checkSecondaryOk()) {
                    added = addInnerOuter(true, 3, mirrored, true);
                }
            }
            if (range.flagged) {
                range.setSide(false);
                added |= addInnerOuter(false, 9, mirrored, false);
                if (checkSecondaryOk()) {
                    added = addInnerOuter(false, 9, mirrored, true);
                }
            }
        }
        return added;
    }

    // Runs one side; when the canvas reports a second span the view is recomputed for it.
    private boolean addInnerOuter(boolean first, int caseCode, boolean mirrorX, boolean mirrorZ) {
        // A fresh canvas is set before the analysis, and its isAtEnd answer is read right after
        // it.
        canvas = new Canvas();
        ViewLayout layout = new ViewLayout(first, 3, mirrorX, mirrorZ, this, 3);
        layout.title = caseCode == 3 ? innerLabel : outerLabel;
        RackAnalyzer analyzer;
        if ((analyzer = analyzeView(layout)) != null) {
            report.addElvarexAt(true, 3, caseCode, packaging, analyzer, false);
            // When a second span remains, the first result is taken back, lastLayout is moved to
            // the canvas end, and it is analysed again with reuseLayout held. The two results are
            // then joined through applyResult.
            if (!canvas.isAtEnd()) {
                report.takeResult(caseCode);
                reuseLayout = true;
                lastLayout.position = canvas.getEnd();
                lastLayout.updateDensity();
                ViewLayout longLayout = new ViewLayout(first, 3, mirrorX, mirrorZ, this, 3);
                longLayout.title = caseCode == 3 ? innerLabel : outerLabel;
                if ((analyzer = analyzeView(longLayout)) != null) {
                    report.addElvarexAt(true, 3, caseCode, packaging, analyzer, false);
                    report.applyResult(packaging, caseCode, canvas);
                }
                reuseLayout = false;
            }
        }
        if (analyzer != null) {
            return true;
        }
        return false;
    }

    /**
     * The inner side uses ViewLayout's first flag and is stored under code 6. The outer side is
     * stored under 10. Both pass the mode state for case 6 to the report.
     */
    private boolean addRowSix(double[] dimensions, double lengthSource, boolean mirrored) {
        boolean added = false;
        Range range;
        (range = rackSettings.getProfileARange(6)).checkLimits(lengthSource);
        if (range.longEnough) {
            range.setSide(true);
            ViewLayout inner = new ViewLayout(true, 6, mirrored, false, this, 6);
            inner.title = innerLabel;
            RackAnalyzer analyzer;
            if ((analyzer = analyzeView(inner)) != null) {
                added = true;
                report.addElvarex(true, 6, packaging, analyzer, rackSettings.getModeState(6));
            }
        }
        if (range.flagged) {
            range.setSide(false);
            ViewLayout outer = new ViewLayout(false, 6, mirrored, false, this, 6);
            outer.title = outerLabel;
            RackAnalyzer analyzer;
            if ((analyzer = analyzeView(outer)) != null) {
                added = true;
                report.addElvarexAt(true, 6, 10, packaging, analyzer, rackSettings.getModeState(6));
            }
        }
        return added;
    }

    /**
     * Uses layout case 13 and stores the result under code 2 in row 7. A secondary mirror runs
     * only after the first view succeeds.
     */
    private boolean addPerimeterEnd(double[] dimensions, double widthSource) {
        rackSettings.getProfileBRange(7).checkLimits(widthSource);
        boolean added = false;
        RackAnalyzer analyzer;
        if ((analyzer = analyzeView(new ViewLayout(true, 7, false, false, this, 13))) != null) {
            added = true;
            report.addElvarexAt(true, 2, 7, packaging, analyzer, false);
            RackAnalyzer mirrored;
            if (checkSecondaryOk() && (mirrored = analyzeView(new ViewLayout(true, 7, false, true, this, 13))) != null) {
                report.addElvarexAt(true, 2, 7, packaging, mirrored, false);
            }
        }
        return added;
    }

    /**
     * Runs the inner and outer side views as the range flags allow, each through addPerimeterSide.
     */
    private boolean addPerimeterStart(double[] dimensions, double lengthSource) {
        Range range;
        (range = rackSettings.getProfileARange(7)).checkLimits(lengthSource);
        boolean added = false;
        if (range.longEnough) {
            added = addPerimeterSide(innerLabel, lengthSource);
        }
        if (range.flagged) {
            added = addPerimeterSide(outerLabel, lengthSource);
        }
        return added;
    }

    /**
     * Stores the result under code 1 in row 7. A mirror in Z runs only when the length span has a
     * support match.
     */
    private boolean addPerimeterSide(String title, double lengthSource) {
        boolean added = false;
        ViewLayout layout = new ViewLayout(true, 7, false, false, this, 1);
        layout.title = title;
        RackAnalyzer analyzer;
        if ((analyzer = analyzeView(layout)) != null) {
            added = true;
            report.addElvarexAt(true, 1, 7, packaging, analyzer, false);
            RackAnalyzer mirrored;
            if (hasSupportMatch(lengthSource)
                    && (mirrored = analyzeView(new ViewLayout(true, 7, false, true, this, 1))) != null) {
                report.addElvarexAt(true, 1, 7, packaging, mirrored, false);
            }
        }
        return added;
    }

    /**
     * Stores the corner result under its case code in row 8.
     */
    private boolean addCorner(int caseCode, boolean mirrorX, boolean mirrorZ) {
        boolean added = false;
        RackAnalyzer analyzer;
        if ((analyzer = analyzeView(new ViewLayout(true, 8, mirrorX, mirrorZ, this, caseCode))) != null) {
            added = true;
            report.addElvarexAt(true, caseCode, 8, packaging, analyzer, false);
        }
        return added;
    }

    /**
     * The plain and the secondary-mirrored views are tried on their own. The mirror does not
     * depend on the first one succeeding.
     */
    private boolean addOnFloor(int row, double widthSource) {
        boolean added = false;
        RackAnalyzer analyzer;
        if ((analyzer = analyzeView(new ViewLayout(false, 4, false, false, this, 4))) != null) {
            added = true;
            report.addElvarexAt(true, 4, row, packaging, analyzer, false);
        }
        RackAnalyzer mirrored;
        if (checkSecondaryOk() && (mirrored = analyzeView(new ViewLayout(false, 4, false, true, this, 4))) != null) {
            added = true;
            report.addElvarexAt(true, 4, row, packaging, mirrored, false);
        }
        return added;
    }

    // Returns why the pallet bottom is too uneven for stacking analysis, or null.
    private String findDeckWarning() {
        // No check runs while elvarexOnlyCheck is selected. Otherwise exactly one symmetry test
        // applies, chosen by repair mode, the side-one model and actuatedCheck.
        String warning = null;
        if (!palletPanel.elvarexOnlyCheck.isSelected()) {
            if (palletPanel.isRepairMode()) {
                if (!StringerPanel.stringerModel.isSymmetric()) {
                    warning = unevenStringersLabel.getDisplayText();
                }
            } else if (!QuanenorRow.sideOneModel.isSymmetric()) {
                warning = unevenDeckEndsLabel.getDisplayText();
            } else if (palletPanel.actuatedCheck.isSelected()) {
                if (!StringerPanel.stringerModel.isSymmetric()) {
                    warning = unevenStringersLabel.getDisplayText();
                }
            } else {
                // Compares the gap from the first stringer to the left wing with the trailing
                // space beyond the right wing. Left edge 2 with left wing 1 gives 1. Trailing
                // space 3 with right wing 1 gives 2. The difference of 1 exceeds the tolerance, so
                // the result is uneven.
                double firstGap;
                if (1e-07 < Math.abs((firstGap = StringerPanel.stringerModel.getLeftEdge(0) - QuanenorRow.leftWingLength())
                        - (StringerPanel.stringerModel.trailingSpace() - QuanenorRow.rightWingLength()))) {
                    warning = unevenWingsLabel.getDisplayText();
                }
            }
            if (warning != null) {
                warning = warning + " " + afterUnevenLabel.getDisplayText();
            }
        }
        return warning;
    }

    /**
     * Only notched, non-single-use pallets can have rows enabled, and then the rack settings' mode
     * state decides.
     */
    public final boolean isRowEnabled(int row) {
        boolean enabled;
        if (enabled = StringerPanel.isNotched() && !palletPanel.isSingleUseSelected()) {
            enabled = rackSettings.getModeState(row);
        }
        return enabled;
    }

    /**
     * The safe load read at the current stack count is shown when finite. The colour compares it
     * with the required payload: green with the overdesign tip when the payload is within it, red
     * otherwise. Without an output or with a status error, the text reads not analysed.
     */
    public final JLabel createResultLabel() {
        JLabel label = new JLabel();
        LabelSource output;
        if ((output = getActiveOutput()) != null && palletPanel.getStatusText() == null) {
            double safeLoad;
            if ((safeLoad = output.sizeAt(stackField.getValue())) < Double.MAX_VALUE) {
                label.setText(MassUnit.formatMassRange(1, 0, safeLoad));
            }
            if (getSafeLoad() <= safeLoad) {
                label.setForeground(new Color(51, 153, 0));
                label.setToolTipText(overdesignLabel.getDisplayText());
            } else {
                label.setForeground(Color.RED);
                label.setToolTipText(underdesignLabel.getDisplayText());
            }
        } else {
            label.setText(notAnalyzedLabel.getDisplayText());
        }
        label.setFont(ScaledFont.createFont("Dialog", 0, 12));
        // Test-only step. A measured nail value smaller than the catalog strength is reported in a
        // dialog unless nailCheckPending asks for drawing instead.
        if (BatchResult.elvarexTest) {
            nailCheckPending = false;
            double measured;
            if ((measured = output.measure(palletPanel)) != Double.MAX_VALUE) {
                if (nailCheckPending) {
                    NailCatalog.drawElvarex(measured, this);
                    nailCheckPending = false;
                } else {
                    double smaller;
                    if ((smaller = NailCatalog.computeElvarexStrength(measured, this)) < measured) {
                        JOptionPane.showMessageDialog(null, "nail " + measured + " -> " + smaller);
                    }
                }
            }
        }
        return label;
    }

    /**
     * Measures first, then builds one column of labels at the current stack count. Placeholder
     * labels stand in when there is no output or the pallet has a status error.
     */
    public final JLabel[] createResultLabels(int column) {
        LabelSource output;
        JLabel[] labels;
        if ((output = getActiveOutput()) != null && palletPanel.getStatusText() == null) {
            output.measure(palletPanel);
            labels = output.createLabels(column, stackField.getValue(), Double.MAX_VALUE, getSafeLoad());
        } else {
            labels = PalletReport.placeholderLabels();
        }
        return labels;
    }

    /**
     * Cuts the file name at the last occurrence of the character code given, when present, and
     * shows the rest as the window title suffix.
     */
    private void applyFileTitle(File file) {
        String name;
        int dot;
        if ((dot = (name = file.getName()).lastIndexOf(46)) >= 0) {
            name = name.substring(0, dot);
        }
        if (frame != null) {
            frame.setTitleSuffix(true, name);
        }
    }

    /**
     * Optionally warns about an incomplete design, then commits pallet and durability settings
     * before the SaveFile is built. Afterwards the saved state becomes the new baseline and the
     * dirty flag is cleared.
     */
    public final SaveFile createSaveFile(boolean warn, File file, ByteWriter writer) {
        if (warn && palletPanel.canAdvance()) {
            JOptionPane.showMessageDialog(null, incompleteLabel.getDisplayText());
        }
        palletPanel.saveSettings();
        ElvarexPanel3.commitDurability(this);
        SaveFile saveFile = new SaveFile(this, file, writer);
        if (file != null) {
            applyFileTitle(file);
        }
        SaveFile.saveState();
        ElvarexPanel3.dirty = false;
        return saveFile;
    }

    public final void updateResultPanel() {
        if (palletPanel.isSingleUseSelected()) {
            singleUseDescription.updateResults(palletPanel);
            return;
        }
        standardDescription.updateResults(palletPanel);
    }

    /**
     * Resets shared pallet, tile, row and stringer state and builds fresh descriptions before new
     * SaveFile(reader) reads the file, so values from the previous design do not carry over. The
     * loaded values are then pushed back into the views, the checkboxes and the coverage fields.
     */
    public final void loadFile(File file, ByteReader reader) {
        StringerPanel.setSidesActive(false);
        clearOutputs();
        ElvarexPanel3.topElvarex = null;
        ElvarexPanel3.bottomElvarex = null;
        palletPanel.reset();
        Tile.levelTiles.clearItems();
        Tile.sharedTiles.clearItems();
        QuanenorRow.snapshotRows();
        QuanenorRow.resetBoards();
        MainPanel.ready = false;
        QuanenorRow.changedFlag = false;
        PalletLayout.setActive(false);
        StringerPanel.edited = false;
        StringerPanel.updateNotch();
        QuanenorRow.clearSelections();
        Tile.clearAll();
        standardDescription = new PalletDescription(false);
        singleUseDescription = new PalletDescription(true);
        AllowanceDialog.resetAllowance();
        new SaveFile(reader);
        QuanenorRow.sideOneModel.setModified(false);
        if (palletPanel.isSingleUseSelected()) {
            PalletLayout.applyDesign(palletPanel);
        }
        int loadType;
        // Load type 0 selects otherBox. Subtracting 1 gives the box index, so a stored 3 selects
        // boxesBox. Type 0 becomes −1, which matches no box.
        if ((loadType = loadTypeItem.getValue()) == 0) {
            otherBox.setSelected(true);
        }
        loadType--;
        for (int i = 0; i < loadBoxes.length; i++) {
            loadBoxes[i].setSelected(loadType == i);
        }
        SaveFile.flushPending(palletPanel);
        if (palletPanel != null) {
            QuanenorRow.assignPallet(palletPanel);
            palletPanel.applyPallet();
            palletPanel.applySettings();
        }
        packaging.reset();
        if (file != null) {
            applyFileTitle(file);
        }
        if (!hasSpecs() && controls.isMode()) {
            palletPanel.tryRaiseCount(100);
        }
        QuanenorRow.onPalletSelected(palletPanel);
        // Under full coverage the hang fields are zeroed. Otherwise they are derived again from
        // the loaded coverage and the pallet size.
        if (fullCoverageBox.isSelected()) {
            lengthUnderhangField.setValue(0.0);
            lengthOverhangField.setValue(0.0);
            widthUnderhangField.setValue(0.0);
            widthOverhangField.setValue(0.0);
        } else {
            splitOverhang(palletPanel.getHeightA(), coverageLengthField, lengthUnderhangField, lengthOverhangField);
            splitOverhang(palletPanel.getHeightB(), coverageWidthField, widthUnderhangField, widthOverhangField);
        }
        SaveFile.saveState();
        // Results are computed again only when the single-use description has no field changes. A
        // single-use pallet first copies the standard description.
        if (!singleUseDescription.fieldChanged) {
            if (palletPanel.isSingleUseSelected()) {
                singleUseDescription.copyFrom(standardDescription);
                singleUseDescription.computeResults(palletPanel);
            } else {
                standardDescription.computeResults(palletPanel);
            }
        }
        QuanenorRow.refreshAll();
        if (!palletPanel.isSingleUseSelected() && StringerPanel.isNotched()) {
            QuanenorRow.autoUpdate = false;
            QuanenorRow.sideOneModel.setModified(false);
            QuanenorRow.autoUpdate = true;
        } else if (palletPanel.isSingleUseSelected()) {
            PalletLayout.updateFromDesign(palletPanel);
        }
        palletPanel.showMainEditor();
        palletPanel.refresh();
        if (palletPanel.getPalletName() == null) {
            QuanenorRow.notifyPallet();
        }
        MainPanel.ready = true;
        // Durability is loaded from the file only when no top value was set during the read.
        if (file != null && ElvarexPanel3.topElvarex == null) {
            ElvarexPanel3.loadDurability(priceField.getValue(), file);
        }
        refreshInputs();
        updateFieldEnabling();
        loaded = true;
    }

    /**
     * Puts half the size difference into underhang or overhang. Coverage 40 on a 48 pallet gives
     * underhang 4 and overhang 0. Coverage 52 gives overhang 2 and underhang 0.
     */
    private static void splitOverhang(double palletSize, LengthUnit coverage, LengthUnit underhang, LengthUnit overhang) {
        double difference;
        if ((difference = coverage.getValue() - palletSize) < 0.0) {
            underhang.setValue(difference * -0.5);
            overhang.setValue(0.0);
            return;
        }
        overhang.setValue(difference * 0.5);
        underhang.setValue(0.0);
    }

    public final void showPanel(JPanel contentPanel) {
        frame.showPanel(true, contentPanel);
    }

    public final void showChoicePanel(JPanel contentPanel, ChoiceField[][] choices) {
        if (frame != null) {
            frame.switchPanel(true, contentPanel, choices);
        }
    }

    public final void fireRefresh() {
        if (frame != null) {
            frame.showDefaultPanel();
        }
    }

    public final void fireUpdate() {
        if (frame != null) {
            frame.showViewPanel();
        }
    }

    /**
     * fireCancel and fireReset both return to the output panel. All four fire methods do nothing
     * without a frame.
     */
    public final void fireCancel() {
        if (frame != null) {
            frame.showOutputPanel();
        }
    }

    public final void fireReset() {
        if (frame != null) {
            frame.showOutputPanel();
        }
    }

    /**
     * Warns when an underhang takes half the pallet size or more, since nothing would be left for
     * the load. On a 48 long pallet, an underhang of 24 gives 48 ≤ 48 and warns.
     */
    @Override
    public final String validate(Object source) {
        String warning = null;
        if (source == lengthUnderhangField) {
            if (palletPanel.getHeightA() <= 2.0 * lengthUnderhangField.getValue()) {
                warning = allUnderhangLabel.getDisplayText();
            }
        } else if (source == widthUnderhangField && palletPanel.getHeightB() <= 2.0 * widthUnderhangField.getValue()) {
            warning = allUnderhangLabel.getDisplayText();
        }
        return warning;
    }

    /**
     * Keeps coverage equal to pallet size plus twice the overhang, or minus twice the underhang,
     * with only one of the two non-zero. Coverage 52 on 48 gives overhang 2. Entering an underhang
     * of 4 sets coverage to 40 and overhang to 0.
     */
    @Override
    public final void onValueChanged(Object source) {
        if (source == coverageLengthField) {
            double difference = coverageLengthField.getValue() - palletPanel.getHeightA();
            double half = difference * 0.5;
            lengthUnderhangField.setValue(Math.max(0.0, -half));
            lengthOverhangField.setValue(Math.max(0.0, half));
            return;
        }
        if (source == coverageWidthField) {
            double difference = coverageWidthField.getValue() - palletPanel.getHeightB();
            double half = difference * 0.5;
            widthUnderhangField.setValue(Math.max(0.0, -half));
            widthOverhangField.setValue(Math.max(0.0, half));
            return;
        }
        if (source == lengthUnderhangField) {
            lengthOverhangField.setValue(0.0);
            coverageLengthField.setValue(palletPanel.getHeightA() - 2.0 * lengthUnderhangField.getValue());
            return;
        }
        if (source == lengthOverhangField) {
            lengthUnderhangField.setValue(0.0);
            coverageLengthField.setValue(palletPanel.getHeightA() + 2.0 * lengthOverhangField.getValue());
            return;
        }
        if (source == widthUnderhangField) {
            widthOverhangField.setValue(0.0);
            coverageWidthField.setValue(palletPanel.getHeightB() - 2.0 * widthUnderhangField.getValue());
            return;
        }
        if (source == widthOverhangField) {
            widthUnderhangField.setValue(0.0);
            coverageWidthField.setValue(palletPanel.getHeightB() + 2.0 * widthOverhangField.getValue());
            return;
        }
        // A stack count change refreshes the rack settings' support view.
        if (source == stackField) {
            RackSettingsPanel settings = rackSettings;
            stackField.getValue();
            settings.refreshSupportView();
        }
    }

    /**
     * Sorts the output's own code array in place, then copies the codes in CASE_ORDER. A null
     * array or a single code is returned as it is.
     */
    public final int[] getSortedCodes() {
        int[] codes = null;
        if (palletPanel.isSingleUseSelected()) {
            if (check != null) {
                codes = check.selectedCases;
            }
        } else if (report != null) {
            codes = report.ratingIndexes;
        }
        if (codes != null && 1 < codes.length) {
            Arrays.sort(codes);
            int[] ordered = new int[codes.length];
            int count = 0;
            for (int i = 0; i < CASE_ORDER.length; i++) {
                if (Arrays.binarySearch(codes, CASE_ORDER[i]) >= 0) {
                    ordered[count++] = CASE_ORDER[i];
                }
            }
            return ordered;
        }
        return codes;
    }

    /**
     * True when the pallet panel reports a positive rank.
     */
    public final boolean hasDisplayValue() {
        if (palletPanel.getCurrentRank() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows the status text when present, and returns true only when there is none.
     */
    public final boolean hasNoError() {
        String status;
        if ((status = palletPanel.getStatusText()) != null) {
            JOptionPane.showMessageDialog(null, status);
        }
        if (status == null) {
            return true;
        }
        return false;
    }

    /**
     * Full coverage zeroes and disables all six coverage fields. It then sets the length and width
     * to the pallet size and the mode to 0. Partial coverage enables all six fields. The load
     * condition panel is told which choice is active.
     */
    public final void updateFieldEnabling() {
        if (fullCoverageBox.isSelected()) {
            for (int i = 0; i < coverageFields.length; i++) {
                LengthUnit field = coverageFields[i];
                field.setValue(0.0);
                field.setEnabled(false);
            }
            coverageLengthField.setValue(palletPanel.getHeightA());
            coverageWidthField.setValue(palletPanel.getHeightB());
            coverageModeItem.setValue(0);
        } else {
            for (int i = 0; i < coverageFields.length; i++) {
                coverageFields[i].setEnabled(true);
            }
        }
        if (loadConditionPanel != null) {
            loadConditionPanel.setPartial(partialCoverageBox.isSelected());
        }
    }

    /**
     * Sets the underhang to half of pallet length minus coverage. Coverage 40 on 48 gives 4, while
     * coverage 52 gives −2. Full coverage reapplies field enabling instead.
     */
    public final void updateLengthLimit() {
        if (fullCoverageBox.isSelected()) {
            updateFieldEnabling();
            return;
        }
        double value = coverageLengthField.getValue();
        double palletLength = palletPanel.getHeightA();
        lengthUnderhangField.setValue(0.5 * (palletLength - value));
    }

    public final void updateWidthLimit() {
        if (fullCoverageBox.isSelected()) {
            updateFieldEnabling();
            return;
        }
        double value = coverageWidthField.getValue();
        double palletWidth = palletPanel.getHeightB();
        widthUnderhangField.setValue(0.5 * (palletWidth - value));
    }

    /**
     * Coverage boxes reapply field enabling and reset the length field's change observer.
     * Load-type boxes store their type. Pails turn off interlock and force columns. Setting i to
     * the array length ends the loop after the match.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        Object source;
        if ((source = event.getSource()) != fullCoverageBox && source != partialCoverageBox) {
            if (source == otherBox) {
                loadTypeItem.setValue(0);
                interlockBox.setEnabled(true);
                return;
            }
            for (int i = 0; i < loadBoxes.length; i++) {
                if (source == loadBoxes[i]) {
                    loadTypeItem.setValue(i + 1);
                    i = loadBoxes.length;
                    interlockBox.setEnabled(source != pailsBox);
                    if (source == pailsBox) {
                        columnsBox.setSelected(true);
                    }
                }
            }
            return;
        }
        updateFieldEnabling();
        if (coverageLengthField.changeObserver != null) {
            coverageLengthField.changeObserver.reset();
        }
    }

    /**
     * Writes every state item into the given save file.
     */
    @Override
    public final void read(SaveFile saveFile) {
        StateItem.writeAll(stateItems, saveFile);
    }

    /**
     * Hands the same state-item list to StateItem.saveAll that hasChanged later checks through
     * anyChanged.
     */
    @Override
    public final void reset() {
        StateItem.saveAll(stateItems);
    }

    @Override
    public final boolean hasChanged() {
        return StateItem.anyChanged(stateItems);
    }

    /**
     * Key 1500 belongs to the price item, so loading it also copies the value into palletPrice.
     */
    @Override
    public final boolean readAt(int key, SaveFile saveFile) {
        boolean found;
        if ((found = StateItem.loadKey(stateItems, key, saveFile)) && key == 1500) {
            palletPrice = priceField.getValue();
        }
        return found;
    }

    /**
     * True only for codes 3, 14 and 19, whose descriptions are the parallel forklift case and its
     * perimeter and corner variants.
     */
    public static boolean isPresetType(int code) {
        if (code != 3 && code != 14 && code != 19) {
            return false;
        }
        return true;
    }

    public static boolean isGroupOneCode(int code) {
        if (Arrays.binarySearch(groupOneCodes, code) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Copies the field value into the shared palletPrice and returns it.
     */
    public final double refreshPalletPrice() {
        return palletPrice = priceField.getValue();
    }

    public final void setPalletPrice(double value) {
        priceField.setValue(value);
    }

    public final UnitField getPalletPriceSetting() {
        return priceField;
    }

    /**
     * Appends alternating pairs to the list: a fixed key, then the label's current display text.
     */
    public static void populateLabels(ArrayList list) {
        list.add("columnStackName");
        list.add(columnsLabel.getDisplayText());
        list.add("interlockStackName");
        list.add(interlockLabel.getDisplayText());
        list.add("palletPrice");
        list.add(priceLabel.getDisplayText());
        list.add("overhangPermission");
        list.add(allowOverhangLabel.getDisplayText());
        list.add("unitLayerCount");
        list.add(layersLabel.getDisplayText());
        list.add("unitStackMax");
        list.add(stackLabel.getDisplayText());
        list.add("heightRequire");
        list.add(heightLabel.getDisplayText());
        list.add("totalLoad");
        list.add(totalLoadLabel.getDisplayText());
        list.add("otherText");
        list.add(otherLabel.getDisplayText());
        list.add("boxText");
        list.add(boxesLabel.getDisplayText());
        list.add("blockText");
        list.add(blocksLabel.getDisplayText());
        list.add("bagText");
        list.add(bagsLabel.getDisplayText());
        list.add("pailText");
        list.add(pailsLabel.getDisplayText());
        list.add("fullText");
        list.add(fullCoverageLabel.getDisplayText());
        list.add("partialText");
        list.add(partialCoverageLabel.getDisplayText());
        list.add("longCoverage");
        list.add(coverageLengthLabel.getDisplayText());
        list.add("wideCoverage");
        list.add(coverageWidthLabel.getDisplayText());
        list.add("requiredText");
        list.add(requiredLabel.getDisplayText());
        list.add("progressLabel");
        list.add(progressLabel.getDisplayText());
        list.add("busyLabel");
        list.add(busyLabel.getDisplayText());
        list.add("blockingAnalysis");
        list.add(blockedLabel.getDisplayText());
        list.add("noStackingSkids");
        list.add(noSkidStackingLabel.getDisplayText());
        list.add("unevenOuterStringers");
        list.add(unevenStringersLabel.getDisplayText());
        list.add("unevenBaseDeckEnds");
        list.add(unevenDeckEndsLabel.getDisplayText());
        list.add("unevenBaseWings");
        list.add(unevenWingsLabel.getDisplayText());
        list.add("afterUneven");
        list.add(afterUnevenLabel.getDisplayText());
        list.add("overdesign");
        list.add(overdesignLabel.getDisplayText());
        list.add("underdesign");
        list.add(underdesignLabel.getDisplayText());
        list.add("notAnalyzed");
        list.add(notAnalyzedLabel.getDisplayText());
        list.add("allUnderhang");
        list.add(allUnderhangLabel.getDisplayText());
    }
}

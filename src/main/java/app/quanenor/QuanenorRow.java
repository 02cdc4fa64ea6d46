/*
 * Keeps the deck-board rows of a pallet's two sides in step with two layout models, and shows each
 * board as an editable Swing row with a width, a location and a fastener count. The static half
 * holds the shared state: a row list and a size table per side, the two QuanenorLayout models, the
 * lip, wing and thickness controls, and the current pallet. Pallet events (onPalletUpdated,
 * onPalletSelected, onPalletChanged) lay the models out. refreshSideOne and refreshSideTwo then
 * rebuild or update the rows from the models, and notifyPallet asks the pallet to redraw when
 * autoUpdate allows. A user edit runs the other way: validateChange screens it, onValueChanged
 * pushes it into the model, and applySideOne or applySideTwo copy the model back onto every row,
 * while the updatingSideOne and updatingSideTwo flags make the field events this causes be
 * ignored. Rows are also written to and read from a byte stream, summed into weights, volumes and
 * fastener totals, and highlighted through the selection helpers.
 */
package app.quanenor;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.activation.MiscUtils;
import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.MainPanel;
import app.drarerio.CheckBoxItem;
import app.drarerio.ColorItem;
import app.drarerio.NumericItem;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledSize;
import app.pallet.QuanenorLayout;
import app.pallet3.LumberProperties;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import app.units.ValueField;
import plot.ChoiceField;
import ui.Theme;

/**
 * Each instance is one board of one side, laid out left to right as prefix label, width field,
 * location field and fastener spinner (see initRow), and it listens to its own three fields. Rows
 * order by width and then by fastener count in compareTo. Everything static is shared by all rows
 * of both sides, so the class as a whole acts as the controller for both row lists.
 */
public final class QuanenorRow extends JPanel implements Comparable, Span, FieldListener {
    private static final float ROOT_HALF = (float) Math.sqrt(0.5);
    private static double inverseRootTwo;
    /**
     * Set once in the static initializer to 1.5 divided by the square root of two, about 1.0607.
     */
    public static final double DIAGONAL_SCALE;
    /**
     * The two board models; side one is built with 1 and side two with 2, and row i of a side
     * mirrors piece i of its model once refreshSideOne or refreshSideTwo has run. When a model's
     * linked field is set, applying its rows also refreshes the other side's rows.
     */
    public static QuanenorLayout sideOneModel;
    public static QuanenorLayout sideTwoModel;
    /**
     * Highlighted board pieces: a primary and a secondary selection, each with the alternate piece
     * found by highlightCounterpart; clearSelections resets all four to null.
     */
    public static BoardPiece primarySelection;
    public static BoardPiece primaryAlternate;
    public static BoardPiece secondarySelection;
    public static BoardPiece secondaryAlternate;
    public static SimpleItem clippedCornersLabel;
    public static SimpleItem chamferedLabel;
    /**
     * resetBoards replaces these four references with the evenSpacingBox and buttedEndsBox of the
     * matching model, so from class initialization on they point at the boxes the models own, not
     * at the ones created in the static block.
     */
    public static JCheckBox sideOneBoxA;
    public static JCheckBox sideOneBoxB;
    public static JCheckBox sideTwoBoxA;
    public static JCheckBox sideTwoBoxB;
    /**
     * clipCornersBox carries the chamfered label and both clip-ends boxes carry the
     * clipped-corners label (see their getters); syncClipEnds copies one clip-ends box onto the
     * other depending on whether the stringer is notched.
     */
    private static JCheckBox clipCornersBox, clipEndsBox, clipEndsAltBox;
    /**
     * Four lip settings as flag/value pairs. In fixedPositions the first pair is the left lip and
     * the second the right lip, and validation of both sides reads them; fieldMessage also maps
     * the third and fourth values to the first and last side-two boards.
     */
    public static CheckBoxItem fixedFlagOne;
    public static LengthUnit fixedValueOne;
    public static CheckBoxItem fixedFlagTwo;
    public static LengthUnit fixedValueTwo;
    public static CheckBoxItem fixedFlagThree;
    public static LengthUnit fixedValueThree;
    public static CheckBoxItem fixedFlagFour;
    public static LengthUnit fixedValueFour;
    /**
     * Color settings; resetBoards restores each one to the same RGBA it is constructed with here.
     */
    public static ColorItem tanColor;
    public static ColorItem blackColor;
    public static ColorItem blueColor;
    public static ColorItem goldColor;
    private static ColorItem outlineColor;
    private static ColorItem whiteColor;
    /**
     * Choices for sideCombo; resetBoards selects index 1, the entry "2".
     */
    private static final String[] sideOptions;
    public static JComboBox lengthCombo, countCombo, sideCombo;
    /**
     * One row list per side, in the order the rows were built from the model. The snapshot sizes
     * record the list lengths at snapshotRows, so hasRowChanges can spot added or removed rows.
     */
    public static ArrayList sideOneRows;
    private static int sideOneSnapshotSize;
    public static ArrayList sideTwoRows;
    private static int sideTwoSnapshotSize;
    private static ControlHandler eventHandler;
    private static boolean handlersAdded;  // resetBoards hands the controls to eventHandler once
    /**
     * Default width table shared by both sides: 3.5 and 5.5, with inch labels and millimetre
     * labels (25.4 × 3.5 ≈ 89, 25.4 × 5.5 ≈ 140). resetBoards gives each side its own copy.
     */
    private static final String[] thicknessLabelsIn, thicknessLabelsMm;
    private static final double[] thicknessValues;
    /**
     * Per-side width tables: sizes in ascending order, with inch and metric label arrays at the
     * same indices. buildSizes and storeSizes replace all three together. A row reads its side's
     * labels only when it is constructed, so the tables must be current before rows are built.
     */
    private static String[] sideOneInchLabels, sideOneMetricLabels;
    private static double[] sideOneSizes;
    private static String[] sideTwoInchLabels, sideTwoMetricLabels;
    private static double[] sideTwoSizes;
    /**
     * Eleven label/key pairs for the thickness fields; the labels run from .3750 to 1.0000 in
     * steps of .0625.
     */
    private static String[] fractionLabels, fractionKeys;

    /**
     * Thickness fields: the first belongs to side one and the second to side two. totalBoardWidth
     * and sideTwoCost add the third to the second, and a positive third value also counts as
     * another side in updateSideCount.
     */
    public static LengthUnit boardWidthField, boardWidthFieldTwo, boardWidthFieldThree;
    /**
     * Recomputed by updateSideCount and set to 1 by layoutDefaultBoards.
     */
    public static int sideCount;
    private static SimpleItem wingLengthLabel;
    /**
     * wingLengthField is the default wing length. The left and right fields are the lengths by
     * which boards reach past the outer stringer edges (see wingExtents). The value -1e3 written
     * by resetWings marks them unset until initWingsFromLength fills them.
     */
    private static LengthUnit wingLengthField, wingLeftField, wingRightField;

    public static boolean changedFlag;
    /** Cleared when a double wing pallet is chosen. */
    public static boolean wingsLocked;
    /** Longest span of a deck region; no limit unless set. */
    public static double maxSpacing = Double.MAX_VALUE;
    /**
     * Stringer overhang at each end minus the wing length there. Set by updateOffsets and
     * applyWingOptions, and subtracted from the pallet length in availableLength and
     * availableLengthForSideTwo.
     */
    public static double offsetLeft;
    public static double offsetRight;

    private static SimpleItem deckLocationLabel;
    private static SimpleItem elvarexCountLabel;

    public static boolean inhibitUpdates;
    public static boolean pendingRefresh;
    /**
     * True while code, not the user, writes the row fields of that side. validateChange and
     * onValueChanged skip events raised meanwhile, and onLengthChanged and onCountChanged ignore
     * combo changes. Side two starts true, so nothing on that side reacts before resetBoards
     * clears it.
     */
    private static boolean updatingSideOne, updatingSideTwo;
    /**
     * Computed by computeFixedEdgesAlt: the left lip (or 0) and the pallet length minus the right
     * lip. Until then the right edge is Double.MAX_VALUE.
     */
    public static double fixedLeftEdge, fixedRightEdge;

    /**
     * Pallet the rows belong to; many static methods read its length through getHeightSource, so
     * it must be set before they run. autoUpdate gates notifyPallet.
     */
    public static PalletPanel currentPallet;
    public static boolean autoUpdate;

    private static final NameEntry[] stringerNotchEntries;
    private static Phrase stringerNotchMessage;
    private static Phrase endBoardMessage;
    private static SimpleItem lipChangeRejectedText;
    private static SimpleItem pastStringerEndText;
    private static SimpleItem tooNarrowText;
    private static SimpleItem tooLargeText;
    private static Phrase lipWidthMessage;
    public static SimpleItem blockedByText;
    private static Phrase boundaryBlockMessage;
    private static final NameEntry[] forktineInserts;
    private static SimpleItem forktineSpacingText;
    private static MultilineText minimumBoardsMessage;
    private static Phrase minimumWidthMessage;

    /**
     * 0 for side one, 1 for side two; selects the model, row list and updating flag that each
     * event works with.
     */
    private int sideIndex = 0;
    /**
     * Built from deckLocationLabel, which the static block assigns before any row is constructed.
     */
    private LengthUnit locationField = UiWidgets.createDecimalField(deckLocationLabel);
    private double savedLocation = 0.0;
    private LengthUnit widthField;
    private double savedWidth = 0.0;
    /**
     * Fastener count for this board, summed by countFasteners and written by writeRows.
     */
    private ValueField elvarexSpinner = new ValueField(2, 30, true, elvarexCountLabel.getDisplayText() + ":");
    /**
     * The saved* fields hold the values copied by saveRowState, so rowsChanged can compare them
     * with the live fields.
     */
    private int savedFasteners = 0;
    private JLabel prefixLabel = new JLabel();
    private int savedIndex = 0;
    /**
     * Zero-based position of this row within its side, set by updateLabels, layoutRows and
     * readRows; validateChange and onValueChanged pass it to the model as the piece index.
     */
    private int boardIndex = 0;

    static {
        float[] upperLeft = {-ROOT_HALF, ROOT_HALF, 0.0F};
        float[] upperRight = {ROOT_HALF, ROOT_HALF, 0.0F};
        float[] lowerLeft = {-ROOT_HALF, -ROOT_HALF, 0.0F};
        float[] lowerRight = {ROOT_HALF, -ROOT_HALF, 0.0F};
        inverseRootTwo = 1.0 / Math.sqrt(2.0);
        DIAGONAL_SCALE = 1.5 * inverseRootTwo;
        sideOneModel = new QuanenorLayout(1);
        sideTwoModel = new QuanenorLayout(2);
        primarySelection = null;
        primaryAlternate = null;
        secondarySelection = null;
        secondaryAlternate = null;
        clippedCornersLabel = SimpleItem.add("Clipped Corners", "Label for check box that requests corner clipping of deckboards.");
        chamferedLabel = SimpleItem.add("Chamfered", "Label for check box that requests chamfered deckboards.");
        sideOneBoxA = UiWidgets.createCheckBox(QuanenorLayout.evenSpacingLabel);
        sideOneBoxB = UiWidgets.createCheckBox(QuanenorLayout.buttedEndsLabel);
        sideTwoBoxA = UiWidgets.createCheckBox(QuanenorLayout.evenSpacingLabel);
        sideTwoBoxB = UiWidgets.createCheckBox(QuanenorLayout.buttedEndsLabel);
        clipCornersBox = UiWidgets.createCheckBox(chamferedLabel);
        clipEndsBox = UiWidgets.createCheckBox(clippedCornersLabel);
        clipEndsAltBox = UiWidgets.createCheckBox(clippedCornersLabel);
        fixedFlagOne = new CheckBoxItem(false, 62900);
        fixedValueOne = new LengthUnit(0.0, 50.0, true, "");
        fixedFlagTwo = new CheckBoxItem(false, 63000);
        fixedValueTwo = new LengthUnit(0.0, 50.0, true, "");
        fixedFlagThree = new CheckBoxItem(false, 63100);
        fixedValueThree = new LengthUnit(0.0, 50.0, true, "");
        fixedFlagFour = new CheckBoxItem(false, 63200);
        fixedValueFour = new LengthUnit(0.0, 50.0, true, "");
        tanColor = new ColorItem(40300, 226, 181, 104, 255);
        blackColor = new ColorItem(40400, 0, 0, 0, 255);
        blueColor = new ColorItem(40500, 0, 0, 255, 255);
        goldColor = new ColorItem(50400, 198, 174, 97, 255);
        outlineColor = new ColorItem(50300, 0, 0, 0, 255);
        whiteColor = new ColorItem(50100, 255, 255, 255, 255);
        sideOptions = new String[]{"0", "2"};
        lengthCombo = new JComboBox<>();
        countCombo = new JComboBox<>();
        sideCombo = new JComboBox<>(sideOptions);
        sideOneRows = new ArrayList<>();
        sideOneSnapshotSize = 0;
        sideTwoRows = new ArrayList<>();
        sideTwoSnapshotSize = 0;
        eventHandler = new ControlHandler();
        thicknessLabelsIn = new String[]{"3.500", "5.500"};
        thicknessLabelsMm = new String[]{"89", "140"};
        thicknessValues = new double[]{3.5, 5.5};
        fractionLabels = new String[]{".3750", ".4375", ".5000", ".5625", ".6250", ".6875", ".7500", ".8125", ".8750", ".9375",
                "1.0000"};
        fractionKeys = new String[]{"10", "11", "13", "14", "16", "17", "19", "21", "22", "24", "25"};
        // The three thickness fields share one label and one option list.
        boardWidthField = UiWidgets.createDecimalField(PalletLabels.thicknessLabel, ": ", fractionKeys, fractionLabels);
        boardWidthFieldTwo = UiWidgets.createDecimalField(PalletLabels.thicknessLabel, ": ", fractionKeys, fractionLabels);
        boardWidthFieldThree = UiWidgets.createDecimalField(PalletLabels.thicknessLabel, ": ", fractionKeys, fractionLabels);
        sideCount = 1;
        wingLengthLabel = SimpleItem.add("Length Of Wing", "Label to area for entering wing lengh.");
        wingLengthField = UiWidgets.createDecimalField(wingLengthLabel, ": ");
        wingLeftField = UiWidgets.createDecimalField(wingLengthLabel, ": ");
        wingRightField = UiWidgets.createDecimalField(wingLengthLabel, ": ");
        changedFlag = false;
        offsetLeft = 0.0;
        offsetRight = 0.0;
        deckLocationLabel = SimpleItem.add("Quanenor Location", "Label for setting quanenor location value.");
        elvarexCountLabel = SimpleItem.add("# of Fasteners", "Label for setting elvarex count.");
        updatingSideOne = false;
        updatingSideTwo = true;
        fixedLeftEdge = 0.0;
        fixedRightEdge = Double.MAX_VALUE;
        // Fills the per-side tables, wires the event handler onto the controls and sets the
        // default values; currentPallet is still null afterwards.
        resetBoards();
        currentPallet = null;
        autoUpdate = true;
        // Parts of the notch message; buildRowsFromSpec fills its inserts with the offending
        // section length, the 6.0 minimum and the spec text.
        stringerNotchEntries = new NameEntry[]{new NameEntry(0, -1,
                String.valueOf(Theme.appName) + " does not allow deckboards to cover stringer notches"),
                new NameEntry(6, -1, "The stringer section of length"), new NameEntry(1, 4, "is less than minimum width of"),
                new NameEntry(1, 1, "for deckboards of type"), new NameEntry(1, 2, "")};
        stringerNotchMessage = Phrase.createFromParts(stringerNotchEntries,
                "First insert is insert is the length of a stringer section between a two notches\n or between an notch and the stringer end.\nThe second insert is 6 inches or the metric equivalent.\nThe last insert is either OSB or plywood.");
        endBoardMessage = Phrase.createFlaggedList(true, "End boards must have a width of more than", "to suppport a lip of size",
                "First insert is quanenor width that will support the user lip request.\nSecond insert is the lip size the user requested.");
        lipChangeRejectedText = SimpleItem.add("would create a lip board that is not at the end of the pallet",
                "A description of a quanenor location change.\nExplains why change was rejected.");
        pastStringerEndText = SimpleItem.add("would push the quanenor past the end of the stringer",
                "A description of a quanenor location change.\nExplains why change was rejected.");
        tooNarrowText = SimpleItem.add("would create a quanenor that is too narrow",
                "Follows a quanenor width change description.\nExplains why the change was rejected.");
        tooLargeText = SimpleItem.add("is too large for a non-panel quanenor",
                "Follows a quanenor width change description.\nExplains why the change was rejected.");
        lipWidthMessage = Phrase.createFlagged(true, "is prevented since the lip values settings require a width larger than",
                "Insert is smallest quanenor width compatible with lip settings.\nFollows a quanenor width change description.\nExplains why the change was rejected.");
        blockedByText = SimpleItem.add("is blocked by",
                "Follows a description of a requested changed to a quanenor width.\nIs followed by a description of the pallet feature that prevents this change.");
        boundaryBlockMessage = Phrase.createFlagged(true, "is blocked by a boundary at",
                "Insert is the location of a pallet feature that prevents changing the location of a quanenor.\nFollows a description of a requested changed to a quanenor location.");
        forktineInserts = new NameEntry[]{new NameEntry(0, "The maximum gap"),
                new NameEntry(1, 1, " between bottom deckboards is too small"),
                new NameEntry(4, "to accept a forktine width of"), new NameEntry(1, 0, null)};
        Phrase.createFromParts(forktineInserts,
                "First insert is a distance between the nearest edges of two deckboards.\nSecond insert is the current width of the forktines.\nDeals with 2way pallets with bottom deckboards thicker that the forktines.");
        forktineSpacingText = SimpleItem.add("The forktine spacing does not align with bottom quanenor gaps of sufficent size",
                "Explains why fork lift can no be used despite thick deckboards.");
        minimumBoardsMessage = MultilineText.addWithSuffix("At least 4 boards are required outside of the stringer notches",
                "to define a pallet with butted end deckboards",
                "Response to requested butted end boards when not possible.");
        minimumWidthMessage = Phrase.createFlaggedList(false, "is the minimum width required for the analysis of", "deckboards",
                "First insert is miniumum quanenor width for OSB or Plywood.\nSecond insert is translation of OSB or Plywood.");
    }

    @Override
    public final String toString() {
        // Example: location 12.0, width 3.5 and four fasteners give the prefix text followed by "
        // 12.0[3.5] 4".
        return prefixLabel.getText() + " "
                + locationField.getValue() + "[" + widthField.getValue() + "] " + elvarexSpinner.getValue();
    }

    public static void assignPallet(PalletPanel pallet) {
        currentPallet = pallet;
    }

    /**
     * Below rank 4 the full rebuild in onPalletUpdated is used instead. Otherwise both models are
     * refitted to the pallet length. When elvarexOnlyCheck is ticked only one side is refitted:
     * side two when the stringer is notched, side one otherwise. Before refitting, that side's
     * thickness is copied into the other field so the two match.
     */
    public static void onPalletChanged(PalletPanel pallet) {
        currentPallet = pallet;
        if (pallet.getCurrentRank() < 4) {
            onPalletUpdated(currentPallet);
            return;
        }
        boolean notifyFlag;
        double bothLengths = currentPallet.getHeightSource(false);
        if (currentPallet.elvarexOnlyCheck.isSelected()) {
            if (StringerPanel.isNotched()) {
                boardWidthField.setValue(boardWidthFieldTwo.getValue());
                sideTwoModel.fitToLength(true, bothLengths);
                refreshSideTwo(true);
                return;
            }
            boardWidthFieldTwo.setValue(boardWidthField.getValue());
            sideOneModel.fitToLength(true, bothLengths);
            refreshSideOne(true);
            return;
        }
        // update both sides without notifying the pallet in between
        notifyFlag = autoUpdate;
        // With autoUpdate false, the side-one refresh cannot redraw the pallet between the two
        // refits.
        autoUpdate = false;
        sideOneModel.fitToLength(true, bothLengths);
        refreshSideOne(false);
        sideTwoModel.fitToLength(true, bothLengths);
        autoUpdate = notifyFlag;
        refreshSideTwo(false);
    }

    /**
     * Below rank 4 this defers to onPalletUpdated. Otherwise repair mode drops side two's rows,
     * and an empty side two gets default boards (the notched layout or default widths) before the
     * refit. onPalletChanged runs at the end either way, and a second time when defaults were just
     * built.
     */
    public static void onPalletSelected(PalletPanel pallet) {
        currentPallet = pallet;
        if (pallet.getCurrentRank() < 4) {
            onPalletUpdated(pallet);
            return;
        }
        if (currentPallet.isRepairMode()) {
            if (null != sideTwoRows)
                sideTwoRows.clear();
        }
        else if (0 == sideTwoRows.size()) {
            currentPallet = pallet;
            if (0 == sideTwoRows.size()) {
                if (StringerPanel.isNotched())
                    layoutDefaultBoards();
                else {
                    double[] defaultSizes =
                            defaultSizes(1);
                    sideTwoModel.setDefaultWidths(currentPallet.getHeightSource(false), defaultSizes);
                    refreshSideTwo(true);
                }
                onPalletChanged(currentPallet);
            }
        }
        onPalletChanged(pallet);
    }

    /**
     * Rebuilds both sides from the pallet's saved spec names or from defaults, but only below rank
     * 4; at rank 4 and above it only fixes the first locations and notifies. autoUpdate stays
     * false during the rebuild, so the single notifyPallet at the end redraws once.
     */
    public static void onPalletUpdated(PalletPanel pallet) {
        currentPallet = pallet;
        autoUpdate = false;
        if (currentPallet.getCurrentRank() < 4) {
            if (currentPallet.elvarexOnlyCheck.isSelected()) {
                if (StringerPanel.isNotched())
                    layoutDefaultBoards();
                else {
                    // For side one only the null test matters here: buildRowsFromSpec uses the
                    // text only as a message insert on the notched side-two path. Its returned
                    // rows are not kept; refreshSideOne then rebuilds the row list from the model
                    // it filled.
                    String string = currentPallet.getPalletName();       // load saved side one boards
                    if (null != string)
                        buildRowsFromSpec(string, true);
                    else {
                        double[] defaultSizes =
                                defaultSizes(0);
                        sideOneModel.setDefaultWidths(currentPallet.getHeightSource(false), defaultSizes);
                    }
                    refreshSideOne(true);
                }
            }
            else {
                String string = currentPallet.getPalletName();       // load saved side one boards
                if (null != string)
                    buildRowsFromSpec(string, true);
                else {
                    double[] defaultSizes = defaultSizes(0);
                    sideOneModel.setDefaultWidths(currentPallet.getHeightSource(false), defaultSizes);
                }
                refreshSideOne(true);
                // Side two's saved name. With none, a notched stringer gets layoutDefaultBoards,
                // and a plain one gets default widths unless the pallet is in repair mode.
                string = currentPallet.getBlockPalletName();
                if (null == string) {
                    if (StringerPanel.isNotched())
                        layoutDefaultBoards();
                    else if (!currentPallet.isRepairMode()) {
                        double[] defaultSizes =
                                defaultSizes(1);
                        sideTwoModel.setDefaultWidths(currentPallet.getHeightSource(false), defaultSizes);
                        refreshSideTwo(false);
                    }
                }
                else {
                    buildRowsFromSpec(string, false);
                    refreshSideTwo(false);
                }
            }
        }
        // Writes 0.0 back into a first row that already reads 0.0, giving its location field one
        // more setValue.
        fixZeroLocation(sideOneRows);
        fixZeroLocation(sideTwoRows);
        autoUpdate = true;
        notifyPallet();
    }

    /**
     * Field three follows field two only when the two were equal before this change, so the
     * comparison must come before field two is updated.
     */
    public static void setBoardWidths(double value) {
        boardWidthField.addValue(value);
        if (boardWidthFieldTwo.getValue() == boardWidthFieldThree.getValue())
            boardWidthFieldThree.addValue(value);
        boardWidthFieldTwo.addValue(value);
    }

    /**
     * Writes one start/end pair per span, each span starting where the previous one ended.
     * Example: nextValue 0, spans {24, 24}, fillIndex 0 give [0, 24, 24, 48]. positionList needs
     * room for 2 × positions.length entries from fillIndex on.
     */
    private static void fillPositions(double nextValue, double[] positions, int fillIndex, double[] positionList) {
        int i;
        for (i = 0;  i < positions.length;  ++i) {
            positionList[fillIndex] = nextValue;
            ++fillIndex;
            nextValue += positions[i];
            positionList[fillIndex] = nextValue;
            ++fillIndex;
        }
    }

    /**
     * Splits a length into sections of at most 48; returns null below 6.
     */
    private static double[] splitLength(double length) {
        double baseValue, extra;
        int extraLeft;
        double[] sections = null;
        if (6 <= length) {
            // Number of whole 48 sections in the length. Examples: 30 gives {30}, 96 gives {48,
            // 48} and 72 gives {36, 36}.
            int sectionCount = (int) (length / 48);
            if (0 == sectionCount) {           // one section
                sections = new double[1];
                sections[0] = length;
            }
            else if (length == sectionCount * 48) {  // length is exactly sectionCount of 48"
                sections = new double[sectionCount];
                Arrays.fill(sections, (double)48);
            }
            else if (1 == sectionCount) {
                sections = new double[2];
                Arrays.fill(sections, length * 0.5);
            }
            else {
                baseValue = 48;
                sections = new double[sectionCount+1];
                Arrays.fill(sections, baseValue);
                // Remainder beyond the full sections. Example 100: count 2, extra 4, shared width
                // 26; the count is even, so the two end sections change, giving {26, 48, 26}.
                extra = length - sectionCount * baseValue;
                if (extra < 6) {   // share a short remainder between two sections
                    baseValue =  0.5 * (baseValue + extra);
                    // With an odd count the two middle sections share the remainder. Example 147:
                    // count 3, extra 3, shared 25.5, giving {48, 25.5, 25.5, 48}.
                    if (0 != (sectionCount & 1)) {
                        extraLeft = sectionCount / 2;
                        sections[extraLeft] = baseValue;
                        sections[extraLeft+1] = baseValue;
                    }
                    else {
                        sections[0] = baseValue;
                        sections[sectionCount] = baseValue;
                    }
                }
                else {
                    // A remainder of 6 or more: with an even count it becomes the middle section
                    // (110 gives {48, 14, 48}); with an odd count the two middle sections share it
                    // (150 gives {48, 27, 27, 48}).
                    if (0 == (sectionCount & 1))
                        sections[sectionCount / 2] = extra;
                    else  {
                        baseValue =  0.5 * (baseValue + extra);
                        extraLeft = sectionCount / 2;
                        sections[extraLeft] = baseValue;
                        sections[extraLeft+1] = baseValue;
                    }
                }

            }
        }
        return sections;
    }

    /**
     * Builds a fixed set of rows from sections of at most 48 instead of from the model. Side one
     * and an unnotched side two cover the whole length. A notched side two gets sections left of
     * the notch, a repeat of them ending at the far end, and sections between the two notches. The
     * section lengths become the side's width table through storeSizes, each row takes the table
     * index of its length, and the rows go to the model. Returns null when no section is made.
     */
    private static QuanenorRow[] buildRowsFromSpec(String spreadSpec, boolean forSideOne) {
        QuanenorRow[] boardRows = null;
        double fullLength = currentPallet.getHeightSource(false);
        double[] notchPositions = null;
        if (!forSideOne && StringerPanel.isNotched()) {
            double left = StringerPanel.getNotchLocation();
            double notchLength = StringerPanel.getNotchLength();
            double[] notchSpans = null;
            // sections outside the notch; a short remainder is shared by the last two sections
            if (6.0 <= left) {
                int sectionCount = (int) (left / 48.0);
                if (sectionCount == 0) {
                    notchSpans = new double[1];
                    notchSpans[0] = left;
                }
                else if (left == sectionCount * 48.0) {
                    notchSpans = new double[sectionCount];
                    Arrays.fill(notchSpans, 48.0);
                }
                else if (sectionCount == 1) {
                    notchSpans = new double[2];
                    Arrays.fill(notchSpans, left * 0.5);
                }
                else {
                    notchSpans = new double[sectionCount + 1];
                    Arrays.fill(notchSpans, 48.0);
                    // Unlike splitLength, a short remainder here is split over the last two
                    // sections. Example: left 99 gives count 2, extra 3, so {48, 25.5, 25.5}.
                    double extra = left - sectionCount * 48.0;
                    if (extra < 6.0) {
                        double shared = 0.5 * (extra + 48.0);
                        notchSpans[sectionCount] = shared;
                        notchSpans[sectionCount - 1] = shared;
                    }
                    else {
                        notchSpans[sectionCount] = extra;
                    }
                }
            }
            // Middle span between the notches, taking the same notch distance and length at both
            // ends. Example: length 120, notch at 20, notch length 4 give 72, split into {36, 36}.
            double mid = fullLength - 2.0 * (left + notchLength);
            double[] spans = splitLength(mid);
            String[] format = new String[3];
            // format[0] is set to the offending length before each dialog; format[1] is the 6.0
            // minimum and format[2] the spec text.
            format[1] = LengthUnit.formatRange(0, 0, 6.0);
            format[2] = spreadSpec;
            if (null != notchSpans) {
                if (null == spans) {
                    format[0] = LengthUnit.formatRange(0, 3, mid);
                    JOptionPane.showMessageDialog(null, stringerNotchMessage.format(format));
                    // A middle span below 6 gets a message and no boards; the array then holds
                    // only the two end groups, two positions per section at each end.
                    notchPositions = new double[4 * notchSpans.length];
                }
                else {
                    notchPositions = new double[4 * notchSpans.length + 2 * spans.length];
                    // The middle pairs go after the left group, at offset 2 × notchSpans.length.
                    fillPositions(left + notchLength, spans, 2*notchSpans.length, notchPositions);
                }
                fillPositions(0.0, notchSpans, 0, notchPositions);

                // fill the mirrored sections going inwards from the right end
                int end = notchPositions.length - 1;
                double position = fullLength;
                // Fills from the far end backwards, so the right group repeats the left spans in
                // the same left-to-right order. Example: spans {48, 25.5, 25.5} and length 300
                // give [201, 249], [249, 274.5], [274.5, 300].
                for (int center = notchSpans.length - 1;  0 <= center;  --center) {
                    notchPositions[end] = position;
                    --end;
                    position -= notchSpans[center];
                    notchPositions[end] = position;
                    --end;
                }
            }
            else {
                // The space left of the notch is below 6: there are no end groups, only the middle
                // boards, and only if the middle is long enough.
                format[0] = LengthUnit.formatRange(0, 3, left);
                JOptionPane.showMessageDialog(null, stringerNotchMessage.format(format));
                if (null == spans) {
                    format[0] = LengthUnit.formatRange(0, 3, mid);
                    JOptionPane.showMessageDialog(null, stringerNotchMessage.format(format));
                }
                else {
                    notchPositions = new double[2 * spans.length];
                    fillPositions(left + notchLength, spans, 0, notchPositions);
                }
            }
        }
        else {  // no notch, or side one
            double[] spans = splitLength(fullLength);
            notchPositions = new double[2 * spans.length];
            fillPositions(0.0, spans, 0, notchPositions);
        }

        if (null != notchPositions) {
            double[] lengths = new double[notchPositions.length / 2];     // length of each quanenor section
            int lengthIndex = 0;
            for (int spanIndex = 1;  spanIndex < notchPositions.length;  spanIndex += 2) {
                lengths[lengthIndex] = notchPositions[spanIndex] - notchPositions[spanIndex - 1];
                ++lengthIndex;
            }

            // Distinct section lengths; the binary search at 534 looks up each row's length in
            // this table.
            double[] sizes = MiscUtils.uniqueSorted(lengths);
            storeSizes(forSideOne, sizes);

            boardRows = new QuanenorRow[notchPositions.length / 2];
            lengthIndex = 0;
            // Passed as the constructor's first argument, which initRow stores as sideIndex.
            int sideSigner = forSideOne ? 0 : 1;
            for (int rowIndex = 0;  rowIndex < boardRows.length;  ++rowIndex) {
                double desiredLength = notchPositions[lengthIndex+1] - notchPositions[lengthIndex];
                int index = Arrays.binarySearch(sizes, desiredLength);
                boardRows[rowIndex] = new QuanenorRow(sideSigner, index);
                boardRows[rowIndex].setLocation(notchPositions[lengthIndex]);
                lengthIndex += 2;
            }

            if (forSideOne) {
                // setFromPartsAt hands the new rows to the model over the full length.
                sideOneModel.setFromPartsAt(fullLength, boardRows);
            }
            else {
                sideTwoModel.setFromPartsAt(fullLength, boardRows);
            }
        }
        return boardRows;
    }

    /**
     * Default widths for side 0 or 1, taken from the first two entries of that side's table: the
     * smallest as the inner width and the next as the end-board width. Example, side one with
     * table {3.5, 5.5} and length 48: (48 − 11) / (7 − 0.25) ≈ 5.48, truncated to 5, so 7 boards
     * {5.5, 3.5, 3.5, 3.5, 3.5, 3.5, 5.5}. Side two divides by 2 × 5.5 instead: 37 / 11 truncates
     * to 3, so 5 boards.
     */
    private static double[] defaultSizes(int resultSide) {
       double[] defaultSizes;
       double fullLength, uniformWidth, lastWidth;
       int firstWidth;
       int boardCount = 0;
       lastWidth = uniformWidth = 0;
       fullLength = currentPallet.getHeightSource(false);

       defaultSizes = new double[40];
       switch(resultSide) {
           case 0:
               uniformWidth = sideOneSizes[0];
               if (1 < sideOneSizes.length)
                   lastWidth  = sideOneSizes[1];
               else
                   lastWidth = uniformWidth;
            break;
           case 1:
               uniformWidth = sideTwoSizes[0];
               if (1 < sideTwoSizes.length)
                   lastWidth  = sideTwoSizes[1];
               else
                   lastWidth = uniformWidth;
            break;
           default:
            break;
        }

        if (fullLength < uniformWidth * 2) { // two deckboards do not fit on the pallet
            double midWidth = fullLength / 2;
            double[] sourceSizes = null;
            int insertIndex = 0;
            int skipIndex = -1;
            QuanenorRow[] rows;
            ArrayList sourceRows = null;
            // determine whether midWidth requires a new thickness
            switch(resultSide) {
                case 0:
                    insertIndex = Arrays.binarySearch(sideOneSizes, midWidth);
                    sourceRows = sideOneRows;
                    sourceSizes = sideOneSizes;
                break;
                case 1:
                    insertIndex = Arrays.binarySearch(sideTwoSizes, midWidth);
                    sourceRows = sideTwoRows;
                    sourceSizes = sideTwoSizes;
                break;
                default:
                break;
            }
            rows = toRowArray(sourceRows);
            if (insertIndex < 0)  { // new width required, it is not now in table
                double[] result = new double[sourceSizes.length+1];
                System.arraycopy(sourceSizes, 0, result, 0, sourceSizes.length);
                result[sourceSizes.length] = midWidth;
                Arrays.sort(result);

                // buildSizes also adds the standard widths and rebuilds the labels; the label
                // arrays picked next are the ones it just stored.
                double[] thicknessSizes = buildSizes(resultSide, result);
                String[] metricLabels = null;
                String[] inchLabels = null;
                switch(resultSide) {
                    case 0:
                        metricLabels = sideOneMetricLabels;
                        inchLabels = sideOneInchLabels;
                     break;
                    case 1:
                        metricLabels = sideTwoMetricLabels;
                        inchLabels = sideTwoInchLabels;
                     break;
                    default:
                     break;
                }
                QuanenorLayout.indexOfNearest(thicknessSizes, midWidth);

                // Widths are saved before setNames swaps the option tables; then each row is
                // reselected to the nearest entry of the new table.
                double widths[] = new double[rows.length];
                for (int widthIndex = 0;  widthIndex < rows.length;  ++widthIndex) {
                    widths[widthIndex] = rows[widthIndex].widthField.getValue();
                } // save the original widths values

                for (int widthIndex = 0;  widthIndex < rows.length;  ++widthIndex) {
                    rows[widthIndex].widthField.setNames(metricLabels, inchLabels);
                }
                for (int widthIndex = 0;  widthIndex < rows.length;  ++widthIndex) { // map the original widths onto the new table
                    if (widthIndex != skipIndex && widthIndex != skipIndex) {
                         rows[widthIndex].widthField.setSelectedIndex(QuanenorLayout.indexOfNearest(thicknessSizes,  widths[widthIndex]));
                    }
                }
            }
            // Example: length 6 with inner width 3.5 is below 7, so two boards of 3.0.
            defaultSizes[0] = fullLength / 2;
            defaultSizes[1] = fullLength / 2;
            firstWidth = 2;
        }
        else if (fullLength < lastWidth * 2) { // just large enough for two of the different thickness
            // Example: length 10 with table {3.5, 5.5} is not below 7 but is below 11, so two
            // inner-width boards of 3.5.
            defaultSizes[0] = uniformWidth;
            defaultSizes[1] = uniformWidth;
            firstWidth = 2;
        }
        else {
            switch (resultSide){
                case 0:
                    boardCount = 2 + (int) ((fullLength - lastWidth * 2) / (uniformWidth * 2 - 0.25));
                 break;
                case 1:
                    boardCount = 2 + (int) ((fullLength - lastWidth * 2) / (lastWidth * 2));
                 break;
                default:
                 break;
            }

            // At least two boards and at most 40, the size of defaultSizes.
            firstWidth = Math.min(40, Math.max(boardCount, 2));
            Arrays.fill(defaultSizes, uniformWidth);
            defaultSizes[0] = lastWidth;
            defaultSizes[firstWidth - 1] = lastWidth;
        }
        // simplify the single width result
        if (fullLength == lastWidth && firstWidth == 2) {
            // Example: table {3.5, 5.5} and length 5.5. The first case gives two boards of 2.75
            // (and adds 2.75 to the table); this step then turns them into a single board of 5.5.
            defaultSizes[0] = lastWidth;
            firstWidth = 1;
        }
        // Returns the firstWidth entries that were filled.
        return MiscUtils.copyArray(firstWidth, defaultSizes);
    }

    public static boolean wingsUnequal() {
        boolean unequalFlag;
		// The wings count as equal within 1e-10.
		if (1e-10 < Math.abs(wingLeftField.getValue() - wingRightField.getValue())) {
            unequalFlag = true;
		}
		else {
            unequalFlag = false;
		}
        return unequalFlag;
    }

    /**
     * @return true when the rows are not symmetric about searchValue
     */
    private static boolean hasMatch(double searchValue, ArrayList searchRows) {
        boolean isMatched = false;

        QuanenorRow[] boards;
        boards = toRowArray(searchRows);
        // Pairs rows from both ends inward and stops at the first pair whose centers do not add up
        // to searchValue, whose widths differ, or whose fastener counts differ. Example: with
        // searchValue 48, centers 2 and 46 pass. With an odd count, the middle row is never
        // compared.
        for (int left = 0, right = boards.length - 1;  !isMatched  &&  left < right;  ++left, --right) {
            QuanenorRow lowerQuanenor = boards[left];
            QuanenorRow upperQuanenor = boards[right];
            if (1e-10 < Math.abs(lowerQuanenor.getCenter() + upperQuanenor.getCenter() - searchValue)
                || 1e-10 < Math.abs(lowerQuanenor.widthField.getValue() - upperQuanenor.widthField.getValue())
                || lowerQuanenor.elvarexSpinner.getValue() != upperQuanenor.elvarexSpinner.getValue()) {
                    isMatched = true;
            }
        }
        return isMatched;
    }

	public static boolean hasSideOneMatch(double searchValue) {
        return hasMatch(searchValue, sideOneRows);
	}

    public static boolean hasSideTwoMatch(double searchValue) {
        return hasMatch(searchValue, sideTwoRows);
    }

    public static void updateCheckBoxes(double matchSum) {
        boolean checkBoxFlag;
        // Each mirror box is ticked when hasMatch finds that side's rows not symmetric about the
        // given sum.
        checkBoxFlag = hasMatch(matchSum, sideOneRows);
        sideOneModel.mirrorBox.setSelected(checkBoxFlag);
        checkBoxFlag = hasMatch(matchSum, sideTwoRows);
        sideTwoModel.mirrorBox.setSelected(checkBoxFlag);
    }

    public static double availableLength() {
        // Uses getHeightSourceB, not the getHeightSource the layout code uses, minus both offsets.
        return currentPallet.getHeightSourceB(false) - offsetLeft - offsetRight;
    }

    /**
     * When the table holds widths below 6, removes them and makes 6 the smallest entry. Examples:
     * {3.5, 5.5} becomes {6}, {3.5, 6} becomes {6}, and {3.5, 5.5, 7.25} becomes {6, 7.25}. If any
     * row is narrower than 6, the rows are rebuilt by buildRowsFromSpec, which stores its own
     * section table over this one, and a message naming the minimum of 6 and endLabel's text is
     * returned; otherwise the result is null.
     */
    public static String checkSideOneRange(double newLength, SimpleItem endLabel) {
        String errorMessage = null;
        if (sideOneSizes[0] < 6) { // drop the widths below 6 from the table
            QuanenorRow[] rows = toRowArray(sideOneRows);
            int onTable = 0;
            for (int rowIndex = 0;  rowIndex < rows.length;  ++rowIndex) {
                if (6 <= rows[rowIndex].widthField.getValue())
                    ++onTable;
            }
            // Starts at 1 because entry 0 is already known to be below 6.
            int searchIndex = 1;
            while (searchIndex < sideOneSizes.length && sideOneSizes[searchIndex] < 6) {
                ++searchIndex;
            }
            double[] shortList;
            if (sideOneSizes.length <= searchIndex) {
                shortList = new  double[1];
                shortList[0] = 6;
            }
            else if (sideOneSizes[searchIndex] == 6) {
                shortList = new  double[sideOneSizes.length - searchIndex];
                System.arraycopy(sideOneSizes, searchIndex, shortList, 0, shortList.length);
            }
            else {
                shortList = new  double[sideOneSizes.length - searchIndex + 1];
                shortList[0] = 6;
                System.arraycopy(sideOneSizes, searchIndex, shortList, 1, shortList.length - 1);
            }
            storeSizes(true, shortList);
            if (onTable < rows.length) {
                String string = endLabel.getDisplayText();
                // assignRows renumbers the rebuilt rows; on side one this path never shows the
                // notch dialogs.
                assignRows(buildRowsFromSpec(string, true), sideOneRows);
                errorMessage = minimumWidthMessage.formatPair(LengthUnit.formatInches(6.0), string);
            }
        }
        return errorMessage;
    }

    /**
     * Same steps as checkSideOneRange, for side two; with a notched stringer the rebuild can also
     * show the notch dialogs.
     */
    public static String checkSideTwoRange(double newLength , SimpleItem endLabel) {
        String errorMessage = null;
        if (sideTwoSizes[0] < 6) { // drop the widths below 6 from the table
            QuanenorRow[] rows = toRowArray(sideTwoRows);
            int onTable = 0;
            for (int rowIndex = 0;  rowIndex < rows.length;  ++rowIndex) {
                if (6 <= rows[rowIndex].widthField.getValue())
                    ++onTable;
            }
            int searchIndex = 1;
            while (searchIndex < sideTwoSizes.length && sideTwoSizes[searchIndex] < 6) {
                ++searchIndex;
            }
            double[] shortList;
            if (sideTwoSizes.length <= searchIndex) {
                shortList = new  double[1];
                shortList[0] = 6;
            }
            else if (sideTwoSizes[searchIndex] == 6) {
                shortList = new  double[sideTwoSizes.length - searchIndex];
                System.arraycopy(sideTwoSizes, searchIndex, shortList, 0, shortList.length);
            }
            else {
                shortList = new  double[sideTwoSizes.length - searchIndex + 1];
                shortList[0] = 6;
                System.arraycopy(sideTwoSizes, searchIndex, shortList, 1, shortList.length - 1);
            }
            storeSizes(false, shortList);
            if (onTable < rows.length) {
                String string = endLabel.getDisplayText();
                assignRows(buildRowsFromSpec(string, false), sideTwoRows);
                errorMessage = minimumWidthMessage.formatPair(LengthUnit.formatInches(6.0), string);
            }
        }
        return errorMessage;
    }

    /**
     * 0 with no side-two rows, 1 with rows, 2 when the third thickness field is also positive.
     */
    public static int updateSideCount() {
        sideCount = 0;
        if (0 < sideTwoRows.size()) {
            ++sideCount;
            if (0.0 < boardWidthFieldThree.getValue())
                ++sideCount;
        }
        return sideCount;
    }

    /**
    * Resets the quanenor settings and controls to their defaults.
    */
    public static void resetBoards() {
        sideOneRows.clear();
        sideTwoRows.clear();
        // Both models start unlinked.
        sideOneModel.linked = null;
        sideTwoModel.linked = null;
        // The models' own boxes replace the static references, so the listeners added below land
        // on the boxes the models read.
        sideOneModel.thicknessField = boardWidthField;
        sideOneBoxA = sideOneModel.evenSpacingBox;
        sideOneBoxB = sideOneModel.buttedEndsBox;
        boardWidthField.wrapLabelInHtml();
        sideTwoModel.thicknessField = boardWidthFieldTwo;
        sideTwoBoxA = sideTwoModel.evenSpacingBox;
        sideTwoBoxB = sideTwoModel.buttedEndsBox;
        boardWidthFieldTwo.wrapLabelInHtml();
        sideOneBoxB.setSelected(false);
        sideTwoBoxB.setSelected(false);
		clipCornersBox.setSelected(false);
        clipEndsBox.setSelected(false);
        clipEndsAltBox.setSelected(false);
        changedFlag = false;
        wingLeftField.setValue(0.0);
        wingRightField.setValue(0.0);
		offsetLeft = 0.0;
		offsetRight = 0.0;

        // Each side starts from its own copy of the default tables.
        sideOneInchLabels = MiscUtils.copyArray(thicknessLabelsIn);
        sideOneMetricLabels = MiscUtils.copyArray(thicknessLabelsMm);
        sideOneSizes = MiscUtils.copyArray(thicknessValues);
        sideTwoInchLabels = MiscUtils.copyArray(thicknessLabelsIn);
        sideTwoMetricLabels = MiscUtils.copyArray(thicknessLabelsMm);
        sideTwoSizes = MiscUtils.copyArray(thicknessValues);

        updatingSideOne = false;
        // Side two's guard stays up while the combo and fields are reset, so onCountChanged and
        // side-two row events ignore the resulting changes; it drops at 880.
        updatingSideTwo = true;

        sideCombo.setSelectedIndex(1);
        // Every listener call is guarded by handlersAdded, which is set at 876, so repeated resets
        // do not add eventHandler twice.
        if (!handlersAdded) sideCombo.addActionListener(eventHandler);
        sideOneBoxA.setBackground(Color.WHITE);
        if (!handlersAdded) sideOneBoxA.addActionListener(eventHandler);
        sideOneBoxA.setSelected(true);
        sideTwoBoxA.setBackground(Color.WHITE);
        sideTwoBoxA.setSelected(true);
        if (!handlersAdded) sideTwoBoxA.addActionListener(eventHandler);
        sideTwoModel.evenSpacingBox = sideTwoBoxA;
        sideOneBoxB.setBackground(Color.WHITE);
        if (!handlersAdded) sideOneBoxB.addActionListener(eventHandler);
        sideTwoBoxB.setBackground(Color.WHITE);
        if (!handlersAdded) sideTwoBoxB.addActionListener(eventHandler);

		clipCornersBox.setBackground(Color.WHITE);
		if (!handlersAdded) clipCornersBox.addActionListener(eventHandler);
        clipEndsBox.setBackground(Color.WHITE);
        clipEndsAltBox.setBackground(Color.WHITE);

        if (!handlersAdded) boardWidthField.addListener((FieldListener)eventHandler);
        if (!handlersAdded) boardWidthFieldTwo.addListener((FieldListener)eventHandler);
        boardWidthField.setDecimalPlaces(0, 4);
        boardWidthField.setSelectedIndex(4);
        boardWidthFieldTwo.setDecimalPlaces(0, 4);
        boardWidthFieldTwo.setSelectedIndex(4);

        if (!handlersAdded) lengthCombo.addActionListener(eventHandler);
        if (!handlersAdded) countCombo.addActionListener(eventHandler);
        wingLeftField.reset();
        if (!handlersAdded) wingLeftField.addActionListener(eventHandler);
        wingRightField.reset();
        if (!handlersAdded) wingRightField.addActionListener(eventHandler);
        handlersAdded = true;
        // 2.5 / 4 = 0.625, the ".6250" entry at index 4 that was already selected at 866.
        boardWidthField.setValue(2.5 / 4);
        boardWidthFieldTwo.setValue(2.5 / 4);

        updatingSideTwo = false;
        tanColor.setColor(new Color(226, 181, 104, 255));
        blackColor.setColor(new Color(0, 0, 0, 255));
        blueColor.setColor(new Color(0, 0, 255, 255));
		goldColor.setColor(new Color(198, 174, 97, 255));
        outlineColor.setColor(new Color(0, 0, 0, 255));
        whiteColor.setColor(new Color(255, 255, 255, 255));
        fixedFlagOne.setChecked(false);
        fixedValueOne.reset();
        fixedFlagTwo.setChecked(false);
        fixedValueTwo.reset();
        fixedFlagThree.setChecked(false);
        fixedValueThree.reset();
        fixedFlagFour.setChecked(false);
        fixedValueFour.reset();
    }

    /**
     * Example: length 48 with the left lip 1 and the right lip 1.5 both ticked gives edges 1 and
     * 46.5; with both lips unticked the edges are 0 and 48.
     */
    public static void computeFixedEdgesAlt() {
        if (fixedFlagOne.isChecked())
            fixedLeftEdge = fixedValueOne.getValue();
        else
            fixedLeftEdge = 0;
        fixedRightEdge = currentPallet.getHeightSource(false);
        if (fixedFlagTwo.isChecked())
            fixedRightEdge -= fixedValueTwo.getValue();
    }

    /**
     * Combined side-two thickness; sideTwoCost multiplies by the same sum.
     */
    public static double totalBoardWidth() {
        return boardWidthFieldTwo.getValue() + boardWidthFieldThree.getValue();
    }

    public static double[] boardWidths() {
        double[] widths;
        widths = new double[] { boardWidthFieldTwo.getValue(),  boardWidthFieldThree.getValue() };
        return widths;
    }

    public static double boardWidthValue() {
        return boardWidthFieldTwo.getValue();
    }

    /**
     * Starts with two fasteners and then recomputes the count from the row's width.
     */
    private QuanenorRow(int locationIndex, int sizeIndex) {
        initRow(locationIndex, sizeIndex, 2);
        autoFasteners(-1);
    }

    /**
     * Keeps the given fastener count; used when rows are rebuilt from saved or split data.
     */
    private QuanenorRow(int locationIndex, int sizeIndex, int elvarexCount) {
        initRow(locationIndex, sizeIndex, elvarexCount);
    }

    /**
     * Combo index i means i + 1 boards, laid out at the smallest side-one width; a zero return
     * from setCount skips the refresh. The guard ignores the selection changes that
     * updateLengthChoices makes itself.
     */
    public static void onLengthChanged() {
        if (!updatingSideOne) {
            final int boardCount = 1 + lengthCombo.getSelectedIndex();
            if (0 != sideOneModel.setCount(boardCount, sideOneSizes[0])) {
                refreshSideOne(true);
                updateLengthChoices();
                notifyPallet();
            }
        }
    }

    /**
     * Refreshes even when the count did not change.
     */
    public static void onCountChanged() {
        if (!updatingSideTwo) {
            final int boardCount = countCombo.getSelectedIndex() + 1; // absolute board count
            sideTwoModel.setCount(boardCount, sideTwoSizes[0]);
            refreshSideTwo(true);
        }
    }

    /**
     * Relayout happens only when rows are present and even spacing is ticked.
     */
    public static void rebuildSideTwoIfSelected() {
        if (0 < sideTwoRows.size() && sideTwoBoxA.isSelected()) {
            sideTwoModel.layout();
            refreshSideTwo(true);
        }
    }

    /**
     * Even spacing takes precedence; otherwise butted ends move the second and second-to-last
     * boards against the end boards.
     */
    public static void onClipChanged() {
        if (sideOneBoxA.isSelected()) {
            applyClipState();
            return;
        }
        if (sideOneBoxB.isSelected()) {  // butted end boards, position the inner ones next to them
            spreadLastRows(toRowArray(sideOneRows));
            notifyPallet();
        }
    }

    /**
     * Needs four or more rows. Example: with the last board at 44.5 and the second-to-last 3.5
     * wide, the second-to-last moves to 41.0. The second board moves to the first board's right
     * edge, and the middle boards stay where they are.
     */
    private static void spreadLastRows(QuanenorRow[] boards) {
        if (3 < boards.length) {
            boards[1].setLocation(boards[0].getRightEdge());
            boards[boards.length - 2].locationField.setValue(boards[boards.length - 1].locationField.getValue() - boards[boards.length - 2].widthField.getValue());
        }
    }

    /**
     * With a notched stringer and a side selection below 2, the butted-end request is refused with
     * a status message and its box is unticked.
     */
    public static void onRowsChanged() {
        if (StringerPanel.isNotched()) {
            int changeIndex = sideCombo.getSelectedIndex();
            if (changeIndex < 2) {
                MainPanel.showStatusMessage(minimumBoardsMessage.joinLines());
                sideTwoBoxB.setSelected(false);
            }
            else if (sideTwoBoxA.isSelected()) {
                rebuildSideTwoIfSelected();
            }
            else if (sideTwoBoxB.isSelected()) {  // spread the end deckboards
                spreadLastRows(toRowArray(sideTwoRows));
                notifyPallet();
            }
        }
        else { // stringer is not notched
            if (sideTwoBoxA.isSelected())
                rebuildSideTwoIfSelected();
            else if (sideTwoBoxB.isSelected()) {
                spreadLastRows(toRowArray(sideTwoRows));
                notifyPallet();
            }
        }
    }

    public static boolean hasWings() {
        boolean hasWingFlag = false;
        // Both wings must be positive.
        if (0.0 < wingLeftField.getValue()
                && 0.0 < wingRightField.getValue())
            hasWingFlag = true;
        return hasWingFlag;
    }

    public static double leftWingLength() {
        return wingLeftField.getValue();
    }

    public static LengthUnit leftWingField() {
        return wingLeftField;
    }

    public static LengthUnit rightWingField() {
        return wingRightField;
    }

    public static double rightWingLength() {
        return wingRightField.getValue();
    }

    public static int sideOneCount() {
        return sideOneRows.size();
    }

    public static int sideTwoCount() {
        return sideTwoRows.size();
    }

    /**
     * Clamps out-of-range wing lengths. The left wing is reset to the first stringer's left edge
     * when it is negative or beyond that edge. The right wing is compared with trailingSpace and
     * reset to endGapAt(0).
     */
    public static void clampWings(boolean forceZeroFlag) {
        if (forceZeroFlag) {
            wingLeftField.setValue(0.0);
            wingRightField.setValue(0.0);
        }
        else {
            double length;
            QuanenorLayout layout;
            layout = StringerPanel.stringerModel;

            length = wingLeftField.getValue();
            if (length < 0 || layout.getLeftEdge(0) < length)
                wingLeftField.setValue(layout.getLeftEdge(0));

            length = wingRightField.getValue();
            if (length < 0 || layout.trailingSpace() < length)
                wingRightField.setValue(layout.endGapAt(0));
        }
    }

    public static void addSettings(ArrayList list) {
        list.add(new NumericItem(12501, wingLengthField));
    }

    /**
     * Clears both links; then, with rebuild, makes one side follow the other. A notched stringer
     * makes side two the driver (its linked points at side one); otherwise side one drives side
     * two. The follower is aligned to the driver, and its rows are rebuilt and renumbered.
     */
    public static void linkSides(boolean rebuild) {
        sideTwoModel.linked = null;
        sideOneModel.linked = null;
        if (rebuild) {
            if (StringerPanel.isNotched()) {
                sideTwoModel.linked = sideOneModel;
                sideOneModel.alignTo(sideTwoModel);
                sideOneRows.clear();
                addRowsFor(0, sideOneSizes, sideOneModel, sideOneRows);
                renumberRows(sideOneRows);
                return;
            }
            sideOneModel.linked = sideTwoModel;
            sideTwoModel.alignTo(sideOneModel);
            sideTwoRows.clear();
            addRowsFor(1, sideTwoSizes, sideTwoModel, sideTwoRows);
            renumberRows(sideTwoRows);
        }
    }

    public static void updateLinks(boolean link) {
        if (StringerPanel.isNotched()) {
            // Side two takes the notch profile for the current pallet length; with link set, the
            // same driver choice as in linkSides is made without rebuilding rows.
            sideTwoModel.applyNotches(StringerPanel.getNotchProfile(currentPallet.getHeightSource(false)));
            if (link) {
                sideTwoModel.linked = sideOneModel;
                sideOneModel.linked = null;
                sideOneModel.alignTo(sideTwoModel);
            }
        }
        else {
            // Without a notched stringer both models drop their notches.
            sideOneModel.resetNotches();
            sideTwoModel.resetNotches();
            if (link) {
                sideOneModel.linked = sideTwoModel;
                sideTwoModel.linked = null;
                sideTwoModel.alignTo(sideOneModel);
            }
        }
    }

    public static double[] wingLengths() {
        double[] widths;
        widths = new double[]{ wingLeftField.getValue(), wingRightField.getValue() };
        return widths;
    }

    // the wing lengths a new layout starts from: the wing length setting at both ends
    public static double[] defaultWings() {
        // An unset, negative setting such as the -1e3 from resetWings yields 0.
        double length = Math.max(0.0, wingLengthField.getValue());
        return new double[]{ length, length };
    }

    public static double[] wingExtents() {
        double left, right;
        double[] extents;
        // Example: stringers from 0 to 48 and wings of 2 give {-2, 50}.
        left = StringerPanel.stringerModel.getLeftEdge(0) - wingLeftField.getValue();
        right = StringerPanel.stringerModel.lastRightEdge() + wingRightField.getValue();
        extents = new double[]{ left, right };
        return extents;
    }

    public static void setLeftWing(double length) {
        wingLeftField.setValue(length);
    }

    public static void setRightWing(double length) {
        wingRightField.setValue(length);
    }

     public static void resetWings() {
        // Offsets are recomputed from the old wing values before the -1e3 unset markers are
        // written.
        updateOffsets();
        wingLengthField.setValue(-1e3);
        wingLeftField.setValue(-1e3);
        wingRightField.setValue(-1e3);
    }

    public static void initWingsFromLength() {
        double length;
        length = wingLengthField.getValue();
        // Fills both wings from the length setting only when that setting is non-negative and the
        // left wing is still unset.
        if (0.0 <= length) {
            if (wingLeftField.getValue() < 0) {
                wingLeftField.setValue(length);
                wingRightField.setValue(length);
                updateOffsets();
            }
        }
    }

    public static void computeFixedEdges() {
        sideTwoModel.prepare();
        sideTwoModel.getLeftEdge(0);
        sideTwoModel.getWidth(0);
        sideTwoModel.trailingSpace();
        sideTwoModel.complete();
    }

    public static double[] fixedPositions() {
        // Index 0 is the left lip and index 1 the right; an unticked lip counts as 0.
        double[] amounts = new double[2];
        if (fixedFlagOne.isChecked())
            amounts[0] = fixedValueOne.getValue();
        if (fixedFlagTwo.isChecked())
            amounts[1] = fixedValueTwo.getValue();
        return amounts;
    }

    public static void updateFixedFlags() {
        // Unticks and resets the first two lips; a notched side two then gets zero-length fixed
        // ends before refreshEnds.
        if (fixedFlagOne.isChecked())
            fixedFlagOne.setChecked(false);
        fixedValueOne.reset();
        if (fixedFlagTwo.isChecked())
            fixedFlagTwo.setChecked(false);
        fixedValueTwo.reset();
        if (StringerPanel.isNotched()) {
            double[] amounts = new double[2];
            sideTwoModel.applyFixedEnds(amounts, currentPallet.getHeightSource(false));
        }
        sideTwoModel.refreshEnds();
    }

    public static void onFixedValueChanged(Object source) {
        // Only the first lip value reacts, and it is applied to both ends of side two.
        if (source == fixedValueOne) {
            double value = fixedValueOne.getValue();
            double[] lengths = { value, value };
            sideTwoModel.applyFixedEnds(lengths, currentPallet.getHeightSource(false));
        }
     }

    public static void applyFixedPositions() {
        double[] lengths = fixedPositions();
        double fullLength = currentPallet.getHeightSource(false);
        // With both lips at 0 the fixed ends are cleared; otherwise they are set and applied.
        if (0 == lengths[0] && 0 == lengths[1])
            sideTwoModel.clearFixedEnds();
        else {
            sideTwoModel.setFixedEnds(lengths, fullLength);
            sideTwoModel.applyFixedEnds(lengths, fullLength);
        }
    }

    private static String lipMessage(double inches, QuanenorRow row) {
        String message = null;
        // An end board must be wider than twice its lip. Example: width 3.5 with a lip of 1.75
        // gives a message naming 3.5 and 1.75; a lip of 1.5 returns null.
        if (0.5 * row.widthField.getValue() <= inches) {
            message = endBoardMessage.formatPair(LengthUnit.formatInches(inches * 2.0), LengthUnit.formatInches(inches));
        }
        return message;
    }

    public static String fieldMessage(double value, LengthUnit source) {
        // Maps each lip field to its end board: one and two to the first and last side-one rows,
        // three and four to the first and last side-two rows. The matching list must not be empty.
        String message = null;
        if (source == fixedValueOne)
            message = lipMessage(value, (QuanenorRow) sideOneRows.get(0));
        else if (source == fixedValueTwo)
            message = lipMessage(value, (QuanenorRow) sideOneRows.get(sideOneRows.size() - 1));
        else if (source == fixedValueThree)
            message = lipMessage(value, (QuanenorRow) sideTwoRows.get(0));
        else if (source == fixedValueFour)
            message = lipMessage(value, (QuanenorRow) sideTwoRows.get(sideTwoRows.size() - 1));
        return message;
    }

    public static void refreshAll() {
        // Redisplays every shared field, plus the width and location fields of each row.
        fixedValueOne.refresh();
        fixedValueTwo.refresh();
        fixedValueThree.refresh();
        fixedValueFour.refresh();
        boardWidthField.refresh();
        boardWidthFieldTwo.refresh();
        wingLengthField.refresh();
        wingLeftField.refresh();
        wingRightField.refresh();
        refreshRows(sideOneRows.iterator());
        refreshRows(sideTwoRows.iterator());
    }

    private static void refreshRows(Iterator it) {
        while(it.hasNext()) {
            QuanenorRow row = (QuanenorRow) it.next();
            row.widthField.refresh();
            row.locationField.refresh();
        }
    }

    public final LengthUnit getWidthField() {
        return widthField;
    }

    private static void writeRows(ArrayList rows, ByteWriter writer) throws IOException {
        // The row count comes first; then, per row, width and location as doubles and the fastener
        // count as an int. readRows reads the same order.
        writer.writeInt(rows.size());
        for (QuanenorRow row : (ArrayList<QuanenorRow>) rows) {
            writer.writeDouble(row.widthField.getValue());
            writer.writeDouble(row.locationField.getValue());
            writer.writeInt(row.elvarexSpinner.getValue());
        }
    }

    public static void writeTo(ByteWriter writer) {
        try {
            // The 12600 marker is written before side one and side two. readFrom starts at the
            // side-one count, so the caller must consume the marker first. A write error is only
            // printed.
            writer.writeInt(12600);
            writeRows(sideOneRows, writer);
            writeRows(sideTwoRows, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the first stringer's left edge or the trailing space is non-zero, the wings follow the
     * pallet's check boxes. actuatedCheck is cleared and replaced by advancedCheck when both wings
     * are 0, or by checkB with the wings set to those two values. checkB alone sets the wings to
     * them; otherwise the wings are 0. Each offset is that value minus the wing: an overhang of 2
     * with a wing of 2 gives 0, and with a wing of 0 gives 2.
     */
    public static void applyWingOptions(PalletPanel pallet) {
        currentPallet = pallet;
        double left = StringerPanel.stringerModel.getLeftEdge(0);
        double right = StringerPanel.stringerModel.trailingSpace();
        if (0.0 != left || 0.0 != right) {
            if (currentPallet.actuatedCheck.isSelected()) {
                currentPallet.actuatedCheck.setSelected(false);
                if (wingLeftField.getValue() == 0.0 && wingRightField.getValue() == 0.0) {
                    currentPallet.advancedCheck.setSelected(true);
                }
                else {
                    currentPallet.checkB.setSelected(true);
                    wingLeftField.setValue(left);
                    wingRightField.setValue(right);
                }
            }
            else if (currentPallet.checkB.isSelected()) {
                wingLeftField.setValue(left);
                wingRightField.setValue(right);
            }
            else {
                wingLeftField.setValue(0.0);
                wingRightField.setValue(0.0);
            }
        }
        else {
            wingLeftField.setValue(0.0);
            wingRightField.setValue(0.0);
        }
        offsetLeft = left - wingLeftField.getValue();
        offsetRight = right - wingRightField.getValue();
    }

    public static void notifyPallet() {
        // No pallet or autoUpdate off means no redraw.
        if (currentPallet != null && autoUpdate) {
            currentPallet.refresh2();
        }
    }

    public static LengthUnit getBoardWidthField() {
        return boardWidthField;
    }

    @Override
    public final double getCenter() {
        // Example: location 10 and width 3.5 give 11.75.
        return locationField.getValue() + 0.5 * widthField.getValue();
    }

    @Override
    public final double getBoardWidth() {
        return widthField.getValue();
    }

    @Override
    public final double getSpanWidth() {
        return widthField.getValue();
    }

    @Override
    public final boolean isEdge() {
        // True only for the first row of its side; the last row yields 1 and counts as false.
        final boolean isEdge;
        final int edgeIndex = getEndIndex();
        if (0 == edgeIndex)
            isEdge = true;
        else
            isEdge = false;
        return isEdge;
    }

    @Override
    public final String validate(Object source) {
        // Passes the current width, so a width-field source is checked against its present value.
        return validateChange(source, widthField.getValue());
    }

    public final double getRightEdge() {
        double rightEdge;
        rightEdge = locationField.getValue() + widthField.getValue();
        return rightEdge;
    }

    /**
     * @return 0 for the first row of its side, 1 for the last one, else -1
     */
    private int getEndIndex() {
        int edgeIndex;
        ArrayList parentRows;
        if (sideIndex == 0)
            parentRows = sideOneRows;
        else
            parentRows = sideTwoRows;
        edgeIndex = -1;
        // A one-row side reports 0, since the first check wins.
        if (0 < parentRows.size()) {
            if (this == parentRows.get(0))
                edgeIndex = 0;
            else if (this == parentRows.get(parentRows.size() - 1))
                edgeIndex = 1;
        }
        return edgeIndex;
    }

    public static double getBoardWidthValue() {
        return boardWidthField.getValue();
	}

    public static double availableLengthForSideTwo() {
        double length = 0;
        if (0 < sideTwoRows.size())
            length = currentPallet.getHeightSourceB(false) - offsetLeft - offsetRight;
        return length;
    }

    public static double palletLength() {
        return currentPallet.getHeightSourceB(false);
    }

    private void setLocation(double value) {
        locationField.setValue(value);
    }

    public final double getBoardLocation() {
        return locationField.getValue();
    }

    private void applyModel(int locationIndex, QuanenorLayout source) {
        double value;
        value = source.getLeftEdge(locationIndex);
        // Fields are written only on a real change, so unchanged rows fire no events.
        if (value != locationField.getValue()) {
            locationField.setValue(value);
        }
        value = source.getWidth(locationIndex);
        if (value != widthField.getValue()) {
            widthField.setValue(value);
        }
    }

    /**
     * Copies piece i of the model onto row i; the row list must hold at least pieceCount rows,
     * which refreshSideOne ensures. It returns true and notifies only when refreshFlag is set and
     * elvarexOnlyCheck is ticked, and it reads that box even when refreshFlag is false, so
     * currentPallet must be set.
     */
    private static boolean applySideOne(boolean refreshFlag) {
        boolean upperFlag;
        upperFlag = refreshFlag & currentPallet.elvarexOnlyCheck.isSelected();
        boolean wasUpdating = updatingSideOne;  // function is reentered from value change and layout
        updatingSideOne = true;
        final int boardCount = sideOneModel.pieceCount();
        for(int rowIndex = 0;  rowIndex < boardCount;  ++rowIndex) {
            QuanenorRow row = (QuanenorRow) sideOneRows.get(rowIndex);
            row.applyModel(rowIndex, sideOneModel);
        }

        updatingSideOne = wasUpdating;
        // A linked model brings side two's rows along.
        if (null != sideOneModel.linked) {
            refreshSideTwo(false);
        }
        if (upperFlag)
            notifyPallet();

        return upperFlag;
    }

    /**
     * Side-two counterpart of applySideOne; it refreshes side one when side two's model is linked.
     */
    private static boolean applySideTwo(boolean refreshFlag) {
        boolean upperFlag;
        upperFlag = refreshFlag & currentPallet.elvarexOnlyCheck.isSelected();
        boolean wasUpdating = updatingSideTwo;  // function is reentered from value change and layout
        updatingSideTwo = true;
        final int boardCount = sideTwoModel.pieceCount();
        for(int rowIndex = 0;  rowIndex < boardCount;  ++rowIndex) {
            QuanenorRow row = (QuanenorRow) sideTwoRows.get(rowIndex);
            row.applyModel(rowIndex, sideTwoModel);
        }

        updatingSideTwo = wasUpdating;
        if (null != sideTwoModel.linked) {
            refreshSideOne(false);
        }
        if (upperFlag)
            notifyPallet();

        return upperFlag;
    }

    public static void updateLengthChoices() {
        // The list holds as many entries as side one can fit at its smallest width, at most 40. It
        // is rebuilt only when it has fewer entries than that; otherwise the selection is
        // corrected when it no longer matches the piece count. Either way the selection becomes
        // the row count minus one, capped at the last entry, with the guard up.
        int countCap = Math.min(40, sideOneModel.maxCount(sideOneSizes[0]));
        if (lengthCombo.getItemCount() < countCap) {
            updatingSideOne = true;
            lengthCombo.removeAllItems();
            for (int itemIndex = 1;  itemIndex <= countCap;  ++itemIndex)
                lengthCombo.addItem("" + itemIndex);
            final int topSelectionIndex = countCap - 1;
            int allowIndex = Math.min(sideOneRows.size() - 1, topSelectionIndex);
            lengthCombo.setSelectedIndex(allowIndex);
            updatingSideOne = false;
        }
        else {
            if (sideOneModel.pieceCount() != lengthCombo.getSelectedIndex() + 1) {
                updatingSideOne = true;
                final int topSelectionIndex = countCap - 1;
                int allowIndex = Math.min(sideOneRows.size() - 1, topSelectionIndex);
                lengthCombo .setSelectedIndex(allowIndex);
                updatingSideOne = false;
            }
        }
    }

    /**
     * The list is rebuilt whenever its entry count differs from what side two can fit, and the
     * selection is then set to pieceCount − 1; the guard stays up for the whole update.
     */
    public static void updateCountChoices() {
        int boardCount;

        updatingSideTwo = true;
        double componentWidth = sideTwoSizes[0];
        boardCount = sideTwoModel.maxCount(componentWidth);
        boardCount = Math.min(boardCount, 40);
        if (boardCount != countCombo.getItemCount()) {
            countCombo.removeAllItems();
            for (int itemIndex = 1;  itemIndex <= boardCount;  ++itemIndex)
                countCombo.addItem("" + itemIndex);
        }
        boardCount = sideTwoModel.pieceCount();
        if (0 < boardCount) {
            if (countCombo.getSelectedIndex() != (boardCount - 1))
                countCombo.setSelectedIndex((boardCount - 1));
        }
        updatingSideTwo = false;
    }

    private static void setRowsEnabled(boolean enabledFlag, ArrayList rows) {
        // Only the location fields change; widths stay editable.
        Iterator it = rows.iterator();
        QuanenorRow row;
        while (it.hasNext()) {
            row = (QuanenorRow) it.next();
            row.locationField.setEnabled(enabledFlag);
        }
    }

    public static JCheckBox getClipCornersBox() {
        // Each getter resets the box text from its label, so the current translation shows.
        clipCornersBox.setText(chamferedLabel.getDisplayText());
        return clipCornersBox;
    }

    public static void resetClipCorners(boolean truncateFlag) {
          clipCornersBox.setSelected(false);
    }

    public static boolean isClipCornersSelected() {
        return clipCornersBox.isSelected();
    }

    public static JCheckBox getClipEndsBox() {
        clipEndsBox.setText(clippedCornersLabel.getDisplayText());
        return clipEndsBox;
    }

    public static boolean isClipEndsSelected() {
        return clipEndsBox.isSelected();
    }

    public static JCheckBox getClipEndsAltBox() {
        clipEndsAltBox.setText(clippedCornersLabel.getDisplayText());
        return clipEndsAltBox;
    }

    public static boolean isClipEndsAltSelected() {
        return clipEndsAltBox.isSelected();
    }

    public static void syncClipEnds() {
        // A notched stringer makes the alternate box the source; otherwise the main box is.
        if (StringerPanel.isNotched())
            clipEndsBox.setSelected(clipEndsAltBox.isSelected());
        else
            clipEndsAltBox.setSelected(clipEndsBox.isSelected());
    }

    public static void applyClipState() {
        // With even spacing the model places side one's boards, so their location fields (and side
        // two's, when linked) are disabled; without it they are enabled again. The pallet is
        // notified either way.
        if (sideOneBoxA.isSelected()) {
            sideOneModel.layout();
            refreshSideOne(false);
            if (sideOneModel.linked != null) {
                refreshSideTwo(false);
                setRowsEnabled(false, sideTwoRows);
            }
            setRowsEnabled(false, sideOneRows);
        }
        else {
            setRowsEnabled(true, sideOneRows);
            if (sideOneModel.linked != null)
                setRowsEnabled(true, sideTwoRows);
        }
        notifyPallet();
    }

    /**
     * Returns an error text for a user edit of width or location, or null. Program writes
     * (updating flag set) pass unchecked. Width must be at least 0.5; above 20 it is refused when
     * the pallet has no name; the model may refuse the change; and a side-one end board must be at
     * least twice its lip. A location change at an end board is checked against the lips and then
     * clamped by the model.
     */
    public final String validateChange(Object source, double value) {
        String errorMessage = null;
        boolean isUserChange;
        QuanenorLayout layout;

        if (sideIndex == 0) {
            isUserChange = !updatingSideOne;
            layout = sideOneModel;
        }
        else {
            isUserChange = !updatingSideTwo;
            layout = sideTwoModel;
        }
        if (isUserChange) { // only validate user changes
        if (source == widthField) {
            if (value < 0.5) {
                errorMessage = tooNarrowText.getDisplayText() + ".";
            }
            else if (20 < value
                    && null != currentPallet
                    && null == currentPallet.getPalletName()) {
                errorMessage = tooLargeText.getDisplayText() + ".";
            }
            if (null == errorMessage && 0 < layout.pieceCount()) {
                errorMessage = layout.checkWidthChange(boardIndex, value);
                if (null != errorMessage) {
                    errorMessage = blockedByText.getDisplayText() + " " + errorMessage;
                }
            }
            double segmentWidth = 0;
            int endIndex;
            if (sideIndex == 0 && 0 <= (endIndex = getEndIndex())) {
                segmentWidth = 2 * fixedPositions()[endIndex]; // an end board must be at least twice its lip
            }
            // Example: a lip of 1.5 gives 3; a width of 3 fails because of the 1e-10 margin, while
            // 3.01 passes.
            if (null == errorMessage  &&  value < segmentWidth + 1e-10) {
                errorMessage = lipWidthMessage.formatOne(LengthUnit.formatInches(segmentWidth)) + ".";
            }
        }
        else if (source == locationField) {
            double edge = value;
            double swap;
            int edgeIndex;
            if (0 <= (edgeIndex = getEndIndex())) {
                if (0 < edgeIndex)  // validating the right edge
                    edge += widthField.getValue();
                if (sideIndex == 0) {
                    // On side one, a ticked left lip pins the first board at 0, and a ticked right
                    // lip pins the last board's right edge to the pallet length.
                    if (edgeIndex == 0 && fixedFlagOne.isChecked()) {
                        if (0 != edge)
                            errorMessage = lipChangeRejectedText.getDisplayText() + ".";
                    }
                    else if (0 < edgeIndex && fixedFlagTwo.isChecked()
                                && 1e-10 < Math.abs(edge - currentPallet.getHeightSource(false))) {
                        errorMessage = lipChangeRejectedText.getDisplayText() + ".";
                    }
                }
                else {  // side two
                    // On side two the lips are regions the end boards may not enter: the first
                    // board may not start left of the left lip, and the last may not end beyond
                    // the length minus the right lip.
                    double[] lips = fixedPositions();
                    if (0 < lips[edgeIndex]) {
                        if (0 == edgeIndex) {
                            if (edge + 1e-10 < lips[0])
                                errorMessage = pastStringerEndText.getDisplayText() + ".";
                        }
                        else if (currentPallet.getHeightSource(false) - lips[1] + 1e-10 < edge) {
                            errorMessage = pastStringerEndText.getDisplayText() + ".";
                        }
                    }
                }
            }
            // A difference below 1e-5 is snapped quietly by writing the limit; a larger one is
            // refused with a message naming the limit.
            swap = layout.limitLocation(boardIndex, value);
            if (swap != value) {
                if (Math.abs(swap - value) < 1e-5)
                    locationField.setValue(swap);
                else
                    errorMessage = boundaryBlockMessage.formatOne(LengthUnit.formatValue(swap, 0, 3)) + ".";
            }
        }
        }
        return errorMessage;
    }

    /**
     * Marks the row's side as updating, so the field events triggered by applySideOne or
     * applySideTwo are skipped, then clears the flags. Width edits go through setWidthAt, which
     * returns the indices whose fasteners clearConflicts recomputes; location edits go through
     * dragBoard; fastener edits go through syncPair. upperFlag is true for side one.
     */
    @Override
    public final void onValueChanged(Object source) {
        boolean upperFlag;
        boolean userFlag;
        if (sideIndex == 0) {
            upperFlag = true;
            userFlag = !updatingSideOne;
            updatingSideOne = true;
        }
        else {
            upperFlag = false;
            userFlag = !updatingSideTwo;
            updatingSideTwo = true;
        }
        if (userFlag) {          // only react to user changes
            if (source == widthField) {
                if (upperFlag) {
                    int[] indices = sideOneModel.setWidthAt(boardIndex, widthField.getValue());
                    applySideOne(true);
                    clearConflicts(true, indices, true);
                }
                else {
                    int[] indices = sideTwoModel.setWidthAt(boardIndex, widthField.getValue());
                    applySideTwo(true);
                    clearConflicts(true, indices, false);
                }
            }
            else if (source == locationField) {
                double value = locationField.getValue();
                if (upperFlag) {
                    sideOneModel.dragBoard(boardIndex, value);
                    applySideOne(true);
                }
                else {
                    sideTwoModel.dragBoard(boardIndex, value);
                    applySideTwo(true);
                }
            }
            else if (source == elvarexSpinner) {
                if (upperFlag)
                    syncPair(!sideOneModel.isEmpty(), sideOneRows, sideTwoRows);
                else
                    syncPair(!sideTwoModel.isEmpty(), sideTwoRows, sideOneRows);
                notifyPallet();
            }
            // Both flags are cleared, not only this side's.
            updatingSideOne = false;
            updatingSideTwo = false;
        }
    }

    /**
     * Recomputes the elvarex counts of the affected rows, also on the other side when both sides are kept equal.
     */
    private void clearConflicts(boolean parentFlag, int[] indices, boolean fromSideOne) {
        // Runs once, or twice when parentFlag is set and elvarexOnlyCheck is ticked; the second
        // pass applies the same indices to the other side. indices must hold at least four
        // entries, and negative entries are skipped.
        while (true) {
            ArrayList rows = fromSideOne ? sideOneRows : sideTwoRows;
            for (int cleanIndex = 0;  cleanIndex < 4; ++cleanIndex) {
                int affected = indices[cleanIndex];
                if (0 <= affected) {
                    ((QuanenorRow) rows.get(affected)).autoFasteners(-1);
                }
            }
            if (parentFlag && currentPallet.elvarexOnlyCheck.isSelected()) {
                fromSideOne = !fromSideOne;
                parentFlag = false;
            }
            else
                return;
        }
    }

    public final void setFasteners(int elvarexCount) {
        // Writes only on a change, avoiding an extra field event.
        if (elvarexCount != elvarexSpinner.getValue())
            elvarexSpinner.setValue(elvarexCount);
    }

    @Override
    public final int getElvarexCount() {
        return elvarexSpinner.getValue();
    }

    private void autoFasteners(int locationIndex) {
        // Two fasteners plus one for each full 1.75 beyond 3.5. Examples: 3.5 gives 2, 5.5 gives 3
        // and 7.25 gives 4; anything below 3.5 gives 2.
        double width = widthField.getValue() - 3.5;
        int fasteners = 2 + (int) Math.max(0, width / 1.75);
        elvarexSpinner.setValue(fasteners);
    }

    private static double minPositive(double minimumWidth, double maxDesiredWidth) {
        // A non-positive second value is ignored. Examples: (3.5, 2) gives 2; (3.5, -1) gives 3.5.
        if (0 < maxDesiredWidth)
            minimumWidth = Math.min(minimumWidth, maxDesiredWidth);
        return minimumWidth;
    }

    private static int sideIndexOf(ArrayList rows) {
        int index = 0;
        // Identity test: only the static sideTwoRows list maps to 1, so any other list, such as
        // those passed to readLayouts, is treated as side one.
        if (rows == sideTwoRows)
            index = 1;
        return index;
    }

    public static void refreshSideOne(boolean notifyFlag) {
        // With the same count as the model, the rows are updated in place. With a different count,
        // the list is rebuilt under the guard, so the new rows' field writes are ignored. Only
        // with notifyFlag does a linked side two follow and the pallet redraw.
        if (sideOneRows.size() == sideOneModel.pieceCount()) {
            applySideOne(false);
        }
        else {                              // setup initially or changed number of boards
            boolean wasUpdating = updatingSideOne;
            updatingSideOne = true;
            sideOneRows.clear();
            addRowsFor(0, sideOneSizes, sideOneModel, sideOneRows);
            renumberRows(sideOneRows);
            updatingSideOne = wasUpdating;
        }
        if (notifyFlag && null != sideOneModel.linked)
            refreshSideTwo(false);
        if (notifyFlag)
            notifyPallet();
    }

    /**
     * Splits side one boards that are wider than the default lumber width.
     */
    public static void ensureSideOneFits() {
        QuanenorRow[] displaySide = toRowArray(sideOneRows);
        double maxWidth = LumberProperties.sDefaultValue;
        boolean wideFlag = false;
        for (int rowIndex = 0;  rowIndex < displaySide.length; ++rowIndex) {
            QuanenorRow row = displaySide[rowIndex];
            if (maxWidth + 1e-10 < row.widthField.getValue()) {
                wideFlag = true;
                rowIndex = displaySide.length;     // done
            }
        }
        if (wideFlag) {
            ArrayList segments = new ArrayList<>();
            for (int rowIndex = 0;  rowIndex < displaySide.length; ++rowIndex) {
                // Segment.split is called for each row with the default lumber width as the limit.
                Segment.split(maxWidth, displaySide[rowIndex], segments);
            }
            // layoutRows replaces the rows and feeds the model.
            layoutRows(segments, sideOneRows, sideOneModel);
        }
    }

    public static void refreshSideTwo(boolean notifyFlag) {
        // Side-two counterpart of refreshSideOne.
        if (sideTwoRows.size() == sideTwoModel.pieceCount()) {
            applySideTwo(false);
        }
        else {                              // setup initially or changed number of boards
            boolean wasUpdating = updatingSideTwo;
            updatingSideTwo = true;
            sideTwoRows.clear();
            addRowsFor(1, sideTwoSizes, sideTwoModel, sideTwoRows);
            renumberRows(sideTwoRows);
            updatingSideTwo = wasUpdating;
        }
        if (notifyFlag && null != sideTwoModel.linked)
            refreshSideOne(false);
        if (notifyFlag)
            notifyPallet();
    }

    /**
     * Builds one row per model piece. computeFixedEdgesAlt runs first and needs currentPallet.
     * Each row selects the nearest table entry but then takes the model's exact width, its left
     * edge, a fastener count derived from that width, and a 1-based label.
     */
    private static void addRowsFor(int locationIndex, double[] sizes, QuanenorLayout source, ArrayList rows) {
        QuanenorRow newRow;
        int boardIndex, boardCount;
        double width;
        int selectedIndex;

        boardCount = source.pieceCount();
        computeFixedEdgesAlt();
        for (boardIndex = 0;  boardIndex < boardCount;  ++boardIndex) {
            selectedIndex = QuanenorLayout.indexOfNearest(sizes, source.getWidth(boardIndex));
            newRow = new QuanenorRow(locationIndex, selectedIndex);
            width = source.getWidth(boardIndex);
            newRow.widthField.setValue(width);
            newRow.setLocation(source.getLeftEdge(boardIndex));
            newRow.autoFasteners(-1);
            rows.add(newRow);
            newRow.updateLabels(rows.size());
        }
    }

    /**
     * Lays out side two for a notched stringer as three child layouts under sideTwoModel. The
     * first group covers the pallet start up to the notch, shortened by the larger lip; the second
     * covers the span between the notches; the third sits at the far end, paired with the first.
     * The width table is first extended so it holds a width no larger than 3.5, the room before
     * the notch, or the middle span (each of the last two only when positive). Example: room 3
     * with table {3.5, 5.5} gives the table {3, 3.5, 5.5}.
     */
    public static void layoutDefaultBoards() {
        double[] defaultSizes;

        double stringerLength =  StringerPanel.getNotchLocation();
        double notchSpan =  StringerPanel.getNotchLength();
        double trailingSpace = currentPallet.getHeightSource(false) - 2 * (stringerLength + notchSpan);

        double[] fixedPositions = fixedPositions();
        if (null != fixedPositions) {
            stringerLength -= Math.max(fixedPositions[0], fixedPositions[1]);
        }

        double maxDesiredWidth = stringerLength;
        defaultSizes = thicknessValues;
        int lastSizeIndex = sideTwoSizes.length - 1;
        double minimumWidth = minPositive(3.5, maxDesiredWidth);
        minimumWidth = minPositive(minimumWidth, trailingSpace);
        // An empty table gets the defaults, or {minimum, 3.5, 5.5} when the minimum is below 3.5.
        if (lastSizeIndex < 0) {
            if (minimumWidth < 3.5) {
                defaultSizes = new double[3];
                defaultSizes[0] = minimumWidth;
                defaultSizes[1] = 3.5;
                defaultSizes[2] = 5.5;
            }
            buildSizes(1, defaultSizes);
        }
        else if (lastSizeIndex == 0) {
            // A one-entry table gets the minimum added when the minimum is smaller than both 3.5
            // and the entry, or the standard widths added when the entry is neither of them.
            double onlyWidth = sideTwoSizes[0];
            if (!(3.5 <= minimumWidth) && !(onlyWidth <= minimumWidth)) {
                defaultSizes = new double[3];
                defaultSizes[0] = minimumWidth;
                defaultSizes[1] = onlyWidth;
                defaultSizes[2] = 3.5;
                Arrays.sort(defaultSizes);
            }
            else if (onlyWidth != 3.5 && onlyWidth != 5.5) {
                defaultSizes = new double[3];
                defaultSizes[0] = onlyWidth;
                defaultSizes[1] = 3.5;
                defaultSizes[2] = 5.5;
                Arrays.sort(defaultSizes);
            }
            buildSizes(1, defaultSizes);
        }
        else {
            defaultSizes = sideTwoSizes;
            if (minimumWidth < defaultSizes[0]) {
                defaultSizes = new double[3];  // new thickness is required
                defaultSizes[0] = minimumWidth;
                defaultSizes[1] = sideTwoSizes[0];
                defaultSizes[2] = sideTwoSizes[1];
                buildSizes(1, defaultSizes);
            }
        }

        int rowIndex;
        // Counts the table entries that fit in the room before the notch; firstBoardIndex is the
        // largest such entry. Example: {3, 3.5, 5.5} with room 4 gives index 1.
        for (rowIndex = 0;  rowIndex < defaultSizes.length && defaultSizes[rowIndex] <= maxDesiredWidth;  ++rowIndex) {
        }
        int firstBoardIndex = rowIndex - 1;
        double lastWidth = sideTwoSizes[0];

        QuanenorLayout upperFaces = new QuanenorLayout();
        // The first group starts after the left lip.
        upperFaces.origin = fixedPositions[0];
        upperFaces.fillBoards(20, sideTwoSizes[firstBoardIndex], lastWidth, stringerLength);
        upperFaces.thicknessField = boardWidthFieldTwo;
        boardWidthFieldThree.setValue(0.0);
        sideCount = 1;
        upperFaces.buttedEndsBox = sideTwoBoxB;
        upperFaces.startLabel = QuanenorLayout.palletEndLabel.getDisplayText();
        upperFaces.endLabel = QuanenorLayout.palletSideLabel.getDisplayText();
        upperFaces.startLabel = QuanenorLayout.palletEndLabel.getDisplayText();
        upperFaces.endLabel = QuanenorLayout.palletSideLabel.getDisplayText();

        QuanenorLayout orientingBoards = new QuanenorLayout();
        orientingBoards.origin =  StringerPanel.getNotchLocation() + StringerPanel.getNotchLength();
        // The middle group gets 40 minus twice the first group's count as its first argument.
        orientingBoards.fillBoards(40 - 2 * upperFaces.pieceCount(), lastWidth, lastWidth, trailingSpace);
        orientingBoards.thicknessField = boardWidthFieldTwo;

        QuanenorLayout lowerFaces = new QuanenorLayout();
        // Start of the far-end group: the pallet length minus the notch location.
        lowerFaces.origin = currentPallet.getHeightSource(false) - StringerPanel.getNotchLocation();
        upperFaces.pairWith(lowerFaces);
        lowerFaces.buttedEndsBox = sideTwoBoxB;
        lowerFaces.thicknessField = boardWidthFieldTwo;
        upperFaces.startLabel = QuanenorLayout.palletSideLabel.getDisplayText();
        upperFaces.endLabel = QuanenorLayout.palletEndLabel.getDisplayText();

        sideTwoModel.attachChildren(upperFaces, orientingBoards, lowerFaces);

        // repeat the layout when the last edge is still too close to the start
        double[] positions =  sideTwoModel.getEdgesCentered();
        // The repeat is triggered when the last centered edge is below 10.
        if (positions[positions.length-1] < 10) {
            sideTwoModel.attachChildren(upperFaces, orientingBoards, lowerFaces);
        }

        refreshSideTwo(true);
     }

    private static void fixZeroLocation(ArrayList rows) {
        if (0 < rows.size()) {
            QuanenorRow row0 = (QuanenorRow) rows.get(0);
            if (row0.locationField.getValue() == 0.0)
                row0.setLocation(0.0);
        }
    }

    public static void updateOffsets() {
        // Runs only with stringers present; each offset is the stringer overhang minus its wing.
        if (0 < StringerPanel.stringerModel.pieceCount()) {
            offsetLeft = StringerPanel.stringerModel.getLeftEdge(0) - wingLeftField.getValue();
            offsetRight = StringerPanel.stringerModel.trailingSpace() - wingRightField.getValue();
            notifyPallet();
        }
    }

    public static void resetWingsIfSelected() {
        // With checkB ticked the wings reach exactly to the overhangs, so both offsets are 0.
        if (currentPallet != null && currentPallet.checkB.isSelected()) {
            wingLeftField.setValue(StringerPanel.stringerModel.getLeftEdge(0));
            wingRightField.setValue(StringerPanel.stringerModel.trailingSpace());
            offsetLeft = 0.0;
            offsetRight = 0.0;
        }
    }

    /**
     * Resets the wings to the pallet ends and notifies the pallet.
     */
    public static void resetWingsToPallet() {
            // Same as resetWingsIfSelected without the check, plus a pallet redraw.
            wingLeftField.setValue(StringerPanel.stringerModel.getLeftEdge(0));
            wingRightField.setValue(StringerPanel.stringerModel.trailingSpace());
            offsetLeft = 0.0;
            offsetRight = 0.0;
            notifyPallet();
    }

    /**
     * Adds the standard widths to a side's table and rebuilds its size labels.
     */
    private static double[] buildSizes(int index, double[] thicknesses) {
        double[] newSizes;
        String[] inchStrings;
        String[] mmStrings;

        // A named side-one pallet gets 6.0 added; every other case gets 3.5 and 5.5. insertSorted
        // adds only to tables shorter than three.
        if (index == 0 && null != currentPallet && null != currentPallet.getPalletName()) {
            newSizes = insertSorted(6.0, thicknesses);
        }
        else {
            newSizes = insertSorted(5.5, insertSorted(3.5, thicknesses));
        }

        mmStrings = new String[newSizes.length];
        inchStrings = new String[newSizes.length];
        for (int sizeIndex = 0;  sizeIndex < newSizes.length;  ++sizeIndex) {
            String formatLength = "" + newSizes[sizeIndex];
            // Double.toString text longer than six characters is cut to five digits. Example:
            // 3.1234567 keeps 4 fraction digits, and 1234.567 rounds to 1235, giving "3.1235".
            // Carry example: 3.99999 rounds to 10000, which has more than 4 digits, giving "4.0".
            if (5+1 < formatLength.length()) { // limit the inch text to 5 digits
                int fitInteger = (int) newSizes[sizeIndex];
                double fractionStart = newSizes[sizeIndex] - fitInteger;
                String displayInteger = "" + fitInteger;
                int allowedCount =  5 - displayInteger.length();    // digits left for the fraction
                for (int countIndex = 0;  countIndex < allowedCount;  ++countIndex) {
                    fractionStart *= 10;
                }
                String fraction = "" + Math.round(fractionStart);
                if (allowedCount < fraction.length()) {  // rounding carried into the integer part
                    fitInteger = Integer.parseInt(displayInteger);
                    ++fitInteger;
                    formatLength = fitInteger + ".0";
                }
                else
                	formatLength = displayInteger + "." + fraction;
            }
            inchStrings[sizeIndex] = formatLength;
            // Metric label: 25.4 × value, rounded; e.g. 3.5 gives 89.
            mmStrings[sizeIndex] = "" + (int) Math.round(25.4 * newSizes[sizeIndex]);
        }
        switch(index)  {
            case 0:
                sideOneMetricLabels = mmStrings;
                sideOneInchLabels = inchStrings;
                sideOneSizes = newSizes;
             break;
             case 1:
                 sideTwoMetricLabels = mmStrings;
                 sideTwoInchLabels = inchStrings;
                 sideTwoSizes = newSizes;
              break;
             default:
              break;
        }
        return newSizes;
    }

    /**
     * Same label formatting as buildSizes, but without adding standard widths; the given array
     * itself becomes the side's table.
     */
    private static double[] storeSizes(boolean side, double[] thicknesses) {
         String[] mmStrings = new String[thicknesses.length];
         String[] inchStrings = new String[thicknesses.length];
        for (int sizeIndex = 0;  sizeIndex < thicknesses.length;  ++sizeIndex) {
            String formatLength = "" + thicknesses[sizeIndex];
            if (5+1 < formatLength.length()) { // limit the inch text to 5 digits
                int fitInteger = (int) thicknesses[sizeIndex];
                double fractionStart = thicknesses[sizeIndex] - fitInteger;
                String displayInteger = "" + fitInteger;
                int allowedCount =  5 - displayInteger.length();    // digits left for the fraction
                for (int countIndex = 0;  countIndex < allowedCount;  ++countIndex) {
                    fractionStart *= 10;
                }
                String fraction = "" + Math.round(fractionStart);
                if (allowedCount < fraction.length()) {  // rounding carried into the integer part
                    fitInteger = Integer.parseInt(displayInteger);
                    ++fitInteger;
                    formatLength = fitInteger + ".0";
                }
                else
                    formatLength = displayInteger + "." + fraction;
            }
            inchStrings[sizeIndex] = formatLength;
            mmStrings[sizeIndex] = "" + (int) Math.round(25.4 * thicknesses[sizeIndex]);
        }
        if (side) {
            sideOneMetricLabels = mmStrings;
            sideOneInchLabels = inchStrings;
            sideOneSizes = thicknesses;
        }
        else {
            sideTwoMetricLabels = mmStrings;
            sideTwoInchLabels = inchStrings;
            sideTwoSizes = thicknesses;
        }
        return thicknesses;
    }

    /**
     * Replaces the rows with one row per segment and hands them to the model.
     */
    private static void layoutRows(ArrayList segments, ArrayList rows, QuanenorLayout source) {
        rows.clear();
        int rowCount = segments.size();
        if (0 < rowCount) {
            double[] widths = new double[rowCount];
            double[] uniqDs = new double[rowCount];
            double[] lead = new double[rowCount];
            int[] fasteners = new int[rowCount];
            for (int dIndex = 0;  dIndex < rowCount; ++dIndex) {
                Segment segment = (Segment) segments.get(dIndex);
                double width = segment.getBoardWidth();
                widths[dIndex] = width;
                // ChoiceField.addValue is called with each width.
                ChoiceField.addValue(0, width);
                uniqDs[dIndex] = width;
                lead[dIndex] = segment.getLeft();
                fasteners[dIndex] = segment.getElvarexCount();
            }
            // Sort, then compact to distinct widths. Example: {5.5, 3.5, 3.5, 5.5} becomes {3.5,
            // 5.5}.
            Arrays.sort(uniqDs);
            int uniqueIndex = 1;
            for (int rowIndex = 1;  rowIndex < widths.length;  ++rowIndex) {
                if (uniqDs[rowIndex] != uniqDs[rowIndex-1]) {
                    uniqDs[uniqueIndex] = uniqDs[rowIndex];
                    ++uniqueIndex;
                }
            }
            double[] uniqueDs = new double[uniqueIndex];
            System.arraycopy(uniqDs, 0, uniqueDs, 0, uniqueIndex);
            Arrays.sort(uniqueDs);
            final int sideIndex = sideIndexOf(rows);
            // buildSizes adds the standard widths; each row then takes its nearest index in the
            // result.
            double[] initialSizes = buildSizes(sideIndex, uniqueDs);
            int[] mains = new int[rowCount];
            for (int rowIndex = 0;  rowIndex < rowCount;  ++rowIndex) {
                mains[rowIndex] = QuanenorLayout.indexOfNearest(initialSizes, widths[rowIndex]);
            }
            for (int rowIndex = 0;  rowIndex < rowCount; ++rowIndex) {
                // The segments' fastener counts are kept.
                QuanenorRow row = new QuanenorRow(sideIndex, mains[rowIndex], fasteners[rowIndex]);
                row.setLocation(lead[rowIndex]);
                lead[rowIndex] += 0.5 * widths[rowIndex];
                row.boardIndex = rowIndex;
                rows.add(row);
            }
            // The model receives the new rows at origin 0.0.
            source.setFromPartsAt(0.0, toRowArray(rows));
        }
    }

    /**
     * Reads rows written by writeRows, dropping boards narrower than 0.5.
     */
    private static void readRows(ArrayList rows, ByteReader reader) throws IOException {
        int rowCount = reader.readInt();
        rows.clear();
        int narrowCount = 0;
        // A zero or negative count leaves the list empty.
        if (rowCount > 0) {
            double[] widths = new double[rowCount];
            double[] uniqDs = new double[rowCount];
            double[] lead = new double[rowCount];
            int[] fasteners = new int[rowCount];
            for (int rowIndex = 0;  rowIndex < rowCount;  ++rowIndex) {
                double width = reader.readDouble();
                if (width < 0.5) {
                    narrowCount++;
                }
                widths[rowIndex] = width;
                ChoiceField.addValue(0, width);
                uniqDs[rowIndex] = width;
                lead[rowIndex] = reader.readDouble();
                fasteners[rowIndex] = reader.readInt();
            }
            int uniqueIndex = 1;
            // Narrow rows are dropped from all parallel arrays in one pass, so widths, locations
            // and counts stay aligned.
            if (narrowCount > 0) {
                rowCount -= narrowCount;
                double[] keptWidths = new double[rowCount];
                double[] keptLead = new double[rowCount];
                uniqDs = new double[rowCount];
                int[] keptFasteners = new int[rowCount];
                int keptIndex = 0;
                for (int rowIndex = 0;  rowIndex < widths.length;  ++rowIndex) {
                    if (0.5 <= widths[rowIndex]) {
                        keptWidths[keptIndex] = widths[rowIndex];
                        keptFasteners[keptIndex] = fasteners[rowIndex];
                        keptLead[keptIndex] = lead[rowIndex];
                        uniqDs[keptIndex++] = widths[rowIndex];
                    }
                }
                uniqueIndex = 1;
                widths = keptWidths;
                lead = keptLead;
                fasteners = keptFasteners;
            }
            Arrays.sort(uniqDs);
            // Distinct widths by sorting and then compacting; the rest follows layoutRows.
            for (int rowIndex = 1;  rowIndex < widths.length;  ++rowIndex) {
                if (uniqDs[rowIndex] != uniqDs[rowIndex-1]) {
                    uniqDs[uniqueIndex] = uniqDs[rowIndex];
                    ++uniqueIndex;
                }
            }
            double[] uniqueDs = new double[uniqueIndex];
            System.arraycopy(uniqDs, 0, uniqueDs, 0, uniqueIndex);
            Arrays.sort(uniqueDs);
            final int sideIndex = sideIndexOf(rows);
            double[] initialSizes = buildSizes(sideIndex, uniqueDs);
            int[] mains = new int[rowCount];
            for (int rowIndex = 0;  rowIndex < rowCount;  ++rowIndex) {
                mains[rowIndex] = QuanenorLayout.indexOfNearest(initialSizes, widths[rowIndex]);
            }
            for (int rowIndex = 0;  rowIndex < rowCount;  ++rowIndex) {
                QuanenorRow row = new QuanenorRow(sideIndex, mains[rowIndex], fasteners[rowIndex]);
                row.setLocation(lead[rowIndex]);
                lead[rowIndex] += 0.5 * widths[rowIndex];
                row.boardIndex = rowIndex;
                rows.add(row);
            }
        }
    }

    public static QuanenorLayout[] readLayouts(double length, ArrayList sideOne, ArrayList sideTwo, ByteReader reader) {
        // The first block read fills sideTwo and the second fills sideOne. layouts[0], built with
        // 2, takes sideOne's rows; layouts[1], built with 1, takes sideTwo's. A read error is only
        // printed.
        QuanenorLayout[] layouts = {new QuanenorLayout(2), new QuanenorLayout(1)};
        try {
            readRows(sideTwo, reader);
            readRows(sideOne, reader);
            layouts[0].setFromPartsAt(0.0, toRowArray(sideOne));
            layouts[1].setFromPartsAt(0.0, toRowArray(sideTwo));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return layouts;
    }

    public static void readFrom(ByteReader reader) {
        try {
            // Reads side one and then side two, the order writeTo writes them after its marker,
            // and hands both to their models at the full pallet length. Without a notched
            // stringer, side two's notch data is cleared.
            readRows(sideOneRows, reader);
            readRows(sideTwoRows, reader);
            double fullLength = currentPallet.getHeightSource(false);
            sideOneModel.setFromPartsAt(fullLength, toRowArray(sideOneRows));
            sideTwoModel.setFromPartsAt(fullLength, toRowArray(sideTwoRows));
            if (StringerPanel.isNotched()) {
                return;
            }
            sideTwoModel.notchData = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static QuanenorRow[] getSideOneRows() {
        return toRowArray(sideOneRows);
    }

    public static QuanenorRow[] getSideTwoRows() {
        return toRowArray(sideTwoRows);
    }

    private static QuanenorRow[] toRowArray(ArrayList rowList) {
        QuanenorRow[] result;
        result = new QuanenorRow[rowList.size()];
        rowList.toArray(result);
        return result;
    }

    private static void assignRows(QuanenorRow[] displaySide, ArrayList rowList) {
        // Replaces the list's contents and numbers the rows from 1.
        rowList.clear();
        for (int oneIndex = 0;  oneIndex < displaySide.length; ++oneIndex) {
            displaySide[oneIndex].updateLabels(oneIndex + 1);
            rowList.add(displaySide[oneIndex]);
        }
    }

    private void updateLabels(int ui) {
        // boardIndex is zero-based. The prefix always has at least five characters, so the leading
        // "0" is always stripped: 7 gives "7:  " and 12 gives "12:  ".
        boardIndex = ui - 1;
        String prefix = "0" + ui + ":  ";
        if (3 < prefix.length())
            prefix = prefix.substring(1);
        prefixLabel.setText(PalletLabels.quanenorLabel.getDisplayText()+ " " + prefix);
        widthField.setLabel(PalletLabels.widthLabel.getDisplayText()
            + " " +  prefix);
        locationField.setLabel(PalletLabels.locationHeader.getDisplayText()
            + prefix);
    }

    private static void renumberRows(ArrayList rowList) {
        QuanenorRow[] rows;
        rows = toRowArray(rowList);
        // Renumbers so that each boardIndex matches its list position again.
        for (int ui = 0;  ui < rows.length;  ++ui) {
            QuanenorRow datum = rows[ui];
            datum.updateLabels(ui+1);
        }
    }

    private void initRow(int sideIndex, int sizeIndex, int elvarexCount) {
        // widthField is created only for side index 0 or 1. Side one allows 0.1 to 200 and side
        // two up to the default lumber width. The label arrays are read here, so the side's table
        // must already hold the entry sizeIndex refers to.
        this.sideIndex = sideIndex;
        locationField.addListener((FieldListener)this);

        if (sideIndex == 0)
        widthField = new LengthUnit(0.1, 200.0, false, PalletLabels.quanenorWidthLabel.getDisplayText(), sideOneMetricLabels, sideOneInchLabels);
        else if (sideIndex == 1)
            widthField = new LengthUnit(0.1, LumberProperties.sDefaultValue, false, PalletLabels.quanenorWidthLabel.getDisplayText(), sideTwoMetricLabels, sideTwoInchLabels);
        widthField.setSelectedIndex(sizeIndex);
        widthField.addListener(this);
        elvarexSpinner.setValue(elvarexCount);
        ValueField.noop();
        elvarexSpinner.addListener(this);

        locationField.addListener((FieldListener)this);
        // Rows are capped at a scaled 860 × 30.
        setMaximumSize(ScaledSize.createSize(860, 30));
        setBackground(Color.WHITE);
        add(prefixLabel);
        add(widthField);
        add(new JLabel("   "));
        add(locationField);
        add(new JLabel("   "));
        add(elvarexSpinner);
    }

    private static double sumWidths(boolean innerFlag, ArrayList scanRows) {
        double amount = 0;
        // Sums the widths of the rows chosen by pickIndices: the inner rows or the end rows.
        int[] side = pickIndices(innerFlag, scanRows.size());
        for (int sumIndex = 0;  sumIndex < side.length; ++sumIndex) {
            QuanenorRow row =  (QuanenorRow) scanRows.get(side[sumIndex]);
            amount += row.widthField.getValue();
        }
        return amount;
    }

    /**
     * @return predicted weight; centers[0] receives the weighted centers
     */
    public static double computeSideOneLoad(PalletPanel source, LumberProperties[] woods, double[] centers) {
        currentPallet = source;
        double combinedWeight = 0;
        double mass;

        boolean upperFlag = true;
        // Edges are centered on the pallet middle (trim is true), so the moments added to
        // centers[0] are taken about the middle.
        double[] positions = getSideOneEdges(upperFlag);
        // The getHeightSourceB length times the side-one thickness; times a board width, this
        // gives that board's volume.
        double length = currentPallet.getHeightSourceB(false) * boardWidthField.getValue();
        double centerWeight;
        LumberProperties wood = woods[1];
        for (int spanIndex = 0; spanIndex < positions.length;  spanIndex += 2) {
            mass = (positions[spanIndex + 1] - positions[spanIndex]) * length;
            mass = mass / 144.0;        // square inches to board feet
            mass = wood.scaleByMoisture(mass);
            combinedWeight += mass;

            centerWeight = mass * 0.5 * (positions[spanIndex] + positions[spanIndex + 1]);
            centers[0] += centerWeight;

            // The first and last boards use woods[1] and the inner boards woods[0]. Example with
            // four boards: woods[1], woods[0], woods[0], woods[1].
            if (spanIndex + 4 < positions.length)
                wood = woods[0];
            else
                wood = woods[1];
        }
        return combinedWeight;
    }

    public static double computeSideTwoLoad(LumberProperties[] wood, double[] loads) {
        double combinedWeight = 0;
        double mass;

        // Weight of side two's boards. loads[0] collects mass × center along the pallet, and
        // loads[1] collects mass × the board's center across the pallet. The wood choice
        // alternates as in computeSideOneLoad.
        double[] positions = getSideTwoEdges(true);
        double[] spacings = StringerPanel.getStringerEdges();
        // Board length across the pallet: the outer stringer edges extended by the wings,
        // multiplied by boardWidthField's thickness.
        double left = spacings[0] - wingLeftField.getValue();
        double right = spacings[spacings.length - 1] + wingRightField.getValue();
        double length =  (right - left) * boardWidthField.getValue();
        double boardCenter = 0.5 * (left + right);
        double centerWeight;
        LumberProperties material = wood[1];
        for (int spanIndex = 0; spanIndex < positions.length;  spanIndex += 2) {
            mass = (positions[spanIndex + 1] - positions[spanIndex]) * length;
            mass = mass / 144.0;        // square inches to board feet
            mass = material.scaleByMoisture(mass);
            combinedWeight += mass;

            centerWeight = mass * 0.5 * (positions[spanIndex] + positions[spanIndex + 1]);
            loads[0] += centerWeight;

            centerWeight = mass * boardCenter;
            loads[1] += centerWeight;

            if (spanIndex + 4 < positions.length)
                material = wood[0];
            else
                material = wood[1];
        }
        return combinedWeight;
    }

  public static double totalWidth() {
        double sum;
        // Side-one volume: inner boards plus end boards.
        sum = sideOneCost(true) + sideOneCost(false);
        return sum;
    }

    /**
     * @param areaFlag true for the inner boards, false for the two end boards
     */
   public static double sideOneCost(boolean areaFlag) {
        // Sum of widths × pallet length × thickness. Example: three inner boards of 3.5, length 48
        // and thickness 0.625 give 10.5 × 48 × 0.625 = 315.
        double sum = sumWidths(areaFlag, sideOneRows);
        if (0.0 < sum) {
            sum *= currentPallet.getHeightSourceB(false);
            sum *= boardWidthField.getValue();
        }
        return sum;
    }

   /**
    * @return indices of the inner boards when oneFlag is set, else of the end boards
    */
   public static int[] pickIndices(boolean oneFlag, int length) {
       int[] badBoards;
       // Examples: length 5 gives inner {1, 2, 3} and ends {0, 4}; length 2 gives inner {} and
       // ends {0, 1}; length 1 gives ends {0}; length 0 gives both empty.
       if (oneFlag) {   // the inner ones
           final int boardCount = Math.max(0, length - 2);
           badBoards = new int[boardCount];
           for (int boardIndex = 0, scanIndex = 1;  boardIndex < badBoards.length;  ++boardIndex) {
               badBoards[boardIndex] = scanIndex;
               ++scanIndex;
           }
       }
       else {
		   if (length < 2)
               badBoards = new int[length];
           else {
               badBoards = new int[2];
               badBoards[1] = length - 1;
           }
       }
      return badBoards;
   }

    public static double sideTwoCost(boolean ex) {
        // Side-two volume: widths × available length × the combined thickness of fields two and
        // three; 0 without rows.
        double areaMask = sumWidths(ex,  sideTwoRows);
        if (0 < areaMask) {
            areaMask *= availableLengthForSideTwo();
            areaMask *= boardWidthFieldTwo.getValue() + boardWidthFieldThree.getValue();
         }
        return areaMask;
    }

    public static double totalCost() {
        return sideTwoCost(true) + sideTwoCost(false);
    }

    public static void onSideTwoSizeChanged() {
    }

    public static double[] getSideOneEdges(boolean trim) {
        return edgesOf(trim, sideOneRows);
    }

    public static double[] getSideTwoEdges(boolean trim) {
        double[] positions = null;
        // In repair mode side two is emptied as a side effect and an empty array is returned; with
        // no pallet the result is null.
        if (currentPallet != null) {
            if (currentPallet.isRepairMode()) {
                sideTwoModel.linked = null;
                sideTwoModel.clearPieces();
                sideTwoRows.clear();
                positions = new double[0];
            }
            else {
                positions = edgesOf(trim, sideTwoRows);
            }
        }
        return positions;
    }

    private static double[] edgesOf(boolean trim, ArrayList rows) {
        QuanenorRow datum;
        // One [left, right] pair per row, shifted by half the pallet length when trim is set.
        // Example: length 48 and a board at 0 with width 3.5 give [-24, -20.5].
        double[] positions = new double[2 * rows.size()];
        double center = 0;
        if (trim)
            center = 0.5 * currentPallet.getHeightSource(false);
        int index = 0;
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            datum = (QuanenorRow) it.next();
            positions[index] = datum.locationField.getValue() - center;
            positions[index + 1] = positions[index] + datum.widthField.getValue();
            index += 2;
        }
        return positions;
    }

    public static int totalFasteners() {
        final int standCount = StringerPanel.stringers.size();
        // Each row's count on both sides, times the number of stringers.
        int fasteners = standCount * countFasteners(sideOneRows);
        fasteners += standCount * countFasteners(sideTwoRows);
        return fasteners;
    }

    private static int countFasteners(ArrayList rows) {
        QuanenorRow datum;
        int fasteners = 0;
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            datum = (QuanenorRow) it.next();
            fasteners += datum.elvarexSpinner.getValue();
        }
        return fasteners;
    }

    public static int[] elvarexCounts(ArrayList dx) {
        int[] counts = new int[dx.size()];
        QuanenorRow datum;
        for (int ixElvarex = 0;  ixElvarex < counts.length;  ++ixElvarex) {
            datum = (QuanenorRow) dx.get(ixElvarex);
            counts[ixElvarex] = datum.elvarexSpinner.getValue();
        }
        return counts;
     }

    public static void syncWidthFields(Object source) {
        // With elvarexOnlyCheck ticked the two thickness fields are kept equal, copying from
        // whichever one changed.
        if (null != currentPallet
                && currentPallet.elvarexOnlyCheck.isSelected()) {
            if (boardWidthField.getValue() != boardWidthFieldTwo.getValue()) {
                if (source == boardWidthField)
                    boardWidthFieldTwo.setValue(boardWidthField.getValue());
                else
                    boardWidthField.setValue(boardWidthFieldTwo.getValue());
            }
        }
    }

    private void syncPair(boolean backToFront, ArrayList parentSide, ArrayList squareSide) {
        // When backToFront is set, copies this row's count to its mirror row on the same side.
        // With elvarexOnlyCheck ticked, it also copies the count to the same index and to the
        // mirror index on the other side. Example: 7 rows and boardIndex 1 give mirror 5. The
        // other side needs at least as many rows.
        final int elvarexCount = elvarexSpinner.getValue();
        int end = -1;
        if (backToFront) {
            end = parentSide.size() - 1 - boardIndex;
            ((QuanenorRow) parentSide.get(end)).setFasteners(elvarexCount);
        }
        if (currentPallet.elvarexOnlyCheck.isSelected()) {
            ((QuanenorRow) squareSide.get(boardIndex)).setFasteners(elvarexCount);
            if (end >= 0)
                ((QuanenorRow) squareSide.get(end)).setFasteners(elvarexCount);
        }
    }

    private static void saveRowState(ArrayList rows) {
        QuanenorRow datum;
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            datum = (QuanenorRow) it.next();
            datum.savedLocation = datum.locationField.getValue();
            datum.savedWidth = datum.widthField.getValue();
            datum.savedFasteners = datum.elvarexSpinner.getValue();
        }
    }

    public static void snapshotRows() {
        // Saves the list sizes and every row's fields for hasRowChanges.
        sideOneSnapshotSize = sideOneRows.size();
        saveRowState(sideOneRows);
        sideTwoSnapshotSize = sideTwoRows.size();
        saveRowState(sideTwoRows);
    }

    public static boolean hasRowChanges() {
        boolean changed = false;
        // Any change in row count counts as a change; otherwise each row's values are compared
        // exactly with the snapshot.
        if (sideOneSnapshotSize != sideOneRows.size()
                || sideTwoSnapshotSize != sideTwoRows.size()) {
            changed = true;
        }
        else {
            changed = rowsChanged(sideOneRows);
            if (!changed) {
            changed = rowsChanged(sideTwoRows);
            }
        }
        return changed;
    }

    private static boolean rowsChanged(ArrayList rows) {
        boolean changed = false;
        Iterator it = rows.iterator();
        QuanenorRow row;
        while (!changed && it.hasNext()) {
            row = (QuanenorRow) it.next();
            changed |= row.savedLocation != row.locationField.getValue();
            changed |= row.savedWidth != row.widthField.getValue();
            changed |= row.savedFasteners != row.elvarexSpinner.getValue();
        }
        return changed;
    }

     public static void clearWingsTo(double defaultAbsoluteLength) {
        wingLeftField.setIfBelowLimit(0.0);
        wingRightField.setIfBelowLimit(0.0);
    }

    public static boolean clearSelections() {
        // Returns whether a primary or secondary selection existed. clearPiece unhighlights each
        // piece and its partner and returns null, which is stored back.
        boolean hadSelection = primarySelection != null || secondarySelection != null;
        if (hadSelection) {
            primarySelection = clearPiece(primarySelection);
            primaryAlternate = clearPiece(primaryAlternate);
            secondarySelection = clearPiece(secondarySelection);
            secondaryAlternate = clearPiece(secondaryAlternate);
        }
        return hadSelection;
    }

    private static BoardPiece clearPiece(BoardPiece piece) {
        if (piece != null) {
            piece.highlighted = false;
            if (piece.partner != null) {
                piece.partner.highlighted = false;
            }
        }
        return null;
    }

    public static boolean selectPrimary(BoardPiece piece) {
        // Returns whether the selection changed. The old primary and alternate are cleared, then
        // the new piece and its partner are highlighted, and the alternate comes from
        // highlightCounterpart.
        boolean changed = piece != primarySelection;
        if (changed) {
            primarySelection = clearPiece(primarySelection);
            primaryAlternate = clearPiece(primaryAlternate);
            if (piece != null) {
                primarySelection = piece;
                primaryAlternate = highlightCounterpart(piece, false);
                piece.highlighted = true;
                if (piece.partner != null) {
                    highlightCounterpart(piece.partner, true);
                    piece.partner.highlighted = true;
                }
            }
        }
        return changed;
    }

    public static boolean selectSecondary(BoardPiece piece) {
        // Like selectPrimary, but a piece without positions is not selected.
        boolean changed = piece != secondarySelection;
        if (changed) {
            secondarySelection = clearPiece(secondarySelection);
            secondaryAlternate = clearPiece(secondaryAlternate);
            if (piece != null && piece.positions != null) {
                secondarySelection = piece;
                secondaryAlternate = highlightCounterpart(piece, false);
                piece.highlighted = true;
                if (piece.partner != null) {
                    highlightCounterpart(piece.partner, true);
                    piece.partner.highlighted = true;
                }
            }
        }
        return changed;
    }

    /**
     * Highlights the counterpart of a piece when the layout of its kind is in use.
     */
    private static BoardPiece highlightCounterpart(BoardPiece piece, boolean flipped) {
        // The piece type and flipped pick the layout the counterpart is checked against; types 7
        // and 10 pick the two side models the opposite way round. A counterpart is highlighted and
        // returned only when that layout has pieces; for an unlisted type it is unhighlighted and
        // null is returned.
        BoardPiece counterpart = piece.neighbor;
        if (counterpart != null) {
            QuanenorLayout layout = null;
            switch (piece.type) {
                case 0:
                    if (flipped) {
                        layout = PalletLayout.leftRange;
                        break;
                    }
                    layout = PalletLayout.upperRange;
                    break;
                case 3:
                    layout = PalletLayout.rightDeckRange;
                    break;
                case 4:
                    layout = PalletLayout.bottomRange;
                    break;
                case 6:
                    if (flipped) {
                        layout = PalletLayout.upperRange;
                        break;
                    }
                    layout = PalletLayout.leftRange;
                    break;
                case 7:
                    if (!flipped) {
                        layout = sideOneModel;
                        break;
                    }
                    layout = sideTwoModel;
                    break;
                case 10:
                    if (flipped) {
                        layout = sideOneModel;
                        break;
                    }
                    layout = sideTwoModel;
                    break;
                default:
                    break;
            }
            if (layout != null && !layout.isEmpty()) {
                counterpart.highlighted = true;
            }
            else {
                counterpart.highlighted = false;
                counterpart = null;
            }
        }
        return counterpart;
    }

    public static boolean hasSelection() {
        if (primarySelection == null && secondarySelection == null) {
            return false;
        }
        return true;
    }

    public static void addLabels(ArrayList list) {
        // Alternating key and translated-text pairs.
        list.add("clippedLabel");
        list.add(clippedCornersLabel.getDisplayText());
        list.add("chamferLabel");
        list.add(chamferedLabel.getDisplayText());
        list.add("wingLong");
        list.add(wingLengthLabel.getDisplayText());
        list.add("deckAt");
        list.add(deckLocationLabel.getDisplayText());
        list.add("nailLabel");
        list.add(elvarexCountLabel.getDisplayText());
        list.add("wrongLip");
        list.add(lipChangeRejectedText.getDisplayText());
        list.add("allLip");
        list.add(pastStringerEndText.getDisplayText());
        list.add("tooNarrow");
        list.add(tooNarrowText.getDisplayText());
        list.add("tooLarge");
        list.add(tooLargeText.getDisplayText());
        list.add("wideBlock");
        list.add(blockedByText.getDisplayText());
        list.add("noGaps");
        list.add(forktineSpacingText.getDisplayText());
    }

    @Override
    public final int compareTo(Object source) {
        QuanenorRow sx = (QuanenorRow) source;
        int answer = 0;
        // Width decides with -1, 0 or 1; equal widths fall back to the fastener difference.
        // Examples: 3.5 against 5.5 gives -1; equal widths with 4 and 3 fasteners give 1.
        double value = widthField.getValue() - sx.widthField.getValue();
        if (value < 0)
            --answer;
        else if (0 < value)
            ++answer;
        else {
            answer = elvarexSpinner.getValue() - sx.elvarexSpinner.getValue();
        }
        return answer;
    }

    /**
     * Inserts value into a sorted table of fewer than 3 entries unless present.
     */
    private static double[] insertSorted(double value, double[] oldValues) {
        int findIndex1, insertIndex;
        double[] newValues;
        newValues = oldValues;
        // Tables of three or more entries come back unchanged, as does a table that already holds
        // the value.
        if (oldValues.length < 2 + 1) {
            findIndex1 = Arrays.binarySearch(oldValues, value);
            if (findIndex1 < 0) {
                insertIndex = -findIndex1 - 1;  // insertion point reported by binarySearch
                newValues = new double[oldValues.length + 1];
                // Examples: {3.5} with 5.5 gives {3.5, 5.5}; {5.5} with 3.5 gives {3.5, 5.5};
                // {3.5, 6} with 5.5 gives {3.5, 5.5, 6}; {3.5, 5.5} with 6 gives {3.5, 5.5, 6}.
                if (insertIndex == 1) {
                    newValues[0] = oldValues[0];
                    if (1 < oldValues.length)
                        newValues[2] = oldValues[1];
                }
                else {
                    System.arraycopy(oldValues, 0, newValues, insertIndex == 0 ? 1 : 0, oldValues.length);
                }
                newValues[insertIndex] = value;
            }
        }
        return newValues;
    }

}

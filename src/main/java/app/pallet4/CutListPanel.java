/*
 * Builds a printable lumber cut-list report for the pallet held by a UnitLoadPanel. The
 * constructor copies summary name parts from the pallet's groups into partNames and picks a 3-D
 * renderer by isSingleUseSelected. buildLayout then fills a report frame with the spec panel, info
 * labels, the renderer, an identification field, a header with pallet count and units, a parts
 * table and fastener counts. The add...Parts methods push one TableRow per board, each tagged with
 * a part code. The two table builders sort these rows, merge equal neighbours and store the
 * resulting PerformanceTable in partsPanel, which createImage and saveFile draw or export.
 * setPalletCount rebuilds the whole layout.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.constants.ModelPanel;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.geometry.QuanenorPanel;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.GradeSelectionPanel;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.print.BasePanel;
import app.export.AllowanceDialog;
import app.units.UnitField;
import ui.Theme;
import ui.TablePanel;

/** Panel that shows the lumber cut list for a pallet. */
public final class CutListPanel extends BasePanel {   
    /**
     * The values are part codes in order of significance, and several match the codes the
     * add...Parts methods pass to TableRow, for example 1 for top deck rows, 8 for block rows and
     * 64 for edge block rows.
     */
    static final int[] PART_BITS = {         // for ordering cut list entries, with most significant first
        1, 64, 128, 4, 16, 32, 8
    };
    private static SimpleItem LUMBER_CUT_LIST_TITLE = SimpleItem.add(
        "Lumber Cut List", "Title for cut list report.");
    public static SimpleItem CUT_LIST_LABEL = SimpleItem.add(
        "Cut List", "Button label for getting cut list report.");
    private static SimpleItem TOP_DECK_LABEL = SimpleItem.add(
        "Top Deck", "Short label for top deckbords.");
    private static SimpleItem TOP_DECK_STRINGERS_LABEL = SimpleItem.add(
        "Top Deck & Stringers", "Short label for limited display space.");
    private static SimpleItem BOTTOM_DECK_LABEL = SimpleItem.add(
        "Bottom Deck", "Short label for bottom deckbords.");
    private static SimpleItem BOTTOM_DECK_STRINGERS_LABEL = SimpleItem.add(
        "Bottom Deck & Stringers", "Short label for limited display space.");
    private static SimpleItem ALL_WOOD_LABEL = SimpleItem.add(
        "All", "Short label when all pallet wood is of the same type.");
    /**
     * The entries line up so that an index reads as a sum of 1 for top deck, 2 for stringers and 4
     * for bottom deck. For example 3 = 1 + 2 gives Top Deck & Stringers, 6 = 4 + 2 gives Bottom
     * Deck & Stringers, and 7 gives All.
     */
    static SimpleItem[] shortLabels = {         // Index 0 is unused.
        null, TOP_DECK_LABEL, PalletLabels.stringersHeader, TOP_DECK_STRINGERS_LABEL,
        BOTTOM_DECK_LABEL, PalletLabels.deckboardsLabel, BOTTOM_DECK_STRINGERS_LABEL, ALL_WOOD_LABEL
    };
    private static SimpleItem DECKS_AND_TOP_STRINGERS_LABEL = SimpleItem.add(
        "Deckboards & Top Stringer", "Description of possible grouping of block pallet sections.");
    static final int[] SIZE_STEPS = {
        1, 4, 5, 8, 16, 17, 20, 21, 32, 33, 36, 37, 48, 49, 52, 53, 64, 65, 80, 81, 128, 129, 144, 145
    };    
    private static SimpleItem LOWER2_LABEL = SimpleItem.add(
        "Bottom Deck & Bottom Stringer", "Short descriptions of bottom 2 layers of a block pallet.");
    private static SimpleItem TOP_BASE_STRINGER_LABEL = SimpleItem.add(
        "Top Deck & Bottom Stringer", "Short description of two layers in a block pallet.");
    private static SimpleItem TOP_DECK_STRINGER_BOARDS_LABEL = SimpleItem.add(
        "Top Deck & Stringer Boards", "Short description of three layers in a block pallet.");
    private static SimpleItem BASE_DECK_STRINGER_BOARDS_LABEL = SimpleItem.add(
        "Bottom Deck & Stringer Boards", "Short description of three layers in a block pallet.");
    private static SimpleItem NOT_BLOCKS_LABEL = SimpleItem.add(
        "All except Block", "Short description of all block pallet wood except blocks.");

    private static SimpleItem PERIMETER_LABEL = SimpleItem.add(
        "Perimeter", "Short description of perimeter boards in perimeter outline pallet.");
    private static SimpleItem UNIDIRECTIONAL_LABEL = SimpleItem.add(
        "Unidirectional", "Short description of unidirectional boards in unidirectional pallet.");
    private static SimpleItem AT_BLOCKS_PERIMETER_LABEL = SimpleItem.add(
        "Top Stringer & Perimeter", "Short desctiption of boards in perimeter outline pallet that are adjacent to the blocks.");
    private static SimpleItem AT_BLOCKS_UNIDIRECTIONAL_LABEL = SimpleItem.add(
        "Top Stringer & Unidirectional", "Short description of an associated group of two board types in a uni-directional pallet.");   
    private static SimpleItem DECKS_BOTTOM_STRINGER_LABEL = SimpleItem.add(
        "Deckboards & Bottom Stringer", "Short description of deckboards and bottom stringer boards.");
    /**
     * The 24 entries repeat labels: deckboardsLabel appears three times and NOT_BLOCKS_LABEL three
     * times. A slot is therefore identified by its position, not by its label. The last eight
     * entries form two parallel groups of four, one for perimeter and one for unidirectional.
     */
    public static final SimpleItem[] PALLET_TYPE_LABELS = {
        TOP_DECK_LABEL, BOTTOM_DECK_LABEL, PalletLabels.deckboardsLabel, PalletLabels.blocksLabel,
            PalletLabels.topStringerLabel, TOP_DECK_STRINGERS_LABEL, PalletLabels.stringerBoardLabel,
            DECKS_AND_TOP_STRINGERS_LABEL, PalletLabels.palletBlocksLabel,
            LOWER2_LABEL, TOP_BASE_STRINGER_LABEL, DECKS_BOTTOM_STRINGER_LABEL, PalletLabels.stringerBoardsLabel,
            TOP_DECK_STRINGER_BOARDS_LABEL, BASE_DECK_STRINGER_BOARDS_LABEL, NOT_BLOCKS_LABEL,
            PERIMETER_LABEL, PalletLabels.deckboardsLabel, AT_BLOCKS_PERIMETER_LABEL, NOT_BLOCKS_LABEL,
            UNIDIRECTIONAL_LABEL, PalletLabels.deckboardsLabel, AT_BLOCKS_UNIDIRECTIONAL_LABEL, NOT_BLOCKS_LABEL
    };

    private static SimpleItem COMPONENT_HEADER = SimpleItem.add(
        "Component", "Header for table column that describes pallet part components.");
    private static SimpleItem THICK_HEADER = SimpleItem.add(
        "Thick", "Short header for column that gives thickness values for pallet boards.");
    private static SimpleItem SPECIES_HEADER = SimpleItem.add(
        "Species", "Short header for column that lists wood species for wood in a pallet.");
    private static SimpleItem GRADE_HEADER = SimpleItem.add(
        "Grade", "Short header for column that lists grade of wood in a pallet.");
    private static SimpleItem MC_HEADER = SimpleItem.add(
        "MC", "Short header for column that lists moisture content of wood in a pallet.");
    private static SimpleItem COUNT_HEADER = SimpleItem.add(
        "Count", "Short header for column that lists quantity of identical wood parts in a pallet.");
    private static SimpleItem BOARD_FEET_HEADER = SimpleItem.add(
        "Total bd ft volume", "Short header for column that lists volume of identical wood parts in a pallet.");
    private static SimpleItem CUBIC_METERS_HEADER = SimpleItem.add(
        "Total cubic-meters", "Short header for column that lists volume of identical wood parts in a pallet.");

    /**
     * The two column sets have nine headers each and differ only in the last one, the total volume
     * in board feet or in cubic meters.
     */
    static final SimpleItem[] BOARD_FEET_COLUMNS = {
        COMPONENT_HEADER, PalletLabels.widthLabel, THICK_HEADER, PalletLabels.lengthLabel, SPECIES_HEADER,
        GRADE_HEADER, MC_HEADER, COUNT_HEADER, BOARD_FEET_HEADER
    };
    static final SimpleItem[] CUBIC_METERS_COLUMNS = {
        COMPONENT_HEADER, PalletLabels.widthLabel, THICK_HEADER, PalletLabels.lengthLabel, SPECIES_HEADER,
        GRADE_HEADER, MC_HEADER, COUNT_HEADER, CUBIC_METERS_HEADER
    };
    /** Strings that warn that the user's name for a spread sheet file will be changed. */
    private static final NameEntry[] WARNING_MESSAGES = {
        new NameEntry(0, 1, "is not the standard ending for a spread sheet file"),
        new NameEntry(6, Theme.appName + " will change this to .xls")
    };
    static {
        // Runs once when the class loads, joining the two warning fragments into one phrase with a
        // single description.
        Phrase.createFromParts(
            WARNING_MESSAGES, "Warning that user's name for a cutlist spread sheet file will be changed.");
    }

    private static SimpleItem IDENTIFICATION_LABEL = SimpleItem.add(
        "Identification", "Label for an area where users can enter identification informaion.");
    private static SimpleItem SINGLE_LIST_LABEL = SimpleItem.add(
        "Cut List for 1 Pallet", "Header when cut list is for a single pallet.");
    /**
     * buildLayout fills the insert with the pallet count as digits, so a count of 5 is passed to
     * formatOne as "5".
     */
    private static Phrase MULTI_LIST_LABEL = Phrase.createJoined("Cut List for", "Pallets",
        "Header when cut list is for multiple pallets.\nInsert is digit form of the number of pallets.");
    public static SimpleItem MAT_ELVAREX_LABEL = SimpleItem.add(
        "Mat elvarex count", "Label for quantity of non-nail fasteners used to attach deckboards to stringer boards in block pallets.");
    public static SimpleItem NAIL_COUNT_LABEL = SimpleItem.add(
        "Nail count", "Label for displaying nail counts.");
    /**
     * One shared comparator instance, created at class load and exposed to other classes.
     */
    public static Comparator PART_COMPARATOR = new PartComparator();
    private JPanel infoPanel = null;
    private JLabel sourceLabel = null;
    private JLabel typeLabel = null;
    private JLabel valueLabel = null;
    private JLabel detailLabel = null;
    private UnitLoadPanel model = null;
    private JLabel statusLabel = null;
    PalletPanel pallet;
    /**
     * Indexed as [group][member][name part], copied from getSummaryParts in the constructor. The
     * block path reads groups 0 to 3, and group 4 only in modes 4 and 5. The non-block path reads
     * groups 0, 1 and 2.
     */
    private String[][][] partNames;
    private GradeSelectionPanel[][] parts;
    private PerformanceTable partsPanel = null;
    private ModelPanel renderer = null;
    private JPanel contentPanel = null;
    /**
     * Starts at 1, is replaced by getRingCount in the constructor, and changes later only through
     * setPalletCount.
     */
    int palletCount = 1;
        
    /**
     * The renderer must exist before buildLayout runs, because buildLayout adds it to
     * contentPanel. The zoom level and labels are set again once the layout is built.
     */
    public CutListPanel(UnitLoadPanel loadPanel) {
        super();
        model = loadPanel;
        pallet = model.getSpecs();      
        palletCount = pallet.getRingCount();
        // The name strings are gathered once here, so the add...Parts methods read partNames
        // rather than querying the groups again on each rebuild.
        parts = pallet.getMovementGroups();
        partNames = new String[parts.length][][];
        for (int i = 0; i < parts.length; i++) {
            GradeSelectionPanel[] source = parts[i];
            int length = source.length;
            String[][] names = new String[length][];
            for (int j = 0; j < length; j++) {
                names[j] = source[j].getSummaryParts();                
            }
            partNames[i] = names;
        }
        if (pallet.isSingleUseSelected()) {
            QuanenorPanel content = new QuanenorPanel(false, false, loadPanel);
            renderer = content.getRenderer();
            renderer.zoomTo(0.7);
        } else {
            // Fully qualified because the simple name StringerPanel is imported from app.quanenor,
            // which is a different class.
            app.geometry.StringerPanel content = new app.geometry.StringerPanel(
                false, false, loadPanel);
            renderer = content.getRenderer();
            renderer.zoomTo(0.7);
        }
        buildLayout();
        renderer.zoomTo(0.95);
        renderer.setLabelsEnabled(true);
    }
   
    /** Draws the cut list table into a fixed 800 x 200 image; the requested size is not used. */
    public final BufferedImage createImage(int width, int height) {
        // The image has no alpha channel, and it is drawn from partsPanel, which buildLayout sets.
        BufferedImage result = new BufferedImage(800, 200, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = result.getGraphics();
        partsPanel.paintTable(800, 200, graphics);
        return result;
    }
    /** Writes the cut list to a file, asking before an existing file is overwritten. */
    public final void saveFile(File xlsFile) {
        try {     
            String givenName = xlsFile.getAbsolutePath();
            // The given name is kept only if fullName still ends with it. For example, if
            // "/tmp/cut" comes back as "/tmp/cut.xls", endsWith is false and the file is replaced
            // with the new name.
            String fullName = MainPanel.xlsStore.filter.withExtension(givenName, "xls");
            if (!fullName.endsWith(givenName)) {
                xlsFile = new File(fullName);
            }
            // Check to see if requested file already exists.
            int response = 3;
            if (xlsFile.exists()) {
                response = JOptionPane.showConfirmDialog(null,
                    MainPanel.overwriteMessage.getDisplayText(),
                    MainPanel.confirmOverwriteLabel.getDisplayText(),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            }
            // Only cancelling or closing the dialog stops the save; choosing OK falls through to
            // overwrite the file.
            if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
                return;
            }
            partsPanel.export(xlsFile);
        } catch (IOException ioException) {
            // An IOException from the name filter or export is printed to standard error, and the
            // method returns normally.
            ioException.printStackTrace();
        }
    }
    /**
     * Rebuilds every panel, the table and the counts. For example, quantity 3 gives the
     * multi-pallet header with "3" and triples both fastener counts; any value other than 1,
     * including 0, uses the multi-pallet header.
     */
    public final void setPalletCount(int quantity) {
        palletCount = quantity;
        buildLayout();        
    }
   
    private void buildLayout() {
        // Each call starts a new frame, so fields such as partsPanel and contentPanel are replaced
        // rather than updated.
        JPanel frame = ReportPrintPanel.sizedReportBox(true, model, LUMBER_CUT_LIST_TITLE.getDisplayText());
        setCurrentPanel(true, frame);
        frame.add(model.getSpecs().createPanel(8, false));
        
        statusLabel = new JLabel();
        // infoPanel uses a null layout, so these absolute bounds alone decide where each label
        // sits and how big it is; a label without bounds would have zero size.
        statusLabel.setBounds(new Rectangle(524, 3, 71, 16));
        statusLabel.setText(" ");
        detailLabel = new JLabel();
        detailLabel.setBounds(new Rectangle(119, 21, 497, 16));
        detailLabel.setFont(ScaledFont.createFont("Dialog", 0, 12));
        detailLabel.setText(model.getSpecs().getDetails());
        detailLabel.setBackground( Color.white );
        valueLabel = new JLabel();
        valueLabel.setText(model.getSpecs().getSummary(true));
        valueLabel.setFont(ScaledFont.createFont("Dialog", 0, 12));
        valueLabel.setBounds(new Rectangle(118, 3, 497, 16));
        valueLabel.setBackground( Color.white );
        typeLabel = new JLabel();
        typeLabel.setText(PalletPanel.elvarexTextF.getDisplayText() + ":");
        typeLabel.setBounds(new Rectangle(10, 21, 103, 16));
        sourceLabel = new JLabel();
        sourceLabel.setText(PalletPanel.elvarexTextE.getDisplayText() + ":");
        sourceLabel.setBounds(new Rectangle(11, 3, 103, 16));
        sourceLabel.setBackground(Color.white);
        infoPanel = new JPanel();
        infoPanel.setLayout(null);
        TablePanel.applyBorderBlack(
            10, infoPanel);
        infoPanel.setBackground(Color.white);
        infoPanel.add(sourceLabel, null);
        infoPanel.add(valueLabel, null);
        infoPanel.add(typeLabel, null);
        infoPanel.add(detailLabel, null);
        infoPanel.add(statusLabel, null);
        frame.add(infoPanel);
        
        // buildContent must run first because it creates the contentPanel used on the next line.
        // Adding the same renderer and commandText to new panels on a rebuild moves them, since a
        // Swing component has only one parent.
        buildContent();
        contentPanel.add(renderer, BorderLayout.CENTER);
        frame.add(contentPanel);
        
        JPanel panel2 = new JPanel();
        panel2.setBackground(Color.WHITE);
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
        panel2.add(new JLabel(" " + IDENTIFICATION_LABEL.getDisplayText() + ": "));
        panel2.add(pallet.commandText);
        panel2.setMaximumSize(ScaledSize.createSize(700, 20));
        TablePanel.applyBorderBlack(
            8, panel2);
        frame.add(panel2);

        JPanel panel3 = new JPanel();
        panel3.setBackground(Color.WHITE);
        panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
        panel3.add(Box.createHorizontalGlue());
        JLabel countLabel;
        // Only an exact count of 1 uses the single-pallet header; every other value goes through
        // MULTI_LIST_LABEL.
        if (palletCount == 1) {
            countLabel = new JLabel(SINGLE_LIST_LABEL.getDisplayText());
        } else {
            countLabel = new JLabel(MULTI_LIST_LABEL.formatOne("" + palletCount));
        }
        panel3.add(countLabel);
        countLabel.setFont(ScaledFont.createFont(
            "Dialog", ScaledFont.STYLE_BOLD, 14));
        panel3.add(Box.createHorizontalGlue());
        JLabel label3;
        if (UnitField.isMetric()) {
            label3 = new JLabel(PalletLabels.millimetersUnitsLabel.getDisplayText());
        } else {
            label3 = new JLabel(PalletLabels.inchesUnitsLabel.getDisplayText());
        }
        panel3.add(label3);
        panel3.add(Box.createHorizontalGlue());
        TablePanel.applyBorderBlack(
            10, panel3);
        frame.add(panel3);

        // Uses the same flag that chose the renderer in the constructor. Either builder also
        // assigns partsPanel as a side effect.
        JPanel tableDisplay = (pallet.isSingleUseSelected())? buildBlockPanel(): buildNonBlockPanel();
        frame.add(tableDisplay);

        JPanel panel5 = new JPanel(new GridLayout(1,  2));
        panel5.setBackground(Color.WHITE);
        int[] sizes;
        // Counts are per pallet and are scaled here. For example, with palletCount 4, getSizes2
        // values {30, 12} become {120, 48}. The non-block path has no second count, so its slot
        // stays 0.
        if (pallet.isSingleUseSelected()) {
            sizes = pallet.getSizes2();
            sizes[1] *= palletCount;
        } else {
            sizes = new int[] {QuanenorRow.totalFasteners(), 0};
        }
        sizes[0] *= palletCount;
        Box line2 = Box.createHorizontalBox();
        line2.setBackground(Color.WHITE);
        // A zero second count, which the non-block path always has, shows a single fastener line.
        // Otherwise the nail count and the mat count are shown side by side with glue between
        // them.
        if (sizes[1] == 0) {
            line2.add(new JLabel(PalletSpecPanel2.elvarexCounts.getDisplayText() + ": "));
            JLabel label = new JLabel("" + sizes[0]);
            label.setFont(Theme.plainFont12.getFont());
            line2.add(label);
        } else {
            JLabel label1 = new JLabel("" + sizes[0]);
            line2.add(new JLabel(NAIL_COUNT_LABEL.getDisplayText() + ": "));
            line2.add(label1);
            line2.add(Box.createHorizontalGlue());
            line2.add(new JLabel(MAT_ELVAREX_LABEL.getDisplayText() + ": "));
            JLabel label = new JLabel("" + sizes[1]);
            label.setFont(Theme.plainFont12.getFont());
            line2.add(label);
        }
        JPanel panel = wrapCentered(line2);
        TablePanel.applyBorderBlack(
            9, panel);
        panel5.add(panel);
        JLabel label3c = pallet.createLabel();
        label3c.setFont(Theme.plainFont12.getFont());
        JPanel bottomPanel = wrapCentered(label3c);
        TablePanel.applyBorderBlack(
            8, bottomPanel);
        panel5.add(bottomPanel);
        frame.add(panel5);
        // Called again after all sections are added, with the same frame passed at the start of
        // the method.
        setCurrentPanel(true, frame);
    }

    // holds the 3-D view of the pallet on the report page
    private void buildContent() {
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(Color.WHITE);
        contentPanel.setPreferredSize(ScaledSize.createSize(700, 300));
    }

    /**
     * Each mode adds its own lower layer on top of the top deck, upper deck and block rows. Modes
     * 0 and 1 add edge blocks at the lower-left or lower-right edges. Modes 2 and 3 add full
     * blocks. Modes 4 and 5 add block stringers and bottom stringers. Mode 6 adds upper stringers
     * and a bottom deck. Any other mode adds nothing further. dimensions[4] is read only in modes
     * 4 and 5.
     */
    private JPanel buildBlockPanel() {
        ArrayList rows = new ArrayList();
        double[] dimensions = pallet.getCurrentWidths();
        addTopDeckParts(dimensions[0], rows);
        addUpperDeckParts(dimensions[1], rows);
        addBlockParts(dimensions[2], rows);
        switch (pallet.getModeIndex()) {
        case 0:
            addEdgeBlockParts(PalletLayout.lowerLeftRange.getEdges(), dimensions[3], rows);
            break;
        case 1:
            addEdgeBlockParts(PalletLayout.lowerRightRange.getEdges(), dimensions[3], rows);
            break;
        case 2:
        case 3:
            addFullBlockParts(dimensions[3], rows);
            break;
        case 4:
        case 5:
            addBlockStringerParts(dimensions[3], rows);
            addBottomStringerParts(dimensions[4], rows);
            break;
        case 6:
            addUpperStringerParts(dimensions[1], rows);
            addBottomDeckParts(dimensions[0], rows);
            break;
        default:                     
        }
        pallet.isRepairMode();
        TableRow[] rowArray = new TableRow[rows.size()];
        rows.toArray(rowArray);
        // Arrays.sort uses natural ordering, so TableRow must be Comparable. Sorting puts equal
        // rows next to each other, which the merge loop below depends on.
        Arrays.sort(rowArray);
        rows.clear();
        // Combine matching rows.
        int firstRow = 0;
        // Each run of rows that compareRows finds equal becomes one TableRow over the range
        // [firstRow, i). For example, sorted rows A, A, B give groups [0, 2) and [2, 3).
        for (int i = 1; i < rowArray.length; i++) {
            int order = rowArray[i].compareRows(rowArray[i - 1]);
            if (order != 0) {
                rows.add(new TableRow(this, firstRow, i, rowArray));
                firstRow = i;
            }
        }
        // Closes the last run. With no rows at all the loop is skipped and a single group over [0,
        // 0) is still added.
        rows.add(new TableRow(this, firstRow, rowArray.length, rowArray));
        partsPanel = new PerformanceTable(this, rows);
        return partsPanel;
    }  

    /**
     * Perimeter and nail rows are always added, and unidirectional rows are skipped in repair
     * mode. The sort and merge that follow repeat buildBlockPanel's, so a change to one should be
     * made in both.
     */
    private JPanel buildNonBlockPanel() {
        ArrayList rows = new ArrayList();
        addPerimeterParts(rows);
        if (!pallet.isRepairMode()) {
            addUnidirectionalParts(rows);
        }
        addNailParts(rows);
        TableRow[] rowArray = new TableRow[rows.size()];
        rows.toArray(rowArray);
        Arrays.sort(rowArray);
        rows.clear();
        // Combine matching rows.
        int firstRow = 0;
        for (int i = 1; i < rowArray.length; i++) {
            int order = rowArray[i].compareRows(rowArray[i - 1]);
            if (order != 0) {
                rows.add(new TableRow(this, firstRow, i, rowArray));
                firstRow = i;
            }
        }
        rows.add(new TableRow(this, firstRow, rowArray.length, rowArray));
        partsPanel = new PerformanceTable(this, rows);
        return partsPanel;
    }  
    
    /**
     * Glue above, below and on both sides centers the element in whatever space the grid cell
     * gives the panel.
     */
    private static JPanel wrapCentered(JComponent element) {
        JPanel result = new JPanel();
        result.setBackground(Color.WHITE);
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        result.add(Box.createVerticalGlue());
        Box line = Box.createHorizontalBox();
        line.setBackground(Color.WHITE);
        line.add(Box.createHorizontalGlue());
        line.add(element);
        line.add(Box.createHorizontalGlue());
        result.add(line);
        result.add(Box.createVerticalGlue());
        return result;
    }

    /**
     * Adds one row per entry of getCurveA with part code 1. It uses getHeightB, the width and the
     * passed length in the three numeric slots, and names from group 0.
     */
    private void addTopDeckParts(double length, ArrayList rowTo) {
        double height = pallet.getHeightB();
        double[] widths = pallet.getCurveA();
        ColumnLabels labels = new ColumnLabels(this, widths.length, partNames[0]);
        for (int i = 0; i < widths.length; i++) {
            rowTo.add(new TableRow(this, 1, labels.rowFor(i), height,
                widths[i], length));
        }
    }
    /**
     * Matches addTopDeckParts except for part code 4, so top and bottom deck rows with equal sizes
     * stay apart if compareRows uses the code.
     */
    private void addBottomDeckParts(double length, ArrayList rowTo) {
        double height = pallet.getHeightB();
        double[] widths = pallet.getCurveA();
        ColumnLabels labels = new ColumnLabels(this, widths.length, partNames[0]);
        for (int i = 0; i < widths.length; i++) {
            rowTo.add(new TableRow(this, 4, labels.rowFor(i), height,
                widths[i], length));
        }
    }
    /**
     * The widths come from getCurveC and the thickness from getSizes()[1]. It uses part code 4,
     * shared with bottom deck rows, and names from group 4.
     */
    private void addBottomStringerParts(double length, ArrayList rowTo) {
        double[] dimensions = pallet.getSizes();
        double[] gaps = pallet.getCurveC();
        ColumnLabels labels = new ColumnLabels(this, gaps.length, partNames[4]);
        for (int i = 0; i < gaps.length; i++) {
            rowTo.add(new TableRow(this, 4, labels.rowFor(i), dimensions[1],
                gaps[i], length));
        }        
    }
    /**
     * Uses getHeightA, getFittedWidths, names from group 1 and part code 16.
     */
    private void addUpperDeckParts(double length, ArrayList rowTo) {
        double height = pallet.getHeightA();
        double[] widths = pallet.getFittedWidths();
        ColumnLabels labels = new ColumnLabels(this, widths.length, partNames[1]);
        for (int i = 0; i < widths.length; i++) {
            rowTo.add(new TableRow(this, 16, labels.rowFor(i), height,
                widths[i], length));
        }
    }   
    /**
     * Reads the same data as addUpperDeckParts but tags the rows with part code 32.
     */
    private void addUpperStringerParts(double length, ArrayList rowTo) {
        double height = pallet.getHeightA();
        double[] widths = pallet.getFittedWidths();
        ColumnLabels labels = new ColumnLabels(this, widths.length, partNames[1]);
        for (int i = 0; i < widths.length; i++) {
            rowTo.add(new TableRow(this, 32, labels.rowFor(i), height,
                widths[i], length));
        }
    }   
    /**
     * Adds one row per cell of the gaps × spans grid, with gaps[i] and spans[j] in the first two
     * numeric slots. f, last and partGrid are only aliases of j, i and grid. A cell on the first
     * or last row or column takes cells[1] when the grid has more than one name set. For example,
     * if maxRow were 2 and maxCol 3, cell (1, 1) gets cells[0] and cell (0, 2) gets cells[1].
     */
    private void addBlockParts(double length, ArrayList rowTo) {
        double[] gaps = pallet.getGaps();
        double[] spans = pallet.getRowSpacing();
        PartGrid grid = new PartGrid(this, gaps.length, spans.length, partNames[2]);
        for (int i = 0; i < gaps.length; i++) {
            for (int j = 0; j < spans.length; j++) {
                int f = j;
                int last = i;
                PartGrid partGrid = grid;
                // Edge blocks use the second name set when there is one.
                rowTo.add(new TableRow(this, 8, ((grid.cells.length != 1)
                        && ((last <= 0 || f <= 0) || (last >= partGrid.maxRow || f >= partGrid.maxCol))
                        ? partGrid.cells[1]: partGrid.cells[0]), gaps[i], spans[j], length));
            }
        }
    }   
    /**
     * Uses getSizes()[0] as thickness, one row per snap size, names from group 3 and part code 32,
     * the same code as addUpperStringerParts.
     */
    private void addBlockStringerParts(double length, ArrayList rowTo) {
        double[] dimensions = pallet.getSizes();
        double[] widths = pallet.getSnapSizes();
        ColumnLabels labels = new ColumnLabels(this, widths.length, partNames[3]);
        for (int i = 0; i < widths.length; i++) {
            rowTo.add(new TableRow(this, 32, labels.rowFor(i), dimensions[0],
                widths[i], length));
        }
    }   
    /**
     * The edge span is the last coordinate minus the first, and each filler is half of what is
     * left after one block. For example, coordinates {0, 10, 40} with getSizes()[0] = 6 give
     * rowGap 40 and trimGap 17, and an allowance of 0.5 gives endGap 5.5. A single coordinate
     * gives rowGap 0 and a negative trimGap of −3. someCoordinates and partNames[3] must each have
     * at least one entry.
     */
    private void addEdgeBlockParts(double[] someCoordinates, double width, ArrayList rowTo) {
        double[] dimensions = pallet.getSizes();
        double rowGap = someCoordinates[someCoordinates.length - 1] - someCoordinates[0];
        double endGap = dimensions[0] - AllowanceDialog.getAllowance();
        double trimGap = 0.5 * (rowGap - dimensions[0]);
        double[] widths = pallet.getSnapSizes();
        String[] halfParts = partNames[3][0];
        for (int i = 0; i < widths.length; i++) {
            rowTo.add(new TableRow(this, 64, halfParts, endGap,
                widths[i], width));
        }
        // When group 3 has only one name set, the fillers reuse the half-block names.
        String[] fillerParts = (1 < partNames[3].length)? partNames[3][1]: halfParts;
        // The two filler rows have identical arguments, so after sorting they sit together and can
        // merge into one table row.
        rowTo.add(new TableRow(this, 64, fillerParts, dimensions[1],
                trimGap, width));
        rowTo.add(new TableRow(this, 64, fillerParts, dimensions[1],
                trimGap, width));
    }   
    /**
     * One row per snap size with part code 128, thickness getSizes()[0], and names from group 3.
     */
    private void addFullBlockParts(double width, ArrayList rowTo) {
        double[] dimensions = pallet.getSizes();
        double[] widths = pallet.getSnapSizes();
        ColumnLabels labels = new ColumnLabels(this, widths.length, partNames[3]);
        for (int i = 0; i < widths.length; i++) {
            rowTo.add(new TableRow(this, 128, labels.rowFor(i), dimensions[0],
                widths[i], width));
        }
    }   
    /**
     * Uses part code 1, like top deck rows. The overhang value fills the first numeric slot, the
     * widths from sideOneRows fill the second, and the static length fills the third.
     */
    private void addPerimeterParts(ArrayList rowTo) {
        double length = model.getStaticLength();
        double height = model.getOverhangValue();
        double[] widths = toDoubleArray(QuanenorRow.sideOneRows);
        ColumnLabels labels = new ColumnLabels(this, widths.length, partNames[0]);
        for (int i = 0; i < widths.length; i++) {
            rowTo.add(new TableRow(this, 1, labels.rowFor(i), height,
                widths[i], length));
        }
    }   
    /**
     * When the second board width is positive, each entry gives two rows, one for each target
     * width; otherwise it gives one row using the first. The static width fills the first numeric
     * slot, and the values from sideTwoRows fill the second.
     */
    private void addUnidirectionalParts(ArrayList rowTo) {
        double[] targetWidth = QuanenorRow.boardWidths();
        double width = model.getStaticWidth();
        double[] lengths = toDoubleArray(QuanenorRow.sideTwoRows);
        ColumnLabels labels = new ColumnLabels(this, lengths.length, partNames[2]);
        if (0.0 < targetWidth[1]) {
            for (int i = 0; i < lengths.length; i++) {
                rowTo.add(new TableRow(this, 4, labels.rowFor(i), width,
                    lengths[i], targetWidth[0]));
                rowTo.add(new TableRow(this, 4, labels.rowFor(i), width,
                    lengths[i], targetWidth[1]));
            }
        } else {
            for (int i = 0; i < lengths.length; i++) {
                rowTo.add(new TableRow(this, 4, labels.rowFor(i), width,
                    lengths[i], targetWidth[0]));
            }
        }
    }              
    /**
     * Reads getBoardWidth from each element, so every element must be a QuanenorRow or the cast
     * throws ClassCastException. An empty list gives an empty array.
     */
    private static double[] toDoubleArray(ArrayList values) {
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((QuanenorRow) values.get(i)).getBoardWidth();           
        }
        return result;
    }
    /**
     * Uses the app.quanenor StringerPanel statics. It adds one row per stringer with part code 2,
     * the free width, that stringer's width and the stringer height, and names from group 1.
     */
    private void addNailParts (ArrayList rowTo) {
        double targetWidth = StringerPanel.getStringerHeight();
        double width = StringerPanel.getFreeWidth();
        double[] lengths = new double[StringerPanel.stringers.size()];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = ((StringerPanel) StringerPanel.stringers.get(i)).getStringerWidth();
        }
        ColumnLabels labels = new ColumnLabels(this, lengths.length, partNames[1]);
        for (int i = 0; i < lengths.length; i++) {
            rowTo.add(new TableRow(this, 2, labels.rowFor(i), width,
                lengths[i], targetWidth));
        }
    }
    
    /**
     * Appends 28 key and text pairs in order, so even positions hold keys and odd positions hold
     * the current display text. Keys such as "upperStringer" map to the deck-and-stringers labels
     * exactly as written here.
     */
    public static void addLabels(ArrayList labels) {
        labels.add("title");
        labels.add(LUMBER_CUT_LIST_TITLE.getDisplayText());
        labels.add("gotoCutList");
        labels.add(CUT_LIST_LABEL.getDisplayText());
        labels.add("shortTop");
        labels.add(TOP_DECK_LABEL.getDisplayText());
        labels.add("upperStringer");
        labels.add(TOP_DECK_STRINGERS_LABEL.getDisplayText());
        labels.add("shortBase");
        labels.add(BOTTOM_DECK_LABEL.getDisplayText());
        labels.add("lowerStringer");
        labels.add(BOTTOM_DECK_STRINGERS_LABEL.getDisplayText());
        labels.add("allText");
        labels.add(ALL_WOOD_LABEL.getDisplayText());
        labels.add("decksAndTopStringers");
        labels.add(DECKS_AND_TOP_STRINGERS_LABEL.getDisplayText());
        labels.add("lower2");
        labels.add(LOWER2_LABEL.getDisplayText());
        labels.add("topBaseStringer");
        labels.add(TOP_BASE_STRINGER_LABEL.getDisplayText());
        labels.add("topDeckStringerBoards");
        labels.add(TOP_DECK_STRINGER_BOARDS_LABEL.getDisplayText());
        labels.add("baseDeckStringerBoards");
        labels.add(BASE_DECK_STRINGER_BOARDS_LABEL.getDisplayText());
        labels.add("notBlocks");
        labels.add(NOT_BLOCKS_LABEL.getDisplayText());
        labels.add("perimeter");
        labels.add(PERIMETER_LABEL.getDisplayText());
        labels.add("uniDecks");
        labels.add(UNIDIRECTIONAL_LABEL.getDisplayText());
        labels.add("atBlocksPerimeter");
        labels.add(AT_BLOCKS_PERIMETER_LABEL.getDisplayText());
        labels.add("atBlocksUnidirectional");
        labels.add(AT_BLOCKS_UNIDIRECTIONAL_LABEL.getDisplayText());
        labels.add("component");
        labels.add(COMPONENT_HEADER.getDisplayText());
        labels.add("shortThick");
        labels.add(THICK_HEADER.getDisplayText());
        labels.add("species");
        labels.add(SPECIES_HEADER.getDisplayText());
        labels.add("grade");
        labels.add(GRADE_HEADER.getDisplayText());
        labels.add("mc");
        labels.add(MC_HEADER.getDisplayText());
        labels.add("count");
        labels.add(COUNT_HEADER.getDisplayText());
        labels.add("boardFeet");
        labels.add(BOARD_FEET_HEADER.getDisplayText());
        labels.add("idLabel");
        labels.add(IDENTIFICATION_LABEL.getDisplayText());
        labels.add("singleList");
        labels.add(SINGLE_LIST_LABEL.getDisplayText());
        labels.add("matNails");
        labels.add(MAT_ELVAREX_LABEL.getDisplayText());
        labels.add("nailCount");
        labels.add(NAIL_COUNT_LABEL.getDisplayText());
    }
}

/*
 * Edits the positions and widths of one row of pallet boards that rest on a row of supports, in
 * one of several layouts picked by the panel kind given to the constructor. The constructor binds
 * three QuanenorLayout rows from static PalletLayout fields. primaryRow gives the pallet length,
 * secondaryRow gives the supports that set the limits, and layoutRow holds the boards being
 * edited. It builds BoardPiece shapes from the pallet and puts one edge field and one width field
 * per board on a CanvasPanel. Edits arrive through actionPerformed, focusLost or refresh and go to
 * dispatchPress. dispatchPress checks each request against the bounds from markersFor, writes
 * accepted values into layoutRow and then refreshes labels, pieces and the canvas. paint
 * recomputes all pixel geometry from the rulers on every repaint, so it must run after those
 * refreshes have updated the pieces.
 */
package app.pallet2;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.activation.MiscUtils;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.drarerio.CheckBoxItem;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet.QuanenorLayout;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import app.units.Refreshable;
import plot.CanvasPanel;
import plot.Chart;
import plot.ChoiceField;
import plot.OffsetRuler;
import plot.Paintable;
import plot.ValueField;
import ui.Theme;
import ui.ToggleSwitch;
import ui.BoxFactory;

// Editor panel for the locations and widths of a row of pallet boards.
public final class StringerBoardPanel extends JPanel implements ActionListener, FocusListener, MouseListener, Writer2, Paintable, Refreshable {
    /**
     * Half-size in pixels of each dimension arrowhead. paint also uses four times this value plus
     * a field height as the smallest gap that can hold a label between the arrows.
     */
    private int arrowSize;

    /**
     * Text drawn centred in every highlight box. paint measures its pixel width to place it.
     */
    private static final SimpleItem blockTitle = SimpleItem.add("BLOCK", "Capitalized title for a block as in a block from a block pallet.");
    /**
     * Pixel spacing used by paint to stack the width-bracket columns beside the rulers and the
     * header text. The constructor also uses it to size the ruler margins.
     */
    private int topMargin;
    /**
     * Horizontal run in pixels of each width bracket. It sets the gap between rowTop and rowMid.
     */
    private int lineHeight;
    /**
     * Extra pixels from rowMid to rowBottom, where the width field for each board is placed.
     */
    private int labelHeight;

    /**
     * Drawing surface. It holds the edge and width fields, the gap labels and the mouse drag
     * handler, and calls back into paint and measure.
     */
    CanvasPanel canvas;
    /**
     * Canvas region that maps pallet coordinates to pixels. Every piece range and draw call in
     * paint receives it.
     */
    Chart dimensionRuler;
    /**
     * Ruler used for the top bar and header positions. For kinds with hasDisplayRuler it is an
     * OffsetRuler built on dimensionRuler with the primary row length. Otherwise it is the same
     * object as dimensionRuler.
     */
    private Chart displayRuler;
    private int sideMargin;
    /**
     * First argument passed with 2 to BoardPiece.filterByType to choose the pieces drawn as
     * highlight boxes. Its value depends on the kind: 4, 10, 6 or 8.
     */
    private int pieceCount;
    /**
     * Arguments given to BoardPiece.filterByType to choose mainPieces when the layout has no side
     * pieces.
     */
    private int startLevel;
    private int endLevel;
    /**
     * When true, pieces are placed and selected along Y (setPosX for main pieces, takeAtEdgeY).
     * When false, along X. It is also passed to every range and draw call on a piece.
     */
    private boolean mirrored;
    /**
     * Set for kinds 0, 2 and 4. It makes the constructor wrap dimensionRuler in an OffsetRuler.
     */
    private boolean hasDisplayRuler;

    /**
     * Bounds from BoardPiece.halfPanelBounds for this pallet. They are passed unchanged to every
     * range and draw call.
     */
    private double[] boxEdges;
    private HighlightBox[] boxes;

    /**
     * Pixel geometry written by paint on each repaint. spanStart and spanWidth come from the start
     * and end positions. baseX and the row values come from the range bar, and they place the edge
     * ticks and width brackets.
     */
    private int spanWidth;
    private int spanStart;
    private int baseX;
    private int rowTop;
    private int rowMid;
    private int rowBottom;
    private int rowCenter;

    /**
     * One region per board in secondaryCount. Each region links an edge field to its main piece,
     * and refreshBlocks relinks it whenever the pieces are rebuilt.
     */
    SlotRegion[] slots;
    /**
     * Two-element array only for kinds 0 and 1, otherwise null. When it is non-null, the end
     * lengths make the pallet shorter instead of longer, the outer boards must stay flush with the
     * supports, and the two end pieces are drawn separately.
     */
    BoardPiece[] sidePieces;
    /**
     * When true, the start and end of the top bar are read from the first main piece's X extent,
     * otherwise from its Y extent.
     */
    private boolean startsLeft;
    /**
     * Pieces matching the boards in layoutRow, in row order. They are rebuilt by the constructor
     * and by refreshBlocks.
     */
    private BoardPiece[] mainPieces;
    /**
     * Pallet-coordinate extent of the range bar in paint. Without side pieces it equals
     * startPos..endPos. With side pieces it runs from the first left edge to the last right edge
     * of primaryRow.
     */
    private double rangeStart;
    private double rangeEnd;
    /**
     * One label per gap between neighbouring boards, so secondaryCount - 1 labels. paint positions
     * them and updateLabels refreshes their text.
     */
    private JLabel[] spanLabels;

    /**
     * Left-edge field for each board. The index matches widthFields, slots and layoutRow.
     */
    ValueField[] edgeFields;
    private Color accentColor;
    private String prefixText;
    private PalletPanel pallet;
    private UnitLoadPanel host;
    /**
     * Switch controls built by the pallet. mousePressed passes them to handleSelection.
     */
    private ToggleSwitch[] switches;
    private QuanenorLayout primaryRow;

    /**
     * Board count of primaryRow, stored at construction and used to index its last board.
     */
    private int primaryCount;

    /**
     * Whether secondaryRow was symmetric when the panel was built. If it was not, the symmetry
     * checkbox cannot be cleared.
     */
    private boolean symmetric;
    QuanenorLayout secondaryRow;
    int secondaryCount;

    private ChoiceField[] widthFields;
    /**
     * Set for kinds 1, 3, 5 and 8. It swaps which end of primaryRow the left and right end fields
     * stand for, and it negates the offset shift in applyHandleMove.
     */
    private boolean flipped;
    private ValueField leftField;
    private JLabel leftLabel;
    private ValueField rightField;
    private JLabel rightLabel;

    /**
     * Label for the end-length fields. It is null only for kind 8, which then gets no end fields
     * and a shorter control row.
     */
    private String unitSuffix;
    /**
     * Start and end of the first main piece, moved into edge-origin coordinates. They become the
     * top ruler bar and the span used by paint.
     */
    private double startPos;
    private double endPos;
    /**
     * Pallet length along the edited direction. It comes from the pallet sizes, or from
     * getHeightSource for kind 8, and applyHandleMove rewrites it.
     */
    private double totalLength;
    private String promptText;
    private String rulerLabel;
    private String heading;
    private LengthUnit lengthUnit;
    /**
     * The selection state is passed straight to layoutRow.setSymmetry. Clearing it while
     * secondaryRow is asymmetric is refused. While it is cleared with an odd board count, the
     * middle edge field stays locked.
     */
    JCheckBox allowAsymmetryBox;
    /**
     * Couples the two end lengths. It is set to null when fewer than two end fields exist, so
     * every use checks for null first.
     */
    private JCheckBox equalSizedBox;

    private String panelTitle;
    /**
     * Cleared while actionPerformed runs dispatchPress. This stops a focus change caused by a
     * dialog from submitting the same field a second time.
     */
    private boolean focusCommits;
    /**
     * Panel variant chosen by the caller: 0–5 or 8. It drives the constructor switch,
     * refreshBlocks and the panel chosen in mousePressed.
     */
    private int kind;
    /**
     * Set only by setSizesFromType for kinds 4 and 5. It holds how far the type sizes reach past
     * leftRange at each end. refreshBlocks reads it only for those kinds.
     */
    private double[] outerLimits;

    /**
     * Column headers and their positions, computed in paint. leftTextX is used as the y baseline
     * of both headers, rightTextX as the x of headerLeft, and textY as the x of headerRight.
     */
    private String headerLeft;
    private String headerRight;
    private int leftTextX;
    private int rightTextX;
    private int textY;

    /**
     * Local copy of PalletLayout's left-end checkbox so it can sit in this panel's own row.
     * Toggling it writes the state back to the shared box.
     */
    private JCheckBox leftEndMirror;
    JCheckBox leftEndBox;
    /**
     * Bottom checkbox from PalletLayout, fetched only for kinds 2 and 3 when pallet.getMode(true)
     * is 2, otherwise null.
     */
    private JCheckBox bottomBox;
    private JPanel northPanel;

    /**
     * Set for kinds 4, 5 and 8. mousePressed then opens a QuanenorPanel instead of an
     * ElvarexPanel.
     */
    private boolean alternateLayout;
    private JPanel centerPanel;
    /**
     * Overlay painted on the canvas for kinds 0–3 and null for the other kinds. refreshBlocks
     * recreates it after the pieces change.
     */
    private ElvarexPanel elvarexPanel;
    /**
     * Mouse listener and motion listener on the canvas, built with this panel as its owner.
     */
    private DividerDragHandler mouseHandler;
    QuanenorLayout layoutRow;
    /**
     * Offset value that applyHandleMove sets to half the difference between the end lengths. The
     * equal-size toggle sets it to zero. It is also passed to PalletPanel.computeSpan.
     */
    private LengthUnit offsetUnit;
    /**
     * Horizontal row holding the thickness unit and the end-length fields. buildControlRows
     * empties and refills it.
     */
    private JPanel lineRow;
    private static Phrase asymmetryPhrase;
    private static SimpleItem moveStringerText;
    private static SimpleItem flushBlocksText;
    private static final NameEntry[] blockInsertParts;
    private static Phrase blockGapPhrase;
    private static final NameEntry[] stringerInsertParts;
    private static Phrase stringerGapPhrase;
    private static final NameEntry[] blockEdgeParts;
    private static Phrase blockEdgePhrase;
    private static Phrase blockIntrusionPhrase;
    private static final NameEntry[] blockIntrudeParts;
    static Phrase blockIntrudePhrase;
    static SimpleItem offCenterText;
    private static final NameEntry[] stringerBlockedParts;
    private static Phrase stringerBlockedPhrase;
    static Phrase stringerPreventedPhrase;
    private static final NameEntry[] requestedWidthParts;
    private static Phrase requestedWidthPhrase;
    private static Phrase valueCheckPhrase;
    static SimpleItem endOfPalletText;
    private static Phrase narrowEndPhrase;
    private static Phrase buttedWidthPhrase;
    static SimpleItem symmetryBlocksText;
    static SimpleItem flushPalletText;
    static Phrase blockSupportPhrase;

    static {
        new ScaledSize(60, 20);
        StringerBoardPanel.asymmetryPhrase = Phrase.createJoined("The Asymmetry of the supporting blocks prevents symmetry for the ", ".", "The insert value consists a plural description of a pallet board type.");
        StringerBoardPanel.moveStringerText = SimpleItem.add("Moving stringer board to", "Goes in front of a location followed by and explation of why the move is not allowed.");
        StringerBoardPanel.flushBlocksText = SimpleItem.add("Outside butted boards should be flush with sides of blocks", "Explains why some changes to a block pallet are not allowed.");
        StringerBoardPanel.blockGapPhrase = Phrase.createFromParts(blockInsertParts = new NameEntry[]{new NameEntry(0, "will not fit in gap between blocks at"), new NameEntry(1, 1, "and"), new NameEntry(1, 2, null)}, "Inserts are location values for block edges.\nThis message follows a description of a request board width change\nand explains why the change has been rejected.");
        StringerBoardPanel.stringerGapPhrase = Phrase.createFromParts(stringerInsertParts = new NameEntry[]{new NameEntry(0, "will not fit in gap between stringer boards at"), new NameEntry(1, 1, "and"), new NameEntry(1, 2, null)}, "Inserts are locations of stringer board sides.\nThis message follows a description of a request board width change\nand explains why the change has been rejected.");
        StringerBoardPanel.blockEdgePhrase = Phrase.createFromParts(blockEdgeParts = new NameEntry[]{new NameEntry(0, "will not fit in gap between block at"), new NameEntry(4, 1, "and the pallet end.")}, "Insert is the location of a block edge.\nThis message follows a description of a request board width change\nand explains why the change has been rejected.");
        StringerBoardPanel.blockIntrusionPhrase = Phrase.createJoined("requires intrusion into block at", "or an unsupported center line", "Insert is block edge location.\nThis message follows a description of a requested board width change\nand explains why the change has been rejected.");
        StringerBoardPanel.blockIntrudePhrase = Phrase.createFromParts(blockIntrudeParts = new NameEntry[]{new NameEntry(0, "will intrude into block at"), new NameEntry(1, 2, null)}, "Insert is block edge location.\nThis message follows a description of a requested board width change\nand explains why the change has been rejected.");
        StringerBoardPanel.offCenterText = SimpleItem.add("will move stringer board center line off of support block", "This message follows a description of a request board width or location change\nand explains why the change has been rejected.");
        StringerBoardPanel.stringerBlockedPhrase = Phrase.createFromParts(stringerBlockedParts = new NameEntry[]{new NameEntry(0, "is blocked by lack of space between a pallet end"), new NameEntry(4, "and a stringer board at"), new NameEntry(1, 2, null)}, "Insert is stringer board location.\nThis message follows a description of a request board width change\nand explains why the change has been rejected.");
        StringerBoardPanel.stringerPreventedPhrase = Phrase.createFlagged(true, "is prevented by a stringer board at", "Insert value is an existing location for stringer board.\nFollows description of request location change.");
        StringerBoardPanel.requestedWidthPhrase = Phrase.createFromParts(requestedWidthParts = new NameEntry[]{new NameEntry(0, "Change to"), new NameEntry(1, 1, null)}, "Insert is requested new board width value.\nPhrase will be followed by an explanation of why the new value is rejected.");
        StringerBoardPanel.valueCheckPhrase = Phrase.createTriple("A value of", "for", "would change the pallet size", "The first insert is a location or size.\nThe second insert describes something in the pallet.\n");
        StringerBoardPanel.endOfPalletText = SimpleItem.add("is prevented by end of pallet", "Follows description of request board move.\nExplains why move is not allowed.");
        StringerBoardPanel.narrowEndPhrase = Phrase.createFlagged(false, "is too narrow for an end board", "Insert is the requested new width for an end board.");
        StringerBoardPanel.buttedWidthPhrase = Phrase.createJoined("The end board width of", "prevents sufficent support for the butted board", "Insert is the requested new width for an end board.");
        StringerBoardPanel.symmetryBlocksText = SimpleItem.add("Symmetry blocks moving center stringer board", "Explanation for a situation when mouse can not drag a board");
        StringerBoardPanel.flushPalletText = SimpleItem.add("Outside butted boards should be flush with sides of pallet", "Explains why some changes to a block pallet are not allowed.");
        StringerBoardPanel.blockSupportPhrase = Phrase.createFlagged(true, "will reduce length of block support below", "Insert is minimum size of block support for stringer board.\nFollows a request change to a stringer board.");
    }

    /**
     * Builds the complete editor for one panel kind. It picks the rows, labels and piece filters
     * for the kind, builds the pieces from the pallet, and adds one edge field and one width field
     * per board. It then sets the ruler margins, creates end-length fields when unitSuffix is set,
     * and assembles the north controls and the canvas. Kinds outside the switch keep their
     * defaults.
     */
    public StringerBoardPanel(final int panelKind, final UnitLoadPanel owner) {
        this.arrowSize = 5;
        this.topMargin = 2;
        this.lineHeight = 4;
        this.labelHeight = 17;
        this.canvas = null;
        this.dimensionRuler = null;
        this.displayRuler = null;
        this.sideMargin = 5;
        this.pieceCount = 0;
        this.startLevel = 0;
        this.endLevel = 4;
        this.mirrored = false;
        this.hasDisplayRuler = false;
        this.boxEdges = null;
        this.boxes = null;
        this.spanWidth = 0;
        this.spanStart = 0;
        this.baseX = 0;
        this.rowTop = 0;
        this.rowMid = 0;
        this.rowBottom = 0;
        this.rowCenter = 0;
        this.sidePieces = null;
        this.startsLeft = false;
        this.mainPieces = null;
        this.rangeStart = 0.0;
        this.rangeEnd = 0.0;
        this.spanLabels = null;
        this.accentColor = new Color(120, 210, 255);
        this.prefixText = null;
        this.switches = null;
        this.symmetric = false;
        this.flipped = false;
        this.leftField = null;
        this.leftLabel = new JLabel();
        this.rightField = null;
        this.rightLabel = new JLabel();
        this.unitSuffix = null;
        this.startPos = 0.0;
        this.endPos = 0.0;
        this.totalLength = 0.0;
        this.promptText = null;
        this.rulerLabel = null;
        this.heading = null;
        this.lengthUnit = null;
        this.allowAsymmetryBox = CheckBoxItem.createLabeledCheckBox(QuanenorLayout.allowAsymmetryLabel.getDisplayText());
        this.equalSizedBox = CheckBoxItem.createCheckBox();
        this.panelTitle = null;
        this.focusCommits = true;
        this.kind = 0;
        this.outerLimits = null;
        this.headerLeft = PalletLabels.locationsHeader.getDisplayText();
        this.headerRight = PalletLabels.widthsHeader.getDisplayText();
        this.leftTextX = 0;
        this.rightTextX = 0;
        this.textY = 0;
        this.leftEndMirror = null;
        this.leftEndBox = null;
        this.bottomBox = null;
        this.northPanel = new JPanel();
        this.alternateLayout = false;
        this.centerPanel = new JPanel(new BorderLayout());
        this.elvarexPanel = null;
        this.mouseHandler = null;
        this.offsetUnit = null;
        this.lineRow = new JPanel();
        // Reset on every construction. mousePressed later opens an ElvarexPanel3 only when another
        // component has set this index to zero or above.
        PalletPanel.activeIndex = -1;
        this.allowAsymmetryBox.setBackground(Color.WHITE);
        this.kind = panelKind;
        this.host = owner;
        this.pallet = owner.getSpecs();
        this.boxEdges = BoardPiece.halfPanelBounds(this.pallet);
        int modeIndex;
        // Kind 8 records view 28 and uses mode 6. Every other kind records view 31 and uses mode
        // 9. The mode is passed to tryRaiseCount and createSimplePanel.
        if (panelKind == 8) {
            owner.viewIndex = 28;
            modeIndex = 6;
        }
        else {
            owner.viewIndex = 31;
            modeIndex = 9;
        }
        // The result is only passed on to Theme.addBothSwitches, which decides how the switches
        // are shown.
        final boolean authorized = this.pallet.tryRaiseCount(modeIndex);
        this.canvas = new CanvasPanel(this);
        this.mouseHandler = new DividerDragHandler(this);
        this.canvas.addMouseListener(this.mouseHandler);
        this.canvas.addMouseMotionListener(this.mouseHandler);
        int adjustedMode = panelKind;
        // Each case chooses which static rows serve as primary, secondary and edited rows, the
        // labels, the length unit, and the filter levels for the pieces. Kinds 0 and 1 also
        // allocate the two side pieces that mark the butted layouts.
        switch (this.kind) {

            case 0: {
                this.primaryRow = PalletLayout.lowerLeftRange;
                this.secondaryRow = PalletLayout.lowerRightRange;
                this.layoutRow = PalletLayout.bottomRange;
                this.elvarexPanel = new ElvarexPanel(this.kind, owner, owner.viewIndex);
                this.panelTitle = PalletLabels.perimeterOutlineParallelLabel.getDisplayText();
                this.lengthUnit = this.pallet.getRailFive();
                this.heading = PalletLabels.bottomBoardLabel.getDisplayText();
                this.promptText = PalletLabels.buttedBoardsTitle.getDisplayText();
                this.rulerLabel = PalletLabels.buttedBoardTitle.getDisplayText();
                this.totalLength = this.pallet.getSizes()[0];
                this.unitSuffix = PalletLabels.endBoardWidthLabel.getDisplayText();
                this.leftEndBox = PalletLayout.getLeftEndBox();
                this.offsetUnit = PalletLayout.stringerLimitB;
                this.prefixText = PalletLabels.palletLengthLabel.getDisplayText() + ":";
                this.startLevel = 2;
                this.pieceCount = 4;
                this.sidePieces = new BoardPiece[2];
                this.equalSizedBox.setText(PalletLabels.equalSizedEndboardsLabel.getDisplayText());
                this.startsLeft = true;
                this.hasDisplayRuler = true;
                break;
            }

            case 1: {
                this.flipped = true;
                this.primaryRow = PalletLayout.lowerRightRange;
                this.secondaryRow = PalletLayout.lowerLeftRange;
                this.layoutRow = PalletLayout.bottomRange;
                this.elvarexPanel = new ElvarexPanel(this.kind, owner, owner.viewIndex);
                this.panelTitle = PalletLabels.perimeterOutlinePerpendicularLabel.getDisplayText();
                this.lengthUnit = this.pallet.getRailFive();
                this.heading = PalletLabels.topQuanenorLabel.getDisplayText();
                this.promptText = PalletLabels.buttedBoardsTitle.getDisplayText();
                this.rulerLabel = PalletLabels.buttedBoardTitle.getDisplayText();
                this.totalLength = this.pallet.getSizes()[0];
                this.unitSuffix = PalletLabels.endBoardWidthLabel.getDisplayText();
                this.leftEndBox = PalletLayout.getLeftEndBox();
                this.offsetUnit = PalletLayout.stringerLimitA;
                this.prefixText = PalletLabels.palletWidthLabel.getDisplayText() + ":";
                this.mirrored = true;
                this.startLevel = 0;
                this.pieceCount = 10;
                this.sidePieces = new BoardPiece[2];
                this.equalSizedBox.setText(PalletLabels.equalSizedEndboardsLabel.getDisplayText());
                break;
            }

            case 2: {
                this.primaryRow = PalletLayout.lowerLeftRange;
                this.secondaryRow = PalletLayout.lowerRightRange;
                this.layoutRow = PalletLayout.rightDeckRange;
                this.elvarexPanel = new ElvarexPanel(this.kind, owner, owner.viewIndex);
                this.panelTitle = PalletLabels.unidirectionalBoardsParallel.getDisplayText();
                this.heading = PalletLabels.uniDirectionalBoardLabel.getDisplayText();
                this.promptText = PalletLabels.uniDirectionalBoardsLabel.getDisplayText();
                this.rulerLabel = PalletLabels.uniDirectionalBoardLabel.getDisplayText();
                this.totalLength = this.pallet.getSizes()[0];
                this.lengthUnit = this.pallet.getRailFive();
                this.unitSuffix = PalletLabels.wingLengthLabel.getDisplayText();
                this.leftEndBox = PalletLayout.getLeftEndBox();
                if (this.pallet.getMode(true) == 2) {
                    this.bottomBox = PalletLayout.getBottomBox();
                }
                this.offsetUnit = PalletLayout.stringerLimitB;
                this.prefixText = PalletLabels.palletLengthLabel.getDisplayText() + ":";
                this.endLevel = 3;
                this.startLevel = 2;
                this.pieceCount = 4;
                this.equalSizedBox.setText(PalletLabels.equalWingsLabel.getDisplayText());
                this.startsLeft = true;
                this.hasDisplayRuler = true;
                break;
            }

            case 3: {
                this.flipped = true;
                this.primaryRow = PalletLayout.lowerRightRange;
                this.secondaryRow = PalletLayout.lowerLeftRange;
                this.layoutRow = PalletLayout.rightDeckRange;
                this.elvarexPanel = new ElvarexPanel(this.kind, owner, owner.viewIndex);
                this.panelTitle = PalletLabels.unidirectionalBoardsPerpendicular.getDisplayText();
                this.heading = PalletLabels.uniDirectionalBoardLabel.getDisplayText();
                this.promptText = PalletLabels.uniDirectionalBoardsLabel.getDisplayText();
                this.rulerLabel = PalletLabels.uniDirectionalBoardLabel.getDisplayText();
                this.totalLength = this.pallet.getSizes()[0];
                this.lengthUnit = this.pallet.getRailFive();
                this.unitSuffix = PalletLabels.wingLengthLabel.getDisplayText();
                this.leftEndBox = PalletLayout.getLeftEndBox();
                if (this.pallet.getMode(true) == 2) {
                    this.bottomBox = PalletLayout.getBottomBox();
                }
                this.offsetUnit = PalletLayout.stringerLimitA;
                this.prefixText = PalletLabels.palletWidthLabel.getDisplayText() + ":";
                this.mirrored = true;
                this.endLevel = 3;
                this.startLevel = 0;
                this.pieceCount = 6;
                this.equalSizedBox.setText(PalletLabels.equalWingsLabel.getDisplayText());
                break;
            }

            case 4: {
                this.alternateLayout = true;
                this.primaryRow = PalletLayout.lowerLeftRange;
                this.secondaryRow = PalletLayout.lowerRightRange;
                this.layoutRow = PalletLayout.lowerRightRange;
                this.panelTitle = PalletLabels.topStringerBoardsLabel.getDisplayText();
                this.heading = PalletLabels.stringerBoardLabel.getDisplayText();
                this.lengthUnit = this.pallet.getTertiaryRail();
                this.promptText = PalletLabels.stringerBoardsLabel.getDisplayText();
                this.rulerLabel = PalletLabels.stringerBoardLabel.getDisplayText();
                this.unitSuffix = PalletLabels.cantileverLengthLabel.getDisplayText();
                this.totalLength = this.pallet.getSizes()[0];
                this.offsetUnit = PalletLayout.stringerLimitB;
                this.prefixText = PalletLabels.palletLengthLabel.getDisplayText() + ":";
                this.endLevel = 5;
                this.startLevel = 2;
                this.pieceCount = 4;
                this.equalSizedBox.setText(PalletLabels.equalCantileversLabel.getDisplayText());
                // Kind 4 records its outer limits before refreshBlocks runs. refreshBlocks reads
                // outerLimits for this kind.
                this.setSizesFromType(this.pallet.getSizesForType());
                this.startsLeft = true;
                this.hasDisplayRuler = true;
                break;
            }

            case 5: {
                this.flipped = true;
                this.alternateLayout = true;
                this.primaryRow = PalletLayout.lowerRightRange;
                this.secondaryRow = PalletLayout.lowerLeftRange;
                this.layoutRow = PalletLayout.lowerRightRange;
                this.panelTitle = PalletLabels.bottomStringerBoardsPerpendicular.getDisplayText();
                this.heading = PalletLabels.stringerBoardLabel.getDisplayText();
                this.promptText = PalletLabels.stringerBoardsLabel.getDisplayText();
                this.rulerLabel = PalletLabels.stringerBoardLabel.getDisplayText();
                this.unitSuffix = PalletLabels.cantileverLengthLabel.getDisplayText();
                this.totalLength = this.pallet.getSizes()[0];
                this.lengthUnit = this.pallet.getTertiaryRail();
                this.offsetUnit = PalletLayout.stringerLimitA;
                this.prefixText = PalletLabels.palletWidthLabel.getDisplayText() + ":";
                this.mirrored = true;
                this.endLevel = 5;
                this.startLevel = 0;
                this.pieceCount = 6;
                this.equalSizedBox.setText(PalletLabels.equalCantileversLabel.getDisplayText());
                this.setSizesFromType(this.pallet.getRange());
                break;
            }

            case 8: {
                this.flipped = true;
                this.alternateLayout = true;
                this.totalLength = this.pallet.getHeightSource(true);
                this.primaryRow = PalletLayout.lowerLeftRange;
                this.secondaryRow = PalletLayout.lowerRightRange;
                this.layoutRow = PalletLayout.topRange;
                if (this.pallet.getModeIndex() == 6) {
                    this.panelTitle = PalletLabels.stringerBoardsLabel.getDisplayText();
                }
                else {
                    this.panelTitle = PalletLabels.perimeterBoardsTitle.getDisplayText();
                }
                this.heading = PalletLabels.stringerBoardLabel.getDisplayText();
                this.promptText = PalletLabels.stringerBoardsLabel.getDisplayText();
                this.rulerLabel = PalletLabels.stringerBoardLabel.getDisplayText();
                this.lengthUnit = this.pallet.getSecondaryRail();
                this.prefixText = PalletLabels.palletLengthLabel.getDisplayText() + ":";
                this.sideMargin = 4;
                this.endLevel = 1;
                // For kind 8 the pieces are built for the pallet's current mode index, not for the
                // panel kind.
                adjustedMode = this.pallet.getModeIndex();
                this.startLevel = 2;
                this.pieceCount = 8;
                this.startsLeft = true;
                break;
            }
        }
        if (this.equalSizedBox != null) {
            this.equalSizedBox.setBackground(Color.WHITE);
        }
        // The copy starts in the shared box's current state and is wired to actionPerformed. The
        // shared box itself is never added to this panel.
        if (this.leftEndBox != null) {
            (this.leftEndMirror = CheckBoxItem.createLabeledCheckBox(this.leftEndBox.getText())).setBackground(Color.WHITE);
            this.leftEndMirror.setSelected(this.leftEndBox.isSelected());
            this.leftEndMirror.addActionListener(this);
        }
        final int blockMode = adjustedMode;
        final double[] dimensionBuffer = new double[6];
        // Builds every board piece for the chosen mode and applies the traces. Both the highlight
        // boxes and the main pieces are filtered from this one array.
        final BoardPiece[] allPieces = this.pallet.buildSegments(true, blockMode, dimensionBuffer);
        this.pallet.applyTraces(true, blockMode, allPieces);
        // The region spans the primary row length on one axis and the secondary row length on the
        // other, so pieces in either direction map into it.
        this.dimensionRuler = this.canvas.addRegion(0, this.primaryRow.totalLength(), this.secondaryRow.totalLength(), 0, 0);
        if (this.hasDisplayRuler) {
            this.displayRuler = new OffsetRuler(this.primaryRow.totalLength(), this.dimensionRuler);
        }
        else {
            this.displayRuler = this.dimensionRuler;
        }
        this.dimensionRuler.addLabel(0, this.topMargin, this.prefixText);
        // A symmetric support row keeps the edited row's current symmetry setting. An asymmetric
        // one forces setSymmetry(true) and a checked box, and the box cannot be cleared later.
        this.symmetric = this.secondaryRow.isSymmetric();
        if (this.symmetric) {
            this.allowAsymmetryBox.setSelected(this.layoutRow.isSymmetryOn());
        }
        else {
            this.layoutRow.setSymmetry(true);
            this.allowAsymmetryBox.setSelected(true);
        }
        // All existing listeners are removed from the shared bottom box first, so a click reaches
        // only this panel's actionPerformed.
        if (this.bottomBox != null) {
            MiscUtils.removeAllActionListeners(this.bottomBox);
            this.bottomBox.addActionListener(this);
        }
        this.primaryCount = this.primaryRow.pieceCount();
        this.secondaryCount = this.secondaryRow.pieceCount();
        // Pieces picked with pieceCount and 2 become the highlight boxes. paint draws them with
        // the block title and an accent border.
        final BoardPiece[] highlightPieces = BoardPiece.filterByType(this.pieceCount, 2, allPieces);
        this.boxes = new HighlightBox[highlightPieces.length];
        for (int k = 0; k < this.boxes.length; ++k) {
            this.boxes[k] = new HighlightBox(this, highlightPieces[k]);
        }
        this.slots = new SlotRegion[this.secondaryCount];
        this.widthFields = new ChoiceField[this.secondaryCount];
        this.edgeFields = new ValueField[this.widthFields.length];
        // Without side pieces the main pieces come from a level filter. With side pieces,
        // takeAtEdge(Y) selects the pieces between the outer support edges and fills sidePieces
        // with the rest, and each group is then sorted by the mode fitting its axis. halfB shifts
        // edge-origin support positions into the centred piece coordinates. For example, with a
        // height of 40 a left edge at 0 becomes -20.
        if (this.sidePieces == null) {
            this.mainPieces = BoardPiece.filterByType(this.startLevel, this.endLevel, allPieces);
        }
        else if (this.mirrored) {
            final double halfB = -0.5 * this.pallet.getHeightA();
            this.mainPieces = BoardPiece.takeAtEdgeY(allPieces, this.secondaryRow.getLeftEdge(0) + halfB, halfB + this.secondaryRow.getRightEdge(this.secondaryCount - 1), this.sidePieces);
            this.mainPieces = BoardPiece.sortByMode(0, this.mainPieces);
            this.sidePieces = BoardPiece.sortByMode(2, this.sidePieces);
        }
        else {
            final double halfB = -0.5 * this.pallet.getHeightB();
            this.mainPieces = BoardPiece.takeAtEdge(allPieces, this.secondaryRow.getLeftEdge(0) + halfB, halfB + this.secondaryRow.getRightEdge(this.secondaryCount - 1), this.sidePieces);
            this.mainPieces = BoardPiece.sortByMode(2, this.mainPieces);
            this.sidePieces = BoardPiece.sortByMode(0, this.sidePieces);
        }
        // Piece coordinates are centred on the pallet, so adding half the primary length moves
        // them to the same edge-origin scale as the rows. For example, with a length of 48 an x0
        // of -24 becomes 0.
        final BoardPiece firstPiece = this.mainPieces[0];
        final double halfTotal = 0.5 * this.primaryRow.totalLength();
        if (this.startsLeft) {
            this.startPos = firstPiece.getX0();
            this.endPos = firstPiece.getX1();
        }
        else {
            this.startPos = firstPiece.getY0();
            this.endPos = firstPiece.getY1();
        }
        this.startPos += halfTotal;
        this.endPos += halfTotal;
        if (this.sidePieces == null) {
            this.rangeStart = this.startPos;
            this.rangeEnd = this.endPos;
        }
        else {
            this.rangeStart = this.primaryRow.getLeftEdge(0);
            this.rangeEnd = this.primaryRow.getRightEdge(this.primaryCount - 1);
        }
        this.displayRuler.addBar(3, this.startPos, this.endPos, this.topMargin, this.rulerLabel + ":");
        // Each board gets an edge field, a width field offering 8 choices, and a slot tying the
        // edge field to its main piece. This assumes mainPieces holds at least secondaryCount
        // pieces.
        for (int k = 0; k < this.widthFields.length; ++k) {
            this.edgeFields[k] = new ValueField(false, this.layoutRow.getLeftEdge(k), this, this);
            this.widthFields[k] = new ChoiceField(8, true, this.layoutRow.getWidth(k), this, this);
            this.slots[k] = new SlotRegion(this, this.edgeFields[k], this.mainPieces[k]);
            this.edgeFields[k].addTo(this.canvas);
            this.widthFields[k].addTo(this.canvas);
        }
        this.createLabels();
        final int pieceCount = this.edgeFields.length;
        // With symmetry on and an odd board count, the middle board cannot move without breaking
        // the mirror, so its edge field is locked. With 5 boards, field 2 is locked.
        if (!this.allowAsymmetryBox.isSelected() && (pieceCount & 0x1) != 0x0) {
            this.edgeFields[pieceCount / 2].setEditable(false);
        }
        // Margins make room for the drawn parts. Side 3 takes max(2+4+20+17, 40)+10 = 53 pixels
        // for the headers. Sides 1 and 2 each take 4+17+2+60+10 = 93 pixels for the brackets and
        // width fields.
        this.dimensionRuler.setMargin(0, 30);
        final int headerLimit = this.topMargin + this.lineHeight + 20 + this.labelHeight;
        final int fieldLimit = Math.max(headerLimit, 40);
        this.dimensionRuler.setMargin(3, fieldLimit + 10);
        final int rangeLimit = this.lineHeight + this.labelHeight;
        final int bottomLimit = rangeLimit + (this.topMargin + 60 + 10);
        this.dimensionRuler.setMargin(2, bottomLimit);
        this.dimensionRuler.setMargin(1, this.lineHeight + this.labelHeight + this.topMargin + 60 + 10);
        this.canvas.refreshRegions();
        // Scales the canvas so the narrowest current board width still shows. The same call
        // follows every width or symmetry change.
        this.canvas.fitToMin(this.layoutRow.getWidths());
        this.setLayout(new BorderLayout());
        this.setBackground(Color.WHITE);
        final JPanel switchPanel = new JPanel();
        // Both mode switches are added to switchPanel. The pallet then builds its own switch set,
        // which mousePressed passes to handleSelection.
        Theme.addBothSwitches(this, authorized, switchPanel);
        this.switches = this.pallet.buildPanel(2, switchPanel, this, this);
        this.add(this.pallet.createSimplePanel(modeIndex, (JLabel) null, (JLabel) null, (MouseListener) this), "West");
        // Registers this panel with the pallet as its pending request, which is passed as a
        // Writer2.
        this.pallet.setPendingRequest(this);
        // End lengths are measured from the span given by computeSpan. In the butted case each
        // field shows how far the primary row's outer edge lies beyond the span end on its side,
        // and flipped swaps the sides. Otherwise limits are turned into overhangs past the primary
        // row. A field exists only where the row does not already reach 0 or the full length,
        // allowing a 1e-9 tolerance.
        if (this.unitSuffix != null) {
            final double[] limits = PalletPanel.computeSpan(this.totalLength, this.primaryRow, this.offsetUnit);
            if (this.sidePieces != null) {
                if (this.flipped) {
                    this.leftField = new ValueField(false, limits[0] - this.primaryRow.getLeftEdge(0), this, this);
                    this.rightField = new ValueField(false, this.primaryRow.lastRightEdge() - limits[1], this, this);
                }
                else {
                    this.leftField = new ValueField(false, this.primaryRow.lastRightEdge() - limits[1], this, this);
                    this.rightField = new ValueField(false, limits[0] - this.primaryRow.getLeftEdge(0), this, this);
                }
            }
            else {
                limits[0] = this.primaryRow.getLeftEdge(0) - limits[0];
                limits[1] -= this.primaryRow.lastRightEdge();
                if (1.0E-9 < this.primaryRow.getLeftEdge(0)) {
                    if (this.flipped) {
                        this.leftField = new ValueField(false, limits[0], this, this);
                    }
                    else {
                        this.rightField = new ValueField(false, limits[0], this, this);
                    }
                }
                if (this.primaryRow.lastRightEdge() + 1.0E-9 < this.primaryRow.totalLength()) {
                    if (this.flipped) {
                        this.rightField = new ValueField(false, limits[1], this, this);
                    }
                    else {
                        this.leftField = new ValueField(false, limits[1], this, this);
                    }
                }
            }
            // Equal sizing needs both ends. With one end field the checkbox is dropped, and it
            // starts checked when the two lengths already match within 1e-9.
            if (this.leftField == null || this.rightField == null) {
                this.equalSizedBox = null;
            }
            else {
                if (Math.abs(this.leftField.getLastValue() - this.rightField.getLastValue()) < 1.0E-9) {
                    this.equalSizedBox.setSelected(true);
                }
                this.equalSizedBox.addActionListener(this);
                this.equalSizedBox.setBackground(Color.WHITE);
            }
        }
        this.allowAsymmetryBox.addActionListener(this);
        this.northPanel.setLayout(new BoxLayout(this.northPanel, 1));
        this.northPanel.setBackground(Color.WHITE);
        final JCheckBox leftEnd = this.leftEndMirror;
        this.buildControlRows(this.bottomBox);
        this.centerPanel.add(this.northPanel, "North");
        this.canvas.attachTo(this.centerPanel);
        this.add(this.centerPanel, "Center");
    }

    /**
     * Fills northPanel with the title, a spacer, a row holding the thickness unit and end fields,
     * and for kinds with end fields a second row of checkboxes. actionPerformed empties and
     * rebuilds these rows when equal sizing changes, because the choice of one or two end fields
     * depends on it.
     */
    private void buildControlRows(final JCheckBox bottomCheck) {
        final JLabel notePanel = new JLabel(this.panelTitle);
        notePanel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 26));
        this.northPanel.add(BoxFactory.wrapCentered(notePanel));
        this.northPanel.add(new JLabel(" "));
        this.lineRow.setBackground(Color.WHITE);
        // The thickness unit is labelled with the heading text plus the thickness word, and the
        // heading is passed as its key.
        this.lengthUnit.setLabelWithKey(this.heading + " " + PalletLabels.thicknessLabel.getDisplayText() + " ", this.heading);
        this.lineRow.setLayout(new BoxLayout(this.lineRow, 0));
        // Kind 8 has no end fields, so the asymmetry checkbox goes in the same row as the
        // thickness unit.
        if (this.unitSuffix == null) {
            this.lineRow.add(Box.createHorizontalGlue());
            this.lineRow.add(this.lengthUnit);
            this.lineRow.add(Box.createHorizontalGlue());
            this.lineRow.add(this.allowAsymmetryBox);
            this.lineRow.add(Box.createHorizontalGlue());
            this.northPanel.add(this.lineRow);
        }
        else {
            this.lineRow.add(Box.createHorizontalGlue());
            this.lineRow.add(this.lengthUnit);
            // With only the right field present, that field gets the plain suffix. With both
            // present and equal sizing off, each gets a side-prefixed label. Otherwise only the
            // left field is shown, and with equal sizing on it stands for both ends.
            if (this.leftField == null) {
                if (this.rightField != null) {
                    this.lineRow.add(Box.createHorizontalGlue());
                    this.rightLabel.setText(this.unitSuffix);
                    this.lineRow.add(this.rightLabel);
                    this.rightField.addTo(this.lineRow);
                }
            }
            else if (this.rightField != null && (this.equalSizedBox == null || !this.equalSizedBox.isSelected())) {
                this.lineRow.add(Box.createHorizontalGlue());
                this.leftLabel.setText(PalletLabels.leftLabel.getDisplayText() + " " + this.unitSuffix);
                this.lineRow.add(this.leftLabel);
                this.leftField.addTo(this.lineRow);
                this.lineRow.add(Box.createHorizontalGlue());
                this.rightLabel.setText(PalletLabels.rightLabel + " " + this.unitSuffix);
                this.lineRow.add(this.rightLabel);
                this.rightField.addTo(this.lineRow);
            }
            else {
                this.lineRow.add(Box.createHorizontalGlue());
                this.leftLabel.setText(this.unitSuffix);
                this.lineRow.add(this.leftLabel);
                this.leftField.addTo(this.lineRow);
            }
            this.lineRow.add(Box.createHorizontalGlue());
            this.northPanel.add(this.lineRow);
            final Box flagRow = Box.createHorizontalBox();
            flagRow.add(Box.createHorizontalGlue());
            if (this.leftEndMirror != null) {
                this.leftEndMirror.setBackground(Color.WHITE);
                flagRow.add(this.leftEndMirror);
                flagRow.add(Box.createHorizontalGlue());
            }
            if (bottomCheck != null) {
                bottomCheck.setBackground(Color.WHITE);
                flagRow.add(bottomCheck);
                flagRow.add(Box.createHorizontalGlue());
            }
            flagRow.add(this.allowAsymmetryBox);
            flagRow.add(Box.createHorizontalGlue());
            // The equal-size box appears only when both end fields exist. This matches the
            // constructor, which sets the box to null otherwise.
            if (this.leftField != null && this.rightField != null) {
                flagRow.add(this.equalSizedBox);
                flagRow.add(Box.createHorizontalGlue());
            }
            this.northPanel.add(flagRow);
        }
        this.northPanel.add(Box.createVerticalGlue());
    }

    /**
     * Routes checkbox events to their handlers. Every other action comes from an edge, width or
     * end field and goes to dispatchPress. focusCommits is cleared around that call so the
     * matching focusLost does not run it again.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        final Object source;
        // The bottom box changes how the pieces are drawn, so the pieces are recopied from
        // layoutRow and the canvas is reset.
        if ((source = e.getSource()) == this.bottomBox) {
            this.refreshView();
            this.canvas.reset();
        }
        else if (source == this.leftEndMirror) {
            // Copies the local box's state to the shared left-end box, then rebuilds the pallet's
            // block frame.
            this.leftEndBox.setSelected(this.leftEndMirror.isSelected());
            this.pallet.resetBlockFrame();
        }
        else if (source == this.allowAsymmetryBox) {
            // Turning symmetry on is refused while the supports are asymmetric. The message names
            // the board type, and the box is checked again.
            if (!this.allowAsymmetryBox.isSelected() && !this.symmetric) {
                JOptionPane.showMessageDialog(null, StringerBoardPanel.asymmetryPhrase.formatOne(this.promptText));
                this.allowAsymmetryBox.setSelected(true);
            }
            else if (this.layoutRow.setSymmetry(this.allowAsymmetryBox.isSelected())) {
                for (int count = this.secondaryCount / 2, k = 0; k < count; ++k) {
                    final double dim;
                    final double supportWidth = dim = this.layoutRow.getWidth(k);
                    final LimitMarker[] limits = this.markersFor(k, dim);
                    final double edge;
                    if ((edge = this.layoutRow.getLeftEdge(k)) < limits[0].value) {
                        this.layoutRow.dragBoard(k, limits[0].value);
                    }
                    else if (limits[1].value < edge + supportWidth) {
                        this.layoutRow.dragBoard(k, limits[1].value - supportWidth);
                    }
                }
                this.updateLabels();
                this.refreshView();
                this.canvas.fitToMin(this.layoutRow.getWidths());
                this.canvas.reset();
                this.canvas.updateUI();
            }
            else {
                // If setSymmetry reports no change, every edge field is unlocked, including a
                // middle one locked at construction.
                for (int k = 0; k < this.edgeFields.length; ++k) {
                    this.edgeFields[k].setEditable(true);
                }
            }
        }
        else if (source == this.equalSizedBox) {
            double left = this.leftField.getLastValue();
            final double right = this.rightField.getLastValue();
            if (this.equalSizedBox.isSelected() && !(left < right)) {
                if (right < left) {
                    this.leftField.setValue(right);
                    left = right;
                }
            }
            else {
                this.rightField.setValue(left);
            }
            this.offsetUnit.setValue(0.0);
            final double[] dims = this.pallet.getSizes();
            if (this.sidePieces != null) {
                dims[0] = this.primaryRow.span() - left * 2.0;
            }
            else {
                dims[0] = left * 2.0 + this.primaryRow.span();
            }
            this.pallet.setSizes(dims);
            this.refreshBlocks();
            // The control rows are rebuilt because the equal-size state changes whether one or two
            // end fields are shown.
            this.northPanel.removeAll();
            this.lineRow.removeAll();
            final JCheckBox leftEndRef = this.leftEndMirror;
            this.buildControlRows(this.bottomBox);
            this.updateUI();
        }
        else {
            this.focusCommits = false;
            this.dispatchPress(e.getSource());
            this.focusCommits = true;
        }
    }

    /**
     * Finds the allowed lower and upper bounds for the left and right edges of board i at the
     * given width, from every constraint. Both lists are sorted in LimitMarker's natural order.
     * The last lower marker and the first upper marker are returned, and the kind code of each
     * marker records which rule produced it.
     */
    final LimitMarker[] markersFor(final int i, final double width) {
        final ArrayList<LimitMarker> lowers = new ArrayList<LimitMarker>();
        final ArrayList<LimitMarker> uppers = new ArrayList<LimitMarker>();
        // Narrow boards of width 1 or less may extend past their support only by how much they are
        // wider than it. For example, a width of 1 on a 0.75 support gives a margin of 0.25 on
        // each side.
        if (width <= 1.0) {
            final double margin = Math.max(0.0, width - this.secondaryRow.getWidth(i));
            lowers.add(new LimitMarker(this, 3, this.secondaryRow.getLeftEdge(i) - margin));
            uppers.add(new LimitMarker(this, 1, this.secondaryRow.getRightEdge(i) + margin));
        }
        else if (1.0 <= this.secondaryRow.getWidth(i)) {
            lowers.add(new LimitMarker(this, 3, this.secondaryRow.getLeftEdge(i) + 1.0 - width));
            uppers.add(new LimitMarker(this, 1, this.secondaryRow.getRightEdge(i) - 1.0 + width));
        }
        // Kind 2 markers keep the board's centre line over its support. Half the width past either
        // support edge is the limit.
        lowers.add(new LimitMarker(this, 2, this.secondaryRow.getLeftEdge(i) - width * 0.5));
        uppers.add(new LimitMarker(this, 2, this.secondaryRow.getRightEdge(i) + width * 0.5));
        // The first board is bounded below by the pallet start, marker kind 1. Later boards are
        // bounded by the previous support's right edge (kind 0) and the previous board's right
        // edge (kind 4).
        if (i == 0) {
            lowers.add(new LimitMarker(this, 1, 0.0));
        }
        else {
            lowers.add(new LimitMarker(this, 0, this.secondaryRow.getRightEdge(i - 1)));
            lowers.add(new LimitMarker(this, 4, this.layoutRow.getRightEdge(i - 1)));
        }
        // The last board is bounded above by the support row's total length, marker kind 3. Other
        // boards are bounded by the next support's left edge (kind 4) and the next board's left
        // edge (kind 0).
        if (i + 1 == this.secondaryCount) {
            uppers.add(new LimitMarker(this, 3, this.secondaryRow.totalLength()));
        }
        else {
            uppers.add(new LimitMarker(this, 4, this.secondaryRow.getLeftEdge(i + 1)));
            uppers.add(new LimitMarker(this, 0, this.layoutRow.getLeftEdge(i + 1)));
        }
        final LimitMarker[] results = new LimitMarker[2];
        final LimitMarker[] larray = sortedMarkers(lowers);
        results[0] = larray[larray.length - 1];
        results[1] = sortedMarkers(uppers)[0];
        return results;
    }

    /**
     * Copies the markers into an array and sorts it with Arrays.sort, so LimitMarker must be
     * Comparable.
     */
    private static LimitMarker[] sortedMarkers(final ArrayList markers) {
        final LimitMarker[] list = new LimitMarker[markers.size()];
        markers.toArray(list);
        Arrays.sort(list);
        return list;
    }

    /**
     * Applies a typed left edge for board i. The edge must lie at or above the lower marker, and
     * the edge plus the current width at or below the upper marker, within 1e-9. If the check
     * fails, the reason is shown and the field is restored. If it passes, the board is dragged and
     * all edge fields, labels and pieces are refreshed.
     */
    private void applyBoardMove(final int i) {
        final ValueField field;
        if (!(field = this.edgeFields[i]).parseInput()) {
            return;
        }
        final double value = field.getLastValue();
        String errorText = null;
        final LimitMarker[] markers = this.markersFor(i, this.layoutRow.getWidth(i));
        if (value + 1.0E-9 < markers[0].value) {
            errorText = StringerBoardPanel.moveStringerText.getDisplayText() + " " + LengthUnit.formatInches(value) + " " + LimitMarker.lowerLimitText(markers[0], i) + ".";
        }
        else if (markers[1].value + 1.0E-9 < value + this.layoutRow.getWidth(i)) {
            errorText = StringerBoardPanel.moveStringerText.getDisplayText() + " " + LengthUnit.formatInches(value) + " " + LimitMarker.upperLimitText(markers[1], i) + ".";
        }
        // In the butted layouts the outer boards must stay flush with the outer supports. Moving
        // board 0 off the first support's left edge, or the last board off the support right edge
        // at its index, is refused.
        if (errorText == null && this.sidePieces != null && ((i == 0 && 1.0E-9 < Math.abs(value - this.secondaryRow.getLeftEdge(0))) || (i + 1 == this.layoutRow.pieceCount() && 1.0E-9 < Math.abs(value - this.secondaryRow.getRightEdge(i))))) {
            errorText = StringerBoardPanel.flushBlocksText.getDisplayText() + ".";
        }
        if (errorText != null) {
            JOptionPane.showMessageDialog(null, errorText);
            field.syncUnits();
        }
        else {
            // Every edge field is reloaded from layoutRow after the drag, not only field i, so
            // each field shows the row's stored value.
            this.layoutRow.dragBoard(i, value);
            for (int j = 0; j < this.edgeFields.length; ++j) {
                this.edgeFields[j].setValue(this.layoutRow.getLeftEdge(j));
            }
            this.updateLabels();
            this.refreshView();
            this.canvas.reset();
        }
    }

    /**
     * Turns the current end lengths into a new pallet length and centre offset, then moves the
     * pieces to match. With equal sizing, the field that changed sets the other. Without side
     * pieces the ends add to the span, and with them they subtract. The offset is half the
     * difference between the ends, negated when flipped. For example, span 40 with ends 3 and 1
     * gives length 44 and offset 1.
     */
    private void applyHandleMove(final ValueField changed) {
        final double[] dims = this.pallet.getSizes();
        dims[0] = this.primaryRow.span();
        double left = 0.0;
        double right = 0.0;
        if (this.leftField != null) {
            left = this.leftField.getLastValue();
        }
        if (this.rightField != null) {
            right = this.rightField.getLastValue();
        }
        if (this.equalSizedBox != null && this.equalSizedBox.isSelected()) {
            if (changed == this.leftField) {
                right = left;
                if (this.rightField != null) {
                    this.rightField.setValue(right);
                }
            }
            else if (changed == this.rightField) {
                left = right;
                if (this.leftField != null) {
                    this.leftField.setValue(left);
                }
            }
        }
        if (this.sidePieces != null) {
            dims[0] -= left + right;
        }
        else {
            dims[0] += left + right;
        }
        double diff;
        if (this.sidePieces != null) {
            diff = right - left;
        }
        else {
            diff = left - right;
        }
        double shift = diff * 0.5;
        if (this.flipped) {
            shift = -shift;
        }
        this.offsetUnit.setValue(shift);
        this.pallet.setSizes(dims);
        this.totalLength = dims[0];
        final double[] span = PalletPanel.computeSpan(this.totalLength, this.primaryRow, this.offsetUnit);
        final double offset = 0.5 * this.primaryRow.totalLength();
        // Main pieces are stretched across the new span. Side pieces then fill the gaps between
        // the primary row's outer edges and the span ends, along X or Y depending on mirrored.
        if (this.mirrored) {
            for (int k = 0; k < this.mainPieces.length; ++k) {
                this.mainPieces[k].setPosX(offset, span[0], span[1]);
            }
            if (this.sidePieces != null) {
                double edgeA = this.primaryRow.getLeftEdge(0);
                this.sidePieces[0].setPosY(offset, edgeA, span[0]);
                edgeA = this.primaryRow.getRightEdge(this.primaryCount - 1);
                this.sidePieces[1].setPosY(offset, span[1], edgeA);
            }
        }
        else {
            for (int k = 0; k < this.mainPieces.length; ++k) {
                this.mainPieces[k].setPosY(offset, span[0], span[1]);
            }
            if (this.sidePieces != null) {
                double edgeA = this.primaryRow.getLeftEdge(0);
                this.sidePieces[0].setPosX(offset, edgeA, span[0]);
                edgeA = this.primaryRow.getRightEdge(this.primaryCount - 1);
                this.sidePieces[1].setPosX(offset, span[1], edgeA);
            }
        }
    }

    /**
     * Returns the end board width and the free space on one end of primaryRow. With equal sizing
     * it returns the smaller of each over both ends, so either end field is checked against the
     * tighter end.
     */
    private double[] supportRange(final boolean rightSide) {
        final double[] alim = { 0.0, 0.0 };
        if (this.equalSizedBox != null && this.equalSizedBox.isSelected()) {
            alim[0] = Math.min(this.primaryRow.getWidth(0), this.primaryRow.getWidth(this.primaryCount - 1));
            alim[1] = Math.min(this.primaryRow.getLeftEdge(0), this.primaryRow.trailingSpace());
        }
        else if (rightSide) {
            alim[0] = this.primaryRow.getWidth(0);
            alim[1] = this.primaryRow.getLeftEdge(0);
        }
        else {
            alim[0] = this.primaryRow.getWidth(this.primaryCount - 1);
            alim[1] = this.primaryRow.trailingSpace();
        }
        return alim;
    }

    /**
     * Finds which field produced the event and applies it. Width fields are checked first, then
     * edge fields, then the end fields. Each loop is exited by setting its index to the array
     * length after the first match.
     */
    private void dispatchPress(final Object origin) {
        boolean found = false;
        for (int i = 0; i < this.widthFields.length; ++i) {
            if (this.widthFields[i].isComponent(origin)) {
                found = true;
                final ChoiceField field;
                if ((field = this.widthFields[i]).hasFocusAndParse()) {
                    String errorText = null;
                    final double value = field.getParsedValue();
                    final LimitMarker[] markers = this.markersFor(i, value);
                    // A width is accepted when it fits between the lower and upper markers, within
                    // 1e-9. For example, bounds 10 and 16 accept up to 6. After the edge is moved,
                    // the board is pushed back inside either bound if the new width left it
                    // outside.
                    if (value < markers[1].value - markers[0].value + 1.0E-9) {
                        this.layoutRow.moveEdge(i, value);
                        this.pallet.getBounds();
                        final double edgeA = this.layoutRow.getLeftEdge(i);
                        if (edgeA < markers[0].value) {
                            this.layoutRow.dragBoard(i, markers[0].value);
                        }
                        else if (markers[1].value < edgeA + value) {
                            this.layoutRow.dragBoard(i, markers[1].value - value);
                        }
                    }
                    else {
                        // On rejection, the message depends on the lower marker's kind together
                        // with the upper marker's kind, which is held in the variable named lower.
                        // Each pairing names the support or board edge that blocks the width.
                        final int lower = markers[1].kind;
                        switch (markers[0].kind) {
                            case 0: {
                                if (lower == 4) {
                                    errorText = StringerBoardPanel.blockGapPhrase.formatPair(LengthUnit.formatInches(this.secondaryRow.getLeftEdge(i - 1)), LengthUnit.formatInches(this.secondaryRow.getLeftEdge(i - 1)));
                                    break;
                                }
                                if (lower == 3 || lower == 0) {
                                    errorText = StringerBoardPanel.blockEdgePhrase.formatOne(LengthUnit.formatInches(this.secondaryRow.getLeftEdge(i - 1)));
                                    break;
                                }
                                errorText = StringerBoardPanel.blockIntrusionPhrase.formatOne(LengthUnit.formatInches(this.secondaryRow.getLeftEdge(i - 1))) + ".";
                                break;
                            }
                            case 1: {
                                if (lower == 4) {
                                    errorText = StringerBoardPanel.blockIntrudePhrase.formatOne(LengthUnit.formatInches(this.secondaryRow.getLeftEdge(i + 1)));
                                    break;
                                }
                                if (lower == 2) {
                                    errorText = StringerBoardPanel.offCenterText.getDisplayText() + ".";
                                    break;
                                }
                                errorText = StringerBoardPanel.stringerBlockedPhrase.formatOne(LengthUnit.formatInches(this.layoutRow.getLeftEdge(i + 1)));
                                break;
                            }
                            case 4: {
                                if (lower == 4) {
                                    errorText = StringerBoardPanel.blockIntrudePhrase.formatOne(LengthUnit.formatInches(this.secondaryRow.getLeftEdge(i + 1)));
                                    break;
                                }
                                if (lower == 0) {
                                    errorText = StringerBoardPanel.stringerGapPhrase.formatPair(LengthUnit.formatInches(this.layoutRow.getLeftEdge(i - 1)), LengthUnit.formatInches(this.layoutRow.getLeftEdge(i + 1))) + ".";
                                    break;
                                }
                                if (lower == 3) {
                                    errorText = StringerBoardPanel.stringerBlockedPhrase.formatOne(LengthUnit.formatInches(this.layoutRow.getLeftEdge(i - 1))) + ".";
                                    break;
                                }
                                errorText = StringerBoardPanel.offCenterText.getDisplayText() + ".";
                                break;
                            }
                            case 2: {
                                if (lower == 4) {
                                    errorText = StringerBoardPanel.blockIntrusionPhrase.formatOne(LengthUnit.formatInches(this.secondaryRow.getLeftEdge(i + 1))) + ".";
                                    break;
                                }
                                if (lower == 3 || lower == 0) {
                                    errorText = StringerBoardPanel.offCenterText.getDisplayText() + ".";
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    if (errorText == null) {
                        // In the butted layouts, the first board is put back on the first support
                        // edge and the last board is resized to the support row's trailing space,
                        // so the outer boards stay flush.
                        if (this.sidePieces != null) {
                            this.layoutRow.dragBoard(0, this.secondaryRow.getLeftEdge(0));
                            this.layoutRow.resizeLast(this.secondaryRow.trailingSpace());
                        }
                        for (int k = 0; k < this.widthFields.length; ++k) {
                            this.widthFields[k].setValue(this.layoutRow.getWidth(k));
                            this.edgeFields[k].setValue(this.layoutRow.getLeftEdge(k));
                        }
                        this.updateLabels();
                        this.refreshView();
                        this.canvas.fitToMin(this.layoutRow.getWidths());
                        this.canvas.reset();
                        this.canvas.updateUI();
                    }
                    else {
                        // The message starts with the text the user typed and then gives the
                        // reason. The field's previous choice is then restored.
                        JOptionPane.showMessageDialog(null, StringerBoardPanel.requestedWidthPhrase.formatOne(field.getEditorText()) + " " + errorText);
                        field.restoreSelection();
                    }
                }
                i = this.widthFields.length;
            }
        }
        if (!found) {
            boolean found2 = false;
            for (int j = 0; j < this.edgeFields.length; ++j) {
                if (this.edgeFields[j].isField(origin)) {
                    found2 = true;
                    this.applyBoardMove(j);
                    j = this.edgeFields.length;
                }
            }
            if (!found2 && (this.leftField != null || this.rightField != null)) {
                String errorText = null;
                double[] span = null;
                ValueField changed = null;
                if (this.leftField != null && this.leftField.isField(origin)) {
                    changed = this.leftField;
                    span = this.supportRange(this.flipped);
                }
                else if (this.rightField != null && this.rightField.isField(origin)) {
                    changed = this.rightField;
                    span = this.supportRange(!this.flipped);
                }
                if (changed != null && changed.parseInput()) {
                    final double value2 = changed.getLastValue();
                    // In the butted layouts, an end below 0.1 is refused. When the end support is
                    // at least 2 wide, the part left over must be at least min(1, half the
                    // support). For example, support 3.5 with an end of 3 leaves 0.5, which is
                    // less than 1, so it is refused.
                    if (this.sidePieces != null) {
                        final double supportLimit = span[0];
                        final double probeValue = value2;
                        errorText = null;
                        if (probeValue < 0.1) {
                            errorText = StringerBoardPanel.narrowEndPhrase.formatOne(LengthUnit.formatInches(probeValue)) + ".";
                        }
                        else {
                            final double coreLimit = Math.min(1.0, supportLimit * 0.5);
                            if (2.0 <= supportLimit && supportLimit - probeValue < coreLimit) {
                                errorText = StringerBoardPanel.buttedWidthPhrase.formatOne(LengthUnit.formatInches(probeValue)) + ".";
                            }
                        }
                    }
                    else if (span[1] + 1.0E-9 < value2) {
                        errorText = StringerBoardPanel.valueCheckPhrase.formatPair(LengthUnit.formatInches(value2), this.unitSuffix) + ".";
                    }
                }
                if (errorText != null) {
                    changed.syncUnits();
                    JOptionPane.showMessageDialog(null, errorText);
                }
                else {
                    // An accepted end length resizes the pallet, rebuilds the pieces, then copies
                    // layoutRow back into them and redraws.
                    this.applyHandleMove(changed);
                    this.refreshBlocks();
                    this.refreshView();
                    this.canvas.reset();
                    this.canvas.updateUI();
                }
            }
        }
    }

    /**
     * Rebuilds all pieces after the pallet size changes. For kinds 4 and 5, leftRange is first
     * refitted to the type's sizes widened by the outer limits, each limit capped at a third of
     * the outer board width. For example, an outer width of 6 with limit 1.5 and a start of 10
     * gives a new start of 8.5. The slots are then relinked to the new main pieces.
     */
    private void refreshBlocks() {
        double[] dims = null;
        if (this.kind == 4) {
            dims = this.pallet.getSizesForType();
        }
        else if (this.kind == 5) {
            dims = this.pallet.getRange();
        }
        if (dims != null) {
            final QuanenorLayout row;
            final double newMin = Math.min((row = PalletLayout.leftRange).getWidth(0) / 3.0, this.outerLimits[0]);
            dims[0] = Math.max(0.0, dims[0] - newMin);
            final double newMax = Math.min(row.lastWidthRaw() / 3.0, this.outerLimits[1]);
            // The end is kept at or beyond leftRange's total length, and the start at or above 0,
            // before the row is shifted to fit.
            dims[1] = Math.max(row.totalLength(), dims[1] + newMax);
            row.shiftToFit(dims);
        }
        int mode = this.kind;
        if (this.kind == 8) {
            mode = this.pallet.getModeIndex();
        }
        final double[] dimensionBuffer = new double[6];
        final BoardPiece[] allPieces = this.pallet.buildSegments(true, mode, dimensionBuffer);
        if (this.sidePieces == null) {
            this.mainPieces = BoardPiece.filterByType(this.startLevel, this.endLevel, allPieces);
        }
        else if (this.mirrored) {
            final double halfB = -0.5 * this.pallet.getHeightA();
            this.mainPieces = BoardPiece.takeAtEdgeY(allPieces, this.secondaryRow.getLeftEdge(0) + halfB, halfB + this.secondaryRow.getRightEdge(this.secondaryCount - 1), this.sidePieces);
            this.mainPieces = BoardPiece.sortByMode(0, this.mainPieces);
            this.sidePieces = BoardPiece.sortByMode(2, this.sidePieces);
        }
        else {
            final double halfB = -0.5 * this.pallet.getHeightB();
            this.mainPieces = BoardPiece.takeAtEdge(allPieces, this.secondaryRow.getLeftEdge(0) + halfB, halfB + this.secondaryRow.getRightEdge(this.secondaryCount - 1), this.sidePieces);
            this.mainPieces = BoardPiece.sortByMode(2, this.mainPieces);
            this.sidePieces = BoardPiece.sortByMode(0, this.sidePieces);
        }
        // Slots hold direct piece references, so each one must point at the rebuilt piece. This
        // assumes the rebuilt array has at least as many pieces as there are slots.
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].slotRef = this.mainPieces[i];
        }
        if (this.elvarexPanel != null) {
            this.elvarexPanel = new ElvarexPanel(this.kind, this.host, this.host.viewIndex);
        }
    }

    /**
     * Records how far the given start and end reach past leftRange's first left edge and last
     * right edge. Each value is clamped at 0. For example, a start of 5 with the first edge at 3
     * gives 2.
     */
    private void setSizesFromType(final double[] dims) {
        this.outerLimits = new double[2];
        final QuanenorLayout lowerLeft;
        final QuanenorLayout topRow = lowerLeft = PalletLayout.leftRange;
        this.outerLimits[0] = Math.max(0.0, dims[0] - lowerLeft.getLeftEdge(0));
        this.outerLimits[1] = Math.max(0.0, topRow.lastRightEdge() - dims[1]);
    }

    @Override
    public final void mouseEntered(final MouseEvent me) {
    }

    @Override
    public final void mouseExited(final MouseEvent me) {
    }

    @Override
    public final void mouseReleased(final MouseEvent e) {
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
    }

    /**
     * Lets the pallet handle its own switches first. A theme selection then swaps in the next
     * editor: ElvarexPanel3 when activeIndex is set, QuanenorPanel for alternate layouts,
     * otherwise an ElvarexPanel for the current mode. The mode-one switch opens block locations
     * for kind 8 and an ElvarexPanel of kind 8 for the other kinds.
     */
    @Override
    public final void mousePressed(final MouseEvent e) {
        final Object source;
        if (!this.pallet.handleSelection(source = e.getSource(), this.switches)) {
            if (Theme.updateSelection(this.host, source)) {
                final ChoiceField[][] pack = ChoiceField.getInstances();
                if (PalletPanel.activeIndex >= 0) {
                    this.host.showChoicePanel(new ElvarexPanel3(this.host), pack);
                }
                else if (this.alternateLayout) {
                    this.host.showChoicePanel(new QuanenorPanel(this.kind, this.host), pack);
                }
                else {
                    this.host.showChoicePanel(new ElvarexPanel(this.pallet.getModeIndex(), this.host, -1), pack);
                }
            }
            else if (source == Theme.modeOneSwitch) {
                final ChoiceField[][] pack = ChoiceField.getInstances();
                if (this.kind == 8) {
                    this.host.showChoicePanel(new BlockLocationsPanel(this.host), pack);
                }
                else {
                    this.host.showChoicePanel(new ElvarexPanel(8, this.host, -1), pack);
                }
            }
        }
    }

    /**
     * Replaces this panel with a new one of the same kind and host, so every field and piece is
     * rebuilt from the current row state.
     */
    @Override
    public final void write(final MainPanel panel) {
        final ChoiceField[][] pack = ChoiceField.getInstances();
        panel.switchPanel(true, new StringerBoardPanel(this.kind, this.host), pack);
    }

    @Override
    public final void focusGained(final FocusEvent fe) {
    }

    /**
     * Leaving a field applies it unless an action handler is already processing the same edit.
     */
    @Override
    public final void focusLost(final FocusEvent e) {
        if (this.focusCommits) {
            this.dispatchPress(e.getSource());
        }
    }

    @Override
    public final void measure(final FontMetrics fmet) {
        this.canvas.repaintLayout();
    }

    /**
     * Recomputes geometry for the current scale, then draws in layers: fill, highlight boxes,
     * ruler labels, edge ticks with their fields and main pieces, side pieces, gap arrows, width
     * brackets, headers, the overlay, block titles, and finally box borders on top.
     */
    @Override
    public final void paint(final Graphics2D g2) {
        this.dimensionRuler.placeLabels();
        final int[] xe = this.displayRuler.pixelRange(this.startPos, this.endPos);
        final int[] xr = this.displayRuler.pixelRange(this.rangeStart, this.rangeEnd);
        this.spanStart = xe[0];
        this.spanWidth = xe[1] - this.spanStart;
        this.baseX = xr[0];
        final int edgeX = this.baseX;
        // Bracket columns are stacked from the range bar's far pixel. With the default margins,
        // rowTop sits 2 pixels past it, rowMid 4 further, and rowBottom 17 beyond that, and
        // rowCenter lies halfway between rowMid and rowBottom.
        this.rowTop = xr[1] + this.topMargin;
        this.rowMid = this.rowTop + this.lineHeight;
        this.rowBottom = this.rowMid + this.labelHeight;
        this.rowCenter = (this.rowMid + this.rowBottom) / 2;
        final FontMetrics fmet = g2.getFontMetrics();
        // twidth holds the font ascent and theight the title's width. Each box centres the title
        // horizontally from its left and right, and sets the baseline at (top + bottom + ascent) /
        // 2.
        final int twidth = fmet.getAscent();
        final int theight = fmet.stringWidth(StringerBoardPanel.blockTitle.getDisplayText());
        for (int i = 0; i < this.boxes.length; ++i) {
            final HighlightBox panel = this.boxes[i];
            final int mHeight = twidth;
            final int mWidth = theight;
            final HighlightBox box = panel;
            final int[] rel = box.slot.rangeInts(box.owner.mirrored, box.owner.sideMargin, box.owner.boxEdges, box.owner.dimensionRuler);
            box.left = rel[0];
            box.right = rel[1];
            final int[] relB = box.slot.rangeIntsB(box.owner.mirrored, box.owner.sideMargin, box.owner.boxEdges, box.owner.dimensionRuler);
            box.top = relB[0];
            box.bottom = relB[1];
            box.textX = box.left + box.right - mWidth;
            box.textX /= 2;
            box.textY = box.top + box.bottom + mHeight;
            box.textY /= 2;
        }
        for (int i = 0; i < this.slots.length; ++i) {
            final SlotRegion slot = this.slots[i];
            final int index = i;
            final SlotRegion sr = slot;
            // Each edge field is reloaded from layoutRow before its slot bounds are recomputed
            // from the linked main piece.
            sr.label.setValue(sr.owner.layoutRow.getLeftEdge(index));
            final int[] rel2 = sr.slotRef.rangeInts(sr.owner.mirrored, sr.owner.sideMargin, sr.owner.boxEdges, sr.owner.dimensionRuler);
            sr.left = rel2[0];
            sr.right = rel2[1];
            final int[] relB2 = sr.slotRef.rangeIntsB(sr.owner.mirrored, sr.owner.sideMargin, sr.owner.boxEdges, sr.owner.dimensionRuler);
            sr.top = relB2[0];
            sr.bottom = relB2[1];
            sr.midY = sr.top + sr.bottom;
            sr.midY /= 2;
        }
        // Header positions follow the ruler's zero point and edges, and both headers share one
        // baseline.
        this.leftTextX = this.displayRuler.yOf(0.0) - this.topMargin - ValueField.halfHeight;
        this.rightTextX = this.displayRuler.edgeAt(1) - fmet.stringWidth(this.headerLeft) - this.topMargin;
        this.textY = this.displayRuler.edgeAt(2) + this.topMargin;
        if (this.elvarexPanel != null) {
            this.elvarexPanel.attachCanvas(this.displayRuler);
        }
        g2.setColor(CanvasPanel.fillColor);
        this.dimensionRuler.fillArea(g2);
        for (int j = 0; j < this.boxes.length; ++j) {
            final HighlightBox cur = this.boxes[j];
            final Graphics2D pg2 = g2;
            final HighlightBox box2 = cur;
            box2.slot.drawPieces(box2.owner.mirrored, true, box2.owner.sideMargin, box2.owner.boxEdges, box2.owner.dimensionRuler, pg2);
        }
        g2.setColor(Color.BLACK);
        g2.setStroke(new BasicStroke(1.0f));
        this.displayRuler.drawLabels(g2);
        for (int i = 0; i < this.slots.length; ++i) {
            final SlotRegion slot2 = this.slots[i];
            // A short tick is drawn left of the range bar at each board's top edge, and that
            // board's edge field is placed to the left of the tick, centred on it vertically.
            final int tx = edgeX - 3;
            final Graphics2D pg3 = g2;
            final int tx2 = tx;
            final SlotRegion sr2 = slot2;
            pg3.drawLine(tx2 - 8, sr2.top, tx2, sr2.top);
            final int lx = edgeX - 11 - ValueField.width;
            final int ly = slot2.top - ValueField.halfHeight;
            slot2.label.setPosition(lx, ly);
            final SlotRegion slot3 = this.slots[i];
            final Graphics2D pg4 = g2;
            final SlotRegion sr3 = slot3;
            sr3.slotRef.drawPieces(sr3.owner.mirrored, true, sr3.owner.sideMargin, sr3.owner.boxEdges, sr3.owner.dimensionRuler, pg4);
        }
        if (this.sidePieces != null) {
            this.sidePieces[0].drawPieces(this.mirrored, true, this.sideMargin, this.boxEdges, this.dimensionRuler, g2);
            this.sidePieces[1].drawPieces(this.mirrored, true, this.sideMargin, this.boxEdges, this.dimensionRuler, g2);
        }
        final int midX = this.spanStart + this.spanWidth / 2;
        for (int i = 1; i < this.slots.length; ++i) {
            final SlotRegion slot4 = this.slots[i];
            final JLabel label = this.spanLabels[i - 1];
            final SlotRegion sr4 = this.slots[i - 1];
            final Graphics2D pg5 = g2;
            final SlotRegion sr5 = sr4;
            final JLabel dimLabel = label;
            final int labelX = midX;
            final SlotRegion srB = slot4;
            // Each gap is measured from the previous board's bottom to the next board's top, and
            // the gap label is centred on that midpoint.
            final int centerY = (sr5.bottom + srB.top) / 2;
            int centerX;
            int centerLabelY;
            // Gaps too narrow for the label get the dimension arrow drawn to the side of it.
            if (srB.top - sr5.bottom < srB.owner.arrowSize * 4 + ValueField.height) {
                centerX = labelX - (srB.owner.arrowSize * 2 + srB.owner.topMargin + ValueField.width);
                pg5.drawLine(centerX, sr5.bottom, centerX, srB.top);
                pg5.drawLine(centerX - srB.owner.arrowSize, sr5.bottom + srB.owner.arrowSize, centerX, sr5.bottom);
                pg5.drawLine(centerX + srB.owner.arrowSize, sr5.bottom + srB.owner.arrowSize, centerX, sr5.bottom);
                pg5.drawLine(centerX - srB.owner.arrowSize, srB.top - srB.owner.arrowSize, centerX, srB.top);
                pg5.drawLine(centerX + srB.owner.arrowSize, srB.top - srB.owner.arrowSize, centerX, srB.top);
                pg5.drawLine(centerX, centerY, centerX + srB.owner.arrowSize * 2, centerY);
                centerX += srB.owner.arrowSize * 2 + srB.owner.topMargin;
                centerLabelY = centerY - dimLabel.getHeight() / 2;
            }
            else {
                pg5.drawLine(labelX - srB.owner.arrowSize, sr5.bottom + srB.owner.arrowSize, labelX, sr5.bottom);
                pg5.drawLine(labelX + srB.owner.arrowSize, sr5.bottom + srB.owner.arrowSize, labelX, sr5.bottom);
                pg5.drawLine(labelX - srB.owner.arrowSize, srB.top - srB.owner.arrowSize, labelX, srB.top);
                pg5.drawLine(labelX + srB.owner.arrowSize, srB.top - srB.owner.arrowSize, labelX, srB.top);
                pg5.drawLine(labelX, srB.top, labelX, centerY + ValueField.halfHeight + 2);
                centerLabelY = centerY - dimLabel.getHeight() / 2;
                pg5.drawLine(labelX, sr5.bottom, labelX, centerLabelY - 2);
                centerX = labelX - dimLabel.getWidth() / 2;
            }
            dimLabel.setLocation(centerX, centerLabelY);
        }
        for (int i = 0; i < this.slots.length; ++i) {
            final SlotRegion slot5 = this.slots[i];
            final int rightX = this.rowTop;
            final int leftX = this.rowMid;
            final int rightCX = this.rowCenter;
            final int rightLX = this.rowBottom;
            final ChoiceField choPanel = this.widthFields[i];
            final Graphics panelG = g2;
            final ChoiceField choRef = choPanel;
            final int right4 = 10;
            final int insideRightLX = rightLX;
            final int insideLeftX = leftX;
            final int insideRightX = rightX;
            final SlotRegion slotB = slot5;
            // Each board gets a bracket covering its top and bottom, with a lead line from its
            // middle to the width field. The field is placed just past rowBottom, 10 pixels above
            // the middle.
            panelG.drawLine(insideRightX, slotB.top, insideLeftX, slotB.top);
            panelG.drawLine(insideRightX, slotB.bottom, insideLeftX, slotB.bottom);
            panelG.drawLine(insideLeftX, slotB.top, insideLeftX, slotB.bottom);
            panelG.drawLine(insideLeftX, slotB.midY, insideRightLX, slotB.midY);
            choRef.setPosition(insideRightLX + slotB.owner.topMargin, slotB.midY - 10);
            final int lineRight = slotB.owner.topMargin;
            final int bottomY = slotB.owner.topMargin;
        }
        // Antialiasing is turned on only for the text and overlay drawn after this point.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.drawString(this.headerLeft, this.rightTextX, this.leftTextX);
        g2.drawString(this.headerRight, this.textY, this.leftTextX);
        if (this.elvarexPanel != null) {
            g2.setColor(Color.BLACK);
            this.elvarexPanel.paintFront(g2);
        }
        g2.setColor(this.accentColor);
        for (int i = 0; i < this.boxes.length; ++i) {
            final HighlightBox panel2 = this.boxes[i];
            final Graphics2D sG2 = g2;
            final HighlightBox box3 = panel2;
            sG2.drawString(StringerBoardPanel.blockTitle.getDisplayText(), box3.textX, box3.textY);
        }
        g2.setColor(CanvasPanel.borderColor);
        for (int i = 0; i < this.boxes.length; ++i) {
            this.boxes[i].drawBorder(g2);
        }
    }

    /**
     * Creates one canvas label for each gap between neighbouring boards, showing the gap from one
     * board's right edge to the next one's left edge, formatted by LengthUnit.formatValue with 0
     * and 3.
     */
    private void createLabels() {
        this.spanLabels = new JLabel[this.secondaryCount - 1];
        for (int i = 0; i < this.spanLabels.length; ++i) {
            final double distance = this.layoutRow.getLeftEdge(i + 1) - this.layoutRow.getRightEdge(i);
            final JLabel dimLabel = new JLabel(LengthUnit.formatValue(distance, 0, 3));
            this.canvas.add(dimLabel);
            this.spanLabels[i] = dimLabel;
        }
    }

    /**
     * Recomputes each gap text after a move or resize. The label count stays the one set in
     * createLabels.
     */
    final void updateLabels() {
        for (int i = 0; i < this.spanLabels.length; ++i) {
            final double distance = this.layoutRow.getLeftEdge(i + 1) - this.layoutRow.getRightEdge(i);
            this.spanLabels[i].setText(LengthUnit.formatValue(distance, 0, 3));
        }
    }

    /**
     * If the field's text cannot be committed as it stands, it is first applied through
     * dispatchPress, which may show a message or restore the field. Then the commit is tried
     * again.
     */
    private void settleHandle(final ValueField vf) {
        if (vf != null && !vf.commitText()) {
            this.dispatchPress(vf.getField());
            vf.commitText();
        }
    }

    /**
     * Applies any edits still pending in the edge fields, the choice fields and the end fields
     * before the canvas is recalculated and reset.
     */
    @Override
    public final void refresh() {
        for (int k = 0; k < this.edgeFields.length; ++k) {
            this.settleHandle(this.edgeFields[k]);
        }
        ChoiceField.refreshAll();
        this.settleHandle(this.leftField);
        if (this.rightField != null) {
            this.settleHandle(this.rightField);
        }
        this.canvas.recalculate();
        this.canvas.reset();
    }

    /**
     * Copies each board's position from layoutRow into its main piece, using setFromRow when
     * mirrored and setFromRowAlt otherwise, then rebuilds the pallet's block frame.
     */
    final void refreshView() {
        if (this.kind <= 8) {
            if (this.mirrored) {
                for (int k = 0; k < this.mainPieces.length; ++k) {
                    this.mainPieces[k].setFromRow(k, this.layoutRow);
                }
            }
            else {
                for (int k = 0; k < this.mainPieces.length; ++k) {
                    this.mainPieces[k].setFromRowAlt(k, this.layoutRow);
                }
            }
            this.pallet.resetBlockFrame();
        }
        else {
            this.pallet.resetStringerFrame();
        }
    }

    /**
     * Adds pairs to the list: a rule key followed by its current display text, for six of the
     * rejection messages.
     */
    public static void listRuleNames(final ArrayList list) {
        list.add("moveStringer");
        list.add(StringerBoardPanel.moveStringerText.getDisplayText());
        list.add("needFlushBlocks");
        list.add(StringerBoardPanel.flushBlocksText.getDisplayText());
        list.add("offCenter");
        list.add(StringerBoardPanel.offCenterText.getDisplayText());
        list.add("palletEnd");
        list.add(StringerBoardPanel.endOfPalletText.getDisplayText());
        list.add("symCenterBlock");
        list.add(StringerBoardPanel.symmetryBlocksText.getDisplayText());
        list.add("needFlushPallet");
        list.add(StringerBoardPanel.flushPalletText.getDisplayText());
    }
}

/*
 * Shows a screen where the user picks a block pallet bottom board style, and holds static helpers
 * that reshape a PalletPanel's board geometry and build display texts for pallet levels. The
 * constructor takes the PalletPanel from the UnitLoadPanel host and lets it build the west
 * controls and an options area. It then lays five StringerOptionRow entries in a grid and selects
 * the one matching the pallet's mode index. applyLayoutChange reads that same mode index to choose
 * which widths, offsets and sizes to clamp, and the helpers write results back through PalletPanel
 * setters. Mouse presses go first to the PalletPanel, then to Theme, which may switch the host to
 * another screen.
 */
package app.pallet2;

import static java.lang.Math.max;
import static java.lang.Math.min;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.pallet.QuanenorLayout;
import app.pallet3.PalletDescription;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

/**
 * Panel for selecting the bottom board style of a block pallet.
 */
@SuppressWarnings("serial")
public final class PalletSelectionPanel extends JPanel implements MouseListener, Writer2 {
	
	/**
	 * Bottom board style texts; the first argument to SimpleItem.add is the text and the second a
	 * note on its use, and getDisplayText returns the text shown.
	 */
	private static SimpleItem 
			selectBottomBoardStyle = SimpleItem.add("Select Bottom Board Style", 
					"Title for input screen  that picks type of block pallet."), 
			perimeterBaseBoard = SimpleItem.add("Perimeter base board", 
					"Description of a quanenor on the bottom of a block pallet."),
			uniDirectionalBoard = SimpleItem.add("Uni-directional board", 
					"Description of a quanenor on the bottom of a block pallet."), 
			uniDirectionalInteriorBoard = SimpleItem.add("Uni-directional interior board", 
					"Bottom deckboards in a uni-directional block pallet that lack\na lengthwise side with exposure to a pallet side."),
			uniDirectionalExteriorBoard = SimpleItem.add("Uni-directional exterior board", 
					"Bottom deckboards in a uni-directional block pallet that have\na lengthwise side with exposure to a pallet side.");
	
	/**
	 * Public so other classes can read them; the three get...Description methods below return
	 * these texts for types 4 to 6.
	 */
	public static SimpleItem
			bottomQuanenor = SimpleItem.add("Bottom quanenor", 
					"Description of a quanenor on the bottom of a block pallet."), 
			bottomInteriorQuanenor = SimpleItem.add("Bottom interior quanenor", 
					"Describes a bottom quanenor that lacks lengthwise contact with a pallet side."),
			bottomEndQuanenor = SimpleItem.add("Bottom end quanenor", 
					"Description of a quanenor on the bottom of a perimeter outline block pallet.");
	
	/**
	 * Pallet type names; in this class they are read only by addStringKeys.
	 */
	private static SimpleItem
			perimeterBaseBlockPallet = SimpleItem.add("Perimeter base block pallet", 
					"Name for a type of block pallet."), 
			uniDirectionalBlockPallet = SimpleItem.add("Uni-directional block pallet", 
					"Name for a type of block pallet."),
			overlapBaseBlockPallet = SimpleItem.add("Overlap base block pallet", 
					"Name for a type of block pallet."), 
			reversibleBlockPallet = SimpleItem.add("Reversible block pallet", 
					"Name for a type of block pallet."), 
			skidBlockPallet = SimpleItem.add("Skid block pallet", 
					"Name for a type of block pallet.");
	
	/**
	 * Package-visible so other classes in app.pallet2 can read it; in this class only
	 * addStringKeys reads it.
	 */
	static SimpleItem
			turnButton = SimpleItem.add("Turn", 
					"Label for a button that bottom board orientation change\n"
					+ "for a block pallet type.");
	
	/**
	 * Its text is fixed when the panel is built; the constructor sets its font.
	 */
	private JLabel titleLabel = new JLabel(selectBottomBoardStyle.getDisplayText());
	
	/**
	 * One count per mode index 0 to 7; its length also sizes levelDimensions, and each value
	 * agrees with getLevelCount for that mode.
	 */
	public static final int[] blockLevelCounts = new int[] { 4, 4, 4, 4, 5, 5, 5, 3 };
	
	/**
	 * Labels for groups of levels; most are placed in lumberLabels, while
	 * quanenorAndStringerboardLumber and quanenorAndBlockLumber are read only by addStringKeys.
	 */
	private static SimpleItem 
		topQuanenorLumber = SimpleItem.add("Top Quanenor Lumber", 
				"Describes a group of levels in a block pallet."),
		topStringerboardLumber = SimpleItem.add("Top Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."), 
		topQuanenorAndStringerboardLumber = SimpleItem.add("Top Quanenor & Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."), 
		quanenorAndStringerboardLumber = SimpleItem.add("Quanenor & Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."), 
		blockLumber = SimpleItem.add("Block Lumber", "Describes a group of levels in a block pallet."), 
		quanenorAndBlockLumber = SimpleItem.add("Quanenor & Block Lumber", 
				"Describes a group of levels in a block pallet."), 
		topQuanenorAndBlockLumber = SimpleItem.add("Top Quanenor & Block Lumber", 
				"Describes a group of levels in a block pallet."), 
		topStringerboardAndBlockLumber = SimpleItem.add("Top Stringerboard & Block Lumber", 
				"Describes a group of levels in a block pallet."), 
		blockAndAboveLumber = SimpleItem.add("Block & above Lumber", 
				"Describes a group of levels in a block pallet."), 
		bottomStringerboardLumber = SimpleItem.add("Bottom Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."), 
		topQuanenorAndBottomStringerboardLumber = SimpleItem.add("Top Quanenor & Bottom Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."), 
		stringerboardLumber = SimpleItem.add("Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."), 
		stringerboardAndTopQuanenorLumber = SimpleItem.add("Stringerboard & Top Quanenor Lumber", 
				"Describes a group of levels in a block pallet."),
		blockAndBottomStringerboardLumber = SimpleItem.add("Block & Bottom Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."),
		topQuanenorBlockAndBottomStringerboardLumber = SimpleItem.add("Top Quanenor, Block, & Bottom Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."),
		stringerboardAndBlockLumber = SimpleItem.add("Stringerboard & Block Lumber", 
				"Describes a group of levels in a block pallet."),
		allLumberExceptBottomQuanenor = SimpleItem.add("All Lumber except Bottom Quanenor", 
				"Describes a group of levels in a block pallet.");
	
	public static SimpleItem
		bottomQuanenorLumber = SimpleItem.add("Bottom Quanenor Lumber", 
				"Describes a group of levels in a block pallet."),
		quanenorLumber = SimpleItem.add("Quanenor Lumber", 
				"Describes a group of levels in a block pallet.");
	
	/**
	 * quanenorAndBlockLumberAlt has the same English text as quanenorAndBlockLumber but is a
	 * separate item, and it is the one lumberLabels holds.
	 */
	private static SimpleItem
		topStringerboardAndBottomQuanenorLumber = SimpleItem.add("Top Stringerboard & Bottom Quanenor Lumber", 
				"Describes a group of levels in a block pallet."),
		quanenorAndTopStringerboardLumber = SimpleItem.add("Quanenor & Top Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."),
		blockAndBottomQuanenorLumber = SimpleItem.add("Block & Bottom Quanenor Lumber", 
				"Describes a group of levels in a block pallet."),
		quanenorAndBlockLumberAlt = SimpleItem.add("Quanenor & Block Lumber", 
				"Describes a group of levels in a block pallet."), 
		topStringerboardBlockAndBottomQuanenorLumber = SimpleItem.add("Top Stringerboard, Block, & Bottom Quanenor Lumber", 
				"Describes a group of levels in a block pallet."),
		allLumberExceptBottomStringerboard = SimpleItem.add("All Lumber except Bottom Stringerboard", 
				"Describes a group of levels in a block pallet."),
		bottomStringerboardAndQuanenorLumber = SimpleItem.add("Bottom Stringerboard and Quanenor Lumber", 
				"Describes a group of levels in a block pallet."),
		quanenorAndBottomStringerboardLumber = SimpleItem.add("Quanenor and Bottom Stringerboard Lumber", 
				"Describes a group of levels in a block pallet."),
		stringerboardAndBottomQuanenorLumber = SimpleItem.add("Stringerboard and Bottom Quanenor Lumber", 
				"Describes a group of levels in a block pallet."),
		allLumberExceptBlock = SimpleItem.add("All Lumber except Block", 
				"Describes a group of levels in a block pallet."), 
		blockAndBelowLumber = SimpleItem.add("Block & below Lumber", 
				"Describes a group of levels in a block pallet."),
		allLumberExceptTopStringerboard = SimpleItem.add("All Lumber except Top Stringerboard", 
				"Describes a group of levels in a block pallet."),
		allLumberExceptTopQuanenor = SimpleItem.add("All Lumber except Top Quanenor", 
				"Describes a group of levels in a block pallet.") ;
	
	public static SimpleItem 
		stringerPalletTopQuanenorLumber = SimpleItem.add("Top Quanenor Lumber", 
				"Describes a group of levels in a stringer pallet."), 
		stringerAndBottomQuanenorLumber = SimpleItem.add("Stringer and Bottom Quanenor Lumber",
				"Describes a group of levels in a stringer pallet.");
	
	/**
	 * describeLayout indexes this with info - 1 for types 4 and 5, so entry n labels bitmask n +
	 * 1. The entries line up with bit 1 top quanenor, 2 top stringerboard, 4 block, 8 bottom
	 * stringerboard and 16 bottom quanenor. For example, 7 gives blockAndAboveLumber, and 31, the
	 * last of the 31 entries, gives the all parts label. Any info outside 1 to 31 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final SimpleItem[] lumberLabels = new SimpleItem[] {
			topQuanenorLumber, 
			topStringerboardLumber, 
			topQuanenorAndStringerboardLumber,
		 	blockLumber, 
		 	topQuanenorAndBlockLumber, 
		 	topStringerboardAndBlockLumber, 
		 	blockAndAboveLumber, 
		 	bottomStringerboardLumber, 
		 	topQuanenorAndBottomStringerboardLumber,
		 	stringerboardLumber, 
		 	stringerboardAndTopQuanenorLumber, 
		 	blockAndBottomStringerboardLumber, 
		 	topQuanenorBlockAndBottomStringerboardLumber, 
		 	stringerboardAndBlockLumber,
		 	allLumberExceptBottomQuanenor, 
		 	bottomQuanenorLumber, 
		 	quanenorLumber, 
		 	topStringerboardAndBottomQuanenorLumber, 
		 	quanenorAndTopStringerboardLumber, 
		 	blockAndBottomQuanenorLumber, 
		 	quanenorAndBlockLumberAlt, 
		 	topStringerboardBlockAndBottomQuanenorLumber,
		 	allLumberExceptBottomStringerboard, 
		 	bottomStringerboardAndQuanenorLumber, 
		 	quanenorAndBottomStringerboardLumber, 
		 	stringerboardAndBottomQuanenorLumber, 
		 	allLumberExceptBlock, 
		 	blockAndBelowLumber, 
		 	allLumberExceptTopStringerboard, 
		 	allLumberExceptTopQuanenor, 
		 	PalletDescription.allPartsLabel
	};
	
	/**
	 * describeLayout indexes this by the position of the single set bit when that position is 0, 1
	 * or 2.
	 */
	private static final SimpleItem[] boardSideLabels = new SimpleItem[] {
		PalletLabels.quanenorLabel, PalletLabels.stringerboardHeader, PalletLabels.blockLabel,
	};

	/**
	 * Indexed by type/2, so types 0 and 1 use the perimeter base label and types 2 and 3 the
	 * uni-directional one; describeLayout leaves the edge label out when type/2 is 2 or more.
	 */
	private static final SimpleItem[] boardEdgeLabels = new SimpleItem[] {
		PalletLabels.perimeterBaseLabel,  PalletLabels.uniDirectionalBoardLabel, 
	};

	/**
	 * Holds the same eight values as blockLevelCounts, one per mode index.
	 */
	public static final int[] levelCounts = new int[] { 
			4, 4, 4, 4, 5, 5, 5, 3 
	};
	
	private static SimpleItem 
		perimeterOutlineHeader = SimpleItem.add("Perimeter Outline", 
				"Header for a block pallet type in input screen that selects block pallet type."),
		uniDirectionalHeader = SimpleItem.add("Uni-directional", 
				"Header for a block pallet type in input screen that selects block pallet type."), 
		overlapHeader = SimpleItem.add("Overlap", 
				"Header for a block pallet type in input screen that selects block pallet type."), 
		reversibleHeader = SimpleItem.add("Reversible", 
				"Header for a block pallet type in input screen that selects block pallet type."), 
		skidHeader = SimpleItem.add("Skid", 
				"Header for a block pallet type in input screen that selects block pallet type.");

	/**
	 * Must stay declared above palletButtons, whose initializer reads its length; the compiler
	 * rejects that forward reference otherwise.
	 */
	SimpleItem[] palletTypeHeaders = new SimpleItem[] {
		perimeterOutlineHeader, uniDirectionalHeader, overlapHeader,  reversibleHeader,  skidHeader
	};
	
	ButtonGroup buttonGroup = new ButtonGroup();
	
	/**
	 * One row per header, filled by the constructor; the constructor and refresh both expect every
	 * slot to be non-null.
	 */
	private StringerOptionRow[] palletButtons = new StringerOptionRow[palletTypeHeaders.length];
	
	/**
	 * Source of the pallet specs; mousePressed asks it for them again on each press rather than
	 * using the pallet field.
	 */
	UnitLoadPanel host;
	PalletPanel pallet;
	
	JPanel westPanel = null;
	
	/**
	 * Returned by buildPanel and passed back into handleSelection on each press; rebuildControls
	 * replaces it together with westPanel.
	 */
	ToggleSwitch[] controls = null;
	
	/**
	 * optionsPanel receives Theme's switches before buildPanel fills it. centerPanel holds the
	 * title and option grid, and rebuildControls adds it back after removeAll.
	 */
	JPanel
		optionsPanel = new JPanel(),
		centerPanel = new JPanel(new BorderLayout());
	
	/**
	 * One slot per mode index; the constructor fills only the slot for the current mode, so the
	 * others stay null.
	 */
	double[][] levelDimensions = new double[blockLevelCounts.length][];
	
	/**
	 * Result of computeLayout, taken once when the panel is built.
	 */
	double[][] boardDimensions;
	
	/**
	 * Instantiates a new pallet selection panel.
	 *
	 * @param host Source of pallet design parameters.
	 */
	public PalletSelectionPanel(UnitLoadPanel host) {
		
		super();
		
		this.host = host;
		pallet = host.getSpecs();
		host.viewIndex = 23;
		
		// Runs before computeLayout; its result is used only as the flag handed to
		// Theme.addBothSwitches.
		boolean m1 = pallet.tryRaiseCount(1);
		
		boardDimensions = pallet.computeLayout();
		
		setLayout(new BorderLayout());
		
		// The switches go into optionsPanel first, then buildPanel adds the pallet controls to the
		// same panel.
		Theme.addBothSwitches(this, m1, optionsPanel);
		
		controls = pallet.buildPanel(1, optionsPanel, this, this);
		westPanel = pallet.createSimplePanel(1, (JLabel)null, (JLabel)null, (MouseListener)this);
		
		add(westPanel, BorderLayout.WEST);
		
		// The rows must exist before the selection below, which calls select on one of them.
		for (int j = 0; j < palletTypeHeaders.length; j++) {
			palletButtons[j] = new StringerOptionRow(this, j);
		}
		
		// The mode index must be 0 to 7: it indexes levelDimensions, whose length is 8, and it
		// also picks a row below.
		int k = pallet.getModeIndex();
		levelDimensions[k] = pallet.getSizes();
			
		// Modes 0 to 5 share rows in pairs, with k/2 giving row 0, 1 or 2, while modes 6 and 7 get
		// rows 3 and 4. For example, mode 5 selects row 2 and mode 7 row 4; the chosen row is
		// passed the full index k.
		if (k < 6) palletButtons[k/2].select(k);
		else palletButtons[k - 3].select(k);
		
		centerPanel.setBackground(Color.WHITE);
		
		titleLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 26));
		
		centerPanel.add(BoxFactory.wrapCentered(titleLabel), BorderLayout.NORTH);

		// Two rows of three cells hold the five option rows, leaving the last cell empty.
		JPanel panel = new JPanel(new GridLayout(2, 3));
		
		panel.setBackground(Color.WHITE);
	
		for (int j = 0; j < palletButtons.length; j++) {
			
			StringerOptionRow q = palletButtons[j];
		
			panel.add(q);
		}
			
		centerPanel.add(panel, BorderLayout.CENTER);
		add(centerPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Each row is emptied before its own refresh runs, so the row is rebuilt from nothing;
	 * updateUI then has Swing reapply the look-and-feel delegate to this panel.
	 */
	final void refresh() {

		for (int j = 0; j < palletButtons.length; j++) {
			palletButtons[j].removeAll();
			palletButtons[j].refresh();
		}
		
		this.updateUI();
	}
	
	/**
	 * Tests the lowest bit, which also holds for negatives in two's complement: -2 gives true and
	 * -3 false.
	 */
	public static boolean isEvenIndex(int i) {
		
		boolean result = false;
		
		if ((i & 1) == 0) result = true;
		
		return result;
	}
	
	/**
	 * Tests whether the pallet's computed heights still fit height h and the target positions in
	 * fromHeights. It writes fromHeights and newWidths as the upper and lower heights only when a
	 * test fails, or when the snap sizes and newWidths differ in length. When every test passes,
	 * the pallet is left as it is. The loop indexes heights, greatHeights and newWidths up to
	 * fromHeights.length, so those arrays must be at least that long.
	 */
	private static void adjustBoardSpan(PalletPanel pallet, double h, double[] fromHeights, double[] newWidths) {
		
		double[] greatHeights = pallet.getSnapSizes();
		
		boolean cancel = greatHeights.length != newWidths.length;
		
		if (!cancel) {
			
			double[] heights = pallet.computeHeights();
			// hk is what h leaves after the span from the first to the last computed height. For
			// example, h 48 with heights 0 and 40 leaves 8, so a first snap size of 4 passes and
			// one of 9 fails; 1e-9 absorbs rounding.
			double hk = h - (heights[heights.length - 1] - heights[0]);
			
			double dh = hk - greatHeights[0];
			
			cancel = dh < -1e-9;
					
			// Only indices whose height differs from its target are tested.
			for (int i = 0; !cancel && i < fromHeights.length; i++) {
				
				if (heights[i] != fromHeights[i]) {
					
					// Intersects the band of half a snap size around heights[i] with the band of
					// half the new width around fromHeights[i]. The overlap must reach half the
					// snap size or 1.0, whichever is larger. With heights[i] 10, snap 4,
					// fromHeights[i] 11 and width 2, the bands are 8..12 and 10..12, overlap 2,
					// and the test passes; with fromHeights[i] 13 the overlap is 0 and it fails.
					double dz = 0.5*greatHeights[i], up = max(heights[i] - dz, fromHeights[i] - 0.5*newWidths[i]),
							dn = min(heights[i] + dz, fromHeights[i] + 0.5*newWidths[i]);
					
					cancel = dn - up + 1e-9 < max(dz, 1.0);
				}
			}
		}
		
		if (cancel) {
			pallet.setUpperHeights(fromHeights);
			pallet.setLowerHeights(newWidths);
		}
	}

	/**
	 * Keeps the fitted offsets and widths when they fit inside getHeightSourceB(true) and each
	 * fitted board overlaps its column band by at least 1.0. Otherwise it writes the column
	 * offsets and row spacing back as the fitted values, as it also does when the column offsets
	 * and fitted offsets differ in length. Fitted widths and row spacing must be at least as long
	 * as the column offsets.
	 */
	public static void fitBoards(PalletPanel pallet) {
		double[] fromHeights = pallet.getColumnOffsets();
		double[] newHeights = pallet.getFittedOffsets();
		double[] newWidths =  pallet.getRowSpacing();

		boolean cancel = fromHeights.length != newHeights.length;
		
		if (!cancel) {
			
			double[] oldWidths = pallet.getFittedWidths();
			
			double minHeight = newHeights[newHeights.length - 1] - newHeights[0];
			
			// The height needed is the span of the fitted offsets plus half the first and half the
			// last fitted width; offsets 0 and 40 with end widths 4 need 44, so a height of 43
			// fails.
			cancel = pallet.getHeightSourceB(true)  < minHeight + 0.5*(oldWidths[0] + oldWidths[oldWidths.length  - 1]);
					
			for (int i = 0; !cancel && i < fromHeights.length; i++) {
				
				double dh = 0.5*oldWidths[i], //Half width.

						dl = newHeights[i] - dh, //Low measure.

						dz = dl + oldWidths[i],

						up = Math.max(dl, fromHeights[i] - 0.5*newWidths[i]), 

						dn = Math.min(dz, fromHeights[i] + 0.5*newWidths[i]);

				// There is no rounding slack here. With newHeights[i] 20 and width 4 the board
				// spans 18..22; fromHeights[i] 21 with spacing 4 gives 19..23, an overlap of 3,
				// which passes.
				cancel = dn - up < 1.0;
			}
		}
		
		if (cancel) {
			pallet.setFittedOffsets(fromHeights);
			pallet.setFittedWidths(newWidths);
		}
	}
	
	//Automatically adjust pallet bottom quanenor widths. 
	private static void adjustBottomBoards(PalletPanel pallet) {
		
		double lumberHeight = pallet.getHeightSourceB(true);
		
		double[] lowerHeights = pallet.getColumnOffsets();
		double[] lowerWidths  = pallet.getRowSpacing();
		
		// The column offsets and row spacing serve both as the targets the heights are tested
		// against and as the values written back if a test fails.
		adjustBoardSpan(pallet, lumberHeight, lowerHeights, lowerWidths);	
	}

	//Automatically adjust pallet top board widths. 
	private static void adjustTopBoards(PalletPanel pallet) {
		
		double lumberHeight = pallet.getHeightSource(true);
		
		double[] newInnerOffsets = pallet.getMinimumSpacings();
		double[] newOuterOffsets = pallet.getGaps();
		
		// Mirrors adjustBottomBoards, using getHeightSource, the minimum spacings and the gaps.
		adjustBoardSpan(pallet, lumberHeight, newInnerOffsets, newOuterOffsets);	
	}
	
	/**
	 * Moves the edges of PalletLayout.leftRange into a window twice sizes[0] long, centred on the
	 * middle of range w and then shifted by a stringer limit. If leftRange has fewer than two
	 * pieces, it takes w's edges instead. A range already inside the window is left alone. The
	 * pallet must have at least one size.
	 */
	private static void adjustLumberLevels(PalletPanel pallet, boolean overlap) {

		QuanenorLayout t = PalletLayout.leftRange,  w = overlap? PalletLayout.lowerRightRange : PalletLayout.lowerLeftRange;

		//With fewer than two pieces, copy the edges of range w into t.
		if (t.pieceCount() < 2) {
			t.setEdges(w.getEdges());
			return;
		}
		
		double[] sizes = pallet.getSizes();
		
		double top = sizes[0], h1 = w.getLeftEdge(0), hk = w.lastRightEdge();
		
		// With w from 0 to 36 and sizes[0] 40, top becomes 22, so bottom is -22 and h is 58, a
		// window of 80 centred on 18, the middle of w.
		top -= 0.5*(hk - h1);
		
		double bottom = h1 - top, h = hk + top;

		// The limit, A when overlap is true and B otherwise, is added to both ends, so it shifts
		// the window without changing its length.
		top = overlap? PalletLayout.stringerLimitA.getValue() : PalletLayout.stringerLimitB.getValue();
		
		bottom += top;  h += top;
		
		double[] t1 = t.getEdges();

		hk = t1[t1.length - 1];
		
		// Only a range that reaches below bottom or above h is moved.
		if (t1[0] < bottom || h < hk) {
				
			h -= bottom;

			// h1 is the slack: the window length minus the span of leftRange's edges.
			top= h1 = h - (hk - t1[0]);

			// With room to spare, the range is centred. For example, a window from 2 to 50 and
			// edges from 0 to 40 give slack 8 and a shift of 2 + 4 - 0 = 6, so the edges run from
			// 6 to 46.
			if (0 <= h1) {
				top = bottom + h1*0.5 - t1[0];
			}
			else {
				// Without room, fitToLength first refits the range to the window length, and the
				// new edges are then offset by bottom.
				t.fitToLength(false, h);
				t1 = t.getEdges();
				top = bottom;
			}
			
			for (int i = 0; i < t1.length; i++) {
				t1[i] += top;
			}
			t.setEdges(t1);
		}
	}
	
	//Increase end board width as necessary to fit pallet geometry, at most to 2.0.
	private static boolean clampBoardWidth(double[] widths, double[] offsets) {
		
		// woo is the distance between the first two offsets, and lc is what remains of it after
		// half of each of the first two widths.
		double woo = offsets[1] - offsets[0];
			
		double lc =  woo - 0.5*(widths[0] + widths[1]);
		
		// With offsets 0 and 1.4 and widths 1.0 and 1.0, lc is 0.4, so the first width becomes
		// 1.4. With offsets 0 and 3, lc is 2 and the width of 3 is capped at 2.0.
		boolean forced = 0 < lc;
		
		if (forced) {

			double W = lc + widths[0];
			
			W = min(W, 2.0);
			
			// A modal dialog shows the old and new values, both formatted as inches, and blocks
			// until dismissed.
			JOptionPane.showMessageDialog(null, messageFormat
					.formatPair(LengthUnit.formatInches(widths[0]), LengthUnit.formatInches(W))
					);
			
			// Only the first and last entries of the caller's array change; the caller decides
			// whether to write the array back to the pallet.
			widths[0] = W;
			widths[widths.length - 1] = W;
		}
		
		return forced;
	}
	
	/**
	 * Pieces of the warning shown by clampBoardWidth; messageFormat assembles them, and formatPair
	 * fills in the old and new values.
	 */
	private static final NameEntry[] messageParts = new NameEntry[] {
			
			new NameEntry(0, "An end block dimension has been increased from"), 
			new NameEntry(1, 1, "to"), 
			new NameEntry(1, 4,
					"to maintain the desired support for end boards and butted boards")
			
	};
	
	/**
	 * Must stay below messageParts, because createFromParts needs that array already built when
	 * static fields are initialized.
	 */
	static private Phrase  messageFormat = Phrase.createFromParts(messageParts, 
			"Inserted values are old and new block dimensions values.\n"
			+ "The message warns user of automatic pallet change to support a user requested change.");
	
	/**
	 * Adjusts the pallet's sizes and board positions according to its mode index and returns that
	 * index; modes 6, 7 and any other value change nothing. Modes 0 and 1 mirror each other, as do
	 * 2 and 3, and 4 and 5, by swapping the two lower ranges and the two height sources.
	 */
	public static int applyLayoutChange(PalletPanel pallet) {

		int m = pallet.getModeIndex();
		
		double[] offsets, heights;
		
		switch (m) {
		
		case 0:
			offsets = pallet.getGaps();
			heights = pallet.getMinimumSpacings();
			
			double W1 = 2.0;

			// Mode 0 treats the gaps as widths and the minimum spacings as offsets. The end widths
			// are widened only when the first is below 2.0, and the short-circuit means no dialog
			// appears otherwise.
			if (offsets[0] < W1 && clampBoardWidth(offsets, heights)) 
				pallet.setGaps(offsets);

			// adjustBoardSizes sees the first gap after any widening, and the bottom boards are
			// tested after that.
			adjustBoardSizes(PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span(), offsets, pallet);
			
			adjustBottomBoards(pallet);
			break;
			
		case 1:
			offsets = pallet.getRowSpacing();
			heights = pallet.getColumnOffsets();

			// Mode 1 does the same with the row spacing and column offsets, then tests the top
			// boards instead.
			if (offsets[0] < 2.0  &&  clampBoardWidth(offsets, heights)) {
				pallet.setRowSpacing(offsets);
			}
			
			adjustBoardSizes(PalletLayout.lowerRightRange.span(), PalletLayout.lowerLeftRange.span(), offsets, pallet);
			
			adjustTopBoards(pallet);
			break;
				
		case 2:

			// Mode 2 keeps the first size between the lower left span and getHeightSource, and
			// bounds the second by getHeightSourceB, before testing the bottom boards.
			updateLevelSpans(PalletLayout.lowerLeftRange.span(), pallet.getHeightSource(true), 
					pallet.getColumnBounds(), pallet.getHeightSourceB(true),
					pallet
			);
			adjustBottomBoards(pallet);
			break;
			
		case 3:
			updateLevelSpans(PalletLayout.lowerRightRange.span(), pallet.getHeightSourceB(true), 
					pallet.getWidthsAndGaps(), pallet.getHeightSource(true),
					pallet
			);
			adjustTopBoards(pallet);
			break;
		case 4:
			
			updateLevelSpans(PalletLayout.lowerLeftRange.span(), pallet.getHeightSource(true), 
					pallet.getColumnBounds(), pallet.getHeightSourceB(true),
					pallet
			);
			// Modes 4 and 5 begin as modes 2 and 3 do, then move leftRange's edges before calling
			// selectRange with the mode.
			adjustLumberLevels(pallet, false);
			
			PalletLayout.selectRange(4, pallet);

			break;
		case 5:

			updateLevelSpans(PalletLayout.lowerRightRange.span(), pallet.getHeightSourceB(true), 
					pallet.getWidthsAndGaps(), pallet.getHeightSource(true),
					pallet
			);
			
			adjustLumberLevels(pallet, true);
			
			PalletLayout.selectRange(5, pallet);
			
			break;
		}
		
		return m;
	}
	
	/**
	 * Keeps the first size between low and lower and the second within upper, growing the second
	 * toward the computed span. For example, sizes 3 and 10 with low 4, lower 6 and upper 12 give
	 * a first size of 4. If computeSpan returns 11 and the column span is 11.5, the second becomes
	 * 11; with upper 8 it becomes 8 instead.
	 */
	private static void updateLevelSpans(double low, double lower, double[] heights, double upper, PalletPanel pallet) {
		
		double bottom, top;
		double[] sizes = pallet.getSizes();
		
		// An empty size array is replaced by low and the computed span, without the clamp to
		// lower.
		if (sizes.length <= 0) {
			sizes = new double[2];
			sizes[0] = low;
			sizes[1] = computeSpan(heights, pallet);
		}
		else {
			top = sizes[0];
			// A value below low rises to low, and one above lower drops to lower; if low exceeds
			// lower, the result is lower.
			top = max(top, low);
			bottom = min(top, lower);

			if (sizes.length < 2) {
				sizes = new double[2];
				sizes[0] = bottom;
				sizes[1] = computeSpan(heights, pallet);
			}
			else {
				sizes[0] = bottom;
				bottom = sizes[1];
				
				// The second size only shrinks to upper or grows toward the span; a value already
				// above the span but within upper is kept.
				if (upper < bottom) sizes[1] = upper;
				else {
					top = computeSpan(heights, pallet);
					// The span is capped by the distance from the first to the last entry of
					// heights, so heights must not be empty here.
					top = min(top, heights[heights.length - 1] - heights[0]);
					if (bottom < top) sizes[1] = top;
				}
			}
		}
		
		pallet.setSizes(sizes);
	}
	
	/**
	 * When greatHeights has exactly two entries per computed height, it returns the span of the
	 * computed heights plus the first snap size, and greatHeights itself is not read. For example,
	 * three heights from 0 to 30 and a first snap size of 4 give 34. Otherwise it returns the
	 * distance from the first to the last entry of greatHeights.
	 */
	private static double computeSpan(double[] greatHeights, PalletPanel pallet) {
		
		double result = 0.0, span = 0.0;
		
		double[] heights = pallet.computeHeights();
		
		if (greatHeights.length != 2*heights.length) {
			result = greatHeights[greatHeights.length - 1] - greatHeights[0];
		}
		else {
			span = heights[heights.length - 1] - heights[0];
			
			greatHeights = pallet.getSnapSizes();
			result = span + greatHeights[0];
		}
		
		return result;
	}	
	
	public static String describeLayout(int type, int info) {
		
		String result;
		
		int k = 0;
		
		int bit = 0;
		
		int lastK = 0;
		
		//Count the set bits of info and remember the index of the highest one.
		for (int i = 1; i <= info; i += i) {
			
			// With info 11, binary 1011, i takes 1, 2, 4 and 8, so k ends at 3 and lastK at 3; an
			// info of 0 or below skips the loop and leaves k at 0.
			if ((i & info) != 0) {
				lastK = bit;
				k++;
			}
			
			bit++;
		}
		
		if (type == 4 || type == 5) {
			// For these types, info must be 1 to 31.
			result = lumberLabels[info - 1].getDisplayText();
		}
		else {
			// A single bit 0 to 2 gives a board side label plus Lumber. A single higher bit gives
			// the edge label for type/2, if there is one, plus Lumber, so info 8 with type 2
			// yields the uni-directional label.
			if (k == 1) { 
				if (lastK < 3) {
					result = boardSideLabels[lastK].getDisplayText() + " " + PalletLabels.lumberLabel.getDisplayText();
				}
				else {
						result = (type/2 < boardEdgeLabels.length ? boardEdgeLabels[type/2].getDisplayText() + " " : "") + PalletLabels.lumberLabel.getDisplayText();
				}
			}
			else {
				
				// Without bit 8, three bits give plain Lumber and two bits name the pair. Any
				// other count, zero included, gives All Lumber except followed by the edge label.
				if ((info & 8) == 0) {
					
					if (k == 3) {
						result = PalletLabels.lumberLabel.getDisplayText();
					}
					else if (k == 2) {
						
						if ((info & 1) == 0) { //no top deck.

							result = 	PalletLabels.stringerboardHeader.getDisplayText() + " " + PalletLabels.ampersandSymbol.getDisplayText()
									+ " " 	+	PalletLabels.blockLabel.getDisplayText()
									+ " " + PalletLabels.lumberLabel.getDisplayText();
						}
						else if ((info & 2) == 0) {    //Top deck, not stringer.

							result =  PalletLabels.quanenorLabel.getDisplayText() + " " + PalletLabels.ampersandSymbol.getDisplayText()
									+ " " 	+	PalletLabels.blockLabel.getDisplayText()
									+ " " + PalletLabels.lumberLabel.getDisplayText();
						}
						else {  //Top deck and top stringer, no mid.

							result = 	PalletLabels.quanenorLabel.getDisplayText() + " " + PalletLabels.ampersandSymbol.getDisplayText()
									+ " " 	+ PalletLabels.stringerboardHeader.getDisplayText()
									+ " " + PalletLabels.lumberLabel.getDisplayText();
						}
						
					}
					else {
						result = allExceptLabel.getDisplayText() + (type/2 < boardEdgeLabels.length ? " " + boardEdgeLabels[type/2].getDisplayText() : "");
					}
				}
				else  { 
					if (k == 2) {

						// With bit 8 and one other bit, that other bit is named first, checking
						// bit 1 before bit 2; info 9 with type 0 gives quanenor, ampersand,
						// perimeter base and Lumber.
						int remains = info;
						
						if ((remains & 1) != 0) {
							result = PalletLabels.quanenorLabel.getDisplayText();
							
						}
						else if ((remains & 2) != 0) {
							result = PalletLabels.stringerboardHeader.getDisplayText();
						}
						else {
							result = PalletLabels.blockLabel.getDisplayText();
						}
						
						result += " " + PalletLabels.ampersandSymbol.getDisplayText(); 
						
						if (type/2 < boardEdgeLabels.length) 
							result += (" " + boardEdgeLabels[type/2].getDisplayText());
						
						result += (" " + PalletLabels.lumberLabel.getDisplayText());
					}
					else if (k == 4) {
						result = PalletDescription.allPartsLabel.getDisplayText();
					}
					else {

						if  ((info & 1) == 0) {

							result = allLumberExceptTopQuanenor.getDisplayText();
						}
						else if ((info & 2) == 0) {
							
							result = allLumberExceptTopStringerboard.getDisplayText();
						}
						else {
							result = allLumberExceptBlock.getDisplayText();
						}
					}
				}			
			}
					
		}
		
		return result;
	}
	
	/**
	 * Types 0 and 1 share one text, 2 and 3 another, and 4 to 6 a third; any other type, 7
	 * included, returns null, so callers must handle null.
	 */
	public static String getBottomBoardDescription(int type) {
		
		String result = null;
		
		switch(type) {
		
		case 0:
		case 1:
			result = perimeterBaseBoard.getDisplayText();
				break;
		case 2:
		case 3:
			result = uniDirectionalBoard.getDisplayText();
			
				break;
		case 4:
		case 5:
		case 6:
				result = bottomQuanenor.getDisplayText();
				break;
			default:
				break;
		}
		
		return result;
		
	}
	
	public static SimpleItem bottomDeckLabel = SimpleItem.add("Bottom Deckboards", "Pallet level with its own lumber."),
			bottomDeckShortLabel = SimpleItem.add("Bottom Deck", "Short name of a pallet level."),
			bottomDeckAbbrev = SimpleItem.add("BD", "Abbreviated name of a pallet level.");

	/**
	 * Indexed by extraBodyKind, so the entries follow the order of its three results.
	 */
	private static SimpleItem[] extraBodyShortLabels = {
			SimpleItem.add("Perim. Base", "Short name of a pallet level."),
			SimpleItem.add("Uni. Board", "Short name of a pallet level."),
			SimpleItem.add("Bot. Quan.", "Short name of a pallet level.") };

	private static SimpleItem[] extraBodyAbbrevs = {
			SimpleItem.add("PB", "Abbreviated name of a pallet level."),
			SimpleItem.add("UB", "Abbreviated name of a pallet level."),
			SimpleItem.add("BQ", "Abbreviated name of a pallet level.") };

	// the bottom level of a block pallet of the given type: perimeter base, uni-directional or quanenor
	private static int extraBodyKind(int type) {
		// Every type maps to a valid index: negatives, 0 and 1 give 0, 2 and 3 give 1, and 4 and
		// above, 7 included, give 2.
		return (type < 2) ? 0 : (type < 4) ? 1 : 2;
	}

	public static String extraBodyShortLabel(int type) {
		return extraBodyShortLabels[extraBodyKind(type)].getDisplayText();
	}

	public static String extraBodyAbbrev(int type) {
		return extraBodyAbbrevs[extraBodyKind(type)].getDisplayText();
	}

	/**
	 * Uses the same type ranges as getBottomBoardDescription and returns null outside 0 to 6.
	 */
	public static String getInteriorBoardDescription(int type) {
		
		String result = null;
		
		switch(type) {
		
		case 0:
		case 1:
			result = PalletLabels.buttedBoardTitle.getDisplayText();
			break;
		case 2:
		case 3:
			
			result = uniDirectionalInteriorBoard.getDisplayText();
			
			break;
		case 4:
		case 5:
		case 6:
				result = bottomInteriorQuanenor.getDisplayText();
				break;
			default:
				break;
		}
		
		return result;
		
	}
	
	/**
	 * Uses the same type ranges and returns null outside 0 to 6.
	 */
	public static String getExteriorBoardDescription(int type) {
		
		String result = null;
		
		switch(type) {
		
		case 0:
		case 1:
				result = 
						PalletLabels.perimeterEndBoardsLabel.getDisplayText();
			break;
		case 2:
		case 3:
			
			result = uniDirectionalExteriorBoard.getDisplayText();
			
			break;
		case 4:
		case 5:
		case 6:
			result = bottomEndQuanenor.getDisplayText();
				break;
			default:
				break;
		}
		
		return result;
		
	}
	
	/**
	 * Agrees with levelCounts for modes 0 to 7 and returns 4 for any other value.
	 */
	public static int getLevelCount(int m) {
		
		int k = 4;
		
		if (m == 4 || m == 5 || m == 6) k++;
		else if (m == 7) k--;
		
		return k;
	}
	
	/**
	 * The first value subtracts twice the distance and adds back twice its half, capped at 2.0.
	 * For example, woo 40 with distance 3 gives 40 + 2*(1.5 - 3) = 37, and with distance 6 gives
	 * 40 + 2*(2 - 6) = 32.
	 */
	public static double[] computeBoardDimensions(double woo, double widthLimit, double distance) {
		double[] result = new double[2];
		
		double dz = 2.0;
		
		result[0] = woo + 2.0*(min(dz, distance*0.5) - distance);
		result[1] = widthLimit;
		
		return result;
	}
	
	/**
	 * Modes 0 to 5 open an ElvarexPanel for that mode, while 6 and 7 share the one built for 8;
	 * any other mode shows nothing. Case 7 falls into default, which only breaks.
	 */
	public static void openPalletScreen(UnitLoadPanel host) {
		
		PalletPanel pallet = host.getSpecs();
		
		int mode = pallet.getModeIndex();
		
		switch(mode) {
		
		case 0:
		case 1:
		case 2:
		case 3:
			host.showPanel(new ElvarexPanel(pallet.getModeIndex(), host, -1));
		break;
		case 4: 
		case 5: 
			host.showPanel(new ElvarexPanel(mode, host, -1));
			break;
		case 6:
		case 7:
			host.showPanel(new ElvarexPanel(8, host, -1));
		default:
			break;
		}
	}
	
	/**
	 * Keeps the first size between w and hk, both derived from woo and the first distance, and
	 * always sets the second size to widthLimit.
	 */
	private static void adjustBoardSizes(double woo, double widthLimit, double[] distances, PalletPanel pallet) {
		
		double[] sizes = pallet.getSizes();
					
		double[] newSizes;
			
		// w caps the half distance at 1.0, while dz caps it at 2.0. With woo 40 and distance 3, w
		// is 36 and hk 37, so a first size below 36 jumps to 37, one from 36 to 37 stays, and one
		// above 37 drops to 37.
		double w = woo + 2.0*(min(1.0, distances[0]*0.5) - distances[0]),  dz = 2.0;

		dz = min(dz, distances[0]  *0.5);
			
		double top;
		
		top = 0.0;
		
		// With no sizes, the first starts at 0 and is then raised like any value below w.
		if (sizes.length > 0) top = sizes[0];
		
		// With fewer than two sizes a new pair is made; otherwise the pallet's own array is
		// edited.
		if (sizes.length < 2) newSizes = new double[] {top , widthLimit};
		else newSizes = sizes;
		
		double hk = woo - 2.0*dz;
					
		// The fallback equals computeBoardDimensions(woo, widthLimit, distances[0])[0]. When the
		// distance is 2.0 or less, w, hk and the fallback all equal woo minus the distance, so
		// distance 1.5 with woo 40 always gives 38.5.
		if (top < w) top = woo + 2.0*(dz - distances[0]);
		else if (hk < top) top = hk;

		newSizes[0] = top;
		newSizes[1] = widthLimit;
		
		pallet.setSizes(newSizes);
	}
	
	/**
	 * Left empty; this screen acts on presses, not clicks.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
	}

	
	@Override
	public final void mousePressed(MouseEvent e) {
		
		Object eventSrc = e.getSource(); 
	
		// The PalletPanel handles the event first with the current controls. Only when it returns
		// false do the Theme switches get a turn, and a true from updateSelection opens the lumber
		// screen before the mode one switch is checked.
		if (!host.getSpecs().handleSelection(eventSrc,
				controls)) {
			if (Theme.updateSelection(host, eventSrc)) 
				host.showPanel(new LumberSelectionPanel(host));
			
			else if (eventSrc == Theme.modeOneSwitch) 
				host.showPanel(new DesignSelectionPanel(host));

		}
	}

	
	@Override
	public final void write(MainPanel homeFrame) {
		// A fresh panel is built, which reruns the constructor against the host's current specs,
		// including tryRaiseCount and computeLayout.
		homeFrame.showPanel(true, new PalletSelectionPanel(host));
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
	}
	
	@Override
	public final void mouseEntered(MouseEvent e) {
	}
	
	@Override
	public final void mouseExited(MouseEvent e) {
	}
	
	/**
	 * Read only when describeLayout runs, after static initialization, so its position below the
	 * other fields does not matter.
	 */
	static private SimpleItem allExceptLabel = SimpleItem.add("All Lumber except", 
			"Aid for all but one type of pallet use the same type of lumber.");
	
	/**
	 * Adds the string keys.
	 *
	 * @param keys Used by different screen classes.
	 */
	public static void addStringKeys(ArrayList<String> keys) {
		
		// Entries go in pairs, a fixed key followed by the item's current display text, so the
		// list alternates key and text; keys are used exactly as written, capitalization included.
		keys.add("thisTitle");
		keys.add(selectBottomBoardStyle.getDisplayText());
		keys.add("perimeterBoard");
		keys.add(perimeterBaseBoard.getDisplayText());
		keys.add("uniBoard");
		keys.add(uniDirectionalBoard.getDisplayText());
		keys.add("bottomBoard");
		keys.add(bottomQuanenor.getDisplayText());
		keys.add("perimeterPallet");
		keys.add(perimeterBaseBlockPallet.getDisplayText());
		keys.add("uniPallet");
		keys.add(uniDirectionalBlockPallet.getDisplayText());
		keys.add("overlapPallet");
		keys.add(overlapBaseBlockPallet.getDisplayText());
		keys.add("reversiblePallet");
		keys.add(reversibleBlockPallet.getDisplayText());
		keys.add("skidPallet");
		keys.add(skidBlockPallet.getDisplayText());
		keys.add("turnText");
		keys.add(turnButton.getDisplayText());


		// Lumber group entries, including the two quanenor pair labels that lumberLabels leaves
		// out and the two stringer pallet labels.
		keys.add("topLumber");
		keys.add(topQuanenorLumber.getDisplayText());
		keys.add("topStringerLumber");
		keys.add(topStringerboardLumber.getDisplayText());
		keys.add("topDeckAndStringerBoardLumber");
		keys.add(topQuanenorAndStringerboardLumber.getDisplayText());
		keys.add("deckAndStringerBoardLumber");
		keys.add(quanenorAndStringerboardLumber.getDisplayText());
		keys.add("blockLumber");
		keys.add(blockLumber.getDisplayText());
		keys.add("deckAndBlockLumber");
		keys.add(quanenorAndBlockLumber.getDisplayText());
		keys.add("topDeckAndBlockLumber");
		keys.add(topQuanenorAndBlockLumber.getDisplayText());
		keys.add("TopStringerAndBlockLumber");
 		keys.add(topStringerboardAndBlockLumber.getDisplayText());
		keys.add("blockAndAboveLumber");
		keys.add(blockAndAboveLumber.getDisplayText());
		keys.add("baseStringerLumber");
 		keys.add(bottomStringerboardLumber.getDisplayText());
		keys.add("topDeckAndBaseStringerLumber");
		keys.add(topQuanenorAndBottomStringerboardLumber.getDisplayText());
		keys.add("stringerBoardLumber");
		keys.add(stringerboardLumber.getDisplayText());
		keys.add("StringboardAndTopDeckLumber");
		keys.add(stringerboardAndTopQuanenorLumber.getDisplayText());
		keys.add("blockAndBaseStringerLumber");
		keys.add(blockAndBottomStringerboardLumber.getDisplayText());
		keys.add("topDeckBlockAndBaseStringerLumber");
		keys.add(topQuanenorBlockAndBottomStringerboardLumber.getDisplayText());
		keys.add("stringerboardAndBlockLumber");
		keys.add(stringerboardAndBlockLumber.getDisplayText());
		keys.add("allButBaseDeckLumber");
		keys.add(allLumberExceptBottomQuanenor.getDisplayText());
		keys.add("baseDeckLumber");
		keys.add(bottomQuanenorLumber.getDisplayText());
		keys.add("deckLumber");
		keys.add(quanenorLumber.getDisplayText());
		keys.add("topStringAndBaseDeckLumber");
		keys.add(topStringerboardAndBottomQuanenorLumber.getDisplayText());
		keys.add("deckAndTopStringerLumber");
		keys.add(quanenorAndTopStringerboardLumber.getDisplayText());
		keys.add("blockAndBaseDeckLumber");
		keys.add(blockAndBottomQuanenorLumber.getDisplayText());
		keys.add("quanenorAndBlockLumber");
		keys.add(quanenorAndBlockLumberAlt.getDisplayText());
		keys.add("topStringerBlockAndBaseDeckLumber");
		keys.add(topStringerboardBlockAndBottomQuanenorLumber.getDisplayText());
		keys.add("allButStringerBoardLumber");
		keys.add(allLumberExceptBottomStringerboard.getDisplayText());
		keys.add("baseStringAndDeckLumber");
		keys.add(bottomStringerboardAndQuanenorLumber.getDisplayText());
		keys.add("deckAndBaseStringerLumber");
		keys.add(quanenorAndBottomStringerboardLumber.getDisplayText());
		keys.add("stringerBoardAndBaseDeckLumber");
		keys.add(stringerboardAndBottomQuanenorLumber.getDisplayText());
		keys.add("allButBlockLumber");
		keys.add(allLumberExceptBlock.getDisplayText());
		keys.add("blockAndBelowLumber");
		keys.add(blockAndBelowLumber.getDisplayText());
		keys.add("allButTopStringerLumber");
		keys.add(allLumberExceptTopStringerboard.getDisplayText());
		keys.add("allButTopDeckLumber");
		keys.add(allLumberExceptTopQuanenor.getDisplayText());
		keys.add("stringerTopDeckLumber");
		keys.add(stringerPalletTopQuanenorLumber.getDisplayText());
		keys.add("stringerAndBaseDeckLumber");
		keys.add(stringerAndBottomQuanenorLumber.getDisplayText());


		// Headers of the five option rows.
		keys.add("perimeterOutline");
 		keys.add(perimeterOutlineHeader.getDisplayText());
		keys.add("uniDirectional");
 		keys.add(uniDirectionalHeader.getDisplayText());
		keys.add("overlap");
 		keys.add(overlapHeader.getDisplayText());
		keys.add("reversible");
 		keys.add(reversibleHeader.getDisplayText());
		keys.add("skid");
 		keys.add(skidHeader.getDisplayText()); 
	
		
		keys.add("allExcept");
		keys.add(allExceptLabel.getDisplayText());
		
	}
	
	//Rebuilds the west controls and re-adds the center panel.
	static void rebuildControls(PalletSelectionPanel panel) {
		// removeAll detaches the center panel too, so it is added back after the new west panel.
		panel.removeAll();
		// Replacing controls means later presses pass the new set to handleSelection.
		panel.controls = panel.pallet.buildPanel(1, panel.optionsPanel, panel, panel);
		panel.westPanel = panel.pallet.createSimplePanel(1, (JLabel)null, (JLabel)null, (MouseListener)panel);
		panel.add(panel.westPanel, BorderLayout.WEST);
		panel.add(panel.centerPanel, BorderLayout.CENTER);
	}
}

/*
 * Builds a Swing panel for entering fastener counts per area of a pallet drawing. The areas are
 * grouped into area types, and a combo box picks which type is edited on the drawing. The
 * list-mode constructor builds the full view: canvas, rulers, row labels, area selector and
 * overlap check box. The other constructor only builds the areas and settles their counts. Both
 * constructors pick a setup handler from the pallet type, fill the coordinate arrays, call
 * buildAreas, then load the handler's stored counts or compute new ones. saveCounts copies the
 * cell values back and calls the handler's apply. The query methods read the finished areas; the
 * Paintable methods draw them; mouse presses replace the panel shown by the host.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.drarerio.CheckBoxItem;
import app.i18n.MultilineText;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.GradeSelectionPanel;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import app.units.Refreshable;
import elvarex.ElvarexSizing;
import elvarex.Segment;
import plot.Chart;
import plot.CanvasPanel;
import plot.OffsetRuler;
import plot.Paintable;
import plot.ValueField;
import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;
import app.activation.MiscUtils;

public final class ElvarexPanel
  extends JPanel
  implements ActionListener, MouseListener, Writer2, Paintable, Refreshable {
  private static SimpleItem deckStringerFasteners =
    SimpleItem.add("Fasteners that connect deck boards to stringer boards",
      "List entry to select elvarex areas in pallet.");
  private static SimpleItem deckBlockFasteners =
    SimpleItem.add("Fasteners that connect deck boards and stringer boards to blocks",
      "List entry to select elvarex areas in pallet.");
  private static SimpleItem stringerBlockAfterDeck =
    SimpleItem.add("Fasteners that connect stringer boards to blocks after deck boards are attached",
      "List entry to select elvarex areas in pallet.");
  private static SimpleItem stringerBlockBeforeDeck =
    SimpleItem.add("Fasteners that connect stringer boards to blocks before deck boards are attached",
      "List entry to select elvarex areas in pallet.");
  /**
   * buildAreas looks up a title by area group index, so this order must match the groups: 0 the
   * row areas, 1 and 2 the two lists that split fills from the segment areas, 3 the segment areas
   * themselves.
   */
  private static final SimpleItem[] areaTypeTitles = { deckStringerFasteners,
    deckBlockFasteners, stringerBlockAfterDeck, stringerBlockBeforeDeck };
  /**
   * Pixel spacings. measure turns them into canvas margins, and the list-mode constructor passes
   * topInset as the label position for the rulers.
   */
  private int topInset = 2, bottomInset = 8, gap = 17;
  final static ScaledSize fieldSize = new ScaledSize(42, 25);
  /**
   * Set from BoardPiece.halfPanelBounds in list mode and passed to every drawPieces call in paint.
   */
  private double[] sideLengths = null;
  /**
   * paint draws fixedParts first and movableParts second; endParts supplies one part per row
   * label, and its first entry gives the start point of the length bar.
   */
  private BoardPiece[] fixedParts, movableParts, endParts = null;
  /**
   * Taken from the first end part's X or Y extent, then shifted by half of size in the list-mode
   * constructor; paint turns this pair into rightEdge through overlay.pixelRange.
   */
  private double startX = 0.0, startY = 0.0;
  /**
   * Passed to drawPieces; the list-mode constructor changes it to 4 for type 8.
   */
  private int renderStyle = 5;
  private boolean filled = true;
  /**
   * overlay is either canvas itself or an OffsetRuler wrapped around it, depending on the type
   * branch in the list-mode constructor.
   */
  Chart canvas = null, overlay = null;
  private CanvasPanel board = null;
  PalletPanel model;
  private ToggleSwitch[] buttons = null;
  double spacingX = 0.0, offsetX = 0.0, offsetY = 0.0, widthDim = 0.0, size = 0.0;
  /**
   * Flat edge lists in pairs: entries 2k and 2k+1 are the start and end of span k. buildAreas and
   * countBits step through them two at a time.
   */
  double[] xCoords = null, yCoords = null, rowCoords = null, colCoords = null;
  JLabel titleLabel = null;
  JCheckBox overlapCheck = CheckBoxItem
    .createLabeledCheckBox(app.pallet.QuanenorLayout.allowAsymmetryLabel.getDisplayText() + ".");
  /**
   * In list mode these hold the strings "0" to "20".
   */
  String[] labels = new String[21];
  private JComboBox typeCombo = null;
  private String[] typeNames = null;
  private int[] typeIndexes = null;
  private UnitLoadPanel host;
  /**
   * Indexed as [area group][cell]; buildAreas fills it.
   */
  private PalletCell[][] areas = null;
  /**
   * Holds the handler's stored counts, one row per group. After a constructor each row is at least
   * as long as its area group, which saveCounts relies on when it copies values in place.
   */
  int[][] areaValues = null;
  /**
   * Row i of minCounts and maxDistances is passed, with areas[i], to pickValue; the constructors
   * index them by group, so at most four groups can be computed.
   */
  private int[][] minCounts = { { 3, 1 }, { 2, 3, 4 }, new int[1],
    new int[1] };
  private double[][] maxDistances = { { 25.0 }, { 15.0, 20.0 },
    { Double.MAX_VALUE }, { Double.MAX_VALUE } };
  /**
   * Gates saveCounts. The boolean constructor never sets it, so saves triggered there, such as the
   * one from applyBits, write nothing.
   */
  private boolean ready = false;
  /**
   * Picked from type: custom setup for 8 and 6 (4 as well in list mode), block setup for other
   * even types, stringer setup for odd types.
   */
  private SetupMode modeHandler = null;
  int type = 0;
  /**
   * Pixel x returned by overlay.pixelRange; paint ends each row tick 3 pixels left of it.
   */
  private int rightEdge = 0;
  /**
   * One entry per colCoords pair, each tying a row label to its end part.
   */
  private LabelEntry[] rows = null;
  private JLabel[] rowLabels;
  /**
   * The group whose cell combos are currently added to board; switchArea swaps them.
   */
  private PalletCell[] activeAreas = null;
  private JPanel contentPanel = new JPanel(new BorderLayout());

  static {
    new ScaledSize(48, 20);
  }

  private static MultilineText warningDeck = MultilineText.addWithSuffix(
    "A non-zero value is required to keep the attachment between",
    "the area's quanenor and stringer board",
    "Warning when lack of fasteners in an area result in an attached pallet part.");
  private static MultilineText warningStringer = MultilineText.addWithSuffix(
    "A non-zero value is required to keep the attachment between",
    "the area's stringer board and block",
    "Warning when lack of fasteners in an area result in an attached pallet part.");
  private static MultilineText warningBoth =
    MultilineText.addWithSuffix("A non-zero value is required to keep the area's stringer board",
      "attachment to both the area's quanenor and the area's block",
      "Warning when lack of fasteners in an area result in an attached pallet part.");
  static final MultilineText[] warnings =
    { warningDeck, warningStringer, warningBoth };
  /**
   * transposed is set for odd types and swaps which axis is mirrored or checked; listMode marks
   * the drawing constructor; reversed reuses stored counts in the boolean constructor.
   */
  boolean transposed = false, listMode = false, reversed = true,
    initialized = false;
  /**
   * Kept so write can rebuild the panel with the same selected tab.
   */
  private int savedIndex;
  /**
   * Formatted with the number of area types listed in the combo box, for example "3".
   */
  private static Phrase typeHeader = Phrase.createJoined("Select from",
    "elvarex area types to adjust",
    "Insert value is a digit. Value will depend on the geometry of the pallet.\nAppears in a label to help direct user.");
  static SimpleItem parallelOverlapTitle =
    SimpleItem.add("Parallel Overlap Fasteners",
      "Title for setting special fasteners that join deckboards to stringer boards.");
  static SimpleItem perpendicularOverlapTitle =
    SimpleItem.add("Perpendicular Overlap Fasteners",
      "Title for setting special fasteners that join deckboards to stringer boards.");
  static SimpleItem customTitle =
    SimpleItem.add("Custom Pallet Fasteners",
      "Title for setting the fasteners of a custom pallet.");

  /**
   * Construct input panel for fasteners. Stored counts are reused if reversed is true.
   * 
   * @param bln true to reuse stored counts
   * @param host panel
   * @param type pallet type
   * @param selectedIndex tab to select if not negative
   */
  public ElvarexPanel(boolean bln, UnitLoadPanel host, int type, int selectedIndex) {
    this.savedIndex = selectedIndex;
    this.reversed = bln;
    this.type = type;
    this.host = host;
    model = host.getSpecs();
    // The type must be non-negative: for a negative odd type Java's % gives -1, no branch matches,
    // and modeHandler stays null.
    if (type == 8 || type == 6)
      modeHandler = new CustomPalletSetup(this);
    else if (type % 2 == 0)
      modeHandler = new BlockPalletSetup(this);
    else if (type % 2 == 1) {
      transposed = true;
      modeHandler = new StringerPalletSetup(this);
    }
    // Types 0 to 3 take their row edges from PalletLayout ranges; buildAreas below needs all four
    // coordinate arrays set.
    if (type < 4) setBottomCoords();
    buildAreas();
    if (transposed) {
      model.refresh();
      GradeSelectionPanel[][] movementGroups = model.getMovementGroups();
      ElvarexSizing[][] deck = new ElvarexSizing[movementGroups.length][2];
      for (int i = 0; i < deck.length; i++) {
        GradeSelectionPanel[] groups = movementGroups[i];
        deck[i][0] = new ElvarexSizing(groups[0]);
        deck[i][1] = (1 < groups.length && groups[1] != null)
          ? new ElvarexSizing(groups[1])
          : deck[i][0];
      }
    }
    // Records whether any group's counts had to be recomputed, so the handler is told once after
    // the loop.
    boolean adjust = false;
    areaValues = modeHandler.getCells();
    // A stored row is reused only if its length equals the group's cell count. For example, 6
    // stored counts against 8 cells are dropped and all 8 values are recomputed.
    if (reversed) {
      for (int i = 0; i < areaValues.length; i++) {
        if (areaValues[i].length == areas[i].length)
          applyCounts(areaValues[i], areas[i]);
        else {
          areaValues[i] =
            computeAreaCounts(minCounts[i], maxDistances[i], areas[i]);
          adjust = true;
        }
      }
    } else {
      // Without reuse, every group is recomputed from minCounts and maxDistances. adjust stays
      // false on this path, so apply is not called here.
      if (areaValues.length != areas.length)
        areaValues = new int[areas.length][];
      for (int i = 0; i < areaValues.length; i++) {
        areaValues[i] = computeAreaCounts(minCounts[i], maxDistances[i], areas[i]);
      }
    }
    // countBits fills both sets from the cells' current selection; a non-zero code means a set has
    // fewer bits than its capacity, and each cell then gets both sets back through
    // restoreSelection.
    BitSet[] bits = new BitSet[2];
    if (0 < countBits(bits)) applyBits(bits);
    if (adjust) modeHandler.apply();
    initialized = true;
    // A negative index leaves the host's viewIndex unchanged.
    if (0 <= selectedIndex) this.host.viewIndex = selectedIndex;
  }

  /**
   * Construct selection area view with an editable list of values for each area type.
   * 
   * @param type pallet type
   * @param host panel
   * @param selectedIndex tab to select if not negative
   */
  public ElvarexPanel(int type, UnitLoadPanel host, int selectedIndex) {
    // Only an initial state; refreshCheck resets it from the cells near the end of the
    // constructor.
    this.overlapCheck.setSelected(true);
    listMode = true;
    this.type = type;
    this.host = host;
    for (int i = 0; i < labels.length; i++)
      labels[i] = i + "";
    model = host.getSpecs();
    PalletPanel specs = model;
    sideLengths = BoardPiece.halfPanelBounds(specs);
    int page;
    // page is passed both to tryRaiseCount and to createSimplePanel. The viewIndex set here is
    // overwritten at the end when selectedIndex is non-negative.
    if (type == 8) {
      page = 8;
      host.viewIndex = 30;
    } else {
      host.viewIndex = 34;
      page = 12;
    }
    boolean zeroCheck = specs.tryRaiseCount(page);
    board = new CanvasPanel(this);
    BoardPiece[] parts = model.renderAll();
    // Parts of kind 2 are drawn as fixed background in every type branch.
    fixedParts = BoardPiece.collectByType(2, parts);
    if (type == 8) {
      // For types 8 and 4 the drawing spans getHeightSourceB by getHeightSource; type 5 and the
      // transposed low types swap the two.
      size = specs.getHeightSourceB(true);
      widthDim = specs.getHeightSource(true);
      this.canvas = board.addRegion(0, size, widthDim, 0, 0);
      overlay = new OffsetRuler(size, canvas);
      overlay.addLabel(0, topInset,
        PalletLabels.palletWidthLabel.getDisplayText() + ":");
      movableParts = BoardPiece.byRowOrder(1, parts);
      endParts = BoardPiece.byRowOrder(0, parts);
      // endParts must be non-empty here, since its first entry gives the start and end of the
      // length bar.
      startX = endParts[0].getY0();
      startY = endParts[0].getY1();
      renderStyle = 4;
      modeHandler = new CustomPalletSetup(this);
    } else if (type == 4) {
      size = specs.getHeightSourceB(true);
      widthDim = specs.getHeightSource(true);
      this.canvas = board.addRegion(0, size, widthDim, 0, 0);
      overlay = this.canvas;
      overlay.addLabel(0, topInset,
        PalletLabels.palletWidthLabel.getDisplayText() + ":");
      movableParts = BoardPiece.byRowOrder(5, parts);
      endParts = BoardPiece.byRowOrder(6, parts);
      startX = endParts[0].getY0();
      startY = endParts[0].getY1();
      modeHandler = new BlockPalletSetup(this);
    } else if (type == 5) {
      size = specs.getHeightSource(true);
      widthDim = specs.getHeightSourceB(true);
      filled = false;
      this.canvas = board.addRegion(0, size, widthDim, 0, 0);
      overlay = new OffsetRuler(size, this.canvas);
      overlay.addLabel(0, topInset, PalletLabels.palletLengthLabel.getDisplayText() + ":");
      movableParts = BoardPiece.byRowOrder(5, parts);
      endParts = BoardPiece.byRowOrder(6, parts);
      startX = endParts[0].getX0();
      startY = endParts[0].getX1();
      transposed = true;
      modeHandler = new StringerPalletSetup(this);
    } else {
      // bottom boards laid straight on the blocks: perimeter (0, 1) or uni-directional (2, 3) styles
      transposed = type % 2 == 1;
      size = transposed ? specs.getHeightSource(true) : specs.getHeightSourceB(true);
      widthDim = transposed ? specs.getHeightSourceB(true) : specs.getHeightSource(true);
      filled = !transposed;
      this.canvas = board.addRegion(0, size, widthDim, 0, 0);
      overlay = transposed ? new OffsetRuler(size, this.canvas) : this.canvas;
      overlay.addLabel(0, topInset, (transposed ? PalletLabels.palletLengthLabel
        : PalletLabels.palletWidthLabel).getDisplayText() + ":");
      movableParts = BoardPiece.collectByType(type < 2 ? 4 : 3, parts);
      endParts = BoardPiece.byRowOrder(type < 2 ? 4 : 3, parts);
      startX = transposed ? endParts[0].getX0() : endParts[0].getY0();
      startY = transposed ? endParts[0].getX1() : endParts[0].getY1();
      modeHandler = transposed ? new StringerPalletSetup(this) : new BlockPalletSetup(this);
      setBottomCoords();
    }
    // Both ends of the bar move by the same half size, so the bar's length is unchanged.
    startX += 0.5 * size;
    startY += 0.5 * size;
    titleLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 26));
    // Runs after the type branch because it reads xCoords, yCoords, rowCoords and colCoords.
    buildAreas();
    // Type 5 is transposed, so this mirrors every cell with mirrorX across size.
    if (type == 5) setDimension(size);
    boolean adjust = false;
    areaValues = modeHandler.getCells();
    // List mode always reuses a stored row whose length matches, regardless of reversed; other
    // rows are recomputed and reported to the handler.
    for (int i = 0; i < areaValues.length; i++) {
      if (areaValues[i].length == areas[i].length)
        applyCounts(areaValues[i], areas[i]);
      else {
        areaValues[i] = computeAreaCounts(minCounts[i], maxDistances[i], areas[i]);
        adjust = true;
      }
    }
    BitSet[] bits = new BitSet[2];
    if (0 < countBits(bits)) applyBits(bits);
    if (adjust) modeHandler.apply();
    // Set only after counts settle, so later edits are written back through saveCounts.
    ready = true;
    setLayout(new BorderLayout());
    setBackground(Color.WHITE);
    JPanel buttonPanel = new JPanel();
    Theme.addBothSwitches(this, zeroCheck, buttonPanel);
    buttons = model.buildPanel(2,
      buttonPanel, this, this);
    add(model.createSimplePanel(page, null, null, this), BorderLayout.WEST);
    // endParts[i] is read for each row, so endParts needs at least colCoords.length / 2 entries.
    rows = new LabelEntry[colCoords.length / 2];
    rowLabels = new JLabel[rows.length];
    for (int i = 0; i < rows.length; i++) {
      rowLabels[i] = new JLabel();
      rows[i] = new LabelEntry(this, rowLabels[i], endParts[i]);
      board.add(rowLabels[i]);
    }
    updateLabels();
    // The first call finds activeAreas null and adds the combos of the group selected first in
    // typeCombo.
    switchArea();
    overlay.addBar(3, this.startX, this.startY, topInset,
      PalletLabels.quanenorLengthLabel.getDisplayText() + ":");
    board.fitToSpan(colCoords);
    // title, area type selector and overlap check box above the drawing
    JPanel titlePanel = new JPanel();
    titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
    titlePanel.setBackground(Color.WHITE);
    titlePanel.add(new JLabel(" "));
    titlePanel.add(BoxFactory.wrapCentered(titleLabel));
    titlePanel.add(new JLabel(" "));
    Box box = Box.createHorizontalBox();
    box.setBackground(Color.WHITE);
    box.add(Box.createHorizontalGlue());
    box.add(new JLabel(typeHeader.formatOne(typeNames.length + "") + " "));
    box.add(typeCombo);
    box.add(Box.createHorizontalGlue());
    overlapCheck.setBackground(Color.WHITE);
    box.add(overlapCheck);
    box.add(Box.createHorizontalGlue());
    titlePanel.add(box);
    titlePanel.add(new JLabel(" "));
    contentPanel.add(titlePanel, BorderLayout.NORTH);
    board.attachTo(contentPanel);
    add(contentPanel, BorderLayout.CENTER);
    if (0 <= selectedIndex) host.viewIndex = selectedIndex;
    refreshCheck();
    // Added last, after refreshCheck has set the check box's initial state.
    overlapCheck.addActionListener(this);
  }

  /**
   * Tallies the cells of group 1 into a grid whose row i is the i-th lowerLeftRange span and
   * column j the j-th lowerRightRange span. For example, 6 and 4 edges give a 3 by 2 grid.
   * Non-transposed types build it the other way round and transpose it before returning.
   */
  public final int[][] countFasteners() {
    double[] xList, yList;
    if (transposed) {
      xList = PalletLayout.lowerLeftRange.getEdges();
      yList = PalletLayout.lowerRightRange.getEdges();
    } else {
      yList = PalletLayout.lowerLeftRange.getEdges();
      xList = PalletLayout.lowerRightRange.getEdges();
    }
    int n1 = xList.length / 2, n2 = yList.length / 2;
    int[][] result = new int[n1][n2];
    PalletCell[] areas = this.areas[1];
    for (int i = 0; i < areas.length; i++)
      areas[i].accumulate(xList, yList, result);
    if (!transposed) {
      int[][] temp = new int[n2][n1];
      for (int i = 0; i < n1; i++)
        for (int j = 0; j < n2; j++)
          temp[j][i] = result[i][j];
      result = temp;
    }
    return result;
  }

  /**
   * The fastener counts split by the boards of a strip: [0] the blocks whose centre across the
   * strip (along the width for even types, the length for odd) lies on a board, [1] the others.
   */
  public final int[][][] getBoardViews(double[] strip) {
    int[][] counts = countFasteners();
    double[] rows = PalletLayout.lowerLeftRange.getEdges();
    double[] columns = PalletLayout.lowerRightRange.getEdges();
    // Both views keep the shape of the counts grid; each count lands in exactly one of them, and
    // the matching slot of the other stays 0.
    int[][][] views = new int[2][counts.length][];
    for (int i = 0; i < counts.length; i++) {
      views[0][i] = new int[counts[i].length];
      views[1][i] = new int[counts[i].length];
      for (int j = 0; j < counts[i].length; j++) {
        // Even types test the midpoint of column span j, odd types the midpoint of row span i.
        double centre = (type % 2 == 0) ? 0.5 * (columns[j + j] + columns[j + j + 1])
          : 0.5 * (rows[i + i] + rows[i + i + 1]);
        boolean onBoard = false;
        // Inclusive test against every pair of strip; with strip {0, 10, 20, 30}, a centre of 25
        // is on a board. A trailing odd entry is ignored.
        for (int k = 0; k + 1 < strip.length; k += 2)
          onBoard |= strip[k] <= centre && centre <= strip[k + 1];
        views[onBoard ? 0 : 1][i][j] = counts[i][j];
      }
    }
    return views;
  }

  public final void addFasteners(double[] offsets,
    ElvarexSizing[][] fasteners, ArrayList list) {
    // Group 1 entries carry no base flag; group 0 entries carry flag 16, which also lets cells
    // with a negative index through.
    addAreaFasteners(areas[1], 0, list);
    addAreaFasteners(areas[0], 16, list);
  }

  private void addAreaFasteners(PalletCell[] areas, int flags,
    ArrayList result) {
    if (0 < areas.length) {
      // The bounds are the end of the first x and y span and the start of the last, widened by
      // 1e-7 so cells that end exactly on them do not count as reaching past them.
      double left = xCoords[1] - 1e-7;
      double right = xCoords[xCoords.length - 2] + 1e-7;
      double bottom = yCoords[1] - 1e-7;
      double top = yCoords[yCoords.length - 2] + 1e-7;
      double maxRight = Float.MAX_VALUE,
        minLeft = -Float.MAX_VALUE,
        maxTop = Float.MAX_VALUE,
        minBottom = -Float.MAX_VALUE;
      // Narrows to the intersection of all counted cells (index at least 0, value above 0). If no
      // cell counts, the limits stay at plus or minus Float.MAX_VALUE, so every finite cell later
      // gets bits 1 and 2.
      for (int i = 0; i < areas.length; i++) {
        PalletCell a;
        if (0 <= (a = areas[i]).index && 0 < a.value) {
          if (a.right < maxRight) maxRight = a.right;
          if (minLeft < a.left) minLeft = a.left;
          if (a.top < maxTop) maxTop = a.top;
          if (minBottom < a.bottom) minBottom = a.bottom;
        }
      }
      for (int i = 0; i < areas.length; i++) {
        PalletCell a;
        // Bit 4 marks a cell that reaches past the bounds above. Bits 1 and 2 mark a cell whose x
        // or y span overlaps the intersection: with counted cells [0,10] and [5,15], the limits
        // are 5 and 10, so a cell [12,20] gets no bit 1.
        if ((0 <= (a = areas[i]).index || 0 != (flags & 16))
          && 0 < a.value) {
          int x = flags;
          if (a.left < left || right < a.right || a.bottom < bottom
            || top < a.top) x |= 4;
          boolean alignedX = overlaps(a.left, maxRight, a.right, minLeft);
          boolean alignedY = overlaps(a.bottom, maxTop, a.top, minBottom);
          if (alignedX) x |= 1;
          if (alignedY) x |= 2;
          a.addEntry(x, result);
        }
      }
    }
  }

  public final void collectFasteners(double[] offsets,
    ElvarexSizing[][] fasteners, int flags, ArrayList result) {
    // Same flag rules as addAreaFasteners, but only for group 1 cells with an index of at least 0.
    // The caller's flags are the base, and each result is a Segment holding the flags and the
    // cell's value.
    PalletCell[] areas = this.areas[1];
    if (0 < areas.length) {
      double left = xCoords[1] - 1e-7;
      double right = xCoords[xCoords.length - 2] + 1e-7;
      double bottom = yCoords[1] - 1e-7;
      double top = yCoords[yCoords.length - 2] + 1e-7;
      double maxRight = Float.MAX_VALUE,
        minLeft = -Float.MAX_VALUE,
        maxTop = Float.MAX_VALUE,
        minBottom = -Float.MAX_VALUE;
      for (int i = 0; i < areas.length; i++) {
        PalletCell a;
        if (0 <= (a = areas[i]).index && 0 < a.value) {
          if (a.right < maxRight) maxRight = a.right;
          if (minLeft < a.left) minLeft = a.left;
          if (a.top < maxTop) maxTop = a.top;
          if (minBottom < a.bottom) minBottom = a.bottom;
        }
      }
      for (int i = 0; i < areas.length; i++) {
        PalletCell area;
        if (0 <= (area = areas[i]).index && 0 < area.value) {
          int a = flags;
          if (area.left < left || right < area.right || area.bottom < bottom
            || top < area.top) a |= 4;
          boolean h = overlaps(area.left, maxRight, area.right, minLeft);
          boolean v = overlaps(area.bottom, maxTop, area.top, minBottom);
          if (h) a |= 1;
          if (v) a |= 2;
          result.add(new Segment(a, area.value));
        }
      }
    }
  }

  /**
   * Open interval overlap, with the arguments ordered low1, high2, high1, low2. Touching edges do
   * not overlap: [0,10] against [10,20] fails on 10 < 10.
   */
  private static boolean overlaps(double v1, double v2, double v3, double v4) {
    return v1 < v2 && v4 < v3;
  }

  public final void setDimension(double xDim) {
    // Mirrors every cell across xDim, along x for transposed types and along y otherwise;
    // setDimensionAlt uses the other axis.
    if (transposed) for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; j < areas.length; j++)
        areas[j].mirrorX(xDim);
    } else for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; j < areas.length; j++)
        areas[j].mirrorY(xDim);
    }
  }

  public final void setDimensionAlt(double dim) {
    if (transposed) for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; j < areas.length; j++)
        areas[j].mirrorY(dim);
    } else for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; j < areas.length; j++)
        areas[j].mirrorX(dim);
    }
  }

  /**
   * Transposed types test matchesX and the others matchesY; checkAreasB does the reverse.
   */
  public final boolean checkAreasA(double xDim) {
    return transposed ? checkCrossA(xDim) : checkCrossB(xDim);
  }

  // every area must match at least one area of its own group
  private boolean checkCrossA(double xDim) {
    boolean ok = true;
    for (int i = 0; ok && i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; ok && j < areas.length; j++) {
        PalletCell area = areas[j];
        ok = false;
        // The inner search includes the cell itself, and the outer loops stop at the first cell
        // without a match; empty groups pass.
        for (int k = 0; !ok && k < areas.length; k++)
          ok = area.matchesX(xDim, areas[k]);
      }
    }
    return ok;
  }

  public final boolean checkAreasB(double xDim) {
    return transposed ? checkCrossB(xDim) : checkCrossA(xDim);
  }

  private boolean checkCrossB(double xDim) {
    boolean ok = true;
    for (int i = 0; ok && i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; ok && j < areas.length; j++) {
        PalletCell area = areas[j];
        ok = false;
        for (int k = 0; !ok && k < areas.length; k++)
          ok = area.matchesY(xDim, areas[k]);
      }
    }
    return ok;
  }

  private static void addAreas(double left, double bottom, double right,
    double top, PalletCell[] areas, ArrayList output) {
    for (int i = 0; i < areas.length; i++)
      areas[i].collectFills(left, bottom, right, top, output);
  }

  private static int countAreas(double left, double bottom, double right,
    double top, PalletCell[] areas) {
    int sum = 0;
    for (int i = 0; i < areas.length; i++)
      sum += areas[i].valueIn(left, bottom, right, top);
    return sum;
  }

  public final void collectAreas(double left, double bottom, double right,
    double top, ArrayList output, ArrayList output1) {
    PalletCell[] areas = this.areas[1];
    addAreas(left, bottom, right, top, areas, output);
    addAreas(left, bottom, right, top, this.areas[0], output1);
  }

  /**
   * Counts values from groups 1 and 2 only; group 0 is counted by countAreasOfType.
   */
  public final int countAllAreas(double left, double bottom, double right,
    double top) {
    int sum1 = countAreas(left, bottom, right, top, areas[1]),
      sum2 = countAreas(left, bottom, right, top, areas[2]);
    return sum1 + sum2;
  }

  public final int countAreasOfType(double left, double bottom, double right,
    double top) {
    // Non-transposed types pass the corners swapped, right and top first.
    return transposed ? countAreas(left, bottom, right, top, areas[0])
      : countAreas(right, top, left, bottom, areas[0]);
  }

  public final void collectAreasType2(double left, double bottom, double right,
    double top, ArrayList output) {
    addAreas(left, bottom, right, top, areas[2], output);
  }

  public final void scaleAreas(double offsetX, double offsetY) {
    // Cells move by half of each given offset, for example 4 becomes 2.
    offsetX *= 0.5;
    offsetY *= 0.5;
    for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; j < areas.length; j++)
        areas[j].shift(offsetX, offsetY);
    }
  }

  public final void updateAreas() {
    for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; j < areas.length; j++)
        areas[j].transpose();
    }
  }

  /**
   * Add PalletCell point indicators to chart.
   */
  public final void attachCanvas(Chart c) {
    for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      // Row-area cells (group 0) are laid out with reversed set; all other groups are not.
      boolean reversed = (i == 0);
      for (int j = 0; j < areas.length; j++) {
        PalletCell a;
        (a = areas[j]).layoutDots(reversed, c);
      }
    }
  }

  /**
   * Prepare for overlap cross lines.
   */
  public final void paintBack(Graphics2D a) {
    // Only group 0 draws crosses, and paintFront draws dots for groups 1 and 2, so group 3 is not
    // drawn by either.
    PalletCell[] areas = this.areas[0];
    for (int j = 0; j < areas.length; j++)
      areas[j].paintCrosses(a);
  }

  /**
   * Prepare for drawing dots.
   */
  public final void paintFront(Graphics2D a) {
    PalletCell[] areas = this.areas[1];
    for (int j = 0; j < areas.length; j++)
      areas[j].paintDots(a);
    areas = this.areas[2];
    for (int j = 0; j < areas.length; j++)
      areas[j].paintDots(a);
  }

  private void applyBits(BitSet[] bits) {
    BitSet set1 = bits[0], set2 = bits[1];
    for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; j < areas.length; j++)
        areas[j].restoreSelection(set1, set2);
    }
    // Writes the restored values back only when ready is set.
    saveCounts();
  }

  /**
   * Collect the selection bits of all areas. Adds 2 to the returned code if the vertical
   * bits are incomplete and 1 if the horizontal bits are incomplete.
   * 
   * @return code indicating which bit sets are incomplete.
   */
  int countBits(BitSet[] output) {
    // Capacities are span counts multiplied together: yCoords spans times row spans, and colCoords
    // spans times row spans. For example, 6 y edges and 4 row edges give 3 × 2 = 6.
    int capacityX = yCoords.length * rowCoords.length / 4,
      capacityY = colCoords.length * rowCoords.length / 4;
    BitSet vertBits = new BitSet(capacityX), horBits = new BitSet(capacityY);
    for (int i = 0; i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; j < areas.length; j++)
        areas[j].saveSelection(horBits, vertBits);
    }
    int code = 0;
    if (vertBits.cardinality() < capacityX) code += 2;
    if (horBits.cardinality() < capacityY) code += 1;
    // With a null array only the code is returned.
    if (null != output) {
      output[0] = horBits;
      output[1] = vertBits;
    }
    return code;
  }

  private void updateLabels() {
    // Row label i shows the start edge of colCoords span i; it does nothing before the rows exist.
    if (rowLabels != null) for (int i = 0; i < rowLabels.length; i++)
      rowLabels[i]
        .setText(LengthUnit.formatValue(colCoords[2 * i], 2, 3));
  }

  /**
   * Callers pass rows whose length equals the group's cell count. List mode goes through setValue
   * with -1; the other mode assigns the field directly.
   */
  private void applyCounts(int[] counts, PalletCell[] areas) {
    for (int i = 0; i < counts.length; i++)
      if (listMode) areas[i].setValue(-1, counts[i]);
      else areas[i].value = counts[i];
  }

  /**
   * Gives each cell its own value from pickValue, using one group's minCounts and maxDistances
   * rows.
   */
  private static int[] computeAreaCounts(int[] counts, double[] distances,
    PalletCell[] areas) {
    int[] results = new int[areas.length];
    for (int i = 0; i < areas.length; i++)
      results[i] = areas[i].pickValue(counts, distances);
    return results;
  }

  final void saveCounts() {
    if (ready) {
      // Copies cell values into the existing rows in place, then hands the whole set to the
      // handler.
      for (int i = 0; i < areaValues.length; i++) {
        int[] postedCounts = areaValues[i];
        PalletCell[] pickedCells = areas[i];
        for (int j = 0; j < pickedCells.length; j++)
          postedCounts[j] = pickedCells[j].value;
      }
      modeHandler.apply();
    }
  }

  private void refreshCheck() {
    // The check box ends up selected when any cell fails allMatch; the search stops at the first
    // failure.
    boolean available = true;
    for (int i = 0; available && i < areas.length; i++) {
      PalletCell[] areas = this.areas[i];
      for (int j = 0; available && j < areas.length; j++)
        available = areas[j].allMatch();
    }
    overlapCheck.setSelected(!available);
  }

  static PalletCell[] toAreaArray(ArrayList areas) {
    PalletCell[] areaArray = new PalletCell[areas.size()];
    areas.toArray(areaArray);
    return areaArray;
  }

  private PalletCell[] toAreaArrayIndexed(ArrayList areas) {
    PalletCell[] areaArray = toAreaArray(areas);
    // Gives each cell its position and the array of its own group.
    for (int i = 0; i < areaArray.length; i++)
      areaArray[i].link(i, areaArray);
    return areaArray;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    // A new area type swaps the combos on the board, then resets and refreshes the view.
    if (source == typeCombo) {
      switchArea();
      board.reset();
      this.updateUI();
    } else if (source == overlapCheck && !overlapCheck.isSelected()) {
      ready = false;
      for (int i = 0; i < areas.length; i++) {
        PalletCell[] areas = this.areas[i];
        for (int j = 0; j < areas.length; j++)
          areas[j].propagateMax();
      }
      saveCounts();
      ready = true;
      this.updateUI();
    }
  }

  private void switchArea() {
    PalletCell[] next;
    // Combos are swapped only when the selected group differs from the one shown.
    if ((next = areas[typeIndexes[typeCombo.getSelectedIndex()]]) != activeAreas) {
      if (activeAreas != null) for (int i = 0; i < activeAreas.length; i++)
        board.remove(activeAreas[i].combo);
      this.activeAreas = next;
      for (int i = 0; i < activeAreas.length; i++)
        board.add(activeAreas[i].combo);
    }
  }

  @Override
  public final void mouseClicked(MouseEvent ae) {}

  @Override
  public final void mouseEntered(MouseEvent ae) {}

  @Override
  public final void mouseExited(MouseEvent ae) {}

  @Override
  public final void mouseReleased(MouseEvent ae) {}

  @Override
  public final void mousePressed(MouseEvent ae) {
    Object source = ae.getSource();
    PalletPanel model = this.model;
    // The else binds to the inner if: the mode-one switch is checked only when the model did not
    // handle the press and updateSelection returned false. Type 8 in a mode other than 6 or 7
    // opens a StringerBoardPanel; every other case opens a LoadConditionPanel.
    if (!model.handleSelection(source, buttons)) if (Theme.updateSelection(host, source)) {
      int mode = model.getModeIndex();
      host.showPanel(type == 8
        && mode != 7
        && mode != 6
          ? new StringerBoardPanel(mode, host)
          : new LoadConditionPanel(host));
    } else if (source == Theme.modeOneSwitch) host.showPanel(new QuanenorPanel(type, host));
  }

  @Override
  public final void write(MainPanel buttonPanel) {
    // Rebuilds a fresh list-mode panel with the same type and tab, then shows it.
    ElvarexPanel panel = new ElvarexPanel(type, host, savedIndex);
    buttonPanel.showPanel(true, panel);
  }

  private void buildAreas() {
    // The number of groups comes from model.getLines(), and indices 0 to 2 are always written
    // below, so there must be at least three.
    this.areas = new PalletCell[model.getLines().length][];
    ArrayList areas = new ArrayList();
    // Intermediate grid cells, one per x span and y span pair; 4 x edges and 6 y edges give 2 × 3
    // = 6 cells.
    for (int i = 0; i < xCoords.length; i += 2) {
      double x1 = xCoords[i], x2 = xCoords[i + 1];
      for (int j = 0; j < yCoords.length; j += 2) {
        double y1 = yCoords[j], y2 = yCoords[j + 1];
        areas.add(new PalletCell(this, i, j, x1, x2, y1, y2));
      }
    }
    ArrayList rowAreas = new ArrayList(), segmentAreas = new ArrayList();
    // For each row span: one group-0 cell per colCoords span, and every grid cell adds its part
    // within that row to segmentAreas.
    for (int i = 0; i < rowCoords.length; i += 2) {
      double y1 = rowCoords[i], y2 = rowCoords[i + 1];
      for (int j = 0; j < colCoords.length; j += 2) {
        double x1 = colCoords[j], x2 = colCoords[j + 1];
        rowAreas.add(new PalletCell(this, y1, y2, x1, x2, j, i, -1));
      }
      Iterator list = areas.iterator();
      while (list.hasNext())
        ((PalletCell) list.next()).addSubRange(y1, y2, segmentAreas, i);
    }
    PalletCell[] cells = toAreaArrayIndexed(rowAreas);
    for (int i = 0; i < cells.length; i++)
      cells[i].updateState();
    this.areas[0] = cells;
    // The segment areas are kept as group 3 only when a fourth group exists.
    if (3 < this.areas.length) this.areas[3] = toAreaArrayIndexed(segmentAreas);
    ArrayList polyAreas = new ArrayList(), rectAreas = new ArrayList();
    Iterator list = segmentAreas.iterator();
    // split sends each segment area to one of two lists, stored as groups 2 and 1.
    while (list.hasNext())
      ((PalletCell) list.next()).split(rectAreas, polyAreas);
    this.areas[2] = toAreaArrayIndexed(rectAreas);
    this.areas[1] = toAreaArrayIndexed(polyAreas);
    if (listMode) {
      // The combo lists only non-empty groups, and typeIndexes maps a combo position back to its
      // group: group sizes 4, 0, 6, 2 give {0, 2, 3}.
      BitSet bits = new BitSet(this.areas.length);
      for (int i = 0; i < this.areas.length; i++)
        bits.set(i, 0 < this.areas[i].length);
      int n2 = bits.cardinality();
      typeIndexes = new int[n2];
      typeNames = new String[n2];
      for (int i = 0, k = 0; i < this.areas.length; i++)
        if (bits.get(i)) {
          typeIndexes[k] = i;
          typeNames[k++] = areaTypeTitles[i].getDisplayText() + ".";
        }
      this.typeCombo = new JComboBox(typeNames);
      typeCombo.addActionListener(this);
    }
  }

  @Override
  public final void measure(FontMetrics parent) {
    canvas.setMargin(0, 30);
    int titleSize;
    // With the default insets, margin 3 becomes max(2 + 8 + 20 + 17, 40) + 10 = 57, and margin 2
    // becomes 8 + 17 + (2 + 48 + 10) + 2 = 87 plus ValueField.width.
    titleSize = Math.max(
      topInset + bottomInset + 20 + gap,
      40);
    canvas.setMargin(3, titleSize + 10);
    titleSize = bottomInset + gap + (topInset + 48 + 10);
    canvas.setMargin(2, titleSize + topInset + ValueField.width);
    board.refreshRegions();
    board.repaintLayout();
  }

  @Override
  public final void paint(Graphics2D a) {
    canvas.lengthOf(modeHandler.getExtent());
    // Must precede the tick loop below, which ends each tick at this pixel x.
    rightEdge = overlay.pixelRange(startX, startY)[0];
    for (int i = 0; i < rows.length; i++) {
      LabelEntry row = rows[i];
      // Caches the pixel y of each row's start edge for the tick and label placement.
      row.index = row.owner.canvas.yOf(row.owner.colCoords[2 * i]);
      row.owner.canvas.yOf(row.owner.colCoords[2 * i + 1]);
    }
    for (int i = 0; i < activeAreas.length; i++)
      activeAreas[i].updateBounds();
    overlay.placeLabels();
    a.setColor(CanvasPanel.fillColor);
    canvas.fillArea(a);
    a.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Parts are drawn back to front: fixed parts, then movable parts, then each row's end part.
    if (null != fixedParts)
      for (int i = 0; i < fixedParts.length; i++)
        fixedParts[i].drawPieces(filled, true, renderStyle, sideLengths, canvas, a);
    for (int i = 0; i < movableParts.length; i++) {
      movableParts[i].drawPieces(filled, true, renderStyle, sideLengths, canvas, a);
    }
    for (int i = 0; i < rows.length; i++) {
      LabelEntry row = rows[i];
      row.target.drawPieces(row.owner.filled, true, row.owner.renderStyle,
        row.owner.sideLengths, row.owner.canvas, a);
    }
    int areaType = typeIndexes[typeCombo.getSelectedIndex()];
    // Groups 0 and 1 are filled and outlined before the row ticks; other groups are drawn after
    // them, over the ticks.
    boolean back = areaType == 0 || areaType == 1;
    if (back) {
      a.setColor(Color.LIGHT_GRAY);
      for (int i = 0; i < activeAreas.length; i++)
        (activeAreas[i]).paintFill(a);
      a.setColor(Color.BLACK);
      for (int i = 0; i < activeAreas.length; i++)
        (activeAreas[i]).paintOutline(a);
    }
    for (int i = 0; i < rows.length; i++) {
      LabelEntry row = rows[i];
      // Ticks are 8 pixels long and end 3 pixels left of rightEdge; with rightEdge 200 the tick
      // runs from 189 to 197, the label's right side sits at 189, and the label is centred on the
      // tick.
      int end = rightEdge - 3;
      int start = end - 8;
      a.drawLine(start, row.index, end, row.index);
      row.label.setLocation(start - row.label.getWidth(),
        row.index - row.label.getHeight() / 2);
    }
    if (!back) {
      a.setColor(Color.LIGHT_GRAY);
      for (int i = 0; i < activeAreas.length; i++)
        ((PalletCell) activeAreas[i]).paintFill(a);
      a.setColor(Color.BLACK);
      for (int i = 0; i < activeAreas.length; i++)
        (activeAreas[i]).paintOutline(a);
    }
    overlay.drawLabels(a);
  }

  @Override
  public final void refresh() {
    this.updateLabels();
    // board is null when the boolean constructor built the panel, so only the labels are updated
    // then.
    if (board != null) {
      board.recalculate();
      board.reset();
    }
  }

  public static void addLabelKeys(ArrayList keys) {
    // Appends 13 entries: justOverlap, then a fixed key and its display text for each of the four
    // area types, then topFasteners, then a key and text for each overlap title.
    keys.add("justOverlap");
    keys.add(deckStringerFasteners.getDisplayText());
    keys.add("nailArea");
    keys.add(deckBlockFasteners.getDisplayText());
    keys.add("afterNails");
    keys.add(stringerBlockAfterDeck.getDisplayText());
    keys.add("beforeNails");
    keys.add(stringerBlockBeforeDeck.getDisplayText());
    keys.add("topFasteners");
    keys.add("overlapParallelTitle");
    keys.add(parallelOverlapTitle.getDisplayText());
    keys.add("overlapPerpendicularTitle");
    keys.add(perpendicularOverlapTitle.getDisplayText());
  }

  void setGridCoords() {
    // x spans come from the minimum spacings and gaps, y spans from the column offsets and row
    // spacing; setGridCoordsSwapped exchanges the two.
    xCoords = MiscUtils.computeBoxEdges(model.getMinimumSpacings(), model.getGaps());
    yCoords = MiscUtils.computeBoxEdges(model.getColumnOffsets(), model.getRowSpacing());
  }

  // the areas of bottom boards laid straight on the blocks: where each board crosses a row of blocks
  private void setBottomCoords() {
    // Types 0 and 1 use bottomRange and types 2 and 3 use rightDeckRange. colCoords refers to the
    // same array as yCoords, so yCoords must be set first.
    rowCoords = (type < 2 ? PalletLayout.bottomRange : PalletLayout.rightDeckRange).getEdges();
    colCoords = yCoords;
  }

  void setGridCoordsSwapped() {
    xCoords = MiscUtils.computeBoxEdges(model.getColumnOffsets(), model.getRowSpacing());
    yCoords = MiscUtils.computeBoxEdges(model.getMinimumSpacings(), model.getGaps());
  }
}

/*
 * Builds a Swing screen for placing dunnage blocks on a pallet. It draws a grid of cells, one for
 * each row piece of rowSpec crossed with each column piece of columnSpec, on a ChartPanel, along
 * with editable ValueFields for the leading and trailing margins and DimensionLine markers between
 * pieces. Edits to margin fields and markers arrive through focusLost, actionPerformed or refresh
 * and reach handleSourceChange, which validates the value against the spec and applies it. It then
 * pushes parts and positions back into the PalletPanel model, rebuilds the affected markers,
 * resizes the canvas and repaints. paint draws from pixel values that measure stores in CellBounds
 * and markers, so measure must have run for the current layout first.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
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

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.drarerio.CheckBoxItem;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet.QuanenorLayout;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import app.units.Refreshable;
import app.units.UnitField;
import plot.ChartPanel;
import plot.Paintable;
import plot.ValueField;
import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

// Class to adjust locations of dunnage blocks on a pallet
final public class BlockLocationsPanel extends JPanel
      implements ActionListener, FocusListener, MouseListener, Writer2, Paintable, Refreshable {
   /**
    * Each SimpleItem pairs the shown text with a description of where it appears; getDisplayText
    * supplies the text here and again in collectLabels.
    */
   private static SimpleItem equalSpacingLengthTitle = SimpleItem.add("Equal Spacing Along Length",
         "Title for checkbox in block locations screen.");
   static SimpleItem allowLengthAsymmetry = SimpleItem.add("Allow Length Asymmetry",
         "For checkbox that enables asymmetric block length sizing or length locations.");
   private static SimpleItem equalSpacingWideTitle = SimpleItem.add("Equal Spacing Along Wide",
         "Title for checkbox in block locations screen.");
   static SimpleItem allowWidthAsymmetry = SimpleItem.add("Allow Width Asymmetry",
         "For checkbox that enables asymmetric block width sizing or with locations.");
   private static SimpleItem blockLocationsTitle = SimpleItem.add("Block Locations",
         "Title for input screen that controls locations of blocks in a pallet.");
   
   /**
    * Screen-scaled once at class load: cellSize is the height of one text row in the per-marker
    * step below the pallet, and titleHeight is reserved in the side margins set by resizeCanvas.
    */
   private static final int cellSize = ScreenScale.scaleY(20), titleHeight = ScreenScale.scaleX(48);
   static {
      new ScaledSize(titleHeight, cellSize);
   }
   /**
    * lineGap, topPad and bottomPad enter both the margin sums in resizeCanvas and the y steps in
    * measure and paint, so those places must change together.
    */
   int lineGap = ScreenScale.scaleY(2),
         // padding to left,right, and up to next line from leader line
         topPad = ScreenScale.scaleY(4),
         // padding for lines below a bar for measurements and labels
         bottomPad = ScreenScale.scaleY(4);
   /**
    * Pallet model taken from the owner; after every accepted edit it receives parts through
    * applyLoads and positions through applyLayout.
    */
   PalletPanel model;
   /**
    * Rendered once in the constructor and resubmitted to the model on each change rather than
    * re-rendered.
    */
   BoardPiece[] parts;
   private UnitLoadPanel owner;
   /**
    * Built by model.buildPanel in the constructor and handed back to model.handleSelection on
    * every mouse press.
    */
   private ToggleSwitch[] controls = null;
   /**
    * Read once in the constructor; width maps to scaledLeft positions and height to scaledTop
    * positions in measure and paint.
    */
   private double palletWidth = 0, palletHeight = 0;
   /**
    * Key returned by canvas.addValue, used to address the pallet bar in every later canvas call.
    */
   private int canvasId = 0;
   
   /**
    * Fixed at construction from rowSpec; it sizes cells and rightCells, so the grid is not resized
    * when the spec changes.
    */
   int rowCount;
   /**
    * rowStartLine exists from construction on; rowEndLine exists only while rowSpec symmetry is on
    * and is otherwise null, so each use checks for null.
    */
   ValueField rowStartLine = null, rowEndLine = null;
   JLabel topLabel = new JLabel(), bottomLabel = new JLabel(); // leader labels, one is hidden usually
   /**
    * Replaced wholesale by rebuildRows; its length sets margin 2 in resizeCanvas and the number of
    * bars painted.
    */
   private DimensionLine[] rowMarkers = null;
   int colCount;
   /**
    * Same rule as the row fields: leftLine always exists, rightLine only while columnSpec symmetry
    * is on.
    */
   private ValueField leftLine = null, rightLine = null;
   private JLabel leftLabel = new JLabel(), rightLabel = new JLabel();
   private DimensionLine[] colMarkers = null;
   
   private JPanel centerPanel = new JPanel(new BorderLayout());
   ChartPanel canvas = null;
   private DragListener mouseHandler;
   
   /**
    * Indexed [row][col]; every entry is built with this panel as its board, and measure fills the
    * pixel bounds.
    */
   CellBounds[][] cells = null;
   /**
    * Holds the same objects as the last column of cells, not copies, so values measure writes into
    * cells are visible here.
    */
   private CellBounds[] rightCells = null;
   /**
    * lastRow and lastCol are the last valid indices, set once in the constructor; they stay valid
    * because the counts never change.
    */
   private int reservedA = 0, lastRow = 0, reservedB = 0, lastCol = 0,
         bottomEdge = 0, // bottom edge of canvas relative to the panel
         centerX = 0; // x-coordinate of vertical cell-level centerline over pallet width
   /**
    * One entry per gap between neighbouring pieces: entry i describes the gap between piece i and
    * piece i+1.
    */
   private String[] colLabels = null, rowLabels = null;
   
   // which runs are on bottom of pallet
   QuanenorLayout columnSpec = PalletLayout.lowerLeftRange;
   {
      // columnSpec references the shared PalletLayout object, so setting asymmetric here changes
      // it for every other holder of that object too.
      columnSpec.asymmetric = true;
   }
   /**
    * Initial ticks come from the spec in createCheckBoxRow; clicks go to actionPerformed.
    */
   private JCheckBox equalLengthBox = CheckBoxItem.createLabeledCheckBox(equalSpacingLengthTitle.getDisplayText()),
         allowLengthBox = CheckBoxItem.createLabeledCheckBox(allowLengthAsymmetry.getDisplayText());
   // which runs are visible on right or wide side
   QuanenorLayout rowSpec = PalletLayout.lowerRightRange;
   {
      // As with columnSpec, this sets the flag on the shared PalletLayout object itself.
      rowSpec.asymmetric = true;
   }
   private JCheckBox equalWideBox = CheckBoxItem.createLabeledCheckBox(equalSpacingWideTitle.getDisplayText()),
         allowWideBox = CheckBoxItem.createLabeledCheckBox(allowWidthAsymmetry.getDisplayText());
   
   /**
    * Ratio of the pallet width to its scaled length on the canvas, recomputed in each measure.
    */
   double scale = 0;
   /**
    * Computed once by the model and passed back through applyLayout after each edit.
    */
   double[][] positions;
   
   public BlockLocationsPanel(UnitLoadPanel owner)
   {
      this.owner = owner;
      owner.viewIndex = 27;
      // Parts and positions are captured once here, before any edit, and later edits resubmit
      // these same arrays.
      model = owner.getSpecs();
      parts = model.renderAll();
      positions = model.computeLayout();
      model.tryRaiseCount(5);
      palletWidth = model.getHeightA();
      palletHeight = model.getHeightB();
      rowCount = rowSpec.pieceCount();
      colCount = columnSpec.pieceCount();
      // Needs at least one piece in each direction: lastRow and lastCol later size the label
      // arrays, and a count of zero would make those sizes negative.
      cells = new CellBounds[rowCount][colCount];
      rightCells = new CellBounds[rowCount];
      lastRow = rowCount - 1;
      lastCol = colCount - 1;
      for (int row = 0; row < rowCount; ++row) {
         for (int col = 0; col < colCount; ++col) {
            cells[row][col] = new CellBounds(this);
         }
         // Aliases the last column so marker alignment and painting can reach the right-hand cells
         // directly.
         rightCells[row] = cells[row][colCount - 1];
      }
      // The trailing field is created only when symmetry is on; otherwise it stays null until
      // toggleLine creates it.
      rowStartLine = createLine(rowSpec.getLeftEdge(0));
      if (rowSpec.isSymmetryOn()) {
         rowEndLine = createLine(rowSpec.trailingSpace());
      }
      rowMarkers = buildMarkers(rowSpec);
      leftLine = createLine(columnSpec.getLeftEdge(0));
      if (columnSpec.isSymmetryOn()) {
         rightLine = createLine(columnSpec.trailingSpace());
      }
      colMarkers = buildMarkers(columnSpec);
      // Sized to the gap count, one less than the piece count, matching what fillLabels writes.
      colLabels = new String[lastCol];
      rowLabels = new String[lastRow];
      // Labels must exist before the first paint, which reads every entry.
      refreshLabels();
      
      setLayout(new BorderLayout());
      setBackground(Color.WHITE);
      JPanel p = new JPanel();
      Theme.addBothSwitches(this, false, p);
      // Builds the shared switch panel; the returned controls are what mousePressed later passes
      // to handleSelection.
      controls = model.buildPanel(2, p, this, this);
      
      // This panel is the MouseListener, so presses on the side panel arrive at mousePressed.
      add(model.createSimplePanel(5, (JLabel) null, (JLabel) null, (MouseListener) this), BorderLayout.WEST);
      final JPanel titlePanel;
      (titlePanel = new JPanel()).setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
      titlePanel.setBackground(Color.WHITE);
      final JLabel title;
         (title = new JLabel(blockLocationsTitle.getDisplayText())).setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 26));
         titlePanel.add(new JLabel(" "));
         titlePanel.add(BoxFactory.wrapCentered(title));
         titlePanel.add(Box.createVerticalGlue());
         // The length row drives columnSpec and the wide row drives rowSpec.
         titlePanel.add(createCheckBoxRow(equalLengthBox, allowLengthBox, columnSpec));
         titlePanel.add(Box.createVerticalGlue());
         titlePanel.add(createCheckBoxRow(equalWideBox, allowWideBox, rowSpec));
         titlePanel.add(new JLabel(" "));
      centerPanel.add(titlePanel, BorderLayout.NORTH);

      canvas = new ChartPanel(this, 1);
      // A single DragListener handles both clicks and motion on the canvas.
      mouseHandler = new DragListener(this);
      canvas.addMouseListener(mouseHandler);
      canvas.addMouseMotionListener(mouseHandler);
      // Registers the pallet footprint as the canvas value whose margins and scaling all later
      // calls refer to by canvasId.
      canvasId = canvas.addValue(palletWidth, palletHeight);
      canvas.addLabel(canvasId, 0, 20, PalletLabels.palletLengthLabel.getDisplayText() + ":");
      // Margins derived from the marker counts are set before computeLayout runs.
      resizeCanvas();
      canvas.computeLayout(); // need to call this to get sizes
      canvas.updatePreferredSize(rowSpec.getWidths());
      // attachLine skips null fields, so a trailing margin that is not editable adds no field or
      // label.
      attachLine(rowStartLine, topLabel);
      attachLine(rowEndLine, bottomLabel);
      attachLine(leftLine, leftLabel);
      attachLine(rightLine, rightLabel);
      // Freshly built markers get detach straight away; rebuildRows and rebuildColumns repeat this
      // pairing and call attach on the outgoing set before replacing it.
      for (int i = 0; i < rowMarkers.length; i++) rowMarkers[i].detach(canvas);
      for (int i = 0; i < colMarkers.length; i++) colMarkers[i].detach(canvas);
      canvas.attachTo(centerPanel);
      add(centerPanel, BorderLayout.CENTER);
      UnitField.runUpdate(this);
   }
   
   /**
    * Adds a margin field and its leader label to the canvas together; a null field adds neither,
    * so the label only appears when its field does.
    */
   private void attachLine(ValueField line, JLabel label)
   {
      if (line != null) {
         line.addTo(canvas);
         canvas.add(label);
      }
   }
   
   /**
    * Builds one centred row of two checkboxes for a spec, seeded from the spec's equal-spacing and
    * symmetry state. Glue before, between and after spreads them evenly, and both report to
    * actionPerformed.
    */
   private Box createCheckBoxRow(JCheckBox lengthBox, JCheckBox allowBox, QuanenorLayout spec)
   {
      Box row;
      row = Box.createHorizontalBox();
         row.add(Box.createHorizontalGlue());
         lengthBox.setBackground(Color.WHITE);
         lengthBox.addActionListener(this);
         lengthBox.setSelected(spec.isEqualSpaced());
         row.add(lengthBox);
         row.setBackground(Color.WHITE);
         row.add(Box.createHorizontalGlue());
         allowBox.setBackground(Color.WHITE);
         allowBox.addActionListener(this);
         allowBox.setSelected(spec.isSymmetryOn());
         row.add(allowBox);
         row.add(Box.createHorizontalGlue());
      return row;
   }
   
   private void refreshLabels()
   {
      fillLabels(rowSpec, rowLabels);
      fillLabels(columnSpec, colLabels);
   }
   
   /**
    * Each label is piece i's left edge minus piece i-1's right edge, formatted by LengthUnit. For
    * example, a right edge at 5.5 and the next left edge at 20 give 14.5. labels must hold
    * pieceCount-1 entries.
    */
   private static void fillLabels(QuanenorLayout spec, String[] labels)
   {
      for (int i = 1; i < spec.pieceCount(); i++) {
         labels[i - 1] = LengthUnit.formatValue(spec.getLeftEdge(i) - spec.getRightEdge(i - 1), 0, 2);
      }
   }
   
   /**
    * Advances a SegmentCursor until both its low and high values reach the midpoint, adding a
    * DimensionLine where a probe falls in an odd-indexed span. It then drops markers without
    * enough free space and returns the rest sorted.
    */
   private DimensionLine[] buildMarkers(QuanenorLayout spec)
   {
      SegmentCursor cursor = new SegmentCursor(this, spec);
      boolean again;
      do {
         // keep going while either group is still below the midpoint
         again = cursor.lowValue < cursor.midpoint || cursor.highValue < cursor.midpoint;
         if (again) {
            // The smaller of the two values is advanced first; differences under 1e-07 count as
            // equal and fall through to emitPiece.
            if (cursor.lowValue < cursor.highValue) {
               if (cursor.highValue - cursor.lowValue >= 1e-07) {
                  double probe = cursor.total - cursor.lowValue;
                  // When the probe is absent, binarySearch returns -(insertion point)-1, so ip is
                  // the index of the last breakpoint below the probe. With breakpoints
                  // {0,10,20,30} and probe 15 it returns -3 and ip is 1. breakpoints must be
                  // sorted ascending for this to hold.
                  int searchPos = Arrays.binarySearch(cursor.breakpoints, probe), ip = -searchPos - 2;
                  if ((ip & 1) != 0) {
                     cursor.pieces.add(new DimensionLine(cursor.curve, cursor.lowActive, cursor.low, ip, this, this));
                  }
                  // In a do-while, continue jumps to the while test; again is already true, so the
                  // walk resumes with the stepped cursor.
                  cursor.step();
                  continue;
               }
            } else if (cursor.highValue < cursor.lowValue && cursor.lowValue - cursor.highValue >= 1e-07) {
               // On the high side the probe is highValue itself rather than total minus the value,
               // and the marker gets its arguments in the opposite order to the low side.
               double probe = cursor.highValue;
               int searchPos = Arrays.binarySearch(cursor.breakpoints, probe), ip = -searchPos - 2;
               if ((ip & 1) != 0) {
                  cursor.pieces.add(new DimensionLine(cursor.curve, ip, cursor.high, cursor.highActive, this, this));
               }
               cursor.step();
               continue;
            }
            // both groups are at the same position
            cursor.emitPiece(this);
         }
      } while (again);
      // drop markers that do not have enough free space
      final double[] breakpointTable = cursor.curve.getEdges();
      // Half the total length is the reach each marker is tested against when measuring its free
      // space.
      final double distance = 0.5 * cursor.total;
      // Iterates backwards so remove(i) does not shift entries that have not been checked yet.
      for (int i = cursor.pieces.size() - 1; i >= 0; --i) {
         final DimensionLine piece = (DimensionLine) cursor.pieces.get(i);
         double distanceSelected = piece.freeSpace(distance, breakpointTable);
         // The 1e-07 allowance keeps a marker whose free space equals the view length despite
         // rounding.
         if (distanceSelected < cursor.board.model.getViewLength() - 1e-07) cursor.pieces.remove(i);
      }
      DimensionLine[] fitten = new DimensionLine[cursor.pieces.size()];
      cursor.pieces.toArray(fitten);
      // Arrays.sort on objects requires DimensionLine to be Comparable; the resulting order is the
      // order measure stacks row markers and paint steps column markers.
      Arrays.sort(fitten);
      return fitten;
   }
   
   private ValueField createLine(double position)
   {
      // Seeds the field with a spec length; refreshAll, rebuildRows and rebuildColumns later
      // overwrite it through setValue.
      return new ValueField(false, position, this, this);
   }
   
   /**
    * Only presses act on this panel; the other MouseListener callbacks exist for the interface and
    * do nothing.
    */
   @Override
   final public void mouseClicked(MouseEvent e)
   {
      // nothing
   }
   
   @Override
   final public void mouseEntered(MouseEvent e)
   {
      // nothing
   }
   
   @Override
   final public void mouseExited(MouseEvent e)
   {
      // nothing
   }
   
   @Override
   final public void mouseReleased(MouseEvent e)
   {
      // nothing
   }
   
   /**
    * model.handleSelection gets first claim on the source. Failing that, a Theme selection swaps
    * in a StringerBoardPanel and the mode-one switch swaps in a PalletBlockPanel, and the first
    * branch that matches wins.
    */
   @Override
   final public void mousePressed(MouseEvent e)
   {
      Object source = e.getSource();
      if (model.handleSelection(source, controls)) {
         // nothing further for now
      } else if (Theme.updateSelection(owner, source)) {
         owner.showPanel(new StringerBoardPanel(8, owner));
      } else if (source == Theme.modeOneSwitch) {
         owner.showPanel(new PalletBlockPanel(owner));
      }
   }
   
   /**
    * Shows a freshly built panel for the same owner, so the constructor re-reads the model and
    * both specs instead of reusing this instance's state.
    */
   @Override
   final public void write(MainPanel mainPanel)
   {
      mainPanel.showPanel(true, new BlockLocationsPanel(owner));
   }
   
   @Override
   final public void focusGained(FocusEvent e)
   {
      // nothing
   }
   
   /**
    * Leaving a field commits it; the event source tells handleSourceChange which control was
    * edited.
    */
   @Override
   final public void focusLost(FocusEvent e)
   {
      handleSourceChange(e.getSource());
   }
   
   /**
    * Returns the first marker whose commitDrag accepts the source, or null. Setting i to the array
    * length ends the loop at that match, and handleSourceChange then calls commitDrag once more on
    * the returned marker.
    */
   private static DimensionLine findMarker(Object source, DimensionLine[] markers)
   {
      DimensionLine found = null;
      for (int i = 0; i < markers.length; i++) {
         if (markers[i].commitDrag(source)) {
            found = markers[i];
            i = markers.length;
         }
      }
      return found;
   }
   
   /**
    * Only mode indexes 1, 3 and 5 have a target layout to move; for any other mode the columns
    * move without carrying another layout along.
    */
   private void adjustColumns(double[] offsets)
   {
      switch (model.getModeIndex()) {
      case 1:
         redistribute(offsets, columnSpec, PalletLayout.bottomRange);
         break;
      case 3:
         redistribute(offsets, columnSpec, PalletLayout.rightDeckRange);
         break;
      case 5:
         redistribute(offsets, columnSpec, PalletLayout.rightRange);
         break;
      }
   }

   // moves the boards over the columns as far as the columns moved since their edges were taken
   static void restoreSnapshot(BlockLocationsPanel board, double[] edges)
   {
      // edges holds left/right pairs: {0,4,10,14} gives centres {2,12}, which redistribute
      // subtracts from the current column centres to get each column's movement.
      double[] centers = new double[edges.length / 2];
      for (int i = 0; i < centers.length; i++) {
         centers[i] = 0.5 * (edges[2 * i] + edges[2 * i + 1]);
      }
      board.adjustColumns(centers);
   }

   /**
    * Shifts each target piece by how far the matching source piece's centre moved, confines it to
    * the room around that source piece, and writes the new centres and widths back.
    */
   private static void redistribute(double[] offsets, QuanenorLayout source, QuanenorLayout target)
   {
      // compute target center positions from relative locations in source
      double[] centers = target.getCentersShifted();
      for (int i = 0; i < offsets.length; i++) {
         // For example, a source centre now at 12 that was at 10 when offsets were taken moves the
         // target centre up by 2.
         centers[i] += source.getCenter(i) - offsets[i];
      }
      double[] widths = target.getWidths();
      final double[] edges = source.getEdges();
      int j = 0;
      double[] newEdges = new double[widths.length + widths.length];
      // limit starts at source piece 1's left edge, and the lower bound is 0 for the first piece.
      // The source must have at least as many pieces as the target, because edges is read at the
      // index of each new edge.
      double high, low = 0, limit = edges[2];
      for (int i = 0; i < widths.length; i++) {
         high = (low = centers[i] - 0.5 * widths[i]) + widths[i];
         // Clamping example with source edges {0,4,10,14,20,24} and target piece 1 of width 6: the
         // bound is 4 and the limit is 20. A centre of 19 gives 16..22, which overruns 20, so high
         // becomes 20 and low becomes max(14,4) = 14.
         if (low < (j == 0 ? 0 : edges[j - 1]) || limit < high) {
            if (low < (j == 0 ? 0 : edges[j - 1])) {
               low = (j == 0 ? 0 : edges[j - 1]);
               high = Math.min((j == 0 ? 0 : edges[j - 1]) + widths[i], limit);
            } else {
               high = limit;
               low = Math.max(limit - widths[i], (j == 0 ? 0 : edges[j - 1]));
            }
         }
         newEdges[j++] = low;
         low = edges[j];
         newEdges[j++] = high;
         // j has advanced by two, so the next piece's upper limit is the left edge of the source
         // piece after it, or the source's total length past the last one.
         if (j + 2 < edges.length) limit = edges[j + 2]; else limit = source.totalLength();
      }
      // Limits that cross leave high below low; such a piece is collapsed to zero width at the
      // midpoint of its source piece's own edges.
      for (int i = 1; i < newEdges.length; i += 2) {
         if (newEdges[i] < newEdges[i - 1]) { // borrow position in center between edges
            newEdges[i] = 0.5 * (edges[i - 1] + edges[i]);
            newEdges[i - 1] = newEdges[i];
         }
      }
      j = 0;
      // Converts the edge pairs back into widths and centres, reusing the arrays taken from the
      // target.
      for (int i = 0; i < newEdges.length; i += 2) {
         widths[j] = newEdges[i + 1] - newEdges[i];
         centers[j++] = 0.5 * (newEdges[i + 1] + newEdges[i]);
      }
      target.setArrays(centers, widths);
   }

   /**
    * Tests the source against row markers, column markers and then the four margin fields in that
    * order, and applies only the first match.
    */
   private void handleSourceChange(Object source)
   {
      double[] rowCenters = rowSpec.getCentersShifted();
      // Column centres are captured before anything changes so adjustColumns can measure how far
      // columns moved.
      double[] colCenters = columnSpec.getCentersShifted();
      DimensionLine marker;
      if ((marker = findMarker(source, rowMarkers)) != null) {
         if (marker.commitDrag(source)) {
            // After a row marker moves, the model is refreshed and the row markers are rebuilt,
            // because their count and places depend on the new spacing.
            model.applyLoads(parts);
            model.resetView();
            model.applyLayout(positions);
            rebuildRows();
            resizeCanvas();
            refreshAll();
         }
      } else if ((marker = findMarker(source, colMarkers)) != null) {
         if (marker.commitDrag(source)) {
            // Column changes first carry the target layout along by the measured movement, then
            // refresh the model.
            adjustColumns(colCenters);
            model.applyLoads(parts);
            model.resetView();
            model.applyLayout(positions);
            rebuildColumns();
            resizeCanvas();
            refreshAll();
         }
      } else if (rowStartLine.isField(source)) {
         // parseInput gates everything; text that does not parse leaves the layout untouched.
         if (rowStartLine.parseInput()) {
            double margin = rowStartLine.getLastValue();
            // checkFirstRoom returns null when the margin fits, otherwise a reason that is
            // appended to the wing message; a rejected value leaves the spec unchanged.
            String status = rowSpec.checkFirstRoom(margin);
            if (status != null) {
               JOptionPane.showMessageDialog(null, wingChangeMessage.formatOne(LengthUnit
                     .formatValue(margin, 0, 3))
                     + status);
            } else {
               // Moves the first piece so its leading edge sits at the entered margin.
               rowSpec.dragBoard(0, margin);
               model.applyLoads(parts);
               model.applyLayout(positions);
               rebuildRows();
               resizeCanvas();
               refreshAll();
            }
         }
      } else if (rowEndLine != null && rowEndLine.isField(source)) {
         if (rowEndLine.parseInput()) {
            double margin = rowEndLine.getLastValue();
            String status = rowSpec.checkLastRoom(margin);
            if (status != null) {
               JOptionPane.showMessageDialog(null, wingChangeMessage.formatOne(LengthUnit
                     .formatValue(margin, 0, 3))
                     + status);
            } else {
               // The trailing margin resizes the last piece rather than moving the first.
               rowSpec.resizeLast(margin);
               model.applyLoads(parts);
               model.applyLayout(positions);
               model.applyLoads(parts);
               rebuildRows();
               resizeCanvas();
               refreshAll();
            }
         }
      } else if (rightLine != null && rightLine.isField(source)) {
         if (rightLine.parseInput()) {
            double margin = rightLine.getLastValue();
            String status = columnSpec.checkLastRoom(margin);
            if (status != null) {
               JOptionPane.showMessageDialog(null, cantileverChangeMessage.formatOne(LengthUnit
                     .formatValue(margin, 0, 3))
                     + " " + status);
            } else {
               // Unlike the left-field branch, the trailing column change also moves the target
               // layout by the column movement.
               columnSpec.resizeLast(margin);
               adjustColumns(colCenters);
               model.applyLayout(positions);
               model.applyLoads(parts);
               rebuildColumns();
               resizeCanvas();
               refreshAll();
            }
         }
      } else if (leftLine.isField(source) && leftLine.parseInput()) {
         double margin = leftLine.getLastValue();
         String status = columnSpec.checkFirstRoom(margin);
         if (status != null) {
            JOptionPane.showMessageDialog(null, cantileverChangeMessage.formatOne(LengthUnit
                  .formatValue(margin, 0, 3))
                  + " " + status);
         } else {
            columnSpec.dragBoard(0, margin);
            model.applyLoads(parts);
            model.applyLayout(positions);
            rebuildColumns();
            resizeCanvas();
            refreshAll();
         }
      }
   }
   
   /**
    * Copies current spec values into each existing margin field, recomputes gap labels, then
    * updates the model and repaints. Markers are not rebuilt here, so callers that move pieces
    * also call rebuildRows or rebuildColumns.
    */
   final void refreshAll()
   {
      refreshLabels();
      rowStartLine.setValue(rowSpec.getLeftEdge(0));
      if (rowEndLine != null) rowEndLine.setValue(rowSpec.trailingSpace());
      leftLine.setValue(columnSpec.getLeftEdge(0));
      if (rightLine != null) rightLine.setValue(columnSpec.trailingSpace());
      model.applyLoads(parts);
      model.resetBlockFrame();
      canvas.resetAndRepaint();
   }
   
   /**
    * Returns the field the caller must store, because assigning the parameter cannot change the
    * caller's field: a new field when set and none existed, null when cleared. The model is
    * refreshed only if setSymmetry reports a change.
    */
   private ValueField toggleLine(JLabel label, boolean set, ValueField line, QuanenorLayout spec)
   {
      boolean change = spec.setSymmetry(set);
      if (set) {
         if (line == null) {
            line = createLine(spec.trailingSpace());
            line.addTo(canvas);
            canvas.add(label);
            canvas.resetAndRepaint();
            canvas.updateUI();
         }
      } else if (line != null) {
         line.removeFrom(canvas);
         line = null;
         canvas.remove(label);
         canvas.resetAndRepaint();
         canvas.updateUI();
      }
      if (change) {
         model.resetView();
         model.applyLoads(parts);
         model.resetBlockFrame();
      }
      return line;
   }
   
   @Override
   final public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();
      if (source == allowLengthBox) {
         // The assignment back into rightLine is what makes a newly created or removed field take
         // effect.
         rightLine = toggleLine(rightLabel, allowLengthBox.isSelected(), rightLine, columnSpec);
      } else if (source == allowWideBox) {
         rowEndLine = toggleLine(bottomLabel, allowWideBox.isSelected(), rowEndLine, rowSpec);
      } else if (source == equalLengthBox) {
         // setEqualSpaced returns true only when the setting changed, so re-ticking the same state
         // does no work.
         if (columnSpec.setEqualSpaced(equalLengthBox.isSelected())) {
            model.resetView();
            model.applyLoads(parts);
            refreshAll();
            rebuildColumns();
            model.resetBlockFrame();
            canvas.resetAndRepaint();
            canvas.updateUI();
         }
      } else if (source == equalWideBox) {
         if (rowSpec.setEqualSpaced(equalWideBox.isSelected())) {
            model.resetView();
            model.applyLoads(parts);
            refreshAll();
            rebuildRows();
            model.resetBlockFrame();
            // Row spacing changes the row widths, so the canvas preferred size is refreshed from
            // them.
            canvas.updatePreferredSize(rowSpec.getWidths());
            canvas.resetAndRepaint();
            canvas.updateUI();
         }
      } else {
         // Anything else, such as pressing Enter in a margin field, is handled like a lost focus.
         handleSourceChange(e.getSource());
      }
   }

   // Change the canvas size
   final public void resizeCanvas()
   {
      canvas.setMargin(canvasId, 0, 42);
      // Margin 3 holds one text row per column marker, at least two cells tall, plus 10. If
      // lineGap, topPad, bottomPad and cellSize came out as 2, 4, 4 and 20, three markers give
      // 96+10 = 106 and none give 40+10 = 50. paint steps by the same per-marker amount.
      int lineCount = colMarkers.length, size = lineCount * (lineGap + lineGap + topPad + cellSize + bottomPad);
      size = Math.max(size, 2 * cellSize);
      canvas.setMargin(canvasId, 3, size + 10);
      lineCount = rowMarkers.length;
      // Margin 2 stacks row-marker bars at topPad+bottomPad each, matching measure's step, plus
      // the title height; margin 1 reserves room for a single bar.
      size = lineCount * (topPad + bottomPad);
      size += lineGap + titleHeight + 10;
      canvas.setMargin(canvasId, 2, size);
      size = topPad + bottomPad;
      size += lineGap + titleHeight + 10;
      canvas.setMargin(canvasId, 1, size);
      canvas.applyItemPadding();
   }
   
   /**
    * Converts layout edges into pixel bounds for every cell and places the row markers; paint
    * reads these stored values.
    */
   @Override
   final public void measure(FontMetrics fm)
   {
      scale = palletWidth / canvas.scaleLength(palletWidth);
      for (int row = 0; row < rowCount; row++) { // description of cells spatial size
         CellBounds[] hCells = cells[row];
         for (int col = 0; col < hCells.length; col++) {
            CellBounds cell = hCells[col];
            // em is this panel, because every cell is built with this as its board.
            BlockLocationsPanel em = cell.board;
            double place = em.columnSpec.getLeftEdge(col);
            cell.left = em.canvas.scaledLeft(em.canvasId, place);
            // centerX and centerY store each edge reflected across the pallet width, palletWidth
            // minus the edge: with width 48, an edge at 4 is reflected to 44.
            cell.centerX = em.canvas.scaledLeft(em.canvasId, em.palletWidth - place);
            place = em.columnSpec.getRightEdge(col);
            cell.right = em.canvas.scaledLeft(em.canvasId, place);
            cell.centerY = em.canvas.scaledLeft(em.canvasId, em.palletWidth - place);
            place = em.rowSpec.getLeftEdge(row);
            cell.top = em.canvas.scaledTop(em.canvasId, place);
            // innerTop and innerBottom do the same reflection across the pallet height.
            cell.innerTop = em.canvas.scaledTop(em.canvasId, em.palletHeight - place);
            place = em.rowSpec.getRightEdge(row);
            cell.bottom = em.canvas.scaledTop(em.canvasId, place);
            cell.innerBottom = em.canvas.scaledTop(em.canvasId, em.palletHeight - place);
         }
      }
      int y = lineGap + topPad + bottomPad;
      if (rowMarkers.length > 0) {
         // The first row marker is placed against the middle of the pallet height; later ones
         // align to the right-hand cells, each one bar step lower.
         rowMarkers[0].setOffsets(y, canvas.scaledTop(canvasId, 0.5 * palletHeight));
         y += topPad + bottomPad;
         for (int k = 1; k < rowMarkers.length; k++) {
            rowMarkers[k].alignTo(y, rightCells);
            y += topPad + bottomPad;
         }
      }
      bottomEdge = y; // used by painter
      // paint overwrites centerX from the canvas edges before using it.
      centerX = (cells[0][0].left + cells[0][lastCol].right) / 2; 
   }

   @Override
   final public void paint(Graphics2D g)
   {
      g.setColor(ChartPanel.BACKGROUND_COLOR);
      // Draw order matters: the background bar first, then the cells, then the canvas items on top
      // of them.
      canvas.fillBar(canvasId, g);
      g.setColor(ChartPanel.BORDER_COLOR);
      for (int row = 0; row < cells.length; row++) { // draw filled cells
         CellBounds[] hCells = cells[row];
         for (int col = 0; col < hCells.length; col++) {
            CellBounds cell = hCells[col];
            g.fillRect(cell.left, cell.top, cell.right - cell.left, cell.bottom - cell.top);
         }
      }
      g.setColor(Color.LIGHT_GRAY);
      int right = canvas.rightEdge(canvasId);
      for (int row = 0; row < cells.length; row++) {
         // Markers are drawn from the last column of each row out to the canvas right edge.
         cells[row][lastCol].drawMarker(right, g);
      }
      g.setColor(Color.BLACK);
      canvas.drawItems(g);
      int left = canvas.scaledLeft(canvasId, 0);
      centerX = (left + right) / 2;
      canvas.bottomEdge(canvasId);
      int bottom = canvas.scaledTop(canvasId, palletHeight);
      CellBounds[] lastRowCells = cells[lastRow];
      // Column marker leaders start just below the pallet bottom and step by the same amount
      // resizeCanvas reserves per marker.
      int y = bottom + lineGap + topPad + bottomPad;
      for (int k = 0; k < colMarkers.length; k++) {
         colMarkers[k].paintLeads(lastRowCells, centerX, y, g);
         y += lineGap + lineGap + topPad + cellSize + bottomPad;
      }
      int top = canvas.scaledTop(canvasId, 0);
      g.setColor(Color.LIGHT_GRAY);
      int barRight = canvas.rightEdge(canvasId);
      for (int k = 0; k < rowMarkers.length; k++) {
         // Bars end at bottomEdge, which measure stored after placing the last row marker.
         rowMarkers[k].paintBar(barRight, bottomEdge, g);
      }
      g.setColor(Color.BLACK);
      int trailingX = canvas.scaledLeft(canvasId, palletWidth - columnSpec.trailingSpace());
      for (int k = 0; k < rowMarkers.length; k++) {
         rowMarkers[k].paintBrackets(rightCells, trailingX, right, g);
      }
      g.setColor(Color.BLACK);
      // Draws the leading cantilever dimension: vertical lines at the pallet's left edge and at
      // the bottom-left cell's left edge, a line joining them, and a tick at the midpoint with
      // leftLine and its label below it.
      CellBounds cell = cells[lastRow][0];
      BlockLocationsPanel owner = cell.board;
      int vBot = bottom + owner.lineGap + owner.topPad, hBot = cell.bottom + owner.lineGap;
      g.drawLine(left, hBot, left, vBot);
      g.drawLine(cell.left, hBot, cell.left, vBot);
      g.drawLine(left, vBot, cell.left, vBot);
      int marker = (left + cell.left) / 2;
      g.drawLine(marker, vBot, marker, vBot + owner.bottomPad);
      y = vBot + owner.bottomPad + owner.lineGap;
      owner.leftLine.setPosition(marker - ValueField.halfWidth, y);
      y += ValueField.height;
      // An exactly zero leading edge shows the Flush label instead of Cantilever.
      if (owner.columnSpec.getLeftEdge(0) == 0.0) {
         owner.leftLabel.setText(flushCantileverLabel.getDisplayText());
      } else
         owner.leftLabel.setText(cantileverLabel.getDisplayText()); 
      // Centres the label using the width it currently has.
      int textWidth = owner.leftLabel.getWidth();
      owner.leftLabel.setLocation(marker - textWidth / 2, y);
      // The trailing dimension is drawn only while the right field exists, that is while length
      // symmetry is on.
      if (rightLine != null) {
         cell = cells[lastRow][lastCol];
         owner = cell.board;
         vBot = bottom + owner.lineGap + owner.topPad;
         hBot = cell.bottom + owner.lineGap;
         g.drawLine(right, bottom + owner.lineGap, right, vBot);
         g.drawLine(cell.right, hBot, cell.right, vBot);
         g.drawLine(right, vBot, cell.right, vBot);
         marker = (right + cell.right) / 2;
         g.drawLine(marker, vBot, marker, vBot + owner.bottomPad);
         y = vBot + owner.bottomPad + owner.lineGap;
         owner.rightLine.setPosition(marker - ValueField.halfWidth, y);
         y += ValueField.height;
         if (owner.columnSpec.trailingSpace() == 0.0) {
            owner.rightLabel.setText(flushCantileverLabel.getDisplayText());
         } else
            owner.rightLabel.setText(cantileverLabel.getDisplayText());
         textWidth = owner.rightLabel.getWidth();
         owner.rightLabel.setLocation(marker-textWidth/2, y);
      }
      cell = cells[0][lastCol];
      cell.drawTopDimension(right, top, g);
      // The bottom dimension appears only while the row end field exists.
      if (rowEndLine != null) {
         cell = cells[lastRow][lastCol];
         cell.drawBottomDimension(right, bottom, g);
      }
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      FontMetrics fm = g.getFontMetrics();
      // gap is 0, so labels sit exactly midway; half the ascent centres text on a line.
      int gap = 0, halfAscent = fm.getAscent() / 2;
      for (int row = 1; row < rowCount; row++) {
         final String indexText = rowLabels[row - 1];
         final int labelWidth = fm.stringWidth(indexText);
         cell = cells[row - 1][0];
         CellBounds lower = cells[row][0];
         // Row gap labels sit in column 0, midway between the bottom of row-1 and the top of row,
         // with arrows reaching both edges.
         int x = (cell.left + cell.right) / 2 - gap, labelY = (cell.bottom + lower.top) / 2 + halfAscent;
         g.drawString(indexText, x - labelWidth / 2, labelY);
         g.drawLine(x, labelY + 2, x, lower.top);
         // Each arrowhead is two 4-pixel strokes meeting one pixel short of the cell edge.
         g.drawLine(x - 4, lower.top - 5, x, lower.top - 1);
         g.drawLine(x + 4, lower.top - 5, x, lower.top - 1);
         g.drawLine(x, labelY - 2 * halfAscent, x, cell.bottom);
         g.drawLine(x - 4, cell.bottom + 5, x, cell.bottom + 1);
         g.drawLine(x + 4, cell.bottom + 5, x, cell.bottom + 1);
      }
      for (int col = 1; col < colCount; col++) {
         final String indexText = colLabels[col - 1];
         final int halfWidth = fm.stringWidth(indexText) / 2;
         cell = cells[0][col - 1];
         CellBounds right2 = cells[0][col];
         // Column gap labels sit in row 0, midway between neighbouring cells, with horizontal
         // arrows on each side of the text.
         int x = (cell.right + right2.left) / 2 + gap, midY = (cell.top + cell.bottom) / 2;
         g.drawString(indexText, x - halfWidth, midY + halfAscent);
         g.drawLine(cell.right + 1, midY, x - halfWidth - 2, midY);
         g.drawLine(cell.right + 5, midY - 4, cell.right + 1, midY);
         g.drawLine(cell.right + 5, midY + 4, cell.right + 1, midY);
         g.drawLine(x + halfWidth + 2, midY, right2.left - 1, midY);
         g.drawLine(right2.left - 5, midY - 4, right2.left - 1, midY);
         g.drawLine(right2.left - 5, midY + 4, right2.left - 1, midY);
      }
   }

	/**
	 * Used when a row margin is rejected: the formatted value fills the phrase and the reason is
	 * appended directly after it.
	 */
	private static Phrase wingChangeMessage =
			Phrase.createFlagged(true, "Wing change to", "Insert is requested change to the wing value.\n"
					+ "Best Pallet will append a sentence that explains why the change is not valid.");
   
   /**
    * When commitText returns false, the field is run through handleSourceChange as if it had lost
    * focus and is then committed again; null fields are skipped.
    */
   private void refreshLine(ValueField line)
   {
      if (line != null && !line.commitText()) {
         handleSourceChange(line.getField());
         line.commitText();
      }
   }
   
   /**
    * Commits any pending text in the four fields first, so markers, labels and the canvas refresh
    * against the resulting layout.
    */
   @Override
   final public void refresh()
   {
      refreshLine(rowStartLine);
      refreshLine(rowEndLine);
      refreshLine(rightLine);
      refreshLine(leftLine);
      for (int i = 0; i < rowMarkers.length; i++)
         rowMarkers[i].refresh();
      for (int i = 0; i < colMarkers.length; i++)
         colMarkers[i].refresh();
      refreshLabels();
      canvas.updateLabels();
      canvas.resetAndRepaint();
   }

   /**
    * Outgoing row markers are attached back before being replaced, and the new set is detached,
    * matching the constructor's pairing; the margin fields are then resynced.
    */
   final void rebuildRows()
   {
      for (int i = 0; i < rowMarkers.length; i++) rowMarkers[i].attach(canvas);
      rowMarkers = buildMarkers(rowSpec);
      for (int i = 0; i < rowMarkers.length; i++) rowMarkers[i].detach(canvas);
      rowStartLine.setValue(rowSpec.getLeftEdge(0));
      if (rowEndLine != null) rowEndLine.setValue(rowSpec.trailingSpace());
   }

   final void rebuildColumns()
   {
      for (int i = 0; i < colMarkers.length; i++) colMarkers[i].attach(canvas);
      colMarkers = buildMarkers(columnSpec);
      for (int i = 0; i < colMarkers.length; i++) colMarkers[i].detach(canvas);
      leftLine.setValue(columnSpec.getLeftEdge(0));
      if (rightLine != null) rightLine.setValue(columnSpec.trailingSpace());
   }

	/**
	 * Used for column margin rejections, with a space between the formatted value and the appended
	 * reason.
	 */
	private static Phrase cantileverChangeMessage =
			Phrase.createFlagged(true, "Cantilever change to", "Insert is requested cantilver value.\n"
					+ "Phase is followed with explanation why the change is not allowed.");

   /**
    * paint picks this label when the cantilever value is exactly zero, and cantileverLabel
    * otherwise.
    */
   private static SimpleItem flushCantileverLabel = SimpleItem.add("Flush", "Label for box for entering cantilever value"
   		+ " for block pallet.\nLabel is only Flush when value is zero.");
   private static SimpleItem cantileverLabel = SimpleItem.add("Cantilever",
   		"Label for box for entering cantilever value for block pallet.");

	static SimpleItem flushWingLabel = SimpleItem.add("Flush",
   		"Label for box for entering wing value for block pallet.\nLabel is only Flush when value is zero.");
	static SimpleItem wingLabel = SimpleItem.add("Wing",
	"Label for box for entering wing value for block pallet.");
	static SimpleItem verticalWord = SimpleItem.add("vertical", "Adjective for the word location.");
	static SimpleItem horizontalWord = SimpleItem.add("horizontal", "Adjective for the word location.");
	static SimpleItem blockWord = SimpleItem.add("block", "Noun to describe a pallet part in a sentence.");
 
   /**
    * Appends key and display-text pairs in a fixed order, each key string followed by its current
    * text; the last entry is whatever wingChangeMessage.countLabels returns.
    */
   public static void collectLabels(ArrayList output)
   {
   	output.add("equalLongSpacing");
   	output.add(equalSpacingLengthTitle.getDisplayText());
   	output.add("asymmetricLong");
   	output.add(allowLengthAsymmetry.getDisplayText());
   	output.add("equalWideSpacing");
   	output.add(equalSpacingWideTitle.getDisplayText());
   	output.add("asymmetricWide");
   	output.add(allowWidthAsymmetry.getDisplayText());
   	output.add("thisTitle");
   	output.add(blockLocationsTitle.getDisplayText());
   	output.add("cantileverFlush");
   	output.add(flushCantileverLabel.getDisplayText());
   	output.add("cantileverValue");
   	output.add(cantileverLabel.getDisplayText());
   	output.add("wingFlush");
   	output.add(flushWingLabel.getDisplayText());
   	output.add("wingValue");
   	output.add(wingLabel.getDisplayText());
   	output.add("verticalText");
   	output.add(verticalWord.getDisplayText());
   	output.add("horizontalText");
   	output.add(horizontalWord.getDisplayText());
   	output.add("blockText");
   	output.add(blockWord.getDisplayText());

   	output.add(wingChangeMessage.countLabels());
   }
}

/*
 * Shows a pallet design's stringers in a Swing panel with a 3D view, and lets the user move and
 * recolour them. It also holds static OpenGL routines that draw stringer ends and coverage bars.
 * Every constructor fills in the model, calls initStringers to build offsets and stringer traces
 * from the shared QuanenorRow and app.quanenor.StringerPanel state, and then creates a
 * SceneRenderer. Only the constructor that takes a ViewEditPanel builds the editing controls:
 * saved edge values for undo, button columns and arrow-key handling that slides the selected
 * board. The mode field is switched by play, setFrame and setAnimating.
 */
package app.geometry;

import com.jogamp.opengl.GL2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.activation.MiscUtils;
import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.constants.Polyhedron;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet.QuanenorLayout;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import ui.BoxFactory;
import app.units.UnitField;

public final class StringerPanel
	extends JPanel implements ActionListener, KeyListener, EditorView
{
	/**
	 * Corner signs of a unit square, walked counter-clockwise from (-1,-1). The drawing routines
	 * add these, scaled, to each corner to push it inward or outward.
	 */
	private static double[] cornerX = {-1.0f, 1.0f, 1.0f, -1.0f, };
	private static double[] cornerY = {-1.0f, -1.0f, 1.0f, 1.0f, };
	/**
	 * In the code shown, only the length of this array is read: it sets the four-corner loop count
	 * in drawStringers.
	 */
	private static int[] cornerBit = {1, 2, 4, 8, };

  double[] xs;
  double[] ys;
  double[] zs;

  JPanel stringerHolder = new JPanel();

  Box valueBox = Box.createVerticalBox();
  Box labelBox = Box.createVerticalBox();
  private Box centerBox = Box.createVerticalBox();
  private Box leftBox;

  private JLabel xValueLabel = new JLabel("0.0");
  private JLabel yValueLabel = new JLabel("0.0");
  private JLabel thicknessLabel = new JLabel("3.5");

  Box[] columns = new Box[4];

  private JButton undoButton = new JButton(QuanenorPanel.resetLabel.getDisplayText());
  private JButton toggleButton = new JButton(QuanenorPanel.loadPerimeterLabel.getDisplayText());
  private JButton typeOneButton = new JButton(QuanenorPanel.faceColorLabel.getDisplayText());
  private JButton typeTwoButton = new JButton(QuanenorPanel.sideColorLabel.getDisplayText());
  private JButton typeThreeButton = new JButton(QuanenorPanel.edgeColorLabel.getDisplayText());
  private JButton typeFourButton = new JButton(QuanenorPanel.selectedColorLabel.getDisplayText());
  private JButton typeFiveButton = new JButton(QuanenorPanel.nailColorLabel.getDisplayText());
  private JButton colorButton = new JButton(StringerPanel.colorText.getDisplayText());
  private JButton endColorButton = new JButton(StringerPanel.endColorText.getDisplayText());
  private JButton edgeColorButton = new JButton(StringerPanel.edgeColorText.getDisplayText());
  private JButton prevButton = new JButton(QuanenorPanel.designMtlLabel.getDisplayText());
  private JButton nextButton = new JButton(QuanenorPanel.newMtlLabel.getDisplayText());

  private Box[] buttonColumns = new Box[3];

  StringerPanel lastPanel;

  private static SimpleItem colorText = SimpleItem.add("Stringer Color",
  						   "Label for button that allows changing stringer colors.");
  private static SimpleItem endColorText = SimpleItem.add("Stringer End Color",
  							 "Label for button that allows changing stringer end colors.");
  private static SimpleItem edgeColorText = SimpleItem.add("Stringer Edge Color",
          						 "Label for button that allows changing stringer edge colors.");

  private ViewEditPanel typeSelector;

  PalletPanel model;

  boolean flipped = false;

  /**
   * View mode: play sets 2, setFrame sets any value, and setAnimating uses 0 while animating and
   * falls back to 1 when there is no editor.
   */
  int mode = 1;

  /**
   * The mode that was active when animation started; setAnimating restores it when animation ends.
   */
  private int savedMode = 0;

  UnitLoadPanel document;

  ColorPalettePanel editor = null;

  SelectionTool camera;
  ViewMouseHandler canvas;

  public int count = 1;

  double pitch;

  double spacing;

  private double widthParam;

  private double heightParam;

  private double margin;

  private double stringerSize;

  double startSpan;

  double endSpan;

  /**
   * Nine-float matrix handed to Polyhedron.buildCircle when matrixData is initialised just below.
   */
  float[] matrix = new float[9];

  /**
   * Copies of the side-one and side-two edge arrays taken at construction; the undo button writes
   * them back.
   */
  private double[] savedFaceValues;

  private double[] savedEdgeValues;

  private boolean savedFaceFlag = false;

  private boolean savedEdgeFlag = false;

  private QuanenorLayout faceParams;

  private QuanenorLayout edgeParams;

  /**
   * Board boundaries along the stack height, measured from the centre after initStringers; stays
   * null until initStringers has run.
   */
  double[] offsets = null;

  double[] widths;

  double[] heights;

  int[] indices;

  /**
   * Side-two edges; stays null in repair mode, because initStringers fills it only in the
   * non-repair branch.
   */
  double[] extraOffsets = null;

  int[] extraIndices;

  float[] matrixData = Polyhedron.buildCircle(matrix);

  BoardPiece[] stringers = null;

  private SceneRenderer controller = null;

  double[] transform;

  boolean readOnly = false;

  public boolean initialized = false;

  public boolean scaled = false;

  ArrayList<PolyMesh> items = new ArrayList<PolyMesh>();

  /**
   * The zoom argument is passed as the second view angle; this constructor does not build the
   * editing controls.
   */
  public StringerPanel(boolean includeCanvas, boolean readOnly, double pan, double zoom, UnitLoadPanel document) {
      this.readOnly = readOnly;
      this.document = document;
      this.model = document.getSpecs();
      initStringers();
      this.controller = new SceneRenderer(this, false);

      this.controller.setViewAngles(45.0D, zoom);

      setGridVisible(includeCanvas);
      // The SnapshotPanel is created against the camera and its reference is not kept.
      new SnapshotPanel(4, this.camera);
  }

  /**
   * Same as above, but the view uses the fixed isometric angle and a snapshot panel is created
   * only when includeSnapshot is set.
   */
  public StringerPanel(boolean includeSnapshot, boolean paintContent, UnitLoadPanel document)
  {
    this.readOnly = false;
    this.document = document;
    this.model = document.getSpecs();

    initStringers();

    this.controller = new SceneRenderer(this, includeSnapshot);

    this.controller.setViewAngles(45.0D,
      PalletRenderer.isometricAngle);

    setGridVisible(true);
    if (includeSnapshot)
    {
      new SnapshotPanel(4, this.camera);
    }
  }

  /**
   * Labels are shown through the canvas when one exists; otherwise the renderer's axes are toggled
   * instead.
   */
  @Override
  public final void setGridVisible(boolean visible)
  {
    if (this.canvas != null)
    {
      this.canvas.setLabelsEnabled(visible);
      return;
    }
    this.controller.setShowAxes(visible);
  }

  @Override
  public final void setZoom(double value)
  {
    if (this.canvas == null)
    {
      this.controller.setScale(value);
      return;
    }
    this.canvas.zoomTo(value);
  }

  @Override
  public final void setPan(double x, double y)
  {
    if (this.canvas == null)
    {
      this.controller.setViewAngles(x, y);
      return;
    }
    this.canvas.moveTo(x, y);
  }

  public final void repaintCanvas()
  {
    this.canvas.repaint();
  }

  /**
   * Clears the cached patches on every stringer so they are rebuilt on the next repaint; canvas
   * has to be non-null whenever stringers exist.
   */
  public final void updateStringers()
  {
	  if(stringers != null) {
		  for(int i = 0; i < stringers.length; i++)
			  stringers[i].clearPatches();
		  canvas.repaint();
	  }
  }

  public final void setItems(ArrayList items)
  {
    this.items = items;
  }

  /**
   * Pushes the model into the shared stringer state, then builds the offsets from the board and
   * stringer sizes and centres them on the stack.
   */
  private void initStringers()
  {
    app.quanenor.StringerPanel.setPalletDesign(this.model);

    this.heights = QuanenorRow.getSideOneEdges(true);

    this.indices = QuanenorRow.elvarexCounts(QuanenorRow.sideOneRows);

    double total;

    // Repair mode stacks only the board width and the stringer height, giving three boundaries.
    if (this.model.isRepairMode())
    {
      // offsets[0] keeps its default of 0, which is the top of the stack before centring.
      this.offsets = new double[3];

      this.offsets[1] = QuanenorRow.getBoardWidthValue();

      this.offsets[2] = (this.offsets[1] + app.quanenor.StringerPanel.getStringerHeight());

      total = this.offsets[2];
    }
    else
    {
      double[] boardWidths = QuanenorRow.boardWidths();

      // A zero second board width drops one layer, giving four boundaries instead of five.
      if (boardWidths[1] == 0.0D)
      {
        this.offsets = new double[4];

        this.offsets[1] = QuanenorRow.getBoardWidthValue();

        this.offsets[2] = (this.offsets[1] + app.quanenor.StringerPanel.getStringerHeight());

        this.offsets[3] = (this.offsets[2] + boardWidths[0]);

        total = this.offsets[3];
      }
      else
      {
        this.offsets = new double[5];

        this.offsets[1] = QuanenorRow.getBoardWidthValue();

        this.offsets[2] = (this.offsets[1] + app.quanenor.StringerPanel.getStringerHeight());

        this.offsets[3] = (this.offsets[2] + boardWidths[0]);

        this.offsets[4] = (this.offsets[3] + boardWidths[1]);

        total = this.offsets[4];
      }
      this.extraOffsets = QuanenorRow.getSideTwoEdges(true);

      this.extraIndices = QuanenorRow.elvarexCounts(QuanenorRow.sideTwoRows);
    }

    // Example in repair mode with board width 0.75 and stringer height 3.5: the offsets are {0,
    // 0.75, 4.25}, half is 2.125, and after the loop they become {2.125, 1.375, -2.125}.
    double half = total * 0.5D;

    // Offsets become positions relative to the vertical centre of the stack
    for (int j = 0; j < this.offsets.length; j++)
    {
      this.offsets[j] = (half - this.offsets[j]);
    }

    this.widths = app.quanenor.StringerPanel.stringerModel.getEdgesCentered();

    // The stringer model is laid out starting at -half, the same bottom as the centred offsets.
    app.quanenor.StringerPanel.layoutStringers(-half);

    // The traces come from the model only after layoutStringers, so they use the new layout.
    this.stringers = this.model.computeTraces();

    for (int i = 0; i < this.stringers.length; i++)
    {
      // Each trace is sorted and deduplicated before slots 7 and 10 are marked on it; later code
      // moves and snaps those same two slots.
      this.stringers[i].sortAndDedupe();

      this.stringers[i].markSlot(7, 10);
    }
  }

  /**
   * A preview variant: when scaled, it sizes a load box from the document's dimensions before the
   * stringers are built.
   */
  public StringerPanel(int count, boolean scaled, UnitLoadPanel document)
  {
    this.scaled = scaled;

    this.count = count;

    this.initialized = true;
    this.document = document;
    this.model = document.getSpecs();

    if (scaled)
    {
      this.margin = document.getUnderhangValue();

      double[] array = document.getDimensions();

      this.widthParam = array[0];

      this.startSpan = Math.max(this.widthParam,
        this.model.getHeightSource(false));

      this.heightParam = array[1];

      this.endSpan = Math.max(this.heightParam,
        this.model.getHeightSourceB(false));

      // Takes the larger span, capped at 1.2 times the smaller. With startSpan 48 and endSpan 30
      // the result is min(36, 48) = 36. With startSpan 40 and endSpan 60 it is min(60, 48) = 48.
      if (this.endSpan < this.startSpan)
      {
        this.stringerSize = Math.min(1.2D * this.endSpan,
          this.startSpan);
      }
      else
      {
        this.stringerSize = Math.min(this.endSpan,
          1.2D * this.startSpan);
      }
      this.spacing = (this.stringerSize + this.margin);

      // The pitch covers count repeats of one stringer plus its margin.
      this.pitch = (count * this.spacing);

      this.transform =
        Polyhedron.buildBox(this.heightParam,
        this.widthParam, this.stringerSize);

      // Moves the box up by half a spacing so that it sits above the origin rather than centred on
      // it.
      Polyhedron.translateVertices(0.0D, 0.5D * this.spacing,
        0.0D, this.transform);
    }

    initStringers();

    this.controller = new SceneRenderer(this, false);

    this.controller.setViewAngles(45.0D,
      PalletRenderer.isometricAngle);

    // This dereferences canvas, so canvas has to be non-null once the SceneRenderer has been
    // built.
    this.canvas.setLabelsEnabled(false);
  }

  public StringerPanel(UnitLoadPanel document)
  {
    this.initialized = true;
    this.document = document;
    this.model = document.getSpecs();

    initStringers();

    this.controller = new SceneRenderer(this, false);

    this.controller.setViewAngles(45.0D,
      PalletRenderer.isometricAngle);

    this.canvas.setLabelsEnabled(false);
  }

  /**
   * Builds a view for a bare PalletPanel; document stays null, and the flags go both to the
   * renderer and to the canvas refresh.
   */
  public StringerPanel(PalletPanel panel, int[] flags)
  {
    this.model = panel;

    initStringers();

    this.controller = new SceneRenderer(this, panel, flags);

    this.controller.setViewAngles(45.0D,
      PalletRenderer.isometricAngle);

    this.canvas.refresh(true, flags);

    this.lastPanel = this;
  }

  /**
   * The editing constructor. It is the only one that stores a type selector, saves undo state,
   * builds the button columns and registers key listeners.
   */
  public StringerPanel(UnitLoadPanel document, ViewEditPanel typeSelector)
  {
    this.document = document;
    this.model = document.getSpecs();

    initStringers();

    this.typeSelector = typeSelector;

    this.faceParams = QuanenorRow.sideOneModel;
    // The edges are copied so that later drags on the live layouts do not change the undo
    // snapshot.
    this.savedFaceValues = MiscUtils.copyArray(this.faceParams.getEdges());

    this.edgeParams = QuanenorRow.sideTwoModel;
    this.savedEdgeValues = MiscUtils.copyArray(this.edgeParams.getEdges());

    this.savedFaceFlag = QuanenorRow.sideOneBoxA.isSelected();
    this.savedEdgeFlag = QuanenorRow.sideTwoBoxA.isSelected();
    this.controller = new SceneRenderer(this, false);

    this.controller.setViewAngles(this.model.angleDegrees,
      this.model.defaultHeight);

    this.canvas.setLabelsEnabled(true);

    setBackground(Color.WHITE);

    setLayout(new BoxLayout(this, 0));

    this.leftBox = Box.createVerticalBox();

    this.leftBox.setBackground(Color.WHITE);

    this.centerBox.setBackground(Color.WHITE);

    this.centerBox.add(Box.createVerticalGlue());

    this.stringerHolder.setBackground(Color.WHITE);

    this.centerBox.add(this.stringerHolder);

    // The four columns are, from left to right, an empty left box, the centre holder with the key
    // help, the toggle and undo buttons, and the prev button.
    this.columns[0] = this.leftBox;

    fillLabelBox();

    this.stringerHolder.add(this.labelBox);

    ScaledSize labelSize =
      new ScaledSize(60, 12);

    this.xValueLabel.setPreferredSize(labelSize.getSize());
    this.xValueLabel.setMaximumSize(labelSize.getSize());

    this.yValueLabel.setPreferredSize(labelSize.getSize());
    this.yValueLabel.setMaximumSize(labelSize.getSize());

    this.thicknessLabel.setPreferredSize(labelSize.getSize());
    this.thicknessLabel.setMaximumSize(labelSize.getSize());

    this.valueBox.setBackground(Color.WHITE);

    this.valueBox.add(

      createLabelRow(QuanenorPanel.selectedLocationLabel.getDisplayText() + ": ", this.xValueLabel));

    this.valueBox.add(Box.createVerticalGlue());

    this.valueBox.add(createLabelRow(QuanenorPanel.symmetricLocationLabel.getDisplayText() + ": ",
      this.yValueLabel));

    this.valueBox.add(Box.createVerticalGlue());

    this.valueBox.add(createLabelRow(QuanenorPanel.selectedWidthLabel.getDisplayText() + ": ",
      this.thicknessLabel));

    this.valueBox.add(Box.createVerticalGlue());

    this.columns[1] = this.centerBox;

    // Each button placed in a column gets this panel as its action listener through
    // createButtonColumn.
    JButton[] buttons = { this.prevButton, };

    this.columns[3] = createButtonColumn(buttons);

    buttons = new JButton[] { this.toggleButton, this.undoButton, };

    this.columns[2] = createButtonColumn(buttons);

    buttons = new JButton[] { this.typeOneButton, this.typeTwoButton, this.typeThreeButton, };

    this.buttonColumns[0] = createButtonColumn(buttons);

    buttons = new JButton[] { this.typeFourButton, this.typeFiveButton, };

    this.buttonColumns[1] = createButtonColumn(buttons);

    buttons = new JButton[] { this.colorButton, this.endColorButton, this.edgeColorButton, };

    this.buttonColumns[2] = createButtonColumn(buttons);

    this.editor = new ColorPalettePanel(typeSelector, this, null, this.stringers);

    addColumns(this.columns);

    // The panel and the canvas both forward keys here, so the arrow keys work whichever of them
    // has focus.
    addKeyListener(this);
    this.canvas.addKeyListener(this);

    setFocusable(true);

    requestFocus();

    this.lastPanel = this;
  }

  @Override
  public final PalletRenderer getModel() {
	  return this.camera;
  }

  public final void resetView()
  {
    if (this.controller != null)
      this.controller.refresh();
  }

  @Override
  public final void setPanel(JPanel panel)
  {
    panel.add(this, "Center");
  }

  /**
   * Places each box between horizontal glue, so the boxes are spread evenly across the width.
   */
  void addColumns(Box[] boxes)
  {
    add(Box.createHorizontalGlue());

    for (int i = 0; i < boxes.length; i++)
    {
      add(boxes[i]);

      add(Box.createHorizontalGlue());
    }
  }

  /**
   * Stacks the buttons vertically, each one centred between horizontal glue and separated by
   * vertical glue, and registers this panel as each button's listener.
   */
  private Box createButtonColumn(JButton[] buttons)
  {
    Box box = Box.createVerticalBox();

    box.add(Box.createVerticalGlue());

    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i].addActionListener(this);

      Box newRow;

      (newRow = Box.createHorizontalBox()).add(Box.createHorizontalGlue());

      newRow.add(buttons[i]);

      box.add(newRow);

      newRow.add(Box.createHorizontalGlue());

      box.add(Box.createVerticalGlue());
    }

    return box;
  }

  /**
   * A row with a blue background that shows a white name label beside a white value label, using a
   * spacing of 2.
   */
  private static JPanel createLabelRow(String label, JLabel content)
  {
    JPanel row = new JPanel();

    row.setBackground(Color.BLUE);

    JLabel nameLabel;
    (nameLabel = new JLabel(label)).setForeground(Color.WHITE);
    (content).setForeground(Color.WHITE);

    row.add(BoxFactory.createSpacedRow(nameLabel, content, 2));

    return row;
  }

  private void fillLabelBox()
  {
      this.labelBox.setBackground(Color.WHITE);

      String[] lines;
      (lines = QuanenorPanel.keyboardHelpText.getLines())[2] += ".";

      for (int i = 0; i < lines.length; i++) {
	        JLabel label;
	        (label = new JLabel(lines[i])).setForeground(Color.BLUE);
	        this.labelBox.add(label);
	      }

      this.labelBox.add(Box.createVerticalGlue());

  }

  @Override
  public final void play()
  {
    // Swaps the whole layout for the colour editor and enters mode 2; pause puts the columns back.
    removeAll();

    this.mode = 2;

    add(this.editor);
    repaint();
    updateUI();
  }

  @Override
  public final void pause()
  {
    removeAll();
    addColumns(this.columns);
    repaint();
    updateUI();
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
	Object source;
    if((source = event.getSource()) == this.typeOneButton) {
        this.typeSelector.pickColor(QuanenorRow.tanColor);
        return;
    }
    if(source == this.typeTwoButton) {
        this.typeSelector.pickColor(QuanenorRow.goldColor);
        return;
    }
    if(source == this.typeThreeButton) {
        this.typeSelector.pickColor(QuanenorRow.blackColor);
        return;
    }
    if(source == this.typeFourButton) {
        this.typeSelector.pickColor(QuanenorRow.blueColor);
        return;
    }
    if(source == this.typeFiveButton) {
        this.typeSelector.pickColor(app.quanenor.StringerPanel.blackPaint);
        return;
    }
    if(source == this.colorButton) {
        this.typeSelector.pickColor(app.quanenor.StringerPanel.woodPaint);
        return;
    }
    if(source == this.endColorButton) {
        this.typeSelector.pickColor(app.quanenor.StringerPanel.darkWoodPaint);
        return;
    }
    if(source == this.edgeColorButton) {
        this.typeSelector.pickColor(app.quanenor.StringerPanel.blackOutlinePaint);
        return;
    }
    if(source == this.undoButton){
	      // The selection is cleared first, then the saved edges and checkbox states are restored
	      // on both sides.
	      stop();
	      this.faceParams.setEdges(this.savedFaceValues);
	      QuanenorRow.refreshSideOne(false);

	      this.edgeParams.setEdges(this.savedEdgeValues);
	      QuanenorRow.refreshSideTwo(false);

	      QuanenorRow.sideOneBoxA.setSelected(this.savedFaceFlag);
	      QuanenorRow.sideTwoBoxA.setSelected(this.savedEdgeFlag);

	      for (int i = 0; i < this.stringers.length; i++) {
	        // The stringers re-bind slots 7 and 10 to the restored centred edges, so the traces
	        // match the layouts again.
	        this.stringers[i].swapBounds(7, 10, this.faceParams.getEdgesCentered(), this.edgeParams.getEdgesCentered());
	      }

	      // The cached edge arrays are fetched again because the restore replaced the layout
	      // values.
	      this.heights = QuanenorRow.getSideOneEdges(true);
	      this.extraOffsets = QuanenorRow.getSideTwoEdges(true);

	      this.model.resetStringerFrame();
	      this.canvas.repaint();
	      updateUI();

    }
    else if (source == this.toggleButton) {
      // The flip flag is inverted and the camera is told, so the next repaint shows the other
      // side.
      this.flipped = (!this.flipped);
      this.camera.notifyOwner();
      this.canvas.repaint();
    }
    else if (source == this.prevButton)
    {
      this.document.fireCancel();
    } else if (source == this.nextButton)
    {
      this.document.fireReset();
    }
  }

  @Override
  public final void keyPressed(KeyEvent event)
  {
    // The arrow-key step is 1/25.4 when UnitField reports metric units and 1/16 otherwise.
    double d = UnitField.isMetric() ? 0.03937007874015748D : 0.0625D;

    switch (event.getKeyCode())
    {
    // Key codes 37 and 39 are the left and right arrow keys; all other keys are ignored.
    case 37:
      shiftStringer(-d);
      break;
    case 39:
      shiftStringer(d);
    }
  }

  /**
   * Moves the primary selection by delta along its layout row and keeps the paired side and every
   * stringer trace in step with it.
   */
  private void shiftStringer(double delta)
  {
    BoardPiece piece;

    if ((piece = QuanenorRow.primarySelection) != null)
    {
      // A type-7 piece that has a neighbor hands the selection to that neighbor, which is then the
      // piece that slides.
      if ((piece.neighbor != null) && (piece.type == 7))
      {
        QuanenorRow.primarySelection = piece = piece.neighbor;
      }

      // A slide result of 0 means nothing moved, so the layout is left alone and only the labels
      // and view are refreshed.
      if (piece.slide(QuanenorRow.primaryAlternate, delta) != 0.0D)
      {
        QuanenorLayout row;

        // Type 7 pieces follow the face layout; every other type follows the edge layout.
        if (piece.type == 7)
        {
          row = this.faceParams;
        }
        else
        {
          row = this.edgeParams;
        }
        // The new left edge is the current one plus delta. For example, a left edge of 10.0 and a
        // step of 0.0625 gives 10.0625.
        double position = delta + row.getLeftEdge(piece.slot);

        row.dragBoard(piece.slot, position);

        if (piece.neighbor != null)
        {
          // A linked piece moves the same slot on the face layout as well, and the neighbor then
          // re-syncs its positions.
          this.faceParams.dragBoard(piece.slot, position);

          piece.neighbor.syncPositions();

          for (int j = 0; j < this.stringers.length; j++)
          {
            this.stringers[j].snapToBound(7);
            this.stringers[j].snapToBound(10);
          }

          // A manual move breaks equal spacing, so both sides lose that setting and both
          // checkboxes are cleared.
          this.faceParams.setEqualSpaced(false);

          QuanenorRow.sideOneBoxA.setSelected(false);

          this.edgeParams.setEqualSpaced(false);

          QuanenorRow.sideTwoBoxA.setSelected(false);

          QuanenorRow.refreshSideOne(true);
        }
        else
        {

          // An unlinked piece snaps and clears equal spacing only on its own side, slot 7 or slot
          // 10.
          if (piece.type == 7)
          {
            for (int i = 0; i < this.stringers.length; i++)
            {
              this.stringers[i].snapToBound(7);
            }
            this.faceParams.setEqualSpaced(false);

            QuanenorRow.sideOneBoxA.setSelected(false);
          }
          else {
            for (int i = 0; i < this.stringers.length; i++)
            {
              this.stringers[i].snapToBound(10);
            }
            this.edgeParams.setEqualSpaced(false);

            QuanenorRow.sideTwoBoxA.setSelected(false);
          }
        }

        // The cached edge arrays are reloaded after any drag so that the drawing uses the moved
        // positions.
        this.heights = QuanenorRow.getSideOneEdges(true);
        this.extraOffsets = QuanenorRow.getSideTwoEdges(true);

        this.model.resetStringerFrame();
        this.canvas.repaint();
        updateUI();
      }

      updateValueLabels();
      this.canvas.repaint();
      updateUI();
    }
  }

  /**
   * Fills the three readouts from the primary selection and its partner; both must be non-null
   * when this is called.
   */
  final void updateValueLabels() {
	BoardPiece selection;
    (selection = QuanenorRow.primarySelection).showWidthLabel(this.xValueLabel);
    selection.partner.showWidthLabel(this.yValueLabel);
    selection.showSpanLabel(this.thicknessLabel);
  }

  @Override
  public final void stop()
  {
    // The holder is reset to the help labels only when clearSelections returns true; the stringer
    // frame is reset in every case.
    if (QuanenorRow.clearSelections())
    {
      this.stringerHolder.removeAll();
      this.stringerHolder.add(this.labelBox);
    }

    this.model.resetStringerFrame();

    repaint();
    updateUI();
  }

  @Override
  public final void refresh()
  {
    if (!QuanenorRow.hasSelection())
    {
      this.stringerHolder.removeAll();

      this.stringerHolder.add(this.labelBox);
    }
  }

  @Override
  public final void keyReleased(KeyEvent event) {}

  @Override
  public final void keyTyped(KeyEvent event) {}

  @Override
  public final ModelPanel getRenderer()
  {
    return this.canvas;
  }

  @Override
  public final void setFrame(int frame) {
	  this.mode = frame;
  }

  // Mode 0 suspends the current mode, which is restored when animation ends
  @Override
  public final void setAnimating(boolean animating)
  {
    if (animating)
    {
      if (this.mode != 0)
      {
        this.savedMode = this.mode;
        this.mode = 0;
        return;
      }
    }
    else if (this.mode == 0)
    {
      if (this.editor == null)
      {
        this.mode = 1;
        return;
      }
      this.mode = this.savedMode;
    }
  }
  
  /**
   * Draws one green end slab between y1 and y2: two ring-shaped faces plus outer and inner walls,
   * then flushes GL.
   */
  private static void drawStringerEnd(double span, double y1, double y2, double[] vertices, GL2 gl)
  {
    gl.glColor3f(0, 0.5f, 0);


    gl.glNormal3d(0.0D, -1.0D, 0.0D);
    // The ring faces use the -y and +y normals and an inset of 0.5 toward the centre on each axis.
    drawProfile(-0.5D, y1, vertices, gl);

    gl.glNormal3d(0.0D, 1.0D, 0.0D);
    drawProfile(-0.5D, y2, vertices, gl);

    drawBox(0.0D, 1.0D, y1, y2, vertices, gl);
    // Inner walls are inset by 0.5 and use a direction of -1, which flips their normals inward.
    drawBox(-0.5D, -1.0D, y1, y2, vertices, gl);

    gl.glFlush();
  }

  /**
   * Emits a quad strip (GL mode 8) that pairs each corner with its inset copy, forming a ring at
   * height y. The vertices are read with a stride of 3, using z at index k and x at index k+1.
   */
  private static void drawProfile(double scale, double y, double[] vertices, GL2 gl)
  {
    int i = 0;

    gl.glBegin(8);

    // Five steps with i wrapped by &3 visit corners 0, 1, 2, 3 and then 0 again, which closes the
    // strip.
    for (int j = 0; j < 5; j++)
    {
      int k = i * 3;

      double offsetZ = vertices[k] + cornerY[i] * scale;

      double offsetX = vertices[(k + 1)] + cornerX[i] * scale;

      double baseZ = vertices[k];

      gl.glVertex3d(offsetX, y, offsetZ);

      gl.glVertex3d(vertices[(k + 1)], y, baseZ);

      i++;
      i &= 3;
    }
    gl.glEnd();
  }

  /**
   * Draws one quad (GL mode 7) for each side of the four-corner outline, from y1 to y2, with each
   * corner pushed by span times its corner signs.
   */
  private static void drawBox(double span, double direction, double y1, double y2, double[] vertices, GL2 gl)
  {
    for (int i = 0; i < 4; i++)
    {
      // Wraps corner 3 back to corner 0 so that the last wall closes the loop.
      int next = i + 1 & 3;

      int base = i * 3;

      int nextBase = next * 3;

      // The normal comes from corner i's signs scaled by direction, so a direction of -1 flips
      // every wall's normal.
      gl.glNormal3d(direction * cornerY[i], 0.0D, direction * cornerX[i]);

      gl.glBegin(7);

      double z1 = vertices[base] + cornerY[i] * span;

      double x1 = vertices[(base + 1)] + cornerX[i] * span;

      gl.glVertex3d(x1, y1, z1);

      gl.glVertex3d(x1, y2, z1);

      double z2 = vertices[nextBase] + cornerY[next] * span;

      double x2 = vertices[(nextBase + 1)] + cornerX[next] * span;

      gl.glVertex3d(x2, y2, z2);

      gl.glVertex3d(x2, y1, z2);

      gl.glEnd();
    }
  }

  /**
   * Draws the green and red coverage markers for a unit load. coverageModeItem chooses between
   * stringer-end slabs, split reference ranges, and middle or end ranges.
   */
  public static void drawStringers(UnitLoadPanel model, GL2 gl)
  {
    double underhang = model.getUnderhangValue();

    double halfUnderhang = 0.5D * underhang;

    double[] array = new double[12];

    // Example: an underhang of 2 gives a near slab from 1.1 to 1.6, a far slab from -1.6 to -1.1
    // and a bar height of 1.25.
    double nearStart = halfUnderhang + 0.1D;

    double nearEnd = halfUnderhang + 0.6D;

    double farStart = -nearEnd;

    double farEnd = -nearStart;

    double barHeight = halfUnderhang + 0.25D;

    int k;

    // Mode 0 builds a footprint of half width by half depth from the four corner signs and draws
    // stringer-end slabs.
    if (0 == (k = model.coverageModeItem.getValue()))
    {
      double[] dimensions = model.getDimensions();

      double halfWidth = 0.5D * dimensions[0];

      double halfDepth = 0.5D * dimensions[1];

      k = 0;

      for (int j = 0; j < StringerPanel.cornerBit.length; j++)
      {
        array[(k + 1)] = (cornerX[j] * halfWidth);
        array[k] = (cornerY[j] * halfDepth);

        k += 3;
      }
      drawStringerEnd(0.5D, nearStart, nearEnd, array, gl);

      // The far slab is drawn only when the model's count is greater than one.
      if (1 < model.getCount())
      {
        drawStringerEnd(0.5D, farStart, farEnd, array, gl);
      }
      return;
    }

    double[] range = new double[2];
    // computeRanges also writes two dimensions into range: range[1] is used as a box size in mode
    // 2, and both entries are used by drawSegment.
    double[][] ranges = model.computeRanges(range);

    int j = ranges.length;

    gl.glColor3f(0, 0.5f, 0);

    if (2 == model.coverageModeItem.getValue())
    {
      double[][][][] rangeSets = new double[j][][][];

      double[] referenceEdges;

      // The reference edges come from the pallet layout's upper range when the model has specs,
      // and from side one otherwise.
      referenceEdges = (model.hasSpecs()) ? PalletLayout.upperRange.getEdgesCentered() : QuanenorRow.getSideOneEdges(true);

      for (int i = 0; i < rangeSets.length; i++)
      {
        rangeSets[i] = model.splitRanges(range[0], ranges[i][0], referenceEdges);
      }

      // Segment group [1] of each split is drawn in green first; group [0] is drawn afterwards in
      // red.
      for (int i = 0; i < rangeSets.length; i++)
      {
        double[][] segments = rangeSets[i][1];

        for (int i2 = 0; i2 < segments.length; i2++)
        {
          double[] segment = segments[i2];
          double[] vertices = Polyhedron.buildBox(range[1], segment[1] - segment[0], 0.5D);

          Polyhedron.translateVertices(0.5D * (segment[0] + segment[1]), barHeight, 0.0D, vertices);

          Polyhedron.drawFaces(vertices, gl);
        }
      }

      gl.glColor3f(0.8f, 0.0f, 0.0f);

      for (int i = 0; i < rangeSets.length; i++)
      {
        double[][] segments = rangeSets[i][0];

        for (int i2 = 0; i2 < segments.length; i2++) {
          double[] segment = segments[i2];
          double[] vertices = Polyhedron.buildBox(range[1], segment[1] - segment[0], 0.5D);

          Polyhedron.translateVertices(0.5D * (segment[0] + segment[1]), barHeight, 0.0D, vertices);

          Polyhedron.drawFaces(vertices, gl);
        }

      }

    }
    else
    {
      // An odd count draws the middle range. For example, with 3 ranges it draws ranges[1], and
      // the block below adds ranges[0] and ranges[2].
      if ((j & 0x1) != 0) {
        drawSegment(range, ranges[(j / 2)], barHeight, gl);
      }

      if (1 < j)
      {
        double[][][] partialRanges;
        if ((partialRanges = model.getPartialRanges()) == null)
        {
          drawSegment(range, ranges[0], barHeight, gl);

          drawSegment(range, ranges[(j - 1)], barHeight, gl);
        }
        else {
          // The partial ranges are drawn on both sides by mirroring with signs 1 and -1: group [1]
          // in the current green, group [0] in red.
          if (partialRanges[1].length > 0)
          {
            drawSegments(1.0D, partialRanges[1], range, barHeight, gl);

            drawSegments(-1.0D, partialRanges[1], range, barHeight, gl);
          }

          if (partialRanges[0].length > 0)
          {
            gl.glColor3f(0.8f, 0.0f, 0.0f);

            drawSegments(1.0D, partialRanges[0], range, barHeight, gl);

            drawSegments(-1.0D, partialRanges[0], range, barHeight, gl);
          }
        }
      }
    }
  }

  /**
   * Scales the given range arrays in place by sign before drawing, so a call with -1 leaves the
   * caller's arrays negated.
   */
  private static void drawSegments(double sign, double[][] ranges, double[] dimensions, double yOffset, GL2 gl)
  {
    for (int i = 0; i < ranges.length; i++)
    {
      double[] range = ranges[i];

      range[0] *= sign;
      range[1] *= sign;

      double[] vertices = Polyhedron.buildBox(range[1] - range[0], dimensions[0], 0.5D);

      // Each box is centred on its range's midpoint along z and raised to yOffset.
      Polyhedron.translateVertices(0.0D, yOffset, 0.5D * (range[0] + range[1]), vertices);

      Polyhedron.drawFaces(vertices, gl);
    }
  }

  /**
   * Draws one box sized from dimensions and placed at x = range[0] and z = range[1].
   */
  private static void drawSegment(double[] dimensions, double[] range, double yOffset, GL2 gl)
  {
    double[] vertices = Polyhedron.buildBox(dimensions[1], dimensions[0], 0.5D);

    Polyhedron.translateVertices(range[0], yOffset, range[1], vertices);

    Polyhedron.drawFaces(vertices, gl);
  }

  /**
   * Appends three pairs to the list, each an internal key followed by its display label, in the
   * order face, end, edge.
   */
  public static void saveColorNames  (ArrayList colorNames)
  {
    colorNames.add("stringerFaceColor");
    colorNames.add(colorText.getDisplayText());
    colorNames.add("stringerEndColor");
    colorNames.add(endColorText.getDisplayText());
    colorNames.add("stringerEdgeColor");
    colorNames.add(edgeColorText.getDisplayText());
  }
}

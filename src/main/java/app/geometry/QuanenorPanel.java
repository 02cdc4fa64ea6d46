/*
 * Shows a 3D scene of pallet boards built from the owner's specs and, when built with a
 * ViewEditPanel, offers an editor where selected boards are nudged with the arrow keys and scene
 * colours are picked from buttons. Each constructor reads the specs from the owner, builds the
 * board pieces for a mode index and then creates a BoardRenderer with a starting view angle. The
 * ViewEditPanel constructor also snapshots the shared PalletLayout ranges so the reset button can
 * restore them, and lays out readouts, help text and button columns. Button clicks forward a
 * PalletLayout colour to the ViewEditPanel or fire host events. Arrow keys slide the board held in
 * QuanenorRow's static selection and copy its positions into the matching PalletLayout range. View
 * calls go to the mouse handler when one exists, otherwise to the renderer.
 */
package app.geometry;

import java.awt.BorderLayout;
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

import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.constants.PalletRenderer;
import app.constants.Polyhedron;
import app.constants.ModelPanel;
import app.i18n.MultilineText;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.pallet.QuanenorLayout;
import ui.BoxFactory;
import app.units.UnitField;

/**
 * Acts as its own listener for its buttons and for key events, so all editing input arrives in
 * actionPerformed and keyPressed.
 */
public final class QuanenorPanel extends JPanel implements ActionListener, KeyListener, EditorView {
   double xCoords[];
   double yCoords[];
   double zCoords[];
   /**
    * Four columns of three colour buttons each, filled only by the ViewEditPanel constructor.
    */
   private Box buttonGroups[] = new Box[4];
   /**
    * Snapshot of the shared PalletLayout board edges and flags, taken by the ViewEditPanel
    * constructor and written back when the reset button is pressed.
    */
   private double savedBoardPos[] = null;
   private double savedSlotPos[];
   private boolean savedFlipped = false;
   private boolean savedSymmetric = false;
   /**
    * Every constructor builds the boards first and then creates this renderer, handing it this
    * panel.
    */
   BoardRenderer scene = null;
   BoardMouseHandler view;
   BoardSelector sceneModel;
   PalletPanel model;
   private ViewEditPanel commandSink;
   UnitLoadPanel host;
   QuanenorPanel self;
   ColorPalettePanel mtlView = null;
   /**
    * Rebuilt by buildBoards; boardLimits is a fresh six-element array handed to buildSegments on
    * each build.
    */
   BoardPiece boards[] = null;
   double boardLimits[] = null;
   /**
    * Set only by the ViewEditPanel constructor, before initBoards runs, so buildBoards can mark
    * each board with the slot for the current mode.
    */
   private boolean usesCommands = false;
   private int modeSlot = -1;
   private int mode = 0;

   /**
    * Builds the boards for the given mode instead of the model's current one; visible is true only
    * when the two match, and the elevation is the negated isometric angle.
    */
   public QuanenorPanel(boolean offscreen, int modeIndex, UnitLoadPanel owner) {
      host = owner;
      model = host.getSpecs();
      mode = modeIndex;
      visible = modeIndex == model.getModeIndex();
      buildBoards(offscreen, modeIndex);
      basePositions = model.getCenteredOffsets(modeIndex);
      scene = new BoardRenderer(this, false);
      scene.setViewAngles(45.0d, -PalletRenderer.isometricAngle);
      view.setLabelsEnabled(false);
   }

   /**
    * Uses the positive isometric angle and passes the range to both the renderer and view.refresh.
    */
   public QuanenorPanel(UnitLoadPanel owner, int range[]) {
      host = owner;
      model = host.getSpecs();
      mode = model.getModeIndex();
      basePositions = model.getCurrentOffsets();
      initBoards();
      scene = new BoardRenderer(this, range);
      scene.setViewAngles(45.0d, PalletRenderer.isometricAngle);
      view.refresh(true, range);
      self = this;
   }

   /**
    * panelMode is 0 while animating, 1 by default and 2 after play swaps in the colour palette.
    */
   boolean embedded = false;
   int panelMode = 1;
   public boolean interactive = false;
   /**
    * Indexed by mode index: 4 for modes 0–1, 3 for 2–3, 6 for 4–6 and -1 for 7; a mode above 7
    * throws ArrayIndexOutOfBoundsException. Each slot equals the board type that moveSelected
    * routes to the same range (4 bottom, 3 right deck, 6 left).
    */
   private static final int modeSlots[] = {4, 4, 3, 3, 6, 6, 6, -1};

   /**
    * Holds panelMode from before animation started so setAnimating can put it back.
    */
   private int savedMode = 0;
   public int boardCount = 1;
   /**
    * Widths-and-gaps values moved down by half the height source in buildBoards.
    */
   double offsets[] = null;
   private double clearance;
   double basePositions[];
   double totalWidth;
   public boolean customSize = false;

   /**
    * These sizes are set only by the custom-size constructor; elsewhere they keep Java's default
    * of zero.
    */
   double pitch;
   private double boardWidth;
   private double minHeight;
   double maxHeight;
   private double minLength;
   double maxLength;
   /**
    * Box vertices from Polyhedron.buildBox, shifted by half a pitch along the second axis.
    */
   double orientation[];

   /**
    * False only when the first constructor builds for a mode other than the model's current one.
    */
   boolean visible = true;

   /**
    * embedded takes r90 and the elevation comes from playerDa; setGridVisible goes to the renderer
    * when no mouse handler exists.
    */
   public QuanenorPanel(boolean view3D, boolean r90, double playerDp, double playerDa, UnitLoadPanel owner) {
      embedded = r90;
      host = owner;
      model = host.getSpecs();
      mode = model.getModeIndex();
      basePositions = model.getCurrentOffsets();
      initBoards();
      scene = new BoardRenderer(this, false);
      scene.setViewAngles(45.0d, playerDa);
      setGridVisible(view3D);
      self = this;
      new SnapshotPanel(4, sceneModel);
   }

   /**
    * embedded is always false here; embeddedUse is passed to the renderer and also decides whether
    * a SnapshotPanel is created.
    */
   public QuanenorPanel(boolean embeddedUse, boolean editMode, UnitLoadPanel owner) {
      embedded = false;
      host = owner;
      model = host.getSpecs();
      mode = model.getModeIndex();
      basePositions = model.getCurrentOffsets();
      initBoards();
      scene = new BoardRenderer(this, embeddedUse);
      scene.setViewAngles(45.0d, PalletRenderer.isometricAngle);
      setGridVisible(true);
      self = this;
      if (embeddedUse)
         new SnapshotPanel(4, sceneModel);
   }

   /**
    * The sizes are worked out before initBoards and the renderer, so the box and pitch are in
    * place when the scene is first built.
    */
   public QuanenorPanel(int count, boolean customSized, UnitLoadPanel owner) {
      customSize = customSized;
      boardCount = count;
      interactive = true;
      host = owner;
      model = host.getSpecs();
      if (customSized) {
         clearance = owner.getUnderhangValue();
         double loadSize[] = host.getDimensions();
         minHeight = loadSize[0];
         maxHeight = model.getHeightSource(false);
         maxHeight =
                 Math.max(minHeight, // fall back to minimum
                         maxHeight);
         minLength = loadSize[1];
         maxLength = model.getHeightSourceB(false);
         maxLength = Math.max(minLength, maxLength);
         // In either branch boardWidth becomes the smaller of 1.2 times the shorter maximum and
         // the longer one: with maxHeight 48 and maxLength 44, 1.2 × 44 = 52.8 is capped at 48;
         // with 40 and 44, 1.2 × 40 = 48 is capped at 44.
         if (maxLength < maxHeight) { // ensure that larger size drives dimension
            boardWidth = 1.2d * maxLength; // 20% wider than other
            boardWidth =
                    Math.min(boardWidth, // but no greater than drive
                            maxHeight);
         } else {
            boardWidth = 1.2d * maxHeight;
            boardWidth =
                    Math.min(boardWidth, // but no greater than
                            maxLength);
         }
      }
      // With boardWidth 48, clearance 2 and boardCount 3, pitch is 50 and totalWidth 150; if
      // customSized is false every input stays 0, so both come out as 0.
      pitch = boardWidth + clearance;
      totalWidth = boardCount * pitch;
      // With pitch 50 the box is moved 25 along the second axis.
      orientation = Polyhedron.buildBox(minLength, minHeight, boardWidth);
      Polyhedron.translateVertices(0d, 0.5d * pitch, 0, orientation);
      mode = model.getModeIndex();
      basePositions = model.getCurrentOffsets();

      initBoards();
      scene = new BoardRenderer(this, false);
      scene.setViewAngles(45.0d, PalletRenderer.isometricAngle);
      view.setLabelsEnabled(false);
   }

   /**
    * Interactive view of the current mode with labels turned off.
    */
   public QuanenorPanel(UnitLoadPanel owner) {
      interactive = true;
      host = owner;
      model = host.getSpecs();
      mode = model.getModeIndex();
      basePositions = model.getCurrentOffsets();
      initBoards();
      scene = new BoardRenderer(this, false);
      scene.setViewAngles(45.0d, PalletRenderer.isometricAngle);
      view.setLabelsEnabled(false);
   }

   /**
    * modeSlot and usesCommands must be set before initBoards, since buildBoards reads both when
    * marking the boards.
    */
   public QuanenorPanel(UnitLoadPanel owner, ViewEditPanel container) {
      host = owner;
      model = host.getSpecs();
      mode = model.getModeIndex();
      modeSlot = modeSlots[mode];
      usesCommands = true;
      basePositions = model.getCurrentOffsets();
      commandSink = container;
      initBoards();
      // Saves the shared upper range edges and both enable flags before any dragging can change
      // them.
      savedBoardPos = PalletLayout.upperRange.getEdges();
      savedFlipped = PalletLayout.upperRange.isEnabled();
      savedSymmetric = PalletLayout.leftRange.isEnabled();
      // Picks the range that holds the slot boards for this mode; mode 7 matches no case and
      // leaves savedSlotPos null.
      switch (mode) {
         case 0 :
         case 1 :
            savedSlotPos = PalletLayout.bottomRange.getEdges();
            break;
         case 2 :
         case 3 :
            savedSlotPos = PalletLayout.rightDeckRange.getEdges();
            break;
         case 4 :
         case 5 :
         case 6 :
            savedSlotPos = PalletLayout.leftRange.getEdges();
            break;
      }
      scene = new BoardRenderer(this, false);
      scene.setViewAngles(PalletLayout.angleDegrees, PalletLayout.defaultDepth);
      view.setLabelsEnabled(true);
      // Sections run left to right, each in its own vertical box on white.
      QuanenorPanel.this.setBackground(Color.WHITE);
      setLayout(new BoxLayout(QuanenorPanel.this, BoxLayout.X_AXIS));
      topBox = Box.createVerticalBox();
      topBox.setBackground(Color.WHITE);
      colorBox.setBackground(Color.WHITE);
      colorBox.add(Box.createVerticalGlue());
      innerPanel.setBackground(Color.WHITE);
      colorBox.add(innerPanel);
      // Section order: top box, colour box holding the help text, then the perimeter/reset and
      // truck-load button columns.
      sectionBoxes[0] = topBox;
      buildHelpText();
      innerPanel.add(helpBox);
      QuanenorPanel target = this;
      // One 60 × 12 scaled size is shared by the three readout labels so their values line up.
      ScaledSize size = new ScaledSize(60, 12);
      target.selectedLabel.setPreferredSize(size.getSize());
      target.selectedLabel.setMaximumSize(size.getSize());
      target.symmetricLabel.setPreferredSize(size.getSize());
      target.symmetricLabel.setMaximumSize(size.getSize());
      target.widthLabel.setPreferredSize(size.getSize());
      target.widthLabel.setMaximumSize(size.getSize());
      target.readoutBox.setBackground(Color.WHITE);
      // Each row is the localized caption plus a colon and the live readout label.
      target.readoutBox.add(buildReadoutRow(selectedLocationLabel.getDisplayText() + ": ", target.selectedLabel));
      target.readoutBox.add(Box.createVerticalGlue());
      target.readoutBox.add(buildReadoutRow(symmetricLocationLabel.
              getDisplayText() + ": ",
              target.symmetricLabel));
      target.readoutBox.add(Box.createVerticalGlue());
      target.readoutBox.add(buildReadoutRow(selectedWidthLabel.
              getDisplayText() + ": ",
              target.widthLabel));
      target.readoutBox.add(Box.createVerticalGlue());
      sectionBoxes[1] = colorBox;
      final JButton levelA[] = {loadPerimeterButton, resetButton};
      sectionBoxes[2] = buildButtonGroup(levelA);
      final JButton levelC[] = {designMtlButton};
      sectionBoxes[3] = buildButtonGroup(levelC);
      // Each group call also registers this panel as the action listener for its three buttons.
      JButton levelD[] = {faceColorButton, sideColorButton, edgeColorButton};
      buttonGroups[0] = QuanenorPanel.this.buildButtonGroup(levelD);
      JButton levelE[] = {selectedColorButton, nailColorButton, matElvarexButton};
      buttonGroups[1] = QuanenorPanel.this.buildButtonGroup(levelE);
      JButton levelF[] = {stringerColorButton, stringerEndButton, stringerEdgeButton};
      buttonGroups[2] = QuanenorPanel.this.buildButtonGroup(levelF);
      JButton levelG[] = {blockColorButton, blockEndButton, blockEdgeButton};
      buttonGroups[3] = QuanenorPanel.this.buildButtonGroup(levelG);
      // Gets the boards built above; play shows this palette in place of the sections.
      mtlView = new ColorPalettePanel(container, null, QuanenorPanel.this, boards);
      addSections(sectionBoxes);
      // The listener is added to both this panel and the view so the arrow keys reach keyPressed
      // whichever one has focus.
      addKeyListener(QuanenorPanel.this);
      view.addKeyListener(QuanenorPanel.this);
      setFocusable(true);
      requestFocus();
      QuanenorPanel.this.self = this;
   }

   /**
    * Goes to the mouse handler when present, otherwise turns the renderer on or off.
    */
   @Override
   public final void setGridVisible(boolean visible) {
      if (view != null) {
         view.setLabelsEnabled(visible);
      } else {
         scene.setEnabled(visible);
      }
   }

   /**
    * Scale goes to the renderer only when no mouse handler exists; otherwise the handler zooms.
    */
   @Override
   public final void setZoom(double scale) {
      if (view == null) {
         scene.setScale(scale);
      } else {
         view.zoomTo(scale);
      }
   }

   /**
    * Angles go to the renderer when no mouse handler exists, otherwise the handler moves the
    * camera.
    */
   @Override
   public final void setPan(double azimuthDegrees,
                             double elevationDegrees) {
      if (view == null) {
         scene.setViewAngles(azimuthDegrees, elevationDegrees);
      } else {
         view.moveTo(azimuthDegrees, elevationDegrees);
      }
   }

   /**
    * boards stays null until a build, so a call before then does nothing; otherwise every board's
    * patches are cleared before one repaint.
    */
   public final void refreshBoards() {
      if (boards == null) {
         return;
      }
      for (int i = 0; i < boards.length; i++) {
         boards[i].clearPatches();
      }
      view.repaint();
   }

   public final void repaintCanvas() {
      view.repaint();
   }

   /**
    * Keeps the given list itself, so later changes by the caller show through.
    */
   public final void setLabels(ArrayList namesAndLabels) {
      this.labels = namesAndLabels;
   }

   ArrayList<PolyMesh> labels = new ArrayList<PolyMesh>();

   @Override
   public final PalletRenderer getModel() {
      return sceneModel;
   }

   public final void resetView() {
      if (scene != null) {
         scene.reset();
      }
   }

   /**
    * Always builds vertices and uses the model's current mode.
    */
   private void initBoards() {
      buildBoards(true, model.getModeIndex());
   }

   /**
    * Offsets are shifted by half the height source: widths-and-gaps of 0, 5.5 and 11 with a height
    * source of 48 become -24, -18.5 and -13. buildSegments fills boardLimits and returns the
    * boards, then applyTraces runs over them.
    */
   private void buildBoards(boolean buildVertices, int mode) {
      PalletPanel model = host.getSpecs();
      if (buildVertices) {
         model.getModeIndex();
      }
      offsets = model.getWidthsAndGaps();
      double boardSizeTemp = 0.5d * model.getHeightSource(true);
      for (int i = 0; i < offsets.length; i++)
         offsets[i] -= boardSizeTemp;
      boardLimits = new double[6];
      boards = model.buildSegments(buildVertices, mode, boardLimits);
      model.applyTraces(buildVertices, mode, boards);
      // Only in command mode is each board sorted and deduplicated, then marked with this mode's
      // slot.
      if (usesCommands) {
         for (int i = 0; i < boards.length; i++) {
            boards[i].sortAndDedupe();
            boards[i].markSlot(0, modeSlot);
         }
      }
      switch (mode) {
         case 0 :
         case 2 :
            model.getColumnBounds();
            break;
         case 1 :
         case 3 :
            model.getWidthsAndGaps();
            break;
      }
   }

   @Override
   public final void setPanel(JPanel parent) {
      parent.add(QuanenorPanel.this, BorderLayout.CENTER);
   }

   /**
    * Glue goes before and after every section so the space between them stays even as the panel
    * resizes.
    */
   void addSections(Box sectionBoxes[]) {
      QuanenorPanel.this.add(Box.createHorizontalGlue());
      for (int i = 0; i < sectionBoxes.length; i++) {
         QuanenorPanel.this.add(sectionBoxes[i]);
         QuanenorPanel.this.add(Box.createHorizontalGlue());
      }
   }

   /**
    * Each button sits centred between horizontal glue, with vertical glue above, between and below
    * the buttons.
    */
   private Box buildButtonGroup(JButton buttons[]) {
      Box vertical = Box.createVerticalBox();
      vertical.add(Box.createVerticalGlue());
      for (int i = 0; i < buttons.length; i++) {
         buttons[i].addActionListener(QuanenorPanel.this);
         Box horizontal = Box.createHorizontalBox();
         horizontal.add(Box.createHorizontalGlue());
         horizontal.add(buttons[i]);
         vertical.add(horizontal);
         horizontal.add(Box.createHorizontalGlue());
         vertical.add(Box.createVerticalGlue());
      }
      return vertical;
   }

   /**
    * White caption and value on a blue strip, joined by BoxFactory with a spacing of 2.
    */
   private static JPanel buildReadoutRow(String descriptorText, JLabel readoutLabel) {
      JPanel element = new JPanel();
      element.setBackground(Color.BLUE);
      JLabel descriptor = new JLabel(descriptorText);
      descriptor.setForeground(Color.WHITE);
      readoutLabel.setForeground(Color.WHITE);
      element.add(BoxFactory.createSpacedRow(descriptor, readoutLabel, 2));
      return element;
   }

   /**
    * Needs at least three lines, because the third gets a closing period; each line becomes a blue
    * label above trailing glue.
    */
   private void buildHelpText() {
      helpBox.setBackground(Color.WHITE);
      String instructions[] = keyboardHelpText.getLines();
      instructions[2] = instructions[2] + ".";
      for (int i = 0; i < instructions.length; i++) {
         JLabel linkA = new JLabel(instructions[i]);
         linkA.setForeground(Color.BLUE);
         helpBox.add(linkA);
      }
      helpBox.add(Box.createVerticalGlue());
   }

   /**
    * Replaces every section with the colour palette and sets panelMode to 2; updateUI makes the
    * swapped content show.
    */
   @Override
   public final void play() {
      QuanenorPanel.this.removeAll();
      panelMode = 2;
      QuanenorPanel.this.add(mtlView);
      QuanenorPanel.this.repaint();
      QuanenorPanel.this.updateUI();
   }

   /**
    * Rebuilds the section layout from sectionBoxes and leaves panelMode unchanged.
    */
   @Override
   public final void pause() {
      QuanenorPanel.this.removeAll();
      addSections(sectionBoxes);
      QuanenorPanel.this.repaint();
      QuanenorPanel.this.updateUI();
   }

   /**
    * Buttons are matched by identity and the first match returns. Each colour button hands the
    * ViewEditPanel one fixed PalletLayout colour.
    */
   @Override
   public final void actionPerformed(ActionEvent click) {
      Object source = click.getSource();
      if (source == faceColorButton) {
         commandSink.pickColor(PalletLayout.tanWoodColor);
         return;
      }
      if (source == sideColorButton) {
         commandSink.pickColor(PalletLayout.darkWoodColor);
         return;
      }
      if (source == edgeColorButton) {
         commandSink.pickColor(PalletLayout.outlineColor);
         return;
      }
      if (source == selectedColorButton) {
         commandSink.pickColor(PalletLayout.blueMarkColor);
         return;
      }
      if (source == nailColorButton) {
         commandSink.pickColor(PalletLayout.blackFrameColor);
         return;
      }
      if (source == matElvarexButton) {
         commandSink.pickColor(PalletLayout.tanWoodColorTwo);
         return;
      }
      if (source == stringerColorButton) {
         commandSink.pickColor(PalletLayout.blackEdgeColor);
         return;
      }
      if (source == stringerEndButton) {
         commandSink.pickColor(PalletLayout.darkWoodColorTwo);
         return;
      }
      if (source == stringerEdgeButton) {
         commandSink.pickColor(PalletLayout.tanWoodColorThree);
         return;
      }
      if (source == blockColorButton) {
         commandSink.pickColor(PalletLayout.blackEdgeColorTwo);
         return;
      }
      if (source == blockEndButton) {
         commandSink.pickColor(PalletLayout.tanWoodColorFour);
         return;
      }
      if (source == blockEdgeButton) {
         commandSink.pickColor(PalletLayout.gridColor);
         return;
      }
      // Clears selections and restores the saved upper range edges and flags first, so the board
      // bounds below are rebuilt from the snapshot.
      if (source == resetButton) {
         stop();
         QuanenorRow.clearSelections();
         QuanenorPanel target = this;
         PalletLayout.upperRange.setEdges(target.savedBoardPos);
         PalletLayout.upperRange.setEnabled(target.savedFlipped);
         PalletLayout.leftRange.setEnabled(target.savedSymmetric);
         double slotPosition[] = null;
         int currentMode;
         // Uses the model's mode at click time to pick which range gets the saved slot edges back.
         switch (currentMode = target.model.getModeIndex()) {
            case 0 :
            case 1 :
               PalletLayout.bottomRange.setEdges(target.savedSlotPos);
               slotPosition = PalletLayout.bottomRange.getOffsets();
               break;
            case 2 :
            case 3 :
               PalletLayout.rightDeckRange.setEdges(target.savedSlotPos);
               slotPosition = PalletLayout.rightDeckRange.getOffsets();
               break;
            case 4 :
            case 5 :
            case 6 :
               PalletLayout.leftRange.setEdges(target.savedSlotPos);
               slotPosition = PalletLayout.leftRange.getOffsets();
               break;
         }
         // Each board takes the restored upper and slot offsets; if the mode is outside 0–6,
         // slotPosition stays null.
         for (int i = 0; i < target.boards.length; i++) {
            target.boards[i].swapBounds(0, modeSlots[currentMode], PalletLayout.upperRange.getOffsets(), slotPosition);
         }
         // The block frame is reset before the traces are rebuilt from the restored boards.
         model.resetBlockFrame();
         model.applyTraces(true, mode, boards);
         view.repaint();
         QuanenorPanel.this.updateUI();
         return;
      }
      // Toggles horizontal and redraws the scene model before repainting the view.
      if (source == loadPerimeterButton) {
         horizontal = !horizontal;
         sceneModel.redraw();
         view.repaint();
         return;
      }
      // These two buttons hand control back to the host rather than changing the scene.
      if (source == designMtlButton) {
         host.fireCancel();
         return;
      }
      if (source == newMtlButton) {
         host.fireReset();
         return;
      }
   }

   /**
    * Only the right and left arrows act; the existing comment gives the step size, which is in
    * inches.
    */
   @Override
   final public void keyPressed(KeyEvent keyboardAction) {
      // one millimetre (in inches) when metric, otherwise a sixteenth of an inch
      double distanceStep = UnitField.isMetric()
              ? 0.03937007874015748
              : 0.0625;
      // Any other key code falls through and is ignored.
      switch (keyboardAction.getKeyCode()) {
         case KeyEvent.VK_RIGHT :
            this.moveSelected(distanceStep);
            return;
         case KeyEvent.VK_LEFT :
            this.moveSelected(-distanceStep);
            return;
      }
   }

   /**
    * Works on QuanenorRow's shared secondary selection, so a board picked with the mouse in the
    * view is the one moved.
    */
   private void moveSelected(double offset) {
      BoardPiece selectedBoard = QuanenorRow.secondarySelection;
      if (selectedBoard == null)
         return;
      // slide returns how far the board moved; zero means it stayed put, so nothing is redrawn.
      if (selectedBoard.slide(QuanenorRow.secondaryAlternate, offset) == 0.0d)
         return;
      // A board with a neighbor snaps every board at bounds 0 and 6, writes its positions to both
      // the upper and left ranges and turns both off.
      if (selectedBoard.neighbor != null) {
         for (int i = 0; i < boards.length; i++) {
            boards[i].snapToBound(0);
            boards[i].snapToBound(6);
         }
         PalletLayout.upperRange.setOffsets(selectedBoard.positions);
         PalletLayout.upperRange.setEnabled(false);
         PalletLayout.leftRange.setOffsets(selectedBoard.positions);
         PalletLayout.leftRange.setEnabled(false);
      } else {
         // Otherwise the board type picks the range to update; types outside 0, 3, 4 and 6 change
         // no range but are still re-traced.
         switch (selectedBoard.type) {
            case 0 :
               applyOffset(selectedBoard, PalletLayout.upperRange);
               break;
            case 3 :
               applyOffset(selectedBoard, PalletLayout.rightDeckRange);
               break;
            case 4 :
               applyOffset(selectedBoard, PalletLayout.bottomRange);
               break;
            case 6 :
               applyOffset(selectedBoard, PalletLayout.leftRange);
               break;
         }
      }
      // Both branches end here: traces are rebuilt, the block frame reset and the readouts updated
      // before repainting.
      model.applyTraces(true, mode, boards);
      model.resetBlockFrame();
      updateReadouts();
      view.repaint();
      QuanenorPanel.this.updateUI();
   }

   /**
    * Copies the board's positions into the row, snaps every board at that board's type, then turns
    * the row off.
    */
   private void applyOffset(BoardPiece board,
                            QuanenorLayout row) {
      row.setOffsets(board.positions);
      for (int i = 0; i < boards.length; i++) {
         boards[i].snapToBound(board.type);
      }
      row.setEnabled(false);
      row.setEnabled(false);
   }

   /**
    * Needs a non-null selection with a non-null partner; moveSelected only calls it after its own
    * null check.
    */
   final void updateReadouts() {
      BoardPiece selectedBoard = QuanenorRow.secondarySelection;
      selectedBoard.showWidthLabel(selectedLabel);
      selectedBoard.partner.showWidthLabel(symmetricLabel);
      selectedBoard.showSpanLabel(widthLabel);
   }

   /**
    * When clearing reports a selection was dropped, the readouts give way to the help text; the
    * block frame is reset either way.
    */
   @Override
   public final void stop() {
      if (QuanenorRow.clearSelections()) {
         innerPanel.removeAll(); // reset to help guidance
         innerPanel.add(helpBox);
      }
      model.resetBlockFrame();
   }

   /**
    * Shows the help text again only when nothing is selected.
    */
   @Override
   public final void refresh() {
      if (!QuanenorRow.hasSelection()) {
         innerPanel.removeAll(); // reset to help guidance
         innerPanel.add(helpBox);
      }
   }

   /**
    * KeyListener requires this; releases do nothing.
    */
   @Override
   final public void keyReleased(KeyEvent keyboardAction) {
   }

   /**
    * Typed keys do nothing; moves come only from keyPressed.
    */
   @Override
   final public void keyTyped(KeyEvent keyboardAction) {
   }

   /**
    * These instance fields are set before any constructor body runs, so the boxes, labels and
    * buttons already exist when the constructors use them.
    */
   JPanel innerPanel = new JPanel();
   private Box topBox, colorBox = Box.createVerticalBox();
   Box helpBox = Box.createVerticalBox(),
           readoutBox = Box.createVerticalBox();
   /**
    * Placeholder text until the first keyboard move fills the readouts.
    */
   private JLabel selectedLabel = new JLabel("0.0"), symmetricLabel = new JLabel("0.0"),
           widthLabel = new JLabel("3.5");
   /**
    * Toggled by the load-perimeter button.
    */
   boolean horizontal = false;
   /**
    * Each SimpleItem is registered once at class load with its English text and a note; the
    * buttons show its display text.
    */
   public static SimpleItem resetLabel = SimpleItem.add("Reset Deckboards", "Software users can drag deckboards in 3D view to experiment\n" +
           ".This is the label for a button that undoes the experimentation before exiting 3d view.");
   private JButton resetButton = new JButton(resetLabel.getDisplayText());
   public static SimpleItem loadPerimeterLabel = SimpleItem.add("Load Perimeter", "Label for button that provides a 3D view of load outline on a pallet.");
   private JButton loadPerimeterButton = new JButton(loadPerimeterLabel.getDisplayText());
   public static SimpleItem faceColorLabel = SimpleItem.add("Quanenor Face Color", "Label for button that allows changing quanenor colors.");
   private JButton faceColorButton = new JButton(faceColorLabel.getDisplayText());
   public static SimpleItem sideColorLabel = SimpleItem.add("Quanenor Side Color", "Label for button that allows changing quanenor colors.");
   private JButton sideColorButton = new JButton(sideColorLabel.getDisplayText());
   public static SimpleItem edgeColorLabel = SimpleItem.add("Quanenor Edge Color", "Label for button that allows changing quanenor colors.");
   private JButton edgeColorButton = new JButton(edgeColorLabel.getDisplayText());
   public static SimpleItem selectedColorLabel = SimpleItem.add("Selected Quanenor Color", "Label for setting highlight color of deckboards being dragged.");
   private JButton selectedColorButton = new JButton(selectedColorLabel.getDisplayText());
   public static SimpleItem nailColorLabel = SimpleItem.add("Nail Color", "Label for button that allows user to change colors of nails.");
   private JButton nailColorButton = new JButton(nailColorLabel.getDisplayText());
   private static SimpleItem matElvarexLabel = SimpleItem.add("Mat Elvarex Color", "Label for button that allows user to change colors of mat fasteners.");
   private JButton matElvarexButton = new JButton(matElvarexLabel.getDisplayText());
   private static SimpleItem stringerColorLabel = SimpleItem.add("Stringerboard Color", "Label for button that allows changing stringer board colors.");
   private JButton stringerColorButton = new JButton(stringerColorLabel.getDisplayText());
   private static SimpleItem stringerEndLabel = SimpleItem.add("Stringerboard End Color", "Label for button that allows changing stringer board end colors.");
   private JButton stringerEndButton = new JButton(stringerEndLabel.getDisplayText());
   private static SimpleItem stringerEdgeLabel = SimpleItem.add("Stringerboard Edge Color", "Label for button that allows changing stringer board edge colors.");
   private JButton stringerEdgeButton = new JButton(stringerEdgeLabel.getDisplayText());
   private static SimpleItem blockColorLabel = SimpleItem.add("Block Color", "Label for button that allows changing block colors.");
   private JButton blockColorButton = new JButton(blockColorLabel.getDisplayText());
   private static SimpleItem blockEndLabel = SimpleItem.add("Block End Color", "Label for button that allows changing block end colors.");
   private JButton blockEndButton = new JButton(blockEndLabel.getDisplayText());
   private static SimpleItem blockEdgeLabel = SimpleItem.add("Block Edge Color", "Label for button that allows changing block edge colors.");
   private JButton blockEdgeButton = new JButton(blockEdgeLabel.getDisplayText());
   public static SimpleItem designMtlLabel = SimpleItem.add("Design Mixed Truck Load", "Button label the starts task of filling a shipping container with pallets.");
   private JButton designMtlButton = new JButton(designMtlLabel.getDisplayText());
   public static SimpleItem newMtlLabel = SimpleItem.add("Design new MTL", "Button label the starts task of filling a shipping container with pallets.");
   private JButton newMtlButton = new JButton(newMtlLabel.getDisplayText());
   public static SimpleItem selectedLocationLabel = SimpleItem.add("Selected Quanenor Location",
           "Label in front of value describing a selected quanenor loaction.");
   public static SimpleItem symmetricLocationLabel = SimpleItem.add("Symmetric Quanenor Location", "Label in front of value describing quanenor symmetric to selected loaction.");
   public static SimpleItem selectedWidthLabel = SimpleItem.add("Width of Selected Quanenor", "Label in front of value describing width of the selected quanenor.");
   /**
    * Three help lines and a note; buildHelpText appends a period to the third line.
    */
   public static MultilineText keyboardHelpText = MultilineText.addTriple(
           "The left and right arrow keys can", "repositions deckboards that have been",
           "selected via the mouse cursor", "Directions on how keyboard can"
                   + " be used for fine quanenor adjustment.");

   @Override
   public final ModelPanel getRenderer() {
      return view;
   }

   /**
    * Sets panelMode directly; setAnimating may later save and restore it.
    */
   @Override
   public final void setFrame(int newPanel) {
      panelMode = newPanel;
   }

   /**
    * Four section slots filled in the ViewEditPanel constructor and reused by pause.
    */
   Box[] sectionBoxes = new Box[4];

   /**
    * From panelMode 2, true saves 2 and sets 0; a second true leaves savedMode alone because
    * panelMode is already 0. False then restores 2, or 1 if mtlView is null.
    */
   @Override
   public final void setAnimating(boolean animated) {
      if (animated) {
         if (panelMode != 0) {
            savedMode = panelMode;
            panelMode = 0;
         }
      } else if (panelMode == 0) {
         if (mtlView == null) {
            panelMode = 1;
         } else {
            panelMode = savedMode;
         }
      }
   }

   /**
    * Appends 19 key-and-text pairs, 38 entries in all, with each key directly followed by its
    * localized display text.
    */
   public static void appendLabelPairs(ArrayList pairs) {
      pairs.add("undoDragging");
      pairs.add(resetLabel.getDisplayText());
      pairs.add("loadPerimeter");
      pairs.add(loadPerimeterLabel.getDisplayText());
      pairs.add("deckFaceColor");
      pairs.add(faceColorLabel.getDisplayText());
      pairs.add("deckSideColor");
      pairs.add(sideColorLabel.getDisplayText());
      pairs.add("deckEdgeColor");
      pairs.add(edgeColorLabel.getDisplayText());
      pairs.add("highlightColor");
      pairs.add(selectedColorLabel.getDisplayText());
      pairs.add("nailColorLabel");
      pairs.add(nailColorLabel.getDisplayText());
      pairs.add("matColorLabel");
      pairs.add(matElvarexLabel.getDisplayText());
      pairs.add("stringerFaceColor");
      pairs.add(stringerColorLabel.getDisplayText());
      pairs.add("stringerEndColor");
      pairs.add(stringerEndLabel.getDisplayText());
      pairs.add("stringerEdgeColor");
      pairs.add(stringerEdgeLabel.getDisplayText());
      pairs.add("blockFaceColor");
      pairs.add(blockColorLabel.getDisplayText());
      pairs.add("blockEndColor");
      pairs.add(blockEndLabel.getDisplayText());
      pairs.add("blockEdgeColor");
      pairs.add(blockEdgeLabel.getDisplayText());
      pairs.add("designMTL");
      pairs.add(designMtlLabel.getDisplayText());
      pairs.add("newMTL");
      pairs.add(newMtlLabel.getDisplayText());
      pairs.add("selectedAt");
      pairs.add(selectedLocationLabel.getDisplayText());
      pairs.add("symmetricAt");
      pairs.add(symmetricLocationLabel.getDisplayText());
      pairs.add("selectedWide");
      pairs.add(selectedWidthLabel.getDisplayText());
   }
}

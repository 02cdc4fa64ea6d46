/*
 * Swing panel for editing a pallet's stringers: their count, widths and locations in a bottom
 * view, and their height and notch shape in a side view. The constructor connects shared controls
 * from app.quanenor.StringerPanel to this panel and calls buildLayout, which fills a ChartPanel
 * ruler with value fields, bay dimension lines and labels; measure then computes the pixel
 * geometry that paint draws. Edits arrive through actionPerformed, focusLost and mousePressed and
 * go through handleSelection to handlers that check the value with app.quanenor.StringerPanel,
 * write accepted values into the shared QuanenorLayout model and the QuanenorRow wing lengths, and
 * put rejected ones back. Most accepted changes end in refreshLayout, which discards the ruler and
 * rebuilds it from the model.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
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
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet.QuanenorLayout;
import app.quanenor.QuanenorRow;
import app.quanenor.PalletElvarexChecker;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import app.units.Refreshable;
import plot.ChartPanel;
import plot.ChoiceField;
import plot.CurvedBracket;
import plot.Paintable;
import plot.ValueField;
import ui.BoxFactory;
import ui.OptionDialog;
import ui.Theme;
import ui.ToggleSwitch;

/**
 * Registers itself as action, focus and mouse listener on each field it creates, so every edit
 * reaches the handlers below; it also passes itself to the ChartPanel it builds, and write
 * replaces it with a newly built instance for the same host.
 */
public final class StringerPanel
extends JPanel
implements ActionListener, FocusListener, MouseListener, Writer2, Paintable, Refreshable {
  /**
   * Scaled pixel size; three times this value is the side-view axis margin set when the stringers
   * are notched.
   */
  private static final int PANEL_WIDTH = ScreenScale.scaleY(20);
  
  /**
   * Scaled pixel size added into the bottom-view margin that leaves room for the stacked bay
   * dimension lines.
   */
  private static final int PANEL_HEIGHT = ScreenScale.scaleX(48);
  
  private static SimpleItem stringerCountLabel;
  private static final Color greenColor;
  private static SimpleItem bottomViewTitle;
  private static SimpleItem sideViewTitle;
  private static SimpleItem stringerHeightTitle;
  private static SimpleItem stringerHeightPrompt;
  private static SimpleItem filletRadiusTitle;
  private static SimpleItem filletRadiusPrompt;
  private static SimpleItem notchDepthPrompt;
  private static SimpleItem notchLengthPrompt;
  private static SimpleItem stringerLengthLabel;
  private static SimpleItem maxStringerLabel;
  private static final NameEntry[] rejectParts;
  private static Phrase rejectExplanation;
  private static Phrase spaceRequest;
  private static Phrase wingRequest;
  private static SimpleItem topWingLabel;
  private static final NameEntry[] wingChangeMessages;
  private static SimpleItem confirmWingLabel;
  private static Phrase wingChangeDialog;
  private static SimpleItem flushViolationLabel;
  private static final SimpleItem changeToDoubleWing;
  private static final SimpleItem changeToSingleWing;
  private static final SimpleItem restoreFlush;
  private static final SimpleItem wingWarning;
  private static SimpleItem outerLocationLabel;
  private static SimpleItem stringerLocationLabel;
  static SimpleItem symmetryLabel;
  
  static {
    new Dimension(PANEL_HEIGHT, PANEL_WIDTH);
    String[] stringerCountChoices = { "2", "3", "4", "5", "6" };
    // Each SimpleItem.add pairs an English text with a note on where it is used; getDisplayText is
    // read when labels are built, so the text in effect at construction is what the panel shows.
    stringerCountLabel = SimpleItem.add("Number of Stringers", "Label for box use to enter the number of stringers in a pallet.");
    // Used for the fillet radius field and for its caption in the notched side view.
    greenColor = new Color(0, 140, 0);
    bottomViewTitle = SimpleItem.add("Bottom View", 
        "Header for section in stringer input screen\n" +
        "that supports setting locations and widths of stringers.");
    sideViewTitle = SimpleItem.add("Side View", 
        "Header for section in stringer input screen that supports\n" +
        "setting height and notch values.");
    stringerHeightTitle = SimpleItem.add("Stringer Height", "Label for entry box for stringer height value.");
    stringerHeightPrompt = SimpleItem.add("stringer height", "Label for entry box for stringer height value.");
    filletRadiusTitle = SimpleItem.add("Fillet Radius", "Label to describe feature of a stringer notch in a partial four way pallet.");
    filletRadiusPrompt = SimpleItem.add("fillet radius", "Label to describe feature of a stringer notch in a partial four way pallet.");
    notchDepthPrompt = SimpleItem.add("notch depth", "For labeling feature in stringers for partial four way pallets.");
    notchLengthPrompt = SimpleItem.add("notch length", "For labeling feature in stringers for partial four way pallets.");
    stringerLengthLabel = SimpleItem.add("Stringer Length", "Label for box to enter stringer length.");
    maxStringerLabel = SimpleItem.add("6 (Max)", "Label to let user that only 6 stringers are supported.");
    // Shown when the requested span between the notches leaves less than 4 units; formatOne fills
    // the insert with the typed span at the wing checks.
    rejectExplanation = 
      Phrase.createFromParts(rejectParts = new NameEntry[] {
          new NameEntry(0, "The current stringers are too short or the current notch length too long"), 
          new NameEntry(4, "to support a span of"), 
          new NameEntry(1, 1, "between the stringer notches"), 
          new NameEntry(4, "and still provide the desired space for attaching deckboards outside of the notches") }, "The insert value is the distance between the stringer notches,\n" +
      "Rejection explanation for increasing the space between the stringer notches.");
    // Prefix of the wing-field rejection message; formatOne inserts the typed span and
    // confirmRejection appends the reason from checkLength.
    spaceRequest = 
      Phrase.createFlagged(true, "Changing the space between notches to", "Insert is the user request gap between stringer notches.\n" +
      "Phrase will be followed by an explanation of why the new value is invalid.");
    // Used by the outer-space fields: the requested length in inches is inserted, and the model's
    // room message is appended after it.
    wingRequest = 
      Phrase.createFlagged(true, "Wing change to", "Insert will be a requested length followed by a reason for rejecting the request.");
    topWingLabel = SimpleItem.add("top quanenor wing", "Describes a pallet feature.");
    // Only the parts array is kept from this call; wingChangeDialog below is built from the same
    // parts.
    Phrase.createFromParts(wingChangeMessages = new NameEntry[] {
        new NameEntry(0, "A change to"), 
        new NameEntry(1, 1, "will modify the size of the top quanenor wings"), 
        new NameEntry(6, "Is this your intention?") }, "Insert is a pallet part or specification.");
    confirmWingLabel = SimpleItem.add("Confirm wing change", "Label for button.");
    NameEntry[] wingChange = {
        new NameEntry(0, "A change to"), 
        new NameEntry(1, 1, "will reduce the size of the bottom quanenor wings"), 
        new NameEntry(6, "Is this your intention?") };
    // Confirmation text used by confirmWingChange, with the label of the edited feature as its
    // insert.
    wingChangeDialog = 
      Phrase.createFromParts(wingChangeMessages, "Insert is a pallet part or specification.");
    // Heading of the three-choice dialog in wingWarningFor; the next three items are its options,
    // in the order that dialog maps to results 0, 1 and 2.
    flushViolationLabel = SimpleItem.add("The new stringer locations violates the flush pallet type setting.", 
        "Response message about issues with a stringer location change.");
    changeToDoubleWing = SimpleItem.add("Change pallet type to double wing.", "Option to change pallet type.");
    changeToSingleWing = SimpleItem.add("Change pallet type to single wing.", "Option to change pallet type.");
    restoreFlush = SimpleItem.add("Restore stringer location to flush pallet value.", "Option to cancel flush stringer location change.");
    wingWarning = SimpleItem.add("Changing stringer location can also change pallet wing sizes.", "Warning for stringer location changes.");
    outerLocationLabel = SimpleItem.add("outer stringer location", "Refers to the position of an outer pallet stringer.");
    stringerLocationLabel = SimpleItem.add("the stringer location", "Description of a pallet properting to include in an explanation.");
    symmetryLabel = SimpleItem.add("Symmetry blocks moving center stringer", "Explanation of why center stringer will not move.");
  }
  
  /**
   * Pixel spacings used by measure and paint for bracket markers, labels and stacked bay lines;
   * buildLayout also uses them to size the bottom-view margin, so changing them moves both the
   * drawing and its space.
   */
  int topMargin = 2;
  int innerGap = 4;
  int outerGap = 4;
  /**
   * Arm length in pixels of the arrowheads paint draws at each end of a gap between stringers; it
   * also sets the gap size below which the arrow is moved aside.
   */
  private int notchSize = 5;
  PalletPanel pallet;
  UnitLoadPanel host;
  /**
   * Built by pallet.buildPanel; mousePressed passes them back to the pallet so it can decide
   * whether a click belongs to one of them.
   */
  private ToggleSwitch[] stringers = null;
  /**
   * Overall width from pallet.getHeightA(); the notch span, the wing field and the ruler scale are
   * all derived from it.
   */
  private double drawWidth = 0.0D;
  /**
   * Length of the bottom-view axis from pallet.getHeightB(); mirrored positions are computed as
   * this length minus an edge, and half of it is the midpoint used for the bays.
   */
  double maxLength = 0.0D;
  
  /**
   * Last stringer height typed into bottomLengthSlider, starting at the stored height; it is kept
   * when PalletElvarexChecker flags the change and replaced by the stored height otherwise.
   */
  private double dragPosition;
  
  /**
   * Start and end of the stringer along the side view: index 0 stays 0 unless QuanenorRow supplies
   * fixed positions, and index 1 is the source height less the second fixed position.
   */
  private double[] stringerBounds;
  
  /**
   * Fields for the space before the first stringer and after the last; they are created only in
   * the asymmetric layout, and topSlider additionally needs isSymmetryOn.
   */
  ValueField bottomSlider;
  
  ValueField topSlider;
  JLabel bottomLabel;
  JLabel topLabel;
  /**
   * Dimension lines for the bays between stringers, rebuilt and sorted by rebuildDividers; measure
   * stacks them one innerGap plus outerGap apart.
   */
  DimensionLine[] bays;
  private JPanel drawPanel;
  /**
   * Created anew by each buildLayout; every field and label of the drawing is added to it.
   */
  ChartPanel ruler;
  /**
   * Axis handles returned by ruler.addValue: baseX is the side view, baseY the bottom view where
   * each stringer is drawn as a box.
   */
  private int baseX;
  private int baseY;
  
  /**
   * Pixel offset just past the last stacked bay line, set in measure and passed to each bay's
   * paintBar.
   */
  private int bayLabelPosition;
  
  /**
   * One label per gap between neighbouring stringers, so the count is stringers minus one.
   */
  JLabel[] bayLabels;
  /**
   * One Tick per stringer; measure fills its pixel coordinates and paint reads them.
   */
  Tick[] bayBoxes;
  /**
   * Width fields, one per stringer, indexed like the array from sortedStringers so the same index
   * reaches the matching width unit.
   */
  ChoiceField[] lengthSliders;
  /**
   * Location fields holding each stringer's left edge; index 0 and the last index are the outer
   * stringers whose moves can change wing sizes.
   */
  ValueField[] heightSliders;
  
  private JLabel titleLabel;
  
  private JLabel leftLabel;
  
  private JLabel rightLabel;
  
  private JLabel baseViewLabel;
  private JLabel sideViewLabel;
  private JLabel notchDepthLabel;
  private JLabel notchLabel;
  private JLabel fillLabel;
  /**
   * True while actionPerformed runs handleSelection, so a focus loss fired during that call, for
   * example when a dialog opens, does not handle the same field a second time.
   */
  private boolean changing;
  /**
   * The shared stencilCheck control; unchecking it drops topSlider and may normalize the widths.
   */
  JCheckBox flushBox;
  /**
   * The shared squareNotchCheck, assigned only when the stringers are notched; while null, every
   * notch field, branch and drawing path is skipped.
   */
  private JCheckBox notchBox;
  private ValueField bottomLengthSlider;
  private ValueField sideHeightSlider;
  private ValueField notchLengthSlider;
  /**
   * Edits the notch depth: its value is checked with checkNotchDepth and written to
   * notchDepthField; fillRadiusSlider2 holds the fillet radius and exists only while the square
   * notch is unchecked.
   */
  private ChoiceField fillRadiusSlider;
  private ChoiceField fillRadiusSlider2;
  /**
   * Span between the two notches; editing it moves the notch location so that the span stays
   * centered in drawWidth.
   */
  private ValueField wingSlider;
  private JPanel topPanel;
  double scale;
  private MouseDragHandler mouseHandler;
  /**
   * Shared QuanenorLayout from app.quanenor.StringerPanel; edges, widths and spaces are read from
   * it and accepted moves write to it.
   */
  QuanenorLayout model;
  private int stringerCount;
  /**
   * Leading and trailing space seen at the last applyStringerChanges; when one equals the current
   * wing, the wing is treated as following that edge.
   */
  private double lastBottom;
  private double lastSide;
  /**
   * Gate the one-time wing dialogs: wingWarningShown for the plain warning, wingWarningPending for
   * the confirmation in confirmWingChange and the second warning in wingWarningFor.
   */
  private boolean wingWarningShown;
  private boolean wingWarningPending;
  /**
   * Set when the pallet starts in repair mode or with actuatedCheck selected; while true,
   * applyStringerChanges only lets the wings shrink.
   */
  private boolean flushPallet;
  /**
   * One-element array holding the starting wingWarningShown value, passed to checkMove when a bay
   * drag moves an outer edge.
   */
  boolean[] flags;
  /**
   * Edges captured when a width field is first touched during one handleSelection call; cleared at
   * the end of every call.
   */
  private double[] savedLengths;
  private boolean lengthsChanged;
  
  public StringerPanel(UnitLoadPanel host) {
    // The stored stringer height must be read before buildLayout, which creates bottomLengthSlider
    // from the same value.
    this.dragPosition = app.quanenor.StringerPanel.getStringerHeight();
    this.stringerBounds = new double[2];
    this.bottomSlider = null;
    this.topSlider = null;
    this.bottomLabel = new JLabel();
    this.topLabel = new JLabel();
    this.bays = null;
    this.drawPanel = new JPanel(new BorderLayout());
    this.ruler = null;
    this.baseX = 0;
    this.baseY = 0;
    this.bayLabelPosition = 0;
    this.bayLabels = null;
    this.lengthSliders = null;
    this.heightSliders = null;
    this.titleLabel = new JLabel();
    this.leftLabel = new JLabel(PalletLabels.widthsHeader.getDisplayText());
    this.rightLabel = new JLabel(PalletLabels.locationsHeader.getDisplayText());
    this.baseViewLabel = new JLabel(sideViewTitle.getDisplayText());
    this.sideViewLabel = new JLabel(stringerHeightTitle.getDisplayText());
    this.notchDepthLabel = new JLabel(notchDepthPrompt.getDisplayText());
    this.notchLabel = null;
    this.fillLabel = new JLabel(filletRadiusTitle.getDisplayText());
    this.changing = false;
    this.flushBox = null;
    this.notchBox = null;
    this.bottomLengthSlider = null;
    this.sideHeightSlider = null;
    this.notchLengthSlider = null;
    this.fillRadiusSlider = null;
    this.fillRadiusSlider2 = null;
    this.wingSlider = null;
    this.topPanel = null;
    this.mouseHandler = null;
    this.model = null;
    this.stringerCount = 0;
    this.lastBottom = 0.0D;
    this.lastSide = 0.0D;
    this.wingWarningShown = true;
    this.wingWarningPending = true;
    this.flushPallet = false;
    this.flags = new boolean[1];
    this.savedLengths = null;
    this.lengthsChanged = false;
    // Labels must be refreshed before the shared model and fields are read, since the header
    // labels below take their display text immediately.
    app.quanenor.StringerPanel.refreshText(); 
    this.model = app.quanenor.StringerPanel.stringerModel;
    this.pallet = host.getSpecs();
    // With fixed positions, the stringer spans from the first one to the source height minus the
    // second; without them it spans from 0 to the source height.
    double[] arrayOfDouble = QuanenorRow.fixedPositions();
    this.stringerBounds[1] = this.pallet.getHeightSource(false);
    if (arrayOfDouble != null) {
      this.stringerBounds[0] = arrayOfDouble[0];
      this.stringerBounds[1] = this.stringerBounds[1] - arrayOfDouble[1];
    } 
    // The advanced option selects the symmetric layout; buildLayout sets the same flag again on
    // every rebuild.
    this.model.asymmetric = !this.pallet.advancedCheck.isSelected();
    this.fillLabel.setForeground(Color.YELLOW);
    this.host = host;
    host.viewIndex = 12;
    app.quanenor.StringerPanel.initCount(this.pallet);
    QuanenorRow.onPalletUpdated(this.pallet);
    // The result of trying to raise the count to 3 decides which switch state
    // Theme.addBothSwitches shows.
    boolean bool = this.pallet.tryRaiseCount(3);
    this.stringerCount = this.pallet.getCurrentRank();
    // Starting spaces let the first applyStringerChanges tell whether each wing was following its
    // edge.
    this.lastBottom = this.model.getLeftEdge(0);
    this.lastSide = this.model.trailingSpace();
    // Example: with 4 stringers wingWarningShown is true and wingWarningPending false; with 5 both
    // are true; with 2 or 3 neither dialog is shown.
    this.wingWarningShown = (4 <= this.stringerCount);
    this.flags[0] = this.wingWarningShown;
    this.wingWarningPending = (5 <= this.stringerCount);
    // Repair mode or an actuated pallet starts with both wings at zero and marks the pallet flush.
    if (this.pallet.isRepairMode() || this.pallet.actuatedCheck.isSelected()) {
      QuanenorRow.setLeftWing(0.0D);
      QuanenorRow.setRightWing(0.0D);
      this.flushPallet = true;
    } 
    app.quanenor.StringerPanel.countPicker.setMaximumSize(ScaledSize.createSize(40, 20));
    // Both sizes must be set, and the model length updated, before buildLayout scales the axes
    // from them.
    this.drawWidth = this.pallet.getHeightA();
    this.maxLength = this.pallet.getHeightB();
    this.model.setLength(this.maxLength);
    // The picker and checkboxes are static and shared by every instance; removing listeners of
    // this panel's type first keeps a rebuilt panel from receiving each event twice.
    MiscUtils.removeListenersOfType(this, app.quanenor.StringerPanel.countPicker);
    app.quanenor.StringerPanel.countPicker.addActionListener(this);
    MiscUtils.removeListenersOfType(this, app.quanenor.StringerPanel.equalSpacingCheck);
    app.quanenor.StringerPanel.equalSpacingCheck.addActionListener(this);
    // notchBox is assigned before buildLayout because it decides which notch fields are built.
    if (app.quanenor.StringerPanel.isNotched()) {
      this.notchBox = app.quanenor.StringerPanel.squareNotchCheck;
      MiscUtils.removeListenersOfType(this, this.notchBox);
      this.notchBox.addActionListener(this);
    } 
    // The drag handler must exist before buildLayout attaches it to the ruler.
    this.mouseHandler = new MouseDragHandler(this);
    buildLayout();
    setLayout(new BorderLayout());
    setBackground(Color.WHITE);
    JPanel jPanel = new JPanel();
    Theme.addBothSwitches(this, bool, jPanel);
    // The pallet builds the switch row into jPanel with this panel as listener; the returned
    // switches are what mousePressed hands back to the pallet.
    this.stringers = this.pallet.buildPanel(2, jPanel, this, this);
    // Side panel on the left; the drawing takes the center below.
    add(this.pallet.createSimplePanel(3, (JLabel)null, (JLabel)null, this), "West");
    // Header with the title and shared controls; refreshLayout puts it back on top of drawPanel
    // after every rebuild.
    this.topPanel = new JPanel();
    this.topPanel.setLayout(new BoxLayout(this.topPanel, 1));
    this.topPanel.setBackground(Color.WHITE);
    JLabel jLabel = new JLabel(PalletLabels.stringersHeader.getDisplayText());
    jLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 26));
    this.topPanel.add(new JLabel(" "));
    this.topPanel.add(BoxFactory.wrapCentered(jLabel));
    this.topPanel.add(new JLabel(" "));
    JPanel jPanel1 = this.topPanel;
    StringerPanel stringerPanel = this;
    Box box = Box.createHorizontalBox();
    box.setBackground(Color.WHITE);
    box.add(Box.createHorizontalGlue());
    box.add(app.quanenor.StringerPanel.equalSpacingCheck);
    box.add(Box.createHorizontalGlue());
    box.add(new JLabel(stringerCountLabel.getDisplayText()));
    JLabel jLabel1 = new JLabel(" " + maxStringerLabel.getDisplayText());
    jLabel1.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
    box.add(jLabel1);
    box.add(new JLabel(": "));
    box.add(app.quanenor.StringerPanel.countPicker);
    box.add(Box.createHorizontalGlue());
    box.add(app.quanenor.StringerPanel.staggerNailsCheck);
    app.quanenor.StringerPanel.staggerNailsCheck.setBackground(Color.WHITE);
    box.add(Box.createHorizontalGlue());
    // The flush checkbox gets the same listener reset as the other shared controls, then is placed
    // last in the header row.
    stringerPanel.flushBox = app.quanenor.StringerPanel.stencilCheck;
    stringerPanel.flushBox.setBackground(Color.WHITE);
    box.add(stringerPanel.flushBox);
    MiscUtils.removeListenersOfType(stringerPanel, stringerPanel.flushBox);
    stringerPanel.flushBox.addActionListener(stringerPanel);
    box.add(Box.createHorizontalGlue());
    jPanel1.add(box);
    this.topPanel.add(new JLabel(" "));
    this.drawPanel.add(this.topPanel, "North");
    add(this.drawPanel, "Center");
  }
  
  final void rebuildDividers() {
    // The walker moves a low and a high position toward half the length, adding a DimensionLine
    // for each bay it passes from whichever end is behind, until both reach the middle.
    LayoutWalker layoutWalker = new LayoutWalker(this);
    boolean bool;
    do {
      StringerPanel stringerPanel = this;
      LayoutWalker layoutWalker1 = layoutWalker;
      // Loop runs while either position is still below the walker's half mark.
      bool = (!(layoutWalker.loPos < layoutWalker1.half) && !(layoutWalker1.hiPos < layoutWalker1.half)) ? false : true;
      if (bool) {
        if (layoutWalker1.loPos < layoutWalker1.hiPos) {
          if (!(layoutWalker1.hiPos - layoutWalker1.loPos < 1.0E-7D)) {
            // binarySearch on an absent key returns minus the insertion point minus one, so j is
            // the index of the greatest entry below the key; example: values {0, 4, 10, 14} and
            // key 7 give i = -3 and j = 1, which is odd and adds a line.
            int i = Arrays.binarySearch(layoutWalker1.values, layoutWalker1.owner.maxLength - layoutWalker1.loPos);
            int j = -i - 2;
            if ((j & 0x1) != 0)
              layoutWalker1.items.add(new DimensionLine(layoutWalker1.owner.model, layoutWalker1.loUp, layoutWalker1.loIndex, j, stringerPanel, stringerPanel)); 
            layoutWalker1.advance();
            continue;
          } 
        } else if (layoutWalker1.hiPos < layoutWalker1.loPos && 
          !(layoutWalker1.loPos - layoutWalker1.hiPos < 1.0E-7D)) {
          // Same test from the high end, searching for hiPos itself instead of its mirror.
          int i = Arrays.binarySearch(layoutWalker1.values, layoutWalker1.hiPos);
          int j = -i - 2;
          if ((j & 0x1) != 0)
            layoutWalker1.items.add(new DimensionLine(layoutWalker1.owner.model, j, layoutWalker1.hiIndex, layoutWalker1.hiUp, stringerPanel, stringerPanel)); 
          layoutWalker1.advance();
          continue;
        }  
        // Reached when the two positions are within 1e-7 of each other; emit closes that step
        // before the loop condition is checked again.
        layoutWalker1.emit(stringerPanel);
      } 
    } while (bool);
    LayoutWalker layoutWalker2 = layoutWalker;
    double[] arrayOfDouble = layoutWalker.owner.model.getEdges();
    StringerPanel stringerPanel1;
    // Bays whose free space around the midpoint is below the pallet's view length, less a 1e-7
    // tolerance, are dropped; iterating backwards keeps indices valid while removing.
    double d = 0.5D * (stringerPanel1 = layoutWalker2.owner).maxLength;
    for (int i = layoutWalker2.items.size() - 1; i >= 0; i--) {
      if (((DimensionLine)layoutWalker2.items.get(i)).freeSpace(d, arrayOfDouble) < (stringerPanel1 = layoutWalker2.owner)
        .pallet.getViewLength() - 1.0E-7D)
        layoutWalker2.items.remove(i); 
    } 
    DimensionLine[] arrayOfDimensionLine = new DimensionLine[layoutWalker2.items.size()];
    layoutWalker2.items.toArray(arrayOfDimensionLine);
    // Sorting gives measure a stable stacking order; the first sorted bay is placed at the
    // midpoint.
    Arrays.sort(arrayOfDimensionLine);
    this.bays = arrayOfDimensionLine;
    // Existing outer-space fields are resynchronised with the model after every rebuild.
    if (this.bottomSlider != null) {
      this.bottomSlider.setValue(this.model.getLeftEdge(0));
      if (this.topSlider != null)
        this.topSlider.setValue(this.model.trailingSpace()); 
    } 
  }
  
  final void applyStringerChanges() {
    // A wing follows its edge when it equalled the last seen space on a non-flush pallet, and is
    // cut back whenever the new space is smaller. Example: last space 3, wing 3, not flush, edge
    // moves to 5 gives wing 5; on a flush pallet with wing 0 the wing stays 0.
    double d1 = this.model.getLeftEdge(0);
    double d2 = QuanenorRow.leftWingLength();
    if (this.lastBottom == d2 && !this.flushPallet || d1 < d2)
      QuanenorRow.setLeftWing(d1); 
    this.lastBottom = d1;
    d1 = this.model.trailingSpace();
    d2 = QuanenorRow.rightWingLength();
    if (this.lastSide == d2 && !this.flushPallet || d1 < d2)
      QuanenorRow.setRightWing(d1); 
    this.lastSide = d1;
    // Offsets and the stringer frame are refreshed only after both wings are settled.
    QuanenorRow.updateOffsets();
    this.pallet.resetStringerFrame();
  }
  
  private void buildLayout() {
    // Dividers are rebuilt first because the bays are detached from the new ruler further down.
    rebuildDividers();
    this.ruler = new ChartPanel(this, 2);
    this.ruler.addGap(ScreenScale.scaleY(10));
    this.ruler.addMouseListener(this.mouseHandler);
    this.ruler.addMouseMotionListener(this.mouseHandler);
    this.baseX = this.ruler.addValue(this.pallet.getHeightA(), this.pallet
        .getTotalHeight());
    this.baseY = this.ruler.addValue(this.pallet.getHeightA(), this.pallet
        .getHeightB());
    // The length bracket spans the stringer bounds, so fixed positions shorten it.
    this.ruler.addBracket(this.baseY, 0, this.stringerBounds[1] - this.stringerBounds[0], this.topMargin, stringerLengthLabel.getDisplayText() + ":");
    this.ruler.add(this.baseViewLabel);
    this.ruler.add(this.sideViewLabel);
    if (this.notchBox != null)
      this.ruler.add(this.notchBox); 
    if (app.quanenor.StringerPanel.isNotched())
      this.ruler.add(this.notchDepthLabel); 
    buildBayLabels();
    this.bottomLengthSlider = new ValueField(true, app.quanenor.StringerPanel.getStringerHeight(), this, this);
    // Stringer height accepts values from 0.375 to 20.
    this.bottomLengthSlider.setRange(0.375D, 20.0D);
    this.bottomLengthSlider.addTo(this.ruler);
    if (this.notchBox != null) {
      this.fillRadiusSlider = new ChoiceField(3, true, app.quanenor.StringerPanel.getNotchDepth(), this, this);
      this.fillRadiusSlider.addTo(this.ruler);
      this.sideHeightSlider = new ValueField(true, app.quanenor.StringerPanel.getNotchOffset(), this, this);
      // Notch location has a lower limit of 2 and no practical upper limit.
      this.sideHeightSlider.setRange(2.0D, Double.MAX_VALUE);
      this.sideHeightSlider.addTo(this.ruler);
      this.notchLengthSlider = new ValueField(true, app.quanenor.StringerPanel.getNotchLength(), this, this);
      this.notchLengthSlider.addTo(this.ruler);
      // Example: drawWidth 48, notch location 6 and notch length 9 give a span of 48 - 2 * 15 =
      // 18.
      this.wingSlider = new ValueField(false, this.drawWidth - 2.0D * (app.quanenor.StringerPanel.getNotchLocation() + app.quanenor.StringerPanel.getNotchLength()), this, this);
      this.wingSlider.addTo(this.ruler);
      // A square notch has no fillet, so the fillet field and the notch length label are removed;
      // otherwise they are created and added in green and yellow.
      if (this.notchBox.isSelected()) {
        if (this.notchLabel != null)
          this.ruler.remove(this.notchLabel); 
        this.notchLabel = null;
        this.ruler.remove(this.fillLabel);
        if (this.fillRadiusSlider2 != null)
          this.fillRadiusSlider2.removeFrom(this.ruler); 
      } else {
        this.fillRadiusSlider2 = new ChoiceField(4, true, app.quanenor.StringerPanel.getFilletRadius(), this, this);
        this.fillRadiusSlider2.setColor(greenColor);
        this.notchLabel = new JLabel(app.quanenor.StringerPanel.formattedNotchLength());
        this.notchLabel.setForeground(Color.YELLOW);
        this.ruler.add(this.notchLabel);
        this.ruler.add(this.fillLabel);
        this.fillRadiusSlider2.addTo(this.ruler);
      } 
    } 
    buildStringerSliders();
    int i = this.model.pieceCount();
    this.bayBoxes = new Tick[i];
    for (int b = 0; b < i; b++)
      this.bayBoxes[b] = new Tick(this, b); 
    // Margins must be set before computeLayout, which places the axes from them.
    this.ruler.setMargin(this.baseX, 0, 30);
    if (app.quanenor.StringerPanel.isNotched())
      this.ruler.setMargin(this.baseX, 3, 3 * PANEL_WIDTH); 
    this.ruler.setMargin(this.baseY, 0, 30);
    this.ruler.setMargin(this.baseY, 1, 16 + 2 * ValueField.width);
    int j = this.model.pieceCount();
    // Clearing the low bit and subtracting one maps counts 2 and 3 to 1, 4 and 5 to 3, and 6 to 5
    // rows of bay lines.
    j = (j & 0xFFFFFFFE) - 1;
    // Example with the default gaps: 3 rows give 3 * 8 + 2 + PANEL_HEIGHT + 14 = 40 + PANEL_HEIGHT
    // pixels.
    int k = j * (this.innerGap + this.outerGap) + this.topMargin + PANEL_HEIGHT + 14;
    this.ruler.setMargin(this.baseY, 2, k);
    this.ruler.applyItemPadding();
    this.ruler.computeLayout();
    // Entry b1 - 1 is the larger of stringer b1's width and a third of its center distance from
    // the previous stringer; the last entry stays 0.
    double[] arrayOfDouble = new double[i];
    double d = this.model.getCenter(0);
    for (int b1 = 1; b1 < i; b1++) {
      double d1 = this.model.getCenter(b1);
      double d2 = (d1 - d) / 3.0D;
      d = d1;
      arrayOfDouble[b1 - 1] = Math.max(this.model.getWidth(b1), d2);
    } 
    this.ruler.updatePreferredSize(arrayOfDouble);
    for (int b2 = 0; b2 < this.bays.length; b2++)
      this.bays[b2].detach(this.ruler); 
    // Advanced selected means symmetric, with no outer-space fields; otherwise the leading-space
    // field is always added and the trailing one only when isSymmetryOn.
    if (this.pallet.advancedCheck.isSelected()) {
      this.model.asymmetric = false;
    } else {
      this.model.asymmetric = true;
      this.ruler.add(this.bottomLabel);
      this.bottomSlider = new ValueField(false, this.model.getLeftEdge(0), this, this);
      this.bottomSlider.addTo(this.ruler);
      if (this.model.isSymmetryOn()) {
        this.ruler.add(this.topLabel);
        this.topSlider = new ValueField(false, this.model.trailingSpace(), this, this);
        this.topSlider.addTo(this.ruler);
      } 
      this.ruler.add(this.bottomLabel);
    } 
    this.ruler.add(this.titleLabel);
    this.ruler.add(this.leftLabel);
    this.ruler.add(this.rightLabel);
    this.ruler.add(this.baseViewLabel);
    // Attaching to drawPanel is the last step, after every field and label is in the ruler.
    this.ruler.attachTo(this.drawPanel);
  }
  
  private void buildStringerSliders() {
    int i = this.model.pieceCount();
    this.lengthSliders = new ChoiceField[i];
    this.heightSliders = new ValueField[i];
    for (int b = 0; b < i; b++) {
      // Each stringer gets a width field and a left-edge location field, all listening to this
      // panel.
      this.lengthSliders[b] = new ChoiceField(2, true, this.model.getWidth(b), this, this);
      this.lengthSliders[b].addTo(this.ruler);
      this.heightSliders[b] = new ValueField(false, this.model.getLeftEdge(b), this, this);
      this.heightSliders[b].addTo(this.ruler);
    } 
    // Editability depends on the equal-spacing box, so it is set once the fields exist.
    updateSliderStates();
  }
  
  private void updateSliderStates() {
    // With equal spacing the model places the stringers, so only the outer location fields stay
    // editable, and only in the asymmetric layout.
    if (app.quanenor.StringerPanel.equalSpacingCheck.isSelected()) {
      for (int b1 = 0; b1 < this.heightSliders.length; b1++)
        this.heightSliders[b1].setEditable(false); 
      if (this.model.asymmetric) {
        this.heightSliders[0].setEditable(true);
        this.heightSliders[this.heightSliders.length - 1].setEditable(true);
      } 
    } else {
      for (int b1 = 0; b1 < this.heightSliders.length; b1++)
        this.heightSliders[b1].setEditable(true); 
      // Without equal spacing every field is editable except, for an odd count, the center one
      // when symmetry is off; example: with 5 stringers index 2 is locked.
      if ((this.heightSliders.length & 0x1) != 0 && 
        !this.model.isSymmetryOn())
        this.heightSliders[this.heightSliders.length / 2].setEditable(false); 
    } 
  }
  
  @Override
  public final void focusGained(FocusEvent paramFocusEvent) {}
  
  @Override
  public final void focusLost(FocusEvent paramFocusEvent) {
    // Leaving a field commits its text the same way an action does, unless an action is already
    // being handled.
    if (!this.changing) {
      Object object = paramFocusEvent.getSource();
      handleSelection(object);
    } 
  }
  
  private boolean confirmRejection(String paramString1, String paramString2) {
    // Returns true for a rejection: the prefix and reason are shown together. A null reason means
    // acceptance, and the layout is rebuilt at once.
    boolean bool = (paramString2 != null);
    if (bool) {
      JOptionPane.showMessageDialog(null, paramString1 + paramString2);
    } else {
      refreshLayout();
    } 
    return bool;
  }
  
  private void commitChanges() {
    // Marks the second side modified, relinks the sides according to elvarexOnlyCheck and notifies
    // the row of the pallet change before the count choices are refreshed.
    QuanenorRow.sideTwoModel.setModified(true);
    QuanenorRow.linkSides(this.pallet.elvarexOnlyCheck.isSelected());
    QuanenorRow.onPalletChanged(this.pallet);
    QuanenorRow.updateCountChoices();
  }
  
  private void handleSliderChange(String paramString1, String paramString2, ValueField paramValueField, LengthUnit paramLengthUnit) {
    // Shared state is committed only when confirmSliderChange reports acceptance.
    if (!confirmSliderChange(paramString1, paramString2, paramValueField, paramLengthUnit))
      commitChanges(); 
  }
  
  private boolean confirmSliderChange(String paramString1, String paramString2, ValueField paramValueField, LengthUnit paramLengthUnit) {
    // The notch location field shows a value offset from the stored notch location, so it needs
    // its own conversion both ways.
    boolean bool1 = (paramValueField == this.sideHeightSlider);
    boolean bool2 = confirmRejection(paramString1, paramString2);
    if (bool2) {
      if (bool1) {
        // On rejection the field is put back to the stored value.
        paramValueField.setValue(app.quanenor.StringerPanel.getNotchOffset());
      } else {
        paramValueField.setValue(paramLengthUnit.getValue());
      } 
    } else {
      paramValueField.reset();
      if (bool1) {
        // Example: drawWidth 48, free width 40 and an entered 3 store 3 + 0.5 * 8 = 7 as the notch
        // location.
        paramLengthUnit.setValue(paramValueField.getLastValue() + 0.5D * (this.drawWidth - 
            app.quanenor.StringerPanel.getFreeWidth()));
      } else {
        paramLengthUnit.setValue(paramValueField.getLastValue());
      } 
      refreshLayout();
    } 
    return bool2;
  }
  
  private boolean confirmFillChange(String paramString1, String paramString2, ChoiceField paramChoiceField, LengthUnit paramLengthUnit) {
    // Same accept and reject flow for choice fields, storing the parsed choice into the unit.
    boolean bool = confirmRejection(paramString1, paramString2);
    if (bool) {
      paramChoiceField.setValue(paramLengthUnit.getValue());
    } else {
      paramChoiceField.setValue(paramChoiceField.getParsedValue());
      paramLengthUnit.setValue(paramChoiceField.getParsedValue());
      refreshLayout();
    } 
    return bool;
  }
  
  @Override
  public final void actionPerformed(ActionEvent paramActionEvent) {
    Object object = paramActionEvent.getSource();
    if (object == app.quanenor.StringerPanel.countPicker) {
      // The count is only rebuilt when checkStringerCount accepts the new count.
      if (app.quanenor.StringerPanel.checkStringerCount())
        refreshLayout(); 
    } else if (object == app.quanenor.StringerPanel.equalSpacingCheck) {
      // Turning equal spacing on re-spaces the model and rebuilds; turning it off only unlocks the
      // location fields.
      if (app.quanenor.StringerPanel.equalSpacingCheck.isSelected()) {
        this.model.layout();
        refreshLayout();
      } else {
        updateSliderStates();
      } 
    } else if (object == this.notchBox) {
      if (this.notchBox.isSelected()) {
        // Switching to a square notch first checks the current fillet radius; on rejection the
        // checkbox is unchecked again and the fillet controls stay.
        if (!confirmRejection(app.quanenor.StringerPanel.filletRadiusField.formatValue() + " " + filletRadiusPrompt.getDisplayText() + " ", app.quanenor.StringerPanel.checkLocation(app.quanenor.StringerPanel.getFilletRadius(), this.notchBox))) {
          if (this.notchLabel != null)
            this.ruler.remove(this.notchLabel); 
          this.notchLabel = null;
          this.ruler.remove(this.fillLabel);
          if (this.fillRadiusSlider2 != null)
            this.fillRadiusSlider2.removeFrom(this.ruler); 
        } else {
          this.notchBox.setSelected(false);
        } 
      } else {
        // Unchecking the square notch recreates the fillet field and notch label exactly as
        // buildLayout does.
        this.fillRadiusSlider2 = new ChoiceField(4, true, app.quanenor.StringerPanel.getFilletRadius(), this, this);
        this.fillRadiusSlider2.setColor(greenColor);
        this.notchLabel = new JLabel(app.quanenor.StringerPanel.formattedNotchLength());
        this.notchLabel.setForeground(Color.YELLOW);
        this.ruler.add(this.notchLabel);
        this.ruler.add(this.fillLabel);
        this.fillRadiusSlider2.addTo(this.ruler);
      } 
      // Rebuilt in both cases so the ruler matches the checkbox.
      refreshLayout();
    } else if (object == this.flushBox) {
      // Unchecking flush drops the trailing-space field; if normalizing changed any width, the
      // stringers are rebuilt and the wing rules reapplied.
      if (!this.flushBox.isSelected()) {
        this.topSlider = null;
        if (this.model.normalizeWidths()) {
          app.quanenor.StringerPanel.rebuildStringers(true);
          applyStringerChanges();
        } 
      } 
      refreshLayout();
    } else {
      // Every other source is a ruler field; changing stays true while it is handled so focusLost
      // does not repeat it.
      this.changing = true;
      handleSelection(object);
      this.changing = false;
    } 
  }
  
  @Override
  public final void mouseClicked(MouseEvent paramMouseEvent) {}
  
  @Override
  public final void mouseEntered(MouseEvent paramMouseEvent) {}
  
  @Override
  public final void mouseExited(MouseEvent paramMouseEvent) {}
  
  @Override
  public final void mousePressed(MouseEvent paramMouseEvent) {
    Object object = paramMouseEvent.getSource();
    // A click elsewhere commits any notch field that still has focus and valid text, since its
    // focus loss may not have been handled yet.
    if (this.notchBox != null) {
      if (this.fillRadiusSlider.hasFocusAndParse())
        confirmFillChange(this.fillRadiusSlider.getEditorText() + " " + notchDepthPrompt.getDisplayText() + " ", app.quanenor.StringerPanel.checkNotchDepth(this.fillRadiusSlider.getParsedValue()), this.fillRadiusSlider, app.quanenor.StringerPanel.notchDepthField); 
      if (this.sideHeightSlider.isFocusedValid())
        handleSliderChange(this.sideHeightSlider.getText() + " ", app.quanenor.StringerPanel.checkLength(this.sideHeightSlider.getLastValue(), app.quanenor.StringerPanel.getNotchLength(), app.quanenor.StringerPanel.notchLocationField), this.sideHeightSlider, app.quanenor.StringerPanel.notchLocationField); 
      if (this.notchLengthSlider.isFocusedValid())
        handleSliderChange(this.notchLengthSlider.getText() + " " + notchLengthPrompt.getDisplayText() + " ", app.quanenor.StringerPanel.checkLength(app.quanenor.StringerPanel.getNotchLocation(), this.notchLengthSlider
              .getLastValue(), app.quanenor.StringerPanel.notchLocationField), this.notchLengthSlider, app.quanenor.StringerPanel.notchLengthField); 
      if (this.fillRadiusSlider2 != null && 
        this.fillRadiusSlider2.hasFocusAndParse())
        confirmFillChange(this.fillRadiusSlider2.getEditorText() + " " + filletRadiusTitle.getDisplayText() + " ", app.quanenor.StringerPanel.checkLocation(this.fillRadiusSlider2
              .getParsedValue(), app.quanenor.StringerPanel.filletRadiusField), this.fillRadiusSlider2, app.quanenor.StringerPanel.filletRadiusField); 
      if (this.wingSlider.isFocusedValid()) {
        double d;
        // Example: drawWidth 48, wing 30 and notch length 9 leave 48 - 30 - 18 = 0, below 4, so
        // the request is refused and the field reset to the current span.
        if ((d = this.drawWidth - this.wingSlider.getLastValue() - 2.0D * app.quanenor.StringerPanel.getNotchLength()) < 4.0D) {
          confirmRejection("", rejectExplanation.formatOne(this.wingSlider.getText()) + ".");
          this.wingSlider.setValue(this.drawWidth - 2.0D * app.quanenor.StringerPanel.getNotchLocation() - 2.0D * app.quanenor.StringerPanel.getNotchLength());
        } else {
          // Example: a span of 18 with the same width and length leaves 12, so each notch sits 6
          // from its edge, which checkLength must accept before it is stored.
          double d1 = d * 0.5D;
          if (confirmRejection(spaceRequest.formatOne(this.wingSlider.getText()), app.quanenor.StringerPanel.checkLength(d1, app.quanenor.StringerPanel.getNotchLength(), app.quanenor.StringerPanel.notchLocationField))) {
            this.wingSlider.setValue(this.drawWidth - 2.0D * app.quanenor.StringerPanel.getNotchLocation() - 2.0D * app.quanenor.StringerPanel.getNotchLength());
          } else {
            app.quanenor.StringerPanel.notchLocationField.setValue(d1);
            commitChanges();
          } 
        } 
      } 
    } 
    // Clicks the pallet does not claim go to Theme; a matching mode switch activates the secondary
    // tool and stops here.
    if (!this.host.getSpecs().handleSelection(object, this.stringers)) {
      if (Theme.updateSelection(this.host, object)) {
        this.host.getSecondaryTool().activateF(true);
        this.host.getSpecs().setLayout(ChoiceField.getInstances());
        return;
      } 
      if (object == Theme.modeOneSwitch)
        this.host.showChoicePanel(new LumberSelectionPanel(this.host), ChoiceField.getInstances()); 
    } 
  }
  
  @Override
  public final void write(MainPanel mainPanel) {
    // A new panel is built rather than reusing this one, so it reads all shared state again.
    mainPanel.showPanel(true, new StringerPanel(this.host));
  }
  
  @Override
  public final void mouseReleased(MouseEvent paramMouseEvent) {}
  
  @Override
  public final void measure(FontMetrics paramFontMetrics) {
    // Scale converts drawWidth to the ruler's scaled length and back.
    this.scale = this.drawWidth / this.ruler.scaleLength(this.drawWidth);
    for (int b1 = 0; b1 < this.bayBoxes.length; b1++) {
      Tick tick = this.bayBoxes[b1];
      int j = b1;
      Tick tick1 = tick;
      // x0 and x1 cover the stringer bounds; top and bottom are the left and right edges on the
      // bottom-view axis, while left and right are the same edges mirrored through maxLength.
      tick.x0 = tick1.owner.ruler.scaledLeft(tick1.owner.baseY, tick1.owner.stringerBounds[0]);
      tick1.x1 = tick1.owner.ruler.scaledLeft(tick1.owner.baseY, tick1.owner.stringerBounds[1]);
      double d = tick1.owner.model.getLeftEdge(j);
      tick1.top = tick1.owner.ruler.scaledTop(tick1.owner.baseY, d);
      tick1.left = tick1.owner.ruler.scaledTop(tick1.owner.baseY, tick1.owner.maxLength - d);
      double d1 = d + tick1.owner.model.getWidth(j);
      tick1.bottom = tick1.owner.ruler.scaledTop(tick1.owner.baseY, d1);
      tick1.right = tick1.owner.ruler.scaledTop(tick1.owner.baseY, tick1.owner.maxLength - d1);
      // Example with the defaults and x0 = 100: markerX 97, bracketX 93, labelX 89, moving left by
      // topMargin plus one, innerGap and outerGap.
      tick1.markerX = tick1.x0 - tick1.owner.topMargin - 1;
      tick1.bracketX = tick1.markerX - tick1.owner.innerGap;
      tick1.midY = (tick1.top + tick1.bottom) / 2;
      tick1.labelX = tick1.bracketX - tick1.owner.outerGap;
      tick1.tickX = tick1.x0 - tick1.owner.topMargin - ValueField.halfHeight;
      tick1.leaderX = tick1.labelX - ValueField.width - tick1.owner.topMargin;
    } 
    // The first bay sits 10 pixels out with the defaults at the axis midpoint; each later bay is
    // aligned to the ticks 8 pixels further out.
    int b2 = this.topMargin + this.innerGap + this.outerGap;
    if (this.bays.length > 0) {
      this.bays[0].setOffsets(b2, this.ruler.scaledTop(this.baseY, 0.5D * this.maxLength));
      b2 += this.innerGap + this.outerGap;
      for (int b1 = 1; b1 < this.bays.length; b1++) {
        this.bays[b1].alignTo(b2, this.bayBoxes);
        b2 += this.innerGap + this.outerGap;
      } 
    } 
    this.bayLabelPosition = b2;
  }
  
  @Override
  public final void paint(Graphics2D paramGraphics2D) {
    paramGraphics2D.setColor(ChartPanel.BACKGROUND_COLOR);
    // Background first, then the filled stringer boxes, so the outlines drawn later stay on top.
    this.ruler.fillBar(this.baseY, paramGraphics2D);
    paramGraphics2D.setColor(ChartPanel.BORDER_COLOR);
    for (int b1 = 0; b1 < this.bayBoxes.length; b1++) {
      Tick tick = this.bayBoxes[b1];
      Graphics2D graphics2D = paramGraphics2D;
      Tick tick1 = tick;
      graphics2D.fillRect(tick1.x0, tick1.top, tick1.x1 - tick1.x0, tick1.bottom - tick1.top);
    } 
    int i = this.ruler.scaledLeft(this.baseY, 0.0D);
    int j = this.ruler.rightEdge(this.baseY);
    ChartPanel chartPanel = this.ruler;
    int k = this.baseX;
    // m and i1 are the pixel ends of the side-view stringer, from the stringer bounds measured
    // from the axis start.
    int m = i + chartPanel.scaleSpan(this.stringerBounds[0]);
    this.ruler.scaledLeft(this.baseX, this.stringerBounds[0]);
    ChartPanel chartPanel1 = this.ruler;
    int n = this.baseX;
    int i1 = i + chartPanel1.scaleSpan(this.stringerBounds[1]);
    int i2 = this.ruler.scaledTop(this.baseX, 0.0D);
    int i3 = this.ruler.bottomEdge(this.baseX);
    // Without a notch the side view is a plain filled rectangle; the notched shape is drawn at the
    // end by CurvedBracket.
    if (this.notchBox == null)
      paramGraphics2D.fillRect(m, i2, i1 - m, i3 - i2); 
    // The side-view title is centered over the stringer and the height title sits just to its
    // right.
    int i4 = (m + i1 - this.baseViewLabel.getWidth()) / 2;
    int i5 = i2 - 2 * this.topMargin - this.baseViewLabel.getHeight();
    this.baseViewLabel.setLocation(i4, i5);
    this.sideViewLabel.setLocation(i1 + this.topMargin, i5);
    int i6 = this.ruler.scaledTop(this.baseY, 0.0D);
    int i7 = this.ruler.scaledTop(this.baseY, this.maxLength);
    paramGraphics2D.setColor(Color.LIGHT_GRAY);
    for (int i8 = 0; i8 < this.bays.length; i8++)
      this.bays[i8].paintBar(j, this.bayLabelPosition, paramGraphics2D); 
    paramGraphics2D.setColor(Color.BLACK);
    // Fields are drawn before the outlines and again after them, so the later brackets do not
    // cover them.
    this.ruler.drawItems(paramGraphics2D);
    this.bottomLengthSlider.paintBetween(i1 + this.topMargin, i2, i3, paramGraphics2D);
    int i9 = (i + j - this.titleLabel.getWidth()) / 2;
    this.titleLabel.setLocation(i9, i6 - 2 * ValueField.height);
    i9 = i - ValueField.width;
    this.leftLabel.setLocation(i9, i6 - this.topMargin - ValueField.height - ValueField.halfHeight);
    i9 = i - 2 * ValueField.width - 12;
    this.rightLabel.setLocation(i9, i6 - 2 * ValueField.height);
    for (int b2 = 0; b2 < this.bayBoxes.length; b2++) {
      Tick tick = this.bayBoxes[b2];
      Graphics2D graphics2D = paramGraphics2D;
      Tick tick1 = tick;
      graphics2D.drawRect(tick1.x0, tick1.top, tick1.x1 - tick1.x0, tick1.bottom - tick1.top);
      tick = this.bayBoxes[b2];
      graphics2D = paramGraphics2D;
      tick1 = tick;
      // The location leader runs from the field to a short diagonal tick just above the stringer's
      // top edge.
      int i12 = tick.top - ValueField.halfHeight - tick1.owner.topMargin;
      tick1.label.setCenter(tick1.leaderX, i12);
      graphics2D.drawLine(tick1.leaderX, i12, tick1.tickX, i12);
      graphics2D.drawLine(tick1.tickX, i12, tick1.tickX + ValueField.halfHeight, i12 + ValueField.halfHeight);
      // Bracket from the stringer's top to bottom with a stub to the width label at its middle.
      graphics2D.drawLine(tick1.bracketX, tick1.top, tick1.markerX, tick1.top);
      graphics2D.drawLine(tick1.bracketX, tick1.bottom, tick1.markerX, tick1.bottom);
      graphics2D.drawLine(tick1.bracketX, tick1.top, tick1.bracketX, tick1.bottom);
      graphics2D.drawLine(tick1.bracketX, tick1.midY, tick1.labelX, tick1.midY);
      tick1.font.placeAt(tick1.labelX, tick1.midY);
    } 
    this.ruler.drawItems(paramGraphics2D);
    for (int b3 = 0; b3 < this.bays.length; b3++)
      this.bays[b3].paintBrackets(this.bayBoxes, j, j, paramGraphics2D); 
    paramGraphics2D.setColor(Color.BLACK);
    if (this.bottomSlider != null) {
      // Outer-space measures are drawn only when their fields exist, matching the layout choices
      // in buildLayout.
      this.bayBoxes[0].paintBottomMeasure(j, i6, paramGraphics2D);
      if (this.topSlider != null)
        this.bayBoxes[this.bayBoxes.length - 1].paintTopMeasure(j, i7, paramGraphics2D); 
    } 
    int i8 = (i + j) / 2;
    for (int b1 = 1; b1 < this.bayBoxes.length; b1++) {
      // Gaps labelled 0 are skipped, so touching stringers get no arrows.
      if (!this.bayLabels[b1 - 1].getText().equals("0")) {
        Tick tick = this.bayBoxes[b1];
        JLabel jLabel = this.bayLabels[b1 - 1];
        Tick tick2 = this.bayBoxes[b1 - 1];
        Graphics2D graphics2D = paramGraphics2D;
        JLabel jLabel1 = jLabel;
        int i10 = i8;
        Tick tick1 = tick;
        int i11 = (tick2.bottom + tick1.top) / 2;
        int i13;
        int i14;
        // A gap smaller than four arrow sizes plus a field height cannot hold the label, so the
        // arrow is drawn left of center with the label beside it; example: notchSize 5 sets the
        // limit at 20 plus the field height.
        if (tick1.top - tick2.bottom < 4 * tick1.owner.notchSize + ValueField.height) {
          int i12 = i10 - (2 * tick1.owner.notchSize + tick1.owner.topMargin + ValueField.width);
          graphics2D.drawLine(i12, tick2.bottom, i12, tick1.top);
          graphics2D.drawLine(i12 - tick1.owner.notchSize, tick2.bottom + tick1.owner.notchSize, i12, tick2.bottom);
          graphics2D.drawLine(i12 + tick1.owner.notchSize, tick2.bottom + tick1.owner.notchSize, i12, tick2.bottom);
          graphics2D.drawLine(i12 - tick1.owner.notchSize, tick1.top - tick1.owner.notchSize, i12, tick1.top);
          graphics2D.drawLine(i12 + tick1.owner.notchSize, tick1.top - tick1.owner.notchSize, i12, tick1.top);
          graphics2D.drawLine(i12, i11, i12 + 2 * tick1.owner.notchSize, i11);
          i13 = i12 + (2 * tick1.owner.notchSize + tick1.owner.topMargin);
          i14 = i11 - jLabel1.getHeight() / 2;
        } else {
          // Wide gaps get arrows at the center line with the label between the two shafts.
          graphics2D.drawLine(i10 - tick1.owner.notchSize, tick2.bottom + tick1.owner.notchSize, i10, tick2.bottom);
          graphics2D.drawLine(i10 + tick1.owner.notchSize, tick2.bottom + tick1.owner.notchSize, i10, tick2.bottom);
          graphics2D.drawLine(i10 - tick1.owner.notchSize, tick1.top - tick1.owner.notchSize, i10, tick1.top);
          graphics2D.drawLine(i10 + tick1.owner.notchSize, tick1.top - tick1.owner.notchSize, i10, tick1.top);
          graphics2D.drawLine(i10, tick1.top, i10, i11 + ValueField.halfHeight + 2);
          i14 = i11 - jLabel1.getHeight() / 2;
          graphics2D.drawLine(i10, tick2.bottom, i10, i14 - 2);
          i13 = i10 - jLabel1.getWidth() / 2;
        } 
        jLabel1.setLocation(i13, i14);
      } 
    } 
    paramGraphics2D.setColor(Color.BLACK);
    if (this.notchBox == null) {
      paramGraphics2D.drawRect(m, i2, i1 + 1 - m, i3 + 1 - i2);
      return;
    } 
    // The notched outline, its depth field and the three fields along the bottom are laid out from
    // the bracket's top and pillar positions.
    CurvedBracket curvedBracket = new CurvedBracket(i2, m, i1, i3);
    int i10 = curvedBracket.getTop();
    curvedBracket.paintBody(Color.BLACK, ChartPanel.BORDER_COLOR, paramGraphics2D);
    this.notchBox.setLocation(m - this.notchBox.getWidth() - this.topMargin, i5);
    i4 = m - 1 - this.topMargin;
    this.fillRadiusSlider.paintLeft(i4, i10, i3, paramGraphics2D);
    this.notchDepthLabel.setLocation(i4 - this.notchDepthLabel.getWidth(), i10 - this.topMargin - this.notchDepthLabel.getHeight());
    int[] arrayOfInt = curvedBracket.getPillars();
    int i11 = i3 + this.topMargin;
    // Each segment returns the offset for the next, so fields that do not fit beside their segment
    // alternate between two rows below it.
    int i12 = drawSliderSegment(m, arrayOfInt[0], i11, ValueField.height, this.sideHeightSlider, paramGraphics2D);
    int i13 = drawSliderSegment(arrayOfInt[0], arrayOfInt[1], i11, i12, this.notchLengthSlider, paramGraphics2D);
    drawSliderSegment(arrayOfInt[1], arrayOfInt[2], i11, i13, this.wingSlider, paramGraphics2D);
    // The fillet caption and notch label are drawn only while the square notch is unchecked, when
    // they exist.
    if (!this.notchBox.isSelected()) {
      paramGraphics2D.setColor(greenColor);
      curvedBracket.drawCaption(this.fillLabel, this.fillRadiusSlider2, paramGraphics2D);
      paramGraphics2D.setColor(Color.YELLOW);
      curvedBracket.drawLabelBracket(this.notchLabel, paramGraphics2D);
    } 
  }
  
  private static int drawSliderSegment(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ValueField paramValueField, Graphics2D paramGraphics2D) {
    int i;
    // Example: a first narrow segment called with the field height paints one row down and returns
    // twice the height; the next narrow one paints there and returns the height again.
    if (paramValueField.fitsBeside(paramInt1, paramInt2)) {
      i = ValueField.height;
      paramValueField.paintBetween(paramInt1, paramInt2, paramInt3, paramGraphics2D);
    } else {
      paramValueField.paintBelow(paramInt1, paramInt2, paramInt3, paramInt4, paramGraphics2D);
      i = (paramInt4 == ValueField.height) ? (paramInt4 + ValueField.height) : ValueField.height;
    } 
    return i;
  }
  
  private int[] wingWarningFor(double paramDouble1, double paramDouble2) {
    int[] arrayOfInt = new int[2];
    // Entry 0 is the current type: 2 for checkB, 1 for actuatedCheck, 0 otherwise. Entry 1 is the
    // requested type, and a null result means the move needs no type handling.
    if (this.pallet.checkB.isSelected()) {
      arrayOfInt[0] = 2;
    } else if (this.pallet.actuatedCheck.isSelected()) {
      arrayOfInt[0] = 1;
    } 
    switch (arrayOfInt[0]) {
      case 0:
        // A new value of 0 fits this type; any other value asks which way to go, mapping the three
        // options to 2, 1 and -1, and any other dialog result leaves 0.
        if (paramDouble2 == 0.0D) {
          arrayOfInt = null;
        } else {
          String[] arrayOfString = { changeToDoubleWing.getDisplayText(), changeToSingleWing.getDisplayText(), restoreFlush.getDisplayText() };
          switch (OptionDialog.showOptionDialog(null, new String[] { flushViolationLabel.getDisplayText() }, 0, arrayOfString)) {
            case 0:
              arrayOfInt[1] = 2;
              break;
            case 1:
              arrayOfInt[1] = 1;
              break;
            case 2:
              arrayOfInt[1] = -1;
              break;
          } 
        } 
        break;
      case 1:
        // An unchanged value needs nothing; otherwise the warning is shown once and the type stays
        // 1.
        if (paramDouble1 == paramDouble2) {
          arrayOfInt = null;
        } else if (this.wingWarningShown) {
          JOptionPane.showMessageDialog(null, wingWarning.getDisplayText());
          this.wingWarningShown = false;
        } 
        if (arrayOfInt != null)
          arrayOfInt[1] = 1;
        break;
      case 2:
        if (paramDouble1 == paramDouble2) {
          arrayOfInt = null;
        } else if (this.wingWarningShown || this.wingWarningPending) {
          JOptionPane.showMessageDialog(null, wingWarning.getDisplayText());
          this.wingWarningShown = false;
          this.wingWarningPending = false;
        } 
        break;
    } 
    return arrayOfInt;
  }
  
  private boolean confirmWingChange(double paramDouble1, double paramDouble2, String paramString) {
    boolean bool = false;
    // Asked only while pending and only when a new space falls below its wing; option type 2 is
    // OK_CANCEL_OPTION and result 0 is OK_OPTION.
    if (this.wingWarningPending && (paramDouble1 < QuanenorRow.leftWingLength() || paramDouble2 < QuanenorRow.rightWingLength())) {
      int i = JOptionPane.showConfirmDialog(null, wingChangeDialog.formatOne(paramString), confirmWingLabel.getDisplayText() + ".", 2, 3);
      // Returns true for a refusal and keeps the question pending; accepting clears it so the
      // dialog does not return.
      this.wingWarningPending = (bool = (i != 0) ? true : false);
    } 
    return bool;
  }
  
  private void buildBayLabels() {
    this.bayLabels = new JLabel[this.model.pieceCount() - 1];
    for (int b1 = 0; b1 < this.bayLabels.length; b1++) {
      // A gap is the next stringer's left edge minus this one's right edge; gaps within 1e-7 of
      // zero get the text "0" and are not added to the ruler.
      double d = this.model.getLeftEdge(b1 + 1) - this.model.getRightEdge(b1);
      if (1.0E-7D < Math.abs(d)) {
        this.bayLabels[b1] = new JLabel(LengthUnit.formatValue(d, 0, 3));
        this.ruler.add(this.bayLabels[b1]);
      } else {
        this.bayLabels[b1] = new JLabel("0");
      } 
    } 
  }
  
  private void handleSelection(Object paramObject) {
    DimensionLine[] arrayOfDimensionLine = this.bays;
    Object object = paramObject;
    StringerPanel stringerPanel = this;
    int i = -1;
    // The edges are read before any bay commits, so a refused outer move can be put back with
    // setEdges.
    double[] arrayOfDouble = stringerPanel.model.getEdges();
    for (int b1 = 0; b1 < arrayOfDimensionLine.length; b1++) {
      if (arrayOfDimensionLine[b1].commitDrag(object)) {
        if (arrayOfDimensionLine[b1].valid) {
          double[] arrayOfDouble1 = stringerPanel.model.getEdges();
          int j = arrayOfDouble.length - 1;
          // An outer move is one where the first or last edge changed by more than 1e-7; checkMove
          // decides from that and the stored flag whether to keep it.
          boolean bool = (1.0E-7D < Math.abs(arrayOfDouble[0] - arrayOfDouble1[0]) || 1.0E-7D < Math.abs(arrayOfDouble[j] - arrayOfDouble1[j])) ? true : false;
          boolean[] arrayOfBoolean = stringerPanel.flags;
          app.quanenor.StringerPanel.equalSpacingCheck.isSelected();
          boolean bool1 = app.quanenor.StringerPanel.checkMove(arrayOfBoolean, bool);
          if (bool1) {
            stringerPanel.applyStringerChanges();
          } else {
            stringerPanel.model.setEdges(arrayOfDouble);
          } 
        } 
        // The index of the last bay that claimed the source decides the rebuild below.
        i = b1;
      } 
    } 
    int b2 = i;
    if (i >= 0) {
      DimensionLine dimensionLine;
      if ((dimensionLine = this.bays[b2]).valid)
        refreshLayout(); 
    } else if (this.bottomSlider != null && this.bottomSlider.isField(paramObject)) {
      ValueField valueField = this.bottomSlider;
      StringerPanel stringerPanel1 = this;
      boolean bool = false;
      if ((bool = valueField.parseInput())) {
        double d = valueField.getLastValue();
        ValueField valueField1 = valueField;
        double d1 = d;
        StringerPanel stringerPanel2 = stringerPanel1;
        bool = false;
        // A refused wing confirmation or a lack of room resyncs the field instead of moving;
        // otherwise the first stringer is dragged to the new space.
        if (stringerPanel2.confirmWingChange(d1, stringerPanel2.model.trailingSpace(), topWingLabel.getDisplayText())) {
          valueField1.syncUnits();
        } else {
          String str;
          if ((str = stringerPanel2.model.checkFirstRoom(d1)) != null) {
            JOptionPane.showMessageDialog(null, wingRequest.formatOne(LengthUnit.formatInches(d1)) + " " + str);
            valueField1.syncUnits();
          } else {
            stringerPanel2.model.dragBoard(0, d1);
            stringerPanel2.applyStringerChanges();
            bool = true;
          } 
        } 
      } 
      if (bool)
        refreshLayout(); 
    } else if (this.topSlider != null && this.topSlider.isField(paramObject)) {
      ValueField valueField = this.topSlider;
      StringerPanel stringerPanel1 = this;
      boolean bool = false;
      if ((bool = valueField.parseInput())) {
        double d = valueField.getLastValue();
        ValueField valueField1 = valueField;
        double d1 = d;
        StringerPanel stringerPanel2 = stringerPanel1;
        bool = false;
        // Same flow for the trailing space, checked with checkLastRoom and applied with
        // resizeLast.
        if (stringerPanel2.confirmWingChange(QuanenorRow.leftWingLength(), d1, topWingLabel.getDisplayText())) {
          valueField1.syncUnits();
        } else {
          String str;
          if ((str = stringerPanel2.model.checkLastRoom(d1)) != null) {
            JOptionPane.showMessageDialog(null, wingRequest.formatOne(LengthUnit.formatInches(d1)) + " " + str);
            valueField1.syncUnits();
          } else {
            stringerPanel2.model.resizeLast(d1);
            stringerPanel2.applyStringerChanges();
            bool = true;
          } 
        } 
      } 
      if (bool)
        refreshLayout(); 
    } else if (this.bottomLengthSlider.isField(paramObject)) {
      if (this.bottomLengthSlider.parseInput()) {
        this.dragPosition = this.bottomLengthSlider.getLastValue();
        // The stored height and its display text are saved first, because confirmSliderChange
        // writes the typed value into heightField.
        double d1 = app.quanenor.StringerPanel.heightField.getValue();
        String str1 = app.quanenor.StringerPanel.heightField.displayText;
        if (!confirmSliderChange(this.bottomLengthSlider.getText() + " " + stringerHeightPrompt
              .getDisplayText() + " ", app.quanenor.StringerPanel.checkStringerHeight(this.bottomLengthSlider
              .getLastValue()), this.bottomLengthSlider, app.quanenor.StringerPanel.heightField)) {
          int b = PalletElvarexChecker.evaluateLengthChange(this.dragPosition, 1, this.pallet);
          // When the checker flags a stringer, the active index points at it and the typed height
          // is kept; otherwise the field and heightField return to the saved value and text.
          if (PalletElvarexChecker.hasFlagFour(b)) {
            if (PalletElvarexChecker.hasFlagFour(b))
              PalletPanel.activeIndex = PalletElvarexChecker.stringerIndexFromFlags(b); 
            this.bottomLengthSlider.setValue(this.dragPosition);
          } else {
            this.bottomLengthSlider.setValue(d1);
            app.quanenor.StringerPanel.heightField.setValue(d1);
            app.quanenor.StringerPanel.heightField.displayText = str1;
          } 
          this.dragPosition = this.bottomLengthSlider.getLastValue();
        } 
      } 
    } else {
      boolean bool1 = false;
      if (this.notchBox != null) {
        Object object1 = paramObject;
        StringerPanel stringerPanel1 = this;
        // Starts true so that any notch field claiming the source stops the width and location
        // loops below; the final else resets it.
        bool1 = true;
        if (stringerPanel1.fillRadiusSlider.isComponent(object1)) {
          if (stringerPanel1.fillRadiusSlider.parseInput())
            stringerPanel1.confirmFillChange(stringerPanel1.fillRadiusSlider.getEditorText() + " " + notchDepthPrompt.getDisplayText() + " ", app.quanenor.StringerPanel.checkNotchDepth(stringerPanel1.fillRadiusSlider.getParsedValue()), stringerPanel1.fillRadiusSlider, app.quanenor.StringerPanel.notchDepthField); 
        } else if (stringerPanel1.sideHeightSlider.isField(object1)) {
          if (stringerPanel1.sideHeightSlider.parseInput())
            stringerPanel1.handleSliderChange(stringerPanel1.sideHeightSlider.getText() + " ", app.quanenor.StringerPanel.checkLength(stringerPanel1.sideHeightSlider.getLastValue(), app.quanenor.StringerPanel.getNotchLength(), app.quanenor.StringerPanel.notchLocationField), stringerPanel1.sideHeightSlider, app.quanenor.StringerPanel.notchLocationField); 
        } else if (stringerPanel1.notchLengthSlider.isField(object1)) {
          if (stringerPanel1.notchLengthSlider.parseInput())
            stringerPanel1.handleSliderChange(stringerPanel1.notchLengthSlider.getText() + " " + notchLengthPrompt.getDisplayText() + " ", app.quanenor.StringerPanel.checkLength(app.quanenor.StringerPanel.getNotchLocation(), stringerPanel1.notchLengthSlider
                  .getLastValue(), app.quanenor.StringerPanel.notchLocationField), stringerPanel1.notchLengthSlider, app.quanenor.StringerPanel.notchLengthField); 
        } else if (stringerPanel1.fillRadiusSlider2 != null && stringerPanel1.fillRadiusSlider2.isComponent(object1)) {
          if (stringerPanel1.fillRadiusSlider2.parseInput())
            stringerPanel1.confirmFillChange(stringerPanel1.fillRadiusSlider2.getEditorText() + " " + filletRadiusPrompt
                .getDisplayText() + " ", app.quanenor.StringerPanel.checkLocation(stringerPanel1.fillRadiusSlider2
                  .getParsedValue(), app.quanenor.StringerPanel.filletRadiusField), stringerPanel1.fillRadiusSlider2, app.quanenor.StringerPanel.filletRadiusField); 
        } else if (stringerPanel1.wingSlider.isField(object1)) {
          if (stringerPanel1.wingSlider.parseInput()) {
            double d1;
            if ((d1 = stringerPanel1.drawWidth - stringerPanel1.wingSlider.getLastValue() - 2.0D * app.quanenor.StringerPanel.getNotchLength()) < 4.0D) {
              stringerPanel1.confirmRejection("", rejectExplanation.formatOne(LengthUnit.formatRange(0, 0, 2.0D)) + ".");
              stringerPanel1.wingSlider.setValue(stringerPanel1.drawWidth - 2.0D * app.quanenor.StringerPanel.getNotchLocation() - 2.0D * app.quanenor.StringerPanel.getNotchLength());
            } else {
              double d3 = d1 * 0.5D;
              if (stringerPanel1.confirmRejection(spaceRequest.formatOne(stringerPanel1.wingSlider.getText()), app.quanenor.StringerPanel.checkLength(d3, app.quanenor.StringerPanel.getNotchLength(), app.quanenor.StringerPanel.notchLocationField))) {
                stringerPanel1.wingSlider.setValue(stringerPanel1.drawWidth - 2.0D * app.quanenor.StringerPanel.getNotchLocation() - 2.0D * app.quanenor.StringerPanel.getNotchLength());
              } else {
                app.quanenor.StringerPanel.notchLocationField.setValue(d3);
                stringerPanel1.commitChanges();
                stringerPanel1.refreshLayout();
              } 
            } 
          } 
        } else {
          bool1 = false;
        } 
      } 
      boolean handled = bool1;
      for (int b3 = 0; !handled && b3 < this.lengthSliders.length; b3++) {
        if (this.lengthSliders[b3].isComponent(paramObject)) {
          handled = true;
          // The first touch of a width field in this call captures the edges used after the loops.
          if (this.savedLengths == null)
            this.savedLengths = MiscUtils.copyArray(this.model.getEdges()); 
          // The building flag is set while values are written back below, so events caused by
          // those writes are ignored.
          if (!ChoiceField.building) {
            ChoiceField[] arrayOfChoiceField = this.lengthSliders;
            int i1 = b3;
            StringerPanel stringerPanel1 = this;
            if (arrayOfChoiceField[i1].parseInput()) {
              app.quanenor.StringerPanel[] arrayOfStringer = app.quanenor.StringerPanel.sortedStringers();
              LengthUnit lengthUnit = arrayOfStringer[i1].getWidthField();
              double d = arrayOfChoiceField[i1].getParsedValue();
              double d1 = lengthUnit.getValue();
              lengthUnit.setValue(d);
              String str;
              // A non-null message refuses the width; an empty message refuses silently, and both
              // the unit and the field return to the old width.
              if ((str = arrayOfStringer[i1].validate(lengthUnit)) != null) {
                if (str.length() > 0)
                  JOptionPane.showMessageDialog(null, str); 
                lengthUnit.setValue(d1);
                arrayOfChoiceField[i1].setValue(d1);
              } else {
                // Only a narrowing is flagged, since it may shift the outer edges that are checked
                // after the loops.
                if (stringerPanel1.savedLengths != null && d < d1)
                  stringerPanel1.lengthsChanged = true; 
                ChoiceField.building = true;
                arrayOfStringer[i1].onValueChanged(lengthUnit);
                stringerPanel1.lengthSliders[i1].setValue(d);
                // The mirrored stringer gets the same width; example: with 5 stringers index 1
                // mirrors to 3, and the center index 2 mirrors to itself and is skipped.
                int i2 = arrayOfChoiceField.length - i1 - 1;
                if (i1 != i2) {
                  arrayOfChoiceField[i2].setValue(d);
                  stringerPanel1.lengthSliders[i2].setValue(d);
                } 
                ChoiceField.building = false;
                stringerPanel1.refreshLayout();
              } 
            } 
          } 
        } 
      } 
      for (int b4 = 0; !handled && b4 < this.heightSliders.length; b4++) {
        if (this.heightSliders[b4].isField(paramObject)) {
          handled = true;
          // The outer location fields go through wingWarningFor with the old and parsed values,
          // since moving them can clash with the pallet type and wing settings.
          if (b4 == 0) {
            double d1 = this.heightSliders[b4].getValue();
            if (this.heightSliders[b4].parseInput()) {
              double d = this.heightSliders[b4].getLastValue();
              outerLocationLabel.getDisplayText();
              int[] arrayOfInt = wingWarningFor(d1, d);
              moveStringer(b4, this.heightSliders, d1, arrayOfInt);
            } 
          } else if (b4 == this.heightSliders.length - 1) {
            double d1 = this.heightSliders[b4].getValue();
            if (this.heightSliders[b4].parseInput()) {
              double d = this.heightSliders[b4].getLastValue();
              outerLocationLabel.getDisplayText();
              int[] arrayOfInt = wingWarningFor(d1, d);
              moveStringer(b4, this.heightSliders, d1, arrayOfInt);
            } 
          } else {
            // Inner stringers move without any wing checks.
            moveStringerTo(b4, this.heightSliders);
          } 
        } 
      } 
    } 
    if (this.lengthsChanged) {
      this.lengthsChanged = false;
      double[] arrayOfDouble1 = this.model.getEdges();
      int i1 = arrayOfDouble1.length - 1;
      boolean bool = false;
      if (1.0E-7D < Math.abs(arrayOfDouble1[0] - this.savedLengths[0])) {
        bool = true;
        // If narrowing moved the first edge, the first stringer is put back at its old left edge
        // with its new width; example: old edges 0 and 4 become 1 and 4, width 3, so the restored
        // pair is 0 and 3.
        this.savedLengths[1] = this.savedLengths[0] + (arrayOfDouble1[1] - arrayOfDouble1[0]);
        this.heightSliders[0].setValue(this.savedLengths[0]);
      } 
      if (1.0E-7D < Math.abs(arrayOfDouble1[i1] - this.savedLengths[i1])) {
        bool = true;
        // The last stringer keeps its old right edge and takes its new width inward in the same
        // way.
        this.savedLengths[i1 - 1] = this.savedLengths[i1] - (arrayOfDouble1[i1] - arrayOfDouble1[i1 - 1]);
        this.heightSliders[this.heightSliders.length - 1].setValue(this.savedLengths[i1 - 1]);
      } 
      // With more than four edges, the inner stringers' edges from index 2 to length - 3 are
      // copied from the current model before the restored set is applied.
      if (bool && 4 < this.savedLengths.length) {
        System.arraycopy(arrayOfDouble1, 2, this.savedLengths, 2, this.savedLengths.length - 4);
        this.model.setEdges(this.savedLengths);
        refreshLayout();
      } 
    } 
    this.savedLengths = null;
  }
  
  private void moveStringer(int paramInt, ValueField[] paramArrayOfValueField, double paramDouble, int[] paramArrayOfint) {
    // A null plan means no type question came up, so the stringer simply moves.
    if (paramArrayOfint == null) {
      moveStringerTo(paramInt, paramArrayOfValueField);
      return;
    } 
    int i = paramArrayOfint[0];
    int j;
    // A negative plan restores the old location without moving.
    if ((j = paramArrayOfint[1]) < 0) {
      this.heightSliders[paramInt].setValue(paramDouble);
      return;
    } 
    // A new type turns off advanced and selects actuatedCheck for 1 or checkB otherwise before the
    // move.
    if (i != j) {
      this.pallet.advancedCheck.setSelected(false);
      if (j == 1) {
        this.pallet.actuatedCheck.setSelected(true);
      } else {
        this.pallet.checkB.setSelected(true);
      } 
    } 
    moveStringerTo(paramInt, paramArrayOfValueField);
    // For type 2 each wing becomes the smaller of its default and the new space; for any other
    // target both wings are zeroed.
    if (j == 2) {
      double[] arrayOfDouble = QuanenorRow.defaultWings();
      QuanenorLayout stringerLayout = app.quanenor.StringerPanel.stringerModel;
      QuanenorRow.setLeftWing(Math.min(arrayOfDouble[0], stringerLayout.getLeftEdge(0)));
      QuanenorRow.setRightWing(Math.min(arrayOfDouble[1], stringerLayout.trailingSpace()));
    } else {
      QuanenorRow.setRightWing(0.0D);
      QuanenorRow.setLeftWing(0.0D);
    } 
    if (j == 1)
      this.pallet.showMainEditor(); 
  }
  
  private void moveStringerTo(int paramInt, ValueField[] paramArrayOfValueField) {
    if (paramArrayOfValueField[paramInt].parseInput()) {
      app.quanenor.StringerPanel[] arrayOfStringer = app.quanenor.StringerPanel.sortedStringers();
      LengthUnit lengthUnit = arrayOfStringer[paramInt].getPositionField();
      double d1 = paramArrayOfValueField[paramInt].getLastValue();
      double d2 = lengthUnit.getValue();
      // The unit takes the new value before the checks, so every rejection below must put the old
      // value back into both unit and field.
      lengthUnit.setValue(d1);
      boolean bool = false;
      if (paramInt == 0) {
        bool = confirmWingChange(d1, this.model.trailingSpace(), stringerLocationLabel.getDisplayText());
      } else if (paramInt == arrayOfStringer.length - 1) {
        // For the last stringer the trailing space is the pallet width minus its new location.
        bool = confirmWingChange(this.model.getLeftEdge(0), app.quanenor.StringerPanel.getPalletWidth() - d1, stringerLocationLabel.getDisplayText());
      } 
      if (bool) {
        lengthUnit.setValue(d2);
        paramArrayOfValueField[paramInt].setValue(d2);
      } else {
        String str;
        // A non-null message from checkEdge refuses the move, and an empty one refuses it
        // silently.
        if ((str = this.model.checkEdge(paramInt, d1)) != null) {
          if (str.length() > 0)
            JOptionPane.showMessageDialog(null, str); 
          lengthUnit.setValue(d2);
          paramArrayOfValueField[paramInt].setValue(d2);
        } else {
          this.model.dragBoard(paramInt, d1);
          applyStringerChanges();
          // Dragging one stringer can shift others, so every location field is reloaded from the
          // model.
          for (int b = 0; b < this.heightSliders.length; b++)
            this.heightSliders[b].setValue(this.model.getLeftEdge(b)); 
          refreshLayout();
        } 
      } 
    } 
  }
  
  private void refreshLayout() {
    StringerPanel stringerPanel = this;
    // The old width fields are removed from ChoiceField's registry using the same 2 they were
    // created with, before new ones are built.
    ChoiceField.removeInstances(2, stringerPanel.lengthSliders);
    stringerPanel.drawPanel.removeAll();
    // removeAll also took away the header, so it goes back on top before the ruler is rebuilt.
    stringerPanel.drawPanel.add(stringerPanel.topPanel, "North");
    buildLayout();
    this.model.getEdges();
    this.pallet.resetStringerFrame();
    // updateUI makes Swing lay out and repaint the replaced components.
    updateUI();
  }
  
  @Override
  public final void refresh() {
    refreshLayout();
  }
  
  public static void collectLabels(ArrayList list) {
    // Entries come in pairs, a fixed key followed by the current display text; the last pair uses
    // the blank form of wingRequest.
    list.add("stringerCount");
    list.add(stringerCountLabel.getDisplayText());
    list.add("baseView");
    list.add(bottomViewTitle.getDisplayText());
    list.add("sideView");
    list.add(sideViewTitle.getDisplayText());
    list.add("stringerTallLabel");
    list.add(stringerHeightTitle.getDisplayText());
    list.add("lowerStringerTall");
    list.add(stringerHeightPrompt.getDisplayText());
    list.add("filletRadius");
    list.add(filletRadiusTitle.getDisplayText());
    list.add("smallFillet");
    list.add(filletRadiusPrompt.getDisplayText());
    list.add("notchDepth");
    list.add(notchDepthPrompt.getDisplayText());
    list.add("notchLong");
    list.add(notchLengthPrompt.getDisplayText());
    list.add("stringerLong");
    list.add(stringerLengthLabel.getDisplayText());
    list.add("stringerMax");
    list.add(maxStringerLabel.getDisplayText());
    list.add("topDeckWing");
    list.add(topWingLabel.getDisplayText());
    list.add("yesWingChange");
    list.add(confirmWingLabel.getDisplayText());
    list.add("outerLocation");
    list.add(outerLocationLabel.getDisplayText());
    list.add("stringerAt");
    list.add(stringerLocationLabel.getDisplayText());
    list.add("fixedCenter");
    list.add(symmetryLabel.getDisplayText());
    list.add("wingChange");
    list.add(wingRequest.formatBlank());
  }
  
  // Rebuilds the dimension lines and bay labels after the stringers were dragged.
  static void refreshDividers(StringerPanel panel) {
    StringerPanel stringerPanel = panel;
    // The current bays are attached to the ruler around the rebuild, and the new array is detached
    // afterwards, as buildLayout does.
    for (int i = 0; i < stringerPanel.bays.length; i++)
      stringerPanel.bays[i].attach(stringerPanel.ruler); 
    stringerPanel.rebuildDividers();
    for (int i = 0; i < stringerPanel.bays.length; i++)
      stringerPanel.bays[i].detach(stringerPanel.ruler); 
    StringerPanel stringerPanel1 = stringerPanel;
    // Label texts are updated in place rather than recreated, and the ruler is reset and repainted
    // without a full refreshLayout.
    for (int i = 0; i < stringerPanel1.bayLabels.length; i++) {
      double d = stringerPanel1.model.getLeftEdge(i + 1) - stringerPanel1.model.getRightEdge(i);
      stringerPanel1.bayLabels[i].setText(LengthUnit.formatValue(d, 0, 3));
    } 
    stringerPanel.ruler.resetAndRepaint();
  }
}

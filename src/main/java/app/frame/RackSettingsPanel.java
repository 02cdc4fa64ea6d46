/*
 * Holds the rack and forklift support settings of a pallet design and keeps them consistent with
 * the pallet geometry read from a UnitLoadPanel and the PalletPanel it supplies. Field edits
 * arrive through onValueChanged, which recomputes every mode row in refreshModes and marks valid
 * modes whose shapes overlap. Spinner-style actions from the ComponentHolders arrive through
 * onStateChange, which snaps a span, tine length or tine gap to the next acceptable value derived
 * by buildProfileA, buildProfileB or candidateSpans. Per-mode data sits in parallel arrays indexed
 * by mode number, and saved values pass through the persistItems table. Display texts are created
 * in the static initializer, which runs before any constructor reads them, and the static
 * warnEnabled and pendingWarning pair lets joint-failure warnings be held back and shown later.
 */
package app.frame;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.activation.MiscUtils;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.drarerio.CheckBoxItem;
import app.drarerio.NumericItem;
import app.drarerio.SaveFile;
import app.drarerio.Persistable;
import app.drarerio.StateItem;
import app.geometry.PolyMesh;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.pallet2.SupportConditionsPanel;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.pallet.SpacerItem;
import app.units.FieldListener;
import app.units.LengthUnit;
import app.units.Refreshable;
import ui.Callback;
import ui.ComponentHolder;
import ui.Theme;

/**
 * The instance is passed as the third argument of every ComponentHolder and registered as listener
 * on its own fields and checkboxes, so all change handling for the panel's widgets comes back to
 * this object.
 */
public final class RackSettingsPanel implements Callback, ActionListener, Persistable,
	FieldListener, Refreshable
{
  /**
   * Display-text items shared by all instances and assigned once in the static initializer;
   * addMessageKeys pairs most of them with a fixed string key.
   */
  static SimpleItem noSupportText;
  static SimpleItem tiltedText;
  static SimpleItem edgeText;
  private static SimpleItem thickTinesText;
  private static SimpleItem wideTinesText;
  private static SimpleItem outsideForkText;
  private static SimpleItem blockStopsText;
  private static SimpleItem notchStopsText;
  static SimpleItem baseDecksText;
  static SimpleItem barForkText;
  static SimpleItem inFilletText;
  /**
   * Ticking or clearing this box enables or disables the load in unitLoadPanel through
   * validateCheck; it is modeChecks slot 4 and is saved under key 15500.
   */
  public JCheckBox ralCheck;
  /**
   * Selects forklift support parallel to length: isForkParallelSelected reads it, computeModeCodes
   * returns only zero codes while it is clear, and it is modeChecks slot 3.
   */
  private JCheckBox rawCheck;
  /**
   * Selects forklift support perpendicular to length; together with rawCheck it decides which
   * option sources spanOptionsBoth and spanMessage combine. It is modeChecks slot 6.
   */
  private JCheckBox ralCheckBox;
  private static SimpleItem rackedLengthTitle;
  /**
   * Span of mode 1; updateLengthSpans overwrites it with the left limit of the mode 1 profile B,
   * and ComponentHolder 0 steps it through onStateChange.
   */
  public LengthUnit rackedLengthSpan;
  private ComponentHolder rackedLengthHolder;
  public boolean rackedLengthFlag;
  /**
   * Lower bound for the mode 1 profile; edits here only trigger refreshModes, while the span
   * itself is recomputed from this value in updateLengthSpans and the holder 0 actions.
   */
  public LengthUnit rackedLengthBarWidth;
  private ComponentHolder rackedLengthBarHolder;
  private static SimpleItem rackedWidthTitle;
  /**
   * Span of mode 2, rewritten by updateWidthSpans from the mode 2 profile A and stepped by
   * ComponentHolder 2.
   */
  public LengthUnit rackedWidthSpan;
  private ComponentHolder rackedWidthHolder;
  public boolean rackedWidthFlag;
  private static SimpleItem rackBarWidthTitle;
  public LengthUnit rackBarWidth;
  private ComponentHolder rackBarWidthHolder;
  private static SimpleItem lengthSpanTitle;
  public LengthUnit lengthSpanField;
  private ComponentHolder lengthSpanHolder;
  public boolean lengthSpanFlag;
  private static SimpleItem widthSpanTitle;
  public LengthUnit widthSpanField;
  private ComponentHolder widthSpanHolder;
  public boolean widthSpanFlag;
  /**
   * Bar width of mode 7: it bounds both the length-side profile behind lengthSpanField and the
   * width-side profile behind widthSpanField, and addDetailRow lays it out on its own.
   */
  public LengthUnit widthSpanValue;
  private ComponentHolder widthSpanValueHolder;
  public LengthUnit lengthSpanValue;
  private ComponentHolder lengthSpanValueHolder;
  public boolean lengthSpanValueFlag;
  /**
   * Width-side span of mode 8, rewritten by updateWidthSpans from the mode 8 profile A with a
   * fixed lower bound of 2.0 and stepped by ComponentHolder 8.
   */
  public LengthUnit openingWidthField;
  private ComponentHolder openingWidthHolder;
  public boolean openingWidthFlag;
  /** The design has reached the last step of its wizard. */
  public boolean fitsLimit;
  /**
   * Internal unit limited to 0 through Double.MAX_VALUE; it sits in no holder, and its value is
   * the lower bound handed to the mode 8 profiles when holders 7 and 8 are stepped.
   */
  private LengthUnit openingHeightUnit;
  private static SimpleItem openingHeightTitle;
  public LengthUnit openingHeightField;
  static SimpleItem middleBoardText;
  static SimpleItem middleStringerText;
  /**
   * Preset tine lengths; each metric entry sits at the same position as its inch entry, and the
   * constructor selects index 1 of this pair of lists.
   */
  private static final String[] lengthInchChoices = { "36.0", "42.0", "48.0" };
  private static final String[] lengthMmChoices = { "914", "1067", "1219" };
  /**
   * Preset tine widths, paired by position like the length presets; index 1 is selected at start.
   */
  private static final String[] widthInchChoices = { "4.0", "5.0" };
  private static final String[] widthMmChoices = { "102", "127" };
  /**
   * Preset lists used for tinesThicknessField, paired by position; index 0 is selected at start.
   */
  private static final String[] barWidthInchChoices = { "1.5", "1.75", "2.0" };
  private static final String[] barWidthMmChoices = { "38", "44", "51" };
  private static SimpleItem tinesLengthTitle;
  LengthUnit tinesLengthField;
  public ComponentHolder tinesLengthHolder;
  private static SimpleItem tinesWidthTitle;
  private LengthUnit tinesWidthField;
  public ComponentHolder tinesWidthHolder;
  private static SimpleItem tinesGapTitle;
  private LengthUnit tinesGapField;
  public ComponentHolder tinesGapHolder;
  private static SimpleItem tinesThicknessTitle;
  private LengthUnit tinesThicknessField;
  public ComponentHolder tinesThicknessHolder;
  /**
   * Height handles taken from the pallet panel; a change to the first re-derives the length-side
   * spans and a change to the second the width-side spans (see onValueChanged).
   */
  private LengthUnit analysisRangeFirst;
  private LengthUnit analysisRangeSecond;
  /**
   * Notch checkboxes at modeChecks slots 2, 1, 7 and 8; validateCheck clears any of them that gets
   * selected while the pallet panel reports isSecondaryReady.
   */
  private JCheckBox notchCheckTwo;
  private JCheckBox notchCheckOne;
  private JCheckBox notchCheckThree;
  private JCheckBox notchCheckFour;
  /**
   * Red help buttons; actionPerformed passes them to validateCheck, which takes no action for a
   * source that is not one of the checkboxes.
   */
  private JButton bottomButton;
  private JButton topButton;
  /**
   * Shared view refreshed by refreshModes and refreshSupportView only when it is non-null; the
   * static initializer sets it to null.
   */
  public static SupportConditionsPanel supportConditionsPanel;
  /**
   * Widgets paired with integer keys; read, reset, hasChanged and readAt all work on this one
   * array, so a widget is covered by those methods only if it appears here.
   */
  private StateItem[] persistItems;
  /**
   * Mode rows indexed by mode number 0 to 8; a ModeOption is created only where modeChecks has a
   * box (1, 2, 3, 4, 6, 7, 8), so slots 0 and 5 stay null and most accessors test for null first.
   */
  ModeOption[] rows;
  /**
   * One checkbox per mode, indexed like rows; the constructor creates a row only where this array
   * holds a box.
   */
  JCheckBox[] modeChecks;
  /**
   * Sized 11 with entries only at 1, 2 and 9.
   */
  ComponentHolder[] modeHolders;
  public static SimpleItem rackedAcrossLengthText;
  public static SimpleItem rackedAcrossWidthText;
  private static SimpleItem forkParallelLengthText;
  public static SimpleItem forkPerpendicularText;
  public static SimpleItem perimeterRackText;
  private static SimpleItem cornerRackText;
  /**
   * Mode names sized 11; entries exist at 1, 2, 3, 6, 9 and 10, while slots 0, 4, 5, 7 and 8 stay
   * null.
   */
  SimpleItem[] modeLabels;
  /**
   * Pair-code tables from UnitLoadPanel: modes 1, 2, 7 and 8 share pairCodesA, modes 3 and 6 share
   * pairCodesB, and slots 0, 4 and 5 stay null.
   */
  int[][] modeCodes;
  /**
   * Length fields each mode depends on; modes 3 and 6 share the four tine fields, mode 4 has none,
   * and mode 7 lists widthSpanValue as its third unit.
   */
  LengthUnit[][] modeUnits;
  /**
   * Holders parallel to modeUnits, entry for entry, so the same index selects a field and its
   * holder.
   */
  ComponentHolder[][] modeHolderGroups;
  private static SimpleItem perimeterSupportTitle;
  private static SimpleItem cornerSupportTitle;
  private static SimpleItem forkParallelTitle;
  private static SimpleItem forkPerpendicularTitle;
  private JLabel perimeterSupportLabel;
  private JLabel cornerSupportLabel;
  private JLabel forkParallelLabel;
  private JLabel forkPerpendicularLabel;
  /**
   * Heading component per mode: the span field itself for modes 1 and 2 and a label for modes 3,
   * 6, 7 and 8.
   */
  Component[] modeComponents;
  /**
   * Assigned once in the constructor; palletPanel is the spec panel obtained from unitLoadPanel
   * and supplies all pallet geometry used by the profile, span and tine-length methods.
   */
  UnitLoadPanel unitLoadPanel;
  PalletPanel palletPanel;
  /**
   * Three-component colors with each component from 0 to 1; tintOrange marks the copies of
   * conflicting shapes that refreshModes puts in a row's cache.
   */
  static final float[] tintBlue = { 0.65F, 0.65F, 0.7F };
  static final float[] tintRed = { 1.0F, 0.0F, 0.0F };
  static final float[] tintGray = { 0.8F, 0.8F, 0.8F };
  private static final float[] tintOrange = { 1.0F, 0.55F, 0.0F };
  private static SimpleItem thickForNotchText;
  private static SimpleItem wideForNotchText;
  private static SimpleItem symmetricOutsideText;
  private static SimpleItem symmetricBetweenText;
  private static MultilineText usedNotchedForkliftWarning;
  private static MultilineText forkliftNoUsedNotchWarning;
  private static MultilineText rackNoUsedNotchWarning;
  private static MultilineText analysisJointWarning;
  private static final NameEntry[] ralPreviousSpanParts;
  private static Phrase forkLengthReachMessage;
  private static final NameEntry[] overhangSupportParts;
  private static Phrase overhangSupportMessage;
  private static final NameEntry[] quanenorSupportParts;
  private static Phrase quanenorSupportMessage;
  private static final NameEntry[] overhangQuanenorParts;
  private static Phrase overhangQuanenorMessage;
  private static MultilineText safeLoadWarning;
  private static final NameEntry[] blockHeightParts;
  private static final NameEntry[] stringerHeightParts;
  private static Phrase blockHeightMessage;
  private static Phrase stringerHeightMessage;
  private static SimpleItem fiveNinthsText;
  public static SimpleItem ralAbbrev;
  public static SimpleItem rawAbbrev;
  private static final NameEntry[] ralDecreaseParts;
  private static final NameEntry[] ralIncreaseParts;
  private static SimpleItem rawFailText;
  private static final NameEntry[] rawPreviousParts;
  private static final NameEntry[] ralReducedParts;
  private static SimpleItem twoThirdsText;
  private static SimpleItem oshaWarningText;
  private static NameEntry[] minForkParts;
  private static Phrase minForkMessage;
  private static final NameEntry[] minForkCompleteParts;
  private static Phrase minForkCompleteMessage;
  private static MultilineText noSpacingText;
  private static final NameEntry[] spacingMinParts;
  private static Phrase spacingMinMessage;
  private static final NameEntry[] spacingMaxParts;
  private static Phrase spacingMaxMessage;
  private static SimpleItem forkSupportParallelText;
  private static SimpleItem forkSupportPerpendicularText;
  private static SimpleItem eitherForkSupportText;
  private static SimpleItem noSymmetricSpanText;
  private static Phrase spanMinMessage;
  private static Phrase spanMaxMessage;
  private static SimpleItem incompatibleText;
  static MultilineText forkliftReachWarning;
  static SimpleItem bottomDeckboardsText;
  static SimpleItem bottomWingOnlyText;
  static SimpleItem noSlotText;
  static SimpleItem slotHeightText;
  /**
   * While false, warnJointFailure stores its text in pendingWarning instead of showing it; a later
   * warning replaces an earlier one, and resumeWarnings shows the stored text.
   */
  private static boolean warnEnabled;
  private static String pendingWarning;
  /**
   * Contact edges last used by computeModeCodes; each call overwrites it, and being static it is
   * shared by every instance.
   */
  private static double[] lastContact;

  /**
   * Builds the widgets, the per-mode lookup tables and the listeners, then records the starting
   * state; loadPanel must be non-null because its spec panel is read during construction.
   */
  public RackSettingsPanel(UnitLoadPanel loadPanel)
  {
    // Nine slots so mode numbers can index it directly; the rows themselves are created near the
    // end, once modeChecks exists.
    this.rows = new ModeOption[9];

    this.ralCheck = CheckBoxItem.createCheckBox();

    this.rawCheck = CheckBoxItem.createCheckBox();

    this.ralCheckBox = CheckBoxItem.createCheckBox();

    // Each holder index from 0 to 12 is the case value onStateChange switches on, so every field
    // that should react to spinner actions needs a distinct index matching a case there.
    this.rackedLengthSpan = UiWidgets.createDecimalField(rackedLengthTitle, ": ");
    this.rackedLengthHolder = new ComponentHolder(0, this.rackedLengthSpan, this);

    this.rackedLengthBarWidth = UiWidgets.createDecimalField(rackBarWidthTitle, ": ", 1.0D);
    this.rackedLengthBarHolder = new ComponentHolder(1, this.rackedLengthBarWidth, this);

    this.rackedWidthSpan = UiWidgets.createDecimalField(rackedWidthTitle, " ");
    this.rackedWidthHolder = new ComponentHolder(2, this.rackedWidthSpan, this);

    this.rackBarWidth = UiWidgets.createDecimalField(rackBarWidthTitle, " ", 1.0D);
    this.rackBarWidthHolder = new ComponentHolder(3, this.rackBarWidth, this);

    this.lengthSpanField = UiWidgets.createDecimalField(lengthSpanTitle, ": ");
    this.lengthSpanHolder = new ComponentHolder(4, this.lengthSpanField, this);

    this.widthSpanField = UiWidgets.createDecimalField(widthSpanTitle, ": ");
    this.widthSpanHolder = new ComponentHolder(5, this.widthSpanField, this);

    this.widthSpanValue = UiWidgets.createDecimalField(rackBarWidthTitle, ": ", 1.0D);
    this.widthSpanValueHolder = new ComponentHolder(6, this.widthSpanValue, this);

    this.lengthSpanValue = UiWidgets.createDecimalField(lengthSpanTitle, " ");
    this.lengthSpanValueHolder = new ComponentHolder(7, this.lengthSpanValue, this);

    this.openingWidthField = UiWidgets.createDecimalField(widthSpanTitle, ": ");
    this.openingWidthHolder = new ComponentHolder(8, this.openingWidthField, this);

    this.openingHeightUnit = new LengthUnit(0.0D, Double.MAX_VALUE, true, "", 1.0D);

    this.openingHeightField = UiWidgets.createDecimalField(" ", openingHeightTitle, ": ");

    // Tine length, width and thickness fields get metric and inch preset lists, while the gap
    // field gets a single numeric argument of 19.0 instead.
    this.tinesLengthField = UiWidgets.createDecimalField(" ", tinesLengthTitle, " ", lengthMmChoices, lengthInchChoices);

    this.tinesLengthHolder = new ComponentHolder(9, this.tinesLengthField, this);

    this.tinesWidthField = UiWidgets.createDecimalField(" ", tinesWidthTitle, ": ", widthMmChoices, widthInchChoices);

    this.tinesWidthHolder = new ComponentHolder(10, this.tinesWidthField, this);

    this.tinesGapField = UiWidgets.createDecimalField(" ", tinesGapTitle, ": ", 19.0D);

    this.tinesGapHolder = new ComponentHolder(11, this.tinesGapField, this);

    this.tinesThicknessField = UiWidgets.createDecimalField(" ", tinesThicknessTitle, ": ", barWidthMmChoices, barWidthInchChoices);

    this.tinesThicknessHolder = new ComponentHolder(12, this.tinesThicknessField, this);

    this.notchCheckTwo = CheckBoxItem.createCheckBox();

    this.notchCheckOne = CheckBoxItem.createCheckBox();

    this.notchCheckThree = CheckBoxItem.createCheckBox();

    this.notchCheckFour = CheckBoxItem.createCheckBox();

    this.bottomButton = new JButton(PalletLabels.helpLabel.getDisplayText());

    this.topButton = new JButton(PalletLabels.helpLabel.getDisplayText());

    // readAt looks a key up in this array through StateItem.loadKey, so each key has to stay
    // unique within it; openingHeightUnit is not listed and therefore is not saved here.
    this.persistItems = new StateItem[] { new CheckBoxItem(15500, this.ralCheck), new CheckBoxItem(15600, this.rawCheck), new CheckBoxItem(15601, this.ralCheckBox), new NumericItem(15700, this.rackedWidthSpan), new NumericItem(15703, this.rackBarWidth), new NumericItem(15800, this.rackedLengthSpan), new NumericItem(15803, this.rackedLengthBarWidth), new NumericItem(15701, this.widthSpanField), new NumericItem(15801, this.lengthSpanField), new NumericItem(15704, this.widthSpanValue), new NumericItem(15702, this.openingWidthField), new NumericItem(15802, this.lengthSpanValue), new NumericItem(15900, this.openingHeightField), new NumericItem(16000, this.tinesLengthField), new NumericItem(16100, this.tinesWidthField), new NumericItem(16200, this.tinesGapField), new NumericItem(16300, this.tinesThicknessField), new CheckBoxItem(16400, this.notchCheckTwo), new CheckBoxItem(16500, this.notchCheckOne), new CheckBoxItem(16401, this.notchCheckThree), new CheckBoxItem(16501, this.notchCheckFour) };


    // Slots 0 and 5 are left null, which alone keeps the final loop from creating rows 0 and 5.
    JCheckBox[] checks = new JCheckBox[9];
    checks[1] = this.notchCheckOne;
    checks[2] = this.notchCheckTwo;
    checks[3] = this.rawCheck;
    checks[4] = this.ralCheck;

    checks[6] = this.ralCheckBox;
    checks[7] = this.notchCheckThree;
    checks[8] = this.notchCheckFour;

    this.modeChecks = checks;

    ComponentHolder[] holders = new ComponentHolder[11];
    holders[1] = this.rackedLengthBarHolder;
    holders[2] = this.rackBarWidthHolder;

    holders[9] = this.widthSpanValueHolder;

    this.modeHolders = holders;

    SimpleItem[] labels = new SimpleItem[11];
    labels[1] = rackedAcrossLengthText;
    labels[2] = rackedAcrossWidthText;
    labels[3] = forkParallelLengthText;

    labels[6] = forkPerpendicularText;

    labels[9] = perimeterRackText;
    labels[10] = cornerRackText;
    this.modeLabels = labels;

    int[][] codes = new int[9][];
    codes[1] = UnitLoadPanel.pairCodesA;
    codes[2] = UnitLoadPanel.pairCodesA;
    codes[3] = UnitLoadPanel.pairCodesB;
    codes[6] = UnitLoadPanel.pairCodesB;
    codes[7] = UnitLoadPanel.pairCodesA;
    codes[8] = UnitLoadPanel.pairCodesA;

    this.modeCodes = codes;

    LengthUnit[][] units = new LengthUnit[9][];
    units[1] = new LengthUnit[] { this.rackedLengthSpan, this.rackedLengthBarWidth };

    units[2] = new LengthUnit[] { this.rackedWidthSpan, this.rackBarWidth };

    units[3] = new LengthUnit[] { this.tinesLengthField, this.tinesWidthField, this.tinesGapField, this.tinesThicknessField };

    units[6] = new LengthUnit[] { this.tinesLengthField, this.tinesWidthField, this.tinesGapField, this.tinesThicknessField };

    units[7] = new LengthUnit[] { this.lengthSpanField, this.widthSpanField, this.widthSpanValue };

    units[8] = new LengthUnit[] { this.lengthSpanValue, this.openingWidthField };

    this.modeUnits = units;

    ComponentHolder[][] holderGroups = new ComponentHolder[9][];
    holderGroups[1] = new ComponentHolder[] { this.rackedLengthHolder, this.rackedLengthBarHolder };

    holderGroups[2] = new ComponentHolder[] { this.rackedWidthHolder, this.rackBarWidthHolder };

    holderGroups[3] = new ComponentHolder[] { this.tinesLengthHolder, this.tinesWidthHolder, this.tinesGapHolder, this.tinesThicknessHolder };

    holderGroups[6] = new ComponentHolder[] { this.tinesLengthHolder, this.tinesWidthHolder, this.tinesGapHolder, this.tinesThicknessHolder };

    holderGroups[7] = new ComponentHolder[] { this.lengthSpanHolder, this.widthSpanHolder, this.widthSpanValueHolder };

    holderGroups[8] = new ComponentHolder[] { this.lengthSpanValueHolder, this.openingWidthHolder };

    this.modeHolderGroups = holderGroups;

    this.perimeterSupportLabel = UiWidgets.createLabel(perimeterSupportTitle);
    this.cornerSupportLabel = UiWidgets.createLabel(cornerSupportTitle);
    this.forkParallelLabel = UiWidgets.createLabel(forkParallelTitle);
    this.forkPerpendicularLabel = UiWidgets.createLabel(forkPerpendicularTitle);

    Component[] components = new Component[9];
    components[1] = this.rackedLengthSpan;
    components[2] = this.rackedWidthSpan;
    components[3] = this.forkParallelLabel;

    components[6] = this.forkPerpendicularLabel;

    components[7] = this.perimeterSupportLabel;
    components[8] = this.cornerSupportLabel;
    this.modeComponents = components;

    this.unitLoadPanel = null;
    this.palletPanel = null;

    // palletPanel has to be set before the onValueChanged calls below, because
    // updateForLengthRange and updateForWidthRange build profiles from it.
    this.unitLoadPanel = loadPanel;
    this.palletPanel = this.unitLoadPanel.getSpecs();

    this.analysisRangeFirst = this.palletPanel.getHeightHandle();
    // Runs the same update a later handle edit would, so the span fields start consistent with the
    // pallet; the rows are still null here, so refreshModes skips every mode.
    onValueChanged(this.analysisRangeFirst);
    this.analysisRangeFirst.addListener((FieldListener)this);

    this.analysisRangeSecond = this.palletPanel.getHeightHandleB();
    onValueChanged(this.analysisRangeSecond);
    this.analysisRangeSecond.addListener((FieldListener)this);

    this.bottomButton.setForeground(Color.RED);
    this.bottomButton.addActionListener(this);
    this.topButton.setForeground(Color.RED);
    this.topButton.addActionListener(this);


    this.ralCheck.setBackground(Color.WHITE);
    // The three support-type boxes start selected and the first two notch boxes start clear.
    this.ralCheck.setSelected(true);
    this.ralCheck.addActionListener(this);
    this.rawCheck.setBackground(Color.WHITE);
    this.rawCheck.setSelected(true);
    this.rawCheck.addActionListener(this);
    this.ralCheckBox.setBackground(Color.WHITE);
    this.ralCheckBox.setSelected(true);
    this.ralCheckBox.addActionListener(this);

    this.notchCheckTwo.setBackground(Color.WHITE);
    // 2 is SwingConstants.LEFT, placing the box text to the left of the box.
    this.notchCheckTwo.setHorizontalTextPosition(2);
    this.notchCheckTwo.setSelected(false);
    this.notchCheckTwo.addActionListener(this);

    this.notchCheckOne.setBackground(Color.WHITE);
    this.notchCheckOne.setHorizontalTextPosition(2);
    this.notchCheckOne.setSelected(false);
    this.notchCheckOne.addActionListener(this);

    // These two notch boxes only get the listener; the rest of their look comes from
    // CheckBoxItem.createCheckBox.
    this.notchCheckFour.addActionListener(this);
    this.notchCheckThree.addActionListener(this);

    // Starting presets: second tine length, first thickness and second width.
    this.tinesLengthField.selectIndex(1);

    this.tinesThicknessField.selectIndex(0);

    this.tinesWidthField.selectIndex(1);

    this.tinesLengthField.addListener((FieldListener)this);
    this.tinesWidthField.addListener((FieldListener)this);
    this.rackedLengthSpan.addListener((FieldListener)this);
    this.rackedLengthBarWidth.addListener((FieldListener)this);
    this.rackedWidthSpan.addListener((FieldListener)this);
    this.rackBarWidth.addListener((FieldListener)this);
    this.tinesGapField.addListener((FieldListener)this);
    this.tinesThicknessField.addListener((FieldListener)this);
    this.tinesWidthField.addListener((FieldListener)this);
    this.widthSpanField.addListener((FieldListener)this);
    this.lengthSpanField.addListener((FieldListener)this);
    this.widthSpanValue.addListener((FieldListener)this);
    this.openingWidthField.addListener((FieldListener)this);
    this.lengthSpanValue.addListener((FieldListener)this);

    // One ButtonGroup is handed to every ModeOption; row 3's radio is then selected as the
    // starting mode, so that row has to exist.
    ButtonGroup group = new ButtonGroup();
    for (int i = 1; i < this.rows.length; i++)
      if (this.modeChecks[i] != null)
        this.rows[i] = new ModeOption(this, i, group);
    this.rows[3].radio.setSelected(true);

    // Runs last so the recorded defaults include the selections and preset indices set above.
    StateItem.writeDefaults(this.persistItems, this);
  }

  /**
   * Rebuilds the "bar width: " label shared by the three bar-width fields from the current display
   * text, so a language change reaches them.
   */
  public final void updateLabelText()
  {
    String text = new StringBuilder(String.valueOf(rackBarWidthTitle.getDisplayText())).append(": ").toString();
    this.rackedLengthBarWidth.labelText = text;
    this.rackBarWidth.labelText = text;
    this.widthSpanValue.labelText = text;
  }

  @Override
  public final void refresh()
  {
    this.rackedLengthSpan.refresh();
    this.rackedLengthBarWidth.refresh();
    this.rackedWidthSpan.refresh();
    this.rackBarWidth.refresh();
    this.lengthSpanField.refresh();
    this.widthSpanField.refresh();
    this.widthSpanValue.refresh();
    this.lengthSpanValue.refresh();
    this.openingWidthField.refresh();
    this.openingHeightUnit.refresh();
    this.openingHeightField.refresh();
    this.tinesLengthField.refresh();
    this.tinesWidthField.refresh();
    this.tinesGapField.refresh();
    this.tinesThicknessField.refresh();
  }

  /**
   * Clears the perpendicular and all notch selections, then calls ensureTineLength, which
   * lengthens the tines when they are too short; rawCheck is cleared only when that check failed.
   */
  public final void clearSelections()
  {
    this.ralCheckBox.setSelected(false);
    this.notchCheckTwo.setSelected(false);
    this.notchCheckOne.setSelected(false);
    this.notchCheckThree.setSelected(false);
    this.notchCheckFour.setSelected(false);
    if (!ensureTineLength())
      this.rawCheck.setSelected(false);
  }

  /**
   * Seeds empty mode 7 and mode 8 span fields from the racked spans, length-side fields from
   * rackedLengthSpan and width-side fields from rackedWidthSpan; fields that already hold text are
   * left alone.
   */
  public final void fillDefaultSpans()
  {
    if (!this.lengthSpanField.hasText())
      this.lengthSpanField.setValue(this.rackedLengthSpan.getValue());
    if (!this.lengthSpanValue.hasText())
      this.lengthSpanValue.setValue(this.rackedLengthSpan.getValue());
    if (!this.widthSpanField.hasText())
      this.widthSpanField.setValue(this.rackedWidthSpan.getValue());
    if (!this.openingWidthField.hasText())
      this.openingWidthField.setValue(this.rackedWidthSpan.getValue());
  }

  /**
   * Ranges of both profiles of row 8; unlike the guarded accessors below, it requires that row and
   * both of its profiles to exist.
   */
  public final Range[] getCornerRanges()
  {
    ModeOption option = this.rows[8];
    return new Range[] { option.profileA.makeRange(), option.profileB.makeRange() };
  }

  /**
   * Returns 0 when the row is missing, carries a message, or has no profile A, so 0 also stands
   * for no usable profile; the other three accessors below follow the same rule.
   */
  public final int getProfileAIndex(int mode)
  {
    int index = 0;
    if (this.rows[mode] != null)
    {
      ModeOption option = this.rows[mode];

      index = 0;
      if ((option.message == null) && (option.profileA != null))
        index = option.profileA.index;
    }
    return index;
  }

  public final int getProfileBIndex(int mode)
  {
    int index = 0;
    if (this.rows[mode] != null)
    {
      ModeOption option = this.rows[mode];

      index = 0;
      if ((option.message == null) && (option.profileB != null))
        index = option.profileB.index;
    }
    return index;
  }

  /**
   * Returns null under the same conditions for which getProfileAIndex returns 0, otherwise a new
   * range built from profile A.
   */
  public final Range getProfileARange(int mode)
  {
    Range range = null;
    if (this.rows[mode] != null)
    {
      ModeOption option = this.rows[mode];

      range = null;
      if ((option.message == null) && (option.profileA != null))
        range = option.profileA.makeRange();
    }
    return range;
  }

  public final Range getProfileBRange(int mode)
  {
    Range range = null;
    if (this.rows[mode] != null)
    {
      ModeOption option = this.rows[mode];

      range = null;
      if ((option.message == null) && (option.profileB != null))
        range = option.profileB.makeRange();
    }
    return range;
  }

  /**
   * Mode 4 has no length fields, so its validity is simply whether its enable box is ticked; any
   * other existing row is refreshed first so the flag reflects current values, and a missing row
   * gives false.
   */
  public final boolean isModeValid(int mode)
  {
    boolean valid = false;
    if (this.rows[mode] != null)
    {
      if (mode == 4)
        this.rows[mode].valid = this.rows[mode].enableBox.isSelected();
      else
        this.rows[mode].refresh();
      valid = this.rows[mode].valid;
    }
    return valid;
  }

  /**
   * Two passes are needed: the first refreshes every row so all valid flags are current, and only
   * then can the second compare each valid row with the rows listed in its indices. A conflict
   * sets message to the last conflicting mode's name, while cache collects orange copies from
   * every conflicting mode.
   */
  public final void refreshModes()
  {
    for (int i = 0; i < this.rows.length; i++)
    {
      ModeOption option = this.rows[i];
      if (option != null)
        option.refresh();
    }
    for (int i = 0; i < this.rows.length; i++)
    {
      ModeOption option = this.rows[i];
      if (option != null)
      {
        // cache is cleared for every row, but message is reset here only for valid rows that have
        // indices.
        option.cache.clear();
        if ((option.valid) && (option.indices != null))
        {
          option.message = null;
          for (int j = 0; j < option.indices.length; j++)
          {
            ModeOption other = option.owner.rows[option.indices[j]];
            if ((other != null) && (other.valid))
            {
              // Two modes conflict when any of their shapes overlap in all three axes.
              boolean overlap = false;
              Iterator shapeIterator = option.shapes.iterator();
              while ((!overlap) && (shapeIterator.hasNext()))
              {
                PolyMesh shape = (PolyMesh)shapeIterator.next();
                Iterator otherIterator = other.shapes.iterator();
                while ((!overlap) && (otherIterator.hasNext()))
                {
                  PolyMesh otherShape = (PolyMesh)otherIterator.next();
                  // getBounds is read with its first three entries as lower corners and the last
                  // three as upper corners, and an axis only overlaps when the shared stretch is
                  // longer than 1e-6.
                  double[] bounds = shape.getBounds();
                  double[] otherBounds = otherShape.getBounds();
                  boolean intersects = true;
                  for (int axis = 0; axis < 3; axis++)
                  {
                    double low = Math.max(bounds[axis], otherBounds[axis]);

                    double high = Math.min(bounds[(axis + 3)], otherBounds[(axis + 3)]);
                    // Touching boxes do not conflict: x ranges 0 to 2 and 2 to 5 give low 2 and
                    // high 2, which fails this test; setting axis to 3 ends the axis loop early.
                    if (high < low + 1.0E-006D)
                    {
                      intersects = false;
                      axis = 3;
                    }
                  }
                  overlap = intersects;
                }
              }
              if (overlap)
              {
                option.message = new StringBuilder(String.valueOf(incompatibleText.getDisplayText())).append(" ").append(other.style.getDisplayText()).append(".").toString();

                for (Iterator otherIterator = other.shapes.iterator(); otherIterator.hasNext(); )
                {
                  PolyMesh copy = new PolyMesh((PolyMesh)otherIterator.next());
                  copy.setColor(tintOrange);
                  option.cache.add(copy);
                }
              }
            }
          }
        }
      }
    }
    // Without a view attached, the recomputation stops here.
    if (supportConditionsPanel != null)
      supportConditionsPanel.refreshView(getSelectedMode());
  }

  public final boolean isForkParallelSelected()
  {
    return this.rawCheck.isSelected();
  }

  public final boolean isForkPerpendicularSelected()
  {
    return this.ralCheckBox.isSelected();
  }

  /**
   * edges is an ascending list, and the stretch from edges[i] to edges[i + 1] with odd i counts as
   * open; returns that i when low and high both lie inside one such stretch, else -1. E.g. {0, 2,
   * 5, 8, 10, 12} with low 3 and high 4: low gives index 1, high gives insertion point 2, so 1 is
   * returned.
   */
  private static int findSpanIndex(double low, double high, double[] edges)
  {
    int index = -1;
    int lowIndex;
    if ((lowIndex = Arrays.binarySearch(edges, low)) < 0)
      lowIndex = -2 - lowIndex;
    if ((lowIndex + 1 < edges.length) && ((lowIndex & 1) != 0))
    {
      int highIndex;
      if ((highIndex = Arrays.binarySearch(edges, high)) < 0)
        highIndex = -1 - highIndex;
      if (lowIndex + 1 == highIndex)
        index = lowIndex;
    }
    return index;
  }

  /**
   * The tines sit symmetrically about zero, each covering innerReach to outerReach on its side,
   * with innerReach being half the gap. E.g. gap 20 and width 5 put them at -15 to -10 and 10 to
   * 15. Each inner array holds four sample points; null means no placement was found, and when
   * strict is false other ranges are searched if the direct fit fails.
   */
  public final double[][] computeCandidates(boolean strict, double[] edges)
  {
    double innerReach = 0.5D * this.tinesGapField.getValue();
    double outerReach = innerReach + this.tinesWidthField.getValue();
    double[][] candidates = null;
    int leftIndex;
    // findSpanIndex returns either an odd index or -1, so the test against 0 only rules out -1.
    if ((leftIndex = findSpanIndex(-outerReach, -innerReach, edges)) > 0)
    {
      int rightIndex;
      if ((rightIndex = findSpanIndex(innerReach, outerReach, edges)) > 0)
      {
        if (leftIndex == rightIndex)
        {
          // Both tines lie in the same stretch, which therefore spans zero; limit is the nearer of
          // its two ends, giving one range symmetric about zero.
          double limit = Math.min(-edges[leftIndex], edges[(leftIndex + 1)]);
          candidates = new double[1][];
          candidates[0] = spreadPoints(-limit, limit);
        } else {
          candidates = new double[2][];
          // outer takes the smaller far bound and inner the larger near bound after mirroring the
          // left side to positive values, so the two returned ranges are exact mirrors.
          double outer = Math.min(-edges[leftIndex], edges[(rightIndex + 1)]);
          double inner = Math.max(-edges[(leftIndex + 1)], edges[rightIndex]);
          candidates[0] = spreadPoints(-outer, -inner);
          candidates[1] = spreadPoints(inner, outer);
        }
      }
    }
    else if (!strict)
    {
      // lowReach and highReach are the distances from zero of the outermost remaining edges; each
      // step works on the side with the smaller reach and hands an edge pair to accumulateRange,
      // which returns null once it has stored a range.
      ArrayList found = new ArrayList();
      int low = 0;
      int high = edges.length - 1;
      double lowReach = -edges[0];
      double highReach = edges[high];
      double[] pending = null;
      while ((0.0D < lowReach) && (0.0D < highReach))
      {
        if (lowReach <= highReach)
        {
          if ((pending = accumulateRange(edges[(high - 1)], highReach, found, pending)) == null) {
            high--;
            continue;
          }
          high -= 2;
          highReach = edges[high];
          continue;
        }
        if ((pending = accumulateRange(-edges[(low + 1)], lowReach, found, pending)) == null) {
          low++;
          continue;
        }
        low += 2;
        lowReach = -edges[low];
      }
      // A single found range becomes one candidate running from the negated start to the end, used
      // only when its start is positive.
      if (found.size() == 1)
      {
        double[] range = (double[])found.get(0);
        if (0.0D < range[0])
        {
          candidates = new double[1][];
          candidates[0] = spreadPoints(-range[0], range[1]);
        }
      }
      else if (1 < found.size())
      {
        // With several ranges, the widest space between neighbours, measured as the earlier
        // range's start minus the later one's end, becomes the tine pair; one centred candidate is
        // used instead when the first range's end is below twice the last range's start.
        double widestGap = 0.0D;
        double[] gap = new double[2];
        Iterator iterator = found.iterator();
        double[] previous = (double[])iterator.next();
        double outerLimit = previous[1];
        while (iterator.hasNext())
        {
          double[] current = (double[])iterator.next();
          double width = previous[0] - current[1];
          if (widestGap < width)
          {
            widestGap = width;
            gap[0] = current[1];
            gap[1] = previous[0];
          }
          previous = current;
        }
        if (outerLimit < 2.0D * previous[0])
        {
          candidates = new double[1][];
          candidates[0] = spreadPoints(-previous[0], previous[0]);
          return candidates;
        }
        candidates = new double[2][];
        double inner = gap[0];
        double outer = gap[1];
        candidates[0] = spreadPoints(-outer, -inner);
        candidates[1] = spreadPoints(inner, outer);
        return candidates;
      }
    }
    return candidates;
  }

  /**
   * Builds ranges inward from the outer edges: a pending range waits until a later pair reaches
   * zero (start at most 0), then gets start 0 and is stored. E.g. pending {6, 9}, pair (2, 7)
   * gives {2, 9}, then pair (-1, 3) stores {0, 9} and returns null; a pair ending below pending[0]
   * leaves pending unchanged.
   */
  private static double[] accumulateRange(double start, double end, ArrayList ranges, double[] pending)
  {
    if (pending == null)
    {
      if (start <= 0.0D) {
        ranges.add(new double[] { 0.0D, end });
      } else {
        pending = new double[2];
        pending[0] = start;
        pending[1] = end;
      }
    } else if (pending[0] <= end) {
      if (start <= 0.0D) {
        pending[0] = 0.0D;
        ranges.add(pending);
        pending = null;
      } else {
        pending[0] = start;
      }
    }
    return pending;
  }

  /**
   * Four points just inside the range, stepped by an eighth of its width but never more than 1: 0
   * to 4 gives {0.5, 1, 3, 3.5} and 0 to 20 gives {1, 2, 18, 19}; the points always stay inside
   * the range.
   */
  private static double[] spreadPoints(double start, double end)
  {
    double[] points = new double[4];
    double step = Math.min(1.0D, (end - start) / 8.0D);
    points[0] = (start + step);
    points[1] = (start + step * 2.0D);
    points[2] = (end - step * 2.0D);
    points[3] = (end - step);
    return points;
  }

  public final double getTineLength()
  {
    return this.tinesLengthField.getValue();
  }

  /**
   * Subtracts the overhang on the entry side, getOverhangA when alongLength and getOverhangB
   * otherwise; the result goes negative when the overhang exceeds the tine length.
   */
  public final double getEffectiveTineLength(boolean alongLength)
  {
    double tineLength = this.tinesLengthField.getValue();
    double effective;
    if (alongLength)
      effective = tineLength - this.unitLoadPanel.getOverhangA();
    else {
      effective = tineLength - this.unitLoadPanel.getOverhangB();
    }
    return effective;
  }

  /**
   * Moves high off an open stretch and returns {high, low} in that order. If high lies inside a
   * stretch starting at an even index it is raised to at least that edge plus 0.1; in an open
   * stretch it snaps to the previous edge when within 1e-6, else jumps to the next edge plus 0.1.
   * E.g. {0, 4, 10, 14}: 2 stays 2 and 7 becomes 10.1.
   */
  private static double[] clampBounds(double low, double high, double[] edges)
  {
    int index;
    if ((index = Arrays.binarySearch(edges, high)) < 0)
    {
      int insertion;
      if (((insertion = -1 - index) & 1) != 0)
      {
        if (high < edges[(insertion - 1)] + 0.1D)
          high = edges[(insertion - 1)] + 0.1D;
      }
      else if (insertion < edges.length)
      {
        if ((insertion > 0) && (high < edges[(insertion - 1)] + 1.0E-006D)) {
          high = edges[(insertion - 1)];
        }
        else high = edges[insertion] + 0.1D;
      } else if (high < edges[(insertion - 1)] + 1.0E-006D) {
        high = edges[(insertion - 1)];
      }
      if ((high < low) && (low + 1.0E-006D < high))
        low = high - 0.1D;
    }
    return new double[] { high, low };
  }

  /**
   * Lists tine spans reaching a given fraction of the load, checked from both pallet ends; null
   * when either end has no edge beyond the target. The contact edges come from the column bounds
   * for single-use pallets, otherwise from the quanenor side-one edges.
   */
  private double[] candidateSpans(int numerator, int denominator)
  {
    double overhang = Math.max(0.0D, this.unitLoadPanel.lengthOverhangField.getValue());
    double length = this.palletPanel.getHeightA();
    double[] edges;
    if (this.palletPanel.isSingleUseSelected())
      edges = this.palletPanel.getColumnBounds();
    else {
      edges = QuanenorRow.getSideOneEdges(false);
    }

    // Mirrored edges measure the same positions from the far end (length minus edge) and are
    // filled in reverse so they stay ascending when edges is ascending.
    double[] mirrored = new double[edges.length];

    int k = edges.length;
    for (int j = 0; j < edges.length; j++)
      mirrored[(--k)] = (length - edges[j]);

    // target is numerator/denominator of the full load length (pallet plus the overhang at both
    // ends), measured from the pallet edge; e.g. length 48, overhang 2 and 2/3 give 2 * 52 / 3 - 2
    // = 32.67.
    double target = numerator * (length + overhang * 2.0D) / denominator - overhang;

    double[] spans = null;
    double[] range = rangeAt(edges, target);

    double[] mirroredRange = rangeAt(mirrored, target);

    // A negative index from rangeAt means the target lies past the last edge; when both ends are
    // in range, the side with the smaller adjusted value is recomputed at the larger one so both
    // lists start from the same point.
    if ((0.0D <= range[0]) && (0.0D <= mirroredRange[0]))
    {
      if (range[1] < mirroredRange[1])
        range = rangeAt(edges, mirroredRange[1]);
      else if (mirroredRange[1] < range[1]) {
        mirroredRange = rangeAt(mirrored, range[1]);
      }
      spans = MiscUtils.mergeNearbyConcat(0.0999999D,
        interleaveBounds(range, edges),
        interleaveBounds(mirroredRange, mirrored));
      // Adds the overhang to every entry of the merged list.
      if (0.0D < overhang)
      {
        for (int i = 0; i < spans.length; i++)
          spans[i] += overhang;
        return spans;
      }
    }

    return spans;
  }

  /**
   * Returns the row's flagged value, or false for a missing row.
   */
  public final boolean getModeState(int mode)
  {
    boolean state = false;
    if (this.rows[mode] != null)
      state = this.rows[mode].flagged;
    return state;
  }

  /**
   * Returns the adjusted value followed by every second edge after it, continuing from the next
   * odd index. E.g. edges {0, 2, 5, 8, 10, 12} with range {2, 5.1} gives {5.1, 8, 12}, and with
   * range {1, 3} gives {3, 8, 12}; a negative index gives only the value.
   */
  private static double[] interleaveBounds(double[] range, double[] edges)
  {
    int i;
    double[] result;
    if ((i = (int)range[0]) < 0)
      result = new double[1];
    else if ((i & 1) == 0) {
      result = new double[1 + (edges.length - i) / 2];
      i++;
    } else {
      result = new double[(1 + edges.length - i) / 2];
      i += 2;
    }
    result[0] = range[1];
    for (int j = 1; j < result.length; j++) {
      result[j] = edges[i];
      i += 2;
    }
    return result;
  }

  // Returns {edge index, adjusted value}; the index is -1 when the value lies beyond the last edge.
  private static double[] rangeAt(double[] edges, double value)
  {
    // Sorts the value into a code, treating gaps under 1e-6 as touching: 0, 1, 3 at or before the
    // first edge; 9, 11, 13 at or past the last; 4 and 8 exact hits on even and odd indices; 2,
    // 10, 12 between an odd edge and the next even one; 7, 5, 6 between an even edge and the next
    // odd one.
    double target = value;
    double offset = edges[0] - target;
    int index = 0;
    int code;
    if (0.0D <= offset)
    {
      if (offset == 0.0D) code = 3;
      else if (offset < 1.0E-006D) code = 1;
      else code = 0;
    }
    else
    {
      index = edges.length - 1;
      double beyond = target - edges[index];
      if (0.0D <= beyond)
      {
        if (beyond == 0.0D) code = 9;
        else if (beyond < 1.0E-006D) code = 11;
        else code = 13;
      }
      else if ((index = Arrays.binarySearch(edges, target)) >= 0)
      {
        if ((index & 1) == 0)
          code = 4;
        else
          code = 8;
      }
      else if (((index = -1 - index) & 1) == 0)
      {
        if (edges[index] - target < 1.0E-006D)
          code = 2;
        else
        {
          index--;
          if (target - edges[index] < 1.0E-006D)
            code = 10;
          else
            code = 12;
        }
      }
      else if (edges[index] - target < 1.0E-006D)
        code = 7;
      else
      {
        index--;
        if (target - edges[index] < 1.0E-006D)
          code = 5;
        else
          code = 6;
      }
    }
    // The value is moved to 0.1 past an even-index edge (codes 0 to 5 and 12), raised to at least
    // that (6), snapped onto an odd-index edge (7, 11) or kept (8, 9, 10). E.g. edges {0, 4, 10,
    // 14}: value 7 takes code 12 and gives {2, 10.1}, value 2 takes code 6 and gives {0, 2}.
    switch (code) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
      value = edges[index] + 0.1D;
      break;
    case 6:
      value = Math.max(value, edges[index] + 0.1D);
      break;
    case 7:
    case 11:
      value = edges[index];
      break;
    case 12:
      index++;
      value = edges[index] + 0.1D;
      break;
    case 13:
      index = -1;
      break;
    default:
      break;
    }
    return new double[] { index, value };
  }

  /**
   * Returns {reach, full width}, both shifted by getOverhangA; the reach is the pallet width
   * unless block pallets or notched stringers make maxOverhang of their edges the limit.
   */
  private double[] computeTopGapBounds()
  {
    double width = this.palletPanel.getHeightB();
    if (this.palletPanel.isSingleUseSelected())
      width = maxOverhang(PalletLayout.topRange.getEdges());
    else if (StringerPanel.isNotched())
      width = maxOverhang(StringerPanel.computeEdges(0.0D));
    double offset = this.unitLoadPanel.getOverhangA();
    return new double[] { width + offset, this.palletPanel.getHeightB() + offset };
  }

  /**
   * edges[length - 2] is the start of the last edge pair; the larger of that value from either
   * end, plus the clamped overhang and 1, is the shortest tine that reaches past it. E.g. edges
   * {0, 4, 44, 48} with no overhang give 44 + 0 + 1 = 45; at least two edges are required.
   */
  public final double requiredTineLength()
  {
    double overhang = Math.max(0.0D, this.unitLoadPanel.lengthOverhangField.getValue());
    double length = this.palletPanel.getHeightA();
    this.tinesLengthField.getValue();
    double[][] edges = mirroredEdges(length);

    int i = edges[0].length - 2;
    double reach = Math.max(edges[0][i], edges[1][i]);

    return reach + overhang + 1.0D;
  }

  /**
   * Tests the same requirement as requiredTineLength, with the overhang taken off the tine side;
   * when the tines fall short the field is raised to the requirement plus overhang, so callers see
   * a changed length after false. E.g. requirement 45, tines 42, no overhang: returns false and
   * sets 45.
   */
  public final boolean ensureTineLength()
  {
    double overhang = Math.max(0.0D, this.unitLoadPanel.lengthOverhangField.getValue());

    double length = this.palletPanel.getHeightA();
    double tineLength = this.tinesLengthField.getValue();
    double[][] edges = mirroredEdges(length);

    int i = edges[0].length - 2;

    double required = Math.max(edges[0][i], edges[1][i]) + 1.0D;

    boolean fits;
    if (!(fits = required < tineLength + 1.0E-006D - overhang)) {
      this.tinesLengthField.setValue(required + overhang);
    }
    return fits;
  }

  /**
   * Same formula as requiredTineLength, used by validate to report the minimum.
   */
  private double minimumTineLength()
  {
    double overhang = Math.max(0.0D, this.unitLoadPanel.lengthOverhangField.getValue());

    double[][] edges = mirroredEdges(this.palletPanel.getHeightA());

    int i = edges[0].length - 2;
    double reach = Math.max(edges[0][i], edges[1][i]);
    return reach + overhang + 1.0D;
  }

  /**
   * Returns {edges, mirrored}: the contact edges for the current pallet type and the same
   * positions measured from the other end, reversed so both stay ascending.
   */
  private double[][] mirroredEdges(double length) {
    double[][] result = new double[2][];
    double[] edges;
    if (this.palletPanel.isSingleUseSelected())
      edges = this.palletPanel.getColumnBounds();
    else {
      edges = QuanenorRow.getSideOneEdges(false);
    }

    double[] mirrored = new double[edges.length];

    int j = edges.length;

    for (int i = 0; i < edges.length; i++)
      mirrored[(--j)] = (length - edges[i]);
    result[0] = edges;
    result[1] = mirrored;

    return result;
  }

  /**
   * Tine length left after the length overhang; a negative overhang counts as zero.
   */
  public final double getNetTineLength()
  {
    return this.tinesLengthField.getValue() - Math.max(0.0D, this.unitLoadPanel.lengthOverhangField.getValue());
  }

  /**
   * Same as getNetTineLength but using the width underhang.
   */
  public final double getNetTineLengthForWidth()
  {
    return this.tinesLengthField.getValue() - Math.max(0.0D, this.unitLoadPanel.widthUnderhangField.getValue());
  }

  /**
   * Returns value when it falls inside a stretch starting at an even index, otherwise the end of
   * the stretch below it, and 0 before the first edge. E.g. {0, 4, 10, 14}: 7 gives 4 and 12 gives
   * 12.
   */
  private static double supportEdgeBelow(double[] edges, double value)
  {
    int index;
    if ((index = Arrays.binarySearch(edges, value)) < 0)
      index = -1 - index;
    if (index == 0)
      value = 0.0D;
    else if ((index & 1) == 0)
      value = edges[(index - 1)];
    return value;
  }

  public final double getTineWidth()
  {
    return this.tinesWidthField.getValue();
  }

  public final double getTineGap()
  {
    return this.tinesGapField.getValue();
  }

  public final double getTineThickness()
  {
    return this.tinesThicknessField.getValue();
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    validateCheck(event.getSource());
  }

  /**
   * Each support-type box has its own rule: ralCheck only forwards its state to the load panel,
   * while the forklift and notch boxes are rejected with a dialog and cleared when the pallet
   * panel reports isSecondaryReady. rawCheck is rejected only if ensureTineLength also fails, so
   * the parallel analysis stays allowed once the tines reach far enough.
   */
  private void validateCheck(Object source)
  {
    if (source == this.ralCheck)
    {
      boolean selected = this.ralCheck.isSelected();
      this.unitLoadPanel.setLoadEnabled(selected);
      return;
    }
    if (source == this.rawCheck)
    {
      if ((this.rawCheck.isSelected()) &&
        (this.palletPanel.isSecondaryReady()) &&
        (!ensureTineLength()))
      {
        // ensureTineLength has already raised the tine length by the time this dialog appears.
        JOptionPane.showMessageDialog(null, usedNotchedForkliftWarning.joinLines());
        this.rawCheck.setSelected(false);
        return;
      }
    } else if (source == this.ralCheckBox)
    {
      if ((this.ralCheckBox.isSelected()) &&
        (this.palletPanel.isSecondaryReady()))
      {
        JOptionPane.showMessageDialog(null, forkliftNoUsedNotchWarning.joinLines());
        this.ralCheckBox.setSelected(false);
        return;
      }
    } else if ((source instanceof JCheckBox))
    {
      JCheckBox box = null;
      if (source == this.notchCheckTwo)
        box = this.notchCheckTwo;
      else if (source == this.notchCheckOne)
        box = this.notchCheckOne;
      else if (source == this.notchCheckThree)
        box = this.notchCheckThree;
      else if (source == this.notchCheckFour) {
        box = this.notchCheckFour;
      }
      if ((box != null) &&
        (box.isSelected()) &&
        (this.palletPanel.isSecondaryReady()))
      {
        JOptionPane.showMessageDialog(null, rackNoUsedNotchWarning.joinLines());
        box.setSelected(false);
      }
    }
  }

  /**
   * Captures the first two notch states, validates ralCheck and rawCheck, restores those two
   * states and then validates them, so any change made to them during the first checks is undone
   * before they are checked.
   */
  public final void revalidateChecks()
  {
    boolean twoSelected = this.notchCheckTwo.isSelected();
    boolean oneSelected = this.notchCheckOne.isSelected();
    validateCheck(this.ralCheck);
    validateCheck(this.rawCheck);
    this.notchCheckTwo.setSelected(twoSelected);
    this.notchCheckOne.setSelected(oneSelected);
    validateCheck(this.notchCheckTwo);
    validateCheck(this.notchCheckOne);
  }

  /**
   * Sets the three length-side spans to the left limit of their profile B: mode 1 bounded below by
   * its bar width, mode 7 by widthSpanValue and mode 8 by a fixed 2.0; the largest float value as
   * upper bound leaves the top open.
   */
  private void updateLengthSpans() {
    Profile bounds = buildProfileB(1, this.rackedLengthBarWidth.getValue(), 3.4028234663852886E+038D);
    this.rackedLengthSpan.setValue(bounds.leftLimit());
    bounds = buildProfileB(7, this.widthSpanValue.getValue(), 3.4028234663852886E+038D);
    this.lengthSpanField.setValue(bounds.leftLimit());
    bounds = buildProfileB(8, 2.0D, 3.4028234663852886E+038D);
    this.lengthSpanValue.setValue(bounds.leftLimit());
  }

  /**
   * Width-side counterpart of updateLengthSpans, using profile A for modes 2, 7 and 8.
   */
  private void updateWidthSpans() {
    Profile bounds = buildProfileA(2, this.rackBarWidth.getValue(), 3.4028234663852886E+038D);
    this.rackedWidthSpan.setValue(bounds.leftLimit());
    bounds = buildProfileA(7, this.widthSpanValue.getValue(), 3.4028234663852886E+038D);
    this.widthSpanField.setValue(bounds.leftLimit());
    bounds = buildProfileA(8, 2.0D, 3.4028234663852886E+038D);
    this.openingWidthField.setValue(bounds.leftLimit());
  }

  /**
   * Refreshes every span, then searches all pairs of intervals from the mode 3 (profile A) and
   * mode 6 (profile B) profiles for a gap both accept. Among pairs whose end is not
   * Integer.MAX_VALUE, the one that compareSpan ranks below the current best wins and its overlap
   * becomes the gap.
   */
  public final void updateTineGap()
  {
    updateLengthSpans();
    updateWidthSpans();

    double tineWidth = this.tinesWidthField.getValue();

    double thickness = this.tinesThicknessField.getValue();
    Profile profileA = buildProfileA(3, tineWidth, thickness);

    Profile profileB = buildProfileB(6, tineWidth, thickness);

    double[][] zonesA = profileA.shiftedIntervals();
    double[][] zonesB = profileB.shiftedIntervals();

    SpanOverlap best = null;
    for (int i = 0; i < zonesA.length; i++)
      for (int j = 0; j < zonesB.length; j++)
      {
        SpanOverlap candidate = new SpanOverlap(this, tineWidth, i, zonesA, j, zonesB);
        if ((candidate.end != Integer.MAX_VALUE) && (candidate.compareSpan(best) < 0))
          best = candidate;
      }
    if (best != null)
    {
      this.tinesGapField.setValue(best.overlap);
      return;
    }
    // With no usable pair, profile A's centre is used, then replaced by profile B's centre when
    // stringers are notched.
    fitGapProfileA();
    fitGapProfileB();
  }

  private void fitGapProfileA() {
    double tineWidth = this.tinesWidthField.getValue();
    Profile bounds = buildProfileA(3, tineWidth, this.tinesThicknessField.getValue());
    this.tinesGapField.setValue(bounds.centerValue());
  }

  private void fitGapProfileB() {
    if (StringerPanel.isNotched())
    {
      double tineWidth = this.tinesWidthField.getValue();
      Profile bounds = buildProfileB(6, tineWidth, this.tinesThicknessField.getValue());
      this.tinesGapField.setValue(bounds.centerValue());
    }
  }

  /**
   * Refits the gap from profile B unless only parallel support is chosen (rawCheck ticked and
   * ralCheckBox clear).
   */
  public final void updateForLengthRange()
  {
    updateLengthSpans();
    if ((!this.rawCheck.isSelected()) || (this.ralCheckBox.isSelected()))
      fitGapProfileB();
  }

  /**
   * Refits the gap from profile A unless only perpendicular support is chosen.
   */
  public final void updateForWidthRange()
  {
    updateWidthSpans();
    if ((!this.ralCheckBox.isSelected()) || (this.rawCheck.isSelected()))
      fitGapProfileA();
  }

  /**
   * Puts existing first and the addition on a new line; a null side is dropped, and two nulls give
   * null.
   */
  private static String joinMessages(String addition, String existing)
  {
    String result = existing;
    if (result == null) result = addition;
    else if (addition != null) {
      result = result + "\n" + addition;
    }
    return result;
  }

  /**
   * Codes 1, 2, 4 and 8 from computeModeCodes map to phrases with the fraction name inserted; 0
   * and any other code give null.
   */
  private static String messageForCase(int code, String fraction)
  {
    String message = null;
    switch (code) {
    case 1:
      message = forkLengthReachMessage.formatOne(fraction);
      break;
    case 2:
      message = overhangSupportMessage.formatOne(fraction);
      break;
    case 4:
      message = quanenorSupportMessage.formatOne(fraction);
      break;
    case 8:
      message = overhangQuanenorMessage.formatOne(fraction);
      break;
    default:
      break;
    }
    return message;
  }

  /**
   * Starts from the five-ninths reach message (codes[1]) with the safe-load note, then appends a
   * thickness warning when the tines are thicker than the blocks (single-use pallets) or the
   * stringers; returns null when nothing applies.
   */
  public final String getTineWarnings()
  {
    int[] codes = computeModeCodes();
    String message;
    if ((message = messageForCase(codes[1], fiveNinthsText.getDisplayText())) != null)
      message = new StringBuilder(String.valueOf(message)).append(",\n").append(safeLoadWarning.joinLines()).toString();
    double thickness = this.tinesThicknessField.getValue();
    if (this.palletPanel.isSingleUseSelected())
    {
      double blockHeight;
      if ((blockHeight = this.palletPanel.getPrimaryRail().getValue()) < thickness)
      {
        String[] values = { this.tinesThicknessField.labelText, LengthUnit.formatInches(blockHeight) };

        message = joinMessages(blockHeightMessage.format(values), message);
      }
    } else {
      double stringerHeight;
      if ((stringerHeight = StringerPanel.getStringerHeight()) < thickness) {
        String[] values = { this.tinesThicknessField.labelText, LengthUnit.formatInches(stringerHeight) };

        message = joinMessages(stringerHeightMessage.format(values), message);
      }
    }
    return message;
  }

  // One code per load fraction (2/3, 5/9): 1 tines too short, 2 short because of the overhang,
  // 4 deckboards prevent support, 8 overhang and deckboards prevent support.
  private int[] computeModeCodes()
  {
    // Both codes stay 0 while rawCheck is clear.
    int[] codes = new int[2];
    if (this.rawCheck.isSelected())
    {
      double overhang = Math.max(0.0D, this.unitLoadPanel.lengthOverhangField.getValue());

      double length = this.palletPanel.getHeightA();
      double tineLength = this.tinesLengthField.getValue();
      int[] reachCodes = new int[2];

      double[][] edges = mirroredEdges(length);

      lastContact = edges[0];
      double[] mirrored = edges[1];

      // The load fractions are 2/3 and 5/9 of the pallet length; the overhang fractions use the
      // full load length including both overhangs. E.g. length 48 gives 32 and 26.67, so 30-unit
      // tines get code 1 for two thirds but are checked against the edges for five ninths.
      double[] loadFractions = { length * 2.0D / 3.0D, length * 5.0D / 9.0D };

      double[] overhangFractions = { 2.0D * (length + 2.0D * overhang) / 3.0D,
        5.0D * (length + 2.0D * overhang) / 9.0D };
      for (int k = 0; k < loadFractions.length; k++)
      {
        // Tines shorter than the fraction give 1; otherwise the nearest support edge at or below
        // the tine end on either side, plus the tine length, must reach the fraction or 4 is set.
        // With an overhang, falling short of the overhang fraction overrides with 2, and a
        // still-zero code becomes 8 when the edge check at tineLength minus overhang fails.
        if (tineLength + 1.0E-006D < loadFractions[k])
        {
          reachCodes[k] = 1;
        }
        else {
          double edge = supportEdgeBelow(lastContact, tineLength);
          if (Math.min(supportEdgeBelow(mirrored, tineLength), edge) + tineLength < loadFractions[k]) {
            reachCodes[k] = 4;
          }
          if (0.0D < overhang)
          {
            if (tineLength + 1.0E-006D < overhangFractions[k])
            {
              reachCodes[k] = 2;
            }
            else {
              if ((reachCodes[k] == 0) && (Math.min(supportEdgeBelow(lastContact, tineLength - overhang), supportEdgeBelow(mirrored, tineLength - overhang)) + tineLength < loadFractions[k]))
                reachCodes[k] = 8;
            }
          }
        }
      }
      return reachCodes;
    }
    return codes;
  }

  /**
   * Only the five-ninths code matters here; the warning is shown at once or held for
   * resumeWarnings.
   */
  public final void warnJointFailure()
  {
    if (computeModeCodes()[1] != 0)
    {
      String warning = analysisJointWarning.joinLines();
      if (warnEnabled)
      {
        MainPanel.showStatusMessage(warning);
        return;
      }
      pendingWarning = warning;
    }
  }

  /**
   * Only tine-length edits with parallel support ticked are checked: a short reach for two thirds
   * shows a status message, and when the pallet panel reports isSecondaryReady a failed
   * ensureTineLength (which has already raised the field) yields the minimum-length message as the
   * result.
   */
  @Override
  public final String validate(Object source) {
    String message = null;
    if ((source == this.tinesLengthField) &&
      (this.rawCheck.isSelected()))
    {
      String reachMessage;
      if ((reachMessage = messageForCase(computeModeCodes()[0], twoThirdsText.getDisplayText())) != null) {
        MainPanel.showStatusMessage(
          new StringBuilder(String.valueOf(oshaWarningText.getDisplayText())).append("\n").append(reachMessage).append(".").toString());
      }

      if ((this.palletPanel.isSecondaryReady()) &&
        (!ensureTineLength()))
      {
        double minimum = minimumTineLength();
        if (this.tinesLengthField.getValue() < minimum + 1.0E-006D)
          message = minForkMessage.formatOne(LengthUnit.formatInches(minimum));
      }
    }
    return message;
  }

  public final JCheckBox getModeRadio(int mode)
  {
    JCheckBox radio = null;
    if (this.rows[4] != null)
      radio = this.rows[4].radio;
    return radio;
  }

  /**
   * Gathers the shapes of the first row whose radio is selected plus its orange conflict copies
   * and writes that row's message into messageOut[0], which needs room for one entry; with no
   * selected row the list is empty and messageOut is untouched.
   */
  public final ArrayList collectShapes(String[] messageOut)
  {
    ArrayList shapes = new ArrayList();
    for (int i = 0; i < this.rows.length; i++)
    {
      ModeOption option;
      if (((option = this.rows[i]) != null) && (option.radio.isSelected()))
      {
        for (Iterator iterator = option.shapes.iterator(); iterator.hasNext(); )
          shapes.add((PolyMesh)iterator.next());
        for (Iterator iterator = option.cache.iterator(); iterator.hasNext(); )
          shapes.add((PolyMesh)iterator.next());
        messageOut[0] = option.message;
        i = this.rows.length;
      }
    }
    return shapes;
  }

  /**
   * Handle changes re-derive spans and gap before the refresh; edits to the tine and span fields
   * only need the mode refresh, and any other source does nothing.
   */
  @Override
  public final void onValueChanged(Object source)
  {
    boolean changed = false;
    if (source == this.analysisRangeFirst)
    {
      updateForLengthRange();
      changed = true;
    } else if (source == this.analysisRangeSecond)
    {
      updateForWidthRange();
      changed = true;
    } else if ((source == this.tinesLengthField) || (source == this.tinesGapField) || (source == this.tinesWidthField) || (source == this.tinesThicknessField) || (source == this.rackedLengthSpan) || (source == this.rackedLengthBarWidth) || (source == this.rackedWidthSpan) || (source == this.rackBarWidth) || (source == this.lengthSpanField) || (source == this.widthSpanField) || (source == this.widthSpanValue) || (source == this.lengthSpanValue) || (source == this.openingWidthField))
    {
      changed = true;
    }
    if (changed)
      refreshModes();
  }

  /**
   * Persistence delegates to StateItem over persistItems: read hands the reader to writeAll, reset
   * calls saveAll, hasChanged asks anyChanged and readAt tries a single key with loadKey.
   */
  @Override
  public final void read(SaveFile reader) {
    StateItem.writeAll(this.persistItems, reader);
  }

  @Override
  public final void reset() {
    StateItem.saveAll(this.persistItems);
  }

  @Override
  public final boolean hasChanged() {
    return StateItem.anyChanged(this.persistItems);
  }

  @Override
  public final boolean readAt(int key, SaveFile reader) {
    return StateItem.loadKey(this.persistItems, key, reader);
  }

  /**
   * Lays out the enable box, the row's first item and its radio in one white horizontal row
   * separated by glue; the row for mode has to exist.
   */
  public final void addCheckRow(int mode, JPanel panel)
  {
    ModeOption option = this.rows[mode];
    Box box = Box.createHorizontalBox();
    box.setBackground(Color.WHITE);
    box.add(option.enableBox);
    box.add(Box.createHorizontalGlue());
    option.items[0].attachTo(true, box);
    box.add(Box.createHorizontalGlue());
    box.add(option.radio);
    panel.add(box);
  }

  /**
   * Same layout as addCheckRow with the row's indicator in the middle.
   */
  public final void addIndicatorRow(int mode, JPanel panel) {
    ModeOption option = this.rows[mode];
    Box box = Box.createHorizontalBox();
    box.setBackground(Color.WHITE);
    box.add(option.enableBox);
    box.add(Box.createHorizontalGlue());
    box.add(option.indicator);
    box.add(Box.createHorizontalGlue());
    box.add(option.radio);
    panel.add(box);
  }

  /**
   * Mode 7 shows its shared widthSpanValue field centred; other modes add their detail item only
   * when it exists.
   */
  public final void addDetailRow(int mode, JPanel panel) {
    if (mode != 7)
    {
      ModeOption option = this.rows[mode];
      if (option.item != null) {
        option.item.attachToPanel(panel);
      }
      return;
    }
    ModeOption option = this.rows[mode];
    Box box = Box.createHorizontalBox();
    box.setBackground(Color.WHITE);
    box.add(Box.createHorizontalGlue());
    box.add(option.owner.widthSpanValue);
    box.add(Box.createHorizontalGlue());
    panel.add(box);
  }

  /**
   * Only rows with more than one handle get a line, showing items 0 and 1 between spacer labels.
   */
  public final void addHandleRow(int mode, JPanel panel) {
    ModeOption option = this.rows[mode];
    if (1 < option.handles.length)
    {
      Box box = Box.createHorizontalBox();
      box.setBackground(Color.WHITE);
      box.add(new JLabel("  "));
      option.items[0].attachTo(true, box);
      box.add(Box.createHorizontalGlue());
      box.add(new JLabel(" "));
      box.add(Box.createHorizontalGlue());
      option.items[1].attachTo(true, box);
      box.add(new JLabel("  "));
      panel.add(box);
    }
  }

  /**
   * Action 2 steps a value down to the largest acceptable option below it and action 0 up to the
   * next one above; length-side spans use profile B options, width-side spans profile A, and the
   * tine holders use tine-length or gap options. Any error text goes to the status line, and other
   * holder indices are ignored.
   */
  @Override
  public final void onStateChange(Object source, int action) {
    if ((source instanceof ComponentHolder))
    {
      ComponentHolder holder = (ComponentHolder)source;

      String message = null;
      switch (holder.getIndex()) {
      case 0:
        if (action == 2) {
          message = applyMaxSpan(this.rackedLengthBarWidth.getValue(), 1, this.rackedLengthSpan);
          break;
        }
        if (action == 0) {
          message = applyMaxSpanFallback(this.rackedLengthBarWidth.getValue(), 1, this.rackedLengthSpan);
        }
        break;
      case 2:
        if (action == 2) {
          message = applyMinSpan(this.rackBarWidth.getValue(), 2, this.rackedWidthSpan);
          break;
        }
        if (action == 0) {
          message = applyBestSpan(this.rackBarWidth.getValue(), 2, this.rackedWidthSpan);
        }
        break;
      case 4:
        if (action == 2) {
          message = applyMaxSpan(this.widthSpanValue.getValue(), 7, this.lengthSpanField);
          break;
        }
        if (action == 0) {
          message = applyMaxSpanFallback(this.widthSpanValue.getValue(), 7, this.lengthSpanField);
        }
        break;
      case 5:
        if (action == 2) {
          message = applyMinSpan(this.widthSpanValue.getValue(), 7, this.widthSpanField);
          break;
        }
        if (action == 0) {
          message = applyBestSpan(this.widthSpanValue.getValue(), 7, this.widthSpanField);
        }
        break;
      case 7:
        if (action == 2) {
          message = applyMaxSpan(this.openingHeightUnit.getValue(), 8, this.lengthSpanValue);
          break;
        }
        if (action == 0) {
          message = applyMaxSpanFallback(this.openingHeightUnit.getValue(), 8, this.lengthSpanValue);
        }
        break;
      case 8:
        if (action == 2) {
          message = applyMinSpan(this.openingHeightUnit.getValue(), 8, this.openingWidthField);
          break;
        }
        if (action == 0) {
          message = applyBestSpan(this.openingHeightUnit.getValue(), 8, this.openingWidthField);
        }
        break;
      case 9:
        if (action == 2)
        {
          // Steps the tine length down to the largest option below it; with none, the field keeps
          // its value and the minimum-length message is shown.
          String error = null;
          double tineLength = this.tinesLengthField.getValue();
          double[] options = spanOptionsBoth(tineLength, new boolean[1]);
          int index;
          if ((index = lastIndexBelow(tineLength, options)) < 0)
            error = new StringBuilder(String.valueOf(minForkCompleteMessage.formatOne(LengthUnit.formatInches(tineLength)))).append(".").toString();
          else
            this.tinesLengthField.setValue(options[index]);
          refreshModes();
          message = error;
          break;
        }
        if (action == 0)
        {
          // Steps up to the first option more than 0.001 above; past the last option the current
          // length is written back unchanged.
          double tineLength = this.tinesLengthField.getValue();
          double[] options = spanOptionsBoth(tineLength, new boolean[1]);
          int index = nearestIndex(tineLength, options);
          double value = tineLength;
          if (index < options.length)
            value = options[index];
          this.tinesLengthField.setValue(value);
          refreshModes();
          message = null;
        }
        break;
      case 11:
        // Tine gap holder: spanMessage steps down for action 2 and up for action 0.
        if (action == 2) {
          message = spanMessage(true);
          break;
        }
        if (action == 0) {
          message = spanMessage(false);
        }
        break;
      default:
        break;
      }
      if (message != null)
        MainPanel.showStatusMessage(message);
    }
  }

  /**
   * Returns the first row whose radio is selected, or 1 when none is selected.
   */
  public final int getSelectedMode() {
    int selected = 1;
    for (int j = 0; j < this.rows.length; j++)
    {
      ModeOption option;
      if (((option = this.rows[j]) != null) && (option.radio.isSelected()))
      {
        selected = j;
        j = this.rows.length;
      }
    }
    return selected;
  }

  /**
   * Refreshes the shared view for mode 4 only while row 4 exists and its radio is selected.
   */
  public final void refreshSupportView()
  {
    ModeOption option;
    if ((supportConditionsPanel != null) &&
      ((option = this.rows[4]) != null) &&
      (option.radio.isSelected()))
      supportConditionsPanel.refreshView(4);
  }

  /**
   * Prefers the two-thirds spans when the first of them is shorter than the tines by more than
   * 0.0001; otherwise tooShort[0] records whether that first span still fits within 1e-6, and the
   * five-ninths spans are used, with an empty array when none exist.
   */
  private double[] spanOptions(double tineLength, boolean[] tooShort) {
    double[] spans = candidateSpans(2, 3);

    double[] options = null;
    if ((spans != null) && (spans.length > 0))
    {
      if (spans[0] + 0.0001D < tineLength)
        options = spans;
      else
        tooShort[0] = (spans[0] < tineLength + 1.0E-006D);
    }
    if ((options == null) && ((options = candidateSpans(5, 9)) == null))
      options = new double[0];
    return options;
  }

  /**
   * Both or neither support box ticked merges the parallel spans with the top-gap bounds; a single
   * ticked box uses only its own source.
   */
  private double[] spanOptionsBoth(double tineLength, boolean[] tooShort)
  {
    double[] options;
    if (this.rawCheck.isSelected() == this.ralCheckBox.isSelected())
      options = MiscUtils.mergeNearbyConcat(0.099999D, spanOptions(tineLength, tooShort), computeTopGapBounds());
    else if (this.rawCheck.isSelected())
      options = spanOptions(tineLength, tooShort);
    else {
      options = computeTopGapBounds();
    }
    return options;
  }

  /**
   * Collects the width-side edge lists: the full width, then layout-dependent ranges for
   * single-use pallets or the stringer edges otherwise, and clips the intervals between low and
   * high before balancing them. Modes 3 and 6 count as symmetric and get one unbounded extra
   * range.
   */
  final Profile buildProfileA(int mode, double low, double high)
  {
    boolean symmetric = (mode == 3) || (mode == 6);
    ArrayList ranges = new ArrayList();

    double width = this.palletPanel.getHeightB();
    ranges.add(new double[] { 0.0D, width });
    if (this.palletPanel.isSingleUseSelected())
    {
      ranges.add(PalletLayout.topRange.getEdges());
      ranges.add(PalletLayout.lowerRightRange.getEdges());
      switch (this.palletPanel.getModeIndex())
      {
      case 0:
      case 1:
        ranges.add(PalletLayout.lowerRightRange.getInnerBounds());
        break;
      case 2:
        ranges.add(PalletLayout.rightDeckRange.getEdges());
        break;
      case 3:
        ranges.add(this.palletPanel.getRange());
        break;
      case 4:
      case 6:
        ranges.add(PalletLayout.rightRange.getEdges());
        ranges.add(this.palletPanel.getRange());
        break;
      case 5:
        ranges.add(this.palletPanel.getRange());
        ranges.add(PalletLayout.leftRange.getEdges());
        break;
      default:
        break;
      }
    }
    else {
      ranges.add(StringerPanel.computeEdges(0.0D));
      if (!this.palletPanel.isRepairMode())
        ranges.add(this.palletPanel.getRange());
    }
    // The extra range is paired with an extra size entry, left at 0.0 by the new array.
    if (symmetric)
      ranges.add(new double[] { -3.4028234663852886E+038D, 3.4028234663852886E+038D });

    double[][] bounds = new double[ranges.size()][];

    ranges.toArray(bounds);

    double[] sizes = this.palletPanel.getHeightValues(false);
    if (symmetric)
    {
      double[] extended = new double[sizes.length + 1];
      System.arraycopy(sizes, 0, extended, 0, sizes.length);
      sizes = extended;
    }
    double[][] zones = SpacerItem.clipIntervalsAcrossRows(1.0E-006D, 0.1D, symmetric, low, high, bounds, sizes);

    // balanceColumns gets high as its limit for symmetric modes and 0.1 otherwise.
    double limit = symmetric ? high : 0.1D;
    SpacerItem.balanceColumns(1.0E-006D, 1.0D, this.palletPanel.getHeightB(), low, limit, bounds, sizes, zones);

    return new Profile(this, true, bounds, sizes, low, high, mode, zones);
  }

  /**
   * Length-side counterpart of buildProfileA, built from the length and the quanenor and notch
   * positions for stringer pallets.
   */
  final Profile buildProfileB(int mode, double low, double high)
  {
    boolean symmetric = (mode == 3) || (mode == 6);
    ArrayList ranges = new ArrayList();

    double length = this.palletPanel.getHeightA();
    if (this.palletPanel.isSingleUseSelected())
    {
      ranges.add(PalletLayout.upperRange.getEdges());
      ranges.add(new double[] { 0.0D, length });
      ranges.add(PalletLayout.lowerLeftRange.getEdges());
      switch (this.palletPanel.getModeIndex())
      {
      case 0:
      case 1:
        ranges.add(PalletLayout.lowerLeftRange.getInnerBounds());
        break;
      case 2:
        ranges.add(this.palletPanel.getSizesForType());
        break;
      case 3:
        ranges.add(PalletLayout.rightDeckRange.getEdges());
        break;
      case 4:
      case 6:
        ranges.add(this.palletPanel.getSizesForType());
        ranges.add(PalletLayout.leftRange.getEdges());
        break;
      case 5:
        ranges.add(PalletLayout.rightRange.getEdges());
        ranges.add(this.palletPanel.getSizesForType());
        break;
      default:
        break;
      }
    }
    else {
      ranges.add(QuanenorRow.sideOneModel.getEdges());
      // A notch profile adds its overall extent when it has any points and all of its points when
      // it has more than two.
      double[] positions = StringerPanel.getNotchProfile(length);
      if (0 < positions.length)
        ranges.add(new double[] { positions[0], positions[(positions.length - 1)] });

      if (2 < positions.length)
        ranges.add(MiscUtils.copyArray(positions));
      if (!this.palletPanel.isRepairMode())
        ranges.add(QuanenorRow.sideTwoModel.getEdges());
    }
    if (symmetric)
      ranges.add(new double[] { -3.4028234663852886E+038D, 3.4028234663852886E+038D });

    double[][] bounds = new double[ranges.size()][];

    ranges.toArray(bounds);

    double[] sizes = this.palletPanel.getHeightValues(true);
    if (symmetric)
    {
      double[] extended = new double[sizes.length + 1];
      System.arraycopy(sizes, 0, extended, 0, sizes.length);
      sizes = extended;
    }
    double[][] zones = SpacerItem.clipIntervalsAcrossRows(1.0E-006D, 0.1D, symmetric, low, high, bounds, sizes);

    double limit = symmetric ? high : 0.1D;
    SpacerItem.balanceColumns(1.0E-006D, 1.0D, this.palletPanel.getHeightA(), low, limit, bounds, sizes, zones);

    return new Profile(this, false, bounds, sizes, low, high, mode, zones);
  }

  /**
   * For stringer pallets with pieces, returns one range per side built from the stringer inner
   * bounds and wing lengths, widened by offset and reaching 1 past the bound. E.g. centre 10, wing
   * 3, offset 2 gives {5, 9}; a side whose wing length is not positive stays null.
   */
  private double[][] trimBounds(double offset)
  {
    double[][] result = new double[2][];
    if ((!this.palletPanel.isSingleUseSelected()) && (StringerPanel.stringerModel.pieceCount() > 0))
    {
      double[] centers = StringerPanel.stringerModel.getInnerBounds();
      double[] widths = QuanenorRow.wingLengths();
      if (0.0D < widths[0])
      {
        result[0] = new double[] { centers[0] - widths[0] - offset, centers[0] - offset + 1.0D };
      }
      if (0.0D < widths[1])
      {
        result[1] = new double[] { centers[1] + offset - 1.0D, centers[1] + widths[1] + offset };
      }
    }
    return result;
  }

  /**
   * Index of the last value below value by more than 1e-6, or -1 when none. E.g. {10, 20, 30}: 20
   * gives 0, 25 gives 1 and 10 gives -1.
   */
  private static int lastIndexBelow(double value, double[] values) {
    int i;
    if ((i = Arrays.binarySearch(values, value)) < 0) {
      i = -2 - i;
    } else {
      i--;
    }
    while ((i >= 0) && (Math.abs(value - values[i]) < 1.0E-006D)) {
      i--;
    }
    return i;
  }

  /**
   * Builds the gap options for the chosen support kinds and moves the gap to the next one down
   * (stepDown) or up, refreshing the modes; returns a message when no options exist or none lies
   * in that direction. Stepping down needs a positive gap.
   */
  private String spanMessage(boolean stepDown) {
    String message = null;
    LengthUnit gapField = this.tinesGapField;
    double gap = gapField.getValue();
    if ((0.0D < gap) || (!stepDown))
    {
      double thickness = this.tinesThicknessField.getValue();
      double tineWidth = this.tinesWidthField.getValue();

      double[] options = null;
      // kinds is a bit mask: 1 uses profile A for parallel support and 2 profile B for
      // perpendicular support; it is 3 when both or neither box is ticked.
      int kinds = 3;
      if (this.rawCheck.isSelected() != this.ralCheckBox.isSelected())
      {
        if (this.rawCheck.isSelected())
          kinds = 1;
        else
          kinds = 2;
      }
      Profile profileA;
      if (((kinds & 1) != 0) && (!(profileA = buildProfileA(3, tineWidth, thickness)).isEmpty())) {
        options = profileA.buildProfile();
      }
      Profile profileB;
      if (((kinds & 2) != 0) && (!(profileB = buildProfileB(3, tineWidth, thickness)).isEmpty())) {
        if (options == null)
          options = profileB.buildProfile();
        else {
          options = MiscUtils.mergeNearbyConcat(0.01D, options, profileB.buildProfile());
        }
      }
      if (options == null)
        message = new StringBuilder(String.valueOf(noSpacingText.joinLines())).append(modeName(kinds)).append(".").toString();
      else {
        int index;
        if (stepDown)
        {
          if ((index = lastIndexBelow(gap, options)) < 0) {
            message = new StringBuilder(String.valueOf(spacingMinMessage.formatOne(LengthUnit.formatInches(gap)))).append(" ").append(modeName(kinds)).append(".").toString();
          }
        }
        else {
          index = nearestIndex(gap, options);
          if (options.length <= index) {
            message = new StringBuilder(String.valueOf(spacingMaxMessage.formatOne(LengthUnit.formatInches(gap)))).append(" ").append(modeName(kinds)).append(".").toString();
          }
        }
        if ((index >= 0) && (index < options.length))
        {
          gapField.setValue(options[index]);
          refreshModes();
        }
      }
    }
    return message;
  }

  /**
   * Names the support kinds for messages; values other than 1, 2 and 3 give null.
   */
  private static String modeName(int kinds) {
    String name = null;
    switch (kinds)
    {
    case 1:
      name = forkSupportParallelText.getDisplayText();
      break;
    case 2:
      name = forkSupportPerpendicularText.getDisplayText();
      break;
    case 3:
      name = eitherForkSupportText.getDisplayText();
      break;
    default:
      break;
    }
    return name;
  }

  /**
   * Steps a width-side span down: options come from profile A with the wing trim ranges merged in,
   * and the field moves to the largest option below it. Nothing happens while the span is not
   * positive.
   */
  private String applyMinSpan(double barWidth, int mode, LengthUnit field) {
    double current = field.getValue();
    String message = null;

    if (0.0D < current)
    {
      Profile bounds = buildProfileA(mode, barWidth, 3.4028234663852886E+038D);
      bounds.mergeIntervals(trimBounds(barWidth));

      if (bounds.isEmpty())
      {
        message = new StringBuilder(String.valueOf(noSymmetricSpanText.getDisplayText())).append(".").toString();
      }
      else
      {
        double[] options = bounds.buildProfile();
        int index;
        if ((index = lastIndexBelow(current, options)) < 0) {
          message = new StringBuilder(String.valueOf(spanMinMessage.formatOne(LengthUnit.formatInches(current)))).append(".").toString();
        } else {
          field.setValue(options[index]);
          refreshModes();
        }
      }
    }
    return message;
  }

  /**
   * Steps a width-side span up to the first option more than 0.001 above; the wing trim ranges are
   * merged only for mode 2, and the current span may be zero here.
   */
  private String applyBestSpan(double barWidth, int mode, LengthUnit field) {
    double current = field.getValue();
    String message = null;

    Profile bounds = buildProfileA(mode, barWidth, 3.4028234663852886E+038D);
    if (mode == 2) bounds.mergeIntervals(trimBounds(barWidth));
    if (bounds.isEmpty())
      message = noSymmetricSpanText.getDisplayText();
    else
    {
      double[] options = bounds.buildProfile();
      int index = nearestIndex(current, options);
      if (options.length <= index)
        message = spanMinMessage.formatOne(LengthUnit.formatInches(current));
      else {
        field.setValue(options[index]);
        refreshModes();
      }
    }
    return message;
  }

  // Index of the first value above the target, skipping values within 0.001 of it.
  private static int nearestIndex(double target, double[] values) {
    // Returns values.length when no such value exists, which every caller tests for. E.g. {10, 20,
    // 30}: 15 gives 1, 20 gives 2 and 30 gives 3.
    int index;
    boolean checking;
    if ((index = Arrays.binarySearch(values, target)) < 0) {
      index = -1 - index;
      checking = true;
    }
    else if (index < values.length - 1) {
      checking = false;
    } else {
      checking = true;
    }
    while (true) {
      if (checking) {
        if ((index < values.length) && (Math.abs(target - values[index]) < 0.001D)) {
          checking = false;
          continue;
        }
        return index;
      }
      index++;
      checking = true;
    }
  }

  /**
   * Steps a length-side span down to the largest profile B option below it; nothing happens while
   * the span is not positive.
   */
  private String applyMaxSpan(double barWidth, int mode, LengthUnit field) {
    double current = field.getValue();
    String message = null;

    if (0.0D < current) {
      Profile bounds;
      if ((bounds = buildProfileB(mode, barWidth, 3.4028234663852886E+038D)).isEmpty())
        message = new StringBuilder(String.valueOf(noSymmetricSpanText.getDisplayText())).append(".").toString();
      else
      {
        double[] options = bounds.buildProfile();
        int index;
        if ((index = lastIndexBelow(current, options)) < 0) {
          message = new StringBuilder(String.valueOf(spanMaxMessage.formatOne(LengthUnit.formatInches(current)))).append(".").toString();
        }
        else {
          field.setValue(options[index]);
          refreshModes();
        }
      }
    }
    return message;
  }

  /**
   * Steps a length-side span up to the first profile B option more than 0.001 above it, whatever
   * its current value.
   */
  private String applyMaxSpanFallback(double barWidth, int mode, LengthUnit field) {
    double current = field.getValue();
    String message = null;

    Profile bounds;
    if ((bounds = buildProfileB(mode, barWidth, 3.4028234663852886E+038D)).isEmpty())
      message = new StringBuilder(String.valueOf(noSymmetricSpanText.getDisplayText())).append(".").toString();
    else
    {
      double[] options = bounds.buildProfile();
      int index = nearestIndex(current, options);
      if (options.length <= index) {
        message = new StringBuilder(String.valueOf(spanMaxMessage.formatOne(LengthUnit.formatInches(current)))).append(".").toString();
      }
      else {
        field.setValue(options[index]);
        refreshModes();
      }
    }
    return message;
  }

  /**
   * Larger of the distance from the width to the midpoint of the first two edges and the midpoint
   * of the last two edges; at least two edges are required. E.g. width 40 with {0, 4, 36, 40}
   * gives max(38, 38) = 38.
   */
  final double maxOverhang(double[] edges) {
    double width = this.palletPanel.getHeightB();

    double leading = width - 0.5D * (edges[0] + edges[1]);

    double trailing = 0.5D * (edges[(edges.length - 2)] + edges[(edges.length - 1)]);

    return Math.max(leading, trailing);
  }

  /**
   * Holds back joint-failure warnings until resumeWarnings.
   */
  public static void suspendWarnings()
  {
    warnEnabled = false;
  }

  /**
   * Shows the held warning only when warnings were suspended, and clears it in every case so an
   * old warning is never shown twice.
   */
  public static void resumeWarnings() {
    if (!warnEnabled) {
      if (pendingWarning != null) {
        MainPanel.showStatusMessage(pendingWarning);
      }
      warnEnabled = true;
    }
    pendingWarning = null;
  }

  /**
   * Appends key and current display text alternately, so keys ends with pairs in this order.
   */
  public static void addMessageKeys(ArrayList keys)
  {
    keys.add("NO_SUPPORT");
    keys.add(noSupportText.getDisplayText());
    keys.add("TILTED");
    keys.add(tiltedText.getDisplayText());
    keys.add("AT_EDGE");
    keys.add(edgeText.getDisplayText());
    keys.add("THICK_FORK");
    keys.add(thickTinesText.getDisplayText());
    keys.add("WIDE_FORK");
    keys.add(wideTinesText.getDisplayText());
    keys.add("OUTSIDE_FORK");
    keys.add(outsideForkText.getDisplayText());
    keys.add("BLOCK_STOPS");
    keys.add(blockStopsText.getDisplayText());
    keys.add("NOTCH_STOPS");
    keys.add(notchStopsText.getDisplayText());
    keys.add("BASE_DECKS");
    keys.add(baseDecksText.getDisplayText());
    keys.add("BAR_FORK");
    keys.add(barForkText.getDisplayText());
    keys.add("IN_FILLET");
    keys.add(inFilletText.getDisplayText());

    keys.add("ralSpan");
    keys.add(rackedLengthTitle.getDisplayText());
    keys.add("rackWideSpan");
    keys.add(rackedWidthTitle.getDisplayText());
    keys.add("rackBarWide");
    keys.add(rackBarWidthTitle.getDisplayText());
    keys.add("longSpan");
    keys.add(lengthSpanTitle.getDisplayText());
    keys.add("wideSpan");
    keys.add(widthSpanTitle.getDisplayText());
    keys.add("rackOpen");
    keys.add(openingHeightTitle.getDisplayText());
    keys.add("middleBoard");
    keys.add(middleBoardText.getDisplayText());
    keys.add("middleStringer");
    keys.add(middleStringerText.getDisplayText());
    keys.add("tinesLong");
    keys.add(tinesLengthTitle.getDisplayText());
    keys.add("tinesWide");
    keys.add(tinesWidthTitle.getDisplayText());
    keys.add("tinesGap");
    keys.add(tinesGapTitle.getDisplayText());
    keys.add("tinesThick");
    keys.add(tinesThicknessTitle.getDisplayText());

    keys.add("ralText");
    keys.add(rackedAcrossLengthText.getDisplayText());
    keys.add("rawText");
    keys.add(rackedAcrossWidthText.getDisplayText());
    keys.add("forkLong");
    keys.add(forkParallelLengthText.getDisplayText());
    keys.add("forkAcross");
    keys.add(forkPerpendicularText.getDisplayText());
    keys.add("perimeterRack");
    keys.add(perimeterRackText.getDisplayText());
    keys.add("cornerRack");
    keys.add(cornerRackText.getDisplayText());
    keys.add("outlineSee");
    keys.add(perimeterSupportTitle.getDisplayText());
    keys.add("cornerSee");
    keys.add(cornerSupportTitle.getDisplayText());
    keys.add("forkLiftSee");
    keys.add(forkParallelTitle.getDisplayText());
    keys.add("forkSideSee");
    keys.add(forkPerpendicularTitle.getDisplayText());

    keys.add("thickTines");
    keys.add(thickForNotchText.getDisplayText());
    keys.add("wideTines");
    keys.add(wideForNotchText.getDisplayText());
    keys.add("outsideNotches");
    keys.add(symmetricOutsideText.getDisplayText());
    keys.add("insideNotches");
    keys.add(symmetricBetweenText.getDisplayText());
    keys.add("minTines");
    keys.add(fiveNinthsText.getDisplayText());
    keys.add("shortRAL");
    keys.add(ralAbbrev.getDisplayText());
    keys.add("shortRAW");
    keys.add(rawAbbrev.getDisplayText());
    keys.add("failRAW");
    keys.add(rawFailText.getDisplayText());
    keys.add("twoThirds");
    keys.add(twoThirdsText.getDisplayText());
    keys.add("warnOSHA");
    keys.add(oshaWarningText.getDisplayText());

    keys.add("forkSupportParallel");
    keys.add(forkSupportParallelText.getDisplayText());
    keys.add("forkSupportPerpendicular");
    keys.add(forkSupportPerpendicularText.getDisplayText());
    keys.add("eitherForkSupport");
    keys.add(eitherForkSupportText.getDisplayText());
    keys.add("supportSpanFail");
    keys.add(noSymmetricSpanText.getDisplayText());

    keys.add("notCompatible");
    keys.add(incompatibleText.getDisplayText());

    keys.add("baseDecksName");
    keys.add(bottomDeckboardsText.getDisplayText());
    keys.add("blockWingOnly");
    keys.add(bottomWingOnlyText.getDisplayText());
    keys.add("noValidSlot");
    keys.add(noSlotText.getDisplayText());
    keys.add("lowInsert");
    keys.add(slotHeightText.getDisplayText());
  }

  /**
   * Reach is five ninths of the full load length minus the overhang; both edge lists clamp it
   * against the tine reach. Each clampBounds result comes back as {high, low}, and the last entry
   * is {overhang, reach}; e.g. length 48 with no overhang gives a reach of 26.67.
   */
  static double[][] forkEndBounds(RackSettingsPanel panel)
  {
    double overhang = Math.max(0.0D, panel.unitLoadPanel.lengthOverhangField.getValue());
    double length = panel.palletPanel.getHeightA();
    double tineLength = panel.tinesLengthField.getValue();
    double[] edges;
    if (panel.palletPanel.isSingleUseSelected())
      edges = panel.palletPanel.getColumnBounds();
    else {
      edges = QuanenorRow.getSideOneEdges(false);
    }
    double[] mirrored = new double[edges.length];
    int k = edges.length;
    for (int i = 0; i < edges.length; i++)
      mirrored[(--k)] = (length - edges[i]);
    double reach = 5.0D * (overhang * 2.0D + length) / 9.0D - overhang;
    double tineReach = tineLength - overhang;
    return new double[][] { clampBounds(tineReach, reach, edges), clampBounds(tineReach, reach, mirrored), { overhang, reach } };
  }

  /**
   * Gives package access to trimBounds and calls it with a zero offset.
   */
  static double[][] trimBoundsFor(RackSettingsPanel panel, double offset)
  {
    return panel.trimBounds(0.0D);
  }

  /**
   * Creates every display text once at class load; the phrase parts and help strings shape how
   * translated messages are assembled.
   */
  static
  {
    noSupportText = SimpleItem.add("No support.", null);

    tiltedText = SimpleItem.add("Support produces a tilted pallet.", null);

    edgeText = SimpleItem.add("Support is too close to edge.", null);

    thickTinesText = SimpleItem.add("Fork tines are too thick to insert.", null);

    wideTinesText = SimpleItem.add("prevent fork tine insertion.", null);

    outsideForkText = SimpleItem.add("Side of fork tine extends outside of pallet.", null);

    blockStopsText = SimpleItem.add("Pallet blocks", null);

    notchStopsText = SimpleItem.add("Stringer notch sides", null);

    baseDecksText = SimpleItem.add("Bottom quanenor locations", null);

    barForkText = SimpleItem.add("Racking structure not comaptible with forklift release.", null);

    inFilletText = SimpleItem.add("Forklift tines are not permitted to reside under a notch fillet radius.", null);

    // Warnings start enabled, so joint-failure warnings show at once until suspendWarnings is
    // called.
    warnEnabled = true;
    pendingWarning = null;
    lastContact = null;

    rackedLengthTitle = SimpleItem.add("Racked Across Length Span:", null);
    rackedWidthTitle = SimpleItem.add("Racked Across Width Span", null);
    rackBarWidthTitle = SimpleItem.add("Rack Bar Width", null);
    lengthSpanTitle = SimpleItem.add("Length Span", null);
    widthSpanTitle = SimpleItem.add("Width Span", null);
    openingHeightTitle = SimpleItem.add("Storage Rack Opening Height", null);
    middleBoardText = SimpleItem.add("The fork tines fail to provide support to the middle of a stringer board.", null);
    middleStringerText = SimpleItem.add("The fork tines fail to provide support to the middle of a stringer.", null);

    tinesLengthTitle = SimpleItem.add("Length of Forklift Tines", null);
    tinesWidthTitle = SimpleItem.add("Width of Forklift Tines", null);
    tinesGapTitle = SimpleItem.add("Space Between Forklift Tines", null);
    tinesThicknessTitle = SimpleItem.add("Thickness of Forklift Tines", null);
    supportConditionsPanel = null;

    rackedAcrossLengthText = SimpleItem.add("racked across length", null);
    rackedAcrossWidthText = SimpleItem.add("racked across width", null);
    forkParallelLengthText = SimpleItem.add("forklift parallel to length", null);
    forkPerpendicularText = SimpleItem.add("forklift perpendicular to length", null);
    perimeterRackText = SimpleItem.add("perimeter support racking", null);
    cornerRackText = SimpleItem.add("corner support racking", null);
    perimeterSupportTitle = SimpleItem.add("Perimeter Rack Support", null);
    cornerSupportTitle = SimpleItem.add("Corner Rack Support", null);
    forkParallelTitle = SimpleItem.add("Fork Tine Parallel to Pallet Length", null);
    forkPerpendicularTitle = SimpleItem.add("Fork Tine Perpendicular to Pallet Length", null);

    thickForNotchText = SimpleItem.add("Forktines are too thick for notch depth.", null);

    wideForNotchText = SimpleItem.add("Fork tines are too wide to fit inside of notches.", null);

    symmetricOutsideText = SimpleItem.add("Symmetric insertion of forklift hits outside of notches.", null);

    symmetricBetweenText = SimpleItem.add("Symmetric insertion of forklift hits between notches.", null);

    // Theme.appName is concatenated into these texts at class load, so they keep whatever value it
    // holds at that moment.
    usedNotchedForkliftWarning = MultilineText.addWithSuffix(Theme.appName + " can only do forklift analysis with used notched stringers if", "the forktines support all of the top deckboards.", null);

    forkliftNoUsedNotchWarning = MultilineText.addWithSuffix(Theme.appName + " can not do this forklift analysis when", "the pallet contains used notched stringers.", null);

    rackNoUsedNotchWarning = MultilineText.addWithSuffix(Theme.appName + " can not do this rack analysis when", "the pallet contains used notched stringers.", null);

    analysisJointWarning = MultilineText.addQuad("Warning: The potential for joint failure exist in this configuration", "(Fork tine length is less than 5/9 of the load length) which is not analyzed by " + Theme.appName + ".", "Therefore, testing of prototypes is recommended.", "OSHA recomends that the fork tines are long enough to support 2/3 of the load length.", null);

    MultilineText.addWithSuffix("The current pallet geometry does not allow a symmetric RAL span to be placed", "at an acceptable contact locations.", null);

    ralPreviousSpanParts = new NameEntry[] { new NameEntry(0, "Previous RAL span of"), new NameEntry("does not provide support at blocks"), new NameEntry(6, "RAL span has been changed to"), new NameEntry(1, 0, null) };
    Phrase.createFromParts(ralPreviousSpanParts, "The first insert is the previous invalid RAL span.\nThe second insert is a replacement value computed by Best Pallet\nRAL stands for racked across length.");

    forkLengthReachMessage = Phrase.createJoined("The fork tine lengths do not reach to", "of the pallet length.", "Inserted value is translation of two thirds or five ninths");

    overhangSupportParts = new NameEntry[] { new NameEntry(0, "The load overhang prevents the fork tine lengths from providing"), new NameEntry(4, "support to"), new NameEntry(1, 1, " of the load length") };
    overhangSupportMessage = Phrase.createFromParts(overhangSupportParts, "Inserted value is translation of two thirds or five ninths");

    quanenorSupportParts = new NameEntry[] { new NameEntry(0, "The quanenor placements prevent the fork tine lengths from"), new NameEntry(4, "providing support to"), new NameEntry(1, 1, " of the load length") };
    quanenorSupportMessage = Phrase.createFromParts(quanenorSupportParts, "Inserted value is translation of two thirds or five ninths");

    overhangQuanenorParts = new NameEntry[] { new NameEntry(0, "The load overhang and the quanenor placments prevent the fork tine lengths from providing"), new NameEntry(4, "support to"), new NameEntry(1, 1, " of the load length") };
    overhangQuanenorMessage = Phrase.createFromParts(overhangQuanenorParts, "Inserted value is translation of two thirds or five ninths");

    safeLoadWarning = MultilineText.addWithSuffix(Theme.appName + " will not provide safe load estimates for these conditions.", "OSHA guidelines recommend support for at least two thirds of the load.", null);

    blockHeightParts = new NameEntry[] { new NameEntry(0, "Forktines of height"), new NameEntry("are too thick to be used with blocks of height"), new NameEntry(1, 2, null) };

    stringerHeightParts = new NameEntry[] { new NameEntry(0, "Forktines of height"), new NameEntry("are too thick to be used with stringers of height"), new NameEntry(1, 2, null) };

    blockHeightMessage = Phrase.createFromParts(blockHeightParts, "First insert is current forktine height.\nSecond insert is current height of block in the pallet.");

    stringerHeightMessage = Phrase.createFromParts(stringerHeightParts, "First insert is current forktine height.\nSecond insert is current height of stringers in the pallet.");

    fiveNinthsText = SimpleItem.add("five ninths", "Describes fraction 5/9.");

    ralAbbrev = SimpleItem.add("RAL", "Abbreviation for Racked across length.");
    rawAbbrev = SimpleItem.add("RAW", "Abbreviation for Racked across width.");

    SimpleItem.add("decreased", "Single word for describing change in span.");
    SimpleItem.add("increased", "Single word for describing change in span.");
    ralDecreaseParts = new NameEntry[] { new NameEntry(0, "Previous RAL span of"), new NameEntry("is not acceptable"), new NameEntry(6, "Span has been decreased to"), new NameEntry(1, 2, null) };

    ralIncreaseParts = new NameEntry[] { new NameEntry(0, "Previous RAL span of"), new NameEntry("is not acceptable"), new NameEntry(6, "Span has been increased to"), new NameEntry(1, 2, null) };

    Phrase.createFromParts(ralDecreaseParts, "First insert is previous but invalid RAL value.\nSecond insert is a Best Pallet replacement for the previous value.\n");

    Phrase.createFromParts(ralIncreaseParts, "First insert is previous but invalid RAL value.\nSecond insert is a Best Pallet replacement for the previous value.\n");

    rawFailText = SimpleItem.add("There is no RAW span values that that properly support the pallet in a symmetric fashion.", "RAW is short for racked across width.");

    rawPreviousParts = new NameEntry[] { new NameEntry(0, "The previous RAW span of"), new NameEntry("does not provide proper support at blocks"), new NameEntry(6, "RAW span has been changed to"), new NameEntry(1, 2, null) };
    Phrase.createFromParts(rawPreviousParts, "The first insert is the previous invalid RAW value\nThe second insert is a valid replacement value computed by Best Pallet.\nRAW is short for for racked across width.");

    ralReducedParts = new NameEntry[] { new NameEntry(0, "The previous RAL span of"), new NameEntry("has been reduced to the largest acceptable value of"), new NameEntry(1, 2, null) };
    Phrase.createFromParts(ralReducedParts, "First insert is previous RAL value.\nSecond insert is Best Pallet's replacement with an acceptable value.\nRAL is short for racked across stringer.");

    twoThirdsText = SimpleItem.add("two thirds", null);
    oshaWarningText = SimpleItem.add("This fork tine length and load length combination is not recommended by OSHA.", null);

    minForkParts = new NameEntry[] { new NameEntry(0, Theme.appName + " requires fork tines lengths of at least"), new NameEntry(4, 1, "to analyze the parallel forklift support"), new NameEntry(4, "for a pallet of this design with used notched stringers") };
    minForkMessage = Phrase.createFromParts(minForkParts, "The insert is a minimum fork tine length computed by Best Pallet.");

    minForkCompleteParts = new NameEntry[] { new NameEntry(0, Theme.appName + " requires a fork tine length of at least"), new NameEntry(1, 4, "to compute the safe load for a requested type of forklift support analysis") };
    minForkCompleteMessage = Phrase.createFromParts(minForkCompleteParts, "Insert is the minimum valid fork tine length computed by Best Pallet for the current pallet.");

    noSpacingText = MultilineText.addWithSuffix("There is no spacing between the forklift tines that can be symmetrictly inserted into", "the current pallet to provide a valid means of using the forklift method:", null);

    spacingMinParts = new NameEntry[] { new NameEntry(0, "No spacing between the forklift tines with a value less than"), new NameEntry(1, 4, "can be symmetrictly inserted into the current pallet to provide a valid means of using"), new NameEntry(4, "the forklift method:") };
    spacingMinMessage = Phrase.createFromParts(spacingMinParts, "First insert is the minimum value that Best Pallet can find for\na usable gap between the forktines.");

    spacingMaxParts = new NameEntry[] { new NameEntry(0, "No spacing between the forklift tines with a value greater than"), new NameEntry(1, 4, "can be symmetrictly inserted into the current pallet to provide a valid means of using"), new NameEntry(4, "the forklift method:") };
    spacingMaxMessage = Phrase.createFromParts(spacingMaxParts, "First insert is the maximum value that Best Pallet can find for\na usable gap between the forktines.");

    forkSupportParallelText = SimpleItem.add("forklift support parallel to length", null);

    forkSupportPerpendicularText = SimpleItem.add("forklift support perpendicular to length", null);

    eitherForkSupportText = SimpleItem.add("either type of forklift support", null);

    noSymmetricSpanText = SimpleItem.add("No adequate symmetric support span could be found", null);

    spanMinMessage = Phrase.createJoined("No span value less than", "will provide adequate support", "Insert value is minimum acceptable span for racking across width or length.");

    spanMaxMessage = Phrase.createJoined("No span value greater than", "will provide adequate support", "Insert value is maximum acceptable span for racking across width or length.");

    incompatibleText = SimpleItem.add("These settings are not compatible with the settings for support type:", null);

    forkliftReachWarning = MultilineText.addWithSuffix("For " + Theme.appName + " to analyze forklift support, the fork tines must reach to a quanenor location", "that is at least 5/9 of the way across the load length from either end", null);

    bottomDeckboardsText = SimpleItem.add("Bottom deckboards", "Text for bottom deckboards.");
    bottomWingOnlyText = SimpleItem.add(Theme.appName + " will not anlayze support that only depends on bottom wings.", null);

    noSlotText = SimpleItem.add("Valid insertion slot is not present", null);
    slotHeightText = SimpleItem.add("Insertion area is not tall enough", null);
  }
}

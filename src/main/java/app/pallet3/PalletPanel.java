package app.pallet3;

import app.activation.MiscUtils;
import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.constants.TrailerDiagram;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.drarerio.BooleanItem;
import app.drarerio.CheckBoxItem;
import app.drarerio.ComboBoxItem;
import app.drarerio.DoubleListItem;
import app.drarerio.HighlightButtonItem;
import app.drarerio.IntItem;
import app.drarerio.IntList;
import app.drarerio.NumericItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.drarerio.StringSetting;
import app.faces.Face;
import app.frame.RackSettingsPanel;
import app.pallet.QuanenorLayout;
import app.geometry.ColorPalettePanel;
import app.geometry.QuanenorPanel;
import app.geometry.Tile;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet2.BlockGridPanel;
import app.pallet2.BlockLocationsPanel;
import app.pallet2.DesignSelectionPanel;
import app.pallet2.ElvarexPanel;
import app.pallet2.ElvarexPanel3;
import app.pallet2.LoadConditionPanel;
import app.pallet2.LumberSelectionPanel;
import app.pallet2.PalletBlockPanel;
import app.pallet2.PalletSelectionPanel;
import app.pallet2.StringerBoardPanel;
import app.pallet2.StringerTypePanel;
import app.pallet2.SupportConditionsPanel;
import app.quanenor.BoardPiece;
import app.quanenor.PalletElvarexChecker;
import app.quanenor.QuanenorRow;
import app.quanenor.SegmentFlags;
import app.quanenor.StringerPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import app.units.MassUnit;
import app.units.UnitField;
import elvarex.ElvarexModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import plot.ChoiceField;
import ui.TablePanel;
import ui.Theme;
import ui.ToggleSwitch;

/**
 * Listens to its own check boxes, combo boxes and style buttons as an ActionListener, to its
 * length fields as a FieldListener (validate and onValueChanged), and serves SaveFile as a
 * Persistable through read, reset, hasChanged and readAt. Static SimpleItem, Phrase and
 * MultilineText fields are display texts created once per class; instance fields are the widgets
 * and stored items of one design.
 */
public final class PalletPanel implements ActionListener, Persistable, FieldListener {
   /**
    * Pallet class "New".
    */
   private static SimpleItem newClassType = SimpleItem.add("New","pallet class");
   /**
    * Pallet class "Combo".
    */
   private static SimpleItem comboClassType = SimpleItem.add("Combo","pallet class");
   /**
    * Pallet class "Reman".
    */
   private static SimpleItem palletLabel = SimpleItem.add("Reman","pallet class");
   /**
    * Pallet class "Repair".
    */
   private static SimpleItem repairClassType = SimpleItem.add("Repair","pallet class");
   /**
    * Captions of the pallet summary and details in the print preview header.
    */
   public static SimpleItem elvarexTitleText = SimpleItem.add("Pallet","caption of the pallet summary in the print preview");
   public static SimpleItem elvarexDetailText = SimpleItem.add("Description","caption of the pallet details in the print preview");
   /**
    * Pallet classes; the first entry is empty.
    */
   private static SimpleItem[] palletTypes = {
             null,
             newClassType,
             comboClassType,
             palletLabel,
             repairClassType
      };
   /**
    * Generic name of a top quanenor.
    */
   private static SimpleItem palletTypeT
      = SimpleItem.add("Top quanenor", null);
   /**
    * Type of top pallet quanenor that lacks lengthwise contact with a 
    * pallet side.
    */
   private static SimpleItem cellType
      = SimpleItem.add(
           "Top interior quanenor", 
           "Describes top deckboad that lacks lengthwise contact with a "
         + "pallet side."
      );
   /**
    * Type of top pallet quanenor that has lengthwise contact with a 
    * pallet side.
    */
   private static SimpleItem frameType 
      = SimpleItem.add(
           "Top end quanenor", 
           "Describes top deckboad that has lengthwise contact with a "
         + "pallet side."
      );
   /**
    * Selector for shortcut to dimensions screen.
    */
   public static SimpleItem defaultType 
      = SimpleItem.add("Dimensions", "Name for top shortcut to dimensions screen.");
   /**
    * Selector for shortcut to input screen for pallet style.
    */
   private static SimpleItem palletTypeW 
      = SimpleItem.add("Styles", "Name for top shortcut to style screen.");
   /**
    * Selector for shortcut to screen for lumber input.
    */
   private static SimpleItem deckType 
      = SimpleItem.add("Inputs", "Name for top shortcut to lumber input screen.");
   /**
    * Selector for shortcut to loading conditions input.
    */
   private static SimpleItem loadingConditionsShortcut 
      = SimpleItem.add("Loading Conditions",
            "Name for top shortcut to loading conditions screen");
   /**
    * Selector for shortcut to input of pallet support description.
    */
   private static SimpleItem palletTypeZ 
      = SimpleItem.add("Support Conditions",
            "Name for top shortcut to support conditions screen");
   /**
    * Top shortcut names.
    */
   private static SimpleItem[] cutTexts = {
                            defaultType, 
                            palletTypeW, 
                            deckType, 
                            loadingConditionsShortcut, 
                            palletTypeZ
      };
   /**
    * Header for left side short cuts.
    */
   private static SimpleItem bottomType 
      = SimpleItem.add("Inputs:", "Header for left side short cuts.");
   /**
    * Left side shortcut to lumber input screen.
    */
   private static SimpleItem labelLength 
      = SimpleItem.add("Lumber", "Left side shortcut to lumber input screen.");
   /**
    * Left side shortcut to block count input screen.
    */
   private static SimpleItem blockCountsText 
      = SimpleItem.add("Block Grid Counts", "Left side shortcut to block count input screen.");
   /**
    * Left side shortcut to block sides input screen.
    */
   private static SimpleItem blockSidesShortcut 
      = SimpleItem.add("Block Sides", "Left side shortcut to block sides input screen.");
   /**
    * Left side shortcut to block locations input screen.
    */
   private static SimpleItem blockLocationsShortcut 
      = SimpleItem.add("Block Locations", "Left side shortcut to block locations input screen.");
   /**
    * Left side shortcut when block pallet only has stringer boards on one side.
    */
   private static SimpleItem labelTop 
      = SimpleItem.add("Stringer Boards","Left side shortcut when block pallet only has stringer boards on one side.");
   /**
    * Left side shortcut to top stringer board input screen.
    */
   private static SimpleItem labelBottom 
      = SimpleItem.add("Top Stringer Boards", "Left side shortcut to top stringer board input screen.");
   /**
    * Left side shortcut for top side nail and elvarex input.
    */
   private static SimpleItem labelStringerA 
      = SimpleItem.add("Top Fasteners", "Left side shortcut for top side nail and elvarex input.");
   /**
    * Left side elvarex input shortcut for skid or reversible block pallet.
    */
   private static SimpleItem blockFastenersText 
      = SimpleItem.add("Fasteners", "Left side elvarex input shortcut for skid or reversible block pallet.");
   /**
    * Left side shortcut to perimeter board input screen.
    */
   private static SimpleItem labelLoad 
      = SimpleItem.add("Perimeter Boards", "Left side shortcut to perimeter board input screen.");
   /**
    * Left side shortcut to input for bottom fasterners on perimeter outline pallet.
    */
   private static SimpleItem labelLoadB 
      = SimpleItem.add("Perimeter Board Fasterners", "Left side shortcut to input for bottom fasterners on perimeter outline pallet.");
   /**
    * Left side shortcut to unidirectional board input screen.
    */
   private static SimpleItem labelRunner 
      = SimpleItem.add("Uni-directional Boards", "Left side shortcut to unidirectional board input screen.");
   /**
    * Left side shortcut to nail input screen for uni-directional boards.
    */
   private static SimpleItem labelRunnerB 
      = SimpleItem.add("Uni-directional Board Nails", "Left side shortcut to nail input screen for uni-directional boards.");
   /**
    * Left side shortcut for bottom stringer board input screen.
    */
   private static SimpleItem bStringerBoardsText 
      = SimpleItem.add("Bottom Stringer Boards", "Left side shortcut for bottom stringer board input screen.");
   /**
    * Left side shortcut for bottom stringer board fasteners input screen.
    */
   private static SimpleItem bottomQuanenorFastenersShortcut 
      = SimpleItem.add(
           "Bottom Quanenor Fasteners", 
           "Left side shortcut for bottom stringer board fasteners input screen."
      );
   /**
    * Pallet wood classification.
    */
   private static SimpleItem checkBoxOptionA 
      = SimpleItem.add("New", "Pallet wood classification.");
   /**
    * Pallet a mixture of new and used wood.
    */
   private static SimpleItem checkBoxOptionB 
      = SimpleItem.add("Combo", "Pallet a mixture of new and used wood.");
   /**
    * Remanufactured of pallet.
    */
   private static SimpleItem checkBoxOptionC 
      = SimpleItem.add("Remanufactured", "Remanufactured of pallet.");
   /**
    * Pallet has been repaired.
    */
   private static SimpleItem checkBoxOptionD 
      = SimpleItem.add("Repaired", "Pallet has been repaired.");
   /**
    * Entry 3 of optionLabels. describeState indexes that array by a bit pattern built in
    * applySelection, where 1 means the top deck editor (mainEditors[0]) is marked, 2 the stringer
    * editor and 4 the bottom deck editor, so 3 names top deck plus stringers.
    */
   private static SimpleItem topAndStringersText 
      = SimpleItem.add("Top Deckboards and Stringers", null);
   /**
    * Entry 6 of optionLabels: bits 2 (stringer editor) and 4 (bottom deck editor) are set.
    */
   private static SimpleItem bottomAndStringersText 
      = SimpleItem.add("Bottom Deckboards and Stringers", null);
   /**
    * Entry 7 of optionLabels, the name used when all three editors of a double-face stringer
    * pallet are in the pattern.
    */
   private static SimpleItem deckboardsAndStringers 
      = SimpleItem.add("Deckboards & Stringers", null);
   /**
    * Pallet description.
    */
   private static SimpleItem checkBoxOptionE 
      = SimpleItem.add("Single Face", "Pallet description");
   /**
    * Pallet description.
    */
   private static SimpleItem checkBoxOptionF 
      = SimpleItem.add("Double Face", "Pallet description");
   /**
    * Text of advancedCheck; getDetails appends it for stringer pallets when that box is the
    * selected one of its group.
    */
   private static SimpleItem checkBoxOptionG 
      = SimpleItem.add("Flush", "Pallet description");
   /**
    * Pallet description.
    */
   private static SimpleItem checkBoxOptionH 
      = SimpleItem.add("Single Wing", "Pallet description");
   /**
    * Pallet description.
    */
   private static SimpleItem checkBoxOptionI 
      = SimpleItem.add("Double Wing", "Pallet description");
   /**
    * Pallet description.
    */
   private static SimpleItem checkBoxOptionJ 
      = SimpleItem.add("Reversible", "Pallet description");
   /**
    * Pallet description.
    */
   private static SimpleItem checkBoxOptionK 
      = SimpleItem.add("Nonreversible", "Pallet description");
   /**
    * Pallet description.
    */
   private static SimpleItem checkBoxOptionL 
      = SimpleItem.add("Reusable", "Pallet description");
   /**
    * Pallet description.
    */
   private static SimpleItem bottomLabel 
      = SimpleItem.add("Single Use", "Pallet description");
   /**
    * Pallet description.
    */
   private static SimpleItem nonReversibleAlt 
      = SimpleItem.add("Non-reversible", "Pallet description");
   /**
    * ISPM treatment of pallet timbers by heat.
    */
   private static SimpleItem heatTreated 
      = SimpleItem.add("Heat Treated", null);
   /**
    * ISPM treatment of pallet timbers by methyl bromide.
    */
   private static SimpleItem mbFumigated 
      = SimpleItem.add("MB Fumigated", null);
   /**
    * No treatment.
    */
   private static SimpleItem noTreatment 
      = SimpleItem.add("No Treatment", null);
   /**
    * Description of ISPM 15 heat treatment.
    */
   private static SimpleItem ispm15HeatTreated 
      = SimpleItem.add("ISPM 15 Compliant – Heat Treated (HT)", null);
   /**
    * Description of ISPM 15 methyl bromide fumigation.
    */
   private static SimpleItem fourWayModeLabel 
      = SimpleItem.add("ISPM 15 Compliant – Methyl Bromide Fumigation (MB)", null);
   /**
    * Heat treated abbreviation.
    */
   private static SimpleItem firstPhaseLabel 
      = SimpleItem.add("HT", "Heat treated abbreviation.");
   /**
    * Methyl Bromide Fumigation abbreviation.
    */
   private static SimpleItem defaultPhaseLabel 
      = SimpleItem.add("MB", "Methyl Bromide Fumigation abbreviation.");
   /**
    * Block pallet length.
    */
   private static SimpleItem blockLengthLabel 
      = SimpleItem.add("Length: ", "Block pallet length");
   /**
    * Block pallet width.
    */
   private static SimpleItem blockWideText 
      = SimpleItem.add("Width: ", "Block pallet width");
   /**
    * Caption of axisRange, which sits in slot 2 of cornerSpinners and is returned by
    * getPrimaryRail, getPrimaryOffset and getPrimaryWidth; its default is 3.5.
    */
   private static SimpleItem blockHeightLabel 
      = SimpleItem.add("Block Height: ", "Block pallet height");
   /**
    * Caption of angleField, slot 1 of cornerSpinners; addLabelKeys lists it under
    * topStringerThickText.
    */
   private static SimpleItem blockStringerThickness 
      = SimpleItem.add("Stringer Board Thickness (Height) ", null);
   /**
    * Caption of bottomField, slot 3 of cornerSpinners. The text equals that of
    * blockStringerThickness, but it is a separate item listed under its own key in addLabelKeys.
    */
   private static SimpleItem baseStringerThickText 
      = SimpleItem.add("Stringer Board Thickness (Height) ", null);
   /**
    * For top deckboards on block pallet.
    */
   private static SimpleItem cornerKeyC 
      = SimpleItem.add(
           "Quanenor Thickness (Height) ", 
           "For top deckboards on block pallet."
      );
   /**
    * For bottom deckboards on overlap block pallet.
    */
   private static SimpleItem bottomQuanenorThickness 
      = SimpleItem.add(
           "Quanenor Thickness (Height) ",
           "For bottom deckboards on overlap block pallet."
      );
   /**
    * Stringer pallet length.
    */
   private static SimpleItem cachedStatusText 
      = SimpleItem.add("Length: ", "Stringer pallet length");
   /**
    * Stringer pallet width.
    */
   private static SimpleItem depthKey 
      = SimpleItem.add("Width: ", "Stringer pallet width");
   /**
    * Starting text of startTimerRecord and endTimerRecord; the constructor also sets both back to
    * it.
    */
   private static SimpleItem depthLabel 
      = SimpleItem.add("none", null);
   /**
    * Text of checkBoxFlagA, whose state is stored under key 40000 through the controls list.
    */
   private static SimpleItem elvarexTextY 
      = SimpleItem.add("Yes", null);
   /**
    * Text of checkBoxFlagB, stored under key 40200.
    */
   private static SimpleItem elvarexTextZ 
      = SimpleItem.add("No", null);
   /**
    * Not shown on any widget here; addLabelKeys lists it under lumberLabel.
    */
   private static SimpleItem lockTextBa 
      = SimpleItem.add("Lumber:", null);
   /**
    * Generic name of a top quanenor.
    */
   private static SimpleItem countLabel 
      = SimpleItem.add("Top quanenor", null);
   /**
    * Top quanenor that lacks lengthwise contact with a pallet side.
    */
   private static SimpleItem lockTextBc 
      = SimpleItem.add(
           "Top interior quanenor", 
           "Describes a top quanenor that lacks lengthwise contact with a "
         + "pallet side."
      );
   /**
    * Top quanenor with lengthwise contact with a pallet side.
    */
   private static SimpleItem nameLabel 
      = SimpleItem.add(
           "Top end quanenor",
           "Describes a top quanenor with lengthwise contact with a pallet "
         + "side."
      );
   /**
    * Generic name of a stringer board.
    */
   private static SimpleItem stringerBoard 
      = SimpleItem.add("Stringer board", null);
   /**
    * Stringer board that lacks lengthwise contact with a pallet side.
    */
   private static SimpleItem interiorStringerBoard 
      = SimpleItem.add(
           "Interior stringer board",
           "Describes a stringer board that lacks lengthwise contact with a "
         + "pallet side."
      );
   /**
    * Stringer board with lengthwise contact with a pallet side.
    */
   private static SimpleItem blockTextLabel 
      = SimpleItem.add(
           "Exterior stringer board",
           "Describes a stringer board with lengthwise contact with a pallet "
         + "side."
      );
   /**
    * Listed by addLabelKeys as topStringerText.
    */
   private static SimpleItem errorLabel 
      = SimpleItem.add("Top stringer board", null);
   /**
    * Listed by addLabelKeys as baseStringerText.
    */
   private static SimpleItem baseStringerText 
      = SimpleItem.add("Bottom stringer board", null);
   /**
    * Listed by addLabelKeys as blockText.
    */
   private static SimpleItem blockPart 
      = SimpleItem.add("Block", "Block in block pallet");
   /**
    * Upper stringer board in a block pallet that lacks lengthwise 
    * contact with a pallet side.
    */
   private static SimpleItem supportLabel 
      = SimpleItem.add(
           "Top interior stringer board",
           "Describes an upper stringer board in a block pallet that lacks "
         + "lengthwise\n"
         + " contact with a pallet side."
      );
   /**
    * Lower stringer board in a block pallet that lacks lengthwise 
    * contact with a pallet side.
    */
   public static SimpleItem bottomInteriorStringerBoard 
      = SimpleItem.add(
           "Bottom interior stringer board",
           "Describes a lower stringer board in a block pallet that lacks "
         + "lengthwise\n"
         + " contact with a pallet side."
      );
   /**
    * Block that is not on the perimeter of a block pallet.
    */
   public static SimpleItem interiorBlock 
      = SimpleItem.add(
           "Interior block",
           "Describes a block that is not on the perimeter of a block pallet."
      );
   /**
    * Upper stringer board from a block pallet with lengthwise
    * exposure to the pallet side.
    */
   private static SimpleItem deflectionLabel 
      = SimpleItem.add(
           "Top exterior stringer board",
           "Describes an upper stringer board from a block pallet with lengthwise\n"
         + "exposure to the pallet side."
      );
   /**
    * Lower stringer board from a block pallet with lengthwise
    * exposure to the pallet side.
    */
   private static SimpleItem bottomExteriorStringerBoard 
      = SimpleItem.add(
           "Bottom exterior stringer board",
           "Describes a lower stringer board from a block pallet with lengthwise\n"
         + "exposure to a the pallet side."
      );
   /**
    * Block that is on the perimeter of a block pallet.
    */
   private static SimpleItem exteriorBlock 
      = SimpleItem.add(
           "Exterior block",
           "Describes a block that is on the perimeter of a block pallet."
      );
   /**
    * Full, short and one or two letter names of the pallet levels that take one lumber each.
    */
   private static SimpleItem firstBodyLabel = SimpleItem.add("Top Quanenor", "Pallet level with its own lumber.");
   /**
    * getPhaseLabels uses this full, short and abbreviated set for body 0 in block modes 0, 1, 4
    * and 5; the other modes use the topDeckLabel set instead.
    */
   private static SimpleItem firstBodyShortLabel = SimpleItem.add("Top Quan.", "Short name of a pallet level.");
   private static SimpleItem firstBodyAbbrev = SimpleItem.add("TQ", "Abbreviated name of a pallet level.");
   /**
    * Names of body 1 in every block mode except 4.
    */
   private static SimpleItem secondBodyLabel = SimpleItem.add("Top Stringerboard", "Pallet level with its own lumber.");
   private static SimpleItem secondBodyShortLabel = SimpleItem.add("Top Str. Board", "Short name of a pallet level.");
   private static SimpleItem secondBodyAbbrev = SimpleItem.add("TS", "Abbreviated name of a pallet level.");
   /**
    * Names of body 1 used only when the block mode is 4.
    */
   private static SimpleItem secondBodyAltLabel = SimpleItem.add("Stringerboard", "Pallet level with its own lumber.");
   private static SimpleItem secondBodyAltShortLabel = SimpleItem.add("Str. Board", "Short name of a pallet level.");
   private static SimpleItem secondBodyAltAbbrev = SimpleItem.add("S", "Abbreviated name of a pallet level.");
   /**
    * Names of body 2; every row of bodyMap contains body 2, so each block mode shows this row.
    */
   private static SimpleItem thirdBodyLabel = SimpleItem.add("Block", "Pallet level with its own lumber.");
   private static SimpleItem thirdBodyShortLabel = SimpleItem.add("Block", "Short name of a pallet level.");
   private static SimpleItem thirdBodyAbbrev = SimpleItem.add("B", "Abbreviated name of a pallet level.");
   /**
    * Names of body 3, which only bodyMap rows 4 and 5 contain.
    */
   private static SimpleItem fourthBodyLabel = SimpleItem.add("Bottom Stringerboard", "Pallet level with its own lumber.");
   private static SimpleItem fourthBodyShortLabel = SimpleItem.add("Bot. Str. Board", "Short name of a pallet level.");
   private static SimpleItem fourthBodyAbbrev = SimpleItem.add("BS", "Abbreviated name of a pallet level.");
   /**
    * Names of body 0 in block modes 2, 3, 6 and 7, and of row 0 for every stringer pallet.
    */
   private static SimpleItem topDeckLabel = SimpleItem.add("Top Deckboards", "Pallet level with its own lumber.");
   private static SimpleItem topDeckShortLabel = SimpleItem.add("Top Deck", "Short name of a pallet level.");
   private static SimpleItem topDeckAbbrev = SimpleItem.add("TD", "Abbreviated name of a pallet level.");
   /**
    * Forklift analysis is only allowed when the center stringer is
    * placed in the gap between the fork tines and the fork tines
    * are positioned at equal distances from the pallet sides.
    */
   private static MultilineText forkliftLimitation 
      = MultilineText.addWithSuffix(
           "Forklift analysis is only allowed when the center stringer is placed in the gap between the fork tines",
            "and the fork tines are positioned at equal distances from the pallet sides.",
            "Description of a Best Pallet limitation."
      );
   /**
    * Pallet with deckboards on one side.
    */
   private static SimpleItem forceLabel 
      = SimpleItem.add("SingleFace", "Pallet with deckboards on one side.");
   /**
    * Pallet with deckboards on two side.
    */
   private static SimpleItem doubleFaceText 
      = SimpleItem.add("DoubleFace", "Pallet with deckboards on two side.");
   /**
    * getSizeLabel returns this for block modes 0 and 1.
    */
   private static SimpleItem perimeterBaseStyle 
      = SimpleItem.add("Perimeter Base", "Block pallet style");
   /**
    * getSizeLabel returns this for block modes 2 and 3.
    */
   private static SimpleItem uniBaseText 
      = SimpleItem.add(
           "Uni-directional Base", 
           "Block pallet style"
      );
 
   /**
    * getSizeLabel returns this for block modes 4, 5 and 6.
    */
   private static SimpleItem overlapBaseStyle 
      = SimpleItem.add("Overlap Base", "Overlap Base");
   /**
    * Starting value of getTypeLabel, kept for stringer styles other than the two-way ones.
    */
   private static SimpleItem partial4wayStyle 
      = SimpleItem.add("Partial 4way", "Partial 4 way pallet");
   /**
    * getTypeLabel's text in block mode.
    */
   private static SimpleItem fourWayStyle 
      = SimpleItem.add("4way", "4 way pallet");
   /**
    * getTypeLabel's text when addButtonSelector or editButtonSelector is highlighted, the two
    * stringer styles with two-way icons.
    */
   private static SimpleItem twoWayStyle 
      = SimpleItem.add("2way", "2 way pallet");
   /**
    * Literal parts placed around the three inserts of palletSizeMessage; the integer pairs go to
    * NameEntry unchanged.
    */
   private static final NameEntry[] palletSizeInserts
      = new NameEntry[] {
            new NameEntry(0, 1, "L x"),
            new NameEntry(1, 1, "W, Weight - "),
            new NameEntry(1, 0, null)
         };
 

   /**
    * getSummary fills the three inserts with the formatted length, the formatted width and
    * computeDamage's total formatted as a mass.
    */
   private static Phrase palletSizeMessage
      = Phrase.createFromParts(
           palletSizeInserts,
           "First insert is pallet length, second insert is pallet width, "
         + "end insert\n"
         + "is pallet weight. This is designed to display the information "
         + "in a compact manner."
      );
   /**
    * Pallet type "Skid".
    */
   private static SimpleItem skidText 
      = SimpleItem.add("Skid", "Pallet type");
   /**
    * getDetails appends it for block pallets, right after the face and reversibility texts.
    */
   private static SimpleItem blockPalletText 
      = SimpleItem.add("Block pallet", null);
   /**
    * getDetails appends it after a comma when PalletLayout.isLeftEndChecked holds (block) or
    * QuanenorRow.isClipCornersSelected holds (stringer).
    */
   public static SimpleItem chamferedFeature 
      = SimpleItem.add("Chamfered", "Pallet feature");
   /**
    * getDetails appends it when PalletLayout.isTopChecked holds (block) or
    * QuanenorRow.isClipEndsSelected holds (stringer).
    */
   public static SimpleItem clippedCornersFeature 
      = SimpleItem.add("Clipped Corners", "Pallet feature");
   /**
    * Pallet details label.
    */
   public static SimpleItem elvarexTextE 
      = SimpleItem.add("Pallet Information", "Pallet details label");
   /**
    * Pallet details label.
    */
   public static SimpleItem elvarexTextF
      = SimpleItem.add("Pallet Description", "Pallet details label");
   /**
    * Prefix of the wrapped, comma separated lumber list that createPanel builds for block pallets.
    */
   public static SimpleItem palletLumberLabel 
      = SimpleItem.add("Pallet Lumber: ", null);
   /**
    * Header for top quanenor species.
    */
   public static SimpleItem quanenorLumberTopLabel 
      = SimpleItem.add(
            "Quanenor Lumber Top:", 
            "Header for top quanenor species"
      );
   /**
    * Header for bottom quanenor species.
    */
   public static SimpleItem quanenorLumberBottomLabel 
      = SimpleItem.add(" Bottom:", "Header for bottom quanenor species");
   /**
    * Caption of the stringer lumber row that createPanel adds for stringer pallets, followed by a
    * colon.
    */
   public static SimpleItem clearanceLabel 
      = SimpleItem.add("Stringer Lumber", null);
   /**
    * actionPerformed shows it when Reversible is turned on while Single Wing is selected, and then
    * selects Nonreversible in its place.
    */
   public static SimpleItem noSingleReverseText 
      = SimpleItem.add(
           "Reversible is not allowed with Single Wing",
           "Invalid configuration warning."
      );
   /**
    * checkStep shows it when the class is New (counterA 1) and the requested change has bypass
    * set.
    */
   private static SimpleItem newBlocksUsedText 
      = SimpleItem.add(
           "New wood status of pallet prevents the use of used lumber.",
           "Invalid configuration warning."
      );
   /**
    * checkStep shows it for the Combo class when bypass is set and no editor in another group has
    * a flag different from bypass.
    */
   private static SimpleItem comboBlocksUsedText 
      = SimpleItem.add(
           "The Combo status of pallet prevents the use of used lumber.",
           "Invalid configuration warning."
      );
   /**
    * The Combo counterpart of comboBlocksUsedText, shown when bypass is clear under the same
    * condition.
    */
   private static SimpleItem checkMessage 
      = SimpleItem.add(
           "The Combo status of pallet prevents the use of new lumber.",
           "Invalid configuration warning."
      );
   /**
    * checkStep shows it for class 3 when bypass is clear.
    */
   private static SimpleItem doneMessage 
      = SimpleItem.add(
           "Only used lumber can be specified for a Remanufactured Pallet.",
           "Invalid configuration warning."
      );
   /**
    * Reports that a used lumber grade was changed to Utility or Better.
    */
   private static Phrase optionMessage
      = Phrase.createJoined(
           "The used lumber grade of",
           "has been changed to Utility or Better.",
           "Inserted text describes a class of wood components in at pallet "
         + "such as stringers."
      );
   /**
    * applySelection shows it for the Combo class when no editor is marked and the top deck and
    * stringer groups differ, after stepping editor 0 back.
    */
   public static SimpleItem firstMessage 
      = SimpleItem.add(
           "The lumber grade of the top deckboards has been changed to Used/Recycled",
           null
      );
   /**
    * applySelection's message when, in the same Combo case, the first two groups do not differ and
    * editor 2 is stepped back instead.
    */
   private static SimpleItem baseToUsedText 
      = SimpleItem.add(
           "The lumber grade of the bottom deckboards has been changed to Used/Recycled",
           null
      );
   /**
    * Reports that a lumber grade was changed to Used/Recycled.
    */
   private static Phrase gradeChangeMessage
      = Phrase.createJoined(
           "The lumber grade of",
           "has been changed to Used/Recycled.",
           "Inserted text describes a class of wood components in at pallet "
         + "such as stringers."
      );
   /**
    * Analysis is not possible when pallet is repaired.
    */
   private static SimpleItem blockRepairedComputeText 
      = SimpleItem.add("will not analyze repaired pallets.", null);
   /**
    * getWarningMessage returns it for stringer pallets whenever optionBoxD (Repaired) is selected,
    * before any stringer checks run.
    */
   private static SimpleItem disabledMessage 
      = SimpleItem.add("No analysis computations for repaired pallets.", null);
   /**
    * Describes a limitation of Best Pallet.
    */
   private static SimpleItem lowMessage 
      = SimpleItem.add(
           "Analysis computations are not supported for more than three non-symmetric stringers.", 
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static SimpleItem highMessage 
      = SimpleItem.add(
           "Analysis computations are not supported for more than six stringers.",
           "Describes a Best Pallet limitation."
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static MultilineText oneStringerEachSideLimit
      = MultilineText.addWithSuffix(
           "Analysis is only possible when one stringer resides entirely on one side of the pallet", 
           " and another stringer resides entirely on the other side",
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static MultilineText minMessage 
      = MultilineText.addWithSuffix(
           "Analysis computations are not supported with uneven top quanenor wing lengths",
           "for pallets with more than three top stringer boards.",
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static MultilineText maxMessage 
      = MultilineText.addWithSuffix(
           "Analysis computations are not supported with uneven top stringer board cantilever lengths",
           "for pallets with more than three top stringer boards.",
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static MultilineText blockSymmetryLimit 
      = MultilineText.addWithSuffix(
           "The lack of block symmetry across the width of the pallet prevents analysis computations",
           "for pallets with more than three top stringer boards.",
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static SimpleItem gapMessage 
      = SimpleItem.add(
           "The lack of top stringer board symmetry prevents analysis computations for pallets with more than three top stringer boards.", 
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static SimpleItem buttedBoardSymmetryLimit 
      = SimpleItem.add(
           "The lack of butted board symmetry prevents analysis computations for pallets with more than three top stringer boards.", 
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static SimpleItem endBoardWidthLimit 
      = SimpleItem.add(
           "Unequal end board widths prevents analysis computations for pallets with more than three top stringer boards.", 
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static SimpleItem bottomQuanenorSymmetryLimit 
      = SimpleItem.add(
           "The lack of bottom quanenor symmetry prevents analysis computations for pallets with more than three top stringer boards.", 
           null
      );
   /**
    * Describes a limitation of Best Pallet.
    */
   private static SimpleItem bottomStringerSymmetryLimit 
      = SimpleItem.add(
           "The lack of bottom stringer board symmetry prevents analysis computations for pallets with more than three top stringer boards.", 
           null
      );
   /**
    * End of message that blocks change in stringer pallet length
    */
   private static SimpleItem endLipMessage 
      = SimpleItem.add(
           "will not support current end lips.", 
           "End of message that blocks change in stringer pallet length"
      );
   /**
    * End of message that blocks change in stringer pallet length
    */
   private static SimpleItem marginHint 
      = SimpleItem.add(
           "is not supported by current notch lengths.", 
           "End of message that blocks change in stringer pallet length"
      );
   /**
    * Describes missing input value that blocks pallet analysis.
    */
   private static SimpleItem missingStringerStyle
      = SimpleItem.add(
           "Stringer pallet style has not been specified.",
           "Describes missing input value that blocks pallet analysis."
      );
   /**
    * Describes missing input value that blocks pallet analysis.
    */
   private static SimpleItem missingBoardLumber
      = SimpleItem.add(
           "Board lumber has not been specifed",
           "Describes missing input value that blocks pallet analysis."
      );
   /**
    * Describes missing input value that blocks pallet analysis.
    */
   private static SimpleItem missingStringerValues
      = SimpleItem.add(
           "Stringer values have not been specified.",
           "Describes missing input value that blocks pallet analysis."
      );
   /**
    * Describes missing input value that blocks pallet analysis.
    */
   private static SimpleItem missingTopQuanenorDetails
      = SimpleItem.add(
           "Top quanenor details have nave not been specified.",
           "Describes missing input value that blocks pallet analysis."
      );
   /**
    * Describes missing input value that blocks pallet analysis.
    */
   private static SimpleItem missingLoadingConditions
      = SimpleItem.add(
           "Pallet loading conditions have not been specified.",
           "Describes missing input value that blocks pallet analysis."
      );
   /**
    * Describes missing input value that blocks pallet analysis.
    */
   private static SimpleItem missingBottomQuanenorDetails 
      = SimpleItem.add(
           "Bottom quanenor details have not been specified.",
           "Describes missing input value that blocks pallet analysis."
         );
   /**
    * Describes missing input value that blocks pallet analysis.
    */
   private static SimpleItem missingSupportConditions
      = SimpleItem.add(
           "Pallet support conditions have not been specified.",
           "Describes missing input value that blocks pallet analysis."
      );
   /**
    * getStatusText appends it on a new line to whatever status message it found.
    */
   private static SimpleItem analysisNotComputed 
      = SimpleItem.add(
           "Analysis values will not be computed.",
           null
      );
   /**
    * Header for pop-up that list wood species.
    */
   private static SimpleItem referenceLabel 
      = SimpleItem.add(
           "Reference",
           "Header for pop-up that list wood species."
      );
   /**
    * Lines of the elvarex reminder in pounds and inches.
    */
   private static String[] elvarexReminderLines
      = {
           "It is highly recommended that you enter elvarex information "
         + "for pallet performance estimates.",
           "If you choose not to, a elvarex which meets minimum ANSI requirements "
         + "will be assumed for analysis",
           "with a 125 pound withdrawal force and a 1.25 inch penetration into "
         + "stringers or blocks."
      };
   /**
    * Elvarex reminder in pounds and inches.
    */
   private static MultilineText elvarexReminder
      = MultilineText.register(
           elvarexReminderLines,
           "Reminder to describe nails in pallet."
      );
   /**
    * Appended below the reminder in showElvarexRequest's yes/no dialog; a yes answer (result 0)
    * replaces the requested panel with ElvarexPanel3.
    */
   private static SimpleItem elvarexQuestion
      = SimpleItem.add(
           "Do you want to enter your own elvarex information?",
           "Aid in sending user to elvarex information input screen."
      );
   /**
    * Lines of the elvarex reminder in newtons and millimetres.
    */
   private static String[] elvarexReminderMetricLines
      = {
           "It is highly recommended that you enter elvarex information "
         + "for pallet performance estimates.",
           "If you choose not to, a elvarex which meets minimum ANSI requirements "
         + "will be assumed for analysis",
           "with a 555 newton withdrawal force and a 30 mm penetration into " 
           + "stringers or blocks."
      };
   /**
    * Elvarex reminder in newtons and millimetres.
    */
   private static MultilineText elvarexReminderMetric
      = MultilineText.register(
           elvarexReminderMetricLines,
           "Reminder to describe nails in pallet."
      );
   /**
    * Preferred size of the four stringer style buttons; editButton gets its own 100 by 100 size in
    * the constructor.
    */
   private static ScaledSize iconSize
      = new ScaledSize(260, 140);
   /**
    * Headers for the pallet chooser panels; the first entry is empty.
    */
   private static final SimpleItem[] optionLabels
      = {
            null,
            PalletLabels.topDeckboardsTitle,
            PalletLabels.stringersHeader,
            topAndStringersText,
            PalletLabels.bottomDeckboardsTitle,
            PalletLabels.deckboardsLabel,
            bottomAndStringersText,
            deckboardsAndStringers
         };
   /**
    * Short treatment codes for selectedLabel, refilled by every constructor call because the array
    * is static: entry 0 is blank, 1 and 2 follow the order of comboItems.
    */
   private static String[] blankLines = new String[3];
   /**
    * Index of the active pallet chooser panel; -1 until one is chosen.
    */
   public static int activeIndex = -1;
   /**
    * Lookup table of index values, one row per state.
    */
   private static final int[][] bodyMap  = 
         {
            {0, 1, 2, 4},
            {0, 1, 2, 4},
            {0, 1, 2, 4},
            {0, 1, 2, 4},
            {0, 1, 2, 3, 4},
            {0, 1, 2, 3, 4},
            {0, 1, 2, 1, 0},
            {0, 1, 2},
         };
   /**
    * getSummary uses this one-insert phrase when both values of QuanenorRow.fixedPositions are
    * equal.
    */
   private static Phrase lipLabel
      = Phrase.createFlagged(
           true,
           "Lip =",
           "Insert is specified lip length."
      );
   /**
    * Parts of asymmetricLipMessage around its two lip values, used when the two fixed positions
    * differ.
    */
   private static final NameEntry[] lipInserts
      = new NameEntry[] {
        new NameEntry(0, "Lips ="), 
        new NameEntry(1, 0, ","), 
        new NameEntry(1, 0, null)
     };
   /**
    * This is used when lips are not uniform.
    */
   private static Phrase asymmetricLipMessage
      = Phrase.createFromParts(
           lipInserts,
           "The inserts are lip values in an asymmetric situation."
      );
   /**
    * validateSetup formats it with getPalletName when a stringer pallet has a selected material
    * name, and that message stops the check.
    */
   private static Phrase nameFormatter
      = Phrase.createPair(
           "Durablity computations are not available for pallets using",
           "Inserted text is either OSB or Plywood or Victory Material."
      );
   /**
    * validateSetup's message when no material name is selected but one of the active mainEditors
    * reports anyFlagged.
    */
   private static SimpleItem optionFormatter 
      = SimpleItem.add(
           "Durablity computations are not available when pallet contains used lumber.",
           "Explanation of Best Pallet limitation."
      );
	/**
	 * Static switch read by resetStringerFrame; while it is false that method does nothing, and
	 * this class does not set it.
	 */
	public static boolean enabled = false;
	/**
	 * getTypeName returns this or reusableType, depending on the single-use box of the active
	 * family.
	 */
	private static SimpleItem singleUseType = SimpleItem.add("Single-Use", "Single use pallet");
	private static SimpleItem reusableType = SimpleItem.add("Reusable", "Reusable pallet");
	private static MultilineText detailNote;
	private static MultilineText usageNote;
	private static SimpleItem statusCaption;
	private static SimpleItem hintCaption;
	private static SimpleItem titleCaption;
	private static Phrase summaryPhrase;
	private static Phrase warningPhrase;
	private static Phrase reportPhrase;
	private static SimpleItem reportTitle;
	private static MultilineText reportNotes;
	private static SimpleItem resultCaption;
	private static SimpleItem resultHeader;
	private static SimpleItem resultFooter;
	private static app.i18n.SimpleItem repairLabel   = app.i18n.SimpleItem.add("Repair", "pallet class");
	
	public static app.i18n.SimpleItem
	elvarexTextD;
   private static SimpleItem titleItem;
   private static SimpleItem hintItem;
   /**
    * Text of touchOnly. When that box is selected, computeTraces calls QuanenorRow.syncClipEnds,
    * marks border boards on both deck sides and links each top board with a bottom board.
    */
   private static SimpleItem touchOnlyItem = SimpleItem.add("Touch Only", "Check box that keeps the clipped deckboard ends of both sides alike.");
   private static SimpleItem captionItem;
   private static SimpleItem statusItem;
   private static SimpleItem tooltipItem;
   private static String[] selectionValues;
    private static SimpleItem errorReasonText;
 
    private static SimpleItem summaryLabel;
  private static MultilineText durabilityContactMessage;
  private static SimpleItem subjectFormatter;
  private static SimpleItem rangeFormatter;

   // Registers the text; the returned item is not kept.
   static {
      MultilineText.addWithSuffix(
           "Racked across width analysis is only possible when "
         + " the center stringer resides entirely between",
            " the two supporting edges.",
            "Description of a Best Pallet limitation."
      );
   }

   // Registers the text; the returned item is not kept.
   static {
      SimpleItem.add(
           "Durablity computations are not available for block pallets.",
           "Explanation of Best Pallet limitation."
      );
   }

   static {
      // validateSetup shows this when any side-one deck row has fewer than two fasteners by
      // getElvarexCount.
      durabilityContactMessage 
         = MultilineText.addWithSuffix(
              "Durablity computations are not allowed when a contact area",
              "between a stringer and a quanenor contains less than two fasteners.",
              "Explanation of Best Pallet limitation."
         );

      // checkSubject shows this after the subject text passed in by its caller.
      subjectFormatter 
         = SimpleItem.add(
              "support analysis is only possible when the partial load extends "
            + "past both sides of the center stringer.",
              "Will follow text that describes a means of support of pallet."
         );

      // getWarningMessage returns it for Double Wing stringer pallets with four to six symmetric
      // stringers when the left and right wing lengths differ by more than 1e-8.
      rangeFormatter 
         = SimpleItem.add(
              "Analysis computations are not supported with uneven bottom quanenor wing lengths.",
              null
         );

      // Heading that createDetailPanel puts above the controller's price setting when its
      // bottomMargin argument is non-zero.
      summaryLabel 
         = SimpleItem.add(
              "Summary:",
              "Header above box for entering delivered price of pallet."
         );
   }
    /**
     * Lumber editors of a block pallet, one per body index 0 to 4 used in bodyMap. The constructor
     * creates one ChannelPair per slot, handing it this array and the slot index; activeEditors
     * and orderedEditors pick from it by mode.
     */
    private ChannelPair[] faces = new ChannelPair[5];
    /**
     * Lumber editors of a stringer pallet: top deck, stringer and bottom deck, in the row order of
     * getPhaseLabels. mainPallet, currentModel and secondaryModel are created with indices 0 to 2
     * and this array.
     */
    private ChannelPair[] mainEditors = new ChannelPair[3];
    /**
     * Pictures for the five style buttons, loaded and scaled from the drawing folder under
     * Theme.workingDir when the panel is built.
     */
    private ImageIcon singleFaceIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/2waysingleface.jpg");
    private ImageIcon partialSingleFaceIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/partial4waysingleface.jpg");
    private ImageIcon doubleDeckIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/2waydoubledeck.jpg");
    private ImageIcon partialDoubleDeckIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/partial4waydoubledeck.jpg");
    private ImageIcon perimeterIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/blockperimeter2.jpg");
    /**
     * Holds the stringer drawing; resetStringerFrame empties it and adds a new renderer each time
     * it runs.
     */
    public JPanel northPanel = new JPanel(new BorderLayout());
    /**
     * Holds the block drawing; resetBlockFrame empties it and adds a new renderer.
     */
    public JPanel southPanel = new JPanel(new BorderLayout());
    /**
     * Centre view of the active family, replaced by showMainEditor and both reset methods;
     * createDetailPanel puts this same panel at the top of its column.
     */
    private JPanel centerPanel = new JPanel(new BorderLayout());
    public JCheckBox enableBox = UiWidgets.createCheckBox(checkBoxOptionA);
    public JCheckBox elvarexCheckB = UiWidgets.createCheckBox(checkBoxOptionC);
    public JCheckBox optionBoxD = UiWidgets.createCheckBox(checkBoxOptionD);
	private JCheckBox optionBoxB = UiWidgets.createCheckBox(checkBoxOptionB);
    /**
     * The four class boxes in counterA order: counterA holds the selected index plus one (1 New, 2
     * Combo, 3 Remanufactured, 4 Repaired) and 0 when none is chosen. They share no ButtonGroup;
     * applySelection keeps one selected through deselectOthers.
     */
    public JCheckBox[] checkBoxes = {enableBox, optionBoxB, elvarexCheckB, optionBoxD};
    /**
     * Single Face and Double Face (the next field) form group3; they have no listener and only
     * reach the stored controls under keys 9200 and 9300.
     */
    private JCheckBox lagCheck = UiWidgets.createCheckBox(checkBoxOptionE);
    private JCheckBox leadCheck = UiWidgets.createCheckBox(checkBoxOptionF);
    /**
     * advancedCheck (Flush), actuatedCheck (Single Wing) and checkB (Double Wing) form group5;
     * actionPerformed changes the stringer model and wings when one is chosen.
     */
    public JCheckBox advancedCheck = UiWidgets.createCheckBox(checkBoxOptionG);
    public JCheckBox actuatedCheck = UiWidgets.createCheckBox(checkBoxOptionH);
    public JCheckBox checkB = UiWidgets.createCheckBox(checkBoxOptionI);
    /**
     * elvarexOnlyCheck (Reversible) and checkC (Nonreversible) form group4; getSecondaryLabel,
     * openEditor, setLayout and addStageLabels read which is selected.
     */
    public JCheckBox elvarexOnlyCheck = UiWidgets.createCheckBox(checkBoxOptionJ);
    public JCheckBox checkC = UiWidgets.createCheckBox(checkBoxOptionK);
    /**
     * Reusable and Single Use boxes of the stringer family; getTypeName reads optionBoxM when the
     * block flag is off.
     */
    public JCheckBox optionBoxL = UiWidgets.createCheckBox(checkBoxOptionL);
    public JCheckBox optionBoxM = UiWidgets.createCheckBox(bottomLabel);
    /**
     * Reusable and Single Use boxes of the block family; getTypeName reads bottomCheck in block
     * mode, and clicking either one switches to block mode.
     */
    public JCheckBox checkD = UiWidgets.createCheckBox(checkBoxOptionL);
    public JCheckBox bottomCheck = UiWidgets.createCheckBox(bottomLabel);
    /**
     * Shared item array of both treatment combos: index 0 no treatment, 1 heat treatment, 2 methyl
     * bromide. It is empty when the combos are created and is filled in the constructor and in
     * refreshModes.
     */
    private String[] comboItems = new String[3];
    /**
     * Treatment choice of the stringer family (loadCombo) and of the block family (modeBox);
     * selectedModeName, selectedIndex and selectedLabel read the one that matches blockModeFlag.
     */
    public JComboBox loadCombo = new JComboBox(comboItems);
    public JComboBox modeBox = new JComboBox(comboItems);
    /**
     * Store the two combo selections under keys 54000 and 54050; both receive comboItems through
     * setItems in the constructor.
     */
    private ComboBoxItem materialSelector = new ComboBoxItem(54000, loadCombo);
    private ComboBoxItem phaseSetting = new ComboBoxItem(54050, modeBox);
    /**
     * Length of a block pallet, default 48; getHeightSource(true) and, in block mode, getHeightA
     * read it.
     */
    public LengthUnit cycleSetting = UiWidgets.createDecimalField(blockLengthLabel, 48.0);
    /**
     * Width of a block pallet, default 40; getHeightSourceB(true) and, in block mode, getHeightB
     * read it.
     */
    public LengthUnit gainSetting = UiWidgets.createDecimalField(blockWideText, 40.0);
    /**
     * Block height field, default 3.5, in slot 2 of cornerSpinners; its edits are checked through
     * PalletElvarexChecker with index 2 in validate.
     */
    private LengthUnit axisRange = UiWidgets.createDecimalField(blockHeightLabel, 3.5);
    /**
     * Thickness of the top stringer boards of a block pallet, slot 1 of cornerSpinners; validate
     * checks it with index 1.
     */
    private LengthUnit angleField = UiWidgets.createDecimalField(blockStringerThickness, 0.6875);
    /**
     * Thickness of the bottom stringer boards, slot 3 of cornerSpinners; validate checks it with
     * index 3.
     */
    private LengthUnit bottomField = UiWidgets.createDecimalField(baseStringerThickText, 0.6875);
    /**
     * Top deck thickness of a block pallet, slot 0 of cornerSpinners; snapToStandard(true) rounds
     * it to a standard sheet size.
     */
    private LengthUnit cornerSpinnerC = UiWidgets.createDecimalField(cornerKeyC, 0.6875);
    /**
     * Bottom deck thickness of a block pallet, slot 4 of cornerSpinners; validate checks it with
     * index -1.
     */
    private LengthUnit cornerSpinnerD = UiWidgets.createDecimalField(bottomQuanenorThickness, 0.6875);
    /**
     * Length of a stringer pallet, default 48; validate requires room for both lips, and notches
     * when present, before accepting a change.
     */
    private LengthUnit heightSpinner = UiWidgets.createDecimalField(cachedStatusText, 48.0);
    /**
     * Width of a stringer pallet, default 40; onValueChanged resyncs the stringers when it
     * changes.
     */
    private LengthUnit depthSpinner = UiWidgets.createDecimalField(depthKey, 40.0);
    /**
     * Stored text settings under keys 10200 and 10600 that start as depthLabel's text; nothing
     * else in this class reads them.
     */
    private StringSetting startTimerRecord = new StringSetting(10200, depthLabel.getDisplayText());
    private StringSetting endTimerRecord = new StringSetting(10600, depthLabel.getDisplayText());
    /**
     * Stored stringer settings owned by StringerPanel and PalletLayout, filled in the constructor
     * and written and loaded with the controls.
     */
    private ArrayList itemList = new ArrayList();
    /**
     * Stored deck and layout settings, filled in the constructor by the configure calls and
     * explicit adds; readAt tries it after controls and itemList.
     */
    private ArrayList dataFieldList = new ArrayList();
    /**
     * Style buttons of the stringer family, paired with addButtonSelector, removeButtonSelector,
     * editButtonSelector and clearButtonSelector; after any style click exactly one selector is
     * highlighted.
     */
    public JButton addButton = new JButton();
    public JButton removeButton = new JButton();
    public JButton doubleFaceTwoWayButton = new JButton();
    public JButton doubleFacePartialFourWayButton = new JButton();
    /**
     * Highlight state of the partial four-way double-face button, stored under key 5304 and set in
     * the constructor as the starting style.
     */
    private HighlightButtonItem clearButtonSelector = new HighlightButtonItem(5304, doubleFacePartialFourWayButton);
    private JButton editButton = new JButton();
    /**
     * Name entry; saveSettings copies its text into nameValue and applySettings copies it back.
     */
    public JTextField commandText = new JTextField();
    /**
     * Piece count of lowerLeftRange, default 3; setPalletCount spreads that many pieces, storing
     * sizes in gapSizes and centres in minimumField.
     */
    private IntItem palletCount = new IntItem(54500, 3);
    /**
     * Piece sizes of lowerLeftRange; getGaps seeds 7.5, 3.75 and 7.5 when the list is empty.
     */
    private DoubleListItem gapSizes = new DoubleListItem(54800);
    /**
     * Piece sizes of lowerRightRange; getRowSpacing seeds three sizes of 5 when empty.
     */
    private DoubleListItem ringOffsetField = new DoubleListItem(54700);
    /**
     * Piece centres of lowerLeftRange; getMinimumSpacings seeds 3.75, 24 and 44.25 when empty,
     * which with the default sizes span 0 to 48, the default block length.
     */
    private DoubleListItem minimumField = new DoubleListItem(54900);
    /**
     * Piece centres of lowerRightRange; getColumnOffsets seeds 2.5, 20 and 37.5, which with sizes
     * of 5 span 0 to 40, the default block width.
     */
    private DoubleListItem columnOffsets = new DoubleListItem(55000);
    /**
     * Sizes and centres of the topRange pieces; getFittedWidths and getFittedOffsets fall back to
     * the lowerRightRange lists when their counts differ.
     */
    private DoubleListItem fittedWidths = new DoubleListItem(55200);
    private DoubleListItem fittedOffsets = new DoubleListItem(55300);
    /**
     * Sizes (gapField) and centres (spinnerSelectorH) shared by rightRange, bottomRange and
     * rightDeckRange; getSnapSizes and computeHeights keep their counts in step with the matching
     * base lists.
     */
    private DoubleListItem gapField = new DoubleListItem(56500);
    private DoubleListItem spinnerSelectorH = new DoubleListItem(56600);
    /**
     * Sizes (counterEa) and centres (curveB) of upperRange; getCurveAB combines them into edges.
     */
    private DoubleListItem counterEa = new DoubleListItem(55500);
    private DoubleListItem curveB = new DoubleListItem(55600);
    /**
     * Stringer editor 1, the one getPhaseLabels names as the stringer row.
     */
    public ChannelPair currentModel;
	/**
	 * Left-side shortcut labels; addRankLabels and addStageLabels show a prefix of one of the
	 * label rows below, and handleSelection maps a click to a screen by the label's position.
	 */
	private JLabel subtitleLabel = UiWidgets.createLabel(bottomType);
	private JLabel unitLabel = UiWidgets.createLabel(labelLength);
	private JLabel lengthLabel = UiWidgets.createLabel(PalletLabels.stringersHeader);
	private JLabel heightLabel = UiWidgets.createLabel(PalletLabels.topDeckboardsTitle);
	private JLabel pricelabel = UiWidgets.createLabel(PalletLabels.bottomDeckboardsTitle);
	private JLabel weightLabel = UiWidgets.createLabel(PalletLabels.deckboardsLabel);
	private JLabel confirmLabel = UiWidgets.createLabel(PalletLabels.elvarexAndDurabilityButton);
	/**
	 * Set when the confirm button is created while requestGate is still false; setPendingRequest
	 * only records a panel while it is set.
	 */
	private boolean requestPending = false;
	/**
	 * Confirm button of the left column, created and dropped by setConfirmButtonVisible;
	 * actionPerformed and handleSelection open the calculator from it.
	 */
	private JButton actionButton = null;
	/**
	 * Panel recorded by setPendingRequest; showElvarexRequest asks its question only when a
	 * different panel is shown while this is set.
	 */
	private Object pendingPanel = null;
	/**
	 * Shortcut labels of block pallets: block counts, block sides and block locations.
	 */
	private JLabel deckLabel = UiWidgets.createLabel(blockCountsText);
	private JLabel deckLabelB = UiWidgets.createLabel("     ", blockSidesShortcut);
	private JLabel deckLabelC = UiWidgets.createLabel("    ", blockLocationsShortcut);
	private JLabel topLabel = UiWidgets.createLabel(labelTop);
	private JLabel bottomLabel2 = UiWidgets.createLabel(labelBottom);
	private JLabel stringerLabel = UiWidgets.createLabel("     ", labelStringerA);
	private JLabel stringerLabelB = UiWidgets.createLabel(blockFastenersText);
	private JLabel loadLabel = UiWidgets.createLabel(labelLoad);
	private JLabel loadLabelB = UiWidgets.createLabel("     ", labelLoadB);
	private JLabel runnerLabel = UiWidgets.createLabel(labelRunner);
	private JLabel runnerLabelB = UiWidgets.createLabel("     ", labelRunnerB);
	private JLabel blockLabel = UiWidgets.createLabel(bStringerBoardsText);
	private JLabel blockLabelB = UiWidgets.createLabel("     ", bottomQuanenorFastenersShortcut);
	/**
	 * Layout table from computeLayout, stored by refresh.
	 */
	private double[][] cachedLayout;
	/**
	 * Stringer rows: full for double-face, Mid without the bottom deck for single-face styles, alt
	 * for reversible pallets.
	 */
	private JLabel[] labelRowFull = { unitLabel, lengthLabel, heightLabel, pricelabel };
	private JLabel[] altLabels = { unitLabel, lengthLabel, weightLabel };
	private JLabel[] labelRowMid = { unitLabel, lengthLabel, heightLabel };
	/**
	 * Block rows chosen by getLabelsForLevel: A for modes 0 and 1, B for 2 and 3, C for 4 and 5, D
	 * for the rest.
	 */
	private JLabel[] labelRowA = { unitLabel, deckLabel, deckLabelB, deckLabelC, topLabel, heightLabel, stringerLabel, loadLabel, loadLabelB };
	private JLabel[] labelRowB = { unitLabel, deckLabel, deckLabelB, deckLabelC, topLabel, heightLabel, stringerLabel, runnerLabel, runnerLabelB };
	private JLabel[] labelRowC = { unitLabel, deckLabel, deckLabelB, deckLabelC, bottomLabel2, heightLabel, stringerLabel, blockLabel, pricelabel, blockLabelB };
	private JLabel[] labelRowD = { unitLabel, deckLabel, deckLabelB, deckLabelC, topLabel, weightLabel, stringerLabelB };
	/**
	 * Stored flag set once the fastener request has been answered or existing data makes it
	 * unnecessary; showElvarexRequest only asks while it is false.
	 */
	public BooleanItem requestGate = new BooleanItem(65400);
	/**
	 * Set only while deselectOthers runs; applySelection does nothing while it is set.
	 */
	private boolean loadedFlag = false;
	/**
	 * Pallet class, 0 for none or 1 to 4 as listed for checkBoxes; palletTypes, isTwoStage,
	 * checkStep and getTimeValue read it.
	 */
	private IntItem counterA = new IntItem(60200);
	/**
	 * Block mode 0 to 7, the row of bodyMap in use; getMaxLevel, computeLayout and most block
	 * methods branch on it.
	 */
	private IntItem modeSelector = new IntItem(56400);
	/**
	 * Sizes of the openings in the block bottom; index 0 is the first opening and, in modes 4 and
	 * 5, index 1 the second, set by setSizes and placement code.
	 */
	private DoubleListItem countSelector = new DoubleListItem(57000);
	/**
	 * Thickness fields in body order 0 to 4: top deck, top stringer board, block, bottom stringer
	 * board, bottom deck; getWidthsForMode reads them through bodyMap.
	 */
	private LengthUnit[] cornerSpinners = { cornerSpinnerC, angleField, axisRange, bottomField, cornerSpinnerD };
	/**
	 * Stored empty text settings under keys 10300 to 10500; nothing else here reads them.
	 */
	private StringSetting lengthField = new StringSetting(10300, "");
	private StringSetting heightField = new StringSetting(10400, "");
	private StringSetting depthField = new StringSetting(10500, "");
	/**
	 * Selectors of the five style buttons. isRepairMode, isReman, isStandard and getTypeLabel test
	 * combinations of them.
	 */
	private HighlightButtonItem addButtonSelector = new HighlightButtonItem(5301, addButton);
	private HighlightButtonItem removeButtonSelector = new HighlightButtonItem(5302, removeButton);
	private HighlightButtonItem editButtonSelector = new HighlightButtonItem(5303, doubleFaceTwoWayButton);
	/**
	 * Highlighted while the block family is active; many methods branch on it, and setRemanLock,
	 * clearReman and the style buttons change it.
	 */
	private HighlightButtonItem blockModeFlag = new HighlightButtonItem(5305, editButton);
	/**
	 * Progress rank of the stringer family (modeCounter) and of the block family (rankCounterAlt);
	 * getCurrentRank returns the active one and tryRaiseCount raises it.
	 */
	private IntItem modeCounter = new IntItem(53700, 0);
	private IntItem rankCounterAlt = new IntItem(53701, 0);
	/**
	 * Ring count behind setRingCount and getRingCount, default 1.
	 */
	private IntItem unitSelectorC = new IntItem(58300, 1);
	public JTextField nameField = new JTextField();
	/**
	 * Stored design name, copied from and to commandText.
	 */
	private StringSetting nameValue = new StringSetting(58400, "");
	/**
	 * Piece count bound to upperRange in the constructor.
	 */
	private IntItem rowSelector = new IntItem(56000, 0);
	private DoubleListItem counterEd = new DoubleListItem(57500);
	private DoubleListItem curveD = new DoubleListItem(57600);
	private IntItem indexSelector = new IntItem(57300, 0);
	/**
	 * Value returned by getCount, default 1.
	 */
	private IntItem countSelector2 = new IntItem(56300, 1);
	private IntList lineFirst = new IntList(56100);
	private IntList lineSecond = new IntList(56200);
	private IntList lineThird = new IntList(56800);
	private IntList lineFourth = new IntList(56900);
	/**
	 * Group numbers of the five block bodies; blockPhaseOrder reads one entry per body of the
	 * current mode.
	 */
	private IntList pointSelectorE = new IntList(57700);
	/**
	 * Group numbers of the three stringer phases; stringerPhaseOrder treats any other length as
	 * all zeros.
	 */
	private IntList pointSelectorF = new IntList(58200);
	/**
	 * Piece count shared by lowerRightRange and topRange; setBoxCount spreads pieces over the
	 * block width.
	 */
	private IntItem boxCount = new IntItem(54600, 3);
	private JCheckBox checkBoxFlagA = UiWidgets.createCheckBox(elvarexTextY);
	private JCheckBox checkBoxFlagB = UiWidgets.createCheckBox(elvarexTextZ);
	/**
	 * Set by setCounter and, in applySettings, to the active count of the first editor of the
	 * active family.
	 */
	public IntItem counter = new IntItem(31900);
	/**
	 * Stored under key 54100; it is not placed on any panel here.
	 */
	private JCheckBox defaultCheckBox = CheckBoxItem.createCheckBox();
	/**
	 * Secondary tool mode remembered when block mode is entered from the stringer family;
	 * saveState puts it back.
	 */
	private boolean flagged = false;
	// Stored settings of this panel, each under its numeric key
	private StateItem[] controls = { new NumericItem(9000, heightSpinner), new NumericItem(9050, cycleSetting), new NumericItem(9100, depthSpinner),
			new NumericItem(9150, gainSetting), new NumericItem(55100, axisRange), new NumericItem(55400, angleField), new NumericItem(55700, cornerSpinnerC),
			new NumericItem(56700, bottomField), new NumericItem(57400, cornerSpinnerD), counterA, requestGate, new CheckBoxItem(9200, lagCheck),
			new CheckBoxItem(9300, leadCheck), new CheckBoxItem(9400, advancedCheck), new CheckBoxItem(9500, actuatedCheck), new CheckBoxItem(9600, checkB),
			new CheckBoxItem(9700, elvarexOnlyCheck), new CheckBoxItem(9800, checkC), new CheckBoxItem(9900, optionBoxL), new CheckBoxItem(10000, optionBoxM),
			materialSelector, new CheckBoxItem(10050, bottomCheck), new CheckBoxItem(9950, checkD), phaseSetting, new CheckBoxItem(54100, defaultCheckBox), boxCount,
			palletCount, gapSizes, ringOffsetField, columnOffsets, minimumField, fittedWidths, fittedOffsets, gapField, spinnerSelectorH, counterEa, curveB, counterEd,
			curveD, rowSelector, indexSelector, startTimerRecord, lengthField, heightField, depthField, endTimerRecord, addButtonSelector, removeButtonSelector,
			editButtonSelector, clearButtonSelector, blockModeFlag, new CheckBoxItem(40000, checkBoxFlagA), new CheckBoxItem(40200, checkBoxFlagB), counter, modeCounter,
			rankCounterAlt, pointSelectorE, pointSelectorF, lineFirst, lineSecond, countSelector2, lineThird, lineFourth, countSelector, modeSelector, unitSelectorC,
			nameValue, Tile.levelTiles, Tile.sharedTiles };
	/**
	 * Rack settings view, set by setView, that supplies tine sizes, fork options, warnings and the
	 * fitsLimit flag.
	 */
	public RackSettingsPanel model;
	/**
	 * Stringer editors 0 (top deck) and 2 (bottom deck); getPalletName, countFor and
	 * getBlockPalletName read their selections.
	 */
	private ChannelPair mainPallet;
	private ChannelPair secondaryModel;
	/**
	 * Totals rebuilt by computeDamage on each call; computeLoad resets totalLoad in block mode.
	 */
	private double totalDamage = 0.0;
	private double totalLoad = 0.0;
	public double angleDegrees = 45.0;
	public double defaultHeight = PalletRenderer.isometricAngle;
	/**
	 * Owner screen used to show panels, open the calculator and reach the secondary tool.
	 */
	UnitLoadPanel controller;
   /**
    * Touch Only box, read by computeTraces.
    */
   public JCheckBox touchOnly = UiWidgets.createCheckBox(PalletPanel.touchOnlyItem);

    /**
     * Builds the widgets and their groups, binds the PalletLayout and QuanenorRow models to this
     * panel's stored items, records defaults and registers save keys. Every list that
     * StateItem.writeDefaults walks is complete before it runs, and PalletLayout.updateLayout
     * comes last so it reads the finished state.
     */
    public PalletPanel(UnitLoadPanel controller)
    {
        // Treatment texts in the order selectedModeName, selectedLabel and getSummary expect:
        // index 0 none, 1 heat treatment, 2 methyl bromide.
        comboItems[0] = noTreatment.getDisplayText();
        comboItems[1] = ispm15HeatTreated.getDisplayText();
        comboItems[2] = fourWayModeLabel.getDisplayText();
        materialSelector.setItems(comboItems);
        phaseSetting.setItems(comboItems);
        // blankLines follows the same index order so selectedLabel can map a combo index straight
        // to its short code.
        blankLines[0] = "";
        blankLines[1] = firstPhaseLabel.getDisplayText();
        blankLines[2] = defaultPhaseLabel.getDisplayText();
        this.controller = controller;
        // Turns StringerPanel.noInsideSwitch on; read writes it and readAt loads it for key 54400.
        StringerPanel.noInsideSwitch.setChecked(true);
        // The centre view gets a fixed, screen-scaled 230 by 230 size.
        ScaledSize size = new ScaledSize(230, 230);
        centerPanel.setPreferredSize(size.getSize());
        centerPanel.setMaximumSize(size.getSize());
        ButtonGroup group;
        (group = new ButtonGroup()).add(optionBoxL);
        group.add(optionBoxM);
        optionBoxL.setSelected(true);
        optionBoxL.setBackground(Color.WHITE);
        optionBoxM.setBackground(Color.WHITE);
        optionBoxM.addActionListener(this);
        optionBoxL.addActionListener(this);
        ButtonGroup group1;
        (group1 = new ButtonGroup()).add(checkD);
        group1.add(bottomCheck);
        checkD.setSelected(true);
        checkD.setBackground(Color.WHITE);
        bottomCheck.setBackground(Color.WHITE);
        bottomCheck.addActionListener(this);
        checkD.addActionListener(this);
        ButtonGroup group2;
        (group2 = new ButtonGroup()).add(checkD);
        group2.add(bottomCheck);
        checkD.setSelected(true);
        checkD.setBackground(Color.WHITE);
        bottomCheck.setBackground(Color.WHITE);
        bottomCheck.addActionListener(this);
        checkD.addActionListener(this);
        // Choosing a treatment also chooses the family: loadCombo calls setRemanLock(false) and
        // modeBox setRemanLock(true).
        loadCombo.setBackground(Color.WHITE);
        loadCombo.addActionListener(this);
        modeBox.setBackground(Color.WHITE);
        modeBox.addActionListener(this);
        // The stringer length and width fields get their captions from PalletLabels; each length
        // field below reports edits to validate and onValueChanged.
        heightSpinner.setLabelValue(PalletLabels.palletLengthLabel.getDisplayText());
        heightSpinner.addListener(this);
        depthSpinner.setLabelValue(PalletLabels.palletWidthLabel.getDisplayText());
        depthSpinner.addListener(this);
        cycleSetting.addListener(this);
        gainSetting.addListener(this);
        axisRange.addListener(this);
        cornerSpinnerD.addListener(this);
        bottomField.addListener(this);
        angleField.addListener(this);
        cornerSpinnerC.addListener(this);
        // Each class box gets a white background and this listener; actionPerformed passes their
        // clicks to applySelection.
        for(int i = 0; i < checkBoxes.length; i++)
        {
            JCheckBox box;
            (box = checkBoxes[i]).setBackground(Color.WHITE);
            box.addActionListener(this);
        }

        ButtonGroup group3 = new ButtonGroup();
        lagCheck.setBackground(Color.WHITE);
        group3.add(lagCheck);
        leadCheck.setBackground(Color.WHITE);
        group3.add(leadCheck);
        ButtonGroup group4 = new ButtonGroup();
        elvarexOnlyCheck.setBackground(Color.WHITE);
        group4.add(elvarexOnlyCheck);
        checkC.setBackground(Color.WHITE);
        group4.add(checkC);
        elvarexOnlyCheck.addActionListener(this);
        checkC.addActionListener(this);
        ButtonGroup group5 = new ButtonGroup();
        advancedCheck.setBackground(Color.WHITE);
        group5.add(advancedCheck);
        actuatedCheck.setBackground(Color.WHITE);
        group5.add(actuatedCheck);
        actuatedCheck.addActionListener(this);
        checkB.setBackground(Color.WHITE);
        checkB.addActionListener(this);
        group5.add(checkB);
        advancedCheck.addActionListener(this);
        // Starting choices: Double Face, Nonreversible and Flush.
        startTimerRecord.setValue(depthLabel.getDisplayText());
        endTimerRecord.setValue(depthLabel.getDisplayText());
        leadCheck.setSelected(true);
        checkC.setSelected(true);
        advancedCheck.setSelected(true);
        // Each style button shows its picture; clicks go to actionPerformed, which compares the
        // source.
        addButton.setIcon(singleFaceIcon);
        removeButton.setIcon(partialSingleFaceIcon);
        doubleFaceTwoWayButton.setIcon(doubleDeckIcon);
        doubleFacePartialFourWayButton.setIcon(partialDoubleDeckIcon);
        editButton.setIcon(perimeterIcon);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        doubleFaceTwoWayButton.addActionListener(this);
        doubleFacePartialFourWayButton.addActionListener(this);
        editButton.addActionListener(this);
        addButton.setPreferredSize(iconSize.getSize());
        removeButton.setPreferredSize(iconSize.getSize());
        doubleFaceTwoWayButton.setPreferredSize(iconSize.getSize());
        doubleFacePartialFourWayButton.setPreferredSize(iconSize.getSize());
        editButton.setPreferredSize(ScaledSize.createSize(100, 100));
        // The partial four-way double-face style is the starting choice.
        clearButtonSelector.setHighlighted(true);
        // Stringer settings stored under their own keys in itemList.
        itemList.add(new NumericItem(62300, PalletLayout.stringerLimitB));
        itemList.add(new CheckBoxItem(60300, StringerPanel.stencilCheck));
        itemList.add(new CheckBoxItem(10700, StringerPanel.squareNotchCheck));
        itemList.add(new CheckBoxItem(10800, StringerPanel.equalSpacingCheck));
        itemList.add(new NumericItem(10900, StringerPanel.heightField));
        itemList.add(new NumericItem(11000, StringerPanel.notchDepthField));
        itemList.add(new NumericItem(11100, StringerPanel.notchLocationField));
        itemList.add(new NumericItem(11200, StringerPanel.notchLengthField));
        itemList.add(new NumericItem(11300, StringerPanel.filletRadiusField));
        // Each PalletLayout range is bound to this panel's items in the order count, centres,
        // sizes, thickness field, the same order setPalletCount passes palletCount, minimumField
        // and gapSizes; configure is then passed its keys and dataFieldList, all before
        // writeDefaults walks that list.
        PalletLayout.upperRange.bindFields(rowSelector, curveB, counterEa, cornerSpinnerC);
        PalletLayout.upperRange.configure(true, 55800, true, 55900, 60700, dataFieldList);
        PalletLayout.leftRange.bindFields(null, curveD, counterEd, cornerSpinnerD);
        PalletLayout.leftRange.configure(true, 57100, false, 57200, 60800, dataFieldList);
        PalletLayout.lowerLeftRange.bindFields(palletCount, minimumField, gapSizes, null);
        PalletLayout.lowerLeftRange.configure(true, 61500, false, 0, 61400, dataFieldList);
        PalletLayout.lowerRightRange.bindFields(boxCount, columnOffsets, ringOffsetField, null);
        PalletLayout.lowerRightRange.configure(true, 61700, false, 0, 61600, dataFieldList);
        // topRange shares boxCount with lowerRightRange, so both have the same piece count, but
        // keeps its own fitted centres and sizes.
        PalletLayout.topRange.bindFields(boxCount, fittedOffsets, fittedWidths, angleField);
        PalletLayout.topRange.configure(false, 0, false, 0, 60900, dataFieldList);
        // rightRange, bottomRange and rightDeckRange share one centre list and one size list; only
        // their thickness field differs.
        PalletLayout.rightRange.bindFields(null, spinnerSelectorH, gapField, bottomField);
        PalletLayout.rightRange.configure(false, 0, false, 0, 61000, dataFieldList);
        PalletLayout.bottomRange.bindFields(null, spinnerSelectorH, gapField, cornerSpinnerD);
        PalletLayout.bottomRange.configure(false, 0, false, 0, 61100, dataFieldList);
        PalletLayout.rightDeckRange.bindFields(null, spinnerSelectorH, gapField, cornerSpinnerD);
        PalletLayout.rightDeckRange.configure(false, 0, false, 0, 61200, dataFieldList);
        // The two deck side models of the stringer family get their own keys.
        QuanenorRow.sideOneModel.configure(true, 11600, true, 11700, 60400, dataFieldList);
        QuanenorRow.sideTwoModel.configure(true, 11800, false, 11900, 60500, dataFieldList);
        dataFieldList.add(new CheckBoxItem(11800, QuanenorRow.sideTwoBoxA));
        dataFieldList.add(new CheckBoxItem(11900, QuanenorRow.sideTwoBoxB));
        dataFieldList.add(new CheckBoxItem(58500, QuanenorRow.getClipCornersBox()));
        dataFieldList.add(new CheckBoxItem(58550, PalletLayout.getLeftEndBox()));
        // PalletLayout adds its own editors to dataFieldList at this point in the key order.
        PalletLayout.addEditors(dataFieldList);
        dataFieldList.add(new CheckBoxItem(59800, QuanenorRow.getClipEndsBox()));
        dataFieldList.add(new CheckBoxItem(60000, QuanenorRow.getClipEndsAltBox()));
        dataFieldList.add(new CheckBoxItem(59900, PalletLayout.getTopBox()));
        dataFieldList.add(new CheckBoxItem(60100, PalletLayout.getBottomBox()));
        dataFieldList.add(new NumericItem(12300, QuanenorRow.boardWidthField));
        dataFieldList.add(new NumericItem(12400, QuanenorRow.boardWidthFieldTwo));
        dataFieldList.add(new NumericItem(12401, QuanenorRow.boardWidthFieldThree));
        dataFieldList.add(QuanenorRow.fixedFlagOne);
        dataFieldList.add(new NumericItem(62400, QuanenorRow.fixedValueOne));
        dataFieldList.add(QuanenorRow.fixedFlagTwo);
        dataFieldList.add(new NumericItem(62500, QuanenorRow.fixedValueTwo));
        dataFieldList.add(QuanenorRow.fixedFlagThree);
        dataFieldList.add(new NumericItem(62600, QuanenorRow.fixedValueThree));
        dataFieldList.add(QuanenorRow.fixedFlagFour);
        dataFieldList.add(new NumericItem(62800, QuanenorRow.fixedValueFour));
        // Colour items of the deck rows, the block layout and the stringer drawings, stored with
        // the deck settings.
        dataFieldList.add(QuanenorRow.tanColor);
        dataFieldList.add(PalletLayout.tanWoodColor);
        dataFieldList.add(QuanenorRow.blackColor);
        dataFieldList.add(PalletLayout.outlineColor);
        dataFieldList.add(QuanenorRow.blueColor);
        dataFieldList.add(PalletLayout.blueMarkColor);
        dataFieldList.add(QuanenorRow.goldColor);
        dataFieldList.add(PalletLayout.darkWoodColor);
        dataFieldList.add(PalletLayout.blackFrameColor);
        dataFieldList.add(PalletLayout.gridColor);
        dataFieldList.add(StringerPanel.blackPaint);
        dataFieldList.add(PalletLayout.tanWoodColorTwo);
        dataFieldList.add(PalletLayout.blackEdgeColor);
        dataFieldList.add(PalletLayout.darkWoodColorTwo);
        dataFieldList.add(PalletLayout.tanWoodColorThree);
        dataFieldList.add(PalletLayout.blackEdgeColorTwo);
        dataFieldList.add(PalletLayout.tanWoodColorFour);
        dataFieldList.add(StringerPanel.woodPaint);
        dataFieldList.add(StringerPanel.blackOutlinePaint);
        dataFieldList.add(StringerPanel.darkWoodPaint);
        dataFieldList.add(new NumericItem(61800, QuanenorRow.leftWingField()));
        dataFieldList.add(new NumericItem(61900, QuanenorRow.rightWingField()));
        dataFieldList.add(new NumericItem(62000, PalletLayout.stringerLimitA));
        QuanenorRow.addSettings(dataFieldList);
        // Stringer editors with indices 0 to 2.
        mainPallet = new ChannelPair(0, mainEditors, this);
        currentModel = new ChannelPair(1, mainEditors, this);
        secondaryModel = new ChannelPair(2, mainEditors, this);
        // One block editor per slot of faces.
        for(int j = 0; j < faces.length; j++)
            new ChannelPair(this, j, faces);

        // Records the starting value of every stored item as its default.
        StateItem.writeDefaults(controls, this);
        StateItem.writeDefaults(itemList, this);
        StateItem.writeDefaults(dataFieldList, this);
        // Keys handled by readAt's own branches, not by a stored item.
        SaveFile.registerHandler(false, 11500, this);
        SaveFile.registerHandler(false, 11400, this);
        SaveFile.registerHandler(false, 10100, this);
        SaveFile.registerHandler(false, 12600, this);
        SaveFile.registerHandler(false, 54200, this);
        SaveFile.registerHandler(false, 54300, this);
        SaveFile.registerHandler(false, 54250, this);
        SaveFile.registerHandler(false, 54350, this);
        SaveFile.registerHandler(false, 54400, this);
        SaveFile.registerHandler(false, 64500, this);
        // Lays out PalletLayout from the values just set.
        PalletLayout.updateLayout(this);
    }

    /**
     * Text of the selected treatment option; empty for the first option.
     */
    public final String selectedModeName()
    {
        int index;
        // Block pallets read modeBox and stringer pallets loadCombo; both list the same three
        // entries.
        if(blockModeFlag.isHighlighted())
            index = modeBox.getSelectedIndex();
        else
            index = loadCombo.getSelectedIndex();
        String s = "";
        // Index 0 (no treatment) and -1 (no selection) leave the text empty.
        if(index == 1)
            s = ispm15HeatTreated.getText();
        else
        if(index == 2)
            s = fourWayModeLabel.getText();
        return s;
    }

    /**
     * Number of phases: taken from the block level table in block mode,
     * otherwise 3, or 2 in repair mode.
     */
    public final int phaseCount()
    {
        int count = 3;
        if(blockModeFlag.isHighlighted())
        {
            int[] levelCounts = PalletSelectionPanel.blockLevelCounts;
            // PalletSelectionPanel.blockLevelCounts is indexed by the block mode 0 to 7.
            count = levelCounts[modeSelector.getValue()];
        } else
        if(isRepairMode())
            count--;
        return count;
    }

    /**
     * Samplers of the editor for the given phase, using the current ordering.
     */
    public final LumberProperties[] movementsFor(int phase)
    {
        ChannelPair[] editors;
        // orderedEditors maps each phase to the editor of the first phase in its group, so phases
        // of one group get the same samplers.
        return (editors = orderedEditors())[phase].getSamplers();
    }

    /**
     * For each entry, the index of the first entry holding the same value.
     */
    private static int[] firstOccurrenceIndex(int[] values)
    {
        int[] firstIndex = new int[values.length];
        // Index 0 keeps the default 0. Setting k to j ends the inner loop at the first match, so
        // e.g. {0,1,0} gives {0,1,0} and {2,2,5} gives {0,0,2}.
        for(int j = 1; j < firstIndex.length; j++)
        {
            firstIndex[j] = j;
            for(int k = 0; k < j; k++)
            {
                if(values[k] != values[j])
                    continue;
                firstIndex[j] = firstIndex[k];
                k = j;
            }

        }

        return firstIndex;
    }

  /**
   * Groups movements by phase using the current ordering.
   */
  public final GradeSelectionPanel[][] getMovementGroups()
    {
        // activeEditors also copies settings between editors of one group, so the grouped editors
        // agree before their channels are read.
        ChannelPair[] editors = activeEditors();
        int[] firstIndex = firstOccurrenceIndex(getPhaseOrder());
        GradeSelectionPanel[][] groups = new GradeSelectionPanel[editors.length][];
        for(int i = 0; i < groups.length; i++)
            groups[i] = editors[firstIndex[i]].getActiveChannels();

        return groups;
    }

    private ChannelPair[] orderedEditors()
    {
        // Like getMovementGroups, but keeps the editors: slot i receives the editor of the first
        // phase sharing its group number.
        ChannelPair[] editors = activeEditors();
        int[] firstIndex = firstOccurrenceIndex(getPhaseOrder());
        ChannelPair[] ordered = new ChannelPair[editors.length];
        for(int i = 0; i < ordered.length; i++)
            ordered[i] = editors[firstIndex[i]];

        return ordered;
    }

    public final void refreshModes()
    {
        // Resets every editor of both families, then rebuilds both treatment combos from the
        // current texts.
        mainPallet.reset();
        currentModel.reset();
        secondaryModel.reset();
        for(int i = 0; i < faces.length; i++)
            faces[i].reset();

        comboItems[0] = noTreatment.getDisplayText();
        comboItems[1] = ispm15HeatTreated.getDisplayText();
        comboItems[2] = fourWayModeLabel.getDisplayText();
        // replaceComboBox returns the combo to use from now on, so the fields are reassigned
        // before any later read.
        loadCombo = UiWidgets.replaceComboBox(comboItems, loadCombo);
        modeBox = UiWidgets.replaceComboBox(comboItems, modeBox);
    }

    public final ChannelPair[] activeEditors()
    {
        // Returns the editors of the current phases after making each copy its settings from
        // earlier editors in the same group.
        int[] order = getPhaseOrder();
        ChannelPair[] editors;
        if(blockModeFlag.isHighlighted())
        {
            int mode = modeSelector.getValue();
            // Block mode: one editor per body of the mode's bodyMap row, starting with faces[0].
            // For mode 6, rows {0,1,2,1,0} give faces 0, 1, 2, 1, 0, so the bottom layers reuse
            // the top editors.
            int[] bodies = bodyMap[mode];
            editors = new ChannelPair[bodies.length];
            editors[0] = faces[0];
            for(int j = 1; j < editors.length; j++)
            {
                int k = bodies[j];
                // A slot whose body has no editor, or that lies past the stored order, stays null.
                if(faces[k] == null || j >= order.length)
                    continue;
                // copyFrom runs once for each earlier slot with the same group number, in slot
                // order.
                for(int i1 = 0; i1 < j; i1++)
                    if(order[i1] == order[j])
                        faces[k].copyFrom(editors[i1]);

                editors[j] = faces[k];
            }

            return editors;
        }
        editors = mainEditors;
        // Stringer mode: each editor copies from the first earlier editor in its group; setting k1
        // to l ends the inner loop.
        for(int l = 1; l < order.length; l++)
        {
            for(int k1 = 0; k1 < l; k1++)
                if(order[l] == order[k1])
                {
                    editors[l].copyFrom(editors[k1]);
                    k1 = l;
                }

        }

        return editors;
    }

    public final void setRingCount(int count)
    {
        unitSelectorC.setValue(count);
    }

    public final int getRingCount()
    {
        return unitSelectorC.getValue();
    }

    public final void refreshUnits()
    {
        // Refreshes every length field of this panel.
        cycleSetting.refresh();
        gainSetting.refresh();
        axisRange.refresh();
        angleField.refresh();
        bottomField.refresh();
        cornerSpinnerC.refresh();
        cornerSpinnerD.refresh();
        for(int i = 0; i < cornerSpinners.length; i++)
            cornerSpinners[i].refresh();

        heightSpinner.refresh();
        depthSpinner.refresh();
    }

    public final void saveSettings()
    {
        // Single-face styles store deck side two through storeAlternate, the others through store;
        // side one and the name entry follow.
        if(isRepairMode())
            QuanenorRow.sideTwoModel.storeAlternate();
        else
            QuanenorRow.sideTwoModel.store();
        QuanenorRow.sideOneModel.store();
        nameValue.setValue(commandText.getText());
    }

    /**
     * Three label texts per phase row.
     */
    public final String[][] getPhaseLabels()
    {
        String[][] labels;
        if(blockModeFlag.isHighlighted())
        {
            // Block mode: one label row per body of the mode's bodyMap row.
            int[] bodies = bodyMap[modeSelector.getValue()];
            labels = new String[bodies.length][3];
            for(int i = 0; i < labels.length; i++)
            {
                int body = bodies[i];
                String[] row = new String[3];
                int mode = modeSelector.getValue();
                switch(body)
                {
                // Body 0 takes the first-body names in modes 0, 1, 4 and 5 and the top deck names
                // in the rest.
                case 0:
                    if(mode != 4 && mode != 5 && mode != 0 && mode != 1)
                    {
                        row[0] = topDeckLabel.getDisplayText();
                        row[1] = topDeckShortLabel.getDisplayText();
                        row[2] = topDeckAbbrev.getDisplayText();
                        break;
                    }
                    row[0] = firstBodyLabel.getDisplayText();
                    row[1] = firstBodyShortLabel.getDisplayText();
                    row[2] = firstBodyAbbrev.getDisplayText();
                    break;
                case 1:
                    // Body 1 takes the plain stringerboard names only in mode 4.
                    if(mode == 4 && mode != 5)
                    {
                        row[0] = secondBodyAltLabel.getDisplayText();
                        row[1] = secondBodyAltShortLabel.getDisplayText();
                        row[2] = secondBodyAltAbbrev.getDisplayText();
                        break;
                    }
                    row[0] = secondBodyLabel.getDisplayText();
                    row[1] = secondBodyShortLabel.getDisplayText();
                    row[2] = secondBodyAbbrev.getDisplayText();
                    break;
                case 2:
                    row[0] = thirdBodyLabel.getDisplayText();
                    row[1] = thirdBodyShortLabel.getDisplayText();
                    row[2] = thirdBodyAbbrev.getDisplayText();
                    break;
                case 3:
                    row[0] = fourthBodyLabel.getDisplayText();
                    row[1] = fourthBodyShortLabel.getDisplayText();
                    row[2] = fourthBodyAbbrev.getDisplayText();
                    break;
                // Body 4's names depend on the mode and come from PalletSelectionPanel.
                case 4:
                    row[0] = PalletSelectionPanel.getBottomBoardDescription(mode);
                    row[1] = PalletSelectionPanel.extraBodyShortLabel(mode);
                    row[2] = PalletSelectionPanel.extraBodyAbbrev(mode);
                    break;
                default:
                    break;
                }
                labels[i] = row;
            }

            return labels;
        }
        (labels = new String[isRepairMode() ? 2 : 3][3])[0][0] = topDeckLabel.getDisplayText();
        labels[0][1] = topDeckShortLabel.getDisplayText();
        labels[0][2] = topDeckAbbrev.getDisplayText();
        labels[1][0] = PalletLabels.stringerLabel.getDisplayText();
        labels[1][1] = PalletLabels.stringerShortLabel.getDisplayText();
        labels[1][2] = PalletLabels.stringerAbbrev.getDisplayText();
        if(2 < labels.length)
        {
            labels[2][0] = PalletSelectionPanel.bottomDeckLabel.getDisplayText();
            labels[2][1] = PalletSelectionPanel.bottomDeckShortLabel.getDisplayText();
            labels[2][2] = PalletSelectionPanel.bottomDeckAbbrev.getDisplayText();
        }
        return labels;
    }

    public final int[] getPhaseOrder()
    {
        // Group number of each phase; phases with equal numbers share one lumber editor in
        // activeEditors, orderedEditors and getMovementGroups.
        int[] order;
        if(blockModeFlag.isHighlighted())
            order = blockPhaseOrder();
        else
            order = stringerPhaseOrder();
        return order;
    }

    private int[] stringerPhaseOrder()
    {
        int[] order;
        // A stored list of any length other than three, empty included, is read as all phases in
        // group 0.
        if((order = pointSelectorF.toArray()).length != 3)
            order = new int[3];
        return order;
    }

    // the stored slot order of the five block pallet parts, all in one group until one is stored
    private int[] readRingOrder()
    {
        int[] order;
        // Unlike blockPhaseOrder, a list of the wrong length is not written back here.
        if((order = pointSelectorE.toArray()).length != 5)
            order = new int[5];
        return order;
    }

    private int[] blockPhaseOrder()
    {
        // Reads each body's group from the five stored slots; e.g. mode 6 (bodies 0,1,2,1,0) with
        // stored {0,1,2,0,0} gives {0,1,2,1,0}.
        int[] bodies = bodyMap[modeSelector.getValue()];
        int[] order = new int[bodies.length];
        int[] stored;
        if((stored = pointSelectorE.toArray()).length == 5)
        {
            for(int i = 0; i < order.length; i++)
                order[i] = stored[bodies[i]];

            return order;
        }
        // A stored list that is not five long is replaced by five zeros, and all phases are
        // reported in group 0.
        int[] cleared = new int[5];
        pointSelectorE.fromArray(cleared);
        return order;
    }

    public final void setPhaseOrder(int[] order)
    {
        if(blockModeFlag.isHighlighted())
        {
            setBlockPhaseOrder(order);
            return;
        }
        pointSelectorF.fromArray(order);
    }

    private void setBlockPhaseOrder(int[] order)
    {
        // Writes each phase's group back into its body slot; where a body appears twice, as in
        // mode 6, the later phase wins. It relies on pointSelectorE already holding five entries,
        // as blockPhaseOrder ensures.
        int[] bodies = bodyMap[modeSelector.getValue()];
        int[] stored = pointSelectorE.toArray();
        for(int i = 0; i < bodies.length; i++)
            stored[bodies[i]] = order[i];

        pointSelectorE.fromArray(stored);
    }

    public final int getModeIndex()
    {
        return modeSelector.getValue();
    }

    private static int sumArray(int[] values)
    {
        int total = 0;
        for(int i = 0; i < values.length; i++)
            total += values[i];

        return total;
    }

    /**
     * Adds the first row's sum to totals[1] and every other row's sum to totals[0].
     */
    private void addSizes(int[][] rows, int[] totals)
    {
        // e.g. rows {{1,2},{3},{4}} add 3 to totals[1] and 7 to totals[0].
        for(int i = 0; i < rows.length; i++)
        {
            if(i == 0)
                totals[1] += sumArray(rows[i]);
            else
                totals[0] += sumArray(rows[i]);
        }

    }

    /**
     * Sums the starts of two ranges and limits the end by both ranges and the row's maximum spacing.
     */
    private static double[] toRect(double[] first, double[] second)
    {
        double[] range;
        (range = new double[2])[0] = first[0] + second[0];
        // e.g. first {2, 5} and second {1, 10} give start 3 and end min(7, 11) = 7, then no more
        // than 3 plus QuanenorRow.maxSpacing.
        range[1] = Math.min(first[0] + first[1], second[0] + second[1]);
        range[1] = Math.min(range[1], range[0] + QuanenorRow.maxSpacing);
        return range;
    }

    private static double[] spanOf(double[] values)
    {
        double[] copy;
        // The first [start, end] pair of an edge list.
        return copy = new double[] {values[0], values[1]};
    }

    /**
     * Distances of the last two values from the given end.
     */
    private static double[] mirror(double end, double[] values)
    {
        double[] distances;
        // e.g. end 48 with values {0, 4, 44, 48} gives {0, 4}: the last piece seen from the far
        // end.
        return distances = new double[] {end - values[values.length - 1], end - values[values.length - 2]};
    }

	// Getters / setters
	public final int getPalletCount() { return this.palletCount.getValue(); }

	/**
	 * Re-spreads the pieces over the block length only when n differs from the stored count; an
	 * equal count leaves sizes and centres as they are.
	 */
	public final void setPalletCount(final int n) {
		PalletPanel.distributeEvenly(n,this.getHeightSource(true),this.palletCount,this.gapSizes,this.minimumField);
	}

	public final LengthUnit getPrimaryRail() { return this.axisRange; }

	public final double getPrimaryOffset() { return this.axisRange.getValue(); }

	public final double getPrimaryWidth() { return this.axisRange.getValue(); }

	public final LengthUnit getSecondaryRail() { return this.angleField; }

	public final LengthUnit getTertiaryRail() { return this.bottomField; }

	public final LengthUnit getRailFour() { return this.cornerSpinnerC; }

	public final LengthUnit getRailFive() { return this.cornerSpinnerD; }

	// Row data copy helpers
	private static void copyRow(final double[][] src,final int i,final double[][] dst) {
		// Keeps the first edge and stores in slot 4 the space after the last edge, e.g. edges 2 to
		// 44 in a total of 48 give 2 and 4.
		dst[i][0] = src[i][0];
		dst[i][4] = src[i][2] - src[i][1];
	}

	private static void copyRowWithWidth(final double[][] src,final int i,final double[][] dst) {
		// Like copyRow, and also copies the first edge into slot 1 and the trailing space into
		// slot 3.
		dst[i][0] = src[i][0];
		dst[i][4] = src[i][2] - src[i][1];
		dst[i][1] = src[i][0];
		dst[i][3] = dst[i][4];
	}

	private static void layoutRow(final double spanValue,final LengthUnit limit,final double[][] src,final int i,final double[][] dst) {
		// Slots 1 and 3 measure how far the first and last edge lie outside a span of spanValue
		// centred on the row and shifted by limit. e.g. src {2, 46, 48}, spanValue 44, limit 0:
		// midpoint 24, both slots 0; with spanValue 40 both become -2.
		dst[i][0] = src[i][0];
		dst[i][4] = src[i][2] - src[i][1];
		final double halfSpan = spanValue * 0.5;
		final double midpoint = 0.5 * (src[i][0] + src[i][1]);
		final double mid = limit.getValue() + midpoint;
		dst[i][1] = src[i][0] - (mid - halfSpan);
		dst[i][3] = mid + halfSpan - src[i][1];
	}

	private static double fillBounds(final QuanenorLayout row,final double[] result) {
		// Writes {first edge, last edge, total length} and returns the covered distance, e.g.
		// edges 2 to 46 return 44.
		final double[] edges = row.getEdges();
		result[0] = edges[0];
		result[1] = edges[edges.length - 1];
		result[2] = row.totalLength();
		return result[1] - result[0];
	}

	public final void refresh() { this.cachedLayout = this.computeLayout(); }

	/**
	 * Two rows, for lowerLeftRange and lowerRightRange, of five values: slot 0 first edge, 2
	 * covered distance, 4 space after the last edge, and in modes with an opening slots 1 and 3
	 * from layoutRow.
	 */
	public final double[][] computeLayout() {
		final double[][] dst = new double[2][5];
		final double[][] srcRanges = new double[2][3];
		dst[0][2] = PalletPanel.fillBounds(PalletLayout.lowerLeftRange,srcRanges[0]);
		dst[1][2] = PalletPanel.fillBounds(PalletLayout.lowerRightRange,srcRanges[1]);
		switch (this.modeSelector.getValue()) {
		case 0: case 1:
			PalletPanel.copyRow(srcRanges,0,dst);
			PalletPanel.copyRow(srcRanges,1,dst);
			break;
		case 2:
			PalletPanel.layoutRow(this.countSelector.getValues()[0],PalletLayout.stringerLimitB,srcRanges,0,dst);
			PalletPanel.copyRow(srcRanges,1,dst);
			break;
		case 3:
			PalletPanel.copyRow(srcRanges,0,dst);
			PalletPanel.layoutRow(this.countSelector.getValues()[0],PalletLayout.stringerLimitA,srcRanges,1,dst);
			break;
		case 4: {
			final double[] st = this.countSelector.getValues();
			PalletPanel.layoutRow(st[0],PalletLayout.stringerLimitB,srcRanges,0,dst);
			PalletPanel.layoutRow(st[1],PalletLayout.stringerLimitA,srcRanges,1,dst);
			break;
		}
		// Mode 5 pairs the sizes the other way round from mode 4: size 1 with the left row and
		// size 0 with the right.
		case 5: {
			final double[] st = this.countSelector.getValues();
			PalletPanel.layoutRow(st[1],PalletLayout.stringerLimitB,srcRanges,0,dst);
			PalletPanel.layoutRow(st[0],PalletLayout.stringerLimitA,srcRanges,1,dst);
			break;
		}
		case 6:
			PalletPanel.copyRowWithWidth(srcRanges,0,dst);
			PalletPanel.copyRowWithWidth(srcRanges,1,dst);
			break;
		case 7:
			PalletPanel.copyRow(srcRanges,0,dst);
			PalletPanel.copyRow(srcRanges,1,dst);
			break;
		default:
			break;
		}
		return dst;
	}

	/**
	 * For block modes 2 and 4, clamps the opening of size countSelector[0] to
	 * PalletLayout.spanOffsets of the block length. If either end moved, the size shrinks to the
	 * clamped span and stringerLimitB is set to half of the length minus both ends, e.g. span 3 to
	 * 43 on a length of 48 gives size 40 and limit 1.
	 */
	public final void adjustPlacement() {
		final int type = this.modeSelector.getValue();
		if (type == 2 || type == 4) {
			final double[] e = PalletLayout.spanOffsets(this.getHeightSource(true));
			final double[] span = this.getSpanForType(type);
			boolean shrunk = false;
			if (span[0] < e[0]) { shrunk = true; span[0] = e[0]; }
			if (e[1] < span[1]) { shrunk = true; span[1] = e[1]; }
			if (shrunk) {
				final double[] st = this.countSelector.getValues();
				st[0] = span[1] - span[0];
				this.setSizes(st);
				final double total = this.getHeightSource(true);
				final double centered = total - (span[0] + span[1]);
				PalletLayout.stringerLimitB.setValue(centered * 0.5);
			}
		}
	}

	/**
	 * Pushes an edited layout table, in computeLayout's row form, back into countSelector and the
	 * limit fields for the current mode, then refreshes slots 0 to 2 of each row from the ranges.
	 */
	public final void applyLayout(final double[][] layout) {
		final QuanenorLayout row0 = PalletLayout.lowerLeftRange;
		final LengthUnit range0 = PalletLayout.stringerLimitB;
		final QuanenorLayout row1 = PalletLayout.lowerRightRange;
		final LengthUnit range1 = PalletLayout.stringerLimitA;
		final double[] s0 = layout[0];
		final double[] s1 = layout[1];
		final double[] st = this.countSelector.getValues();
		switch (this.modeSelector.getValue()) {
		// Mode 0 keeps the right row whole: its span becomes size 1 and its limit 0, and
		// placeSlider fits the opening of row 0.
		case 0:
			st[1] = row1.span();
			range1.setValue(0.0);
			this.placeSlider(s0,row0,range0,st);
			break;
		case 1:
			st[1] = row0.span();
			this.placeSlider(s1,row1,range1,st);
			break;
		case 2: {
			final double[] values = this.countSelector.getValues();
			values[0] = PalletPanel.fitSpan(values[0],row0,range0);
			this.setSizes(values);
			break;
		}
		case 3:
			st[0] = PalletPanel.fitSpan(st[0],row1,range1);
			this.setSizes(st);
			break;
		case 4: {
			st[0] = PalletPanel.fitSpan(st[0],row0,range0);
			final double[] span = this.getSpanForType(4);
			// A start below zero makes fitSpan run once more with the limit the first call set.
			if (span[0] < -1.0E-8)
				st[0] = PalletPanel.fitSpan(st[0],row0,range0);
			st[1] = PalletPanel.fitSpan(st[1],row1,range1);
			this.setSizes(st);
			break;
		}
		case 5:
			st[0] = PalletPanel.fitSpan(st[0],row1,range1);
			st[1] = PalletPanel.fitSpan(st[1],row0,range0);
			this.setSizes(st);
			break;
		case 6:
			PalletPanel.alignCenter(s0,row0,range0);
			PalletPanel.alignCenter(s1,row1,range1);
			break;
		default:
			break;
		}
		s0[0] = row0.getLeftEdge(0);
		s0[2] = row0.span();
		s0[1] = row0.trailingSpace();
		s1[0] = row1.getLeftEdge(0);
		s1[2] = row1.span();
		s1[1] = row1.trailingSpace();
	}

	private static void alignCenter(final double[] dst,final QuanenorLayout row,final LengthUnit limit) {
		// The limit becomes half the trailing space minus the first edge, e.g. first edge 2 and
		// trailing space 6 give 3 - 2 = 1.
		dst[1] = row.getLeftEdge(0);
		dst[3] = row.trailingSpace();
		final double center = 0.5 * dst[3];
		limit.setValue(center - dst[1]);
	}

	private static double fitSpan(final double target,final QuanenorLayout row,final LengthUnit limit) {
		// Centres target between the row's outer edges, shifted by the limit, clamps it to [0,
		// total length], stores the mean shift of both ends as the new limit and returns the
		// clamped size. e.g. edges 2 and 46, total 48, limit 0, target 40: ends 4 and 44, limit 0,
		// result 40; target 52 clamps to 0 and 48, returning 48.
		final double leftEdge = row.getLeftEdge(0);
		final double rightEdge = row.getRightEdge(row.pieceCount() - 1);
		final double span = 0.5 * (leftEdge + rightEdge);
		final double offset = limit.getValue();
		double leftPos = span - target * 0.5 + offset;
		double rightPos = span + target * 0.5 + offset;
		if (leftPos < 0.0) {
			leftPos = 0.0;
			final double rowLen = row.totalLength();
			rightPos = Math.max(rightEdge,Math.min(target,rowLen));
		} else if (row.totalLength() < rightPos) {
			rightPos = row.totalLength();
			leftPos = Math.min(Math.max(0.0,rightPos - target),leftEdge);
		}
		final double leftMoved = rightPos - rightEdge;
		final double rightMoved = leftMoved - (leftEdge - leftPos);
		limit.setValue(rightMoved * 0.5);
		return rightPos - leftPos;
	}

	private static double clampMid(final double mid,final double lo,final double hi) {
		// Keeps mid at least 1 inside [lo, hi]; intervals of 1 or less return their middle. e.g.
		// lo 0, hi 10: mid 0.5 gives 1, 9.8 gives 9, 5 stays 5.
		if (hi - lo <= 1.0) return 0.5 * (lo + hi);
		return (mid <= lo + 1.0) ? lo + 1.0 : Math.min(mid,hi - 1.0);
	}

	private void placeSlider(final double[] dst,final QuanenorLayout row,final LengthUnit limit,final double[] st) {
		// Sizes the opening from st[0] plus the row's span change since dst[2], centres it on the
		// row shifted by the limit, and keeps each end inside the first or last piece with
		// clampMid. e.g. pieces 0 to 4 and 44 to 48, limit 0, st[0] 40: ends 3 and 45, size 42,
		// limit back to 0.
		final double delta = row.span() - dst[2];
		final double diff = delta + st[0];
		final double[] edges = row.getEdges();
		final double leftEdge = edges[0];
		final double rightEdge = edges[edges.length - 1];
		final double mid = diff * 0.5;
		final double span = limit.getValue() + 0.5 * (leftEdge + rightEdge);
		final double leftPos = PalletPanel.clampMid(span - mid,leftEdge,edges[1]);
		final double rightPos = PalletPanel.clampMid(span + mid,edges[edges.length - 2],rightEdge);
		st[0] = rightPos - leftPos;
		this.setSizes(st);
		final double leftHalf = leftPos + rightPos;
		// The new limit is the offset of the opening's centre from the centre of the outer edges.
		limit.setValue(0.5 * (leftHalf - leftEdge - rightEdge));
	}

	public final double[] getSizes() { return this.countSelector.getValues(); }

	public final void setSizes(final double[] v) { this.countSelector.setValues(v); }

	public final double[] getTickValues(final int type) {
		// Edge list of the ruler or part chosen by type for the active family, with touching pairs
		// merged by compactArray; null where nothing applies, such as type 2 of a single-face
		// stringer style.
		double[] result = null;
		if (this.blockModeFlag.isHighlighted()) {
			if (type < 3) {
				switch (type) {
				case 0: result = PalletLayout.upperRange.getEdges(); break;
				case 1: result = new double[2]; result[1] = this.getHeightSource(true); break;
				case 2: result = PalletLayout.lowerLeftRange.getEdges(); break;
				default: break;
				}
			} else {
				final int mode = this.modeSelector.getValue();
				if (type == 4) {
					switch (mode) {
					case 4: result = PalletLayout.leftRange.getEdges(); break;
					case 5: result = this.getSizesForType(); break;
					case 6: result = PalletLayout.upperRange.getEdges(); break;
					default: break;
					}
				} else {
					switch (mode) {
					case 0: case 1: result = PalletLayout.lowerLeftRange.edgeBounds(); break;
					case 2: case 4: case 6: result = this.getSizesForType(); break;
					case 3: result = PalletLayout.rightDeckRange.getEdges(); break;
					case 5: result = PalletLayout.rightRange.getEdges(); break;
					default: break;
					}
				}
			}
		} else {
			switch (type) {
			case 0:
				result = QuanenorRow.sideOneModel.getEdges();
				break;
			case 1:
				result = new double[2];
				result[1] = this.getHeightSource(false);
				break;
			case 2:
				if (!this.isRepairMode()) result = QuanenorRow.sideTwoModel.getEdges();
				break;
			default: break;
			}
		}
		return PalletPanel.compactArray(result);
	}

	public final double[] getTickPositions(final int type) {
		// Cross-direction counterpart of getTickValues.
		double[] result = null;
		if (this.blockModeFlag.isHighlighted()) {
			if (type < 3) {
				switch (type) {
				case 0: result = new double[2]; result[1] = this.getHeightSourceB(true); break;
				case 1: result = PalletLayout.topRange.getEdges(); break;
				case 2: result = PalletLayout.lowerRightRange.getEdges(); break;
				default: break;
				}
			} else {
				final int mode = this.modeSelector.getValue();
				if (type == 4) {
					switch (mode) {
					case 4: case 6: result = this.getRange(); break;
					case 5: result = PalletLayout.leftRange.getEdges(); break;
					default: break;
					}
				} else {
					switch (mode) {
					case 0: case 1: result = PalletLayout.lowerRightRange.edgeBounds(); break;
					case 2: result = PalletLayout.rightDeckRange.getEdges(); break;
					case 3: result = this.getRange(); break;
					case 4: result = PalletLayout.rightRange.getEdges(); break;
					case 5: {
						// Mode 5: the opening of size st[0] centred on the block width and shifted
						// by stringerLimitA, e.g. width 40, size 36, offset 0 gives 2 to 38; a
						// size equal to the width gives 0 to 40 unshifted.
						final double[] st = this.countSelector.getValues();
						st[1] = st[0];
						st[0] = this.getHeightSourceB(true) - st[0];
						if (st[0] != 0.0) {
							st[0] = 0.5 * st[0];
							st[1] = this.getHeightSourceB(true) - st[0];
							final double off = PalletLayout.stringerLimitA.getValue();
							st[0] += off;
							st[1] += off;
						}
						result = st;
						break;
					}
					case 6: result = PalletLayout.topRange.getEdges(); break;
					default: break;
					}
				}
			}
		} else {
			switch (type) {
			case 0: result = new double[2]; result[1] = this.getHeightSourceB(false); break;
			case 1: result = StringerPanel.computeEdges(0.0); break;
			case 2:
				if (!this.isRepairMode()) {
					// Stringer type 2 runs from the first stringer edge minus the left wing to the
					// last stringer edge plus the right wing.
					result = StringerPanel.stringerModel.edgeBounds();
					result[0] -= QuanenorRow.leftWingLength();
					result[1] += QuanenorRow.rightWingLength();
				}
				break;
			default: break;
			}
		}
		return PalletPanel.compactArray(result);
	}

	// Merges neighbouring [start, end] pairs whose ends meet and trims the array to the merged length.
	private static double[] compactArray(final double[] input) {
		if (input == null || 2 >= input.length) return input;
		int j = 1;
		// Works in place, e.g. {0,4, 4,8, 10,12} becomes {0,8,10,12}; a shorter result is copied
		// into a new array of that length.
		for (int i = 2; i < input.length; i += 2) {
			if (Math.abs(input[i] - input[j]) < 1.0E-8) {
				input[j] = input[i + 1];
			} else {
				++j;
				input[j] = input[i];
				++j;
				input[j] = input[i + 1];
			}
		}
		++j;
		double[] result = input;
		if (j < input.length) result = MiscUtils.copyArray(j,input);
		return result;
	}

	public final double[] getSizesForType() {
		return this.getSpanForType(this.modeSelector.getValue());
	}

	public static double[] computeSpan(final double width,final QuanenorLayout row,final LengthUnit limit) {
		// Centres a span of width on the row's edge bounds, then shifts it by the limit. e.g.
		// bounds {4, 44}, width 36, offset 1: half = -2, so {6, 42}, then {7, 43}.
		final double[] bounds = row.edgeBounds();
		final double centered = width - (bounds[1] - bounds[0]);
		final double half = centered * 0.5;
		bounds[0] -= half;
		bounds[1] += half;
		final double offset = limit.getValue();
		bounds[0] += offset;
		bounds[1] += offset;
		return bounds;
	}

	public final double[] getSpanForType(final int type) {
		// Opening in the left row for a block mode: modes 0, 2 and 4 use size 0, mode 5 size 1,
		// mode 6 the whole block length; the rest return lowerLeftRange's bare bounds.
		switch (type) {
		case 0: case 2: case 4: return PalletPanel.computeSpan(this.countSelector.getValues()[0],PalletLayout.lowerLeftRange,PalletLayout.stringerLimitB);
		case 5: return PalletPanel.computeSpan(this.countSelector.getValues()[1],PalletLayout.lowerLeftRange,PalletLayout.stringerLimitB);
		case 6: final double[] result = new double[2]; result[1] = this.getHeightSource(true); return result;
		default: return PalletLayout.lowerLeftRange.edgeBounds();
		}
	}

	public final double[] getRange() {
		// Block: getRangeForType; single-face stringer styles: {0, 0}; other stringer styles: the
		// wing extents.
		if (this.blockModeFlag.isHighlighted()) return this.getRangeForType(this.modeSelector.getValue());
		if (this.isRepairMode()) return new double[2];
		return QuanenorRow.wingExtents();
	}

	public final double[] getRangeForType(final int type) {
		// Mirror of getSpanForType on the right row: modes 1, 3 and 5 use size 0, mode 4 size 1,
		// mode 6 the whole block width.
		switch (type) {
		case 1: case 3: case 5: return PalletPanel.computeSpan(this.countSelector.getValues()[0],PalletLayout.lowerRightRange,PalletLayout.stringerLimitA);
		case 4: return PalletPanel.computeSpan(this.countSelector.getValues()[1],PalletLayout.lowerRightRange,PalletLayout.stringerLimitA);
		case 6: final double[] result = new double[2]; result[1] = this.getHeightSourceB(true); return result;
		default: return PalletLayout.lowerRightRange.edgeBounds();
		}
	}

	public final double[] getGaps() {
		double[] result;
		// An empty list is seeded with three sizes so three pieces exist before any read.
		if ((result = this.gapSizes.getValues()).length == 0) {
			this.gapSizes.addValue(7.5);
			this.gapSizes.addValue(3.75);
			this.gapSizes.addValue(7.5);
			result = this.gapSizes.getValues();
		}
		return result;
	}

	public final double[] getMinimumSpacings() {
		double[] result;
		// Seeded centres that, with the sizes from getGaps, reach 0 and 48.
		if ((result = this.minimumField.getValues()).length == 0) {
			this.minimumField.addValue(3.75);
			this.minimumField.addValue(24.0);
			this.minimumField.addValue(44.25);
			result = this.minimumField.getValues();
		}
		return result;
	}

	public final double[] getWidthsAndGaps() {
		// Box edges from the centres of getMinimumSpacings and the sizes of getGaps.
		return MiscUtils.computeBoxEdges(this.getMinimumSpacings(),this.getGaps());
	}

	public final double[] getBounds() {
		return MiscUtils.computeBoxEdges(this.getFittedOffsets(),this.getFittedWidths());
	}

	public final double[] getOuterBounds() {
		return MiscUtils.computeBoxEdges(this.computeHeights(),this.getSnapSizes());
	}

	public final void setGaps(final double[] v) {
		this.gapSizes.setValues(v);
		// StringerPanel is refreshed from this design after the sizes change.
		StringerPanel.updateFromDesign(this);
	}

	public final int getBoxCount() { return this.boxCount.getValue(); }

	// Spreads n pieces evenly over the total width, storing their sizes and centre positions.
	private static void distributeEvenly(final int n,final double totalWidth,final IntItem countTarget,final DoubleListItem sizes,final DoubleListItem positions) {
		if (n == countTarget.getValue()) return;
		// Piece size is the total over n, capped at 5. e.g. n 3 over 48: size 5, spacing (48 - 15)
		// / 2 = 16.5, centres 2.5, 24 and 45.5. For n of 1 the spacing divides by zero, but only
		// the first centre is stored.
		final double maxSpan = Math.min(totalWidth / n,5.0);
		double offset = maxSpan * 0.5;
		final double spacing = (totalWidth - maxSpan * n) / (n - 1);
		positions.clearValues();
		sizes.clearValues();
		for (int i = 0; i < n; ++i) {
			sizes.addValue(maxSpan);
			positions.addValue(offset);
			offset += spacing + maxSpan;
		}
		countTarget.setValue(n);
	}

	public final void setBoxCount(final int n) {
		// Spreads the pieces over the block width, storing sizes in ringOffsetField and centres in
		// columnOffsets.
		PalletPanel.distributeEvenly(n,this.getHeightSourceB(true),this.boxCount,this.ringOffsetField,this.columnOffsets);
	}

	public final double[] getRowSpacing() {
		double[] result;
		if ((result = this.ringOffsetField.getValues()).length == 0) {
			// Seeded with three sizes of 5 when empty.
			this.ringOffsetField.addValue(5.0);
			this.ringOffsetField.addValue(5.0);
			this.ringOffsetField.addValue(5.0);
			result = this.ringOffsetField.getValues();
		}
		return result;
	}

	public final double[] getColumnOffsets() {
		double[] result;
		if ((result = this.columnOffsets.getValues()).length == 0) {
			// Seeded centres 2.5, 20 and 37.5, which with sizes of 5 span 0 to 40.
			this.columnOffsets.addValue(2.5);
			this.columnOffsets.addValue(20.0);
			this.columnOffsets.addValue(37.5);
			result = this.columnOffsets.getValues();
		}
		return result;
	}

	public final double[] getColumnBounds() {
		return MiscUtils.computeBoxEdges(this.getColumnOffsets(),this.getRowSpacing());
	}

	public final void setRowSpacing(final double[] v) {
		this.ringOffsetField.setValues(v);
	}

	// Checks that every pair of spans overlaps enough; if one does not, the outputs are reset to the given values.
	private static boolean fitsWithin(final double[] support,final double[] elvarex,final double[] supportOut,final double[] elvarexOut) {
		boolean allFit = true;
		int i = 0;
		while (i < supportOut.length) {
			// The needed overlap is the smaller size of the pair, capped at 1. e.g. centres 10 and
			// 11 with sizes 4 and 4 overlap from 9 to 12, which is 3, so they fit; setting i to
			// the length ends the loop at the first miss.
			final double minSize = Math.min(Math.min(elvarex[i],elvarexOut[i]),1.0);
			final double tolerance = minSize - 1.0E-8;
			final double left = Math.max(support[i] - 0.5 * elvarex[i],supportOut[i] - 0.5 * elvarexOut[i]);
			final double right = Math.min(support[i] + 0.5 * elvarex[i],supportOut[i] + 0.5 * elvarexOut[i]);
			if (right - left < tolerance) {
				allFit = false;
				i = supportOut.length;
			}
			++i;
		}
		if (!allFit) {
			System.arraycopy(support,0,supportOut,0,supportOut.length);
			System.arraycopy(elvarex,0,elvarexOut,0,elvarexOut.length);
		}
		return allFit;
	}

	public final double[] getFittedWidths() {
		// Falls back to getRowSpacing, and stores it, when the counts differ.
		double[] result = this.fittedWidths.getValues();
		final double[] own = this.getRowSpacing();
		if (result.length != own.length) {
			this.fittedWidths.setValues(own);
			result = own;
		}
		return result;
	}

	public final double[] getFittedOffsets() {
		// With equal counts, each fitted piece must overlap its own slot from getColumnOffsets and
		// getRowSpacing; if any misses, both fitted lists are reset to those own values.
		double[] result = this.fittedOffsets.getValues();
		final double[] own = this.getColumnOffsets();
		if (result.length != own.length) {
			this.fittedOffsets.setValues(own);
			result = own;
		} else {
			final double[] rows = this.getFittedWidths();
			// Called for its side effect: gainSetting parses its input before the sizes are read.
			this.getHeightSourceB(true);
			final double[] cols = this.getRowSpacing();
			if (!PalletPanel.fitsWithin(own,cols,result,rows)) {
				this.setFittedWidths(rows);
				this.setFittedOffsets(result);
			}
		}
		return result;
	}

	public final void setFittedWidths(final double[] v) { this.fittedWidths.setValues(v); }

	public final void setFittedOffsets(final double[] v) { this.fittedOffsets.setValues(v); }

	public final double[] getSnapSizes() {
		// Bottom piece sizes: the reference list is getRowSpacing when
		// PalletSelectionPanel.isEvenIndex(mode) holds and getGaps otherwise, and it replaces the
		// stored sizes whenever the counts differ.
		double[] result = this.gapField.getValues();
		final int type = this.modeSelector.getValue();
		final double[] own;
		if (PalletSelectionPanel.isEvenIndex(type)) {
			own = this.getRowSpacing();
		} else {
			own = this.getGaps();
		}
		if (result.length != own.length) {
			this.gapField.setValues(own);
			result = this.gapField.getValues();
		}
		return result;
	}

	public final double[] computeHeights()
	{
		double[] values = null;
		double[] refValues = spinnerSelectorH.getValues();
		final int palletIdx = modeSelector.getValue();
		final boolean even = PalletSelectionPanel.isEvenIndex(palletIdx);
		if(even)
			values = getColumnOffsets();
		else
			values = getMinimumSpacings();

		if(values.length != refValues.length)
		{
			// First use on a default 48 by 40 block in mode 0 with three pieces: the first and
			// last centre move 0.25 inward before they are stored, and the sizes are set to 5.5.
			if(refValues.length == 0 && palletIdx == 0 && (getHeightA() == 48) && (getHeightB() == 40) && values.length == 3)
			{
				values[0] += 0.25;
				values[2] -= 0.25;
				spinnerSelectorH.setValues(values);
				Arrays.fill(values, 5.5);
				gapField.setValues(values);
			}
			else
			{
				spinnerSelectorH.setValues(values);
			}
			refValues = spinnerSelectorH.getValues();
		}
		else
		{
			// Equal counts: each bottom piece must overlap its base slot; if one misses, sizes and
			// centres are restored from the base lists.
			double[] limits;
			if(even)
			{
				limits = getRowSpacing();
				getHeightSourceB(true);
			}
			else
			{
				limits = getGaps();
				getHeightSource(true);
			}
			final double[] sizes = getSnapSizes();
			if(!fitsWithin(values, limits, refValues, sizes))
			{
				setLowerHeights(sizes);
				setUpperHeights(refValues);
			}
		}
		return refValues;
	}

	public final void setLowerHeights(double[] values)
	{
		gapField.setValues(values);
	}

	public final void setUpperHeights(double[] values)
	{
		spinnerSelectorH.setValues(values);
	}

	public final void resetSteps()
	{
		// Puts the block length and width back to their defaults.
		cycleSetting.resetToDefault();
		gainSetting.resetToDefault();
	}

	public final void setRemanLock(boolean isReman)
	{
		// Highlights or clears the block flag; leaving block mode also calls
		// QuanenorRow.updateSideCount.
		blockModeFlag.setHighlighted(isReman);
		if(!isReman)
		{
			app.quanenor.QuanenorRow.updateSideCount();
		}
	}

	// pairs each newly added piece with its mirror from the other end of the range
	private static void linkPieces(int startIndex, ArrayList list)
	{
		int count = list.size();
		// count shrinks as i grows, so the indices meet in the middle: five new pieces link 0 with
		// 4 and 1 with 3, and the middle piece with itself; four link 0 with 3 and 1 with 2.
		for(int i = startIndex; i < count; i++)
		{
			((BoardPiece)list.get(i)).link((BoardPiece)list.get(--count));
		}
	}

	
	public final LumberProperties getFirstSide(boolean selected)
	{
		// Sampler of the stringer-phase editor, slot 1 of the ordered editors.
		return orderedEditors()[1].pickSampler(true, selected);
	}

	
	public final LumberProperties getSecondSide(boolean selected)
	{
		// Sampler of the top deck editor, slot 0.
		return orderedEditors()[0].getSampler(selected);
	}

	
	public final LumberProperties getThirdSide(boolean selected)
	{
		// Sampler of the bottom deck editor, slot 2.
		return orderedEditors()[2].getSampler(selected);
	}

	
	public final void setCounter(int count)
	{
		counter.setValue(count);
	}

	public final boolean isReman()
	{
		// True only for stringer pallets whose style is addButton's or doubleFaceTwoWayButton's;
		// false in block mode.
		return isRemanOrSensors(blockModeFlag.isHighlighted());
	}

	public final boolean isRemanOrSensors(boolean isReman)
	{
		// True when the argument is false and one of the two-way stringer styles is highlighted.
		boolean result = !isReman;
		if(result)
			result = (addButtonSelector.isHighlighted() || editButtonSelector.isHighlighted());
		return result;
	}

	public final boolean isRepairMode()
	{
		// Block mode: true only for mode 7. Stringer: true for the styles of addButton and
		// removeButton, the single-face icons. Many methods use it to leave out the bottom deck
		// layer.
		boolean isRepair = true;
		if(blockModeFlag.isHighlighted())
		{
			isRepair = 7 == modeSelector.getValue();
		}
		else
		{
			isRepair = (addButtonSelector.isHighlighted() || removeButtonSelector.isHighlighted());
		}
		return isRepair;
	}

	public final void applyPallet()
	{
		// Notch depth is adjusted for all but the two-way styles; both deck side models then take
		// the stringer pallet length, and notched stringers disable side two.
		app.quanenor.StringerPanel.adjustNotchDepth(
			!isRemanOrSensors(false));
		final double height = getHeightSource(false);
		app.quanenor.QuanenorRow.sideOneModel.setLength(height);
		app.quanenor.QuanenorRow.sideTwoModel.setLength(height);
		if(app.quanenor.StringerPanel.isNotched())
		{
			app.quanenor.QuanenorRow.sideTwoModel.setEnabled(false);
		}
		
		app.quanenor.QuanenorRow.applyClipState();
		app.quanenor.QuanenorRow.rebuildSideTwoIfSelected();
	}

	
	public final void setLayout(ChoiceField[][] panels)
	{
		// Shows the editor panel only when Nonreversible is clear and the stringers are notched;
		// otherwise the summary panel.
		if(!(!checkC.isSelected() && app.quanenor.StringerPanel.isNotched()))
		{
			controller.showChoicePanel(app.data.MainPanel.createSummaryPanel(controller), panels);
		}
		else
		{
			controller.showChoicePanel(app.data.MainPanel.createEditorPanel(controller), panels);
		}
	}

	public final void clearReman()
	{
		// Leaving block mode selects the partial four-way double-face style.
		if(blockModeFlag.isHighlighted())
		{
			blockModeFlag.setHighlighted(false);		
			clearButtonSelector.setHighlighted(true);		
		}
	}

	
	public final int getSelectedIndex()
	{
		return selectedIndex(blockModeFlag.isHighlighted());
	}

	
	private int selectedIndex(boolean isReman)
	{
		int selected;
		if(isReman)
		{
			selected = modeBox.getSelectedIndex();
		}
		else
		{
			selected = loadCombo.getSelectedIndex();
		}
		
		// No selection (-1) counts as index 1.
		if(selected < 0)
		{
			selected = 1;
		}
		
		return selected;
	}

	
	public final JLabel createLabel()
	{
		// Label with the full text of the selected treatment of the active family.
		JLabel label = new JLabel(comboItems[selectedIndex(blockModeFlag.isHighlighted())]);
		label.setFont(Theme.plainFont12.getFont());
		return label;
	}

	public final void openEditor()
	{
		// Block modes 0 to 5 open the fastener panel for that mode; modes 6 and 7 open mode 8.
		if(blockModeFlag.isHighlighted())
		{
			int value = modeSelector.getValue();
			switch(value)
			{
				case 4:
				case 5:
					controller.showPanel(new ElvarexPanel(value, controller, -1));
				break;

				case 6:
				case 7:
					controller.showPanel(new ElvarexPanel(8, controller, -1));
					break;

				case 0:
				case 1:
				case 2:
				case 3:
					controller.showPanel(new app.pallet2.ElvarexPanel(value, controller, -1));
					break;
			}
		}
		else
		{
			// Double-face stringer styles get the editor panel, except a Reversible pallet without
			// notched stringers, which like the single-face styles gets the summary panel.
			boolean useEditor = !isRepairMode();
			if(useEditor && elvarexOnlyCheck.isSelected() && !app.quanenor.StringerPanel.isNotched())
			{
				useEditor = false;
			}
			if(useEditor)
			{
				controller.showPanel(app.data.MainPanel.createEditorPanel(controller));
			}
			else
			{
				controller.showPanel(app.data.MainPanel.createSummaryPanel(controller));
			}
		}
	}

	public final void setView(RackSettingsPanel model)
	{
		this.model = model;
	}

	public final double getTotalHeight()
	{
		return computeTotal(blockModeFlag.isHighlighted());
	}

	private void addToRow(int idx, double value)
	{
		// Adds value to the thickness field in slot idx of cornerSpinners.
		double val = cornerSpinners[idx].getValue();
		val += value;
		cornerSpinners[idx].setValue(val);
	}

	public final void applyPair(double value, double value2)
	{
		// Adds value to slot 0 and value2 to slot 1; modes with four bodies add value to slot 3,
		// modes with five bodies add value2 to slot 3 and value to slot 4.
		addToRow(0, value);
		addToRow(1, value2);
		final int[] idxs = bodyMap[modeSelector.getValue()];
		if(3 < idxs.length)
		{
			if(idxs.length == 4)
			{
				addToRow(3, value);
			}
			else
			{
				addToRow(3, value2);
				addToRow(4, value);
			}
		}
	}

	public final double[] getHeightLayout(boolean precise)
	{
		// Layer thicknesses from the top down: block mode returns getCurrentWidths; stringer
		// pallets give deck board width and stringer height, plus for double-face styles the
		// widths from QuanenorRow.boardWidths, the second one only when positive.
		double[] trimWidths = null;
		double[] woffs = null;
		if (blockModeFlag.isHighlighted())
			return getCurrentWidths();
		boolean notched = false & app.quanenor.StringerPanel.isNotched();
		int numPieces = notched ? 3 : 2;
		if (!isRepairMode())
		{
			numPieces++;
			woffs = app.quanenor.QuanenorRow.boardWidths();
			if (0.0 < woffs[1]) numPieces++;
		}
		trimWidths = new double[numPieces];
		trimWidths[0] = app.quanenor.QuanenorRow.getBoardWidthValue();
		int writePos = 1;
		trimWidths[writePos++] = app.quanenor.StringerPanel.getStringerHeight();
		if (notched)
		{
			final double notchOffset = app.quanenor.StringerPanel.getNotchDepth();
			trimWidths[1] -= notchOffset;
			trimWidths[writePos++] = notchOffset;
		}
		// numPieces counts exactly the slots filled, so woffs is only read when it was fetched.
		if (writePos < numPieces) trimWidths[writePos++] = woffs[0];
		if (writePos < numPieces) trimWidths[writePos] = woffs[1];
		return trimWidths;
	}

	public final double[] getHeightValues(boolean notchStringres)
	{
		double[] value = null;
		if(blockModeFlag.isHighlighted())
		{
			value = getCurrentWidths();
		}
		else
		{
			boolean hasNotch = notchStringres & app.quanenor.StringerPanel.isNotched();
			int len = isRepairMode() ? 2 : 3;
			if(hasNotch) len++;
			value = new double[len];
			value[0] = app.quanenor.QuanenorRow.getBoardWidthValue();
			int m = 1;
			value[m++] = app.quanenor.StringerPanel.getStringerHeight();
			if(hasNotch)
			{
				final double noff = app.quanenor.StringerPanel.getNotchDepth();
				value[1] -= noff;
				value[m++] = noff;
			}
			if(m < value.length)
				value[m] = app.quanenor.QuanenorRow.totalBoardWidth();
		}
		return value;
	}

	/** Thicknesses of the layers the top fasteners pass through: the top deck and the board below it. */
	public final double[] getUpperWeights()
	{
		double[] heights = getHeightValues(false);
		return new double[] {heights[0], heights[1]};
	}

	/** Thickness of the bottom deck the bottom fasteners pass through. */
	public final double[] getLowerWeights()
	{
		double[] heights = getHeightValues(false);
		// For single-face styles the last entry is the stringer height.
		return new double[] {heights[heights.length - 1]};
	}

	/** Whether this session holds computed durability for its fasteners. */
	public final boolean hasSessionData()
	{
		return ElvarexPanel3.topElvarex != null && ElvarexPanel3.topElvarex.computed;
	}

	public final double[] getWidthsForMode(int mode)
	{
		double[] widths = null;
		final int[] posThingy = bodyMap[mode];
		if(mode != 6)
		{
			widths = new double[posThingy.length];
			for(int i = 0; i < posThingy.length; i++)
			{
				widths[i] = cornerSpinners[posThingy[i]].getValue();
			}
		}
		else
		{
			widths = new double[5];
			widths[0] = widths[4] = cornerSpinners[0].getValue();
			widths[1] = widths[3] = cornerSpinners[1].getValue();
			widths[2] = cornerSpinners[2].getValue();
		}
		return widths;
	}

	public final double[] getCurrentWidths()
	{
		return getWidthsForMode(modeSelector.getValue());
	}

	public final double[] getSegmentSizes()
	{
		// Stringer layer thicknesses from the top: deck board, stringer, and for double-face
		// styles the total bottom deck width.
		double[] px = isRepairMode() ? new double[2] : new double[3];
		if(px.length == 3)
		{
			px[2] = app.quanenor.QuanenorRow.totalBoardWidth();
		}
		px[0] = app.quanenor.QuanenorRow.getBoardWidthValue();
		px[1] = app.quanenor.StringerPanel.getStringerHeight();
		return px;
	}

	public final double computeTotal(boolean isRemanMode)
	{
		double total = 0;
		if(isRemanMode)
		{
			double[] widths = getCurrentWidths();
			for(int i = 0; i < widths.length; i++)
				total += widths[i];
		}
		else
		{
			total = app.quanenor.StringerPanel.getStringerHeight() + app.quanenor.QuanenorRow.getBoardWidthValue();
			if(!isRepairMode())
				total += app.quanenor.QuanenorRow.totalBoardWidth();
		}
		return total;
	}

	public final RackSettingsPanel getView()
	{
		return model;
	}

	public final double getViewB()
	{
		return model.rackedLengthSpan.getValue();
	}

	public final double getViewE()
	{
		return model.rackedWidthSpan.getValue();
	}

	// the first edited size field decides the mode and is reset
	public final void applyEditedSize()
	{
		// Stringer fields switch to the stringer family and block fields to the block family; only
		// the first edited field is handled per call.
		if(heightSpinner.isEdited())
		{
			setRemanLock(false);
			heightSpinner.resetToDefault();
			return;
		}
		if(depthSpinner.isEdited())
		{
			setRemanLock(false);
			depthSpinner.resetToDefault();
			return;
		}
		if(cycleSetting.isEdited())
		{
			setRemanLock(true);
			cycleSetting.resetToDefault();
			return;
		}
		if(gainSetting.isEdited())
		{
			setRemanLock(true);
			gainSetting.resetToDefault();
		}
	}

	public final double getHeightA()
	{
		// Length of the active family, block or stringer; parseInput runs on the field before its
		// value is read.
		final app.units.LengthUnit field = blockModeFlag.isHighlighted() ? cycleSetting : heightSpinner;
		field.parseInput();
		return field.getValue();
	}

	public final double getHeightSource(boolean isReman)
	{
		// Like getHeightA, but the caller chooses the family.
		final app.units.LengthUnit field = isReman ? cycleSetting : heightSpinner;
		field.parseInput();
		return field.getValue();
	}

	public final app.units.LengthUnit getHeightHandle()
	{
		return blockModeFlag.isHighlighted() ? cycleSetting : heightSpinner;
	}

	public final app.units.LengthUnit getHeightSetting(boolean isReman)
	{
		return heightSpinner;
	}

	public final double getViewTop()
	{
		return model.getTineGap();
	}

	public final double getViewInner()
	{
		return model.getTineLength();
	}

	public final double getSpanFor(boolean isRemanisde)
	{
		return model.getEffectiveTineLength(isRemanisde);
	}

	public final boolean isBelowLimit()
	{
		// True when the active length exceeds the model's effective tine length by more than 0.5,
		// e.g. tines of 42 with a length of 48.
		return((model.getEffectiveTineLength(false) + .5) < getHeightA());
	}

	public final double getViewLength()
	{
		return model.getTineWidth();
	}

	public final double getHeightB()
	{
		final app.units.LengthUnit field = blockModeFlag.isHighlighted() ? gainSetting : depthSpinner;
		field.parseInput();
		return field.getValue();
	}

	public final double getHeightSourceB(boolean isReman)
	{
		final app.units.LengthUnit field = isReman ? gainSetting : depthSpinner;
		field.parseInput();
		return field.getValue();
	}

	public final app.units.LengthUnit getHeightHandleB()
	{
		return blockModeFlag.isHighlighted() ? gainSetting : depthSpinner;
	}

	public final app.units.LengthUnit getDepthSetting(boolean isReman)
	{
		return depthSpinner;
	}

	// an empty own range takes over the fallback's values, except for the base range
	private static double[] rangeBetween(boolean useOwn, QuanenorLayout own, QuanenorLayout fallback)
	{
		double[] values;
		if(useOwn)
		{
			values = own.getEdgesCentered();
			if(values.length == 0 && own != PalletLayout.bottomRange)
			{
				values = fallback.getEdgesCentered();
				// alignTo makes the empty range take the fallback's layout as well as its values.
				own.alignTo(fallback);
			}
		}
		else
		{
			values = fallback.getEdgesCentered();
		}
		return values;
	}

	private void addBoundaryPieces(double[] endCaps, int piecesToAdd, double[] coordinates, int vecLen, double startX, double startY, double[] widths, ArrayList toAdd)
	{
		final double[] widthsCopy = app.activation.MiscUtils.copyArray(coordinates);
		final int restartIndex = toAdd.size();
		boolean[] borders = null;
		final int innerEdgePieces = piecesToAdd & 0xff;
		if((piecesToAdd & 0x3000) != 0)
		{
			borders = SegmentFlags.markGaps(widths);
			for(int i = 0; i < widths.length; i+=2)
			{
				int value = innerEdgePieces;
				if(borders[i])
					value |= 0x1000;
				if(borders[i+1])
					value |= 0x2000;
				BoardPiece bp = new BoardPiece(
					vecLen,
					startX,
					startY,
					widths[i],
					widths[i+1],
					value,
					widthsCopy,
					i,
					widths);
				bp.setTile(i/2);
				bp.coordsB = endCaps;
				toAdd.add(bp);
			}
		}
		else
		{
			for(int i = 0; i < widths.length; i+=2)
			{
				BoardPiece bp = new BoardPiece(
					vecLen,
					startX,
					startY,
					widths[i],
					widths[i+1],
					innerEdgePieces,
					widthsCopy,
					i,
					widths);
				bp.coordsB = endCaps;
				bp.setTile(i/2);
				toAdd.add(bp);
			}
		}
		linkPieces(restartIndex, toAdd);
	}

		
	private void addSideSegments(int piecesToAdd, double[] coords, int vecLen, double startX, double startY, double[] widths, ElvarexPanel fp, ArrayList toAdd)
	{
		final double[] widthsCopy = app.activation.MiscUtils.copyArray(coords);
		final int restartIndex = toAdd.size();
		boolean[] borders = null;
		final int innerEdgePieces = piecesToAdd & 0xff;
		if((piecesToAdd & 0x3000) != 0)
		{
			borders = SegmentFlags.markGaps(widths);
			for(int i = 0; i < widths.length; i+=2)
			{
				int value = innerEdgePieces;
				if(borders[i])
					value |= 0x1000;
				if(borders[i+1])
					value |= 0x2000;
				BoardPiece bp = new BoardPiece(
					6,
					startX,
					startY,
					widths[i],
					widths[i+1],
					value,
					widthsCopy,
					i,
					widths);
				bp.setTile(i/2);
				bp.buildGeometry(fp);
				toAdd.add(bp);
			}
		}
		else
		{
			for(int i = 0; i < widths.length; i+=2)
			{
				BoardPiece bp = new BoardPiece(
					6,
					startX,
					startY,
					widths[i],
					widths[i+1],
					innerEdgePieces,
					widthsCopy,
					i,
					widths);
				bp.buildGeometry(fp);
				bp.setTile(i/2);
				toAdd.add(bp);
			}
		}
		linkPieces(restartIndex, toAdd);
	}

	private void addEndSegments(int vecLen, double startX, double startY, double[] widths, ElvarexPanel fp, ArrayList toAdd)
	{
		final int restartIndex = toAdd.size();
		for(int i = 0; i < widths.length; i+=2)
		{
			BoardPiece bp = new BoardPiece(
				vecLen,
				startX,
				startY,
				widths[i],
				widths[i+1]);
			bp.setTile(i/2);
			bp.buildOutline(fp);
			bp.setSlot(true, i/2);
			toAdd.add(bp);
		}
		linkPieces(restartIndex, toAdd);
	}

		
	private void addFacePieces(double[] endCaps, int piecesToAdd, double[] coords, int vecLen, double startX, double startY, double[] widths, ArrayList toAdd)
	{
		final double[] widthsCopy = app.activation.MiscUtils.copyArray(coords);
		final int restartIndex = toAdd.size();
		boolean[] borders = null;
		final int innerEdgePieces = piecesToAdd & 0xff;
		if((piecesToAdd & 0xf00) != 0)
		{
			borders = SegmentFlags.markGaps(widths);
			final int leftFlags = piecesToAdd & 0x300;
			final int rightFlags = piecesToAdd & 0xc00;
			for(int i = 0; i < widths.length; i+=2)
			{
				int value = innerEdgePieces;
				if(borders[i])
					value |= leftFlags;
				if(borders[i+1])
					value |= rightFlags;
				BoardPiece bp = new BoardPiece(
					vecLen,
					widths[i],
					widths[i + 1],
					startX,
					startY,
					value,
					widthsCopy,
					i,
					widths);
				bp.setTile(i/2);
				bp.coordsB = endCaps;
				toAdd.add(bp);
			}
		}
		else
		{
			for(int i = 0; i < widths.length; i+=2)
			{
				BoardPiece bp = new BoardPiece(
					vecLen,
					widths[i],
					widths[i+1],
					startX,
					startY,
					innerEdgePieces,
					widthsCopy,
					i,
					widths);
				bp.setTile(i/2);
				toAdd.add(bp);
			}
		}
		linkPieces(restartIndex, toAdd);
	}

	private void addEndSegmentsB(int vecLen, double startX, double startY, double[] widths, ElvarexPanel fp, ArrayList toAdd)
	{
		final int restartIndex = toAdd.size();
		for(int i = 0; i < widths.length; i+=2)
		{
			BoardPiece bp = new BoardPiece(
				5,
				widths[i],
				widths[i+1],
				startX,
				startY);
			bp.setTile(i/2);
			bp.buildOutline(fp);
			bp.setSlot(false, i/2);
			toAdd.add(bp);
		}
		linkPieces(restartIndex, toAdd);
	}

	private void addSpanSegments(int leftMask, int rightMask, int baseFlags, double[] coords, int vecLen, double startX, double startY, double[] widths, ElvarexPanel fp, ArrayList toAdd)
	{
		final double[] widthsCopy = app.activation.MiscUtils.copyArray(coords);
		final int restartIndex = toAdd.size();
		boolean[] borders = null;
		borders = SegmentFlags.markGaps(widths);
		for(int i = 0; i < widths.length; i+=2)
		{
			int value = baseFlags;
			if(borders[i])
				value |= leftMask;
			if(borders[i+1])
				value |= rightMask;
			BoardPiece bp = new BoardPiece(
				vecLen,
				widths[i],
				widths[i+1],
				startX,
				startY,
				value,
				widthsCopy,
				i,
				widths);
			bp.setTile(i/2);
			bp.buildGeometry(fp);			
			toAdd.add(bp);
		}
		linkPieces(restartIndex, toAdd);
	}

	private double[] pickRange(boolean isAlt, boolean toggle, double a, double b)
	{
		double[] widths;
		if(isAlt)
		{
			widths = countSelector.getValues();
		}
		else
		{
			widths = new double[2];
			if(toggle)
			{
				widths[0] = b;
				widths[1] = a;
			}
			else
			{
				widths[1] = b;
				widths[0] = a;
			}
		}
		return widths;
	}

	public final double[] getData(boolean isAlt, int index)
	{
		double[] widths = null;
		if(isAlt)
		{
			widths = countSelector.getValues();
		}
		else
		{
			widths = new double[2];
			switch(index)
			{
				case 0: widths = PalletSelectionPanel.computeBoardDimensions(PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span(), PalletLayout.lowerLeftRange.getWidth(0)); break;
				case 1: widths = PalletSelectionPanel.computeBoardDimensions(PalletLayout.lowerRightRange.span(), PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.getWidth(0)); break;
				case 2: widths = pickRange(isAlt, false, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span()); break;
				case 3: widths = pickRange(isAlt, true, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span()); break;
			}
		}
		return widths;
	}

	// running edge positions of the widths, centred around zero
	public final double[] getCenteredOffsets(int mode)
	{
		final double[] widths = getWidthsForMode(mode);
		final double[] offsets = new double[1 + widths.length];
		System.arraycopy(widths, 0, offsets, 1, widths.length);
		// e.g. widths {0.75, 0.6875, 3.5}: running edges {0, 0.75, 1.4375, 4.9375}, half 2.46875,
		// result {2.46875, 1.71875, 1.03125, -2.46875}.
		for(int i = 1; i < offsets.length; i++)
		{
			offsets[i] += offsets[i - 1];
		}
		final double half = 0.5 * offsets[offsets.length - 1];
		for(int i = 0; i < offsets.length; i++)
		{
			offsets[i] = half - offsets[i];
		}
		return offsets;
	}

	public final double[] getCurrentOffsets()
	{
		return getCenteredOffsets(modeSelector.getValue());
	}

   public final void applyTraces(boolean active, int mode, BoardPiece[] pieces) {
      // Rebuilds the geometry of block pieces: kinds 0 and 1 from a mode-8 panel, then the kinds
      // of the given mode (4 in modes 0 and 1, 3 in 2 and 3, 5 and 6 in modes 4 to 6) from a panel
      // for that mode. Every panel is scaled to the block length and width; modes 1, 3, 4 and 6
      // also call updateAreas first.
      ElvarexPanel baseAreas = new ElvarexPanel(true, this.controller, 8, this.controller.viewIndex);
      baseAreas.updateAreas();
      baseAreas.scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

      for(int index = 0; index < pieces.length; ++index) {
         BoardPiece piece;
         if ((piece = pieces[index]).type == 1 || piece.type == 0) {
            piece.buildGeometry(baseAreas);
         }
      }

      ElvarexPanel areas;
      ElvarexPanel shapes;
      double[] data;
      BoardPiece piece;
      switch(mode) {
      case 0:
         data = this.getData(active, mode);
         (shapes = new ElvarexPanel(active, this.controller, mode, this.controller.viewIndex)).scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 4) {
               piece.buildShape(shapes);
            }
         }
         break;
      case 1:
         data = this.getData(active, mode);
         (shapes = new ElvarexPanel(active, this.controller, mode, this.controller.viewIndex)).updateAreas();
         shapes.scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 4) {
               piece.buildShape(shapes);
            }
         }
         break;
      case 2:
         data = this.getData(active, mode);
         (shapes = new ElvarexPanel(active, this.controller, mode, this.controller.viewIndex)).scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 3) {
               piece.buildShape(shapes);
            }
         }
         break;
      case 3:
         data = this.getData(active, mode);
         (shapes = new ElvarexPanel(active, this.controller, mode, this.controller.viewIndex)).updateAreas();
         shapes.scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 3) {
               piece.buildShape(shapes);
            }
         }
         break;
      case 4:
      case 6:
         areas = new ElvarexPanel(active, this.controller, mode, this.controller.viewIndex);
         areas.updateAreas();
         areas.scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 5 || piece.type == 6) {
               piece.buildGeometry(areas);
            }
         }
         break;
      case 5:
         areas = new ElvarexPanel(active, this.controller, mode, this.controller.viewIndex);
         areas.scaleAreas(this.getHeightSource(true), this.getHeightSourceB(true));

         for(int index = 0; index < pieces.length; ++index) {
            if ((piece = pieces[index]).type == 5 || piece.type == 6) {
               piece.buildGeometry(areas);
            }
         }
      }

   }

   /**
    * Builds the pieces of a stringer pallet centred on the origin: top deck boards across the
    * width (kind 7), stringers along the length (kind 8, or outlined pieces when notched), and for
    * double-face styles bottom deck boards (kind 10) between the outer wing ends. It then applies
    * corner limits from selectClamp, optional corners and the shared colour palettes.
    */
   public final BoardPiece[] computeTraces() {
      // The stringer layout is refreshed for the current width before its edges are read below.
      StringerPanel.stringerModel.layout(this.getHeightSourceB(false));
      StringerPanel.stringerModel.refresh();
      if (this.touchOnly.isSelected()) {
         QuanenorRow.syncClipEnds();
      }

      ArrayList pieceList = new ArrayList<>();
      double halfLength = 0.5D * this.getHeightSource(false);
      double halfWidth = 0.5D * this.getHeightSourceB(false);
      QuanenorRow.currentPallet = this;
      double[] sideOnePositions = QuanenorRow.sideOneModel.getEdgesCentered();
      // Corner coordinates {-L/2, -L/2, L/2, L/2}, e.g. {-24, -24, 24, 24} for a length of 48.
      double[] corners = new double[]{-halfLength, -halfLength, halfLength, halfLength};
      boolean[] gaps = null;
      if (this.touchOnly.isSelected()) {
         gaps = SegmentFlags.markGaps(sideOnePositions);
      }

      // Flag 8 goes on every side-one board when QuanenorRow.sideOneBoxB is selected; with
      // touchOnly, boards at a gap border also get 512 for their start and 2048 for their end.
      int baseFlags = 0;
      if (QuanenorRow.sideOneBoxB.isSelected()) {
         baseFlags = 8;
      }

      BoardPiece piece;
      for(int index = 0; index < sideOnePositions.length; index += 2) {
         int flags = baseFlags;
         if (gaps != null) {
            if (gaps[index]) {
               flags |= 512;
            }

            if (gaps[index + 1]) {
               flags |= 2048;
            }
         }

         (piece = new BoardPiece(7, sideOnePositions[index], sideOnePositions[index + 1], -halfWidth, halfWidth, flags, corners, index, sideOnePositions)).setTile(index / 2);
         pieceList.add(piece);
      }

      double[] cornersCopy = MiscUtils.copyArray(corners);
      linkPieces(0, pieceList);
      double[] stringerPositions = StringerPanel.stringerModel.getEdgesCentered();
      double[] extent = newExtent();
      double[] notchEdges = null;
      double[] fixed;
      // Each stringer runs from -L/2 + fixed[0] to L/2 - fixed[0], so the first fixed position
      // shortens it at both ends.
      StringerPanel.layoutNotch(fixed = QuanenorRow.fixedPositions());
      if (StringerPanel.isNotched()) {
         BitSet outlineBits;
         // Notched stringers share one outline and are not linked to each other.
         double[][] outline = StringerPanel.buildOutline(outlineBits = new BitSet());

         for(int index = 0; index < stringerPositions.length; index += 2) {
            (piece = new BoardPiece(outline, outlineBits, -halfLength + fixed[0], halfLength - fixed[0], stringerPositions[index], stringerPositions[index + 1])).setTile(index / 2);
            updateExtent(piece, extent);
            pieceList.add(piece);
         }

         notchEdges = StringerPanel.getNotchEdges(halfLength);
      } else {
         int start = pieceList.size();

         for(int index = 0; index < stringerPositions.length; index += 2) {
            (piece = new BoardPiece(8, -halfLength + fixed[0], halfLength - fixed[0], stringerPositions[index], stringerPositions[index + 1])).setTile(index / 2);
            pieceList.add(piece);
            updateExtent(piece, extent);
         }

         linkPieces(start, pieceList);
      }

      // The lowest and highest stringer extents are published to StringerPanel.
      StringerPanel.bottomOffset = extent[0];
      StringerPanel.topOffset = extent[1];
      if (!this.isRepairMode()) {
         // Bottom boards run from the first stringer edge minus the left wing to the last stringer
         // edge plus the right wing.
         double low = stringerPositions[0] - QuanenorRow.leftWingLength();
         double high = stringerPositions[stringerPositions.length - 1] + QuanenorRow.rightWingLength();
         if (this.touchOnly.isSelected()) {
            QuanenorRow.sideTwoModel.layout(this.getHeightSource(false));
         } else {
            QuanenorRow.sideTwoModel.layout(this.getHeightSource(false), QuanenorRow.fixedPositions());
         }

         double[] sideTwoPositions = QuanenorRow.sideTwoModel.getEdgesCentered();
         // Border flags come from the side-one gaps unless that array is missing or shorter;
         // bottom boards use 256 for their start and 1024 for their end.
         if ((gaps == null || gaps.length < sideTwoPositions.length) && 1 < sideTwoPositions.length) {
            gaps = SegmentFlags.markGaps(sideTwoPositions);
         }

         // When sideTwoBoxB is clear, baseFlags keeps side one's value.
         if (QuanenorRow.sideTwoBoxB.isSelected()) {
            baseFlags = 8;
         }

         int start = pieceList.size();

         for(int index = 0; index < sideTwoPositions.length; index += 2) {
            int flags = baseFlags;
            if (gaps[index]) {
               flags |= 256;
            }

            if (gaps[index + 1]) {
               flags |= 1024;
            }

            (piece = new BoardPiece(10, sideTwoPositions[index], sideTwoPositions[index + 1], low, high, flags, cornersCopy, index, sideTwoPositions)).coordsA = notchEdges;
            piece.setTile(index / 2);
            pieceList.add(piece);
         }

         linkPieces(start, pieceList);
      }

      MiscUtils.copyArray(cornersCopy);
      BoardPiece[] pieces = new BoardPiece[pieceList.size()];
      pieceList.toArray(pieces);
      // With touchOnly, top board i is linked to piece i among the last rowCount pieces of the
      // array.
      if (this.touchOnly.isSelected()) {
         int rowCount = QuanenorRow.sideOneRows.size();
         int offset = pieces.length - rowCount;

         for(int index = 0; index < rowCount; ++index) {
            pieces[index].linkNeighbor(pieces[offset + index]);
         }
      }

      double halfX = 0.5D * this.getHeightSource(false);
      double halfY = 0.5D * this.getHeightSourceB(false);
      int deckCount = this.isRepairMode() ? 2 : 3;
      // For each corner (x side, y side) and each deck, pickNearest keeps the piece nearest that
      // corner.
      BoardPiece[][][] nearest = new BoardPiece[2][2][deckCount];
      BitSet decksSeen = new BitSet();

      // find, for each corner of the pallet, the nearest piece of every deck
      for(int index = 0; index < pieces.length; ++index) {
         BoardPiece current = pieces[index];
         int deck = BoardPiece.deckIndices[current.type];
         decksSeen.set(deck);
         current.pickNearest(0, 0, deck, halfX, halfY, nearest);
         current.pickNearest(1, 0, deck, halfX, halfY, nearest);
         current.pickNearest(0, 1, deck, halfX, halfY, nearest);
         current.pickNearest(1, 1, deck, halfX, halfY, nearest);
      }

      // Limits are only computed when every deck has at least one piece, so nearest has no empty
      // cell.
      if (deckCount == decksSeen.cardinality()) {
         double[][][][] bounds = new double[2][2][deckCount][];
         double[] lower = new double[2];
         double[] upper = new double[2];

         for(int cornerX = 0; cornerX < 2; ++cornerX) {
            for(int cornerY = 0; cornerY < 2; ++cornerY) {
               for(int deck = 0; deck < deckCount; ++deck) {
                  nearest[cornerX][cornerY][deck].computeBounds(cornerX, cornerY, halfX, halfY, lower, upper);
                  bounds[cornerX][cornerY][deck] = toRect(lower, upper);
               }
            }
         }

         double[][][] curves;
         // The deck clip settings (top false) choose the limit style.
         if ((curves = this.selectClamp(false, bounds)) != null) {
            for(int index = 0; index < pieces.length; ++index) {
               pieces[index].checkAllEdges(curves, halfX, halfY);
            }
         }
      }

      double[][] optionalCurve;
      // Corners are only built when clip corners is selected.
      if ((optionalCurve = this.buildOptionalCurve()) != null) {
         double boardWidth = QuanenorRow.totalBoardWidth();

         for(int index = 0; index < pieces.length; ++index) {
            pieces[index].buildCorners(boardWidth, optionalCurve);
         }
      }

      ColorPalettePanel.applyPalettes(Tile.sharedTiles.getItems(), pieces);
      return pieces;
   }

   public final String selectedLabel() {
      PalletPanel palletPanel = this;
      // Short treatment code of the active combo: indexes 1 and 2 read blankLines; index 0 and no
      // selection give an empty string.
      JComboBox box = this.blockModeFlag.isHighlighted() ? this.modeBox : this.loadCombo;
      String label = "";
      int selectedIndex;
      if ((selectedIndex = box.getSelectedIndex()) > 0 && selectedIndex < blankLines.length) {
         label = blankLines[selectedIndex];
      }

      return label;
   }

   // {lowest start, highest end}, widened by updateExtent
   private static double[] newExtent() {
      double[] extent;
      return extent = new double[]{Double.MAX_VALUE, -4.9E-324D};
   }

   private static void updateExtent(BoardPiece piece, double[] extent) {
      // Widens the extent with the piece's getY0 and getY1.
      if (piece.getY0() < extent[0]) {
         extent[0] = piece.getY0();
      }

      if (extent[1] < piece.getY1()) {
         extent[1] = piece.getY1();
      }

   }

   private static double span(double[] positions) {
      // Distance from the first to the last position.
      return positions[positions.length - 1] - positions[0];
   }

   public final BoardPiece[] renderAll() {
      double[] markers = new double[6];
      PalletPanel palletPanel = this;
      // Builds the pieces of the current block mode; the load offsets written into markers are not
      // kept.
      return this.buildSegments(true, this.modeSelector.getValue(), markers);
   }

	// Builds the board pieces for the given mode; values receives the load offsets.
	public final app.quanenor.BoardPiece[] buildSegments(boolean flag, int mode, double[] values)
	{
        // Mode 6 copies the bottom layout from the top before anything is read, but only for the
        // main build.
        if (flag && mode == 6)
	        PalletLayout.syncBottomToTop();
		// PalletLayout is refreshed from this design so the edge lists read below are current.
		PalletLayout.updateFromDesign(this);
		double[] gaps = getGaps();
		double[] leftEdges = PalletLayout.lowerLeftRange.getEdgesCentered();
		double[] rowSpacing = getRowSpacing();
		double[] rightEdges = PalletLayout.lowerRightRange.getEdgesCentered();
		// values becomes the centred layer offsets: slot 0 is half the total and each later slot
		// half minus the running sum. With a zeroed six-slot array slot 5 ends as the total, e.g.
		// layers 0.75, 0.6875, 3.5 and 0.75 give {2.84375, 2.09375, 1.40625, -2.09375, -2.84375,
		// -2.84375}.
		double[] loadValues = getWidthsForMode(mode);
		System.arraycopy(loadValues, 0, values, 1, loadValues.length);
		for (int idx = 1; idx < values.length; idx++)
			values[idx] += values[idx - 1];
		double halfLoad = 0.5 * values[5];
		for (int idx = 0; idx < values.length; idx++)
			values[idx] = halfLoad - values[idx];
		
		double[] forces = newExtent();
		ArrayList list = new ArrayList();
		int idx = 0;
		int row = 0;
		// one piece per pair of edges in each pair of rows
		for (; row < rightEdges.length; row += 2)
		{
			double startY = rightEdges[row];
			double endY = rightEdges[row + 1];
			for (int seg = 0; seg < leftEdges.length; seg += 2)
			{
				// Blocks are kind 2 pieces at every crossing of a lowerLeftRange pair with a
				// lowerRightRange pair, numbered row by row, e.g. 3 by 3 gives tiles 0 to 8.
				app.quanenor.BoardPiece piece = new app.quanenor.BoardPiece(2, leftEdges[seg], leftEdges[seg + 1], startY, endY);
				piece.setTile(idx);
				idx++;
				updateExtent(piece, forces);
				list.add(piece);
			}
		}
		
		// Only the main build publishes the block extents to PalletLayout.
		if (flag)
		{
			PalletLayout.topOffset = forces[0];
			PalletLayout.bottomOffset = forces[1];
		}
		int lastStart = -1;
		double[] topEdges = PalletLayout.topRange.getEdgesCentered();
		// A mode-8 panel builds the top parts; cases below create a panel for the current mode for
		// the lower parts.
		ElvarexPanel builder = new ElvarexPanel(flag, controller, 8, controller.viewIndex);
		builder.updateAreas();
		builder.scaleAreas(getHeightSource(true), getHeightSourceB(true));
		double[] upperEdges = PalletLayout.upperRange.getEdgesCentered();
		double halfWidth = 0.5 * getHeightSource(true);
		double[] spanArgs = new double[4];
		spanArgs[0] = -halfWidth;
		spanArgs[3] = halfWidth;
		double[] ends = PalletLayout.symmetricOffsets(halfWidth);
		addEndSegments(1, ends[0], ends[1], topEdges, builder, list);
		// Top span segments carry flag 1, or 9 when upperRange is end butted.
		int sideCount = 1;
		if (PalletLayout.upperRange.isEndButted())
			sideCount = 9;
		int baseSize = list.size();
		double halfLength = 0.5 * getHeightSourceB(true);
		// In mode 6 the top span segments also get 512 and 2048 at gap borders.
		if (mode == 6)
			addSpanSegments(512, 2048, sideCount, spanArgs, 0, -halfLength, halfLength, upperEdges, builder, list);
		else addSpanSegments(0, 0, sideCount, spanArgs, 0, -halfLength, halfLength, upperEdges, builder, list);
		double topValue = 0.0;
		switch (mode)
		{
			// Mode 0: two kind-4 boards cover lowerLeftRange on either side of the opening from
			// computeRange, across the whole right extent; boundary pieces between them fill the
			// opening from the interior range and are end-marked by markEnds.
			case 0:
			{
				double[] interior = rangeBetween(flag, PalletLayout.bottomRange, PalletLayout.lowerRightRange);
				double[] ranges;
				if (flag)
				{
					ranges = countSelector.getValues();
				}
				else ranges = PalletSelectionPanel.computeBoardDimensions(span(leftEdges), span(rightEdges), gaps[0]);
				double[] spanRange = computeRange(PalletLayout.lowerLeftRange, PalletLayout.stringerLimitB, ranges[0]);
				app.quanenor.BoardPiece piece;
				(piece = new app.quanenor.BoardPiece(4, leftEdges[0], spanRange[0], rightEdges[0], rightEdges[rightEdges.length - 1])).setTileHigh(0);
				piece.setEdgeMode(false, true);
				piece.flags = 1280;
				list.add(piece);
				app.quanenor.BoardPiece piece2;
				(piece2 = new app.quanenor.BoardPiece(4, spanRange[1], leftEdges[leftEdges.length - 1], rightEdges[0], rightEdges[rightEdges.length - 1])).setTileHigh(1);
				piece2.flags = 1280;
				piece2.setEdgeMode(false, false);
				list.add(piece2);
				spanArgs[0] = -0.5 * getHeightSourceB(true);
				spanArgs[1] = rightEdges[0];
				spanArgs[2] = rightEdges[rightEdges.length - 1];
				spanArgs[3] = 0.5 * getHeightSourceB(true);
				int start = list.size();
				addBoundaryPieces(rightEdges, 12466, spanArgs, 4, spanRange[0], spanRange[1], interior, list);
				markEnds(true, start, list);
				// topValue is the thickness of body slot 3; buildCorners and buildCornersAlt use
				// it at the end.
				topValue = loadValues[3];
				break;
			}
			// Mode 1: the same structure turned a quarter, with the opening cut from
			// lowerRightRange and face pieces in place of boundary pieces.
			case 1:
			{
				double[] interior = rangeBetween(flag, PalletLayout.bottomRange, PalletLayout.lowerLeftRange);
				double[] ranges;
				if (flag)
				{
					ranges = countSelector.getValues();
				}
				else ranges = PalletSelectionPanel.computeBoardDimensions(PalletLayout.lowerRightRange.span(), PalletLayout.lowerLeftRange.span(), rowSpacing[0]);
				double[] spanRange = computeRange(PalletLayout.lowerRightRange, PalletLayout.stringerLimitA, ranges[0]);
				app.quanenor.BoardPiece piece;
				(piece = new app.quanenor.BoardPiece(4, leftEdges[0], leftEdges[leftEdges.length - 1], rightEdges[0], spanRange[0])).setTileHigh(0);
				piece.flags = 12288;
				piece.setEdgeMode(true, true);
				list.add(piece);
				app.quanenor.BoardPiece piece2;
				(piece2 = new app.quanenor.BoardPiece(4, leftEdges[0], leftEdges[leftEdges.length - 1], spanRange[1], rightEdges[rightEdges.length - 1])).setTileHigh(1);
				piece2.flags = 12288;
				piece2.setEdgeMode(true, false);
				list.add(piece2);
				spanArgs[0] = leftEdges[0];
				spanArgs[1] = leftEdges[0];
				spanArgs[2] = leftEdges[leftEdges.length - 1];
				spanArgs[3] = leftEdges[leftEdges.length - 1];
				int start = list.size();
				addFacePieces(leftEdges, 1314, spanArgs, 4, spanRange[0], spanRange[1], interior, list);
				markEnds(false, start, list);
				topValue = loadValues[3];
				break;
			}
			// Mode 2: only kind-3 boundary pieces around the opening, numbered from 0 by markFrom.
			case 2:
			{
				double[] interior = this.rangeBetween(flag, PalletLayout.rightDeckRange, PalletLayout.lowerRightRange);
				spanArgs[0] = -0.5 * getHeightSourceB(true);
				spanArgs[1] = rightEdges[0];
				spanArgs[2] = rightEdges[rightEdges.length - 1];
				spanArgs[3] = 0.5 * getHeightSourceB(true);
				double[] ranges = this.pickRange(flag, false, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span());
				double[] spanRange = computeRange(PalletLayout.lowerLeftRange, PalletLayout.stringerLimitB, ranges[0]);
				int start = list.size();
				this.addBoundaryPieces(rightEdges, 12306, spanArgs, 3, spanRange[0], spanRange[1], interior, list);
				markFrom(true, start, list);
				topValue = loadValues[3];
				break;
			}
			// Mode 3: the face-piece counterpart of mode 2 on the other axis.
			case 3:
			{
				double[] interior = this.rangeBetween(flag, PalletLayout.rightDeckRange, PalletLayout.lowerLeftRange);
				spanArgs[0] = -0.5 * getHeightSource(true);
				spanArgs[1] = leftEdges[0];
				spanArgs[2] = leftEdges[leftEdges.length - 1];
				spanArgs[3] = 0.5 * getHeightSource(true);
				double[] ranges = this.pickRange(flag, true, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span());
				double[] spanRange = computeRange(PalletLayout.lowerRightRange, PalletLayout.stringerLimitA, ranges[0]);
				int start = list.size();
				this.addFacePieces(leftEdges, 1282, spanArgs, 3, spanRange[0], spanRange[1], interior, list);
				markFrom(false, start, list);
				topValue = loadValues[3];
				break;
			}
			// Mode 4: kind-5 end segments from the right range inside the first opening, then
			// kind-6 side segments with a panel for this mode inside the second opening; sideFlags
			// gains 8 when leftRange is end butted.
			case 4:
			{
				double[] ranges = this.pickRange(flag, false, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span());
				double[] rightRanges = this.rangeBetween(flag, PalletLayout.rightRange, PalletLayout.lowerRightRange);
				double[] spanRange = computeRange(PalletLayout.lowerLeftRange, PalletLayout.stringerLimitB, ranges[0]);
				this.addEndSegments(5, spanRange[0], spanRange[1], rightRanges, builder, list);
				double[] sideEdges;
				if (flag)
					sideEdges = PalletLayout.leftRange.getEdgesCentered();
				else sideEdges = PalletLayout.lowerLeftRange.getEdgesCentered();
				int sideFlags = 1411;
				if (PalletLayout.leftRange.isEndButted())
					sideFlags = 1419;
				spanArgs[0] = spanRange[0];
				spanArgs[1] = rightEdges[0];
				spanArgs[2] = rightEdges[rightEdges.length - 1];
				spanArgs[3] = spanRange[1];
				builder = new ElvarexPanel(flag, controller, mode, controller.viewIndex);
				builder.updateAreas();
				builder.scaleAreas(getHeightSource(true), getHeightSourceB(true));
				double[] ends2 = computeRange(PalletLayout.lowerRightRange, PalletLayout.stringerLimitA, ranges[1]);
				this.addSpanSegments(256, 1024, sideFlags, spanArgs, 6, ends2[0], ends2[1], sideEdges, builder, list);
				topValue = loadValues[4];
				break;
			}
			// Mode 5: mirror of mode 4 with the two openings swapped between the rows.
			case 5:
			{
				double[] ranges = this.pickRange(flag, true, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span());
				double[] sideRanges;
				if (flag)
					sideRanges = PalletLayout.rightRange.getEdgesCentered();
				else
					sideRanges = PalletLayout.lowerLeftRange.getEdgesCentered();
				double[] spanRange = computeRange(PalletLayout.lowerRightRange, PalletLayout.stringerLimitA, ranges[0]);
				this.addEndSegmentsB(5, spanRange[0], spanRange[1], sideRanges, builder, list);
				spanArgs[0] = spanRange[0];
				spanArgs[1] = leftEdges[0];
				spanArgs[2] = leftEdges[leftEdges.length - 1];
				spanArgs[3] = spanRange[1];
				int sideFlags = 147;
				if (PalletLayout.leftRange.isEndButted())
					sideFlags = 155;
				builder = new ElvarexPanel(flag, controller, mode, controller.viewIndex);
				builder.scaleAreas(getHeightSource(true), getHeightSourceB(true));
				double[] spanRange2 = computeRange(PalletLayout.lowerLeftRange, PalletLayout.stringerLimitB, ranges[1]);
				double[] sideEdges2;
				if (flag)
				{
					sideEdges2 = PalletLayout.leftRange.getEdgesCentered();
				}
				else sideEdges2 = PalletLayout.lowerRightRange.getEdgesCentered();
				this.addSideSegments(sideFlags, spanArgs, 6, spanRange2[0], spanRange2[1], sideEdges2, builder, list);
				topValue = loadValues[4];
				break;
			}
			// Mode 6: repeats the top structure underneath; lastStart remembers where the repeated
			// span segments begin.
			case 6:
			{
				double[] topSide = PalletLayout.topRange.getEdgesCentered();
				addEndSegments(5, ends[0], ends[1], topSide, builder, list);
				int sideFlags = 3;
				if (PalletLayout.upperRange.isEndButted())
					sideFlags = 11;
				builder = new ElvarexPanel(flag, controller, mode, controller.viewIndex);
				builder.updateAreas();
				builder.scaleAreas(getHeightSource(true), getHeightSourceB(true));
				lastStart = list.size();
				double halfStep = 0.5 * getHeightSourceB(true);
				this.addSpanSegments(256, 1024, sideFlags, spanArgs, 6, -halfStep, halfStep, upperEdges, builder, list);
				topValue = loadValues[0];
				break;
			}
		}
		
		BoardPiece[] pieces = new BoardPiece[list.size()];
		list.toArray(pieces);
		// Mode 6: each top span segment from baseSize on is linked in order to its repeated
		// counterpart.
		if (lastStart >= 0)
		{
			int copies = pieces.length - lastStart;
			for (int i = 0; i < copies; i++)
				pieces[baseSize + i].linkNeighbor(pieces[lastStart + i]);
		}
		
		double halfX = 0.5 * getHeightSource(true);
		double halfY = 0.5 * getHeightSourceB(true);
		// Unlike computeTraces, every corner cell of every level is used without checking that a
		// piece was found.
		int levelCount = PalletSelectionPanel.levelCounts[mode];
		BoardPiece[][][] grid = new BoardPiece[2][2][levelCount];
		for (int i = 0; i < pieces.length; i++)
		{
			BoardPiece piece = pieces[i];
			int deckIndex = BoardPiece.deckIndices[piece.type];
			piece.pickNearest(0, 0, deckIndex, halfX, halfY, grid);
			piece.pickNearest(1, 0, deckIndex, halfX, halfY, grid);
			piece.pickNearest(0, 1, deckIndex, halfX, halfY, grid);
			piece.pickNearest(1, 1, deckIndex, halfX, halfY, grid);
		}
		
		double[][][][] curves = new double[2][2][levelCount][];
		double[] cornersA = new double[2];
		double[] cornersB = new double[2];
		for (int sx = 0; sx < 2; sx++)
		{
			for (int sy = 0; sy < 2; sy++)
			{
				for (int level = 0; level < levelCount; level++)
				{
					grid[sx][sy][level].computeBounds(sx, sy, halfX, halfY, cornersA, cornersB);
					curves[sx][sy][level] = toRect(cornersA, cornersB);
				}
			}
		}
		
		double[][][] clamped;
		if ((clamped = this.selectClamp(true, curves)) != null)
		{
			for (int i = 0; i < pieces.length; i++)
				pieces[i].checkAllEdges(clamped, halfX, halfY);
		}
		
		double[][][] bounds;
		// buildGridSegments gives column lines in slot 0 and row lines in slot 1; each present set
		// builds its own corners.
		if ((bounds = this.buildGridSegments()) != null)
		{
			double[][] lowBounds;
			if ((lowBounds = bounds[0]) != null)
			{
				for (int i = 0; i < pieces.length; i++)
					pieces[i].buildCorners(topValue, lowBounds);
			}

			double[][] highBounds;
			if ((highBounds = bounds[1]) != null)
			{
				for (int i = 0; i < pieces.length; i++)
					pieces[i].buildCornersAlt(topValue, highBounds);
			}
		}
		if (rightEdges[0] < -30.0)
		{
			PalletLayout.lowerRightRange.getEdges();
		}
		// Applies the level tile palettes to the finished pieces.
		app.geometry.ColorPalettePanel.applyPalettes(app.geometry.Tile.levelTiles.getItems(), pieces);
		return pieces;
	}

	private static double[] computeRange(QuanenorLayout range, app.units.LengthUnit unit, double width)
	{
		double[] result = new double[2];
		double[] edges = range.getEdgesCentered();
		result[0] = edges[0];
		result[1] = edges[edges.length - 1];
		double half = 0.5 * (width - result[1] + result[0]);
		result[0] -= half;
		result[1] += half;
		double offset = unit.getValue();
		result[0] += offset;
		result[1] += offset;
		return result;
	}

	private static void markEnds(boolean flag, int start, ArrayList list)
	{
		int last = list.size() - 1;
		BoardPiece piece;
		(piece = (BoardPiece)list.get(start)).markFlag(flag);
		piece.setEdgeMode(flag, true);
		for (int idx = start + 1; idx < last; idx++)
		{
			BoardPiece other;
			(other = (BoardPiece)list.get(idx)).markFlag(flag);
			other.setSlot(flag, idx - start);
		}

		BoardPiece other;
		(other = (BoardPiece)list.get(last)).markFlag(flag);
		other.setEdgeMode(flag, false);
	}

	private static void markFrom(boolean flag, int start, ArrayList list)
	{
		int size = list.size();
		for (int idx = start; idx < size; idx++)
			((BoardPiece)list.get(idx)).setSlot(flag, idx - start);
	}

	private static BoardPiece[] filterSegments(boolean flag, int slotIndex, BoardPiece[] pieces)
	{
		ArrayList list = new ArrayList();
		for (int idx = 0; idx < pieces.length; idx++)
			pieces[idx].collectSlot(flag, slotIndex, list);
		
		BoardPiece[] result = new BoardPiece[list.size()];
		for (BoardPiece piece : (ArrayList<BoardPiece>) list)
			result[piece.slot] = piece;
		return result;
	}

	private static double[] integrateSegments(boolean flag, double base, double[] values, double low, double high, BoardPiece[] pieces)
	{
		for (int i = 0; i < pieces.length; i++)
			pieces[i].moveTo(low, high, values);
		for (int i = 1; i < pieces.length; i++)
			pieces[i].pushNeighbor(pieces[i - 1], values);
		
		double[] result = new double[values.length];
		for (int i = 0; i < pieces.length; i++)
			pieces[i].offsetEdge(flag, base, result);
		return result;
	}

	private static double[] shiftAll(double shift, double[] values)
	{
		for (int i = 0; i < values.length; i++)
			values[i] -= shift;
		return values;
	}

	public final void applyLoads(BoardPiece[] pieces)
	{
		double halfX;
		double[] columns = shiftAll(halfX = 0.5 * getHeightSourceB(true), getColumnBounds());
		double[] topOut = integrateSegments(true, halfX, columns, -halfX, halfX, filterSegments(true, 1, pieces));
		PalletLayout.topRange.setEdges(topOut);
		switch (modeSelector.getValue())
		{
			case 0:
			{
				BoardPiece[] selected = filterSegments(true, 4, pieces);
				double[] rangeOut = integrateSegments(true, halfX, columns, columns[0], columns[columns.length - 1], selected);
				PalletLayout.bottomRange.setEdges(rangeOut);
				return;
			}
			case 1:
			{
				BoardPiece[] selected = filterSegments(false, 4, pieces);
				double halfWidth;
				double[] widths = shiftAll(halfWidth = 0.5 * getHeightSource(true), getWidthsAndGaps());
				double[] widthsOut = integrateSegments(false, halfWidth, widths, widths[0], widths[widths.length - 1], selected);
				PalletLayout.bottomRange.setEdges(widthsOut);
				return;
			}
			case 2:
			{
				double[] rangeOut = integrateSegments(true, halfX, columns, -halfX, halfX, filterSegments(true, 3, pieces));
				PalletLayout.rightDeckRange.setEdges(rangeOut);
				return;
			}
			case 3:
			{
				BoardPiece[] selected = filterSegments(false, 3, pieces);
				double halfWidth;
				double[] widths = shiftAll(halfWidth = 0.5 * getHeightSource(true), getWidthsAndGaps());
				double[] widthsOut = integrateSegments(false, halfWidth, widths, -halfWidth, halfWidth, selected);
				PalletLayout.rightDeckRange.setEdges(widthsOut);
				return;
			}
			case 4:
			case 6:
			{
				double[] rangeOut = integrateSegments(true, halfX, columns, -halfX, halfX, filterSegments(true, 5, pieces));
				PalletLayout.rightRange.setEdges(rangeOut);
				return;
			}
			case 5:
			{
				BoardPiece[] selected = filterSegments(false, 5, pieces);
				double halfWidth;
				double[] widths = shiftAll(halfWidth = 0.5 * getHeightSource(true), getWidthsAndGaps());
				double[] widthsOut = integrateSegments(false, halfWidth, widths, -halfWidth, halfWidth, selected);
				PalletLayout.rightRange.setEdges(widthsOut);
				break;
			}
		}
	}

	public final double getTopStress()
	{
		// Modes 0 and 1 only: specific gravity of the first sampler of faces[3]; 0 otherwise.
		double result = 0.0;
		int mode;
		if ((mode = this.modeSelector.getValue()) == 0 || mode == 1)
		{
			LumberProperties[] species;
			result = (species = this.faces[3].getSamplers())[0].getSpecificGravity();
		}
		
		return result;
	}

	private void accumulateDamage(ChannelPair channel, double first, double second)
	{
		// Adds both values to totalLoad and the channel's evaluation of both, each divided by 144,
		// to totalDamage.
		this.totalLoad += first + second;
		this.totalDamage += channel.evaluate(first / 144.0, second / 144.0);
	}

	public final double computeDamage()
	{
		if (this.blockModeFlag.isHighlighted())
		{
			PalletPanel panel = this;
			this.totalDamage = 0.0;
			panel.totalLoad = 0.0;
			ChannelPair[] channels = this.orderedEditors();
			double[] loads = new double[6];
			int mode = panel.modeSelector.getValue();
			BoardPiece[] pieces = panel.buildSegments(true, mode, loads);
			if (mode == 6)
			{
				ChannelPair[] channels1 = new ChannelPair[5];
				System.arraycopy(channels, 0, channels1, 0, channels.length);
				channels1[3] = channels[1];
				channels1[4] = channels[0];
				channels = channels1;
			}
			
			BoardPiece[][] rows = BoardPiece.groupByType(pieces);
			BoardPiece[][][] groups = BoardPiece.splitAll(panel.getMaxLevel(), rows);
			for (int level = 0; level < groups.length; level++)
			{
				double firstSum = 0.0;
				double secondSum = 0.0;
				BoardPiece[][] group = groups[level];
				for (int i = 0; i < group[0].length; i++)
					firstSum += group[0][i].areaOf(loads);
				for (int i = 0; i < group[1].length; i++)
					secondSum += group[1][i].areaOf(loads);
				panel.totalLoad += firstSum + secondSum;
				panel.totalDamage += channels[level].evaluate(firstSum / 144.0, secondSum / 144.0);
			}
		}
		else
		{
			PalletPanel panel = this;
			this.totalDamage = 0.0;
			panel.totalLoad = 0.0;
			ChannelPair[] channels = this.orderedEditors();
			panel.accumulateDamage(channels[1], StringerPanel.computeWidthRoom(true, true), StringerPanel.computeWidthRoom(false, true));
			panel.accumulateDamage(channels[0], QuanenorRow.sideOneCost(true), QuanenorRow.sideOneCost(false));
			if (!panel.isRepairMode())
				panel.accumulateDamage(channels[2], QuanenorRow.sideTwoCost(true), QuanenorRow.sideTwoCost(false));
		}
		return this.totalDamage;
	}

	public final double computeLoad(double[] loads)
	{
		if (this.blockModeFlag.isHighlighted())
		{
			double[] out = loads;
			PalletPanel panel = this;
			double total = 0.0;
			double[] segmentLoads = new double[6];
			int mode = panel.modeSelector.getValue();
			BoardPiece[] pieces = panel.buildSegments(true, mode, segmentLoads);
			int[][] map = PalletPanel.bodyMap;
			int[] ids;
			LumberProperties[] species = new LumberProperties[(ids = map[this.modeSelector.getValue()]).length];
			for (int i = 0; i < species.length; i++)
				species[i] = panel.faces[ids[i]].getSampler(false);
			
			if (mode == 6)
			{
				LumberProperties[] species1 = new LumberProperties[5];
				System.arraycopy(species, 0, species1, 0, species.length);
				species1[3] = species[1];
				species1[4] = species[0];
				species = species1;
			}
			
			panel.totalLoad = 0.0;
			for (int i = 0; i < pieces.length; i++)
			{
				BoardPiece piece;
				double area = (piece = pieces[i]).areaOf(segmentLoads);
				panel.totalLoad += area;
				double factor = species[piece.sortKey()].scaleByMoisture(area / 144.0);
				out[0] += factor * piece.centerX();
				out[1] += factor * piece.centerY();
				total += factor;
			}
			
			return total;
		}
		else
		{
			double[] out = loads;
			PalletPanel panel = this;
			LumberProperties[] species;
			// Stringer pallets: stringer and top deck loads, plus the bottom deck for double-face
			// styles, each using its phase's samplers.
			double total = StringerPanel.computeLoad(species = panel.movementsFor(1), out) + QuanenorRow.computeSideOneLoad(this, panel.movementsFor(0), out);
			if (!panel.isRepairMode())
				total += QuanenorRow.computeSideTwoLoad(panel.movementsFor(2), out);
			
			return total;
		}
	}

	public final String getTypeName()
	{
		boolean selected;
		// Single use when the active family's single-use box is selected, reusable otherwise.
		if (this.blockModeFlag.isHighlighted())
		{
			selected = this.bottomCheck.isSelected();
		}
		else selected = this.optionBoxM.isSelected();
		String name;
		if (selected)
		{
			name = singleUseType.getDisplayText();
		}
		else name = reusableType.getDisplayText();
		return name;
	}

    // In block mode only mode 7 is non-standard; otherwise the add and remove modes are.
    private boolean isStandard() {
        boolean flag = true;
        if (blockModeFlag.isHighlighted()) {
            if (modeSelector.getValue() != 7) {
                return flag;
            }
        } else if (!addButtonSelector.isHighlighted() && !removeButtonSelector.isHighlighted()) {
            return flag;
        }
        flag = false;
        return flag;
    }

    public final String getPrimaryLabel() {
        String text;
        // Double face for standard layouts, single face for block mode 7 and the single-face
        // stringer styles.
        if (isStandard()) {
            text = doubleFaceText.getDisplayText();
        } else {
            text = forceLabel.getDisplayText();
        }
        return text;
    }

    public final String getSecondaryLabel() {
        // Reversible for block mode 6 or a stringer pallet with Reversible selected; the
        // non-reversible text otherwise.
        String text = nonReversibleAlt.getDisplayText();
        if (blockModeFlag.isHighlighted()) {
            if (modeSelector.getValue() == 6) {
                text = checkBoxOptionJ.getDisplayText();
            }
        } else if (elvarexOnlyCheck.isSelected()) {
            text = checkBoxOptionJ.getDisplayText();
        }
        return text;
    }

    public final String getSizeLabel() {
        // Empty for stringer pallets and for block mode 7.
        String text = "";
        if (blockModeFlag.isHighlighted()) {
            switch (modeSelector.getValue()) {
                case 2:
                case 3:
                    text = uniBaseText.getDisplayText();
                    break;
                case 4:
                case 5:
                case 6:
                    text = overlapBaseStyle.getDisplayText();
                    break;
                case 0:
                case 1:
                    text = perimeterBaseStyle.getDisplayText();
                    break;
                default:
            }
        }
        return text;
    }

    public final String getTypeLabel() {
        String text = partial4wayStyle.getDisplayText();
        if (blockModeFlag.isHighlighted()) {
            int mode;
            if ((mode = modeSelector.getValue()) != 4 || mode != 5 || mode != 6) {
                text = fourWayStyle.getDisplayText();
            }
        } else if (addButtonSelector.isHighlighted() || editButtonSelector.isHighlighted()) {
            text = twoWayStyle.getDisplayText();
        }
        return text;
    }

    public final boolean isSingleUseSelected() {
        return blockModeFlag.isHighlighted();
    }

    public final String getSummary(boolean flag) {
        String typeText = getTypeName();
        // Builds the length, width and mass text, then the treatment name, the use type, the class
        // name when counterA selects one, and lip text when either fixed position is positive.
        // computeDamage runs on every call, and in block mode it rebuilds all pieces.
        String string = LengthUnit.formatRange(0, 3, getHeightA());
        String string2 = LengthUnit.formatRange(0, 3, getHeightB());

        double damage = computeDamage();
        String[] decor = {string, string2, MassUnit.formatMassRange(1, 1, damage)};
        String palletSize = palletSizeMessage.format(decor);

        int typeIndex = selectedIndex(blockModeFlag.isHighlighted());
        StringBuilder builder = new StringBuilder(String.valueOf(palletSize));
        int index = typeIndex;
        String suffix = "";
        if (index == 1) {
            suffix = heatTreated.getDisplayText();
        } else if (index == 2) {
            suffix = mbFumigated.getDisplayText();
        }
        String withSuffix = builder.append(suffix).toString();
        String summary = new StringBuilder(String.valueOf(withSuffix)).append(", ").append(typeText).toString();
        SimpleItem item;
        if ((item = palletTypes[counterA.getValue()]) != null) {
            summary = new StringBuilder(String.valueOf(summary)).append(", ").append(item.getDisplayText()).toString();
        }
        double[] range;
        // Equal lips use the one-value phrase, different lips the two-value phrase.
        if ((range = QuanenorRow.fixedPositions()) != null && 0.0 < Math.max(range[0], range[1])) {
            String prefix = new StringBuilder(String.valueOf(summary)).append(", ").toString();
            if (range[0] == range[1]) {
                summary = new StringBuilder(String.valueOf(prefix)).append(lipLabel.formatOne(LengthUnit.formatInches(range[0]))).toString();
            } else {
                summary = new StringBuilder(String.valueOf(prefix)).append(asymmetricLipMessage.formatPair(LengthUnit.formatInches(range[0]), LengthUnit.formatInches(range[1]))).toString();
            }
        }
        return summary;
    }

    public final String getDetails() {
        // Style, face and reversibility, then block pallet or the stringer wing choice, then
        // chamfer and clip notes.
        String base;
        if (isStandard()) {
            base = getTypeLabel();
        } else {
            base = new StringBuilder(String.valueOf(skidText.getDisplayText())).append(", ").append(getTypeLabel()).toString();
        }
        String details = new StringBuilder(String.valueOf(base)).append(", ").append(getPrimaryLabel()).append(" , ").append(getSecondaryLabel())
            .append(", ").toString();
        boolean showChamfer;
        boolean showClip;
        if (blockModeFlag.isHighlighted()) {
            details = new StringBuilder(String.valueOf(details)).append(blockPalletText.getDisplayText()).toString();
            showChamfer = PalletLayout.isLeftEndChecked();
            showClip = PalletLayout.isTopChecked();
        } else {
            if (advancedCheck.isSelected()) {
                details = new StringBuilder(String.valueOf(details)).append(checkBoxOptionG.getDisplayText()).toString();
            } else if (actuatedCheck.isSelected()) {
                details = new StringBuilder(String.valueOf(details)).append(checkBoxOptionH.getDisplayText()).toString();
            } else if (checkB.isSelected()) {
                details = new StringBuilder(String.valueOf(details)).append(checkBoxOptionI.getDisplayText()).toString();
            }
            showChamfer = QuanenorRow.isClipCornersSelected();
            showClip = QuanenorRow.isClipEndsSelected();
        }
        if (showChamfer) {
            details = new StringBuilder(String.valueOf(details)).append(", ").append(chamferedFeature.getDisplayText()).toString();
        }
        if (showClip) {
            details = new StringBuilder(String.valueOf(details)).append(", ").append(clippedCornersFeature.getDisplayText()).toString();
        }
        return details;
    }

    private static JPanel createInfoRow(String label, String value) {
        // Horizontal row: indented caption, value in the plain 12 font, then glue that pushes both
        // to the left.
        JPanel panel = new JPanel();
        JLabel labelText;
        (labelText = new JLabel(new StringBuilder("    ").append(label).append(" ").toString())).setBackground(Color.WHITE);
        JLabel valueText;
        (valueText = new JLabel(value)).setBackground(Color.WHITE);
        valueText.setFont(Theme.plainFont12.getFont());
        panel.setBackground(Color.WHITE);
        panel.setLayout(new BoxLayout(panel, 0));
        panel.add(labelText);
        panel.add(valueText);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    public final JPanel createPanel(int side, boolean withDetails) {
        // Summary panel with information and description rows, plus lumber lines when withDetails
        // is set. Height starts at 40 scaled units, grows by 20 for block or 40 for stringer
        // pallets and by 12 per wrapped line, and is applied with a width of 1600.
        JPanel panel;
        (panel = new JPanel()).setLayout(new BoxLayout(panel, 1));
        panel.add(Box.createVerticalGlue());
        int height = 40;
        TablePanel.applyBorderBlack(side, panel);
        panel.setBackground(Color.WHITE);
        panel.add(Box.createVerticalGlue());
        panel.add(createInfoRow(new StringBuilder(String.valueOf(elvarexTextE.getDisplayText())).append(":").toString(), getSummary(true)));
        panel.add(Box.createVerticalGlue());
        panel.add(createInfoRow(new StringBuilder(String.valueOf(elvarexTextF.getDisplayText())).append(":").toString(), getDetails()));
        if (withDetails) {
            if (blockModeFlag.isHighlighted()) {
                height += 20;
                JPanel rowPanel;
                (rowPanel = new JPanel()).setBackground(Color.WHITE);
                rowPanel.setLayout(new BoxLayout(rowPanel, 0));
                JLabel nameLabel;
                (nameLabel = new JLabel(new StringBuilder("    ").append(palletLumberLabel.getDisplayText()).toString())).setBackground(Color.WHITE);
                rowPanel.add(nameLabel);
                Dimension preferredSize;
                int width = (preferredSize = nameLabel.getPreferredSize()).width;
                // Each ordered editor appends its lumber names; repeats are then removed, keeping
                // the first occurrence.
                ChannelPair[] editors = orderedEditors();
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < editors.length; i++) {
                    editors[i].getDescription(list);
                }
                // drop repeated names, keeping the first occurrence
                for (int i = 0; i < list.size(); i++) {
                    String text = list.get(i);
                    for (int j = list.size() - 1; i < j; j--) {
                        if (text.equals(list.get(j))) {
                            list.remove(j);
                        }
                    }
                }
                JLabel firstLabel;
                (firstLabel = new JLabel(list.get(0))).setBackground(Color.WHITE);
                firstLabel.setFont(Theme.plainFont12.getFont());
                Dimension firstSize = firstLabel.getPreferredSize();
                rowPanel.add(firstLabel);
                int lineWidth = width + firstSize.width;
                int size = list.size();
                for (int j = 1; j < size; j++) {
                    JLabel extraLabel;
                    (extraLabel = new JLabel(new StringBuilder(", ").append(list.get(j)).toString()))
                        .setBackground(Color.WHITE);
                    extraLabel.setFont(Theme.plainFont12.getFont());
                    Dimension extraSize = extraLabel.getPreferredSize();
                    // wrap onto a new row once the line would grow past 628 pixels
                    if (628 < lineWidth + extraSize.width) {
                        // A comma closes the full row, and the name moves to a fresh row with a
                        // single leading space.
                        JLabel commaLabel;
                        (commaLabel = new JLabel(",")).setBackground(Color.WHITE);
                        commaLabel.setFont(Theme.plainFont12.getFont());
                        rowPanel.add(commaLabel);
                        rowPanel.add(Box.createHorizontalGlue());
                        panel.add(rowPanel);
                        (rowPanel = new JPanel()).setBackground(Color.WHITE);
                        rowPanel.setLayout(new BoxLayout(rowPanel, 0));
                        (extraLabel = new JLabel(new StringBuilder(" ").append(list.get(j)).toString()))
                            .setBackground(Color.WHITE);
                        extraLabel.setFont(Theme.plainFont12.getFont());
                        extraSize = extraLabel.getPreferredSize();
                        height += 12;
                        lineWidth = 0;
                    }
                    lineWidth += extraSize.width;
                    rowPanel.add(extraLabel);
                }
                rowPanel.add(Box.createHorizontalGlue());
                panel.add(rowPanel);
            } else {
                height += 40;
                Box box;
                (box = Box.createHorizontalBox()).setBackground(Color.WHITE);
                // Stringer pallets: top deck lumber from editor 0, bottom deck from the editor of
                // slot 2's group (a blank pair for single-face styles), then the stringer lumber
                // of slot 1's group.
                box.add(createInfoRow(quanenorLumberTopLabel.getDisplayText(), mainEditors[0].describe()));
                int[] offsets = pointSelectorF.toArray();
                if (isRepairMode()) {
                    box.add(createInfoRow(" ", " "));
                } else {
                    box.add(createInfoRow(quanenorLumberBottomLabel.getDisplayText(), getCellName(2, offsets, mainEditors)));
                }
                panel.add(Box.createVerticalGlue());
                panel.add(box);
                panel.add(Box.createVerticalGlue());
                panel.add(Box.createVerticalGlue());
                panel.add(createInfoRow(new StringBuilder(String.valueOf(clearanceLabel.getDisplayText())).append(":").toString(),
                    getCellName(
                        1,
                        offsets,
                        mainEditors)));
            }
        }
        panel.add(Box.createVerticalGlue());
        ScaledSize scaled = new ScaledSize(1600, height);
        panel.setPreferredSize(scaled.getSize());
        panel.setMaximumSize(scaled.getSize());
        return panel;
    }

    // Uses the first earlier slot holding the same offset, if any.
    private static String getCellName(int index, int[] offsets, ChannelPair[] editors) {
        // e.g. offsets {0,1,0}: index 2 matches slot 0 and describes editor 0; offsets shorter
        // than index + 1 use editor 0.
        if (offsets.length > index) {
            for (int i = 0; i < index; i++) {
                if (offsets[index] == offsets[i]) {
                    index = i;
                }
            }
        } else {
            index = 0;
        }
        return editors[index].describe();
    }

    public final void refresh2() {
    }

    public final boolean isDebugChecked() {
        return model.ralCheck.isSelected();
    }

    public final String getWarning(boolean flag) {
        String text;
        // Tine warnings from the model come first. A three-stringer pallet is flagged when its
        // middle stringer is not wholly inside the central gap [half, width - half], e.g. width 40
        // and tine gap 12 give 14 to 26.
        if ((text = model.getTineWarnings()) == null) {
            if (!blockModeFlag.isHighlighted() && StringerPanel.stringers.size() == 3) {
                double totalHeight = getHeightSourceB(false);
                double half = 0.5 * (totalHeight - model.getTineGap());
                QuanenorLayout edges;
                if ((edges = StringerPanel.stringerModel).getLeftEdge(1) < half || totalHeight - half < edges.getRightEdge(1)) {
                    text = forkliftLimitation.joinLines();
                }
            }
        }
        return text;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == addButton) {
            // Clicking the active style returns at once. Coming from a style other than the two
            // single-face ones turns StringerPanel's sides off and removes shared tiles from 10
            // on; Reversible is cleared.
            if (!addButtonSelector.isHighlighted()) {
                if (!removeButtonSelector.isHighlighted()) {
                    StringerPanel.setSidesActive(false);
                    Tile.sharedTiles.removeRange(10);
                }
                QuanenorRow.inhibitUpdates = false;
                QuanenorRow.pendingRefresh = false;
                elvarexOnlyCheck.setSelected(false);
                model.warnJointFailure();
                QuanenorRow.inhibitUpdates = false;
                QuanenorRow.pendingRefresh = false;
                removeButtonSelector.setHighlighted(false);
                editButtonSelector.setHighlighted(false);
                clearButtonSelector.setHighlighted(false);
                blockModeFlag.setHighlighted(false);
                addButtonSelector.setHighlighted(true);
                // Single-face options: Double Wing and Reversible are disabled and side two is
                // emptied.
                enableBaseOptions();
                StringerPanel.adjustNotchDepth(false);
                QuanenorRow.linkSides(elvarexOnlyCheck.isSelected());
                QuanenorRow.onPalletSelected(this);
                StringerPanel.initCount(this);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == removeButton) {
            // Partial four-way single face: sides on unless the partial four-way double-face style
            // was active, then the same single-face options.
            if (!removeButtonSelector.isHighlighted()) {
                if (!clearButtonSelector.isHighlighted()) {
                    StringerPanel.setSidesActive(true);
                    Tile.sharedTiles.removeRange(10);
                }
                QuanenorRow.inhibitUpdates = false;
                QuanenorRow.pendingRefresh = false;
                elvarexOnlyCheck.setSelected(false);
                model.warnJointFailure();
                addButtonSelector.setHighlighted(false);
                editButtonSelector.setHighlighted(false);
                clearButtonSelector.setHighlighted(false);
                blockModeFlag.setHighlighted(false);
                removeButtonSelector.setHighlighted(true);
                enableBaseOptions();
                StringerPanel.adjustNotchDepth(true);
                QuanenorRow.onPalletSelected(this);
                StringerPanel.initCount(this);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == doubleFaceTwoWayButton) {
            // Two-way double face: sides off unless coming from the single-face two-way style;
            // Double Wing and Reversible are enabled again.
            if (!editButtonSelector.isHighlighted()) {
                if (!addButtonSelector.isHighlighted()) {
                    StringerPanel.setSidesActive(false);
                }
                model.warnJointFailure();
                addButtonSelector.setHighlighted(false);
                removeButtonSelector.setHighlighted(false);
                clearButtonSelector.setHighlighted(false);
                blockModeFlag.setHighlighted(false);
                editButtonSelector.setHighlighted(true);
                StringerPanel.adjustNotchDepth(false);
                enableExtraOptions();
                QuanenorRow.linkSides(elvarexOnlyCheck.isSelected());
                QuanenorRow.onPalletSelected(this);
                StringerPanel.initCount(this);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == doubleFacePartialFourWayButton) {
            // Partial four-way double face: Nonreversible is selected; side two is linked and
            // disabled when it has boards, otherwise default boards are laid out.
            if (!clearButtonSelector.isHighlighted()) {
                if (!removeButtonSelector.isHighlighted()) {
                    StringerPanel.setSidesActive(true);
                }
                model.warnJointFailure();
                addButtonSelector.setHighlighted(false);
                removeButtonSelector.setHighlighted(false);
                editButtonSelector.setHighlighted(false);
                blockModeFlag.setHighlighted(false);
                clearButtonSelector.setHighlighted(true);
                checkC.setSelected(true);
                StringerPanel.adjustNotchDepth(true);
                enableExtraOptions();
                if (QuanenorRow.sideTwoModel.pieceCount() > 0) {
                    QuanenorRow.linkSides(elvarexOnlyCheck.isSelected());
                    QuanenorRow.sideTwoModel.setEnabled(false);
                } else {
                    QuanenorRow.layoutDefaultBoards();
                }
                QuanenorRow.onPalletSelected(this);
                StringerPanel.initCount(this);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == editButton) {
            // Entering block mode from the stringer family remembers the secondary tool mode in
            // flagged for saveState; the tool is then switched on and the controller refreshed.
            if (!blockModeFlag.isHighlighted()) {
                flagged = controller.getSecondaryTool().isMode();
            }
            addButtonSelector.setHighlighted(false);
            removeButtonSelector.setHighlighted(false);
            editButtonSelector.setHighlighted(false);
            clearButtonSelector.setHighlighted(false);
            blockModeFlag.setHighlighted(true);
            controller.getSecondaryTool().setMode(true);
            controller.fireRefresh();
        } else if (source == elvarexOnlyCheck) {
            if (elvarexOnlyCheck.isSelected()) {
                // Reversible cannot combine with Single Wing: a message is shown and Nonreversible
                // selected instead.
                if (actuatedCheck.isSelected()) {
                    MainPanel.showStatusMessage(noSingleReverseText.getDisplayText());
                    checkC.setSelected(true);
                } else {
                    // Otherwise Double Wing resets the wings, Single Wing is disabled, notches are
                    // refitted, deck rows update (onPalletUpdated below rank 4, onPalletChanged
                    // from rank 4), sides are linked and shared tiles from 10 are rebuilt.
                    if (checkB.isSelected()) {
                        QuanenorRow.resetWingsToPallet();
                    }
                    actuatedCheck.setEnabled(false);
                    StringerPanel.fitNotches(this);
                    if (modeCounter.getValue() < 4) {
                        QuanenorRow.onPalletUpdated(this);
                    } else {
                        QuanenorRow.onPalletChanged(this);
                    }
                    QuanenorRow.updateLinks(true);
                    Tile.sharedTiles.removeRange(10);
                    Tile.sharedTiles.remapItems(7, 10);
                }
                resetStringerFrame();
            } else {
                QuanenorRow.updateLinks(false);
                return;
            }
        } else if (source == checkC) {
            // Nonreversible re-enables Single Wing for the double-face styles.
            if (editButtonSelector.isHighlighted() || clearButtonSelector.isHighlighted()) {
                actuatedCheck.setEnabled(true);
            }
            QuanenorRow.sideOneModel.refresh();
            QuanenorRow.updateLinks(!checkC.isSelected());
            QuanenorRow.updateLinks(false);
            if (modeCounter.getValue() < 4) {
                QuanenorRow.onPalletUpdated(this);
            }
            resetStringerFrame();
        } else if (source == advancedCheck) {
            // Flush: the stringer model is not reversed, both wings are set to 0 and equal spacing
            // is forced before notches refit.
            if (advancedCheck.isSelected()) {
                StringerPanel.stringerModel.reversed = false;
                QuanenorRow.setLeftWing(0.0);
                QuanenorRow.setRightWing(0.0);
                if (editButtonSelector.isHighlighted() || clearButtonSelector.isHighlighted()) {
                    actuatedCheck.setEnabled(true);
                    elvarexOnlyCheck.setEnabled(true);
                }
                StringerPanel.equalSpacingCheck.setSelected(true);
                StringerPanel.fitNotches(this);
                StringerPanel.updateStencilFields();
                resetStringerFrame();
            }
            return;
        } else if (source == actuatedCheck) {
            // Single Wing: reversed stringer model, both wings set to 0 and Reversible disabled.
            if (actuatedCheck.isSelected()) {
                StringerPanel.stringerModel.reversed = true;
                QuanenorRow.setLeftWing(0.0);
                QuanenorRow.setRightWing(0.0);
                QuanenorRow.resetWingsIfSelected();
                elvarexOnlyCheck.setEnabled(false);
                QuanenorRow.updateLinks(false);
                resetStringerFrame();
            }
            return;
        } else if (source == checkB) {
            // Double Wing: reversed stringer model, wings unlocked and Reversible enabled.
            if (checkB.isSelected()) {
                StringerPanel.stringerModel.reversed = true;
                QuanenorRow.wingsLocked = false;
                elvarexOnlyCheck.setEnabled(true);
                QuanenorRow.updateLinks(false);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == optionBoxM) {
            // The stringer use boxes and loadCombo select the stringer family; the block use boxes
            // and modeBox select the block family.
            setRemanLock(false);
            return;
        } else if (source == optionBoxL) {
            setRemanLock(false);
        } else if (source == bottomCheck) {
            setRemanLock(true);
        } else if (source == checkD) {
            setRemanLock(true);
        } else if (source == loadCombo) {
            setRemanLock(false);
        } else if (source == modeBox) {
            setRemanLock(true);
        } else if (source == actionButton) {
            requestGate.setValue(true);
            controller.openCalculator();
        } else {
            // Any other source is looked up among the class boxes; count is how many are selected
            // after the click.
            Object clicked = source;
            int index = -1;
            JCheckBox box = null;
            int count = 0;
            for (int i = 0; i < checkBoxes.length; i++) {
                JCheckBox current;
                if ((current = checkBoxes[i]).isSelected()) {
                    count++;
                }
                if (clicked == current) {
                    index = i;
                    box = current;
                }
            }
            applySelection(count, index, box);
        }
    }

    private void enableBaseOptions() {
        // Single-face styles: Single Wing stays available and replaces Double Wing if that was
        // chosen; Double Wing is disabled; Reversible gives way to Nonreversible and is disabled;
        // links are off and side two is emptied.
        actuatedCheck.setEnabled(true);
        if (checkB.isSelected()) {
            actuatedCheck.setSelected(true);
        }
        checkB.setEnabled(false);
        if (elvarexOnlyCheck.isSelected()) {
            checkC.setSelected(true);
        }
        elvarexOnlyCheck.setEnabled(false);
        QuanenorRow.updateLinks(false);
        QuanenorRow.sideTwoModel.clearPieces();
    }

    private void enableExtraOptions() {
        // Double-face styles: Double Wing and Reversible are available and links follow
        // Reversible.
        checkB.setEnabled(true);
        elvarexOnlyCheck.setEnabled(true);
        QuanenorRow.updateLinks(elvarexOnlyCheck.isSelected());
    }

    public final boolean isTwoStage() {
        // True for the Combo class.
        if (counterA.getValue() == 2) {
            return true;
        }
        return false;
    }

    public final int getSecondCellValue() {
        GradeSelectionPanel[] editors;
        // Grade index of channel 1 of the first editor of the active family.
        return (blockModeFlag.isHighlighted() ? (editors = faces[0].getChannels())
            : (editors = mainEditors[0].getChannels()))[1].getGradeIndex();
    }

    public final double getMinimumValue() {
        // Smallest getMinValue of the active editors; block mode skips position 2.
        double minimum = 3.4028234663852886E38;
        if (blockModeFlag.isHighlighted()) {
            int mode = modeSelector.getValue();
            int length = bodyMap[mode].length;
            for (int i = 0; i < length; i++) {
                if (i != 2) {
                    minimum = Math.min(minimum, faces[i].getMinValue());
                }
            }
            return minimum;
        } else {
            int count;
            if (isRepairMode()) {
                count = 2;
            } else {
                count = 3;
            }
            for (int i = 0; i < count; i++) {
                minimum = Math.min(minimum, mainEditors[i].getMinValue());
            }
        }
        return minimum;
    }

 

    public final void applySettings()
    {
        // Re-derives everything from the stored values: wings, colours and links, the class box,
        // the rank limit, the stringer model, the ChoiceField value lists, editor counts and slot
        // orders, pieces, drawings and tile caches, then whether the fastener request is still
        // open.
        QuanenorRow.initWingsFromLength();
        QuanenorRow.clampWings(actuatedCheck.isSelected()||advancedCheck.isSelected());
        PalletLayout.applyColors();  
        QuanenorRow.updateLinks(elvarexOnlyCheck.isSelected()); 
        QuanenorRow.updateCheckBoxes(getHeightSource(false)); 
         
        int l;
        // counterA 1 to 4 selects the matching class box; 0 leaves all clear.
        if(0<(l=counterA.getValue())
            &&l<=checkBoxes.length)
        {
          checkBoxes[l-1].setSelected(true);
        }
     
        int m=getCurrentRank();

        if(blockModeFlag.isHighlighted())
        {
            // model.fitsLimit is set once the rank reaches 14 in block mode or 7 for stringer
            // pallets.
            model.fitsLimit=14<=m;
        }
        else model.fitsLimit=7<=m; 
        StringerPanel.stringerModel.setLength(getHeightSourceB(false)); 
        StringerPanel.stringerModel.simpleMode=!advancedCheck.isSelected();
        StringerPanel.stringerModel.setEdges(StringerPanel.computeEdges(0.0)); 
        StringerPanel.layoutLocked=blockModeFlag.isHighlighted(); 
        ChoiceField.addValue(3, StringerPanel.getNotchDepth()); 
        ChoiceField.addValue(4, StringerPanel.getFilletRadius()); 
            
        double s=QuanenorRow.boardWidthField.getValue(); 
        // countFor(0) is the depth of the top editor; 2 snaps the deck board width to the nearest
        // plywood thickness, 1 to the nearest OSB thickness, other depths add the width as it is.
        int count=countFor(0);
        if(count==2) selectNearest(s,LumberProperties.plywoodThicknesses); 
        else if(count==1) selectNearest(s,LumberProperties.osbThicknesses); 
        else ChoiceField.addValue(1, s);
        ChoiceField.addValue(1, QuanenorRow.boardWidthFieldTwo.getValue());
        if(0<(s=QuanenorRow.boardWidthFieldThree.getValue())) ChoiceField.addValue(1,s);
        ChoiceField.addValue(1, cornerSpinnerC.getValue()); 
        ChoiceField.addValue(1, angleField.getValue()); 

        sendValues(0, counterEa.getValues());
        sendValues(8, getFittedWidths()); 
        // Block modes 0 to 3 add the bottom deck thickness and snap sizes; 4 and 5 also add the
        // bottom stringer board thickness and the leftRange sizes.
        switch(modeSelector.getValue())
        {
          case 0:case 1:case 2:case 3:
            ChoiceField.addValue(1, cornerSpinnerD.getValue());
            sendValues(6, getSnapSizes());
            break;
          case 4:case 5:
            ChoiceField.addValue(1, bottomField.getValue());  
            sendValues(6, getSnapSizes());
            ChoiceField.addValue(1, cornerSpinnerD.getValue());
            sendValues(6, counterEd.getValues());
            break;
        }

        ChannelPair[] l2=mainEditors;
        if(blockModeFlag.isHighlighted())
        {
          l2=faces; 
        }
        // counter follows the active count of the first editor of the active family.
        if(0<l2.length
            &&0<(m=l2[0].countActive(true)))
        {
          counter.setValue(m);
        } 
        
        int n[]; 
        // reorderSlots normalises the stored slot orders of both families and returns a new order
        // only when it changed one.
        if(null!=(n=reorderSlots(stringerPhaseOrder(),mainEditors)))
        {
          pointSelectorF.fromArray(n); 
        }
        if(null!=(n=reorderSlots(readRingOrder(),faces)))
        {
          pointSelectorE.fromArray(n); 
        }
        pointSelectorE.toArray(); 
        QuanenorRow.assignPallet(this);
        model.revalidateChecks();
        // Single-face styles drop any side-two rows before the pieces are rebuilt.
        if(isRepairMode())
        {       
            QuanenorRow.sideTwoRows.clear(); 
        }
        // Styles are applied across the stringer pieces and the block pieces.
        BoardPiece.applyStyles(computeTraces(),renderAll());
        commandText.setText(nameValue.getValue()); 
        
        QuanenorRow.updateOffsets(); 
        PalletLayout.applyDesign(this); 
        StringerPanel.innerSides=Face.resize(StringerPanel.getStringerHeight(),StringerPanel.innerSides); 
        StringerPanel.outerSides=Face.resize(StringerPanel.getStringerHeight(),StringerPanel.outerSides); 
        double val=axisRange.getValue(); 
        PalletLayout.lowerFaces=Face.resize(val,PalletLayout.lowerFaces); 
        PalletLayout.upperFaces=Face.resize(val,PalletLayout.upperFaces);  
        resetStringerFrame(); 
        resetBlockFrame();
        
        Tile.rebuildCaches();
        QuanenorRow.updateSideCount(); 
        
        // If the request is not settled, existing fastener data settles it: block mode checks the
        // primary summaries, the stringer family the inputs of the top fastener.
        if(!requestGate.getValue())
        {
          ElvarexModel[] a2; 
          if(blockModeFlag.isHighlighted())
          {
            if((a2=ElvarexPanel3.getPrimaryElvarexSummaries())!=null
                &&(a2)[0]!=null)
            {
              requestGate.setValue(true);
            }
          }
          else 
          {
            if(ElvarexPanel3.topElvarex!=null
                &&ElvarexPanel3.topElvarex.getInputs().length > 0)
            {
                requestGate.setValue(true);
            }
          }
        }
    }

        
    public final int getMaxLevel()
    {
        // Level count for BoardPiece.splitAll: the mode in block mode, 11 for notched stringers,
        // 10 otherwise.
        return blockModeFlag.isHighlighted()?
            modeSelector.getValue():((StringerPanel.
            	isNotched())?11:10);
    }

	
    private ToggleSwitch[] createRankButtons(int t, JPanel p, 
        MouseListener l)
    {
        // Builds the top shortcut switches; their number and active knobs follow the rank b
        // against per-family thresholds, and switch t is marked current without a listener.
        p.setBackground(Theme.panelBackground);
        int b,c;
        boolean fewSteps;
        if(blockModeFlag.isHighlighted())
        {
          b=rankCounterAlt.getValue();
          fewSteps=b<13;
          if(fewSteps)
          {
            switch(modeSelector.getValue())
            {
              case 0:case 1:case 2:case 3:
                fewSteps=b<10;
                break;
              case 4:case 5:
                fewSteps=b<12;
                break;
              case 6:case 7:
                fewSteps=b<8;
                break;
            }
          }
          c=13;
        }
        else
        {
          b=modeCounter.getValue();
          // Stringer pallets leave few-step layout from rank 4, except at exactly 4 when
          // Reversible is clear or the style is single-face.
          if(4<=b
              && !(4==b && 
                  (!elvarexOnlyCheck.isSelected()
                      ||isRepairMode()))) 
          { 
            fewSteps=false;
          }
          else
          {
            fewSteps=true;
          }
          c=6;
        }
        ToggleSwitch[] a=null;
        int e=b;
        // Below rank 2 only b + 2 switches; few steps give 3 with knobs 0 and 1 active; from
        // threshold c, 5 with knobs up to 3 + b - c; otherwise 4 with knobs up to 2. e.g. a
        // stringer rank of 6 gives 5 switches with knobs 0 to 3.
        if(b<2)
        {
            a=new ToggleSwitch[b+2];
        }
        else if(fewSteps)
        {
          a=new ToggleSwitch[3];
          e=1;
        }
        else if(c<=b)
        {
            a=new ToggleSwitch[5];
            e=3+b-c;
        }
        else
        {
            a=new ToggleSwitch[4];
            e=2;
        }
        for(int k=0;k<a.length;k++)
        {
            ToggleSwitch s=new ToggleSwitch(cutTexts[k]);
            p.add(s);
            s.setKnobActive(k<=e);
            if(k!=t)
            {
                s.addMouseListener(l);
            }
            else s.setTrackActive(true); 
            a[k]=s;
        }
        return a;
    }

     
    public final boolean canAdvance()
    {
      int m;
      // Stringer pallets below rank 7 can advance; when an analysis limit applies, the rank must
      // also be below 4 for single-face styles or 5 otherwise. Block mode cannot.
      boolean b=!blockModeFlag.isHighlighted();
      if(b
          &&(b=(m=modeCounter.getValue())<7)
          &&getWarningMessage()!=null)
      {
        b=isRepairMode()?m<4:m<5;
      }
      return b;
    }

    
    public final int getCurrentRank()
    {
      return blockModeFlag.isHighlighted()?
          rankCounterAlt.getValue():modeCounter.getValue();
    }

    public final String getStatusText()
    {
        // First problem found: the checker, then the analysis limits, then the step missing at the
        // current rank, e.g. stringer rank 2 gives missingStringerValues; block pallets below rank
        // 14 name the state of their mode.
        String r=PalletElvarexChecker.describeProblem(this);
        if(r==null) r=getWarningMessage();
        if(r==null)
        {
          int l=0;
          l=getCurrentRank(); 
          if(blockModeFlag.isHighlighted())
          {
            if(l<14)
            {
              r=new StringBuilder(String.valueOf(PalletLabels.palletWord.getDisplayText())).append(" ").append(PalletLayout.stateLabel(
                  modeSelector.getValue(),l)).toString();
            }
          }
          else
          {
            SimpleItem k=null;
            switch(l)
            {
              case 0: k=missingStringerStyle;break;
              case 1: k=missingBoardLumber;break;
              case 2: k=missingStringerValues;break;
              case 3: k=missingTopQuanenorDetails;break;
              case 4: k=isRepairMode()?missingLoadingConditions:
                  missingBottomQuanenorDetails;break;
              case 5: k=missingLoadingConditions;break;
              case 6: k=missingSupportConditions;break;
            }
            if(k!=null)
            {
              r=k.getDisplayText();
            }
          }
          if(r!=null)
          {
            r+="\n"+analysisNotComputed.getDisplayText();
          }
        }
        return r;
    }

    public final boolean tryRaiseCount(int l)
    {
        // Raises the active rank to l when lower; returns whether the previous rank was already
        // above l, e.g. rank 5 and l 3 give true and no change.
        int m;
        if(blockModeFlag.isHighlighted())
        {
            if((m=rankCounterAlt.getValue())<l)
            {
              rankCounterAlt.setValue(l);
            }
        }
        else
        {
          if((m=modeCounter.getValue())<l)
          {
            modeCounter.setValue(l);
          }        
        }
        return l<m;
    }

    
    public final void resetCount(int l)
    {
        // Puts the active rank back to 1.
        if(blockModeFlag.isHighlighted())
        {
          rankCounterAlt.setValue(1);
        }
        else 
        {
          modeCounter.setValue(1);
        }      
    }

    public final JPanel createSimplePanel(int t,JLabel left, JLabel right, 
        MouseListener l)
    {
        return 
           createDetailPanel(null,t,null,null,l);
    }

    
    public final JPanel createDetailPanel(
        JLabel detail, 
        int bottomMargin, 
        JLabel headerLeft, JLabel headerRight, MouseListener l)
    {
        Box p2;
        // Left column: centre view, the price entry when bottomMargin is non-zero, and from rank 2
        // on the shortcut labels (bottomMargin also marks the current one), optional headers and
        // the reference detail.
        boolean b=0!=bottomMargin;
        JPanel p3=new JPanel();
        p3.setBackground(UnitLoadPanel.BACKGROUND); 
        p3.setLayout(new BoxLayout(p3, BoxLayout.Y_AXIS));
        p3.setPreferredSize(ScaledSize.createSize(250,500)); 
        p3.setBorder(BorderFactory.createLineBorder(Color.black));
        p3.add(centerPanel);
        if(b)
        {
          p2=Box.createHorizontalBox();
          p2.add(new JLabel(summaryLabel.getDisplayText()));
          p2.add(Box.createHorizontalGlue());
          p3.add(p2); 
          p2=Box.createHorizontalBox();
          p2.add(new JLabel("   "));
          p2.add(controller.getPalletPriceSetting());
          p2.add(Box.createHorizontalGlue());
          p3.add(p2); 
        }

        if(2<=getCurrentRank())
        {
          JPanel p4=new JPanel(); 
          p4.setLayout(new BoxLayout(p4,BoxLayout.X_AXIS));
          p4.setBackground(UnitLoadPanel.BACKGROUND); 
          p4.add(new JLabel(" "));   
          p4.add(Box.createHorizontalGlue());
          JPanel p5=new JPanel(); 
          p5.setBackground(UnitLoadPanel.BACKGROUND); 
          p5.setLayout(new BoxLayout(p5,BoxLayout.Y_AXIS));
          p5.add(Box.createVerticalGlue());
          p5.add(new JSeparator(SwingConstants.HORIZONTAL));
          if(blockModeFlag.isHighlighted())
          {
            addRankLabels(bottomMargin,l,p5);
          }
          else
          {
              addStageLabels(bottomMargin,l,p5);
          }
          if(headerLeft!=null)
          {
              p5.add(new JSeparator(SwingConstants.HORIZONTAL));
              p5.add(headerLeft);
              p5.add(Box.createVerticalGlue());
              if(headerRight!=null) 
              {
                  p5.add(headerRight);
                  p5.add(Box.createVerticalGlue());
              }
          }
          if(detail!=null)
          {
              p5.add(new JSeparator(SwingConstants.HORIZONTAL));
              p5.add(new JLabel(referenceLabel.getDisplayText()));
              p5.add(Box.createVerticalGlue());
              p5.add(detail);
              p5.add(Box.createVerticalGlue());             
          }
          p4.add(p5);
          p4.add(new JLabel(" "));   
          p4.add(Box.createHorizontalGlue());
          p3.add(p4);
        }
        p3.add(Box.createVerticalGlue());
        return p3;
    }

    private JLabel[] getLabelsForLevel(int p)
    {
        JLabel[] labels;
        // Label row of a block mode, chosen in pairs of modes.
        switch(p)
        {
            case 0:case 1:
                labels=labelRowA;
                break;
            case 2:case 3:
                labels=labelRowB;
                break;
            case 4:case 5:
                labels=labelRowC;
                break;
            default:
                labels=labelRowD;
        }
        return labels;
    }

    
    private void addRankLabels(
        int t,
        MouseListener l,
        JPanel p)
    {
        JLabel[] labels;
        int i;
        
        {
            // Shows one label per reached rank, up to the whole row, e.g. rank 3 shows the first
            // three; the label at position t is bold. Old mouse listeners are removed before l is
            // added, so rebuilding does not stack listeners.
            p.add(subtitleLabel);
            p.add(Box.createVerticalGlue()); 
            labels=getLabelsForLevel(modeSelector.getValue()); 
            i=Math.min(rankCounterAlt.getValue()+2,
                labels.length+2);
            {
              // Positions above 10 are counted one lower.
              if(11<=t) t--;
              JLabel b;
              int[] rs;
              // rank from which the confirm button is offered, per mode
              rs=new int[]{9,9,9,9,11,11,7,7};
              // The confirm button appears from rank 9 in modes 0 to 3, 11 in modes 4 and 5, and 7
              // in modes 6 and 7.
              setConfirmButtonVisible(rs[modeSelector.getValue()]<=rankCounterAlt.getValue());
              for(int k=2;k<i;k++)
              {
                b=labels[k-2];
                b.setForeground(Color.BLUE);
                if(k==t) b.setFont(Theme.boldFont12.getFont()); 
                else b.setFont(Theme.plainFont12.getFont());
                MouseListener[] a=b.getMouseListeners(); 
                for(int i2=0;i2<a.length;i2++) 
                {
                    b.removeMouseListener(a[i2]); 
                }
                b.addMouseListener(l);
                p.add(b);
                p.add(Box.createVerticalGlue());     
              } 
              if(actionButton!=null)  
              {
                p.add(actionButton);
                p.add(Box.createVerticalGlue());       
              }
            }         
        }
    }

	
    private void addStageLabels(
        int t,
        MouseListener l,
        JPanel p)
    {
        JLabel[] labels;
        int i;
        JLabel b;
        
        {
            p.add(subtitleLabel);
            p.add(Box.createVerticalGlue());
            // Reversible pallets use the three-label row, treating position 5 as 4; single-face
            // styles use the row without the bottom deck; both show the confirm button from rank
            // 4, the full row only above rank 4.
            if(elvarexOnlyCheck.isSelected()) 
            {
              labels=altLabels;
              if(t==5) t=4;
              setConfirmButtonVisible(4<=modeCounter.getValue());
            }
            else if(isRepairMode()) 
            {
              labels=labelRowMid;
              setConfirmButtonVisible(4<=modeCounter.getValue()); 
            }
            else 
            {
                labels=labelRowFull;
                setConfirmButtonVisible(4<modeCounter.getValue());
            }
            
            i=Math.min(
                    modeCounter.getValue()+2,
                  labels.length+2);
            
            {
              for(int k=2;k<i;k++)
              {
                b=labels[k-2];
                b.setForeground(Color.BLUE);
                if(k==t) b.setFont(Theme.boldFont12.getFont()); 
                else b.setFont(Theme.plainFont12.getFont());
                MouseListener[] a=b.getMouseListeners(); 
                for(int i2=0;i2<a.length;i2++) 
                {
                    b.removeMouseListener(a[i2]); 
                }
                b.addMouseListener(l);
                p.add(b);
                p.add(Box.createVerticalGlue());     
              } 
              if(actionButton!=null)  
              {
                p.add(actionButton);
                p.add(Box.createVerticalGlue());       
              }
            }         
        }
    }

    
    public final void setPendingRequest(Object p)
    {
        // Records p only while a request is pending.
        if(requestPending)
        {
          pendingPanel=p;
        }
    }

    public final JPanel showElvarexRequest(JPanel p)
    {
      // Asks once, when a different panel is about to show and the gate is open; either answer
      // closes the gate, and yes replaces the panel with ElvarexPanel3.
      if(pendingPanel!=null
          &&pendingPanel!=p
          &&!requestGate.getValue())
      {
        int r;
        MultilineText t=UnitField.isMetric()?
            elvarexReminderMetric:elvarexReminder;
        r=JOptionPane.showConfirmDialog(
          null,
          new StringBuilder().append(t.joinLines())
              .append("\n").append(elvarexQuestion.getDisplayText()).toString(),
          SimpleItem.passThrough("Elvarex Request"),
          JOptionPane.YES_NO_OPTION);
        pendingPanel=null; 
        requestGate.setValue(true); 
        if(0==r) 
        {
          p=new ElvarexPanel3(controller);
        }
      }
      return p;
    }

    
    private void setConfirmButtonVisible(boolean b)
    {
        // Creates the button once, pending while the gate is open; hiding it drops the button and
        // reopens the gate.
        if(b)
        {
            if(actionButton==null)
            {
              actionButton=new JButton(confirmLabel.getText());
              actionButton.addActionListener(this);
              requestPending=!requestGate.getValue();
            }
        }
        else if(actionButton!=null) 
        {
          actionButton.removeActionListener(this);
          actionButton=null;  
          requestGate.setValue(false);
        }  
    }

    public final boolean handleSelection(Object source, ToggleSwitch[] switches) {
        PalletPanel self = this;
        // Routes a click to the screen it names: top switches first, then left labels by position,
        // then the confirm control. Returns whether the source was recognised.
        if(this.blockModeFlag.isHighlighted()) {
            ToggleSwitch[] switchList = switches;
                Object target = source;
                PalletPanel owner = this;
                boolean handled = false;
                int index = 0;

                while(true) {
                    if(index >= switchList.length) {
                        if(!handled) {
                            PalletPanel ownerAlias = owner;
                            int palletType = owner.modeSelector.getValue();
                            if(target != owner.confirmLabel) {
                                JLabel[] labels = owner.getLabelsForLevel(palletType);

                                for(int labelIndex = 0; labelIndex < labels.length; ++labelIndex) {
                                    if(target == labels[labelIndex]) {
                                        handled = true;
                                        if(labelIndex == 0) {
                                            owner.controller.showPanel(new LumberSelectionPanel(owner.controller));
                                        } else if(labelIndex == 1) {
                                            owner.controller.showPanel(new BlockGridPanel(owner.controller));
                                        } else if(labelIndex == 2) {
                                            owner.controller.showPanel(new PalletBlockPanel(owner.controller));
                                        } else if(labelIndex == 3) {
                                            owner.controller.showPanel(new BlockLocationsPanel(owner.controller));
                                        } else if(labelIndex == 4) {
                                            owner.controller.showPanel(new StringerBoardPanel(8, owner.controller));
                                        } else if(labelIndex == 5) {
                                            owner.controller.showPanel(new app.pallet2.QuanenorPanel(8, owner.controller));
                                        } else if(labelIndex == 6) {
                                            owner.controller.showPanel(new ElvarexPanel(8, owner.controller, -1));
                                        } else if(labelIndex == 7) {
                                            owner.controller.showPanel(new StringerBoardPanel(palletType, owner.controller));
                                        } else if(labelIndex == 8) {
                                            // Label 8 opens the deck panel for modes 4 and 5 and
                                            // the fastener panel otherwise.
                                            if(palletType == 4 || palletType == 5) {
                                                owner.controller.showPanel(new app.pallet2.QuanenorPanel(palletType, owner.controller));
                                            } else {
                                                owner.controller.showPanel(new app.pallet2.ElvarexPanel(palletType, owner.controller, -1));
                                            }
                                        } else if(labelIndex == 9) {
                                            owner.controller.showPanel(new ElvarexPanel(palletType, owner.controller, -1));
                                        }
                                    }
                                }
                            } else {
                                owner.controller.openCalculator();
                            }
                        }

                        return handled;
                    }

                    if(target == switchList[index]) {
                        handled = true;
                        if(index == 0) {
                            owner.controller.showPanel(new DesignSelectionPanel(owner.controller));
                        } else if(index == 1) {
                            owner.controller.showPanel(new PalletSelectionPanel(owner.controller));
                        } else if(index == 2) {
                            owner.controller.showPanel(new LumberSelectionPanel(owner.controller));
                        } else if(index == 3) {
                            owner.controller.showPanel(new LoadConditionPanel(owner.controller));
                        } else if(index == 4) {
                            owner.controller.showPanel(new SupportConditionsPanel(owner.controller));
                        }
                    }

                    ++index;
                }
        } else {
            ToggleSwitch[] switchList = switches;
                Object target = source;
                PalletPanel owner = this;
                boolean handled = false;

                for(int index = 0; index < switchList.length; ++index) {
                    if(target == switchList[index]) {
                        handled = true;
                        if(index == 0) {
                            owner.controller.showPanel(new DesignSelectionPanel(owner.controller));
                        } else if(index == 1) {
                            owner.controller.showPanel(new StringerTypePanel(owner.controller));
                        } else if(index == 2) {
                            owner.controller.showPanel(new LumberSelectionPanel(owner.controller));
                        } else if(index == 3) {
                            owner.controller.showPanel(new LoadConditionPanel(owner.controller));
                        } else if(index == 4) {
                            owner.model.warnJointFailure();
                            owner.controller.showPanel(new SupportConditionsPanel(owner.controller));
                        }
                    }
                }

                if(!handled) {
                    if(target != owner.actionButton) {
                        JLabel[] labelRow = owner.labelRowFull;
                        if(owner.elvarexOnlyCheck.isSelected()) {
                            labelRow = owner.altLabels;
                        }

                        for(int index = 0; index < labelRow.length; ++index) {
                            if(target == labelRow[index]) {
                                handled = true;
                                if(index == 0) {
                                    owner.controller.showPanel(new LumberSelectionPanel(owner.controller));
                                } else if(index == 1) {
                                    owner.controller.showPanel(MainPanel.createInfoPanel(owner.controller));
                                } else if(index == 2) {
                                    PalletPanel ownerAlias = owner;
                                    owner.setLayout((ChoiceField[][])null);
                                } else if(index == 3) {
                                    owner.openEditor();
                                }
                            }
                        }
                    } else {
                        // The confirm button opens the calculator only when validateSetup(true)
                        // passes, but counts as handled either way.
                        if(owner.validateSetup(true)) {
                            owner.controller.openCalculator();
                        }

                        handled = true;
                    }
                }

                return handled;
        }
    }

    public final int countFor(int index) {
        int count = 0;
            PalletPanel self = this;
            // Block mode: depth of faces[0] for any index; stringer: the top editor for 0, the
            // bottom editor for 2, else 0.
            if(this.blockModeFlag.isHighlighted()) {
                count = this.faces[0].getDepth();
            } else if(index == 0) {
                count = this.mainPallet.getDepth();
            } else if(index == 2) {
                count = this.secondaryModel.getDepth();
            }

            return count;
    }

    public final String getPalletName() {
        PalletPanel self = this;
            String name;
            if(this.blockModeFlag.isHighlighted()) {
                name = this.faces[0].getSelectedName();
            } else {
                name = this.mainPallet.getSelectedName();
            }

            return name;
    }

    public final String getBlockPalletName() {
        // Null for block mode 7 and single-face styles; block mode 6 reads faces[0], mode 4
        // faces[4], other modes null; stringer pallets read the bottom editor.
        String name = null;
            if(!this.isRepairMode()) {
                PalletPanel self = this;
                if(this.blockModeFlag.isHighlighted()) {
                    PalletPanel owner = this;
                    int palletType;
                    if((palletType = this.modeSelector.getValue()) == 6) {
                        name = this.faces[0].getSelectedName();
                    } else if(palletType == 4) {
                        name = this.faces[4].getSelectedName();
                    }
                } else {
                    name = this.secondaryModel.getSelectedName();
                }
            }

            return name;
    }

    public final boolean snapToStandard(boolean primary) {
        boolean missing;
            // Snaps a deck thickness to the nearest standard sheet size when plywood or OSB is
            // selected: the block top deck when primary, the stringer deck board width otherwise.
            // Returns true when no name is selected.
            if(primary) {
                String name;
                if(!(missing = (name = this.faces[0].getSelectedName()) == null)) {
                    double value = this.cornerSpinnerC.getValue();
                    double[] bounds = null;
                    if(name.equals(LumberProperties.plywood.getText())) {
                        bounds = LumberProperties.plywoodThicknesses;
                    } else if(name.equals(LumberProperties.osb.getText())) {
                        bounds = LumberProperties.osbThicknesses;
                    }

                    double snapped = nearestValue(bounds, value);
                    this.cornerSpinnerC.setValue(snapped);
                }
            } else {
                String name;
                if(!(missing = (name = this.mainPallet.getSelectedName()) == null)) {
                    double value = QuanenorRow.getBoardWidthValue();
                    double[] bounds = null;
                    if(name.equals(LumberProperties.plywood.getText())) {
                        bounds = LumberProperties.plywoodThicknesses;
                    } else if(name.equals(LumberProperties.osb.getText())) {
                        bounds = LumberProperties.osbThicknesses;
                    }

                    double snapped = nearestValue(bounds, value);
                    QuanenorRow.getBoardWidthField().setValue(snapped);
                }
            }

            return missing;
    }

    // Returns the entry of the sorted array that lies closest to value.
    public static double nearestValue(double[] bounds, double value) {
        if(bounds == null) return value;
        int index;
            // e.g. bounds {0.5, 0.625, 0.75}: 0.7 gives 0.75, 0.3 gives 0.5, 1.0 gives 0.75.
            if((index = Arrays.binarySearch(bounds, value)) < 0 && (index = -1 - index) > 0) {
                if(bounds.length <= index) {
                    index = bounds.length - 1;
                } else if(value - bounds[index - 1] < bounds[index] - value) {
                    --index;
                }
            }

            return bounds[index];
    }

    // Returns a message when the sheet thickness is not one of the standard sizes, else null.
    public final String describeSize() {
        String text;
            if((text = this.mainPallet.getSelectedName()) != null) {
                double value = QuanenorRow.getBoardWidthValue();
                double[] bounds = null;
                if(text.equals(LumberProperties.plywood.getText())) {
                    bounds = LumberProperties.plywoodThicknesses;
                } else if(text.equals(LumberProperties.osb.getText())) {
                    bounds = LumberProperties.osbThicknesses;
                }

                int index = 0;
                if(bounds != null) {
                    index = Arrays.binarySearch(bounds, value);
                }

                if(index < 0) {
                    index = -1 - index;
                    // Within 0.0001 of a neighbour still counts as standard, e.g. 0.75005 matches
                    // 0.75; names other than plywood and OSB keep index 0 and give null.
                    double gap = 1.0D;
                    if(index < bounds.length) {
                        gap = bounds[index] - value;
                    }

                    if(--index >= 0) {
                        gap = Math.min(gap, value - bounds[index]);
                    }

                    if(0.0001D < gap) {
                        index = -1;
                    }
                }

                if(index >= 0) {
                    text = null;
                } else {
                    SimpleItem item;
                    String label = (item = LumberProperties.getPanelMessage(text)).getDisplayText();
                    text = new StringBuilder(String.valueOf(label)).append(" ").append(LengthUnit.formatRange(0, 5, value)).append(".").toString();
                }
            }

            return text;
    }

    public final ToggleSwitch[] buildPanel(int index, JPanel panel, MouseListener listener, JPanel panel1) {
        // Switches go west and panel east in one framed panel placed north in panel1.
        JPanel panel2 = new JPanel();
        ToggleSwitch[] switches = this.createRankButtons(index, panel2, listener);
        JPanel panel3;
        (panel3 = Theme.createFramedPanel()).add(panel2, "West");
        panel3.add(panel, "East");
        panel1.add(panel3, "North");
        return switches;
    }

    public final void showMainEditor() {
        PalletPanel self = this;
            // Puts a new renderer of the active family into the centre view.
            if(this.blockModeFlag.isHighlighted()) {
                QuanenorPanel deckPanel;
                ModelPanel view = (deckPanel = new QuanenorPanel(this.controller)).getRenderer();
                this.centerPanel.removeAll();
                this.centerPanel.add(view, "Center");
                this.centerPanel.updateUI();
            } else {
                app.geometry.StringerPanel stringerPanel;
                ModelPanel view = (stringerPanel = new app.geometry.StringerPanel(this.controller)).getRenderer();
                this.centerPanel.removeAll();
                this.centerPanel.add(view, "Center");
                this.centerPanel.updateUI();
            }
    }

    public final void resetBlockFrame() {
        MiscUtils.printIfMinusOne(2, "calling insureHalfBlockTopStringer");
            // Caps the end limits, rebuilds the block drawing in southPanel and, in block mode,
            // the centre view.
            PalletLayout.capEndLimits();
            MiscUtils.printIfMinusOne(2, "empty blockFrame");
            this.southPanel.removeAll();
            MiscUtils.printIfMinusOne(2, "creating new BlockEdit");
            QuanenorPanel blockPanel = new QuanenorPanel(this.controller, TrailerDiagram.defaultView);
            MiscUtils.printIfMinusOne(2, "adding BlockEdit to blockFrame");
            this.southPanel.add(blockPanel.getRenderer(), "Center");
            MiscUtils.printIfMinusOne(2, "updating BlockFrame UI");
            this.southPanel.updateUI();
            StringBuilder builder = new StringBuilder(" main pallet is  block pallet ");
            PalletPanel self = this;
            MiscUtils.printIfMinusOne(2, builder.append(this.blockModeFlag.isHighlighted()).toString());
            PalletPanel owner = this;
            if(this.blockModeFlag.isHighlighted()) {
                QuanenorPanel blockPanel1;
                ModelPanel view = (blockPanel1 = new QuanenorPanel(this.controller)).getRenderer();
                this.centerPanel.removeAll();
                this.centerPanel.add(view, "Center");
                this.centerPanel.updateUI();
            }
    }

    public final void resetStringerFrame() {
        // Does nothing unless enabled is set; then points StringerPanel.palletDesign at this
        // panel, rebuilds the stringer drawing in northPanel and, for stringer pallets, the centre
        // view.
        if(enabled) {
            this.northPanel.removeAll();
            MiscUtils.printIfMinusOne(2, "emptied stringerFram");
            StringerPanel.palletDesign = this;
            app.geometry.StringerPanel stringerPanel = new app.geometry.StringerPanel(this, TrailerDiagram.defaultView);
            MiscUtils.printIfMinusOne(2, "created StringerEdit");
            stringerPanel.getRenderer().repaint();
            MiscUtils.printIfMinusOne(2, "asked for repaint of StringerEdit ");
            this.northPanel.add(stringerPanel.getRenderer(), "Center");
            MiscUtils.printIfMinusOne(2, "inserted StringerEdit in strngerFrame");
            this.northPanel.updateUI();
            PalletPanel self = this;
            if(!this.blockModeFlag.isHighlighted()) {
                app.geometry.StringerPanel stringerPanel1;
                ModelPanel view = (stringerPanel1 = new app.geometry.StringerPanel(this.controller)).getRenderer();
                this.centerPanel.removeAll();
                this.centerPanel.add(view, "Center");
                this.centerPanel.updateUI();
            }
        }
    }

    public final void clearSelections() {
        for(int i = 0; i < this.checkBoxes.length; ++i) {
            this.checkBoxes[i].setSelected(false);
        }

    }

    // Appends each label's key followed by its display text.
    public static void addLabelKeys(ArrayList list) {
        // Entries alternate, so entry 2k is a key and 2k + 1 its display text.
        list.add("singleUse");
        list.add(singleUseType.getDisplayText());
        list.add("reusable");
        list.add(reusableType.getDisplayText());
        list.add("newText");
        list.add(newClassType.getDisplayText());
        list.add("comboText");
        list.add(comboClassType.getDisplayText());
        list.add("remanText");
        list.add(palletLabel.getDisplayText());
        list.add("repairText");
        list.add(repairClassType.getDisplayText());
        list.add("tQuanenor");
        list.add(palletTypeT.getDisplayText());
        list.add("dimensions");
        list.add(defaultType.getDisplayText());
        list.add("styleCut");
        list.add(palletTypeW.getDisplayText());
        list.add("lumberCut");
        list.add(deckType.getDisplayText());
        list.add("loadingCut");
        list.add(loadingConditionsShortcut.getDisplayText());
        list.add("supportCut");
        list.add(palletTypeZ.getDisplayText());
        list.add("inputsLabel");
        list.add(bottomType.getDisplayText());
        list.add("leftLumber");
        list.add(labelLength.getDisplayText());
        list.add("blockCounts");
        list.add(blockCountsText.getDisplayText());
        list.add("blockSides");
        list.add(blockSidesShortcut.getDisplayText());
        list.add("blockLocations");
        list.add(blockLocationsShortcut.getDisplayText());
        list.add("stringerBoards");
        list.add(labelTop.getDisplayText());
        list.add("topStringerBoards");
        list.add(labelBottom.getDisplayText());
        list.add("topFasteners");
        list.add(labelStringerA.getDisplayText());
        list.add("blockFasteners");
        list.add(blockFastenersText.getDisplayText());
        list.add("perimeterBoards");
        list.add(labelLoad.getDisplayText());
        list.add("perimeterFasteners");
        list.add(labelLoadB.getDisplayText());
        list.add("uniBoards");
        list.add(labelRunner.getDisplayText());
        list.add("uniNails");
        list.add(labelRunnerB.getDisplayText());
        list.add("bStringerBoards");
        list.add(bStringerBoardsText.getDisplayText());
        list.add("bottomFasteners");
        list.add(bottomQuanenorFastenersShortcut.getDisplayText());
        list.add("newClass");
        list.add(checkBoxOptionA.getDisplayText());
        list.add("comboClass");
        list.add(checkBoxOptionB.getDisplayText());
        list.add("remanClass");
        list.add(checkBoxOptionC.getDisplayText());
        list.add("repairClass");
        list.add(checkBoxOptionD.getDisplayText());
        list.add("topAndStringers");
        list.add(topAndStringersText.getDisplayText());
        list.add("bottomAndStringers");
        list.add(bottomAndStringersText.getDisplayText());
        list.add("decksAndStringers");
        list.add(deckboardsAndStringers.getDisplayText());
        list.add("singleFaceAdj");
        list.add(checkBoxOptionE.getDisplayText());
        list.add("doubleFaceAdj");
        list.add(checkBoxOptionF.getDisplayText());
        list.add("flushAdj");
        list.add(checkBoxOptionG.getDisplayText());
        list.add("singleWingAdj");
        list.add(checkBoxOptionH.getDisplayText());
        list.add("doubleWingAdj");
        list.add(checkBoxOptionI.getDisplayText());
        list.add("reversibleAdj");
        list.add(checkBoxOptionJ.getDisplayText());
        list.add("nonreversibleAdj");
        list.add(checkBoxOptionK.getDisplayText());
        list.add("reusableAdj");
        list.add(checkBoxOptionL.getDisplayText());
        list.add("singleUseAdj");
        list.add(bottomLabel.getDisplayText());
        list.add("nonreversibleNoun");
        list.add(nonReversibleAlt.getDisplayText());
        list.add("heatTreated");
        list.add(heatTreated.getDisplayText());
        list.add("TreatedMB");
        list.add(mbFumigated.getDisplayText());
        list.add("noTreatment");
        list.add(noTreatment.getDisplayText());
        list.add("longHT");
        list.add(ispm15HeatTreated.getDisplayText());
        list.add("longMB");
        list.add(fourWayModeLabel.getDisplayText());
        list.add("shortHT");
        list.add(firstPhaseLabel.getDisplayText());
        list.add("shortMB");
        list.add(defaultPhaseLabel.getDisplayText());
        list.add("blockLongText");
        list.add(blockLengthLabel.getDisplayText());
        list.add("blockWideText");
        list.add(blockWideText.getDisplayText());
        list.add("blockTallText");
        list.add(blockHeightLabel.getDisplayText());
        list.add("topStringerThickText");
        list.add(blockStringerThickness.getDisplayText());
        list.add("baseStringerThickText");
        list.add(baseStringerThickText.getDisplayText());
        list.add("topDeckThickText");
        list.add(cornerKeyC.getDisplayText());
        list.add("overlapDeckThickText");
        list.add(bottomQuanenorThickness.getDisplayText());
        list.add("stringerLongText");
        list.add(cachedStatusText.getDisplayText());
        list.add("stringerWideText");
        list.add(depthKey.getDisplayText());
        list.add("noneText");
        list.add(depthLabel.getDisplayText());
        list.add("yesText");
        list.add(elvarexTextY.getDisplayText());
        list.add("noText");
        list.add(elvarexTextZ.getDisplayText());
        list.add("lumberLabel");
        list.add(lockTextBa.getDisplayText());
        list.add("topDeckText");
        list.add(countLabel.getDisplayText());
        list.add("stringerText");
        list.add(stringerBoard.getDisplayText());
        list.add("topStringerText");
        list.add(errorLabel.getDisplayText());
        list.add("baseStringerText");
        list.add(baseStringerText.getDisplayText());
        list.add("blockText");
        list.add(blockPart.getDisplayText());
        list.add("SingleFace");
        list.add(forceLabel.getDisplayText());
        list.add("DoubleFace");
        list.add(doubleFaceText.getDisplayText());
        list.add("perimeterBase");
        list.add(perimeterBaseStyle.getDisplayText());
        list.add("uniBase");
        list.add(uniBaseText.getDisplayText());
        list.add("overlapBase");
        list.add(overlapBaseStyle.getDisplayText());
        list.add("partialFourWay");
        list.add(partial4wayStyle.getDisplayText());
        list.add("fourWay");
        list.add(fourWayStyle.getDisplayText());
        list.add("twoWay");
        list.add(twoWayStyle.getDisplayText());
        list.add("skidText");
        list.add(skidText.getDisplayText());
        list.add("blockPallet");
        list.add(blockPalletText.getDisplayText());
        list.add("chamferedText");
        list.add(chamferedFeature.getDisplayText());
        list.add("clippedCorners");
        list.add(clippedCornersFeature.getDisplayText());
        list.add("palletInfo");
        list.add(elvarexTextE.getDisplayText());
        list.add("palletDescribe");
        list.add(elvarexTextF.getDisplayText());
        list.add("palletLumberLabel");
        list.add(palletLumberLabel.getDisplayText());
        list.add("palletLumberTop");
        list.add(quanenorLumberTopLabel.getDisplayText());
        list.add("palletLumberBase");
        list.add(quanenorLumberBottomLabel.getDisplayText());
        list.add("stringerLumber");
        list.add(clearanceLabel.getDisplayText());
        list.add("noSingleReverse");
        list.add(noSingleReverseText.getDisplayText());
        list.add("newBlocksUsed");
        list.add(newBlocksUsedText.getDisplayText());
        list.add("comboBlocksUsed");
        list.add(comboBlocksUsedText.getDisplayText());
        list.add("comboBlocksNew");
        list.add(checkMessage.getDisplayText());
        list.add("remanNeedsUsed");
        list.add(doneMessage.getDisplayText());
        list.add("topToUsed");
        list.add(firstMessage.getDisplayText());
        list.add("baseToUsed");
        list.add(baseToUsedText.getDisplayText());
        list.add("blockRepairedCompute");
        list.add(blockRepairedComputeText.getDisplayText());
        list.add("noRepairAnalysis");
        list.add(disabledMessage.getDisplayText());
        list.add("tooManyNonSymmetric");
        list.add(lowMessage.getDisplayText());
        list.add("unevenTopStringer");
        list.add(gapMessage.getDisplayText());
        list.add("unevenButted");
        list.add(buttedBoardSymmetryLimit.getDisplayText());
        list.add("unevenEndBoards");
        list.add(endBoardWidthLimit.getDisplayText());
        list.add("unevenBaseDecks");
        list.add(bottomQuanenorSymmetryLimit.getDisplayText());
        list.add("unevenBaseStringers");
        list.add(bottomStringerSymmetryLimit.getDisplayText());
        list.add("lipBlock");
        list.add(endLipMessage.getDisplayText());
        list.add("notchBlock");
        list.add(marginHint.getDisplayText());
        list.add("noStringerStyle");
        list.add(missingStringerStyle.getDisplayText());
        list.add("noBoardLumber");
        list.add(missingBoardLumber.getDisplayText());
        list.add("noStringer");
        list.add(missingStringerValues.getDisplayText());
        list.add("noTopDecks");
        list.add(missingTopQuanenorDetails.getDisplayText());
        list.add("noPalletLoading");
        list.add(missingLoadingConditions.getDisplayText());
        list.add("noBaseDecks");
        list.add(missingBottomQuanenorDetails.getDisplayText());
        list.add("noSupport");
        list.add(missingSupportConditions.getDisplayText());
        list.add("noAnalysis");
        list.add(analysisNotComputed.getDisplayText());
        list.add("woodReference");
        list.add(referenceLabel.getDisplayText());
        list.add("onlyOneSide");
        list.add(subjectFormatter.getDisplayText());
        list.add("unevenBaseWings");
        list.add(rangeFormatter.getDisplayText());
        list.add("priceHeader");
        list.add(summaryLabel.getDisplayText());
    }

   private double[][][] buildGridSegments() {
      double[][][] outlines = null;
      // When outlines are shown, turns the column and row box edges into candidate lines for the
      // selected fork directions; both directions give both sets.
      if (PalletLayout.isOutlineShown()) {
         double[][] columnLines = this.toCenteredLines(this.model.isForkParallelSelected(), this.getColumnBounds(), this.getHeightSource(true));
         double[][] rowLines = this.toCenteredLines(this.model.isForkPerpendicularSelected(), this.getWidthsAndGaps(), this.getHeightSourceB(true));
         if (columnLines != null || rowLines != null) {
            if (this.model.isForkParallelSelected()) {
               if (this.model.isForkPerpendicularSelected()) {
                  outlines = new double[2][][];
                  outlines[0] = columnLines;
                  outlines[1] = rowLines;
               } else if (columnLines != null) {
                  outlines = new double[2][][];
                  outlines[0] = columnLines;
               }
            } else if (this.model.isForkPerpendicularSelected() && columnLines == null) {
               outlines = new double[2][][];
               outlines[0] = columnLines;
               outlines[1] = rowLines;
            }
         }
      }

      return outlines;
   }

   // Shifts the positions by half the given size before turning them into lines.
   private double[][] toCenteredLines(boolean selected, double[] positions, double size) {
      double half = size * 0.5D;

      // Shifts the passed array in place, e.g. 0, 5, 35, 40 with a size of 40 become -20, -15, 15,
      // 20.
      for(int index = 0; index < positions.length; ++index) {
         positions[index] -= half;
      }

      return this.model.computeCandidates(selected, positions);
   }

   private double[][] buildOptionalCurve() {
      double[][] lines = null;
      // Only with clip corners selected, from the stringer edges.
      if (QuanenorRow.isClipCornersSelected()) {
         lines = this.toCenteredLines(this.model.isForkParallelSelected(), StringerPanel.getStringerEdges(), 0.0D);
      }

      return lines;
   }

   private static double[][][] uniformLimits(double[][][][] regions) {
      // Every level of a corner gets the smallest end among that corner's levels, e.g. ends 6, 4
      // and 9 give {4, 4, 4}.
      double[][][] limits = new double[2][2][];

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            double[][] blocks = regions[row][col];
            double minimum = Double.MAX_VALUE;

            for(int index = 0; index < blocks.length; ++index) {
               minimum = Math.min(blocks[index][1], minimum);
            }

            double[] values = new double[blocks.length];
            Arrays.fill(values, minimum);
            limits[row][col] = values;
         }
      }

      return limits;
   }

   private static double[][][] steppedLimits(boolean top, double[][][][] regions) {
      double[][][] limits = new double[2][2][];
      // Top: levels 0 and 1 share the least of level 0's end, level 2's start and level 1's end;
      // levels from 3 share the least of level 2's start and their ends; level 2 stays 0.
      if (top) {
         for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 2; ++col) {
               double[][] blocks = regions[row][col];
               double minimum = Math.min(blocks[0][1], blocks[2][0]);
               minimum = Math.min(blocks[1][1], minimum);
               double headMinimum = Math.min(minimum, blocks[1][1]);
               double[] values = new double[blocks.length];
               values[0] = headMinimum;
               values[1] = headMinimum;
               if (2 < values.length) {
                  double tailMinimum = blocks[2][0];

                  for(int index = 3; index < blocks.length; ++index) {
                     tailMinimum = Math.min(blocks[index][1], tailMinimum);
                  }

                  for(int index = 3; index < blocks.length; ++index) {
                     values[index] = tailMinimum;
                  }
               }

               limits[row][col] = values;
            }
         }

         return limits;
      }

      // Bottom: level 0 is the least of its end and level 1's start; level 2 the least of its end
      // and level 1's start; level 1 stays 0.
      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            double[][] blocks = regions[row][col];
            double minimum = Math.min(blocks[0][1], blocks[1][0]);
            double[] values = new double[blocks.length];
            values[0] = minimum;
            if (1 < blocks.length) {
               values[2] = Math.min(blocks[2][1], blocks[1][0]);
            }

            limits[row][col] = values;
         }
      }

      return limits;
   }

   private static double[][][] headLimits(boolean top, double[][][][] regions) {
      double[][][] limits = new double[2][2][];
      // Like steppedLimits but only the head levels get a limit; the rest stay 0.
      if (top) {
         for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 2; ++col) {
               double[][] blocks = regions[row][col];
               double minimum = Math.min(Math.min(blocks[0][1], blocks[2][0]), blocks[1][1]);
               double[] values = new double[blocks.length];
               values[0] = minimum;
               values[1] = minimum;
               limits[row][col] = values;
            }
         }

         return limits;
      }

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            double[][] blocks = regions[row][col];
            double minimum = Math.min(blocks[0][1], blocks[1][0]);
            double[] values = new double[blocks.length];
            values[0] = minimum;
            limits[row][col] = values;
         }
      }

      return limits;
   }

   private double[][][] selectClamp(boolean top, double[][][][] regions) {
      // Chooses the limit style: with clipping off, null; with clipping on, mode 0 gives uniform
      // limits, other modes head limits unless the alternate box is on, in which case mode 2 gives
      // stepped limits.
      double[][][] limits = null;
      if (regions != null) {
         int mode = this.getMode(top);
         boolean enabled;
         boolean alternate;
         if (top) {
            enabled = PalletLayout.isTopChecked();
            alternate = PalletLayout.isBottomChecked();
         } else {
            enabled = QuanenorRow.isClipEndsSelected();
            alternate = QuanenorRow.isClipEndsAltSelected();
         }

         if (enabled) {
            if (mode != 0 && !alternate) {
               mode = 1;
            }
         } else {
            mode = 3;
         }

         switch(mode) {
         case 0:
            limits = uniformLimits(regions);
            break;
         case 1:
            limits = headLimits(top, regions);
            break;
         case 2:
            if (alternate) {
               limits = steppedLimits(top, regions);
               break;
            }
            limits = headLimits(top, regions);
            break;
         default:
            break;
         }
      }

      return limits;
   }

   public final double[][][] getCurves(boolean top) {
      // Same choice for callers outside, using the current clip boxes; the stepped style depends
      // on PalletLayout.isBottomChecked for both sides.
      double[][][][] regions = null;
      if (top) {
         if (PalletLayout.isTopChecked()) {
            regions = this.stringerBlocks();
         }
      } else if (QuanenorRow.isClipEndsSelected()) {
         regions = this.quanenorBlocks();
      }

      double[][][] limits = null;
      if (regions != null) {
         switch(this.detectMode(top, regions)) {
         case 0:
            limits = uniformLimits(regions);
            break;
         case 1:
            limits = headLimits(top, regions);
            break;
         case 2:
            if (PalletLayout.isBottomChecked()) {
               limits = steppedLimits(top, regions);
               break;
            }
            limits = headLimits(top, regions);
            break;
         default:
            break;
         }
      }

      return limits;
   }

   // 0: no block before the split starts lower than the split block,
   // 1: one does, 2: a block after the split does as well; the lowest level over all regions wins.
   private int detectMode(boolean top, double[][][][] regions) {
      int split = top ? 2 : 1;
      int mode = 2;

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            double[][] blocks = regions[row][col];
            // Starts lower than the reference by more than 0.1 count; e.g. split 2, starts {3, 3,
            // 5, 3}: levels before start below 4.9, and so does level 3, giving level 2.
            double reference = blocks[split][0];
            boolean lowerBefore = false;

            for(int index = 0; index < split; ++index) {
               lowerBefore |= blocks[index][0] + 0.1D < reference;
            }

            int level = 0;
            if (lowerBefore) {
               level = 1;

               for(int index = split + 1; index < blocks.length; ++index) {
                  if (blocks[index][0] + 0.1D < reference) {
                     level = 2;
                  }
               }
            }

            mode = Math.min(mode, level);
         }
      }

      return mode;
   }

   public final int getMode(boolean top) {
      double[][][][] regions;
      // The top side uses the block regions and the deck side the stringer pallet regions; both
      // end in detectMode.
      if (top) {
         regions = this.stringerBlocks();

         for(int row = 0; row < regions.length; ++row) {
            double[][][] columns = regions[row];

            for(int col = 0; col < columns.length; ++col) {
               double[][] blocks = columns[col];

               for(int index = 0; index < blocks.length; ++index) {
                  if (blocks[index] == null) {
                     this.stringerBlocks();
                  }
               }
            }
         }
      } else {
         regions = this.quanenorBlocks();
      }

      return this.detectMode(top, regions);
   }

   private double[][][][] quanenorBlocks() {
      // Per corner and per deck, the rectangle bounds near each end: level 0 top boards over the
      // whole length, level 1 stringers within the wing range, level 2 bottom boards over the
      // winged stringer span; far corners use mirror.
      int count = this.isRepairMode() ? 2 : 3;
      double[][][][] blocks = new double[2][2][count][];
      double length = this.getHeightSource(false);
      double width = this.getHeightSourceB(false);
      double[] boardPositions = QuanenorRow.sideOneModel.getEdges();
      double[] boardSpan = spanOf(boardPositions);
      double[] fullLength = new double[]{0.0D, length};
      blocks[0][0][0] = toRect(boardSpan, fullLength);
      blocks[0][1][0] = toRect(boardSpan, fullLength);
      double[] mirroredBoards = mirror(width, boardPositions);
      blocks[1][0][0] = toRect(mirroredBoards, fullLength);
      blocks[1][1][0] = toRect(mirroredBoards, fullLength);
      double[] gapRange = QuanenorRow.wingLengths();
      // gapRange holds the left wing and the width minus the right wing.
      gapRange[1] = width - gapRange[1];
      double[] stringerPositions = StringerPanel.stringerModel.getEdges();
      double[] stringerSpan = spanOf(stringerPositions);
      blocks[0][0][1] = toRect(gapRange, stringerSpan);
      blocks[0][1][1] = toRect(gapRange, stringerSpan);
      double[] stringerRange = mirror(length, stringerPositions);
      blocks[1][0][1] = toRect(gapRange, stringerRange);
      blocks[1][1][1] = toRect(gapRange, stringerRange);
      if (2 < count) {
         stringerRange[0] = stringerPositions[0] - QuanenorRow.leftWingLength();
         stringerRange[1] = stringerPositions[stringerPositions.length - 1] + QuanenorRow.rightWingLength();
         double[] lowerPositions = QuanenorRow.sideTwoModel.getEdges();
         double[] lowerSpan = spanOf(lowerPositions);
         blocks[0][0][2] = toRect(lowerSpan, stringerRange);
         blocks[1][0][2] = toRect(mirror(width, lowerPositions), stringerRange);
         // Mirrors the winged range along the length, e.g. length 48 and range {-2, 47} become {1,
         // 50}.
         double start = length - stringerRange[0];
         stringerRange[0] = length - stringerRange[1];
         stringerRange[1] = start;
         blocks[0][1][2] = toRect(lowerSpan, stringerRange);
         blocks[1][1][2] = toRect(mirror(width, lowerPositions), stringerRange);
      }

      return blocks;
   }

   private double[][][][] stringerBlocks() {
      // Block counterpart of quanenorBlocks: levels 0 to 2 from the top boards, stringer boards
      // and blocks, level 3 and 4 from the openings of the mode; mode 6 copies levels 1 and 0 into
      // 3 and 4.
      double[][][][] blocks = new double[2][2][PalletSelectionPanel.getLevelCount(this.modeSelector.getValue())][];
      double length = this.getHeightSource(true);
      double width = this.getHeightSourceB(true);
      double[] curvePositions = this.getCurveAB();
      double[] curveSpan = spanOf(curvePositions);
      double[] fullLength = new double[]{0.0D, length};
      blocks[0][0][0] = toRect(curveSpan, fullLength);
      blocks[0][1][0] = toRect(curveSpan, fullLength);
      double[] mirroredCurve = mirror(width, curvePositions);
      blocks[1][0][0] = toRect(mirroredCurve, fullLength);
      blocks[1][1][0] = toRect(mirroredCurve, fullLength);
      double[] bounds = this.getBounds();
      double[] boundsSpan = spanOf(bounds);
      double[] offsets = PalletLayout.spanOffsets(this.getHeightSourceB(true));
      blocks[0][0][1] = toRect(offsets, boundsSpan);
      blocks[1][0][1] = toRect(offsets, boundsSpan);
      double[] mirroredBounds = mirror(length, bounds);
      blocks[0][1][1] = toRect(offsets, mirroredBounds);
      blocks[1][1][1] = toRect(offsets, mirroredBounds);
      double[] rows = this.getWidthsAndGaps();
      double[] columns = this.getColumnBounds();
      double[] rowSpan = spanOf(rows);
      double[] columnSpan = spanOf(columns);
      blocks[0][0][2] = toRect(rowSpan, columnSpan);
      blocks[1][0][2] = toRect(mirror(width, rows), columnSpan);
      double[] mirroredColumns = mirror(length, columns);
      blocks[0][1][2] = toRect(rowSpan, mirroredColumns);
      blocks[1][1][2] = toRect(mirror(width, rows), mirroredColumns);
      switch(this.modeSelector.getValue()) {
      case 0: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], rows, PalletLayout.stringerLimitB);
         rowSpan[0] = rows[0];
         rowSpan[1] = span[0];
         mirroredColumns[0] = columns[0];
         mirroredColumns[1] = columns[columns.length - 1];
         blocks[0][0][3] = toRect(rowSpan, mirroredColumns);
         blocks[0][1][3] = toRect(rowSpan, mirror(length, mirroredColumns));
         rowSpan[1] = width - rowSpan[1] - counts[0];
         rowSpan[0] = width - rows[rows.length - 1];
         blocks[1][0][3] = toRect(rowSpan, mirroredColumns);
         blocks[1][1][3] = toRect(rowSpan, mirror(length, mirroredColumns));
         break;
      }
      case 1: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], columns, PalletLayout.stringerLimitA);
         rowSpan[0] = rows[0];
         rowSpan[1] = rows[rows.length - 1];
         mirroredColumns[0] = columns[0];
         mirroredColumns[1] = span[0];
         blocks[0][0][3] = toRect(rowSpan, mirroredColumns);
         blocks[1][0][3] = toRect(mirror(width, rowSpan), mirroredColumns);
         mirroredColumns[0] = length - columns[columns.length - 1];
         mirroredColumns[1] = length - span[1];
         blocks[0][1][3] = toRect(rowSpan, mirroredColumns);
         blocks[1][1][3] = toRect(mirror(width, rowSpan), mirroredColumns);
         break;
      }
      case 2: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], rows, PalletLayout.stringerLimitB);
         rowSpan[0] = span[0];
         rowSpan[1] = span[1];
         double[] outer = this.getOuterBounds();
         double[] outerSpan = spanOf(outer);
         blocks[0][0][3] = toRect(rowSpan, outerSpan);
         blocks[0][1][3] = toRect(rowSpan, mirror(length, outer));
         rowSpan[1] = width - rowSpan[0];
         rowSpan[0] = rowSpan[1] - counts[0];
         blocks[1][0][3] = toRect(rowSpan, outerSpan);
         blocks[1][1][3] = toRect(rowSpan, mirror(length, outer));
         break;
      }
      case 3: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], columns, PalletLayout.stringerLimitA);
         double[] outer = this.getOuterBounds();
         double[] outerSpan = spanOf(outer);
         mirroredColumns[0] = span[0];
         mirroredColumns[1] = span[1];
         blocks[0][0][3] = toRect(outerSpan, mirroredColumns);
         blocks[1][0][3] = toRect(mirror(width, outer), mirroredColumns);
         mirroredColumns[1] = length - mirroredColumns[0];
         mirroredColumns[0] = mirroredColumns[1] - counts[0];
         blocks[0][1][3] = toRect(outerSpan, mirroredColumns);
         blocks[1][1][3] = toRect(mirror(width, outer), mirroredColumns);
         break;
      }
      case 4: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], rows, PalletLayout.stringerLimitB);
         rowSpan[0] = span[0];
         rowSpan[1] = span[1];
         double[] outer = this.getOuterBounds();
         double[] outerSpan = spanOf(outer);
         blocks[0][0][3] = toRect(rowSpan, outerSpan);
         blocks[0][1][3] = toRect(rowSpan, mirror(length, outer));
         rowSpan[1] = width - rowSpan[0];
         rowSpan[0] = rowSpan[1] - counts[0];
         blocks[1][0][3] = toRect(rowSpan, outerSpan);
         blocks[1][1][3] = toRect(rowSpan, mirror(length, outer));
         double[] secondSpan = centeredSpan(counts[1], columns, PalletLayout.stringerLimitA);
         double[] pairSpan = spanOf(this.getCurveCDPair());
         outerSpan[0] = secondSpan[0];
         outerSpan[1] = secondSpan[1];
         blocks[0][0][4] = toRect(pairSpan, outerSpan);
         blocks[1][0][4] = toRect(mirror(width, pairSpan), outerSpan);
         outerSpan[1] = length - outerSpan[0];
         outerSpan[0] = outerSpan[1] - counts[1];
         blocks[0][1][4] = toRect(pairSpan, outerSpan);
         blocks[1][1][4] = toRect(mirror(width, pairSpan), outerSpan);
         break;
      }
      case 5: {
         double[] counts = this.countSelector.getValues();
         double[] span = centeredSpan(counts[0], columns, PalletLayout.stringerLimitA);
         double[] outer = this.getOuterBounds();
         double[] outerSpan = spanOf(outer);
         mirroredColumns[0] = span[0];
         mirroredColumns[1] = span[1];
         blocks[0][0][3] = toRect(outerSpan, mirroredColumns);
         blocks[1][0][3] = toRect(mirror(width, outerSpan), mirroredColumns);
         mirroredColumns[1] = length - mirroredColumns[0];
         mirroredColumns[0] = mirroredColumns[1] - counts[0];
         blocks[0][1][3] = toRect(outerSpan, mirroredColumns);
         blocks[1][1][3] = toRect(mirror(width, outerSpan), mirroredColumns);
         double[] secondSpan = centeredSpan(counts[1], rows, PalletLayout.stringerLimitB);
         outerSpan[0] = secondSpan[0];
         outerSpan[1] = secondSpan[1];
         double[] secondOuter = this.getOuterBounds();
         double[] secondOuterSpan = spanOf(secondOuter);
         blocks[0][0][4] = toRect(outerSpan, secondOuterSpan);
         blocks[0][1][4] = toRect(outerSpan, mirror(length, secondOuter));
         outerSpan[1] = width - outerSpan[0];
         outerSpan[0] = outerSpan[1] - counts[1];
         blocks[1][0][4] = toRect(outerSpan, secondOuterSpan);
         blocks[1][1][4] = toRect(outerSpan, mirror(length, secondOuter));
         break;
      }
      case 6:
         for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 2; ++col) {
               blocks[row][col][3] = MiscUtils.copyArray(blocks[row][col][1]);
               blocks[row][col][4] = MiscUtils.copyArray(blocks[row][col][0]);
            }
         }
         break;
      default:
         break;
      }

      return blocks;
   }

   // A range of the given size centered on the positions, moved back by the offset.
   private static double[] centeredSpan(double size, double[] positions, LengthUnit offset) {
      double[] span = new double[2];
      // e.g. positions 4 to 44, size 36, offset 1: start 4 + 2 - 1 = 5, end 41.
      double extent = positions[positions.length - 1] - positions[0];
      span[0] = positions[0] - 0.5D * (size - extent) - offset.getValue();
      span[1] = span[0] + size;
      return span;
   }

   public final int[] getSizes2() {
      int[] sizes = new int[2];
      this.addSizes(this.getLines(), sizes);
      switch(this.modeSelector.getValue()) {
      case 0:
      case 1:
         sizes[0] += sumArray(this.lineThird.toArray());
         sizes[0] += sumArray(this.lineFourth.toArray());
         break;
      case 2:
      case 3:
         sizes[0] += sumArray(this.lineThird.toArray());
         break;
      case 4:
      case 5:
         this.addSizes(this.getSecondLines(), sizes);
         break;
      case 6:
         sizes[0] <<= 1;
         sizes[1] <<= 1;
         break;
      default:
         break;
      }

      return sizes;
   }

   public final void setMode(int mode) {
      // Mode 6 links leftRange to upperRange and rightRange to topRange; other modes leave
      // existing links as they are.
      this.modeSelector.setValue(mode);
      if (mode == 6) {
         PalletLayout.leftRange.linked = PalletLayout.upperRange;
         PalletLayout.rightRange.linked = PalletLayout.topRange;
      }

   }

   public final int getCount() {
      return this.countSelector2.getValue();
   }

   // The packed array holds groups, each preceded by its length; falls back to a single group
   // when the data is malformed or yields fewer than two groups.
   private static int[][] splitLines(int[] head, int[] packed) {
      ArrayList list = new ArrayList<>();
      int index = 0;

      // At most four groups are read. e.g. {2,5,6,1,7} gives {head, {5,6}, {7}}; {3,1,2} overruns
      // and falls back to {head, packed, {}}, as does a single group such as {1,9}.
      while(index < packed.length && list.size() < 4) {
         int count = packed[index];
         if (index + count < packed.length) {
            int[] group = new int[count];
            ++index;
            System.arraycopy(packed, index, group, 0, count);
            list.add(group);
            index += count;
            continue;
         }

         index = 1 + packed.length;
      }

      int[][] lines;
      if (index == packed.length && 1 + list.size() >= 3) {
         lines = new int[1 + list.size()][];

         for(int line = 1; line < lines.length; ++line) {
            lines[line] = (int[])list.get(line - 1);
         }
      } else {
         lines = new int[3][];
         lines[1] = packed;
         lines[2] = new int[0];
      }

      lines[0] = head;
      return lines;
   }

   public final int[] getFirstLine() {
      return this.lineFirst.toArray();
   }

   public final int[][] getLines() {
      return splitLines(this.lineSecond.toArray(), this.lineFirst.toArray());
   }

   public final void setLines(int[][] lines) {
      this.lineSecond.fromArray(lines[0]);
      this.lineFirst.fromArray(joinLines(lines));
   }

   // Packs lines 1..n, each preceded by its length.
   private static int[] joinLines(int[][] lines) {
      int total = lines.length - 1;

      for(int line = 1; line < lines.length; ++line) {
         total += lines[line].length;
      }

      int[] packed = new int[total];
      int position = 0;

      for(int line = 1; line < lines.length; ++line) {
         int length = lines[line].length;
         packed[position++] = length;
         System.arraycopy(lines[line], 0, packed, position, length);
         position += length;
      }

      return packed;
   }

   public final int[][] getSecondLines() {
      return splitLines(this.lineFourth.toArray(), this.lineThird.toArray());
   }

   public final void setSecondLines(int[][] lines) {
      this.setFourthLine(lines[0]);
      this.setThirdLine(joinLines(lines));
   }

   public final int[] getSecondLine() {
      return this.lineSecond.toArray();
   }

   public final int[] getThirdLine() {
      return this.lineThird.toArray();
   }

   public final int[] getFourthLine() {
      return this.lineFourth.toArray();
   }

   public final void setThirdLine(int[] values) {
      this.lineThird.fromArray(values);
   }

   public final void setFourthLine(int[] values) {
      this.lineFourth.fromArray(values);
   }

   public final double[] getCurveA() {
      return this.counterEa.getValues();
   }

   public final double[] getCurveB() {
      return this.curveB.getValues();
   }

   public final double[] getCurveAB() {
      return MiscUtils.computeBoxEdges(this.curveB.getValues(), this.counterEa.getValues());
   }

   public final double[] getCurveCD() {
      double[] edges;
      // Mode 6 uses the top board edges for both.
      if (this.modeSelector.getValue() == 6) {
         edges = this.getCurveAB();
      } else {
         edges = MiscUtils.computeBoxEdges(this.curveD.getValues(), this.counterEd.getValues());
      }

      return edges;
   }

   public final double[] getCurveC() {
      return this.counterEd.getValues();
   }

   public final double[] getCurveD() {
      return this.curveD.getValues();
   }

   public final double[] getCurveCDPair() {
      return MiscUtils.computeBoxEdges(this.curveD.getValues(), this.counterEd.getValues());
   }

  public final boolean validateSetup(boolean isForSolver)
  {
    // Stringer pallets: a selected sheet material or a flagged active editor blocks durability;
    // then every side-one deck row needs two fasteners; then the checker runs. With isForSolver
    // the problem is shown, and a checker problem does not block.
    String err = null;
    if (!blockModeFlag.isHighlighted())
    {
      if (getPalletName() == null)
      {
        int   max = (isRepairMode()) ? 2 : 3;
        for (int ch = 0; ch < max; ch++)
        {
          if (mainEditors[ch].anyFlagged())
          {
            err = optionFormatter.getDisplayText();
            ch = max;
          }
        }
      }
      else
      {
        err = nameFormatter.formatOne(getPalletName());
      }
    }
    if (err == null)
    {
      QuanenorRow[]  decks = QuanenorRow.getSideOneRows();
      for (int ch = 0; ch < decks.length; ch++)
      {
        if (decks[ch].getElvarexCount() < 2)
        {
          ch = decks.length;
          err = durabilityContactMessage.joinLines();
        }
      }
    }
    if (err != null)
    {
      if (isForSolver)
      {
        JOptionPane.showMessageDialog(null, err);
      }
    }
    else
    {
      err = PalletElvarexChecker.describeProblem(this);
      if (isForSolver && err != null)
      {
        JOptionPane.showMessageDialog(null, err);
        err = null;
      }
    }
    return (err == null);
  }

  
  public final boolean isSecondaryReady()
  {
    
    // Stringer pallets with notched stringers whose stringer editor is flagged.
    return !blockModeFlag.isHighlighted() && StringerPanel.isNotched() && mainEditors[1] != null && mainEditors[1].isFlagged();
    
  }

  
  public final double getTimeValue()
  {
    
    // Net tine length for class 3 with notched stringers, otherwise the controller's design width.
    return (counterA.getValue() == 3 && StringerPanel.isNotched()) ? model.getNetTineLength() : controller.getDesignWidth(false);
    
  }

  
  public final boolean checkStep(int channel, boolean bypass)
  {
    // Checks a grade change for editor channel against the class, stringer pallets only. The
    // messages pair bypass true with used lumber: New forbids it, Combo needs both kinds across
    // groups, class 3 forbids new.
    String msg = null;
    if (!blockModeFlag.isHighlighted())
    {
      if (bypass && channel == 1 && StringerPanel.isNotched())
      {
        // A used grade on notched stringers revalidates the model's checks first.
        model.revalidateChecks();
      }
      switch (counterA.getValue())
      {
        case 1 :
          if (bypass)
          {
            msg = newBlocksUsedText.getDisplayText();
          }
          break;
        case 2 :
          int[] order = getPhaseOrder();
          int   max = (isRepairMode()) ? 2 : 3;
          int     val = 0;
          for (int i = 0; i < max; i++)
          {
            if (i != channel)
            {
              // val is set if any editor in another group has a flag differing from bypass; e.g.
              // order {0,1,0}, channel 1, bypass true and editors 0 and 2 flagged true leave val
              // 0, so the message shows.
              val |= (order[i] != order[channel] && bypass != mainEditors[i].isFlagged()) ? 1 : 0;
            }
          }
          if (val == 0)
          {
            if (bypass)
            {
              msg = comboBlocksUsedText.getDisplayText();
            }
            else 
            {
              msg = checkMessage.getDisplayText();
            }
          }
          break;
        case 3 :
          if (!bypass)
          {
            msg = doneMessage.getDisplayText();
          }
          break;
      }
      if (msg != null)
      {
        MainPanel.showStatusMessage(msg);
      }
    }
    return (msg == null);
  }

  
  public final boolean selectOption()
  {
    // The loop runs downward and keeps the last hit, so the lowest selected box is applied as if
    // clicked.
    int       chk = -1;
    JCheckBox opt = null;
    int       num = 0;
    for (int i = checkBoxes.length - 1; i >= 0; i--)
    {
      JCheckBox   box;
      
      if ((box = checkBoxes[i]).isSelected())
      {
        num++;
        chk = i;
        opt = box;
      }
    }
    return applySelection(num, chk, opt);
  }

  
    private boolean applySelection(int count, int idx, JCheckBox check)
  {
    // Applies a class choice: a selected box sets counterA to idx + 1, changes editor grades to
    // suit the class and clears the other boxes; message dialogs appear only from rank 2 on.
    // Clearing the last selected box sets counterA to 0.
    if (idx >= 0 && !loadedFlag)
    {
      boolean s = (getCurrentRank() < 2);
      if (check.isSelected())
      {
        String message = null;
        int pat = 0;
        int n = 0;
        // pat bits: 1 editor 0 marked, 2 editor 1, 4 editor 2 (double-face only); n is the full
        // pattern, 3 or 7.
        if (mainEditors[0].isMarked())
        {
          pat = 1;
        }
        if (mainEditors[1].isMarked())
        {
          pat |= 2;
        }
        if (!isRepairMode() && mainEditors[2].isMarked())
        {
          pat |= 4;
        }
        n = isRepairMode() ? 3 : 7;
        counterA.setValue(idx + 1);
        switch (idx + 1)
        {
          // New: every editor steps forward, and from rank 2 a message names the marked editors.
          case 1 :
            if (!s && pat != 0)
            {
              message = optionMessage.formatOne(describeState(pat));
            }
            for (int i = 0; i < mainEditors.length; i++)
            {
              mainEditors[i].stepForward();
            }
            break;
          // Combo: at least two groups are ensured, turning a single group into {0,1} or {0,1,0};
          // then if no editor or every editor is marked, one editor is changed.
          case 2 :
            int[] order = getPhaseOrder();
            BitSet set = new BitSet();
            if (order[0] != order[1])
            {
              set.set(0);
            }
            if (!isRepairMode() && order[1] != order[2])
            {
              set.set(2);
            }
            if (set.cardinality() == 0)
            {
              order[0] = 0;
              order[1] = 1;
              set.set(0);
              if (!isRepairMode())
              {
                order[2] = 0;
                set.set(2);
              }
              setPhaseOrder(order);
            }
            
            if (pat == 0 || pat == n)
            {
              if ((pat & 1) != 0)
              {
                mainEditors[1].stepForward();
                message = optionMessage.formatOne(describeState(pat));
              }
              else if (set.get(0))
              {
                mainEditors[0].stepBack();
                message = firstMessage.getDisplayText();
              }
              else 
              {
                mainEditors[2].stepBack();
                message = baseToUsedText.getDisplayText();
              }
            }
            break;
          // Class 3: unless all are marked, every editor steps back and the message names the
          // unmarked ones, e.g. pat 1 with n 7 gives 6.
          case 3 :
            if (StringerPanel.isNotched())
            {
              model.revalidateChecks();
            }
            if (pat != n)
            {
              for (int i = 0; i < mainEditors.length; i++)
              {
                mainEditors[i].stepBack();
              }
              message = gradeChangeMessage.formatOne(describeState(pat ^ n));            
            }
            break;
          // Class 4 first shows that the application will not analyse repaired pallets, then works
          // like class 3.
          case 4 :
            JOptionPane.showMessageDialog(null, Theme.appName + " " + blockRepairedComputeText.getDisplayText());
            if (pat != n)
            {
              for (int i = 0; i < mainEditors.length; i++)
              {
                mainEditors[i].stepBack();
              }
              message = gradeChangeMessage.formatOne(describeState(pat ^ n));            
            }
            break;
        }
        deselectOthers(idx);
        if (!s && message != null)
        {
          JOptionPane.showMessageDialog(null, message);
        }
      }
      else if (count == 0)
      {
        counterA.setValue(0);
      }
    }
    return (idx >= 0);
  }

  
  private static String describeState(int mods)
  {
    // Patterns 1 to 7 index optionLabels; 0 gives an empty string.
    String ret = "";
    if (mods > 0)
    {
      ret = optionLabels[mods].getDisplayText();
    }
    return ret;
  }

  
  
  private static boolean hasEdgeMismatch(QuanenorLayout row)
  {
    // True when the space before the first piece and after the last differ by more than 1e-8.
    return (1e-08 < Math.abs(row.getLeftEdge(0) - row.trailingSpace()));
  }

  
  private boolean hasMismatch(double[] bounds)
  {
    // With more than three pieces in lowerRightRange, bounds must pair up about the block width
    // within 1e-8: width 40 accepts {0, 5, 35, 40} and rejects {0, 5, 34, 40}.
    boolean ret = false;
    if (3 < PalletLayout.lowerRightRange.pieceCount())
    {
      double avg = getHeightSourceB(true);
      for (int i = 0, j = bounds.length; !ret && i < j; )
      {
        ret = (1e-08 < Math.abs(bounds[i++] + bounds[--j] - avg));
      }
    }
    return ret;
  }

  
  public final String getWarningMessage()
  {
    // First analysis limit that the design breaks, or null. Block: checks apply only with more
    // than three pieces in lowerRightRange. Stringer: the repaired class, then stringer count and
    // symmetry.
    String msg = null;
    if (blockModeFlag.isHighlighted())
    {
      boolean hasCurve;
      
      if ((hasCurve = (3 < PalletLayout.lowerRightRange.pieceCount())) && hasEdgeMismatch(PalletLayout.lowerRightRange))
      {
        msg = minMessage.joinLines();
      }
      else if (hasCurve && hasEdgeMismatch(PalletLayout.lowerLeftRange))
      {
        msg = maxMessage.joinLines();
      }
      else if (hasCurve && !PalletLayout.lowerRightRange.isSymmetric())
      {
        msg = blockSymmetryLimit.joinLines();
      }
      else if (hasCurve && hasMismatch(getBounds()))
      {
        msg = gapMessage.getDisplayText();
      }
      else if (hasCurve)
      {
        switch (modeSelector.getValue())
        {
          case 0 :
            if (hasMismatch(getOuterBounds()))
            {
              msg = buttedBoardSymmetryLimit.getDisplayText();
            }
            break;
          case 1 :
            if (1e-08 < Math.abs(PalletLayout.stringerLimitA.getValue()))
            {
              msg = endBoardWidthLimit.getDisplayText();
            }
            break;
          case 2 :
            if (hasMismatch(getOuterBounds()))
            {
              msg = bottomQuanenorSymmetryLimit.getDisplayText();
            }
            break;
          case 4 :
            if (hasMismatch(getOuterBounds()))
            {
              msg = bottomStringerSymmetryLimit.getDisplayText();
            }
            break;
          case 5 :
            if (hasMismatch(getCurveCDPair()))
            {
              msg = bottomQuanenorSymmetryLimit.getDisplayText();
            }
            break;
        }
      }
    }
    else if (optionBoxD.isSelected())
    {
      msg = disabledMessage.getDisplayText();
    }
    else 
    {
      QuanenorLayout  bds = StringerPanel.stringerModel;
      if (6 < StringerPanel.count())
      {
        msg = highMessage.getDisplayText();
      }
      else if (3 < StringerPanel.count())
      {
        if (!bds.isSymmetric())
        {
          msg = lowMessage.getDisplayText();
        }
        else if (checkB.isSelected() && 1e-08 < Math.abs(QuanenorRow.leftWingLength() - QuanenorRow.rightWingLength()))
        {
          msg = rangeFormatter.getDisplayText();
        }
      }
      else 
      {
        QuanenorLayout  des = StringerPanel.stringerModel;
        double avg = 0.5 * getHeightSourceB(false);
        // Three or fewer stringers: the last stringer's left edge must lie past the middle and the
        // first stringer's right edge before it, e.g. stringers 0 to 1.5 and 38.5 to 40 on a width
        // of 40.
        if ((des.lastRightEdge() - des.lastWidthRaw()) <= avg || avg <= des.getRightEdge(0))
        {
          msg = oneStringerEachSideLimit.joinLines();
        }
      }
    }
    return msg;
  }

  
    public final boolean checkSubject(String subject)
  {
    // When the pallet centre lies inside a stringer (odd insertion point), half the second
    // controller dimension must reach past the nearer stringer edge, e.g. stringer 18.25 to 21.75
    // at centre 20 needs more than 3.5; a centre exactly on an edge is not checked.
    boolean s = true;
    QuanenorLayout row = StringerPanel.stringerModel;
    double[] vals = controller.getDimensions();
    double[] refs = row.getEdges();
    double   cur = 0.5 * getHeightSourceB(false);
    int id = -1;
    if ((id = Arrays.binarySearch(refs, cur)) < 0)
    {
      if (((id = -1 - id) & 1) != 0)
      {
        if (0.5 * vals[1] < Math.min(refs[id] - cur, cur - refs[id - 1]) + 1e-08)
        {
          s = false;
          MainPanel.showStatusMessage(subject + " " + subjectFormatter.getDisplayText());
        }
      }
    }
    return s;
  }

  
  
  private void deselectOthers(int idx)
  {
    
    // loadedFlag is held while the other boxes are cleared.
    loadedFlag = true;
    for (int i = 0; i < checkBoxes.length; i++)
    {
      if (i != idx)
      {
        checkBoxes[i].setSelected(false);
      }
    }
    loadedFlag = false;
    
  }

  
  
  public final void saveState()
  {
    
    // Block mode: restores the tool mode remembered when it was entered.
    if (blockModeFlag.isHighlighted())
    {
      controller.getSecondaryTool().setMode(flagged);
    }
    
  }

  
  
  @Override
  public final void read(SaveFile src)
  {
    
    // Writes every stored item and the shared StringerPanel and QuanenorRow data to src; for
    // single-face styles side two is emptied first.
    if (isRepairMode())
    {
      QuanenorRow.sideTwoModel.clearPieces();
    }
    StateItem.writeAll(controls, src);
    StateItem.writeAll(itemList, src);
    StringerPanel.writeTo(src.getOutput());
    StringerPanel.writeAll(src.getOutput());
    StringerPanel.noInsideSwitch.write(src);
    StringerPanel.staggerNailsSwitch.write(src);
    StateItem.writeAll(dataFieldList, src);
    QuanenorRow.writeTo(src.getOutput());
    
  }

  
  
  
  @Override
  public final void reset()
  {
    
    // Calls the snapshot methods of the same lists and models that hasChanged checks.
    StateItem.saveAll(controls);
    StateItem.saveAll(itemList);
    StringerPanel.saveSnapshot();
    StateItem.saveAll(dataFieldList);
    QuanenorRow.snapshotRows();
    
  }

  
  
  @Override
  public final boolean hasChanged()
  {
    
    boolean ret = false;
    // Non-short-circuit | runs every check.
    ret = StateItem.anyChanged(controls) | StateItem.anyChanged(itemList) | StringerPanel.hasChanged() | StateItem.anyChanged(dataFieldList) | QuanenorRow.hasRowChanges();
    return ret;
    
  }

  
  
  @Override
  public final boolean readAt(int key, SaveFile src)
  {
    // PalletLayout is told the key first; controls, itemList and the constructor's special keys
    // are tried, then dataFieldList and deck row key 12600. Key 10100 is accepted without reading,
    // and keys 54400 and 64500 load their switch but leave success false.
    PalletLayout.markDirty(key);
    boolean  success = false;
    if (!(success = StateItem.loadKey(controls, key, src)))
    {
      success = StateItem.loadKey(itemList, key, src);
      if (key == 11400)
      {
        success = true;
        StringerPanel.adjustNotchDepth(src.readBool());
      }
      else if (key == 11500)
      {
        success = true;
        StringerPanel.readAll(src.getInput());
      }
      else if (key == 10100)
      {
        success = true;
      }
      else if (key == 54200)
      {
        success = true;
        StringerPanel.readOuterSides(true, src.getInput());
      }
      else if (key == 54300)
      {
        success = true;
        StringerPanel.readOuterSides(false, src.getInput());
      }
      else if (key == 54250)
      {
        success = true;
        PalletLayout.setFaces(true, src.getInput());
      }
      else if (key == 54350)
      {
        success = true;
        PalletLayout.setFaces(false, src.getInput());
      }
      else if (key == 54400)
      {
        StringerPanel.noInsideSwitch.load(src);
      }
      else if (key == 64500)
      {
        StringerPanel.staggerNailsSwitch.load(src);
      }
    }
    if (!success)
    {
      success = StateItem.loadKey(dataFieldList, key, src);
      if (key == 12600)
      {
        success = true;
        QuanenorRow.assignPallet(this);
        QuanenorRow.readFrom(src.getInput());
      }
    }
    return success;
  }

  
  @Override
  public final String validate(Object source)
  {
    // Stringer length must leave both lips plus 2, and with notches two notch lengths more, e.g.
    // lips 1 and 1 with notch 9 need 4 and 22. Thickness fields accept when the checker reports a
    // stringer index, storing it in activeIndex, and give an empty string otherwise.
    String message = null;
    if (source == heightSpinner)
    {
      double val = heightSpinner.getValue();
      double[] vals = QuanenorRow.fixedPositions();
      if (val + 1e-08 < (vals[0] + vals[1]) + 2.0)
      {
        message = endLipMessage.getDisplayText();
      }
      else if (StringerPanel.isNotched() && val + 1e-08 < ((vals[0] + vals[1]) + 2.0 * StringerPanel.getNotchLength() + 2.0))
      {
        message = marginHint.getDisplayText();
      }
    }
    else if (source == axisRange)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(axisRange.getValue(), 2, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    else if (source == cornerSpinnerD)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(cornerSpinnerD.getValue(), -1, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    else if (source == bottomField)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(bottomField.getValue(), 3, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    else if (source == angleField)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(angleField.getValue(), 1, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    else if (source == cornerSpinnerC)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(cornerSpinnerC.getValue(), 0, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    return message;
  }

  
  public final void resetView()
  {
    
    model.updateTineGap();
    
  }

  
  
  @Override
  public final void onValueChanged(Object field)
  {
    
    // Stringer length: notches refit, deck rows update, sides relink, model range updates, and
    // with notches side option 0 becomes 1 when available.
    if (field == heightSpinner)
    {
      setRemanLock(false);
      controller.updateLengthLimit();
      StringerPanel.fitNotches(this);
      if (modeCounter.getValue() < 4)
      {
        QuanenorRow.onPalletUpdated(this);
      }
      QuanenorRow.onPalletChanged(this);
      QuanenorRow.linkSides(elvarexOnlyCheck.isSelected());
      model.updateForLengthRange();
      if (controller.getSecondaryTool().isMode())
      {
        model.warnJointFailure();
      }
      if (StringerPanel.isNotched() && QuanenorRow.sideCombo.getSelectedIndex() == 0 && 1 < QuanenorRow.sideCombo.getItemCount())
      {
        QuanenorRow.sideCombo.setSelectedIndex(1);
      }
      setRemanLock(false);
      resetStringerFrame();
    }
    else if (field == depthSpinner)
    {
      // Stringer width: stringers resync and the width range updates.
      setRemanLock(false);
      controller.updateWidthLimit();
      StringerPanel.syncStringers(this);
      model.updateForWidthRange();
      setRemanLock(false);
      resetStringerFrame();
    }
    else if (field == cycleSetting || field == gainSetting)
    {
      // Block length or width: the layout resyncs and the matching model range updates.
      PalletLayout.syncLayout(model, controller, this);
      validate(cachedLayout);
      setRemanLock(true);
      if (field == cycleSetting)
      {
        model.updateForLengthRange();
      }
      else
      {
        model.updateForWidthRange();
      }
      resetBlockFrame();
    }
    else if (field == axisRange || field == cornerSpinnerD || field == bottomField || field == angleField || field == cornerSpinnerC)
    {
      resetBlockFrame();
    }
    
  }

  
  private static void sendValues(int keyId, double[] vals)
  {
    
    // Adds each value to ChoiceField list keyId.
    for (int i = 0; i < vals.length; i++)
    {
      ChoiceField.addValue(keyId, vals[i]);
    }
    
  }

  
  
  // Rebinds the editors when the slot order does not number its groups in
  // first-use order; returns the resulting slot map, or null when already ordered.
  private int[] reorderSlots(int[] order, ChannelPair[] items)
  {
    
    // Every editor is rebound to the controller and reset before the order is checked.
    for (int i = 0; i < items.length; i++)
    {
      items[i].setListener(controller);
      items[i].resetState();
    }
    
    // Ordered means starting at 0 with each entry at most one more than the highest so far:
    // {0,1,0} and {0,0,1} pass, {1,0,0} and {0,2,1} do not.
    boolean s = (order[0] == 0);
    int     v = 1;
    for (int i = 1; s && i < order.length; i++)
    {
      int diff;
      s = ((diff = v - order[i]) >= 0);
      if (diff == 0)
      {
        v++;
      }
    }
    if (s)
    {
      return null;
    }
    
    ChannelPair[] tmpItems = items;
    int[] tmpOrder = order;
    int[] map = new int[order.length];
    Arrays.fill(map, -1);
    items = new ChannelPair[tmpOrder.length];
    int[] vals = new int[tmpOrder.length];
    // e.g. {1,0,1} becomes {0,1,0}: the first two editors swap places and the third copies the new
    // first.
    for (int i = 0; i < tmpOrder.length; i++)
    {
      int j = order[i];
      int k = j;
      if (map[j] >= 0)
      {
        for (int n = 0; n < tmpOrder.length; n++)
        {
          if (j == tmpOrder[n] && map[n] < 0)
          {
            vals[i] = map[j];
            k = n;
            n = tmpOrder.length;
          }
        }
      }
      else 
      {
        vals[i] = i;
        map[j] = i;
      }
      items[i] = tmpItems[k];
      items[i].applyMask(i);
    }
    System.arraycopy(items, 0, tmpItems, 0, tmpOrder.length);
    for (int i = 1; i < vals.length; i++)
    {
      if (vals[i] < i)
      {
        tmpItems[i].copyFrom(tmpItems[vals[i]]);
      }
    }
    return vals;
    
  }

  
  private static void selectNearest(double val, double[] refs)
  {
    
    // Sets the deck board width to the nearest standard value when it is not one, e.g. refs {0.5,
    // 0.75}: 0.6 gives 0.5, 0.3 gives 0.5, 1.0 gives 0.75.
    int id = -1;
    if ((id = Arrays.binarySearch(refs, val)) < 0)
    {
      if ((id = -1 - id) > 0)
      {
        if (refs.length == id || val - refs[id - 1] < refs[id] - val)
        {
          id--;
        }
      }
      QuanenorRow.boardWidthField.setValue(refs[id]);
    }
    
  }
}//PalletPanel

package app.pallet3;

import java.awt.event.ActionListener;

import app.drarerio.Persistable;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.units.FieldListener;

/**
 * Pallet input panel.
 * <p>Holds the translatable text items used by the panel.</p>
 */
public final class PalletPanel
   implements 
      ActionListener, 
      Persistable,
      FieldListener{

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

   private static SimpleItem topAndStringersText 
      = SimpleItem.add("Top Deckboards and Stringers", null);

   private static SimpleItem bottomAndStringersText 
      = SimpleItem.add("Bottom Deckboards and Stringers", null);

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

   private static SimpleItem blockHeightLabel 
      = SimpleItem.add("Block Height: ", "Block pallet height");

   private static SimpleItem blockStringerThickness 
      = SimpleItem.add("Stringer Board Thickness (Height) ", null);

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

   private static SimpleItem depthLabel 
      = SimpleItem.add("none", null);

   private static SimpleItem elvarexTextY 
      = SimpleItem.add("Yes", null);

   private static SimpleItem elvarexTextZ 
      = SimpleItem.add("No", null);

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

   private static SimpleItem errorLabel 
      = SimpleItem.add("Top stringer board", null);

   private static SimpleItem baseStringerText 
      = SimpleItem.add("Bottom stringer board", null);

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
   private static SimpleItem bottomInteriorStringerBoard 
      = SimpleItem.add(
           "Bottom interior stringer board",
           "Describes a lower stringer board in a block pallet that lacks "
         + "lengthwise\n"
         + " contact with a pallet side."
      );

   /**
    * Block that is not on the perimeter of a block pallet.
    */
   private static SimpleItem interiorBlock 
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

   // Registers the text; the returned item is not kept.
   static {
      MultilineText.addWithSuffix(
           "Racked across width analysis is only possible when "
         + " the center stringer resides entirely between",
            " the two supporting edges.",
            "Description of a Best Pallet limitation."
      );
   }

   /**
    * Forklift analysis is only allowed when the center stringer is
    * placed in the gap between the fork tines and the fork tines
    * are positioned at equal distances from the pallet sides.
    */
   private static MultilineText forceLabel 
      = MultilineText.addWithSuffix(
           "Forklift analysis is only allowed when the center stringer is placed in the gap between the fork tines",
            "and the fork tines are positioned at equal distances from the pallet sides.",
            "Description of a Best Pallet limitation."
      );

   /**
    * Pallet with deckboards on one side.
    */
   private static SimpleItem singleFaceText 
      = SimpleItem.add("SingleFace", "Pallet with deckboards on one side.");

   /**
    * Pallet with deckboards on two side.
    */
   private static SimpleItem doubleFaceText 
      = SimpleItem.add("DoubleFace", "Pallet with deckboards on two side.");

   private static SimpleItem perimeterBaseStyle 
      = SimpleItem.add("Perimeter Base", "Block pallet style");

   private static SimpleItem uniBaseText 
      = SimpleItem.add(
           "Uni-directional Base", 
           "Block pallet style"
      );
 
   private static SimpleItem overlapBaseStyle 
      = SimpleItem.add("Overlap Base", "Overlap Base");

   private static SimpleItem partial4wayStyle 
      = SimpleItem.add("Partial 4way", "Partial 4 way pallet");

   private static SimpleItem fourWayStyle 
      = SimpleItem.add("4way", "4 way pallet");

   private static SimpleItem twoWayStyle 
      = SimpleItem.add("2way", "2 way pallet");

   private static final NameEntry[] palletSizeInserts
      = new NameEntry[] {
            new NameEntry(0, 1, "L x"),
            new NameEntry(1, 1, "W, Weight - "),
            new NameEntry(1, 0, null)
         }; 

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

   private static SimpleItem blockPalletText 
      = SimpleItem.add("Block pallet", null);

   public static SimpleItem chamferedFeature 
      = SimpleItem.add("Chamfered", "Pallet feature");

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

   private static SimpleItem palletLumberLabel 
      = SimpleItem.add("Pallet Lumber: ", null);

   /**
    * Header for top quanenor species.
    */
   private static SimpleItem quanenorLumberTopLabel 
      = SimpleItem.add(
            "Quanenor Lumber Top:", 
            "Header for top quanenor species"
      );

   /**
    * Header for bottom quanenor species.
    */
   private static SimpleItem quanenorLumberBottomLabel 
      = SimpleItem.add(" Bottom:", "Header for bottom quanenor species");

   public static SimpleItem clearanceLabel 
      = SimpleItem.add("Stringer Lumber", null);

   private static SimpleItem noSingleReverseText 
      = SimpleItem.add(
           "Reversible is not allowed with Single Wing",
           "Invalid configuration warning."
      );

   private static SimpleItem newBlocksUsedText 
      = SimpleItem.add(
           "New wood status of pallet prevents the use of used lumber.",
           "Invalid configuration warning."
      );

   private static SimpleItem comboBlocksUsedText 
      = SimpleItem.add(
           "The Combo status of pallet prevents the use of used lumber.",
           "Invalid configuration warning."
      );

   private static SimpleItem checkMessage 
      = SimpleItem.add(
           "The Combo status of pallet prevents the use of new lumber.",
           "Invalid configuration warning."
      );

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

   private static SimpleItem firstMessage 
      = SimpleItem.add(
           "The lumber grade of the top deckboards has been changed to Used/Recycled",
           null
      );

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

   private static Phrase lipLabel
      = Phrase.createFlagged(
           true,
           "Lip =",
           "Insert is specified lip length."
      );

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

   // Registers the text; the returned item is not kept.
   static {
      SimpleItem.add(
           "Durablity computations are not available for block pallets.",
           "Explanation of Best Pallet limitation."
      );
   }

   private static Phrase nameFormatter
      = Phrase.createPair(
           "Durablity computations are not available for pallets using",
           "Inserted text is either OSB or Plywood or Victory Material."
      );

   private static SimpleItem optionFormatter 
      = SimpleItem.add(
           "Durablity computations are not available when pallet contains used lumber.",
           "Explanation of Best Pallet limitation."
      );

   static {
      durabilityContactMessage 
         = MultilineText.addWithSuffix(
              "Durablity computations are not allowed when a contact area",
              "between a stringer and a quanenor contains less than two fasteners.",
              "Explanation of Best Pallet limitation."
         );

      subjectFormatter 
         = SimpleItem.add(
              "support analysis is only possible when the partial load extends "
            + "past both sides of the center stringer.",
              "Will follow text that describes a means of support of pallet."
         );

      rangeFormatter 
         = SimpleItem.add(
              "Analysis computations are not supported with uneven bottom quanenor wing lengths.",
              null
         );

      summaryLabel 
         = SimpleItem.add(
              "Summary:",
              "Header above box for entering delivered price of pallet."
         );
   }
}

/*
 * Panel for the stringers of a pallet design. Each instance is one stringer's row, pairing a width
 * field with a position field. The static side holds the shared, ordered stringer list, the
 * height, notch and spacing fields, and the geometry used to texture the stringer sides in OpenGL.
 * A field edit first goes through validate, which returns a message or null, and then through
 * onValueChanged, which pushes the value into stringerModel and calls
 * palletDesign.resetStringerFrame. The shared suppressUpdates flag is raised whenever the code
 * writes fields itself, so those writes are not fed back into the model. layoutStringers must run
 * before buildOutline or addOutline, because it fills the static edge, notch and height arrays
 * they read. writeTo, the reading constructor and readAll share one fixed order of ints and
 * doubles.
 */
package app.quanenor;

import com.jogamp.opengl.GL2;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.activation.MiscUtils;
import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.MainPanel;
import app.faces.Face;
import app.drarerio.CheckBoxItem;
import app.drarerio.ColorItem;
import app.geometry.Tile;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet.QuanenorLayout;
import app.pallet3.LumberProperties;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import plot.ChoiceField;
import ui.Theme;

/**
 * Each instance holds one stringer's width and position fields; compareTo orders instances by
 * position, and the static methods treat the list stringers as the whole set.
 */
public final class StringerPanel extends JPanel implements Comparable, FieldListener
    {

      /**
       * Display labels for the width choices; index i here matches widthValues[i],
       * roundedWidths[i] and sizeChoices[i].
       */
      private static String[] widthLabels = {
        "1.000", "1.125", "1.250", "1.375", "1.500",
        "1.625", "1.750", "1.875", "2.000",
      };
      /**
       * Must stay in ascending order, because the reading constructor finds a stored width with
       * Arrays.binarySearch, which needs a sorted array and an exact match.
       */
      private static double[] widthValues = {
        1.0, 1.125, 1.25, 1.375, 1.5, 1.625, 1.75, 1.875, 2
      };

      /**
       * Label shared by leftSpacingField and leftSpacingField2; populateKeys publishes its text
       * under the key "inside".
       */
      private static SimpleItem insideLabel = SimpleItem.add( "inside", "Label used is setting spacing between stringers." );
      private static SimpleItem outsideLabel = SimpleItem.add( "outside", "Label used is setting spacing between stringers." );

      /**
       * Each standard width after a round trip through whole millimetres, kept to four decimals,
       * so that a stored width that went through that rounding still matches a standard choice.
       * Example: 1.125 * 25.4 = 28.575 rounds to 29; 29 * 10000 / 25.4 = 11417.3 rounds to 11417,
       * giving 1.1417. The order stays ascending, so binarySearch works on this array too.
       */
      private static double[] roundedWidths = new double[ widthValues.length ];
      static
        {
          for (int i = 0; i < widthValues.length; i++)
            {
              // if widthValues is in inches, then compute its metric value, round that, and then convert back to inches.
              long metricWidth =
                java.lang.Math.round( (widthValues[ i ] * 25.4D) );
              // The value is rounded as a whole number of ten-thousandths and then divided back,
              // which leaves four decimals.
              double roundedTo0001 =
                java.lang.Math.round( (metricWidth * 10000.0D) / 25.4D );
              roundedWidths[ i ] = roundedTo0001 / 10000.0D;
            }
        }

      // Following defines interior stringer spacing panel.

      private static SimpleItem interiorSpacingTitle = SimpleItem.add( "Interior Stringer Spacing",
        "Title for section that describes spacing between stringers." );
      private static SimpleItem stringers23Label = SimpleItem.add( "Stringers 2 & 3",
        "Label to support information about stringer spacing." );
      private static SimpleItem stringers34Label = SimpleItem.add( "Stringers 3 & 4",
        "Label to support information about stringer spacing." );
      private static SimpleItem stringers24Label = SimpleItem.add( "Stringers 2 & 4",
        "Label to support information about stringer spacing." );
      private static SimpleItem stringers25Label = SimpleItem.add( "Stringers 2 & 5",
        "Label to support information about stringer spacing." );

      /**
       * Shown only when there are four or more stringers; checkStringerCount rebuilds its content
       * each time the count changes.
       */
      private static JPanel spacingPanel = new JPanel(); // holds info on spacing of interior stringers.
      private static JLabel spacingTitleLabel = new JLabel( interiorSpacingTitle.getDisplayText() );

      /**
       * Inner clear distance between the second stringer and its mirror, that is, the outer span
       * less both widths; rebalance fills it and createSpacingRow starts it disabled.
       */
      public static LengthUnit leftSpacingField =
        UiWidgets.createDecimalField( insideLabel, ": " );
      /**
       * Outer span of the second stringer and its mirror: pallet width less twice the stringer's
       * position. rebalance fills it together with leftSpacingField.
       */
      public static LengthUnit rightSpacingField =
        UiWidgets.createDecimalField( outsideLabel, ": " );

      /**
       * Same pair of spans as leftSpacingField and rightSpacingField, but for the third stringer;
       * rebalance writes this pair only when there are exactly six stringers.
       */
      public static LengthUnit leftSpacingField2 =
        UiWidgets.createDecimalField( insideLabel, ": " );
      public static LengthUnit rightSpacingField2 =
        UiWidgets.createDecimalField( outsideLabel, ": " );

      public static float[] floatValues = null;
      /**
       * resetSides writes this RGBA value back into this item, and also the values of woodPaint,
       * blackOutlinePaint and darkWoodPaint.
       */
      public static ColorItem blackPaint = new ColorItem( 50300, 0, 0, 0, 255 );
      public static ColorItem woodPaint =
        new ColorItem( 50100, 199, 140, 52, 255 );
      public static ColorItem blackOutlinePaint = new ColorItem( 50200, 0, 0, 0, 255 );
      public static ColorItem darkWoodPaint = new ColorItem( 50500,
        172, 139, 55, 255 );

      private static SimpleItem staggerNailsLabel = SimpleItem.add( "Stagger Quanenor Nails",
        "Label for staggered nail placement in stringers." );
      /**
       * The check box is wrapped by staggerNailsSwitch just below, so the box and its CheckBoxItem
       * share state.
       */
      public static JCheckBox staggerNailsCheck =
        UiWidgets.createCheckBox( staggerNailsLabel, "." );
      public static CheckBoxItem staggerNailsSwitch =
        new CheckBoxItem( 64500, staggerNailsCheck );

      /**
       * Base raise for the outer side faces in drawStringers; each face adds its own small step on
       * top.
       */
      public static double bottomOffset = 0D;
      /**
       * Applied to the outer (top) side faces, while bottomOffset is applied to the inner faces.
       */
      public static double topOffset = 0D;

      /**
       * Per-stringer flag that writeTo stores as -1 or 0; the reading constructor turns any
       * nonzero value back into true.
       */
      private boolean stencilOnInside = false;

      /*
          Sides of the stringers that might show logos.  Their outlines are set once the stringer
          locations are known and are then just drawn.
      */
      public static Face[] innerSides = null;
      /**
       * Starts as an empty array rather than null, and setSidesActive and drawStringers loop over
       * it with no null check. innerSides, by contrast, may be null.
       */
      public static Face[] outerSides = new Face[ 0 ];

      public static ColorItem blackLinePaint = new ColorItem( 50300, 0, 0, 0, 255 );

      /**
       * The object is not stored, so any effect of this line comes from the ColorItem constructor
       * itself.
       */
      static
        {
          // white paint entry
          new ColorItem( 50100, 255, 255, 255, 255 );
        }

      /**
       * Filled by the static block below; checkStringerCount adds leftSpacingRow whenever the
       * spacing panel is shown, and rightSpacingRow only for six or more stringers.
       */
      private static Box leftSpacingRow = null;
      private static Box rightSpacingRow = null;

      private static JLabel spacingLabel1 = new JLabel( stringers23Label.getDisplayText() );
      private static JLabel spacingLabel2 = new JLabel( stringers34Label.getDisplayText() );

      /**
       * One handler instance shared by the spacing fields, the square-notch, equal-spacing and
       * count controls, and the notch and height fields.
       */
      private static ControlHandler listener = new ControlHandler();
      /**
       * Follows design.isSingleUseSelected() through syncStencil; while it is true,
       * layoutStringers leaves the side outlines as they are.
       */
      public static boolean layoutLocked = false;
      /** Cleared when a design is read from a file. */
      public static boolean edited = false;

      /**
       * Cache used by drawScene to skip rebuilding outlines. It holds the last deck width and
       * size, stringer positions, and the lengths of the upper and lower face arrays.
       */
      private static int cachedSideCount = 0;
      private static int cachedInnerCount = 0;
      /**
       * Replacing this with an empty array in resetTarget makes the next drawScene see a length
       * mismatch whenever positions are given, so the outlines are rebuilt.
       */
      private static double[] cachedSpacing = new double[ 0 ];
      private static double cachedCenterX = 0D;
      private static double cachedCenterY = 0D;

      /**
       * X breakpoints along the stringer, centred on the pallet middle. There are six when notched
       * (end, notch, notch, notch, notch, end) and two otherwise; layoutNotch fills the array.
       */
      private static double[] stringerEdges = null;
      /**
       * Bottom y of the stringer; addPoint maps this to 0 and totalHeight to 1.
       */
      private static double baseDepth = 0D;
      /**
       * Inner x limits of the two notches, copied from stringerEdges[1..4]; layoutStringers sets
       * it to null when the fillet is at least as deep as the notch, or when there is no notch.
       */
      private static double[] notchEdges = null;
      private static double innerY = 0D;
      private static double outerY = 0D;
      /**
       * X limits of the flat tops of the notches. They equal notchEdges for a square notch and are
       * pulled inward by the fillet for a rounded one.
       */
      private static double[] lowerHeights = null;
      /**
       * For each of the four fillet arcs, nine x values running from the notch wall to the flat
       * top; only set for rounded notches.
       */
      private static double[][] notchPoints = null;
      /**
       * Y heights matching notchPoints point by point: arcs 0 and 2 rise from innerY to outerY,
       * and arcs 1 and 3 fall back.
       */
      private static double[][] notchSpans = null;
      private static double[][] notchNormalsX = null;
      private static double[][] notchNormalsY = null;
      /**
       * Half of the pallet width from getHeightSource(false); it must be set before layoutNotch
       * runs.
       */
      private static double halfWidth = 0D;
      private static double totalHeight = 0D;

      static
        {
          // The static blocks run in textual order, so this block sees the labels, fields and
          // listener declared above it already built.
          spacingTitleLabel.setFont( ScaledFont.createFont( "Serif", ScaledFont.STYLE_BOLD, 15 ) );

          spacingPanel.setBackground( Color.WHITE );
          spacingPanel.setVisible( false );
          spacingPanel .setLayout( new BoxLayout( spacingPanel, BoxLayout.Y_AXIS ) );
          // The rows register listener on the spacing fields, so listener must already be
          // assigned; it is declared above this block.
          leftSpacingRow = createSpacingRow( spacingLabel1, leftSpacingField, rightSpacingField );
          rightSpacingRow = createSpacingRow( spacingLabel2, leftSpacingField2, rightSpacingField2 );
          // end of initialization of stringer spacing panel.
        }

      /**
       * Nine entries given to LengthUnit together with widthLabels, matched by index.
       */
      private static String[] sizeChoices = {
        "25", "29", "32", "35", "38", "41", "44", "48", "51",
      };

      /**
       * Display texts for the fillet radius; filletValues holds the matching value for each index,
       * and both go to createDecimalField.
       */
      private static final String[] filletChoices = {
        "0.5", "1.0", "1.5",
      };
      private static final String[] filletValues = {
        "13", "25", "38",
      };

      /**
       * Display texts for the notch depth choices, matched by index with depthValues; initialize
       * selects index 4, the last one.
       */
      private static final String[] depthChoices = {
        "1.000", "1.125", "1.250", "1.375", "1.500",
      };
      private static final String[] depthValues = {
        "25", "29", "32", "35", "38",
      };

      //eliminate all stencles on inside of stringers.

      private static SimpleItem noInsideStencilsText =
        SimpleItem.add( "No inside stencils",
          "Indicates that there are no stencils on the inner sides of stringers." );
      /**
       * Wrapped by noInsideSwitch below, so both refer to the same box.
       */
      private static JCheckBox noInsideStencilsCheck = UiWidgets.createCheckBox( noInsideStencilsText, "." );
      public static CheckBoxItem noInsideSwitch =
        new CheckBoxItem( 54400, noInsideStencilsCheck );
      private static SimpleItem squareNotchText =
        SimpleItem.add( "Square Notch", "Checkbox label for partial 4-way pallet." );
      /**
       * Labelled with the asymmetry text and handed to stringerModel.asymmetryCheck in initialize
       * and resetDefaults; the model reads it from there.
       */
      public static JCheckBox stencilCheck =
        UiWidgets.createCheckBox( QuanenorLayout.allowAsymmetryLabel );
      public static JCheckBox squareNotchCheck =
        UiWidgets.createCheckBox( squareNotchText );
      /**
       * initialize selects it by default. While selected, the spacing and position fields are
       * disabled, and checkMove asks before a junction drag clears it.
       */
      public static JCheckBox equalSpacingCheck =
        UiWidgets.createCheckBox( QuanenorLayout.equalSpacingLabel );
        //
        // Panels for the ordered set of stringers.
        //
      public static ArrayList stringers = new ArrayList();
      /**
       * Stringer count captured by saveSnapshot; hasChanged compares against it.
       */
      private static int savedCount = 0;

      public static SimpleItem heightText =
        SimpleItem.add( "Height", "Label for entry of stringer height." );
      /**
       * Defaults to 3.5. checkNotchDepth and adjustNotchDepth cap the notch depth at 57 percent of
       * this value.
       */
      public static LengthUnit heightField = UiWidgets.createDecimalField( heightText, ": ", 3.5D );

      static
        {
          SimpleItem.passThrough( "Used" );
        }

      private static SimpleItem notchDepthText =
        SimpleItem.add( "Notch Depth", "Label for entering a stringer dimension." );
      /**
       * Built from the depth choices, so the user picks from a list; values can still be set
       * directly, as fitNotches and adjustNotchDepth do.
       */
      public static LengthUnit notchDepthField =
        UiWidgets.createDecimalField( notchDepthText, ": ", depthValues, depthChoices );

      private static SimpleItem notchLocationText =
        SimpleItem.add( "Notch Location", "Label for entering a stringer dimension." );
      /**
       * Distance from the pallet end to where the notch starts; initialize and resetDefaults reset
       * it to 6.
       */
      public static LengthUnit notchLocationField =
        UiWidgets.createDecimalField( notchLocationText, ": ", 6D );

      private static SimpleItem notchLengthText =
        SimpleItem.add( "Notch Length", "Label for entering a stringer dimension." );
      /**
       * Length of each notch along the stringer; the defaults set it to 9.
       */
      public static LengthUnit notchLengthField =
        UiWidgets.createDecimalField( notchLengthText, " ", 9D );

      private static SimpleItem filletRadiusText =
        SimpleItem.add( "Notch Fillet Radius", "Label for entering a stringer dimension." );
      /**
       * Only enabled while the notch is rounded; see updateNotch.
       */
      public static LengthUnit filletRadiusField =
        UiWidgets.createDecimalField( filletRadiusText, ": ", filletValues, filletChoices );

      static
        {
          LengthUnit[] tempDimFields = { notchLengthField, notchDepthField, filletRadiusField };
        }

      private static SimpleItem lowNotchLengthText = SimpleItem.add( "notch length",
        "Label for stringer diagram." );
      private static SimpleItem lowNotchDepthText = SimpleItem.add( "notch length",
        "Label for stringer diagram." );
      private static SimpleItem lowFilletRadiusText = SimpleItem.add( "notch length",
        "Label for stringer diagram." );

      static
        {
          SimpleItem[] tempDimLabels = { lowNotchLengthText, lowNotchDepthText, lowFilletRadiusText };
        }

      private static final String[] countChoices = {
        "2", "3", "4", "5", "6", "7", "8", "9", "10",
      };

      /**
       * The selected index is the stringer count less two, so index 1 means three stringers.
       */
      public static JComboBox countPicker = new JComboBox( countChoices );

      /**
       * Model holding the stringer count, widths and edges; rebuildStringers copies its widths and
       * positions into the panels.
       */
      public static QuanenorLayout stringerModel = new QuanenorLayout( 3 );

      /**
       * Left null until initialize, setPalletDesign or syncStringers assigns it; most methods
       * below dereference it without a check.
       */
      public static PalletPanel palletDesign = null;

      /**
       * While true, validate accepts every value and onValueChanged ignores changes, so fields
       * written by the code are not fed back into stringerModel.
       */
      private static boolean suppressUpdates = false;
      //
      // Message displayed when a notch leaves no room for a forktine.
      //
      private static Phrase spacingMessage =
        Phrase.createJoined( "would not provide room for a forktine width of",
          "as required by " + Theme.appName,
          "Insert is our minimum width.  Phrase follows a description of the pallet change." );

      /**
       * Per-stringer field; its listener is this panel, so edits reach validate and
       * onValueChanged.
       */
      private LengthUnit widthField = null;
      private LengthUnit positionField = null;
      /**
       * One-based number shown in the labels; list and model indices are stringerIndex - 1.
       */
      private int stringerIndex = 0;
      /**
       * Values captured by saveSnapshot and compared by hasChanged.
       */
      private boolean savedStencil = false;
      private double savedPosition = 0D;
      private double savedWidth = 0D;

      /**
       * Java lets a static initializer assign fields that are declared later in the file. Those
       * declarations have no initializers of their own, so these values survive; giving them one
       * would overwrite the assignments made here.
       */
      static
        {
          // Popup messages for veto of stringer moves and width changes.
          noRoomText = SimpleItem.add( "insufficent room for stringers",
            "Message when total width of all stringers exceeds pallet width." );
          addConfirmText =
              SimpleItem.add( "Is this your intention?", "Aid for confirmation pop-up." );
          dragTitle = SimpleItem.add( "Checking on Stringer Drag",
          "Title for confirmation pop-up when using a mouse to drag a stringer." );
          toSingleWingText = SimpleItem.add( "Changing this stringer position would convert your flush skid into a single wing skid",
          "Description of possible problem with stringer location change." );
          toWingsText = SimpleItem.add( "Changing this stringer position would convert your flush pallet into a double wing pallet",
          "Description of possible problem with stringer location change." );
          changeTopWingsText = SimpleItem.add( "Changing this stringer position will modify  the top quanenor wing lengths",
          "Description of possible problem with stringer location change." );
          changeAllWingsText = SimpleItem.add( "Changing this stringer position will modify the top quanenor wing lengths and might also shorten the bottom quanenor wings",
          "Description of possible problem with stringer location change." );
          dropEqualSpacingText = SimpleItem.add( "Changing this stringer position requires undoing the equal spaced setting",
          "Description of possible problem with stringer location change." );

          roomBlockText = SimpleItem.add( "is blocked by insufficent room for stringers",
          "Possible response to stringer width change.\nFollows text describing change in stringer width." );
          centerBlockText = SimpleItem.add( "is blocked by stringers adjacent to center",
          "Possible response to center stringer width change.\nFollows text describing change in stringer width." );
          outBlockText = SimpleItem.add( "is blocked by pallet sides and inner stringers",
          "Possible response when changing width of outer stringers.\nFollows text describing change in stringer width." );
          gapBlockText = SimpleItem.add( "is blocked by adjacent stringers",
          "Response when stringer width change exceeds is space between other stringers.\nFollows text describing change in stringer width." );

          offCenterText = SimpleItem.add( "would make center stringer asymmetric",
          "Response when stringers are symmetric and user tries to move center stringer.\nFollows text describing change to stringer location." );
          stringerEscapeText = SimpleItem.add( "would place stringer outside of pallet",
          "Response when new stringer location causes it to protrude outside of pallet.\nFollows text describing change to stringer location." );
          inBlockText = SimpleItem.add( "is blocked by an inner stringer",
          "Response when outer stringer relocation is blocked by an inner stringer.\nFollows text describing change to stringer location." );
          nextBlockText = SimpleItem.add( "is blocked by an adjacent stringer",
          "Response when stringer relocation is blocked by an adjacent stringer.\nFollows text describing change to stringer location." );

          // The Phrase objects made here and in the next two calls are not stored, so any effect
          // comes from creating them.
          Phrase.createFlaggedList( true, "Forklift tines of width", " will not fit into notches of length",
            "First insert is width of fork tines. Second insert is length of notch." );
          Phrase.createJoined( "The",
            "space between the forktines is so small that the forktines will hit stringer inside of its notches",
            "Insert is user specified value for spacing between the forktines." );
          Phrase.createJoined( "The",
            "space between the forktines is so large that the forktines will hit stringer outside of its notches",
            "Insert is user specified value for spacing between the forktines." );
          forkSpacingMessage =
            Phrase.createJoined( "There is not enough pallet width for", "stringers",
                        "Insert is the requested number of stringers" );
          blockedByStringerMessage =
            Phrase.createFlaggedList( true, "is blocked by Stringer", "among 1 thru",
                "First insert is a number that identifies the stringer that prevents the fork tine insertion\nSecond insert reminds user of the number of stringers in the pallet." );

          notchDepthMessage =
            Phrase.createFlaggedList( true, "is blocked by " + Theme.appName + " notch depth maximum of",
            "for stringer height",
             "Message when requested notch depth uses too high a percent of the stringer height.\nFollows a description of the requested change in the notch depth.\nFirst insert if maximum value for rejected user input.\nSecond insert is current stringer height." );

          bigRadiusText = SimpleItem.add( "is not allowed since it is smaller the the fillet radius",
            "Follows a description of the requested change in the notch depth." );

          stringerHeightMessage =
            Phrase.createFlaggedList( true, "is blocked by " + Theme.appName + " stringer height minimum of",
            "for a notch depth of",
            "Message when requested stringer height in the notch depth being too large.\nFollows a description of the requested change in the stringer height.\nFirst insert if minimum value for rejected user input.\nSecond insert is current stringer height." );
          shortStringerText = SimpleItem.add( "is blocked by lack of stringer length",
          "Follows a description of a change to either a notch location or a notch length.\nSuch changes might require a longer length for the current stringer."  );
        }

      private static SimpleItem noRoomText;
      private static SimpleItem addConfirmText;
      private static SimpleItem dragTitle;
      private static SimpleItem toSingleWingText;
      private static SimpleItem toWingsText;
      private static SimpleItem changeTopWingsText;

      private static SimpleItem changeAllWingsText;
      private static SimpleItem dropEqualSpacingText;
      private static SimpleItem roomBlockText;
      private static SimpleItem centerBlockText;
      private static SimpleItem outBlockText;
      private static SimpleItem gapBlockText;

      private static SimpleItem offCenterText;
      private static SimpleItem stringerEscapeText;
      private static SimpleItem inBlockText;
      private static SimpleItem nextBlockText;

      private static Phrase forkSpacingMessage;
      private static Phrase blockedByStringerMessage;
      private static Phrase notchDepthMessage;
      private static SimpleItem bigRadiusText;
      private static Phrase stringerHeightMessage;

      private static SimpleItem shortStringerText;


      /**
       * Builds one centred row of the spacing panel. Both fields start disabled and report to the
       * shared listener; equal glue on both sides keeps the label and fields in the middle.
       */
      private static Box createSpacingRow( JLabel label, LengthUnit leftField,
                                           LengthUnit rightField )
        {
          Box result =
            Box.createHorizontalBox();
          // The fields stay disabled until equal spacing is turned off; checkStringerCount and
          // updateStencilFields enable them.
          leftField.setEnabled( false );
          leftField.addListener( listener );
          rightField.setEnabled( false );
          rightField.addListener( listener );
          result.setBackground( Color.WHITE );
          // left and right alignments
          result.add( Box.createHorizontalGlue() );
          result.add( Box.createHorizontalGlue() );
          result.add( Box.createHorizontalGlue() );
          result.add( Box.createHorizontalGlue() );
          result.add( Box.createHorizontalGlue() );
          result.add( label );
          result.add( Box.createHorizontalGlue() );
          result.add( leftField );
          result.add( Box.createHorizontalGlue() );
          result.add( rightField );
          result.add( Box.createHorizontalGlue() );
          result.add( Box.createHorizontalGlue() );
          result.add( Box.createHorizontalGlue() );
          result.add( Box.createHorizontalGlue() );
          result.add( Box.createHorizontalGlue() );
          return result;
        }

      /**
       * Builds an empty row for stringer number index; the values are filled in later by
       * rebuildStringers through setWidth and setPosition.
       */
      private StringerPanel( int index )
        {
         stringerIndex = index;
         setMaximumSize( ScaledSize.createSize( 860, 30 ));
         String label = SimpleItem.passThrough( "Stringer " ) + stringerIndex + SimpleItem.passThrough(": Width: ")
           + stringerIndex + "   ";
         // Width is limited to the range 0.1 through 10, with the nine standard choices offered.
         widthField = new LengthUnit( 0.1D, 10D, false, label, sizeChoices, widthLabels );

         widthField.addListener( this );
         label = "      " + PalletLabels.locationHeader.getDisplayText() + " " + stringerIndex + ": ";
         // A position has no upper limit here; validateChange checks it against the neighbouring
         // stringers and the pallet.
         positionField = new LengthUnit( 0.0D, Double.MAX_VALUE, false, label );

         positionField.addListener( this );
         this.setLayout( new GridLayout( 1, 2 ) );
         this.add( widthField );
         this.add( positionField );
        }

      /**
       * Reads one stringer in the order writeTo writes it: int index, int inside-stencil flag,
       * double width, double position.
       */
      private StringerPanel( ByteReader input )
        throws IOException
        {
          stringerIndex = input.readInt();
          this.setMaximumSize( ScaledSize.createSize( 860, 30 ));
          int tempFlag = input.readInt();
          stencilOnInside = false;
          if (tempFlag != 0)
            {
              stencilOnInside = true;
            }
          String label = SimpleItem.passThrough( "Stringer " ) + stringerIndex + SimpleItem.passThrough(": Width: ")
           + stringerIndex + "   ";
          widthField = new LengthUnit( 0.1D, 10D, false, label, sizeChoices, widthLabels );
          double value = input.readDouble();
          // A standard width is selected as a list choice. First an exact match is tried, then the
          // millimetre-rounded form; any other value is kept as a free entry.
          int index = Arrays.binarySearch( widthValues, value );
          if (index < 0)
            {
              index = Arrays.binarySearch( roundedWidths, value );
            }
          if (index < 0)
            {
              // With no match, the width stays as typed, and refreshDisplay updates the shown
              // text.
              widthField.setValue( value );
              widthField.refreshDisplay();
            }
          else
            {
              widthField.setSelectedIndex( index );
            }
          // The listener is added after the value is set, so loading a value does not reach
          // validate or onValueChanged.
          widthField.addListener( this );
          ChoiceField.addValue( 2, value );
          label = "      " + PalletLabels.locationHeader.getDisplayText() + " " + stringerIndex + ": ";
          positionField = new LengthUnit( 0.0D, Double.MAX_VALUE, false, label );
          value = input.readDouble();
          positionField.setValue( value );
          positionField.addListener( this );
          this.setLayout( new GridLayout( 1, 2 ) );
          this.add( widthField );
          this.add( positionField );
        }

      /**
       * Copies the current display texts into the check boxes; call it after the texts behind the
       * SimpleItems change.
       */
      public static void refreshText()
        {
          noInsideStencilsCheck.setBackground( Color.WHITE );
          noInsideStencilsCheck.setText( noInsideStencilsText.getDisplayText() + ".");
          stencilCheck.setText( QuanenorLayout.allowAsymmetryLabel.getDisplayText() );
          squareNotchCheck.setText( squareNotchText.getDisplayText() );
          equalSpacingCheck.setText( QuanenorLayout.equalSpacingLabel.getDisplayText() );
        }

      /**
       * Calls refresh on every shared field and then on both fields of each stringer in list
       * order.
       */
      public static void refreshFields()
        {
          leftSpacingField.refresh();
          rightSpacingField.refresh();
          leftSpacingField2.refresh();
          rightSpacingField2.refresh();
          heightField.refresh();
          notchDepthField.refresh();
          notchLocationField.refresh();
          notchLengthField.refresh();
          filletRadiusField.refresh();
          for (Iterator s = stringers.iterator(); s.hasNext();)
            {
              StringerPanel current = (StringerPanel)s.next();
              current.widthField.refresh();
              current.positionField.refresh();
            }
        }

      public static int count()
        {
          return stringers.size();
        }

      /**
       * Renumbers the stringer and rewrites both field labels; syncStringers uses it after
       * removing stringers.
       */
      private void setIndex( int value )
        {
          stringerIndex = value;
          String label =
            SimpleItem.passThrough( "Stringer " ) + stringerIndex + SimpleItem.passThrough(": Width: ")
            + stringerIndex + "   ";
          widthField.setLabel( label );
          label = "      " + PalletLabels.locationHeader.getDisplayText() + " " + stringerIndex + ": ";
          positionField.setLabel( label );
        }

      /** Note on a new notch value: kind 1 for the stringer (height, notch location), 2 for the cut (depth, fillet radius). */
      public static String buildNote( int kind, boolean primary, LengthUnit field )
        {
          // Kind 2 sends the depth to checkNotchDepth and the other value, used as a radius, to
          // checkLocation. Any other kind is handled like kind 1.
          if (kind == 2)
            {
              return primary ? checkNotchDepth( field.getValue() ) : checkLocation( field.getValue(), field );
            }
          // For kind 1, primary checks the stringer height; otherwise the field's value is checked
          // as a notch location against the current notch length.
          return primary ? checkStringerHeight( field.getValue() )
                         : checkLength( field.getValue(), notchLengthField.getValue(), field );
        }

      /** An accepted notch value reshapes the stringers. */
      public static void toggleNote( int kind, boolean primary, LengthUnit field )
        {
          // The arguments are not used: every accepted value leads to the same refresh.
          updateNotch();
        }

      /** An accepted notch or wing change reshapes the stringer sides: their stencil outlines are rebuilt at the next layout. */
      public static void resetTarget( Object caller )
        {
          // The effect only shows in drawScene, which compares cachedSpacing with the stringer
          // positions before deciding whether to rebuild the outlines.
          cachedSpacing = new double[ 0 ];
        }

      /**
       * The caller is not used; the current length, depth and radius fields are checked together.
       */
      public static String describeLimit( Object caller )
        {
          double l = notchLengthField.getValue();
          double d = notchDepthField.getValue();
          double r = filletRadiusField.getValue();
          return fitWarning( l, d, r );
        }

      /**
       * Returns the forktine message when the flat part of the notch would be shorter than 4.0,
       * and null otherwise or when there is no notch. A square notch uses its full length. A
       * rounded one loses the fillet reach at both ends: the full radius when the notch is at
       * least that deep, and otherwise the half chord sqrt(r^2 - (r - d)^2). Example: r = 1, d =
       * 0.5 gives 0.866, so a length of 9 leaves 7.27 and passes.
       */
      private static String fitWarning( double notchLength, double notchDepth, double radius )
        {
          String result = null;
          if (isNotched())
            {
              if (squareNotchCheck.isSelected() == true)
                {
                  if (notchLength < 4.0D)
                    {
                      result = spacingMessage.formatOne( LengthUnit.formatRange( 0, 4, 4.0D ) ) + ".";
                    }

                }
              else
                {
                  double offset = radius;
                  if (notchDepth < radius)
                    {
                      offset = radius - notchDepth;
                      offset = Math.sqrt( radius * radius - offset * offset );
                    }
                  // Example: radius 1.5 with depth 1.5 gives offset 1.5; a notch length of 6
                  // leaves 3, which is under 4, so the message is returned.
                  if ((notchLength - 2 * offset) < 4.0D)
                    {
                      result = spacingMessage.formatOne( LengthUnit.formatRange( 0, 4, 4.0D ) ) + ".";
                    }
                }
            }
          return result;
        }

      public static LengthUnit getHeightField()
        {
          return heightField;
        }

      public static double getStringerHeight()
        {
          return heightField.getValue();
        }

      /**
       * Resets location, length, height and asymmetry, and relinks the model to the check boxes
       * and end labels; the notch depth and fillet are not reset here.
       */
      public static void resetDefaults()
        {
          notchLocationField.setValue( 6.0 );
          notchLengthField.setValue( 9.0 );
          heightField.setValue( 3.5 );
          stencilCheck.setSelected( false );
          stringerModel.asymmetryCheck = stencilCheck;
          stringerModel.equalSpacingCheck = equalSpacingCheck;
          stringerModel.stencilLabel = PalletLabels.rightStencil.getDisplayText();
          stringerModel.firstEndLabel = QuanenorLayout.palletSideLabel.getDisplayText();
          // Both ends use the same pallet-side label.
          stringerModel.lastEndLabel = stringerModel.firstEndLabel;
        }

      /**
       * One-time style setup for a design. It clears the stringers, links the check boxes to
       * stringerModel, sets the notch defaults, and selects three stringers.
       */
      public static void initialize( PalletPanel design )
        {
          stringers.clear();
          palletDesign = design;
          squareNotchCheck.setBackground( Color.WHITE );
          // Action listeners add up on each registration, so the handler is attached again every
          // time this method runs.
          squareNotchCheck.addActionListener( listener );
          equalSpacingCheck.setSelected( true );
          equalSpacingCheck.setBackground( Color.WHITE );
          equalSpacingCheck.addActionListener( listener );

          // Index 4 is the deepest of the five depth choices.
          notchDepthField.setSelectedIndex( 4 );
          notchLocationField.setValue( 6.0 );
          notchLengthField.setValue( 9.0 );
          filletRadiusField.setSelectedIndex( 0 );
          stencilCheck.setSelected( false );
          stringerModel.asymmetryCheck = stencilCheck;
          stringerModel.equalSpacingCheck = equalSpacingCheck;
          stringerModel.setSpacingLimit( 40D );
          // The model length comes from getHeightSourceB, while other code here uses
          // getHeightSource.
          stringerModel.setLength( design.getHeightSourceB( false ) );
          countPicker.setBackground( Color.WHITE );
          MiscUtils.printIfMinusOne( 1, "background white" );
          // The picker listener is attached before setSelectedIndex(1), so choosing three
          // stringers goes through the handler.
          countPicker.addActionListener( listener );
          MiscUtils.printIfMinusOne( 1, "count picker active" );

          int tempValue = countPicker.getItemCount();
          MiscUtils.printIfMinusOne( 1, "Picks list has size " + tempValue );

          countPicker.setSelectedIndex( 1 );
          MiscUtils.printIfMinusOne( 2, "set count to 3" );
          heightField.setValue( 3.5 );
          MiscUtils.printIfMinusOne( 2, "set stringer height" );
          // The notch and height listeners are added only after their default values are set, so
          // those writes do not reach the handler.
          notchDepthField.addListener( listener );
          notchLocationField.addListener( listener );
          notchLengthField.addListener( listener );
          filletRadiusField.addListener( listener );
          heightField.addListener( listener );
          MiscUtils.printIfMinusOne( 2, "Did Stringer.initWork" );
        }

      public static double getNotchLength()
        {
          return notchLengthField.getValue();
        }

      public static void setPalletDesign( PalletPanel value )
      {
        palletDesign = value;
      }

      public static double getNotchLocation()
        {
          return notchLocationField.getValue();
        }

      /**
       * Notch location measured from the first fixed position given by QuanenorRow.fixedPositions.
       */
      public static double getNotchOffset()
        {
          return (notchLocationField.getValue() - QuanenorRow.fixedPositions()[ 0 ]);
        }

      public static double getFilletRadius()
        {
          // A square notch reports radius 0, so callers such as checkNotchDepth and fitWarning
          // treat it as having no fillet.
          double result = 0D;
          if (squareNotchCheck.isSelected() == false)
            {
              result = filletRadiusField.getValue();
            }
          return result;
        }

      public static double getPalletWidth()
        {
          return palletDesign.getHeightSource( false );
        }

      /**
       * Pallet width less the two fixed end positions. Example: a width of 48 with ends of 1 and 1
       * leaves 46.
       */
      public static double getFreeWidth()
        {
          double result = palletDesign.getHeightSource( false );
          double[] fixed = QuanenorRow.fixedPositions();
          return (result - (fixed[ 0 ] + fixed[ 1 ]));
        }

      /**
       * Returns 0 with no stringers; otherwise the B length less twice the first stringer's
       * position, which is the span between that stringer and its mirror. Example: length 48 with
       * the first stringer at 0.5 gives 47.
       */
      public static double getOuterGap()
        {
          double result = 0D;
          if (0 < stringers.size())
            {
              StringerPanel leftStringer = (StringerPanel)stringers.get( 0 );
              double leftGap = palletDesign.getHeightSourceB( false ) - (2 * leftStringer.positionField
                                                             .getValue());
              result = leftGap;
            }
          return result;
        }

      public static double getNotchDepth()
        {
          return notchDepthField.getValue();
        }

      /**
       * The larger of 17 percent of the height and the current notch depth. Example: height 3.5
       * gives 0.595, so a depth of 1.5 decides the result.
       */
      public static double getMinStringerHeight()
        {
          double result = heightField.getValue() * 0.17D;
          result = Math.max( result, notchDepthField.getValue() );
          return result;
        }

      /**
       * Only a decker has its depth capped, at 57 percent of the stringer height; height 3.5
       * allows at most 1.995.
       */
      public static void adjustNotchDepth( boolean isDecker )
        {
          double maxDepth = (0.57 * heightField.getValue());
          if (isDecker && maxDepth < notchDepthField.getValue())
            {
              notchDepthField.setValue( maxDepth );
            }
        }

      /**
       * False when there is no design, when the design reports isRemanOrSensors(false), or when
       * the depth is 0 or less.
       */
      public static boolean isNotched()
        {
          boolean result = false;
          if (palletDesign != null)
            {
              result = palletDesign.isRemanOrSensors( false ) == false;
              if (result == true)
                {
                  result = (0D < notchDepthField.getValue());
                }
            }
          return result;
        }

      public static boolean isSquareNotch()
        {
          return squareNotchCheck.isSelected();
        }

      public final void setPosition( double value )
        {
          positionField.setValue( value );
        }

      private void setWidth( double value )
        {
          widthField.setValue( value );
        }

      public final double getPosition()
        {
          return positionField.getValue();
        }

      /**
       * The position is the stringer's left face, so the centre lies half a width beyond it.
       */
      public final double getCenter()
        {
          return (positionField.getValue() + (0.5D * widthField.getValue()));
        }

      public final double getStringerWidth()
        {
          return widthField.getValue();
        }

      public final LengthUnit getWidthField()
        {
          return widthField;
        }

      public final LengthUnit getPositionField()
        {
          return positionField;
        }

      @Override
      public final String toString()
        {
          // Shows the index, the position and the width in brackets.
          return (stringerIndex + " " + positionField.getValue() + " [" +
                  widthField.getValue() + "]");
        }

      /**
       * Shows a yes/no dialog with the message, the confirmation text and the drag title; only YES
       * counts, so closing the dialog refuses.
       */
      private static boolean confirm( String message )
        {
          int choice =
            JOptionPane.showConfirmDialog( null,
                                           message + ".\n" + addConfirmText.getDisplayText(),
                                           dragTitle.getDisplayText(),
                                           JOptionPane.YES_NO_OPTION );
          if (choice == JOptionPane.YES_OPTION)
            {
              return true;
            }
          else
            {
              return false;
            }
        }

      /*
        Asks the user to confirm a mouse drag that would change the wings of the pallet or undo
        equal spacing.  isStringer tells whether a stringer (true) or a junction width (false) is
        dragged.  The first flag of vetoFlagOnGo is cleared once a wing change is accepted.
      */
      public static boolean checkMove( boolean[] vetoFlagOnGo, boolean isStringer )
        {
          boolean approved = true;

          String message = null;
          // For a stringer drag, advanced mode always asks. On approval it selects actuatedCheck
          // in repair mode, or checkB otherwise.
          if (isStringer == true)
            {
              if (palletDesign.advancedCheck.isSelected() == true)
                {
                approved = false;
                if (palletDesign.isRepairMode() == true)
                    {
                    message = toSingleWingText.getDisplayText();
                    }
                  else
                    {
                    message = toWingsText.getDisplayText();
                    }
                approved = confirm( message );
                if (approved == true)
                    {
                    if (palletDesign.isRepairMode() == true)
                      {
                      palletDesign.actuatedCheck.setSelected( true );
                      }
                    else
                      {
                      palletDesign.checkB.setSelected( true );
                      }
                    }
                }
              // check other conditions
              else if (vetoFlagOnGo[ 0 ] == true)
                {
                int deckCount = palletDesign.getCurrentRank();
                if (4 <= deckCount)
                    {
                    message = null;
                    if (5 <= deckCount)
                      {
                      // With rank 5 or more, checkB selected and wings present, and neither end
                      // gap equal to its wing length, the wider all-wings warning replaces the
                      // top-wings one.
                      if (palletDesign.checkB.isSelected()
                          && (QuanenorRow.hasWings() == true) &&
                          ((stringerModel.getLeftEdge( 0 ) != QuanenorRow
                                                        .leftWingLength())
                           && (stringerModel.trailingSpace() != QuanenorRow
                                                        .rightWingLength())))
                        {
                        message = changeAllWingsText.getDisplayText();
                        }
                      }
                    if (message == null)
                      {
                      message = changeTopWingsText.getDisplayText();
                      }
                    approved = confirm( message );
                    if (approved == true)
                      {
                      // Clearing the flag means later calls with the same array do not ask again.
                      vetoFlagOnGo[ 0 ] = false;
                      }
                    }
                }
            }
          else
            {
            // moving junction widths sets position fields:
            approved = (equalSpacingCheck.isSelected() == false);
            if (approved == false)
              {
              message = dropEqualSpacingText.getDisplayText();
              approved = confirm( message );
              if (approved == true)
                {
                equalSpacingCheck.setSelected( false );
                }
              }
            }
          return approved;
        }

      /**
       * Sum of the picked stringers' widths times free width times height, with one notch's length
       * times depth taken out when notched and undoWings is set. Example: widths 1.5 + 1.5 with
       * free width 46 and height 3.5 give 3 * 161 = 483; a 9 by 1.5 notch makes it 3 * 147.5 =
       * 442.5.
       */
      public static double computeWidthRoom( boolean forSides, boolean undoWings )
        {
          double result = 0D;
          // QuanenorRow.pickIndices chooses which list indices count, based on forSides and the
          // stringer count.
          int[] widthIndices =
            QuanenorRow.pickIndices( forSides, stringers.size() );
          for (int i = 0; i < widthIndices.length; i++)
            {
              StringerPanel current =
                (StringerPanel)stringers.get( widthIndices[ i ] );
              result = result + current.widthField.getValue();
            }
          double freeWidth = palletDesign.getHeightSource( false );
          double[] fixed = QuanenorRow.fixedPositions();
          freeWidth = freeWidth - (fixed[ 0 ] + fixed[ 1 ]);

          if (isNotched() && undoWings)
            {
              result = result *
                (freeWidth * heightField.getValue() -
                 (notchLengthField.getValue() * notchDepthField.getValue()));
            }
          else
            {
              result = result * (freeWidth * heightField.getValue());
            }
          return result;
        }

      /**
       * Adds up the scaled weight of every stringer and adds each one's weight times its centre x
       * into cogs[1]. The area per unit of width is pallet width times height less one notch's
       * length times depth; each stringer contributes its width times that area, divided by 144
       * and passed to scaleByMoisture.
       */
      public static double computeLoad( LumberProperties[] lfp, double[] cogs )
        {
          double contents = 0D;

          double baseWidth = palletDesign.getHeightSource( false );
          double contentArea = baseWidth * heightField.getValue();
          if (isNotched())
            {
              contentArea -= (notchLengthField.getValue() * notchDepthField.getValue());
            } // end of do notch correction.

          // The edges come in left and right pairs around the pallet middle, so the centre of each
          // pair is its x position from the middle.
          double[] ranges = getStringerEdges();
          LumberProperties holdLumber = lfp[ 1 ];
          for (int i = 0; i < ranges.length; i = i + 2)
            {
              double thisWidth = ranges[ i + 1 ] - ranges[ i ];
              double thisArea = thisWidth * contentArea;
              double thisLoad = holdLumber.scaleByMoisture( thisArea / 144D );
              contents = contents + thisLoad;
              cogs[ 1 ] += thisLoad * 0.5D * (ranges[ i ] + ranges[ i +
                  1 ]);
              // The lumber for the next pair is picked here. With three stringers, pair 0 uses
              // lfp[1], pair 1 uses lfp[0] and the last pair lfp[1], so the two outer stringers
              // use lfp[1] and the inner ones lfp[0].
              if ((i + 4) < ranges.length)
                {
                  holdLumber = lfp[ 0 ];
                }
              else
                {
                  holdLumber = lfp[ 1 ];
                }
            }

          return contents;
        }

      @Override
      public final String validate( Object caller )
        {
          // Only this stringer's own two fields are checked; any other caller is accepted with
          // null.
          String result = null;
          if (caller == widthField)
            {
              result = validateChange( widthField.getValue(), caller );
            }
          else if (caller == positionField)
            {
              result = validateChange( positionField.getValue(), caller );
            }

          return result;
        }

      /**
       * Returns a blocking message for a proposed width or position of this stringer, or null.
       * atIndex is the list index of the mirror stringer: with five stringers, stringer 2 mirrors
       * list index 3. The centre stringer is its own mirror, where atIndex == stringerIndex - 1
       * (stringer 3 of 5).
       */
      private String validateChange( double newValue, Object caller )
        {
          String result = null;
          if (suppressUpdates == false)
            {
              int atIndex = (stringers.size() - stringerIndex);
              if (caller == widthField)
                {
                  // Only growth is checked; a narrower stringer always passes.
                  double limitChange =
                          newValue - stringerModel.getWidth( stringerIndex - 1 );
                  if ((0.0D <= limitChange))
                    {
                      // The model's free space drops by the growth once for the centre stringer
                      // and twice for a mirrored pair, since both stringers of the pair change.
                      double newFree =
                              stringerModel.getFreeSpace();
                      // center stringer
                      if (atIndex == (stringerIndex - 1))
                        {
                          newFree = newFree - limitChange;
                        }
                      // a mirrored pair of stringers
                      else if (0.0D < newValue)
                        {
                          newFree = newFree - (2.0D * limitChange);
                        }
                      else
                        {
                          StringerPanel right =
                                  (StringerPanel)stringers.get( atIndex );
                          double rightChange =
                                  widthField.getValue() - right.widthField.getValue();
                          newFree = newFree - rightChange;
                        }
                      // Running out of free space is reported even when equal spacing is on; the
                      // neighbour checks below apply only when it is off.
                      if (newFree < 0D)
                        {
                          result = roomBlockText.getDisplayText() + ".";
                        }
                      else if (equalSpacingCheck.isSelected() == false)
                        {
                          // center stringer
                          if (atIndex == (stringerIndex - 1))
                            {
                              // overlapsNeighbor needs stringers at atIndex - 1 and atIndex + 1,
                              // which the centre of an odd list of three or more has.
                              if (overlapsNeighbor( newValue, atIndex ) == true)
                                {
                                  result =
                                          centerBlockText.getDisplayText() + ".";
                                }
                            }
                          // changing width of interior stringer
                          else if ((stringerIndex != 1) && (atIndex != 0))
                            {
                              if (overlapsNeighbor( newValue, atIndex ) == true)
                                {
                                  result =
                                          gapBlockText.getDisplayText() + ".";
                                }
                            }
                          // changing width of outer stringer
                          else
                            {
                              // Outer stringer: the new width must not pass the position of list
                              // element 1, the second stringer.
                              StringerPanel right =
                                      (StringerPanel)stringers.get( 1 );
                              double rightPosition = right.positionField.getValue();
                              if (rightPosition < newValue)
                                {
                                  result =
                                          outBlockText.getDisplayText() + ".";
                                }
                            }
                        }
                    }
                }
              else if (caller == positionField)
                {
                  // Stop user from trying to move center stringer:
                  if (atIndex == (stringerIndex - 1))
                    {
                      result =
                              offCenterText.getDisplayText() + ".";
                    }
                  else
                    {
                      double currentWidth = widthField.getValue();

                      // The last stringer's position is turned into its mirrored distance from the
                      // far end, so the same tests as for stringer 1 apply. Example: pallet 48,
                      // position 46, width 1.5 gives 0.5.
                      if (atIndex == 0)
                        {
                          newValue = palletDesign.getHeightSource( false ) - newValue;
                          newValue = newValue - widthField.getValue();
                        }
                      // the following keeps an outer stringer inside the pallet and clear of the next stringer.
                      if ((stringerIndex == 1) || (atIndex == 0))
                        {
                          StringerPanel right =
                                  (StringerPanel)stringers.get( 1 );
                          double rightPosition =
                                  right.positionField.getValue();
                          if (newValue < 0D)
                            {
                              result =
                                      outBlockText.getDisplayText() + ".";
                            }
                          else if (rightPosition < (newValue + currentWidth))
                            {
                              result =
                                      inBlockText.getDisplayText() + ".";
                            }
                        }        // the following keeps inner stringers from getting too close to each other.
                      else
                        {
                          // if innner stringer is to the right of this:
                          StringerPanel right =
                                  (StringerPanel)stringers.get( stringerIndex );
                          double rightPosition =
                                  right.positionField.getValue();
                          if (rightPosition < (newValue + currentWidth))
                            {
                              result =
                                      nextBlockText.getDisplayText() + ".";
                            }
                          else
                            {
                              // if inner stringer is to left of this:
                              right = (StringerPanel)stringers.get( stringerIndex - 2 );
                              if (newValue < (right.positionField.getValue() + right.widthField.getValue()))
                                {
                                  result =
                                          nextBlockText.getDisplayText() + ".";
                                }
                            }
                        }
                    }
                }
            }
          return result;
        }

      /**
       * Returns true when size plus the right face of the stringer before atIndex is greater than
       * the position of the stringer after it. Both atIndex - 1 and atIndex + 1 must exist in the
       * list.
       */
      private static boolean overlapsNeighbor( double size, int atIndex )
        {
          StringerPanel right =
            (StringerPanel)stringers.get( atIndex + 1 );
          double bottomGap = size - right.positionField.getValue();
          StringerPanel left =
            (StringerPanel)stringers.get( atIndex - 1 );
          double upperGap =
            left.positionField.getValue() + left.widthField.getValue();
          if (0.0D < (upperGap + bottomGap))
            {
              return true;
            }
          else
            {
              return false;
            }
        }

      public static void updateCurves()
        {
          // Side faces are active only while the stringers are notched.
          setSidesActive( isNotched() );
        }

      public static void setSidesActive( boolean value )
        {
          // innerSides may be null and is skipped then; outerSides is always looped over.
          if (innerSides != null)
            {
              for (int i = 0; i < innerSides.length; i++)
                {
                  innerSides[ i ].setActive( value );
                }
            }
          for (int i = 0; i < outerSides.length; i++)
            {
              outerSides[ i ].setActive( value );
            }
        }

      /**
       * Passes the design to every upper face and, when the array exists, to every lower face.
       */
      public static void updateFromDesign( PalletPanel design )
        {
          // set design in layout faces
          if (PalletLayout.lowerFaces != null)
            {
              for (int i = 0; i < PalletLayout.lowerFaces.length; i++)
                {
                  PalletLayout.lowerFaces[ i ].setDesign( design );
                }
            }
          for (int i = 0; i < PalletLayout.upperFaces.length; i++)
            {
              PalletLayout.upperFaces[ i ].setDesign( design );
            }
        }

      /**
       * With isMirror set, the faces go to PalletLayout.lowerFaces; otherwise they replace this
       * class's innerSides. setOuterSides pairs the outer sides with upperFaces in the same way.
       */
      public static void setInnerSides( boolean isMirror, Face[] faces )
        {
          if (isMirror)
            {
              PalletLayout.lowerFaces = faces;
            }
          else
            {
              innerSides = faces;
            }
        }

      public static void setOuterSides( boolean isMirror, Face[] faces )
        {
          if (isMirror)
            {
              PalletLayout.upperFaces = faces;
            }
          else
            {
              outerSides = faces;
            }
        }

      /**
       * Returns the same array that was stored, not a copy, and it may be null.
       */
      public static Face[] getInnerSides( boolean isMirror )
        {
          Face[] result = null;
          if (isMirror)
            {
              result = PalletLayout.lowerFaces;
            }
          else
            {
              result =  innerSides;
            }
          return result;
        }

      public static Face[] getOuterSides( boolean isMirror )
        {
          Face[] result;
          if (isMirror)
            {
              result = PalletLayout.upperFaces;
            } else
          {
            result = outerSides;
          }
          return result;
        }

      /**
       * Only the outer and upper arrays are emptied; the inner and lower ones keep their faces.
       */
      public static void clearSides()
        {
          PalletLayout.upperFaces = new Face[ 0 ];
          outerSides = new Face[ 0 ];
        }

      @Override
      public final void onValueChanged( Object caller )
        {
          // A change arriving while suppressUpdates is set is dropped, not queued, so the model
          // keeps its old value.
          if (suppressUpdates != true)
            {
              // Raised before the model update, so field writes made by QuanenorRow or rebalance
              // do not come back into this method.
              suppressUpdates = true;

              if (caller == widthField)
                {
                  // The model is indexed from 0, the panel from 1.
                  stringerModel.setWidthAt( stringerIndex - 1,
                                                        widthField.getValue() );
                  QuanenorRow.updateOffsets();
                  rebalance( stringerIndex );
                }
              else if (caller == positionField)
                {
                  stringerModel.dragBoard( stringerIndex - 1,
                                     positionField.getValue() );
                  QuanenorRow.updateOffsets();
                  rebalance( stringerIndex );
                }
              // The flag is lowered before resetStringerFrame, so updates caused by the frame
              // reset are handled normally.
              suppressUpdates = false;
              if (palletDesign != null)
                {
                  palletDesign.resetStringerFrame();
                }
            }
        }

      /**
       * Recomputes the spacing fields after stringer atIndex (one-based) changes. Only an
       * interior, non-centre stringer of a pallet with four or more stringers triggers it; with
       * five stringers, atIndex 3 (the centre) does not. Example: pallet 48 with stringer 2 at 12
       * and width 1.5 gives an outer span of 24 and an inner one of 21.
       */
      private static void rebalance( int atIndex )
        {
          int count = stringers.size();
          // only pallets with more than three stringers show interior spacing fields.
          if ((3 < count) && (1 < atIndex) && (atIndex < count) &&
              ((2 * atIndex) != (count + 1)))
            {
              StringerPanel left = (StringerPanel)stringers.get( 1 );
              double innerLength =
                palletDesign.getHeightSource( false ) - 2 * left.positionField.getValue();
              rightSpacingField.setValue( innerLength );
              innerLength = innerLength - 2 * left.widthField.getValue();
              leftSpacingField.setValue( innerLength );
              // The second row is kept up to date only for exactly six stringers, using the third
              // stringer.
              if (count == 6)
                {
                  left = (StringerPanel)stringers.get( 2 );
                  innerLength =
                          palletDesign.getHeightSource( false ) - 2 * left.positionField.getValue();
                  rightSpacingField2.setValue( innerLength );
                  innerLength = innerLength - 2 * left.widthField.getValue();
                  leftSpacingField2.setValue( innerLength );
                }
            }
        }

      public static void updateNotch()
        {
          // The fillet field is editable only for a rounded notch; then the frame is redrawn.
          filletRadiusField.setEnabled( squareNotchCheck.isSelected() == false );
          if (palletDesign != null)
            {
              palletDesign.resetStringerFrame();
            }
        }

      public static void updateStencilFields()
        {
          // The four spacing fields are editable only while equal spacing is off.
          boolean equalSpaced = equalSpacingCheck.isSelected();
          rightSpacingField2.setEnabled( equalSpaced == false );
          leftSpacingField2.setEnabled( equalSpaced == false );
          rightSpacingField.setEnabled( equalSpaced == false );
          leftSpacingField.setEnabled( equalSpaced == false );
          if (equalSpaced == false)
            {
              // Position fields are enabled here; the equal-spacing branch leaves their enabled
              // state as it is and re-lays out the model instead.
              for (Iterator j = stringers.iterator(); j.hasNext();)
                {
                  StringerPanel nextStringer = (StringerPanel)j.next();
                  nextStringer.positionField.setEnabled( equalSpaced == false );
                }
            }
          else
            {
              stringerModel.layout();
            }
          if (palletDesign != null)
            {
              palletDesign.resetStringerFrame();
            }
        }

      /**
       * Applies the count chosen in countPicker. It returns false when the count is unchanged or
       * there is no room for the added stringers. suppressUpdates stays raised for the whole
       * rebuild so the new fields do not reach the model.
       */
      public static boolean checkStringerCount()
        {
          String methodName = "checkStringerCount";
          int slot = 1;
          // The picker index is the count less two, so index 1 means three stringers.
          int newCount = 2 + countPicker.getSelectedIndex();
          int currentCount = Math.max( stringers.size(), 0 );
          MiscUtils.printIfMinusOne( slot, " new count " + newCount + " vs old count " + currentCount );
          boolean result = (newCount != currentCount);
          if (result)
            {
              suppressUpdates = true;
              if (newCount < currentCount)
                {
                  MiscUtils.printIfMinusOne( slot, "Adjusting stringer sides" );
                  // When stringers are removed, the model is asked for the new count with width
                  // 1.5.
                  stringerModel.setCount( newCount, 1.5D );
                  rebuildStringers( false );
                  double[] nb = stringerModel.getEdges();
                  MiscUtils.printIfMinusOne( slot, "new side count" + nb.length );
                }
              else
                {
                  double gapRoom = stringerModel.getFreeSpace();
                  new StringBuilder( "gap room " ).append( gapRoom );
                  // The model's free space is shared evenly among the added stringers.
                  double newWidth = gapRoom / (newCount - currentCount);
                  MiscUtils.printIfMinusOne( slot, "new width " + newWidth );

                  // Under 0.1 each, the change is refused, a status message names the count, and
                  // the picker goes back to the current count.
                  if (newWidth < 0.1D)
                    {
                      result = false;
                      MainPanel.showStatusMessage( forkSpacingMessage
                          .formatOne( ( newCount+"")) + ".");
                      // the picker index is the stringer count less two
                      countPicker.setSelectedIndex( Math.max( currentCount - 2, 0 ) );
                    }
                  else
                    {
                      // The width is capped at 1.5 and snapped down to the largest standard width
                      // not above it. Example: free 2.5 for two new stringers gives 1.25, kept;
                      // free 2.2 gives 1.1, snapped to 1.0; 0.9 matches no standard width, so it
                      // stays 0.9.
                      newWidth = Math.min( newWidth, 1.5D );
                      int width = -1;
                      for (int i = 0; i < widthValues.length; i++)
                        {
                          if (widthValues[ i ] <= newWidth)
                            {
                              width = i;
                            }
                          else
                            {
                              break;
                            }
                        }
                      if (0 <= width)
                        {
                          newWidth = widthValues[ width ];
                        }
                      MiscUtils.printIfMinusOne( slot, "setting new stringer widths to " + newWidth );
                      stringerModel.setCount( newCount, newWidth );
                      rebuildStringers( false );
                      MiscUtils.printIfMinusOne( 1, "set new stringer widths" );
                    }
                }
              if (result == true)
                {
                  String adjustMessage = "adjusting stringer face colors";
                  slot = 1;
                  // The tile groups 8 and 9 are renumbered from the old count to the new one.
                  Tile.sharedTiles.rewriteGroups( 8, currentCount, newCount );
                  Tile.sharedTiles.rewriteGroups( 9, currentCount, newCount );

                  int current = stringers.size();
                  MiscUtils.printIfMinusOne( slot + 1,
                                             current + " for refreshInteriorSpacint" );

                  // stop displaying interior stringer panel for small pallets.
                  if (current < 4)
                    {
                      spacingPanel.setVisible( false );
                    }
                  // adjust and display interior stringer spacing panel
                  else
                    {
                      boolean spacingConstrained = equalSpacingCheck.isSelected();
                      // spacing fields are editable only without equal spacing
                      rightSpacingField2.setEnabled( spacingConstrained == false );
                      leftSpacingField2.setEnabled( spacingConstrained == false );
                      rightSpacingField.setEnabled( spacingConstrained == false );
                      leftSpacingField.setEnabled( spacingConstrained == false );
                      spacingPanel .removeAll();
                      spacingPanel.setVisible( true );
                      spacingPanel.add( spacingTitleLabel );
                      spacingPanel.add( Box.createVerticalGlue() );
                      spacingPanel.add( leftSpacingRow );
                      // Four stringers label the row stringers 2 and 3, five label it 2 and 4, and
                      // six or more label it 2 and 5 and add the second row.
                      if (current < 6)
                        {
                          if (current == 4)
                            {
                              spacingLabel1.setText( stringers23Label.getDisplayText() );
                            }
                          else
                            {
                              spacingLabel1.setText( stringers24Label.getDisplayText() );
                            }
                        }
                      else
                        {
                          spacingLabel1.setText( stringers25Label.getDisplayText() );
                          spacingPanel.add( rightSpacingRow );
                        }
                      // Passing 2 meets rebalance's interior test for every count of four or more,
                      // so the spacing fields are filled right away.
                      rebalance( 2 );
                    }
                  if (palletDesign != null)
                    {
                      palletDesign.resetStringerFrame();
                    }
                }
              suppressUpdates = false;
            }
          MiscUtils.printIfMinusOne( slot + 1,  "exit checkStringerCount" );

          return result;
        }

      /**
       * Only acts while the list is empty. It picks three stringers, builds them, then fits the
       * notches; fitNotches does nothing without stringers, so this order is needed.
       */
      public static void initCount( PalletPanel design )
        {
          if (0 == stringers.size())
            {
              countPicker.setSelectedIndex( 1 );
              checkStringerCount();
              fitNotches( design );
              syncStringers( design );
              double deckLength = design.getHeightSource( false );
              stringerModel.setLength( deckLength );
            }
        }

      /**
       * Makes the stringers fit the design's width. When the model has negative free space, it
       * clears the wings and removes the middle stringer (list index size / 2) until there is room
       * or only one stringer is left. Example: five stringers lose list index 2 first, then the
       * new index 2.
       */
      public static void syncStringers( PalletPanel design )
        {
          palletDesign = design;
          // Captured before any removal, so a later size below it shows that stringers were
          // removed.
          int targetCount = stringers.size();
          if (targetCount > 0)
            {
              suppressUpdates = true;
              // sum of the gaps between neighbouring stringers
              double totalGaps = 0D;
              if (1 < stringers.size())
                {
                  Iterator ib = stringers.iterator();
                  StringerPanel current = (StringerPanel)ib.next();
                  double atEdge =
                    current.positionField.getValue() + current.widthField.getValue();
                  while (ib.hasNext())
                    {
                      current = (StringerPanel)ib.next();
                      double newEdge = current.positionField.getValue();
                      totalGaps = totalGaps + (newEdge - atEdge);
                      atEdge = newEdge + current.widthField.getValue();
                    }
                }
              double freeSpace = stringerModel.getFreeSpace();
              if (freeSpace < 0D)
                {
                  QuanenorRow.clearWingsTo( 0D );
                  while ((freeSpace < 0D) && (1 < stringers.size()))
                    {
                      int removeIndex = stringers.size() / 2;
                      StringerPanel toDelete =
                        (StringerPanel)stringers.get( removeIndex );
                      stringers.remove( toDelete );
                      stringerModel.setCount( stringers.size(), toDelete.getStringerWidth() );
                      freeSpace = stringerModel.getFreeSpace() ;
                    }
                }

              // Even a single stringer does not fit; it becomes stringer 1 and takes the whole
              // pallet width.
              if (freeSpace < 0D)
                {
                  StringerPanel singleStringer = (StringerPanel)stringers.get( 0 );
                  singleStringer.setIndex( 1 );
                  singleStringer.widthField.setValue( palletDesign.getHeightSource( false ) );
                }
              else
                {
                  // After removals, the survivors are renumbered and equal spacing is forced on
                  // before the model is laid out again.
                  if (stringers.size() < targetCount)
                    {
                      for (int i = 0; i < stringers.size(); i++)
                        {
                          StringerPanel current = (StringerPanel)stringers.get( i );
                          current.setIndex( (i + 1) );
                        }
                      equalSpacingCheck.setSelected( true );
                      stringerModel.layout();
                      stringerModel.setLength( design.getHeightSource( false ) );
                    }
                  stringerModel.fitToLength( false, design.getHeightSource( false ));
                }
              suppressUpdates = false;
            }
        }

      /**
       * Shrinks the notch to fit half of the B length less 2, keeping at least three notch depths
       * of margin. Example: B = 24 gives 10 of room; depth 1.5 needs 4.5, and a length of 9 would
       * overrun by 3.5, so the location becomes 2 and the length 5.5. The sides are then switched
       * on or off to match isNotched().
       */
      public static void fitNotches( PalletPanel design )
        {
          if ((stringers.size() > 0) && isNotched())
            {
              double minOffsets = 3 * notchDepthField.getValue();
              double available = (.5 * design.getHeightSourceB( false )) - 2.0D;
              // With B = 12, only 4 is left against 4.5 needed, so the depth becomes 4 / 6 =
              // 0.667, the location 2 and the length 2.
              if (available <= minOffsets)
                {
                  suppressUpdates = true;
                  notchDepthField.setValue( available / (3 * 2) );
                  notchLocationField.setValue( 2.0D );
                  notchLengthField.setValue( available / 2.0D );
                  suppressUpdates = false;
                }
              else
                {
                  double notchOffset = available - minOffsets;
                  notchOffset = (notchOffset - notchLengthField.getValue());
                  if (notchOffset < 0D)
                    {
                      suppressUpdates = true;
                      notchLocationField.setValue( 2.0D );
                      notchLengthField.setValue( available - minOffsets );
                      suppressUpdates = false;
                    }
                  else if (notchOffset + 2.0D < notchLocationField.getValue())
                    {
                      suppressUpdates = true;
                      notchLocationField.setValue( notchOffset + 2.0D );
                      suppressUpdates = false;
                    }
                }
            }
          setSidesActive( isNotched() );
        }

      /**
       * Writes a version int, the stringer count, and then per stringer its index, a -1/0
       * inside-stencil flag, the width and the position. readAll starts at the count, so whoever
       * reads the data must take the version int first. An IOException is printed and can leave a
       * partly written block.
       */
      public static void writeTo( ByteWriter output )
        {
          int version = 11500;
          try
            {
              output.writeInt( version );

              output.writeInt( stringers.size() );
              for (Iterator s = stringers.iterator(); s.hasNext();)
                {
                  StringerPanel current = (StringerPanel)s.next();
                  output.writeInt( current.stringerIndex );
                  if (current.stencilOnInside)
                    {
                      output.writeInt( -1 );
                    }
                  else
                    {
                      output.writeInt( 0 );
                    }
                  output.writeDouble( current.widthField.getValue() );
                  output.writeDouble( current.positionField.getValue() );
                }
            }
          catch (IOException e)
            {
              e.printStackTrace();
            }
        }

      /**
       * Writes nothing at all for a null or empty array, not even the tag; otherwise it writes the
       * tag, the count and each face.
       */
      private static void writeSides( int passLabel, Face[] toSave, ByteWriter output )
        {
          if (toSave != null)
            {
              if (toSave.length > 0)
                {
                  try
                    {
                      output.writeInt( passLabel );
                      output.writeInt( toSave.length );
                      for (int i = 0; i < toSave.length; i++)
                        {
                          toSave[ i ].write( output );
                        }
                    }
                  catch (IOException e)
                    {
                      e.printStackTrace();
                    }
                }
            }
        }

      /**
       * Each block starts with its tag, and readSides begins at the count, so the reader must take
       * the tag first to tell which array follows.
       */
      public static void writeAll( ByteWriter output )
        {
          writeSides( 54200, outerSides, output );
          writeSides( 54300, innerSides, output );
          writeSides( 54250, PalletLayout.upperFaces, output );
          writeSides( 54350, PalletLayout.lowerFaces, output );
        }

      /**
       * Captures the count and each stringer's flag, width and position for hasChanged.
       */
      public static void saveSnapshot()
        {
          StringerPanel.savedCount = StringerPanel.stringers.size();
          for (int i = 0; i < StringerPanel.savedCount; i++)
            {
              StringerPanel s = (StringerPanel)StringerPanel.stringers.get( i );
              s.savedStencil = s.stencilOnInside;
              s.savedWidth = s.widthField.getValue();
              s.savedPosition = s.positionField.getValue();
            }
        }

      public static boolean hasChanged()
        {
          // A different count alone means a change; otherwise the loop compares each stringer and
          // stops at the first difference.
          boolean result = (savedCount != stringers.size());
          for (int i=0; (result == false) && (i < savedCount); i++)
            {
            StringerPanel s = (StringerPanel)stringers.get( i );
            result |= (s.savedStencil ^ s.stencilOnInside );
            result |= (s.savedWidth != s.widthField.getValue());
            result |= (s.savedPosition != s.positionField.getValue() );
            }
          return result;
        }

      /**
       * Loads stringers into the given list instead of the shared one, and returns a new model
       * with restore() called on it; read errors are printed and leave the list partly filled.
       */
      public static QuanenorLayout readStringer( ByteReader input, ArrayList deckSequence )
        {
          QuanenorLayout result = new QuanenorLayout( 3 );

          try
            {
              int count = input.readInt();
              while (count > 0)
                {
                  StringerPanel loadStringer = new StringerPanel( input );
                  deckSequence.add( loadStringer );
                  count--;
                }
                result.restore();
            }
          catch (IOException e)
            {
              e.printStackTrace();
            }
          return result;
        }

      /**
       * Replaces the shared list with the stored stringers and moves the picker to match. A single
       * stringer leaves the picker as it was, because index -1 would be invalid.
       */
      public static void readAll( ByteReader input )
        {
          stringers.clear();
          try
            {
              int count = input.readInt();
              while (count > 0)
                {
                  StringerPanel loadStringer = new StringerPanel( input );
                  stringers.add( loadStringer );
                  count--;
                }
              if (1 < stringers.size())
                {
                  countPicker.setSelectedIndex( stringers.size() - 2 );
                }
            stringerModel.restore();
            }
          catch (IOException e)
            {
              e.printStackTrace();
            }
        }

      /**
       * Makes the panels match stringerModel. When the count changed, all panels are recreated, so
       * references to the old fields are dropped. Widths and positions are then copied from the
       * model with suppressUpdates raised, and its earlier value is restored at the end so a
       * caller's own raise survives.
       */
      public static void rebuildStringers( boolean updateIds )
        {
          int newCount = stringerModel.pieceCount();
          if (newCount != stringers.size())
            {
              int currentCount = stringers.size();
              stringers.clear();
              for (int i = 0; i < newCount; i++)
                {
                  StringerPanel newPanel = new StringerPanel( i + 1 );
                  stringers.add( newPanel );
                }
              if (updateIds)
                {
                  Tile.sharedTiles.rewriteGroups( 8, currentCount, newCount );
                  Tile.sharedTiles.rewriteGroups( 9, currentCount, newCount );
                }
            }
          boolean resetting = suppressUpdates;
          suppressUpdates = true;
          double lastEnd = 0D;
          // The middle of the pallet; the first loop places stringers whose model centre lies left
          // of it.
          double deckEnd = 0.5D * palletDesign.getHeightSource( false );
          // place the stringers left of center, stopping at the center stringer
          for (int i = 0; i < newCount; i++)
            {
              double nextWidth = stringerModel.getWidth( i );
              StringerPanel current = (StringerPanel)stringers.get( i );
              current.setWidth( nextWidth );
              double newPosition = stringerModel.getCenter( i );
              // A centre within 1e-7 of the middle marks the centre stringer: it is centred
              // exactly and ends the loop.
              if (Math.abs( newPosition - deckEnd ) < 0.0000001D)
                {
                  lastEnd = deckEnd - (nextWidth * 0.5D);
                  current.setPosition( lastEnd );
                  i = newCount;
                }
              else if (newPosition < deckEnd)
                {
                  // Taking the larger of the model's left edge and the previous stringer's right
                  // face keeps neighbours from overlapping. Example: pallet 48 with three 1.5
                  // stringers at model centres 0.75, 24 and 47.25 puts the first at 0 and the
                  // centre one at 23.25.
                  newPosition = Math.max( lastEnd, stringerModel.getLeftEdge( i ) );
                  current.setPosition( newPosition );
                  lastEnd = current.positionField.getValue() + nextWidth;
                }
              else
                {
                  i = newCount;
                }
            }
          // place the stringers right of center, working back from the far end
          double deckStart = deckEnd * 2D;
          for (int i = newCount - 1; 0 <= i; i--)
            {
              double nextWidth = stringerModel.getWidth( i );
              StringerPanel current = (StringerPanel)stringers.get( i );
              current.setWidth( nextWidth );
              double deckWidth = current.widthField.getValue();
              double newPosition = stringerModel.getCenter( i );
              if (deckEnd < newPosition)
                {
                  deckStart = Math.min( deckStart - deckWidth,
                    stringerModel.getRightEdge( i ) - deckWidth );
                  current.setPosition( deckStart );
                  deckStart = current.positionField.getValue();
                }
              else
                {
                  // The first centre at or left of the middle ends this loop, so the centre
                  // stringer keeps the position set above.
                  i = 0;
                }
            }
          suppressUpdates = resetting;
        }

      /**
       * Reads a count and then that many faces. It returns null if the count cannot be read, and
       * an array with null entries after a failure partway.
       */
      public static Face[] readSides( ByteReader input )
        {
          Face[] newSides = null;
          try
            {
              newSides = new Face[ input.readInt() ];
              for (int j = 0; j < newSides.length; j++)
                {
                  newSides[ j ] = new Face( input );
                }
            }
          catch (IOException e)
            {
              e.printStackTrace();
            }
          return newSides;
        }

      /**
       * Unlike setOuterSides, this never touches the PalletLayout arrays: true loads outerSides
       * and false loads innerSides.
       */
      public static void readOuterSides( boolean isMirror, ByteReader input )
        {
          if (isMirror)
            {
              outerSides = readSides( input );

            }
          else
            {
              innerSides = readSides( input );
            }
        }

      /**
       * Checks whether a centred span of the dragged length fits in gap gapToFit, between list
       * elements gapToFit - 1 and gapToFit. It returns a message naming the blocking stringer, or
       * null. Example: four stringers at 0, 12, 34.5 and 46.5, width 1.5, pallet 48, dragged 24,
       * right gap: lowEnd is 12 and highEnd 13.5. That clears the first face at 1.5, and 2 * 2 ==
       * 4 makes the centre 24 the limit, so null.
       */
      public static String checkInsertion( int gapToFit, boolean isRightGap,
                                           LengthUnit draggedStringer )
        {
          String result = null;
          StringerPanel left =
            (StringerPanel)stringers.get( gapToFit - 1 );
          double freeStart = left.positionField.getValue() +
                                       left.widthField.getValue();
          StringerPanel right =
            (StringerPanel)stringers.get( gapToFit );
          // The span is centred on the pallet, so its left end lies at half of the width left
          // over.
          double lowEnd = palletDesign.getHeightSource( false ) -
                                       draggedStringer.getValue();
          lowEnd = 0.5D * lowEnd;
          double highEnd = lowEnd;
          if (isRightGap)
            {
              highEnd = lowEnd + right.widthField.getValue();
            }
          else
            {
              lowEnd = lowEnd - right.widthField.getValue();
            }
          if (lowEnd < freeStart)
            {
              result = blockedByStringerMessage.formatPair
                       ( ( gapToFit + ""),
                         ( stringerModel.pieceCount() + ""))
                         + ".";
            }
          else
            {
              gapToFit = gapToFit + 1;
              // When the next gap is the middle of an even list, the span must stay left of the
              // pallet centre instead of reaching another stringer.
              if ((2 * gapToFit) == stringers.size())
                {
                  double center =
                    0.5D * palletDesign.getHeightSource( false );
                  if (center < highEnd)
                    {
                      gapToFit = gapToFit + 1;
                      result = blockedByStringerMessage.formatPair
                               ( ( gapToFit + ""),
                                 ( stringerModel.pieceCount() + ""))
                               + ".";
                    }
                }
              else
                {
                  right =
                    (StringerPanel)stringers.get( gapToFit );
                  double nextStart = right.positionField.getValue();
                  if (nextStart < highEnd)
                    {
                      gapToFit = gapToFit + 1;
                      result = blockedByStringerMessage.formatPair
                               ( ( (gapToFit) + ""),
                                 ( stringerModel.pieceCount() + ""))
                               + ".";
                    }
                }
            }
          return result;
        }

      /**
       * Moves the stringer at list index draggedStringer and its mirror so that the dragged
       * spacing field's span is met, then sets the partner span. Example: pallet 48, stringer
       * width 1.5, leftSpacingField set to 21, left side: lowEnd = 13.5 - 1.5 = 12. The stringer
       * goes to 12, the mirror to 34.5, and rightSpacingField to 48 - 24 = 24.
       */
      public static void moveStringer( int draggedStringer,
                                       boolean isRightStringer,
                                       LengthUnit draggedWidth )
        {
          StringerPanel right =
            (StringerPanel)stringers.get( draggedStringer );
          double palletLength = palletDesign.getHeightSource( false );
          double lowEnd = palletLength -
                                      draggedWidth.getValue();
          lowEnd = 0.5D * lowEnd;
          double highEnd = lowEnd;
          if (isRightStringer == true)
            {
              highEnd = lowEnd + right.widthField.getValue();
            }
          else
            {
              lowEnd = lowEnd - right.widthField.getValue();
            }
          // Nothing is moved when the position already matches; the frame is redrawn either way.
          if (lowEnd != right.positionField.getValue())
            {
              right.setPosition( lowEnd );
              // The mirror's list index is size - 1 - index, and its position is measured back
              // from the far end.
              draggedStringer = stringers.size() - draggedStringer - 1;
              StringerPanel start = (StringerPanel)stringers.get( draggedStringer );
              start.setPosition( palletLength - lowEnd -
                                 start.widthField.getValue() );
              if (draggedWidth == leftSpacingField2)
                {
                  rightSpacingField2.setValue( palletLength -
                    lowEnd * 2.0D );
                }
              else if (draggedWidth == rightSpacingField2)
                {
                  leftSpacingField2.setValue( palletLength -
                    highEnd * 2.0D );
                }
              else if (draggedWidth == leftSpacingField)
                {
                  rightSpacingField.setValue( palletLength -
                    lowEnd * 2.0D );
                }
              else if (draggedWidth == rightSpacingField)
                {
                  leftSpacingField.setValue( palletLength -
                    highEnd * 2.0D );
                }
            }
          palletDesign.resetStringerFrame();
        }

      /**
       * A sorted copy ordered by position through compareTo; the shared list keeps its order.
       */
      public static StringerPanel[] sortedStringers()
        {
          StringerPanel[] retval = new StringerPanel[ stringers.size() ];
          stringers.toArray( retval );
          Arrays.sort( retval );
          return retval;
        }

      /**
       * layoutLocked ends up equal to isSingleUseSelected(); the test only skips writing an equal
       * value.
       */
      public static void syncStencil( PalletPanel design )
        {
          boolean isMirror = design.isSingleUseSelected();
          if (layoutLocked != isMirror)
            {
              layoutLocked = isMirror;
            }
        }

      /**
       * Empties the face arrays but keeps the inner and lower ones null if they were null, then
       * puts the four paints back to their starting colours.
       */
      public static void resetSides()
        {
          outerSides = new Face[ 0 ];
          if (innerSides != null)
            {
              innerSides = new Face[ 0 ];
            }
          PalletLayout.upperFaces = new Face[0];
          if (PalletLayout.lowerFaces != null)
            {
              PalletLayout.lowerFaces = new Face[0];
            }
          blackPaint.setColor( new Color( 0, 0, 0, 255 ) );
          woodPaint.setColor( new Color( 199, 140, 52, 255 ) );
          blackOutlinePaint.setColor( new Color( 0, 0, 0, 255 ) );
          darkWoodPaint.setColor( new Color( 172, 139, 55, 255 ) );
        }

      /**
       * Draws the mirror side faces, first rebuilding their outlines when a face is not valid or
       * when the deck size, positions or face counts differ from the cache. The positions go to
       * updateSides as hole edges, and deckWidth and deckSize as its front and rear limits. With
       * both face arrays empty, nothing is drawn.
       */
      public static void drawScene( boolean topView, double[] stringerPositions,
                                    double deckWidth, double deckSize,
                                    boolean isOpaqueTop, GL2 gl )
        {
          boolean needSides = true;
          if (PalletLayout.upperFaces.length <= 0)
            {
              if ((PalletLayout.lowerFaces == null) || PalletLayout.lowerFaces.length <= 0)
                {
                  needSides = false;
                }
            }
          if (needSides)
            {
              boolean allValid = true;
              // Stops at the first face whose validFaces is false; one invalid face is enough to
              // rebuild every outline.
              for ( int i=0; allValid & (i<PalletLayout.upperFaces.length); i++ )
                  {
                  allValid &= PalletLayout.upperFaces[ i ].validFaces;
                  }
              if (PalletLayout.lowerFaces != null)
                  {
                  for ( int i=0; allValid & (i<PalletLayout.lowerFaces.length); i++ )
                      {
                      allValid &= PalletLayout.lowerFaces[ i ].validFaces;
                      }
                  }
              if (allValid == false)
                {
                  updateSides( stringerPositions, deckWidth, deckSize );
                }
              else
                {
                  // outlines are only rebuilt when the layout differs from the cached one.
                  boolean innerChanged = true;
                  // getInnerSides(true) returns the lower faces and getOuterSides(true) the upper
                  // ones, so the cache counts track those two arrays.
                  Face[] topStencils = StringerPanel.getInnerSides( true );
                  Face[] bottomStencils = StringerPanel.getOuterSides( true );
                  if ((deckWidth != cachedCenterX) ||
                      (deckSize !=  cachedCenterY) ||
                      (stringerPositions.length != cachedSpacing.length) ||
                      (bottomStencils.length != cachedSideCount))
                    {
                      innerChanged = true;
                    }
                  else if (topStencils == null)
                    {
                      innerChanged = (cachedInnerCount != 0);
                    }
                  else
                    {
                      innerChanged = (cachedInnerCount != topStencils.length);
                    }
                  // Only when the sizes and counts match are the positions compared one by one.
                  for (int i = 0;  (innerChanged == false) && (i < stringerPositions.length); i++)
                    {
                      innerChanged = (stringerPositions[i] != cachedSpacing[i]);
                    }
                  // The cache is refreshed before the rebuild, so the next frame with the same
                  // layout skips it.
                  if (innerChanged == true)
                    {
                      cachedCenterX = deckWidth;
                      cachedCenterY = deckSize;
                      cachedSpacing = new double[ stringerPositions.length ];
                      System.arraycopy( stringerPositions, 0, cachedSpacing, 0, stringerPositions.length  );
                      cachedSideCount = bottomStencils.length;
                      if (topStencils != null)
                        {
                          cachedInnerCount = topStencils.length;
                        }
                      else
                        {
                          cachedInnerCount = 0;
                        }
                    }
                  if (innerChanged == true)
                    {
                      updateSides( stringerPositions, deckWidth, deckSize );
                    }
                }
              PalletLayout.drawFaces( topView, deckWidth, deckSize, isOpaqueTop, gl );
            }
        }


      /**
       * Always draws opaquely, passing openBottom on as drawStringers's mirror flag.
       */
      public static void drawAll( double zFront, double zRear, boolean openBottom, GL2 gl )
        {
          drawStringers( true, zFront, zRear, openBottom, gl );
        }

      /**
       * Draws the textured outer faces, and the inner faces when opaque, at the mid depth between
       * zFront and zRear.
       */
      public static void drawStringers( boolean opaque, double zFront, double zRear,
          boolean isMirror, GL2 gl )
        {
          float zCenter = (float)( 0.5D * (zFront + zRear) );
          // White colour, so the texture is drawn with its own colours under the default modulate
          // mode; blending uses the texture's alpha.
          gl.glColor3f( 1F, 1F, 1F );
          gl.glEnable( GL2.GL_TEXTURE_2D );
          gl.glEnable( GL2.GL_BLEND );
          gl.glBlendFunc( GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA );
          if (outerSides.length > 0)
            {
              gl.glNormal3f( 0F, 0F, 1F );
              // Each later face is raised 0.001 more, starting 0.01 above topOffset, so
              // overlapping flat faces do not fight in the depth buffer.
              double usedOffset = 0.01D;
              for (int i = 0; i < outerSides.length; i++)
                {
                  Face currentSide = outerSides[ i ];
                  int layerCount = currentSide.layerCount( gl );
                  for (int j = 0; j < layerCount; j++)
                    {
                      currentSide.prepare( j, isMirror, gl );
                      currentSide.draw( j, true, zCenter,
                        (topOffset + usedOffset), gl );
                    }
                  // Keep this side less raised up.
                  usedOffset = usedOffset + 0.001D;
                }
            }

          if (opaque == true)
            {
              // Without inner sides, the outer faces are drawn again on the back with normal -z
              // and offsets going down from bottomOffset.
              Face[] useSides = innerSides;
              if (useSides == null)
                {
                  useSides = outerSides;
                }
              if (useSides.length > 0)
                {
                  gl.glNormal3f( 0F, 0F, -1F );
                  double usedOffset = -0.01D;
                  for (int i = 0; i < useSides.length; i++)
                    {
                      Face currentSide = useSides[ i ];
                      int layerCount = currentSide.layerCount( gl );
                      for (int j = 0; j < layerCount; j++)
                        {
                          currentSide.prepare( j, isMirror, gl );
                          currentSide.draw( j, false, zCenter,
                            (bottomOffset + usedOffset), gl );
                        }
                      usedOffset = usedOffset - 0.001D;
                    }
                }
            }

          // Texturing and blending are turned off again so later drawing is not affected.
          gl.glDisable( GL2.GL_TEXTURE_2D );
          gl.glDisable( GL2.GL_BLEND );
          gl.glFlush();
        }

   /**
    * Returns left and right edges for each stringer in list order, measured from the pallet
    * middle. Example: length 48 with a stringer at 0 of width 1.5 gives -24 and -22.5.
    */
   public static double[] computeEdges( double deckLength )
     {
       double offset = deckLength * 0.5D;
       double[] result = new double[ 2 * stringers.size() ];
       int index = 0;
       for (Iterator i=stringers.iterator(); i.hasNext(); )
           {
           StringerPanel current = (StringerPanel)i.next();
           result[index++] = current.positionField.getValue() - offset;
           // The right edge starts as a copy of the left one and then gets the width added.
           result[index] = result[index - 1];
           result[index++] += ( current.widthField.getValue() );
           }
       return result;
     }

   public static double[] getStringerEdges()
     {
       return computeEdges(
           palletDesign.getHeightSource( false ) );
     }

   /**
    * Fills stringerEdges from halfWidth, which must already be set, trimmed at each end by dView.
    * Example: half width 24, location 6, length 9 and no trim give -24, -18, -9, 9, 18, 24, so the
    * notches run from -18 to -9 and from 9 to 18.
    */
   public static void layoutNotch( double[] dView )
     {
       if (isNotched())
         {
           stringerEdges = new double[ 6 ];
           stringerEdges[5] = halfWidth - dView[1];
           stringerEdges[4] = halfWidth - notchLocationField.getValue();
           stringerEdges[3] = stringerEdges[4] - notchLengthField.getValue();
           stringerEdges[2] = -stringerEdges[3];
           stringerEdges[1] = -stringerEdges[4];
           stringerEdges[0] = -halfWidth + dView[0];
           return;
         }
       stringerEdges = new double[2];
       stringerEdges[0] = -halfWidth + dView[0];
       stringerEdges[1] = halfWidth - dView[1];
     }

   /**
    * Rebuilds the stringer profile for the bottom height bottom. It sets the size fields, the
    * edges and the notch arrays, then recomputes the side outlines unless layoutLocked is set.
    * buildOutline and addOutline rely on the values set here.
    */
   public static void layoutStringers( double bottom )
     {
       halfWidth = 0.5D * palletDesign.getHeightSource( false );
       totalHeight = heightField.getValue() + bottom;
       baseDepth = bottom;
       computeEdges( palletDesign.getHeightSource( false ) );
       notchPoints = null;
       notchSpans = null;
       notchNormalsX = null;
       notchNormalsY = null;
       double[] dView = QuanenorRow.fixedPositions();
       layoutNotch( dView );
       if (isNotched())
         {
           // outerY is the top of the notch, and innerY the height where the fillet arc begins.
           outerY = bottom + notchDepthField.getValue();
           notchEdges = new double[ 4 ];
           System.arraycopy( stringerEdges, 1, notchEdges, 0, notchEdges.length );
           if (squareNotchCheck.isSelected() == false)
             {
               double fillet = filletRadiusField.getValue();
               double xOffset = fillet;
               innerY = outerY - fillet;
               // hasAngle means the fillet is shallower than the notch, so the arc starts above
               // the bottom and notchEdges is kept as a separate array.
               boolean hasAngle = bottom < innerY;
               if (hasAngle)
                 {
                   lowerHeights = new double[ notchEdges.length ];
                   System.arraycopy( notchEdges, 0, lowerHeights, 0, notchEdges.length );
                 }
               else
                 {
                   lowerHeights = notchEdges;
                   notchEdges = null;
                 }
               // A fillet deeper than the notch is cut off at the bottom: the arc starts at height
               // bottom and reaches only sqrt(r^2 - (innerY - bottom)^2) sideways. Example: r = 1,
               // depth 0.5 gives innerY -0.5 and a reach of 0.866, with innerY moved to bottom.
               if (innerY < bottom)
                 {
                   xOffset = innerY - bottom;
                   xOffset = xOffset * xOffset;
                   xOffset = Math.sqrt( (fillet * fillet) - xOffset );
                   innerY = bottom;
                 }
               // The flat tops shrink inward at both ends by the arc's reach. Example: a reach of
               // 1 turns -18, -9, 9, 18 into -17, -10, 10, 17.
               lowerHeights[ 0 ] += xOffset;
               lowerHeights[ 1 ] -= xOffset;
               lowerHeights[ 2 ] += xOffset;
               lowerHeights[ 3 ] -= xOffset;
               double depth = fillet;
               double initAngle = 0;
               double base = innerY;
               // For a cut-off fillet the arc starts at acos(reach / r) instead of 0. Example:
               // 0.866 / 1 gives pi / 6, and base drops by r * sin(pi / 6) = 0.5.
               if (xOffset < depth)
                 {
                   initAngle = Math.acos( xOffset / depth );
                   base = baseDepth - (depth * Math.sin( initAngle ));
                 }
               // points and segment normals along the fillet arc, up to a quarter turn
               double[] xArray = new double[ 9 ];
               double[] yArray = new double[ xArray.length ];
               double[] xNormal = new double[ xArray.length - 1 ];
               double[] yNormal = new double[ xNormal.length ];
               // The remaining quarter turn is split into eight steps, giving nine arc points and
               // eight segment normals taken at the segment middles.
               double deltaAngle = (Math.PI * 0.5D - initAngle) / xNormal.length;
               double centerAngle = initAngle + (deltaAngle * 0.5D);
               for (int i = 0; i < xNormal.length; i++)
                 {
                   xArray[ i ] = depth * Math.cos( initAngle );
                   yArray[ i ] = depth * Math.sin( initAngle );
                   xNormal[ i ] = Math.cos( centerAngle );
                   yNormal[ i ] = Math.sin( centerAngle );
                   initAngle += deltaAngle;
                   centerAngle += deltaAngle;
                 }
               // The last point is set exactly to (0, r), the top of the arc.
               xArray[ xNormal.length ] = 0;
               yArray[ xNormal.length ] = depth;

               notchNormalsX = new double[4][];
               notchNormalsY = new double[4][];
               double[] pointsTL = new double[ xNormal.length ];
               double[] pointsBL = new double[ xNormal.length ];
               double[] pointsTR = new double[ xNormal.length ];
               double[] pointsBR = new double[ xNormal.length ];
               double[] spanTL = new double[ xArray.length ];
               double[] spanBL = new double[ xArray.length ];

               for (int i = 0; i < xNormal.length; i++)
                 {
                   pointsTL[ i ] = xNormal[ i ];
                   pointsBL[ i ] = -yNormal[ i ];
                   pointsTR[ i ] = -xNormal[ xNormal.length - i - 1 ];
                   pointsBR[ i ] = -yNormal[ xNormal.length - i - 1 ];
                   spanTL[ i ] = yArray[ i ] + base;
                   spanBL[ i ] = yArray[ xNormal.length - i ] + base;
                 }
               // The span ends are set exactly, so the arcs meet the notch wall at innerY and the
               // flat top at outerY.
               spanTL[ 0 ] = innerY;
               spanTL[ xNormal.length ] = outerY;
               spanBL[ 0 ] = outerY;
               spanBL[ xNormal.length ] = innerY;
               // Both notches have the same shape, so notches 0 and 2 share one set of rising
               // arrays and notches 1 and 3 share the falling ones.
               notchNormalsX[ 0 ] = pointsTL;
               notchNormalsY[ 0 ] = pointsBL;
               notchNormalsX[ 1 ] = pointsTR;
               notchNormalsY[ 1 ] = pointsBR;
               notchNormalsX[ 2 ] = pointsTL;
               notchNormalsY[ 2 ] = pointsBL;
               notchNormalsX[ 3 ] = pointsTR;
               notchNormalsY[ 3 ] = pointsBR;

               notchSpans = new double[ 4 ][];
               notchSpans[ 0 ] = spanTL;
               notchSpans[ 1 ] = spanBL;
               notchSpans[ 2 ] = spanTL;
               notchSpans[ 3 ] = spanBL;

               notchPoints = new double[ 4 ][ xArray.length ];
               // Each arc runs in x from a notch wall (stringerEdges) to the flat top
               // (lowerHeights), with points in between offset from the flat end by the arc x
               // values.
               notchPoints[ 0 ][ 0 ] = stringerEdges[ 1 ];
               notchPoints[ 0 ][ xNormal.length ] = lowerHeights[ 0 ];
               notchPoints[ 1 ][ 0 ] = lowerHeights[ 1 ];
               notchPoints[ 1 ][ xNormal.length ] = stringerEdges[ 2 ];
               notchPoints[ 2 ][ 0 ] = stringerEdges[ 3 ];
               notchPoints[ 2 ][ xNormal.length ] = lowerHeights[ 2 ];
               notchPoints[ 3 ][ 0 ] = lowerHeights[ 3 ];
               notchPoints[ 3 ][ xNormal.length ] = stringerEdges[ 4 ];
               for (int i = 1; i < xNormal.length; i++)
                 {
                   notchPoints[ 0 ][ i ] = lowerHeights[ 0 ] - xArray[ i ];
                   notchPoints[ 1 ][ i ] = lowerHeights[ 1 ] + xArray[ xNormal.length - i ];
                   notchPoints[ 2 ][ i ] = lowerHeights[ 2 ] - xArray[ i ];
                   notchPoints[ 3 ][ i ] = lowerHeights[ 3 ] + xArray[ xNormal.length - i ];
                 }
             }
           else
             {
               // A square notch has no arc: innerY equals outerY, and the flat tops are the notch
               // edges themselves.
               innerY = outerY;
               lowerHeights = notchEdges;
             }
         } // end of setup for just one notch option.
       else
         {
           notchEdges = null;
           lowerHeights = null;
         }
       // Each side face is clipped against the profile within half the stringer height above and
       // below its middle.
       if (!layoutLocked)
         {
           double halfLength = 0.5 * palletDesign.getHeightSource( false );
           double halfSpacing = 0.5 * heightField.getValue();

           for ( int i=0; i<outerSides.length; i++ )
             {
               addOutline( halfLength, halfSpacing, outerSides[ i ] );
             }

           if (innerSides != null)
             {
               for ( int i=0; i<innerSides.length; i++ )
                 {
                   addOutline( halfLength, halfSpacing, innerSides[ i ] );
                 }
             }
         }
     }

   /**
    * Keeps x and maps y so that baseDepth becomes 0 and totalHeight 1. Example: base 0, top 3.5, y
    * 1.5 gives 0.4286.
    */
   private static void addPoint( double xx, double yy, ArrayList vertex )
     {
     vertex.add( new double[]{ xx, (yy - baseDepth) / (totalHeight - baseDepth) } );
     }

    /**
     * Returns the bottom profile of a notched stringer from left to right as normalized points,
     * and sets in flags the index of every arc point. It needs layoutStringers to have run in the
     * notched state, since it reads all six stringerEdges; a rounded notch gives 42 points with
     * flags 2 to 19 and 22 to 39.
     */
    public static double[][] buildOutline( BitSet flags )
        {
        ArrayList result = new ArrayList();

        addPoint( stringerEdges[ 0 ], baseDepth, result );
        if (!squareNotchCheck.isSelected())
          {
          double[] deltaX = notchPoints[0];
          double[] yPoints = notchSpans[0];
          addPoint( stringerEdges[1], baseDepth, result );
          for (int i=0; i< deltaX.length; i++)
            {
            flags.set( result.size() );
            addPoint( deltaX[i], yPoints[i], result);
            }
          deltaX = notchPoints[1];
          yPoints = notchSpans[1];
          for (int i=0; i< deltaX.length; i++)
            {
              flags.set( result.size() );
              addPoint( deltaX[ i ], yPoints[ i ], result );
            }
          addPoint( stringerEdges[ 2 ], baseDepth, result );
          deltaX = notchPoints[ 2 ];
          yPoints = notchSpans[ 2 ];
          addPoint( stringerEdges[ 3 ], baseDepth, result );
          for (int i=0; i< deltaX.length; i++)
            {
              flags.set( result.size() );
              addPoint( deltaX[ i ], yPoints[ i ], result );
            }
          deltaX = notchPoints[ 3 ];
          yPoints = notchSpans[ 3 ];
          for (int i=0; i< deltaX.length; i++)
              {
              flags.set( result.size() );
              addPoint( deltaX[i], yPoints[i], result);
              }
          addPoint( stringerEdges[4], baseDepth, result );
          }
        else
          {
          // A square notch adds four corners per notch, from the bottom up to outerY and back, for
          // ten points in all.
          addPoint( stringerEdges[ 1 ], baseDepth, result );
          addPoint( stringerEdges[ 1 ], outerY, result );
          addPoint( stringerEdges[ 2 ], outerY, result );
          addPoint( stringerEdges[ 2 ], baseDepth, result );
          addPoint( stringerEdges[ 3 ], baseDepth, result );
          addPoint( stringerEdges[ 3 ], outerY, result );
          addPoint( stringerEdges[ 4 ], outerY, result );
          addPoint( stringerEdges[ 4 ], baseDepth, result );
          }
        addPoint( stringerEdges[5], baseDepth, result );
        double[][] retval = new double[result.size()][];
        result.toArray(retval);
        return retval;
        }

   /**
    * Clips one side face against the stringer profile and stores the pieces as its outline. In
    * what computeEdges returns, entry 2 gives the texture size, entry 0 the x range and entry 1
    * the y range, as clipSegment uses them.
    */
   private static void addOutline( double deviceLength, double sideWidth, Face sideFace )
     {
     double[][] outline =
     sideFace.computeEdges( deviceLength, sideWidth );
     double[] sideXs = outline[ 2 ];
     double[] frontYs = outline[ 0 ];
     double[] backYs = outline[ 1 ];
     double[] lowYs = frontYs;
     double[] highYs = sideXs;
     ArrayList listed = new ArrayList();

     double notchWidth = .5 * heightField.getValue();
     // The first span, from the left end to the first notch, covers the full height band; without
     // a notch it is the whole stringer.
     clipSegment( highYs, lowYs, backYs, 0, stringerEdges, -notchWidth, notchWidth, listed );
     boolean stillGood = isNotched();
     if (stillGood)
         {
         if (!squareNotchCheck.isSelected())
             {
             double[] deltaX = notchPoints[0];
             double[] yPoints = notchSpans[0];
             // The arc pieces stop once one reports that the face ends before its span.
             for (int i=1; (stillGood == true) && (i< deltaX.length); i++)
                 {
                 stillGood = ! clipSegmentWide( highYs, lowYs, backYs, i - 1, deltaX, yPoints[i - 1], yPoints[i], notchWidth, listed );
                 }
             }
         // The flat top of the first notch is clipped from outerY upward, using lowerHeights.
         stillGood |= (!clipSegment( highYs, lowYs, backYs, 0, lowerHeights, outerY, notchWidth, listed ));
         if (stillGood && (!squareNotchCheck.isSelected() ))
             {
             double[] deltaX = notchPoints[ 1 ];
             double[] yPoints = notchSpans[ 1 ];
             for (int i = 1; stillGood && (i < deltaX.length); i++)
                 {
                 stillGood = !clipSegmentWide( highYs, lowYs, backYs, i - 1, deltaX, yPoints[i - 1], yPoints[ i ], notchWidth, listed );
                 }
             }
         stillGood |= (!clipSegment( highYs, lowYs, backYs, 2, stringerEdges, -notchWidth, notchWidth, listed ));
         if (stillGood && (!squareNotchCheck.isSelected() ))
             {
             double[] deltaX = notchPoints[ 2 ];
             double[] yPoints = notchSpans[ 2 ];
             for (int i = 1; stillGood && (i < deltaX.length); i++)
                 {
                 stillGood = !clipSegmentWide( highYs, lowYs, backYs, i - 1, deltaX, yPoints[i - 1], yPoints[ i ], notchWidth, listed );
                 }
             }
         stillGood |=  (!clipSegment( highYs, lowYs, backYs, 2, lowerHeights, outerY, notchWidth, listed ));
         if (stillGood && (!squareNotchCheck.isSelected() ))
             {
             double[] deltaX = notchPoints[ 3 ];
             double[] yPoints = notchSpans[ 3 ];
             for (int i = 1; stillGood && (i < deltaX.length); i++)
                 {
                 stillGood = !clipSegmentWide( highYs, lowYs, backYs, i - 1, deltaX, yPoints[i - 1], yPoints[ i ], notchWidth, listed );
                 }
             }
         // The last span runs from the second notch to the right end over the full band.
         clipSegment( highYs, lowYs, backYs, 4, stringerEdges, -notchWidth, notchWidth, listed );
         }

     sideFace.setOutline( listed );
     }

   /**
    * Runs addSide for each upper face and, when present, each lower face, with dumpMasks being
    * edge pairs like those from computeEdges.
    */
   public static void updateSides( double[] dumpMasks, double zFront, double zRear  )
      {
      for ( int i=0; i<PalletLayout.upperFaces.length; i++ )
          {
          addSide( dumpMasks, zFront, zRear, PalletLayout.upperFaces[ i ] );
          }
      if (PalletLayout.lowerFaces != null)
          {
          for ( int i=0; i<PalletLayout.lowerFaces.length; i++ )
              {
              addSide( dumpMasks, zFront, zRear, PalletLayout.lowerFaces[ i ] );
              }
          }
      }

   /**
    * Clips a face against each stringer's edge pair between front and rear. The face size is half
    * of the span from the first to the last edge (24 for edges from -24 to 24) and half of rear
    * less front.
    */
   private static void addSide( double[] holeMasks, double front, double rear,
                         Face sideFace )
     {
     double halfLength = (.5 * (holeMasks[holeMasks.length - 1] - holeMasks[0] ));
     double halfSpacing = 0.5 * (rear - front);
     double[][] outline =
     sideFace.computeEdges( halfLength, halfSpacing );
     double[] sideXs = outline[ 2 ];
     double[] frontYs = outline[ 0 ];
     double[] backYs = outline[ 1 ];
     ArrayList listed = new ArrayList();

     for( int i=0; i<holeMasks.length; i = i + 2 )
         {
         clipSegment( sideXs, frontYs, backYs, i, holeMasks, front, rear, listed );
         }
     sideFace.setOutline( listed );
     }

   /**
    * Packs one corner as texture u, texture v, x and y, the order clipSegment passes them in.
    */
   private static float[] toFloats( double x1,  double boxYs, double y2, double boxXe  )
      {
      float[] listings = new float[ 4 ];
      listings[ 0 ] = (float)x1;
      listings[ 1 ] = (float)boxYs;
      listings[ 2 ] = (float)y2;
      listings[ 3 ] = (float)boxXe;

       return listings;
      }


   /**
    * Distance of inputY past the range start, as a share of the range scaled to fullHeight. It is
    * 0 at or before the start and not limited past the end. Example: range -24 to 24, input -12,
    * full 1 gives 0.25.
    */
   private static double fractionAt( double[] faceProcess, double inputY, double fullHeight )
       {
       double deltaY = inputY - faceProcess[0];
       if (deltaY <= 0)
          {
          deltaY = 0.0D;
          }
       else
          {
          deltaY = (deltaY / (faceProcess[1] - faceProcess[0])) * fullHeight;
          }
       return deltaY;
       }


  /**
   * Mirror of fractionAt, measured back from the end: fullHeight at or past the end. Example:
   * range -24 to 24, input 12, full 1 gives 0.75.
   */
  private static double fractionFromEnd( double[] faceProcess, double inputY, double fullHeight )
      {
      double deltaY = faceProcess[1] - inputY;
      if (deltaY <= 0)
         {
         deltaY = fullHeight;
         }
      else
         {
         deltaY = fullHeight * (1D - (deltaY / (faceProcess[1] - faceProcess[0] )));
         }
      return deltaY;
      }


  /*
    Adds the textured quad of a face part lying over the edge span at atIndex.  Returns true
    when the face ends before that span.
  */
  private static boolean clipSegment( double[] faceProcess, double[] outerXs,  double[] faceYs,
                             int atIndex, double[] dumpingXs,  double inLimit, double exLimit,
                             ArrayList output )
       {
       // The face is finished once its right x is at or before the span's start; later spans lie
       // further right.
       boolean stopped = (outerXs[1] <= dumpingXs[ atIndex ]);
       if (!stopped)
         {
         double yStart = Math.max( inLimit, faceYs[0] );
         double yEnd = Math.min( exLimit, faceYs[1] );
         // Nothing is added when the band and the face's y range do not overlap, or when the span
         // and its x range do not overlap.
         if (yStart < yEnd)
            {
            double xStart = Math.max( dumpingXs[atIndex], outerXs[0] );
            double xEnd = Math.min( dumpingXs[atIndex + 1], outerXs[1] );
            if (xStart < xEnd)
               {
               double uStart = fractionAt( outerXs, dumpingXs[atIndex], faceProcess[0] );
               double uEnd = fractionFromEnd( outerXs, dumpingXs[atIndex + 1], faceProcess[0] );
               // V is flipped against the texture height, so the larger y limit gets the smaller
               // v.
               double vStart = faceProcess[1] - fractionAt( faceYs, inLimit, faceProcess[1] );
               double vEnd = faceProcess[1] - fractionFromEnd( faceYs, exLimit, faceProcess[1] );
               // Corners go top-left, bottom-left, bottom-right, top-right.
               output.add( toFloats( uStart, vEnd, xStart, yEnd ) );
               output.add( toFloats( uStart, vStart, xStart, yStart ) );
               output.add( toFloats( uEnd, vStart, xEnd, yStart ) );
               output.add( toFloats( uEnd, vEnd, xEnd, yEnd ) );
               }
            }
         }
       return stopped;
       }

     /*
       Like clipSegment, for a slanted span whose lower limit moves from inLimit to gruff.
     */
     private static boolean clipSegmentWide( double[] faceProcess, double[] outerXs,  double[] faceYs,
                         int atIndex, double[] dumpingXs,  double inLimit, double gruff, double exLimit,
                         ArrayList output )
       {
       boolean stopped = (outerXs[1] <= dumpingXs[ atIndex ]);
       if (!stopped)
         {
         double yStart = Math.max( inLimit, faceYs[0] );
         // The bottom edge slopes from yStart at xStart to midStart at xEnd, and the piece is kept
         // if either end is below the top.
         double midStart = Math.max( gruff, faceYs[ 0 ] );
         double yEnd = Math.min( exLimit, faceYs[1] );
         if ((yStart < yEnd) || (midStart < yEnd))
            {
            double xStart = Math.max( dumpingXs[atIndex], outerXs[0] );
            double xEnd = Math.min( dumpingXs[atIndex + 1], outerXs[1] );
            if (xStart < xEnd)
               {
               double uStart = fractionAt( outerXs, dumpingXs[atIndex], faceProcess[0] );
               double uEnd = fractionFromEnd( outerXs, dumpingXs[atIndex + 1], faceProcess[0] );
               double vStart = faceProcess[1] - fractionAt( faceYs, inLimit, faceProcess[1] );
               double vMid = faceProcess[1] - fractionAt( faceYs, gruff, faceProcess[1] );
               double vEnd = faceProcess[1] - fractionFromEnd( faceYs, exLimit, faceProcess[1] );
               output.add( toFloats( uStart, vEnd, xStart, yEnd ) );
               output.add( toFloats( uStart, vStart, xStart, yStart ) );
               // The third corner uses the second lower limit, which slants the quad to follow the
               // fillet.
               output.add( toFloats( uEnd, vMid, xEnd, midStart ) );
               output.add( toFloats( uEnd, vEnd, xEnd, yEnd ) );
               }
            }
         }
       return stopped;
       }

  /**
   * Notch limits measured from the middle, symmetric around 0. Example: maxX 24, location 6,
   * length 9 gives -18, -9, 9, 18.
   */
  public static double[] getNotchEdges( double maxX )
       {
         double[] points = new double[ 4 ];
         points[ 3 ] = maxX - notchLocationField.getValue();
         points[ 2 ] = points[ 3 ] - notchLengthField.getValue();
         points[ 1 ] = -points[ 2 ];
         points[ 0 ] = -points[ 3 ];
         return points;
     }


  /**
   * Same breakpoints as layoutNotch, but measured from 0 at one end. Example: width 48 gives 0, 6,
   * 15, 33, 42, 48, and an unnotched stringer gives 0 and 48.
   */
  public static double[] getNotchProfile( double fullWidth  )
       {
       double[] profile;
       if (isNotched())
         {
         profile = new double[ 6 ];
         profile[ 1 ] = notchLocationField.getValue();
         profile[ 2 ] = profile[ 1 ] + notchLengthField.getValue();
         profile[ 3 ] = fullWidth - profile[ 2 ];
         profile[ 4 ] = fullWidth - profile[ 1 ];
         profile[ 5 ] = fullWidth;
         }
       else
         {
         profile = new double[2];
         profile[ 1 ] = fullWidth;
         }
    return profile;
    }

  public static String checkNotchDepth( double depth )
     {
     String variance = null;

     // depth is inches while maxDepth is thousandths of inches.
     double deltaCheck = heightField.getValue() * 0.57D * 1000.0D;
     // The limit is rounded to thousandths before comparing. Example: height 3.5 allows 1995, so a
     // depth of 2.0 (2000) is refused.
     double maxDepth = Math.round( deltaCheck );
     if (maxDepth < (depth * 1000D))
        {
        variance = notchDepthMessage.formatPair(
            LengthUnit.formatRange( 0, 3, maxDepth / 1000.0D ),
            LengthUnit.formatRange( 0, 3, heightField.getValue() ));
        }
     else if (depth < filletRadiusField.getValue())
        {
        variance = bigRadiusText.getDisplayText();
        }
     // When neither limit blocks the depth, the flat length of the notch is checked at the new
     // depth.
     if (variance == null)
        {
        double sideLength = notchLengthField.getValue();
        double radius = getFilletRadius();
        variance =
            fitWarning( sideLength, depth, radius );
        }
     return variance;
     }

   public static String checkStringerHeight( double height )
     {
     String variance = null;
     if (isNotched())
         {
         // Inverse of the 57 percent depth limit. Example: depth 1.5 needs a height of at least
         // 2.6316.
         double minHeight = (notchDepthField.getValue() / 0.57D );
         if (height < minHeight)
            {
            variance = stringerHeightMessage.formatPair(
                LengthUnit.formatInches( minHeight ), notchDepthField.formatValue());
            }
         }
     return variance;
     }

  public static String checkLength( double location, double sideLength, Object caller )
     {
     String variance = null;
     // Both notches, each with its location and length, must fit inside the pallet width. Example:
     // 48 with 6 + 9 needs 30 and passes; 16 + 9 needs 50 and is refused.
     if (palletDesign.getHeightSource( false ) <= (2 * (location + sideLength)))
         {
         variance = shortStringerText.getDisplayText();
         }
     if (( variance == null) && (caller == notchLengthField) )
        {
        double depth = notchDepthField.getValue();
        double radiusr = getFilletRadius();
        variance =
            fitWarning( sideLength, depth, radiusr );
        }
     return variance;
     }

  public static String checkLocation( double value, Object caller )
     {
     // The value is used as the fillet radius with the current length and depth; caller is not
     // used.
     return fitWarning( notchLengthField.getValue(), notchDepthField.getValue(), value );
     }


  /**
   * Text of the flat length of the notch: the full length for a square notch, otherwise less twice
   * the radius, or twice the half chord when the fillet is deeper than the notch. Example: length
   * 9, r 1, depth 0.5 gives 9 - 1.732 = 7.268.
   */
  public static String formattedNotchLength()
      {
      double deltaLength = 0;
      if (squareNotchCheck.isSelected() != true)
         {
         double radius = getFilletRadius();
         double overlap = radius - notchDepthField.getValue();
         if (0 < overlap)
            {
            radius = Math.sqrt( radius * radius - (overlap * overlap) );
            }
         deltaLength = 2 * radius;
         }
      String result = LengthUnit.formatValue( notchLengthField.getValue() - deltaLength, 0, 3 );
      return result;
      }

    /**
     * Appends key and display text in pairs, 29 pairs and 58 entries, so readers take items two at
     * a time.
     */
    public static void populateKeys( ArrayList kvp )
        {
        kvp.add("inside");
        kvp.add(insideLabel.getDisplayText());
        kvp.add("outside");
        kvp.add(outsideLabel.getDisplayText());
        kvp.add("squareNotch");
        kvp.add(squareNotchText.getDisplayText());
        kvp.add("heightText");
        kvp.add(heightText.getDisplayText());
        kvp.add("notchDeep");
        kvp.add(notchDepthText.getDisplayText());
        kvp.add("notchAt");
        kvp.add(notchLocationText.getDisplayText());
        kvp.add("notchLong");
        kvp.add(notchLengthText.getDisplayText());
        kvp.add("filletRadius");
        kvp.add(filletRadiusText.getDisplayText());

        kvp.add("lowNotchLong");
        kvp.add(lowNotchLengthText.getDisplayText());
        kvp.add("lowNotchDeep");
        kvp.add(lowNotchDepthText.getDisplayText());
        kvp.add("lowFilletRadius");
        kvp.add(lowFilletRadiusText.getDisplayText());

        kvp.add("noRoom");
        kvp.add(noRoomText.getDisplayText());

        kvp.add("addConfirm");
        kvp.add(addConfirmText.getDisplayText());
        kvp.add("dragTitle");
        kvp.add(dragTitle.getDisplayText());

        kvp.add("toSingleWing");
        kvp.add(toSingleWingText.getDisplayText());
        kvp.add("toWings");
        kvp.add(toWingsText.getDisplayText());
        kvp.add("changeTopWings");
        kvp.add(changeTopWingsText.getDisplayText());
        kvp.add("changeAllWings");
        kvp.add(changeAllWingsText.getDisplayText());
        kvp.add("dropEqualSpacing");
        kvp.add(dropEqualSpacingText.getDisplayText());

        kvp.add("roomBlock");
        kvp.add(roomBlockText.getDisplayText());
        kvp.add("centerBlock");
        kvp.add(centerBlockText.getDisplayText());
        kvp.add("outBlock");
        kvp.add(outBlockText.getDisplayText());
        kvp.add("gapBlock");
        kvp.add(gapBlockText.getDisplayText());
        kvp.add("offCenter");
        kvp.add(offCenterText.getDisplayText());
        kvp.add("stringerEscape");
        kvp.add(stringerEscapeText.getDisplayText());
        kvp.add("inBlock");
        kvp.add(inBlockText.getDisplayText());
        kvp.add("nextBlock");
        kvp.add(nextBlockText.getDisplayText());
        kvp.add("bigRadius");
        kvp.add(bigRadiusText.getDisplayText());
        kvp.add("shortStringer");
        kvp.add(shortStringerText.getDisplayText());
       }

      /**
       * Orders stringers by position: -1, 0 or 1 from the sign of the difference, and 0 for equal
       * positions. A non-StringerPanel argument throws ClassCastException.
       */
      @Override
      public final int compareTo( Object element )
        {
          StringerPanel aStringer = (StringerPanel)element;
          int result = 0;
          double delta = (this.getPosition() - aStringer.getPosition());
          if (delta < 0)
            {
              result--;
            }
          else if (0.0D < delta)
            {
              result++;
            }
          return result;
        }

  }

/*
 * Builds a Swing panel for choosing load-stabilizing materials: checkboxes for wraps, strapping,
 * tie sheets, corner posts and others, a material choice and weight field under several of them,
 * and a high/medium/low level. Ticking one of six boxes fires actionPerformed, which shows or
 * hides that box's weight field and material options. Other code reads the panel through
 * getWeightTotal, getThicknessFactor, getSelectedText and getRateTable. getRateTable picks a
 * two-element ratio pair from static tables built in the class initializer, using the caller's
 * mode, kind and alternate flag plus which wrap or strapping boxes are ticked. Widget state is
 * saved and restored through the stateItems array of keyed StateItem wrappers.
 */
package app.quanenor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

import app.drarerio.CheckBoxItem;
import app.drarerio.NumericItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledFont;
import app.units.MassUnit;
import app.units.UnitField;

public final class PackagingPanel implements ActionListener, Persistable {
   /**
    * Every rate table below has four rows, one for each column index that getRateTable computes (0
    * none, 1 wrap, 2 horizontal strap, 3 vertical strap). Each row holds one of the shared ratio
    * arrays, not a copy.
    */
   private static double[][] wrapRatesA;
   private static double[][] wrapRatesB;
   private static double[][] wrapRatesC;
   /**
    * Holds the three per-group tables, indexed 0, 1 and 2. getRateTable maps kind 1 to index 0,
    * kind 2 to index 1, and kinds 3, 4 and 5 to index 2.
    */
   private static double[][][] wrapRatesByGroup;
   private static double[][] stretchRatesA;
   private static double[][] stretchRatesB;
   private static double[][] stretchRatesC;
   private static double[][][] stretchRatesByGroup;
   private static double[][] tapeRatesA;
   private static double[][] tapeRatesB;
   private static double[][] tapeRatesC;
   private static double[][][] tapeRatesByGroup;
   private static double[][] strapRatesA;
   private static double[][] strapRatesB;
   private static double[][] strapRatesC;
   private static double[][][] strapRatesByGroup;
   private static double[][] tieRates;
   private static double[][][] tieRatesByGroup;
   private static double[][] cornerRatesA;
   private static double[][] cornerRatesB;
   private static double[][] cornerRatesC;
   private static double[][][] cornerRatesByGroup;
   private static double[][] adhesiveRatesA;
   private static double[][] adhesiveRatesB;
   private static double[][] adhesiveRatesC;
   private static double[][][] adhesiveRatesByGroup;
   /**
    * Each ratio is a two-element pair. getRateTable returns these arrays themselves, so writing
    * into a returned array changes every later lookup that reaches it.
    */
   private static final double[] ratioStretchWrap;
   private static final double[] ratioShrinkWrap;
   private static final double[] ratioStretchTape;
   private static final double[] ratioTieSheets;
   private static final double[] ratioHStrapping;
   private static final double[] ratioNone;
   private static final double[] ratioVStrapping;
   private static final double[] ratioAdhesive;
   private static final double[] ratioCornerPosts;
   private static final double[] ratioOther;
   private static final double[] ratioPaper;
   private static final double[] ratioMetal;
   private static final double[] ratioSpecialA;
   private static final double[] ratioSpecialC;
   private static final double[] ratioSpecialD;
   private static final double[] ratioSpecialE;
   private static final double[] ratioSpecialF;
   private static final double[] ratioSpecialG;
   private static final double[] ratioSpecialH;
   private static final double[] ratioSpecialI;
   private static final double[] ratioSpecialJ;
   /**
    * One label shared by all six weight inputs, so renaming it renames them all.
    */
   private static SimpleItem weightLabel;
   /**
    * Can read the static weightLabel here because class initialization, including the static
    * block, always runs before the first instance is built.
    */
   private MassUnit stretchWrapWeight = UiWidgets.createTextInput(weightLabel, ": ");
   private MassUnit shrinkWrapWeight;
   private MassUnit cornerPostsWeight;
   private MassUnit tieSheetsWeight;
   private MassUnit hStrappingWeight;
   private MassUnit vStrappingWeight;
   /**
    * The two strapping count sliders are set to two decimal places in the constructor.
    */
   private UnitField hStrappingCount;
   private UnitField vStrappingCount;
   private static SimpleItem stretchWrapLabel;
   private JCheckBox stretchWrapBox;
   private static SimpleItem shrinkWrapLabel;
   private JCheckBox shrinkWrapBox;
   private static SimpleItem stretchTapeLabel;
   private JCheckBox stretchTapeBox;
   private static SimpleItem tieSheetsLabel;
   private JCheckBox tieSheetsBox;
   private static SimpleItem hStrappingLabel;
   private JCheckBox hStrappingBox;
   private static SimpleItem vStrappingLabel;
   private JCheckBox vStrappingBox;
   private static SimpleItem adhesiveLabel;
   private JCheckBox adhesiveBox;
   private static SimpleItem cornerPostsLabel;
   private JCheckBox cornerPostsBox;
   private static SimpleItem otherLabel;
   private JCheckBox otherBox;
   private static SimpleItem highLabel;
   /**
    * The level boxes are public and share one ButtonGroup, so outside code can read or set them
    * directly.
    */
   public JCheckBox highBox;
   private static SimpleItem mediumLabel;
   public JCheckBox mediumBox;
   private static SimpleItem lowLabel;
   public JCheckBox lowBox;
   private static SimpleItem plasticPELabel;
   private JCheckBox plasticPEBox;
   private static SimpleItem plasticPVCLabel;
   private JCheckBox plasticPVCBox;
   /**
    * The Alt boxes repeat a material choice in a second place: the PE/PVC pair under shrink wrap
    * and the metal/PET pair under vertical strapping. The paper Alt box sits under tie sheets.
    */
   private JCheckBox plasticPEAltBox;
   private JCheckBox plasticPVCAltBox;
   private static SimpleItem paperLabel;
   private JCheckBox paperBox;
   private JCheckBox paperAltBox;
   private static SimpleItem metalLabel;
   private JCheckBox metalBox;
   private static SimpleItem plasticPETLabel;
   private JCheckBox plasticPETBox;
   private JCheckBox metalAltBox;
   private JCheckBox plasticPETAltBox;
   /**
    * Lists the nine stabilizer boxes, in an order that differs from the field order. The level and
    * material boxes are not in it.
    */
   public JCheckBox[] checkBoxes;
   /**
    * Ties each weight, count and checkbox widget to a numeric save key, from 2100 up to 5000.
    */
   private StateItem[] stateItems;

   /**
    * Creates every widget, applies the preset selections and styling, hides the detail controls,
    * groups the exclusive choices, and records the defaults at the end.
    */
   public PackagingPanel() {
      this.shrinkWrapWeight = UiWidgets.createTextInput(weightLabel, ": ");
      this.cornerPostsWeight = UiWidgets.createTextInput(weightLabel, ": ");
      this.tieSheetsWeight = UiWidgets.createTextInput(weightLabel, ": ");
      this.hStrappingWeight = UiWidgets.createTextInput(weightLabel, ": ");
      this.vStrappingWeight = UiWidgets.createTextInput(weightLabel, ": ");
      this.hStrappingCount = UiWidgets.createNumberSlider(PalletLabels.dollarSign);
      this.vStrappingCount = UiWidgets.createNumberSlider(PalletLabels.dollarSign);
      this.stretchWrapBox = UiWidgets.createCheckBox(stretchWrapLabel);
      this.shrinkWrapBox = UiWidgets.createCheckBox(shrinkWrapLabel);
      this.stretchTapeBox = UiWidgets.createCheckBox(stretchTapeLabel);
      this.tieSheetsBox = UiWidgets.createCheckBox(tieSheetsLabel);
      this.hStrappingBox = UiWidgets.createCheckBox(hStrappingLabel);
      this.vStrappingBox = UiWidgets.createCheckBox(vStrappingLabel);
      this.adhesiveBox = UiWidgets.createCheckBox(adhesiveLabel);
      this.cornerPostsBox = UiWidgets.createCheckBox(cornerPostsLabel);
      this.otherBox = UiWidgets.createCheckBox(otherLabel);
      this.highBox = UiWidgets.createCheckBox(highLabel);
      this.mediumBox = UiWidgets.createCheckBox(mediumLabel);
      this.lowBox = UiWidgets.createCheckBox(lowLabel);
      this.plasticPEBox = UiWidgets.createCheckBox(plasticPELabel);
      this.plasticPVCBox = UiWidgets.createCheckBox(plasticPVCLabel);
      this.plasticPEAltBox = UiWidgets.createCheckBox(plasticPELabel);
      this.plasticPVCAltBox = UiWidgets.createCheckBox(plasticPVCLabel);
      this.paperBox = UiWidgets.createCheckBox(paperLabel, ":");
      this.paperAltBox = UiWidgets.createCheckBox(paperLabel, ":");
      this.metalBox = UiWidgets.createCheckBox(metalLabel, ":");
      this.plasticPETBox = UiWidgets.createCheckBox(plasticPETLabel);
      this.metalAltBox = UiWidgets.createCheckBox(metalLabel, ":");
      this.plasticPETAltBox = UiWidgets.createCheckBox(plasticPETLabel);
      // Built after all the boxes exist, since the array stores the references taken at this
      // point.
      this.checkBoxes = new JCheckBox[]{this.stretchWrapBox, this.shrinkWrapBox, this.tieSheetsBox, this.adhesiveBox, this.cornerPostsBox, this.stretchTapeBox, this.hStrappingBox, this.vStrappingBox, this.otherBox};
      // Numeric items wrap the weight and count inputs; checkbox items wrap every box, including
      // the level and material boxes.
      this.stateItems = new StateItem[]{new NumericItem(2100, this.stretchWrapWeight), new NumericItem(2200, this.shrinkWrapWeight), new NumericItem(2300, this.cornerPostsWeight), new NumericItem(2400, this.tieSheetsWeight), new NumericItem(2500, this.hStrappingWeight), new NumericItem(2600, this.vStrappingWeight), new NumericItem(2700, this.hStrappingCount), new NumericItem(2800, this.vStrappingCount), new NumericItem(2800, this.vStrappingCount), new CheckBoxItem(2900, this.stretchWrapBox), new CheckBoxItem(3000, this.shrinkWrapBox), new CheckBoxItem(3100, this.stretchTapeBox), new CheckBoxItem(3200, this.tieSheetsBox), new CheckBoxItem(3300, this.hStrappingBox), new CheckBoxItem(3400, this.vStrappingBox), new CheckBoxItem(3500, this.adhesiveBox), new CheckBoxItem(3600, this.cornerPostsBox), new CheckBoxItem(3700, this.otherBox), new CheckBoxItem(3800, this.highBox), new CheckBoxItem(3900, this.mediumBox), new CheckBoxItem(4000, this.lowBox), new CheckBoxItem(4100, this.plasticPEBox), new CheckBoxItem(4200, this.plasticPVCBox), new CheckBoxItem(4300, this.plasticPEAltBox), new CheckBoxItem(4400, this.plasticPVCAltBox), new CheckBoxItem(4500, this.paperBox), new CheckBoxItem(4600, this.paperAltBox), new CheckBoxItem(4700, this.metalBox), new CheckBoxItem(4800, this.plasticPETBox), new CheckBoxItem(4900, this.metalAltBox), new CheckBoxItem(5000, this.plasticPETAltBox)};
      this.hStrappingCount.setDecimals(2);
      this.vStrappingCount.setDecimals(2);
      this.stretchWrapBox.setBackground(Color.WHITE);
      this.shrinkWrapBox.setBackground(Color.WHITE);
      this.stretchTapeBox.setBackground(Color.WHITE);
      this.tieSheetsBox.setBackground(Color.WHITE);
      this.hStrappingBox.setBackground(Color.WHITE);
      this.vStrappingBox.setBackground(Color.WHITE);
      this.adhesiveBox.setBackground(Color.WHITE);
      this.cornerPostsBox.setBackground(Color.WHITE);
      this.otherBox.setBackground(Color.WHITE);
      this.highBox.setBackground(Color.WHITE);
      this.mediumBox.setBackground(Color.WHITE);
      // Medium is the preset level, which matches the 0.25 fallback in getThicknessFactor.
      this.mediumBox.setSelected(true);
      this.lowBox.setBackground(Color.WHITE);
      // Each exclusive pair starts with PE or PET selected, and both paper boxes start ticked. All
      // of these stay hidden until their parent box is ticked.
      this.plasticPEBox.setSelected(true);
      this.plasticPEAltBox.setSelected(true);
      this.paperBox.setSelected(true);
      this.paperAltBox.setSelected(true);
      this.plasticPETBox.setSelected(true);
      this.plasticPETAltBox.setSelected(true);
      this.plasticPEBox.setBackground(Color.WHITE);
      this.plasticPVCBox.setBackground(Color.WHITE);
      this.plasticPEAltBox.setBackground(Color.WHITE);
      this.plasticPVCAltBox.setBackground(Color.WHITE);
      this.paperBox.setBackground(Color.WHITE);
      this.paperAltBox.setBackground(Color.WHITE);
      this.metalBox.setBackground(Color.WHITE);
      this.plasticPETBox.setBackground(Color.WHITE);
      this.metalAltBox.setBackground(Color.WHITE);
      this.plasticPETAltBox.setBackground(Color.WHITE);
      // Only the six boxes that own a weight field get listeners. Stretch tape, adhesive and other
      // have no detail controls, so ticking them changes nothing on screen.
      this.stretchWrapBox.addActionListener(this);
      this.shrinkWrapBox.addActionListener(this);
      this.cornerPostsBox.addActionListener(this);
      this.tieSheetsBox.addActionListener(this);
      this.hStrappingBox.addActionListener(this);
      this.vStrappingBox.addActionListener(this);
      // Detail controls start hidden because every stabilizer box starts unticked. If a default
      // selection is added here, call refreshVisibility so they match.
      this.plasticPEBox.setVisible(false);
      this.plasticPVCBox.setVisible(false);
      this.stretchWrapWeight.setVisible(false);
      this.plasticPEAltBox.setVisible(false);
      this.plasticPVCAltBox.setVisible(false);
      this.shrinkWrapWeight.setVisible(false);
      this.paperBox.setVisible(false);
      this.cornerPostsWeight.setVisible(false);
      this.paperAltBox.setVisible(false);
      this.tieSheetsWeight.setVisible(false);
      this.metalBox.setVisible(false);
      this.plasticPETBox.setVisible(false);
      this.hStrappingWeight.setVisible(false);
      this.metalAltBox.setVisible(false);
      this.plasticPETAltBox.setVisible(false);
      this.vStrappingWeight.setVisible(false);
      this.plasticPEBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.plasticPVCBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.plasticPEAltBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.plasticPVCAltBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.paperBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.paperAltBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.metalBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.plasticPETBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.metalAltBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      this.plasticPETAltBox.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, 12));
      // Adding checkboxes to a ButtonGroup makes them act like radio buttons: selecting one clears
      // the others in its group. The variable is reused, and each group stays alive through its
      // buttons.
      ButtonGroup group = new ButtonGroup();
      group.add(this.plasticPEBox);
      group.add(this.plasticPVCBox);
      group = new ButtonGroup();
      group.add(this.plasticPEAltBox);
      group.add(this.plasticPVCAltBox);
      group = new ButtonGroup();
      group.add(this.metalBox);
      group.add(this.plasticPETBox);
      group = new ButtonGroup();
      group.add(this.metalAltBox);
      group.add(this.plasticPETAltBox);
      group = new ButtonGroup();
      group.add(this.highBox);
      group.add(this.mediumBox);
      group.add(this.lowBox);
      // Runs last, after the preset selections above are in place.
      StateItem.writeDefaults(this.stateItems, this);
   }

   /**
    * Maps the selected level to a factor: high gives 0.45, medium 0.25 and low 0.1. If no level
    * box is selected, the 0.25 start value is returned, the same as medium.
    */
   public final double getThicknessFactor() {
      double factor = 0.25;
      if(this.highBox.isSelected()) {
         factor = 0.45;
      } else if(this.mediumBox.isSelected()) {
         factor = 0.25;
      } else if(this.lowBox.isSelected()) {
         factor = 0.1;
      }

      return factor;
   }

   /**
    * Returns the visible label text of the selected level box, or an empty string when none of the
    * three is selected.
    */
   public final String getSelectedText() {
      String text = "";
      if(this.highBox.isSelected()) {
         text = this.highBox.getText();
      } else if(this.mediumBox.isSelected()) {
         text = this.mediumBox.getText();
      } else if(this.lowBox.isSelected()) {
         text = this.lowBox.getText();
      }

      return text;
   }

   /**
    * Adds up the weight inputs whose parent box is ticked; a value typed under an unticked box is
    * ignored. For example, stretch wrap ticked with 2.5, vertical strapping ticked with 1.0, and
    * shrink wrap unticked with 4 gives 3.5. Stretch tape, adhesive and other have no weight field,
    * so they never add anything.
    */
   public final double getWeightTotal() {
      double total = 0.0D;
      if(this.stretchWrapBox.isSelected()) {
         total += this.stretchWrapWeight.getValue();
      }

      if(this.shrinkWrapBox.isSelected()) {
         total += this.shrinkWrapWeight.getValue();
      }

      if(this.tieSheetsBox.isSelected()) {
         total += this.tieSheetsWeight.getValue();
      }

      if(this.cornerPostsBox.isSelected()) {
         total += this.cornerPostsWeight.getValue();
      }

      if(this.hStrappingBox.isSelected()) {
         total += this.hStrappingWeight.getValue();
      }

      if(this.vStrappingBox.isSelected()) {
         total += this.vStrappingWeight.getValue();
      }

      return total;
   }

   /**
    * Receives clicks from the six listened boxes and passes the source on, so one handler serves
    * them all.
    */
   @Override
   public final void actionPerformed(ActionEvent event) {
      this.updateVisibility(event.getSource());
   }

   /**
    * Shows a box's weight field and material choices when it is ticked and hides them when it is
    * unticked. A source that is not a checkbox counts as unticked, and a source matching none of
    * the six boxes changes nothing.
    */
   private void updateVisibility(Object source) {
      boolean selected = false;
      if(source instanceof JCheckBox) {
         selected = ((JCheckBox)source).isSelected();
      }

      if(source == this.stretchWrapBox) {
         this.stretchWrapWeight.setVisible(selected);
         this.plasticPEBox.setVisible(selected);
         this.plasticPVCBox.setVisible(selected);
      } else if(source == this.shrinkWrapBox) {
         this.shrinkWrapWeight.setVisible(selected);
         this.plasticPEAltBox.setVisible(selected);
         this.plasticPVCAltBox.setVisible(selected);
      } else if(source == this.tieSheetsBox) {
         // Tie sheets show paperAltBox and corner posts show paperBox. Both paper boxes share one
         // label and are not grouped, so each is a lone tickable choice.
         this.tieSheetsWeight.setVisible(selected);
         this.paperAltBox.setVisible(selected);
      } else if(source == this.hStrappingBox) {
         this.hStrappingWeight.setVisible(selected);
         this.metalBox.setVisible(selected);
         this.plasticPETBox.setVisible(selected);
      } else if(source == this.vStrappingBox) {
         this.vStrappingWeight.setVisible(selected);
         this.metalAltBox.setVisible(selected);
         this.plasticPETAltBox.setVisible(selected);
      } else if(source == this.cornerPostsBox) {
         this.cornerPostsWeight.setVisible(selected);
         this.paperBox.setVisible(selected);
      }

   }

   /**
    * Applies updateVisibility to each of the six boxes in turn. Calling setSelected in code does
    * not fire an ActionEvent, so after selections are loaded or changed programmatically this is
    * what brings the hidden or shown state back in line.
    */
   public final void refreshVisibility() {
      this.updateVisibility(this.stretchWrapBox);
      this.updateVisibility(this.shrinkWrapBox);
      this.updateVisibility(this.tieSheetsBox);
      this.updateVisibility(this.hStrappingBox);
      this.updateVisibility(this.vStrappingBox);
      this.updateVisibility(this.cornerPostsBox);
   }

   /**
    * Hands every registered item and the given file to StateItem.writeAll.
    */
   @Override
   public final void read(SaveFile file) {
      StateItem.writeAll(this.stateItems, file);
   }

   /**
    * Passes every registered item to StateItem.saveAll.
    */
   @Override
   public final void reset() {
      StateItem.saveAll(this.stateItems);
   }

   /**
    * True when StateItem.anyChanged reports a change in any registered item.
    */
   @Override
   public final boolean hasChanged() {
      return StateItem.anyChanged(this.stateItems);
   }

   /**
    * Gives the key and file to StateItem.loadKey across all items and returns its answer.
    */
   @Override
   public final boolean readAt(int key, SaveFile file) {
      return StateItem.loadKey(this.stateItems, key, file);
   }

   /**
    * Picks the table set from mode: 3 is wrap (alternate) or stretch, 1 is strap (alternate) or
    * tape, 4 is tie, and 2 is adhesive (alternate) or corner. Any other mode leaves groups null
    * and returns ratioNone.
    */
   public final double[] getRateTable(boolean alternate, int kind, int mode) {
      double[][][] groups = null;
      if(mode == 3) {
         groups = alternate?wrapRatesByGroup:stretchRatesByGroup;
      } else if(mode == 1) {
         groups = alternate?strapRatesByGroup:tapeRatesByGroup;
      } else if(mode == 4) {
         groups = tieRatesByGroup;
      } else if(mode == 2) {
         groups = alternate?adhesiveRatesByGroup:cornerRatesByGroup;
      }

      // Kinds 3, 4 and 5 all map to the third group, index 2.
      int lastGroup = kind == 4 || kind == 5 || kind == 3?1:0;
      // column: 1 for any wrap, 2 for horizontal strapping, 3 for vertical strapping, else 0
      int column = 0;
      // A ticked wrap takes priority over strapping, and horizontal strapping over vertical. For
      // example, with shrink wrap and horizontal strapping both ticked, the column is 1.
      if(!this.stretchWrapBox.isSelected() && !this.shrinkWrapBox.isSelected()) {
         if(this.hStrappingBox.isSelected()) {
            column = 2;
         } else if(this.vStrappingBox.isSelected()) {
            column = 3;
         }
      } else {
         column = 1;
      }

      // Kinds outside 1 to 5 keep this neutral pair of 1.0 and 1.0. For example, alternate false,
      // mode 3, kind 1 with stretch wrap ticked reads stretchRatesByGroup[0][1], which is
      // stretchRatesA[1] and returns ratioStretchTape, {1.08, 0.84}.
      double[] ratio = ratioNone;
      if(groups != null) {
         if(lastGroup != 0) {
            ratio = groups[2][column];
         } else if(kind == 1) {
            ratio = groups[0][column];
         } else if(kind == 2) {
            ratio = groups[1][column];
         }
      }

      return ratio;
   }

   /**
    * Adds 18 pairs to the list, alternating a fixed key with that label's current text, 36 entries
    * in all. It is static and reads only the static labels, so it needs no panel instance.
    */
   public static void collectLabels(ArrayList list) {
      list.add("weightName");
      list.add(weightLabel.getText());
      list.add("stretchWrap");
      list.add(stretchWrapLabel.getText());
      list.add("shrinkWrap");
      list.add(shrinkWrapLabel.getText());
      list.add("stretchTape");
      list.add(stretchTapeLabel.getText());
      list.add("tieSheets");
      list.add(tieSheetsLabel.getText());
      list.add("hStrapping");
      list.add(hStrappingLabel.getText());
      list.add("vStrapping");
      list.add(vStrappingLabel.getText());
      list.add("adhesive");
      list.add(adhesiveLabel.getText());
      list.add("cornerPosts");
      list.add(cornerPostsLabel.getText());
      list.add("other");
      list.add(otherLabel.getText());
      list.add("highText");
      list.add(highLabel.getText());
      list.add("mediumText");
      list.add(mediumLabel.getText());
      list.add("lowText");
      list.add(lowLabel.getText());
      list.add("plasticPE");
      list.add(plasticPELabel.getText());
      list.add("plasticPVC");
      list.add(plasticPVCLabel.getText());
      list.add("paperText");
      list.add(paperLabel.getText());
      list.add("metalText");
      list.add(metalLabel.getText());
      list.add("plasticPET");
      list.add(plasticPETLabel.getText());
   }

   static {
      // Builds the empty four-row tables first and wraps them into their group arrays, then fills
      // the rows below. Filling works through the same references, so the group arrays see every
      // later assignment.
      wrapRatesA = new double[4][];
      wrapRatesB = new double[4][];
      wrapRatesC = new double[4][];
      PackagingPanel.wrapRatesByGroup = new double[][][]{wrapRatesA, wrapRatesB, wrapRatesC};
      stretchRatesA = new double[4][];
      stretchRatesB = new double[4][];
      stretchRatesC = new double[4][];
      PackagingPanel.stretchRatesByGroup = new double[][][]{stretchRatesA, stretchRatesB, stretchRatesC};
      tapeRatesA = new double[4][];
      tapeRatesB = new double[4][];
      tapeRatesC = new double[4][];
      PackagingPanel.tapeRatesByGroup = new double[][][]{tapeRatesA, tapeRatesB, tapeRatesC};
      strapRatesA = new double[4][];
      strapRatesB = new double[4][];
      strapRatesC = new double[4][];
      PackagingPanel.strapRatesByGroup = new double[][][]{strapRatesA, strapRatesB, strapRatesC};
      tieRates = new double[4][];
      // The first two tie groups start null and are filled later in this block with stretchRatesA
      // and stretchRatesB. Only the third group uses tieRates.
      PackagingPanel.tieRatesByGroup = new double[][][]{null, null, tieRates};
      cornerRatesA = new double[4][];
      cornerRatesB = new double[4][];
      cornerRatesC = new double[4][];
      PackagingPanel.cornerRatesByGroup = new double[][][]{cornerRatesA, cornerRatesB, cornerRatesC};
      adhesiveRatesA = new double[4][];
      adhesiveRatesB = new double[4][];
      adhesiveRatesC = new double[4][];
      // Index 0 here holds adhesiveRatesB and index 1 holds adhesiveRatesA. With alternate true,
      // kind 1 therefore reads adhesiveRatesB and kind 2 reads adhesiveRatesA.
      PackagingPanel.adhesiveRatesByGroup = new double[][][]{adhesiveRatesB, adhesiveRatesA, adhesiveRatesC};
      ratioStretchWrap = new double[]{1.04D, 0.95D};
      ratioShrinkWrap = new double[]{1.04D, 0.92D};
      ratioStretchTape = new double[]{1.08D, 0.84D};
      ratioTieSheets = new double[]{1.05D, 1.1D};
      ratioHStrapping = new double[]{1.1D, 0.8D};
      ratioNone = new double[]{1.0D, 1.0D};
      ratioVStrapping = new double[]{0.9D, 1.1D};
      ratioAdhesive = new double[]{1.08D, 0.94D};
      ratioCornerPosts = new double[]{0.95D, 1.05D};
      ratioOther = new double[]{1.05D, 0.92D};
      ratioPaper = new double[]{0.98D, 0.99D};
      ratioMetal = new double[]{1.1D, 0.85D};
      ratioSpecialA = new double[]{1.04D, 0.84D};
      ratioSpecialC = new double[]{1.08D, 0.92D};
      ratioSpecialD = new double[]{1.08D, 0.8D};
      ratioSpecialE = new double[]{0.9D, 0.92D};
      ratioSpecialF = new double[]{0.98D, 0.9D};
      ratioSpecialG = new double[]{0.95D, 0.9D};
      ratioSpecialH = new double[]{1.04D, 0.8D};
      ratioSpecialI = new double[]{1.1D, 0.9D};
      ratioSpecialJ = new double[]{1.0D, 0.97D};
      // The stretch and wrap tables use the same rows in groups A and B. In group C they differ:
      // stretch uses ratioSpecialA and ratioSpecialH, while wrap uses ratioSpecialC,
      // ratioStretchTape and ratioSpecialD.
      stretchRatesA[0] = ratioShrinkWrap;
      stretchRatesA[1] = ratioStretchTape;
      stretchRatesA[2] = ratioStretchTape;
      stretchRatesA[3] = ratioShrinkWrap;
      stretchRatesB[0] = ratioShrinkWrap;
      stretchRatesB[1] = ratioStretchTape;
      stretchRatesB[2] = ratioStretchTape;
      stretchRatesB[3] = ratioHStrapping;
      stretchRatesC[0] = ratioShrinkWrap;
      stretchRatesC[1] = ratioSpecialA;
      stretchRatesC[2] = ratioSpecialA;
      stretchRatesC[3] = ratioSpecialH;
      wrapRatesA[0] = ratioShrinkWrap;
      wrapRatesA[1] = ratioStretchTape;
      wrapRatesA[2] = ratioStretchTape;
      wrapRatesA[3] = ratioShrinkWrap;
      wrapRatesB[0] = ratioShrinkWrap;
      wrapRatesB[1] = ratioStretchTape;
      wrapRatesB[2] = ratioStretchTape;
      wrapRatesB[3] = ratioHStrapping;
      wrapRatesC[0] = ratioSpecialC;
      wrapRatesC[1] = ratioStretchTape;
      wrapRatesC[2] = ratioStretchTape;
      wrapRatesC[3] = ratioSpecialD;
      // Arrays.fill puts one shared ratio array in all four rows, so the column picked in
      // getRateTable makes no difference for these tables.
      Arrays.fill(tapeRatesA, ratioNone);
      Arrays.fill(tapeRatesB, ratioNone);
      Arrays.fill(tapeRatesC, ratioSpecialE);
      // Overwrites only the vertical strap row after the fill, so columns 0 to 2 keep
      // ratioSpecialE.
      tapeRatesC[3] = ratioSpecialF;
      strapRatesA[0] = ratioNone;
      strapRatesA[1] = ratioAdhesive;
      strapRatesA[2] = ratioNone;
      strapRatesA[3] = ratioNone;
      strapRatesB[0] = ratioNone;
      strapRatesB[1] = ratioAdhesive;
      strapRatesB[2] = ratioNone;
      strapRatesB[3] = ratioOther;
      Arrays.fill(strapRatesC, ratioSpecialG);
      // Must run after stretchRatesA and stretchRatesB are created, which they are, so tie lookups
      // for kinds 1 and 2 return the stretch rows. For example, mode 4, kind 2, column 3 gives
      // ratioHStrapping, {1.1, 0.8}.
      tieRatesByGroup[0] = stretchRatesA;
      tieRatesByGroup[1] = stretchRatesB;
      Arrays.fill(tieRates, ratioStretchWrap);
      Arrays.fill(cornerRatesA, ratioVStrapping);
      Arrays.fill(cornerRatesB, ratioVStrapping);
      Arrays.fill(cornerRatesC, ratioTieSheets);
      // Adhesive tables A and B differ only in row 3: B uses ratioCornerPosts there and A uses
      // ratioSpecialJ.
      adhesiveRatesB[0] = ratioCornerPosts;
      adhesiveRatesB[1] = ratioPaper;
      adhesiveRatesB[2] = ratioPaper;
      adhesiveRatesB[3] = ratioCornerPosts;
      adhesiveRatesA[0] = ratioCornerPosts;
      adhesiveRatesA[1] = ratioPaper;
      adhesiveRatesA[2] = ratioPaper;
      adhesiveRatesA[3] = ratioSpecialJ;
      Arrays.fill(adhesiveRatesC, ratioSpecialI);
      // Labels are registered here, inside the static block, so they exist before any constructor
      // or collectLabels reads them. Each call passes the display text and a short description.
      weightLabel = SimpleItem.add("Weight", "Label for areas that accept weight values.");
      stretchWrapLabel = SimpleItem.add("Stretch Wrap", "Label for a stablizer checkbox.");
      shrinkWrapLabel = SimpleItem.add("Shrink Wrap", "Label for a stablizer checkbox.");
      stretchTapeLabel = SimpleItem.add("Stretch Tape", "Label for a stablizer checkbox.");
      tieSheetsLabel = SimpleItem.add("Tie Sheets", "Label for a stablizer checkbox.");
      hStrappingLabel = SimpleItem.add("Strapping (horizontal)", "Label for a stablizer checkbox.");
      vStrappingLabel = SimpleItem.add("Strapping (vertical)", "Label for a stablizer checkbox.");
      adhesiveLabel = SimpleItem.add("Adhesive", "Label for a stablizer checkbox.");
      cornerPostsLabel = SimpleItem.add("Corner Posts", "Label for a stablizer checkbox.");
      otherLabel = SimpleItem.add("Other", "Label for a stablizer checkbox.");
      highLabel = SimpleItem.add("High", "Label for a stablizer checkbox.");
      mediumLabel = SimpleItem.add("Medium", "Label for a stablizer checkbox.");
      lowLabel = SimpleItem.add("Low", "Label for a stablizer checkbox.");
      plasticPELabel = SimpleItem.add("Plastic (PE)", "Label for a stablizer checkbox.");
      plasticPVCLabel = SimpleItem.add("Plastic (PVC)", "Label for a stablizer checkbox.");
      paperLabel = SimpleItem.add("Paper", "Label for a stablizer checkbox.");
      metalLabel = SimpleItem.add("Metal", "Label for a stablizer checkbox.");
      plasticPETLabel = SimpleItem.add("Plastic (PET)", "Label for a stablizer checkbox.");
      String[] patternNames = new String[]{"interlocked", "column"};
      String[] stackNames = new String[]{"RAL", "RAW", "stacked"};
      String[] securingNames = new String[]{"Loose", "Stretch", "Horizontal Strap", "Vertical Strap"};
   }
}

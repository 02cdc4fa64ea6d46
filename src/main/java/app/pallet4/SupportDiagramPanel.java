/*
 * Builds one clickable card showing how a pallet modification level changes the safe load results.
 * The constructor reads a pair of offset indexes for its level and lists the nonzero deck and
 * second-board changes. It applies those changes to the shared pallet geometry, runs the analysis,
 * reverses them, and lays out row names beside highlighted result labels. A mouse press applies
 * the same offsets and leaves them in place, reruns the analysis and calls caller.finishAnalysis.
 * The offset and label tables are static, as is stackRow, which each constructor rewrites.
 */
package app.pallet4;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.frame.PalletReport;
import app.frame.RackSettingsPanel;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import app.units.MassUnit;
import app.units.UnitField;
import ui.BoxFactory;

/**
 * SupportDiagramPanel shows safe load limits for a modified pallet.
 */
public final class SupportDiagramPanel
  extends JPanel
  implements MouseListener {
  /**
   * Foreground for available results; a result already shown in red keeps its color.
   */
  private static Color highlightColor= new Color(51, 153, 0);

  private static SimpleItem forkliftLabel=
    SimpleItem.add("Forklift", "Describes forklift support.");
  private static final NameEntry stackedParts[];

  static {
    stackedParts=
      new NameEntry[] {new NameEntry(0, "Stacked("), new NameEntry(0, 0, ")"),};
  }

  /**
   * Built from a prefix, one insert and a suffix, so it renders the stacking count between the two
   * fixed texts.
   */
  private static Phrase stackedFormat=
    Phrase.createFromParts(
      stackedParts,
      "Compact form of describing stacking support.\nInsert is number of unit loads in stacking.");
  private static SimpleItem stackedAbbrev=
    SimpleItem.add(
      "Stacked(1)",
      "Abbreviation for stacked one high.");
  /**
   * Row names that come before the stacking rows in the text column, in the same order as the
   * first result labels requested.
   */
  private static SimpleItem[] introLabels=
    new SimpleItem[] {
      RackSettingsPanel.rackedAcrossLengthText,
      RackSettingsPanel.rackedAcrossWidthText,
      forkliftLabel};
  /**
   * Stack counts passed to buildLabels: defaultStack is used for one-high loads, and stackRow is
   * shared by every instance, with its first entry overwritten by the current count before use.
   */
  private static final int[] defaultStack= new int[] {1};
  private static int[] stackRow= new int[] {0, 1};

  /**
   * The offset table chosen by pallet type: one row per level, each holding an index for the deck
   * change and an index for the second board change.
   */
  private int[][] offsets;
  private static final int thicknessOffsets[][];

  static {
    // Each row pairs a deck index with a stringer-width index; for example, level 4 gives 1 and 3,
    // which in the inch table means plus 1/16 on the deck and plus 1/8 on the stringer width.
    thicknessOffsets=
      new int[][] {
        new int[] {
        1, 0
      }, new int[] {
        2, 0
      },
      new int[] {
        0, 3
      }, new int[] {
        0, 4
      },
      new int[] {
        1, 3
      }, new int[] {
        1, 4
      },
      new int[] {
        2, 3
      }, new int[] {
        2, 4
      }};
  }

  private static final int altOffsets[][];

  static {
    // Single-use table: the second index reaches only entries 0 to 2, that is no change or the
    // plus and minus 1/16 in or 2 mm entries.
    altOffsets=
      new int[][] {
        new int[] {
        1, 0
      }, new int[] {
        2, 0
      },
      new int[] {
        0, 1
      }, new int[] {
        0, 2
      },
      new int[] {
        1, 1
      }, new int[] {
        1, 2
      },
      new int[] {
        2, 1
      }, new int[] {
        2, 2
      }};
  }

  private static final double[] inchOffsets;
  private static final String[] inchLabels;

  static {
    // Index 0 is no change; odd indexes increase and even ones decrease. Labels at the same index
    // give only the unsigned size, because addOffsetRow adds the decrease or increase word.
    inchOffsets=
      new double[] {
        0.0,
        1.0d / 16.0d,
        -1.0d / 16.0d,
        1.0d / 8.0d,
        -1.0d / 8.0d};
    inchLabels=
      new String[] {
        "", SimpleItem.passThrough("1/16 in"),
        SimpleItem.passThrough("1/16 in"),
        SimpleItem.passThrough("1/8 in"),
        SimpleItem.passThrough("1/8 in")};
  }

  private static final double[] metricOffsets;
  private static final String[] metricLabels;

  static {
    // Uses the same index layout as the inch table, so one offset index works with either unit
    // system.
    metricOffsets= new double[] {0.0, .07874, -.07874, .11811, -.11811};
    metricLabels=
      new String[] {
        "", SimpleItem.passThrough("2 mm"),
        SimpleItem.passThrough("2 mm"),
        SimpleItem.passThrough("3 mm"),
        SimpleItem.passThrough("3 mm")};
  }

  private PalletAnalysisPanel caller;
  private AnalysisController controller;
  private JButton button;
  private UnitLoadPanel model;
  /**
   * Row of the offset table to show and apply; it must be 0 to 7, since both tables have eight
   * rows.
   */
  private int level;

  private static SimpleItem stringerLabel=
    SimpleItem.add(
      "Stringerboard Thickness",
      "Label for display stringerboard thickness.");
  private static SimpleItem deckLabel=
    SimpleItem.add(
      "Quanenor Thickness",
      "Label for display quanenor thickness.");
  private static SimpleItem stringerWidthLabel=
    SimpleItem.add("Stringer Width", "Label for display stringer width.");

  private static final NameEntry limitParts[];

  static {
    limitParts=
      new NameEntry[] {
        new NameEntry(0, "Limiting Safe Load ("), new NameEntry(0, 0, ")")};
  }

  private static Phrase limitFormat=
    Phrase.createFromParts(
      limitParts,
      "Insert is a weight value. Compact form for displaying safe load limits.");

  private static SimpleItem decreaseLabel=
    SimpleItem.add("Decrease", "Adjective for a pallet feature modification.");
  private static SimpleItem increaseLabel=
    SimpleItem.add("Increase", "Adjective for a pallet feature modification.");

  /**
   * Constructor builds the panel contents.
   */
  SupportDiagramPanel(
    PalletAnalysisPanel caller,
    AnalysisController controller,
    JButton button,
    UnitLoadPanel model,
    int level) {
    this.caller= caller;
    this.button= button;
    this.controller= controller;
    this.model= model;
    this.level= level;
    double o;
    double o2;
    PalletPanel palletModel= model.getSpecs();
    boolean singleUse= palletModel.isSingleUseSelected();
    // Construct panel items
    addMouseListener(this);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setPreferredSize(ScaledSize.createSize(200, 200));
    setMaximumSize(ScaledSize.createSize(200, 200));
    setBackground(Color.WHITE);
    setBorder(BorderFactory.createLineBorder(Color.black));
    JLabel label;
    String text2;
    add(Box.createVerticalGlue());
    // Single-use pallets use the alternate table and label the second change as stringerboard
    // thickness; other pallets label it stringer width.
    if (singleUse) {
      offsets= altOffsets;
      text2= stringerLabel.getDisplayText() + ": ";
    } else {
      offsets= thicknessOffsets;
      text2= stringerWidthLabel.getDisplayText() + ": ";
    }
    // Deck board offset
    o= addOffsetRow(deckLabel.getDisplayText() + ": ", offsets[level][0], this);
    // Stringer board offset
    o2= addOffsetRow(text2, offsets[level][1], this);
    // Safe load
    label=
      new JLabel(
        limitFormat.formatOne(MassUnit.commitInput()) + ":");
    label.setBackground(Color.WHITE);
    add(BoxFactory.wrapCentered(label));
    // Analyze with the offsets applied, then undo them
    if (singleUse) {
      // The pair is applied, analyzed, then reversed with negated values, so the specs return to
      // their prior values before the result labels are built below.
      palletModel.applyPair(o, o2);
      model.runAnalysis();
      palletModel.applyPair(-o, -o2);
    } else {
      // Deck board widths are shifted and later shifted back by the negated amount; stringer
      // widths are read before the offset and written back afterward.
      QuanenorRow.setBoardWidths(o);
      double[] woods= StringerPanel.stringerModel.getWidths();
      StringerPanel.stringerModel.offsetWidths(o2);
      StringerPanel.rebuildStringers(false);
      model.runAnalysis();
      QuanenorRow.setBoardWidths(-o);
      StringerPanel.stringerModel.setWidths(woods);
      StringerPanel.rebuildStringers(false);
    }
    int stack= model.getCount();
    JPanel labelColumn;
    JPanel textColumn;
    // With one unit load, result labels 1 through 4 fill the rows for rack length, rack width,
    // forklift and a single stacking row.
    if (stack == 1) {
      String[] lines= buildLabels(defaultStack);
      textColumn= BoxFactory.createTextColumn(lines);
      JLabel[] values= new JLabel[introLabels.length + 1];
      for (int i= 1; i <= values.length; ++i) {
        values[i - 1]= this.highlight(model.createResultLabels(i));
      }
      labelColumn= BoxFactory.createLabelColumn(values);
    } else {
      // For stacked loads, five rows show: results 1 to 3 for the intro rows, then result 5 beside
      // the Stacked(count) line and result 4 beside the Stacked(1) line.
      stackRow[0]= stack;
      String[] lines= buildLabels(stackRow);
      textColumn= BoxFactory.createTextColumn(lines);
      JLabel[] values= new JLabel[lines.length];
      int i;
      for (i= 1; i < 4; ++i) {
        values[i - 1]= this.highlight(model.createResultLabels(i));
      }
      values[i - 1]= this.highlight(model.createResultLabels(5));
      values[i]= this.highlight(model.createResultLabels(4));
      labelColumn= BoxFactory.createLabelColumn(values);
    }
    JPanel panel= new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setBackground(Color.WHITE);
    panel.add(Box.createHorizontalGlue());
    panel.add(textColumn);
    panel.add(Box.createHorizontalGlue());
    panel.add(labelColumn);
    panel.add(Box.createHorizontalGlue());
    add(panel);
    add(Box.createVerticalGlue());
  }

  /**
   * Builds the text column: one line per intro label, then one Stacked(n) line per stack entry,
   * each ending in a colon; stackRow 3,1 gives five lines.
   */
  private static String[] buildLabels(int[] stack) {
    String[] lines= new String[introLabels.length + stack.length];
    int i;
    for (i= 0; i < introLabels.length; ++i) {
      lines[i]= introLabels[i].getDisplayText() + ":";
    }
    for (i= 0; i < stack.length; ++i) {
      lines[introLabels.length + i]=
        stackedFormat.formatOne("" + stack[i]) + ":";
    }
    return lines;
  }

  /**
   * Shows the not-available text or colors an available result.
   */
  private static JLabel highlight(JLabel[] target) {
    // Only the first label of the given array is used.
    JLabel result= target[0];
    String text= result.getText();
    // A not-analyzed result is replaced by the not-available text; any other result is recolored
    // unless it is already red.
    if (text.equals(PalletReport.notAnalyzedText.getDisplayText())) {
      result.setText(PalletLabels.notAvailableLabel.getDisplayText());
    } else {
      Color fg= result.getForeground();
      if (fg != Color.RED) {
        result.setForeground(highlightColor);
      }
    }
    return result;
  }

  /**
   * Helper function calculates offset for a level.
   */
  private double offsetFor(int level, double[] offsets) {
    // Reads from this panel's row, chosen by the level field, the index in column 0 (deck) or
    // column 1 (second board), then returns the offset stored at that index. The parameter shadows
    // the field, so the field is reached through this. For example, level field 4 in the thickness
    // table with column 1 gives index 3, which is 1/8 in.
    return offsets[this.offsets[this.level][level]];
  }

  /**
   * For a nonzero change, adds two centered label rows and glue; for index 0 it adds nothing. In
   * both cases it returns the signed offset from the table for the current unit system, so the
   * caller can apply it.
   */
  private static double addOffsetRow(String label, int idx, JPanel panel) {
    double delta;
    String labelString;
    if (UnitField.isMetric()) {
      delta= metricOffsets[idx];
      labelString= metricLabels[idx];
    } else {
      delta= inchOffsets[idx];
      labelString= inchLabels[idx];
    }
    if (delta != 0.0) {
      JLabel l;
      String decrease= decreaseLabel.getDisplayText() + " ";
      String increase= increaseLabel.getDisplayText() + " ";
      // The sign picks the word: a negative offset reads as a decrease and a positive one as an
      // increase, followed by the unsigned size label.
      String text= delta < 0.0 ? decrease : increase;
      l= new JLabel(label);
      l.setBackground(Color.WHITE);
      panel.add(BoxFactory.wrapCentered(l));
      l= new JLabel(text + labelString);
      l.setBackground(Color.WHITE);
      panel.add(BoxFactory.wrapCentered(l));
      panel.add(Box.createVerticalGlue());
    }
    return delta;
  }

  // Implement MouseListener interface
  public final void mouseClicked(MouseEvent event) {
  } // Not used!

  public final void mouseEntered(MouseEvent event) {
  } // Not used!

  public final void mouseExited(MouseEvent event) {
  } // Not used!

  /**
   * Applies this panel's offsets to the pallet and reports the choice.
   */
  public final void mousePressed(MouseEvent event) {
    // The unit system is read at click time to pick the offset table.
    double[] deltas=
      UnitField.isMetric() ? metricOffsets : inchOffsets;
    PalletPanel palletModel= model.getSpecs();
    // Unlike in the constructor, the offsets are not reversed here: they stay on the pallet and
    // the stringers are rebuilt with the true flag. The analysis is then rerun before the caller
    // finishes with the controller and button.
    if (palletModel.isSingleUseSelected()) {
      palletModel.applyPair(
        offsetFor(0, deltas),
        offsetFor(1, deltas));
    } else {
      QuanenorRow.setBoardWidths(offsetFor(0, deltas));
      StringerPanel.stringerModel.offsetWidths(
        offsetFor(1, deltas));
      StringerPanel.rebuildStringers(true);
    }
    model.runAnalysis();
    caller.finishAnalysis(controller, button);
  }

  public final void mouseReleased(MouseEvent event) {
  } // Not used!

  /**
   * Support for text localization.
   */
  public static void addTextKeys(ArrayList textKeys) {
    // Entries alternate between a key and its current display text, giving seven pairs.
    textKeys.add("introForklift");
    textKeys.add(forkliftLabel.getDisplayText());
    textKeys.add("introStacked1");
    textKeys.add(stackedAbbrev.getDisplayText());
    textKeys.add("blockOffs");
    textKeys.add(stringerLabel.getDisplayText());
    textKeys.add("deckOffs");
    textKeys.add(deckLabel.getDisplayText());
    textKeys.add("stringerOffs");
    textKeys.add(stringerWidthLabel.getDisplayText());
    textKeys.add("decrease");
    textKeys.add(decreaseLabel.getDisplayText());
    textKeys.add("increase");
    textKeys.add(increaseLabel.getDisplayText());
  }

}

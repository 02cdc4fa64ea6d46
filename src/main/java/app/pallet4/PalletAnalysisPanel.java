/*
 * Builds one Swing report section for a unit load. The constructor picks a renderer according to
 * hasSpecs and stacks these into a section obtained from ReportPrintPanel: the pallet specs panel,
 * an upper row of renderer and summary labels, an analysis title row, a storage and handling
 * table, and a forktine text panel. buildStorageTable turns each sorted condition code into a text
 * row plus result labels, and addRow mirrors that text into the static tableData grid. runAnalysis
 * starts an AnalysisWorker and saves the target container, which showResults and finishAnalysis
 * then use, so runAnalysis must be called first.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.print.BasePanel;
import app.data.UnitLoadPanel;
import app.geometry.QuanenorPanel;
import app.geometry.StringerPanel;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import app.units.MassUnit;
import app.units.UnitField;
import ui.TablePanel;

/**
 * Displays the pallet analysis and results of the pallet design.
 */
public final class PalletAnalysisPanel extends BasePanel {
  private static MultilineText storageHandlingTitle = MultilineText.addWithSuffix("Storage and", "Handling Conditions", null);
  private static MultilineText maxSafeLoadLbs = MultilineText.addWithSuffix("Predicted Maximum", "Safe Load (lbs)", null);
  private static MultilineText maxSafeLoadKg = MultilineText.addWithSuffix("Predicted Maximum", "Safe Load (kg)", null);
  private static MultilineText initialDeflectionIn = MultilineText.addWithSuffix("Initial Average", "Deflection (in)", null);
  private static MultilineText initialDeflectionMm = MultilineText.addWithSuffix("Initial Average", "Deflection (mm)", null);
  private static SimpleItem criticalMember = SimpleItem.add("Critical Member", null);
  private static SimpleItem rackedAcrossLength = SimpleItem.add("Racked Across Length", null);
  private static SimpleItem rackedAcrossWidth = SimpleItem.add("Racked Across Width", null);
  private static SimpleItem spanLabel = SimpleItem.add("Span =", null);
  private static MultilineText forktineParallel = MultilineText.addWithSuffix("Forktine Parallel", "to Pallet Length", null);
  private static MultilineText forktinePerpendicular = MultilineText.addWithSuffix("Forktine Perpendicular", "to Pallet Length", null);
  private static SimpleItem perimeterRack = SimpleItem.add("Perimeter Rack", null);
  private static SimpleItem cornerRack = SimpleItem.add("Corner Rack", null);
  private static SimpleItem stackedOneHigh = SimpleItem.add("Stacked 1 High", null);
  /**
   * The stack height is inserted between the two words by formatOne when a condition with code 5
   * is built.
   */
  private static Phrase stackedHighInput = Phrase.createJoined("Stacked", "High", "Insert an integer value for "
      + "maximum unit load stack height requested by user.");
  public static SimpleItem pageTitle = SimpleItem.add("Pallet Analysis", null);
  private static SimpleItem analysisSummary = SimpleItem.add("Analysis Summary", null);
  private static SimpleItem requiredPayload = SimpleItem.add("Required Payload:", null);
  private static SimpleItem predictedMaxSafeLoad = SimpleItem.add("Predicted Maximum Safe Load:", null);
  private static SimpleItem loadVariability = SimpleItem.add("Load Variability:", null);
  public static SimpleItem analysisLabel = SimpleItem.add("Analysis", "Label related to viewing pallet analysis values.");
  static SimpleItem progressLabel = SimpleItem.add("Progress: ", null);
  private final static NameEntry[] forkTineOptions = new NameEntry[] {
      new NameEntry(0, -1, "Forktine: spacing ="),
      new NameEntry(1, 1, "length ="),
      new NameEntry(1, 1, "and width ="),
      new NameEntry(1, 0, null)};
  /**
   * Combines the entries above into a phrase with three inserts, filled in order by the
   * constructor from the pallet specs.
   */
  private static Phrase forktineInputs = Phrase.createFromParts(forkTineOptions, "Inserts are values "
      + "that describe main dimensions of fork tines.");
  /**
   * Shared by every instance; buildStorageTable resets it to 0 and each addRow call advances it by
   * one.
   */
  private static int rowIndex = 0;
  /**
   * Static grid, reallocated by buildStorageTable to count + 1 rows of four columns. Column 0
   * holds a row's first text and columns 1 to 3 hold result label texts, so addRow expects at most
   * three labels per row.
   */
  private static String[][] tableData = new String[6][4];
  private JPanel summaryPanel = null;
  /**
   * Overall data source.
   */
  UnitLoadPanel analysisModel = null;
  /**
   * Heading label of the summary panel.
   */
  private JLabel summaryHeadingLabel = null;
  /**
   * Displays payload requirements.
   */
  private JLabel requiredPayloadLabel = null;
  /**
   * Label for the predicted maximum safe load.
   */
  private JLabel safeLoadLabel = null;
  /**
   * Label containing the required payload value.
   */
  private JLabel loadValueLabel = null;
  /**
   * Value label beside the predicted maximum safe load.
   */
  private JLabel deflectionValueLabel = null;
  /**
   * The panels for the pallet analyses.
   */
  JPanel[] stackPanels = new JPanel[8];
  /**
   * The panel displaying results.
   */
  ResultsPanel resultsPanel = null;
  /**
   * Stack height of the unit load; selects the height of the upper panel.
   */
  private int stackHeight = 1;
  /**
   * Holds the results panel in the overall container.
   */
  private JPanel resultsHolder = null;
  /**
   * Always refers to this instance; it is assigned at the start of the constructor.
   */
  PalletAnalysisPanel owner;
  /**
   * Panels added to the section container.
   */
  private ArrayList panels = new ArrayList();

  /**
   * Constructs a PalletAnalysisPanel, using the specified unit load as a source
   * of analysis data.
   * @param uls is the overall load and pallet data source.
   */
  public PalletAnalysisPanel(UnitLoadPanel uls) {
    owner = this;
    analysisModel = uls;
    // Specs present select the QuanenorPanel renderer; otherwise the StringerPanel renderer is
    // used. Either is stored in firstSource and placed in the upper row.
    if (this.analysisModel.hasSpecs()) {
      firstSource = new QuanenorPanel(false, false, this.analysisModel).getRenderer();
    }
    else {
      firstSource = new StringerPanel(false, false, this.analysisModel).getRenderer();
    }
    // The stack count sets the upper row height and the text of the code 5 table row.
    this.stackHeight = uls.getCount();
    PalletAnalysisPanel panel = this;
    // Emptied before the list is handed to collectReportBox along with the section description.
    panel.panels.clear();
    String description = PalletAnalysisPanel.pageTitle.getText();
    JPanel section = ReportPrintPanel.collectReportBox(true, panel.analysisModel, description, panel.panels);
    PalletPanel p = panel.analysisModel.getSpecs();
    panel.addPanel( p.createPanel(10, true), section);
    // -- Upper row: renderer and analysis summary --
    JPanel upperPanel = new JPanel(new GridLayout(1, 2));
    upperPanel.setBackground(Color.white);
    ScaledSize upperSize;
    // Example: a count of 3 gives a 600 by 191 upper row, and a count of 1 or less gives 600 by
    // 224.
    if (1 < panel.stackHeight) {
      upperSize = new ScaledSize(600, 191);
    }
    else {
      upperSize = new ScaledSize(600, 224);
    }
    upperPanel.setPreferredSize(upperSize.getSize());
    upperPanel.setMaximumSize(upperSize.getSize());
    panel.firstPane = new JPanel(new BorderLayout());
    panel.firstPane.setLayout(new BorderLayout());
    panel.firstPane.setBackground(Color.white);
    panel.firstPane.add(panel.firstSource, BorderLayout.CENTER);
    upperPanel.add(panel.firstPane);
    panel.summaryPanel = new JPanel();
    JPanel downPanel = panel.summaryPanel;
    downPanel.setLayout(new BoxLayout(downPanel,
        BoxLayout.X_AXIS));
    downPanel.setBackground(Color.WHITE);
    // Blank labels at both ends pad the horizontal summary box, and glue spreads the label and
    // value columns apart.
    downPanel.add(new JLabel(" "));
    downPanel.add(Box.createHorizontalGlue());
    // -- Summary labels --
    JPanel summaryLabels = new JPanel();
    summaryLabels.setLayout( new BoxLayout(summaryLabels, BoxLayout.Y_AXIS));
    summaryLabels.setBackground(Color.WHITE);
    summaryLabels.add(Box.createVerticalGlue());
    panel.summaryHeadingLabel = new JLabel(analysisSummary.getText());
    panel.summaryHeadingLabel.setFont(ScaledFont.createFont("Dialog", ScaledFont.STYLE_BOLD, 14));
    panel.summaryHeadingLabel.setBackground(Color.WHITE);
    summaryLabels.add(panel.summaryHeadingLabel);
    summaryLabels.add(Box.createVerticalGlue());
    panel.requiredPayloadLabel = new JLabel(PalletAnalysisPanel.requiredPayload.getText());
    panel.requiredPayloadLabel.setBackground(Color.WHITE);
    summaryLabels.add(panel.requiredPayloadLabel);
    summaryLabels.add(Box.createVerticalGlue());
    panel.safeLoadLabel = new JLabel(PalletAnalysisPanel.predictedMaxSafeLoad.getText());
    panel.safeLoadLabel.setBackground(Color.white);
    summaryLabels.add(panel.safeLoadLabel);
    summaryLabels.add(Box.createVerticalGlue());
    JLabel conditionLabel = new JLabel(PalletAnalysisPanel.loadVariability.getText());
    conditionLabel.setBackground(Color.white);
    summaryLabels.add(conditionLabel);
    summaryLabels.add(Box.createVerticalGlue());
    downPanel.add(summaryLabels);
    downPanel.add(Box.createHorizontalGlue());
    // -- Summary values --
    JPanel summaryValues = new JPanel();
    summaryValues.setLayout( new BoxLayout(summaryValues, BoxLayout.Y_AXIS));
    summaryValues.setBackground(Color.WHITE);
    summaryValues.add(Box.createVerticalGlue());
    // Blank label in the same bold font as the heading, so each value lines up with its label in
    // the column to its left.
    JLabel xLabel = new JLabel();
    xLabel.setText(" ");
    xLabel.setFont(ScaledFont.createFont("Dialog", ScaledFont.STYLE_BOLD, 14));
    xLabel.setBackground(Color.WHITE);
    summaryValues.add(xLabel);
    summaryValues.add(Box.createVerticalGlue());
    panel.loadValueLabel = new JLabel();
    // Value shown beside the required payload label; it is built from the unit load's getSafeLoad
    // result.
    panel.loadValueLabel.setText(MassUnit.formatMassRange(1, 0, uls.getSafeLoad()));
    summaryValues.add(panel.loadValueLabel);
    summaryValues.add(Box.createVerticalGlue());
    panel.deflectionValueLabel = new JLabel();
    panel.deflectionValueLabel.setBackground(Color.white);
    // Replaces the label created two lines above with the model's own result label, which sits
    // beside the predicted maximum safe load text.
    panel.deflectionValueLabel = panel.analysisModel.createResultLabel();
    summaryValues.add(panel.deflectionValueLabel);
    summaryValues.add(Box.createVerticalGlue());
    // The model's name text is shown opposite the load variability label.
    JLabel summaryName = new JLabel(panel.analysisModel.getNameText());
    summaryName.setBackground(Color.white);
    summaryValues.add(summaryName);
    summaryValues.add(Box.createVerticalGlue());
    downPanel.add(summaryValues);
    downPanel.add(Box.createHorizontalGlue());
    downPanel.add(new JLabel(" "));
    TablePanel.applyBorderBlack(4, downPanel);
    panel.summaryPanel.setPreferredSize(ScaledSize.createSize(300, 180));
    upperPanel.add(panel.summaryPanel);
    panel.addPanel(upperPanel, section);
    JPanel analysisLabelPanel = ReportPrintPanel.titledRow(10, analysisLabel.getText());
    analysisLabelPanel.setMaximumSize(ScaledSize.createSize(800, 22));
    panel.addPanel(analysisLabelPanel, section);
    // The storage table is added directly, not through addPanel, so that a minimum size can be set
    // on it first. It is still recorded in panels.
    JPanel handlingPanel = panel.buildStorageTable();
    handlingPanel.setMinimumSize(ScaledSize.createSize(550, 199));
    section.add(handlingPanel);
    panel.panels.add(handlingPanel);
    // The specs are fetched again here. The top, inner and length view values, each formatted in
    // inches, fill the three forktine phrase inserts in that order.
    p = panel.analysisModel.getSpecs();
    String topClearance = LengthUnit.formatInches( p.getViewTop() );
    String criticalClearance = LengthUnit.formatInches( p.getViewInner() );
    String palletWidth = LengthUnit.formatInches( p.getViewLength() );
    String[] values = new String[] {topClearance, criticalClearance, palletWidth};
    String table = forktineInputs.format(values);
    JPanel spacingPanel = TablePanel.createTextPanel(table, 2);
    section.add(spacingPanel);
    // An empty panel is appended as the last element of the section.
    panel.addPanel(new JPanel(), section);
    panel.setCurrentPanel(true, section);
    // Zoom and labels are applied only after the renderer has been placed in the layout.
    panel.firstSource.zoomTo(0.95);
    panel.firstSource.setLabelsEnabled(true);
  }

  /**
   * Adds a panel to the section container.
   * @param p is the panel to add.
   * @param container is the section container.
   */
  private void addPanel(JPanel p, JPanel container) {
    container.add(p);
    panels.add(p);
  }

  /**
   * Constructs the panel showing storage and handling restrictions.
   * @return the displayed panel.
   */
  private JPanel buildStorageTable() {
    // A null code array gives a count of 0, so the table holds only its header cells.
    int[] sortedCodes = analysisModel.getSortedCodes();
    int count = 0;
    if (sortedCodes != null) {
      count = sortedCodes.length;
    }
    TablePanel storageTablePanel = new TablePanel(4, count +1, 12);
    storageTablePanel.addEntriesRow(true, storageHandlingTitle);
    MultilineText deflectionHeader = initialDeflectionIn;
    MultilineText loadHeader = maxSafeLoadLbs;
    // In metric mode both column headers switch to kg and mm together; otherwise lbs and inches
    // are used.
    if (UnitField.isMetric()) {
      loadHeader = maxSafeLoadKg;
      deflectionHeader = initialDeflectionMm;
    }
    storageTablePanel.addEntriesRow(true, loadHeader);
    storageTablePanel.addEntriesRow(true, deflectionHeader);
    storageTablePanel.addEntryRow(true, criticalMember);
    tableData = new String[count + 1][4];
    rowIndex = 0;
    // These arrays are refilled on every iteration. dataRows therefore holds the same array
    // objects several times, and each shows only its latest contents.
    final String[] oneTexts = new String[1];
    final String[] twoTexts = new String[2];
    ArrayList dataRows = new ArrayList();
    ArrayList iconRows = new ArrayList();
    for (int index = 0; index < count; index++) {
      String[] rowEntries = null;
      int palletCode = sortedCodes[index];
      // Example: code 1 yields "Racked Across Length" and "Span =" followed by the padding value
      // in inches. An unknown code leaves rowEntries null, and addRow then throws a
      // NullPointerException when it reads rowLabels[0].
      switch (palletCode) {
      case 1:
        twoTexts[0] = rackedAcrossLength.getText();
        twoTexts[1] = new StringBuilder(String.valueOf(spanLabel.getText()))
        .append(" ").append(LengthUnit.formatInches(analysisModel.getPaddingValue() ))
        .toString();
        rowEntries = twoTexts;
        break;
      case 2:
        twoTexts[0] = rackedAcrossWidth.getText();
        twoTexts[1] = new StringBuilder(String.valueOf(spanLabel.getText()))
        .append(" ").append(LengthUnit.formatInches(analysisModel.getClearanceValue() ))
        .toString();
        rowEntries = twoTexts;

        break;
      case 3:
        rowEntries = forktineParallel.getLines();
        break;
      case 4:
        oneTexts[0] = stackedOneHigh.getText();
        rowEntries = oneTexts;
        break;
      case 5:
        // Code 5 writes the stack height into the phrase; a height of 3 becomes its formatted
        // "Stacked … High" text.
        oneTexts[0] = stackedHighInput
        .formatOne(new StringBuilder()
            .append(this.stackHeight).toString());
        rowEntries = oneTexts;      
        break;
      case 6:
        rowEntries = forktinePerpendicular.getLines();
        break;
      case 7:
        twoTexts[0] = PalletAnalysisPanel.perimeterRack.getText();
        twoTexts[1] = analysisModel.getLabelTextA();
        rowEntries = twoTexts;
        break;
      case 8:
        twoTexts[0] = PalletAnalysisPanel.cornerRack.getText();
        twoTexts[1] = analysisModel.getLabelTextB();
        rowEntries = twoTexts;
        break;
      default:
        break;
      }
      dataRows.add(rowEntries);
      // One result label per column for this code. Their texts are copied into tableData by
      // addRow.
      JLabel[] icons = analysisModel.createResultLabels(palletCode);
      iconRows.add(icons);
      PalletAnalysisPanel.addRow(rowEntries, icons, storageTablePanel);
      // Recomputes the table size after each row, so the preferred size follows the number of rows
      // added.
      storageTablePanel.updatePreferredSize();
    }
    return storageTablePanel;
  }

  /**
   * Adds a table row to the documentation output.
   * @param rowLabels are the table entries for a row of labels.
   * @param images are the table images for this row.
   * @param tablePanel is the table that uses the specified images and labels.
   */
  private static void addRow(String[] rowLabels, JLabel[] images, TablePanel tablePanel) {
    // Adds one text row, then one label row per image. Only the first text goes into tableData,
    // and label i goes into column i + 1 of the current row.
    tablePanel.addTextRow(true, rowLabels);
    tableData[rowIndex][0] = rowLabels[0];
    for (int i = 0; i < images.length; i++) {
      JLabel current = images[i];
      tablePanel.addLabelRow(false, current);
      tableData[rowIndex][i + 1] = current.getText();
    }
    rowIndex++;
  }

  /**
   * Runs the pallet analysis in a background worker; the results are shown
   * in the specified container when it is done.
   * @param lock is the controller handed to the analysis.
   * @param button is the button handed to the results panel.
   * @param stopper is the button handed to the analysis thread.
   * @param parent is the container that receives the results panel.
   */
  public final void runAnalysis(AnalysisController lock, JButton button,
                                JButton stopper, JPanel parent) {
    // Saved here so that showResults can later place resultsPanel into this container.
    resultsHolder = parent;
    AnalysisWorker worker = new AnalysisWorker(this, button, lock, stopper);
    worker.execute();
  }

  public final void showResults() {
    // Fails if runAnalysis has not stored a container yet. Any earlier content is cleared, so only
    // the results panel remains.
    resultsHolder.removeAll();
    resultsHolder.add(resultsPanel, BorderLayout.CENTER);
    // Refreshes the container's look so that the swapped-in panel is shown.
    resultsHolder.updateUI();
  }

  /**
   * When the background analysis is finished, then it is released.
   */
  public final void finishAnalysis(AnalysisController lock, JButton button) {
    // Clears the busy state first, then passes the button to the controller as the click source.
    setBusy(false);
    lock.handleClick((Object) button);
  }
  /**
   * Fills the list for localization labels.
   * @param labels is the list to be filled.
   */
  public static void populateLabels(ArrayList labels) {
    // Adds alternating key and current text pairs, 14 pairs in all, so the list grows by 28
    // entries with each key directly before its text.
    labels.add("criticalText");
    labels.add(criticalMember.getText());
    labels.add("labelRAL");
    labels.add(rackedAcrossLength.getText());
    labels.add("labelRAW");
    labels.add(rackedAcrossWidth.getText());
    labels.add("spanEqual");
    labels.add(spanLabel.getText());
    labels.add("perimeterRack");
    labels.add(perimeterRack.getText());
    labels.add("cornerRack");
    labels.add(cornerRack.getText());
    labels.add("oneHighText");
    labels.add(stackedOneHigh.getText());
    labels.add("pageTitle");
    labels.add(pageTitle.getText());
    labels.add("analysisTitle");
    labels.add(analysisSummary.getText());    
    labels.add("payloadLabel");
    labels.add(requiredPayload.getText());
    labels.add("safeLoadLabel");
    labels.add(predictedMaxSafeLoad.getText());
    labels.add("variableLabel");
    labels.add(loadVariability.getText());
    labels.add("centerTitle");
    labels.add(analysisLabel.getText());
    labels.add("showProgress");
    labels.add(progressLabel.getText());
  }
}

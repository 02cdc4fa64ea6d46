package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.container.ContainerModel3D;
import app.container.LoadLimitModel;
import app.container.PalletPanel;
import app.data.MainPanel;
import app.geometry.PalletViewPanel;
import app.geometry.PrintablePanel;
import app.geometry.SnapshotPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.units.MassUnit;
import app.units.Refreshable;
import app.units.UnitField;

/**
 * Report panel for shipping container contents.  Shows shipping
 * container dimensions and load information in the top area,
 * a text summary of the contents and a 3D view of the container.
 * The report can be printed.
 */
public final class ContainerReportPanel extends JPanel
                                        implements ActionListener,
                                                   WindowListener,
                                                   Refreshable {

  // Data for report
  /**
   * Panel shown again when leaving the report.
   */
  private MainPanel         saveHandler;

  /**
   * Panel showing pallet view.
   */
  private PalletViewPanel   session;

  /**
   * Black box for load limit specifications.
   */
  private LoadLimitModel    model;

  /**
   * Black box for pallet contents.
   */
  PalletPanel               data;

  // Labels for values being presented in report.
  private static SimpleItem containerDimensionsHeader = SimpleItem.add(
                              "Container Dimensions",
                              "Header for shipping container dimensions.");
  private static SimpleItem percentVolumeHeader = SimpleItem.add(
                              "% Volume",
                              "Header for percent volume of shipping container in use.");
  private static SimpleItem loadLimitHeader = SimpleItem.add(
                              "load limit",
                              "Label for showing load limit of a shipping container.");
  private static SimpleItem totalWeightHeader = SimpleItem.add(
                              "total weight",
                              "Label for showing the weight contained in a shipping container.");
  private static SimpleItem weighedOutHeader = SimpleItem.add(
                              "weighed out",
                              "Header for yes/no column about weight overload of shipping container.");
  private SimpleItem headers [] = { containerDimensionsHeader,
                                    percentVolumeHeader,
                                    loadLimitHeader,
                                    totalWeightHeader,
                                    weighedOutHeader };
  
  private String values [] = new String [headers.length];

  // Overall graphical interface elements.
  private JPanel            leftPanel               = new JPanel();   // Column of buttons.
  private JPanel            headerPanel             = new JPanel();   // Title.
  private JPanel            contentPanel            = new JPanel();   // Wider area containing body panel.
  private JPanel            bodyPanel               = new JPanel();   // Tighter panel containing main report items.
  private JPanel            detailPanel             = new TripleRowPanel (this); // Contains detailed report on screen.
  private JPanel            summaryPanel            = new DualRowPanel (this); // Contains summary of shipping pallet usage.
  private JPanel            printPanel              = new JPanel();   // Prepares printable form of report.

  // Toolbar buttons.
  private JButton           saveButton              = new JButton (PalletLabels.backButton.getDisplayText());
  private JButton           printButton             = new JButton (PalletLabels.printButton.getDisplayText());
  private JButton           viewToggleButton        = new JButton (PalletLabels.locationsHeader.getDisplayText());
  private boolean           showingDetail           = false;  // Whether showing detail rather than summary.

  // Diagram panel attributes.
  private JPanel            diagramPanel            = new JPanel (new BorderLayout());
  private ModelPanel        diagram                 = null;
  private ContainerModel3D  diagramBuilder          = null;
  private double            viewAngle               = 45.0;
  private double            viewScale               = PalletRenderer.isometricAngle;

  // SimpleItem for strings to be presented to customers.
  private static SimpleItem mixedSkusTitle = SimpleItem.add (
    "Output: Mixed SKUs",
    "Screen title for reports on filling shipping containers with empty pallets.");
  private JLabel            titleLabel              = new JLabel (mixedSkusTitle.getDisplayText(), JLabel.CENTER); // Title at top of output screen.

  private static SimpleItem typeHeader = SimpleItem.add(
    "Type",
    "Header for identifying letters with different pallets used in mixed trucking load.");

  // Flags shared by report layout passes.
  LayoutFlags               layoutFlags             = new LayoutFlags();
  int                       flagHeader              = 0x0001;
  int                       flagCenter              = 0x0002;
  int                       flagBorder              = 0x0004;
  int                       flagFull                = 0x0007;
  int                       gap                     = ScreenScale.scaleY(13); // Gap between sections of output.

  private static SimpleItem
    pressButtonLabel = SimpleItem.add("3D Report",
    "Label for button to view 3D image of contents of a shipping container.");

  private static SimpleItem 
    shipmentTitle = SimpleItem.add("Shipping Contents Summary",
    "Title for report on filled shipping container.");

  private static SimpleItem
    stackListTitle = SimpleItem.add("Stack Type Lists",
    "Title for report about shipping container contents.");

  private static SimpleItem
    repeatCountLabel = SimpleItem.add("Repeat count of pallets aligning widths with container (width)"
                                       + " or [length]",
                                     null);

  private static SimpleItem
    inchLocationsTitle = SimpleItem.add("Stack locations in Shipping Container in inches",
      "Section header for area showing locations of stacks in mixed truckng load.");

  private static SimpleItem
    mmLocationsTitle = SimpleItem.add("Stack locations in Shipping Container in millimeters",
      "Section header for area showing locations of stacks in mixed truckng load.");


  /************************************************************/
  /** Obtains load data and builds the report panel.          */
  /**                                                         */
  /** @param model  Object with container load limit          */
  /**               specifications.                           */
  /** @param data   Object with container contents.           */
  /** @param saveHandler Panel shown again when leaving the   */
  /**               report.                                   */
  /** @param session GUI panel showing pallet view.           */
  /************************************************************/
  public ContainerReportPanel (LoadLimitModel model,
                               PalletPanel data,
                               MainPanel saveHandler,
                               PalletViewPanel session) {
    this.model = model;
    this.data  = data;
    this.saveHandler = saveHandler;
    this.session = session;

    // Fills in load limit values shown in report header.
    String loadData [] = model.getNames();
    String headerTexts [] = SimpleItem.textsOf (headers);
    headerTexts [0] = loadData [0];
    values [0] = loadData [1];

    // Insert value for percent volume of shipping container being used.
    double volumeRatio = data.totalStackWeight() / model.totalVolume();
                 values [1] = UnitField.formatWithUnit (volumeRatio);

    // Assign load limit.
    double maxLimit = model.getMaxLimit();
                 values [2] = model.loadLimitField.formatValue();

    // Assign total weight and whether out of limits.
    double totalWeight = data.totalPalletWeight();
                 values [3] = MassUnit.formatMass (totalWeight, 1, 1);

    values [4] = (totalWeight < maxLimit - 0.0001)
                   ? PalletLabels.noLabel.getDisplayText()
                   : PalletLabels.yesLabel.getDisplayText();

    // Sets overall characteristics of panel.
    setBackground (Color.GRAY);
    setPreferredSize (ScaledSize.createSize (500, 500));
    setLayout (new BorderLayout());

    // Creates areas and sets their characteristics.
    diagramPanel         .setMaximumSize (ScaledSize.createSize (600, 300));
    diagramPanel         .setPreferredSize (ScaledSize.createSize (600, 300));

    leftPanel            .setBackground (Color.GRAY);
    leftPanel            .setPreferredSize (ScaledSize.createSize (200, 380));
    leftPanel            .setBorder (BorderFactory.createLineBorder (Color.black));
    leftPanel            .setLayout (new BoxLayout (leftPanel, BoxLayout.Y_AXIS));

    headerPanel          .setBackground (Color.WHITE);
    headerPanel          .setLayout (new GridBagLayout());
    headerPanel          .setBorder (BorderFactory.createLineBorder (Color.black));

    bodyPanel            .setPreferredSize (ScaledSize.createSize (600, 720));
    bodyPanel            .setMaximumSize (ScaledSize.createSize (600, 720));
    bodyPanel            .setBackground (Color.WHITE);
    bodyPanel            .setLayout (new BoxLayout (bodyPanel, BoxLayout.Y_AXIS));

    // Creates 3D model used in report.
    rebuildDiagram();

    // Adds summary and diagram to result report.
    bodyPanel            .add (summaryPanel);
    bodyPanel            .add (diagramPanel);

    contentPanel         .add (Box.createHorizontalGlue());
    contentPanel         .add (bodyPanel);
    contentPanel         .add (Box.createHorizontalGlue());

    // Creates panel shown when printing.
    printPanel           .setPreferredSize (ScaledSize.createSize (600, 720));
    printPanel           .setMaximumSize (ScaledSize.createSize (600, 720));
    printPanel           .setBackground (Color.WHITE);
    printPanel           .setLayout (new BoxLayout (printPanel, BoxLayout.Y_AXIS));

    // Sets characteristics of controls.
    titleLabel.setFont (ScaledFont.createFont (
      "Serif",
      ScaledFont.STYLE_BOLD,
      28));
    ScaledSize buttonSize = new ScaledSize (90, 50);
    saveButton           .setPreferredSize (buttonSize.getSize());
    saveButton           .addActionListener (this);

    viewToggleButton     .setPreferredSize (buttonSize.getSize());
    viewToggleButton     .addActionListener (this);

    printButton          .setPreferredSize (buttonSize.getSize());
    printButton          .addActionListener (this);

    // Add buttons to appropriate areas.
    leftPanel            .add (saveButton);
    leftPanel            .add (viewToggleButton);
    leftPanel            .add (printButton);

    // Add title to header panel.
    headerPanel.add (titleLabel);

    // Add to overall panel.
    add (leftPanel, BorderLayout.WEST);
    add (headerPanel, BorderLayout.NORTH);
    add (contentPanel, BorderLayout.CENTER);

    // Assigns columns for different stack patterns.
    data.assignStackColumns();
  }


  /********************************************/
  /** Updates load values and rebuilds the    */
  /** diagram.                                */
  /********************************************/
  @Override
  public final void refresh() {
    // Updates table values.
    model.refresh(); 
    String loadData [] = model.getNames();
    values [0] = loadData [1];
                 values [2] = model.loadLimitField.formatValue();

    double volumeRatio = data.totalStackWeight() / model.totalVolume();
                 values [1] = UnitField.formatWithUnit (volumeRatio);

    double maxLimit = model.getMaxLimit();
    double totalWeight = data.totalPalletWeight();
                 values [3] = MassUnit.formatMass (totalWeight, 1, 1);

    values [4] = (totalWeight < maxLimit - 0.0001)
                   ? PalletLabels.noLabel.getDisplayText()
                   : PalletLabels.yesLabel.getDisplayText();

    rebuildDiagram();
  }


  /********************************************************/
  /** Rebuilds 3D picture of shipping container and pallet */
  /** stack contents; used initially and on refresh.      */
  /********************************************************/
  private void rebuildDiagram() {

    diagramBuilder = new ContainerModel3D (model, data);
    diagram = diagramBuilder.getBounds();
    diagram.moveTo (viewAngle, viewScale);
    diagram.zoomTo (0.8);
    diagramPanel.removeAll();
    diagramPanel.add (diagram, BorderLayout.CENTER);
    diagram .repaint();
    updateUI();
  }


  /***********************************************/
  /* Handles toolbar button presses.             */
  /***********************************************/
  public final void actionPerformed (ActionEvent event) {
    Object source;
    if ((source = event.getSource()) == saveButton) {
      data.resetScrollPosition();
      session.rebuildScene();
      saveHandler.showPanel (true, session);
      session.startRepaintThread();
    } else
    if (source == viewToggleButton) {

      // Removes contents and replaces with alternate.
      bodyPanel.removeAll();
      if (showingDetail) {
        rebuildDiagram();
        bodyPanel.add (summaryPanel);
        bodyPanel.add (diagramPanel);
        viewToggleButton.setText (PalletLabels.locationsHeader.getDisplayText());
      } else {
        bodyPanel.add (detailPanel);
        viewToggleButton.setText (pressButtonLabel.getDisplayText());
      }
      showingDetail = !showingDetail;
      updateUI();
    } else
    if (source == printButton) {
      // Builds panel holding the content to be printed.
      JPanel contents = new JPanel();
      contents       .setPreferredSize (ScaledSize.createSize (613, 733));
      contents       .setBackground (Color.WHITE);
      contents       .setLayout (new BorderLayout());

      JPanel printableContent = contents; 
      if (showingDetail) {
        printableContent.setLayout (new BorderLayout ());
        printableContent.add (contentPanel, BorderLayout.CENTER);

      // Uses summary and a snapshot of the diagram.
      } else {
        SnapshotPanel snapshot = new SnapshotPanel (4, diagram.getRenderer());

        // Instances moved to print panel.
        printPanel.removeAll();
        printPanel.add (summaryPanel);
        printPanel.add (snapshot);
        printableContent.add (printPanel, BorderLayout.CENTER);
      }

      PrintablePanel printable = new PrintablePanel (false, contents);

      JFrame printFrame        = new JFrame (PalletLabels.printPreviewTitle.getDisplayText());

      printFrame.getContentPane().add (printable);
      printFrame.pack();
      printFrame.setVisible (true);
      printFrame.addWindowListener (this);
      
      // Brings confirmation and calls for printing.
      int choice = JOptionPane.showConfirmDialog (
         null,
         PalletLabels.printDocumentButton.getDisplayText(),
         PalletLabels.printPreviewTitle.getDisplayText(),
         JOptionPane.OK_CANCEL_OPTION,
         JOptionPane.QUESTION_MESSAGE);
      if (choice == JOptionPane.OK_OPTION) {
        printable.printDocument();
      }

      // Deletes preview frame.
      printFrame.dispose();

      // Removes altered overall layout and replaces with original.
      removeAll();

      add (leftPanel, BorderLayout.WEST);
      add (headerPanel, BorderLayout.NORTH);
      if (!showingDetail) {
        rebuildDiagram();
        bodyPanel.removeAll();
        bodyPanel.add (summaryPanel);
        bodyPanel.add (diagramPanel);
      }
      add (contentPanel, BorderLayout.CENTER);
      updateUI();
    }
  }


  /**********************************************************/
  /** Lays out load values and shipping contents summary.   */
  /**********************************************************/
  final void layoutDimensions (ReportLayout tally,
                               int margins [],
                               LayoutFlags fontInfo) {
    // Clears any disabled flag.
    fontInfo.setDisabled (false);

    // Refreshes text cells and fonts to be used.
    tally.clearCells();
    tally.measureFont();
    int topMargin = tally.rowGap,
              column,
              columnCount = headers.length,
              columnWidth  = 0,
              itemSize [],
              totalWidth;

    // Remaining space shared between columns to centered them.
    int leadingSpace,
        columnPos,
        columnGap;

    // Process for top of summary display.
    itemSize = new int [headers.length];
    for (column = 0; column < itemSize.length; column++) {
      int widthItem = tally.textWidth (headers [column].getDisplayText());
      int widthValue = tally.textWidth (values [column]);
      widthItem = Math.max (widthItem, widthValue);
      columnWidth += widthItem;
      itemSize [column] = widthItem;
    }

    // Now compute remaining room.
    totalWidth = margins [1] - margins [0];
    totalWidth -= columnWidth;
    columnGap = totalWidth / (columnCount - 1);
    totalWidth -= columnGap * (columnCount - 1);
    leadingSpace = totalWidth / 2;

    // Now place strings at various computed positions.
    TextStrip item;
    columnPos = leadingSpace + margins [0];
    int lineHeight = topMargin + tally.rowHeight;
    for (column = 0; column < headers.length; column++) {
      item = new TextStrip (this, false, headers [column].getDisplayText());
      tally.placeCell (columnPos,
                       topMargin,
                       item);
      item.animate (columnPos + itemSize [column]);
      item = new TextStrip (this, false, values [column]);
      tally.placeCell (columnPos,
                       lineHeight,
                       item);
      item.animate (columnPos + itemSize [column]);
      columnPos += itemSize [column] + columnGap;
    }

    topMargin += tally.rowGap + 2*tally.rowHeight;
    item = new TextStrip (this, true, shipmentTitle.getDisplayText());
    tally.placeCell (margins [0],
                     topMargin,
                     item);
    item.animate (margins [1]);
    topMargin += tally.rowGap;

    // Gets rows and columns.
    String summaryTable [][]  = data.getStackSummaryTable();
    TextStrip entries  [][]   = new TextStrip [summaryTable.length][];
    TextStrip row              [];
    columnPos = margins [0];
    int escape, index, largestWidth;
    escape = topMargin;

    for (column = 0; column < summaryTable.length; column++) {
      row = new TextStrip [summaryTable [column].length];
      columnWidth = topMargin + tally.rowHeight;
      largestWidth = 0;
      for (index = 0; index < row.length; index++) {
        item = new TextStrip (this, false, summaryTable[column][index]);
        largestWidth = Math.max (largestWidth,
                                 tally.placeCell (columnPos,
                                                  columnWidth,
                                                  item));
        columnWidth += tally.rowHeight;
        row [index] = item;
      }
      escape = columnWidth;

      // Left-align.
      row [0].flag = true;
      for (index = 0; index < row.length; index++) {
        row [index].animate (largestWidth);
      }
      columnPos = largestWidth + tally.columnGap;
      entries [column]  = row;
    }
    columnPos -= tally.columnGap;

    // Shrinks font if too wide.
    if (margins [1] < columnPos) {
      tally.shrinkFont (fontInfo);

    } else {
      fontInfo.setEnabled (false);
    }
    spreadRows (columnPos, margins [1], entries);
    escape += tally.rowGap;
    tally.endY = escape;
  }
  

  /**************************************************************/
  /** Lays out lists of stack types.                            */
  /**************************************************************/
  final void layoutStackTypes (int xOffset,
                               String data [][],
                               ReportLayout tally,
                               int margins [],
                               LayoutFlags fontInfo) {

    // Clears any disabled flag.
    fontInfo.setDisabled (false);

    // Refreshes text cells and fonts to be used.
    tally.clearCells();
    tally.measureFont();

    // Title at top of column.
    TextStrip item = new TextStrip (this, true, stackListTitle.getDisplayText());
    int topMargin = xOffset + 1 + tally.rowGap;
    tally.placeCell (margins [0],
                     topMargin,
                     item);
    item.animate (margins [1]);
    topMargin += tally.rowHeight + tally.rowGap;

    // Adds line explaining repeats.
    item = new TextStrip (this, false, repeatCountLabel.getDisplayText());
    tally.placeCell (margins [0],
                     topMargin,
                     item);
    item.animate (margins [1]);
    topMargin += tally.rowHeight + tally.rowGap;

    TextStrip row              [];
    int       columnPos = margins [0];
    int       columnWidth,
              escape,
              stackCount,
              rowPos,
              index,
              column,
              rowCut;
    escape = 0;
    char      typeLabel = 'A';

    ArrayList previous = new ArrayList();

    for (stackCount = 0; stackCount < data.length; stackCount++) {
      index  = 0;
      row    = new TextStrip [1 + data [stackCount].length];
      row   [index++] = new TextStrip (this, true, typeHeader.getDisplayText() + " " + typeLabel++);
      for (column = data [stackCount].length - 1; column >= 0; column--) {
        row [index++] = new TextStrip (this, false, data [stackCount][column]);
      }
      columnWidth = 0;
      rowPos = topMargin;
      for (index = 0; index < row.length; index++) {
        columnWidth = Math.max (columnWidth,
                                tally.placeCell (columnPos,
                                                 rowPos,
                                                 row [index]));
        rowPos += tally.rowHeight;
      }
      for (index = 0; index < row.length; index++) {
        row [index].animate (columnWidth);
      }

      // Now check if small enough to fit to the right.
      // If not, write what we have already and skip to next row.
      if (columnWidth > margins [1]) {
        TextStrip displayRows [][] = new TextStrip [previous.size()][];
        previous.toArray (displayRows);
        spreadRows (columnPos - tally.columnGap,
                    margins [1],
                    displayRows);
        previous.clear();

        topMargin = escape + tally.rowGap;
        rowPos = topMargin;
        rowCut = columnWidth - (columnPos - margins [0]);
        columnPos = margins [0];
        for (index = 0; index < row.length; index++) {
          tally.placeCell (columnPos,
                           rowPos,
                           row [index]);
          row [index].animate (rowCut);
          rowPos += tally.rowHeight;
        }
        escape = rowPos;

        columnPos = rowCut + tally.columnGap;
        previous.add (row);

      // Fits onto current row.
      } else {

        // Adjusts vertical contribution of first one.
        escape = Math.max (escape, rowPos);

        // Sets up starting position for next row.
        // Save previous for spreading later.
        columnPos = columnWidth + tally.columnGap;
        previous.add (row);
      }
    }

    // Spreads last rows.
    TextStrip displayRows [][] = new TextStrip [previous.size()][];
    previous.toArray (displayRows);
    spreadRows (columnPos - tally.columnGap,
                margins [1],
                displayRows);
    previous.clear();

    // Clears enabled flag.
    fontInfo.setEnabled (false);
    tally.endY = escape + tally.rowGap;
    // Clears disabled flag.
    fontInfo.setDisabled (false);
  }


  /**************************************************************/
  /** Lays out stack locations in inches or millimeters.        */
  /**************************************************************/
  final void layoutLocations (int xOffset,
                              ReportLayout tally,
                              int margins [],
                              LayoutFlags fontInfo) {
    // Clears any disabled flag.
    fontInfo.setDisabled (false);

    // Refreshes text cells and fonts to be used.
    tally.clearCells();
    tally.measureFont();
    // Process for top of summary display.
    String heading = UnitField.isMetric() ? mmLocationsTitle
                                            .getDisplayText()
                                            : inchLocationsTitle
                                              .getDisplayText();

    TextStrip item = new TextStrip (this, true, heading);
    int topMargin = xOffset + 1 + tally.rowGap;
    tally.placeCell (margins [0],
                     topMargin,
                     item);
    item.animate (margins [1]);
    topMargin += 1 + tally.rowHeight + tally.rowGap;

    // Adds type header description.
    item = new TextStrip (this, true, data.describeTypeHeader());
    tally.placeCell (margins [0],
                     topMargin,
                     item);
    item.animate (margins [1]);
    topMargin += tally.rowGap;

    // Gets rows and columns.
    String summaryTable [] = data.getStackDescriptions();
    String splitTable   [][]  = new String [2]
                                           [(1 + summaryTable.length) / 2];
    int column         = 0,
        row            = 0,
        columnPos = margins [0];
    System.arraycopy (summaryTable,
                      0,
                      splitTable [column],
                      0,
                      splitTable [column++].length);
    if (summaryTable.length < 2 * splitTable [0].length) {
      System.arraycopy (summaryTable,
                        splitTable [0].length,
                        splitTable [column],
                        0,
                        splitTable [column].length - 1);
      splitTable [column] [splitTable [column].length - 1] = " ";
    } else {
      System.arraycopy (summaryTable,
                        splitTable [0].length,
                        splitTable [column],
                        0,
                        splitTable [column].length);
    }

    int escape,
        columnWidth,
        largestEntry;

    TextStrip entries  [][]   = new TextStrip [splitTable.length][];
    TextStrip line             [];
    escape = topMargin;

    // Places strings into grid.
    for (column = 0; column < splitTable.length; column++) {
      line = new TextStrip [splitTable [column].length];
      columnWidth = topMargin + tally.rowHeight;
      largestEntry = 0;
      for (row = 0; row < line.length; row++) {
        item = new TextStrip (this, false, splitTable [column][row]);
        largestEntry = Math.max (largestEntry,
                                 tally.placeCell (columnPos,
                                                  columnWidth,
                                                  item));
        columnWidth += tally.rowHeight;
        line [row] = item;
      }
      escape = columnWidth;

      // Left-align.
      line [0].flag = true;
      for (row = 0; row < line.length; row++) {
        line [row].animate (largestEntry);
      }
      columnPos = largestEntry + tally.columnGap;
      entries [column]  = line;
    }
    columnPos -= tally.columnGap;

    // Shrinks font if too wide.
    if (margins [1] < columnPos) {
      fontInfo.setEnabled (true);
      tally.shrinkFont (fontInfo);
    } else {
      fontInfo.setEnabled (false);
    }

    // Adjusts horizontal positions of the columns.
    spreadRows (columnPos, margins [1], entries);

    escape += tally.rowGap;
    tally.endY = escape;
  }


  /*******************************************************/
  /**
   * Dummy overriding method needed to satisfy interface.
   */
  /*******************************************************/
  public final void windowActivated (WindowEvent event) { }

  /**
   * Dummy overriding method needed to satisfy interface.
   * @param event  Object containing event parameters.
   */
  public final void windowClosed (WindowEvent event) { }

  /**
   * Dummy overriding method needed to satisfy interface.
   */
  public final void windowClosing (WindowEvent event) { }

  /**
   * Dummy overriding method needed to satisfy interface.
   */
  public final void windowDeactivated (WindowEvent event) { }

  /**
   * Dummy overriding method needed to satisfy interface.
   */
  public final void windowDeiconified (WindowEvent event) { }

  /**
   * Dummy overriding method needed to satisfy interface.
   */
  public final void windowIconified (WindowEvent event) { }

  /**
   * Dummy overriding method needed to satisfy interface.
   */
  public final void windowOpened (WindowEvent event) { }


  /*****************************************************************/
  /** Adds string keys and their default language strings to list. */
  /**                                                              */
  /** @param list List of alternating string keys                  */
  /**             and default language strings.                    */
  /*****************************************************************/
  public static void addStringKeys (ArrayList list) {
    list.add ("dimHeader");
    list.add (containerDimensionsHeader.getDisplayText());

    list.add ("percentVolume");
    list.add (percentVolumeHeader.getDisplayText());

    list.add ("loadLimit");
    list.add (loadLimitHeader.getDisplayText());

    list.add ("totalWeight");
    list.add (totalWeightHeader.getDisplayText());

    list.add ("weighedOut");
    list.add (weighedOutHeader.getDisplayText());

    list.add ("mixedTitle");
    list.add (mixedSkusTitle.getDisplayText());

    list.add ("typeText");
    list.add (typeHeader.getDisplayText());

    list.add ("Press3D");
    list.add (pressButtonLabel.getDisplayText());

    list.add ("shipSummary");
    list.add (shipmentTitle.getDisplayText());

    list.add ("stackList");
    list.add (stackListTitle.getDisplayText());

    list.add ("repeatCount");
    list.add (repeatCountLabel.getDisplayText());

    list.add ("inchLocations");
    list.add (inchLocationsTitle.getDisplayText());

    list.add ("metricLocations");
    list.add (mmLocationsTitle.getDisplayText());

  }


  /****************************************************************/
  /** Spreads columns evenly over the remaining horizontal space. */
  /**                                                             */
  /** @param columnPos Right end of the placed columns.           */
  /** @param edgeX     Right edge of output area.                 */
  /** @param rows      Columns of cells to be shifted.            */
  /****************************************************************/
  private static void spreadRows (int columnPos,
                                  int edgeX,
                                  TextStrip rows [][]) {
    // Widens unused space in table.
    int gap,
        adjust,
        row,
        column;
    gap = (edgeX - columnPos) / (rows.length + 1);
    adjust = gap;
    for (row = 0; row < rows.length; row++) {
      for (column = 0; column < rows [row].length; column++) {
        rows [row][column].position += adjust;
      }
      adjust += gap;
    }
  }
}

/*
 * Builds an on-screen preview of a pallet report page and prints that same page. The constructor
 * picks a single-use or stringer editor view from the model's specs and applies the zoom and pan
 * from init. It wraps that view's model in a snapshot diagram and stacks a report box, a two-row
 * header and a bordered diagram canvas inside contentHolder, which is shown in a scroll pane.
 * print paints contentHolder itself, scaled to the page, so the preview and the printout come from
 * the same components.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;

import app.data.UnitLoadPanel;
import app.geometry.QuanenorPanel;
import app.geometry.EditorView;
import app.geometry.SnapshotPanel;
import app.geometry.StringerPanel;
import app.i18n.PalletLabels;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import ui.Theme;

/**
 * PrintPreviewPanel shows print preview on screen.
 */
public final class PrintPreviewPanel
  extends JPanel
  implements Printable {
  /**
   * Root of the page content: the scroll pane shows it and print paints it, so anything added here
   * also appears on paper.
   */
  private JPanel contentHolder= null;
  private JPanel headerPanel= null;
  private JLabel topLabel= null;
  private JLabel bottomLabel= null;
  private JLabel topValue= null;
  private JLabel bottomValue= null;
  /**
   * White, black-bordered box holding the diagram; its preferred size sets how much of the page
   * the drawing takes.
   */
  private JPanel canvasHolder= null;
  private UnitLoadPanel model= null;
  private SnapshotPanel diagramView= null;
  private EditorView drawing= null;
  private int layoutMode= 0;

  /**
   * Constructor creates the panel component.
   */
  public PrintPreviewPanel(int pageWidth, UnitLoadPanel model, double[] init) {
    layoutMode= 0;
    this.model= model;
    PalletPanel palletModel= this.model.getSpecs();
    if (palletModel.isSingleUseSelected()) {
      drawing= new QuanenorPanel(true, false, this.model);
    } else {
      drawing= new StringerPanel(true, false, this.model);
    }
    // init must hold at least three values: zoom at index 0, then the horizontal and vertical pan.
    drawing.setZoom(init[0]);
    drawing.setPan(init[1], init[2]);
    drawing.setGridVisible(true);
    diagramView= new SnapshotPanel(2, drawing.getModel());
    // Layout mode 4 uses the wide page with a specification table
    if (layoutMode != 4) {
      contentHolder=
        ReportPrintPanel.sizedReportBox(
          false, this.model, PalletLabels.viewEditTitle.getDisplayText());
      contentHolder.add(this.buildHeader(600));
    } else {
      contentHolder= new JPanel();
      contentHolder.setPreferredSize(ScaledSize.createSize(928, 628));
      contentHolder.setLayout(new BoxLayout(contentHolder, BoxLayout.Y_AXIS));
      contentHolder.add(
        ReportPrintPanel.createHeader(PalletLabels.viewEditTitle.getDisplayText()));
      if (this.model.isReady()) {
        contentHolder.add(ReportPrintPanel.specTable(this.model));
      }
      contentHolder.add(this.buildHeader(928));
    }
    JPanel sheet= contentHolder;
    canvasHolder= new JPanel(new BorderLayout());
    canvasHolder.setBackground(Color.white);
    if (layoutMode != 4) {
      canvasHolder.setPreferredSize(ScaledSize.createSize(700, 300));
    } else {
      canvasHolder.setPreferredSize(ScaledSize.createSize(600, 450));
    }
    canvasHolder.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    canvasHolder.add(diagramView, BorderLayout.CENTER);
    sheet.add(canvasHolder);
    add(new JScrollPane(contentHolder), BorderLayout.CENTER);
  }

  /**
   * Places two label/value rows by absolute bounds under a null layout: the summary row at y 3 and
   * the details row at y 21, each 16 high. They sit in a 40-high bordered strip whose preferred
   * and maximum widths are both pageWidth, so a BoxLayout parent cannot stretch it. The labels and
   * the strip are also stored in the fields, replacing any earlier ones.
   */
  private JPanel buildHeader(int pageWidth) {
    final Rectangle bvBounds= new Rectangle(119, 21, 440, 16);
    bottomValue= new JLabel();
    bottomValue.setBounds(bvBounds);
    bottomValue.setFont(ScaledFont.createFont(
        "Dialog", Font.PLAIN, 12));
    bottomValue.setText(model.getSpecs().getDetails());
    bottomValue.setBackground(Color.white);
    final Rectangle tvBounds= new Rectangle(118, 3, 441, 16);
    topValue= new JLabel();
    topValue.setText(model.getSpecs().getSummary(true));
    topValue.setFont(ScaledFont.createFont(
        "Dialog", Font.PLAIN, 12));
    topValue.setBounds(tvBounds);
    topValue.setBackground(Color.white);
    final Rectangle blBounds= new Rectangle(10, 21, 103, 16);
    bottomLabel= new JLabel();
    bottomLabel.setText(PalletPanel.elvarexDetailText.getDisplayText() + ":");
    bottomLabel.setBounds(blBounds);
    final Rectangle tlBounds= new Rectangle(11, 3, 103, 16);
    topLabel= new JLabel();
    topLabel.setText(PalletPanel.elvarexTitleText.getDisplayText() + ":");
    topLabel.setBounds(tlBounds);
    topLabel.setBackground(Color.white);
    headerPanel= new JPanel();
    headerPanel.setLayout(null);
    headerPanel.setPreferredSize(ScaledSize.createSize(pageWidth, 40));
    headerPanel.setMaximumSize(ScaledSize.createSize(pageWidth, 40));
    headerPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    headerPanel.setBackground(Color.white);
    headerPanel.add(topLabel, null);
    headerPanel.add(topValue, null);
    headerPanel.add(bottomLabel, null);
    headerPanel.add(bottomValue, null);
    return headerPanel;
  }

  /**
   * Implementation of Printable interface.
   */
  public final int print(Graphics context, PageFormat pageFormat, int pageIndex) {
    // Any index other than 0 yields NO_SUCH_PAGE.
    int result= Printable.NO_SUCH_PAGE;
    if (pageIndex == 0) {
      // We'll only print the first page
      Graphics2D g2d= (Graphics2D)context;
      // Translate to the margin top left corner
      g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      // Turn off double buffering
      RepaintManager r= RepaintManager.currentManager(contentHolder);
      // Double buffering is off while painting so components draw straight into the printer
      // graphics rather than an off-screen image; it is turned back on afterwards.
      r.setDoubleBufferingEnabled(false);
      // Scale to fit
      double wscale= pageFormat.getImageableWidth() / this.getWidth();
      double hscale=
        pageFormat.getImageableHeight() / this.getHeight();
      g2d.scale(wscale, hscale);
      // Paint
      contentHolder.paint(context);
      // Turn double buffering back on
      r= RepaintManager.currentManager(contentHolder);
      r.setDoubleBufferingEnabled(true);
      // Success
      result= Printable.PAGE_EXISTS;
    }
    return result;
  }

  /**
   * Initiates print job.
   */
  public final int printDocument() {
    // The book holds two pages that both use this Printable: the default page format, then a
    // landscape copy with its own paper margins.
    PrinterJob job= PrinterJob.getPrinterJob();
    Book pages= new Book();
    PageFormat portrait= job.defaultPage();
    pages.append(this, portrait);
    PageFormat landscape= (PageFormat)portrait.clone();
    landscape.setOrientation(PageFormat.LANDSCAPE);
    Paper landscapePaper= new Paper();
    final double margin= 30.0;
    // Keeps 30 points left and right and 44 top and bottom; on a default Letter-size Paper of 612
    // by 792 points that leaves 552 by 704.
    landscapePaper.setImageableArea(
      margin,
      margin + 14.0,
      landscapePaper.getWidth() - (margin * 2.0),
      landscapePaper.getHeight() - ((margin + 14.0) * 2.0));
    landscape.setPaper(landscapePaper);
    pages.append(this, landscape);
    job.setPageable(pages);
    // Printing runs only if the user confirms the dialog; a PrinterException is written to
    // standard output and not rethrown.
    if (job.printDialog()) {
      try {
        job.print();
      } catch (PrinterException e) {
        System.out.println("Error printing: " + e);
      }
    }
    new JFileChooser().setCurrentDirectory(new File(Theme.workingDir));
    // Returns 0 whether or not anything was printed.
    return 0;
  }

  public final void paint(Graphics g) {
    super.paint(g);
  }
}

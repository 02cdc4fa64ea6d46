/*
 * Prints one report page by wrapping a BasePanel's preview panel as a Printable. The constructor
 * and refreshPanel ask the BasePanel for its preview view, the orientation setters choose margins
 * and orientation, and appendToBook adds this page to a Book with a PageFormat built from those
 * margins. print then scales the panel onto the imageable area, paints it on white and frames it
 * with a one-unit border.
 */
package app.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;
import javax.swing.RepaintManager;

public final class Element implements Printable {

    private JPanel panel = null;
    /**
     * Used as the left and top margins in points, and each is subtracted twice to get the
     * imageable width and height.
     */
    private double pageWidth = 44.00;
    private double pageHeight = 30.00;
    private int orientation = PageFormat.PORTRAIT;
    private int pageCount = 1;

    private BasePanel pageView = null;

    public Element(BasePanel pageView) {
        this.pageView = pageView;
        this.panel = pageView.buildPanel(false);
    }

    public final JPanel getPanel() {
        return panel;
    }

    public final BasePanel getPageView() {
        return pageView;
    }

    public final void refreshPanel() {
        this.panel = pageView.buildPanel(false);
    }

    public final void setLandscape() {
        this.pageWidth = 30.0;
        this.pageHeight = 44.0;
        this.orientation = PageFormat.LANDSCAPE;
    }

    public final void setPortrait() {
        this.pageWidth = 44.0;
        this.pageHeight = 33.0;
        this.orientation = PageFormat.PORTRAIT;
    }

    /**
     * The page count stored here bounds the page indexes print accepts.
     */
    public final void appendToBook(PrinterJob job, Book book, int pageCount) {
        this.pageCount = pageCount;
        PageFormat pf = job.defaultPage();
        pf.setOrientation(this.orientation);

        //set margins
        Paper paper = new Paper();
        // A new Paper is US Letter, 612 by 792 points, so margins of 44 and 30 give an imageable
        // area at (44, 30) of size 524 by 732.
        paper.setImageableArea(
                pageWidth,
                pageHeight,
                paper.getWidth() - pageWidth * 2,
                paper.getHeight() - pageHeight * 2);
        pf.setPaper(paper);

        book.append(this, pf);
    }


    @Override
    public final int print(Graphics g, final PageFormat pageFormat, final int page) {

        // Any index outside 0 to pageCount - 1 is reported as missing, which ends printing.
        if (page < 0 || page >= pageCount) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        RepaintManager repaintManager = RepaintManager.currentManager(panel);
        // Double buffering is turned off so the panel paints straight into the printer graphics;
        // it is turned back on below.
        repaintManager.setDoubleBufferingEnabled(false);

        // scale the panel to the imageable area
        final int w = panel.getWidth();
        // Width and height are scaled separately, so the panel fills the area without keeping its
        // aspect ratio; the panel needs a nonzero size from layout for these scales to be finite.
        final double s1 = pageFormat.getImageableWidth() / w;
        final int h = panel.getHeight();
        final double s2 = pageFormat.getImageableHeight() / h;
        g2d.scale(s1, s2);

        // white background under the panel
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, w, h);

        panel.paint(g2d);

        g2d.setColor(Color.BLACK);
        // Four thin rectangles along the edges frame the printed panel.
        g2d.drawRect(0, 0, w, 1);
        g2d.drawRect(0, h - 1, w, 1);
        g2d.drawRect(0, 0, 1, h);
        g2d.drawRect(w - 1, 0, 1, h);

        repaintManager = RepaintManager.currentManager(panel);
        repaintManager.setDoubleBufferingEnabled(true);

        return Printable.PAGE_EXISTS;
    }
}

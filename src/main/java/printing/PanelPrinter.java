package printing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

/**
 * Prints a panel over as many pages as its height needs, scaled to the
 * width of the page.
 */
public final class PanelPrinter implements Printable {

	private JPanel panel;
	private PageFormat format = null;
	private double scale = 1.0;
	private int pageCount = 1;
	private int firstPage = 0;

	public PanelPrinter(JPanel panel) {
		this.panel = panel;
	}

	// lays the panel out at its preferred size
	public final void prepare() {
		Dimension size = panel.getPreferredSize();
		panel.setSize(size);
		panel.doLayout();
		panel.validate();
	}

	// splits the panel into pages of the default page format
	public final void paginate() {
		format = PrinterJob.getPrinterJob().defaultPage();
		scale = Math.min(1.0, format.getImageableWidth() / Math.max(1, panel.getWidth()));
		double pageHeight = format.getImageableHeight() / scale;
		pageCount = Math.max(1, (int) Math.ceil(panel.getHeight() / pageHeight));
	}

	// appends the pages to the book the given number of times
	public final void addPages(PrinterJob job, Book book, int copies) {
		PageFormat page = job.validatePage(format);
		firstPage = book.getNumberOfPages();
		for (int i = 0; i < copies; i++)
			book.append(this, page, pageCount);
	}

	@Override
	public final int print(Graphics g, PageFormat pf, int pageIndex) {
		Graphics2D g2 = (Graphics2D) g;
		double pageHeight = pf.getImageableHeight() / scale;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(scale, scale);
		g2.translate(0, -((pageIndex - firstPage) % pageCount) * pageHeight);
		g2.setClip(0, (int) (((pageIndex - firstPage) % pageCount) * pageHeight), panel.getWidth(), (int) Math.ceil(pageHeight));
		panel.printAll(g2);
		return PAGE_EXISTS;
	}
}//PanelPrinter

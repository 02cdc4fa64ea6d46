/*
 * Shows a supplied panel inside a scroll pane and prints it as a single page. printDocument builds
 * a one-page Book with fixed margins and the orientation chosen at construction, then shows the
 * print dialog. The print job then calls print, which scales the wrapped panel to fill the
 * imageable area.
 */
package app.geometry;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;

import ui.Theme;

public final class PrintablePanel extends JPanel implements Printable {
	
	private JPanel content;
	private boolean landscape = false;

	public PrintablePanel(boolean horizontal, JPanel component){
		this.content = component;
		setLayout(new BorderLayout());
		landscape = horizontal;
    JScrollPane scrollpane = new JScrollPane(component);
    this.add(scrollpane, BorderLayout.CENTER);
	}

	@Override
	public final int print(Graphics g, PageFormat pf, int pageIndex){
		// Only page 0 exists; any other index reports NO_SUCH_PAGE, so the job ends after one
		// page.
		int result = NO_SUCH_PAGE;
		if (pageIndex == 0) {
			Graphics2D g2d = (Graphics2D)g;
			g2d.translate(pf.getImageableX(), pf.getImageableY());
		
			// Double buffering is switched off so the content paints straight into the printer
			// graphics, then switched back on.
			RepaintManager.currentManager(content).setDoubleBufferingEnabled(false);
			
			// The scale uses this wrapper's size, not the content's; an imageable width of 500 and
			// a width of 1000 give 0.5.
			double scalex = pf.getImageableWidth()/this.getWidth();
			double scaley = pf.getImageableHeight()/this.getHeight();
			
			g2d.scale(scalex, scaley);
			content.paint(g2d);
			
			RepaintManager.currentManager(content).setDoubleBufferingEnabled(true);
			result = PAGE_EXISTS;
		}
		return result;
	}

	public final int printDocument() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		Book book = new Book();

		// Margins are in Paper units of 1/72 inch; portrait uses 44 at the sides and 30 at top and
		// bottom, and landscape swaps them.
		int border = 44;
		int borderY = 30;
		int orientation = PageFormat.PORTRAIT;

		if(landscape){
			border = 30;
			borderY = 44;
			orientation = PageFormat.LANDSCAPE;
		}

		PageFormat pageFormat = printJob.defaultPage();
		pageFormat.setOrientation(orientation);

		Paper paper = new Paper();
		paper.setImageableArea(border, borderY, paper.getWidth()-(border*2), paper.getHeight()-(borderY*2));
		pageFormat.setPaper(paper);

		book.append(this, pageFormat);

		printJob.setPageable(book);
		
		if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch(PrinterException pe) {
				System.out.println("Error printing: "+ pe);
			}
		}
		JFileChooser f = new JFileChooser();
		f.setCurrentDirectory(new File(Theme.workingDir));
		// APPROVE_OPTION comes back whether the dialog was confirmed, cancelled or printing
		// failed.
		return JFileChooser.APPROVE_OPTION;
	}
	
	@Override
	public final void paint(Graphics g){
		super.paint(g);
	}
}

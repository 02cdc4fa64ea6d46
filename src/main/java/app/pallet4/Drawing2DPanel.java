/*
 * Builds a page that shows two or three drawings, then measures their margins so ImagePanel can
 * scale them. The constructor walks the elements and picks output plots or input graphs by each
 * page view's tabIndex. It then copies the margin rows of the chosen sources into margins in
 * order, sums each row into padding, and derives totalWidth and totalHeight. ImagePanel reads
 * these fields, plotWidth and the two ratios each time its size changes.
 */
package app.pallet4;

import app.data.UnitLoadPanel;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.pallet3.PalletPanel;
import app.print.BasePanel;
import app.print.Element;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.JPanel;
import plot.PlotPanel;
import plot.PlotPanel2;

/** Output panel for 2D drawings. */
public final class Drawing2DPanel extends BasePanel {
	private UnitLoadPanel frame;

	public static boolean debugMode = false;

	/**
	 * Set as soon as any element is an output view. It decides whether the output plots or the
	 * input graphs and table supply the margins and images.
	 */
	boolean hasOutput = false;
	plot.GraphPanel inputA = null, inputB = null;
	PalletDiagram tableB = null;

	PlotPanel2 outputA = null;
	PlotPanel outputB = null;
	PlotPanel2 outputC = null;

	/**
	 * Four margin rows, filled in order by copyMargins from the chosen sources. Rows left null are
	 * skipped when padding is summed.
	 */
	int[][] margins = new int[4][];
	/**
	 * Taken from the spec's heightB, heightA and total height. ImagePanel divides the available
	 * pixels by them to find a scale.
	 */
	double plotWidth, ratioX, ratioY;
	int totalWidth, totalHeight;

	/**
	 * For each margin row, [0] is the horizontal padding (entries 1 and 2) and [1] is the vertical
	 * padding (entries 3 and 0).
	 */
	int[][] padding = new int[4][2];

	private ImagePanel panel = null;
	private JPanel content = null;

	/** "2D Drawings" */
	public static SimpleItem title = SimpleItem.add("2D Drawings",
			"Label for button to select 2D drawing output, as well as\n"
					+ "title for these output pages.");

	/**
	 * Creates a new panel for showing 2D drawings, using the specified frame
	 * and elements.
	 */
	public Drawing2DPanel(UnitLoadPanel frame,
			ArrayList elements) {
		this.frame = frame;
		PalletPanel specs = frame.getSpecs();
		plotWidth = specs.getHeightB();
		ratioX = specs.getHeightA();
		ratioY = specs.getTotalHeight();

		ReportPrintPanel.fillReportBox(true, frame, title.getText(),
				this);
		add(frame.getSpecs().createPanel(10,
				false));

		Iterator iter = elements.iterator();
		for (;;) {
			// Sizes are measured only after the elements run out, so every source has been picked
			// first.
			if (!iter.hasNext()) {
				// Find image sizes
				panel = new ImagePanel(this);
				Drawing2DPanel self = this;
				Graphics gr;
				(gr = new BufferedImage(128, 128,
						BufferedImage.TYPE_INT_RGB).getGraphics())
						.setFont(ScaledFont.createFont(
								ScaledFont.FONT_DIALOG, Font.PLAIN,
								20));
				FontMetrics metric = gr.getFontMetrics();
				// off is the next free row in margins, and each copy advances it by the number of
				// rows the source returned. For example, a source with 2 rows followed by one with
				// 1 fills rows 0–1 and then row 2.
				int off = 0;
				if (self.hasOutput) {
					off = copyMargins(
							off,
							self.outputA.getIndexMap(),
							self.margins);
					off = copyMargins(
							off,
							self.outputB.getLayoutGrid(metric),
							self.margins);
					if (self.outputC != null)
						off = copyMargins(
								off,
								self.outputC.getIndexMap(),
								self.margins);
				} else {
					off = copyMargins(
							off,
							self.inputA.getMargins(),
							self.margins);
					off = copyMargins(
							off,
							self.tableB.computeSizes(metric),
							self.margins);
					if (self.inputB != null)
						off = copyMargins(
								off,
								self.inputB.getMargins(),
								self.margins);
				}
				// For example, a row {5, 10, 12, 8} gives padding {10+12, 8+5} = {22, 13}.
				for (int i = 0; i < 4; ++i) {
					if (self.margins[i] != null) {
						self.padding[i][0] = self.margins[i][1]
								+ self.margins[i][2];
						self.padding[i][1] = self.margins[i][3]
								+ self.margins[i][0];
					}
				}
				// Width adds the horizontal padding of rows 0 and 3. Height takes the taller of
				// those two rows and adds the vertical padding of rows 1 and 2, which matches
				// ImagePanel placing A and C side by side above B.
				self.totalWidth = self.padding[0][0]
						+ self.padding[3][0];
				self.totalHeight = Math.max(self.padding[0][1],
						self.padding[3][1]);
				self.totalHeight += self.padding[1][1]
						+ self.padding[2][1];

				content = panel;
				add(panel);
				tabIndex = 17;
				break;
			}
			Element elem;
			Drawing2DPanel self = this;
			BasePanel comp;
			// The page view's tabIndex sets the role: 8 and 15 give the first output plot, 12 and
			// 14 the input graphs, 13 a new diagram, 16 a new plot built from the specs, and any
			// other value the third output plot.
			switch ((comp = (elem = (Element) iter
					.next()).getPageView()).tabIndex) {
			case 8:
			case 15:
				self.hasOutput = true;
				self.outputA = (PlotPanel2) comp.contentPanel;
				break;
			case 12:
				self.inputA = (plot.GraphPanel) comp.contentPanel;
				break;

			case 13:
				self.tableB = new PalletDiagram(20,
						self.frame);
				break;
			case 14:
				self.inputB = (plot.GraphPanel) comp.contentPanel;
				break;

			case 16:
				self.outputB = new PlotPanel(self.frame
						.getSpecs());
				self.hasOutput = true;
				break;
			default:
				self.hasOutput = true;
				self.outputC = (PlotPanel2) comp.contentPanel;
				break;
			}
		}
	}

	/**
	 * Copies src's row references into dst starting at offset and returns the next free offset. It
	 * throws IndexOutOfBoundsException if the rows would run past the end of dst.
	 */
	private static int copyMargins(int offset, int[][] src,
			int[][] dst) {
		System.arraycopy(src, 0, dst, offset, src.length);
		return offset + src.length;
	}

	/**
	 * Returns this panel, already built in the constructor, whatever forEdit is.
	 */
	@Override
	public final JPanel buildPanel(boolean forEdit) {
		return this;
	}

	/**
	 * Appends a key and the localized title text as two consecutive entries.
	 */
	public static void addTitleEntries(ArrayList left) {
		left.add("title2D");
		left.add(title.getText());
	}
}

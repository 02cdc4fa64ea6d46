/*
 * Holds one unit load model and its spec settings, builds the elevation, top and bottom report
 * tabs from them, and renders the same views to images. Each render method branches on whether
 * single-use is selected. That case uses PlotPanel or PlotPanel2, and the other case uses
 * GraphPanel or PalletDiagram. The tabs read the model and settings fields directly, so both are
 * assigned before any tab is created. drawCenteredLabel centres a bold title followed by a units
 * note.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

import app.data.UnitLoadPanel;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.pallet3.PalletPanel;
import app.print.BasePanel;
import plot.GraphPanel;
import plot.PlotPanel;
import plot.PlotPanel2;
import app.units.LengthUnit;

public final class PalletDiagramPanel extends JPanel
{
	static SimpleItem topViewLabel = SimpleItem.add("Top View", "Label for 2D diagram showing pallet from above.");
	static SimpleItem bottomViewLabel = SimpleItem.add("Bottom View", "Label for 2D diagram showing pallet from below.");
	UnitLoadPanel model;
	PalletPanel settings;
	private BasePanel elevationTab;
	private BasePanel topViewTab;
	private BasePanel bottomViewTab;
	private static Phrase unitsNote = Phrase.createJoined(" (in", ")", "Insert is translation of millimeters or inches.\nTells user the type of units used for numbers in diagram.");
	
	
	
	public PalletDiagramPanel(UnitLoadPanel loadPanel)
	{
		model = null;
		settings = null;
		setLayout(new BorderLayout());
		model = loadPanel;
		settings = model.getSpecs();
		// Each tab constructor reads d.model and its specs, so model must already be set here.
		elevationTab = new ElevationTab(this);
		topViewTab = new TopViewTab(this);
		bottomViewTab = new BottomViewTab(this);
	}
	
	public final BasePanel getElevationTab()
	{
		return elevationTab;
	}
	
	public final BasePanel getTopViewTab()
	{
		return topViewTab;
	}
	
	public final BasePanel getBottomViewTab()
	{
		return bottomViewTab;
	}
	
	public final BufferedImage renderTopView(int width, int height)
	{
		// Image type 1 is BufferedImage.TYPE_INT_RGB, an opaque image at the caller's size into
		// which the view is drawn.
		BufferedImage image = new BufferedImage(width, height, 1);
		if (settings.isSingleUseSelected())
		{
			PlotPanel2 g;
			(g = new PlotPanel2(true, 8, model)).exportImage(image);
		}
		else
		{
			GraphPanel g2;
			(g2 = new GraphPanel(true, true, topViewLabel.getDisplayText(), 0, model)).renderImage(true, image);
		}
		return image;
	}
	
	public final BufferedImage renderBottomView(int width, int height)
	{
		BufferedImage image = new BufferedImage(width, height, 1);
		if (settings.isSingleUseSelected())
		{
			// The bottom view takes its PlotPanel2 mode from the settings, whereas the top view
			// always passes 8.
			int modeIndex = settings.getModeIndex();
			PlotPanel2 g;
			(g = new PlotPanel2(true, modeIndex, model)).exportImage(image);
		}
		else
		{
			GraphPanel g2;
			(g2 = new GraphPanel(true, false, bottomViewLabel.getDisplayText(), 0, model)).renderImage(true, image);
		}
		return image;
	}
	
	public final BufferedImage[] renderBothViews(int width, int height)
	{
		BufferedImage[] images = new BufferedImage[2];
		// Both views are drawn into one 634-pixel-square image and then split into top and bottom
		// subimages.
		BufferedImage image = new BufferedImage(634, 634, 1);
		if (settings.isSingleUseSelected())
		{
			PlotPanel plotPanel;
			(plotPanel = new PlotPanel(true, settings)).paintImage(image);
			int n = 0;
			// The single-use plot splits at the fixed half, giving two strips 317 rows tall.
			images[0] = image.getSubimage(0, 0, 634, 317);
			images[1] = image.getSubimage(0, 317, 634, 317);
		}
		else
		{
			PalletDiagram segment;
			(segment = new PalletDiagram(12, model)).setImage(image);
			// Other pallets split at the diagram's computed midline, e.g. midline 300 gives halves
			// 300 and 334 rows tall; getSubimage shares pixels with the full image.
			int midline = segment.computeMidline();
			images[0] = image.getSubimage(0, 0, 634, midline);
			images[1] = image.getSubimage(0, midline, 634, 634 - midline);
		}
		return images;
	}
	
	public final BufferedImage renderDetailView(int width, int height)
	{
		// The detail view always renders into a fixed 800 by 500 opaque image.
		BufferedImage image = new BufferedImage(800, 500, 1);
		if (settings.isSingleUseSelected())
		{
			PlotPanel plotPanel;
			(plotPanel = new PlotPanel(true, settings)).paintImage(image);
		}
		else
		{
			PalletDiagram segment;
			(segment = new PalletDiagram(12, model)).setImage(image);
		}
		return image;
	}
	
	/**
	 * Centres the text and the current length-unit note as one run between left and right. The
	 * offset is half the space left after both widths, e.g. a 400-pixel span with a 120-pixel
	 * title and 40-pixel note gives offset 120. Both widths are measured with the bold font, and
	 * the note is drawn in style 0 right after the title.
	 */
	public static void drawCenteredLabel(int left, int right, int baseline, 
										String text, int fontSize, Graphics2D g2)
	{
		int stringWidth = 0;
		String unitText = unitsNote.formatOne(LengthUnit.formatCurrent());
		g2.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, fontSize));
		FontMetrics fontMetrics;
		int offset = (right - left							// horizontal gap in pixels
					- ((stringWidth = (fontMetrics = g2.getFontMetrics()).stringWidth(text)) 
					+ fontMetrics.stringWidth(unitText))		// to center the title and units
					) / 2;
        g2.drawString(text, left + offset, baseline);
        g2.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, fontSize));
        g2.drawString(unitText, left + offset + stringWidth, baseline);
	}
	
	/**
	 * Each call builds a new GroupTab; nothing is cached.
	 */
	public final BasePanel createTab(int tabIndex)
	{
		return new GroupTab(this, tabIndex);
	}
	
	public final BasePanel createDetailTab()
	{
		return new DetailTab(this);
	}
	
	/**
	 * Adds key and text pairs for the top and bottom view titles, four entries in order.
	 */
	public static void addTitles(ArrayList list)
	{
		list.add("topTitle");
		list.add(topViewLabel.getDisplayText());
		list.add("baseTitle");
		list.add(bottomViewLabel.getDisplayText());
	}
}

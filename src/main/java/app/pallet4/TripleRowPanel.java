/*
 * Paints a white, black-bordered panel with a header and three stacked layout rows. The rows are
 * laid out in order, each beginning where the previous one ends: dimensions under the header mask,
 * stack types under the center mask, and locations under the border mask. Each layout call repeats
 * while the shared flags report disabled. When the third row still overflows the height below the
 * header, the loop shrinks fonts. It relays out each row whose shrink succeeded, and it stops once
 * the flags match the full set or the rows fit.
 */
package app.pallet4;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import app.layout.ScreenScale;

final class TripleRowPanel extends JPanel
{
	private ContainerReportPanel context;
	
	
	
	TripleRowPanel(ContainerReportPanel painter)
	{
		super();
		this.context = painter;
	}
	
	@Override
	public final void paint(Graphics graphics)
	{
		super.paint(graphics);
		int width = getWidth();
		int height = getHeight();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(Color.BLACK);
		graphics.drawLine(0, 0, 0, height - 1);
		graphics.drawLine(0, 0, width - 1, 0);
		graphics.drawLine(width - 1, 0, width - 1, height - 1);
		graphics.drawLine(0, height - 1, width - 1, height - 1);
		Graphics2D g2;
		(g2 = (Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
													RenderingHints.VALUE_ANTIALIAS_ON);
		String[][] rows = context.data.getStackNames();
		ReportLayout row1 = new ReportLayout(context, context.gap, null, g2);
		ReportLayout row2 = new ReportLayout(context, context.gap, row1, g2);
		ReportLayout row3 = new ReportLayout(context, context.gap, row2, g2);
		// Horizontal limits shared by all three rows: x from 3 to width - 3.
		int[] spans = new int[] { 3, width - 3 };
		// The header height is requested with a scaled 200 and becomes the vertical offset used
		// when painting every row.
		int headerHeight = context.data.drawPanelLayout(getWidth(), ScreenScale.scaleY(200), (Graphics2D)graphics);
		context.layoutFlags.mask = context.flagHeader;
		do
		{
			context.layoutDimensions(row1, spans, context.layoutFlags);
		}
		while (context.layoutFlags.isDisabled());
		context.layoutFlags.mask = context.flagCenter;
		do
		{
			context.layoutStackTypes(row1.endY, rows, row2, spans, context.layoutFlags);
		}
		while (context.layoutFlags.isDisabled());
		// Row three's layout depends on row2.endY, so it must follow the stack-type pass.
		context.layoutFlags.mask = context.flagBorder;
		do
		{
			context.layoutLocations(row2.endY, row3, spans, context.layoutFlags);
		}
		while (context.layoutFlags.isDisabled());
		// keep relaying out while the third row overflows and not all flags are set
		while (height - headerHeight < row3.endY &&
		                ((context.layoutFlags.flags & context.flagFull) != context.layoutFlags.flags ? true : false))
		{
			// The mask must be set before each shrinkFont call, because the shared flags object is
			// used for all three rows.
			context.layoutFlags.mask = context.flagHeader;
			// A row is relaid out only when its font was actually shrunk. Because the rows are
			// processed top to bottom, each one sees the updated endY of the row above it.
			if (row1.shrinkFont(context.layoutFlags))
				context.layoutDimensions(row1, spans, context.layoutFlags);
			context.layoutFlags.mask = context.flagCenter;
			if (row2.shrinkFont(context.layoutFlags))
				context.layoutStackTypes(row1.endY, rows, row2, spans, context.layoutFlags);
			context.layoutFlags.mask = context.flagBorder;
			if (row3.shrinkFont(context.layoutFlags))
				context.layoutLocations(row2.endY, row3, spans, context.layoutFlags);
		}
		g2.setColor(Color.BLACK);
		// Separator lines are drawn at the ends of rows one and two, offset by the header height
		// so that they align with the painted rows.
		int lineY = headerHeight + row1.endY;
		g2.drawLine(0, lineY, width - 1, lineY);
		lineY = headerHeight + row2.endY;
		g2.drawLine(0, lineY, width - 1, lineY);
		row1.paint(headerHeight);
		row2.paint(headerHeight);
		row3.paint(headerHeight);
		g2.getFontMetrics();
	}
}

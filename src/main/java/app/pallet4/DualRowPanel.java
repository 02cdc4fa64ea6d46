package app.pallet4;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class DualRowPanel extends JPanel
{
	private Painter context;
	
	
	
	private DualRowPanel(Painter painter)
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
		String[][] rows = context.layout.getRows();
		DiagramRow row1 = new DiagramRow(context, context.rowStyle, null, g2);
		DiagramRow row2 = new DiagramRow(context, context.rowStyle, row1, g2);
		int[] spans = new int[] { 3, width - 3 };
		boolean more = false;
		int headerHeight = context.layout.measure(getWidth(), 200, (Graphics2D)graphics);
		// repeat the layout while the second row still overflows the panel
		do
		{
			context.profile.mode = context.startMode;
			context.drawRow(row1, spans, context.profile);
			context.profile.mode = context.midMode;
			do
			{
				context.drawTypeRow(row1.extent, rows, row2, spans, context.profile);
			}
			while (context.profile.hasNext());
			if (more |= (height - headerHeight < row2.extent))
				more = row2.advance(context.profile);
		}
		while (more);
		g2.setColor(Color.BLACK);
		int lineY = headerHeight + row1.extent;
		g2.drawLine(0, lineY, width - 1, lineY);
		int row2Extent = row2.extent;
		row1.finish(headerHeight);
		row2.finish(headerHeight);
	}
}

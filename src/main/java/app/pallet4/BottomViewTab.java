/*
 * Builds a printable tab for the pallet seen from below. The tab holds a sized report box with the
 * spec panel above a white wrapper that centres a GraphPanel canvas. The constructor builds it
 * once, and buildPanel returns it whatever rebuild is.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import app.print.BasePanel;
import plot.GraphPanel;

final class BottomViewTab extends BasePanel
{
	private JPanel panel;
	
	
	
	BottomViewTab(PalletDiagramPanel d)
	{
		panel = ReportPrintPanel.sizedReportBox(true, d.model, Drawing2DPanel.title.getDisplayText());
		panel.add(d.model.getSpecs().createPanel(10, false));
		GraphPanel graphPanel;
		JPanel wrapper;
		(wrapper = new JPanel(new BorderLayout())).setBackground(Color.WHITE);
		wrapper.add((graphPanel = new GraphPanel(false, false, PalletDiagramPanel.bottomViewLabel.getDisplayText(), 0, d.model)).getCanvas(), "Center");
		// The GraphPanel itself becomes the base class's content panel, while only its canvas is
		// placed in the layout.
		contentPanel = graphPanel;
		panel.add(wrapper);
		tabIndex = 14;
	}
	
	@Override
	public final JPanel buildPanel(boolean rebuild)
	{
		return panel;
	}
}

/*
 * Builds the top-view report tab: the spec panel above a white wrapper that centres a GraphPanel
 * canvas. The constructor builds it once, and buildPanel returns it unchanged.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import app.print.BasePanel;
import plot.GraphPanel;

final class TopViewTab extends BasePanel
{
	private JPanel panel;
	
	
	TopViewTab(PalletDiagramPanel d)
	{
		this.panel = ReportPrintPanel.sizedReportBox(true, d.model, Drawing2DPanel.title.getDisplayText());
		this.panel.add(d.model.getSpecs().createPanel(10, false));
		GraphPanel graphPanel;
		JPanel wrapper;
		(wrapper = new JPanel(new BorderLayout())).setBackground(Color.WHITE);
		wrapper.add((graphPanel = new GraphPanel(false, true, PalletDiagramPanel.topViewLabel.getDisplayText(), 0, d.model)).getCanvas(), "Center");
		// The GraphPanel itself is the base class's content panel, while only its canvas is laid
		// out.
		this.contentPanel = graphPanel;
		this.panel.add(wrapper);
		this.tabIndex = 12;
	}
	
	@Override
	public final JPanel buildPanel(boolean rebuild)
	{
		return this.panel;
	}
}

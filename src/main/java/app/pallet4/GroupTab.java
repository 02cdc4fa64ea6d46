/*
 * Builds a report tab for a caller-chosen index. The same index selects the PlotPanel2 view and
 * becomes the tab index. The plot sits centred in a white wrapper under the spec panel, built
 * once.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import app.print.BasePanel;
import plot.PlotPanel2;

final class GroupTab extends BasePanel
{
	private JPanel panel;
	
	
	
	GroupTab(PalletDiagramPanel d, int index)
	{
		this.panel = ReportPrintPanel.sizedReportBox(true, d.model, Drawing2DPanel.title.getDisplayText());
		this.panel.add(d.model.getSpecs().createPanel(10, false));
		PlotPanel2 plot2;
		super.contentPanel = (plot2 = new PlotPanel2(index, d.model));
		this.tabIndex = index;
		JPanel wrapper;
		(wrapper = new JPanel(new BorderLayout())).setBackground(Color.WHITE);
		wrapper.add(plot2, "Center");
		this.panel.add(wrapper);
	}
	
	@Override
	public final JPanel buildPanel(boolean rebuild)
	{
		return this.panel;
	}
}

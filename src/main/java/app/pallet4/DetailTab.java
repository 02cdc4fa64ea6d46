/*
 * Builds a report tab that stacks the spec panel above a plot drawn from the shared pallet
 * settings; it is built once and buildPanel returns it unchanged.
 */
package app.pallet4;

import javax.swing.JPanel;

import app.print.BasePanel;
import plot.PlotPanel;

final class DetailTab extends BasePanel
{
	private JPanel panel;
	
	
	
	DetailTab(PalletDiagramPanel d)
	{
		panel = ReportPrintPanel.sizedReportBox(true, d.model, Drawing2DPanel.title.getDisplayText());
		panel.add(d.model.getSpecs().createPanel(10, false));
		PlotPanel plot;
		panel.add(plot = new PlotPanel(d.settings));
		contentPanel = plot;
		tabIndex = 16;
	}
	
	@Override
	public final JPanel buildPanel(boolean rebuild)
	{
		return this.panel;
	}
}

/*
 * Builds an elevation report tab that fills itself, not a separate panel, with the spec panel and
 * a PalletDiagram, so buildPanel returns this.
 */
package app.pallet4;

import javax.swing.JPanel;

import app.print.BasePanel;

final class ElevationTab extends BasePanel
{
	ElevationTab(PalletDiagramPanel d)
	{
		ReportPrintPanel.fillReportBox(true, d.model, Drawing2DPanel.title.getDisplayText(), this);
		add(d.model.getSpecs().createPanel(10, false));
		PalletDiagram curve;
		super.contentPanel = (curve = new PalletDiagram(12, d.model));
		add(curve.getPanel());
		super.tabIndex = 13;
	}
	
	@Override
	public final JPanel buildPanel(boolean rebuild)
	{
		return this;
	}
}

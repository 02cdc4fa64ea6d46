package app.pallet4;

import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JPanel;

import app.data.UnitLoadPanel;
import app.i18n.SimpleItem;
import app.pallet2.ElvarexPanel3;
import app.print.BasePanel;
import elvarex.DurabilityStats;
import ui.BoxFactory;

/**
* The fastener report: each fastener of the pallet with its dimensions
* and the shear and withdrawal it resists.
**/
public final class ElvarexReportPanel extends BasePanel
{
	public static SimpleItem title =
		SimpleItem.add(
			"Elvarex Report",
			"Title for the report of the pallet fasteners.");

	static SimpleItem shearLabel =
		SimpleItem.add("Shear (lb)", "Row label for the shear resistance of a fastener.");

	static SimpleItem withdrawalLabel =
		SimpleItem.add("Withdrawal (lb)", "Row label for the withdrawal resistance of a fastener.");

	public ElvarexReportPanel(UnitLoadPanel context)
	{
		JPanel panel = ReportPrintPanel.sizedReportBox(true, context, title.getDisplayText());

		panel.add( context.getSpecs().createPanel(10, false) );
		panel.add( Box.createVerticalGlue() );

		DurabilityStats[] specs;
		if (context.getSpecs().isSingleUseSelected())
			specs = ElvarexPanel3.getElvarexSpecsWithBlock();
		else
			specs = ElvarexPanel3.getElvarexSpecs();

		for (int i = 0; specs != null && i < specs.length; i++)
		{
			panel.add( BoxFactory.centerComponent(PalletDurabilityPanel.buildStatsTable(specs[i])) );
			panel.add( Box.createVerticalGlue() );
		}

		setCurrentPanel(true, panel);
	}

	public static void addKeys(ArrayList keys)
	{
		keys.add( title.getText() );
	}
} // end of class ElvarexReportPanel

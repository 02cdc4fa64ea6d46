package app.pallet4;

import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JPanel;

import app.data.UnitLoadPanel;
import app.i18n.SimpleItem;
import app.pallet2.ElvarexPanel3;
import app.print.BasePanel;
import elvarex.DurabilityStats;
import elvarex.ElvarexModel;
import ui.BoxFactory;
import ui.Theme;
import ui.TreePanel;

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

	private static SimpleItem shearLabel =
		SimpleItem.add("Shear (lb)", "Row label for the shear resistance of a fastener.");

	private static SimpleItem withdrawalLabel =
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
			panel.add( BoxFactory.centerComponent(buildTable(specs[i])) );
			panel.add( Box.createVerticalGlue() );
		}

		setCurrentPanel(true, panel);
	}

	/**
	* A table with the fastener's name, its dimensions and its resistances.
	*/
	private static TreePanel buildTable(DurabilityStats stats)
	{
		stats.prepare();

		ElvarexModel model = stats.model;

		ArrayList list = new ArrayList();
		list.add( new String[]{ stats.getSummaryLine() } );
		stats.addTitles( list );
		list.add( new String[] {shearLabel.getDisplayText(), Integer.toString( (int) (0.5 + model.getSecondValue()) ) } );
		list.add( new String[] {withdrawalLabel.getDisplayText(), Integer.toString( (int) (0.5 + model.getThirdValue()) ) } );

		TreePanel table = new TreePanel( 4, 2, list);
		table.addFont( Theme.plainFont12.getFont() );
		table.assignFont( 0, Theme.boldFont12.getFont() );
		table.computeLayout(true);

		return table;
	}

	public static void addKeys(ArrayList keys)
	{
		keys.add( title.getText() );
	}
} // end of class ElvarexReportPanel

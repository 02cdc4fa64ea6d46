/*
 * Builds the printable pallet durability report section as a Swing panel. It shows the pallet
 * specs, one or two durability statistics tables, a rendered pallet model, and a summary of cycle
 * counts or a warning. The constructor reads the top and active stats from static fields of
 * ElvarexPanel3 and picks the renderer from the single-use selection. It then stacks the parts
 * vertically, separated by glue. The summary is built last, after setCurrentPanel, and it
 * recomputes topStats against the same context, so topStats must be non-null.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.print.BasePanel;
import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.data.UnitLoadPanel;
import elvarex.DurabilityStats;
import app.geometry.QuanenorPanel;
import app.geometry.StringerPanel;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet2.ElvarexPanel3;
import app.pallet3.PalletPanel;
import elvarex.ElvarexModel;
import ui.BoxFactory;
import ui.Theme;
import ui.TreePanel;

/**
* Shows the pallet durability analysis.
**/
public final class PalletDurabilityPanel extends BasePanel
{

	/** Pallet layout and specifications panel. **/
	private UnitLoadPanel context = null;

	/**
	 * Titles appear only in the side-by-side layout; when there are no bottom stats, the single
	 * table is shown without a title.
	 */
	private static SimpleItem topTitle =
		SimpleItem.add(
			"Top Elvarex Details",
			"Title for elvarex stats matrix.");

	private static SimpleItem bottomTitle =
		SimpleItem.add(
			"Bottom Elvarex Details",
			"Title for elvarex stats matrix.");

	public static SimpleItem durabilityTitle =
		SimpleItem.add(
			"Pallet Durability Analysis",
			"Title for durability report.");

	private DurabilityStats topStats = null;
	private DurabilityStats bottomStats = null;

	static
	{
		// registered only, not referenced by this panel
		SimpleItem.add(
			"Warehouse Operations Environment:",
			"Introduction for reporting assesment of warehouse operations.");
	}

	/**
	 * Singular form, chosen by buildCountRow only when the count is exactly 1.
	 */
	private static SimpleItem cycleTerm =
		SimpleItem.add(
			"supply chain cycle",
			"Refers to pallet being shipped with a unit load and its return empty.");

	private static SimpleItem cyclesTerm =
		SimpleItem.add(
			"supply chain cycles",
			"Refers to number of times a pallet is shipped with unit loads and returns empty.");


	public PalletDurabilityPanel(UnitLoadPanel context)
	{
		super();

		this.context = context;

		PalletPanel spec = this.context.getSpecs();

		topStats = ElvarexPanel3.topElvarex;
		// A null result here selects the single-table layout below.
		bottomStats = ElvarexPanel3.getActiveElvarex();

		// build the pallet model view for the selected pallet configuration
		if (spec.isSingleUseSelected() == true)
		{
			// Both branches pass the same arguments and differ only in the model class, which
			// follows the single-use choice.
			this.firstSource = new QuanenorPanel(
				true,
				true,
				45.0,
				PalletRenderer.isometricAngle,
				this.context).getRenderer();
		}
		else
		{
			this.firstSource = new StringerPanel(
				true,
				true,
				45.0,
				PalletRenderer.isometricAngle,
				this.context).getRenderer();
		}

		// Zooms slightly below full size so the model fits inside the fixed-size pane.
		this.firstSource.zoomTo(0.95);
		this.firstSource.setEnabled(true);

		// fill section panel

		JPanel panel = ReportPrintPanel.sizedReportBox(
			true,
			this.context,
			PalletDurabilityPanel.durabilityTitle.getDisplayText() );

		panel.add( this.context.getSpecs().createPanel(10, false) );

		panel.add( Box.createVerticalGlue() );

		// With no bottom stats, the top table is centered alone; otherwise GridLayout(1, 2) gives
		// the top and bottom panels equal halves of the width.
		if ( this.bottomStats == null )
		{
			panel.add( BoxFactory.centerComponent(buildStatsTable(this.topStats)) );
		}
		else
		{
			// place the top and bottom elvarex panels side by side

			JPanel hpanel = new JPanel( new GridLayout(1, 2) );
			hpanel.setBackground( Color.WHITE );

			JPanel panel2 = buildStatsPanel( topTitle, this.topStats );
			hpanel.add( panel2 );

			JPanel panel3 = buildStatsPanel( bottomTitle, this.bottomStats );
			hpanel.add( panel3 );

			panel.add( hpanel );
		}

		ModelPanel panel2 = this.firstSource;

		// Preferred and maximum sizes are set to the same scaled 600 by 230, so the vertical box
		// layout cannot stretch the model pane beyond that.
		int height = 230;

		this.firstPane = new JPanel();
		this.firstPane.setLayout( new BorderLayout() );
		this.firstPane.setBackground( Color.white );
		this.firstPane.setPreferredSize( ScaledSize.createSize(600, height) );
		this.firstPane.setMaximumSize( ScaledSize.createSize(600, height) );

		this.firstPane.add( panel2, BorderLayout.CENTER );

		panel.add( BoxFactory.wrapCentered(firstPane) );

		panel.add( Box.createVerticalGlue() );

		// finish section panel

		this.setCurrentPanel( true, panel );
		panel.add( Box.createVerticalGlue() );

		// The summary is appended after setCurrentPanel, so buildSummaryPanel's attach and compute
		// on topStats run only once the section is already registered.
		panel.add( buildSummaryPanel() );
		panel.add( Box.createVerticalGlue() );
	}

	/**
	* Helper method to perform common work of building
	* the stats panels.
	*/
	private JPanel buildStatsPanel(
		SimpleItem title,
		DurabilityStats stats)
	{
		JPanel statsPanel = new JPanel();

		statsPanel.setBackground( Color.WHITE );

		statsPanel.setLayout( new BoxLayout(statsPanel, BoxLayout.Y_AXIS) );

		statsPanel.add( Box.createVerticalGlue() );

		statsPanel.add( BoxFactory.wrapCentered( new JLabel(title.getDisplayText()) ) );

		statsPanel.add( Box.createVerticalGlue() );

		statsPanel.add( buildStatsTable(stats) );

		statsPanel.add( Box.createVerticalGlue() );

		return statsPanel;
	}

	/**
	* Helper method to build table with durability
	* statistics.
	*/
	static TreePanel buildStatsTable(DurabilityStats stats)
	{
		// prepare is called before any summary, title or detail text is read from the stats or
		// from its model.
		stats.prepare();

		ElvarexModel model = stats.model;

		// Each row is a String array: a one-cell summary line, the title rows supplied by the
		// stats, a one-cell detail line, then two label and value rows.
		ArrayList list = new ArrayList();

		// add identifier line

		list.add( new String[]{ stats.getSummaryLine() } );

		// add titles row

		stats.addTitles( list );

		// add details line

		list.add( new String[]{ stats.getDetailLine() } );

		// add capacity rows, rounded to whole numbers

		list.add( new String[] {ElvarexReportPanel.shearLabel.getDisplayText(), Integer.toString( (int) ( 0.5 + model.getSecondValue()) ) } );

		// Adding 0.5 and casting rounds half up for non-negative values, so 12.5 becomes 13 and
		// 12.4 becomes 12; negative values are truncated toward zero, so -2.7 becomes -2.
		list.add( new String[] {ElvarexReportPanel.withdrawalLabel.getDisplayText(), Integer.toString( (int) (0.5 + model.getThirdValue() ) ) } );

		TreePanel table = new TreePanel( 4, 2, list);
		table.addFont( Theme.plainFont12.getFont() );
		// Only row 0, the summary line, is bold; every other row uses the plain 12 point font.
		table.assignFont( 0, Theme.boldFont12.getFont() );
		table.computeLayout(true);

		return table;
	}

	/**
	* Helper method to generate summary panel
	* with the warning or the cycle counts.
	*/
	private JPanel buildSummaryPanel()
	{
		// load data, the durability statistics

		topStats.attachTo( context );
		// Order matters: attach binds the stats to the context, compute fills damageRate and the
		// counts, and prepare runs last, as in buildStatsTable.
		topStats.compute( context );
		topStats.prepare();

		JPanel panel2 = new JPanel();

		panel2.setBackground( Color.WHITE );
		panel2.setLayout( new BoxLayout(panel2, BoxLayout.Y_AXIS) );

		// build labels and warning into panel2

		JLabel cycleLabel = new JLabel( DurabilityStats.rateTitle.getDisplayText() );
		cycleLabel.setFont( Theme.plainFont12.getFont() );

		JLabel cyclesLabel = new JLabel( DurabilityStats.severityTitle.getDisplayText() );
		cyclesLabel.setFont( Theme.plainFont12.getFont() );

		// One label is created for each line of the damage titles, in the same order.
		String[] textValues = DurabilityStats.damageTitles.getLines();
		JLabel[] texts = new JLabel[textValues.length];

		for ( int i = 0; i < texts.length; i++ )
		{
			texts[i] = new JLabel( textValues[i] );
			texts[i].setFont( Theme.plainFont11.getFont() );
		}

		JLabel[] labels = DurabilityStats.rateValueTitles.toLabels( Theme.plainFont11.getFont() );

		JLabel warning = new JLabel( DurabilityStats.tooLongText.getDisplayText() );
		warning.setFont( Theme.boldFont14.getFont() );
		warning.setForeground( Color.RED );

		// fill panel2

		panel2.add( Box.createVerticalGlue() );

		// At a damage rate of 60.0 or more, only the red warning is shown in place of the two
		// count rows; for example, 59.9 still shows the counts.
		if ( 60.0 <= topStats.damageRate )
		{
			panel2.add( BoxFactory.wrapCentered(warning) );
		}
		else
		{
			panel2.add( buildCountRow( cycleLabel, topStats.cycleCount ) );

			panel2.add( buildCountRow( cyclesLabel, topStats.severityCount ) );
		}

		Box box = Box.createVerticalBox();

		for ( int i = 0; i < texts.length; i++ )
		{
			panel2.add( BoxFactory.wrapCentered(texts[i]) );
		}

		BoxFactory.wrapCentered(box);

		panel2.add( Box.createVerticalGlue() );

		// The rate value labels follow the damage text lines, after a vertical glue gap.
		for ( int i = 0; i < labels.length; i++ )
		{
			panel2.add( BoxFactory.wrapCentered(labels[i]) );
		}

		panel2.add( Box.createVerticalGlue() );

		return panel2;
	}

	/**
	 * Centers a label and a bold quantity between two horizontal glues. For example, a count of 1
	 * gives ": 1 supply chain cycle.", while 0 or 2 take the plural term.
	 */
	private static Box buildCountRow(JLabel label, int count)
	{
		Box hbox = Box.createHorizontalBox();

		hbox.add( Box.createHorizontalGlue() );

		hbox.add( label );

String text = ": " + count + " ";

if ( count == 1 )
{
	text += cycleTerm.getDisplayText() + ".";
}
else
{
	text += cyclesTerm.getDisplayText() + ".";
}

		JLabel qtyLabel = new JLabel( text );
		qtyLabel.setFont( Theme.boldFont14.getFont() );
		hbox.add( qtyLabel );

		hbox.add( Box.createHorizontalGlue() );

		return hbox;
	}

	/**
	* Adds the durability report title to the list.
	*/
	public static void addDurabilityTitle(ArrayList parm)
	{
		// Adds getText rather than getDisplayText, unlike the rest of this panel.
		parm.add( PalletDurabilityPanel.durabilityTitle.getText() );
	}

}

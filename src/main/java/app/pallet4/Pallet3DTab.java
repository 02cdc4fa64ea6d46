/*
 * Builds a report tab with two 3D views of the pallet, using quanenor renderers when single-use is
 * selected and stringer renderers otherwise. The first view uses the positive isometric angle and
 * shows labels; the second uses the negative angle without labels. Both views are zoomed to 0.95
 * and stacked under the spec panel with vertical glue between them, and the result goes to
 * setCurrentPanel. addTitles supplies key and display-text pairs for this report.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JPanel;

import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.data.UnitLoadPanel;
import app.geometry.QuanenorPanel;
import app.geometry.StringerPanel;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import app.print.BasePanel;

public final class Pallet3DTab extends BasePanel
{
	private UnitLoadPanel model = null;
	private static SimpleItem title3DLabel = SimpleItem.add("3D Graphics", "Title for output report with 3D views of pallet.");
	public static SimpleItem drawings3DLabel = SimpleItem.add("3D Drawings", "Label for button that selects 3D pallet report.");
	
	
	
	public Pallet3DTab(UnitLoadPanel loadPanel)
	{
		this.model = loadPanel;
		PalletPanel settings;
		if ((settings = this.model.getSpecs()).isSingleUseSelected())
		{
			QuanenorPanel quanenor;
			quanenor = new QuanenorPanel(true, false, 45.0, PalletRenderer.isometricAngle, this.model);
			this.firstSource = quanenor.getRenderer();
			quanenor = new QuanenorPanel(false, false, 45.0, -PalletRenderer.isometricAngle, this.model);
			this.secondSource = quanenor.getRenderer();
		}
		else
		{
			StringerPanel stringer;
			stringer = new StringerPanel(true, false, 45.0, PalletRenderer.isometricAngle, this.model);
			this.firstSource = stringer.getRenderer();
			stringer = new StringerPanel(false, false, 45.0, -PalletRenderer.isometricAngle, this.model);
			this.secondSource = stringer.getRenderer();
		}
		// Zoom and labels are applied after the branch, so both renderer kinds get identical
		// settings.
		this.firstSource.zoomTo(0.95);
		this.secondSource.zoomTo(0.95);
		this.firstSource.setLabelsEnabled(true);
		this.secondSource.setLabelsEnabled(false);
		Pallet3DTab self = this;
		JPanel panel = ReportPrintPanel.sizedReportBox(true, self.model, title3DLabel.getDisplayText());
		Pallet3DTab pallet3DTab = self;
		panel.add(self.model.getSpecs().createPanel(10, false));
		panel.add(Box.createVerticalGlue());
		// The first view gets 230 scaled pixels of height and the second 200, both 600 wide.
		self.firstPane = createViewPanel(230, self.firstSource);
		panel.add(self.firstPane);
		panel.add(Box.createVerticalGlue());
		self.secondPane = createViewPanel(200, self.secondSource);
		panel.add(self.secondPane);
		panel.add(Box.createVerticalGlue());
		pallet3DTab.setCurrentPanel(true, panel);
	}
	
	/**
	 * Wraps a renderer in a white BorderLayout panel whose preferred and maximum sizes are both
	 * 600 by the given height after ScaledSize scaling, which caps the view at that size.
	 */
	private static JPanel createViewPanel(int height, ModelPanel view)
	{
		JPanel wrapper;
		(wrapper = new JPanel()).setLayout(new BorderLayout());
		wrapper.setBackground(Color.white);
		wrapper.setPreferredSize(ScaledSize.createSize(600, height));
		wrapper.setMaximumSize(ScaledSize.createSize(600, height));
		wrapper.add(view, "Center");
		return wrapper;
	}
	
	/**
	 * Adds four entries in order: the title key, the title text, the navigation key and the button
	 * text.
	 */
	public static void addTitles(ArrayList list)
	{
		list.add("title3D");
		list.add(title3DLabel.getDisplayText());
		list.add("goto3D");
		list.add(drawings3DLabel.getDisplayText());
	}
}

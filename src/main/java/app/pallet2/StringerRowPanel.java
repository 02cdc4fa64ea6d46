/*
 * Lays out a vertical selection column for a DesignSelectionPanel from components the caller
 * supplies. The column holds the two length fields side by side, the drawing panel at a fixed
 * size, the use-category checkboxes, the treatment combo box and mixMinButton, with vertical glue
 * between groups. The constructor also resets the design's frame as a side effect.
 * createLabeledPanel then wraps the column in a scroll pane under a header.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet4.PalletMenuPanel;
import app.units.LengthUnit;
import ui.BoxFactory;

final class StringerRowPanel extends JPanel
{
	/**
	 * Label texts are read from the DesignSelectionPanel headers when this panel is built, with a
	 * colon appended.
	 */
	private JLabel firstLabel = new JLabel(DesignSelectionPanel.useCategoryHeader.getText() + ":");
	private JLabel secondLabel = new JLabel(DesignSelectionPanel.treatmentHeader.getText() + ":");
	
	StringerRowPanel(DesignSelectionPanel panel, ScaledSize space, 
			LengthUnit scf, LengthUnit swf, 
			JPanel drawPanel, JCheckBox stringerSelect, JCheckBox blockSelect,
			JComboBox frameSelect, JButton mixMinButton)
	{
		// A scaled 80x24 maximum stops BoxLayout from stretching the combo box across the column.
		frameSelect.setMaximumSize(new ScaledSize(80, 24).getSize());
		
		StringerRowPanel selectPanel = this;
		JPanel unitPanel;
		
		this.setBackground(Color.WHITE);
		selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.Y_AXIS));
		selectPanel.add(Box.createVerticalGlue());
		
		firstLabel.setFont(ScaledFont.createFont(Font.SERIF, ScaledFont.STYLE_PLAIN, 20));
		secondLabel.setFont(ScaledFont.createFont(Font.SERIF, ScaledFont.STYLE_PLAIN, 20));
		
		unitPanel = new JPanel();
		unitPanel.setLayout(new BoxLayout(unitPanel, BoxLayout.LINE_AXIS));
		unitPanel.setBackground(Color.WHITE);
		
		unitPanel.add(Box.createHorizontalGlue() );
		unitPanel.add(scf);
		unitPanel.add(new JLabel("                     "));
		unitPanel.add(swf);
		unitPanel.add(Box.createHorizontalGlue());

		selectPanel.add(unitPanel);
		
		// Preferred and maximum sizes are both set to space, so the drawing panel keeps that size
		// under BoxLayout.
		drawPanel.setPreferredSize(space.getSize());
		drawPanel.setMaximumSize(space.getSize());
		
		selectPanel.add(BoxFactory.wrapCentered(drawPanel));
		selectPanel.add(Box.createVerticalGlue());
		
		selectPanel.add(BoxFactory.wrapCentered(firstLabel));
		selectPanel.add(BoxFactory.createBackedRow(stringerSelect, blockSelect, 1));
		selectPanel.add(Box.createVerticalGlue());
		
		selectPanel.add(BoxFactory.wrapCentered(secondLabel));
		selectPanel.add(BoxFactory.wrapCentered(frameSelect));
		selectPanel.add(Box.createVerticalGlue());
		selectPanel.add(BoxFactory.wrapCentered(mixMinButton));
		selectPanel.add(Box.createVerticalGlue());
		
		// Resets the block frame when single use is selected and the stringer frame otherwise.
		if (panel.design.isSingleUseSelected())
			panel.design.resetBlockFrame();
		else
			panel.design.resetStringerFrame();
	}
	
	/**
	 *  Places this panel in a scroll pane below a centered header. 
	 */
	final JPanel createLabeledPanel(String header)
	{
		JPanel left = new JPanel(new BorderLayout());
		left.setBackground(Color.WHITE);
		JLabel headLabel = new JLabel(header, SwingConstants.CENTER);
		
		headLabel.setFont(ScaledFont.createFont(Font.SERIF, ScaledFont.STYLE_PLAIN, 24));
		left.add(headLabel, BorderLayout.NORTH);
		
		left.add(PalletMenuPanel.createScrollPane(this), BorderLayout.CENTER);
		return left;
	}
	
}

package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import ui.BoxFactory;

/**
 * The results of a pallet analysis: the diagram of each support case, one
 * under the other, and the button that starts the analysis again.
 */
final class ResultsPanel extends JPanel
{
	ResultsPanel(JPanel[] stackPanels, JButton startButton)
	{
		super(new BorderLayout());
		setBackground(Color.WHITE);
		Box column = Box.createVerticalBox();
		for (int i = 0; i < stackPanels.length; i++)
			if (stackPanels[i] != null)
				column.add(stackPanels[i]);
		add(PalletMenuPanel.createScrollPane(column), BorderLayout.CENTER);
		add(BoxFactory.wrapCentered(startButton), BorderLayout.SOUTH);
	}
} // end of class ResultsPanel

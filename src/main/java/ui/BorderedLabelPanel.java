/*
 * Builds a white panel with a label on the left and a caller-supplied text area filling the rest,
 * framed by a matte border whose sides come from a 4-bit index.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public final class BorderedLabelPanel extends JPanel {

	/**
	 * Row n holds the top, left, bottom and right multipliers, which are bits 8, 4, 2 and 1 of n;
	 * e.g. index 5 (0101) draws only left and right lines.
	 */
	private static final int[][] borderWidths = new int[][] {

			new int[] {0, 0, 0, 0},
			new int[] {0, 0, 0, 1},
			new int[] {0, 0, 1, 0},
			new int[] {0, 0, 1, 1},

			new int[] {0, 1, 0, 0},
			new int[] {0, 1, 0, 1},
			new int[] {0, 1, 1, 0},
			new int[] {0, 1, 1, 1},

			new int[] {1, 0, 0, 0},
			new int[] {1, 0, 0, 1},
			new int[] {1, 0, 1, 0},
			new int[] {1, 0, 1, 1},

			new int[] {1, 1, 0, 0},
			new int[] {1, 1, 0, 1},
			new int[] {1, 1, 1, 0},
			new int[] {1, 1, 1, 1}
	};

	private BorderedLabelPanel(int borderIndex, int lineWidth, Color borderColor, String labelText, JTextArea textArea) {

		super();
		setLayout(new BorderLayout());
		// An index outside 0 to 15 leaves the panel with no border instead of failing.
		if (0 <= borderIndex && borderIndex < 16) {
			int[] widths = borderWidths[borderIndex];
			setBorder(BorderFactory.createMatteBorder(lineWidth * widths[0], lineWidth * widths[1], lineWidth * widths[2], lineWidth * widths[3], borderColor));
		}
		setBackground(Color.WHITE);
		JLabel label;
		(label = new JLabel(labelText)).setBackground(Color.WHITE);
		add(label, BorderLayout.WEST);
		add(textArea);
	}

	public BorderedLabelPanel(int borderIndex, String labelText, JTextArea textArea) {
		this(borderIndex, 1, Color.BLACK, labelText, textArea);
	}
}

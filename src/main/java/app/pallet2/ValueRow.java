/*
 * Builds a white horizontal row with a "label = " caption followed by a value label for callers to
 * fill in, and keeps the left and top values it is given.
 */
package app.pallet2;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.JLabel;

final class ValueRow
{
	private Box box = Box.createHorizontalBox();
	private JLabel label;
	JLabel valueLabel = new JLabel();
	int top = 0;
	int left = 0;

	//------------------------------------------------------------------------------------------

	ValueRow(ElvarexPanel3 profile, int left, int top, String labelText)
	{
		this.left = left;
		this.top = top;
		box.setBackground(Color.WHITE);
		// Two leading spaces and the " = " suffix frame the caption so that the value reads after
		// an equals sign.
		label = new JLabel("  " + labelText + " = ");
		label.setBackground(Color.WHITE);
		valueLabel.setBackground(Color.WHITE);
		box.add(label);
		box.add(valueLabel);
	}

	//------------------------------------------------------------------------------------------
}

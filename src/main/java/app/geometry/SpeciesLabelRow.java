/*
 * Holds one line of text as a horizontal box with a serif label pushed left by glue. The
 * three-argument form indents the text by three spaces.
 */
package app.geometry;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.JLabel;

import app.layout.ScaledFont;

final class SpeciesLabelRow {
	Box rowBox;
	/**
	 * Set by SpeciesGroupPanel on group headers, which start a new column in layoutColumns.
	 */
	boolean isGroupStart;

	SpeciesLabelRow(WoodSpeciesFrame frame, String text) {
		rowBox = Box.createHorizontalBox();
		isGroupStart = false;
		this.buildRow(text);
	}

	SpeciesLabelRow(WoodSpeciesFrame frame, SpeciesLabelRow parent, String text) {
		rowBox = Box.createHorizontalBox();
		isGroupStart = false;
		this.buildRow(new StringBuilder("   ").append(text).toString());
	}

	private void buildRow(String text) {
		JLabel label;
		(label = new JLabel(text)).setFont(ScaledFont.createFont("Serif", 0, 16));
		rowBox.setBackground(Color.WHITE);
		rowBox.add(label);
		rowBox.add(Box.createHorizontalGlue());
	}
}

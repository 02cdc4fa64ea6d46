/*
 * Builds a white panel with a centred header and lists text rows beneath it in side-by-side
 * columns. Rows accumulate in order through the add methods. Each group header starts a new
 * column, and the counters track the longest group so getRowCount can size the columns.
 * layoutColumns must run after all rows are added. It walks the list once, starting a column at
 * every header and padding each column with blank rows to the given height.
 */
package app.geometry;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.layout.ScaledFont;

final class SpeciesGroupPanel extends JPanel {
	private Box headerBox;
	private ArrayList rows;
	private int groupCount;
	private int maxRowCount;
	/**
	 * Rows in the group now being filled, header included; maxRowCount holds the largest finished
	 * group.
	 */
	private int currentRowCount;
	private WoodSpeciesFrame frame;

	SpeciesGroupPanel(WoodSpeciesFrame frame, String header) {
		super();
		headerBox = Box.createHorizontalBox();
		rows = new ArrayList();
		groupCount = 0;
		maxRowCount = 0;
		currentRowCount = 0;
		this.frame = frame;
		setBackground(Color.WHITE);
		headerBox.setBackground(Color.WHITE);
		headerBox.add(Box.createHorizontalGlue());
		var headerLabel = new JLabel(header);
		headerLabel.setFont(ScaledFont.createFont("Serif", 1, 20));
		headerBox.add(headerLabel);
		headerBox.add(Box.createHorizontalGlue());
		setLayout(new BoxLayout(this, 1));
		add(new JLabel(" "));
		add(headerBox);
		add(new JLabel(" "));
	}

	final void addRows(String[] rows) {
		for (int i = 0; i < rows.length; ++i) {
			this.rows.add(new SpeciesLabelRow(frame, rows[i]));
			++currentRowCount;
		}

	}

	/**
	 * With hasHeader, the first string opens a new group; otherwise it is a plain row in the
	 * current group. The remaining strings are indented three spaces. An empty array fails at
	 * rows[0].
	 */
	final void addRowGroups(boolean hasHeader, String[] rows) {
		SpeciesLabelRow row;
		if (hasHeader) {
			row = addGroupHeader(rows[0]);
		} else {
			row = new SpeciesLabelRow(frame, rows[0]);
			this.rows.add(row);
			++currentRowCount;
		}

		for (int i = 1; i < rows.length; ++i) {
			this.rows.add(new SpeciesLabelRow(frame, row, rows[i]));
			++currentRowCount;
		}

	}

	private SpeciesLabelRow addGroupHeader(String title) {
		++groupCount;
		if (maxRowCount < currentRowCount) {
			maxRowCount = currentRowCount;
		}

		final var header = new SpeciesLabelRow(frame, title);
		header.isGroupStart = true;
		rows.add(header);
		// The header itself counts, so a header plus three rows gives 4, which the next header
		// then stores in maxRowCount.
		currentRowCount = 1;
		return header;
	}

	final void addHeader(String title) {
		addGroupHeader(title);
	}

	final void addHeaderAndRows(String[] rows) {
		addGroupHeader(rows[0]);

		for (int i = 1; i < rows.length; ++i) {
			this.rows.add(new SpeciesLabelRow(frame, rows[i]));
			++currentRowCount;
		}

	}

	final int getRowCount() {
		// Folds in the last group, which no later header has recorded.
		if (maxRowCount < currentRowCount) {
			maxRowCount = currentRowCount;
		}

		return maxRowCount;
	}

	private void padRow(int filled, int target, JPanel column, JPanel container) {
		for (int i = filled; i < target; ++i) {
			// Blank rows fill the column up to target. With filled 3 and target 5, two are added;
			// none are added when filled is already at or above target.
			column.add((new SpeciesLabelRow(this.frame, " ")).rowBox);
		}

		container.add(column);
		container.add(Box.createHorizontalGlue());
	}

	final void layoutColumns(int rowsPerColumn) {
		JPanel container;
		(container = new JPanel()).setLayout(new BoxLayout(container, 0));
		container.setBackground(Color.WHITE);
		container.add(Box.createHorizontalGlue());
		int filled = 0;
		Iterator iterator = rows.iterator();
		JPanel column = null;

		while (iterator.hasNext()) {
			SpeciesLabelRow row;
			// The first stored row must be a header, since a column only exists once one is seen.
			if ((row = (SpeciesLabelRow) iterator.next()).isGroupStart) {
				if (column != null) {
					padRow(filled, rowsPerColumn, column, container);
				}

				filled = 0;
				column = new JPanel();
				column.setBackground(Color.WHITE);
				column.setLayout(new BoxLayout(column, 1));
			}

			column.add(row.rowBox);
			++filled;
		}

		// Closes the last column, which no later header flushed.
		padRow(filled, rowsPerColumn, column, container);
		add(container);
		add(new JLabel(" "));
	}
}

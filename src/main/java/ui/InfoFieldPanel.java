/*
 * Shows one label and one text field per entry, seeded from StringSetting values, and writes the
 * field text back into those settings when applyValues is called. Before each paint it moves the
 * components so labels and fields form two centered columns with evenly spaced rows.
 */
package ui;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.drarerio.StringSetting;
import app.layout.ScaledSize;
import app.layout.ScreenScale;

final class InfoFieldPanel extends JPanel {

	private JLabel[] labels = null;
	private JTextField[] fields = null;
	private StringSetting[] values;

	/**
	 * fieldTexts sets the row count; columnWidths and defaultValues need at least that many
	 * entries. applyValues later walks the length of defaultValues, using the same index into
	 * fields.
	 */
	InfoFieldPanel(CompanyInfoDialog parent, String[] fieldTexts, int[] columnWidths, StringSetting[] defaultValues) {

		labels = new JLabel[fieldTexts.length];
		fields = new JTextField[fieldTexts.length];

		for (int i = 0; i < fieldTexts.length; i++) {

			labels[i] = new JLabel(" " + fieldTexts[i] + ": ");
			fields[i] = new JTextField(columnWidths[i]);
			fields[i].setText(defaultValues[i].getValue());
			add(labels[i]);
			add(fields[i]);
		}

		values = defaultValues;
		setPreferredSize(ScaledSize.createSize(600, 20 * labels.length));
	}

	final void applyValues() {
		for (int i = 0; i < values.length; i++) {
			values[i].setValue(fields[i].getText());
		}
	}

	@Override
	public final void paintComponent(Graphics graphics) {

		int maxLabelWidth = 0;
		int maxTextFieldWidth = 0;
		int[] labelWidthArray = new int[labels.length];
		int[] textFieldWidthArray = new int[labels.length];

		int index;
		for (index = 0; index < labels.length; index++) {
			labelWidthArray[index] = labels[index].getWidth();
			textFieldWidthArray[index] = fields[index].getWidth();
			maxLabelWidth = Math.max(maxLabelWidth, labelWidthArray[index]);
			maxTextFieldWidth = Math.max(maxTextFieldWidth, textFieldWidthArray[index]);
		}

		int panelHeight = this.getHeight();
		int panelWidth = this.getWidth();
		// Rows are at most the scaled 20 pixels and shrink to fit a short panel. For example, six
		// rows in a 120-high panel give at most 20 pixels per row. In a 600-wide panel whose
		// widest label is 100 and widest field 300, leftMargin is (600 + 1 - 400) / 2 = 100.
		int rowHeight = Math.min(ScreenScale.scaleY(20), panelHeight / labels.length);
		int topMargin = (panelHeight + 1 - labels.length * rowHeight) / 2;
		int leftMargin = (panelWidth + 1 - maxLabelWidth - maxTextFieldWidth) / 2;
		int currentY = topMargin;

		index = 0;

		while (index < labels.length) {

			// Each label and field is centered within the widest width of its own column.
			labels[index].setLocation(leftMargin + (maxLabelWidth - labelWidthArray[index]) / 2, currentY);
			fields[index].setLocation(leftMargin + maxLabelWidth + (maxTextFieldWidth - textFieldWidthArray[index]) / 2, currentY);
			currentY += rowHeight;
			index++;
		}

		super.paintComponent(graphics);
	}
}

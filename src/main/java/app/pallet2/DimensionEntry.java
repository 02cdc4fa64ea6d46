package app.pallet2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;

import app.quanenor.BoardPiece;
import plot.ChoiceField;
import plot.ValueField;

/**
 * Holds the screen positions and the count entry for one group of boards.
 * 
 *
 */
final class DimensionEntry implements ActionListener, FocusListener {
	/**
	 * Start of the group along the axis.
	 */
	double minValue;
	/**
	 * End of the group along the axis.
	 */
	double maxValue;
	/**
	 * Where minValue is placed on the screen.
	 */
	int minPixel;
	/**
	 * minPixel limited to the start of the view.
	 */
	int minPixelClamped;
	/**
	 * Where maxValue is placed on the screen.
	 */
	int maxPixel;
	/**
	 * maxPixel limited to the end of the view.
	 */
	int maxPixelClamped;
	ValueField leftLine;
	ChoiceField label;
	int labelLeft;
	int labelRight;
	int handleLeft;
	int handleTop;
	int handleBottom;
	int fieldLeft;
	int fieldCenter;
	int fieldTop;
	int fieldRight;
	/**
	 * Count last set for the combo box.
	 */
	int selectedValue;
	JComboBox combo;
	int index;
	BoardPiece blockAxis;
	
	final QuanenorPanel outer;
	
	/**
	 * Creates the entry for one group of boards.
	 * 
	 * @param slotIndex Is the index of the group.
	 */
	DimensionEntry(QuanenorPanel quanenor, int slotIndex) {
		outer = quanenor;
		leftLine = null;
		label = null;
		labelLeft = 0;
		labelRight = 0;
		handleLeft = 0;
		handleTop = 0;
		handleBottom = 0;
		fieldLeft = 0;
		fieldCenter = 0;
		fieldTop = 0;
		fieldRight = 0;
		combo = null;
		blockAxis = null;
		blockAxis = quanenor.boardGroups[slotIndex];
		index = slotIndex;
		minValue = quanenor.boardModel.getLeftEdge(slotIndex);
		minPixel = quanenor.dimScale.scaleSpan(minValue);
		if (minValue < quanenor.viewStart) {
			minPixelClamped = quanenor.dimScale.scaleSpan
					(quanenor.viewStart);
		}
		else {
			minPixelClamped = minPixel;
		}
		maxValue = minValue + quanenor.boardModel.getWidth(slotIndex);
		maxPixel = quanenor.dimScale.scaleSpan(maxValue);
		if (quanenor.viewEnd < maxValue) {
			maxPixelClamped = quanenor.dimScale.scaleSpan
					(quanenor.viewEnd);
		}
		else {
			maxPixelClamped = maxPixel;
		}
		leftLine = quanenor.boardFields[slotIndex];
		handleTop = quanenor.graphLeft - 2;
		handleLeft = handleTop - quanenor.handleGap;
		labelLeft = handleLeft - ValueField.width;
		labelRight = minPixel - ValueField.halfHeight;
		label = quanenor.wingFields[slotIndex];
		handleBottom = quanenor.graphLeft + quanenor.graphWidth + 2;
		fieldLeft = handleBottom + quanenor.handleGap;
		fieldCenter = (minPixel + maxPixel)/2;
		fieldTop = fieldLeft + quanenor.fieldWidth;

		fieldRight = fieldCenter - ValueField.halfHeight;

		if (quanenor.countOptions != null) {
			/* Create an edittable combo box
			 * to set the count.
			 */
			combo = quanenor.boardCombos[index];
			combo.setPreferredSize
				(QuanenorPanel.comboSize.getSize());
			combo.setMaximumSize
				(QuanenorPanel.comboSize.getSize());
			combo.setEditable(true);
			combo.addActionListener(this);
			combo.addFocusListener(this);
			setValue(-1, quanenor.wingBoards[slotIndex].pieceCount());
		}
	} // DimensionEntry constructor
	
	final void setValue(int sourceIndex, int count) {
		selectedValue = count;
		if ((sourceIndex != index) &&
				((count - 1) != combo.getSelectedIndex())) {
			if ((count > 0) && (count <= outer.countOptions.length)) {
				combo.setSelectedIndex(count - 1);
			}
			else {
				combo.getEditor().setItem("" + count);
			}
		}
	} // setValue()
	
	/**
	 * Checks whether a pixel lies in the range covered by this entry.
	 * 
	 * @param requestedPixel Is the location being checked.
	 * @return Whether the pixel is between minPixel and maxPixel.
	 */
	final boolean contains(int requestedPixel) {
		boolean returned = false;
		if ((minPixel <= requestedPixel) && (requestedPixel <= maxPixel)) {
			returned = true;
		}
		return returned;
	} //contains()
	
	/**
	 * Does nothing here.
	 * 
	 * @param e Describes the focus being gained.
	 */
	public final void focusGained(FocusEvent e)  {}
	
	/**
	 * Commit an entry when focus is lost.
	 * 
	 * @param e Describes the focus being lost.
	 */
	public final void focusLost(FocusEvent e) {
		Object source = e.getSource();
		commitEdit(source);
	} // focusLost()
	
	@Override
	public final void actionPerformed(ActionEvent e) {commitEdit(e.getSource());}

	private void commitEdit(Object source) {
		if ((source == combo) && outer.ready) {
			ComboBoxEditor editor = combo.getEditor();
			String entry = (String) editor.getItem();
			entry = entry.trim();
			int length = entry.length();
			char letter;
			int count = 0;
			for (int i = 0; i < length; i++) {
				letter = entry.charAt(i);
				if (Character.isDigit(letter)) {
					count *= 10;
					count += letter - '0';
				}
				else {
					//Any non-digit means to ignore entry
					count = 0;
					i = length; //Stop the loop.
				}
			}
			if (count <= 0) {
				int restored = outer.wingBoards[index].pieceCount();
				editor.setItem("" + restored);
			}
			if (count > 0) {
				outer.wingBoards[index].setCount(count);
				if (!outer.wingsMatchBox.isSelected()){
					int j = outer.wingSegments.length -
							index - 1;
					if (j != index) {
						outer.wingSegments[j].
						setValue(index, count);
						outer.wingBoards[j].setCount(count);
					}
				}
				outer.refreshLayout();
			}
		}
	} // commitEdit()
} // class DimensionEntry

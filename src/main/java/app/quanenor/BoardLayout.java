package app.quanenor;

import app.pallet.QuanenorLayout;
import app.units.LengthUnit;

/**
 * The deck cell being edited: one board of a deck row with the fields that place and size it.
 * An editor binds a cell; the deck controls then check its fields and refresh them.
 */
final class BoardLayout {
	static BoardLayout selectedCell = null;
	static BoardLayout owningCell = null;
	static LengthUnit selectedField = null;
	static LengthUnit pendingField = null;
	private static boolean locked = false;

	QuanenorLayout cellRange;
	private int index;
	private LengthUnit positionField;
	private LengthUnit widthField;

	BoardLayout(QuanenorLayout cellRange, int index, LengthUnit positionField, LengthUnit widthField) {
		this.cellRange = cellRange;
		this.index = index;
		this.positionField = positionField;
		this.widthField = widthField;
	}

	/* Message when the edited width or position does not fit the row, else null. */
	String describeCell() {
		if (selectedField == widthField)
			return cellRange.checkWidthChange(index, widthField.getValue());
		return cellRange.checkEdge(index, positionField.getValue());
	}

	/* A locked cell keeps its position; only its width is edited. */
	static void setLocked(boolean value) {
		locked = value;
	}

	static void bindCell(BoardLayout cell) {
		owningCell = cell;
		selectedCell = cell;
		selectedField = cell.widthField;
		pendingField = cell.positionField;
	}

	static void unbindCell(BoardLayout cell) {
		if (owningCell == cell) {
			selectedField = null;
			pendingField = null;
		}
	}

	/* Reloads the selected cell's fields from its row. */
	static void refreshCells() {
		BoardLayout cell = selectedCell;
		if (cell != null && cell.cellRange != null) {
			cell.positionField.setValue(cell.cellRange.getLeftEdge(cell.index));
			cell.widthField.setValue(cell.cellRange.getWidth(cell.index));
			cell.positionField.setEnabled(!locked);
		}
	}

	/* The field just edited becomes the selected one; the other waits. */
	static void selectField(Object source) {
		if (source == pendingField) {
			pendingField = selectedField;
			selectedField = (LengthUnit) source;
		}
	}
}//BoardLayout

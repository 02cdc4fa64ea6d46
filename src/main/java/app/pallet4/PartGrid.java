/*
 * Holds a block grid's last row and column index and its name sets for edge tests.
 */
package app.pallet4;

final class PartGrid {
    int maxRow;
    int maxCol;
    String[][] cells;

    PartGrid(CutListPanel parent, int rowCount, int colCount, String[][] names) {
        maxRow = rowCount - 1;
        maxCol = colCount - 1;
        cells = names;
    }
}

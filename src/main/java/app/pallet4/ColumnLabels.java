package app.pallet4;

/** Lumber names for a row of parts: the end parts use the second name set when there is one. */
final class ColumnLabels {
    int maxIndex;
    String[][] names;

    ColumnLabels(CutListPanel parent, int count, String[][] names) {
        maxIndex = count - 1;
        this.names = names;
    }

    final String[] rowFor(int index) {
        return ((names.length != 1) && (index <= 0 || index >= maxIndex)) ? names[1] : names[0];
    }
}

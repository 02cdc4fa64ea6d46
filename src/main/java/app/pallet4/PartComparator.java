package app.pallet4;

import java.util.Comparator;

/** Orders TableRow objects by their part flags, in the order of CutListPanel.PART_BITS. */
final class PartComparator implements Comparator {
    /** The first part bit that only one of the rows has decides the order. */
    @Override
    public final int compare(Object one, Object two) {
        TableRow firstRow = (TableRow) one;
        TableRow secondRow = (TableRow) two;
        int result = 0;
        int flag1 = firstRow.flags;
        int flag2 = secondRow.flags;
        for (int i = 0; i < CutListPanel.PART_BITS.length; i++) {
            int nextBit = CutListPanel.PART_BITS[i];
            if ((nextBit & flag1) != 0) {
                // Second should come after first.
                if ((nextBit & flag2) == 0) {
                    result--;
                    i = CutListPanel.PART_BITS.length;
                }
            } else if ((nextBit & flag2) != 0) {
                // First should come after second.
                result++;
                i = CutListPanel.PART_BITS.length;
            }
        }
        return result;
    }
}

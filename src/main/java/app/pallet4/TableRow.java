package app.pallet4;

import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.units.LengthUnit;
import app.units.UnitField;

/** One line of the cut list: a pallet part, its lumber, its sizes and how many a pallet takes. */
final class TableRow implements Comparable {
    private static final int[] PART_FLAGS = {1, 2, 4, 8, 16, 32, 64, 128};
    private static final SimpleItem[] PART_LABELS = {
        PalletLabels.topQuanenorLabel, PalletLabels.stringerLabel, PalletLabels.bottomQuanenorLabel,
        PalletLabels.blockLabel, PalletLabels.topStringerLabel, PalletLabels.bottomStringerLabel,
        PalletLabels.bottomBoardLabel, PalletLabels.stringerBoardLabel
    };
    private static final double CUBIC_INCH_TO_CUBIC_METER = 1.6387064e-5;

    int flags;
    String[] names;
    double thickness;
    double width;
    double length;
    int count;
    private final CutListPanel owner;

    TableRow(CutListPanel owner, int partFlag, String[] names, double length, double width, double thickness) {
        this.owner = owner;
        flags = partFlag;
        this.names = names;
        this.thickness = thickness;
        this.width = width;
        this.length = length;
        count = 1;
    }

    /** The merged row of rows first (inclusive) to end (exclusive), which describe the same part. */
    TableRow(CutListPanel owner, int first, int end, TableRow[] rows) {
        this(owner, rows[first].flags, rows[first].names, rows[first].length, rows[first].width,
            rows[first].thickness);
        count = 0;
        for (int i = first; i < end; i++) {
            flags |= rows[i].flags;
            count += rows[i].count;
        }
    }

    /** Orders by part, then lumber, then sizes; zero for rows of the same part. */
    final int compareRows(TableRow other) {
        int result = CutListPanel.PART_COMPARATOR.compare(this, other);
        for (int i = 0; result == 0 && i < names.length && i < other.names.length; i++) {
            result = names[i].compareTo(other.names[i]);
        }
        if (result == 0) result = Double.compare(thickness, other.thickness);
        if (result == 0) result = Double.compare(width, other.width);
        if (result == 0) result = Double.compare(length, other.length);
        return result;
    }

    @Override
    public final int compareTo(Object other) {
        return compareRows((TableRow) other);
    }

    /** The parts of the row over all the pallets of the list. */
    final int totalCount() {
        return count * owner.palletCount;
    }

    /** Wood volume of the row's parts: board feet, or cubic meters in metric units. */
    final double volume() {
        double cubicInches = totalCount() * thickness * width * length;
        return UnitField.isMetric() ? cubicInches * CUBIC_INCH_TO_CUBIC_METER : cubicInches / 144.0;
    }

    final String partName() {
        String name = "";
        for (int i = 0; i < PART_FLAGS.length; i++) {
            if ((flags & PART_FLAGS[i]) != 0) {
                name = PART_LABELS[i].getDisplayText();
                i = PART_FLAGS.length;
            }
        }
        return name;
    }

    /** Texts of the row in the order of the cut list columns. */
    final String[] cells() {
        return new String[] {
            partName(),
            LengthUnit.formatValue(width, 0, 3),
            LengthUnit.formatValue(thickness, 0, 3),
            LengthUnit.formatValue(length, 0, 3),
            (0 < names.length) ? names[0] : "",
            (1 < names.length) ? names[1] : "",
            (2 < names.length) ? names[2] : "",
            Integer.toString(totalCount()),
            UnitField.formatNumber(UnitField.isMetric() ? 4 : 2, volume())
        };
    }
}

/*
 * Models one rectangular region of a pallet layout in model units, with a whole-number count and,
 * in list mode, an editable combo box showing that count. The owning panel reshapes cells with
 * mirrorX, mirrorY, shift, transpose and split, and reads counts back through accumulate,
 * collectFills, valueIn and addEntry. Drawing uses pixel values that updateBounds or layoutDots
 * compute first. link gathers cells that coincide, directly or mirrored across the panel's size
 * and widthDim, into one shared group array. That group must exist before allMatch, propagateMax,
 * restoreSelection or a combo edit runs, since each of these walks it.
 */
package app.pallet2;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import app.geom.RingSection;
import app.i18n.SimpleItem;
import elvarex.Segment;
import plot.Chart;
import plot.OffsetRuler;

final class PalletCell implements ActionListener, FocusListener {
    /**
     * Shown after the rejected text in the dialog that onChange raises for a non-numeric entry.
     */
    private static SimpleItem notANumber = SimpleItem.add("is not a whole number",
        "Follows a value entered for a fastener count that is not a count.");
    double left, right, bottom, top;
    private int x, width;
    private int labelX;
    private int y, height, labelY;
    /**
     * 0 until updateState runs; then 1 when the cell only partly lies in the panel's x and y
     * ranges, 2 when it lies wholly inside; pickValue maps 2 to a count of 1 and 1 to a count of
     * 2.
     */
    private int state;
    JComboBox combo;
    /**
     * colCoords index of the start of the column range holding this piece, as set by splitLower;
     * -1 for pieces outside any range.
     */
    private int yIndex;
    private int level;
    int index;
    /**
     * One array shared by every cell that link matched; group[0] is the cell that built it.
     */
    private PalletCell[] group;
    int value;
    private double dotSize;
    private int dotRadius;
    private int[][] dots;
    /**
     * The age passed to link; setValue leaves the combo untouched when called with this same age.
     */
    private int groupIndex;
    private ElvarexPanel owner;

    /**
     * Grid constructor: index numbers cells row by row, e.g. row 2, column 1 with 4 xCoords gives
     * 9; yIndex and level start at -1.
     */
    PalletCell(ElvarexPanel own, int column, int row, double left, double right, double bottom, double top) {
        owner = own;
        x = y = width = labelX = height = labelY = state = value = groupIndex = 0;
        yIndex = level = -1;
        combo = null;
        dotSize = 0.0;
        dotRadius = 0;
        index = row * own.xCoords.length + column;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        if (own.listMode) {
            combo = new JComboBox(own.labels);
            combo.setPreferredSize(ElvarexPanel.fieldSize.getSize());
            combo.setMaximumSize(ElvarexPanel.fieldSize.getSize());
            combo.setEditable(true);
        }
    }

    /**
     * Constructor for pieces cut from another cell; the caller supplies yIndex, level and the
     * parent's index.
     */
    PalletCell(ElvarexPanel own, double left, double right, double bottom, double top, int yIndex, int level, int index) {
        owner = own;
        x = y = width = labelX = height = labelY = state = value = groupIndex = 0;
        combo = null;
        dotSize = 0.0;
        dotRadius = 0;
        this.yIndex = yIndex;
        this.level = level;
        this.index = index;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        if (own.listMode) {
            combo = new JComboBox(own.labels);
            combo.setPreferredSize(ElvarexPanel.fieldSize.getSize());
            combo.setMaximumSize(ElvarexPanel.fieldSize.getSize());
            combo.setEditable(true);
        }
    }

    /**
     * Adds value to weights[j][k], where j is the first start pair overlapping the cell
     * horizontally and k the first finish pair overlapping it vertically; nothing is added if
     * either is missing.
     */
    final void accumulate(double[] start, double[] finish, int[][] weights) {
        int j, k;
        if ((j = findIndex(left, right, start)) >= 0)
            if ((k = findIndex(bottom, top, finish)) >= 0)
                weights[j][k] += value;
    }

    // Index of the first (start, end) pair in ranges that overlaps [min, max], or -1.
    private static int findIndex(double min, double max, double[] ranges) {
        int rval = -1;
        for (int icount = 0; icount < ranges.length; icount += 2)
            if (Math.max(ranges[icount], min) + 1.0e-7 < Math.min(ranges[icount+1], max)) {
                rval = icount / 2;
                // Forces the loop to end at the first match. E.g. ranges {0,10,20,30}, min 12, max
                // 25: pair 0 has max(0,12)=12 not below min(10,25)=10, pair 1 has 20 < 25, so 1 is
                // returned.
                icount = ranges.length;
            }
        return rval;
    }

    final void addEntry(int age, ArrayList other) {
        // Segment takes the vertical extent before the horizontal one.
        other.add(new Segment(bottom, top, left, right, age, value));
    }

    final void mirrorX(double total) {
        // left is saved because it is overwritten before right is computed; total 100 turns
        // [10,30] into [70,90].
        double minimum = left;
        left = total - right;
        right = total - minimum;
    }

    final void mirrorY(double height) {
        double minimum = bottom;
        bottom = height - top;
        top = height - minimum;
    }

    private static boolean nearlyEqual(double a, double b) {
        if (Math.abs(a-b) < 1.0e-7) return true;
        return false;
    }

    /**
     * True when other is this cell reflected across total horizontally, with equal value and the
     * same vertical extent.
     */
    final boolean matchesX(double total, PalletCell other) {
        if (value == other.value
            && nearlyEqual(left, total - other.right) && nearlyEqual(right, total - other.left)
            && nearlyEqual(bottom, other.bottom) && nearlyEqual(top, other.top)) return true;
        return false;
    }

    final boolean matchesY(double height, PalletCell other) {
        if (value == other.value && nearlyEqual(left, other.left) && nearlyEqual(right, other.right)
            && nearlyEqual(bottom, height - other.top) && nearlyEqual(top, height - other.bottom)) return true;
        return false;
    }

    @Override
    public final String toString() {
        return value + "(" + left + ", " + bottom + ") " + "-> " + "("
            + right + ", " + top + ")  at " + index;
    }

    private static boolean overlaps(double firstStart, double firstEnd, double secondStart, double secondEnd) {
        // Edges that only touch, or overlap by 0.0001 or less, do not count.
        if (0.0001 < Math.min(firstEnd, secondEnd)-Math.max(firstStart, secondStart)) return true;
        return false;
    }

    final void collectFills(double left2, double right2, double bottom2, double top2, ArrayList boxList) {
        if (value > 0)
            if (overlaps(left2, right2, left, right))
                if (overlaps(bottom2, top2, bottom, top)) {
                    double[][] matrix;
                    float minimum, sizeX, sizeY;
                    // Row value of the result holds a size in column 0, so each dot gets half of
                    // it capped at 0.4; rows 0 to value-1 are offsets from the cell's lower left
                    // corner.
                    matrix = RingSection.distribute(value, right-left, top-bottom);
                    minimum = (float) Math.min(0.5*matrix[value][0], 0.4);
                    for (int icount = 0; icount < value; icount++) {
                        sizeX = (float) (left + matrix[icount][0]);
                        sizeY = (float) (bottom + matrix[icount][1]);
                        boxList.add(new float[]{sizeX, sizeY, minimum});
                    }
                }
    }

    /**
     * Returns the whole count when the cell overlaps the window at all, otherwise 0.
     */
    final int valueIn(double minX, double maxX, double minY, double maxY) {
        int rval = 0;
        if (overlaps(minX, maxX, left, right))
            if (overlaps(minY, maxY, bottom, top))
                rval = value;
        return rval;
    }

    final void shift(double dx, double dy) {
        left -= dx;
        right -= dx;
        bottom -= dy;
        top -= dy;
    }

    final void transpose() {
        double copy = left;
        left = bottom;
        bottom = copy;
        copy = right;
        right = top;
        top = copy;
    }

    final void paintFill(Graphics2D graphics) {
        graphics.fillRect(x, y, width, height);
        // Uses the pixel values from updateBounds, so that must run first.
        combo.setLocation(labelX, labelY);
    }

    final void paintOutline(Graphics2D graphics) {
        graphics.drawRect(x, y, width, height);
    }

    final void updateState() {
        double common, ycommon;
        common = overlapLength(left, right, owner.xCoords);
        ycommon = overlapLength(bottom, top, owner.yCoords);
        // Product of the widest x overlap and the widest y overlap. E.g. cell [0,10]x[0,5] with
        // xCoords {0,10} and yCoords {0,3}: 10*3=30, below the area 50, so state becomes 1; a
        // product of 0 leaves state unchanged.
        ycommon *= common;
        if (0.0 < ycommon) {
            common = Math.abs(ycommon - (right-left)*(top-bottom));
            if (common < 1.0e-7)
                state = 2;
            else
                state = 1;
        }
    }

    private static double overlapLength(double min, double max, double[] reference) {
        double datum = 0.0;
        // Extents narrower than 1.0 get no overlap at all; datum starting at 0 keeps the result
        // from going negative.
        if (1.0 <= max - min)
            for (int icount = 0; icount < reference.length; icount += 2)
                datum = Math.max(datum, Math.min(max, reference[icount+1]) - Math.max(min, reference[icount]));
        return datum;
    }

    final void paintDots(Graphics2D graphics) {
        double x, y;
        // Each entry is the top-left corner of a circle of diameter dotSize.
        for (int icount = 0; icount < dots.length; icount++) {
            x = dots[icount][0];
            y = dots[icount][1];
            graphics.fill(new Ellipse2D.Double(x, y, dotSize, dotSize));
        }
    }

    final void paintCrosses(Graphics2D graphics) {
        int x, y;
        // Here each entry is the centre of a cross whose arms reach dotRadius in each direction.
        for (int icount = 0; icount < dots.length; icount++) {
            x = dots[icount][0];
            y = dots[icount][1];
            graphics.drawLine(x-dotRadius, y-dotRadius, x+dotRadius, y+dotRadius);
            graphics.drawLine(x-dotRadius, y+dotRadius, x+dotRadius, y-dotRadius);
        }
    }

    final void layoutDots(boolean useCrosses, Chart model) {
        double[][] coords;
        double minimum = 0.0, offset = 0.0, shift;
        // value 0 leaves an empty array, so the paint methods draw nothing.
        dots = new int[value][2];
        if (value > 0) {
            coords = RingSection.distribute(value, right-left, top-bottom);
            // Row value of the distribution holds the spacing; it is capped at 0.8 model units.
            minimum = Math.min(coords[value][0], 0.8);
            if (useCrosses)
                dotRadius = model.lengthOf(0.5 * minimum);
            else {
                // Circles are shifted by half their size so the distributed point ends up at their
                // centre; crosses keep offset 0 and are drawn around the point itself.
                offset = minimum * 0.5;
                dotSize = model.lengthOf(minimum);
            }
            // The x shift is applied with the opposite sign when the model is an OffsetRuler.
            shift = (model instanceof OffsetRuler)? -offset : offset;
            for (int icount = 0; icount < value; icount++) {
                dots[icount][0] = model.xOf(left + coords[icount][0] - shift);
                dots[icount][1] = model.yOf(bottom + coords[icount][1] - offset);
            }
        }
    }

    final void updateBounds() {
        double minimum = left, maximum = right;
        // For panel type 8 the x range is reflected across owner.size before the pixel lookup,
        // e.g. size 100 and [10,30] use [70,90]; width is unaffected.
        if (owner.type == 8) {
            minimum = owner.size - right;
            maximum = owner.size - left;
        }
        x = owner.canvas.pixelRange(minimum, maximum)[0];
        width = owner.canvas.lengthOf(right-left);
        labelX = x + (width-42)/2;
        y = owner.overlay.yOf(bottom);
        height = owner.overlay.lengthOf(top-bottom);
        labelY = y + (height-25)/2;
    }

    final int pickValue(int[] values, double area[]) {
        int bounds;
        int rval;
        if (state == 2)
            rval = 1;
        else if (state == 1)
            rval = 2;
        else {
            // With no state set, the count comes from the area table: a missing area yields the
            // insertion point, then one is taken off. E.g. area {0,50,100} and cell area 75 give
            // -3, then 2, then 1, so values[1] is used.
            bounds = Arrays.binarySearch(area, (right-left)*(top-bottom));
            if (bounds < 0) bounds = -1 - bounds;
            if (bounds > 0) bounds--;
            rval = values[bounds];
        }
        if (owner.listMode)
            setValue(-1, rval);
        else
            value = rval;
        return value;
    }

    final void saveSelection(BitSet horizontal, BitSet vertical) {
        // An index of -1 means typed text that is not a list item, so the stored value is kept.
        if (combo != null && combo.getSelectedIndex() >= 0) value = combo.getSelectedIndex();
        if (value > 0) {
            if (yIndex >= 0)
                horizontal.set((2*yIndex + level*owner.colCoords.length)/4);
            if (index >= 0)
                vertical.set((2*index + level*owner.yCoords.length)/4);
        }
    }

    /**
     * The first set here is indexed by the yIndex formula, matching the first argument of
     * saveSelection, and is passed on in that same position below.
     */
    final void restoreSelection(BitSet vertical, BitSet horizontal) {
        boolean flag;
        int j;
        if (value == 0) {
            flag = false;
            j = 0;
            if (yIndex >= 0) {
                j = 2*yIndex + level*owner.colCoords.length;
                // An empty cell is switched on when its yIndex bit is clear; failing that, when
                // its index bit in the second set is clear.
                flag = (vertical.get(j/4)? false : true);
            }
            if (!flag)
                if (index >= 0) {
                    j = 2*index + level*owner.yCoords.length;
                    flag = (horizontal.get(j/4)? false : true);
                }
            if (flag) {
                value = 1;
                if (combo != null) combo.setSelectedIndex(value);
                // Gives every group member the count 1 and records its bits, so later cells in the
                // same slots stay empty; group must already be set by link.
                for (int icount = 0; icount < group.length; icount++) {
                    group[icount].setValue(groupIndex, value);
                    group[icount].saveSelection(vertical, horizontal);
                }
            }
        }
    }

    // True when the two ranges coincide, directly or mirrored within total.
    private static boolean isSameRect(double topOne, double bottomOne, double topTwo, double bottomTwo, double total) {
        double variance;
        // Direct match first; if that fails, mirrored match, e.g. total 100 with (10,30) and
        // (70,90): |100-10-90| and |100-30-70| are both 0, so true.
        variance = Math.max(Math.abs(topOne-topTwo), Math.abs(bottomOne-bottomTwo));
        if (1.0e-7 <= variance)
            variance = Math.max(Math.abs(total-topOne-bottomTwo), Math.abs(total-bottomOne-topTwo));
        if (variance < 1.0e-7) return true;
        return false;
    }

    final boolean allMatch() {
        // group includes the cell that built it, so this compares every member's count with this
        // one's.
        boolean rval = true;
        for (int icount = 0; icount < group.length; icount++)
            if (value != group[icount].value) {
                rval = false;
                icount = group.length;
            }
        return rval;
    }

    final void link(int age, PalletCell[] cells) {
        groupIndex = age;
        if (combo != null) {
            combo.addActionListener(this);
            combo.addFocusListener(this);
        }
        // Cells already placed in a group by an earlier call skip this; only cells after position
        // age are scanned, matched horizontally across owner.size and vertically across
        // owner.widthDim.
        if (group == null) {
            ArrayList pallets;
            pallets = new ArrayList();
            pallets.add(this);
            for (int icount = age + 1; icount < cells.length; icount++)
                if (isSameRect(left, right, cells[icount].left, cells[icount].right, owner.size))
                    if (isSameRect(bottom, top, cells[icount].bottom, cells[icount].top, owner.widthDim))
                        pallets.add(cells[icount]);
            group = ElvarexPanel.toAreaArray(pallets);
            // group[0] is this cell, which gets the array from the assignment above.
            for (int icount = 1; icount < group.length; icount++)
                group[icount].group = group;
        }
    }

    /**
     * Clips the x extent to [min, max] and the y extent to offsetX..offsetY; the piece is kept
     * only if its clipped width is at least 1.0.
     */
    final void addSubRange(double min, double max, ArrayList collection, int level) {
        double begin, end;
        begin = Math.max(min, left);
        end = Math.min(max, right);
        if (1.0 <= end-begin)
            collection.add(new PalletCell(owner, begin, end,
                Math.max(bottom, owner.offsetX), Math.min(top, owner.offsetY), -1, level, index));
    }

    // Cuts the cell along colCoords into pieces outside (primary) and inside (secondary) the column ranges.
    final void split(ArrayList primary, ArrayList secondary) {
        int position;
        // colCoords holds sorted start/end pairs. A miss gives the insertion point: even means
        // bottom lies in a gap, odd means inside a range. A hit on a start goes to that range's
        // end; a hit on an end goes to the next start, or keeps the whole cell primary when it is
        // the last.
        position = Arrays.binarySearch(owner.colCoords, bottom);
        if (position < 0) {
            position++;
            position = -position;
            if ((position&1) == 0)
                splitUpper(bottom, position, primary, secondary);
            else
                splitLower(bottom, position, primary, secondary);
        }
        else
            if ((position&1) == 0)
                splitLower(bottom, position+1, primary, secondary);
            else
                if (position+1 < owner.colCoords.length)
                    splitUpper(bottom, position+1, primary, secondary);
                else
                    primary.add(new PalletCell(owner, left, right, bottom, top, -1, level, index));
    }

    /**
     * Emits the gap part up to the next range start as primary, dropping pieces under 1.0, then
     * continues inside that range.
     */
    private void splitUpper(double offset, int position, ArrayList primary, ArrayList secondary) {
        double mark;
        mark = top;
        if (position < owner.colCoords.length)
            mark = Math.min(top, owner.colCoords[position]);
        if (1.0 <= mark-offset)
            primary.add(new PalletCell(owner, left, right, offset, mark, -1, level, index));
        if (1.0 <= top-mark)
            splitLower(mark, position+1, primary, secondary);
    }

    /**
     * Emits the part inside the range ending at colCoords[position] as secondary. E.g. colCoords
     * {10,20,40,50}, cell 15..45: [15,20] secondary with yIndex 0, [20,40] primary, [40,45]
     * secondary with yIndex 2.
     */
    private void splitLower(double offset, int position, ArrayList primary, ArrayList secondary) {
        double mark;
        if (position < owner.colCoords.length)
            mark = Math.min(top, owner.colCoords[position]);
        else
            mark = top;
        if (1.0 <= mark-offset)
            secondary.add(new PalletCell(owner, left, right, offset, mark, position-1, level, index));
        if (1.0e-7 < top-mark) {
            position++;
            if (position < owner.colCoords.length) {
                // When the next range starts exactly where this one ends, there is no gap piece
                // and the split goes straight into that range.
                if (mark < owner.colCoords[position])
                    splitUpper(mark, position, primary, secondary);
                else
                    splitLower(mark, position+1, primary, secondary);
            }
            else
                primary.add(new PalletCell(owner, left, right, mark, top, -1, level, index));
        }
    }

    @Override
    public final void focusGained(FocusEvent event) {
    }

    @Override
    public final void focusLost(FocusEvent event) {
        // Leaving the combo commits a typed value just as an action does.
        onChange(event.getSource());
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        onChange(event.getSource());
    }

    final void propagateMax() {
        int maximumValue, maximumIndex;
        maximumValue = group[0].value;
        maximumIndex = 0;
        // Ties keep the earliest member.
        for (int icount = 1; icount < group.length; icount++)
            if (maximumValue < group[icount].value) {
                maximumValue = group[icount].value;
                maximumIndex = icount;
            }
        for (int icount = 0; icount < group.length; icount++)
            group[icount].setValue(maximumIndex, maximumValue);
    }

    final void setValue(int age, int quantity) {
        value = quantity;
        // value is always stored. The combo changes only for a different age: counts within the
        // label list select that item, larger ones are written as text, e.g. 7 with 5 labels shows
        // "7".
        if (combo != null)
            if (age != groupIndex)
                if (quantity < owner.labels.length)
                    combo.setSelectedIndex(quantity);
                else
                    combo.getEditor().setItem(""+quantity);
    }

    private void onChange(Object source) {
        int selection;
        int warning;
        boolean flag;
        if (source == combo) {
            // A negative index means free text. Empty text is ignored, text of digits only is
            // parsed, and anything else raises the dialog and restores the combo to the current
            // value.
            if ((selection = combo.getSelectedIndex()) < 0) {
                String choice = (String) combo.getEditor().getItem();
                flag = true;
                if (0 < choice.length()) {
                    for (int pos = 0; flag && pos < choice.length(); pos++)
                        flag = Character.isDigit(choice.charAt(pos));
                    if (flag)
                        selection = Integer.parseInt(choice);
                }
                if (!flag) {
                    javax.swing.JOptionPane.showMessageDialog(null, "" + choice
                        + " " + notANumber.getDisplayText() + ".");
                    selection = -1;
                    setValue(-1, value);
                }
            }
            if (0 <= selection) {
                // Setting a count to 0 after the panel is initialised is refused when countBits
                // reports a warning number, which picks the message shown.
                if (selection == 0 && owner.initialized)
                    if ((warning = owner.countBits(null)) > 0) {
                        javax.swing.JOptionPane.showMessageDialog(null, ""
                            + ElvarexPanel.warnings[warning-1].joinLines() + ".");
                        selection = -1;
                        setValue(-1, value);
                    }
                if (0 <= selection) {
                    value = selection;
                    // With the overlap check selected only this cell changes; otherwise every
                    // group member is updated with this cell's groupIndex as age, so its own combo
                    // is not rewritten.
                    if (!owner.overlapCheck.isSelected())
                        for (int icount = 0; icount < group.length; icount++)
                            group[icount].setValue(groupIndex, selection);
                    owner.saveCounts();
                }
            }
        }
    }
}

/*
 * Holds one data panel's placement in a grid: the column and row range it covers, its data origin
 * and extent in native units, a scale, and per-side margins grown by its annotations. Layout code
 * sets the scale with setData and the margins with commitSizes, then walks columns and rows with
 * placeAlongX/Y to fix anchors (outer bounds) and edges (data area), and may shift both with
 * centerX/Y. Once edges are set, xOf, yOf and pixelRange map data values to pixels for
 * Annotation.place and drawing; reset zeroes positions for the next arrangement. Array indices
 * mean 0 top, 1 left, 2 right, 3 bottom throughout.
 */
package plot;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

final class Lane implements Comparable, Chart {

    private int xOffset, yOffset;    // Scaled size including margins.
    private double xMin, yMin;    //  Data origin in native units.
    double xUnit, yUnit;    // Data extent in native units.
    /**
     * Each starts at CanvasPanel.cellSize; annotations add to it and setMargin overrides it.
     */
    int[] margins;    // Margins for labeling.
    private int[] anchors;    // Outer bounds including margins.
    double scale;    // Scale factor.
    //  Pixel edges of the data area.
    int[] edges;
    private int firstX;    // Horizontal span matrix indices.
    int lastX;
    private int firstY;    // Vertical span matrix indices.
    int lastY;
    int dataIndex;    // Index of data.
    private ArrayList annotations;    // Extra text & bars.
    private CanvasPanel canvas;

    Lane(CanvasPanel canvas, int dataIndex,
            double xMin, double xUnit, double yMin, double yUnit,
            int[][] span) {
        this.canvas = canvas;
        xOffset = 0;
        yOffset = 0;
        margins = new int[4];
        anchors = new int[4];
        edges = new int[4];
        this.dataIndex = 0;
        annotations = new ArrayList();
        Arrays.fill(margins, CanvasPanel.cellSize);
        this.dataIndex = dataIndex;
        this.xMin = xMin;
        this.xUnit = xUnit;
        this.yMin = yMin;
        this.yUnit = yUnit;
        // span[0] is the inclusive column range and span[1] the inclusive row range.
        firstX = span[0][0];
        lastX = span[0][1];
        firstY = span[1][0];
        lastY = span[1][1];
    }

    @Override
    public final int[] pixelRange(double from, double to) {
        final int[] range = new int[]{xOf(from), xOf(to)};
        // Sorting keeps the pair in left-to-right order even when from is greater than to.
        Arrays.sort(range);
        return range;
    }

    @Override
    public final void placeLabels() {
        for (final Iterator i = annotations.iterator(); i.hasNext();) {
            ((Annotation) i.next()).place();
        }
    }

    /**
     * Diagnostic message.
     */
    @Override
    public final String toString() {
        return new StringBuilder(String.valueOf(scale)).
                append(" (").append(edges[1]).
                append(", ").append(edges[0]).append(") (").
                append(edges[2]).append(", ").append(edges[3]).
                append(") in  (").
                append(anchors[1]).append(", ").
                append(anchors[0]).append(") (").
                append(anchors[2]).append(", ").
                append(anchors[3]).append(")").
                toString();
    }

    /**
     * Cleans for next rearrangement.
     */
    final void reset() {
        // Zero anchors mark the Lane as unplaced, which placeAlongX and placeAlongY test through
        // anchors[2] and anchors[3].
        Arrays.fill(edges, 0);
        Arrays.fill(anchors, 0);
    }

    /**
     * Draws the annotation brackets and positions their labels.
     */
    @Override
    public final void drawLabels(final Graphics2D g) {
        for (final Iterator i = annotations.iterator(); i.hasNext();) {
            Annotation note = (Annotation) i.next();
            if (note.words == null) {
                //  A single label writes angle bracket graphic.
                g.drawLine(note.left, note.top, note.left, note.bottom);
                g.drawLine(note.right, note.top, note.right, note.bottom);
                g.drawLine(note.left, note.midX, note.midY, note.midX);
                g.drawLine(note.end, note.midX, note.right, note.midX);
                note.labels[0].setLocation(note.midY, note.top);
            } else {
                //  Multiple labels splits at midX and midY.
                g.drawLine(note.left, note.top, note.right, note.top);
                g.drawLine(note.left, note.bottom, note.right, note.bottom);
                g.drawLine(note.midX, note.top, note.midX, note.midY);
                g.drawLine(note.midX, note.end, note.midX, note.bottom);
                int y = note.midY + 2;
                for (int w = 0; w < note.labels.length; ++w) {
                    final Dimension size = note.labels[w].getPreferredSize();
                    note.labels[w].setLocation(note.midX - size.width / 2, y);
                    y += size.height;
                }
            }
        }
    }

    /**
     * Clears the slots this Lane occupies and widens limits to contain it.
     */
    final void reserveX(final BitSet slots, final int[] limits) {
        limits[0] = Math.min(limits[0], firstX);
        limits[1] = Math.max(limits[1], lastX);
        // Clears boundary bits inside the Lane only; bit k stands for the boundary before column
        // k, so firstX stays set and remains a split point. Example: columns 2..4 clear bits 3 and
        // 4.
        for (int x = firstX + 1; x <= lastX; ++x) {
            slots.clear(x);
        }
    }

    /**
     * Clears the slots this Lane occupies and widens limits to contain it.
     */
    final void reserveY(final BitSet slots, final int[] limits) {
        limits[0] = Math.min(limits[0], firstY);
        limits[1] = Math.max(limits[1], lastY);
        for (int x = firstY + 1; x <= lastY; ++x) {
            slots.clear(x);
        }
    }

    final int placeAlongX(final int column, int x) {
        if (firstY <= column && column <= lastY) {
            // Lays out afresh on first placement or when x has moved past the earlier left anchor;
            // otherwise the Lane is already laid out and its right anchor is passed on.
            if (anchors[2] == 0 || x > anchors[1]) {
                anchors[1] = x;
                x += margins[1];
                edges[1] = x;
                // Example: x 10, margins 5 and 5 and a scaled width of 100 give anchors 10 and 120
                // and edges 15 and 115, and the method returns 120.
                x += (int) Math.round(scale * xUnit);
                edges[2] = x;
                x += margins[2];
                anchors[2] = x;
            } else {
                x = anchors[2];
            }
        }
        return x;
    }

    /**
     * Updates limits to contain Lane.
     */
    final void widenSpan(int leftLimit, int rightLimit, final int[] limits) {
        limits[0] = Math.min(anchors[leftLimit], limits[0]);
        limits[1] = Math.max(anchors[rightLimit], limits[1]);
    }

    /**
     * Offsets anchors to center Lane within limits.
     */
    final void centerX(final int[] limits) {
        // Shifts the Lane so its outer midpoint meets that of limits[1]..limits[2]; e.g. limits
        // 0..200 and anchors 10..110 give pad 40 and anchors 50..150.
        final int pad =
            (limits[2] + limits[1] - (anchors[1] + anchors[2])) / 2;
        anchors[1] += pad;
        edges[1] += pad;
        edges[2] += pad;
        anchors[2] += pad;
    }

    /**
     * Offsets anchors to center Lane within limits.
     */
    final void centerY(final int[] limits) {
        // Works like centerX on the vertical pair limits[0]..limits[3].
        final int pad =
            (limits[3] + limits[0] - (anchors[0] + anchors[3])) / 2;
        anchors[0] += pad;
        edges[0] += pad;
        edges[3] += pad;
        anchors[3] += pad;
    }

    final int placeAlongY(final int row, int y) {
        if (firstX <= row && row <= lastX) {
            // Vertical twin of placeAlongX, using anchors[3] as the placed test and checking the
            // row against firstX..lastX.
            if (anchors[3] == 0 || y > anchors[0]) {
                anchors[0] = y;
                y += margins[0];
                edges[0] = y;
                y += (int) Math.round(scale * yUnit);
                edges[3] = y;
                y += margins[3];
                anchors[3] = y;
            } else {
                y = anchors[3];
            }
        }
        return y;
    }

    /**
     * Reset sizes for labels.
     */
    public final void refreshLabels() {
        for (final Iterator i = annotations.iterator(); i.hasNext();) {
            ((Annotation) i.next()).refreshText();
        }
    }

    /**
     * Commits size of labels into the margins.
     */
    public final void commitSizes() {
        for (final Iterator i = annotations.iterator(); i.hasNext();) {
            ((Annotation) i.next()).commitSize();
        }
    }

    final void applyOffsets(final int[] xOffsets, final int[] yOffsets) {
        final double dX = scale * xUnit;
        // Rounds scale*xUnit up rather than to nearest, so 100.2 pixels reserves 101, whereas
        // placeAlongX rounds to nearest.
        int sizingX = (int) dX;
        if (sizingX < dX) {
            //  Avoid rounding down.
            ++sizingX;
        }
        sizingX += margins[1] + margins[2];
        for (int x = firstX; x <= lastX; ++x) {
            // Each column the Lane spans gets its full width added.
            xOffsets[x] += sizingX;
        }
        final double dY = scale * yUnit;
        int sizingY = (int) dY;
        if (sizingY < dY) {
            //  Avoid rounding down.
            ++sizingY;
        }
        sizingY += margins[0] + margins[3];
        for (int y = firstY; y <= lastY; ++y) {
            yOffsets[y] += sizingY;
        }
    }

    /**
     * Sets varying parameters affecting all axes.
     */
    final void setData(final double[] scales) {
        // Lanes with the same dataIndex get the same scale.
        scale = scales[dataIndex];
        xOffset = (int) Math.round(scale * xUnit);
        xOffset += margins[1] + margins[2];
        yOffset = (int) Math.round(scale * yUnit);
        yOffset += margins[0] + margins[3];
    }

    /**
     * Increases existing margin.
     */
    public final void addMargin(final int edge, final int pad) {
        margins[edge] += pad;
    }

    @Override
    public final int xOf(final double x) {
        // Pixel x of a data value: the left data edge plus the scaled distance from xMin,
        // meaningful only after edges are set.
        return edges[1] + (int) Math.round(scale * (x - xMin));
    }

    @Override
    public final int yOf(final double y) {
        return edges[0] + (int) Math.round(scale * (y - yMin));
    }

    @Override
    public final int lengthOf(final double s) {
        return (int) Math.round(scale * s);
    }

    @Override
    public final double valueAt(final int pixel) {
        // Converts a pixel length, not a position: no edge or origin is subtracted.
        return pixel / scale;
    }

    @Override
    public final int edgeAt(final int side) {
        return edges[side];
    }

    /**
     * Deducts own margins from slot capacity and records own demand.
     */
    final void accumulateSlots(final int xOffset, final Bin[] slots) {
        for (int row = firstY; row <= lastY; ++row) {
            final Bin slot = slots[row];
            // Each covered row loses the Lane's horizontal margins from its capacity and gains
            // xUnit of demand for this dataIndex.
            slot.capacity -= margins[2] + margins[1];
            slot.demand[dataIndex] += xUnit;
            slot.members.set(dataIndex);
        }
        for (int column = firstX; column <= lastX; ++column) {
            // Columns use the same array, shifted by xOffset past the row entries.
            final Bin slot = slots[xOffset + column];
            slot.capacity -= margins[0] + margins[3];
            slot.demand[dataIndex] += yUnit;
            slot.members.set(dataIndex);
        }
    }

    /**
     * Adds a text label to the measuring table.
     */
    @Override
    public final int addLabel(
        final int side, final int space, final String word) {
        final int n = annotations.size();
        // The Annotation adds its labels to the canvas while it is constructed; the returned index
        // is its position in the list.
        annotations.add(new Annotation(canvas, this, side, space, word));
        return n;
    }

    /**
     * Adds a bar to the measuring table.
     */
    @Override
    public final int addBar(final int side, final double lower, final double upper,
            final int space, final String word) {
        final int n = annotations.size();
        annotations.add(new Annotation(canvas, this, side, lower, upper,
            space, word));
        return n;
    }

    /**
     * Overrides generated margin.
     */
    @Override
    public final void setMargin(final int edge, final int margin) {
        margins[edge] = margin;
    }

    @Override
    public final void fillArea(final Graphics2D g) {
        // Fills only the data area inside the margins.
        g.fillRect(edges[1], edges[0],
            edges[2] - edges[1], edges[3] - edges[0]);
    }

    @Override
    public final int compareTo(final Object object) {
        final Lane lane = (Lane) object;
        // Orders by first row, then first column, last row and last column.
        int compare = firstY - lane.firstY;
        if (compare == 0) {
            compare = firstX - lane.firstX;
            if (compare == 0) {
                compare = lastY - lane.lastY;
                if (compare == 0) {
                    compare = lastX - lane.lastX;
                }
            }
        }
        return compare;
    }
}

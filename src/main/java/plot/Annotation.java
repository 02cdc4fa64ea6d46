/*
 * Builds Swing labels that annotate one side of a Lane with text and a formatted range value, and
 * computes the geometry Lane.drawLabels uses to draw a bracket around them. Sides 0 and 3 get one
 * label holding both; sides 1 and 2 stack a label per word with the value last. Labels join the
 * canvas on construction; commitSize must precede Lane layout, place follows once the Lane's edges
 * exist, and refreshText rewrites the value.
 */
package plot;

import java.awt.Dimension;

import javax.swing.JLabel;

import app.units.LengthUnit;

final class Annotation {

    private Lane lane;
    /**
     * Index into Lane edges and margins: 0 top, 1 left, 2 right, 3 bottom.
     */
    private int side;    // Subscript reference to Lane.
    private int gap;
    private String text;    // Simple text string.
    /**
     * Null marks a single-label annotation; drawLabels and refreshText branch on it.
     */
    String[] words;    // List for bigger string.
    JLabel[] labels;    // Each word is a separate line/label.
    private double from, to;    // Region the bar labels.
    int left, right;    // Geometry for angle-bracket.
    int top, bottom;
    /**
     * For sides 0 and 3, midX is the bracket's y centre and midY and end are the label's x start
     * and end; for sides 1 and 2, midX is the x centre and midY and end bound the label stack in
     * y.
     */
    int midX, midY;
    int end;
    private int width, height;    // JLabel's dimensions.
    private CanvasPanel canvas;    // Holds the JLabels.

    /**
     * Labels spanning the Lane's full length.
     */
    Annotation(CanvasPanel canvas, Lane lane,
            int side, int gap, String words) {
        this.canvas = canvas;
        this.words = null;
        this.from = 0.;
        height = 0;
        this.lane = lane;
        this.side = side;
        this.gap = gap;
        if (side == 0 || side == 3) {
            // With from at 0, the value shown is the Lane's whole width, or its height for sides 1
            // and 2.
            to = lane.xUnit;
            initSingleLabel(words);
        } else {
            to = lane.yUnit;
            initWords(words);
        }
    }

    /**
     * Labels the region from lower to upper.
     */
    Annotation(final CanvasPanel panel, final Lane lane, final int edge,
            final double lower, final double upper, final int gap,
            final String words) {
        this.canvas = panel;
        this.words = null;
        from = 0.;
        height = 0;
        this.lane = lane;
        this.side = edge;
        this.from = lower;
        this.to = upper;
        this.gap = gap;
        from = lower;
        to = upper;
        if (edge == 0 || edge == 3) {
            initSingleLabel(words);
        } else {
            initWords(words);
        }
    }

    private void initSingleLabel(final String words) {
        this.text = words;
        labels = new JLabel[1];
        labels[0] = new JLabel(
            new StringBuilder(" ").append(words).append(" ").
                append(LengthUnit.formatValue(Math.abs(to - from), 0, 3)).
                    append(" ").toString());
        canvas.self.add(labels[0]);
        // Stored as width because commitSize adds it to the top or bottom margin, where the
        // label's height is what takes room.
        width = labels[0].getPreferredSize().height;
    }

    private void initWords(final String words) {
        //  Place each word on a separate line.
        final String[] divided = words.trim().split("\\s+");
        this.words = divided;
        // One extra slot holds the value; e.g. "peak load" gives three labels, with width the
        // widest of them and height their sum.
        labels = new JLabel[divided.length + 1];
        int w;
        //  Run only if len > 0.
        for (w = 0, height = 0; w < divided.length; ++w) {
            labels[w] = new JLabel(divided[w]);
            final Dimension size = labels[w].getPreferredSize();
            width = Math.max(width, size.width);
            height += size.height;
            canvas.self.add(labels[w]);
        }
        //  Put range stuff on the last line.
        labels[w] = new JLabel(LengthUnit.formatValue(to - from, 0, 3));
        canvas.self.add(labels[w]);
        final Dimension size = labels[w].getPreferredSize();
        height += size.height;
        width = Math.max(width, size.width);
    }

    /**
     * Adds the label size to the Lane's margin.
     */
    final void commitSize() {
        // Must run before Lane's placeAlongX/Y and applyOffsets, which read the margins.
        lane.addMargin(side, width);
    }

    private void placeVertical() {
        JLabel label = labels[0];
        final int[] span = lane.pixelRange(from, to);
        left = span[0];
        right = span[1];
        bottom = top + label.getHeight() - 1;
        midX = (bottom + top) / 2;
        // Example: left 100, right 300 and label width 60 give midY 170 and end 230, centring the
        // label between the ticks.
        midY = (left + right - label.getWidth()) / 2;
        end = midY + label.getWidth();
    }

    private void placeHorizontal() {
        right = left + width - 1;
        midX = (left + right) / 2;
        top = lane.yOf(from);
        bottom = lane.yOf(to);
        // Leaves two pixels of slack: top 50, bottom 250 and height 40 give midY 128 and end 171,
        // and drawLabels starts the labels at 130.
        midY = (top + bottom - height - 2) / 2 - 1;
        end = midY + height + 3;
    }

    /**
     * Positions the annotation beside the Lane edge given by side.
     */
    final void place() {
        switch (side) {
            case 0:
                // The label sits above the top edge, gap plus one pixel clear, using its current
                // height rather than its preferred size.
                top = lane.edges[0]
                        - gap
                        - 1
                        - labels[0].getHeight();
                placeVertical();
                break;
            case 1:
                left = lane.edges[1] - gap - width;
                placeHorizontal();
                break;
            case 2:
                left = lane.edges[2] + 1 + gap;
                placeHorizontal();
                break;
            case 3:
                top = lane.edges[3] + 1 + gap;
                placeVertical();
                break;
            default:
                break;
        }
    }

    final void refreshText() {
        if (words == null) {
            labels[0].setText(
                new StringBuilder(" ").append(text).append(" ").
                    append(LengthUnit.formatValue(to - from, 0, 3)).
                    append(" ").toString());
        } else {    // Only last JLabel has interesting text.
            JLabel label = labels[labels.length - 1];
            label.setText(LengthUnit.formatValue(to - from, 0, 3));
            // Width only grows, so a shorter value never shrinks the margin already reserved.
            width = Math.max(width, label.getPreferredSize().width);
        }
    }
}

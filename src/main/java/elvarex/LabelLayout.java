/*
 * Holds one dimension label for the diagram: the numeric amount from a BoundedValue, its formatted
 * text, its pixel size and its drawing position. Text is set only for enabled values, and null
 * text is the disabled marker: width and ascent stay 0, so layouts reserve no room, and draw
 * paints nothing. The alignment methods set x or y from band coordinates computed by the caller.
 * The static helpers do the layout arithmetic shared with GraphPanel (fit scale, slack spreading,
 * band offsets, rounding) and draw the lines and brackets.
 */
package elvarex;

import java.awt.FontMetrics;
import java.awt.Graphics;

import app.units.LengthUnit;
import app.units.Refreshable;

public final class LabelLayout
implements Refreshable {
    public int x;
    private int y;
    public int width;
    public int ascent;
    public String text = null;
    /**
     * The amount is kept even when the text is null, because scaling uses it regardless.
     */
    public double amount;

    private LabelLayout(BoundedValue boundedValue) {
        this.amount = boundedValue.value;
        if (boundedValue.enabled) {
            this.text = LengthUnit.formatValue(this.amount, 0, 3);
        }
    }

    LabelLayout(BoundedValue boundedValue, FontMetrics fontMetrics) {
        this(boundedValue);
        // Only enabled labels are measured.
        if (this.text != null) {
            this.ascent = fontMetrics.getAscent();
            this.width = fontMetrics.stringWidth(this.text);
        }
    }

    @Override
    public final void refresh() {
        // Reformats only labels that already had text, so a disabled one stays blank.
        if (this.text != null) {
            this.text = LengthUnit.formatValue(this.amount, 0, 3);
        }
    }

    final void centerY(int top, int bottom) {
        // Places the baseline so the text straddles the midpoint. For example, top 40, bottom 140
        // and ascent 12 give (40 + 140 + 12) / 2 = 96.
        this.y = (top + bottom + this.ascent) / 2;
    }

    final void setBaseline(int top) {
        // Puts the top of the glyphs on the row top.
        this.y = top + this.ascent - 1;
    }

    final void alignRight(int right) {
        this.x = right - this.width;
    }

    final void centerX(int left, int right) {
        // For example, left 20, right 120 and width 30 give x = 55.
        this.x = (left + right - this.width) / 2;
    }

    final void draw(Graphics graphics) {
        if (this.text != null) {
            graphics.drawString(this.text, this.x, this.y);
        }
    }

    public static int scaleBy(double scale, LabelLayout label) {
        // Rounds to the nearest pixel for non-negative products, by adding 0.5 and truncating.
        return (int)(0.5 + scale * label.amount);
    }

    public static int product(double scale, double length) {
        return (int)(0.5 + scale * length);
    }

    public static double distributeLabels(int available, int[] fixedSizes, LabelLayout[] labels) {
        // Returns pixels per unit: (available − sum of fixed sizes) / sum of label amounts. Slots
        // that are still 0 count nothing.
        for (int i = 0; i < fixedSizes.length; ++i) {
            available -= fixedSizes[i];
        }
        double total = 0.0;
        for (int i = 0; i < labels.length; ++i) {
            total += labels[i].amount;
        }
        return (double)available / total;
    }

    public static double distributeWeights(int available, int[] fixedSizes, double[] weights) {
        // The same fit as distributeLabels, using raw weights instead of label amounts.
        for (int i = 0; i < fixedSizes.length; ++i) {
            available -= fixedSizes[i];
        }
        double total = 0.0;
        for (int i = 0; i < weights.length; ++i) {
            total += weights[i];
        }
        return (double)available / total;
    }

    // Shares the remaining space among the listed slots; the rounding rest goes to the first and last slot.
    public static void spreadInto(int available, int[] targets, int[] sizes) {
        for (int i = 0; i < sizes.length; ++i) {
            available -= sizes[i];
        }
        // For example, 7 spare pixels over targets {0, 8} give 3 each, and the leftover 1 goes to
        // slot 8 (first gets 1/2 = 0, last gets 1 − 0 = 1). With a single target it takes
        // everything.
        int share = available / targets.length;
        for (int i = 0; i < targets.length; ++i) {
            sizes[targets[i]] = sizes[targets[i]] + share;
            available -= share;
        }
        sizes[targets[0]] = sizes[targets[0]] + available / 2;
        int last = targets.length - 1;
        sizes[targets[last]] = sizes[targets[last]] + (available - available / 2);
    }

    public static int[] prefixOffsets(int[] sizes) {
        // offsets[i] is the sum of sizes before i, so sizes {1, 12, 5} give {0, 1, 13}.
        int[] offsets = new int[sizes.length];
        int position = sizes[0];
        for (int i = 1; i < sizes.length; ++i) {
            offsets[i] = position;
            position += sizes[i];
        }
        return offsets;
    }

    public static void drawHLine(int x1, int x2, int y, Graphics graphics) {
        graphics.drawLine(x1, y, x2, y);
    }

    public static void drawLeftBracket(int x1, int x2, int y, Graphics graphics) {
        // A horizontal dimension mark: 5-pixel ticks at x1 and x2, from y to y + 4, joined by a
        // line through their middle at y + 2.
        int y2 = y + 5 - 1;
        LabelLayout.drawVLine(y, y2, x1, graphics);
        LabelLayout.drawVLine(y, y2, x2, graphics);
        LabelLayout.drawHLine(x1, x2, y + 2, graphics);
    }

    public static void drawRightBracket(int y1, int y2, int x, Graphics graphics) {
        // The same mark turned on its side: 5-pixel ticks at y1 and y2, joined by a vertical line
        // at x + 2.
        int x2 = x + 5 - 1;
        LabelLayout.drawHLine(x, x2, y1, graphics);
        LabelLayout.drawHLine(x, x2, y2, graphics);
        LabelLayout.drawVLine(y1, y2, x + 2, graphics);
    }

    public static void drawVLine(int y1, int y2, int x, Graphics graphics) {
        graphics.drawLine(x, y1, x, y2);
    }

    /**
     * Draws the top and both sides only, leaving the bottom open.
     */
    public static void drawBox(int x1, int x2, int y1, int y2, Graphics graphics) {
        LabelLayout.drawHLine(x1, x2, y1, graphics);
        LabelLayout.drawVLine(y1, y2, x1, graphics);
        LabelLayout.drawVLine(y1, y2, x2, graphics);
    }
}

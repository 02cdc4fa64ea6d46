package app.quanenor;

import app.frame.Canvas;

import java.util.ArrayList;

/**
 * Horizontal segment of a row: center, width, piece count and edge flag.
 */
public final class Segment implements Span {


    private double center = 0.D;
    private double width  = 0.D;
    private double fullWidth = 0.D;
    private int count = 0;
    private boolean edge = false;

    public
    Segment(final QuanenorRow cellRow)
    {
        this.center       = cellRow.getCenter();
        this.width        = cellRow.getBoardWidth();
        this.fullWidth    = this.width;
        this.count        = cellRow.getElvarexCount();
        this.edge         = cellRow.isEdge();
    }
    public
    Segment(final double THRESHOLD, final QuanenorRow cellRow)
    {
        this.center       = THRESHOLD - cellRow.getCenter();
        this.width        = cellRow.getBoardWidth();
        this.fullWidth    = this.width;
        this.count        = cellRow.getElvarexCount();
        this.edge         = cellRow.isEdge();
    }
    public
    Segment(final double THRESHOLD, final Segment widthSource)
    {
        this.center       = THRESHOLD - widthSource.center;
        this.width        = widthSource.width;
        this.fullWidth    = widthSource.fullWidth;
        this.count        = widthSource.count;
        this.edge         = widthSource.edge;
    }
    public
    Segment(final double CENTER)
    {
        this.center       = CENTER;
    }
    public
    Segment(final Span SPAN)
    {
        this(SPAN.getCenter(), SPAN.getBoardWidth(), SPAN.getSpanWidth(),
                SPAN.getElvarexCount(), SPAN.isEdge());
    }
    @Override public final
    boolean isEdge()
    {
        return this.edge;
    }
    private
    Segment(final double center, final double width,
            final double fullWidth, final int count,
            final boolean edge)
    {
        this.center       = center;
        this.width        = width;
        this.fullWidth    = fullWidth;
        this.count        = count;
        this.edge         = edge;

    }
    /**
     * Splits a row into equal pieces no wider than {@code maxWidth} and appends them.
     * @param maxWidth largest allowed piece width
     * @param row source row to split
     * @param to output list the pieces are appended to
     */
    public static
    void split(final double maxWidth, final QuanenorRow row, ArrayList to) {
        final double row_width = row.getBoardWidth();
        int count     = (int) (row_width / maxWidth);
        if (1e-06 < row_width - count * maxWidth)
            ++count;

        final double piece_width  = row_width / count;
        if (count == 1) {
            to.add(new Segment(row));
            return;
        }

        final boolean IFF_EDGE_SPAN = row.isEdge();

        double cell_center = row.getBoardLocation() + piece_width * 0.5D;

        int piece_count     = row.getElvarexCount();
        int can_fill = piece_count / count;
        if ((can_fill * count) < piece_count) ++can_fill;

        for (int i = 0; i < count; ++i) {
            to.add(new Segment(cell_center, piece_width, piece_width,
                    can_fill, IFF_EDGE_SPAN));
            cell_center  += piece_width;
        }
    }

    @Override public final
    double getSpanWidth()
    {
        return fullWidth;
    }

    public final
    double getLeft()
    {
        return this.center - 0.5D * this.width;
    }

    public final
    double getRight()
    {
        return this.center + 0.5D * this.width;
    }

    public final
    boolean containsX(double xs)
    {
        boolean iff;
        if (iff = getLeft() + 1e-06D < xs)
            iff = xs + 1e-06D < getRight();

        return iff;
    }


    /**
     * Appends this segment. While it starts left of x_right_threshold, a piece is cut off its
     * right end and handled the same way; otherwise the range is passed to the clock.
     * Returns the left edge of the last segment handled.
     */
    private
    double emitFrom(final double x_right_threshold, final double trivial,
                 final double x_terminal_close, final Canvas clock, final ArrayList append_to)
    {
        double left   = this.getLeft();
        double right  = this.getRight();
        double result;

        if (left < x_right_threshold && x_right_threshold + 1e-06D < right) {
            Segment trailing = this.cutRight(x_right_threshold - left + 1e-06D);
            append_to.add(this);
            result = trailing.emitFrom(x_right_threshold, trivial, x_terminal_close, clock, append_to);
        } else {
            clock.setRange(left, right, x_terminal_close);
            result = left;
            append_to.add(this);
        }
        return result;
    }

    /**
     * With IFF_DIVIDE_ZERO set, a trailing gap of at most 5.5 (and at most half the width) is handled
     * at the right end and the rest is split evenly; otherwise the segment is emitted via emitFrom.
     * Two cases for the gap:
     *   - SHORT (right <= x_terminal_close): the gap is cut off and appended after the split pieces.
     *   - LONG  (right > x_terminal_close): handled by the clock when it is active, else cut off like SHORT.
     * Returns the next terminal position.
     */
    public final
    double emitRun(final boolean IFF_DIVIDE_ZERO, final double x_right_threshold, final double trivial,
                   final double x_terminal_close, final Canvas clock, final ArrayList appendTo) {
        double x_terminal_close_next = 0.D;
        if (IFF_DIVIDE_ZERO) {
            double right = this.getRight();
            double gap = Math.min(this.width / 2.D, 5.5D);
            final double EVEN_PRECEDENCE = 6.0D;
            if (right <= x_terminal_close) {
                // SHORT: fits before THRESHOLD.
                x_terminal_close_next = right - gap;
                Segment tail = this.cutRight(gap);
                this.splitEvenly(EVEN_PRECEDENCE, appendTo);
                appendTo.add(tail);
            } else if (clock.valid) {
                // LONG: segment straddles THRESHOLD -- the clock takes the range with the gap start, remainder is split.
                double left = this.getLeft();
                clock.setClippedRange(left, right, x_terminal_close, right - gap);
                x_terminal_close_next = left;
                this.splitEvenly(EVEN_PRECEDENCE, appendTo);
            } else {
                Segment tail = this.cutRight(gap);
                x_terminal_close_next = right - gap;
                this.splitEvenly(EVEN_PRECEDENCE, appendTo);
                appendTo.add(tail);
            }
        } else {
            x_terminal_close_next = this.emitFrom(x_right_threshold, 6.0D, x_terminal_close, clock, appendTo);
        }
        return x_terminal_close_next;
    }

    /** Cuts {@code width} off the right end of this segment; returns the right cut, marked as an edge. */
    public final
    Segment cutRight(final double width_cut)
    {
        final double new_center  = this.getRight() - width_cut * 0.5D;
        final int new_count      = Math.max(1, (int)(this.count * width_cut / this.width));
        this.count               = Math.max(1, this.count - new_count);
        this.width               = this.width - width_cut;
        this.center              = this.center - width_cut * 0.5D;
        final Segment right_seg  = new Segment(new_center, width_cut, this.fullWidth, new_count, true);
        return right_seg;
    }

    /** Cuts {@code width} off the left end of this segment; returns the left cut. */
    public final
    Segment cutLeft(final double width_cut)
    {
        final double new_center  = this.getLeft() + width_cut * 0.5D;
        final int new_count      = Math.max(1, (int)(this.count * width_cut / this.width));
        this.count               = Math.max(1, this.count - new_count);
        this.width               = this.width - width_cut;
        this.center              = this.center + width_cut * 0.5D;
        final Segment left_seg   = new Segment(new_center, width_cut, this.fullWidth, new_count, this.edge);
        return left_seg;
    }

    /**
     * Splits this segment into at most width / 6 pieces of equal width and appends them;
     * appends this segment itself when no split is made.
     * Non-divisible counts follow floor/ceil behavior via cumulative error distribution.
     * Returns the last appended segment.
     */
    public final
    Segment splitEvenly(final double PIECES_OUTPUT, final ArrayList append) {
        Segment last = this;
        int pieces = Math.min(this.count, (int)(this.width / 6.D));

        if (pieces > 1) {
            final double child_width   = this.width / pieces;
            double child_center  = this.center + 0.5D * (child_width - this.width);
            final int base             = this.count / pieces;
            int error_dist = this.count - pieces * base;
            int cumulative_error       = 0;
            for (int i = 0; i < pieces; ++i) {
                cumulative_error += error_dist;
                int child_count = base;
                if (pieces <= cumulative_error) {
                    ++child_count;
                    cumulative_error -= pieces;
                }

                last = new Segment(child_center, child_width, this.fullWidth, child_count, this.edge);
                append.add(last);
                child_center += child_width;
            }
        } else {
            append.add(this);
        }
        return last;
    }

    /**
     * Returns the width of the pieces splitEvenly would make.
     * Read-only — does not trigger full segment subdivision.
     */
    public final
    double getPieceWidth(double width_skew) {
        double pitch = this.width;
        final int ODD_SEGMENT_DIVISIONS = Math.min(this.count, (int)(this.width / 6.D));
        if (1 < ODD_SEGMENT_DIVISIONS)
            pitch = this.width / ODD_SEGMENT_DIVISIONS;

        return pitch;
    }

    @Override public final double getCenter() {
        return center;
    }

    @Override public final double getBoardWidth() {
        return width;
    }

    @Override public final int getElvarexCount() {
        return count;
    }

    @Override public final String toString() {
        return "[" + getLeft() + ", " + getRight() + "](" + count + ")";
    }
}

package app.frame;

/**
 * Follows the ranges that a row of segments hands on past its threshold,
 * and the terminal position they reach.
 */
public final class Clock {

    /** Whether a straddling segment is taken here instead of being cut. */
    public boolean active = false;

    private double position = 0.0;

    /* Takes the range of a segment past the threshold; the next terminal
     * position is the nearer of its left edge and the closing position. */
    public final void addRange(double left, double right, double close) {
        position = Math.min(Math.min(left, right), close);
    }

    /* Takes a segment that straddles the closing position; its part before
     * the trailing gap ends at gapStart. */
    public final void addSplitRange(double left, double right, double close, double gapStart) {
        position = Math.min(Math.min(left, gapStart), close);
    }

    /* Starts a row at the given terminal position and returns it. */
    public final double evaluate(double limit) {
        position = limit;
        return position;
    }

    public final double getPosition() {
        return position;
    }
}//Clock

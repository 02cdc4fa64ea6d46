/*
 * Groups the segments that cover one range and cuts overlapping ranges apart. Spans sort by lo,
 * then hi. splitWith runs on the first span of a sorted array: each call either moves a finished
 * span into strips or trims and merges ranges, then re-sorts. meanCenter keeps a weighted mean in
 * a shared two-element sum, and lowerBound and upperBound solve quadratics built from that sum.
 */
package app.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/** A range [lo, hi] together with the segments that cover it.
 */
final class Span implements Comparable {
    private final Coefficients layout;
    private ArrayList segments;
    /** The bounds of this span. */
    private double lo, hi;

    Span(Coefficients owner, Segment seed) {
        this.layout = owner;
            segments = new ArrayList();
            lo = seed.start; hi = seed.end;
            segments.add( seed );
    }

    private Span(Coefficients owner, double lo, double hi) {
        this.layout = owner;
            segments = new ArrayList();
            this.lo = lo; this.hi = hi;
    }

    /**
     * Adds this span's weight (segment count times length) to sum[0] and weight times (lo + hi) to
     * sum[1], then returns the weighted mean midpoint so far. A span [0,2] with one segment,
     * starting from zeros, gives weight 2 and returns 1.
     */
    final double meanCenter(double[] sum) {
        double count = segments.size()*( hi - lo );
        sum[0] += count;
        sum[1] += count*( lo + hi );
        return .5*sum[1]/sum[0];
    }

    /**
     * Returns the smaller root of count*x^2 - tween*count*x + (tween*basic - advanced); if the
     * centers are equal it returns lo. A negative discriminant makes Math.sqrt, and so the result,
     * NaN.
     */
    final double lowerBound(double lowCenter, double center,
                             double[] sum) {
        double outset = 0.;
        if ( lowCenter != center ) {
            double tween = 2.*lowCenter, count = segments.size(),
                    basic = sum[0] + count*lo, advanced = sum[1] + lo*lo*count;
            outset = .5*( tween*count
                          - Math.sqrt( ( tween*count )*( tween*count )
                                       - 4.*count*( tween*basic - advanced ) ) )
                     / count;
        } else
            outset = lo;
        return outset;
    }

    /**
     * Same method as lowerBound, but with the larger root and hi as the fallback.
     */
    final double upperBound(double center, double hiCenter,
                             double[] sum) {
        double outset = 0.;
        if ( center != hiCenter ) {
            double tween = 2.*center, count = segments.size();
            double basic = tween*( sum[0] - count*hi ), advanced = sum[1] - hi*hi*count;
            outset = .5*( tween*count
                          + Math.sqrt( ( tween*count )*( tween*count ) - 4.*count*( advanced - basic ) ) )
                     / count;
        } else
            outset = hi;
        return outset;
    }

    private void absorb(Span span) {
        for ( Iterator i = span.segments.iterator(); i.hasNext(); )
            segments.add( ( Segment ) i.next() );
    }

    /** Resolve this span, the first in 'spans', against the next one,
     * adding finished spans to 'strips'.  Returns the spans that remain
     * to be processed.
     */
    final Span[] splitWith(Span[] spans, ArrayList strips) {
        // spans must hold at least two entries, with this one first.
        Span seg1 = spans[1];
        // The next span starts inside or after this one: finish this span whole, or finish the
        // leading part up to seg1.lo. For [0,5] against [3,8], a finished [0,3] is added and this
        // becomes [3,5].
        if ( lo < seg1.lo ) {
            if ( hi <= seg1.lo ) {
                strips.add( this );
                Span[] rVal = new Span[spans.length - 1];
                System.arraycopy( spans, 1, rVal, 0, rVal.length);
                return rVal;
            } else {
                Span lead = new Span( layout, lo, seg1.lo );
                lead.absorb( this );
                strips.add( lead );
                // Re-sort because lo changed.
                lo = seg1.lo; Arrays.sort(spans);
                return spans;
            }
        } else {
            // With sorted spans, both lows are equal here. Identical ranges merge into seg1.
            // Otherwise this span, the shorter one, takes seg1's segments too, and seg1 is moved
            // to start at this.hi.
            if ( hi == seg1.hi ) {
                seg1.absorb(this);
                Span[] rVal = new Span[spans.length - 1];
                System.arraycopy( spans, 1, rVal, 0, rVal.length);
                return rVal;
            } else {
                absorb(seg1); seg1.lo = hi; Arrays.sort(spans);
                return spans;
            }
        }
    }

    @Override
    public final int compareTo(Object r) {
        Span r1 = ( Span ) r;
            double diff = lo - r1.lo;
            if ( diff == 0.)
                diff = hi - r1.hi;
            // Returns only the sign of the difference, never its size.
            return 0. < diff? 1: diff < 0.? -1: 0;
    }
}

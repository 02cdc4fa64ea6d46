/*
 * Holds one interval from start to end, marked back or not, with one mat count and one nail count
 * for each (low, high) pair in an areas array. The first constructor fills mat counts from an
 * ElvarexPanel; computeNails fills nail counts later, once an owning Strip is set. splitAt cuts
 * the interval in two and shares the mat counts between the halves in proportion to their lengths.
 * The copy constructor attaches a copy to a new strip.
 */
package app.frame;

import app.activation.MiscUtils;
import app.pallet2.ElvarexPanel;
import app.pallet3.Measured;

/** A contiguous section of a strip that is covered by one wood, with its
 * mat and nail counts.
 */
final class Segment {
    final Coefficients layout;
    double start, end;
    int[] matsCount, nailsCount;
    boolean active, back;
    Strip owner;
    /** The wood used to satisfy this segment. */
    Measured wood;
    {
        active = true; owner = null;
    }

    Segment(Coefficients layout, boolean back, double[] areas, double start,
            double end, ElvarexPanel dashes) {
        this.layout = layout;
        this.back = back; active = true;
        owner = null;
        // areas is read two entries at a time, so each count array has half its length.
        matsCount = new int[areas.length / 2];
        nailsCount = new int[areas.length / 2];
        this.start = start; this.end = end;
        for ( int i = 0, s = 0; i < areas.length; i += 2, ++s )
            matsCount[s] =
                dashes.countAreasOfType( areas[i], areas[i + 1], this.start,
                                         this.end );
    }

    /**
     * Sizes the count arrays from dummy's length but leaves every count at zero.
     */
    Segment(Coefficients layout, boolean back, double[] dummy,
             double start, double end) {
        this.layout = layout;
            this.back = back; active = true;
            owner = null;
            matsCount = new int[dummy.length / 2];
            nailsCount = new int[dummy.length / 2];
            this.start = start;
            this.end = end;
    }

    Segment(Coefficients layout, int matsCount, boolean back, double start,
            double end, boolean active) {
        this.layout = layout;
            this.active = true; owner = null;
            this.back = back;
            this.matsCount = new int[matsCount];
            nailsCount = new int[matsCount];
            this.back = back;
            this.start = start; this.end = end;
            this.active = active;
    }

    /**
     * Only orientation and array length come from src; counts start at zero and wood stays unset
     * until splitAt assigns it.
     */
    Segment(Coefficients layout, double start, double end, boolean active,
            Segment src) {
        this.layout = layout;
            this.active = true; owner = null;
            int length = src.nailsCount.length;
            matsCount = new int[length];
            nailsCount = new int[length];
            back = src.back;
            this.start = start; this.end = end;
            this.active = active;
    }

    /**
     * Attaches the copy to parent; the wood reference is shared with src.
     */
    Segment(Coefficients owner, Strip parent, Segment src) {
        this.layout = owner;
            active = true; this.owner = null;
            back = src.back; start = src.start; end = src.end;
            matsCount = MiscUtils.copyArray( src.matsCount );
            nailsCount = MiscUtils.copyArray( src.nailsCount );
            active = src.active;
            this.owner = parent;
            wood = src.wood;
    }

    @Override
    public final String toString() {
        String line = active? "R": "E";
        if ( back )
            line += "^";
        else
            line += "_";
        line += " (" + start + ", " + end + ")=" + ( end - start );
        line += " mats "
             + Coefficients.formatCounts( matsCount)
             + " nails " + Coefficients.formatCounts( nailsCount);
        return line;
    }

    /**
     * Rounds factor times each count half up into dest and gives the rest to dest2, so the two
     * parts always sum to the original. With a length of 10, mid2 4 and a count of 7, part1 is
     * (int)3.3 = 3 and dest2 gets 4.
     */
    final void splitCounts( double mid2, int[] dest, int[] dest2 ) {
        double factor = mid2/( end - start );
        for ( int woodIndex = 0; woodIndex < dest.length; ++woodIndex ) {
            int elvarex = dest[woodIndex];
            int part1 = ( int ) ( .5 + factor*elvarex );
            dest[woodIndex] = part1; dest2[woodIndex] = elvarex - part1;
        }
    }

    /**
     * The returned trailer covers start to mid and is always active. This segment keeps mid to end
     * and the mat share for end - mid: with start 0, end 10, mid 4 and 7 mats, it keeps 4 and the
     * trailer gets 3. Nail counts are not split.
     */
    final Segment splitAt( double mid ) {
        Segment trailer = new Segment( layout, start, mid, true, this );
        splitCounts( end - mid, matsCount, trailer.matsCount);
        // Must come after splitCounts, which divides by the unsplit length.
        start = mid;
        trailer.wood = wood;
        return trailer;
    }

    final double lengthOf( boolean back ) {
        return this.back == back && active? end - start: 0;
    }

    final void computeNails( double[] areas, ElvarexPanel dashes ) {
        // Needs owner set; strips with a negative index keep their nail counts.
        if ( owner.index < 0 )
            return;
        for ( int i = 0, s = 0; i < areas.length; i += 2, ++s ) {
            double low = areas[i]; double high = areas[i + 1];
            // Pairs with low >= high keep their earlier count.
            if ( low < high )
                nailsCount[s] =
                        dashes.countAllAreas( low, high, start, end );
        }
    }
}

/*
 * Holds an ordered list of Segments as one strip, with per-area mat and nail totals for each side.
 * A strip is either tied to a full strip's bounds in coords (index >= 0) or free (index < 0).
 * split, tryTrim, mergeFrom and joinIfSame move, cut or merge segments between strips. After that,
 * the recount methods rebuild the totals, and computeBounds or recomputeCenter refresh the center
 * used for ordering. recordWoods and exchangeNails move nail counts into woodCounts rows, which
 * computePrices reads to choose a price-table offset; recordWoodShares writes a side's woods into
 * the owner's shared tables.
 */
package app.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JOptionPane;

import app.activation.MiscUtils;
import app.pallet3.Measured;
import app.pallet3.SharedWood;

/** A strip of deck segments with their summed mat and nail counts.
 */
final class Strip implements Comparable {
    /** Bit flags; the bits 12 are merged in from absorbed strips. */
    private int flags;
    /**
     * Start and end coordinates, exchanged by swapSides.
     */
    private double startCoord;
    private double endCoord;
    /** index into {@link #coords} of a full strip's bounds, or -1 */
    int index;
    /** The strip's bounds.  If {@link #index} is valid, these are the bounds
     * of the full strip. */
    private double minCoord, maxCoord;
    /**
     * Midpoint of the bounds from computeBounds, or the length-weighted center from
     * recomputeCenter; compareTo and gapTo use it.
     */
    double center;
    /** The number of mats/nails in this set on each side. */
    private int[] matsFront, matsBack, nailsFront, nailsBack;
    /** Nail counts taken over from other strips, for each wood. */
    private int[][] woodCounts;
    /** Segments in this strip. */
    ArrayList segments;
    /** The bounds of the full strips (used if {@link #index} >= 0) */
    double[] coords;
    /** The layout that this strip belongs to. */
    private Coefficients owner;

    /**
     * Returns the first segment in list order, which need not have the smallest start (minStart
     * scans for that); fails if there are no segments.
     */
    final double getStart() {
        return ( ( Segment ) segments.get( 0 ) ).start;
    }

    final double getEnd() {
        return ( ( Segment ) segments.get( segments.size() - 1 ) ).end;
    }

    /**
     * The count arrays and segments are deep-copied, and each segment is rebound to this strip;
     * coords is shared, and woodCounts starts with empty rows.
     */
    Strip (Coefficients owner, Strip src) {
        coords = null;
        woodCounts = new int[5][];
        segments = new ArrayList();
        this.owner = owner;
        flags = 0;
        index = -1; matsFront = matsBack = nailsFront = nailsBack = null;
        coords = src.coords;
        flags = src.flags;
        startCoord = src.startCoord;
        index = src.index;
        minCoord = src.minCoord; maxCoord = src.maxCoord; center = src.center;
        matsFront = MiscUtils.copyArray( src.matsFront );
        matsBack = MiscUtils.copyArray( src.matsBack );
        nailsFront = MiscUtils.copyArray( src.nailsFront );
        nailsBack = MiscUtils.copyArray( src.nailsBack );
        for ( Iterator i = src.segments.iterator(); i.hasNext(); ) {
            segments.add( new Segment( owner, this, ( Segment ) i.next() ) );
        }
    }

    Strip (Coefficients owner, Segment first, int index, double[] coords) {
        this.coords = null;
        woodCounts = new int[5][];
        segments = new ArrayList();
        this.coords = coords;
        this.owner = owner;
        flags = 0;
        this.index = -1;
        matsFront = matsBack = nailsFront = nailsBack = null;
        segments.add( first );
        // The totals are sized from the first segment but start at zero; the recount methods fill
        // them from the segments.
        allocate( first.matsCount.length );
        first.owner = this;
        this.index = index;
    }

    Strip (Coefficients owner, boolean back, Strip[] fullStrips, double[] areas,
           int col, double[] coords) {
        this.coords = null;
        woodCounts = new int[5][];
        segments = new ArrayList();
        this.owner = owner;
        this.coords = coords;
        flags = 0;
        this.index = -1; matsFront = matsBack = nailsFront = nailsBack = null;
        // col selects the (start, end) pair at areas[2*col] for the single segment, and the same
        // index later picks the bounds in coords.
        index = 2 * col;
        int size = fullStrips.length;
        allocate( size );
        Segment seg = new Segment( owner, size, back, areas[index],
                                   areas[index + 1], true );
        seg.owner = this;
        segments.add( seg );
        // A back segment gathers column col of every full strip's front totals, and a front one
        // gathers the back totals. This matches addSegment, where back segments feed the front
        // arrays.
        if ( back ) {
            for ( int j = 0; j < size; ++j ) {
                matsFront[j] = fullStrips[j].matsFront[col];
                nailsFront[j] = fullStrips[j].nailsFront[col];
            }
            seg.matsCount = MiscUtils.copyArray( matsFront );
            seg.nailsCount = MiscUtils.copyArray( nailsFront );
        } else {
            for ( int j = 0; j < size; ++j ) {
                matsBack[j] = fullStrips[j].matsBack[col];
                nailsBack[j] = fullStrips[j].nailsBack[col];
            }
            seg.matsCount = MiscUtils.copyArray( matsBack );
            seg.nailsCount = MiscUtils.copyArray( nailsBack );
        }
        computeBounds();
    }

    public final void setWood(Measured wood) {
        ((Segment) segments.get(0)).wood = wood;
    }
    final void swapSides() {
        // Swapping the arrays together with every segment's back flag keeps the totals matched to
        // the segments.
        double r = startCoord; startCoord = endCoord; endCoord = r;
        int[] w = matsFront; matsFront = matsBack; matsBack = w;
        w = nailsFront; nailsFront = nailsBack; nailsBack = w;
        for ( Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = ( Segment ) i.next();
            seg.back = ( ! seg.back );
        }
    }

    final void absorb( Strip l2 ) {
        // Both strips need count arrays of the same length; the segments are copied rather than
        // shared.
        addInto( l2.matsFront, matsFront ); addInto( l2.matsBack, matsBack );
        addInto( l2.nailsFront, nailsFront ); addInto( l2.nailsBack, nailsBack );
        for ( Iterator i = l2.segments.iterator(); i.hasNext(); ) {
            segments.add( new Segment( owner, this, ( Segment ) i.next() ) );
        }
    }

    final void split( Strip leftChip, Strip rightChip ) {
        // The cut point is halfway between the chips' centers, and each segment is copied first,
        // so this strip's list is untouched. A copy ending by mid goes left, one starting at or
        // after mid goes right, and a straddling copy is cut into [start, mid] for the left and
        // [mid, end] for the right.
        double mid = .5*( leftChip.center + rightChip.center );
        for ( Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = new Segment( owner, null, ( Segment ) i.next() );
            Segment[] pair = new Segment[2];
            if ( seg.end <= mid )
                pair[0] = seg;
            else if ( mid <= seg.start )
                pair[1] = seg;
            else {
                pair[0] = seg.splitAt( mid );
                seg.splitCounts( seg.end - mid, seg.nailsCount, pair[0].nailsCount );
                pair[1] = seg;
            }
            // addSegment skips the null half of each pair and adds the rest into that chip's
            // totals.
            leftChip.addSegment( pair[0] ); rightChip.addSegment( pair[1] );
        }
    }

    private void addSegment( Segment seg ) {
        if ( seg == null )
            return;
        seg.owner = this;
        segments.add( seg );
        // Back segments feed the front totals and front segments the back totals; sumMats and
        // sumNails follow the same rule.
        if ( seg.back ) {
            addInto( seg.matsCount, matsFront );
            addInto( seg.nailsCount, nailsFront );
        } else {
            addInto( seg.matsCount, matsBack );
            addInto( seg.nailsCount, nailsBack );
        }
    }

    private static void addInto( int[] src, int[] dest ) {
        // Loops over dest's length, so src must be at least as long.
        for ( int i = 0; i < dest.length; ++i )
            dest[i] += src[i];
    }

    final void recordWoods( int woodIndex, int col, Strip[] suppliers ) {
        // For each area index top, the count in column col of supplier top is taken out of this
        // strip's back nails and recorded in woodCounts[woodIndex]. suppliers needs at least as
        // many entries as nailsBack.
        int[] wc = new int[suppliers.length];
        woodCounts[woodIndex] = wc;
        for ( int top = 0; top < nailsBack.length; ++top ) {
            int contribution = suppliers[top].nailsBack[col];
            nailsBack[top] -= contribution;
            wc[top] = contribution;
        }
    }

    final void exchangeNails( int woodIndex, int col, Strip[] peers ) {
        // Each peer's back nail count in column col is saved in a new row that is zero elsewhere.
        // That count is replaced with this strip's back count at the peer's position, and the new
        // row overwrites the peer's woodCounts[woodIndex].
        for ( int i = 0; i < peers.length; ++i ) {
            Strip np = peers[i];
            int[] future = new int[np.nailsBack.length];
            future[col] = np.nailsBack[col];
            np.nailsBack[col] = nailsBack[i];
            np.woodCounts[woodIndex] = future;
        }
    }

    private void allocate( int sentinelCount ) {
        matsFront = new int[sentinelCount]; matsBack = new int[sentinelCount];
        nailsFront = new int[sentinelCount]; nailsBack = new int[sentinelCount];
    }
    
    private void sumMats( boolean isFront, int[] dest ) {
        for ( Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = ( Segment ) i.next();
            // Keeps only segments whose back flag equals isFront, so the front totals come from
            // back segments.
            if ( seg.back != isFront )
                continue;
            int[] work = seg.matsCount;
            for ( int sentinel = 0; sentinel < dest.length; ++sentinel )
                dest[sentinel] += work[sentinel];
        }
    }

    private void sumNails( boolean isFront, int[] dest ) {
        for ( Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = ( Segment ) i.next();
            if ( seg.back != isFront )
                continue;
            int[] work = seg.nailsCount;
            for ( int sentinel = 0; sentinel < dest.length; ++sentinel )
                dest[sentinel] += work[sentinel];
        }
    }

    final void recountMatsFront() {
        Arrays.fill( matsFront, 0 );
        sumMats( true, matsFront );
    }

    final void recountMatsBack() {
        Arrays.fill( matsBack, 0 );
        sumMats( false, matsBack );
    }

    final void recountNailsFront() {
        Arrays.fill( nailsFront, 0 );
        sumNails( true, nailsFront );
    }

    final void recountNailsBack() {
        // Unlike the other recounts, an empty strip keeps its previous back nail totals.
        if ( segments.size() != 0 ) {
            Arrays.fill( nailsBack, 0 );
            sumNails( false, nailsBack );
        }
    }

    /** Move the segments to match the given centerline.
     */
    final void shiftTo( double center ) {
        // this.center itself is not updated here, so calling again before the center is recomputed
        // applies the same offset again.
        double shift = center - this.center;
        for ( Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = ( Segment ) i.next();
            seg.start += shift; seg.end += shift;
        }
    }

    final void computeBounds() {
        // Full strips take their bounds from coords, and others take the extreme segment ends.
        // Free strips then get bounds of center ± 1; for example, segments over [3, 7] give center
        // 5 and bounds [4, 6].
        if ( index >= 0 ) {
            minCoord = coords[index]; maxCoord = coords[index + 1];
        } else {
            Iterator i = segments.iterator();
            minCoord = Double.MAX_VALUE; maxCoord = -minCoord;
            while ( i.hasNext() ) {
                Segment seg = ( Segment ) i.next();
                minCoord = Math.min( seg.start, minCoord );
                maxCoord = Math.max( seg.end, maxCoord );
            }
        }
        center = .5 * ( minCoord + maxCoord );
        if ( index < 0 ) {
            minCoord = center - 1.;
            maxCoord = center + 1.;
        }
    }

    private void splitAt( double mid, Strip dest ) {
        // Segments at or after mid go straight into dest's list without updating dest's totals,
        // and those ending by mid stay here. A straddling one is cut at mid, mats are divided by
        // the length on each side, and both parts keep the wood.
        ArrayList will = new ArrayList();
        ArrayList wont = dest.segments;
        for ( Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = ( Segment ) i.next();
            if ( mid <= seg.start )
                wont.add( seg );
            else if ( seg.end <= mid )
                will.add( seg );
            else {
                Segment trailer = new Segment( seg.layout, mid, seg.end,
                                               true, seg );
                seg.splitCounts( mid - seg.start, seg.matsCount, trailer.matsCount );
                seg.end = mid; trailer.wood = seg.wood;
                wont.add( trailer ); will.add( seg );
            }
        }
        segments = will;
    }

    private double sumLengthFront() {
        double length = 0.;
        for ( Iterator i = segments.iterator(); i.hasNext(); )
            length += ( ( Segment ) i.next() ).lengthOf( true );
        return length;
    }

    private double sumLengthBack() {
        double length = 0.;
        for ( Iterator i = segments.iterator(); i.hasNext(); )
            length += ( ( Segment ) i.next() ).lengthOf( false );
        return length;
    }

    final void updateTotals() {
        sumLengthBack(); sumLengthFront();
    }

    @Override
    public final String toString() {
        return "{" + index + "} " + sumLengthFront()
            + " / " + sumLengthBack() + "(" + center + ")";
    }

    /** Return the price vector for this strip; the count it is based on is
     * stored in out[0]. */
    final double[] computePrices( boolean isFront, int slashes,
                                  int wi, int[] out ) {
        // One price per key, each computed as base + count * rate from a pair of priceTable
        // entries, starting at pricesTop.
        double[] prices = new double[Coefficients
                                     .PRICE_KEYS.length];
        int pricesTop = 12;
        int[] counts = new int[6];
        // A negative slot leaves every count at zero.
        int slot = owner.slotIndex[slashes];
        if ( slot >= 0 ) {
            int[] wc = woodCounts[wi];
            if ( wc != null )
                counts[wi] = wc[slot];
            // When no wood count is recorded, the count falls back to all mats and nails at this
            // slot across the segments, kept in counts[5].
            if ( counts[wi] == 0 ) {
                for ( Iterator i = segments.iterator(); i.hasNext(); ) {
                    Segment seg = ( Segment ) i.next();
                    counts[5] += seg.matsCount[slot] + seg.nailsCount[slot];
                }
            }
        }
        int count;
        // The offset is 36 when a wood count is recorded, else 12. Free strips then switch to 24
        // when the count is zero, or to 0 when any of flag bits 0 to 3 is set. Example: offset 12
        // and count 3 give prices[0] = table[12] + 3*table[13] and prices[1] = table[14] +
        // 3*table[15].
        if ( counts[wi] > 0 ) {
            count = counts[wi];
            pricesTop = 36;
        } else
            count = counts[5];
        if ( index < 0 ) {
            if ( count == 0 )
                pricesTop = 24;
            else if ( ( flags & 12 ) != 0 || ( flags & 3 ) != 0 )
                pricesTop = 0;
        }
        for ( int i = 0; i < prices.length; ++i ) {
            prices[i] = owner.priceTable[pricesTop]
                + count * owner.priceTable[pricesTop + 1];
            pricesTop += 2;
        }
        out[0] = count;
        return prices;
    }

    /** Record the (at most two) woods used on the given side of this strip
     * and their total length in the owner's shared wood tables.
     */
    final void recordWoodShares( int side, int which ) {
        double length = 0.;
        Measured[] woods = new Measured[2];
        double[] lengths = new double[2];
        for ( Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = ( Segment ) i.next();
            // Side 0 picks back segments and any other side picks front ones; only active segments
            // with positive length count.
            if ( ( side == 0 ) == seg.back && seg.active ) {
                double run = seg.end - seg.start;
                if ( 0. < run ) {
                    // Woods are told apart by reference. A third distinct wood only raises a
                    // dialog, though its length still goes into the total.
                    if ( woods[0] == null ) {
                        woods[0] = seg.wood;
                        lengths[0] = run;
                    } else if ( woods[0] == seg.wood )
                        lengths[0] += run;
                    else if ( woods[1] == null ) {
                        woods[1] = seg.wood;
                        lengths[1] = run;
                    } else if ( woods[1] == seg.wood )
                        lengths[1] += run;
                    else
                        JOptionPane.showMessageDialog( null, "More than two woods"
                                                       + " from DeckLinkers" );
                    length += run;
                }
            }
        }
        // A single wood is stored as it is, or null if none was found; two woods become a
        // SharedWood that carries both lengths.
        if ( woods[1] == null )
            owner.sharedWoods[which][side] = woods[0];
        else
            owner.sharedWoods[which][side] =
                new SharedWood( lengths, woods );
        owner.sharedLengths[which][side] = length;
    }

    private double minStart() {
        // Needs at least one segment.
        double s = ( ( Segment ) segments.get( 0 ) ).start;
        for ( int i = 1, limit = segments.size(); i < limit; ++i )
            s = Math.min( s, ( ( Segment ) segments.get( i ) ).start );
        return s;
    }

    final void absorbSegments( Strip src ) {
        // The segments are shared, not copied, and neither strip's totals nor its center change.
        for ( Iterator i = src.segments.iterator(); i.hasNext(); )
            segments.add( ( Segment ) i.next() );
    }

    final boolean joinIfSame( Strip chip ) {
        if ( this == chip )
            return true;
        // Two distinct strips match only when both are tied to the same full strip; then this one
        // takes the other's segments.
        boolean same = index >= 0 && index == chip.index;
        if ( same )
            absorbSegments( chip );
        return same;
    }

    private void recomputeCenter() {
        // Length-weighted mean of the active segments' midpoints: [0, 2] and [4, 8] give (2*2 +
        // 4*12) / (2*6) ≈ 4.33.
        double length = 0.; center = 0.;
        for ( Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = ( Segment ) i.next();
            if ( seg.active ) {
                double delta = seg.end - seg.start;
                length += delta; center += delta*( seg.start + seg.end );
            }
        }
        center /= 2.*length;
    }

    final void mergeFrom( Strip chip ) {
        Segment seg = null;
        for ( Iterator i = chip.segments.iterator(); i.hasNext(); )
            segments.add( seg = ( Segment ) i.next() );
        // The side of the last appended segment decides whether chip's flag bits 2 and 3 are
        // merged in; chip must have at least one segment.
        if ( seg.back )
            flags |= chip.flags & 12;
        recomputeCenter();
    }

    final double gapTo( Strip enemy ) {
        // Only two free strips have a finite gap; it is signed and negative when enemy lies below
        // this strip.
        return index < 0 && enemy.index < 0? enemy.center - center
            : Double.MAX_VALUE;
    }

    /**
     * Resolves a full strip against a free one that lies within .92 of its edge and returns what
     * was done. 1 means the enemy was cut, 2 that this strip took all the enemy's segments, 3 that
     * this strip was cut, 4 that the enemy took all of this strip's segments, and 0 that nothing
     * changed.
     */
    final int tryTrim( Strip enemy ) {
        if ( index >= 0 ) {
            double limit = maxCoord + .92;
            if ( enemy.index < 0 && enemy.center < limit ) {
                // furthest end of the enemy's segments
                double end = ( ( Segment ) enemy.segments.get( 0 ) ).end;
                for ( int i = 1, size = enemy.segments.size(); i < size; ++i )
                    end = Math.max( end, ( ( Segment ) enemy.segments.get( i ) ).end );
                if ( limit < end ) {
                    // The enemy reaches past the limit, so it is cut at splitPoint. Parts ending
                    // by mid join this strip's list directly, the rest stay with the enemy, and
                    // the enemy's center is recomputed.
                    double mid = Coefficients.splitPoint( owner, limit, enemy );
                    ArrayList will = new ArrayList();
                    ArrayList wont = segments;
                    for ( Iterator i = enemy.segments.iterator(); i.hasNext(); ) {
                        Segment seg = ( Segment ) i.next();
                        if ( seg.end <= mid )
                            wont.add( seg );
                        else if ( mid <= seg.start )
                            will.add( seg );
                        else {
                            wont.add( seg.splitAt( mid ) );
                            will.add( seg );
                        }
                    }
                    enemy.segments = will;
                    enemy.recomputeCenter();
                    return 1;
                }
                // The enemy lies wholly inside the limit, so all its segments are added here; the
                // enemy's own list is left as it was.
                absorbSegments( enemy );
                return 2;
            }
        } else if ( enemy.index >= 0 ) {
            // Mirror case: this free strip against a full enemy, measured from enemy.minCoord -
            // .92.
            double limit = enemy.minCoord - .92;
            if ( index < 0 && limit < center ) {
                // If part of this strip starts below the limit and owner.mode is not 3, the
                // segments from computeSplit's point onward move to the enemy; otherwise the enemy
                // takes all of them.
                if ( minStart() < limit
                     && owner.mode != 3 ) {
                    splitAt( owner.computeSplit( limit, this ),
                             enemy );
                    recomputeCenter();
                    return 3;
                } else {
                    enemy.absorbSegments( this );
                    return 4;
                }
            }
        }
        return 0;
    }

    @Override
    public final int compareTo( Object rhs ) {
        // Orders by center only.
        Strip r2 = ( Strip ) rhs;
        double diff = center - r2.center;
        return 0. < diff? 1: diff < 0.? -1: 0;
    }
}

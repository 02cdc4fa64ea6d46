/*
 * Walks the edges of a layout inward from both ends, keeping the two ends about the same distance
 * in, and collects DimensionLine pieces in pieces. The constructor sets the starting positions of
 * both ends. emitPiece adds a piece when both ends have the same active flag and then moves both
 * ends. Otherwise it calls step, which moves the end that has covered less distance. Each move of
 * an end flips that end's flag.
 */
package app.pallet2;

import java.util.ArrayList;

import app.pallet.QuanenorLayout;

/**
* This class walks the edges of a row from both ends toward the middle.
*/
final class SegmentCursor
{
    double[] breakpoints;
    int low;
    int high;
    double lowValue;
    double highValue;
    boolean lowActive;
    boolean highActive;
    double midpoint;
    ArrayList pieces;
    QuanenorLayout curve;
    double total;
    final BlockLocationsPanel board;

    SegmentCursor( BlockLocationsPanel board, QuanenorLayout curve )
    {
        this.board = board;
        this.low = 1;
        this.lowActive = true;
        this.highActive = true;
        this.pieces = new ArrayList();

        this.curve = curve;
        this.total = curve.totalLength();
        this.midpoint = (0.5 * this.total);
        this.breakpoints = curve.getEdges();
        // Index 1 and the second-to-last edge are the first inner edges from each end; highValue
        // is measured back from the total length.
        this.high = (this.breakpoints.length - 2);

        // Move the nearer end inward until both ends are equally far in:
        this.lowValue = this.breakpoints[this.low];
        this.highValue = (this.total - this.breakpoints[this.high]);
        // Moves the nearer end inward until the two distances agree within 1.0E-7. Example: edges
        // 0, 5, 25, 40 with a total of 40 give lowValue 5 and highValue 15, so low advances once,
        // to 25, and stops.
        if( this.highValue < (this.lowValue - 1.0E-7) )
        {
            while( 0 < this.high )
            {
                if( !(this.highValue < (this.lowValue - 1.0E-7)) )
                    break;
                this.retreatHigh();
            }
        }
        else
        {
            while( (this.low < (this.breakpoints.length - 1)) &&
                (this.lowValue < (this.highValue - 1.0E-7)) )
            {
                this.advanceLow();
            }
        }
    }

    private void advanceLow()
    {
        this.low++;
        this.lowValue = this.breakpoints[this.low];
        this.lowActive = !this.lowActive;
    }

    private void retreatHigh()
    {
        this.high--;
        this.highValue = (this.total - this.breakpoints[this.high]);
        this.highActive = !this.highActive;
    }

    final void emitPiece( BlockLocationsPanel board )
    {
        if( this.lowActive == this.highActive )
        {
            // Both flags set adds a piece from low to high-1 with 5; both clear adds one from
            // low-1 to high with 10, and only when low+1 < high.
            if( this.lowActive )
            {
                this.pieces.add(
                    new DimensionLine(
                        this.curve, this.low, (this.high - 1),
                        5, board, board ) );
            }
            else
            {
                if( (this.low + 1) < this.high )
                {
                    this.pieces.add(
                        new DimensionLine(
                            this.curve, (this.low - 1), this.high,
                            10, board, board ) );
                }
            }

            // Find the next segment:
            this.advanceLow();
            this.retreatHigh();
        }
        else
        {
            this.step();
        }
    }

    final void step()
    {
        // Advance the end that has covered less distance:
        if( this.lowValue < this.highValue )
        {
            this.advanceLow();
        }
        else
        {
            this.retreatHigh();
        }
    }
}

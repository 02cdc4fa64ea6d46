/*
 * Tracks a draggable strip on a Face twice over: as a pixel left edge x and pixel width here, and
 * as a position and a scale factor in the owner's params array at slots xOrigin and p. A factor of
 * 1 corresponds to a width of notravel + 2, and the setters, drags and scale keep the two views in
 * step.
 */
package app.faces;

final class Marker
//******************************************************************************
{
    int x = -1,
        width = 0,
        notravel = 0;

    Marker(Face segment, int xOrigin, int p, int notravel)
    //--------------------------------------------------------------------------
    {
        owner      = segment;
        x          = -1;
        width      = 0;
        this.xOrigin    = xOrigin;
        this.p          = p;
        this.notravel   = notravel;

        // With params[p] set to 1.0 below, a factor of 1 maps to notravel + 2 pixels.
        width = notravel + 2;

        segment.params[p] = 1.0;
    }

    final double scale(double b)
    //--------------------------------------------------------------------------
    {
        // Only the part above the 2-pixel base is scaled: width 12 scaled by 0.5 becomes 2 + 5 =
        // 7, and the factor is multiplied by the same amount.
        width = 2 + (int) Math.round((width - 2) * b);

        owner.params[p] *= b;

        return owner.params[p];
    }

    final boolean contains(int b)
    //--------------------------------------------------------------------------
    {
        b -= x;

        // Both ends count, so the strip covers width + 1 pixel positions.
        return (0 <= b && b <= width);
    }

    final void setValue_a(double b)
    //--------------------------------------------------------------------------
    {
        owner.params[xOrigin] = b;
        x = (int) Math.round(b - 1.0);
    }

    final void setValue_b(double b)
    //--------------------------------------------------------------------------
    {
        owner.params[p] = b;
        width = 2 + (int) Math.round(notravel * b);
    }

    final double shift(int d)
    //--------------------------------------------------------------------------
    {
        x += d;
        owner.params[xOrigin] += d;
        return owner.params[xOrigin];
    }

    final double toUnits(int b, double d)
    //--------------------------------------------------------------------------
    {
        return (owner.params[xOrigin] - b) / d;
    }

    final int dragLeft(int step)
    /**************************************************************************
     Move the left edge by the given step, keeping a minimum width.
     **************************************************************************/
    //--------------------------------------------------------------------------
    {
        // A positive step is capped at width - 5 so the width never drops below 5: width 12 with
        // step 10 becomes step 7 and width 5. Negative steps widen the strip without limit.
        if (step > 0)
        {
            int check = width - 5;

            if (check <= 0)
                step = 0;
            else step = Math.min(step, check);
        }

        owner.params[xOrigin] += step;
        x += step;

        width -= step;

        // The factor is recomputed from the new width rather than scaled.
        owner.params[p] = ((double) (width - 1)) / notravel;

        return -step;
    }

    final int dragRight(int step)
    /**************************************************************************
     Move the right edge by the given step, keeping a minimum width.
     **************************************************************************/
    //--------------------------------------------------------------------------
    {
        // A shrinking step is applied whole or not at all: with width 12, a step of -7 or beyond
        // is dropped to 0, while -6 leaves width 6.
        if (step < 0)
        {
            int check = 5 - width;

            if (step <= check)
                step = 0;
            else step = Math.max(step, check);
        }

        width += step;

        owner.params[p] = ((double) (width - 1)) / notravel;

        return step;
    }

    private int xOrigin,
        p;

    private Face owner;
}

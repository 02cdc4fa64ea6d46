/*
 * Marks boolean boundary flags over an array of values, where a flag is set when the step between
 * neighbouring values exceeds 6, walking the array two indices at a time from the end; a static
 * initializer builds 45-degree direction vectors.
 */
package app.quanenor;

public final class SegmentFlags {
    static {
        final double ROOT_2 = Math.sqrt(2.0);
        // Half of root two is about 0.7071, so every corner vector below has unit length.
        final float  EVAL_HORIZONTAL_45_DEGREE = 0.5f * (float) ROOT_2;
        final float[] corner_UL
                = {-EVAL_HORIZONTAL_45_DEGREE, EVAL_HORIZONTAL_45_DEGREE, 0.f};
        final float[] corner_UR
                = { EVAL_HORIZONTAL_45_DEGREE, EVAL_HORIZONTAL_45_DEGREE, 0.f};
        final float[] corner_LL
                = {-EVAL_HORIZONTAL_45_DEGREE,-EVAL_HORIZONTAL_45_DEGREE, 0.f};
        final float[] corner_LR
                = { EVAL_HORIZONTAL_45_DEGREE,-EVAL_HORIZONTAL_45_DEGREE, 0.f};
        final float[] near_POST
                = {0.f, EVAL_HORIZONTAL_45_DEGREE,-EVAL_HORIZONTAL_45_DEGREE};
        final float[] far_POST
                = {0.f, EVAL_HORIZONTAL_45_DEGREE, EVAL_HORIZONTAL_45_DEGREE};
    }

    public static boolean[] markGaps(double[] range) {
        final double LIMIT = 6.0D;
        final boolean[] boundaryFlags
                = new boolean[range.length];
        boolean gap = true;
        // An array of one element returns {false}, and an empty array returns an empty array.
        if (1 < range.length) {
            // Each pass gives flags[i+1] the previous gap result (true at the top), then flags[i]
            // the test of range[i] minus range[i-1]; for length 4 the result is {true, g, g, true}
            // with g the gap between range[1] and range[2].
            for (int i = range.length - 2; 0 < i;) {
                boundaryFlags[i + 1]
                        = gap;
                gap = LIMIT < range[i] - range[i - 1];
                boundaryFlags[i]
                    = gap;
                i -= 2;
            }
            boundaryFlags[1]
                = gap;
            // The first position always counts as a boundary once two or more values exist.
            boundaryFlags[0]
                = true;
        }

        return boundaryFlags;
    }

}

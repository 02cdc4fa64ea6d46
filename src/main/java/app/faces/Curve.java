/*
 * Turns a span of timed values into a list of four-by-four keyframe shapes, with times and Y
 * values normalised against the constructor's ranges. The constructor fixes the start and end of
 * both axes and scales each span by the face's frame counts. setTime splits the current span at a
 * time, emits the first piece through addKeyframe, and carries the interpolated values forward as
 * the new start. fitToLimit sets the span's end outputs from the face's key arrays at index, and
 * clamps time to endValue when it has passed it.
 */
package app.faces;

import java.util.ArrayList;

final class Curve
/******************************************************************************
 Builds keyframe shapes from values interpolated between a start and an end
 time.
 ******************************************************************************/
//******************************************************************************
{
    /**
     * segment is assigned first because scaleToFrames reads it while the scales are set.
     */
    Curve(Face face, float a[], float b[], int c[])
    //--------------------------------------------------------------------------
    {
        segment = face;

        shapes = new ArrayList();

        state = new float[6];

        startValue = a[0];
        endValue   = a[1];
        startY     = b[0];
        endY       = b[1];
        // An empty span gives a zero scale, and the float division in normalizeX or normalizeY
        // then yields infinity or NaN rather than an exception.
        xScale     = scaleToFrames(endValue - startValue, c[0]);
        yScale     = scaleToFrames(endY - startY, c[1]);
    }

    /**
     * The span is left as is at the face's baseFrames; any other frame count rescales it by
     * frameSpan(frames)/frames.
     */
    private float scaleToFrames(float k, int frames)
    /**************************************************************************
     The curve's size relative to the number of frames that are devoted to it.
     **************************************************************************/
    //--------------------------------------------------------------------------
    {
        if (frames != segment.baseFrames)
            k = k * segment.frameSpan(frames) / frames;

        return k;
    }

    final void setTime(float endTime)
    /**************************************************************************
     Add a keyframe ending at the given time; the current output values are
     kept.
     **************************************************************************/
    //--------------------------------------------------------------------------
    {
        // Snapshot of the span end, restored after the split below.
        state[0] = time;
        state[1] = outD;
        state[2] = outE;
        state[3] = outA;
        state[4] = outB;
        state[5] = outC;

        // Each output becomes its value at endTime on the line from (prevTime, start value) to
        // (time, old output). For example prevTime 0, time 10, endTime 4, start 2 and output 12
        // give 6. outA pairs with valueC, outB with valueD, outC with valueE, outD with valueA and
        // outE with valueB, and the carry-forward below keeps this pairing.
        outA = lerp(prevTime, endTime, time, valueC, outA);
        outB = lerp(prevTime, endTime, time, valueD, outB);
        outC = lerp(prevTime, endTime, time, valueE, outC);
        outD = lerp(prevTime, endTime, time, valueA, outD);
        outE = lerp(prevTime, endTime, time, valueB, outE);

        // addKeyframe reads time, so the end is moved to endTime only for this emission.
        time = endTime;

        addKeyframe();

        prevTime = time;

        valueA = outD;
        valueB = outE;
        valueC = outA;
        valueD = outB;
        valueE = outC;

        // With the old end restored, calls with increasing times cut one span into consecutive
        // keyframes.
        time = state[0];
        outD = state[1];
        outE = state[2];
        outA = state[3];
        outB = state[4];
        outC = state[5];
    }

    /**
     * Rows one and two are raw values, row three is normalised times and row four is normalised Y.
     * Each row holds two entries at the span start and two at its end.
     */
    final void addKeyframe()
    //--------------------------------------------------------------------------
    {
        float coord1[] = new float[] { valueC, valueC, outA, outA },

            coord2[] = new float[] { valueD, valueE, outC, outB };

        float x0 = normalizeX(prevTime);
        float x1 = normalizeX(time);

        float times[]  = new float[] { x0, x0, x1, x1 },

            coord3[] = new float[] { normalizeY(valueA), normalizeY(valueB), normalizeY(outE),
            normalizeY(outD)
        },

        temp[][] = new float[][] {
            coord1, coord2, times,
            coord3
        };

        shapes.add(temp);
    }

    /**
     * Maps startValue to 0. With an unscaled xScale it maps endValue to 1; for example, with range
     * 2..12 the value 7 maps to 0.5.
     */
    private float normalizeX(float x)
    //--------------------------------------------------------------------------
    {
        return (x - startValue) / xScale;
    }

    private float normalizeY(float y)
    //--------------------------------------------------------------------------
    {
        return (y - startY) / yScale;
    }

    /**
     * Before endValue, the outputs are taken straight from the keys at index+2 and index+3 and
     * time is kept. Past endValue, each output is interpolated at endValue toward its key and time
     * is clamped. index must leave room for +3 in all three arrays.
     */
    final void fitToLimit()
    //--------------------------------------------------------------------------
    {
        if (time <= endValue)
        {
            outA = segment.firstKeys[index + 3];
            outB = segment.secondKeys[index + 3];
            outC = segment.secondKeys[index + 2];
            outE = segment.levelKeys[index + 2];
            outD = segment.levelKeys[index + 3];
            return;
        }

        outA = lerp(prevTime, endValue, time, valueC, segment.firstKeys[index + 3]);
        outB = lerp(prevTime, endValue, time, valueD, segment.secondKeys[index + 3]);
        outC = lerp(prevTime, endValue, time, valueE, segment.secondKeys[index + 2]);
        outD = lerp(prevTime, endValue, time, valueA, segment.levelKeys[index + 3]);
        outE = lerp(prevTime, endValue, time, valueB, segment.levelKeys[index + 2]);

        time = endValue;
    }

    /**
     * Value at b on the line through (a, p0) and (t, p1). When t equals a, the float division
     * gives infinity or NaN.
     */
    static float lerp(float a, float b, float t, float p0, float p1)
    //--------------------------------------------------------------------------
    {
        float d = b - a;

        return p0 + d * (p1 - p0) / (t - a);
    }


    private float[] state;

    /**
     * valueA..valueE hold the values at prevTime, and outA..outE the values at time.
     */
    float startValue = 0,
        startY = 0,
        endY = 0,
        prevTime = 0,
        time = 0,

        valueA = 0,
        valueB = 0,
        valueC = 0,
        valueD = 0,
        valueE = 0,
        outD = 0,
        outE = 0;

    private float endValue = 0,
        xScale = 0,
        yScale = 0,
        outA = 0,
        outB = 0,
        outC = 0;

    /**
     * Offset into the face's key arrays, read only by fitToLimit.
     */
    int index = 0;

    /**
     * Holds the float[4][4] shapes in emission order.
     */
    ArrayList shapes = null;

    final Face segment;

}

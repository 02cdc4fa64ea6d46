/*
 * Splits a region into columns of stacked pallet layers and decides how many layers each column
 * gets. The aim is for the weighted position of the whole load to reach a wanted sign, or to come
 * as close to zero as the search finds. The constructor derives the step along the run, the number
 * of steps and the layers per step from the region and the owner's stack bounds. distribute then
 * fills sliceLengths and error, and only after that can fillSlices turn each entry into a Block on
 * the owner and add its weight and moment to the caller's sums.
 */
package app.container;

import app.activation.MiscUtils;
import app.data.Pallet;
import java.util.Arrays;

/**
 * Class to solve problems of mathematical constraints
 */
final class LimitSlice {

    /**
     * sliceCount is the capacity in layers, stepCount columns times sliceLength layers each.
     */
    private int sliceCount, stepCount;
    private double stepSize;
    private double startValue, currentValue, endValue;
    /**
     * runningStart and endValue move toward each other as fillSlices takes steps from the front or
     * the back of the run.
     */
    private double runningStart;
    private boolean forward;
    private int sliceLength;
    private double rate;
    /**
     * Ratio kept by the last distribute call that had a partial column; the whole-column path
     * leaves it at its previous value.
     */
    private double error;
    /**
     * One entry per column to build, each a layer count; stays null until distribute runs, so
     * fillSlices needs distribute first.
     */
    private int[] sliceLengths;
    private PalletPanel owner;

    LimitSlice(PalletPanel source, boolean heading, Pallet sub, BoxRegion boundaries) {
        owner = source;
        forward = heading;
        currentValue = boundaries.bounds[0];
        startValue = currentValue;

        if (heading) {
            currentValue += sub.baseWidth;
            stepSize = sub.baseDepth;
        } else {
            currentValue += sub.baseDepth;
            stepSize = sub.baseWidth;
        }

        rate = sub.scaleFactor;
        runningStart = boundaries.bounds[2];
        endValue = boundaries.bounds[3];
        // Truncates: a run from 0 to 100 with stepSize 40 gives 2 steps, and the last 20 is not
        // used.
        stepCount = (int) ((endValue - runningStart) / stepSize);

        double[][][] bounds = source.stackBounds;
        double limit = source.stackBounds[0][2][1];
        double span = limit - source.stackBounds[0][2][0];
        span = Math.min(span, sub.capacity);
        // The small epsilon keeps an exact fit, such as span 90 over height 30, from truncating to
        // 2 when the division lands just below 3.
        sliceLength = (int) (span / sub.baseHeight + 1E-10);
        sliceCount = stepCount * sliceLength;
    }

    final void fillSlices(Pallet sub, double[] sums) {
        for (int ox = 0; ox < sliceLengths.length; ox++) {
            double end;

            // Picks the side the next column is taken from: growing runningStart by one step, or
            // shrinking endValue by one step.
            if (runningStart < 1E-10 - endValue) {
                end = runningStart + stepSize;
                runningStart = end;
            } else {
                end = endValue;
                endValue -= stepSize;
            }

            Block block = new Block(owner, forward, sliceLengths[ox], sub, startValue, end);
            owner.stacks.add(block);
            // Sum of the block's two ends, i.e. twice its midpoint, the same form as 2*start+mod
            // in evaluateError, so the two ratios can be compared.
            double balance = block.bounds[2] + block.bounds[3];
            double add = block.totalHeight();
            sums[0] += add;
            sums[1] += balance * add;
        }

        // If sums[0] is still zero, 0/0 leaves NaN here.
        sums[2] = sums[1] / sums[0];
    }

    final int compareTo(LimitSlice other) {
        int compare = 0;

        if (currentValue < other.currentValue) {
            --compare;
        } else if (other.currentValue < currentValue) {
            ++compare;
        } else {
            // On equal positions the one with the larger sliceCount sorts first.
            compare = other.sliceCount - sliceCount;
        }

        return compare;
    }

    final boolean isLessError(LimitSlice other) {
        boolean less = false;

        // Strict test, so equal magnitudes give false.
        if (Math.abs(error) < Math.abs(other.error)) {
            less = true;
        }

        return less;
    }

    final void distribute(int count, double[] sums) {
        int min = sliceCount, minSlice = stepCount;
        int rem = 0;

        // Only a partial load splits: with sliceLength 3 and count 7 of 9, minSlice is 2 and rem
        // is 1, giving columns [3,3,1].
        if (count < sliceCount) {
            minSlice = count / sliceLength;
            rem = count - minSlice * sliceLength;
            min = count;
        }

        // min equals the sum of sliceLengths, so value is the weight that matches the numerator
        // terms of evaluateError.
        double value = rate * min;

        if (rem != 0) {
            sliceLengths = new int[minSlice + 1];
            Arrays.fill(sliceLengths, sliceLength);
            sliceLengths[minSlice] = rem;
            // hot lays columns backward from endValue and is accepted at once if not positive;
            // cold lays them forward from runningStart and is accepted if not negative.
            double hot = evaluateError(sums, value, endValue, -stepSize);
            double cold;

            if (hot <= 0D) {
                error = hot;
                return;
            }

            cold = evaluateError(sums, value, runningStart, stepSize);

            if (0D <= cold) {
                error = cold;
                return;
            }

            // Starting at the last column, moves one layer at a time from column bx into column
            // bx+1 and re-evaluates, keeping a move only while it brings the end-side result
            // toward zero.
            int bx = minSlice;
            double trial;

            do { // Move on to the next index
                if (sliceLengths[bx] <= rem) {
                    --bx;
                } else {
                    --sliceLengths[bx];
                    ++sliceLengths[bx + 1];
                    trial = evaluateError(sums, value, endValue, -stepSize);

                    if (0D <= trial) {
                        hot = trial;

                        if (trial != 0D) {
                            // continue in a do-while jumps to the bx >= 0 test with bx unchanged,
                            // so another layer is moved.
                            continue;
                        }
                    } else if (Math.abs(trial) < Math.abs(hot)) {
                        hot = trial;
                    } else {
                        ++sliceLengths[bx];
                        --sliceLengths[bx + 1];
                    }

                    bx = -1; // This error margin OK or optimum not found
                }
            } while (bx >= 0);

            // best keeps the end-side layout before the array is reset for the mirrored start-side
            // search.
            int[] best = MiscUtils.copyArray(sliceLengths);
            // This local shadows the field, which is why the field is written through this.error
            // below.
            double error;
            Arrays.fill(sliceLengths, sliceLength);
            sliceLengths[minSlice] = rem;
            bx = minSlice;

            do { // Move on to the next index
                if (sliceLengths[bx] <= rem) {
                    --bx;
                } else {
                    --sliceLengths[bx];
                    ++sliceLengths[bx + 1];
                    error = evaluateError(sums, value, runningStart, stepSize);

                    if (error <= 0D) {
                        cold = error;

                        if (error != 0D) {
                            continue;
                        }
                    } else if (Math.abs(error) < Math.abs(cold)) {
                        cold = error;
                    } else {
                        ++sliceLengths[bx];
                        --sliceLengths[bx + 1];
                    }

                    bx = -1; // Set loop-exit condition
                }
            } while (bx >= 0);

            // Keep whichever search came closer
            if (Math.abs(hot) < Math.abs(cold)) {
                sliceLengths = best;
                this.error = hot;
                return;
            }

            this.error = cold;
        } else {
            // Whole columns only: no search is needed, and error keeps its previous value.
            sliceLengths = new int[minSlice];
            Arrays.fill(sliceLengths, sliceLength);
        }
    }

    private double evaluateError(double[] sums, double value, double start, double mod) {
        double totalLength = 0;

        for (int ox = 0; ox < sliceLengths.length; ox++) {
            // 2*start+mod is the sum of the column's two ends; for example counts [3,1], rate 2,
            // start 0, mod 40 give 3*2*40 + 1*2*120 = 480.
            totalLength += sliceLengths[ox] * rate * (2D * start + mod);
            start += mod;
        }

        // Combined moment over combined weight, with the caller's sums included; distribute tests
        // only its sign and size.
        double sum, find = (sum = totalLength + sums[1]) / (value + sums[0]);
        return find;
    }
}

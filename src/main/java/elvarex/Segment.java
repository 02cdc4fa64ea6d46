/*
 * Segment models a run of count evenly spaced thresholds between two bounds, plus a flag word
 * whose bits pick the model, sizing row and sizing column. From these it builds candidate
 * (threshold, value) pairs or scalar scores by calling ElvarexModel.computeFirst and
 * computeSecond. Bit 8 picks the first or second side, bits 1, 2 and 4 pick column 0 or 1 of a
 * sizing row, and bit 16 picks the result slot in fillCandidates. The static evalCount is shared
 * by every instance until reset, and weightedSum also appends to the shared static history list.
 */
package elvarex;

import app.data.MainPanel;
import java.util.ArrayList;
import java.util.Arrays;

public final class Segment {
    int flags = 0;
    private int count = 0;
    private double lower = 0.0D;
    private double upper = 0.0D;
    private int index = 0;
    /**
     * Only the six-argument constructor fills this array, so the fillCandidates methods need
     * segments built that way.
     */
    private double[] thresholds;
    private double value;
    /**
     * Each weightedSum call appends one SegmentOrder here; reset leaves this list unchanged.
     */
    private static ArrayList history = new ArrayList();
    private static StringHolder topFwrf = new StringHolder("top FWRF");
    private static StringHolder baseFwrf = new StringHolder("base FWRF");
    private static StringHolder topHpr = new StringHolder("top HPR");
    private static StringHolder baseHpr = new StringHolder("base HPR");
    /**
     * Sum of count over every evaluateMin, evaluateMinShifted, weightedSum and weightedSumAlt call
     * since the last reset.
     */
    private static int evalCount = 0;

    public Segment(int flags, int count) {
        this.flags = flags;
        this.count = count;
    }

    /**
     * Only flags and count are copied, so lower, upper and value stay 0.0 and thresholds stays
     * null.
     */
    public Segment(Segment other) {
        this.flags = other.flags;
        this.count = other.count;
    }

    public Segment(double start, double end, double lower, double upper, int flags, int count) {
        this.lower = lower;
        this.upper = upper;
        this.flags = flags;
        this.count = count;
        this.thresholds = new double[count];
        // end now holds the spacing between evenly distributed thresholds
        end = (end - start) / (double)(count + 1);

        for(int i = 0; i < this.count; ++i) {
            // The compound assignment advances start before storing, so the endpoints are
            // excluded: start 0, end 10, count 4 gives spacing 2 and thresholds 2, 4, 6, 8; count
            // 0 gives an empty array.
            this.thresholds[i] = start += end;
        }

    }

    /**
     * Searches the sorted positions for the midpoint of lower and upper, turns a miss into its
     * insertion point, then halves it: an insertion point of 5 returns 2.
     */
    public final int findMidIndex(double[] positions) {
        int found;
        if ((found = Arrays.binarySearch(positions, 0.5D * (this.lower + this.upper))) < 0) {
            found = -1 - found;
        }

        return found / 2;
    }

    public final int fillCandidates(boolean useDefault, double limit, ElvarexModel[] models, double[] offsets, ElvarexSizing[][] sizings, ArrayList candidates, double[] results) {
        // index becomes the number of thresholds at or below limit: with thresholds 2, 4, 6, 8,
        // limit 4 is found at 1 and limit 5 inserts at 2, so both give 2, while limit 1 gives 0
        // and nothing is produced.
        this.index = Arrays.binarySearch(this.thresholds, limit);
        if (this.index >= 0) {
            ++this.index;
        } else {
            this.index = -1 - this.index;
        }

        if (this.index > 0) {
            double lowerValue;
            // With bit 16 clear, models[0] is used, the upper bound uses offsets[0] plus
            // offsets[1] with sizing row 2, and the result goes to results[0]; with bit 16 set,
            // models[1] is used with row 1 and the result goes to results[1].
            if ((this.flags & 16) == 0) {
                if (models[0] != null) {
                    this.value = this.evalUpper(offsets[0] + offsets[1], sizings[2], models[0]);
                    lowerValue = this.evalLower(offsets[0], sizings[0], models[0]);
                    this.value = Math.min(this.value, lowerValue);
                } else {
                    // Without a model, the MainPanel width limits are used in place of a computed
                    // value.
                    this.value = useDefault ? MainPanel.widthLimitDefault : MainPanel.widthLimitMax;
                }

                results[0] = this.value;
            } else {
                if (models[1] != null) {
                    this.value = this.evalUpper(offsets[0], sizings[1], models[1]);
                    lowerValue = this.evalLower(offsets[0], sizings[0], models[1]);
                    this.value = Math.min(this.value, lowerValue);
                } else {
                    this.value = MainPanel.widthLimitMin;
                }

                results[1] = this.value;
            }

            // Every accepted threshold is paired with the same value, each as a new two-element
            // array.
            for(int i = 0; i < this.index; ++i) {
                candidates.add(new double[]{this.thresholds[i], this.value});
            }
        }

        return this.index;
    }

    /**
     * Single-model variant of fillCandidates. value and results[0] are updated only when at least
     * one threshold is at or below limit.
     */
    public final int fillCandidatesSingle(double limit, ElvarexModel model, double offset, ElvarexSizing[][] sizings, ArrayList candidates, double[] results) {
        this.index = Arrays.binarySearch(this.thresholds, limit);
        if (this.index >= 0) {
            ++this.index;
        } else {
            this.index = -1 - this.index;
        }

        if (this.index > 0) {
            if (model == null) {
                this.value = MainPanel.widthLimitMax;
            } else {
                this.value = this.evalUpper(offset, sizings[1], model);
                this.value = Math.min(this.value, this.evalLower(offset, sizings[0], model));
            }

            results[0] = this.value;
        }

        for(int i = 0; i < this.index; ++i) {
            candidates.add(new double[]{this.thresholds[i], this.value});
        }

        return this.index;
    }

    // Solves for two coefficients from weighted sums over the sample arrays
    public static double[] solveLinear(double total, double factor, double[][] samples) {
        double sumXY = 0.0D;
        double sumXXY = 0.0D;
        double sumY = 0.0D;
        double scaled = total * factor;
        double[] xs = samples[0];
        double[] ys = samples[1];

        for(int i = 0; i < xs.length; ++i) {
            double product = xs[i] * ys[i];
            sumXY += product;
            sumY += ys[i];
            sumXXY += xs[i] * product;
        }

        double[] result;
        (result = new double[2])[0] = (scaled * sumY - sumXY * total) / (sumXXY * sumY - sumXY * sumXY);
        // The second coefficient is total/sumY minus the first coefficient times sumXY/sumY.
        result[1] = total / sumY - result[0] * sumXY / sumY;
        return result;
    }

    public final void addCount(int[] totals) {
        // Bit 8 clear adds count to totals[0], set adds it to totals[1].
        if ((this.flags & 8) == 0) {
            totals[0] += this.count;
        } else {
            totals[1] += this.count;
        }

    }

    // 1 if any of the given bits is set in flags, else 0
    private int countBit(int mask) {
        int result = 0;
        if ((mask & this.flags) != 0) {
            result = 0 + 1;
        }

        return result;
    }

    private boolean hasFlag(int mask) {
        return (this.flags & mask) != 0;
    }

    // The argument is ignored; always tests bits 8 and 1 together
    private boolean isFullMask(int mask) {
        return (this.flags & 9) == 9;
    }

    private double evalUpper(double offset, ElvarexSizing[] sizings, ElvarexModel model) {
        // Bit 4 picks column 1 of the sizing row, otherwise column 0; the limit passed on is
        // reduced by 3.
        ElvarexSizing sizing = sizings[this.countBit(4)];
        return model.computeSecond(offset, sizing.getSecondaryDim(), sizing.getLimit() - 3.0D);
    }

    private double evalLower(double offset, ElvarexSizing[] sizings, ElvarexModel model) {
        ElvarexSizing sizing = sizings[this.countBit(1)];
        return model.computeFirst(offset, sizing.getSecondaryDim(), sizing.getLimit() - 3.0D);
    }

    /**
     * The upper value always uses sizing row 1; the lower value uses row 0 with models[0] when bit
     * 8 is set, else row 2 with models[1]. The result is count times the smaller value, and totals
     * are bumped only when bits 8 and 1 are both set.
     */
    public final double evaluateMin(ElvarexModel[] models, double[] offsets, ElvarexSizing[][] sizings, int[] totals) {
        ElvarexSizing upperSizing = sizings[1][this.countBit(4)];
        StringHolder fwrfLabel = topFwrf;
        StringHolder hprLabel = topHpr;
        double offset = offsets[0];
        ElvarexSizing lowerSizing = sizings[0][this.countBit(1)];
        ElvarexModel model = models[0];
        if (!this.hasFlag(8)) {
            model = models[1];
            fwrfLabel = baseFwrf;
            hprLabel = baseHpr;
            lowerSizing = sizings[2][this.countBit(1)];
        }

        double upperValue = model.computeSecond(offset, upperSizing.getSecondaryDim(), upperSizing.getLimit() - 3.0D);
        double lowerValue = model.computeFirst(offset, lowerSizing.getSecondaryDim(), lowerSizing.getLimit() - 3.0D);
        if (this.isFullMask(9)) {
            ++totals[0];
            totals[1] += this.count;
        }

        evalCount += this.count;
        return (double)this.count * Math.min(upperValue, lowerValue);
    }

    public final double evaluateMinShifted(ElvarexModel[] models, double[] offsets, ElvarexSizing[][] sizings, int[] totals) {
        ElvarexSizing upperSizing = sizings[2][this.countBit(4)];
        StringHolder fwrfLabel = topFwrf;
        StringHolder hprLabel = topHpr;
        double offset = offsets[0];
        double shift = offsets[1];
        ElvarexSizing lowerSizing = sizings[0][this.countBit(1)];
        ElvarexModel model = models[0];
        // Without bit 8, offsets of length below 5 use offsets[3] unshifted with sizing row 3, and
        // longer offsets use offsets[4] shifted by offsets[3] with row 4.
        if (!this.hasFlag(8)) {
            model = models[1];
            fwrfLabel = baseFwrf;
            hprLabel = baseHpr;
            this.countBit(1);
            if (offsets.length < 5) {
                offset = offsets[3];
                shift = 0.0D;
                lowerSizing = sizings[3][this.countBit(1)];
            } else {
                offset = offsets[4];
                shift = offsets[3];
                lowerSizing = sizings[4][this.countBit(1)];
            }
        } else if (shift == 0.0D) {
            System.out.println("trace");
        }

        // Only the upper value sees the shift; the lower value uses the unshifted offset.
        double upperValue = model.computeSecond(offset + shift, upperSizing.getSecondaryDim(), upperSizing.getLimit() - 3.0D);
        double lowerValue = model.computeFirst(offset, lowerSizing.getSecondaryDim(), lowerSizing.getLimit() - 3.0D);
        if (this.isFullMask(9)) {
            ++totals[0];
            totals[1] += this.count;
        }

        evalCount += this.count;
        return (double)this.count * Math.min(upperValue, lowerValue);
    }

    private static double normalizedRatio(ElvarexSizing sizing) {
        // The limit is capped at 28 before subtracting 3: limit 20 and secondary dimension 34 give
        // 34/17 = 2; a limit of 3 gives a zero span.
        double span = Math.min(28.0D, sizing.getLimit()) - 3.0D;
        return sizing.getSecondaryDim() / span;
    }

    private ElvarexSizing pick(ElvarexSizing[] sizings, int mask) {
        return this.hasFlag(mask) ? sizings[1] : sizings[0];
    }

    /**
     * With bit 8 set, value slots 0 and 1 are used with weight 0; otherwise weight 1 is used with
     * slot 3 alone when values has fewer than 5 entries, or slots 4 and 3. The primary sizing
     * column follows bit 1 and the secondary column follows bit 2.
     */
    public final double weightedSum(double[] weights, ElvarexSizing[][] sizings, double[] values) {
        int primary = 0;
        int secondary = 1;
        int weightIndex = 0;
        if (!this.hasFlag(8)) {
            weightIndex++;
            if (values.length < 5) {
                primary = 3;
                secondary = -1;
            } else {
                secondary = 3;
                primary = 4;
            }
        }

        double sum = values[primary] * normalizedRatio(this.pick(sizings[primary], 1));
        if (secondary >= 0) {
            sum += values[secondary] * normalizedRatio(this.pick(sizings[secondary], 2));
        }

        evalCount += this.count;
        // Counts below 3 scale by count minus one, so count 2 keeps the sum, count 1 zeroes it and
        // count 0 negates it; count 5 scales by 5.
        if (this.count < 3) {
            sum *= (double)(this.count - 1);
        } else {
            sum *= (double)this.count;
        }

        history.add(new SegmentOrder(this, this.count, weights[weightIndex]));
        return sum * weights[weightIndex];
    }

    public final double weightedSumAlt(double[] weights, ElvarexSizing[][] sizings, double[] values) {
        // Side 0 or 1 comes from bit 8 and selects value and sizing row 0 or 2, with the column
        // chosen by bit 1.
        int side = this.hasFlag(8) ? 0 : 1;
        double weight = weights[side];
        int row = side << 1;
        double sum = values[row] * normalizedRatio(sizings[row][this.countBit(1)]);
        evalCount += this.count;
        if (this.count < 3) {
            sum *= (double)(this.count - 1);
        } else {
            sum *= (double)this.count;
        }

        return sum * weight;
    }

    /**
     * Zeroes the shared evaluation counter; the labels and history are left as they are.
     */
    public static void reset() {
        evalCount = 0;
        StringHolder topFwrfLabel = topFwrf;
        StringHolder topHprLabel = topHpr;
        StringHolder baseFwrfLabel = baseFwrf;
        StringHolder baseHprLabel = baseHpr;
    }
}

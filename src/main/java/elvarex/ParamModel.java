/*
 * Holds the values read by the diagram and computes derived quantities from them. load takes slots
 * 0, 2, 4 and 6 of a shared BoundedValue array as first, second, fourth and sixth, so it must run
 * before any other method dereferences them. getResult picks a factor from first and writes it
 * into sixth, and getSecondValue reads sixth back, so calling getResult first determines that
 * result. The GraphPanel view is built with this model and reads first, second, fourth and mode
 * during its layout.
 */
package elvarex;

import app.layout2.Content;

public final class ParamModel
implements ElvarexModel {
    BoundedValue first = null;
    BoundedValue second = null;
    BoundedValue fourth = null;
    private BoundedValue sixth;
    int mode;
    /**
     * Built in a field initializer; the panel only stores the reference, so the still-null values
     * are not read yet.
     */
    private Content view = new GraphPanel(this);

    @Override
    public final Content getView() {
        return this.view;
    }

    @Override
    public final boolean isValid() {
        // The diagram needs all three drawn values, so all three must be enabled.
        if (this.first.enabled && this.second.enabled && this.fourth.enabled) {
            return true;
        }
        return false;
    }

    @Override
    public final String getResultFor(BoundedValue boundedValue) {
        // Only the first value has an associated result; any other value yields null.
        String string = null;
        if (boundedValue == this.first) {
            string = this.getResult();
        }
        return string;
    }

    @Override
    public final String getResult() {
        double factor;
        String string = null;
        if (this.first.enabled) {
            // For example, first 0.1 picks 115.0, and "115.0" is then parsed into sixth as a side
            // effect. A disabled first returns null and leaves sixth unchanged.
            if (this.first.value < 0.102) {
                factor = 115.0;
            } else {
                factor = 85.0;
            }
            string = new StringBuilder().append(factor).toString();
            this.sixth.parse(string);
        }
        return string;
    }

    @Override
    public final boolean isLastValid() {
        return this.fourth.enabled;
    }

    @Override
    public final double getLastValue() {
        return this.fourth.value;
    }

    @Override
    public final String checkLimit(int fieldIndex, double value) {
        String string = null;
        // The field index is ignored, and zero is accepted; only negatives produce the warning.
        if (value < 0.0) {
            string = new StringBuilder().append(NailCatalog.positiveValueWarning.getDisplayText()).append(".").toString();
        }
        return string;
    }

    @Override
    public final void load(int fieldIndex, int mode, BoundedValue[] values) {
        this.first = values[0];
        this.fourth = values[4];
        this.second = values[2];
        this.sixth = values[6];
        this.mode = mode;
    }

    @Override
    public final int getMode() {
        // Returns 0 no matter what load or setCount stored in mode.
        return 0;
    }

    @Override
    public final void setCount(int mode) {
        this.mode = mode;
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final double getFirstValue() {
        return this.first.value;
    }

    @Override
    public final double getThirdValue() {
        // getThirdValue is first × 221.
        return this.first.value * 221.0;
    }

    @Override
    public final double computeSecond(double shift, double size, double divisor) {
        // The result is (fourth − shift) × first × 221 × size^2.25 / divisor × 222.2. For example,
        // fourth 10, shift 2, first 0.1, size 1 and divisor 1 give 8 × 22.1 × 222.2 = 39284.96.
        double difference = this.fourth.value - shift;
        double product = difference * this.getThirdValue();
        double scaled = product * Math.pow(size, 2.25);
        return scaled / divisor * 222.2;
    }

    @Override
    public final double computeFirst(double factor, double size, double divisor) {
        // (second + first)(second − first) is second² − first², so the result scales with the
        // difference of squares.
        return factor * Math.pow(size, 2.25) / divisor * (this.second.value + this.first.value) * (this.second.value - this.first.value) * 1250000.0;
    }

    @Override
    public final double getSecondValue() {
        double value = this.first.value;
        // Computes first^1.5 / (3 × sixth + 40) × 263260. For example, first 0.04 and sixth 115
        // give 0.008 / 385 × 263260 ≈ 5.47.
        double root = Math.sqrt(value);
        return root * value / (3.0 * this.sixth.value + 40.0) * 263260.0;
    }
}

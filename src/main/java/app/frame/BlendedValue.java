/*
 * Holds one set of load figures (minimum, maximum, length, depth) exposed through Measured, plus a
 * count tag. Each constructor sets the figures once. They are either copied from arguments or
 * blended linearly from two other Measured values, and the getters only read them back.
 */
package app.frame;

import app.pallet3.Measured;

final class BlendedValue
    implements Measured
{
    private double valueA;
    private double valueB;
    private double valueC;
    private double valueD;
    /**
     * Returned by getCount. The plain and blended constructors leave it at -1, and the marker
     * constructor sets it to 0.
     */
    private int kind;
    BlendedValue(RackAnalyzer analyzer, double minimum, double maximum, double length, double depth)
    {
        valueD = 0.0;
        kind = -1;
        valueA = minimum;
        valueB = maximum;
        valueC = length;
        // The depth argument is not stored here, so getDepth reports 0.0 for values built this
        // way.
        valueD = 0.0;
    }

    BlendedValue(RackAnalyzer analyzer, int marker, double minimum, double maximum, double length, double depth)
    {
        valueD = 0.0;
        kind = -1;
        kind = 0;
        valueA = minimum;
        valueB = maximum;
        valueC = length;
        valueD = depth;
    }

    BlendedValue(RackAnalyzer analyzer, double ratio, Measured measured, Measured other)
    {
        valueD = 0.0;
        kind = -1;
        // Linear blend where ratio 0 copies measured and ratio 1 copies other. For example, ratio
        // 0.25 with minimums 2 and 6 gives valueA = 0.75*2 + 0.25*6 = 3.
        double rest = 1.0 - ratio;
        valueA = rest * measured.getMinimum() + ratio * other.getMinimum();
        valueB = rest * measured.getMaximum() + ratio * other.getMaximum();
        valueC = rest * measured.getLength() + ratio * other.getLength();
        valueD = rest * measured.getDepth() + ratio * other.getDepth();
    }

    public final double getMinimum()
    {
        return valueA;
    }

    public final double getMaximum()
    {
        return valueB;
    }

    public final double getLength()
    {
        return valueC;
    }

    public final double getDepth()
    {
        return valueD;
    }

    public final int getCount()
    {
        return kind;
    }
}

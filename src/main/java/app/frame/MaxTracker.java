/*
 * Keeps the offered value with the largest magnitude. bestAbs starts at -1, so the first offer,
 * even 0, is accepted. offer returns whether it replaced the best value.
 */
package app.frame;

final class MaxTracker
{
    double bestValue;
    private double bestAbs;
    private MaxTracker(RackAnalyzer analyzer)
    {
        bestValue = 0.0;
        bestAbs = -1D;
    }

    final boolean offer(int slot, double value)
    {
        double abs = Math.abs(value);
        boolean flag;
        if(flag = bestAbs < abs)
        {
            bestValue = value;
            bestAbs = abs;
        }
        return flag;
    }

    MaxTracker(RackAnalyzer analyzer, byte marker)
    {
        this(analyzer);
    }
}

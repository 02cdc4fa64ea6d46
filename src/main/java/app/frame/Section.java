/*
 * Reads peak values from a RackAnalyzer when built, then in update fills four StressRecord levels
 * and rescales the peaks by a level-derived limit. summarize reduces these to a smallest value, a
 * largest magnitude and the index of the level that gave the smallest value. update must run
 * before summarize, which reads levels[0] and ranges. merge blends another section's records and
 * spans into a target through a Canvas.
 */
package app.frame;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.PackagingPanel;
import app.quanenor.StringerPanel;

final class Section
{
    double baseSpan;
    double scaledSpan;
    double spread;
    double primaryExtent;
    private double primaryLoad;
    private double secondaryLoad;
    private double tertiaryLoad;
    double peakA;
    private double scaledPeak;
    double peakB;
    private double burst;
    StressRecord[] levels;
    private boolean ready;
    private double[] ranges;
    private RackAnalyzer source;
    double weight;
    PalletReport options;
    Section(PalletReport options_, double requestedSpread, RackAnalyzer analyzer)
    {
        options = options_;
        spread = 2.33;
        primaryLoad = 0.0;
        secondaryLoad = 0.0;
        tertiaryLoad = 0.0;
        peakA = 0.0;
        scaledPeak = 0.0;
        peakB = 1.0;
        levels = new StressRecord[4];
        ready = false;
        ranges = null;
        source = null;
        weight = 1.0;
        source = analyzer;
        // The beta override forces spread to 0, which selects the 1.32 multiplier below instead of
        // loadFactor.
        if(MainPanel.betaOverride)
            spread = 0.0;
        else
            spread = requestedSpread;
        primaryExtent = Math.abs(source.getPeakX());
        // secondaryLoad stays 0 without side-two rows, which also leaves tertiaryLoad at 0 in
        // update.
        if(QuanenorRow.sideTwoRows.size() > 0)
            secondaryLoad = Math.abs(source.getPeakY());
        baseSpan = Math.abs(source.getTotalLoad());
        scaledSpan = baseSpan;
        if(2.0 < spread)
            scaledSpan *= options.loadFactor;
        else
            scaledSpan *= 1.32;
        // index of the stringer position left out of the peak search
        int skip;
        // With two stringers, position 2 is skipped. With four, skip becomes 3, which the loop
        // never reaches, so all three positions count, as they do for any other count.
        if((skip = StringerPanel.stringers.size()) == 4)
            skip--;
        else
        if(skip != 2)
            skip = -1;
        for(int j = 0; j < 3; j++)
            if(j != skip)
            {
                peakA = Math.max(peakA, source.getStressAt(j));
                // peakB starts at 1.0, so it is never below 1.
                peakB = Math.max(peakB, source.getResultAt(j));
            }

    }

    final void update(int code, PackagingPanel packagingpanel)
    {
        source.collectResults(weight, options.loadSquaredFactor, spread, scaledSpan, levels);
        // Notched stringers with a code other than 6 get a burst term. Otherwise the fourth level
        // is dropped, and burst keeps whatever value it held.
        if(StringerPanel.isNotched() && code != 6)
            burst = peakA * peakB;
        else
            levels[3] = null;
        if(StringerPanel.isNotched() && levels[3] != null && !StringerPanel.isSquareNotch())
        {
            double radius;
            // A fillet above 0.5 raises the fourth level by up to 7 percent; a radius of 0.75
            // multiplies it by 1.0175.
            if(0.5 < (radius = StringerPanel.getFilletRadius()))
            {
                double excess = Math.min(1.0, radius - 0.5);
                StressRecord record = levels[3];
                radius = 1.0 + 0.07 * excess;
                record.value *= radius;
                double adjusted = levels[3].value;
            }
        }
        double scale = PalletReport.unitScale;
        if(UnitLoadPanel.isGroupOneCode(code))
            scale *= 0.8;
        // limit starts at the largest float and passes through capByScale for each present level.
        // The peaks are then rescaled by limit over baseSpan.
        double limit = 3.4028234663852886E+038D;
        for(int k = 0; k < levels.length; k++)
            if(levels[k] != null)
                limit = levels[k].capByScale(scale, limit);

        scaledPeak = (peakA * limit) / baseSpan;
        burst *= limit / baseSpan;
        primaryLoad = (primaryExtent * limit) / baseSpan;
        tertiaryLoad = (secondaryLoad * limit) / baseSpan;
        ranges = packagingpanel.getRateTable(options.lightLoad, code, options.elvarexCount);
    }

    private static void trackMax(double value, double results[])
    {
        if(results[1] < (value = Math.abs(value)))
            results[1] = value;
    }

    private static void trackMin(double value, int pos, double results[])
    {
        if(value < results[0])
        {
            results[0] = value;
            results[2] = pos;
        }
    }

    public final double[] summarize(int code)
    {
        double results[] = new double[3];
        // The starting minimum is the smaller of levels 1 and 3 when both exist, whichever one
        // exists otherwise, or else the largest float.
        double peak = 3.4028234663852886E+038D;
        if(levels[1] != null)
            peak = Math.min(levels[1].value, levels[3] == null ? levels[1].value : levels[3].value);
        else
        if(levels[3] != null)
            peak = levels[3].value;
        results[0] = peak;
        results[1] = Math.abs(scaledPeak);
        // results[2] records which level set the minimum: 1 for levels[0], 2 for levels[2], or 0
        // if neither goes below the start.
        results[2] = 0.0D;
        trackMax(burst, results);
        // levels[0] must be present; code 3 scales it by defaultScale.
        trackMin(levels[0].value * (code == 3 ? PalletReport.defaultScale : 1.0D), 1, results);
        trackMax(primaryLoad, results);
        if(levels[2] != null)
        {
            trackMin(levels[2].value, 2, results);
            trackMax(tertiaryLoad, results);
        }
        // Both figures are finally weighted by the rate table that update fetched.
        results[0] *= ranges[0];
        results[1] *= ranges[1];
        return results;
    }

    // combines the other section's records and spans into the target section
    static void merge(Section target, Canvas combiner, Section other)
    {
        StressRecord[] otherLevels = other.levels;
        for(int k = 0; k < target.levels.length; k++)
            if(target.levels[k] != null)
            {
                StressRecord record = target.levels[k];
                StressRecord otherRecord = otherLevels[k];
                double recordWeight = target.weight;
                double squaredFactor = target.options.loadSquaredFactor;
                double recordSpread = target.spread;
                double recordSpan = target.scaledSpan;
                // A level is left untouched when either section lacks it. A matching level has its
                // coefficients and stress blended, then its value recomputed from the target's
                // weight, factor, spread and span.
                if(otherRecord != null)
                {
                    record.coeffA = combiner.blend(otherRecord.coeffA, record.coeffA);
                    record.coeffB = combiner.blend(otherRecord.coeffB, record.coeffB);
                    record.stress = combiner.blend(otherRecord.stress, record.stress);
                    record.computeValue(recordWeight, squaredFactor, recordSpread, recordSpan);
                }
            }

        target.primaryExtent = combiner.blend(target.primaryExtent, other.primaryExtent);
        target.baseSpan = combiner.blend(target.baseSpan, other.baseSpan);
        target.scaledSpan = combiner.blend(target.scaledSpan, other.scaledSpan);
        target.peakB = combiner.blend(target.peakB, other.peakB);
    }
}

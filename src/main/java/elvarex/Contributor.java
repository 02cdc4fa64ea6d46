package elvarex;

// ---------------------------------------------------------------------------
// Weighted contribution that is added into a set of running totals
// ---------------------------------------------------------------------------
final class Contributor {
    double rate;
    double factor;
    double scale;
    Cell cell;
    boolean hasExtra;
    boolean hasSecond;
    int count = 3;
        
    /** This version never adds into the extra totals
     */
    Contributor(DurabilityStats b, double r, double f, double a, Cell c, boolean hasPair, boolean hasSecond, int countNumber) {
        rate = r;
        factor = f;
        scale = a;
        cell = c;
        hasExtra = false;
        this.hasSecond = hasSecond;
        count = countNumber;
    }

    /** This version adds into all totals
     */
    Contributor(DurabilityStats b, double r, double f, double a, Cell c, int countNumber) {
        rate = r;
        factor = f;
        scale = a;
        cell = c;
        hasExtra = true;
        hasSecond = true;
        count = countNumber;
    }

    /** Add this contribution into the five running totals
     */
    void accumulate(double[] totals) {
        double load = rate * factor * scale;
        totals[0] += load;
        double weighted = cell.getWeight() * load;
        totals[3] += weighted;
        if (hasSecond) {
            totals[2] += factor * count;
        }
        if (hasExtra) {
            totals[1] += load;
            totals[4] += weighted;
        }
    }
}

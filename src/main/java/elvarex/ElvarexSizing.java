/*
 * Reads elastic, bending and specific-gravity values from the grade panel and divides each one by
 * its scale entry. It then picks the table row nearest to those normalized values by a sum of
 * squared differences. The primary and secondary dimensions come from that row's second and third
 * columns multiplied back by their scales. The moisture code, capped at 28, and the grade index
 * are stored beside them, and matches compares all four stored values.
 */
package elvarex;

import app.pallet3.GradeSelectionPanel;
import app.pallet3.LumberProperties;

public final class ElvarexSizing {
    private double primaryDim;
    private double secondaryDim;
    private double limit;
    private int count;

    /**
     * Shared by every instance; it records the row chosen by the most recent construction and is
     * written only in the constructor.
     */
    private static int lastIndex = -1;

    /**
     * Each property is divided by the matching entry here; its length sets the vector size, so
     * every table row needs at least this many columns.
     */
    private static double[] scale = {1.55E+06,  10500.0, 0.75};//dte, fbn, spg
    private static double[][] table = {
    	{0.7066666666666667,0.6709677419354839,0.5714285714285714},
    	{0.8266666666666667,0.9032258064516129,0.9028571428571428},
    	{0.5333333333333333,0.6451612903225806,0.5047619047619047},
    	{0.5066666666666667,0.6709677419354839,0.47619047619047616},
    	{0.8933333333333334,0.8903225806451613,0.8161904761904762},
    	{0.7999999999999999,0.7548387096774194,0.6076190476190476},
    	{0.88,0.967741935483871,0.8380952380952381},
    	{0.5066666666666667,0.632258064516129,0.45714285714285713},
    	{0.7066666666666667,0.8451612903225807,0.7619047619047619},
    	{0.5733333333333334,0.6516129032258065,0.5009523809523809},
    	{0.7466666666666667,0.6129032258064516,0.6171428571428571},
    	{0.9066666666666667,0.967741935483871,1.0},
    	{0.6933333333333334,0.7741935483870968,0.6666666666666666},
    	{0.9066666666666667,1.0,0.8857142857142857},
    	{0.7466666666666667,0.8903225806451613,0.7323809523809524},
    	{0.68,0.6064516129032258,0.5542857142857143},
    	{0.7999999999999999,0.7096774193548387,0.8761904761904762},
    	{0.88,0.9032258064516129,0.8761904761904762},
    	{0.7200000000000001,0.8387096774193549,0.7},
    	{0.5733333333333334,0.7096774193548387,0.5333333333333333},
    	{0.6933333333333334,0.7741935483870968,0.6771428571428572},
    	{0.7200000000000001,0.6838709677419355,0.6161904761904762},
    	{0.7066666666666667,0.6774193548387096,0.6704761904761904},
    	{0.64,0.7870967741935484,0.638095238095238},
    	{0.7733333333333333,0.7290322580645161,0.7238095238095238},
    	{0.5333333333333333,0.6451612903225806,0.5047619047619047},
    	{0.64,0.6580645161290323,0.6666666666666666},
    	{0.49333333333333335,0.6967741935483871,0.4666666666666667},
    	{0.6933333333333334,0.7741935483870968,0.6952380952380952},
    	{0.7999999999999999,0.9032258064516129,0.7619047619047619},
    	{0.5599999999999999,0.8387096774193549,0.5714285714285714},
    	{0.6133333333333334,0.8387096774193549,0.5714285714285714},
    	{0.64,0.8451612903225807,0.580952380952381},
    	{0.7866666666666666,0.8709677419354839,0.7285714285714285},
    	{0.7733333333333333,0.567741935483871,0.7238095238095238},
    	{0.6933333333333334,0.7096774193548387,0.7238095238095238},
    	{0.7866666666666666,0.4645161290322581,0.638095238095238},
    	{0.7733333333333333,0.4774193548387097,0.6190476190476191},
    	{1.0,0.5161290322580645,0.7333333333333333},
    	{0.5599999999999999,0.6451612903225806,0.49523809523809526},
    	{0.5333333333333333,0.6451612903225806,0.6190476190476191},
    	{0.5599999999999999,0.7096774193548387,0.5333333333333333},
    	{0.7200000000000001,0.6838709677419355,0.6161904761904762},
    	{0.88,0.8387096774193549,0.8476190476190476}
    };

    public ElvarexSizing(GradeSelectionPanel panel) {
        LumberProperties lprops = panel.buildGradeMap();

        double[] vector = new double[scale.length];
        vector[0] = lprops.getElasticPsi();
        vector[1] = lprops.getBendingPsi();
        vector[2] = lprops.getSpecificGravity();
        // Example: a bending value of 10500 becomes 1.0, and a specific gravity of 0.75 also
        // becomes 1.0.
        for (int i = 0; i < vector.length; i++) {
            vector[i] /= scale[i];
        }

        // pick the table row nearest to the normalized properties, ignoring the first column
        double smallestSquare = 3.4028234663852886E38;
        double square;
        int index = 0;
        for (int i = 0; i < table.length; i++) {
            square = 0.0;
            for (int j = 1; j < vector.length; j++)
                square += (vector[j]-table[i][j])*(vector[j] - table[i][j]);
            // The strict comparison keeps the earlier row when two rows are equally close.
            if (square < smallestSquare) {
                smallestSquare = square;
                index = i;
            }
        }
        // For example, a moisture code of 30 becomes 28, while 19 stays 19.
        limit = Math.min(28,panel.getMoistureCode());
        if (index != lastIndex)
            lastIndex = index;
        double[] maxDimensions = table[index];
        // Example: row 13 {0.9067, 1.0, 0.8857} gives a primaryDim of 1.0 × 10500 = 10500.0 and a
        // secondaryDim of 0.8857 × 0.75 ≈ 0.664.
        primaryDim = maxDimensions[1]*scale[1];
        secondaryDim = maxDimensions[2]*scale[2];
        count = panel.getGradeIndex();
    }

    public final double getPrimaryDim() {
        return primaryDim;
    }

    public final double getReducedDim() {
        // Always 30% of the primary dimension; for example, 10500 gives 3150.
        return (0.3 * primaryDim);
    }

    public final double getSecondaryDim() {
        return secondaryDim;
    }

    public final double getLimit() {
        return limit;
    }

    public final int getCount() {
        return count;
    }

    public final boolean matches(ElvarexSizing sizing) {
        // Uses the non-short-circuit & operator, so all four comparisons run. Doubles are compared
        // exactly, which means two sizings match when they came from the same table row, moisture
        // limit and grade index.
        return (primaryDim==sizing.primaryDim) &
                (secondaryDim == sizing.secondaryDim) &
                (limit == sizing.limit) &
                (this.count == sizing.count);
    }
}

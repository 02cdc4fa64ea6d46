/*
 * Holds the bounded dimensions of a nail, checks each new input against related ones according to
 * the nail kind, and computes formula results from them. load has to run first: it binds array
 * slots to the fields and, for kind 2, derives shank and length from diameter. getResult turns
 * shank into a value stored in threadLength, which getSecondValue then reads. addCrossings clips a
 * segment between two points against one side of a square of half-width threshold per call,
 * appending the kept points to a list.
 */
package elvarex;

import java.util.ArrayList;

import app.i18n.SimpleItem;
import app.layout2.Content;
import app.units.UnitField;

/** values and calculations behind a nail diagram */
public final class NailModel implements ElvarexModel {
    /**
     * Starting mode; kind 2 keeps it at 4, because setMode ignores changes for that kind.
     */
    public int mode = 4;
    BoundedValue headDiameter;
    BoundedValue length;
    BoundedValue diameter;
    BoundedValue fullLength;
    BoundedValue shank;
    BoundedValue ring;

    private BoundedValue threadLength;

    /**
     * Selects the check table in checkLimit and changes what setMode, load and getThirdValue do;
     * kinds other than 0 to 3 get no checks.
     */
    int kind;
    static int selectedIndex;
    
    int count = 0;
    

    private Content view = new PlotPanel(this);

    @Override
    public final Content getView() {
        return view;
    }
    
    public NailModel(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean isValid() {
        return headDiameter.enabled && ring.enabled
                && fullLength.enabled && shank.enabled;
    }

    @Override
    public final String getResultFor(BoundedValue source) {
        // Only a change to shank recomputes the result.
        String s = null;
        if(source == shank) {
            s = getResult();
        }
        return s;
    }

    @Override
    public final String getResult() {
        String s = null;
        if(shank.enabled) {
            double x = shank.getValue();
            // Quadratic in shank: 0.2 gives 220.9 - 427.8 + 218.08 = 11.18, which is formatted and
            // parsed into threadLength.
            x = 220.9 - 2139 * x + 5452 * x * x;
            s = UnitField.formatNumber(0,x);
            threadLength.parse(s);
        }
        return s;
    }

    @Override
    public final boolean isLastValid() {
        return fullLength.enabled;
    }
    @Override
    public final double getLastValue() {
        return fullLength.getValue();
    }
    /**
     * Display texts registered with SimpleItem when the class loads; the labels name the two
     * fields involved in each cross-field message.
     */
    private static SimpleItem wireDiameterLabel =
    		SimpleItem.add("wire diameter",
    				"Label for a elvarex input");
    private static SimpleItem headDiameterLabel =
    		SimpleItem.add("nail head diameter",
    				"Label for a elvarex input");
    private static SimpleItem threadDiameterLabel =
    		SimpleItem.add("thread diameter",
    				"Label for a elvarex input");
    private static SimpleItem threadLengthLabel =
    		SimpleItem.add("thread length",
    				"Label for a elvarex input");
    private static SimpleItem fullLengthLabel =
    		SimpleItem.add("full length",
    				"Label for a elvarex input");
    private static SimpleItem ringDiameterLabel =
    		SimpleItem.add("ring diameter",
    				"Label for a elvarex input");  	
    private static SimpleItem helixCountWarning =
    		SimpleItem.add("A positive number is required for the helix count.",
    				"Warns users of invalid number for helixes in a threaded nail.");
    private static SimpleItem ringCountWarning =
    		SimpleItem.add("A positive number is required for the ring count.",
    				"Warns users of invalid number for rings in an annular nail.");
    private static SimpleItem mibantWarning =
    		SimpleItem.add("Negative value are not permitted for the MIBANT angle.",
    				"Warns users of invalid angle for MIBANT measurement.");
    private static SimpleItem threadDiameterWarning =
    		SimpleItem.add("The thread diameter must be a positive number.",
    				"Warns user about invalid thread diameters.");
    private static SimpleItem headDiameterWarning =
    		SimpleItem.add("The head diameter must be a positive number.",
    				"Warns user about invalid head diameters.");
    
    @Override
    public final String checkLimit(int tag, double v) {
        String s = null;

        // The outer switch picks the table by kind and the inner one the input by tag. Any pair
        // without a case, such as tag 4 for kind 3 or tags 0 and 3 for kind 2, returns null and so
        // passes.
        switch(kind) {
        case 0:
            switch(tag) {
            case 0:
                // Tag 0 is checked against diameter first and against ring only if that passes, so
                // at most one message comes back.
                if( (s = diameter.checkAtMost(threadDiameterLabel,
                        wireDiameterLabel, v)) == null ) {
                    s = ring.checkLessThan(headDiameterLabel,
                            wireDiameterLabel, v);
                }
                break;

            case 1:
                // Cross-field checks are delegated to the other field's BoundedValue, which
                // receives both labels for its message.
                s = shank.checkAtLeast(wireDiameterLabel,
                        threadDiameterLabel, v);
                break;
            case 2:
                s = shank.checkGreaterThan(wireDiameterLabel,
                        threadDiameterLabel, v);
                break;
            case 3:
                s = fullLength.checkAtMost(threadLengthLabel,
                        fullLengthLabel, v);
                break;
            case 4:
                s = length.checkAtLeast(fullLengthLabel,
                        threadLengthLabel, v);
                break;
            case 5:
                // Counts must be above zero, while tag 6 allows zero and rejects only negatives.
                if(v <= 0 ) {
                    s = helixCountWarning.getDisplayText();
                }
                break;
            case 6:
                if(v < 0 ) {
                    s = mibantWarning.getDisplayText();
                }
            }
            break;
        case 1:
            switch(tag) {
            case 0:
                // Kind 1 uses the ring and head labels where kind 0 uses thread ones, and swaps
                // the label order for tags 3 and 4.
                if( (s = diameter.checkAtMost(ringDiameterLabel, 
                        wireDiameterLabel, v)) == null ) {
                    s = ring.checkLessThan(headDiameterLabel,
                            wireDiameterLabel, v);
                }
                break;
            case 1:
                s = shank.checkAtLeast(wireDiameterLabel,
                        ringDiameterLabel, v);
                break;
            case 2:
                s = shank.checkGreaterThan(wireDiameterLabel,
                        headDiameterLabel, v);
                break;
            case 3:
                s = fullLength.checkAtMost(fullLengthLabel,
                        threadLengthLabel, v);
                break;
            case 4:
                s = length.checkAtLeast(threadLengthLabel,
                        fullLengthLabel, v);
                break;
            case 5:
                if(v <= 0 ) {
                    s = ringCountWarning.getDisplayText();
                }
                break;
            case 6:
                if(v < 0 ) {
                    s = mibantWarning.getDisplayText();
                }
            }
            break;
        case 3:
            switch(tag) {
            case 0:
                if( (s = diameter.checkAtMost(threadDiameterLabel,
                        wireDiameterLabel, v)) == null ) {
                    // Kind 3 names the thread diameter in both tag 0 checks.
                    s = ring.checkLessThan(threadDiameterLabel,
                            wireDiameterLabel, v);
                }
                break;
            case 1:
                s = shank.checkAtLeast(wireDiameterLabel,
                        threadDiameterLabel, v);
                break;
            case 2:
                s = shank.checkGreaterThan(wireDiameterLabel,
                        threadDiameterLabel, v);
                break;
            case 3:
                s = fullLength.checkAtMost(threadLengthLabel,
                        fullLengthLabel, v);
                break;
            case 5:
                if(v <= 0 ) {
                    s = helixCountWarning.getDisplayText();
                }
                break;
            case 6:
                if(v < 0 ) {
                    s = mibantWarning.getDisplayText();
                }
            }
            break;
        case 2:
            switch(tag) {
            // Kind 2 checks tags 1 and 2 only for being positive.
            case 1:
                if(v <= 0 )
                    s = threadDiameterWarning.getDisplayText();
                break;
            case 2:
                if(v <= 0 )
                    s = headDiameterWarning.getDisplayText();
                break;
            case 4:
                s = length.checkAtLeast(threadLengthLabel,
                        fullLengthLabel, v);
                break;
            case 5:
                if(v <= 0 ) {
                    s = helixCountWarning.getDisplayText();
                }
                break;
            case 6:
                if(v < 0 ) {
                    s = mibantWarning.getDisplayText();
                }
            }
            break;
        }
        return s;
    }
  
    @Override
    public final void setMode(int mode) {
        // Kind 2 keeps its mode fixed.
        if (kind!=2) this.mode = mode;
    }
    
    @Override
    public final int getMode() {
        return mode;
    }
    
    /** set the index used to look up weights in calculations */
    @Override
    public final void setCount(int value) {
    	count = value;
    }

    @Override
    public final void load(int mode, int count, BoundedValue[] data) {
        // Goes through setMode so that kind 2 still ignores the mode.
        setMode(mode);  
        this.count = count;
        
        headDiameter=data[5];
        length=data[3];
        fullLength=data[4];
        ring=data[2];
        // Slot 6 is the output that getResult later overwrites.
        threadLength=data[6];
        diameter=data[1];
        shank=data[0];
        
    	// For kind 2, shank and length are derived and overwrite what data held: diameter 4 with
    	// fullLength 50 gives shank 3.6 and length 50 - 0.9 = 49.1.
    	if(kind==2 && diameter.enabled) {
    		shank.set(diameter.enabled,0.9*diameter.getValue());
    		length.set(true,fullLength.getValue()-0.25*shank.getValue());
    	}
    }
    
    @Override
    public final double getFirstValue() {
    	return shank.getValue();
    }
    
    /**
     * Same shape as the gauge model's version: the length left after wires, times getThirdValue,
     * times a to the power 2.25, divided by b.
     */
    @Override
    public final double computeSecond(double wires, double a, double b) {
        wires = fullLength.getValue() - wires;
        double W = getThirdValue();
        W = wires * W;
        W = W * Math.pow(a,2.25);
        W = W / b;
        return W * 222.2;
    }
    
    @Override
    public final double getThirdValue() {
        // Kind 1 uses a third of headDiameter. With e = t / length the result is
        // (27.15·e·(diameter − shank) + 1)·shank·221, so it reduces to 221·shank when diameter
        // equals shank.
        double t = headDiameter.getValue();
        if(kind == 1) {
            t = t / 3;
        }
        double e = t / length.getValue();
        double S = e * (diameter.getValue() - shank.getValue());
        S = 27.15 * S + 1;
        S = S * shank.getValue();
        return S * 221;
    }
    
    @Override
    public final double getSecondValue() {
        // Shank to the power 1.5 divided by (3·threadLength + 40); threadLength holds whatever
        // getResult or load last put there, so getResult has to run first for a value that matches
        // shank.
        double r = Math.sqrt(shank.getValue());
        double F = shank.getValue() * r;
        double g = 3 * threadLength.getValue() + 40;
        F = F / g;
        return F * 263260;
    }
    
    @Override
    public final double computeFirst(double wires, double a, double b) {
        // The two factors multiply to ring² − shank², so the result is zero when ring equals shank
        // and negative when ring is smaller.
        double W =
                1250000 * (wires * Math.pow(a,2.25));
        W = W * (ring.getValue() + shank.getValue());
        W = W * (ring.getValue() - shank.getValue());
        W = W / b;
        return W;
    }
    
    /**
     * Index 0 keeps points whose axis-0 coordinate is at least -threshold and index 1 those at
     * most threshold; indices 2 and 3 do the same on axis 1, and any other index adds nothing.
     * Together the four cover the sides of the square where both coordinates lie within
     * ±threshold.
     */
    final void addCrossings(int index, double threshold,double[] min,
            double[] max, ArrayList result) {

    		switch(index) {
            case 0:
            	addCrossingBelow(-threshold, 0, min, max, result);
                break;
            case 1:
            	addCrossingAbove(threshold, 0, min, max, result);
                break;
            case 2:
            	addCrossingBelow(-threshold, 1, min, max, result);
                break;
            case 3:
            	addCrossingAbove(threshold, 1, min, max, result);
                break;
            }
    }
  
    /**
     * One clipping step against the half-plane where the coordinate is at least level, with max as
     * the point that may be kept. max is added whenever it is inside, preceded by the crossing
     * point when the two points lie strictly on opposite sides. For example, level -1 on axis 0
     * from (-3,0) to (1,4) adds (-1,2) and then (1,4).
     */
    private void addCrossingBelow(double level, int axis,
            double[] min, double[] max, ArrayList result) {
        if(min[axis] < level) {
            if(level <= max[axis]) {

                if( level < max[axis] ) {
                    result.add(interpolate(axis, level, min, max));
                }
                result.add(max);
            }
        }
        else if(min[axis] == level) {
            // A start lying exactly on the boundary needs no crossing point.
            if(level <= max[axis]) {
                result.add(max);
            }
        }
        else if(level < min[axis]) {
            if(max[axis] < level) {
                // Interpolating from max instead of min gives the same crossing point; max itself
                // is outside and is dropped.
                result.add(interpolate(axis, level, max, min));
            }
            else if(level <= max[axis]) {
                result.add(max);
            }
        }
    }

    /**
     * Mirror of addCrossingBelow for the half-plane where the coordinate is at most level.
     */
    private void addCrossingAbove(double level, int axis,
            double[] min, double[] max, ArrayList result) {
        if(level < min[axis]) {
            if(max[axis] <= level) {
                if( max[axis] < level ) {
                    result.add(interpolate(axis, level, max, min));
                }
                result.add(max);
            }
        }
        else if(min[axis] == level) {
            if(max[axis] <= level) {
                result.add(max);
            }
        }
        else if(min[axis] < level) {
            if(level < max[axis]) {
                result.add(interpolate(axis, level, min, max));
            }
            else if(max[axis] <= level) {
                result.add(max);
            }
        }
    }

    // interpolate value on given axis from min and max for crossing level
    private static double[] interpolate(int axis, double level, double[] min, double[] max) {
        // Sets the clipped coordinate exactly to level and blends the other by the fraction of the
        // way from min to max: axis 0, level 1, min (0,0) and max (4,8) give weight 0.25 and
        // (1,2). Callers use it only when the points lie strictly on either side of level, so the
        // divisor is never zero.
        double[] result = new double[2];
        result[axis] = level;
        double weight = (level - min[axis])/(max[axis] - min[axis]);
        int crossAxis = 1 - axis;
        result[crossAxis] = weight * max[crossAxis] 
                + (1 - weight)*min[crossAxis];
        return result;
    }
    
    /**
     * Appends a key followed by its display text, so the list grows in pairs.
     */
    public static void addLabels(ArrayList v) {
        v.add("wireDiameterText");
        v.add(wireDiameterLabel.getDisplayText());
    }
}

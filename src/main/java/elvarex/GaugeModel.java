/*
 * Holds four bounded inputs and one output value for a gauge and derives results from them; the
 * DiagramPanel view is created with the model and reads its fields. load has to run before the
 * other methods, because they read the fields it sets. getResult picks a limit from the product of
 * the first two inputs and writes it into the output value.
 */
package elvarex;

import app.layout2.Content;

/** values and calculations behind a gauge diagram */
public final class GaugeModel implements ElvarexModel {
	BoundedValue first;
	BoundedValue second;
	BoundedValue third;
	BoundedValue fourth;

	private BoundedValue last;
	
	int count = 0;

	/**
	 * findIndex's result indexes limits, so it has to fall between 0 and 2.
	 */
	private static final double[] COEFFICIENTS = { 0.00341, 0.004891, 0.006 };
	private double[] limits = { 115, 85, 55 };

	private Content view = new DiagramPanel(this);

	@Override
	public final Content getView() {
		return view;
	}

	static {
		String[] s = { "16", "15", "14" };
	}

	@Override
	public final String getResultFor(BoundedValue source) {
		// Only the first two inputs affect the result; any other source gets null.
		String s = null;
		if (source == first || source == second) {
			s = getResult();
		}
		return s;
	}

	@Override
	public final String getResult() {
		String s = null;
		if (first.enabled && second.enabled) {
			// The limit becomes text such as "115.0", since concatenating a double keeps its
			// decimal part, and is then parsed into the output value.
			double x = first.value * second.value;
			int i = DurabilityStats.findIndex(COEFFICIENTS, x);
			s = "" + limits[i];
			last.parse(s);
		}
		return s;
	}

	@Override
	public final boolean isValid() {
		return first.enabled && second.enabled && third.enabled && fourth.enabled;
	}

	@Override
	public final boolean isLastValid() {
		return fourth.enabled;
	}

	@Override
	public final double getLastValue() {
		return fourth.value;
	}

	@Override
	public final String checkLimit(int tag, double v) {
		String s = null;
		if (v < 0) {
			s = NailCatalog.positiveValueWarning.getDisplayText();
		}
		return s;
	}

	@Override
	public final int getMode() {
		return 0;
	}

	@Override
	public final void setMode(int mode) {
	}

	@Override
	public final void setCount(int value) {
		count = value;
	}

	@Override
	public final double getFirstValue() {
		return first.value;
	}

	@Override
	public final void load(int mode, int number, BoundedValue[] data) {
		count = number;
		first = data[0];
		second = data[1];
		third = data[2];
		fourth = data[3];
		last = data[6];
	}

	@Override
	public final double getThirdValue() {
		double t = 1.273 * (first.value + second.value);
		return t * 221;
	}

	@Override
	public final double getSecondValue() {
		double t = 0.84755 * (first.value + second.value);
		double r = Math.sqrt(t);
		double F = t * r;
		// Reads the output value, so it reflects the last getResult or load.
		double g = 3 * last.value + 40;
		F = F / g;
		return F * 263260;
	}

	@Override
	public final double computeSecond(double wires, double a, double b) {
		// Works on what remains of the fourth input after subtracting wires.
		wires = fourth.value - wires;
		double W = wires * getThirdValue();
		W = W * Math.pow(a, 2.25);
		W = W / b;
		return W * 222.2;
	}

	@Override
	public final double computeFirst(double wires, double a, double b) {
		double T = wires * Math.pow(a, 2.25);
		T = T / b;
		T = T * (third.value * first.value);
		return T * 1591550;
	}
}

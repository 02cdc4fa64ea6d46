/*
 * Keeps distinct doubles in ascending order in values, inserting each new one into a fresh array
 * one longer at the place binarySearch reports.
 */
package app.activation;

import java.util.Arrays;

/**
 * Not MT safe
 * * */
public final class SortedDoubleSet {
	public double[] values;

	public SortedDoubleSet() {
		super();
		values = new double[0];
	}

	public final void add(double v) {
		if (values.length == 0) {
			values = new double[1];
			values[0] = v;
		} else {
			double[] oldValues = values;
			int bsearch = Arrays.binarySearch(values, v);
			if (bsearch < 0) {
				// A miss returns -(insertion point) - 1, so -3 means index 2; a hit adds nothing.
				int insertAt = -1 - bsearch;
				values = new double[oldValues.length + 1];
				if (insertAt > 0)
					System.arraycopy(oldValues, 0, values, 0, insertAt);
				if (insertAt < oldValues.length)
					System.arraycopy(oldValues, insertAt, values, insertAt + 1,
							oldValues.length - insertAt);
				values[insertAt] = v;
			}
		}
	}
}

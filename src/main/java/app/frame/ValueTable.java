/*
 * For each of four channels, keeps the signed value with the largest magnitude offered, its node
 * and index, and counts every offer.
 */
package app.frame;

final class ValueTable {
	private Object[] objects;
	private double[] maxAbs = new double[4];
	double[] values = new double[4];
	private int[] counts = new int[4];
	private int[] indexes;

	ValueTable(StructureSolver solver, final int size) {
		this.objects = new Object[4];
		this.indexes = new int[4];
	}

	/**
	 * Returns true only when the magnitude strictly exceeds the stored one, so ties keep the
	 * earlier entry.
	 */
	final boolean offer(final int index, final int i, final double value, Object node) {
		double magnitude = Math.abs(value);
		this.counts[i]++;
		boolean result = this.maxAbs[i] < magnitude;
		if (result) {
			this.maxAbs[i] = magnitude;
			this.values[i] = value;
			this.objects[i] = node;
			this.indexes[i] = index;
		}
		return result;
	}
}

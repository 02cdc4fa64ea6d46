/*
 * Supplies a fixed set of measures through Measured: minimum and maximum come from the
 * constructor, length is always 5000, depth is always 0 and count is always -1.
 */
package app.frame;

import app.pallet3.Measured;

final class FixedLimits implements Measured {
	private double initial;
	private double secondary;
	private double limit;
	private double offset = 0.0;

	FixedLimits(StructureSolver solver, final double minimum, final double maximum, final double length, final double depth) {
		initial = minimum;
		secondary = maximum;
		limit = 5000.0;
		offset = 0;
	}

	@Override
	public final double getMinimum() {
		return initial;
	}

	@Override
	public final double getMaximum() {
		return secondary;
	}

	@Override
	public final double getLength() {
		return limit;
	}

	@Override
	public final double getDepth() {
		return offset;
	}

	@Override
	public final int getCount() {
		// Returns -1 for every instance, since no count is kept.
		return -1;
	}
}

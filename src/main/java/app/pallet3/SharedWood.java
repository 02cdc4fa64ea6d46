package app.pallet3;

/**
 * Two woods sharing one run, each value weighted by its length.
 */
public final class SharedWood implements Measured {
	private double[] lengths;
	private Measured[] woods;

	public SharedWood(double[] lengths, Measured[] woods) {
		this.lengths = lengths;
		this.woods = woods;
	}

	private double share(int i) {
		double total = lengths[0] + lengths[1];
		return total > 0.0 ? lengths[i] / total : 0.5;
	}

	@Override
	public final double getMinimum() {
		return share(0) * woods[0].getMinimum() + share(1) * woods[1].getMinimum();
	}

	@Override
	public final double getMaximum() {
		return share(0) * woods[0].getMaximum() + share(1) * woods[1].getMaximum();
	}

	@Override
	public final double getLength() {
		return share(0) * woods[0].getLength() + share(1) * woods[1].getLength();
	}

	@Override
	public final double getDepth() {
		return share(0) * woods[0].getDepth() + share(1) * woods[1].getDepth();
	}

	@Override
	public final int getCount() {
		return -1;
	}
}//SharedWood

/*
 * An interval stored as a midpoint and a width. split halves it into two adjacent intervals, and
 * the ordering compares widths only, so intervals of equal width compare as 0.
 */
package app.pallet4;

final class Interval2 implements Comparable {
	double mid, width;
	private GraphPanel owner;

	Interval2(GraphPanel outer, double start, double end) {
		owner = outer;
		mid = 0.5 * (start + end);
		width = end - start;
	}

	/**
	 * For example, mid 10 and width 4 give [8,10] and [10,12].
	 */
	final Interval2[] split() {
		Interval2[] result = new Interval2[2];
		result[0] = new Interval2(owner, mid - 0.5 * width,
				mid);
		result[1] = new Interval2(owner, mid,
				mid + 0.5 * width);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(T)
	 */
	@Override
	public final int compareTo(Object obj) {
		Interval2 other = (Interval2) obj;
		Interval2 self = this;
		double diff = self.width - other.width;
		return diff < 0 ? -1 : 0 < diff ? 1 : 0;
	}
}

/*
 * Holds one double sample and orders samples by it; the model and element arguments are accepted
 * but not stored.
 */
package app.design.params;

final class SampleValue
implements Comparable {
	
	double value;

	SampleValue(
		StressModel model, Constraint element, double value
	) {
		this.value = value;
	}
	@Override
	public final int compareTo(Object other) {
		SampleValue that = (SampleValue)other;
		double difference = this.value - that.value;
		int offset = 0;
		if (difference < 0) {
			offset--;
		} else if (0 < difference) {
			offset++;
		}
		return offset;
	}
}

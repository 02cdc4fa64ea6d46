/*
 * Holds one stress candidate. computeValue turns the coefficients and stress into a value,
 * capByScale scales that value and returns the smaller of it and a running minimum, and
 * storeIfBetter keeps the lowest value per variant slot of a shared array.
 */
package app.frame;

public final class StressRecord {

	double coeffA = 0.0, coeffB = 0.0, stress = 0.0, value = Double.MAX_VALUE;
	int variant;

	StressRecord(Foundation m, double f) {
		coeffA = m.getThirdValue();
		coeffB = m.getFourthValue();
		stress = f;
	}

	StressRecord(Foundation c, double[] v) {
		coeffA = v[3];
		coeffB = c.getFourthValue();
		stress = v[2];
		variant = 3;
	}

	public final double capByScale(double x, double m) {
		value *= x;
		if (value < m)
			m = value;
		return m;
	}

	public final double computeValue(double x, double y, double z, double w) {
		double y2 = 1 + (coeffB * coeffB);
		double A = (coeffA * Math.sqrt(y / y2)) / Math.exp(z * Math.sqrt(Math.log(y * y2)));
		// stress is scaled on every call outside variant 2, so repeated calls compound.
		if (variant != 2)
			stress *= x;
		value = (A * w) / stress;
		return value;
	}

	public final boolean storeIfBetter(StressRecord[] obj) {
		boolean stored = false;
		// obj must be longer than variant; on a tie, the earlier record stays.
		if (obj[variant] == null || value < obj[variant].value) {
			stored = true;
			obj[variant] = this;
		}
		return stored;
	}

	@Override
	public final String toString() {
		return new StringBuilder(String.valueOf(value)).append(" from stress ").append(stress).toString();
	}
}

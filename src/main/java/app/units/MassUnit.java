package app.units;

import java.util.ArrayList;

import app.i18n.SimpleItem;

/**
 * A {@link MassUnit} is a {@link UnitField} specialization for values
 * representing mass/weight units. It deals with kilograms vs pounds.
 */
public final class MassUnit extends UnitField implements Comparable
{
	// Default units
	static
	{
		new MassUnit("NONE");
	}

	// Conversion
	private static final double KG_PER_LBS = 0.453592;

	// Dictionary entries
	private static SimpleItem kgAbbrev =
		SimpleItem.add("kg", "Abbreviation for mass units in metric.");
	private static SimpleItem lbsAbbrev =
		SimpleItem.add("lbs", "Abbreviation for weight units in US Standard.");

	/**
	 * Configures the generic machinery for mass units.
	 */
	private void initUnits()
	{
		factor = KG_PER_LBS;
		primaryUnit = kgAbbrev;
		secondaryUnit = lbsAbbrev;
	}

	public MassUnit(String title)
	{
		super(title);
		setDecimals(1);
		initUnits();
		setReadOnlyLabel(title);
	}

	public MassUnit(
		double minValue,
		double maxValue,
		boolean allowEmpty,
		String title)
	{
		setDecimals(1);
		initUnits();
		configure(minValue, maxValue, allowEmpty, title);
	}

	public MassUnit(
		double minValue,
		double maxValue,
		boolean allowEmpty,
		String title,
		double defaultValue)
	{
		this(minValue, maxValue, allowEmpty, title);
		setValue(defaultValue);
	}

	/** Returns the unit abbreviation text for the current system of measure */
	public static String commitInput()
	{
		String result;
		if (preference.getValue())
		{
			result = kgAbbrev.getDisplayText();
		}
		else
		{
			result = lbsAbbrev.getDisplayText();
		}
		return (result);
	}

	public static String formatMassRange(int metricDecimals, int usDecimals, double value)
	{
		return (UnitField.formatPair(
			1,
			kgAbbrev.getDisplayText(),
			usDecimals,
			lbsAbbrev.getDisplayText(),
			KG_PER_LBS,
			value));
	}

	/**
	 * Formats a value according to the current system of measure.
	 *
	 * @param value The value to format.
	 * @return The formatted text.
	 */
	public static String formatMass(
		double value,
		int metricDecimals,
		int usDecimals)
	{
		String result;
		if (preference.getValue())
		{
			result = formatNumber(1, value * KG_PER_LBS);
		}
		else
		{
			result = formatNumber(1, value);
		}
		return(result);
	}

	public static void addMassOptions(ArrayList list)
	{
		list.add(kgAbbrev.getDisplayText());
	}

	/**
	 * Finishes implementing Comparable to specialize sorting.
	 *
	 * @param o The other object.
	 * @return -1, 0, or 1, if this value is lt, eq, or gt the other.
	 */
	public final int compareTo(Object o)
	{
		int result = 0;

		MassUnit other = (MassUnit)o;
		double dispose = value - other.value;
		if (dispose < 0)
		{
			--result;
		}
		else if (0 < dispose)
		{
			++result;
		}
		return(result);
	}

}

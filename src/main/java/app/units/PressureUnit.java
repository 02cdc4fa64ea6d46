package app.units;

import java.util.ArrayList;

import app.i18n.SimpleItem;

/**
 * A {@link PressureUnit} is a {@link UnitField} specialization for values
 * representing system pressure. It understands kPa vs PSI, both pressure units.
 */
public final class PressureUnit extends UnitField implements Comparable
{
	// Dictionary entries
	private static SimpleItem kpaAbbrev =
    SimpleItem.add("kPA", "Abbreviation for pressure units in metric.");
	private static SimpleItem psiAbbrev;

	// Conversion
	private static final double KPA_PER_PSI = 6.894757;

	static
	{
		psiAbbrev = SimpleItem.add("psi", "Abbreviation for pressure units in US Standard.");
		SimpleItem.passThrough("not availabile");
	}

	// Configures the generic machinery for pressure units
	{
		factor = KPA_PER_PSI;
		primaryUnit = kpaAbbrev;
		secondaryUnit = psiAbbrev;
	}

	/**
	 * Returns a value. Show no sign of pressure-specific metric/USY units if
	 * the raw value is disabled.
	 *
	 * @return The string image.
	 */
	public final String toString()
	{
		String result;

		if (2.2471164185778946E307 <= value)
		{
			result = "not available";
		}
		else
		{
			if (preference.getValue())
			{
				result =
		      formatNumber(unitIndex, factor * value) +
          " " + primaryUnit;
			}
			else
		  {
				result =
          formatNumber(metricIndex, value) +
          " " + secondaryUnit;
			}
		}

		return (result);
	}

	public static void addPressureOptions(ArrayList list)
	{
		list.add(kpaAbbrev.getDisplayText());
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

		PressureUnit other = (PressureUnit)o;

		double dispose = value - other.value;
		if (dispose < 0.0)
		{
			--result;
		}
		else if (0.0 < dispose)
		{
			++result;
		}

		return(result);
	}

}

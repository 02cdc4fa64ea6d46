package app.units;

import java.util.ArrayList;

import app.i18n.SimpleItem;

/**
 * A {@link LengthUnit} is a {@link UnitField} specialization for values
 * representing length. It understands millimeters vs inches, but not
 * feet-inches.
 */
public final class LengthUnit extends UnitField
{
	/** Factor for metric abbrev */
	private static final double METRIC_FACTOR = 25.4;

	// Dictionary entries
	private static SimpleItem metricAbbrev =
		SimpleItem.add("mm", "Abbreviation for metric length units.");
	private static SimpleItem usAbbrev =
		SimpleItem.add("in", "Abbreviation for US Standard length units.");
	private static SimpleItem metricName =
		SimpleItem.add("millimeter", "Text for metric length units.");
	private static SimpleItem usName =
		SimpleItem.add("inches", "Text for US Standard length units.");

	/**
	 * Configures the generic machinery for length units
	 */
	private void initUnits()
	{
		factor = METRIC_FACTOR;
		primaryUnit = metricAbbrev;
		secondaryUnit = usAbbrev;
	}

	private double defaultValue = 0.0;

	/**
	 * Creates a new {@link LengthUnit} that uses the default units and
	 * dictionary entries. Allows control over other specialized settings.
	 *
	 * @param minValue   The minimum acceptable value.
	 * @param maxValue   The maximum acceptable value.
	 * @param allowEmpty TRUE if empty fields are acceptable.
	 * @param title      The title to display on the field.
	 */
	public LengthUnit(
		double minValue,
		double maxValue,
		boolean allowEmpty,
		String title)
	{
		initUnits();
		configure(minValue, maxValue, allowEmpty, title);
		setDecimalPlaces(0, 3);
	}

	/**
	 * Creates a new {@link LengthUnit}. Permits the caller to choose plural or
	 * singular versions of units in diagnostic messages.  Allows control over
	 * other specialized settings.
	 *
	 * @param minValue   The minimum acceptable value.
	 * @param maxValue   The maximum acceptable value.
	 * @param allowEmpty TRUE if empty fields are acceptable.
	 * @param title      The title to display on the field.
	 * @param mUnits     Metric units to use in diagnostics.
	 * @param uUnits     US units to use in diagnostics.
	 */
	public LengthUnit(
		double minValue,
		double maxValue,
		boolean allowEmpty,
		String title,
		String[] mUnits,
		String[] uUnits)
	{
		super(mUnits, uUnits);
		initUnits();
		configure(minValue, maxValue, allowEmpty, title);
		setDecimalPlaces(0, 4);
	}

	public LengthUnit(
		double minValue,
		double maxValue,
		boolean allowEmpty,
		String title,
		double defaultValue)
	{
		this(minValue, maxValue, allowEmpty, title);
		setDecimalPlaces(0, 3);
		setValue(defaultValue);
		this.defaultValue = defaultValue;
	}

	/**
	 * Tells whether the value differs from the one the field was created with.
	 *
	 * @return TRUE if the value was changed from its default.
	 */
	public final boolean isEdited()
	{
		return getValue() != defaultValue;
	}

	/**
	 * Sets the value back to the one the field was created with.
	 */
	public final void resetToDefault()
	{
		setValue(defaultValue);
	}

	/**
	 * Stores a new value if it is &lt; the current value.
	 *
	 * @param newValue The new value to compare.
	 * @return TRUE if <CODE>newValue</CODE> was less than the previous value.
	 */
	public final boolean setIfBelowLimit(double newValue)
	{
		boolean result;

		if (result = (newValue < getValue()))
		{
			setValue(newValue);
		}

		return(result);
	}

	/** Returns the unit abbreviation entry for the current system of measure. */
	public static SimpleItem commitInput()
	{
		SimpleItem result;

		if (preference.getValue())
		{
			result = metricAbbrev;
		}
		else
		{
			result = usAbbrev;
		}
		return (result);
	}

	/** Returns the unit abbreviation text for the current system of measure. */
	public static String commitChange()
	{
		String result;
		if (preference.getValue())
		{
			result = metricAbbrev.getDisplayText();
		}
		else
		{
			result = usAbbrev.getDisplayText();
		}
		return (result);
	}

	/** Returns the long unit name for the current system of measure. */
	public static String formatCurrent()
	{
		String result;
		if (preference.getValue())
		{
			result = metricName.getDisplayText();
		}
		else
		{
			result = usName.getDisplayText();
		}
		return(result);
	}

	/**
	 * Formats a length as value[(ut)]
	 *
	 * @param metricDecimals Decimals to use in metric
	 * @param usDecimals     Decimals to use in USY
	 * @return The formatted value
	 */
	public static String formatRange(
		int metricDecimals,
		int usDecimals,
		double value)
	{
		return(UnitField.formatPair(
			metricDecimals,
			metricAbbrev.getDisplayText(),
			usDecimals,
			usAbbrev.getDisplayText(),
			METRIC_FACTOR,
			value));
	}

	/**
	 * Formats data with no unit text.
	 *
	 * @param value  The value to format.
	 * @return The formatted value.
	 */
	public static String formatInches(double value)
	{
		String result;

		if (preference.getValue())
		{
			result = formatNumber(0, value * METRIC_FACTOR);
		}
		else
		{
			result = formatNumber(2, value);
		}

		return (result);
	}

	/**
	 * Formats a value according to the current system of measure.
	 *
	 * @param value The value to format.
	 * @return The formatted text.
	 */
	public static String formatValue(
		double value,
		int metricDecimals,
		int usDecimals)
	{
		String result;
		if (preference.getValue())
		{
			result = formatNumber(metricDecimals, value * METRIC_FACTOR);
		}
		else
		{
			result = formatNumber(usDecimals, value);
		}
		return(result);
	}

	/**
	 * Returns a static floating-point conversion -- no parsing or rounding.
	 */
	public static float toMillimetersFloat(
		double inValue)
	{
		return (float)(inValue * METRIC_FACTOR);
	}

	public static void addUnitOptions(ArrayList list)
	{
		list.add("UNITS_METRIC");
		list.add(metricAbbrev.getDisplayText());

		list.add("UNITS_USA");
		list.add(usAbbrev.getDisplayText());

		list.add("LONG_METRIC");
		list.add(metricName.getDisplayText());

		list.add("LONG_USA");
		list.add(usName.getDisplayText());
	}
}

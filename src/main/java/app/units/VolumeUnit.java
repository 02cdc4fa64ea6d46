package app.units;

import java.util.ArrayList;

import app.i18n.SimpleItem;

/**
 * A {@link VolumeUnit} is a {@link UnitField} specialization for values
 * representing volume. It understands liters vs US gallons.
 */
public final class VolumeUnit extends UnitField
{
	// Dictionary entries
	private static SimpleItem litAbbrev =
    SimpleItem.add("lit", "Text for metric volume units.");

	static
	{
		SimpleItem.add("gal", "Text for US Standard volume units.");
	}

	public static void addVolumeOptions(ArrayList list)
	{
		list.add(litAbbrev.getDisplayText());
	}

}

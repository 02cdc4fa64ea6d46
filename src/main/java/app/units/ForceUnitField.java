/*
 * Force field with one decimal place, newton primary and pound secondary units, and factor
 * 4.44822162825; values order by the sign of their difference.
 */
package app.units;

import app.i18n.SimpleItem;

import java.util.ArrayList;

public final class ForceUnitField extends UnitField implements Comparable {

	private static SimpleItem newtonUnit;
	private static SimpleItem poundUnit;

	static {
		new ForceUnitField("NONE");
		SimpleItem.add("NONE", null);
		newtonUnit = SimpleItem.add("Ns", "Abbreviation for force units in newtons.");
		poundUnit = SimpleItem.add("lbs", "Abbreviation for force units in pounds.");
	}

	private ForceUnitField(String argPrompt) {
		super(argPrompt);
		this.setDecimals(1);
		this.factor = 4.44822162825;
		this.primaryUnit = newtonUnit;
		this.secondaryUnit = poundUnit;
		this.setReadOnlyLabel(argPrompt);
	}
	
	public static void addUnitName(ArrayList argList) {
		// Only the newton unit's display text is appended.
		argList.add(newtonUnit.getDisplayText());
	}
	
	/**
	 * Compares the values of two force fields.
	 */
	public final int compareTo(Object argObj) {
		// Any argument that is not a ForceUnitField throws ClassCastException here.
		ForceUnitField field = (ForceUnitField)argObj;
		double temp = this.value - field.value;
		// Yields -1, 0 or 1; e.g. 2.5 versus 4.0 gives temp -1.5, so -1.
		int i = 0;
		if(temp < 0.0)
			i--;
		else if(0.0 < temp)
			i++;
		return i;
	}
	
}

/*
 * Holds one load case for PalletCheck. The constructor reads reactions and total weight from a
 * StructureSolver, takes its threshold from the multiplier and derives a scaled load.
 * PalletCheck.analyzeSlot then fills slots and scale, and computeLimits needs both before it can
 * run.
 */
package app.frame;


final class LoadCase {
	double magnitude;
	double scaledMagnitude;
	double threshold;
	double primaryValue;
	double primaryResult;
	double secondaryValue;
	double secondaryResult;
	double tertiaryValue;
	double combinedResult;
	double quaternaryValue;
	double quaternaryResult;
	double[] scale;
	StructureSolver source;
	StressRecord[] slots;
	final PalletCheck owner;

	LoadCase(final PalletCheck owner, double multiplier, StructureSolver source) {
		this.owner = owner;
		threshold = 2.33;
		primaryResult = 0;
		secondaryValue = 0.0;
		secondaryResult = 0;
		tertiaryValue = 0;
		combinedResult = 0;
		quaternaryValue = 0.0;
		quaternaryResult = 0;
		scale = null;
		slots = new StressRecord[5];
		this.source = source;
		// A beta override forces the threshold to 0, so the scaled load below takes the 1.32
		// branch.
		if (app.data.MainPanel.betaOverride) {
			threshold = 0;
		} else {
			threshold = multiplier;
		}
		primaryValue = source.getReactionA();
		if (3 < owner.analysisCount) {
			secondaryValue = source.getReactionB();
		}
		magnitude = Math.abs(source.getTotalWeight());
		scaledMagnitude = magnitude;
		// Example: a threshold of 2.33 multiplies by overloadFactor, while 1.9 or 0 multiplies by
		// 1.32.
		if (2 < threshold) {
			scaledMagnitude *= owner.overloadFactor;
		} else {
			scaledMagnitude *= 1.32;
		}
		tertiaryValue = source.getReactionC();
		if (4 < owner.analysisCount) {
			quaternaryValue = source.getReactionD();
		}
	}

	// keeps the larger magnitude in output[1]
	private static void updateMin(final double candidate, final double[] output) {
		double value = Math.abs(candidate);
		if (Math.abs(output[1]) < value) {
			output[1] = value;
		}
	}

	/**
	 * Returns {smallest section value, largest reaction magnitude, code of the governing section}.
	 * Slots 0 and 1 are always read. Slot 3 is read for four analyses, and slots 4 and 3 for five,
	 * with codes 2 and 3. The first two entries are then multiplied by scale[0] and scale[1].
	 */
	final double[] computeLimits() {
		double value;
		double[] limits = new double[3];
		limits[0] = slots[1].value;
		limits[1] =  Math.abs(this.combinedResult);
		limits[2] = 1;
		value = slots[0].value;
		if (value < limits[0]) {
			limits[0] = value;
			limits[2] = 0;
		}
		updateMin(this.primaryResult, limits);
		if (4 == owner.analysisCount) {
			value = slots[3].value;
			if (value < limits[0]) {
				limits[0] = value;
				limits[2] = 2;
			}
			updateMin(this.secondaryResult, limits);
		} else if (5 == owner.analysisCount) {
			value = slots[4].value;
			if (value < limits[0]) {
				limits[0] = value;
				limits[2] = 2;
			}
			updateMin(this.secondaryResult, limits);
			value = slots[3].value;
			if (value < limits[0]) {
				limits[0] = value;
				limits[2] = 3;
			}
			updateMin(this.quaternaryResult, limits);
		}
		limits[0] *= this.scale[0];
		limits[1] *= this.scale[1];
		return limits;
	}
}

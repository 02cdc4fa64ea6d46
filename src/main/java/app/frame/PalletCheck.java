/*
 * Evaluates pallet load capacity per deck selection and turns the results into Swing labels.
 * analyzeSlot maps a deck selection to an acceleration and builds a LoadCase, which the solver
 * fills with stress records. It then rescales the reactions by the capped section value and stores
 * the case at a result index. The cases array is the shared state: copyArray, updateSelection,
 * sizeAt and measure read it through computeLimits, and createLabels formats a chosen case's limit
 * and reaction and colours the limit against a required value.
 */
package app.frame;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import app.activation.MiscUtils;
import app.quanenor.PackagingPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.pallet3.PalletPanel;
import app.units.UnitField;
import ui.Theme;

public final class PalletCheck implements LabelSource {
	private static SimpleItem overloadMessage = SimpleItem.add("Warning: The pallet CANNOT support the load above it.  Please redesign.", null);
	private static SimpleItem overdesignMessage = SimpleItem.add("The pallet CAN support the load above it.  Caution you may be overdesigned.", null);
	private static SimpleItem notModeledMessage = SimpleItem.add("not modeled", null);
	private static SimpleItem[] stateLabels = { PalletLabels.topQuanenorLabel, PalletLabels.topStringerLabel, PalletLabels.bottomQuanenorLabel, PalletLabels.bottomStringerLabel };
	private static SimpleItem notAnalyzedMessage = SimpleItem.add("Not Analyzed", null);
	/**
	 * Load multiplier used when a case's threshold is above 2: 1 + 1.28 × ratio, so a ratio of
	 * 0.25 gives 1.32.
	 */
	double overloadFactor;
	/**
	 * Computed as 1 + ratio² and passed to the solver's assignSections; a ratio of 0.25 gives
	 * 1.0625.
	 */
	private double squaredFactor;
	private boolean selfSupporting;
	private int palletType;
	private boolean designSelected;
	private UnitField weightDisplay = new UnitField("");
	private UnitField heightDisplay = new UnitField("");
	/**
	 * Load cases stored by result index; readers treat a null entry as not analysed, and
	 * getSlotValue reports it as Double.MAX_VALUE.
	 */
	private LoadCase[] cases = new LoadCase[11];
	/**
	 * Indexes between 1 and 8 whose cases are filled, set by updateSelection; it stays null until
	 * at least one is filled.
	 */
	public int[] selectedCases = null;
	/**
	 * Phase count from the panel; LoadCase uses it to decide whether reactions B and D and slots 3
	 * and 4 take part.
	 */
	int analysisCount = 0;
	private PalletPanel input;

	public PalletCheck(
		final double ratio,
		final boolean selfSupport,
		final int palletType,
		PalletPanel phases,
		double[] factors) {
		input = phases;
		weightDisplay.setDecimalPlaces(0, 0);
		// The factors 0.453592 and 25.4 are the pound-to-kilogram and inch-to-millimetre ratios
		// used by the two display fields.
		weightDisplay.setFactor(0.453592);
		heightDisplay.setDecimalPlaces(0, 2);
		heightDisplay.setFactor(25.4);
		selfSupporting = selfSupport;
		this.palletType = palletType;
		overloadFactor = 1.0 + (ratio * 1.28);
		squaredFactor = 1.0 + (ratio * ratio);
		analysisCount = phases.phaseCount();
		// designSelected only ever becomes true here; in analyzeSlot it picks the lower
		// coefficient of each pair (2.5 vs 3, 1.8 vs 2.4, 1.54 vs 1.9).
		if (phases.bottomCheck.isSelected()) {
			designSelected = true;
		}
	}

	/**
	 * Stores the result at the index equal to the deck selection, with updateCombined set, so an
	 * existing case there is replaced only by one with a lower limit.
	 */
	public final void analyze(
		final boolean allowReplace,
		final int deckSelection,
		PackagingPanel format,
		StructureSolver solver) {
		analyzeSlot(true, deckSelection, deckSelection, format, solver);
	}

	public final void analyzeSlot(
		boolean updateCombined,
		int deckSelection,
		int resultIndex,
		PackagingPanel format,
		StructureSolver solver) {
		// The default of 2.33 holds for any deck selection the switch does not list.
		double acceleration = 2.33;
		boolean setFourRow = false;
		int mode = input.getModeIndex();
		switch (deckSelection) {
			case 1 :
			case 12 :
				acceleration = 2.297;
				// Selections 1, 12 and 17 also set the 0.8 scale passed to capByScale below.
				setFourRow = true;

				break;

			case 7 : {
				double coefficient = designSelected ? 2.5 : 3;

				double[] weights = Coefficients.getValues();
				// Weighted mix of two accelerations; for example, weights 0.5 and 0.5 with no
				// design selected give 0.5·2.297 + 0.5·3 = 2.6485.
				acceleration = (weights[0] * 2.297) + (weights[1] * coefficient);

				break;
			}

			case 15 : {
				double coefficient = designSelected ? 2.5 : 3;

				double[] weights = Coefficients.getValues();
				acceleration = (weights[0] * 1.9) + (weights[1] * coefficient);

				break;
			}

			case 2 :
			case 13 :
			case 18 :
				acceleration = designSelected ? 2.5 : 3;

				break;

			case 4 :
			case 5 :
				// Selections 4 and 5 depend on the panel mode: mode 3 gives 1.8 or 2.4, and any
				// other mode gives 1.54 or 1.9.
				acceleration = mode == 3 ? (designSelected ? 1.8 : 2.4) : (designSelected ? 1.54 : 1.9);

				break;

			case 6 :
			case 20 :
				acceleration = 1.1;

				break;

			case 3 :
			case 14 :
			case 19 :
				acceleration = 1.9;

				break;

			case 17 :
				acceleration = 4.524;
				setFourRow = true;

				break;
		}
		// The acceleration becomes the case's threshold unless a beta override sets it to 0.
		LoadCase lc = new LoadCase(this, acceleration, solver);
		// The solver fills lc.slots here; the capping loop and computeLimits both depend on those
		// records.
		lc.source.assignSections(this.squaredFactor, lc.threshold, lc.scaledMagnitude, lc.slots);
		double scale = setFourRow ? 0.8 : 1;
		double minRun = Float.MAX_VALUE;
		// Each non-null slot's capByScale receives the scale and the running value, and its return
		// value becomes the next running value.
		for (int j = 0; j < lc.slots.length; j++) {
			if (lc.slots[j] != null) {
				minRun = lc.slots[j].capByScale(scale, minRun);
			}
		}
		// Each reaction is rescaled by minRun over the total weight; for example, reaction 200,
		// weight 1000 and minRun 3000 give 600.
		lc.combinedResult = lc.tertiaryValue * minRun / lc.magnitude;
		lc.primaryResult = lc.primaryValue * minRun / lc.magnitude;
		lc.secondaryResult = lc.secondaryValue * minRun / lc.magnitude;
		lc.quaternaryResult = lc.quaternaryValue * minRun / lc.magnitude;
		// computeLimits multiplies the limit by scale[0] and the reaction by scale[1].
		lc.scale = format.getRateTable(this.selfSupporting, deckSelection, this.palletType);
		double value = lc.source.stepLimit;
		// When slot 3 exists, its value is capped at the solver's stepLimit.
		if (lc.slots[3]!= null) {
		lc.slots[3].value = Math.min(lc.slots[3].value, value);
		}

		// If a case is already stored here and updateCombined is set, the new case replaces it
		// only when its limit is strictly lower. If updateCombined is clear, the stored case is
		// kept. An empty index always takes the new case.
		if (this.cases[resultIndex] != null) {
			if (updateCombined) {
				double[] oldLimits = this.cases[resultIndex].computeLimits();
				double[] newLimits = lc.computeLimits();
				if (newLimits[0] < oldLimits[0]) {
					updateCombined = true;
				} else {
					updateCombined = false;

				}
			}
			if (!updateCombined) {
				return;
			}
		}
		this.cases[resultIndex] = lc;
	}

	/**
	 * map holds (target index, source index) pairs and must have even length. A source fills an
	 * empty target, even when the source is null. It replaces an occupied target only when the
	 * source's limit is higher, so target 500 and source 800 gives a replacement.
	 */
	public final void copyArray(final int[] map) {
		for (int j = 0; j < map.length; j += 2) {
			int z = map[j];
			LoadCase activeCase = this.cases[map[j + 1]];
			int slotIndex = z;
			if (this.cases[slotIndex] == null) {
				this.cases[slotIndex] = activeCase;
			} else if (activeCase != null) {
				if (getSlotValue(slotIndex) < activeCase.computeLimits()[0]) {
					this.cases[slotIndex] = activeCase;
				}
			}
		}
	}

	/**
	 * Collects the filled indexes 1 to 8 in ascending order, so cases at 2 and 5 give {2, 5}.
	 * Index 0 is skipped, and with no filled cases selectedCases keeps its previous value.
	 */
	public final void updateSelection() {
		final int[] locations = new int[9];
		int selectedCount = 0;
		for (int x = 1; x < locations.length; x++) {
			if (this.cases[x] != null) {
				locations[selectedCount++] = x;
			}
		}
		if (selectedCount > 0) {
			this.selectedCases = MiscUtils.copyArray(selectedCount, locations);
		}
	}

	/**
	 * Double.MAX_VALUE for an out-of-range index or an empty case lets callers take minimums
	 * without null checks.
	 */
	private double getSlotValue(final int index) {
		double result = Double.MAX_VALUE;
		if ((index < this.cases.length) && (this.cases[index] != null)) {
			double[] limits = this.cases[index].computeLimits();
			result = limits[0];
		}
		return result;
	}

	/**
	 * computeLimits builds a new array on each call, so weighting its limit here leaves the stored
	 * case unchanged; a missing case gives null.
	 */
	private double[] scaleSlot(final double weight, final int index) {
		double[] result = null;
		if (this.cases[index] != null) {
			double[] limits = this.cases[index].computeLimits();
			result = limits;
			result[0] *= weight;
		}
		return result;
	}

	/**
	 * Weights cases 4 and 5 by analysis type. Type 2 gives 0.6 and 1.2, and any other type n gives
	 * 1.35/n and 1.35/(n−1), so type 3 gives 0.45 and 0.675.
	 */
	private double[][] computeSlotPair(final int analysisType) {
		double[][] values = new double[2][];
		if (analysisType == 2) {
			values[0] = this.scaleSlot(0.6, 4);
			values[1] = this.scaleSlot(1.2, 5);
		} else {
			values[0] = this.scaleSlot(1.35 / analysisType, 4);
			values[1] = this.scaleSlot(1.35 / (analysisType - 1), 5);
		}
		return values;
	}

	/**
	 * A null limits array, meaning the case is missing, leaves the running minimum unchanged.
	 */
	private static double mergeNearby(double accumulator, final double[] limits) {
		if (limits != null) {
			accumulator =  Math.min(accumulator, limits[0]);
		}
		return accumulator;
	}

	@Override
	public final double sizeAt(final int analysisType) {
		double value;
		if (analysisType <= 1) {
			value = this.getSlotValue(4);
		} else {
			double[][] values = this.computeSlotPair(analysisType);
			value = mergeNearby(mergeNearby(Double.MAX_VALUE, values[0]), values[1]);
		}
		for (int j = 0; j < 9; j++) {
			if ((j != 4) && (j != 5)) {
				double item = this.getSlotValue(j);
				value =  Math.min(value, item);
			}
		}
		return value;
	}

	@Override
	public final double measure(PalletPanel phases) {
		double value = this.getSlotValue(3);
		// A limit is reported only while the panel is below its limit; otherwise the result
		// becomes Double.MAX_VALUE.
		if ((value < Double.MAX_VALUE) && !phases.isBelowLimit()) {
			value = Double.MAX_VALUE;
		}
		return value;
	}

	@Override
	public final JLabel[] createLabels(
		final int index,
		final int i,
		final double y,
		final double z) {
		// Index 3 reads its case directly, index 5 takes whichever weighted pair entry for type i
		// has the lower limit, and any other index reads its own case.
		double[] limits = null;
		String description = null;
		if (index == 3) {
			if (this.cases[index] != null) {
				limits = this.cases[index].computeLimits();
				// clamp a value beyond the representable range
				double ratio = Double.MAX_VALUE / limits[0];
				// The ratio drops below 1 only for an infinite or negative limit. The reaction is
				// then multiplied by that ratio and the limit becomes Double.MAX_VALUE, so its
				// label reads not modeled, and the description comes from PalletReport.
				if (ratio < 1) {
					limits[1] *= ratio;
					limits[0] = Double.MAX_VALUE;
					description = PalletReport.topElvarexText.getDisplayText();
				}
			}
		} else if (index != 5) {
			if (this.cases[index] != null) {
				limits = this.cases[index].computeLimits();
			}
		} else {
			double[][] values = this.computeSlotPair(i);
			limits = values[0];
			if (limits == null) {
				limits = values[1];
			} else {
				double[] raw = values[1];
				if ((raw != null) && (raw[0] < limits[0])) {
					limits = raw;
				}
			}
		}
		JLabel label = new JLabel();
		JLabel[] statements = new JLabel[3];
		// With no case, all three labels read Not Analyzed.
		if (limits == null) {
			statements = new JLabel[3];
			for (int j = 0; j < statements.length; j++) {
				statements[j] = new JLabel(notAnalyzedMessage.getDisplayText());
				statements[j].setFont(Theme.plainFont12.getFont());
				statements[j].setHorizontalAlignment(SwingConstants.CENTER);
			}
			return statements;
		}
		boolean message3 = this.setupLabel(0, limits, this.weightDisplay, statements);
		boolean message2 = this.setupLabel(1, limits, this.heightDisplay, statements);
		// Colour and section name are set only when both limit and reaction are modeled; otherwise
		// statements[2] stays an empty label.
		if (message3 & message2) {
			Color color = null;
			double value = limits[0];
			String message = null;
			JLabel target = statements[0];
			// A limit below the required value z turns red. A limit at or below sizeAt(i), the
			// overall minimum, turns green. Above both, the limit keeps its default colour.
			if (value < z) {
				color = java.awt.Color.red;
				message = overloadMessage.getDisplayText();
			} else if (value <= this.sizeAt(i)) {
				color = new Color(51, 153, 0);
				message = overdesignMessage.getDisplayText();
			}
			if (color != null) {
				target.setForeground(color);
				target.setToolTipText(message);
			}
			if (description == null) {
				// Adding 0.2 before the int cast keeps a code such as 1.0 mapping to index 1.
				int stateIndex = (int) (0.2 + limits[2]);
				description = stateLabels[stateIndex].getDisplayText();
			}
			label = new JLabel(description);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setFont(ScaledFont.createFont("Dialog", Font.PLAIN, 12));
			label.setBackground(Color.white);
		}
		statements[2] = label;
		return statements;
	}

	/**
	 * A value of Double.MAX_VALUE or more, or NaN, gives the not modeled text; the return value
	 * tells whether a number was shown.
	 */
	private static boolean setupLabel(final int i, final double[] data, UnitField display, JLabel[] dest) {
		boolean exists = data[i] < Double.MAX_VALUE;
		JLabel result;
		if (exists) {
			display.setValue(data[i]);
			result = new JLabel(display.formatValue());
		} else {
			result = new JLabel(notModeledMessage.getDisplayText());
		}
		result.setHorizontalAlignment(SwingConstants.CENTER);
		result.setFont(ScaledFont.createFont("Dialog", Font.PLAIN, 12));
		result.setBackground(Color.white);
		dest[i] = result;
		return exists;
	}

	/**
	 * Appends each of the four messages as a key followed by its display text.
	 */
	public static void addMessages(ArrayList target) {
		target.add("supportFail");
		target.add(overloadMessage.getDisplayText());
		target.add("overdesign");
		target.add(overdesignMessage.getDisplayText());
		target.add("modelFail");
		target.add(notModeledMessage.getDisplayText());
		target.add("NOT_HERE");
		target.add(notAnalyzedMessage.getDisplayText());
	}
}

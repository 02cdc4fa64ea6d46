/*
 * Holds up to eleven analysed pallet sections, indexed by part code, and turns them into
 * load-capacity figures and display labels. The constructor fixes the per-pallet settings: span
 * check, repair mode, option box state and load factors. Sections are then built or merged through
 * addElvarexAt, mergeResults, takeResult and applyResult, where a slot's lower capacity wins.
 * sizeAt and measure reduce the slots to one limiting value, using Double.MAX_VALUE for "no
 * limit". createLabels formats one slot into value, length and rating labels and colours them
 * against that limit.
 */
package app.frame;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

import app.quanenor.PackagingPanel;
import app.quanenor.StringerPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.pallet3.PalletPanel;
import app.units.UnitField;
import app.activation.MiscUtils;
import ui.Theme;

/**
 * Evaluates pallet load capacity and formats result labels
 */
public final class PalletReport implements LabelSource {

	public static SimpleItem topElvarexText = SimpleItem.add("Top Elvarex", "Identifies part as a top elvarex on the pallet");

	/**
	 * Picked by the rounded third summary value in createLabels, so that value must round to 0, 1
	 * or 2.
	 */
	private static SimpleItem[] ratingTexts = { PalletLabels.stringerLabel, PalletLabels.topQuanenorLabel, PalletLabels.bottomQuanenorLabel };
	private static SimpleItem warningText = SimpleItem.add("Warning: The pallet CANNOT support the load above it.  Please redesign.", null);
	private static SimpleItem cautionText = SimpleItem.add("The pallet CAN support the load above it.  Caution you may be overdesigned.", null);
	private static SimpleItem notModeledText = SimpleItem.add("not modeled", null);
	public static SimpleItem notAnalyzedText = SimpleItem.add("Not Analyzed", null);

	double loadFactor, loadSquaredFactor;
	boolean lightLoad;
	int elvarexCount;
	private boolean selected;
	private UnitField weightInput = new UnitField("");
	private UnitField lengthInput = new UnitField("");
	/**
	 * Slot index equals the part code passed to update and summarize; an empty slot means that
	 * part has no result.
	 */
	private Section[] results = new Section[11];
	private Section previousResult;
	public int[] ratingIndexes = null;
	public static double defaultScale = 1.0d;
	private boolean isLongSpan = false;
	public static double unitScale = 1.0d;
	private boolean useElvarexFlag = false;

	public PalletReport(double loadPercent, boolean light, int elvarexCount, PalletPanel panel, double[] pointSizes) {
		double viewTop = panel.getViewTop();
		double[] xStops;
		// True when viewTop reaches past the span between the outer stringer edges; for edges 0
		// and 40 with viewTop 48, 48 - 40 + 0 = 8 >= 0 gives true.
		isLongSpan = 0.0d <= viewTop - (xStops = StringerPanel.getStringerEdges())[xStops.length - 1] + xStops[0];
		useElvarexFlag = panel.isRepairMode();
		weightInput.setDecimalPlaces(0, 0);
		weightInput.setFactor(0.453592d);
		lengthInput.setDecimalPlaces(0, 2);
		lengthInput.setFactor(25.4d);
		this.lightLoad = light;
		this.elvarexCount = elvarexCount;
		// For loadPercent 0.5 this gives 1.64, and the squared factor gives 1.25.
		loadFactor = 1.0d + (loadPercent * 1.28d);
		loadSquaredFactor = 1.0d + (loadPercent * loadPercent);
		selected = panel.optionBoxM.isSelected();
	}

	/**
	 * Stashes the slot's section for a later applyResult and empties the slot.
	 */
	public final void takeResult(int elvarexIndex) {
		previousResult = results[elvarexIndex];
		results[elvarexIndex] = null;
	}

	/**
	 * The slot must still hold a section, because update is called on it after the merge; it is
	 * always re-evaluated as code 3, whatever the index.
	 */
	public final void applyResult(PackagingPanel pack, int index, Canvas canvas) {
		Section.merge(this.results[index], canvas, this.previousResult);
		this.results[index].update(3, pack);
	}

	public final void shiftFiveFromFour() {
		// Both slots then refer to the same section object.
		this.results[5] = this.results[4];
	}

	public final void addElvarex(boolean include, int c, PackagingPanel pack, RackAnalyzer beam, boolean signalFlag) {
		this.addElvarexAt(true, c, c, pack, beam, signalFlag);
	}

	public final void addElvarexAt(boolean include, int c, int slot, PackagingPanel pack, RackAnalyzer beam, boolean signalFlag) {
		// Codes not listed in the switch, such as 9 or 16, keep this default.
		double multiplier = 2.33d;
		switch (c) {
			case 1:
			case 12:
			case 17: {
				multiplier = StringerPanel.isNotched() ? 3.0d : 2.3d;
				break;
			}
			case 2:
			case 13:
			case 18: {
				multiplier = this.selected ? 3.4d : 4.1d;
				break;
			}
			case 3: {
				multiplier = this.isLongSpan ? (this.selected ? 3.4d : 4.1d) : 1.0d;
				break;
			}
			case 4:
			case 5: {
				multiplier = this.selected ? 2.1d : 2.6d;
				break;
			}
			case 6:
			case 15:
			case 20: {
				multiplier = 2.3d;
				break;
			}
			case 7:
			case 8: {
				double m1 = this.selected ? 3.4d : 4.1d;
				double m0 = StringerPanel.isNotched() ? 3.0d : 2.3d;
				double[] weights;
				// Blends the two multipliers used by codes 1 and 2 using split weights; weights
				// 0.5 and 0.5 with m0 2.3 and m1 4.1 give 3.2.
				multiplier = ((weights = ViewLayout.splitWeights())[0] * m0) + (weights[1] * m1);
				break;
			}
			case 14:
			case 19: {
				multiplier = this.isLongSpan ? (this.selected ? 1.3d : 1.7d) : 1.0d;
				break;
			}
		}
		final Section s = new Section(this, multiplier, beam);
		// Scales the section's peakA before update, so the reduced value is used in the
		// evaluation.
		if (signalFlag)
			s.peakA *= 0.67d;
		s.update(c, pack);
		if (this.results[slot] != null) {
			final Section previous = this.results[slot];
			int code = c;
			Section candidate = s;
			double[] qhat = s.summarize(code);
			double[] old = previous.summarize(code);
			// keep the existing result unless the new one is lower and replacement is allowed
			if (!(qhat[0] < old[0]) || !include)
				return;
		}
		// Reached when the slot was empty, or when the new section's capacity is lower and include
		// is true; for example an old 500 is replaced by a new 400.
		this.results[slot] = s;
	}

	/**
	 * Reads indices as (target, source) pairs. The target keeps whichever of the two has the lower
	 * capacity, or takes the source if it was empty. The source slot is always cleared afterwards,
	 * so {4, 5} folds slot 5 into slot 4.
	 */
	public final void mergeResults(int[] indices) {
		for (int j = 0; j < indices.length; j += 2) {
			int idx = indices[j];
			Section old = this.results[indices[(j + 1)]];
			int i = idx;
			PalletReport pdk = this;
			if (this.results[i] == null) {
				pdk.results[i] = old;
			} else if (old != null && this.minCapacity(i) > old.summarize(i)[0])
				pdk.results[i] = old;
			this.results[indices[(j + 1)]] = null;
		}
	}

	/**
	 * Only slots 1 to 8 are listed. When none are filled, ratingIndexes keeps its previous value
	 * rather than becoming empty.
	 */
	public final void buildIndexes() {
		int[] slots = new int[9];
		int count = 0;
		for (int i = 1; i < 9; i++)
			if (this.results[i] != null)
				slots[count++] = i;
		if (count > 0)
			this.ratingIndexes = MiscUtils.copyArray(count, slots);
	}

	/**
	 * Returns Double.MAX_VALUE for an empty or out-of-range slot, so callers can take minimums
	 * without null checks.
	 */
	public final double minCapacity(int idx) {
		double min = Double.MAX_VALUE;
		if (idx < this.results.length && this.results[idx] != null) {
			double[] q;
			min = (q = this.results[idx].summarize(idx))[0];
		}
		return min;
	}

	/**
	 * Multiplies the first summary value in the array returned by summarize; the result is null
	 * when the slot is empty.
	 */
	private double[] scaledValues(double d, int idx) {
		double[] q = null;
		if (this.results[idx] != null) {
			double[] arrd = this.results[idx].summarize(idx);
			q = arrd;
			arrd[0] *= d;
		}
		return q;
	}

	/**
	 * Two elvarexes use 0.6 and 1.2; otherwise the shares are 1.35/n for slot 4 and 1.35/(n-1) for
	 * slot 5, so n = 3 gives 0.45 and 0.675.
	 */
	private double[][] computeElvarexLimits(int elvarexCount) {
		double[][] elvarexCaps = new double[2][];
		if (elvarexCount == 2) {
			elvarexCaps[0] = this.scaledValues(0.6d, 4);
			elvarexCaps[1] = this.scaledValues(1.2d, 5);
		} else {
			elvarexCaps[0] = this.scaledValues(1.35d / elvarexCount, 4);
			elvarexCaps[1] = this.scaledValues(1.35d / (elvarexCount - 1), 5);
		}
		// Without a slot-5 result, the slot-4 limit stands in for both entries.
		if (elvarexCaps[1] == null)
			elvarexCaps[1] = elvarexCaps[0];
		return elvarexCaps;
	}

	private static double clampToLimit(double val, double[] limit) {
		if (limit != null)
			val = Math.min(val, limit[0]);
		return val;
	}

	@Override
	public final double sizeAt(int elvarexCount) {
		double result;
		// With at most one elvarex, slot 4 is taken unscaled; otherwise the lower of the scaled
		// slot 4 and slot 5 capacities is taken.
		if (elvarexCount <= 1) {
			result = this.minCapacity(4);
		} else {
			double[][] caps = this.computeElvarexLimits(elvarexCount);
			double base = Double.MAX_VALUE;
			result = clampToLimit(base, caps[0]);
			result = clampToLimit(result, caps[1]);
		}
		// Every other slot from 0 to 8 can only lower the result; slots 9 and 10 never take part.
		for (int idx = 0; idx < 9; idx++) {
			if (idx == 4 || idx == 5)
				continue;
			double lim = this.minCapacity(idx);
			result = Math.min(result, lim);
		}
		return result;
	}

	@Override
	public final double measure(PalletPanel opts) {
		double measurement;
		// Slot 3's capacity counts only while opts reports being below its limit; otherwise no
		// limit is reported.
		if ((measurement = this.minCapacity(3)) != Double.MAX_VALUE && !opts.isBelowLimit())
			measurement = Double.MAX_VALUE;
		return measurement;
	}

	@Override
	public final JLabel[] createLabels(int code, int elvarexCount, double localMin, double localMax) {
		double[] values = null;
		String topText = null;
		if (code == 3) {
			if (this.results[code] != null) {
				double m0 = Double.MAX_VALUE / (values = this.results[code].summarize(code))[0];
				// This is below 1 only when the first summary value exceeds Double.MAX_VALUE. In
				// that case the value is shown as unmodelled, the second value is rescaled and the
				// fixed top-elvarex text is used.
				if (m0 < 1.0) {
					values[1] *= m0;
					values[0] = Double.MAX_VALUE;
					topText = topElvarexText.getDisplayText();
				}
			}
		} else if (code != 5) {
			if (this.results[code] != null) {
				values = this.results[code].summarize(code);
			}
		} else if (this.results[code] != null) {
			// Code 5 shows the lower of the two scaled elvarex limits, or whichever one exists.
			double[][] limits = this.computeElvarexLimits(elvarexCount);
			double[] q0 = limits[0];
			values = q0;
			if (q0 == null)
				values = limits[1];
			else {
				double[] q1;
				if ((q1 = limits[1]) != null && q1[0] < values[0])
					values = q1;
			}
		}
		JLabel[] lbls = new JLabel[3];
		if (values == null) {
			lbls = PalletReport.placeholderLabels();
		} else {
			boolean ready;
			ready = PalletReport.fillLabel(0, values, this.weightInput, lbls);
			// &= evaluates fillLabel even after a false result, so both labels are always created.
			ready &= PalletReport.fillLabel(1, values, this.lengthInput, lbls);
			JLabel ratingLabel = new JLabel("");
			if (ready) {
				double value = values[0];
				JLabel jl = lbls[0];
				Color color = null;
				String tooltip = null;
				// Below localMax, the value is red with a warning. At or below the overall sizeAt
				// limit, it is green with the caution text. Otherwise it keeps the default colour.
				if (value < localMax) {
					color = Color.RED;
					tooltip = warningText.getDisplayText();
				} else if (value <= this.sizeAt(elvarexCount)) {
					color = new Color(51, 153, 0);
					tooltip = cautionText.getDisplayText();
				}
				if (color != null) {
					jl.setForeground(color);
					jl.setToolTipText(tooltip);
				}
				if (topText == null) {
					int rIdx = (int) (0.5d + values[2]);
					// In repair mode, rating index 2 shows the text for index 1.
					if (this.useElvarexFlag)
						if (rIdx == 2)
							--rIdx;
					topText = ratingTexts[rIdx].getDisplayText();
				}
				ratingLabel = new JLabel(topText);
				ratingLabel.setHorizontalAlignment(0);
				ratingLabel.setFont(ScaledFont.createFont("Dialog", 0, 12));
				ratingLabel.setBackground(Color.white);
			}
			lbls[2] = ratingLabel;
		}
		return lbls;
	}

	/**
	 * Returns false and shows "not modeled" when the value is the Double.MAX_VALUE sentinel.
	 */
	private static boolean fillLabel(int index, double[] values, UnitField field, JLabel[] labels) {
		boolean valid;
		JLabel label;
		if (valid = values[index] < Double.MAX_VALUE) {
			field.setValue(values[index]);
			label = new JLabel(field.formatValue());
		} else {
			label = new JLabel(notModeledText.getDisplayText());
		}
		label.setHorizontalAlignment(0);
		label.setFont(ScaledFont.createFont("Dialog", 0, 12));
		label.setBackground(Color.white);
		labels[index] = label;
		return valid;
	}

	public static JLabel[] placeholderLabels() {
		JLabel[] labels = new JLabel[3];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new JLabel(notAnalyzedText.getDisplayText());
			labels[i].setFont(Theme.plainFont12.getFont());
			labels[i].setHorizontalAlignment(0);
		}
		return labels;
	}

	/**
	 * Adds four key and text pairs, each key followed by its current display text.
	 */
	public static void addMessageKeys(ArrayList msgs) {
		msgs.add("supportFail");
		msgs.add(warningText.getDisplayText());
		msgs.add("overdesign");
		msgs.add(cautionText.getDisplayText());
		msgs.add("modelFail");
		msgs.add(notModeledText.getDisplayText());
		msgs.add("NOT_HERE");
		msgs.add(notAnalyzedText.getDisplayText());
	}
}

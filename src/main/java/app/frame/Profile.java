/*
 * Holds per-row geometry for one side of a rack: for each row, segments gives sorted start/end
 * pairs, spacings a height and intervals the free start/end pairs, while offset is minus half the
 * pallet height of that side. mergeIntervals cuts ranges out of the free pairs, and buildProfile
 * samples them into one flat array of doubled distances from that half height. locate stores a row
 * in index, which makeRange reads later. findGap and describeConflict write command codes into a
 * cmds array, and emitCommands turns those codes into messages, labels and red meshes; codes 9 and
 * up carry a count of rows.
 */
package app.frame;

import app.activation.MiscUtils;
import app.geometry.PolyMesh;
import app.pallet3.PalletPanel;
import app.pallet.SpacerItem;
import java.util.ArrayList;
import java.util.Arrays;

final class Profile {

	final RackSettingsPanel owner; //not null
	/**
	 * Per row, a flat array of start/end pairs in ascending order; buildProfile pairs row i of
	 * intervals with segment rows i and i + 1.
	 */
	double[][] segments; //not null
	/**
	 * Height of each row, summed by locate, findGap, describeConflict and emitCommands to turn a
	 * run of rows into a distance.
	 */
	double[] spacings; //not null
	/**
	 * Per row, the free ranges as flat start/end pairs; mergeIntervals replaces each row with a
	 * new array, and the limit methods and isEmpty treat a null or empty row as having no free
	 * range.
	 */
	double[][] intervals; //not null
	/**
	 * Minus half the pallet height of the chosen side; added to coordinates by shiftedIntervals,
	 * emitSegments and the place methods.
	 */
	double offset;
	double bias;
	int type;
	/**
	 * Row recorded by locate; makeRange reads the row before it.
	 */
	int index;
	double step;
	/**
	 * Width of one slot; halfWidth is kept at half of it for addClipped.
	 */
	private double margin;
	private double halfWidth;
	private boolean forward;

	/**
	 * Side B's height is used when forward is true and side A's otherwise, the same choice
	 * buildProfile makes for depth, so depth always equals -offset.
	 */
	Profile(RackSettingsPanel parent, boolean forward, double[][] segments, double[] spacings, double margin, double step, int type, double[][] intervals) {
		this.owner = parent;
		this.forward = forward;
		if (forward)
			offset = -0.5 * parent.palletPanel.getHeightB();
		else
			offset = -0.5 * parent.palletPanel.getHeightA();
		this.segments = segments;
		this.spacings = spacings;
		this.margin = margin;
		this.halfWidth = 0.5 * margin;
		this.type = type;
		this.intervals = intervals;
		return;
	}

	/**
	 * Takes the first pair of the last non-empty row. A pair at least 1 + margin wide gives last =
	 * start + 1 + margin; a narrower one gives its centre plus half a margin; the result is -2 *
	 * (offset + last). E.g. offset -50, margin 2, pair 10..30: last 13, result 74. With no such
	 * row, or a negative result, it falls back to 2 * (-offset - margin) clamped at 0, here 96.
	 */
	final double leftLimit() {
		double last, l, r;
		double value = -1;
		for (int i = intervals.length - 1; i >= 0; --i) {
			if (intervals[i] != null && intervals[i].length > 0) {
				l = intervals[i][0];
				r = intervals[i][1];
				if (1 + margin <= r - l)
					last = l + 1 + margin;
				else
					last = 0.5 * (l + r + margin);
				value = -2 * (offset + last);
				// Setting i to 0 ends the loop after the decrement, so only the last non-empty row
				// counts.
				i = 0;
			}
		}
		if (value < 0) {
			value = -offset - margin;
			if (value < 0)
				return 0;
			else
				return 2 * value;
		}
		return value;
	}

	// the value halfway between the left and the right limit
	final double centerValue() {
		return 0.5 * (leftLimit() + rightLimit());
	}

	/**
	 * Mirrors leftLimit, but starts from the first row holding a full pair and measures 1 + margin
	 * past the pair's end. Its fallback, -offset - margin clamped at 0, is not doubled.
	 */
	final double rightLimit() {
		double last, l, r;
		double value = -1;
		for (int i = 0; i < intervals.length; ++i) {
			if (intervals[i] != null && 1 < intervals[i].length) {
				l = intervals[i][0];
				r = intervals[i][1];
				if (1 + margin <= r - l)
					last = r + 1 + margin;
				else
					last = 0.5 * (l + r + margin);
				value = -2 * (offset + last);
				i = intervals.length;
			}
		}
		if (value < 0) {
			value = -offset - margin;
			if (value < 0)
				value = 0;
		}
		return value;
	}

	/**
	 * True when every row is null or empty.
	 */
	final boolean isEmpty() {
		boolean value = true;
		for (int i = 0; i < intervals.length; ++i)
			if (intervals[i] != null && intervals[i].length > 0) {
				value = false;
				i = owner.rows.length;
			}
		return value;
	}

	/**
	 * Appends at most one value, and only if some pair of zone holds the whole slot of width
	 * margin centred on center (1e-6 tolerance). A slot wholly below border adds 2 * (border - r).
	 * A slot starting at or above border adds 2 * (max(l, pair start) - border). A slot straddling
	 * border adds nothing. E.g. border 50, halfWidth 1, zone 30..60: center 40 gives 18, center 55
	 * gives 8. Returns the next free position.
	 */
	private int addClipped(double center, double border, double[] zone, int next, double[] list) {
		final double eps = 1e-6;
		double l = center - halfWidth;
		double r = center + halfWidth;
		double[] array = zone;
		double p, q, max, min;
		q = r - eps;
		p = l + eps;
		int index = -1;
		// If several pairs hold the slot, the last one is used.
		for (int i = 0; i < array.length; i += 2) {
			if (array[i] < p + eps && q < array[i + 1] + eps)
				index = i;
		}
		if (index >= 0) {
			if (l < border) {
				if (r < border + eps) {
					min = Math.min(r, border);
					list[next++] = 2 * (border - min);
				}
			} else {
				max = Math.max(l, zone[index]);
				list[next++] = 2 * (max - border);
			}
		}
		return next;
	}

	/**
	 * Appends three values per pair of zone: two doubled distances to border, each inset by margin
	 * on its far side and by eps, then their mean. Pairs below border measure border minus
	 * coordinate. A pair crossing border gets 0 for its near end and ends the first pass. The
	 * second pass measures the remaining pairs above border. E.g. border 50, margin 2, zone
	 * 20..40, 60..80 gives about 56, 20, 38, then 20, 56, 38.
	 */
	private int appendOutside(double border, double[] zone, int next, double[] list) {
		final double eps = 1e-6;
		int pos = 0;
		for (int i = 0; i < zone.length; i += 2) {
			if (zone[i] < border) {
				list[next++] = 2 * (border - zone[i] - margin) - eps;
				// pos points past each pair handled here, so the second loop never repeats a pair,
				// a crossing one included.
				pos = i + 2;
				if (zone[i + 1] <= border + eps)
					list[next++] = 2 * (border - zone[i + 1]);
				else {
					list[next++] = 0;
					i = zone.length;
				}
				list[next] = 0.5 * (list[next - 1] + list[next - 2]);
				++next;
			} else {
				pos = i;
				i = zone.length;
			}
		}
		for (int i = pos; i < zone.length; i += 2) {
			list[next++] = eps + 2 * (zone[i] - border);
			list[next++] = 2 * (zone[i + 1] - border - margin) - eps;
			list[next] = .5 * (list[next - 1] + list[next - 2]);
			++next;
		}
		return next;
	}

	// cuts the given ranges out of each row's free intervals, then drops pieces not wider than the margin
	final void mergeIntervals(double[][] interbal) {
		final double eps = 1e-6;
		for (int row = 0; row < intervals.length; row++) {
			double[] itemlist;
			// Room for the row plus two values per cut, enough for every cut to split a pair.
			double[] newlist = new double[(itemlist = intervals[row]).length + 2 * interbal.length];
			int x = 0;
			int a = 0;
			int b = 0;
			// Assumes the row's pairs and the cuts are both ascending; null cuts are skipped. A
			// cut running past the current pair keeps b unchanged, so it can also trim the next
			// pair.
			while (a < itemlist.length && b < interbal.length) {
				double []item;
				if((item = interbal[b]) == null) {
					++b;
					continue;
				}
				// The pair ends before the cut starts, so it is copied and passed.
				if (itemlist[a + 1] < eps + item[0]) {
					newlist[x++] = itemlist[a];
					newlist[x++] = Math.min(itemlist[a + 1], item[0] - eps);
					a += 2;
					continue;
				}
				// The cut lies before this pair and can only raise its start. itemlist is the
				// row's own array, so these writes change intervals[row] until it is replaced
				// below.
				if (item[1] < itemlist[a] + eps) {
					itemlist[a] = Math.max(itemlist[a], item[1] + eps);
					++b;
					continue;
				}
				// The cut covers the pair's start: the start is trimmed past the cut, or the whole
				// pair is dropped if the cut reaches its end.
				if (item[0] < itemlist[a] + eps) {
					if (item[1] + eps < itemlist[a + 1]) {
						itemlist[a] = item[1] + eps;
						++b;
						continue;
					}
					a += 2;
					continue;
				}
				// The cut lies inside the pair: the left part is emitted and the right part is
				// kept for further cuts. E.g. pair 0..10 with cut 3..5 gives 0..3-eps, then
				// 5+eps..10.
				if (item[1] + eps < itemlist[a + 1]) {
					newlist[x++] = itemlist[a];
					newlist[x++] = item[0] - eps;
					itemlist[a] = item[1] + eps;
					++b;
					continue;
				}
				// The cut starts inside and runs past the end, so only the left part survives.
				newlist[x++] = itemlist[a];
				newlist[x++] = item[0] - eps;
				a += 2;
			}
			if (a < itemlist.length) {
				System.arraycopy(itemlist, a, newlist, x, itemlist.length - a);
				x += itemlist.length - a;
			}
			int y = x;
			x = 0;
			for (int n = 0; n < y; n += 2) {
				if (margin < newlist[n + 1] - newlist[n] + eps) {
					newlist[x++] = newlist[n];
					newlist[x++] = newlist[n + 1];
				}
			}
			intervals[row] = MiscUtils.copyArray(x, newlist);
		}
		return;
	}

	/**
	 * For every row but the last, tests slot positions against that row's free pairs and then adds
	 * appendOutside's values. Each pair of the row's own segment gives seven positions: each end,
	 * each end shifted half a margin either way, and the midpoint. Each pair of the next row's
	 * segment gives three: both ends shifted inward, and the midpoint. The last row gets only
	 * appendOutside. The rows are joined in order and passed to MiscUtils.mergeNearby with 0.01.
	 */
	final double[] buildProfile() {
		double depth;
		if (forward)
			depth = 0.5 * owner.palletPanel.getHeightB();
		else
			depth = 0.5 * owner.palletPanel.getHeightA();
		double[][] complete = new double[intervals.length][];
		int i, len, n = 0, index;
		double[] shape, pattern;
		for (i = 0, len = intervals.length - 1; i < len; ++i) {
			double[] front = segments[i];
			double[] back = segments[i + 1];
			if ((pattern = intervals[i]) != null && pattern.length > 0) {
				// Each addClipped call writes at most one value, so this covers 7 per front pair,
				// 3 per back pair and 3 per free pair.
				shape = new double[7 * front.length / 2 + 2 * back.length + 3 * pattern.length / 2];
				index = 0;
				for (int k = 0; k < front.length; k += 2) {
					index = addClipped(front[k] - halfWidth, depth, pattern, index, shape);
					index = addClipped(front[k], depth, pattern, index, shape);
					index = addClipped(front[k] + halfWidth, depth, pattern, index, shape);
					index = addClipped(0.5 * (front[k] + front[k + 1]), depth, pattern, index, shape);
					index = addClipped(front[k + 1] - halfWidth, depth, pattern, index, shape);
					index = addClipped(front[k + 1], depth, pattern, index, shape);
					index = addClipped(front[k + 1] + halfWidth, depth, pattern, index, shape);
				}
				for (int k = 0; k < back.length; k += 2) {
					index = addClipped(back[k] + halfWidth, depth, pattern, index, shape);
					index = addClipped(0.5 * (back[k] + back[k + 1]), depth, pattern, index, shape);
					index = addClipped(back[k + 1] - halfWidth, depth, pattern, index, shape);
				}
				index = appendOutside(depth, pattern, index, shape);
				// Trimmed to the values written, so n counts only real values.
				if (index < shape.length)
					shape = MiscUtils.copyArray(index, shape);
			} else {
				shape = new double[0];
			}
			n += shape.length;
			complete[i] = shape;
		}
		i = intervals.length - 1;
		pattern = intervals[i];
		shape = new double[2 * pattern.length + 1];
		index = appendOutside(depth, pattern, 0, shape);
		if (index < shape.length)
			complete[i] = MiscUtils.copyArray(index, shape);
		else
			complete[i] = shape;
		// n already holds every earlier row's length; the last row's trimmed length is added here.
		double[] result = new double[n + complete[i].length];
		n = 0;
		for (i = 0; i < complete.length; ++i) {
			if ((shape = complete[i]).length > 0) {
				System.arraycopy(shape, 0, result, n, shape.length);
				n += shape.length;
			}
		}
		result = MiscUtils.mergeNearby(0.01, result);
		return result;
	}

	/**
	 * Returns the lowest row whose free pairs hold l..r within 1e-6, or -1. Setting w and i to
	 * their bounds ends both loops at the first match.
	 */
	final int findIndexAt(double l, double r) {
		int index = -1;
		double[] value;
		for (int i = 0; i < intervals.length; ++i)
			for (int w = 0, v = (value = intervals[i]).length; w < v; w += 2) {
				if (value[w] < l + 1e-6 && r < value[w + 1] + 1e-6) {
					index = i;
					w = v;
					i = intervals.length;
				}
			}
		return index;
	}

	/**
	 * An even insertion point means the value lies outside every pair. In that case shift true
	 * moves it up to the next pair's start and false moves it down to the previous pair's end,
	 * where such a pair exists. Values on a boundary or inside a pair come back unchanged. E.g.
	 * array 0,10,20,30 and 15: insertion point 2 gives 20 or 10; 5 has insertion point 1 and
	 * stays.
	 */
	private static double nearestBound(boolean shift, double argument, double[] array) {
		int index;
		if ((index = Arrays.binarySearch(array, argument)) < 0)
			if(((index = -1 - index) & 1) == 0) {
				if (shift) {
					if (index < array.length)
						argument = array[index];
				} else if (index > 0)
					argument = array[index - 1];
			}
		return argument;
	}

	/**
	 * Builds two slots of width margin, step apart and symmetric about -offset, in the row before
	 * index. Each slot's start is snapped upward and its end downward with nearestBound. E.g.
	 * offset -50, step 20, margin 2: slots 38..40 and 60..62 before snapping. Returns null when
	 * index is 0 or less, or that row is null or empty.
	 */
	final Range makeRange() {
		Range item = null;
		double[] array;
		if (index > 0) {
			if ((array = segments[index - 1]) != null && array.length > 0) {
				double min, max, offset = -this.offset;
				double[] bounds;
				(bounds = new double[4])[0] = min = offset - 0.5 * step - margin;
				bounds[0] = nearestBound(true, min, array);
				bounds[1] = nearestBound(false, min + this.margin, array);
				max = min + margin + step;
				bounds[2] = nearestBound(true, max, array);
				bounds[3] = nearestBound(false, max + margin, array);
				item = new Range(bounds);
			}
		}
		return item;
	}

	/**
	 * Finds the last pair end at or left of altarg and lowers result[0] to the gap between them,
	 * never below 0; with no such end, result[0] is unchanged.
	 */
	private static void clipLeftBound(double altarg, double[] list, double[] result) {
		double value;
		int m = -1;
		for (int i = 1; i < list.length; i += 2) {
			if (list[i] < altarg + 1e-6)
				m = i;
			else
				i = list.length;
		}
		if (m >= 0) {
			value = altarg - list[m];
			result[0] = Math.min(result[0], value);
			result[0] = Math.max(0, result[0]);
		}
		return;
	}

	/**
	 * Mirror of clipLeftBound: finds the first pair start at or right of altarg and lowers
	 * result[1] to that gap, never below 0.
	 */
	private static void clipRightBound(double altarg, double[] list, double[] result) {
		double value;
		int m = -1;
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (altarg < list[i] + 1e-6)
				m = i;
			else
				i = 0;
		}
		if (m >= 0) {
			value = list[m] - altarg;
			result[1] = Math.min(result[1], value);
			result[1] = Math.max(0, result[1]);
		}
		return;
	}

	/**
	 * Returns how far argument + margin reaches past the last pair start not beyond it, capped at
	 * 1. E.g. margin 2, argument 10, starts 5 and 11.5: min(1, 7, 0.5) = 0.5.
	 */
	private double slackAfter(double argument, double[] array) {
		double result = 1;
		double last = argument + margin;
		for (int i = 0; i < array.length; i += 2) {
			if (array[i] < last + 1e-6)
				result = Math.min(result, last - array[i]);
			else
				i = array.length;
		}
		return result;
	}

	/**
	 * Mirror of slackAfter, measuring from argument - margin up to the nearest end at or above it;
	 * an even-length array keeps i on ends only.
	 */
	private double slackBefore(double argument, double[] array) {
		double result = 1;
		double last = argument - margin;
		for (int i = array.length - 1; i > 0; i -= 2) {
			if (last < array[i] + 1e-6)
				result = Math.min(result, array[i] - last);
			else
				i = 0;
		}
		return result;
	}

	/**
	 * Writes a position offset-shifted and at least 0.1 past stack[left], and returns code 3 for
	 * emitCommands to label.
	 */
	private int placeRight(int left, int right, double altarg, int pos, double[] stack) {
		double value = altarg + (stack[right] - margin);
		stack[pos] = offset + Math.max(value, stack[left] + 0.1);
		return 3;
	}

	/**
	 * Writes a position offset-shifted and at most 0.1 before stack[right], and returns code 2.
	 */
	private int placeLeft(int left, int right, double altarg, int pos, double[] stack) {
		double value = margin + stack[left] - altarg;
		stack[pos] = offset + Math.min(value, stack[right] - 0.1);
		return 2;
	}

	/**
	 * stack holds two items as left bound, position and right bound at 0..2 and 3..5. The gaps to
	 * pairs in rows from segment onward lower the slack, which starts at 1 on each side. Each item
	 * is then checked against the merged pairs of row segment - 1. Room below the slack moves the
	 * item's position and stores a code in cmds. Returns edgeText's text for any move except a
	 * left move of the first item; otherwise returns null.
	 */
	final String describeConflict(double size, int segment, double[] stack, int[] cmds) {
		String text = null;
		double[] slack = new double[] { 1, 1 };
		double[] array;
		if (segment < segments.length) {
			double sum = 0;
			// The body runs at least once, and stops when the summed spacings reach 0.1.
			for (int i = segment; sum < 0.1; ++i) {
				clipLeftBound(stack[0], array = segments[i], slack);
				clipLeftBound(stack[3], array, slack);
				clipRightBound(stack[2], array, slack);
				clipRightBound(stack[5], array, slack);
				sum += spacings[i];
			}
		}
		array = SpacerItem.mergeIntervals(margin - 1e-6, segments[segment - 1]);
		double value;
		if ((value = slackBefore(stack[2], array)) < slack[1]) {
			text = RackSettingsPanel.edgeText.getText();
			cmds[0] = placeRight(0, 2, value, 1, stack);
		} else if ((value = slackAfter(stack[0], array)) < slack[0]) {
			cmds[0] = placeLeft(0, 2, value, 1, stack);
		}
		if ((value = slackBefore(stack[5], array)) < slack[1]) {
			text = RackSettingsPanel.edgeText.getText();
			cmds[1] = placeRight(3, 5, value, 4, stack);
		} else if ((value = slackAfter(stack[3], array)) < slack[0]) {
			text = RackSettingsPanel.edgeText.getText();
			cmds[1] = placeLeft(3, 5, value, 4, stack);
		}
		return text;
	}

	/**
	 * Walks the pairs of row array[index] that overlap the item's span. A pair start inside the
	 * span adds base clipped at that start plus offset. A pair end inside the span adds a red clip
	 * there and moves left to it. If the span ends inside a pair, base itself turns red.
	 */
	private void emitSegments(int index, int[] array, double[] list, int break1, PolyMesh base, ArrayList result) {
		double[] segment = segments[array[index]];
		double left, right;
		if (index == 0) {
			left = list[0];
			right = list[2];
		} else {
			left = list[3];
			right = list[5];
		}
		PolyMesh item;
		boolean flag = false;
		for (int i = 1; i < segment.length; i += 2) {
			if (segment[i - 1] + 1e-6 < right && left + 1e-6 < segment[i]) {
				if (left + 1e-6 < segment[i - 1]) {
					item = base.clipByPlane(false, break1, segment[i - 1] + offset);
					result.add(item);
					if (right < segment[i] + 1e-6) {
						flag = true;
						i = segment.length;
					} else {
						left = segment[i];
						item = base.clipByPlane(false, break1, left + offset);
						item.setColor(RackSettingsPanel.tintRed);
						result.add(item);
					}
				} else if (segment[i] + 1e-6 < right) {
					left = segment[i];
					item = base.clipByPlane(false, break1, left + offset);
					item.setColor(RackSettingsPanel.tintRed);
					result.add(item);
				} else {
					flag = true;
					i = segment.length;
				}
			}
		}
		if (flag) {
			base.setColor(RackSettingsPanel.tintRed);
		}
		return;
	}

	/**
	 * Code 0 does nothing. Codes 1 to 3 add a label at stack[1] or stack[4]. Code 4 reports a
	 * middle stringer and clips at segment edges. Codes 6 to 8 add edge marks. Any other code
	 * reports a middle board.
	 */
	final void emitCommands(double t, int which, int[] segnos, int[] cmds, double[] stack, int mark, PolyMesh base,
			ModeOption shape) {
		int index;
		switch (index = cmds[which]) {
		default:
			shape.message = RackSettingsPanel.middleBoardText.getText()+".";
			double shift, index2, sum = 0;
			shift = t;
			// Counts down to 9, so code 11 sums the spacings of row segnos[which] and the next
			// row, while codes up to 9 sum nothing. If t is below the sum, base only turns red.
			for (int i = segnos[which]; 9 < index; --index, ++i) {
				index2 = spacings[i];
				sum += index2;
			}
			if (t < sum) {
				base.setColor(RackSettingsPanel.tintRed);
				return;
			}
			double[] bounds = base.getBounds();
			double size = bounds[1];
			base = base.clipByPlane(false, 1, size+shift-sum);
			base.setColor(RackSettingsPanel.tintRed);
			shape.shapes.add(base);
			return;
		case 0:
			return;
		case 1:
		case 2:
		case 3:
			double r = 0;
			r = which == 0 ? stack[1] : stack[4];
			shape.addLabel(cmds[which], r, mark, base);
			return;
		case 4:
			shape.message = RackSettingsPanel.middleStringerText.getText()+".";
			emitSegments(which, segnos, stack, mark, base, shape.shapes);
			return;
		case 6:
		case 7:
		case 8:
			shape.addEdgeMarks(offset, which, cmds[which], stack, base);
			return;
		}
	}

	// remembers the segment and returns the position for an item of the given size
	final double locate(double size, int segment) {
		index = segment;
		double value;
		// Rows up to 4 get half of total minus size, less the spacings before them. E.g. total
		// 100, size 10, spacings 5 and 7, segment 2: 45 - 12 = 33.
		if (4 >= segment) {
			value = 0.5 * (owner.palletPanel.getTotalHeight() - size);
			for (int i = 0; i < segment; ++i)
				value -= spacings[i];
			return value;
		}
		value = -0.5 * (size + owner.palletPanel.getTotalHeight());
		return value;
	}

	// finds the topmost row holding the range l..r, writing the fitted bounds; -1 if none
	final int findSegment(double l, double r, double[] bounds) {
		int result = -1;
		for (int row = segments.length - 1; row >= 0; --row) {
			double[] segment = segments[row];
			int m = -1;
			// m becomes the first pair start at or after l, within 1e-6.
			for (int i = segment.length - 2; i >= 0; i -= 2) {
				if (l < segment[i] + 1e-6)
					m = i;
				else
					i = 0;
			}
			if (m >= 0) {
				// An l inside pair m-1 is kept, and an l in the gap before pair m snaps up to that
				// start. With no start after l, l is kept only if the last pair ends past it.
				if (m != 0 && !(segment[m - 1] < l + 1e-6))
					bounds[0] = l;
				else
					bounds[0] = segment[m];
			} else {
				m = segment.length - 1;
				if (segment[m] < l + 1e-6)
					m = -1;
				else
					bounds[0] = l;
			}
			if (m >= 0) {
				int n = -1;
				// n becomes the last end at or before r. r is kept if it lies inside the next
				// pair; otherwise it snaps down to that end.
				for (int i = 1; i < segment.length; i += 2) {
					if (segment[i] < r + 1e-6)
						n = i;
					else
						i = segment.length;
				}
				if (n >= 0) {
					if (n != segment.length - 1 && !(r < segment[n + 1] + 1e-6))
						bounds[1] = r;
					else
						bounds[1] = segment[n];
					// E.g. pairs 0..10, 20..30: l 5 and r 25 give 5..25, while l 12 gives a lower
					// bound of 20.
					if (bounds[0] < bounds[1]) {
						result = row;
						row = 0;
					}
				} else if (segment[0] + 1e-6 < r && bounds[0] < r) {
					bounds[1] = r;
					result = row;
					row = 0;
				}
			}
		}
		return result;
	}

	// looks for free rows tall enough for the given size; stores the matching command in cmds[which]
	final int findGap(double size, double l, double r, int which, int[] cmds) {
		int length = segments.length;
		// Types 6 and 3 leave out the last row.
		if (type == 6 || type == 3)
			length--;
		int[] counts = new int[length];
		int result = -1;
		boolean found = false;
		for (int row = 0; row < length; ++row) {
			double[] segment = segments[row];
			for (int i = 0; i < segment.length; i += 2) {
				if (l + 1e-6 < segment[i + 1] && segment[i] + 1e-6 < r) {
					found = true;
					counts[row]++;
					i = segment.length;
				}
			}
		}
		// If no row touches l..r, -1 is returned and cmds is left alone.
		if (found) {
			double sum = 0;
			int first = -1, start = -1, count = 0;
			// Starting at row 1, looks for a run of free rows whose spacings reach size; a busy
			// row restarts the run.
			for (int row = 1; row < length; ++row) {
				if (counts[row] == 0) {
					if (first < 0)
						first = row;
					if (sum == 0) {
						count = 0;
						start = row;
					}
					sum += spacings[row];
					if (size < sum + 1e-6) {
						result = start;
						row = length;
					} else
						++count;
				} else
					sum = 0;
			}
			// Returns the row before the run. E.g. rows 1 and 4 busy, spacings 3 and 4 on rows 2
			// and 3: size 6 returns 1. Size 10 finds no run, so it stores 9 + 2 = 11 and returns
			// first - 1 = 1.
			if (--result < 0) {
				if (first >= 0) {
					cmds[which] = count + 9;
					return first - 1;
				}
				// No free row: code 4, then row 1 if no single-use pallet is selected and
				// PalletPanel.enabled is true, else row 0.
				cmds[which] = 4;
				result = 0;
				if (!owner.palletPanel.isSingleUseSelected() && PalletPanel.enabled)
					return 1;
			}
			return result;
		}
		return result;
	}

	/**
	 * Returns new arrays with every value shifted by offset, and empty arrays for null or empty
	 * rows; intervals itself is left unchanged.
	 */
	final double[][] shiftedIntervals() {
		double[][] result = new double[intervals.length][];
		for (int i = 0; i < result.length; ++i) {
			double[] row;
			if ((row = intervals[i]) != null && row.length != 0) {
				result[i] = new double[row.length];
				for (int j = 0; j < row.length; ++j)
					result[i][j] = row[j] + offset;
			} else
				result[i] = new double[0];
		}
		return result;
	}

}

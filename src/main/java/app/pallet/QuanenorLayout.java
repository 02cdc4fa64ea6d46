package app.pallet;

import app.drarerio.BooleanItem;
import app.drarerio.DoubleListItem;
import app.drarerio.IntItem;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.quanenor.QuanenorRow;
import app.units.LengthUnit;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * The positions of the boards, blocks or stringers along one span of the pallet: the length of the span and
 * the start and end of each piece, in order from the start of the span.
 */
public final class QuanenorLayout {
	public static SimpleItem evenSpacingLabel = SimpleItem.add("Equal Spacing", "Check box that spaces the boards of a side evenly.");
	public static SimpleItem buttedEndsLabel = SimpleItem.add("Butted Ends", "Check box for end boards butted against the pallet ends.");
	public static SimpleItem palletEndLabel = SimpleItem.add("pallet end", "Names the end of a pallet in a placement limit.");
	public static SimpleItem palletSideLabel = SimpleItem.add("pallet side", "Names the side of a pallet in a placement limit.");
	public static SimpleItem allowAsymmetryLabel = SimpleItem.add("Allow Asymmetry", "Check box that lets the pieces of a row be placed unevenly.");
	public static SimpleItem equalSpacingLabel = SimpleItem.add("Equal Spacing", "Check box that spaces the pieces of a row evenly.");
	private static SimpleItem pieceWord = SimpleItem.add("piece", "Names a board, block or stringer of a row in a placement limit.");
	private static Phrase noRoomPhrase = Phrase.createJoined("The piece would overlap", ".", "Insert names what is in the way.");
	private static Phrase spacingPhrase = Phrase.createJoined("The spacing may not be larger than", ".", "Insert is the largest spacing.");
	private static Phrase equalSpacingPhrase = Phrase.createJoined("Moving a", "turns off equal spacing. Continue?", "Insert is the direction and the kind of piece.");
	private static final double TOLERANCE = 1.0e-9;

	public boolean asymmetric = true;
	public boolean reversed = false;
	public boolean simpleMode = false;
	public QuanenorLayout linked = null;
	public LengthUnit thicknessField = null;
	public JCheckBox asymmetryCheck = null;
	public JCheckBox equalSpacingCheck = null;
	public JCheckBox evenSpacingBox = UiWidgets.createCheckBox(evenSpacingLabel);
	public JCheckBox buttedEndsBox = UiWidgets.createCheckBox(buttedEndsLabel);
	public JCheckBox mirrorBox = UiWidgets.createCheckBox(allowAsymmetryLabel);
	public String startLabel = null;
	public String endLabel = null;
	public String firstEndLabel = null;
	public String lastEndLabel = null;
	public String stencilLabel = null;
	public String endName = palletEndLabel.getDisplayText();
	public String sideName = palletSideLabel.getDisplayText();
	public String quanenorName = pieceWord.getDisplayText();
	public double origin = 0.0;
	public double[] notchData = null;

	private int side;
	private double length = 0.0;
	private double[] edges = new double[0];
	private double storedLength = 0.0;
	private double[] storedEdges = null;
	private double[] preparedEdges = null;
	private double[] fixedEnds = new double[2];
	private boolean segmented = false;
	private double spacingLimit = Double.MAX_VALUE;
	private boolean enabled = true;
	private boolean modified = false;
	private boolean symmetryOn = true;
	private boolean equalSpaced = false;
	private BooleanItem symmetryItem = null;
	private BooleanItem equalItem = null;
	private BooleanItem enabledItem = null;
	private IntItem countItem = null;
	private DoubleListItem centerItem = null;
	private DoubleListItem widthItem = null;

	public QuanenorLayout() {
		this(0);
	}

	public QuanenorLayout(int side) {
		this.side = side;
	}

	/**
	 * The index of the value nearest to the given one.
	 */
	public static int indexOfNearest(double[] values, double value) {
		int nearest = 0;
		for (int i = 1; i < values.length; i++) {
			if (Math.abs(values[i] - value) < Math.abs(values[nearest] - value))
				nearest = i;
		}
		return nearest;
	}

	/**
	 * Keeps the count, the centres, the widths and the thickness of the pieces in the given design values.
	 */
	public final void bindFields(IntItem count, DoubleListItem centers, DoubleListItem widths, LengthUnit thickness) {
		countItem = count;
		centerItem = centers;
		widthItem = widths;
		thicknessField = thickness;
	}

	/**
	 * Saves the symmetry, equal spacing and enabled settings under the given keys (a key of 0 is not saved).
	 */
	public final void configure(boolean symmetric, int symmetryKey, boolean equal, int equalKey, int enabledKey, ArrayList items) {
		symmetryOn = !symmetric;
		equalSpaced = equal;
		if (symmetryKey != 0) {
			symmetryItem = new BooleanItem(symmetryKey);
			symmetryItem.setValue(symmetryOn);
			items.add(symmetryItem);
		}
		if (equalKey != 0) {
			equalItem = new BooleanItem(equalKey);
			equalItem.setValue(equal);
			items.add(equalItem);
		}
		enabledItem = new BooleanItem(enabledKey);
		enabledItem.setValue(enabled);
		items.add(enabledItem);
	}

	// writes the pieces to the bound design values
	private void commit() {
		if (centerItem != null) {
			centerItem.setValues(getCentersShifted());
			widthItem.setValues(getWidths());
		}
		if (countItem != null)
			countItem.setValue(pieceCount());
	}

	public final int pieceCount() {
		return edges.length / 2;
	}

	public final boolean isEmpty() {
		return edges.length == 0;
	}

	public final int getIndex() {
		return side;
	}

	public final double totalLength() {
		return length;
	}

	public final double[] getEdges() {
		return Arrays.copyOf(edges, edges.length);
	}

	/**
	 * The edges measured from the middle of the span.
	 */
	public final double[] getEdgesCentered() {
		double[] centered = getEdges();
		for (int i = 0; i < centered.length; i++)
			centered[i] -= 0.5 * length;
		return centered;
	}

	public final double[] getOffsets() {
		return getEdgesCentered();
	}

	/** Edges of a piece; an empty row has its edges at the start. */
	public final double getLeftEdge(int index) {
		return isEmpty() ? 0.0 : edges[2 * index];
	}

	public final double getRightEdge(int index) {
		return isEmpty() ? 0.0 : edges[2 * index + 1];
	}

	public final double getWidth(int index) {
		return edges[2 * index + 1] - edges[2 * index];
	}

	public final double getCenter(int index) {
		return 0.5 * (edges[2 * index] + edges[2 * index + 1]);
	}

	public final double[] getWidths() {
		double[] widths = new double[pieceCount()];
		for (int i = 0; i < widths.length; i++)
			widths[i] = getWidth(i);
		return widths;
	}

	public final double[] getCentersShifted() {
		double[] centers = new double[pieceCount()];
		for (int i = 0; i < centers.length; i++)
			centers[i] = getCenter(i);
		return centers;
	}

	/**
	 * The start of the first piece and the end of the last, as one span; none for an empty row.
	 */
	public final double[] getInnerBounds() {
		double[] inner = new double[0];
		if (!isEmpty())
			inner = edgeBounds();
		return inner;
	}

	/**
	 * The start of the first piece and the end of the last.
	 */
	public final double[] edgeBounds() {
		double[] bounds = new double[2];
		if (!isEmpty()) {
			bounds[0] = edges[0];
			bounds[1] = edges[edges.length - 1];
		}
		return bounds;
	}

	public final double span() {
		double[] bounds = edgeBounds();
		return bounds[1] - bounds[0];
	}

	public final double lastRightEdge() {
		return edgeBounds()[1];
	}

	public final double lastWidthRaw() {
		return isEmpty() ? 0.0 : getWidth(pieceCount() - 1);
	}

	/**
	 * The space between the end of the last piece and the end of the span.
	 */
	public final double trailingSpace() {
		return length - lastRightEdge();
	}

	/**
	 * The space after the piece that is the given number of pieces before the last one.
	 */
	public final double endGapAt(int fromEnd) {
		int index = pieceCount() - 1 - fromEnd;
		double next = (fromEnd == 0) ? length : getLeftEdge(index + 1);
		return next - getRightEdge(index);
	}

	public final double sumWidths() {
		double sum = 0.0;
		for (int i = 0; i < pieceCount(); i++)
			sum += getWidth(i);
		return sum;
	}

	public final double getFreeSpace() {
		return length - sumWidths();
	}

	public final int maxCount(double width) {
		return (width <= 0.0) ? 0 : (int) Math.floor((length + TOLERANCE) / width);
	}

	public final boolean isFlushLeft() {
		return !isEmpty() && edges[0] < TOLERANCE;
	}

	public final boolean isSymmetric() {
		boolean symmetric = true;
		for (int k = 0; symmetric && k < edges.length; k++)
			symmetric = Math.abs(edges[k] + edges[edges.length - 1 - k] - length) < 1.0e-6;
		return symmetric;
	}

	public final boolean isSymmetryOn() {
		return (symmetryItem != null) ? symmetryItem.getValue() : symmetryOn;
	}

	public final boolean isEqualSpaced() {
		if (equalItem != null)
			return equalItem.getValue();
		if (equalSpacingCheck != null)
			return equalSpacingCheck.isSelected();
		return equalSpaced;
	}

	public final boolean isEndButted() {
		return buttedEndsBox.isSelected();
	}

	public final boolean isEnabled() {
		return (enabledItem != null) ? enabledItem.getValue() : enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabledItem != null)
			enabledItem.setValue(enabled);
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	// edits of one piece are copied to its mirror piece unless the row may be asymmetric
	public final boolean mirrors() {
		return !asymmetric || !isSymmetryOn();
	}

	/**
	 * Sets whether the pieces may be placed unevenly; when they may not, the row is made symmetric.
	 * @return true when the pieces moved
	 */
	public final boolean setSymmetry(boolean allowAsymmetry) {
		symmetryOn = allowAsymmetry;
		if (symmetryItem != null)
			symmetryItem.setValue(allowAsymmetry);
		boolean moved = false;
		if (mirrors() && !isSymmetric()) {
			int count = pieceCount();
			for (int i = 0; i < count / 2; i++) {
				edges[2 * (count - 1 - i)] = length - edges[2 * i + 1];
				edges[2 * (count - 1 - i) + 1] = length - edges[2 * i];
			}
			if (count % 2 == 1) {
				int middle = count / 2;
				double width = getWidth(middle);
				edges[2 * middle] = 0.5 * (length - width);
				edges[2 * middle + 1] = 0.5 * (length + width);
			}
			commit();
			moved = true;
		}
		return moved;
	}

	/**
	 * @return true when the setting changed
	 */
	public final boolean setEqualSpaced(boolean equal) {
		boolean changed = equal != isEqualSpaced();
		equalSpaced = equal;
		if (equalItem != null)
			equalItem.setValue(equal);
		if (equalSpacingCheck != null)
			equalSpacingCheck.setSelected(equal);
		if (changed && equal)
			layout();
		return changed;
	}

	public final void setSpacingLimit(double limit) {
		spacingLimit = limit;
	}

	public final void setLength(double length) {
		this.length = length;
	}

	public final void setEdges(double[] newEdges) {
		edges = Arrays.copyOf(newEdges, newEdges.length);
		commit();
	}

	public final void setLengthAndEdges(double length, double[] newEdges) {
		this.length = length;
		setEdges(newEdges);
	}

	/**
	 * Sets the pieces from edges measured from the middle of the span.
	 */
	public final void setOffsets(double[] centered) {
		double[] newEdges = Arrays.copyOf(centered, centered.length);
		for (int i = 0; i < newEdges.length; i++)
			newEdges[i] += 0.5 * length;
		setEdges(newEdges);
	}

	public final void setArrays(double[] centers, double[] widths) {
		double[] newEdges = new double[2 * widths.length];
		for (int i = 0; i < widths.length; i++) {
			newEdges[2 * i] = centers[i] - 0.5 * widths[i];
			newEdges[2 * i + 1] = centers[i] + 0.5 * widths[i];
		}
		setEdges(newEdges);
	}

	/**
	 * The pieces that move with the given one: itself and its mirror piece; unused entries are -1.
	 */
	public final int[] linkedIndices(int index) {
		int[] linked = { index, -1, -1, -1 };
		int other = pieceCount() - 1 - index;
		if (mirrors() && other != index)
			linked[1] = other;
		return linked;
	}

	/**
	 * Spaces the pieces evenly again when one is picked on an evenly spaced row.
	 * @return true when a piece moved
	 */
	public final boolean validateDrop(int index) {
		double[] before = edges.clone();
		layout();
		return !Arrays.equals(before, edges);
	}

	/**
	 * Keeps a dragged piece where it was dropped when it fits there, else puts it back at its original centre.
	 * @return true when the drop was kept
	 */
	public final boolean moveBoundary(int index, double originalCenter) {
		boolean kept = checkEdge(index, getLeftEdge(index)) == null;
		if (!kept)
			dragEdge(index, originalCenter);
		return kept;
	}

	/** Sets the number of pieces, each as wide as the first. */
	public final void setCount(int count) {
		setCount(count, isEmpty() ? 1.0 : getWidth(0));
	}

	/** Gives the pieces the given widths about their centers. */
	public final void setWidths(double[] widths) {
		setArrays(getCentersShifted(), widths);
	}

	/** Widens every piece by the given amount about its center. */
	public final void offsetWidths(double amount) {
		double[] widths = getWidths();
		for (int i = 0; i < widths.length; i++)
			widths[i] += amount;
		setWidths(widths);
	}

	// places pieces of the given widths one after the other from the start with the given gap
	private void placeFrom(double start, double gap, double[] widths) {
		edges = new double[2 * widths.length];
		double position = start;
		for (int i = 0; i < widths.length; i++) {
			edges[2 * i] = position;
			position += widths[i];
			edges[2 * i + 1] = position;
			position += gap;
		}
	}

	/**
	 * Spaces the pieces evenly between the fixed ends of the span; a row taken from the rows between stringer notches
	 * keeps their places.
	 */
	public final void layout() {
		if (segmented)
			return;
		double[] widths = getWidths();
		double start = fixedEnds[0];
		double free = length - fixedEnds[1] - start - sumWidths();
		if (widths.length == 1)
			placeFrom(start + 0.5 * free, 0.0, widths);
		else if (1 < widths.length)
			placeFrom(start, free / (widths.length - 1), widths);
		commit();
	}

	public final void layout(double length) {
		this.length = length;
		layout();
	}

	public final void layout(double length, double[] ends) {
		fixedEnds = Arrays.copyOf(ends, 2);
		layout(length);
	}

	public final void setDefaultWidths(double length, double[] widths) {
		segmented = false;
		this.length = length;
		placeFrom(0.0, 0.0, widths);
		layout();
	}

	/**
	 * Fits the pieces to a new length: evenly spaced, or keeping their widths and the share of the free space
	 * before each of them.
	 */
	public final void fitToLength(boolean evenly, double newLength) {
		double oldFree = getFreeSpace();
		double newFree = newLength - sumWidths();
		length = newLength;
		if (evenly || isEmpty()) {
			layout();
			return;
		}
		double[] widths = getWidths();
		double previous = 0.0;
		double position = 0.0;
		for (int i = 0; i < widths.length; i++) {
			double gap = edges[2 * i] - previous;
			previous = edges[2 * i + 1];
			position += (TOLERANCE < oldFree) ? gap * newFree / oldFree : 0.0;
			edges[2 * i] = position;
			position += widths[i];
			edges[2 * i + 1] = position;
		}
		commit();
	}

	public final void scaleTo(double newLength) {
		double factor = (TOLERANCE < length) ? newLength / length : 0.0;
		for (int i = 0; i < edges.length; i++)
			edges[i] *= factor;
		length = newLength;
		commit();
	}

	/**
	 * Sets the number of pieces; new pieces have the given width and all are spaced evenly.
	 * @return the change in the number of pieces
	 */
	public final int setCount(int count, double width) {
		int change = count - pieceCount();
		if (change != 0) {
			segmented = false;
			double[] oldWidths = getWidths();
			double[] widths = new double[count];
			Arrays.fill(widths, width);
			System.arraycopy(oldWidths, 0, widths, 0, Math.min(count, oldWidths.length));
			placeFrom(0.0, 0.0, widths);
			layout();
		}
		return change;
	}

	/**
	 * Sets all widths to the width of the first piece, keeping the centres.
	 * @return true when a width changed
	 */
	public final boolean normalizeWidths() {
		boolean changed = false;
		if (!isEmpty()) {
			double width = getWidth(0);
			for (int i = 1; i < pieceCount(); i++) {
				if (TOLERANCE < Math.abs(getWidth(i) - width)) {
					double center = getCenter(i);
					edges[2 * i] = center - 0.5 * width;
					edges[2 * i + 1] = center + 0.5 * width;
					changed = true;
				}
			}
			if (changed)
				commit();
		}
		return changed;
	}

	// moves one piece to start at the given position, without the mirror piece
	private void place(int index, double start) {
		double width = getWidth(index);
		edges[2 * index] = start;
		edges[2 * index + 1] = start + width;
	}

	/**
	 * Moves a piece to start at the given position; its mirror piece follows unless the row may be asymmetric.
	 */
	public final void dragBoard(int index, double start) {
		place(index, start);
		int other = pieceCount() - 1 - index;
		if (mirrors() && other != index)
			place(other, length - start - getWidth(other));
		commit();
	}

	/**
	 * Moves a piece to centre at the given position.
	 */
	public final void dragEdge(int index, double center) {
		dragBoard(index, center - 0.5 * getWidth(index));
	}

	/**
	 * Moves the last piece to leave the given space at the end of the span.
	 */
	public final void resizeLast(double space) {
		int last = pieceCount() - 1;
		dragBoard(last, length - space - getWidth(last));
	}

	// sets the width of one piece, keeping its centre
	private void widen(int index, double width) {
		double center = getCenter(index);
		edges[2 * index] = center - 0.5 * width;
		edges[2 * index + 1] = center + 0.5 * width;
	}

	/**
	 * Sets the width of a piece, keeping its centre; its mirror piece follows unless the row may be asymmetric.
	 */
	public final void moveEdge(int index, double width) {
		widen(index, width);
		int other = pieceCount() - 1 - index;
		if (mirrors() && other != index)
			widen(other, width);
		commit();
	}

	/**
	 * Sets the width of a piece, keeping its start.
	 * @return the indices of the pieces whose width changed
	 */
	public final int[] setWidthAt(int index, double width) {
		edges[2 * index + 1] = edges[2 * index] + width;
		int other = pieceCount() - 1 - index;
		int[] changed = { index };
		if (mirrors() && other != index) {
			edges[2 * other] = edges[2 * other + 1] - width;
			changed = new int[] { index, other };
		}
		commit();
		return changed;
	}

	/**
	 * Moves all pieces by the same amount so that they lie within the given start and end.
	 */
	public final void shiftToFit(double[] bounds) {
		double shift = 0.0;
		if (!isEmpty()) {
			if (edges[0] < bounds[0])
				shift = bounds[0] - edges[0];
			else if (bounds[1] < lastRightEdge())
				shift = bounds[1] - lastRightEdge();
		}
		for (int i = 0; i < edges.length; i++)
			edges[i] += shift;
		commit();
	}

	/**
	 * Takes the length and the pieces of another row.
	 */
	public final void alignTo(QuanenorLayout other) {
		length = other.length;
		setEdges(other.edges);
	}

	// the lowest start and the highest end that piece index may take without touching its neighbours
	private double[] roomFor(int index, boolean toEnds) {
		double[] room = new double[2];
		room[0] = (index == 0) ? (toEnds ? 0.0 : fixedEnds[0]) : getRightEdge(index - 1);
		room[1] = (index == pieceCount() - 1) ? length - (toEnds ? 0.0 : fixedEnds[1]) : getLeftEdge(index + 1);
		return room;
	}

	/**
	 * How far a piece may move back and forward.
	 */
	public final double[] limitsFor(boolean toEnds, int index) {
		double[] room = roomFor(index, toEnds);
		return new double[] { getLeftEdge(index) - room[0], room[1] - getRightEdge(index) };
	}

	/**
	 * The start nearest to the given one at which a piece fits between its neighbours.
	 */
	public final double limitLocation(int index, double start) {
		double[] room = roomFor(index, false);
		return Math.max(room[0], Math.min(start, room[1] - getWidth(index)));
	}

	// what a piece from start to end would run into, or null
	private String blockerOf(int index, double start, double end) {
		double[] room = roomFor(index, true);
		String blocker = null;
		if (start + TOLERANCE < room[0])
			blocker = (index == 0) ? (startLabel != null ? startLabel : endName) : quanenorName + " " + index;
		else if (room[1] + TOLERANCE < end)
			blocker = (index == pieceCount() - 1) ? (endLabel != null ? endLabel : endName) : quanenorName + " " + (index + 2);
		return blocker;
	}

	// the message for a piece from start to end that does not fit, or null
	private String checkPlace(int index, double start, double end) {
		String blocker = blockerOf(index, start, end);
		String message = (blocker == null) ? null : noRoomPhrase.formatOne(blocker);
		if (message == null) {
			double[] room = roomFor(index, true);
			if (spacingLimit + TOLERANCE < Math.max(start - room[0], room[1] - end))
				message = spacingPhrase.formatOne(LengthUnit.formatInches(spacingLimit));
		}
		return message;
	}

	public final String checkEdge(int index, double start) {
		return checkPlace(index, start, start + getWidth(index));
	}

	public final String checkFirstRoom(double space) {
		return checkEdge(0, space);
	}

	public final String checkLastRoom(double space) {
		int last = pieceCount() - 1;
		return checkEdge(last, length - space - getWidth(last));
	}

	public final String checkQuanenorWidth(int index, double width) {
		double center = getCenter(index);
		return checkPlace(index, center - 0.5 * width, center + 0.5 * width);
	}

	/**
	 * What a piece widened from its start would run into, or null.
	 */
	public final String checkWidthChange(int index, double width) {
		return blockerOf(index, getLeftEdge(index), getLeftEdge(index) + width);
	}

	/**
	 * Asks before a move turns off equal spacing.
	 * @return true when the move may go on
	 */
	public final boolean confirmMove(String direction, String piece, int index) {
		boolean confirmed = true;
		if (isEqualSpaced()) {
			confirmed = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,
					equalSpacingPhrase.formatOne(direction + " " + piece), null, JOptionPane.YES_NO_OPTION);
			if (confirmed)
				setEqualSpaced(false);
		}
		return confirmed;
	}

	public final void setFixedEnds(double[] ends, double length) {
		fixedEnds = Arrays.copyOf(ends, 2);
		this.length = length;
	}

	public final void clearFixedEnds() {
		fixedEnds = new double[2];
	}

	/**
	 * Keeps the first and the last piece within the given distances from the ends.
	 */
	public final void applyFixedEnds(double[] ends, double length) {
		setFixedEnds(ends, length);
		if (!isEmpty()) {
			if (edges[0] < fixedEnds[0])
				place(0, fixedEnds[0]);
			if (length - fixedEnds[1] < lastRightEdge())
				place(pieceCount() - 1, length - fixedEnds[1] - lastWidthRaw());
			commit();
		}
	}

	public final void refreshEnds() {
		applyFixedEnds(fixedEnds, length);
	}

	public final void applyNotches(double[] notches) {
		notchData = notches;
	}

	public final void resetNotches() {
		notchData = null;
	}

	/**
	 * Fills the given length after the origin with boards: the first of the first width, the others of the
	 * second, as many as fit up to the given count with gaps no narrower than a board, spaced evenly.
	 */
	public final void fillBoards(int maxCount, double firstWidth, double width, double span) {
		int count = 1;
		while (count < maxCount && firstWidth + 2 * count * width <= span + TOLERANCE)
			count++;
		double[] widths = new double[count];
		Arrays.fill(widths, width);
		widths[0] = firstWidth;
		double gap = (count == 1) ? 0.0 : (span - firstWidth - (count - 1) * width) / (count - 1);
		placeFrom(origin, gap, widths);
		length = origin + span;
		commit();
	}

	/**
	 * Gives the other row, from its origin on, this row's boards mirrored.
	 */
	public final void pairWith(QuanenorLayout other) {
		double[] mirrored = new double[edges.length];
		for (int i = 0; i < edges.length; i++)
			mirrored[i] = other.origin + length - edges[edges.length - 1 - i];
		other.length = length;
		other.setEdges(mirrored);
	}

	/**
	 * Takes the boards of the given rows, in order.
	 */
	public final void attachChildren(QuanenorLayout first, QuanenorLayout second, QuanenorLayout third) {
		double[] all = new double[first.edges.length + second.edges.length + third.edges.length];
		System.arraycopy(first.edges, 0, all, 0, first.edges.length);
		System.arraycopy(second.edges, 0, all, first.edges.length, second.edges.length);
		System.arraycopy(third.edges, 0, all, first.edges.length + second.edges.length, third.edges.length);
		Arrays.sort(all);
		setEdges(all);
		segmented = true;
	}

	/**
	 * Takes the boards of the given deck rows; a length of 0 keeps the current length.
	 */
	public final void setFromPartsAt(double length, QuanenorRow[] rows) {
		if (0.0 < length)
			this.length = length;
		double[] newEdges = new double[2 * rows.length];
		for (int i = 0; i < rows.length; i++) {
			newEdges[2 * i] = rows[i].getBoardLocation();
			newEdges[2 * i + 1] = newEdges[2 * i] + rows[i].getBoardWidth();
		}
		setEdges(newEdges);
	}

	public final void clearPieces() {
		setEdges(new double[0]);
	}

	public final void store() {
		storedLength = length;
		storedEdges = getEdges();
		modified = false;
	}

	/**
	 * Stores an empty row, for a side that has no boards.
	 */
	public final void storeAlternate() {
		storedLength = length;
		storedEdges = new double[0];
		modified = false;
	}

	public final void restore() {
		if (storedEdges != null) {
			length = storedLength;
			setEdges(storedEdges);
		}
	}

	/**
	 * Evenly spaced rows follow their length.
	 */
	public final void refresh() {
		if (isEqualSpaced())
			layout();
	}

	public final void prepare() {
		preparedEdges = getEdges();
	}

	public final void complete() {
		if (preparedEdges != null && !Arrays.equals(preparedEdges, edges))
			modified = true;
		preparedEdges = null;
	}
}//QuanenorLayout

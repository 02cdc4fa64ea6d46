/*
 * Holds the static layout state shared by a block-pallet design: eight QuanenorLayout board and
 * block rows, end-lip flags and limits, two stringer offsets, twelve editable colours, and the
 * faces drawn on the deck. applyDesign and updateLayout copy lengths and edges from a PalletPanel
 * into the rows, and the design's mode index picks which extra rows are filled. syncLayout later
 * stretches or scales the rows when the design's length or width changes, remapping dependent rows
 * against edges captured before the change. The symmetry, edit and lip checks read that same row
 * state, so they only give meaningful answers after the rows have been filled. Colour edits are
 * tracked by code through markDirty and applied by applyColors, and drawFaces renders the faces
 * through OpenGL.
 */
package app.pallet3;

import app.constants.PalletRenderer;
import app.data.ByteReader;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.faces.Face;
import app.drarerio.CheckBoxItem;
import app.drarerio.ColorItem;
import app.drarerio.NumericItem;
import app.frame.RackSettingsPanel;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.pallet.QuanenorLayout;
import app.pallet2.ElvarexPanel;
import app.pallet2.PalletSelectionPanel;
import app.units.LengthUnit;

import com.jogamp.opengl.GL2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.JCheckBox;

public final class PalletLayout {
	// steps for input progress
	private static Phrase lipErrorMessage = Phrase.createJoined("A lip size of", "would provide the top stringer board with less than 50% support from an end block.", "Error warning for quanenor lip values.");
	/**
	 * Returned by lipWarning and formatLimit when a requested lip reaches half the width of the
	 * end board; addLabels also lists it.
	 */
	private static SimpleItem lipSizeMessage = SimpleItem.add("The lip size must be less that half the width of the end quanenor", "Explanation of why a requested lip size was rejected.");
	private static SimpleItem palletDimensionsState = SimpleItem.add("pallet dimensions", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem bottomStyleState = SimpleItem.add("bottom style", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem boardLumberState = SimpleItem.add("board lumber", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem blockGridState = SimpleItem.add("block grid values", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem blockDimsState = SimpleItem.add("block dimensions", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem blockLocationsState = SimpleItem.add("block locations", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem topStringerState = SimpleItem.add("top stringer board values", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem topQuanenorState = SimpleItem.add("top quanenor values", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem topFastenersState = SimpleItem.add("top elvarex values", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem bottomQuanenorState = SimpleItem.add("bottom quanenor values", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem bottomFastenersState = SimpleItem.add("bottom fasteners values", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem loadingConditionsState = SimpleItem.add("loading conditions", "Adjective describing input progress when describing block pallet.");
	private static SimpleItem supportConditionsState = SimpleItem.add("support conditions", "Adjective describing input progress when describing block pallet.");
	/**
	 * Ordered list of progress steps; stateLabel indexes into it, so its last index (12) is the
	 * upper bound for any label it returns.
	 */
	private static SimpleItem[] inputStates = {
			palletDimensionsState,
			bottomStyleState,
			boardLumberState,
			blockGridState,
			blockDimsState,
			blockLocationsState,
			topStringerState,
			topQuanenorState,
			topFastenersState,
			bottomQuanenorState,
			bottomFastenersState,
			loadingConditionsState,
			supportConditionsState
	};
	public static ColorItem blackFrameColor = new ColorItem(50330, 0, 0, 0, 255);
	public static ColorItem gridColor = new ColorItem(50360, 229, 229, 229, 255);
	public static ColorItem blueMarkColor = new ColorItem(40550, 0, 0, 255, 255);
	public static ColorItem tanWoodColor = new ColorItem(40350, 226, 181, 104, 255);
	public static ColorItem outlineColor = new ColorItem(40450, 0, 0, 0, 255);
	public static ColorItem darkWoodColor = new ColorItem(50450, 198, 174, 97, 255);
	public static ColorItem tanWoodColorTwo = new ColorItem(50130, 226, 181, 104, 255);
	public static ColorItem blackEdgeColor = new ColorItem(50230, 0, 0, 0, 255);
	public static ColorItem darkWoodColorTwo = new ColorItem(50530, 198, 174, 97, 255);
	public static ColorItem tanWoodColorThree = new ColorItem(50160, 226, 181, 104, 255);
	public static ColorItem blackEdgeColorTwo = new ColorItem(50260, 0, 0, 0, 255);
	public static ColorItem tanWoodColorFour = new ColorItem(50560, 226, 181, 104, 255);
	public static CheckBoxItem leftEndFlag = new CheckBoxItem(false, 62902);
	public static LengthUnit leftEndLimit = new LengthUnit(0, 50, true, "");
	public static CheckBoxItem rightEndFlag = new CheckBoxItem(false, 63002);
	public static LengthUnit rightEndLimit = new LengthUnit(0, 50, true, "");
	private static CheckBoxItem topStringerFlag = new CheckBoxItem(false, 63102);
	private static LengthUnit topStringerLimit = new LengthUnit(0, 50, true, "");
	private static CheckBoxItem bottomFlag = new CheckBoxItem(false, 63202);
	private static LengthUnit bottomLimit = new LengthUnit(0, 50, true, "");
	/**
	 * Must stay sorted ascending, because markDirty finds codes with Arrays.binarySearch. It must
	 * also stay in the same order as colorsByCode, since the search position is used as the index
	 * into that array.
	 */
	private static int[] validCodes = {
		40350,
		40450,
		40550,
		50130,
		50160,
		50230,
		50260,
		50330,
		50360,
		50450,
		50530,
		50560
	};
	/**
	 * Entry i is the colour whose code is validCodes[i]; for example, index 8 is code 50360,
	 * gridColor.
	 */
	private static ColorItem[] colorsByCode = {
		tanWoodColor,
		outlineColor,
		blueMarkColor,
		tanWoodColorTwo,
		tanWoodColorThree,
		blackEdgeColor,
		blackEdgeColorTwo,
		blackFrameColor,
		gridColor,
		darkWoodColor,
		darkWoodColorTwo,
		tanWoodColorFour
	};
	/**
	 * Entry i is the paint that applyColors copies into colorsByCode[i]. The null at index 8 makes
	 * applyColors use a fixed light grey for gridColor instead.
	 */
	private static ColorItem[] colorsByIndex = {
		QuanenorRow.tanColor,
		QuanenorRow.blackColor,
		QuanenorRow.blueColor,
		StringerPanel.woodPaint,
		StringerPanel.woodPaint,
		StringerPanel.blackOutlinePaint,
		StringerPanel.blackOutlinePaint,
		StringerPanel.blackPaint,
		null,
		StringerPanel.darkWoodPaint,
		StringerPanel.darkWoodPaint,
		StringerPanel.darkWoodPaint
	};
	/**
	 * One bit per colour index; markDirty sets a bit, and applyColors skips the set bits and then
	 * clears them all.
	 */
	private static BitSet dirtyBits = new BitSet(colorsByIndex.length);
	/**
	 * Default board widths given to upperRange in updateLayout, with a total length of 48.
	 */
	private static double[] topSpacings = {5.5, 5.5, 3.5, 3.5, 3.5, 3.5, 3.5, 5.5, 5.5};
	private static double[] bottomSpacings = {5.5, 5.5, 5.5};
	public static LengthUnit stringerLimitA = new LengthUnit(0, 250, true, "");
	public static LengthUnit stringerLimitB = new LengthUnit(0, 250, true, "");
	public static QuanenorLayout lowerLeftRange = new QuanenorLayout();
	public static QuanenorLayout lowerRightRange = new QuanenorLayout();
	public static QuanenorLayout upperRange = new QuanenorLayout();
	public static QuanenorLayout leftRange = new QuanenorLayout();
	public static QuanenorLayout topRange = new QuanenorLayout();
	public static QuanenorLayout rightRange = new QuanenorLayout();
	public static QuanenorLayout bottomRange = new QuanenorLayout();
	public static QuanenorLayout rightDeckRange = new QuanenorLayout();
	private static JCheckBox leftEndCheckBox = UiWidgets.createCheckBox(PalletPanel.chamferedFeature);
	private static JCheckBox topCheckBox = UiWidgets.createCheckBox(PalletPanel.clippedCornersFeature);
	private static JCheckBox bottomCheckBox = UiWidgets.createCheckBox(PalletPanel.clippedCornersFeature);
	/**
	 * When null, drawFaces draws upperFaces on the lower side as well, and setActive skips it.
	 */
	public static Face[] lowerFaces = null;
	public static Face[] upperFaces = new Face[0];
	/**
	 * topOffset and bottomOffset are the base heights drawFaces uses: upper faces are placed from
	 * bottomOffset and lower faces from topOffset.
	 */
	public static double topOffset = 0;
	public static double bottomOffset = 0;
	public static double angleDegrees = 45;
	public static double defaultDepth = PalletRenderer.isometricAngle;
	public static float[][] faceCoordinates = new float[6][];
	/**
	 * Indexed by the row argument of stateLabel; each pair is an inclusive range of step numbers
	 * that stateLabel jumps over. For example, {11, 12} skips steps 11 and 12, and {10, 10} skips
	 * only step 10.
	 */
	private static final int[][] lipRanges = {
		{11, 12},
		{11, 12},
		{11, 12},
		{11, 12},
		{10, 10},
		{10, 10},
		{9, 12},
		{9, 12}
	};
	static {
		topCheckBox.setBackground(Color.WHITE);
		topCheckBox.setSelected(false);
		bottomCheckBox.setBackground(Color.WHITE);
		bottomCheckBox.setSelected(false);
	}

	/**
	 * Appends editors in pairs: each checkbox flag is followed by a numeric editor bound to that
	 * flag's own limit.
	 */
	public static void addEditors(ArrayList editors) {
		editors.add(leftEndFlag);
		editors.add(new NumericItem(62401, leftEndLimit));
		editors.add(rightEndFlag);
		editors.add(new NumericItem(62501, rightEndLimit));
		editors.add(topStringerFlag);
		editors.add(new NumericItem(62601, topStringerLimit));
		editors.add(bottomFlag);
		editors.add(new NumericItem(62801, bottomLimit));
	}

	/**
	 * Puts every colour back to the same RGBA value it was constructed with, unticks the three
	 * checkboxes and the four flags, resets their limits, and zeroes both stringer offsets.
	 */
	public static void resetState() {
		stringerLimitA.setValue(0);
		stringerLimitB.setValue(0);
		leftEndCheckBox.setSelected(false);
		topCheckBox.setSelected(false);
		bottomCheckBox.setSelected(false);
		tanWoodColor.setColor(new Color(226, 181, 104, 255));
		outlineColor.setColor(new Color(0, 0, 0, 255));
		blueMarkColor.setColor(new Color(0, 0, 255, 255));
		darkWoodColor.setColor(new Color(198, 174, 97, 255));
		blackFrameColor.setColor(new Color(0, 0, 0, 255));
		gridColor.setColor(new Color(229, 229, 229, 255));
		tanWoodColorTwo.setColor(new Color(226, 181, 104, 255));
		blackEdgeColor.setColor(new Color(0, 0, 0, 255));
		darkWoodColorTwo.setColor(new Color(198, 174, 97, 255));
		tanWoodColorThree.setColor(new Color(226, 181, 104, 255));
		blackEdgeColorTwo.setColor(new Color(0, 0, 0, 255));
		tanWoodColorFour.setColor(new Color(226, 181, 104, 255));
		leftEndFlag.setChecked(false);
		leftEndLimit.reset();
		rightEndFlag.setChecked(false);
		rightEndLimit.reset();
		topStringerFlag.setChecked(false);
		topStringerLimit.reset();
		bottomFlag.setChecked(false);
		bottomLimit.reset();
	}

	/**
	 * Subtracts (lowerRightRange pieces - 1) * lowerLeftRange pieces from a flat index. For
	 * example, with 3 and 4 pieces the offset is 8, so index 10 maps to 2.
	 */
	public static int toLocalIndex(int index) {
		int lastIndex = PalletLayout.lowerRightRange.pieceCount() - 1;
		int offset = lastIndex * PalletLayout.lowerLeftRange.pieceCount();
		return index - offset;
	}

	/**
	 * Applies the design first so the rows have current lengths before default widths are set.
	 */
	public static void updateLayout(PalletPanel design) {
		PalletLayout.applyDesign(design);
		QuanenorLayout row = PalletLayout.upperRange;
		// The spacing arrays are passed by reference on each call.
		row.setDefaultWidths(48, PalletLayout.topSpacings);
		row = PalletLayout.bottomRange;
		row.setDefaultWidths(40, PalletLayout.bottomSpacings);
		// The second pass writes the design's lengths and edges back over the rows whose widths
		// were just defaulted, so the final edges come from the design.
		PalletLayout.applyDesign(design);
	}

	/**
	 * Every mode sets upperRange, topRange, lowerLeftRange and lowerRightRange; the switch then
	 * fills the one or two further rows the mode uses. Rows fed from getHeightSource take the
	 * design length, and rows fed from getHeightSourceB take its width. Mode indices outside 0 to
	 * 6 fill no extra row.
	 */
	public static void applyDesign(PalletPanel design) {
		QuanenorLayout row = PalletLayout.upperRange;
		row.setLengthAndEdges(design.getHeightSource(true), design.getCurveAB());
		row = PalletLayout.topRange;
		row.setLengthAndEdges(design.getHeightSourceB(true), design.getBounds());
		row = PalletLayout.lowerLeftRange;
		row.setLengthAndEdges(design.getHeightSource(true), design.getWidthsAndGaps());
		// Only the two lower rows are marked asymmetric here; the mode-specific rows keep whatever
		// flag they already had.
		row = PalletLayout.lowerLeftRange;
		row.asymmetric = true;
		row = PalletLayout.lowerRightRange;
		row.setLengthAndEdges(design.getHeightSourceB(true), design.getColumnBounds());
		row = PalletLayout.lowerRightRange;
		row.asymmetric = true;
		// In mode 6, leftRange receives the same inputs as upperRange and rightRange the same as
		// topRange.
		switch (design.getModeIndex()) {
			case 0: {
				row = PalletLayout.bottomRange;
				row.setLengthAndEdges(design.getHeightSourceB(true), design.getOuterBounds());
				break;
			}
			case 1: {
				row = PalletLayout.bottomRange;
				row.setLengthAndEdges(design.getHeightSource(true), design.getOuterBounds());
				break;
			}
			case 2: {
				row = PalletLayout.rightDeckRange;
				row.setLengthAndEdges(design.getHeightSourceB(true), design.getOuterBounds());
				break;
			}
			case 3: {
				row = PalletLayout.rightDeckRange;
				row.setLengthAndEdges(design.getHeightSource(true), design.getOuterBounds());
				break;
			}
			case 4: {
				row = PalletLayout.rightRange;
				row.setLengthAndEdges(design.getHeightSourceB(true), design.getOuterBounds());
				row = PalletLayout.leftRange;
				row.setLengthAndEdges(design.getHeightSource(true), design.getCurveCDPair());
				break;
			}
			case 5: {
				row = PalletLayout.rightRange;
				row.setLengthAndEdges(design.getHeightSource(true), design.getOuterBounds());
				row = PalletLayout.leftRange;
				row.setLengthAndEdges(design.getHeightSourceB(true), design.getCurveCDPair());
				break;
			}
			case 6: {
				row = PalletLayout.leftRange;
				row.setLengthAndEdges(design.getHeightSource(true), design.getCurveAB());
				row = PalletLayout.rightRange;
				row.setLengthAndEdges(design.getHeightSourceB(true), design.getBounds());
				break;
			}
		}
	}

	/**
	 * Moves the first board right when it sits closer to the start than the left end limit, and
	 * shrinks the last board when the space after it is smaller than the right end limit.
	 */
	public static void clampLimits() {
		QuanenorLayout row = PalletLayout.lowerLeftRange;
		if (row.getLeftEdge(0) < PalletLayout.leftEndLimit.getValue()) {
			row.dragBoard(0, PalletLayout.leftEndLimit.getValue());
		}
		if (row.trailingSpace() < PalletLayout.rightEndLimit.getValue()) {
			row.resizeLast(PalletLayout.rightEndLimit.getValue());
		}
	}

	/**
	 * Starts from {0, length} and moves each end inward by its limit when its flag is ticked. For
	 * example, length 48 with left limit 2 and right limit 3 gives {2, 45}.
	 */
	public static double[] spanOffsets(double length) {
		double[] offsets = new double[]{0, length};
		if (PalletLayout.leftEndFlag.isChecked()) {
			offsets[0] = PalletLayout.leftEndLimit.getValue();
		}
		if (PalletLayout.rightEndFlag.isChecked()) {
			double end = offsets[1];
			offsets[1] = end - PalletLayout.rightEndLimit.getValue();
		}
		return offsets;
	}

	/**
	 * Returns true when the layout is not symmetric along its length, and prints a console line in
	 * that case. It checks upperRange, lowerLeftRange and the type 8 fastener areas first, then
	 * adds the checks for the design's mode; modes without a case stop after the base checks.
	 */
	public static boolean isSymmetricX(UnitLoadPanel load) {
		boolean symmetric;
		// The assignment inside the condition stores the result of the combined row check in
		// symmetric.
		if (symmetric = (PalletLayout.upperRange.isSymmetric() && PalletLayout.lowerLeftRange.isSymmetric())) {
			ElvarexPanel fasteners = new ElvarexPanel(true, load, 8, load.viewIndex);
			double length = load.getLength();
			symmetric = fasteners.checkAreasA(length);
			if (symmetric) {
				PalletPanel design = load.getSpecs();
				switch (design.getModeIndex()) {
					case 0: {
						symmetric &= (Math.abs(PalletLayout.stringerLimitB.getValue()) < 0.00001);
						symmetric &= PalletLayout.checkLip(load, 0, length);
						break;
					}
					case 1: {
						symmetric &= PalletLayout.bottomRange.isSymmetric();
						symmetric &= PalletLayout.checkLip(load, 1, length);
						break;
					}
					case 2: {
						symmetric &= (Math.abs(PalletLayout.stringerLimitB.getValue()) < 0.00001);
						symmetric &= PalletLayout.checkLip(load, 2, length);
						break;
					}
					case 3: {
						symmetric &= PalletLayout.rightDeckRange.isSymmetric();
						symmetric &= PalletLayout.checkLip(load, 3, length);
						break;
					}
					case 4: {
						symmetric &= (PalletLayout.leftRange.isSymmetric());
						symmetric &= (Math.abs(PalletLayout.stringerLimitB.getValue()) < 0.00001);
						if (symmetric) {
							ElvarexPanel sideFasteners = new ElvarexPanel(true, load, 4, load.viewIndex);
							symmetric = (sideFasteners.checkAreasA(length));
						}
						break;
					}
					case 5: {
						symmetric &= (PalletLayout.rightRange.isSymmetric());
						symmetric &= (Math.abs(PalletLayout.stringerLimitB.getValue()) < 0.00001);
						if (symmetric) {
							ElvarexPanel sideFasteners = new ElvarexPanel(true, load, 5, load.viewIndex);
							symmetric = (sideFasteners.checkAreasA(length));
						}
						break;
					}
				}
			}
		}
		// The method returns the negation, so callers receive true for an asymmetric layout.
		if (!symmetric) {
			System.out.println("asymmetric x");
		}
		return !symmetric;
	}

	public static void clearChanges() {
		PalletLayout.leftEndLimit.refresh();
		PalletLayout.rightEndLimit.refresh();
		PalletLayout.topStringerLimit.refresh();
		PalletLayout.bottomLimit.refresh();
		PalletLayout.stringerLimitA.refresh();
		PalletLayout.stringerLimitB.refresh();
	}

	/**
	 * True when span[0] + span[1] equals height within 0.00001; for example, height 48 with span
	 * {4, 44} leaves 0 and matches.
	 */
	private static boolean matchesSpan(double height, double[] span) {
		boolean matches;
		double remainder = (height - span[1] - span[0]);
		if (Math.abs(remainder) < 0.00001) {
			matches = true;
		} else {
			matches = false;
		}
		return matches;
	}

	/**
	 * Returns true unless the rows the mode depends on are flush left and, in modes 2 to 5, the
	 * design's span also adds up to its height. Mode 6 is always flush, so it returns false, and
	 * an unlisted mode leaves flush false and returns true.
	 */
	public static boolean allowsEdit(PalletPanel design) {
		boolean flush = false;
		boolean spanMatches;
		int mode;
		switch (mode = design.getModeIndex()) {
			case 0:
			case 1: {
				flush = (PalletLayout.lowerLeftRange.isFlushLeft());
				flush &= PalletLayout.lowerRightRange.isFlushLeft();
				break;
			}
			case 2: {
				spanMatches = PalletLayout.matchesSpan(design.getHeightA(), design.getSpanForType(mode));
				flush = (spanMatches &= PalletLayout.rightDeckRange.isFlushLeft());
				break;
			}
			case 3: {
				spanMatches = PalletLayout.matchesSpan(design.getHeightB(), design.getRangeForType(mode));
				flush = (spanMatches &= PalletLayout.rightDeckRange.isFlushLeft());
				break;
			}
			case 4: {
				spanMatches = PalletLayout.matchesSpan(design.getHeightA(), design.getSpanForType(mode));
				flush = (spanMatches &= (PalletLayout.leftRange.isFlushLeft()));
				break;
			}
			case 5: {
				spanMatches = PalletLayout.matchesSpan(design.getHeightB(), design.getRangeForType(mode));
				flush = (spanMatches &= (PalletLayout.leftRange.isFlushLeft()));
				break;
			}
			case 6: {
				flush = true;
				break;
			}
			case 7: {
				flush = (PalletLayout.lowerLeftRange.isFlushLeft());
				flush &= PalletLayout.lowerRightRange.isFlushLeft();
				break;
			}
		}
		// flush is negated, so true means editing is allowed.
		return !flush;
	}

	/**
	 * Builds a fastener panel of the given type for the load and checks its areas against the
	 * length.
	 */
	private static boolean checkLip(UnitLoadPanel load, int type, double length) {
		ElvarexPanel fasteners = new ElvarexPanel(true, load, type, load.viewIndex);
		return fasteners.checkAreasA(length);
	}

	/**
	 * Same as checkLip, but checks the B areas against the width.
	 */
	private static boolean checkLipEnd(UnitLoadPanel load, int type, double width) {
		ElvarexPanel fasteners = new ElvarexPanel(true, load, type, load.viewIndex);
		return fasteners.checkAreasB(width);
	}

	/**
	 * Returns true when the layout is not symmetric across its width, and logs a console line in
	 * that case. It starts with lowerRightRange and the type 8 fastener B areas, then adds the
	 * mode's own row, stringer offset and fastener checks.
	 */
	public static boolean isSymmetricZ(UnitLoadPanel load) {
		boolean symmetric;
		if (symmetric = PalletLayout.lowerRightRange.isSymmetric()) {
			ElvarexPanel fasteners = new ElvarexPanel(true, load, 8, load.viewIndex);
			double width = load.getWidthValue();
			symmetric = (fasteners.checkAreasB(width));
			if (symmetric) {
				PalletPanel design = load.getSpecs();
				switch (design.getModeIndex()) {
					case 0: {
						symmetric &= (PalletLayout.bottomRange.isSymmetric());
						symmetric &= (PalletLayout.checkLipEnd(load, 0, width));
						break;
					}
					case 1: {
						symmetric &= (PalletLayout.bottomRange.isSymmetric());
						symmetric &= (Math.abs(PalletLayout.stringerLimitA.getValue()) < 0.00001);
						symmetric &= (PalletLayout.checkLipEnd(load, 1, width));
						break;
					}
					case 2: {
						symmetric = PalletLayout.rightDeckRange.isSymmetric();
						symmetric &= (PalletLayout.checkLipEnd(load, 2, width));
						break;
					}
					case 3: {
						symmetric &= (Math.abs(PalletLayout.stringerLimitA.getValue()) < 0.00001);
						symmetric &= (PalletLayout.checkLipEnd(load, 3, width));
						break;
					}
					case 4: {
						symmetric &= Math.abs(PalletLayout.stringerLimitA.getValue()) < 0.00001;
						if (symmetric) {
							ElvarexPanel sideFasteners = new ElvarexPanel(true, load, 4, load.viewIndex);
							symmetric &= (sideFasteners.checkAreasB(width));
						}
						break;
					}
					case 5: {
						symmetric &= PalletLayout.leftRange.isSymmetric();
						symmetric &= (Math.abs(PalletLayout.stringerLimitA.getValue()) < 0.00001);
						if (symmetric) {
							ElvarexPanel sideFasteners = new ElvarexPanel(true, load, 5, load.viewIndex);
							symmetric &= (sideFasteners.checkAreasB(width));
						}
						break;
					}
				}
			}
		}
		if (!symmetric) {
			System.out.println("Is asymmetric Z");
		}
		return !symmetric;
	}

	/**
	 * Replaces either the upper or the lower face array with the faces read from the reader;
	 * reading lower faces also ends the fallback to upperFaces in drawFaces.
	 */
	public static void setFaces(boolean upper, ByteReader reader) {
		if (upper) {
			PalletLayout.upperFaces = StringerPanel.readSides(reader);
		} else {
			PalletLayout.lowerFaces = StringerPanel.readSides(reader);
		}
	}

	/**
	 * Draws every piece of every upper face, then, if requested, the lower faces (or the upper
	 * faces again when no lower set was read). Texturing and blending are enabled for the whole
	 * pass, and the two capabilities are disabled and flushed at the end.
	 */
	public static void drawFaces(boolean drawLower, double start, double end, boolean selected, GL2 gl) {
		int pieceCount;
		Face[] faces;
		int piece;
		Face face;
		// Midpoint of start and end, passed to each face's draw call as a float.
		double middle = (0.5 * (start + end));
		gl.glColor3f(1.0F, 1.0F, 1.0F);
		gl.glEnable(3553);
		gl.glEnable(3042);
		gl.glBlendFunc(770, 771);
		// Upper faces face +z and start 0.01 above bottomOffset.
		if (PalletLayout.upperFaces.length > 0) {
			gl.glNormal3f(0.0F, 0.0F, 1.0F);
			// Each further face moves 0.001 further out, so consecutive faces sit at distinct
			// heights: 0.01, 0.011, 0.012 and so on.
			double shift = 0.01;
			int faceIndex = 0;
			while ((faceIndex < PalletLayout.upperFaces.length)) {
				face = PalletLayout.upperFaces[faceIndex];
				piece = 0;
				pieceCount = face.pieceCount(gl);
				while ((piece < pieceCount)) {
					face.prepare(piece, selected, gl);
					face.draw(piece, true, (float) middle, (PalletLayout.bottomOffset + shift), gl);
					piece += 1;
				}
				faceIndex += 1;
				// The shift grows per face, not per piece, so all pieces of one face share one
				// height.
				shift += 0.001;
			}
		}
		if (drawLower) {
			// upperFaces starts as an empty array and is never set to null in this class, which is
			// why only lowerFaces needs the null fallback.
			faces = PalletLayout.lowerFaces;
			if (faces == null) {
				faces = PalletLayout.upperFaces;
			}
			if (faces.length > 0) {
				gl.glNormal3f(0.0F, 0.0F, -1.0F);
				// Lower faces mirror the upper ones: they face -z and step 0.001 further below
				// topOffset, starting at -0.01.
				double shift = -0.01;
				int faceIndex = 0;
				while ((faceIndex < faces.length)) {
					face = faces[faceIndex];
					piece = 0;
					pieceCount = face.pieceCount(gl);
					while ((piece < pieceCount)) {
						face.prepare(piece, selected, gl);
						face.draw(piece, false, (float) middle, (PalletLayout.topOffset + shift), gl);
						piece += 1;
					}
					faceIndex += 1;
					shift -= 0.001;
				}
			}
		}
		// Disabling here restores the state enabled at the start.
		gl.glDisable(3553);
		gl.glDisable(3042);
		gl.glFlush();
	}

	/**
	 * Returns the label of the step after the given one, skipping the row's range in lipRanges and
	 * clamping to the last state. For example, with row 0 ({11, 12}) and step 10, the step becomes
	 * 11, falls in the range, jumps to 13, and is clamped to 12, which is the support conditions
	 * label.
	 */
	public static String stateLabel(int row, int step) {
		int[] skipped = PalletLayout.lipRanges[row];
		// The increment comes before the range test, so the range is compared against the next
		// step, not the current one.
		step += 1;
		if ((skipped[0] <= step)&&(step <= skipped[1])) {
			step = skipped[1] + 1;
		}
		// Clamping keeps a step past the end, such as 13, at the last valid index.
		step = Math.min(step, PalletLayout.inputStates.length - 1);
		String label = PalletLayout.inputStates[step].getDisplayText();
		return label;
	}

	/**
	 * Brings the row's total length to the target. When growing, it always fits; when shrinking,
	 * it fits if the free space can absorb the loss and scales otherwise. For example, a current
	 * length of 48 with 6 free gives a minimum of 42, so a target of 44 fits and 40 scales. Equal
	 * lengths change nothing.
	 */
	private static void adjustRange(double length, QuanenorLayout row) {
		double current;
		if ((current = (row.totalLength())) < length) {
			row.fitToLength(false, length);
		} else if (length < current) {
			// The minimum is the length the row would keep if all of its free space were removed.
			double minimum = (current - row.getFreeSpace());
			if (minimum <= length) {
				row.fitToLength(false, length);
			} else {
				row.scaleTo(length);
			}
		}
	}

	/**
	 * Maps pairs of edges in spans, given against a row's old edges, onto the same row's new edges
	 * by linear interpolation inside the interval each edge falls in. Edges within 0.00001 of an
	 * old edge snap to the matching new edge. spans is read two entries at a time, so it must have
	 * even length and be no longer than the edge arrays. Example: with old edges {0, 4, 20, 24}
	 * and new edges {0, 5, 25, 30}, a start edge of 2 lies inside [0, 4] and maps to 2.5.
	 */
	private static double[] remapSpans(double[] oldEdges, double[] spans, double oldLength, QuanenorLayout row) {
		double delta;
		int index;
		double[] newEdges = row.getEdges();
		double[] result = new double[spans.length];
		index = 0;
		while ((index < result.length)) {
			// A start edge left of its old edge is interpolated in the interval before it.
			if ((delta = (spans[index] - oldEdges[index])) < -0.00001) {
				// Before index 0 there is no interval, so the range from 0 to the first old edge
				// is mapped onto 0 to the first new edge.
				if (index == 0) {
					result[index] = PalletLayout.lerp(0, spans[index], oldEdges[index], 0, newEdges[index]);
				} else {
					result[index] = PalletLayout.interpolate(spans[index], (index - 1), oldEdges, newEdges);
				}
			} else if (0.00001 < delta) {
				result[index] = PalletLayout.interpolate(spans[index], index, oldEdges, newEdges);
			} else {
				result[index] = newEdges[index];
			}
			// The end edge of each pair uses the interval to its left when it lies left of its old
			// edge, and the interval to its right when it lies right of it.
			if ((delta = (spans[(index + 1)] - oldEdges[(index + 1)])) < -0.00001) {
				result[(index + 1)] = PalletLayout.interpolate(spans[(index + 1)], index, oldEdges, newEdges);
			} else if (0.00001 < delta) {
				// When no interval lies to the right, the end edge is pinned to the row's new
				// total length.
				if ((index + 2) < result.length) {
					result[(index + 1)] = PalletLayout.interpolate(spans[(index + 1)], (index + 1), oldEdges, newEdges);
				} else {
					result[(index + 1)] = row.totalLength();
				}
			} else {
				result[(index + 1)] = newEdges[(index + 1)];
			}
			index += 2;
		}
		return result;
	}

	/**
	 * Interpolates t from the interval from[index]..from[index+1] onto to[index]..to[index+1];
	 * index + 1 must be a valid position in both arrays.
	 */
	private static double interpolate(double t, int index, double[] from, double[] to) {
		double value = PalletLayout.lerp(from[index], t, from[(index + 1)], to[index], to[(index + 1)]);
		return value;
	}

	/**
	 * Linear map of t from x0..x1 onto y0..y1; for example, x 0..4 to y 0..10 takes t = 2 to 5.
	 * When x0 equals x1 the division gives an infinite or NaN fraction.
	 */
	private static double lerp(double x0, double t, double x1, double y0, double y1) {
		double fraction = ((t - x0) / (x1 - x0));
		double value = (y0 + (fraction * (y1 - y0)));
		return value;
	}

	/**
	 * Splits the gap between span and size into two halves, then moves the offset value from the
	 * first half to the second. For example, size 40, span 48 and offset 1 give {3, 5}.
	 */
	private static double[] splitSpan(double size, double span, LengthUnit offset) {
		double difference = (span - size);
		double half = (0.5 * difference);
		double shift = offset.getValue();
		// Because the parts differ by twice the offset, 0.5 * (parts[1] - parts[0]) gives back the
		// offset, which is how syncLayout recovers the stringer offsets.
		double[] parts = new double[]{(half - shift), (half + shift)};
		return parts;
	}

	/**
	 * Resizes the rows in two independent phases, one for a change in the design's length
	 * (lowerLeftRange) and one for a change in its width (lowerRightRange). The phases use exact
	 * != comparisons, so any difference triggers a resize. Each mode updates the sizes and
	 * stringer offset it depends on. The design is refreshed afterwards, and a joint warning is
	 * raised when the load's secondary tool reports the X toggle.
	 */
	public static void syncLayout(RackSettingsPanel settings, UnitLoadPanel load, PalletPanel design) {
		double length = design.getHeightSource(true);
		double oldLength = PalletLayout.lowerLeftRange.totalLength();
		// Old edges, spans and overhangs are read before adjustRange in every case, because the
		// proportional scaling and remapSpans need the geometry from before the resize.
		if (length != oldLength) {
			switch (design.getModeIndex()) {
				case 0: {
					// Mode 0 keeps each overhang in the same proportion to its end interval: with
					// an old first interval of 4, an overhang of 3 becomes 3 / 4 = 0.75, and a new
					// interval of 5 turns it into 3.75.
					double[] edges = PalletLayout.lowerLeftRange.getEdges();
					double span = PalletLayout.lowerLeftRange.span();
					PalletLayout.adjustRange(length, PalletLayout.lowerLeftRange);
					PalletLayout.upperRange.fitToLength(false, length);
					double[] sizes = design.getSizes();
					double[] overhangs = PalletLayout.splitSpan(sizes[0], span, PalletLayout.stringerLimitB);
					// Dividing by the old end intervals needs the first and last intervals to be
					// non-zero.
					overhangs[0] /= edges[1] - edges[0];
					overhangs[1] /= edges[(edges.length - 1)] - edges[(edges.length - 2)];
					edges = PalletLayout.lowerLeftRange.getEdges();
					overhangs[0] *= edges[1] - edges[0];
					overhangs[1] *= edges[(edges.length - 1)] - edges[(edges.length - 2)];
					sizes[0] = (PalletLayout.lowerLeftRange.span() + overhangs[0] + overhangs[1]);
					design.setSizes(sizes);
					// Storing half the difference of the two overhangs recovers the offset split
					// out by splitSpan, now measured against the new row.
					PalletLayout.stringerLimitB.setValue((0.5 * (overhangs[1] - overhangs[0])));
					break;
				}
				case 1: {
					double[] edges = PalletLayout.lowerLeftRange.getEdges();
					QuanenorLayout row = PalletLayout.bottomRange;
					double[] rowEdges = row.getEdges();
					PalletLayout.adjustRange(length, PalletLayout.lowerLeftRange);
					PalletLayout.upperRange.fitToLength(false, length);
					double[] remapped = PalletLayout.remapSpans(edges, rowEdges, oldLength, PalletLayout.lowerLeftRange);
					row.setLengthAndEdges(length, remapped);
					double[] sizes = design.getSizes();
					sizes[1] = PalletLayout.lowerLeftRange.span();
					design.setSizes(sizes);
					break;
				}
				case 2: {
					double span = PalletLayout.lowerLeftRange.span();
					double[] sizes = design.getSizes();
					double[] overhangs = PalletLayout.splitSpan(sizes[0], span, PalletLayout.stringerLimitB);
					PalletLayout.adjustRange(length, PalletLayout.lowerLeftRange);
					PalletLayout.upperRange.fitToLength(false, length);
					// The overhangs are capped by the space before the first board and after the
					// last, so the recomputed size never extends beyond the resized row.
					overhangs[0] = Math.min(overhangs[0], PalletLayout.lowerLeftRange.getLeftEdge(0));
					overhangs[1] = Math.min(overhangs[1], PalletLayout.lowerLeftRange.trailingSpace());
					sizes[0] = PalletLayout.lowerLeftRange.span() + overhangs[0] + overhangs[1];
					design.setSizes(sizes);
					PalletLayout.stringerLimitB.setValue((0.5 * (overhangs[1] - overhangs[0])));
					break;
				}
				case 3: {
					double[] edges = PalletLayout.lowerLeftRange.getEdges();
					QuanenorLayout row = PalletLayout.rightDeckRange;
					double[] rowEdges = row.getEdges();
					PalletLayout.adjustRange(length, PalletLayout.lowerLeftRange);
					PalletLayout.upperRange.fitToLength(false, length);
					double[] remapped = PalletLayout.remapSpans(edges, rowEdges, oldLength, PalletLayout.lowerLeftRange);
					row.setLengthAndEdges(length, remapped);
					break;
				}
				case 4: {
					double span = PalletLayout.lowerLeftRange.span();
					double[] sizes = design.getSizes();
					double[] overhangs = PalletLayout.splitSpan(sizes[1], span, PalletLayout.stringerLimitB);
					PalletLayout.adjustRange(length, PalletLayout.lowerLeftRange);
					PalletLayout.upperRange.fitToLength(false, length);
					overhangs[0] = Math.min(overhangs[0], PalletLayout.lowerLeftRange.getLeftEdge(0));
					overhangs[1] = Math.min(overhangs[1], PalletLayout.lowerLeftRange.trailingSpace());
					sizes[0] = PalletLayout.lowerLeftRange.span() + overhangs[0] + overhangs[1];
					design.setSizes(sizes);
					PalletLayout.stringerLimitB.setValue((0.5 * (overhangs[1] - overhangs[0])));
					PalletLayout.leftRange.fitToLength(true, length);
					break;
				}
				case 5: {
					double[] edges = PalletLayout.lowerLeftRange.getEdges();
					QuanenorLayout row = PalletLayout.rightRange;
					double[] rowEdges = row.getEdges();
					double[] sizes = design.getSizes();
					double span = PalletLayout.lowerLeftRange.span();
					double[] overhangs = PalletLayout.splitSpan(sizes[1], span, PalletLayout.stringerLimitB);
					PalletLayout.adjustRange(length, PalletLayout.lowerLeftRange);
					PalletLayout.upperRange.fitToLength(false, length);
					overhangs[0] = Math.min(overhangs[0], PalletLayout.lowerLeftRange.getLeftEdge(0));
					overhangs[1] = Math.min(overhangs[1], PalletLayout.lowerLeftRange.trailingSpace());
					sizes[1] = PalletLayout.lowerLeftRange.span() + overhangs[0] + overhangs[1];
					design.setSizes(sizes);
					PalletLayout.stringerLimitB.setValue((0.5 * (overhangs[1] - overhangs[0])));
					double[] remapped = PalletLayout.remapSpans(edges, rowEdges, oldLength, PalletLayout.lowerLeftRange);
					row.setLengthAndEdges(length, remapped);
					break;
				}
				case 6: {
					PalletLayout.adjustRange(length, PalletLayout.lowerLeftRange);
					PalletLayout.upperRange.fitToLength(false, length);
					PalletLayout.leftRange.fitToLength(false, length);
					double[] sizes = design.getSizes();
					sizes[0] = length;
					design.setSizes(sizes);
					break;
				}
				case 7: {
					PalletLayout.adjustRange(length, PalletLayout.lowerLeftRange);
					PalletLayout.upperRange.fitToLength(false, length);
					break;
				}
			}
		}
		// The width phase runs even when the length phase ran, and reads the width row only.
		double width = design.getHeightSourceB(true);
		double oldWidth = PalletLayout.lowerRightRange.totalLength();
		// topEdges and edges are taken before any width case resizes lowerRightRange, so the
		// shared remap at the end of this phase still sees the old width's layout.
		if (width != oldWidth) {
			double[] topEdges = PalletLayout.topRange.getEdges();
			double[] edges = PalletLayout.lowerRightRange.getEdges();
			switch (design.getModeIndex()) {
				case 0: {
					QuanenorLayout row = PalletLayout.bottomRange;
					double[] rowEdges = row.getEdges();
					PalletLayout.adjustRange(width, PalletLayout.lowerRightRange);
					double[] remapped = PalletLayout.remapSpans(edges, rowEdges, oldWidth, PalletLayout.lowerRightRange);
					row.setLengthAndEdges(width, remapped);
					row.setLengthAndEdges(width, remapped);
					double[] sizes = design.getSizes();
					sizes[1] = PalletLayout.lowerRightRange.span();
					design.setSizes(sizes);
					break;
				}
				case 1: {
					double span = PalletLayout.lowerRightRange.span();
					PalletLayout.adjustRange(width, PalletLayout.lowerRightRange);
					double[] sizes = design.getSizes();
					double[] overhangs = PalletLayout.splitSpan(sizes[0], span, PalletLayout.stringerLimitA);
					// This is the width-wise version of the proportional overhang scaling in
					// length mode 0, driven by stringerLimitA.
					overhangs[0] /= edges[1] - edges[0];
					overhangs[1] /= edges[(edges.length - 1)] - edges[(edges.length - 2)];
					edges = PalletLayout.lowerRightRange.getEdges();
					overhangs[0] *= edges[1] - edges[0];
					overhangs[1] *= edges[(edges.length - 1)] - edges[(edges.length - 2)];
					sizes[0] = (PalletLayout.lowerRightRange.span() + overhangs[0] + overhangs[1]);
					design.setSizes(sizes);
					PalletLayout.stringerLimitA.setValue((0.5 * (overhangs[1] - overhangs[0])));
					break;
				}
				case 2: {
					QuanenorLayout row = PalletLayout.rightDeckRange;
					double[] rowEdges = row.getEdges();
					PalletLayout.adjustRange(width, PalletLayout.lowerRightRange);
					PalletLayout.upperRange.fitToLength(false, length);
					double[] remapped = PalletLayout.remapSpans(edges, rowEdges, oldWidth, PalletLayout.lowerRightRange);
					row.setLengthAndEdges(width, remapped);
					break;
				}
				case 3: {
					double span = PalletLayout.lowerRightRange.span();
					double[] sizes = design.getSizes();
					double[] overhangs = PalletLayout.splitSpan(sizes[0], span, PalletLayout.stringerLimitA);
					PalletLayout.adjustRange(width, PalletLayout.lowerRightRange);
					overhangs[0] = Math.min(overhangs[0], PalletLayout.lowerRightRange.getLeftEdge(0));
					overhangs[1] = Math.min(overhangs[1], PalletLayout.lowerRightRange.trailingSpace());
					sizes[0] = PalletLayout.lowerRightRange.span() + overhangs[0] + overhangs[1];
					design.setSizes(sizes);
					PalletLayout.stringerLimitA.setValue((0.5 * (overhangs[1] - overhangs[0])));
					break;
				}
				case 4: {
					double span = PalletLayout.lowerRightRange.span();
					QuanenorLayout row = PalletLayout.rightRange;
					double[] rowEdges = row.getEdges();
					double[] sizes = design.getSizes();
					double[] overhangs = PalletLayout.splitSpan(sizes[1], span, PalletLayout.stringerLimitA);
					PalletLayout.adjustRange(width, PalletLayout.lowerRightRange);
					double[] remapped = PalletLayout.remapSpans(edges, rowEdges, oldWidth, PalletLayout.lowerRightRange);
					row.setLengthAndEdges(width, remapped);
					overhangs[0] = Math.min(overhangs[0], PalletLayout.lowerRightRange.getLeftEdge(0));
					overhangs[1] = Math.min(overhangs[1], PalletLayout.lowerRightRange.trailingSpace());
					sizes[0] = PalletLayout.lowerRightRange.span() + overhangs[0] + overhangs[1];
					design.setSizes(sizes);
					PalletLayout.stringerLimitA.setValue((0.5 * (overhangs[1] - overhangs[0])));
					break;
				}
				case 5: {
					double span = PalletLayout.lowerRightRange.span();
					double[] sizes = design.getSizes();
					double[] overhangs = PalletLayout.splitSpan(sizes[0], span, PalletLayout.stringerLimitA);
					PalletLayout.adjustRange(width, PalletLayout.lowerRightRange);
					PalletLayout.leftRange.fitToLength(true, width);
					overhangs[0] = Math.min(overhangs[0], PalletLayout.lowerRightRange.getLeftEdge(0));
					overhangs[1] = Math.min(overhangs[1], PalletLayout.lowerRightRange.trailingSpace());
					sizes[0] = PalletLayout.lowerRightRange.span() + overhangs[0] + overhangs[1];
					design.setSizes(sizes);
					PalletLayout.stringerLimitA.setValue((0.5 * (overhangs[1] - overhangs[0])));
					break;
				}
				case 6: {
					double[] currentTopEdges = PalletLayout.topRange.getEdges();
					double[] sizes = design.getSizes();
					PalletLayout.adjustRange(width, PalletLayout.lowerRightRange);
					PalletLayout.remapSpans(edges, currentTopEdges, oldWidth, PalletLayout.lowerRightRange);
					PalletLayout.rightRange.setLengthAndEdges(width, topEdges);
					sizes[1] = width;
					design.setSizes(sizes);
					PalletLayout.stringerLimitA.setValue((0.5 * (PalletLayout.lowerRightRange.trailingSpace() - PalletLayout.lowerRightRange.getLeftEdge(0))));
					break;
				}
				case 7: {
					PalletLayout.adjustRange(width, PalletLayout.lowerRightRange);
					break;
				}
			}
			// Every mode in the width phase ends by remapping topRange from its pre-change edges
			// onto the resized lowerRightRange.
			double[] remapped = PalletLayout.remapSpans(edges, topEdges, oldWidth, PalletLayout.lowerRightRange);
			PalletLayout.topRange.setLengthAndEdges(width, remapped);
		}
		// Refresh comes after both phases so the design sees both new sizes at once.
		design.refresh();
		if (load.getSecondaryTool().isToggleX()) {
			settings.warnJointFailure();
		}
	}

	/**
	 * Sets up and returns the row matching a fastener type: types 4 and 5 both rebuild leftRange
	 * (from length or width), and type 8 rebuilds upperRange. Any other type returns null, so
	 * callers must handle null.
	 */
	public static QuanenorLayout selectRange(int type, PalletPanel design) {
		QuanenorLayout row;
		row = null;
		switch (type) {
			case 4: {
				design.getSizes();
				row = PalletLayout.leftRange;
				double length = design.getHeightSource(true);
				row.setLengthAndEdges(length, design.getWidthsAndGaps());
				break;
			}
			case 5: {
				design.getSizes();
				row = PalletLayout.leftRange;
				double width = design.getHeightSourceB(true);
				row.setLengthAndEdges(width, design.getColumnBounds());
				break;
			}
			case 8: {
				row = PalletLayout.upperRange;
				double length = design.getHeightSource(true);
				row.setLengthAndEdges(length, design.getCurveAB());
				break;
			}
		}
		return row;
	}

	// Resets every colour whose code was not marked to its default paint.
	public static void applyColors() {
		// A colour whose bit is clear takes the current colour of its paired paint in
		// colorsByIndex; nextClearBit walks those indices until it passes the last colour at 11.
		ColorItem target;
		ColorItem source;
		// nextClearBit never returns a negative value, so the loop ends only when the index
		// reaches the array length.
		int index = PalletLayout.dirtyBits.nextClearBit(0);
		while (((index >= 0)&&(index < PalletLayout.colorsByIndex.length))) {
			target = PalletLayout.colorsByCode[index];
			if ((source = PalletLayout.colorsByIndex[index]) == null) {
				target.setColor(new Color(229, 229, 229, 255));
			} else {
				target.setColor(source.getColor());
			}
			index = PalletLayout.dirtyBits.nextClearBit((index + 1));
		}
		PalletLayout.dirtyBits.clear();
	}

	/**
	 * Codes that are not in validCodes give a negative search result and are ignored; a known code
	 * sets the bit at its sorted position.
	 */
	public static void markDirty(int code) {
		int position;
		if (0 <= (position = Arrays.binarySearch(PalletLayout.validCodes, code))) {
			PalletLayout.dirtyBits.set(position);
		}
	}

	/**
	 * Refreshes upperRange, fits the boards, then rebuilds whichever row matches the type that
	 * applyLayoutChange returns.
	 */
	public static void updateFromDesign(PalletPanel design) {
		int type;
		PalletLayout.selectRange(8, design);
		PalletSelectionPanel.fitBoards(design);
		PalletLayout.selectRange((type = PalletSelectionPanel.applyLayoutChange(design)), design);
	}

	/**
	 * The label is set again from its phrase on each call, so the checkbox shows the phrase's
	 * current display text when it is fetched.
	 */
	public static JCheckBox getLeftEndBox() {
		PalletLayout.leftEndCheckBox.setText(QuanenorRow.chamferedLabel.getDisplayText());
		return PalletLayout.leftEndCheckBox;
	}

	public static void resetLeftEnd(boolean selected) {
		PalletLayout.leftEndCheckBox.setSelected(false);
	}

	public static boolean isLeftEndChecked() {
		return PalletLayout.leftEndCheckBox.isSelected();
	}

	public static JCheckBox getTopBox() {
		PalletLayout.topCheckBox.setText(QuanenorRow.clippedCornersLabel.getDisplayText());
		return PalletLayout.topCheckBox;
	}

	public static boolean isTopChecked() {
		return PalletLayout.topCheckBox.isSelected();
	}

	public static JCheckBox getBottomBox() {
		PalletLayout.bottomCheckBox.setText(QuanenorRow.clippedCornersLabel.getDisplayText());
		return PalletLayout.bottomCheckBox;
	}

	public static boolean isBottomChecked() {
		return PalletLayout.bottomCheckBox.isSelected();
	}

	/**
	 * Copies the top checkbox's selection to the bottom one; labels are unchanged.
	 */
	public static void syncBottomToTop() {
		PalletLayout.bottomCheckBox.setSelected(topCheckBox.isSelected());
	}

	/**
	 * Checks a proposed lip for one end limit and returns a message, or null when it is acceptable
	 * or the limit is neither end limit. The half-board warning takes priority, and the shortfall
	 * error is only produced when no warning was raised.
	 */
	public static String formatLimit(double lip, LengthUnit limit) {
		String message = null;
		double[] centers;
		double available;
		// The limits are compared by identity, so only the two static end-limit objects are
		// recognised.
		if (limit == PalletLayout.leftEndLimit) {
			message = PalletLayout.lipWarning(true, lip);
			centers = PalletLayout.lowerLeftRange.getCentersShifted();
			available = centers[0];
			message = PalletLayout.errorIfShort(message, available, lip);
		} else if (limit == PalletLayout.rightEndLimit) {
			message = PalletLayout.lipWarning(false, lip);
			// For the right end, the room is measured from the last shifted centre to the last
			// right edge of upperRange.
			available = PalletLayout.upperRange.lastRightEdge();
			centers = PalletLayout.lowerLeftRange.getCentersShifted();
			available -= centers[(centers.length - 1)];
			message = PalletLayout.errorIfShort(message, available, lip);
		}
		return message;
	}

	/**
	 * Lowers the limit to maximum only when it is larger; a smaller limit is left as it is.
	 */
	private static void capLimit(double maximum, LengthUnit limit) {
		if (maximum < limit.getValue()) {
			limit.setValue(maximum);
		}
	}

	/**
	 * Caps each end limit by the room between that end and the nearest shifted centre. For
	 * example, a total of 48 with centres {3, ..., 44} caps the left limit at 3 and the right at
	 * 4.
	 */
	public static void capEndLimits() {
		double[] centers = PalletLayout.lowerLeftRange.getCentersShifted();
		PalletLayout.capLimit(centers[0], PalletLayout.leftEndLimit);
		// The right room is measured from lowerLeftRange's total length, whereas formatLimit
		// measures it from upperRange's last right edge.
		double remaining = PalletLayout.lowerLeftRange.totalLength() - centers[(centers.length - 1)];
		PalletLayout.capLimit(remaining, PalletLayout.rightEndLimit);
	}

	/**
	 * Keeps any earlier message; otherwise it reports an error when the available room is smaller
	 * than the lip, with the lip formatted in inches.
	 */
	private static String errorIfShort(String message, double available, double lip) {
		if ((message == null)&&(available < lip)) {
			String error = PalletLayout.lipErrorMessage.formatOne(LengthUnit.formatInches(lip));
			message = error;
		}
		return message;
	}

	/**
	 * Picks the first board of upperRange for the left end and the last board for the right end,
	 * and warns when the lip is at least half that board's width. For example, a board 5.5 wide
	 * has a half of 2.75, so a lip of 3 is warned about.
	 */
	private static String lipWarning(boolean leftEnd, double lip) {
		String message = null;
		int board;
		if (!leftEnd) {
			board = PalletLayout.upperRange.pieceCount();
			board -= 1;
		} else {
			board = 0;
		}
		double boardWidth = PalletLayout.upperRange.getWidth(board);
		if (((0.5 * boardWidth)) <= lip) {
			String warning = PalletLayout.lipSizeMessage.getDisplayText();
			message = warning;
		}
		return message;
	}

	/**
	 * Appends each label as a key followed by its display text, so the list alternates keys and
	 * values.
	 */
	public static void addLabels(ArrayList labels) {
		labels.add("halfError");
		labels.add(PalletLayout.lipSizeMessage.getDisplayText());
		labels.add("dimState");
		labels.add(PalletLayout.palletDimensionsState.getDisplayText());
		labels.add("baseStye");
		labels.add(PalletLayout.bottomStyleState.getDisplayText());
		labels.add("boardLumber");
		labels.add(PalletLayout.boardLumberState.getDisplayText());
		labels.add("blockGrid");
		labels.add(PalletLayout.blockGridState.getDisplayText());
		labels.add("blockDims");
		labels.add(PalletLayout.blockDimsState.getDisplayText());
		labels.add("blockPlaces");
		labels.add(PalletLayout.blockLocationsState.getDisplayText());
		labels.add("topStringerValues");
		labels.add(PalletLayout.topStringerState.getDisplayText());
		labels.add("topDeckValues");
		labels.add(PalletLayout.topQuanenorState.getDisplayText());
		labels.add("topNailValues");
		labels.add(PalletLayout.topFastenersState.getDisplayText());
		labels.add("baseDeckValues");
		labels.add(PalletLayout.bottomQuanenorState.getDisplayText());
		labels.add("baseNailValues");
		labels.add(PalletLayout.bottomFastenersState.getDisplayText());
		labels.add("loadingConditions");
		labels.add(PalletLayout.loadingConditionsState.getDisplayText());
		labels.add("supportConditions");
		labels.add(PalletLayout.supportConditionsState.getDisplayText());
	}

	/**
	 * Centred version of spanOffsets: it starts from {-half, half} and moves each ticked end
	 * inward. For example, half 24 with limits 2 and 3 gives {-22, 21}.
	 */
	public static double[] symmetricOffsets(double half) {
		double[] offsets = new double[]{-half, half};
		if (PalletLayout.leftEndFlag.isChecked()) {
			double left = (offsets[0] + PalletLayout.leftEndLimit.getValue());
			offsets[0] = left;
		}
		if (PalletLayout.rightEndFlag.isChecked()) {
			double right = (offsets[1] - PalletLayout.rightEndLimit.getValue());
			offsets[1] = right;
		}
		return offsets;
	}

	/**
	 * Adds up the limits of the ticked ends; for example, 2 and 3 give 5, and no ticked ends give
	 * 0.
	 */
	public static double sumEndOffsets() {
		double total = 0;
		if (PalletLayout.leftEndFlag.isChecked()) {
			total = PalletLayout.leftEndLimit.getValue();
		}
		if (PalletLayout.rightEndFlag.isChecked()) {
			total += PalletLayout.rightEndLimit.getValue();
		}
		return total;
	}

	/**
	 * Largest limit among the ticked ends, or 0 when neither is ticked.
	 */
	public static double maxEndOffset() {
		double largest = 0;
		if (PalletLayout.leftEndFlag.isChecked()) {
			largest = PalletLayout.leftEndLimit.getValue();
		}
		if (PalletLayout.rightEndFlag.isChecked()) {
			largest = Math.max(largest, PalletLayout.rightEndLimit.getValue());
		}
		return largest;
	}

	/** Turns the stencil faces of the block pallet on or off. */
	public static void setActive(boolean value) {
		// upperFaces is never null here, because it starts as an empty array and is only replaced
		// by setFaces.
		for (int i = 0; i < PalletLayout.upperFaces.length; i++) {
			PalletLayout.upperFaces[i].setActive(value);
		}
		if (PalletLayout.lowerFaces != null) {
			for (int i = 0; i < PalletLayout.lowerFaces.length; i++) {
				PalletLayout.lowerFaces[i].setActive(value);
			}
		}
	}

	/** Whether the bottom boards of the design's bottom style are laid out unevenly. */
	public static boolean hasAsymmetricBottom(PalletPanel design) {
		switch (design.getModeIndex()) {
			case 0:
			case 1:
				return !PalletLayout.bottomRange.isSymmetric();
			case 2:
			case 3:
				return !PalletLayout.rightDeckRange.isSymmetric();
			case 4:
			case 5:
			case 6:
				// Modes 4 to 6 count as asymmetric when either of their two side rows is; mode 7
				// and unlisted modes always report false.
				return !PalletLayout.leftRange.isSymmetric() || !PalletLayout.rightRange.isSymmetric();
			default:
				return false;
		}
	}

	/** The block outline is drawn once the block columns and rows are laid out. */
	public static boolean isOutlineShown() {
		// Each of the two lower rows must hold at least one entry.
		return !PalletLayout.lowerLeftRange.isEmpty() && !PalletLayout.lowerRightRange.isEmpty();
	}

	/**
	 * Half of the length that topRange's span does not cover; for example, length 48 with a span
	 * of 40 gives 4.
	 */
	public static double centerOffset(double length) {
		QuanenorLayout row = PalletLayout.topRange;
		double difference = (length - row.span());
		return (0.5 * difference);
	}

}

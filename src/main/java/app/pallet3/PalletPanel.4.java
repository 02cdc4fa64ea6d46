package app.pallet3;

import app.activation.MiscUtils;
import app.constants.PalletRenderer;
import app.quanenor.QuanenorRow;
import app.drarerio.DoubleListItem;
import app.drarerio.HighlightButtonItem;
import app.drarerio.IntItem;
import app.drarerio.Persistable;
import app.frame.RackSettingsPanel;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.pallet2.PalletSelectionPanel;
import app.stringer.StringerDeck;
import app.quanenor.StringerPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

// Works out the pallet layout: the sizes, tick and range values, and how boards and
// gaps are fitted and spread along each side.
public final class PalletPanel implements ActionListener,Persistable,FieldListener {
	// SimpleItem definitions (static)
	private static SimpleItem singleUseType = SimpleItem.add("Single-Use","Single use pallet");
	private static SimpleItem reusableType = SimpleItem.add("Reusable","Reusable pallet");
	private static SimpleItem newClassType = SimpleItem.add("New","pallet class");
	private static SimpleItem comboClassType = SimpleItem.add("Combo","pallet class");
	private static SimpleItem palletLabel = SimpleItem.add("Reman","pallet class");
	private static SimpleItem repairClassType = SimpleItem.add("Repair","pallet class");
	private static SimpleItem[] palletTypes;
	private static SimpleItem cellType;
	private static SimpleItem frameType;
	public static SimpleItem defaultType;
	private static SimpleItem palletTypeW;
	private static SimpleItem deckType;
	private static SimpleItem loadingConditionsShortcut;
	private static SimpleItem palletTypeZ;
	private static SimpleItem[] cutTexts;
	private static SimpleItem bottomType;
	private static SimpleItem labelLength;
	private static SimpleItem blockLocationsShortcut;
	public static SimpleItem chamferedFeature;
	public static SimpleItem clippedCornersFeature;
	public static SimpleItem elvarexTextE;
	public static SimpleItem elvarexTextF;
	public static SimpleItem clearanceLabel;

	// Instance fields
	private double[][] cachedLayout;  // [side][0=first edge, 1=leading overhang, 2=edge span, 3=trailing overhang, 4=trailing space]
	public JCheckBox enableBox = UiWidgets.createCheckBox(PalletPanel.checkBoxOptionA);
	public JCheckBox actuatedCheck = UiWidgets.createCheckBox(PalletPanel.checkBoxOptionH);
	public JCheckBox checkB = UiWidgets.createCheckBox(PalletPanel.checkBoxOptionI);
	public JCheckBox checkC = UiWidgets.createCheckBox(PalletPanel.checkBoxOptionK);
	public JCheckBox checkD = UiWidgets.createCheckBox(PalletPanel.checkBoxOptionL);
	public JCheckBox bottomCheck = UiWidgets.createCheckBox(PalletPanel.bottomLabel);
	public JComboBox modeBox = new JComboBox<>(comboItems);
	private IntItem modeSelector = new IntItem(56400);
	private DoubleListItem countSelector = new DoubleListItem(57000);
	private LengthUnit axisRange = UiWidgets.createDecimalField(PalletPanel.blockHeightLabel,3.5);
	private LengthUnit angleField = UiWidgets.createDecimalField(PalletPanel.blockStringerThickness,0.6875);
	private LengthUnit bottomField = UiWidgets.createDecimalField(PalletPanel.baseStringerThickText,0.6875);
	private LengthUnit cornerSpinnerC = UiWidgets.createDecimalField(PalletPanel.cornerKeyC,0.6875);
	private LengthUnit cornerSpinnerD = UiWidgets.createDecimalField(PalletPanel.bottomQuanenorThickness,0.6875);
	public JButton addButton = new JButton();
	public JButton removeButton = new JButton();
	public JButton buttonE = new JButton();
	public JButton buttonF = new JButton();
	private HighlightButtonItem blockModeFlag = new HighlightButtonItem(5305,editButton);
	public JTextField commandText = new JTextField();
	private IntItem palletCount = new IntItem(54500,3);
	private DoubleListItem gapSizes = new DoubleListItem(54800);
	private DoubleListItem ringOffsetField = new DoubleListItem(54700);
	private DoubleListItem minimumField = new DoubleListItem(54900);
	private DoubleListItem columnOffsets = new DoubleListItem(55000);
	private DoubleListItem fittedWidths = new DoubleListItem(55200);
	private DoubleListItem fittedOffsets = new DoubleListItem(55300);
	private DoubleListItem gapField = new DoubleListItem(56500);
	private IntItem boxCount = new IntItem(54600,3);
	public IntItem counter = new IntItem(31900);
	public RackSettingsPanel model;
	public TranslateRecord currentModel;
	public double angleDegrees = 45.0;
	public double defaultHeight = PalletRenderer.isometricAngle;

	// Getters / setters
	public final int getPalletCount() { return this.palletCount.getValue(); }
	public final void setPalletCount(final int n) {
		PalletPanel.distributeEvenly(n,this.getHeightSource(true),this.palletCount,this.gapSizes,this.minimumField);
	}
	public final LengthUnit getPrimaryRail() { return this.axisRange; }
	public final double getPrimaryOffset() { return this.axisRange.getOffset(); }
	public final double getPrimaryWidth() { return this.axisRange.getOffset(); }
	public final LengthUnit getSecondaryRail() { return this.angleField; }
	public final LengthUnit getTertiaryRail() { return this.bottomField; }
	public final LengthUnit getRailFour() { return this.cornerSpinnerC; }
	public final LengthUnit getRailFive() { return this.cornerSpinnerD; }

	// Row data copy helpers
	private static void copyRow(final double[][] src,final int i,final double[][] dst) {
		dst[i][0] = src[i][0];
		dst[i][4] = src[i][2] - src[i][1];
	}
	private static void copyRowWithWidth(final double[][] src,final int i,final double[][] dst) {
		dst[i][0] = src[i][0];
		dst[i][4] = src[i][2] - src[i][1];
		dst[i][1] = src[i][0];
		dst[i][3] = dst[i][4];
	}
	private static void layoutRow(final double spanValue,final LengthUnit limit,final double[][] src,final int i,final double[][] dst) {
		dst[i][0] = src[i][0];
		dst[i][4] = src[i][2] - src[i][1];
		final double halfSpan = spanValue * 0.5;
		final double midpoint = 0.5 * (src[i][0] + src[i][1]);
		final double mid = limit.getOffset() + midpoint;
		dst[i][1] = src[i][0] - (mid - halfSpan);
		dst[i][3] = mid + halfSpan - src[i][1];
	}

	private static double fillBounds(final QuanenorRow row,final double[] result) {
		final double[] edges = row.getEdges();
		result[0] = edges[0];
		result[1] = edges[edges.length - 1];
		result[2] = row.totalLength();
		return result[1] - result[0];
	}

	public final void refresh() { this.cachedLayout = this.computeLayout(); }

	public final double[][] computeLayout() {
		final double[][] dst = new double[2][5];
		final double[][] srcRanges = new double[2][3];
		dst[0][2] = PalletPanel.fillBounds(PalletLayout.lowerLeftRange,srcRanges[0]);
		dst[1][2] = PalletPanel.fillBounds(PalletLayout.lowerRightRange,srcRanges[1]);
		switch (this.modeSelector.getValue()) {
		case 0: case 1:
			PalletPanel.copyRow(srcRanges,0,dst);
			PalletPanel.copyRow(srcRanges,1,dst);
			break;
		case 2:
			PalletPanel.layoutRow(this.countSelector.getValues()[0],PalletLayout.stringerLimitB,srcRanges,0,dst);
			PalletPanel.copyRow(srcRanges,1,dst);
			break;
		case 3:
			PalletPanel.copyRow(srcRanges,0,dst);
			PalletPanel.layoutRow(this.countSelector.getValues()[0],PalletLayout.stringerLimitA,srcRanges,1,dst);
			break;
		case 4: {
			final double[] st = this.countSelector.getValues();
			PalletPanel.layoutRow(st[0],PalletLayout.stringerLimitB,srcRanges,0,dst);
			PalletPanel.layoutRow(st[1],PalletLayout.stringerLimitA,srcRanges,1,dst);
			break;
		}
		case 5: {
			final double[] st = this.countSelector.getValues();
			PalletPanel.layoutRow(st[1],PalletLayout.stringerLimitB,srcRanges,0,dst);
			PalletPanel.layoutRow(st[0],PalletLayout.stringerLimitA,srcRanges,1,dst);
			break;
		}
		case 6:
			PalletPanel.copyRowWithWidth(srcRanges,0,dst);
			PalletPanel.copyRowWithWidth(srcRanges,1,dst);
			break;
		case 7:
			PalletPanel.copyRow(srcRanges,0,dst);
			PalletPanel.copyRow(srcRanges,1,dst);
			break;
		default:
			break;
		}
		return dst;
	}

	public final void adjustPlacement() {
		final int type = this.modeSelector.getValue();
		if (type == 2 || type == 4) {
			final double[] e = PalletLayout.spanOffsets(this.getHeightSource(true));
			final double[] span = this.getSpanForType(type);
			boolean shrunk = false;
			if (span[0] < e[0]) { shrunk = true; span[0] = e[0]; }
			if (e[1] < span[1]) { shrunk = true; span[1] = e[1]; }
			if (shrunk) {
				final double[] st = this.countSelector.getValues();
				st[0] = span[1] - span[0];
				this.setSizes(st);
				final double total = this.getHeightSource(true);
				final double centered = total - (span[0] + span[1]);
				PalletLayout.stringerLimitB.setOffset(centered * 0.5);
			}
		}
	}

	public final void applyLayout(final double[][] layout) {
		final QuanenorRow row0 = PalletLayout.lowerLeftRange;
		final LengthUnit range0 = PalletLayout.stringerLimitB;
		final QuanenorRow row1 = PalletLayout.lowerRightRange;
		final LengthUnit range1 = PalletLayout.stringerLimitA;
		final double[] s0 = layout[0];
		final double[] s1 = layout[1];
		final double[] st = this.countSelector.getValues();
		switch (this.modeSelector.getValue()) {
		case 0:
			st[1] = row1.span();
			range1.setOffset(0.0);
			this.placeSlider(s0,row0,range0,st);
			break;
		case 1:
			st[1] = row0.span();
			this.placeSlider(s1,row1,range1,st);
			break;
		case 2: {
			final double[] values = this.countSelector.getValues();
			values[0] = PalletPanel.fitSpan(values[0],row0,range0);
			this.setSizes(values);
			break;
		}
		case 3:
			st[0] = PalletPanel.fitSpan(st[0],row1,range1);
			this.setSizes(st);
			break;
		case 4: {
			st[0] = PalletPanel.fitSpan(st[0],row0,range0);
			final double[] span = this.getSpanForType(4);
			if (span[0] < -1.0E-8)
				st[0] = PalletPanel.fitSpan(st[0],row0,range0);
			st[1] = PalletPanel.fitSpan(st[1],row1,range1);
			this.setSizes(st);
			break;
		}
		case 5:
			st[0] = PalletPanel.fitSpan(st[0],row1,range1);
			st[1] = PalletPanel.fitSpan(st[1],row0,range0);
			this.setSizes(st);
			break;
		case 6:
			PalletPanel.alignCenter(s0,row0,range0);
			PalletPanel.alignCenter(s1,row1,range1);
			break;
		default:
			break;
		}
		s0[0] = row0.getLeftEdge(0);
		s0[2] = row0.span();
		s0[1] = row0.trailingSpace();
		s1[0] = row1.getLeftEdge(0);
		s1[2] = row1.span();
		s1[1] = row1.trailingSpace();
	}

	private static void alignCenter(final double[] dst,final QuanenorRow row,final LengthUnit limit) {
		dst[1] = row.getLeftEdge(0);
		dst[3] = row.trailingSpace();
		final double center = 0.5 * dst[3];
		limit.setOffset(center - dst[1]);
	}

	private static double fitSpan(final double target,final QuanenorRow row,final LengthUnit limit) {
		final double leftEdge = row.getLeftEdge(0);
		final double rightEdge = row.getRightEdge(row.pieceCount() - 1);
		final double span = 0.5 * (leftEdge + rightEdge);
		final double offset = limit.getOffset();
		double leftPos = span - target * 0.5 + offset;
		double rightPos = span + target * 0.5 + offset;
		if (leftPos < 0.0) {
			leftPos = 0.0;
			final double rowLen = row.totalLength();
			rightPos = Math.max(rightEdge,Math.min(target,rowLen));
		} else if (row.totalLength() < rightPos) {
			rightPos = row.totalLength();
			leftPos = Math.min(Math.max(0.0,rightPos - target),leftEdge);
		}
		final double leftMoved = rightPos - rightEdge;
		final double rightMoved = leftMoved - (leftEdge - leftPos);
		limit.setOffset(rightMoved * 0.5);
		return rightPos - leftPos;
	}

	private static double clampMid(final double mid,final double lo,final double hi) {
		if (hi - lo <= 1.0) return 0.5 * (lo + hi);
		return (mid <= lo + 1.0) ? lo + 1.0 : Math.min(mid,hi - 1.0);
	}

	private void placeSlider(final double[] dst,final QuanenorRow row,final LengthUnit limit,final double[] st) {
		final double delta = row.span() - dst[2];
		final double diff = delta + st[0];
		final double[] edges = row.getEdges();
		final double leftEdge = edges[0];
		final double rightEdge = edges[edges.length - 1];
		final double mid = diff * 0.5;
		final double span = limit.getOffset() + 0.5 * (leftEdge + rightEdge);
		final double leftPos = PalletPanel.clampMid(span - mid,leftEdge,edges[1]);
		final double rightPos = PalletPanel.clampMid(span + mid,edges[edges.length - 2],rightEdge);
		st[0] = rightPos - leftPos;
		this.setSizes(st);
		final double leftHalf = leftPos + rightPos;
		limit.setOffset(0.5 * (leftHalf - leftEdge - rightEdge));
	}

	public final double[] getSizes() { return this.countSelector.getValues(); }
	public final void setSizes(final double[] v) { this.countSelector.setValues(v); }

	public final double[] getTickValues(final int type) {
		double[] result = null;
		if (this.blockModeFlag.isHighlighted()) {
			if (type < 3) {
				switch (type) {
				case 0: result = PalletLayout.upperRange.getEdges(); break;
				case 1: result = new double[2]; result[1] = this.getHeightSource(true); break;
				case 2: result = PalletLayout.lowerLeftRange.getEdges(); break;
				default: break;
				}
			} else {
				final int mode = this.modeSelector.getValue();
				if (type == 4) {
					switch (mode) {
					case 4: result = PalletLayout.leftRange.getEdges(); break;
					case 5: result = this.getSizesForType(); break;
					case 6: result = PalletLayout.upperRange.getEdges(); break;
					default: break;
					}
				} else {
					switch (mode) {
					case 0: case 1: result = PalletLayout.lowerLeftRange.edgeBounds(); break;
					case 2: case 4: case 6: result = this.getSizesForType(); break;
					case 3: result = PalletLayout.rightDeckRange.getEdges(); break;
					case 5: result = PalletLayout.rightRange.getEdges(); break;
					default: break;
					}
				}
			}
		} else {
			switch (type) {
			case 0:
				result = StringerDeck.sideOneModel.getEdges();
				break;
			case 1:
				result = new double[2];
				result[1] = this.getHeightSource(false);
				break;
			case 2:
				if (!this.isRepairMode()) result = StringerDeck.sideTwoModel.getEdges();
				break;
			default: break;
			}
		}
		return PalletPanel.compactArray(result);
	}

	public final double[] getTickPositions(final int type) {
		double[] result = null;
		if (this.blockModeFlag.isHighlighted()) {
			if (type < 3) {
				switch (type) {
				case 0: result = new double[2]; result[1] = this.getHeightSourceB(true); break;
				case 1: result = PalletLayout.topRange.getEdges(); break;
				case 2: result = PalletLayout.lowerRightRange.getEdges(); break;
				default: break;
				}
			} else {
				final int mode = this.modeSelector.getValue();
				if (type == 4) {
					switch (mode) {
					case 4: case 6: result = this.getRange(); break;
					case 5: result = PalletLayout.leftRange.getEdges(); break;
					default: break;
					}
				} else {
					switch (mode) {
					case 0: case 1: result = PalletLayout.lowerRightRange.edgeBounds(); break;
					case 2: result = PalletLayout.rightDeckRange.getEdges(); break;
					case 3: result = this.getRange(); break;
					case 4: result = PalletLayout.rightRange.getEdges(); break;
					case 5: {
						final double[] st = this.countSelector.getValues();
						st[1] = st[0];
						st[0] = this.getHeightSourceB(true) - st[0];
						if (st[0] != 0.0) {
							st[0] = 0.5 * st[0];
							st[1] = this.getHeightSourceB(true) - st[0];
							final double off = PalletLayout.stringerLimitA.getOffset();
							st[0] += off;
							st[1] += off;
						}
						result = st;
						break;
					}
					case 6: result = PalletLayout.topRange.getEdges(); break;
					default: break;
					}
				}
			}
		} else {
			switch (type) {
			case 0: result = new double[2]; result[1] = this.getHeightSourceB(false); break;
			case 1: result = StringerPanel.computeEdges(0.0); break;
			case 2:
				if (!this.isRepairMode()) {
					result = StringerPanel.stringerModel.edgeBounds();
					result[0] -= StringerDeck.leftWingLength();
					result[1] += StringerDeck.rightWingLength();
				}
				break;
			default: break;
			}
		}
		return PalletPanel.compactArray(result);
	}

	// Merges neighbouring [start, end] pairs whose ends meet and trims the array to the merged length.
	private static double[] compactArray(final double[] input) {
		if (input == null || 2 >= input.length) return input;
		int j = 1;
		for (int i = 2; i < input.length; i += 2) {
			if (Math.abs(input[i] - input[j]) < 1.0E-8) {
				input[j] = input[i + 1];
			} else {
				++j;
				input[j] = input[i];
				++j;
				input[j] = input[i + 1];
			}
		}
		++j;
		double[] result = input;
		if (j < input.length) result = MiscUtils.copyArray(j,input);
		return result;
	}

	public final double[] getSizesForType() {
		return this.getSpanForType(this.modeSelector.getValue());
	}

	public static double[] computeSpan(final double width,final QuanenorRow row,final LengthUnit limit) {
		final double[] bounds = row.edgeBounds();
		final double centered = width - (bounds[1] - bounds[0]);
		final double half = centered * 0.5;
		bounds[0] -= half;
		bounds[1] += half;
		final double offset = limit.getOffset();
		bounds[0] += offset;
		bounds[1] += offset;
		return bounds;
	}
	public final double[] getSpanForType(final int type) {
		switch (type) {
		case 0: case 2: case 4: return PalletPanel.computeSpan(this.countSelector.getValues()[0],PalletLayout.lowerLeftRange,PalletLayout.stringerLimitB);
		case 5: return PalletPanel.computeSpan(this.countSelector.getValues()[1],PalletLayout.lowerLeftRange,PalletLayout.stringerLimitB);
		case 6: final double[] result = new double[2]; result[1] = this.getHeightSource(true); return result;
		default: return PalletLayout.lowerLeftRange.edgeBounds();
		}
	}

	public final double[] getRange() {
		if (this.blockModeFlag.isHighlighted()) return this.getRangeForType(this.modeSelector.getValue());
		if (this.isRepairMode()) return new double[2];
		return StringerDeck.wingExtents();
	}
	public final double[] getRangeForType(final int type) {
		switch (type) {
		case 1: case 3: case 5: return PalletPanel.computeSpan(this.countSelector.getValues()[0],PalletLayout.lowerRightRange,PalletLayout.stringerLimitA);
		case 4: return PalletPanel.computeSpan(this.countSelector.getValues()[1],PalletLayout.lowerRightRange,PalletLayout.stringerLimitA);
		case 6: final double[] result = new double[2]; result[1] = this.getHeightSourceB(true); return result;
		default: return PalletLayout.lowerRightRange.edgeBounds();
		}
	}

	public final double[] getGaps() {
		double[] result;
		if ((result = this.gapSizes.getValues()).length == 0) {
			this.gapSizes.addValue(7.5);
			this.gapSizes.addValue(3.75);
			this.gapSizes.addValue(7.5);
			result = this.gapSizes.getValues();
		}
		return result;
	}

	public final double[] getMinimumSpacings() {
		double[] result;
		if ((result = this.minimumField.getValues()).length == 0) {
			this.minimumField.addValue(3.75);
			this.minimumField.addValue(24.0);
			this.minimumField.addValue(44.25);
			result = this.minimumField.getValues();
		}
		return result;
	}

	public final double[] getWidthsAndGaps() {
		return MiscUtils.computeBoxEdges(this.getMinimumSpacings(),this.getGaps());
	}

	public final double[] getBounds() {
		return MiscUtils.computeBoxEdges(this.getFittedOffsets(),this.getFittedWidths());
	}

	public final double[] getOuterBounds() {
		return MiscUtils.computeBoxEdges(this.computeHeights(),this.getSnapSizes());
	}

	public final void setGaps(final double[] v) {
		this.gapSizes.setValues(v);
		StringerPanel.updateFromDesign(this);
	}

	public final int getBoxCount() { return this.boxCount.getValue(); }
	// Spreads n pieces evenly over the total width, storing their sizes and centre positions.
	private static void distributeEvenly(final int n,final double totalWidth,final IntItem countTarget,final DoubleListItem sizes,final DoubleListItem positions) {
		if (n == countTarget.getValue()) return;
		final double maxSpan = Math.min(totalWidth / n,5.0);
		double offset = maxSpan * 0.5;
		final double spacing = (totalWidth - maxSpan * n) / (n - 1);
		positions.clearValues();
		sizes.clearValues();
		for (int i = 0; i < n; ++i) {
			sizes.addValue(maxSpan);
			positions.addValue(offset);
			offset += spacing + maxSpan;
		}
		countTarget.setValue(n);
	}
	public final void setBoxCount(final int n) {
		PalletPanel.distributeEvenly(n,this.getHeightSourceB(true),this.boxCount,this.ringOffsetField,this.columnOffsets);
	}

	public final double[] getRowSpacing() {
		double[] result;
		if ((result = this.ringOffsetField.getValues()).length == 0) {
			this.ringOffsetField.addValue(5.0);
			this.ringOffsetField.addValue(5.0);
			this.ringOffsetField.addValue(5.0);
			result = this.ringOffsetField.getValues();
		}
		return result;
	}

	public final double[] getColumnOffsets() {
		double[] result;
		if ((result = this.columnOffsets.getValues()).length == 0) {
			this.columnOffsets.addValue(2.5);
			this.columnOffsets.addValue(20.0);
			this.columnOffsets.addValue(37.5);
			result = this.columnOffsets.getValues();
		}
		return result;
	}

	public final double[] getColumnBounds() {
		return MiscUtils.computeBoxEdges(this.getColumnOffsets(),this.getRowSpacing());
	}

	public final void setRowSpacing(final double[] v) {
		this.ringOffsetField.setValues(v);
	}

	// Checks that every pair of spans overlaps enough; if one does not, the outputs are reset to the given values.
	private static boolean fitsWithin(final double[] support,final double[] elvarex,final double[] supportOut,final double[] elvarexOut) {
		boolean allFit = true;
		int i = 0;
		while (i < supportOut.length) {
			final double minSize = Math.min(Math.min(elvarex[i],elvarexOut[i]),1.0);
			final double tolerance = minSize - 1.0E-8;
			final double left = Math.max(support[i] - 0.5 * elvarex[i],supportOut[i] - 0.5 * elvarexOut[i]);
			final double right = Math.min(support[i] + 0.5 * elvarex[i],supportOut[i] + 0.5 * elvarexOut[i]);
			if (right - left < tolerance) {
				allFit = false;
				i = supportOut.length;
			}
			++i;
		}
		if (!allFit) {
			System.arraycopy(support,0,supportOut,0,supportOut.length);
			System.arraycopy(elvarex,0,elvarexOut,0,elvarexOut.length);
		}
		return allFit;
	}
	public final double[] getFittedWidths() {
		double[] result = this.fittedWidths.getValues();
		final double[] own = this.getRowSpacing();
		if (result.length != own.length) {
			this.fittedWidths.setValues(own);
			result = own;
		}
		return result;
	}

	public final double[] getFittedOffsets() {
		double[] result = this.fittedOffsets.getValues();
		final double[] own = this.getColumnOffsets();
		if (result.length != own.length) {
			this.fittedOffsets.setValues(own);
			result = own;
		} else {
			final double[] rows = this.getFittedWidths();
			this.getHeightSourceB(true);
			final double[] cols = this.getRowSpacing();
			if (PalletPanel.fitsWithin(own,cols,result,rows)) {
				this.setFittedWidths(rows);
				this.setFittedOffsets(result);
			}
		}
		return result;
	}
	public final void setFittedWidths(final double[] v) { this.fittedWidths.setValues(v); }
	public final void setFittedOffsets(final double[] v) { this.fittedOffsets.setValues(v); }

	public final double[] getSnapSizes() {
		double[] result = this.gapField.getValues();
		final int type = this.modeSelector.getValue();
		final double[] own;
		if (PalletSelectionPanel.isEvenIndex(type)) {
			own = this.getRowSpacing();
		} else {
			own = this.getGaps();
		}
		if (result.length != own.length) {
			this.gapField.setValues(own);
			result = this.gapField.getValues();
		}
		return result;
	}

}

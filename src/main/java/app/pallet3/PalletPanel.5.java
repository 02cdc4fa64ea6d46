package app.pallet3;

import app.frame.RackSettingsPanel;

import ui.Theme;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import app.pallet2.ElvarexPanel;
import app.pallet2.PalletSelectionPanel;

import app.quanenor.BoardPiece;
import app.quanenor.SegmentFlags;
import app.drarerio.IntItem;
import app.drarerio.Persistable;

public final class PalletPanel implements ActionListener, Persistable, app.units.FieldListener
{

	private static app.i18n.SimpleItem
	palletLabel   = app.i18n.SimpleItem.add("Reman", "pallet class"),
	repairLabel   = app.i18n.SimpleItem.add("Repair", "pallet class");

	public static app.i18n.SimpleItem defaultType;
	
	private static app.i18n.SimpleItem
	palletTypeW, deckType,
	loadingConditionsShortcut,
	bottomType,
	labelLength,
	blockCountsText,
	blockSidesShortcut,
	blockLocationsShortcut,
	labelTop,
	labelBottom,
	labelStringerA,
	blockFastenersText,
	labelLoad,
	labelLoadB,
	labelRunner,
	labelRunnerB,
	bStringerBoardsText,
	bottomQuanenorFastenersShortcut,
	checkBoxOptionA,
	checkBoxOptionB,
	checkBoxOptionC,
	checkBoxOptionD,
	topAndStringersText,
	bottomAndStringersText,
	deckboardsAndStringers,
	checkBoxOptionE,
	checkBoxOptionF,
	checkBoxOptionG,
	checkBoxOptionH,
	supportLabel;
	
	public static app.i18n.SimpleItem
	elvarexTextD,
	elvarexTextE,
	elvarexTextF,
	clearanceLabel;
	
	public JCheckBox
	enableBox        = app.i18n.UiWidgets.createCheckBox(checkBoxOptionA),
	actuatedCheck    = app.i18n.UiWidgets.createCheckBox(checkBoxOptionH),
	elvarexOnlyCheck    = app.i18n.UiWidgets.createCheckBox(checkBoxOptionJ),
	checkC           = app.i18n.UiWidgets.createCheckBox(checkBoxOptionK);

	private String[] comboItems = new String[3];
	public JComboBox
	loadCombo = new JComboBox(comboItems),
	modeBox   = new JComboBox(comboItems);

	private IntItem
	modeSelector = new IntItem(56400);

	private app.drarerio.DoubleListItem
	countSelector = new app.drarerio.DoubleListItem(57000);
	
	public app.units.LengthUnit
	cycleSetting = app.i18n.UiWidgets.createDecimalField(blockLengthLabel, 48.0),
	gainSetting  = app.i18n.UiWidgets.createDecimalField(blockWideText, 40.0);

	private app.units.LengthUnit
	axisRange = app.i18n.UiWidgets.createDecimalField(
		blockHeightLabel,
		3.5),
	
	cornerSpinners[] = {
	cornerSpinnerC,
	angleField,
	axisRange,
	bottomField,
	cornerSpinnerD
	};

	private app.units.LengthUnit
	heightSpinner = app.i18n.UiWidgets.createDecimalField(
		cachedStatusText, 48.0),
	depthSpinner = app.i18n.UiWidgets.createDecimalField(
		depthKey, 40.0);

	private app.drarerio.HighlightButtonItem
	addButtonSelector = new app.drarerio.HighlightButtonItem(5301,addButton),
	removeButtonSelector = new app.drarerio.HighlightButtonItem(5302,removeButton),
	editButtonSelector = new app.drarerio.HighlightButtonItem(5303,buttonE),
	clearButtonSelector = new app.drarerio.HighlightButtonItem(5304,buttonF),
	blockModeFlag = new app.drarerio.HighlightButtonItem(5305,editButton);


	private app.drarerio.DoubleListItem
	gapField = new app.drarerio.DoubleListItem(56500),
	spinnerSelectorH = new app.drarerio.DoubleListItem(56600);
	
	public IntItem
	counter = new IntItem(31900);

	public RackSettingsPanel model;
	
	private static final int[][] bodyMap;

	private app.data.UnitLoadPanel controller;

	public final double[] getAltWidths()
	{
		double[] values = null;
		double[] refValues = spinnerSelectorH.getValues();
		final int palletIdx = modeSelector.getValue();
		final boolean even = PalletSelectionPanel.isEvenIndex(palletIdx);
		if(even)
			values = getEvenWidths();
		else
			values = getOddWidths();

		if(values.length != refValues.length)
		{
			if(refValues.length == 0 && palletIdx == 0 && (getHeightA() == 48) && (getHeightB() == 40) && values.length == 3)
			{
				values[0] += 0.25;
				values[2] -= 0.25;
				spinnerSelectorH.setValues(values);
				Arrays.fill(values, 5.5);
				gapField.setValues(values);
			}
			else
			{
				spinnerSelectorH.setValues(values);
			}
			refValues = spinnerSelectorH.getValues();
		}
		else
		{
			double[] limits;
			if(even)
			{
				limits = getEvenBounds();
				getHeightSourceB(true);
			}
			else
			{
				limits = getOddBounds();
				getHeightSource(true);
			}
			final double[] sizes = getSnapSizes();
			if(!fitsWithin(values, limits, refValues, sizes))
			{
				setLowerHeights(sizes);
				setUpperHeights(refValues);
			}
		}
		return refValues;
	}

	public final void setLowerHeights(double[] values)
	{
		gapField.setValues(values);
	}

	public final void setUpperHeights(double[] values)
	{
		spinnerSelectorH.setValues(values);
	}

	public final void resetSteps()
	{
		cycleSetting.resetToDefault();
		gainSetting.resetToDefault();
	}

	public final void setRemanLock(boolean isReman)
	{
		blockModeFlag.setHighlighted(isReman);
		if(!isReman)
		{
			app.quanenor.QuanenorRow.updateSideCount();
		}
	}

	// pairs each newly added piece with its mirror from the other end of the range
	private static void linkPieces(int startIndex, ArrayList list)
	{
		int count = list.size();
		for(int i = startIndex; i < count; i++)
		{
			((BoardPiece)list.get(i)).link((BoardPiece)list.get(--count));
		}
	}
	
	public final LumberProperties getFirstSide(boolean selected)
	{
		return orderedEditors()[1].pickSampler(true, selected);
	}
	
	public final LumberProperties getSecondSide(boolean selected)
	{
		return orderedEditors()[0].getSampler(selected);
	}
	
	public final LumberProperties getThirdSide(boolean selected)
	{
		return orderedEditors()[2].getSampler(selected);
	}
	
	public final void setCounter(int count)
	{
		counter.setValue(count);
	}

	public final boolean isReman()
	{
		return isRemanOrSensors(blockModeFlag.isHighlighted());
	}

	public final boolean isRemanOrSensors(boolean isReman)
	{
		boolean result = !isReman;
		if(result)
			result = (addButtonSelector.isHighlighted() || editButtonSelector.isHighlighted());
		return result;
	}

	public final boolean isRepairMode()
	{
		boolean isRepair = true;
		if(blockModeFlag.isHighlighted())
		{
			isRepair = 7 == modeSelector.getValue();
		}
		else
		{
			isRepair = (addButtonSelector.isHighlighted() || removeButtonSelector.isHighlighted());
		}
		return isRepair;
	}

	public final void applyPallet()
	{
		app.quanenor.StringerPanel.adjustNotchDepth(
			!isRemanOrSensors(false));
		final double height = getHeightSource(false);
		app.quanenor.QuanenorRow.sideOneModel.setHeight(height);
		app.quanenor.QuanenorRow.sideTwoModel.setHeight(height);
		if(app.quanenor.StringerPanel.isNotched())
		{
			app.quanenor.QuanenorRow.sideTwoModel.setEnabled(false);
		}
		
		app.quanenor.QuanenorRow.applyClipState();
		app.quanenor.QuanenorRow.rebuildSideTwoIfSelected();
	}
	
	public final void setLayout(app.layout.LayoutCell[][] panels)
	{
		if(!(!checkC.isSelected() && app.quanenor.StringerPanel.isNotched()))
		{
			controller.setPanel(app.data.MainPanel.createSummaryPanel(controller), panels);
		}
		else
		{
			controller.setPanel(app.data.MainPanel.createEditorPanel(controller), panels);
		}
	}

	public final void clearReman()
	{
		if(blockModeFlag.isHighlighted())
		{
			blockModeFlag.setHighlighted(false);		
			clearButtonSelector.setHighlighted(true);		
		}
	}
	
	public final int getSelectedIndex()
	{
		return selectedIndex(blockModeFlag.isHighlighted());
	}
	
	private int selectedIndex(boolean isReman)
	{
		int selected;
		if(isReman)
		{
			selected = modeBox.getSelectedIndex();
		}
		else
		{
			selected = loadCombo.getSelectedIndex();
		}
		
		if(selected < 0)
		{
			selected = 1;
		}
		
		return selected;
	}
	
	public final JLabel createLabel()
	{
		JLabel label = new JLabel(comboItems[selectedIndex(blockModeFlag.isHighlighted())]);
		label.setFont(Theme.FontStyles.labelFont());
		return label;
	}

	public final void openEditor()
	{
		if(blockModeFlag.isHighlighted())
		{
			int value = modeSelector.getValue();
			switch(value)
			{
				case 4:
				case 5:
					controller.setOutputPanel(new ElvarexPanel(value, controller, -1));
				break;

				case 6:
				case 7:
					controller.setOutputPanel(new ElvarexPanel(8, controller, -1));
					break;

				case 0:
				case 1:
				case 2:
				case 3:
					controller.setOutputPanel(new app.pallet2.ElvarexPanel2(value, controller, -1));
					break;
			}
		}
		else
		{
			boolean useEditor = !isRepairMode();
			if(useEditor && elvarexOnlyCheck.isSelected() && !app.quanenor.StringerPanel.isNotched())
			{
				useEditor = false;
			}
			if(useEditor)
			{
				controller.setOutputPanel(app.data.MainPanel.createEditorPanel(controller));
			}
			else
			{
				controller.setOutputPanel(app.data.MainPanel.createSummaryPanel(controller));
			}
		}
	}

	public final void setView(RackSettingsPanel model)
	{
		this.model = model;
	}

	public final double getTotalHeight()
	{
		return computeTotal(blockModeFlag.isHighlighted());
	}

	private void addToRow(int idx, double value)
	{
		double val = cornerSpinners[idx].getValue();
		val += value;
		cornerSpinners[idx].setValue(val);
	}

	public final void applyPair(double value, double value2)
	{
		addToRow(0, value);
		addToRow(1, value2);
		final int[] idxs = bodyMap[modeSelector.getValue()];
		if(3 < idxs.length)
		{
			if(idxs.length == 4)
			{
				addToRow(3, value);
			}
			else
			{
				addToRow(3, value2);
				addToRow(4, value);
			}
		}
	}

	public final double[] getHeightLayout(boolean precise)
	{
		double[] trimWidths = null;
		double[] woffs = null;
		if (blockModeFlag.isHighlighted())
			return getCurrentWidths();
		boolean notched = false & app.quanenor.StringerPanel.isNotched();
		int numPieces = notched ? 3 : 2;
		if (!isRepairMode())
		{
			numPieces++;
			woffs = app.quanenor.QuanenorRow.boardWidths();
			if (0.0 < woffs[1]) numPieces++;
		}
		trimWidths = new double[numPieces];
		trimWidths[0] = app.quanenor.QuanenorRow.getBoardWidthValue();
		int writePos = 1;
		trimWidths[writePos++] = app.quanenor.StringerPanel.getHeight();
		if (notched)
		{
			final double notchOffset = app.quanenor.StringerPanel.getNotchDepth();
			trimWidths[1] -= notchOffset;
			trimWidths[writePos++] = notchOffset;
		}
		if (writePos < numPieces) trimWidths[writePos++] = woffs[0];
		if (writePos < numPieces) trimWidths[writePos] = woffs[1];
		return trimWidths;
	}

	public final double[] getHeightValues(boolean notchStringres)
	{
		double[] value = null;
		if(blockModeFlag.isHighlighted())
		{
			value = getCurrentWidths();
		}
		else
		{
			boolean hasNotch = notchStringres & app.quanenor.StringerPanel.isNotched();
			int len = isRepairMode() ? 2 : 3;
			if(hasNotch) len++;
			value = new double[len];
			value[0] = app.quanenor.QuanenorRow.getBoardWidthValue();
			int m = 1;
			value[m++] = app.quanenor.StringerPanel.getHeight();
			if(hasNotch)
			{
				final double noff = app.quanenor.StringerPanel.getNotchDepth();
				value[1] -= noff;
				value[m++] = noff;
			}
			if(m < value.length)
				value[m] = app.quanenor.QuanenorRow.totalBoardWidth();
		}
		return value;
	}

	public final double[] getWidthsForMode(int mode)
	{
		double[] widths = null;
		final int[] posThingy = bodyMap[mode];
		if(mode != 6)
		{
			widths = new double[posThingy.length];
			for(int i = 0; i < posThingy.length; i++)
			{
				widths[i] = cornerSpinners[posThingy[i]].getValue();
			}
		}
		else
		{
			widths = new double[5];
			widths[0] = widths[4] = cornerSpinners[0].getValue();
			widths[1] = widths[3] = cornerSpinners[1].getValue();
			widths[2] = cornerSpinners[2].getValue();
		}
		return widths;
	}

	public final double[] getCurrentWidths()
	{
		return getWidthsForMode(modeSelector.getValue());
	}

	public final double[] getSegmentSizes()
	{
		double[] px = isRepairMode() ? new double[2] : new double[3];
		if(px.length == 3)
		{
			px[2] = app.quanenor.QuanenorRow.totalBoardWidth();
		}
		px[0] = app.quanenor.QuanenorRow.getBoardWidthValue();
		px[1] = app.quanenor.StringerPanel.getHeight();
		return px;
	}

	public final double computeTotal(boolean isRemanMode)
	{
		double total = 0;
		if(isRemanMode)
		{
			double[] widths = getCurrentWidths();
			for(int i = 0; i < widths.length; i++)
				total += widths[i];
		}
		else
		{
			total = app.quanenor.StringerPanel.getHeight() + app.quanenor.QuanenorRow.getBoardWidthValue();
			if(!isRepairMode())
				total += app.quanenor.QuanenorRow.totalBoardWidth();
		}
		return total;
	}

	public final RackSettingsPanel getView()
	{
		return model;
	}

	public final double getViewB()
	{
		return model.rackedLengthSpan.getValue();
	}

	public final double getViewE()
	{
		return model.rackBarWidthField.getValue();
	}

	// the first edited size field decides the mode and is reset
	public final void applyEditedSize()
	{
		if(heightSpinner.isEdited())
		{
			setRemanLock(false);
			heightSpinner.resetToDefault();
			return;
		}
		if(depthSpinner.isEdited())
		{
			setRemanLock(false);
			depthSpinner.resetToDefault();
			return;
		}
		if(cycleSetting.isEdited())
		{
			setRemanLock(true);
			cycleSetting.resetToDefault();
			return;
		}
		if(gainSetting.isEdited())
		{
			setRemanLock(true);
			gainSetting.resetToDefault();
		}
	}

	public final double getHeightA()
	{
		final app.units.LengthUnit field = blockModeFlag.isHighlighted() ? cycleSetting : heightSpinner;
		field.update();
		return field.getValue();
	}

	public final double getHeightSource(boolean isReman)
	{
		final app.units.LengthUnit field = isReman ? cycleSetting : heightSpinner;
		field.update();
		return field.getValue();
	}

	public final app.units.LengthUnit getHeightHandle()
	{
		return blockModeFlag.isHighlighted() ? cycleSetting : heightSpinner;
	}

	public final app.units.LengthUnit getHeightSetting(boolean isReman)
	{
		return heightSpinner;
	}


	public final double getViewTop()
	{
		return model.getLengthSpanValue();
	}

	public final double getViewInner()
	{
		return model.getTinesLength();
	}

	public final double getSpanFor(boolean isRemanisde)
	{
		return model.getRackedValue(isRemanisde);
	}

	public final boolean isBelowLimit()
	{
		return((model.getRackedValue(false) + .5) < getHeightA());
	}

	public final double getViewLength()
	{
		return model.getWidthSpanValue();
	}

	public final double getHeightB()
	{
		final app.units.LengthUnit field = blockModeFlag.isHighlighted() ? gainSetting : depthSpinner;
		field.update();
		return field.getValue();
	}

	public final double getHeightSourceB(boolean isReman)
	{
		final app.units.LengthUnit field = isReman ? gainSetting : depthSpinner;
		field.update();
		return field.getValue();
	}

	public final app.units.LengthUnit getHeightHandleB()
	{
		return blockModeFlag.isHighlighted() ? gainSetting : depthSpinner;
	}

	public final app.units.LengthUnit getDepthSetting(boolean isReman)
	{
		return depthSpinner;
	}

	// an empty own range takes over the fallback's values, except for the base range
	private static double[] valuesOrFallback(boolean useOwn, app.ranges.RangeValues own, app.ranges.RangeValues fallback)
	{
		double[] values;
		if(useOwn)
		{
			values = own.getValues();
			if(values.length == 0 && own != PalletLayout.baseRange)
			{
				values = fallback.getValues();
				own.setData(fallback.getData());
			}
		}
		else
		{
			values = fallback.getValues();
		}
		return values;
	}

	private void addEdgePieces(double[] endCaps, int piecesToAdd, double[] coordinates, int vecLen, double startX, double startY, double[] widths, ArrayList toAdd)
	{
		final double[] widthsCopy = app.activation.MiscUtils.copyArray(coordinates);
		final int restartIndex = toAdd.size();
		boolean[] borders = null;
		final int innerEdgePieces = piecesToAdd & 0xff;
		if((piecesToAdd & 0x3000) != 0)
		{
			borders = SegmentFlags.markGaps(widths);
			for(int i = 0; i < widths.length; i+=2)
			{
				int value = innerEdgePieces;
				if(borders[i])
					value |= 0x1000;
				if(borders[i+1])
					value |= 0x2000;
				BoardPiece bp = new BoardPiece(
					vecLen,
					startX,
					startY,
					widths[i],
					widths[i+1],
					value,
					widthsCopy,
					i,
					widths);
				bp.setPieceIndex(i/2);
				bp.coordsB = endCaps;
				toAdd.add(bp);
			}
		}
		else
		{
			for(int i = 0; i < widths.length; i+=2)
			{
				BoardPiece bp = new BoardPiece(
					vecLen,
					startX,
					startY,
					widths[i],
					widths[i+1],
					innerEdgePieces,
					widthsCopy,
					i,
					widths);
				bp.coordsB = endCaps;
				bp.setPieceIndex(i/2);
				toAdd.add(bp);
			}
		}
		linkPieces(restartIndex, toAdd);
	}
		
	private void addEdgePiecesModel(int piecesToAdd, double[] coords, int vecLen, double startX, double startY, double[] widths, ElvarexPanel fp, ArrayList toAdd)
	{
		final double[] widthsCopy = app.activation.MiscUtils.copyArray(coords);
		final int restartIndex = toAdd.size();
		boolean[] borders = null;
		final int innerEdgePieces = piecesToAdd & 0xff;
		if((piecesToAdd & 0x3000) != 0)
		{
			borders = SegmentFlags.markGaps(widths);
			for(int i = 0; i < widths.length; i+=2)
			{
				int value = innerEdgePieces;
				if(borders[i])
					value |= 0x1000;
				if(borders[i+1])
					value |= 0x2000;
				BoardPiece bp = new BoardPiece(
					6,
					startX,
					startY,
					widths[i],
					widths[i+1],
					value,
					widthsCopy,
					i,
					widths);
				bp.setPieceIndex(i/2);
				bp.buildGeometry(fp);
				toAdd.add(bp);
			}
		}
		else
		{
			for(int i = 0; i < widths.length; i+=2)
			{
				BoardPiece bp = new BoardPiece(
					6,
					startX,
					startY,
					widths[i],
					widths[i+1],
					innerEdgePieces,
					widthsCopy,
					i,
					widths);
				bp.buildGeometry(fp);
				bp.setPieceIndex(i/2);
				toAdd.add(bp);
			}
		}
		linkPieces(restartIndex, toAdd);
	}

	private void addSpanPieces(int vecLen, double startX, double startY, double[] widths, ElvarexPanel fp, ArrayList toAdd)
	{
		final int restartIndex = toAdd.size();
		for(int i = 0; i < widths.length; i+=2)
		{
			BoardPiece bp = new BoardPiece(
				vecLen,
				startX,
				startY,
				widths[i],
				widths[i+1]);
			bp.setPieceIndex(i/2);
			bp.buildOutline(fp);
			bp.setSlot(true, i/2);
			toAdd.add(bp);
		}
		linkPieces(restartIndex, toAdd);
	}
		
	private void addRowPieces(double[] endCaps, int piecesToAdd, double[] coords, int vecLen, double startX, double startY, double[] widths, ArrayList toAdd)
	{
		final double[] widthsCopy = app.activation.MiscUtils.copyArray(coords);
		final int restartIndex = toAdd.size();
		boolean[] borders = null;
		final int innerEdgePieces = piecesToAdd & 0xff;
		if((piecesToAdd & 0xf00) != 0)
		{
			borders = SegmentFlags.markGaps(widths);
			final int leftFlags = piecesToAdd & 0x300;
			final int rightFlags = piecesToAdd & 0xc00;
			for(int i = 0; i < widths.length; i+=2)
			{
				int value = innerEdgePieces;
				if(borders[i])
					value |= leftFlags;
				if(borders[i+1])
					value |= rightFlags;
				BoardPiece bp = new BoardPiece(
					vecLen,
					widths[i],
					widths[i + 1],
					startX,
					startY,
					value,
					widthsCopy,
					i,
					widths);
				bp.setPieceIndex(i/2);
				bp.coordsB = endCaps;
				toAdd.add(bp);
			}
		}
		else
		{
			for(int i = 0; i < widths.length; i+=2)
			{
				BoardPiece bp = new BoardPiece(
					vecLen,
					widths[i],
					widths[i+1],
					startX,
					startY,
					innerEdgePieces,
					widthsCopy,
					i,
					widths);
				bp.setPieceIndex(i/2);
				toAdd.add(bp);
			}
		}
		linkPieces(restartIndex, toAdd);
	}

	private void addRowSpanPieces(int vecLen, double startX, double startY, double[] widths, ElvarexPanel fp, ArrayList toAdd)
	{
		final int restartIndex = toAdd.size();
		for(int i = 0; i < widths.length; i+=2)
		{
			BoardPiece bp = new BoardPiece(
				5,
				widths[i],
				widths[i+1],
				startX,
				startY);
			bp.setPieceIndex(i/2);
			bp.buildOutline(fp);
			bp.setSlot(false, i/2);
			toAdd.add(bp);
		}
		linkPieces(restartIndex, toAdd);
	}

	private void addFlaggedPieces(int leftMask, int rightMask, int baseFlags, double[] coords, int vecLen, double startX, double startY, double[] widths, ElvarexPanel fp, ArrayList toAdd)
	{
		final double[] widthsCopy = app.activation.MiscUtils.copyArray(coords);
		final int restartIndex = toAdd.size();
		boolean[] borders = null;
		borders = SegmentFlags.markGaps(widths);
		for(int i = 0; i < widths.length; i+=2)
		{
			int value = baseFlags;
			if(borders[i])
				value |= leftMask;
			if(borders[i+1])
				value |= rightMask;
			BoardPiece bp = new BoardPiece(
				vecLen,
				widths[i],
				widths[i+1],
				startX,
				startY,
				value,
				widthsCopy,
				i,
				widths);
			bp.setPieceIndex(i/2);
			bp.buildGeometry(fp);			
			toAdd.add(bp);
		}
		linkPieces(restartIndex, toAdd);
	}

	private double[] pickRange(boolean isAlt, boolean toggle, double a, double b)
	{
		double[] widths;
		if(isAlt)
		{
			widths = countSelector.getValues();
		}
		else
		{
			widths = new double[2];
			if(toggle)
			{
				widths[0] = b;
				widths[1] = a;
			}
			else
			{
				widths[1] = b;
				widths[0] = a;
			}
		}
		return widths;
	}

	public final double[] getSpanRange(boolean isAlt, int index)
	{
		double[] widths = null;
		if(isAlt)
		{
			widths = countSelector.getValues();
		}
		else
		{
			widths = new double[2];
			switch(index)
			{
				case 0: widths = PalletSelectionPanel.clampBoardRange(getWidthsForMode(PalletLayout.lowerLeftRange.getIndex()), getWidthsForMode(PalletLayout.lowerRightRange.getIndex()), PalletLayout.lowerLeftRange.getValueAt(0)); break;
				case 1: widths = PalletSelectionPanel.computeBoardDimensions(PalletLayout.lowerRightRange.getValue(), PalletLayout.lowerLeftRange.getValue(), PalletLayout.lowerRightRange.getValueAt(0)); break;
				case 2: widths = pickRange(isAlt, false, PalletLayout.lowerLeftRange.getValue(), PalletLayout.lowerRightRange.getValue()); break;
				case 3: widths = pickRange(isAlt, true, PalletLayout.lowerLeftRange.getValue(), PalletLayout.lowerRightRange.getValue()); break;
			}
		}
		return widths;
	}

	// running edge positions of the widths, centred around zero
	public final double[] getCenteredOffsets(int mode)
	{
		final double[] widths = getWidthsForMode(mode);
		final double[] offsets = new double[1 + widths.length];
		System.arraycopy(widths, 0, offsets, 1, widths.length);
		for(int i = 1; i < offsets.length; i++)
		{
			offsets[i] += offsets[i - 1];
		}
		final double half = 0.5 * offsets[offsets.length - 1];
		for(int i = 0; i < offsets.length; i++)
		{
			offsets[i] = half - offsets[i];
		}
		return offsets;
	}

	public final double[] getCurrentOffsets()
	{
		return getCenteredOffsets(modeSelector.getValue());
	}

}

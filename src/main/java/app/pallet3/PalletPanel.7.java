package app.pallet3;

import app.boardrows.QuanenorRow;
import app.quanenor.BoardPiece;
import app.quanenor.DeckLoads;
import app.quanenor.StringerPanel;
import app.drarerio.IntItem;
import app.drarerio.Persistable;
import app.frame.RackSettingsPanel;
import app.pallet2.ElvarexPanel;
import app.pallet2.PalletSelectionPanel;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public final class PalletPanel implements ActionListener, Persistable, app.units.FieldListener
{
	private static app.i18n.SimpleItem singleUseType = app.i18n.SimpleItem.add("Single-Use", "Single use pallet");
	private static app.i18n.SimpleItem reusableType = app.i18n.SimpleItem.add("Reusable", "Reusable pallet");
	private static app.i18n.SimpleItem palletLabel = app.i18n.SimpleItem.add("Reman", "pallet class");
	private static app.i18n.SimpleItem[] palletTypes;
	public static app.i18n.SimpleItem defaultType;
	private static app.i18n.SimpleItem palletTypeW;
	private static app.i18n.SimpleItem loadingConditionsShortcut;

	private static app.i18n.SimpleItem blockLocationsShortcut;
	private static app.i18n.SimpleItem checkBoxOptionL;
	private static app.i18n.SimpleItem bottomLabel;
	private static app.i18n.SimpleItem nonReversibleAlt;
	private static app.i18n.SimpleItem elvarexTextZ;
	private static app.i18n.SimpleItem supportLabel;
	private static app.i18n.SimpleItem deflectionLabel;

	private static app.i18n.SimpleItem forceLabel;
	public static app.i18n.SimpleItem clippedCornersFeature;
	public static app.i18n.SimpleItem elvarexTextE;
	public static app.i18n.SimpleItem elvarexTextF;

	public static app.i18n.SimpleItem clearanceLabel;
	
	private ChannelPair[] faces = new ChannelPair[5];
	public JCheckBox checkB = app.i18n.UiWidgets.createCheckBox(PalletPanel.checkBoxOptionI);
	public JCheckBox checkC = app.i18n.UiWidgets.createCheckBox(PalletPanel.checkBoxOptionK);
	public JCheckBox optionBoxM = app.i18n.UiWidgets.createCheckBox(PalletPanel.bottomLabel);
	public JCheckBox checkD = app.i18n.UiWidgets.createCheckBox(PalletPanel.checkBoxOptionL);
	public JCheckBox bottomCheck = app.i18n.UiWidgets.createCheckBox(PalletPanel.bottomLabel);
	public JComboBox loadCombo = new JComboBox(comboItems);
	public JComboBox modeBox = new JComboBox(comboItems);
	private IntItem modeSelector = new IntItem(56400);

	private app.drarerio.DoubleListItem countSelector =new app.drarerio.DoubleListItem(57000);
	private app.units.LengthUnit axisRange = app.i18n.UiWidgets.createDecimalField(PalletPanel.blockHeightLabel, 3.5);
	public JButton addButton = new JButton();
	public JButton removeButton = new JButton();
	private app.drarerio.HighlightButtonItem blockModeFlag = new app.drarerio.HighlightButtonItem(5305, editButton);
	public RackSettingsPanel model;
	private double totalDamage = 0.0;
	private double totalLoad = 0.0;
	private static final int[][] bodyMap;
	private app.data.UnitLoadPanel controller;

	// Builds the board pieces for the given mode; values receives the load offsets.
	public final app.quanenor.BoardPiece[] buildSegments(boolean flag, int mode, double[] values)
	{
        if (flag && mode == 6)
	        PalletLayout.syncBottomToTop();
		PalletLayout.updateFromDesign(this);
		double[] gaps = getGaps();
		double[] leftEdges = PalletLayout.lowerLeftRange.getEdgesCentered();
		double[] rowSpacing = getRowSpacing();
		double[] rightEdges = PalletLayout.lowerRightRange.getEdgesCentered();
		double[] loadValues = getLoadValues(mode);
		System.arraycopy(loadValues, 0, values, 1, loadValues.length);
		for (int idx = 1; idx < values.length; idx++)
			values[idx] += values[idx - 1];
		double halfLoad = 0.5 * values[5];
		for (int idx = 0; idx < values.length; idx++)
			values[idx] = halfLoad - values[idx];
		
		double[] forces = newExtent();
		ArrayList list = new ArrayList();
		int idx = 0;
		int row = 0;
		// one piece per pair of edges in each pair of rows
		for (; row < rightEdges.length; row += 2)
		{
			double startY = rightEdges[row];
			double endY = rightEdges[row + 1];
			for (int seg = 0; seg < leftEdges.length; seg += 2)
			{
				app.quanenor.BoardPiece piece = new app.quanenor.BoardPiece(2, leftEdges[seg], leftEdges[seg + 1], startY, endY);
				piece.setPieceIndex(idx);
				idx++;
				updateExtent(piece, forces);
				list.add(piece);
			}
		}
		
		if (flag)
		{
			PalletLayout.topOffset = forces[0];
			PalletLayout.bottomOffset = forces[1];
		}
		int lastStart = -1;
		double[] topEdges = PalletLayout.topRange.getEdgesCentered();
		ElvarexPanel builder = new ElvarexPanel(flag, controller, 8, controller.fieldSize);
		builder.updateAreas();
		builder.scaleAreas(getHeightSource(true), getHeightSourceB(true));
		double[] upperEdges = PalletLayout.upperRange.getEdgesCentered();
		double halfWidth = 0.5 * getHeightSource(true);
		double[] spanArgs = new double[4];
		spanArgs[0] = -halfWidth;
		spanArgs[3] = halfWidth;
		double[] ends = PalletLayout.symmetricOffsets(halfWidth);
		addEndSegments(1, ends[0], ends[1], topEdges, builder, list);
		int sideCount = 1;
		if (PalletLayout.upperRange.isEndButted())
			sideCount = 9;
		int baseSize = list.size();
		double halfLength = 0.5 * getHeightSourceB(true);
		if (mode == 6)
			addSpanSegments(512, 2048, sideCount, spanArgs, 0, -halfLength, halfLength, upperEdges, builder, list);
		else addSpanSegments(0, 0, sideCount, spanArgs, 0, -halfLength, halfLength, upperEdges, builder, list);
		double topValue = 0.0;
		switch (mode)
		{
			case 0:
			{
				double[] interior = rangeBetween(flag, PalletLayout.bottomRange, PalletLayout.lowerRightRange);
				double[] ranges;
				if (flag)
				{
					ranges = countSelector.getValues();
				}
				else ranges = PalletSelectionPanel.computeBoardDimensions(span(leftEdges), span(rightEdges), gaps[0]);
				double[] spanRange = computeRange(PalletLayout.lowerLeftRange, PalletLayout.stringerLimitB, ranges[0]);
				app.quanenor.BoardPiece piece;
				(piece = new app.quanenor.BoardPiece(4, leftEdges[0], spanRange[0], rightEdges[0], rightEdges[rightEdges.length - 1])).setSideIndex(0);
				piece.setEdgeMode(false, true);
				piece.flags = 1280;
				list.add(piece);
				app.quanenor.BoardPiece piece2;
				(piece2 = new app.quanenor.BoardPiece(4, spanRange[1], leftEdges[leftEdges.length - 1], rightEdges[0], rightEdges[rightEdges.length - 1])).setSideIndex(1);
				piece2.flags = 1280;
				piece2.setEdgeMode(false, false);
				list.add(piece2);
				spanArgs[0] = -0.5 * getHeightSourceB(true);
				spanArgs[1] = rightEdges[0];
				spanArgs[2] = rightEdges[rightEdges.length - 1];
				spanArgs[3] = 0.5 * getHeightSourceB(true);
				int start = list.size();
				addBoundaryPieces(rightEdges, 12466, spanArgs, 4, spanRange[0], spanRange[1], interior, list);
				markEnds(true, start, list);
				topValue = loadValues[3];
				break;
			}
			case 1:
			{
				double[] interior = rangeBetween(flag, PalletLayout.bottomRange, PalletLayout.lowerLeftRange);
				double[] ranges;
				if (flag)
				{
					ranges = countSelector.getValues();
				}
				else ranges = PalletSelectionPanel.computeBoardDimensions(PalletLayout.lowerRightRange.span(), PalletLayout.lowerLeftRange.span(), rowSpacing[0]);
				double[] spanRange = computeRange(PalletLayout.lowerRightRange, PalletLayout.stringerLimitA, ranges[0]);
				app.quanenor.BoardPiece piece;
				(piece = new app.quanenor.BoardPiece(4, leftEdges[0], leftEdges[leftEdges.length - 1], rightEdges[0], spanRange[0])).setSideIndex(0);
				piece.flags = 12288;
				piece.setEdgeMode(true, true);
				list.add(piece);
				app.quanenor.BoardPiece piece2;
				(piece2 = new app.quanenor.BoardPiece(4, leftEdges[0], leftEdges[leftEdges.length - 1], spanRange[1], rightEdges[rightEdges.length - 1])).setSideIndex(1);
				piece2.flags = 12288;
				piece2.setEdgeMode(true, false);
				list.add(piece2);
				spanArgs[0] = leftEdges[0];
				spanArgs[1] = leftEdges[0];
				spanArgs[2] = leftEdges[leftEdges.length - 1];
				spanArgs[3] = leftEdges[leftEdges.length - 1];
				int start = list.size();
				addFacePieces(leftEdges, 1314, spanArgs, 4, spanRange[0], spanRange[1], interior, list);
				markEnds(false, start, list);
				topValue = loadValues[3];
				break;
			}
			case 2:
			{
				double[] interior = this.rangeBetween(flag, PalletLayout.rightDeckRange, PalletLayout.lowerRightRange);
				spanArgs[0] = -0.5 * getHeightSourceB(true);
				spanArgs[1] = rightEdges[0];
				spanArgs[2] = rightEdges[rightEdges.length - 1];
				spanArgs[3] = 0.5 * getHeightSourceB(true);
				double[] ranges = this.mirroredRange(flag, false, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span());
				double[] spanRange = computeRange(PalletLayout.lowerLeftRange, PalletLayout.stringerLimitB, ranges[0]);
				int start = list.size();
				this.addBoundaryPieces(rightEdges, 12306, spanArgs, 3, spanRange[0], spanRange[1], interior, list);
				markFrom(true, start, list);
				topValue = loadValues[3];
				break;
			}
			case 3:
			{
				double[] interior = this.rangeBetween(flag, PalletLayout.rightDeckRange, PalletLayout.lowerLeftRange);
				spanArgs[0] = -0.5 * getHeightSource(true);
				spanArgs[1] = leftEdges[0];
				spanArgs[2] = leftEdges[leftEdges.length - 1];
				spanArgs[3] = 0.5 * getHeightSource(true);
				double[] ranges = this.mirroredRange(flag, true, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span());
				double[] spanRange = computeRange(PalletLayout.lowerRightRange, PalletLayout.stringerLimitA, ranges[0]);
				int start = list.size();
				this.addFacePieces(leftEdges, 1282, spanArgs, 3, spanRange[0], spanRange[1], interior, list);
				markFrom(false, start, list);
				topValue = loadValues[3];
				break;
			}
			case 4:
			{
				double[] ranges = this.mirroredRange(flag, false, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span());
				double[] rightRanges = this.rangeBetween(flag, PalletLayout.rightRange, PalletLayout.lowerRightRange);
				double[] spanRange = computeRange(PalletLayout.lowerLeftRange, PalletLayout.stringerLimitB, ranges[0]);
				this.addEndSegments(5, spanRange[0], spanRange[1], rightRanges, builder, list);
				double[] sideEdges;
				if (flag)
					sideEdges = PalletLayout.leftRange.getEdgesCentered();
				else sideEdges = PalletLayout.lowerLeftRange.getEdgesCentered();
				int sideFlags = 1411;
				if (PalletLayout.leftRange.isEndButted())
					sideFlags = 1419;
				spanArgs[0] = spanRange[0];
				spanArgs[1] = rightEdges[0];
				spanArgs[2] = rightEdges[rightEdges.length - 1];
				spanArgs[3] = spanRange[1];
				builder = new ElvarexPanel(flag, controller, mode, controller.fieldSize);
				builder.updateAreas();
				builder.scaleAreas(getHeightSource(true), getHeightSourceB(true));
				double[] ends2 = computeRange(PalletLayout.lowerRightRange, PalletLayout.stringerLimitA, ranges[1]);
				this.addSpanSegments(256, 1024, sideFlags, spanArgs, 6, ends2[0], ends2[1], sideEdges, builder, list);
				topValue = loadValues[4];
				break;
			}
			case 5:
			{
				double[] ranges = this.mirroredRange(flag, true, PalletLayout.lowerLeftRange.span(), PalletLayout.lowerRightRange.span());
				double[] sideRanges;
				if (flag)
					sideRanges = PalletLayout.rightRange.getEdgesCentered();
				else
					sideRanges = PalletLayout.lowerLeftRange.getEdgesCentered();
				double[] spanRange = computeRange(PalletLayout.lowerRightRange, PalletLayout.stringerLimitA, ranges[0]);
				this.addEndSegmentsB(5, spanRange[0], spanRange[1], sideRanges, builder, list);
				spanArgs[0] = spanRange[0];
				spanArgs[1] = leftEdges[0];
				spanArgs[2] = leftEdges[leftEdges.length - 1];
				spanArgs[3] = spanRange[1];
				int sideFlags = 147;
				if (PalletLayout.leftRange.isEndButted())
					sideFlags = 155;
				builder = new ElvarexPanel(flag, controller, mode, controller.fieldSize);
				builder.scaleAreas(getHeightSource(true), getHeightSourceB(true));
				double[] spanRange2 = computeRange(PalletLayout.lowerLeftRange, PalletLayout.stringerLimitB, ranges[1]);
				double[] sideEdges2;
				if (flag)
				{
					sideEdges2 = PalletLayout.leftRange.getEdgesCentered();
				}
				else sideEdges2 = PalletLayout.lowerRightRange.getEdgesCentered();
				this.addSideSegments(sideFlags, spanArgs, 6, spanRange2[0], spanRange2[1], sideEdges2, builder, list);
				topValue = loadValues[4];
				break;
			}
			case 6:
			{
				double[] topSide = PalletLayout.topRange.getEdgesCentered();
				addEndSegments(5, ends[0], ends[1], topSide, builder, list);
				int sideFlags = 3;
				if (PalletLayout.upperRange.isEndButted())
					sideFlags = 11;
				builder = new ElvarexPanel(flag, controller, mode, controller.fieldSize);
				builder.updateAreas();
				builder.scaleAreas(getHeightSource(true), getHeightSourceB(true));
				lastStart = list.size();
				double halfStep = 0.5 * getHeightSourceB(true);
				this.addSpanSegments(256, 1024, sideFlags, spanArgs, 6, -halfStep, halfStep, upperEdges, builder, list);
				topValue = loadValues[0];
				break;
			}
		}
		
		BoardPiece[] pieces = new BoardPiece[list.size()];
		list.toArray(pieces);
		if (lastStart >= 0)
		{
			int copies = pieces.length - lastStart;
			for (int i = 0; i < copies; i++)
				pieces[baseSize + i].linkNeighbor(pieces[lastStart + i]);
		}
		
		double halfX = 0.5 * getHeightSource(true);
		double halfY = 0.5 * getHeightSourceB(true);
		int levelCount = PalletSelectionPanel.levelCounts[mode];
		BoardPiece[][][] grid = new BoardPiece[2][2][levelCount];
		for (int i = 0; i < pieces.length; i++)
		{
			BoardPiece piece = pieces[i];
			int deckIndex = BoardPiece.deckIndexOfKind[piece.kind];
			piece.pickNearest(0, 0, deckIndex, halfX, halfY, grid);
			piece.pickNearest(1, 0, deckIndex, halfX, halfY, grid);
			piece.pickNearest(0, 1, deckIndex, halfX, halfY, grid);
			piece.pickNearest(1, 1, deckIndex, halfX, halfY, grid);
		}
		
		double[][][][] curves = new double[2][2][levelCount][];
		double[] cornersA = new double[2];
		double[] cornersB = new double[2];
		for (int sx = 0; sx < 2; sx++)
		{
			for (int sy = 0; sy < 2; sy++)
			{
				for (int level = 0; level < levelCount; level++)
				{
					grid[sx][sy][level].computeBounds(sx, sy, halfX, halfY, cornersA, cornersB);
					curves[sx][sy][level] = combineBounds(cornersA, cornersB);
				}
			}
		}
		
		double[][][] clamped;
		if ((clamped = this.selectClamp(true, curves)) != null)
		{
			for (int i = 0; i < pieces.length; i++)
				pieces[i].applyCurves(clamped, halfX, halfY);
		}
		
		double[][][] bounds;
		if ((bounds = this.buildGridSegments()) != null)
		{
			double[][] lowBounds;
			if ((lowBounds = bounds[0]) != null)
			{
				for (int i = 0; i < pieces.length; i++)
					pieces[i].clipLow(topValue, lowBounds);
			}

			double[][] highBounds;
			if ((highBounds = bounds[1]) != null)
			{
				for (int i = 0; i < pieces.length; i++)
					pieces[i].clipHigh(topValue, highBounds);
			}
		}
		if (rightEdges[0] < -30.0)
		{
			PalletLayout.lowerRightRange.getEdges();
		}
		app.geometry.ColorPalettePanel.applyPalettes(app.geometry.Tile.levelTiles.getIndex(), pieces);
		return pieces;
	}

	private static double[] computeRange(QuanenorRow range, app.units.LengthUnit unit, double width)
	{
		double[] result = new double[2];
		double[] edges = range.getEdgesCentered();
		result[0] = edges[0];
		result[1] = edges[edges.length - 1];
		double half = 0.5 * (width - result[1] + result[0]);
		result[0] -= half;
		result[1] += half;
		double offset = unit.getValue();
		result[0] += offset;
		result[1] += offset;
		return result;
	}

	private static void markEnds(boolean flag, int start, ArrayList list)
	{
		int last = list.size() - 1;
		BoardPiece piece;
		(piece = (BoardPiece)list.get(start)).markFlag(flag);
		piece.setEdgeMode(flag, true);
		for (int idx = start + 1; idx < last; idx++)
		{
			BoardPiece other;
			(other = (BoardPiece)list.get(idx)).markFlag(flag);
			other.setSlot(flag, idx - start);
		}

		BoardPiece other;
		(other = (BoardPiece)list.get(last)).markFlag(flag);
		other.setEdgeMode(flag, false);
	}

	private static void markFrom(boolean flag, int start, ArrayList list)
	{
		int size = list.size();
		for (int idx = start; idx < size; idx++)
			((BoardPiece)list.get(idx)).setSlot(flag, idx - start);
	}

	private static BoardPiece[] filterSegments(boolean flag, int slotIndex, BoardPiece[] pieces)
	{
		ArrayList list = new ArrayList();
		for (int idx = 0; idx < pieces.length; idx++)
			pieces[idx].collectSlot(flag, slotIndex, list);
		
		BoardPiece[] result = new BoardPiece[list.size()];
		for (BoardPiece piece : (ArrayList<BoardPiece>) list)
			result[piece.slot] = piece;
		return result;
	}

	private static double[] integrateSegments(boolean flag, double base, double[] values, double low, double high, BoardPiece[] pieces)
	{
		for (int i = 0; i < pieces.length; i++)
			pieces[i].applyRange(low, high, values);
		for (int i = 1; i < pieces.length; i++)
			pieces[i].alignTo(pieces[i - 1], values);
		
		double[] result = new double[values.length];
		for (int i = 0; i < pieces.length; i++)
			pieces[i].offsetEdge(flag, base, result);
		return result;
	}

	private static double[] shiftAll(double shift, double[] values)
	{
		for (int i = 0; i < values.length; i++)
			values[i] -= shift;
		return values;
	}

	public final void applyLoads(BoardPiece[] pieces)
	{
		double halfX;
		double[] columns = shiftAll(halfX = 0.5 * getHeightSourceB(true), getColumnBounds());
		double[] topOut = integrateSegments(true, halfX, columns, -halfX, halfX, filterSegments(true, 1, pieces));
		PalletLayout.topRange.setEdges(topOut);
		switch (modeSelector.getValue())
		{
			case 0:
			{
				BoardPiece[] selected = filterSegments(true, 4, pieces);
				double[] rangeOut = integrateSegments(true, halfX, columns, columns[0], columns[columns.length - 1], selected);
				PalletLayout.bottomRange.setEdges(rangeOut);
				return;
			}
			case 1:
			{
				BoardPiece[] selected = filterSegments(false, 4, pieces);
				double halfWidth;
				double[] widths = shiftAll(halfWidth = 0.5 * getHeightSource(true), getWidthsAndGaps());
				double[] widthsOut = integrateSegments(false, halfWidth, widths, widths[0], widths[widths.length - 1], selected);
				PalletLayout.bottomRange.setEdges(widthsOut);
				return;
			}
			case 2:
			{
				double[] rangeOut = integrateSegments(true, halfX, columns, -halfX, halfX, filterSegments(true, 3, pieces));
				PalletLayout.rightDeckRange.setEdges(rangeOut);
				return;
			}
			case 3:
			{
				BoardPiece[] selected = filterSegments(false, 3, pieces);
				double halfWidth;
				double[] widths = shiftAll(halfWidth = 0.5 * getHeightSource(true), getWidthsAndGaps());
				double[] widthsOut = integrateSegments(false, halfWidth, widths, -halfWidth, halfWidth, selected);
				PalletLayout.rightDeckRange.setEdges(widthsOut);
				return;
			}
			case 4:
			case 6:
			{
				integrateSegments(true, halfX, columns, -halfX, halfX, filterSegments(true, 5, pieces));
				PalletLayout.rightRange.setEdges(topOut);
				return;
			}
			case 5:
			{
				BoardPiece[] selected = filterSegments(false, 5, pieces);
				double halfWidth;
				double[] widths = shiftAll(halfWidth = 0.5 * getHeightSource(true), getWidthsAndGaps());
				double[] widthsOut = integrateSegments(false, halfWidth, widths, -halfWidth, halfWidth, selected);
				PalletLayout.rightRange.setEdges(widthsOut);
				break;
			}
		}
	}

	public final double getTopStress()
	{
		double result = 0.0;
		int mode;
		if ((mode = this.modeSelector.getValue()) == 0 || mode == 1)
		{
			LumberProperties[] species;
			result = (species = this.faces[3].getSamplers())[0].getSpecificGravity();
		}
		
		return result;
	}

	private void accumulateDamage(ChannelPair channel, double first, double second)
	{
		this.totalLoad += first + second;
		this.totalDamage += channel.evaluate(first / 144.0, second / 144.0);
	}

	public final double computeDamage()
	{
		if (this.blockModeFlag.isHighlighted())
		{
			PalletPanel panel = this;
			this.totalDamage = 0.0;
			panel.totalLoad = 0.0;
			ChannelPair[] channels = this.orderedEditors();
			double[] loads = new double[6];
			int mode = panel.modeSelector.getValue();
			BoardPiece[] pieces = panel.buildSegments(true, mode, loads);
			if (mode == 6)
			{
				ChannelPair[] channels1 = new ChannelPair[5];
				System.arraycopy(channels, 0, channels1, 0, channels.length);
				channels1[3] = channels[1];
				channels1[4] = channels[0];
				channels = channels1;
			}
			
			BoardPiece[][] rows = BoardPiece.groupByType(pieces);
			BoardPiece[][][] groups = BoardPiece.sortByMode(panel.getMaxLevel(), rows);
			for (int level = 0; level < groups.length; level++)
			{
				double firstSum = 0.0;
				double secondSum = 0.0;
				BoardPiece[][] group = groups[level];
				for (int i = 0; i < group[0].length; i++)
					firstSum += group[0][i].areaOf(loads);
				for (int i = 0; i < group[1].length; i++)
					secondSum += group[1][i].areaOf(loads);
				panel.totalLoad += firstSum + secondSum;
				panel.totalDamage += channels[level].evaluate(firstSum / 144.0, secondSum / 144.0);
			}
		}
		else
		{
			PalletPanel panel = this;
			this.totalDamage = 0.0;
			panel.totalLoad = 0.0;
			ChannelPair[] channels = this.orderedEditors();
			panel.accumulateDamage(channels[1], StringerPanel.computeWidthRoom(true, true), StringerPanel.computeWidthRoom(false, true));
			panel.accumulateDamage(channels[0], DeckLoads.sideOneCost(true), DeckLoads.sideOneCost(false));
			if (!panel.isRepairMode())
				panel.accumulateDamage(channels[2], DeckLoads.sideTwoCost(true), DeckLoads.sideTwoCost(false));
		}
		return this.totalDamage;
	}

	public final double computeLoad(double[] loads)
	{
		if (this.blockModeFlag.isHighlighted())
		{
			double[] out = loads;
			PalletPanel panel = this;
			double total = 0.0;
			double[] segmentLoads = new double[6];
			int mode = panel.modeSelector.getValue();
			BoardPiece[] pieces = panel.buildSegments(true, mode, segmentLoads);
			int[][] map = PalletPanel.bodyMap;
			int[] ids;
			LumberProperties[] species = new LumberProperties[(ids = map[this.modeSelector.getValue()]).length];
			for (int i = 0; i < species.length; i++)
				species[i] = panel.faces[ids[i]].getSampler(false);
			
			if (mode == 6)
			{
				LumberProperties[] species1 = new LumberProperties[5];
				System.arraycopy(species, 0, species1, 0, species.length);
				species1[3] = species[1];
				species1[4] = species[0];
				species = species1;
			}
			
			panel.totalLoad = 0.0;
			for (int i = 0; i < pieces.length; i++)
			{
				BoardPiece piece;
				double area = (piece = pieces[i]).areaOf(segmentLoads);
				panel.totalLoad += area;
				double factor = species[piece.sortKey()].scaleByMoisture(area / 144.0);
				out[0] += factor * piece.centerX();
				out[1] += factor * piece.centerY();
				total += factor;
			}
			
			return total;
		}
		else
		{
			double[] out = loads;
			PalletPanel panel = this;
			LumberProperties[] species;
			double total = StringerPanel.computeLoad(species = panel.movementsFor(1), out) + DeckLoads.computeSideOneLoad(this, panel.movementsFor(0), out);
			if (!panel.isRepairMode())
				total += DeckLoads.computeSideTwoLoad(panel.movementsFor(2), out);
			
			return total;
		}
	}

	public final String getTypeName()
	{
		boolean selected;
		if (this.blockModeFlag.isHighlighted())
		{
			selected = this.bottomCheck.isSelected();
		}
		else selected = this.optionBoxM.isSelected();
		String name;
		if (selected)
		{
			name = singleUseType.getDisplayText();
		}
		else name = reusableType.getDisplayText();
		return name;
	}
}

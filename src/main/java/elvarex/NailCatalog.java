/*
 * Holds the label, preset and layout tables for seven nail and staple types, and works out a
 * fastener-based strength limit for a pallet load. computeSegmentBounds turns the load's length
 * and a span into front and back lengths and moments. Segments then come from one of two sources:
 * collectPaths groups them by top-range column when the load has specs, and buildSegmentGrid lays
 * them out by stringer and board row when it does not. For each column, computeElvarexStrength and
 * drawElvarex gather samples from the segments and fit a line through them with
 * Segment.solveLinear. computeOverlapWeights scales each column's fit by that column's share of
 * the full width. Both of those methods read ElvarexPanel3's current top model and store it in
 * selectedCell.
 */
package elvarex;

import java.util.ArrayList;
import java.util.Arrays;

import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet2.ElvarexPanel;
import app.pallet2.ElvarexPanel3;
import app.pallet3.ChannelPair;
import app.pallet3.GradeSelectionPanel;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;

/**
 * Provides constants and dimension definitions for nail fasteners.
 */
public final class NailCatalog
{
	/**
	 * Set by computeElvarexStrength and drawElvarex from ElvarexPanel3.topElvarex and passed to
	 * fillCandidatesSingle. computeElvarexStrength resets it to null when there is no top model,
	 * while drawElvarex then leaves the previous value in place.
	 */
	private static ElvarexModel selectedCell = null;

	/** Controls which nail rows are enabled. */
	public static final boolean[] enabledTypes =
	{
		true, false, false,
		true, false, false, false
	};

	public static ScaledSize viewport = new ScaledSize(400, 400);

	/** Nail type descriptions. */
	private static SimpleItem helicalNail =
		SimpleItem.add("Helically Threaded Nail",
			"Describes a type of elvarex");

	private static SimpleItem annularNail =
		SimpleItem.add("Annular Ringed Nail",
			"Describes a type of elvarex");

	private static SimpleItem twistedSquareNail =
		SimpleItem.add("Twisted Square Nail",
			"Describes a type of elvarex");

	private static SimpleItem flutedNail =
		SimpleItem.add("Fluted Nail",
			"Describes a type of elvarex");

	/**
	 * Same order as elvarexTypes, with this class's own labels in the first four slots;
	 * addFirstNail reads slot 0.
	 */
	private static SimpleItem[] nailTypes = new SimpleItem[]
	{
		helicalNail, annularNail, twistedSquareNail, flutedNail,
		PalletLabels.plainShankNailLabel,
		PalletLabels.rectangularStapleLabel,
		PalletLabels.roundWireStapleLabel
	};

	/** Full set of elvarex type descriptions. */
	public static final SimpleItem[] elvarexTypes = new SimpleItem[]
	{
		PalletLabels.helicallyThreadedNailLabel,
		PalletLabels.annularlyThreadedNailLabel,
		PalletLabels.twistedSquareNailLabel,
		PalletLabels.flutedNailLabel,
		PalletLabels.plainShankNailLabel,
		PalletLabels.rectangularStapleLabel,
		PalletLabels.roundWireStapleLabel
	};

	/** Labels for dimensions shown by the editor. */
	public static SimpleItem wireDiameter =
		SimpleItem.add("Wire Diameter","Label for elvarex dimension");

	public static SimpleItem threadDiameter =
		SimpleItem.add("Thread Diameter","Label for elvarex dimension");

	public static SimpleItem headDiameter =
		SimpleItem.add("Head Diameter","Label for elvarex dimension");

	public static SimpleItem threadLength =
		SimpleItem.add("Thread Length","Label for elvarex dimension");

	/**
	 * Names the length slot in labelsByType, where dimensionsByType uses nailLength for the same
	 * slot.
	 */
	public static SimpleItem elvarexLength =
		SimpleItem.add("Elvarex Length","Label for elvarex dimension");

	private static SimpleItem nailLength =
		SimpleItem.add("Nail Length","Label for elvarex dimension");

	public static SimpleItem helixCount =
		SimpleItem.add("Helix Count","Label for thread input.");

	public static SimpleItem ringCount =
		SimpleItem.add("Ring Count","Label for annular nail input.");

	/**
	 * Appears only in the annular row of labelsByType, at the slot where dimensionsByType has
	 * threadDiameter.
	 */
	public static SimpleItem ringDiameter =
		SimpleItem.add("Ring Diameter","Label for annular nail dimension.");

	/**
	 * Last label in every labelsByType row; dimensionsByType uses mibantAngle in that slot
	 * instead.
	 */
	public static SimpleItem mibantAngleTested =
		SimpleItem.add("MIBANT Angle from testing",
			"Label for elvarex measurement");

	private static SimpleItem mibantAngle =
		SimpleItem.add("MIBANT Angle",
			"Label for elvarex measurement");

	public static SimpleItem threadAngle =
		SimpleItem.add("Thread Angle",
			"Label for elvarex measurement");

	public static SimpleItem legThickness =
		SimpleItem.add("Leg Thickness",
			"Label for elvarex measurement");

	public static SimpleItem legWidth =
		SimpleItem.add("Leg Width",
			"Label for elvarex measurement");

	public static SimpleItem crownLength =
		SimpleItem.add("Crown Length","Label for elvarex dimension");

	public static SimpleItem stapleLength =
		SimpleItem.add("Staple Length","Label for elvarex dimension");

	public static SimpleItem positiveValueWarning =
		SimpleItem.add("Value must be larger than zero",
			"Warning that value must be positive.");

	/** Dimension labels by elvarex type. */
	public static final SimpleItem[][] dimensionsByType =
		new SimpleItem[][]
		{
			new SimpleItem[]
			{
				wireDiameter, threadDiameter, headDiameter,
				threadLength, nailLength, helixCount,
				mibantAngle, threadAngle
			},
			new SimpleItem[]
			{
				wireDiameter, threadDiameter, headDiameter,
				threadLength, nailLength, ringCount,
				mibantAngle, null
			},
			new SimpleItem[]
			{
				null, threadDiameter, headDiameter,
				threadLength, nailLength, helixCount,
				mibantAngle, null
			},
			new SimpleItem[]
			{
				wireDiameter, threadDiameter, headDiameter,
				threadLength, nailLength, helixCount,
				mibantAngle, threadAngle
			},
			new SimpleItem[]
			{
				wireDiameter, null, headDiameter,
				null, nailLength, helixCount,
				mibantAngle, null
			},
			new SimpleItem[]
			{
				legThickness, legWidth, crownLength, stapleLength,
				null,null,
				mibantAngle, null
			},
			new SimpleItem[]
			{
				wireDiameter, null, crownLength, stapleLength,
				null,null,
				mibantAngle, null
			}
		};

	/** Which dimensions should be displayed by edit panel. */
	public static final boolean[][] dimensionFlags =
		new boolean[][]
		{
			new boolean[]
			{
				true, true, true, true, true,
				false, false, false
			},
			new boolean[]
			{
				true, true, true, true, true,
				false, false, false
			},
			new boolean[]
			{
				false, true, true, true, true,
				false, false, false
			},
			new boolean[]
			{
				true, true, true, true, true,
				false, false, false
			},
			new boolean[]
			{
				true, false, true, false, true,
				false, false, false
			},
			new boolean[]
			{
				true, true, true, true, false,
				false, false, false
			},
			new boolean[]
			{
				true, false, true, true, false,
				false, false, false
			}
		};

	/** Default dimension values for each elvarex type. */
	public static final double[][] presetValues =
		new double[][]
		{
			new double[]{ 0.112, 0.15, 0.281,
				1.5, 2.25, 7, -1, -1 },
			new double[]{ 0.112, 0.13, 0.281,
				1.5, 2.25, 18, -1, -1 },
			new double[]{ -1, 0.15, 0.281,
				1.5, 2.25, 7, -1, -1 },
			new double[]{ 0.112, 0.15, 0.281,
				1.5, 2.25, 7, -1, -1 },
			new double[]{ 0.112, -1, 0.281,
				-1, 2.25, 7, -1, -1 },
			new double[]{ 0.08, 0.06, 0.6, 2, -1, -1, -1, -1 },
			new double[]{ 0.08, -1, 0.6, 2, -1, -1, -1, -1 }
		};

	/** Index mapping between displayed rows and dimension entries. */
	public static final int[][] orderIndexes =
		new int[][]
		{
			new int[]{ 0, 1, 2, 3, 4, 5, 7, 6 },
			new int[]{ 0, 1, 2, 3, 4, 5, 6 },
			new int[]{ 1, 2, 4, 5, 6 },
			new int[]{ 0, 1, 2, 3, 4, 5, 7, 6 },
			new int[]{ 0, 2, 4, 6 },
			new int[]{ 0, 1, 2, 3, 6 },
			new int[]{ 0, 2, 3, 6 }
		};

	/** Number of dimension fields displayed per type. */
	public static final int[] countsPerType =
		new int[]{ 5, 5, 3, 5, 3 };

	/** Labels displayed for each elvarex type and quantity. */
	public static final SimpleItem[][] labelsByType =
		new SimpleItem[][]
		{
			new SimpleItem[]
			{
				wireDiameter, threadDiameter, headDiameter,
				threadLength, elvarexLength, helixCount,
				threadAngle, mibantAngleTested
			},
			new SimpleItem[]
			{
				wireDiameter, ringDiameter, headDiameter,
				threadLength, elvarexLength, ringCount,
				mibantAngleTested
			},
			new SimpleItem[]
			{
				threadDiameter, headDiameter, elvarexLength,
				helixCount, mibantAngleTested
			},
			new SimpleItem[]
			{
				wireDiameter, threadDiameter, headDiameter,
				threadLength, elvarexLength, helixCount,
				threadAngle, mibantAngleTested
			},
			new SimpleItem[]
			{
				wireDiameter, headDiameter,
				elvarexLength, mibantAngleTested
			},
			new SimpleItem[]
			{
				legThickness, legWidth, crownLength,
				stapleLength, mibantAngleTested
			},
			new SimpleItem[]
			{
				wireDiameter, crownLength, stapleLength,
				mibantAngleTested
			}
		};

	/**
	 * Splits the range sideRange among intervals given as start/end pairs in xEdges. Each boundary
	 * is the midpoint of the gap between one interval and the next, and each weight is that
	 * piece's share of the range width. Example: sideRange {0,40} and xEdges {0,4,18,22,36,40}
	 * give midpoints 11 and 29, so the weights are 11/40, 18/40 and 11/40.
	 */
	private static double[] computeOverlapWeights(
			double[] sideRange, double[] xEdges)
	{
		double x0 = sideRange[0];
		double x1 = sideRange[1];
		double width = x1 - x0;

		// One weight per edge pair; any weight past the point where current reaches x1 stays zero.
		double[] weights = new double[xEdges.length / 2];

		int index = 0;
		double current = x0;
		// Starts at the second interval's start, so xEdges[edgeIndex - 1] is the end of the
		// interval before it.
		int edgeIndex = 2;

		while ((current < x1)
				&& (edgeIndex < xEdges.length))
		{
			double midpoint = 0.5 *
				(xEdges[edgeIndex - 1] + xEdges[edgeIndex]);

			// Clamping keeps the last piece from reaching past x1.
			double next = Math.min(midpoint, x1);

			weights[index] = (next - current) / width;

			current = next;
			edgeIndex += 2;
			index += 1;
		}

		// Whatever is left after the last midpoint goes to the interval index points at; in the
		// example that is (40 - 29) / 40.
		if (current < x1)
			weights[index] = (x1 - current) / width;

		return(weights);
	}

	/**
	 * Computes the elvarex strength factor for the given load grid.
	 */
	public static double computeElvarexStrength(
		double strengthAndEndMargins, UnitLoadPanel unitLoad)
	{
		// derived holds {span, front length, front moment, back length, back moment}; see
		// computeSegmentBounds.
		double[] derived = computeSegmentBounds(unitLoad);

		double minMax = derived[0];
		// Subtracting the front from the back leaves the clipped run beyond the span.
		// addedStrength is that run's centroid and frontWidth is its share of all clipped length.
		// With the computeSegmentBounds example these are 37.5 / 5 = 7.5 and 5 / 8.
		double endMargin = derived[4] - derived[2];
		double endWidth = derived[3] - derived[1];
		double addedStrength = endMargin / endWidth;
		double frontWidth = endWidth / derived[3];

		PalletPanel specs = unitLoad.getSpecs();

		// Starts very large, so the first positive load found replaces it; if no positive load
		// turns up, the method returns strengthAndEndMargins unchanged.
		double limit = 3.4028234663852886e38;

		double[] strengthComps = new double[2];

		if (unitLoad.hasSpecs())
		{
			ElvarexModel[] pallet3Fasteners =
				ElvarexPanel3.getPrimaryElvarexSummaries();

			// Without summaries, an array of three nulls is passed on instead, so fillCandidates
			// still runs.
			if (pallet3Fasteners == null)
				pallet3Fasteners = new ElvarexModel[3];

			// These two minima are kept across all columns, not reset per column.
			double blockAdded = Float.MAX_VALUE;
			double boardAdded = Float.MAX_VALUE;

			double[] layerStrengths = specs.getUpperWeights();

			ElvarexSizing[][] sizeGroups;
			{
				// One pair of sizings per active channel pair: slot 0 from getChannel(true), slot
				// 1 from getChannel(false).
				ChannelPair[] channels = specs.activeEditors();
				sizeGroups = new ElvarexSizing[channels.length][2];
				for (int which = 0; which < sizeGroups.length; which++)
				{
					ChannelPair channel = channels[which];
					sizeGroups[which][0] =
						new ElvarexSizing(channel.getChannel(true));
					sizeGroups[which][1] =
						new ElvarexSizing(channel.getChannel(false));
				}
			}

			Segment[][] paths;
			// collectPaths and computeOverlapWeights both size their output from topRange edges
			// divided by two, so paths[xIndex] and frontWeights[xIndex] refer to the same column.
			paths = collectPaths(unitLoad);

			double[] frontWeights = computeOverlapWeights(unitLoad.getFullWidths(), PalletLayout.topRange.getEdges());

			for (int xIndex = 0; xIndex < paths.length ; xIndex++)
			{
				Segment[] row = paths[xIndex];

				// Records how many samples each segment appended, so the flat sample list can
				// later be mapped back to its segments.
				int[] polarities = new int[row.length];
				ArrayList<double[]> sampleList = new ArrayList<double[]>();
				int sampleCount = 0;

				for (int which = 0; which < row.length; which++)
				{
					// fillCandidates returns the number of samples it appended to sampleList;
					// strengthComps is handed to it and printed afterwards.
					polarities[which] +=
						row[which].fillCandidates(true, minMax, pallet3Fasteners,
							layerStrengths, sizeGroups, sampleList, strengthComps);
					sampleCount += polarities[which];

					// A negative count marks the samples of a segment with flag 0x10
					if ((row[which].flags & 0x10) != 0)
						polarities[which] = -polarities[which];
				}

				// sampleList is new for each column, so its first sampleCount entries are exactly
				// this column's samples.
				double[] xVals = new double[sampleCount];
				double[] yVals = new double[sampleCount];

				for (int which = 0; which < sampleCount; which++)
				{
					double[] sample = sampleList.get(which);
					xVals[which] = sample[0];
					yVals[which] = sample[1];
				}

				// frontWidth scaled by this column's share of the full width.
				double weightedLength = frontWidth * frontWeights[xIndex];

				double[][] resultSample = new double[2][];
				resultSample[0] = xVals;
				resultSample[1] = yVals;
				// params[0] and params[1] serve as slope and intercept of a line in x.
				double[] params = Segment.solveLinear(weightedLength, addedStrength, resultSample);

				// Walks polarities with a running offset. Example: {3, -2, 4} leaves samples 0 to
				// 2 unmarked, marks samples 3 and 4, and leaves 5 to 8 unmarked.
				boolean[] invertHeight = new boolean[sampleCount];
				{
					int offset = 0;
					for (int which = 0; which < polarities.length; which++)
					{
						int count = polarities[which];

						if(count < 0)
						{
							Arrays.fill(invertHeight, offset, offset + -count, true);
							count = -count;
						}

						offset += count;
					}
				}

				for (int which = 0; which < xVals.length; which++)
				{
					double width = params[0] * xVals[which] + params[1];

					// Widths of zero or below are skipped, so the reciprocal below is always a
					// positive load.
					if(0.0 < width)
					{
						double load = 1.0 / width;

						if (invertHeight[which])
						{
							// Each group keeps its own minimum, and limit ends as the smallest
							// positive load over both groups and every column.
							if(load < blockAdded)
							{
								blockAdded = load;
								limit = Math.min(limit, blockAdded);
							}
						}
						else if(load < boardAdded)
						{
							boardAdded = load;
							limit = Math.min(limit, boardAdded);
						}
					}
				}
			}

			// Diagnostic output to standard output comparing the incoming value with the computed
			// limit.
			System.out.println
			(
				(float)strengthAndEndMargins + " vs " + (float)limit +
					" with block " + strengthComps[0] + " mat " + strengthComps[1]
			);
		}
		else
		{
			// Refreshes the shared selectedCell, clearing it when ElvarexPanel3 has no top model.
			if(ElvarexPanel3.topElvarex != null && ElvarexPanel3.topElvarex.model != null)
				selectedCell = ElvarexPanel3.topElvarex.model;
			else selectedCell = null;

			// Columns here follow the stringers, so the widths below use StringerPanel edges
			// rather than the top range.
			Segment[][] plan = buildSegmentGrid();

			// Only the first entry of the lower weights is used in this branch.
			double[] layerStrengths = specs.getLowerWeights();

			ElvarexSizing[][] sizeGroups;
			{
				ChannelPair[] channels = specs.activeEditors();
				sizeGroups = new ElvarexSizing[channels.length][2];
				for (int which = 0; which < sizeGroups.length; which++)
				{
					ChannelPair channel = channels[which];
					sizeGroups[which][0] =
						new ElvarexSizing(channel.getChannel(true));
					sizeGroups[which][1] =
						new ElvarexSizing(channel.getChannel(false));
				}
			}

			System.out.println();

			// Has one weight per edge pair, which must match plan.length, taken from
			// StringerPanel.count().
			double[] frontWeights = computeOverlapWeights(unitLoad.getFullWidths(), StringerPanel.computeEdges(0.0));

			for (int xIndex = 0; xIndex < plan.length; xIndex++)
			{
				Segment[] row = plan[xIndex];

				ArrayList<double[]> sampleList = new ArrayList<double[]>();
				int sampleCount = 0;

				for (int which = 0; which < row.length; which++)
				{
					// fillCandidatesSingle also returns the count of samples it appended.
					sampleCount +=
						row[which].fillCandidatesSingle(minMax, selectedCell,
							layerStrengths[0], sizeGroups, sampleList, strengthComps);
				}

				double[] xVals = new double[sampleCount];
				double[] yVals = new double[sampleCount];

				for (int which = 0; which < sampleCount; which++)
				{
					double[] sample = sampleList.get(which);
					xVals[which] = sample[0];
					yVals[which] = sample[1];
				}

				double weightedLength = frontWidth * frontWeights[xIndex];

				double[][] resultSample = new double[2][];
				resultSample[0] = xVals;
				resultSample[1] = yVals;
				double[] params = Segment.solveLinear(weightedLength, addedStrength, resultSample);

				for (int which = 0; which < xVals.length; which++)
				{
					double width = params[0] * xVals[which] + params[1];

					if(0.0 < width)
					{
						double load = 1.0 / width;

						// Unlike the branch above, all samples share one minimum here.
						limit = Math.min(limit, load);
					}
				}
			}
		}

		System.out.println
		(
			(float)strengthAndEndMargins + " vs " + (float)limit +
				" with stringer elvarex " + strengthComps[0]
		);

		// The result never exceeds strengthAndEndMargins.
		return(Math.min(strengthAndEndMargins, limit));
	}

	/*
	 * Fits the elvarex load lines for each column of the pallet base.
	 */
	public static void drawElvarex(double minMax, UnitLoadPanel unitLoad)
	{
		// Same quantities as in computeElvarexStrength under other names: endMargin here is that
		// method's addedStrength (the centroid), and spanFraction is its frontWidth.
		double[] derived = computeSegmentBounds(unitLoad);

		double heightExtent = derived[0];
		double addedStrength = derived[4] - derived[2];
		double frontWidth = derived[3] - derived[1];
		double endMargin = addedStrength / frontWidth;

		double spanFraction = frontWidth / derived[3];

		PalletPanel specs = unitLoad.getSpecs();

		if (unitLoad.hasSpecs())
		{
			ElvarexModel[] pallet3Fasteners =
				ElvarexPanel3.getPrimaryElvarexSummaries();

			// Unlike computeElvarexStrength, a null summary array ends the method here.
			if (pallet3Fasteners == null) return;

			double[] layerStrengths = specs.getUpperWeights();

			ElvarexSizing[][] sizeGroups;
			{
				ChannelPair[] channels = specs.activeEditors();
				sizeGroups = new ElvarexSizing[channels.length][2];
				for (int which = 0; which < sizeGroups.length; which++)
				{
					ChannelPair channel = channels[which];
					sizeGroups[which][0] =
						new ElvarexSizing(channel.getChannel(true));
					sizeGroups[which][1] =
						new ElvarexSizing(channel.getChannel(false));
				}
			}

			Segment[][] paths;
			paths = collectPaths(unitLoad);

			// Each column gets {xVals, yVals}, the shape solveLinear takes.
			double[][][] tuples = new double[paths.length][2][];

			for (int xIndex = 0; xIndex < paths.length ; xIndex++)
			{
				Segment[] row = paths[xIndex];

				ArrayList<double[]> sampleList = new ArrayList<double[]>();
				int sampleCount = 0;

				for (int which = 0; which < row.length; which++)
				{
					// Called with false as the first argument and null for strengthComps.
					sampleCount +=
						row[which].fillCandidates(false, heightExtent, pallet3Fasteners,
							layerStrengths, sizeGroups, sampleList, null);
				}

				double[] xVals = new double[sampleCount];
				double[] yVals = new double[sampleCount];

				for (int which = 0; which < sampleCount; which++)
				{
					double[] sample = sampleList.get(which);
					xVals[which] = sample[0];
					yVals[which] = sample[1];
				}

				tuples[xIndex][0] = xVals;
				tuples[xIndex][1] = yVals;
			}

			double[] frontWeights = computeOverlapWeights(unitLoad.getFullWidths(), PalletLayout.topRange.getEdges());

			double[][] parameters = new double[paths.length][];
			for (int xIndex = 0; xIndex < parameters.length; xIndex++)
			{
				// The scale also includes the minMax argument, which computeElvarexStrength does
				// not use.
				parameters[xIndex] = Segment.solveLinear(
					minMax * spanFraction * frontWeights[xIndex], endMargin, tuples[xIndex]);
			}

			return;
		}
		else if (ElvarexPanel3.topElvarex != null && ElvarexPanel3.topElvarex.model != null)
		{
			selectedCell = ElvarexPanel3.topElvarex.model;

			Segment[][] paths;
			paths = buildSegmentGrid();

			// As in computeElvarexStrength, only layerStrengths[0] is passed on.
			double[] layerStrengths = specs.getLowerWeights();

			ElvarexSizing[][] sizeGroups;
			{
				ChannelPair[] channels = specs.activeEditors();
				sizeGroups = new ElvarexSizing[channels.length][2];
				for (int which = 0; which < sizeGroups.length; which++)
				{
					ChannelPair channel = channels[which];
					sizeGroups[which][0] =
						new ElvarexSizing(channel.getChannel(true));
					sizeGroups[which][1] =
						new ElvarexSizing(channel.getChannel(false));
				}
			}

			double[][][] tuples = new double[paths.length][2][];

			for (int xIndex = 0; xIndex < paths.length ; xIndex++)
			{
				Segment[] row = paths[xIndex];

				ArrayList<double[]> sampleList = new ArrayList<double[]>();
				int sampleCount = 0;

				for (int which = 0; which < row.length; which++)
				{
					sampleCount +=
						row[which].fillCandidatesSingle(heightExtent, selectedCell,
							layerStrengths[0], sizeGroups, sampleList, null);
				}

				double[] xVals = new double[sampleCount];
				double[] yVals = new double[sampleCount];

				for (int which = 0; which < sampleCount; which++)
				{
					double[] sample = sampleList.get(which);
					xVals[which] = sample[0];
					yVals[which] = sample[1];
				}

				tuples[xIndex][0] = xVals;
				tuples[xIndex][1] = yVals;
			}

			// Stringer edges, matching the columns of buildSegmentGrid.
			double[] frontWeights = computeOverlapWeights(unitLoad.getFullWidths(), StringerPanel.computeEdges(0.0));

			double[][] parameters = new double[paths.length][];
			for (int xIndex = 0; xIndex < parameters.length; xIndex++)
			{
				parameters[xIndex] = Segment.solveLinear(
					minMax * spanFraction * frontWeights[xIndex], endMargin, tuples[xIndex]);
			}

			return;
		}
	}

	/**
	 * Clips each edge pair to the load length and sums the clipped lengths and moments (length
	 * times midpoint), both in total and for the part below the span. Example: interval [0,10],
	 * length range [2,20] and span 5 give back 8 and 48 and front 3 and 10.5, so the part beyond
	 * the span has centroid (48 - 10.5) / (8 - 3) = 7.5.
	 */
	private static double[] computeSegmentBounds(UnitLoadPanel unitLoad)
	{
		double[] result;

		PalletPanel specs = unitLoad.getSpecs();
		double[] x_coords;
		// Edges come from the upper range for single-use pallets and from side one of the rows
		// otherwise.
		if (specs.isSingleUseSelected())
			x_coords = PalletLayout.upperRange.getEdges();
		else
			x_coords = QuanenorRow.getSideOneEdges(false);

		double frontHeight = 0.0;
		double frontQuanenor = 0.0;
		double backHeight = 0.0;
		double backQuanenor = 0.0;
		// The span from getSpanFor(false) is the point that divides the front part from the back
		// part.
		double maxStrength = specs.getSpanFor(false);


		double[] span = unitLoad.getFullLengths();
		// Edges are read as start/end pairs, so the array length must be even.
		for (int xIndex = 0; xIndex < x_coords.length; xIndex += 2)
		{
			double x0 = Math.max(x_coords[xIndex], span[0]);
			double x1 = Math.min(x_coords[xIndex + 1], span[1]);

			// Intervals wholly outside the load length contribute nothing.
			if (x0 < x1)
			{
				double extent = x1 - x0;
				backHeight += extent;
				backQuanenor += extent * 0.5 * (x0 + x1);

				// Only the piece of the interval below the span counts toward the front sums.
				if(x0 < maxStrength)
				{
					double reachEnd = Math.min(maxStrength, x1);
					double reach = reachEnd - x0;
					frontHeight += reach;
					frontQuanenor += reach * 0.5 * (x0 + reachEnd);
				}
			}
		}

		// Callers read the result by position in this order.
		result = new double[]{maxStrength, frontHeight, frontQuanenor, backHeight, backQuanenor};

		return(result);
	}

	/**
	 * Builds the grid as [stringer column][board row], giving the first and last rows flag 1 and
	 * inner rows flag 0. rows[0] is read, so at least one row is needed; with exactly one row,
	 * that row is written twice, both times with flag 1.
	 */
	private static Segment[][] buildSegmentGrid()
	{
		//Information from Quanenor
		QuanenorRow[] rows = QuanenorRow.getSideOneRows();

		// The column count comes from StringerPanel.count(), while fillSegmentRow fills one column
		// per edge pair, so the two counts must agree.
		Segment[][] result = new Segment[StringerPanel.count()][rows.length];


		double[] x_coords = StringerPanel.computeEdges(0.0);

		fillSegmentRow(1, 0,
			rows, x_coords, result);

		for (int row = 1; row < rows.length - 1; row++)
		{
			fillSegmentRow(0, row,
				rows, x_coords, result);
		}

		fillSegmentRow(1, rows.length - 1,
				rows, x_coords, result);

		return(result);
	}

	/**
	 * Fills column i of the given row with one segment per edge pair. The first and last columns
	 * get flag 2 on top of flags, so in the first row they carry 3. Example: three edge pairs give
	 * columns 0 and 2 with the extra flag and column 1 without it.
	 */
	private static void fillSegmentRow(
		int flags, int row, QuanenorRow[] rows,
		double[] x_coords, Segment[][] result)
	{
		int i = 0;
		// Every segment in the row shares this fastener count and the y extent from the board
		// location to the right edge.
		int count = rows[row].getElvarexCount();
		double baseY0 = rows[row].getBoardLocation();
		double baseY1 = rows[row].getRightEdge();

		// The outer segments of a row carry the extra flag 2
		result[i][row] = new Segment(baseY0, baseY1,
			x_coords[0], x_coords[1],
			flags | 2, count);
		i++;

		// Covers only the middle pairs; the first and last pairs are handled outside the loop.
		for (int j = 2; j < x_coords.length - 2; j+= 2)
		{
			result[i][row] = new Segment(baseY0, baseY1,
				x_coords[j], x_coords[j + 1], flags, count);
				i++;
		}

		int last = x_coords.length - 1;
		result[i][row] = new Segment(baseY0, baseY1,
			x_coords[last - 1], x_coords[last],
			flags | 2, count);
	}

	private static Segment[][] collectPaths(UnitLoadPanel unitLoad)
	{
		PalletPanel specs = unitLoad.getSpecs();
		int mode = specs.getModeIndex();
		double[] formFactors = specs.getWidthsForMode(mode);

		ElvarexSizing[][] sizeGroups;
		{
			GradeSelectionPanel[][] groups = specs.getMovementGroups();
			sizeGroups = new ElvarexSizing[groups.length][2];

			for (int which = 0; which < sizeGroups.length; which++)
			{
				GradeSelectionPanel[] groupRows = groups[which];
				// Slot 1 falls back to the slot 0 sizing when the group has one row or a null
				// second row.
				sizeGroups[which][0] = new ElvarexSizing(groupRows[0]);

				if (1 < groupRows.length)
				{
					if (groupRows[1] == null)
						sizeGroups[which][1] = sizeGroups[which][0];
					else
						sizeGroups[which][1] =
							new ElvarexSizing(groupRows[1]);
				}
				else
				{
					sizeGroups[which][1] = sizeGroups[which][0];
				}
			}
		}

		ElvarexPanel elvarex3 =
			new ElvarexPanel(true, unitLoad, 8, unitLoad.viewIndex);

		ArrayList<Segment> list = new ArrayList<Segment>();

		elvarex3.addFasteners(formFactors, sizeGroups, list);

		double[] xCoords = PalletLayout.topRange.getEdges();

		// Each column starts as large as the whole list, in case every segment lands in one
		// column; the columns are trimmed below.
		Segment[][] result = new Segment[xCoords.length / 2][list.size()];

		int[] counts = new int[result.length];
		for (Segment segment: list)
		{
			// findMidIndex must return a value from 0 to one less than the number of edge pairs,
			// or this store fails.
			int xIndex = segment.findMidIndex(xCoords);
			result[xIndex][counts[xIndex]] = segment;
			counts[xIndex] += 1;
		}

		{
			// Copies each column down to the segments it actually holds.
			Segment[][] rows = new Segment[result.length][];
			for (int xIndex = 0; xIndex < rows.length; xIndex++)
			{
				rows[xIndex] = new Segment[counts[xIndex]];

				System.arraycopy(result[xIndex], 0,
					rows[xIndex], 0, counts[xIndex]);
			}

			result = rows;
		}

		return(result);
	}

	/**
	 * Returns all segments as one flat array in the order they were added, without grouping them
	 * by column.
	 */
	public static Segment[] buildPaths(boolean onSegment, UnitLoadPanel unitLoad)
	{
		PalletPanel specs = unitLoad.getSpecs();
		int mode = specs.getModeIndex();
		double[] formFactors = specs.getWidthsForMode(mode);

		ElvarexSizing[][] sizeGroups;
		{
			GradeSelectionPanel[][] groups = specs.getMovementGroups();
			sizeGroups = new ElvarexSizing[groups.length][2];

			for (int which = 0; which < sizeGroups.length; which++)
			{
				GradeSelectionPanel[] groupRows = groups[which];
				sizeGroups[which][0] = new ElvarexSizing(groupRows[0]);

				if (1 < groupRows.length)
				{
					if (groupRows[1] == null)
						sizeGroups[which][1] = sizeGroups[which][0];
					else
						sizeGroups[which][1] =
							new ElvarexSizing(groupRows[1]);
				}
				else
				{
					sizeGroups[which][1] = sizeGroups[which][0];
				}
			}
		}

		ElvarexPanel elvarex3 =
			new ElvarexPanel(true, unitLoad, 8, unitLoad.viewIndex);

		ArrayList<Segment> list = new ArrayList<Segment>();

		// This first pass runs for every mode; the switch below may add more.
		elvarex3.collectFasteners(formFactors, sizeGroups, 8, list);

		switch(mode)
		{
			case 4:
			case 5:
			case 6:
			{
				ElvarexPanel pallet3 =
					new ElvarexPanel(true, unitLoad, mode, unitLoad.viewIndex);
				pallet3.collectFasteners(formFactors, sizeGroups, 0, list);
			}
			break;
			// Mode 7 adds nothing beyond the first pass.
			case 7:
			{
			}
			break;
			// Every other mode adds a pass from a panel built with the mode and -2.
			default:
			{
				ElvarexPanel pallet2 =
					new ElvarexPanel(mode, unitLoad, -2);
				pallet2.collectFasteners(formFactors, sizeGroups, 0, list);
			}
			break;
		}

		Segment[] result = new Segment[list.size()];
		list.toArray(result);

		return(result);
	}

	/**
	 * Appends the display text of the helically threaded nail label to the raw list.
	 */
	public static void addFirstNail(ArrayList details)
	{
		details.add(nailTypes[0].getDisplayText());
	}
}

package app.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.data.UnitLoadPanel;
import app.geom.OverlapShape;
import app.i18n.SimpleItem;
import app.pallet3.Measured;
import app.pallet3.ChannelPair;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.pallet3.ValueView;

/** The input of one block pallet analysis case, read from the design for
 * StructureSolver: the points along the length (deckboards and block
 * columns), the three modelled stringerboard rows across the width, the
 * parts' sizes and lumber, and the support ranges of the case.
 * It also holds the counters and spring values shared by the solver's
 * parts, and the tables of a deck linker layout (Strip, Segment, Span).
 */

public final class Coefficients
{
	public static boolean primarySpringValues	= false;

	public static boolean skipEnvelope			= false;

	static int count							= 0;

	static int counter							= 0;

	static int hitTotal							= 0;

	static int flagA							= 0;

	static int flagB							= 0;

	/** Spring rates that replace or grow the joint springs of the prepared sides. */

	static double[] rates						= { 1000000.0, 2000000.0, 7000.0, 1000000.0, 12000.0, 3000000.0 };

	private UnitLoadPanel source;

	private PalletPanel design;

	private int profile;

	private boolean inner;

	private boolean mirrorX;

	private boolean mirrorZ;

	private double length;

	private double width;

	// The case.

	int supportCode;
	int layoutCode;
	public int descriptionIndex;
	int loadCase;
	int loadKind;
	int orientation;
	int variant;
	boolean flagIn;
	int phase;
	/** The reach of the fork tines along the length: the tine length, or the fixed span the case is run with. */
	public double threshold;
	double scaleU;
	double totalLoad;
	double[] extras;
	double unusedSpan;
	double stageA;
	double stageB;
	double offsetN								= 0;
	Range range;
	double[] guess;
	public String prefix						= "";
	public String suffix						= "";

	// The rows across the width.

	int kind;
	int supportType;
	int groupSize;
	double[] levels								= new double[3];
	double[] sides								= new double[3];
	double innerHeight;
	double[] sideMargins						= new double[2];
	double[] xs									= new double[3];

	// The block columns along the length.

	double[] sectionPositions;
	double[] widths;
	double[] heights;
	int totalCount;
	int rowCount;
	double[] weightsA							= new double[6];
	double[] weightsB							= new double[6];
	double[] weightsC							= new double[6];
	double[] weightsD							= new double[6];

	// The points along the length.

	int pointCount;
	int bays;
	int sectionCount;
	double[] positions;
	double[] pointMargins						= new double[2];
	double[][] gaps;
	double[][] ranges;
	double[] loadPositions						= new double[40];
	double[][] bearingSamples					= new double[40][2];
	double[] bearingLoads						= new double[2];
	Measured[][] boundsIn;
	double[][] primaryRanges;
	double[][] secondaryRanges;
	double spectroId;
	int slotCount;
	int nodeCount;
	int elementCount;
	int memberCount;
	int mode									= 0;
	int extraMode								= 0;

	// The stringerboards and blocks.

	double scaleA;
	double scaleB;
	double[] sectionValues						= new double[6];
	Measured[] sectionTypes						= new Measured[6];
	Measured[] specialTypes						= new Measured[3];
	double[] springsIn							= new double[3];

	// The deck linker layout.

	/** Six prices of a strip, each a base and a rate per count. */

	static final String[] PRICE_KEYS			= new String[6];

	double[] priceTable;
	int[] slotIndex;
	Measured[][] sharedWoods;
	double[][] sharedLengths;

	public Coefficients(
		int profile_,
		boolean inner_,
		boolean mirrorX_,
		boolean mirrorZ_,
		UnitLoadPanel source_,
		int code_)
	{
		profile = profile_;
		inner = inner_;
		mirrorX = mirrorX_;
		mirrorZ = mirrorZ_;
		source = source_;
		design = source.getSpecs();

		supportCode = code_;
		layoutCode = code_;
		descriptionIndex = code_;

		length = design.getHeightA();
		width = design.getHeightB();

		orientation = (profile == 2 || profile == 3) ? 1 : 0;
		variant = mirrorX ? 1 : (mirrorZ ? 2 : 0);
		flagIn = inner;
		loadKind = source.coverageModeItem.getValue();
		scaleU = source.getTool().getThicknessFactor();
		threshold = design.getSpanFor(false);
		extras = source.getDimensions();
		stageA = source.getOverhangA();
		stageB = source.getOverhangB();
		guess = new double[] { 0.0, length, 0.0, width };

		if (profile == 8)
			range = source.rackSettings.getCornerRanges()[0];
		else
			range = source.rackSettings.getProfileARange(profile);

		readRows();
		readColumns();
		readPoints();
		readParts();

		if (supportCode == 5)
			phase = 1;
	}

	/** The modelled rows: the outer three, or the half up to the centre line when the rows are symmetric. */

	private void readRows()
	{
		double[] centres = design.getFittedOffsets();
		double[] sizes = design.getFittedWidths();

		kind = Math.max(2, Math.min(6, centres.length));
		supportType = kind;
		groupSize = kind;
		innerHeight = 0.5*width;

		for (int i=0; i<3; i++)
		{
			int row = Math.min(i, centres.length-1);
			levels[i] = mirrorZ ? width - centres[centres.length-1-row] : centres[row];
			sides[i] = sizes[mirrorZ ? sizes.length-1-row : row];
			xs[i] = sides[i];
		}

		if (mirrorZ)
			Arrays.sort(levels);

			// the fixed side of a two or four row model has no row of its own

		if (kind == 2)
			xs[1] = 0.0;
		else
		if (kind == 4)
			xs[2] = 0.0;

		int last = kind == 2 ? 1 : 2;
		sideMargins[0] = Math.max(0.1, levels[0] - 0.5*sides[0]);

		if (kind == 3 || kind == 2)
			sideMargins[1] = Math.max(0.1, width - levels[last] - 0.5*sides[last]);
		else
			sideMargins[1] = 0.5;
	}

	/** The block columns along the length. */

	private void readColumns()
	{
		double[] centres = design.getMinimumSpacings();
		double[] sizes = design.getGaps();
		int count = Math.min(6, centres.length);

		sectionPositions = new double[count];
		widths = new double[count];

		for (int i=0; i<count; i++)
		{
			int k = mirrorX ? centres.length-1-i : i;
			sectionPositions[i] = mirrorX ? length - centres[k] : centres[k];
			widths[i] = sizes[k];
		}

		heights = sectionPositions;
		totalCount = kind*count;
		rowCount = totalCount;

		System.arraycopy(sectionPositions, 0, weightsA, 0, count);
		System.arraycopy(widths, 0, weightsB, 0, count);
		System.arraycopy(levels, 0, weightsC, 0, 3);
		System.arraycopy(sides, 0, weightsD, 0, 3);
	}

	/** The points along the length: every deckboard and block column centre, with the boards there. */

	private void readPoints()
	{
		double[] top = centresOf(PalletLayout.upperRange.getEdges());
		double[] bottom = centresOf(bottomEdges());

		ArrayList all = new ArrayList();

		for (int i=0; i<sectionPositions.length; i++)
			all.add(new Double(sectionPositions[i]));

		addPoints(all, top);
		addPoints(all, bottom);

		positions = new double[Math.min(37, all.size())];

		for (int i=0; i<positions.length; i++)
			positions[i] = ((Double)all.get(i)).doubleValue();

		Arrays.sort(positions);

		pointCount = positions.length;
		bays = pointCount;
		sectionCount = pointCount;
		slotCount = 6 + 86*pointCount;
		nodeCount = slotCount;
		elementCount = 117*bays + (mode == 3 ? 3*(bays-1) : 0);
		memberCount = elementCount;

		double[] topEdges = mirrored(PalletLayout.upperRange.getEdges());
		double[] bottomEdges = mirrored(bottomEdges());

		gaps = new double[pointCount][2];
		ranges = new double[pointCount][2];
		boundsIn = new Measured[pointCount][2];

		Measured topWood = new ValueView(design.getSecondSide(true), 0);
		// the bottom boards are the last of the parts the analysis checks (after the top deck, stringerboards and blocks)
		ChannelPair[] parts = design.activeEditors();
		Measured bottomWood = new ValueView(parts[parts.length-1].getSampler(true), parts.length-1);

		ArrayList bearing = new ArrayList();

		for (int p=0; p<pointCount; p++)
		{
			loadPositions[p] = positions[p];
			bearingSamples[p][0] = widthAt(topEdges, positions[p]);
			bearingSamples[p][1] = widthAt(bottomEdges, positions[p]);
			gaps[p][0] = bearingSamples[p][1];
			gaps[p][1] = bearingSamples[p][0];
			ranges[p][0] = positions[p];
			ranges[p][1] = bearingSamples[p][0];
			boundsIn[p][0] = topWood;
			boundsIn[p][1] = bottomWood;

			if (0.0 < bearingSamples[p][orientation])
				bearing.add(new double[] { bearingSamples[p][orientation], width });
		}

		if (pointCount > 0)
		{
			double first = positions[0] - 0.5*pointWidth(0);
			double last = positions[pointCount-1] + 0.5*pointWidth(pointCount-1);

			pointMargins[0] = Math.max(0.1, first);
			pointMargins[1] = Math.max(0.1, length - last);

			if (bearingSamples[0][0] > 0.0)
				loadCase |= 1;

			if (bearingSamples[pointCount-1][0] > 0.0)
				loadCase |= 2;
		}

		unusedSpan = pointMargins[0] + pointMargins[1];

		secondaryRanges = (double[][])bearing.toArray(new double[bearing.size()][]);
		primaryRanges = new double[3][];

		for (int i=0; i<3; i++)
			primaryRanges[i] = new double[] { length, xs[i] };
	}

	/** Sizes and lumber of the decks, stringerboards and blocks. */

	private void readParts()
	{
		double[] levelSizes = design.getCurrentWidths();

		bearingLoads[0] = levelSizes[0];
		bearingLoads[1] = levelSizes.length > 3 ? levelSizes[levelSizes.length-1] : 0.0;
		scaleB = levelSizes[1];
		scaleA = levelSizes[2];
		spectroId = levelSizes[2] > 0.0 ? levelSizes[2] : 1.0;

		Measured boards = new ValueView(design.getFirstSide(true), 1);

		for (int i=0; i<3; i++)
		{
			sectionValues[i] = xs[i];
			sectionValues[i+3] = xs[i];
			sectionTypes[i] = boards;
			sectionTypes[i+3] = boards;
			specialTypes[i] = boards;
			springsIn[i] = xs[i];
		}

		totalLoad = source.requiredField.getValue();
	}

	/** Edges along the length of the bottom boards that lie across it, as PalletLayout.applyDesign sets them for the bottom style;
	 * the boards of the parallel styles run along the length and meet the frame under every block column. */

	private double[] bottomEdges()
	{
		switch (design.getModeIndex())
		{
			case 0:
			case 2:
				double[] centres = design.getMinimumSpacings();
				double[] sizes = design.getGaps();
				double[] edges = new double[2*centres.length];

				for (int i=0; i<centres.length; i++)
				{
					edges[2*i] = centres[i] - 0.5*sizes[i];
					edges[2*i+1] = centres[i] + 0.5*sizes[i];
				}

				return edges;
			case 1:
				return PalletLayout.bottomRange.getEdges();
			case 3:
				return PalletLayout.rightDeckRange.getEdges();
			case 4:
			case 6:
				return PalletLayout.leftRange.getEdges();
			case 5:
				return PalletLayout.rightRange.getEdges();
			default:
				return new double[0];
		}
	}

	private double pointWidth(int p)
	{
		int s = Arrays.binarySearch(sectionPositions, positions[p]);

		return s >= 0 ? widths[s] : 1.0;
	}

	private double[] mirrored(double[] edges)
	{
		if (edges == null)
			return new double[0];

		if (!mirrorX)
			return edges;

		double[] answer = new double[edges.length];

		for (int i=0; i<edges.length; i++)
			answer[i] = length - edges[edges.length-1-i];

		return answer;
	}

	private double[] centresOf(double[] edges)
	{
		edges = mirrored(edges);

		double[] centres = new double[edges.length/2];

		for (int i=0; i<centres.length; i++)
			centres[i] = 0.5*(edges[i+i] + edges[i+i+1]);

		return centres;
	}

	private static void addPoints(ArrayList all, double[] centres)
	{
		for (int i=0; i<centres.length; i++)
		{
			boolean found = false;

			for (Iterator k = all.iterator(); k.hasNext(); )
				if (Math.abs(((Double)k.next()).doubleValue() - centres[i]) < 0.0001)
					found = true;

			if (!found)
				all.add(new Double(centres[i]));
		}
	}

	/** Width of the board whose edges enclose the position, or 0. */

	private static double widthAt(double[] edges, double position)
	{
		for (int i=0; i+1<edges.length; i=i+2)
			if (edges[i] <= position && position <= edges[i+1])
				return edges[i+1] - edges[i];

		return 0.0;
	}

	private static double[] reflect(boolean flag, double extent, double[] answer)
	{
		if (flag)
		{
			double first = extent - answer[0];
			answer[0] = extent - answer[1];
			answer[1] = first;
		}

		return answer;
	}

	/** Ends of the support along the length; dirs gets the side each end moves off a node. */

	public final double[] lowRange(int[] dirs)
	{
		dirs[0] = 1;
		dirs[1] = -1;

		double[] ends = range == null ? new double[] { 0.0, length } : range.getEnds(inner);

		return reflect(mirrorX, length, ends);
	}

	/** Ends of the support across the width. */

	public final double[] highRange(int[] dirs)
	{
		dirs[0] = 1;
		dirs[1] = -1;

		Range across = profile == 8 ? source.rackSettings.getCornerRanges()[1] : source.rackSettings.getProfileBRange(profile);
		double[] ends = across == null ? new double[] { 0.0, width } : across.getEnds(inner);

		return reflect(mirrorZ, width, ends);
	}

	/** The points a span reaches: the nearer and the farther point around it, or the end when it reaches past all. */

	public final Canvas computeFor(double span)
	{
		int found = Arrays.binarySearch(positions, span);

		if (found >= 0 || -1-found >= positions.length || -1-found == 0)
			return new Canvas(span);

		Canvas canvas = new Canvas();
		canvas.setRange(positions[-2-found], positions[-1-found], span);
		return canvas;
	}

	public final OverlapShape[] overlapsA()
		{ return source.getLoadSegments(); }

	public final OverlapShape[] overlapsB()
		{ return source.buildLoadSegments(); }

	public final void prepareA()
		{ flagA = 1; }

	public final void prepareB()
		{ flagB = 1; }

	public final void finish()
	{
		flagA = 0;
		flagB = 0;
	}

	/** The joint springs of a side: the rates, and its slot in out[0]. */

	public final double[] gatherValues(int[] codes, int[] out)
	{
		out[0] = 1 + 2*(codes[1]*3 + codes[2]) + codes[0];

		return rates.clone();
	}

	public final String withLabel(String other)
	{
		if (mirrorX || mirrorZ)
			other += SimpleItem.passThrough(" flip");

		return other;
	}

	public static void resetCount()
	{
		count = 0;
		hitTotal = 0;
	}

	static double[] deltas()
	{
		return new double[] { 1.0 };
	}

	/** Shares of the two supports, like ViewLayout.splitWeights. */

	public static double[] getValues()
	{
		double fifty = count > 0 ? 1 : 0.5;
		return new double[] { fifty, 1.0 - fifty };
	}

	/** Shares of the two coefficient tables. */

	static double[] blendWeights()
	{
		double first = primarySpringValues ? 1.0 : 0.5;
		return new double[] { first, 1.0 - first };
	}

	/** The segment edge of the strip nearest the limit. */

	final double computeSplit(double limit, Strip strip)
	{
		double best = limit;
		double distance = Double.MAX_VALUE;

		for (Iterator i = strip.segments.iterator(); i.hasNext(); )
		{
			Segment seg = (Segment)i.next();

			if (Math.abs(seg.start - limit) < distance)
			{
				distance = Math.abs(seg.start - limit);
				best = seg.start;
			}

			if (Math.abs(seg.end - limit) < distance)
			{
				distance = Math.abs(seg.end - limit);
				best = seg.end;
			}
		}

		return best;
	}

	static double splitPoint(Coefficients owner, double limit, Strip strip)
		{ return Math.max(limit, owner.computeSplit(limit, strip)); }

	static String formatCounts(int[] counts)
	{
		return counts == null ? "-" : Arrays.toString(counts);
	}
}//Coefficients

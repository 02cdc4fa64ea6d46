/*
 * Builds the page geometry and track bounds of one view, then cuts the row segments of two sides
 * into pieces. The constructor reads page boundaries and extents from the settings. For code 4 it
 * also builds a compressed copy of the boundaries, then derives an offset and picks the left/right
 * tracks by code. The bound getters map track ends through mapPoint, reflect and that offset.
 * layoutSegments fills two output lists from the side-one and side-two rows, usually in pieces of
 * width 6.0, and may halve duration and shares. Static counters and Density.value are shared
 * across instances.
 */
package app.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JOptionPane;

import app.data.UnitLoadPanel;
import app.i18n.SimpleItem;
import app.pallet3.PalletPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.quanenor.Segment;
import app.quanenor.Span;
import app.geom.OverlapShape;
import app.pallet.QuanenorLayout;

/** Lays out the row segments of one view. */

public final class ViewLayout
{
	private boolean mirrored				= false;
	private boolean reversed				= false;

	private UnitLoadPanel source;

	/** Extent used to mirror the left bounds. */

	public double width;

	/** The right end with the gaps kept. */

	private double baseEnd;

	/** The right end with the gaps removed. */

	private double adjustedEnd;

	public PalletPanel settings;

	/** All known beams. */

	private RackSettingsPanel tracks;

	/**
	 * Row index: selects tracks and picks the branch taken in layoutSegments, which tests index,
	 * not code.
	 */
	private int index;

	/** Number of pages. */

	private int pageCount;

	/** The boundaries of the pages before removing the gaps. */

	private double[] basePoints						= null;

	/** The boundaries of the pages with the gaps removed. */

	private double[] adjustedPoints					= null;

	private double duration							= 0;

	/** The two shares of the duration. */

	private double[] shares						= new double[2];

	public double position;

	/** The process code. */

	public int code;

	Range leftTrack							= null;

	Range rightTrack							= null;

	public String label						= "";

	public String title						= "";

	private double[] leftBounds						= new double[2];

	private double[] rightBounds						= new double[2];

	/** Amount subtracted from the right bounds. */

	private double offset							= 0;

	public boolean inverted						= false;

	private static int counter		= 0;

	public final OverlapShape[] getLeftSegments()
		{ return source.getLoadSegments(); }

	public final OverlapShape[] getRightSegments()
		{ return source.buildLoadSegments(); }

	/**
	 * When positive, splitWeights returns {1, 0} instead of {0.5, 0.5}; reset() clears it together
	 * with counter.
	 */
	public static int activeCount = 0;

	public ViewLayout(
		boolean inverted_,
		int index_,
		boolean mirrored_,
		boolean reversed_,
		UnitLoadPanel source_,
		int code_)
	{
		index = index_;
		code = code_;

		inverted = inverted_;
		mirrored = mirrored_;
		reversed = reversed_;

		source = source_;
		// Stays -1 until layoutSegments resolves it, and that happens only for index 3.
		position = -1;

		settings = source.getSpecs();
		duration = QuanenorRow.getBoardWidthValue();

		// In repair mode both shares stay 0.
		if (!settings.isRepairMode())
		{
			shares[0] = QuanenorRow.boardWidthFieldTwo.getValue();
			shares[1] = QuanenorRow.boardWidthFieldThree.getValue();
		}

		width = settings.getHeightSource(false);
		baseEnd = settings.getHeightSourceB(false);

		adjustedEnd = baseEnd;

		tracks = settings.model;

		// Boundaries come as start/end pairs, so there is one page per two values.
		basePoints = StringerPanel.computeEdges(0.0);
		pageCount = basePoints.length/2;

		leftBounds[1] = width;
		rightBounds[1] = baseEnd;

			// calculate the page boundaries if the margins were removed

		if (code_ == 4)
		{
			// Each page is shrunk to width 1.5 and later pages are shifted left by the total
			// removed so far. E.g. {0,4,10,13} becomes {0,1.5,7.5,9} with down = 2.5 + 1.5 = 4.
			adjustedPoints = new double[basePoints.length];

			double down = 0.0;

			for (int p=0; p<basePoints.length; p=p+2)
			{
				adjustedPoints[p+0] = basePoints[p+0] - down;
				adjustedPoints[p+1] = adjustedPoints[p+0] + 1.5;
				down = down + basePoints[p+1] - basePoints[p+0] - 1.5;
			}

			adjustedEnd -= down;
			// The offset must come after adjustedEnd is reduced, because midpoint mirrors against
			// adjustedEnd when reversed.
			offset = midpoint(adjustedPoints);

			rightBounds[1] -= down;
		}
		else
		{
			offset = midpoint(basePoints);
		}

		rightBounds[0] -= offset;
		rightBounds[1] -= offset;

		// Sets the final right bound from whichever end matches the boundaries in use.
		if (adjustedPoints == null)
			rightBounds[1] = baseEnd - offset;
		else
			rightBounds[1] = adjustedEnd - offset;

		// The registry is cleared on every construction, so building a view discards entries made
		// for the previous one.
		FrameElement.clearRegistry();

		// Codes 4 and 5 have no tracks, so the bound getters return null for them.
		switch (code_)
		{
			case 1:
				{
					leftTrack = tracks.getProfileARange(index_);
					break;
				}
			case 2:
				{
					rightTrack = tracks.getProfileBRange(index_);
					break;
				}
			case 3:
				{
					rightTrack = tracks.getProfileBRange(index_);
					break;
				}
			case 4:
				{
					break;
				}
			case 5:
				{
					break;
				}
			case 6:
				{
					leftTrack = tracks.getProfileARange(index_);
					break;
				}
			case 7:
			case 8:
				{
					leftTrack = tracks.getProfileARange(index_);
					rightTrack = tracks.getProfileBRange(index_);
					break;
				}
			case 12:
			case 15:
			case 17:
			case 20:
				{
					leftTrack = tracks.getProfileARange(index_);
					rightTrack = tracks.getProfileBRange(index_);
					break;
				}
			case 13:
			case 14:
			case 18:
			case 19:
				{
					leftTrack = tracks.getProfileARange(index_);
					rightTrack = tracks.getProfileBRange(index_);
					break;
				}
			default:
				{
					// An unknown code ends the whole process after the dialog.
					JOptionPane.showMessageDialog(null, SimpleItem.passThrough("Unsupported process code ")+code_);
					System.exit(-1);
				}
		}
	}

	/** Checks the position against the notch profile. */

	public final boolean hasConflict()
	{
		// Only a position left of width on a notched stringer can conflict.
		boolean answer = position < width && StringerPanel.isNotched();

		if (answer)
		{
			answer = false;

				// widen by 0.25 on each side

			double[] notches = StringerPanel.getNotchProfile(source.getLength());

			// Entries 1 to 4 are read as two notch intervals, each widened by 0.25 on both sides.
			notches[1] -= 0.25;
			notches[2] += 0.25;
			notches[3] -= 0.25;
			notches[4] += 0.25;

				// find the edge at or before position

			double[] segments = QuanenorRow.getSideOneEdges(false);

			if (segments.length >= 3)
			{
				int limiter = Arrays.binarySearch(segments, position);

				if (limiter<0)
					limiter = -1-limiter;

				// Turns the insertion point into the row edge to test. E.g. with edges {1,3,5,7},
				// position 4 gives limiter 2 (even), so left is segments[1] = 3. An exact hit on 3
				// gives limiter 1 (odd), also 3.
				double left = limiter==0 ? 0.0 : ((limiter&1)==0 ? segments[limiter-1] : segments[limiter]);

				// An exact hit on a notch edge counts as a conflict. Otherwise an even insertion
				// point means a conflict.
				int afound = Arrays.binarySearch(notches, left);

				if (afound<0)
					answer = ((-afound-1)&1)==0;
				else
					answer = true;
			}
		}

		return answer;
	}

	private double midpoint(double[] points)
	{
		double answer;

		// When reversed, takes the centre of the last page, measured from adjustedEnd; otherwise
		// the centre of the first page, e.g. {0,4,...} gives 2.
		if (reversed)
		{
			double mid = 0.5*(points[points.length-2]+ points[points.length-1]);
			answer = adjustedEnd - mid;
		}
		else
		{
			answer = 0.5*(points[0]+ points[1]);
		}

		return answer;
	}

	/** Maps a position onto the page boundaries with the gaps removed. */

	private double mapPoint(double value)
	{
		// Requires adjustedPoints. With base {0,4,10,13} and adjusted {0,1.5,7.5,9}: 2 maps to
		// 0.75, and 7 (in a gap) maps to 4.5 by linear scaling. 15 (past the end) maps to 15 + 9 -
		// 13 = 11. Values before the first boundary are returned unchanged.
		int found = Arrays.binarySearch(basePoints, value);

		if (found>=0)
			value = adjustedPoints[found];
		else
		{
			int i = -1-found;

			if (basePoints.length <= i)
				value += adjustedPoints[i-1] - basePoints[i-1];
			else
			if (i>0)
				value = ((value - basePoints[i-1]) / (basePoints[i] - basePoints[i-1])) * (adjustedPoints[i] - adjustedPoints[i-1]) + adjustedPoints[i-1];
		}

		return value;
	}

	public final double getEndPosition()
	{
		if (adjustedPoints == null)
			return baseEnd;
		else
			return adjustedEnd;
	}

	public static double[] splitWeights()
	{
		double[] answer;
		// Gives {1, 0} once any view is active, else an even split.
		double fifty = activeCount>0 ? 1 : 0.5;
		answer = new double[] { fifty, 1.0-fifty };
		return answer;
	}

	public static void reset()
	{
		activeCount = 0;
		counter = 0;
	}

	public final String labelFor(String other)
	{
		if (mirrored || reversed)
			other += SimpleItem.passThrough(" flip");
		else
			other += SimpleItem.passThrough(" view");

		return other;
	}

	private static void reflect(boolean flag, double matrix, double[] answer)
	{
		if (flag)
		{
			// Mirrors the interval [a, b] about matrix while keeping it ordered, e.g. matrix 10
			// and {2,5} give {5,8}.
			double first = matrix - answer[0];
			answer[0] = matrix - answer[1];
			answer[1] = first;
		}
	}

	public final double[] getRightBounds(boolean showBeams,boolean saved)
	{
		double[] answer = null;

		if (rightTrack!=null)
		{
			answer = rightTrack.getEnds(showBeams);

			// Without saved the raw track ends are returned. With it they are compressed (code 4
			// only), mirrored when reversed, and shifted by offset, in that order.
			if (saved)
			{
				if (adjustedPoints != null)
				{
					answer[0] = mapPoint(answer[0]);
					answer[1] = mapPoint(answer[1]);
				}

				reflect(reversed, adjustedEnd, answer);

				answer[0] -= offset;
				answer[1] -= offset;
			}
		}

		return answer;
	}

	/**
	 * Passes the inverted flag as the beam choice and always asks for the saved mapping.
	 */
	public final double[] getRightDisplayBounds(boolean showBeams)
		{ return getRightBounds(inverted, true); }

	public final double[] getLeftBounds(boolean showBeams)
	{
		double[] answer = null;

		if (leftTrack!=null)
		{
			// Left bounds are only mirrored about width; no compression or offset applies.
			answer = leftTrack.getEnds(showBeams);
			reflect(mirrored, width, answer);
		}

		return answer;
	}

	public final double[] getLeftDisplayBounds(boolean showBeams)
		{ return getLeftBounds(inverted); }

	public final double getPosition()
		{ return position; }

	/** Getter function. */

	public final int getPageCount()
		{ return pageCount; }

	/** Getter function. */

	public final double getDuration()
		{ return duration; }

	/** Getter function. */

	public final double[] getShares()
		{ return shares; }

	public static double getMaxWidth()
		{ return StringerPanel.getStringerHeight(); }

	public static boolean isReady()
		{ return StringerPanel.isNotched(); }

	public static double getMinWidth()
		{ return StringerPanel.getNotchDepth(); }

	public static double getPitch()
		{ return StringerPanel.getNotchLength(); }

	public static double getOffsetLimit()
		{ return StringerPanel.getNotchLocation(); }

	public static double getThreshold()
		{ return StringerPanel.getMinStringerHeight(); }

	public static double getStep()
		{ return StringerPanel.getFilletRadius(); }

	/** Getter function. */

	public final double getPageWidth(int i)
	{
		// Reversed views count pages from the other end. The width always comes from the
		// uncompressed boundaries.
		if (reversed)
			i = pageCount - i - 1;

		return basePoints[i+i+1] - basePoints[i+i+0];
	}

	/** Getter function. */

	public final double getPageCenter(int i)
	{
		double[] points = adjustedPoints==null ? basePoints : adjustedPoints;
		double center;

		if (reversed)
		{
			// Takes the same mirrored page, then measures its centre back from adjustedEnd.
			i = pageCount - i - 1;
			i = i+i;
			center = 0.5*(points[i] + points[i+1]);
			center = adjustedEnd - center;
		}
		else
		{
			i = i+i;
			center = 0.5*(points[i] + points[i+1]);
		}

		return center;
	}

	/** Getter function. */

	public final Range[] getTracks()
		{ return tracks.getCornerRanges(); }

	public final void fillDisplayRange(double[] bounds)
	{
		boolean mirror = reversed;

		// Reversed views get the wing extents in swapped order.
		if (mirror)
		{
			bounds[0] = QuanenorRow.wingExtents()[1];
			bounds[1] = QuanenorRow.wingExtents()[0];
		}
		else
		{
			bounds[0] = QuanenorRow.wingExtents()[0];
			bounds[1] = QuanenorRow.wingExtents()[1];
		}
	}

	public final void fillRangeFromSource(double[] bounds)
	{
		QuanenorLayout top = StringerPanel.stringerModel;

		if (reversed)
		{
			bounds[0] = top.trailingSpace();
			bounds[1] = top.getLeftEdge(0);
		}
		else
		{
			bounds[0] = top.getLeftEdge(0);
			bounds[1] = top.trailingSpace();
		}
	}

	public final void updateDensity()
	{
		// At or beyond about 0.8177 of width the density is 1. At position 0 it is 1/(1 +
		// 0.6687·11.55) ≈ 0.115.
		double variable = 0.8177083333333334 - position/width;

		if (variable <= 0)
			Density.value = 1;
		else
			Density.value = 1 / (1 + variable*variable * 11.55);
	}

	public final boolean isAvailable()
	{
		if (!StringerPanel.isNotched())
			return false;

		return source.isRowEnabled(index);
	}

	/** Lay out all of the pieces. */

	public final void layoutSegments(ArrayList out1,ArrayList out2)
	{
		// Index 3 emits a run around the resolved position on side one, lays out side two plainly,
		// and is the only branch that updates density.
		if (index == 3)
		{
			position = source.canvas.resolve(settings.getTimeValue());
			Segment tail = null;

			ArrayList rows = QuanenorRow.sideOneRows;
			double cap = 5.0 * width / 9.0;

			// The loop stops before row 0, which becomes the tail, so its first flag is always
			// false here.
			if (mirrored)
			{
				for (int row=rows.size()-1; row>0; row--)
				{
					Segment local = new Segment(width, (QuanenorRow)rows.get(row));

					if (local.containsX(position))
						position = local.emitRun(row==0, cap, 6.0, position, source.canvas, out1);
					else
						local.splitEvenly(6.0, out1);
				}

				tail = new Segment(width, (QuanenorRow)rows.get(0));
			}
			else
			{
				ArrayList nums = new ArrayList();

				// A single row is split at the position; a right part is cut off only when it is
				// wider than 1e-09.
				if (rows.size() == 1)
				{
					Segment mask = new Segment((QuanenorRow)rows.get(0));
					nums.add(mask);

					double part = mask.getRight() - position;

					if (1e-09 < part)
					{
						nums.add(mask.cutRight(part));
					}
				}
				else
				{
					for (int row=0; row<rows.size(); row++)
						nums.add(new Segment((QuanenorRow)rows.get(row)));
				}

				// All but the last piece go through the loop. The last becomes the tail, which
				// gets a run only when the position lies past its left edge.
				int last = nums.size()-1;

				for (int b=0; b<last; b++)
				{
					Segment sub = (Segment)nums.get(b);

					if (sub.containsX(position))
						position = sub.emitRun(b==0, cap, 6.0, position, source.canvas, out1);
					else
						sub.splitEvenly(6.0, out1);
				}

				tail = (Segment)nums.get(last);
			}

			if (tail.getLeft() + 1e-06 < position)
			{
				position = tail.emitRun(true, cap, 6.0, position, source.canvas, out1);
			}
			else
			{
				tail.splitEvenly(6.0, out1);
			}

			updateDensity();
			layoutAll(QuanenorRow.sideTwoRows, out2);
		}
		else
		if ((index==7 || index==8))
		{
			double[] how = null;

			if (leftTrack != null)
				how = leftTrack.getEnds(true);

			// getSpanBounds reads the first and last row, so sideOneRows must not be empty here.
			double[] bounds = getSpanBounds(QuanenorRow.sideOneRows);

			if (QuanenorRow.sideTwoRows.size()>0)
			{
				double[] second = getSpanBounds(QuanenorRow.sideTwoRows);
				bounds[0] = Math.min(bounds[0], second[0]);
				bounds[1] = Math.max(bounds[1], second[1]);
			}

			// Full layout is used when there is no left track or its ends lie within the combined
			// row centres. Otherwise the outer rows are trimmed to the track ends.
			if (how == null || (bounds[0]<=how[0] && how[1]<=bounds[1]))
			{
				layoutAll(QuanenorRow.sideOneRows, out1);
				layoutAll(QuanenorRow.sideTwoRows, out2);
			}
			else
			{
				layoutRange(how, QuanenorRow.sideOneRows, out1);

				if (QuanenorRow.sideTwoRows.size()>0)
					layoutRange(how, QuanenorRow.sideTwoRows, out2);
			}
		}
		else
		{
			layoutAll(QuanenorRow.sideOneRows, out1);
			layoutAll(QuanenorRow.sideTwoRows, out2);
		}

			// insert a middle piece between exactly two pieces

		mergeEnds(out1);
		mergeEnds(out2);

		// With no second side, index 2 and 8 copy the first side's pieces. Duration and shares are
		// then halved while keeping their ratio, e.g. duration 10 and shares {3,1} become 5 and
		// {3.75,1.25}.
		if (out2.size()==0 && (index==2 || index==8))
		{
			for (int i=0; i<out1.size(); i++)
				out2.add(new Segment((Span)out1.get(i)));

				// halve the duration and rescale the shares

			duration *= 0.5;

			// A zero second share gives the whole halved duration to the first.
			if (shares[1] == 0.0)
			{
				shares[0] = duration;
			}
			else
			{
				double total = shares[0] + shares[1];
				double rate = shares[0] / total;
				shares[0] = duration * rate;
				shares[1] = duration * (1 - rate);
			}
		}
	}

	private static void mergeEnds(ArrayList out)
	{
		// Two pieces with centres 2 and 8 become three, the new one at 5 placed between them.
		if (out.size() == 2)
		{
			Span last = (Span)out.get(1);
			out.remove(1);

			double left = ((Span)out.get(0)).getCenter() + last.getCenter();
			out.add(new Segment(left * 0.5));
			out.add(last);
		}
	}

	private static double[] getSpanBounds(ArrayList from)
	{
		double[] bounds = new double[2];
		bounds[0] = ((QuanenorRow)from.get(0)).getCenter();
		bounds[1] = ((QuanenorRow)from.get(from.size()-1)).getCenter();
		return bounds;
	}

	private static Segment[] splitLeft(double left,QuanenorRow old)
	{
		Segment[] answer;
		Segment keep = new Segment(old);

		double right = keep.getRight();
		double wide = keep.getPieceWidth(6.0);
		// Keeps the row whole while left stays at least half a piece width (6.0) from its right
		// edge. E.g. right 20 with piece width 6: left 17 keeps it, left 18 cuts off 2·(20-18) = 4
		// from the right.
		wide = 0.5 * wide;

		if (left <= right-wide)
		{
			answer = new Segment[] { keep };
		}
		else
		{
			answer = new Segment[2];
			double margin = right - left;
			margin = 2.0 * margin;
			answer[1] = keep.cutRight(margin);
			answer[0] = keep;
		}

		return answer;
	}

	private static Segment[] splitRight(double right,QuanenorRow old)
	{
		Segment[] answer;
		Segment keep = new Segment(old);

		double left = keep.getLeft();
		double wide = keep.getPieceWidth(6.0);
		wide = 0.5 * wide;

		// Mirror of splitLeft: with left 0 and piece width 6, right 3 keeps the row, while right 2
		// cuts 4 off the left.
		if (left + wide <= right)
		{
			answer = new Segment[] { keep };
		}
		else
		{
			answer = new Segment[2];
			double margin = right - left;
			margin = 2.0 * margin;
			answer[0] = keep.cutLeft(margin);
			answer[1] = keep;
		}

		return answer;
	}

	private void layoutRange(double[] bounds,ArrayList rows,ArrayList out)
	{
		int last = rows.size()-1;

		// The mirrored order runs from the last row down to row 0, wrapping each segment with
		// width. Each cut-off end piece is added whole, outside the even split.
		if (mirrored)
		{
			Segment[] how;

			// The piece cut off the last row is emitted first, before the rest of that row is
			// split.
			how = splitLeft(bounds[1], (QuanenorRow)rows.get(last));

			if (1 < how.length)
			{
				how[1] = new Segment(width, how[1]);
				out.add(how[1]);
			}

			how[0] = new Segment(width, how[0]);
			how[0].splitEvenly(6.0, out);

			for (int z=last-1; z>0; z--)
			{
				Segment segment = new Segment(width, (QuanenorRow)rows.get(z));
				segment.splitEvenly(6.0, out);
			}

			// On row 0 the remainder is split first and the cut-off piece comes last.
			how = splitRight(bounds[0], (QuanenorRow)rows.get(0));

			if (how.length==1)
			{
				how[0] = new Segment(width, how[0]);
				how[0].splitEvenly(6.0, out);
			}
			else
			{
				how[1] = new Segment(width, how[1]);
				how[1].splitEvenly(6.0, out);

				how[0] = new Segment(width, how[0]);
				out.add(how[0]);
			}
		}
		else
		{
			Segment[] how;

			// Ascending order: the piece cut off row 0 comes first and the last row's cut-off
			// piece comes last.
			how = splitRight(bounds[0], (QuanenorRow)rows.get(0));

			if (1 < how.length)
			{
				out.add(how[0]);
				how[1].splitEvenly(6.0, out);
			}
			else
				how[0].splitEvenly(6.0, out);

			for (int z=1; z<last; z++)
			{
				Segment segment = new Segment((QuanenorRow)rows.get(z));
				segment.splitEvenly(6.0, out);
			}

			how = splitLeft(bounds[1], (QuanenorRow)rows.get(last));
			how[0].splitEvenly(6.0, out);

			if (1 < how.length)
			{
				out.add(how[1]);
			}
		}
	}

	private void layoutAll(ArrayList rows,ArrayList out)
	{
		if (rows.size() > 0)
		{
			// Mirrored layout walks the rows backwards and wraps each with width. An empty row
			// list adds nothing.
			if (mirrored)
			{
				for (int b=rows.size()-1; b>=0; b--)
				{
					Segment sub = new Segment(width, (QuanenorRow)rows.get(b));
					sub.splitEvenly(6.0, out);
				}
			}
			else
			{
				for (Iterator it = rows.iterator(); it.hasNext();)
				{
					Segment sub = new Segment((QuanenorRow)it.next());
					sub.splitEvenly(6.0, out);
				}
			}
		}
	}
}

/*
 * Finds where two lists of intervals first overlap and records the two row indices with an overlap
 * amount. The lists are row tIndex of one table and row oIndex of another, each read as start/end
 * pairs at even/odd positions. They are walked in step like a merge. Instances order by their
 * larger index, then their smaller one.
 */
package app.frame;

final class SpanOverlap implements Comparable
{
	/** The smaller of the two indices. */

	private int begin;

	/** The larger of the two indices. */

	int end = Integer.MAX_VALUE;

	/** Overlap amount, never negative. */

	double overlap;

	SpanOverlap(RackSettingsPanel parent_, double threshold, int tIndex, double[][] ta, int oIndex, double[][] ob)
	{
		double[] ragged;
		double[] rubberized;

		ragged = ta[tIndex];

		if (ragged!=null && ragged.length>0)
		{
			rubberized = ob[oIndex];

			if (rubberized!=null && rubberized.length>0)
			{
				int at = 0;
				int ob_ = 0;

				// Skips whichever interval ends, with the threshold, before the other starts. A
				// qualifying overlap sets the range and ends the walk by moving at past the end.
				// If none is found, end keeps Integer.MAX_VALUE and begin and overlap stay 0.
				while (at<ragged.length && ob_<rubberized.length)
				{
					if (ragged[at+1]+1e-06 < rubberized[ob_]+threshold)
						at = at+2;
					else
					if (rubberized[ob_+1]+1e-06 < ragged[at]+threshold)
						ob_ = ob_+2;
					else
					{
							// larger of the left edges

						final double left = Math.max(ragged[at], rubberized[ob_]);

							// smaller of the right edges

						final double overhang = Math.min(ragged[at+1], rubberized[ob_+1]);

						if (0.0 < overhang)
						{
							if (threshold < 1e-06 - left)
							{
								overlap = -left - threshold;
								overlap = Math.max(0.0, overlap);
								setRange(tIndex,oIndex);
							}

							at = ragged.length;
						}
						else
						{
							final double span = overhang-left;

							if (threshold < span + 1e-06)
							{
								overlap = span - threshold - overhang*2.0;
								overlap = Math.max(0.0, overlap);
								setRange(tIndex,oIndex);
								at = ragged.length;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the indices in ascending order, e.g. (5, 2) gives begin 2 and end 5.
	 */
	private void setRange(int t,int o)
	{
		if (t<o)
		{
			begin = t;
			end = o;
		}
		else
		{
			begin = o;
			end = t;
		}
	}

	public final int compareSpan(SpanOverlap other)
	{
		// A null argument compares as -1, placing this instance first.
		int answer = -1;

		if (other != null)
			if ((answer = end - other.end) == 0)
				answer = begin - other.begin;

		return answer;
	}

	@Override
	public final int compareTo(Object other)
		{ return compareSpan((SpanOverlap)other); }
}

/*
 * Converts between raw lists of Interval objects and flat arrays of start/end pairs, and coalesces
 * overlapping spans either into a list or into a flat array. The lists are raw ArrayLists and must
 * hold only Interval objects, or the casts fail.
 */
package app.pallet;

import app.activation.MiscUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

// Interval from start to end, ordered by start and then by end; static helpers flatten and merge lists of intervals.
public final class Interval implements Comparable {

public static double[] flatten(ArrayList list)
	{
	// Writes start then end for each element in list order: [1,3],[5,6] gives {1,3,5,6}.
	double[] result = new double[2*list.size()];
	int elem = 0;
	for (Iterator iterator = list.iterator(); iterator.hasNext(); )
		{
		Interval next = (Interval)iterator.next();
		result[elem++] = next.start;
		result[elem++] = next.end;
		}
	return result;
	}

public static Interval nextOrNull(Iterator iterator)
	{
	Interval result = null;
	if (iterator.hasNext()) result = (Interval)iterator.next();
	return result;
	}

public static ArrayList merge(ArrayList sortedList)
	{
	// Expects the list sorted by start. A list of zero or one element is returned as the same
	// object; otherwise a new list is built. An interval is folded into the current one when its
	// start is not past the current end. The kept Interval's end is changed in place, so the
	// input's elements are altered: [1,3],[3,4],[6,7] gives [1,4],[6,7].
	ArrayList result = sortedList;
	if (1 < sortedList.size())
		{
		Iterator iterator = sortedList.iterator();
		result = new ArrayList();
		Interval interval = (Interval)iterator.next();
		while (iterator.hasNext())
			{
			Interval merge;
			if ((merge = (Interval)iterator.next()).start <= interval.end)
				{
				interval.end = Math.max(interval.end, merge.end);
				continue;
				}
			result.add(interval);
			interval = merge;
			}
		result.add(interval);
		}
	return result;
	}

public static double[] mergedBounds(ArrayList resultSet)
	{
	// Sorts a copy of the list into an array, then merges into a flat array where currentSize
	// indexes the last end written. [5,6],[1,3],[2,4] sorts to [1,3],[2,4],[5,6] and yields
	// {1,4,5,6}. An empty list returns a two-element array of zeros.
	double[] result;
	if (0 != resultSet.size())
		{
		Interval[] intervals = new Interval[resultSet.size()];
		resultSet.toArray(intervals);
		Arrays.sort(intervals);
		result = new double[2*intervals.length];
		Interval merge = intervals[0];
		result[0] = merge.start;
		result[1] = merge.end;
		int currentSize = 1;
		for (int elem = 1; elem < intervals.length; ++elem)
			{
			merge = (Interval)intervals[elem];
			if (result[currentSize] < merge.start)
				{
				result[++currentSize] = merge.start;
				result[++currentSize] = merge.end;
				continue;
				}
			result[currentSize] = Math.max(result[currentSize], merge.end);
			}
		++currentSize;
		// After the increment currentSize is the count of values written; MiscUtils.copyArray is
		// called only when some slots went unused.
		if (currentSize < result.length) result = MiscUtils.copyArray(currentSize, result);
		}
	else result = new double[2];
	return result;
	}

public static void appendIntervals(double[] pairs, ArrayList resultSet)
	{
	if (null != pairs)
		{
		// Reads consecutive pairs. A trailing odd value is ignored, so {0,1,2} adds only [0,1],
		// and null adds nothing.
		for (int elem = 1; elem < pairs.length; elem += 2)
			{
			resultSet.add(new Interval(pairs[elem - 1], pairs[elem]));
			}
		}
	}

@Override
public final int compareTo(Object prem)
	{
	Interval rhs = (Interval)prem;
	// Returns only -1, 0 or 1, from the sign of the difference; if a value is NaN neither test
	// passes and 0 is returned.
	double startDifference = this.start - rhs.start;
	if (0 == startDifference) startDifference = this.end - rhs.end;
	int result = 0;
	if (0 > startDifference) --result;
	else if (0 < startDifference) ++result;
	return result;
	}

public Interval(double start, double end)
	{
	this.start = start;
	this.end = end;
	}

/**
 * Nothing keeps start at or below end.
 */
double start;
double end;

}

// end of Interval.java

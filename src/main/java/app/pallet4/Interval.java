/*
 * Holds a piece's two sizes, the longer in start and the shorter in end, orders pieces by start
 * and then by end, and turns one piece into a four-cell table row with the shorter size before the
 * longer.
 */
package app.pallet4;

import app.units.LengthUnit;
import plot.TextRef;

/**
 *  A plain holder of size information used for pallet layout.
 * 
 */

final class Interval implements Comparable
{
  double start;
  double end;

  Interval(PalletSpecPanel context, double longValue, double shortValue)  { start = longValue; end = shortValue;  }

  public final int compareEnds(Interval peer)
  {  
    int difference;
    
    // The peer's value is passed first, so the order runs opposite to a receiver-first comparison;
    // end is compared only when start ties.
    if ((difference = 
         TextRef.compareWithTolerance(peer.start, start)) == 0)
      difference = TextRef.compareWithTolerance(peer.end, end);
    
    return difference;  
  }

  @Override
  public final int compareTo(Object peer)  {  return compareEnds((Interval) peer);
}

  // Table cells: index, label, short size, long size
  static String[] toCells(Interval interval, int index, String label)
  {
    String[] cells;
    
    (cells = new String[4])[0] = "" + index;
    cells[1] = label;
    cells[2] = LengthUnit.formatValue(interval.end, 0, 3);
    cells[3] = LengthUnit.formatValue(interval.start, 0, 3);
    
    return cells;
  }
}

package app.pallet;

import app.activation.MiscUtils;
import app.layout.ScaledFont;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/** An empty block that takes up vertical space in a layout.  */
public class SpacerItem implements LayoutBlock {

  /** The relative height of the field.  */
  private int height = 0, bottomHeight = 0;

  /**
   * Creates an empty field table cell that takes up space but does not draw anything.
   * @param height - vertical height used when fixedColumns is false
   * @param bottomHeight - vertical height used when fixedColumns is true
   */
  SpacerItem(StripLayout wrapper, int height, int bottomHeight) {
    this.height = height;
    this.bottomHeight = bottomHeight;
  } /* SpacerItem constructor  */

  @Override
  public final int getHeight() {
    return this.height;
  }

  @Override
  public final int measure(FontMetrics fontMetrics) {
    return 0;
  }

  @Override
  public final int getBottomHeight() {
    return this.bottomHeight;
  }

  @Override
  public final int layoutRows(boolean fixedColumns, int sum) {
    if (fixedColumns) {
      return sum + bottomHeight;
    } else {
      return sum + height;
    }
  }

  @Override
  public final void place(int x0, int x1) {
  }

  @Override
  public final void paint(ScaledFont[] fonts, Color[] colors, Graphics2D graphic2D) {
  }

  /**
   * Recomputes each entry of kickbacks so that its intervals stay clear of the boards in the
   * following rows and of the gaps in its own row, keeping them symmetric about the middle.
   */
  public static void balanceColumns(
      double width,
      double baseLeft,
      double span,
      double kickWidth,
      double pageLength,
      double[][] perimeters,
      double[] interiors,
      double[][] kickbacks) {
    double midPoint = span * 0.5;

    for (int column = 1; column <= kickbacks.length; column++) {
      ArrayList rows = new ArrayList();
      int row = column;
      for (double length = 0; length < pageLength & row < perimeters.length;
          length += interiors[row], row++) {
        Interval.appendIntervals(perimeters[row], rows);
      }
      double[] pieces;
      if (rows.size() == 0) {
        pieces = new double[0];
      } else {
        pieces = Interval.mergedBounds(rows);
      }
      double[] leftEdges = mergeIntervals(kickWidth - 0.000001,
          MiscUtils.copyArray(perimeters[column - 1]));

      double[] positions;
      double[] kicks;
      kickQuaneNorPrePlan: {
        double[] intercepts = kickbacks[column - 1];
        kicks = intersectIntervals(midPoint, kickWidth, intercepts);
        // Clip the printable area with the used areas and
        // store the result in kicks[].
        kickQuaneNorPositions: {
          double usedCeiling = -span * 2;
          positions = new double[kicks.length];
          int usedIndex = 1;
          double positionMinOffset = kickWidth * 0.5;
          for (int interval = 0; interval < kicks.length; interval = interval + 2) {
            future:
            for (; true; ) {
              if (usedIndex >= pieces.length) {
                break future;
              } else if (pieces[usedIndex] >= kicks[interval] + 0.000001) {
                break future;
              } else {
                usedCeiling = pieces[usedIndex];
                usedIndex = usedIndex + 2;
              }
            }
            kicks[interval] = Math.max(kicks[interval], usedCeiling);
            positions[interval] = usedCeiling + positionMinOffset;
          }
          usedCeiling = span * 3.0;
          usedIndex = pieces.length - 2;
          for (int interval = kicks.length - 1; interval > 0; interval = interval - 2) {
            past:
            for (; true; ) {
              if (usedIndex < 0) {
                break past;
              } else if (kicks[interval] - 0.000001 >= pieces[usedIndex]) {
                break past;
              } else {
                usedCeiling = pieces[usedIndex];
                usedIndex = usedIndex - 2;
              }
            }
            kicks[interval] = Math.min(kicks[interval], usedCeiling);
            positions[interval] = usedCeiling - positionMinOffset;
          }
        } /* kickQuaneNorPositions block  */
      } /* kickQuaneNorPrePlan block  */

      double[] safetyZone;
      // Find the nearest row gaps around each kick interval
      // and store that result in safetyZone[];
      kickNearPanelsGaps: {
        double usedCeiling = -span * 2;
        int usedIndex = 0;
        safetyZone = new double[kicks.length];
        double positionMinOffset = kickWidth * 0.5;
        for (int interval = 0; interval < kicks.length; interval = interval + 2) {
          double interesting = kicks[interval] + kickWidth;
          future:
          for (; true; ) {
            if (usedIndex >= leftEdges.length) {
              break future;
            } else if (leftEdges[usedIndex] >= interesting) {
              break future;
            } else {
              usedCeiling = leftEdges[usedIndex];
              usedIndex = usedIndex + 2;
            }
          }
          safetyZone[interval] = usedCeiling - positionMinOffset;
        }
        usedCeiling = span * 3.0;
        usedIndex = leftEdges.length - 1;
        for (int interval = kicks.length - 1; interval > 0; interval = interval - 2) {
          double interesting = kicks[interval] - kickWidth;
          past:
          for (; true; ) {
            if (usedIndex <= 0) {
              break past;
            } else if (interesting >= leftEdges[usedIndex]) {
              break past;
            } else {
              usedCeiling = leftEdges[usedIndex];
              usedIndex = usedIndex - 2;
            }
          }
          safetyZone[interval] = usedCeiling + positionMinOffset;
        }
      } /* kickNearPanelsGaps block  */

      int leftStart = 0;
      int rightStart = kicks.length - 2;
      for (; leftStart < rightStart; leftStart = leftStart + 2, rightStart = rightStart - 2) {

        double moveShift;
        // Move the center divide by checking for problems on the left.
        leftSideProtected:
        {
          moveShift = Double.MAX_VALUE;
          if (positions[leftStart] < safetyZone[leftStart]) {
            moveShift = Math.max((positions[rightStart] - safetyZone[leftStart]) / 2, midPoint - 1
                - safetyZone[leftStart]);
          }
          if (safetyZone[rightStart + 1] < positions[rightStart + 1]) {
            moveShift = Math.min(Math.max(
                (safetyZone[rightStart + 1] - positions[leftStart + 1]) / 2,
                safetyZone[rightStart + 1] - midPoint - 1), moveShift);
          }
          if (kicks[leftStart] < midPoint - moveShift - kickWidth * 0.5) {
            kicks[leftStart] = midPoint - moveShift - kickWidth * 0.5;
            kicks[rightStart + 1] = midPoint + moveShift + kickWidth * 0.5;
          }
        }
        // Move the center divide by checking for problems on the
        // right.
        rightSideProtected:
        {
          moveShift = 0;
          if (safetyZone[leftStart + 1] < positions[leftStart + 1]) {
            moveShift = Math.min(
                (positions[rightStart + 1] - safetyZone[leftStart + 1]) / 2,
                midPoint + 1 - safetyZone[leftStart + 1]);
          }
          if (positions[rightStart] < safetyZone[rightStart]) {
            moveShift = Math.max(Math.min((safetyZone[rightStart] - positions[leftStart]) / 2, 1
                + safetyZone[rightStart] - midPoint), moveShift);
          }
          if (kicks[rightStart] < midPoint + moveShift - kickWidth * 0.5) {
            kicks[rightStart] = midPoint + moveShift - kickWidth * 0.5;
            kicks[leftStart + 1] = midPoint - moveShift + kickWidth * 0.5;
          }
        }

      } /* column displacement loop  */
      if (leftStart == rightStart) {
        double moveShift;
        // Move the center divide by checking for problems on the left.
        leftSideProtected:
        {
          moveShift = Double.MAX_VALUE;
          if (positions[leftStart] < safetyZone[leftStart]) {
            moveShift = midPoint - 1 - safetyZone[leftStart];
          }
          if (safetyZone[rightStart + 1] < positions[rightStart + 1]) {
            moveShift = Math.min(moveShift, safetyZone[rightStart + 1] - midPoint - 1);
          }
          if (kicks[leftStart] < midPoint - moveShift - kickWidth * 0.5) {
            kicks[leftStart] = midPoint - moveShift - kickWidth * 0.5;
            kicks[rightStart + 1] = midPoint + moveShift + kickWidth * 0.5;
          }
        }

      }   /* middle interval  */
      kickbacks[column - 1] =
          intersectIntervals(midPoint, kickWidth, kicks);
    } /* column loop  */

    return;

  } /* balanceColumns method  */

  /** Mirrors the intervals about a center position and keeps the parts that are covered on
      both sides and are at least kickWidth wide.
      @param width the center position about which the intervals are mirrored.
      @param kickWidth the smallest width of an interval that is kept.
      @param positions the interval bounds, in pairs.
      @return the kept interval bounds, symmetric about the center, or an empty array.
   */
  public static double[] intersectIntervals(double width, double kickWidth, double[] positions) {
    // Store the intervals as distances from the center, separately for the left and the
    // right side.

    ArrayList rightPanel = new ArrayList();
    ArrayList leftPanel = new ArrayList();

    int rightStart = 0;
    for (; rightStart < positions.length; rightStart = rightStart + 2) {
      if (positions[rightStart] < width) {
        if (positions[rightStart + 1] <= width) {
          leftPanel.add(new Interval(width - positions[rightStart + 1], width
              - positions[rightStart]));
        } else {
          leftPanel.add(new Interval(0, width - positions[rightStart]));
          rightPanel.add(new Interval(0, positions[rightStart + 1] - width));
          rightStart = rightStart + 2;
          break;
        }
      } else {
        break;
      }
    }
    for (; rightStart < positions.length; rightStart = rightStart + 2) {
      rightPanel.add(new Interval(positions[rightStart] - width, positions[rightStart + 1] - width));
    }
    if (leftPanel.size() == 0 | rightPanel.size() == 0) {
      return new double[0];
    }

    // Take the intersections of the right panel with the left panel.
    ArrayList result = new ArrayList();

    // Walk through both panels at the same time, from the least distance to the greatest.
    Interval[] leftArray = new Interval[leftPanel.size()];
    leftPanel.toArray(leftArray);
    Arrays.sort(leftArray);
    Interval[] rightArray = new Interval[rightPanel.size()];
    rightPanel.toArray(rightArray);

    Interval segment0 = null;
    int i = 0;
    Interval segment1 = null;
    int j = 0;
    while (i < leftArray.length & j < rightArray.length) {
      if (segment0 == null) {
        segment0 = leftArray[i];
      }
      if (segment1 == null) {
        segment1 = rightArray[j];
      }
      if (segment0.end <= segment1.start) {
        i++;
        segment0 = null;
      } else if (segment1.end <= segment0.start) {
        j++;
        segment1 = null;
      } else if (segment0.start <= segment1.start) {
        if (segment0.end <= segment1.end) {
          if (segment0.end < segment1.end) {
            // Keep the overlap and continue the right interval past the
            // end of the left one.
            segment0.start = segment1.start;
            result.add(segment0);
            segment1.start = segment0.end;
          } else {
            // Both intervals end together.
            result.add(segment1);
            j++;
            segment1 = null;
          }
          // The left interval is used up.
          i++;
          segment0 = null;
        } else {
          // The left interval is longer; keep the right one and continue
          // the left one past its end.
          segment0.start = segment1.end;
          result.add(segment1);
          j++;
          segment1 = null;
        }
      } else if (segment0.end <= segment1.end) {
        result.add(segment0);
        if (segment0.end < segment1.end) {
          // Continue the right interval past the end of the left one.
          segment1.start = segment0.end;
        } else {
          // Both intervals end together.
          j++;
          segment1 = null;
        }
        // The left interval is used up.
        i++;
        segment0 = null;
      } else {
        // The left interval covers the rest of the right one.
        segment1.start = segment0.start;
        result.add(segment1);
        // Continue the left interval past the end of the right one.
        segment0.start = segment1.end;
        // The right interval is used up.
        j++;
        segment1 = null;
      }
    } /* iterate over intervals  */

    // Keep the intervals that are wide enough.
    Iterator unions = result.iterator();
    result = new ArrayList();
    while (unions.hasNext()) {
      Interval union = (Interval) unions.next();
      if (kickWidth <= union.end - union.start) {
        result.add(union);
      }
    }
    if (result.size() == 0) {
      return new double[0];
    }

    unions = result.iterator();
    Interval union = (Interval) unions.next();
    double[] picked;
    int out0;
    int out1;
    // Fill the result outward from the middle; an interval starting at the center
    // becomes a single interval across it.
    if (0 < union.start) {
      picked = new double[result.size() * 4];
      out0 = picked.length / 2;
      out1 = out0 - 1;
    } else {
      picked = new double[result.size() * 4 - 2];
      out0 = picked.length / 2;
      out1 = out0 - 1;
      picked[out0++] = width + union.end;
      picked[out1--] = width - union.end;
      union = Interval.nextOrNull(unions);
    }
    while (out0 < picked.length) {
      picked[out0++] = width + union.start;
      picked[out0++] = width + union.end;
      picked[out1--] = width - union.start;
      picked[out1--] = width - union.end;
      union = Interval.nextOrNull(unions);
    }
    return picked;
  } /* intersectIntervals method  */

  /**
   * For each row, finds the parts of its widened board intervals that stay clear of the
   * boards in the following rows, up to a total of rowHeight.
   */
  public static double[][] clipIntervalsAcrossRows(
      double width,
      double baseLeft,
      boolean adjacentRowMin,
      double bufferWidth,
      double rowHeight,
      double[][] boardLines,
      double[] clusterWeight) {
    int stop = boardLines.length;
    if (adjacentRowMin) {
      stop = stop - 1;
    }
    double[][] compressedLines = new double[stop][];
    for (int row = 0; row < stop; row++) {
      double[] cairo = boardLines[row];
      int threshold = 0;
      ArrayList stanstead = new ArrayList();
      // Widen each board by the buffer, less a small tolerance.
      while (threshold < cairo.length) {
        stanstead.add(new Interval(cairo[threshold] - bufferWidth + 0.1,
            cairo[threshold + 1] + bufferWidth - 0.1));
        threshold += 2;
      }
      stanstead = Interval.merge(stanstead);

      double rowWeight = 0;
      int rowToCheck = row + 1;
      while (rowToCheck < boardLines.length && rowWeight < rowHeight && stanstead.size() > 0) {
        double[] nextLine = boardLines[rowToCheck];
        ArrayList nextExtent = new ArrayList();
        Iterator segments = stanstead.iterator();
        Interval segment = (Interval) segments.next();
        threshold = 0;
        while (segment != null & threshold < nextLine.length) {
          if (segment.end < nextLine[threshold] + 0.000001) {
            // The segment ends before the next board; cut it at the board's start.
            segment.end = Math.min(segment.end, nextLine[threshold]);
            if (segment.start < segment.end) {
              nextExtent.add(segment);
            }
            segment = Interval.nextOrNull(segments);
          } else if (segment.end < nextLine[threshold + 1] + 0.000001) {
            // The segment ends inside the board, so truncate the range.
            if (segment.start + 0.000001 < nextLine[threshold]) {
              segment.end = nextLine[threshold];
              nextExtent.add(segment);
            }
            segment = Interval.nextOrNull(segments);
          } else {
            // The segment passes the whole board; keep the part before it.
            if (segment.start + 0.000001 < nextLine[threshold]) {
              nextExtent.add(new Interval(segment.start, nextLine[threshold]));
            }
            // Continue the segment after the board.
            segment.start = Math.max(segment.start, nextLine[threshold + 1]);
            threshold += 2;
          }
        } /* segment loop  */

        if (segment != null) {
          nextExtent.add(segment);
          while (segments.hasNext()) {
            nextExtent.add(segments.next());
          }
        }

        stanstead = nextExtent;
        rowWeight = rowWeight + clusterWeight[rowToCheck];
        rowToCheck = rowToCheck + 1;
      } /* following rows loop  */

      if (adjacentRowMin && rowWeight < rowHeight) {
        for (int fill = row; fill < stop; fill++) {
          compressedLines[fill] = new double[0];
        }
        break;
      } else {
        compressedLines[row] = Interval.flatten(stanstead);
      }

    } /* row loop  */

    return compressedLines;

  } /* clipIntervalsAcrossRows method  */

  /** Combines intervals whose gap is smaller than minGap, iterating across the list.  The
      array is changed in place.
      @param minGap the smallest gap between intervals that keeps them separate.
      @param intervals the array of intervals before compression.
      @return a compressed array of these intervals.
  */
  public static double[] mergeIntervals(double minGap, double[] intervals) {
    if (intervals.length > 0) {
      double[] comp = intervals;
      int compSize = 1;
      // Merge gaps which were not wide enough.
      for (int i = 3; i < intervals.length; i += 2) {
        if (intervals[i - 1] - intervals[i - 2] < minGap) {
          comp[compSize] = intervals[i];
        } else {
          comp[++compSize] = intervals[i - 1];
          comp[++compSize] = intervals[i];
        }
      }
      if (++compSize < comp.length) {
        comp = MiscUtils.copyArray(compSize, intervals);
      }
      return comp;
    } else {
      return intervals;
    }
  }
}  /* SpacerItem class  */

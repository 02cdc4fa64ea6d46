/*
 * Recursively splits a set of Lanes into groups divided by free grid columns, or failing that free
 * rows, lays the groups' spans side by side with distribute, and recurses on each group until a
 * Lane stands alone and is centered in its span. All the work happens in the constructor.
 * findXSplits and findYSplits return BitSets whose set bits are split positions, the last at one
 * past the final column or row. The constructor then groups the Lanes by comparing lastX or lastY
 * with these markers in ascending order.
 */
package plot;

import java.util.ArrayList;
import java.util.BitSet;

/**
    Recursively partitions Lanes into spans and centers each Lane.
*/
final class LaneSplitter {

    /**
     * Supplies maxColumn and maxRow to the split searches and is passed on to each recursive
     * splitter.
     */
    private CanvasPanel canvas;

    /**
     * @param lanes Lanes to partition.
     * @param span Coordinates of Grid, including margins.
     */
    LaneSplitter(final CanvasPanel canvas, Lane[] lanes, int[] span) {
        this.canvas = canvas;
        if (lanes.length == 1) {
            //  A single Lane is centered within the span.
            lanes[0].centerX(span);
            lanes[0].centerY(span);
            //  Terminate recursion.
        } else {
            BitSet split = findXSplits(lanes);
            // The end marker is always set, so the cardinality is at least one; more than one set
            // bit means at least one interior split.
            int lastSplit = split.cardinality();
            if (1 < lastSplit) {
                int[][] spans = new int[lastSplit][];
                Lane[][] kids = new Lane[lastSplit][];
                BitSet done = new BitSet(lanes.length);
                int marker = split.nextSetBit(0);
                for (int n = 0; n < lastSplit; ++n) {
                    final ArrayList kidMates = new ArrayList();
                    for (int id = 0; id < lanes.length; ++id) {
                        final Lane lane = lanes[id];
                        // Markers are visited in ascending order and done keeps each lane in the
                        // first group whose marker exceeds its lastX, so group n holds lanes
                        // ending before marker n but not before marker n-1.
                        if (!done.get(id) && lane.lastX < marker) {
                            kidMates.add(lane);
                            done.set(id);
                        }
                    }
                    kids[n] = new Lane[kidMates.size()];
                    kidMates.toArray(kids[n]);
                    spans[n] = CanvasPanel.computeBounds(
                        1, 2, kids[n]);
                    marker = split.nextSetBit(marker + 1);
                }
                // Index pair 1 and 2 matches the one given to computeBounds; distribute writes
                // each group's start and end into those entries.
                spans = distribute(1, 2, span, spans);
                //  Recurse.
                for (int n = 0; n < kids.length; ++n) {
                    new LaneSplitter(canvas, kids[n], spans[n]);
                }
            } else {
                // Rows are tried only when no column split exists, using lastY and index pair 0
                // and 3.
                split = findYSplits(lanes);
                lastSplit = split.cardinality();
                if (1 < lastSplit) {
                    int[][] spans = new int[lastSplit][];
                    Lane[][] kids = new Lane[lastSplit][];
                    BitSet done = new BitSet(lanes.length);
                    int marker = split.nextSetBit(0);
                    for (int n = 0; n < lastSplit; ++n) {
                        final ArrayList kidMates = new ArrayList();
                        for (int id = 0; id < lanes.length; ++id) {
                            final Lane lane = lanes[id];
                            if (!done.get(id) && lane.lastY < marker) {
                                kidMates.add(lane);
                                done.set(id);
                            }
                        }
                        kids[n] = new Lane[kidMates.size()];
                        kidMates.toArray(kids[n]);
                        spans[n] = CanvasPanel.computeBounds(
                            0, 3, kids[n]);
                        marker = split.nextSetBit(marker + 1);
                    }
                    spans = distribute(0, 3, span, spans);
                    //  Recurse.
                    for (int n = 0; n < kids.length; ++n) {
                        new LaneSplitter(canvas, kids[n], spans[n]);
                    }
                } else {
                    //  No partition separates the Lanes.
                    throw new IllegalStateException(" no full split");
                }
            }
        }
    }

    /**
     * Lays child spans side by side between parent[m] and parent[n],
     * spreading any spare space over them.
     */
    private static int[][] distribute(final int m, final int n,
            final int[] parent, final int[][] child) {
        // Each new span starts as a copy of the parent, so the two coordinates other than m and n
        // are inherited; parent needs at least four entries.
        int[][] newChild = new int[child.length][4];
        for (int c = 0; c < newChild.length; ++c) {
            System.arraycopy(parent, 0, newChild[c], 0, 4);
        }
        //  Sum up children's net.
        int netSize = 0;
        for (int c = 0; c < child.length; ++c) {
            // A child's size is always entry 1 minus entry 0, whichever pair m and n name.
            netSize += child[c][1] - child[c][0];
        }
        //  Distribute remaining as spacers between children.
        int sum = parent[n] - parent[m];
        int pad = sum - netSize;    // Fill with this pad.
        int anchor = parent[m];    // Running placement anchor.
        final int maxChildren;
        if (pad <= 0) {
            // With no spare room the children are centered and overflow both ends about equally;
            // pad -4 gives (-5)/2 = -2 by truncation, and pad 0 gives 0.
            anchor += (pad - 1) / 2;
        } else {
            maxChildren = child.length;
            //  Fill with more than one point per division.
            final int spacer = pad / child.length;
            // pad now holds the remainder, less than the child count.
            pad -= spacer * child.length;
            //  Step by fraction to smooth distribution.
            int dL = 0;
            // An error accumulator spreads the remainder evenly: pad 7 over 3 children gives
            // spacer 2 and remainder 1, dL runs 1, 2, 3, so only the third child gets one extra
            // point. The caller's child arrays are widened in place, at their end.
            for (int c = 0; c < maxChildren; ++c) {
                child[c][1] += spacer;
                dL += pad;
                if (maxChildren <= dL) {
                    dL -= maxChildren;
                    ++child[c][1];
                }
            }
        }
        // Children are packed contiguously from the anchor, each ending where the next begins.
        for (int c = 0; c < newChild.length; ++c) {
            newChild[c][m] = anchor;
            anchor += child[c][1] - child[c][0];
            newChild[c][n] = anchor;
        }
        return newChild;
    }

    private BitSet findXSplits(final Lane[] lanes) {
        final BitSet markers = new BitSet(canvas.maxColumn + 1);
        // Every column from 1 to maxColumn starts as a candidate split; tips starts as maxColumn
        // and 0 before each lane's reserveX sees it.
        markers.set(1, canvas.maxColumn + 1);
        final int[] tips = new int[2];
        tips[0] = canvas.maxColumn;
        for (int lane = 0; lane < lanes.length; ++lane) {
            lanes[lane].reserveX(markers, tips);
        }
        // After reserveX, columns 1 through tips[0] and tips[1]+1 up to but excluding maxColumn
        // are cleared, leaving only bits between the tips, and possibly maxColumn, as splits.
        markers.clear(1, tips[0] + 1);
        if (tips[1] + 1 < canvas.maxColumn) {
            markers.clear(tips[1] + 1, canvas.maxColumn);
        }
        //  Marks the end as a split.
        markers.set(canvas.maxColumn + 1);
        // The bit at maxColumn+1 closes the last group, so every lane whose lastX is at most
        // maxColumn gets placed.
        return markers;
    }

    private BitSet findYSplits(final Lane[] lanes) {
        final BitSet markers = new BitSet(canvas.maxRow + 1);
        // Mirrors findXSplits over rows, using maxRow and reserveY.
        markers.set(1, canvas.maxRow + 1);
        final int[] tips = new int[2];
        tips[0] = canvas.maxRow;
        for (int lane = 0; lane < lanes.length; ++lane) {
            lanes[lane].reserveY(markers, tips);
        }
        markers.clear(1, tips[0] + 1);
        if (tips[1] + 1 < canvas.maxRow) {
            markers.clear(tips[1] + 1, canvas.maxRow);
        }
        //  Marks the end as a split.
        markers.set(canvas.maxRow + 1);
        return markers;
    }
}

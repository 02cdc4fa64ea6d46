/*
 * Holds one axis label and its placement state as a node in a chain linked through left and right,
 * and runs passes along that chain to keep labels from overlapping. The constructor measures the
 * text and derives two bounds, end and start, from the anchor. computeShift walks rightward,
 * setting each depth as the lowest coordinate that clears the left neighbour; computeLimits walks
 * leftward, setting each limit and hiding labels whose limit no longer exceeds depth. findBest,
 * placeAndMark and markRight read and advance these depth, limit and score values, and mark losers
 * in a shared BitSet keyed by index.
 */
package plot;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * A text label tied to an anchor on an axis. Labels form a chain through
 * their left and right neighbours so that overlapping ones can be moved
 * or hidden.
 */
final class LabelNode
{

    private String text;
    private int index;
    private int width;
    private int limit;
    private int end;
    private int start;
    /**
     * Supplies the font metrics and the graphics context used for drawing.
     */
    private AxisRenderer owner;
    /**
     * Left x coordinate where the text is drawn.
     */
    int position;
    int anchor;
    LabelNode left;
    LabelNode right;
    /**
     * Running lower bound on placement, written by computeShift and placeAndMark and read by the
     * other passes.
     */
    int depth;
    /**
     * Gap to the right neighbour, set by findSlack.
     */
    private int span;
    int score;


    LabelNode(final AxisRenderer renderer, final int index, final int pad,
              final int anchor, final String text)
    {
        this.owner = renderer;
        this.text = null;
        this.left = null;
        this.right = null;
        this.depth = 0;
        this.limit = 0;
        this.span = 0;
        this.score = 0;
        this.index = index;
        this.text = text;
        // Width in pixels of the text as measured by the owner's font metrics.
        this.width = renderer.metrics.stringWidth(text);
        this.anchor = anchor;
        // With anchor 100, pad 30 and width 20, end is 109 and start is 70.
        end = anchor + pad - width - 1;
        start = anchor - pad;
        position = renderer.midpoint(end,start);
    }


    /** Moves this label off the given coordinate, pushing neighbours along when needed. */
    final void nudge(final int target)
    {
        // Acts only when target lies within this label's text or the one-pixel band around it.
        if ((position -1 < target) && (target < position + width + 2))
        {
            if (left == null)
            {
                if (anchor <= target)
                {
                    // No left neighbour and the target is at or right of the anchor, so the text
                    // moves to end two pixels left of the target.
                    position = target - 2 - width;
                }
                else
                {
                    position = target + 2;
                    // Each right neighbour that starts before next is pushed to next; the walk
                    // stops at the first that already clears it.
                    int next = position + width + 2;
                    LabelNode node = right;
                    while (node != null)
                    {
                        if (node.position < next)
                        {
                            node.position = next;
                            next += node.width + 2;
                            node = node.right;
                        }
                        else
                        {
                            node = null;
                        }
                    }
                }
            }
            else
            {
                if (target <= anchor)
                {
                    // With a left neighbour, a target at or left of the anchor puts the text two
                    // pixels right of it, without pushing right neighbours.
                    position = target + 2;
                }
                else
                {
                    position = target - 2 - width;
                    int next = position - 2;
                    LabelNode node = left;
                    while (node != null)
                    {
                        if (next < node.position + node.width + 2)
                        {
                            next -= node.width - 2;
                            node.position = next;
                            next -= 2;
                            node = node.left;
                        }
                        else
                        {
                            node = null;
                        }
                    }
                }
            }
        }
    }


    /**
     * Paints, for this node and each node to its right, a vertical tick from top to bottom with a
     * two-stroke arrowhead at top and the text below bottom.
     */
    final void draw(final int top, final int bottom)
    {
        LabelNode node = this;
        while (true)
        {
            node.owner.graphics.drawLine(node.anchor, top,
                                         node.anchor, bottom);
            node.owner.graphics.drawLine(node.anchor - AxisRenderer.tickSize,
                                         top + AxisRenderer.tickSize, 
                                         node.anchor, top);
            node.owner.graphics.drawLine(node.anchor + AxisRenderer.tickSize,
                                         top + AxisRenderer.tickSize, 
                                         node.anchor, top);
            node.owner.graphics.drawString(node.text, node.position,
                                           bottom + node.owner.ascent + 2);
            if (node.right == null)
            {
                return;
            }
            node = node.right;
        }
    }


    /**
     * Walks leftward from this node, so it covers the whole chain only when called on the last
     * one, for example the result of getLast.
     */
    final void computeLimits(final int separation, final BitSet hidden)
    {
        LabelNode node = this;
        while (true)
        {
            if (node.right == null)
            {
                node.limit = node.start;
            }
            else
            {
                // Each limit leaves room for this width plus separation before the right
                // neighbour's limit; a right limit of 200 with width 20 and separation 5 caps this
                // limit at 175.
                node.limit = Math.min(node.start,
                                      node.right.limit - node.width - separation);
            }
            // A label whose limit does not exceed its depth has no room left and is hidden.
            if (node.limit <= node.depth)
            {
                hidden.set(node.index);
            }
            if (node.left == null)
            {
                return;
            }
            node = node.left;
        }
    }


    /**
     * Recurses rightward, returning the smallest start minus depth seen; recursion stops once that
     * value is negative.
     */
    final int computeShift(int shift, final int separation)
    {
        if (left == null)
        {
            depth = end;
        }
        else
        {
            // Depth is the left neighbour's depth plus its width and the separation, but never
            // below end.
            depth = left.depth + left.width + separation;
            depth = Math.max(end,depth);
            shift = Math.min(shift, start-depth);
        }
        if (right != null)
        {
            if (shift >= 0)
            {
                shift = right.computeShift(shift, separation);
            }
        }
        return shift;
    }


    final LabelNode findBest(final LabelNode best, final BitSet hidden)
    {
        // Hidden labels are skipped and keep their previous score.
        boolean better = !hidden.get(index);
        if (better)
        {
            // With end 109, start 70 and depth 80, the score is 19.
            score = end + start - 2*depth;
            if (best != null)
            {
                final int diff = best.score - score;
                // A label wins when its score is no greater than the best so far, so the lowest
                // score is kept; on equal scores the narrower label wins, and a later label wins
                // full ties.
                better = diff >= 0;
                if (diff == 0)
                {
                    better = width <= best.width;
                }
            }
        }
        LabelNode bestNode = (better ? this : best);
        if (right != null)
        {
            return right.findBest(bestNode, hidden);
        }
        return bestNode;
    }


    final LabelNode getLast()
    {
        LabelNode last = this;
        while (last.right != null)
        {
            last = last.right;
        }
        return last;
    }

   
    /**
     * Raises the depth of this node by one, then of each right neighbour too close behind, hiding
     * any whose limit is reached.
     */
    private void markRight(final int separation,
                           final BitSet hidden)
    {
        LabelNode node = this;
        while (true)
        {
            node.depth++;
            if (node.limit <= node.depth)
            {
                hidden.set(node.index);
            }
            if (node.right == null)
            {
                return;
            }
            // Stops once the right neighbour already clears this node's depth plus width and
            // separation.
            if (node.right.depth >= node.depth+node.width+separation)
            {
                return;
            }
            node = node.right;
        }
    }


    /**
     * Rightmost coordinate this label needs, measured from end.
     */
    private int extent(final int separation)
    {
        return end + width + separation;
    }

 
    /**
     * Advances this label, or hides the labels up to the first right-hand
     * neighbour that is hidden already or scores at least as well.
     * Returns true when no such neighbour was found.
     */
    final boolean placeAndMark(final int separation,
                               final BitSet hidden)
    {
        LabelNode best = null;
        if (right == null)
        {
            // The last label only has its depth raised to just before its position.
            depth = Math.max(depth,position-1);
        }
        else
        {
            // When extent reaches the right neighbour's depth, the right-hand labels within extent
            // are examined in order.
            if (extent(separation) >= right.depth)
            {
                LabelNode node = right;
                while (node != null)
                {
                    if (extent(separation) < node.depth)
                    {
                        node = null;
                    }
                    else
                    {
                        boolean better = hidden.get(node.index);
                        if (!better)
                        {
                            // Compares twice the neighbour's depth plus one, less its end and
                            // start, against this label's stored score; a hidden neighbour is
                            // taken at once.
                            final int diff = 2*(1+node.depth) - node.end - node.start - score;
                            better = diff >= 0;
                            if (diff == 0)
                            {
                                better = node.width <= width;
                            }
                        }
                        if (better)
                        {
                            best = node;
                            node = null;
                        }
                        else
                        {
                            node = node.right;
                        }
                    }
                }
            }
            else
            {
                // Otherwise depth becomes one less than the smaller of the room before the right
                // neighbour and position.
                depth = right.depth - separation - width;
                depth = Math.min(depth,position);
                --depth;
            }
        }
        if (best != null)
        {
            LabelNode node = this;
            // Hides this node and every node up to, but not including, the one chosen; that node
            // is always reached because it was found to the right.
            do {
                hidden.set(node.index);
                node = node.right;
            } while (node != best);
        }
        else
        {
            markRight(separation,hidden);
        }
        return (best == null);
    }


    /** Collects the labels with the smallest gap to their right neighbour. */
    final int findSlack(int minimum, final ArrayList ties)
    {
        if (right != null)
        {
            // Gap between this text's right edge and the next label's left edge.
            span = right.position - position - width;
            if (span <= minimum)
            {
                // A strictly smaller gap starts a new tie list; an equal gap joins the current
                // one.
                if (span < minimum)
                {
                    ties.clear();
                    minimum = span;
                }
                ties.add(this);
            }
            minimum = right.findSlack(minimum, ties);
        }
        return minimum;
    }


}

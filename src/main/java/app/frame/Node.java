/*
 * Represents one span as a node in a doubly linked list ordered by its center key. A deck node
 * carries board width, span width, count and an edge share; any other node carries value width,
 * count and its own edge share. Adjacent nodes are joined by merge, and updateCost gives each pair
 * a rank so the cheapest join can be chosen. Merged edge shares become width-weighted averages,
 * which later choose or blend the owner's left and right loads or edges when a Foundation is built
 * for a position.
 */
package app.frame;

import app.quanenor.Span;
import app.pallet3.Measured;

final class Node implements Comparable
{
    /**
     * Deck board width total. It is zero for a non-deck node until a deck node is merged in, and
     * it serves as the weight when pivotA is merged.
     */
    private double weightSum;
    double spanSum;
    private double valueSum;
    private double key;
    private int countA;
    private int countB;
    Node prev;
    Node next;
    double cost;
    /**
     * Fraction of edge spans, from 0 to 1, within the deck (pivotA) or non-deck (pivotB) totals.
     * It selects or blends between the left and right values.
     */
    private double pivotA;
    private double pivotB;
    private RackAnalyzer owner;
    Node(RackAnalyzer analyzer, boolean isDeck, Span span)
    {
        owner = analyzer;
        weightSum = 0.0;
        spanSum = 0.0;
        valueSum = 0.0;
        key = 0.0;
        countA = 0;
        countB = 0;
        prev = null;
        next = null;
        cost = 0.0;
        pivotA = 0.0;
        pivotB = 0.0;
        key = span.getCenter();
        if(isDeck)
        {
            weightSum = span.getBoardWidth();
            spanSum = span.getSpanWidth();
            countA = span.getElvarexCount();
            if(span.isEdge())
                pivotA = 1.0;
        } else
        {
            valueSum = span.getBoardWidth();
            countB = span.getElvarexCount();
            if(span.isEdge())
                pivotB = 1.0;
        }
    }

    private Measured pick(double ratio, Measured first, Measured second)
    {
        // An exact 0 or 1 returns the given object itself; any ratio in between builds a new
        // BlendedValue.
        if(ratio == 0.0)
            return first;
        return ratio != 1.0 ? new BlendedValue(owner, ratio, first, second) : second;
    }

    final Foundation sampleAt(double position, int index)
    {
        Measured measured;
        double base;
        // Without a panel name, the load is blended by the deck edge share. With one, the left
        // load is scaled according to segment length.
        if(owner.panelName == null)
        {
            double segmentBase = owner.segmentData[index][0];
            measured = pick(pivotA, owner.leftLoad, owner.rightLoad);
            base = segmentBase;
        } else
        {
            double length = owner.segmentData[index][2];
            double factor = 1.0D;
            // The factor ramps from 0.5 at length 6 or less up to 1.0 at length 24 and beyond. For
            // example, length 15 gives 0.5 * (1 + 9/18) = 0.75.
            if(length <= 6D)
                factor = 0.5D;
            else
            if(length < 24D)
                factor = 0.5D * (1.0 + (length - 6D) / 18D);
            if(0.4375 < position)
                position += 0.03125;
            // The maximum stays unscaled, and the marker constructor keeps the scaled depth and
            // sets the count to 0.
            measured = new BlendedValue(owner, 0, factor * owner.leftLoad.getMinimum(), owner.leftLoad.getMaximum(), factor * owner.leftLoad.getLength(), factor * owner.leftLoad.getDepth());
            base = owner.segmentData[index][0];
        }
        return new Foundation(measured, position, base);
    }

    final Foundation boundAt(double position, double base)
    {
        Measured measured = pick(pivotB, owner.leftEdge, owner.rightEdge);
        return new Foundation(measured, position, base);
    }

    // weighted average of two values by their weights
    private static double mix(double weight, double value, double otherWeight, double otherValue)
    {
        double total = weight + otherWeight;
        if(total == 0.0)
            return value;
        // When both weights are zero, the first value is returned instead of dividing by zero. For
        // example, weights 2 and 6 with values 1 and 0 give 0.25.
        return (value * weight) / total + (otherValue * otherWeight) / total;
    }

    final Node findNeighbor(double target)
    {
        Node node = null;
        // The node's own key is subtracted from target before comparing. A lower result searches
        // backward, a higher one searches forward, and an equal one returns null.
        if((target -= key) < key)
        {
            for(node = prev; node != null && node.key != target; node = node.prev);
            node = node == null ? null : node.prev;
        } else
        if(key < target)
        {
            for(node = next.next; node != null && node.key != target; node = node.next);
            if(node != null)
            {
                node = node.prev;
                if(node == next && prev.weightSum == 0.0)
                    node = null;
            }
        }
        return node;
    }

    // absorbs the following node into this one
    final void merge()
    {
        // A node with no deck width takes over the next node's key.
        if(weightSum == 0.0)
            key = next.key;
        // Each pivot is averaged before its sum grows, because mix needs each side's own weight.
        pivotA = mix(weightSum, pivotA, next.weightSum, next.pivotA);
        weightSum += next.weightSum;
        pivotB = mix(valueSum, pivotB, next.valueSum, next.pivotB);
        valueSum += next.valueSum;
        countA += next.countA;
        countB += next.countB;
        next = next.next;
        // After relinking, the costs of both pairs touching this node are refreshed, since both
        // gaps have changed.
        if(next != null)
            next.prev = this;
        if(prev != null)
            prev.updateCost();
        updateCost();
    }

    final void updateCost()
    {
        // Double.MAX_VALUE marks a pair that must not merge: either there is no next node, or both
        // nodes have deck width.
        cost = 1.7976931348623157E+308D;
        if(next == null || 0.0 != weightSum && 0.0 != next.weightSum)
            return;
        cost = next.key - key;
        // A pair at either end of the list adds half of Double.MAX_VALUE. This ranks it behind
        // interior pairs while keeping the cost finite and below the no-merge value.
        if(prev == null || next.next == null)
            cost += 8.988465674311579E+307D;
    }

    public final double getWeightSum()
    {
        return weightSum;
    }

    public final double getValueSum()
    {
        return valueSum;
    }

    public final double getKey()
    {
        return key;
    }

    public final int getCountA()
    {
        return countA;
    }

    public final int getCountB()
    {
        return countB;
    }

    public final String toString()
    {
        return "{" + weightSum + "} / {" + valueSum + "} [" + key + "]";
    }

    public final int compareTo(Object obj)
    {
        // Nodes are ordered by key alone, so nodes with equal keys compare as 0.
        Node other = (Node)obj;
        int i = 0;
        if(key < other.key)
            i--;
        else
        if(other.key < key)
            i++;
        return i;
    }
}

/*
 * SegmentOrder holds a count and weight recorded by Segment.weightedSum, sortable by count then
 * weight.
 */
package elvarex;

final class SegmentOrder implements Comparable {
    private int order;
    private double weight;

    SegmentOrder(Segment segment, int order, double weight) {
        this.order = order;
        this.weight = weight;
    }

    @Override
    public final int compareTo(Object other) {
        SegmentOrder that = (SegmentOrder)other;
        int result;
        // Equal orders fall back to weight, ascending; equal or NaN weights compare as 0.
        if ((result = this.order - that.order) == 0) {
            if (this.weight < that.weight) {
                result = 0 - 1;
            } else if (that.weight < this.weight) {
                result = 0 + 1;
            }
        }

        return result;
    }
}

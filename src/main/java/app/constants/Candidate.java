/*
 * Pairs an edge with another edge, a segment or nothing, or pairs two segments, and gives the pair
 * a cost used for ordering. Only pairs whose first member is an edge do anything when visited:
 * they pass the caller's shared usage, degree and bounds arrays to that edge and may add the
 * second edge to the owner's line.
 */
package app.constants;

final class Candidate implements Comparable {

    // Owner
    private TrailerDiagram owner;

    // Instance fields
    Edge first;
    Edge second;
    double cost;

    // Constructors
    Candidate(final TrailerDiagram inOwner, final Edge candidate) {
        this.owner = inOwner;
        this.first = null;
        this.second = null;
        this.first = candidate;
        this.cost = candidate.minDistance;
    }

    Candidate(final TrailerDiagram inOwner, final Edge first, final Edge second) {
        this.owner = inOwner;
        this.first = null;
        this.second = null;
        this.first = first;
        this.second = second;
        // The cost is the nearest of the first edge's three vertices to the second edge, so
        // distances 4, 2 and 7 give 2.
        this.cost = Math.min(Math.min(this.second.distanceTo(this.first.vertexA), this.second.distanceTo(this.first.vertexB)), this.second.distanceTo(this.first.vertexC));
    }

    Candidate(final TrailerDiagram inOwner, final Edge first, final Segment second) {
        this.owner = inOwner;
        this.first = null;
        this.second = null;
        this.first = first;
        this.cost = first.distanceTo(second);
    }

    Candidate(final TrailerDiagram inOwner, final Segment first, final Segment second) {
        this.owner = inOwner;
        this.first = null;
        this.second = null;
        // Both edge fields stay null here, so visit does nothing for this pair.
        this.cost = first.gap(second);
    }

    // Visit both edges; the second is also taken without widening the bounds
    final void visit(final boolean[] usedEdges, final int[] degreeCounts, final double[] bounds) {
        if (this.first != null) {
            this.first.visit(usedEdges, degreeCounts, bounds);
            if (this.second != null &&
                degreeCounts[this.second.cornerIndex] == 0 &&
                !usedEdges[this.second.index]) {
                // Counting the corner stops a later candidate that shares it from adding it again.
                degreeCounts[this.second.cornerIndex]++;
                this.owner.line.add(this.second);
            }
        }
    }

    // Higher cost first
    @Override
    public final int compareTo(final Object obj) {
        int order = 0;
        // This is the other cost minus this cost: a cost of 5 against 3 gives -2 and order -1, so
        // this candidate sorts first.
        double diff = ((Candidate) obj).cost - this.cost;
        if (diff < 0.0) {
            --order;
        } else if (0.0 < diff) {
            ++order;
        }
        return order;
    }

}

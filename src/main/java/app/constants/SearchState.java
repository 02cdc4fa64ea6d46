/*
 * SearchState is one branch of a search back through the owner's candidateSortArray, tracking
 * which line edges are used and a count per corner index. The first constructor starts from the
 * owner's first six markCount entries, at the end of the array. expandBranches walks depth down,
 * marking edges and adding copies for alternative branches to a list. accumulate then replays the
 * pairings from the start up to the reached depth.
 */
package app.constants;

import java.util.ArrayList;
import java.util.Arrays;

final class SearchState {

    // Owner
    private TrailerDiagram owner;

    // Instance fields
    private boolean[] usedEdges;
    private int[] degreeCounts;
    double cost;
    private int depth;

    // Constructors
    SearchState(final TrailerDiagram inOwner) {
        this.owner = inOwner;
        this.usedEdges = new boolean[this.owner.line.size()];
        this.degreeCounts = new int[6];
        System.arraycopy(this.owner.markCount, 0, this.degreeCounts, 0, 6);
        // Depth starts one past the last index, so expandBranches has to run before accumulate
        // reads candidateSortArray[depth].
        this.depth = this.owner.candidateSortArray.length;
    }

    private SearchState(final TrailerDiagram inOwner, final Edge edge, final SearchState state) {
        this.owner = inOwner;
        this.usedEdges = new boolean[this.owner.line.size()];
        this.degreeCounts = new int[6];
        System.arraycopy(state.usedEdges, 0, this.usedEdges, 0, this.usedEdges.length);
        System.arraycopy(state.degreeCounts, 0, this.degreeCounts, 0, 6);
        this.depth = state.depth;
        this.usedEdges[edge.index] = true;
        this.degreeCounts[edge.cornerIndex]--;
    }

    // Collect the edges of the pairings up to the current depth and widen the bounds
    final void accumulate(final double[] bounds) {
        // Counts start from zero for the visits below.
        Arrays.fill(this.degreeCounts, 0);
        TrailerDiagram.applyCandidate(this.owner, this.owner.candidateSortArray[this.depth]);
        for (int i = 0; i <= this.depth; i++) {
            Candidate pairing = this.owner.candidateSortArray[i];
            pairing.visit(this.usedEdges, this.degreeCounts, bounds);
        }
    }

    // Step back through the sorted pairings, marking edges as used; where either edge
    // of a pairing could be taken, a branch state with the second one is added to the list
    final void expandBranches(final ArrayList logicStack) {
        boolean maintainHeight = false;
        boolean needPair = true;
        do {
            // The loop ends at the first pairing with no first edge, or when a first edge with a
            // corner count of 1 or less has no removable partner; for example, corner counts 2 and
            // 3 push a branch without the second edge while this state drops the first.
            this.depth--;
            Candidate pairing = this.owner.candidateSortArray[this.depth];
            this.cost = pairing.cost;

            Edge leftEdge = pairing.first;
            needPair = leftEdge != null;

            if (needPair && !this.usedEdges[leftEdge.index]) {
                // An edge is only dropped while its corner count is above one, so no drop takes a
                // corner below one.
                maintainHeight = 1 < this.degreeCounts[leftEdge.cornerIndex];

                Edge rightEdge = pairing.second;

                if (rightEdge == null) {
                    needPair = maintainHeight;
                } else if (this.usedEdges[rightEdge.index]) {
                    // When the second edge is already used, the first is kept and the walk
                    // continues.
                    maintainHeight = false;
                } else if (this.degreeCounts[rightEdge.cornerIndex] <= 1) {
                    needPair = maintainHeight;
                } else if (maintainHeight) {
                    // Branch that takes the second edge
                    logicStack.add(new SearchState(this.owner, rightEdge, this));
                } else {
                    this.usedEdges[rightEdge.index] = true;
                    this.degreeCounts[rightEdge.cornerIndex]--;
                }

                if (maintainHeight) {
                    this.usedEdges[leftEdge.index] = true;
                    this.degreeCounts[leftEdge.cornerIndex]--;
                }
            }
        }
        while(needPair);
    }

}

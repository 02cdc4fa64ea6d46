/*
 * Builds a three-point edge owned by a TrailerDiagram and later lets a traversal adopt it. The
 * constructor derives the middle vertex from the first one and stores the smallest pairwise gap
 * among the three vertices. It also increments the owner's mark count for the face's corner and
 * queues a new Candidate for this edge. visit appends the edge to the owner's line list only when
 * its corner count is still zero, and it grows the shared bounds.
 */
package app.constants;

import java.awt.Graphics2D;

final class Edge {

    // Owner
    final TrailerDiagram owner;

    // Instance fields
    int index;
    Segment vertexA;
    Segment vertexB;
    Segment vertexC;
    Cell face;
    int cornerIndex;
    int level;
    double minDistance;
    int[] leftSide;
    int[] pathA;
    int[] pathB;
    String label;

    // Constructor
    Edge(final TrailerDiagram inOwner, final Segment first, final Segment second) {
        this.owner = inOwner;
        this.leftSide = null;
        this.pathA = null;
        this.pathB = null;
        this.label = null;
        this.vertexA = first;
        this.vertexC = second;
        this.face = vertexA.cell_label;
        this.cornerIndex = this.face.cornerIndex;

        // The index is the owner's line size before this edge is appended; visit uses it as the
        // slot in usedEdges.
        this.index = this.owner.line.size();
        this.vertexB = new Segment(this.owner, this.vertexA);
        // minDistance ends as the least of the three pairwise gaps, so gaps 3, 5 and 2 give 2.
        this.minDistance = this.vertexA.gap(this.vertexB);
        this.minDistance = Math.min(this.minDistance, this.vertexA.gap(this.vertexC));
        this.minDistance = Math.min(this.minDistance, this.vertexB.gap(this.vertexC));
        this.owner.markCount[this.face.cornerIndex]++;
        this.owner.candidateList.add(new Candidate(this.owner, this));
    }

    // Minimum distance between an edge and another node
    final double distanceTo(final Segment other) {
        return Math.min(Math.min(this.vertexA.gap(other), this.vertexB.gap(other)), this.vertexC.gap(other));
    }

    // Take this edge if its corner has none yet and it is not used, widening the bounds
    final void visit(final boolean[] usedEdges, final int[] degreeCounts, final double[] bounds) {
        // Raising the corner's count blocks any later edge with the same corner when the same
        // degreeCounts array is passed again.
        if (degreeCounts[this.cornerIndex] == 0 &&
            !usedEdges[this.index]) {
            degreeCounts[this.cornerIndex]++;
            this.vertexA.calc_resize_bounds(bounds);
            this.vertexB.calc_resize_bounds(bounds);
            this.vertexC.calc_resize_bounds(bounds);
            this.owner.line.add(this);
        }
    }

    // Draw the line given by the first four coordinates
    static void drawSegment(final int[] coords, final Graphics2D gfx) {
        // coords must hold at least four values, and any further values are ignored.
        gfx.drawLine(coords[0], coords[1], coords[2], coords[3]);
    }

    // Corner coordinates of a rectangle
    static int[] rectanglePoints(final int x, final int y, final int width, final int height) {
        // Returns x,y pairs in the order (x,y), (x,y+h), (x+w,y), (x+w,y+h), so (0,0,4,2) gives
        // {0,0,0,2,4,0,4,2}.
        return new int[] {x, y, x, y + height, x + width, y, x + width, y + height};
    }

}

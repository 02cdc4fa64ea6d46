package app.constants;

import java.awt.Graphics2D;

final class Edge {

    // Owner
    final TrailerDiagram owner;

    // Instance fields
    int index;
    Node vertexA;
    Node vertexB;
    Node vertexC;
    Cell face;
    int cornerIndex;
    int level;
    double minDistance;
    int[] leftSide;
    int[] pathA;
    int[] pathB;
    String label;

    // Constructor
    Edge(final TrailerDiagram inOwner, final Node first, final Node second) {
        this.owner = inOwner;
        this.leftSide = null;
        this.pathA = null;
        this.pathB = null;
        this.label = null;
        this.vertexA = first;
        this.vertexC = second;
        this.face = vertexA.cell;
        this.cornerIndex = this.face.cornerIndex;

        this.index = this.owner.segments.size();
        this.vertexB = new Node(this.owner, this.vertexA);
        this.minDistance = this.vertexA.gapTo(this.vertexB);
        this.minDistance = Math.min(this.minDistance, this.vertexA.gapTo(this.vertexC));
        this.minDistance = Math.min(this.minDistance, this.vertexB.gapTo(this.vertexC));
        this.owner.edgeFlags[this.face.cornerIndex]++;
        this.owner.pairings.add(new Candidate(this.owner, this));
    }

    // Minimum distance between an edge and another node
    final double distanceTo(final Node other) {
        return Math.min(Math.min(this.vertexA.gapTo(other), this.vertexB.gapTo(other)), this.vertexC.gapTo(other));
    }

    // Take this edge if its corner has none yet and it is not used, widening the bounds
    final void visit(final boolean[] usedEdges, final int[] degreeCounts, final double[] bounds) {
        if (degreeCounts[this.cornerIndex] == 0 &&
            !usedEdges[this.index]) {
            degreeCounts[this.cornerIndex]++;
            this.vertexA.expandBounds(bounds);
            this.vertexB.expandBounds(bounds);
            this.vertexC.expandBounds(bounds);
            this.owner.segments.add(this);
        }
    }

    // Draw the line given by the first four coordinates
    static void drawSegment(final int[] coords, final Graphics2D gfx) {
        gfx.drawLine(coords[0], coords[1], coords[2], coords[3]);
    }

    // Corner coordinates of a rectangle
    static int[] rectanglePoints(final int x, final int y, final int width, final int height) {
        return new int[] {x, y, x, y + height, x + width, y, x + width, y + height};
    }

}

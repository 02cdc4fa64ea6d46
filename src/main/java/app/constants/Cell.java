/*
 * Cell is one side between two entries of the owner's nodeArray, chosen by index. For each bit
 * mask 1, 2 and 4, the constructor finds the side reached by flipping that bit in both indices.
 * Which slot stays empty then sets isBoundary and picks a cornerIndex from the owner's faceD
 * table. addFace adds a new edge to the owner's line and queues a Candidate that pairs it with
 * each given segment.
 */
package app.constants;

final class Cell {

    // Owner
    final TrailerDiagram owner;

    // Instance fields
    boolean flagged;
    Vertex start;
    Vertex end;
    Vertex[] startEdges;
    Vertex[] endEdges;
    boolean isBoundary;
    Segment firstNode;
    Segment secondNode;
    Segment thirdNode;
    Segment fourthNode;
    int cornerIndex;
    int fromIndex;
    int toIndex;

    // Constructor
    Cell(final TrailerDiagram inOwner, final int startIndex, final int endIndex) {
        this.owner = inOwner;
        this.startEdges = new Vertex[3];
        this.endEdges = new Vertex[3];
        this.flagged = false;
        this.isBoundary = false;
        this.firstNode = null;
        this.secondNode = null;
        this.thirdNode = null;
        this.fourthNode = null;
        this.cornerIndex = 0;
        this.fromIndex = startIndex;
        this.toIndex = endIndex;
        this.start = this.owner.nodeArray[this.fromIndex];
        this.end = this.owner.nodeArray[this.toIndex];
        // Flipping the bit that separates the two indices would give the side itself, so that slot
        // stays null; for indices 0 and 1, mask 1 leaves slot 0 empty while mask 2 stores nodes 2
        // and 3.
        this.setNeighbour(1, 0, this.fromIndex, this.toIndex);
        this.setNeighbour(2, 1, this.fromIndex, this.toIndex);
        this.setNeighbour(4, 2, this.fromIndex, this.toIndex);
        // A side whose indices differ only in the bit of value 2 has no slot 1 and takes corner 0;
        // otherwise an empty slot 0 picks faceD[3] or faceD[1], and a filled one picks faceD[4] or
        // faceD[2], by whether fromIndex has that bit.
        this.isBoundary = this.startEdges[1] == null;
        if (this.isBoundary) {
            this.cornerIndex = 0;
        } else if (this.startEdges[0] == null) {
            if ((this.fromIndex & 2) == 0) {
                this.cornerIndex = this.owner.faceD[3];
            } else {
                this.cornerIndex = this.owner.faceD[1];
            }
        } else {
            if ((this.fromIndex & 2) == 0) {
                this.cornerIndex = this.owner.faceD[4];
            } else {
                this.cornerIndex = this.owner.faceD[2];
            }
        }
    }

    // Text representation
    @Override
    public final String toString() {
        return new StringBuilder().append("side ").append(this.start)
                                                  .append(" to ")
                                                  .append(this.end).toString();
    }

    // 1 unless both ends share the same x; then 0 for negative x, else 2
    final int orientation() {
        int axis = 1;
        if (this.start.posX == this.end.posX) {
            if (this.start.posX < 0.0) {
                --axis;
            } else {
                ++axis;
            }
        }
        return axis;
    }

    // Store the neighbour pair found by flipping the mask bits of both indices
    private void setNeighbour(final int mask,
                              final int neighbour,
                              final int start,
                              final int end) {
        int neighbourStart = start ^ mask;
        if (neighbourStart != end) {
            this.startEdges[neighbour] = this.owner.nodeArray[neighbourStart];
            this.endEdges[neighbour] = this.owner.nodeArray[end ^ mask];
        }
    }

    // Add an edge for the two nodes, then a pairing of it with each given node
    final void addFace(final Segment edge, final Segment neighbour, final Segment[] pairings) {
        Edge surface = new Edge(this.owner, edge, neighbour);
        this.owner.line.add(surface);
        for (int i = 0; i < pairings.length; i++) {
            // With an empty pairings array only the edge itself is added.
            surface.owner.candidateList.add(new Candidate(surface.owner, surface, pairings[i]));
        }
    }

    // Dot product of a direction with the screen offset between two vertices
    static double dotProduct(final double factor, final double width, final Vertex first, final Vertex second) {
        // For example, factor 2, width 3 and a screen offset of (1, -1) give 2 - 3 = -1.
        return factor * (first.screenX - second.screenX) +
               width * (first.screenY - second.screenY);
    }

}

/*
 * Keeps running minimums of the x and y coordinates of the start and end nodes of every frame
 * element passed to update.
 */
package app.frame;

final class Extremes {
	/**
	 * Both minimums start at the largest float value, so the first update replaces them with real
	 * coordinates.
	 */
	private double minPrimary = 3.4028234663852886E38;
	private double minSecondary = 3.4028234663852886E38;

	Extremes(StructureSolver solver) {
	}

	final void update(final FrameElement snapshot) {
		minPrimary = Math.min(this.minPrimary, snapshot.startNode.xCoord);
		minPrimary = Math.min(this.minPrimary, snapshot.endNode.xCoord);
		double dummy = Math.min(this.minPrimary, snapshot.startNode.xCoord);
		dummy = Math.min(this.minPrimary, snapshot.endNode.xCoord);
		minSecondary = Math.min(minSecondary, snapshot.startNode.yCoord);
		minSecondary = Math.min(minSecondary, snapshot.endNode.yCoord);
		dummy = Math.min(this.minSecondary, snapshot.startNode.yCoord);
		dummy = Math.min(this.minSecondary, snapshot.endNode.yCoord);
	}
}

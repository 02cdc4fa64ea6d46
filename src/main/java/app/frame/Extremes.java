package app.frame;

final class Extremes {
	private double minPrimary = 3.4028234663852886E38;
	private double minSecondary = 3.4028234663852886E38;

	Extremes(StructureSolver solver) {
	}

	final void update(final FrameElement snapshot) {
		minPrimary = Math.min(this.minPrimary, snapshot.startNode.primary);
		minPrimary = Math.min(this.minPrimary, snapshot.endNode.primary);
		double dummy = Math.min(this.minPrimary, snapshot.startNode.primary);
		dummy = Math.min(this.minPrimary, snapshot.endNode.primary);
		minSecondary = Math.min(minSecondary, snapshot.startNode.secondary);
		minSecondary = Math.min(minSecondary, snapshot.endNode.secondary);
		dummy = Math.min(this.minSecondary, snapshot.startNode.secondary);
		dummy = Math.min(this.minSecondary, snapshot.endNode.secondary);
	}
}

package app.design.params;

import com.jogamp.opengl.GL2;

/** A member of the stress view between two nodes, with its section and the load it carries. */
public final class Constraint {

	private int startIndex, endIndex;
	int kind;
	private int number;

	NodeData startNode = null, endNode = null;
	public boolean flagged = false;
	boolean active = true;

	double startLoad, endLoad;
	double stress;
	double ratio;
	double extent = 0.0;
	private double load;

	/** What the views sort members by: vertical force, MOE, shear modulus, width and thickness. */
	double firstLevel, secondLevel, thirdLevel, fourthLevel, fifthLevel;

	public Constraint(int startIndex, int endIndex, int kind, double startOffset, double endOffset, double offRatio,
			double section1, double shear, double section2, double area, double region, double depth, double width,
			double load, int number) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.kind = kind;
		this.number = number;
		this.load = load;
		ratio = offRatio;
		startLoad = load * (1.0 - offRatio);
		endLoad = load * offRatio;
		stress = (0.0 < area) ? Math.abs(load) / area : 0.0;
		firstLevel = load;
		secondLevel = section1;
		thirdLevel = shear;
		fourthLevel = width;
		fifthLevel = depth;
	}

	/** Binds the member to its nodes; the indices count from one. */
	final void attach(NodeData[] nodes) {
		startNode = nodes[startIndex - 1];
		endNode = nodes[endIndex - 1];
		double[] a = startNode.getVertex(), b = endNode.getVertex();
		double dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
		extent = Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	final double getForce() {
		return load;
	}

	/** Adds the member's line to the lines being drawn. */
	final void draw(GL2 gl) {
		double[] a = startNode.getPosition(), b = endNode.getPosition();
		gl.glVertex3d(a[0], a[1], a[2]);
		gl.glVertex3d(b[0], b[1], b[2]);
	}
}//Constraint

package app.design.params;

import java.util.ArrayList;

import com.jogamp.opengl.GL2;

/** A node of the stress view: its place, its displacement and the load it carries. */
public final class NodeData {

	/** Largest load on a node of the current group, for the marker colours. */
	private static double maxLoad = 0.0;

	int region;
	double x, y, z;
	private double[] displacement;

	double load = 0.0;
	boolean hasLoad = false;
	double accumulated = 0.0;
	double level;
	double outer;

	public NodeData(int region, double x, double y, double z, double d0, double d1, double d2) {
		this.region = region;
		this.x = x;
		this.y = y;
		this.z = z;
		displacement = new double[] {d0, d1, d2};
		level = y;
		outer = (0 < region) ? x : -1.0;
	}

	/** Starts a new group of nodes. */
	public static void clearAll() {
		maxLoad = 0.0;
	}

	public final void setWeight(double weight) {
		load = weight;
		hasLoad = weight != 0.0;
		maxLoad = Math.max(maxLoad, Math.abs(weight));
	}

	final void addLoad(double value) {
		accumulated += value;
	}

	/** The node where it rests. */
	final double[] getVertex() {
		return new double[] {x, y, z};
	}

	/** The node where it is pushed to, at the shown scale of the deformation. */
	final double[] getPosition() {
		return new double[] {
			x + StressModel.displayScale * displacement[0],
			y + StressModel.displayScale * displacement[1],
			z + StressModel.displayScale * displacement[2] };
	}

	final void initBounds(double[] min, double[] max, double[] restMin, double[] restMax) {
		double[] place = getVertex();
		for (int i = 0; i < 3; i++) {
			min[i] = max[i] = place[i];
			restMin[i] = restMax[i] = displacement[i];
		}
	}

	final void extendBounds(double[] min, double[] max, double[] restMin, double[] restMax) {
		double[] place = getVertex();
		for (int i = 0; i < 3; i++) {
			min[i] = Math.min(min[i], place[i]);
			max[i] = Math.max(max[i], place[i]);
			restMin[i] = Math.min(restMin[i], displacement[i]);
			restMax[i] = Math.max(restMax[i], displacement[i]);
		}
	}

	/** Adds a marker for the load the node's members hand on to it. */
	final void collectMarkers(ArrayList markers) {
		if (accumulated != 0.0)
			markers.add(new StressMarker(accumulated, this));
	}

	final void drawMarker(GL2 gl) {
		if (hasLoad) {
			double share = (0.0 < maxLoad) ? Math.abs(load) / maxLoad : 0.0;
			gl.glColor4d(share, 0.0, 1.0 - share, 1.0);
			StressModel.drawCube(getPosition(), gl);
		}
	}

	final void drawHighlight(GL2 gl) {
		gl.glColor4d(1.0, 0.0, 0.0, 1.0);
		StressModel.drawCube(getPosition(), gl);
	}

	@Override
	public final String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}//NodeData

package app.quanenor;

import com.jogamp.opengl.GL2;

/**
 * A vertex of a board mesh: x along the board, y the fraction of the layer height (0 bottom, 1 top),
 * z across the board. Vertices are ordered by z, then x, then y.
 */
public final class Point3 implements Comparable {
	private static final double TOLERANCE = 1.0e-9;

	final BoardPiece owner;
	public double x;
	public double y;
	public double z;

	Point3(BoardPiece owner, double x, double y, double z) {
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	Point3(BoardPiece owner, double[] xyz) {
		this(owner, xyz[0], xyz[1], xyz[2]);
	}

	/**
	 * The first of the z, x and y differences that is not within the tolerance.
	 */
	final double difference(Point3 other) {
		double diff = z - other.z;
		if (Math.abs(diff) < TOLERANCE) {
			diff = x - other.x;
			if (Math.abs(diff) < TOLERANCE) {
				diff = y - other.y;
				if (Math.abs(diff) < TOLERANCE)
					diff = 0.0;
			}
		}
		return diff;
	}

	@Override
	public final int compareTo(Object other) {
		double diff = difference((Point3) other);
		return (diff < 0.0) ? -1 : (0.0 < diff) ? 1 : 0;
	}

	final boolean differsFrom(Point3 other) {
		return difference(other) != 0.0;
	}

	final boolean hasSameX(Point3 other) {
		return Math.abs(x - other.x) < TOLERANCE;
	}

	final boolean isNearXZ(double atX, double atZ) {
		return Math.abs(x - atX) < TOLERANCE && Math.abs(z - atZ) < TOLERANCE;
	}

	/**
	 * A copy of this vertex moved to the given x.
	 */
	final Point3 withX(double newX) {
		return new Point3(owner, newX, y, z);
	}

	/**
	 * A copy of this vertex moved to the given z.
	 */
	final Point3 withZ(double newZ) {
		return new Point3(owner, x, y, newZ);
	}

	/**
	 * Emits the vertex in a layer that starts at base and is height thick.
	 */
	final void drawVertex(double base, double height, GL2 gl) {
		gl.glVertex3d(x, base + y * height, z);
	}
}//Point3

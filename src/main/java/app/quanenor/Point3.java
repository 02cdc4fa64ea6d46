package app.quanenor;

import com.jogamp.opengl.GL2;

/**
 * Coordinate vertex; comparison is lexicographic on x, then z, then y (ordering axis priority).
 */
final class Point3 implements Comparable {
    /** x coordinate */
    double x;
    /** y coordinate */
    double y;
    /** z coordinate */
    double z;
    private BoardPiece owner;

    Point3(BoardPiece board_piece, double x, double y, double z) {
        this.owner = board_piece;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    Point3(BoardPiece board_piece, double[] xyz) {
        this.owner = board_piece;
        this.x = xyz[0];
        this.y = xyz[1];
        this.z = xyz[2];
    }

    final Point3 withX(final double x_new) {
        return new Point3(this.owner, x_new, this.y, this.z);
    }

    final Point3 withZ(final double z_new) {
        return new Point3(this.owner, this.x, this.y, z_new);
    }

    final double difference(final Point3 other) {
        double value = this.x - other.x;
        if (value == 0.0
                && (value = this.y - other.y) == 0.0)
            value = this.z - other.z;

        return value;
    }

    final boolean isNearXZ(double xNear, double zNear) {
        final double TRIVIAL = 0.000000001D;
        return (TRIVIAL > Math.abs(this.x - xNear))
                && TRIVIAL > Math.abs(this.z - zNear);
    }

    final boolean hasSameX(final Point3 other) {
        final double TRIVIAL = 0.000000001D;
        return TRIVIAL > Math.abs(this.x - other.x);
    }

    final boolean differsFrom(final Point3 other) {
        final double TRIVIAL = 0.000000001D;
        return TRIVIAL < Math.abs(this.x - other.x)
                || TRIVIAL < Math.abs(this.y - other.y)
                || TRIVIAL < Math.abs(this.z - other.z);
    }

    final boolean isNearXZReversed(double xNear, double zNear) {
        final double TRIVIAL = 0.000000001D;
        return (TRIVIAL > Math.abs(this.x - xNear))
                && TRIVIAL > Math.abs(this.z - zNear);
    }

    final void drawVertex(final double y_axis_offset, final double unit_height, final GL2 gl) {
        gl.glVertex3d(this.x, y_axis_offset + this.y * unit_height, this.z);
    }

    @Override public final String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }

    /**
     * Compares by x, then z, then y.
     * @return -1, 0 or 1 as this point orders before, equal to or after the other
     */
    public final int orderSign(final Point3 other) {
        double difference = this.x - other.x;
        if (difference == 0.0
                && (difference = this.z - other.z) == 0.0)
            difference = this.y - other.y;

        int sign = 0;
        if (difference < 0.0)
            --sign;
        else if (0.0 < difference)
            ++sign;

        return sign;
    }

    @Override public final int compareTo(final Object other) {
        return this.orderSign((Point3) other);
    }
}

/*
 * Contract for computing the overlap of two dimension arrays, then reading, shifting or
 * axis-swapping the result.
 */
package app.geom;

public interface OverlapShape {

	public double computeOverlap(double[] dim1, double[] dim2);

	public double[] getOverlapY();

	public double[] getOverlapX();

	public double getOverlapArea();

	public void shift(double dx, double dy);

	public void swapAxes();
}

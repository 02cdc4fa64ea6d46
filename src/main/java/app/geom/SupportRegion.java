package app.geom;

/** Rectangular region that computes its overlap with another rectangle.
 */
public final class SupportRegion implements OverlapShape {

	private double[] coordsX = new double[2];
	private double[] coordsY = new double[2];

	private double[] boundsX;
	private double[] boundsY;
	private double overlap = 0;

	/** Point-based creation option.
	 * Creates a rectangle around a center point.
	 * 
	 * @param point	central coordinates of the surface
	 * @param WDTH	surface width divided by two
	 * @param HGT	surface height divided by two
	 */
	public SupportRegion(double[] point, double WDTH, double HGT) {
		coordsX[0] = point[0] - WDTH;
		coordsX[1] = point[0] + WDTH; 
		coordsY[0] = point[1] - HGT;
		coordsY[1] = point[1] + HGT;
	}

	/** Computes the overlap with another rectangle.
	 * Saves the overlap area and the bounding coordinates of the overlap region.
	 * 
	 * @param dim1	(min, max) x coordinates of the other rectangle
	 * @param dim2	(min, max) y coordinates of the other rectangle
	 * @return	overlap area, 0 if there is none
	 */
	@Override
	public final double computeOverlap(double[] dim1, double[] dim2) {

		overlap = 0;

		boundsX = intersectIntervals(coordsX, dim1);
		boundsY = intersectIntervals(coordsY, dim2);

		if (boundsX != null && boundsY != null)
			overlap = (boundsX[1] - boundsX[0]) * (boundsY[1] - boundsY[0]);

		return overlap;
	}

	/** Intersects two (min, max) intervals.
	 * 
	 * @param ab1	first interval
	 * @param ab2	second interval
	 * @return	the (min, max) overlap of both intervals or null
	 */
	private static double[] intersectIntervals(double[] ab1, double[] ab2) {

		double[] intersect = null;

		if (ab2[0] < ab1[1] && ab1[0] < ab2[1]) {
			intersect = new double[2];
			intersect[0] = Math.max(ab1[0], ab2[0]);
			intersect[1] = Math.min(ab1[1], ab2[1]);
		}

		return intersect;
	}

	/** Maximum and minimum Y coordinate locations for the overlap region.
	 * @return	min,max coordinates of an overlap region
	 */ 
	@Override
	public final double[] getOverlapY() {
		return boundsY;
	} 

	/** Maximum and minimum X coordinate locations for the overlap region.
	 * @return	min,max coordinates of an overlap region
	 */
	@Override
	public final double[] getOverlapX() {
		return boundsX;
	}

	@Override
	public final double getOverlapArea() {
		return overlap;
	}

	@Override
	public final void shift(double valueX, double valueY) {
		coordsX[0] += valueX;
		coordsX[1] += valueX;

		coordsY[0] += valueY;
		coordsY[1] += valueY;
	}

	/** Swaps the x and y coordinates. */
	@Override
	public final void swapAxes() {

		double temp = coordsX[0];
		coordsX[0] = coordsY[0];
		coordsY[0] = temp;

		temp = coordsX[1];
		coordsX[1] = coordsY[1];
		coordsY[1] = temp;
	}

}

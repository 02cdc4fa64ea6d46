/*
 * Orders points by z, then x, then y, using exact comparisons with no tolerance.
 */
package app.quanenor;

import java.util.Comparator;

final class PointOrderComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		Point3 p1 = (Point3) o1, p2 = (Point3) o2;
		double diff;
		
		if ((diff = p1.z - p2.z) == 0.0 && (diff = p1.x - p2.x) == 0.0)
			diff = p1.y - p2.y;
		return (diff < 0.0) ? -1 : (0.0 < diff) ? 1 : 0;
	}
}

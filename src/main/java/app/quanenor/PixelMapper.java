/*
 * Converts a Point3 into one horizontal and one vertical pixel coordinate.
 */
package app.quanenor;

public interface PixelMapper {
	public abstract int toPixelX(Point3 point);
	public abstract int toPixelY(Point3 point);
}

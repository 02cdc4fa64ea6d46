/*
 * Exposes the minimum, maximum, length, depth and count values of an implementing object.
 */
package app.pallet3;

public interface Measured {
	public abstract double getMinimum();
	public abstract double getMaximum();
	public abstract double getLength();
	public abstract double getDepth();
	public abstract int    getCount();
}

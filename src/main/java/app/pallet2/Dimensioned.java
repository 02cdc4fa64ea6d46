package app.pallet2;

/**
 * Represents an object that might display a dimension line.
 * 
 *
 */
public interface Dimensioned {
	int getMinX();

	int getMinY();

	int getMaxY();

	int getMaxX();

	int getLeft();

	int getTop();

	int getRight();

	int getBottom();
} // Dimensioned interface

/*
 * Lets ElvarexPanel read, store and size one kind of grid.
 */
package app.pallet2;

interface SetupMode {
    int[][] getCells();
    void apply();
    double getExtent();
}

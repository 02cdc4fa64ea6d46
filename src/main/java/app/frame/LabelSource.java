/*
 * Contract for creating labels from a row, column, width and height, and for reporting sizes by
 * index or measured from a pallet panel.
 */
package app.frame;

import javax.swing.JLabel;
import app.pallet3.PalletPanel;

public interface LabelSource {
    public abstract JLabel[] createLabels(int row, int col, double width, double height);

    public abstract double sizeAt(int lb);

    public abstract double measure(PalletPanel pp);

}

package app.container;

import app.data.Pallet;

/**
 * Callbacks through which a container panel is kept up to date.
 */
public interface ContainerView {

    /**
     * Applies a changed pallet selection.
     *
     * @param isManual  {@code true} when the manual dimension entry is active
     * @param selected  the currently selected pallet(s)
     */
    void applyPalletChange(boolean isManual, Pallet[] selected);

    /**
     * Signals that the count display requires updating.
     */
    void updateCount();

    /**
     * Displays the given container dimensions.
     *
     * @param dimension the dimensions to show
     */
    void showDimensions(double[][] dimension);

    /**
     * Returns the maximum weight.
     *
     * @return the weight limit
     */
    double getMaxWeight();
    
    /**
     * Returns the currently active selection in the pallet list.
     *
     * @return the selected pallet, or {@code null} if none
     */
    Pallet getSelectedPallet();

    /**
     * Enables or disables the pallet-shifting controls.
     *
     * @param value {@code true} to enable the pallet shift controls
     */
    void setShiftEnabled(boolean value);

    /**
     * repaints the graphics canvas.
     */
	void markDirty();

	/**
	 * Determines if box with label and array of boxes "last"
	 * will fit in the target.
	 *
	 * @param label  currently selected dimension string
	 * @param last   current pallet array configuration
	 * @return       true if current dimensions still fit
	 */
	boolean checkFits(String label, Pallet[] last);
    
}

/*
 * Sets up an ElvarexPanel for the perpendicular overlap view. The shape matches the block setup,
 * but it uses swapped grid coordinates, takes widthDim from getHeightSourceB and adds
 * stringerLimitA to the offsets. getCells and apply use the same second-line model accessors as
 * BlockPalletSetup, and getExtent returns the x span held in sizes.
 */
package app.pallet2;

import javax.swing.JLabel;

import app.pallet3.PalletLayout;

final class StringerPalletSetup implements SetupMode {
    private double[] sizes;
    private ElvarexPanel owner;

    public StringerPalletSetup(ElvarexPanel owner) {
        this.owner = owner;
        sizes = null;
        owner.titleLabel = new JLabel(ElvarexPanel.perpendicularOverlapTitle.getDisplayText());
        owner.model.getCount();
        owner.setGridCoordsSwapped();
        if (owner.reversed) {
            sizes = owner.model.getSizes();
            owner.rowCoords = PalletLayout.rightRange.getEdges();
            owner.colCoords = PalletLayout.leftRange.getEdges();
        }
        else {
            sizes = new double[2];
            // Each span is last minus first coordinate, so x coordinates from 0 to 48 give
            // sizes[1] = 48.
            sizes[0] = owner.yCoords[owner.yCoords.length-1] - owner.yCoords[0];
            sizes[1] = owner.xCoords[owner.xCoords.length-1] - owner.xCoords[0];
            owner.rowCoords = owner.xCoords;
            owner.colCoords = owner.yCoords;
        }
        owner.widthDim = owner.model.getHeightSourceB(true);
        owner.spacingX = sizes[0];
        // With widthDim 48 and spacingX 40, offsetX is 4 and offsetY is 44 before stringerLimitA
        // is added to both.
        owner.offsetX = 0.5 * (owner.widthDim - owner.spacingX);
        owner.offsetY = owner.widthDim - owner.offsetX;
        double limit = PalletLayout.stringerLimitA.getValue();
        owner.offsetX += limit;
        owner.offsetY += limit;
    }

    @Override
    public final int[][] getCells() {
        return owner.model.getSecondLines();
    }
    @Override
    public final void apply() {
        owner.model.setSecondLines(owner.areaValues);
    }
    @Override
    public final double getExtent() {return sizes[1];}
}

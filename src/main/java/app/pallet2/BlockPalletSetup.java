/*
 * Sets up an ElvarexPanel for editing the model's second-line cell grid. The constructor sets the
 * owner's title, its row and column edges, widthDim, spacingX and the offsetX/offsetY band.
 * getCells reads the model's second lines, and apply writes the owner's areaValues back into them.
 * getExtent returns the x span held in sizes.
 */
package app.pallet2;

import javax.swing.JLabel;

import app.pallet3.PalletLayout;

final class BlockPalletSetup implements SetupMode {
    private double[] sizes;
    private ElvarexPanel owner;

    public BlockPalletSetup(ElvarexPanel owner) {
        this.owner = owner;
        sizes = null;
        owner.titleLabel = new JLabel(ElvarexPanel.parallelOverlapTitle.getDisplayText());
        owner.model.getCount();
        owner.setGridCoords();
        if (owner.reversed) {
            // When reversed, the sizes come from the model and the edges come from the shared
            // PalletLayout ranges rather than from the owner's own coordinates.
            sizes = owner.model.getSizes();
            owner.rowCoords = PalletLayout.rightRange.getEdges();
            owner.colCoords = PalletLayout.leftRange.getEdges();
        }
        else {
            owner.rowCoords = owner.xCoords;
            owner.colCoords = owner.yCoords;
            // Each span is last minus first coordinate; for example, yCoords running from 0 to 40
            // gives sizes[0] = 40.
            sizes = new double[2];
            sizes[0] = owner.yCoords[owner.yCoords.length-1] - owner.yCoords[0];
            sizes[1] = owner.xCoords[owner.xCoords.length-1] - owner.xCoords[0];
        }
        owner.widthDim = owner.model.getHeightSource(true);
        owner.spacingX = sizes[0];
        // Centres spacingX inside widthDim: widthDim 48 and spacingX 40 give offsetX 4 and offsetY
        // 44, and then both move up by stringerLimitB.
        owner.offsetX = 0.5 * (owner.widthDim - owner.spacingX);
        owner.offsetY = owner.widthDim - owner.offsetX;
        double totalLimit = PalletLayout.stringerLimitB.getValue();
        owner.offsetX += totalLimit;
        owner.offsetY += totalLimit;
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

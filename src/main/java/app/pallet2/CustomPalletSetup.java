/*
 * Sets up an ElvarexPanel for the model's primary line grid. It builds row edges from the fitted
 * offsets and widths, and column edges from the two curves, through MiscUtils.computeBoxEdges.
 * apply stores areaValues as the model lines, resets the block frame and repaints the owner.
 */
package app.pallet2;

import javax.swing.JLabel;

import app.activation.MiscUtils;

final class CustomPalletSetup implements SetupMode {
    private ElvarexPanel owner;

    public CustomPalletSetup(ElvarexPanel owner) {
        this.owner = owner;
        owner.titleLabel = new JLabel(ElvarexPanel.customTitle.getDisplayText());
        owner.model.getCount();
        owner.setGridCoords();
        owner.rowCoords = MiscUtils.computeBoxEdges(owner.model.getFittedOffsets(),
                    owner.model.getFittedWidths());
        // Here offsetY is set equal to spacingX, and the constructor leaves offsetX as it was.
        owner.spacingX = owner.model.getHeightSource(true);
        owner.offsetY = owner.spacingX;
        owner.colCoords = MiscUtils.computeBoxEdges(owner.model.getCurveB(), owner.model.getCurveA());
    }

    @Override
    public final int[][] getCells() {
        return owner.model.getLines();
    }
    @Override
    public final void apply() {
        owner.model.setLines(owner.areaValues);
        owner.model.resetBlockFrame();
        owner.updateUI();
    }
    @Override
    public final double getExtent() {return owner.model.getHeightSourceB(true);}
}

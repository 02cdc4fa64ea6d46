/*
 * Gathers the values and cells of a pallet panel's active editors into row and column arrays. The
 * constructor does all the work. It first fills the upper, top and spacing data from editors 0 to
 * 2, then switches on the panel's mode index to fill the row and column fields. Depending on the
 * mode, an axis may take range edges, a derived four-value array, cells built from a further
 * editor, or the upper and top data again. Any axis that a mode does not fill keeps its default,
 * so rowValues or colValues can stay null. rowCount reads the row data afterwards.
 */
package elvarex;

import app.pallet3.ChannelPair;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;

// ---------------------------------------------------------------------------
// Row and column values and cells gathered from a pallet panel
// ---------------------------------------------------------------------------
final class EnvironmentRate {
    /**
     * Upper-range edges, read once when the object is constructed. Mode 6 uses this array as the
     * column values.
     */
    double[] uRates = PalletLayout.upperRange.getEdges();
    /**
     * The two-element array is replaced by the result of buildCells in the constructor.
     */
    Cell[] uCells = new Cell[2];
    double uValue;
    double[] wRates = PalletLayout.topRange.getEdges();
    Cell[] wCells = new Cell[2];
    double secondValue, spacing;
    private double baseValue;
    double[] rowValues = null;
    Cell[] rowCells = null;
    double rowStart = 0.0, rowEnd = 0.0;
    double[] colValues;
    Cell[] colCells = null;
    double colStart, colEnd = 0.0;
    double halfSpan, endValue;
    
    EnvironmentRate
        (DurabilityStats b,PalletPanel w) {
        // Editors 0 to 3 are read in every mode that reaches its case body, and modes 4 and 5 also
        // read editor 4, so the panel must supply enough editors for its mode.
        ChannelPair[] e = w.activeEditors();
        double[] labelRunner = w.getCurrentWidths();
        baseValue = w.getHeightSourceB(true);
        halfSpan = w.getHeightSource(true);
        double[] offsets;
        uCells = DurabilityStats.buildCells(b, e[0]);
        uValue = labelRunner[0];
        DurabilityStats.buildCells(b, e[2]);
        endValue = labelRunner[2];
        // The gap between the first two offsets returned for half of halfSpan becomes spacing,
        // which mode 6 uses as its row start.
        offsets = PalletLayout.symmetricOffsets(0.5*halfSpan);
        spacing = offsets[1] - offsets[0];
        wCells = DurabilityStats.buildCells(b, e[1]);
        secondValue = labelRunner[1];
        // n[0] gives the start of the axis that a mode fills first, and n[1] gives the start of
        // the second axis when the mode fills both.
        int[] n = w.getSizes2();
        switch (w.getModeIndex()) {
        // Row and column share one cells array built from editor 3's channel, with both slots
        // holding the same Cell. The column values are derived as 0, span-gap split, span. For
        // example, with a span of 40 and colStart 4, the values are [0, 18, 22, 40], so the middle
        // two are centred on 20 and lie colStart apart.
        case 0:
            rowValues = PalletLayout.bottomRange.getEdges();
            rowStart = n[0];
            rowCells = new Cell[2];
            rowCells[0] = new Cell(e[3].getChannel(true));
            rowCells[1] = rowCells[0];
            rowEnd = labelRunner[3];
            colStart = n[1];
            colValues = new double[4];
            colValues[3] = PalletLayout.lowerLeftRange.span();
            colValues[1] = 0.5*(colValues[3] - colStart);
            colValues[2] = colValues[3] - colValues[1];
            colCells = rowCells;
            colEnd = labelRunner[3];
            break;
        // This mirrors case 0 with the axes swapped, deriving the row values from the lower-right
        // span instead.
        case 1:
            colValues = PalletLayout.bottomRange.getEdges();
            colStart = n[0];
            colCells = new Cell[2];
            colCells[0] = new Cell(e[3].getChannel(true));
            colCells[1] = colCells[0];
            colEnd = labelRunner[3];
            rowStart = n[1];
            rowValues = new double[4];
            rowValues[3] = PalletLayout.lowerRightRange.span();
            rowValues[1] = 0.5*(rowValues[3] - rowStart);
            rowValues[2] = rowValues[3] - rowValues[1];
            rowCells = colCells;
            rowEnd = labelRunner[3];
            break;
        // Only the row axis is filled here, so colValues stays null.
        case 2:
            rowStart = n[0];
            rowValues = PalletLayout.rightDeckRange.getEdges();
            rowCells = DurabilityStats.buildCells(b, e[3]);
            rowEnd = labelRunner[3];
            break;
        // Only the column axis is filled here, so rowValues stays null and rowCount returns 0.
        case 3:
            colStart = n[0];
            colValues = PalletLayout.rightDeckRange.getEdges();
            colCells = DurabilityStats.buildCells(b, e[3]);
            colEnd = labelRunner[3];
            break;
        case 4:
            rowStart = n[0];
            rowValues = PalletLayout.rightRange.getEdges();
            rowCells = DurabilityStats.buildCells(b, e[3]);
            rowEnd = labelRunner[3];
            colStart = n[1];
            colValues = PalletLayout.leftRange.getEdges();
            colCells = DurabilityStats.buildCells(b, e[4]);
            colEnd = labelRunner[4];
            break;
        case 5:
            colStart = n[0];
            colValues = PalletLayout.rightRange.getEdges();
            colCells = DurabilityStats.buildCells(b, e[3]);
            colEnd = labelRunner[3];
            rowStart = n[1];
            rowValues = PalletLayout.leftRange.getEdges();
            rowCells = DurabilityStats.buildCells(b, e[4]);
            rowEnd = labelRunner[4];
            break;
        // This reuses the top data for rows and the upper data for columns, so these fields alias
        // the arrays built earlier in the constructor.
        case 6:
            rowStart = spacing;
            rowCells = wCells;
            rowValues = wRates;
            rowEnd = secondValue;
            colStart = baseValue;
            colCells = uCells;
            colValues = uRates;
            colEnd = uValue;
            break;
        // An unknown mode leaves both axes unset.
        default:
            break;
        }
    }

    /**
     * Provide half the length of the row values, or zero when there are none.
     */
    public final int rowCount() {
        if (rowValues == null) {
            return 0;
        }
        else {
            // Integer division rounds down, so four edges give 2 and five edges also give 2.
            return rowValues.length/2;
        }
    }
}

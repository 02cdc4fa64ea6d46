/*
 * Draws a stack of blocks, one per title, each with a bold title, an amount and unit, one
 * percent-and-species line per species, a grade line and a selected-label line. The constructor
 * turns each GradeSelectionPanel into these strings plus a height budget, paintComponent computes
 * positions only when the size changes, and split rebuilds the blocks as two grids. Heights are
 * fixed padding and margin pixels (fHeight) plus equal steps (height), and the walk in
 * paintComponent must match that count.
 */
package app.pallet4;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import app.i18n.PalletLabels;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.GradeSelectionPanel;
import app.units.LumberVolume;
import ui.Theme;

final class ScoreGrid extends JPanel {
    /**
     * Size the positions were last computed for; starting at zero forces a layout on the first
     * paint.
     */
    private int cachedWidth = 0, cachedHeight = 0;
    private String[] titles;
    private int[] tX, tY;
    private String[] amounts, units;
    private int amountX, unitX;
    private int[] amountY;
    private int[][] labelX, labelY;
    private int valueX;
    private String[][] labels, values;
    private int sumX;
    private int[] sumY;
    private String[] sums, notes;
    private int noteX;
    private int[] noteY;
    private ScaledFont font2;
    
    private int fHeight = 0, height = 0;
    private double[] ratios;
    private GradeSelectionPanel[] rows;
    /**
     * Set only on the first grid returned by split, which then draws a divider along its right
     * edge.
     */
    private boolean highlighted = false;
    private PalletSpecPanel owner;
    /**
     * rowSizes[j] is the preferred height a grid holding only blocks 0..j would have, because
     * lines accumulates across the loop.
     */
    int[]
            rowSizes;
    ScoreGrid(PalletSpecPanel own, String[] titles0, double[] ratios, GradeSelectionPanel[] rows) {
        owner = own;
        font2 = new ScaledFont("Dialog", 0, 10);
        this.rows = rows;
        this.ratios = ratios;
        titles = titles0;
        int tLen = titles.length;
        tX = new int[tLen];
        tY = new int[tLen];
        amounts = new String[tLen];
        amountY = new int[tLen];
        units = new String[tLen];
        labels = new String[tLen][];
        labelX = new int[tLen][];
        labelY = new int[tLen][];
        values = new String[tLen][];
        sums = new String[tLen];
        sumY = new int[tLen];
        notes = new String[tLen];
        noteY = new int[tLen];
        int lines = 0;
        rowSizes = new int[tLen];
        int jColumn;
        for (jColumn = 0; jColumn < titles0.length; jColumn++)
        {
            GradeSelectionPanel row = rows[jColumn];
            int nSpec = row.getSpeciesCount();
            lines += nSpec;
            amounts[jColumn] = LumberVolume.formatBoardFeet(4, 1, ratios[jColumn]);
            // The species-count label is picked by nSpec - 1, so each row needs at least one
            // species or the index is -1.
            units[jColumn] = " " + PalletSpecPanel.speciesLabels[nSpec - 1].getDisplayText();
            sums[jColumn] = row.getGradeLabel() + " " + PalletSpecPanel.gradeLabel.getDisplayText();
            notes[jColumn] = row.getSelectedLabel();
            labels[jColumn] = new String[nSpec];
            values[jColumn] = new String[nSpec];
            labelX[jColumn] = new int[nSpec];
            labelY[jColumn] = new int[nSpec];
            for (int iSpec = 0; iSpec < nSpec; iSpec++)
            {
                labels[jColumn][iSpec] = row.getPercent(iSpec) + PalletLabels.percentSymbol.getDisplayText();
                values[jColumn][iSpec] = row.getSpeciesName(iSpec);
            }
            // Same formula as preferredHeight over the first jColumn + 1 blocks: padding per
            // species line, four margins per block and at least 3 pixels per step.
            rowSizes[jColumn] = own.padding * lines + own.margin
                * 4 * (jColumn + 1) + 3 * (lines + 1 + 4 * (jColumn + 1));
        }
        fHeight = own.padding * lines + own.margin
            * 4 * tLen;
        height = lines + 1 + 4 * tLen;
        setPreferredSize(ScaledSize.createSize(500, preferredHeight()));
    }

    /**
     * Copies the first iColumns blocks into one new grid and the rest into another, each rebuilt
     * from its GradeSelectionPanels so text and heights are recomputed; iColumns must lie between
     * 0 and titles.length or arraycopy throws.
     */
    final ScoreGrid[] split(int iColumns)
    {
        String[] titles0 = new String[iColumns];
        double[] ratios0 = new double[iColumns];
        GradeSelectionPanel[] rows0 = new GradeSelectionPanel[iColumns];
        System.arraycopy(titles, 0, titles0, 0, iColumns);
        System.arraycopy(ratios, 0, ratios0, 0, iColumns);
        System.arraycopy(rows, 0, rows0, 0, iColumns);
        int nColumns = titles.length - iColumns;
        String[] titles1 = new String[nColumns];
        double[] ratios1 = new double[nColumns];
        GradeSelectionPanel[] rows1 = new GradeSelectionPanel[nColumns];
        System.arraycopy(titles, iColumns, titles1, 0, nColumns);
        System.arraycopy(ratios, iColumns, ratios1, 0, nColumns);
        System.arraycopy(rows, iColumns, rows1, 0, nColumns);
        ScoreGrid[] subs =
        {
            new ScoreGrid(owner, titles0, ratios0, rows0), new ScoreGrid(owner, titles1, ratios1, rows1)}

        ;
        subs[0].highlighted = true;
        return subs;
    }

    final int preferredHeight()
    {
        return fHeight + 3 * height;
    }

    @Override
	public final void paintComponent(Graphics graphics)
    {
        Graphics2D g2 = (Graphics2D)graphics;
        // -- text layout --
        int width = getWidth();
        int height = getHeight();
        // All text is fixed at construction, so positions only need recomputing when the size
        // changes.
        if (width != cachedWidth || height != cachedHeight)
        {
            cachedWidth = width;
            cachedHeight = height;
            int iFree = cachedHeight - fHeight;
            int iStep = iFree / this.height;
            iFree -= iStep * this.height;
            int iY = iStep + owner.margin;
            int jStep = 0;
            // iStep is the equal share per step; with several blocks the remainder becomes jStep,
            // over titles.length + 1 gaps (top included) when large enough, else over the
            // titles.length - 1 gaps between blocks, and half of what is left centers the stack.
            // Example: height 300, fHeight 100, height 14 give iStep 14 and remainder 4; two
            // blocks take jStep 1, leaving 1 and a centering shift of 0.
            if (1 < titles.length)
            {
                if (1 + titles.length <= iFree)
                {
                    jStep = iFree / (titles.length + 1);
                    iY += jStep;
                    iFree -= jStep * (1 + titles.length);
                } else
                if (-1 + titles.length <= iFree)
                {
                    jStep = iFree / (titles.length - 1);
                    iFree -= jStep * (-1 + titles.length);
                }
            }
            iY += iFree / 2;
            // Every y is a text baseline, advanced by one step plus margin, or plus padding
            // between species lines, with jStep added after each block.
            for (int iCol = 0; iCol < titles.length; iCol++)
            {
                tY[iCol] = iY;
                iY += iStep + owner.margin;
                amountY[iCol] = iY;
                int nSpec = labels[iCol].length;
                for (int iSpec = 0; iSpec < nSpec; iSpec++)
                {
                    iY += iStep + owner.padding;
                    labelY[iCol][iSpec] = iY;
                }
                iY += iStep + owner.margin;
                sumY[iCol] = iY;
                iY += iStep + owner.margin;
                noteY[iCol] = iY;
                iY += iStep + jStep + owner.margin;
            }
            g2.setFont(Theme.boldFont12.getFont());
            FontMetrics fm = g2.getFontMetrics();
            for (int iCol = 0; iCol < titles.length; iCol++)
                tX[iCol] = (cachedWidth - fm.stringWidth(titles[iCol])) / 2;
            g2.setFont(Theme.plainFont12.getFont());
            FontMetrics fm0 = g2.getFontMetrics();
            int iAmountWidth = 0;
            int iUnitWidth = 0;
            int iSumWidth = 0;
            int iLabelWidth1 = 0;
            // Widest entry per field across all blocks, so every block shares one column position
            // and stays aligned.
            for (int iCol = 0; iCol < amounts.length; iCol++)
            {
                iAmountWidth = Math.max(iAmountWidth, fm0.stringWidth(amounts[iCol]));
                iUnitWidth = Math.max(iUnitWidth, fm0.stringWidth(units[iCol]));
                iSumWidth = Math.max(iSumWidth, fm0.stringWidth(sums[iCol]));
                iLabelWidth1 = Math.max(iLabelWidth1, fm0.stringWidth(notes[iCol]));
            }
            g2.setFont(font2.getFont());
            FontMetrics fm2 = g2.getFontMetrics();
            sumX = (cachedWidth - iSumWidth) / 2;
            noteX = (cachedWidth - iLabelWidth1) / 2;
            int iLabelWidth0 = 0;
            int iValueWidth = 0;
            for (int i0 = 0; i0 < labels.length; i0++)
            {
                int nSpec = labels[i0].length;
                for (int i1 = 0; i1 < nSpec; i1++)
                {
                    iLabelWidth0 = Math.max(iLabelWidth0, fm2.stringWidth(labels[i0][i1]));
                    iValueWidth = Math.max(iValueWidth, fm2.stringWidth(values[i0][i1]));
                }

            }
            // one shared column when everything fits, otherwise separate columns for amounts and species
            int[] iXa = null;
            // First tries one shared pair of columns for amounts/units and labels/species;
            // computeRange returns null when that pair cannot fit with the 8-pixel minimum, while
            // the fallback with flag true always yields positions.
            iXa = computeRange(false, Math.max(iAmountWidth, iLabelWidth0), Math.max(iUnitWidth, iValueWidth));
            if (iXa != null)
            {
                unitX = iXa[1];
                amountX = iXa[0] - iAmountWidth;
            } else
            {
                iXa = computeRange(true, iAmountWidth, iUnitWidth);
                unitX = iXa[1];
                amountX = iXa[0] - iAmountWidth;
                iXa = computeRange(true, iLabelWidth0, iValueWidth);
            }
            valueX = iXa[1];
            // Each percent label is right-aligned against iXa[0] by its own width, as amounts are
            // by the widest amount.
            for (int i0 = 0; i0 < labels.length; i0++)
            {
                int nSpec = labels[i0].length;
                for (int i1 = 0; i1 < nSpec; i1++)
                    labelX[i0][i1] = iXa[0] - fm2.stringWidth(labels[i0][i1]);

            }

        }
        // The whole area is filled here, as paintComponent does not call the superclass to clear
        // it.
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, cachedWidth, cachedHeight);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Theme.darkGray);
        g2.setFont(Theme.boldFont12.getFont());
        for (int iCol = 0; iCol < titles.length; iCol++)
        {
            g2.drawString(titles[iCol], tX[iCol], tY[iCol]);
        }

        g2.setFont(Theme.plainFont12.getFont());
        g2.setColor(Color.BLACK);
        if (highlighted)
            g2.drawLine(width - 1, 0, width - 1, height);
        for (int iCol = 0; iCol < amounts.length; iCol++)
        {
            g2.drawString(amounts[iCol], amountX, amountY[iCol]);
            g2.drawString(units[iCol], unitX, amountY[iCol]);
            g2.drawString(sums[iCol], sumX, sumY[iCol]);
            g2.drawString(notes[iCol], noteX, noteY[iCol]);
        }

        g2.setFont(font2.getFont());
        for (int iCol = 0; iCol < values.length; iCol++)
        {
            String[] labels0 = labels[iCol];
            for (int iSpec = 0; iSpec < labels0.length; iSpec++)
            {
                int iY = labelY[iCol][iSpec];
                g2.drawString(labels0[iSpec], labelX[iCol][iSpec], iY);
                g2.drawString(values[iCol][iSpec], valueX, iY);
            }

        }

    }

    /**
     * Returns the right edge of the first column and the left edge of the second, centering two
     * columns of widths wid1 and wid2 with a gap of up to 8 pixels. Example: cachedWidth 200, wid1
     * 50, wid2 60 give free 86, dx 8, iXa[1] 140 - 43 = 97 and iXa[0] 89. Below 8 free pixels it
     * returns null unless flag is set, which forces a 4-pixel gap even if text overflows.
     */
    private int[] computeRange(boolean flag, int wid1, int wid2)
    {
        int[] iXa = null;
        int free = cachedWidth - wid1 - wid2 - 4;
        if (8 <= free)
        {
            iXa = new int[2];
            int dx = Math.min(8, free - 8);
            iXa[1] = (cachedWidth - wid2) - (free - (dx - 8)) / 2;
            iXa[0] = iXa[1] - dx;
        } else
        if (flag)
        {
            iXa = new int[2];
            iXa[1] = (cachedWidth - wid2) - free / 2;
            iXa[0] = iXa[1] - 4;
        }
        return iXa;
    }


}

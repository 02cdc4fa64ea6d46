/*
 * Lays out and paints a scaled diagram with three measured labels, bracket marks, a framed plot
 * box and a traced outline, all drawn from values in a ParamModel. paint2 (also reached through
 * measure) builds the labels from the model, divides the given width and height into fixed and
 * scaled bands, picks one scale for both axes and stores the resulting pixel positions in fields.
 * paintComponent only reads those stored fields, so it relies on paint2 having run first, because
 * the labels are created there. After each layout the chosen scale is reported to the sink
 * registered through bindSink.
 */
package elvarex;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

import app.layout.ScaledFont;
import app.layout2.Content;
import app.layout2.ValueSink;

final class GraphPanel
extends JPanel
implements Content {
    private LabelLayout labelA;
    private LabelLayout labelB = null;
    private LabelLayout labelC;
    private int top;
    private int bottom;
    private int baseY;
    private int leftX;
    private int rightX;
    private int lowY;
    private int plotLeft;
    private int plotRight;
    private int ticksLeft;
    private int ticksRight;
    private int labelGap;
    private double centre;
    private double pixelsPerUnit;
    private double halfSpan;
    private double step;
    /**
     * Starts very large, so the first min in paint2 is decided by the computed fits unless
     * setScale has set a smaller limit.
     */
    private double scale = 3.4028234663852886E38;
    private double scaleLimit = 3.4028234663852886E38;
    private ValueSink listener = null;
    private int listenerId = 0;
    private int preferredHeight;
    private int fontSize;
    private ParamModel model;

    public GraphPanel(ParamModel paramModel) {
        this.model = paramModel;
        Color color = new Color(248, 248, 250);
        this.preferredHeight = 0;
        this.fontSize = 0;
        this.setPreferredSize(NailCatalog.viewport.getSize());
    }

    @Override
    public final void setMargin(int size) {
        // Only a positive size changes the font; at zero the Graphics keeps its current font in
        // both paint methods.
        this.fontSize = size;
    }

    @Override
    public final void refresh() {
        // Each label is checked because refresh may arrive before paint2 has built them.
        if (this.labelA != null) {
            this.labelA.refresh();
        }
        if (this.labelB != null) {
            this.labelB.refresh();
        }
        if (this.labelC != null) {
            this.labelC.refresh();
        }
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        if (this.fontSize > 0) {
            graphics.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, this.fontSize));
        }
        int width = this.getWidth();
        int height = this.getHeight();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        // Both fills are white, so the plot box is drawn the same colour as the background.
        graphics.fillRect(this.plotLeft, this.top, this.plotRight - this.plotLeft, this.bottom - this.top);
        graphics.setColor(Color.BLACK);
        if (this.labelC.text != null) {
            LabelLayout.drawRightBracket(this.top, this.lowY, this.ticksLeft, graphics);
        }
        if (this.labelA.text != null) {
            LabelLayout.drawLeftBracket(this.plotLeft, this.plotRight, this.ticksRight, graphics);
        }
        LabelLayout.drawHLine(this.plotLeft, this.plotRight, this.top, graphics);
        LabelLayout.drawVLine(this.top, this.bottom, this.plotLeft, graphics);
        LabelLayout.drawVLine(this.top, this.bottom, this.plotRight, graphics);
        LabelLayout.drawHLine(this.plotLeft, this.plotRight, this.bottom, graphics);
        LabelLayout.drawVLine(this.bottom, this.baseY, this.leftX, graphics);
        LabelLayout.drawVLine(this.bottom, this.baseY, this.rightX, graphics);
        if (this.labelB.text != null) {
            LabelLayout.drawLeftBracket(this.leftX, this.rightX, this.labelGap, graphics);
        }
        this.labelB.draw(graphics);
        this.labelA.draw(graphics);
        this.labelC.draw(graphics);
        // In mode 2 the traced outline is replaced by one line just below baseY.
        if (this.model.mode != 2) {
            if (0.0 < this.pixelsPerUnit) {
                int row = this.baseY;
                double halfWidth = this.halfSpan;
                int[] ends = null;
                // trace the rounded outline one row at a time
                while (row < this.lowY) {
                    double sqrt = Math.sqrt(this.halfSpan * this.halfSpan - halfWidth * halfWidth);
                    if (halfWidth <= sqrt) {
                        ends = this.drawDots(halfWidth, row, graphics);
                    } else {
                        ends = this.drawDots(halfWidth, row, graphics);
                        this.drawDots(sqrt, row, graphics);
                    }
                    halfWidth -= this.step;
                    ++row;
                }
                // Closes the outline at row lowY between the last pair of points; ends stays null
                // when baseY is not above lowY.
                if (ends != null) {
                    GraphPanel.drawHLine(ends[0], ends[1], row, graphics);
                }
            }
        } else {
            GraphPanel.drawHLine(this.leftX, this.rightX, this.baseY + 1, graphics);
        }
    }

    /**
     * Leaves out both end pixels and draws nothing unless the gap exceeds one; x1 10 and x2 13
     * draw pixels 11 to 12.
     */
    private static void drawHLine(int x1, int x2, int y, Graphics graphics) {
        if (1 < x2 - x1) {
            graphics.drawLine(x1 + 1, y, x2 - 1, y);
        }
    }

    /**
     * Rounds centre ± halfWidth by adding 0.5 and truncating, then plots each end as a one-pixel
     * line, returning the pair so the caller can close the outline.
     */
    private int[] drawDots(double halfWidth, int row, Graphics graphics) {
        int left = (int)(0.5 + this.centre - halfWidth);
        int right = (int)(0.5 + this.centre + halfWidth);
        int[] ends = new int[2];
        ends[0] = left;
        ends[1] = right;
        graphics.drawLine(ends[0], row, ends[0], row);
        graphics.drawLine(ends[1], row, ends[1], row);
        return ends;
    }

    @Override
    public final void bindSink(int id, ValueSink valueSink) {
        this.listenerId = id;
        this.listener = valueSink;
    }

    @Override
    public final void setScale(double limit) {
        this.scaleLimit = limit;
    }

    @Override
    public final void paint2(int width, int height, Graphics graphics) {
        if (this.fontSize > 0) {
            graphics.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, 0, this.fontSize));
        }
        FontMetrics fontMetrics = graphics.getFontMetrics();
        // New label objects on every layout, so values changed in the model are picked up by the
        // next paint2 or measure.
        this.labelB = new LabelLayout(this.model.first, fontMetrics);
        this.labelA = new LabelLayout(this.model.second, fontMetrics);
        this.labelC = new LabelLayout(this.model.fourth, fontMetrics);
        int ascent = fontMetrics.getAscent();
        // vertical bands; band 4 receives the scaled height
        int[] rows = new int[9];
        rows[0] = 1;
        rows[1] = ascent;
        rows[2] = 5;
        rows[3] = 3;
        rows[5] = 4;
        rows[6] = 5;
        rows[7] = ascent;
        rows[8] = 1;
        // Width and height are each fitted separately, and the smaller result wins so the same
        // scale holds on both axes.
        this.scale = Math.min(this.scaleLimit, LabelLayout.distributeLabels(height, rows, new LabelLayout[]{this.labelC}));
        // horizontal bands; band 4 receives the scaled width
        int[] columns = new int[6];
        columns[0] = 10;
        columns[1] = this.labelC.width;
        columns[2] = 5;
        columns[3] = 3;
        columns[5] = 1;
        this.scale = Math.min(this.scale, LabelLayout.distributeLabels(width, columns, new LabelLayout[]{this.labelA}));
        int[] columnSpread = new int[]{5};
        columns[4] = LabelLayout.scaleBy(this.scale, this.labelA);
        // Leftover width is handed to column band 5 and leftover height to row bands 0 and 8, as
        // listed in the spread arrays.
        LabelLayout.spreadInto(width, columnSpread, columns);
        int[] rowSpread = new int[2];
        rowSpread[1] = 8;
        rows[4] = LabelLayout.scaleBy(this.scale, this.labelC);
        LabelLayout.spreadInto(height, rowSpread, rows);
        int[] columnOffsets = LabelLayout.prefixOffsets(columns);
        this.ticksLeft = columnOffsets[2];
        int[] rowOffsets = LabelLayout.prefixOffsets(rows);
        this.top = rowOffsets[4];
        this.labelA.setBaseline(rowOffsets[1]);
        this.ticksRight = rowOffsets[2];
        if (this.labelB != null) {
            this.labelB.setBaseline(rowOffsets[7]);
        }
        this.labelGap = rowOffsets[6];
        this.plotLeft = columnOffsets[4];
        this.plotRight = columnOffsets[5];
        // The plot box is inset on each side by half the difference between labelA and labelB,
        // scaled; an offset of 20 pixels also puts bottom 5 pixels under top through integer
        // division.
        double halfDifference = (this.labelA.amount - this.labelB.amount) * 0.5;
        int offset = LabelLayout.product(this.scale, halfDifference);
        this.leftX = this.plotLeft + offset;
        this.rightX = this.plotRight - offset;
        this.bottom = this.top + offset / 4;
        this.labelC.alignRight(columnOffsets[2]);
        double[] factors = DurabilityStats.thicknessFactors;
        // mode selects the entry in both thicknessFactors and widthFactors, so it must be a valid
        // index for each array.
        int mode = this.model.mode;
        double thickness = this.labelB.amount * factors[mode];
        double remaining = this.labelC.amount - thickness;
        // baseY sits below top by labelC's amount minus labelB's amount times the mode's thickness
        // factor, scaled.
        this.baseY = this.top + LabelLayout.product(this.scale, remaining);
        this.pixelsPerUnit = 1.0 / this.scale;
        this.labelA.centerX(this.leftX, this.rightX);
        if (this.labelB != null) {
            this.labelB.centerX(this.leftX, this.rightX);
        }
        this.labelB.centerX(this.leftX, this.rightX);
        this.centre = 0.5 * (double)(this.leftX + this.rightX);
        this.halfSpan = 0.5 * (double)(this.rightX - this.leftX);
        this.step = DurabilityStats.widthFactors[this.model.mode];
        // lowY rounds scale times labelC's amount to the nearest pixel, marking where the outline
        // loop stops.
        this.lowY = this.top + (int)(0.5 + this.scale * this.labelC.amount);
        this.labelC.centerY(this.top, this.lowY);
        // The second-to-last prefix offset plus two is returned by measure as the height the
        // content needs.
        this.preferredHeight = rowOffsets[rowOffsets.length - 2] + 2;
        // The sink gets the final scale together with the id stored by bindSink.
        if (this.listener != null) {
            this.listener.setValue(this.listenerId, this.scale);
        }
    }

    @Override
    public final int measure(int height, Graphics graphics) {
        // Runs the full layout at the panel's current width as a side effect, so fields used by
        // paintComponent are refreshed too.
        this.paint2(this.getWidth(), height, graphics);
        return this.preferredHeight;
    }

    @Override
    public final JPanel createPanel() {
        return this;
    }
}

/*
 * Builds and paints a dimensioned diagram of one pallet view from the board pieces a PalletPanel
 * produces. The constructor uses the type number to choose labels, axis bounds, orientation and a
 * helper ElvarexPanel. It then groups pieces by type id, derives boundary coordinates, tick values
 * and the measured span from startPos to endPos, and lays out a CanvasPanel region. measure must
 * run before paint, because it creates the AxisRenderer from the font metrics and reserves margins
 * for the widest labels. paint then draws the pieces, the helper plot, the title and the dimension
 * arrows through that renderer.
 */
package plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

import app.pallet2.ElvarexPanel;
import app.pallet3.PalletPanel;
import app.quanenor.BoardPiece;
import app.i18n.PalletLabels;
import app.units.LengthUnit;
import app.export.AllowanceDialog;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.data.UnitLoadPanel;

public final class PlotPanel2 extends JPanel implements Paintable
{
    /**
     * Axis extents; which pallet height goes left and which goes right depends on the type.
     */
    private double leftBound = 0.0;
    private double rightBound = 0.0;
    /**
     * The constructor creates at most one of these two, by type; measure and paint try auxPlot
     * first.
     */
    private ElvarexPanel auxPlot;
    private ElvarexPanel barPlot;
    private CanvasPanel canvas = null;
    private Chart scaleMap = null;
    /**
     * Either scaleMap itself or an OffsetRuler over it when filled is set; labels and overlap
     * flags use this region.
     */
    private Chart labelRegion = null;
    private PalletPanel settings;
    private boolean filled = false;
    private int dataType;
    private double heightMetric;
    /**
     * Half extents, added to every piece coordinate before it is used as a boundary or span end.
     */
    private double halfHeight;
    private double widthMetric;
    private double halfWidth;
    private String titleText = null;
    private String prefix =
        PalletLabels.widthLabel.getText();
    private String suffix =
        PalletLabels.quanenorLengthLabel.getText()+":";
    private String minLabel = null;
    private int labelOffset = 0;
    private String maxLabel = null;
    private int labelX = 0;
    private BoardPiece[] dataset = null;
    private int[] seriesTypes;
    /**
     * One array per entry of seriesTypes, holding the dataset pieces of that type id.
     */
    private BoardPiece[][] groups = null;
    private int spacing = 5;
    private boolean fillArea = true;
    /**
     * Per-group coordinate arrays from BoardPiece.halfBoundsOf, handed to drawPieces.
     */
    private double[][] groupPositions;
    /**
     * Running sums of the current widths, with cumulative[0] = 0; widths 100 and 50 give 0, 100,
     * 150.
     */
    private double[] cumulative;
    private AxisRenderer renderer;
    private boolean vertical;
    private double startPos = 0.0;
    private double endPos = 0.0;
    /**
     * Boundary coordinates bracketed by 0 and rightBound; paint draws one arrow per consecutive
     * pair.
     */
    private double[] gridLines = null;
    /**
     * Every second boundary value, plus, for dual views, the last boundary when it stops short of
     * rightBound.
     */
    private double[] ticks = null;
    /**
     * Read by measure and paint as one flag per consecutive pair of gridLines; it picks which
     * label width is reserved.
     */
    private boolean[] inside = null;
    private int rightLabelWidth = 0;
    private boolean dual = false;
    private double minA = 0.0;
    private double maxA = 0.0;
    private double minB = 0.0;
    private double maxB = 0.0;
    /**
     * In measure, raises the top margin by one text line.
     */
    private boolean overflow = false;
    private boolean flagged = false;


    public PlotPanel2(int type, UnitLoadPanel panel)
    {
        this(false, type, panel);
    }


    public PlotPanel2(boolean compact, int type, UnitLoadPanel panel)
    {
        flagged = compact;
        settings = panel.getSpecs();
        heightMetric = settings.getHeightB();
        halfHeight = 0.5 * heightMetric;
        widthMetric = settings.getHeightA();
        halfWidth = 0.5 * widthMetric;
        dataType = type;
        canvas = new CanvasPanel(this);
        canvas.setPreferredSize(ScaledSize.createSize(100,100));
        // Type 8 builds segments for the mode index from the settings, while the switch below
        // still uses the raw type.
        int resolvedType = type;
        if (resolvedType == 8)
        {
            resolvedType = settings.getModeIndex();
        }
        final double[] durations = new double[6];
        dataset = settings.buildSegments(true, 
                                         resolvedType,
                                         durations);
        final double[] spans = settings.getCurrentWidths();
        cumulative = new double[spans.length+1];
        for (int i = 0; i < spans.length; ++i)
        {
            cumulative[i+1] = cumulative[i] + spans[i];
        }
        // Only cases 0 and 1 set dual, which splits the first group into outer and inner boards;
        // case 7 leaves suffix null, so paint draws no span dimension.
        switch (type)
        {
            case 0:
            {
                dual = true;
                prefix = PalletLabels.lengthLabel.getText();
                spacing = 5;
                this.titleText = 
                   PalletLabels.perimeterBoardsTitle.getText();
                leftBound = widthMetric;
                rightBound = heightMetric;
                vertical = true;
                suffix = 
                    PalletLabels.buttedBoardTitle.getText();
                barPlot = new ElvarexPanel(type, panel, panel.viewIndex);
                seriesTypes = BoardPiece.typeFourTwoIds;
                fillArea = false;
                filled = true;
                break;
            }
            case 1:
            {
                dual = true;
                this.titleText = 
                    PalletLabels.perimeterBoardsTitle.getText();
                leftBound = heightMetric;
                rightBound = widthMetric;
                vertical = false;
                suffix =
                    PalletLabels.buttedBoardTitle.getText();
                barPlot = new ElvarexPanel(type, panel, panel.viewIndex);
                seriesTypes = BoardPiece.typeFourTwoIds;
                break;
            }
            case 2:
            {
                this.titleText = 
                    PalletLabels.uniDirectionalBoardsDiagramTitle.getText();
                prefix = PalletLabels.lengthLabel.getText();
                leftBound = widthMetric;
                rightBound = heightMetric;
                suffix = PalletLabels.lengthLabel.getText(); 
                barPlot = new ElvarexPanel(type, panel, panel.viewIndex);
                seriesTypes = BoardPiece.typeThreeTwoIds;
                vertical = true;
                fillArea = false;
                filled = true;
                break;
            }
            case 3:
            {
                this.titleText = 
                    PalletLabels.uniDirectionalBoardsDiagramTitle.getText();
                leftBound = heightMetric;
                rightBound = widthMetric;
                suffix = 
                    PalletLabels.uniDirectionalBoardLabel.getText(); 
                barPlot = new ElvarexPanel(type, panel, panel.viewIndex);
                seriesTypes = BoardPiece.typeThreeTwoIds;
                break;
            }
            case 4:
            {
                this.titleText =
                  PalletLabels.bottomDeckboardsTitle.getText(); 
                leftBound = heightMetric;
                rightBound = widthMetric;
                suffix = 
                    PalletLabels.bottomQuanenorLabel.getText();
                auxPlot = new ElvarexPanel(true,panel,type,panel.viewIndex);
                seriesTypes = BoardPiece.typeSixIds;
                break;
            }
            case 5:
            {
                vertical = true;
                fillArea = false;
                this.titleText =
                  PalletLabels.bottomDeckboardsTitle.getText(); 
                prefix = PalletLabels.lengthLabel.getText();
                leftBound = widthMetric;
                rightBound = heightMetric;
                suffix = 
                    PalletLabels.bottomQuanenorLabel.getText();
                auxPlot = new ElvarexPanel(true,panel,type,panel.viewIndex);
                seriesTypes = BoardPiece.typeSixIds;
                break;
            }
            case 6:
            {
                this.titleText =
                    PalletLabels.bottomDeckboardsTitle.getText(); 
                leftBound = heightMetric;
                rightBound = widthMetric;
                suffix =
                    PalletLabels.bottomQuanenorLabel.getText();
                auxPlot = new ElvarexPanel(true,panel,8,panel.viewIndex);
                seriesTypes = BoardPiece.typeThreeIds;
                spacing = 4;
                filled = true;
                break;
            }
            case 7:
            {
                this.titleText = 
                    PalletLabels.blocksLabel.getText();
                leftBound = heightMetric;
                rightBound = widthMetric;
                suffix = null;
                seriesTypes = BoardPiece.typeTwoIds;
                spacing = 4;
                filled = false;
                break;
            }
            case 8:
            {
                this.titleText =
                    PalletLabels.topDeckboardsTitle.getText(); 
                leftBound = heightMetric;
                rightBound = widthMetric;
                suffix =
                    PalletLabels.topQuanenorLabel.getText();
                auxPlot = new ElvarexPanel(true,panel,8,panel.viewIndex);
                seriesTypes = BoardPiece.typeThreeIds;
                spacing = 4;
                filled = true;
                break;
            }
        }
        // Each group keeps dataset order and holds every piece whose typeId equals its series id.
        groups = new BoardPiece[seriesTypes.length][];
        for (int g = 0; g < groups.length; ++g)
        {
            final ArrayList pieces = new ArrayList();
            final int targetType = seriesTypes[g];
            for (int k = 0; k < dataset.length; ++k)
            {
                final BoardPiece candidate = dataset[k];
                if (candidate.typeId() == targetType)
                {
                    pieces.add(candidate);
                }
            }
            groups[g] = new BoardPiece[pieces.size()];
            pieces.toArray(groups[g]);
        }
        groupPositions = new double[groups.length][];
        for (int g = 0; g < groups.length; ++g)
        {
            // typeZoneIds is one-based here, hence the minus one.
            final int zoneIndex =
                BoardPiece.typeZoneIds[seriesTypes[g]] - 1;
            groupPositions[g] =
                BoardPiece.halfBoundsOf(widthMetric, 
                                     zoneIndex,
                                     cumulative, 
                                     heightMetric);
        }
        final double[] boundaries;
        if (dual)
        {
            // the two outer boards are measured separately from the inner ones
            final BoardPiece[] row = groups[0];
            // Sized for exactly two outer boards, so splitBars has to classify exactly two bars as
            // outer.
            final BoardPiece[] outerRow =
                new BoardPiece[2];
            final BoardPiece[] innerRow =
                new BoardPiece[row.length-2];
            // The first inner board gives the measured span that the suffix label reports.
            boundaries = splitBars(row,outerRow,innerRow);
            final BoardPiece first = innerRow[0];
            if (vertical)
            {
                startPos = halfWidth + first.getX0();
                endPos = halfWidth + first.getX1();
                // Half the allowance comes off each end, shrinking the span by the whole
                // allowance.
                if (first.wideFlag)
                {
                    final double allowance =
                        0.5 * AllowanceDialog.getAllowance();
                    startPos += allowance;
                    endPos -= allowance;
                }
                // Overflow is set when the span stops short of the full extent or, below, starts
                // past 0, with a 1e-5 tolerance.
                if (endPos < widthMetric-1.0e-05)
                {
                    overflow = true;
                }
                if (2 < seriesTypes.length)
                {
                    final BoardPiece boardome = groups[1][0];
                    gridLines =
                        AxisRenderer.withBounds(halfHeight + boardome.getY0(),
                                                gridLines,
                                                halfHeight + boardome.getY1());
                }
            }
            else
            {
                startPos = halfHeight + first.getY0();
                endPos = halfHeight + first.getY1();
                if (first.narrowFlag)
                {
                    final double allowance =
                        0.5 * AllowanceDialog.getAllowance();
                    startPos += allowance;
                    endPos -= allowance;
                }
                if (endPos < heightMetric-1.0e-05)
                {
                    overflow = true;
                }
                if (2 < seriesTypes.length)
                {
                    final BoardPiece boardome = groups[1][0];
                    gridLines =
                        AxisRenderer.withBounds(halfWidth + boardome.getX0(),
                                                gridLines,
                                                halfWidth + boardome.getX1());
                }
            }
            overflow |= (1.0e-5 < startPos);
        }
        else if (vertical)
        {
            // Single views measure boards along Y when vertical and along X otherwise.
            boundaries = sortedEnds(groups[0]);
        }
        else
        {
            boundaries = sortedStarts(groups[0]);
        }
        int ticksStart = 0;
        // A board flush with 0 skips the first pair, so no tick repeats the origin.
        if (boundaries[0] == 0.0)
        {
            ticksStart = 2;
        }
        // Eight boundaries starting at 0 give (8-2)/2 = 3 ticks, taken from indexes 2, 4 and 6;
        // without the zero they give 4.
        final int tickCount = 
            (boundaries.length-ticksStart)/2;
        if (dual)
        {
            if (1.0e-05 < rightBound - boundaries[boundaries.length-1])
            {
                ticks = new double[tickCount+1];
            }
            else
            {
                ticks = new double[tickCount];
            }
        }
        else
        {
            ticks = new double[tickCount];
        }
        int index = 0;
        while (ticksStart < boundaries.length)
        {
            ticks[index++] = boundaries[ticksStart];
            ticksStart += 2;
        }
        // Fills the extra dual slot with the last boundary.
        if (index < ticks.length)
        {
            ticks[index] = boundaries[boundaries.length-1];
        }
        gridLines =
           AxisRenderer.withBounds(0.0, boundaries, rightBound);
        titleText = titleText + " "
                    + PalletLabels.viewWord.getText();
        // The prefix reports the full leftBound and the suffix the span endPos - startPos, both
        // through LengthUnit.
        prefix = " " + PalletLabels.palletWord.getText() + " " + prefix + ": "
                  + LengthUnit.formatRange(0, 3,
                                           leftBound) + " ";
        if (suffix != null)
        {
            suffix =
                suffix + " "
                       + PalletLabels.lengthLabel.getText() 
                       + " " 
                       + LengthUnit.formatRange(0, 3,
                                                endPos - startPos) + " ";
        }
        scaleMap = canvas.addRegion(0, leftBound, rightBound, 0, 0);
        if (filled)
        {
           labelRegion = new OffsetRuler(leftBound, scaleMap);
        }
        else
        {
            labelRegion = scaleMap;
        }
        // The layout is solved at 520 by 450 before overlapFlags reads labelRegion, with a
        // collision distance of 12 scaled pixels.
        canvas.advanceCursor();
        canvas.solveLayout(520, 450);
        final int collision = ScreenScale.scaleY(12);
        inside =
           AxisRenderer.overlapFlags(collision, gridLines, labelRegion);
        this.setLayout(new BorderLayout());
        this.add(canvas, BorderLayout.CENTER);
    }


    /**
     * Collects every piece's X edges, shifted by halfWidth, and sorts them; the last piece's Y
     * extent sets startPos and endPos, so at least one piece is required.
     */
    private double[] sortedStarts(final BoardPiece[] pieces)
    {
        final double[] coords = new double[2*pieces.length];
        int k = 0;
        BoardPiece piece = null;
        for (int i = 0; i < pieces.length; ++i)
        {
            piece = pieces[i];
            coords[k++] = halfWidth + piece.getX0();
            coords[k++] = halfWidth + piece.getX1();
        }
        startPos = halfHeight + piece.getY0();
        endPos = halfHeight + piece.getY1();
        Arrays.sort(coords);
        return coords;
    }


    /**
     * Mirror of sortedStarts: sorted Y edges, with the span taken from the last piece's X extent.
     */
    private double[] sortedEnds(final BoardPiece[] pieces)
    {
        final double[] coords = new double[2*pieces.length];
        int k = 0;
        BoardPiece piece = null;
        for (int i = 0; i < pieces.length; ++i)
        {
            piece = pieces[i];
            coords[k++] = halfHeight + piece.getY0();
            coords[k++] = halfHeight + piece.getY1();
        }
        startPos = halfWidth + piece.getX0();
        endPos = halfWidth + piece.getX1();
        Arrays.sort(coords);
        return coords;
    }


    /**
     * Bars for which clipHigh (type 0) or clipLow (otherwise) returns true go to outer; the others
     * go to inner, and their edges become the sorted result. The A and B extents are taken from
     * the first and last entries of the two settings arrays, swapped between the two branches.
     */
    private double[] splitBars(final BoardPiece[] source,
                               final BoardPiece[] outer,
                               final BoardPiece[] inner)
    {
        overflow = true;
        int m = 0;
        int j = 0;
        int o = 0;
        final double[] boundaries = new double[2*inner.length];
        final double[] plankWidths = settings.getColumnBounds();
        final double[] metrics = settings.getWidthsAndGaps();
        if (dataType == 0)
        {
            for (int i = 0; i < source.length; ++i)
            {
                final BoardPiece bar = source[i];
                if (bar.clipHigh(halfHeight, plankWidths))
                {
                    outer[o++] = bar;
                }
                else
                {
                    inner[m++] = bar;
                    boundaries[j++] = halfHeight + bar.getY0();
                    boundaries[j++] = halfHeight + bar.getY1();
                }
            }
            minA = metrics[0];
            maxA = metrics[metrics.length-1];
            minB = plankWidths[0];
            maxB = plankWidths[plankWidths.length-1];
        }
        else
        {
            for (int i = 0; i < source.length; ++i)
            {
                final BoardPiece bar = source[i];
                if (bar.clipLow(halfWidth, metrics))
                {
                    outer[o++] = bar;
                }
                else
                {
                    inner[m++] = bar;
                    boundaries[j++] = halfWidth + bar.getX0();
                    boundaries[j++] = halfWidth + bar.getX1();
                }
            }
            minA = plankWidths[0];
            maxA = plankWidths[plankWidths.length-1];
            minB = metrics[0];
            maxB = metrics[metrics.length-1];
        }
        // minLabel appears only when the A extent starts above 0 or ends short of leftBound; minA
        // 10, maxA 1190 and leftBound 1200 format 1180. labelOffset then pushes the title down to
        // make room.
        if ((1.0e-05 < minA) || (maxA+1.0e-05 < leftBound))
        {
            minLabel = LengthUnit.formatValue((maxA-minA),0,3);
            labelOffset = AxisRenderer.gap + AxisRenderer.lineSpace;
        }
        // Same rule for maxLabel against rightBound.
        if ((1.0e-05 < minB) || (maxB+1.0e-05 < rightBound))
        {
            maxLabel = LengthUnit.formatValue((maxB-minB),0,3);
        }
        Arrays.sort(boundaries);
        return boundaries;
    }


    @Override
    public final void measure(final FontMetrics metrics)
    {
        // The renderer depends on the font metrics, so it is created here rather than in the
        // constructor.
        renderer = new AxisRenderer(metrics,labelRegion);
        renderer.compact = flagged;
        renderer.advanceTo(labelOffset);
        if (overflow)
        {
           renderer.setPosition(3,
                                AxisRenderer.lineSpace + 2 + metrics.getAscent());
        }
        else
        {
           renderer.setPosition(3,AxisRenderer.lineSpace);
        }
        int fontWidth = 0;
        int byZone = 0;
        int offDashboard = 0;
        // Tracks the widest gap label among flagged gaps and among the rest separately; their sum
        // sets margin 1, and the unflagged width is kept for paint.
        for (int i = 0; i < inside.length; ++i)
        {
            fontWidth =
                metrics.stringWidth(LengthUnit.formatValue((gridLines[i+1] 
                                                          - gridLines[i]),
                                                           0,3));
            if (inside[i])
            {
                byZone = Math.max(byZone,fontWidth);
            }
            else
            {
                offDashboard = Math.max(offDashboard,fontWidth);
            }
        }
        rightLabelWidth = offDashboard;
        fontWidth = byZone + offDashboard;
        renderer.setPosition(1,
                             2*AxisRenderer.margin + fontWidth);
        // Margin 2 fits the widest of rightBound and the tick values, plus maxLabel when present;
        // labelX records where maxLabel starts.
        fontWidth = 
         metrics.stringWidth(LengthUnit.formatValue(rightBound,
                                                    0,3));
        for (int i = 0; i < ticks.length; ++i)
        {
            fontWidth = Math.max(
                     metrics.stringWidth(LengthUnit.formatValue(ticks[i],
                                                                0,3)),
                     fontWidth);
        }
        if (maxLabel != null)
        {
          labelX = AxisRenderer.gap + fontWidth;
          fontWidth += renderer.measureWidth(maxLabel);
        }
        renderer.setPosition(2,AxisRenderer.gap + fontWidth);
        canvas.repaintLayout();
        if (auxPlot != null)
        {
            auxPlot.attachCanvas(labelRegion);
        }
        else if (barPlot != null)
        {
            barPlot.attachCanvas(labelRegion);
        }
    }

    @Override
    public final void paint(final Graphics2D graphics)
    {
        renderer.setGraphics(graphics);
        BoardPiece[] side; 
        double[] coordinates;
        // Groups are drawn from last to first, so group 0 ends up over the others.
        for (int i = groups.length-1; i >= 0; --i)
        {
            side = groups[i];
            coordinates = groupPositions[i];
            for (int k = 0; k < side.length; ++k)
            {
                side[k].drawPieces(fillArea,false,spacing,coordinates,scaleMap,graphics);
            }
        }
        graphics.setColor(Color.BLACK);
        // The front is drawn in black and the back in white, then black is restored for the text
        // that follows.
        if (auxPlot != null)
        {
            auxPlot.paintFront(graphics);
            graphics.setColor(Color.WHITE);
            auxPlot.paintBack(graphics);
            graphics.setColor(Color.BLACK);
        }
        else if (barPlot != null)
        {
            barPlot.paintFront(graphics);
        }
        renderer.drawCenteredLabel(labelOffset,
                                   canvas.getVisibleWidth(),
                                   titleText,prefix);
        if (suffix != null)
        {
            final int vPos = renderer.drawSpanBelow(startPos,
                                                    endPos,suffix);
            // Dual views chain four arrows at the height drawSpanBelow returned: 0 to minA, minA
            // to startPos, endPos to maxA and maxA to leftBound.
            if (dual)
            {
                if (labelOffset > 0)
                {
                    renderer.drawSpanLabel(minLabel,minA,maxA);
                }
                renderer.drawArrowSpan(0.0,minA,vPos,minA);
                renderer.drawArrowSpan(minA,startPos,vPos,startPos);
                renderer.drawArrowSpan(endPos,maxA,vPos,endPos);
                renderer.drawArrowSpan(maxA,leftBound,vPos,maxA);
            }
            else
            {
                renderer.drawArrowSpan(0.0,startPos,vPos,startPos);
                renderer.drawArrowSpan(endPos,leftBound,vPos,endPos);
            }
        }
        renderer.drawAxis();
        double previous = -1.0;
        // Flagged gaps reserve rightLabelWidth; previous carries the preceding line, and -1 marks
        // the first arrow.
        for (int i = 1; i < gridLines.length; ++i)
        {
            if (inside[i-1])
            {
                renderer.drawArrowRight(gridLines[i-1],gridLines[i],
                                        AxisRenderer.gap,rightLabelWidth,
                                        previous);
            }
            else
            {
                renderer.drawArrowRight(gridLines[i-1],gridLines[i],
                                        AxisRenderer.gap,0,
                                        previous);
            }
            previous = gridLines[i];
        }
        for (int i = 0; i < ticks.length; ++i)
        {
            renderer.drawArrowMarker(startPos,
                                     endPos,ticks[i]);
        }
        // One marker covers the whole axis from 0 to leftBound at rightBound.
        renderer.drawArrowMarker(0.0,leftBound,rightBound);
        if (maxLabel != null)
        {
            renderer.drawLabeledRange(labelX,minB,maxB,maxLabel);
        }    
    }


    /**
     * Cell bounds come straight from the canvas layout.
     */
    public final int[][] getIndexMap()
    {
        return canvas.getCellBounds();
    }


    public final void exportImage(final BufferedImage target)
    {
        canvas.paintToImage(target);
    }


}

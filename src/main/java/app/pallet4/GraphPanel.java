/*
 * Lays out and paints an annotated dimension chart of the dataset's pieces on a CanvasPanel,
 * serving as the Paintable the canvas calls back. The constructor reads widths, heights, column
 * bounds and pieces from the dataset. It builds one LabelLayout per chart region, wraps matching
 * pieces in Sample objects and sorts them into Cluster tables, which the getters expose as strings
 * and bit sets. The mode index decides which bottom region, scale and sample sets exist. measure
 * records font metrics, sizes region margins and places labels and samples, and paint draws from
 * the text width and ascent that measure stored.
 */
package app.pallet4;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.JPanel;

import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.StringerPanel;
import app.faces.ChartRenderer;
import app.faces.Face;
import app.layout.ScreenScale;
import app.layout.ScaledSize;
import app.pallet2.ElvarexPanel;
import app.pallet2.PalletSelectionPanel;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import plot.CanvasPanel;
import plot.Chart;
import plot.Paintable;

public final class GraphPanel implements Paintable
{
    /**
     * Pixel spacings fixed once in the static block from ScreenScale, so they follow screen
     * scaling but never change per instance; totalOffset is the sum used to reserve margin beside
     * label rows.
     */
    private static final int pad;
    static final int gap;
    static final int inset;
    static final int labelGap;
    static final int totalOffset;
    private static final int barWidth;
    private UnitLoadPanel loadPanel;
    private PalletPanel dataset;
    private int mode;
    /**
     * segments are the dataset's current widths and offsets their running sums with a leading
     * zero, so offsets[i] is where segment i starts and the last entry is the total.
     */
    double[] segments;
    double[] offsets;
    /**
     * Chart extents read from the dataset; the half values are what expandLow, expandHigh,
     * clipLow, clipHigh and layoutRight receive.
     */
    double width;
    double halfWidth;
    double height;
    double halfHeight;
    private double total;
    /**
     * Total height formatted once in the constructor; measure stores its pixel width and drawScale
     * prints it.
     */
    private String valueText;
    private int textWidth;
    int ascent; // font metrics
    /**
     * Sample sets for each region. leftBars, rightBars and baseBars are built in every mode; the
     * rest are built only in the modes whose constructor branch fills them and stay null
     * otherwise, so measure and paint touch each one only under the same mode cases.
     */
    private Sample[] leftBars;
    private Sample[] rightBars;
    private Sample[] baseBars;
    private Sample[] leftOuter;
    private Sample[] leftInner;
    private Sample[] middleBars;
    private Sample[] lowerBars;
    private Sample[] upperBars;

    /**
     * Column and width bounds, read two at a time as start/end pairs by computeBreaks,
     * buildPairRanges and the count getters; the first and last entries give the scale extents.
     */
    double[] xValues;
    double[] yValues;

    /**
     * firstGroup and secondGroup collect samples before grouping; the three tables hold the
     * resulting Cluster rows returned by the getters.
     */
    private ArrayList firstGroup = new ArrayList();
    private ArrayList secondGroup = new ArrayList();
    private ArrayList firstTable = new ArrayList();
    private ArrayList secondTable = new ArrayList();
    private ArrayList thirdTable = new ArrayList();

    /**
     * One layout per chart region: the main region, the mode-specific bottom region, and two grid
     * regions sized by height and by width against the total.
     */
    private LabelLayout mainLayer = null;
    private LabelLayout bottomLayer = null;
    private LabelLayout leftAxis = null;
    private LabelLayout rightAxis = null;

    /**
     * extraLegend is set in modes 4, 5 and 6 and caption in modes 0 to 3; measure and paint use
     * extraLegend first, then caption.
     */
    private ElvarexPanel legend = null;
    private ElvarexPanel extraLegend = null;
    private ElvarexPanel caption = null;

    BoardPiece[] pieces;

    private CanvasPanel canvas = null;

    public GraphPanel(UnitLoadPanel loadPanel)
    {
        // The canvas is created first because every region below is added through it.
        this.canvas = new CanvasPanel(this);
        this.canvas.setPreferredSize(ScaledSize.createSize(100, 100));
        this.loadPanel = loadPanel;
        this.dataset = this.loadPanel.getSpecs();
        this.mode = this.dataset.getModeIndex();
        double[] x = new double[6];
        // pieces must exist before applyTraces and before any collectSegments call or scale
        // builder, which all scan this array; the six-slot buffer x is not read afterwards.
        this.pieces = this.dataset.buildSegments(true, this.mode, x);
        this.dataset.applyTraces(true, this.dataset.getModeIndex(), this.pieces);
        this.legend = new ElvarexPanel(true, this.loadPanel, 8, this.loadPanel.viewIndex);
        int[] sL = PalletSelectionPanel.blockLevelCounts;
        int sT = this.mode;
        this.segments = this.dataset.getCurrentWidths();
        this.offsets = new double[this.segments.length + 1];
        // Running sums, e.g. widths {2, 3, 4} give offsets {0, 2, 5, 9}.
        for(int i = 0; i < this.segments.length; i++)
        {
            this.offsets[i + 1] = this.offsets[i] + this.segments[i];
        }

        this.width = this.dataset.getHeightA();
        this.halfWidth = 0.5 * this.width;
        this.height = this.dataset.getHeightB();
        this.halfHeight = 0.5 * this.height;
        this.total = this.dataset.getTotalHeight();
        this.valueText = LengthUnit.formatValue(this.total, 0, 3);
        this.yValues = this.dataset.getWidthsAndGaps();
        this.xValues = this.dataset.getColumnBounds();
        // The main region spans width by height; its lower marks come from computeBreaks over the
        // column bounds between 0 and the full height.
        this.mainLayer = new LabelLayout(this, 4,
                this.canvas.addRegion(0, this.height, this.width, 0, 0),
                BoardPiece.typeThreeIds);
        this.mainLayer.createRange(this.height);
        this.mainLayer.lower = this.mainLayer.owner.computeBreaks(
                0.0, this.mainLayer.owner.xValues, this.mainLayer.owner.height);
        // Pieces with type ids 0, 1 and 2 become the left, right and base samples; assignIndices
        // then gives each base sample the number of column pairs.
        this.leftBars = this.collectSegments(false, false, 0, 0);
        this.rightBars = this.collectSegments(false, true, 1, 1);
        this.baseBars = this.collectSegments(false, true, 2, 2);
        this.assignIndices();
        // The left grid region receives the options {{0,1},{1,1}}; the array is then changed in
        // place to {{0,1},{2,2}} for the right grid region.
        int[][] options1 = new int[][]{ {0, 1}, {1, 1} };
        this.leftAxis = new LabelLayout(this, 0,
                this.canvas.addGridRegion(1,
                        this.height,
                        this.total,
                        options1),
                BoardPiece.slotFlagsByType[this.mode]);
        options1[1][0] = 2;
        options1[1][1] = 2;
        this.rightAxis = new LabelLayout(this, 3,
                this.canvas.addGridRegion(1,
                        this.width,
                        this.total,
                        options1),
                BoardPiece.slotFlagsByType[this.mode]);
        // Labels name the free gaps: between curve pairs across the width for the main region, and
        // between single column or width bounds for the two grid regions.
        this.mainLayer.labels = this.buildPairRanges(this.dataset.getCurveAB(), this.width);
        this.leftAxis.labels = this.buildRanges(this.xValues, this.height);
        this.rightAxis.labels = this.buildRanges(this.yValues, this.width);
        // Each mode builds the bottom region from its own scale and sample set; mode 7 builds only
        // the region and its range.
        switch(this.mode)
        {
        case 0:
            this.bottomLayer = new LabelLayout(this, 5,
                    this.buildDefaultScale(),
                    BoardPiece.typeFourTwoIds);
            this.bottomLayer.createRange(this.height);
            this.bottomLayer.upper =  this.buildMarks(this.xValues);
            this.bottomLayer.mid =  this.buildMarks(this.yValues);
            caption = new ElvarexPanel(this.mode, this.loadPanel, this.loadPanel.viewIndex);
            caption.updateAreas();
            // In modes 0 and 1 the type-4 pieces are split into leftInner and leftOuter; mode 0
            // clips against the column bounds at half height, mode 1 against the width bounds at
            // half width.
            this.assignSegments(true, true);
            this.bottomLayer.labels = this.buildGapRanges(this.dataset.getOuterBounds());
            break;
        case 1:
            this.bottomLayer = new LabelLayout(this, 5,
                    this.buildDefaultScale(),
                    BoardPiece.typeFourTwoIds);
            this.bottomLayer.createRange(this.height);
            this.bottomLayer.upper =  this.buildMarks(this.xValues);
            this.bottomLayer.mid =  this.buildMarks(this.yValues);
            caption = new ElvarexPanel(this.mode, this.loadPanel, this.loadPanel.viewIndex);
            this.assignSegments(false, false);
            this.bottomLayer.labels = this.buildGapRanges(this.dataset.getOuterBounds());
            break;
        case 2:
            this.bottomLayer = new LabelLayout(this, 5,
                    this.buildScale(true),
                    BoardPiece.typeThreeTwoIds);
            this.bottomLayer.createRange(this.height);
            double[] ranges0 = this.bottomLayer.getValues(0);
            this.bottomLayer.mid = computeBreaks(ranges0[0], this.yValues, ranges0[1]);
            this.bottomLayer.mid = buildMarks(yValues);
            // Type-3 pieces become the middle samples, labelled between the outer bound pairs
            // across the height.
            this.middleBars = this.collectSegments(true, true, 3, 3);
            this.bottomLayer.labels = buildPairRanges(this.dataset.getOuterBounds(), this.height);
            caption = new ElvarexPanel(this.mode, this.loadPanel, this.loadPanel.viewIndex);
            caption.updateAreas();
            break;
        case 3:
            this.bottomLayer = new LabelLayout(this, 5,
                    this.buildScale(false),
                    BoardPiece.typeThreeTwoIds);
            this.bottomLayer.createRange(this.height);
            double[] ranges1 = this.bottomLayer.getValuesExact(0);
            this.bottomLayer.upper = this.computeBreaks(ranges1[0], this.xValues, ranges1[1]);

            caption = new ElvarexPanel(this.mode, this.loadPanel, this.loadPanel.viewIndex);
            this.middleBars = this.collectSegments(false, false, 3, 3);
            this.bottomLayer.labels = this.buildPairRanges(this.dataset.getOuterBounds(), this.width);
            break;
        // Modes 4 to 6 widen the scale by type-5 and type-6 pieces; type id 5 becomes lowerBars
        // and id 6 upperBars, with the orientation flags swapped between mode 5 and modes 4 and 6.
        case 5:
            this.bottomLayer = new LabelLayout(this, 5,
                    this.buildHorizontalScale(),
                    BoardPiece.typeSixIds);
            this.bottomLayer.createRange(this.height);
            double[] ranges2 = this.bottomLayer.getValuesExact(0);
            this.bottomLayer.mid = computeBreaks(ranges2[0], this.yValues, ranges2[1]);
            this.extraLegend = new ElvarexPanel(true, this.loadPanel, this.mode, this.loadPanel.viewIndex);
            this.extraLegend.updateAreas();
            this.lowerBars = this.collectSegments(false, false, 3, 5);
            this.upperBars = this.collectSegments(true, true, 4, 6);
            this.bottomLayer.labels = this.buildPairRanges(this.dataset.getCurveCDPair(), this.height);
            break;
        case 4:
        case 6:
            this.bottomLayer = new LabelLayout(this, 5,
                    this.buildVerticalScale(),
                    BoardPiece.typeSixIds);
            this.bottomLayer.createRange(this.height);
            double[] ranges = this.bottomLayer.getValues(0);
            this.bottomLayer.upper = computeBreaks(ranges[0], this.xValues, ranges[1]);
            this.extraLegend = new ElvarexPanel(true, this.loadPanel, this.mode, this.loadPanel.viewIndex);

            this.lowerBars = this.collectSegments(true, true, 3, 5);
            this.upperBars = this.collectSegments(false, false, 4, 6);
            this.bottomLayer.labels = this.buildPairRanges(this.dataset.getCurveCDPair(), this.width);
            break;
        case 7:
            this.bottomLayer = new LabelLayout(this, 5,
                    this.buildDefaultScale(),
                    BoardPiece.typeTwoIds);
            this.bottomLayer.createRange(this.height);
            break;
        default:
            break;
        }
        // Left samples head the first group, followed by the mode's extra samples; the right
        // samples plus, in modes 4 to 6, lowerBars form the second group.
        this.addAllSegments(this.leftBars, this.firstGroup);
        switch(this.dataset.getModeIndex())
        {
        case 0:
        case 1:
            this.addAllSegments(this.leftOuter, this.firstGroup);
            this.addAllSegments(this.leftInner, this.firstGroup);
            break;
        case 2:
        case 3:
            this.addAllSegments(this.middleBars, this.firstGroup);
            break;
        case 4:
        case 5:
        case 6:
            this.addAllSegments(this.upperBars, this.firstGroup);
            break;
        }
        this.addAllSegments(this.rightBars, this.secondGroup);
        switch(this.dataset.getModeIndex())
        {
        case 4:
        case 5:
        case 6:
            this.addAllSegments(this.lowerBars, this.secondGroup);
            break;
        }

        // Cluster numbers start at 1 and continue into the second table: groupSegments returns the
        // next unused number, so three distinct kinds in the first group take numbers 1 to 3 and
        // the second group starts at 4. Base samples are grouped without numbers.
        int f1 = this.groupSegments(1, this.firstGroup, this.firstTable);
        int f2 = this.groupSegments(f1, this.secondGroup, this.secondTable);
        this.buildGroups(this.thirdTable);

        this.canvas.advanceCursor();
    }

    public final JPanel getPanel()
    {
        JPanel panel = this.canvas;
        return panel;
    }

    private Chart buildHorizontalScale()
    {
        // Starts from the first and last width bounds and lets each type-5 or type-6 piece widen
        // them through expandLow; the region spans the full height on one axis and the widened
        // bounds on the other.
        double[] bnds = {this.yValues[0], this.yValues[this.yValues.length - 1]};

        for(int i = 0; i < this.pieces.length; i++)
        {
            BoardPiece piece = this.pieces[i];
            if(piece.type == 5 || piece.type == 6)
                piece.expandLow(this.halfWidth, bnds);
        }

        return this.canvas.addSpanRegion(0, 0.0, this.height, bnds[0], bnds[1] - bnds[0],
                1, 0);
    }

    private Chart buildVerticalScale()
    {
        // Both extents grow here: the width bounds through expandLow with half the width, and the
        // column bounds through expandHigh with half the height.
        double[] bndsX = {this.yValues[0], this.yValues[this.yValues.length - 1]};
        double[] bndsY = {this.xValues[0], this.xValues[this.xValues.length - 1]};

        for(int i = 0; i < this.pieces.length; i++)
        {
            BoardPiece piece = this.pieces[i];
            if(piece.type == 5 || piece.type == 6)
            {
                piece.expandLow(this.halfWidth, bndsX);
                piece.expandHigh(this.halfHeight, bndsY);
            }
        }

        return this.canvas.addSpanRegion(0, bndsY[0], bndsY[1] - bndsY[0], 0.0,
                this.width, 1, 0);
    }

    private Chart buildScale(boolean onX)
    {
        // Same widening as buildVerticalScale, but only for type-3 pieces; onX picks whether the
        // widened width bounds or the widened column bounds set the span, and the other axis gets
        // the fixed height or width.
        double[] bndsX = {this.yValues[0], this.yValues[this.yValues.length - 1]};
        double[] bndsY = {this.xValues[0], this.xValues[this.xValues.length - 1]};

        for(int i = 0; i < this.pieces.length; i++)
        {
            BoardPiece piece = this.pieces[i];
            if(piece.type == 3)
            {
                    piece.expandLow(this.halfWidth, bndsX);
                    piece.expandHigh(this.halfHeight, bndsY);
            }
        }

        if(onX)
            return this.canvas.addSpanRegion(0, 0.0, this.height, bndsX[0], bndsX[1] - bndsX[0],
                    1, 0);
        else
            return this.canvas.addSpanRegion(0, bndsY[0], bndsY[1] - bndsY[0], 0.0,
                    this.width, 1, 0);
    }

    private Chart buildDefaultScale()
    {
        // Spans from the first to the last column bound and from the first to the last width
        // bound, with no widening by pieces.
        return this.canvas.addSpanRegion(0, this.xValues[0], this.xValues[this.xValues.length - 1] -
                this.xValues[0], this.yValues[0], this.yValues[this.yValues.length - 1] - this.yValues[0],
                1, 0);
    }

    private void assignSegments(boolean a, boolean b)
    {
        // Takes the type-4 pieces. leftInner has exactly two slots and leftOuter the rest, so at
        // least two pieces are needed, and exactly two must pass the clip test for both arrays to
        // fill completely.
        Sample[] bars = this.collectSegments(a, b, 3, 4);
        this.leftInner = new Sample[2];
        this.leftOuter = new Sample[bars.length - 2];
        int I = 0;
        int J = 0;
        if(b)
            for(int i = 0; i < bars.length; i++)
            {
                Sample bar = bars[i];
                if(bar.series.clipHigh(this.halfHeight, this.xValues))
                {
                    // Pieces that pass have both flags cleared before turn(); in the other branch
                    // the flags are set instead.
                    this.leftInner[J++] = bar;
                    bar.flagA = false;
                    bar.flagB = false;
                    bar.turn();
                }
                else
                    this.leftOuter[I++] = bar;
            }
        else
            for(int i = 0; i < bars.length; i++)
            {
                Sample bar = bars[i];
                if(bar.series.clipLow(this.halfWidth, this.yValues))
                {
                    this.leftInner[J++] = bar;
                    bar.flagA = true;
                    bar.flagB = true;
                    bar.turn();
                }
                else
                    this.leftOuter[I++] = bar;
            }
    }

    private Sample[] collectSegments(boolean a, boolean b, int i0, int l1)
    {
        // Wraps each piece whose type id equals l1 in a Sample built with a, b and i0, keeping the
        // pieces' array order; returns an empty array when none match.
        ArrayList grp = new ArrayList();

        for(int i = 0; i < this.pieces.length; i++)
        {
            BoardPiece roll = this.pieces[i];
            if(roll.typeId() == l1)
                    grp.add(new Sample(this, a, b, i0, roll));
        }
        Sample[] bars = new Sample[grp.size()];
        grp.toArray(bars);

        return bars;
    }

    public final int getPointCount()
    {
        // Number of column-bound pairs, e.g. six bounds give 3.
        return this.xValues.length / 2;
    }

    public final int getCellCount()
    {
        // Column pairs times width pairs: 6 and 4 bounds give 24 / 4 = 6 cells, which matches the
        // product of the halves when both lengths are even.
        return this.xValues.length * this.yValues.length / 4;
    }

    private Label[] buildRanges(double[] marks, double upper)
    {
        // Cuts 0 to upper at each mark and drops pieces no wider than 1e-6. Marks {2, 5, 5, 8}
        // with upper 10 give [0,2], [2,5], [5,8] and [8,10]; the repeated 5 yields no empty label.
        ArrayList grp = new ArrayList();
        double low = 0.0;
        for (double mark : marks) {
            if (low + 1e-06 < mark) grp.add(new Label(this, low, mark));
            low = mark;
        }
        if(low + 1e-06 < upper)
            grp.add(new Label(this, low, upper));

        Label[] lbs = new Label[grp.size()];
        grp.toArray(lbs);
        return lbs;
    }

    private Label[] buildPairRanges(double[] marks, double upper)
    {
        // Treats marks as start/end pairs and labels the gaps between them, from 0 up to upper, so
        // marks needs an even length. Marks {1, 3, 6, 7} with upper 10 give [0,1], [3,6] and
        // [7,10].
        ArrayList grp = new ArrayList();
        double low = 0.0;
        for(int i = 0; i < marks.length; i += 2)
        {
            if(low + 1e-06 < marks[i])
                    grp.add(new Label(this, low, marks[i]));
            low = marks[i + 1];
        }
        if(low + 1e-06 < upper)
            grp.add(new Label(this, low, upper));

        Label[] lbs = new Label[grp.size()];
        grp.toArray(lbs);
        return lbs;
    }

    private Label[] buildGapRanges(double[] marks)
    {
        // Like buildPairRanges, but only the gaps between pairs, with nothing before the first
        // pair or after the last. Marks {1, 3, 6, 7, 9, 10} give [3,6] and [7,9]; a single pair
        // gives an empty array.
        ArrayList grp = new ArrayList();
        double low = marks[1];
        for(int i = 2; i < marks.length; i+= 2)
        {
            if(low + 1e-06 < marks[i])
                    grp.add(new Label(this, low, marks[i]));
            low = marks[i + 1];
        }

        Label[] lbs = new Label[grp.size()];
        grp.toArray(lbs);

        return lbs;
    }

    public final String[][] getFirstTable()
    {
        // Each call builds fresh rows from the current cluster list.
        String[][] table = GraphPanel.toStringTable(this.firstTable);

        return table;
    }

    public final String[][] getSecondTable()
    {
        String[][] table = GraphPanel.toStringTable(this.secondTable);

        return table;
    }

    public final String[][] getThirdTable()
    {
        String[][] table = GraphPanel.toStringTable(this.thirdTable);

        return table;
    }

    public final BitSet[] getBitSets()
    {
        // One BitSet per base-sample cluster, in table order; the array holds the clusters'
        // members fields themselves.
        BitSet[] sets = new BitSet[this.thirdTable.size()];

        for(int i = 0; i < sets.length; i++)
        {
            Cluster b = (Cluster)this.thirdTable.get(i);
            sets[i] = b.members;
        }

        return sets;
    }

    private static String[][] toStringTable(ArrayList lst)
    {
        String[][] table = new String[lst.size()][];
        for(int i = 0; i < table.length; i++)
        {
            Cluster roll = (Cluster)lst.get(i);
            // Five cells per row: cluster text, member count, then cells 2 to 4 filled by the head
            // sample's fillLabels.
            String[] row = new String[5];
            row[0] = roll.text;
            row[1] = String.valueOf(roll.count);
            roll.head.fillLabels(2, row);
            table[i] = row;
        }

        return table;
    }

    private int groupSegments(int f1, ArrayList ds, ArrayList tab)
    {
        // Sorts the samples and starts a new Cluster numbered f1 wherever compareWith finds a
        // sample different from its predecessor, so equal samples share one cluster. Returns one
        // past the last number used, or f1 unchanged when ds is empty.
        if(ds.size() > 0)
        {
            Sample[] segs1 = new Sample[ds.size()];
            ds.toArray(segs1);
            Arrays.sort(segs1);
            Cluster grp = new Cluster(this, f1, segs1[0]);
            tab.add(grp);
            grp.addUnmarked(segs1[0]);
            for(int i = 1; i < segs1.length; i++)
            {
                if(segs1[i].compareWith(segs1[i-1]) != 0)
                {
                    f1++;
                    grp = new Cluster(this, f1, segs1[i]);
                    tab.add(grp);
                }
                grp.addUnmarked(segs1[i]);
            }
            f1++;
        }
        return f1;
    }

    private void buildGroups(ArrayList tab)
    {
        // Same grouping for the base samples, but clusters carry no number and samples join
        // through addMember; baseBars is sorted in place.
        if(this.baseBars.length > 0)
        {
            Arrays.sort(this.baseBars);
            Cluster grp = new Cluster(this, this.baseBars[0]);
            tab.add(grp);
            grp.addMember(this.baseBars[0]);
            for(int i = 1; i < this.baseBars.length; i++)
            {
                if(this.baseBars[i].compareWith(this.baseBars[i-1]) != 0)
                {
                    grp = new Cluster(this, this.baseBars[i]);
                    tab.add(grp);
                }
                grp.addMember(this.baseBars[i]);
            }
        }
    }

    private static void addAllSegments(Sample[] bars, ArrayList repo)
    {
        // bars must not be null; callers pass only the arrays their mode has built.
        for(int i = 0; i < bars.length; i++)
            repo.add(bars[i]);
    }

    @Override
    public final void measure(FontMetrics metrics)
    {
        // Stores the ascent and the total-text width for drawScale. The grid region matching the
        // shorter of width and height gets room for that text, and paint repeats the same test, so
        // the two must stay in step.
        this.ascent = metrics.getAscent();
        this.textWidth = metrics.stringWidth(this.valueText);
        if(width < height)
            rightAxis.setBounds(2, this.textWidth + gap);
        else
            leftAxis.setBounds(2, this.textWidth + gap);
        // Margins combine pad, multiples of gap, the font ascent and, where labels stack,
        // totalOffset plus the size returned by measureLabels.
        this.mainLayer.setBounds(1, pad + totalOffset + this.mainLayer.measureLabels(metrics));
        this.mainLayer.setBounds(0, pad + this.ascent + gap);
        this.leftAxis.measureLabels(metrics);
        this.leftAxis.setBounds(3, pad + this.ascent + 2 * gap);
        this.rightAxis.measureLabels(metrics);
        this.rightAxis.setBounds(3, pad + this.ascent + 4 * gap);
        // measureLabels runs for all four layouts before the mode switch; modes 1, 3, 4 and 6 call
        // it again for its return value, and mode 7 sets no bottom bound.
        this.bottomLayer.measureLabels(metrics);
        switch(this.mode)
        {
        case 0:
        case 2:
            this.bottomLayer.setBounds(0, pad + this.ascent + 4 * gap);
            break;
        case 1:
        case 3:
            this.bottomLayer.setBounds(2, pad + totalOffset + this.bottomLayer.measureLabels(metrics));
            break;
        case 4:
        case 6:
            this.bottomLayer.setBounds(2, pad + gap + totalOffset + this.bottomLayer.measureLabels(metrics));
            this.bottomLayer.setBounds(0, pad + this.ascent + gap);
            break;
        case 5:
            this.bottomLayer.setBounds(0, pad + this.ascent + gap);
            this.bottomLayer.setBounds(2, pad + totalOffset);
            break;
        }

        // Label layout and sample placement come after repaintLayout, once every bound is set; the
        // placements per mode mirror the sample sets built in the constructor.
        this.canvas.repaintLayout();
        this.mainLayer.layoutTopLabels();
        this.mainLayer.placeSamples(true, this.leftBars);
        this.mainLayer.placeSamplesAt(true, this.rightBars);
        this.leftAxis.layoutSideLabels();
        this.rightAxis.layoutSideLabels();
        switch(this.mode)
        {
        case 0:
            this.bottomLayer.layoutBottomLabels();
            this.bottomLayer.placeSamples(false, this.leftInner);
            this.bottomLayer.placeSamplesReverse(this.leftOuter);
            break;
        case 1:
            this.bottomLayer.layoutTopLabels();
            this.bottomLayer.placeSamples(false, this.leftOuter);
            this.bottomLayer.placeSamplesReverse(this.leftInner);
            break;
        case 2:
            this.bottomLayer.layoutBottomLabels();

            this.bottomLayer.placeSamplesReverse(this.middleBars);
            break;
        case 3:
            this.bottomLayer.layoutTopLabels();
            this.bottomLayer.placeSamples(false, this.middleBars);
            break;
        case 4:
        case 6:
            this.bottomLayer.layoutTopLabels();
            this.bottomLayer.placeSamples(false, this.upperBars);
            this.bottomLayer.placeSamplesAt(false, this.lowerBars);
            break;
        case 5:
            this.bottomLayer.layoutBottomLabels();
            this.bottomLayer.placeSamplesReverse(this.upperBars);
            // Mode 5 places lowerBars against the half width on the bottom region's axis, matching
            // drawLabelRight in paint.
            LabelLayout sheet = this.bottomLayer;
            Sample[] bars = this.lowerBars;
            LabelLayout layer = sheet;
            Chart axis = sheet.axis;
            for(int i = 0; i < bars.length; i++)
            {
                Sample bar = bars[i];
                bar.layoutRight(layer.owner.halfWidth, axis);
            }
            break;
        }
        // The legend attaches to the main axis; extraLegend takes the bottom axis when present,
        // otherwise caption does.
        this.legend.attachCanvas(this.mainLayer.axis);
        if(this.extraLegend != null)
            this.extraLegend.attachCanvas(this.bottomLayer.axis);
        else if(this.caption != null)
            this.caption.attachCanvas(this.bottomLayer.axis);

    }

    @Override
    public final void paint(Graphics2D g)
    {
        // Drawing order is region curves, border faces, legends, bracket labels, the total-height
        // scale and then the samples, so later items paint over earlier ones.
        this.mainLayer.drawCurves(g);
        this.bottomLayer.drawCurves(g);
        this.leftAxis.drawCurves(g);
        this.rightAxis.drawCurves(g);

        LabelLayout layer = this.rightAxis;
        LabelLayout wall = layer;
        // Border faces are drawn only when StringerPanel returns some. They sit at the y of the
        // first two current widths summed on the right grid axis, so the dataset needs at least
        // two widths.
        Face[] faces = StringerPanel.getOuterSides(true);
        if(faces != null && faces.length > 0)
        {
            ChartRenderer border = new ChartRenderer(wall.owner.dataset, faces);
            double[] widths = wall.owner.dataset.getCurrentWidths();
            double w = widths[0] + widths[1];
            border.render(wall.axis.yOf(w), wall.axis, g);
        }

        g.setColor(Color.BLACK);
        this.legend.paintFront(g);
        if(this.extraLegend != null)
            this.extraLegend.paintFront(g);
        else if(this.caption != null)
            this.caption.paintFront(g);
        g.setColor(Color.WHITE);
        {
            this.legend.paintBack(g);
            if(this.extraLegend != null)
                this.extraLegend.paintBack(g);
        }
        g.setColor(Color.BLACK);
        this.mainLayer.drawLabelBracketsX(g);
        this.leftAxis.drawLabelBracketsY(g);
        this.rightAxis.drawLabelBracketsY(g);
        // Same width-versus-height test as measure, so the scale lands on the axis whose margin
        // was widened for it.
        if(this.width < this.height)
            this.drawScale(this.rightAxis.axis, g);
        else
            this.drawScale(this.leftAxis.axis, g);
        switch(this.mode)
        {
        case 0:
            this.bottomLayer.drawLabelBracketsY(g);
            paintSegments(this.leftInner, g);
            paintSegments(this.leftOuter, g);
            break;
        case 1:
            this.bottomLayer.drawLabelBracketsX(g);
            paintSegments(this.leftInner, g);
            paintSegments(this.leftOuter, g);
            break;
        case 2:
            this.bottomLayer.drawLabelBracketsY(g);
            paintSegments(this.middleBars, g);
            break;
        case 3:
            this.bottomLayer.drawLabelBracketsX(g);
            paintSegments(this.middleBars, g);
            break;
        case 5:
        case 6:
        case 4:
            // Mode 5 uses vertical brackets and right-side labels for lowerBars; modes 4 and 6 use
            // horizontal brackets and labels above.
            if(this.mode == 5)this.bottomLayer.drawLabelBracketsY(g);
            else this.bottomLayer.drawLabelBracketsX(g);
            paintSegments(this.upperBars, g);
            if(this.mode == 5)
            {
                Sample[] bars = this.lowerBars;
                Graphics2D g0 = g;
                Sample[] bars1 = bars;
                for(int i = 0; i < bars1.length; i++)
                    bars1[i].drawLabelRight(g0);
            }
            else
                paintOverlay(this.lowerBars, g);
            break;
        }
        // Left and right samples are painted in every mode, after the mode's own sets.
        paintSegments(this.leftBars, g);
        paintOverlay(this.rightBars, g);
    }

    private void drawScale(Chart axis, Graphics2D g)
    {
        // Draws two horizontal ticks textWidth long, starting gap past the axis edge, at edges 0
        // and 3, with vertical stubs from each tick toward the centre and the total text in the
        // space left. With y0 = 100, y1 = 200 and ascent 12, l = (100 - 12) / 2 - 2 = 42, so the
        // stubs end at 142 and 158 and the baseline sits at 157.
        int x0 = axis.edgeAt(2) + gap;
        int y0 = axis.edgeAt(0);
        int x1 = x0 + this.textWidth;
        int y1 = axis.edgeAt(3);
        g.drawLine(x0, y0, x1, y0);
        int xCenter = x0 + textWidth / 2;
        g.drawLine(x0, y1, x1, y1);
        int l = (y1 - y0 - this.ascent) / 2 - 2;
        g.drawLine(xCenter, y0 + l, xCenter, y0);
        g.drawLine(xCenter, y1 - l, xCenter, y1);
        g.drawString(this.valueText, x0, y1 - l - 1);
    }

    private static void paintSegments(Sample[] bars, Graphics2D g)
    {
        for(int i = 0; i < bars.length; i++)
            bars[i].drawLabelCentered(g);
    }

    private static void paintOverlay(Sample[] bars, Graphics2D g)
    {
        for(int i = 0; i < bars.length; i++)
            bars[i].drawLabelAbove(g);
    }

    private void assignIndices()
    {
        // Each base sample receives the number of column pairs, e.g. 3 for six bounds.
        int M = this.xValues.length / 2;
        for(int i = 0; i < this.baseBars.length; i++)
        {
            Sample bar = this.baseBars[i];
            bar.computeOffset(M);
        }
    }

    private double[] buildMarks(double[] marks)
    {
        // The list's own first and last entries serve as limits and the list itself as the inner
        // pairs, so the first and last intervals built have zero width.
        return this.computeBreaks(marks[0], marks,
                marks[marks.length - 1]
        );
    }

    final double[] computeBreaks(double min, double[] inner, double max)
    {
        // Builds intervals from min to the first inner bound, between consecutive inner pairs, and
        // from the last inner bound to max, then sorts them. If the last interval is narrower than
        // twice the width m of the one before it, marks are the midpoints of every interval back
        // to the start of the run of width m, read from the last down. Sorted widths {2, 3, 3, 5}
        // give i = 1 and three marks. With {2, 3, 3, 7}, or a single interval, the last interval
        // is split and its pieces' midpoints are read from index 1 down to 0.
        ArrayList grp = new ArrayList();
        for(int i = 0; i < inner.length; i += 2)
        {
            grp.add(new Interval2(this, min, inner[i]));
            min = inner[i + 1];
        }
        grp.add(new Interval2(this, min, max));
        Interval2[] intervals = new Interval2[grp.size()];
        grp.toArray(intervals);
        Arrays.sort(intervals);
        int K = intervals.length - 1;
        int i = K;
        Interval2 interval = intervals[K];
        double width = interval.width;
        if(K > 0)
        {
            double m = intervals[K-1].width;
            if(width < 2.0 * m)
                    for(i = K - 1; i > 0; i--)
                    {
                        if(intervals[i-1].width != m) break;
                    }
        }
        if(i == K)
        {
            intervals = interval.split();
            i = 0;
            K = 1;
        }
        double[] marks = new double[intervals.length - i];
        for(int k = 0; k < marks.length; k++)
        {
            marks[k] = intervals[K].mid;
            --K;
        }
        return marks;
    }

    // Index of the bound pair holding value; odd search positions are rounded up to the next pair.
    int pairIndex(double value, double[] bounds)
    {
        // Returns how many pairs start at or before value: bounds {0, 10, 20, 30} give 0 for -5, 1
        // for 5, 10 or 15, and 2 for 20, 25 or 35. binarySearch needs the bounds sorted.
        int index = Arrays.binarySearch(bounds, value);
        index = index < 0 ? -1 - index : index + 1;
        if((index & 1) != 0)
            index++;
        return index / 2;
    }

    static
    {
        // totalOffset adds inset, two label gaps, one pixel and gap, which is 1 + 6 + 1 + 6 + 2 =
        // 16 when each scaled value equals its argument.
        pad = ScreenScale.scaleY(4);
        int dots = ScreenScale.scaleY(9);
        int tickLength = ScreenScale.scaleY(15);
        int rangeHeight = ScreenScale.scaleY(16);
        gap = ScreenScale.scaleX(2);
        inset = ScreenScale.scaleX(1);
        labelGap = ScreenScale.scaleX(6);
        totalOffset = inset + labelGap + 1 + labelGap + gap;
        barWidth = ScreenScale.scaleX(7);
        int P = gap;
        int horBorder = barWidth;
        int verBorder = barWidth;
    }
}

package app.pallet4;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

import app.activation.MiscUtils;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScreenScale;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import plot.AxisRenderer;
import plot.CanvasPanel;
import plot.Chart;
import plot.OffsetRuler;
import plot.Paintable;
import plot.TextRef;

//==========================================================================
/**
 * UI widget displays quanenor elevation details.
 */
public final class BridgeDiagram implements Paintable
{
//--------------------------------------------------------------------------
// Dimensional values

    // Screen padding
    private static int pad = ScreenScale.scaleY(3);
    
    // Bar height on screen
    public static final int rowHeight = ScreenScale.scaleY(13);
    
//--------------------------------------------------------------------------
// Other screen parameters
    
    // Height of label text
    int textHeight = ScreenScale.scaleY(12);
    
    // Length of tick marks
    static final int tickLength = ScreenScale.scaleY(10);

    // Spacing in tick boxes
    static final int gap = ScreenScale.scaleY(5);
    
    // Distance between marker tick and label
    static final int labelOffset = ScreenScale.scaleY(5);

    //~ Arrowhead size.
    private static final int arrowSize = ScreenScale.scaleX(4);

    //~ Arrow half size.
    private static final int arrowHalf = ScreenScale.scaleX(2);

//--------------------------------------------------------------------------
// Basic data

    // Data source for product specifications
    private UnitLoadPanel model = null;
    
    // Whole pallet length on screen
    private double span;
    
    // Maximum height of pallet
    double height;
    private double halfHeight;
    
//--------------------------------------------------------------------------
// Side one rendering components
    
    // Rows in top band
    private BandRow[] topRows;
    
    // Vertical labels on left edge
    private ArrayList topLabels = new ArrayList();
    
    // Horizontal labels on top edge
    private ArrayList topSegments = new ArrayList();
    
    // Whole top quanenor span
    private RangeBracket topSpan;
    
//--------------------------------------------------------------------------
// Side two rendering components
    
    // Rows in bottom band (or empty in repair mode)
    private BandRow[] bottomRows;
    
    // Vertical labels on right edge
    private ArrayList bottomLabels = new ArrayList();
    
    // Horizontal labels on bottom edge
    private ArrayList bottomSegments = new ArrayList();
    
    // Upper body quanenor span alone
    private RangeBracket upperSpan = null;
    
    // Lower body quanenor span, if any
    private RangeBracket lowerSpan = null;
    
    // Span between outer stringers
    private RangeBracket totalSpan;
    
    // Middle scale drawn along bottom edge
    private RangeBracket middleSpan;
    
//--------------------------------------------------------------------------
// Connecting lines between chart panels

    // Vertical lines from stringers
    private SeriesMarker[] fillets;
    
    // Pixel coordinates of series tick marks on top
    private int[] rowPixels;
    
    // Pixel coordinates of series tick marks on bottom
    private int[] colPixels;
    
//--------------------------------------------------------------------------
// Fillet location ruler

    // Horizontal labels on top edge
    private ArrayList filletLabels = new ArrayList();
    
    // Climbing fillet locations along a stringer
    private double[] filletPositions;
    
    // Chevron locations for stringer notch, if any
    private double[] lipPositions = null;
    
    // Notch length measurement
    private RangeBracket lipSpan = null;

//--------------------------------------------------------------------------
// Display panels and corresponding scales

    // UI panel in pallet layout form
    private PalletPanel options;

    // Main content panel inside this tabbed pane component
    private CanvasPanel panel;

    // Drawing scale on canvas
    Chart xScale;

//--------------------------------------------------------------------------
// Display panels and corresponding scales

    // Top quanenor length scale (vertical)
    Chart topScale;
        
    // Bottom quanenor scale (vertical)
    Chart bottomScale;
    
    // Side two top-to-bottom scale
    Chart middleScale;

    // Right quanenor scale (horizontal)
    Chart rightScale;

    // Notch scale on right
    Chart lipScale;

    // Quanenor and spacer locations along top edge
    double[] topCoords;
    
    // Top-to-bottom side two quanenor and space coordinates
    double[] sideCoords;

    // Quanenor and spacer locations down left edge
    private double[] deckCoords = null;
    
    // Overhang locations down left edge, if need be
    private double[] overhangCoords = null;

//--------------------------------------------------------------------------
// Computed records

    // Quanenor boundary positions
    double[] boundaries = new double[5];
    
    // Timber placement records
    private BoardPiece[] pieces;

    // Placements of deckboards in top band
    private BoardPiece[] topBands;
    
    // Placements of climbing deckboards
    private BoardPiece[] filletBands;
    
    // Placements of deckboards in bottom band
    private BoardPiece[] bottomBands;
    
//--------------------------------------------------------------------------
// Shop language symbols

    // Fillet radius vicinity
    private static SimpleItem filletLabel = SimpleItem.add("fillet", "Diagram label at fillet radius location.");
    
    // Notch inset location
    private static SimpleItem lipLabel = SimpleItem.add("lip", "Diagram label at quanenor overhang location.");

//==========================================================================
// Constructor

    public BridgeDiagram(UnitLoadPanel model)
    {
        this.panel = new CanvasPanel(this);
        
        this.model = model;
        this.options = this.model.getSpecs();

        // Compute outer span
        this.span = model.getLength();

        // Formatting call; the result is not kept
        LengthUnit.formatValue(span, 0, 3);
        
        // Set up fixed coordinates
        QuanenorRow.computeFixedEdges();
        
//--------------------------------------------------------------------------
// Create layout plots

        // Height and its half
        height = model.getWidthValue();
        halfHeight = 0.5 * height;

        // Region for top side quanenor placements
        this.topScale = panel.addRegion(0, height, span, 0, 0);
        
        // Overhang and fillet ruler
        this.xScale = new OffsetRuler(height, topScale);
        
        // Region for side two segments
        this.middleScale
                = this.panel.addSpanRegion(0,
                                          QuanenorRow.offsetLeft,
                                          QuanenorRow.availableLength(),
                                          0.0,
                                          StringerPanel.getPalletWidth(),
                                          1,
                                          0);

        // Region for bottom side quanenor placements
        this.bottomScale = this.middleScale;
        
        QuanenorRow.availableLengthForSideTwo();
        
        StringerPanel.getOuterGap();

//--------------------------------------------------------------------------
// Create grid regions

        // Board width
        this.boundaries[1] = QuanenorRow.getBoardWidthValue();
        
        // Stringer height
        this.boundaries[2] = StringerPanel.getStringerHeight();
        
        if(!this.options.isRepairMode())
        {
            // Trace side two deckboards
            double[] edges = QuanenorRow.boardWidths();

            this.boundaries[3] = edges[0];
            this.boundaries[4] = edges[1];
        }
        
        // Trace deckboards
        this.pieces = this.options.computeTraces();
        
        this.topBands = BoardPiece.filterByType(0, 7, this.pieces);
        
        if(StringerPanel.isNotched())
            this.filletBands = BoardPiece.filterByType(3, 9, this.pieces);
        else
            this.filletBands = BoardPiece.filterByType(3, 8, this.pieces);
        
        // Offset by board width
        this.boundaries[2] += this.boundaries[1];
        
        if(this.options.isRepairMode())
        {
            // Empty side two band
            this.bottomBands = new BoardPiece[0];
        }
        else
        {
            double[] edges = QuanenorRow.boardWidths();

            this.boundaries[3] = edges[0];
            this.boundaries[4] = edges[1];

            this.bottomBands = BoardPiece.filterByType(0, 10, this.pieces);
        }
        
        // Accumulate into boundary positions
        this.boundaries[3] += this.boundaries[2];
        this.boundaries[4] += this.boundaries[3];
        
//--------------------------------------------------------------------------
// Create grid regions
        
        // Cell layout shared by both grid regions; altered between the two calls
        int[][] cells = new int[][]{{0, 1}, {1, 1}};
        
        // Chart region for climbing fillets
        this.rightScale = this.panel.addGridRegion(1, this.height, this.boundaries[4], cells);
        
        cells[1][0] = 2;
        cells[1][1] = 2;
        
        // Region for notch indication
        this.lipScale = this.panel.addGridRegion(1, this.span, this.boundaries[4], cells);
        
//--------------------------------------------------------------------------
// Compute quanenor drawing locations
        
        // Compute top side quanenor locations
        this.topCoords = BoardPiece.halfBoundsOf(this.span, 0, this.boundaries, this.height);
        
        // Compute side locations
        this.sideCoords = BoardPiece.halfBoundsOf(this.span, 1, this.boundaries, this.height);
        
        if(!this.options.isRepairMode())
        {
            // Compute side two quanenor locations
            this.deckCoords = BoardPiece.halfBoundsOf(this.span, 2, this.boundaries, this.height);

            // Compute side two overhang locations
            if(this.boundaries[3] < this.boundaries[4])
                this.overhangCoords = BoardPiece.halfBoundsOf(this.span, 3, this.boundaries, this.height);
        }
        
//--------------------------------------------------------------------------
// Ally top quanenor segments and rows        
        
        // Create span bracket
        this.topSpan = new RangeBracket(this, 0.0, this.boundaries[1]);
        
        // Create side one band rows
        this.topRows = this.createRows(this.topBands, QuanenorRow.sideOneRows);
        
        // Create vertical label rows
        int sideRow = this.layoutRows(1, this.topRows, this.topLabels);

        // Compute horizontal label positions
        this.buildSegments(this.topRows, this.topSegments);
        
//--------------------------------------------------------------------------
// Ally bottom quanenor segments and rows
        
        if(this.bottomBands.length > 0)
        {
            // Create side two band rows
            this.bottomRows = this.createRows(this.bottomBands, QuanenorRow.sideTwoRows);

            // Create vertical label rows
            sideRow = this.layoutRows(sideRow, this.bottomRows, this.bottomLabels);

            // Compute horizontal label positions
            this.buildSegments(this.bottomRows, this.bottomSegments);
            
            // Create upper span bracket
            this.upperSpan = new RangeBracket(this, this.boundaries[2], this.boundaries[3]);
            
            // Create lower span bracket, if there be one
            if(this.boundaries[3] < this.boundaries[4])
                this.lowerSpan = new RangeBracket(this, this.boundaries[3], this.boundaries[4]);
        }
        else
            this.bottomRows = new BandRow[0];
        
        // Create span bracket for both sides
        this.totalSpan = new RangeBracket(this, 0.0, this.model.getUnderhangValue());
        
        // Create middle span bracket
        this.middleSpan = new RangeBracket(this, this.boundaries[1], this.boundaries[2]);

//--------------------------------------------------------------------------
// Trace fillet radius segments
        
        // Create connecting fillet lines
        this.fillets = new SeriesMarker[StringerPanel.stringers.size()];

        for(int i = 0; i < this.fillets.length; i++)
            this.fillets[i] = new SeriesMarker(this, this.filletBands[i]);

        // Sort fillet lines by fillet location
        Arrays.sort(this.fillets);

//--------------------------------------------------------------------------
// Create rapid pixel conversion arrays

        // Create row pixel arrays
        this.rowPixels = new int[2 * this.fillets.length];
        this.colPixels = new int[this.rowPixels.length];
        
//--------------------------------------------------------------------------
// Create fillet location record
        
        this.layoutFillets(sideRow, this.fillets, this.filletLabels);
        
//--------------------------------------------------------------------------
// Create fillet measuring bracket
        
        // Compute stringer split positions
        this.filletPositions = StringerPanel.computeEdges(0.0);
        
//--------------------------------------------------------------------------
// Create overhang notch device
        
        if(StringerPanel.isNotched())
        {
            this.lipPositions = new double[6];

            this.lipPositions[1] = StringerPanel.getNotchLocation();
            this.lipPositions[2] = this.lipPositions[1] + StringerPanel.getNotchLength();

            // Mirror inner positions
            for(int i = 3; i < 6; i++)
                this.lipPositions[i] = this.span - this.lipPositions[5 - i];

            // Create notch bracket
            this.lipSpan = new RangeBracket(this,
                                            this.boundaries[2] - StringerPanel.getNotchDepth(),
                                            this.boundaries[2]);
        }

//--------------------------------------------------------------------------
// Set validity
        
        this.panel.advanceCursor();
    }

//==========================================================================
// Drawing methods

    // Retrieves the drawing panel.
    public final JPanel getPanel()
    {
        return this.panel;
    }

    // Retrieves quanenor labels for model display.
    public final String[][] getTopLabels()
    {
        return formatLabels(1, this.topLabels);
    }

    // Retrieves quanenor labels for model display.
    public final String[][] getBottomLabels(int factor)
    {
        return formatLabels(factor, this.bottomLabels);
    }

    // Retrieves quanenor labels for model display.
    public final String[][] getFilletLabels()
    {
        return formatLabels(1, this.filletLabels);
    }

    //~ Write a list of labels to a string table.
    private static String[][] formatLabels(int factor, ArrayList records)
    {
        String[][] labels = new String[records.size()][];

        for(int i = 0; i < labels.length; i++)
        {
            ValueTag record = (ValueTag) records.get(i);
            
            labels[i] = new String[]{
                                        record.text,
                                        "" + (factor * record.refCount),
                                        LengthUnit.formatValue(record.value, 0, 3)
                                    };
        }

        return labels;
    }

    // Creates band rows.
    private BandRow[] createRows(BoardPiece[] bands, ArrayList segments) 
    {
        // Allocate band rows
        BandRow[] rows = new BandRow[segments.size()];
        
        for(int i = 0; i < bands.length; i++)
        {
            rows[i] = new BandRow(this, (QuanenorRow) segments.get(i), bands[i]);
        }
        
        return rows;
    }

    // Builds span brackets for the gaps between rows.
    private void buildSegments(BandRow[] rows, ArrayList parts) 
    {
        RangeBracket elem;
        
        double start = 0.0;
        
        // Add midspan intervals
        for(int i = 0; i < rows.length; i++)
        {
            QuanenorRow info = rows[i].segment;
            
            if((elem = new RangeBracket(this, start, info.getBoardLocation())).text != null)
                parts.add(elem);
            
            start = info.getRightEdge();
        }

        // Add remainder to end
        if((elem = new RangeBracket(this, start, this.span)).text != null)
            parts.add(elem);
    }

    // Groups rows of equal sort key under numbered labels.
    // Returns the next free label number.
    private int layoutRows(int position, BandRow[] rows, ArrayList labels)
    {
        if(rows.length > 0)
        {
            BandRow[] ordered = new BandRow[rows.length];
            System.arraycopy(rows, 0, ordered, 0, ordered.length);
            Arrays.sort(ordered);
            
            ValueTag elem = new ValueTag(this, position, ordered[0].sortKey);
            labels.add(elem);
            elem.attachToBand(ordered[0]);
            
            for(int i = 1; i < ordered.length; i++)
            {
                if (TextRef.compareWithTolerance(ordered[i - 1].sortKey, ordered[i].sortKey) != 0)
                {
                    elem = new ValueTag(this, ++position, ordered[i].sortKey);

                    labels.add(elem);
                }

                elem.attachToBand(ordered[i]);
            }
            
            position++;
        }
        
        return position;
    }

    // Groups fillet markers of equal position under numbered labels.
    // Returns the next free label number.
    private int layoutFillets(int position, SeriesMarker[] fillets, ArrayList labels)
    {
        if(fillets.length > 0)
        {
            SeriesMarker[] ordered = new SeriesMarker[fillets.length];
            System.arraycopy(fillets, 0, ordered, 0, ordered.length);
            Arrays.sort(ordered);
            
            ValueTag elem = new ValueTag(this, position, ordered[0].position);
            labels.add(elem);
            elem.attachToMarker(ordered[0]);
            
            for(int i = 1; i < ordered.length; i++)
            {
                if (TextRef.compareWithTolerance(ordered[i - 1].position, ordered[i].position) != 0)
                {
                    elem = new ValueTag(this, ++position, ordered[i].position);

                    labels.add(elem);
                }

                elem.attachToMarker(ordered[i]);
            }
            
            position++;
        }
        
        return position;
    }

    // Paints this drawing panel.
    @Override
    public final void paint(Graphics2D g2d)
    {
        // Get panel width
        int w = this.panel.getWidth();
        
//--------------------------------------------------------------------------
// Create rapid pixel conversion arrays
        
        int row = 0;
        double start, end;
        int[] pixels;
        int[] rowspan;

        for(StringerPanel stringer : (ArrayList<StringerPanel>) StringerPanel.stringers)
        {
            start = stringer.getPosition();
            end = start + stringer.getWidth();
            
            pixels = this.bottomScale.pixelRange(start, end);
            rowspan = this.xScale.pixelRange(start, end);

            // Copy to arrays
            this.colPixels[row] = pixels[0];
            this.rowPixels[row++] = rowspan[0];
            this.colPixels[row] = pixels[1];
            this.rowPixels[row++] = rowspan[1];
        }
        
//--------------------------------------------------------------------------
// Draw part one parts
        
        // Draw top face band segments
        this.drawRows(this.fillets, this.xScale, this.topScale, this.topRows, this.topSegments, g2d);
        
        // Bracket side one quanenor span
        MiscUtils.drawRangeBracket(0.0, this.height, this.topScale, g2d);
        
//--------------------------------------------------------------------------
// Draw part two parts
        
        // Draw side two band segments
        this.drawRows(this.fillets, this.bottomScale, this.middleScale, this.bottomRows, this.bottomSegments, g2d);
        
        // Bracket all deckboards
        MiscUtils.drawRangeBracket(QuanenorRow.offsetLeft, this.height - QuanenorRow.offsetRight, this.middleScale, g2d);
        
//--------------------------------------------------------------------------
// Draw longitudinal gaps
        
        int x0, y0, x1, y1;
        
        FontMetrics metrics = g2d.getFontMetrics();
        
        x0 = this.rightScale.edgeAt(1);
        
        if(!this.options.isRepairMode())
        {
            int limit = this.upperSpan.drawBracket(metrics, x0 - 10, this.rightScale, g2d);
            
            if(this.lowerSpan != null)
            {
                int top = limit + 4;

                y0 = this.rightScale.yOf(this.lowerSpan.start);
                y1 = this.rightScale.yOf(this.lowerSpan.end);
                x1 = x0 - 10 - BridgeDiagram.labelOffset;

                if(y0 < top)
                {
                    // Shift bracket below the upper span, pointing back at its true midpoint
                    int target = (y1 + y0) / 2;
                    y1 += top - y0;
                    y0 = top;
                    int middle = (y1 + top) / 2;
                    int bend = x1 + BridgeDiagram.arrowSize;

                    // Draw arrow from shifted bracket to span midpoint
                    g2d.drawLine(x1, middle, bend, middle);
                    g2d.drawLine(bend, middle, bend, target);
                    g2d.drawLine(bend, target, bend + BridgeDiagram.arrowSize, target);

                    int center = bend + BridgeDiagram.arrowSize;
                    g2d.drawLine(center - BridgeDiagram.arrowHalf, target - BridgeDiagram.arrowHalf, center, target);
                    g2d.drawLine(center - BridgeDiagram.arrowHalf, target + BridgeDiagram.arrowHalf, center, target);
                    g2d.drawLine(center - BridgeDiagram.arrowHalf, target, center, target);
                }

                // Draw tick lines
                g2d.drawLine(x1, y0, x1 - BridgeDiagram.tickLength, y0);
                g2d.drawLine(x1, y1, x1 - BridgeDiagram.tickLength, y1);

                // Draw measuring line
                x1 -= BridgeDiagram.gap;
                g2d.drawLine(x1, y0, x1, y1);

                // Draw label
                int labelX = x1 - BridgeDiagram.gap;
                int middle = (y1 + y0) / 2;
                int ty = middle + (this.textHeight / 2);
                int tx = labelX - metrics.stringWidth(this.lowerSpan.text);
                g2d.drawString(this.lowerSpan.text, tx, ty);
            }
        }
        
//--------------------------------------------------------------------------
// Draw separators
        
        // Display small draw marks at quanenor junctures
        for(int i = 0; i < this.fillets.length; i++)
            this.fillets[i].drawTagged(g2d);
        
//--------------------------------------------------------------------------
// Draw overall width reference line
        
        // Overall side one width
        this.topSpan.drawBracket(metrics, x0 - 10, this.rightScale, g2d);
        
        // Overall width reference line
        this.totalSpan.drawBracket(null, this.rightScale.edgeAt(2), this.rightScale, g2d);
        
//--------------------------------------------------------------------------
// Draw lower quanenor locations
        
        this.topRows[0].drawLower(this.topCoords, g2d);

        if(!this.options.isRepairMode())
        {
            this.bottomRows[0].drawLower(this.deckCoords, g2d);

            if(this.overhangCoords != null)
                this.bottomRows[0].drawLower(this.overhangCoords, g2d);
        }
        
//--------------------------------------------------------------------------
// Draw fillet radius distances
        
        AxisRenderer.drawScale(w, this.filletPositions, this.rightScale, this.height, 5, g2d);
        
//--------------------------------------------------------------------------
// Draw connecting lines
        
        // Bridge lines
        this.fillets[0].drawSeriesLine(g2d);
        
//--------------------------------------------------------------------------
// Draw upper quanenor boundaries
        
        // Top quanenor series gaps
        for(int i = 0; i < this.topRows.length; i++)
            this.topRows[i].drawUpper(this.topCoords, g2d);

        if(!this.options.isRepairMode())
        {
            // Upper side two quanenor locations
            for (int i = 0; i < this.bottomRows.length; i++)
                this.bottomRows[i].drawUpper(this.deckCoords, g2d);

            // Lower side two quanenor locations
            if (this.overhangCoords != null)
                for (int i = 0; i < this.bottomRows.length; i++)
                    this.bottomRows[i].drawUpper(this.overhangCoords, g2d);
        }
        
//--------------------------------------------------------------------------
// Draw middle span and overhang
        
        y0 = this.lipScale.edgeAt(2);
        
        this.middleSpan.drawBracket(null, y0, this.lipScale, g2d);
        
        double[] localEdges = QuanenorRow.fixedPositions();
        
        if(localEdges != null && 0.000001 < localEdges[0])
        {
            x0 = y0 + labelOffset;
            x1 = x0 + tickLength;
            
            // Just above the middle span start
            y1 = this.lipScale.yOf(this.middleSpan.start) - 6;
            
            g2d.drawLine(x0, y1, x1, y1);
            g2d.drawLine(x1, y1, x1, y1 - 4);
            
            g2d.drawLine(x0, y1, x0 + 2, y1 - 2);
            g2d.drawLine(x0, y1, x0 + 2, y1 + 2);
            
            y1 -= 6;
            g2d.drawString(LengthUnit.formatInches(localEdges[0]), x0, y1);
            
            y1 = y1 - metrics.getHeight();
            
            // Draw label above dimension
            g2d.drawString(lipLabel.getDisplayText(), x0, y1);
        }
        
//--------------------------------------------------------------------------
// Draw notch measurement
        
        if(this.lipPositions != null)
        {
            int[] notchPixels = new int[5];
            
            AxisRenderer.drawScale(w, this.lipPositions, this.lipScale, this.span, 5, g2d, notchPixels);
            
            // Collect font compatibilities
            Font localFont = g2d.getFont();
            FontMetrics fontInfo = g2d.getFontMetrics();
            String fontFace = localFont.getFontName();
            int fontStyle = localFont.getStyle();
            int fontSize = localFont.getSize();
            
            // Notch outer limit
            int base = notchPixels[0];
            int limit = base + 3;
            
            if(!this.options.isRepairMode())
                base -= this.lipScale.lengthOf(QuanenorRow.totalBoardWidth());
            
            // Notch dimensions
            double notchDepth = StringerPanel.getNotchDepth();
            String depthText = " " + LengthUnit.formatInches(notchDepth);
            int depthTop = base - this.lipScale.lengthOf(notchDepth);
            
            // Vertical room for text
            int room = limit - depthTop;
        
            // Fillet arc
            double radius = StringerPanel.getFilletRadius();
            
            // Bind fillet limit
            int textX = notchPixels[1] + 6;
            
            // Bind notch limit
            int textLimit = notchPixels[2] - 2;
            
            // Bind chevron limit
            int radiusLimit = notchPixels[3] + 2;
            
            String filletRadius = null;
            int radiusPixels = 0;
            
            if(0.0 < radius)
            {
                radiusPixels = this.lipScale.lengthOf(radius);
                textX += radiusPixels;
                textLimit -= radiusPixels;
                radiusLimit += radiusPixels;
                
                filletRadius
                        = filletLabel.getDisplayText() + " " + LengthUnit.formatInches(radius);
            }

            textX += 4;
            textLimit -= 4;
            
            // Depth dimension arrow
            x0 = textX - 3;

            g2d.drawLine(x0, depthTop, x0, base);
            
            g2d.drawLine(x0 - 3, depthTop + 3, x0, depthTop);
            g2d.drawLine(x0 + 3, depthTop + 3, x0, depthTop);
            
            g2d.drawLine(x0 - 3, base, x0 + 3, base);
            
            // Evaluate width available for depth text
            int textRight = textX + fontInfo.stringWidth(depthText);
            int ascent = fontInfo.getAscent();
            
            // Storage for useful size if need be
            int useSize = fontSize;
            
            // Adjust font size to fit
            while((textLimit < textRight || room < ascent) && 1 < useSize)
            {
                // Reduce font size
                g2d.setFont(ScaledFont.createFont(fontFace, fontStyle, --useSize));
                
                // Get new font information
                FontMetrics smaller = g2d.getFontMetrics();
                
                // Reevaluate label sizes
                ascent = smaller.getAscent();
                textRight = textX + smaller.stringWidth(depthText);
            }
            
            // Display notch depth text
            g2d.drawString(depthText, textX, Math.max(base, depthTop + ascent));
            
            // Remember to restore font if altered
            if(useSize != fontSize)
                g2d.setFont(localFont);
            
            // Check fillet radius
            if(0.0 < radius)
            {
                int half = (radiusPixels + 1) / 2;
                int tipX = notchPixels[4] - half;
                int tipY = depthTop + half;
                int tailY = Math.max(base - fontInfo.getHeight() / 2, depthTop + 2 * half);
                int tailX = tipX - tailY + tipY;
                int spread = fontInfo.stringWidth(filletRadius);
                int rise = fontInfo.getAscent();

                // Station-adjust fillet label horizontally and vertically
                int safe = fontSize;
                
                while((tailX - radiusLimit < spread || room < rise) && 1 < safe)
                {
                    // Reduce font size
                    g2d.setFont(ScaledFont.createFont(fontFace, fontStyle, --safe));
                    
                    // Get new font information
                    FontMetrics smaller = g2d.getFontMetrics();
                    
                    // Reevaluate label sizes
                    rise = smaller.getAscent();
                    spread = smaller.stringWidth(filletRadius);
                }
                
                // Draw diagonal fillet radius pointer
                g2d.drawLine(tailX, tailY, tipX, tipY);
                
                // Draw pointer head
                g2d.drawLine(tipX - 3, tipY, tipX, tipY);
                g2d.drawLine(tipX, tipY + 3, tipX, tipY);
                
                // Draw fillet radius text
                g2d.drawString(filletRadius, tailX - spread, Math.max(base, depthTop + rise));
                
                // Adjust for small size
                if(safe != fontSize)
                    g2d.setFont(localFont);
            }

            // Restore original font
            g2d.setFont(localFont);
        }
        
//--------------------------------------------------------------------------
// Draw overall dimensions
        
        double value = this.span;
        
        // Prepare axis scale
        Chart utility = this.lipScale;
        
        metrics = g2d.getFontMetrics();
        
        // Overall dimension
        y0 = utility.edgeAt(0) - 2;
        int spacing = metrics.getAscent() / 2;
        
        // Overall unload length
        y1 = y0 - (2 * spacing);
        
        int sx0 = utility.xOf(0.0);
        int sx1 = utility.xOf(value);
        
        if(sx1 < sx0)
        {
            int temp = sx0;
            sx0 = sx1;
            sx1 = temp;
        }
        
        g2d.drawLine(sx0, y1, sx0, y0);
        g2d.drawLine(sx1, y1, sx1, y0);
        
        int ty = y1 + spacing;
        
        String dimension = LengthUnit.formatValue(value, 0, 3);
        
        int tw = metrics.stringWidth(dimension) + 4;
        
        int cx = (sx0 + sx1 - tw) / 2;
        
        g2d.drawLine(sx0, ty, cx, ty);
        g2d.drawString(dimension, cx + 2, y0 - 2);
        cx = (sx0 + sx1 + tw) / 2;
        g2d.drawLine(cx, ty, sx1, ty);
    }

    //~ Draw one side's band rows, stringer markers and span brackets.
    private void drawRows(SeriesMarker[] fillets, Chart referenceScale, Chart scale, BandRow[] rows, ArrayList segments, Graphics2D g2d) 
    {
        g2d.setColor(Color.BLACK);
        
        int endValue = 0;
        
        boolean staggerSwitch = StringerPanel.staggerNailsSwitch.isChecked();

        //~ Smallest tick size over all rows.
        double spanDistance = Float.MAX_VALUE;
        
        if(rows == this.bottomRows)
        {
            for(int i = 0; i < fillets.length; i++)
                fillets[i].drawLower(g2d);
            
            if(rows.length > 0)
            {
                // Bracket and label coordinates
                endValue = referenceScale.xOf(this.halfHeight - rows[0].band.getY0());
                int labelCoord = referenceScale.xOf(this.halfHeight - rows[0].band.getY1());
                
                for(int i = 0; i < rows.length; i++)
                {
                    BandRow record = rows[i];
                    
                    // Draw label
                    record.drawLabel(labelCoord, g2d);
                    
                    // Note useful span
                    spanDistance = record.computeRuns(staggerSwitch, this.bottomScale, fillets, spanDistance);
                }
                
                // Draw the runs at the common tick size
                for(int i = 0; i < rows.length; i++)
                    rows[i].drawRuns(spanDistance, g2d);
            }
        }
        else
        {
            endValue = this.topScale.edgeAt(2);
            
            for(int i = 0; i < fillets.length; i++)
                fillets[i].drawUpper(g2d);
            
            for(int i = 0; i < rows.length; i++)
            {
                BandRow record = rows[i];
                
                // Draw quanenor band
                record.drawBand(g2d);
                
                // Note useful span
                spanDistance = record.computeRuns(staggerSwitch, this.xScale, fillets, spanDistance);
            }
            
            // Draw the runs at the common tick size
            for(int i = 0; i < rows.length; i++)
                rows[i].drawRuns(spanDistance, g2d);
        }
        
        // Draw series of span brackets
        for(RangeBracket elem : (ArrayList<RangeBracket>) segments)
        {
            elem.drawBracket(null, endValue, scale, g2d);
        }
    }
    
//--------------------------------------------------------------------------
// Measurement methods
    
    //~ Measures maximum width of segment text.
    private static int maxSegmentWidth(ArrayList labels, FontMetrics parameters)
    {
        int value = 0;
        
        for (RangeBracket label : (ArrayList<RangeBracket>) labels)
            value = Math.max(value, label.labelWidth(parameters));
        
        return value;
    }
    
    //~ Measure widest side two row label text.
    private static int maxRowLabelWidth(BandRow[] rows, FontMetrics parameters)
    {
        int value = 0;
        
        ValueTag record;
        
        for(int i = 0; i < rows.length; i++)
            if((record = rows[i].label) != null)
                value = Math.max(value, parameters.stringWidth(record.text));
        
        //~ Add space for small tick mark and padding.
        return value + 7;
    }
    
//--------------------------------------------------------------------------
    // Interface Paintable methods
    
    @Override
    public final void measure(FontMetrics metrics)
    {
        //~ Point panel margins directly at top chart.
        this.topScale.setMargin(0, pad);
        this.topScale.setMargin(3, rowHeight + pad);
        this.topScale.setMargin(1, 2 * pad + BridgeDiagram.maxRowLabelWidth(this.topRows, metrics));
        this.topScale.setMargin(2, 2 * pad + BridgeDiagram.maxSegmentWidth(this.topSegments, metrics));
        
        // Direct lower panel margins
        this.middleScale.setMargin(0, pad);
        this.middleScale.setMargin(3, rowHeight + pad);
        this.middleScale.setMargin(1, 2 * pad + BridgeDiagram.maxRowLabelWidth(this.bottomRows, metrics));
        this.middleScale.setMargin(2, 2 * pad + BridgeDiagram.maxSegmentWidth(this.bottomSegments, metrics));
        
//--------------------------------------------------------------------------
// Right side ruler
        
        this.rightScale.setMargin(0, pad);
        this.rightScale.setMargin(3, rowHeight + pad + metrics.getAscent());
        
        //~ Client margin is width of longest label.
        int width = this.topSpan.labelWidth(metrics);
        
        if(!this.options.isRepairMode())
        {
            width = Math.max(width, this.upperSpan.labelWidth(metrics));
            
            if(this.lowerSpan != null)
                width = Math.max(width, this.lowerSpan.labelWidth(metrics));
        }
        
        this.rightScale.setMargin(1, width + 8);
        
        //~ Client margin is width of longest label.
        width = this.totalSpan.labelWidth(metrics);
        
        //~ Create right margin for total sideways span label.
        this.rightScale.setMargin(2, width + 8);
        
//--------------------------------------------------------------------------
// Lip ruler
        
        this.lipScale.setMargin(0, pad + rowHeight);
        
        width = pad;
        
        if(StringerPanel.isNotched())
        {
            //~ Create top margin for stringer notch span labels.
            width = this.lipSpan.labelWidth(metrics);
            this.lipScale.setMargin(1, width);
            this.lipScale.setMargin(3, rowHeight + pad + metrics.getAscent());
        }
        else
        {
            this.lipScale.setMargin(1, pad);
            this.lipScale.setMargin(3, pad);
        }
        
        // Middle span label width
        width = this.middleSpan.labelWidth(metrics);
        
        // Overall dimension margin
        width += rowHeight + (2 * pad);
        
        // Set panel margin
        this.lipScale.setMargin(2, width);
        
//--------------------------------------------------------------------------
// Set validity
        this.panel.repaintLayout();
    }
    
    //~ Adds diagram labels to mnemonic base.
    public static void addLabels(ArrayList mnemonics)
    {
        // Add fillet label
        mnemonics.add("showFillet");
        mnemonics.add(BridgeDiagram.filletLabel.getDisplayText());
        
        // Add lip label
        mnemonics.add("showLip");
        mnemonics.add(BridgeDiagram.lipLabel.getDisplayText());
    }
}

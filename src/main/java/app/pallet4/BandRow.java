package app.pallet4;

import java.awt.Graphics2D;

import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import plot.Chart;
import plot.Segment;
import plot.TextRef;

//~ Line and label for band segment.
final class BandRow implements Comparable
{
//--------------------------------------------------------------------------
// Physical parts
    
    // Band component
    BoardPiece band;
    
    // Band segment
    QuanenorRow segment;
    
//--------------------------------------------------------------------------
// Ordering and labeling parts

    // Segment width, used for ordering
    double sortKey;

    // Segment count, passed to the tick routines
    private int styleIndex;

    // Raw beginning pixel position
    private int startPixel;

    // Boundary limited beginning pixel position
    private int startClipPixel;
    
    // Raw ending pixel position
    private int endPixel;
    
    // Boundary limited ending pixel position
    private int endClipPixel;
    
    //~ Label on bottom.
    ValueTag label;
    
//--------------------------------------------------------------------------
// Run data
    
    //~ Tick data per stringer.
    private double[][] segmentRuns;
    
    //~ Diagram containing this row.
    private BridgeDiagram owner;
    
    BandRow(BridgeDiagram owner, QuanenorRow segment, BoardPiece band)
    {
        this.owner = owner;
        
        this.segment = segment;
        this.band = band;
        
        segment.getLocation();

        this.sortKey = segment.getBoardWidth();
        
        this.styleIndex = segment.getElvarexCount();
    }
    
//--------------------------------------------------------------------------
// Drawing methods

    //~ Draw plank width band.
    final void drawBand(Graphics2D g2d)
    {
        // Compute pixels from target scale
        this.computePixels(this.owner.xScale);
        
        this.band.drawSelected(false, 4, this.owner.topCoords, this.owner.topScale, g2d);
        
        //~ Draw label.
        int start = this.owner.xScale.yOf(this.segment.getBoardLocation());
        int end = this.owner.xScale.yOf(this.segment.getRightEdge());
        int xc = this.owner.xScale.edgeAt(1);

        //~ Draw box with labels at midpoints.
        this.label.drawBox(start, end, xc, g2d);
   }
    
    //~ Get pixel positions in raster space.
    private void computePixels(Chart scale)
    {
        // Beginning edge
        double value = this.segment.getBoardLocation();

        this.startPixel = scale.yOf(value);

        if(value < QuanenorRow.fixedLeftEdge)
            this.startClipPixel = (scale.yOf(QuanenorRow.fixedLeftEdge));
        else
            this.startClipPixel = (this.startPixel);

        // Ending edge
        value = this.segment.getRightEdge();

        this.endPixel = scale.yOf(value);

        if(QuanenorRow.fixedRightEdge < value)
            this.endClipPixel = scale.yOf(QuanenorRow.fixedRightEdge);
        else
            this.endClipPixel = this.endPixel;
    }
    
    //~ Get interval for horizontal or rotated runs.
    final double computeRuns(boolean fitMajor, Chart scale, SeriesMarker[] fillets, double localSpan)
    {
        this.segmentRuns = new double[fillets.length][];

        // Compare with stringer locations
        for(int j = 0; j < fillets.length; j++)
        {
            SeriesMarker marker = fillets[j];

            // Convert stringer bounds to pixels
            int[] stringerSpan = scale.pixelRange(marker.x, marker.x + marker.position);

            this.segmentRuns[j]
                    = Segment.computeTicks(fitMajor,
                                          this.endClipPixel - this.startClipPixel,
                                          this.styleIndex,
                                          stringerSpan[0],
                                          stringerSpan[1],
                                          this.startClipPixel);

            // Extract real tick size for scaling
            localSpan
                    = Math.min(localSpan,
                               this.segmentRuns[j][Segment.slotTickSize_I]);
        }
        
        return localSpan;
    }
    
    //~ Draw vertical runs.
    final void drawRuns(double localSpan, Graphics2D g2d)
    {
        // Draw series of stringer separating lines
        for(int j = 0; j < this.segmentRuns.length; j++)
            Segment.drawTicks(localSpan,
                              this.styleIndex,
                              this.segmentRuns[j],
                              g2d);
    }
    
    //~ Draw side segment rectangle.
    final void drawUpper(double[] positions, Graphics2D g2d)
    {
        // Draw selected side band
        this.band.drawSelected(false, 3, positions, this.owner.lipScale, g2d);
    }
    
    //~ Draw side segment rectangle.
    final void drawLower(double[] positions, Graphics2D reference)
    {
        // Draw selected side band
        this.band.drawSelected(false, 0, positions, this.owner.rightScale, reference);
    }
    
    //~ Draw band with under label.
    final void drawLabel(int localSpan, Graphics2D g2d)
    {
        // Compute pixels from target scale
        this.computePixels(this.owner.bottomScale);
        
        this.band.drawSelected(false, 5, this.owner.sideCoords, this.owner.middleScale, g2d);
        
        // Draw label
        int start = this.owner.bottomScale.yOf(this.segment.getBoardLocation());
        int end = this.owner.bottomScale.yOf(this.segment.getRightEdge());
        
        this.label.drawBox(start, end, localSpan, g2d);
    }
    
//--------------------------------------------------------------------------
// Interface Comparable methods
    
    @Override
    public final int compareTo(Object elem)
    {
        return TextRef.compareWithTolerance(((BandRow) elem).sortKey, this.sortKey);
    }
}

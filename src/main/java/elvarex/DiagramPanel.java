/*
 * Draws a scaled diagram of shank, thread and tip sections with four text labels, sized from the
 * amounts in a GaugeModel. measure, or paint2 directly, must run before paint or refresh. paint2
 * builds the four LabelLayouts and finds one scale that fits both the width and the height. It
 * then turns the size lists into pixel offsets and stores them in the coordinate fields that paint
 * and its drawing helpers read. setScale caps the scale, and paint2 reports the result to the sink
 * registered through bindSink.
 */
package elvarex;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

import app.layout.ScaledFont;
import app.layout2.Content;
import app.layout2.ValueSink;

final class DiagramPanel extends JPanel implements Content {
    private int headX;
    private int shankStart;
    private int shankLimit;
    private int headLimit;
    private int threadLimit;
    private int baseY;

    /**
     * Smallest scale found by the last paint2 run: the horizontal fit, lowered by the vertical
     * fit, and never above maxValue.
     */
    private double minValue = Float.MAX_VALUE;
    private double maxValue = Float.MAX_VALUE;  // no scale by default

    /**
     * Receives minValue under the selected channel at the end of each paint2; while null, nothing
     * is reported.
     */
    private ValueSink listener = null;
    
    private int selected = 0;

    /**
     * Vertical pixel positions taken from the spec2 offsets; paint compares currentY with targetY
     * to choose which sections to extend, and every v segment has its flat bottom at baseY.
     */
    private int rowY;
    private int currentY;
    private int targetY;
    /**
     * Horizontal edges of the three sections taken from the spec1 offsets; the thread pair always
     * spans the same width as the shank pair.
     */
    private int shankEnd;
    private int threadStart;
    private int threadEnd;
    private int tipStart;
    private int tipEnd;

    /**
     * Null until paint2 first runs, so paint and refresh fail if called earlier; paint2 recreates
     * all four on every call.
     */
    private LabelLayout headBox;
    private LabelLayout shankBox;
    private LabelLayout threadBox;
    private LabelLayout tipBox;

    /**
     * Set by setMargin; when zero or negative, both painting methods keep the Graphics' current
     * font.
     */
    private int fontSize = 0;
    /**
     * Second-to-last vertical offset plus two pixels, returned by measure.
     */
    private int preferredHeight = 0;

    private GaugeModel model;

    public DiagramPanel(GaugeModel model) {
        super();
        this.model = model;
        setPreferredSize(NailCatalog.viewport.getSize());
    }

    @Override
    public void setMargin(int px) {
        // Used as the font size by paint and paint2.
        fontSize = px;
    }

    /** refresh the layouts of all text labels */
    @Override
    public void refresh() {
        headBox.refresh();
        shankBox.refresh();
        threadBox.refresh();
        tipBox.refresh();
    }

    /** render based on width and height of component */
    @Override
    public void paint(Graphics g) {
        if( fontSize > 0 ) 
            g.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG,
                    Font.PLAIN,fontSize));

        int width = getWidth();
        int height = getHeight();

        // paint the background
        g.setColor(Color.WHITE);
        g.fillRect(0,0,width,height);
        g.setColor(Color.BLACK);

        // draw the boilerplate featuers of the diagram
        g.setColor(Color.BLACK);
        // The fixed outline uses the coordinates stored by the latest paint2 call.
        LabelLayout.drawHLine(shankEnd, threadStart, headX, g);
        DurabilityCalculator.drawLeftCurve(shankStart, shankEnd, rowY, g);
        DurabilityCalculator.drawRightCurve(threadStart, threadEnd, rowY, g);
        LabelLayout.drawVLine(rowY, currentY, shankStart, g);
        LabelLayout.drawVLine(rowY, currentY, threadEnd, g);
        LabelLayout.drawBox(shankEnd, threadStart, rowY, currentY, g);
        LabelLayout.drawBox(tipStart, tipEnd, headX, currentY, g);

        // draw more extended boilerplate based on content
        if( shankBox.text != null ) {
            // Bracket beside the shank label, spanning headX to baseY; drawn only when that label
            // has text.
            LabelLayout.drawRightBracket(headX, baseY, headLimit, g);
        }

        
        // Three cases. Equal heights: the sections close with flat lines at currentY, and the v
        // segments are added unless currentY is already baseY. A smaller tip amount extends shank
        // and thread. Otherwise the tip extends.
        if( currentY == targetY ) {
            // preserve the default geometry of the drawing object
            if( currentY != baseY ) {
                drawShankBracket(currentY, currentY, g);
            }
            g.drawLine(shankStart, currentY, shankEnd, currentY);
            g.drawLine(threadStart, currentY, threadEnd, currentY);
            g.drawLine(tipStart, currentY, tipEnd, currentY);
        }
        else if( tipBox.amount < threadBox.amount ) {
            // extend the shank and thread sections down to the target
            LabelLayout.drawVLine(currentY, targetY, shankStart, g);
            LabelLayout.drawVLine(currentY, targetY, shankEnd, g);
            LabelLayout.drawVLine(currentY, targetY, threadStart, g);
            LabelLayout.drawVLine(currentY, targetY, threadEnd, g);
            // Here the shank and thread v segments start at targetY and the tip's at currentY; the
            // tip branch below swaps the two.
            drawShankBracket(targetY, currentY, g);
        }
        else {
            // extend the tip section down to the target
            LabelLayout.drawVLine(currentY, targetY, tipStart, g);
            LabelLayout.drawVLine(currentY, targetY, tipEnd, g);
            drawShankBracket(currentY, targetY, g);
        }


        // Label brackets follow the extensions, each only when its label has text; the tip and
        // thread brackets share threadLimit.
        if( headBox.text != null ) {
            LabelLayout.drawLeftBracket(shankEnd, threadStart, shankLimit, g);
        }
        if( threadBox.text != null ) {
            LabelLayout.drawLeftBracket(tipStart, tipEnd, threadLimit, g);
        }
        if( tipBox.text != null ) {
            LabelLayout.drawLeftBracket(threadStart, threadEnd, threadLimit,g);
        }

        // Labels come last so their text lies over the lines.
        headBox.draw(g);
        tipBox.draw(g);
        shankBox.draw(g);
        threadBox.draw(g);
    }

    /** draw the "v" segments of the shank, thread and tip sections
     * and close them with horizontal lines at the given heights
     */
    private void drawShankBracket(int shankY,
            int tipY, Graphics g) {
        // Shank and thread legs start at shankY and tip legs at tipY, and all meet baseY. The
        // group that starts lower gets flat lines at the other group's height. The group that
        // starts higher gets a guide line at targetY between its legs. When both heights match,
        // all three are closed with flat lines.
        int[] shankAddr = drawSegment(shankStart, shankEnd, shankY, g);
        int[] threadAddr = drawSegment(threadStart, threadEnd, shankY, g);
        int[] tipAddr = drawSegment(tipStart, tipEnd, tipY, g);


        if( tipY < shankY ) {
            LabelLayout.drawHLine(shankStart, shankEnd, tipY, g);
            LabelLayout.drawHLine(threadStart, threadEnd, tipY, g);
            drawGuideLine(tipStart, tipEnd, tipAddr, g);
        }
        else if( shankY < tipY ) {
            LabelLayout.drawHLine(tipStart, tipEnd, shankY, g);
            drawGuideLine(shankStart, shankEnd, shankAddr, g);
            drawGuideLine(threadStart, threadEnd, threadAddr, g);
        }
        else {
            LabelLayout.drawHLine(shankStart, shankEnd, tipY, g);
            LabelLayout.drawHLine(threadStart, threadEnd, tipY, g);
            LabelLayout.drawHLine(tipStart, tipEnd, shankY, g);
        }
    }

    /** draw a horizontal line at the target y value from just inside
     * the left to just inside the right of the given pair of
     * delimiter lines
     */
    private void drawGuideLine(int start, int stop, int[] addr,
            Graphics g) {
        // Each end is the x where a leg, running from the outer x at currentY to the base x at
        // baseY, crosses targetY, moved one pixel inward; if the legs are less than two pixels
        // apart there, left exceeds right and nothing is drawn.
        int left = interpolate(start, addr[0]) + 1;
        int right = interpolate(stop, addr[1]) - 1;
        if( left <= right ) {
            g.drawLine(left, targetY, right, targetY);
        }
    }

    /** calculate an x value for this line whose y value falls on the
     * target y value
     */
    private int interpolate(int top, int bottom) {
        // c is the fraction of the way from currentY to baseY at which targetY lies. For example,
        // currentY 100, baseY 200, targetY 150, top 10 and bottom 30 give c 0.5 and (int)(0.5 + 15
        // + 5) = 20; adding 0.5 rounds non-negative results to nearest.
        double c = (targetY - currentY)/((double) (baseY - currentY));
        return (int) (.5 + c * bottom + (1 - c) * top);
    }
        

    /** draw a "v" curve between top and bottom;
     * the two x values of its flat base are returned in "addr"
     */
    private int[] drawSegment(int top, int bottom, int y,
            Graphics g) {
        // Integer halving centres the flat base: top 10 and bottom 15 give side 2 and a base from
        // 12 to 13, while an even span such as 10 to 14 shrinks it to the single x 12.
        int side = (bottom - top)/2;
        int[]addr = {top + side, bottom - side};
        g.drawLine(top, y, addr[0], baseY);
        g.drawLine(addr[0], baseY, addr[1], baseY);
        g.drawLine(addr[1], baseY, bottom, y);
        return addr;
    }
    
    @Override
    public final void bindSink(int channel, ValueSink sink) {
    	// Only one channel and sink are kept; a later call replaces both.
    	this.selected = channel;
    	listener = sink;
    }

    @Override
    public final void setScale(double value) {
    	// Caps the scale used by the next paint2 call.
    	maxValue = value;
    }

    @Override
    public final void paint2(int width, int height, Graphics g) {
        if( fontSize > 0 ) 
            g.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG,
                    Font.PLAIN,fontSize));
        FontMetrics fm = g.getFontMetrics();

        // Labels are rebuilt from the model on every layout pass, which discards their earlier
        // positions.
        shankBox = new LabelLayout(model.fourth, fm);
        threadBox = new LabelLayout(model.first, fm);
        tipBox = new LabelLayout(model.second, fm);
        headBox = new LabelLayout(model.third, fm);

        // desiginate required space in the horizontal direction
        int spacer = Math.max(shankBox.width, tipBox.width);
        int[] spec1 = {10, spacer, 5, 3, 0, 0, 0, 3*spacer, 0, 1};
        int descent = fm.getAscent();

        // fixed spacings in the vertical direction
        int[] spec2 = {1, descent, 5, 3, 0, 0, 0, 0, 3, 5, descent, 1};

        // tipBox appears twice because slots 4 and 6 both take its scaled size; maxValue caps the
        // horizontal scale before the vertical scale is considered.
        LabelLayout[] stack1 = { tipBox, headBox, tipBox, threadBox };
        minValue = Math.min(maxValue,
                LabelLayout.distributeLabels(width, spec1, stack1));

        // Tip and thread amounts are weighted by the same legWeights entry, chosen by model.count;
        // their difference and the smaller of the two size two vertical slots.
        double p = tipBox.amount * DurabilityStats.legWeights[model.count];
        double q = threadBox.amount * DurabilityStats.legWeights[model.count];
        double strengthDiff = Math.abs(p - q);
        double strengthSum = Math.min(p, q);
        double[] massLabels = {tipBox.amount, shankBox.amount,
        		strengthDiff, strengthSum};
        // k is the vertical scale; taking the minimum makes the drawing fit both directions.
        double k = LabelLayout.distributeWeights(height, spec2, massLabels);

        minValue = Math.min(minValue, k);
		double wire_length = shankBox.amount;

        // With the final scale known, the label amounts become pixel sizes in the empty slots.
        spec1[4] = LabelLayout.scaleBy(minValue,tipBox);
        spec1[5] = LabelLayout.scaleBy(minValue,headBox);
        spec1[6] = spec1[4];
        spec1[8] = LabelLayout.scaleBy(minValue, threadBox);
        int[] shadows1 = { 7, 9 };
        LabelLayout.spreadInto(width, shadows1, spec1);
        spec1[7] = Math.min(spec1[7], 12);

        int[] shadows2 = { 0, 9 };
        
        // ... additional limits for available vertical space
        spec2[4] = LabelLayout.scaleBy(minValue,tipBox);
        spec2[5] = LabelLayout.scaleBy(minValue,shankBox);
        spec2[6] = LabelLayout.product(minValue, strengthDiff);
        spec2[7] = LabelLayout.product(minValue, strengthSum);
        LabelLayout.spreadInto(height, shadows2, spec2);
        
        // The offsets turn the size lists into coordinates: address1 holds x positions and
        // address2 holds y positions.
        int[] address1 = LabelLayout.prefixOffsets(spec1);
        int[] address2 = LabelLayout.prefixOffsets(spec2);
        headX = address2[4];
        shankStart = address1[4];
        headLimit = address1[2];
        shankLimit = address2[2];
        rowY = address2[5];
        currentY = address2[6];
        targetY = address2[7];
        baseY = address2[8];
        threadLimit = address2[9];
        shankEnd = address1[5];
        threadEnd = address1[7];
        // Shank spans address1[4] to address1[5], so subtracting that same gap from threadEnd
        // gives the thread the shank's width.
        threadStart = threadEnd +
                address1[4] - address1[5];
        tipStart = address1[8];
        tipEnd = address1[9];

        // Tip and thread labels sit five pixels below threadLimit; the tip label is centred over
        // the thread section and the thread label over the tip section.
        tipBox.setBaseline(address2[9] + 5);
        tipBox.centerX(threadStart, threadEnd);
        shankBox.centerY(headX, baseY);
        shankBox.alignRight(address1[2]);
        headBox.setBaseline(address2[1]);
        headBox.centerX(shankEnd, threadStart);
        threadBox.setBaseline(address2[9] + 5);
        threadBox.centerX(address1[8],address1[9]);

        preferredHeight = address2[address2.length - 2] + 2;
        
        // Reported after layout, so the sink gets the scale that was just used.
        if( listener != null ) {
        	listener.setValue(selected, minValue);
        }
    }

    @Override
    public final int measure(int height, Graphics g) {
        // Lays out at the current width and the offered height, so measuring also rebuilds the
        // labels that paint uses.
        paint2(getWidth(), height, g);
        return preferredHeight;
    }

    @Override
    public final JPanel createPanel() {
        return this;
    }
}

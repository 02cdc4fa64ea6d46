/*
 * Paints one of two board backgrounds and then overlays the Face segments, drawing the hovered one
 * in a contrasting colour. With specs it draws a row of boards; without them it draws a single
 * stringer face with optional notch cut-outs. Pointer motion hit-tests segments from the topmost
 * down to choose hoverIndex and, in dialog mode, the cursor that also decides the drag kind.
 * Left-button drags move that segment by incremental deltas, and the release records the move with
 * the owning StencilPanel. Adding or removing a segment replaces the array and pushes it to
 * StringerPanel as inner or outer sides. On a resize, paint lays out every segment for the new
 * board rectangle and repaints instead of drawing them.
 */
package app.faces;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import app.data.UnitLoadPanel;
import app.quanenor.StringerPanel;
import app.drarerio.ColorItem;
import app.layout.ScaledSize;
import app.pallet.QuanenorLayout;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;

final public class WaveformPanel extends JPanel implements MouseListener, MouseMotionListener
//******************************************************************************
{

    public WaveformPanel(UnitLoadPanel a, StencilPanel b, int c, Face x[])
    //--------------------------------------------------------------------------
    {
        model = a.getSpecs();

        useSpectrum = a.hasSpecs();

        segments = x;
        mode = c;

        owner = b;

        Color w = StringerPanel.woodPaint.getColor();
        // A channel is 255 where the wood colour's channel is dark and 0 where it is light. For
        // example, wood (200,150,60) gives (0,0,255).
        selectedColor = new Color(255 * (w.getRed()   < 128 ? 1 : 0),
            255 * (w.getGreen() < 128 ? 1 : 0), 255 * (w.getBlue()  < 128 ? 1 : 0) );

        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public final Face[] getSegments()
    //--------------------------------------------------------------------------
    {
        return segments;
    }

    public final void clearSegments()
    //--------------------------------------------------------------------------
    {
        segments = new Face[0];
        repaint();
    }

    public final Face addSegment(BufferedImage b, int type)
    //--------------------------------------------------------------------------
    {
        Face temp[] = new Face[segments.length + 1];
        System.arraycopy(segments, 0, temp, 0, segments.length);

        // Uses the board size and origin from the latest paint, which are zero before the first
        // paint.
        Face new_seg = new Face(model, b, type, drawWidth, drawHeight, originX, originY);
        temp[segments.length] = new_seg;
        segments = temp;

        // Index stringer_index of the owner's sides combo sends the whole array as inner sides;
        // any other selection sends it as outer sides.
        if (owner.sidesCombo.getSelectedIndex() == stringer_index)
            StringerPanel.setInnerSides(useSpectrum, segments);
        else StringerPanel.setOuterSides(useSpectrum, segments);
        return new_seg;
    }

    public final Face createTextSegment(String b, int type, StencilPanel x)
    //--------------------------------------------------------------------------
    {
        // The panel needs a non-zero size, since BufferedImage rejects zero dimensions; the first
        // image serves only to measure fonts.
        int window_width = getWidth(), y;

        int window_height = getHeight();

        BufferedImage temp = new BufferedImage(window_width, window_height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D ss      = (Graphics2D) temp.getGraphics();

        // The font grows from size 12 until one line (max ascent plus max descent) is taller than
        // two thirds of the panel. For a 90 px panel, it stops at the first size over 60 px.
        y = 11;

        FontMetrics f;
        do
        {
            y++;
            ss.setFont(new Font(x.fontName, Font.PLAIN, y));
            f = ss.getFontMetrics();
        }
        while (f.getMaxAscent() + f.getMaxDescent() <= window_height * 2 / 3);

        int temp_length = f.stringWidth(b);
        // The font then shrinks one point at a time until the string is narrower than the panel.
        while (temp_length >= window_width)
        {
            y--;
            ss.setFont(new Font(x.fontName, Font.PLAIN, y));
            f           = ss.getFontMetrics();
            temp_length = f.stringWidth(b);
        }

        // Adds a 1 px margin on every side, with the baseline at 1 plus the max ascent.
        BufferedImage ges1 = new BufferedImage(temp_length + 2, f.getMaxAscent() +
            f.getMaxDescent() + 2,
            BufferedImage.TYPE_INT_ARGB);

        Graphics2D ges2 = (Graphics2D) ges1.getGraphics();

        ges2.setFont(new Font(x.fontName, Font.PLAIN, y));

        ges2.setColor(x.textColor);

        int oBaseline = 1 + ges2.getFontMetrics().getMaxAscent();

        ges2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ges2.drawString(b, 1, oBaseline);

        // text segments are always added with type 1
        Face re = addSegment(ges1, 1);

        // The final size is written back to the stencil panel and kept on the face with the font,
        // baseline and colour.
        x.fontSize = y;
        re.setText(b, x.fontName, Font.PLAIN, y, oBaseline, x.textColor);

        return re;
    }

    public final void mouseClicked(MouseEvent e)
    //--------------------------------------------------------------------------
    {
        if (hoverIndex >= 0)
        {
            int x = e.getX(),
                y = e.getY();

            Face segment = segments[hoverIndex];

            // Left clicks act through press, drag and release; any other button opens the action
            // dialog at the click point.
            if (e.getButton() != MouseEvent.BUTTON1)
                new StencilActionDialog(x, y, this, segment);
        }
    }

    private void setHoverIndex(int index, boolean flag)
    //--------------------------------------------------------------------------
    {
        // A false flag clears the hover only if index is the hovered segment.
        if (flag)
            hoverIndex = index;
        else if (index == hoverIndex)
            hoverIndex = -1;
    }

    public final void updateSegment(int y, int type, Face segment, int action)
    //--------------------------------------------------------------------------
    {
        int index = -1;
        Face holder[];

        // The face is matched by identity. An unknown face changes nothing, but a repaint is still
        // scheduled.
        for (int x = 0; x < segments.length; x++)
            if (segment == segments[x])
            {
                index = x;
                x     = segments.length;
            }

        if (index >= 0)
            switch (action)
            {
                case faceful_mouse_move:
                    // move and resize report whether the face keeps the hover.
                    setHoverIndex(index, segment.move(y, type));
                    owner.recordMove(segment);
                    break;
                case faceful_mouse_resize:
                    setHoverIndex(index, segment.resize(y, type));
                    owner.recordMove(segment);
                    break;
                case faceful_mouse_remove:
                    holder = new Face[segments.length - 1];

                    System.arraycopy(segments, 0, holder, 0, index);
                    System.arraycopy(segments, index + 1, holder, index, holder.length - index);

                    segments = holder;

                    // Keeps hoverIndex on the same face: removing the hovered face clears it, and
                    // removing an earlier face shifts it down by one.
                    if (index == hoverIndex)
                        hoverIndex = -1;
                    else if (index < hoverIndex)
                        hoverIndex--;

                    if (owner.sidesCombo.getSelectedIndex() == stringer_index)
                        StringerPanel.setInnerSides(useSpectrum, segments);
                    else StringerPanel.setOuterSides(useSpectrum, segments);
                    break;
            }
        owner.scheduleRepaint();
    }

    public void mousePressed(MouseEvent e)
    //--------------------------------------------------------------------------
    {
        dragStartX = e.getX();
        dragStartY = e.getY();

        // The press point is always stored, but only the left button starts a drag.
        if (e.getButton() == MouseEvent.BUTTON1)
            dragging = true;
    }

    public void mouseReleased(MouseEvent e)
    //--------------------------------------------------------------------------
    {
        // The move is recorded once at release rather than per motion event.
        if ((dragging) && (hoverIndex >= 0))
            owner.recordMove(segments[hoverIndex]);

        dragging = false;
        owner.updateUI();
    }

    public void mouseEntered(java.awt.event.MouseEvent mouseEvent)
    //--------------------------------------------------------------------------
    {

    }

    public void mouseExited(java.awt.event.MouseEvent mouseEvent)
    //--------------------------------------------------------------------------
    {
        // Leaving the panel ends a drag without recording the move.
        dragging = false;
    }

    public void mouseDragged(MouseEvent e)
    //--------------------------------------------------------------------------
    {
        if (dragging)
            dragSegment(e);
    }

    public void mouseMoved(MouseEvent e)
    //--------------------------------------------------------------------------
    {
        // Hover is not re-tested mid-drag, so the segment stays selected even if the pointer
        // outruns it.
        if (dragging)
        {
            dragSegment(e);
            return;
        }

        int x = e.getX(),
            y = e.getY();

        int temp = hoverIndex;

        hoverIndex = -1;

        if (mode == faceful_dialog)
        {
            int y_1 = 0;
            // Searches from the last segment, which is drawn last and so on top. A non-negative
            // hitTest result indexes cursorTypes. One mapping to DEFAULT_CURSOR (0) passes the
            // search on to lower segments; any other cursor selects the segment. A negative result
            // selects the segment with the default cursor.
            for (int z = segments.length - 1; z >= 0; z--)
            {
                y_1 = segments[z].hitTest(x, y);

                if (y_1 >= 0)
                {
                    cursorType = cursorTypes[y_1];

                    if (cursorType != 0)
                    {
                        hoverIndex = z;
                        z          = 0;
                    }
                }
                else
                {
                    hoverIndex = z;
                    z          = 0;
                    y_1        = 0;
                }
            }
            // Without a match, y_1 is the lowest segment's result, or 0 with no segments.
            // cursorType is also the drag kind that dragSegment passes on.
            cursorType = cursorTypes[y_1];
            // WAIT_CURSOR entries mean the cursor is left unchanged
            if (cursorType != Cursor.WAIT_CURSOR)
                setCursor(Cursor.getPredefinedCursor(cursorType));
        }
        else for (int z = segments.length - 1; z >= 0; z--)
            if (segments[z].contains(x, y))
            {
                hoverIndex = z;
                z          = 0;
            }
        if (temp != hoverIndex)
            repaint();
    }

    private void dragSegment(MouseEvent e)
    //--------------------------------------------------------------------------
    {
        // Passes the movement since the previous event, then makes this event the new reference.
        // For example, moving from (100,50) to (104,47) drags by (4,-3).
        int x = dragStartX,
            y = dragStartY;

        dragStartX = e.getX();
        dragStartY = e.getY();

        if (hoverIndex >= 0)
        {
            segments[hoverIndex].drag(cursorType, dragStartX - x, dragStartY - y);
            repaint();
        }
    }

    public final void paint(Graphics a)
    //--------------------------------------------------------------------------
    {
        Graphics2D g = (Graphics2D) a;
        int y_loc,
            width = getWidth();

        // The board starts at 95% of the panel width and narrows below if its height does not fit.
        drawWidth = (int) Math.round(width * 0.95);

        int county = 0;
        int countx = 0,
            height = getHeight();

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);

        if (useSpectrum)
        {
            g.setColor(StringerPanel.woodPaint.getColor());

            QuanenorLayout r;

            double gaps[] = (r = PalletLayout.lowerLeftRange).getEdgesCentered();

            double leading_min = r.getLeftEdge(0);
            double upper_max   = r.trailingSpace();

            // The span from the first to the last centred edge of lowerLeftRange. The primary
            // width over this span sets board height per unit of width.
            double spreader_b = (gaps[gaps.length - 1] - gaps[0]);

            double ratio = model.getPrimaryWidth() / spreader_b;

            drawHeight = (int) Math.round(drawWidth * ratio);

            // The preferred size is requested only on the first paint after a size change, so the
            // request and the layout update do not loop.
            if ((drawHeight != height) && ((width != lastWidth) ||
                (height != lastHeight)))
            {
                setPreferredSize(ScaledSize.createSize(width, drawHeight));
                owner.updateUI();
            }

            int from_beginning = 0,
                sort           = 0;

            // A short board is centred vertically. A tall one is cut to the panel height with its
            // width scaled to keep the ratio; ratio 0.5 in a 300 px panel gives 600 px.
            if (drawHeight < height)
                county = (height - drawHeight) / 2;

            else
            {
                drawHeight = height;
                drawWidth  = (int) Math.round(height / ratio);
            }

            countx = (width - drawWidth) / 2;

            double specsets[][][] = model.getCurves(true);

            if (specsets != null)
            {
                double reference = PalletLayout.upperRange.trailingSpace();

                // Curve positions are offset from the range edges and scaled into pixels on the
                // spreader_b span. A line is drawn only when the offset is positive.
                double lead = specsets[0][1][0] - reference - leading_min;

                if (0.0 < lead)
                    from_beginning = countx + (int) Math.round(lead * drawWidth / spreader_b);

                double trail = specsets[1][1][0] - reference - upper_max;

                if (0.0 < trail)
                    sort = (int) Math.round(trail * drawWidth / spreader_b);
            }

            originX = countx;
            originY = county;

            double temp[] = model.getWidthsAndGaps();
            // Width and gap pairs map onto drawWidth. For example, {0,10,15,25} at drawWidth 500
            // and countx 20 give starts 20 and 320, each 200 wide. Adding 0.5 before the cast
            // rounds the non-negative values.
            ratio = drawWidth / (temp[temp.length - 1] - temp[0]);
            int starts[] = new int[temp.length / 2],

                sizes[]      = new int[starts.length];

            int e = 0;

            for (int z = 0; z < temp.length; z += 2)
            {
                starts[e]   = countx + (int) (0.5 + ratio * (temp[z] - temp[0]));
                sizes[e++] = (int) (0.5 + ratio * (temp[z + 1] - temp[z]));
            }

            for (int z = 0; z < starts.length; z++)
                g.fillRect(starts[z], county, sizes[z], drawHeight);

            g.setColor(Color.BLACK);
            for (int z = 0; z < starts.length; z++)
                g.drawRect(starts[z], county, sizes[z], drawHeight);

            if (from_beginning > 0)
                g.drawLine(from_beginning, county, from_beginning, county + drawHeight - 1);
            if (sort > 0)
            {
                int dd = starts.length - 1;
                // The trailing line is measured back from the right edge of the last board.
                from_beginning = starts[dd] + sizes[dd] - sort;

                g.drawLine(from_beginning, county, from_beginning, county + drawHeight - 1);
            }

            // After a size change, segments are laid out for the new rectangle and drawn on the
            // following paint. The notch cache is also invalidated.
            if ((width != lastWidth) || (height != lastHeight))
            {
                overlayReady = false;
                lastWidth  = width;
                lastHeight = height;

                for (int z = 0; z < segments.length; z++)
                    segments[z].layout(drawWidth, drawHeight, originX, originY);

                repaint();
            }
            else
                for (int z = 0; z < segments.length; z++)
                    if (z == hoverIndex)
                        segments[z].draw(g, selectedColor);
                    else segments[z].draw(g, null);

            return;
        }

        double temp_height;

        int start = 0;

        y_loc = 0;

        if (StringerPanel.floatValues == null)
            g.setColor(StringerPanel.woodPaint.getColor());
        else g.setColor(ColorItem.toColor(StringerPanel.floatValues));

        temp_height = StringerPanel.getStringerHeight();
        double ratio = temp_height / StringerPanel.getPalletWidth();

        drawHeight = (int) Math.round(drawWidth * ratio);

        // Draws when the board fits or when the size is unchanged. The unchanged case follows the
        // else branch below, and there the board is shrunk to the panel height.
        if ((height >= drawHeight) || ((width == lastWidth) &&
            (height == lastHeight)))
        {

            if (drawHeight < height)
                y_loc = (height - drawHeight) / 2;
            else
            {
                drawHeight = height;
                drawWidth  = (int) Math.round(height / ratio);
            }

            start = (width - drawWidth) / 2;

            originX = start;
            originY = y_loc;

            g.fillRect(start, y_loc, drawWidth, drawHeight);
            g.setColor(Color.BLACK);
            g.drawRect(start, y_loc, drawWidth, drawHeight - 1);

            if ((width == lastWidth) && (height == lastHeight))
            {

                for (int z = 0; z < segments.length; z++)
                    if (z == hoverIndex)
                        segments[z].draw(g, selectedColor);
                    else segments[z].draw(g, null);

                if (showOverlay)
                {
                    g.setColor(Color.WHITE);

                    // The notch geometry is cached until the next size change, with temp_height
                    // reused as pixels per pallet unit. The left notch spans overlayXs[0]..[1] and
                    // the right one mirrors it as [2]..[3].
                    if (!overlayReady)
                    {
                        temp_height = drawWidth / StringerPanel.getPalletWidth();
                        overlayXs[0] = (int) Math.round(StringerPanel.getNotchLocation() *
                            temp_height);
                        overlayXs[3] = drawWidth - overlayXs[0] - 1;
                        overlayWidth  = (int) Math.round(StringerPanel.getNotchLength() *
                            temp_height);
                        overlayXs[1] = overlayXs[0] + overlayWidth;
                        overlayXs[2] = drawWidth - overlayXs[1] - 1;
                        for (int z = 0; z < overlayXs.length; z++)
                            overlayXs[z] += start;

                        overlayRadiusY = (int) Math.round(StringerPanel.getNotchDepth() *
                            temp_height);

                        int x, y;

                        if (!StringerPanel.isSquareNotch())
                        {

                            arcRadius = StringerPanel.getFilletRadius() * temp_height;
                            // x is the straight-walled depth above the fillet, and y is the rest
                            // of the depth.
                            x          = (int) Math.round(overlayRadiusY - arcRadius);
                            y          = overlayRadiusY - x;

                            if (x >= 0)
                            {
                                arcRadius = y;
                                overlayY  = y_loc + drawHeight - x;
                            }
                            else
                            {
                                // When the fillet is deeper than the notch, y becomes the
                                // half-chord and the radius is (depth² + y²)/(2·depth). For
                                // example, depth 10 and fillet 14 give y 14 and radius 14.8. The
                                // negative x leaves no straight walls.
                                double ar = arcRadius - y,
                                    arx = Math.sqrt(arcRadius * arcRadius - ar * ar);

                                y = (int) Math.round(arx);

                                arcRadius = ((overlayRadiusY * overlayRadiusY) +
                                    (y * y)) * 0.5;

                                arcRadius /= overlayRadiusY;
                            }

                            arcRadius += 1;

                            arcSpan = overlayWidth - 2 * y;

                            arcHeight     = overlayRadiusY;
                            // From here on, overlayRadiusY holds the pixel row of the notch top,
                            // not the depth.
                            overlayRadiusY = y_loc + drawHeight - overlayRadiusY;

                            arcXs[0] = overlayXs[0] + y;
                            arcXs[2] = overlayXs[2] + y;
                            y++;
                            arcXs[1] = overlayXs[2] - y;
                            arcXs[1] = overlayXs[3] - y;

                            // Arc centres are inset by y+1 inward from each notch edge: plus at
                            // the left edges and minus at the right edges.
                            for (int z = 0; z < overlayXs.length; z++)
                            {
                                arcXs[z] = overlayXs[z] + y;
                                y        = -y;
                            }
                        }
                        else
                        {
                            overlayY  = y_loc + drawHeight - overlayRadiusY;
                            x          = overlayRadiusY;
                        }
                        overlayHeight = x;

                        overlayReady = true;
                    }

                    // White cut-outs for the straight walls, then half-discs and fills for rounded
                    // corners.
                    if (overlayHeight > 0)
                    {
                        g.fillRect(overlayXs[0], overlayY, overlayWidth, overlayHeight);
                        g.fillRect(overlayXs[2], overlayY, overlayWidth, overlayHeight);
                    }

                    if (!StringerPanel.isSquareNotch())
                    {
                        Arc2D.Double ar = new Arc2D.Double();

                        for (int z = 0; z < arcXs.length; z++)
                        {
                            // The half-disc centre sits arcRadius - 1 below the notch top, so its
                            // crown reaches that row.
                            ar.setArcByCenter(arcXs[z], overlayRadiusY + arcRadius - 1,
                                arcRadius, 0, 180, 0);
                            g.fill(ar);
                        }

                        g.fillRect(arcXs[0], overlayRadiusY, arcSpan, arcHeight);
                        g.fillRect(arcXs[2], overlayRadiusY, arcSpan, arcHeight);
                    }

                    g.setColor(Color.BLACK);

                    if (overlayHeight > 0)
                    {
                        for (int z = 0; z < overlayXs.length; z++)
                            g.drawLine(overlayXs[z], overlayY, overlayXs[z], overlayY +
                                overlayHeight);
                    }

                    g.drawLine(arcXs[0], overlayRadiusY - 1, arcXs[1], overlayRadiusY - 1);
                    g.drawLine(arcXs[2], overlayRadiusY - 1, arcXs[3], overlayRadiusY - 1);

                    if (!StringerPanel.isSquareNotch())
                    {
                        Arc2D.Double ar = new Arc2D.Double();
                        int iy          = 90;

                        // iy alternates between 90 and 0, giving the upper-left quarter on left
                        // centres and the upper-right quarter on right centres.
                        for (int z = 0; z < arcXs.length; z++)
                        {
                            ar.setArcByCenter(arcXs[z], overlayRadiusY + arcRadius - 1,
                                arcRadius, iy, 90, 0);
                            g.draw(ar);
                            iy = 90 - iy;
                        }
                    }
                }

                // White margins hide any segment drawing that spills outside the board rectangle.
                g.setColor(Color.WHITE);
                if (y_loc > 0)
                    g.fillRect(0, 0, width, y_loc);
                if (start > 0)
                    g.fillRect(0, 0, start, height);
                if (start + drawWidth < width)
                    g.fillRect(start + drawWidth, 0, width - start - drawWidth, height);
                if (y_loc + drawHeight < height)
                    g.fillRect(0, y_loc + drawHeight, width, height - y_loc - drawHeight);

                double temp_curves[][][] = model.getCurves(false);

                if (temp_curves != null)
                {
                    g.setColor(Color.BLACK);
                    ratio = drawWidth / StringerPanel.getPalletWidth();
                    int l;

                    double temp[] = StringerPanel.computeEdges(0);
                    // temp_height is reused as the reference height the curve positions are
                    // measured from.
                    temp_height = (model.getHeightSourceB(false) - temp[temp.length - 1]);

                    double medum = temp_curves[0][1][0] - temp_height;

                    if (0.0 < medum)
                    {
                        l = start + (int) Math.round(medum * ratio);
                        g.drawLine(l, y_loc, l, y_loc + drawHeight - 1);
                    }

                    double supremo = temp_curves[1][1][0] - temp_height;

                    if (0.0 < supremo)
                    {
                        // The second curve's line is measured back from the board's right edge.
                        l = start + drawWidth - (int) Math.round(supremo * ratio);
                        g.drawLine(l, y_loc, l, y_loc + drawHeight - 1);
                    }
                }
                return;
            }
            overlayReady = false;

            lastWidth  = width;
            lastHeight = height;

            for (int z = 0; z < segments.length; z++)
                segments[z].layout(drawWidth, drawHeight, originX, originY);

            repaint();
        }
        else
        {
            // A board that is too tall after a size change requests its height and records the
            // size. The next paint at this size then takes the branch above and fits it.
            setPreferredSize(ScaledSize.createSize(width, drawHeight));
            owner.updateUI();

            lastWidth  = width;
            lastHeight = height;
        }
    }


    /**
     * Mode 0 enables cursor hit-testing, values 1 to 3 are updateSegment actions, and
     * stringer_index is a sides-combo index.
     */
    private static final int faceful_dialog       = 0,
        faceful_mouse_remove = 1,
        faceful_mouse_move   = 2,
        faceful_mouse_resize = 3,
        stringer_index       = 2;

    private StencilPanel owner;

    /**
     * Holds the panel size seen by the last paint and the board rectangle derived from it, which
     * new and re-laid faces receive.
     */
    private int lastWidth      = 0,
        lastHeight     = 0,
        originX        = 0,
        originY        = 0,
        drawWidth          = 0,
        drawHeight         = 0;

    /**
     * Whether the stringer is notched is read once, at construction.
     */
    private boolean showOverlay    = StringerPanel.isNotched(),
        overlayReady   = false;

    /**
     * Cached notch geometry in pixels, rebuilt whenever overlayReady is false.
     */
    private int overlayHeight,
        overlayY,
        overlayXs[]  = new int[4],
        overlayWidth = 0,
        overlayRadiusY = 0;

    private int arcHeight = 0;

    private int arcXs[] = new int[4];

    private double arcRadius = 0;

    private int arcSpan    = 0;

    private Color selectedColor = null;

    private int mode       = 0,
        dragStartX = 0,
        dragStartY = 0;

    private boolean dragging = false;

    private int cursorType = 0;

    // indexed by the hit area a segment reports; WAIT_CURSOR leaves the cursor unchanged
    private static final int cursorTypes[] = { Cursor.DEFAULT_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, Cursor.WAIT_CURSOR, Cursor.N_RESIZE_CURSOR,
              Cursor.NW_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.WAIT_CURSOR,
              Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR,

              Cursor.WAIT_CURSOR

    };

    /**
     * -1 means no segment is hovered.
     */
    private int hoverIndex = -1;

    private Face segments[] = null;

    private PalletPanel model;
    private boolean useSpectrum;
}

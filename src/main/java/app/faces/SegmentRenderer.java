/*
 * Fits a box with the stringer's height-to-width ratio into the given area, centred, then lays out
 * every Face to that box before rendering any of them.
 */
package app.faces;

import java.awt.Graphics2D;

import app.quanenor.StringerPanel;

public final class SegmentRenderer
//******************************************************************************
{
    public SegmentRenderer(Face x[])
    //--------------------------------------------------------------------------
    {
        segments = x;
    }

    public final void render(int x, int width, int y, int height, Graphics2D g)
    //--------------------------------------------------------------------------
    {
        int county = 0;

        drawWidth = width;

        double ratio = StringerPanel.getStringerHeight() / StringerPanel.getPalletWidth();

        // Width-limited first: 400 by 300 with ratio 0.5 gives 400 by 200 at y + 50, while ratio 1
        // falls back to 300 by 300, centred horizontally at x + 50.
        drawHeight = (int) Math.round(drawWidth * ratio);

        if (drawHeight < height)
            county = (height - drawHeight) / 2;
        else
        {
            drawHeight = height;
            drawWidth  = (int) Math.round(height / ratio);
        }
        locationX = x + (width - drawWidth) / 2;
        locationY = y + county;

        for (int z = 0; z < segments.length; z++)
            segments[z].layout(drawWidth, drawHeight, locationX, locationY);

        for (int z = 0; z < segments.length; z++)
            segments[z].render(g);
    }

    private int locationX = 0,
        locationY = 0,
        drawWidth = 0,
        drawHeight = 0;

    private Face segments[] = null;

}

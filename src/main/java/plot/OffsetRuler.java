/*
 * Wraps another Chart and reflects horizontal values about offset, so value v is drawn where the
 * inner chart draws offset - v, and larger values run the other way. yOf, lengthOf and the label
 * and drawing calls pass through unchanged. addBar and pixelRange reflect both ends and swap them,
 * so the lower bound stays first.
 */
package plot;

import java.awt.Graphics2D;

public final class OffsetRuler implements Chart
{
    private Chart inner;
    private double offset;

    public OffsetRuler(double offset, Chart inner)
    {
        this.offset = offset;
        this.inner = inner;
    }

    @Override
    public final int xOf(double value)
    {
        // With offset 48, value 10 maps to the inner chart's position for 38.
        return this.inner.xOf(offset-value);
    }

    @Override
    public final int yOf(double value)
    {
        return this.inner.yOf(value);
    }

    @Override
    public final int lengthOf(double length)
    {
        return this.inner.lengthOf(length);
    }

    @Override
    public final double valueAt(int i)
    {
        return this.inner.valueAt(i);
    }

    @Override
    public final int edgeAt(int i)
    {
        return this.inner.edgeAt(i);
    }

    @Override
    public final void placeLabels()
    {
        this.inner.placeLabels();
    }

    @Override
    public final int addLabel(int i, int color, String label)
    {
        return this.inner.addLabel(i, color, label);
    }

    @Override
    public final int addBar(int color, double v1, double v2, int mode, String label)
    {
        // With offset 48, a bar from 10 to 20 becomes an inner bar from 28 to 38.
        return this.inner.addBar(color, offset-v2, offset-v1, mode, label);
    }

    @Override
    public final void setMargin(int max, int min)
    {
        this.inner.setMargin(max, min);
    }

    @Override
    public final void fillArea(Graphics2D g)
    {
        this.inner.fillArea(g);
    }

    @Override
    public final void drawLabels(Graphics2D g)
    {
        this.inner.drawLabels(g);
    }

    @Override
    public final int[] pixelRange(double min, double max)
    {
        return this.inner.pixelRange(offset-max, offset-min);
    }
}

package plot;

import java.awt.Graphics2D;

/**
    Protocol for graphics controller member.
*/
public interface Chart {

    public int xOf(double value);

    public int yOf(double value);

    public int lengthOf(double value);

    /**
     * @return Value at pixel index.
     */
    public double valueAt(int pixel);

    public int edgeAt(int side);

    public int addLabel(int side, int space, String words);

    public int addBar(int edge, double start, double stop, int space, String words);

    public void drawLabels(Graphics2D g);

    public void placeLabels();

    public void setMargin(int edge, int margin);

    public void fillArea(Graphics2D g);

    /**
     * Returns ordered pair describing pixel range.
     */
    public int[] pixelRange(double length, double length2);
}

package app.geometry;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Preview swatch that shows the color chooser's current color as an outlined
 * circle.
 */
final class PaletteCanvas extends JPanel {

    /** Width when the row table was built. */
    private int width = 0;
    /** Height when the row table was built. */
    private int height = 0;
    /** Left and right x of the circle for each pixel row. */
    private int[][] curve = null;

    /**
     * Paint the circle, rebuilding the row table when the size changed.
     */
    @Override
    public final void paint(Graphics g) {
        int curWidth = getWidth();
        int curHeight = getHeight();
        if (curve == null
                || curWidth != width
                || curHeight != height) {
            width = curWidth;
            height = curHeight;
            curve = new int[curHeight - 2][curWidth];
            // y runs from -1 to 1 over the rows, sampled at the row centers
            double yCos = -1.0;
            yCos += 0.5 * (2.0 / (curHeight - 2));
            for (int pos = 0; pos < curve.length; pos++) {
                int waterLine
                        = (int) (0.5 * (1 + curWidth * (1 - Math.sqrt(1 - yCos * yCos))));
                curve[pos][0] = waterLine;
                curve[pos][1] = curWidth - waterLine - 1;
                yCos += (2.0 / (curHeight - 2));
            }
        }
        // white background
        g.setColor(Color.white);
        g.fillRect(0, 0, curWidth, curHeight);
        // fill the circle with the chosen color
        g.setColor(ColorPalettePanel.colorChooser.getColor());
        for (int pos = 0; pos < curve.length; pos++) {
            g.drawLine(curve[pos][0],
                    pos, curve[pos][1], pos);
        }
        // black outline: top row, both sides, bottom row
        g.setColor(Color.black);
        g.drawLine(curve[0][0], 0, curve[0][1], 0);
        for (int pos = 1; pos < curHeight - 2; pos++) {
            g.drawLine(curve[pos][0],
                    pos, curve[pos - 1][0], pos - 1);
            g.drawLine(curve[pos][1],
                    pos, curve[pos - 1][1], pos - 1);
        }
        g.drawLine(curve[curve.length - 1][0], curve.length - 1,
                curve[curve.length - 1][1], curve.length - 1);
    }
}

package ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The cell positions of a tree panel that are drawn with one font
 */
final class FontGroup {
    Font font;
    ArrayList positions;
    final TreePanel panel;

    FontGroup (TreePanel panel, Font font) {
        this.panel = panel;
        this.positions = new ArrayList();
        this.font = font;
    }

    final void addPosition (int row, int col) {
        int[] point = new int[] {row, col};
        positions.add(point);
    }

    final void measure (BufferedImage bi) {
        // Get the font metrics
        Graphics g = bi.getGraphics();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int ascent = fm.getMaxAscent();
        int descent = fm.getDescent();

        // Go through all of the cell positions using this font
        for (Iterator iter = positions.iterator(); iter.hasNext();) {
            // Get the cell
            int[] point = (int[]) iter.next();
            NodeCell span = panel.cells[point[0]][point[1]];

            span.ascent = ascent;
            span.descent = descent;
            span.textWidth = fm.stringWidth(span.text);
        }
    }
}

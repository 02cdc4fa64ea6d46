/*
 * Contract for a block that is measured with font metrics, stacked from a start y, placed between
 * two x bounds, then painted.
 */
package app.pallet;

import app.layout.ScaledFont;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

// Helper: layout for sections.
interface LayoutBlock {
public int getHeight();
public int measure(FontMetrics fm);
public int getBottomHeight();
public int layoutRows(boolean vertical, int startY);
public void place(int leftX, int rightX);
public void paint(ScaledFont[] fonts, Color[] colors, Graphics2D g2);
}

// end of LayoutBlock.java

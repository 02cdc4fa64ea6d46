/*
 * Lays out one row of labels for a StripLayout owner. measure sums the label widths, layoutRows
 * puts the baseline one crossSize below startY, place sets the labels end to end with no gap and
 * centres the run in the span, and paint draws them. An optional groups array gives each label a
 * group number that indexes the fonts and colors passed to paint, so labels sharing a group are
 * drawn under one font and color setting.
 */
package app.pallet;

import app.layout.ScaledFont;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.BitSet;

// Helper: single row of centered labels.
final class SingleRowLayout implements LayoutBlock {

SingleRowLayout(StripLayout owner, String[] labels, int[] groups)
	{
	this.owner = owner;
	this.totalWidth = 0;
	this.labels = labels;
	this.groups = groups;
	this.labelX = new int[labels.length];
	this.widths = new int[labels.length];
	}

@Override
public final int getHeight()
	{
	return owner.crossSize;
	}

@Override
public final int getBottomHeight()
	{
	return owner.crossSize;
	}

@Override
public final int measure(FontMetrics fm)
	{
	this.totalWidth = 0;
	for (int i = 0; i < labels.length; ++i)
		{
		this.widths[i] = fm.stringWidth(labels[i]);
		this.totalWidth += this.widths[i];
		}
	return this.totalWidth;
	}

@Override
public final int layoutRows(boolean vertical, int startY)
	{
	// Returns one past the baseline.
	this.baseline = startY + owner.crossSize;
	return 1 + this.baseline;
	}

@Override
public final void place(int leftX, int rightX)
	{
	// A 200-wide span holding 120 of text starts the row 40 in from leftX.
	int currentX = leftX + (rightX - leftX - this.totalWidth)/2;
	for (int i = 0; i < this.labels.length; ++i)
		{
		this.labelX[i] = currentX;
		currentX += this.widths[i];
		}
	}

private void drawAll(Graphics2D g2)
	{
	for (int i = 0; i < this.labels.length; ++i)
		{
		g2.drawString(this.labels[i], this.labelX[i], this.baseline);
		}
	}

// Draws every label of the given group and marks it in isDrawn.
private void drawGroup(int group, Graphics2D g2, BitSet isDrawn)
	{
	for (int stringIndex = 0; stringIndex < this.labels.length; ++stringIndex)
		{
		if (this.groups[stringIndex] == group)
			{
			g2.drawString(this.labels[stringIndex], this.labelX[stringIndex], this.baseline);
			isDrawn.set(stringIndex);
			}
		}
	}

@Override
public final void paint(ScaledFont[] fonts, Color[] colors, Graphics2D g2)
	{
	// Without groups, only the first font and color are used, and either may be absent, which
	// leaves the Graphics2D's current setting in place.
	if (null == this.groups)
		{
		if ((null != fonts) && (0 < fonts.length)) g2.setFont(fonts[0].getFont());
		if ((null != colors) && (0 < colors.length)) g2.setColor(colors[0]);
		drawAll(g2);
		return;
		}
	if (null == colors)
		{
		if (null == fonts)
			{
			drawAll(g2);
			return;
			}
		// Each pass takes the group of the first undrawn label and draws every label in that
		// group, so each group's font is set once. With groups {0,1,0,2} the passes draw labels 0
		// and 2, then 1, then 3, and nextClearBit then returns 4 and ends the loop. The first pass
		// reads groups[0], so at least one label and one group entry per label are expected.
		BitSet isDrawn = new BitSet(this.labels.length);
		int stringIndex = 0;
		do
			{
			int group = this.groups[stringIndex];
			g2.setFont(fonts[group].getFont());
			drawGroup(group, g2, isDrawn);
			}
		while ((stringIndex = isDrawn.nextClearBit(stringIndex)) < this.groups.length);
		return;
		}
	if (null == fonts)
		{
		// Same pass order as above, switching only the color for each group.
		BitSet isDrawn = new BitSet(this.labels.length);
		int stringIndex = 0;
		do
			{
			int group = this.groups[stringIndex];
			g2.setColor(colors[group]);
			drawGroup(group, g2, isDrawn);
			}
		while ((stringIndex = isDrawn.nextClearBit(stringIndex)) < this.groups.length);
		return;
		}
	// Here both the font and the color are taken from the label's group.
	BitSet isDrawn = new BitSet(this.labels.length);
	int stringIndex = 0;
	do
		{
		int group = this.groups[stringIndex];
		g2.setFont(fonts[group].getFont());
		g2.setColor(colors[group]);
		drawGroup(group, g2, isDrawn);
		}
	while ((stringIndex = isDrawn.nextClearBit(stringIndex)) < this.groups.length);
	}

private StripLayout owner;
private int baseline;
private String[] labels;
private int[] widths;
private int totalWidth;
private int[] labelX;
/**
 * Group number per label, used as an index into paint's fonts and colors; null means every label
 * shares one style.
 */
private int[] groups;

}

// end of SingleRowLayout.java

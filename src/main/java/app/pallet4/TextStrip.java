/*
 * Holds a string as a char array with per-character x offsets. Each char is drawn at position plus
 * its offset, at top plus baseline.
 */
package app.pallet4;

import java.awt.Graphics;

final class TextStrip
{
	char[] chars;
	int[] offsets;
	int position;
	int baseline;
	int target;
	boolean flag;
	
	
	TextStrip(ContainerReportPanel painter, boolean flag, String text)
	{
		this.position = 0;
		this.baseline = 0;
		this.target = 0;
		this.flag = false;
		this.flag = flag;
		chars = new char[text.length()];
		for (int i = 0; i < chars.length; i++)
			chars[i] = text.charAt(i);
		offsets = new int[chars.length];
	}
	
	final void animate(int goal)
	{
		// Moves halfway toward goal minus target, e.g. position 0, goal 100 and target 20 give 40,
		// then 60.
		position += (goal - position - target) / 2;
	}
	
	final void drawText(int top, Graphics graphics)
	{
		int textY = top + baseline;
		for (int k = 0; k < chars.length; k++)
			graphics.drawChars(chars, k, 1, position + offsets[k], textY);
	}
}

/*
 * Renders the owner's drawings into offscreen images sized to the panel, then paints them. When
 * the size changes, paint derives one scale that fits every drawing plus its padding, computes
 * sizes and positions for A, B and optionally C, and allocates new images. It then asks the
 * owner's outputs or inputs to draw into those images; repaints at the same size reuse the cached
 * ones. Each position array holds the top-left corner in [0],[1] and the far corner in [2],[3].
 */
package app.pallet4;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {
	private int lastWidth = 0;
	private int lastHeight = 0;
	private BufferedImage imageA = null;
	private int[] sizeA = null;
	private int[] posA = new int[4];
	private BufferedImage imageB = null;
	private int[] sizeB = null;
	private int[] posB = new int[4];
	private BufferedImage imageC = null;
	private int[] sizeC = null;
	private int[] posC = new int[4];
	private Drawing2DPanel owner;

	ImagePanel(Drawing2DPanel outer) {
		super();
		owner = outer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	@Override
	public final void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		int w = getWidth();
		int h = getHeight();
		// Layout and rendering run only when the size differs from the cached one.
		if (w != lastWidth || h != lastHeight) {
			lastWidth = w;
			lastHeight = h;
			// Work is done at twice the panel size. setCenter maps each image onto half its size,
			// so drawImage scales every image down by two.
			int ww = 2 * lastWidth;
			int hh = 2 * lastHeight;
			double scale;
			// With no fourth margin row, A alone spans the width; with one, A and C share it, so
			// each gets half. The large constant only seeds the minimum.
			if (owner.margins[3] == null) {
				scale = Math.min(
						(ww - owner.totalWidth)
								/ owner.plotWidth,
						3.4028234663852886E+038D);
			} else {
				scale = Math.min(
						(ww - owner.totalWidth)
								/ (2D * owner.plotWidth),
						3.4028234663852886E+038D);
			}
			scale = Math
					.min(
							(hh - owner.totalHeight)
									/ (owner.ratioX + 2D * owner.ratioY),
							scale);
			// The final scale is the smallest one that keeps every row's drawing plus padding
			// inside the doubled width and height.
			scale = Math.min((ww - owner.padding[1][0])
					/ owner.plotWidth, scale);
			scale = Math.min((ww - owner.padding[2][0])
					/ owner.ratioX, scale);
			sizeA = computeSize(owner.plotWidth,
					owner.ratioX, scale, owner.padding[0]);
			int[] upperSize = computeSize(owner.plotWidth,
					owner.ratioY, scale, owner.padding[1]);
			sizeB = computeSize(owner.ratioX,
					owner.ratioY, scale, owner.padding[2]);
			// B's image stacks an upper part (plotWidth by ratioY) over B itself, so it takes the
			// wider of the two widths and the sum of the heights.
			sizeB[0] = Math.max(upperSize[0], sizeB[0]);
			sizeB[1] += upperSize[1];
			int height;
			if (owner.margins[3] != null) {
				sizeC = computeSize(owner.plotWidth,
						owner.ratioX, scale, owner.padding[3]);
				posA[0] = ww - sizeA[0] - sizeC[0];
				// Both images narrow by 2 until they fit the width. Steps of 2 keep sizes even, so
				// halving them stays exact.
				for (; posA[0] < 0;) {
					sizeA[0] -= 2;
					sizeC[0] -= 2;
					posA[0] += 4;
				}

				// The leftover width is split into thirds and forced even. For example, ww=800
				// with sizes 300 and 290 leaves 210, so posA becomes 70 and posC becomes
				// 800-290-70=440; both then halve to 35 and 220.
				posA[0] /= 3;
				posA[0] &= -2;
				posC[0] = ww - sizeC[0] - posA[0];
				posA[0] /= 2;
				posC[0] /= 2;
				// While the stack is too tall, the taller of A and C shrinks by 2, or B shrinks if
				// they tie.
				for (height = hh
						- Math
								.max(sizeA[1], sizeC[1])
						- sizeB[1]; height < 0; height += 2) {
					if (sizeA[1] < sizeC[1])
						sizeC[1] -= 2;
					else if (sizeC[1] < sizeA[1])
						sizeA[1] -= 2;
					else
						sizeB[1] -= 2;
				}

				// height/6 in doubled units is one third of the spare panel height, and that third
				// goes above the top row.
				posA[1] = posC[1] = height / 6;
				setCenter(sizeC, posC);
			} else {
				posA[0] = ww - sizeA[0];
				for (; posA[0] < 0;) {
					posA[0] += 2;
					sizeA[0] -= 2;
				}

				// A quarter of the doubled spare width is half of the spare panel width, which
				// centers A.
				posA[0] /= 4;
				for (height = hh - sizeA[1]
						- sizeB[1]; height < 0; height += 2)
					sizeA[1] -= 2;

				posA[1] = height / 6;
			}
			// Type 2 is BufferedImage.TYPE_INT_ARGB.
			imageA = new BufferedImage(sizeA[0], sizeA[1],
					2);
			imageB = new BufferedImage(sizeB[0], sizeB[1],
					2);
			if (sizeC != null)
				imageC = new BufferedImage(sizeC[0], sizeC[1],
						2);
			// B's bottom lands at lastHeight - posA[1], so the bottom margin equals A's top
			// margin.
			posB[1] = lastHeight - posA[1] - sizeB[1] / 2;
			posB[0] = ww - sizeB[0];
			for (; posB[0] < 0;) {
				sizeB[0] -= 2;
				posB[0] += 2;
			}

			posB[0] /= 4;
			setCenter(sizeA, posA);
			setCenter(sizeB, posB);
			if (owner.hasOutput) {
				owner.outputA.exportImage(imageA);
				owner.outputB.paintImage(imageB);
				if (sizeC != null)
					owner.outputC.exportImage(imageC);
			} else {
				owner.inputA.renderImage(true, imageA);
				owner.tableB.setImage(imageB);
				if (sizeC != null)
					owner.inputB.renderImage(true, imageC);
			}
		}
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, lastWidth, lastHeight);
		drawImagePart(imageA, posA, sizeA, g2d);
		drawImagePart(imageB, posB, sizeB, g2d);
		if (sizeC != null)
			drawImagePart(imageC, posC, sizeC, g2d);
	}

	/**
	 * For example, position (35,20) with size 300x200 gives the far corner (185,120).
	 */
	private static void setCenter(int[] sizes, int[] pos) {
		pos[2] = pos[0] + sizes[0] / 2;
		pos[3] = pos[1] + sizes[1] / 2;
	}

	private static void drawImagePart(BufferedImage image,
			int[] pos, int[] clip, Graphics2D g2d) {
		g2d.drawImage(image, pos[0], pos[1], pos[2],
				pos[3], 0, 0, clip[0], clip[1], null);
	}

	private int[] computeSize(double scaleX, double scaleY,
			double scale, int[] pad) {
		int[] result = new int[2];
		result[0] = scaleDimension(scaleX, scale,
				pad[0]);
		result[1] = scaleDimension(scaleY, scale,
				pad[1]);
		return result;
	}

	/**
	 * Scales, adds padding and rounds down to an even number; for example, 120*2.5+7=307 gives
	 * 306.
	 */
	private static int scaleDimension(double value,
			double factor, int padding) {
		return 2 * (int) (0.5 * (value * factor + padding));
	}
}

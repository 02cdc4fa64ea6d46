package app.constants;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public final class RotatedImage {

	BufferedImage image = null;

	int width;
	int height;

	// pixel coordinates for positioning the rotated image against the target point
	int anchorX = 0;
	int anchorY = 0;

	int anchorX2 = 0;
	int anchorY2 = 0;

	/** Prepares a rotated BufferedImage and its paint coordinates.
	 * 
	 * @param theta		not used
	 * @param anchor	anchor position on the image (0 top left through 7 bottom right)
	 * @param xy		Pixel coordinates for the anchor point.
	 * @param oppTheta	Angle (in radians) for rotating the image.
	 * @param target	Image to rotate.
	 */
	public RotatedImage(double theta, int anchor, double[] xy, double oppTheta, 
			BufferedImage target) {

		int iw = target.getWidth();
		int ih = target.getHeight();

		// the rotated corners give the bounds of the new image;
		// the origin is moved so the whole rotated image fits inside
		AffineTransform at = new AffineTransform();
		at.rotate(oppTheta);

		double[] coeff = new double[6];
		at.getMatrix(coeff);

		double[] corn = new double[4]; // minx, miny, maxx, maxy

		expandBounds(transformPoint(iw, 0, coeff), corn);
		expandBounds(transformPoint(0, ih, coeff), corn);
		expandBounds(transformPoint(iw, ih, coeff), corn);

		width = 2 + (int) (corn[2] - corn[0]);
		height = 2 + (int) (corn[3] - corn[1]);

		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		coeff[4] = 1 - corn[0];
		coeff[5] = 1 - corn[1];

		at = new AffineTransform(coeff);

		// draw on the new bufferedImage target after coordinate translation
		Graphics2D g2d = (Graphics2D) image.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		g2d.setTransform(at);
		g2d.drawImage(target, 0, 0, null);

		// find vertex coordinates so image can be aligned to xy
		double altX = 0;
		double altY = 0;
		switch (anchor) {
		case 1: // top middle
			altX = iw * 0.5;
			break;
		case 2: // top right
			altX = iw;
			break;
		case 3: // middle left
			altY = ih * 0.5;
			break;
		case 4: // middle right
			altX = iw;
			altY = ih * 0.5;
			break;
		case 5: // bottom left
			altY = ih;
			break;
		case 6: // bottom middle
			altX = iw * 0.5;
			altY = ih;
			break;
		case 7: // bottom right
			altX = iw;
			altY = ih;
			break;
		}

		double[] aVertex1 = transformPoint(altX, altY, coeff);

		// first corner of the image box
		anchorX = (int) (0.5 + xy[0] - 0.5 * aVertex1[0]);
		anchorY = (int) (0.5 + xy[1] - 0.5 * aVertex1[1]);

		// opposite corner of the image box
		anchorX2 = (int) (0.5 + xy[0] + 0.5 * (width - aVertex1[0]));
		anchorY2 = (int) (0.5 + xy[1] + 0.5 * (height - aVertex1[1]));
	}

	// grows the bounds (minx, miny, maxx, maxy) to include a point
	private static void expandBounds(double[] aData, double[] corn) {
		for (int i = 0; i < 2; ++i)
			if (aData[i] < corn[i]) corn[i] = aData[i];
			else if (corn[i + 2] < aData[i]) corn[i + 2] = aData[i];
	}

	/** Applies an affine matrix to a point. */
	private static double[] transformPoint(double aX, double aY, double[] cat) {
		double[] tempData = new double[2];
		tempData[0] = cat[0] * aX + cat[2] * aY + cat[4];
		tempData[1] = cat[1] * aX + cat[3] * aY + cat[5];
		return tempData;
	}
}

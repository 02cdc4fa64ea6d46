package app.activation;

import com.jogamp.opengl.GL2;

import ui.Theme;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.SimpleItem;

import plot.Chart;

import app.units.LengthUnit;

/**
 * 
 *         A collection of various utility methods
 *         that are not related to a specific area.
 */
public class MiscUtils {

	// MARK: Bit-twiddling

	/**
	 * A 64-by-64 bit matrix, stored as its 64 rows.
	 */
	private long[] rows;

	public MiscUtils(long[] data) {
		rows = data;
	}

	/**
	 * The input is a binary vector represented as a 64-bit value.
	 */
	public final long multiply(long vector) {
		long ans = 0L;
		long bitMask = 1L;
		for (int i = 0; i < 64; ++i, bitMask <<= 1)
			if ((vector & bitMask) != 0)
				ans ^= rows[i];
		return ans;
	}

	// MARK: Event Management

	public static void removeListenersOfType(Object exemplar, AbstractButton button) {
		ActionListener[] alist = button.getActionListeners();
		for (int i = alist.length - 1; i >= 0; --i)
			if (alist[i].getClass().equals(exemplar.getClass()))
				button.removeActionListener(alist[i]);
	}

	public static void removeListenersOfType(Object exemplar, JComboBox button) {
		ActionListener[] alist = button.getActionListeners();
		for (int i = alist.length - 1; i >= 0; --i)
			if (alist[i].getClass().equals(exemplar.getClass()))
				button.removeActionListener(alist[i]);
	}

	public static void removeAllActionListeners(AbstractButton button) {
		ActionListener[] alist = button.getActionListeners();
		for (int i = alist.length - 1; i >= 0; --i)
			button.removeActionListener(alist[i]);
	}

	// MARK: Internet Connectivity

	public static boolean isUrlReachable(String url1) {
		boolean ans = false;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new URL(url1).openStream());
			bis.close();
			ans = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * Utility to debug code
	 */
	public static void printIfMinusOne(int n, String message) {
		if (n == -1)
			System.out.println(message);
	}

	/**
	 * Utility for constructing a bar of buttons with space on each side.
	 */
	public static JPanel buildButtonBar(
		JButton saveButton,
		SimpleItem title,
		JButton closeButton,
		ActionListener buttonListener) {
		// build the buttonBar panel
		JPanel buttonBar = new JPanel();
		buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));

		// build the save button
		buttonBar.add(Box.createHorizontalGlue());
		buttonBar.add(new JLabel(" "));
		buttonBar.add(Box.createHorizontalGlue());
		saveButton.setFont(Theme.boldFont20.getFont());
		buttonBar.add(saveButton);
		saveButton.addActionListener(buttonListener);
		buttonBar.add(Box.createHorizontalGlue());
		buttonBar.add(new JLabel(" "));

		// build the title label
		JLabel titleLabel = new JLabel(title.getDisplayText());
		titleLabel.setFont(Theme.boldFont20.getFont());
		buttonBar.add(titleLabel);
		buttonBar.add(new JLabel(" "));

		// build the close button
		buttonBar.add(Box.createHorizontalGlue());
		closeButton.setFont(Theme.boldFont20.getFont());
		buttonBar.add(closeButton);
		closeButton.addActionListener(buttonListener);
		buttonBar.add(Box.createHorizontalGlue());
		buttonBar.add(new JLabel(" "));
		buttonBar.add(Box.createHorizontalGlue());
		return buttonBar;
	}

	// MARK: Duplicating arrays

	public static String[] copyArray(String[] ar) {
		String[] ans = new String[ar.length];
		System.arraycopy(ar, 0, ans, 0, ar.length);
		return ans;
	}

	public static double[] copyArray(double[] ar) {
		double[] ans = new double[ar.length];
		System.arraycopy(ar, 0, ans, 0, ar.length);
		return ans;
	}

	public static float[] copyArray(float[] ar) {
		float[] ans = new float[ar.length];
		System.arraycopy(ar, 0, ans, 0, ar.length);
		return ans;
	}

	public static double[] copyArray(int nItems, double[] ar) {
		double[] ans = new double[nItems];
		System.arraycopy(ar, 0, ans, 0, nItems);
		return ans;
	}

	public static int[] copyArray(int nItems, int[] ar) {
		int[] ans = new int[nItems];
		System.arraycopy(ar, 0, ans, 0, nItems);
		return ans;
	}

	public static int[] copyArray(int[] ar) {
		int[] ans = new int[ar.length];
		System.arraycopy(ar, 0, ans, 0, ar.length);
		return ans;
	}

	// MARK: Array manipulation

	/**
	 * Sort the elements of an array, eliminating duplicates.
	 * <p>
	 * The original array is modified!
	 * 
	 * @param randomAr
	 *            random access array
	 * @return ar array with duplicates eliminated
	 */
	public static double[] uniqueSorted(double[] randomAr) {
		Arrays.sort(randomAr);
		int l = 0;
		for (int i = 1; i < randomAr.length; i++)
			if (randomAr[i] != randomAr[l])
				randomAr[++l] = randomAr[i];
		double[] ans = randomAr;
		if (++l < randomAr.length) {
			ans = new double[l];
			System.arraycopy(randomAr, 0, ans, 0, l);
		}
		return ans;
	}

	/**
	 * Collapses an array where consecutive indices represent boundaries where the distance between is less
	 * than a given gap
	 * 
	 * @return merged values
	 */
	public static double[] mergeNearby(double gap, double[] randomAr) {
		Arrays.sort(randomAr);
		int l = 0;
		for (int i = 1; i < randomAr.length; i++)
			if (randomAr[l] + gap < randomAr[i]) {
				randomAr[++l] = randomAr[i];
			} else {
				randomAr[l] = 0.5 * (randomAr[l] + randomAr[i - 1]);
			}
		double[] ans = randomAr;
		if (++l < randomAr.length) {
			ans = new double[l];
			System.arraycopy(randomAr, 0, ans, 0, l);
		}
		return ans;
	}

	/**
	 * Concatenates two arrays and collapses them using MergeNearby
	 */
	public static double[] mergeNearbyConcat(double gap, double[] p1, double[] p2) {
		int l1 = p1.length;
		int l2 = p2.length;
		double[] ans = new double[l1 + l2];
		System.arraycopy(p1, 0, ans, 0, l1);
		System.arraycopy(p2, 0, ans, l1, l2);
		return mergeNearby(gap, ans);
	}

	// MARK: GL2 Management

	public static int uploadTexture(int width, int height, byte[] image, GL2 gl) {
		IntBuffer iBuffer = IntBuffer.allocate(1);
		gl.glGenTextures(1, iBuffer);
		int textureId = iBuffer.get(0);
		ByteBuffer bBuffer = ByteBuffer.wrap(image);
		bBuffer.rewind();
		gl.glBindTexture(GL2.GL_TEXTURE_2D, textureId);
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
		gl.glTexImage2D(
			GL2.GL_TEXTURE_2D,
			0,
			4,
			width,
			height,
			0,
			GL2.GL_RGBA,
			GL2.GL_UNSIGNED_BYTE,
			bBuffer);
		return textureId;
	}

	// MARK: Drawing Ranges and Bars with end Arrows and such

	/**
	 * 
	 * Given a pair of x coordinates in a plot (Chart), and a value to be displayed with units, draw a
	 * bracket labelled with the value.
	 * 
	 * @param xLeft
	 *            Left-most point to be outlined.
	 * @param xRight
	 *            Right-most point to be outlined.
	 * @param yTop
	 *            Top of the bracket in vertical coordinates of the Chart
	 * @param height
	 *            unused
	 * @param value
	 *            Value associated with the range in data units
	 * @param g2
	 *            the render engine.
	 */
	public static void drawRangeLabel(String value, int xLeft, int xRight, int yTop, int height, Graphics2D g2) {
		yTop += 5;
		int middle = yTop + 5;
		g2.drawLine(xLeft, middle - 5, xLeft, middle + 5);
		g2.drawLine(xRight, middle - 5, xRight, middle + 5);
		FontMetrics fontMetrics = g2.getFontMetrics();
		int w = fontMetrics.stringWidth(value);
		int center = (xLeft + xRight - w) / 2;
		g2.drawLine(xLeft, middle, center, middle);
		g2.drawString(value, center + 1, middle + fontMetrics.getAscent() / 2);
		g2.drawLine(1 + center + w + 1, middle, xRight, middle);
	}

	/**
	 * When considering bars along an axis, like horizontal histogram bars, we compute the left and right
	 * edges of each bar from its center and width.
	 * 
	 * @param coords
	 *            true coordinates along an axis
	 * @param widths
	 *            widths along that axis
	 * @return pairs of left and right edges
	 */
	public static double[] computeBoxEdges(double[] coords, double[] widths) {

		int nValues = widths.length;
		double x1, x2;
		double[] indices = new double[2 * nValues];
		for (int i = 0, j = 0; i < coords.length; i++) {
			x1 = coords[i];

			x1 = x1 - 0.5 * widths[i];
			x2 = x1 + widths[i];
			if (x2 - x1 != widths[i])
				x1 = x2 - widths[i];
			indices[j++] = x1;
			indices[j++] = x2;
		}
		for (int i = 2; i < indices.length; i += 2) {
			if (indices[i] < indices[i - 1]) {
				indices[i] = 0.5 * (indices[i - 1] + indices[i]);
				indices[i - 1] = indices[i];
			}
		}
		return indices;
	}

	/**
	 * 
	 * Find the width of a space containing rectangles centered at coordinate x with widths.
	 * 
	 * @param coords
	 *            coordinates
	 * @param widths
	 *            widths associated with coords
	 */
	public static double spanWidth(double[] coords, double[] widths) {
		int num = coords.length - 1;
		return coords[num] - coords[0] + 0.5 * (widths[0] + widths[num]);
	}

	// MARK: Formatting Decimal Numbers with Fixed Width

	/**
	 * Formats a double into a string;
	 * 
	 * @param input
	 *            Number to be formatted.
	 * @return String representing the number
	 */
	public static String formatDecimal(double input) {
		double acc = 10;
		double val = input;
		String data = " " + input;
		int nplaces = data.indexOf('.');
		if (nplaces >= 0) {
			int npostDecimal = 4;
			while (acc <= val && 1 < npostDecimal) {
				npostDecimal--;
				acc *= 10;
			}
			if (nplaces + 1 + npostDecimal < data.length()) {
				for (int i = 0; i < npostDecimal; i++)
					val *= 10;
				String digits = " " + Math.round(val);
				int splace = digits.length() - npostDecimal;
				String numStr;
				if (splace <= 0) {
					numStr = digits;
				} else {
					numStr = digits.substring(0, splace) + "." + digits.substring(splace);
				}
				int end = numStr.length();
				while (numStr.charAt(end - 1) == '0')
					--end;
				if (numStr.charAt(end - 1) == '.')
					++end;
				data = numStr.substring(0, end);
			}
		}
		return data;
	}

	// MARK: Drawing Inside a Widget with a Graphics2D View

	/**
	 * 
	 * Draw a set of parallel diagonal lines inside a rectangle.
	 * 
	 * @param step
	 *            distance between lines
	 * @param xl
	 *            left edge
	 * @param yt
	 *            top edge
	 * @param xw
	 *            right limit
	 * @param yh
	 *            bottom limit
	 * @param g2
	 *            render engine
	 */
	public static void drawHatchLines(int step, int xl, int yt, int xw, int yh, Graphics2D g2) {
		int y = yt;
		int x = xl;
		while (x < xw && y < yh) {
			g2.drawLine(xl, y, x, yt);
			x += step;
			y += step;
		}
		int bottomX;
		int bottomY;
		int rightY;
		int rightX;
		if (x < xw) {
			bottomX = xl + (y + 1 - yh);
			bottomY = yh - 1;
			while (x < xw) {
				g2.drawLine(bottomX, bottomY, x, yt);
				bottomX += step;
				x += step;
			}
			rightY = yt + (x + 1 - xw);
			rightX = xw - 1;
		} else {
			rightY = yt + (x + 1 - xw);
			rightX = xw - 1;
			while (y < yh) {
				g2.drawLine(xl, y, rightX, rightY);
				y += step;
				rightY += step;
			}
			bottomX = xl + (y + 1 - yh);
			bottomY = yh - 1;
		}
		while (bottomX < xw) {
			g2.drawLine(bottomX, bottomY, rightX, rightY);
			bottomX += step;
			rightY += step;
		}
	}

	/**
	 * Draw a point on the render engine.
	 */
	public static void drawDot(Graphics2D g2, double x, double y, double diameter) {
		g2.setPaint(Color.black);
		Ellipse2D.Double dot =
			new Ellipse2D.Double(x - 0.5 * diameter, y - 0.5 * diameter, diameter, diameter);
		g2.fill(dot);
	}

	/**
	 * 
	 * Given a pair of values in a plot (Chart), and a value to be displayed with units, draw a bracket from
	 * the beginning value to the end value and print the difference between these values with units attached
	 * at the bracket.
	 * 
	 * @param minRange
	 *            beginning horizontal value.
	 * @param maxRange
	 *            ending horizontal value.
	 * @param plot
	 *            host Chart.
	 * @param g2
	 *            render engine
	 */
	public static void drawRangeBracket(double minRange, double maxRange, Chart plot, Graphics2D g2) {
		int end = 2;
		int top = 2 + plot.edgeAt(3);
		FontMetrics fontMetrics = g2.getFontMetrics();
		int bottom = top + 2 * (fontMetrics.getAscent() / 2);
		int xpminRange = plot.xOf(minRange);
		int xpmaxRange = plot.xOf(maxRange);
		if (xpmaxRange < xpminRange) {
			int tx = xpminRange;
			xpminRange = xpmaxRange;
			xpmaxRange = tx;
		}
		g2.drawLine(xpminRange, top, xpminRange, bottom);
		g2.drawLine(xpmaxRange, top, xpmaxRange, bottom);
		int middle = top + (bottom - top) / 2;

		String range =
			LengthUnit.formatValue(maxRange - minRange, 0, 3);
		int width = fontMetrics.stringWidth(range) + 2 * end;
		int center = (xpminRange + xpmaxRange - width) / 2;
		g2.drawLine(xpminRange, middle, center, middle);
		g2.drawString(range, center + end, bottom);
		g2.drawLine((xpminRange + xpmaxRange + width) / 2, middle, xpmaxRange, middle);
	}

	// MARK: File Zipping and Unziping

	public static void zipDirectory(File fileToZip, File zipFile) {
		ZipOutputStream zipOut = null;
		try {
			zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
			addDirectoryToZip(fileToZip, fileToZip, zipOut);
			zipOut.close();
		} catch (IOException e) {
			throw sneakyThrow(e);
		} finally {
			try {
				if (zipOut != null)
					zipOut.close();
			} catch (IOException e) {
			}
		}
	}

	private static void addDirectoryToZip(File directory, File rootDir, ZipOutputStream zip) {
		FileInputStream fis;
		File[] files = directory.listFiles();
		byte[] buffer = new byte[8192];

		int len;

		for (File file : files) {
			if (file.isDirectory())
				addDirectoryToZip(file, rootDir, zip);
			else {
				try {
					fis = new FileInputStream(file);
					zip.putNextEntry(new ZipEntry(file.getPath().substring(rootDir.getPath().length() + 1)));
					while ((len = fis.read(buffer)) != -1) {
						zip.write(buffer, 0, len);
					}
					fis.close();
				} catch (IOException e) {
					throw sneakyThrow(e);
				}
			}
		}
	}

	public static void unzip(File src, File destDir) {
		ZipFile zipFile = null;
		InputStream is = null;
		try {
			zipFile = new ZipFile(src);
			String destPath = destDir.getCanonicalPath();
			Enumeration enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				File file = new File(destDir, zipEntry.getName());
				String filePath = file.getCanonicalPath();
				if (!filePath.equals(destPath) && !filePath.startsWith(destPath.endsWith(File.separator) ? destPath : destPath + File.separator)) {
					throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
					continue;
				} else if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				is = zipFile.getInputStream(zipEntry);
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream dest = new BufferedOutputStream(fos);
				int b;
				while ((b = bis.read()) != -1) {
					dest.write((byte) b);
				}

				dest.close();
				fos.close();
				bis.close();
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		} finally {
			try {
				if (zipFile != null)
					zipFile.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @param dir
	 *            Recursively delete the contents of a directory and the directory itself
	 */
	public static void deleteRecursively(File dir) {
		if (!dir.exists())
			return;

		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				if (files[i].listFiles().length > 0)
					deleteRecursively(files[i]);
			}
			files[i].delete();
		}
		dir.delete();
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

/*
 * Shows an image stretched to the panel and handles clicks by reading the pixel colour under the
 * pointer. A colour found in the map selects a group in the model or swaps the model's imageHolder
 * to a matching sub-panel. paint stores the scale from panel to image pixels that mouseClicked
 * uses. Clicks are handled only after setColorMap registers the listener.
 */
package app.pallet2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import app.layout.ScaledSize;

final class ImageClickPanel extends JPanel implements MouseListener {
	private BufferedImage image = null;
	private int imageWidth;
	private int panelWidth;
	private int imageHeight;
	private int panelHeight;
	/**
	 * Image pixels per panel pixel, set on each paint.
	 */
	private double scaleX;
	private double scaleY;
	private Color[] colors = null;
	private int[] targets = null;
	private ImageClickPanel[] subPanels = null;
	
	private LumberSelectionPanel model;

	ImageClickPanel(LumberSelectionPanel model, String path) {
		super();
		this.model = model;
		try {
			File srcFile = new File(path);
			String fileName = srcFile.getName();
			// If reading fails, image stays null and no preferred size is set.
			image = ImageIO.read(new File(path));
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
			setPreferredSize(ScaledSize.createSize(imageWidth, imageHeight));
		} catch (IOException exception) {
			IOException error = exception;
			exception.printStackTrace();
		}
	}

	final void setColorMap(Color[] colors, int[] targets, ImageClickPanel[] subPanels) {
		this.colors = colors;
		this.targets = targets;
		this.subPanels = subPanels;
		addMouseListener(this);
	}

	public final void mouseClicked(MouseEvent event) {
		// E.g. a 200-wide image in a 400-wide panel gives scaleX 0.5, so x 399 rounds to 200 and
		// is clamped to 199.
		double x = event.getX();
		double y = event.getY();
		// Rounding may reach one past the last pixel at the panel edge
		int column = Math.min((int) (0.5 + x * scaleX), imageWidth - 1);
		int row = Math.min((int) (0.5 + y * scaleY), imageHeight - 1);
		int rgb;
		// Unpacks the RGB channels from the packed int; alpha is ignored.
		int blue = (rgb = image.getRGB(column, row)) & 0xff;
		int green = (rgb >> 8) & 0xff;
		int red = (rgb >> 16) & 0xff;
		// The first matching colour wins; setting k to the length ends the loop.
		for (int k = 0; k < colors.length; k++) {
			Color color = colors[k];
			if (blue == color.getBlue() && green == color.getGreen() && red == color.getRed()) {
				int target = targets[k];
				// Without sub-panels the target is selected directly; with them the holder shows
				// sub-panel k, and the target is selected only if it is not negative.
				if (subPanels == null) {
					model.selectGroup(target);
				} else {
					model.imageHolder.removeAll();
					model.imageHolder.add(subPanels[k]);
					if (target >= 0) {
						model.selectGroup(target);
					}
				}
				// Any match enables the global button and refreshes the map view.
				model.showGlobalButton.setEnabled(true);
				k = colors.length;
				model.updateMapView();
			}
		}
	}

	public final void mouseEntered(MouseEvent event) {
	}

	public final void mouseExited(MouseEvent event) {
	}

	public final void mousePressed(MouseEvent event) {
	}

	public final void mouseReleased(MouseEvent event) {
	}

	public final void paint(Graphics graphics) {
		panelWidth = getWidth();
		panelHeight = getHeight();
		// Computed in double so that ratios below one are kept.
		scaleX = imageWidth;
		scaleX /= (double) panelWidth;
		scaleY = imageHeight;
		scaleY /= (double) panelHeight;
		graphics.drawImage(image, 0, 0, panelWidth, panelHeight, 0, 0, imageWidth, imageHeight, null);
	}
}

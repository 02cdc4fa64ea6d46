/*
 * Shows one image stretched to fill the panel on a white background, with preferred and maximum
 * size derived from the given dimensions.
 */
package app.geometry;

public final class ImagePanel extends javax.swing.JPanel {

private java.awt.image.BufferedImage pic;
private int width;
private int height;

private ImagePanel(boolean ignored, int width, int height, java.awt.image.BufferedImage src) {

   java.awt.Dimension d;

   d = app.layout.ScaledSize.createSize(width, height);
   setMaximumSize(d);
   setPreferredSize(d);
   pic = src;
   // The fields keep the image's own size, used as the source rectangle when painting.
   this.width = pic.getWidth();
   this.height = pic.getHeight();
   setBackground(java.awt.Color.WHITE);
}

public ImagePanel(int A, int B, java.awt.image.BufferedImage content) {

   this(false, A, B, content);
}

@Override
public final void paintComponent(java.awt.Graphics ui) {

   int nw, nh;

   super.paintComponent(ui);
   nw = getWidth();
   nh = getHeight();
   ui.drawImage(pic, 0, 0, nw, nh, 0, 0, width, height, null);
}
}

package app.pallet4;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import app.layout.ScreenScale;
import ui.Theme;

/**
 * Numbered tag that can be attached to bands and markers and drawn as a small
 * box.
 */
final class ValueTag {
  // number of locations to which this number is currently attached
  int refCount = 0;
  double value;
  String text;

  /**
   * Create tag showing the given index number.
   * 
   * @param owner Associated BridgeDiagram
   * @param index Value number to display
   * @param value Value this represents
   */
  ValueTag(final BridgeDiagram owner, final int index, final double value) {
    this.value = value;
    text = String.valueOf(index);
  }

  /**
   * Attach this number to a band row.
   * 
   * @param band the band row to attach it to
   */
  final void attachToBand(final BandRow band) {
    band.label = this;
    refCount += 1;
  }

  /**
   * Attach this number to a series marker.
   * 
   * @param mark the marker to attach it to
   */
  final void attachToMarker(final SeriesMarker mark) {
    mark.label = this;
    refCount += 1;
  }

  /**
   * Draw this as a number box. The label is placed to the left of the given x,
   * centred within the given vertical extent. It is drawn as white text on a
   * gray box.
   * 
   * @param aTopY  top of label area
   * @param aBotY  bottom of label area
   * @param aMidX  x position of hit marker
   * @param screen Graphics2D context to draw into
   */
  final void drawBox(final int aTopY, final int aBotY, final int aMidX, final Graphics2D screen) {
    Font font = screen.getFont();
    int h = font.getSize(); // height
    String name = font.getFontName(); // name
    int smaller = h - h / 6; // smaller size
    screen.setFont(new Font(name, Font.BOLD, smaller));
    // get size info for current font
    FontMetrics metrics = screen.getFontMetrics();
    int wide = metrics.stringWidth(text); // total string width
    int high = metrics.getHeight(); // total string height
    // find geometric values
    int left = aMidX - ScreenScale.scaleX(7) - wide;
    int baseY = (aTopY + aBotY + high) / 2 - metrics.getDescent() / 2;
    // draw bounding box
    screen.setColor(Color.GRAY);
    screen.fillRect(left - 2, baseY - high + 2, wide + 4, high + 1);
    // draw on background
    screen.setColor(Color.WHITE);
    screen.drawString(text, left + 1, baseY - 1);
    // restore colors and font
    screen.setColor(Color.BLACK);
    screen.setFont(Theme.plainFont12.getFont());
  }

}

package app.pallet4;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import app.layout.ScaledFont;
import app.layout.ScreenScale;

/**
 * Lays out and draws the text cells of the container report.
 */
final class ReportLayout {

  /**
   * Allows drawing textual descriptions of pallet contents.
   */
  private Graphics2D  graphics;

  /**
   * Obtains measurements of font.
   */
  private FontMetrics metrics;

  /**
   * Size of font for text entries.
   */
  private int         fontSize;

  /**
   * Height of a row including spaces at beginning and end.
   */
  int rowHeight;

  /**
   * Number of pixels to add to top of a row to
   * get baseline of text.
   */
  private int         baseline;

  /**
   * Row cells of text that should be drawn in bold.
   */
  private ArrayList   boldCells  = new ArrayList();

  /**
   * Row cells of text that should not be drawn in bold.
   */
  private ArrayList   plainCells = new ArrayList();

  /**
   * Number of horizontal units separating a cell from the one to its
   * right.
   */
  int       columnGap;

  /**
   * Number of vertical units to be spaced between rows.
   */
  int       rowGap;

  /**
   * Font size at which the font is no longer shrunk.
   */
  private int       shrinkThreshold;

  /**
   * Where items start flowing after table.
   */
  int       endY;


  /**
   * Obtains starting dimensions.
   * @param containingPanel Report panel using this layout.
   * @param fontSize     Size to use layout of text.
   * @param releasePoint Unused.
   * @param graphics     Context allowing rendering of text strips.
   */
  ReportLayout (ContainerReportPanel containingPanel,
                int fontSize,
                ReportLayout releasePoint,
                Graphics2D graphics) {
    // Sets font, line heights, baseline, and gaps.
    this.graphics    = graphics;
    this.fontSize    = fontSize;
    rowHeight        = fontSize + 2;
    baseline         = rowHeight - 1;
    columnGap        = ScreenScale.scaleX(4);
    rowGap           = ScreenScale.scaleY(4);

    // Sets smallest font size reached by shrinking.
    shrinkThreshold  = ScreenScale.scaleY (8);
  }


  /*******************************************************/
  /** Discards text cells.                               */
  /*******************************************************/
  final void clearCells () {
    boldCells.clear();
    plainCells.clear();
  }


  /*******************************************************/
  /** Draws cells in table.                              */
  /**                                                    */
  /** @param rectLeft Position passed on to each cell.   */
  /*******************************************************/
  final void paint (int rectLeft) {
    TextStrip cell;

    // Draws cells that should be bold first.
    if (boldCells.size() > 0) {
      graphics.setFont (new Font (ScaledFont.FONT_DIALOG,
                                  ScaledFont.STYLE_BOLD,
                                  fontSize));
      for (int index = 0; index < boldCells.size(); index++) {
        cell = (TextStrip) boldCells.get (index);
        cell.drawText (rectLeft, graphics);
      }
    }

    // Draws cells that should not be bold.
    if (plainCells.size() > 0) {
      graphics.setFont (new Font (ScaledFont.FONT_DIALOG,
                                  Font.PLAIN,
                                  fontSize));
      for (int index = 0; index < plainCells.size(); index++) {
        cell = (TextStrip) plainCells.get (index);
        cell.drawText (rectLeft, graphics);
      }
    }
  }


  /*******************************************************/
  /** Shrinks font and heights for rows and baselines.   */
  /**                                                    */
  /** @return <I>true</I> if not at minimum; <I>false</I>*/
  /**         if reached.                                */
  /*******************************************************/
  final boolean shrinkFont (LayoutFlags fontInfo) {
    boolean condition;
    if ((condition = (shrinkThreshold < fontSize))) {
      rowHeight--;
      fontSize--;
      baseline--;

      // Sets flag while font can still shrink.
      if (shrinkThreshold < fontSize) {
        fontInfo.flags |= fontInfo.mask;
      } else if ((fontInfo.flags & fontInfo.mask) != 0) {
        fontInfo.flags ^= fontInfo.mask;
      }
      fontInfo.setDisabled(true);
    } else {
      fontInfo.setEnabled (true);
    }
    return condition;
  }


  /**********************************************************/
  /** Get measurements of font used in text descriptions.   */
  /**********************************************************/
  final void measureFont() {
    graphics.setFont (new Font (ScaledFont.FONT_DIALOG,
                                Font.PLAIN,
                                fontSize));
    metrics = graphics.getFontMetrics();
  }


  /*******************************************************/
  /** Places a cell and measures offsets of its letters. */
  /**                                                    */
  /** @param leftX    Left position of cell to show text */
  /**                 in row.                            */
  /** @param topY     Top position of cell to show text  */
  /**                 in row.                            */
  /** @param box      Object showing how to render a     */
  /**                 single cell in column.             */
  /** @return Right position where column ends.          */
  /*******************************************************/
  final int placeCell (int leftX, int topY, TextStrip box) {
    if (box.flag) {
      boldCells.add (box);
    } else {
      plainCells.add (box);
    }

    // Use font metrics to fill in letter offsets.
    topY += baseline;
    FontMetrics metrics = this.metrics;
    box.position = leftX;
    box.baseline = topY;
    box.target = 0;

    // Process for each letter in string.
    for (int index = 0; index < box.chars.length; index++) {
      int charWidth = metrics.charWidth (box.chars [index]);
      box.offsets [index] = box.target;
      box.target       += charWidth;
    }
    return leftX + box.target;
  }


  /***************************************************************/
  /** Measures width of text in current font.                    */
  /**                                                            */
  /** @param text String to be checked for pixel width in font.  */
  /** @return Number of horizontal pixels required to write the  */
  /**         text in the cached font.                           */
  /***************************************************************/
  final int textWidth (String text) {
    return metrics.stringWidth (text);
  }
}

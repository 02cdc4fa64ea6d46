/*
 * Holds one table cell's header flag, color and text lines, with per-line x, y and width arrays
 * sized to the line count and starting at zero.
 */
package ui;

import java.awt.Color;

// Plain data holder for one TablePanel cell; TablePanel reads the fields directly.
final class Cell
{
  boolean  header;
  Color      color;

  String[]   texts;
  int          textX[], textWidths[];
  int          textY[];
  int          maxTextWidth, blockHeight;
  final TablePanel owner;

  Cell( TablePanel owner, boolean header, Color color, String[] cellLines )
  {
    this.owner = owner;
    this.header = header;
    this.color = color;
    texts = new String[ cellLines.length ];
    int i;

    // The lines are copied element by element, so later changes to cellLines do not alter texts.
    for ( i = 0; i < texts.length; ++i )
      texts[ i ] = cellLines[ i ];

    textX = new int[ texts.length ];
    textY = new int[ texts.length ];
    textWidths = new int[ texts.length ];
  }

}

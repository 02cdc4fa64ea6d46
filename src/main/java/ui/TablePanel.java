package ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.MultilineText;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;

// TablePanel is similar to a spreadsheet with a fixed number of 4 columns.
public final class TablePanel extends JPanel
{
  private Cell[]      cells = null;
  int           rowHeight;
  private int          cellCount = 0;
  private int          columnCount;
  private int          rowCount;
  ScaledFont          bodyFont;
  ScaledFont          headerFont;
  int    padding = 4;
  private int   lastWidth = 0;
  private int   lastHeight = 0;
  private int[]        rowLines;
  private int          lastRowLine;
  private int[]        columnLines;
  private int[]        rowLineCounts;
  private Color        lineColor = Color.BLACK;

  // Construct a table with the given number of rows.
  // After calling this constructor, cells are added one at a time, in this order:
  // row 0 col 0, row 0 col 1 ... row 0 col 3, row 1 col 0 ... and so on.
  public TablePanel( int actualWidth, int rowCount, int rowHeight )
  {
    this.rowCount = rowCount;
    this.rowHeight = rowHeight;

    // columnCount is fixed at 4
    columnCount = 4;

    bodyFont =   new ScaledFont( ScaledFont.FONT_DIALOG, 0, this.rowHeight );
    headerFont = new ScaledFont( ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD , this.rowHeight );
    cells = new Cell[ rowCount * columnCount ];
    rowLines = new int[ rowCount ];
    columnLines = new int[ columnCount - 1 ];
    rowLineCounts = new int[ rowCount ];
  }

  // Add a label in one table cell.  The foreground of the label becomes the color of the text in the cell.
  public final void addLabelRow( boolean ignored, JLabel label )
  {
    String[] oneString = new String[ 1 ];
    oneString[ 0 ] = label.getText();
    putRow( false, label.getForeground(), oneString );
  }

  // Add a SimpleItem in one table cell.
  public final void addEntryRow( boolean ignored, SimpleItem entry )
  {
    String[] oneString = new String[ 1 ];
    oneString[ 0 ] = entry.getDisplayText();
    putRow( true, Color.BLACK, oneString );
  }

  // Add one or more line of text in one table cell.
  public final void addEntriesRow( boolean ignored, MultilineText entries )
  {
    putRow( true, Color.BLACK, entries.getLines() );
  }

  // Add one or more line of text in one table cell.
  public final void addTextRow( boolean ignored, String[] cellLines )
  {
    putRow( true, Color.BLACK, cellLines );
  }

  private void putRow( boolean isTable, Color color, String[] cellLines )
  {
    int row;
    cells[ cellCount ] = new Cell( this, isTable, color, cellLines );

    // rowLineCounts counts up the effect of cellLines on the number of lines in the corresponding row
    row = cellCount / columnCount;
    rowLineCounts[ row ] = Math.max( rowLineCounts[ row ], cellLines.length );

    ++cellCount;
  }

  public final void updatePreferredSize()
  {
    int i, prefHeight = 0;

    for ( i = 0; i < rowLineCounts.length; ++i )
      prefHeight += ( rowHeight + 2 * padding ) * rowLineCounts[ i ];

    setPreferredSize( ScaledSize.createSize( 800, prefHeight ) );
  }

  public final void paint( Graphics graphics )
  {
    int   i, j, k, remainWidth, remainHeight, lines, x, y, cellWidth;
    int   actualWidth = getWidth();
    int   actualHeight = getHeight();

    if ( ( actualWidth != lastWidth ) || ( actualHeight != lastHeight ) )
    {
      lastWidth = actualWidth;
      lastHeight = actualHeight;

      // calculate and cache how much space will be between each row, and each column.
      int     actualColumnWidths[] = new int[ columnCount ];
      int     actualRowHeights[] = new int[ rowCount ];
      FontMetrics fontMetrics;
      int     columnWidths, rowHeights;
      int     maxLen, maxRowHeight;
      // one pixel for each vertical line between the columns
      columnWidths = columnCount - 1;
      // one pixel for each horizontal line, plus one
      rowHeights = 1 + rowCount;
      Cell cell;

      for ( i = 0; i < cells.length; ++i )
      {
        cell = cells[ i ];
        if ( cell.header )
          graphics.setFont( cell.owner.headerFont.getFont() );
        else
          graphics.setFont( cell.owner.bodyFont.getFont() );
        fontMetrics = graphics.getFontMetrics();

        // the maximum text width in a cell will be the required width of all cells in the same column
        cell.maxTextWidth = 0;
        for ( j = 0; j < cell.texts.length; ++j )
        {
          cell.textWidths[ j ] = fontMetrics.stringWidth( cell.texts[ j ] );
          cell.maxTextWidth = Math.max( cell.maxTextWidth, cell.textWidths[ j ] );
        }

        // the block height will be the required height of all cells in the same row
        cell.blockHeight = cell.texts.length * ( cell.owner.rowHeight + 2 * cell.owner.padding );
      }

      // find the row heights
      k = columnCount;
      maxRowHeight = 0;
      j = 0;

      for ( i = 0; i < cells.length; ++i )
      {
        maxRowHeight = Math.max( cells[ i ].blockHeight, maxRowHeight );

        if ( --k == 0 )
        {
          actualRowHeights[ j++ ] = maxRowHeight;
          rowHeights += maxRowHeight;
          k = columnCount;
        }
      }

      // find the column widths
      j = 0;

      for ( i = 0; i < columnCount; ++i )
      {
        maxLen = 0;
        for ( k = j; k < cells.length; k += columnCount )
          maxLen = Math.max( cells[ k ].maxTextWidth, maxLen );

        actualColumnWidths[ j++ ] = maxLen;
        columnWidths += maxLen;
      }

      // recalculated remaining space
      remainWidth = lastWidth - columnWidths;
      remainHeight = lastHeight - rowHeights;

      remainHeight -= rowCount;
      // extra height added to every row
      int extraRowHeight = remainHeight / rowCount;

      // distribute the remaining width among the columns
      int[] columnExtraWidths = distribute( remainWidth, columnCount );

      // The following calculates the row lines
      j = rowLines.length;
      y = -1;
      int[] actualRowsY = new int[ rowCount + 1 ];

      for ( k = 0; k < j; k++ )
      {
        actualRowsY[ k + 1 ] = actualRowsY[ k ] + 1 + actualRowHeights[ k ] + extraRowHeight;
        rowLines[ k ] = y + 1 + actualRowHeights[ k ] + extraRowHeight;
        y = rowLines[ k ];
      }
      lastRowLine = rowLines[ rowLines.length - 1 ];
      rowLines[ rowLines.length - 1 ] = lastRowLine;

      // calculate the actual column widths
      int[] actualColumnWidthList = new int[ columnCount ];

      for ( j = 0; j < columnCount; ++j )
        actualColumnWidthList[ j ] = actualColumnWidths[ j ] + columnExtraWidths[ j ];

      // The following calculates the column lines and the left x of each column
      int[] actualColumnsX = new int[ columnCount ];
      x = -1;
      for ( j = 0; j < columnLines.length; ++j )
      {
        columnLines[ j ] = x + 1 + actualColumnWidthList[ j ];
        x = columnLines[ j ];
        actualColumnsX[ j + 1 ] = x + 1;
      }

      k = columnCount;
      cellWidth = 0;
      int rowY = 0;
      int row = -1;

      // the following calculates length, height and location for text blocks
      for ( i = 0; i < cells.length; ++i )
      {
        if ( columnCount <= k )
        {
          row++;
          cellWidth = actualRowHeights[ row ] + extraRowHeight;
          rowY = actualRowsY[ row ];
          k = 0;
        }

        cell = cells[ i ];

        // calculate x and width
        x = actualColumnsX[ k ];
        lines = actualColumnWidthList[ k ];
        // calculate y and length
        remainHeight = cellWidth - cell.owner.rowHeight * cell.texts.length;

        // we need to create one extra space for the top and bottom padding, combined with these between texts
        int[] allowance = TablePanel.distribute( remainHeight, 1 + cell.texts.length );
        y = rowY + ( allowance[ 0 ] + cell.owner.rowHeight - 3 );

        // now set all text positions of this text block
        for ( j = 0; j < cell.texts.length; ++j )
        {
          // center each text line horizontally in its column
          cell.textX[ j ] = x + ( lines + 1 - cell.textWidths[ j ] ) / 2;
          cell.textY[ j ] = y;
          y += cell.owner.rowHeight + allowance[ j + 1 ];
        }

        ++k;
      }
    }

    // paint the content of the table now
    graphics.setColor( lineColor );

    for ( i = 0; i < rowLines.length; ++i )
      graphics.drawLine( 0, rowLines[ i ], lastWidth, rowLines[ i ] );

    for ( i = 0; i < columnLines.length; ++i )
      graphics.drawLine( columnLines[ i ], 0, columnLines[ i ], lastRowLine );

    // Now draw the text string for each cell:
    Cell cell;

    for ( i = 0; i < cells.length; ++i )
    {
      cell = cells[ i ];
      if ( cell.header )
        graphics.setFont( cell.owner.headerFont.getFont() );
      else
        graphics.setFont( cell.owner.bodyFont.getFont() );

      graphics.setColor( cell.color );

      for ( j = 0; j < cell.texts.length; ++j )
        graphics.drawString( cell.texts[ j ], cell.textX[ j ], cell.textY[ j ] );
    }
  }

  /**
   * borders is a combination of the bits 8 (top), 4 (left), 2 (bottom) and 1 (right).
   **/
  public static void applyBorder( int borders, JPanel bar, Color color )
  {
    bar.setBorder( BorderFactory.createMatteBorder( borderBit( 8, borders ),
                                                    borderBit( 4, borders ),
                                                    borderBit( 2, borders ),
                                                    borderBit( 1, borders ),
                                                    color ) );
  }

  // The default is black
  public static void applyBorderBlack( int borders, JPanel bar )
  {
    applyBorder( borders, bar, Color.BLACK );
  }

  private static int borderBit( int sideBit, int borders )
  {
    if ( ( sideBit & borders ) != 0 )
      if ( ScreenScale.isLargeScreen )
        return 2;
      else
        return 1;
    else
      return 0;
  }

  public static JPanel createTextPanel( String labelText, int borders )
  {
    JPanel result;
    JLabel label =  new JLabel( labelText );

    result = new JPanel();
    result.setBackground( Color.WHITE );
    result.setLayout( new BoxLayout( result, BoxLayout.Y_AXIS ) );
    // Add the vertical glue (usually considered to be an invisible spring) so that the content
    // of the panel will be vertically at the middle
    result.add( Box.createVerticalGlue() );
    result.add( BoxFactory.wrapCentered( label ) );
    result.add( Box.createVerticalGlue() );
    applyBorderBlack( borders, result );

    return result;
  }

  public static JPanel createLabelPanel( JLabel label, int borders )
  {
    JPanel result;

    result = new JPanel();
    result.setBackground( Color.WHITE );
    result.setLayout( new BoxLayout( result, BoxLayout.Y_AXIS ) );
    // Add the vertical glue (usually considered to be an invisible spring) so that the content
    // of the panel will be vertically at the middle
    result.add( Box.createVerticalGlue() );
    result.add( BoxFactory.wrapCentered( label ) );
    result.add( Box.createVerticalGlue() );
    applyBorderBlack( borders, result );

    return result;
  }

  /**
   * Calculate one-dimensional equal allocation with the extra units spread evenly from both ends.
   **/
  public static int[] distribute( int totalLength, int elementCount )
  {
    int[] result = new int[ elementCount ];

    if ( totalLength > 0 )
    {
      // let's calculate equal share first
      int avgLength = totalLength / elementCount;

      Arrays.fill( result, avgLength );
      avgLength *= elementCount;

      if ( totalLength - avgLength > 0 )
      {
        // give the extra units in pairs to the first and last elements, moving inwards
        int half = ( totalLength - avgLength ) / 2;
        int last = result.length - 1;

        int i;

        for ( i = 0; i < half; ++i )
        {
          result[ i ] += 1;
          result[ last - i ] += 1;
        }

        // an odd leftover unit goes to the element after the first half
        if ( ( totalLength - avgLength ) % 2 != 0 )
          result[ half ] += 1;

      }
    }

    return result;
  }
}

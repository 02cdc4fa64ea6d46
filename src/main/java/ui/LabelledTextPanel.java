/*
 * Paints a grid of string pairs: each position holds a top string in the top font, followed on the
 * same baseline by a bottom string in the bottom font. paint fills the background and draws the
 * sides chosen by the borders bit mask, narrowing the text area for the left and right sides. It
 * then measures both grids with measureWidths and adds the widths pairwise, and the widest pair in
 * each column picks a horizontal placement scheme. Rows are spread evenly over the height that is
 * left. Both grids are read on every paint, need at least one row and are expected to share one
 * shape.
 */
package ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import app.layout.ScaledFont;

public final class LabelledTextPanel extends JPanel
{
  private ScaledFont  topStyle = Theme.boldFont12;
  private ScaledFont  bottomStyle = Theme.plainFont12;
  private static Font plainFont = new Font( "Dialog", Font.PLAIN, 12 );
  private static Font boldFont = new Font( "Dialog", Font.BOLD, 12 );

  private Color background = Color.WHITE;
  private Color foreground = Theme.darkGray;
  private int         margin = 12;
  private int         columnGap = 5;
  // bits: 8 top, 4 left, 2 bottom, 1 right
  private int         borders = 8;
  /**
   * Each row is indexed alongside the bottomCells row of the same number, so it needs at least as
   * many rows and entries per row.
   */
  private String[][]  topCells;
  private String[][]  bottomCells;
  private boolean     ready = false;

  public LabelledTextPanel( int borders, int topStyleID, int bottomStyleID,
                            String[][] topCells, String[][] bottomCells )
  {
    super();

    this.borders = borders;
    this.topCells = topCells;
    this.bottomCells = bottomCells;
  }

  /**
   * Both measuring and drawing call this, so the widths computed match the font the text is drawn
   * in.
   */
  private void applyFont( boolean isTop, Graphics2D g2d )
  {
    Font font;

    if ( isTop )
      font = topStyle.getFont();
    else
      font = bottomStyle.getFont();

    g2d.setFont( font );
  }

  public final void paint( Graphics g )
  {
    int     r, c, topWidth, topHeight;
    int     blankHeight;
    int     x, y, totalWidth, deltaY;
    int     topLeftX;
    super.paint( g );
    Graphics2D g2d = (Graphics2D) g;

    topWidth = this.getWidth();
    topHeight = this.getHeight();
    topLeftX = 0;

    // Fill in the background before we do the borders.
    g2d.setColor( background );
    g2d.fillRect( 0, 0, topWidth, topHeight );
    g2d.setColor( this.foreground );

    // draw the borders; every drawn side shrinks the area left for the text
    // left border
    if ( ( this.borders & 4 ) != 0 )
    {
      g2d.drawLine( 0, 0, 0, topHeight - 1 );
      // Moving topLeftX past the left line makes every later column x start inside the border.
      topLeftX += 1;
      topWidth -= 1;
    }

    // right border
    if ( ( this.borders & 1 ) != 0 )
    {
      g2d.drawLine( topWidth - 1, 0, topWidth - 1, topHeight - 1 );
      topWidth -= 1;
    }

    // top border
    if ( ( this.borders & 8 ) != 0 )
    {
      g2d.drawLine( 0, 0, topWidth - 1, 0 );
    }

    // bottom border
    if ( ( this.borders & 2 ) != 0 )
    {
      // The bottom line takes the last pixel row, and the text rows are spread over the height
      // above it.
      topHeight -= 1;
      g2d.drawLine( 0, topHeight, topWidth - 1, topHeight );
    }

    int[][] topWidths,  bottomWidths;

    // find out if string will take too much space
    this.applyFont( true, g2d );

    FontMetrics fontMetric = g2d.getFontMetrics();
    int topMaxAscent = fontMetric.getAscent();
    int topMaxDescent = fontMetric.getDescent();

    // cache all strings into metadata
    topWidths = measureWidths( this.topCells, fontMetric );

    this.applyFont( false, g2d );
    fontMetric = g2d.getFontMetrics();
    // One line height serves both fonts: the larger ascent and larger descent of the two, so mixed
    // text on a baseline never overlaps the next row.
    int bottomMaxAscent = Math.max( topMaxAscent, fontMetric.getAscent() );
    int bottomMaxDescent = Math.max( topMaxDescent, fontMetric.getDescent() );
    int maxAscent = bottomMaxAscent;
    int maxDescent = bottomMaxDescent;
    bottomWidths = measureWidths( this.bottomCells, fontMetric );

    // Each bottom width becomes the width of the whole pair, since the bottom string is drawn
    // right after its top string; topWidths stays as is for that offset later.
    for ( r = 0; r < bottomWidths.length; r++ )
    {
      int[] aRow0 = bottomWidths[ r ];
      int[] aRow1 = topWidths[ r ];

      for ( c = 0; c < aRow0.length; c++ )
        aRow0[ c ] += aRow1[ c ];
    }

    // find column widths
    int[] columnWidths;
    int maxWidth;

    totalWidth = 0;
    // The column count comes from the first bottom row; next, columnWidths gets the widest pair
    // per column and totalWidth the widest column, and then columnWidths is overwritten with each
    // column's x.
    columnWidths = new int[ bottomWidths[ 0 ].length ];

    for ( r = 0; r < bottomWidths.length; r++ )
    {
      for ( c = 0; c < columnWidths.length; c++ )
      {
        columnWidths[ c ] = Math.max( columnWidths[ c ], bottomWidths[ r ][ c ] );
        totalWidth = Math.max( totalWidth, columnWidths[ c ] );
      }
    }

    // column placements
    switch ( columnWidths.length )
    {
      // Example: width 200 with a 100-pixel column leaves 100, more than 24, so the column is
      // centered at x 50; with less room it starts one margin in.
      case 1:
        // single column
        if ( 2 * this.margin < ( topWidth - totalWidth ) )
          columnWidths[ 0 ] = topLeftX + ( topWidth - totalWidth ) / 2;
        else
          columnWidths[ 0 ] = topLeftX + this.margin;
        break;

      // Example: width 300 with columns of 100 and 80: 112 and 97 both fit in 150, so x is 12 and
      // 155. Otherwise the first column keeps a left margin and the second ends a margin from the
      // right edge, or, when the space left is less than two margins, both sit half that space in
      // from their edges.
      case 2:
        // two columns, each in its own half when they fit
        if ( ( ( columnWidths[ 0 ] + this.margin ) <= topWidth / 2 ) &&
             ( ( ( columnWidths[ 1 ] + this.margin + columnGap ) <= topWidth / 2 ) ) )
        {
          columnWidths[ 0 ] = topLeftX + this.margin;
          columnWidths[ 1 ] = topLeftX + columnGap + topWidth / 2;
        }
        else
        {
          totalWidth = topWidth - ( columnWidths[ 0 ] + columnWidths[ 1 ] );

          if ( 2 * this.margin <= totalWidth )
          {
            columnWidths[ 0 ] = topLeftX + this.margin;
            columnWidths[ 1 ] = topLeftX + topWidth - columnWidths[ 1 ] - this.margin;
          }
          else
          {
            c = totalWidth / 2;
            columnWidths[ 0 ] = topLeftX +  c;
            columnWidths[ 1 ] = topLeftX + topWidth - columnWidths[ 1 ] - c;
          }
        }
        break;

      // Example: width 400, three columns, widest 100: 300 fits in 376, so the step is 125 and x
      // is 12, 137, 262. Failing that, uniform slots are centered without margins, and finally the
      // real widths are used, either packed and centered or with equal gaps after each column.
      default:
        // multiple columns
        if ( totalWidth * columnWidths.length <= topWidth - 2 * this.margin )
        {
          // allocate spaces based on borders and margins
          deltaY = ( topWidth - 2 * this.margin ) / columnWidths.length;
          columnWidths[ 0 ] = topLeftX + this.margin;

          for ( c = 1; c < columnWidths.length; c++ )
            columnWidths[ c ] = columnWidths[ c - 1 ] + deltaY;
        }
        else if ( totalWidth * columnWidths.length <= topWidth )
        {
          // equi-distributed column
          columnWidths[ 0 ] = topLeftX + ( topWidth - totalWidth * columnWidths.length ) / 2;
          for ( c = 1; c < columnWidths.length; c++ )
            columnWidths[ c ] = columnWidths[ c - 1 ] + totalWidth;
        }
        else
        {
          totalWidth = 0;

          for ( c = 0; c < columnWidths.length; c++ )
            totalWidth += columnWidths[ c ];

          if ( ( topWidth - totalWidth ) <= ( 2 * this.margin ) )
          {
            // columns packed next to each other, centered
            x = topLeftX + ( topWidth - totalWidth ) / 2;

            // When the columns are wider than the area, the leftover is negative and the packed
            // block starts left of topLeftX.
            for ( c = 0; c < columnWidths.length; c++ )
            {
              maxWidth = x + columnWidths[ c ];
              columnWidths[ c ] = x;
              x = maxWidth;
            }
          }
          else
          {
            deltaY = ( topWidth - totalWidth - 2 * this.margin ) / columnWidths.length;
            x = topLeftX + this.margin;

            for ( c = 0; c < columnWidths.length; c++ )
            {
              maxWidth = deltaY + x + columnWidths[ c ];
              columnWidths[ c ] = x;
              x = maxWidth;
            }
          }
        }
        break;
    }

    // r is the height not taken by text lines; it is split into rows+1 gaps, and the top and
    // bottom share what the inner gaps leave. Example: height 100, two rows of 15: r 70,
    // blankHeight 23, r then 47, top space 24.
    r = topHeight - bottomWidths.length * ( maxAscent + maxDescent );
    blankHeight = r / ( bottomWidths.length + 1 );
    r -= blankHeight * ( bottomWidths.length - 1 );

    // round up values while dividing...
    x = ( r + 1 ) / 2;

    // baseline of the first row, and the distance between rows
    x = x + maxAscent;
    deltaY = blankHeight + ( maxAscent + maxDescent );
    this.applyFont( true, g2d );
    String[] tempCells;
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

    // Both loops start at baseline x and step by deltaY, so each bottom string lands on the same
    // row as its top string.
    for ( r = 0, y = x; r < topCells.length; r++, y += deltaY )
    {
      tempCells = topCells[ r ];

      for ( c = 0; c < tempCells.length; c++ )
        if ( tempCells[ c ].length() > 0 )
          g2d.drawString( tempCells[ c ], columnWidths[ c ], y );
    }

    // Now paint bottom cells, each right after its top cell
    this.applyFont( false, g2d );
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    int[]   topWidthList;

    // The bottom string starts where its top string ends: the column x plus the top width measured
    // earlier.
    for ( r = 0, y = x; r < bottomCells.length; r++, y += deltaY )
    {
      topWidthList = topWidths[ r ];
      tempCells = bottomCells[ r ];

      for ( c = 0; c < tempCells.length; c++ )
        if ( tempCells[ c ].length() > 0 )
          g2d.drawString( tempCells[ c ], columnWidths[ c ] + topWidthList[ c ], y );
    }
  }

  /**
   * Returns pixel widths laid out like strings, one array per row, in whatever font the metrics
   * belong to; paint calls it once for each font.
   */
  private static int[][] measureWidths( String[][] strings, FontMetrics metrics )
  {
    int   i, j;
    String[]  stringRow;
    int[][]   metaData = new int[ strings.length ][];

    for ( i = 0; i < strings.length; i++ )
    {
      stringRow = strings[ i ];
      metaData[ i ] = new int[ stringRow.length ];

      for ( j = 0; j < stringRow.length; j++ )
        metaData[ i ][ j ] = metrics.stringWidth( stringRow[ j ] );
    }

    return metaData;
  }
}

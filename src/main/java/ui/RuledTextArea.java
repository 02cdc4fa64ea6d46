package ui;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JTextArea;

// RuledTextArea can be in two modes: ruled or blank.
public final class RuledTextArea extends JTextArea
{
  // If "ruled" is true, paint horizontal lines.  Otherwise do not paint.
  private boolean ruled = false;

  public RuledTextArea( boolean ruled, String text )
  {
    super( text );
    this.ruled = ruled;
  }

  public final void paint( Graphics g )
  {
    super.paint( g );

    if ( this.ruled )
    {
      int     y, x0, x1;
      int     panelWidth = this.getWidth();
      int     panelHeight = this.getHeight();
      FontMetrics fontMetrics = g.getFontMetrics();
      x0 = 0;
      x1 = panelWidth - 1;
      int     rowHeight = fontMetrics.getHeight();

      for ( y = rowHeight - 1; y < panelHeight; y += rowHeight )
        g.drawLine( x0, y, x1, y );
    }
  }
}

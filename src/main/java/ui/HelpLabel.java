/*
 * Adds a row to a target panel holding a padded title label and a help icon, and both listen for
 * mouse presses through this object. A press on either one opens a new HelpFrame. That frame reads
 * dialogWidth and dialogHeight from here and shows the image loaded at construction.
 */
package ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

// A clickable title with a help icon; clicking either opens a HelpFrame showing the image.
public final class HelpLabel implements MouseListener
{
  private JLabel titleLabel;
  private ImageIcon imageIcon;
  private JLabel imageLabel;
  private ImageIcon helpIcon;
  private JLabel helpLabel;
  /**
   * These are public so callers can change the help window's content size, and a new value applies
   * only to windows opened afterwards.
   */
  public int dialogWidth = 600;
  public int      dialogHeight = 400;

  public HelpLabel( String titleLabelText, Font font, String imageFileName, JPanel targetPanel )
  {
    helpIcon = new ImageIcon( Theme.workingDir + "data/G3/help.gif" );
    helpLabel = new JLabel( helpIcon );
    helpLabel.addMouseListener( this );

    imageIcon = new ImageIcon( imageFileName );
    imageLabel = new JLabel( imageIcon );
    Box titleBox = Box.createHorizontalBox();
    titleBox.setBackground( Color.WHITE );

    // Spaces pad the title; the text is trimmed again when it is used as the window title.
    titleLabel = new JLabel( " " + titleLabelText + " " );
    titleLabel.addMouseListener( this );
    titleBox.add( titleLabel );
    titleLabel.setFont( font );
    titleBox.add( helpLabel );
    // Glue takes the spare width, which keeps the title and icon at the left.
    titleBox.add( Box.createHorizontalGlue() );
    targetPanel.add( titleBox );
  }

  // Uses Theme.boldFont14 as the title font.
  public HelpLabel( String titleLabelText, String imageFileName, JPanel targetPanel )
  {
    this( titleLabelText, Theme.boldFont14.getFont(), imageFileName, targetPanel );
  }

  public final void mouseClicked( java.awt.event.MouseEvent ignored )
  {
  }

  public final void mouseEntered( java.awt.event.MouseEvent ignored )
  {
  }

  public final void mouseExited( java.awt.event.MouseEvent ignored )
  {
  }

  public final void mousePressed( java.awt.event.MouseEvent event )
  {
    Object pressed = event.getSource();

    // Each press opens another window, and presses from any other source are ignored.
    if ( ( pressed == titleLabel ) || ( pressed == helpLabel ) )
      new HelpFrame( this, titleLabel.getText().trim(), imageLabel );
  }

  public final void mouseReleased( java.awt.event.MouseEvent ignored )
  {
  }
}

/*
 * Opens a window that shows the image label under the given title, with its content sized from the
 * parent HelpLabel's dialogWidth and dialogHeight.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;

final class HelpFrame extends JFrame
{
  HelpFrame( HelpLabel parent, String title, JLabel imageLabel )
  {
    setTitle( title );

    Container frameContainer = getContentPane();
    frameContainer.setBackground( Color.WHITE );
    frameContainer.setPreferredSize( new Dimension( parent.dialogWidth, parent.dialogHeight ) );
    frameContainer.setLayout( new BorderLayout() );
    frameContainer.add( imageLabel, BorderLayout.CENTER );
    pack();
    // Passing null centers the window on the screen, and it becomes visible before the constructor
    // returns.
    setLocationRelativeTo( null );
    setVisible( true );
    requestFocus();
  }
}

/*
 * Shows a modal question dialog listing the opening lines, a blank line and the numbered options.
 * Each option gets a button labelled with its number, and the index of the pressed button is
 * returned.
 */
package ui;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import app.i18n.SimpleItem;

public final class OptionDialog
{
  private static SimpleItem title = SimpleItem.add( "Select number for desired action.", "Title for option selection pop-up." );

  public static int showOptionDialog( String opening, String[] openingLines,
                                      int binaryOptionCount, String[] options )
  {
    int i, n;

    // Example: two opening lines and three options give six labels, with the lines at 0 and 1, the
    // blank at 2, and options 1. to 3. at 3 to 5.
    JLabel[] dialogContent = new JLabel[ openingLines.length + 1 + options.length ];

    n = openingLines.length;

    for ( i = 0; i < n; ++i )
    {
      JLabel aLine = new JLabel( openingLines[ i ] );
      aLine.setFont( Theme.plainFont12.getFont() );
      dialogContent[ i ] = aLine;
    }

    dialogContent[ n ] = new JLabel( "" );

    String[] optionText = new String[ options.length ];
    n++;

    for ( i = 0; i < options.length; ++i )
    {
      optionText[ i ] = ( i + 1 ) + ".";
      dialogContent[ n++ ] = new JLabel( optionText[ i ] + " " + options[ i ] );
    }

    // Returns 0 for the first option button, or JOptionPane.CLOSED_OPTION if the dialog is closed.
    // options must not be empty, because optionText[0] is the default button.
    return JOptionPane.showOptionDialog( null, dialogContent, title.getDisplayText(),
                                         JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                         null, optionText, optionText[ 0 ] );
  }
}

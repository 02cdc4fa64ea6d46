/*
 * Static helpers that build Swing layouts: horizontal Boxes that place components between pieces
 * of horizontal glue, vertical white-backed columns of labels, and a titled panel framed by a
 * light gray line. Glue pieces in one Box share the spare width equally, so the number and
 * position of glue pieces decide where the components sit. Each method builds and returns a new
 * container, and createBackedRow and wrapCentered build on createSpacedRow and createWhiteBox.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Helpers that simplify the use of the Swing Box class.
 **/
public final class BoxFactory extends JPanel
{
  static
  {
    // creates one JLabel when this class is loaded
    new JLabel();
  }

  // extraLinks is the number of glue pieces added after the right component
  public static Box createSpacedRow( JComponent leftComponent, JComponent rightComponent, int extraLinks )
  {
    Box result = Box.createHorizontalBox();
    int i;

    result.add( Box.createHorizontalGlue() );
    result.add( leftComponent );
    result.add( Box.createHorizontalGlue() );
    result.add( rightComponent );

    // Glue goes before, between and after the components. With extraLinks 0 the right component
    // sits flush right and two gaps split the slack. With 1 the three gaps are equal, and values
    // of 0 or less add no trailing glue.
    for ( i = 0; i < extraLinks; i++ )
      result.add( Box.createHorizontalGlue() );

    return result;
  }

  // extraLinks is not used; always one glue piece follows the right component
  public static Box createBackedRow( JComponent leftComponent, JComponent rightComponent, int extraLinks )
  {
    // Passing 1 gives equal leading, middle and trailing gaps, so both components are spread
    // evenly.
    Box result = createSpacedRow( leftComponent, rightComponent, 1 );
    result.setBackground( Color.WHITE );
    return result;
  }

  // A horizontal box with a white background.
  public static Box createWhiteBox()
  {
    Box result;

    result = Box.createHorizontalBox();
    result.setBackground( Color.WHITE );
    return result;
  }

  // Centers the item horizontally in a white box.
  public static Box wrapCentered( JComponent item )
  {
    Box result = createWhiteBox();

    // Equal glue on each side centers the item in any spare width.
    result.add( Box.createHorizontalGlue() );
    result.add( item );
    result.add( Box.createHorizontalGlue() );

    return result;
  }

  public static Box wrapCenteredOn( Color backgroundColor, JComponent item )
  {
    Box result = Box.createHorizontalBox();
    result.setBackground( backgroundColor );
    result.add( Box.createHorizontalGlue() );
    result.add( item );
    result.add( Box.createHorizontalGlue() );

    return result;
  }

  public static Box centerComponent( JComponent item )
  {
    Box result = Box.createHorizontalBox();

    result.add( Box.createHorizontalGlue() );
    result.add( item );
    result.add( Box.createHorizontalGlue() );

    return result;
  }

  /**
   * Adds the given labels from top to bottom in array order and leaves their fonts and colors
   * unchanged; an empty array yields an empty white panel.
   */
  static public JPanel createLabelColumn( JLabel[] labelText )
  {
    JPanel result = new JPanel();
    result.setLayout( new BoxLayout( result, BoxLayout.Y_AXIS ) );
    result.setBackground( Color.WHITE );
    int i;

    for ( i = 0; i < labelText.length; ++i )
    {
      result.add( labelText[ i ] );
    }

    return result;
  }

  static public JPanel createTextColumn( String[] labelText )
  {
    JPanel result = new JPanel();
    result.setLayout( new BoxLayout( result, BoxLayout.Y_AXIS ) );
    result.setBackground( Color.WHITE );
    JLabel label;
    int i;

    for ( i = 0; i < labelText.length; ++i )
    {
      // Each string gets a new JLabel, added in array order from top to bottom.
      label = new JLabel( labelText[ i ] );
      label.setBackground( Color.WHITE );
      result.add( label );
    }

    return result;
  }

  static public JPanel createFramedPanel( String title, Color background, JPanel wrappedPanel )
  {
    JPanel  result = new JPanel();
    JPanel  panel = new JPanel( new BorderLayout() );

    result.setBackground( background );
    panel.setBackground( background );
    // 6 pixel wide empty border
    result.setBorder( new EmptyBorder( 6, 6, 6, 6 ) );
    panel.add( new JLabel( title ), BorderLayout.NORTH );
    // The caller's panel is changed in place: its background and border are replaced, so any
    // border it had is lost.
    wrappedPanel.setBackground( background );
    // A light gray outline with 4 pixels of padding inside it surrounds the wrapped content.
    Border border = new CompoundBorder( BorderFactory.createLineBorder( Color.LIGHT_GRAY ), new EmptyBorder( 4, 4, 4, 4 ) );
    wrappedPanel.setBorder( border );
    panel.add( wrappedPanel, BorderLayout.CENTER );
    result.add( panel );

    return result;
  }
}

package ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JPanel;

import app.i18n.SimpleItem;
import app.units.LengthUnit;

// This utility class wraps a Component (for example a LengthUnit) so that it can be placed
// in a Box or a panel, optionally together with two control buttons.
public final class ComponentHolder
{
  // index records the index number of this ComponentHolder so that
  // when a control button is pressed, the designer doesn't have to go through the list to get
  // the index
  private int   index;
  private Component component;

  // host is component cast to LengthUnit when component is one
  private LengthUnit    host = null;

  // callback is a general callback mechanism where this ComponentHolder can inform its users of
  // status change.
  Callback callback;

  // the two control buttons
  private TogglePanel   firstAction;
  private TogglePanel   secondAction;
  ComponentHolder  self;

  public ComponentHolder( int index, Component component, Callback callback )
  {
    this.index = index;
    this.component = component;

    if ( component instanceof LengthUnit )
      host = ( LengthUnit ) component;

    this.callback = callback;
    self = this;

    firstAction = new TogglePanel( this, false  );
    secondAction = new TogglePanel( this, true  );
  }

  public final void attachTo( boolean wantActions, Box box )
  {
    if ( host != null )
    {
      SimpleItem unit = LengthUnit.commitInput();
      host.setUnit( unit );
      host.refresh();
    }

    box.add( component );

    if ( wantActions )
    {
      box.add( firstAction );
      box.add( secondAction );
    }
  }

  public final void attachToPanel( JPanel panel )
  {
    Box holder = Box.createHorizontalBox();

    // Glue on both sides keeps the component centered in its column instead of
    // sticking to the left.
    holder.setBackground( Color.WHITE );
    holder.add( Box.createHorizontalGlue() );
    holder.add( component );
    holder.add( Box.createHorizontalGlue() );
    panel.add( holder );
  }

  public final int getIndex()
  {
    return index;
  }
}

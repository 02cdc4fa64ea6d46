package app.faces;

import app.constants.GlRenderer;
import app.constants.PalletRenderer;
import app.constants.Polyhedron;
import app.quanenor.StringerPanel;

/**
 * Designation for GL shape that makes key data available.
 *
 */
public class DefaultSpline extends PalletRenderer
{
/**
 * Set up a shape where we are limited data about the pallet. 
 * 
 * @param carpet is a generating entity that will create the shape using its data when
 *                the shape node needs it.
 */
  public DefaultSpline(CurveLayer carpet)
  {
	  super( Polyhedron.buildBox(carpet.span, carpet.height, carpet.size), carpet);
  }
  
 
/**
 * Provide a indirect designation for a shape built around a bounds array and the
 * generating entity that draws it.
 * 
 * @param bounds    Bounds of the shape.
 * @param renderer  Drawing agent for definition on screen of what this scene looks like.
 */
  public DefaultSpline(double[] bounds, GlRenderer renderer)
  {
	  super(bounds, renderer);
  }
  
  
/**
 * Build the bounds of the drawn items from the current pallet width and height.
 * 
 * If no stringer is available, a default span is used so that
 * something appears on the screen.
 * 
 * @return the bounds array of the drawn items.
 */
  public final static double[] defaultBounds()
  {
  	final double _DEFAULT_LENGTH = 1.5;
  	double used_width = StringerPanel.getPalletWidth();
  	double used_height = StringerPanel.getStringerHeight();
  	double fallback_span =  _DEFAULT_LENGTH;

  	if (0<StringerPanel.stringers.size())
  		fallback_span = ((StringerPanel) StringerPanel.stringers.get(0)).getWidth();
  	 
  	return Polyhedron.buildBox(fallback_span, used_width, used_height);
  	
  }

}  // end class DefaultSpline

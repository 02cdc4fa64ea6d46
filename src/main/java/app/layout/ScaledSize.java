package app.layout;

import java.awt.Dimension;

/**
 * Size that is automatically scaled to the actual screen dimensions.
 *
 */
public final class ScaledSize 
{
    private Dimension size;
    
    public ScaledSize(int initialWidth, int initialHeight)
    {
        size = createSize(initialWidth, initialHeight); 
    }

    public final Dimension getSize()
    {
        return size;
    }


/**
 * Create a scaled size adjusted so that it will scale appropriately for better HD screens.
 * 
 * @param initialWidth  Width before scaling and resize.
 * @param initialHeight Height before any scaling and resize.
 * @return the final size.
 */
    public static Dimension createSize(int initialWidth, int initialHeight)
    {
        return new Dimension(ScreenScale.scaleX(initialWidth), ScreenScale.scaleY(initialHeight));
    }    

}  // end class ScaledSize

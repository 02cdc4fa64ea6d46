package app.layout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * All factors needed by classes to know screen space consumption.
 *
 */
public final class ScreenScale
{
    private static int screenWidth = 0;
    private static int screenHeight;
    private static int initialWidth;
    private static int initialHeight;
    public static boolean isLargeScreen = false;


/**
 * Get the size of the screen that is to be allowed for display.
 */
    public static void initScreen()
    {
        if (screenWidth == 0)
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            screenWidth = screenSize.width;
            screenHeight = screenSize.height;
            initialWidth = screenWidth;
            initialHeight = screenHeight;

            int baseHeight = 1080;

            if (baseHeight < screenHeight)
            {
                for ( Enumeration<Object> fonts = UIManager.getDefaults().keys(); fonts.hasMoreElements();)
                {
                    Object fontKey  = fonts.nextElement();
                    Object fontElem = UIManager.get(fontKey) ;

                    if ( fontElem instanceof FontUIResource )
                    {
                        String key = "" + fontKey;
                        Font fontBase =   UIManager.getDefaults().getFont(key);
                        Font font     = new Font(fontBase.getName(), fontBase.getStyle(), scaleY(fontBase.getSize()));
                        UIManager.put(fontKey, new FontUIResource(font));
                    }
                }

                isLargeScreen = (2000 < screenHeight)? true : false;
            }
        }
    }


/**
 * Adjust any horizontal pixel value on client, based on the size of their actual screen.
 * This is meant to apply to item sizes that are intended to look like some standard viewing
 * size (ie 1920 x 1080) even if client is using 2 or 3 times that size.
 *
 * @param  initialValue  Value used by class for setting an items size.
 * @return the scaled value adjusted for client as might be needed.
 */
    public static int scaleX(int initialValue)
    {
    	if (screenWidth == 0)
    		initScreen();
    	
    	int finalValue = 0;
    	
        int baseWidth = 1920;
        
        if (baseWidth < screenWidth)
        {
        	finalValue = (int)( initialValue * screenWidth / baseWidth );
        }
        else
        {
        	finalValue = initialValue;
        }

        return finalValue;
    }


/**
 * Adjust any vertical pixel value on client, based on the size of their actual screen.
 * This is meant to apply to item sizes that are intended to look like some standard viewing
 * size (ie 1920 x 1080) even if client is using 2 or 3 times that size.
 *
 * @param  initialValue Value used by class for setting an items size.
 * @return the scaled value adjusted for client as might be needed.
 */
    public static int scaleY(int initialValue)
    {
    	if (screenWidth == 0)
    		initScreen();
    	
        int baseHeight = 1080;
        int finalValue = 0;

        if (baseHeight < screenHeight)
        {
            finalValue = (int)( initialValue * screenHeight / baseHeight );
        }
        else
        {
        	finalValue = initialValue;
        }

        return finalValue;
    }
    

/**
 * Scale one set of integers to the current screen size.
 * 
 * @param  initialX  The X value use in class declaration.
 * @param  initialY  The Y value use in class declaration.
 * @return a 2 member array holding the adjusted values address by [0](x) and [1](y).
 */    
    public static int[] scalePoint(int initialX, int initialY)
    {
    	int finalX = initialX;
        int finalY = initialY;
        int[] point = null;
        
        if (screenWidth == 0)
            initScreen();

        int baseHeight = 2160;

        if (baseHeight != screenHeight)
        {
          final double CONVERSION_FACTOR_Y = (double)screenHeight / baseHeight;
          finalX = (int)( 0.5d + CONVERSION_FACTOR_Y * initialX );
          finalY = (int)( 0.5d + CONVERSION_FACTOR_Y * initialY );
        }
	    
	    return point = new int[] { finalX, finalY };
    }
    

/**
 * Adjust a dimension for client, if it has a large display screen. This is meant to apply
 * to item sizes that are intended to look like some standard viewing size (ie 1920 x 1080)
 * even if client is using 2 or 3 times that size.
 *
 * @param  adjust is a initialized dimension that may be too large for client display.
 *          The value of this parameter will updated if necessary. The size will be adjusted
 *          to be no larger than 1/2 screen.
 */
    public static void scaleDimension(Dimension adjust)
    {
        adjust.width  = Math.min(scaleX(adjust.width), initialWidth / 2);
        adjust.height = Math.min(scaleY(adjust.height),initialHeight / 2);
    }


/**
 * Load an image, resizing it if needed for the screen it will be displayed on.
 *
 * @param  path to the image and its name.
 * @return an buffered image that has  been size adjusted as possible,
 *          or just a loaded image based on filepath and name.
 */
    public static BufferedImage loadScaledImage(String path)
    {
    	if (screenWidth == 0)
    		initScreen();
    	
        BufferedImage image = null;
        try
        {
            image = ImageIO.read(new File(path));

            int baseHeight = 1080;

            if (image != null && baseHeight < screenHeight)
            {
                int initialWidth   = image.getWidth();
                int initialHeight  = image.getHeight();
                int scaledWidth    = scaleX(initialWidth);
                int scaledHeight   = scaleY(initialHeight);

                int imageType      = (image.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : image.getType();
                BufferedImage desc = new BufferedImage( scaledWidth, scaledHeight, imageType);
                Graphics2D    g    = (Graphics2D)desc.getGraphics();

                g.scale((double)scaledWidth/initialWidth,(double)scaledHeight/initialHeight);
                g.drawImage(image, 0, 0, null);

                image = desc;
            }
        }
        catch (IOException ex)
        {
            File picHave = new File(path);
            System.out.println(picHave.getAbsolutePath() + " " + picHave.exists());
            System.out.println(path);
            ex.printStackTrace();
        }

        return image;
    }
    
    
/**
 * Load an image and place it in an image icon that is automatically resized as needed to account
 * for screen we are showing on.
 * 
 * @param path is the full name and path to the icon.
 * @return an created icon with the image loaded into it. The image may be resized as needed by
 *          loadScaledImage().
 * @see ScreenScale#loadScaledImage(String)
 */
    public static ImageIcon loadScaledIcon(String path)
    {
    	if (screenWidth == 0)
    		initScreen();
    	
    	BufferedImage image = loadScaledImage(path);
    	
    	// a file that is no picture gives an empty icon, its width -1
    	return (image == null) ? new ImageIcon() : new ImageIcon(image);
    }

}  // end class ScreenScale

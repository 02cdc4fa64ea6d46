package app.layout;

import java.awt.Font;

/**
 * Font whose size is automatically scaled to the actual screen dimensions.
 *
 */
public final class ScaledFont 
{
    private Font font;
    public static int STYLE_PLAIN = Font.PLAIN;    
    public static int STYLE_BOLD  = Font.BOLD;
    public static String FONT_DIALOG = "Dialog";
    public static String FONT_SERIF  = "Serif";
    public static int STYLE_ITALIC = Font.ITALIC;
    
    public ScaledFont(String name, int style, int size)
    {
        font = new Font(name, style, ScreenScale.scaleY(size)); 
    }

    public final Font getFont()
    {
        return font;
    }


/**
 * Create a font whose size is scaled appropriately for better HD screens.
 * 
 * @param name  Name of the font.
 * @param style Style of the font.
 * @param size  Size before any scaling.
 * @return the scaled font.
 */
    public static Font createFont(String name, int style, int size)
    {
        return new Font(name, style, ScreenScale.scaleY(size));
    }    

}  // end class ScaledFont

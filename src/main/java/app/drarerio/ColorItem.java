package app.drarerio;

import app.data.ByteReader;

import com.jogamp.opengl.GL2;

import java.awt.Color;

/**
 * A color item: a save item holding a java.awt Color together
 * with its rgba values as floats for OpenGL.
 */

public final class ColorItem
       extends StateItem {

                 /** Current color value */
  private Color color;
                 /** Default value */
  private Color defaultColor;
                 /** rgba array for OpenGL purposes */
  private float[] rgba = new float[4];
                 /** Values saved to disk */
  private float[] savedRgba = new float[4];

  /**
   * Constructor
   * @param key save file key value
   * @param r red value (0..255)
   * @param g green value (0..255)
   * @param b blue value (0..255)
   * @param a alpha value (not used, alpha is always 255)
   */
  public ColorItem(int key, int r, int g, int b, int a)
  {
    super(key);
    Color color = new Color(r,g,b,255);
    setColor(color);
    defaultColor = color;
  }

  /**
   * Stores a Color while updating the field's own internal color array
   * @param color new color value
   */
  public final void setColor(Color color)
  {
    this.color = color;
    rgba[0] = this.color.getRed();
    rgba[1] = this.color.getGreen();
    rgba[2] = this.color.getBlue();
    rgba[3] = this.color.getAlpha();
    for (int i=0; i<4; i++) rgba[i] = rgba[i] / 255.0f;
  }

  /**
   * Sets color from individual components
   * @param rgb rgba values 0..255
   */
  public final void setColorFromInts(int[] rgb)
  {
    setColor(new Color(rgb[0], rgb[1], rgb[2], rgb[3]));
  }

  /**
   * Tests whether current color differs from an rgba array
   * @param rgba array to compare color to
   * @return true if current color differs from rgba array
   */
  public final boolean differsFrom(int[] rgba)
  {
    boolean differs;
    differs =  rgba[0] !=color.getRed()   ;
    differs |= rgba[1] !=color.getGreen() ;
    differs |= rgba[2] !=color.getBlue()  ;
    differs |= rgba[3] !=color.getAlpha() ;
    return differs;
  }

  /**
   * Returns a Color from rgb or rgba float array
   * @param rgb rgb values 0.0 .. 1.0
   * @return Color value from rgb, null if length is not 3 or 4
   */
  public static Color toColor(float[] rgb)
  { // constructor expects ints -- OpenGL friendly methods work on float
    // values.
    int[] ints = new int[rgb.length];
    for (int i=0; i<rgb.length; i++) ints[i] = (int)(rgb[i]*255.0f);
    Color color = null;
    if (rgb.length==3)
    { color = new Color(ints[0], ints[1], ints[2]);
    }
    else if (rgb.length==4)
    { color = new Color(ints[0], ints[1], ints[2], ints[3]);
    }
    return color;
  }

  /**
   * Color getter
   * @return current color value as java.awt Color
   */
  public final Color getColor()
  { return color;
  }

  /**
   * Default color getter
   * @return default color
   */
  public final Color getDefaultColor()
  { return defaultColor;
  }

  /**
   * rgba values getter in float format (0.0 .. 1.0)
   * @return rgba
   */
  public final float[] getRgba()
  {
    float[] rgb = new float[4];
    System.arraycopy(rgba, 0, rgb, 0, 4);
    return rgb;
  }

  /**
   * Debugging hook
   */
  @Override
  public final String toString()
  {
    return " r = "+color.getRed()+" g = "+color.getGreen()+
           " b = "+color.getBlue()
           ;
  }

  /**
   * Sets the GL color with glColor3fv.
   * @param gl context
   */
  public final void applyGl3(GL2 gl)
  {
    gl.glColor3fv(rgba,0);
  }

  /**
   * Sets the GL color with glColor4fv.
   * @param gl context
   */
  public final void applyGl4(GL2 gl)
  {
    gl.glColor4fv(rgba,0);
  }

  /**
   * Writes state to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  {
    file.writeColor(key, color);
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    color = SaveFile.readColor(bis);
    setColor(color);
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    color = file.readColor();
    setColor(color);
  }

  /**
   * Marks current state as saved
   */
  @Override
  public final void save()
  {
    System.arraycopy(rgba,0,savedRgba,0,savedRgba.length);
  }

  /**
   * Tests whether state differs from saved
   * @return true if current state differs from saved
   */
  @Override
  public final boolean isChanged()
  {
    boolean changed = false;
    for (int i=0; i<savedRgba.length; i++)
    { if (rgba[i]!=savedRgba[i])
      { changed = true;
        i = savedRgba.length;
      }
    }
    return changed;
  }
}

package app.drarerio;

import app.layout.ScreenScale;

import javax.swing.plaf.metal.MetalCheckBoxIcon;

/**
 * Check box icon with a scaled control size
 */
final class ScaledCheckBoxIcon
        extends MetalCheckBoxIcon
{

  ScaledCheckBoxIcon(CheckBoxItem item)
  {
  }

  /**
   * Scaled control size
   * @return control size
   */
  @Override
  protected final int getControlSize()
  { return ScreenScale.scaleY(12);
  }
}

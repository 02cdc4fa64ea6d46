/*
 * Metal check box icon whose control size comes from scaling 12 with ScreenScale.scaleY.
 */
package app.drarerio;

import app.layout.ScreenScale;

import javax.swing.plaf.metal.MetalCheckBoxIcon;

final class LabeledCheckBoxIcon
        extends MetalCheckBoxIcon
{
  @Override
  protected final int getControlSize()
  { return ScreenScale.scaleY(12);
  }
}

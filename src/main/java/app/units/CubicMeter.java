/*
 * Registers two volume unit texts and can append the metric one to a list.
 */
package app.units;

import java.util.ArrayList;

import app.i18n.SimpleItem;

public
final class CubicMeter extends UnitField {

  private static SimpleItem unit =
    SimpleItem.add ("cu m", "Text for metric volume units.");

  static {
    // The returned item is not kept, so addUnit can only add the metric text.
    SimpleItem.add ("sq ft", "Text for US Standard volume units.");
  }

  public static void addUnit (ArrayList al) {
    al.add (unit.getDisplayText ());
  }

}

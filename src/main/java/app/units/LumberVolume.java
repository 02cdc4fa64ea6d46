/*
 * Converts and formats lumber volumes between cubic metres and board feet at 0.00236 cubic metres
 * per board foot, with translatable unit labels created once as static items.
 */
package app.units;

import java.util.ArrayList;

import app.i18n.SimpleItem;

public
final class LumberVolume
extends UnitField {

  private static SimpleItem metricUnit =
      SimpleItem.add ("cu m", "Text for metric lumber volume units.");
  private static SimpleItem usUnit =
      SimpleItem.add ("bd feet", "Text for US Standard lumber volume units.");

  /**
   * For example, 0.0236 cubic metres divided by 0.00236 gives 10 board feet.
   */
  public static float toBoardFeet (double cubicMeters) {
    return (float)(cubicMeters / 0.00236);
  }
  public static String formatBoardFeet (int lowDigits, int highDigits,
      double cubicMeters) {
    return UnitField.formatPair (
        4, metricUnit.getDisplayText (),
        1, usUnit.getDisplayText (),
        0.00236, cubicMeters);
  }

  /**
   * Only the metric label is added to the list.
   */
  public static void addUnit (ArrayList list) {
    list.add (metricUnit.getDisplayText ());
  }

}

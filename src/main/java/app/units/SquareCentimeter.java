/*
 * Registers area unit texts, appends the metric one to lists, and orders instances by value.
 */
package app.units;

import java.util.ArrayList;

import app.i18n.SimpleItem;

public
final class SquareCentimeter extends UnitField implements Comparable {

  private static SimpleItem unit =
    SimpleItem.add ("sq cm", "Text for metric area units.");

  static {
    SimpleItem.add ("sq in", "Text for US Standard area units.");
  }

  public static void addUnit (ArrayList list) {
    list.add (unit.getDisplayText ());
  }

  @Override
  public final int compareTo (Object object) {
    SquareCentimeter thisObject = this;
    SquareCentimeter thatObject = (SquareCentimeter)object;
    int result = 0;
    double difference = thisObject.value - thatObject.value;
    if (difference < 0.0) {result--;}
    else if (0.0 < difference) {result++;}
    return result;
  }

}

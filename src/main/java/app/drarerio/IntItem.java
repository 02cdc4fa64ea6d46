package app.drarerio;

import app.data.ByteReader;

/**
 * This is the simplest of the generalized StateItems. It exists to provide
 * a handle for one int value shared with a gui element (or elements)
 * of a given frame.
 */

public final class IntItem
       extends StateItem {

                      /** Current value */
  private int value = 0;
                      /** Saved value */
  private int savedValue = 0;

  /**
   * Constructor
   * @param key save file key value
   */
  public IntItem(int key)
  {
    super(key);
  }

  /**
   * Constructor with initializing value
   * @param key save file key value
   * @param value initial value
   */
  public IntItem(int key, int value)
  {
    super(key);
    this.value = value;
  }

  /***
   * Difference between this item's value and another's
   * @param item item to compare to
   * @return int difference between current value
   *         and same value from another item.
   */
  public final int difference(IntItem item)
  { return this.value - item.value;
  }

  /***
   * Updates this item's value and reports whether value changed
   * @param item IntItem to update from
   * @return true if value changed
   */
  public final boolean updateFrom(IntItem item)
  { boolean changed;
    if (changed = this.value != item.value)
    { this.value = item.value;
    }
    return changed;
  }

  /**
   * Getter
   * @return current value
   */
  public final int getValue()
  {
    return value;
  }

  /**
   * Setter
   * @param value new value
   */
  public final void setValue(int value)
  {
    this.value = value;
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    value = SaveFile.readInt(bis);
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    value = file.readInt();
  }

  /**
   * Writes state to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  {
    file.writeInts(key, value);
  }

  /**
   * Marks current state as saved
   */
  @Override
  public final void save()
  {
    savedValue = value;
  }

  /**
   * Tests whether state differs from saved
   * @return true if current state differs from saved
   */
  @Override
  public final boolean isChanged()
  {
    if (savedValue != value)
    { return true;
    }
    return false;
  }
}

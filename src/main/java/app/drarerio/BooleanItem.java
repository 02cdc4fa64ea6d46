package app.drarerio;

import app.data.ByteReader;

/**
 * Boolean flag save item.
 */

public final class BooleanItem
       extends StateItem {

                          /** Flag state */
  private boolean value = false;
                          /** Saved state */
  private boolean savedValue = false;

  /**
   * Constructor
   * @param key save file key value
   */
  public BooleanItem(int key)
  {
    super(key);
  }

  /**
   * Reads flag from save file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    value = file.readBool();
  }

  /**
   * Reads flag from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    value = SaveFile.readBool(bis);
  }

  /**
   * Writes flag to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  {
    file.writeIntAndBool(key, value);
  }

  /**
   * Returns flag state
   * @return current flag value
   */
  public final boolean getValue()
  { return value;
  }

  /**
   * Sets flag state
   * @param value new flag value
   */
  public final void setValue(boolean value)
  {
    this.value = value;
  }

  /**
   * Stores current flag state as saved
   */
  @Override
  public final void save()
  {
    savedValue = value;
  }

  /**
   * Reports whether flag has changed since last save
   * @return true if flag value differs from saved
   */
  @Override
  public final boolean isChanged()
  {
    return savedValue ^ value;
  }
}

package app.drarerio;

import app.data.ByteReader;
import app.units.ValueField;

/**
 * Save item keyed to a ValueField -- tracks whether the field has text
 * and the field's numeric value.
 */

public final class ToggleItem extends StateItem {

                                   /** Field containing choice */
  private ValueField target;
                                   /** Saved flag, inverse of hasText() */
  private boolean savedFlag = true;
                                   /** Numeric value saved */
  private int savedCount = 0;

  /**
   * Constructor
   * @param key save file key value (not used, key is always 1800)
   * @param target field to be associated with this object
   */
  public ToggleItem(int key, ValueField target)
  {
    super(1800);
    this.target = target;
  }

  /**
   * Writes state to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  {
    file.writeSpec(key, target);
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    SaveFile.readSpecInto(bis, target);
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    file.readSpecInto(target);
  }

  /**
   * Records current state as being saved
   */
  @Override
  public final void save()
  {
    savedFlag = target.hasText() ? false : true;
    savedCount = target.getValue();
  }

  /**
   * Checks whether state has changed since item was saved
   * @return true if value has changed, otherwise false
   */
  @Override
  public final boolean isChanged()
  {
    boolean changed;
    if (!(changed = (target.hasText()) == savedFlag)) if (!savedFlag)
      changed = savedCount != target.getValue(); // does numeric value differ
    return changed;
  }
}

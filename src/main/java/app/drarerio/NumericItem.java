package app.drarerio;

import app.data.ByteReader;
import app.units.UnitField;

/**
 * Handle for a UnitField: saves the option index selected
 * from its choice list, and its value as a double.
 */

public final class NumericItem
        extends StateItem {

            /** Field to be manipulated */
  private UnitField source;
            /** Saved option index value */
  private int savedIndex = 0,
            /** Index loaded from file, pending gui update */
              index = 0;
            /** Saved numeric value */
  private double savedValue = 0;

  /**
   * Constructor
   * @param key save file key value
   * @param source field to be saved
   */
  public NumericItem(int key, UnitField source)
  {
    super(key);
    this.source = source;
  }

  /**
   * Writes state to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  {
    file.writeEntry(key, source);
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    index = SaveFile.readInto(bis, source);
    // queue for apply() unless -19 was returned
    if (index != -19)
    { SaveFile.pendingRecords.add(this);
    }
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    index = file.readEntry(source);
    // queue for apply() unless -19 was returned
    if (index != -19)
    { SaveFile.pendingRecords.add(this);
    }
  }

  /**
   * Updates unit field based on previously loaded index
   */
  public final void apply()
  {
    if (index >= 0)
    { source.setSelectedIndex(index);
    }
  }

  /**
   * Marks current state as saved
   */
  @Override
  public final void save()
  {
    if (source.hasComboBox())
    { savedIndex = source.getSelectedIndex();
      if (savedIndex >= 0) return;
    }
    savedValue = source.getValue();
  }

  /**
   * Tests whether state differs from saved
   * @return true if current state differs from saved
   */
  @Override
  public final boolean isChanged()
  {
    boolean changed = false;
    if (source.hasComboBox())
    { if (savedIndex != source.getSelectedIndex())
      { changed = true;
      }
      else if (savedIndex == -1)
      { changed = savedValue != source.getValue();
      }
    }
    else
    { changed = savedValue != source.getValue();
    }
    return changed;
  }
}

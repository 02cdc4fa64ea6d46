package app.drarerio;

import app.data.ByteReader;
import app.data.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is a save item class for use with lists
 * of double.
 */

public final class DoubleListItem
        extends StateItem {

                        /** Current list of values */
  private ArrayList values = new ArrayList();
                        /** Values saved to disk */
  private ArrayList savedValues = new ArrayList();

  /**
   * Only needs a key value
   * @param key save file key value
   */
  public DoubleListItem(int key)
  {
    super(key);
  }

  /**
   * Getter for values
   * @return double array version of values
   */
  public final double[] getValues()
  {
    double[] doubles = new double[values.size()];
    for (int i=0; i<doubles.length; i++)
    { doubles[i] = ((Double)values.get(i)).doubleValue();
    }
    return doubles;
  }

  /***
   * Array setter
   * @param values new array of values
   */
  public final void setValues(double[] values)
  {
    this.values.clear();
    for (int i=0; i<values.length; i++)
    { this.values.add(values[i]);
    }
  }

  /**
   * Writes state to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  { ByteWriter bos = file.getOutput();
    try
    { bos.writeInt(key);
      bos.writeInt(values.size());
      Iterator iterator = values.iterator();
      while (iterator.hasNext())
      { double value = ((Double)iterator.next()).doubleValue();
        bos.writeDouble(value);
      }
    }
    catch (IOException e)
    { e.printStackTrace();
    }
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    this.values.clear();
    try
    { int size = bis.readInt();
      while (size > 0)
      { double value = bis.readDouble();
        this.values.add(Double.valueOf(value));
        --size;
      }
    }
    catch (IOException e)
    { }
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    this.values.clear();
    ByteReader bis = file.getInput();
    try
    { int size = bis.readInt();
      while (size > 0)
      { double value = bis.readDouble();
        this.values.add(Double.valueOf(value));
        --size;
      }
    }
    catch (IOException e)
    { }
  }

  /**
   * Returns values in double array format
   * @return array of values
   */
  public final double[] getValueArray()
  {
    double[] values = new double[this.values.size()];
    for (int i=0; i<values.length; i++)
    { values[i] = ((Double)this.values.get(i)).doubleValue();
    }
    return values;
  }

  /**
   * Appends a new value to the list
   * @param newValue value to add
   */
  public final void addValue(double newValue)
  {
    values.add(Double.valueOf(newValue));
  }

  /**
   * Clears out all stored values
   */
  public final void clearValues()
  { values.clear();
  }

  /**
   * Marks current state as saved
   */
  @Override
  public final void save()
  {
    savedValues.clear();
    for (int i=0; i<values.size(); i++)
    { savedValues.add((Double)values.get(i));
    }
  }

  /**
   * Tests whether state differs from saved
   * @return true if current state differs from saved
   */
  @Override
  public final boolean isChanged()
  {
    boolean changed = false;
    int numItems = values.size();
    if (numItems != savedValues.size())
    { changed = true;
    }
    else
    { for (int i=0; i<numItems; i++)
      { Double savedVal = ((Double)savedValues.get(i));
        Double curVal = ((Double)values.get(i));
        if (savedVal.doubleValue() != curVal.doubleValue())
        { changed = true;
          i = numItems;
        }
      }
    }
    return changed;
  }

}

/*
 * Keeps an ordered list of ints as a persisted state item. The live list is edited through add,
 * setAt and fromArray, save copies it into a snapshot, and isChanged reports whether the live list
 * has drifted from that snapshot. write emits the item's key, the count and then each value, while
 * read and load begin at the count and rebuild the live list from it.
 */
package app.drarerio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.data.ByteReader;
import app.data.ByteWriter;

public final class IntList extends StateItem {
  /**
   * Live values, boxed as Integer; every accessor casts elements back to Integer.
   */
  private ArrayList values = new ArrayList();
  /**
   * Snapshot taken by save and compared only by isChanged.
   */
  private ArrayList savedValues = new ArrayList();

  public IntList(int key) {
    super(key);
  }

  /**
   * Orders by length first, then by the first differing element: [1,2] against [1,5] gives 2-5 =
   * -3, and [1,2,3] against [9] gives 2 because lengths decide first.
   */
  final public int compareTo(IntList other) {
    int result = 0;
    result = values.size() - other.values.size();
    for (int i = 0; (result == 0) && (i < values.size()); i++) {
      result = ((Integer)values.get(i)).intValue() - ((Integer)other.values.get(i)).intValue();
    }
    return result;
  }
  
  /**
   * @return true if values were different from other values
   */
  final public boolean assignIfChanged(IntList other) {
    // Different lengths already count as a change, so the element loop only runs when the sizes
    // match.
    boolean result = (values.size() != other.values.size());
    if (!result) {
      for (int i = 0; i < values.size(); i++) {
        if (((Integer)values.get(i)).intValue() != ((Integer)other.values.get(i)).intValue()) {
          result = true;
          i = values.size(); // exit out of loop
        }
      }
    }

    // Values are copied one by one into this list rather than sharing other's list, so later edits
    // to either list do not affect the other.
    if (result) {
      values.clear();
      for (Iterator iter = other.values.iterator(); iter.hasNext();) {
        Integer I = (Integer)iter.next();
        values.add(Integer.valueOf(I.intValue()));
      }
    }
    return result;
  }

  public final int[] toArray() {
    int[] result = new int[values.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Integer)values.get(i)).intValue();
    }
    return result;
  }

  public final void fromArray(int[] array) {
    values.clear();
    for (int i = 0; i < array.length; i++) {
      values.add(new Integer(array[i]));
    }
  }

  @Override
  final public void write(SaveFile file) {
    ByteWriter output = file.getOutput();
    try {
      // The layout is key, count, then count ints; read and load start reading at the count, so
      // they pair with this layout only once the key has been taken off the stream.
      output.writeInt(key);
      output.writeInt(values.size());
      for (Iterator iter = values.iterator(); iter.hasNext();) {
        Integer I = (Integer)iter.next();
        output.writeInt(I.intValue());
      }
    } catch (IOException iioe) {
      iioe.printStackTrace();
    }
  }

  @Override
  final public void read(ByteReader reader) {
    values.clear();
    try {
      // A count of zero or less leaves the list empty; an IOException part way through is
      // swallowed and keeps the values read so far.
      int size = reader.readInt();
      while (size > 0) {
        values.add(reader.readInt());
        size--;
      }
    } catch (IOException iioe) {
    }
  }

  @Override
  final public void load(SaveFile saveFile) {
    values.clear();
    ByteReader reader = saveFile.getInput();
    try {
      int size = reader.readInt();
      while (size > 0) {
        values.add(reader.readInt());
        size--;
      }
    } catch (IOException iioe) {
    }
  }

  final public void setAt(int index, int value) {
    // Past the end, the list is padded with value until index exists: at size 2, setAt(4, 9) gives
    // [a, b, 9, 9, 9].
    if (values.size() <= index) {
      while (values.size() <= index) {
        values.add(Integer.valueOf(value));
      }
    } else {
      values.set(index, value);
    }
  }

  final public int get(int index) {
    return ((Integer)values.get(index)).intValue();
  }

  final public int size() {
    return values.size();
  }

  final public void add(int value) {
    values.add(Integer.valueOf(value));
  }

  @Override
  final public void save() {
    // Integer objects are immutable, so copying the references gives an independent snapshot.
    savedValues.clear();
    for (int i = 0; i < values.size(); i++) {
      savedValues.add((Integer)values.get(i));
    }
  }

  @Override
  final public boolean isChanged() {
    // Same comparison as assignIfChanged, but against the snapshot; setting i past the end stops
    // the loop at the first difference.
    boolean result = (values.size() != savedValues.size());
    if (!result) {
      for (int i = 0; i < values.size(); i++) {
        result = (((Integer)savedValues.get(i)).intValue() != ((Integer)values.get(i)).intValue());
        if (result) {
          i = values.size();
        }
      }
    }

    return result;
  }
}

/*
 * Keeps an ordered list of strings as a persisted state item, in the same way IntList keeps ints.
 * save copies the live list into a snapshot that isChanged compares against, and assignIfChanged
 * copies another list in only when it differs. write emits the key, the count and each string
 * through the ByteWriter, while read and load start at the count.
 */
package app.drarerio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.data.ByteReader;
import app.data.ByteWriter;

public final class StringList extends StateItem {
  private ArrayList values = new ArrayList();
  private ArrayList savedValues = new ArrayList();

  public StringList(int key) {
    super(key);
  }
  
  /**
   * @return true if values were different from other values
   */
  final public boolean assignIfChanged(StringList other) {
    // Lengths are compared first, then elements with equals, so equal text held in different
    // String objects counts as unchanged.
    boolean result = (values.size() != other.values.size());
    if (!result) {
      for (int i = 0; i < values.size(); i++) {
        if (!values.get(i).equals( other.values.get(i))) {
          result = true;
          i = values.size(); // exit out of loop
        }
      }
    }

    if (result) {
      values.clear();
      // References are copied; Strings are immutable, so the two lists stay independent.
      for (Iterator iter = other.values.iterator(); iter.hasNext();) {
        String value = (String)iter.next();
        values.add( value); 
      }
    }
    return result;
  }

  final public int compareTo(StringList other) {
    int result = 0;
    // Length decides first, then String.compareTo on the first differing element: ["a","c"]
    // against ["a","b"] gives 1, and ["z"] against ["a","b"] gives -1.
    result = values.size() - other.values.size();
    for (int i = 0; (result == 0) && (i < values.size()); i++) {
      result = ((String)values.get(i)).compareTo( (String)other.values.get(i));
    }
    return result;
  }

  @Override
  final public void write(SaveFile file) {
    ByteWriter output = file.getOutput();
    try {
      output.writeInt(key);
      // Same layout as IntList.write, with writeString for each element.
      output.writeInt(values.size());
      for (Iterator iter = values.iterator(); iter.hasNext();) {
        String value = (String)iter.next();
        output.writeString( value);
      }
    } catch (IOException iioe) {
      iioe.printStackTrace();
    }
  }

  @Override
  final public void read(ByteReader reader) {
    values.clear();
    try {
      // A count of zero or less leaves the list empty; an IOException stops reading and keeps the
      // strings read so far.
      int size = reader.readInt();
      while (size > 0) {
        String value = reader.readString();
        values.add( value);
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
        String value = reader.readString();
        values.add( value);
        size--;
      }
    } catch (IOException iioe) {
    }
  }

  /**
   * Unlike IntList.setAt this never extends the list; index must be below the current size.
   */
  final public void setAt(int index, String value) {
    values.set(index, value);
  }

  final public String get(int index) {
    return (String)values.get(index);
  }

  final public void add(String value) {
    values.add( value);
  }
  
  /**
   * Clears only the live list and leaves the snapshot untouched, so isChanged then reports true if
   * the snapshot held entries.
   */
  final public void clear() {
    values.clear();
  }
  
  @Override
  final public void save() {
    savedValues.clear();
    for (int i = 0; i < values.size(); i++) {
      savedValues.add((String)values.get(i));
    }
  }

  @Override
  final public boolean isChanged() {
    // Before any save the snapshot is empty, so any non-empty list counts as changed.
    boolean result = (values.size() != savedValues.size());
    if (!result) {
      for (int i = 0; i < values.size(); i++) {
        String value = (String)savedValues.get(i);
        if (!value.equals( values.get( i))) {
          result = true;
          i = values.size();
        }
      }
    }
    return result;
  }
}

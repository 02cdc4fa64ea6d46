package app.drarerio;

import app.data.ByteReader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Generalized utility class for handles used
 * to save state of some kind of graphical or
 * functional application feature, with the goal
 * of registering all these and having a generic
 * toDisk-type function that tells any application
 * whether it needs to save state, and, does so
 * if needed.
 *
 */

public class StateItem {

           /** Save file item key value */
  public int key;

  /**
   * Constructor
   * @param key save file item key value
   */
  public StateItem(int key)
  { this.key = key;
  }

  /**
   * Registers this item's key with the save file for a Persistable.
   * @param dummy flag passed on with the key
   * @param file Persistable to register with
   */
  public final void writeWithFlag(boolean dummy, Persistable file)
  {
    SaveFile.registerHandler(dummy, this.key, file);
  }

  /**
   * General-purpose save after writing stage -- leave empty except in
   * derivatives that actually do something with it.
   */
  public void save()
  {
  }

  /**
   * Generalized state reading from data stream, does nothing in master class
   * @param bis reader to read data from
   */
  public void read(ByteReader bis)
  {
  }

  /**
   * Generalized state change check, master method returns false.
   * @return true if this item is different from last saved state
   */
  public boolean isChanged()
  { return false;
  }

  /**
   * Writes state to save file, does nothing in the generalized master class
   * @param file save file to write to
   */
  public void write(SaveFile file)
  {
  }

  /**
   * Loads state from file -- does nothing in master class
   * @param file save file to read from
   */
  public void load(SaveFile file)
  {
  }

  /**
   * Conditional load if key matches this. Will not do anything
   * in master class. Returns true if match is found, so that
   * load can be cycled until key is found.
   * @param entryKey save file entry key value
   * @param file save file to read from
   * @return true if entryKey value matches this item's key value
   */
  public final boolean loadByKey(int entryKey, SaveFile file)
  {
    boolean matched = false;
    if (key==entryKey)
    { matched = true;
      load(file);
    }
    return matched;
  }

  /**
   * Conditional read if key matches
   * @param entryKey save file entry key value
   * @param bis reader to read data from
   * @return true if entryKey value matches this item's key value
   */
  public final boolean readByKey(int entryKey, ByteReader bis)
  {
    boolean matched = false;
    if (key==entryKey)
    { matched = true;
      read(bis);
    }
    return matched;
  }

  /**
   * Static method to write all items from an array
   * @param items array of StateItems to write
   * @param file save file to write to
   */
  public static void writeAll(StateItem[] items, SaveFile file)
  {
    for (int i=0; i<items.length; i++) items[i].write(file);
  }

  /**
   * Static method to call save on all items from an array
   * @param items StateItems array to save
   */
  public static void saveAll(StateItem[] items)
  {
    for (int i=0; i<items.length; i++) items[i].save();
  }

  /**
   * Static method to scan an array of StateItems and determine if any of them
   * have changed
   * @param items StateItems array to search for changes
   * @return true if any item in array is different from its saved state
   */
  public static boolean anyChanged(StateItem[] items)
  {
    boolean anyChanged = false;
    for (int i=0; i<items.length; i++)
    { if (items[i].isChanged())
      { anyChanged = true;
        i = items.length;
      }
    }
    return anyChanged;
  }

  /**
   * Static method to write all items from an array list
   * @param items ArrayList of StateItems to write
   * @param file save file to write to
   */
  public static void writeAll(ArrayList items, SaveFile file)
  {
    for (Object item:items)
    { StateItem stateItem = (StateItem)item;
      stateItem.write(file);
    }
  }

  /**
   * Static method to call save on all items from an array list
   * @param items StateItems array to save
   */
  public static void saveAll(ArrayList items)
  {
    for (Object item:items)
    { StateItem saveItem = (StateItem)item;
      saveItem.save();
    }
  }

  /**
   * Static method to scan an array list of StateItems and determine if any of them have changed
   * @param items StateItems array to search for changes
   * @return true if any item in array is different from its saved state
   */
  public static boolean anyChanged(ArrayList items)
  {
    boolean anyChanged = false;
    Iterator iterator = items.iterator();
    while (!anyChanged && iterator.hasNext())
    { StateItem stateItem = (StateItem)iterator.next();
      if (stateItem.isChanged()) anyChanged = true;
    }
    return anyChanged;
  }

  /**
   * Static method to load a specific item from an array, given its key value
   * @param items array of StateItems to search for key
   * @param loadKey key value to match
   * @param file save file to read from
   * @return true if loadKey value is in keys array
   */
  public static boolean loadKey(StateItem[] items, int loadKey, SaveFile file)
  {
    boolean keyMatched = false;
    for (int i=0; i<items.length; i++)
    { if (loadKey == items[i].key)
      { items[i].load(file);
        keyMatched = true;
        i = items.length;
      }
    }
    return keyMatched;
  }

  /**
   * Static method to read a specific item from an array, given its key value
   * @param items array of StateItems to search for key
   * @param keyToMatch key value to match
   * @param bis reader to read data from
   * @return true if key value matches item key array
   */
  public static boolean readKey(StateItem[] items, int keyToMatch,
                                ByteReader bis)
  {
    boolean keyMatched = false;
    for (int i=0; i<items.length; i++)
    { if (keyToMatch == items[i].key)
      { items[i].read(bis);
        keyMatched = true;
        i = items.length;
      }
    }
    return keyMatched;
  }

  /**
   * Static method to read a specific item from an ArrayList, given its key value
   * @param items ArrayList of StateItems to search for key
   * @param loadKey key value to match
   * @param file save file to read from
   * @return true if loadKey value is in keys ArrayList
   */
  public static boolean loadKey(ArrayList items, int loadKey, SaveFile file)
  {
    boolean keyMatched = false;
    Iterator iterator = items.iterator();
    while (iterator.hasNext() && !keyMatched)
    { StateItem stateItem = (StateItem)iterator.next();
      if (loadKey == stateItem.key)
      { stateItem.load(file);
        keyMatched = true;
      }
    }
    return keyMatched;
  }

  /**
   * Static method for registering all items in an array
   * @param items StateItems array to register
   * @param file Persistable to register them with
   */
  public static void writeDefaults(StateItem[] items, Persistable file)
  {
    // first item is flagged true, the rest false
    items[0].writeWithFlag(true,file);
    for (int i=1; i<items.length; i++)
    { items[i].writeWithFlag(false,file);
    }
  }

  /**
   * Static method for registering all items in an ArrayList
   * @param items StateItems ArrayList to register
   * @param file Persistable to register them with
   */
  public static void writeDefaults(ArrayList items, Persistable file)
  {
    Iterator iterator = items.iterator();
    while (iterator.hasNext())
    { StateItem stateItem = (StateItem)iterator.next();
      stateItem.writeWithFlag(false,file);
    }
  }
}

package app.drarerio;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.geometry.Tile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * This persistence class handles a sorted array of image items, grouped
 * by the bits of their keys.
 */

public final class ItemArrayState
       extends StateItem {
                    /** Array of images */
  private Tile[] items = new Tile[0];
                    /** True if state changed */
  private boolean dirty = false;

  /**
   * Constructor
   * @param key save file key value
   */
  public ItemArrayState(int key)
  { super(key);
  }

  /**
   * Getter
   * @return all image items
   */
  public final Tile[] getItems()
  { return items;
  }

  /**
   * Setter
   * @param items complete array of image items
   */
  public final void setItems(Tile[] items)
  { this.items = items;
    dirty = true;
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
      bos.writeInt(items.length);
      for (int i=0; i<items.length; i++)
      { items[i].write(bos);
      }
      dirty = false;
    }
    catch (IOException e)
    { e.printStackTrace();
    }
  }

  /**
   * Clears array of items
   */
  public final void clearItems()
  { items = new Tile[0];
  }

  /**
   * Tests whether any items are present
   * @return true if length is zero
   */
  public final boolean isEmpty()
  { if (items.length == 0) return true;
    return false;
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    try
    { items = new Tile[bis.readInt()];
      for (int i=0; i<items.length; i++)
      { items[i] = new Tile(bis);
      }
    }
    catch (IOException e)
    { e.printStackTrace();
    }
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    read(file.getInput());
  }

  /**
   * Reports whether state has changed since last save
   * @return true if array was written to since last save
   */
  @Override
  public final boolean isChanged()
  {
    return dirty;
  }

  /**
   * Moves the collected items into the group list as one array,
   * only if nonempty
   */
  private static void flushGroup(ArrayList itemList, ArrayList groupList)
  { if (itemList.size() > 0)
    { Tile[] image = new Tile[itemList.size()];
      itemList.toArray(image);
      groupList.add(image);
      itemList.clear();
    }
  }

  /**
   * Returns the image items of a type, grouped by key bits.
   * @param type flags integer for picking off item of this particular type
   * @return one array of items per group
   */
  public final Tile[][] groupItems(int type)
  { ArrayList groups = new ArrayList();
    int lastWord = 1; // can't be a masked key value, so the first item starts a group
    ArrayList  group = new ArrayList(); // build up one group at a time
    int bits = Tile.typeBits(type);
    for (int i=0; i<items.length; i++)
    { Tile image = items[i];
      if (image.isLayer(bits))
      { int thisWord = (image.key & 0xffc00);
        if (thisWord != lastWord)
        { lastWord = thisWord;
          flushGroup(group, groups);
        }
        group.add(image);
      }
    }
    flushGroup(group, groups);
    Tile[][] collection = new Tile[groups.size()][];
    groups.toArray(collection);
    return collection;
  }

  /**
   * Removes a range of image items, if they exist
   * @param type flags integer for picking off item of this particular type
   */
  public final void removeRange(int type)
  { int[] seekTo;
    if ((seekTo = findRange(type)) != null && seekTo[0] < seekTo[1])
    { Tile[] copy = new Tile[items.length+seekTo[0]-seekTo[1]];
      if (copy.length > 0)
      { if (seekTo[0] > 0)
        { System.arraycopy(items,0,copy,0,seekTo[0]);
        }
        if (seekTo[1] < items.length)
        { System.arraycopy(items,seekTo[1],copy,seekTo[0],items.length-seekTo[1]);
        }
      }
      items = copy;
    }
  }

  /**
   * Finds the first array entry for a type and the end of the
   * run of matching entries within items array.
   * @param type flag integer of the type to look for
   * @return start (inclusive) and end (exclusive) index
   */
  private int[] findRange(int type)
  { int beg = 0, end = 0;
    if (items.length > 0)
    { Tile fromKey = new Tile(0,type);
      int test = fromKey.key & 0x3ff00000;
      beg = Arrays.binarySearch(items, fromKey);
      if (beg < 0) beg = -1-beg;
      end = beg;
      while (end < items.length && items[end].isLayer(test)) end++;
    }
    return new int[] {beg,end};
  }

  /**
   * Inserts a new array of Tiles in place of the existing
   * range of type 2 items
   * @param folderPartno base folder/part number (not used)
   * @param extra configured array of image entry
   */
  public final void spliceGroup(int folderPartno, ArrayList extra)
  { Tile[] kludgedArray = new Tile[extra.size()];
    extra.toArray(kludgedArray);
    // copy before array, extra and array after
    int[] seekTo;
    seekTo = findRange(2);
    Tile[] copy = new Tile[kludgedArray.length+seekTo[0]+items.length-seekTo[1]];
    int copyPtr = seekTo[0]; // insertion point
    if (seekTo[0]>0)
    { System.arraycopy(items,0,copy,0,copyPtr);
    }
    System.arraycopy(kludgedArray,0,copy,copyPtr,kludgedArray.length);
    copyPtr += kludgedArray.length;
    if (seekTo[1] < items.length)
    { System.arraycopy(items,seekTo[1],copy,copyPtr,copy.length-copyPtr);
    }
    items = copy;
  }

  /**
   * Copies items of one type to a new type; the originals are kept.
   * @param oldType flags integer of type of image to copy
   * @param newType flags integer of type to assign the copies to
   */
  public final void remapItems(int oldType, int newType)
  { int[] seekOld;
    if ((seekOld = findRange(oldType)) != null && seekOld[0] < seekOld[1])
    { // remap
      int numToCopy = seekOld[1]-seekOld[0];
      int[] seekNew = findRange(newType);
      Tile[] copy = new Tile[items.length + numToCopy];
      int copyPtr = 0;
      if (seekNew[0] > 0)
      { System.arraycopy(items,0,copy,0,seekNew[0]);
        copyPtr = seekNew[0];
      }
      for (int i=seekOld[0]; i<seekOld[1]; i++)
      { copy[copyPtr] = items[i].toggleBank(newType);
        copyPtr++;
      }
      System.arraycopy(items,seekNew[0],copy,copyPtr,items.length-seekNew[0]);
      items = copy;
    }
  }

  /**
   * Resizes the groups of a type from oldSteps to newSteps entries.
   * @param type flags integer of the items to rewrite
   * @param oldSteps current group size
   * @param newSteps new group size
   */
  public final void rewriteGroups(int type, int oldSteps, int newSteps)
  { int[] range;
    if ((range = findRange(type)) != null && range[0] < range[1])
    { // first, save all the groups
      Tile[][] existing = groupItems(type);
      ArrayList modded = new ArrayList();
      int newSize = 0;
      if (1 < oldSteps && 1 < newSteps)
      { for (int i=0; i<existing.length; i++)
        { Tile[] group = existing[i];
          if (group.length == oldSteps && Tile.allSame(group))
          { Tile[] replacement = new Tile[newSteps];
            if (newSteps >= oldSteps)
            { System.arraycopy(group, 0, replacement, 0, oldSteps);
              for (int j=oldSteps; j<newSteps; j++)
              { replacement[j] = group[0].withFlags(j);
              }
            }
            else
            { System.arraycopy(group, 0, replacement, 0, newSteps);
            }
            modded.add(replacement);
            newSize += newSteps;
          }
          else
          { Tile end = null;
            // Keep only the first and last entries: adds zero, one or two entries.
            if (group[group.length-1].hasIndex(oldSteps-1))
            { end = group[group.length-1].withFlags(newSteps-1);
            }
            if (group[0].hasIndex(0))
            { if (end == null)
              { modded.add(new Tile[]{group[0]});
                newSize++;
              }
              else
              { modded.add(new Tile[]{group[0],end});
                newSize+=2;
              }
            }
            else if (end != null)
            { modded.add(new Tile[]{end});
              newSize++;
            }
          }
        }
      }
      Tile[] copy = new Tile[range[0] + newSize + items.length - range[1]];
      int copyPtr = range[0];
      if (copyPtr > 0)
      { System.arraycopy(items, 0, copy, 0, copyPtr);
      }
      Iterator iterator = modded.iterator();
      while (iterator.hasNext())
      { Tile[] replacement = (Tile[])iterator.next();
        System.arraycopy(replacement, 0, copy, copyPtr, replacement.length);
        copyPtr += replacement.length;
      }
      if (range[1] < items.length)
      { System.arraycopy(items, range[1], copy, copyPtr, copy.length-copyPtr);
      }
      // replace
      items = copy;
    }
  }
}

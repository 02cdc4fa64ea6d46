package app.drarerio;

import app.data.ByteReader;
import app.i18n.UiWidgets;

import javax.swing.JComboBox;

/**
 * State item for Combo Box, saving the selected index.
 */

public final class ComboBoxItem
       extends StateItem {

        /** JComboBox associated with item */
  private JComboBox comboBox;
        /** Pointer to selected item */
  private int selectedIndex = 0;
        /** Saved value */
  private int savedIndex = 0;

  /**
   * Constructor
   * @param key save file key value
   * @param comboBox combo box associated with item
   */
  public ComboBoxItem(int key, JComboBox comboBox)
  {
    super(key);
    this.comboBox = comboBox;
  }

  /**
   * Reapplies the loaded selection, for use once
   * the combo box item list has been filled.
   */
  public final void restoreSelection()
  {
    comboBox.setSelectedIndex(selectedIndex);
  }

  /**
   * Writes state to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  {
    file.writeInts(key, comboBox.getSelectedIndex());
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    selectedIndex = SaveFile.readInt(bis);

    // Combo box may not be loaded with items yet, so the index
    // is also remembered for restoreSelection().

    int numItems = comboBox.getItemCount();
    if (numItems > 0 && (selectedIndex < 0 || numItems <= selectedIndex))
    { selectedIndex = Math.min(1, numItems-1);
      selectedIndex = Math.max(0, selectedIndex);
    }
    if (numItems > 0) comboBox.setSelectedIndex(selectedIndex);

    if (54000!=key && 54050!=key)
    { SaveFile.pendingHandles.add(this);
    }
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    selectedIndex = file.readInt();

    // Combo box may not be loaded with items yet, so the index
    // is also remembered for restoreSelection().

    int numItems = comboBox.getItemCount();
    if (numItems > 0 && (selectedIndex < 0 || numItems <= selectedIndex))
    { selectedIndex = Math.min(1, numItems-1);
      selectedIndex = Math.max(0, selectedIndex);
    }
    if (numItems > 0) comboBox.setSelectedIndex(selectedIndex);

    if (54000!=key && 54050!=key)
    { SaveFile.pendingHandles.add(this);
    }
  }

  /**
   * Allows an outside argument to set combo box contents
   * @param items to be loaded into combo box
   */
  public final void setItems(String[] items)
  {
    UiWidgets.setComboItems(items, comboBox);
  }

  /**
   * Marks current state as saved
   */
  @Override
  public final void save()
  {
    savedIndex = comboBox.getSelectedIndex();
  }

  /**
   * Tests whether state differs from saved
   * @return true if current state differs from saved
   */
  @Override
  public final boolean isChanged()
  {
    if (savedIndex != comboBox.getSelectedIndex())
    { return true;
    }
    return false;
  }
}

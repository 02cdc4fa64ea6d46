package app.drarerio;

import app.data.ByteReader;

import javax.swing.JCheckBox;

/**
 * A save item for a check box.
 */

public final class CheckBoxItem
       extends StateItem {

                    /** Checkbox to be persisted */
  private JCheckBox checkBox;

                    /** Save state */
  private boolean savedChecked;

  /**
   * Constructor - build a checkbox for this
   * @param labeled true if creating labeled check box
   * @param key save file key value
   */
  public CheckBoxItem(boolean labeled, int key)
  {
    super(key);
    checkBox = createCheckBox();
    checkBox.setSelected(false);
  }

  /**
   * Constructor -- link to existing JCheckBox
   * @param key save file key value
   * @param checkBox Checkbox to be persisted
   */
  public CheckBoxItem(int key, JCheckBox checkBox)
  {
    super(key);
    checkBox.setIcon(new ScaledCheckBoxIcon(this));
    this.checkBox = checkBox;
  }

  /**
   * Check box getter
   * @return associated check box
   */
  public final JCheckBox getCheckBox()
  { return checkBox;
  }

  /**
   * Writes state to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  {
    file.writeIntAndBool(key, checkBox.isSelected());
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    boolean checked = file.readBool();
    checkBox.setSelected(checked);
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    boolean isChecked = SaveFile.readBool(bis);
    checkBox.setSelected(isChecked);
  }

  /**
   * Marks current state as saved
   */
  @Override
  public final void save()
  {
    savedChecked = checkBox.isSelected();
  }

  /**
   * Returns check state
   * @return true if check box is selected
   */
  public final boolean isChecked()
  { return checkBox.isSelected();
  }

  /**
   * Sets check state
   * @param checked new check state
   */
  public final void setChecked(boolean checked)
  {
    checkBox.setSelected(checked);
  }

  /**
   * Tests whether state differs from saved
   * @return true if current state differs from saved
   */
  @Override
  public final boolean isChanged()
  { return savedChecked ^ checkBox.isSelected();
  }

  /**
   * Builds an unlabeled check box with a scaled icon
   * @return new check box
   */
  public static JCheckBox createCheckBox()
  {
    JCheckBox checkBox = new JCheckBox();
    checkBox.setIcon(new DefaultCheckBoxIcon());
    return checkBox;
  }

  /**
   * Builds a labeled check box with a scaled icon
   * @param label check box text
   * @return new check box
   */
  public static JCheckBox createLabeledCheckBox(String label)
  {
    JCheckBox checkBox = new JCheckBox(label);
    checkBox.setIcon(new LabeledCheckBoxIcon());
    return checkBox;
  }
}

package app.drarerio;

import app.data.ByteReader;

import java.awt.Color;

import javax.swing.JButton;

/**
 * Manages a save-file handle pairing a single boolean "on/off" value with a
 * button, making it appear highlighted when on, and not highlighted when off.
 */

public final class HighlightButtonItem
        extends StateItem {

                            /** Color representing "on" state */
  private static Color highlightColor = Color.YELLOW;

                            /** Default color representing "off" state */
  private Color defaultColor;

                            /** JButton to be highlighted */
  private JButton button;
                            /** Current highlight state */
  private boolean selected = false;
                            /** Saved state */
  private boolean savedSelected = false;

  /**
   * Constructor -- save file handle just needs a boolean
   * and this needs to know the button to be highlighted
   * @param key save file key value
   * @param button JButton highlighted when on
   */
  public HighlightButtonItem(int key, JButton button)
  {
    super(key);
    this.button = button;
    defaultColor = button.getBackground();
  }

  /**
   * Sets highlight state and button color
   * @param flag highlight state
   */
  public final void setHighlighted(boolean flag)
  {
    selected = flag;
    if (selected)
    { button.setBackground(highlightColor);
    }
    else
    { button.setBackground(defaultColor);
    }
  }

  /**
   * Returns state of highlighting
   * @return true if highlighted
   */
  public final boolean isHighlighted()
  { return selected;
  }

  /**
   * Writes state to save file
   * @param file save file to write to
   */
  @Override
  public final void write(SaveFile file)
  {
    boolean isOn = (button.getBackground() == highlightColor);
    file.writeIntAndBool(key, isOn);
  }

  /**
   * Reads state from data stream
   * @param bis reader to read data from
   */
  @Override
  public final void read(ByteReader bis)
  {
    selected = SaveFile.readBool(bis);
  }

  /**
   * Loads state from file
   * @param file save file to read from
   */
  @Override
  public final void load(SaveFile file)
  {
    selected = file.readBool();
    if (selected)
    { button.setBackground(highlightColor);
    }
    else
    { button.setBackground(defaultColor);
    }
  }

  /**
   * Marks current state as saved
   */
  @Override
  public final void save()
  {
    savedSelected = selected;
  }

  /**
   * Checks if state has changed since last save
   * @return true if current state differs from saved
   */
  @Override
  public final boolean isChanged()
  {
    return savedSelected ^ selected;
  }
}

package app.faces;

import ui.Theme;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import app.i18n.SimpleItem;
import app.layout.ScaledSize;

public final class TreatmentPicker extends JPanel implements ActionListener
{
  private File[] files;

  private JButton[] buttons;

  private StencilPanel listener;
  
  private JFrame frame = null;  
  
  private static SimpleItem discardTitle = SimpleItem.add("Discard Saved Treatment Codes", "Title for screen that allows editing of heat treatment codes.");
  private static SimpleItem selectTitle = SimpleItem.add("Select Treatment Codes", "Title for screen that allows editing of heat treatment codes.");


/**
 * Construct a list of known treatment codes that may be used by a user. This is displayed as a grid of
 * saved heat treatment tags that might be clicked by the user. The selected tag is applied to the referenced
 * provider.
 * 
 * @param  listed are the available files of treatment tags.
 * @param  applyer is the receiver of a selection made by the user or will discard a selected entry if NULL
 *                 is provided as this destination.
 */
  public TreatmentPicker(File[] listed, StencilPanel applyer)
  {
    if (applyer == null)
      {
        frame = new JFrame(discardTitle.getDisplayText());
      }
    else
      {
        frame = new JFrame(selectTitle.getDisplayText());
      }

    listener = applyer;
    files = listed;
    int rows = files.length;
    buttons = new JButton[rows];
    
    setLayout(new GridLayout(rows, 1));    

    for (int i = 0; i < rows; i++)
    {
      String fileName = files[i].getName();
      int extIndex = fileName.lastIndexOf('.');
      JButton buttonIHave = new JButton (fileName.substring(0, extIndex));
      buttonIHave.addActionListener(this);
      add(buttonIHave);
      buttons[i] = buttonIHave;
    }
    
    setPreferredSize(ScaledSize.createSize(600, 40 + rows * 16));
    
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(this);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    frame.setAlwaysOnTop(true);
  }

  
  /**
   * Carry out callback for a user click.
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
  	Object source = e.getSource();
  	File file = null;

    for (int i = 0; i < buttons.length; i++)
    {
      if (source == buttons[i])
      {
        file = files[i];
        i = buttons.length;
      }
    }

    if (null != file)
    {	  	
      if (listener != null)
      {
        listener.loadStencilImage(file);
      }
      else
      {
      	file.delete();
      }

      frame.dispose();
    }
  }

  
  /**
   * Scan our home directory and extract a list of treatment code files located there.
   * 
   * @return  handle for an array containing the files that we have as code entries.
   *          It is possible that a zero length array is returned if no files exist named
   *          "*.htl".
   */
  public static File[] listTreatmentFiles()
  {
  	File homeDir = new File(Theme.appHomeDir);

    int counted = 0;

    File[] dirFiles = homeDir.listFiles();

    for (int i = 0; i < dirFiles.length; i++)
    {
      if (!dirFiles[i].isDirectory())
      {
        String name = dirFiles[i].getName();

        if (name.endsWith(".htl"))
        {
       	  dirFiles[counted] = dirFiles[i];
          counted++;
        }
      }
    }

    File[] picksAvail = new File[counted];
            
    System.arraycopy(dirFiles, 0, picksAvail, 0, counted);
    
  	return picksAvail;
  }
  
  
  /**
   * Build a list of items that will be used in this class.
   * 
   * @param textRef is updated to account for the text used in class methods.
   */
 	public static void addKeyLabels(ArrayList<String> textRef)
	{
	  textRef.add("dropTreats");
	  textRef.add(discardTitle.getDisplayText());
	  textRef.add("pickTreats");
	  textRef.add(selectTitle.getDisplayText());
	}

	
}  // end class TreatmentPicker

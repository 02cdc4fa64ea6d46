package app.faces;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import app.i18n.SimpleItem;

/**
 * Provide a place the user can select what he wants to do with the stencil, returning
 * enough data so that the caller can carry out the selected action.
 *
 */
public final class StencilActionDialog extends JPanel implements ActionListener
{
  // actions user can select
  private static SimpleItem labelCenterHorz = SimpleItem.add("Center Label Horizontally", "Button label for placing stencil on pallet.");
  private JButton centerHorzButton = new JButton(labelCenterHorz.getDisplayText());

  private static SimpleItem labelCenterVert = SimpleItem.add("Center Label Vertically", "Button label for placing stencil on pallet.");
  private JButton centerVertButton = new JButton(labelCenterVert.getDisplayText());

  private static SimpleItem labelRemove = SimpleItem.add("Remove Label", "Button label for removing stencil from pallet.");
  private JButton removeButton = new JButton(labelRemove.getDisplayText());

  private static SimpleItem labelNoChanges = SimpleItem.add("No changes", "Button label to exit stencil screen without making changes.");
  private JButton cancelButton = new JButton(labelNoChanges.getDisplayText() + ".");

  private JButton[] buttons = { centerHorzButton, centerVertButton, removeButton, cancelButton };
  
  private int palletIndex;
  private int position;
  private WaveformPanel listener;
  private Face stencil;
  
  private static SimpleItem dialogTitle = SimpleItem.add("Stencil Click Action", "Title for pop-up in that presents actions when adding stencils to a pallet."); 
  private JFrame frame = new JFrame(dialogTitle.getDisplayText());


/**
 * Present a list of actions that user can take wrt a stencil image at the indicated position.
 * Position could mean a position either on the pallet , or a position where a stencil is currently
 * placed. 
 * 
 * @param palletIndex is position in our collection of pallet side waveforms that corresponds to the action.
 * @param position    is the position along the pallets length corresponding to the click action.
 * @param intaker     is the calling object that is expecting a return of information on the action
 *                     that the user has specified. This information will be sent during the update
 *                     on the stencil. 
 * @param target      is the stencil the action applies to.
 */                           
  public StencilActionDialog(int palletIndex, int position, WaveformPanel intaker, Face target)
  {
	this.palletIndex = palletIndex;
	this.position = position;
	this.listener = intaker;
	this.stencil = target;
	  
	setLayout(new GridLayout(buttons.length, 1));
	
	for (int i = 0; i < buttons.length; i++)
	{
		add(buttons[i]);
		buttons[i].addActionListener(this);
	}
	
	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frame.getContentPane().add(this);
	frame.pack();
	frame.setLocationRelativeTo(null);
	frame.setVisible(true);
	frame.setAlwaysOnTop(true);
  }

  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
	Object source = e.getSource();
	int screenIndex = -1;

	if (source == centerHorzButton )
	{
	 screenIndex = 3;	
	}
	else if (source == centerVertButton )
	{
	 screenIndex = 2;	
	}
	else if (source == removeButton )
	{
	 screenIndex = 1;	
	}
	else if (source == cancelButton )
	{
	 listener.updateSegment(palletIndex, position, null, -1);
	 frame.dispose();	
	}
	 	
    if (0 <= screenIndex)
    {
      listener.updateSegment(palletIndex, position, stencil, screenIndex);
      frame.dispose();
    }
  }
	
 
  /**
   * Add a collection of entries to the list with label text and corresponding key names.
   * The basic function here is to make sure that all GUI text entered are associate with a corresponding
   * key name so we can set up languages with appropriate text.
   * 
   * @param overlayLabels is updated with key names each followed by its text.
   */
	public static void addKeyLabels(ArrayList<String> overlayLabels)
	{
	  overlayLabels.add("centerHorz");
	  overlayLabels.add(labelCenterHorz.getDisplayText());
	  overlayLabels.add("centerVert");
	  overlayLabels.add(labelCenterVert.getDisplayText());
	  overlayLabels.add("dropLabel");
	  overlayLabels.add(labelRemove.getDisplayText());
	  overlayLabels.add("exitStencil");
	  overlayLabels.add(labelNoChanges.getDisplayText());
    overlayLabels.add("clickTitle");
    overlayLabels.add(dialogTitle.getDisplayText());
	}

	
}  // end class StencilActionDialog

/*
 * Side panel for the file chooser of a RecentFolderChooser. It holds a combo of that owner's
 * recent folders that moves the chooser to the picked folder, and arrow buttons that collapse the
 * panel to a single expand button or restore it. It reads and writes the owner's recentFolders,
 * expanded flag and inner JFileChooser directly, and each collapse or expand is saved at once
 * through the owner's saveHistory.
 */
package app.drarerio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.layout.ScaledSize;
import ui.BoxFactory;

final class RecentFolderAccessory extends JPanel implements ActionListener {
  private JComboBox folderBox = null;
  /**
   * Set while refreshFolders rebuilds the combo, so the first branch of actionPerformed ignores
   * the selection events that the rebuild causes.
   */
  private boolean updating = false;
  private JButton collapseButton;
  private JButton expandButton;
  /**
   * Expanded view: header label, folder combo, glue and the collapse button, stacked vertically.
   */
  private JPanel comboPanel = new JPanel();
  private RecentFolderChooser chooser;

  RecentFolderAccessory( RecentFolderChooser chooser) {
    super();
    this.chooser = chooser;

    setLayout( new BorderLayout());
    collapseButton = new JButton( RecentFolderChooser.upArrowIcon);
    collapseButton.setPreferredSize( ScaledSize.createSize( 64,17));
    collapseButton.setMaximumSize( ScaledSize.createSize( 64,17));
    
    expandButton = new JButton( RecentFolderChooser.downArrowIcon);
    expandButton.setPreferredSize( ScaledSize.createSize( 17,64));
    expandButton.setMaximumSize( ScaledSize.createSize( 17,64));
    collapseButton.addActionListener( this);
    expandButton.addActionListener( this);
    
    // Starts from the owner's array as it is now; later changes to that array reach the combo only
    // through refreshFolders.
    folderBox = new JComboBox( chooser.recentFolders);
    folderBox.setMaximumSize( ScaledSize.createSize( 1024, 20));
    folderBox.setPreferredSize( ScaledSize.createSize( 720, 20));
    folderBox.setBackground( Color.WHITE);
    folderBox.addActionListener( this);
    comboPanel.setLayout( new BoxLayout( comboPanel, BoxLayout.Y_AXIS));
    comboPanel.add( BoxFactory.centerComponent( new JLabel( RecentFolderChooser.headerText.getDisplayText())));
    comboPanel.add( folderBox);
    comboPanel.add( Box.createVerticalGlue());
    comboPanel.add( collapseButton, BorderLayout.SOUTH);
    
    // The owner has already read expanded from its history file before it builds this panel, so
    // the first view matches the saved state.
    if (chooser.expanded) {
      add( comboPanel, BorderLayout.CENTER);
    } else {
      add( expandButton, BorderLayout.CENTER);
    }
  }

  /**
   * Called by the owner after it inserts or moves a folder; the combo is rebuilt in array order
   * and the newest entry, at index 0, is selected.
   */
  final void refreshFolders() {
    updating = true;
    folderBox.removeAllItems();
    folderBox.removeActionListener( this);
    for (int i = 0; i < chooser.recentFolders.length; i++) {
      folderBox.addItem( chooser.recentFolders[i]);
    }
    folderBox.addActionListener( this);
    if (chooser.recentFolders.length > 0) {
      if (chooser.recentFolders.length > 0) {
        folderBox.setSelectedIndex(0);
      }
    }
    folderBox.addActionListener( this);
    updating = false;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event) {
    Object source = event.getSource();
    // While updating is true, combo events skip this branch and reach the last one, which looks up
    // the selected item instead of indexing the array and ignores null.
    if ((source == folderBox) && !updating) {
      int index = folderBox.getSelectedIndex();
      File folder = new File( chooser.recentFolders[index]);
      chooser.chooser.setCurrentDirectory( folder);
    } else if (source == collapseButton) {
      // Collapsing replaces the whole content with the expand button, and the new flag is saved at
      // once so the next chooser starts the same way.
      removeAll();
      add( expandButton, BorderLayout.CENTER);
      chooser.expanded = false;
      chooser.saveHistory();
      updateUI();
    } else if (source == expandButton) {
      removeAll();
      chooser.expanded = true;
      add( comboPanel, BorderLayout.CENTER);
      chooser.saveHistory();
      updateUI();
    } else if (source == folderBox) {
      String folder = (String)folderBox.getSelectedItem();
      if (folder != null) {
        chooser.chooser.setCurrentDirectory( new File( folder));
      } 
    }
  }
}

/*
 * Wraps one JFileChooser with a recent-folders accessory and keeps the folder list in a per-prefix
 * text file under the app data folder. Construction loads that list; when no stored folder still
 * exists, it falls back to the first valid folder in "file home.txt" plus the app data folder,
 * then attaches the accessory. createChooser opens the chooser in the newest folder, and
 * addRecentFolder puts a folder at the front and rewrites the file. A static block draws the two
 * arrow icons once, when the class loads.
 */
package app.drarerio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import app.i18n.SimpleItem;
import app.layout.ScreenScale;

public final class RecentFolderChooser {
  private static BufferedImage upArrowImage = null;
  private static BufferedImage downArrowImage = null;

  static ImageIcon upArrowIcon = null;
  static ImageIcon downArrowIcon = null;

  private static BufferedImage createImage(int width, int height) {
    return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
  }

  // draws a vertical arrow head around column 8, starting at startY
  private static void drawUpArrow(int step, int height, int startY, int yStep, Graphics g) {
    g.drawLine(8, startY, 8, startY);
    int y = startY;
    // Each of the six rows spans i pixels either side of column 8, one yStep further on, so the
    // head is a point at startY widening to 13 pixels at startY plus six yStep.
    for (int i = 1; i < 7; i++) {
      y = y + yStep;
      g.drawLine(8 - i, y, 8 + i, y);
    }
  }

  // draws a horizontal arrow head around row 8, starting at startX
  private static void drawSideArrow(int step, int startX, int width, int xStep, Graphics g) {
    g.drawLine(startX, 8, startX, 8);
    int x = startX;
    // The same shape turned sideways: a point at startX widening to 13 pixels tall six xStep
    // columns away.
    for (int i = 1; i < 7; i++) {
      x = x + xStep;
      g.drawLine(x, 8 - i, x, 8 + i);
    }
  }

  static {
    // The 64 by 17 image gets points at x 7, 15 and 23 widening leftward and at 57, 49 and 41
    // widening rightward; the 17 by 64 image gets points at y 0, 8 and 16 widening downward and at
    // 63, 55 and 47 widening upward.
    upArrowImage = createImage(64, 17);
    downArrowImage = createImage(17, 64);
    Graphics g = upArrowImage.getGraphics();
    g.setColor(Color.BLACK);
    for (int x = 7; x < 24; x += 8) {
      drawSideArrow(7, x, 8, -1, g);
    }
    for (int x = 57; x > 40; x -= 8) {
      drawSideArrow(7, x, 8, 1, g);
    }

    g = downArrowImage.getGraphics();
    g.setColor(Color.BLACK);
    for (int y = 0; y < 24; y += 8) {
      drawUpArrow(7, 8, y, 1, g);
    }
    for (int y = 63; y >= 40; y -= 8) {
      drawUpArrow(7, 8, y, -1, g);
    }

    upArrowIcon = new ImageIcon(upArrowImage);
    downArrowIcon = new ImageIcon(downArrowImage);
  }

  private String[] initialFolders = null;
  /**
   * Newest first; after loadHistory it holds at least one entry.
   */
  String[] recentFolders = null;

  JFileChooser chooser = new JFileChooser();
  private RecentFolderAccessory accessory = null;
  private String historyFile;
  /**
   * Stored as a blank first line in the history file when false.
   */
  boolean expanded = true;

  static public SimpleItem headerText = SimpleItem.add("Shortcuts to recently active Folders", "Header for combo box that list most recent folders used for reading/writing files.");

  public MultiExtensionFilter filter = null;

  public RecentFolderChooser( String appDataDir, String prefix, String extension, String description) throws IOException {
    String[] folders = new String[1];
    folders[0] = extension;
    loadHistory( appDataDir, prefix, description);
  }

  public RecentFolderChooser( String appDataDir, String prefix, String[] extensions, String description) throws IOException {
    loadHistory( appDataDir, prefix, description);
  }

  private void loadHistory( String appDataDir, String prefix, String description) throws IOException {
    // One history file per prefix, e.g. prefix "img" gives PickHistory_img.txt in the app data
    // folder.
    historyFile = appDataDir + File.separator + "PickHistory_" + prefix + ".txt";
    File propertyFile = new File( historyFile);
    if (propertyFile.exists()) {
      ArrayList folderList = new ArrayList();
      BufferedReader reader = new BufferedReader( new FileReader( propertyFile));
      String line = reader.readLine();
      boolean firstLine = true;
      while (line != null) {
        // Lines are trimmed and a folder that no longer exists is dropped; only a blank first line
        // clears expanded, and later blank lines are skipped.
        line = line.trim();
        if (line.length() > 0) {
          File checked = new File( line);
          if (checked.exists() && checked.isDirectory()) {
            folderList.add(line);
          }
        } else if (firstLine) {
          expanded = false;
        }
        firstLine = false;
        line = reader.readLine();
      }
      reader.close();
      if (folderList.size() > 0) {
        recentFolders = new String[folderList.size()];
        folderList.toArray(recentFolders);
      }
    }
    // build list from default active directory
    if (recentFolders == null) {
      propertyFile = new File( appDataDir + File.separator + "file home.txt");
      boolean unSet = true;
      String homeDir = null;
      if (propertyFile.exists()) {
        BufferedReader reader = new BufferedReader( new FileReader( propertyFile));
        String line = reader.readLine();
        // Stops at the first trimmed line naming an existing folder, skipping blank or invalid
        // lines.
        while (unSet && (line != null)) {
          line = line.trim();
          if (line.length() > 0) {
            File checked = new File( line);
            if (checked.exists() && checked.isDirectory()) {
              unSet = false;
              homeDir = line;
            } else {
              line = reader.readLine();
            }
          } else {
            line = reader.readLine();
          }
        }
        reader.close();
      }
      if (!unSet) {
        recentFolders = new String[2];
        recentFolders[0] = homeDir;
        recentFolders[1] = appDataDir;
      } else {
        recentFolders = new String[1];
        recentFolders[0] = appDataDir;
      }
    }
    // Built last, once recentFolders holds at least one entry.
    accessory = new RecentFolderAccessory(this);
    chooser.setAccessory(accessory);
  }

  /**
   * Modifies the description of the chooser component and get current settings changed.
   * 
   * @param approveText that appears on approval button.
   * @return the modified component.
   */
  public final JFileChooser createChooser( String approveText) {
    // The same chooser instance is returned on every call, so approve text and size set here carry
    // over between calls.
    if (recentFolders.length > 0) {
      chooser.setCurrentDirectory( new File( recentFolders[0]));
    }

    chooser.setApproveButtonText( approveText);
    Dimension size = chooser.getPreferredSize();
    ScreenScale.scaleDimension( size);
    chooser.setPreferredSize( size);
    return chooser;
  }

  public final void addRecentFolder( File folder) {
    // A file stands for its parent folder, so picking a.txt in /docs records /docs.
    if (!folder.isDirectory()) {
      folder = folder.getParentFile();
    }

    String folderPath = folder.getAbsolutePath();
    boolean found = false;
    int index = -1;
    // Matches on exact absolute path strings.
    for (int i = 0; (!found) && (i < recentFolders.length); i++) {
      if (folderPath.equals(recentFolders[i])) {
        found = true;
        index = i;
        i = recentFolders.length;
      }
    }
    // A new folder goes in front: [A, B] plus C becomes [C, A, B]; a folder already first changes
    // nothing and saves nothing.
    if (!found) {
      String[] setCopy = new String[recentFolders.length + 1];
      System.arraycopy(recentFolders, 0, setCopy, 1, recentFolders.length);
      setCopy[0] = folderPath;
      recentFolders = setCopy;
      accessory.refreshFolders();
      saveHistory();
    } else if (index > 0) {
      // Moving an existing entry shifts the entries before it down one, e.g. [A, B, C] with C at
      // index 2 becomes [C, A, B]; later entries stay put.
      String[] beforeFolders = new String[index];
      System.arraycopy(recentFolders, 0, beforeFolders, 0, index);
      recentFolders[0] = folderPath;
      System.arraycopy(beforeFolders, 0, recentFolders, 1, index);
      accessory.refreshFolders();
      saveHistory();
    }
  }

  final void saveHistory() {
    try {
      BufferedWriter writer = new BufferedWriter( new FileWriter( historyFile));
      // Writes the format loadHistory reads: an optional blank flag line, then one folder per
      // line; an IOException is only printed, so the list in memory is kept.
      if (!expanded) {
        writer.newLine(); // first line is flag for expanded
      }
      for (int i = 0; i < recentFolders.length; i++) {
        writer.write(recentFolders[i]);
        writer.newLine();
      }
      writer.close();
    } catch (IOException iioe) {
      iioe.printStackTrace();
    }
  }

  public static void addHeader( ArrayList itemList) {
    itemList.add( headerText.getDisplayText());
  }

}

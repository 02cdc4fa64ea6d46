/*
 * Shows a pop-up window that lists the installed font families as buttons, each drawn in its own
 * face, so the user can pick the text font for a stencil panel. The constructor reads the panel's
 * current font, then builds and shows the window at once. A click on a font button or on the keep
 * button passes the chosen name back through setFontName and disposes the window. The static
 * labels are created when the class loads, and addKeyLabels can export them as key and text pairs.
 */
package app.faces;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.SimpleItem;
import app.layout.ScaledFont;

public final class FontSelectorPanel extends JPanel implements ActionListener
{
  private String currentFont;

  /**
   * After filtering, only the first fontButtons.length entries are used, and entry i names the
   * font of fontButtons[i].
   */
  private String[] families;
  
  private JButton[] fontButtons;
  
  private static SimpleItem keepLabel = SimpleItem.add("Keep current font", "Button label for pop-up that allows font selection for pallet stencil.");
  private JButton keepButton = new JButton(keepLabel.getDisplayText() + ".");  
  
  private StencilPanel stencilPanel;
  
  private static SimpleItem fontTitle = SimpleItem.add("Font Selector", "Title for pop-up that enables text font selection for pallet stencils.");
  private JFrame frame = new JFrame(fontTitle.getDisplayText());  
  /**
   * Arrays.binarySearch needs this array in ascending order, so any new name must go in its sorted
   * place or lookups can miss it.
   */
  private static final String[] excludedFonts = {"Marlett", "OpenSymbol", "SWGamekeys MT", "Symbol", "Webdings", "Wingdings"};  // listed fonts that don't work well.
  
  private static SimpleItem currentLabel = SimpleItem.add("Current font", "Identifier in front of users selected font for a pallet stencil.");
  
  
  FontSelectorPanel(StencilPanel  provider)
  {
  	stencilPanel = provider;
    currentFont = stencilPanel.fontName;
  	
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    add(Box.createVerticalGlue());
    
    JLabel currentLabellLabel = new JLabel(currentLabel.getDisplayText() + " = " +  currentFont);
    // The label and keep button are shown in the current font itself, bold at size 14.
    ScaledFont zf = new ScaledFont(currentFont, ScaledFont.STYLE_BOLD, 14);
    currentLabellLabel.setFont(zf.getFont());
    keepButton.setFont(zf.getFont());
    
    keepButton.addActionListener((ActionListener)this);
    
    Box lineBox = Box.createHorizontalBox();
    lineBox.setBackground(Color.WHITE);
    lineBox.add(Box.createHorizontalGlue());
    
    lineBox.add(currentLabellLabel);
    
    lineBox.add(Box.createHorizontalGlue());
    
    lineBox.add(keepButton);
    
    lineBox.add(Box.createHorizontalGlue());
    
    add(lineBox);
    add(new JLabel(" "));
        
    add(Box.createVerticalGlue());
    
    lineBox = Box.createHorizontalBox();
    lineBox.setBackground(Color.WHITE);
    
    GraphicsEnvironment falesGraphics = GraphicsEnvironment.getLocalGraphicsEnvironment();

    families = falesGraphics.getAvailableFontFamilyNames();
    
    // Compacts the list in place: j counts the kept names, and families[j++] moves each one
    // forward, which leaves a stale tail past j.
    int j = 0;
    for (int i = 0; i < families.length; i++)   // filter away fonts that might have special characters
      if (0>Arrays.binarySearch(excludedFonts, families[i]))  
        families[j++] = families[i];
    
    fontButtons = new JButton[j];
    
    for (int i = 0; i < fontButtons.length; i++)
      {
        JButton family =  new JButton(families[i]);
        family.setFont(ScaledFont.createFont(families[i], ScaledFont.STYLE_PLAIN, 12));
        family.addActionListener(this);
        
        // The button for the current font is disabled, so the keep button is the only way to
        // choose it again.
        if (currentFont.equals(families[i]))
        	family.setEnabled(false);
        
        fontButtons[i] = family;
      }
    
    // reduce the column count until there are at least as many rows as columns
    int columns = 9;
    int rows;
    
    // Example with 100 fonts: 8 columns give 12 rows, and since 12 is not below 8 the loop stops
    // there.
    do
     {
      columns--;
      rows = fontButtons.length/ columns;
    }
    while ( rows < columns);
    
    // Integer division drops the remainder, so add a row when needed: 8 times 12 is 96, below 100,
    // so rows becomes 13.
    if ((columns * rows) < fontButtons.length)
      ++rows;
    
  
    // Each pass builds one column of up to rows buttons, and the inner loop advances start. With
    // 100 fonts this gives seven columns of 13 and a last one of 9.
    for (int start = 0; start < fontButtons.length; )
    {
      lineBox.add(Box.createHorizontalGlue());

      Box columnBox = Box.createVerticalBox();
      columnBox.setBackground(Color.WHITE);

      for (int i = Math.min(rows, (fontButtons.length - start)) ; 0<i; i--)
        columnBox.add(fontButtons[start++]);
      
      columnBox.add(Box.createVerticalGlue());
      lineBox.add(columnBox);
    }
    
    lineBox.add(Box.createHorizontalGlue());
    
    add(lineBox);
    
    add(Box.createVerticalGlue());
    
    // Closing the window this way leaves the stencil's font unchanged, because setFontName is only
    // called from actionPerformed.
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(this);
    frame.pack();
    frame.setVisible(true);
    frame.setAlwaysOnTop(true);
  }

  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
  	Object source = e.getSource();
  	String selectedName = null;
  	
    if (source != keepButton)
      {
       for (int i = 0; i < fontButtons.length; i++)
          if (source == fontButtons[i])
            {
              selectedName = families[i];
              // Setting i to the length ends the loop after the first match.
              i = fontButtons.length;
            }
      }
    else
    	selectedName = currentFont;    
      
    // The name stays null when the event source matches no button, and then the window stays open.
    if (null != selectedName)
      {
       stencilPanel.setFontName(selectedName);
       frame.dispose();
      }  
  }

  
	/**
	 * Appends three pairs, each a fixed key followed by that label's display text.
	 */
	public static void addKeyLabels(ArrayList<String> overlayLabels)
	{
	  overlayLabels.add("keepFont");
	  overlayLabels.add(keepLabel.getDisplayText());
	  overlayLabels.add("fontTitle");
	  overlayLabels.add(fontTitle.getDisplayText());
	  overlayLabels.add("currentLabel");
	  overlayLabels.add(currentLabel.getDisplayText());
	}
	
	
}  // end class FontSelectorPanel

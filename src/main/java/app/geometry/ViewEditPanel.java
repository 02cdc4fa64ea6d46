/*
 * Builds a Swing screen for viewing a pallet model in 3D. It has a gray left column of view,
 * colour, label and print buttons plus zoom and mouse-mode controls, a centre area holding the
 * active view's renderer, and a south panel filled by that view. reloadStencil must run before
 * most other calls, since it loads settings from the UnitLoadPanel, picks a QuanenorPanel or a
 * StringerPanel as activeView and installs its renderer as modelPanel. actionPerformed routes each
 * button press by comparing the event source with the button fields, while mousePressed and
 * mouseReleased drive press-and-hold zooming through startPressRepeat. The stringer button swaps
 * the centre and south panels out for a StencilPanel and back.
 */
package app.geometry;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import app.activation.MiscUtils;
import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.faces.StencilPanel;
import app.drarerio.ColorItem;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import app.pallet4.PalletMenuPanel;
import app.pallet4.PrintPreviewPanel;

@SuppressWarnings("serial")
public final class ViewEditPanel extends JPanel implements ActionListener, MouseListener
{
	private JPanel leftPanel, southPanel;
	private EditorView activeView = null;
	private QuanenorPanel orbitView = null;
	private StringerPanel fixedView = null;
	/**
	 * True while colour mode is on; colorsButton then reads the pallet word, and pressing it again
	 * or calling cancelColorEdit turns the mode off.
	 */
	private boolean colorsActive = false;
	private static SimpleItem colorsLabelText = SimpleItem.add("Colors", "Button label to start task of adding colors to pallet.");
	private JButton colorsButton = UiWidgets.createButton(colorsLabelText);
	private static SimpleItem stringerLabelText = SimpleItem.add("Stringer Labels", "Button label to start task of adding stencils to stringer pallet.");
	private static SimpleItem blockLabelText = SimpleItem.add("Block Labels", "Button label to start task of adding stencils to block pallet.");
	private JButton stringerButton = UiWidgets.createButton(stringerLabelText);
	/**
	 * Tracks which of the two stencil labels is shown, so updateStencilButtonText only relabels
	 * when hasSpecs flips; starts as the stringer label.
	 */
	private SimpleItem currentLabelText = stringerLabelText;
	/**
	 * Non-null only while the stencil editor occupies the centre in place of centerPanel and
	 * southPanel.
	 */
	private StencilPanel stencilPanel = null;
	public static SimpleItem defaultViewText = SimpleItem.add("Default View", "Button Label that sets default 3D orientation of object in view.");
	private JButton defaultViewButton = UiWidgets.createButton(defaultViewText);
	public static SimpleItem topViewText = SimpleItem.add("Top View", "Button Label that sets view of 3D object from above.");
	private JButton topViewButton = UiWidgets.createButton(topViewText);
	public static SimpleItem endViewText = SimpleItem.add("End View", "Button Label that sets view of 3D object its end.");
	private JButton endViewButton = UiWidgets.createButton(endViewText);
	public static SimpleItem sideViewText = SimpleItem.add("Side View", "Button Label that sets view of 3D object at its length side.");
	private JButton sideViewButton = UiWidgets.createButton(sideViewText);
	private JButton previewButton = UiWidgets.createButton(PalletLabels.printButton);
	/**
	 * This order is the top-to-bottom order of the buttons in the left column, and the stringer
	 * button is singled out by identity when the others are enabled or disabled.
	 */
	@SuppressWarnings("synthetic-access")
	private JButton[] viewButtons = {	defaultViewButton, topViewButton,
										endViewButton, sideViewButton, colorsButton, stringerButton, previewButton};
	public static SimpleItem rotateText = SimpleItem.add("Rotate", "Button label to switch mouse action from selecting to rotating object in view.");
	public static SimpleItem selectText = SimpleItem.add("Select", "Label to change mode of mouse cursor.");
	/**
	 * Set by a press over either zoom panel and cleared by any release.
	 */
	boolean pressHeld = false;//Indicates whether or not the mouse button is currently pressed.
	private JLabel zoomInLabel = new JLabel(MainPanel.zoomInIcon), zoomOutLabel = new JLabel(MainPanel.zoomOutIcon);
	private JPanel zoomInPanel = null;//Will not be null on first use.
	private JPanel zoomOutPanel = null;
	private JButton moveModeButton = new JButton(MainPanel.horizontalMoveIcon);
	private JButton selectModeButton = new JButton(MainPanel.arrowIcon);
   	@SuppressWarnings("synthetic-access")
 	private JButton[] modeButtons = {moveModeButton, selectModeButton};
	/**
	 * Captured before any highlighting so mode changes can restore the plain look, while
	 * LIGHT_GRAY marks the selected mode.
	 */
	private Color defaultButtonColor = moveModeButton.getBackground();
    
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * Loaded by a path relative to the working directory; the move cursor below uses the image's
	 * top-left corner as its hotspot.
	 */
	private Image cursorImage = toolkit.getImage("data/hmove2.png");
 	private Point cursorHotspot = new Point(0,0);
 	private Cursor moveCursor = toolkit.createCustomCursor(cursorImage, cursorHotspot, rotateText.getDisplayText());
	private PrintPreviewPanel previewPanel = null;
	public static SimpleItem displayHeaderText = SimpleItem.add("Display", "Header for button column that allow changes to viewing screen.");
	private JLabel displayHeaderLabel = UiWidgets.createLabel(displayHeaderText);
	public static SimpleItem controlsHeaderText = SimpleItem.add("Controls", "Header for section that handles mouse modifications to view viewing screen.");
	private JLabel controlsHeaderLabel = UiWidgets.createLabel(controlsHeaderText);
	/**
	 * Renderer of activeView, set in reloadStencil; the view buttons and previewButton dereference
	 * it, so they need a prior reload.
	 */
	private ModelPanel modelPanel = null;
	private GridBagConstraints leftConstraints = new GridBagConstraints();
    private GridBagConstraints centerConstraints = new GridBagConstraints();
    private static SimpleItem viewEditTitleText = SimpleItem.add("View Edit Panel", "Title for screen that supports 3D views of pallet.");
    private JLabel titleLabel = new JLabel(viewEditTitleText.getDisplayText(), JLabel.CENTER);
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private UnitLoadPanel stencilSource = null;
    /**
     * Specs from stencilSource, read by chooseView; null until reloadStencil runs.
     */
    private PalletPanel settings = null;

	/**
	 * Builds only the static layout; no view or renderer exists until reloadStencil, and source
	 * must be non-null because updateStencilButtonText calls hasSpecs on it.
	 */
	public ViewEditPanel(UnitLoadPanel source)
	{	MiscUtils.printIfMinusOne(2, "setting StencilTitle");
		stencilSource = source;
		updateStencilButtonText();
		southPanel = new JPanel(new BorderLayout());
		setBackground(Color.WHITE);
		setPreferredSize(ScaledSize.createSize(500,500));
		setLayout(new BorderLayout());
		leftPanel = new JPanel();
		leftPanel.setBackground(Color.GRAY);
		leftPanel.setPreferredSize(ScaledSize.createSize(150, 430));
		leftPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		centerConstraints.weightx = 1.0;
        centerConstraints.weighty = 1.0;
        centerConstraints.gridx = 0;
        centerConstraints.gridy = 0;
        centerConstraints.fill = GridBagConstraints.BOTH;
        MiscUtils.printIfMinusOne(2, "getting glp");
        GLProfile glp = GLProfile.getDefault();
        MiscUtils.printIfMinusOne(2, "getting capabilities");
        GLCapabilities caps = new GLCapabilities(glp);
        MiscUtils.printIfMinusOne(2, "setting Double Buffering");
        caps.setDoubleBuffered(true);
        MiscUtils.printIfMinusOne(2, "setting zoom icons");
		zoomInPanel = createLabelPanel(zoomInLabel);
		zoomOutPanel = createLabelPanel(zoomOutLabel);
		moveModeButton.addActionListener(this);
		moveModeButton.setPreferredSize(ScaledSize.createSize(50,60));
		selectModeButton.addActionListener(this);
		selectModeButton.setPreferredSize(ScaledSize.createSize(50,60));
		leftConstraints.fill = GridBagConstraints.NONE;
    	leftConstraints.weightx = 1.0;
        leftConstraints.weighty = 1.0;
		MiscUtils.printIfMinusOne(2, "setting left panel");
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.add(Box.createVerticalGlue());
		leftPanel.add(wrapInBox(displayHeaderLabel));
		leftPanel.add(Box.createVerticalGlue());
		// Each view button gets this panel as its listener and its own centred row, with glue
		// between rows to spread them vertically.
		for (int i = 0; i < viewButtons.length; i++)
		{	JButton button = viewButtons[i];
			button.addActionListener(this);
			leftPanel.add(wrapInBox(button));
			leftPanel.add(Box.createVerticalGlue());  
		}
		leftPanel.add(Box.createVerticalGlue());
		JPanel zoomRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		zoomRow.setBackground(Color.GRAY);
		zoomRow.add(zoomInPanel);
		zoomRow.add(zoomOutPanel);
		JPanel moveRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		moveRow.setBackground(Color.GRAY);
		moveRow.add(moveModeButton);
		moveRow.add(selectModeButton);
		leftPanel.add(wrapInBox(controlsHeaderLabel));
		leftPanel.add(Box.createVerticalGlue());
		leftPanel.add(wrapInBox(zoomRow));
		leftPanel.add(wrapInBox(moveRow));
		leftPanel.add(Box.createVerticalGlue());
		titleLabel.setFont(new Font("Serif", Font.BOLD, 48));
		// Horizontal scrolling is off, so the column keeps its width and only scrolls vertically
		// when the window is short.
		JScrollPane scroller = PalletMenuPanel.createScrollPane(leftPanel);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scroller, BorderLayout.WEST);
		add(southPanel, BorderLayout.SOUTH);
		add(centerPanel, BorderLayout.CENTER);
		MiscUtils.printIfMinusOne(2, "exit ViewEdit Panel");
	}
	
	/**
	 * Glue on both sides centres the component within the column's vertical BoxLayout.
	 */
	private static Box wrapInBox(JComponent component)
	{	Box row = Box.createHorizontalBox();
		row.setBackground(Color.GRAY);
		row.add(Box.createHorizontalGlue());
		row.add(component);
		row.add(Box.createHorizontalGlue());
		return row;
	}
	
	/**
	 * Re-reads the shared static icons, so icons swapped in MainPanel only show here after this
	 * call.
	 */
	public final void refreshIcons()
	{	zoomInLabel.setIcon(MainPanel.zoomInIcon);
		zoomOutLabel.setIcon(MainPanel.zoomOutIcon);
		moveModeButton.setIcon(MainPanel.horizontalMoveIcon);
		selectModeButton.setIcon(MainPanel.arrowIcon);
	}
	
	/**
	 * Picks orbitView when single use is selected, else fixedView, creating each lazily and
	 * reusing it until reloadStencil clears it; resetView runs on every call. Needs settings from
	 * reloadStencil.
	 */
	private void chooseView()
	{	if (settings.isSingleUseSelected())
		{	if ((orbitView == null) && (orbitView == null)) orbitView = new QuanenorPanel(stencilSource, this);
			orbitView.resetView();
			activeView = orbitView;		
		}
		else 
		{	if (fixedView == null) fixedView = new StringerPanel(stencilSource, this);
			fixedView.resetView();
			activeView = fixedView;
		}
	}
	
	/**
	 * Rebuilds the views for a source. Order matters: the view must exist before cancelColorEdit
	 * and resetCursor touch it, and its renderer is fetched after refresh and before being placed
	 * in centerPanel.
	 */
	public final void reloadStencil(UnitLoadPanel source)
	{	stencilSource = source;
		settings = stencilSource.getSpecs();
		// Nulling both views forces chooseView to build new ones against the new source instead of
		// reusing views tied to the old one.
		orbitView = null;
		fixedView = null;
		chooseView();
		if (colorsActive) cancelColorEdit();
		resetCursor();
		activeView.refresh();
		modelPanel = activeView.getRenderer();
		// Every reload starts at the same 0.8 zoom that the view buttons use.
		modelPanel.zoomTo(0.8);
		activeView.requestFocus();
		centerPanel.removeAll();
		centerPanel.add(modelPanel, BorderLayout.CENTER);
		modelPanel.repaint();
		updateUI();
		// The south panel is emptied and handed to activeView to refill through setPanel; the
		// second chooseView reuses the view just built and resets it again.
		southPanel.removeAll();
		chooseView();
		activeView.setPanel(southPanel);
		// If the stencil editor was showing, restore the normal centre and south areas and
		// re-enable the buttons it disabled.
		if (stencilPanel != null)
		{	cancelColorEdit();
			SimpleItem labelText = currentLabelText;
			remove(stencilPanel);//No reference unless needed again.
			stencilPanel = null;
			add(centerPanel, BorderLayout.CENTER);
			add(southPanel, BorderLayout.SOUTH);
			for (int i = 0; i < viewButtons.length; i++)
			{	JButton button = viewButtons[i];
				if (button == stringerButton) button.setText(labelText.getDisplayText());
				else button.setEnabled(true);
			}
			for (int i = 0; i < modeButtons.length; i++) modeButtons[i].setEnabled(true);
		}
		updateStencilButtonText();
	}

	/**
	 * Chooses the block label when the source has specs, otherwise the stringer label; on a change
	 * the stencil editor reference is dropped so the next press builds one for the new kind.
	 */
	private void updateStencilButtonText()
	{	SimpleItem newLabel;
		if (stencilSource.hasSpecs()) newLabel = blockLabelText;
		else newLabel = stringerLabelText;
		if (newLabel != currentLabelText)
		{	stencilPanel = null;
			currentLabelText = newLabel;
			stringerButton.setText(currentLabelText.getDisplayText());
		}
	}
	
	@SuppressWarnings("synthetic-access")
	private void resetCursor()
	{	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		activeView.setAnimating(false);
	}
	
	/**
	 * The null check lets this run before any view exists.
	 */
	private void pauseView()
	{	if (activeView != null) activeView.stop();
	}
	
	/**
	 * Puts the view back to frame 1, pauses it and restores the Colors label; activeView must
	 * already be set.
	 */
	public final void cancelColorEdit()
	{	activeView.setFrame(1);
		activeView.pause();
		colorsButton.setText(colorsLabelText.getDisplayText());
		colorsActive = false;
	}
	
  	private JPanel createLabelPanel(JLabel label)
  	{	JPanel labelPanel = new JPanel(new BorderLayout());
  		labelPanel.setPreferredSize(ScaledSize.createSize(50,60));
  		labelPanel.setBackground(new Color(220, 230, 255));
 		labelPanel.add(label, BorderLayout.CENTER);
  		// Registering this panel lets mousePressed tell zoom in from zoom out by comparing the
  		// event source with zoomInPanel and zoomOutPanel.
  		labelPanel.addMouseListener(this);
  		return labelPanel;
  	}
 	
    @SuppressWarnings("synthetic-access")
	@Override
	public final void actionPerformed(ActionEvent event)
    {	Object source = event.getSource();
    	// Colours toggles: entering clears row selections and plays the view, leaving returns to
    	// frame 1 through cancelColorEdit.
    	if (source == colorsButton)
    	{	if (colorsActive)
    		{	activeView.setFrame(1);
    			cancelColorEdit();
    			return;
    		}
    		QuanenorRow.clearSelections();
    		activeView.play();
    		colorsButton.setText(PalletLabels.palletWord.getDisplayText());
    		colorsActive = true;
    		return;
    	}
    	// Each view button resets the cursor, moves the renderer to a fixed pair, here (45,
    	// isometricAngle), and zooms back to 0.8, so a view press also undoes any zooming.
    	if (source == defaultViewButton)
    	{	resetCursor();
    		modelPanel.moveTo(45, PalletRenderer.isometricAngle);
    		modelPanel.zoomTo(0.8);
    		modelPanel.repaint();
    		return;
    	}
    	if (source == topViewButton)
    	{	resetCursor();
    		modelPanel.moveTo(0, 90);
    		modelPanel.zoomTo(0.8);
    		modelPanel.repaint();
    		return;
    	}
    	if (source == endViewButton)
    	{	resetCursor();
    		modelPanel.moveTo(-90, 0);
    		modelPanel.zoomTo(0.8);
    		modelPanel.repaint();
    		return;
    	}
    	if (source == sideViewButton)
    	{	resetCursor();
    		modelPanel.moveTo(0, 0);
    		modelPanel.zoomTo(0.8);
    		modelPanel.repaint();
    		return;
    	}
    	// The first press swaps centre and south for a new StencilPanel and disables the other
    	// view and mode buttons and the zoom labels; the second discards it, reloads and
    	// re-enables them. lastPressed is the text the stringer button shows afterwards,
    	// palletWord while the editor is open.
    	if (source == stringerButton)
    	{	cancelColorEdit();
    		boolean viewChanges = false;
    		SimpleItem lastPressed = PalletLabels.palletWord;
    		if (stencilPanel == null)
    		{	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));//Leave rotate mode if active.
    			remove(centerPanel);
    			remove(southPanel);
    			stencilPanel = new StencilPanel(stencilSource);
    			add(stencilPanel, BorderLayout.CENTER);
    		}
    		else
    		{	viewChanges = true;
    			lastPressed = currentLabelText;
    			remove(stencilPanel);//No reference unless needed again.
    			stencilPanel = null;
    			// stencilPanel is nulled first so reloadStencil skips its own restore block.
    			reloadStencil(stencilSource);
    			add(centerPanel, BorderLayout.CENTER);
    			add(southPanel, BorderLayout.SOUTH);
    		}
    		for (int i = 0; i < viewButtons.length; i++)
    		{	JButton button = viewButtons[i];
    			if (button == stringerButton) button.setText(lastPressed.getDisplayText());
    			else button.setEnabled(viewChanges);
    		}
    		for (int i = 0; i < modeButtons.length; i++) modeButtons[i].setEnabled(viewChanges);
    		zoomInLabel.setEnabled(viewChanges);
    		zoomOutLabel.setEnabled(viewChanges);
    		updateUI();
    		return;
    	}    	
    	// Stops the view and shows a preview frame built from the current view, then blocks on a
    	// confirm dialog; OK prints, either answer closes the frame, and reloadStencil rebuilds
    	// the stopped view.
    	if (source == previewButton)
    	{	pauseView();
    		resetCursor();
    		previewPanel = new PrintPreviewPanel(0, stencilSource, modelPanel.getView());
    		previewPanel.requestFocus();
	    	JFrame frame = new JFrame(PalletLabels.printPreviewTitle.getDisplayText());
	    	frame.getContentPane().add(previewPanel);
	    	frame.pack();
	    	frame.setVisible(true);
	    	int response = JOptionPane.showConfirmDialog(null,
			PalletLabels.printDocumentButton.getDisplayText(),
			PalletLabels.printPreviewTitle.getDisplayText(),
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE);
	        if (response == JOptionPane.OK_OPTION) previewPanel.printDocument();
	        frame.dispose();//Close frame
	        reloadStencil(stencilSource);
	        return;
    	}
    	// Move mode sets the custom cursor and the animating flag and stops the view; select mode
    	// undoes the cursor and flag through resetCursor.
    	if (source == moveModeButton)
    	{	setCursor(moveCursor);
    		activeView.setAnimating(true);
    		pauseView();
    		zoomInPanel.setBackground(defaultButtonColor);
    		zoomOutPanel.setBackground(defaultButtonColor);
     		moveModeButton.setBackground(Color.LIGHT_GRAY);
     		selectModeButton.setBackground(defaultButtonColor);
    		return;
    	}
    	if (source == selectModeButton)
    	{	resetCursor();
    		zoomInPanel.setBackground(defaultButtonColor);
    		zoomOutPanel.setBackground(defaultButtonColor);
    		moveModeButton.setBackground(defaultButtonColor);
    		selectModeButton.setBackground(Color.LIGHT_GRAY);
    	}
    }
    
    /**
     * The dialog starts from the item's default colour, not its current one; a null result means
     * cancel and leaves the colour alone. The repaint is skipped before the first reload.
     */
    public final void pickColor(ColorItem colorItem)
    {	Color result = JColorChooser.showDialog(
		this,
		PalletLabels.colorChooserTitle.getDisplayText(),
		colorItem.getDefaultColor());
		if (result == null) return;
		colorItem.setColor(result);
		if (modelPanel != null) modelPanel.repaint();
    }
    
    /**
     * One zoom step is applied at once, then a PressHoldTask thread takes over with this panel,
     * the source and the delay. The factors 1.015625 (65/64) and 0.9846153846153847 (64/65) are
     * reciprocal, so one step in and one step out multiply to 1.
     */
    final void startPressRepeat(Object source, long pressDelay)//Single entry point for press/repeat tasks.
    {   if (source == zoomInPanel) modelPanel.rotateBy(1.015625);
    	else if (source == zoomOutPanel) modelPanel.rotateBy(0.9846153846153847);
    	Thread pressThread = new Thread(new PressHoldTask(this, source, pressDelay));
    	pressThread.start();
    }

	@Override
	public final void mouseClicked(MouseEvent event) {}//Technically detects a Click-Release sequence.

	@Override
	public final void mousePressed(MouseEvent event)
	{	Object source = event.getSource();
    	if (source == zoomInPanel || source == zoomOutPanel)
    	{	pressHeld = true;
    		startPressRepeat(source, 400L);
    	}
	}

	@Override
	public final void mouseReleased(MouseEvent event) {pressHeld = false;}

	@Override
	public final void mouseEntered(MouseEvent event) {}

	@Override
	public final void mouseExited(MouseEvent event) {}
	
	/**
	 * Appends ten key and display-text pairs, key first, so the list grows by 20 entries; on an
	 * empty list index 0 holds "colorsText" and index 1 its text.
	 */
	public static void collectLabels(ArrayList list)
	{	list.add("colorsText"); list.add(colorsLabelText.getDisplayText());
		list.add("stringerLabels"); list.add(stringerLabelText.getDisplayText());
		list.add("blockLabels"); list.add(blockLabelText.getDisplayText());
		list.add("defaultView"); list.add(defaultViewText.getDisplayText());
		list.add("topView"); list.add(topViewText.getDisplayText());
		list.add("endView"); list.add(endViewText.getDisplayText());
		list.add("sideView"); list.add(sideViewText.getDisplayText());
		list.add("rotateText"); list.add(rotateText.getDisplayText());
		list.add("buttonHeader"); list.add(displayHeaderText.getDisplayText());
		list.add("controlHeader"); list.add(controlsHeaderText.getDisplayText());
	}
}

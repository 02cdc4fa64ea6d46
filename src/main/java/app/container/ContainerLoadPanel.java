/*
 * Shows a Swing screen for choosing the shipping modes of a mixed load: trucks, rail cars, ocean
 * containers and air containers. From here the user can load or clear an MTL layout file and then
 * move on to a MixedLoadPanel. The constructor saves a byte snapshot of the application state and
 * wires the SaveFile handler and task lists into a LoadLimitModel. It then builds the screen
 * through reset(), which calls buildGridLayout(). The clear button replaces the model and calls
 * rebuildLayout(), and presses on the mode toggles go through startLoading(), which needs at least
 * one mode selected before it shows the load task panel.
 */
package app.container;

import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.pallet4.PalletMenuPanel;
import app.drarerio.ExtensionFilter;
import app.drarerio.OrderedEntry;
import app.drarerio.SaveFile;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.units.Refreshable;

/**
 * Serves as its own ActionListener for the load and clear buttons and its own MouseListener for
 * the toggle switches, so each handler tells the events apart by comparing the event source with
 * its fields.
 */
public final class ContainerLoadPanel extends JPanel implements ActionListener, MouseListener, Refreshable
{
    /** Description of MTL layout files, also used as the load button text.
     */
    public static SimpleItem mtlFileTitle = SimpleItem.add("MTL Layout File",
                                                           "Indication that the .MTL file ending is linked to load pallets in a shipping container.");
 
    /**
     * loadFileTitle and shippingModesTitle are read only by addLocalizedStrings; the load button
     * takes its text from mtlFileTitle instead.
     */
    private static SimpleItem loadFileTitle = SimpleItem.add("Load Mixed Trucking Load File",
                                                             "Label for button that starts process of obtaining a file for pallet loading in shipping containers."),
                              clearDataTitle = SimpleItem.add("Clear Mixed Trucking Load Data",
                                                              "Label for button that restarts process of putting pallets in a shipping container."),
                              shippingModesTitle = SimpleItem.add("Shipping Modes",
                                                                  "Label for button that starts process of obtaining a file for pallet loading in shipping containers.");

    // creates the MTL file filter
    {
        // Runs as an instance initializer, in textual order with the field initializers, each time
        // a panel is constructed, registering an MTL ExtensionFilter with mtlFileTitle as its
        // description.
        new ExtensionFilter("MTL", mtlFileTitle);
    }

    /**
     * This class only ever sets this to null; startLoading builds a fresh MixedLoadPanel while it
     * is null and reuses the existing one otherwise.
     */
    public MixedLoadPanel loadTask = null;

    /**
     * Left unassigned here because reset and rebuildLayout both take it from
     * loadModel.createPanel(), so it always belongs to the current model.
     */
    private JPanel westPanel;
    private JPanel topPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel gridPanel = new JPanel();
    /**
     * Wraps gridPanel so the four mode sections can scroll when the center area is smaller than
     * their scaled preferred sizes.
     */
    private JScrollPane gridScroll = PalletMenuPanel.createScrollPane(gridPanel);
    private JPanel shipModePanel = new JPanel();

    /**
     * Each icon path is resolved against Theme.workingDir and scaled to the screen, and each icon
     * is shown beside its section in buildGridLayout.
     */
    private ImageIcon trailerIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Artwork/trailer3.png"),
                      boxcarIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Artwork/boxcar3.png"),
                      shippingContainerIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Artwork/shipping-container3.png"),
                      airContainerIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Artwork/air-container3.png");
                      
    private JLabel trailerLabel = new JLabel(trailerIcon),
                   boxcarLabel = new JLabel(boxcarIcon),
                   containerLabel = new JLabel(shippingContainerIcon),
                   airLabel = new JLabel(airContainerIcon);
    private JButton loadFileButton = new JButton(mtlFileTitle.getDisplayText()),
                    clearButton = new JButton(clearDataTitle.getDisplayText());
    /**
     * gridConstraints is mutated between adds in buildGridLayout, which works because
     * GridBagLayout keeps its own copy of the constraints for each component; separatorConstraints
     * keeps default values.
     */
    private GridBagConstraints gridConstraints = new GridBagConstraints(),
                               separatorConstraints = new GridBagConstraints();

    private static SimpleItem mixedTitle = SimpleItem.add("Mixed MTL Container",
                                                          "Title for screen that selects shipping container to fill with pallets.");
    private JLabel headerLabel = new JLabel("", JLabel.CENTER);
    
    private static SimpleItem trucksTitle = SimpleItem.add("Trucks / Trailers",
                                                           "Header for section that selects a trucking shipping container.");
    /**
     * These four borders are created in buildGridLayout, and refreshTexts dereferences all of
     * them, so it relies on the constructor having run reset first.
     */
    private TitledBorder trucksBorder;
    
    private static SimpleItem oceanTitle = SimpleItem.add("Ocean Freight Containers", "Header for selecting ocean shipping container.");
    private TitledBorder oceanBorder;
    
    private static SimpleItem invalidFileMessage = SimpleItem.add("All Mixed Truck Load files for " + Theme.appName + " end with .MTL",
                                                                  "Error message when trying to load file with invalid ending."),
                              noSelectMessage = SimpleItem.add("No shipping container has been selected",
                                                               "Error message when trying to go past container screen prior to selection.");
    
    private TitledBorder airBorder = null;
                                                                
    private TitledBorder boxcarBorder = null;

    public static SimpleItem modesLabel = SimpleItem.add("Modes ", "Short cut label for screen to select container for shipping pallets."),
                             customLoadsLabel = SimpleItem.add("Customized Loads", "Short cut label for screen to manually place pallets in a shipping container.");
                              
    /**
     * reset turns on both the track and the knob of truckToggle; customToggle's knob is switched
     * on only when the secondary tool is in mode or by selectCustomMode.
     */
    private ToggleSwitch truckToggle = new ToggleSwitch(modesLabel),
                         customToggle = new ToggleSwitch(customLoadsLabel);
                         
    private LoadLimitModel loadModel;
    /**
     * palletTypes and containerList are the same references handed to loadModel in loadPalletTypes
     * and later written back by saveLoadFile.
     */
    private OrderedEntry[] palletTypes;
    private ArrayList containerList;
    /**
     * Save data captured once in the constructor; it is passed to every MTL load and replayed by
     * saveLoadFile.
     */
    private byte[] fileBytes;
    private UnitLoadPanel app = null;
    private MainPanel mainPanel = null;
    /**
     * Formatted with one insert, the absolute path of the file that failed to load.
     */
    private static Phrase fileReadError = Phrase.createFlagged(true, "Problems when reading file",
                 "Insert is the path to the file that can not be read properly.");

    /**
     * The order matters: the model must exist before loadPalletTypes writes into it, and the
     * snapshot is taken before reset builds the layout.
     */
    public ContainerLoadPanel(UnitLoadPanel application, MainPanel panel)
    {
        this.app = application;
        this.mainPanel = panel;
        loadModel = new LoadLimitModel(null);
        loadPalletTypes();
        headerLabel.setText(mixedTitle.getDisplayText());
        // snapshot of the application state, restored by saveLoadFile()
        ByteWriter writer = new ByteWriter();
        // Serializes the current application state into a ByteWriter and keeps only its raw bytes.
        fileBytes = application.createSaveFile(false, null, writer).getData();
        reset();
    }

    /**
     * Re-reads every display text into the borders, header and buttons, then calls
     * loadModel.resetAll().
     */
    public final void refreshTexts()
    {
        trucksBorder.setTitle(trucksTitle.getDisplayText());
        boxcarBorder.setTitle(RailCarPanel.railCarLabel.getDisplayText());
        oceanBorder.setTitle(oceanTitle.getDisplayText());
        airBorder.setTitle(ContainerChooser.airCargoTitle.getDisplayText());
        headerLabel.setText(mixedTitle.getDisplayText());
        loadFileButton.setText(mtlFileTitle.getDisplayText());
        clearButton.setText(clearDataTitle.getDisplayText());
        loadModel.resetAll();
    }

    /**
     * Points the model at the current SaveFile handlers and tasks; the clear handler calls this
     * again so that a fresh model sees the same state.
     */
    public final void loadPalletTypes()
    {
        palletTypes = SaveFile.getHandlers();
        loadModel.limitPoints = palletTypes;
        containerList = SaveFile.getTasks();
        loadModel.pointList = containerList;
    }

    /**
     * Lays out the whole screen once: the top bar with mode toggles and the east-side switches,
     * the model's west panel with the file buttons, and the scrolling grid in the center.
     */
    private void reset()
    {
        // The limit is read before createPanel and restored at the end only when positive: 12.5 is
        // put back, but 0 leaves whatever value the field holds afterwards.
        double savedValue = loadModel.loadLimitField.getValue();
        this.setBackground(Color.WHITE);
        this.setPreferredSize(ScaledSize.createSize(500, 500));
        this.setLayout(new BorderLayout());
        westPanel = loadModel.createPanel();
        // Each component 0.69803923f equals 178 of 255, giving the same mid-gray used for
        // shipModePanel.
        topPanel.setBackground(new Color(0.69803923f, 0.69803923f, 0.69803923f));
        topPanel.setLayout(new BorderLayout());
        topPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        centerPanel.setBackground(Color.WHITE);
        centerPanel.setPreferredSize(ScaledSize.createSize(500, 500));
        
        centerPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        centerPanel.setLayout(new BorderLayout());
        gridPanel.setBackground(Color.WHITE);
        gridPanel.setLayout(new GridBagLayout());
        truckToggle.addMouseListener(this);
        truckToggle.setTrackActive(true);
        truckToggle.setKnobActive(true);
        customToggle.addMouseListener(this);
        headerLabel.setFont(new Font("Serif", Font.BOLD, 26));
        gridScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        gridScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The null check short-circuits, so a panel built without an application skips the
        // secondary-tool query.
        if ((app != null) && (app.getSecondaryTool().isMode()))
            customToggle.setKnobActive(true);

        shipModePanel.setBackground(new Color(0.69803923f, 0.69803923f, 0.69803923f));
        shipModePanel.add(truckToggle);
        shipModePanel.add(customToggle);
        Theme.addBothSwitches(this, false, eastPanel);
        topPanel.add(shipModePanel, BorderLayout.WEST);
        topPanel.add(eastPanel, BorderLayout.EAST);

        // The message panel starts visible only when the model's container panel already has a
        // selection.
        loadModel.messagePanel.setVisible(loadModel.containerPanel.hasSelection());
        westPanel.add(loadModel.messagePanel);
        
        westPanel.add(Box.createVerticalGlue());
        westPanel.add(new JSeparator(JSeparator.HORIZONTAL),
                      separatorConstraints);
        westPanel.add(Box.createVerticalGlue());
        
        // The buttons and their listeners are added only when mainPanel exists, since the button
        // handler dereferences it; listeners are attached only here, so rebuildLayout reuses the
        // same buttons without registering them again.
        if (mainPanel != null)
        {
            westPanel.add(BoxFactory.centerComponent(loadFileButton));
            westPanel.add(Box.createVerticalGlue());
            westPanel.add(BoxFactory.centerComponent(clearButton));
            loadFileButton.addActionListener(this);
            clearButton.addActionListener(this);
        }

        westPanel.add(Box.createVerticalGlue());
        westPanel.add(Box.createVerticalGlue());
        westPanel.add(Box.createVerticalGlue());
        westPanel.add(Box.createVerticalGlue());
        buildGridLayout();
        centerPanel.add(gridScroll, BorderLayout.CENTER);
        // This 48-point font is the one left on the header once reset returns, replacing the
        // 26-point setting above.
        headerLabel.setFont(new Font("Serif", Font.BOLD, 48));
        centerPanel.add(gridScroll, BorderLayout.CENTER);
        this.add(topPanel, BorderLayout.NORTH);
        this.add(westPanel, BorderLayout.WEST);
        this.add(centerPanel, BorderLayout.CENTER);
        // Lets the model repaint this panel; the clear handler sets it again on each new model.
        loadModel.repaintTarget = this;
        if (0.0 < savedValue)
            loadModel.loadLimitField.setValue(savedValue);
    }

    /**
     * Rebuilds all three regions against the current loadModel, for use after the clear handler
     * swaps in a new model; it neither restyles components nor adds listeners.
     */
    public final void rebuildLayout()
    {
        removeAll();
        westPanel = loadModel.createPanel();
        westPanel.add(loadModel.messagePanel);
        westPanel.add(Box.createVerticalGlue());
        westPanel.add(new JSeparator(JSeparator.HORIZONTAL),
                      separatorConstraints);
        westPanel.add(Box.createVerticalGlue());
        
        if (mainPanel != null)
        {
            westPanel.add(BoxFactory.centerComponent(loadFileButton));
            westPanel.add(Box.createVerticalGlue());
            westPanel.add(BoxFactory.centerComponent(clearButton));
        }

        westPanel.add(Box.createVerticalGlue());
        westPanel.add(Box.createVerticalGlue());
        westPanel.add(Box.createVerticalGlue());
        westPanel.add(Box.createVerticalGlue());
        add(westPanel, BorderLayout.WEST);
        topPanel.removeAll();
        topPanel.add(shipModePanel, BorderLayout.WEST);
        topPanel.add(eastPanel, BorderLayout.EAST);
        add(topPanel, BorderLayout.NORTH);
        // buildGridLayout only adds components, so the grid must be emptied first or every section
        // would appear twice.
        gridPanel.removeAll();
        buildGridLayout();
        centerPanel.removeAll();
        centerPanel.add(gridScroll, BorderLayout.CENTER);
        add(centerPanel, BorderLayout.CENTER);
        // updateUI makes Swing lay out and repaint the replaced children.
        updateUI();
    }

    @Override
    public final void refresh()
    {
        // Delegates entirely to the model, which owns the mode selections shown on this screen.
        loadModel.refresh();
    }
    
    /**
     * Only moves the custom toggle's knob; unlike a mouse press on it, this does not start
     * loading.
     */
    final void selectCustomMode()
    {
        customToggle.setKnobActive(true);
    }
 
    /**
     * Fills a two-column grid: row 0 holds the header across both columns, row 1 the truck and
     * rail sections, and row 2 the ocean and air sections. Each section uses the same scaled 444
     * by 220 preferred size, and the four border fields are reassigned so that refreshTexts always
     * updates the borders currently shown.
     */
    private void buildGridLayout()
    {
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 1;
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.anchor = GridBagConstraints.CENTER;
        // The header spans both columns; the width is reset to 1 straight after so that the later
        // sections each take one cell.
        gridConstraints.gridwidth = 2;
        gridPanel.add(headerLabel, gridConstraints);
        gridConstraints.gridwidth = 1;
        // Five single-column rows: a blank label as a spacer above the four trailer type boxes.
        JPanel trailerSide = new JPanel(new GridLayout(5, 1));
        trailerSide.setBackground(Color.WHITE);
        trailerSide.add(new JLabel(""));
        trailerSide.add(loadModel.trailerPanel.dryBox);
        trailerSide.add(loadModel.trailerPanel.refrigeratedBox);
        trailerSide.add(loadModel.trailerPanel.flatbedBox);
        ScaledSize size = new ScaledSize(444, 220);
        trailerSide.add(loadModel.trailerPanel.dropDeckBox);
        JPanel trailerPanel = new JPanel();
        trailerPanel.setBackground(Color.WHITE);
        trailerPanel.add(loadModel.trailerPanel.sizeCombo);
        trailerPanel.add(loadModel.trailerPanel.intermodalBox);
        trailerPanel.add(trailerSide);
        
        JPanel trucksPanel = new JPanel(new GridLayout(1, 2));
        trucksPanel.setBackground(Color.WHITE);
        trucksPanel.setPreferredSize(size.getSize());
        trucksBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
                                                        trucksTitle.getDisplayText());
        trucksBorder.setTitleJustification(TitledBorder.LEFT);
        trucksPanel.setBorder(trucksBorder);
        trucksPanel.add(trailerPanel);
        trucksPanel.add(trailerLabel);
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 1;
        gridPanel.add(trucksPanel, gridConstraints);
        JPanel boxcarBoxcarSide = new JPanel();
        boxcarBoxcarSide.setBackground(Color.WHITE);
        boxcarBoxcarSide.add(loadModel.boxcarPanel.railCarCombo);
        JPanel boxcarPanel = new JPanel(new GridLayout(1, 2));
        boxcarPanel.setBackground(Color.WHITE);
        boxcarPanel.setPreferredSize(size.getSize());
        boxcarBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
                                                        RailCarPanel.railCarLabel.getDisplayText());
        boxcarBorder.setTitleJustification(TitledBorder.LEFT);
        boxcarPanel.setBorder(boxcarBorder);
        boxcarPanel.add(boxcarBoxcarSide);
        boxcarPanel.add(boxcarLabel);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 1;
        gridPanel.add(boxcarPanel, gridConstraints);
        // BUILD CONTAINER LAYOUT
        JPanel oceanBoxPanel = new JPanel(new GridLayout(4, 1));
        oceanBoxPanel.setBackground(Color.WHITE);
        // The blank label pushes the dry and refrigerated check boxes down one row within the
        // four-row grid.
        oceanBoxPanel.add(new JLabel(""));
        oceanBoxPanel.add(loadModel.shippingContainerPanel.dryCheckBox);
        oceanBoxPanel.add(loadModel.shippingContainerPanel.refrigeratedCheckBox);
        JPanel containedBoxPanel = new JPanel();
        containedBoxPanel.setBackground(Color.WHITE);
        containedBoxPanel.add(loadModel.shippingContainerPanel.containerCombo);
        containedBoxPanel.add(loadModel.shippingContainerPanel.intermodalCheckBox);
        containedBoxPanel.add(oceanBoxPanel);

        JPanel containerPanel = new JPanel(new GridLayout(1, 2));
        containerPanel.setBackground(Color.WHITE);
        containerPanel.setPreferredSize(size.getSize());
        oceanBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
                                                       oceanTitle.getDisplayText());
        oceanBorder.setTitleJustification(TitledBorder.LEFT);
        containerPanel.setBorder(oceanBorder);
        containerPanel.add(containedBoxPanel);
        containerPanel.add(containerLabel);
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 2;
        gridPanel.add(containerPanel, gridConstraints);

        // BUILD AIR CONTAINER LAYOUT
        JPanel airLoadPanel = new JPanel();
        airLoadPanel.setBackground(Color.WHITE);
        // The air section shows the size combo of loadModel.containerPanel, the same panel whose
        // selection decides the message panel's visibility in reset.
        airLoadPanel.add(loadModel.containerPanel.sizeCombo);
        JPanel airPanel = new JPanel(new GridLayout(1, 2));
        airPanel.setBackground(Color.WHITE);
        airPanel.setPreferredSize(size.getSize());
        airBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
                                                        ContainerChooser.airCargoTitle.getDisplayText());
            
        airBorder.setTitleJustification(TitledBorder.LEFT);
        airPanel.setBorder(airBorder);
        airPanel.add(airLoadPanel);
        airPanel.add(airLabel);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 2;
        gridPanel.add(airPanel, gridConstraints);
    }

    /**
     * Replaces the east switches in the top bar; it does not itself revalidate or repaint.
     */
    public final void refreshEastPanel()
    {
        eastPanel.removeAll();
        Theme.addBothSwitches(this, false, eastPanel);
    }
    
    public final LoadLimitModel getLoadModel()
    {
        return loadModel;
    }

    /**
     * Pushes the pallet handler and task lists back into SaveFile, then replays the constructor's
     * snapshot through app.loadFile, restoring the application state captured when this panel was
     * built.
     */
    public final void saveLoadFile()
    {
        SaveFile.setHandlerState(palletTypes, containerList);
        app.loadFile(null, new ByteReader(fileBytes));
    }

    /**
     * Handles only the clear and load buttons; other sources fall through with no effect.
     */
    @Override
    public final void actionPerformed(ActionEvent e) 
    {
        JFileChooser chooser;
        File inputFile;
        int returnVal;
        String fileName, extension;
        if (e.getSource() == clearButton)
        {
            // An existing load task is asked to confirm saving before it is dropped.
            if (loadTask != null)
            {
                loadTask.confirmSave();
                loadTask = null;
            }
            // The cast selects the MixedLoadPanel overload of setTask for a null argument.
            mainPanel.setTask((MixedLoadPanel) null);
            // A fresh model is wired the same way as in the constructor, and rebuildLayout then
            // places its new sub-panels on screen.
            loadModel = new LoadLimitModel(null);
            loadModel.repaintTarget = this;
            loadPalletTypes();
            rebuildLayout();
            mainPanel.setTitleSuffix(false, null);
        }
        else if (e.getSource() == loadFileButton)
        {
            chooser = MainPanel.getMtlChooser(false);
            returnVal = chooser.showOpenDialog(new JFrame());
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                // The open task is asked to confirm saving as soon as a file is approved, before
                // its extension is checked.
                if (loadTask != null)
                    loadTask.confirmSave();
                inputFile = chooser.getSelectedFile();
                fileName = inputFile.getName();
                // The extension runs from the last dot and is upper-cased, so "Load.mtl" gives
                // ".MTL" and is accepted, "pallets.mtl.bak" gives ".BAK" and a name with no dot
                // gives "", and both of those are rejected.
                int dotPoint = fileName.lastIndexOf('.');
                extension = "";
                if (dotPoint >= 0)
                {
                    extension = fileName.substring(dotPoint);
                    extension = extension.toUpperCase();
                }
                if (extension.equals(".MTL") == false)
                    JOptionPane.showMessageDialog(null, invalidFileMessage.getDisplayText());
                else try
                {
                    // If load throws IOException, the title, dirty flag and registration below are
                    // skipped, and only the error dialog shows.
                    loadModel.load(app, fileBytes, inputFile);
                    loadModel.problemFile = inputFile;
                    mainPanel.setTitleSuffix(false, inputFile.getName());
                    // The task is marked clean because its data now matches the file just loaded.
                    if (loadTask != null)
                        loadTask.dirty = false;
                    MainPanel.registerMtlFile(inputFile);
                }
                catch (IOException error)
                {
                    JOptionPane.showMessageDialog(null, fileReadError.formatOne(inputFile.getAbsolutePath()));
                    error.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Needs at least one mode selected. It saves the model state, then either shows a new
     * MixedLoadPanel or reloads, re-lays and re-enables shifting on the existing task before
     * showing it.
     */
    private void startLoading()
    {
        if (loadModel.hasAnyMode())
        {
            loadModel.saveState();
            if (loadTask == null)
            {
                mainPanel.showPanel(true, new MixedLoadPanel(mainPanel, this));
            }
            else
            {
                loadTask.reloadPallets();
                loadTask.refreshLayout();
                loadTask.setShiftEnabled(true);
                mainPanel.showPanel(true, loadTask);
            }
        }
        else JOptionPane.showMessageDialog(null, noSelectMessage.getDisplayText());
    }
    
    /**
     * Only presses matter; clicks, entries, exits and releases are ignored.
     */
    @Override
    public final void mouseClicked(MouseEvent e) { }
    
    @Override
    public final void mouseEntered(MouseEvent e) { }
    
    @Override
    public final void mouseExited(MouseEvent e) { }
    
    /**
     * The custom toggle always starts loading. Any other source first goes to
     * Theme.updateSelection, which decides whether to start loading, and only when it declines is
     * the mode-one switch checked for an application refresh.
     */
    @Override
    public final void mousePressed(MouseEvent e) 
    {
        Object source = e.getSource();
        if (source == customToggle)
            startLoading();
        else if (Theme.updateSelection(app, source))
            startLoading();
        else if (source == Theme.modeOneSwitch)
            app.fireRefresh();
    }
    
    @Override
    public final void mouseReleased(MouseEvent e) { }

	/**
	 * Appends nine key and display-text pairs in alternating order, 18 entries in all; the toggle
	 * labels and the file read error are not included.
	 */
	public static void addLocalizedStrings(ArrayList list)
	{
		list.add("mtlFileText");
        list.add(mtlFileTitle.getDisplayText());                              
        list.add("loadMTL");
        list.add(loadFileTitle.getDisplayText());                             
        list.add("clearMTL");
		list.add(clearDataTitle.getDisplayText());
        list.add("toContainerPick");
        list.add(shippingModesTitle.getDisplayText());                         
        list.add("thisTitle");
        list.add(mixedTitle.getDisplayText());
        list.add("truckTitle");
        list.add(trucksTitle.getDisplayText());
        list.add("oceanTitle");
        list.add(oceanTitle.getDisplayText());
        list.add("enforceMTL");
        list.add(invalidFileMessage.getDisplayText());                         
        list.add("noShipSelect");
        list.add(noSelectMessage.getDisplayText());                            
	}
}

/*
 * Builds the application's main screen. It has a header with logo, title and three tab icons, a
 * bordered content area that holds one working panel at a time, and a bottom bar with language and
 * unit selectors. The constructor reads optional local files (unlock file, language choice,
 * recent-folder stores), builds the menus and routes every menu item to actionPerformed, which
 * dispatches on the event source. All panel changes go through switchPanel, which records the new
 * panel in the static currentPanel that other classes share; showStatePanel picks a panel from
 * session.viewIndex. currentFile and pendingSaveFile together decide whether Save prompts,
 * overwrites or writes directly, and the static chooser helpers only work once a MainPanel has
 * been constructed.
 */
package app.data;

import app.activation.ActivationWizard;
import elvarex.DurabilityComparisonPanel;
import app.container.ContainerLoadPanel;
import app.container.MixedLoadPanel;
import app.quanenor.QuanenorRow;
import app.design.params.BatchResult;
import app.design.params.StressModel;
import app.export.AllowanceDialog;
import app.export.PalletExportPanel;
import app.export.PtkExportPanel;
import app.faces.TreatmentPicker;
import app.drarerio.RecentFolderChooser;
import app.drarerio.SaveFile;
import app.frame.Coefficients;
import app.frame.RackSettingsPanel;
import app.geometry.PalletViewPanel;
import app.geometry.PrintablePanel;
import app.geometry.Tile;
import app.geometry.ViewEditPanel;
import app.i18n.ClickHandler;
import app.i18n.ClickableLabel;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet2.BlockGridPanel;
import app.pallet2.BlockLocationsPanel;
import app.pallet2.QuanenorPanel;
import app.pallet2.DesignSelectionPanel;
import app.pallet2.ElvarexPanel;
import app.pallet2.ElvarexPanel3;
import app.pallet2.LoadConditionPanel;
import app.pallet2.LumberSelectionPanel;
import app.pallet2.PalletBlockPanel;
import app.pallet2.PalletSelectionPanel;
import app.pallet2.StringerBoardPanel;
import app.pallet2.StringerPanel;
import app.pallet2.StringerTypePanel;
import app.pallet2.SupportConditionsPanel;
import app.pallet3.CustomSpeciesPanel;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.pallet4.ContainerReportPanel;
import app.pallet4.PalletMenuPanel;
import app.pallet4.ReportPrintPanel;
import plot.ChoiceField;
import ui.Theme;
import app.units.Refreshable;
import app.units.UnitField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Acts as its own listener for menu items, tab-label presses and the design helper window; among
 * the listener methods only mousePressed and windowClosed do any work, and the others are empty.
 */
public final  class MainPanel
        extends JPanel implements ActionListener, MouseListener, WindowListener
{
	/**
	 * Public static flags here are read and written across the program; elvarexTest is set to true
	 * again whenever the separation test item runs.
	 */
	public static boolean elvarexTest = true;
	public static double widthLimitMin = 80.0;
	public static double widthLimitMax = 125.0;
	public static double widthLimitDefault = 125.0;
	/**
	 * Width and height of the first outgoing panel that had a positive size, captured once by
	 * switchPanel and never reset in this class.
	 */
	private int[] savedPanelSize = null;
	/**
	 * Set only by loadEnhancer; when true the constructor adds the extra Tools items and resetView
	 * sets UnitLoadPanel.nailCheckPending.
	 */
	public static boolean enhancedMode = false;
	public static boolean elvarexFlag = false;
	public static boolean pendingFlag = false;
	public static boolean zeroBetaFlag = false;
	/**
	 * Current design session; File > New replaces it, and sceneManager and printHelper are rebuilt
	 * around the new instance so that none of them points at the old one.
	 */
	private UnitLoadPanel session;
	/**
	 * Localized texts registered at class load; the second argument of SimpleItem.add is a note on
	 * where the text is used, and getDisplayText is read at each use so the current language
	 * applies.
	 */
	private static SimpleItem logoPrompt
		= SimpleItem.add("Use this image for Company Logo?",
			"Title for logo selection pop-up.");
	private static SimpleItem logoPickTitle
		= SimpleItem.add("Pick Company Logo", "Button choice introduction.");
	/**
	 * Formatted with formatOne around a file path, so the path sits between the two joined text
	 * parts.
	 */
	private static Phrase badImageMessage = Phrase.createJoined("Java can not import",
		"as a graphics file.", "Used to inform users about bad choices for " + "logo images.");
	private static MultilineText exportFailMessage
		= MultilineText.addWithSuffix("Export destination can not store", "layered bottom deckboards",
			"Pop-up warning for export failure.");
	private static SimpleItem userManualLabel = SimpleItem.add("User Manual", "Option label to see User Manual");
	public static SimpleItem blEndingWarning = SimpleItem.add(
		"All " + Theme.appName + " files end with .BL", "Warning at attempt to save"
																+ " Best Pallet session file without using .BL ending."
	);
	private static SimpleItem createSpeciesListLabel = SimpleItem.add("Create Custom Species List", "Tools menu option label.");
	private static SimpleItem designMtlLabel = SimpleItem.add("Design MTL", "Tools menu option for designing Mixed Truck Load");
	private static SimpleItem setStorageFolderLabel
		= SimpleItem.add("Set default file storage " + "folder", "Menu header for changing default location for "
																			+ "saving files");
	private static SimpleItem fileMenuLabel = SimpleItem.add("File", "Select for file actions in menu.");
	private static SimpleItem exportMenuLabel = SimpleItem.add("Export", "Select for exporting session to other programs in menu.");
	private static SimpleItem optionsMenuLabel = SimpleItem.add("Options", "Select for extra options in menu.");
	private static SimpleItem toolsMenuLabel = SimpleItem.add("Tools", "Select to select tool to start in menu.");
	private static SimpleItem helpMenuLabel = SimpleItem.add("Help", "Select for help choices in menu.");
	private static SimpleItem renewalCodeLabel = SimpleItem.add("Enter Renewal Code", "Select in menu to inital activation code entry.");
	private static SimpleItem reduceButtedLabel
		= SimpleItem.add("Reduce Butted Board Length", "Option menu selection for rough cut" + " perimerter outline boards.");
	public static SimpleItem blFilesDescription
		= SimpleItem.add("Best Pallet " + "Session Files", "Identifier for .BL files in file browser.");
	
	private static SimpleItem appTitle = SimpleItem.add("Best Pallet", "Title for Best Pallet");
	private static SimpleItem newLabel = SimpleItem.add("New", "Select under File menu to start a new program session.");
	private static SimpleItem openLabel
		= SimpleItem.add("Open", "Select under File menu to load and " + "existing file session.");
	private static SimpleItem saveAsLabel
		= SimpleItem.add("Save As..", "Select under File menu to save" + " program session to a selected name.");
	public static SimpleItem saveLabel = SimpleItem.add("Save", "Select under File menu to replace active " + "program session file.");
	public static SimpleItem fileNotSavedLabel = SimpleItem.add("The file was not saved.", "Response when the user leaves a save dialog without choosing a file.");
	private static SimpleItem setTemplateLabel
		= SimpleItem.add("Set Template File", "Allows current program session file to become template when" + " starting Best Pallet.");
	private static SimpleItem setLogoLabel = SimpleItem.add("Set Company Logo", "Allows user to select a company "
																						+ "graphics file for use in report output");
	private static SimpleItem dropTemplateLabel
		= SimpleItem.add("Drop Use of Template File", "Discards use of Template file by " + Theme.appName + ".");
	private static SimpleItem setDefaultLogoLabel
		= SimpleItem.add("Set Default Report Logo", "Discards use of company custom graphics in " + Theme.appName + " reports.");
	private static SimpleItem specsToWordLabel
		= SimpleItem.add("Pallet Specs to MS Word", "Menu option that creates an MS Word file based on current" + " Customer/Vendor report.");
	public static SimpleItem exportPalMateLabel
		= SimpleItem.add("Export to PalMate ERP", "Menu option used to create file based on current pallet to import into"
																+ " PalMate program.");
	public static SimpleItem exportPalletConnectLabel
		= SimpleItem.add("Export to Pallet Connect", "Menu option used to create file based on current pallet to " + "import into Pallet" + " Connect program.");
	public static SimpleItem exportPalletTrackLabel
		= SimpleItem.add("Export to Pallet Track", "Menu option used to create file based on current pallet to " +
	"import into Pallet" + " Connect program.");
	private static SimpleItem dropTreatmentLabel = SimpleItem.add("Drop Treatment Code", "Menu option to allow discard of "
																						+ "stored heat treatment codes.");
	private static SimpleItem editCompanyLabel
		= SimpleItem.add("Edit Company Information", "Menu option for " + "editing company information data.");
	private static Phrase fileFailureMessage
		= Phrase.createPair("Failure when working with file", "Insert is path to file that is not working properly.");
	public static SimpleItem overwriteMessage = SimpleItem.add("Overwrite existing file?",
		"Message support to block accidental file overwrite.");
	public static SimpleItem confirmOverwriteLabel
		= SimpleItem.add("Confirm Overwrite", "Label for button that allows buttons to be replaced");
	
	private static SimpleItem incompletePalletMessage
		= SimpleItem.add("Pallet Specifications are not complete", "Text for warning that minimum pallet input has not been set");
	
	private static SimpleItem promptSaveMessage = SimpleItem.add("Do you want to save your work before exiting?",
		"Message for pop-up when user tries to close " + "Best Pallet.");
	private static SimpleItem exitingTitle = SimpleItem.add("Exiting " +
		Theme.appName,"Allows warning that Best Pallet is about to close");
	private static SimpleItem exitLabel = SimpleItem.add("Exit", "Menu method to close Best Pallet.");
	public static Phrase writeFailureMessage
		= Phrase.createPair("Encountered problems writing data to", "Warning message when attempt to save file fails.");
	
	/**
	 * Part lists fed to Phrase.createFromParts below; the resulting imageReadError and
	 * imageNotFoundError messages are each formatted with one full file path.
	 */
	private static final NameEntry[] imageReadErrorParts
		= new NameEntry[]{new NameEntry(0, "Java can not read the graphics file"), new NameEntry(4,
	2, null)
	};
	private static final NameEntry[] missingLogoParts
		= new NameEntry[]{new NameEntry(0, "Specified source for" + " company logo"), new NameEntry(4, 4, "does not exist")
	};
	private static Phrase imageReadError = Phrase.createFromParts(imageReadErrorParts, "Indicates that problems trying to" +
		" read a graphics file.\n" + "The insert is the name of the full file name that could not be read.");
	private static Phrase imageNotFoundError = Phrase.createFromParts(missingLogoParts, "Indicates that Best Pallet could not find a"
		+ " specified graphics file.\nThe insert is the full file name could" + " not be found.");
	/**
	 * Shared toolbar icons; they stay null until loadIcons has run.
	 */
	public static ImageIcon zoomInIcon = null;
	public static ImageIcon zoomOutIcon = null;
	public static ImageIcon horizontalMoveIcon = null;
	public static ImageIcon arrowIcon = null;
	/**
	 * Receives the File, Export, Options, Tools and Help menus in the constructor, in that order.
	 */
	public JMenuBar menuBar = new JMenuBar();
	private JMenu fileMenu = UiWidgets.createMenu(fileMenuLabel);
	private JMenu exportMenu = UiWidgets.createMenu(exportMenuLabel);
	private JMenu optionsMenu = UiWidgets.createMenu(optionsMenuLabel);
	private JMenu toolsMenu = UiWidgets.createMenu(toolsMenuLabel);
	private JMenu helpMenu = UiWidgets.createMenu(helpMenuLabel);
	/**
	 * Menu items are matched by identity against the event source in actionPerformed, so each one
	 * must be a distinct instance registered with this listener.
	 */
	private JMenuItem newItem = null;
	private JMenuItem openItem = null;
	private JMenuItem saveAsItem = null;
	private JMenuItem saveItem = null;
	private JMenuItem reservedMenuItem = null;
	private JMenuItem setTemplateItem = null;
	private JMenuItem dropTemplateItem = null;
	private JMenuItem setLogoItem = null;
	private JMenuItem defaultLogoItem = null;
	private JMenuItem exportPalMateItem = null;
	private JMenuItem exportPalletTrackItem = null;
	private JMenuItem exportPalletConnectItem = null;
	private JMenuItem sampleSaveItem = null;
	private JMenuItem saveDeflectViewItem = null;
	private JMenuItem rangeRasItem = null;
	private JMenuItem rangeRadItem = null;
	private JMenuItem saveElementTableItem = null;
	private JMenuItem reservedMenuItem2 = null;
	private JMenuItem designMtlItem = new JMenuItem();
	private JMenuItem createSpeciesItem = new JMenuItem();
	private JMenuItem reservedMenuItem3 = null;
	private JMenuItem previewItem = new JMenuItem();
	private JMenuItem editCompanyItem = null;
	private JMenuItem specsToWordItem = null;
	private JMenuItem dropTreatmentItem = null;
	private JMenuItem exitItem = null;
	private JMenuItem viewStressesItem = null;
	private JMenuItem zeroBetaItem = null;
	private JMenuItem restoreBetaItem = null;
	private JMenuItem oldStressItem = null;
	private JMenuItem elvarexTestItem = null;
	private JMenuItem renewalCodeItem = UiWidgets.createMenuItem(renewalCodeLabel);
	private JMenuItem reduceButtedItem = UiWidgets.createMenuItem(reduceButtedLabel);
	private JMenuItem useAltSpringItem = new JMenuItem("Use Kim's Spring Values");
	private JMenuItem useTestSpringItem = new JMenuItem("Use Testing Spring Values");
	private JMenuItem fixBlItem = new JMenuItem("Fix .BL files");
	private JMenuItem setOldBetaItem = new JMenuItem("Set Old Beta Values");
	/**
	 * Toggled by setOldBetaItem; the item's own text is changed to describe the next toggle.
	 */
	private static boolean perimeterBetaFlag = false;
	/**
	 * Recent-folder choosers, one per file kind, created in the constructor; every static
	 * get...Chooser and register...File method dereferences them, so none of those may be called
	 * before a MainPanel exists.
	 */
	private static RecentFolderChooser blStore = null;
	private static RecentFolderChooser mtlStore = null;
	private static RecentFolderChooser durStore = null;
	public static RecentFolderChooser xlsStore = null;
	private static RecentFolderChooser imagesStore = null;
	private static RecentFolderChooser exportStore = null;
	/**
	 * Mixed-load task set through setTask; its confirmSave runs before most panel changes, on the
	 * preview item and in promptSaveBeforeExit.
	 */
	private MixedLoadPanel currentTask = null;
	private JMenuItem userManualItem = null;
	/**
	 * Receives every window-title change made by setTitleSuffix and by File > New.
	 */
	private TitleSettable mainFrame = null;
	/**
	 * Last names passed to setTitleSuffix; switchPanel uses the matching one when the display
	 * moves between report and non-report panels.
	 */
	private String titleNameBL = null;
	private String titleNameMTL = null;
	private JPanel bottomBar = new JPanel();
	/**
	 * Gates showStatusMessage; false until the constructor finishes and again while File > New
	 * rebuilds the session.
	 */
	public static boolean ready = false;
	/**
	 * Holds the last status message shown so an identical one is not shown twice in a row; File >
	 * New clears it.
	 */
	private static String lastMessage = "";
	/**
	 * The panel most recently requested through switchPanel, before any wrapping by
	 * showElvarexRequest.
	 */
	public static JPanel currentPanel = null;
	/**
	 * When true, resetView opens the design helper window instead of running the analysis; opening
	 * a file, loading the template or editing company data sets it, and resetView clears it after
	 * one use.
	 */
	private boolean needsReload = true;
	private boolean pendingRefresh = false;
	private JPanel iconPanel = new JPanel();
	private JPanel headerPanel = new JPanel(new BorderLayout());
	private ViewEditPanel sceneManager;
	private PalletMenuPanel printHelper = null;
	private ContainerLoadPanel saveTask = null;
	private JTextField nameField = new JTextField(20);
	/**
	 * Working folder with a trailing slash; the bundled images, the default logo and the manual
	 * path are built from it.
	 */
	private static String baseDir = System.getProperty("user.dir") + "/";
	/**
	 * The session file most recently opened; the Save branch moves it into pendingSaveFile after
	 * one overwrite confirmation.
	 */
	private File currentFile;
	/**
	 * Static record of the last successfully opened session file.
	 */
	public static File openFile = null;
	/**
	 * Target for writeSession; once set, Save writes without asking again. Opening a file and File
	 * > New clear it.
	 */
	private File pendingSaveFile;
	private JPanel contentTopPanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	private ImageIcon logoIcon = ScreenScale.loadScaledIcon(baseDir + "data/G3/logo.png");
	private JLabel logoLabel = new JLabel(logoIcon);
	/**
	 * Logo image for reports; loadLogoImage sets it and sets it to null when a read throws.
	 */
	public static BufferedImage logoImage = null;
	public static boolean reloadFlag = false;
	/**
	 * loadEnhancer appends a suffix to this text when enhanced mode is on, and the title label
	 * shows the result.
	 */
	public static String appVersionTitle = SimpleItem.passThrough("4.2.0w");
	public static JLabel titleLabel = new JLabel();
	/**
	 * Unselected tab images for Input, View and Analyze, indexed 0 to 2; the Alt paths below hold
	 * the selected look that selectTab applies.
	 */
	private static String[] inputIconPaths = new String[]{baseDir + "data/G3/i_input_0.png",
			baseDir + "data/G3/i_view_0.png", baseDir + "data/G3/i_analyze_0.png"
	};
	private static String[] inputIconPathsAlt = new String[]{
		baseDir + "data/G3/i_input_1.png", baseDir + "data/G3/i_view_1.png", baseDir + "data/G3/i_analyze_1.png"
	};
	/**
	 * Built by loadIcons; the constructor reads these arrays for the tab labels without calling
	 * loadIcons itself, and saveSession rebuilds them.
	 */
	private static ImageIcon[] inputIcons = new ImageIcon[3];
	private static ImageIcon[] inputIconsAlt = new ImageIcon[3];
	private JLabel[] tabLabels = new JLabel[3];
	/**
	 * Application home folder; the language, template, logo and print-order files all live
	 * directly inside it.
	 */
	private static File defaultDir;
	/**
	 * Set by the zero-beta item and cleared by the restore item.
	 */
	public static boolean betaOverride = false;
	private ActivationWizard modeController;
	private JPanel mainContainer;
	// Unlock sequence expected in enhancer.txt (placeholder values)
	private static final byte[] enhancerKey = new byte[]{0, 0, 0, 0, 0};
	/**
	 * Accepted extensions for the spreadsheet chooser; the empty array is passed for the image and
	 * export choosers.
	 */
	private static final String[] spreadsheetExtensions = new String[]{"txt", "xls"};
	private static final String[] noExtensions = new String[0];
	/**
	 * Parts for templateInfoMessage; the Set Template branch fills its two inserts with the
	 * init-file path first and the saved session path second.
	 */
	private static final NameEntry[] templateParts = new NameEntry[]{new NameEntry(0, "When a template file is set, each time" +
		" you start " + Theme.appName + " it will automatically load a file."), new NameEntry(4, "This is helpful for setting a " +
		"non-standard folder to use when saving session files and for " +
		"setting your company information"), new NameEntry(6, "Template starting of " + Theme.appName + " can be cancelled by deleting" +
		" the file"), new NameEntry(1, 6, "Are you certain that you want to use"), new NameEntry(1, 1, "as your" +
		" template file?")
	};
	
	private static SimpleItem zoomInLabel = SimpleItem.add("Zoom In", "Label for button to modify 3D view.");
	
	private static SimpleItem zoomOutLabel = SimpleItem.add("Zoom Out", "Label for button to modify 3D view.");
	/**
	 * Formatted with a two-element array in actionPerformed; the order of the inserts follows
	 * templateParts.
	 */
	private static Phrase templateInfoMessage = Phrase.createFromParts(templateParts,
		"Information about using a template file.\nThe first insert " +
		"provides the complete name and path to the file\nthat contains" + " the name of the .BL file to use a template.\n" +
		"The second insert provides the complete name and path of the " +
		".BL file\ndescribed in the use template file.");
	private static SimpleItem templateTitleLabel
		= SimpleItem.add("Setting A Template File", "Title for template explanation pop-up.");
	
	private static SimpleItem templateUnavailableLabel
		= SimpleItem.add("The \"Set Template File\" option only functions after a file has been saved during a session", null);
	
	public static SimpleItem invalidFileLabel = SimpleItem.add("Invalid File", "Response when file selecting choice fails.");
	
	private static SimpleItem definePalletFirstMessage = SimpleItem.add("A pallet must be defined " + "prior to viewing",
		"Message for user pressing the" + " view otpion before defining a pallet.");
	
	/**
	 * The steps run in order: unlock check, language file, folder stores, session objects, menus,
	 * header and content, bottom bar, print order. The session must exist before showDefaultPanel
	 * and the menus that act on it, and ready is set last.
	 */
	public MainPanel(TitleSettable frame, ActivationWizard controller, JPanel container)
	{
		// Do enhancedloading here
		
		try
		{
			// Runs before the menus are built so that enhancedMode already decides which Tools
			// items are added; an IOException is only printed.
			loadEnhancer();
		} catch(IOException e)
		{
			e.printStackTrace();
		}
		
		mainContainer = container;
		modeController = controller;
		
		// Tab 0 starts with its selected icon and the others with the unselected one; every label
		// reports presses to mousePressed.
		for(int a = 0; a < 3; a++)
		{
			if(a == 0)
				tabLabels[0] = new JLabel(inputIconsAlt[0]);
			else
				tabLabels[a] = new JLabel(inputIcons[a]);
			tabLabels[a].addMouseListener(this);
		}
		defaultDir = new File(Theme.appHomeDir);
		String msg = "Default storing at " + defaultDir.getAbsolutePath();
		
		// The language file holds integer lines. 0 selects the default mode and
		// SimpleItem.MODE_ALT the alternate one, other numbers and non-numeric lines are ignored,
		// and the last recognised value wins. If the file has a 0 line followed by a MODE_ALT
		// line, spanish ends true and fontIndex switches.
		if(defaultDir.exists())
		{
			File langFile = languageFile();
			if(langFile.exists())
			{
				try
				{
					BufferedReader reader = new BufferedReader(new FileReader(langFile));
					boolean spanish = false;
					String line = reader.readLine();
					while(line != null)
					{
						line = line.trim();
						if(line.length() > 0)
						{
							try
							{
								int value = Integer.parseInt(line);
								if(value == 0)
									spanish = false;
								else if(value == SimpleItem.MODE_ALT)
									spanish = true;
							} catch(NumberFormatException e)
							{
								// Invalid line - ignore as unused line or header.
							}
						}
						line = reader.readLine();
					}
					// fontIndex is only changed toward the alternate mode; a file that ends on 0
					// leaves the default untouched.
					if(spanish)
						SimpleItem.fontIndex = SimpleItem.MODE_ALT;
				} catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			// Create the storage folder.
			defaultDir.mkdir();
		}
		// One store per file kind under the home folder. If any constructor throws, the stores
		// after it in this block are never assigned and stay null.
		try
		{
			blStore = new RecentFolderChooser(Theme.appHomeDir, "BL", "BL", blFilesDescription.getDisplayText());
			mtlStore = new RecentFolderChooser(Theme.appHomeDir, "MTL", "MTL", ContainerLoadPanel.mtlFileTitle.getDisplayText());
			durStore = new RecentFolderChooser(Theme.appHomeDir, "dur", "dur", DurabilityComparisonPanel.durability_file_text.getDisplayText());
			xlsStore = new RecentFolderChooser(Theme.appHomeDir, "xls", MainPanel.spreadsheetExtensions, "cut list spreadsheets");
			imagesStore = new RecentFolderChooser(Theme.appHomeDir, "images", MainPanel.noExtensions, "images");
			exportStore = new RecentFolderChooser(Theme.appHomeDir, "export", MainPanel.noExtensions, "export");
		} catch(IOException e)
		{
			e.printStackTrace();
		}
		
		mainFrame = frame;
		// Custom species are loaded before the session is created below.
		CustomSpeciesPanel.loadCustomList();
		fileMenu.setText(fileMenuLabel.getDisplayText());
		exportMenu.setText(exportMenuLabel.getDisplayText());
		optionsMenu.setText(optionsMenuLabel.getDisplayText());
		toolsMenu.setText(toolsMenuLabel.getDisplayText());
		helpMenu.setText(helpMenuLabel.getDisplayText());
		renewalCodeItem.setText(renewalCodeLabel.getDisplayText());
		reduceButtedItem.setText(reduceButtedLabel.getDisplayText());
		// sceneManager and printHelper are built around this session, so it must be created first.
		session = new UnitLoadPanel(this);
		sceneManager = new ViewEditPanel(session);
		printHelper = new PalletMenuPanel(session);
		menuBar.add(fileMenu);
		menuBar.add(exportMenu);
		menuBar.add(optionsMenu);
		menuBar.add(toolsMenu);
		menuBar.add(helpMenu);
		
		newItem = UiWidgets.createMenuItem(newLabel);
		newItem.addActionListener(this);
		fileMenu.add(newItem);
		openItem = UiWidgets.createMenuItem(openLabel);
		fileMenu.add(openItem);
		openItem.addActionListener(this);
		fileMenu.add(new JSeparator());
		saveAsItem = UiWidgets.createMenuItem(saveAsLabel);
		fileMenu.add(saveAsItem);
		saveAsItem.addActionListener(this);
		saveItem = UiWidgets.createMenuItem(saveLabel);
		fileMenu.add(saveItem);
		saveItem.addActionListener(this);
		setTemplateItem = UiWidgets.createMenuItem(setTemplateLabel);
		fileMenu.add(setTemplateItem);
		setTemplateItem.addActionListener(this);
		setLogoItem = UiWidgets.createMenuItem(setLogoLabel);
		optionsMenu.add(setLogoItem);
		setLogoItem.addActionListener(this);
		defaultLogoItem = UiWidgets.createMenuItem(setDefaultLogoLabel);
		optionsMenu.add(defaultLogoItem);
		defaultLogoItem.addActionListener(this);
		dropTemplateItem = UiWidgets.createMenuItem(dropTemplateLabel);
		dropTemplateItem.addActionListener(this);
		// Checked once at startup: Drop Template is only listed if a template file already exists,
		// and setting a template later in the same run does not add it.
		File initFile = new File(defaultDir.getAbsoluteFile() + File.separator + "initFile.txt");
		if(initFile.exists())
			fileMenu.add(dropTemplateItem);
		sampleSaveItem = new JMenuItem("Maple Ridge Save");
		sampleSaveItem.addActionListener(this);
		saveDeflectViewItem = new JMenuItem("Save Deflect View");
		saveDeflectViewItem.addActionListener(this);
		rangeRasItem = new JMenuItem("Range RAS");
		rangeRasItem.addActionListener(this);
		rangeRadItem = new JMenuItem("Range RAD");
		rangeRadItem.addActionListener(this);
		saveElementTableItem = new JMenuItem("Save Element Table");
		saveElementTableItem.addActionListener(this);
		fileMenu.add(new JSeparator());
		specsToWordItem = UiWidgets.createMenuItem(specsToWordLabel);
		fileMenu.add(specsToWordItem);
		specsToWordItem.addActionListener(this);
		exportPalMateItem = UiWidgets.createMenuItem(exportPalMateLabel);
		exportMenu.add(exportPalMateItem);
		exportPalMateItem.addActionListener(this);
		exportPalletConnectItem = UiWidgets.createMenuItem(exportPalletConnectLabel);
		exportMenu.add(exportPalletConnectItem);
		exportPalletConnectItem.addActionListener(this);
		exportPalletTrackItem = UiWidgets.createMenuItem(exportPalletTrackLabel);
		exportMenu.add(exportPalletTrackItem);
		exportPalletTrackItem.addActionListener(this);
		dropTreatmentItem = UiWidgets.createMenuItem(dropTreatmentLabel);
		fileMenu.add(dropTreatmentItem);
		dropTreatmentItem.addActionListener(this);
		fileMenu.add(new JSeparator());
		editCompanyItem = UiWidgets.createMenuItem(editCompanyLabel);
		editCompanyItem.addActionListener(this);
		fileMenu.add(editCompanyItem);
		fileMenu.add(new JSeparator());
		exitItem = UiWidgets.createMenuItem(exitLabel);
		fileMenu.add(exitItem);
		exitItem.addActionListener(this);
		designMtlItem = UiWidgets.createMenuItem(designMtlLabel);
		toolsMenu.add(designMtlItem);
		designMtlItem.addActionListener(this);
		createSpeciesItem = UiWidgets.createMenuItem(createSpeciesListLabel);
		toolsMenu.add(createSpeciesItem);
		createSpeciesItem.addActionListener(this);
		optionsMenu.add(renewalCodeItem);
		renewalCodeItem.addActionListener(this);
		optionsMenu.add(reduceButtedItem);
		reduceButtedItem.addActionListener(this);
		elvarexTestItem = new JMenuItem("Test Elvarex Separation");
		viewStressesItem = new JMenuItem("View Stresses");
		oldStressItem = new JMenuItem("Old Stress");
		zeroBetaItem = new JMenuItem("Zero Beta Values");
		restoreBetaItem = new JMenuItem("Restore Beta Values");
		
		// Extra analysis items only appear when the unlock file matched.
		if(MainPanel.enhancedMode)
		{
			toolsMenu.add(elvarexTestItem);
			elvarexTestItem.addActionListener(this);
			toolsMenu.add(viewStressesItem);
			viewStressesItem.addActionListener(this);
			toolsMenu.add(zeroBetaItem);
			zeroBetaItem.addActionListener(this);
			toolsMenu.add(restoreBetaItem);
			restoreBetaItem.addActionListener(this);
		}
		setOldBetaItem.addActionListener(this);
		useAltSpringItem.addActionListener(this);
		useTestSpringItem.addActionListener(this);
		fixBlItem.addActionListener(this);
		userManualItem = UiWidgets.createMenuItem(userManualLabel);
		helpMenu.add(userManualItem);
		userManualItem.addActionListener(this);
		try
		{
			// Any failure is printed and the look and feel in place before the call stays.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch(InstantiationException e)
		{
			e.printStackTrace();
		} catch(IllegalAccessException e)
		{
			e.printStackTrace();
		} catch(UnsupportedLookAndFeelException e)
		{
			e.printStackTrace();
		}
		// Alpha of 1 makes the icon strip nearly fully transparent over the blue header.
		Color headerColor = new Color(0, 0, 0, 0x01);
		titleLabel.setFont(ScaledFont.createFont("Copperplate Gothic Light", ScaledFont.STYLE_BOLD, 32));
		titleLabel.setForeground(Color.WHITE);
		headerPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		headerPanel.setBackground(Color.BLUE);
		iconPanel.setBackground(headerColor);
		iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.X_AXIS));
		iconPanel.add(Box.createHorizontalGlue());
		for(int a = 0; a < tabLabels.length; a++)
			iconPanel.add(tabLabels[a]);
		Box leftPanel = Box.createHorizontalBox();
		leftPanel.add(logoLabel);
		leftPanel.add(titleLabel);
		leftPanel.add(Box.createHorizontalGlue());
		leftPanel.add(iconPanel);
		headerPanel.add(leftPanel, BorderLayout.NORTH);
		selectTab(0);
		contentTopPanel.setBackground(new Color(0.69803923f, 0.69803923f, 0.69803923f));
		contentTopPanel.setLayout(new BorderLayout());
		contentTopPanel.setPreferredSize(ScaledSize.createSize(500, 30));
		JPanel contentRow = new JPanel(new BorderLayout());
		contentRow.setBackground(new Color(0.91764706f, 0.91764706f, 0.91764706f));
		contentRow.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBackground(new Color(0.91764706f, 0.91764706f, 0.91764706f));
		contentPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		selectTab(0);
		// Fills contentPanel with the first working panel. bottomBar is attached here while still
		// empty, and the components added to it further down still show because the same instance
		// is shared.
		showDefaultPanel();
		contentRow.add(contentPanel, BorderLayout.CENTER);
		headerPanel.add(contentRow, BorderLayout.CENTER);
		nameField.addActionListener(this);
		nameField.requestFocus();
		setLayout(new BorderLayout());
		add(headerPanel, BorderLayout.CENTER);
		bottomBar.setLayout(new BoxLayout(bottomBar, BoxLayout.X_AXIS));
		// Takes the SaveFile state snapshot after the initial panel exists; File > New takes it
		// again after its reset.
		SaveFile.saveState();
		bottomBar.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		Theme.copyrightLabel.setPreferredSize(ScaledSize.createSize(250, 30));
		Theme.copyrightLabel.setMaximumSize(ScaledSize.createSize(250, 30));
		bottomBar.add(Theme.copyrightLabel);
		// The mode codes 0 and MODE_ALT are the same values the language file accepts and
		// saveSession writes.
		JPanel languagePanel = createLabelPair(new ClickableLabel("English", 0, this),
			new ClickableLabel("Español", SimpleItem.MODE_ALT, this));
		bottomBar.add(languagePanel);
		
		bottomBar.add(Box.createHorizontalGlue());
		bottomBar.add(Box.createHorizontalGlue());
		bottomBar.add(Box.createHorizontalGlue());
		bottomBar.add(Box.createHorizontalGlue());
		UnitField.refreshUnitNames();
		JPanel settingPanel = createLabelPair(UnitField.usSystem, UnitField.metricSystem);
		bottomBar.add(settingPanel);
		// Loads the report page order from printOrder.txt; refreshPrintOrder writes it back to the
		// same file.
		ReportPrintPanel.loadPageOrder(printOrderFile());
		UnitField.registerPanel(this);
		// Set last, so status messages raised while the panels above were being built are not
		// shown.
		ready = true;
	}
	
	/**
	 * Reads ./enhancer.txt from the working folder into a buffer one byte longer than enhancerKey,
	 * so a longer file can return a count that fails the size test. Only an exact-length,
	 * byte-for-byte match sets enhancedMode. The title label text is set whether or not the file
	 * exists.
	 */
	private static void loadEnhancer() throws IOException
	{
		File enhancerFile = new File("./enhancer.txt");
		if(enhancerFile.exists())
		{
			ByteReader in = new ByteReader(enhancerFile);
			byte[] data = new byte[MainPanel.enhancerKey.length + 1];
			int size = in.readInto(data);
			if(size == MainPanel.enhancerKey.length)
			{
				MainPanel.enhancedMode = true;
				// Starts true and ANDs in each byte comparison, so a single mismatch leaves the
				// mode off.
				for(int index = 0; index < size; index++)
					MainPanel.enhancedMode = MainPanel.enhancedMode && MainPanel.enhancerKey[index] == data[index];
			}
			in.close();
			if(MainPanel.enhancedMode) MainPanel.appVersionTitle += " enhanced";
		}
		MainPanel.titleLabel.setText(Theme.appName + " - " + MainPanel.appVersionTitle);
	}
	
	/**
	 * Reapplies every localized label after a language switch, but only when SimpleItem.merged is
	 * set. It rebuilds icons and tab labels, refreshes the specs, scene and print helpers, saves
	 * the chosen fontIndex to the language file, then lets the active task and current panel
	 * refresh themselves before repainting.
	 */
	public final void saveSession()
	{
		if(SimpleItem.merged)
		{
			modeController.applyLabels();
			UnitField.refreshUnitNames();
			loadIcons();
			// Tab 0 gets its selected icon and the others the unselected one, whichever tab was
			// selected before.
			for(int index = 0; index < 3; index ++)
			{
				if(index == 0)
					tabLabels[0].setIcon(inputIconsAlt[0]);
				else
					tabLabels[index].setIcon(inputIcons[index]);
			}
			session.getSpecs().refreshModes();
			sceneManager.refreshIcons();
			printHelper.getAlternateButton();
			printHelper.refreshLabels();
			UiWidgets.refreshAll();
			try
			{
				// Writes fontIndex as a single line, which the constructor reads back at the next
				// start.
				File languageFile = languageFile();
				BufferedWriter writer = new BufferedWriter(new FileWriter
					(languageFile));
				String lineLabel = "" + SimpleItem.fontIndex;
				writer.write(lineLabel);
				writer.newLine();
				writer.close();
			} catch(IOException e)
			{
				e.printStackTrace();
			}
			if(saveTask != null)
				saveTask.saveLoadFile();
			if(currentTask != null)
				currentTask.refreshLabels();
			// Panels implementing ClickHandler or Writer2 get a chance to rebuild their text for
			// the new language.
			if(currentPanel instanceof ClickHandler)
			{
				ClickHandler handler = (ClickHandler) currentPanel;
				handler.onActivate();
			}
			if(currentPanel instanceof Writer2)
				((Writer2) currentPanel).write(this);
			updateUI();
		}
		else
		{
			// Without merged translations nothing changes; only a notice dialog is shown.
			String message = SimpleItem.passThrough("Best Pallet lacks a file for Spanish support.\n")
									 + SimpleItem.passThrough("Please contact Northwind Software at\n") + SimpleItem.passThrough(" " +
				"support@northwind.example\nto for a free")
									 + SimpleItem.passThrough(" download that will fix the situation.");
			JOptionPane.showMessageDialog(null, message);
		}
	}
	
	/**
	 * language.txt inside defaultDir; the constructor reads it and saveSession writes it.
	 */
	private static File languageFile()
	{
		File languageFile = new File(defaultDir.getAbsolutePath() + "\\" + "language.txt");
		return languageFile;
	}
	
	/**
	 * Lays out three grid cells with equal weight: first label, a vertical separator, second
	 * label. The pair is capped at a scaled 200 by 30 size so it does not stretch in the bottom
	 * bar.
	 */
	private static JPanel createLabelPair(JLabel label1, JLabel label2)
	{
		JPanel pairPanel = new JPanel(new GridBagLayout());
		pairPanel.setPreferredSize(ScaledSize.createSize(200, 30));
		pairPanel.setMaximumSize(ScaledSize.createSize(200, 30));
		GridBagConstraints settings = new GridBagConstraints();
		settings.fill = GridBagConstraints.BOTH;
		settings.weightx = 1.0;
		settings.weighty = 1.0;
		settings.insets = new Insets(5, 0, 5, 0);
		settings.gridx = 0;
		settings.gridy = 0;
		pairPanel.add(label1, settings);
		settings.gridx = 1;
		JSeparator bar1 = new JSeparator(SwingConstants.VERTICAL);
		pairPanel.add(bar1, settings);
		settings.gridx = 2;
		pairPanel.add(label2, settings);
		
		return pairPanel;
	}
	
	public static boolean isEnhanced()
	{
		return MainPanel.enhancedMode;
	}
	
	public final void setTask(MixedLoadPanel task)
	{
		currentTask = task;
	}
	
	/**
	 * Builds the chooser from xlsStore with the Save label text.
	 */
	public static JFileChooser getXlsChooser(boolean save)
	{
		JFileChooser jfc;
		jfc = MainPanel.xlsStore.createChooser(saveLabel.getDisplayText());
		return jfc;
	}
	
	public static JFileChooser getExportChooser(boolean save)
	{
		JFileChooser jfc;
		jfc = MainPanel.exportStore.createChooser(saveLabel.getDisplayText());
		return jfc;
	}
	
	public static void registerXlsFile(File file)
	{
		MainPanel.xlsStore.addRecentFolder(file);
	}
	
	public static void registerExportFile(File file)
	{
		MainPanel.exportStore.addRecentFolder(file);
	}
	
	/**
	 * Builds the image chooser with the Open label text.
	 */
	public static JFileChooser getImagesChooser(boolean save)
	{
		JFileChooser jfc;
		jfc = MainPanel.imagesStore.createChooser(MainPanel.openLabel.getDisplayText());
		return jfc;
	}
	
	public static void registerImagesFile(File file)
	{
		MainPanel.imagesStore.addRecentFolder(file);
	}
	
	/**
	 * The save flag only chooses between the Save and Open label texts on the same BL store.
	 */
	public static JFileChooser getBLChooser(boolean save)
	{
		JFileChooser jfc;
		if(save)
		{
			jfc = MainPanel.blStore.createChooser(MainPanel.saveLabel.getDisplayText());
		} else
			jfc = MainPanel.blStore.createChooser(MainPanel.openLabel.getDisplayText());
		return jfc;
	}
	
	/**
	 * Remembers the folder of the given file so later BL dialogs start there.
	 */
	public static void registerBLFile(File file)
	{
		MainPanel.blStore.addRecentFolder(file);
	}
	
	public static JFileChooser getDurChooser(boolean save)
	{
		JFileChooser jfc;
		if(save)
		{
			jfc = MainPanel.durStore.createChooser(MainPanel.saveLabel.getDisplayText());
		} else
			jfc = MainPanel.durStore.createChooser(MainPanel.openLabel.getDisplayText());
		return jfc;
	}
	
	public static void registerDurFile(File file)
	{
		MainPanel.durStore.addRecentFolder(file);
	}
	
	public static JFileChooser getMtlChooser(boolean save)
	{
		JFileChooser jfc;
		if(save)
		{
			jfc = MainPanel.mtlStore.createChooser(MainPanel.saveLabel.getDisplayText());
		} else
			jfc = MainPanel.mtlStore.createChooser(MainPanel.openLabel.getDisplayText());
		return jfc;
	}
	
	public static void registerMtlFile(File file)
	{
		MainPanel.mtlStore.addRecentFolder(file);
	}
	
	/**
	 * Dispatches on the identity of the event source and does nothing once modeController reports
	 * expiry. Sources not matched below go to modeController.handleAction, whose result 1 exits, 2
	 * shows the default panel and 3 repaints.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		final Object item = ae.getSource();
		if(modeController.isExpired()) return;
		else if(item == openItem)
		{
			// Offers to save unsaved work before the open replaces the session.
			promptSaveBeforeExit();
			final JFileChooser fileFinder = getBLChooser(false);
			final int result = fileFinder.showOpenDialog(new JFrame());
			if(result == JFileChooser.APPROVE_OPTION)
			{
				currentFile = fileFinder.getSelectedFile();
				// Accepts any letter case of the .BL ending and, on acceptance, remembers the
				// file's folder in blStore.
				if(MainPanel.acceptBLFile(true, currentFile))
				{
					// Makes the next Analyze step open the design helper for the loaded file.
					needsReload = true;
					try
					{
						ByteReader inputStream = new ByteReader(currentFile);
						session.loadFile(currentFile, inputStream);
						// The panel is shown before launchBackground runs, and openFile is only
						// recorded once loadFile has returned without an exception.
						selectTab(0);
						DesignSelectionPanel designPanel = new DesignSelectionPanel(session);
						showPanel(true, designPanel);
						openFile = currentFile;
						designPanel.launchBackground();
					}
					catch(final IOException ex)
					{
						JOptionPane.showMessageDialog(null, fileFailureMessage.formatOne(
							currentFile.getAbsolutePath()));
						ex.printStackTrace();
					}
					UIManager.put("FileChooser.readOnly", false);
					// Cleared so the first Save after an open asks before overwriting currentFile.
					pendingSaveFile = null;
				}
				else
				{
					// A rejected name leaves no current file, so a later Save asks for a new one.
					currentFile = null;
					JOptionPane.showMessageDialog(null, blEndingWarning.getDisplayText());
				}
			}
			else if(result == JFileChooser.CANCEL_OPTION)
			{
			}
			else
				JOptionPane.showMessageDialog(null, invalidFileLabel.getDisplayText());
		}
		else if(item == saveAsItem)
			saveToNewFile();
	
		else if(item == setTemplateItem)
		{
			// Requires a target set by Save As, a confirmed Save or a new-file Save in this
			// session; a file that was only opened does not qualify.
			if(pendingSaveFile != null)
			{
				String path = defaultDir.getAbsoluteFile() + File.separator + "initFile.txt";
				String[] choiceData = new String[]{path, pendingSaveFile.getAbsolutePath()};
				int result = JOptionPane.showConfirmDialog(null, templateInfoMessage.format(choiceData),
					templateTitleLabel.getDisplayText(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Every result except Cancel writes the template, including closing the dialog.
				if(result != JOptionPane.CANCEL_OPTION)
				{
					try
					{
						// Writes the session path as a single line; loadInitFile reads the first
						// line back at startup.
						BufferedWriter writer = new BufferedWriter(new FileWriter
							(path));
						writer.write(pendingSaveFile.getAbsolutePath());
						writer.newLine();
						writer.close();
					}
					catch(final IOException ex)
					{
						ex.printStackTrace();
					}
				}
			}
			else
				JOptionPane.showMessageDialog(null, templateUnavailableLabel
					.getDisplayText() + ".");
		}
		else if(item == dropTemplateItem)
		{
			// Deleting a missing template file has no effect.
			File dropFile = new File(defaultDir.getAbsoluteFile() +
				File.separator + "initFile.txt");
			dropFile.delete();
		}
		else if(item == setLogoItem)
		{
			// Logo flow: pick a file, preview it, confirm with Yes, load it through loadLogoImage,
			// and only then record the path in userLogo.txt and reload from that file.
			try
			{
				boolean failed = true;
				boolean imageAccepted = false;
				JFileChooser finder = new JFileChooser(Theme.appHomeDir);
				int result = finder.showSaveDialog(new JFrame());
				if(result == JFileChooser.APPROVE_OPTION)
				{
					File selection = finder.getSelectedFile();
					File imageFile = selection;
					if(imageFile.exists())
					{
						JPanel showPanel = new JPanel();
						showPanel.setLayout(new BoxLayout(showPanel, BoxLayout.Y_AXIS));
						ImageIcon logoPreview = ScreenScale.loadScaledIcon(imageFile.getAbsolutePath());
						// A preview with no positive width and height is treated as an unreadable
						// image.
						if(logoPreview.getIconWidth() > 0 && logoPreview.getIconHeight() > 0)
						{
							JLabel picture = new JLabel();
							picture.setIcon(logoPreview);
							showPanel.add(picture);
							Box textLine = Box.createHorizontalBox();
							textLine.add(Box.createHorizontalGlue());
							textLine.add(new JLabel(logoPrompt.getDisplayText()));
							textLine.add(Box.createHorizontalGlue());
							showPanel.add(textLine);
							result = JOptionPane.showConfirmDialog(null, showPanel, logoPickTitle.getDisplayText(), JOptionPane.YES_NO_OPTION);
							// failed stays true unless the user answers Yes, so a No keeps the
							// current logo.
							failed = result != JOptionPane.YES_OPTION;
						}
						else
							JOptionPane.showMessageDialog(null, badImageMessage.formatOne(imageFile.getAbsolutePath()));
						if(!failed)
							imageAccepted = loadLogoImage(imageFile);
					}
					else
						JOptionPane.showMessageDialog(null, imageFile.getAbsoluteFile() + " does not exists.");
					if(imageAccepted)
					{
						String path = defaultDir.getAbsoluteFile() + File.separator + "userLogo.txt";
						BufferedWriter writer = new BufferedWriter(new FileWriter
							(path));
						writer.write(selection.getAbsolutePath());
						writer.newLine();
						writer.close();
						// Rereads the file just written, which reloads logoImage from the recorded
						// path.
						loadUserLogo();
					}
				}
			}
			catch(final IOException ex)
			{
				ex.printStackTrace();
			}
		}
		else if(item == defaultLogoItem)
		{
			// With userLogo.txt gone, later loadUserLogo calls fall back to the bundled logo as
			// well.
			File dropFile = new File(defaultDir.getAbsoluteFile() + File.separator + "userLogo.txt");
			dropFile.delete();
			boolean imageAccepted = MainPanel.loadLogoImage(new File(baseDir + "data/G3/logo.png"));
		}
		else if(item == exportPalMateItem)
		{
			// canProceed blocks these exports when specs are missing and more than one side is
			// set.
			if(canProceed())
			{
				// Export and tool panels replace the whole container; showMainPanel puts this
				// panel back afterwards.
				mainContainer.removeAll();
				mainContainer.add(new app.export.PalletPanel(session, this));
				mainContainer.updateUI();
			}
		}
		else if(item == exportPalletTrackItem)
		{
			if(canProceed())
			{
				mainContainer.removeAll();
				mainContainer.add(new PtkExportPanel(session, this));
				mainContainer.updateUI();
			}
		}
		else if(item == exportPalletConnectItem)
		{
			mainContainer.removeAll();
			mainContainer.add(new PalletExportPanel(session,this));
			mainContainer.updateUI();
		}
		else if(item == elvarexTestItem)
		{
			elvarexTest = true;
			JFrame fFrame = new JFrame();
			fFrame.setTitle("FWRF Values for Undefined Fasteners");
			fFrame.getContentPane().add(new elvarex.ElvarexPanel());
			fFrame.pack();
			fFrame.setVisible(true);
		}
		else if(item == viewStressesItem)
		{
			// Both the View Stresses item and the Old Stress item build the same deflection result
			// view.
			showDeflectPanel();
		}
		else if(item == zeroBetaItem)
		{
			betaOverride = true;
		}
		else if(item == restoreBetaItem)
		{
			betaOverride = false;
		}
		else if(item == oldStressItem)
		{
			showDeflectPanel();
		}
		else if(item == sampleSaveItem)
		{
		}
		else if(item == saveDeflectViewItem)
		{
			// These items only warn when no session file has been chosen yet.
			if(pendingSaveFile == null && currentFile == null)
				JOptionPane.showMessageDialog(null, SimpleItem.passThrough("A BL save is required before a " +
					"deflection save."));
		}
		else if(item == rangeRasItem)
		{
			if(pendingSaveFile == null && currentFile == null)
				JOptionPane.showMessageDialog(null, SimpleItem.passThrough("A BL save is required before a " +
					"range save."));
		}
		else if(item == rangeRadItem)
		{
			if(pendingSaveFile == null && currentFile == null)
				JOptionPane.showMessageDialog(null, SimpleItem.passThrough("A BL save is required before a " +
					"range save."));
		}
		
		else if(item == saveElementTableItem)
		{
			// Prefers the pending save target over the opened file; the table is written next to
			// it with a .csv ending.
			if(pendingSaveFile != null)
			{
				saveDeflects(pendingSaveFile);
			}
			else if(currentFile != null)
				saveDeflects(currentFile);
			else
				JOptionPane.showMessageDialog(null, SimpleItem.passThrough("A BL save is required before a " +
					"table save."));
		}
		else if(item == saveItem)
		{
			// With no pending target, an opened file is confirmed once and then becomes the
			// target, and without one a new file is chosen. If the user declines either dialog,
			// pendingSaveFile stays null and nothing is written.
			if(pendingSaveFile == null)
			{
				if(currentFile != null)
				{
					int option = JOptionPane.showConfirmDialog(null, overwriteMessage.getDisplayText(), confirmOverwriteLabel.getDisplayText(),
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if(option == JOptionPane.OK_OPTION)
					{
						pendingSaveFile = currentFile;
						currentFile = null;
					}
				}
				else
					pendingSaveFile = chooseSaveFile();
			}
			if(pendingSaveFile != null)
				writeSession();
		}
		else if(item == setOldBetaItem)
		{
			// Flips the flag and changes the item text to describe what the next press will do.
			perimeterBetaFlag = !perimeterBetaFlag;
			if(!perimeterBetaFlag)
				setOldBetaItem.setText("Set high non-perimeter betas.");
			else
				setOldBetaItem.setText("Use perimeter betas for all.");
		}
		
		else if(item == null)
		{
			// A null source runs the width sweep, which prints its results to standard output.
			runWidthSweep();
		}
		else if(item == designMtlItem)
		{
			showOutputPanel();
		}
		else if(item == createSpeciesItem)
		{
			mainContainer.removeAll();
			mainContainer.add(new CustomSpeciesPanel(session, this));
			mainContainer.updateUI();
		}
		else if(item == useAltSpringItem)
		{
			Coefficients.primarySpringValues = true;
		}
		else if(item == useTestSpringItem)
		{
			Coefficients.primarySpringValues = false;
		}
		else if(item == userManualItem)
		{
			try
			{
				// Turns backslashes in baseDir into slashes and opens the manual through
				// rundll32's file protocol handler, which exists only on Windows; a launch failure
				// is printed.
				String manualPath = (MainPanel.baseDir).replace('\\', '/')
																	+ SimpleItem.passThrough("./BestPalletUserManual.chm");
				Runtime.getRuntime().exec(new String[]{SimpleItem.passThrough("rundll32"), SimpleItem.passThrough(
					"url.dll,FileProtocolHandler"), manualPath});
			}
			catch (final IOException ex)
			{
				ex.printStackTrace();
			}
		}
		else if(item == editCompanyItem)
		{
			// A session without errors goes through resetView with needsReload set, which opens
			// the design helper with this listener attached; otherwise the helper opens directly
			// and needsReload is cleared.
			if(session.hasNoError())
			{
				needsReload = true;
				resetView();
			}
			else
			{
				needsReload = false;
				session.getDesignHelper().show(getWidth(), getHeight());
			}
		}
		else if(item == exitItem)
		{
			// The save prompt must finish before the process ends.
			promptSaveBeforeExit();
			System.exit(0);
		}
		else if(item == previewItem)
		{
			// Any running mixed-load task is confirmed and dropped before a fresh container load
			// panel becomes saveTask.
			if(currentTask != null)
			{
				currentTask.confirmSave();
				currentTask = null;
			}
			saveTask = new ContainerLoadPanel(session, this);
			showPanel(true, saveTask);
		}
		else if(item == specsToWordItem)
		{
			// Stops unless the pallet has display values; the output target then comes from the BL
			// save chooser, and the summary is saved after the pallet has been refreshed and the
			// view reset.
			if(session.hasDisplayValue())
			{
			}
			else
			{
				final String message = incompletePalletMessage.getDisplayText() + ".";
				JOptionPane.showMessageDialog(null, message);
				return;
			}
			File saveFile = chooseSaveFile();
			if(saveFile != null)
			{
				printHelper.refreshPallet(session);
				resetView();
				printHelper.saveSummary(saveFile);
			}
		}
		else if(item == dropTreatmentItem)
		{
			new TreatmentPicker(TreatmentPicker.listTreatmentFiles(), null);
		}
		else if(item == newItem)
		{
			// Resets shared static state, builds a fresh session and shows the design panel. ready
			// stays false throughout, so status messages raised by the rebuilt panels are not
			// shown.
			if(session != null)
				session.clearOutputs();
			AllowanceDialog.resetAllowance();
			promptSaveBeforeExit();
			UiWidgets.clear();
			pendingSaveFile = null;
			currentFile = null;
			ready = false;
			app.quanenor.StringerPanel.resetSides();
			app.quanenor.StringerPanel.resetDefaults();
			QuanenorRow.resetBoards();
			PalletLayout.resetState();
			mainFrame.setTitle(Theme.appName);
			selectTab(0);
			// Read from the old session before it is replaced and passed on as the new specs'
			// reman lock.
			boolean remenantOption = session.hasSpecs();
			session = new UnitLoadPanel(this);
			session.getSpecs().setRemanLock(remenantOption);
			sceneManager = new ViewEditPanel(session);
			printHelper = new PalletMenuPanel(session);
			// ChoiceField instances that exist before the new panel is built are captured here, so
			// switchPanel can remove them afterwards and leave only the new panel's fields.
			ChoiceField[][] fieldList = ChoiceField.getInstances();
			switchPanel(true, new DesignSelectionPanel(session), fieldList);
			SaveFile.saveState();
			Tile.levelTiles.clearItems();
			Tile.sharedTiles.clearItems();
			session.refreshSettings();
			// Cleared so the first status message of the new session shows even if it repeats an
			// earlier one.
			lastMessage = "";
			ready = true;
			session.clearOutputs();
			ElvarexPanel3.resetFasteners();
			Tile.clearAll();
		}
		else if(item == renewalCodeItem)
		{
			// The renewal request form replaces the content area but leaves the header and menus
			// in place.
			contentPanel.removeAll();
			modeController.buildRequestPanel(contentPanel, this);
			contentPanel.updateUI();
			updateUI();
		}
		else if(item == reduceButtedItem)
		{
			AllowanceDialog dialog = new AllowanceDialog();
			dialog.requestFocus();
		}
		else
		{
			// The activation controller handles any other source and reports the follow-up step
			// through its return code.
			int result = modeController.handleAction(item);
			if(result == 1)
			{
				System.exit(0);
			}
			else if(result == 2)
			{
				showDefaultPanel();
			}
			else if(result == 3)
			{
				updateUI();
			}
		}
	}
	
	/**
	 * Returns false, after a warning, when the session has no specs and QuanenorRow.sideCount is
	 * above 1. With sideCount 2 and no specs the export is blocked; with sideCount 1 it goes
	 * ahead.
	 */
	private boolean canProceed()
	{
		boolean yesFlag = true;
		if(!session.hasSpecs() && QuanenorRow.sideCount > 1)
		{
			JOptionPane.showMessageDialog(null, exportFailMessage.joinLines());
			yesFlag = false;
		}
		return yesFlag;
	}
	
	/**
	 * Without a mixed-load task, creates a fresh ContainerLoadPanel as saveTask; with one,
	 * confirms it, reloads its owner's pallet types and east panel, and shows that owner. Neither
	 * path removes ChoiceField instances.
	 */
	public final void showOutputPanel()
	{
		session.suspended = false;
		if(currentTask == null)
		{
			saveTask = new ContainerLoadPanel(session, this);
			switchPanel(true, saveTask, null);
		}
		else
		{
			currentTask.confirmSave();
			currentTask.owner.loadPalletTypes();
			currentTask.owner.refreshEastPanel();
			switchPanel(true, currentTask.owner, null);
		}
	}
	
	/**
	 * Uses QuanenorPanel mode 11 when the stringer is notched and 10 otherwise.
	 */
	public static JPanel createEditorPanel(UnitLoadPanel session)
	{
		JPanel editorPanel = null;
		if(app.quanenor.StringerPanel.isNotched())
			editorPanel = new QuanenorPanel(11, session);
		else
			editorPanel = new QuanenorPanel(10, session);
		
		return editorPanel;
	}
	
	public static JPanel createSummaryPanel(UnitLoadPanel session)
	{
		JPanel summaryPanel = new QuanenorPanel(9, session);
		return summaryPanel;
	}
	
	/**
	 * Asks about saving only when SaveFile.openFiles is empty and there is unsaved fastener work
	 * or an active task; a Yes (result 0) runs saveToNewFile. The dirty flag is cleared whatever
	 * the answer, and any mixed-load task is confirmed in every case.
	 */
	public final void promptSaveBeforeExit()
	{
		if(SaveFile.openFiles.size() <= 0)
		{
			if(ElvarexPanel3.dirty || SaveFile.anyTaskActive())
			{
				final int flag2 = JOptionPane.showConfirmDialog(null,
					promptSaveMessage.getDisplayText(),
					exitingTitle.getDisplayText() + ".",
					JOptionPane.YES_NO_OPTION);
				if(flag2 == 0)
				{
					saveToNewFile();
				}
			}
			ElvarexPanel3.dirty = false;
		}
		if(currentTask != null)
		{
			currentTask.confirmSave();
		}
	}
	
	/**
	 * Writes the current report page order to the same file the constructor loads it from.
	 */
	public final void refreshPrintOrder()
	{
		File printOrderFile = printOrderFile();
		ReportPrintPanel.savePageOrder(printOrderFile);
	}
	
	/**
	 * Accepts .BL in any letter case: "a.Bl" passes and "a.blx" fails. Only with toStore set is
	 * the file's folder remembered.
	 */
	private static boolean acceptBLFile(boolean toStore, File file)
	{
		String fileName = file.getName();
		boolean blFlag = fileName.endsWith(".BL") || fileName.endsWith(".bl") || fileName.endsWith(".Bl") || fileName.endsWith(".bL");
		if(blFlag && toStore)
		{
			MainPanel.blStore.addRecentFolder(file);
		}
		return blFlag;
	}
	
	/**
	 * Clears currentFile so that a later Save writes straight to the new target without another
	 * overwrite prompt.
	 */
	private void saveToNewFile()
	{
		File saveFile = chooseSaveFile();
		if(saveFile != null)
		{
			currentFile = null;
			pendingSaveFile = saveFile;
			writeSession();
		}
	}
	
	/**
	 * Requires pendingSaveFile to be non-null. It is replaced by the file that
	 * SaveFile.prepareBlFile returns for its path, so later Saves and the template use that file,
	 * and a write failure shows the path and prints the trace.
	 */
	private void writeSession()
	{
		try
		{
			pendingSaveFile = SaveFile.prepareBlFile(pendingSaveFile.getAbsolutePath());
			ByteWriter outputStream = new ByteWriter(pendingSaveFile);
			session.createSaveFile(true, pendingSaveFile, outputStream);
		}
		catch(final IOException ex)
		{
			JOptionPane.showMessageDialog(null, writeFailureMessage
				.formatOne(pendingSaveFile.getAbsolutePath()) + ".");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true when ImageIO.read returns without throwing. An IOException shows a plain
	 * message and an IllegalArgumentException the localized one, and both set logoImage to null; a
	 * missing file only warns and leaves logoImage as it was.
	 */
	private static boolean loadLogoImage(File imageFile)
	{
		boolean imageAccepted = false;
		if(imageFile.exists())
		{
			try
			{
				logoImage = ImageIO.read(imageFile);
				imageAccepted = true;
			}
			catch(final IOException ex)
			{
				logoImage = null;
				JOptionPane.showMessageDialog(null, "IOException for " + imageFile.getAbsolutePath());
				ex.printStackTrace();
			}
			catch(final IllegalArgumentException ex)
			{
				logoImage = null;
				JOptionPane.showMessageDialog(null, imageReadError.formatOne(imageFile.getAbsolutePath()));
			}
		}
		else
			JOptionPane.showMessageDialog(null, imageFile.getAbsoluteFile() + " does not exists.");
		return imageAccepted;
	}
	
	/**
	 * Tries each non-blank line of userLogo.txt in order as an image path and stops at the first
	 * that loads. Each missing path is reported separately, and when no line succeeds, or the file
	 * is absent, the bundled logo is loaded.
	 */
	public final void loadUserLogo()
	{
		boolean tryDefaultFlag = true;
		File userLogoFile = new File(defaultDir.getAbsoluteFile() + File.separator + "userLogo.txt");
		if(userLogoFile.exists())
		{
			try
			{
				BufferedReader reader = new BufferedReader(new FileReader
					(userLogoFile));
				String line = reader.readLine();
				while(line != null && tryDefaultFlag)
				{
					line = line.trim();
					if(line.length() > 0)
					{
						File logoFile = new File(line);
						if(logoFile.exists())
						{
							System.out.println("found for logo " + line);
							if(loadLogoImage(logoFile))
								tryDefaultFlag = false;
						}
						else
							JOptionPane.showMessageDialog(null, imageNotFoundError.formatOne(logoFile.getAbsolutePath()));
					}
					
					// Reading stops as soon as a logo loads, so later lines are not read.
					if(tryDefaultFlag)
					{
						line = reader.readLine();
					}
				}
				reader.close();
			}
			catch(final IOException ex)
			{
				ex.printStackTrace();
			}
		}
		if(tryDefaultFlag)
		{
			loadLogoImage(new File(baseDir + "data/G3/logo.png"));
		}
	}
	
	/**
	 * Reads the first line of initFile.txt as a session path and also tries it with ".BL"
	 * appended: a line ending in "pallet" can open "pallet.BL". The file must have a BL ending to
	 * load, and on success its parent folder is remembered for save dialogs. IOExceptions pass to
	 * the caller.
	 */
	public final void loadInitFile() throws IOException
	{
		File initFile = new File(defaultDir.getAbsoluteFile() + File.separator + "initFile.txt");
		if(initFile.exists())
		{
			BufferedReader reader = new BufferedReader(new FileReader(initFile));
			String line = reader.readLine();
			reader.close();
			File blFile = new File(line);
			if(!blFile.exists())
			{
				blFile = new File(line + ".BL");
			}
			if(blFile.exists())
			{
				if(MainPanel.acceptBLFile(false, blFile))
				{
					needsReload = true;
					ByteReader inputStream = new ByteReader(blFile);
					session.loadFile(blFile, inputStream);
					selectTab(0);
					DesignSelectionPanel designPanel = new DesignSelectionPanel(session);
					showPanel(true, designPanel);
					designPanel.launchBackground();
					pendingSaveFile = null;
					// Remember the template's folder for later save dialogs.
					File blFolder = blFile.getParentFile();
					MainPanel.blStore.addRecentFolder(blFolder);
				}
			}
		}
	}
	
	private static File printOrderFile()
	{
		File orderFile = new File(defaultDir.getAbsoluteFile() + File.separator + "printOrder.txt");
		return orderFile;
	}
	
	/**
	 * Writes the analysis table only for block pallets, to a .csv beside a BL file: "/d/p1.BL"
	 * gives "/d/p1.csv". A base name without a BL ending writes nothing.
	 */
	private void saveDeflects(File baseFile)
	{
		if(!session.hasSpecs())
		{
			JOptionPane.showMessageDialog(null, SimpleItem.passThrough("Can only save deflects for block " +
				"pallet."));
			return;
		}
		String baseFileName = baseFile.getAbsolutePath();
		if(MainPanel.acceptBLFile(false, baseFile))
		{
			baseFileName = baseFileName.substring(0, baseFileName.lastIndexOf('.'));
			String csvPath = baseFileName + ".csv";
			session.saveTable(csvPath);
		}
	}
	
	/**
	 * Puts this panel back into the container after a full-container tool. viewIndex 0 makes
	 * showDefaultPanel rebuild the design selection panel.
	 */
	public final void showMainPanel()
	{
		mainContainer.removeAll();
		mainContainer.add(this, BorderLayout.CENTER);
		PalletPanel specs = session.getSpecs();
	
		specs.resetBlockFrame();
		specs.resetStringerFrame();
		session.viewIndex = 0;
		showDefaultPanel();
		mainContainer.updateUI();
	}
	
	/**
	 * A new StressModel is assigned to the session before runAnalysis, and BatchResult then shows
	 * that same table in place of the main panel.
	 */
	private void showDeflectPanel()
	{
		StressModel elementTable = new StressModel(session.hasSpecs());
		session.elementTable = elementTable;
		session.runAnalysis();
		BatchResult resultPanel = new BatchResult(elementTable, this);
		mainContainer.removeAll();
		mainContainer.add(resultPanel, BorderLayout.CENTER);
		mainContainer.updateUI();
	}
	
	/**
	 * Returns null when the dialog is not approved, which also shows the invalid-file message even
	 * on Cancel, or when the user declines to overwrite an existing file.
	 */
	private File chooseSaveFile()
	{
		File saveFile = null;
		final JFileChooser fileSelector = getBLChooser(true);
		final int result = fileSelector.showSaveDialog(new JFrame());
		if(result == JFileChooser.APPROVE_OPTION)
		{
			saveFile = fileSelector.getSelectedFile();
			if(saveFile.exists())
			{
				int option = JOptionPane.showConfirmDialog(null, overwriteMessage.getDisplayText(), confirmOverwriteLabel.getDisplayText(),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if(option != JOptionPane.OK_OPTION)
				{
					saveFile = null;
				}
			}
		}
		else
			JOptionPane.showMessageDialog(null, invalidFileLabel.getDisplayText());
		return saveFile;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e)
	{
	}
	
	@Override
	public final void mouseEntered(MouseEvent e)
	{
	}
	
	@Override
	public final void mouseExited(MouseEvent e)
	{
	}
	
	/**
	 * Tab 0 shows the default design flow. Tab 1 commits pending unit edits before switching to
	 * the view. Tab 2 resets the load setting and then either runs the analysis or opens the
	 * design helper, depending on needsReload.
	 */
	@Override
	public final void mousePressed(MouseEvent me)
	{
		if(modeController.isExpired()) return;
		final Object item = me.getSource();
		if(item == tabLabels[0])
		{
			selectTab(0);
			showDefaultPanel();
		}
		else if(item == tabLabels[1])
		{
			selectTab(1);
			UnitField.commitPending();
			showViewPanel();
		}
		else if(item == tabLabels[2])
		{
			selectTab(2);
			session.resetLoadSetting();
			session.suspended = false;
			resetView();
		}
	}
	
	/**
	 * Does nothing if the view is already showing. Pending edits in a QuanenorPanel are committed
	 * before the display check, so values just typed count toward a defined pallet.
	 */
	public final void showViewPanel()
	{
		if(currentPanel != sceneManager)
		{
			if(currentPanel instanceof QuanenorPanel)
			{
				QuanenorPanel ePanel = (QuanenorPanel) currentPanel;
				ePanel.commitEdits();
			}
			if(!session.hasDisplayValue())
			{
				JOptionPane.showMessageDialog(null, definePalletFirstMessage
					.getDisplayText() + ".");
				return;
			}
			session.suspended = false;
			selectTab(1);
			session.resetLoadSetting();
			sceneManager.reloadStencil(session);
			ChoiceField[][] fieldList = ChoiceField.getInstances();
			switchPanel(false, sceneManager, fieldList);
		}
	}
	
	/**
	 * Gives only the chosen index its selected icon; an index outside 0 to 2 leaves all three
	 * unselected.
	 */
	private void selectTab(int index)
	{
		for(int a = 0; a < 3; a++)
		{
			if(a == index)
				tabLabels[a].setIcon(inputIconsAlt[a]);
			else
				tabLabels[a].setIcon(inputIcons[a]);
		}
		headerPanel.updateUI();
	}
	
	@Override
	public final void mouseReleased(MouseEvent e)
	{
	}
	
	@Override
	public final void windowActivated(WindowEvent we)
	{
	}
	
	/**
	 * Fires when the design helper window that resetView registered this listener on is closed: it
	 * moves to the Analyze tab, runs the analysis and shows the print helper without the bottom
	 * bar.
	 */
	@Override
	public final void windowClosed(WindowEvent we)
	{
		selectTab(2);
		session.runAnalysis();
		printHelper.loadPallet(session);
		ChoiceField[][] fieldList = ChoiceField.getInstances();
		switchPanel(false, printHelper, fieldList);
	}
	
	@Override
	public final void windowClosing(WindowEvent we)
	{
	}
	
	@Override
	public final void windowDeactivated(WindowEvent we)
	{
	}
	
	@Override
	public final void windowDeiconified(WindowEvent we)
	{
	}
	
	@Override
	public final void windowIconified(WindowEvent we)
	{
	}
	
	@Override
	public final void windowOpened(WindowEvent we)
	{
	}
	
	/**
	 * Only with specs: splits the upper range length R into three equal regions and two equal
	 * gaps, growing each region from 6/72 to 24/72 of R. With R = 48 and regCount 6, each region
	 * is 4, each gap 18 and the edges are 0,4,22,26,44,48, covering 25%. Both ranges keep the last
	 * step's edges, which cover the full length.
	 */
	private void runWidthSweep()
	{
		System.out.println();
		if(session.hasSpecs())
		{
			double range = PalletLayout.upperRange.totalLength();
			double widthSize = range / 3.0;
			widthSize /= 24.0;
			for(int regCount = 6; regCount < 25; regCount++)
			{
				double reg3 = widthSize * regCount;
				double gap3 = (range - reg3 * 3.0) / 2.0;
				double[] spotData = new double[6];
				double spotNext = 0.0;
				for(int a = 0; a < 3; a++)
				{
					spotData[a * 2] = spotNext;
					spotData[a * 2 + 1] = spotNext + reg3;
					spotNext += reg3 + gap3;
				}
				PalletLayout.upperRange.setEdges(spotData);
				PalletLayout.leftRange.setEdges(spotData);
				session.runAnalysis();
				double pct = 100.0 * (reg3 * 3.0) / range;
				System.out.println(Double.toString(reg3) + " wide " + pct + "%");
				printLabelTexts();
			}
		}
	}
	
	/**
	 * Prints each result label's text on one line, then a blank line; a null array prints nothing.
	 */
	private void printLabelTexts()
	{
		JLabel[] tabLabels = session.createResultLabels(1);
		if(tabLabels != null)
		{
			for(int a = 0; a < tabLabels.length; a++)
				System.out.print(" " + tabLabels[a].getText());
			System.out.println();
			System.out.println();
		}
	}
	
	/**
	 * When the session is suspended, showStatePanel rebuilds the panel from viewIndex; otherwise
	 * currentPanel is put back with the bottom bar, and a support-conditions panel is registered
	 * with RackSettingsPanel.
	 */
	public final void showContent(boolean showBottom)
	{
		contentPanel.removeAll();
		if(session.suspended)
		{
			showStatePanel();
		}
		else
		{
			contentPanel.add(MainPanel.currentPanel, BorderLayout.CENTER);
			if(currentPanel instanceof SupportConditionsPanel)
				RackSettingsPanel.supportConditionsPanel = (SupportConditionsPanel)currentPanel;
			contentPanel.add(bottomBar, BorderLayout.SOUTH);
			contentPanel.updateUI();
			updateUI();
		}
	}
	
	/**
	 * Same as switchPanel, but no ChoiceField instances are removed.
	 */
	public final void showPanel(boolean showBottom, JPanel panel)
	{
		switchPanel(showBottom, panel, null);
	}
	
	/**
	 * Detects container, mixed-load, pallet-view and container-report panels; a null panel gives
	 * false.
	 */
	private static boolean isReportPanel(JPanel reporter)
	{
		boolean result = reporter instanceof ContainerLoadPanel;
		result = result || reporter instanceof MixedLoadPanel;
		result = result || reporter instanceof PalletViewPanel;
		result = result || reporter instanceof ContainerReportPanel;
		return result;
	}
	
	/**
	 * The only place currentPanel changes. It confirms any mixed-load task unless the new panel is
	 * a load, printable or report panel, records the first size, installs the panel (possibly
	 * wrapped), removes stale ChoiceField instances and switches the title when moving into or out
	 * of report panels.
	 */
	public final void switchPanel(boolean showBottom, JPanel panel, ChoiceField[][] fieldList)
	{
		JPanel panel2;
		// Compared at the end with the incoming panel to decide whether the window title must
		// change.
		boolean taskExistsFlag = isReportPanel(currentPanel);
		PalletPanel specs = session.getSpecs();
		if(specs != null)
			specs.showMainEditor();
		
		boolean loadTest = panel instanceof ContainerLoadPanel;
		loadTest = loadTest | panel instanceof MixedLoadPanel;
		boolean truckTest = loadTest | panel instanceof PrintablePanel;
		if(currentTask != null && !(truckTest | panel instanceof ContainerReportPanel))
			currentTask.confirmSave();
		// Only the first outgoing panel with a positive size is recorded.
		if(currentPanel != null && savedPanelSize == null)
		{
			int width = currentPanel.getWidth();
			int height = currentPanel.getHeight();
			if(width > 0 && height > 0)
			{
				savedPanelSize = new int[2];
				savedPanelSize[0] = width;
				savedPanelSize[1] = height;
			}
		}
		currentPanel = panel;
		session.resetLoadSetting();
		contentPanel.removeAll();
		QuanenorRow.clearSelections();
		// The component actually shown is whatever specs.showElvarexRequest returns for the
		// requested panel, while currentPanel keeps the panel that was requested.
		panel2 = specs.showElvarexRequest(panel);
		contentPanel.add(panel2, BorderLayout.CENTER);
		if(showBottom)
			contentPanel.add(bottomBar, BorderLayout.SOUTH);
		contentPanel.updateUI();
		// Removes, level by level, the ChoiceField instances the caller captured before building
		// the new panel.
		if(fieldList != null)
			for(int index = 0; index < fieldList.length; index++)
				ChoiceField.removeInstances(index, fieldList[index]);
		if(panel2 instanceof SupportConditionsPanel) {
		} else
		{
			RackSettingsPanel.supportConditionsPanel = null;
		}
		boolean nowTask = isReportPanel(currentPanel);
		// Moving from a design panel to a ContainerLoadPanel shows the MTL name; moving back
		// restores the BL name.
		if(taskExistsFlag != nowTask)
		{
			if(nowTask)
				setTitleSuffix(false, titleNameMTL);
			else
				setTitleSuffix(true, titleNameBL);
		}
	}
	
	/**
	 * UnitField.updating is held true for the whole sequence: layout changes are cleared, session
	 * inputs and shared fields are refreshed, then the current panel refreshes if it can.
	 */
	public final void refreshAll()
	{
		UnitField.updating = true;
		
		PalletLayout.clearChanges();
		session.refreshInputs();
		app.quanenor.StringerPanel.refreshFields();
		QuanenorRow.refreshAll();
		if(currentPanel instanceof Refreshable)
		{
			Refreshable refresher = (Refreshable) currentPanel;
			refresher.refresh();
		}
		UnitField.updating = false;
	}
	
	/**
	 * A suspended session or a viewIndex of 0 starts the design selection panel and sets viewIndex
	 * to 11, the same step showStatePanel maps to that panel. Any other index is rebuilt through
	 * showStatePanel.
	 */
	public final void showDefaultPanel()
	{
		QuanenorRow.clearSelections();
		if(session.suspended || session.viewIndex == 0)
		{
			session.viewIndex = 11;
			ChoiceField[][] fieldList = ChoiceField.getInstances();
			switchPanel(true, new DesignSelectionPanel(session), fieldList);
		}
		else
			showStatePanel();
	}
	
	/**
	 * Marks the session suspended and builds a fresh panel for viewIndex; an index with no case,
	 * such as 15, changes nothing. Because suspended is now set, a following showDefaultPanel goes
	 * to design selection rather than rebuilding this step.
	 */
	private void showStatePanel()
	{
		session.suspended = true;
		switch(session.viewIndex)
		{
			// The editor mode follows the stringer notch state, as createEditorPanel decides.
			case 10:
			{
				JPanel editorPanel = createEditorPanel(session);
				switchPanel(true, editorPanel, null);
			}
			break;
			case 11:
			{
				DesignSelectionPanel designPanel
					= new DesignSelectionPanel(session);
				switchPanel(true, designPanel, null);
			}
			break;
			// createInfoPanel returns the pallet2 StringerPanel, not the quanenor one whose static
			// methods are used elsewhere here.
			case 12:
			{
				JPanel infoPanel = createInfoPanel(session);
				switchPanel(true, infoPanel, null);
			}
			break;
			case 13:
			{
				JPanel summaryPanel = createSummaryPanel(session);
				switchPanel(true, summaryPanel, null);
			}
			break;
			case 14:
			{
				StringerTypePanel stypePanel
					= new StringerTypePanel(session);
				switchPanel(true, stypePanel, null);
			}
			break;
			// Both branches build the same lumber selection panel.
			case 17:
			{
				if(session.hasSpecs())
				{
					LumberSelectionPanel designPanel = new LumberSelectionPanel(session);
					switchPanel(true, designPanel, null);
				}
				else
				{
					LumberSelectionPanel designPanel = new LumberSelectionPanel(session);
					switchPanel(true, designPanel, null);
				}
			}
			break;
			case 18:
			{
				SupportConditionsPanel helpPanel
					= new SupportConditionsPanel(session);
				switchPanel(true, helpPanel, null);
			}
			break;
			case 22:
			{
				LoadConditionPanel conditionPanel
					= new LoadConditionPanel(session);
				switchPanel(true, conditionPanel, null);
			}
			break;
			case 23:
			{
				PalletSelectionPanel selectionPanel
					= new PalletSelectionPanel
					(session);
				switchPanel(true, selectionPanel, null);
			}
			break;
			case 24:
			{
				LumberSelectionPanel choicePanel
					= new LumberSelectionPanel
					(session);
				switchPanel(true, choicePanel, null);
			}
			break;
			case 25:
			{
				BlockGridPanel choicePanel
					= new BlockGridPanel(session);
				switchPanel(true, choicePanel, null);
			}
			break;
			case 26:
			{
				PalletBlockPanel blockPanel
					= new PalletBlockPanel
					(session);
				switchPanel(true, blockPanel, null);
			}
			break;
			case 27:
			{
				BlockLocationsPanel locationPanel
					= new BlockLocationsPanel(session);
				switchPanel(true, locationPanel, null);
			}
			break;
			// Fixed mode 8 for the board panel, unlike case 31, which takes the mode from the
			// specs.
			case 28:
			{
				StringerBoardPanel boardPanel
					= new StringerBoardPanel(8,
					session);
				switchPanel(true, boardPanel, null);
			}
			break;
			case 29:
			{
				QuanenorPanel boardPanel
					= new QuanenorPanel
					(8, session);
				switchPanel(true, boardPanel, null);
			}
			break;
			case 30:
			{
				ElvarexPanel spotPanel
					= new ElvarexPanel
					(8, session, -1);
				switchPanel(true, spotPanel, null);
			}
			break;
			case 31:
			{
				StringerBoardPanel boardPanel
					= new StringerBoardPanel
					(session.getSpecs().getModeIndex(),
						session);
				switchPanel(true, boardPanel, null);
			}
			break;
			case 32:
			{
				ElvarexPanel spotPanel
					= new ElvarexPanel(session.getSpecs().getModeIndex(), session, -1);
				switchPanel(true, spotPanel, null);
			}
			break;
			case 33:
			{
				if(session.hasSpecs())
				{
					QuanenorPanel boardPanel
						= new QuanenorPanel
						(session.getSpecs().getModeIndex(), session);
					switchPanel(true, boardPanel, null);
				}
				else
				{
					if(app.quanenor.StringerPanel.isNotched())
					{
						QuanenorPanel boardPanel
							= new QuanenorPanel
							(11, session);
						switchPanel(true, boardPanel, null);
					}
					else
					{
						QuanenorPanel boardPanel
							= new QuanenorPanel
							(10, session);
						switchPanel(true, boardPanel, null);
					}
				}
				QuanenorPanel boardPanel
					= new QuanenorPanel
					(session.getSpecs().getMaxLevel(), session);
				switchPanel(true, boardPanel, null);
			}
			break;
			case 34:
			{
				ElvarexPanel spotPanel
					= new ElvarexPanel(session.getSpecs().getModeIndex(),
					session, -1);
				switchPanel(true, spotPanel, null);
			}
			break;
			default:
				break;
		}
	}
	
	/**
	 * Commits QuanenorPanel edits, clears selections and load settings and unsuspends the session;
	 * nailCheckPending follows enhancedMode. With needsReload set, it opens the design helper once
	 * with this listener attached, and windowClosed finishes the analysis. Otherwise it analyses
	 * and shows the print helper directly.
	 */
	private void resetView()
	{
		if(currentPanel instanceof QuanenorPanel)
		{
			QuanenorPanel ePanel = (QuanenorPanel) currentPanel;
			ePanel.commitEdits();
		}
		QuanenorRow.clearSelections();
		session.resetLoadSetting();
		session.suspended = false;
		UnitLoadPanel.nailCheckPending = false;
		if(enhancedMode) UnitLoadPanel.nailCheckPending = true;
		if(needsReload)
		{
			needsReload = false;
			session.getDesignHelper().show(getWidth(), getHeight());
			session.getDesignHelper().addWindowListener(this);
		}
		else
		{
			session.runAnalysis();
			printHelper.loadPallet(session);
			switchPanel(false, printHelper, null);
		}
	}
	
	/**
	 * Stores the name for its kind and builds the title. (true, "p1.BL") gives appName + "
	 * (p1.BL)", (false, "load") gives appName + " : MTL (load)", and a null name gives the bare
	 * app name while still replacing the stored name.
	 */
	public final void setTitleSuffix(boolean mainFlag, String name)
	{
		if(mainFlag)
			titleNameBL = name;
		else
			titleNameMTL = name;
		String manifestLabel = Theme.appName;
		if(name != null)
			if(mainFlag)
				manifestLabel += " (" + titleNameBL + ")";
			else
				manifestLabel += SimpleItem.passThrough(" : MTL (") + titleNameMTL + ")";
		mainFrame.setTitle(manifestLabel);
	}
	
	/**
	 * Shows a message only after startup and only if it differs from the previous one, so a repeat
	 * is suppressed until another message is shown or File > New clears the memory.
	 */
	public static void showStatusMessage(String message)
	{
		if(ready && !message.equals(lastMessage))
		{
			JOptionPane.showMessageDialog(null, message);
			MainPanel.lastMessage = message;
		}
	}
	
	public static JPanel createInfoPanel(UnitLoadPanel pane)
	{
		return new StringerPanel(pane);
	}
	
	/**
	 * Builds the three tab icon pairs with text size 11 and offset 6, labelled Input, View/Edit
	 * and Analyze, plus the zoom, move and arrow icons. The latter use paths relative to the
	 * working folder rather than baseDir.
	 */
	public static void loadIcons()
	{
		SimpleItem[] labels = new SimpleItem[]{PalletLabels.inputTitle, PalletLabels.viewEditTitle,
				PalletLabels.analyzeSection
		};
		for(int labelIndex = 0; labelIndex < MainPanel.inputIconPaths.length; labelIndex++)
		{
			MainPanel.inputIcons[labelIndex]
				= MainPanel.createButtonIcon(11, 6, labels[labelIndex], MainPanel.inputIconPaths[labelIndex]);
			MainPanel.inputIconsAlt[labelIndex]
				= MainPanel.createButtonIcon(11, 6, labels[labelIndex], MainPanel.inputIconPathsAlt[labelIndex]);
		}
		MainPanel.zoomInIcon = MainPanel.createButtonIcon(10, 0, zoomInLabel, "data/ZoomIn4.png");
		MainPanel.zoomOutIcon = MainPanel.createButtonIcon(10, 0, zoomOutLabel, "data/ZoomOut4.png");
		MainPanel.horizontalMoveIcon = MainPanel.createButtonIcon(10, 0, ViewEditPanel.rotateText, "data/hmove.png");
		MainPanel.arrowIcon = MainPanel.createButtonIcon(8, 0, ViewEditPanel.selectText, "data/arrow.png");
	}
	
	/**
	 * Centres the source image on a canvas ScreenScale.scaleX(60) wide and finds the row bands
	 * that hold any visible pixel. With exactly two bands, the second is treated as text: it is
	 * erased and redrawn in the band's most opaque colour with the localized label, centred. Any
	 * other band count returns the centred image unchanged.
	 */
	private static ImageIcon createButtonIcon(int size, int offset, SimpleItem txtLabel, String path)
	{
		final int width = 60;
		BufferedImage sourceImage = ScreenScale.loadScaledImage(path);
		final int pictureWidth = sourceImage.getWidth();
		int imageHeight = sourceImage.getHeight();
		int targetWidth = ScreenScale.scaleX(width);
		int indentX = (targetWidth - pictureWidth) / 2;
		BufferedImage targetImage = new BufferedImage(targetWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics picture = targetImage.getGraphics();
		picture.drawImage(sourceImage, indentX, 0, null);
		int[][] pixels = new int[targetWidth][imageHeight];
		int[] lineRange = new int[imageHeight];
		for(int y = 0; y < imageHeight; y++) 
		{
			for(int x = 0; x < targetWidth; x++) 
			{
				int pixel = targetImage.getRGB(x, y);
				pixels[x][y] = pixel;
				// Takes the alpha byte: 0x80FF0000 gives 128. A row whose maximum stays 0 is fully
				// transparent.
				int value = (pixel >> 24) & 0x00ff;
				lineRange[y] = Math.max(lineRange[y], value);
			}
		}
		// Row spans that hold any visible pixel.
		ArrayList<int[]> textBlocks = new ArrayList<int[]>();
		int blockStart = -1;
		for(int y = 0; y < imageHeight; y++) 
		{
			if(blockStart >= 0)
			{
				if(lineRange[y] == 0)
				{
					int[] data = new int[2];
					data[0] = blockStart;
					data[1] = y;
					textBlocks.add(data);
					blockStart = -1;
				}
			}
			else
			{
				if(lineRange[y] != 0)
				{
					blockStart = y;
				}
			}
		}
		// A band still open at the last row closes at imageHeight.
		if(blockStart >= 0) 
		{
			int[] data = new int[2];
			data[0] = blockStart;
			data[1] = imageHeight;
			textBlocks.add(data);
		}
		if(textBlocks.size() == 2)
		{
			int[] textBlock = textBlocks.get(1);
			int topEdge = textBlock[0];
			int bottomEdge = textBlock[1];
			int trackedAlpha = 0;
			int textColor = 0;
			for(int y = topEdge; y < bottomEdge; y++) 
			{
				for(int x = 0; x < targetWidth; x++) 
				{
					int pixel = pixels[x][y];
					int alpha = (pixel >> 24) & 0x00ff;
					// The first pixel with the highest alpha sets the text colour, alpha included.
					if(trackedAlpha < alpha)
					{
						trackedAlpha = alpha;
						textColor = pixel;
					}
				}
			}
			for(int y = topEdge; y < bottomEdge; y++) 
			{
				for(int x = 0; x < targetWidth; x++) 
				{
					int pixel = targetImage.getRGB(x, y);
					// Masking off the alpha byte makes every pixel in the text band fully
					// transparent while keeping its colour bits.
					pixel &= 0xffffff;
					targetImage.setRGB(x, y, pixel);
				}
			}
			textBlock = textBlocks.get(0);
			// Reused as the empty height below the picture band. With height 60, picture rows 0 to
			// 30, size 11 and offset 6, the space is 30 and indentY = 60 - (30 - 11) / 2 - 6 = 45,
			// using integer division.
			bottomEdge = imageHeight - textBlock[1];
			Graphics2D sharp = ((Graphics2D) picture);
			sharp.setRenderingHint(RenderingHints.KEY_ANTIALIASING
				, RenderingHints.VALUE_ANTIALIAS_ON);
			picture.setColor(new Color(textColor));
			String labelText = txtLabel.getDisplayText();
			Font pictureFont = ScaledFont.createFont("Dialog", Font.BOLD, size);
			sharp.setFont(pictureFont);
			int textWidth = sharp.getFontMetrics().stringWidth(labelText);
			indentX = (targetWidth - textWidth) / 2;
			int indentY = imageHeight - (bottomEdge - size) / 2 - offset;
			sharp.drawString(labelText, indentX, indentY);
		}
		
		return new ImageIcon(targetImage);
	}
	
	/**
	 * Appends 29 pairs, each a fixed key followed by its current display text, so the list grows
	 * by 58 entries in key-then-text order.
	 */
	public static void addLabelKeys(ArrayList<String> labelKeys)
	{
		labelKeys.add("enforceBL");
		labelKeys.add(blEndingWarning.getDisplayText());
		labelKeys.add("designMTL");
		labelKeys.add(designMtlLabel.getDisplayText());
		labelKeys.add("setStorageDir");
		labelKeys.add(setStorageFolderLabel.getDisplayText());
		
		labelKeys.add("fileText");
		labelKeys.add(fileMenuLabel.getDisplayText());
		labelKeys.add("optionsText");
		labelKeys.add(optionsMenuLabel.getDisplayText());
		labelKeys.add("toolsText");
		labelKeys.add(toolsMenuLabel.getDisplayText());
		labelKeys.add("helpText");
		labelKeys.add(helpMenuLabel.getDisplayText());
		labelKeys.add("toRenewal");
		labelKeys.add(renewalCodeLabel.getDisplayText());
		labelKeys.add("blTailText");
		labelKeys.add(blFilesDescription.getDisplayText());
		labelKeys.add("programId");
		labelKeys.add(appTitle.getDisplayText());
		labelKeys.add("newFileText");
		labelKeys.add(newLabel.getDisplayText());
		labelKeys.add("openFileText");
		labelKeys.add(openLabel.getDisplayText());
		labelKeys.add("saveAsFileText");
		labelKeys.add(saveAsLabel.getDisplayText());
		labelKeys.add("saveFileText");
		labelKeys.add(saveLabel.getDisplayText());
		labelKeys.add("setTemplateText");
		labelKeys.add(setTemplateLabel.getDisplayText());
		labelKeys.add("specsToWord");
		labelKeys.add(specsToWordLabel.getDisplayText());
		labelKeys.add("savePalMate");
		labelKeys.add(exportPalMateLabel.getDisplayText());
		labelKeys.add("dropTreatmentText");
		labelKeys.add(dropTreatmentLabel.getDisplayText());
		labelKeys.add("editCompanyInfo");
		labelKeys.add(editCompanyLabel.getDisplayText());
		labelKeys.add("replaceWarn");
		labelKeys.add(overwriteMessage.getDisplayText());
		labelKeys.add("confirmReplace");
		labelKeys.add(confirmOverwriteLabel.getDisplayText());
		labelKeys.add("incompletePallet");
		labelKeys.add(incompletePalletMessage.getDisplayText());
		labelKeys.add("promptSave");
		labelKeys.add(promptSaveMessage.getDisplayText());
		labelKeys.add("exitingText");
		labelKeys.add(exitingTitle.getDisplayText());
		labelKeys.add("exitText");
		labelKeys.add(exitLabel.getDisplayText());
		labelKeys.add("templateTitle");
		labelKeys.add(templateTitleLabel.getDisplayText());
		labelKeys.add("templatePrep");
		labelKeys.add(templateUnavailableLabel.getDisplayText());
		labelKeys.add("invalidFile");
		labelKeys.add(invalidFileLabel.getDisplayText());
		labelKeys.add("noPallet");
		labelKeys.add(definePalletFirstMessage.getDisplayText());
	}
	
}

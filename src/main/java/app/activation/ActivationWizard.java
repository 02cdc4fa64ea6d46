/*
 * Runs a Swing activation wizard and license check for the application. At construction it either
 * recognizes the host by name, which sets status 1 directly, or it reads two drive serial numbers,
 * passes each to an ActivationCheck with a seed, and keeps the better one as hardwareId.
 * checkLicense turns the status and key time into an expiration instant and may warn the user or
 * lower the status. buildStagePanel or buildRequestPanel then fill a caller's panel for that
 * status. Control events return through handleAction, which validates input, rebuilds
 * contentPanel, writes registry values and returns a stage number to the caller. A build method
 * must run before handleAction, because it sets the contentPanel and listener that handleAction
 * uses.
 */
package app.activation;

import ui.BoxFactory;
import ui.Theme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.data.MainPanel;
import app.drarerio.CheckBoxItem;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.pallet4.PalletMenuPanel;
import app.layout.ScaledFont;
import app.layout.ScaledSize;

/**
 * Holds one machine's activation state, the wizard's Swing controls and the registry and
 * preference access they need. Localized text lives in registered static items, and all other
 * state belongs to the instance.
 */
public final class ActivationWizard {
	/**
	 * createItem registers each item as it is made, so these month entries join the shared text
	 * registry; addLocalizedStrings later pairs each one with a three-letter key.
	 */
	private static SimpleItem january = createItem("January", null);
	private static SimpleItem february = createItem("Feburary", null);
	private static SimpleItem march = createItem("March", null);
	private static SimpleItem april = createItem("April", null);
	private static SimpleItem may = createItem("May", null);
	private static SimpleItem june = createItem("June", null);
	private static SimpleItem july = createItem("July", null);
	private static SimpleItem august = createItem("August", null);
	private static SimpleItem september = createItem("September", null);
	private static SimpleItem october = createItem("October", null);
	private static SimpleItem november = createItem("November", null);
	private static SimpleItem december = createItem("December", null);
	/**
	 * Captions for the wizard's buttons and checkboxes. applyLabels copies their display text onto
	 * the controls, and addLocalizedStrings exports them under fixed keys.
	 */
	private static SimpleItem exitRestartLabel = createItem("Exit and restart when connected to the internet.", null);
	private static SimpleItem emailTextLabel = createItem("Create e-mail text to cut and paste at a later date.", null);
	private static SimpleItem invoiceReadyLabel = createItem("Invoice Id is ready.", null);
	private static SimpleItem acceptLabel = createItem("accept", null);
	private static SimpleItem declineLabel = createItem("decline", null);

	private static SimpleItem activationReadyLabel = createItem("Activation code is ready.", null);
	private static SimpleItem renewalReadyLabel = createItem("Renewal code is ready.", null);
	private static SimpleItem skipRenewalLabel = createItem("Skip renewal at this time.", null);
	/**
	 * Parts of the activation-code prompt. buildStagePanel's status 3 branch formats them through
	 * formatOne with the encoded hardware activation id, then adds a period.
	 */
	private static final NameEntry[] activationEntries = new NameEntry[]{
		new NameEntry(0, "In order to finish enabling " +Theme.appName+" on this computer, you must have"),
		new NameEntry(4, "received an e-mail from Northwind Software that starts with an activation code"),
		new NameEntry(1, 6, "The e-mail should also mention the hardware identification code"),
		new NameEntry(1, 6, "Please copy the activation code and use a Ctrl-V press to paste it in the box below")};
		private static Phrase activationPhrase = Phrase.createFromParts(activationEntries,
			"The first insert is activation code sent by Northwind Software to user.\n"
			+"The second insert is the hardware identification number that Best Pallet\n"
			+"discovered on the user's computer.");
	/**
	 * Parts of the renewal prompt. buildRequestPanel formats them with the hardware machineId, and
	 * the license-end branch of status 4 formats them with the encoded activation id.
	 */
	private static final NameEntry[] renewalEntries = new NameEntry[]{
		new NameEntry(0, "In order to finish renewing your " +Theme.appName+ " license on this computer, you must have"),
		new NameEntry(4, "received an e-mail from Northwind Software that starts with a renewal code"),
		new NameEntry(6, "The e-mail should also mention the hardware identification code"),
		new NameEntry(1, 6, "Please copy the renewal code and place it in the box below")};
		private static Phrase renewalPhrase = Phrase.createFromParts(renewalEntries,
				"The insert is the hardware identification number that Best Pallet\n"
				+"discovered on the user's computer.");
		/**
		 * Notes shown under the activation-code entry in the status 3 panel.
		 */
		private static final String[] offlineNotes = new String[]{
				"If for any reason you do not have an activation code for this computer", 
				"you can resend a request for an activation code to Northwind Software.",
				"If your default mail client is blocking the activation code request via Best Pallet, please email the information above directly to support@northwind.example",
				"Your Best Pallet purchase agreement limits the number of different computers on which it can be activated.",
				"Multiple requests for the same computer only count as one activation."};
		private static MultilineText offlineNotesText = MultilineText.register(offlineNotes, null);
		/**
		 * Help lines shown above the renewal resend button in the license-end branch of status 4.
		 */
		private static final String[] renewalHelp = new String[]{
				"If have purchased a renewal or purchased a new license for " +Theme.appName, "and not yet requested a renewal or activation code for this computer,",
				"press the button below to send the appropriate e-mail to Northwind Software.",
				"You may also use this button if you have lost track of an earlier e-mail that provided you with an activation or renewal code.",
				"A subsequent request for the same computer does not count as a new license use."};
		
		private static MultilineText renewalHelpText = MultilineText.register(renewalHelp, null);
		private static SimpleItem resendLabel = createItem("Resend e-mail to get activation code.", null);
	/**
	 * Must stay in ascending character order, because readVolumeSerial looks characters up with
	 * Arrays.binarySearch. Only uppercase hex digits are listed, so a lowercase digit in a serial
	 * is dropped.
	 */
	private static final char[] HEX_CHARS = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
		};

	/**
	 * Maps a 4-bit nibble to a letter for encodeLong. decodeId reverses this by subtracting 'A',
	 * so entry n must be the letter n places after 'A'.
	 */
	private static final String[] LETTER_CODES = {
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"
		};
	

	/**
	 * Shown by buildInitialPanel only when the reachability probe fails.
	 */
	private static final String[] offlineIntroLines = new String[]{"This computer is not connected to the internet.",
			"In order to activate " +Theme.appName+ " on this computer, it will be necessary to send and e-mail to Northwind Software.",
			"This process is simpiler if the computer is on line."};
	private static MultilineText offlineIntroText = MultilineText.register(offlineIntroLines, null);
	/**
	 * Invoice prompt that buildInitialPanel shows above the invoice field in both the online and
	 * offline layouts.
	 */
	private static String[] invoiceLines = new String[]{
		"After you purchased " +Theme.appName+ " you should have an e-mail that ",
		"includes an invoice ID for the transaction.",
		"Please enter this invoice ID in the box below."};
	private static MultilineText invoiceText = MultilineText.register(invoiceLines, null);

	/**
	 * Shown after the request text in the offline accept path of handleAction, above the save-file
	 * button.
	 */
	private static String[] keyLines = new String[]{
			"The lines above need to be sent to Northwind Software to prepare a key",
			"that will unlock " +Theme.appName+ " on this computer.",
		"The button below will allow you to save these lines to a file.",
		"You can then place the file information in an e-mail that will be sent",
		"on a computer with internet access."};
	private static MultilineText keyText = MultilineText.register(keyLines, null);
	
	private static SimpleItem saveFileLabel = createItem("Press to create a file for inclusion in an e-mail.", null);
	private static SimpleItem sendEmailLabel = createItem("Send e-mail that contains the information for this!! computer.", null);
	private static SimpleItem wrongComputerLabel = createItem("Press here if this is not the computer that you wish to activate.", null);
	/**
	 * These three buttons get their captions here and again from applyLabels, which the
	 * constructor calls.
	 */
	private JButton saveFileButton = new JButton(saveFileLabel.getDisplayText());
	private JButton sendEmailButton = new JButton(sendEmailLabel.getDisplayText());
	private JButton wrongComputerButton = new JButton(wrongComputerLabel.getDisplayText());
	/**
	 * When true, showErrorDetails opens the log window and checkLicense adds four more 366-day
	 * years to a key-based expiration.
	 */
	public static boolean debugMode = false;
	
	// 64-entry key table (values withheld)
	private static final long[]	keyTableB = new long[64];

	// 64-entry key table (values withheld)
	private static final long[]	keyTableA = new long[64];
	
	/**
	 * Codecs built over the two key tables. clearStoredKey runs its value through keyCodecB before
	 * it names the preference entry.
	 */
	MiscUtils keyCodecA = new MiscUtils(keyTableA);
	MiscUtils keyCodecB = new MiscUtils(keyTableB);
	/**
	 * Stays Long.MAX_VALUE until checkLicense assigns it, so isExpired reports false before any
	 * license check.
	 */
	private long expirationTime = Long.MAX_VALUE;
	/**
	 * Set when the version cutoff, not the key term, decides expirationTime. checkLicense then
	 * chooses the version-expired message.
	 */
	private boolean versionExpiry = false;
	/**
	 * Relative key under HKEY_CURRENT_USER used for the purchase code, the stored key, the
	 * activation timestamp and the EarlyWarn flag.
	 */
	String registryPath = "Software\\NorthwindSoftware\\BestPallet";
	
	/**
	 * Built up by appendLog; only showErrorDetails displays it, and only in debug mode.
	 */
	private String logText = "";
	/**
	 * Compared exactly and case-sensitively with the host name in findComputerName. A match sets
	 * status 1 and skips reading any hardware serial.
	 */
	private static final String[] knownComputerNames = {
			"LAB-501176", "LAB-501183", "LAB-501189", "LAB-501182", 
			"LAB-501171", "LAB-501169", "LAB-501180", "LAB-501167", 
			"LAB-501181", "LAB-501172", "LAB-501177", "LAB-501179", 
			"LAB-501186", "LAB-501185", "LAB-501173", "LAB-501170", 
			"LAB-501174", "LAB-501184", "LAB-501175", "LAB-501168", 
			"LAB-501187", "LAB-501178"};
	/**
	 * Added only to the offline initial panel. Its listener is removed once an invoice id is
	 * accepted from the email button.
	 */
	private JButton notOnlineButton = new JButton();
	private JButton emailButton = new JButton();
	private JButton submitButton = new JButton();
	private JCheckBox acceptBox = CheckBoxItem.createCheckBox();
	private JCheckBox declineBox = CheckBoxItem.createCheckBox();
	/**
	 * Counts invalid activation codes. handleAction decrements it, and the third failure returns
	 * stage 1 instead of showing another error dialog.
	 */
	private int remainingTries = 3;
	private JTextField invoiceField = new JTextField(30);
	/**
	 * Holds the centered row around codeField built by buildRequestPanel or the status 4 renewal
	 * form.
	 */
	private Box codeBox = null;
	private JTextField codeField = new JTextField(30);
	private JButton activateButton = new JButton();
	private JButton skipButton = new JButton();
	private JButton resendEmailButton = new JButton();
	private JButton notMineButton = new JButton();

	/**
	 * Raw list of short diagnostic strings, added to by the name lookup, the registry helpers and
	 * checkLicense.
	 */
	ArrayList diagnostics = new ArrayList();
	boolean activatedFlag = false;
	/**
	 * Set by checkLicense when the one-year key term ends before the version cutoff. It decides
	 * between license wording and version wording in showTimeLeft and in the status 4 panel.
	 */
	private boolean expiresAtLicenseEnd = false;
	/**
	 * Parts of the version-expired message. formatOne fills its one insert with the application
	 * version title; checkLicense uses formatBlank.
	 */
	private static final NameEntry[] versionEntries = new NameEntry[]{
		new NameEntry(0, "This is version"),
		new NameEntry(1, 1,
				"of "+Theme.appName+" which has expired.")};
	private static Phrase versionExpiredPhrase = Phrase.createFromParts(versionEntries,
		"Insert is software version number.");
	/**
	 * Two separate hardware checks, indexed 0 and 1. The constructor fills A from the
	 * script-reported C drive serial and B from the vol command, then keeps one of them as
	 * hardwareId.
	 */
	private ActivationCheck hardwareA = new ActivationCheck(this, 0);
	private ActivationCheck hardwareB = new ActivationCheck(this, 1);
	/**
	 * Two-insert warning. showTimeLeft fills it through formatPair with the version title and the
	 * remaining-time text.
	 */
	private static final NameEntry[] versionWarnEntries = new NameEntry[]{
		new NameEntry(0, "This is version"),
		new NameEntry(1, 1, "of "+Theme.appName+" which will expire in"),
		new NameEntry(1, 2, null)};
	private static Phrase versionWarnPhrase = Phrase.createFromParts(versionWarnEntries,
			"First insert is software version number. Second insert will describe time until expiration.");
	private static SimpleItem freeUpdateLabel = createItem("Please contact Northwind Software at support@northwind.example to get a free update to the latest version.", null);
	private static SimpleItem licenseExpiredLabel = SimpleItem.add("Your "+Theme.appName+" license has expired!", null);
	private static SimpleItem renewNoticeLabel = createItem("Please contact Northwind Software at support@northwind.example to renew.", null);
	private static SimpleItem expiresInLabel = SimpleItem.add("Your "+Theme.appName+" will expire in", null);
	/**
	 * Explanation shown at the top of buildToolsPanel through activationStepsText.
	 */
	private static String[] activationStepLines = new String[]{
	  "In order to prepare a key to activate " +Theme.appName+" on this!! computer",
		"some technical information needs to be sent to Northwind Software.",
	  "After the information has been sent, you should receive a reply",
	  "with an activation code for this computer."};
	  private static String[] requiredInfoLines = {
	    "In order to prepare a key to activate " +Theme.appName+" on this!! computer",
		"some technical information needs to be sent to Northwind Software.",
	  "After the information has been sent, you should receive a reply",
	  "with an activation code for this computer.",
	  "The required information consists of the " +Theme.appName+" hardware id for this computer which is",
	  "and the invoice id for your " +Theme.appName+" license purchase which is ",
	  "."};
	  
	  
	  private static MultilineText activationStepsText = MultilineText.register(activationStepLines, null);
	  /**
	   * Stays null when the host name matched a known name. Otherwise it is whichever of hardwareA
	   * and hardwareB the constructor preferred. The panel builders and buildEmailText dereference
	   * it.
	   */
	  private ActivationCheck hardwareId = null;
	  /**
	   * Non-null only after one of the match methods accepted the host name. checkLicense treats
	   * that case as version-limited.
	   */
	  private String computerName = null;
	  private static SimpleItem sendToLabel = createItem("please send to support@northwind.example", null);
	  /**
	   * Captions for the resend button. They are formatted with invoiceId, which may have come
	   * from the registry through loadPurchaseCode.
	   */
	  private static Phrase renewEmailPhrase = Phrase.createFlagged(true, 
	 		"Send e-mail to get renewal code for invoice ID",
	      "Insert is Best Pallet invoice Id stored in the Windows regitry.");
	  private static Phrase resendEmailPhrase = Phrase.createFlagged(true, 
		"Resend e-mail to get activation code for invoice ID",
		  "Insert is Best Pallet invoice Id stored in the Windows regitry.");
	  /**
	   * Caption for the button that returns to invoice entry, formatted with the current
	   * invoiceId.
	   */
	  private static Phrase notThisComputerPhrase = Phrase.createJoined(
		"Press here if the", "invoice ID does not apply to this computer.",
		  "Insert is the Best Pallet Invoice Id discovered in the computer's registry");
	  
	/**
	 * One-insert deactivation request. The status 6 branch fills it with the encoded activation
	 * id, a comma, and the id XORed with a fixed mask.
	 */
	private static final NameEntry[] deactivateEntries = new NameEntry[]{
	    new NameEntry(0, "This is a request to deactivate Best Pallet on the computer with"),
		new NameEntry(4, "Hardware Identification:"),
		new NameEntry(1, 0, null)};
	private static Phrase deactivatePhrase = Phrase.createFromParts(deactivateEntries,
		"Insert is the user's computer hardware identification number.");
	/**
	 * Request body with four inserts. buildEmailText supplies them in this order: request date,
	 * agreement location, invoice id, hardware id.
	 */
	private static NameEntry[] requestEntries = new NameEntry[]{
		    new NameEntry(0, "This is a request for a Best Pallet activation code"),
			new NameEntry(4, "initiated on"),
			new NameEntry(1, 6, null),
			new NameEntry(0, "in accordance with the license agreement at"),
			new NameEntry(1, 6, null),
			new NameEntry(0, "Invoice ID:"),
			new NameEntry(1, 4, "Hardware Identification:"),
			new NameEntry(1, 0, null)};
	private static Phrase requestPhrase = Phrase.createFromParts(requestEntries,
			"The first insert is the date of the activate request.\n"
			+"The second insert describes the on location of the Best Pallet license agreement.\n"
			+"The third insert is the Best Pallet invoice id stored in the computer's registry.\n"
			+"The final insert is the computer's hardware id computed by Best Pallet.");
	private static SimpleItem copyBelowLabel = createItem("Copy the text below", null);
	private static SimpleItem directEmailLabel = createItem("and send it in an e-mail to support@northwind.example", null);
	private static SimpleItem needInvoiceLabel = createItem("An invoice ID is required.", null);
	private static SimpleItem needActivationLabel = createItem("An activation code is required.", null);
	private static SimpleItem activationFailLabel = createItem("is not a valid activation code for this computer which has hardware id", null);
	private static SimpleItem acceptTermsLabel = createItem("To enable "+Theme.appName+" please read the document below and accept its terms.", null);
	/**
	 * Unit words for the remaining-time dialogs; the one-unit forms are used when a count equals
	 * one.
	 */
	private static SimpleItem oneDayLabel = createItem("one day", null);
	private static SimpleItem manyDaysLabel = createItem("days", "Value to follow digits text as in 3 days.");
	private static SimpleItem oneHourLabel = createItem("one hour", null);
	private static SimpleItem manyHoursLabel = createItem("hours", "Value to follow digits text as in 3 hours.");
	private static SimpleItem oneMinuteLabel = createItem("one minute", null);
	private static SimpleItem manyMinutesLabel = createItem("minutes", "Value to follow digits text as in 3 minutes.");
	
	/**
	 * Both arrays are indexed 0 for minutes, 1 for hours and 2 for days, matching unitMillis.
	 * showTimeLeft reads index unitIndex and unitIndex+1.
	 */
	private static SimpleItem[] singularLabels = new SimpleItem[]{
		oneMinuteLabel, oneHourLabel, oneDayLabel};
	private static SimpleItem[] pluralLabels = new SimpleItem[]{
			manyMinutesLabel, manyHoursLabel, manyDaysLabel};

	/**
	 * Milliseconds per minute, hour and day: 60000, 3600000 and 86400000.
	 */
	private static long unitMillis[] = new long[]{
		60L*1000L, 3600L*1000L, 24*3600L*1000L};
	/**
	 * Comes from the invoice field in handleAction, or from the stored purchase code through
	 * loadPurchaseCode.
	 */
	private String invoiceId = null;
	private String purchaseDate = null;
    /**
     * Activation status. The constructor sets it from a name match or from the chosen hardware
     * check, checkLicense may set it to 4, 0 or 3, and buildStagePanel picks a layout from it.
     */
    private int status =  0;
	/**
	 * Set by buildInitialPanel. The accept branch of handleAction uses it to choose between the
	 * email-sending tools panel and the offline text.
	 */
	private boolean online = false;
	/**
	 * The panel given to the last build call. handleAction clears it and refills it on each stage
	 * change.
	 */
	private JPanel contentPanel = null;
	/**
	 * The listener given to the last build call. It is attached to each control a panel shows and
	 * removed from controls that handleAction retires.
	 */
	private ActionListener listener = null;
	/**
	 * Shown by checkLicense when status is 2.
	 */
	private static MultilineText corruptedText = MultilineText.addWithSuffix(
			"The enabling process has been corrupted on this computer!", 
			"Please contact Northwind Software at support@northwind.example to correct.",
			null);
	/**
	 * One-element holders filled by the constructor and passed to checkActivation.
	 */
	private final static long[] hardwareSeedA = new long[1];
	private final static long[] hardwareSeedB = new long[1];
	// last moment this software version may be used
	private static final long VERSION_EXPIRATION = 1735072879174L;
	// registry root handle of HKEY_CURRENT_USER
	private static final int HKEY_CURRENT_USER = 0x80000001;
    static {
    	SimpleItem[] monthLabels = new SimpleItem[]{january, february, march,
    			april, may, june, july, august, september, october,
    			november, december};
    }

    /**
     * Builds a text item and registers it in the shared registry, so every label made this way can
     * be looked up and localized.
     */
    private static SimpleItem createItem(String text, String description) {
    	SimpleItem item = new SimpleItem(text, description);
    	SimpleItem.register(item);
    	return item;
    }
    
    /**
     * Computes the machine's activation state once: localized captions, host-name check, then,
     * only when no name matched, the two hardware reads and the choice between them.
     */
    public ActivationWizard()  {
	    // Both seeds come from the same letter string through decodeId. Each is later passed to
	    // the check fed by the other reader.
	    hardwareSeedA[0] = decodeId("ALFPDMHNH");
	    hardwareSeedB[0] = decodeId("ALFPDMHNH");
 		applyLabels();
 		// Must run before the test below, because only a successful match leaves computerName
 		// non-null.
 		findComputerName();
	    	   
   	    // A null name means the lookup failed or nothing matched, so the activation has to rest on
   	    // drive serial numbers.
   	    if (computerName == null) {
   	    	// B is read from the vol command and checked with seed A; A is read through the script
   	    	// and checked with seed B.
   	    	readVolumeSerial(hardwareB);
       	    hardwareB.checkActivation(hardwareSeedA);
       	    readScriptSerial(hardwareA);
       	    hardwareA.checkActivation(hardwareSeedB);
       	    // A is the default pick, and it stays the pick whenever both checks report the same
       	    // activation id.
       	    ActivationCheck left = hardwareA;
       	    ActivationCheck candB = hardwareB;
       	    ActivationCheck best = left;
       	    if (left.activationId != candB.activationId) {
	       	    // When both expirations are non-negative, the later one wins and a tie keeps A.
	       	    // For example, 100 against 200 picks B.
	       	    if (0L <= left.expiration && 0L <= candB.expiration) {
	       	    	if (left.expiration < candB.expiration) {
	       	    		best = candB;
	       	    	}
	       	    }
	       	    else if (0L <= candB.expiration) {
	       	    	best = candB;
	       	    }
	       	    else {
		    		// Reached when A's expiration is non-negative and B's is negative, or both are
		    		// negative. B replaces A only if A's status is not 1 and B reports activated.
		    		if (left.status != 1 && candB.activated) {
		    			best = candB;
		    		}
	       	    }
        	  } // exact match
       	    hardwareId = best;
       	 // Copying the chosen check's status is what makes isActivated and checkLicense follow
       	 // that check.
       	 status = hardwareId.status;
       	    System.out.println("hardware id " +hardwareId.machineId);
   	    } // else the machine is known with a predefined license.
    }

    /**
     * Reads the local host name and sets computerName and status 1 only when the name fits one of
     * the fixed patterns. Otherwise computerName ends null.
     */
    private void findComputerName() {
    	try {
    		// An UnknownHostException leaves computerName null and skips every match below.
    		InetAddress addr = InetAddress.getLocalHost();
    		computerName = addr.getHostName();
    		diagnostics.add("computer name = " +computerName);
    	} catch (UnknownHostException e) {
    		diagnostics.add("failed to get name");
    		e.printStackTrace();
    	}
   	    if (computerName != null) {
   	    	System.out.println("Computer name = " +computerName);
   	    	// Some patterns are tested against this lowercased copy and others against the name as
   	    	// reported, so case matters for the second group.
   	    	String lowerName = computerName.toLowerCase();
   	    	String name = computerName;
   	    	// Cleared here so that a non-null value afterwards always means a match method
   	    	// accepted the name.
   	    	computerName = null;
    		// Each match method assigns only on success, so a later failed test never undoes an
    		// earlier match.
    		for (int i = 0; i < knownComputerNames.length; i++) {
    			matchExactName(knownComputerNames[i], name);
    		}
    		matchExactName("ws-1320-pf", lowerName);
    		matchExactName("DEPT143-DESK", name);
    		matchExactName("Rm168-01-PC", name);
    		matchExactName("Rm-HP-01", name);
    		matchExactName("BLD100-PT-24", name);
    		matchExactName("717labpc-C01", name);
    		matchExactName("717devpc-C01", name);
    		matchExactName("HALL-1200-PF", name);
    		// Prefix and numbered patterns are tried only when no exact name matched.
    		if (computerName == null) {
    			matchPrefixName("westlab", lowerName);
    			matchPrefixName("scimicrolab", lowerName);
    			matchPrefixName("biomicrolab", lowerName);
    			matchPrefixName("mapsclient", lowerName);
    			matchPrefixName("mapslab", lowerName);
    			matchPrefixName("terralab", lowerName);
    			matchPrefixName("officeaio", lowerName);
    			// Allowed forms here are the stem plus exactly two digits from 01 to 10, the hall
    			// stem plus two digits from 01 to 30, and the room stem plus one digit from 1 to
    			// 6.
    			matchNumberedName(1, 10, 2, "frontentry", lowerName);
    			matchNumberedName(1, 30, 2, "hall-1200-", lowerName);		
    			matchPrefixName("bld121-pc-", lowerName);
    			matchNumberedName(1, 6, 1, "rm128-0", lowerName);
    			if (computerName == null) {
    				// The campus domain suffix is removed first, then a trailing -labs. For
    				// example, lab-113-05-labs plus that domain becomes lab-113-05, and 05 is
    				// within 1 to 7, so it matches.
    				String trimmed = stripSuffix(lowerName, ".campus.example");
    				if (trimmed.endsWith("-labs")) {
    					trimmed = stripSuffix(trimmed, "-labs");
    					matchNumberedName(1, 7, 2, "lab-113-", trimmed);
    					matchExactName("lab-113-is", trimmed);
    				}
    			}
    		}
       	} // else computer name failure
    }
    
    /**
     * Writes a short VBScript that echoes the C drive serial number, runs it with cscript, and
     * stores the largest-magnitude numeric output line in hw.activationId.
     */
    private void readScriptSerial(ActivationCheck hw) {
		try {
			File f = File.createTempFile("hdid", ".vbs");
			// The temporary script is removed when the JVM exits, not right after it runs.
			f.deleteOnExit();
			FileWriter writer = new FileWriter(f);
			writer.write("Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n" +
				"Set colDrives = objFSO.Drives\n" +
				"Set objDrive = colDrives.item(\"C\")\n" +
				"Wscript.Echo objDrive.SerialNumber");

			writer.close();
			Process p = Runtime.getRuntime().exec(
					"cscript //NoLogo "+f.getPath());
			BufferedReader r = new BufferedReader(
					new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = r.readLine()) != null) {
				 // A line qualifies only if it is an optional leading minus followed by nothing
				 // but digits. A lone "-" fails, because digit stays false when no character is
				 // examined.
				 boolean okay = (0 < line.length());
				 if (okay) {
					 boolean digit = false;
					 int index = 0;
					 if (line.startsWith("-")) {
						index++;
					 }
					 while (okay && index < line.length()) {
						 digit = true;
						 char ch = line.charAt(index);
						 okay = Character.isDigit(ch);
						 index++;
					 }
					 if (okay && digit) {
						hw.activated = true;
						// Among several numeric lines, the one with the larger absolute value is
						// kept; for example, -7 beats 5.
						long check = Long.parseLong(line);
						if (Math.abs(hw.activationId) < Math.abs(check)) {
							hw.activationId = check;
						}
						// Each accepted line adds this text to the log, which showErrorDetails
						// displays in debug mode.
						appendLog(Theme.appName+ " was not able to activate this computer.\n"
								+ " Please copy the information in the box and paste it in an e-mail."
								+ "\n Send the e-mail to support@northwind.example\n");
				 	  }
				  }
				 // Checked after every output line, so any run that produced output but no usable
				 // number ends with this fixed value. The catch below assigns the same value.
				 if (hw.activationId == 0) {
					 hw.activationId = -194840075;
				 }
		      }

		      r.close();
		} catch (Exception e) {
			hw.activationId = -194840075;
			e.printStackTrace();
		}
    }

    /**
     * Runs the vol command for drive C, takes the serial number from its output and stores its hex
     * digits as an int activation id.
     */
    private static void readVolumeSerial(ActivationCheck hw) {
		try {
			Character drive = 'C';
			String volumeName = null;
			String serialNumber = null;
			Process process = Runtime.getRuntime().exec(
				"cmd /c vol " + drive + ":");

			BufferedReader input = new BufferedReader(new InputStreamReader(
				process.getInputStream()));

			String line;

			// The last word of the "serial number" line is the serial.
			while ((line = input.readLine()) != null) {
				// The last space-separated word of any line containing "serial number", in any
				// case, becomes the serial. A later matching line overwrites an earlier one.
				if (line.toLowerCase().contains("serial number")) {
					String separators[] = line.split(" ");
					serialNumber = separators[separators.length - 1];
				}
			} // End of While

			// Free up resources
			input.close();

			String digits = serialNumber;
			// With no serial line, activated is false and activationId stays as it was.
			hw.activated = (digits != null);
			if (hw.activated) {
				String hexDigits = "";
		       	// Keeps only uppercase hex digits, so "1A2B-3C4D" becomes "1A2B3C4D".
		       	for (int i = 0; i < digits.length(); i++) {
		       		char ch = digits.charAt(i);
		       		if (0 <= Arrays.binarySearch(HEX_CHARS, ch)) {
		       			hexDigits += ch;
		       		}
		       	}
		       	// A serial with no hex digits at all leaves activated false.
		       	hw.activated = (0 < hexDigits.length());
		       	if (hw.activated) {
					// Parsed as a long, then narrowed to int. 0x1A2B3C4D gives 439041101, while a
					// serial with the top bit set, such as F0000000, gives -268435456.
					hw.activationId = (int) Long.parseLong(hexDigits, 16);
				}
			}
		} // try
		
		    catch (Exception ex) {
			ex.printStackTrace();
		} // catch
		

    }

	/**
	 * Copies the current display text of each caption item onto its control. Buttons whose caption
	 * changes per stage are set again by the panel builders.
	 */
	public final void applyLabels() {
		notOnlineButton.setText(exitRestartLabel.getDisplayText());
		submitButton.setText(invoiceReadyLabel.getDisplayText());
		emailButton.setText(emailTextLabel.getDisplayText());
		acceptBox.setText(acceptLabel.getDisplayText());
		declineBox.setText(declineLabel.getDisplayText());
		activateButton.setText(activationReadyLabel.getDisplayText());
		skipButton.setText(skipRenewalLabel.getDisplayText());
		resendEmailButton.setText(resendLabel.getDisplayText());
		saveFileButton.setText(saveFileLabel.getDisplayText());
		sendEmailButton.setText(sendEmailLabel.getDisplayText());
		wrongComputerButton.setText(wrongComputerLabel.getDisplayText());
	}
	
    /**
     * Each entry starts a new line with a leading space, so the log begins with a newline.
     */
    void appendLog(String line) {
    	logText = logText + "\n " + line;
    }

    /**
     * Opens a non-modal window with the collected log text, only when debugMode is set. Closing it
     * disposes only that window.
     */
    private void showErrorDetails() {
    	if (debugMode) {
    		JFrame dialog = new JFrame("Error information");
    		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    		JTextArea text = new JTextArea(logText);
    		text.setPreferredSize(ScaledSize.createSize(500, 190));
    		dialog.getContentPane().add(text);
    		
    		dialog.pack();
    		dialog.setVisible(true);
    		dialog.setAlwaysOnTop(true);
    	}
    }

	/**
	 * Turns check into a preference key by XOR with a fixed mask, keyCodecB and encodeSixBit. It
	 * then stores an empty string under that 11-character key in the user preference root.
	 */
	public final void clearStoredKey(long check) {
	    check = check ^ 0x6550f07d78c7bd66L;
	    check = keyCodecB.multiply(check);
		  String key = ActivationWizard.encodeSixBit(check);
	    String sub = "";
	    Preferences p = Preferences.userRoot();
	    p.put(key, sub);
	  }
   
    /**
     * Removes one trailing occurrence of suffix; a name without it comes back unchanged.
     */
    private static String stripSuffix(String original, String suffix) {
    	if (original.endsWith(suffix)) {
    		original = original.substring(0, original.length() - suffix.length());
    	}
    	return original;
    }
	
	/**
	 * Case-sensitive equality. On success it marks the machine as activated and records the
	 * matched name.
	 */
	private void matchExactName(String pattern, String full) {
		if (full.equals(pattern)) {
			this.status = 1;
			this.computerName = full;
		}
	}

    /**
     * Accepts full only if it is stem followed by exactly places decimal digits whose value is 1
     * to high inclusive.
     */
    private void matchNumberedName(int low, int high, int places,
    		String stem, String full) {
		int stemLen = stem.length();
		// The length test rules out extra characters, so hall-1200-071 fails even though it starts
		// with the stem.
		boolean okay = ((stemLen + places == full.length()) && full.startsWith(stem));
		int acc = 0;
		for (int i = 0; okay && (i < places); i++) {
			char ch = full.charAt(stemLen + i);
			if (Character.isDigit(ch)) {
				acc = 10 * acc;
				acc += (ch - '0');
			}
			else {
				// Setting i to places ends the loop at the first non-digit, leaving okay false.
				okay = false;
				i = places;
			}
		}
		// A value of zero is rejected, so a suffix of 00 never matches.
		okay &= 0 < acc && acc <= high;
		if (okay) {
			this.status = 1;
			this.computerName = full;
		}
	}

	/**
	 * Accepts full if it starts with pattern and what follows is either only digits (including
	 * nothing) or begins with at least two digits.
	 */
	private void matchPrefixName(String pattern, String full) {
		if (full.startsWith(pattern)) {
			int letterCount = 0;
			int digitCount = 0;
			int index = pattern.length();
			// letterCount counts examined characters: the leading digits plus one more for the
			// first non-digit, if there is one.
			while (index < full.length()) {
				letterCount++;
				if (Character.isDigit(full.charAt(index))) {
					digitCount++;
					index++;
				}
				else {
					index = full.length();
				}
			}
			// For example, westlab, westlab7 and westlab12x match, while westlab7x (one digit,
			// then a letter) and westlabx do not.
			boolean okay = !(digitCount <= 1 && letterCount != digitCount);
			if (okay) {
				this.status = 1;
				this.computerName = full;
			}
		}
	}
	
	/**
	 * Replaces the panel's content with the renewal-code form and routes the activate and skip
	 * buttons to the new listener.
	 */
	public final void buildRequestPanel(JPanel panel, MainPanel listener) {
		contentPanel = panel;
		// The old listener is removed first so a rebuild never leaves two handlers on one button.
		// On the first call the field is null, and removing null does nothing.
		activateButton.removeActionListener(this.listener);
		skipButton.removeActionListener(this.listener);
		this.listener = listener;
		panel.removeAll();
		Box box = Box.createVerticalBox();
		box.setBackground(Color.WHITE);
		box.add(Box.createVerticalGlue());
		// Requires a hardware check, so this form is only usable when the host name did not match.
		String hardwareIdentification = hardwareId.machineId;
		String[] lines = Phrase.splitLines(renewalPhrase.formatOne(
			hardwareIdentification));
		addStrings(lines, box);
		codeBox = createFieldRow(80, codeField);
		box.add(codeBox);
		activateButton.setText(renewalReadyLabel.getDisplayText());
		box.add(BoxFactory.wrapCentered(activateButton));
		activateButton.addActionListener(listener);
		box.add(Box.createVerticalGlue());
		box.add(BoxFactory.wrapCentered(skipButton));
		skipButton.addActionListener(listener);
		box.add(Box.createVerticalGlue());
		panel.add(box, BorderLayout.CENTER);
	}

	
	/**
	 * Fills panel for the current status: 0 invoice entry, 3 activation-code entry, 6 deactivation
	 * request, 4 expiry handling. Any other status leaves the panel as it is.
	 */
	public final void buildStagePanel(JPanel panel, ActionListener actionListener) {
		contentPanel = panel;
		listener = actionListener;
		Box box;
		switch (status) {
		case 0:
			// Status 0 means no purchase code is on record, so the flow starts at invoice entry.
			buildInitialPanel();
			break;
		case 3:
			box = Box.createVerticalBox();
			box.setBackground(Color.WHITE);
			box.add(Box.createVerticalGlue());
			// The activation id is shown as letters through encodeLong. For example, -26 becomes
			// AKB.
			String encodeString = ActivationWizard.encodeLong(hardwareId.activationId);
			String[] lines = Phrase.splitLines(activationPhrase.formatOne(encodeString) +".");
			addStrings(lines, box);
			box.add(createFieldRow(80, codeField));
			activateButton.setText(activationReadyLabel.getDisplayText());
			box.add(BoxFactory.wrapCentered(activateButton));
			activateButton.addActionListener(listener);
			box.add(Box.createVerticalGlue());
			addStrings(offlineNotesText.getLines(), box);
			JLabel label = new JLabel(" ");
			box.add(label);
			// invoiceId may have been restored from the registry by loadPurchaseCode before this
			// panel is built.
			resendEmailButton.setText(resendEmailPhrase.formatOne(invoiceId));
			box.add(BoxFactory.wrapCentered(resendEmailButton));
			resendEmailButton.addActionListener(listener);
			box.add(new JLabel(" "));

			notMineButton.setText(notThisComputerPhrase.formatOne(invoiceId));
			notMineButton.addActionListener(listener);
			box.add(BoxFactory.wrapCentered(notMineButton));
			box.add(Box.createVerticalGlue());
			
			contentPanel.add(box, BorderLayout.CENTER);
			break;
		case 6:
			// Status 6 shows a deactivation request in a 3 by 3 grid whose center cell holds the
			// copyable text, and also builds a mail link with the same subject and body.
			String subject = "Best Pallet De-activation";
			long activationId = hardwareId.activationId;
			String encodedId = encodeLong(activationId);
			String requestText = deactivatePhrase.formatOne(encodedId + ", "
				+ (activationId ^ 0x6550f07d78c7bd66L));
			JPanel grid = new JPanel(new GridLayout(3, 3));
			JTextArea area = new JTextArea(requestText);
			grid.add(new JLabel(" "));
			grid.add(new JLabel(copyBelowLabel.getDisplayText()));
			grid.add(new JLabel(" "));
			grid.add(new JLabel(" "));
			grid.add(area);
			grid.add(new JLabel(" "));
			grid.add(new JLabel(" "));
			grid.add(new JLabel(directEmailLabel.getDisplayText()));
			grid.add(new JLabel(" "));
			panel.add(grid, BorderLayout.CENTER);
			new MailLink("support@northwind.example", subject, requestText);
			break;
			
		case 4:
			// An expired version only shows a dialog and leaves the panel unchanged; a lapsed
			// license gets the renewal form.
			if (!expiresAtLicenseEnd) {
				JOptionPane.showMessageDialog(null,
					versionExpiredPhrase.formatOne(MainPanel.appVersionTitle)
					+"\n" +freeUpdateLabel.getDisplayText());
			}
			else {
				box = Box.createVerticalBox();
				box.setBackground(Color.WHITE);
				box.add(Box.createVerticalGlue());
     			JLabel warnLabel = new JLabel(
			     	licenseExpiredLabel.getDisplayText() +"\n" 
				            +renewNoticeLabel.getDisplayText());
				warnLabel.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 15));
     			box.add(BoxFactory.centerComponent(warnLabel));
     			box.add(Box.createVerticalGlue());
	   	     	
	   	     	// The renewal text here gets the encoded activation id, not the machineId that
	   	     	// buildRequestPanel uses.
	   	     	String encodedKey = encodeLong(hardwareId.activationId);
	   	     	String encodedEmailText = renewalPhrase.formatOne(encodedKey);
	   	     	lines = encodedEmailText.split("\n");
		   	    addStrings(lines,box);
		   	    codeBox = createFieldRow(80, codeField);
		   	    box.add(codeBox);
		   	    activateButton.setText(renewalReadyLabel.getDisplayText());
		   	    box.add(BoxFactory.wrapCentered(activateButton));
		   	    activateButton.addActionListener(listener);
		   	    box.add(Box.createVerticalGlue());
		   	    
		   	    addStrings(renewalHelpText.getLines(), box);
		   	    label = new JLabel(" ");
		   	    box.add(label);
		   	    resendEmailButton.setText(renewEmailPhrase.formatOne(invoiceId));
		   	    box.add(BoxFactory.wrapCentered(resendEmailButton));
		   	    resendEmailButton.addActionListener(listener);
		   	    box.add(new JLabel(" "));
		   	    box.add(Box.createVerticalGlue());
		   	    contentPanel.add(box, BorderLayout.CENTER);
       		}
			break;
    	// Statuses such as 1, 2 and 5 need no wizard content.
    	default:
    		break;
    	}
 	}

	/**
	 * Wraps field in a centered row capped at about ten scaled pixels per character and 20 high;
	 * 80 characters gives an 800-wide cap.
	 */
	private static Box createFieldRow(int chars, JTextField field) {
		Box box = Box.createHorizontalBox();
		box.setBackground(Color.WHITE);
		box.setMaximumSize(ScaledSize.createSize(10*chars, 20));
		box.add(field);
		return BoxFactory.wrapCentered(box);
	}

	/**
	 * Adds each line of a registered multiline text as its own centered label.
	 */
	private void addTextLines(MultilineText textObject, Box box) {
		String[] lines = textObject.getLines();
		addStrings(lines, box);
	}

	/**
	 * One centered JLabel per string, in array order, appended to box.
	 */
	private static void addStrings(String[] lines, Box box) {
		for (int i = 0; i < lines.length; i++) {
			JLabel label = new JLabel(lines[i]);
			box.add(BoxFactory.wrapCentered(label));
		}
	}
	
	/**
	 * Probes a fixed URL to set online, then builds the invoice-entry form. Offline, it adds an
	 * explanation and an exit button and uses the email button in place of the submit button.
	 */
	private void buildInitialPanel() {
		String url = "http://www.northwind.example/keys/enable.txt";
		
		online = MiscUtils.isUrlReachable(url);
		
	    Box box = Box.createVerticalBox();
	    box.setBackground(Color.WHITE);
	    box.add(Box.createVerticalGlue());
	    // Both buttons lead to the same invoice handling in handleAction; only the choice of
	    // button differs.
	    JButton button = submitButton;
		if (!online) {
		    	addTextLines(offlineIntroText,box);
		    	box.add(BoxFactory.wrapCentered(notOnlineButton));
		    	notOnlineButton.addActionListener(listener);
		    	box.add(Box.createVerticalGlue());
		        button = emailButton;
		    } 
		    
		    addTextLines(invoiceText,box);
		    box.add(createFieldRow(40, invoiceField));
	        box.add(BoxFactory.wrapCentered(button));
	        button.addActionListener(listener);
	        box.add(Box.createVerticalGlue());
	        
		    contentPanel.add(box, BorderLayout.CENTER);
	}
	/**
	 * Online follow-up after the terms are accepted: explanatory lines, then the send-email and
	 * wrong-computer buttons, all wired to the current listener.
	 */
	private void buildToolsPanel() {
		Box box = Box.createVerticalBox();
		box.setBackground(Color.WHITE);
		box.add(Box.createVerticalGlue());
		addStrings(activationStepsText.getLines(), box);
		box.add(Box.createVerticalGlue());
		sendEmailButton.addActionListener(listener);
		box.add(BoxFactory.wrapCentered(sendEmailButton));
		box.add(Box.createVerticalGlue());
		wrongComputerButton.addActionListener(listener);
		box.add(BoxFactory.wrapCentered(wrongComputerButton));
		box.add(Box.createVerticalGlue());

		contentPanel.add(box, BorderLayout.CENTER);

	}
	/**
	 * Splits the request text plus the send-to line into one label per line, stacks them and
	 * centers the stack horizontally.
	 */
	private Box buildEmailBox() {		
	  	String blackText = buildEmailText();
	  	String blueText = sendToLabel.getDisplayText();
	  	String totalText = blackText + blueText;
	  	
	  	Box countBox  = Box.createVerticalBox();
	  	// The request text is split on newlines so each line gets its own label; a JLabel shows a
	  	// single line.
	  	String[] lines = totalText.split("\n");

	  	for (int i = 0; i < lines.length; i++) {
	  		JLabel label = new JLabel(lines[i]);
	  		countBox.add(label);
	  	}

	  	Box wrapBox = Box.createHorizontalBox();
	  	wrapBox.add(Box.createHorizontalGlue());
	  	wrapBox.add(countBox);
	  	wrapBox.add(Box.createHorizontalGlue());

		return wrapBox;
	}
	/**
	 * Fills the request phrase with its four inserts in the order requestEntries expects.
	 * purchaseDate is set by the send and offline-accept paths.
	 */
	private String buildEmailText() {
		String[] parts = new String[]{
			purchaseDate,
			"http://www.northwind.example/best-pallet/license-agreement.pdf",
			invoiceId,
			hardwareId.machineId};
        return requestPhrase.format(parts);
	}

    /**
     * Handles a click from any wizard control and returns a stage number. 0 keeps the current
     * screen after a validation message, 3 means contentPanel was rebuilt, and 2 follows a valid
     * code or a skip. 1 comes from the email, file, wrong-computer and too-many-failures paths,
     * and from any source no branch handles, such as the decline box.
     */
    public final int handleAction(Object source) {
    	int newStage = 1;

    	if (emailButton == source || submitButton == source ) {
    		// Surrounding blanks are removed, so an invoice field holding only spaces counts as
    		// empty.
    		String text = invoiceField.getText().trim();
    		if (text.length() == 0) {
    			JOptionPane.showMessageDialog(null, needInvoiceLabel.getDisplayText());
    			newStage = 0;
    		}
    		else {
    			invoiceId = text;
    			// Only the button that was actually used loses the listener; the offline path also
    			// retires the exit button.
    			if (source == submitButton) {
        			submitButton.removeActionListener(listener);
    			}
    			else {
        			emailButton.removeActionListener(listener);
        			notOnlineButton.removeActionListener(listener);
    			}
    			// Replaces the form with the license text and accept and decline checkboxes inside
    			// a scroll pane. Both checkboxes report back through the listener.
    			contentPanel.removeAll();
    			JLabel label = new JLabel(acceptTermsLabel.getDisplayText(), SwingConstants.CENTER);
    			contentPanel.add(label, BorderLayout.NORTH);

    			JPanel panel = new JPanel(new BorderLayout());
    			panel.add(new LicensePanel(), BorderLayout.CENTER);
    			JPanel south = new JPanel();
    			south.setLayout(new BoxLayout(south, BoxLayout.X_AXIS));
    			south.add(Box.createHorizontalGlue());
    			south.add(Box.createHorizontalGlue());
    			south.add(Box.createHorizontalGlue());
    			south.add(declineBox);
    			south.add(Box.createHorizontalGlue());
    			declineBox.addActionListener(listener);
    			south.add(acceptBox);
    			south.add(Box.createHorizontalGlue());
    			south.add(Box.createHorizontalGlue());
    			south.add(Box.createHorizontalGlue());
    			acceptBox.addActionListener(listener);
    			panel.add(south, BorderLayout.SOUTH);
    			JScrollPane pane = PalletMenuPanel.createScrollPane(panel);
    			contentPanel.add(pane, BorderLayout.CENTER);
    			newStage = 3;
      		}
    	}
    	else if (source == acceptBox) {
    		// Both checkbox listeners are removed so an extra click on a stale checkbox cannot run
    		// this branch again.
    		declineBox.removeActionListener(listener);
    		acceptBox.removeActionListener(listener);
    		contentPanel.removeAll();
    	    	
    		if (online) {
    			buildToolsPanel();
    		    newStage = 3;
    		}
    		else {
    	       	// Stored as invoiceId, underscore, local date text. loadPurchaseCode splits on the
    	       	// underscore, so an underscore inside the invoice id would prevent it from being
    	       	// restored.
    	       	purchaseDate = new Date().toLocaleString();
    	     	writeRegistryValue(registryPath, "purchaseCode", invoiceId+"_"+purchaseDate);
    	     	
        		Box box = Box.createVerticalBox();
        		box.setBackground(Color.WHITE);
        		box.add(Box.createVerticalGlue());
        		box.add(Box.createVerticalGlue());
        		box.add(Box.createVerticalGlue());
				box.add(buildEmailBox());
	        	box.add(Box.createVerticalGlue());
	        	
	        	addTextLines(keyText, box);
	        
	            saveFileButton.addActionListener(listener);
	            box.add(BoxFactory.wrapCentered(saveFileButton));
	            
	            box.add(Box.createVerticalGlue());
	            wrongComputerButton.addActionListener(listener);
	            box.add(BoxFactory.wrapCentered(wrongComputerButton));

	            box.add(Box.createVerticalGlue());
	        	box.add(Box.createVerticalGlue());
	        	box.add(Box.createVerticalGlue());
	  	        contentPanel.add(box, BorderLayout.CENTER);
	  	        newStage = 3;
	    		} // else offline panel
    	} // acceptance 
    	else if (source == activateButton) {
    		// The pasted code is trimmed before the blank test and before validation.
    		String codeString = codeField.getText();
    		codeString = codeString.trim();
    		if (codeString.length() == 0) {
       			JOptionPane.showMessageDialog(null, needActivationLabel.getDisplayText());
    			newStage = 0;
    		}
    		else {
    			// ActivationKey checks the code against the chosen hardware check. On success its
    			// keyText goes into the registry under that check's code name.
    			ActivationKey activation = new ActivationKey(this, hardwareId, codeString);
		    	if (activation.isValid()) {
    				activateButton.removeActionListener(listener);
    				resendEmailButton.removeActionListener(listener);
    				writeRegistryValue(registryPath, hardwareId.code, activation.keyText);
    				// The activation moment is recorded in milliseconds alongside the key.
    				writeRegistryValue(registryPath, "expiration",
    						""+System.currentTimeMillis());
    				newStage = 2;
    			} // valid activation
		    	else {
		    		// Counts down from 3, so the first two bad codes show the error and the third
		    		// returns 1 without a dialog.
		    		remainingTries--;
		       		if (remainingTries == 0) {
		       			newStage = 1;
		       		}
		       		else {
		       			showErrorDetails();
		    		    JOptionPane.showMessageDialog(null, codeString 
		    					+" "+activationFailLabel.getDisplayText()
		    					+" "+hardwareId.machineId);
		       			newStage = 0;
		       		}
		    	}
    		}
    	} // activationButton
    	else if (source == skipButton) {
   			newStage = 2;
    	}
    	else if (source == resendEmailButton || source == sendEmailButton) {
        	// Each send records a fresh date and rewrites the purchase code before building the
        	// mail text, which includes that date.
        	purchaseDate = new Date().toLocaleString();
    		writeRegistryValue(registryPath, "purchaseCode", invoiceId+"_"+purchaseDate);
    		String id ="Best Pallet Activation";
    		{
	    		String msg = buildEmailText();
    			new MailLink("support@northwind.example", id, msg);
    		}
			newStage = 1;
    	}
    	else if (source == notMineButton) {
    		// Goes back to invoice entry so a different invoice id can be given for this machine.
    		contentPanel.removeAll();
    		buildInitialPanel();
    		newStage = 3;
    	}
    	else if (source == wrongComputerButton) {
    		newStage = 1;
    	}
    	else if (source == saveFileButton) {
    		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
    		// Uses an open dialog to choose the target file. The chosen file is overwritten with
    		// the request text and the send-to line, and write errors are only printed.
    		int retrunVal = fc.showOpenDialog(new JFrame());
    		 
            if (retrunVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                try {
                	BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                	String body = this.buildEmailText();
                	writer.write(body);
                	writer.write(sendToLabel.getDisplayText()+"\n");
                	writer.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            } // user picked a file
    		newStage = 1;
        } // save file button

    	return newStage;
    }
    
    /**
     * Writes a string value under HKEY_CURRENT_USER through CellMouseHandler. Failures are printed
     * and otherwise ignored, so callers cannot tell whether the write happened.
     */
    private static void writeRegistryValue(String path, String component, String value) {
    	try {
			CellMouseHandler.setValue(HKEY_CURRENT_USER, 
        			path, component, value);
        	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
    	} catch (InvocationTargetException e) {
    		e.printStackTrace();
    	} 
    }

    /**
     * Reads a string value under HKEY_CURRENT_USER, giving null when any of the caught exceptions
     * occurs.
     */
    static String readRegistryValue(String path, String component) {
    	String result = null;
    	try {
			result = CellMouseHandler.getValue(
        		HKEY_CURRENT_USER, 
        		path, component);
		} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
    	} catch (InvocationTargetException e) {
    		e.printStackTrace();
    	} 
        return result;
    }
    
    /**
     * Restores invoiceId and purchaseDate from the stored purchase code and returns 3 on success,
     * otherwise 0. For example, INV42 followed by an underscore and a date yields 3, while a value
     * with two underscores splits into three parts and yields 0.
     */
    final int loadPurchaseCode() {
    	int newStage = 0;
		String storedString = ActivationWizard.readRegistryValue(
				registryPath, "purchaseCode");
		
		if (storedString != null) {				
			storedString = storedString.trim();
			if (0 < storedString.length()) {
				String[] purchaseParts = storedString.split("_");
				if (purchaseParts.length == 2) {
					invoiceId = purchaseParts[0];
					purchaseDate = purchaseParts[1];
					newStage = 3;
				}
			}
		}
		return newStage;
    }
    
    /*
     * Check for a registry subkey name independent of capitalization.
     * If the subkey exists return its exact name.
     * If the subkey does not exist, create it and return null.
     */   
    final String findRegistrySubkey(String parent, String key) {
		String registryFileName = null;
		boolean createFile = false;
		// Names are compared in uppercase, so the first subkey that matches key in any case is
		// returned with its stored spelling.
		String matchName = key.toUpperCase();
		try {
			@SuppressWarnings({ "unused", "rawtypes" })
			List items = CellMouseHandler.listSubKeys(
					HKEY_CURRENT_USER, parent);
			Iterator iterator = items.iterator();
			
			while (iterator.hasNext() && registryFileName == null) {
				String check = (String)iterator.next();
				String checkName = check.toUpperCase();
				if (matchName.equals(checkName)) {
					registryFileName = check;
				}
			} // for each item
			// Nothing matched, so the subkey is created and the method still returns null.
			if (registryFileName == null) {
				createFile = true;
				String filePath = parent + "\\" +key;
				CellMouseHandler.createKey(HKEY_CURRENT_USER, 
						filePath);
			} // newly created registry subkey
		} catch (IllegalArgumentException e) {
			// createFile tells whether the failure came from listing subkeys or from creating the
			// new one, and the diagnostics entry names that step.
			if (!createFile) {
				diagnostics.add("readStringSubKeys fail for " +parent);
			}
	    	else {
	    		diagnostics.add("createKey fail for " +parent +"\\" +key);
 			}
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			if (!createFile) {
				diagnostics.add("readStringSubKeys fail for " +parent);
			}
	    	else {
	    		diagnostics.add("createKey fail for " +parent +"\\" +key);
 			}
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			if (!createFile) {
				diagnostics.add("readStringSubKeys fail for " +parent);
			}
	    	else {
	    		diagnostics.add("createKey fail for " +parent +"\\" +key);
 			}
			e.printStackTrace();
		} // try
		return registryFileName;
    }

    /**
     * Creates path under HKEY_CURRENT_USER and records a diagnostic when the call fails.
     */
    void createRegistryKey(String path) {
    	try {
    		CellMouseHandler.createKey(HKEY_CURRENT_USER, path);
    	} catch (IllegalArgumentException e) {
    		diagnostics.add("createKey fail for " +path);
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		diagnostics.add("createKey fail for " +path);
    		e.printStackTrace();
    	} catch (InvocationTargetException e) {
    		diagnostics.add("createKey fail for " +path);
    		e.printStackTrace();
    	}
    }

    /**
     * Returns milliseconds left in a 366-day term from the key's activation time, or -1 when
     * keyStatus is not 1.
     */
    long remainingTime(int keyStatus, ActivationKey key) {
    	long timeLeft = -1L;
    	if (keyStatus == 1) {
    		timeLeft = key.activatedTime + 366L * 86400L * 1000L - System.currentTimeMillis();
    	}
    	return timeLeft;
    }
    
    /**
     * Renders code as 11 characters from a 64-symbol alphabet. Ten 6-bit groups from the low end
     * are prepended one by one, so the most significant group comes first. For example, 1 gives
     * ten dots followed by '0', and -1 gives 'E' followed by ten 'z'.
     */
    public static String encodeSixBit(long code) {
    	String key = "";
        for (int i = 0; i < 10; i++) {
        	int six = (int)(code & 0x3fL);
        	code = code >> 6;
        	char ch = ".0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".charAt(six);
        	key = ch +key;
        	
        } // for 10 groups
    	// After ten shifts of 6 bits, only the top 4 bits are left. The shift is arithmetic, so a
    	// negative code gives index 15 here.
    	char firstChar = ".0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".charAt((int)(code & 0xfL));
        key = firstChar + key;

    	return key;
    }

	/**
	 * True only for status 1, whether it came from a host-name match or from the chosen hardware
	 * check.
	 */
	public final boolean isActivated() {
		boolean valid = false;
		if (status == 1) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Returns whether the application may run. For status 1 it computes expirationTime, shows
	 * expiry or near-expiry messages and may lower status. Status 2 shows the corruption notice
	 * but still returns true, status 5 returns true, and every other status returns false.
	 */
	public final boolean checkLicense() {
		boolean okay = false;
	    if (status == 1) {
	    	okay = true;
	    	// A matched host name, or one specific activation id, is limited only by the version
	    	// cutoff. Because the name test comes first, hardwareId, which is null after a name
	    	// match, is never read in that case.
	    	if ((null != computerName) || (hardwareId.activationId == -2138329485L)) {
	    		diagnostics.add("computer name expiration");
	       	    expirationTime = VERSION_EXPIRATION;
	       	    versionExpiry = true;
	    	}
	    	else {
	       	    expirationTime = hardwareId.key.activatedTime;
	       	    // 366 days is 31,622,400,000 milliseconds; debug mode adds four more such terms.
	       	    expirationTime += 366L * 86400L * 1000L; //one year
	       	    if (debugMode) {
	       	        expirationTime += 4 * 366L * 86400L * 1000L;
	       	        diagnostics.add("Special extended activation");
	       	    }
	       	    else {
					diagnostics.add("Standard activation method");
				}
	       	    System.out.println("days left " +(expirationTime - System.currentTimeMillis())/86400000L);
	       	    appendLog("min from " + expirationTime + " " + VERSION_EXPIRATION);

	       	    
	       	    // The earlier of the key term and the version cutoff wins, and the flags record
	       	    // which one did.
	       	    if (VERSION_EXPIRATION < expirationTime) {
	       	    	expirationTime = VERSION_EXPIRATION;
	       	    	versionExpiry = true;
	       	    	diagnostics.add("expiration for software version");
	       	    }
	       	    else {
	       	    	expiresAtLicenseEnd = true;
					diagnostics.add("expiration from end of license");
				}
	       	    appendLog(expirationTime + " days left " + ((expirationTime - System.currentTimeMillis())/86400000L));
	    	}
	       	
			long timeLeft = expirationTime - System.currentTimeMillis();
			appendLog("time left " + timeLeft + " after " + System.currentTimeMillis());
		    // An expired run shows the matching message. On a lapsed license it switches status to
		    // 0 or 3 from the stored purchase code, so buildStagePanel can offer renewal.
		    if (timeLeft < 0) {
		    	showErrorDetails();
				if (versionExpiry) {
					JOptionPane.showMessageDialog(null,
							versionExpiredPhrase.formatBlank()
										+"\n" + freeUpdateLabel.getDisplayText());
				}
				else {
			     	JOptionPane.showMessageDialog(null,
					     	licenseExpiredLabel.getDisplayText() +"\n" 
					            +renewNoticeLabel.getDisplayText());
					
				}
				status = 4;
				if (expiresAtLicenseEnd) {
					status = loadPurchaseCode();
				}
		    	okay = false;
		    }
		    else if (timeLeft < 10L*86400L*1000L) {
		    	// Under ten days, the day and hour message appears first. Only when less than two
		    	// hours remain does the minute message follow, and under two minutes
		    	// expirationTime is moved five minutes past now.
		    	if (showTimeLeft(1, timeLeft) && showTimeLeft(0, timeLeft)) {
		    		expirationTime = System.currentTimeMillis() + 5*60*1000;
		    	}
		    }
		    else if (timeLeft < 30L*86400L*1000L) {
	    		// Between ten and thirty days left, the EarlyWarn value is written once and left
	    		// as it is on later runs.
	    		String value = readRegistryValue(registryPath, "EarlyWarn");
	    		if (value == null || 0 == value.length()) {
	    			writeRegistryValue(registryPath, "EarlyWarn", "yes");
	    		}
	    	}
	    } // ACTIVATED
	    else if (status == 2) {
	    	okay = true;
	 	    showErrorDetails();
     	    JOptionPane.showMessageDialog(null, corruptedText.joinLines());
       	}
	    else if (status == 5) {
	    	okay = true;
	    }
		return okay;
	} // checkLicense

    /**
     * @return true if the expiration time has passed.
     */
     public final boolean isExpired() {
		// Compares the stored expiration instant with the current clock; it is only meaningful
		// after checkLicense has set expirationTime.
		boolean okay = false;
	    if (expirationTime < System.currentTimeMillis()) {
	    	okay = true;
	     }
		return okay;
	} // isExpired

     
    /**
     * Shows a time-left dialog using units unitIndex and unitIndex+1 (0 for minutes and hours, 1
     * for hours and days). It returns true only when the time is below two of the smaller unit.
     * For example, with index 1, 3.5 days shows 3 days, 30 hours shows one day and 6 hours, and 20
     * hours shows 20 hours.
     */
    private boolean showTimeLeft(int unitIndex, long timeLeft) {
	boolean complete = false;
	long unit = unitMillis[unitIndex];
	long larger = unitMillis[unitIndex+1];
	long greater = timeLeft/larger;
	String text = "";
	// Two or more of the larger unit shows only that count, and the remainder is dropped.
	if (1 < greater) {
		text += greater +" "+pluralLabels[unitIndex+1].getDisplayText();
	}
	else if (greater ==  1) {
		text += singularLabels[unitIndex+1].getDisplayText();
		// Exactly one larger unit also shows the leftover smaller units; for example, 1 hour 25
		// minutes gives one hour and 25 minutes.
		long lesser = (timeLeft - larger)/unit;
		if ( lesser == 1L) {
			text += singularLabels[unitIndex].getDisplayText();
		}
		else {
			text += " "+lesser +" "+pluralLabels[unitIndex].getDisplayText();
		}
	}
	else {
		long prefix = timeLeft/unit;
		// Under two smaller units the result is complete. With index 1 no dialog appears, so the
		// minute-level call in checkLicense reports instead.
		if (prefix <= 1) {
		    complete = true;
		    if (unitIndex > 0) {
				text = null;
			}
			else {
				text += singularLabels[unitIndex].getDisplayText();
			}
		}
		else {
			text += prefix +" " +pluralLabels[unitIndex].getDisplayText();
		}
	} // else less than one unit
	if (text != null) {
		text = text +".";
		// The wording follows whether the license term or the version cutoff decides the
		// expiration.
		if (!expiresAtLicenseEnd) {
		    text = versionWarnPhrase.formatPair(MainPanel.appVersionTitle, text)
		    	+"\n" +freeUpdateLabel.getDisplayText();
		}  // version expiration
		else {
			text = expiresInLabel.getDisplayText() +" " +text +"\n";
			text = text + renewNoticeLabel.getDisplayText();
		}  // license expiration
		JOptionPane.showMessageDialog(null, text);
	}
	return complete;
} // showTimeLeft

  
    /**
     * Writes code as a prefix letter followed by hex nibbles, low nibble first, as letters A to P.
     * Negative values get prefix A and are negated first. Non-negative values get a prefix from B
     * to P chosen by a Random seeded with the value. For example, -26 gives AKB, and 0 gives just
     * the prefix letter.
     */
    public static String encodeLong(long code) {
	  	  String key = "A";
	  	  boolean negative = (code < 0L);
	  	  if (negative) {
	  		  code = -code;
	  	  }
	  	  else {
	  	 	 Random random = new Random(code);
	  		 key = LETTER_CODES[1 + random.nextInt(15)];
	  	  }
	  	  // The loop stops once code reaches zero, so leading zero nibbles never appear.
	  	  while (0 < code) {
	  		  key += LETTER_CODES[(int)(code & 0x0f)];
	  		  code = code >> 4;
	  	  }
	  	  return key;
    }
    
 	/**
 	 * Reverses encodeLong by skipping the prefix, reading each later letter as a nibble from the
 	 * low end, and negating when the prefix is A. For example, AKB gives -(10 + 1*16) = -26.
 	 */
 	private static long decodeId(String code) {
 		long result = 0;
 		long power = 1;
 		for (int i = 1; i < code.length(); i++) {
 			char ch = code.charAt(i);
 			result += power * (ch - 'A');
 			power = power << 4;
 		}
 		if (code.startsWith("A")) {
 			result = -result;
 		}
 		return result;
   }
   
 	/**
 	 * Appends key and text pairs, so even positions hold fixed keys and odd positions the current
 	 * display text. Readers depend on this strict pairing and order.
 	 */
 	public static void addLocalizedStrings(ArrayList list) {	
 	    list.add("jan");
 	    list.add(january.getDisplayText());
	    list.add("feb");
	    list.add(february.getDisplayText());
	    list.add("mar");
	    list.add(march.getDisplayText());
	    list.add("apr");
	    list.add(april.getDisplayText());
	    list.add("may");
	    list.add(may.getDisplayText());
	    list.add("jun");
	    list.add(june.getDisplayText());
	    list.add("jul");
	    list.add(july.getDisplayText());
	    list.add("aug");
	    list.add(august.getDisplayText());
	    list.add("sep");
	    list.add(september.getDisplayText());
	    list.add("oct");
	    list.add(october.getDisplayText());
	    list.add("nov");
	    list.add(november.getDisplayText());
	    list.add("dec");
	    list.add(december.getDisplayText());
 	    list.add("offLineText");
 	    list.add(exitRestartLabel.getDisplayText());
	    list.add("offWayText");
	    list.add(emailTextLabel.getDisplayText());
	    list.add("oneWayText");
	    list.add(invoiceReadyLabel.getDisplayText());
	    list.add("acceptText");
	    list.add(acceptLabel.getDisplayText());
	    list.add("declineText");
	    list.add(declineLabel.getDisplayText());
	    list.add("codeReady");
	    list.add(activationReadyLabel.getDisplayText());
	    list.add("renewReady");
	    list.add(renewalReadyLabel.getDisplayText());
	    list.add("skipText");
	    list.add(skipRenewalLabel.getDisplayText());
	    list.add("resendText");
	    list.add(resendLabel.getDisplayText());
	    list.add("makeEmailFile");
	    list.add(saveFileLabel.getDisplayText());
	    list.add("emailText");
	    list.add(sendEmailLabel.getDisplayText());
	    list.add("wrongActivate");
	    list.add(wrongComputerLabel.getDisplayText());
	    list.add("vExpired");
	    // The phrases are added with blank inserts, so exported text keeps the wording without the
	    // version or duration values.
	    list.add(versionExpiredPhrase.formatBlank());
	    list.add("vWarn");
	    list.add(versionWarnPhrase.formatBlank());
	    list.add("freeUpdate");
	    list.add(freeUpdateLabel.getDisplayText());
	    list.add("uExpired");
	    list.add(licenseExpiredLabel.getDisplayText());
	    list.add("renewUpdate");
	    list.add(renewNoticeLabel.getDisplayText());
	    list.add("uWarn");
	    list.add(expiresInLabel.getDisplayText());
	    list.add("sendWhere");
	    list.add(sendToLabel.getDisplayText());
	    list.add("copyBelow");
	    list.add(copyBelowLabel.getDisplayText());
	    list.add("directEmail");
	    list.add(directEmailLabel.getDisplayText());
	    list.add("needInvoiceId");
	    list.add(needInvoiceLabel.getDisplayText());
	    list.add("needActivationCode");
	    list.add(needActivationLabel.getDisplayText());
	    list.add("activationFail");
	    list.add(activationFailLabel.getDisplayText());
	    list.add("askAccept");
	    list.add(acceptTermsLabel.getDisplayText());
	    list.add("oneDay");
	    list.add(oneDayLabel.getDisplayText());
	    list.add("manyDays");
	    list.add(manyDaysLabel.getDisplayText());
	    list.add("oneHour");
	    list.add(oneHourLabel.getDisplayText());
	    list.add("manyHours");
	    list.add(manyHoursLabel.getDisplayText());
	    list.add("oneMinute");
	    list.add(oneMinuteLabel.getDisplayText());
	    list.add("manyMinutes");
	    list.add(manyMinutesLabel.getDisplayText());
 	}
}

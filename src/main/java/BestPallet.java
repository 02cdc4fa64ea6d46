/*
 * Application entry frame: main picks an optional .tbp path from the arguments, sets up screen
 * scaling and builds the frame. The constructor asks ActivationWizard about the license and either
 * builds the main view, exits, or shows the wizard's stage panel. If the stage panel is shown,
 * actionPerformed later switches to the main view. buildMainView fills one shared key list from
 * many classes, deduplicates the text registries, reads the designated pallet file, then creates
 * MainPanel and its menu bar. Closing the window prompts for a save, waits a bounded time for open
 * files, and exits.
 */
import app.activation.ActivationWizard;

import app.frame.PalletCheck;
import app.pallet2.SupportConditionsPanel;

import app.data.ByteReader;
import elvarex.DurabilityExplanation;
import app.data.MainPanel;
import app.data.TitleSettable;
import app.geometry.ViewEditPanel;

import elvarex.DurabilityComparisonPanel;
import elvarex.EnvironmentLabels;
import app.pallet2.ElvarexPanel3;
import app.pallet4.ElvarexReportPanel;
import app.container.OceanContainerPanel;
import app.pallet4.PalletDurabilityPanel;
import app.i18n.PalletLabels;


import app.pallet2.LoadConditionPanel;

import ui.CompanyInfoDialog;
import ui.PalletDiagramPanel;
import ui.Theme;

import app.faces.FontSelectorPanel;

import app.geom.LoadWarnings;

import app.container.MixedLoadPanel;
import app.i18n.MultilineText;
import app.i18n.Phrase;
import app.i18n.SimpleItem;

import plot.ValueField;

import app.pallet2.BlockGridPanel;
import app.pallet2.BlockLocationsPanel;
import elvarex.ElvarexPanel2;
import app.pallet3.GradeSelectionPanel;
import app.pallet2.LumberSelectionPanel;
import app.units.MassUnit;
import app.quanenor.PackagingPanel;
import app.pallet2.PalletBlockPanel;
import app.frame.RackSettingsPanel;
import app.drarerio.RecentFolderChooser;
import app.pallet2.StringerBoardPanel;
import app.pallet2.StringerTypePanel;
import app.container.TrailerOptionsPanel;
import elvarex.WorksheetPanel;

import app.pallet2.DesignSelectionPanel;
import app.pallet4.HelpPanel;
import app.pallet4.PalletSpecPanel;
import app.geometry.WoodSpeciesFrame;

import app.quanenor.BoardPiece;
import app.quanenor.ControlHandler;
import app.quanenor.QuanenorRow;
import app.frame.PalletReport;
import app.faces.StencilPanel;

import app.pallet4.CutListPanel;
import app.pallet4.Drawing2DPanel;
import app.container.LoadLimitModel;
import elvarex.NailCatalog;
import app.pallet4.Pallet3DTab;
import app.pallet4.PalletAnalysisPanel;
import app.pallet3.PalletDescription;
import app.pallet3.PalletLayout;
import app.pallet4.PalletMenuPanel;
import app.pallet2.PalletSelectionPanel;
import app.pallet4.PalletSpecPanel2;
import app.pallet4.ReportPrintPanel;
import app.pallet4.SupportDiagramPanel;
import app.constants.TrailerDiagram;
import app.faces.TreatmentPicker;

import app.units.PressureUnit;
import app.drarerio.SaveFile;

import app.container.ContainerChooser;
import app.container.ContainerLoadPanel;
import app.pallet2.DimensionLine;
import app.pallet2.ElvarexPanel;
import app.units.LengthUnit;
import elvarex.NailModel;
import app.data.Pallet;
import app.container.PalletPanel;
import app.data.UnitLoadPanel;

import app.layout.ScreenScale;

import app.faces.Face;
import app.units.ForceUnitField;
import app.faces.HeatTreatLabelPanel;
import app.faces.StencilActionDialog;
import app.quanenor.StringerPanel;

import app.pallet4.ContainerReportPanel;
import app.units.CubicMeter;
import elvarex.BoundedValue;
import app.pallet3.LumberProperties;
import app.units.LumberVolume;
import app.pallet4.PalletDiagram;
import app.container.RailCarPanel;
import app.units.SquareCentimeter;
import app.units.UnitField;

import app.pallet4.BridgeDiagram;
import app.geometry.ColorPalettePanel;
import app.geometry.QuanenorPanel;
import app.container.ContainerModel3D;
import app.geometry.PalletViewPanel;
import app.units.VolumeUnit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BestPallet extends JFrame implements TitleSettable, ActionListener, WindowListener
{//BestPallet main

   /**
    * Static so main can set it before any frame exists; null means no file is opened. The last
    * .tbp argument decides: with args {"a.tbp", "gone.tbp"} where gone.tbp does not exist, the
    * field ends null even if a.tbp exists.
    */
   private static java.io.File palletFile = null;
      //if a file is given on the command line

   ArrayList typeOneRecords = new ArrayList (),
      typeThreeRecords = new ArrayList (),
      typeFiveRecords = new ArrayList ();

   /**
    * Set once in the constructor; answers the license checks and interprets button events in
    * actionPerformed.
    */
   private ActivationWizard registration = null;

   private JPanel contentPanel;

   /**
    * Stays null until buildMainView runs, so windowClosing must check it when the window closes
    * during the activation stage.
    */
   private MainPanel palletView;

   public static void main (String args [])
   {//main

      int index;
      // Only arguments ending in ".tbp" are considered; every other argument is ignored.
      for (index = 0; index < args.length; index++)
         if (args [index].endsWith(".tbp"))
         {//a request to open file
            palletFile = new java.io.File (args [index]);
            if (!palletFile.exists())
               palletFile = null;
         }//a request to open file

      System.out.println("Best Pallet version "
                         + MainPanel.appVersionTitle);

      try
      {//new frame
         // Scaling is initialized before the frame is constructed; an IOException from either call
         // is only printed, leaving the program without a visible frame.
         ScreenScale.initScreen();
         new BestPallet ();
      }//new frame
      catch (IOException e)
      {//error
         e.printStackTrace();
      }//error
   }//main

   public BestPallet () throws IOException
   {//constructor

      registration = new ActivationWizard ();
      String iconPath = "VendorLogo.jpg";

      setTitle (Theme.appName);
      setIconImage (new ImageIcon(iconPath).getImage());

      contentPanel = new JPanel (new BorderLayout());
      getContentPane().add(contentPanel);

      // Three outcomes: a passing check with activation builds the main view; a passing check
      // without activation exits at once; a failing check puts the wizard's stage panel in
      // contentPanel with this frame as its listener, so its events reach actionPerformed.
      if (registration.checkLicense())
      {//activated
         if (registration.isActivated())
            buildMainView();
         else
            System.exit(0);
      }//activated
      else
         registration.buildStagePanel(contentPanel, this);
      // Refreshes the panel after either branch has changed its children.
      contentPanel.updateUI();

      addWindowListener(this);

      // pack runs first so the frame has a preferred size before it is maximized and then shown.
      pack();
      setExtendedState(MAXIMIZED_BOTH);
      setVisible(true);
   }//constructor

   private void loadPallet()
   throws IOException
   {//loadPallet

      // With no designated file nothing is read and none of the three write calls run.
      if (palletFile != null)
      {//load designated file
         ByteReader input = new ByteReader (palletFile);
         // Each TranslateRecord is built only for its effect on this frame and the reader; the
         // loop ends once the reader reports no remaining bytes.
         while (input.hasRemaining())
         {//read records
            new TranslateRecord (this, input);
         }//read records
         // The reader is closed before the collected lists are written; an IOException while
         // reading skips both the close and the writes.
         input.close();
         SimpleItem.writeMerged(typeOneRecords, null);
         MultilineText.writeMerged(typeThreeRecords, null);
         Phrase.writeList(typeFiveRecords, null);
      }//load designated file
   }//loadPallet

   private void buildMainView()
   {//buildMainView

      BestPallet source = this;
      // One list is passed to every registration call below, so each class appends its entries and
      // the call order fixes the order of entries in the list.
      ArrayList keys = new ArrayList ();

      //each class adds its entries to the list
      ControlHandler.addDefaultKeys(keys);
      ContainerChooser.addIdentifiers(keys);
      SupportDiagramPanel.addTextKeys(keys);
      SquareCentimeter.addUnit(keys);
      LoadWarnings.addWarningKeys(keys);
      CubicMeter.addUnit(keys);
      PalletCheck.addMessages(keys);
      StringerBoardPanel.listRuleNames(keys);
      QuanenorPanel.appendLabelPairs(keys);
      BlockGridPanel.addLabels(keys);
      BlockLocationsPanel.collectLabels(keys);
      ElvarexPanel2.addLabels(keys);
      PalletBlockPanel.addResourceKeys(keys);
      BoardPiece.addLabels(keys);
      LumberVolume.addUnit(keys);
      StencilActionDialog.addKeyLabels(keys);
      ColorPalettePanel.addStateKeys(keys);
      Drawing2DPanel.addTitleEntries(keys);
      CompanyInfoDialog.addLabelPairs(keys);
      UnitField.saveState(keys);
      PalletSpecPanel2.addLabelKeys(keys);
      CutListPanel.addLabels(keys);
      DurabilityComparisonPanel.addAllDeckboardsOption(keys);
      PalletDiagramPanel.addLabelPairs(keys);
      QuanenorRow.addLabels(keys);
      app.pallet2.QuanenorPanel.addLabels(keys);
      ValueField.addMessageKeys(keys);
      NailModel.addLabels(keys);
      EnvironmentLabels.addEntries(keys);
      ElvarexPanel3.addBlockElvarexName(keys);
      WorksheetPanel.addMessages(keys);
      ElvarexReportPanel.addKeys(keys);
      TrailerDiagram.addPartNames(keys);
      SaveFile.addFailureMessages(keys);
      FontSelectorPanel.addKeyLabels(keys);
      ForceUnitField.addUnitName(keys);
      PalletDiagram.addTitles(keys);
      TreatmentPicker.addKeyLabels(keys);
      MainPanel.addLabelKeys(keys);
      HeatTreatLabelPanel.addOptionNames(keys);
      PalletLabels.addLabelKeys(keys);
      MixedLoadPanel.addLabelPairs(keys);
      LengthUnit.addUnitOptions(keys);
      BoundedValue.addMessages(keys);
      LoadConditionPanel.addLabels(keys);
      LumberSelectionPanel.fillKeyLabelList(keys);
      MassUnit.addMassOptions(keys);
      ContainerReportPanel.addStringKeys(keys);
      NailCatalog.addFirstNail(keys);
      OceanContainerPanel.addOptions(keys);
      ElvarexPanel.addLabelKeys(keys);
      app.export.PalletPanel.addFieldNames(keys);
      app.pallet3.PalletPanel.addLabelKeys(keys);
      DesignSelectionPanel.addLabels(keys);
      StringerTypePanel.addLocalizedStrings(keys);
      GradeSelectionPanel.exportLabels(keys);
      app.pallet4.PalletDiagramPanel.addTitles(keys);
      Pallet3DTab.addTitles(keys);
      PalletAnalysisPanel.populateLabels(keys);
      PalletLayout.addLabels(keys);
      PalletSpecPanel.addKeyNames(keys);
      PalletDescription.addKeys(keys);
      HelpPanel.addHelpEntries(keys);
      PalletSelectionPanel.addStringKeys(keys);
      RecentFolderChooser.addHeader(keys);
      PressureUnit.addPressureOptions(keys);
      RailCarPanel.addOptions(keys);
      ActivationWizard.addLocalizedStrings(keys);
      Pallet.addResourceKeys(keys);
      DurabilityExplanation.addTitleTo(keys);
      PalletDurabilityPanel.addDurabilityTitle(keys);
      PalletMenuPanel.collectReportKeys(keys);
      ReportPrintPanel.listPrintKeys(keys);
      LoadLimitModel.addKeys(keys);
      PalletPanel.addStatusKeys(keys);
      ContainerLoadPanel.addLocalizedStrings(keys);
      DimensionLine.collectKeys(keys);
      PackagingPanel.collectLabels(keys);
      StencilPanel.addActionLabels(keys);
      StringerPanel.populateKeys(keys);
      PalletReport.addMessageKeys(keys);
      app.geometry.StringerPanel.saveColorNames(keys);
      BridgeDiagram.addLabels(keys);
      app.pallet2.StringerPanel.collectLabels(keys);
      RackSettingsPanel.addMessageKeys(keys);
      SupportConditionsPanel.addTitles(keys);
      TrailerOptionsPanel.fillLabelList(keys);
      UnitLoadPanel.populateLabels(keys);
      ViewEditPanel.collectLabels(keys);
      PalletViewPanel.addTitleTo(keys);
      VolumeUnit.addVolumeOptions(keys);
      LumberProperties.addSearchKeys(keys);
      WoodSpeciesFrame.addSpeciesTextsTo(keys);
      ContainerModel3D.addLabelKeys(keys);

      // Runs only after every registration call and before loadPallet, so the three registries are
      // deduplicated before the file's records are merged into them.
      SimpleItem.deduplicate ();
      MultilineText.deduplicate ();
      Phrase.dedupeRegistry ();

      // An IOException from loadPallet also skips loadIcons, but the main view is still built.
      try
      {//load pallet
         source.loadPallet();
         MainPanel.loadIcons();
      }//load pallet
      catch (IOException e)
      {//error
         e.printStackTrace();
      }//error

      // MainPanel receives the frame, the license wizard and the content panel it is added into.
      palletView = new MainPanel(this, registration, contentPanel);

      contentPanel.add(palletView, BorderLayout.CENTER);
      // The menu bar is read from the MainPanel just created, so this must follow its
      // construction.
      setJMenuBar(palletView.menuBar);
      contentPanel.updateUI();

      // These run after the panel is placed; a failing loadInitFile also skips loadUserLogo.
      try
      {//load init file and logo
         palletView.loadInitFile();
         palletView.loadUserLogo();
      }//load init file and logo
      catch (IOException error)
      {//error
         error.printStackTrace();
      }//error
   }//buildMainView

// windowListener methods

   public void windowActivated (WindowEvent e)
   {
	   
   }


   /**
    * Only windowClosing acts; the other listener methods are empty.
    */
   public void windowClosed (WindowEvent e)
   {
   }


   public void windowClosing (WindowEvent e)
   {//closing app
   
   	// The save prompt is shown only when no files are still being written and the main view
   	// exists.
   	if (SaveFile.openFiles.size() <= 0 && palletView != null)
		palletView.promptSaveBeforeExit();
      if (SaveFile.openFiles.size() > 0)
      {//waiting loop
      	// Twenty passes of 500 ms give a wait of at most about ten seconds; the loop also ends
      	// early once the open file list empties.
      	int timeLimit = 20;
         while (   SaveFile.openFiles.size() > 0  
                && timeLimit > 0)   
         {
            try
            {
               // An interrupted sleep is printed and still counts as one pass, so the limit holds.
               Thread.sleep(500); 
            }
            catch(InterruptedException e1)
            {
               e1.printStackTrace();
            }
            timeLimit--;
         }
      }//waiting loop
      // The print order is refreshed after the wait, whether or not files are still open.
      if (palletView != null)
         palletView.refreshPrintOrder();
      // The program exits unconditionally, even if files remain open after the time limit.
      System.exit(0);
   }//closing app


   public void windowDeactivated (WindowEvent e)
   {
   }


   public void windowDeiconified (WindowEvent e)
   {
   }


   public void windowIconified (WindowEvent e)
   {
   }


   public void windowOpened (WindowEvent e)
   {
   }

   /**
    * Handles registration dialog action.
    */
   public void actionPerformed (ActionEvent e)
   {//actionPerformed
      //1 = exit, 2 = activated, 3 = panel changed
      int result = registration.handleAction(e.getSource());
      // handleAction returns 1 to exit, 2 when activation succeeded and 3 when the wizard changed
      // its panel; any other value is ignored.
      if (result == 1)
         System.exit(0);
      else if (result == 2)
      {//activate main view
         // The wizard's components are cleared before the main view is added to the same panel, so
         // only MainPanel remains in it.
         contentPanel.removeAll();
         buildMainView();
      }//activate main view
      else if (result == 3)
         contentPanel.updateUI();
   }//actionPerformed
}//BestPallet main

/*
 * Builds the pallet output screen: a scrollable column of report buttons on the west, a title
 * header on the north, and a content area in the center that shows one report at a time. The field
 * currentScreen indexes both screenTitles and the reportPanels print slots, and showCurrentView
 * clears the content area and rebuilds it for that index. Button clicks arrive at actionPerformed,
 * which handles the durability, return and elvarex buttons itself and passes every other source to
 * handleClick. Most handlers set currentScreen, call loadPallet to rebuild the views from the
 * current UnitLoadPanel through createViews, and then redisplay. The report picker hands the
 * filled reportPanels array to ReportPrintPanel.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import app.activation.MiscUtils;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.geom.LoadWarnings;
import app.i18n.MultilineText;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet2.ElvarexPanel3;
import app.pallet3.PalletPanel;
import app.print.BasePanel;
import app.print.Element;
import elvarex.DurabilityComparisonPanel;
import elvarex.DurabilityStats;
import ui.BoxFactory;

/** a menu structure for selecting pallet information to 
 *  view
 */
public final class PalletMenuPanel 
         extends JPanel
         implements ActionListener, AnalysisController
{    
   /**
    * Padding around displayed reports; showInContent adds twice this value to the width, so a
    * 600-wide panel gets a holder 632 wide.
    */
   static private int   sideMargin = 16;
   /**
    * Vertical padding; showInContent adds twice this value to the height, and showStringerPanels
    * adds it once above the first drawing and once below each drawing.
    */
   static private int   verticalMargin = 16;
   
   /**
    * Shown when the durability or elvarex button is pressed on a pallet that is not single-use
    * while QuanenorRow.sideCount is greater than 1.
    */
   static private MultilineText layeredQuanenorMessage =
	   MultilineText.addWithSuffix
	      ("This feature is not supported", 
	       "for pallets with layered bottom deckboards.",
	       "Informs users why durability features are not allowed.");
   
   /**
    * Rendered through MultilineText.toHtml so the two lines stack on the button; refreshLabels
    * applies the text again.
    */
   static private MultilineText updateLabel =
	   MultilineText.addWithSuffix
	      ("Update", "Pallet Count",
	       "Button label for updating cut list statistics.");
   
   /**
    * handleClick compares its selected index with UnitLoadPanel.resultMode, and the analysis and
    * keep-dimensions buttons reset it to index 0.
    */
   private JComboBox     typeCombo
   = new JComboBox(UnitLoadPanel.presetTypes);
   /**
    * Holds the cut list pallet count; the text is written with a leading space, and handleClick
    * trims it before checking digits.
    */
   private JTextField   palletCountField = new JTextField(15);
   private JButton  updateButton
   = new JButton(MultilineText.toHtml(updateLabel));

   static private MultilineText exportLabel =
      MultilineText.addTriple
         ("Export", "Cut List", "Spread Sheet",
          "Button label that creates a spread sheet file.");
   
   private JButton  exportButton
   = new JButton(MultilineText.toHtml(exportLabel));

   /**
    * Ten print slots in the same order as screenTitles; createViews fills them, and
    * ReportPrintPanel receives the whole array together with currentScreen.
    */
   private  Element[]  reportPanels =
	new Element[10];
   
   /**
    * Each title below is shown in titleLabel through screenTitles, and all but the elvarex and
    * durability titles are also listed by collectReportKeys.
    */
   static private SimpleItem  specsTitle =
	   SimpleItem.add
	      ("Outputs: Specifications",
	       "Screen title for a report.");
   
   static private SimpleItem  analysisTitle =
	   SimpleItem.add
          ("Outputs: Analysis",
           "Screen title for a report.");
   
   static private SimpleItem  drawings2DTitle =
	   SimpleItem.add
          ("Outputs: 2D Drawings",
           "Screen title for a report.");
   
   static private SimpleItem  drawings3DTitle =
	   SimpleItem.add
          ("Outputs: 3D Drawings",
           "Screen title for a report.");
   
   static private SimpleItem  customerVendorTitle =
	   SimpleItem.add
          ("Outputs: Customer/Vendor Specifications",
           "Screen title for a report.");
   
   static private SimpleItem  cutListTitle =
	   SimpleItem.add
          ("Outputs: Lumber Cut List",
           "Screen title for a report.");
   
   static private SimpleItem  elvarexTitle =
	   SimpleItem.add
          ("Outputs: Elvarex",
           "Screen title for a report.");
   
   static private SimpleItem  durabilityTitle =
	   SimpleItem.add
          ("Outputs: Durability",
           "Screen title for a report.");
   
   /**
    * Indexed by currentScreen; entries 2, 3 and 4 share the 2D title because the 2D drawings fill
    * three print slots, while showCurrentView has cases only for screen 2 and sends 3 and 4 to its
    * default branch.
    */
   private SimpleItem[] screenTitles =
   {
      specsTitle,
      analysisTitle,
      drawings2DTitle,
      drawings2DTitle,
      drawings2DTitle,
      drawings3DTitle,      
      customerVendorTitle,
      cutListTitle,
      elvarexTitle,
      durabilityTitle
   };
         
   /**
    * Screen index from 0 to 9; handlers set it before calling showCurrentView, and loadPallet may
    * drop it from 9 back to 0.
    */
   private int       currentScreen = 0;
   
   /**
    * Vertical box of report buttons, rebuilt by layoutButtons after loadPallet empties it.
    */
   private JPanel buttonColumn = new JPanel();
   /**
    * White strip at the top that holds titleLabel.
    */
   private JPanel headerPanel = new JPanel();
   /**
    * Emptied and refilled by showCurrentView and by the report picker; it always holds one
    * component in its center.
    */
   private JPanel contentPanel = new JPanel();
   
   /**
    * All report views below stay null until createViews runs, which happens only inside loadPallet
    * and refreshPallet.
    */
   private PalletSpecPanel2 summaryView = null;
   private PalletDiagramPanel analysisPanels = null;
   private Pallet3DTab      modifyView = null;
   private PalletAnalysisPanel analysisView = null;
   private PalletSpecPanel  specsView = null;
   private CutListPanel    countView = null;
   private ElvarexReportPanel alternateView = null;
   private PalletDurabilityPanel durabilityView = null;
   
   /**
    * initHeaderCells appends eight new entries to each of these four vectors on every call, but it
    * only labels and fills the entries at indexes 0 to 7.
    */
   private Vector cellPanels = new Vector();
   private Vector leftLabels = new Vector();
   private Vector rightLabels = new Vector();
   private Vector headerLabels = new Vector();
   
   /**
    * Static fields such as displayHeaderTitle are initialized when the class loads, before any
    * instance field, so the forward reference here already sees the item.
    */
   private JLabel  displayLabel = UiWidgets.createLabel(displayHeaderTitle);
   private JButton  reportPickerButton 
   = UiWidgets.createButton(PalletLabels.printButton);
   
   static private SimpleItem specsButtonLabel = 
	   SimpleItem.add
          ("Specifications",
           "Label for button that picks pallet overview report.");
   
   private JButton  specsButton 
   = UiWidgets.createButton(specsButtonLabel);
   
   private JButton  analysisButton 
   = UiWidgets.createButton(PalletAnalysisPanel.analysisLabel);
   
   static private SimpleItem  keepDimsLabel =
	   SimpleItem.add
          ("Keep current dimensions",
           "Label for exit button from screen presents alternate pallet"
           +" configurations.");
      
   /**
    * Treated the same as analysisButton in handleClick, and passed to analysisView.runAnalysis
    * along with it.
    */
   private JButton  keepDimsButton
   = UiWidgets.createButton(keepDimsLabel, ".");
   
   /**
    * Handed to DurabilityComparisonPanel; clicking it in actionPerformed brings the durability
    * screen back.
    */
   private JButton  returnButton = new JButton();
   
   private JButton  panelsButton 
   = UiWidgets.createButton
          (Drawing2DPanel.title);
   
   private JButton  modifyButton 
   = UiWidgets.createButton
         (Pallet3DTab.drawings3DLabel);
   
   /**
    * Its HTML text and its scaled 110 by 44 maximum size are set in the constructor.
    */
   private JButton  summaryButton = new JButton();
   private JButton  palletCountButton
   = UiWidgets.createButton(CutListPanel.CUT_LIST_LABEL);
   
   /**
    * Both start null, so slots 6 and 7 of buttonList are null until layoutButtons creates the
    * buttons and stores them.
    */
   private JButton  elvarexButton  = null;
   private JButton  durabilityRequestButton = null;
   
   /**
    * Order here is the order of the button column; layoutButtons skips any null slot.
    */
   private JButton  buttonList[] = 
   {specsButton, analysisButton, panelsButton, 
    modifyButton, summaryButton, palletCountButton,
    elvarexButton, durabilityRequestButton,
    reportPickerButton};
   
   /**
    * alternateButton is created lazily by getAlternateButton, and compareButton is created by the
    * constructor.
    */
   private JButton  alternateButton = null;
   private JButton  compareButton   = null;
   
   /**
    * The constructor sets this to no fill with weights of 1.0 on both axes.
    */
   private  GridBagConstraints 
                   gridConstraints = new GridBagConstraints();
   private JLabel  titleLabel
   = UiWidgets.createLabel(analysisTitle);
   
   /**
    * palletData is always reassigned from palletSpec.getSpecs() whenever palletSpec is replaced.
    */
   private UnitLoadPanel  palletSpec = null;
   private PalletPanel palletData = null;
   
   static private SimpleItem     displayHeaderTitle = 
	   SimpleItem.add
          ("Display", 
           "Header for a button column that supports"
           +" selecting different reports.");
   
   static private MultilineText customerVendorLabel =
	   MultilineText.addWithSuffix
	         ("Customer/Vendor", 
	          "Specifications",
	          "Label for button that pick customer/vendor report.");
   
   static private MultilineText palletCountHeader =
      MultilineText.addTriple
         ("Enter", "Pallet Count", "for cut list",
          "Header for box where"
          +" user specifies number of pallets for cut list.");
          
   /**
    * Public, unlike the other labels, so code outside this class can read it.
    */
   static public  MultilineText compareLabel =
      MultilineText.addTriple
           ("Compare", "Damage", "Resistance",
            "Label for button that"
            +" leads to screen that compares durability"
            +" of different pallets.");
         
   static private MultilineText alternateLabel =
	   MultilineText.addTriple
	         ("Alternate", "Pallet", "Suggestions",
	          "Label for button that leads to screen "
	          +"for viewing alternate pallets.");
   
   /**
    * Wires listeners, reads the starting pallet count, and builds the three regions; palletSpec
    * must not be null because its specs are read at once. Report views are not created here, so
    * loadPallet or refreshPallet must run before any screen is shown.
    */
   public PalletMenuPanel(final UnitLoadPanel  palletSpec)
   {
	  // A text field fires its action event when Enter is pressed, so Enter works like the Update
	  // button.
	  palletCountField.addActionListener(this);
	  updateButton.addActionListener(this);
	  exportButton.addActionListener(this);
	  summaryButton.setText(MultilineText.toHtml(customerVendorLabel));
	  summaryButton.setMaximumSize
	                   (ScaledSize.createSize(110,44));
	  
      this.palletSpec = palletSpec;
      palletData = this.palletSpec.getSpecs();
      palletCountField.setText
         (" " + palletData.getRingCount());
      
      // Makes sure alternateButton exists, because screen 1 in showCurrentView reads its preferred
      // size.
      this.getAlternateButton();
      // In a new instance compareButton is still null here, so the first branch creates it and
      // registers its listener.
      if (compareButton == null)
      {
    	 compareButton = new JButton();
    	 compareButton.setText(MultilineText.toHtml(compareLabel));
    	 compareButton.addActionListener(this);
      }
      else
         compareButton.setText(MultilineText.toHtml(compareLabel));
      
      this.setBackground(Color.GRAY);
      this.setPreferredSize
         (ScaledSize.createSize(500,500));
      
      this.setLayout(new BorderLayout());
      buttonColumn.setBackground(Color.GRAY);
      buttonColumn.setPreferredSize
         (ScaledSize.createSize(180,380));
      buttonColumn.setBorder(BorderFactory.createLineBorder(Color.black));
      
      headerPanel.setBackground(Color.WHITE);
      headerPanel.setLayout(new GridBagLayout());
      headerPanel.setBorder(BorderFactory.createLineBorder(Color.black));
      contentPanel.setBackground(Color.GRAY);
      contentPanel.setLayout(new BorderLayout());
      
      titleLabel.setFont(ScaledFont.createFont
    		  ("Serif", ScaledFont.STYLE_BOLD, 28));
      gridConstraints.fill = GridBagConstraints.NONE;
      gridConstraints.weightx = 1.0;
      gridConstraints.weighty = 1.0;
      
      // The BoxLayout must be installed before layoutButtons adds children along the Y axis.
      buttonColumn.setLayout
         (new BoxLayout(buttonColumn, BoxLayout.Y_AXIS));
      
      keepDimsButton.addActionListener(this);
      returnButton.addActionListener(this);
      
      headerPanel.add(titleLabel);
      
      // layoutButtons fills buttonColumn before the column is wrapped in its scroll pane below.
      layoutButtons();
      initHeaderCells();
      
      final JScrollPane  columnScroller
         = createScrollPane(buttonColumn);
      
      columnScroller.setVerticalScrollBarPolicy
         (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      // Horizontal scrolling is turned off so the column keeps its width, and only a long button
      // list scrolls vertically.
      columnScroller.setHorizontalScrollBarPolicy
      (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      this.add(columnScroller, BorderLayout.WEST);
      this.add(headerPanel, BorderLayout.NORTH);
      this.add(contentPanel, BorderLayout.CENTER);      
   }
   
   /**
    * Creates the durability and elvarex buttons the first time it runs, puts them into slots 6 and
    * 7, then adds the display label and each non-null button, each centered with glue between
    * them. The caller must empty buttonColumn first, as loadPallet does, or the buttons are added
    * twice.
    */
   private void  layoutButtons()
   {
	  // durabilityRequestButton gets its listener here; elvarexButton gets its listener in the
	  // loop below.
	  if (durabilityRequestButton == null)
      {
		  durabilityRequestButton
            = UiWidgets.createButton(PalletLabels.durabilityButton);
         durabilityRequestButton.addActionListener(this);
      }
      
      if (elvarexButton == null)
         elvarexButton = UiWidgets.createButton
                             (PalletLabels.elvarexButton);
      
      buttonList[6] = elvarexButton;
      buttonList[7] = durabilityRequestButton;
      final JButton[] bl = buttonList;
      
      buttonColumn.add(Box.createVerticalGlue());
      buttonColumn.add(wrapInHorizontalBox(displayLabel));
      buttonColumn.add(Box.createVerticalGlue());
      for (int  i=0;i< bl.length;++i)
      {
         final JButton  b;
         if ((b = bl[i]) != null)
         {
            // Removing the listener before adding it keeps exactly one registration of this panel,
            // even though loadPallet calls this method again and again.
            b.removeActionListener(this);
            b.addActionListener(this);
            buttonColumn.add(wrapInHorizontalBox(b));
            buttonColumn.add(Box.createVerticalGlue());
         }
      }
      // Three more glue boxes give the space below the last button extra weight.
      buttonColumn.add(Box.createVerticalGlue());
      buttonColumn.add(Box.createVerticalGlue());
      buttonColumn.add(Box.createVerticalGlue());
   }
   
   /**
    * Glue on both sides centers the component horizontally inside the box.
    */
   static private Box  wrapInHorizontalBox(JComponent  component)
   {
      final Box  box;
      (box=Box.createHorizontalBox()).setBackground(Color.GRAY);
      box.add(Box.createHorizontalGlue());
      box.add(component);
      box.add(Box.createHorizontalGlue());
      return box;
   }
   
   /**
    * Public helper that centers a panel horizontally between glue in an X-axis BoxLayout.
    */
   static public JPanel wrapHorizontally(JPanel panel)
   {
	   final JPanel wrapper
          = new JPanel();
	   
	   wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.X_AXIS));
	   wrapper.add(Box.createHorizontalGlue());
	   wrapper.add(panel);
	   wrapper.add(Box.createHorizontalGlue());
	   return wrapper;
   }
   
   /**
    * Centers subPanel both ways in a holder that is its preferred size plus the margins, then adds
    * the result to contentPanel inside a scroll pane; the caller must have emptied contentPanel
    * first.
    */
   private void  showInContent(JPanel  subPanel)
   {      
      final JPanel  holder;
      
      {
         (holder = new JPanel()).setLayout
            (new BoxLayout(holder, BoxLayout.Y_AXIS));
         // Example: a 600 by 800 panel gives a holder of 632 by 832 with both margins at 16.
         final Dimension  ps = subPanel.getPreferredSize();
         holder.setPreferredSize
            (new Dimension
                (ps.width+2*sideMargin,
                 ps.height+2*verticalMargin));
         
         holder.add(Box.createVerticalGlue());
         holder.add(wrapHorizontally(subPanel));
         holder.add(Box.createVerticalGlue());
      }
      final JPanel  centerHolder;
      (centerHolder = new JPanel()).add(holder);
      contentPanel.add(createScrollPane(centerHolder), BorderLayout.CENTER);
   }
   
   /**
    * Shows the 2D drawings stacked vertically; single-use pallets get the panels from buildPanels,
    * other pallets get the elevation, top and bottom tabs from analysisPanels.
    */
   private void showStringerPanels()
   {
      Dimension  ps = null;
      
      final JPanel  lidStack;
      (lidStack = new JPanel()).setLayout
         (new BoxLayout(lidStack, BoxLayout.Y_AXIS));
      // The running preferred size starts with one top margin and grows as each drawing is
      // measured.
      ps = new Dimension(0, verticalMargin);
      
      final BasePanel[] bpa;
      if (palletData.isSingleUseSelected())
         bpa = this.buildPanels();
      else
      {
         (bpa = new BasePanel[3])[0]
            = analysisPanels.getElevationTab();
         bpa[1] = analysisPanels.getTopViewTab();
         bpa[2] = analysisPanels.getBottomViewTab();
      }
      
      lidStack.add(Box.createVerticalGlue());
      for (int  j=0;j < bpa.length;++j)
      {
         final BasePanel  bp = bpa[j];
         final JPanel  measurePanel;
         // Width is the widest drawing plus two side margins, and height adds each drawing plus a
         // margin. Example with drawings of 500x300 and 400x200: (0,16) becomes (532,332), then
         // (532,548).
         ps = new Dimension
            (Math.max
               (ps.width, (measurePanel=bp.buildPanel(false)).getPreferredSize().width
                        +2*sideMargin),
             ps.height + 
                measurePanel.getPreferredSize().height+verticalMargin);
         
         // The panel measured above is not added; a second panel is built here for display.
         final JPanel drawingPanel 
            = bp.buildPanel(false);
         {
            final JPanel p;
            (p=new JPanel()).setMaximumSize
               (ScaledSize.createSize(631,931));
            p.setLayout
               (new BoxLayout(p, BoxLayout.X_AXIS));
            p.add(Box.createHorizontalGlue());
            p.add(drawingPanel);
            p.add(Box.createHorizontalGlue());
            lidStack.add(p);
         }                     
         lidStack.add(Box.createVerticalGlue());
      }
      lidStack.setPreferredSize(ps);
      
      contentPanel.add(createScrollPane(lidStack), BorderLayout.CENTER);
   }
   
   /**
    * Runs MiscUtils.computeBoxEdges over pairs of spec arrays, then builds the detail tab, tab 8,
    * and a tab for the current mode. Modes 4 and 5 also process the C and D curves, while modes 6
    * and 7 skip the size and height step and the mode tab, so the result has 2 or 3 panels.
    * analysisPanels must already exist.
    */
   private BasePanel[] buildPanels()
   {
	  MiscUtils.computeBoxEdges
                 (palletData.getCurveB(), palletData.getCurveA());
	  MiscUtils.computeBoxEdges
          (palletData.getFittedOffsets(), palletData.getFittedWidths());
	  MiscUtils.computeBoxEdges
          (palletData.getColumnOffsets(), palletData.getRowSpacing());
	  MiscUtils.computeBoxEdges
          (palletData.getMinimumSpacings(), palletData.getGaps());

      palletData.getHeightB();      
      palletData.getHeightA();
      
      final ArrayList  panelList = new ArrayList();
      final int mode;
      // Example: a mode index of 5 runs the extra curve step and, since it is not 6 or 7, also
      // adds createTab(5), giving 3 panels.
      if ((mode=palletData.getModeIndex()) == 4
          ||mode == 5)
         MiscUtils.computeBoxEdges
             (palletData.getCurveD(), palletData.getCurveC());
      
      if (mode != 6
          &&mode != 7)
      {
         palletData.getSizes();
         MiscUtils.computeBoxEdges
                (palletData.computeHeights(), palletData.getSnapSizes());
      }
      
      panelList.add(analysisPanels.createDetailTab());
      panelList.add
         (analysisPanels.createTab(8));
      
      if ((mode != 6)
          &&(mode != 7))
         panelList.add(analysisPanels.createTab(mode));

   final BasePanel[] panels
   = new BasePanel[panelList.size()];
   panelList.toArray(panels);
   return panels;
   }
      
   /**
    * Resets the header text and redraws the current report, for example after display texts
    * change.
    */
   public void refreshTitle()
   {
      titleLabel.setText
         (screenTitles[currentScreen].getDisplayText());
      this.showCurrentView();
   }
   
   /**
    * Clears the content area and rebuilds it for currentScreen; screens 3 and 4 and any index
    * without a case take the default branch. The views used here come from createViews, so
    * loadPallet or refreshPallet must have run first.
    */
   private void  showCurrentView()
   {
      final JPanel  subPanel;
      contentPanel.removeAll();
      switch (currentScreen)
      {
         case 0:
        	 this.showInContent
               (specsView.buildPanel(true));
            break;
            
         // The analysis report with the alternate button in a column on its right. Example: a
         // button 100 wide gives a width of 631 + 100 + 48 = 779 and a height of 931 + 32 = 963,
         // both passed to ScaledSize.createSize.
         case 1:
            final Box button2;
            (subPanel=new JPanel()).setLayout
               (new BoxLayout(subPanel, BoxLayout.Y_AXIS));
            subPanel.setPreferredSize
               (ScaledSize.createSize
                  (631+alternateButton.getPreferredSize().width
                         +3*sideMargin,
                   931+2*verticalMargin));
               
            final JPanel  subSub
               = wrapHorizontally(analysisView.buildPanel(true));
                           
            {
               (button2=Box.createVerticalBox()).add
                  (Box.createVerticalGlue());
               button2.add(Box.createVerticalGlue());
               button2.add
                  (BoxFactory.centerComponent(alternateButton));
               button2.add(Box.createVerticalGlue());
               subSub.add(button2);
               subSub.add(Box.createHorizontalGlue());
               subPanel.add(Box.createVerticalGlue());
               
               subPanel.add(subSub);
               subPanel.add(Box.createVerticalGlue());
            }            
            final JPanel  centerHolder;
            (centerHolder = new JPanel()).add(subPanel);
            
            contentPanel.add
               (createScrollPane(centerHolder), BorderLayout.CENTER);
            
            break;
            
         case 2:
        	 this.showStringerPanels();
             break;
               
         case 5:
        	 this.showInContent
        	   (modifyView.buildPanel(true));
             break;
               
         case 6:
        	 this.showInContent
               (summaryView.buildPanel(true));
            break;
            
         // The cut list with the count field, the update button and the export button on the
         // right; its width is based on the count field's preferred width.
         case 7:
            (subPanel=new JPanel()).setLayout
               (new BoxLayout(subPanel, BoxLayout.Y_AXIS));
            subPanel.setPreferredSize
               (ScaledSize.createSize
                  (631+palletCountField.getPreferredSize().width
                       +3*sideMargin,
                   931+2*verticalMargin));
                              
            final JPanel subSub2
               = wrapHorizontally
                  (countView.buildPanel(true));
                           
            {
               (button2=Box.createVerticalBox()).add
                 (Box.createVerticalGlue());
               button2.add(Box.createVerticalGlue());
               button2.add(Box.createVerticalGlue());
               button2.add(Box.createVerticalGlue());
               
               button2.add
                  (new JLabel
                   (MultilineText.toHtml(palletCountHeader)));
               // The count field is capped at a scaled 120 by 20 so it does not stretch within the
               // box.
               palletCountField.setMaximumSize
                 (ScaledSize.createSize(120,20));
               
               button2.add
                  (BoxFactory.centerComponent(palletCountField));
               button2.add
                  (BoxFactory.centerComponent(updateButton));
               button2.add(Box.createVerticalGlue());
               button2.add
                  (BoxFactory.centerComponent(exportButton));
               button2.add(Box.createVerticalGlue());
               subSub2.add(button2);
               subSub2.add(Box.createHorizontalGlue());
               subPanel.add(Box.createVerticalGlue());
               
               subPanel.add(subSub2);
               subPanel.add(Box.createVerticalGlue());
            }            
            final JPanel  centerHolder2;
            (centerHolder2 = new JPanel()).add(subPanel);
            
            contentPanel.add
               (createScrollPane(centerHolder2), BorderLayout.CENTER);                                    
            break;
            
         case 8:
        	 // A new elvarex report is built only when an earlier one exists, which createViews
        	 // provides only when ElvarexPanel3.topElvarex was set; otherwise the content area
        	 // stays empty.
        	 if (alternateView != null)
        	 {
        		 alternateView = new ElvarexReportPanel(palletSpec);
        		 showInContent
        		    (alternateView.buildPanel(true));
        	 }
             break;
               
         case 9:
        	 // Built only when a durability view already exists; otherwise the content area stays
        	 // empty. The compare button sits to the right of the report.
        	 if (durabilityView != null)
        	 {
        		durabilityView 
        		 = new PalletDurabilityPanel(palletSpec);
        		 
               (subPanel=new JPanel()).setLayout
                  (new BoxLayout(subPanel, BoxLayout.Y_AXIS));
               subPanel.setPreferredSize
                  (ScaledSize.createSize
                     (631+compareButton.getPreferredSize().width
                            +3*sideMargin,
                      931+2*verticalMargin));
                  
               final JPanel subSub3
                  = wrapHorizontally
                     (durabilityView.buildPanel(true));
                              
               {
                  (button2=Box.createVerticalBox()).add
                     (Box.createVerticalGlue());
                  button2.add(Box.createVerticalGlue());
                  button2.add
                     (BoxFactory.centerComponent(compareButton));
                  button2.add(Box.createVerticalGlue());
                  subSub3.add(button2);
                  subSub3.add(Box.createHorizontalGlue());
                  subPanel.add(Box.createVerticalGlue());
                  
                  subPanel.add(subSub3);
                  subPanel.add(Box.createVerticalGlue());
               }            
               final JPanel  centerHolder3;
               (centerHolder3 = new JPanel()).add(subPanel);
               
               contentPanel.add
                  (createScrollPane(centerHolder3), BorderLayout.CENTER);                                    
        	 }
        	 break;
        	 
         default:
        	 this.showInContent((JPanel)null);
        	 break;
      }
      // The title is set after the content, so it always matches currentScreen, whichever case
      // ran.
      titleLabel.setText
         (screenTitles[currentScreen].getDisplayText());
      // Refreshes this panel after its children have been replaced.
      updateUI();
   }
   
   /**
    * Creates the button once with this panel as its listener, and sets its text again on every
    * call so the current display text of alternateLabel is used.
    */
   public JButton getAlternateButton()
   {
	   if (alternateButton == null)
	   {
		   alternateButton = new JButton();
		   alternateButton.setText
		      (MultilineText.toHtml(alternateLabel));
		   alternateButton.addActionListener(this);
	   }
	   else
		   alternateButton.setText
		      (MultilineText.toHtml(alternateLabel));
	   return alternateButton;
   }
   
   /**
    * Handles the durability, return and elvarex buttons here, and passes every other source to
    * handleClick.
    */
   @Override
   public void  actionPerformed(ActionEvent  evt)
   {
      Object source;
      if ((source=evt.getSource()) == this.durabilityRequestButton)
      {
    	  // Each operand is 0 or 1, so the AND is nonzero only when the pallet is not single-use
    	  // and sideCount is above 1. Example: single-use gives 0 & 1 = 0, and the request goes
    	  // on.
    	  if (((palletData.isSingleUseSelected() ? 0:1)
    			 &(QuanenorRow.sideCount > 1 ? 1:0))
      			 != 0)
    	  {
    		  JOptionPane.showMessageDialog
               (null, layeredQuanenorMessage.joinLines());
    		  return;
    	  }
    	  
    	  // When validation fails, nothing after this check runs and the click has no further
    	  // effect.
    	  if (palletData.validateSetup(true))
    	  {
    		 DurabilityStats  elvarex;
    		 
    		 boolean hasTop;
    		 // hasTop ends up true only when topElvarex exists and reports valid after being
    		 // attached to the current pallet.
    		 if ((hasTop
    				 = ((elvarex=ElvarexPanel3.topElvarex)) != null))
                 {
    			    elvarex.attachTo(palletSpec);
    			    hasTop = elvarex.isValid();
                 }
    		 
    		 if (hasTop)
    		 {
    			 // A valid elvarex with a sum of zero or less still lacks input, so the user is
    			 // told instead of seeing the report.
    			 if (elvarex.getSum() <= 0.0)
    			 {
    				 JOptionPane.showMessageDialog
    				    (null,
    				     DurabilityStats.needsInputMessage
    				     .getDisplayText());
    				 return;
    			 }
    			 
    		     // loadPallet keeps screen 9 here because the elvarex was just found valid.
    		     currentScreen = 9;
    		     this.loadPallet(palletSpec);
    		     this.showCurrentView();
    		     return;
    		 }
    		 
    		 final int  userChoice;
    		 // Only CANCEL_OPTION stops the calculator; OK and closing the dialog both return
    		 // other values, so both open it.
    		 if ((userChoice
    				 = JOptionPane.showConfirmDialog
    				     (null,
    				      durabilityMessage.joinLines(),
                          SimpleItem.passThrough
                            ("Durability Request"), 
                          JOptionPane.OK_CANCEL_OPTION,
                          JOptionPane.QUESTION_MESSAGE))
                         != JOptionPane.CANCEL_OPTION)
    			palletSpec.openCalculator();
    		 return;
    	  }
      }
      else
    	  if (source == this.returnButton)
    	  {
		      // Brings back the durability screen after the comparison screen that this button was
		      // handed to.
		      currentScreen = 9;
		      this.loadPallet(palletSpec);
		      showCurrentView();
		      return;
    	  }
    	  else
    		  if (source == elvarexButton)
    		  {
    			  boolean  singleUse;
    			  // The same layered check as for durability; singleUse is kept for
    			  // describeElvarex below.
    			  if ((((singleUse=palletData.isSingleUseSelected()) 
    					    ? 0:1)
    			  		  &(QuanenorRow.sideCount > 1 ? 1:0))
    			       != 0)
    			  {
    				  JOptionPane.showMessageDialog
                       (null, layeredQuanenorMessage.joinLines());
    				  return;
    			  }
    			  
    			  final String  summary;
    			  
    			  // A null description leads to the elvarex screen 8; any other value asks whether
    			  // to open the calculator.
    			  if ((summary
    					  = ElvarexPanel3.describeElvarex
    					      (singleUse,
    					       ElvarexPanel3.getSelectionMask())) == null)
    			  {
                      currentScreen = 8;
                      this.loadPallet(palletSpec);
                      showCurrentView();
                      return;
    			  }
    			  
    			  final int  userChoice;
        		  if ((userChoice
        				 = JOptionPane.showConfirmDialog
        				     (null,
        				      elvarexMessage.joinLines(),
                              SimpleItem.passThrough
                                ("Elvarex Request"), 
                              JOptionPane.OK_CANCEL_OPTION,
                              JOptionPane.QUESTION_MESSAGE))
                             != JOptionPane.CANCEL_OPTION)
        			palletSpec.openCalculator();
        		 return;
    		  }      
    	  else
    		  handleClick(source);
   }
   
   /**
    * Public so other code can trigger a button directly, as refreshPallet does with summaryButton.
    * The first group of branches returns after handling its source; the combo, count field, update
    * button and export button are checked after them.
    */
   public void  handleClick(Object  source)
   {
	   if (source == reportPickerButton)
	   {
		   // currentScreen is not changed, so ReportPrintPanel learns which report was on screen.
		   titleLabel.setText(printTitle.getDisplayText());
		   final ReportPrintPanel  rpp;
		   rpp = new ReportPrintPanel
			      (currentScreen, reportPanels, palletSpec, this);
		   
		   contentPanel.removeAll();
		   contentPanel.add(rpp);
		   updateUI();
		   return;
	   }
	   else
		   if (source == specsButton)
		   {
			  this.currentScreen = 0;
			  this.loadPallet(palletSpec);
			  showCurrentView();
			  return;
		   }
		   else
			   if (source == this.palletCountButton)
			   {
				  currentScreen = 7;
				  this.loadPallet(palletSpec);
			      showCurrentView();
			      return;
			   }
			   else
	   if (   source == this.analysisButton
	          ||source == this.keepDimsButton)
      {
         // A nonzero result mode is reset to 0, the analysis is rerun, and the analysis view is
         // rebuilt before the reload.
         if (UnitLoadPanel.resultMode != 0)         
         {
        	 UnitLoadPanel.resultMode = 0;
        	 palletSpec.runAnalysis();
        	 analysisView = new PalletAnalysisPanel(palletSpec);
         }
         
         // Index 0 matches the resultMode of 0 that was just set.
         typeCombo.setSelectedIndex(0);
         this.loadPallet(palletSpec);
         currentScreen = 1;
         this.showCurrentView();
         return;
      }
      else
	  if (source == this.panelsButton)
	  {
		  // No reload here; the existing analysisPanels supply the drawings.
		  currentScreen = 2;
	      this.showCurrentView();
	      return;
	  }
	  else
		  if (source == this.modifyButton)
		  {
			  currentScreen = 5;
			  this.loadPallet(palletSpec);
	          this.showCurrentView();
	          return;
		  }
		  else
			  if (source == this.summaryButton)
			  {
				  // No reload; the summary view built by the last createViews is shown.
				  currentScreen = 6;
			      this.showCurrentView();
			      return;
			  }      
			  else
				  if (source == this.alternateButton)
				  {
					  final String  palletName;
                 // palletName is null only for single-use pallets or when getPalletName returns
                 // null; only then does the alternate analysis run, and otherwise a message naming
                 // the pallet appears.
                 palletName = (palletData.isSingleUseSelected() ? 
                		 			null
                		           :palletData.getPalletName());
					  if (palletName == null)
					 	    analysisView.runAnalysis
					 	      (this, this.keepDimsButton, 
					 	       this.analysisButton, this.contentPanel);
					 	  else
					 	  {
					 		  JOptionPane.showMessageDialog
					 		     (null, 
					 		      insertMessage.formatOne(palletName)+".");
					 		  return;
					 	  }
					 	  return;
				  }
				  else
					  if (source == this.compareButton)
					  {
						  // The comparison panel gets contentPanel and returnButton; no reference
						  // to it is kept here.
						  new DurabilityComparisonPanel
						      (palletSpec, this.returnButton, this.contentPanel);
						  return;
					  }
		   
		   if (source == typeCombo)
		   {
			   final int  index;
			   // An index of -1 or the mode already in use is ignored; the display is rebuilt only
			   // while the analysis screen is showing.
			   if ((index = typeCombo.getSelectedIndex()) >= 0
					&&index != UnitLoadPanel.resultMode)
			   {
				   UnitLoadPanel.resultMode = index;
				   palletSpec.runAnalysis();
				   if (currentScreen == 1)
				    {
					   analysisView = new PalletAnalysisPanel(palletSpec);
					   this.showCurrentView();
					   return;
				    }
			   }
		   }
		   else
		                      if (source == palletCountField
		   || source == updateButton)
		   {
			   final String inputText;
			   // Example: " 25" trims to "25" and gives 25, "2.5" has a non-digit and gives 0, and
			   // an empty field also stays 0.
			   inputText = palletCountField.getText().trim();
			   boolean badInput = false;
			   for (int  j=0;j < inputText.length();++j)
				   if (!Character.isDigit(inputText.charAt(j)))
				   {
					   badInput = true;
					   // Setting j to the length ends the loop at the first non-digit.
					   j = inputText.length();
				   }
			   
			   int  count = 0;
			   if (!badInput && !inputText.isEmpty())
				   count = Integer.parseInt(inputText);
			   
			   // Zero, an empty field and bad input all show the text followed by the not-positive
			   // message, such as "0 is not a positive integer.".
			   if (count <= 0)
			   {
				   JOptionPane.showMessageDialog
				      (null, inputText+" "
				    		 +notPositiveMessage.getDisplayText()
				    		 +".");
				   return;
			   }
			   
			   // The count is stored in the pallet specs, then the cut list view is rebuilt from
			   // the pallet and shown again on the current screen.
			   palletData.setRingCount(count);
			   countView.setPalletCount(count);
			   countView = new CutListPanel(palletSpec);
			   this.showCurrentView();
		   }
		   else
			   if (source == exportButton)
			   {
				   final JFileChooser  chooser;
				   // The chooser from MainPanel.getXlsChooser(true) opens over a new frame; the
				   // cut list is saved only when the user approves a file.
				   if ((chooser=MainPanel.getXlsChooser(true))
						   .showOpenDialog(new JFrame())
				       == JFileChooser.APPROVE_OPTION)
					   countView.saveFile
					     (chooser.getSelectedFile());
			   }
   }

   /**
    * Full reload: refreshes the results, rebuilds the button column, resets the count text,
    * recreates every view and redraws the screen. createViews must run before showCurrentView
    * because the views are rebuilt there.
    */
   public void  loadPallet(UnitLoadPanel  palletSpec)
   { 
      this.palletSpec = palletSpec;
      // Refreshes results on the pallet side before the specs and views are read again below.
      this.palletSpec.updateResultPanel();
      if (summaryView != null)
    	summaryView.setModel(this.palletSpec);
      if (specsView != null)
         this.specsView.buildLayout();
      palletData = this.palletSpec.getSpecs();
      // The column is emptied first so layoutButtons does not add every button twice.
      buttonColumn.removeAll();
      layoutButtons();
      
      palletCountField.setText
         (" "+palletData.getRingCount());
      
      // Built for its effect on the pallet; the instance is not kept.
      new LoadWarnings(this.palletSpec);

      final DurabilityStats  durability;
      // Example: on screen 9 with an existing durability view, an elvarex that is no longer valid
      // sends the user back to screen 0.
      if (currentScreen == 9
                &&(this.durabilityView != null)
           &&(durability
                 = ElvarexPanel3.topElvarex) != null
           &&!durability.isValid())
         currentScreen = 0;
      
      this.createViews();
      this.showCurrentView();
      this.initHeaderCells();
      updateUI();
   }
   
   /** rebuilds the customer/vendor summary and its print entry */
   public void  rebuildSummaryView()
   {
	   summaryView = new PalletSpecPanel2(palletSpec);
	   reportPanels[6] = new Element(summaryView);
	   final Element  summaryElement = reportPanels[6];
	   if (ReportPrintPanel.portrait)
		   summaryElement.setPortrait();
	   else
		   summaryElement.setLandscape();
	   summaryView.setModel(palletSpec);
   }
   
   /**
    * Lighter than loadPallet: it does not rebuild the button column or header cells. It recreates
    * the views and then switches to the customer/vendor screen 6 through handleClick.
    */
   public void  refreshPallet(UnitLoadPanel  pallet)
   {
	   this.palletSpec = pallet;
	   palletData = this.palletSpec.getSpecs();
	   palletCountField.setText
       (" "+palletData.getRingCount());
	   
	   this.createViews();
	   handleClick(summaryButton);
   }
   
   /**
    * summaryView must already exist, which requires createViews or rebuildSummaryView to have run.
    */
   public void  saveSummary(File  file)
   {
	   summaryView.setOutputFile(file);
   }
   
   /**
    * Rebuilds every report view from palletSpec and fills the print slots: 0 specs, 1 analysis,
    * 2-4 2D drawings, 5 3D, 6 summary, 7 cut list, 8 elvarex, 9 durability. Views and slots left
    * unset by a branch keep their earlier values.
    */
   private void createViews()
   {
	   modifyView
      = new Pallet3DTab(this.palletSpec);
	   reportPanels[5] = new Element(modifyView);
	   
	   analysisView = new PalletAnalysisPanel(palletSpec);
	   reportPanels[1] = new Element(analysisView);
	   
	   specsView = new PalletSpecPanel(palletSpec);
	   reportPanels[0] = new Element(specsView);
	   
	   summaryView = new PalletSpecPanel2(palletSpec);
	   reportPanels[6] = new Element(summaryView);
	   if (!ReportPrintPanel.portrait)
           reportPanels[6].setLandscape();
	   
	   countView = new CutListPanel(palletSpec);
       // The cut list view is given two columns before it is wrapped for printing.
       countView.columnCount = 2;
       reportPanels[7] = new Element(countView);
       
	   // The elvarex report is built whenever topElvarex exists, but the durability view also
	   // needs the elvarex to be valid once attached to this pallet.
	   if (ElvarexPanel3.topElvarex != null)
	   {
		   alternateView = new ElvarexReportPanel(palletSpec);
		   ElvarexPanel3.topElvarex.attachTo(palletSpec);
		   if (ElvarexPanel3.topElvarex.isValid())
			   durabilityView = new PalletDurabilityPanel(palletSpec);
	   }
	   
	   // Must be created before buildPanels below, which calls the tab factories on
	   // analysisPanels.
	   analysisPanels = new PalletDiagramPanel(palletSpec);
	   
	   
	   if (palletData.isSingleUseSelected())
	      {
	    	  final BasePanel[] buildPanels;
	    	  buildPanels = this.buildPanels();
	    	  reportPanels[2] 
	    	        = new Element(buildPanels[0]);
	    	  reportPanels[3] 
	    	        = new Element(buildPanels[1]);
	    	  // buildPanels returns 2 or 3 panels; with 2 panels, slot 4 keeps its previous value.
	    	  if (2 < buildPanels.length)
	    	     reportPanels[4] 
	    		      = new Element(buildPanels[2]);
	      }
	      else
	      {
	    	  reportPanels[2] = new Element
	    	                        (analysisPanels.getElevationTab());
	    	  reportPanels[3] = new Element
                                    (analysisPanels.getTopViewTab());
	    	  reportPanels[4] = new Element
                                    (analysisPanels.getBottomViewTab());
	      }
	   
	   if (this.alternateView != null)
	   	       reportPanels[8]
	   	          = new Element(this.alternateView);
	   
	   if (durabilityView != null)
		   reportPanels[9]
	   	         = new Element(durabilityView);
   }
   
   /**
    * Sets the HTML texts of the three multi-line buttons again, such as after the display language
    * changes.
    */
   public void refreshLabels()
   {
	   summaryButton.setText(MultilineText.toHtml(customerVendorLabel));
	   updateButton.setText(MultilineText.toHtml(updateLabel));
	   exportButton.setText(MultilineText.toHtml(exportLabel));
   }
   
   /**
    * Appends eight cells and labels to each vector, gives the first eight header labels the
    * pallet-change titles, and puts header label j into cell j. On later calls indexes 0 to 7
    * still point to the first batch.
    */
   private void  initHeaderCells()
   { 
	  JPanel  currentPanel;
	  
	  for (int  j=0;j < 8;++j)
      {
         cellPanels.add(new JPanel());
         headerLabels.add(new JLabel());		    
         leftLabels.add(new JLabel());
         rightLabels.add(new JLabel());
      }
	  for (int  j=0;j < 8;++j)
         ((JPanel)cellPanels.get(j))
        .setBackground(Color.WHITE);
      
	  ((JLabel)headerLabels.get(0)).setText(upDeckThicknessTitle.getDisplayText());
	  ((JLabel)headerLabels.get(1)).setText(downDeckThicknessTitle.getDisplayText());
	  ((JLabel)headerLabels.get(2)).setText(upStringerWidthTitle.getDisplayText());
	  ((JLabel)headerLabels.get(3)).setText(downStringerWidthTitle.getDisplayText());
	  
	  ((JLabel)headerLabels.get(4)).setText(upUpDimsTitle.getDisplayText());
	  ((JLabel)headerLabels.get(5)).setText(upDownDimsTitle.getDisplayText());
	  ((JLabel)headerLabels.get(6)).setText(downUpDimsTitle.getDisplayText());
	  ((JLabel)headerLabels.get(7)).setText(downDownDimsTitle.getDisplayText());
	  
	  for (int  j=0;j < 8;++j)
	              {
	                 currentPanel = (JPanel)cellPanels.get(j);
	                 currentPanel.add((Component)headerLabels.get(j));
	              }	
   }
   
   /**
    * A unit increment of 21 pixels makes wheel and arrow scrolling move faster than the default.
    */
   static public JScrollPane createScrollPane(JComponent c)
   {
      final JScrollPane  pane;
      pane = new JScrollPane(c);
      pane.getVerticalScrollBar().setUnitIncrement(21);
      return pane;
   }
   
   static
   {
      // Runs once when the class loads; the returned item is not kept in any field.
      SimpleItem.add
         ("The Durability report requires more input or a press of the \"Compute Durability Values\" button to be pressed.",
          "Instruction on steps to fix possible failure to get Durability Report.");
   }
   
   static private MultilineText  elvarexMessage =
      MultilineText.addWithSuffix
         ("Elvarex information has not been completed.",
          "Would you like to input your elvarex information?",
          "Response when program needs more information"
          +" for elvarex report.");
   
   static private MultilineText  durabilityMessage =
      MultilineText.addTriple
         ("A durability analysis cannot be completed"
          +" until the elvarex has been specified",
          "and the delivered cost of the pallet has been input.",
          "Would you like to produce a durability analysis?",
          "Response when program needs more information"
          +" for durability report.");
  
   
   static private SimpleItem  printTitle =
	   SimpleItem.add
         ("Printing: Select Pages",
          "Title for window where user selects which reports to print.");

   /**
    * formatOne receives the pallet name in the alternate button handler, and a period is appended
    * there.
    */
   static private Phrase  insertMessage =
      Phrase.createJoined
         ("This feature is not supported when using",
          "for the top deckboards",
          "Insert is translation of OSB or Plywood.");
   
   static private SimpleItem    notPositiveMessage =
	   SimpleItem.add
         ("is not a positive integer",
          "Error message for a bad pallet count request"
          +" for cut list report.\n"
          +"Text follows numeric value for pallet count.");
   
   /**
    * Appends pairs to keyList: a fixed key string followed by the current display text of its
    * item, giving 20 pairs, so keys sit at even indexes and texts at odd ones.
    */
   static public void collectReportKeys(ArrayList  keyList)
   {
	   
	   keyList.add("palletSpecs");
	   keyList.add(specsTitle.getDisplayText());
	   keyList.add("analysisOut");
	   keyList.add(analysisTitle.getDisplayText());
	   keyList.add("draw2D");
	   keyList.add(drawings2DTitle.getDisplayText());
	   keyList.add("draw3D");
	   keyList.add(drawings3DTitle.getDisplayText());
	   keyList.add("cvSpecs");
	   keyList.add(customerVendorTitle.getDisplayText());
	   keyList.add("cutListOut");
	   keyList.add(cutListTitle.getDisplayText());
	   keyList.add("specsLabel");
	   keyList.add(specsButtonLabel.getDisplayText());
	   keyList.add("keepDims");
	   keyList.add(keepDimsLabel.getDisplayText());
	   keyList.add("displayHeader");
	   keyList.add(displayHeaderTitle.getDisplayText());
	   keyList.add("selectPrint");
	   keyList.add(printTitle.getDisplayText());
	   keyList.add("notPositive");
	   keyList.add(notPositiveMessage.getDisplayText());
	   keyList.add("upDeckThick");
	   keyList.add(upDeckThicknessTitle.getDisplayText());
	   
	   keyList.add("downDeckThick");
	   keyList.add(downDeckThicknessTitle.getDisplayText());
	   
	   keyList.add("upStringerWide");
	   keyList.add(upStringerWidthTitle.getDisplayText());
	   
	   keyList.add("downStringerWide");
	   keyList.add(downStringerWidthTitle.getDisplayText());
	   
	   keyList.add("upUpDims");
	   keyList.add(upUpDimsTitle.getDisplayText());
	   
	   keyList.add("upDownDims");
	   keyList.add(upDownDimsTitle.getDisplayText());
	   
	   keyList.add("downUpDims");
	   keyList.add(downUpDimsTitle.getDisplayText());
	   
	   keyList.add("downDownDims");
	   keyList.add(downDownDimsTitle.getDisplayText());
	   
	   keyList.add("spreadName");
	   keyList.add(spreadSheetLabel.getDisplayText());
	   
   }
      
   /**
    * This title and the seven after it are used in this class only as texts for initHeaderCells
    * and collectReportKeys.
    */
   static private SimpleItem   upDeckThicknessTitle =
	   SimpleItem.add
	     ("Increase Quanenor Thickness",
	      "Header for window showing analysis change"
	      +" resulting from pallet modification");
   
   static private SimpleItem   downDeckThicknessTitle =
	   SimpleItem.add
	     ("Decrease Quanenor Thickness",
	      "Header for window showing analysis change"
	      +" resulting from pallet modification");
   
   static private SimpleItem   upStringerWidthTitle =
	   SimpleItem.add
	     ("Increase Stringer Width",
	      "Header for window showing analysis change"
	      +" resulting from pallet modification");
   static private SimpleItem   downStringerWidthTitle =
	   SimpleItem.add
	     ("Decrease Stringer Width",
	      "Header for window showing analysis change"
	      +" resulting from pallet modification");
	   
   static private SimpleItem   upUpDimsTitle =
	   SimpleItem.add
	     ("Increase Quanenor Thickness"
	      +" and Increase Stringer Width",
	      	     "Header for window showing analysis change"
		     +" resulting from pallet modification");
   static private SimpleItem   upDownDimsTitle =
	   SimpleItem.add
	     ("Increase Quanenor Thickness"
            +" and Decrease Stringer Width",
	     "Header for window showing analysis change"
	     +" resulting from pallet modification");
   
   static private SimpleItem   downUpDimsTitle =
	   SimpleItem.add
	     ("Decrease Quanenor Thickness"
	      +" and Increase Stringer Width",
          "Header for window showing analysis change"
	      +" resulting from pallet modification");
   static private SimpleItem   downDownDimsTitle =
	   SimpleItem.add
	     ("Decrease Quanenor Thickness"
	      +" and Decrease Stringer Width",
          "Header for window showing analysis change"
	      +" resulting from pallet modification");
   
   /**
    * Used in this class only by collectReportKeys.
    */
   static private SimpleItem   spreadSheetLabel =
	   SimpleItem.add
	     ("Tab delimited spread sheet for Cut List",
	      "Describes spread sheet that goes with cut list report.");
}

/*
 * Builds and runs the lumber-input screen of the pallet editor. It groups pallet parts into shared
 * lumber mixes and lets the user pick a regional species list from clickable maps. The constructor
 * reads the pallet specs from the host and gives each region map its colors. It then fills the
 * part combo from groupIndex and speciesTable, which sets mixModel, and only then lays out the
 * filter panels that attach mixModel. Button, combo and check-box events rewrite groupIndex or the
 * selected mix and rebuild the combo and panels. resetGroups pushes each group change back to the
 * pallet model and the drag boxes. The pallet counter is shared by the maps and the mixes:
 * updateMapView turns it into a status label and a visible map, and applyGroupSelection and
 * selectGroup keep it in step with the selected mix.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.drarerio.CheckBoxItem;
import app.geometry.WoodSpeciesFrame;
import app.i18n.MultilineText;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.ChannelPair;
import app.pallet3.CustomSpeciesPanel;
import app.pallet3.GradeSelectionPanel;
import app.pallet3.LumberProperties;
import app.pallet3.PalletDescription;
import app.pallet3.PalletPanel;
import app.pallet4.PalletMenuPanel;
import ui.BoxFactory;
import ui.HelpLabel;
import ui.TablePanel;
import ui.Theme;
import ui.ToggleSwitch;

/**
 * Serves as its own action and mouse listener for its buttons, combo, check box and labels, and as
 * a Writer2 that reopens itself through write.
 */
public final
class LumberSelectionPanel extends JPanel
                           implements ActionListener, MouseListener, Writer2
{
/**
 * Parts of the message that osbMessage builds; isGroupEmpty fills in the lumber name through
 * formatOne.
 */
private static final NameEntry transferMessages[] =
  { new NameEntry(0, "The transfer of"),
    new NameEntry(1, 1, "from the top deckboards to other pallet levels"),
    new NameEntry(4, "is not permitted in " + Theme.appName)
  };

/**
 * Shown by onSelectionChanged when the user checks row 0 while part 0 carries a label; the check
 * is then undone.
 */
private static final SimpleItem osbOnlyText =
  SimpleItem.add("Only one lumber type is permitted for Top Deckboards" +
                 " when using OSB or Plywood.", null);

static Phrase osbMessage =
  Phrase.createFromParts(transferMessages,
            "Insert is translated OSB or Plywood.\n" +
            "Message is to explain that these lumber types" +
            " are only allowed in top deckboards.");

/**
 * Listed under the key blockUsedNotch in fillKeyLabelList.
 */
static SimpleItem notchedText =
  SimpleItem.add("Notched stringers can not join a group with used lumber.",
       null);

static Phrase translatedMessage =
  Phrase.createJoined(
         Theme.appName + " only allows top deckboards in a group with",
         "lumber.",
         "Insert is a translation of either OSB or Plywood");

private
SimpleItem speciesTitle =
  SimpleItem.add("Lumber Species Information",
       "Title for species data entry area.");

private
SimpleItem gradeTitle =
  SimpleItem.add("Lumber Grade Information",
       "Title for lumber grade data entry area.");

/**
 * sectionTitles, imageNames and imageSizes are parallel arrays read by rebuildLayout: index 0 is
 * the species section and index 1 the grade section.
 */
private
SimpleItem sectionTitles[] =
  { speciesTitle,
    gradeTitle
  };

private
String imageNames[] =
  { "SpeciesGroups.jpg",
    "grades.jpg"
  };

/**
 * Width and height of the help dialog for each section; for example, index 1 opens grades.jpg in
 * an 852 by 696 dialog.
 */
private
int imageSizes[][] =
  { { 635, 534 },
    { 852, 696 }
  };

/**
 * Filled by rebuildLayout; buildFilterPanels puts entry 0 above the species row of mixModel and
 * entry 1 above its content panel.
 */
private final
JPanel gradePanels[] = new JPanel[2];

private final
HelpLabel gradeViews[] = new HelpLabel[2];

private final
JPanel mainPanel = new JPanel();

private final
JPanel mapPanel = new JPanel(new BorderLayout());

/**
 * Scrolls mapPanel, which holds everything buildFilterPanels lays out; those callers empty
 * mapPanel before rebuilding it.
 */
private final
JScrollPane scrollPane = PalletMenuPanel.createScrollPane(mapPanel);

private JPanel leftPanel = null;
private JPanel rightPanel = null;

private static
SimpleItem showGlobalText =
  SimpleItem.add("Show Global Map", null);

/**
 * Enabled by updateMapView only when the pallet counter is not 0, that is, when a regional map is
 * showing.
 */
JButton showGlobalButton =
  new JButton(showGlobalText.getDisplayText());

/**
 * Replaced by updateMapView with the name of the region that matches the counter, followed by a
 * trailing space.
 */
private
JLabel statusLabel =
  new JLabel(LumberProperties.standardSpeciesList.getDisplayText(),
        JLabel.CENTER);

/**
 * Top-level map; the constructor links its colors to the regional maps below and to counter
 * values.
 */
private
ImageClickPanel worldMap =
  new ImageClickPanel(this, Theme.workingDir + "data/world_map3.png");

/**
 * Static, so every instance shares the one label that setHelpMode shows in place of the info row.
 */
private static
JLabel globalMapLabel = UiWidgets.createLabel(CustomSpeciesPanel.usingHeader);

private
ImageClickPanel canadaMap =
  new ImageClickPanel(this, Theme.workingDir + "data/Canada.png");

private
ImageClickPanel southAmericaMap =
  new ImageClickPanel(this, Theme.workingDir + "data/SouthAmerica.png");

private
ImageClickPanel westernEuropeMap =
  new ImageClickPanel(this, Theme.workingDir + "data/WesternEurope.png");

private
ImageClickPanel australiaMap =
  new ImageClickPanel(this, Theme.workingDir + "data/Australia.png");

private
ImageClickPanel asiaMap =
  new ImageClickPanel(this, Theme.workingDir + "data/Asia.png");

private
ImageClickPanel africaMap =
  new ImageClickPanel(this, Theme.workingDir + "data/Africa.png");

/**
 * Shown by updateMapView for counter values 1 to 6.
 */
private
ImageClickPanel woodSpeciesMap =
  new ImageClickPanel(this, Theme.workingDir + "data/Wood_Species_Map6.png");

private final static
SimpleItem customLumberText =
  SimpleItem.add("Custom Lumber", null);

/**
 * Shows whether mixModel has its override enabled; it only gets a listener when
 * MainPanel.isEnhanced() is true.
 */
private
JCheckBox customLumberBox =
        CheckBoxItem.createLabeledCheckBox(customLumberText.getDisplayText());

private final static
SimpleItem allSpeciesText =
  SimpleItem.add("All Species",
       "Text that selects a type of used lumber.");

private final static
SimpleItem allHardwoodsText =
  SimpleItem.add("All Hardwoods",
       "Text that selects a type of used lumber.");

private final static
SimpleItem allSoftwoodsText =
  SimpleItem.add("All Softwoods",
       "Text that selects a type of used lumber.");

private final static
SimpleItem speciesOptions[] =
  { allSpeciesText,
    allHardwoodsText,
    allSoftwoodsText
  };

private
Color colorGreen = new Color(99, 181, 41),
      colorOrange = new Color(255, 153,  15),
      colorBlue = new Color(  0,   0, 255);

private final static
Color colorCyan = new Color(  0, 255, 255);

private
Color colorYellow = new Color(255, 255,   0),
      colorRed = new Color(255,   0,   0),
      colorPurple = new Color(128,   0, 128),
      colorPlum = new Color(109,  35, 108),
      colorMaroon = new Color(180,  21,  35),
      colorDarkPlum = new Color(109,  35, 108),
      colorGold = new Color(255, 222,  16),
      colorAmber = new Color(255, 200,  16),
      colorSalmon = new Color(222,  90,  57),
      colorCrimson = new Color(222,  33,   0),
      colorSteelBlue = new Color(66, 132, 206);

private final static
SimpleItem regionalListText =
  SimpleItem.add("Regional List:", null);

private
JLabel regionalLabel =
  new JLabel(regionalListText.getDisplayText());

private
JPanel controlsPanel = new JPanel();

private
JPanel infoPanel = new JPanel();

JPanel imageHolder = new JPanel(new BorderLayout());

private
JPanel gridPanel = new JPanel();

private static
MultilineText explanationText =
  MultilineText.addTriple("By check marking the box to the right of a component group,",
             "the ability to specify a different wood species for end deck boards vs interior deck boards",
             "and side stringers vs interior stringers becomes available.",
             "Explanation for a lumber selection feature.");

private static
MultilineText explanationTextAlt =
  MultilineText.addQuad("By putting a check in the box to the right of a component group,",
             "the ability to specify a different wood species for end deck boards vs interior deck boards,",
             " side stringer boards vs interior stringer boards,",
             " and exterior blocks vs interior blocks becomes available.",
             "Explanation for a lumber selection feature.");

private static
SimpleItem checkBoxHintText =
  SimpleItem.add("                 Check box for selective wood species placement",
       "Provides ability to improve pallet durability by using better lumber for pallet boards" +
       "\nwith lengthwise contact with a pallet side.");

private static
SimpleItem lumberInputsText =
  SimpleItem.add("Lumber Inputs", null);

private
JLabel titleLabel =
  new JLabel(lumberInputsText.getDisplayText(),
        JLabel.CENTER);

private static
SimpleItem colorFilterText =
  SimpleItem.add("Click On Color To Filter Lumber Option", null);

private
JLabel colorFilterLabel;

private
UnitLoadPanel host = null;

private static
SimpleItem speciesGroupingsText =
  SimpleItem.add("Wood Species Groupings", null);

private
JLabel speciesGroupLabel;

/**
 * The constructor fixes it to exactly two fraction digits.
 */
private NumberFormat numberFormat = NumberFormat.getInstance();
/**
 * Toggle switches returned by palletModel.buildPanel; mousePressed hands them to handleSelection
 * before checking any other source.
 */
private ToggleSwitch filterPanels[];
PalletPanel palletModel;
/**
 * One ChannelPair per pallet part, indexed like the rows of speciesTable and groupIndex;
 * LineSlot.index selects from it.
 */
ChannelPair partModels[] = null;
private GradeSelectionPanel mixModel = null;
/**
 * One row of labels per part: column 0 names a part whose slot has one combo entry, and columns 1
 * and 2 name the two entries of a slot with hasLoad.
 */
String speciesTable[][] = null;
/**
 * One LineSlot per distinct group number, in order of each group's first part; buildGroups
 * replaces the whole array.
 */
private LineSlot groups[] = null;
/**
 * Group number of each part; parts with equal numbers share one lumber mix and one combo entry.
 * resetGroups writes it back with setPhaseOrder.
 */
int groupIndex[] = null;

private static
SimpleItem pickPartText =
  SimpleItem.add("Select Pallet Part for Lumber Edit", null);

private
JComboBox partCombo;

/**
 * True while populatePartCombo clears and refills the combo, so the action events that refill
 * fires reach applyGroupSelection with apply false and never change the pallet counter.
 */
private boolean refilling = false;

private static
SimpleItem lumberGroupText =
  SimpleItem.add("Lumber Group", null);

private
JLabel lumberGroupLabel;


private static
SimpleItem samePartsText =
  SimpleItem.add("All Pallet Parts use the same Lumber Mix", null);

private
JButton sameMixButton;


private
JButton editButton;

private static
SimpleItem ownMixText =
  SimpleItem.add("Each Pallet Part has its own Lumber Mix", null);

private
JButton ownMixButton;

/**
 * Drag panel holding one check box per group; resetFirstSelection reads the box of group 0, and
 * resetGroups rebuilds the panel.
 */
private
DragLayoutPanel selectionBoxes;

private static
SimpleItem nonBlockPartsText =
  SimpleItem.add("All non-block Parts use the same Lumber Mix", null);

private static
SimpleItem topBottomSameText =
  SimpleItem.add("Top and Bottom Deckboards use the same Lumber Mix", null);


private
ImageIcon helpIcon = new ImageIcon(Theme.workingDir + "data/G3/help.gif");

private
JLabel helpLabel = new JLabel(helpIcon);

private
JLabel infoLabel = new JLabel(checkBoxHintText.getDisplayText() + " ");

private static
SimpleItem interiorPartsText =
  SimpleItem.add("All Interior Parts",
       "Describes all pallet parts that lack lengthwise contact with a pallet side.");

private static
SimpleItem endExteriorPartsText =
  SimpleItem.add("All End or Exterior Parts",
       "Describes pallet boards with lengthwise contact with a pallet side.");


private static
MultilineText customGroupsText =
  MultilineText.addWithSuffix("Drag Names to Create",
               "Custom Groups",
               null);

private static
SimpleItem globalOnlyText =
  SimpleItem.add("Only the Global Map can be used when the top deckboards use",
               "wood species name follows use");

static
SimpleItem reversibleText =
  SimpleItem.add("Top and bottom deckboards must use the same" +
                 " lumber for reversible pallets.", null);

private static
SimpleItem comboText =
  SimpleItem.add("The Combo status of this pallet requires" +
                 " a mixture of used and new lumber.", null);

/*
** Creates a new instance of LumberSelectionPanel
*/
public
LumberSelectionPanel(UnitLoadPanel host)
{
  // Result of palletModel.tryRaiseCount(2), handed to Theme.addBothSwitches when the switch panel
  // is built.
  boolean state;

  new GridBagConstraints();
  new GridBagConstraints();
  colorFilterLabel =
           new JLabel("  " + colorFilterText.getDisplayText());

  // host stays null while the maps and grade headers are built and is set only after
  // rebuildLayout.
  this.host = null;
  speciesGroupLabel =
         new JLabel("   " + speciesGroupingsText.getDisplayText());

  partModels = null;
  mixModel = null;
  speciesTable = null;
  groups = null;
  groupIndex = null;
  new JLabel(pickPartText.getDisplayText());
  partCombo = null;

  lumberGroupLabel =
    new JLabel(lumberGroupText.getDisplayText());

  sameMixButton =
    new JButton(samePartsText.getDisplayText());

  editButton = new JButton();

  ownMixButton =
    new JButton(ownMixText.getDisplayText());

  selectionBoxes = null;

  // Colors and counter values given in matching order; values 1 to 6 are the ones updateMapView
  // shows with woodSpeciesMap.
  Color colorGroups[] =
    { colorOrange,
      colorBlue,
      colorYellow,
      colorCyan,
      colorRed,
      colorPurple
    };

  int colorIndices[] =
    {  1, 2, 4, 3, 5, 6 };

  woodSpeciesMap.setColorMap(colorGroups, colorIndices, null);

  Color canadaColors[] =
    { colorDarkPlum,
      colorMaroon
    };

  // Counter values 8 and 7, which updateMapView shows with canadaMap.
  int[] canadaIndices =
    {  8, 7 };

  canadaMap.setColorMap(canadaColors, canadaIndices, null);

  Color worldColors[] =
    { colorGreen,
      colorPlum,
      colorGold,
      colorAmber,
      colorSalmon,
      colorSteelBlue,
      colorCrimson
    };

  // Matches worldColors and regionMaps position by position: green and plum point to the species
  // and Canada maps with -1, because those maps cover several counter values, while gold to
  // crimson give 9, 10, 11, 13 and 14, the values updateMapView shows on the South America,
  // Western Europe, Australia, Asia and Africa maps.
  int[] worldIndices =
    { -1, -1, 9, 10, 11, 13, 14 };

  ImageClickPanel regionMaps[] =
    { woodSpeciesMap,
      canadaMap,
      southAmericaMap,
      westernEuropeMap,
      australiaMap,
      asiaMap,
      africaMap
    };

  worldMap.setColorMap(worldColors, worldIndices, regionMaps);

  // Fills gradePanels and gradeViews, which buildFilterPanels needs later in this constructor.
  rebuildLayout();
  globalMapLabel.setFont(Theme.boldFont16.getFont());
  helpLabel.addMouseListener(this);
  infoLabel.addMouseListener(this);
  this.host = host;
  host.viewIndex = 17;
  palletModel = host.getSpecs();

  // The middle mix button means non-block parts on single-use pallets and top and bottom
  // deckboards otherwise; fillKeyLabelList lists both texts.
  if (palletModel.isSingleUseSelected())
    editButton.setText(nonBlockPartsText.getDisplayText());
  else
    editButton.setText(topBottomSameText.getDisplayText());

  host.updateResultPanel();
  regionalLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 20));
  statusLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 16));
  lumberGroupLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 20));
  sameMixButton.addActionListener(this);
  editButton.addActionListener(this);
  ownMixButton.addActionListener(this);
  palletModel = host.getSpecs();
  // Each non-null part editor reports its changes to the host.
  partModels = palletModel.activeEditors();
  for (int i = 0; i < partModels.length; ++i)
  {
    if (partModels[i] != null)
      partModels[i].setListener(host);
  }
  // Both arrays must be loaded before populatePartCombo, because buildGroups reads them.
  groupIndex = palletModel.getPhaseOrder();
  speciesTable = palletModel.getPhaseLabels();
  partCombo = new JComboBox();
  // apply is true here, so a mix whose stored first value differs from the counter moves the
  // counter and the map to that mix. This call also sets mixModel, which buildFilterPanels
  // attaches later.
  populatePartCombo(true);
  partCombo.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 20));
  partCombo.addActionListener(this);
  state = palletModel.tryRaiseCount(2);
  // Sets the status label, the global button and the visible map from the current counter.
  updateMapView();
  showGlobalButton.addActionListener(this);
  numberFormat.setMaximumFractionDigits(2);
  numberFormat.setMinimumFractionDigits(2);
  setBackground(Color.WHITE);

  setPreferredSize(ScaledSize.createSize(500, 500));
  setLayout(new BorderLayout());
  mainPanel.setBackground(Color.WHITE);
  mainPanel.setPreferredSize(ScaledSize.createSize(500, 500));
  mainPanel.setBorder(BorderFactory.createLineBorder(Color.black));
  mainPanel.setLayout(new BorderLayout());
  mapPanel.setBackground(Color.WHITE);
  speciesGroupLabel.addMouseListener(this);
  speciesGroupLabel.setForeground(Color.BLUE);
  speciesGroupLabel.setFont(Theme.plainFont12.getFont());
  scrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
  scrollPane.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  colorFilterLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 20));

  JPanel switchPanel = new JPanel();

  Theme.addBothSwitches(this, state, switchPanel);
  // Keeps the switches so that mousePressed can let the pallet model handle clicks on them first.
  filterPanels =
      palletModel.buildPanel(2, switchPanel, this, this);

  controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.Y_AXIS));
  controlsPanel.setBackground(Color.WHITE);
  controlsPanel.add(Box.createVerticalGlue());
  infoPanel.setBackground(Color.WHITE);
  infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
  infoPanel.setBorder(BorderFactory.createLineBorder(Color.black));
  infoPanel.setPreferredSize(ScaledSize.createSize(365, 250));
  infoPanel.setMaximumSize(ScaledSize.createSize(365, 250));
  infoPanel.add(colorFilterLabel);
  infoPanel.add(imageHolder);
  imageHolder.add(worldMap, BorderLayout.CENTER);

  // Made after the combo is filled; buildFilterPanels places it in the left column.
  selectionBoxes = new DragLayoutPanel(this, this);
  if (MainPanel.isEnhanced())
  {
    customLumberBox.setBackground(Color.WHITE);
    customLumberBox.addActionListener(this);
  }
  // Needs mixModel and gradePanels to be set already, so it must stay after populatePartCombo and
  // rebuildLayout.
  buildFilterPanels();
  titleLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 24));
  mainPanel.add(titleLabel, BorderLayout.NORTH);
  mainPanel.add(scrollPane, BorderLayout.CENTER);

  // West side of the panel: the pallet model's detail panel, which includes speciesGroupLabel,
  // whose click opens WoodSpeciesFrame.
  add(palletModel.createDetailPanel(speciesGroupLabel,
                             2, null, null, this),
      BorderLayout.WEST);
  add(mainPanel, BorderLayout.CENTER);
}

/**
 * Swaps the single child of imageHolder; it does not refresh the screen itself, so callers such as
 * the global-map branch call updateUI afterwards.
 */
private
void showMap(ImageClickPanel map)
{
  imageHolder.removeAll();
  imageHolder.add(map, BorderLayout.CENTER);
}

/**
 * Clears the check box of the first group. When partModels[0].merge() reports true it refills the
 * combo without applying, and then resetGroups refreshes everything.
 */
public final
void resetFirstSelection()
{
  JCheckBox selector;

  selector = selectionBoxes.groups[0].checkBox;
  if (selector.isSelected())
  {
    selector.setSelected(false);
    if (partModels[0].merge())
    {
      populatePartCombo(false);
    }
    resetGroups();
  }
}

/**
 * Called with a part row and its group check box. Unchecking discards the part's secondary
 * channel. Checking prepends one, except on row 0 while part 0 has a label, where the box is reset
 * and osbOnlyText is shown. Either change ends in resetGroups.
 */
public final
void onSelectionChanged(int row, JCheckBox box)
{
  boolean checked;

  checked = box.isSelected();
  if (!checked)
  {
    partModels[row].discardSecondary();
    resetGroups();
  }
  else
  {
    if ((row != 0) ||
        (partModels[row].getLabel() == null))
    {
      partModels[row].prepend();
      resetGroups();
    }
    else
    {
      box.setSelected(false);
      JOptionPane.showMessageDialog(null,
               osbOnlyText.getDisplayText());
    }
  }
}

/*
** Creates one slot per distinct group index and returns the number of
** combo box entries those slots need.
*/
private
int buildGroups(BitSet group)
{
  // grouped counts combo entries, not slots, and group keeps its bits set on return so the caller
  // can walk the same groups.
  int grouped = 0, index;
  ArrayList<LineSlot> set =
    new ArrayList<LineSlot>();

  for (int i = 0; i < speciesTable.length; ++i)
  {
    if (!group.get(index = groupIndex[i]))
    {
      // grouped++ hands the slot its first combo row, and a slot with hasLoad takes one more row.
      // With groupIndex {0,0,1}, where only the second slot has hasLoad, the slots start at rows 0
      // and 1 and the method returns 3.
      LineSlot slot =
        new LineSlot(this, grouped++, i);
      if (slot.hasLoad)
        ++grouped;
      set.add(slot);
      group.set(index);
    }
  }
  groups = new LineSlot[set.size()];
  set.toArray(groups);

  return grouped;
}

/**
 * Rebuilds the combo entries from groupIndex under the refilling guard, then selects entry 0 and
 * hands apply to applyGroupSelection.
 */
private
void populatePartCombo(boolean apply)
{
  refilling = true;
  partCombo.removeAllItems();

  int grouped;
  BitSet group = new BitSet(speciesTable.length);
  int index;
  LineSlot gs;
  String label, secondLabel;

  grouped = buildGroups(group);
  // With several groups, each slot adds its own entries; with one group, grouped is 1 for a single
  // channel and 2 for a slot with hasLoad.
  if (groups.length != 1)
  {
    for (int i = 0; i < groups.length; ++i)
    {
      index = groupIndex[(gs = groups[i]).index];
      group.clear(index);
      label = secondLabel = null;
      // Joins the names of every part in this group with " - ". For example, if parts 1 and 3
      // share a group and their column-0 names are A and B, the entry reads "  A - B"; a slot with
      // hasLoad builds the same kind of join from columns 1 and 2.
      for (int j = 0; j < speciesTable.length; ++j)
      {
        if (groupIndex[j] == index)
        {
          if (gs.hasLoad)
          {
            if (label == null)
            {
label = "  " + speciesTable[j][1];
secondLabel = "  " + speciesTable[j][2];
            }
            else
            {
label += " - " + speciesTable[j][1];
secondLabel += " - " + speciesTable[j][2];
            }
          }
          else if (label == null)
          {
label = "  " + speciesTable[j][0];
          }
          else
          {
label += " - " + speciesTable[j][0];
          }
        }
      }
      if (gs.hasLoad)
      {
        partCombo.addItem(label);
        partCombo.addItem(secondLabel);
      }
      else
      {
        partCombo.addItem(label);
      }
    }
  }
  else if (grouped == 1)
  {
    partCombo.addItem("  " +
        PalletDescription.allPartsLabel.getDisplayText());
  }
  else
  {
    // A single group with hasLoad splits into an interior entry and an end or exterior entry, in
    // that order, matching its two combo rows.
    partCombo.addItem("  " +
        interiorPartsText.getDisplayText());
    partCombo.addItem("  " +
        endExteriorPartsText.getDisplayText());
  }
  // Entry 0 is selected while refilling is still true; the flag is cleared only after that, so
  // applyGroupSelection receives the caller's apply value instead.
  partCombo.setSelectedIndex(0);
  refilling = false;
  applyGroupSelection(apply);
  palletModel.activeEditors();
}

/**
 * Rebuilds the whole map-panel content. The left column holds the group label, the mix buttons,
 * the hint with its help icon, the drag boxes and the custom-group lines. The right column holds
 * the info row and the bordered part filter. Callers other than the constructor empty mapPanel
 * first.
 */
private
void buildFilterPanels()
{
  JPanel outerPanel;

  outerPanel = new JPanel();
  outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.X_AXIS));
  outerPanel.add(Box.createHorizontalGlue());
  outerPanel.setBackground(Color.WHITE);
  leftPanel = new JPanel();
  leftPanel.setBackground(Color.WHITE);
  leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
  leftPanel.add(Box.createVerticalGlue());
  leftPanel.add(BoxFactory.wrapCentered(lumberGroupLabel));
  leftPanel.add(Box.createVerticalGlue());
  leftPanel.add(Box.createVerticalGlue());
  leftPanel.add(Box.createVerticalGlue());
  Box buttonBox = Box.createVerticalBox();

  buttonBox.add(sameMixButton);
  buttonBox.add(Box.createVerticalGlue());
  // The middle mix button appears only for single-use pallets or pallets that are not two-stage.
  if (palletModel.isSingleUseSelected() ||
      !palletModel.isTwoStage())
  {
    buttonBox.add(editButton);
    buttonBox.add(Box.createVerticalGlue());
  }
  buttonBox.add(ownMixButton);
  leftPanel.add(buttonBox);
  leftPanel.add(Box.createVerticalGlue());
  leftPanel.add(Box.createVerticalGlue());
  leftPanel.add(Box.createVerticalGlue());
  Box hintBox = Box.createHorizontalBox();
  hintBox.setBackground(Color.WHITE);
  hintBox.add(infoLabel);
  hintBox.add(helpLabel);
  leftPanel.add(BoxFactory.wrapCentered(hintBox));
  leftPanel.add(BoxFactory.wrapCentered(selectionBoxes));
  String hints[] = customGroupsText.getLines();

  leftPanel.add(BoxFactory.wrapCentered(new JLabel(hints[0])));
  leftPanel.add(BoxFactory.wrapCentered(new JLabel(hints[1])));
  leftPanel.add(Box.createVerticalGlue());
  outerPanel.add(leftPanel);
  outerPanel.add(Box.createHorizontalGlue());
  rightPanel = new JPanel();
  rightPanel.setBackground(Color.WHITE);
  rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
  rightPanel.add(Box.createVerticalGlue());

  gridPanel.setLayout(new BoxLayout(gridPanel, BoxLayout.Y_AXIS));
  gridPanel.setBackground(Color.WHITE);
  gridPanel.removeAll();
  buildInfoRow();
  rightPanel.add(gridPanel);
  JPanel filterPanel;

  filterPanel = new JPanel();
  filterPanel.setBackground(Color.WHITE);
  filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.Y_AXIS));
  filterPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
  filterPanel.add(Box.createVerticalGlue());

  Box comboRow;

  comboRow = Box.createHorizontalBox();
  comboRow.add(Box.createHorizontalGlue());
  comboRow.add(partCombo);
  comboRow.add(Box.createHorizontalGlue());
  filterPanel.add(comboRow);
  filterPanel.add(Box.createVerticalGlue());
  // mixModel must be attached before its species row and content panel are placed in the filter
  // rows.
  mixModel.attachTo(this);
  filterPanel.add(buildFilterRow(gradePanels[0], mixModel.getSpeciesRow()));
  filterPanel.add(Box.createVerticalGlue());
  filterPanel.add(buildFilterRow(gradePanels[1], mixModel.getContentPanel()));
  filterPanel.add(Box.createVerticalGlue());

  Box centerRow;

  centerRow = Box.createHorizontalBox();
  centerRow.add(Box.createHorizontalGlue());
  centerRow.add(filterPanel);
  centerRow.add(Box.createHorizontalGlue());
  rightPanel.add(centerRow);
  rightPanel.add(Box.createVerticalGlue());
  outerPanel.add(rightPanel);
  outerPanel.add(Box.createHorizontalGlue());
  mapPanel.add(outerPanel, BorderLayout.CENTER);
}

/**
 * Stacks leftPiece above rightPiece in a bordered column centered between horizontal glue.
 */
private static
JPanel buildFilterRow(JPanel leftPiece, JPanel rightPiece)
{
  JPanel row;
  JPanel left;

  row = new JPanel();
  row.setBackground(Color.WHITE);
  row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
  left = new JPanel();
  left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
  left.setBackground(Color.WHITE);
  left.add(Box.createVerticalGlue());
  left.add(leftPiece);
  left.add(rightPiece);
  left.add(Box.createVerticalGlue());
  TablePanel.applyBorder(15, left, Color.BLACK);
  row.add(Box.createHorizontalGlue());
  row.add(left);
  row.add(Box.createHorizontalGlue());

  return row;
}

/**
 * Empties gridPanel first, so setHelpMode can call it again without adding a second row. It places
 * the global button and the region labels beside infoPanel.
 */
private
void buildInfoRow()
{
  gridPanel.removeAll();

  Box row;

  row = Box.createHorizontalBox();
  row.setBackground(Color.WHITE);

  row.add(Box.createHorizontalGlue());
  Box column;
  Box wrapped;

  column = Box.createVerticalBox();
  column.setBackground(Color.WHITE);
  column.add(Box.createVerticalGlue());
  wrapped = wrapCentered(showGlobalButton);
  column.add(wrapped);
  column.add(Box.createVerticalGlue());
  wrapped = wrapCentered(regionalLabel);
  column.add(wrapped);
  wrapped = wrapCentered(statusLabel);
  column.add(wrapped);
  column.add(Box.createVerticalGlue());

  row.add(column);
  row.add(infoPanel);
  row.add(Box.createHorizontalGlue());
  gridPanel.add(row);
  gridPanel.add(Box.createVerticalGlue());
}

/**
 * Has glue only on the left and a one-space label at the right, so the component sits against the
 * right edge of the box.
 */
private static
Box wrapCentered(Component component)
{
  Box box;

  box = Box.createHorizontalBox();
  box.setBackground(Color.WHITE);
  box.add(Box.createHorizontalGlue());
  box.add(component);
  box.add(new JLabel(" "));

  return box;
}


/**
 * Maps the pallet counter to a status text and a map: 0 gives the standard list on the world map,
 * 1 to 6 the species map, 7 and 8 Canada, then 9 to 14 one map each. For 12, or any value outside
 * 0 to 14, the status text is left as it was and the image holder stays empty.
 */
void updateMapView()
{
  int beRank = palletModel.counter.getValue();

  // The global button is useless while the world map is already showing, so it is disabled for
  // counter value 0.
  showGlobalButton.setEnabled(beRank != 0);
  switch (beRank)
  {
case 0:
    statusLabel.setText(LumberProperties.standardSpeciesList.getDisplayText() + " ");
    break;

case 1:
    statusLabel.setText(LumberProperties.northeastRegionLabel.getDisplayText() + " ");
    break;

case 2:
    statusLabel.setText(LumberProperties.southeastRegionLabel.getDisplayText() + " ");
    break;

case 3:
    statusLabel.setText(LumberProperties.midwestRegionLabel.getDisplayText() + " ");
    break;

case 4:
    statusLabel.setText(LumberProperties.southernMidwestRegionLabel.getDisplayText() +
                        " ");
    break;

case 5:
    statusLabel.setText(LumberProperties.northwestRegionLabel.getDisplayText() + " ");
    break;

case 6:
    statusLabel.setText(LumberProperties.southwestRegionLabel.getDisplayText() + " ");
    break;

case 7:
    statusLabel.setText(LumberProperties.easternCanadaLabel.getDisplayText() + " ");
    break;

case 8:
    statusLabel.setText(LumberProperties.westernCanadaLabel.getDisplayText() + " ");
    break;

case 9:
    statusLabel.setText(LumberProperties.southAmericanLabel.getDisplayText() + " ");
    break;

case 10:
    statusLabel.setText(LumberProperties.westEuropeLabel.getDisplayText() + " ");
    break;

case 11:
    statusLabel.setText(LumberProperties.australianLabel.getDisplayText() + " ");
    break;

case 12:
    break;

case 13:
    statusLabel.setText(LumberProperties.asiaRussiaLabel.getDisplayText() + " ");
    break;

case 14:
    statusLabel.setText(LumberProperties.africaLabel.getDisplayText() + " ");
    break;
  }

  // Emptied before the switch, so only the map chosen below remains.
  imageHolder.removeAll();
  switch (beRank)
  {
case 0:
    showMap(worldMap);
    break;

case 1:
case 2:
case 3:
case 4:
case 5:
case 6:
    showMap(woodSpeciesMap);
    break;

case 7:
case 8:
    showMap(canadaMap);
    break;

case 9:
    showMap(southAmericaMap);
    break;

case 10:
    showMap(westernEuropeMap);
    break;

case 11:
    showMap(australiaMap);
    break;

case 12:
    break;

case 13:
    showMap(asiaMap);
    break;

case 14:
    showMap(africaMap);
    break;
  }
}

/**
 * Makes mixModel the channel behind the selected combo entry and reconciles that mix with the
 * pallet counter. apply decides which side wins when they differ.
 */
private
void applyGroupSelection(boolean apply)
{
  // An empty selection (-1) is read as entry 0.
  int state = Math.max(0, partCombo.getSelectedIndex()), fv;
  int targetState;
  LineSlot gs;

  // Builds the slots on demand when no populatePartCombo has run yet.
  if (groups == null)
  {
    BitSet group = new BitSet(speciesTable.length);

    buildGroups(group);
  }
  for (int i = 0; i < groups.length; ++i)
  {
    // The first slot whose stateFor accepts the entry picks the part. FLAG_SECONDARY selects the
    // secondary channel and any other result the primary. Setting i to the array length ends the
    // loop; if no slot matches, mixModel keeps its previous channel.
    if ((fv = (gs = groups[i]).stateFor(state)) >= 0)
    {
      mixModel = partModels[gs.index].getChannel(fv != ChannelPair.FLAG_SECONDARY);
      i = groups.length;
    }
  }
  customLumberBox.setSelected(mixModel.isOverrideEnabled());
  // Only mixes not set to used lumber track the counter. For example, if the mix holds 9 and the
  // counter is 0, apply true sets the counter to 9 and shows the South America map, while apply
  // false stores 0 in the mix. A negative stored value simply adopts the counter.
  if (!mixModel.isUsedSelected())
  {
    fv = mixModel.getFirstMoistureValue();
    targetState = palletModel.counter.getValue();
    if (fv >= 0)
    {
      if (fv != targetState)
      {
        if (apply)
          palletModel.setCounter(fv);
        else
          mixModel.setFirstMoistureValue(targetState);
        updateMapView();
      }
    }
    else
    {
      mixModel.setFirstMoistureValue(targetState);
    }
  }
}

/*
** Switches to the given map region for the parts of the selected group.
** Returns false when the top deckboards only allow the global map.
*/

boolean selectGroup(int setting)
{
  // selectedIndex starts as the combo position and is later reused to hold the group number of the
  // matching slot.
  int selectedIndex = partCombo.getSelectedIndex(), state;
  LineSlot gs;
  String label;
  boolean selected;

  selected = true;
  // With entry 0 selected and part 0 carrying a label, the counter is left unchanged; the message
  // appears only for a nonzero setting, so a request for the global map just returns false.
  if ((selectedIndex == 0) &&
      ((label = partModels[0].getLabel()) != null))
  {
    selected = false;
    if (setting != 0)
    {
      JOptionPane.showMessageDialog(null,
                       globalOnlyText.getDisplayText() + " " + label);
    }
  }
  if (selected)
  {
    palletModel.setCounter(setting);
    updateMapView();
    // After the counter and map change, the matching slot's state is applied to every part that
    // shares its group number, so the whole group switches together.
    state = ChannelPair.FLAG_BOTH;
    for (int i = 0; i < groups.length; ++i)
    {
      if ((state = (gs = groups[i]).stateFor(selectedIndex)) >= 0)
      {
        selectedIndex = groupIndex[gs.index];
        i = groups.length;
      }
    }
    for (int i = 0; i < groupIndex.length; ++i)
    {
      if (groupIndex[i] == selectedIndex)
        partModels[i].applyFlags(state);
    }
    return selected;
  }
  return selected;
}

/**
 * Returns true when part 0 has no label; otherwise it posts osbMessage with that label and returns
 * false. The two mix buttons use it as a guard.
 */
private
boolean isGroupEmpty()
{
  boolean empty;
  String label;

  if (!(empty = ((label = partModels[0].getLabel()) == null)))
  {
    MainPanel.showStatusMessage(osbMessage.formatOne(label) + ".");
  }

  return empty;
}

@Override
public final
void actionPerformed(ActionEvent event)
{
  Object source;

  source = event.getSource();
  // Shows the world map, asks for counter 0 through selectGroup, disables the button and refreshes
  // the host results.
  if (source == showGlobalButton)
  {
    showMap(worldMap);
    selectGroup(0);
    showGlobalButton.setEnabled(false);
    host.updateResultPanel();
    updateUI();
  }
  else if (source == customLumberBox)
  {
    // Grades are applied only when the override is switched on, and before it is enabled.
    if (customLumberBox.isSelected())
      mixModel.applyGrades();

    mixModel.setOverrideEnabled(customLumberBox.isSelected());
    palletModel.activeEditors();
    mapPanel.removeAll();
    buildFilterPanels();
    updateUI();
  }
  else if (source == partCombo)
  {
    // Events fired while the combo is being refilled must not push the mix value into the counter,
    // hence the inverted flag.
    applyGroupSelection(!refilling);
    mapPanel.removeAll();
    buildFilterPanels();
    updateUI();
  }
  else if (source == ownMixButton)
  {
    // When this check is selected, per-part mixes are refused with reversibleText. Otherwise each
    // part gets its own group number, equal to its index.
    if (palletModel.elvarexOnlyCheck.isSelected())
    {
      JOptionPane.showMessageDialog(null, reversibleText.getDisplayText());
    }
    else
    {
      for (int i = 0; i < groupIndex.length; ++i)
        groupIndex[i] = i;

      resetGroups();
    }
  }
  else if (source == sameMixButton)
  {
    // Two-stage pallets cannot share one mix. Otherwise every part copies part 0 and all group
    // numbers become 0.
    if (palletModel.isTwoStage())
    {
      MainPanel.showStatusMessage(comboText.getDisplayText());
    }
    else if (isGroupEmpty())
    {
      for (int i = 1; i < speciesTable.length; ++i)
        partModels[i].copyFrom(partModels[0]);
      Arrays.fill(groupIndex, 0);
      resetGroups();
    }
  }
  else if (source == editButton)
  {
    // All parts go to group 0 except startIndex, which goes to group 1: index 2 for single-use
    // pallets and index 1 otherwise. With four parts that are not single-use, groupIndex becomes
    // {0,1,0,0}, and every part other than startIndex and sourceIndex copies sourceIndex.
    if (isGroupEmpty())
    {
      int startIndex, sourceIndex;

      Arrays.fill(groupIndex, 0);
      startIndex = (palletModel.isSingleUseSelected() ? 2 : 1);
      ++groupIndex[startIndex];
      if (partModels[0].getLabel() != null)
        sourceIndex = 2;
      else
        sourceIndex = 0;
      for (int i = 0; i < partModels.length; ++i)
      {
        if ((i != startIndex) &&
            (i != sourceIndex))
        {
          partModels[i].copyFrom(partModels[sourceIndex]);
        }
      }
      resetGroups();
    }
  }
}

/**
 * In help mode the info row gives way to the shared global-map label; leaving help mode rebuilds
 * the row.
 */
public final
void setHelpMode(boolean value)
{
  if (value)
  {
    gridPanel.removeAll();
    gridPanel.add(Box.createVerticalGlue());
    gridPanel.add(BoxFactory.wrapCentered(globalMapLabel));
  }
  else
  {
    buildInfoRow();
  }
  updateUI();
}

/**
 * Order matters: the model gets the new groupIndex before the drag boxes are rebuilt from it. The
 * combo is then refilled with apply false, so a regrouping never moves the pallet counter, and
 * finally the host results are refreshed.
 */
final
void resetGroups()
{
  palletModel.setPhaseOrder(groupIndex);
  selectionBoxes.rebuildGroups();
  selectionBoxes.lastWidth = 0;
  populatePartCombo(false);
  host.updateResultPanel();
  updateUI();
}

@Override
public final
void mouseClicked(MouseEvent event)
{
}

/**
 * The info and help labels show the explanation, using the longer text with blocks for single-use
 * pallets. Any other source goes first to the pallet model's switches, then to the species frame,
 * then to the Theme mode switches, which move the host to the next or previous panel.
 */
@Override
public final
void mousePressed(MouseEvent event)
{
  Object source;

  source = event.getSource();
  if ((source == infoLabel) ||
      (source == helpLabel))
  {
    MultilineText text =
      (palletModel.isSingleUseSelected() ?
        explanationTextAlt :
        explanationText);
    JOptionPane.showMessageDialog(null,
                text.joinLines());
  }
  else
  {
    if (palletModel.handleSelection(source, filterPanels))
      return;

    if (source == speciesGroupLabel)
    {
      WoodSpeciesFrame frame =
          new WoodSpeciesFrame();

      frame.setVisible(true);
      frame.requestFocus();
    }
    else if (palletModel.isSingleUseSelected())
    {
      if (Theme.updateSelection(host, source))
      {
        host.showPanel(new BlockGridPanel(host));
      }
      else if (source == Theme.modeOneSwitch)
      {
        host.showPanel(new PalletSelectionPanel(host));
      }
    }
    else
      {
      if (Theme.updateSelection(host, source))
      {
        host.getSecondaryTool().activateE(true);
        host.showPanel(MainPanel.createInfoPanel(host));
      }
      else if (source == Theme.modeOneSwitch)
      {
        host.getSecondaryTool().activateE(true);
        host.showPanel(new StringerTypePanel(host));
      }
    }
  }
}

/**
 * Shows a fresh instance for the same host, which reads the pallet specs again in its constructor.
 */
@Override
public final
void write(MainPanel panel)
{
  panel.showPanel(true, new LumberSelectionPanel(host));
}

@Override
public final
void mouseReleased(MouseEvent event)
{
}

@Override
public final
void mouseEntered(MouseEvent event)
{

}

@Override
public final
void mouseExited(MouseEvent event)
{

}

/**
 * For each of the two sections, builds a row that holds a left panel; a HelpLabel with the section
 * title and its image from data/G3 goes into that panel, and the dialog size comes from
 * imageSizes.
 */
private
void rebuildLayout()
{
  JPanel duo;
  JPanel left;

  for (int ia = 0; ia < 2; ++ia)
  {
    duo = new JPanel();
    duo.setMaximumSize(ScaledSize.createSize(4000, 30));
    duo.setBackground(Color.WHITE);
    left = new JPanel();
    left.setBackground(Color.WHITE);
    left.setMaximumSize(ScaledSize.createSize(320, 30));
    gradeViews[ia] =
      new HelpLabel(sectionTitles[ia].getDisplayText(),
        ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 16),
        Theme.workingDir + "data/G3/" + imageNames[ia],
        left);
    gradeViews[ia].dialogWidth = imageSizes[ia][0];
    gradeViews[ia].dialogHeight = imageSizes[ia][1];
    duo.add(left);
    gradePanels[ia] = duo;
  }
}

/**
 * Appends 19 pairs to the end of the list, each stable key followed directly by its current
 * display text.
 */
public static
void fillKeyLabelList(ArrayList pairList)
{
  pairList.add("showGlobal");
  pairList.add(showGlobalText.getDisplayText());
  pairList.add("customLumber");
  pairList.add(customLumberText.getDisplayText());
  pairList.add("allSpecies");
  pairList.add(allSpeciesText.getDisplayText());
  pairList.add("allHardwoods");
  pairList.add(allHardwoodsText.getDisplayText());
  pairList.add("allSoftwoods");
  pairList.add(allSoftwoodsText.getDisplayText());
  pairList.add("regionalList");
  pairList.add(regionalListText.getDisplayText());
  pairList.add("lumberInputs");
  pairList.add(lumberInputsText.getDisplayText());
  pairList.add("colorFilter");
  pairList.add(colorFilterText.getDisplayText());
  pairList.add("speciesButton");
  pairList.add(speciesGroupingsText.getDisplayText());
  pairList.add("pickPart");
  pairList.add(pickPartText.getDisplayText());
  pairList.add("lumberGroups");
  pairList.add(lumberGroupText.getDisplayText());
  pairList.add("singleType");
  pairList.add(samePartsText.getDisplayText());
  pairList.add("differParts");
  pairList.add(ownMixText.getDisplayText());
  pairList.add("twoBlock");
  pairList.add(nonBlockPartsText.getDisplayText());
  pairList.add("twoStringer");
  pairList.add(topBottomSameText.getDisplayText());
  pairList.add("onlyGlobal");
  pairList.add(globalOnlyText.getDisplayText());
  pairList.add("reverseSame");
  pairList.add(reversibleText.getDisplayText());
  pairList.add("comboDiffer");
  pairList.add(comboText.getDisplayText());
  pairList.add("blockUsedNotch");
  pairList.add(notchedText.getDisplayText());
}
}

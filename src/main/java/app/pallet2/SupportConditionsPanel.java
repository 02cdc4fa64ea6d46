/*
 * Builds the screen for choosing which storage and handling supports of a unit load are analysed
 * and shown, with a column of grouped rows on the left and a 3D view of the selected support on
 * the right. The constructor prepares the shared RackSettingsPanel, raises the pallet count to a
 * minimum, lays out rack, stack and forklift sections, and picks a QuanenorPanel or a
 * StringerPanel view depending on whether single-use is selected. It registers itself in a static
 * field of RackSettingsPanel. refreshView and rebuildView rebuild or reorient the 3D view.
 * Stack-count changes come back through onStateChange from a ComponentHolder.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.constants.ModelPanel;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.frame.RackSettingsPanel;
import app.geometry.QuanenorPanel;
import app.geometry.StringerPanel;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import app.pallet4.PalletMenuPanel;
import app.units.LengthUnit;
import app.units.ValueField;
import ui.Callback;
import ui.ComponentHolder;
import ui.BoxFactory;
import ui.HelpLabel;
import ui.Theme;
import ui.ToggleSwitch;

public final class SupportConditionsPanel extends JPanel implements Callback, MouseListener, Writer2 {
   private JPanel contentPanel = new JPanel();
   private JPanel splitPanel = new JPanel();
   private JPanel leftColumn = new JPanel();
   /**
    * The renderer currently placed in viewPanel; it is replaced whenever the primary or alternate
    * view is rebuilt, so it always belongs to whichever of the two is non-null.
    */
   private ModelPanel view3D = null;
   /**
    * Only one of primaryView and alternateView is created in the constructor, so the other stays
    * null for the life of the panel.
    */
   private QuanenorPanel primaryView = null;
   private StringerPanel alternateView = null;
   private ComponentHolder analyzeToggle = null;
   private ValueField stackCountModel = null;
   private JPanel viewPanel = new JPanel(new BorderLayout());
   private JPanel messagePanel = new JPanel();
   /**
    * A one-element array passed to collectShapes; whatever string ends up in its first slot is
    * shown under the view, and null shows the drag hint.
    */
   private String[] messageHolder = new String[1];
   private JScrollPane scrollPane = PalletMenuPanel.createScrollPane(this.splitPanel);
   private static SimpleItem titleText = SimpleItem.add("Storage and Handling Conditions", "Title for input screen.");
   private JLabel titleLabel;
   private UnitLoadPanel controller;
   private PalletPanel loadSettings;
   private RackSettingsPanel supportSet;
   private ToggleSwitch[] sideButtons;
   private static SimpleItem analyzeHeader = SimpleItem.add("analyze", "Header for column of checkboxes that determine which support conditions get analyzed.");
   private static SimpleItem supportTypeHeader = SimpleItem.add("Support Type", "Header for column that list means of supporting unit loads.");
   private static SimpleItem displayHeader = SimpleItem.add("display", "Header for column of checkboxes that determine\nwhich support condition gets displayed in 3D area.");
   private static SimpleItem rackStorageHeader = SimpleItem.add("Warehouse Storage Rack/Conveyor", "Header for grouping a class of unit load support situations.");
   private static SimpleItem stackStorageHeader = SimpleItem.add("Stack Storage", "Header for grouping a class of unit load support situations.");
   private static SimpleItem forkliftHeader = SimpleItem.add("Forklift Support", "Header for grouping a class of unit load support situations.");
   private static SimpleItem dragHelpText = SimpleItem.add("Drag pallet image to rotate view", "Instructions to user to help view 3D image of support situation");

   public SupportConditionsPanel(UnitLoadPanel controller) {
      // Alignment 0 is SwingConstants.CENTER, so the title is centred.
      this.titleLabel = new JLabel(titleText.getDisplayText(), 0);
      this.sideButtons = null;
      this.messagePanel.setBackground(Color.WHITE);
      this.messagePanel.setLayout(new BoxLayout(this.messagePanel, 1));
      this.controller = controller;
      // The inputs are refreshed and this screen's index is set before the settings and support
      // set are read from the controller.
      this.controller.refreshInputs();
      this.controller.viewIndex = 18;
      this.loadSettings = this.controller.getSpecs();
      this.supportSet = this.loadSettings.getView();
      this.supportSet.updateLabelText();
      if (this.loadSettings.isSecondaryReady()) {
         this.supportSet.revalidateChecks();
      }

      // Stores this instance in a static field, so the most recently built panel is the one
      // RackSettingsPanel holds.
      RackSettingsPanel.supportConditionsPanel = this;
      this.supportSet.warnJointFailure();
      int minCount;
      // The minimum count is 14 when single-use is selected and 7 otherwise; it is also passed to
      // createSimplePanel further down.
      if (this.loadSettings.isSingleUseSelected()) {
         minCount = 14;
      } else {
         minCount = 7;
      }

      // The count is raised and the tine gap updated only when the current rank is below the
      // minimum, for example rank 10 with single-use selected is raised toward 14, while rank 10
      // without it is left alone.
      if (this.loadSettings.getCurrentRank() < minCount) {
         this.loadSettings.tryRaiseCount(minCount);
         this.supportSet.updateTineGap();
      }

      // All six flags are set before refresh is called, so refresh runs with every one of them
      // true.
      this.supportSet.rackedLengthFlag = true;
      this.supportSet.rackedWidthFlag = true;
      this.supportSet.lengthSpanFlag = true;
      this.supportSet.widthSpanFlag = true;
      this.supportSet.lengthSpanValueFlag = true;
      this.supportSet.openingWidthFlag = true;
      this.supportSet.refresh();
      this.setBackground(Color.WHITE);
      this.setPreferredSize(ScaledSize.createSize(500, 500));
      this.setLayout(new BorderLayout());
      this.contentPanel.setBackground(Color.WHITE);
      this.contentPanel.setPreferredSize(ScaledSize.createSize(800, 800));
      this.contentPanel.setBorder(BorderFactory.createLineBorder(Color.black));
      this.contentPanel.setLayout(new BorderLayout());
      this.splitPanel.setBackground(Color.WHITE);
      // Axis 0 is BoxLayout.X_AXIS, placing the left column and the view side by side.
      this.splitPanel.setLayout(new BoxLayout(this.splitPanel, 0));
      this.splitPanel.add(Box.createHorizontalGlue());
      this.leftColumn.setPreferredSize(ScaledSize.createSize(600, 500));
      this.leftColumn.setBackground(Color.WHITE);
      this.leftColumn.setLayout(new BoxLayout(this.leftColumn, 1));
      Box headerBox;
      (headerBox = Box.createHorizontalBox()).setBackground(Color.WHITE);
      headerBox.add(new JLabel(" " + analyzeHeader.getDisplayText()));
      headerBox.add(Box.createHorizontalGlue());
      JLabel supportTypeLabel;
      (supportTypeLabel = new JLabel(supportTypeHeader.getDisplayText())).setFont(Theme.boldFont14.getFont());
      headerBox.add(supportTypeLabel);
      headerBox.add(Box.createHorizontalGlue());
      JLabel displayLabel = new JLabel(String.valueOf(displayHeader.getDisplayText()) + " ");
      headerBox.add(displayLabel);
      headerBox.add(displayLabel);
      this.leftColumn.add(headerBox);
      // Rack rows 1 and 2 each get a check row and a detail row, row 7 gets an indicator, handle
      // and detail row, and row 8 gets an indicator and handle row but no detail row.
      JPanel rackSection = createSectionPanel();
      new HelpLabel(rackStorageHeader.getDisplayText(), String.valueOf(Theme.workingDir) + "data/RackSupports2.png", rackSection);
      rackSection.add(createSpacer());
      this.supportSet.addCheckRow(1, rackSection);
      this.supportSet.addDetailRow(1, rackSection);
      rackSection.add(createSpacer());
      this.supportSet.addCheckRow(2, rackSection);
      this.supportSet.addDetailRow(2, rackSection);
      rackSection.add(createSpacer());
      this.supportSet.addIndicatorRow(7, rackSection);
      this.supportSet.addHandleRow(7, rackSection);
      this.supportSet.addDetailRow(7, rackSection);
      rackSection.add(createSpacer());
      this.supportSet.addIndicatorRow(8, rackSection);
      this.supportSet.addHandleRow(8, rackSection);
      rackSection.add(createSpacer());
      // The rack bar width field is placed on its own indented row at the bottom of the rack
      // section.
      LengthUnit rackUnit = this.supportSet.rackBarWidth;
      Box unitRow;
      (unitRow = Box.createHorizontalBox()).setBackground(Color.WHITE);
      unitRow.add(new JLabel("  "));
      unitRow.add(rackUnit);
      unitRow.add(Box.createHorizontalGlue());
      rackSection.add(unitRow);
      rackSection.add(createSpacer());
      this.leftColumn.add(rackSection);
      JPanel stackSection = createSectionPanel();
      new HelpLabel(stackStorageHeader.getDisplayText(), String.valueOf(Theme.workingDir) + "data/Stacked3.png", stackSection);
      stackSection.add(createSpacer());
      Box stackRow;
      (stackRow = Box.createHorizontalBox()).setBackground(Color.WHITE);
      stackRow.add(Box.createHorizontalGlue());
      stackRow.add(this.supportSet.ralCheck);
      stackRow.add(Box.createHorizontalGlue());
      // The stack count field is enabled only while the stack check is selected, and the
      // controller's load setting is told the same state.
      this.stackCountModel = this.controller.setLoadEnabled(this.supportSet.ralCheck.isSelected());
      this.stackCountModel.setEnabled(this.supportSet.ralCheck.isSelected());
      // This panel is given as the callback, so changes from the holder arrive at onStateChange,
      // where analyzeToggle is recognised by identity.
      this.analyzeToggle = new ComponentHolder(9, this.stackCountModel, this);
      this.analyzeToggle.attachTo(true, stackRow);
      stackRow.add(Box.createHorizontalGlue());
      stackRow.add(this.supportSet.getModeRadio(4));
      stackSection.add(stackRow);
      stackSection.add(createSpacer());
      this.leftColumn.add(stackSection);
      JPanel forkliftSection = createSectionPanel();
      new HelpLabel(forkliftHeader.getDisplayText(), String.valueOf(Theme.workingDir) + "data/Forktine4.png", forkliftSection);
      forkliftSection.add(createSpacer());
      // Forklift rows 3 and 6 get only indicator rows; the four tine fields follow, and only the
      // length and gap rows pass true for the label argument.
      this.supportSet.addIndicatorRow(3, forkliftSection);
      forkliftSection.add(createSpacer());
      this.supportSet.addIndicatorRow(6, forkliftSection);
      forkliftSection.add(createSpacer());
      addToggleRow(true, this.supportSet.tinesLengthHolder, forkliftSection);
      forkliftSection.add(createSpacer());
      addToggleRow(false, this.supportSet.tinesWidthHolder, forkliftSection);
      forkliftSection.add(createSpacer());
      addToggleRow(true, this.supportSet.tinesGapHolder, forkliftSection);
      forkliftSection.add(createSpacer());
      addToggleRow(false, this.supportSet.tinesThicknessHolder, forkliftSection);
      forkliftSection.add(createSpacer());
      this.leftColumn.add(forkliftSection);
      this.leftColumn.add(Box.createVerticalGlue());
      this.viewPanel.setBorder(BorderFactory.createLineBorder(Color.black));
      this.viewPanel.setBackground(Color.WHITE);
      // The single-use choice picks the view class: QuanenorPanel has interactive cleared,
      // StringerPanel has initialized cleared, and in both cases the renderer becomes view3D.
      if (this.loadSettings.isSingleUseSelected()) {
         this.primaryView = new QuanenorPanel(this.controller);
         this.primaryView.resetView();
         this.primaryView.setAnimating(true);
         this.primaryView.interactive = false;
         this.view3D = this.primaryView.getRenderer();
         this.viewPanel.add(this.primaryView.getRenderer(), "Center");
      } else {
         this.alternateView = new StringerPanel(this.controller);
         this.alternateView.resetView();
         this.alternateView.setAnimating(true);
         this.alternateView.initialized = false;
         this.view3D = this.alternateView.getRenderer();
         this.viewPanel.add(this.alternateView.getRenderer(), "Center");
      }

      // The initial zoom of 0.8 matches the zoom set again after every rebuild and reorientation
      // in updateView.
      this.view3D.zoomTo(0.8);
      this.viewPanel.add(this.view3D, "Center");
      // Passing null puts the drag hint in the message panel before it is wrapped and placed under
      // the view.
      this.showMessage((String)null);
      this.viewPanel.add(BoxFactory.wrapCentered(this.messagePanel), "South");
      this.splitPanel.add(this.leftColumn);
      this.splitPanel.add(this.viewPanel);
      // Policy 20 is ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED.
      this.scrollPane.setVerticalScrollBarPolicy(20);
      JPanel switchPanel = new JPanel();
      Theme.addBothSwitches(this, false, switchPanel);
      // The side buttons are built for step 4; mousePressed later reads the fourth entry of this
      // array.
      this.sideButtons = this.loadSettings.buildPanel(4, switchPanel, this, this);
      this.titleLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 40));
      this.contentPanel.add(this.titleLabel, "North");
      this.contentPanel.add(this.scrollPane, "Center");
      this.add(this.loadSettings.createSimplePanel(minCount, (JLabel)null, (JLabel)null, (MouseListener)this), "West");
      this.add(this.contentPanel, "Center");
      this.controller.getSecondaryTool().setMode(true);
      this.controller.getSecondaryTool().activateI(true);
      // The first view is fitted and oriented for the support mode already selected, using shapes
      // collected into messageHolder.
      this.updateView(this.supportSet.getSelectedMode(), this.supportSet.collectShapes(this.messageHolder));
   }

   // Shows the given lines in red, or the drag hint when there is no message.
   private void showMessage(String message) {
      this.messagePanel.removeAll();
      String[] lines;
      int index;
      JLabel label;
      if (message != null) {
         // A JLabel shows one line of plain text, so each newline-separated part of the message
         // becomes its own red label.
         lines = message.split("\n");

         for(index = 0; index < lines.length; ++index) {
            (label = new JLabel(lines[index])).setForeground(Color.RED);
            this.messagePanel.add(label);
         }

      } else {
         (label = new JLabel(String.valueOf(dragHelpText.getDisplayText()) + ".")).setForeground(Color.BLACK);
         this.messagePanel.add(label);
      }
   }

   /**
    * Each section is a vertical box with a one-pixel black line along its top edge only, which
    * separates it from the section above, and it starts with a spacer.
    */
   private JPanel createSectionPanel() {
      JPanel panel = new JPanel();
      panel.setBackground(Color.WHITE);
      panel.setLayout(new BoxLayout(panel, 1));
      panel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));
      panel.add(createSpacer());
      return panel;
   }

   /**
    * A white panel whose preferred size is a scaled 1 by 1, used as a small vertical gap between
    * rows.
    */
   private static JPanel createSpacer() {
      JPanel spacer = new JPanel();
      spacer.setBackground(Color.WHITE);
      spacer.setPreferredSize(ScaledSize.createSize(1, 1));
      return spacer;
   }

   /**
    * The row is indented by a two-space label, and the trailing glue keeps the holder pushed to
    * the left.
    */
   private static void addToggleRow(boolean showLabel, ComponentHolder holder, JPanel target) {
      Box row;
      (row = Box.createHorizontalBox()).setBackground(Color.WHITE);
      row.add(new JLabel("  "));
      holder.attachTo(showLabel, row);
      row.add(Box.createHorizontalGlue());
      target.add(row);
   }

   /**
    * Mode 4 is the stacked view; when the existing view's stacked flag (customSize or scaled)
    * differs from it, the view is rebuilt with the current stack count, otherwise only its labels
    * or items are replaced.
    */
   private void updateView(int rowIndex, ArrayList items) {
      boolean stacked;
      if (rowIndex == 4) {
         stacked = true;
      } else {
         stacked = false;
      }

      if (this.primaryView != null) {
         if (stacked != this.primaryView.customSize) {
            this.viewPanel.remove(this.view3D);
            this.primaryView = new QuanenorPanel(this.stackCountModel.getValue(), stacked, this.controller);
            this.primaryView.resetView();
            this.primaryView.setAnimating(true);
            this.primaryView.interactive = false;
            this.view3D = this.primaryView.getRenderer();
            this.view3D.zoomTo(0.8);
            this.viewPanel.add(this.view3D, "Center");
            this.viewPanel.updateUI();
         }

         this.primaryView.setLabels(items);
         this.primaryView.repaint();
      } else if (this.alternateView != null) {
         if (stacked != this.alternateView.scaled) {
            this.viewPanel.remove(this.view3D);
            this.alternateView = new StringerPanel(this.stackCountModel.getValue(), stacked, this.controller);
            this.alternateView.resetView();
            this.alternateView.setAnimating(true);
            this.alternateView.initialized = false;
            this.view3D = this.alternateView.getRenderer();
            this.view3D.zoomTo(0.8);
            this.viewPanel.add(this.view3D, "Center");
            this.viewPanel.updateUI();
         }

         this.alternateView.setItems(items);
         this.alternateView.repaint();
      }

      // The message collected for the shapes is shown after the view update, so a null message
      // brings back the drag hint.
      this.showMessage(this.messageHolder[0]);
      if (this.view3D != null) {
         // Rows 1 and 6 face the view to (0, 0), rows 2 and 3 to (90, 0), and rows 7 and 8 to (20,
         // -20) before falling into the shared break; rows 4, 5 and any other keep the current
         // orientation. For example, row 2 on a single-use screen gives stacked false, rebuilds
         // only if customSize was true, then turns to (90, 0).
         switch(rowIndex) {
         case 1:
         case 6:
            this.view3D.moveTo(0.0D, 0.0D);
            break;
         case 2:
         case 3:
            this.view3D.moveTo(90.0D, 0.0D);
            break;
         case 7:
         case 8:
            this.view3D.moveTo(20.0D, -20.0D);
         case 4:
         case 5:
         default:
            break;
         }

         this.view3D.zoomTo(0.8);
      }

   }

   @Override
   public final void mouseClicked(MouseEvent event) {
   }

   @Override
   public final void mouseEntered(MouseEvent event) {
   }

   @Override
   public final void mouseExited(MouseEvent event) {
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      // The mode-one switch is handled like the fourth side button, so the array must have at
      // least four entries.
      Object source = event.getSource();
      // the mode switch is handled like the fourth side button
      if (source == Theme.modeOneSwitch) {
         source = this.sideButtons[3];
      }

      // The controller fires an update only when the settings leave the press unhandled and the
      // theme reports a change; a press the settings handle fires nothing here.
      if (!this.controller.getSpecs().handleSelection(source, this.sideButtons) && Theme.updateSelection(this.controller, source)) {
         this.controller.fireUpdate();
      }

   }

   @Override
   public final void write(MainPanel mainPanel) {
      // The screen is refreshed by building a new panel, so the constructor's setup, including the
      // static registration, runs again.
      mainPanel.showPanel(true, new SupportConditionsPanel(this.controller));
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
   }

   /**
    * Collects the shapes again into messageHolder, reorients for the given row, and then refreshes
    * this panel's look.
    */
   public final void refreshView(int rowIndex) {
      this.updateView(rowIndex, this.supportSet.collectShapes(this.messageHolder));
      this.updateUI();
   }

   // Action 2 lowers the stack count (not below 1), action 0 raises it.
   @Override
   public final void onStateChange(Object source, int action) {
      if (source instanceof ComponentHolder) {
         ComponentHolder holder;
         // Only events from analyzeToggle are handled; any action other than 0 or 2 leaves the
         // count unchanged, but refreshSupportView is still called for every event from that
         // holder.
         if ((holder = (ComponentHolder)source) == this.analyzeToggle) {
            int count = this.stackCountModel.getValue();
            if (action == 2) {
               // The count never drops below 1: with count 1, action 2 changes nothing and skips
               // the rebuild, while count 3 becomes 2 and the view is rebuilt.
               if (1 < count) {
                  --count;
                  this.stackCountModel.setValue(count);
                  this.rebuildView();
               }
            } else if (action == 0) {
               // Raising has no upper limit here, so count 5 becomes 6 and the view is rebuilt.
               ++count;
               this.stackCountModel.setValue(count);
               this.rebuildView();
            }

            this.supportSet.refreshSupportView();
         }
      }

   }

   private void rebuildView() {
      // The view is rebuilt only while stack mode 4 is selected; in other modes a count change
      // redraws nothing here.
      if (this.supportSet.getSelectedMode() == 4) {
         // Messages go into a local array and are not shown, so the message panel keeps what
         // updateView last set.
         String[] messages = new String[1];
         ArrayList items = this.supportSet.collectShapes(messages);
         // The single-use choice picks which view to rebuild, always in stacked form with the
         // current stack count; the rebuild happens only when that view already exists.
         if (this.loadSettings.isSingleUseSelected()) {
            if (this.primaryView != null) {
               this.viewPanel.remove(this.view3D);
               this.primaryView = new QuanenorPanel(this.stackCountModel.getValue(), true, this.controller);
               this.primaryView.resetView();
               this.primaryView.setAnimating(true);
               this.primaryView.interactive = false;
               this.view3D = this.primaryView.getRenderer();
               this.view3D.zoomTo(0.8);
               this.viewPanel.add(this.view3D, "Center");
               this.viewPanel.updateUI();
            }

            this.primaryView.setLabels(items);
            this.primaryView.repaint();
         } else {
            if (this.alternateView != null) {
               this.viewPanel.remove(this.view3D);
               this.alternateView = new StringerPanel(this.stackCountModel.getValue(), true, this.controller);
               this.alternateView.resetView();
               this.alternateView.setAnimating(true);
               this.alternateView.initialized = false;
               this.view3D = this.alternateView.getRenderer();
               this.view3D.zoomTo(0.8);
               this.viewPanel.add(this.view3D, "Center");
               this.viewPanel.updateUI();
            }

            this.alternateView.setItems(items);
            this.alternateView.repaint();
         }
      }

   }

   /**
    * Appends each key followed by its display text, so each call adds sixteen entries in pairs.
    */
   public static void addTitles(ArrayList list) {
      list.add("thisTitle");
      list.add(titleText.getDisplayText());
      list.add("analyzeText");
      list.add(analyzeHeader.getDisplayText());
      list.add("supportType");
      list.add(supportTypeHeader.getDisplayText());
      list.add("displayText");
      list.add(displayHeader.getDisplayText());
      list.add("rackStorage");
      list.add(rackStorageHeader.getDisplayText());
      list.add("stackStorage");
      list.add(stackStorageHeader.getDisplayText());
      list.add("forkliftSupport");
      list.add(forkliftHeader.getDisplayText());
      list.add("dragHelp");
      list.add(dragHelpText.getDisplayText());
   }
}

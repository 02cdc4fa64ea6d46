/*
 * Builds the screen for choosing the block grid: a side panel of switches and steps from the
 * shared pallet settings on the west, and a centre area with a title, a line giving the two grid
 * counts, directions and a BoardPanel. The constructor reads the settings object from the
 * controller once and keeps it in the settings field, so the count line shows the values present
 * at build time. The write method refreshes the screen by handing the main panel a new instance.
 * Mouse presses on the switches go first to the settings and then to the theme, which may move the
 * controller to another screen.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.pallet3.PalletPanel;
import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

public final class BlockGridPanel extends JPanel implements MouseListener, Writer2 {
   private static SimpleItem titleText = SimpleItem.add("Block Grid Selection", "Title for block pattern input screen.");
   private static SimpleItem directionsText = SimpleItem.add("Click on open square to change grid counts", "Directions for changed block grid dimensions.");
   PalletPanel settings;
   private UnitLoadPanel controller;
   private ToggleSwitch[] buttons = null;
   private JPanel gridPanel = new JPanel(new BorderLayout());
   JLabel countLabel = null;
   private BoardPanel gridView = null;
   private static final NameEntry[] dimensionParts;
   /**
    * The array is assigned to the blank final field inside this initialiser, which gives it its
    * one required assignment; static initialisers run in source order, so this happens when the
    * phrase is created.
    */
   static Phrase dimensionsPhrase = Phrase.createFromParts(dimensionParts = new NameEntry[]{new NameEntry(0, 1, "blocks along length and"), new NameEntry("blocks along width")}, "Inserts are integers for block matrix dimensions.");

   public BlockGridPanel(UnitLoadPanel controller) {
      this.controller = controller;
      // The controller holds the index of the screen most recently built; this screen sets 25,
      // while SupportConditionsPanel sets 18.
      controller.viewIndex = 25;
      this.setLayout(new BorderLayout());
      this.setBackground(Color.WHITE);
      this.settings = controller.getSpecs();
      // The boolean returned when the settings are asked to raise the count to 3 decides how the
      // two theme switches are added to the switch panel.
      boolean raised = this.settings.tryRaiseCount(3);
      JPanel switchPanel = new JPanel();
      Theme.addBothSwitches(this, raised, switchPanel);
      // This panel is passed twice, as mouse listener and as Writer2; the switches returned are
      // kept so mousePressed can hand them back to the settings.
      this.buttons = this.settings.buildPanel(2, switchPanel, this, this);
      this.add(this.settings.createSimplePanel(3, (JLabel)null, (JLabel)null, (MouseListener)this), "West");
      JPanel headerPanel;
      (headerPanel = new JPanel()).setLayout(new BoxLayout(headerPanel, 1));
      headerPanel.setBackground(Color.WHITE);
      JLabel titleLabel;
      (titleLabel = new JLabel(titleText.getDisplayText())).setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 26));
      headerPanel.add(new JLabel(" "));
      headerPanel.add(BoxFactory.wrapCentered(titleLabel));
      headerPanel.add(new JLabel(" "));
      Box countRow;
      (countRow = Box.createHorizontalBox()).setBackground(Color.WHITE);
      countRow.add(Box.createHorizontalGlue());
      // The pallet count fills the length insert and the box count fills the width insert; both
      // are turned into strings first, so counts 4 and 3 show as the texts "4" and "3".
      this.countLabel = new JLabel(dimensionsPhrase.formatPair((new StringBuilder()).append(this.settings.getPalletCount()).toString(), (new StringBuilder()).append(this.settings.getBoxCount()).toString()));
      countRow.add(this.countLabel);
      countRow.add(Box.createHorizontalGlue());
      headerPanel.add(countRow);
      headerPanel.add(new JLabel(" "));
      headerPanel.add(BoxFactory.wrapCentered(new JLabel(String.valueOf(directionsText.getDisplayText()) + ".")));
      headerPanel.add(new JLabel(" "));
      this.gridPanel.setBackground(Color.WHITE);
      this.gridPanel.add(headerPanel, "North");
      Box gridBox;
      (gridBox = Box.createVerticalBox()).setBackground(Color.WHITE);
      this.gridView = new BoardPanel(this);
      gridBox.add(BoxFactory.wrapCentered(this.gridView));
      gridBox.add(Box.createVerticalGlue());
      this.gridPanel.add(gridBox, "Center");
      this.add(this.gridPanel, "Center");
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
   public final void mouseReleased(MouseEvent event) {
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      Object source = event.getSource();
      // The settings get the first chance at a press; only when they leave it unhandled is the
      // theme asked, which leads to PalletBlockPanel when it reports a change, or to
      // LumberSelectionPanel when the press came from the mode-one switch.
      if (!this.settings.handleSelection(source, this.buttons)) {
         if (Theme.updateSelection(this.controller, source)) {
            this.controller.showPanel(new PalletBlockPanel(this.controller));
         } else if (source == Theme.modeOneSwitch) {
            this.controller.showPanel(new LumberSelectionPanel(this.controller));
         }

      }
   }

   @Override
   public final void write(MainPanel mainPanel) {
      // The screen is rebuilt from the same controller instead of updated in place, so every label
      // and count is read again.
      mainPanel.showPanel(true, new BlockGridPanel(this.controller));
   }

   /**
    * Appends each key and its display text in turn, so each call adds four entries to the list.
    */
   public static void addLabels(ArrayList list) {
      list.add("screenTitle");
      list.add(titleText.getDisplayText());
      list.add("gridDirection");
      list.add(directionsText.getDisplayText());
   }
}

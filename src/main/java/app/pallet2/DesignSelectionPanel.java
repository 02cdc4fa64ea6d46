/*
 * Swing panel that offers a choice between a block pallet design and a stringer pallet design. The
 * constructor takes the design specs from the host UnitLoadPanel and builds the option sections.
 * It lays out one column per design type, each ending in a continue button, and starts a
 * PanelRefresher thread. A button click, or a pressed option that Theme accepts, sets the reman
 * lock and resets the matching frame. It then tells the host to show PalletSelectionPanel or
 * StringerTypePanel. write rebuilds a fresh copy of this panel inside a MainPanel.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.quanenor.QuanenorRow;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledSize;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import ui.Theme;
import ui.ToggleSwitch;

public final class DesignSelectionPanel extends JPanel implements ActionListener, MouseListener, Writer2 {
    private static SimpleItem pickBlockLabel =
        SimpleItem.add("Select Block Pallet & View More Inputs",
        "Button label to continue progress in block pallet design.");
    private static SimpleItem pickStringerLabel =
        SimpleItem.add("Select Stringer Pallet & View More Inputs",
        "Button label to continue progress in stringer pallet design.");
    static SimpleItem useCategoryHeader = SimpleItem.add("Use Category",
        "Header for area that selects single use or mutiple use pallet attribute.");
    static SimpleItem treatmentHeader = SimpleItem.add("Pallet Treatment",
        "Header for area that specifies pallet treatments.");
    private static SimpleItem blockPalletHeader = SimpleItem.add("Block Pallet",
        "Header for area that deals with block pallets.");
    private static SimpleItem stringerPalletHeader = SimpleItem.add("Stringer Pallet",
        "Header for area that deals with stringer pallets.");
    private JPanel buttonRow = new JPanel(new GridLayout(1, 2));
    private ScaledSize canvas;
    private UnitLoadPanel host;
    PalletPanel design;
    private JButton blockButton, stringerButton;
    private ToggleSwitch[] sections;

    /**
     * Appends key and display-text pairs: each key is followed by its translated text, so callers
     * can read the list two entries at a time.
     */
    public static void addLabels(ArrayList labels) {
        labels.add("pickBlockDesign");
        labels.add(pickBlockLabel.getDisplayText());
        labels.add("pickStringerDesign");
        labels.add(pickStringerLabel.getDisplayText());
        labels.add("useCategory");
        labels.add(DesignSelectionPanel.useCategoryHeader.getDisplayText());
        labels.add("treatmentArea");
        labels.add(DesignSelectionPanel.treatmentHeader.getDisplayText());
        labels.add("blockPallet");
        labels.add(DesignSelectionPanel.blockPalletHeader.getDisplayText());
        labels.add("stringerPallet");
        labels.add(DesignSelectionPanel.stringerPalletHeader.getDisplayText());
    }

    public DesignSelectionPanel(UnitLoadPanel parent) {
        JPanel rowSpacer = new JPanel(new BorderLayout());
        canvas = new ScaledSize(400, 300);
        host = null;
        design = null;
        blockButton = new JButton(pickBlockLabel.getDisplayText());
        stringerButton = new JButton(pickStringerLabel.getDisplayText());
        sections = null;
        host = parent;
        // Records this view's index on the host before the specs are fetched from it.
        host.viewIndex = 11;
        design = host.getSpecs();
        // The single-use choice is read before refresh and panel building. The lock is restored
        // from this earlier value at the end of the constructor.
        boolean aL = design.isSingleUseSelected();
        design.refresh();
        setBackground(Color.WHITE);
        setPreferredSize(ScaledSize.createSize(500, 500));
        setLayout(new BorderLayout());
        buttonRow.setBackground(Color.WHITE);
        buttonRow.setPreferredSize(ScaledSize.createSize(500, 500));
        buttonRow.setBorder(BorderFactory.createLineBorder(Color.black));
        // The result of tryRaiseCount(0) goes to Theme.addSecondSwitch with filler. buildPanel
        // then fills that same panel, registers this panel as its listener and returns the
        // sections that mousePressed later consults.
        boolean m1 = design.tryRaiseCount(0);
        JPanel filler = new JPanel();
        Theme.addSecondSwitch(this, m1, filler);
        sections = design.buildPanel(0, filler, this, this);
        // Layout ranges are updated from the design and both frames are reset before the row
        // panels read the design's settings.
        PalletLayout.updateFromDesign(design);
        design.resetBlockFrame();
        design.resetStringerFrame();
        // The block column goes into the left cell of the one-row, two-column buttonRow, and the
        // stringer column follows in the right cell.
        StringerRowPanel q = new StringerRowPanel(this, canvas,
            design.cycleSetting, design.gainSetting,
            design.southPanel, design.checkD, design.bottomCheck, design.modeBox, blockButton);
        blockButton.addActionListener(this);
        buttonRow.add(q.createLabeledPanel(blockPalletHeader.getDisplayText()));
        add(design.createSimplePanel(0, (JLabel) null, (JLabel) null, (MouseListener) this), BorderLayout.WEST);
        q = new StringerRowPanel(this, canvas, design.getHeightSetting(false),
            design.getDepthSetting(false), design.northPanel,
            design.optionBoxL, design.optionBoxM, design.loadCombo, stringerButton);
        stringerButton.addActionListener(this);
        buttonRow.add(q.createLabeledPanel(stringerPalletHeader.getDisplayText()));
        add(buttonRow, BorderLayout.CENTER);
        design.setRemanLock(aL);
        // The refresher runs on its own thread, so the constructor returns without waiting for it.
        this.launchBackground();
    }

    /**
     * The block button locks reman. If single use was not selected, it snaps the current pallet
     * with false and picks width index 3. The stringer button does the mirror: it clears the lock,
     * and only when single use was selected does it snap with true and pick index 4. In both
     * branches the second width field is set even when there is no current pallet or the snap
     * fails.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        boolean aL;
        Object obj1 = event.getSource();
        if (obj1 == blockButton) {
            aL = design.isSingleUseSelected();
            design.setRemanLock(true);
            if (!aL) {
                if (QuanenorRow.currentPallet != null)
                    if (QuanenorRow.currentPallet.snapToStandard(false))
                        QuanenorRow.boardWidthField.setSelectedIndex(3);
                QuanenorRow.boardWidthFieldTwo.setSelectedIndex(3);
            }
            design.resetBlockFrame();
            host.showPanel(new PalletSelectionPanel(host));
        }
        else if (obj1 == stringerButton) {
            aL = design.isSingleUseSelected();
            design.setRemanLock(false);
            if (aL) {
                if (QuanenorRow.currentPallet != null)
                    if (QuanenorRow.currentPallet.snapToStandard(true))
                        QuanenorRow.boardWidthField.setSelectedIndex(4);
                QuanenorRow.boardWidthFieldTwo.setSelectedIndex(4);
            }
            design.resetStringerFrame();
            host.showPanel(new StringerTypePanel(host));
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

    /**
     * Steps are reset when single use is selected. Navigation happens only when the specs do not
     * handle the source themselves and Theme.updateSelection accepts it. It then applies the
     * edited size, restores the lock to the earlier choice and branches on the single-use state as
     * it stands now. Before the stringer path it saves state and resets the stringer frame.
     */
    @Override
    public final void mousePressed(MouseEvent event) {
        boolean aL = design.isSingleUseSelected();
        Object obj = event.getSource();
        if (aL) design.resetSteps();
        if (!host.getSpecs().handleSelection(obj, sections))
            if (Theme.updateSelection(host, obj)) {
                design.applyEditedSize();
                design.setRemanLock(aL);
                if (design.isSingleUseSelected())
                    host.showPanel(new PalletSelectionPanel(host));
                else {
                    design.saveState();
                    design.resetStringerFrame();
                    host.showPanel(new StringerTypePanel(host));
                }
            }
    }

    /**
     * The edited size is applied before a new DesignSelectionPanel is built from host, so the
     * rebuilt panel starts from the applied edit.
     */
    @Override
    public final void write(MainPanel container) {
        design.applyEditedSize();
        container.showPanel(true, new DesignSelectionPanel(host));
    }

    @Override
    public final void mouseReleased(MouseEvent event) { }

    /**
     * Each call starts a new, unnamed refresher thread for this panel.
     */
    public final void launchBackground() {
        Thread thread;
        thread = new Thread(new PanelRefresher(this));
        thread.start();
    }
}

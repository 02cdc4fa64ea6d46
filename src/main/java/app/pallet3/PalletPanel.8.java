package app.pallet3;

import app.constants.PalletRenderer;
import app.data.AppController;
import app.data.MainPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.drarerio.BooleanItem;
import app.drarerio.HighlightButtonItem;
import app.drarerio.IntItem;
import app.drarerio.IntList;
import app.drarerio.Persistable;
import app.frame.RackSettingsPanel;
import app.geometry.Tile;
import app.i18n.MultilineText;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledSize;
import app.model.StringerModel;
import app.units.FieldListener;
import app.units.LengthUnit;
import app.units.MassUnit;
import ui.TablePanel;
import ui.Theme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PalletPanel implements ActionListener, Persistable, FieldListener {

    public static boolean enabled = false;

    private static SimpleItem singleUseType = SimpleItem.add("Single-Use", "Single use pallet");
    private static SimpleItem newClassType = SimpleItem.add("New", "pallet class");
    private static SimpleItem[] palletTypes;
    public static SimpleItem defaultType;
    private static SimpleItem blockLocationsShortcut;
    private static SimpleItem labelStringerA;
    private static SimpleItem labelLoad;
    private static SimpleItem checkBoxOptionC;
    private static SimpleItem checkBoxOptionF;
    private static SimpleItem checkBoxOptionG;
    private static SimpleItem checkBoxOptionH;
    private static SimpleItem checkBoxOptionI;
    private static SimpleItem checkBoxOptionJ;
    private static SimpleItem nonReversibleAlt;
    private static SimpleItem heatTreated;
    private static SimpleItem mbFumigated;
    private static SimpleItem noTreatment;
    private static SimpleItem ispm15HeatTreated;
    private static SimpleItem fourWayModeLabel;
    private static SimpleItem firstPhaseLabel;
    private static SimpleItem defaultPhaseLabel;
    private static SimpleItem blockLengthLabel;
    private static SimpleItem blockWideText;
    private static SimpleItem blockHeightLabel;
    private static SimpleItem blockStringerThickness;
    private static SimpleItem baseStringerText;
    private static SimpleItem supportLabel;
    private static MultilineText forkliftLimitation;
    private static SimpleItem forceLabel;
    private static SimpleItem doubleFaceText;
    private static SimpleItem perimeterBaseStyle;
    private static SimpleItem uniBaseText;
    private static SimpleItem overlapBaseStyle;
    private static SimpleItem partial4wayStyle;
    private static SimpleItem fourWayStyle;
    private static SimpleItem twoWayStyle;
    private static Phrase palletSizeMessage;
    private static SimpleItem skidText;
    private static SimpleItem blockPalletText;
    public static SimpleItem chamferedFeature;
    public static SimpleItem clippedCornersFeature;
    public static SimpleItem elvarexTextE;
    public static SimpleItem elvarexTextF;
    private static SimpleItem palletLumberLabel;
    private static SimpleItem quanenorLumberTopLabel;
    private static SimpleItem quanenorLumberBottomLabel;
    public static SimpleItem clearanceLabel;
    private static SimpleItem noSingleReverseText;
    private ChannelPair[] faces = new ChannelPair[5];
    private ChannelPair[] mainEditors = new ChannelPair[3];

    private JButton actionButton = null;
    public BooleanItem requestGate = new BooleanItem(65400);
    private IntItem counterA = new IntItem(60200);
    public JCheckBox[] checkBoxes = {enableBox, optionBoxB, elvarexCheckB, optionBoxD};
    public JCheckBox advancedCheck = UiWidgets.createCheckBox(checkBoxOptionG);
    public JCheckBox actuatedCheck = UiWidgets.createCheckBox(checkBoxOptionH);
    public JCheckBox checkB = UiWidgets.createCheckBox(checkBoxOptionI);
    public JCheckBox elvarexOnlyCheck = UiWidgets.createCheckBox(checkBoxOptionJ);
    public JCheckBox checkC = UiWidgets.createCheckBox(checkBoxOptionK);
    public JCheckBox optionBoxL = UiWidgets.createCheckBox(checkBoxOptionL);
    public JCheckBox optionBoxM = UiWidgets.createCheckBox(bottomLabel);
    public JCheckBox checkD = UiWidgets.createCheckBox(checkBoxOptionL);
    public JCheckBox bottomCheck = UiWidgets.createCheckBox(bottomLabel);
    public JComboBox loadCombo = new JComboBox(comboItems);
    public JComboBox modeBox = new JComboBox(comboItems);
    private IntItem modeSelector = new IntItem(56400);
    private LengthUnit axisRange = UiWidgets.createDecimalField(blockHeightLabel, 3.5);
    public JButton addButton = new JButton();
    private HighlightButtonItem addButtonSelector = new HighlightButtonItem(5301, addButton);
    public JButton removeButton = new JButton();
    private HighlightButtonItem removeButtonSelector = new HighlightButtonItem(5302, removeButton);
    public JButton buttonE = new JButton();
    private HighlightButtonItem editButtonSelector = new HighlightButtonItem(5303, buttonE);
    public JButton buttonF = new JButton();
    private HighlightButtonItem clearButtonSelector = new HighlightButtonItem(5304, buttonF);
    private JButton editButton = new JButton();
    private HighlightButtonItem blockModeFlag = new HighlightButtonItem(5305, editButton);
    private IntItem modeCounter = new IntItem(53700, 0);

    public JTextField commandText = new JTextField();

    private IntList pointSelectorF = new IntList(58200);

    public IntItem counter = new IntItem(31900);

    private boolean flagged = false;

    public RackSettingsPanel model;

    public double defaultHeight = PalletRenderer.isometricAngle;
    private static final int[][] bodyMap;
    private AppController controller;
    private static Phrase lipLabel;
    private static Phrase asymmetricLipMessage;

    // In block mode only mode 7 is non-standard; otherwise the add and remove modes are.
    private boolean isStandard() {
        boolean flag = true;
        if (blockModeFlag.isHighlighted()) {
            if (modeSelector.getValue() != 7) {
                return flag;
            }
        } else if (!addButtonSelector.isHighlighted() && !removeButtonSelector.isHighlighted()) {
            return flag;
        }
        flag = false;
        return flag;
    }

    public final String getPrimaryLabel() {
        String text;
        if (isStandard()) {
            text = doubleFaceText.getDisplayText();
        } else {
            text = forceLabel.getDisplayText();
        }
        return text;
    }

    public final String getSecondaryLabel() {
        String text = nonReversibleAlt.getDisplayText();
        if (blockModeFlag.isHighlighted()) {
            if (modeSelector.getValue() == 6) {
                text = checkBoxOptionJ.getDisplayText();
            }
        } else if (elvarexOnlyCheck.isSelected()) {
            text = checkBoxOptionJ.getDisplayText();
        }
        return text;
    }

    public final String getSizeLabel() {
        String text = "";
        if (blockModeFlag.isHighlighted()) {
            switch (modeSelector.getValue()) {
                case 2:
                case 3:
                    text = uniBaseText.getDisplayText();
                    break;
                case 4:
                case 5:
                case 6:
                    text = overlapBaseStyle.getDisplayText();
                    break;
                case 0:
                case 1:
                    text = perimeterBaseStyle.getDisplayText();
                    break;
                default:
            }
        }
        return text;
    }

    public final String getTypeLabel() {
        String text = partial4wayStyle.getDisplayText();
        if (blockModeFlag.isHighlighted()) {
            int mode;
            if ((mode = modeSelector.getValue()) != 4 || mode != 5 || mode != 6) {
                text = fourWayStyle.getDisplayText();
            }
        } else if (addButtonSelector.isHighlighted() || editButtonSelector.isHighlighted()) {
            text = twoWayStyle.getDisplayText();
        }
        return text;
    }

    public final boolean isSingleUseSelected() {
        return blockModeFlag.isHighlighted();
    }

    public final String getSummary(boolean flag) {
        String typeText = getTypeName();
        String string = LengthUnit.formatRange(0, 3, getHeightA());
        String string2 = LengthUnit.formatRange(0, 3, getHeightB());

        double damage = computeDamage();
        String[] decor = {string, string2, MassUnit.formatMassRange(1, 1, damage)};
        String palletSize = palletSizeMessage.format(decor);

        int typeIndex = selectedIndex(blockModeFlag.isHighlighted());
        StringBuilder builder = new StringBuilder(String.valueOf(palletSize));
        int index = typeIndex;
        String suffix = "";
        if (index == 1) {
            suffix = heatTreated.getDisplayText();
        } else if (index == 2) {
            suffix = mbFumigated.getDisplayText();
        }
        String withSuffix = builder.append(suffix).toString();
        String summary = new StringBuilder(String.valueOf(withSuffix)).append(", ").append(typeText).toString();
        SimpleItem item;
        if ((item = palletTypes[counterA.getValue()]) != null) {
            summary = new StringBuilder(String.valueOf(summary)).append(", ").append(item.getDisplayText()).toString();
        }
        double[] range;
        if ((range = QuanenorRow.fixedPositions()) != null && 0.0 < Math.max(range[0], range[1])) {
            String prefix = new StringBuilder(String.valueOf(summary)).append(", ").toString();
            if (range[0] == range[1]) {
                summary = new StringBuilder(String.valueOf(prefix)).append(lipLabel.formatOne(LengthUnit.formatInches(range[0]))).toString();
            } else {
                summary = new StringBuilder(String.valueOf(prefix)).append(asymmetricLipMessage.formatPair(LengthUnit.formatInches(range[0]), LengthUnit.formatInches(range[1]))).toString();
            }
        }
        return summary;
    }

    public final String getDetails() {
        String base;
        if (isStandard()) {
            base = getTypeLabel();
        } else {
            base = new StringBuilder(String.valueOf(skidText.getDisplayText())).append(", ").append(getTypeLabel()).toString();
        }
        String details = new StringBuilder(String.valueOf(base)).append(", ").append(getPrimaryLabel()).append(" , ").append(getSecondaryLabel())
            .append(", ").toString();
        boolean showChamfer;
        boolean showClip;
        if (blockModeFlag.isHighlighted()) {
            details = new StringBuilder(String.valueOf(details)).append(blockPalletText.getDisplayText()).toString();
            showChamfer = PalletLayout.isLeftEndChecked();
            showClip = PalletLayout.isTopChecked();
        } else {
            if (advancedCheck.isSelected()) {
                details = new StringBuilder(String.valueOf(details)).append(checkBoxOptionG.getDisplayText()).toString();
            } else if (actuatedCheck.isSelected()) {
                details = new StringBuilder(String.valueOf(details)).append(checkBoxOptionH.getDisplayText()).toString();
            } else if (checkB.isSelected()) {
                details = new StringBuilder(String.valueOf(details)).append(checkBoxOptionI.getDisplayText()).toString();
            }
            showChamfer = QuanenorRow.isClipCornersSelected();
            showClip = QuanenorRow.isClipEndsSelected();
        }
        if (showChamfer) {
            details = new StringBuilder(String.valueOf(details)).append(", ").append(chamferedFeature.getDisplayText()).toString();
        }
        if (showClip) {
            details = new StringBuilder(String.valueOf(details)).append(", ").append(clippedCornersFeature.getDisplayText()).toString();
        }
        return details;
    }

    private static JPanel createInfoRow(String label, String value) {
        JPanel panel = new JPanel();
        JLabel labelText;
        (labelText = new JLabel(new StringBuilder("    ").append(label).append(" ").toString())).setBackground(Color.WHITE);
        JLabel valueText;
        (valueText = new JLabel(value)).setBackground(Color.WHITE);
        valueText.setFont(Theme.plainFont12.getFont());
        panel.setBackground(Color.WHITE);
        panel.setLayout(new BoxLayout(panel, 0));
        panel.add(labelText);
        panel.add(valueText);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    public final JPanel createPanel(int side, boolean withDetails) {
        JPanel panel;
        (panel = new JPanel()).setLayout(new BoxLayout(panel, 1));
        panel.add(Box.createVerticalGlue());
        int height = 40;
        TablePanel.applyBorderBlack(side, panel);
        panel.setBackground(Color.WHITE);
        panel.add(Box.createVerticalGlue());
        panel.add(createInfoRow(new StringBuilder(String.valueOf(elvarexTextE.getDisplayText())).append(":").toString(), getSummary(true)));
        panel.add(Box.createVerticalGlue());
        panel.add(createInfoRow(new StringBuilder(String.valueOf(elvarexTextF.getDisplayText())).append(":").toString(), getDetails()));
        if (withDetails) {
            if (blockModeFlag.isHighlighted()) {
                height += 20;
                JPanel rowPanel;
                (rowPanel = new JPanel()).setBackground(Color.WHITE);
                rowPanel.setLayout(new BoxLayout(rowPanel, 0));
                JLabel nameLabel;
                (nameLabel = new JLabel(new StringBuilder("    ").append(palletLumberLabel.getDisplayText()).toString())).setBackground(Color.WHITE);
                rowPanel.add(nameLabel);
                Dimension preferredSize;
                int width = (preferredSize = nameLabel.getPreferredSize()).width;
                ChannelPair[] editors = orderedEditors();
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < editors.length; i++) {
                    editors[i].collect(list);
                }
                // drop repeated names, keeping the first occurrence
                for (int i = 0; i < list.size(); i++) {
                    String text = list.get(i);
                    for (int j = list.size() - 1; i < j; j--) {
                        if (text.equals(list.get(j))) {
                            list.remove(j);
                        }
                    }
                }
                JLabel firstLabel;
                (firstLabel = new JLabel(list.get(0))).setBackground(Color.WHITE);
                firstLabel.setFont(Theme.plainFont12.getFont());
                Dimension firstSize = firstLabel.getPreferredSize();
                rowPanel.add(firstLabel);
                int lineWidth = width + firstSize.width;
                int size = list.size();
                for (int j = 1; j < size; j++) {
                    JLabel extraLabel;
                    (extraLabel = new JLabel(new StringBuilder(", ").append(list.get(j)).toString()))
                        .setBackground(Color.WHITE);
                    extraLabel.setFont(Theme.plainFont12.getFont());
                    Dimension extraSize = extraLabel.getPreferredSize();
                    // wrap onto a new row once the line would grow past 628 pixels
                    if (628 < lineWidth + extraSize.width) {
                        JLabel commaLabel;
                        (commaLabel = new JLabel(",")).setBackground(Color.WHITE);
                        commaLabel.setFont(Theme.plainFont12.getFont());
                        rowPanel.add(commaLabel);
                        rowPanel.add(Box.createHorizontalGlue());
                        panel.add(rowPanel);
                        (rowPanel = new JPanel()).setBackground(Color.WHITE);
                        rowPanel.setLayout(new BoxLayout(rowPanel, 0));
                        (extraLabel = new JLabel(new StringBuilder(" ").append(list.get(j)).toString()))
                            .setBackground(Color.WHITE);
                        extraLabel.setFont(Theme.plainFont12.getFont());
                        extraSize = extraLabel.getPreferredSize();
                        height += 12;
                        lineWidth = 0;
                    }
                    lineWidth += extraSize.width;
                    rowPanel.add(extraLabel);
                }
                rowPanel.add(Box.createHorizontalGlue());
                panel.add(rowPanel);
            } else {
                height += 40;
                Box box;
                (box = Box.createHorizontalBox()).setBackground(Color.WHITE);
                box.add(createInfoRow(quanenorLumberTopLabel.getDisplayText(), mainEditors[0].describe()));
                int[] offsets = pointSelectorF.toArray();
                if (isRepairMode()) {
                    box.add(createInfoRow(" ", " "));
                } else {
                    box.add(createInfoRow(quanenorLumberBottomLabel.getDisplayText(), getCellName(2, offsets, mainEditors)));
                }
                panel.add(Box.createVerticalGlue());
                panel.add(box);
                panel.add(Box.createVerticalGlue());
                panel.add(Box.createVerticalGlue());
                panel.add(createInfoRow(new StringBuilder(String.valueOf(clearanceLabel.getDisplayText())).append(":").toString(),
                    getCellName(
                        1,
                        offsets,
                        mainEditors)));
            }
        }
        panel.add(Box.createVerticalGlue());
        ScaledSize scaled = new ScaledSize(1600, height);
        panel.setPreferredSize(scaled.getSize());
        panel.setMaximumSize(scaled.getSize());
        return panel;
    }

    // Uses the first earlier slot holding the same offset, if any.
    private static String getCellName(int index, int[] offsets, ChannelPair[] editors) {
        if (offsets.length > index) {
            for (int i = 0; i < index; i++) {
                if (offsets[index] == offsets[i]) {
                    index = i;
                }
            }
        } else {
            index = 0;
        }
        return editors[index].describe();
    }

    public final void refresh2() {
    }

    public final boolean isDebugChecked() {
        return model.ralCheck.isSelected();
    }

    public final String getWarning(boolean flag) {
        String text;
        if ((text = model.buildRalMessage()) == null) {
            if (!blockModeFlag.isHighlighted() && StringerPanel.stringers.size() == 3) {
                double totalHeight = getHeightSourceB(false);
                double half = 0.5 * (totalHeight - model.getLengthSpanValue());
                StringerModel edges;
                if ((edges = StringerPanel.stringerModel).getLeftEdge(1) < half || totalHeight - half < edges.getRightEdge(1)) {
                    text = forkliftLimitation.joinLines();
                }
            }
        }
        return text;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == addButton) {
            if (!addButtonSelector.isHighlighted()) {
                if (!removeButtonSelector.isHighlighted()) {
                    StringerPanel.setSidesActive(false);
                    Tile.sharedTiles.toggleBank(10);
                }
                QuanenorRow.inhibitUpdates = false;
                QuanenorRow.pendingRefresh = false;
                elvarexOnlyCheck.setSelected(false);
                model.warnIfNeeded();
                QuanenorRow.inhibitUpdates = false;
                QuanenorRow.pendingRefresh = false;
                removeButtonSelector.setHighlighted(false);
                editButtonSelector.setHighlighted(false);
                clearButtonSelector.setHighlighted(false);
                blockModeFlag.setHighlighted(false);
                addButtonSelector.setHighlighted(true);
                enableBaseOptions();
                StringerPanel.adjustNotchDepth(false);
                QuanenorRow.syncBoards(elvarexOnlyCheck.isSelected());
                QuanenorRow.onPalletSelected(this);
                StringerPanel.initCount(this);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == removeButton) {
            if (!removeButtonSelector.isHighlighted()) {
                if (!clearButtonSelector.isHighlighted()) {
                    StringerPanel.setSidesActive(true);
                    Tile.sharedTiles.toggleBank(10);
                }
                QuanenorRow.inhibitUpdates = false;
                QuanenorRow.pendingRefresh = false;
                elvarexOnlyCheck.setSelected(false);
                model.warnIfNeeded();
                addButtonSelector.setHighlighted(false);
                editButtonSelector.setHighlighted(false);
                clearButtonSelector.setHighlighted(false);
                blockModeFlag.setHighlighted(false);
                removeButtonSelector.setHighlighted(true);
                enableBaseOptions();
                StringerPanel.adjustNotchDepth(true);
                QuanenorRow.onPalletSelected(this);
                StringerPanel.initCount(this);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == buttonE) {
            if (!editButtonSelector.isHighlighted()) {
                if (!addButtonSelector.isHighlighted()) {
                    StringerPanel.setSidesActive(false);
                }
                model.warnIfNeeded();
                addButtonSelector.setHighlighted(false);
                removeButtonSelector.setHighlighted(false);
                clearButtonSelector.setHighlighted(false);
                blockModeFlag.setHighlighted(false);
                editButtonSelector.setHighlighted(true);
                StringerPanel.adjustNotchDepth(false);
                enableExtraOptions();
                QuanenorRow.syncBoards(elvarexOnlyCheck.isSelected());
                QuanenorRow.onPalletSelected(this);
                StringerPanel.initCount(this);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == buttonF) {
            if (!clearButtonSelector.isHighlighted()) {
                if (!removeButtonSelector.isHighlighted()) {
                    StringerPanel.setSidesActive(true);
                }
                model.warnIfNeeded();
                addButtonSelector.setHighlighted(false);
                removeButtonSelector.setHighlighted(false);
                editButtonSelector.setHighlighted(false);
                blockModeFlag.setHighlighted(false);
                clearButtonSelector.setHighlighted(true);
                checkC.setSelected(true);
                StringerPanel.adjustNotchDepth(true);
                enableExtraOptions();
                if (QuanenorRow.sideTwoModel.size() > 0) {
                    QuanenorRow.syncBoards(elvarexOnlyCheck.isSelected());
                    QuanenorRow.sideTwoModel.setActive(false);
                } else {
                    QuanenorRow.layoutDefaultBoards();
                }
                QuanenorRow.onPalletSelected(this);
                StringerPanel.initCount(this);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == editButton) {
            if (!blockModeFlag.isHighlighted()) {
                flagged = controller.getSecondaryTool().getValue();
            }
            addButtonSelector.setHighlighted(false);
            removeButtonSelector.setHighlighted(false);
            editButtonSelector.setHighlighted(false);
            clearButtonSelector.setHighlighted(false);
            blockModeFlag.setHighlighted(true);
            controller.getSecondaryTool().setValue(true);
            controller.fireRefresh();
        } else if (source == elvarexOnlyCheck) {
            if (elvarexOnlyCheck.isSelected()) {
                if (actuatedCheck.isSelected()) {
                    MainPanel.showStatusMessage(noSingleReverseText.getDisplayText());
                    checkC.setSelected(true);
                } else {
                    if (checkB.isSelected()) {
                        QuanenorRow.resetWingsToPallet();
                    }
                    actuatedCheck.setEnabled(false);
                    StringerPanel.fitNotches(this);
                    if (modeCounter.getValue() < 4) {
                        QuanenorRow.onPalletUpdated(this);
                    } else {
                        QuanenorRow.onPalletChanged(this);
                    }
                    QuanenorRow.rebuildBoards(true);
                    Tile.sharedTiles.toggleBank(10);
                    Tile.sharedTiles.toggleBanks(7, 10);
                }
                resetStringerFrame();
            } else {
                QuanenorRow.rebuildBoards(false);
                return;
            }
        } else if (source == checkC) {
            if (editButtonSelector.isHighlighted() || clearButtonSelector.isHighlighted()) {
                actuatedCheck.setEnabled(true);
            }
            QuanenorRow.sideOneModel.refresh();
            QuanenorRow.rebuildBoards(!checkC.isSelected());
            QuanenorRow.rebuildBoards(false);
            if (modeCounter.getValue() < 4) {
                QuanenorRow.onPalletUpdated(this);
            }
            resetStringerFrame();
        } else if (source == advancedCheck) {
            if (advancedCheck.isSelected()) {
                StringerPanel.stringerModel.reversed = false;
                QuanenorRow.setLeftWing(0.0);
                QuanenorRow.setRightWing(0.0);
                if (editButtonSelector.isHighlighted() || clearButtonSelector.isHighlighted()) {
                    actuatedCheck.setEnabled(true);
                    elvarexOnlyCheck.setEnabled(true);
                }
                StringerPanel.equalSpacingCheck.setSelected(true);
                StringerPanel.fitNotches(this);
                StringerPanel.updateStencilFields();
                resetStringerFrame();
            }
            return;
        } else if (source == actuatedCheck) {
            if (actuatedCheck.isSelected()) {
                StringerPanel.stringerModel.reversed = true;
                QuanenorRow.setLeftWing(0.0);
                QuanenorRow.setRightWing(0.0);
                QuanenorRow.resetWingsIfSelected();
                elvarexOnlyCheck.setEnabled(false);
                QuanenorRow.rebuildBoards(false);
                resetStringerFrame();
            }
            return;
        } else if (source == checkB) {
            if (checkB.isSelected()) {
                StringerPanel.stringerModel.reversed = true;
                QuanenorRow.wingsLocked = false;
                elvarexOnlyCheck.setEnabled(true);
                QuanenorRow.rebuildBoards(false);
                resetStringerFrame();
            } else {
                return;
            }
        } else if (source == optionBoxM) {
            setRemanLock(false);
            return;
        } else if (source == optionBoxL) {
            setRemanLock(false);
        } else if (source == bottomCheck) {
            setRemanLock(true);
        } else if (source == checkD) {
            setRemanLock(true);
        } else if (source == loadCombo) {
            setRemanLock(false);
        } else if (source == modeBox) {
            setRemanLock(true);
        } else if (source == actionButton) {
            requestGate.setValue(true);
            controller.openCalculator();
        } else {
            Object clicked = source;
            int index = -1;
            JCheckBox box = null;
            int count = 0;
            for (int i = 0; i < checkBoxes.length; i++) {
                JCheckBox current;
                if ((current = checkBoxes[i]).isSelected()) {
                    count++;
                }
                if (clicked == current) {
                    index = i;
                    box = current;
                }
            }
            applySelection(count, index, box);
        }
    }

    private void enableBaseOptions() {
        actuatedCheck.setEnabled(true);
        if (checkB.isSelected()) {
            actuatedCheck.setSelected(true);
        }
        checkB.setEnabled(false);
        if (elvarexOnlyCheck.isSelected()) {
            checkC.setSelected(true);
        }
        elvarexOnlyCheck.setEnabled(false);
        QuanenorRow.rebuildBoards(false);
        QuanenorRow.sideTwoModel.reset();
    }

    private void enableExtraOptions() {
        checkB.setEnabled(true);
        elvarexOnlyCheck.setEnabled(true);
        QuanenorRow.rebuildBoards(elvarexOnlyCheck.isSelected());
    }

    public final boolean isTwoStage() {
        if (counterA.getValue() == 2) {
            return true;
        }
        return false;
    }

    public final int getSecondCellValue() {
        GradeSelectionPanel[] editors;
        return (blockModeFlag.isHighlighted() ? (editors = faces[0].getChannels())
            : (editors = mainEditors[0].getChannels()))[1].getGradeIndex();
    }

    public final double getMinimumValue() {
        double minimum = 3.4028234663852886E38;
        if (blockModeFlag.isHighlighted()) {
            int mode = modeSelector.getValue();
            int length = bodyMap[mode].length;
            for (int i = 0; i < length; i++) {
                if (i != 2) {
                    minimum = Math.min(minimum, faces[i].getMinValue());
                }
            }
            return minimum;
        } else {
            int count;
            if (isRepairMode()) {
                count = 2;
            } else {
                count = 3;
            }
            for (int i = 0; i < count; i++) {
                minimum = Math.min(minimum, mainEditors[i].getMinValue());
            }
        }
        return minimum;
    }

}

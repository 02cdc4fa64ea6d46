package app.pallet3;

import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.drarerio.CheckBoxItem;
import app.drarerio.ComboBoxItem;
import app.drarerio.DoubleListItem;
import app.drarerio.HighlightButtonItem;
import app.drarerio.IntItem;
import app.drarerio.NumericItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.drarerio.StringSetting;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet2.PalletSelectionPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import ui.Theme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PalletPanel implements ActionListener, Persistable, FieldListener
{

    public static SimpleItem defaultType;
    private static SimpleItem labelBottom;
    private static SimpleItem blockFastenersText;
    private static SimpleItem labelLoadB;
    private static SimpleItem checkBoxOptionF;
    private static SimpleItem checkBoxOptionG;
    private static SimpleItem noTreatment;
    private static SimpleItem ispm15HeatTreated;
    private static SimpleItem fourWayModeLabel;
    private static SimpleItem firstPhaseLabel;
    private static SimpleItem defaultPhaseLabel;
    private static SimpleItem depthLabel;
    public static SimpleItem chamferedFeature;
    public static SimpleItem clippedCornersFeature;
    public static SimpleItem elvarexTextE;
    public static SimpleItem elvarexTextF;
    public static SimpleItem clearanceLabel;
    private static ScaledSize iconSize;
    private ChannelPair[] faces = new ChannelPair[5];
    private ChannelPair[] mainEditors = new ChannelPair[3];
    private ImageIcon singleFaceIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/2waysingleface.jpg");
    private ImageIcon partialSingleFaceIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/partial4waysingleface.jpg");
    private ImageIcon doubleDeckIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/2waydoubledeck.jpg");
    private ImageIcon partialDoubleDeckIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/partial4waydoubledeck.jpg");
    private ImageIcon perimeterIcon = ScreenScale.loadScaledIcon(Theme.workingDir + "data/Brightwood/drawing/blockperimeter2.jpg");
    public JPanel northPanel = new JPanel(new BorderLayout());
    public JPanel southPanel = new JPanel(new BorderLayout());
    private JPanel centerPanel = new JPanel(new BorderLayout());
    public JCheckBox enableBox = UiWidgets.createCheckBox(checkBoxOptionA);
    public JCheckBox elvarexCheckB = UiWidgets.createCheckBox(checkBoxOptionC);
    public JCheckBox optionBoxD = UiWidgets.createCheckBox(checkBoxOptionD);
    public JCheckBox[] checkBoxes = {enableBox, optionBoxB, elvarexCheckB, optionBoxD};
    private JCheckBox lagCheck = UiWidgets.createCheckBox(checkBoxOptionE);
    private JCheckBox leadCheck = UiWidgets.createCheckBox(checkBoxOptionF);
    public JCheckBox advancedCheck = UiWidgets.createCheckBox(checkBoxOptionG);
    public JCheckBox actuatedCheck = UiWidgets.createCheckBox(checkBoxOptionH);
    public JCheckBox checkB = UiWidgets.createCheckBox(checkBoxOptionI);
    public JCheckBox elvarexOnlyCheck = UiWidgets.createCheckBox(checkBoxOptionJ);
    public JCheckBox checkC = UiWidgets.createCheckBox(checkBoxOptionK);
    public JCheckBox optionBoxL = UiWidgets.createCheckBox(checkBoxOptionL);
    public JCheckBox optionBoxM = UiWidgets.createCheckBox(bottomLabel);
    public JCheckBox checkD = UiWidgets.createCheckBox(checkBoxOptionL);
    public JCheckBox bottomCheck = UiWidgets.createCheckBox(bottomLabel);
    private String[] comboItems = new String[3];
    public JComboBox loadCombo = new JComboBox(comboItems);
    public JComboBox modeBox = new JComboBox(comboItems);
    private ComboBoxItem materialSelector = new ComboBoxItem(54000, loadCombo);
    private ComboBoxItem phaseSetting = new ComboBoxItem(54050, modeBox);
    private static String[] blankLines;
    public LengthUnit cycleSetting = UiWidgets.createDecimalField(blockLengthLabel, 48.0);
    public LengthUnit gainSetting = UiWidgets.createDecimalField(blockWideText, 40.0);
    private LengthUnit axisRange = UiWidgets.createDecimalField(blockHeightLabel, 3.5);
    private LengthUnit angleField = UiWidgets.createDecimalField(blockStringerThickness, 0.6875);
    private LengthUnit bottomField = UiWidgets.createDecimalField(baseStringerThickText, 0.6875);
    private LengthUnit cornerSpinnerC = UiWidgets.createDecimalField(cornerKeyC, 0.6875);
    private LengthUnit cornerSpinnerD = UiWidgets.createDecimalField(bottomQuanenorThickness, 0.6875);
    public static int activeIndex;
    private LengthUnit heightSpinner = UiWidgets.createDecimalField(cachedStatusText, 48.0);
    private LengthUnit depthSpinner = UiWidgets.createDecimalField(depthKey, 40.0);
    private StringSetting startTimerRecord = new StringSetting(10200, depthLabel.getDisplayText());
    private StringSetting endTimerRecord = new StringSetting(10600, depthLabel.getDisplayText());
    private ArrayList itemList = new ArrayList();
    private ArrayList dataFieldList = new ArrayList();
    public JButton addButton = new JButton();
    public JButton removeButton = new JButton();
    public JButton buttonE = new JButton();
    public JButton buttonF = new JButton();
    private HighlightButtonItem clearButtonSelector = new HighlightButtonItem(5304, buttonF);
    private JButton editButton = new JButton();
    public JTextField commandText = new JTextField();
    private IntItem palletCount = new IntItem(54500, 3);
    private DoubleListItem gapSizes = new DoubleListItem(54800);
    private DoubleListItem ringOffsetField = new DoubleListItem(54700);
    private DoubleListItem minimumField = new DoubleListItem(54900);
    private DoubleListItem columnOffsets = new DoubleListItem(55000);
    private DoubleListItem fittedWidths = new DoubleListItem(55200);
    private DoubleListItem fittedOffsets = new DoubleListItem(55300);
    private DoubleListItem gapField = new DoubleListItem(56500);
    private DoubleListItem spinnerSelectorH = new DoubleListItem(56600);
    private DoubleListItem upperWidths = new DoubleListItem(55500);
    private DoubleListItem upperOffsets = new DoubleListItem(55600);
    public ChannelPair currentModel;

    public PalletPanel(UnitLoadPanel controller)
    {
        comboItems[0] = noTreatment.getDisplayText();
        comboItems[1] = ispm15HeatTreated.getDisplayText();
        comboItems[2] = fourWayModeLabel.getDisplayText();
        materialSelector.setItems(comboItems);
        phaseSetting.setItems(comboItems);
        blankLines[0] = "";
        blankLines[1] = firstPhaseLabel.getDisplayText();
        blankLines[0] = defaultPhaseLabel.getDisplayText();
        this.controller = controller;
        StringerPanel.noInsideSwitch.setOn(true);
        ScaledSize size = new ScaledSize(230, 230);
        centerPanel.setPreferredSize(size.getSize());
        centerPanel.setMaximumSize(size.getSize());
        ButtonGroup group;
        (group = new ButtonGroup()).add(optionBoxL);
        group.add(optionBoxM);
        optionBoxL.setSelected(true);
        optionBoxL.setBackground(Color.WHITE);
        optionBoxM.setBackground(Color.WHITE);
        optionBoxM.addActionListener(this);
        optionBoxL.addActionListener(this);
        ButtonGroup group1;
        (group1 = new ButtonGroup()).add(checkD);
        group1.add(bottomCheck);
        checkD.setSelected(true);
        checkD.setBackground(Color.WHITE);
        bottomCheck.setBackground(Color.WHITE);
        bottomCheck.addActionListener(this);
        checkD.addActionListener(this);
        ButtonGroup group2;
        (group2 = new ButtonGroup()).add(checkD);
        group2.add(bottomCheck);
        checkD.setSelected(true);
        checkD.setBackground(Color.WHITE);
        bottomCheck.setBackground(Color.WHITE);
        bottomCheck.addActionListener(this);
        checkD.addActionListener(this);
        loadCombo.setBackground(Color.WHITE);
        loadCombo.addActionListener(this);
        modeBox.setBackground(Color.WHITE);
        modeBox.addActionListener(this);
        heightSpinner.setLabelValue(PalletLabels.palletLengthLabel.getDisplayText());
        heightSpinner.addListener(this);
        depthSpinner.setLabelValue(PalletLabels.palletWidthLabel.getDisplayText());
        depthSpinner.addListener(this);
        cycleSetting.addListener(this);
        gainSetting.addListener(this);
        axisRange.addListener(this);
        cornerSpinnerD.addListener(this);
        bottomField.addListener(this);
        angleField.addListener(this);
        cornerSpinnerC.addListener(this);
        for(int i = 0; i < checkBoxes.length; i++)
        {
            JCheckBox box;
            (box = checkBoxes[i]).setBackground(Color.WHITE);
            box.addActionListener(this);
        }

        ButtonGroup group3 = new ButtonGroup();
        lagCheck.setBackground(Color.WHITE);
        group3.add(lagCheck);
        leadCheck.setBackground(Color.WHITE);
        group3.add(leadCheck);
        ButtonGroup group4 = new ButtonGroup();
        elvarexOnlyCheck.setBackground(Color.WHITE);
        group4.add(elvarexOnlyCheck);
        checkC.setBackground(Color.WHITE);
        group4.add(checkC);
        elvarexOnlyCheck.addActionListener(this);
        checkC.addActionListener(this);
        ButtonGroup group5 = new ButtonGroup();
        advancedCheck.setBackground(Color.WHITE);
        group5.add(advancedCheck);
        actuatedCheck.setBackground(Color.WHITE);
        group5.add(actuatedCheck);
        actuatedCheck.addActionListener(this);
        checkB.setBackground(Color.WHITE);
        checkB.addActionListener(this);
        group5.add(checkB);
        advancedCheck.addActionListener(this);
        startTimerRecord.setValue(depthLabel.getDisplayText());
        endTimerRecord.setValue(depthLabel.getDisplayText());
        leadCheck.setSelected(true);
        checkC.setSelected(true);
        advancedCheck.setSelected(true);
        addButton.setIcon(singleFaceIcon);
        removeButton.setIcon(partialSingleFaceIcon);
        buttonE.setIcon(doubleDeckIcon);
        buttonF.setIcon(partialDoubleDeckIcon);
        editButton.setIcon(perimeterIcon);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        buttonE.addActionListener(this);
        buttonF.addActionListener(this);
        editButton.addActionListener(this);
        addButton.setPreferredSize(iconSize.getSize());
        removeButton.setPreferredSize(iconSize.getSize());
        buttonE.setPreferredSize(iconSize.getSize());
        buttonF.setPreferredSize(iconSize.getSize());
        editButton.setPreferredSize(ScaledSize.createSize(100, 100));
        clearButtonSelector.setHighlighted(true);
        itemList.add(new NumericItem(62300, PalletLayout.stringerLimitB));
        itemList.add(new CheckBoxItem(60300, StringerPanel.stencilCheck));
        itemList.add(new CheckBoxItem(10700, StringerPanel.squareNotchCheck));
        itemList.add(new CheckBoxItem(10800, StringerPanel.equalSpacingCheck));
        itemList.add(new NumericItem(10900, StringerPanel.heightField));
        itemList.add(new NumericItem(11000, StringerPanel.notchDepthField));
        itemList.add(new NumericItem(11100, StringerPanel.notchLocationField));
        itemList.add(new NumericItem(11200, StringerPanel.notchLengthField));
        itemList.add(new NumericItem(11300, StringerPanel.filletRadiusField));
        PalletLayout.upperRange.bindFields(upperCount, upperOffsets, upperWidths, cornerSpinnerC);
        PalletLayout.upperRange.configure(true, 55800, true, 55900, 60700, dataFieldList);
        PalletLayout.leftRange.bindFields(null, leftOffsets, leftWidths, cornerSpinnerD);
        PalletLayout.leftRange.configure(true, 57100, false, 57200, 60800, dataFieldList);
        PalletLayout.lowerLeftRange.bindFields(palletCount, minimumField, gapSizes, null);
        PalletLayout.lowerLeftRange.configure(true, 61500, false, 0, 61400, dataFieldList);
        PalletLayout.lowerRightRange.bindFields(boxCount, columnOffsets, ringOffsetField, null);
        PalletLayout.lowerRightRange.configure(true, 61700, false, 0, 61600, dataFieldList);
        PalletLayout.topRange.bindFields(boxCount, fittedOffsets, fittedWidths, angleField);
        PalletLayout.topRange.configure(false, 0, false, 0, 60900, dataFieldList);
        PalletLayout.rightRange.bindFields(null, spinnerSelectorH, gapField, bottomField);
        PalletLayout.topRange.configure(false, 0, false, 0, 61000, dataFieldList);
        PalletLayout.bottomRange.bindFields(null, spinnerSelectorH, gapField, cornerSpinnerD);
        PalletLayout.bottomRange.configure(false, 0, false, 0, 61100, dataFieldList);
        PalletLayout.rightDeckRange.bindFields(null, spinnerSelectorH, gapField, cornerSpinnerD);
        PalletLayout.rightDeckRange.configure(false, 0, false, 0, 61200, dataFieldList);
        QuanenorRow.sideOneModel.configure(true, 11600, true, 11700, 60400, dataFieldList);
        QuanenorRow.sideTwoModel.configure(true, 11800, false, 11900, 60500, dataFieldList);
        dataFieldList.add(new CheckBoxItem(11800, QuanenorRow.sideTwoBoxA));
        dataFieldList.add(new CheckBoxItem(11900, QuanenorRow.sideTwoBoxB));
        dataFieldList.add(new CheckBoxItem(58500, QuanenorRow.getClipCornersBox()));
        dataFieldList.add(new CheckBoxItem(58550, PalletLayout.getLeftEndBox()));
        PalletLayout.addEditors(dataFieldList);
        dataFieldList.add(new CheckBoxItem(59800, QuanenorRow.getClipEndsBox()));
        dataFieldList.add(new CheckBoxItem(60000, QuanenorRow.getClipEndsAltBox()));
        dataFieldList.add(new CheckBoxItem(59900, PalletLayout.getTopBox()));
        dataFieldList.add(new CheckBoxItem(60100, PalletLayout.getBottomBox()));
        dataFieldList.add(new NumericItem(12300, QuanenorRow.boardWidthField));
        dataFieldList.add(new NumericItem(12400, QuanenorRow.boardWidthFieldTwo));
        dataFieldList.add(new NumericItem(12401, QuanenorRow.boardWidthFieldThree));
        dataFieldList.add(QuanenorRow.fixedFlagOne);
        dataFieldList.add(new NumericItem(62400, QuanenorRow.fixedValueOne));
        dataFieldList.add(QuanenorRow.fixedFlagTwo);
        dataFieldList.add(new NumericItem(62500, QuanenorRow.fixedValueTwo));
        dataFieldList.add(QuanenorRow.fixedFlagThree);
        dataFieldList.add(new NumericItem(62600, QuanenorRow.fixedValueThree));
        dataFieldList.add(QuanenorRow.fixedFlagFour);
        dataFieldList.add(new NumericItem(62800, QuanenorRow.fixedValueFour));
        dataFieldList.add(QuanenorRow.fixedColorC);
        dataFieldList.add(PalletLayout.fixedColorD);
        dataFieldList.add(QuanenorRow.leftEndColor);
        dataFieldList.add(PalletLayout.fixedColorE);
        dataFieldList.add(QuanenorRow.outlineColor);
        dataFieldList.add(PalletLayout.fixedColorF);
        dataFieldList.add(QuanenorRow.blueMarkColor);
        dataFieldList.add(PalletLayout.darkWoodColor);
        dataFieldList.add(PalletLayout.blackFrameColor);
        dataFieldList.add(PalletLayout.gridColor);
        dataFieldList.add(StringerPanel.blackPaint);
        dataFieldList.add(PalletLayout.tanWoodColorTwo);
        dataFieldList.add(PalletLayout.blackEdgeColor);
        dataFieldList.add(PalletLayout.darkWoodColorTwo);
        dataFieldList.add(PalletLayout.tanWoodColorThree);
        dataFieldList.add(PalletLayout.blackEdgeColorTwo);
        dataFieldList.add(PalletLayout.tanWoodColorFour);
        dataFieldList.add(StringerPanel.woodPaint);
        dataFieldList.add(StringerPanel.blackOutlinePaint);
        dataFieldList.add(StringerPanel.edgePaint);
        dataFieldList.add(new NumericItem(61800, QuanenorRow.getFreeWidth()));
        dataFieldList.add(new NumericItem(61900, QuanenorRow.getRightEdge()));
        dataFieldList.add(new NumericItem(62000, PalletLayout.stringerLimitA));
        QuanenorRow.addWingField(dataFieldList);
        mainPallet = new ChannelPair(0, mainEditors, this);
        currentModel = new ChannelPair(1, mainEditors, this);
        secondaryModel = new ChannelPair(2, mainEditors, this);
        for(int j = 0; j < faces.length; j++)
            new ChannelPair(this, j, faces);

        StateItem.setList(controls, this);
        StateItem.setList(itemList, this);
        StateItem.setList(dataFieldList, this);
        SaveFile.registerHandler(false, 11500, this);
        SaveFile.registerHandler(false, 11400, this);
        SaveFile.registerHandler(false, 10100, this);
        SaveFile.registerHandler(false, 12600, this);
        SaveFile.registerHandler(false, 54200, this);
        SaveFile.registerHandler(false, 54300, this);
        SaveFile.registerHandler(false, 54250, this);
        SaveFile.registerHandler(false, 54350, this);
        SaveFile.registerHandler(false, 54400, this);
        SaveFile.registerHandler(false, 64500, this);
        PalletLayout.updateLayout(this);
    }

    /**
     * Text of the selected treatment option; empty for the first option.
     */
    public final String selectedModeName()
    {
        int index;
        if(blockModeFlag.isHighlighted())
            index = modeBox.getSelectedIndex();
        else
            index = loadCombo.getSelectedIndex();
        String s = "";
        if(index == 1)
            s = ispm15HeatTreated.getText();
        else
        if(index == 2)
            s = fourWayModeLabel.getText();
        return s;
    }

    /**
     * Number of phases: taken from the block level table in block mode,
     * otherwise 3, or 2 in repair mode.
     */
    public final int phaseCount()
    {
        int count = 3;
        if(blockModeFlag.isHighlighted())
        {
            int[] levelCounts = PalletSelectionPanel.blockLevelCounts;
            count = levelCounts[modeSelector.getValue()];
        } else
        if(isRepairMode())
            count--;
        return count;
    }

    /**
     * Samplers of the editor for the given phase, using the current ordering.
     */
    public final ChartModel[] movementsFor(int phase)
    {
        ChannelPair[] editors;
        return (editors = orderedEditors())[phase].getSamplers();
    }

    /**
     * For each entry, the index of the first entry holding the same value.
     */
    private static int[] firstOccurrenceIndex(int[] values)
    {
        int[] firstIndex = new int[values.length];
        for(int j = 1; j < firstIndex.length; j++)
        {
            firstIndex[j] = j;
            for(int k = 0; k < j; k++)
            {
                if(values[k] != values[j])
                    continue;
                firstIndex[j] = firstIndex[k];
                k = j;
            }

        }

        return firstIndex;
    }

  /**
   * Groups movements by phase using the current ordering.
   */
  public final GradeSelectionPanel[][] getMovementGroups()
    {
        ChannelPair[] editors = activeEditors();
        int[] firstIndex = firstOccurrenceIndex(getPhaseOrder());
        GradeSelectionPanel[][] groups = new GradeSelectionPanel[editors.length][];
        for(int i = 0; i < groups.length; i++)
            groups[i] = editors[firstIndex[i]].getActiveChannels();

        return groups;
    }

    private ChannelPair[] orderedEditors()
    {
        ChannelPair[] editors = activeEditors();
        int[] firstIndex = firstOccurrenceIndex(getPhaseOrder());
        ChannelPair[] ordered = new ChannelPair[editors.length];
        for(int i = 0; i < ordered.length; i++)
            ordered[i] = editors[firstIndex[i]];

        return ordered;
    }

    public final void refreshModes()
    {
        mainPallet.reset();
        currentModel.reset();
        secondaryModel.reset();
        for(int i = 0; i < faces.length; i++)
            faces[i].reset();

        comboItems[0] = noTreatment.getDisplayText();
        comboItems[1] = ispm15HeatTreated.getDisplayText();
        comboItems[2] = fourWayModeLabel.getDisplayText();
        loadCombo = UiWidgets.replaceComboBox(comboItems, loadCombo);
        modeBox = UiWidgets.replaceComboBox(comboItems, modeBox);
    }

    public final ChannelPair[] activeEditors()
    {
        int[] order = getPhaseOrder();
        ChannelPair[] editors;
        if(blockModeFlag.isHighlighted())
        {
            int mode = modeSelector.getValue();
            int[] bodies = bodyMap[mode];
            editors = new ChannelPair[bodies.length];
            editors[0] = faces[0];
            for(int j = 1; j < editors.length; j++)
            {
                int k = bodies[j];
                if(faces[k] == null || j >= order.length)
                    continue;
                for(int i1 = 0; i1 < j; i1++)
                    if(order[i1] == order[j])
                        faces[k].copyFrom(editors[i1]);

                editors[j] = faces[k];
            }

            return editors;
        }
        editors = mainEditors;
        for(int l = 1; l < order.length; l++)
        {
            for(int k1 = 0; k1 < l; k1++)
                if(order[l] == order[k1])
                {
                    editors[l].copyFrom(editors[k1]);
                    k1 = l;
                }

        }

        return editors;
    }

    public final void setRingCount(int count)
    {
        unitSelectorC.setValue(count);
    }

    public final int getRingCount()
    {
        return unitSelectorC.getValue();
    }

    public final void refreshUnits()
    {
        cycleSetting.refresh();
        gainSetting.refresh();
        axisRange.refresh();
        angleField.refresh();
        bottomField.refresh();
        cornerSpinnerC.refresh();
        cornerSpinnerD.refresh();
        for(int i = 0; i < cornerSpinners.length; i++)
            cornerSpinners[i].refresh();

        heightSpinner.refresh();
        depthSpinner.refresh();
    }

    public final void saveSettings()
    {
        if(isRepairMode())
            QuanenorRow.sideTwoModel.storeAlternate();
        else
            QuanenorRow.sideTwoModel.store();
        QuanenorRow.sideOneModel.store();
        commandSetting.setValue(commandText.getText());
    }

    /**
     * Three label texts per phase row.
     */
    public final String[][] getPhaseLabels()
    {
        String[][] labels;
        if(blockModeFlag.isHighlighted())
        {
            int[] bodies = bodyMap[modeSelector.getValue()];
            labels = new String[bodies.length][3];
            for(int i = 0; i < labels.length; i++)
            {
                int body = bodies[i];
                String[] row = new String[3];
                int mode = modeSelector.getValue();
                switch(body)
                {
                case 0:
                    if(mode != 4 && mode != 5 && mode != 0 && mode != 1)
                    {
                        row[0] = PalletLabels.mainBodyLabel.getDisplayText();
                        row[1] = PalletLabels.mainBodyShortLabel.getDisplayText();
                        row[2] = PalletLabels.mainBodyAbbrev.getDisplayText();
                        break;
                    }
                    row[0] = firstBodyLabel.getDisplayText();
                    row[1] = firstBodyShortLabel.getDisplayText();
                    row[2] = firstBodyAbbrev.getDisplayText();
                    break;
                case 1:
                    if(mode == 4 && mode != 5)
                    {
                        row[0] = secondBodyAltLabel.getDisplayText();
                        row[1] = secondBodyAltShortLabel.getDisplayText();
                        row[2] = secondBodyAltAbbrev.getDisplayText();
                        break;
                    }
                    row[0] = secondBodyLabel.getDisplayText();
                    row[1] = secondBodyShortLabel.getDisplayText();
                    row[2] = secondBodyAbbrev.getDisplayText();
                    break;
                case 2:
                    row[0] = thirdBodyLabel.getDisplayText();
                    row[1] = thirdBodyShortLabel.getDisplayText();
                    row[2] = thirdBodyAbbrev.getDisplayText();
                    break;
                case 3:
                    row[0] = fourthBodyLabel.getDisplayText();
                    row[1] = fourthBodyShortLabel.getDisplayText();
                    row[2] = fourthBodyAbbrev.getDisplayText();
                    break;
                case 4:
                    row[0] = PalletSelectionPanel.extraBodyLabel(mode);
                    row[1] = PalletSelectionPanel.extraBodyShortLabel(mode);
                    row[2] = PalletSelectionPanel.extraBodyAbbrev(mode);
                    break;
                default:
                    break;
                }
                labels[i] = row;
            }

            return labels;
        }
        (labels = new String[isRepairMode() ? 2 : 3][3])[0][0] = topDeckLabel.getDisplayText();
        labels[0][1] = topDeckShortLabel.getDisplayText();
        labels[0][2] = topDeckAbbrev.getDisplayText();
        labels[1][0] = PalletLabels.stringerLabel.getDisplayText();
        labels[1][1] = PalletLabels.stringerShortLabel.getDisplayText();
        labels[1][2] = PalletLabels.stringerAbbrev.getDisplayText();
        if(2 < labels.length)
        {
            labels[2][0] = PalletSelectionPanel.bottomDeckLabel.getDisplayText();
            labels[2][1] = PalletSelectionPanel.bottomDeckShortLabel.getDisplayText();
            labels[2][2] = PalletSelectionPanel.bottomDeckAbbrev.getDisplayText();
        }
        return labels;
    }

    public final int[] getPhaseOrder()
    {
        int[] order;
        if(blockModeFlag.isHighlighted())
            order = blockPhaseOrder();
        else
            order = stringerPhaseOrder();
        return order;
    }

    private int[] stringerPhaseOrder()
    {
        int[] order;
        if((order = stringerOrder.getValues()).length != 3)
            order = new int[3];
        return order;
    }

    private int[] blockPhaseOrder()
    {
        int[] bodies = bodyMap[modeSelector.getValue()];
        int[] order = new int[bodies.length];
        int[] stored;
        if((stored = blockOrder.getValues()).length == 5)
        {
            for(int i = 0; i < order.length; i++)
                order[i] = stored[bodies[i]];

            return order;
        }
        int[] cleared = new int[5];
        blockOrder.setValues(cleared);
        return order;
    }

    public final void setPhaseOrder(int[] order)
    {
        if(blockModeFlag.isHighlighted())
        {
            setBlockPhaseOrder(order);
            return;
        }
        stringerOrder.setValues(order);
    }

    private void setBlockPhaseOrder(int[] order)
    {
        int[] bodies = bodyMap[modeSelector.getValue()];
        int[] stored = blockOrder.getValues();
        for(int i = 0; i < bodies.length; i++)
            stored[bodies[i]] = order[i];

        blockOrder.setValues(stored);
    }

    public final int getModeIndex()
    {
        return modeSelector.getValue();
    }

    private static int sum(int[] values)
    {
        int total = 0;
        for(int i = 0; i < values.length; i++)
            total += values[i];

        return total;
    }

    /**
     * Adds the first row's sum to totals[1] and every other row's sum to totals[0].
     */
    private void addToTotals(int[][] rows, int[] totals)
    {
        for(int i = 0; i < rows.length; i++)
        {
            if(i == 0)
                totals[1] += sum(rows[i]);
            else
                totals[0] += sum(rows[i]);
        }

    }

    /**
     * Sums the starts of two ranges and limits the end by both ranges and the row's maximum spacing.
     */
    private static double[] combineRange(double[] first, double[] second)
    {
        double[] range;
        (range = new double[2])[0] = first[0] + second[0];
        range[1] = Math.min(first[0] + first[1], second[0] + second[1]);
        range[1] = Math.min(range[1], range[0] + QuanenorRow.maxSpacing);
        return range;
    }

    private static double[] copyPair(double[] values)
    {
        double[] copy;
        return copy = new double[] {values[0], values[1]};
    }

    /**
     * Distances of the last two values from the given end.
     */
    private static double[] fromEnd(double end, double[] values)
    {
        double[] distances;
        return distances = new double[] {end - values[values.length - 1], end - values[values.length - 2]};
    }
}

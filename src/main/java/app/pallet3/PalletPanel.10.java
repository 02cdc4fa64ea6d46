package app.pallet3;

import app.constants.ModelPanel;
import app.constants.TrailerDiagram;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.design.DesignState;
import app.drarerio.HighlightButtonItem;
import app.drarerio.IntItem;
import app.drarerio.Persistable;
import app.frame.RackSettingsPanel;
import app.geometry.QuanenorPanel;
import app.geometry.StringerPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.pallet2.BlockGridPanel;
import app.pallet2.BlockLocationsPanel;
import app.pallet2.DesignSelectionPanel;
import app.pallet2.ElvarexPanel;
import app.pallet2.ElvarexPanel2;
import app.pallet2.LoadConditionPanel;
import app.pallet2.LumberSelectionPanel;
import app.pallet2.PalletBlockPanel;
import app.pallet2.PalletSelectionPanel;
import app.pallet2.StringerBoardPanel;
import app.pallet2.StringerTypePanel;
import app.pallet2.SupportConditionsPanel;
import app.activation.MiscUtils;
import app.units.FieldListener;
import app.units.LengthUnit;
import plot.ChoiceField;
import ui.Theme;
import ui.ToggleSwitch;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PalletPanel implements ActionListener, Persistable, FieldListener {
    static public boolean enabled = false;
    static private SimpleItem singleUseType = SimpleItem.add("Single-Use", "Single use pallet");
    static private SimpleItem reusableType = SimpleItem.add("Reusable", "Reusable pallet");
    static private SimpleItem newClassType = SimpleItem.add("New", "pallet class");
    static private SimpleItem comboClassType = SimpleItem.add("Combo", "pallet class");
    static private SimpleItem palletLabel = SimpleItem.add("Reman", "pallet class");
    static private SimpleItem repairClassType = SimpleItem.add("Repair", "pallet class");
    static private SimpleItem[] palletTypes;
    static private SimpleItem palletTypeT;
    static public SimpleItem defaultType;
    static private SimpleItem palletTypeW;
    static private SimpleItem deckType;
    static private SimpleItem loadingConditionsShortcut;
    static private SimpleItem palletTypeZ;
    static private SimpleItem[] cutTexts;
    static private SimpleItem bottomType;
    static private SimpleItem labelLength;
    static private SimpleItem blockCountsText;
    static private SimpleItem blockSidesShortcut;
    static private SimpleItem blockLocationsShortcut;
    static private SimpleItem labelTop;
    static private SimpleItem labelBottom;
    static private SimpleItem labelStringerA;
    static private SimpleItem blockFastenersText;
    static private SimpleItem labelLoad;
    static private SimpleItem labelLoadB;
    static private SimpleItem labelRunner;
    static private SimpleItem labelRunnerB;
    static private SimpleItem bStringerBoardsText;
    static private SimpleItem bottomQuanenorFastenersShortcut;
    static private SimpleItem checkBoxOptionA;
    static private SimpleItem checkBoxOptionB;
    static private SimpleItem checkBoxOptionC;
    static private SimpleItem checkBoxOptionD;
    static private SimpleItem topAndStringersText;
    static private SimpleItem bottomAndStringersText;
    static private SimpleItem deckboardsAndStringers;
    static private SimpleItem checkBoxOptionE;
    static private SimpleItem checkBoxOptionF;
    static private SimpleItem checkBoxOptionG;
    static private SimpleItem checkBoxOptionH;
    static private SimpleItem checkBoxOptionI;
    static private SimpleItem checkBoxOptionJ;
    static private SimpleItem checkBoxOptionK;
    static private SimpleItem checkBoxOptionL;
    static private SimpleItem bottomLabel;
    static private SimpleItem nonReversibleAlt;
    static private SimpleItem heatTreated;
    static private SimpleItem mbFumigated;
    static private SimpleItem noTreatment;
    static private SimpleItem ispm15HeatTreated;
    static private SimpleItem fourWayModeLabel;
    static private SimpleItem firstPhaseLabel;
    static private SimpleItem defaultPhaseLabel;
    static private SimpleItem blockLengthLabel;
    static private SimpleItem blockWideText;
    static private SimpleItem blockHeightLabel;
    static private SimpleItem blockStringerThickness;
    static private SimpleItem baseStringerThickText;
    static private SimpleItem cornerKeyC;
    static private SimpleItem bottomQuanenorThickness;
    static private SimpleItem cachedStatusText;
    static private SimpleItem depthKey;
    static private SimpleItem depthLabel;
    static private SimpleItem elvarexTextY;
    static private SimpleItem elvarexTextZ;
    static private SimpleItem lockTextBa;
    static private SimpleItem countLabel;
    static private SimpleItem nameLabel;
    static private SimpleItem stringerBoard;
    static private SimpleItem interiorStringerBoard;
    static private SimpleItem blockTextLabel;
    static private SimpleItem errorLabel;
    static private SimpleItem baseStringerText;
    static private SimpleItem blockPart;
    static private SimpleItem forceLabel;
    static private SimpleItem doubleFaceText;
    static private SimpleItem perimeterBaseStyle;
    static private SimpleItem uniBaseText;
    static private SimpleItem overlapBaseStyle;
    static private SimpleItem partial4wayStyle;
    static private SimpleItem fourWayStyle;
    static private SimpleItem twoWayStyle;
    static private SimpleItem skidText;
    static private SimpleItem blockPalletText;
    static public SimpleItem chamferedFeature;
    static public SimpleItem clippedCornersFeature;
    static public SimpleItem elvarexTextE;
    static public SimpleItem elvarexTextF;
    static private SimpleItem palletLumberLabel;
    static private SimpleItem quanenorLumberTopLabel;
    static private SimpleItem quanenorLumberBottomLabel;
    static public SimpleItem clearanceLabel;
    static private SimpleItem noSingleReverseText;
    static private SimpleItem newBlocksUsedText;
    static private SimpleItem comboBlocksUsedText;
    static private SimpleItem checkMessage;
    static private SimpleItem doneMessage;
    static private SimpleItem firstMessage;
    static private SimpleItem baseToUsedText;
    static private SimpleItem blockRepairedComputeText;
    static private SimpleItem disabledMessage;
    static private SimpleItem lowMessage;
    static private SimpleItem gapMessage;
    static private SimpleItem buttedBoardSymmetryLimit;
    static private SimpleItem endBoardWidthLimit;
    static private SimpleItem bottomQuanenorSymmetryLimit;
    static private SimpleItem bottomStringerSymmetryLimit;
    static private SimpleItem endLipMessage;
    static private SimpleItem marginHint;
    static private SimpleItem missingStringerStyle;
    static private SimpleItem missingBoardLumber;
    private TranslateRecord[] faces = new TranslateRecord[5];
    public JPanel northPanel = new JPanel(new BorderLayout());
    public JPanel southPanel = new JPanel(new BorderLayout());
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JLabel confirmLabel = UiWidgets.createLabel(PalletLabels.elvarexAndDurabilityButton);
    private JButton actionButton = null;
    private JLabel[] labelRowFull = { unitLabel, lengthLabel, heightLabel, pricelabel};
    private JLabel[] altLabels = { unitLabel, lengthLabel, weightLabel};
    public JCheckBox[] checkBoxes = { enableBox, optionBoxB, elvarexCheckB, optionBoxD };
    public JCheckBox elvarexOnlyCheck = UiWidgets.createCheckBox(PalletPanel.checkBoxOptionJ);
    public JCheckBox checkC = UiWidgets.createCheckBox(PalletPanel.checkBoxOptionK);
    private IntItem modeSelector = new IntItem(56400);
    private LengthUnit axisRange = UiWidgets.createDecimalField(PalletPanel.blockHeightLabel, 3.5D);
    private LengthUnit cornerSpinnerC = UiWidgets.createDecimalField(PalletPanel.cornerKeyC, 0.6875D);
    static public int activeIndex = 0;
    public JButton removeButton = new JButton();
    private HighlightButtonItem blockModeFlag = new HighlightButtonItem(5305, editButton);
    public RackSettingsPanel model;
    private TranslateRecord mainPallet;
    private TranslateRecord secondaryModel;
    private UnitLoadPanel controller;

    public final boolean handleSelection(Object source, ToggleSwitch[] switches) {
        PalletPanel self = this;
        if(this.blockModeFlag.isHighlighted()) {
            ToggleSwitch[] switchList = switches;
                Object target = source;
                PalletPanel owner = this;
                boolean handled = false;
                int index = 0;

                while(true) {
                    if(index >= switchList.length) {
                        if(!handled) {
                            PalletPanel ownerAlias = owner;
                            int palletType = owner.modeSelector.getValue();
                            if(target != owner.confirmLabel) {
                                JLabel[] labels = owner.getLabelsForLevel(palletType);

                                for(int labelIndex = 0; labelIndex < labels.length; ++labelIndex) {
                                    if(target == labels[labelIndex]) {
                                        handled = true;
                                        if(labelIndex == 0) {
                                            owner.controller.setActiveOutput(new LumberSelectionPanel(owner.controller));
                                        } else if(labelIndex == 1) {
                                            owner.controller.setActiveOutput(new BlockGridPanel(owner.controller));
                                        } else if(labelIndex == 2) {
                                            owner.controller.setActiveOutput(new PalletBlockPanel(owner.controller));
                                        } else if(labelIndex == 3) {
                                            owner.controller.setActiveOutput(new BlockLocationsPanel(owner.controller));
                                        } else if(labelIndex == 4) {
                                            owner.controller.setActiveOutput(new StringerBoardPanel(8, owner.controller));
                                        } else if(labelIndex == 5) {
                                            owner.controller.setActiveOutput(new app.pallet2.QuanenorPanel(8, owner.controller));
                                        } else if(labelIndex == 6) {
                                            owner.controller.setActiveOutput(new ElvarexPanel(8, owner.controller, -1));
                                        } else if(labelIndex == 7) {
                                            owner.controller.setActiveOutput(new StringerBoardPanel(palletType, owner.controller));
                                        } else if(labelIndex == 8) {
                                            if(palletType == 4 || palletType == 5) {
                                                owner.controller.setActiveOutput(new app.pallet2.QuanenorPanel(palletType, owner.controller));
                                            } else {
                                                owner.controller.setActiveOutput(new ElvarexPanel2(palletType, owner.controller, -1));
                                            }
                                        } else if(labelIndex == 9) {
                                            owner.controller.setActiveOutput(new ElvarexPanel(palletType, owner.controller, -1));
                                        }
                                    }
                                }
                            } else {
                                owner.controller.openCalculator();
                            }
                        }

                        return handled;
                    }

                    if(target == switchList[index]) {
                        handled = true;
                        if(index == 0) {
                            owner.controller.setActiveOutput(new DesignSelectionPanel(owner.controller));
                        } else if(index == 1) {
                            owner.controller.setActiveOutput(new PalletSelectionPanel(owner.controller));
                        } else if(index == 2) {
                            owner.controller.setActiveOutput(new LumberSelectionPanel(owner.controller));
                        } else if(index == 3) {
                            owner.controller.setActiveOutput(new LoadConditionPanel(owner.controller));
                        } else if(index == 4) {
                            owner.controller.setActiveOutput(new SupportConditionsPanel(owner.controller));
                        }
                    }

                    ++index;
                }
        } else {
            ToggleSwitch[] switchList = switches;
                Object target = source;
                PalletPanel owner = this;
                boolean handled = false;

                for(int index = 0; index < switchList.length; ++index) {
                    if(target == switchList[index]) {
                        handled = true;
                        if(index == 0) {
                            owner.controller.setActiveOutput(new DesignSelectionPanel(owner.controller));
                        } else if(index == 1) {
                            owner.controller.setActiveOutput(new StringerTypePanel(owner.controller));
                        } else if(index == 2) {
                            owner.controller.setActiveOutput(new LumberSelectionPanel(owner.controller));
                        } else if(index == 3) {
                            owner.controller.setActiveOutput(new LoadConditionPanel(owner.controller));
                        } else if(index == 4) {
                            owner.inputWarning();
                            owner.controller.setActiveOutput(new SupportConditionsPanel(owner.controller));
                        }
                    }
                }

                if(!handled) {
                    if(target != owner.actionButton) {
                        JLabel[] labelRow = owner.labelRowFull;
                        if(owner.elvarexOnlyCheck.isSelected()) {
                            labelRow = owner.altLabels;
                        }

                        for(int index = 0; index < labelRow.length; ++index) {
                            if(target == labelRow[index]) {
                                handled = true;
                                if(index == 0) {
                                    owner.controller.setActiveOutput(new LumberSelectionPanel(owner.controller));
                                } else if(index == 1) {
                                    owner.controller.setActiveOutput(MainPanel.createInfoPanel(owner.controller));
                                } else if(index == 2) {
                                    PalletPanel ownerAlias = owner;
                                    owner.applyLayout((ChoiceField[][])null);
                                } else if(index == 3) {
                                    owner.openEditor();
                                }
                            }
                        }
                    } else {
                        if(owner.validateSetup(true)) {
                            owner.controller.openCalculator();
                        }

                        handled = true;
                    }
                }

                return handled;
        }
    }

    public final int countFor(int index) {
        int count = 0;
            PalletPanel self = this;
            if(this.blockModeFlag.isHighlighted()) {
                count = this.faces[0].getSelectedIndex();
            } else if(index == 0) {
                count = this.mainPallet.getSelectedIndex();
            } else if(index == 2) {
                count = this.secondaryModel.getSelectedIndex();
            }

            return count;
    }

    public final String getPalletName() {
        PalletPanel self = this;
            String name;
            if(this.blockModeFlag.isHighlighted()) {
                name = this.faces[0].getSelectedName();
            } else {
                name = this.mainPallet.getSelectedName();
            }

            return name;
    }

    public final String getBlockPalletName() {
        String name = null;
            if(!this.isRepairMode()) {
                PalletPanel self = this;
                if(this.blockModeFlag.isHighlighted()) {
                    PalletPanel owner = this;
                    int palletType;
                    if((palletType = this.modeSelector.getValue()) == 6) {
                        name = this.faces[0].getSelectedName();
                    } else if(palletType == 4) {
                        name = this.faces[4].getSelectedName();
                    }
                } else {
                    name = this.secondaryModel.getSelectedName();
                }
            }

            return name;
    }

    public final boolean snapToStandard(boolean primary) {
        boolean missing;
            if(primary) {
                String name;
                if(!(missing = (name = this.faces[0].getSelectedName()) == null)) {
                    double value = this.cornerSpinnerC.getValue();
                    double[] bounds = null;
                    if(name.equals(LumberProperties.plywood.getName())) {
                        bounds = LumberProperties.plywoodThicknesses;
                    } else if(name.equals(LumberProperties.osb.getName())) {
                        bounds = LumberProperties.osbThicknesses;
                    }

                    double snapped = nearestValue(bounds, value);
                    this.cornerSpinnerC.setValue(snapped);
                }
            } else {
                String name;
                if(!(missing = (name = this.mainPallet.getSelectedName()) == null)) {
                    double value = DesignState.getSheetThickness();
                    double[] bounds = null;
                    if(name.equals(LumberProperties.plywood.getName())) {
                        bounds = LumberProperties.plywoodThicknesses;
                    } else if(name.equals(LumberProperties.osb.getName())) {
                        bounds = LumberProperties.osbThicknesses;
                    }

                    double snapped = nearestValue(bounds, value);
                    DesignState.getSheetThicknessField().setValue(snapped);
                }
            }

            return missing;
    }

    // Returns the entry of the sorted array that lies closest to value.
    public static double nearestValue(double[] bounds, double value) {
        int index;
            if((index = Arrays.binarySearch(bounds, value)) < 0 && (index = -1 - index) > 0) {
                if(bounds.length <= index) {
                    index = bounds.length - 1;
                } else if(value - bounds[index - 1] < bounds[index] - value) {
                    --index;
                }
            }

            return bounds[index];
    }

    // Returns a message when the sheet thickness is not one of the standard sizes, else null.
    public final String describeSize() {
        String text;
            if((text = this.mainPallet.getSelectedName()) != null) {
                double value = DesignState.getSheetThickness();
                double[] bounds = null;
                if(text.equals(LumberProperties.plywood.getKey())) {
                    bounds = LumberProperties.plywoodThicknesses;
                } else if(text.equals(LumberProperties.osb.getKey())) {
                    bounds = LumberProperties.osbThicknesses;
                }

                int index = 0;
                if(bounds != null) {
                    index = Arrays.binarySearch(bounds, value);
                }

                if(index < 0) {
                    index = -1 - index;
                    double gap = 1.0D;
                    if(index < bounds.length) {
                        gap = bounds[index] - value;
                    }

                    if(--index >= 0) {
                        gap = Math.min(gap, value - bounds[index]);
                    }

                    if(0.0001D < gap) {
                        index = -1;
                    }
                }

                if(index >= 0) {
                    text = null;
                } else {
                    SimpleItem item;
                    String label = (item = LumberProperties.getPanelMessage(text)).getDisplayText();
                    text = new StringBuilder(String.valueOf(label)).append(" ").append(LengthUnit.formatRange(0, 5, value)).append(".").toString();
                }
            }

            return text;
    }

    public final ToggleSwitch[] buildPanel(int index, JPanel panel, MouseListener listener, JPanel panel1) {
        JPanel panel2 = new JPanel();
        ToggleSwitch[] switches = this.createRankButtons(index, panel2, listener);
        JPanel panel3;
        (panel3 = Theme.createFramedPanel()).add(panel2, "West");
        panel3.add(panel, "East");
        panel1.add(panel3, "North");
        return switches;
    }

    public final void showMainEditor() {
        PalletPanel self = this;
            if(this.blockModeFlag.isHighlighted()) {
                QuanenorPanel deckPanel;
                ModelPanel view = (deckPanel = new QuanenorPanel(this.controller)).getRenderer();
                this.centerPanel.removeAll();
                this.centerPanel.add(view, "Center");
                this.centerPanel.updateUI();
            } else {
                StringerPanel stringerPanel;
                ModelPanel view = (stringerPanel = new StringerPanel(this.controller)).getRenderer();
                this.centerPanel.removeAll();
                this.centerPanel.add(view, "Center");
                this.centerPanel.updateUI();
            }
    }

    public final void resetBlockFrame() {
        MiscUtils.printIfMinusOne(2, "calling insureHalfBlockTopStringer");
            HardwareId.insureHalfBlockTopStringer();
            MiscUtils.printIfMinusOne(2, "empty blockFrame");
            this.southPanel.removeAll();
            MiscUtils.printIfMinusOne(2, "creating new BlockEdit");
            QuanenorPanel blockPanel = new QuanenorPanel(this.controller, TrailerDiagram.defaultView);
            MiscUtils.printIfMinusOne(2, "adding BlockEdit to blockFrame");
            this.southPanel.add(blockPanel.getRenderer(), "Center");
            MiscUtils.printIfMinusOne(2, "updating BlockFrame UI");
            this.southPanel.updateUI();
            StringBuilder builder = new StringBuilder(" main pallet is  block pallet ");
            PalletPanel self = this;
            MiscUtils.printIfMinusOne(2, builder.append(this.blockModeFlag.isHighlighted()).toString());
            PalletPanel owner = this;
            if(this.blockModeFlag.isHighlighted()) {
                QuanenorPanel blockPanel1;
                ModelPanel view = (blockPanel1 = new QuanenorPanel(this.controller)).getRenderer();
                this.centerPanel.removeAll();
                this.centerPanel.add(view, "Center");
                this.centerPanel.updateUI();
            }
    }

    public final void resetStringerFrame() {
        if(enabled) {
            this.northPanel.removeAll();
            MiscUtils.printIfMinusOne(2, "emptied stringerFram");
            DesignState.palletPanel = this;
            StringerPanel stringerPanel = new StringerPanel(this, TrailerDiagram.defaultView);
            MiscUtils.printIfMinusOne(2, "created StringerEdit");
            stringerPanel.getRenderer().repaint();
            MiscUtils.printIfMinusOne(2, "asked for repaint of StringerEdit ");
            this.northPanel.add(stringerPanel.getRenderer(), "Center");
            MiscUtils.printIfMinusOne(2, "inserted StringerEdit in strngerFrame");
            this.northPanel.updateUI();
            PalletPanel self = this;
            if(!this.blockModeFlag.isHighlighted()) {
                StringerPanel stringerPanel1;
                ModelPanel view = (stringerPanel1 = new StringerPanel(this.controller)).getRenderer();
                this.centerPanel.removeAll();
                this.centerPanel.add(view, "Center");
                this.centerPanel.updateUI();
            }
        }
    }

    public final void clearSelections() {
        for(int i = 0; i < this.checkBoxes.length; ++i) {
            this.checkBoxes[i].setSelected(false);
        }

    }

    // Appends each label's key followed by its display text.
    public static void addLabelKeys(ArrayList list) {
        list.add("singleUse");
        list.add(singleUseType.getDisplayText());
        list.add("reusable");
        list.add(reusableType.getDisplayText());
        list.add("newText");
        list.add(newClassType.getDisplayText());
        list.add("comboText");
        list.add(comboClassType.getDisplayText());
        list.add("remanText");
        list.add(palletLabel.getDisplayText());
        list.add("repairText");
        list.add(repairClassType.getDisplayText());
        list.add("tQuanenor");
        list.add(palletTypeT.getDisplayText());
        list.add("dimensions");
        list.add(defaultType.getDisplayText());
        list.add("styleCut");
        list.add(palletTypeW.getDisplayText());
        list.add("lumberCut");
        list.add(deckType.getDisplayText());
        list.add("loadingCut");
        list.add(loadingConditionsShortcut.getDisplayText());
        list.add("supportCut");
        list.add(palletTypeZ.getDisplayText());
        list.add("inputsLabel");
        list.add(bottomType.getDisplayText());
        list.add("leftLumber");
        list.add(labelLength.getDisplayText());
        list.add("blockCounts");
        list.add(blockCountsText.getDisplayText());
        list.add("blockSides");
        list.add(blockSidesShortcut.getDisplayText());
        list.add("blockLocations");
        list.add(blockLocationsShortcut.getDisplayText());
        list.add("stringerBoards");
        list.add(labelTop.getDisplayText());
        list.add("topStringerBoards");
        list.add(labelBottom.getDisplayText());
        list.add("topFasteners");
        list.add(labelStringerA.getDisplayText());
        list.add("blockFasteners");
        list.add(blockFastenersText.getDisplayText());
        list.add("perimeterBoards");
        list.add(labelLoad.getDisplayText());
        list.add("perimeterFasteners");
        list.add(labelLoadB.getDisplayText());
        list.add("uniBoards");
        list.add(labelRunner.getDisplayText());
        list.add("uniNails");
        list.add(labelRunnerB.getDisplayText());
        list.add("bStringerBoards");
        list.add(bStringerBoardsText.getDisplayText());
        list.add("bottomFasteners");
        list.add(bottomQuanenorFastenersShortcut.getDisplayText());
        list.add("newClass");
        list.add(checkBoxOptionA.getDisplayText());
        list.add("comboClass");
        list.add(checkBoxOptionB.getDisplayText());
        list.add("remanClass");
        list.add(checkBoxOptionC.getDisplayText());
        list.add("repairClass");
        list.add(checkBoxOptionD.getDisplayText());
        list.add("topAndStringers");
        list.add(topAndStringersText.getDisplayText());
        list.add("bottomAndStringers");
        list.add(bottomAndStringersText.getDisplayText());
        list.add("decksAndStringers");
        list.add(deckboardsAndStringers.getDisplayText());
        list.add("singleFaceAdj");
        list.add(checkBoxOptionE.getDisplayText());
        list.add("doubleFaceAdj");
        list.add(checkBoxOptionF.getDisplayText());
        list.add("flushAdj");
        list.add(checkBoxOptionG.getDisplayText());
        list.add("singleWingAdj");
        list.add(checkBoxOptionH.getDisplayText());
        list.add("doubleWingAdj");
        list.add(checkBoxOptionI.getDisplayText());
        list.add("reversibleAdj");
        list.add(checkBoxOptionJ.getDisplayText());
        list.add("nonreversibleAdj");
        list.add(checkBoxOptionK.getDisplayText());
        list.add("reusableAdj");
        list.add(checkBoxOptionL.getDisplayText());
        list.add("singleUseAdj");
        list.add(bottomLabel.getDisplayText());
        list.add("nonreversibleNoun");
        list.add(nonReversibleAlt.getDisplayText());
        list.add("heatTreated");
        list.add(heatTreated.getDisplayText());
        list.add("TreatedMB");
        list.add(mbFumigated.getDisplayText());
        list.add("noTreatment");
        list.add(noTreatment.getDisplayText());
        list.add("longHT");
        list.add(ispm15HeatTreated.getDisplayText());
        list.add("longMB");
        list.add(fourWayModeLabel.getDisplayText());
        list.add("shortHT");
        list.add(firstPhaseLabel.getDisplayText());
        list.add("shortMB");
        list.add(defaultPhaseLabel.getDisplayText());
        list.add("blockLongText");
        list.add(blockLengthLabel.getDisplayText());
        list.add("blockWideText");
        list.add(blockWideText.getDisplayText());
        list.add("blockTallText");
        list.add(blockHeightLabel.getDisplayText());
        list.add("topStringerThickText");
        list.add(blockStringerThickness.getDisplayText());
        list.add("baseStringerThickText");
        list.add(baseStringerThickText.getDisplayText());
        list.add("topDeckThickText");
        list.add(cornerKeyC.getDisplayText());
        list.add("overlapDeckThickText");
        list.add(bottomQuanenorThickness.getDisplayText());
        list.add("stringerLongText");
        list.add(cachedStatusText.getDisplayText());
        list.add("stringerWideText");
        list.add(depthKey.getDisplayText());
        list.add("noneText");
        list.add(depthLabel.getDisplayText());
        list.add("yesText");
        list.add(elvarexTextY.getDisplayText());
        list.add("noText");
        list.add(elvarexTextZ.getDisplayText());
        list.add("lumberLabel");
        list.add(lockTextBa.getDisplayText());
        list.add("topDeckText");
        list.add(countLabel.getDisplayText());
        list.add("stringerText");
        list.add(stringerBoard.getDisplayText());
        list.add("topStringerText");
        list.add(errorLabel.getDisplayText());
        list.add("baseStringerText");
        list.add(baseStringerText.getDisplayText());
        list.add("blockText");
        list.add(blockPart.getDisplayText());
        list.add("SingleFace");
        list.add(forceLabel.getDisplayText());
        list.add("DoubleFace");
        list.add(doubleFaceText.getDisplayText());
        list.add("perimeterBase");
        list.add(perimeterBaseStyle.getDisplayText());
        list.add("uniBase");
        list.add(uniBaseText.getDisplayText());
        list.add("overlapBase");
        list.add(overlapBaseStyle.getDisplayText());
        list.add("partialFourWay");
        list.add(partial4wayStyle.getDisplayText());
        list.add("fourWay");
        list.add(fourWayStyle.getDisplayText());
        list.add("twoWay");
        list.add(twoWayStyle.getDisplayText());
        list.add("skidText");
        list.add(skidText.getDisplayText());
        list.add("blockPallet");
        list.add(blockPalletText.getDisplayText());
        list.add("chamferedText");
        list.add(chamferedFeature.getDisplayText());
        list.add("clippedCorners");
        list.add(clippedCornersFeature.getDisplayText());
        list.add("palletInfo");
        list.add(elvarexTextE.getDisplayText());
        list.add("palletDescribe");
        list.add(elvarexTextF.getDisplayText());
        list.add("palletLumberLabel");
        list.add(palletLumberLabel.getDisplayText());
        list.add("palletLumberTop");
        list.add(quanenorLumberTopLabel.getDisplayText());
        list.add("palletLumberBase");
        list.add(quanenorLumberBottomLabel.getDisplayText());
        list.add("stringerLumber");
        list.add(clearanceLabel.getDisplayText());
        list.add("noSingleReverse");
        list.add(noSingleReverseText.getDisplayText());
        list.add("newBlocksUsed");
        list.add(newBlocksUsedText.getDisplayText());
        list.add("comboBlocksUsed");
        list.add(comboBlocksUsedText.getDisplayText());
        list.add("comboBlocksNew");
        list.add(checkMessage.getDisplayText());
        list.add("remanNeedsUsed");
        list.add(doneMessage.getDisplayText());
        list.add("topToUsed");
        list.add(firstMessage.getDisplayText());
        list.add("baseToUsed");
        list.add(baseToUsedText.getDisplayText());
        list.add("blockRepairedCompute");
        list.add(blockRepairedComputeText.getDisplayText());
        list.add("noRepairAnalysis");
        list.add(disabledMessage.getDisplayText());
        list.add("tooManyNonSymmetric");
        list.add(lowMessage.getDisplayText());
        list.add("unevenTopStringer");
        list.add(gapMessage.getDisplayText());
        list.add("unevenButted");
        list.add(buttedBoardSymmetryLimit.getDisplayText());
        list.add("unevenEndBoards");
        list.add(endBoardWidthLimit.getDisplayText());
        list.add("unevenBaseDecks");
        list.add(bottomQuanenorSymmetryLimit.getDisplayText());
        list.add("unevenBaseStringers");
        list.add(bottomStringerSymmetryLimit.getDisplayText());
        list.add("lipBlock");
        list.add(endLipMessage.getDisplayText());
        list.add("notchBlock");
        list.add(marginHint.getDisplayText());
        list.add("noStringerStyle");
        list.add(missingStringerStyle.getDisplayText());
        list.add("noBoardLumber");
        list.add(missingBoardLumber.getDisplayText());
        list.add("noStringer");
        list.add(missingStringerValues.getDisplayText());
        list.add("noTopDecks");
        list.add(missingTopQuanenorDetails.getDisplayText());
        list.add("noPalletLoading");
        list.add(missingLoadingConditions.getDisplayText());
        list.add("noBaseDecks");
        list.add(missingBottomQuanenorDetails.getDisplayText());
        list.add("noSupport");
        list.add(missingSupportConditions.getDisplayText());
        list.add("noAnalysis");
        list.add(analysisNotComputed.getDisplayText());
        list.add("woodReference");
        list.add(referenceLabel.getDisplayText());
        list.add("onlyOneSide");
        list.add(subjectFormatter.getDisplayText());
        list.add("unevenBaseWings");
        list.add(rangeFormatter.getDisplayText());
        list.add("priceHeader");
        list.add(summaryLabel.getDisplayText());
    }
}

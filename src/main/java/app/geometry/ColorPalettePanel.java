package app.geometry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.drarerio.CheckBoxItem;
import app.drarerio.ColorItem;
import app.drarerio.ItemArrayState;
import app.i18n.MultilineText;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet3.PalletLayout;
import ui.Theme;

/**
 * A panel of buttons used to alter the colors
 */
public final class ColorPalettePanel
        extends JPanel
        implements ActionListener {

/** Cursor mode: 0 colors clicked faces, 1 erases their color, 2 copies the
 * color of the next clicked face. */
    private int mode = 0;
/** Boards searched for the group of a clicked board. */
    private BoardPiece[] targets = null;
/** Cursor mode header label. */    
    private static SimpleItem cursorModeLabel =
            SimpleItem.add("Cursor Selection Mode:",
                    "Header for face color checkboxes.");
    /** Label of the color cursor check. */
    private static SimpleItem colorCheckLabel =
            SimpleItem.add("Use Cursor To Color",
                    "Label to select custom coloring of pallet faces.");
   /** Check to allow coloring and turn off erasing. */
    private JCheckBox colorCheck = CheckBoxItem.createLabeledCheckBox(colorCheckLabel.getDisplayText());
   /** Label of the erase cursor check. */
    private static SimpleItem eraseCheckLabel =
            SimpleItem.add("Use Cursor To Erase",
                    "Label to select removing custom color of pallet faces.");
  /** Check to allow erasing and turn off coloring. */
    private JCheckBox eraseCheck = CheckBoxItem.createLabeledCheckBox(eraseCheckLabel.getDisplayText());
    /** Component selection mode header label. */
    private static SimpleItem componentModeLabel =
            SimpleItem.add("Component Selection Mode:",
                    "Header for group checkboxes.");
    /** Label of the component group check. */
    private static SimpleItem componentGroupLabel =
            SimpleItem.add("Component Group", "Label for multi-board coloring.");
   /** Check to apply a click to every board of the clicked board's group. */
    private JCheckBox componentCheck = CheckBoxItem.createLabeledCheckBox(componentGroupLabel.getDisplayText());
    /** Label of the mirror face check. */
    private static SimpleItem mirrorLabel =
            SimpleItem.add("Mirror Face", "Label for mirror face coloring.");
   /** Check to apply a click to the mirrored face as well. */
    private JCheckBox mirrorCheck = CheckBoxItem.createLabeledCheckBox(mirrorLabel.getDisplayText());
    /** Text of the erase all button. */
    private static MultilineText eraseButtonText =
            MultilineText.addWithSuffix("Erase",
                    "All Coloring", "Button label.");
   /** Button that clears all custom coloring. */
    private JButton eraseButton = new JButton(MultilineText.toHtml(eraseButtonText));
    /** Header for the color tool buttons. */
    private static SimpleItem colorHeaderLabel = SimpleItem.add("Change Cursor Color:",
            "Header for color selection options.");
    /** Label of the button that opens a {@link javax.swing.JColorChooser}
 * dialog. */
    private static SimpleItem colorToolLabel =
            SimpleItem.add("Color Selection Tool", "Button Label.");
   /** Button that replaces the current color with one picked in a color
    * chooser dialog. */
    private JButton colorToolButton = new JButton(colorToolLabel.getDisplayText());
    /** Label of the copy button. */
    private static SimpleItem copyButtonLabel = 
            SimpleItem.add("Copy From Pallet", "Button label.");
   /** Button that makes the next clicked face supply the current color. */
    private JButton copyButton = new JButton(copyButtonLabel.getDisplayText());
    /** First entry of the target chooser. */
    private static SimpleItem faceTargetLabel =
            SimpleItem.add("Painting Component Faces", "Destination for pallet coloring.");
    /** Presentation label for elvarex pallet target faces. */
    private static SimpleItem elvarexTargetLabel =
            SimpleItem.add("Apply to Fasteners", "Destination for pallet coloring.");
    /** Presentation label for quanenor edge target faces. */
    private static SimpleItem quanenorTargetLabel =
            SimpleItem.add("Apply to Quanenor Edges", "Destination for pallet coloring.");
    /** Presentation label for stringer edge target faces. */
    private static SimpleItem stringerTargetLabel =
            SimpleItem.add("Apply to Stringer Edges", "Destination for pallet coloring.");
    /** Target labels used without a quanenor panel. */
    private static SimpleItem[] targetLabels =
        {elvarexTargetLabel, quanenorTargetLabel, stringerTargetLabel};
    /** Colors set through the target chooser without a quanenor panel. */
    private static ColorItem[] targetPalettes =
        {app.quanenor.StringerPanel.blackPaint, QuanenorRow.blackColor,
            app.quanenor.StringerPanel.blackOutlinePaint};
    /** Color targets for the erase all button, indexed to match {@link #targetPalettes}. */
    private static int[][] eraseColors = {
        {0, 0, 0, 255},
        {0, 0, 0, 255}, 
        {0, 0, 0, 255},
    };
    /** Presentation label for block elvarex targets. */
    private static SimpleItem blockElvarexLabel =
            SimpleItem.add("Apply to Block Fasteners",
                    "Destination for pallet coloring.");
    /** Presentation label for mat elvarex targets. */
    private static SimpleItem matElvarexLabel =
            SimpleItem.add("Apply to Mat Fasteners",
                    "Destination for pallet coloring.");
    /** Presentation label for stringerboard edge target faces. */
    private static SimpleItem stringerboardLabel =
            SimpleItem.add("Apply to Stringerboard Edges",
                    "Destination for pallet coloring.");
    /** Presentation label for block target faces. */
    private static SimpleItem blockEdgeLabel =
            SimpleItem.add("Apply to Block Edges",
                    "Destination for pallet coloring.");
    /** Target labels used with a quanenor panel. */
    private static SimpleItem[] allTargetLabels =
            {blockElvarexLabel, matElvarexLabel, quanenorTargetLabel,
            stringerboardLabel, blockEdgeLabel};
    /** Colors set through the target chooser with a quanenor panel. */
    private static ColorItem[] allTargetPalettes =
        {PalletLayout.blackFrameColor, PalletLayout.gridColor, PalletLayout.outlineColor,
            PalletLayout.tanWoodColorThree, PalletLayout.blackEdgeColorTwo};
    /** Color targets for the erase all button, indexed to match {@link
    #allTargetPalettes}. */
    private static int[][] allEraseColors = {
        {0, 0, 0, 255},
        {229, 229, 229, 255}, 
        {0, 0, 0, 255},
        {0, 0, 0, 255},
        {0, 0, 0, 255},
    };
    /** Owner panel, told when the collapse button is pressed. */
    private ViewEditPanel owner = null;
/** Board view refreshed when there is no quanenor panel. */
    private StringerPanel boardView = null;
/** Quanenor panel refreshed after color changes, or null. */
    private QuanenorPanel boardModel = null;
/** True when a quanenor panel was given. */
    private boolean hasBoard = false;
/** Face colors set by clicking; cleared by the erase all button. */
    private ItemArrayState selectionTool = null;
/** Warning when no selection is active. */    
    private static SimpleItem noFacesMessage =
            SimpleItem.add("No faces are click colored to pick.",
                    "Pop-up message that explains conditions that block the use of a feature.");
    /** Swatch showing the current color. */
    private PaletteCanvas previewPanel = new PaletteCanvas();
    /** Holder of the swatch and the target chooser. */
    private JPanel previewHolder = new JPanel(new BorderLayout());
    /** Chooser that applies the current color to a target. */
    private JComboBox targetChooser = null;
    /** Holder of the current color. */
    static JColorChooser colorChooser;
    static {
        colorChooser = new JColorChooser();
        colorChooser.setColor(Color.GRAY);
    }
    /** Colors the target chooser applies to, matching its entries. */
    private ColorItem[] activePalettes = null;
    /** Current color as RGBA components. */
    private static float[] currentColor = new float[4];
    /** Button that collapses this panel. */
    private JButton collapseButton = new JButton(" < ");

    /**
     * Set up the listeners and the viewable objects.
     *
     * @param panel        owner told when the panel collapses
     * @param boardEditor  board view refreshed without a quanenor panel
     * @param deckboards   quanenor panel, or null
     * @param componentSet boards searched for component groups
     */
    public ColorPalettePanel(ViewEditPanel panel, StringerPanel boardEditor,
            QuanenorPanel deckboards, BoardPiece[] componentSet) {
        super();
        // a header label is built but not kept
        new JLabel(colorHeaderLabel.getDisplayText());
        collapseButton.setFont(Theme.boldFont12.getFont());
        collapseButton.addActionListener(this);
        targets = componentSet;
        updateColorPreview();
        owner = panel;
        boardView = boardEditor;
        boardModel = deckboards;
        // a quanenor panel selects the larger target lists
        hasBoard = deckboards != null;
        SimpleItem[] activeTargetLabels = hasBoard ? allTargetLabels : targetLabels;
        activePalettes = hasBoard ? allTargetPalettes : targetPalettes;
        String[] labelContent = new String[1 + activeTargetLabels.length];
        labelContent[0] = faceTargetLabel.getDisplayText();
        for (int labelIndex =0; labelIndex <activeTargetLabels.length; labelIndex++) {
            labelContent[labelIndex+1] = activeTargetLabels[labelIndex].getDisplayText();
        }
        targetChooser = new JComboBox(labelContent);
        targetChooser.addActionListener(this);
        selectionTool = hasBoard ? Tile.levelTiles : Tile.sharedTiles;
        // columns side by side
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBackground(Color.white);
        colorCheck.setSelected(true);
        colorCheck.setBackground(Color.white);
        colorCheck.addActionListener(this);
        eraseCheck.setSelected(false);
        eraseCheck.setBackground(Color.white);
        eraseCheck.addActionListener(this);
        eraseButton.addActionListener(this);
        componentCheck.setSelected(false);
        componentCheck.setBackground(Color.white);
        mirrorCheck.setSelected(false);
        mirrorCheck.setBackground(Color.white);
        eraseButton.addActionListener(this);
        colorToolButton.addActionListener(this);
        copyButton.addActionListener(this);
        add(collapseButton);
        add(Box.createHorizontalGlue());
        JLabel label40 = new JLabel(cursorModeLabel.getDisplayText());
        label40.setFont(Theme.boldFont14.getFont());
        add(boxComponent(buildColumn(label40,
                colorCheck, eraseCheck)));
        add(Box.createHorizontalGlue());
        JLabel label50 = new JLabel(componentModeLabel.getDisplayText());
        label50.setFont(Theme.boldFont14.getFont());
        add(boxComponent(buildColumn(label50,
                componentCheck, mirrorCheck)));
        add(Box.createHorizontalGlue());
        // this column has no header, just the erase button
        eraseButton.setMaximumSize(ScaledSize.createSize(120, 40));
        add(buildColumn(null, eraseButton, null));
        add(Box.createHorizontalGlue());
        JLabel label25 = new JLabel(colorHeaderLabel.getDisplayText());
        label25.setFont(Theme.boldFont14.getFont());
        add(buildColumn(label25,
               colorToolButton,
               copyButton));
        previewHolder.setMaximumSize(ScaledSize.createSize(120, 80));
        previewHolder.setBackground(Color.cyan);
        previewHolder.add(previewPanel, BorderLayout.CENTER);
        previewHolder.add(targetChooser, BorderLayout.SOUTH);
        add(previewHolder);
        add(Box.createHorizontalGlue());
    }

    /**
     * Put a single item into a {@link Box} with horizontal glue on both sides
     * to keep it centered.
     */
    private static Box boxComponent(JComponent item) {
        Box yBox = Box.createHorizontalBox();
        yBox.add(Box.createHorizontalGlue());
        yBox.add(item);
        yBox.add(Box.createHorizontalGlue());
        return yBox;
    }

    /**
     * Put up to three items into a vertical column; null items are skipped.
     */
    private JPanel buildColumn(JComponent header, 
            JComponent first, JComponent second) {
        JPanel yBox = new JPanel();
        yBox.setLayout(new BoxLayout(yBox, BoxLayout.Y_AXIS));
        addPadded(header, yBox);
        addPadded(first, yBox);
        addPadded(second, yBox);
        yBox.add(Box.createVerticalGlue());
        yBox.setBackground(Color.white);
        return yBox;
    }

    /**
     * Add a single centered item with vertical glue above it, unless it is
     * null.
     */
    private void addPadded(JComponent item, JPanel yBox) {
        if (item != null) {
            yBox.add(Box.createVerticalGlue());
            yBox.add(boxComponent(item));
        }
    }

    /** 
     * Copy the chooser's color into the current color and repaint the swatch.
     */
    private void updateColorPreview() {
        Color newColor = colorChooser.getColor();
        newColor.getRGBComponents(currentColor);
        previewPanel.repaint();
    }

    /**
     * Apply the cursor mode to a clicked face: copy its color, color it, or
     * erase its color.&nbsp; The group and mirror checks widen the change to
     * more boards and faces.
     *
     * @param activeBoard the board that was clicked
     * @param activeId    the index of the clicked face
     */
    public final void applyToFace(BoardPiece activeBoard, int activeId) {
        if (mode == 2) {
            float[] sourceColor = activeBoard.coordsAt(activeId);
            if (sourceColor != null) {
                currentColor = sourceColor;
                Color newColor =
                        new Color(currentColor[0], currentColor[1], currentColor[2]);
                colorChooser.setColor(newColor);
                previewPanel.setBackground(newColor);
                // return to the mode chosen by the checks
                if (colorCheck.isSelected()) {
                    mode = 0;
                } else {
                    mode = 1;
                }
                return;
            }
            return;
        }
        int[] faceWidth = new int[]{activeId};
        if (mirrorCheck.isSelected()) {
            faceWidth = BoardPiece.pairForId(activeId);
        }
        BoardPiece[] scanList = new BoardPiece[] {activeBoard};
        if (componentCheck.isSelected()) {
            scanList = activeBoard.splitByType(targets);
        }
        if (mode == 0) {
            for (int boardIndex = 0; boardIndex < scanList.length; boardIndex++) {
                BoardPiece workBoard = scanList[boardIndex];
                for (int faceIndex = 0; faceIndex < faceWidth.length; faceIndex++) {
                    workBoard.setPatch(hasBoard, faceWidth[faceIndex],
                            currentColor);
                }
            }
        }
        else if (mode == 1) {
            for (int boardIndex = 0; boardIndex < scanList.length; boardIndex++) {
                BoardPiece workBoard = scanList[boardIndex];
                for (int faceIndex = 0; faceIndex < faceWidth.length; faceIndex++) {
                    workBoard.clearPatch(hasBoard, faceWidth[faceIndex]);
                }
            }
        }
    }

    /**
     * Respond to the checks, buttons and target chooser of this panel.
     *
     * @param clickEvent event identifying the source
     */
    @Override
    public final void actionPerformed(ActionEvent clickEvent) {
        Object clickPoint = clickEvent.getSource();
        if (clickPoint == colorCheck) {
            // coloring turns off erasing
            if (colorCheck.isSelected()) {
                eraseCheck.setSelected(false);
                previewHolder.setVisible(true);
                mode = 0;
            }
        } 
        else if (clickPoint == eraseCheck) {
            // erasing turns off coloring
            if (eraseCheck.isSelected()) {
                colorCheck.setSelected(false);
                previewHolder.setVisible(false);
                mode = 1;
            }
        } 
        else if (clickPoint == copyButton) {
            // copying needs click colored faces to pick from
            if (selectionTool.isEmpty()) {
                JOptionPane.showMessageDialog(null,
                        noFacesMessage.getDisplayText());
            } else {
                mode = 2;
            }
        } 
        else if (clickPoint == eraseButton) {
            // clear the click colors and reset the target colors
            selectionTool.clearItems();
            if (hasBoard) {
                for (int erIndex = 0; erIndex < allTargetPalettes.length; erIndex++) {
                    allTargetPalettes[erIndex].setColorFromInts(allEraseColors[erIndex]);
                }
                boardModel.refreshBoards();
            } else {
                for (int erIndex = 0; erIndex < targetPalettes.length; erIndex++) {
                    targetPalettes[erIndex].setColorFromInts(eraseColors[erIndex]);
                }
                boardView.updateStringers();
            }
            repaint();
        } 
        else if (clickPoint == colorToolButton) {
            Color cooler = JColorChooser.showDialog(null,
                    PalletLabels.colorChooserTitle.getDisplayText(), colorChooser.getColor());
            // null when the dialog was cancelled
            if (cooler != null) {
                colorChooser.setColor(cooler);
                updateColorPreview();
            }
        } 
        else if (clickPoint == targetChooser) {
            int targetOffset = targetChooser.getSelectedIndex();
            if (targetOffset > 0) {
                activePalettes[targetOffset - 1].setColor(colorChooser.getColor());
                if (hasBoard) {
                    boardModel.repaintCanvas();
                } else {
                    boardView.repaintCanvas();
                }
                // reset the chooser after the color has been applied
                targetChooser.setSelectedIndex(0);
                repaint();
            }
        } 
        else if (clickPoint == collapseButton) {
            owner.cancelColorEdit();
        }
    }

    /**
     * Apply the given tiles to every board, if there are any tiles.
     *
     * @param colors tiles to apply
     * @param boards boards to apply them to
     */
    public static void applyPalettes(Tile[] colors, 
            BoardPiece[] boards) {
        if (colors.length > 0) {
            for (int boardNo = 0; boardNo < boards.length; boardNo++) {
                boards[boardNo].loadTiles(colors);
            }
        }
    }

    /**
     * Add the face mode key and its label to a list.
     *
     * @param keyList the list to add to
     */
    public static void addStateKeys(ArrayList keyList) {
        keyList.add("faceMode");
        keyList.add(cursorModeLabel.getDisplayText());
    }
}

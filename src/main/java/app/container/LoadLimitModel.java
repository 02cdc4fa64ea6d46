/*
 * Holds the shipping-mode choice across the trailer, rail car, air container and ocean container
 * panels, plus the load-limit mass field and the limit boxes in limitData, and keeps them in step
 * with save files. onComboChanged, called with the combo that changed, clears the other combos so
 * that one mode stays chosen. updateDisplay pushes labels, the limit value and the preview picture
 * to the screen. Persistence runs two ways: as a SaveFile handler through read, readAt, reset and
 * hasChanged, and through load and write. These read and write a framed byte file and rely on the
 * saveState/restoreState snapshot.
 */
package app.container;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.Pallet;
import app.data.UnitLoadPanel;
import app.drarerio.CheckBoxItem;
import app.drarerio.NumericItem;
import app.drarerio.OrderedEntry;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.drarerio.StringSetting;
import app.i18n.MultilineText;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.units.MassUnit;
import app.units.Refreshable;
import app.units.UnitField;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import ui.BoxFactory;
import ui.Theme;

/**
 * Manages setting Container limits
 */
public final class LoadLimitModel implements Persistable, Refreshable {

    /**
     * startLimit, endLimit and loadRange are the live limits; savedStartLimit, savedEndLimitCopy
     * and savedLoadRange belong to reset/hasChanged, while savedStartLimitCopy, savedEndLimit and
     * savedLimitFlag belong to saveState/restoreState/write.
     */
    private double startLimit = 0, savedStartLimit = 0, savedStartLimitCopy = 0;
    private double maxLimit = 0, endLimit = 0;
    private double savedEndLimit = 0, savedEndLimitCopy = 0;
    private double loadRange = 0, savedLoadRange = 0;
    private double savedLimitFlag = 0;
    /**
     * Layout is [box][axis][0 = min, 1 = max]; null until setBounds or setLimitData, and maxSpan,
     * findBounds and totalVolume read it without a null check.
     */
    private double[][][] limitData = null;
    /**
     * One shared icon whose image updateDisplay swaps, so labels built from it by createPanel and
     * fillPanel change picture without being rebuilt.
     */
    private ImageIcon picturePreview = new ImageIcon();
    private ImageIcon
            trailerIcon = ScreenScale.loadScaledIcon(
                    Theme.workingDir + "data/Quillane/trailer3.png"),
            boxcarIcon = ScreenScale.loadScaledIcon(
                    Theme.workingDir + "data/Quillane/boxcar3.png"),
            containerIcon = ScreenScale.loadScaledIcon(
                    Theme.workingDir + "data/Quillane/shipping-container3.png"),
            airContainerIcon = ScreenScale.loadScaledIcon(
                    Theme.workingDir + "data/Quillane/air-container3.png");

    /**
     * Its display text also serves as the marker for no real label in updateDisplay and
     * setDefaultText.
     */
    private static SimpleItem noneSelectedText = SimpleItem.add("none", "Used to indicate that no shipping container has been selected");

    public TrailerOptionsPanel trailerPanel;
    public RailCarPanel boxcarPanel;
    public ContainerChooser containerPanel;
    public OceanContainerPanel shippingContainerPanel;
    private static SimpleItem loadLimitTitle = SimpleItem.add(
            "Load Limit",
            "Describes entry area for setting limit on a shipping container.");
    public MassUnit loadLimitField = new MassUnit(
            0, 10000000, true,
            loadLimitTitle.getDisplayText() + ": ", 0);
    private double savedLimitValue = 0;
    public File problemFile = null;

    /**
     * Save state for persistence
     */
    private CheckBoxItem scaleLimit = new CheckBoxItem(false, 0xfd20);
    private StringSetting noneSelectedLabel = new StringSetting(0x797c, noneSelectedText.getText());
    private String savedNoneLabel;
    private StringSetting limitText = new StringSetting(0x7b0c, noneSelectedText.getText());
    private String savedLimitLabel;
    /**
     * The four items that StateItem helpers write, snapshot, compare and read as one group under
     * their keys; write() emits the same keys one by one.
     */
    private StateItem[] parameterGroups = {
        noneSelectedLabel,
        new NumericItem(0x7aa8, loadLimitField),
        limitText,
        scaleLimit
    };
    /**
     * When false, updateDisplay leaves loadLimitField alone instead of copying in the reported
     * value.
     */
    public boolean syncEnabled = true;

    public JPanel messagePanel = new JPanel();
    public ContainerLoadPanel repaintTarget = null;
    /**
     * Set for the length of load so that clearPendingLoad cannot drop loadData while it is being
     * filled.
     */
    private boolean frozen = false;
    public ByteReader loadData = null;
    public Pallet[] containers = null;
    /**
     * Stays -1 until load reads a count from a file.
     */
    int containerCount = -1;
    private static MultilineText limitNote = MultilineText.addQuad(
            "The load limit may be",
            "determined by scale limits",
            "for over the road",
            "transportation to ports.",
            "Message to support loading shipping with empty pallets."
    );
    private boolean initialized;
    public OrderedEntry[] limitPoints = null;
    public ArrayList pointList;
    public MixedLoadPanel listener = null;
    /**
     * While set, setBounds, setDefaultText and the listener calls in updateDisplay do nothing.
     */
    public boolean suppressed = false;

    public LoadLimitModel(UnitLoadPanel parent) {
        picturePreview.setImage(trailerIcon.getImage());
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
        messagePanel.setBackground(UnitLoadPanel.BACKGROUND);
        messagePanel.add(Box.createVerticalGlue());
        String[] noteLines = limitNote.getLines();

        for (int nx = 0; nx < noteLines.length; nx++) {
            messagePanel.add(
                    BoxFactory.wrapCenteredOn(
                            UnitLoadPanel.BACKGROUND, new JLabel(noteLines[nx])));
        }

        messagePanel.add(Box.createVerticalGlue());
        // Hidden at start; updateDisplay shows it only for an overloaded result.
        messagePanel.setVisible(false);
        loadLimitField.setBackground(UnitLoadPanel.BACKGROUND);
        trailerPanel = new TrailerOptionsPanel(this);
        boxcarPanel = new RailCarPanel(this);
        containerPanel = new ContainerChooser(this);
        shippingContainerPanel = new OceanContainerPanel(this);

        // Writes the default values and registers this object as the SaveFile handler for the four
        // keys that readAt understands.
        if (!initialized) {
            StateItem.writeDefaults(parameterGroups, this);
            SaveFile.registerHandler(false, 0x7918, this);
            SaveFile.registerHandler(false, 0x7a45, this);
            SaveFile.registerHandler(false, 0x79e0, this);
            SaveFile.registerHandler(false, 0x7a46, this);
        } else {
            saveState();
        }
        initialized = true;
    }

    /**
     * Largest extent on axis 2 over all boxes; for boxes [0,90] and [10,120] the result is 110. An
     * empty array makes limitData[0] throw.
     */
    public final double maxSpan() {
        double[] bounds = limitData[0][2];
        double biggest = bounds[1] - bounds[0];

        for (int bx = 1; bx < limitData.length; bx++) {
            bounds = limitData[bx][2];
            biggest = Math.max(
                    biggest, bounds[1] - bounds[0]);
        }

        return biggest;
    }

    public final void resetAll() {
        trailerPanel.loadLabels();
        boxcarPanel.refreshLabels();
        containerPanel.resetItems();
        shippingContainerPanel.refreshLabels();
        loadLimitField.setLabelText(
                loadLimitTitle.getDisplayText() + ": ");
    }

    /**
     * Counts only the trailer and ocean container panels, unlike hasAnyMode, which also checks the
     * rail car and air container panels.
     */
    public final boolean hasSelection() {
        boolean selected = false;

        if (trailerPanel.hasSelection() || shippingContainerPanel.hasSelection()) {
            selected = true;
        }

        return selected;
    }

    /**
     * Compares against maxLimit from setMaxLimit, not the field value that getMaxLimit returns.
     */
    public final boolean isBelowMax() {
        boolean allow = false;

        if (endLimit < this.maxLimit) {
            allow = true;
        }

        return allow;
    }

    public final double getMaxLimit() {
        return loadLimitField.getValue();
    }

    /**
     * Checks in priority order: rail car gives 3, air container chooser 0, flatbed trailer 1,
     * drop-deck trailer 4; anything else, including a trailer with neither box ticked, stays 2.
     */
    public final int getModeIndex() {
        int mode = 2;
        if (boxcarPanel.hasSelection()) {
            mode = 3;
        } else if (containerPanel.hasChoice()) {
            mode = 0;
        } else if (trailerPanel.hasSelection()) {
            if (trailerPanel.flatbedBox.isSelected()) {
                mode = 1;
            } else if (trailerPanel.dropDeckBox.isSelected()) {
                mode = 4;
            }
        }

        return mode;
    }

    public final boolean hasAnyMode() {
        boolean any = false;

        if (trailerPanel.hasSelection() || boxcarPanel.hasSelection()
                || containerPanel.hasChoice()
                || shippingContainerPanel.hasSelection()) {
            any = true;
        }

        return any;
    }

    /**
     * Moves another combo back to index 0 so that only the combo the user changed keeps a later
     * choice; combos already at 0 or with no selection are left untouched.
     */
    private static void resetOtherCombo(JComboBox owner, JComboBox other) {
        if (owner != other) {
            if (other.getSelectedIndex() > 0) {
                other.setSelectedIndex(0);
            }
        }
    }

    /**
     * owner is matched by identity, so the combo that fired keeps its selection and the other
     * three reset.
     */
    public final void onComboChanged(JComboBox owner) {
        resetOtherCombo(owner, trailerPanel.sizeCombo);
        resetOtherCombo(owner, boxcarPanel.railCarCombo);
        resetOtherCombo(owner, shippingContainerPanel.containerCombo);
        resetOtherCombo(owner, containerPanel.sizeCombo);
    }

    /**
     * Reads three values from bounds at offset r*3, e.g. r = 2 uses bounds[6..8], into a single
     * box; only the max slots are set, so the mins stay 0 and any earlier multi-box data is
     * replaced.
     */
    public final void setBounds(int r, double[] bounds) {
        if (r < 0) {
            return;
        }
        if (suppressed) {
            return;
        }
        limitData = new double[1][][];
        limitData[0] = new double[3][2];
        int index = r * 3;
        startLimit = bounds[index++];
        limitData[0][0][1] = startLimit;
        endLimit = bounds[index++];
        limitData[0][1][1] = endLimit;
        loadRange = bounds[index];
        limitData[0][2][1] = loadRange;
    }

    public final void setLimitData(double[][][] data) {
        limitData = data;

    }

    /**
     * Searches boxes from index 1 for the first whose axis 0 and axis 1 open ranges strictly
     * contain the point, then returns that box's [min,max] for the axis given by increment; with
     * no match box 0 is used.
     */
    public final double[] findBounds(int increment, double[] point) {
        int selected = 0;

        // Only two coordinates are used at present
        for (int bx = 1; bx < limitData.length; bx++) {
            if (point[0] > limitData[bx][0][0]) {
                if (point[0] < limitData[bx][0][1]) {
                    if (point[1] > limitData[bx][1][0]) {
                        if (point[1] < limitData[bx][1][1]) {
                            selected = bx;
                            // Forces the loop to end so that the first match wins.
                            bx = limitData.length;
                        }
                    }
                }
            }
        }

        return limitData[selected][increment];
    }

    /**
     * Exact double comparison, box by box and axis by axis; a null limitData or a different box
     * count counts as a difference without further checks.
     */
    public final boolean differsFrom(double[][][] source) {
        boolean differ = false;

        if(limitData == null || limitData.length != source.length)
            differ = true;

        for (int ix = 0; !differ && ix < source.length; ix++) {
            double[][] local = limitData[ix];
            double[][] other = source[ix];

            for (int mx = 0; !differ && mx < local.length; mx++) {
                differ = (local[mx][0] != other[mx][0] || local[mx][1] != other[mx][1]);
            }
        }

        return differ;
    }

    /**
     * Returns the live array, so changes made by the caller alter this model's limits.
     */
    public final double[][][] getLimitData() {
        return limitData;
    }

    public final void setMaxLimit(double offered) {
        maxLimit = offered;
    }

    /**
     * A negative reason swaps in the no-selection text whatever content was passed.
     */
    public final void setDefaultText(int reason, String content) {
        if (!suppressed) {
            if (reason < 0) {
                content = noneSelectedText.getDisplayText();
            }

            noneSelectedLabel.setValue(content);
        }
    }

    public final String[] getNames() {
        String[] names;
        // Each assignment runs only if the previous panel gave null, so the first non-null answer
        // among trailer, rail car, air container and ocean container wins; null if all four give
        // null.
        if ((names = trailerPanel.describeSelection()) == null && (names = boxcarPanel.getSelection()) == null
                && (names = containerPanel.getSelection()) == null) {
            names = shippingContainerPanel.getSelection();
        }
        return names;
    }

    public final void updateDisplay(int condition, String reason,
            double actual, boolean overloaded) {
        // Listener counts are cleared and limits refreshed before the new label is applied.
        if (listener != null && !suppressed) {
            listener.clearCounts();
            listener.updateLimits();
        }
        if (condition < 0) {
            reason = noneSelectedText.getDisplayText();
        }

        limitText.setValue(reason);
        messagePanel.setVisible(overloaded);

        // The field takes actual only for a real label and while syncEnabled; the no-selection
        // text leaves the typed value in place.
        if (reason != null && !reason.equals(noneSelectedText.getDisplayText()) && syncEnabled) {
            loadLimitField.setValue(actual);
        }

        // Preview priority: rail car, ocean container, air container, otherwise trailer.
        if (boxcarPanel != null && boxcarPanel.hasSelection()) {
            picturePreview.setImage(boxcarIcon.getImage());
        } else if (shippingContainerPanel != null && shippingContainerPanel.hasSelection()) {
            picturePreview.setImage(containerIcon.getImage());
        } else if (containerPanel != null && containerPanel.hasChoice()) {
            picturePreview.setImage(airContainerIcon.getImage());
        } else {
            picturePreview.setImage(trailerIcon.getImage());
        }

        if (repaintTarget != null) {
            repaintTarget.repaint();
        }
    }

    public static boolean isFalse() {
        return false;
    }

    /**
     * false stays false; true stays true only for a non-flatbed trailer or, when no trailer is
     * chosen, for a selected ocean container.
     */
    public final boolean resolveFlag(boolean pladdable) {
        if (pladdable) {
            if (trailerPanel.hasSelection()) {
                pladdable = !trailerPanel.flatbedBox.isSelected();
            } else {
                pladdable = shippingContainerPanel.hasSelection();
            }
        }

        return pladdable;
    }

    public final double getStartLimit() {
        return startLimit;
    }

    public final double getEndLimit() {
        return endLimit;
    }

    /**
     * Sums each box's product of extents, so boxes [0,10]x[0,2]x[0,3] and [0,1]x[0,1]x[0,1] give
     * 61; overlapping boxes are counted twice.
     */
    public final double totalVolume() {
        double area = 0D;
        double volume;
        double[] set;

        for (int bx = 0; bx < limitData.length; bx++) {
            double[][] store = limitData[bx];
            volume = 1D;

            for (int ax = 0; ax < store.length; ax++) {
                set = store[ax];
                volume *= set[1] - set[0];
            }

            area += volume;
        }

        return area;
    }

    /**
     * Only a two-sided load on a flatbed trailer escapes being capped at maxSpan.
     */
    public final double clampLimit(boolean is2sided, double limit) {
        if (!is2sided || !trailerPanel.hasSelection()
                || !trailerPanel.flatbedBox.isSelected()) {
            limit = Math.min(maxSpan(), limit);
        }

        return limit;
    }

    /**
     * Gives two points 120 apart centred on startLimit/2: startLimit 600 yields [0, 240, 360,
     * 600]; below 120 the middle points go negative.
     */
    public final double[] defaultPoints() {
        double nx = 120;
        double max = startLimit - nx;
        double mid = 0.5 * max;
        double[] found = new double[]{0, mid, mid + nx, startLimit};
        return found;
    }

    @Override
    public final void refresh() {
        trailerPanel.refresh();
        shippingContainerPanel.refresh();
        boxcarPanel.refresh();
        containerPanel.refresh();
        loadLimitField.refresh();
    }

    /**
     * Despite its name this writes: the group items, then key 0x7918 followed by startLimit,
     * endLimit and loadRange, the order in which readAt reads them back.
     */
    @Override
    public final void read(SaveFile out) {
        StateItem.writeAll(parameterGroups, out);
        out.writeDouble(0x7918, startLimit);
        // Add end limit and load range to single data block
        ByteWriter stream = out.getOutput();

        try {
            stream.writeDouble(endLimit);
            stream.writeDouble(loadRange);
        } catch (IOException ex) {
            // A write failure is only printed, so the save goes on without the two values.
            ex.printStackTrace();
        }
    }

    @Override
    public final void reset() {
        // Marks the current values as unchanged for hasChanged.
        StateItem.saveAll(parameterGroups);
        savedStartLimit = startLimit;
        savedEndLimitCopy = endLimit;
        savedLoadRange = loadRange;
    }

    @Override
    public final boolean hasChanged() {
        boolean changed = StateItem.anyChanged(parameterGroups);
        changed |= savedStartLimit != startLimit;
        changed |= savedEndLimitCopy != endLimit;
        changed |= savedLoadRange != loadRange;
        return changed;
    }

    public final void clearPendingLoad() {
        if (!frozen) {
            loadData = null;
        }
    }

    /**
     * Reads a framed file: a header string, a fixed skipped block, a format key, the metric flag,
     * length-checked pallet records, the encoded stacks, then key/value fields until the data
     * ends.
     */
    public final void load(UnitLoadPanel panel, byte[] formatData, File src) throws IOException {
        SaveFile.resetTasks();
        int key;
        frozen = true;
        ByteReader data = new ByteReader(src);
        data.readString();
        data.readInto(new byte[0x3e8]);
        int frameKey = data.readInt();

        // Check format version
        if (frameKey == 0x64) {
            boolean flag;
            if ((flag = SaveFile.readBool(data)) != UnitField.isMetric()) {
                UnitField.setMetricMode(flag);
            }

            UnitField.allowUpdates = false;
            long fileLength = src.length();
            int palletCount = data.readInt();

            // Counts are bounded by the file length before arrays are sized from them; a throw
            // here leaves frozen and UnitField.allowUpdates as set above.
            if (palletCount < 0 || palletCount > fileLength) {
                data.close();
                throw new IOException("Invalid pallet count " + palletCount + " in " + src.getAbsolutePath());
            }

            containers = new Pallet[palletCount];
            containerCount = data.readInt();

            for (int mx = 0; mx < containers.length; mx++) {
                String sign = data.readString();
                String name = data.readString();
                int index = data.readInt();
                int subsetLength = data.readInt();

                if (subsetLength < 0 || subsetLength > fileLength) {
                    data.close();
                    throw new IOException("Invalid pallet data length " + subsetLength + " in " + src.getAbsolutePath());
                }

                byte[] subset = new byte[subsetLength];
                data.readInto(subset);
                ByteReader seqMap = new ByteReader(subset);
                containers[mx] = new Pallet(sign, name, index, seqMap);
            }

            loadData = PalletPanel.encodeStacks(data);
            int typeValue = 0;
            int portSel = 0;

            // Two keys pick the trailer and ocean container combo indices, applied after reading;
            // every other key goes to readField.
            while (data.hasRemaining()) {
                if ((key = data.readInt()) == 0x7724) {
                    typeValue = data.readInt();
                } else if (key == 0x7530) {
                    portSel = data.readInt();
                } else {
                    readField(key, data);
                }
            }

            data.close();

            // Find the loaded load limit
            double oldVal = loadLimitField.getValue();
            trailerPanel.refresh();
            shippingContainerPanel.refresh();
            trailerPanel.sizeCombo.setSelectedIndex(typeValue);
            shippingContainerPanel.containerCombo.setSelectedIndex(portSel);
            // Snapshot and restore bracket panel.loadFile so that limits, selections and labels
            // read from the file are put back after it runs.
            saveState();
            SaveFile.setHandlerState(limitPoints, pointList);
            panel.loadFile(null, new ByteReader(formatData));
            restoreState();
            loadLimitField.setValue(oldVal);

            if (listener != null) {
                listener.refreshLabels();
            }

            UnitField.allowUpdates = true;
        }
        else {
            // An unknown format shows an error dialog, and nothing read so far is applied.
            JOptionPane.showMessageDialog(null, troubleReadingPhrase.formatOne(src.getAbsolutePath()));
            data.close();
            SaveFile.setHandlerState(limitPoints, pointList);
        }

        // A zero limit is filled from the selected mode's default, in the same priority order as
        // getNames.
        if (loadLimitField.getValue() < 1E-10) {
            if (trailerPanel != null && trailerPanel.hasSelection()) {
                TrailerOptionsPanel.applyDefaults(loadLimitField);
            } else if (boxcarPanel != null && boxcarPanel.hasSelection()) {
                RailCarPanel.setCapacity(loadLimitField);
            } else if (containerPanel != null && containerPanel.hasChoice()) {
                containerPanel.applyPrice(loadLimitField);
            } else if (shippingContainerPanel != null && shippingContainerPanel.hasSelection()) {
                shippingContainerPanel.setCapacityFromSelection(loadLimitField);
            }
        }

        frozen = false;
    }

    @Override
    public final boolean readAt(int key, SaveFile data) {
        // Group items get the first chance at the key; the keys below then read their own payloads
        // and report found.
        boolean found = StateItem.loadKey(this.parameterGroups, key, data);

        if (key == 0x7918) { // Load limits
            found = true;
            this.startLimit = data.readDouble();
            this.endLimit = data.readDouble();
            this.loadRange = data.readDouble();
        } else if (key == 0x79e0) {
            found = true;
            // This key's int is read and discarded to keep the stream aligned.
            data.readInt();
        } else if (key == 0x7a45 || key == 0x7a46) { // Shipping manifest
            found = true;
            ByteReader stream = data.getInput();
            try {
                // The manifest is parsed for its effect on the stream and then discarded; read
                // errors are only printed.
                new ShippingManifest(stream);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return found;
    }

    /**
     * ByteReader version of readAt used by load: tries the group items, then the fixed keys, then
     * offers the key to each panel in turn until one accepts it.
     */
    private boolean readField(int key, ByteReader data) {
        boolean read;
        if (!(read = StateItem.readKey(parameterGroups, key, data))) {
            if (key == 0x7918) { // Load limits
                read = true;
                startLimit = SaveFile.readDouble(data);
                endLimit = SaveFile.readDouble(data);
                loadRange = SaveFile.readDouble(data);
            } else if (key == 0x79e0) {
                read = true;
                SaveFile.readInt(data);
            } else if (key == 0x7a45 || key == 0x7a46) { // Shipping manifest
                read = true;
                try {
                    new ShippingManifest(data);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                read = trailerPanel.applyCheck(key, data) || boxcarPanel.readValue(key, data)
                        || containerPanel.checkItemByHandle(key, data)
                        || shippingContainerPanel.readValue(key, data);
            }
        }

        return read;
    }

    /**
     * Snapshot that restoreState puts back and that write reads its labels and start/end limits
     * from, so it has to run before write.
     */
    public final void saveState() {
        savedStartLimitCopy = startLimit;
        savedEndLimit = endLimit;
        savedLimitFlag = loadRange;
        savedLimitValue = loadLimitField.getValue();
        trailerPanel.snapshot();

        if (boxcarPanel != null) {
            boxcarPanel.saveSelection();
            shippingContainerPanel.saveSelection();
            containerPanel.saveSelection();
        }

        savedLimitLabel = limitText.getValue();
        savedNoneLabel = noneSelectedLabel.getValue();
    }

    public final void restoreState() {
        trailerPanel.restore();
        boxcarPanel.restoreSelection();
        shippingContainerPanel.restoreSelection();
        containerPanel.restoreSelection();
        loadLimitField.setValue(savedLimitValue);
        startLimit = savedStartLimitCopy;
        endLimit = savedEndLimit;
        loadRange = savedLimitFlag;
        noneSelectedLabel.setValue(savedNoneLabel);
        limitText.setValue(savedLimitLabel);
    }

    public final void write(ByteWriter file) throws IOException {
        SaveFile.writeIntAndString(0x797c, savedNoneLabel, file);
        SaveFile.writeEntry(0x7aa8, loadLimitField, file);
        SaveFile.writeIntAndString(0x7b0c, savedLimitLabel, file);
        SaveFile.writeDouble(0x7918, savedStartLimitCopy, file);
        file.writeDouble(savedEndLimit);
        file.writeDouble(loadRange);
        trailerPanel.saveTo(file);
        boxcarPanel.writeState(file);
        containerPanel.writeTo(file);
        shippingContainerPanel.writeState(file);
    }

    /**
     * createPanel and fillPanel lay out the same preview image, separator and limit field;
     * fillPanel clears and refills a panel that already exists.
     */
    public final JPanel createPanel() {
        JPanel preference = new JPanel();
        preference.setBackground(UnitLoadPanel.BACKGROUND);
        preference.setPreferredSize(ScaledSize.createSize(250, 500));
        preference.setBorder(
                BorderFactory.createLineBorder(Color.black));
        preference.setLayout(new BoxLayout(preference, BoxLayout.Y_AXIS));
        preference.add(Box.createVerticalGlue());
        preference.add(BoxFactory.wrapCenteredOn(
                UnitLoadPanel.BACKGROUND, new JLabel(picturePreview)));
        preference.add(Box.createVerticalGlue());
        preference.add(new JSeparator(JSeparator.HORIZONTAL));
        preference.add(
                BoxFactory.wrapCenteredOn(
                        UnitLoadPanel.BACKGROUND, loadLimitField));
        preference.add(Box.createVerticalGlue());
        return preference;
    }

    public final void fillPanel(JPanel preference) {
        preference.removeAll();
        preference.add(Box.createVerticalGlue());
        preference.add(BoxFactory.wrapCenteredOn(
                UnitLoadPanel.BACKGROUND, new JLabel(picturePreview)));
        preference.add(Box.createVerticalGlue());
        preference.add(new JSeparator(JSeparator.HORIZONTAL));
        preference.add(
                BoxFactory.wrapCenteredOn(
                        UnitLoadPanel.BACKGROUND, loadLimitField));
        preference.add(Box.createVerticalGlue());
    }

    /**
     * Copy labels to the given list
     */
    public static void addKeys(ArrayList labels) {
        labels.add("limitText");
        labels.add(loadLimitTitle.getDisplayText());
    }

    /**
     * Dialog text used by load when a file has an unknown format.
     */
    private static Phrase troubleReadingPhrase;

    static {
        Phrase.createPair("Mode -",
                "Insert is a translation of the key phases\nAir, Freight Dry, Freight Refrigerated, Rail,\nTrucks Dry, Trucks Refrigerated, or Trucks Flatbed");
        troubleReadingPhrase =
                Phrase.createFlagged(true,
                        "Trouble reading data from",
                        "Insert is name and location of problem file."
                );
    }

}

/*
 * Exports the current unit-load design as an XML stock-item document, from a Swing panel that
 * shows a rendered model preview and two name fields. The constructor snapshots the product specs
 * from the UnitLoadPanel and lays out the preview and fields. On save, actionPerformed chooses a
 * file, opens the shared writer and calls writeXml. writeXml first packs geometry and species into
 * a bit-packed zip buffer, which it Base64-encodes as export_id. It then appends dimensions, type
 * flags, one component element per board group with counted option rows, and a JPEG of combined
 * diagrams. The helpers read the archive, heights, sections and notchedStringers fields, which
 * writeXml sets first, so they only work when called from inside writeXml.
 */
package app.export;

import app.activation.MiscUtils;
import app.constants.ModelPanel;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.geometry.QuanenorPanel;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet2.ElvarexPanel3;
import app.pallet3.ChannelPair;
import app.pallet3.GradeSelectionPanel;
import app.pallet3.LumberProperties;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.pallet4.CutListPanel;
import app.pallet4.PalletDiagramPanel;
import elvarex.DurabilityStats;
import ui.CompanyInfoDialog;
import ui.Theme;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PalletExportPanel extends JPanel implements ActionListener {

    /**
     * Replaced on every save click with the chooser returned by MainPanel.getExportChooser(true).
     */
    private JFileChooser fileChooser;
    /**
     * Carries the cancel label; clicking it returns to the main panel without writing anything.
     */
    private JButton exportButton;
    private JButton saveButton;
    private MainPanel controller;
    private JPanel contentPanel;
    private PalletPanel product;
    private UnitLoadPanel parent;
    /**
     * Set in writeXml to one of two spec arrays, depending on whether single-use is selected; null
     * makes the archive record a count of zero and adds no hardware components.
     */
    private DurabilityStats[] components;
    /**
     * Recomputed by each addStringerOptions call and read by both option-row writers, so it keeps
     * whatever value the most recent addStringerOptions call left.
     */
    private boolean notchedStringers;
    /**
     * Editor pairs captured at the start of writeXml; writeSectionRow indexes them by section
     * number.
     */
    private ChannelPair[] sections;
    /**
     * Height values captured at the start of writeXml; writeSectionRow reads heights[n] for each
     * section it writes.
     */
    private double[] heights;
    /**
     * Taken from the single-use selection; it picks the preview panel here and, once writeXml
     * refreshes it, skips the section rows in the archive.
     */
    private boolean useAltLayout;
    /**
     * Snapshot of repair mode taken at construction; when true, writeXml leaves section row 2 out
     * of the archive.
     */
    private boolean noBottomDeck;
    private JTextField nameField;
    private static SimpleItem additionalNameLabel = SimpleItem.add("Additional name text", "Field label when exporting data for Pallet Connect");
    private JTextField additionalNameField;
    /**
     * Flag values matched by position to typeKeys. There are seven entries against eight keys, so
     * is_custom is never written for hardware components.
     */
    private static String[] hardwareTypes = { "0", "0", "0", "1", "0", "0", "1" };
    /**
     * Opened by actionPerformed before writeXml runs; writeXml writes the whole document through
     * it and closes it.
     */
    private BufferedWriter writer;
    private ZipBitWriter archive;
    /**
     * Indexed by the build type id that writeXml computes, which is always 1, 2 or 3, so the empty
     * entry at index 0 is never chosen.
     */
    private String[] buildTypes;
    /**
     * XML element names; position i names flag i in every array passed to addTypeOptions.
     */
    private static final String[] typeKeys = { "is_pallet", "is_crate", "is_material", "is_hardware",
            "is_service", "is_recycled", "is_new", "is_custom" };

    public PalletExportPanel(UnitLoadPanel unitPanel, MainPanel mainPanel) {
        exportButton = new JButton(CompanyInfoDialog.cancelLabel.getDisplayText());
        saveButton = new JButton(app.export.PalletPanel.createFileLabel.getDisplayText());
        contentPanel = new JPanel();
        components = null;
        new File(Theme.appHomeDir);
        notchedStringers = false;
        useAltLayout = false;
        noBottomDeck = false;
        nameField = new JTextField();
        additionalNameField = new JTextField();
        buildTypes = new String[] { "", "2 way", "4 way", "block" };
        File openedFile;
        // Pre-fills the name from the open file, cutting from the last ".BL" onward, so "crate.BL"
        // becomes "crate". A name without ".BL" is used unchanged.
        if ((openedFile = MainPanel.openFile) != null) {
            String name;
            int lastIndexOf;
            if ((lastIndexOf = (name = openedFile.getName()).lastIndexOf(".BL")) >= 0) {
                name = name.substring(0, lastIndexOf);
            }
            nameField.setText(name);
        }
        parent = unitPanel;
        controller = mainPanel;
        // Product state is read once here; writeXml re-reads the single-use flag, but noBottomDeck
        // keeps this construction-time value.
        product = unitPanel.getSpecs();
        useAltLayout = product.isSingleUseSelected();
        noBottomDeck = product.isRepairMode();
        setLayout(new BorderLayout());
        // The button bar goes on top, with this panel as the listener for both buttons.
        add(MiscUtils.buildButtonBar(exportButton, MainPanel.exportPalletConnectLabel, saveButton, this), "North");
        // Axis 0 is BoxLayout.X_AXIS, so the preview and the field column sit side by side.
        contentPanel.setLayout(new BoxLayout(contentPanel, 0));
        JPanel panel = new JPanel(new BorderLayout());
        // Single-use designs get the QuanenorPanel renderer, and all others the geometry
        // StringerPanel renderer; both are zoomed to 0.8.
        if (useAltLayout) {
            QuanenorPanel quanenorPanel;
            ModelPanel modelPanel;
            (modelPanel = (quanenorPanel = new QuanenorPanel(unitPanel)).getRenderer()).zoomTo(0.8);
            panel.add(modelPanel, "Center");
        }
        else {
            app.geometry.StringerPanel stringerPanel;
            ModelPanel modelPanel;
            (modelPanel = (stringerPanel = new app.geometry.StringerPanel(unitPanel)).getRenderer()).zoomTo(0.8);
            panel.add(modelPanel, "Center");
        }
        contentPanel.add(panel);
        contentPanel.add(new JLabel("      "));
        contentPanel.add(Box.createHorizontalGlue());
        JPanel panel2;
        (panel2 = new JPanel()).setLayout(new BoxLayout(panel2, 1));
        panel2.add(Box.createVerticalGlue());
        addLabeledField(PalletPanel.elvarexTextF.getDisplayText(), nameField, panel2);
        addLabeledField(additionalNameLabel.getDisplayText(), additionalNameField, panel2);
        panel2.add(Box.createVerticalGlue());
        panel2.add(Box.createVerticalGlue());
        contentPanel.add(panel2);
        contentPanel.add(new JLabel("      "));
        contentPanel.add(Box.createHorizontalGlue());
        add(contentPanel, "Center");
    }

    /**
     * Appends glue, a label and the field to a vertical box. The maximum size cap of scaled 300 by
     * 20 stops BoxLayout from stretching the field to fill the column.
     */
    private static void addLabeledField(String labelText, JTextField field, JPanel panel) {
        panel.add(Box.createVerticalGlue());
        panel.add(new JLabel(labelText));
        panel.add(field);
        field.setMaximumSize(ScaledSize.createSize(300, 20));
    }

    /**
     * Builds the whole stock_item tree and writes it through the writer field, which must already
     * be open. IOExceptions from the archive and image steps are printed and skipped, so a partial
     * document can still be written.
     */
    private void writeXml() throws IOException {
        this.nameField.getText();
        String s = "<?xml version='1.0' encoding='utf-8'?>";
        this.writer.write(String.valueOf(s) + "\n");
        XmlElement xmlElement;
        (xmlElement = new XmlElement("stock_item")).addChildWithText("item_id", "");
        // These snapshots must be taken before createArchive and writeSectionRow, which read
        // sections and heights.
        this.sections = this.product.activeEditors();
        this.heights = this.product.getHeightValues(false);
        // Re-read here so the archive layout and the XML branches below follow the current
        // selection rather than the one captured at construction.
        this.useAltLayout = this.product.isSingleUseSelected();
        if (this.product.isSingleUseSelected()) {
            this.components = ElvarexPanel3.getElvarexSpecsWithBlock();
        }
        else {
            this.components = ElvarexPanel3.getElvarexSpecs();
        }
        // createArchive writes the fixed header bits; the zip entry opened next receives every
        // byte flushed below.
        this.archive = this.createArchive();
        try {
            this.archive.zip.putNextEntry(new ZipEntry("xPC"));
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // Section rows exist only for non-single-use designs. Rows 0 and 2 use heightB as their
        // width, and row 1 uses the pallet width; row 2 is omitted when noBottomDeck is set.
        if (!this.useAltLayout) {
            this.writeSectionRow(0, this.product.getHeightB(), QuanenorRow.sideOneModel.getEdges());
            this.writeSectionRow(1, StringerPanel.getPalletWidth(), StringerPanel.stringerModel.getEdges());
            if (!this.noBottomDeck) {
                this.writeSectionRow(2, this.product.getHeightB(), QuanenorRow.sideTwoModel.getEdges());
            }
        }
        try {
            if (this.components != null) {
                // The component count is written with width 3, followed by each component's own
                // record in array order.
                this.archive.writeBits(3, this.components.length);
                for (int i = 0; i < this.components.length; ++i) {
                    this.components[i].writeTo(this.archive);
                }
            }
            else {
                this.archive.writeBits(3, 0);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // write the buffered bytes including the partially filled last byte
        final ZipBitWriter zipBitWriter = this.archive;
        // Flush step: byteIndex is the last filled slot and bitMask holds the partial byte. With a
        // buffer of 10 and byteIndex 5, bitMask goes into slot 6 and 7 bytes are written. When
        // byteIndex is already the last slot, the full buffer is written and the partial byte is
        // sent on its own. finish() then completes the zip data in archive.bytes.
        if (zipBitWriter.byteIndex + 1 == zipBitWriter.buffer.length) {
            try {
                zipBitWriter.zip.write(zipBitWriter.buffer);
                final byte[] array = { (byte)zipBitWriter.bitMask };
                zipBitWriter.zip.write(array);
                zipBitWriter.zip.finish();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        else {
            zipBitWriter.buffer[zipBitWriter.byteIndex + 1] = (byte)zipBitWriter.bitMask;
            try {
                zipBitWriter.zip.write(zipBitWriter.buffer, 0, zipBitWriter.byteIndex + 2);
                zipBitWriter.zip.finish();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // The compressed bytes are Base64-encoded, and the last character of the encoding is
        // dropped before it is stored as export_id.
        final String exportId = Base64Encoder.encode(this.archive.bytes.toByteArray());
        xmlElement.addChildWithText("export_id", exportId.substring(0, exportId.length() - 1));
        xmlElement.addChildWithText("exported_from", Theme.appName);
        xmlElement.addChildWithText("format_version", buildVersion());
        xmlElement.addChildWithText("date_exported", new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
        xmlElement.addChildWithText("name", this.nameField.getText());
        xmlElement.addChildWithText("name_additional", this.additionalNameField.getText());
        // Thickness, width and length come from total height, heightB and heightA, formatted as
        // float strings.
        xmlElement.addChildWithText("thickness_in_inches", formatInches(this.product.getTotalHeight()));
        xmlElement.addChildWithText("width_in_inches", formatInches(this.product.getHeightB()));
        xmlElement.addChildWithText("length_in_inches", formatInches(this.product.getHeightA()));
        // Build type id: 3 for single-use; otherwise 2 when the stringers are notched and 1 when
        // they are not. A notched stringer design gives "4 way" with id 2.
        int n2 = 3;
        if (!this.product.isSingleUseSelected()) {
            if (StringerPanel.isNotched()) {
                n2 = 2;
            }
            else {
                n2 = 1;
            }
        }
        final int n3 = n2;
        xmlElement.addChildWithText("build_type", this.buildTypes[n3]).addAttribute("data-build_type_id", new StringBuilder().append(n3).toString());
        // heat_treated is "1" only when the product's selected index is 1.
        xmlElement.addChildWithText("heat_treated", (this.product.getSelectedIndex() == 1) ? "1" : "0");
        xmlElement.addChildWithText("double_up_top_lead_boards", "0");
        xmlElement.addChildWithText("double_up_top_center_boards", "0");
        double n4 = 0.0;
        final double heightB = this.product.getHeightB();
        double n5;
        double n6;
        // Single-use designs take the overlap and wing from PalletLayout. Otherwise the overlap is
        // the larger fixed position, and the wing is the larger end overhang: with heightB 48 and
        // stringer edges running from 1.5 to 45, it is max(48 − 45, 1.5) = 3.
        if (this.product.isSingleUseSelected()) {
            n5 = PalletLayout.maxEndOffset();
            if (PalletLayout.isTopChecked()) {
                n4 = 1.0;
            }
            n6 = PalletLayout.centerOffset(heightB);
        }
        else {
            final double[] fixedPositions;
            n5 = Math.max((fixedPositions = QuanenorRow.fixedPositions())[0], fixedPositions[1]);
            if (QuanenorRow.isClipEndsSelected()) {
                n4 = 1.0;
            }
            final double[] computeEdges = StringerPanel.computeEdges(0.0);
            n6 = Math.max(heightB - computeEdges[computeEdges.length - 1], computeEdges[0]);
        }
        xmlElement.addChildWithText("overlap_inches", new StringBuilder().append(n5).toString());
        xmlElement.addChildWithText("wing_size_inches", new StringBuilder().append(n6).toString());
        xmlElement.addChildWithText("corner_trim_in_inches", new StringBuilder().append(n4).toString());
        // Bottom double-up flags are omitted in repair mode. They are "1" only for a
        // non-single-use design whose third and fourth height values are equal.
        if (!this.product.isRepairMode()) {
            if (!this.product.isSingleUseSelected() && this.heights.length > 3 && this.heights[2] == this.heights[3]) {
                xmlElement.addChildWithText("double_up_bottom_lead_boards", "1");
                xmlElement.addChildWithText("double_up_bottom_center_boards", "1");
            }
            else {
                xmlElement.addChildWithText("double_up_bottom_lead_boards", "0");
                xmlElement.addChildWithText("double_up_bottom_center_boards", "0");
            }
        }
        final String[] computeTypeFlags = computeTypeFlags();
        final XmlElement typeElement;
        (typeElement = xmlElement.addChild("type")).addAttribute("data_type_id", "1");
        addTypeOptions("New Pallets", computeTypeFlags, typeElement);
        if (this.components != null) {
            for (int j = 0; j < this.components.length; ++j) {
                final XmlElement child = xmlElement.addChild("component");
                this.components[j].writeTo(child);
                final XmlElement hardwareType = child.addChild("type");
                addTypeOptions("Hardware", hardwareTypes, hardwareType);
            }
        }
        // dims (array5) holds [0] length, [1] thickness or height, and [2] width; the grouping
        // helpers overwrite [2] for each option row.
        final ChannelPair[] array3 = this.product.activeEditors();
        final double[] array4 = this.product.getHeightValues(false);
        final double[] array5 = new double[3];
        // Blocks use section 2 and height array4[2]. Each lower-left span is paired with each
        // lower-right span. With a secondary channel, and 4 spans on each side, the first and last
        // rows and columns give 4+4+2+2 = 12 perimeter blocks for the secondary channel, and the
        // inner 2×2 gives 4 blocks for the primary channel.
        if (this.product.isSingleUseSelected()) {
            final ChannelPair channelPair = array3[2];
            final double n10 = array4[2];
            final ArrayList list = new ArrayList();
            final ArrayList innerSpans = new ArrayList();
            final double[] d2 = PalletLayout.lowerLeftRange.getEdges();
            final double[] d3 = PalletLayout.lowerRightRange.getEdges();
            if (channelPair.hasSecondary()) {
                this.collectPairs(0, d2.length, 0, 2, d2, d3, list);
                this.collectPairs(0, d2.length, d3.length - 2, d3.length, d2, d3, list);
                this.collectPairs(0, 2, 2, d3.length - 2, d2, d3, list);
                this.collectPairs(d2.length - 2, d2.length, 2, d3.length - 2, d2, d3, list);
                this.collectPairs(2, d2.length - 2, 2, d3.length - 2, d2, d3, innerSpans);
            }
            else {
                this.collectPairs(0, d2.length, 0, d3.length, d2, d3, innerSpans);
            }
            final XmlElement blocks = addComponent(1, "Blocks", xmlElement);
            if (innerSpans.size() > 0) {
                this.addBlockList(false, innerSpans, n10, channelPair.getChannel(true), blocks);
            }
            if (list.size() > 0) {
                this.addBlockList(false, list, n10, channelPair.getChannel(false), blocks);
            }
            // The top deck is heightB long and array4[0] thick. Centers (inner spans) go to
            // position 3, and leads (end spans) to position 2.
            array5[0] = this.product.getHeightB();
            array5[1] = array4[0];
            final double[] upper = PalletLayout.upperRange.getEdges();
            this.addStringerOptions(1, true, array3[0], array5, 0, 3, "Top Deck Centers", upper, xmlElement);
            this.addStringerOptions(1, true, array3[0], array5, 1, 2, "Top Deck Leads", upper, xmlElement);
            // renderAll pieces are grouped by type order. Row order 1 supplies the top stringers,
            // sorted with mode 2 and placed at position 6.
            final BoardPiece[] renderAll = this.product.renderAll();
            final BoardPiece[][] groupByTypeOrder = BoardPiece.groupByTypeOrder(renderAll);
            this.addBlockOptions(BoardPiece.byRowOrder(1, groupByTypeOrder), 2, 6, "Top Stringers", array3[1], array4[1], xmlElement);
            final int[] array9 = { 4, 5 };
            final String[] array10 = { "Bottom Deck Leads", "Bottom Deck Centers" };
            // The mode index picks which grouped row holds the bottom deck boards and which sort
            // mode splits ends from centers. Modes 4, 5 and 6 also add bottom stringers at
            // position 7 and take the deck from row 6 with section 4.
            switch (this.product.getModeIndex()) {
                case 0: {
                    this.addBlockPairOptions(BoardPiece.byRowOrder(4, groupByTypeOrder), 0, array9, array10, array3[3], array4[3], xmlElement);
                    break;
                }
                case 1: {
                    this.addBlockPairOptions(BoardPiece.byRowOrder(4, groupByTypeOrder), 2, array9, array10, array3[3], array4[3], xmlElement);
                    break;
                }
                case 2: {
                    this.addBlockPairOptions(BoardPiece.byRowOrder(3, groupByTypeOrder), 2, array9, array10, array3[3], array4[3], xmlElement);
                    break;
                }
                case 3: {
                    this.addBlockPairOptions(BoardPiece.byRowOrder(3, groupByTypeOrder), 0, array9, array10, array3[3], array4[3], xmlElement);
                    break;
                }
                case 4:
                case 6: {
                    this.addBlockOptions(BoardPiece.byRowOrder(5, groupByTypeOrder), 2, 7, "Bottom Stringers", array3[3], array4[1], xmlElement);
                    this.addBlockPairOptions(BoardPiece.byRowOrder(6, groupByTypeOrder), 0, array9, array10, array3[4], array4[4], xmlElement);
                    break;
                }
                case 5: {
                    this.addBlockOptions(BoardPiece.byRowOrder(5, groupByTypeOrder), 0, 7, "Bottom Stringers", array3[3], array4[1], xmlElement);
                    this.addBlockPairOptions(BoardPiece.byRowOrder(6, groupByTypeOrder), 2, array9, array10, array3[4], array4[4], xmlElement);
                    break;
                }
                default:
                    break;
            }
        }
        else {
            // Stringers are the pallet width long and array4[1] thick. Mode 2 sends inner
            // stringers to the primary channel and end stringers to the secondary channel, at
            // position 1.
            array5[0] = StringerPanel.getPalletWidth();
            array5[1] = array4[1];
            final double[] d4 = StringerPanel.getStringerEdges();
            this.addStringerOptions(1, false, array3[1], array5, 2, 1, "Stringers", d4, xmlElement);
            if (!this.product.isRepairMode()) {
                // Bottom deck length is the stringer model's total length plus both wing lengths.
                array5[0] = StringerPanel.stringerModel.totalLength();
                array5[0] += QuanenorRow.leftWingLength();
                array5[0] += QuanenorRow.rightWingLength();
                array5[1] = array4[2];
                final double[] d5 = QuanenorRow.sideTwoModel.getEdges();
                // With three or fewer heights there is one bottom layer. When the third and fourth
                // heights are equal, every quantity is doubled. Otherwise the first layer is
                // written normally, and the second layer, at height array4[3], gets one component
                // per distinct width.
                if (array4.length <= 3) {
                    this.addStringerOptions(1, true, array3[2], array5, 0, 5, "Bottom Deck Centers", d5, xmlElement);
                    this.addStringerOptions(1, true, array3[2], array5, 1, 4, "Bottom Deck Leads", d5, xmlElement);
                }
                else if (array4[2] == array4[3]) {
                    this.addStringerOptions(2, true, array3[2], array5, 0, 5, "Bottom Deck Centers", d5, xmlElement);
                    this.addStringerOptions(2, true, array3[2], array5, 1, 4, "Bottom Deck Leads", d5, xmlElement);
                }
                else {
                    this.addStringerOptions(1, true, array3[2], array5, 0, 5, "Bottom Deck Centers", d5, xmlElement);
                    this.addStringerOptions(1, true, array3[2], array5, 1, 4, "Bottom Deck Leads", d5, xmlElement);
                    array5[1] = array4[3];
                    final ChannelPair channelPair = array3[2];
                    final GradeSelectionPanel channel = channelPair.getChannel(true);
                    if (channelPair.hasSecondary()) {
                        final double[] innerDiffs;
                        // With a secondary channel, inner spans go to the primary grade and the
                        // two end spans to the secondary grade; without one, every span goes to
                        // the primary grade.
                        if ((innerDiffs = innerSpanDiffs(d5)) != null) {
                            this.addSortedOptions(channel, array5, innerDiffs, xmlElement);
                        }
                        this.addSortedOptions(channelPair.getChannel(false), array5, spanLengths(d5), xmlElement);
                    }
                    else {
                        this.addSortedOptions(channel, array5, spanDiffs(d5), xmlElement);
                    }
                }
            }
            array5[0] = this.product.getHeightB();
            array5[1] = array4[0];
            final double[] d7 = QuanenorRow.sideOneModel.getEdges();
            this.addStringerOptions(1, true, array3[0], array5, 0, 3, "Top Deck Centers", d7, xmlElement);
            this.addStringerOptions(1, true, array3[0], array5, 1, 2, "Top Deck Leads", d7, xmlElement);
        }
        // The sheet is 800×1200. The top and bottom views (400×500 each) sit side by side at y 0,
        // the 800×500 detail view at y 500, and the 800×200 cut list at y 1000. Type 1 is
        // TYPE_INT_RGB, so the JPEG has no alpha channel.
        final PalletDiagramPanel palletDiagramPanel = new PalletDiagramPanel(this.parent);
        final BufferedImage topView = palletDiagramPanel.renderTopView(400, 500);
        final BufferedImage bottomView = palletDiagramPanel.renderBottomView(400, 500);
        final BufferedImage detailView = palletDiagramPanel.renderDetailView(800, 500);
        final CutListPanel cutListPanel = new CutListPanel(this.parent);
        final BufferedImage cutListImage = cutListPanel.createImage(800, 200);
        final BufferedImage combined = new BufferedImage(800, 1200, 1);
        final Graphics graphics = combined.getGraphics();
        graphics.drawImage(topView, 0, 0, null);
        graphics.drawImage(bottomView, 400, 0, null);
        graphics.drawImage(detailView, 0, 500, null);
        graphics.drawImage(cutListImage, 0, 1000, null);
        final XmlElement child2 = xmlElement.addChild("file");
        final String fileName = "combine.jpg";
        if (combined != null) {
            // size_in_bytes is the raw JPEG length, not the length of the Base64 text.
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                ImageIO.write(combined, "jpg", byteArrayOutputStream);
                final byte[] imageBytes = byteArrayOutputStream.toByteArray();
                final String encode = Base64Encoder.encode(imageBytes);
                child2.addChildWithText("mime_type", "image/jpeg");
                child2.addChildWithText("size_in_bytes", new StringBuilder().append(imageBytes.length).toString());
                child2.addChildWithText("filename", fileName);
                final XmlElement child3 = child2.addChild("file_content");
                child3.addChildWithText("base_64_encoded", encode);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // The tree is written with tab indentation, and then the writer is closed.
        xmlElement.write("\t", this.writer);
        this.writer.close();
    }

    /**
     * Starts the bit stream with 16 zero bits followed by two writeBit calls; writeSectionRow uses
     * writeBit as the counterpart of writeBits(1, 0).
     */
    private ZipBitWriter createArchive() {
        final ZipBitWriter archive = new ZipBitWriter();
        try {
            archive.writeBits(16, 0);
            archive.writeBit();
            archive.writeBit();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return archive;
    }

    /**
     * Writes one section: width, heights[n], then edge pairs, with the pair count masked to seven
     * bits. Ten edges give 5 pairs, while 260 edges give 130 & 0x7F = 2 pairs. A flag bit follows,
     * with the secondary species written only when the flag is set, and then the primary species.
     */
    private void writeSectionRow(final int n, final double n2, final double[] array) {
        this.archive.writeFloat(n2);
        this.archive.writeFloat(this.heights[n]);
        final int length = array.length / 2;
        final int count = length & 0x7F;
        for (int j = 0; j < count * 2; j += 2) {
            this.archive.writeFloat(array[j]);
            this.archive.writeFloat(array[j + 1]);
        }
        final ChannelPair channelPair = this.sections[n];
        try {
            if (channelPair.hasSecondary()) {
                this.archive.writeBit();
                LumberProperties.writeSpeciesIndex(channelPair.getChannel(false), this.archive);
            }
            else {
                this.archive.writeBits(1, 0);
            }
            LumberProperties.writeSpeciesIndex(channelPair.getChannel(true), this.archive);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the name, then one element per non-null flag, named by typeKeys at the same index.
     * Flags beyond the array's length are left out.
     */
    private static void addTypeOptions(final String s, final String[] array, final XmlElement xmlElement) {
        xmlElement.addChildWithText("name", s);
        for (int i = 0; i < array.length; ++i) {
            if (array[i] != null) {
                xmlElement.addChildWithText(typeKeys[i], array[i]);
            }
        }
    }

    /**
     * Every flag starts at "0" except is_custom, which starts as null and so is omitted, while
     * is_pallet is always "1". The first matching option sets the rest. In the fallback, each
     * movement group marks recycled for a used grade and new otherwise. A group with no second
     * grade always marks new, so a single used grade sets both recycled and new.
     */
    private String[] computeTypeFlags() {
        final String[] array2;
        Arrays.fill(array2 = new String[PalletExportPanel.typeKeys.length], "0");
        array2[7] = null;
        array2[0] = "1";
        if (this.product.optionBoxD.isSelected()) {
            array2[7] = "1";
            array2[5] = "1";
        }
        else if (this.product.elvarexCheckB.isSelected()) {
            array2[7] = "0";
            array2[5] = "1";
        }
        else if (this.product.isTwoStage()) {
            array2[6] = "1";
            array2[5] = "1";
        }
        else if (this.product.enableBox.isSelected()) {
            array2[6] = "1";
        }
        else {
            final GradeSelectionPanel[][] movementGroups = this.product.getMovementGroups();
            for (int i = 0; i < movementGroups.length; ++i) {
                final GradeSelectionPanel[] array9 = movementGroups[i];
                if (array9[0].isUsedSelected()) {
                    array2[5] = "1";
                }
                else {
                    array2[6] = "1";
                }
                if (1 < array9.length && array9[1] != null && array9[1].isUsedSelected()) {
                    array2[5] = "1";
                }
                else {
                    array2[6] = "1";
                }
            }
        }
        return array2;
    }

    /**
     * Returns the first span and, with more than two edges, the last span: [0, 4, 10, 14] gives
     * [4, 4]. With two edges only the first span is returned; with fewer than two, the index on
     * the next lines goes out of range.
     */
    private static double[] spanLengths(final double[] array) {
        final double[] array3;
        if (2 < array.length) {
            array3 = new double[2];
            array3[1] = array[array.length - 1] - array[array.length - 2];
        }
        else {
            array3 = new double[1];
        }
        array3[0] = array[1] - array[0];
        return array3;
    }

    /**
     * Returns the spans between the first and last, or null with four or fewer edges. Eight edges
     * give 8/2 − 2 = 2 spans, read from indices 2–3 and 4–5.
     */
    private static double[] innerSpanDiffs(final double[] array) {
        double[] array2 = null;
        if (4 < array.length) {
            array2 = new double[array.length / 2 - 2];
            int n = 2;
            for (int i = 0; i < array2.length; ++i, n += 2) {
                array2[i] = array[n + 1] - array[n];
            }
            return array2;
        }
        return array2;
    }

    /**
     * Turns consecutive edge pairs into span widths; an odd trailing edge is ignored.
     */
    private static double[] spanDiffs(final double[] array) {
        final double[] array2 = new double[array.length / 2];
        int n = 0;
        for (int i = 0; i < array2.length; ++i, n += 2) {
            array2[i] = array[n + 1] - array[n];
        }
        return array2;
    }

    /**
     * Sorts the widths in place and run-length counts them, so [3.5, 5.5, 3.5] gives 3.5 ×2 and
     * 5.5 ×1. Each distinct width gets its own component, and array[2] is left holding the last
     * width.
     */
    private void addSortedOptions(final GradeSelectionPanel gradeSelectionPanel, final double[] array, final double[] array2, final XmlElement xmlElement) {
        Arrays.sort(array2);
        array[2] = array2[0];
        int n = 1;
        for (int i = 1; i < array2.length; ++i) {
            if (array2[i] == array2[i - 1]) {
                ++n;
            }
            else {
                this.addDimensionOption(gradeSelectionPanel, array, n, xmlElement);
                array[2] = array2[i];
                n = 1;
            }
        }
        this.addDimensionOption(gradeSelectionPanel, array, n, xmlElement);
    }

    /**
     * Names the component "thickness x width x length" from dims [1], [2] and [0] as floats, at
     * position 0, with a single option row beneath it.
     */
    private void addDimensionOption(final GradeSelectionPanel gradeSelectionPanel, final double[] array, final int n, final XmlElement xmlElement) {
        this.addOptionRow(true, n, array, gradeSelectionPanel, addComponent(0, new StringBuilder(String.valueOf((float)array[1])).append(" x ").append((float)array[2]).append(" x ").append((float)array[0]).toString(), xmlElement));
    }

    /**
     * n multiplies every quantity, and b chooses thickness over height. Mode 0 writes inner spans
     * to the primary grade, and writes nothing when there are four or fewer edges. Mode 1 writes
     * the end spans, using the secondary grade when one exists. Mode 2 writes inner spans to the
     * primary grade and end spans to the secondary grade.
     */
    private void addStringerOptions(final int n, final boolean b, final ChannelPair channelPair, final double[] array, final int n2, final int n3, final String s, final double[] array2, final XmlElement xmlElement) {
        this.notchedStringers = (s.equals("Stringers") && StringerPanel.isNotched());
        GradeSelectionPanel channel = channelPair.getChannel(true);
        switch (n2) {
            case 0: {
                final double[] innerDiffs;
                if ((innerDiffs = innerSpanDiffs(array2)) != null) {
                    this.addGroupedOptions(n, b, innerDiffs, array, channel, addComponent(n3, s, xmlElement));
                    return;
                }
                break;
            }
            case 1: {
                final XmlElement component = addComponent(n3, s, xmlElement);
                if (channelPair.hasSecondary()) {
                    channel = channelPair.getChannel(false);
                }
                this.addGroupedOptions(n, b, spanLengths(array2), array, channel, component);
                return;
            }
            case 2: {
                final XmlElement addComponent = addComponent(n3, s, xmlElement);
                channelPair.hasSecondary();
                final double[] innerDiffs;
                if ((innerDiffs = innerSpanDiffs(array2)) != null) {
                    this.addGroupedOptions(n, b, innerDiffs, array, channel, addComponent);
                    this.addGroupedOptions(n, b, spanLengths(array2), array, channelPair.getChannel(false), addComponent);
                    return;
                }
                final XmlElement addComponent2 = addComponent(n3, s, xmlElement);
                this.addGroupedOptions(n, b, spanLengths(array2), array, channelPair.getChannel(false), addComponent2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds the cross product of spans: each span of the first array in [n, n2) is paired with each
     * span of the second in [n3, n4). That gives (n2−n)/2 × (n4−n3)/2 intervals.
     */
    private void collectPairs(final int n, final int n2, final int n3, final int n4, final double[] array, final double[] array2, final ArrayList list) {
        for (int i = n; i < n2; i += 2) {
            final double n5 = array[i + 1] - array[i];
            for (int j = n3; j < n4; j += 2) {
                list.add(new Interval(n5, array2[j + 1] - array2[j]));
            }
        }
    }

    /**
     * Same run-length grouping as addSortedOptions, but all rows go into one component and each
     * count is multiplied by n. With n 2 and widths [5.5, 5.5, 3.5], it writes 3.5 ×2 and 5.5 ×4.
     */
    private void addGroupedOptions(final int n, final boolean b, final double[] array, final double[] array2, final GradeSelectionPanel gradeSelectionPanel, final XmlElement xmlElement) {
        Arrays.sort(array);
        array2[2] = array[0];
        int n2 = 1;
        for (int i = 1; i < array.length; ++i) {
            if (array[i] == array[i - 1]) {
                ++n2;
            }
            else {
                this.addOptionRow(b, n * n2, array2, gradeSelectionPanel, xmlElement);
                array2[2] = array[i];
                n2 = 1;
            }
        }
        this.addOptionRow(b, n * n2, array2, gradeSelectionPanel, xmlElement);
    }

    /**
     * The static sortMode must be set before sorting, because Arrays.sort relies on BoardPiece
     * ordering. The first and last pieces become ends and the rest middles. A single piece is
     * added to the ends twice, and an empty array throws.
     */
    private void splitBlocks(final BoardPiece[] array, final int sortMode, final ArrayList list, final ArrayList list2) {
        BoardPiece.sortMode = sortMode;
        Arrays.sort(array);
        list2.add(new Interval(array[0]));
        list2.add(new Interval(array[array.length - 1]));
        for (int i = 1; i < array.length - 1; ++i) {
            list.add(new Interval(array[i]));
        }
    }

    /**
     * Without a secondary channel, every block gets the primary grade. With one, end blocks get
     * the secondary grade and middle blocks the primary.
     */
    private void addBlockOptions(final BoardPiece[] array, final int n, final int n2, final String s, final ChannelPair channelPair, final double n3, final XmlElement xmlElement) {
        final ArrayList list = new ArrayList();
        final ArrayList list2 = new ArrayList();
        if (!channelPair.hasSecondary()) {
            for (int i = 0; i < array.length; ++i) {
                list.add(new Interval(array[i]));
            }
        }
        else {
            this.splitBlocks(array, n, list, list2);
        }
        final XmlElement xmlElement2 = addComponent(n2, s, xmlElement);
        if (list.size() > 0) {
            this.addBlockList(true, list, n3, channelPair.getChannel(true), xmlElement2);
        }
        if (list2.size() > 0) {
            this.addBlockList(true, list2, n3, channelPair.getChannel(false), xmlElement2);
        }
    }

    /**
     * Middles go to the second position and name, and only when there are any; ends always go to
     * the first.
     */
    private void addBlockPairOptions(final BoardPiece[] array, final int n, final int[] array2, final String[] array3, final ChannelPair channelPair, final double n2, final XmlElement xmlElement) {
        final ArrayList list = new ArrayList();
        final ArrayList list2 = new ArrayList();
        this.splitBlocks(array, n, list, list2);
        if (list.size() > 0) {
            this.addBlockList(true, list, n2, channelPair.getChannel(true), addComponent(array2[1], array3[1], xmlElement));
        }
        this.addBlockList(true, list2, n2, channelPair.getChannel(false), addComponent(array2[0], array3[0], xmlElement));
    }

    /**
     * Counts runs of intervals that compare equal after sorting, writing one option per run. The
     * list must be non-empty, since intervals[0] is read unconditionally.
     */
    private void addBlockList(final boolean b, final ArrayList list, final double n, final GradeSelectionPanel gradeSelectionPanel, final XmlElement xmlElement) {
        final Interval[] intervals = new Interval[list.size()];
        list.toArray(intervals);
        Arrays.sort(intervals);
        Interval current = intervals[0];
        int n2 = 1;
        for (int i = 1; i < intervals.length; ++i) {
            if (current.compareTo(intervals[i]) == 0) {
                ++n2;
            }
            else {
                this.addOptionRowFromBlock(b, n2, current, n, gradeSelectionPanel, xmlElement);
                current = intervals[i];
                n2 = 1;
            }
        }
        this.addOptionRowFromBlock(b, n2, current, n, gradeSelectionPanel, xmlElement);
    }

    /**
     * Maps dims onto the option: quantity, [1] as thickness or height, [0] as length and [2] as
     * width. A notched element is added when notchedStringers is set, followed by the grade's type
     * flags.
     */
    private void addOptionRow(final boolean b, final int n, final double[] array, final GradeSelectionPanel gradeSelectionPanel, final XmlElement xmlElement) {
        final XmlElement option;
        (option = xmlElement.addChild("option")).addChildWithText("qty_required", new StringBuilder().append(n).toString());
        if (b) {
            option.addChildWithText("thickness-in-inches", new StringBuilder().append(array[1]).toString());
        }
        else {
            option.addChildWithText("height-in-inches", new StringBuilder().append(array[1]).toString());
        }
        option.addChildWithText("length-in-inches", new StringBuilder().append(array[0]).toString());
        option.addChildWithText("width-in-inches", new StringBuilder().append(array[2]).toString());
        if (this.notchedStringers) {
            option.addChildWithText("notched", new StringBuilder().append(StringerPanel.getNotchLength()).toString());
        }
        this.addHardwareType(gradeSelectionPanel, option);
    }

    /**
     * Like addOptionRow, but the thickness or height is the single value passed in, and length and
     * width come from the interval.
     */
    private void addOptionRowFromBlock(final boolean b, final int n, final Interval interval, final double n2, final GradeSelectionPanel gradeSelectionPanel, final XmlElement xmlElement) {
        final XmlElement option;
        (option = xmlElement.addChild("option")).addChildWithText("qty_required", new StringBuilder().append(n).toString());
        if (b) {
            option.addChildWithText("thickness-in-inches", new StringBuilder().append(n2).toString());
        }
        else {
            option.addChildWithText("height-in-inches", new StringBuilder().append(n2).toString());
        }
        option.addChildWithText("length-in-inches", new StringBuilder().append(interval.width).toString());
        option.addChildWithText("width-in-inches", new StringBuilder().append(interval.height).toString());
        if (this.notchedStringers) {
            option.addChildWithText("notched", new StringBuilder().append(StringerPanel.getNotchLength()).toString());
        }
        this.addHardwareType(gradeSelectionPanel, option);
    }

    /**
     * Returns the dimensions child rather than the component itself, so callers hang option rows
     * under it. name_additional is always left empty.
     */
    private static XmlElement addComponent(final int n, final String s, final XmlElement xmlElement) {
        final XmlElement child = xmlElement.addChild("component");
        child.addAttribute("dataPosition-id", new StringBuilder().append(n).toString());
        child.addChildWithText("name", s);
        child.addChild("name_additional");
        return child.addChild("dimensions");
    }

    /**
     * Material and new are set by default; a used grade switches to recycled and clears new. The
     * grade name becomes the type name, and the seven flags leave is_custom out.
     */
    private void addHardwareType(final GradeSelectionPanel gradeSelectionPanel, final XmlElement xmlElement) {
        final XmlElement typeElement;
        (typeElement = xmlElement.addChild("type")).addAttribute("data-type-id", "3");
        final String[] array = { "0", "0", "1", "0", "0", "0", "1" };
        if (gradeSelectionPanel.isUsedSelected()) {
            array[5] = "1";
            array[6] = "0";
        }
        addTypeOptions(gradeSelectionPanel.getSelectedGrade(), array, typeElement);
    }

    /**
     * Casting to float trims double noise in the text, so 48.0 becomes "48.0".
     */
    private static String formatInches(final double n) {
        return new StringBuilder().append((float)n).toString();
    }

    /**
     * Keeps the digits and dots from the title, plus the first non-space character right after a
     * digit run. "Designer 3.2b beta" gives "BP 3.2b".
     */
    private static String buildVersion() {
        final String text = MainPanel.titleLabel.getText();
        String s = "";
        int n = 0;
        for (int i = 0; i < text.length(); ++i) {
            final char char1;
            if ((char1 = text.charAt(i)) == '.') {
                s = String.valueOf(s) + char1;
                n = 0;
            }
            else if (Character.isDigit(char1)) {
                s = String.valueOf(s) + char1;
                n = 1;
            }
            else if (n != 0) {
                n = 0;
                if (!Character.isWhitespace(char1)) {
                    s = String.valueOf(s) + char1;
                }
            }
        }
        return "BP " + s;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        final Object o;
        // The cancel-labelled button only switches back to the main panel.
        if ((o = actionEvent.getSource()) == this.exportButton) {
            this.controller.showMainPanel();
            return;
        }
        if (o == this.saveButton) {
            File file = null;
            this.fileChooser = MainPanel.getExportChooser(true);
            String trim;
            // A typed name pre-selects name.xml in the chooser's current directory, joined with a
            // backslash.
            if ((trim = this.nameField.getText().trim()).length() > 0) {
                final File currentDirectory = this.fileChooser.getCurrentDirectory();
                if (!trim.endsWith(".xml")) {
                    trim = String.valueOf(trim) + ".xml";
                }
                final File selectedFile = new File(String.valueOf(currentDirectory.getAbsolutePath()) + "\\" + trim);
                this.fileChooser.setSelectedFile(selectedFile);
            }
            String trim2;
            // 0 is JFileChooser.APPROVE_OPTION; cancelling leaves file null, so nothing is
            // written.
            if (this.fileChooser.showSaveDialog(new JFrame()) == 0
                    && (trim2 = this.fileChooser.getSelectedFile().getAbsolutePath().trim()).length() > 0) {
                // The extension is normalized, so "pal.XML" becomes "pal.xml" and "pal" becomes
                // "pal.xml".
                if (trim2.toLowerCase().endsWith(".xml")) {
                    if (!trim2.endsWith(".xml")) {
                        final String s = trim2.substring(0, trim2.length() - 4);
                        trim2 = String.valueOf(s) + ".xml";
                    }
                }
                else {
                    trim2 = String.valueOf(trim2) + ".xml";
                }
                file = new File(trim2);
            }
            final File file2 = file;
            if (file != null) {
                try {
                    this.writer = new BufferedWriter(new FileWriter(file2));
                    this.writeXml();
                    this.writer.close();
                    MainPanel.registerExportFile(file2);
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Returns to the main panel whether the save succeeded, failed or was cancelled.
            this.controller.showMainPanel();
        }
    }
}

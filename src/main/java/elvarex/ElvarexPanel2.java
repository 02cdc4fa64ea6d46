package elvarex;

import java.awt.Color;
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

import app.data.UnitLoadPanel;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout2.Content;
import app.layout2.LayoutPanel;
import app.pallet2.ElvarexPanel3;
import app.units.LengthUnit;
import app.units.UnitField;
import ui.BoxFactory;
import ui.Theme;

/**
 * One deck section of the fastener editor: the fastener type, its dimensions,
 * the diagram of the fastener and, in the top section, the delivered price.
 */
public final class ElvarexPanel2 extends JPanel implements ActionListener {

    public static Phrase negativeValueError = Phrase.createFromParts(new NameEntry[] {
        new NameEntry(0, 1, "is negative and cannot be used for"), new NameEntry(1, 0, null)},
        "First insert is value entered by user.\nSecond identifies nature of value being changed.");
    public static Phrase invalidValueError = Phrase.createFromParts(new NameEntry[] {
        new NameEntry(0, 1, "is not a number and cannot be used for"), new NameEntry(1, 0, null)},
        "First insert is value entered by user.\nSecond identifies nature of value being changed.");
    private static SimpleItem resultText = SimpleItem.add("Show derived value",
        "Check box label to show the value computed from the fastener dimensions.");
    private static SimpleItem lengthChangedText = SimpleItem.add(
        "The fastener length changed; check the joints it makes.",
        "Warning after the length of a fastener is changed.");
    private static final int[] boardModes = {0, 4, 1};

    public DurabilityStats elvarexSet;
    public boolean valid = false;
    ElvarexModel elvarex;
    UnitField session;
    ValueField extraField = null;
    ValueField angleField, spacingField, widthField, thicknessField;
    String pendingText = "";
    int deckType;
    int mode;
    SimpleItem deckConfig = lengthChangedText;
    Content project;
    JCheckBox resultCheck = UiWidgets.createCheckBox(resultText);

    private int deck;
    private ElvarexPanel3 parent;
    private JLabel titleLabel = new JLabel();
    private JComboBox typeBox = UiWidgets.createComboBox(NailCatalog.elvarexTypes);
    private JTextField resultField = new JTextField(8);
    private ValueField[] fields = new ValueField[8];
    private Box fieldBox = Box.createVerticalBox();
    private JPanel viewHolder = new JPanel();

    public ElvarexPanel2(int deck, String title, UnitLoadPanel host, ElvarexPanel3 parent, DurabilityStats set) {
        this.deck = deck;
        this.parent = parent;
        mode = boardModes[deck];
        session = host.getPalletPriceSetting();
        if (set == null)
            set = new DurabilityStats(deck, host.refreshPalletPrice());
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Color.WHITE);
        fieldBox.setBackground(Color.WHITE);
        viewHolder.setBackground(Color.WHITE);
        titleLabel.setFont(Theme.boldFont14.getFont());
        resultField.setEditable(false);
        resultCheck.setBackground(Color.WHITE);
        add(BoxFactory.wrapCentered(titleLabel));
        add(BoxFactory.wrapCentered(typeBox));
        add(fieldBox);
        Box resultRow = Box.createHorizontalBox();
        resultRow.add(resultCheck);
        resultRow.add(resultField);
        add(resultRow);
        add(viewHolder);
        if (deck == 0)
            extraField = new ValueField(this, 3, -1, UnitLoadPanel.priceLabel, set.getSum());
        setMessage(title);
        setElvarexSet(set);
        typeBox.addActionListener(this);
    }

    /** Shows the fasteners of another face. */
    public final void setElvarexSet(DurabilityStats set) {
        elvarexSet = set;
        elvarexSet.setMode(deck);
        typeBox.setSelectedIndex(set.type);
        buildFields();
    }

    /** Builds a field for each dimension of the fastener type and the diagram of the fastener. */
    private void buildFields() {
        deckType = elvarexSet.type;
        elvarexSet.prepare();
        elvarex = elvarexSet.model;
        fieldBox.removeAll();
        angleField = spacingField = widthField = thicknessField = null;
        SimpleItem[] labels = NailCatalog.dimensionsByType[deckType];
        BoundedValue[] values = elvarexSet.getValues(deckType);
        for (int i = 0; i < fields.length; i++) {
            fields[i] = null;
            if (labels[i] == null)
                continue;
            fields[i] = new ValueField(this, (i == 5) ? 1 : (i == 7) ? 2 : 0, i, labels[i]);
            fields[i].loadFrom(values);
            fieldBox.add(fields[i]);
        }
        if (fields[7] != null) {
            angleField = fields[7];
            spacingField = fields[5];
            widthField = fields[1];
            thicknessField = fields[3];
        }
        project = elvarex.getView();
        viewHolder.removeAll();
        LayoutPanel layout = new LayoutPanel();
        layout.setContent(project);
        viewHolder.add(layout);
        validateInputs(false);
        updateUI();
    }

    public final Content getForm() {
        return project;
    }

    public final void setMessage(String title) {
        titleLabel.setText(title);
    }

    /** The delivered price of the pallet. */
    public final double getInputValue() {
        return (extraField == null) ? elvarexSet.getSum() : extraField.value;
    }

    /** Sets the environment rating of the use. */
    public final void setDurabilityValue(double rating) {
        elvarexSet.rating = rating;
    }

    public final double getElvarexValue() {
        return elvarexSet.rating;
    }

    /** A row with the price field and the given button. */
    public final Box wrapWithExtra(JButton button) {
        Box row = Box.createHorizontalBox();
        row.setBackground(Color.WHITE);
        if (extraField != null)
            row.add(extraField);
        row.add(button);
        return row;
    }

    public final boolean validateInputs(boolean verbose) {
        BoundedValue[] values = elvarexSet.getValues(deckType);
        boolean ok = true;
        for (int i = 0; i < fields.length; i++)
            if (fields[i] != null && NailCatalog.dimensionFlags[deckType][i])
                ok &= fields[i].commitTo(verbose, values);
        if (extraField != null)
            ok &= extraField.apply(verbose);
        valid = ok && elvarexSet.isValid();
        return valid;
    }

    public final void refreshElvarex() {
        elvarexSet.prepare();
        project.refresh();
    }

    public final void refreshResults() {
        parent.refreshResults();
    }

    public final void setTextField(String text) {
        resultField.setText((text == null) ? "" : text);
    }

    /** Threads per fastener from the thread angle: tan(angle) = pi * diameter * turns / thread length. */
    final void updateWireFromAngle() {
        if (angleField.parseInput(false) && widthField.parseInput(false) && thicknessField.parseInput(false)) {
            double turns = thicknessField.value * Math.tan(Math.toRadians(angleField.value))
                / (Math.PI * widthField.value);
            spacingField.setValue(Math.round(turns));
            spacingField.storeTo(elvarexSet.getValues(deckType));
        }
    }

    /** Thread angle from the threads per fastener. */
    final void updateAngleFromWire() {
        if (widthField.parseInput(false) && thicknessField.parseInput(false) && 0 < thicknessField.value) {
            double angle = Math.toDegrees(Math.atan(Math.PI * widthField.value * spacingField.value
                / thicknessField.value));
            angleField.setValue(angle);
            angleField.storeTo(elvarexSet.getValues(deckType));
        }
    }

    /** Converts an entered length to inches; counts, angles and prices stay as entered. */
    static double computeCellValue(ElvarexPanel2 owner, int kind, double number) {
        if (kind == 0 && UnitField.isMetric())
            return number / LengthUnit.toMillimetersFloat(1.0);
        return number;
    }

    /** The thread angle was entered: it sets the threads. */
    static void onMainFieldChanged(ElvarexPanel2 owner) {
        owner.elvarexSet.active = true;
        owner.updateWireFromAngle();
    }

    /** The threads were entered: they set the thread angle. */
    static void onSideFieldChanged(ElvarexPanel2 owner) {
        owner.elvarexSet.active = false;
        owner.updateAngleFromWire();
    }

    public static void addLabels(ArrayList keys) {
        keys.add("showDerivedValue");
        keys.add(resultText.getDisplayText());
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == typeBox && typeBox.getSelectedIndex() != elvarexSet.type) {
            ElvarexPanel3.dirty = true;
            elvarexSet.setType(typeBox.getSelectedIndex());
            buildFields();
            parent.clearResultPanel();
        }
    }
} // end of class ElvarexPanel2

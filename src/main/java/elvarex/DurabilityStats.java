package elvarex;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.UnitLoadPanel;
import app.export.XmlElement;
import app.export.ZipBitWriter;
import app.i18n.MultilineText;
import app.i18n.SimpleItem;
import app.pallet2.ElvarexPanel3;
import app.pallet3.ChannelPair;
import app.pallet3.PalletPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.units.UnitField;

/**
 * The fasteners of one pallet face and the durability worked out from them:
 * the dimensions of each fastener type, the environment rating of the use,
 * the joint strengths of the top and bottom decks over the lumber they join,
 * and from those the trips before the first repair and the trips with repairs.
 */
public final class DurabilityStats {

    public static SimpleItem rateTitle = SimpleItem.add("Trips before the first repair",
        "Label for the number of trips a pallet makes before it needs a repair.");
    public static SimpleItem severityTitle = SimpleItem.add("Trips with repairs",
        "Label for the number of trips a pallet makes when it is repaired as needed.");
    public static SimpleItem imperialLabel = rateTitle;
    public static SimpleItem metricLabel = severityTitle;
    public static SimpleItem topDeckLabel = SimpleItem.add("Top deck joint resistance",
        "Row label for the strength of the top deck joints per fastener.");
    public static SimpleItem bottomDeckLabel = SimpleItem.add("Bottom deck joint resistance",
        "Row label for the strength of the bottom deck joints per fastener.");
    public static SimpleItem tooLongText = SimpleItem.add("The pallet outlasts the 60 trips the durability model covers.",
        "Shown in place of trip counts that are too large to estimate.");
    public static SimpleItem noDurabilityMessage = SimpleItem.add("The fasteners and lumber give no joint strength to estimate durability from.",
        "Warning when durability cannot be computed.");
    public static SimpleItem needsInputMessage = SimpleItem.add("Enter the delivered price of the pallet on the durability screen first.",
        "Warning when a durability report lacks its inputs.");
    private static SimpleItem helpText = SimpleItem.add("How these values are found",
        "Label beside the help icon of the durability results.");
    public static MultilineText damageTitles = MultilineText.addTriple(
        "Damage rate: chance that a trip damages a joint.",
        "Severity: share of the damage that calls for a repair.",
        "F values are joint totals, R values joint resistances.", null);
    public static MultilineText rateValueTitles = MultilineText.addTriple(
        "Environment rating: 0.2 superior, 0.35 average, 0.5 poor.",
        "A harsher rating shortens the life of the pallet.",
        "Prices must be in United States dollars.", null);

    /** Weight of the staple legs in the gauge diagram, by deck. */
    public static final double[] legWeights = {1.0, 1.0, 0.8};
    /** Shape of the curves of the staple diagram, by deck. */
    public static final double[] exponentsByMode = {0.5, 0.5, 0.4};
    /** Pixel step between the rows of the staple diagram, by deck. */
    public static final int[] rowStepsByMode = {4, 4, 3};
    /** Share of the plain nail shown as head, by deck. */
    public static final double[] thicknessFactors = {0.1, 0.1, 0.08};
    /** Width of a plain nail thread step, by deck. */
    public static final double[] widthFactors = {0.05, 0.05, 0.04};
    /** Share of a threaded nail left as land below the head, by deck. */
    public static final double[] thicknessTable = {0.15, 0.15, 0.1};
    /** Step between the threads of a threaded nail, by deck. */
    public static final double[] spacingTable = {0.08, 0.08, 0.06};

    /** Joint resistance per fastener (the R values) at which each point of the environment rating damages a joint
     * on every trip: an ordinary pallet in an average use (0.35) needs its first repair after some 20 cycles. */
    private static final double DAMAGE_SCALE = 2000.0;
    /** Bottom deck boards take this share of the handling damage of the top deck. */
    private static final double BOTTOM_SHARE = 0.5;
    /** Cost of a repair of light damage, in United States dollars; the delivered price of the pallet pays the repairs. */
    private static final double REPAIR_COST = 5.0;
    private static final int TYPE_COUNT = 7;
    private static final int VALUE_COUNT = 8;

    /** Last environment rating and delivered price used, for comparisons with stored designs. */
    private static double lastRating = 0.35;
    private static double lastPrice = 0.0;

    public String label = "";
    public DurabilityStats partner = null;
    public ElvarexModel model;
    public int mode = 0;
    public int type = 0;
    public boolean active = false;
    public boolean computed = false;
    public double rating = 0.35;
    public Dimensions dimensions;
    public double[] topValues = new double[3];
    public double[] bottomValues = new double[3];
    public double[] fValues = new double[6];
    public double[] rValues = new double[5];
    public double[] damageValues = new double[1];
    public double[] severityValues = new double[1];
    public double damageRate;
    public int cycleCount;
    public int severityCount;

    private double sum;
    private String[] inputs = new String[0];
    private BoundedValue[][] values = new BoundedValue[TYPE_COUNT][VALUE_COUNT];
    private ElvarexModel[] models = new ElvarexModel[TYPE_COUNT];

    public DurabilityStats(int deck, double price) {
        mode = deck;
        sum = price;
        for (int t = 0; t < TYPE_COUNT; t++) {
            BoundedValue.fillArray(NailCatalog.presetValues[t], VALUE_COUNT, values[t]);
            for (int i = 0; i < VALUE_COUNT; i++)
                values[t][i].enabled = (0 <= values[t][i].value);
        }
        setType(0);
    }

    /** Reads the fasteners as {@link #save} wrote them. */
    public DurabilityStats(double price, ByteReader strm) throws IOException {
        this(0, price);
        int newType = strm.readInt();
        mode = strm.readInt();
        rating = strm.readDouble();
        label = strm.readString();
        inputs = new String[strm.readInt()];
        for (int i = 0; i < inputs.length; i++)
            inputs[i] = strm.readString();
        for (int t = 0; t < TYPE_COUNT; t++)
            for (int i = 0; i < VALUE_COUNT; i++)
                values[t][i] = new BoundedValue(strm);
        for (int i = 0; i < topValues.length; i++) {
            topValues[i] = strm.readDouble();
            bottomValues[i] = strm.readDouble();
        }
        setType(newType);
    }

    public final void save(UnitLoadPanel session, ByteWriter strm) throws IOException {
        strm.writeInt(type);
        strm.writeInt(mode);
        strm.writeDouble(rating);
        strm.writeString(label);
        strm.writeInt(inputs.length);
        for (int i = 0; i < inputs.length; i++)
            strm.writeString(inputs[i]);
        for (int t = 0; t < TYPE_COUNT; t++)
            for (int i = 0; i < VALUE_COUNT; i++)
                values[t][i].write(strm);
        for (int i = 0; i < topValues.length; i++) {
            strm.writeDouble(topValues[i]);
            strm.writeDouble(bottomValues[i]);
        }
    }

    /** Selects the fastener type and the model that computes its strength. */
    public final void setType(int newType) {
        type = newType;
        if (models[type] == null)
            switch (type) {
                case 4: models[type] = new ParamModel(); break;
                case 5: models[type] = new GaugeModel(); break;
                case 6: models[type] = new DurabilityCalculator(); break;
                default: models[type] = new NailModel(type); break;
            }
        model = models[type];
        prepare();
    }

    /** Across and along sizes of a fastener: head or crown, and length. */
    public record Dimensions(double width, double height) {}

    /** Hands the current dimensions to the model. */
    public final void prepare() {
        model.load(mode, mode, values[type]);
        dimensions = new Dimensions(values[type][2].value, values[type][(type < 5) ? 4 : 3].value);
    }

    /** Fills the dimension the model derives from the others. */
    public final void prepareDisplay() {
        prepare();
        model.getResult();
    }

    public final void setMode(int deck) {
        mode = deck;
        model.setMode(deck);
        model.setCount(deck);
    }

    public final BoundedValue[] getValues(int fastenerType) {
        return values[fastenerType];
    }

    public final BoundedValue[] getValues() {
        return values[type];
    }

    public final ElvarexModel getModel() {
        return model;
    }

    public final String getName() {
        return NailCatalog.elvarexTypes[type].getDisplayText();
    }

    /** PTK code of the leg of a threaded nail: 1 helical, 2 fluted. */
    public final int codeFor(int shape) {
        return (shape == 0) ? 1 : 2;
    }

    public final String[] getInputs() {
        return inputs;
    }

    public final void setInputs(String[] worksheetInputs) {
        inputs = worksheetInputs;
    }

    public final double getSum() {
        return sum;
    }

    /** Sets the delivered price of the pallet. */
    public final void setValue(double price) {
        sum = price;
    }

    public final boolean isValid() {
        prepare();
        return model.isValid();
    }

    public final boolean isSpecified() {
        return computed && isValid();
    }

    public final void discard() {
        computed = false;
        damageRate = 0.0;
        cycleCount = 0;
        severityCount = 0;
    }

    /** Takes the pallet and its price from the session. */
    public final void attachTo(UnitLoadPanel session) {
        double price = session.refreshPalletPrice();
        if (0 < price)
            sum = price;
    }

    /** The weight factors of the lumber of one editor: its primary and secondary species. */
    static Cell[] buildCells(DurabilityStats stats, ChannelPair pair) {
        return new Cell[] {new Cell(pair.getChannel(true)), new Cell(pair.getChannel(false))};
    }

    /** Works out the joint totals of the top and bottom decks of the attached pallet. */
    public final void applyLoad(UnitLoadPanel session) {
        attachTo(session);
        prepare();
        PalletPanel design = session.getSpecs();
        double[] topEdges, bottomEdges;
        Cell[] topCells, bottomCells;
        double topThickness, bottomThickness;
        int supports;
        if (design.isReman()) {
            EnvironmentRate layout = new EnvironmentRate(this, design);
            topEdges = layout.uRates;
            topCells = layout.uCells;
            topThickness = layout.uValue;
            bottomEdges = layout.wRates;
            bottomCells = layout.wCells;
            bottomThickness = layout.secondValue;
            supports = Math.max(1, layout.rowCount());
        } else {
            // a stringer pallet: the deckboards of each face nailed across the stringers
            ChannelPair[] editors = design.activeEditors();
            double[] sizes = design.getSegmentSizes();
            topEdges = QuanenorRow.sideOneModel.getEdges();
            topCells = buildCells(this, editors[0]);
            topThickness = sizes[0];
            bottomEdges = (sizes.length < 3) ? null : QuanenorRow.sideTwoModel.getEdges();
            bottomCells = buildCells(this, editors[editors.length - 1]);
            bottomThickness = sizes[sizes.length - 1];
            supports = Math.max(1, StringerPanel.stringers.size());
        }
        double[] top = new double[5];
        double[] bottom = new double[5];
        addDeck(model, topEdges, topCells, topThickness, supports, top);
        DurabilityStats lower = (partner == null) ? this : partner;
        lower.prepare();
        addDeck(lower.model, bottomEdges, bottomCells, bottomThickness, supports, bottom);
        for (int i = 0; i < 5; i++)
            fValues[i + 1] = top[i];
        fillDeck(top, topValues, 1);
        fillDeck(bottom, bottomValues, 3);
    }

    /** Adds every board of a deck, joined to each support; the lead boards take the handling. */
    private void addDeck(ElvarexModel fastener, double[] edges, Cell[] cells, double thickness,
        int supports, double[] totals) {
        int boards = (edges == null) ? 0 : edges.length / 2;
        for (int b = 0; b < boards; b++) {
            Cell cell = cells[(b == 0 || b == boards - 1) ? 0 : 1];
            double width = edges[2 * b + 1] - edges[2 * b];
            int perJoint = (width <= 6.0) ? 2 : 3;
            double strength = jointStrength(fastener, thickness, cell.getWeight());
            Contributor part = (b == 0 || b == boards - 1)
                ? new Contributor(this, strength, perJoint, supports, cell, perJoint)
                : new Contributor(this, strength, perJoint, supports, cell, false, true, perJoint);
            part.accumulate(totals);
        }
    }

    /** Strength of one fastener: the lesser of withdrawal and head pull-through. */
    private static double jointStrength(ElvarexModel fastener, double thickness, double gravity) {
        double withdrawal = fastener.computeSecond(thickness, gravity, 1.0);
        double pullThrough = fastener.computeFirst(thickness, gravity, 1.0);
        return Math.max(0.0, Math.min(withdrawal, pullThrough));
    }

    /** Resistance per fastener, total and fastener count of a deck; R values beside. */
    private void fillDeck(double[] totals, double[] deck, int rIndex) {
        deck[0] = (totals[2] > 0) ? totals[3] / totals[2] : 0.0;
        deck[1] = totals[0];
        deck[2] = totals[2];
        rValues[rIndex] = deck[0];
        rValues[rIndex + 1] = (totals[0] > 0) ? totals[1] / totals[0] : 0.0;
    }

    /** Index of the first bound at or above the value; the last one past them all. */
    public static int findIndex(double[] bounds, double value) {
        int i = 0;
        while (i < bounds.length - 1 && bounds[i] < value)
            i++;
        return i;
    }

    public final double getDamage() {
        return fValues[1];
    }

    /** Trips before the first repair and with repairs for deck resistances, at the last rating. */
    public static int[] computeSteps(double price, double top, double bottom) {
        int[] steps = new int[2];
        if (0 < price && 0 < top && 0 < bottom) {
            double first = firstRepair(lastRating, top, bottom);
            steps[0] = (int) first;
            steps[1] = (int) withRepairs(lastRating, first, top, bottom, price);
        }
        return steps;
    }

    public static double computeRatio(double top, double bottom) {
        if (top <= 0 || bottom <= 0)
            return 0.0;
        return withRepairs(lastRating, firstRepair(lastRating, top, bottom), top, bottom, lastPrice);
    }

    private static double damageChance(double rate, double top, double bottom) {
        return rate * DAMAGE_SCALE * (1.0 / top + BOTTOM_SHARE / bottom);
    }

    private static double firstRepair(double rate, double top, double bottom) {
        return 1.0 / damageChance(rate, top, bottom);
    }

    private static double severity(double rate, double top, double bottom) {
        return rate * (1.0 + Math.min(top, bottom) / Math.max(top, bottom));
    }

    /** The price pays for repairs, each dearer as the damage is more severe; each gives the pallet another first life. */
    private static double withRepairs(double rate, double first, double top, double bottom, double price) {
        return first * (1.0 + price / (REPAIR_COST * (1.0 + severity(rate, top, bottom))));
    }

    /** Works out damage rate, severity and trip counts from the deck resistances. */
    public final void compute() {
        double top = topValues[0];
        double bottom = bottomValues[0];
        lastRating = rating;
        lastPrice = sum;
        if (top <= 0 || bottom <= 0) {
            discard();
            return;
        }
        damageValues[0] = damageChance(rating, top, bottom);
        severityValues[0] = severity(rating, top, bottom);
        damageRate = 1.0 / damageValues[0];
        cycleCount = (int) damageRate;
        severityCount = (int) withRepairs(rating, damageRate, top, bottom, sum);
        computed = true;
        if (partner != null) {
            // the bottom fastener's joints are counted in the same trips
            partner.cycleCount = cycleCount;
            partner.severityCount = severityCount;
            partner.computed = true;
        }
    }

    public final void compute(UnitLoadPanel session) {
        applyLoad(session);
        compute();
    }

    public final int[] getCounts() {
        return new int[] {cycleCount, severityCount};
    }

    public final double getTotal() {
        return withRepairs(rating, damageRate, topValues[0], bottomValues[0], sum);
    }

    /** A row with the help text and its icon. */
    public final Box buildHelpRow(JLabel icon) {
        Box row = Box.createHorizontalBox();
        row.add(Box.createHorizontalGlue());
        row.add(new JLabel(helpText.getDisplayText() + " "));
        row.add(icon);
        row.add(Box.createHorizontalGlue());
        return row;
    }

    /** The deck and type of the fastener; beside the other deck's table, half a page has room for the deck only. */
    public final String getSummaryLine() {
        return isPaired() ? label : label + " " + getName();
    }

    /** Adds a row naming each dimension the fastener type has; beside the other deck's table, the type before them
     * and the trips before the first repair after them. */
    public final void addTitles(ArrayList list) {
        if (isPaired())
            list.add(new String[] {getName()});
        for (int i = 0; i < VALUE_COUNT; i++)
            if (NailCatalog.dimensionFlags[type][i])
                list.add(new String[] {NailCatalog.dimensionsByType[type][i].getDisplayText(),
                    UnitField.formatNumber(3, values[type][i].getValue())});
        if (isPaired())
            list.add(new String[] {rateTitle.getDisplayText() + ": " + cycleCount});
    }

    /** The trips before the first repair and with repairs; beside the other deck's table, those with repairs. */
    public final String getDetailLine() {
        String repaired = severityTitle.getDisplayText() + ": " + severityCount;
        return isPaired() ? repaired : rateTitle.getDisplayText() + ": " + cycleCount + ", " + repaired;
    }

    /** Whether the table of the fastener stands beside the other deck's: a different bottom deck fastener is chosen. */
    private boolean isPaired() {
        DurabilityStats bottom = ElvarexPanel3.getActiveElvarex();
        return bottom != null && (this == bottom || this == ElvarexPanel3.topElvarex);
    }

    public final void writeTo(ZipBitWriter archive) throws IOException {
        archive.writeBits(3, type);
        for (int i = 0; i < VALUE_COUNT; i++)
            archive.writeFloat(values[type][i].enabled ? values[type][i].value : 0.0);
    }

    public final void writeTo(XmlElement element) {
        element.addChildWithText("name", getName());
        for (int i = 0; i < VALUE_COUNT; i++)
            if (NailCatalog.dimensionFlags[type][i] && values[type][i].enabled)
                element.addChildWithText("dimension_" + i, Double.toString(values[type][i].value));
    }
} // end of class DurabilityStats

/*
 * Registers translatable text items when the class is initialized, each through SimpleItem.add
 * with a short description. It also builds a percent phrase from two NameEntry parts. Static
 * fields initialize in textual order, so every item is registered before addEntries can read one.
 * The worksheet labels are kept in static fields, and addEntries copies their display text into a
 * caller's list in one fixed order.
 */
package elvarex;

import java.util.ArrayList;

import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;

public final class EnvironmentLabels {
    public static SimpleItem fastenersLabel = SimpleItem.add("Fasteners", "General term for nails or staples.");
    
    // Aid for presenting percent information
    private static NameEntry[] inserts;
    /**
     * The same NameEntry array is stored in inserts while it is passed to createFromParts, so the
     * field and the phrase refer to one array.
     */
    static Phrase percentMessage = Phrase.createFromParts
        (inserts = new NameEntry[]{
            new NameEntry(0, 1, "% of"),
            new NameEntry(1, 0, null)}, 
         "Aid for presenting percent information");

    /**
     * Aid for describing a range as in 0 to 10
     */
    static SimpleItem toLabel = SimpleItem.add("to", "Aid for describing a range as in 0 to 10");

    // Registered only; the text is not kept here.
    static {
        // This block runs between the toLabel and trucksNoSideShifters initializers, so this item
        // is registered in that position of the class's initialization order.
        SimpleItem.add
            ("Compute Environment Using Entered Values", "Button label to pull up environment worksheet");
    }

    // Environment worksheet entry labels.
    static SimpleItem trucksNoSideShifters = SimpleItem.add
        ("trucks with no side shifters", "Environment worksheet entry label");
    static SimpleItem clampPalletsLabel = SimpleItem.add
        ("pallets handled with clamp platens", "Environment worksheet entry label");
    static SimpleItem handJackLabel = SimpleItem.add
        ("pallets mishandled with hand jacks", "Environment worksheet entry label");
    static SimpleItem rollerConveyorLabel = SimpleItem.add
        ("pallets transported on roller conveyors", "Environment worksheet entry label");
    static SimpleItem orderlyWarehouseLabel = SimpleItem.add
        ("Warehouse layout orderly to congested", "Environment worksheet entry label");
    static SimpleItem housekeepingLabel = SimpleItem.add
        ("Housekeeping clean to dirty", "Environment worksheet entry label");
    static SimpleItem dockLabel = SimpleItem.add
        ("Dock conditions Clean and 10+' wide to Clogged & under 10' wide", "Environment worksheet entry label");
    static SimpleItem deckHeightLabel = SimpleItem.add
        ("Deck height level with vehicle +/- 6\" to  +/- 12\"", "Environment worksheet entry label");
    static SimpleItem tinesLevelLabel = SimpleItem.add
        ("pallets entered with tines not level", "Environment worksheet entry label");
    static SimpleItem speedLabel = SimpleItem.add
        ("pallets entered with speeds over 2 mph", "Environment worksheet entry label");
    static SimpleItem slueLabel = SimpleItem.add
        ("pallets slued in process of handling", "Environment worksheet entry label");
    static SimpleItem pushedLabel = SimpleItem.add
        ("pallets pushed with tines during handling", "Environment worksheet entry label");
    static SimpleItem handledByHandLabel = SimpleItem.add
        ("pallets handled by hand", "Environment worksheet entry label");
    static SimpleItem misusedLabel = SimpleItem.add
        ("pallets misused in handling system", "Environment worksheet entry label");
    static SimpleItem outsideStorageLabel = SimpleItem.add
        ("pallets stored outside when not in use", "Environment worksheet entry label");
    static SimpleItem needRepairLabel = SimpleItem.add
        ("pallets in use and needing repair", "Environment worksheet entry label");
    static SimpleItem inferiorRepairLabel = SimpleItem.add
        ("pallets repaired with inferior materials", "Environment worksheet entry label");

    /**
     * Appends seventeen display strings, one per worksheet label, reading each text at call time.
     * The list is not cleared first, so calling twice on the same list adds each string twice, and
     * a null list fails with NullPointerException at the first add. Callers that index the list
     * depend on this exact order.
     */
    public static void addEntries(ArrayList v) {
        v.add(trucksNoSideShifters.getDisplayText());
        v.add(clampPalletsLabel.getDisplayText());
        v.add(handJackLabel.getDisplayText());
        v.add(rollerConveyorLabel.getDisplayText());
        v.add(orderlyWarehouseLabel.getDisplayText());
        v.add(housekeepingLabel.getDisplayText());
        v.add(dockLabel.getDisplayText());
        v.add(deckHeightLabel.getDisplayText());
        v.add(tinesLevelLabel.getDisplayText());
        v.add(speedLabel.getDisplayText());
        v.add(slueLabel.getDisplayText());
        v.add(pushedLabel.getDisplayText());
        v.add(handledByHandLabel.getDisplayText());
        v.add(misusedLabel.getDisplayText());
        v.add(outsideStorageLabel.getDisplayText());
        v.add(needRepairLabel.getDisplayText());
        v.add(inferiorRepairLabel.getDisplayText());
    }

}

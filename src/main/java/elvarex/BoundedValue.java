package elvarex;

import java.io.IOException;
import java.util.ArrayList;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.units.LengthUnit;
import app.units.UnitField;

// ---------------------------------------------------------------------------
// Numeric value with an enabled flag that can be checked against bounds
// ---------------------------------------------------------------------------
public final class BoundedValue {
    boolean enabled = false;
    double value;

    // Message reported by checkAtMost
    private static NameEntry[] lessThanParts;
    private static Phrase lessThanMessage = Phrase.createFromParts
        (lessThanParts = new NameEntry[]{
            new NameEntry(0, "The"),
            new NameEntry(1, 1, "of"),
            new NameEntry(1, 1, "must be less than the current"),
            new NameEntry(1, 1, "of"),
            new NameEntry(1, 2, null)},
                        "First insert is the type name of the input that has been changed.\n"
                        + "Second insert is new value entered for the first insert.\n"
                        + "The third insert is the type name of the input that constrains the first type.\n"
                        + "The fourth insert is the value of the constraining input.");
    
    // Message reported by checkLessThan
    private static NameEntry[] greaterParts;
    private static Phrase greaterMessage = Phrase.createFromParts
        (greaterParts = new NameEntry[]{
            new NameEntry(0, "A"),
            new NameEntry(1, 1, "of"),
            new NameEntry(1, 1, "is larger than the current"),
            new NameEntry(1, 1, "of"),
            new NameEntry(1, 2, null)}, 
                        "First insert is the type name of the input that has been changed.\n"
                        + "Second insert is new value entered for the first insert.\n"
                        + "The third insert is the type name of the input that constrains the first type.\n"
                        + "The fourth insert is the value of the constraining input.");

    // Message reported by checkAtLeast
    private static NameEntry[] notLargerParts;
    private static Phrase notLargerMessage = Phrase.createFromParts
        (notLargerParts = new NameEntry[]{
            new NameEntry(0, "A"),
            new NameEntry(1, 1, "of"),
            new NameEntry(1, 1, "is not larger than the current"),
            new NameEntry(1, 1, "of"),
            new NameEntry(1, 2, null)},
                         "First insert is the type name of the input that has been changed.\n"
                         + "Second insert is new value entered for the first insert.\n"
                         + "The third insert is the type name of the input that constrains the first type.\n"
                         + "The fourth insert is the value of the constraining input.");
    
    // Message reported by checkGreaterThan
    private static NameEntry[] smallerParts;
    private static Phrase smallerMessage = Phrase.createFromParts
        (smallerParts = new NameEntry[]{
            new NameEntry(0, "A"),
            new NameEntry(1, 1, "of"),
            new NameEntry(1, 1, "must not be smaller than the current"),
            new NameEntry(1, 1, "of"),
            new NameEntry(1, 2, null)}, 
                         "First insert is the type name of the input that has been changed.\n"
                         + "Second insert is new value entered for the first insert.\n"
                         + "The third insert is the type name of the input that constrains the first type.\n"
                         + "The fourth insert is the value of the constraining input.");

        
    /**
     * Default constructor
     */
    public BoundedValue() {
        ;
    }

    /** Construct this from an input stream
     */
    public BoundedValue(ByteReader stream) throws IOException {
        enabled = (stream.readInt() != 0);
        if (enabled) {
            value = stream.readDouble();
        }
    }

    /** Construct this as a copy of another field
     */
    public BoundedValue(BoundedValue field) {
        enabled = field.enabled;
        value = field.value;
    }

    /**
     * Copy another field to this one.
     */
    public final void copyFrom(BoundedValue field) {
        enabled = field.enabled;
        value = field.value;
    }

    /** Write this to an output stream, for later reconstruction
     * with the stream constructor
     */
    public final void write(ByteWriter stream) throws IOException {
        if (!enabled) {
            stream.writeInt(0);
        }
        else {
            stream.writeInt(1);
            stream.writeDouble(value);
        }
    }

    /**
     * Provide a string representing this.
     */
    public final String format() {
        return UnitField.formatNumber(3, value);
    }

    /**
     * Set the values for this field.
     */
    public final void set(boolean b, double v) {
        enabled = b;
        if (b) {
            value = v;
        }
    }

    /**
     * Set a value.
     * The field is then disabled
     */
    public final void setValue(double v) {
        enabled = false;
        value = v;
    }

    /**
     * Determine if this is enabled and positive
     */
    public final boolean isActivePositive() {
        if (enabled && 0.0 < value) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Determine if this is enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Determine if this is enabled or holds a nonzero value.
     */
    public final boolean isSet() {
        if (enabled || value != 0.0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Provide this field's value for a calculation.
     */
    public final double getValue() {
        return value;
    }

    /**
     * Parse a string to obtain a double.
     * Set the value of this if possible, otherwise default to original value.
     * We enable the field if we were able to parse the value
     */
    public final boolean parse(String str) {
        String trimmed = str.trim();
        enabled = false;
        if (trimmed.length() > 0) {
            try {
                value = Double.parseDouble(trimmed);
                enabled = true;
            }
            catch (NumberFormatException ex) {
                ;
            }
        }
        return enabled;
    }

    /**
     * Provide a string describing the contents of this.
     */
    @Override
    public final String toString() {
        String s = enabled + "";
        if (enabled) {
            s += " " + ((float) value);
        }
        return s;
    }

    /** Initialize a well formed array of fields.
     * @param def is an array of default values matching argument fields.
     * @param n is unused.
     * @param fields is the array of BoundedValue instances to initialize.
     */
    public static void fillArray(double[] def, int n, BoundedValue[] fields) {
        for (int i = 0; i < fields.length; ++i) { 
            fields[i] = new BoundedValue();
            if (i < def.length) {
                fields[i].value = def[i];
            }
        }
    }

    /**
     * Test this value against a bound that it must exceed.
     * If the value is at most the bound, an enabled field reports an error
     * and a disabled one is raised above the bound.
     * @param f1 describes this when reporting an error.
     * @param f2 describes the bound when reporting an error.
     * @param bound is the value compared against.
     * @return formatted error, or null if there is none.
     */
    public final String checkAtMost(SimpleItem f1, SimpleItem f2, double bound) {
        String s = null;
        if (value <= bound) {
            if (enabled) {
                String[] inserts = new String[]
                    {f2.getDisplayText(), LengthUnit.formatValue(bound, 1, 4), f1.getDisplayText(), LengthUnit.formatValue(value, 1, 4)};
                s = lessThanMessage.format(inserts);
            }
            else {
                value = bound / 0.9;
            }
        }
        return s;
    }

    /**
     * Test this value against a bound that it must not fall below.
     * If the value is less than the bound, an enabled field reports an error
     * and a disabled one is raised above the bound.
     * @param f1 describes this when reporting an error.
     * @param f2 describes the bound when reporting an error.
     * @param bound is the value compared against.
     * @return formatted error, or null if there is none.
     */
    public final String checkLessThan(SimpleItem f1, SimpleItem f2, double bound) {
        String s = null;
        if (value < bound) {
            if (enabled) {
                String[] inserts = new String[]
                    {f2.getDisplayText(), LengthUnit.formatValue(bound, 1, 4), f1.getDisplayText(), LengthUnit.formatValue(value, 1, 4)};
                s = greaterMessage.format(inserts);
            }
            else {
                value = bound / 0.9;
            }
        }
        return s;
    }
    
    /**
     * Test this value against a bound that it must stay below.
     * If the value is at least the bound, an enabled field reports an error
     * and a disabled one is lowered below the bound.
     * @param f1 describes this when reporting an error.
     * @param f2 describes the bound when reporting an error.
     * @param bound is the value compared against.
     * @return formatted error, or null if there is none.
     */
    public final String checkAtLeast(SimpleItem f1, SimpleItem f2, double bound) {
        String s = null;
        if (bound <= value) {
            if (enabled) {
                String[] inserts = new String[]
                    {f2.getDisplayText(), LengthUnit.formatValue(bound, 1, 4), f1.getDisplayText(), LengthUnit.formatValue(value, 1, 4)};
                s = notLargerMessage.format(inserts);
            }
            else {
                value = bound * 0.9;
            }
        }
        return s;
    }

    /**
     * Test this value against a bound that it must not exceed.
     * If the value exceeds the bound, an enabled field reports an error
     * and a disabled one is lowered below the bound.
     * @param f1 describes this when reporting an error.
     * @param f2 describes the bound when reporting an error.
     * @param bound is the value compared against.
     * @return formatted error, or null if there is none.
     */
    public final String checkGreaterThan(SimpleItem f1, SimpleItem f2, double bound) {
        String s = null;
        if (bound < value) {
            if (enabled) {
                String[] inserts = new String[]
                    {f2.getDisplayText(), LengthUnit.formatValue(bound, 1, 4), f1.getDisplayText(), LengthUnit.formatValue(value, 1, 4)};
                s = smallerMessage.format(inserts);
            }
            else {
                value = bound * 0.9;
            }
        }
        return s;
    }

    /** Add the blank form of the message returned
     * by BoundedValue::checkGreaterThan() to a list
     */
    public static void addMessages(ArrayList v) {
        v.add(smallerMessage.formatBlank());
    }
}

package app.i18n;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import app.drarerio.CheckBoxItem;
import app.units.LengthUnit;
import app.units.MassUnit;
import app.units.UnitField;
import app.units.ValueField;

/*******************************************************************************************************************************
 * A <b>UiWidgets</b> records a user interface element whose text depends on the current language: a JLabel, a JMenu, a
 * JMenuItem, a JButton, a JCheckBox, a JComboBox or one of the input fields. The static factory methods create such an element
 * and register it in the static <b>registry</b>; the method <b>refreshAll</b> sets the texts of all registered elements
 * anew from their SimpleItems. A prefix and a suffix may be recorded, which stay the same over language changes.<br>
 * Registered elements stay in the registry until <b>clear</b> is called.
 */
public
final class UiWidgets {
    //=================================================================================================================================
    //=== instance variables.

    /** the kind of element registered (0 JLabel, 1 unit field, 2 JMenu, 3 JMenuItem, 4 JCheckBox, 5 JButton,
     * 6 value field, 7 JComboBox); needed for the cast when the text is set. */
    private int           kind      = 0;

    /** optional text always set before the actual label text. */
    private String        prefix    = "";

    /** the SimpleItem registered for the text label of the UiWidget. */
    private SimpleItem    key       = null;

    /** optional string always appended after the actual label text. */
    private String        suffix    = "";

    /** the registered element. */
    private Object        widget    = null;

    /** the SimpleItems of the items of a registered JComboBox. */
    private SimpleItem[]  keys      = null;


            //==========================================================================================================
            //=== constructors

    private
    UiWidgets(SimpleItem key) {
        this.key    = key;
        widget      = new JLabel(key.getDisplayText());
    }

    private
    UiWidgets(String prefix, SimpleItem key) {
        this.prefix = prefix;
        this.key    = key;
        widget      = new JLabel(prefix + key.getDisplayText());
    }

    private
    UiWidgets(SimpleItem key, String suffix) {
        this.key    = key;
        this.suffix = suffix;
        widget      = new JLabel(key.getDisplayText() + suffix);
    }

    private
    UiWidgets(int kind, SimpleItem key, Object widget) {
        this.kind     = kind;
        this.key      = key;
        this.widget   = widget;
    }

    private
    UiWidgets(int kind, String prefix, SimpleItem key, String suffix, Object widget) {
        this.kind     = kind;
        this.prefix   = prefix;
        this.key      = key;
        this.suffix   = suffix;
        this.widget   = widget;
    }

    private
    UiWidgets(int n, SimpleItem[] keys, Object widget) {
        kind  = 7;
        this.keys   = keys;
        this.widget = widget;
    }


            //==========================================================================================================
            //=== current text of this UiWidget.

    /** returns prefix, current text of the SimpleItem and suffix. */
    private String
    fullText() {
        return prefix + key.getDisplayText() + suffix;
    }


            //==========================================================================================================
            //=== create new UiWidgets.

    /** creates a JLabel together with a UiWidgets recording this JLabel to be registered. */
    public static JLabel
    createLabel(SimpleItem key) {
        UiWidgets p = new UiWidgets(key);
        registry.add(p);
        return (JLabel)p.widget;
    }

    /** creates a JLabel together with a UiWidgets recording this JLabel to be registered. */
    public static JLabel
    createLabel(String prefix, SimpleItem key) {
        UiWidgets p = new UiWidgets(prefix, key);
        registry.add(p);
        return (JLabel)p.widget;
    }

    /** creates a JLabel together with a UiWidgets recording this JLabel to be registered. */
    public static JLabel
    createLabel(SimpleItem key, String suffix) {
        UiWidgets p = new UiWidgets(key, suffix);
        registry.add(p);
        return (JLabel)p.widget;
    }

    /** creates a JButton together with a UiWidgets recording this JButton to be registered. */
    public static JButton
    createButton(SimpleItem key) {
        JButton buttonWidget = new JButton(key.getDisplayText());
        registry.add(new UiWidgets(5, "", key, "", buttonWidget));
        return buttonWidget;
    }

    /** creates a JButton together with a UiWidgets recording this JButton to be registered. */
    public static JButton
    createButton(SimpleItem key, String suffix) {
        JButton buttonWidget = new JButton(key.getDisplayText() + suffix);
        registry.add(new UiWidgets(5, "", key, suffix, buttonWidget));
        return buttonWidget;
    }

    /** creates a UnitField with a UiWidgets recording this field to get re-labelled. */
    public static UnitField
    createNumberSlider(SimpleItem key) {
        UnitField unitField = new UnitField(0., Double.MAX_VALUE, true, key.getDisplayText());
        registry.add(new UiWidgets(1, "", key, "", unitField));
        return unitField;
    }

    /** creates a LengthUnit field with a UiWidgets recording this field to get re-labelled. */
    public static LengthUnit
    createDecimalField(SimpleItem key) {
        LengthUnit unitField = new LengthUnit(0., Double.MAX_VALUE, true, key.getDisplayText());
        registry.add(new UiWidgets(1, "", key, "", unitField));
        return unitField;
    }

    /** creates a LengthUnit field with the given value and a UiWidgets recording this field to get re-labelled. */
    public static LengthUnit
    createDecimalField(SimpleItem key, double val) {
        LengthUnit unitField = new LengthUnit(0., Double.MAX_VALUE, true, key.getDisplayText(), val);
        registry.add(new UiWidgets(1, "", key, "", unitField));
        return unitField;
    }

    /** creates a LengthUnit field with a UiWidgets recording this field to get re-labelled, keeping the appended string. */
    public static LengthUnit
    createDecimalField(SimpleItem key, String suffix) {
        LengthUnit unitField = new LengthUnit(0., Double.MAX_VALUE, true, key.getDisplayText() + suffix);
        registry.add(new UiWidgets(1, "", key, suffix, unitField));
        return unitField;
    }

    /** creates a LengthUnit field with a UiWidgets recording this field to get re-labelled, keeping the prepended and
     * appended strings. */
    public static LengthUnit
    createDecimalField(String prefix, SimpleItem key, String suffix) {
        LengthUnit unitField = new LengthUnit(0., Double.MAX_VALUE, true, prefix + key.getDisplayText() + suffix);
        registry.add(new UiWidgets(1, prefix, key, suffix, unitField));
        return unitField;
    }

    /** creates a LengthUnit field with the given value and a UiWidgets recording this field to get re-labelled, keeping the
     * appended string. */
    public static LengthUnit
    createDecimalField(SimpleItem key, String suffix, double val) {
        LengthUnit unitField = new LengthUnit(0., Double.MAX_VALUE, true, key.getDisplayText() + suffix, val);
        registry.add(new UiWidgets(1, "", key, suffix, unitField));
        return unitField;
    }

    /** creates a LengthUnit field with the value 19 and a UiWidgets recording this field to get re-labelled; the initial
     * label holds the text and the appended string only. */
    public static LengthUnit
    createDecimalField(String prefix, SimpleItem key, String suffix, double val) {
        LengthUnit unitField = new LengthUnit(0., Double.MAX_VALUE, true, key.getDisplayText() + suffix, 19.);
        registry.add(new UiWidgets(1, prefix, key, suffix, unitField));
        return unitField;
    }

    /** creates a LengthUnit field with the given unit titles and labels and a UiWidgets recording this field to get
     * re-labelled. */
    public static LengthUnit
    createDecimalField(SimpleItem key, String suffix, String[] unitTitles, String[] unitLabels) {
        LengthUnit unitField = new LengthUnit(0., Double.MAX_VALUE, true, key.getDisplayText() + suffix, unitTitles, unitLabels);
        registry.add(new UiWidgets(1, "", key, suffix, unitField));
        return unitField;
    }

    /** creates a LengthUnit field with the given unit titles and labels and a UiWidgets recording this field to get
     * re-labelled; the initial label holds the text and the appended string only. */
    public static LengthUnit
    createDecimalField(String prefix, SimpleItem key, String suffix, String[] unitTitles, String[] unitLabels) {
        LengthUnit unitField = new LengthUnit(0., Double.MAX_VALUE, true, key.getDisplayText() + suffix, unitTitles, unitLabels);
        registry.add(new UiWidgets(1, prefix, key, suffix, unitField));
        return unitField;
    }

    /** creates a MassUnit field with a UiWidgets recording this field to get re-labelled (cf. createNumberSlider()). */
    public static MassUnit
    createTextInput(SimpleItem key, String suffix) {
        MassUnit unitField = new MassUnit(0., Double.MAX_VALUE, true, key.getDisplayText() + suffix);
        registry.add(new UiWidgets(1, "", key, suffix, unitField));
        return unitField;
    }

    /** creates a ValueField with a UiWidgets recording this field to get re-labelled, associated with the given 'key' for
     * the text label; the numeric arguments are not used. */
    public static ValueField
    createIntegerField (int numberType, int columns, boolean explicitOK, SimpleItem key) {
        ValueField intField = new ValueField(1, 220, true, key.getDisplayText());
        registry.add(new UiWidgets(6, "", key, "", intField));
        return intField;
    }

    /** creates a ValueField with a UiWidgets recording this field to get re-labelled, associated with the given 'key' for
     * the text label; the numeric arguments are not used. */
    public static ValueField
    createIntegerField (int numberType, int columns, boolean explicitOK, SimpleItem key, int value) {
        ValueField intField = new ValueField(1, 50, true, key.getDisplayText(), 1);
        registry.add(new UiWidgets(6, "", key, "", intField));
        return intField;
    }


    //==================================================================================================================================
    //=== create JMenus, JMenuItems, JCheckBoxes and JComboBoxes.

    /** creates a JMenu labelled with the current text of 'key' together with a UiWidgets registering it. */
    public static JMenu
    createMenu(SimpleItem key) {
        JMenu menuButton = new JMenu(key.getDisplayText());
        registry.add(new UiWidgets(2, key, menuButton));
        return menuButton;
    }

    /** creates a JMenuItem labelled with the current text of 'key' together with a UiWidgets registering it. */
    public static JMenuItem
    createMenuItem(SimpleItem key) {
        JMenuItem menuButton = new JMenuItem(key.getDisplayText());
        registry.add(new UiWidgets(3, key, menuButton));
        return menuButton;
    }

    /** creates a JCheckBox labelled with the current text of 'key' together with a UiWidgets registering it. */
    public static JCheckBox
    createCheckBox(SimpleItem key) {
        JCheckBox checkBoxWidget = CheckBoxItem.createLabeledCheckBox(key.getDisplayText());
        registry.add(new UiWidgets(4, key, checkBoxWidget));
        return checkBoxWidget;
    }

    /** creates a JCheckBox labelled with the current text of 'key' and the suffix together with a UiWidgets registering
     * it. */
    public static JCheckBox
    createCheckBox(SimpleItem key, String suffix) {
        JCheckBox checkBoxWidget = CheckBoxItem.createLabeledCheckBox(key.getDisplayText() + suffix);
        registry.add(new UiWidgets(4, "", key, suffix, checkBoxWidget));
        return checkBoxWidget;
    }

    /** creates a JComboBox with the current texts of 'keys' together with a UiWidgets registering it. */
    public static JComboBox
    createComboBox(SimpleItem[] keys) {
        String[] menuItems = SimpleItem.textsOf(keys);
        JComboBox menuButton = new JComboBox(menuItems);
        UiWidgets u = new UiWidgets(7, keys, menuButton);
        registry.add(u);
        return menuButton;
    }


    //==========================================================================================================
    //=== Registering.

    /** the registered UiWidgets whose texts are set anew by refreshAll(). */
    private static ArrayList registry  = new ArrayList();


            //==========================================================================================================
            //=== handling.

    /** clears the ArrayList registering the UiWidgets. */
    public static void
    clear() {
        registry.clear();
    }

    /** sets the texts of all registered elements from the current texts of their SimpleItems. */
    public static void
    refreshAll () {
        Iterator it = registry.iterator();
        while (it.hasNext()) {
            UiWidgets u = (UiWidgets)it.next();
            switch (u.kind) {
                case 0:
                    ((JLabel)u.widget).setText(u.fullText());
                    break;
                case 1:
                    ((UnitField)u.widget).setLabelText(u.fullText());
                    ((UnitField)u.widget).updateUnitLabel();
                    break;
                case 2:
                    ((JMenu)u.widget).setText(u.fullText());
                    break;
                case 3:
                    ((JMenuItem)u.widget).setText(u.fullText());
                    break;
                case 4:
                    ((JCheckBox)u.widget).setText(u.fullText());
                    break;
                case 5:
                    ((JButton)u.widget).setText(u.fullText());
                    break;
                case 6:
                    ((ValueField)u.widget).setTitle(u.fullText());
                    break;
                case 7:
                    String[] comboBoxItems = SimpleItem.textsOf(u.keys);
                    JComboBox combo = (JComboBox)u.widget;
                    setComboItems(comboBoxItems, combo);
                    break;
            }
        }
    }


    //=================================================================================================================================
    //=== classmethodes.

    /** resets the items of a JComboBox to the current texts of the SimpleItems, keeping the selection if possible; the
     * action listeners are removed meanwhile. */
    public static void
    setComboItems(SimpleItem[] keyArr, JComboBox menu) {
        int             selection   = menu.getSelectedIndex();
        ActionListener[]
                        al          = menu.getActionListeners();
        for (int i=0; i<al.length; i++) menu.removeActionListener(al[i]);
        menu.removeAllItems();
        for (int i=0; i<keyArr.length; i++) menu.addItem(keyArr[i].getDisplayText());
        if (selection >=0 && selection < keyArr.length) menu.setSelectedIndex(selection);
        for (int i=0; i<al.length; i++) menu.addActionListener(al[i]);
    }

    /** resets the items of a JComboBox to the given strings, keeping the selection if possible; the action listeners are
     * removed meanwhile. */
    public static void
    setComboItems(String[] comboItems, JComboBox menu) {
        int             selection   = menu.getSelectedIndex();
        ActionListener[]
                        al          = menu.getActionListeners();
        for (int i=0; i<al.length; i++) menu.removeActionListener(al[i]);
        menu.removeAllItems();
        for (int i=0; i<comboItems.length; i++) menu.addItem(comboItems[i]);
        if (selection >=0 && selection < comboItems.length) menu.setSelectedIndex(selection);
        for (int i=0; i<al.length; i++) menu.addActionListener(al[i]);
    }

    /** returns a new combobox with the given items and the selected index of the previous one. */
    public static JComboBox
    replaceComboBox (String[] items, JComboBox comboBox) {
        int selection = comboBox.getSelectedIndex();
        comboBox = new JComboBox(items);
        if (selection < items.length) comboBox.setSelectedIndex(selection);
        return comboBox;
    }
}

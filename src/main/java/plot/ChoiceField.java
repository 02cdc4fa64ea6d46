/*
 * Keeps editable combo boxes for lengths whose choices come from twelve shared static lists, each
 * holding four index-aligned arrays: inch values and labels, and millimetre labels with inch
 * values rounded to whole millimetres. Each field registers under its list index, so when setValue
 * or addValue inserts an unlisted length, every field on that list reloads its items and shifts
 * its selection to stay on the same entry. parseInput reads typed text as millimetres or inches,
 * possibly as a fraction, stores it in inches and reports errors in a dialog. While the static
 * building flag is true, parseInput returns false at once, so selection changes made here are not
 * taken as user input.
 */
package plot;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Arrays;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.i18n.UiWidgets;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet3.LumberProperties;
import app.units.UnitField;
import ui.Theme;

public final class ChoiceField
{
    /**
     * Nominal field size used by placeAt to put the right edge at x and the vertical centre at y;
     * the combo's real size comes from size.
     */
    private static int width = ScreenScale.scaleX(60);
    static int height = ScreenScale.scaleY(20);
    private static int halfHeight = height / 2;

    /**
     * Preferred and maximum size given to every combo box.
     */
    private static ScaledSize size = new ScaledSize(60, 20);
    /**
     * Length of the short tick and leader lines that paintLeft draws when the combo does not fit
     * between the two lines.
     */
    private static int gap = ScreenScale.scaleX(4);

    // configuration variables
    private boolean required;
    private double value = 0.0;
    /**
     * Upper limit in inches checked by parseInput; Double.MAX_VALUE leaves the range open.
     */
    private double maxValue = Double.MAX_VALUE;
    private JComboBox combo;
    /**
     * Label array currently shown, compared by reference in updateItems: addValue swaps in a new
     * array on each insertion, so a different reference means the list must be reloaded.
     */
    private String[] items;
    private Component editorComponent;
    private ComboBoxEditor editor;

    // preset values in inches for the lists
    private static final double[] bigSizes = new double[] { 3.5, 5.5 };
    private static final double[] fractionSizes = new double[] {0.375, 0.4375, 0.46875, 0.5,
            0.5625, 0.59375, 0.625, 0.6875, 0.71875, 0.75, 0.8125, 0.875, 0.9375, 1.0};

    private static double eighthSizes[] = new double[] {1.0, 1.125, 1.25, 1.375,
            1.5, 1.625, 1.75, 1.875, 2.0};

    private static final double[] shortSizes = new double[] { 1.0, 1.125, 1.25, 1.375, 1.5 };

    private static final double[] halfSizes = new double[] { 0.5, 1.0, 1.5 };

    private static final double[] pipeSizes = new double[] { 3.5, 5.0 };

    private static final double[] tubeSizes = new double[] { 3.75, 5.5, 7.5 };

    private static final double[] boltSizes = new double[] { 3.5, 5.0, 5.5, 7.5 };

    private static final double[] drillSizes = new double[] { 6.0, 36.0, 48.0 };

    /**
     * Millimetre labels per list, parallel to metricValues; list 5 gets no presets in the static
     * setup.
     */
    private static String[][] displayLabels = new String[12][];
    // every list starts empty
    static
    {
        displayLabels[0] = new String[0];
        displayLabels[1] = new String[0];
        displayLabels[2] = new String[0];
        displayLabels[3] = new String[0];
        displayLabels[4] = new String[0];
        displayLabels[5] = new String[0];
        displayLabels[6] = new String[0];
        displayLabels[7] = new String[0];
        displayLabels[8] = new String[0];
        displayLabels[9] = new String[0];
        displayLabels[10] = new String[0];
        displayLabels[11] = new String[0];
    }

    /**
     * Inch labels, millimetre-rounded values and exact inch values per list, all index-aligned
     * with displayLabels, so entry k of each array describes the same length.
     */
    private static String[][] inchLabels = new String[12][0];
    private static double[][] metricValues = new double[12][0];
    private static double[][] inchValues = new double[12][0];

    /**
     * Fields registered per list in construction order, so addValue can refresh them and
     * removeInstances can drop them.
     */
    private static ChoiceField[][] instances = new ChoiceField[12][0];
    /**
     * Stays true until the static setup ends; setValue, refresh, addValue and refreshAll raise it
     * around their combo updates and restore the earlier value afterwards.
     */
    public static boolean building = true;
    static
    {
        setChoices(0, bigSizes);
        setChoices(1, fractionSizes);
        // The plywood and OSB lists take their inch labels from LumberProperties instead of
        // printing the values.
        setChoicesWithLabels(10, LumberProperties.plywoodThicknesses, LumberProperties.plywoodThicknessLabels);
        setChoicesWithLabels(11, LumberProperties.osbThicknesses, LumberProperties.osbThicknessLabels);
        setChoices(2, eighthSizes);
        setChoices(3, shortSizes);
        setChoices(4, halfSizes);

        setChoices(6, pipeSizes);
        setChoices(7, tubeSizes);
        setChoices(8, boltSizes);
        setChoices(9, drillSizes);

        instances = new ChoiceField[12][0];
        building = false;
    }

    // variables maintained on the fly
    private boolean metric = false;
    /**
     * List index into the static tables, fixed at construction.
     */
    private int index;
    /**
     * Combo index of the current choice, put back by refresh after a rejected entry.
     */
    private int selected = 0;
    /**
     * Last value read by parseInput or setText, always in inches.
     */
    private double parsed = 0.0;


    /**
     * setValue runs before registration, so any insertion it triggers refreshes only the fields
     * already on the list, while this one reloads through its own updateItems call.
     */
    public ChoiceField(int index, boolean required, double value, ActionListener listener, FocusListener listener2)
    {
        this.index = index;
        this.items = UnitField.isMetric() ? displayLabels[index] : inchLabels[index];

        this.combo = new JComboBox(this.items);

        // size the field
        this.combo.setPreferredSize(size.getSize());
        this.combo.setMaximumSize(size.getSize());

        // Editable so lengths outside the list can be typed and then read back through the editor
        // by parseInput.
        this.combo.setEditable(true);
        this.editor = combo.getEditor();
        this.editorComponent = editor.getEditorComponent();

        setValue(value);

        // Registration replaces the list's array with a copy one element longer holding this field
        // at the end.
        ChoiceField[] q = instances[index];
        ChoiceField[] r = new ChoiceField[q.length + 1];
        System.arraycopy(q, 0, r, 0, q.length);
        r[q.length] = this;
        instances[index] = r;

        this.required = required;

        this.combo.addActionListener(listener);
        this.combo.addFocusListener(listener2);
    }

    /**
     * Colours and bolds the editor's text.
     */
    public final void setColor(java.awt.Color color)
    {
        this.editorComponent.setForeground(color);
        editorComponent.setFont(Theme.boldFont12.getFont());
    }

    /**
     * Selects the entry nearest value, in inches; if none lies within findIndex's tolerance, the
     * value is first inserted into the shared tables, which may round it as addValue does.
     */
    public final void setValue(double value)
    {
        // Raising building keeps the action events fired by the selection change from being parsed
        // as user input.
        boolean oldB = building;
        building = true;
        int q[] = findIndex(value, this.index);
        int x; // item index

        // need to add a new item to the menu
        if (q[1] > 0) x = addValue(this.index, value);
        else x = q[0];

         // Integer.MAX_VALUE never shifts the old selection, and the next line overwrites it
         // anyway; the call reloads the items when the label array changed, through an insertion
         // or a change of units.
         updateItems(Integer.MAX_VALUE);

        this.selected = x;
        this.combo.setSelectedIndex(this.selected);
        building = oldB;
    }

    /**
     * Reselects the stored entry with building raised so the listeners' parse attempts return
     * false; parseInput uses this to undo a rejected entry.
     */
    public final void refresh()
    {
        boolean oldB = building;
        building = true;
        this.combo.setSelectedIndex(this.selected);
        building = oldB;
    }


    /**
     * Unlike refresh, leaves building as it is, so listeners may parse the resulting action event.
     */
    public final void restoreSelection()
    {
        this.combo.setSelectedIndex(selected);
    }

    /**
     * Reloads only when the label array for the current units is a different object. The old
     * selection moves past an insertion: with selection 3 and an entry inserted at 2, the old
     * entry now sits at 4, so x becomes 4. When the combo had no selection, previousSelection is
     * used, and a value past the end of the list selects nothing.
     */
    private void updateItems(int previousSelection)
    {
        this.metric = UnitField.isMetric();
        String[] newItems = this.metric ? displayLabels[this.index] : inchLabels[this.index];
        if (this.items != newItems)
        {
            this.items = this.metric ? displayLabels[this.index] : inchLabels[this.index];

            int x = combo.getSelectedIndex();
            UiWidgets.setComboItems(this.items, this.combo);
            if (x < 0) x = previousSelection;
            else if (previousSelection <= x) ++x;

            this.selected = x;

            // the selection may lie past the end of the new list
            if (this.selected < this.items.length)
            {
                this.combo.setSelectedIndex(this.selected);
            }
        }
    }

    /**
     * Returns the typed text, which in an editable combo box can differ from the selected item
     * until the edit is committed.
     */
    public final String getEditorText()
    {
        return (String) this.combo.getEditor().getItem();
    }

    /**
     * An exact label match selects that entry and takes its value from the table for the current
     * units; any other text only goes into the editor and leaves parsed unchanged.
     */
    public final void setText(String text)
    {
        int i = Arrays.binarySearch(this.items, text);
        if (i >= 0)
        {
            combo.setSelectedIndex(i);
            this.parsed = this.metric ? metricValues[this.index][i] : inchValues[this.index][i];
        }
        else combo.getEditor().setItem(text);
    }

    public final String getSelectedText()
    {
        return (String) this.combo.getSelectedItem();
    }

    /**
     * Inches from the last parseInput or label match in setText.
     */
    public final double getParsedValue()
    {
        return this.parsed;
    }

    public final void setPosition(int x, int y)
    {
        this.combo.setLocation(x, y);
    }

    /**
     * Places the combo with its right edge at x and its centre at y, using the nominal width and
     * half height.
     */
    public final void placeAt(int x, int y)
    {
        setPosition(x-width, y-halfHeight);
    }

    /**
     * Places the combo left of x as the label of a vertical dimension from y1 to y2. When the span
     * exceeds the combo height plus 6 pixels, extension lines run left at y1 and y2, the combo is
     * centred on the midpoint and the dimension line is split above and below it. Otherwise short
     * ticks run out by gap, a vertical line joins them at x - gap, and a leader from its midpoint
     * points at the combo placed to the left. For y1 = 0, y2 = 100 and a 20-pixel combo, 26 < 100,
     * so the combo's top goes to 40.
     */
    public final void paintLeft(int x, int y1, int y2, Graphics2D g)
    {
        int y = (y1 + y2) / 2;
        if (this.combo.getHeight() + 6 < (y2 - y1))
        {
            g.drawLine(x, y1, x - this.combo.getWidth(), y1);
            g.drawLine(x, y2, x - this.combo.getWidth(),y2);

            y -= (this.combo.getHeight() / 2);
            this.combo.setLocation(x - this.combo.getWidth(), y);

            x -= (this.combo.getWidth() / 2);
            g.drawLine(x, y1, x, y-1);
            g.drawLine(x, y + this.combo.getHeight() + 2, x, y2);
        }
        else
        {
            g.drawLine(x, y1, x-gap, y1);
            g.drawLine(x, y2, x-gap, y2);
            x -= gap;
            g.drawLine(x, y1, x, y2);
            g.drawLine(x, y, x-gap, y);
            y -= (this.combo.getHeight() / 2);
            this.combo.setLocation(x-gap-2-this.combo.getWidth(), y);
        }
    }

    /**
     * Matches by reference, so an event source can be traced back to this field.
     */
    public final boolean isComponent(Object o)
    {
        if (combo == o) return true;
        else return false;
    }

    public final void addTo(JPanel panel)
    {
        panel.add(this.combo);
    }

    public final void removeFrom(JPanel panel)
    {
        panel.remove(this.combo);
    }

    public final JComboBox getCombo()
    {
        return this.combo;
    }

    /**
     * In an editable combo box the editor component, not the combo, holds keyboard focus, so that
     * is what is checked.
     */
    public final boolean hasFocusAndParse()
    {
        boolean valid = this.editorComponent.hasFocus();
        if (valid) valid = parseInput();
        return valid;
    }

    /**
     * Returns false at once, with no dialog, while building is set. Otherwise the trimmed editor
     * text is read as millimetres and divided by 25.4 in metric mode, or as inches, where a/b with
     * whole numbers gives a divided by b: 3/8 gives 0.375. Any rejection shows a dialog and
     * refresh restores the previous selection.
     */
    public final boolean parseInput()
    {
        boolean valid = !building;
        if (valid)
        {
            // get string from the combo control
            String p = this.getEditorText().trim();
            String errorMessage = null;

            if (p.length() <= 0) errorMessage = ValueField.blankMessage.getDisplayText();
            else
            {
                try
                {
                    if (this.metric)
                    {
                        this.parsed = Double.parseDouble(p);
                        this.parsed = this.parsed / 25.4;
                    }
                    else
                    {
                        // A zero denominator falls through to Double.parseDouble on the whole
                        // text, which throws on the slash, so the entry is reported as invalid.
                        int j = p.indexOf("/");
                        if (j < 0) this.parsed = Double.parseDouble(p);
                        else
                        {
                            int denominator = Integer.parseInt(p.substring(j + 1));
                            if (denominator == 0) this.parsed = Double.parseDouble(p);
                            else
                            {
                                // The part before the slash must be a whole number, so a mixed
                                // entry such as 1 1/2 fails here and is reported as invalid.
                                this.parsed = Integer.parseInt(p.substring(0, j).trim());
                                this.parsed = this.parsed / denominator;
                            }
                        }
                    }

                    if (this.parsed < 0.0D) errorMessage =  getEditorText() + " " + ValueField.negativeMessage.getDisplayText();
                    else
                    {
                        // Zero is rejected only for required fields.
                        if ((this.required) && (this.parsed == 0.0D))
                        {
                            errorMessage =  ValueField.zeroMessage.getDisplayText();
                        }
                        else
                        {
                            if (this.parsed < 0.0D)
                            {
                                errorMessage =  ValueField.minRangeMessage.formatOne("0.0");
                            }
                            else
                            {
                                if (maxValue < this.parsed)
                                {
                                    errorMessage = ValueField.maxRangeMessage.formatOne(""+maxValue);
                                }
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Catches the NumberFormatException from any of the parse calls above.
                    errorMessage =  getEditorText() + " " + ValueField.invalidMessage.getDisplayText();
                }
            }

            valid = errorMessage == null;
            if (!valid)
            {
                JOptionPane.showMessageDialog(null, errorMessage);
                this.refresh();
            }
        }

        return valid;
    }

    // returns an array of two ints
    // first is the index of the closest entry in the value list
    // second is zero when the value matches that entry or lies close enough to it,
    // otherwise it is the insertion index + 1 for the value
    private static int[] findIndex(double n, int index)
    {
        int[] x = new int[2];

        // In inch mode the tolerance is 0.00005 in, finer than the 0.0001 in grid that addValue
        // rounds to.
        final double closeFactor;
        final double[] values;
        if (UnitField.isMetric())
        {
            // how close in inches is the given value to a string in the list
            closeFactor = 0.5D / 25.4D;
            values = metricValues[index];
        }
        else
        {
            closeFactor = 0.00005D;
            values = inchValues[index];
        }

        double d2 = 0.0D;

        // find the list index of the entered value
        int j = Arrays.binarySearch(values, n);

        // value not matched, find the closest
        if (j < 0)
        {
            // binarySearch returned minus the insertion point minus one, so -1 means n is below
            // every entry and the first entry is nearest. This reads values[0], so the list needs
            // at least one entry.
            if (j == -1)
            {
                j = 0;
                d2 = values[j] - n;
            }
            else
            {
                // Compares the neighbours on both sides of the insertion point. For values 3.5 and
                // 5.5 and n = 4.0, j becomes 1 with d2 = 1.5; since 4.0 - 3.5 = 0.5 is smaller, j
                // falls back to 0 with d2 = 0.5.
                j = -1 - j;
                if (j < values.length)
                {
                    d2 = values[j] - n;
                    if (n - values[j - 1] < d2)
                    {
                        --j;
                        d2 = n - values[j];
                    }
                }
                else
                {
                    // n lies above every entry, so the last entry is nearest.
                    --j;
                    d2 = n - values[j];
                }
            }
        }
        x[0] = j;

        // Too far from the nearest entry: the insertion point is that entry's index, plus one when
        // the entry is below n, stored plus one so zero can mean a match. Continuing the example,
        // 0.5 exceeds 0.00005 and 3.5 < 4.0, so x[1] = 2 and the value goes in at index 1.
        if (closeFactor < d2)
        {
            j = x[0];
            if (values[j] < n) ++j;
            x[1] = j + 1;
        }

        return x;
    }

    // insert new value into the table
    public static int addValue(int index, double n)
    {
        int[] q = findIndex(n, index);
        int i = q[0];
        if (q[1] > 0)
        {
            int h;
            // The new length is snapped to whole millimetres in metric mode or to 0.0001 in
            // otherwise, and both forms are stored. Metric with n = 4.0: h = 102 and n becomes
            // 4.0157. Inch with n = 4.0: n stays 4.0 and h = 102.
            if (UnitField.isMetric())
            {
                h = (int) (0.5D + n * 25.4D);
                i = (int) (0.5D + h / 25.4D / 0.000100D);
                n = ((double) i) * 0.000100D;
            }
            else
            {
                i = (int) (0.5D + n / 0.000100D);
                n = ((double) i) * 0.000100D;
                h = (int) (0.5D + n * 25.4D);
            }

            // All four tables get the entry at the same position so they stay index-aligned; each
            // insert builds a new array, which updateItems detects by reference.
            i = q[1] - 1;

            metricValues[index] = insertDouble(((double) h) / 25.4D, i, metricValues[index]);
            displayLabels[index] = insertString("" + h, i, displayLabels[index]);

            inchValues[index] = insertDouble(n, i, inchValues[index]);
            inchLabels[index] = insertString(UnitField.formatNumber(4, n), i, inchLabels[index]);

            ChoiceField[] x = instances[index];
            boolean oldB = building;
            building = true;
            // Passing i lets each field shift its selection past the new entry, and building keeps
            // the reloads from being parsed.
            for (int y = 0; y < x.length; ++y)  x[y].updateItems(i);
            building = oldB;
        }

        // values for lists 6 and 7 are also added to list 8
        if ((index == 6) || (index == 7)) addValue(8, n);

        // The index returned belongs to list index, not to list 8.
        return i;
    }

    /**
     * Stores the given array itself as the inch values. The metric value is the length rounded to
     * whole millimetres and converted back to inches, with the millimetre count as its label: 3.5
     * in is 88.9 mm, which rounds to 89, giving 3.5039 in and the label 89.
     */
    private static void setChoices(int index, double[] values)
    {
        inchValues[index] = values;

        String[] labels = new String[values.length];
        double[] values2 = new double[labels.length];
        String[] labels2 = new String[labels.length];


        for (int loop = 0; loop < values.length; ++loop)
        {
            // The inch label is Double's own text, such as 3.5 or 0.4375.
            labels[loop] = ""+values[loop];

            int i = (int) (0.5 + values[loop] * 25.4);
            values2[loop] = i / 25.4D;
            labels2[loop] = ""+ i;
        }

        inchLabels[index] = labels;
        metricValues[index] = values2;
        displayLabels[index] = labels2;
    }

    /**
     * Same millimetre rounding as setChoices, but the caller supplies the inch labels, which must
     * line up with values.
     */
    private static void setChoicesWithLabels(int index, double[] values, String[] labels)
    {
        double[] values2 = new double[values.length];
        String[] labels2 = new String[values.length];


        for (int loop = 0; loop < values.length; ++loop)
        {
            double x = values[loop];
            int i = (int) (0.5 + x * 25.4);
            values2[loop] = i / 25.4D;
            labels2[loop] = ""+ i;
        }

        inchValues[index] = values;
        inchLabels[index] = labels;

        metricValues[index] = values2;
        displayLabels[index] = labels2;
    }
    
    /**
     * Returns a new array one element longer with n at i and the later entries moved up by one; i
     * may range from 0 to d.length.
     */
    private static double[] insertDouble(double n, int i, double[] d)
    {
        double[] d2 = new double[d.length+1];
        System.arraycopy(d, 0, d2, 0, i);
        d2[i] = n;
        System.arraycopy(d, i, d2, i+1, d.length-i);
        return d2;
    }

    private static String[] insertString(String n, int i, String[] d)
    {
        String[] d2 = new String[d.length+1];
        System.arraycopy(d, 0, d2, 0, i);
        d2[i] = n;
        System.arraycopy(d, i, d2, i+1, d.length-i);
        return d2;
    }

    // removes the given instances, listed in registration order, from the table for index
    public static void removeInstances(int index, ChoiceField[] list)
    {
        // One pass compacts the registered array in place, stepping through list each time its
        // current entry is met, so list must follow registration order: registered A, B, C, D with
        // list B, D leaves A, C. After the last entry of list is matched, the rest of q is copied
        // unchanged.
        if (list.length > 0)
        {
            ChoiceField[] q = instances[index];
            int loop2=0, last=0;
            ChoiceField field = list[loop2];
            for (int loop3=0; loop3<q.length; ++loop3)
            {
                if (q[loop3] != field) q[last++] = q[loop3];
                else
                {
                    ++loop2;
                    if (loop2<list.length) field = list[loop2];
                    else
                    {
                        while (++loop3 < q.length)
                        {
                            q[last] = q[loop3];
                            ++last;
                        }
                        break;
                    }
                }
            }

            // A shorter copy is stored only when something was removed; otherwise the array is
            // left as it is.
            if (last < q.length)
            {
                ChoiceField[] d = new ChoiceField[last];
                System.arraycopy(q, 0, d, 0, last);
                instances[index] = d;
            }
        }
    }

    // reloads the items of every instance whose units differ from the current setting
    public static void refreshAll()
    {
        for (int loop1=0; loop1<instances.length; ++loop1)
        {
            ChoiceField[] q = instances[loop1];
            for (int loop2=0; loop2<q.length; ++loop2)
            {
                ChoiceField cf = q[loop2];
                // Only the items are reloaded here; unlike updateItems, no selection index is
                // restored.
                if (cf.metric != UnitField.isMetric())
                {
                    boolean oldB = building;
                    building = true;
                    cf.metric = UnitField.isMetric();
                    cf.items = cf.metric ? displayLabels[cf.index] : inchLabels[cf.index];

                    UiWidgets.setComboItems(cf.items, cf.combo);
                    building = oldB;
                }
            }
        }
    }

    /**
     * Copies only the outer array; the per-list arrays are shared with the table, and
     * removeInstances may compact one of them in place.
     */
    public static ChoiceField[][] getInstances()
    {
        ChoiceField[][] q = new ChoiceField[instances.length][];
        System.arraycopy(instances, 0, q, 0, q.length);

        return q;
    }
}

/*
 * Wraps a text field for one length that is checked on entry and placed as the label of a
 * dimension line. value holds the committed length and lastValue the one last accepted by
 * parseInput; reset copies lastValue into value, while syncUnits and a changed setValue copy value
 * into lastValue. text caches the string last written to or adopted from the field, which
 * parseInput and commitText compare with the field to tell whether the user edited it. The public
 * message items also supply ChoiceField's validation dialogs.
 */
package plot;

import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.units.LengthUnit;
import app.units.UnitField;
import ui.Theme;

public final class ValueField
{
    /**
     * Fixed field size; setCenter uses the halves to centre the field on a point.
     */
    public static final int width = ScreenScale.scaleX(60);
    public static final int halfWidth = width / 2;
    public static final int height = ScreenScale.scaleY(20);
    public static final int halfHeight = height / 2;
    
    private static ScaledSize size = new ScaledSize(60, 20);
    private static int gap = ScreenScale.scaleX(4);

    private boolean required;
    private double value = 0.0;
    private String text = null;
    
    private JTextField field = new JTextField();
    
    private double lastValue = 0.0;
    /**
     * Holds UnitField.isMetric() as of the last sync; when true, parseInput reads the text as
     * millimetres.
     */
    private boolean inchMode = false;
    /**
     * Range checked by parseInput against the converted value; setRange sets both ends.
     */
    private double minValue = 0.0;
    private double maxValue = Double.MAX_VALUE;
    
    /**
     * The negative and invalid texts are shown after the value the user typed.
     */
    public static SimpleItem negativeMessage = SimpleItem.add("is negative and not permitted.", "Response to user when an invalid value is entered. Will follow the value entered.");
    public static SimpleItem zeroMessage = SimpleItem.add("zero values are not permitted", "Response to user when an invalid value is entered");
    private static SimpleItem positiveMessage = SimpleItem.add("Positive values are required", "Response to user entering a negative or zero value.");
    public static Phrase minRangeMessage = Phrase.createJoined("values less than", "are not permitted", "Insert is the minimum value Best Load will accept for the value it is rejecting.");
    public static Phrase maxRangeMessage = Phrase.createJoined("values more than", "are not permitted", "Insert is the maximum value Best Load will accept for the value it is rejecting.");
    public static SimpleItem invalidMessage = SimpleItem.add("does not describe a number", "Response to user when an invalid value is entered. Will follow the value entered.");
    public static SimpleItem blankMessage = SimpleItem.add("No value entered", "Response when user clears a box for entering a program value");

    /**
     * Records the current unit mode and shows the starting value, with lastValue equal to value so
     * nothing is pending.
     */
    public ValueField(boolean required, double value, ActionListener listener, FocusListener listener2)
    {
        this.field.setMaximumSize(size.getSize());
        this.field.setPreferredSize(size.getSize());
        this.field.setMinimumSize(size.getSize());
        
        this.inchMode = UnitField.isMetric();
        this.required = required;
        this.value = value;
        this.lastValue = value;
        updateText();
        this.field.addActionListener(listener);
        this.field.addFocusListener(listener2);        
    }
    
    public final void resize()
    {
        this.field.setSize(size.getSize());
    }
    
    public final void setColor(java.awt.Color color)
    {
        this.field.setForeground(color);
        this.field.setFont(Theme.boldFont12.getFont());
    }

    /**
     * Remembers the formatted string so that a field left as it is reads as unedited.
     */
    private void updateText()
    {
        this.text = LengthUnit.formatValue(this.value, 0, 3);
        this.field.setText(this.text);
    }
        
    public final double getValue()
    {
        return this.value;
    }
    
    /**
     * A new value is formatted and also becomes lastValue. An unchanged value keeps the field's
     * current text and adopts it as the cached text, so parseInput then treats that text as
     * unedited.
     */
    public final void setValue(double value)
    {
        this.value = value;
        this.inchMode = UnitField.isMetric();
        if (value != lastValue)
        {
            updateText();
            lastValue = value;
        }
        else this.text = field.getText();
    }

    /**
     * Commits the value accepted by parseInput and records the current unit mode, without
     * reformatting the field.
     */
    public final void reset()
    {
        this.value = lastValue;
        this.inchMode = UnitField.isMetric();
    }

    /**
     * After a change of units the mode is flipped and the field reformatted; otherwise the cached
     * text is put back, dropping any unparsed edit. Either way a pending lastValue is replaced by
     * value.
     */
    public final void syncUnits()
    {
        if (this.inchMode != UnitField.isMetric())
        {
            this.inchMode = !this.inchMode;
            updateText();
        }
        else this.field.setText(this.text);
        
        this.lastValue = this.value;
    }

    public final void setEditable(boolean editable)
    {
        this.field.setEditable(editable);
    }
    
    public final String getText()
    {
        return this.field.getText();
    }

    public final double getLastValue()
    {
        return this.lastValue;
    }

    /**
     * Sets the size before moving so the field is placed at its nominal dimensions.
     */
    public final void setPosition(int x, int y)
    {
        this.field.setSize(size.getSize());
        this.field.setLocation(x, y);
    }

    /**
     * With halfWidth 30 and halfHeight 10, a centre of (100, 50) puts the top-left corner at (70,
     * 40).
     */
    public final void setCenter(int x, int y)
    {
        setPosition(x - halfWidth, y - halfHeight);
    }

    
    /**
     * Mirror of ChoiceField.paintLeft that puts the field to the right of x: inside the span, with
     * the dimension line split above and below, when its height plus 6 is less than y2 - y1;
     * otherwise beside short ticks and a leader, 2 pixels past the leader's end.
     */
    public final void paintLeft(int x, int y1, int y2, Graphics2D g)
    {
        this.field.setSize(size.getSize());
        
        int y = (y1 + y2) / 2;
        if (this.field.getHeight() + 6 < (y2 - y1))
        {
            g.drawLine(x, y1, x + this.field.getWidth(), y1);
            g.drawLine(x, y2, x + this.field.getWidth(), y2);

            y -= (this.field.getHeight() / 2);
            this.field.setLocation(x, y);
            
            x += this.field.getWidth() / 2;
            g.drawLine(x, y1, x, y - 2);
            g.drawLine(x, y + this.field.getHeight() + 2, x, y2);
        }
        else
        {
            g.drawLine(x, y1, x+gap, y1);
            g.drawLine(x, y2, x+gap, y2);
            x += gap;
            g.drawLine(x, y1, x, y2);
            g.drawLine(x, y, x+gap, y);
            y -= (this.field.getHeight() / 2);
            this.field.setLocation(x+gap+2, y);
        }
    }

    public final boolean isField(Object o)
    {
        if (field == o) return true;
        else return false;
    }

    public final void addTo(JPanel panel)
    {
        panel.add(this.field);
        this.field.setSize(size.getSize());
    }

    public final void removeFrom(JPanel panel)
    {
        panel.remove(this.field);
    }

    public final JTextField getField()
    {
        return this.field;
    }

    /**
     * Returns true when the unit mode already matches. After a change of units an unedited field
     * is reformatted in the new units and accepted; edited text was typed in the old units, so
     * false is returned and the text is left alone.
     */
    public final boolean commitText()
    {
        boolean good = this.inchMode == UnitField.isMetric();
        if (!good)
        {
            String p = this.field.getText().trim();
            good = p.equals(this.text.trim());
            
            // text left unedited, so show it in the new units
            if (good)
            {
                this.inchMode = !this.inchMode;
                updateText();
            }
        }
        
        return good;
    }

    public final void setRange(double min, double max)
    {
        this.minValue = min;
        this.maxValue = max;
    }


    /**
     * Only the field holding keyboard focus is validated.
     */
    public final boolean isFocusedValid()
    {
        boolean valid = this.field.hasFocus();
        if (valid) valid = parseInput();
        return valid;
    }

    /**
     * Returns false without a dialog when the trimmed text equals the cached text. Otherwise the
     * text is read as millimetres and divided by 25.4 when inchMode is set, or as inches with an
     * optional whole-number fraction, so 5/8 gives 0.625.
     */
    public final boolean parseInput()
    {
        boolean valid = true;
        String p = this.field.getText().trim();
        valid = !p.equals(this.text.trim());
        if (valid)
        {
            valid = false;
            // Saved so a rejected entry leaves lastValue as it was.
            double previous = this.lastValue;
            try
            {
                if (this.inchMode)
                {
                    this.lastValue = Double.parseDouble(p);
                    this.lastValue = this.lastValue / 25.4;
                }
                else
                {      
                    int j = p.indexOf("/");
                    if (j < 0) this.lastValue = Double.parseDouble(p);
                    else
                    {
                        int denominator = Integer.parseInt(p.substring(j + 1));
                        // A zero denominator makes Double.parseDouble meet the slash and throw, so
                        // the entry is reported as invalid.
                        if (denominator == 0) this.lastValue = Double.parseDouble(p);
                        else
                        {
                            this.lastValue = Integer.parseInt(p.substring(0, j).trim());
                            this.lastValue = this.lastValue / denominator;
                        }
                    }
                }
                
                // The negative check runs before the minimum check, so a negative minValue cannot
                // admit negative input.
                if (this.lastValue < 0.0D)
                {
                    JOptionPane.showMessageDialog(null, this.field.getText() + " " + negativeMessage.getDisplayText());
                }
                else
                {
                    if ((this.required) && (this.lastValue == 0.0D))
                    {
                        JOptionPane.showMessageDialog(null, zeroMessage.getDisplayText() + ".");
                    }
                    else
                    {
                        if (this.lastValue < minValue)
                        {
                            JOptionPane.showMessageDialog(null, minRangeMessage.formatOne("" + minValue) + ".");
                        }
                        else
                        {
                            if (maxValue < this.lastValue)
                            {
                                JOptionPane.showMessageDialog(null, maxRangeMessage.formatOne("" + maxValue) + ".");
                            }
                            else
                            {
                                valid = true;
                            }
                        }
                        
                    }
                }
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(null, this.field.getText() + " " + invalidMessage.getDisplayText());
            }
            
            // On any rejection the field shows the cached text again; an accepted entry leaves the
            // typed text in place without updating the cache.
            if (!valid)
            {
                this.field.setText(text);
                this.lastValue = previous;
            }
        }
        
        return valid;
    }
    
    /**
     * True when the field plus 6 pixels of margin fits strictly between x1 and x2, the room
     * paintBetween needs.
     */
    public final boolean fitsBeside(int x1, int x2)
    {
        boolean fits = 6 + this.field.getWidth() < x2 - x1;
        
        return fits;
    }
    
    /**
     * Draws a horizontal dimension from x1 to x2 with its line at the field's mid-height and the
     * field centred on it. For x1 = 0, x2 = 200 and a 60-pixel field, x = 70, and the line runs
     * from 0 to 68 and from 132 to 200.
     */
    public final void paintBetween(int x1, int x2, int y, Graphics2D g)
    {
        int y2 = y + this.field.getHeight();
        
        g.drawLine(x1, y, x1, y2);
        g.drawLine(x2, y, x2, y2);
        int x = (x1 + x2 - this.field.getWidth()) / 2;
        y2 = (y + y2) / 2;
        this.field.setLocation(x, y);
        g.drawLine(x1, y2, x-2, y2);
        g.drawLine(x + this.field.getWidth() + 2, y2, x2, y2);
    }


    /**
     * Draws ticks down by gap from y1 at x1 and x2, joins them, then drops a leader of length
     * offset from the midpoint; the field is centred on the leader 3 pixels below its end.
     */
    public final void paintBelow(int x1, int x2, int y1, int offset, Graphics2D g)
    {
        g.drawLine(x1, y1, x1, y1 + gap);
        g.drawLine(x2, y1, x2, y1 + gap);
        y1 += gap;
        g.drawLine(x1, y1, x2, y1);
        int x = x1 + (x2 - x1) / 2;
        int y2 = y1 + offset;
        g.drawLine(x, y1, x, y2);
        y1 = y2 + 3;
        x -= (this.field.getWidth() / 2);
        this.field.setLocation(x, y1);
        
    }

    /**
     * Appends five pairs to x, each a key followed by its display text.
     */
    public static void addMessageKeys(ArrayList x)
    {
        x.add("noNegative");
        x.add(negativeMessage.getDisplayText());

        x.add("noZero");
        x.add(zeroMessage.getDisplayText());

        x.add("needPLus");
        x.add(positiveMessage.getDisplayText());
        
        x.add("invalidNumber");
        x.add(invalidMessage.getDisplayText());
        
        x.add("blankEnter");
        x.add(blankMessage.getDisplayText());
        
    }
}

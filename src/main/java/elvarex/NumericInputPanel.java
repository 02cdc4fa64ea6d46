/*
 * Shows one labelled text field and turns its numeric entry into a multiplier of the form 1 +
 * value/divisor. The first constructor builds a percent input limited to 10 and shows a range
 * hint. The second constructor uses col as the divisor, keeps the limit of 100 and wraps the label
 * in a percent message. validate checks the text, can show a dialog for each failure, and on
 * success stores the multiplier in value.
 */
package elvarex;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.layout.ScaledSize;

final class NumericInputPanel extends JPanel {
    private JLabel caption = new JLabel();
	private String labelText;
    JTextField field = new JTextField(16);
    private int divisor;  // if 100, this is a percent field
    private int maxValue = 100;
    /**
     * Holds the multiplier after a successful validate; after a too-large entry it holds the raw
     * parsed number.
     */
    double value;

    /** data entry method for a percent input */
    NumericInputPanel(WorksheetPanel parent, String label, int row,
            int col)
    {
        setBackground(Color.WHITE);
        setMaximumSize(ScaledSize.createSize(500,20));

        labelText = label;
        divisor = 100;
        maxValue = 10;

        caption.setText(labelText + ": ");
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        add(caption);
        add(field);
        add(new JLabel(" (0 " + EnvironmentLabels.toLabel.getDisplayText() +
                " 10" + ")"));
    }

    /** constructor for a worksheet row from strings */
    NumericInputPanel(WorksheetPanel parent, String label, int col)
    {
        setBackground(Color.WHITE);
        setMaximumSize(ScaledSize.createSize(500,20));

        labelText = label;
        divisor = col;
        label = " " + EnvironmentLabels.percentMessage.formatOne(label);
        caption.setText(label + ": ");
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        add(caption);
        add(field);

    }

    final boolean validate(boolean alert) {
        boolean ok = true;
        int i;
        int limit;
        char c;
        boolean point = false;
        String s = field.getText().trim();
        // Empty or all-blank text fails before any parsing.
        if( (limit = s.length()) == 0 ) {
            if( alert ) {
                JOptionPane.showMessageDialog(null,
                        WorksheetPanel.noDataMessage.formatOne(labelText));
            }
            ok = false;
        }
        else {
            // Only digits and a single '.' pass, so signs, exponents and inner spaces fail here,
            // and parseDouble below never gets text it cannot read.
            for( i = 0; ok && i < limit; ++i ) {
                c = s.charAt(i);
                if( ! Character.isDigit(c) ) {
                    if( c == '.' && ! point )
                        point = true;
                    else
                        ok = false;
                }
            }

            // A lone '.' passes the character check but is rejected here and gets the same message
            // as bad characters.
            if( ok && (ok = ! s.equals(".")) ) {
                value = Double.parseDouble(s);
                if( (ok = value <= maxValue) == true ) {
                    // The limit is inclusive; for example "5" with divisor 100 gives 1.05.
                    value = 1.0 + value/divisor;
                }
                else if( alert ) {
                    String[] args = {s, labelText, maxValue + ""};
                    JOptionPane.showMessageDialog(null,
                            WorksheetPanel.valueTooLargeMessage.format(args));
                }
            }
            else {
                if( alert )
                    JOptionPane.showMessageDialog(null,
                            ElvarexPanel2.negativeValueError.formatPair(s,
                                    labelText));
            }
        }

        return ok;
    }
}

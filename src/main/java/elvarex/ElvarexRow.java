/*
 * Shows one labelled text field that holds a width limit. Pressing Enter in the field parses its
 * text. A positive number is kept in the row and also written to the MainPanel static field chosen
 * by the row's name. Any other input puts the last accepted value back into the field.
 */
package elvarex;

import app.data.MainPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class ElvarexRow extends JPanel implements ActionListener{
    private String name;
    private double value;
    private JTextField input;

    ElvarexRow(ElvarexPanel panel, String name, double value){
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        this.name = name;
        this.value= value;
        add(new JLabel("    "+name+" Elvarex "));
        input = new JTextField(30);
        add(input);
        add(new JLabel("  "));
        // Fills the field with the starting value; the padding spaces it adds are removed later by
        // trim before parsing.
        refresh();
        input.addActionListener(this);
    }

    private void refresh(){
        input.setText("  "+value+"     ");
    }

    // Accepts only positive numbers; anything else restores the shown value
    @Override
    public final void actionPerformed(ActionEvent event){
        String str = input.getText();
        if ((str = str.trim()).length() == 0){
            refresh();
            return;
        }
        try{
            double number = Double.parseDouble(str);
            // Zero, negative numbers and NaN fail this test and fall through to refresh, so typing
            // "-2" shows the previous value again.
            if (0.0 < number){
                this.value = number;
                if (name.equals("Stringer")){
                    MainPanel.widthLimitMax = number;
                    return;
                }
                if (name.equals("Block")){
                    MainPanel.widthLimitDefault = number;
                    return;
                }
                if (name.equals("Mat")){
                    MainPanel.widthLimitMin = number;
                    return;
                }
                // A name other than the three known ones updates only this row's value, not any
                // MainPanel field.
                return;
            }
            refresh();
        }
        catch (NumberFormatException e){
            refresh();
        }	
    }
}

/*
 * Stacks three editable rows vertically between blank spacer labels, seeding each row from one
 * MainPanel width limit (maximum, default, minimum) that the row later edits.
 */
package elvarex;

import app.data.MainPanel;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ElvarexPanel extends JPanel{
    public ElvarexPanel(){
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        add(new JLabel(" "));
        add(new ElvarexRow(this,"Stringer",MainPanel.widthLimitMax));
        add(new JLabel(" "));
        add(new ElvarexRow(this,"Block",MainPanel.widthLimitDefault));
        add(new JLabel(" "));
        add(new ElvarexRow(this,"Mat",MainPanel.widthLimitMin));
        add(new JLabel(" "));
    }
}

/*
 * Builds a scrollable help screen: a centered blue instruction label beside a caller-supplied
 * button, then two rows of four caller panels, spaced by vertical glue in a light-gray box that
 * sits in a scroll pane at the center. addHelpEntries registers the same helpText, so the shown
 * and listed text match.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.i18n.SimpleItem;

public final class HelpPanel extends JPanel implements ActionListener {
    
    private JPanel contentPanel = new JPanel();
    
    private JScrollPane scrollPane = new JScrollPane();
    
    private static SimpleItem helpText =
        SimpleItem.add("Click on window to change deckboards or stringers",
                "Directional aid in screen that present alternate pallet suggestions.");

    public HelpPanel(JPanel[] panels, JButton button)
    {
        // -- component layout --
        setLayout(new BorderLayout());
        contentPanel.setBackground(Color.LIGHT_GRAY);
        contentPanel.setLayout(new BoxLayout(contentPanel, 1));
        contentPanel.add(Box.createVerticalGlue());
        Box row = Box.createHorizontalBox();
        row.add(Box.createHorizontalGlue());
        JLabel label = new JLabel(helpText.getDisplayText() + ".");
        label.setForeground(Color.BLUE);
        row.add(label);
        row.add(Box.createHorizontalGlue());
        row.add(button);
        row.add(Box.createHorizontalGlue());
        contentPanel.add(row);
        contentPanel.add(Box.createVerticalGlue());
        // Reads panels[0..3] and then panels[4..7], so fewer than eight panels throws
        // ArrayIndexOutOfBoundsException here.
        contentPanel.add(createRow(0, 4, panels));
        contentPanel.add(Box.createVerticalGlue());
        contentPanel.add(createRow(4, 8, panels));
        contentPanel.add(Box.createVerticalGlue());
        // Cursor type 3 is WAIT_CURSOR and 0 is DEFAULT_CURSOR; the later call wins and leaves the
        // default arrow.
        setCursor(Cursor.getPredefinedCursor(3));
        setCursor(Cursor.getPredefinedCursor(0));
        scrollPane = PalletMenuPanel.createScrollPane(contentPanel);
        add(scrollPane, "Center");
    }

    /**
     * Lays panels[column0] to panels[column1 - 1] out left to right (axis 0 is X_AXIS), with glue
     * around each so spare width is shared equally.
     */
    private static JPanel createRow(int column0, int column1, JPanel[] panels)
    {
        JPanel row = new JPanel();
        row.setBackground(Color.LIGHT_GRAY);
        row.setLayout(new BoxLayout(row, 0));
        row.add(Box.createHorizontalGlue());
        for (int index = column0; index < column1; index++)
        {
            row.add(panels[index]);
            row.add(Box.createHorizontalGlue());
        }

        return row;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
    }

    /**
     * Adds the key and then the text as two consecutive elements, so readers must take the list in
     * pairs.
     */
    public static void addHelpEntries(ArrayList handlers)
    {
        handlers.add("clickHelp");
        handlers.add(helpText.getDisplayText());
    }

}

package app.i18n;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

import app.data.MainPanel;
import app.layout.ScaledFont;

/*******************************************************************************************************************************
 * <b>ClickableLabel</b> is a JLabel with an index that registers itself in the font label array of SimpleItem. The label whose
 * index is the current font index is shown in a bold font, all others in a plain font.<br>
 * Releasing the mouse on a ClickableLabel sets the font index of SimpleItem to the index of the label; if that succeeds and a
 * MainPanel has been supplied, its method <b>saveSession()</b> is called.
 */
public
final class ClickableLabel extends JLabel implements MouseListener {
    //=================================================================================================================================
    //= instance variables.

    /** the index of the ClickableLabel in its array */
    private int         index   = 0;

    /** the MainPanel whose session is saved after a successful click, or null. */
    private MainPanel handler    = null;


            //==========================================================================================================
            //=== constructor.

    /** creates the label with the given text, registers it at index 'i' of the font label array of SimpleItem and uses a
     * bold font if 'i' is the current font index, a plain font otherwise. 'c' may be null. */
    public
    ClickableLabel(String label, int i, MainPanel c) {
        super(label);
        handler    = c;
        index      = i;
        SimpleItem.fonts[i] = this;
        if (i == SimpleItem.fontIndex) setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 12));
        else setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 12));
        addMouseListener(this);
    }


            //==========================================================================================================
            //=== MouseListener.

    /** a click on a ClickableLabel does nothing (only a release works). */
    public final void mouseClicked(MouseEvent e) {}

    /** does nothing */
    public final void mouseEntered(MouseEvent e) {}

    /** does nothing */
    public final void mouseExited(MouseEvent e) {}

    /** a press on a ClickableLabel does nothing (only a release works). */
    public final void mousePressed(MouseEvent e) {}

    /** sets the font index of SimpleItem to the index of this label; if that succeeds and a MainPanel is set, its session
     * is saved. */
    public final void mouseReleased(MouseEvent e) {
        if (SimpleItem.setFontIndex(index) && handler != null) {
            handler.saveSession();
        }
    }
}

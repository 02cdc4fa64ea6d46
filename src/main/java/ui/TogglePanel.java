/*
 * TogglePanel is a small clickable strip that draws an up or down arrow and reports a press to its
 * holder's callback. The active flag, set only by the constructor, picks both the arrow's
 * direction and the state code sent: 0 when active, 2 otherwise.
 */
package ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import app.layout.ScaledSize;

final class TogglePanel extends JPanel implements MouseListener {

    // Fields
    private ComponentHolder parent;
    private boolean active;
    private int[] lineCoords;

    // Constructor
    TogglePanel(ComponentHolder holder, boolean active) {
        super();
        this.lineCoords = new int[12];
        this.parent = holder;
        this.active = active;
        this.setPreferredSize(ScaledSize.createSize(13, 16));
        this.setMaximumSize(ScaledSize.createSize(13, 16));
        this.setBackground(new Color(225, 200, 150));
        this.addMouseListener(this);
    }

    // Paint component
    @Override
    public final void paint(final Graphics gfx) {
        super.paint(gfx);

        int width = this.getWidth();
        int height = this.getHeight();
        int half = width / 2;
        int arrowSize = half - 2;
        gfx.setColor(Color.WHITE);
        gfx.drawLine(0, 0, 0, height - 1);
        gfx.drawLine(width - 1, 0, width - 1, height - 1);
        gfx.setColor(Color.BLACK);

        // The twelve coordinates are three lines, each given as x1, y1, x2, y2: the shaft, then a
        // left and a right wing that meet near one end of the shaft.
        this.lineCoords[0] = half;
        this.lineCoords[1] = 2;
        this.lineCoords[2] = half;
        this.lineCoords[3] = height - 3;
        this.lineCoords[4] = half - arrowSize;
        this.lineCoords[6] = half - 1;
        this.lineCoords[8] = half + arrowSize;
        this.lineCoords[10] = half + 1;

        // For example, at 13 by 16 pixels half is 6 and arrowSize 4; active wings run from (2,6)
        // and (10,6) to (5,3) and (7,3), pointing up, while inactive ones run from (2,9) and
        // (10,9) to (5,12) and (7,12).
        if (this.active) {
            this.lineCoords[5] = arrowSize + 2;
            this.lineCoords[7] = 3;
        } else {
            this.lineCoords[5] = this.lineCoords[3] - arrowSize;
            this.lineCoords[7] = this.lineCoords[3] - 1;
        }

        this.lineCoords[9] = this.lineCoords[5];
        this.lineCoords[11] = this.lineCoords[7];

        for (int i = 0; i < this.lineCoords.length; i += 4)
            gfx.drawLine(this.lineCoords[i], this.lineCoords[i+1], this.lineCoords[i+2], this.lineCoords[i+3]);

    }

    // Mouse events
    @Override
    public final void mouseEntered(final MouseEvent me) {}

    @Override
    public final void mouseExited(final MouseEvent me) {}

    @Override
    public final void mouseClicked(final MouseEvent me) {}

    @Override
    public final void mousePressed(final MouseEvent me) {
        if (this.active)
            this.parent.callback.onStateChange(this.parent.self, 0);
        else
            this.parent.callback.onStateChange(this.parent.self, 2);
    }

    @Override
    public final void mouseReleased(final MouseEvent me) {}

}

/*
 * ToggleSwitch is a rounded-track switch drawn by hand. Mode 0 is a wide switch with a knob near
 * the right end and a centred label, while modes 1 and 2 are narrow halves with an arrowhead at
 * the left or right end beside the label. The setters only swap the track and knob fill colours,
 * which show on the next paint, and mode 1 starts with the active track.
 */
package ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

import javax.swing.JPanel;

import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.layout.ScreenScale;

public final class ToggleSwitch extends JPanel {

    // Fields
    private SimpleItem labelSource;
    private int mode; // 0 = knob with centred label, 1 = left arrow, 2 = right arrow
    private static final Color trackColor = new Color(228, 228, 228);
    private static final Color onColor = new Color(0, 200, 0);
    private static final Color offColor = Color.LIGHT_GRAY;
    private static final Color knobColor = Color.WHITE;
    private Color trackFill;
    private Color knobFill;

    // Constructor
    public ToggleSwitch(final SimpleItem allItem) {
        super();
        this.mode = 0;
        this.trackFill = offColor;
        this.knobFill = knobColor;
        this.labelSource = allItem;
        ScaledSize size = new ScaledSize(180, 25);
        this.setPreferredSize(size.getSize());
        this.setMaximumSize(size.getSize());
    }

    // Alternate constructor for one side only
    public ToggleSwitch(final int inMode, final SimpleItem sideItem) {
        super();
        this.trackFill = offColor;
        this.knobFill = knobColor;
        this.labelSource = sideItem;
        this.mode = inMode;
        ScaledSize size = new ScaledSize(80, 25);
        this.setPreferredSize(size.getSize());
        this.setMaximumSize(size.getSize());
        if (this.mode == 1)
            this.setTrackActive(true);
    }

    // Toggle on or off
    public final void setTrackActive(final boolean on) {
        if (on)
            this.trackFill = trackColor;
        else
            this.trackFill = offColor;
    }

    public final void setKnobActive(final boolean bright) {
        if (bright)
            this.knobFill = onColor;
        else
            this.knobFill = knobColor;
    }

    // Paint component
    @Override
    public final void paint(final Graphics gfx) {
        int width = this.getWidth();
        int height = this.getHeight();
        // The track's top edge is at y 3 and its bottom edge at border, so the end arcs' radius is
        // half that distance and both arcs centre on halfHeight; at height 25, border is 22 and
        // the radius is 9.5, spanning 3 to 22.
        int border = this.getHeight() - 3;
        float halfHeight = (float) (height * 0.5);
        float radius = 0.5f * (border - 3);
        int left = ScreenScale.scaleX(4) + (int) Math.ceil(halfHeight);
        int right = width - left;
        int knobPos = right - ScreenScale.scaleX(2);
        float knobRadius = radius - 4.5f;
        float knobRadiusOff = knobRadius - 1f;
        Graphics2D g2d = (Graphics2D) gfx;

        // Track
        g2d.setColor(this.trackFill);
        double arcParamSizeSq = radius * radius;
        for (int y = 4; y < border; y++) {
            // Each row from 4 to border-1 is filled between x and its mirror width-x, which
            // matches the arcs because right equals width-left. The square root never goes
            // negative, since |y - halfHeight| is at most halfHeight-4 while radius is
            // halfHeight-3.
            int x = left - (int) (Math.sqrt(arcParamSizeSq - (y - halfHeight) * (y - halfHeight)) - 0.5);
            g2d.drawLine(x, y, width-x, y);
        }

        // Antialiased knob
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setStroke(new BasicStroke(1.5f));
        g2d.setColor(this.knobFill);
        if (this.mode == 0)
            g2d.fill(new Ellipse2D.Double((double) (knobPos - knobRadiusOff), (double) (halfHeight - knobRadiusOff), 2 * knobRadiusOff, 2 * knobRadiusOff));

        // Border
        g2d.setColor(Color.BLACK);
        g2d.drawLine(left, 3, right, 3);
        g2d.drawLine(left, border, right, border);
        Arc2D.Double arcParam = new Arc2D.Double();
        arcParam.setArcByCenter(left, halfHeight, radius, 90, 180, Arc2D.OPEN);
        g2d.draw(arcParam);
        arcParam.setArcByCenter(right, halfHeight, radius, -90, 180, Arc2D.OPEN);
        g2d.draw(arcParam);

        // Knob border and label
        FontMetrics fm = g2d.getFontMetrics();
        if (this.mode == 0) {
            arcParam.setArcByCenter(knobPos, halfHeight, knobRadius, -90, 360, Arc2D.OPEN);
            g2d.draw(arcParam);
            g2d.drawString(
                this.labelSource.getText(),
                (width - fm.stringWidth(this.labelSource.getText())) / 2,
                halfHeight + ScreenScale.scaleY(4));
        } else {
            int topY = 8;
            int bottomY = border - 5;
            // The decrement makes the first column's span odd, so the stacked columns shrink by
            // one pixel at each end down to a single-pixel tip; at height 25 the columns run 8-16,
            // 9-15, 10-14, 11-13 and 12-12.
            if (((border - 3) & 1) != 0)
                bottomY--;
            int xAxis;
            int textPos;
            int increment;
            // Mode 1 grows the arrow leftwards from just left of the left arc centre, with the
            // text to its right; mode 2 grows it rightwards from right+1, with the text
            // right-aligned two scaled pixels before right.
            if (this.mode == 1) {
                xAxis = left - 1;
                textPos = xAxis + 3;
                increment = -1;
            } else {
                xAxis = right + 1;
                textPos = right - (ScreenScale.scaleX(2) + fm.stringWidth(this.labelSource.getText()));
                increment = 1;
            }
            g2d.drawString(this.labelSource.getText(), textPos, halfHeight + 4);
            for (; topY <= bottomY; bottomY--, topY++) {
                g2d.drawLine(xAxis, bottomY, xAxis, topY);
                xAxis += increment;
            }
        }
    }

}

/*
 * Hosts up to two report panes, each showing either its live ModelPanel source or a
 * GLSnapshotPanel preview of that source's renderer. switchView swaps the child of each non-null
 * pane only when its current view differs from the one requested, and creates each preview the
 * first time it is needed and then reuses it. setCurrentPanel sizes a panel to a fixed paper size
 * and records it as the panel that buildPanel and switchView return. The static helpers apply
 * fixed preferred and maximum sizes, portrait taking the tall variant and landscape the wide one.
 */
package app.print;

import app.constants.ModelPanel;
import app.layout.ScaledSize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import plot.Paintable;

public class BasePanel extends JPanel {
    /**
     * Passed to every preview this panel creates, so a change takes effect only for previews
     * created afterwards.
     */
    public int columnCount = 1;

    // Panel layout
    private static ScaledSize smallWideSize = new ScaledSize(931, 631);
    private static ScaledSize smallTallSize = new ScaledSize(631, 931);
    private static Dimension largeWideDimension = null;
    private static Dimension largeTallDimension = null;

    static {
        new Dimension(931, 631);
        new Dimension(631, 931);
        largeWideDimension = new Dimension(1862, 1232);
        largeTallDimension = new Dimension(1232, 1862);
    }

    // what a report tab draws, and the tab's index among the printed reports
    public Paintable contentPanel = null;
    public int tabIndex = 0;

    // the panel the report shows, live or as its printable preview
    public JPanel buildPanel(boolean live) {
        return switchView(live);
    }

    /**
     * Returns currentPanel whatever the panes show, so it stays null until setCurrentPanel has
     * been called.
     */
    public JPanel switchView(boolean live) {
        if (firstPane != null) {
            // Equal values mean the pane shows the other view; for example, with the preview not
            // shown (false) and a preview requested (live false), the flags match and the preview
            // is swapped in, while a second identical call does nothing.
            if (firstPreviewShown == live) {
                // switch the view.
                if (live) {
                    // restore live
                    firstPane.removeAll();
                    firstPane.add(firstSource, BorderLayout.CENTER);
                    // updateUI makes the pane relay out and repaint after its child is replaced.
                    firstPane.updateUI();
                } else {
                    // display preview
                    if (firstPreview == null) {
                        // Built on first use and cached, so later toggles reuse the same preview
                        // and its zoom; scale is never changed from 1.0 in this class.
                        firstPreview = new GLSnapshotPanel(columnCount, firstSource.getRenderer());
                        firstPreview.setZoom(scale);
                    }
                    firstPane.removeAll();
                    firstPane.add(firstPreview, BorderLayout.CENTER);
                    firstPane.updateUI();
                }
            }
            // Recorded on every call, even when no swap was needed.
            firstPreviewShown = !live;
        }

        if (secondPane != null) {
            if (secondPreviewShown == live) {
                // switch the view.
                if (live) {
                    // restore live
                    secondPane.removeAll();
                    secondPane.add(secondSource, BorderLayout.CENTER);
                    secondPane.updateUI();
                } else {
                    // display preview
                    if (secondPreview == null) {
                        secondPreview = new GLSnapshotPanel(columnCount, secondSource.getRenderer());
                        secondPreview.setZoom(scale);
                    }
                    secondPane.removeAll();
                    secondPane.add(secondPreview, BorderLayout.CENTER);
                    secondPane.updateUI();
                }
            }
            secondPreviewShown = !live;
        }

        return currentPanel;
    }

    // ******************************************************************************//
    // Live and preview panes
    // ******************************************************************************//
    protected JPanel firstPane = null;
    protected ModelPanel firstSource = null;
    private double scale = 1.0;
    private GLSnapshotPanel firstPreview = null;
    private boolean firstPreviewShown = false;

    protected JPanel secondPane = null;
    protected ModelPanel secondSource = null;
    private GLSnapshotPanel secondPreview = null;
    private boolean secondPreviewShown = false;

    public Object printData = null;
    public int pageIndex = 0;
    private JPanel currentPanel = null;

    // a wait cursor while the page is computed
    public final void setBusy(boolean busy) {
        // A null cursor makes the panel fall back to its parent's cursor.
        setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    /**
     * Only the first pane is created here; switchView skips any pane that is still null.
     */
    public final void createPane() {
        firstPane = new JPanel(new BorderLayout());
        firstPane.setBackground(Color.white);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    // ******************************************************************************//
    // Panel layout settings
    // ******************************************************************************//
    public final void setCurrentPanel(boolean portrait, JPanel panel) {
        // The size is applied before the panel is recorded, so the returned panel already carries
        // the paper size.
        applyPaperSize(portrait, panel);
        currentPanel = panel;
    }

    public static void applyDoubleSize(boolean portrait, JPanel panel) {
        Dimension size = portrait ? largeTallDimension : largeWideDimension;
        panel.setPreferredSize(size);
        panel.setMaximumSize(size);
    }

    /**
     * Sets both preferred and maximum size so layouts neither prefer nor grow the panel beyond the
     * paper size.
     */
    public static void applyPaperSize(boolean portrait, JPanel panel) {
        ScaledSize size = portrait ? smallTallSize : smallWideSize;
        panel.setPreferredSize(size.getSize());
        panel.setMaximumSize(size.getSize());
    }
}

package ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.data.UnitLoadPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScreenScale;

public final class Theme {

    // Fonts
    public static ScaledFont plainFont12 = new ScaledFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 12);
    public static ScaledFont boldFont12 = new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 12);
    static {
        new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 13);
    }
    public static ScaledFont boldFont14 = new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 14);
    public static ScaledFont plainFont13 = new ScaledFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 13);
    public static ScaledFont plainFont14 = new ScaledFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 14);
    static {
        new ScaledFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 16);
    }
    public static ScaledFont boldFont16 = new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 16);
    public static ScaledFont boldFont20 = new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 20);
    public static ScaledFont boldFont24 = new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 24);
    public static ScaledFont plainFont11 = new ScaledFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 11);
    static {
        new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 11);
        new ScaledFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 10);
        new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 10);
    }

    // Colors
    public static final Color darkGray = new Color(72, 72, 72);
    public static final Color panelBackground = new Color(178, 178, 178);

    // App names and paths
    public static final String appName = SimpleItem.passThrough("Best Pallet");
    /**
     * The home path joins user.home and the app name with the platform separator, while workingDir
     * always ends in a forward slash.
     */
    public static final String appHomeDir = System.getProperty("user.home") + File.separator + appName;
    public static final String workingDir = System.getProperty("user.dir") + "/";

    // Switches
    public static ToggleSwitch modeOneSwitch = new ToggleSwitch(1, PalletLabels.backButton);
    public static ToggleSwitch modeTwoSwitch = new ToggleSwitch(2, PalletLabels.nextButton);

    // G3 images
    static {
        new JLabel(ScreenScale.loadScaledIcon(workingDir + "data/G3/p_stacking.gif"));
        new JLabel(ScreenScale.loadScaledIcon(workingDir + "data/G3/p_stacking_0.gif"));
        new JLabel(ScreenScale.loadScaledIcon(workingDir + "data/G3/p_stabilizers.gif"));
        new JLabel(ScreenScale.loadScaledIcon(workingDir + "data/G3/p_stabilizers_0.gif"));
    }

    // Copyright
    public static final JLabel copyrightLabel = new JLabel("<html><center>&copy Copyright 2009 Sample Software Corp.</center></html>");

    // Static initializer
    static {
        Theme.copyrightLabel.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 12));
    }

    // True if the source is the second switch; the panel's load setting is then reset
    public static boolean updateSelection(final UnitLoadPanel panel, final Object obj) {
        // A null panel is allowed; the result then only reports whether the source is the second
        // switch.
        boolean isSwitch = false;
        if (obj == Theme.modeTwoSwitch) {
            isSwitch = true;
            if (panel != null)
                panel.resetLoadSetting();
        }
        return isSwitch;
    }

    // Replace all mouse listeners of a panel with the given one
    private static void replaceMouseListener(final JPanel panel, final MouseListener listener) {
        // Removing every listener first leaves the given one as the only listener, so calling the
        // helpers again for another panel doesn't stack listeners.
        MouseListener[] listeners = panel.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            panel.removeMouseListener(listeners[i]);
        }
        panel.addMouseListener(listener);
    }

    // Add both switches to a panel
    public static void addBothSwitches(final MouseListener listener,
                                       final boolean modeTwoOn,
                                       final JPanel panel) {
        panel.setBackground(Theme.panelBackground);

        replaceMouseListener(Theme.modeOneSwitch, listener);
        panel.add(Theme.modeOneSwitch);

        // Only the second switch's track is set here; the first keeps the active track its mode-1
        // constructor gave it.
        Theme.modeTwoSwitch.setTrackActive(modeTwoOn);
        replaceMouseListener(Theme.modeTwoSwitch, listener);
        panel.add(Theme.modeTwoSwitch);
    }

    public static void addSecondSwitch(final MouseListener listener,
                                       final boolean modeTwoOn,
                                       final JPanel panel) {
        panel.setBackground(Theme.panelBackground);
        Theme.modeTwoSwitch.setTrackActive(modeTwoOn);
        replaceMouseListener(Theme.modeTwoSwitch, listener);
        panel.add(Theme.modeTwoSwitch);
    }

    // Spread the space left after the given heights over one more slot than there are heights
    public static int[] distributeSpace(final int totalSpace,
                                        final int[] heights) {
        int[] result = new int[heights.length + 1];
        int freeSpace = totalSpace;

        for (int i = 0; i < heights.length; i++) {
            freeSpace -= heights[i];
        }

        // For example, 100 over heights 20 and 30 leaves 50 for 3 slots: share 16 and remainder 2,
        // so each end gets 1, giving 17, 16, 17.
        int share = freeSpace / result.length;
        Arrays.fill(result, share);

        // An odd remainder gives the first slot one more; the rest is split between first and last
        if ((freeSpace - (share * result.length)) % 2 != 0) {
            result[0] += 1;
        }

        // With no heights there is one slot, and it gets the whole total.
        int adjust = (freeSpace - (share * result.length)) / 2;
        result[0] += adjust;
        result[result.length - 1] += adjust;

        return result;
    }

    // Panel with a border layout, the panel background and a black line border
    public static JPanel createFramedPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.setBackground(Theme.panelBackground);
        panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        return panel;
    }

}

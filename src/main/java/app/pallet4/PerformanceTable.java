package app.pallet4;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JPanel;

import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.units.UnitField;
import ui.Theme;

/** The cut list table: a header row and one row for each part. */
final class PerformanceTable extends JPanel {
    private final ArrayList rows;

    PerformanceTable(CutListPanel owner, ArrayList rows) {
        this.rows = rows;
        setBackground(Color.WHITE);
        setPreferredSize(ScaledSize.createSize(800, 20 * (rows.size() + 2)));
    }

    private static String[] headers() {
        SimpleItem[] columns = UnitField.isMetric() ? CutListPanel.CUBIC_METERS_COLUMNS : CutListPanel.BOARD_FEET_COLUMNS;
        return SimpleItem.textsOf(columns);
    }

    private String[][] lines() {
        String[][] lines = new String[rows.size() + 1][];
        lines[0] = headers();
        for (int i = 0; i < rows.size(); i++) {
            lines[i + 1] = ((TableRow) rows.get(i)).cells();
        }
        return lines;
    }

    /** Draws the table as a grid of equal columns over the given size. */
    final void paintTable(int width, int height, Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setFont(Theme.plainFont12.getFont());
        FontMetrics metrics = g.getFontMetrics();
        String[][] lines = lines();
        int columnWidth = width / lines[0].length;
        int lineHeight = Math.max(metrics.getHeight() + 4, Math.min(20, height / lines.length));
        g.setColor(Color.BLACK);
        for (int row = 0; row < lines.length; row++) {
            int y = row * lineHeight;
            for (int col = 0; col < lines[row].length; col++) {
                g.drawString(lines[row][col], col * columnWidth + 3, y + metrics.getAscent() + 2);
            }
            g.drawLine(0, y + lineHeight - 1, width - 1, y + lineHeight - 1);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        paintTable(getWidth(), getHeight(), g);
    }

    /** Writes the table as tab separated lines, which spread sheets open. */
    final void export(File file) throws IOException {
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        try {
            String[][] lines = lines();
            for (int row = 0; row < lines.length; row++) {
                out.write(String.join("\t", lines[row]));
                out.newLine();
            }
        } finally {
            out.close();
        }
    }
}

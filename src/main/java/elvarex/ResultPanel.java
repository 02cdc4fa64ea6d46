/*
 * Shows a printable white panel with a durability comparison table and a percent-difference
 * sentence. It reads and writes shared state on its owner DurabilityComparisonPanel. When the
 * comparison combo is at index 0, refresh recomputes the fastener values. It then rebuilds the
 * panel only when both quanenor values are positive. The rebuild builds a five-row table and
 * shrinks its font to fit the page width. It then splits formatted blue labels into two rows and
 * optionally adds a summary row holding the owner's print and undo buttons.
 */
package elvarex;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.pallet2.ElvarexPanel3;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScreenScale;
import app.print.BasePanel;
import ui.BoxFactory;
import ui.TreePanel;
import app.units.UnitField;

// ---------------------------------------------------------------------------
// Result panel
// ---------------------------------------------------------------------------
final class ResultPanel extends BasePanel {
    private JPanel leftPanel = new JPanel();
    private JPanel rightPanel = new JPanel();
    private TreePanel resultTable = null;
    private JPanel summaryRow = new JPanel();
    private DurabilityComparisonPanel owner;

    int rowGap = 0;
    boolean showSummary = true;

    /**
     * The summary row is built once here and reused, because refresh removes all children and adds
     * the same summaryRow back.
     */
    ResultPanel(DurabilityComparisonPanel owner) {
        super();
        this.owner = owner;
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));
        BasePanel.applyPaperSize(false, this);
        setBackground(Color.WHITE);
        leftPanel.setBackground(Color.WHITE);
        leftPanel.setFont(owner.labelFont.getFont());
        rightPanel.setBackground(Color.WHITE);
        rightPanel.setFont(owner.labelFont.getFont());
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        summaryRow.setBackground(Color.WHITE);
        summaryRow.setLayout(new BoxLayout(summaryRow, BoxLayout.X_AXIS));
        summaryRow.add(Box.createHorizontalGlue());
        summaryRow.add(owner.printButton);
        summaryRow.add(new JLabel("      "));
        summaryRow.add(owner.undoPanelButton);
        summaryRow.add(Box.createHorizontalGlue());
        add(summaryRow);
    }

    final void refresh() {
        if (owner.comparisonCombo.getSelectedIndex() == 0) {
            // the session's computed fastener keeps the bottom fastener it was computed with
            if (owner.topDurability != ElvarexPanel3.topElvarex || !owner.topDurability.computed)
                owner.topDurability.partner = owner.bottomDurability;
            // The values read on the next three lines come from this compute call, so attachTo and
            // compute must run before they are read.
            owner.topDurability.attachTo(owner.loadPanel);
            owner.topDurability.compute(owner.loadPanel);
            owner.topQuanenorValue = owner.topDurability.topValues[0];
            owner.bottomQuanenorValue = owner.topDurability.bottomValues[0];
            owner.sumValue = owner.topDurability.getSum();
        }
        // If either value is zero or negative, the method returns without touching the panel,
        // leaving the previous content and the print button's state as they were.
        if (0.0 < owner.topQuanenorValue && 0.0 < owner.bottomQuanenorValue) {
            owner.printButton.setEnabled(true);
            removeAll();
            // Glue placed above and below the content centres it vertically when there is no
            // summary row.
            if (!showSummary) {
                add(Box.createVerticalGlue());
            }
            // The table's counts, total and deck values come from the shared
            // ElvarexPanel3.topElvarex, while the quanenor columns come from the owner.
            DurabilityStats topElvarex = ElvarexPanel3.topElvarex;
            ArrayList<String[]> row_list = new ArrayList<>();
            String[] rows;
            owner.printSearchText = owner.getCenterHeaderText();
            owner.searchText = owner.getRightHeaderText();
            // The header row is followed by rows for imperial counts and steps, metric counts and
            // steps, and the top and bottom deck values, five rows in all.
            row_list.add(new String[]{" ", owner.printSearchText, owner.searchText});
            int[] counts = topElvarex.getCounts();
            int[] steps = DurabilityStats.computeSteps
                (owner.sumValue,
                 owner.topQuanenorValue, owner.bottomQuanenorValue);
            double total = topElvarex.getTotal();
            double ratio = DurabilityStats.computeRatio
                (owner.topQuanenorValue, owner.bottomQuanenorValue);
            rows = new String[]{DurabilityStats.imperialLabel.getDisplayText(), counts[0] + "", steps[0] + ""};
            row_list.add(rows);
            rows = new String[]{DurabilityStats.metricLabel.getDisplayText(), counts[1] + "", steps[1] + ""};
            row_list.add(rows);
            rows = buildRow(DurabilityStats.topDeckLabel, topElvarex.topValues[0], owner.topQuanenorValue);
            row_list.add(rows);
            rows = buildRow(DurabilityStats.bottomDeckLabel, topElvarex.bottomValues[0], owner.bottomQuanenorValue);
            row_list.add(rows);
            resultTable = new TreePanel(3, 3, row_list);
            resultTable.addFont(owner.labelFont.getFont());
            Dimension dimension = resultTable.computeLayout(true).getSize();
            // The loop starts at size 16 and decrements before each retry while the table is wider
            // than the scaled limit, 931 with a summary or 631 without. Because the guard is 9 <
            // i, the last size tried is 9, even if the table still overflows.
            int i = 16
                , available = ScreenScale.scaleX(showSummary ? 931 : 631);
            // Shrink the font until the table fits or the size limit is reached
            while (available < dimension.width && 9 < i) {
                --i;
                ScaledFont v = new ScaledFont(ScaledFont.FONT_SERIF, ScaledFont.STYLE_BOLD, (i));
                resultTable = new TreePanel(2, 2, row_list);
                resultTable.addFont(v.getFont());
                dimension = resultTable.computeLayout(true).getSize();
            }
            String[] inserts = new String[3];
            double quotient;
            // The larger of total and ratio is divided by the smaller, so quotient is at least 1.
            // For example, with total 3 and ratio 2, the center header goes first, quotient is
            // 1.5, and excess 0.5 becomes 50.0 for inserts[1]. When they are equal, the else
            // branch gives 0.
            if (ratio < total) {
                inserts[0] = owner.printSearchText;
                inserts[2] = owner.searchText;
                quotient = total / ratio;
            }
            else {
                inserts[0] = owner.searchText;
                inserts[2] = owner.printSearchText;
                quotient = ratio / total;
            }
            double excess;
            inserts[1] = UnitField.formatNumber(1, (excess = quotient - 1.0) * 100.0);
            // The first two label arrays returned fill the left and right sentence rows, so
            // formatLabels must return at least two.
            ArrayList<JLabel[]> formatLabelArray = DurabilityComparisonPanel.durability_insert.formatLabels(Color.BLUE, inserts);
            fillPanel(formatLabelArray.get(0), leftPanel);
            fillPanel(formatLabelArray.get(1), rightPanel);
            add(BoxFactory.wrapCentered(resultTable));
            add(BoxFactory.wrapCentered(leftPanel));
            add(BoxFactory.wrapCentered(rightPanel));
            if (showSummary) {
                add(new JLabel(" "));
                add(summaryRow);
            }
            add(Box.createVerticalGlue());
            // updateUI is called after the children are replaced so that the rebuilt content is
            // laid out and shown.
            updateUI();
        }
    }

    /**
     * Old labels are removed first so that repeated refreshes do not pile up, and each new label
     * takes the owner's current label font.
     */
    private void fillPanel(JLabel[] labels, JPanel panel) {
        panel.removeAll();
        for (int i = 0; i < labels.length; ++i) {
            labels[i].setFont(owner.labelFont.getFont());
            panel.add(labels[i]);
        }
    }

    /**
     * Builds a table row from the label's display text and two values, each formatted with
     * UnitField.formatNumber(3, ...).
     */
    private static String[] buildRow(SimpleItem label, double v1, double v2) {
        String[] rows;
        rows = new String[]{label.getDisplayText(), UnitField.formatNumber(3, v1), UnitField.formatNumber(3, v2)};
        return rows;
    }
}

/*
 * Holds one reorderable report row: a code matched against the page order, and an optional
 * component centered between horizontal glue. A null component leaves an empty white row.
 */
package app.pallet4;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

final class RowPanel extends JPanel {
  int code;

  public RowPanel(
    final ReportPrintPanel print_panel, final int code, final JComponent comp) {
    super();
    this.code= code;
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBackground(Color.WHITE);
    add(Box.createHorizontalGlue());
    if (comp != null) {
      add(comp);
    }
    add(Box.createHorizontalGlue());
  }
}

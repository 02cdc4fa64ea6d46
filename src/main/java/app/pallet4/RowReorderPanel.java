/*
 * Lets the user reorder report pages by dragging rows in a vertical list, and writes the new order
 * back to the shared ReportPrintPanel.pageOrder array. The constructor first sorts the rows into
 * the current pageOrder. A press marks the grabbed row green, and dragging marks the hovered
 * target orange. The release moves the grabbed row into the target slot, rewrites pageOrder and
 * rebuilds the list. pressedIndex and dragIndex carry state between these events and hold -1 when
 * nothing is pressed or targeted.
 */
package app.pallet4;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.layout.ScaledSize;

final class RowReorderPanel extends JPanel
  implements MouseListener, MouseMotionListener {
  private RowPanel[] rows;
  private int pressedIndex= -1;
  private int dragIndex= -1;

  public RowReorderPanel(
    final ReportPrintPanel print_panel, final RowPanel[] rows) {
    super();
    this.rows= rows;
    setBackground(Color.WHITE);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setPreferredSize(ScaledSize.createSize(320, 340));
    setMaximumSize(ScaledSize.createSize(320, 340));
    sortRows();
    addRows();
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /**
   * Sorts in place: for each pageOrder code, the first matching row at or after j is swapped to j,
   * so unmatched rows end up after all matched ones. For example, pageOrder 2, 3, 4, 1 with row
   * codes 1, 2: code 2 moves to 0, codes 3 and 4 match nothing, and code 1 is already at 1.
   */
  private void sortRows() {
    for (int i= 0, j= 0; i < ReportPrintPanel.pageOrder.length; ++i) {
      final int code= ReportPrintPanel.pageOrder[i];
      for (int k= j; k < rows.length; ++k) {
        final RowPanel row= rows[k];
        if (code == row.code) {
          if (j < k) {
            rows[k]= rows[j];
            rows[j]= row;
          }
          ++j;
          k= rows.length; // break
        }
      }
    }
  }

  // Implement MouseListener interface
  public final void mouseClicked(final MouseEvent e) {
  }

  public final void mousePressed(final MouseEvent e) {
    pressedIndex= rowAt(e);
    if (pressedIndex >= 0) {
      final RowPanel row= rows[pressedIndex];
      row.setBackground(Color.GREEN);
    }
  }

  /**
   * Returns the first row whose bounds, in this panel's coordinates, contain the point, or -1 over
   * glue or outside.
   */
  private int rowAt(final MouseEvent e) {
    int result= -1;
    final int x= e.getX();
    final int y= e.getY();
    for (int idx= 0; idx < rows.length; ++idx) {
      final RowPanel row= rows[idx];
      final Point location= row.getLocation();
      final int dx= x - location.x;
      final int dy= y - location.y;
      if (dx >= 0 && dy >= 0 && dx < row.getWidth() && dy < row.getHeight()) {
        result= idx;
        idx= rows.length; // Break
      }
    }
    return result;
  }

  public final void mouseReleased(final MouseEvent e) {
    final int releaseIndex= rowAt(e);
    if (pressedIndex >= 0) {
      final RowPanel row= rows[pressedIndex];
      row.setBackground(Color.WHITE);
      if (dragIndex >= 0) {
        final RowPanel lastRow= rows[dragIndex];
        lastRow.setBackground(Color.WHITE);
      }
      if (releaseIndex >= 0 && pressedIndex != releaseIndex) {
        // Reorder the rows
        if (releaseIndex < pressedIndex) {
          // Rows between the two slots shift one step toward the pressed slot; pressed 0 and
          // released 2 copies rows 1 and 2 down to 0 and 1, and then the grabbed row goes to 2.
          for (int i= pressedIndex; releaseIndex < i; --i) {
            rows[i]= rows[i - 1];
          }
        } else {
          for (int i= pressedIndex; i < releaseIndex; ++i) {
            rows[i]= rows[i + 1];
          }
        }
        rows[releaseIndex]= row;
        // Put the rows back into ReportPrintPanel.pageOrder
        int i= 0;
        // Code 2 expands to 2, 3, 4, then 8 and 9 follow while space remains; row codes 1, 2, 5
        // give 1, 2, 3, 4, 5, 8, 9. Later entries keep their old values.
        for (int idx= 0; idx < rows.length; ++idx) {
          final int code= rows[idx].code;
          ReportPrintPanel.pageOrder[i++]= code;
          if (code == 2) {
            // Code 2 is always followed by codes 3 and 4
            ReportPrintPanel.pageOrder[i++]= 3;
            ReportPrintPanel.pageOrder[i++]= 4;
          }
        }
        if (i < ReportPrintPanel.pageOrder.length) {
          ReportPrintPanel.pageOrder[i++]= 8;
          if (i < ReportPrintPanel.pageOrder.length) {
            ReportPrintPanel.pageOrder[i]= 9;
          }
        }
        // Rebuild the row list
        removeAll();
        addRows();
      }
      pressedIndex= -1;
      updateUI();
    }
  }

  // Helper function builds the row panel
  private void addRows() {
    add(Box.createVerticalGlue());
    for (int i= 0; i < rows.length; ++i) {
      add(rows[i]);
      add(Box.createVerticalGlue());
    }
  }

  // Implement MouseListener interface
  public final void mouseEntered(final MouseEvent e) {
  }

  public final void mouseExited(final MouseEvent e) {
  }

  // Implement MouseMotionListener interface
  public final void mouseDragged(final MouseEvent e) {
    final int newIndex= rowAt(e);
    if (newIndex < 0) {
      if (dragIndex >= 0) {
        final RowPanel row= rows[dragIndex];
        row.setBackground(Color.WHITE);
        dragIndex= -1;
      }
    } else if (newIndex != dragIndex) {
      if (dragIndex >= 0) {
        final RowPanel row= rows[dragIndex];
        row.setBackground(Color.WHITE);
      }
      // The grabbed row itself is never marked as a drop target.
      if (newIndex != pressedIndex) {
        dragIndex= newIndex;
        final RowPanel row= rows[dragIndex];
        row.setBackground(Color.ORANGE);
      }
    }
  }

  public final void mouseMoved(final MouseEvent e) {
  }

}

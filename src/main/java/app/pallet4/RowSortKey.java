/*
 * Orders report options by the position of their reportIndex in ReportPrintPanel.pageOrder; the
 * position is read once, when the key is built.
 */
package app.pallet4;

final class RowSortKey implements Comparable {
  /**
   * Stays -1 if reportIndex is not in pageOrder, which sorts that item before every listed one.
   */
  private int index= -1;
  ReportOption item;

  RowSortKey(final ReportPrintPanel print_panel, final ReportOption item) {
    this.item= item;
    for (int i= 0; i < ReportPrintPanel.pageOrder.length; ++i) {
      if (item.reportIndex == ReportPrintPanel.pageOrder[i]) {
        index= i;
        i= ReportPrintPanel.pageOrder.length; // break
      }
    }
  }

  public final int compareTo(final Object a) {
    return index - ((RowSortKey)a).index;
  }

}

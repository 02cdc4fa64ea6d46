/*
 * Grows a rectangle of grid cells outward until true cells in the boolean grid hem it in. The
 * constructor seeds rowRange and colRange from the first and last entries of the two index arrays,
 * then loops. In each pass scanRow and scanColumn build a four-bit mask of fully free neighbouring
 * lines: 1 for the row before, 2 for the row after, 4 for the column before and 8 for the column
 * after. A switch on that mask widens the ranges, checking with isBlocked, isRowFree and
 * isColumnFree the corner cells that growing two sides would also take in.
 */
package app.container;

final class BoundaryTracer {

    /**
     * No index is range-checked, so true cells must bound every line the rectangle can reach; the
     * loop ends when no side is free or a case sets i to 0.
     */
    BoundaryTracer(PalletPanel panel, boolean aflag[][], int ai[], int ai1[]) {
      rowRange = new int[2];
      colRange = new int[2];
      rowRange[0] = ai[0];
      rowRange[1] = ai[ai.length - 1];
      colRange[0] = ai1[0];
      colRange[1] = ai1[ai1.length - 1];
      cells = aflag;
      int i;
      // Example: rows 3..4 and column 5, with only row 2 free across column 5, give mask 1, so
      // rowRange[0] drops to 2 and the next pass scans row 1.
      do {
        int j = scanRow(rowRange[0] - 1, 1, 0);
        int k = scanRow(rowRange[1] + 1, 2, j);
        int l = scanColumn(colRange[0] - 1, 4, k);
        if((i = scanColumn(colRange[1] + 1, 8, l)) != 0) {
          switch(i) {
            case 1:
              rowRange[0]--;
              break;

            case 2:
              rowRange[1]++;
              break;

            case 3:
              rowRange[0]--;
              rowRange[1]++;
              break;

            case 4:
              colRange[0]--;
              break;

            case 5:
              // Two adjacent free sides also take in their shared corner cell, so both grow only
              // if that diagonal cell is free; otherwise tracing stops.
              if(isBlocked(-1, -1)) {
                i = 0;
              } else {
                rowRange[0]--;
                colRange[0]--;
              }
              break;

            case 6:
              if(isBlocked(1, -1)) {
                i = 0;
              } else {
                rowRange[1]++;
                colRange[0]--;
              }
              break;

            case 7:
              // Three free sides: the two opposite rows always grow, and the column grows only if
              // both of its corner cells are false.
              if(isRowFree(colRange[0] - 1)) {
                colRange[0]--;
              }
              rowRange[0]--;
              rowRange[1]++;
              break;

            case 8:
              colRange[1]++;
              break;

            case 9:
              if(isBlocked(-1, 1)) {
                i = 0;
              } else {
                rowRange[0]--;
                colRange[1]++;
              }
              break;

            case 10:
              if(isBlocked(1, 1)) {
                i = 0;
              } else {
                rowRange[1]++;
                colRange[1]++;
              }
              break;

            case 11:
              if(isRowFree(colRange[1] + 1)) {
                colRange[1]++;
              }
              rowRange[0]--;
              rowRange[1]++;
              break;

            case 12:
              colRange[0]--;
              colRange[1]++;
              break;

            case 13:
              if(isColumnFree(rowRange[0] - 1)) {
                rowRange[0]--;
              }
              colRange[0]--;
              colRange[1]++;
              break;

            case 14:
              if(isColumnFree(rowRange[1] + 1)) {
                rowRange[1]++;
              }
              colRange[0]--;
              colRange[1]++;
              break;

            case 15:
              // Bit mask of the blocked diagonal corners
              int i1 = markIfBlocked(-1, -1, 1, 0);
              i1 = markIfBlocked(1, -1, 2, i1);
              i1 = markIfBlocked(-1, 1, 4, i1);
              // Corner bits are 1 row-before/column-before, 2 row-after/column-before, 4
              // row-before/column-after and 8 row-after/column-after; e.g. mask 3 blocks both
              // column-before corners, so every side but that column grows.
              switch(i1 = markIfBlocked(1, 1, 8, i1)) {
                case 0:
                  rowRange[0]--;
                  rowRange[1]++;
                  colRange[0]--;
                  colRange[1]++;
                  break;

                case 3:
                  rowRange[0]--;
                  rowRange[1]++;
                  colRange[1]++;
                  break;

                case 5:
                  rowRange[1]++;
                  colRange[0]--;
                  colRange[1]++;
                  break;

                case 12:
                  rowRange[0]--;
                  rowRange[1]++;
                  colRange[0]--;
                  break;

                case 2:
                case 11:
                  rowRange[0]--;
                  colRange[1]++;
                  break;

                case 4:
                case 13:
                  rowRange[1]++;
                  colRange[0]--;
                  break;

                case 7:
                case 1:
                  rowRange[1]++;
                  colRange[1]++;
                  break;

                case 10:
                  rowRange[0]--;
                  colRange[0]--;
                  colRange[1]++;
                  break;

                case 8:
                case 14:
                  rowRange[0]--;
                  colRange[0]--;
                  break;

                // Opposite blocked corners (6 or 9), or all four, leave no growth that avoids
                // them, so the loop ends.
                case 6:
                case 9:
                case 15:
                default:
                  i = 0;
                  break;
              }
              break;

            default:
              i = 0;
              break;
          }
        }
      } while(i != 0);
    }

    /**
     * Negative offsets count from the low end of a range and positive ones from the high end, so
     * (-1, 1) reads the cell before rowRange[0] and after colRange[1].
     */
    private boolean isBlocked(int i, int j) {
      int k;
      if(i < 0) {
        k = i + rowRange[0];
      } else {
        k = i + rowRange[1];
      }
      int l;
      if(j < 0) {
        l = j + colRange[0];
      } else {
        l = j + colRange[1];
      }
      return cells[k][l];
    }

    private int markIfBlocked(int i, int j, int k, int l) {
      if(isBlocked(i, j)) {
        l |= k;
      }
      return l;
    }

    private boolean isColumnFree(int i) {
      return !cells[i][colRange[0] - 1] && !cells[i][colRange[1] + 1];
    }

    private boolean isRowFree(int i) {
      return !cells[rowRange[0] - 1][i] && !cells[rowRange[1] + 1][i];
    }

    /**
     * Adds bit j to k only if every cell of row i within colRange is false; setting l to
     * colRange[1] ends the loop at the first true cell.
     */
    private int scanRow(int i, int j, int k) {
      for(int l = colRange[0]; l <= colRange[1]; l++) {
        if(cells[i][l]) {
          j = 0;
          l = colRange[1];
        }
      }

      k |= j;
      return k;
    }

    /**
     * Column counterpart of scanRow, testing column i across rowRange.
     */
    private int scanColumn(int i, int j, int k) {
      for(int l = rowRange[0]; l <= rowRange[1]; l++) {
        if(cells[l][i]) {
          j = 0;
          l = rowRange[1];
        }
      }

      k |= j;
      return k;
    }

    int rowRange[];
    int colRange[];
    private boolean cells[][];
}

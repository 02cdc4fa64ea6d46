/*
 * Models a rectangle on a PalletPanel as bounds {min, max, min, max} over two axes, with a BitSet
 * of member indices and a mask of allowed orientations. fits checks a box size both ways and
 * records the result in fitFlags; addSplit moves one edge, carries the members forward, and keeps
 * the child only if the box still fits.
 */
package app.container;

import java.util.ArrayList;
import java.util.BitSet;

final class BoxRegion {

    BoxRegion(PalletPanel panel, int i) {
      bounds = new double[4];
      members = new BitSet();
      owner = panel;
      orientations = i;
      // The lower edges stay at zero; the upper edges come from the panel's first stackBounds
      // entry.
      bounds[3] = panel.stackBounds[0][1][1];
      bounds[1] = panel.stackBounds[0][0][1];
    }

    BoxRegion(PalletPanel panel, double d, double d1, double d2, double d3, int i) {
      bounds = new double[4];
      members = new BitSet();
      owner = panel;
      orientations = i;
      bounds[0] = d;
      bounds[1] = d1;
      bounds[2] = d2;
      bounds[3] = d3;
    }

    BoxRegion(PalletPanel panel, double d[], double d1[], int i) {
      bounds = new double[4];
      members = new BitSet();
      owner = panel;
      orientations = 3;
      bounds[0] = d[0];
      bounds[1] = d[1];
      bounds[2] = d1[0];
      bounds[3] = d1[1];
    }

    private BoxRegion(PalletPanel panel, BoxRegion parent, int i, double d) {
      bounds = new double[4];
      members = new BitSet();
      owner = panel;
      orientations = parent.orientations;
      System.arraycopy(parent.bounds, 0, bounds, 0, 4);
      bounds[i] = d;
    }

    public final String toString() {
      String s = "(";
      for(int i = 0; i < bounds.length; i++) {
        s = s + " " + (float)bounds[i] + " ";
      }
      s = s + ")";
      return s;
    }

    /**
     * Overlaps [ad[i], ad[j]] with this region's same bounds into ad1, e.g. 1..5 against 2..4
     * gives 2..4 and true, while touching or disjoint spans give false.
     */
    final boolean clipRange(int i, int j, double ad[], double ad1[]) {
      ad1[i] = Math.max(ad[i], bounds[i]);
      ad1[j] = Math.min(ad[j], bounds[j]);
      return ad1[i] < ad1[j];
    }

    final boolean fits(double ad[]) {
      fitFlags = 0;
      // The 1E-10 slack lets a box exactly as wide as the span pass the strict less-than test.
      double d = bounds[1] - bounds[0] + 1E-010D;
      double d1 = bounds[3] - bounds[2] + 1E-010D;
      if((orientations & 1) != 0) {
        if(ad[0] < d && ad[1] < d1) {
          fitFlags = 1;
        }
      }
      if((orientations & 2) != 0 && ad[1] < d && ad[0] < d1) {
        fitFlags |= 2;
      }
      return fitFlags != 0;
    }

    final void addSplit(double ad[], int i, int j, double d, ArrayList arraylist) {
      // Bound j is replaced by d, so j chooses which edge moves.
      BoxRegion region = new BoxRegion(owner, this, j, d);
      region.members.set(i);
      for(int k = members.nextSetBit(0); k >= 0; k = members.nextSetBit(k + 1)) {
        region.members.set(k);
      }
      if(region.fits(ad)) {
        arraylist.add(region);
      }
    }

    double      bounds[];
    BitSet      members;
    private int orientations;
    /**
     * Bit 1 means the box fits as given, bit 2 means it fits rotated.
     */
    int         fitFlags;
    final PalletPanel owner;
}

/*
 * Represents one pallet footprint with a fill color and a rotation flag, built either directly or
 * by reading from a ByteReader. initEdges takes the width, depth and edge arrays from the Pallet
 * according to the flag. computePixels scales them into pixel sizes and a flat rectangle list, and
 * draw paints from those cached values, so computePixels must run before draw.
 */
package app.container;

import app.data.ByteReader;
import app.data.Pallet;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;

final class Tile implements Comparable {

    Tile(PalletPanel panel, Color color, boolean flag, Pallet pallet) {
      owner = panel;
      unitX = 0.0D;
      unitY = 0.0D;
      sizeWeight = 0.0D;
      sizeLimit = 0.0D;
      fillColor = color;
      rotated = flag;
      source = pallet;
      initEdges();
    }

    /**
     * Reads five ints in order: the pallet index, the rotation flag (nonzero means rotated), then
     * red, green and blue, since arguments are evaluated left to right.
     */
    public Tile(PalletPanel panel, Pallet apallet[], ByteReader in) throws IOException {
      owner = panel;
      unitX = 0.0D;
      unitY = 0.0D;
      sizeWeight = 0.0D;
      sizeLimit = 0.0D;
      source = apallet[in.readInt()];
      rotated = in.readInt() != 0;
      fillColor = new Color(in.readInt(), in.readInt(), in.readInt());
      initEdges();
    }

    /**
     * Orders by pallet index, and within one index puts a rotated tile first, e.g. rotated against
     * unrotated gives -1.
     */
    public final int compareByOrder(Tile other) {
      int i;
      if((i = source.index - other.source.index) == 0) {
        if(rotated) {
          if(!other.rotated) {
            i--;
          }
        } else if(other.rotated) {
          i++;
        }
      }
      return i;
    }

    final void accumulateMax(double[] ad) {
      ad[0] = Math.max(unitX, ad[0]);
      ad[1] = Math.max(unitY, ad[1]);
    }

    public final boolean sameOrder(Tile other) {
      return source.index == other.source.index;
    }

    final String describe(int i) {
      String s;
      if(rotated) {
        s = "(" + i + ") " + source.name;
      } else {
        s = "[" + i + "] " + source.name;
      }
      return s;
    }

    final String getLabel() {
      return source.name;
    }

    /**
     * When rotated is true, the pallet's width runs along x; otherwise width and depth, and the
     * two edge arrays, are swapped.
     */
    private void initEdges() {
      if(rotated) {
        unitX = source.baseWidth;
        unitY = source.baseDepth;
        firstEdges = source.xEdges;
        secondEdges = source.yEdges;
      } else {
        unitY = source.baseWidth;
        unitX = source.baseDepth;
        secondEdges = source.xEdges;
        firstEdges = source.yEdges;
      }
      sizeWeight = source.baseHeight;
      sizeLimit = source.scaleFactor;
    }

    final void computePixels(double d) {
      pixelWidth = (int) Math.round(d * unitX);
      pixelHeight = (int) Math.round(d * unitY);
      int[] ai = owner.normalizeEdges(firstEdges, unitX, pixelWidth);
      int[] ai1 = owner.normalizeEdges(secondEdges, unitY, pixelHeight);
      fillRects = owner.toRects(ai, ai1);
    }

    final void draw(int i, int j, Color color, Graphics2D graphics) {
      graphics.setColor(fillColor);
      graphics.fillRect(i, j, pixelWidth, pixelHeight);
      graphics.setColor(color);
      // fillRects holds groups of four ints (x offset, y offset, width and height), painted in the
      // given color over the fill.
      for(int k = 0; k < fillRects.length; k += 4) {
        graphics.fillRect(i + fillRects[k], j + fillRects[k + 1], fillRects[k + 2], fillRects[k + 3]);
      }
    }

    public final int compareTo(Object o) {
      return compareByOrder((Tile)o);
    }

    double unitX;
    double unitY;
    double sizeWeight;
    double sizeLimit;
    private double firstEdges[];
    private double secondEdges[];
    int pixelWidth;
    private int pixelHeight;
    private int fillRects[];
    boolean rotated;
    Color fillColor;
    Pallet source;
    private PalletPanel owner;
}

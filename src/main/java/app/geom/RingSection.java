package app.geom;

import com.jogamp.opengl.GL2;

import java.util.Arrays;
import java.util.BitSet;

/**
 * A ring cross-section.
 */
public final class RingSection implements Comparable {
  
  private int count;
  private double width;
  private double height;
  private double[] positions = null;
  private double[] offsets = null;
  private double radius;
  private boolean staggered = false;
  private static RingSection[] cache = null;
  
  private RingSection(int count, double width, double height,
      double radius) {
    this.count = count;
    this.width = width;
    this.height = height;
    this.radius = radius;
  }
  
  private RingSection(int count, double width, double height,
      double radius, boolean staggered) {
    this(count, width, height, radius);
    this.staggered = staggered;
  }
  
  private void computeOffsets() {
    positions = new double[count];
    offsets = new double[count];
    radius = Math.min(radius, Math.abs(0.25*width));
    radius = Math.min(radius, Math.abs(0.25*height));
    
    // compute positions and offsets
    double p = 0;
    double dp = width / (count+1);
    double q;
    if (!staggered || count == 1) {
      q = 0.5*height;
      for (int i = 0; i < count; i++) {
        p += dp;
        positions[i] = p;
        offsets[i] = q;
      }
    } else {
      double dq = height/3.0;
      q = dq;
      for (int i = 0; i < count; i++) {
        p += dp;
        positions[i] = p;
        offsets[i] = q;
        q = height - q;
      }
    }
  }
  
  public final void draw(float[] xPolygon, float[] yPolygon, double p0,
      double q0, double r0, GL2 gl) {
      double px0, r, px, py;
      for (int j = 0; j < positions.length; j++) {
        px0 = p0 + positions[j];
        r = r0 + offsets[j];
        gl.glBegin(GL2.GL_TRIANGLE_FAN);
        for (int i = 0; i < xPolygon.length; i++) {
          px = px0 + radius * xPolygon[i];
          py = q0;
          r = r0 + offsets[j] + radius * yPolygon[i];
          gl.glVertex3d(px, py, r);
        }
        gl.glEnd();
      }
  }
  
  /**
   * Creates a ring section.
   * <p>For more details, see the {@link #create(int, double, double, double)
   * "create(count, width, height, radius)"} method.
   * @param count See {@link #create(int, double, double, double)}.
   * @param width See {@link #create(int, double, double, double)}.
   * @param height See {@link #create(int, double, double, double)}.
   * @param radius Not used; a tube radius of 0.25 is applied.
   * @param staggered Whether the tubes alternate between the two long sides.
   * Ignored for a single tube.
   * @return The ring section, possibly an interned representation.
   */
  public static RingSection create(int count, double width, double height,
      double radius, boolean staggered) {
    return intern(new RingSection(count, width, height, 0.25, staggered));
  }
  
  /**
   * Creates a ring section.
   * @param count The number of ring tubes.
   * @param width The cross-sectional width.
   * @param height The cross-sectional height.
   * @param radius Not used; a tube radius of 0.25 is applied.
   * @return The ring section, possibly an interned representation.
   */
  public static RingSection create(int count, double width, double height,
      double radius) {
    return intern(new RingSection(count, width, height, 0.25));
  }
  
  private static RingSection intern(RingSection ringSection) {
    if (cache == null) {
      ringSection.computeOffsets();
      cache = new RingSection[1];
      cache[0] = ringSection;
    } else {
      int index;
      if ((index = Arrays.binarySearch(cache, ringSection)) >= 0) {
        ringSection = cache[index];
      } else {
        ringSection.computeOffsets();
        RingSection[] nextCache;
        index = -(index+1);
        nextCache = new RingSection[cache.length + 1];
        if (index > 0) {
          System.arraycopy(cache, 0, nextCache, 0, index);
        }
        if (index < cache.length) {
          System.arraycopy(cache, index, nextCache, index+1,
              cache.length - index);
        }
        nextCache[index] = ringSection;
        cache = nextCache;
      }
    }
    return ringSection;
  }
  
  /**
   * Distributes ring tube cross-sections (as circles) in a rectangular area,
   * based on the number of ring tubes, the length, and the height.
   * @param count The number of ring tubes to distribute.  If one, the one tube
   * is centered in the area.
   * @param length The first dimension of the area.
   * @param height The second dimension of the area.
   * @return The coordinates at which to draw ring tube cross-sections,
   * followed by a row whose first element is the diameter of each ring tube
   * cross-section.
   * @see #create(int, double, double, double)
   */
  public static double[][] distribute(int count, double length, double height) {
    double[][] result;
    if (length < height) {
      result = distribute(count, height, length);
      double tmp;
      for (int i = 0; i < count; i++) {
        tmp = result[i][0];
        result[i][0] = result[i][1];
        result[i][1] = tmp;
      }
    } else {
      result = new double[count+1][2]; // final slot is the tube diameter
      if (count == 1) {
        
        result[0][0] = 0.5*length;
        result[0][1] = 0.5*height;
        result[1][0] = height;
        
      } else if (count < 4 || height*0.499999 <= length / count) {
        
        // single row along the length, alternating between both sides
        double sx = 0.5*(length / count);
        double ix = length / count;
        double sy = Math.min(height / 3.0, sx);
        for (int i = 0; i < count; i++) {
          result[i][0] = sx;
          result[i][1] = sy;
          sy = height - sy;
          sx += ix;
        }
        result[count][0] = length / count;
        
      } else {
        
        int cols = 2;
        int rows = (int) (2 * length / height);
        while (cols * rows < count) {
          if (height / (cols+1) <= length / (rows+1)) {
            rows++;
          } else {
            cols++;
          }
        }
        while (2 < cols && count <= (cols-1) * rows) {
          cols--;
        }
        while (2 < rows && count <= cols * (rows-1)) {
          rows--;
        }
        double s = Math.min(height / cols, length / rows);
        result[count][0] = s;
        int extra = cols * rows - count;
        if (extra == 0) {
          fillRegular(s, cols, rows, length, height, result);
          return result;
        } else if (extra == cols) {
          fillRegular(s, cols, rows-1, length, height, result);
          return result;
        }
        // nonzero: shortened columns are spread out, zero: shortened rows
        int iStyle = spacing(rows, s, length) <= spacing(cols, s, height) ?
                     1 : 0;
        if (extra == 1) {
          
          if ((cols & 1) == 0) {
            if ((rows & 1) != 0) {
              iStyle = 0;
            }
          } else {
            if ((rows & 1) == 0) {
              iStyle = 1;
            }
          }
          
        } else if ((extra & 1) == 0) {
          
          if (cols == 2 && rows == extra+1) {
            rows--;
            extra -= 2;
            iStyle = 0;
          } else {
            iStyle &= extra <= cols ? 1 : 0;
          }
          
        } else {
          if ((rows & 1) == 1) {
            iStyle &= extra <= cols && (cols & 1) != 0 ? 1 : 0;
            
          } else if ((cols & 1) == 1) {
            
            if (extra <= cols) {
              iStyle = 1;
            } else {
              rows--;
              extra -= cols;
              if (cols < extra) {
                iStyle = 1;
              } else {
                iStyle = spacing(rows, s, length) <=
                         spacing(cols, s, height) ? 1 : 0;
              }
            }
            
          } else {
            
            if (cols > extra) {
              // pairs mirrored across the height, plus one centered tube
              double dw;
              dw = (height - s) / (cols - 1);
              int m = cols / 2 - 1;
              BitSet doubleRows = new BitSet(m);
              int nDouble;
              if ((nDouble = (extra - 3) / 2) > 0) {
                int iDouble;
                double t = 1.5;
                double step = (m + 0.5) / nDouble;
                for (int i = 0; i < nDouble; i++) {
                  iDouble = (int) t;
                  doubleRows.set(iDouble);
                  t += step;
                }
              }
              double dvx = (length - s) / (rows-1);
              double dvy = (length - s) / rows;
              double cx;
              double cy = 0.5*s;
              double cu;
              int iPoint = 0;
              int xStart;
              double dv;
              for (int iSide = 0; iSide < m; iSide++) {
                cx = 0.5*s;
                xStart = 0;
                if (doubleRows.get(iSide)) {
                  dv = dvy;
                  xStart++;
                } else {
                  dv = dvx;
                }
                cu = height - cy;
                for (int iVertex = xStart; iVertex < rows; iVertex++) {
                  result[iPoint][0] = cx;
                  result[iPoint][1] = cy;
                  iPoint++;
                  result[iPoint][0] = cx;
                  result[iPoint][1] = cu;
                  iPoint++;
                  cx += dv;
                }
                cy += dw;
              }
              cu = height - cy;
              dv = 0.5 * length;
              int xLimitFour = rows / 2;
              cx = 0.5*s;
              for (int xStartFour = 1; xStartFour < xLimitFour; xStartFour++) {
                result[iPoint][0] = cx;
                result[iPoint][1] = cy;
                iPoint++;
                result[iPoint][0] = cx;
                result[iPoint][1] = cu;
                iPoint++;
                result[iPoint][0] = length - cx;
                result[iPoint][1] = cy;
                iPoint++;
                result[iPoint][0] = length - cx;
                result[iPoint][1] = cu;
                iPoint++;
                cx += dvy;
              }
              result[iPoint][0] = dv;
              result[iPoint][1] = 0.5*height;
              extra = -1;
            } else {
              rows--;
              extra -= cols;
              iStyle = 0;
            }
          }
        }
        if (extra >= 0) {
          if (iStyle != 0) {
            fillStaggeredAlt(bitmask(extra, cols), s, cols, rows,
              length, height, result);
          } else {
            fillStaggered(bitmask(extra, rows), s, cols, rows, length,
              height, result);
          }
        }
      }
    }
    return result;
  }
  
  private static BitSet bitmask(int extra, int limit) {
    BitSet bitmask = new BitSet(limit);
    if (extra <= 0) {
      // nothing to mark
    } else if (extra == 1) {
      bitmask.set(limit / 2);
    } else if (extra+1 == limit) {
      bitmask.set(0, limit);
      bitmask.clear(extra/2);
    } else {
      // t is the first index to set and is greater than zero
      int iSet;
      double step;
      int nSet;
      double t = 1.5;
      if ((extra & 1) == 1) {
        step = (0.5*limit - 1) / (extra / 2);
        nSet = extra / 2;
        bitmask.set(limit / 2);
      } else {
        step = (limit - 2.0) / (extra - 1);
        nSet = extra / 2;
      }
      int iFromEnd = limit - 1;
      for (int i = 0; i < nSet; i++) {
        iSet = (int) t;
        bitmask.set(iSet);
        bitmask.set(iFromEnd - iSet);
        t += step;
      }
    }
    return bitmask;
  }
  
  private static double spacing(int count, double s, double x) {
    count--;
    return (count == 1) ? 0.5*(x - s) : (x - count*s) / (count-1);
  }
  
  private static void fillStaggered(BitSet bitmask, double s, int cols, int rows,
      double length, double height, double[][] result) {
    int xStart, iPoint, iSet, iVertex;
    double dv, dw, x, y;
    dv = (length - s) / (rows-1);
    dw = (height - s) / (cols-1);
    double dw2 = 0;
    if (2 < cols) {
      dw2 = (height - s) / (cols-2);
    }
    x = 0.5*s;
    y = 0.5*s;
    iPoint = 0;
    for (iSet = 0; iSet < rows; iSet++) {
      y = 0.5*s;
      xStart = 0;
      double step;
      if (bitmask.get(iSet)) {
        step = dw2;
        if (cols == 2) {
          y = 0.5 * height;
        }
        xStart++;
      } else {
        step = dw;
      }
      for (iVertex = xStart; iVertex < cols; iVertex++) {
        result[iPoint][0] = x;
        result[iPoint][1] = y;
        iPoint++;
        y += step;
      }
      x += dv;
    }
  }
  
  private static void fillStaggeredAlt(BitSet bitmask, double s, int cols,
      int rows, double length, double height, double[][] result) {
    int yStart, iPoint, iSet, iVertex;
    double dv, dw, x, y;
    dv = (length - s) / (rows-1);
    double dv2 = 0;
    if (2 < rows) {
      dv2 = (length - s) / (rows-2);
    }
    dw = (height - s) / (cols-1);
    x = 0.5*s;
    y = 0.5*s;
    iPoint = 0;
    for (iSet = 0; iSet < cols; iSet++) {
      x = 0.5*s;
      yStart = 0;
      double step;
      if (bitmask.get(iSet)) {
        step = dv2;
        if (rows == 2) {
          x = 0.5 * length;
        }
        yStart++;
      } else {
        step = dv;
      }
      for (iVertex = yStart; iVertex < rows; iVertex++) {
        result[iPoint][0] = x;
        result[iPoint][1] = y;
        iPoint++;
        x += step;
      }
      y += dw;
    }
  }
  
  private static void fillRegular(double s, int cols, int rows,
      double length, double height, double[][] result) {
    int iPoint, iVertex;
    double dv, dw, x, y;
    dv = (length - s) / (rows-1);
    dw = (height - s) / (cols-1);
    x = 0.5*s;
    y = 0.5*s;
    iPoint = 0;
    for (int iSet = 0; iSet < cols; iSet++) {
      x = 0.5*s;
      for (iVertex = 0; iVertex < rows; iVertex++) {
        result[iPoint][0] = x;
        result[iPoint][1] = y;
        iPoint++;
        x += dv;
      }
      y += dw;
    }
  }
  
  /**
   * Compares this ring section to the specified object, ordering by tube
   * count, then width, then height, then the staggered flag.
   * @param o The object to compare against this ring section.
   * @return A negative integer, zero, or a positive integer if this object is
   * considered to come before, match, or come after the argument object.
   */
  @Override
  public final int compareTo(Object o) {
    RingSection ringSection = (RingSection) o;
    int result;
    if ((result = this.count - ringSection.count) == 0) {
      double control;
      if ((control = this.width - ringSection.width) < 0) {
        result--;
      } else if (0 < control) {
        result++;
      } else if ((control = this.height - ringSection.height) < 0) {
        result--;
      } else if (0 < control) {
        result++;
      } else if (this.staggered != ringSection.staggered) {
        if (this.staggered) {
          result++;
        } else {
          result--;
        }
      }
    }
    return result;
  }
  
}

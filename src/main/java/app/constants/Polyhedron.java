/*
 * Builds, moves and draws boxes and tapered prisms kept in flat double arrays. A shape buffer
 * holds six face normals in slots 0–17 (top, front, right, back, left, bottom, three values each),
 * followed by eight corners of three values from offset 18. The face and edge tables address that
 * layout by absolute array offset. buildBox, buildPrism and buildSymmetricPrism return single
 * 42-value shapes, while createBuffer plus writeBox pack several boxes after one shared normal
 * block. drawFaces and drawEdges feed a buffer to immediate-mode GL2 calls, and writeFaces instead
 * spreads a box's faces over six per-direction buffers.
 */
package app.constants;

import com.jogamp.opengl.GL2;

public final class Polyhedron
{
  /**
   * Axis-aligned normals in the shared slot order; createBuffer copies them into every packed
   * buffer.
   */
  private static final double[] defaultNormals = { 0.0D, 1.0D, 0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 0.0D, 0.0D, 0.0D, 0.0D, -1.0D, -1.0D, 0.0D, 0.0D, 0.0D, -1.0D, 0.0D };

  /**
   * Offsets of corners, not corner numbers: 18, 21, 24, 27 are top front-left, front-right,
   * back-right, back-left, and 30, 33, 36, 39 are the bottom corners below them.
   */
  private static int[] topFace = { 18, 21, 24, 27 };
  private static int[] frontFace = { 18, 30, 33, 21 };
  private static int[] rightFace = { 21, 33, 36, 24 };
  private static int[] backFace = { 24, 36, 39, 27 };
  private static int[] leftFace = { 27, 39, 30, 18 };
  private static int[] bottomFace = { 30, 39, 36, 33 };
  /**
   * Twelve edges as offset pairs: four around the top, four verticals, four around the bottom.
   */
  public static final int[] edges = { 18, 21, 21, 24, 24, 27, 27, 18, 18, 30, 21, 33, 24, 36, 27, 39, 30, 33, 33, 36, 36, 39, 39, 30 };
  /**
   * Back-bottom, back-top, front-bottom, then front-top pairs, left corner before right in each
   * pair.
   */
  private static int[] outlineCorners = { 39, 36, 27, 24, 30, 33, 18, 21 };

  private static final int[] facePointsIndexes = { 18, 21, 21, 24, 24, 27, 27, 18, 30, 33, 33, 36, 36, 39, 39, 30, 18, 30, 21, 33, 24, 36, 27, 39 };

  // for each edge end: the vertex number followed by the vertices it connects to
  private static int[] vertexNeighbours = new int[3 * facePointsIndexes.length];

  /**
   * Each box corner meets three edges, so every edge end writes three numbers and the 24 ends fill
   * all 72 slots; edge 18–21 at end 18 writes 0, then 3 (via 27–18) and 4 (via 18–30).
   */
  static
  {
    int index = 0;
    for (int edge = 0; edge < facePointsIndexes.length; edge += 2)
    {
      int next = addNeighbours(facePointsIndexes[edge], edge, index);
      index = addNeighbours(facePointsIndexes[(edge + 1)], edge, next);
    }
  }

  /**
   * Writes the corner number (offset − 18) / 3, then the far end of every other edge touching
   * vertex, and returns the next free index.
   */
  private static int addNeighbours(int vertex, int skipEdge, int index)
  {
    vertexNeighbours[(index++)] = ((vertex - 18) / 3);
    int edge = 0;
    while (true)
    {
      if (edge >= facePointsIndexes.length)
        return index;
      if (edge != skipEdge)
        if (facePointsIndexes[edge] == vertex)
        {
          int next = index + 1;
          vertexNeighbours[index] = ((facePointsIndexes[(edge + 1)] - 18) / 3);
          index = next;
        }
        else if (facePointsIndexes[(edge + 1)] == vertex)
        {
          int next = index + 1;
          vertexNeighbours[index] = ((facePointsIndexes[edge] - 18) / 3);
          index = next;
        }
      edge += 2;
    }
  }

  private static void putVector(double x, double y, double z, int offset, double[] buffer)
  {
    buffer[offset] = x;
    buffer[(offset + 1)] = y;
    buffer[(offset + 2)] = z;
  }

  /**
   * Returns (dy, −dx) scaled to unit length; (3, 4) gives (0.8, −0.6), and zero length gives (0,
   * 0).
   */
  private static double[] unitNormal(double dx, double dy)
  {
    double[] normal = new double[2];
    double length = Math.sqrt(dx * dx + dy * dy);
    if (0.0D < length)
    {
      normal[0] = (dy / length);
      normal[1] = (-dx / length);
    }
    return normal;
  }

  /**
   * The face tables use fixed offsets 18–39, so this draws the first shape's corners, each face
   * after its normal.
   */
  public static void drawFaces(double[] buffer, GL2 gl)
  {
    gl.glNormal3dv(buffer, 0);
    drawPolygon(topFace, buffer, gl);
    gl.glNormal3dv(buffer, 15);
    drawPolygon(bottomFace, buffer, gl);
    gl.glNormal3dv(buffer, 6);
    drawPolygon(rightFace, buffer, gl);
    gl.glNormal3dv(buffer, 9);
    drawPolygon(backFace, buffer, gl);
    gl.glNormal3dv(buffer, 12);
    drawPolygon(leftFace, buffer, gl);
    gl.glNormal3dv(buffer, 3);
    drawPolygon(frontFace, buffer, gl);
  }

  public static double[] buildBox(double depth, double width, double height)
  {
    // Bottom ranges equal the top half-sizes, so every side normal comes out axis-aligned.
    return buildPrism(depth, width, depth * -0.5D, depth * 0.5D, width * -0.5D, width * 0.5D, height);
  }

  /**
   * Covers every packed box from offset 18 to the end; normals in 0–17 stay unchanged.
   */
  public static void translateVertices(double dx, double dy, double dz, double[] vertices)
  {
    for (int i1 = 18; ; i1 += 3)
    {
      if (i1 >= vertices.length)
        return;
      int i2 = i1 + 1;
      vertices[i1] = (vertices[i1] + dx);
      int i3 = i2 + 1;
      vertices[i2] = (vertices[i2] + dy);
      vertices[i3] = (vertices[i3] + dz);
    }
  }

  /**
   * Top is centred, ±topWidth/2 in x and ±topDepth/2 in z at y = +height/2; the bottom at
   * −height/2 spans the given ranges. Example: topWidth 2, bottomXMax 2, height 2 gives
   * unitNormal(−1, 1), a right normal near (0.707, 0.707, 0).
   */
  public static double[] buildPrism(double topDepth, double topWidth, double bottomZMin, double bottomZMax, double bottomXMin, double bottomXMax, double height)
  {
    double d1 = 0.5D * topDepth;
    double d2 = 0.5D * topWidth;
    double d3 = 0.5D * height;
    double[] buffer = new double[42];
    putVector(0.0D, 1.0D, 0.0D, 0, buffer);
    putVector(0.0D, -1.0D, 0.0D, 15, buffer);
    double[] rightNormal = unitNormal(d2 - bottomXMax, d3);
    putVector(rightNormal[0], rightNormal[1], 0.0D, 6, buffer);
    // The left and back terms add the half-size because their limits are negative; a straight side
    // gives (1, 0), which the negated component points outward.
    double[] leftNormal = unitNormal(bottomXMin + d2, d3);
    putVector(-leftNormal[0], leftNormal[1], 0.0D, 12, buffer);
    double[] frontNormal = unitNormal(d1 - bottomZMax, d3);
    putVector(0.0D, frontNormal[1], frontNormal[0], 3, buffer);
    double[] backNormal = unitNormal(bottomZMin + d1, d3);
    putVector(0.0D, backNormal[1], -backNormal[0], 9, buffer);
    putVector(-d2, d3, d1, 18, buffer);
    putVector(bottomXMin, -d3, bottomZMax, 30, buffer);
    putVector(bottomXMax, -d3, bottomZMax, 33, buffer);
    putVector(d2, d3, d1, 21, buffer);
    putVector(-d2, d3, -d1, 27, buffer);
    putVector(bottomXMin, -d3, bottomZMin, 39, buffer);
    putVector(bottomXMax, -d3, bottomZMin, 36, buffer);
    putVector(d2, d3, -d1, 24, buffer);
    return buffer;
  }

  /**
   * Top spans ±rise/2 in x and ±width/2 in z; bottom spans ±yExtent/2 in x and ±xExtent/2 in z;
   * thickness is the full height, so opposite sides share one mirrored normal.
   */
  public static double[] buildSymmetricPrism(double width, double rise, double xExtent, double yExtent, double thickness)
  {
    double d1 = 0.5D * width;
    double d2 = 0.5D * rise;
    double d3 = 0.5D * xExtent;
    double d4 = 0.5D * yExtent;
    double d5 = 0.5D * thickness;
    double[] buffer = new double[42];
    putVector(0.0D, 1.0D, 0.0D, 0, buffer);
    putVector(0.0D, -1.0D, 0.0D, 15, buffer);
    double[] sideNormal = unitNormal(d2 - d4, d5);
    putVector(sideNormal[0], sideNormal[1], 0.0D, 6, buffer);
    putVector(-sideNormal[0], sideNormal[1], 0.0D, 12, buffer);
    double[] endNormal = unitNormal(d1 - d3, d5);
    putVector(0.0D, endNormal[1], endNormal[0], 3, buffer);
    putVector(0.0D, endNormal[1], -endNormal[0], 9, buffer);
    putVector(-d2, d5, d1, 18, buffer);
    putVector(-d4, -d5, d3, 30, buffer);
    putVector(d4, -d5, d3, 33, buffer);
    putVector(d2, d5, d1, 21, buffer);
    putVector(-d2, d5, -d1, 27, buffer);
    putVector(-d4, -d5, -d3, 39, buffer);
    putVector(d4, -d5, -d3, 36, buffer);
    putVector(d2, d5, -d1, 24, buffer);
    return buffer;
  }

  public static double[] createBuffer(int size)
  {
    // 18 normal values plus eight corners (24 values) per box.
    double[] buffer = new double[18 + size * 24];
    System.arraycopy(defaultNormals, 0, buffer, 0, 18);
    return buffer;
  }

  /**
   * Same corner slots as buildPrism, shifted by startIndex: startIndex 0 fills 18–41 and returns
   * 24, so the next box fills 42–65.
   */
  public static int writeBox(double x0, double x1, double y0, double y1, double z0, double z1, int startIndex, double[] buffer)
  {
    putVector(x0, y1, z1, startIndex + 18, buffer);
    putVector(x0, y0, z1, startIndex + 30, buffer);
    putVector(x1, y0, z1, startIndex + 33, buffer);
    putVector(x1, y1, z1, startIndex + 21, buffer);
    putVector(x0, y1, z0, startIndex + 27, buffer);
    putVector(x0, y0, z0, startIndex + 39, buffer);
    putVector(x1, y0, z0, startIndex + 36, buffer);
    putVector(x1, y1, z0, startIndex + 24, buffer);
    return startIndex + 24;
  }

  private static void drawPolygon(int[] face, double[] buffer, GL2 gl)
  {
    gl.glBegin(9);
    for (int i = 0; i < face.length; i++)
      gl.glVertex3dv(buffer, face[i]);
    gl.glEnd();
  }

  /**
   * ray[0] is the origin and ray[1] the direction; returns t ≥ 0 where coordinate index1 equals d
   * and the other two lie inside their inclusive ranges, else Double.MAX_VALUE. Origin (0, 5, 0),
   * direction (0, −1, 0), index1 1, d 2 gives 3.
   */
  public static double rayHitTime(double[][] ray, int index1, double d, double[] firstRange, double[] secondRange)
  {
    double d1 = Double.MAX_VALUE;
    double d2 = ray[0][index1];
    double d3 = ray[1][index1];
    if (0.0D != d3)
    {
      double d4 = (d - d2) / d3;
      if (0.0D <= d4)
      {
        // The remaining axes in ascending order: index1 0 checks 1, 2; index1 1 checks 0, 2;
        // index1 2 checks 0, 1.
        int i3 = 0;
        if (index1 == 0)
          i3++;
        double d6 = ray[0][i3] + d4 * ray[1][i3];
        if ((firstRange[0] <= d6) && (d6 <= firstRange[1]))
        {
          int i4 = i3 + 1;
          if (i4 == index1)
            i4++;
          double d7 = ray[0][i4] + d4 * ray[1][i4];
          if ((secondRange[0] <= d7) && (d7 <= secondRange[1]))
            d1 = d4;
        }
      }
    }
    return d1;
  }

  /**
   * Sends the 24 endpoints of the edges of the corners at 18–41 between one glBegin and glEnd.
   */
  public static void drawEdges(int count, double[] buffer, GL2 gl)
  {
    gl.glEnable(2848);
    gl.glHint(3154, 4354);
    gl.glBegin(1);
    for (int box = 0; box <= 0; box++)
    {
      for (int i = 0; i < edges.length; i++)
        gl.glVertex3dv(buffer, 0 + edges[i]);
    }
    gl.glEnd();
  }

  public static void emitOutline(double[] vertices, TrailerDiagram diagram)
  {
    for (int i = 0; ; i++)
    {
      if (i >= outlineCorners.length)
        return;
      int corner = outlineCorners[i];
      diagram.addPoint(vertices[corner], vertices[(corner + 1)], vertices[(corner + 2)]);
    }
  }

  /**
   * Components 0–2 are corner 21 plus scale × (4·top + 2·front + right normal), and the fourth is
   * 1; corner (1, 1, 1) at scale 0.5 gives (1.5, 3, 2, 1).
   */
  public static float[] computeHighlight(double scale, double[] buffer)
  {
    float[] color = new float[4];
    for (int i = 0; ; i++)
    {
      if (3 <= i)
      {
        color[3] = 1.0F;
        return color;
      }
      double d1 = buffer[(i + 21)];
      double d2 = d1 + scale * 4.0D * buffer[i];
      double d3 = d2 + scale * 2.0D * buffer[(i + 3)];
      color[i] = (float)(d3 + scale * buffer[(i + 6)]);
    }
  }

  /**
   * Same weighting from corner 39 with the bottom, back and left normals; corner (−1, −1, −1) at
   * 0.5 gives (−1.5, −3, −2, 1).
   */
  public static float[] computeHighlightAt(double scale, int startX, int startY, int endX, int endY, double[] buffer)
  {
    float[] color = new float[4];
    int i = 0;
    while (i < 3)
    {
      double d1 = buffer[(i + 39)];
      double d2 = d1 + scale * 4.0D * buffer[(i + 15)];
      double d3 = d2 + scale * 2.0D * buffer[(i + 9)];
      color[i] = (float)(d3 + scale * buffer[(i + 12)]);
      i++;
    }
    color[3] = 1.0F;
    return color;
  }

  /**
   * The first and last entries both hold angle 0, so the ring closes. Length 5 gives cosines 1, 0,
   * −1, 0, 1 and sines 0, 1, 0, −1, 0 (to float rounding); an empty array throws.
   */
  public static float[] buildCircle(float[] cosines)
  {
    float[] sines = new float[cosines.length];

    int last = cosines.length - 1;
    cosines[0] = 1.0F;
    cosines[last] = 1.0F;
    double step = 6.283185307179586D / last;
    double angle = 0.0D;
    for (int j = 1; ; j++)
    {
      if (last <= j)
        return sines;
      angle += step;
      float f1 = (float)Math.cos(angle);
      float f2 = (float)Math.sin(angle);
      cosines[j] = f1;
      sines[j] = f2;
    }
  }

  /**
   * Writes four corners where coordinate axis equals d, with (d1, d2), (d3, d2), (d3, d4), (d1,
   * d4) on the other two axes in ascending order; returns startIndex + 12.
   */
  private static int writeFace(int axis, double d, double d1, double d2, double d3, double d4, int startIndex, double[] buffer)
  {
    int i = 0;
    int j = 1;
    if (axis < 2) j++;
    if (axis == 0) i++;
    buffer[(startIndex + axis)] = d;
    buffer[(startIndex + i)] = d1;
    buffer[(startIndex + j)] = d2;

    startIndex += 3;

    buffer[(startIndex + axis)] = d;
    buffer[(startIndex + i)] = d3;
    buffer[(startIndex + j)] = d2;

    startIndex += 3;

    buffer[(startIndex + axis)] = d;
    buffer[(startIndex + i)] = d3;
    buffer[(startIndex + j)] = d4;

    startIndex += 3;

    buffer[(startIndex + axis)] = d;
    buffer[(startIndex + i)] = d1;
    buffer[(startIndex + j)] = d4;

    startIndex += 3;

    return startIndex;
  }

  /**
   * Buffer index follows the normal slots: 0 top, 1 front (z max), 2 right, 3 back, 4 left (x
   * min), 5 bottom.
   */
  public static void writeFaces(double[] min, double[] max, int[] offsets, double[][] buffers)
  {
    offsets[0] = writeFace(1, max[1], min[0], min[2], max[0], max[2], offsets[0], buffers[0]);

    offsets[5] = writeFace(1, min[1], min[0], min[2], max[0], max[2], offsets[5], buffers[5]);

    offsets[4] = writeFace(0, min[0], min[1], min[2], max[1], max[2], offsets[4], buffers[4]);

    offsets[2] = writeFace(0, max[0], min[1], min[2], max[1], max[2], offsets[2], buffers[2]);

    offsets[3] = writeFace(2, min[2], min[0], min[1], max[0], max[1], offsets[3], buffers[3]);

    offsets[1] = writeFace(2, max[2], min[0], min[1], max[0], max[1], offsets[1], buffers[1]);
  }

  public static void setVector(double x, double y, double z, double[] vector)
  {
    vector[0] = x;
    vector[1] = y;
    vector[2] = z;
  }
}

/*
 * Holds a solid as two parallel views in one mutable object: a flat list of outline segments, each
 * two xyz points (six doubles), drawn as lines, and a list of polygons drawn as filled faces. One
 * normal per polygon is kept in a flat array in the same order as the polygons. The public
 * constructors build a box and two shapes made of three rings of four corners each. translate,
 * mirrorX and clipByPlane then change these arrays in place. clipByPlane cuts segments and
 * polygons at an axis-aligned plane, keeps one side in this mesh and returns the other as a new
 * mesh, and drawFaces and drawEdges send the data through JOGL's immediate-mode GL2 calls.
 */
package app.geometry;

import com.jogamp.opengl.GL2;

import app.activation.MiscUtils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;

public final
class PolyMesh
{
    /**
     * Outline segments, six doubles per segment (start xyz, then end xyz); each constructor fills
     * a multiple of 6, which drawEdges relies on to pair points and clipByPlane relies on to step
     * segment by segment.
     */
    private double[]    vertices;

    /**
     * One flat xyz array per polygon, corners in order around it; faces[i] is paired with
     * normals[3*i] to normals[3*i+2].
     */
    private double[][]  faces;

    /**
     * Face normals, three doubles per face in face order; as directions they are left alone by
     * translate.
     */
    private double[]    normals;

    /**
     * Fill color for drawFaces, held by reference, so the caller's array, copies made by the copy
     * constructor and meshes returned by clipByPlane all share it.
     */
    private float[]     color = null;

    /**
     * Line color for drawEdges; while it is null no outline is drawn.
     */
    private float[]     edgeColor = null;

    // Defines a PolyMesh for a box centered about origin of the specified
    // dimensions
    public
    PolyMesh(
        double width,
        double depth,
        double height,
        float[] color,
        float[] edgeColor)
    {
        // The box is centered on the origin with x spanning ±width/2, y ±height/2 and z ±depth/2;
        // the parameter order width, depth, height differs from the axis order x, y, z.
        double halfWidth = width * 0.5;
        double halfHeight = height * 0.5;
        double halfDepth = depth * 0.5;
        // Twelve segments as 24 points: four around the bottom (y = -halfHeight), four around the
        // top, then four verticals joining them.
        vertices = new double[] {
                                -halfWidth, -halfHeight, -halfDepth,
                                -halfWidth, -halfHeight, halfDepth,
                                -halfWidth, -halfHeight, halfDepth,
                                halfWidth, -halfHeight, halfDepth,
                                halfWidth, -halfHeight, halfDepth,
                                halfWidth, -halfHeight, -halfDepth,
                                halfWidth, -halfHeight, -halfDepth,
                                -halfWidth, -halfHeight, -halfDepth,

                                -halfWidth, halfHeight, -halfDepth,
                                -halfWidth, halfHeight, halfDepth,
                                -halfWidth, halfHeight, halfDepth,
                                halfWidth, halfHeight, halfDepth,
                                halfWidth, halfHeight, halfDepth,
                                halfWidth, halfHeight, -halfDepth,
                                halfWidth, halfHeight, -halfDepth,
                                -halfWidth, halfHeight, -halfDepth,

                                -halfWidth, -halfHeight, -halfDepth,
                                -halfWidth, halfHeight, -halfDepth,
                                -halfWidth, -halfHeight, halfDepth,
                                -halfWidth, halfHeight, halfDepth,
                                halfWidth, -halfHeight, halfDepth,
                                halfWidth, halfHeight, halfDepth,
                                halfWidth, -halfHeight, -halfDepth,
                                halfWidth, halfHeight, -halfDepth
                                };
        
        // Six quads of four corners (12 doubles) each, in the order bottom, top, back (z =
        // -halfDepth), left, right, front; splitRows cuts the flat list into these rows.
        faces =
            splitRows(new double[] {
                                  -halfWidth, -halfHeight, -halfDepth,
                                  halfWidth, -halfHeight, -halfDepth,
                                  halfWidth, -halfHeight, halfDepth,
                                  -halfWidth, -halfHeight, halfDepth,

                                  halfWidth, halfHeight, halfDepth,
                                  halfWidth, halfHeight, -halfDepth,
                                  -halfWidth, halfHeight, -halfDepth,
                                  -halfWidth, halfHeight, halfDepth,

                                  -halfWidth, -halfHeight, -halfDepth,
                                  halfWidth, -halfHeight, -halfDepth,
                                  halfWidth, halfHeight, -halfDepth,
                                  -halfWidth, halfHeight, -halfDepth,

                                  -halfWidth, -halfHeight, -halfDepth,
                                  -halfWidth, -halfHeight, halfDepth,
                                  -halfWidth, halfHeight, halfDepth,
                                  -halfWidth, halfHeight, -halfDepth,

                                  halfWidth, halfHeight, halfDepth,
                                  halfWidth, -halfHeight, halfDepth,
                                  halfWidth, -halfHeight, -halfDepth,
                                  halfWidth, halfHeight, -halfDepth,

                                  halfWidth, halfHeight, halfDepth,
                                  -halfWidth, halfHeight, halfDepth,
                                  -halfWidth, -halfHeight, halfDepth,
                                  halfWidth, -halfHeight, halfDepth
                                  });

        // One normal per face above, in the same order: bottom -y, top +y, back -z, left -x, right
        // +x, front +z.
        normals = new double[] { 0, -1, 0,
                               0, 1, 0,
                               0, 0, -1,
                               -1, 0, 0,
                               1, 0, 0,
                               0, 0, 1
                               };

        this.color = color;
        this.edgeColor = edgeColor;
    }

    /**
     * Cuts a flat list into rows of exactly 12 doubles (four xyz corners); integer division drops
     * trailing values that do not fill a row, so 72 values give 6 rows and 75 would still give 6.
     */
    private static double[][]
    splitRows(double[] flatArray)
    {
        int rowSize = 12;
        double[][] myArray = new double[flatArray.length / rowSize][rowSize];
        int index = 0;
        for (int i = 0; i < myArray.length; ++i)
        {
            System.arraycopy(flatArray, index, myArray[i], 0, rowSize);
            index += rowSize;
        }
        return myArray;
    }

    // Defines a PolyMesh from three rings of four corners each
    public
    PolyMesh(
        float[] color,
        float[] edgeColor,
        double width,
        double height,
        double depth)
    {
        this.color = color;
        this.edgeColor = edgeColor;
        // Uses the same axes as the box, but the three rings sit at x = -halfWidth, halfWidth -
        // height and halfWidth; on the first two rings y spans ±halfDepth and z spans ±halfHeight.
        double halfWidth = width * 0.5;
        double halfDepth = depth * 0.5;
        double halfHeight = height * 0.5;
        // Places the middle ring a distance height in from the far end, so the last section along
        // x is exactly height long.
        double xOffset = halfWidth - height;
        // yOffset = depth/8 - depth/2, and its negation lowY = 3·depth/8 is the lower y of the end
        // ring; with depth 8, yOffset is -3 and lowY is 3.
        double yOffset = depth * 0.125 - halfDepth;
        // The end ring spans z from -zStep to zStep, a third of the full ±halfHeight; height 6
        // gives halfHeight 3 and zStep 1.
        double zStep = halfHeight / 3.0;

        // normal for the sloped part
        double slope = depth - yOffset;
        // Scales (slope, -height) to unit length for the normal of the sloped face between the
        // middle and end rings; with depth 8 and height 6, slope = 8 - (-3) = 11 and magnitude =
        // sqrt(36 + 121) ≈ 12.53.
        double magnitude = Math.sqrt(height * height + slope * slope);
        double slopeX = slope / magnitude;
        double slopeY = -height / magnitude;

        // normals for the two slanted sides
        double sideMagnitude = Math.sqrt(zStep * 4.0 * zStep + height * height);
        // The side faces narrow in z by 2·zStep (from ±3·zStep to ±zStep) over an x run of height,
        // so (2·zStep, 0, ∓height) divided by this magnitude is a unit vector perpendicular to
        // each of them.
        double sideX = zStep * 2.0 / sideMagnitude;
        double sideZ = height / sideMagnitude;
        double lowY = -yOffset;

        // 4 vertices on each of a front, middle, and back ring
        double[][] rings =
            new double[][] { { -halfWidth, halfDepth, -halfHeight,
                               -halfWidth, -halfDepth, -halfHeight,
                               -halfWidth, -halfDepth, halfHeight,
                               -halfWidth, halfDepth, halfHeight },
                             { xOffset, halfDepth, -halfHeight,
                               xOffset, -halfDepth, -halfHeight,
                               xOffset, -halfDepth, halfHeight,
                               xOffset, halfDepth, halfHeight },
                             { halfWidth, halfDepth, -zStep,
                               halfWidth, lowY, -zStep,
                               halfWidth, lowY, zStep,
                               halfWidth, halfDepth, zStep } };
        // Room for 19 segments of six doubles: 4 + 3 + 4 around the rings, then 4 + 4 between
        // them; the loops below must write exactly this many or arraycopy throws.
        vertices = new double[6 * 19];

        // outline edges: around each ring (the middle ring stays open),
        // then between neighbouring rings
        int vIndex = 0;
        for ( int i = 0; i < rings.length; ++i )
        {
            double[] ringVertices = rings[i];
            // j = 5, 8, 11 copies the six doubles starting at j - 5, giving segments
            // corner0-corner1, corner1-corner2 and corner2-corner3.
            for ( int j = 5; j < ringVertices.length; j += 3 )
            {
                System.arraycopy(ringVertices, j - 5, vertices, vIndex, 6);
                vIndex += 6;
            }

            // Adds the closing segment corner3-corner0, on the first and last rings only.
            if ( i != 1 )
            {
                System.arraycopy(ringVertices, ringVertices.length - 3,
                                 vertices, vIndex, 3);
                vIndex += 3;
                System.arraycopy(ringVertices, 0, vertices, vIndex, 3);
                vIndex += 3;
            }
        }

        // For each neighbouring pair of rings, joins corner k of one ring to corner k of the next,
        // four segments per pair.
        for ( int i = 1; i < rings.length; ++i )
        {
            double[] ringVertices1 = rings[i - 1];
            double[] ringVertices2 = rings[i];
            for ( int j = 0; j < ringVertices1.length; j += 3 )
            {
                System.arraycopy(ringVertices1, j, vertices, vIndex, 3);
                vIndex += 3;
                System.arraycopy(ringVertices2, j, vertices, vIndex, 3);
                vIndex += 3;
            }
        }

        // Raw lists: tempFaces collects the points of the face being built, faceList receives
        // finished faces and normalList one normal per face; each addVector is followed by exactly
        // one packPolygon so that face i and normal i stay paired.
        ArrayList faceList = new ArrayList();
        ArrayList tempFaces = new ArrayList();
        ArrayList normalList = new ArrayList();
        addVector(0.0, -1.0, 0.0, normalList);
        // addTriangle copies a single corner, the three doubles at offset 0, 3, 6 or 9 (corners 0
        // to 3); this face lies on y = -halfDepth.
        addTriangle(rings[0], 6, tempFaces);
        addTriangle(rings[0], 3, tempFaces);
        addTriangle(rings[1], 3, tempFaces);
        addTriangle(rings[1], 6, tempFaces);
        packPolygon(tempFaces, faceList);
        addVector(0.0, 1.0, 0.0, normalList);
        // Face on y = halfDepth; it needs six points because it runs along all three rings.
        addTriangle(rings[0], 0, tempFaces);
        addTriangle(rings[0], 9, tempFaces);
        addTriangle(rings[1], 9, tempFaces);
        addTriangle(rings[2], 9, tempFaces);
        addTriangle(rings[2], 0, tempFaces);
        addTriangle(rings[1], 0, tempFaces);
        packPolygon(tempFaces, faceList);
        addVector(-1.0, 0.0, 0.0, normalList);
        // Offsets 0, 3, 6, 9: all four corners of the first ring, the x = -halfWidth end.
        for ( int i = 0; i < 12; i += 3 )
        {
            addTriangle(rings[0], i, tempFaces);
        }
        packPolygon(tempFaces, faceList);
        addVector(1.0, 0.0, 0.0, normalList);
        // Takes the end ring's corners in reverse order (offsets 9, 6, 3, 0) for the x = halfWidth
        // end.
        for ( int i = 9; i >= 0; i -= 3 )
        {
            addTriangle(rings[2], i, tempFaces);
        }
        packPolygon(tempFaces, faceList);
        addVector(0.0, 0.0, -1.0, normalList);
        addTriangle(rings[1], 0, tempFaces);
        addTriangle(rings[1], 3, tempFaces);
        addTriangle(rings[0], 3, tempFaces);
        addTriangle(rings[0], 0, tempFaces);
        packPolygon(tempFaces, faceList);
        addVector(0.0, 0.0, 1.0, normalList);
        addTriangle(rings[0], 9, tempFaces);
        addTriangle(rings[0], 6, tempFaces);
        addTriangle(rings[1], 6, tempFaces);
        addTriangle(rings[1], 9, tempFaces);
        packPolygon(tempFaces, faceList);
        addVector(slopeX, slopeY, 0.0, normalList);
        // Sloped face from the middle ring's lower edge (y = -halfDepth) to the end ring's lower
        // edge (y = lowY).
        addTriangle(rings[1], 6, tempFaces);
        addTriangle(rings[1], 3, tempFaces);
        addTriangle(rings[2], 3, tempFaces);
        addTriangle(rings[2], 6, tempFaces);
        packPolygon(tempFaces, faceList);
        addVector(sideX, 0.0, -sideZ, normalList);
        // The two slanted sides join the middle ring's z = ∓halfHeight edges to the end ring's z =
        // ∓zStep edges.
        addTriangle(rings[2], 0, tempFaces);
        addTriangle(rings[2], 3, tempFaces);
        addTriangle(rings[1], 3, tempFaces);
        addTriangle(rings[1], 0, tempFaces);
        packPolygon(tempFaces, faceList);
        addVector(sideX, 0.0, sideZ, normalList);
        addTriangle(rings[1], 9, tempFaces);
        addTriangle(rings[1], 6, tempFaces);
        addTriangle(rings[2], 6, tempFaces);
        addTriangle(rings[2], 9, tempFaces);
        packPolygon(tempFaces, faceList);

        // toArray fills the pre-sized array in list order, keeping face i aligned with normal i.
        faces = new double[faceList.size()][];
        faceList.toArray(faces);
        normals = new double[3 * normalList.size()];
        int normalIndex = 0;
        // The nine normals become 27 doubles, three per face in face order.
        for ( Iterator it = normalList.iterator(); it.hasNext(); normalIndex += 3 )
        {
            double[] normal = (double[])it.next();
            System.arraycopy(normal, 0, normals, normalIndex, 3);
        }
    }
    
    /**
     * Wraps three components in a new array and appends it; here it collects normals.
     */
    private static void
    addVector(
        double x,
        double y,
        double z,
        ArrayList vectorList)
    {
        double[] vector = new double[] { x, y, z };
        vectorList.add(vector);
    }
    
    /**
     * Copies the three doubles at offset index of a ring, one corner, and appends them as a single
     * point; for a 12-double ring index must be 0, 3, 6 or 9.
     */
    private static void
    addTriangle(
        double[] ringVertices,
        int index,
        ArrayList faceList)
    {
        double[] triangle = new double[3];
        System.arraycopy(ringVertices, index, triangle, 0, 3);
        faceList.add(triangle);
    }
    
    /**
     * Concatenates the collected points into one flat polygon and appends it to polygonTargets,
     * then empties polygonSources so the next face starts fresh; four points give a 12-double
     * polygon.
     */
    private static void
    packPolygon(
        ArrayList polygonSources,
        ArrayList polygonTargets)
    {
        double[] polygonFlat = new double[3 * polygonSources.size()];
        int i = 0;
        for ( Iterator it = polygonSources.iterator(); it.hasNext(); i += 3 )
        {
            double[] data = (double[])it.next();
            System.arraycopy(data, 0, polygonFlat, i, 3);
        }
        polygonTargets.add(polygonFlat);
        polygonSources.clear();
    }
    
    /**
     * Writes one ring laid out as {z, x0, y0, ..., x3, y3} into vertices from head and returns the
     * new head; i = 3, 5, 7 produce segments corner0-1, corner1-2 and corner2-3, all at the ring's
     * z.
     */
    private int
    appendStrip(
        boolean joinStrip,
        double[] strip,
        int head)
    {
        double z = strip[0];
        // Remembers the first point written, which the closing segment needs.
        int tail = head;
        
        for ( int i = 3; i < strip.length; i += 2 )
        {
            vertices[head++] = strip[i-2];
            vertices[head++] = strip[i-1];
            vertices[head++] = z;
            vertices[head++] = strip[i];
            vertices[head++] = strip[i+1];
            vertices[head++] = z;
        }
        
        // Adds the closing segment from the last point written (head - 3) back to the first
        // (tail); a joined ring therefore takes 24 doubles and an open one 18.
        if ( joinStrip )
        {
            System.arraycopy(vertices, head-3, vertices, head, 3);
            head += 3;
            System.arraycopy(vertices, tail, vertices, head, 3);
            head += 3;
        }
        
        return head;
    }

    /**
     * Joins corner k of strip1 to corner k of strip2 for k = 0 to 3 (i = 1, 3, 5, 7), each point
     * taking z from its own strip's first element; this gives four segments, 24 doubles.
     */
    private int
    appendQuadStrip(
        double[] strip1,
        double[] strip2,
        int head)
    {
        double z1 = strip1[0];
        double z2 = strip2[0];
        
        for ( int i = 1; i < strip1.length; i += 2 )
        {
            vertices[head++] = strip1[i];
            vertices[head++] = strip1[i+1];
            vertices[head++] = z1;
            vertices[head++] = strip2[i];
            vertices[head++] = strip2[i+1];
            vertices[head++] = z2;
        }
        
        return head;
    }
    
    public
    PolyMesh(
        float[] color,
        double width,
        double height,
        double depth,
        float[] edgeColor)
    {
        // Use box specified by width, depth, and height as bounding box for
        // roof

        this.color = color;
        this.edgeColor = edgeColor;
        // Here the ring levels run along z (-halfHeight, width - halfHeight, halfHeight) and each
        // ring's corners give x and y.
        double halfWidth = width * 0.5;
        double halfDepth = depth * 0.5;
        double halfHeight = height * 0.5;
        double xOffset = width - halfHeight;
        // yOffset = 3·depth/8 is the first ring's lower y, and zStep = halfWidth/3 narrows that
        // ring in x to ±zStep; depth 8 gives yOffset 3 against halfDepth 4.
        double yOffset = halfDepth - depth * 0.125;
        double zStep = halfWidth / 3;

        // each ring: its level, then 4 vertices as coordinate pairs
        double[][] rings =
            new double[][] { { -halfHeight, -zStep, halfDepth, -zStep,
                              yOffset, zStep, yOffset, zStep, halfDepth },
                            { xOffset, -halfWidth, halfDepth, -halfWidth,
                              -halfDepth, halfWidth, -halfDepth, halfWidth,
                              halfDepth },
                            { halfHeight, -halfWidth, halfDepth, -halfWidth,
                              -halfDepth, halfWidth, -halfDepth, halfWidth,
                              halfDepth } };
        // Room for the same 19 segments as the constructor above: rings 0 and 2 joined, ring 1
        // open, then corner-to-corner joins, for 24 + 18 + 24 + 24 + 24 = 114 doubles.
        vertices = new double[6 * 19];
        // outline edges: around each ring (the middle ring stays open),
        // then between neighbouring rings
        int head = appendStrip(true, rings[0], 0);
        head = appendStrip(false, rings[1], head);
        head = appendStrip(true, rings[2], head);
        head = appendQuadStrip(rings[0], rings[1], head);
        appendQuadStrip(rings[1], rings[2], head);
        
        // compute normal for the ramp part of the roof
        double magnitude = Math.sqrt(height * height + ( depth + yOffset )
                                     * ( depth + yOffset ));
        // Scales height and depth + yOffset to unit length and places them in the ramp normal with
        // roles swapped, rampY from height and rampZ from depth + yOffset; height 6 and depth 8
        // give 11, magnitude ≈ 12.53, rampY ≈ 0.479 and rampZ ≈ 0.878.
        double normY = ( depth + yOffset ) / magnitude;
        double normZ = height / magnitude;
        double rampY = normZ;
        double rampZ = normY;
        
        // compute normal for the slanted sides;
        // symmetric, so no need compute separately
        magnitude = Math.sqrt(zStep * 4. * zStep + height * height);
        // One magnitude serves both slanted sides; their normals differ only in the sign of x.
        double normX = height / magnitude;
        normZ = 2. * zStep / magnitude;
 
        // Nine normals in faceCorners order: -y, +y, -x, +x, +z, -z, the ramp, then the slanted
        // sides at -x and +x.
        normals =
            new double[] { 0, -1, 0,
                          0, 1, 0,
                          -1, 0, 0,
                          1, 0, 0,
                          0, 0, 1,
                          0, 0, -1,
                          0, rampY, rampZ,
                          -normX, 0, normZ,
                          normX, 0, normZ };

        // each pair is (ring, corner of that ring)
        int[][] faceCorners = new int[][] {{ 1, 1, 1, 2, 2, 2, 2, 1 },
                { 2, 0, 2, 3, 1, 3, 0, 3, 0, 0, 1, 0 },
                { 1, 1, 2, 1, 2, 0, 1, 0 },
                { 2, 2, 1, 2, 1, 3, 2, 3 },
                { 2, 1, 2, 2, 2, 3, 2, 0 },
                { 0, 2, 0, 1, 0, 0, 0, 3 },
                { 0, 2, 0, 1, 1, 1, 1, 2 },
                { 0, 1, 1, 1, 1, 0, 0, 0 },
                { 1, 2, 0, 2, 0, 3, 1, 3 } };
        // One face per faceCorners row; every row has four corners except the second, which has
        // six because its y = halfDepth face runs along all three rings.
        faces = new double[faceCorners.length][];
        
        for (int p = 0; p < faces.length; ++p)
        {
            int[] faceCorner = faceCorners[p];
            double[] faceValues = new double[3*(faceCorner.length/2)];
            int index1 = 0;
        
            for (int q = 0; q < faceCorner.length; q = q + 2)
            {
                double[] ringVertices = rings[faceCorner[q]];
                // Corner c's x sits at 1 + 2c with y right after it, because element 0 is the
                // ring's level, used as z; the pair (1, 2) yields x = ring[5], y = ring[6], z =
                // ring[0].
                int index = 1 + 2 * faceCorner[q + 1];
                faceValues[index1++] = ringVertices[index];
                faceValues[index1++] = ringVertices[index + 1];
                faceValues[index1++] = ringVertices[0];
            }
            faces[p] = faceValues;
        }
    }
    
    /**
     * Leaves vertices, faces and normals null; clipByPlane builds its second mesh with this and
     * fills the arrays through assignData.
     */
    private
    PolyMesh(
        float[] color,
        float[] edgeColor)
    {
        this.color = color;
        this.edgeColor = edgeColor;
    }
    
    /**
     * The geometry arrays go through MiscUtils.copyArray, each face separately, while color and
     * edgeColor keep the same array references as copyMe, so both meshes share their colors.
     */
    public
    PolyMesh(
        PolyMesh copyMe)
    {
        vertices = MiscUtils.copyArray(copyMe.vertices);

        faces = new double[copyMe.faces.length][];
        for ( int i = 0; i < faces.length; ++i )
        {
            faces[i] = MiscUtils.copyArray(copyMe.faces[i]);
        }
        
        normals = MiscUtils.copyArray(copyMe.normals);
        
        color = copyMe.color;
        edgeColor = copyMe.edgeColor;
    }
    
    /**
     * Stores the caller's array itself; drawFaces reads its first three entries.
     */
    public final void
    setColor(
        float[] color)
    {
        this.color = color;
    }
    
    /**
     * Concatenates the first dim values of each list element; two six-double segments with dim 6
     * give a 12-double array.
     */
    private static double[]
    flattenList(
        int dim,
        ArrayList list)
    {
        double[] data = new double[dim * list.size()];
        Iterator iter = list.iterator();
        for ( int i = 0; i < data.length; i += dim )
        {
            double[] point = (double[])iter.next();
            System.arraycopy(point, 0, data, i, dim);
        }
        return data;
    }
    
    /**
     * Replaces all three geometry arrays of this mesh; vertex elements are six-double segments,
     * and normal elements are three-double vectors in the same order as the faces.
     */
    private void
    assignData(
        ArrayList vertexList,
        ArrayList normalList,
        ArrayList faceList)
    {
        vertices = flattenList(6, vertexList);
        normals = flattenList(3, normalList);
        faces = new double[faceList.size()][];
        faceList.toArray(faces);
    }
    
    /**
     * Adds (dx, dy, dz) to each xyz triple; the data length must be a multiple of 3, or the last
     * partial triple indexes past the end.
     */
    private static void
    translateArray(
        double dx,
        double dy,
        double dz,
        double[] data)
    {
        for ( int i = 0; i < data.length; i += 3 )
        {
            data[i] += dx;
            data[i + 1] += dy;
            data[i + 2] += dz;
        } 
    }
    
    /**
     * Moves both the outline segments and the face corners; normals are directions and stay as
     * they are.
     */
    public final void
    translate(
        double dx,
        double dy,
        double dz)
    {
        translateArray(dx, dy, dz, vertices);
        for ( int i = 0; i < faces.length; ++i )
        {
            translateArray(dx, dy, dz, faces[i]);
        }
    }
    
    /**
     * Returns {minX, minY, minZ, maxX, maxY, maxZ} over the outline points only, with min and max
     * both starting at the first point; points (1,2,3) and (-1,5,0) give {-1, 2, 0, 1, 5, 3}, and
     * an empty vertices array makes the first arraycopy throw.
     */
    public final double[]
    getBounds()
    {
        double[] bounds = new double[6];
        System.arraycopy(vertices, 0, bounds, 0, 3);
        System.arraycopy(vertices, 0, bounds, 3, 3);
        
        // i advances inside the inner loop, three coordinates per pass, while j selects the axis.
        for ( int i = 3; i < vertices.length; )
        {
            for ( int j = 0; j < 3; ++j )
            {
                double coord;
                // else-if is enough because a value below the current minimum cannot also exceed
                // the maximum while min ≤ max.
                if ( (coord = vertices[i++]) < bounds[j] )
                {
                    bounds[j] = coord;
                }
                else if ( bounds[j+3] < coord )
                {
                    bounds[j+3] = coord;
                }
            }
        }
        return bounds;
    }
    
    /**
     * Returns the point where the segment from offset p1 to offset p2 reaches level on axis dim:
     * weight = (level - val1)/(val2 - val1), result = p1 + weight·(p2 - p1); dim values 0 and 4
     * with level 1 give weight 0.25. Callers pass only ends strictly on opposite sides of level,
     * so the divisor is nonzero.
     */
    private static double[]
    interpolate(
        int p1,
        int p2,
        double[] source,
        int dim,
        double level)
    {
        double val1 = source[p1+dim];
        double val2 = source[p2+dim];
        double weight = (level - val1) / (val2 - val1);
        double[] interpolated = new double[3];        
        for ( int i = 0; i < 3; ++i )
        {
            interpolated[i] = weight * source[p2+i] + (1-weight) * source[p1+i];
        }

        return interpolated;
    }
    
    /**
     * Cuts the segment p1→p2 at level into two six-double segments, p1→cut and cut→p2, using the
     * same weight as interpolate.
     */
    private static double[][]
    splitEdge(
        int p1,
        int p2,
        double[] source,
        int dim,
        double level)
    {
        double val1 = source[p1+dim];
        double val2 = source[p2+dim];
        double weight = (level - val1) / (val2 - val1);
        double[][] split =
           new double[][] { new double[6], new double[6] };
        double[] interpolated = new double[3];
        
        for ( int i = 0; i < 3; ++i )
        {
            interpolated[i] = weight * source[p2+i] + (1-weight) * source[p1+i];
        }
        
        // Sets the cut's dim coordinate to exactly level, so rounding in the weighted sum cannot
        // leave it slightly off the plane.
        interpolated[dim] = level;

        System.arraycopy(source, p1, split[0], 0, 3);
        System.arraycopy(interpolated, 0, split[0], 3, 3);
        System.arraycopy(interpolated, 0, split[1], 0, 3);
        System.arraycopy(source, p2, split[1], 3, 3);
        
        return split;
    }
    
    private static double[]
    copySegment(
        int segLength,
        int start,
        double[] source)
    {
        double[] dest = new double[segLength];
        System.arraycopy(source, start, dest, 0, segLength);
        return dest;
    }
    
    /**
     * Splits this mesh at the plane where coordinate dim (0 = x, 1 = y, 2 = z) equals level. Parts
     * below level collect in the lists ending in 1, parts above in those ending in 2. With
     * keepUpper true this mesh keeps list 1 and the new mesh gets list 2; with keepUpper false it
     * is the reverse. Segments and faces lying entirely on the plane join the side this mesh
     * keeps.
     */
    public final PolyMesh
    clipByPlane(
        boolean keepUpper,
        int dim,
        double level)
    {
        // clip individual line segments
        ArrayList edgeList1 = new ArrayList();
        ArrayList edgeList2 = new ArrayList();
 
        for ( int i = 0; i < vertices.length; i += 6 )
        {
            double dir;
            // A segment with equal dim values at both ends is parallel to the plane and goes whole
            // to one side.
            if ( (dir = vertices[i+dim+3] - vertices[i+dim]) == 0 )
            {
                if ( 0 < vertices[i+dim] - level )
                {
                    edgeList2.add(copySegment(6, i, vertices));
                }
                else if ( vertices[i+dim] - level < 0 )
                {
                    edgeList1.add(copySegment(6, i, vertices));
                }
                else if ( keepUpper )
                {
                    edgeList1.add(copySegment(6, i, vertices));
                }
                else
                {
                    edgeList2.add(copySegment(6, i, vertices));
                } // const
            }
            else  // dir != 0
            {
                // Increasing segment: if it starts at or above level it lies wholly above, if it
                // ends at or below level it lies wholly below, and otherwise it straddles level
                // and is split with the lower piece in list 1.
                if ( 0 < dir )
                {
                    if ( level <= vertices[i+dim] )
                    {
                        edgeList2.add(copySegment(6, i, vertices));
                    }
                    else if ( vertices[i+dim+3] <= level )
                    {
                        edgeList1.add(copySegment(6, i, vertices));
                    }
                    else
                    {
                        double[][] split =
                            splitEdge(i, i+3, vertices, dim, level);
                        edgeList1.add(split[0]);
                        edgeList2.add(split[1]);
                    }
                }
                else
                {
                    // Decreasing segment: same tests with the endpoints swapped; splitEdge runs
                    // from the lower end, so both stored pieces point opposite to the original
                    // segment.
                    if ( level <= vertices[i+dim+3] )
                    {
                        edgeList2.add(copySegment(6, i, vertices));
                    }
                    else if ( vertices[i+dim] <= level )
                    {
                        edgeList1.add(copySegment(6, i, vertices));
                    }
                    else
                    {
                        double[][] split =
                            splitEdge(i+3, i, vertices, dim, level);
                        edgeList1.add(split[0]);
                        edgeList2.add(split[1]);
                    }
                }
            }
        }
        
        // clip faces
        ArrayList faceList1 = new ArrayList();
        ArrayList normalList1 = new ArrayList();
        ArrayList faceList2 = new ArrayList();
        ArrayList normalList2 = new ArrayList();
        int faceIndex = 0;
        
        // faceIndex steps three doubles per face, pointing at the current face's normal.
        for ( int i = 0; i < faces.length; ++i, faceIndex += 3 )
        {
            // Takes its own copy of the normal; every piece of a split face adds this same array,
            // and flattenList later copies the values out.
            double[] normal = new double[3];
            System.arraycopy(normals, faceIndex, normal, 0, 3);
            int numPos = 0;   // count the vertices below the level
            int numNeg = 0;   // count the vertices above the level
            BitSet pos = new BitSet();
            BitSet neg = new BitSet();
            double[] face = faces[i];
            int numVertices = 0;
            
            // j starts at the dim coordinate of the first corner and steps one corner at a time,
            // so numVertices ends as the corner count; pos marks corners below level, neg those
            // above, and corners exactly on level are in neither.
            for ( int j = dim; j < face.length; numVertices++, j += 3 )
            {
                if ( face[j] < level )
                {
                    ++numPos;
                    pos.set(numVertices);
                }
                else if ( level < face[j] )
                {
                    ++numNeg;
                    neg.set(numVertices);
                }
            } 

            // A face that does not cross the plane goes whole: with none above it goes to list 1,
            // with none below to list 2, and with all corners on the plane to the side this mesh
            // keeps.
            if ( numNeg == 0 )
            {
                if ( numPos == 0 )
                {
                // all vertices lie on the level
                    if ( keepUpper )
                    {
                        normalList1.add(normal);
                        faceList1.add(MiscUtils.copyArray(face));   // added all
                    }
                    else
                    {
                        normalList2.add(normal);
                        faceList2.add(MiscUtils.copyArray(face));  // added all
                    }
                }
                else 
                {
                // none above the level, face is below level
                    normalList1.add(normal);
                    faceList1.add(MiscUtils.copyArray(face));    // added all
                }
            }
            else if ( numPos == 0 )
            {
            // none below the level, face is above level
                normalList2.add(normal);
                faceList2.add(MiscUtils.copyArray(face));   // added all
            }
            else
            {
                // Reached only when the face has corners strictly on both sides.
                int numOn = numVertices - numPos - numNeg;
                if ( numOn > 0 )
                {
                // vertices on the level join the side chosen by keepUpper
                    for ( int j = 0; j < numVertices; ++j )
                    {
                        // Corners on the level join the side this mesh keeps; after this every
                        // corner is in pos or neg, so a side change between neighbours marks a
                        // crossing.
                        if ( !pos.get(j) && !neg.get(j) ) 
                        {
                            if ( keepUpper ) pos.set(j);
                            else neg.set(j);
                        }
                    }
                }
                
                // split the face into pieces at the crossings
                
                int[][] polygons = new int[numVertices][3];
                // Each corner starts at most one crossing edge, so numVertices rows suffice for
                // polygons. Each splits entry holds two cut points: index 0 opens the run after
                // the crossing and index 1 closes the run before it, and either may stay null.
                double[][][] splits = new double[3*numVertices][2][];
                // polygons[*][0] -- starting index on the crossing edge
                // polygons[*][1] -- ending index on the crossing edge
                // polygons[*][2] -- 0 for below level, 1 for above level
                
                int[] position = new int[4];  // 0: start, 1: end, 2: dim, 3: #sp
                // position and sign are shared with splitAtCrossing, which reads start, end and
                // dim and increments the crossing count in position[3]; offsets count doubles, so
                // corner k is at 3k.
                boolean[] sign = new boolean[2];  // sign[0] for "start", sign[1] for "end"
                position[2] = dim;
                sign[0] = pos.get(0);
                
                // the closing edge back to vertex 0 is handled after the loop
                for ( int j = 1; j < numVertices; ++j )
                {
                    position[1] = position[0] + 3;
                    sign[1] = pos.get(j);
                    splitAtCrossing(level, face, sign, position, polygons, splits);
                    sign[0] = sign[1];
                    position[0] = position[1];
                }

                // Handles the edge from the last corner back to corner 0, which closes the
                // polygon.
                position[1] = 0;
                sign[1] = pos.get(0);
                splitAtCrossing(level, face, sign, position, polygons, splits);
                
                // walk the face from crossing to crossing
                int numBreaks = position[3] - 1;
                // numBreaks is the index of the last crossing; going around a face with corners on
                // both sides changes side an even number of times, at least twice, so it is at
                // least 1. pointB is the point put before a run's corners and starts from the last
                // crossing.
                double[] pointB = splits[numBreaks][1];
                int[] positionB = new int[2];

                positionB[0] = polygons[numBreaks][1];
            
                for ( int j = 0; j <= numBreaks; ++j )
                {
                    double[] pointA = splits[j][1];
                    positionB[1] = polygons[j][0];
                    // Distance in doubles from the run's first corner to its last, wrapped around
                    // the face; in a 12-double face a run from offset 9 to 3 gives -6 + 12 = 6, so
                    // loLength = 3·(1 + 2) = 9, three corners (9, 0, 3).
                    int delta = positionB[1] - positionB[0];
                    if ( delta < 0 )
                    {
                        delta += face.length;
                    }
                    int loLength = 3 * ( 1 + delta / 3 );
                    int len = loLength;
                    // Makes room for each cut point that is present; an entry is null when its
                    // crossing has a corner lying on the level.
                    if ( pointB != null ) len += 3;
                    if ( pointA != null ) len += 3;
                    double[] lowerFace = new double[len];
                    int p = 0;
                    if ( pointB != null )
                    {
                        System.arraycopy(pointB, 0, lowerFace, 0, 3);
                        p += 3;
                    }

                    // copy the edge
                    int index = positionB[0];
                    // Walks forward from the run's first offset, wrapping to 0 past the face end,
                    // stopping before positionB[1]; the block below copies that final corner.
                    for ( ; index != positionB[1]; p += 3 )
                    {
                        System.arraycopy(face, index, lowerFace, p, 3);
                        if ( ( index += 3 ) >= face.length )
                        { // wrap around
                            index -= face.length;
                        }
                    }
                    
                    { // copy remaining single index
                        System.arraycopy(face, index, lowerFace, p, 3);
                        p += 3;
                    }
                    
                    if ( pointA != null )
                    {
                        System.arraycopy(pointA, 0, lowerFace, p, 3);
                    }
                
                    // The run's side is the one splitAtCrossing recorded for the crossing that
                    // ends it.
                    if ( polygons[j][2] == 0 )  // below level
                    {
                        normalList1.add(normal);
                        faceList1.add(lowerFace);
                    }
                    else  // above level
                    {
                        normalList2.add(normal);
                        faceList2.add(lowerFace);
                    }
                    // The next run begins at the offset where this one ended and is opened by this
                    // crossing's index-0 cut point.
                    positionB[0] = positionB[1];
                    pointB = splits[j][0];
                }
            }
        }
        // The new mesh shares this mesh's color arrays; keepUpper decides which lists it receives.
        PolyMesh clippedMesh1 = new PolyMesh(this.color, edgeColor);
        if ( keepUpper )
        {
            assignData(edgeList1, normalList1, faceList1);
            clippedMesh1.assignData(edgeList2, normalList2, faceList2);
        }
        else
        {
            clippedMesh1.assignData(edgeList1, normalList1, faceList1);
            assignData(edgeList2, normalList2, faceList2);
        }
        return clippedMesh1;
    }
    
    /**
     * Called once per polygon edge, with the start and end offsets in index[0] and index[1]. When
     * the two corners lie on different sides, it records the crossing in row index[3] of polys
     * (start, end, and 0 if start is on the below side or 1 otherwise), stores its cut points in
     * splits and increments index[3]; otherwise it changes nothing.
     */
    private void
    splitAtCrossing(
        double level,
        double[] face,
        boolean[] sign,
        int[] index,
        int[][] polys,
        double[][][] splits)
    {
        if ( sign[0] != sign[1] )
        {
            // record a crossing between start and end
            int splitIdx = index[3];
            int start = index[0];
            int end = index[1];
            polys[splitIdx][0] = start;
            polys[splitIdx][1] = end;
            int dim = index[2];
            if ( sign[0] )
            {
                polys[splitIdx][2] = 0;
                // Both corners are strictly off the plane, so the interpolated point closes the
                // run before the crossing and opens the run after it.
                if ( face[start+dim] < level )
                {
                    if ( level < face[end+dim] )
                    {
                        splits[splitIdx][0] = splits[splitIdx][1] =
                            interpolate(start, end, face, dim, level);
                    } // interpolated point serves both pieces
                    else
                    {
                        // The end corner lies on the level (assigned above); it closes the run
                        // before the crossing, and no opening point is stored.
                        splits[splitIdx][1] = getPoint(end, face);
                    }
                }
                else
                {
                    // The start corner lies on the level (assigned below); it becomes the opening
                    // point of the run after the crossing.
                    splits[splitIdx][0] = getPoint(start, face);
                }
            }
            else
            {
                // Mirror case, with the start corner on the above side.
                polys[splitIdx][2] = 1;
                if ( level < face[start+dim] )
                {
                    if ( face[end+dim] < level )
                    {
                        // Arguments are reversed, so the weight runs from end to start; the
                        // resulting point is the same.
                        splits[splitIdx][0] = splits[splitIdx][1] =
                            interpolate(end, start, face, dim, level);
                    } // interpolated point serves both pieces
                    else
                    {
                        splits[splitIdx][1] = getPoint(end, face);
                    }
                }
                else
                {
                    splits[splitIdx][0] = getPoint(start, face);
                }
            }
            ++index[3];
        }       
    }
    
    /**
     * Copies the xyz triple at offset index into a new array.
     */
    private static double[]
    getPoint(
        int index,
        double[] source)
    {
        double[] point = new double[3];
        System.arraycopy(source, index, point, 0, 3);
        return point;
    }
    
    /**
     * Negates the first value of each triple, the x coordinate.
     */
    private static void
    negateX(
        double[] data)
    {
        for ( int i = 0; i < data.length; i += 3 )
        {
            data[i] = -data[i];
        }
    }
    
    /**
     * Reflects the mesh across the plane x = 0; segments, face corners and normals all have x
     * negated, so the normals match the mirrored faces.
     */
    public final void
    mirrorX()
    {
        negateX(normals);
        for ( int i = 0; i < faces.length; ++i )
        {
            negateX(faces[i]);
        }
        negateX(vertices);        
    }
    
    /**
     * Sets the fill color once, then for face i sends normals[3i] to normals[3i+2] and draws its
     * corners as one GL_POLYGON; OpenGL draws these correctly only for convex, planar polygons.
     */
    public final void
    drawFaces(
        GL2 gl)
    {
        gl.glColor3fv(color, 0);
        for ( int i = 0, index = 0; i < faces.length; ++i, index += 3 )
        {
            gl.glNormal3dv(normals, index);
            double[] face = faces[i];
            gl.glBegin(GL2.GL_POLYGON);
            for ( int j = 0; j < face.length; j += 3 )
            {
                gl.glVertex3dv(face, j);
            }
            gl.glEnd();
        }
    }

    public final void
    drawEdges(
        GL2 gl)
    {
        // The outline is drawn only when an edge color is set.
        if ( edgeColor != null )
        {
            gl.glColor3fv(edgeColor, 0);    
            gl.glBegin(GL2.GL_LINES);
            // GL_LINES joins points in consecutive pairs, which matches the
            // six-doubles-per-segment layout of vertices.
            for ( int i = 0; i < vertices.length; i += 3 )
            {
                gl.glVertex3dv(vertices, i);
            }
            gl.glEnd();
        }
    }
}

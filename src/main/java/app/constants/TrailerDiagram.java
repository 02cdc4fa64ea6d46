/*
 * Draws a box-shaped model whose eight corners come from Polyhedron.emitOutline, both as an OpenGL
 * perspective view and as a Graphics2D overlay of edge labels. The calls must come in order:
 * layoutAndMeasure (or addPoint then computeDiameter) fills nodeArray and maxDia, buildEdges links
 * corners, setPitchAndYaw rotates every vertex, setupProjection picks scale and offsets and loads
 * the projection matrix, and paint draws the labels. Scale, offsets, trig values and view distance
 * live in fields that the Vertex, Cell, Segment, Edge, Candidate and SearchState objects read back
 * through their owner reference. With labels set, a search over candidate placements fixes the
 * scale; without them the projected vertices are simply fitted to the viewport.
 */
package app.constants;

import com.jogamp.opengl.GL2;

import app.i18n.SimpleItem;
import app.layout.ScreenScale;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Each Vertex, Cell, Segment and Candidate is built with this instance as its owner, so they all
 * share its view fields.
 */
public final class TrailerDiagram	{

	// the layout scale is the cost of the pairing that a search stopped at
	static void applyCandidate(TrailerDiagram diagram, Candidate pairing)	{
		// Only the scale changes; offsetX and offsetY keep their current values.
		diagram.scaleFactor = pairing.cost;
	}

	/**
	 * Appends four entries as key, text, key, text from the static labels, not from the
	 * per-instance parts chosen by setParts.
	 */
	public static void addPartNames(ArrayList parmList)	{
		parmList.add("nose");
		parmList.add(nosePart.getDisplayText());
		parmList.add("door");
		parmList.add(doorPart.getDisplayText());
		}
	
	/**
	 * Holds the caller's stroke while an edge's leader lines are drawn with innerStroke, so it can
	 * be put back.
	 */
	private Stroke savedStroke = null;
	private BasicStroke innerStroke = null;
	
    /**
     * viewAngle is pi/8 radians; viewTan caches its tangent and aspectScale is derived from it in
     * setupProjection.
     */
    private double viewAngle = 0.39269908169872414, aspectScale = 0.0, viewTan = 0.0;
    /**
     * viewDistance is set to -2 * maxDia by setupProjection, placing the camera two diameters from
     * the model.
     */
    private double zoom = 1.0, pitchAngle = 0.0, yawAngle = 0.0, viewDistance = 0.0;
    public double drawScale = 1.0;
    /**
     * scaleFactor and the offsets are written by fitToBounds, layoutLabels or applyCandidate and
     * read by projectPoint, rayThrough and the projection matrix.
     */
    double scaleFactor = 0.5, offsetX = 0.0, offsetY = 0.0;
    public static final int[] spanA = {0, 3, 4}, spanB = {0, 3, 4, 3, 4},
    	spanC = {0, 3, 2, 3, 4};
    private static final int[] spanD = {0, 3, 3, 3, 3};
    public static final int[] faceB = {0, 1, 2, 3, 4};
    /** Nodes hidden in a view that shows the whole model: none. */
    public static final int[] defaultView = {};
    private static final int[] faceC = {0, 1, 1, 3, 3};
    /**
     * Stored by setLabels together with labelText.
     */
    int[] faceD = null;
    private double maxDia = 0.0;
    boolean hasFirstPart = false;
    /**
     * Both labels are registered once, when the class loads, and serve as the default part names.
     */
    private static SimpleItem nosePart = SimpleItem.add("Nose",
		"Label for shipping trailer diagram.");
    private static SimpleItem doorPart = SimpleItem.add("Door",
		"Label for shipping trailer diagram.");
	/**
	 * Slot 0 holds the nose name and slot 2 the door name; slot 1 stays null, which partNames
	 * turns into a spacer that paint puts between a label and a part name.
	 */
	private SimpleItem[] parts = {nosePart, null, doorPart};
    /**
     * Pixel widths of the three part names, measured in paint; a zero in slot 0 means they still
     * need measuring.
     */
    int[] fontWidth = new int[3];
    private int fontHeight = ScreenScale.scaleY(12);
	public boolean ready = false;
    /**
     * Height of one label band; layoutLabels recomputes it as about 1.3 times fontHeight.
     */
    int bandWidth = ScreenScale.scaleY(11);
    /**
     * Estimated pixel width of each label, indexed like labelText by an edge's cornerIndex.
     */
    double[] nodeWidth = null;
    private String[] labelText = null;
    int[] markCount = new int[5 + 1];
    /**
     * Collects vertices from addPoint until computeDiameter copies them into nodeArray.
     */
    private ArrayList nodeList = new ArrayList();
    Vertex[] nodeArray = null;
    /**
     * Trig cache filled by setPitchAndYaw; while it is all zero, every rotated or projected
     * coordinate collapses to zero.
     */
    private double cosPitch = 0.0, sinPitch = 0.0, cosYaw = 0.0, sinYaw = 0.0;
    int ruleCount = 4;
    /**
     * bandOffset and bandHeight are recomputed from fontHeight in layoutLabels.
     */
    int bandOffset = 19;
    int bandHeight = 32;
    /**
     * line receives the placed Edge labels during layoutLabels, and paint iterates it;
     * candidateList holds pairs to be ranked.
     */
    ArrayList edgeList = new ArrayList(), line = new ArrayList(),
    	candidateList = new ArrayList();
    /**
     * Sorted by Candidate's natural order and dropped again at the end of layoutLabels.
     */
    Candidate[] candidateSortArray = null;
    /**
     * Flags by cornerIndex; buildEdges leaves out any edge whose index is flagged.
     */
    private boolean[] markNode = new boolean[5 + 1];
    private ArrayList phaseArray = new ArrayList();
    private static final int[][] sizeTable = {
			/* 7 */ { 7, 10,  3,  7, 17, 28},
	        /* 8 */ { 8, 10,  3,  7, 17, 28},
	        /* 9 */ { 9, 10,  3,  7, 17, 28},
	        /*10 */ {10, 12,  3,  7, 17, 28},
	        /*11 */ {11, 12,  3,  7, 17, 28},
	        /*12 */ {12, 13,  3,  7, 17, 28},
	        /*13 */ {13, 14,  4,  7, 17, 28},
	        /*14 */ {14, 14,  4,  8, 18, 30},
	        /*15 */ {15, 15,  4,  8, 18, 30},
	        /*16 */ {16, 16,  4,  9, 18, 30},
	        /*17 */ {17, 16,  5,  9, 19, 32},
	        /*18 */ {18, 17,  5, 10, 19, 32},
	        /*19 */ {19, 18,  5, 11, 19, 32},
	        /*20 */ {20, 19,  6, 11, 19, 32},
	        /*25 */ {25, 22,  7, 13, 21, 35},
	        /*30 */ {30, 26,  9, 15, 24, 36},
	        /*35 */ {35, 30, 11, 17, 27, 39},
	        /*40 */ {40, 33, 12, 19, 30, 42}};

	/**
	 * The tangent is cached once because viewAngle is never reassigned.
	 */
	public TrailerDiagram()	{
		viewTan = Math.tan(viewAngle);
		}
		
	/**
	 * The loop uses parmIndexes.length, not parmCount; each index must lie in 0..5, and flags are
	 * only ever set, never cleared, so call it before buildEdges.
	 */
	public final void markExcluded(int parmCount, int[] parmIndexes)	{
		for (int i = 0; i < parmIndexes.length; i++)	{
			markNode[parmIndexes[i]] = true;
			}
		}
		
	/**
	 * hasFirstPart becomes true only for a non-null nose, and paint draws part names only then;
	 * slot 1 is left as it is.
	 */
	public final void setParts(SimpleItem parmNose, SimpleItem parmDoor)	{
		hasFirstPart = !(parmNose == null);
		parts[0] = parmNose;
		parts[2] = parmDoor;
		}
	
	/**
	 * doubleLineMultiplier is half the viewport width and aspectRatio half its height;
	 * availableWidth and availableHeight are the zoomed viewport less a small margin.
	 */
	double doubleLineMultiplier, aspectRatio, availableWidth, availableHeight;
	
	/**
	 * Returns the eye point in ray[0] and a direction in ray[1] for the screen point built from
	 * pointX and pointZ; pointY is not read.
	 */
	public final double[][] rayThrough(double pointX, double pointY, double pointZ, double scale)	{
		double[][] ray = new double[2][];
		
		double targetX = pointX - offsetX;
		double targetY = pointZ - offsetY;
		double viewWidth = scaleFactor;
		// Converts a screen offset into a slope at unit depth by undoing scaleFactor and the
		// caller's scale.
		double scaleTan = Math.tan(viewAngle) / (scale * scaleFactor);
		ray[0] = rotatePoint(0.0, 0.0, -viewDistance);
		ray[1] = rotatePoint(scaleTan * targetX, scaleTan * targetY,
			-viewDistance - 1.0);
		// Subtracting the eye point turns the second rotated point into a direction vector.
		for (int i = 0; i < 3; i++)
			ray[1][i] -= ray[0][i];
		return ray;
		}
		
	/**
	 * Rotates with the cached pitch and yaw sines and cosines; before setPitchAndYaw runs they are
	 * zero, so the result is (0, 0, 0).
	 */
	private double[] rotatePoint(double pointX, double pointY, double pointZ)	{
		double[] result = new double[3];
		
		double newX = cosPitch * pointX - sinPitch * pointZ;
		double newY = pointY;
		double newZ = sinPitch * pointX + cosPitch * pointZ;
		double newX2 = cosPitch * newX + sinPitch * newZ;
		double newY2 = cosYaw * pointY + sinYaw
			* (-sinPitch * newX + cosPitch * newZ);
		double newZ2 = -sinYaw * newY + cosYaw
			* (-sinPitch * newX + cosPitch * newZ);
		result[0] = cosPitch * newX2 - sinPitch * newZ2;
		result[1] = newY2;
		result[2] = sinPitch * newX2 + cosPitch * newZ2;
		return result;
		}
		
	/**
	 * A new vertex is not seen by setPitchAndYaw or the layouts until computeDiameter copies
	 * nodeList again.
	 */
	public final void addPoint(double vX, double vY, double vZ)	{
		nodeList.add(new Vertex(this, vX, vY, vZ));
		}
		
	/**
	 * Compares every pair of vertices on squared distance and takes one square root at the end;
	 * for (0,0,0) and (3,4,0) the maximum is 25, giving 5. With fewer than two vertices the result
	 * is 0.
	 */
	public final double computeDiameter()	{
		nodeArray = new Vertex[nodeList.size()];
		nodeList.toArray(nodeArray);
		maxDia = 0.0;
		for (int i = 1; i < nodeArray.length; i++)	{
			Vertex vA = nodeArray[i];
			for (int j = 0; j < i; j++)	{
				Vertex vB = nodeArray[j];
				double dx = vA.posX - vB.posX;
				double dy = vA.posY - vB.posY;
				double dz = vA.posZ - vB.posZ;
	    	   	double newDia = dx * dx + dy * dy + dz * dz;
	    	   	maxDia = Math.max(maxDia, newDia);
	    		}
			}
		maxDia = Math.sqrt(maxDia);
	    return maxDia;
		}
		
	/**
	 * The old vertices are cleared first, then Polyhedron.emitOutline receives this diagram and
	 * the dimensions.
	 */
	public final double layoutAndMeasure(double[] parmDim)	{
		nodeList.clear();
		Polyhedron.emitOutline(parmDim, this);
		return computeDiameter();
		}
		
	public final void setLabels(int[] parmFace, String[] parmText)	{
		this.faceD = parmFace;
		this.labelText = parmText;
		}
		
	/**
	 * Treats corners 0..7 as three-bit indices and joins pairs that differ in one bit, at most 12
	 * edges. For v=1, u=3 the xor 2 shifts down to 1, giving an edge; for v=0, u=3 the xor 3 keeps
	 * its low bit and is not 1, so no edge. The shift loop ends because u never equals v.
	 */
	public final void buildEdges()	{
		edgeList.clear();
		for (int u = 1; u < 8; u++)
			for (int v = 0; v < u; v++)	{
				// corners that differ in exactly one bit share an edge
				int f = v ^ u;
				while ((f & 1) == 0)
					f >>= 1;
				if (f == 1)	{
					Cell e = new Cell(this, v, u);
					if (!markNode[e.cornerIndex])
						edgeList.add(new Cell(this, v, u));
			        }
				}
			}
		
	/**
	 * Only stores the values; the trig cache and rotated coordinates change only through
	 * setPitchAndYaw.
	 */
	public final void setRotation(double[] parmRot)	{
		this.zoom = parmRot[0];
		this.pitchAngle = parmRot[1];
		this.yawAngle = parmRot[2];
		}
			
	/**
	 * Same order as setRotation expects: zoom, pitch, yaw.
	 */
	public final double[] getRotation()	{
		return new double[] { zoom, pitchAngle, yawAngle };
		}
			
	/**
	 * Needs nodeArray from computeDiameter. Pitch turns x and z about the y axis, then yaw turns y
	 * and the new z; with both angles zero every rotated coordinate equals the original.
	 */
	public final void setPitchAndYaw(double parmPitch, double parmYaw)	{
		this.pitchAngle = parmPitch;
		this.yawAngle = parmYaw;
		cosPitch = Math.cos(pitchAngle);
		sinPitch = Math.sin(pitchAngle);
		cosYaw = Math.cos(yawAngle);
		sinYaw = Math.sin(yawAngle);
			
		for (int i = 0; i < nodeArray.length; i++)	{
			Vertex v = nodeArray[i];
			v.rotatedX = v.posX * v.owner.cosPitch + v.posZ * v.owner.sinPitch;
			double newZ = -v.posX * v.owner.sinPitch + v.posZ * v.owner.cosPitch;
			v.rotatedY = v.posY * v.owner.cosYaw - newZ * v.owner.sinYaw;
			v.rotatedZ = v.posY * v.owner.sinYaw + newZ * v.owner.cosYaw;
			}
		}
		
	/**
	 * Must follow setPitchAndYaw, because both layout paths read the rotated coordinates and
	 * maxDia.
	 */
	public final void setupProjection(double vWidth, double vHeight,
			double vZoom, GL2 gl)	{
		this.zoom = vZoom;
		line.clear();
		candidateList.clear();
		gl.glMatrixMode(GL2.GL_PROJECTION);
		// Four pixels of width and two of height are held back before the zoom is applied.
		availableWidth = vZoom * (vWidth - 4.0);
		availableHeight = vZoom * (vHeight - 2.0);
		// The stroke grows with viewport size: 1000 plus 500 pixels gives 0.5 + 0.5 = 1.0, and the
		// width never drops below 1.
		float lineWidth = (float)(0.5 + (availableWidth + availableHeight) / 3000.0);
		this.innerStroke = new BasicStroke(Math.max(lineWidth, 1f));
		doubleLineMultiplier = vWidth * 0.5;
		aspectRatio = vHeight * 0.5;
		// Dividing x by viewTan times the half-width to half-height ratio keeps x and y projected
		// at the same scale.
		aspectScale = viewTan * doubleLineMultiplier / aspectRatio;
		// Depth is later taken as -rotatedZ - viewDistance, that is 2 * maxDia - rotatedZ, so
		// points stay in front while rotatedZ is below 2 * maxDia.
		viewDistance = -2.0 * maxDia;
		if (labelText == null)
			fitToBounds();
		else
			layoutLabels();
		// Near plane at a quarter diameter and far plane at four diameters; depthRange is
		// negative.
		double farDist = 4.0 * maxDia;
		double midDist = 0.25 * maxDia;
		double depthRange = midDist - farDist;
		double clipY = midDist * Math.tan(viewAngle);
		double clipX = clipY * vWidth / vHeight;
		// Column-major perspective matrix for glLoadMatrixd: x and y are multiplied by
		// scaleFactor, entries 8 and 9 shift by the offsets in normalized units, and the -1 makes
		// the divide use -z.
		double[] clipMatrix = {
			scaleFactor * midDist / clipX,
			0.0,
			0.0,
			0.0,
			0.0,
			scaleFactor * midDist / clipY,
			0.0,
			0.0,
			-2.0 * offsetX / vWidth,
			-2.0 * offsetY / vHeight,
			(midDist + farDist) / depthRange,
			-1.0,
			0.0,
			0.0,
			farDist * 2.0 * midDist / depthRange,
			0.0 };	
		gl.glLoadMatrixd(clipMatrix, 0);
		}
		
	/**
	 * Projects every vertex and tracks [minX, maxX, minY, maxY] in bounds; the else-if is enough
	 * because vertex 0 sets both ends of each range.
	 */
	private void fitToBounds()	{
		double[] bounds = new double[4];
	        
		Vertex nd = nodeArray[0];
		double dx = -nd.rotatedZ - nd.owner.viewDistance;
		nd.screenX = nd.rotatedX * nd.owner.doubleLineMultiplier
			/ (dx * nd.owner.aspectScale);
		bounds[0] = bounds[1] = nd.screenX;
		nd.screenY = nd.rotatedY * nd.owner.aspectRatio / (dx * nd.owner.viewTan);
		bounds[2] = bounds[3] = nd.screenY;
		for (int i = 1; i < nodeArray.length; i++)	{
			nd = nodeArray[i];
			dx = -nd.rotatedZ - nd.owner.viewDistance;
			nd.screenX = nd.rotatedX * nd.owner.doubleLineMultiplier
				/ (dx * nd.owner.aspectScale);
			if (nd.screenX < bounds[0])	{
				bounds[0] = nd.screenX;
			} else if (bounds[1] < nd.screenX)	{
	        	bounds[1] = nd.screenX;
	            }
			nd.screenY = nd.rotatedY * nd.owner.aspectRatio / (dx * nd.owner.viewTan);
			if (nd.screenY < bounds[2])	{
				bounds[2] = nd.screenY;
			} else if (bounds[3] < nd.screenY)	{
	        	bounds[3] = nd.screenY;
	            }
			}
		// The smaller of the two ratios wins, so both extents fit: spans 2 by 1 in 800 by 600 give
		// 400 and 600, and 400 is used. If every x is equal, the width ratio is infinite and the
		// height ratio wins.
		scaleFactor = availableWidth / (bounds[1] - bounds[0]);
		double scaleHeight = availableHeight / (bounds[3] - bounds[2]);
		scaleFactor = Math.min(scaleFactor, scaleHeight);
		// Centering offsets are the negated midpoints of the projected bounds.
		offsetX = -0.5 * (bounds[1] + bounds[0]);
		offsetY = -0.5 * (bounds[3] + bounds[2]);
			
		for (int i = 0; i < nodeArray.length; i++)	{
			nd = nodeArray[i];
			nd.screenX = (nd.screenX + nd.owner.offsetX) * nd.owner.scaleFactor;
			nd.screenY = (nd.screenY + nd.owner.offsetY) * nd.owner.scaleFactor;
			}
	    // This leaves the offsets in scaled units, the form the projection matrix divides by the
	    // viewport size.
	    offsetX *= scaleFactor;
	    offsetY *= scaleFactor;
		}
		
	/**
	 *  Places the edge labels and picks the best scale for the labelled layout.
	 */
	private void layoutLabels()	{
		// Font size tracks the geometric mean of the space: 800 by 200 gives root 2 and
		// scaledHeight 400, so fontHeight 13 at drawScale 1; it is capped at a third of the
		// smaller side.
		line.clear();
		double aspect = availableWidth / availableHeight;
		double root = Math.sqrt(aspect);
		double scaledHeight = root * availableHeight;
		fontHeight = (int)(0.5 + drawScale * scaledHeight / 32.0);
		fontHeight = (int)Math.min(fontHeight,
			Math.min(availableWidth, availableHeight) / 3.0);
		// With fontHeight 13: bandWidth 17, intrudePerLetter 1, dotKernCorrection 3,
		// labelCharWidth 9, bandOffset 14, bandHeight 23. Below 7 the integer division truncates
		// toward zero.
		bandWidth = (int)(0.48 + 1.3 * fontHeight);
		int intrudePerLetter = (fontHeight - 7) / 5;
		int dotKernCorrection = 2 + intrudePerLetter;
		int labelCharWidth = (int)(7.0 + (fontHeight - 7) / 2.8);
		bandOffset = (int)(17.0 - (fontHeight - 7) / 2.8);
		bandHeight = bandOffset + 9;
		nodeWidth = new double[labelText.length];
		
		// A label containing '.' counts one character at dotKernCorrection instead of
		// labelCharWidth: "12.5" gives 3 + 9 * 3 = 30, plus 2 is 32. Entries must not be null.
		// Zeroing fontWidth[0] makes paint measure the part names again.
		for (int i = 0; i < labelText.length; i++)	{
			String labelStr = labelText[i];
			if (labelStr.indexOf('.') < 0)	{
				nodeWidth[i] = labelCharWidth * labelStr.length();
				} else	{
		        nodeWidth[i] = dotKernCorrection + labelCharWidth * (labelStr.length() - 1);
		        }
			nodeWidth[i] += 2.0;
			fontWidth[0] = 0;
			}
		
		// Vertices are projected without scale or offset, since the scale is what the search
		// decides.
		Segment[] clone = new Segment[nodeArray.length];
		for (int i = 0; i < nodeArray.length; i++)	{
			Vertex nd = nodeArray[i];
			double dx = -nd.rotatedZ - nd.owner.viewDistance;
			nd.screenX = nd.rotatedX * nd.owner.doubleLineMultiplier
				/ (dx * nd.owner.aspectScale);
			nd.screenY = nd.rotatedY * nd.owner.aspectRatio
				/ (dx * nd.owner.viewTan);
			clone[i] = new Segment(this, nodeArray[i]);
			}
		
		// Each vertex pair becomes one candidate, 28 for eight vertices.
		for (int i = 1; i < clone.length; i++)	{
			Segment nd = clone[i];
			for (int j = 0; j < i; j++)	{
	        	candidateList.add(new Candidate(this, clone[j], nd));
				}
	        }
		
		Arrays.fill(markCount, 0);
		line.clear();
		Iterator iter = edgeList.iterator();
		// (dx, dy) is the edge turned 90 degrees on screen; the edge is flagged only if every
		// neighbouring edge at both ends lies on the same side as the first, so the loop stops at
		// the first failure. A null first neighbour shifts the start to index 1.
		while (iter.hasNext())	{
			Cell e = (Cell)iter.next();
	       	e.firstNode = null;
	        e.secondNode = null;
	        e.thirdNode = null;
	        e.fourthNode = null;
	        double dx = e.end.screenY - e.start.screenY;
	        double dy = e.start.screenX - e.end.screenX;
	        e.flagged = false;
	        int k = 0;
	        if (e.startEdges[0] == null)
	        	k++;
		    double sgn = Cell.dotProduct(dx, dy, e.startEdges[k], e.start);
		    e.flagged = 0.0 < sgn * Cell.dotProduct(dx, dy, e.endEdges[k], e.end);
		    for (; e.flagged && k < 3; k++)	{
		    	if (e.startEdges[k] != null)	{
		    		e.flagged = 0.0 < sgn * Cell.dotProduct(dx, dy, e.startEdges[k], e.start);
		    		if (e.flagged)
		    			e.flagged = 0.0 < sgn * Cell.dotProduct(dx, dy, e.endEdges[k], e.end);
		    		}
		        }
		    if (e.flagged)	{
		    	// A zero factor means no side can be chosen, so the edge gets no label segments.
		    	if (e.isBoundary)	{
		    		double factor = sgn * -dx;
		    		double orient = 0.0 < factor ? 1 : -1;
		    		if (factor == 0.0)
		    			continue;
		    		e.firstNode = new Segment(e.owner, e, e.start, orient, 0.0);
		    		e.thirdNode = new Segment(e.owner, e, e.end, orient, 0.0);
		    	} else	{
		    		// Perpendicular segments are added only when the sign is non-zero; the
		    		// segments along the neighbouring edge use slot 0, or slot 2 when slot 0 is
		    		// empty.
		    		double orient = sgn * dy;
		    		double spin = 0.0 < orient ? 1 : -1;
		    		if (orient != 0.0)	{
		    			e.secondNode = new Segment(e.owner, e, e.start, 0.0, -spin);
		    			e.fourthNode = new Segment(e.owner, e, e.end, 0.0, -spin);
		    			e.addFace(e.secondNode, e.fourthNode, clone);
		    			}
		    		if (e.startEdges[0] != null)	{
		    			e.firstNode = new Segment(e.owner, e, e.startEdges[0], e.start);
		    			e.thirdNode = new Segment(e.owner, e, e.endEdges[0], e.end);
		    		} else	{
		    			e.firstNode = new Segment(e.owner, e, e.startEdges[2],
		    				e.start);
		    			e.thirdNode = new Segment(e.owner, e, e.endEdges[2],
		    				e.end);
		    			}
		    		}
		    	e.addFace(e.firstNode, e.thirdNode, clone);
		    	}
		    }
			
		Edge[] labels = new Edge[line.size()];
		line.toArray(labels);
		// Labels on edges with the same cornerIndex are not paired.
		for (int i = 1; i < labels.length; i++)	{
			Edge a = labels[i];
			for (int j = 0; j < i; j++)	{
				Edge b = labels[j];
				if (a.cornerIndex != b.cornerIndex)	{
			            candidateList.add(new Candidate(this, a, b));
					}
				}
			}
		candidateSortArray = new Candidate[candidateList.size()];
		candidateList.toArray(candidateSortArray);
		Arrays.sort(candidateSortArray);
			
		// list is used as a FIFO, so the search runs breadth-first until no state adds branches; a
		// strictly greater cost is needed to win, so ties keep the earlier state.
		SearchState search = new SearchState(this);
		ArrayList list = new ArrayList();
		search.expandBranches(list);
	        
		// keep the candidate layout with the largest scale
		while (list.size() > 0)	{
			SearchState s = (SearchState)list.remove(0);
			s.expandBranches(list);
			if (search.cost < s.cost)
				search = s;
			}
		scaleFactor = search.cost;
		    
		// Vertex 0 is scaled and seeds the box; each other vertex is passed to expandBounds.
		double[] bounds = new double[4];
		Vertex nd = nodeArray[0];
		nd.screenX *= nd.owner.scaleFactor;
		nd.screenY *= nd.owner.scaleFactor;
		nd = nodeArray[0];
		bounds[1] = nd.screenX;
		bounds[0] = bounds[1];
		bounds[3] = nd.screenY;
		bounds[2] = bounds[3];
		for (int i = 1; i < nodeArray.length; i++)	{
		    	nodeArray[i].expandBounds(bounds);
		    	}
		// Emptied so that accumulate leaves only the chosen layout's labels in line.
		line.clear();
		search.accumulate(bounds);
		    	
		iter = line.iterator();
		while (iter.hasNext())	{
		    	Edge e = (Edge)iter.next();
		    	e.vertexB.end.expandBounds(bounds);
		    	e.vertexA.calc_resize_bounds(bounds);
		    	e.vertexB.calc_resize_bounds(bounds);
		    	e.vertexC.calc_resize_bounds(bounds);
		    	}
		// Unlike fitToBounds, these offsets are not multiplied by scaleFactor.
		offsetX = -0.5 * (bounds[1] + bounds[0]);
		offsetY = -0.5 * (bounds[3] + bounds[2]);
	    
		// For each label: leader polylines, then a six-int box of anchor x, anchor y, text x,
		// baseline y, width and band height.
		iter = line.iterator();
		while (iter.hasNext())	{
			Edge e = (Edge)iter.next();
			e.leftSide = e.vertexA.asPointsList();
			e.pathA = e.vertexC.asPointsList();
			Segment n = e.vertexB;
			int[] box = new int[6];
			Vertex from = n.cell_label.start;
			Vertex to = n.cell_label.end;
			double margin = n.diagram.nodeWidth[n.cell_label.cornerIndex];
			double xapply, yapply;
			// A horizontal edge puts the label above (quadrant 1) or below (quadrant 0); a
			// vertical one puts it left (2) or right (3) by vx; any other edge chooses by bisect.
			// Left placements shift by the label width.
			if (from.screenY == to.screenY)	{
				if (n.vy < 0.0)	{
					yapply = -1.0;
					n.quadrant = 1;
				} else	{
					yapply = n.diagram.bandWidth + 1;
					n.quadrant = 0;
			        }
				xapply = n.perp_dx;
				if (0.0 <= n.vx)
					xapply -= margin;
			} else if (from.screenX == to.screenX)	{
				xapply = n.perp_dx;
				if (n.vx < 0.0)	{
					xapply -= margin;
					n.quadrant = 2;
				} else	{
					n.quadrant = 3;
			        }
				yapply = n.perp_dy;
				if (n.vy < 0.0)	{
					yapply += n.diagram.bandWidth;
				}
			} else	{
				xapply = n.perp_dx;
				if (n.bisect)	{
					xapply -= margin;
					n.quadrant = 2;
				} else	{
					n.quadrant = 3;
			        }
				yapply = n.perp_dy;
				if (0.0 < n.vy)
					yapply += n.diagram.bandWidth;
			    }
			    
	            n.asPartsList(xapply, yapply, 0, box);
	            box[2] = box[0] + 2;
	            box[3] = box[1] + n.diagram.bandWidth - 2;
	            box[5] = n.diagram.bandWidth;
	            box[4] = (int)margin;
			    e.pathB = box;
			    
	            // quadrant selects the drawing case in paint.
	            e.index = e.vertexB.quadrant;
	            e.label = e.owner.labelText[e.face.cornerIndex];
				}
		candidateSortArray = null;
		candidateList.clear();
		}
	    
	private String[] partNames()	{
		String[] result = new String[parts.length];
		
		for (int i = 0; i < result.length; i++)	{
			if (parts[i] != null)
				result[i] = parts[i].getDisplayText();
			else
				result[i] = "  ";
			}
		return result;
		}
		
	/**
	 * Draws nothing while labelText is null. Part-name widths are measured only when a nose name
	 * exists and slot 0 still reads 0.
	 */
	public final void paint(Graphics2D gfx)	{
		if (labelText != null)	{
			gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			gfx.setFont(new Font("Roman", Font.PLAIN, fontHeight));
			if (parts[0] != null && fontWidth[0] == 0)	{
				String[] text = partNames();
				FontMetrics dim = gfx.getFontMetrics();
				for (int i = 0; i < 3; i++)	{
					fontWidth[i] = dim.stringWidth(text[i]);
					}
				}
				
			gfx.setColor(Color.black);
			Iterator iter = line.iterator();
			while (iter.hasNext())	{
				Edge e = (Edge)iter.next();
				// The leader lines use innerStroke, and the caller's stroke is restored before the
				// text.
				e.owner.savedStroke = gfx.getStroke();
				gfx.setFont(new Font("Roman", Font.PLAIN,
					e.owner.fontHeight));
				gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
				gfx.setStroke(e.owner.innerStroke);
				Edge.drawSegment(e.leftSide, gfx);
				Edge.drawSegment(e.pathA, gfx);
				gfx.drawLine(e.leftSide[4], e.leftSide[5], e.pathA[4], e.pathA[5]);
				gfx.setStroke(e.owner.savedStroke);
				// orientation indexes the part names; 1 is the spacer, which gives a plain label.
				int support = e.face.orientation();
				gfx.setColor(Color.white);
               	// White backing, then black text: case 0 puts the part name in a band above the
               	// label, case 1 below, case 2 to the left at name plus spacer width, and case 3
               	// writes label, spacer and name as one string. Other indexes draw nothing.
               	if (e.owner.hasFirstPart && support != 1)	{
               		String[] text = e.owner.partNames();
               		switch(e.index)	{
               		case 0:	{
               				int listMax = Math.max(e.pathB[4],
               					e.owner.fontWidth[support]);
               				gfx.fillRect(e.pathB[0],
               					e.pathB[1] - e.owner.bandWidth, listMax,
               					e.owner.bandWidth + e.pathB[5]);
               				gfx.setColor(Color.black);
               				gfx.drawString(text[support], e.pathB[2],
               					e.pathB[3] - e.owner.bandWidth);
               				gfx.drawString(e.label, e.pathB[2],
               					e.pathB[3]);
               				continue;
		                }
               			case 1:	{
               				int listMax = Math.max(e.pathB[4],
               					e.owner.fontWidth[support]);
               				gfx.fillRect(e.pathB[0], e.pathB[1], listMax,
               					e.owner.bandWidth + e.pathB[5]);
               				gfx.setColor(Color.black);
               				gfx.drawString(text[support], e.pathB[2],
               					e.pathB[3] + e.owner.bandWidth);
	               			gfx.drawString(e.label, e.pathB[2],
	               				e.pathB[3]);
               				continue;
               			}
               			case 2:	{
               				int listMax = e.owner.fontWidth[support]
               					+ e.owner.fontWidth[1];
               				gfx.fillRect(e.pathB[0] - listMax,
               					e.pathB[1], e.pathB[4] + listMax,
               					e.pathB[5]);
               				gfx.setColor(Color.BLACK);
               				gfx.drawString(text[support], e.pathB[2] - listMax,
               					e.pathB[3]);
               				gfx.drawString(e.label, e.pathB[2],
               					e.pathB[3]);
               				continue;
		                }
               			case 3:	{
               				int listMax = e.owner.fontWidth[support]
               					+ e.owner.fontWidth[1];
               				gfx.fillRect(e.pathB[0],
               					e.pathB[1], e.pathB[4] + listMax,
               					e.pathB[5]);
               				gfx.setColor(Color.BLACK);
               				gfx.drawString(e.label + text[1] + text[support],
               					e.pathB[2], e.pathB[3]);
               				continue;
               				}
               		default:
               			continue;
               			}
				}
				// Plain label: white box of the label width, then the text at its baseline.
				gfx.fillRect(e.pathB[0], e.pathB[1], e.pathB[4],
					e.pathB[5]);
				gfx.setColor(Color.BLACK);
				gfx.drawString(e.label, e.pathB[2],
					e.pathB[3]);
		       	}
				
			if (phaseArray.size() > 0)	{
				iter = phaseArray.iterator();
				while (iter.hasNext())	{
	        		Selector sel = (Selector)iter.next();
	        		sel.findNode(0, 0);
	        		Cell edge = sel.hitNode;
	        		boolean wantFront = sel.found;
	        		double[] midPoint = sel.point;
	        		Vertex from = edge.start;
	        		Vertex to = edge.end;
	        		// The midpoint of the edge is projected into screen coordinates and copied
	        		// into the selector.
	        		double[] bearing = from.owner.projectPoint(0.5 * (from.posX + to.posX),
	        			0.5 * (from.posY + to.posY), 0.5 * (from.posZ + to.posZ));
	        		System.arraycopy(bearing, 0, midPoint, 0, 2);
	        		double[] target;
	        		if (wantFront)	{
	        			target = edge.end.projectPoint();
	        		} else	{
	        			target = edge.start.projectPoint();
	        		    }
					
	        		// The angle points from the midpoint toward the end vertex when found is set,
	        		// otherwise toward the start; adding pi/2 gives the normal.
	        		sel.distance = Math.atan2(target[1] - bearing[1], target[0] - bearing[0]);
	        		double bear = sel.distance + 1.5707963267948966;
	        		double[] normal = sel.normal;
	        		normal[0] = Math.cos(bear);
	        		normal[1] = Math.sin(bear);
	        		if (normal[0] * normal[0] + normal[1]
	        				* normal[1] < 0.0)	{
	        			normal[0] = -normal[0];
	        			normal[1] = -normal[1];
	        		    }
	        		sel.moveSelection();
	        		Font font = new Font("Courier", Font.BOLD, 2 * sel.model.fontHeight);
	        		String caption = null;
	        		FontMetrics metrics = gfx.getFontMetrics(font);
	        		int stringWidth = metrics.stringWidth(caption);
	        		int height = metrics.getHeight();
	        		int baseline = height - metrics.getDescent();
	        		// The text is drawn into its own ARGB image, four pixels wider than the
	        		// string, so it can be drawn rotated by the selector's angle.
	        		BufferedImage image = new BufferedImage(stringWidth + 4, height,
	        			BufferedImage.TYPE_INT_ARGB);
	        		Graphics2D graphics = (Graphics2D)image.getGraphics();
	        		graphics.setFont(font);
	        		graphics.setColor(Color.RED);
	        		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	        			RenderingHints.VALUE_ANTIALIAS_ON);
	        		graphics.drawString(caption, 0, baseline);
	        		RotatedImage rotated = new RotatedImage(0.5, 0, null, sel.distance, image);
	        		gfx.drawImage(rotated.image, rotated.anchorX, rotated.anchorY, rotated.anchorX2, rotated.anchorY2,
	        			0, 0, rotated.width, rotated.height, null);
					}
				}
			}
		}
	    	
	/**
	 * Moves the model viewDistance along z, the same distance the projection fields assume.
	 */
	public final void applyTranslation(GL2 gl)	{
		gl.glTranslated(0.0, 0.0, viewDistance);
		}
	    
	/**
	 * Repeats the rotation of setPitchAndYaw and the perspective of the layouts, then applies
	 * offset and scale and shifts to the viewport center with y flipped downward; a point
	 * projecting to (0, 0) with zero offsets lands at (half width, half height).
	 */
	final double[] projectPoint(double pntX, double pntY, double pntZ)	{
		double rotY = pntX * cosPitch + pntZ * sinPitch;
		double rotZ = -pntX * sinPitch + pntZ * cosPitch;
		double relX = pntY * cosYaw - rotZ * sinYaw;
		double relY = pntY * sinYaw + rotZ * cosYaw;
		double depth = -relY - viewDistance;
		double projX = rotY * doubleLineMultiplier / (depth * aspectScale);
		double projY = relX * aspectRatio / (depth * viewTan);
		projX += offsetX;
		projX *= scaleFactor;
		double plotX = projX + doubleLineMultiplier;
		projY += offsetY;
		projY *= scaleFactor;
		double plotY = aspectRatio - projY;
		double[] screenPnt = {
			plotX, plotY};
		return screenPnt;
		}
	}

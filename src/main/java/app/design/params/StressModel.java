/*
 * Keeps groups of nodes, constraints and load vectors, lets the caller pick one group and stage,
 * derives display data for it, and draws it with OpenGL in a chosen view mode. addGroup appends a
 * group and splits its constraints into stage 0 (unflagged) and stage 1 (flagged). selectGroup
 * points the current segments, nodes and loads at one group. recompute, reached through
 * selectLoadCase, fills the peak node, sorted stress markers and distinct level and load lists
 * that getViewLabels, initialize and render read, so it must run before those views are drawn.
 * lastStressState, displayScale and peakStressLimit are static, so every instance shares them.
 */
package app.design.params;

import com.jogamp.opengl.GL2;

import app.activation.SortedDoubleSet;
import app.constants.Drawable;
import app.constants.GlRenderer;
import app.constants.Polyhedron;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class StressModel implements GlRenderer, Drawable {
	
	private boolean ready = true;
	
	/**
	 * Indexed as [stage][group]; each addGroup appends one array to both stages, so both stage
	 * lists stay as long as nodeGroups.
	 */
	private Constraint[][][] segmentGroups = new Constraint[2][0][];
	/**
	 * Current stage and group's constraints; null until selectGroup runs.
	 */
	private Constraint[] segments = null;
	private NodeData[][] nodeGroups = new NodeData[0][];
	/**
	 * One entry per group; an entry is null when addGroup received null loads.
	 */
	private Vector6[][] loadGroups = new Vector6[0][];

	private int groupIndex = 0;
	private int stageIndex = 0;
	private NodeData[] nodes = null;
	private Vector6[] loads = null;
	
	/**
	 * Indexed by group number and fixed at 32 slots, so adding a 33rd group throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] groupKinds = new int[32];
	private String[] groupNames = new String[32];
	private static final String[] groupLabels = {
		"", "RAS", "RAD",
		"INNER PARALLEL", "STACKED TOP", "STACKED BOTTOM",
		"INNER PERPENDICULAR", "OUTER PARALLEL",
		"OUTER PERPENDICULAR"
	};
	/**
	 * Set by computeDisplacement to the per-axis midpoint of the node bounds.
	 */
	public static double[] lastStressState;
	
	/**
	 * Stays 1.0 until computeDisplacement finds a positive rest y size; otherwise it keeps its
	 * last value.
	 */
	private double deformScale = 1.0;
	public static double displayScale;
	private double maxExtent = 0.0;
	/**
	 * Signed load of the loaded node with the largest absolute load, found in recompute.
	 */
	private double peakStress;
	private int peakIndex = 0;
	
	/**
	 * Sorted by recompute; initialize reads it, so it is null before the first recompute.
	 */
	private StressMarker[] stressMarkers = null;
	/**
	 * Stress of the last marker after sorting; keeps its old value when a recompute finds no
	 * markers.
	 */
	public static double peakStressLimit;
	
	
	// Offsets used for highlight cube
	private static final double[][] cornerOffsets = {
		{-0.375,-0.375,-0.375},
		{0.375,-0.375,-0.375},
		{0.375,0.375,-0.375},
		{-0.375,0.375,-0.375},
		{-0.375,-0.375,0.375},
		{0.375,-0.375,0.375},
		{0.375,0.375,0.375},
		{-0.375,0.375,0.375}
	};
	
	/**
	 * For axes x, y and z in turn, four corners of a 0.2-wide square lying across that axis;
	 * drawConnector picks one by the axis along which the ends differ most.
	 */
	private static final double[][][] edgeOffsets = {
		{
			{0.0,-0.1,-0.1},
			{0.0,0.1,-0.1},
			{0.0,0.1,0.1},
			{0.0,-0.1,0.1}
		},
		{
			{-0.1,0.0,-0.1},
			{0.1,0.0,-0.1},
			{0.1,0.0,0.1},
			{-0.1,0.0,0.1}
		},
		{
			{-0.1,-0.1,0.0},
			{0.1,-0.1,0.0},
			{0.1,0.1,0.0},
			{-0.1,0.1,0.0}
		}
	};
	
	/**
	 * Each row gives start corner, start corner, end corner, end corner for one side quad;
	 * {0,1,1,0} joins start corners 0 and 1 to end corners 1 and 0, and the four rows close the
	 * tube.
	 */
	private static final int[][] faceIndices = {
		{0,1,1,0},
		{1,2,2,1},
		{2,3,3,2},
		{3,0,0,3}
	};	
	public static final String[] viewNames = {
		"View Stress",
		"View Extremes",
		
		"View Loads",
		"View Vertical Force",
		"View MOE",
		"View Shear Mod",
		"View Width",
		"View Thick",
		"View Spring",
		"View MP",
		"View JDOF"
	};
	
	/**
	 * Distinct sorted values from recompute: first for mode 3, second mode 4, third mode 5, fourth
	 * mode 6, fifth mode 8; distinctLoads serves mode 7.
	 */
	private double[] firstLevels = null;
	private double[] secondLevels = null;
	private double[] thirdLevels = null;
	private double[] fourthLevels = null;
	private Vector6[] distinctLoads = null;
	private double[] fifthLevels = null;
	private Constraint selected = null;
	
	/**
	 * Mode 1 starts by drawing every stress marker and all active segments.
	 */
	private int viewMode = 1;
	/**
	 * Position in the current mode's distinct list; it is not bounds-checked here.
	 */
	private int selectedIndex = 0;	
	/**
	 * The argument is not used.
	 */
	public StressModel(boolean unbound) {
		
	}
	/**
	 * No bounds check: stageIndex must be 0 or 1 and groupIndex an existing group.
	 */
	public final void selectGroup(int stageIndex, int groupIndex) {
		this.stageIndex = stageIndex;
		this.groupIndex = groupIndex;
		segments = segmentGroups[this.stageIndex][groupIndex];
		nodes = nodeGroups[groupIndex];
		loads = loadGroups[groupIndex];
	}
	/**
	 * Only stage 1 can be unavailable, when the current group has no flagged constraints; in every
	 * other case the selection is switched as a side effect, and at least one group must already
	 * exist.
	 */
	public final boolean isStageAvailable(int stageIndex) {
		boolean available = true;
		if (stageIndex == 1 && segmentGroups[1][groupIndex].length == 0) {
			available = false;
		} else {
			selectGroup(stageIndex,groupIndex);
		}
		return available;
	}
	/**
	 * Kind and name go into the slot for the new group index, read before nodeGroups grows.
	 * this.nodes and loads move to the new group, but groupIndex and segments do not, so call
	 * selectGroup before drawing. List elements must be Constraint and Vector6 objects.
	 */
	public final void addGroup(
		String name, int kind, NodeData[] nodes,
		ArrayList allSegments,
		ArrayList allLoads
	) {
		groupKinds[nodeGroups.length] = kind;
		groupNames[nodeGroups.length] = name;
		NodeData[][] temp = new NodeData[nodeGroups.length+1][];
		System.arraycopy(nodeGroups,0,temp,0,nodeGroups.length);
		temp[nodeGroups.length] = nodes;
		nodeGroups = temp;
		this.nodes = nodes;
		ArrayList allInitialSegments = allSegments;
		ArrayList initialSegments = new ArrayList();
		ArrayList finalSegments = new ArrayList();
		Iterator iterator = allInitialSegments.iterator();
		// printStressSums binary-searches these values and uses the hit as an array index, so they
		// must be sorted and hold every flagged start level; a missing level gives a negative
		// index and an exception.
		SortedDoubleSet heights = new SortedDoubleSet();
		SortedDoubleSet outer = new SortedDoubleSet();
		while (iterator.hasNext()) {
			Constraint constraint = (Constraint)iterator.next();
			// Each constraint is linked to this group's nodes before its flag and start node are
			// read.
			constraint.attach(this.nodes);
			if (constraint.flagged) {
				finalSegments.add(constraint);
				outer.add(constraint.startNode.outer);
				heights.add(constraint.startNode.level);
			} else {
				initialSegments.add(constraint);
			}
		}
		printStressSums(heights.values,finalSegments);
		addSegments(initialSegments,0);
		addSegments(finalSegments,1);
		Vector6[][] temp2 = new Vector6[loadGroups.length+1][];
		System.arraycopy(loadGroups,0,temp2,0,loadGroups.length);
		loads = null;
		if (allLoads != null) {
			loads = new Vector6[allLoads.size()];
			allLoads.toArray(loads);
		}
		temp2[loadGroups.length] = loads;
		loadGroups = temp2;
	}
	/**
	 * Buckets flagged constraints by start level, then per level prints "(outer)force" for each
	 * constraint whose outer is not negative and the sum of those forces. Example: two constraints
	 * at one level with outer 0.5 and 1.0 and forces 2 and -1 print " (0.5)2.0 (1.0)-1.0" and "sum
	 * = 1.0". With no levels only "stop" is printed.
	 */
	private static void printStressSums(
		double[] heights,
		ArrayList finalSegments
	) {
		// Each row is as long as the whole list, so one level can hold every constraint.
		Constraint[][] segments = new Constraint[heights.length][finalSegments.size()];
		int[] counts = new int[heights.length];
		Iterator iterator = finalSegments.iterator();
		while (iterator.hasNext()) {
			Constraint constraint = (Constraint)iterator.next();
			int index = Arrays.binarySearch(heights,constraint.startNode.level);
			segments[index][counts[index]] = constraint;
			counts[index] ++; 
		}
		for (int i=0; i<counts.length;i++) {
			Constraint[] levelArray = segments[i];
			int limit = counts[i];
			double force = 0.0;
			System.out.println();
			for (int j=0; j<limit; j++) {
				Constraint constraint = levelArray[j];
				StringBuilder buffer;
				double outer = constraint.startNode.outer;
				if (0.0 <= outer) {
					buffer = new StringBuilder(" ");
					buffer.append('(');
					buffer.append(outer);
					buffer.append(')');
					buffer.append((float)constraint.getForce());
					System.out.print(buffer.toString());
					force += constraint.getForce();
				}
			}
			System.out.println();
			System.out.println(
				new StringBuilder("sum = ")
					.append(force)
					.toString()
			);
		}
		System.out.println("stop");
	}
	/**
	 * Grows the stage list by one by copying, so each call costs time in proportion to the number
	 * of groups.
	 */
	private void addSegments(ArrayList allSegments, int index) {
		Constraint[] array = new Constraint[allSegments.size()];
		allSegments.toArray(array);
		Constraint[][] temp = segmentGroups[index];
		Constraint[][] temp2 = new Constraint[1+temp.length][];
		System.arraycopy(temp, 0, temp2, 0, temp.length);
		temp2[temp.length] = array;
		segmentGroups[index] = temp2;
	}
	/**
	 * Mode 7 gives " A", " B" and so on, one per distinct load, continuing past 'Z' into the
	 * characters that follow it; modes 3 to 6 and 8 format the matching level list; any other mode
	 * gives an empty array. Non-empty modes need a prior recompute, and mode 7 also needs loads.
	 */
	public final String[] getViewLabels() {
		String[] viewLabels = new String[0];
		switch (viewMode) {
			case 7:
				viewLabels = new String[distinctLoads.length];
				char letter = 'A';
				for (int i = 0; i<viewLabels.length; i++) {
					viewLabels[i] =
						new StringBuilder(" ")
							.append(letter)
							.toString();
					letter++;
				}
				break;
			case 3:
				viewLabels = formatValues(firstLevels);
				break;
			case 4:
				viewLabels = formatValues(secondLevels);
				break;
			case 5:
				viewLabels = formatValues(thirdLevels);
				break;
			case 6:
				viewLabels = formatValues(fourthLevels);
				break;
			case 8:
				viewLabels = formatValues(fifthLevels);
				break;
			default:
				break;
		}
		return viewLabels;
	}
	/**
	 * Returns the Vector6's own values array in mode 7 and null in any other mode.
	 */
	public final double[] getSelectedLoadVector() {
		double[] load = null;
		if (viewMode == 7) {
			load = distinctLoads[selectedIndex].values;
		}
		return load;
	}
	/**
	 * Whole numbers drop the ".0": 4.0 gives " 4" and 2.5 gives " 2.5". Past int range the cast
	 * saturates, so 3e10 gives " 3.0E10".
	 */
	private static String[] formatValues(double[] values) {
		String[] valueText = new String[values.length];
		for (int i=0; i<values.length; i++) {
			if (values[i] == (int)values[i]) {
				valueText[i] = new StringBuilder(" ")
					.append((int)values[i])
					.toString();
			} else {
				valueText[i] = new StringBuilder(" ")
					.append(values[i])
					.toString();		
			}
		}
		return valueText;
	}
	final void recompute() {
		selected = null;
		double maxValue = 0.0;
		double stress = 0.0;
		peakIndex = 0;
		// Ties keep the first node found; with no positive absolute load, peakIndex and peakStress
		// stay 0.
		for (int i=0; i<nodes.length; i++) {
			if (nodes[i].hasLoad) {
				double load = nodes[i].load;
				if (maxValue < Math.abs(load)) {
					maxValue = Math.abs(load);
					peakIndex = i;
					stress = load;
				}
			}
		}
		peakStress = stress;
		ArrayList firstLevels = new ArrayList();
		ArrayList secondLevels = new ArrayList();
		ArrayList thirdLevels = new ArrayList();
		ArrayList fourthLevels = new ArrayList();
		ArrayList fifthLevels = new ArrayList();
		for (int i=1; i<segments.length; i++) {
			Constraint segment = segments[i];
			if (segment.active) {
				firstLevels.add(
					new SampleValue(this,segment,segment.firstLevel)
				);
				secondLevels.add(
					new SampleValue(this,segment,segment.secondLevel)
				);
				fifthLevels.add(
						new SampleValue(this,segment,segment.fifthLevel)
					);
				thirdLevels.add(
					new SampleValue(this,segment,segment.thirdLevel)
				);
				fourthLevels.add(
					new SampleValue(this,segment,segment.fourthLevel)
				);
			}
		}
		ArrayList markers = new ArrayList();
		// Reset happens before the addLoad calls below, so each recompute starts these nodes from
		// zero.
		for (int i=0; i<nodes.length; i++) {
			nodes[i].accumulated = 0.0;
		}
		for (int i=0; i<segments.length; i++) {
			segments[i].attach(nodes);
			Constraint chordSegment = segments[i];
			if (chordSegment.active) {
				chordSegment.startNode.addLoad(chordSegment.startLoad);
				chordSegment.endNode.addLoad(chordSegment.endLoad);
				// A marker is made only when start load, end load or stress is positive.
				if (
					(0.0 < chordSegment.startLoad)
					|| (0.0 < chordSegment.endLoad)
					|| ((0.0 < chordSegment.stress))
				) {
					markers.add(new StressMarker(chordSegment.stress, chordSegment));
				}
			}
		}
		for (int i=0; i<nodes.length; i++) {
			nodes[i].collectMarkers(markers);
		}
		// Arrays.sort needs StressMarker to be Comparable; the limit is taken from the last marker
		// in that order.
		stressMarkers = new StressMarker[markers.size()];
		if (0 < stressMarkers.length) {
			markers.toArray(stressMarkers);
			Arrays.sort(stressMarkers);
			peakStressLimit = stressMarkers[stressMarkers.length - 1].stress;
			stressMarkers[stressMarkers.length - 1].print();
		}
		this.firstLevels = uniqueSorted(firstLevels);
		this.secondLevels = uniqueSorted(secondLevels);
		this.thirdLevels = uniqueSorted(thirdLevels);
		this.fourthLevels = uniqueSorted(fourthLevels);
		this.fifthLevels = uniqueSorted(fifthLevels);
		// Sorts the group's own load array in place, then keeps the first of each run that compare
		// finds equal, e.g. A, A, B gives A, B. An empty array throws at loads[0].
		if (loads != null) {
			Arrays.sort(loads);
			ArrayList list = new ArrayList();
			Vector6 selected = loads[0];
			list.add(selected);
			Vector6 vector;
			for (int i=1; i<loads.length; i++) {
				vector = loads[i];
				if (selected.compare(vector) != 0) {
					selected = vector;
					list.add(selected);
				}
			}
			distinctLoads = new Vector6[list.size()];
			list.toArray(distinctLoads);
		}
	}
	/**
	 * Sorts, then compacts in place by keeping each value that differs from the last one kept:
	 * [3,1,3,2] becomes [1,2,3,3], then [1,2,3]. Each NaN is kept, since NaN != NaN, and 0.0
	 * merges into -0.0.
	 */
	private static double[] uniqueSorted(ArrayList all) {
		double[] values = new double[all.size()];
		for (int i=0; i<values.length; i++) {
			SampleValue unit = (SampleValue)all.get(i);
			values[i] = unit.value;
		}
		if (1 < values.length) {
			Arrays.sort(values);
			double value = values[0];
			int count = 1;
			for (int i=1; i<values.length; i++) {
				double newValue = values[i];
				if (newValue != value) {
					values[count] = newValue;
					value = newValue;
					count++;
				}
			}
			double[] temp = new double[count];
			System.arraycopy(values,0,temp,0,count);
			values = temp;
		}
		return values;
	}
	public final double getPeakStress() {
		return peakStress;
	}
	public static double getPeakStressLimit() {
		return peakStressLimit;
	}
	/**
	 * Returns a new array of only the names that have been filled in, one per added group.
	 */
	public final String[] getGroupNames() {
		String[] names = new String[nodeGroups.length];
		for (int i=0; i<names.length; i++) {
			names[i] = groupNames[i];
		}
		return names;
	}
	/**
	 * loadIndex is used as the group index in the current stage before recompute runs.
	 */
	public final void selectLoadCase(int loadIndex) {
		selectGroup(stageIndex,loadIndex);
		recompute();
		double scale = 0.0;
		for (int i = 0; i < segments.length; i++) {
			Constraint segment = segments[i];
			scale = Math.max(scale, Math.abs(segment.extent));
		}
		for (int i = 0; i < segments.length; i++) {
			Constraint segment = segments[i];
			double extent = segment.extent;
		}
	}

	/**
	 * Not validated; an unknown mode draws nothing and gets empty labels.
	 */
	public final void setViewMode(int mode) {
		System.out.println(
			new StringBuilder("mode = ")
				.append(mode)
				.toString()
		);
		this.viewMode = mode;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	public final boolean isReady() {
		return ready;
	}
	/**
	 * Needs at least one node. After the bounds pass, each axis' maxBound becomes maxBound minus
	 * offset and offset moves to their midpoint: 2 and 10 give size 8 and center 6. With a y size
	 * of 8 and a rest y size of 2, deformScale is 5 * 8 / 2 = 20. Each size passed to the prism is
	 * enlarged by deformScale times the matching rest size.
	 */
	public final double[] computeDisplacement() {
		double[] offset = new double[3];
		double[] maxBound = new double[3];
		double[] restMin = new double[3];
		double[] restMax = new double[3];
		nodes[0].initBounds(offset,maxBound,restMin,restMax);
		for (int i=1;i<nodes.length;i++) {
			nodes[i].extendBounds(offset,maxBound,restMin,restMax);
		}
		for (int i=0; i<maxBound.length;i++) {
			restMax[i] -= restMin[i];
			maxBound[i] -= offset[i];
			offset[i] += 0.5*maxBound[i];
		}
		lastStressState = offset;
		double stressZ = maxBound[2];
		double stressX = maxBound[0];
		maxExtent = Math.max(stressZ,stressX);
		maxExtent = Math.max(maxExtent, maxBound[1]);
		if (0.0 < restMax[1]) {
			deformScale = 5.0 * maxBound[1] / restMax[1];
		}
		stressZ += deformScale*restMax[2];
		stressX += deformScale*restMax[0];
		return Polyhedron.buildSymmetricPrism(
			stressZ, stressX, stressZ, stressX,
			maxBound[1] + deformScale*restMax[1]
		);
	}
	public final double getInverseScale() {
		return 1.0/deformScale;
	}
	/**
	 * Writes the shared static, so it affects every instance.
	 */
	public final void setDeformation(double factor) {
		displayScale = factor*deformScale;
	}
	public static void resetDeformation() {
		displayScale = 1.0;
	}
	/**
	 * Picks the axis with the largest coordinate difference; on a tie the earlier axis wins. For
	 * (0,0,0) to (0,5,1), y differs by 5, so index 1 is used. It opens its own glBegin, so it must
	 * not be called inside another glBegin/glEnd pair.
	 */
	public static void drawConnector(
		double[] start, double[] end, GL2 gl
	) {
		int index = 0;
		double minimum = Math.abs(start[0]-end[0]);
		if (minimum < Math.abs(start[1]-end[1])){
			minimum = Math.abs(start[1]-end[1]);
			index++;
		}
		if (minimum < Math.abs(start[2]-end[2])){
			index = 2;
		}
		double[][] prism = edgeOffsets[index];
		double[][] startPrism =
			offsetCorners(prism,start);
		double[][] endPrism =
			offsetCorners(prism,end);
		gl.glBegin(GL2.GL_QUADS);
		for (int i=0; i<faceIndices.length; i++) {
			int[] indexFace = faceIndices[i];
			drawVertex(startPrism[indexFace[0]],gl);
			drawVertex(startPrism[indexFace[1]],gl);
			drawVertex(endPrism[indexFace[2]],gl);
			drawVertex(endPrism[indexFace[3]],gl);
		}
		gl.glEnd();
		gl.glFlush();
	}
	private static void drawVertex(double[] point, GL2 gl) {
		 gl.glVertex3d(
				point[0],
				point[1],
				point[2]
			);
	}
	private static double[][] offsetCorners(double[][] offsets, double[] position) {
		double[][] prism = new double[offsets.length][3];
		for (int i=0; i<offsets.length;i++) {
			double[] offset = offsets[i];
			for (int j=0; j<3; j++) {
				prism[i][j] = offset[j] + position[j];
			}
		}
		return prism;
	}
	/**
	 * Six quads from 24 vertices form a cube 0.75 wide centered on position.
	 */
	public static void drawCube(double[] position, GL2 gl) {
		gl.glBegin(GL2.GL_QUADS);
		for (int i=0; i<cubeFaceOrder.length; i++) {
			double[] offset = cornerOffsets[cubeFaceOrder[i]];
			gl.glVertex3d(
				offset[0] + position[0],
				offset[1] + position[1],
				offset[2] + position[2]
			);
		}
		gl.glEnd();
		gl.glFlush();
	}
	/**
	 * Each group of four indexes cornerOffsets for one cube face.
	 */
	private static final int[] cubeFaceOrder = {
		0,4,7,3,
		1,2,6,5,
		0,1,5,4,
		2,6,7,3,
		0,3,2,1,
		4,5,6,7
	};

	/**
	 * Mode 0 highlights the peak node, then walks markers from last to first; setting i to 0 makes
	 * the loop end after the decrement once drawUntilPeak returns true. Mode 7 draws every load in
	 * red against the selected distinct load.
	 */
	@Override
	public final void initialize(GL2 gl) {
		switch (this.viewMode) {
			case 0:
				nodes[peakIndex].drawHighlight(gl);
				for (int i = stressMarkers.length-1; i >= 0; i--) {
					StressMarker highlight = stressMarkers[i];
					if (highlight.drawUntilPeak(gl)) {
						i = 0;
					}
				}
				break;
			case 1:
				for (int i = 0; i < stressMarkers.length; i++) {
					StressMarker highlight = stressMarkers[i];
					highlight.draw(gl);
				}
				break;
			case 7:
				gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
				Vector6 vector = distinctLoads[selectedIndex];
				for (int i = 0; i < loads.length; i++) {
					loads[i].draw(nodes,vector,gl);
				}
				break;
			case 9:
				for (int i = 0; i < nodes.length; i++) {
					nodes[i].drawMarker(gl);
				}
				break;
			default:
				break;
		}
		return;
	}
	/**
	 * Modes 0, 1, 7 and 9 draw active segments in black. The level modes draw segments equal to
	 * the selected value in opaque purple, then the rest in black at 10% alpha. The exact == works
	 * because the chosen value was copied from these same fields in recompute.
	 */
	@Override
	public final void render(GL2 gl) {
		gl.glColor3i(0, 0, 0);
		gl.glEnable(GL2.GL_LINE_SMOOTH);
		gl.glHint(GL2.GL_LINE_SMOOTH_HINT, GL2.GL_NICEST);
		gl.glLineWidth(2.25f);
		switch(this.viewMode) {
			case 0:
			case 1:
			case 7:
			case 9:
				gl.glColor3i(0, 0, 0);
				gl.glBegin(GL2.GL_LINES);
				for (int i = 0; i < segments.length; i++) {
					Constraint element = segments[i];
					if (element.active) {
						element.draw(gl);
					}
				}
				gl.glEnd();
				break;
			case 3:
				beginPurpleLines(gl);
				final double force = firstLevels[selectedIndex];
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.firstLevel == force)) {
						constraint.draw(gl);
					}
				}
				endBlendedLines(gl);
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.firstLevel != force)) {
						constraint.draw(gl);
					}
				}
				endLines(gl);
				break;
			case 8:
				beginPurpleLines(gl);
				final double thickness = fifthLevels[selectedIndex];
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.fifthLevel == thickness)) {
						constraint.draw(gl);
					}
				}
				endBlendedLines(gl);
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.fifthLevel != thickness)) {
						constraint.draw(gl);
					}
				}
				endLines(gl);
				break;
			case 6:
				beginPurpleLines(gl);
				final double width = fourthLevels[selectedIndex];
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.fourthLevel == width)) {
						constraint.draw(gl);
					}
				}
				endBlendedLines(gl);
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.fourthLevel != width)) {
						constraint.draw(gl);
					}
				}
				endLines(gl);
				break;
			case 5:
				beginPurpleLines(gl);
				final double shearMod = thirdLevels[selectedIndex];
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.thirdLevel == shearMod)) {
						constraint.draw(gl);
					}
				}
				endBlendedLines(gl);
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.thirdLevel != shearMod)) {
						constraint.draw(gl);
					}
				}
				endLines(gl);
				break;
			case 4:
				beginPurpleLines(gl);
				final double moe = secondLevels[selectedIndex];
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.secondLevel == moe)) {
						constraint.draw(gl);
					}
				}
				endBlendedLines(gl);
				for (int i = 0; i < segments.length; i++) {
					Constraint constraint = segments[i];
					if ((constraint.active) && (constraint.secondLevel != moe)) {
						constraint.draw(gl);
					}
				}
				endLines(gl);
				break;
			default:
				break;
		}
		return;
	}
	private static void beginPurpleLines(GL2 gl) {
		gl.glColor3f(0.5f, 0, 0.5f);
		gl.glBegin(GL2.GL_LINES);
	}
	/**
	 * Ends the purple batch and opens a translucent one with alpha blending on; endLines must
	 * follow to close it and turn blending off.
	 */
	private static void endBlendedLines(GL2 gl) {
		gl.glEnd();
		gl.glFlush();
		gl.glEnable(GL2.GL_BLEND);
		gl.glBlendFunc(
			GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA
		);
		gl.glColor4f(0, 0, 0, 0.1f);
		gl.glBegin(GL2.GL_LINES);
	}
	private static void endLines(GL2 gl) {
		gl.glEnd();
		gl.glFlush();
		gl.glDisable(GL2.GL_BLEND);
	}
	/**
	 * View angles are ignored.
	 */
	@Override
	public final void setViewAngles(double x, double y) {
		return;
	}
}

/*
 * Models a straight segment between two Point3 endpoints on one board piece, with a BitSet of
 * per-edge flags. Edges can snap their endpoints to the board's sorted shared vertices, test their
 * orientation, shift, and write their endpoints to pixel arrays or GL vertices in either
 * direction. compareTo orders edges by their endpoints regardless of direction, with a 1e-9
 * tolerance.
 */
package app.quanenor;

import com.jogamp.opengl.GL2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

final class Edge implements Comparable {
	BitSet flags;
	Point3 start, end;
	final BoardPiece owner;
	
	Edge(BoardPiece board, Point3 start, Point3 end) {	
		this.owner = board;
		flags = new BitSet();
		this.start = start;
		this.end = end;
	}
	
	/**
	 * flags ends up as the caller's BitSet itself, so changes through either reference are shared.
	 */
	Edge(BoardPiece board, Point3 start, Point3 end, BitSet flags) {
		owner = board;
		this.flags = new BitSet();
		this.start = start;
		this.end = end;
		this.flags = flags;
	}
	
	/**
	 * Builds an edge at plan position (x, y), with y stored as z, running from height 1.0 down to
	 * 0.0.
	 */
	Edge(BoardPiece board, double x, double y) {
		owner = board;
		flags = new BitSet();
		start = new Point3(board, x, 1.0, y);
		end = new Point3(board, x, 0.0, y);
	}
	
	final void addEndpoints(ArrayList values) {
		values.add(start);
		values.add(end);
	}
	
	/* Replace the endpoints with the matching shared vertices of the board. */
	final void snapToGrid() {
		// owner.vertices must be sorted in Point3 order and contain both endpoints; a miss gives a
		// negative index and the array access throws. Afterwards edges share the board's vertex
		// instances.
		int i = Arrays.binarySearch(owner.vertices, start);
		
		start = owner.vertices[i];		
		i = Arrays.binarySearch(owner.vertices, end);
		end = owner.vertices[i];
	}
	
	final boolean isHorizontal() {
		Point3 start = this.start, end = this.end;
		
		return Math.abs(start.z - end.z) < 1.0e-9;
	}
	
	final boolean isAligned() {
		return start.hasSameX(end);
	}
	
	final void offsetX(double deltaX) {
		start = start.withX(deltaX);
		end = end.withX(deltaX);
	}
	
	final void offsetY(double deltaZ) {
		start = start.withZ(deltaZ);
		end = end.withZ(deltaZ);
	}
	
	/**
	 * Exact equality with no tolerance; both endpoints must sit on (x, y), with y compared against
	 * z.
	 */
	final boolean isAt(double x, double y) {
		return x == start.x && y == start.z && x == end.x && y == end.z;
	}
	
	final boolean isVertical() {
		Point3 start = this.start, end = this.end;
		
		return Math.abs(start.x - end.x) < 1.0e-9;
	}
	
	final int[] mapStart(PixelMapper mapper) {
		return new int[] {mapper.toPixelX(start), mapper.toPixelY(start)};
	}
	
	final int[] mapEnd(PixelMapper mapper) {
		return new int[] {mapper.toPixelX(end), mapper.toPixelY(end)};
	}
	
	/**
	 * Writes the start then the end pixel at count and count + 1 and returns the next free index,
	 * so the arrays need two free slots.
	 */
	final int writeEndpoints(PixelMapper mapper, int count, int [] xValues, 
		int [] yValues) {
		
		xValues[count] = mapper.toPixelX(start);
		yValues[count++] = mapper.toPixelY(start);
		xValues[count] = mapper.toPixelX(end);
		yValues[count++] = mapper.toPixelY(end);
		return count;
	}
	
	final int writeEndpointsReversed(PixelMapper mapper, int count, int [] xValues, 
		int [] yValues) {
		
		xValues[count] = mapper.toPixelX(end);
		yValues[count++] = mapper.toPixelY(end);
		xValues[count] = mapper.toPixelX(start);
		yValues[count++] = mapper.toPixelY(start);
		return count;
	}
	
	final void drawForward(double scaleX, double scaleY, GL2 method) {
		start.drawVertex(scaleX, scaleY, method);
		end.drawVertex(scaleX, scaleY, method);
	}
	
	final void drawReverse(double scaleX, double scaleY, GL2 method) {
		end.drawVertex(scaleX, scaleY, method);
		start.drawVertex(scaleX, scaleY, method);
	}
	
	final Edge connectStarts(Edge other) {
		return new Edge(owner, start, other.start);
	}
	
	final Edge connectEnds(Edge other) {
		return new Edge(owner, end, other.end);
	}
	
	@Override
	public final String toString() {
		return start + " -> " + end;
	}
	
	/**
	 * Puts the endpoint with the negative difference first, so an edge and its reverse give the
	 * same pair.
	 */
	private Point3[] sortedEndpoints() {
		Point3[] endpoints = new Point3[2];
		double diff;
		
		if ((diff = start.difference(end)) < 0.0) {
			endpoints[0] = start;
			endpoints[1] = end;
		} else {
			endpoints[0] = end;
			endpoints[1] = start;
		}
		return endpoints;
	}
	
	@Override
	public final int compareTo(Object o) {
		// Compares lower endpoints, and only when they match within 1e-9 the upper ones; a second
		// match within tolerance counts as equal.
		Edge edge = (Edge) o, 
			 self = this;
		Point3[] one = self.sortedEndpoints(), 
			 	two = edge.sortedEndpoints();
		double diff;
		
		if (Math.abs(diff = one[0].difference(two[0])) < 1.0e-9)
			if (Math.abs(diff = one[1].difference(two[1])) < 1.0e-9)
				diff = 0.0;
		return (diff < 0.0) ? -1 : (0.0 < diff) ? 1 : 0;
	}
}

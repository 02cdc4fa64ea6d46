/*
 * Tracks a low-to-high interval for a board piece and turns it into edges. The interval grows
 * through extend and is tested against the owner's x0, x1, y0 and y1 limits with a 1e-9 tolerance.
 * Each add method appends one new Edge to the caller's list, built from the interval and the
 * owner's limits.
 */
package app.quanenor;

import java.util.ArrayList;

final class BoundsBox {
	double low, high;
	private BoardPiece owner;
	
	/**
	 * Starts empty, with low above high, so the first extend call sets both ends: after extend(3),
	 * low and high are both 3.
	 */
	BoundsBox(BoardPiece board) {
		owner = board;
		low = Double.MAX_VALUE;
		high = -Double.MAX_VALUE;
	}
	
	BoundsBox(BoardPiece board, double low, double high) {
		owner = board;
		this.low = Double.MAX_VALUE;
		this.high = -Double.MAX_VALUE;
		this.low = low;
		this.high = high;
	}
	
	final void extend(double value) {
		if (value < low)
			low = value;
		if (high < value)
			high = value;
	}
	
	final double lowDelta(BoundsBox other) {
		return low - other.low;
	}
	
	final double highDelta(BoundsBox other) {
		return high - other.high;
	}
	
	final boolean isBeforeStart() {
		// The tolerance lets a low that sits up to 1e-9 above x0 still count as before the start.
		return low < owner.x0 + 1.0e-9;
	}
	
	final boolean isAfterEnd() {
		return owner.x1 < high + 1.0e-9;
	}
	
	final boolean isBelowLimit() {
		return low < owner.y0 + 1.0e-9;
	}
	
	final boolean isAboveLimit() {
		return owner.y1 < high + 1.0e-9;
	}
	
	final void addVerticalEdge(double x, double y, ArrayList edges) {
		edges.add(new Edge(owner, new Point3(owner, x, y, high),
			new Point3(owner, x, y, low)));
	}
	
	final void addHorizontalEdge(double x, double y, ArrayList edges) {
		// Unlike the vertical edge, the interval fills the first coordinate argument here, and x
		// and y fill the other two.
		edges.add(new Edge(owner, new Point3(owner, high, x, y),
			new Point3(owner, low, x, y)));
	}
	
	final void addTopEdge(double x, ArrayList edges) {
		edges.add(new Edge(owner, new Point3(owner, owner.x1, x, low),
			new Point3(owner, owner.x0, x, low)));
	}
	
	final void addBottomEdge(double x, ArrayList edges) {
		edges.add(new Edge(owner, new Point3(owner, owner.x1, x, high),
			new Point3(owner, owner.x0, x, high)));
	}
	
	final void addLeftEdge(double x, ArrayList edges) {
		edges.add(new Edge(owner, new Point3(owner, low, x, owner.y1),
			new Point3(owner, low, x, owner.y0)));
	}
	
	final void addRightEdge(double x, ArrayList edges) {
		edges.add(new Edge(owner, new Point3(owner, high, x, owner.y1),
			new Point3(owner, high, x, owner.y0)));
	}
	
	/**
	 * Shortens one end of a top edge by a share of the gap between the owner's bound and the ends
	 * box, the share being (low - box.low) / (maxX - box.low). With x0 0, x1 10, ends.high 8, low
	 * 2, box.low 0 and maxX 4, delta is 2 * 0.5 = 1, giving an edge from 9 to 0. When xMin is
	 * false, the start moves up from x0 instead. Equal maxX and box.low divide by zero and give an
	 * infinite or NaN delta.
	 */
	final void addClippedTopEdge(boolean xMin, double maxX, BoundsBox ends,
		BoundsBox box, double y, ArrayList edges) {
	
		double delta, endX, startX;
		
		if (xMin) {
			delta = (owner.x1 - ends.high) * ((low - box.low)/ 
				(maxX - box.low));
			endX = owner.x1 - delta;
			startX = owner.x0;
		} else {
			delta = (ends.low - owner.x0) * ((low - box.low) / 
				(maxX - box.low));
			endX = owner.x1;
			startX = delta + owner.x0;
		}
		edges.add(new Edge(owner, new Point3(owner, endX, y, low),
			new Point3(owner, startX, y, low)));
	}
	
	/**
	 * Same clipping as the top edge, but it uses the owner's y0 and y1, writes them into the last
	 * coordinate and puts low in the first.
	 */
	final void addClippedLeftEdge(boolean xMin, double maxX, BoundsBox ends,
		BoundsBox box, double y, ArrayList edges) {
	
		double delta, endY, startY;
		
		if (xMin) {
			delta = (owner.y1 - ends.high) * ((low - box.low)/ 
				(maxX - box.low));
			endY = owner.y1 - delta;
			startY = owner.y0;
		} else {
			delta = (ends.low - owner.y0) * ((low - box.low) / 
				(maxX - box.low));
			endY = owner.y1;
			startY = delta + owner.y0;
		}
		edges.add(new Edge(owner, new Point3(owner, low, y, endY),
			new Point3(owner, low, y, startY)));
	}
	
	final void addClippedBottomEdge(boolean xMin, double maxX, BoundsBox ends,
		BoundsBox box, double y, ArrayList edges) {
	
		double delta, endX, startX;
		
		if (xMin) {
			delta = (owner.x1 - ends.high) * ((low - box.low)/ 
				(maxX - box.low));
			endX = owner.x1 - delta;
			startX = owner.x0;
		} else {
			delta = (ends.low - owner.x0) * ((low - box.low) / 
				(maxX - box.low));
			endX = owner.x1;
			startX = delta + owner.x0;
		}
		edges.add(new Edge(owner, new Point3(owner, endX, y, high),
			new Point3(owner, startX, y, high)));
	}
	
	final void addClippedRightEdge(boolean xMin, double maxX, BoundsBox ends,
		BoundsBox box, double y, ArrayList edges) {
	
		double delta, endY, startY;
		
		if (xMin) {
			delta = (owner.y1 - ends.high) * ((low - box.low)/ 
				(maxX - box.low));
			endY = owner.y1 - delta;
			startY = owner.y0;
		} else {
			delta = (ends.low - owner.y0) * ((low - box.low) / 
				(maxX - box.low));
			endY = owner.y1;
			startY = delta + owner.y0;
		}
		edges.add(new Edge(owner, new Point3(owner, high, y, endY),
			new Point3(owner, high, y, startY)));
	}
}

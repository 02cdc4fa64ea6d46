/*
 * Splits a sorted list of segments against consecutive (x, y) interval pairs from a points array,
 * and appends a Strip to the output list for each piece. solve is the entry point; it recurses
 * through itself, finishSegments and advanceSegment, with pointIndex, currentX and currentY as a
 * shared cursor into the current interval. Strips inside an interval carry pointIndex and pieces
 * outside carry -1; gaps in an interval that no segment covers are filled with new Segments.
 */
package app.frame;

import java.util.ArrayList;

/**
 * Walks a list of segments against the breakpoints of a curve, splitting
 * segments where needed and collecting the resulting strips
 */
final class CurveSolver {

	private Coefficients host;
	private int pointIndex;
	private int mode;
	private double[] points;
	private double startX;
	private double currentX;
	private double currentY;

	CurveSolver(Coefficients coeffs, int nature, double[] curvePoints) {
		host = coeffs;
		pointIndex = 0;
		mode = nature;
		points = curvePoints;
		// Needs at least two entries in points, because the cursor starts at the first interval.
		currentX = startX = points[0];
		currentY = points[1];
	}

	/**
	 * Runs once segment j-1 is done. If every segment is consumed, the rest of the current
	 * interval from currentX becomes one strip and each later interval becomes its own strip;
	 * otherwise solving resumes at j.
	 */
	private void finishSegments(boolean started, int j, Segment[] A, ArrayList B) {
		if (A.length <= j) {
			Segment s = new Segment(host, mode, started, currentX, currentY, false);
			B.add(new Strip(host, s, pointIndex, points));
			for (pointIndex += 2; pointIndex < points.length; pointIndex += 2) {
				s = new Segment(host, mode, started, points[pointIndex], points[pointIndex + 1], false);
				B.add(new Strip(host, s, pointIndex, points));
			}
		} else
			solve(started, j, A, B);
		return;
	}

	private void advanceSegment(boolean start, int next, Segment[] inSegs, ArrayList output) {
		pointIndex += 2;
		boolean hasMorePoints = pointIndex < points.length;
		if (hasMorePoints) {
			currentX = startX = points[pointIndex];
			currentY = points[pointIndex + 1];
		} else
			currentX = startX = currentY = Double.MAX_VALUE;
		if (hasMorePoints)
			solve(start, next, inSegs, output);
		else
			for (int j = next; j < inSegs.length; j++)
				output.add(new Strip(host, inSegs[j], -1, points));
		return;
	}

	/**
	 * Example: with points {0, 10} and one segment 2 to 5, the last branch emits a filler 0 to 2
	 * and sets currentX to 2. Next, start equals currentX and 5 < 10, so the segment is emitted
	 * with index 0 and currentX becomes 5. finishSegments then emits the filler 5 to 10.
	 */
	final void solve(boolean start, int i, Segment[] theSegs, ArrayList A) {
		Segment inSeg = theSegs[i];
		if (inSeg.start < currentX) {
			if (inSeg.end <= currentX) {
				i = emitAndSkip(-1, i, theSegs, A);
				finishSegments(start, i, theSegs, A);
			} else {
				Segment s = inSeg.splitAt(currentX);
				A.add(new Strip(host, s, -1, points));
				solve(start, i, theSegs, A);
			}
		} else if (inSeg.start == currentX) {
			if (inSeg.end < currentY) {
				currentX = inSeg.end;
				i = emitAndSkip(pointIndex, i, theSegs, A);
				finishSegments(start, i, theSegs, A);
			} else if (inSeg.end == currentY) {
				i = emitAndSkip(pointIndex, i, theSegs, A);
				advanceSegment(start, i, theSegs, A);
			} else {
				Segment s = inSeg.splitAt(currentY);
				A.add(new Strip(host, s, pointIndex, points));
				advanceSegment(start, i, theSegs, A);
			}
		} else if (currentY <= inSeg.start) {
			Segment s = new Segment(host, currentX, currentY, false, inSeg);
			A.add(new Strip(host, s, pointIndex, points));
			advanceSegment(start, i, theSegs, A);
		} else {
			Segment s = new Segment(host, currentX, inSeg.start, false, inSeg);
			A.add(new Strip(host, s, pointIndex, points));
			currentX = inSeg.start;
			solve(start, i, theSegs, A);
		}
		return;
	}

	private int emitAndSkip(int pi, int i, Segment[] inSegs, ArrayList A) {
		A.add(new Strip(host, inSegs[i], pi, points));
		return i + 1;
	}
}

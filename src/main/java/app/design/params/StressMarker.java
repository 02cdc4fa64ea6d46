/*
 * Ties a stress value to either one constraint or one node, prints it, and draws it in OpenGL. The
 * colour shades from green to red by the stress's ratio to StressModel.peakStressLimit. Markers
 * order by absolute stress, so a sorted array ends with the largest magnitude.
 */
package app.design.params;

import com.jogamp.opengl.GL2;

public final class StressMarker implements Comparable {
			
	double stress;
	
	/**
	 * Each constructor sets only one of these two, and print and draw both branch on element being
	 * null.
	 */
	private Constraint element = null;
	private NodeData node = null;
	
	StressMarker(double stress, Constraint element) {
		this.stress = stress;
		this.element = element;
	}

	StressMarker(double stress, NodeData node) {
		this.stress = stress;
		this.node = node;
	}

	final void print() {
		System.out.print(
			new StringBuilder("stress ")
				.append(stress)
				.toString()
		);
		if (element == null) {
			System.out.println(
				new StringBuilder(" ")
					.append(node)
					.toString()
			);
		} else {
			System.out.println(
				new StringBuilder(" ")
					.append(element.startNode)
					.append(" -> ")
					.append(element.endNode)
					.toString()
			);
		}
	}
	/**
	 * Returns true without drawing when stress is below the limit. StressModel walks markers from
	 * largest down and stops at the first true, so only markers at or above the limit are drawn.
	 */
	final boolean drawUntilPeak(GL2 gl) {
		boolean delay = stress < StressModel.peakStressLimit;
		if (! delay) {
			draw(gl);
		}
		return delay;
	}

	final void draw(GL2 gl) {
		if (BatchResult.minStress <= stress) {
			// For example, stress 50 with limit 100 gives red 0.5 and green 0.5; ratios above 0.99
			// snap to pure red.
			double red = Math.abs(stress / StressModel.peakStressLimit);
			final double breakPoint = 0.99;
			if (breakPoint < red) {
				red = 1.0;
			}
			final double green = 1.0 - red;
			final double blue = 0;
			gl.glColor4d(red, green, blue, 1);
			if (element == null) {
				StressModel.drawCube(node.getPosition(),gl);
			} else {
				Constraint chordElement = element;
				double[] back = chordElement.startNode.getPosition();
				double[] front = chordElement.endNode.getPosition();
				double factor = chordElement.ratio;
				StressModel.drawConnector(back,front,gl);
				// front becomes factor*end + (1-factor)*start, so factor 0.25 puts the cube a
				// quarter of the way from start to end.
				double counter = 1-factor;
				for (int i=0; i<3; i++) {
					front[i] *= factor;
					front[i] += counter*back[i];
				}
				StressModel.drawCube(front,gl);
			}
		}
	}
	@Override
	public final int compareTo(Object that) {
		StressMarker that2 = (StressMarker)that;
		// Compares magnitudes, so -3 and 3 are equal.
		double difference = Math.abs(this.stress) - Math.abs(that2.stress);
		int offset = 0;
		if (difference < 0) {
			offset--;
		} else if (0 < difference) {
			offset++;
		}
		return offset;
	}
}

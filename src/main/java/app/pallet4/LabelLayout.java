/*
 * Groups the owner's board pieces by type id for one level against an axis, and places samples and
 * bracket labels on that axis. The constructor collects the pieces whose typeId matches each id,
 * sorts each group, and precomputes the bounds values used for drawing. lower, upper, mid and
 * labels are not set in this class. secondAxis starts null, so createRange must run before any
 * second-axis path: placeSamples(false), placeSamplesAt(true) or layoutBottomLabels. The layout
 * methods fill each Label's pixel fields, which the bracket drawing methods then read.
 */
package app.pallet4;

import app.quanenor.BoardPiece;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import plot.Chart;
import plot.OffsetRuler;

final class LabelLayout {
	private int level;
	private double[][] values;
	Chart axis;
	private Chart secondAxis;
	double[] lower, upper, mid;
	private BoardPiece[][] curves;
	Label[] labels;
	final GraphPanel owner;

	LabelLayout(GraphPanel outer, int level, Chart axis, int[] ids) {
		owner = outer;
		this.level = 0;
		this.axis = null;
		secondAxis = null;
		curves = null;
		labels = null;
		this.level = level;
		this.axis = axis;
		curves = new BoardPiece[ids.length][];
		// Builds one sorted piece array per id, in the order of ids. Each id scans every owner
		// piece.
		for (int i = 0; i < curves.length; ++i) {
			ArrayList list = new ArrayList();
			int id = ids[i];
			for (int j = 0; j < outer.pieces.length; ++j) {
				BoardPiece brd;
				if ((brd = outer.pieces[j]).typeId() == id)
					list.add(brd);
			}
			curves[i] = BoardPiece.sortedByType(level, list);
		}
		values = new double[curves.length][];
		// Each group's bounds use its type's zone id minus one, together with the owner's width,
		// offsets and height.
		for (int i = 0; i < curves.length; ++i)
			values[i] = BoardPiece.halfBoundsOf(outer.width,
					BoardPiece.typeZoneIds[ids[i]] - 1, outer.offsets,
					outer.height);
	}

	final void placeSamples(boolean first, Sample[] samples) {
		double[] levels;
		Chart axis;
		if (first) {
			levels = lower;
			axis = this.axis;
		} else {
			levels = upper;
			axis = secondAxis;
		}
		// Samples take levels starting from the last slot and moving down, wrapping back to the
		// last slot after slot 0. For example, with 3 levels, 5 samples use slots 2, 1, 0, 2, 1.
		int slot = levels.length - 1;
		for (int i = 0; i < samples.length; ++i)
			slot = samples[i].placeDescending(slot, levels,
					owner.halfWidth, axis);
	}

	/**
	 * The same cycling over mid, except each sample is placed with placeAscending and the owner's
	 * halfHeight.
	 */
	final void placeSamplesReverse(Sample[] samples) {
		double[] levels = mid;
		Chart axis = this.axis;
		int slot = levels.length - 1;
		for (int i = 0; i < samples.length; ++i)
			slot = samples[i].placeAscending(slot, levels,
					owner.halfHeight, axis);
	}

	/**
	 * A true flag uses secondAxis, so createRange must have run first.
	 */
	final void placeSamplesAt(boolean flag, Sample[] samples) {
		Chart axis = flag ? secondAxis : this.axis;
		for (int i = 0; i < samples.length; ++i)
			samples[i].layoutLeft(owner.halfHeight,
					axis);
	}

	/**
	 * Wraps the main axis in an OffsetRuler shifted by d; it becomes the axis for every
	 * second-axis layout.
	 */
	final void createRange(double d) {
		secondAxis = new OffsetRuler(d, axis);
	}

	final void setBounds(int min, int max) {
		axis.setMargin(min, max);
	}

	/**
	 * Stores each label's pixel width, which the side and bottom layouts use for centering, and
	 * returns the widest width, or 0 when there are no labels.
	 */
	final int measureLabels(FontMetrics metrics) {
		int maxWidth = 0;
		if (labels != null) {
			for (int i = 0; i < labels.length; ++i) {
				Label lbl = labels[i];
				int current = maxWidth;
				FontMetrics fm = metrics;
				Label label = lbl;
				label.width = fm.stringWidth(label.text);
				maxWidth = Math.max(current, label.width);
			}
		}
		return maxWidth;
	}

	/**
	 * Uses only the first piece of the first group and its values, whatever index is.
	 */
	final double[] getValues(int index) {
		return curves[0][0].boundsFor(level, values[0]);
	}

	final double[] getValuesExact(int index) {
		return curves[0][0].rangeFor(true, level, values[0]);
	}

	/**
	 * Groups are drawn from last to first, so earlier groups are painted over later ones.
	 */
	final void drawCurves(Graphics2D g) {
		int idx = curves.length - 1;
		for (; idx >= 0; --idx) {
			BoardPiece[] row = curves[idx];
			double[] vals = values[idx];
			for (int j = 0; j < row.length; ++j)
				row[j].drawSelected(false, level, vals, axis, g);
		}
	}

	/**
	 * Draws ticks 2*labelGap wide at the top and bottom y positions, joins them with a vertical
	 * line at x, and draws the text at the anchor.
	 */
	final void drawLabelBracketsX(Graphics2D g) {
		if (labels != null) {
			for (int i = 0; i < labels.length; ++i) {
				Label label = labels[i];
				Graphics2D g2 = g;
				Label parent = label;
				g2.drawLine(label.x - GraphPanel.labelGap, parent.top,
						parent.x + GraphPanel.labelGap, parent.top);
				g2.drawLine(parent.x - GraphPanel.labelGap, parent.bottom,
						parent.x + GraphPanel.labelGap, parent.bottom);
				g2.drawLine(parent.x, parent.top, parent.x, parent.bottom);
				g2.drawString(parent.text, parent.anchor.x, parent.anchor.y);
			}
		}
	}

	/**
	 * The axes are swapped here: top and bottom are x positions and x is a y position, which gives
	 * a horizontal bracket.
	 */
	final void drawLabelBracketsY(Graphics2D g) {
		if (labels != null) {
			for (int i = 0; i < labels.length; ++i) {
				Label label = labels[i];
				Graphics2D g2 = g;
				Label parent = label;
				g2.drawLine(parent.top, parent.x - GraphPanel.labelGap,
						parent.top, label.x + GraphPanel.labelGap);
				g2.drawLine(parent.bottom, parent.x - GraphPanel.labelGap,
						parent.bottom, label.x + GraphPanel.labelGap);
				g2.drawLine(parent.top, parent.x, parent.bottom, parent.x);
				g2.drawString(parent.text, parent.anchor.x, parent.anchor.y);
			}
		}
	}

	/**
	 * x sits past edge 2 by gap plus labelGap. The text is centred vertically between top and
	 * bottom using the owner's ascent.
	 */
	final void layoutTopLabels() {
		if (labels != null) {
			for (int i = 0; i < labels.length; ++i) {
				Label label = labels[i];
				Chart axis = this.axis;
				Label lbl = label;
				label.x = axis.edgeAt(2) + GraphPanel.gap + GraphPanel.labelGap;
				lbl.top = axis.yOf(lbl.from);
				lbl.bottom = axis.yOf(lbl.to);
				lbl.anchor.x = lbl.x + GraphPanel.labelGap;
				lbl.anchor.y = (lbl.top + lbl.bottom + lbl.owner.ascent) / 2;
			}
		}
	}

	/**
	 * anchor.y is taken from x before x moves back by inset plus labelGap, so the text sits below
	 * the bracket line. Centering needs the widths from measureLabels, so that must run first.
	 */
	final void layoutSideLabels() {
		if (labels != null) {
			for (int i = 0; i < labels.length; ++i) {
				Label label = labels[i];
				Chart axis = this.axis;
				Label lbl = label;
				label.x = axis.edgeAt(3) + GraphPanel.totalOffset;
				lbl.top = axis.xOf(lbl.from);
				lbl.bottom = axis.xOf(lbl.to);
				lbl.anchor.y = lbl.x + lbl.owner.ascent - GraphPanel.labelGap;
				(lbl.x) -= GraphPanel.inset + GraphPanel.labelGap;
				lbl.anchor.x = (int) ((lbl.top + lbl.bottom - lbl.width) / 2.0);
			}
		}
	}

	/**
	 * Uses secondAxis. The text baseline stays at the row's original position, and the bracket
	 * then shifts forward by inset plus labelGap.
	 */
	final void layoutBottomLabels() {
		if (labels != null) {
			for (int i = 0; i < labels.length; ++i) {
				Label label = labels[i];
				Chart axis = this.secondAxis;
				Label lbl = label;
				label.x = axis.edgeAt(0) - GraphPanel.totalOffset;
				lbl.anchor.y = lbl.x;
				lbl.top = axis.xOf(lbl.from);
				lbl.bottom = axis.xOf(lbl.to);
				(lbl.x) += GraphPanel.inset + GraphPanel.labelGap;
				lbl.anchor.x = (int) ((lbl.top + lbl.bottom - lbl.width) / 2.0);
			}
		}
	}
}

/*
 * Groups label indices that share one group index in the model, lays them out as a bordered
 * vertical box, and places a checkbox beside it whose toggles reach the owner panel with the group
 * id. assignLabels claims members, commit writes the id back to the model's group indices, and
 * addIndex and removeIndex change membership. layout sets top, height and width, so it must run
 * before paintAt and containsLabel.
 */
package app.pallet2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import app.drarerio.CheckBoxItem;
import app.layout.ScreenScale;

final class CheckGroup implements ActionListener, Comparable {
	JCheckBox checkBox;	// Checkbox component
	int groupId;					// Assigned group ID
	BitSet indices;				// Bit set of label indices
	private int top;
	int height;					// Height of group
	private int width;
	private int contentWidth;	// Widest label width, without margin

	private LumberSelectionPanel owner;
	private LumberSelectionPanel model;

	CheckGroup(LumberSelectionPanel model, LumberSelectionPanel owner) {
		this.model = model;
		checkBox = CheckBoxItem.createCheckBox();
		groupId = -1;
		indices = new BitSet();
		this.owner = owner;
		checkBox.setBackground(Color.WHITE);
	}

	final boolean containsLabel(JLabel label, int y) {
		// A label belongs here when its vertical midpoint lies within the box, both edges
		// included.
		int center = y + label.getHeight() / 2;
		if (top <= center && center <= top + height) {
			return true;
		}
		return false;
	}

	/**
	 * Takes the lowest index not yet in set as the first member, then marks every later index with
	 * the same group index in set too, so repeated calls split all labels into disjoint groups.
	 */
	final void assignLabels(JLabel[] labels, BitSet set) {
		indices = new BitSet(labels.length);
		int nextClearBit = set.nextClearBit(0);
		groupId = model.groupIndex[nextClearBit];
		if (groupId >= 0) {
			checkBox.setSelected(model.partModels[groupId].hasSecondary());
		}
		set.set(nextClearBit);
		indices.set(nextClearBit);
		for (int i = nextClearBit + 1; i < model.speciesTable.length; i++) {
			if (model.groupIndex[i] == groupId) {
				set.set(i);
				indices.set(i);
				int labelWidth = labels[i].getWidth();
				width = Math.max(width, labelWidth);
				contentWidth = Math.max(contentWidth, labelWidth);
			}
		}
		checkBox.addActionListener(this);
	}

	final void commit() {
		if (indices.cardinality() != 0) {
			int nextSetBit = indices.nextSetBit(0);
			do {
				model.groupIndex[nextSetBit] = groupId;
			} while ((nextSetBit = indices.nextSetBit(nextSetBit + 1)) >= 0);
		}
	}

	/**
	 * A non-empty group first copies its part model to the new index; groupId stays the lowest
	 * member, so adding 1 to group {3,5} gives id 1.
	 */
	final void addIndex(int index) {
		if (indices.cardinality() != 0) {
			model.partModels[index].copyFrom(model.partModels[groupId]);
		}
		indices.set(index);
		if (groupId < 0) {
			groupId = index;
			return;
		}
		groupId = Math.min(groupId, index);
	}

	final void removeIndex(int i) {
		indices.clear(i);
		// Removing the lowest member passes the id to the next one, or -1 when empty.
		groupId = indices.nextSetBit(0);
	}

	/**
	 * Rows start at top plus unit and step by unit plus gap: with y 0, unit 20 and gap 4 they sit
	 * at 20, 44 and 68.
	 */
	final int layout(int y, int unit, int gap, FontMetrics metrics, int maxWidth, int[] positions) {
		top = y;
		if (indices != null) {
			height = unit;
			for (int i = 0; i < model.speciesTable.length; i++) {
				if (model.groupIndex[i] == groupId) {
					positions[i] = top + height;
					height += unit + gap;
					int max = Math.max(maxWidth, metrics.stringWidth(model.speciesTable[i][0]));
					maxWidth = Math.max(contentWidth, max);
				}
			}
			maxWidth += ScreenScale.scaleX(16);
		} else {
			height = gap + 2 * unit;
		}
		width = maxWidth;
		return maxWidth;
	}

	final int slotCount() {
		int count = 1;
		if (indices != null) {
			count = indices.cardinality();
		}
		return count;
	}

	final void paintAt(int x, Graphics2D g) {
		g.drawRect(x, top, width, height);
		Dimension size = checkBox.getSize();
		// The checkbox sits two pixels right of the box, centred vertically.
		checkBox.setLocation(x + width + 2, top + (height - size.height) / 2);
	}

	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == checkBox) {
			owner.onSelectionChanged(groupId, checkBox);
		}
	}

	public final int compareTo(Object o) {
		CheckGroup other = (CheckGroup) o;
		CheckGroup self = this;
		// Groups sort by ascending group id.
		return groupId - other.groupId;
	}
}

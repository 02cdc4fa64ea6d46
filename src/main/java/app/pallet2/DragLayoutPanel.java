/*
 * Shows one draggable label per species row, stacked inside CheckGroup rectangles; dropping a
 * label inside another rectangle moves it to that group. The constructor makes the labels and
 * calls rebuildGroups, which splits the indices into groups. paintComponent recomputes the layout
 * only when the size changes, then paints the groups and places the labels. A drag runs through
 * mousePressed, mouseDragged and mouseReleased. mouseReleased checks rules that can cancel the
 * move, then commits the new membership and calls model.resetGroups.
 */
package app.pallet2;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.quanenor.StringerPanel;
import app.layout.ScaledSize;

final class DragLayoutPanel extends JPanel implements MouseListener, MouseMotionListener {
	/**
	 * Size at the last layout; a change triggers a new layout.
	 */
	int lastWidth = 0;
	private int lastHeight = 0;
	private JLabel[] labels;
	private int[] yPositions = null;
	private int[] xPositions = null;
	CheckGroup[] groups = null;
	/**
	 * -1 means no label is being dragged.
	 */
	private int dragIndex = -1;
	private int pressX = 0;
	private int pressY = 0;
	private int originX = 0;
	private int originY = 0;
	private int leftMargin = 0;

	private LumberSelectionPanel owner;
	
	private LumberSelectionPanel model;

	DragLayoutPanel(LumberSelectionPanel model, LumberSelectionPanel owner) {
		super();
		this.model = model;
		this.owner = owner;
		setPreferredSize(ScaledSize.createSize(320, 320));
		setMaximumSize(ScaledSize.createSize(320, 320));
		labels = new JLabel[model.speciesTable.length];
		yPositions = new int[labels.length];
		xPositions = new int[labels.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new JLabel(model.speciesTable[i][0]);
			add(labels[i]);
		}
		addMouseListener(this);
		addMouseMotionListener(this);
		rebuildGroups();
	}

	// Checkbox layout
	final void rebuildGroups() {
		BitSet set = new BitSet(labels.length);
		// The old checkboxes are removed so that a rebuild does not leave duplicates on the panel.
		if (groups != null) {
			for (int i = 0; i < groups.length; i++) {
				remove(groups[i].checkBox);
			}
		}
		ArrayList list = new ArrayList();
		// Each assignLabels call claims at least one index, so this makes at most labels.length
		// groups.
		while (set.cardinality() < labels.length) {
			CheckGroup group = new CheckGroup(model, owner);
			add(group.checkBox);
			group.assignLabels(labels, set);
			list.add(group);
		}
		model.setHelpMode(1 < list.size());
		// With fewer groups than labels, an empty group with id -1 is appended, and its checkbox
		// is not added to the panel; a label dropped into it takes its own index as a new id.
		if (list.size() < labels.length) {
			CheckGroup group = new CheckGroup(model, owner);
			set.clear();
			for (int i = 0; i < labels.length; i++) {
				set.set(model.groupIndex[i]);
			}
			list.add(group);
		}
		groups = new CheckGroup[list.size()];
		list.toArray(groups);
	}

	public final void paintComponent(Graphics graphics) {
		int width = getWidth();
		int height = getHeight();
		Graphics2D g2 = (Graphics2D)graphics;
		if (width != lastWidth || height != lastHeight) {
			FontMetrics fontMetrics;
			int ascent = (fontMetrics = g2.getFontMetrics()).getAscent();
			for (int i = 0; i < labels.length; i++) {
				// skip
			}
			lastWidth = width;
			lastHeight = height;
			// Height left after one ascent per label (one more for the empty group) is split into
			// units: one, plus 1 + slotCount per group. E.g. height 320, ascent 12 and five labels
			// in groups of 3, 2 and the empty one give available 248, units 1+3+4+3+1 = 12 and
			// unit 20.
			int available = height - ascent * labels.length;
			if (groups.length < labels.length) {
				available -= ascent;
			}
			int totalUnits = 1 + groups.length;
			for (int i = 0; i < groups.length; i++) {
				totalUnits += 1 + groups[i].slotCount();
			}
			int unit = available / totalUnits;
			int y = 0;
			int maxWidth = 0;
			for (int k = 0; k < groups.length; k++) {
				// Each group starts one unit below the previous group's bottom; layout fills
				// yPositions and widens maxWidth.
				int groupY = y + unit;
				CheckGroup group;
				maxWidth = (group = groups[k]).layout(groupY, unit, ascent, fontMetrics, maxWidth, yPositions);
				y = groupY + group.height;
			}
			// Centres the widest rectangle and sets every label 6 pixels in from its left edge.
			leftMargin = (width - maxWidth) / 2;
			Arrays.fill(xPositions, leftMargin + 6);
		}
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(Color.BLACK);
		for (int i = 0; i < groups.length; i++) {
			groups[i].paintAt(leftMargin, g2);
		}
		// Labels are placed on every paint, so drag offsets and snap-backs show without a new
		// layout.
		for (int i = 0; i < labels.length; i++) {
			labels[i].setLocation(xPositions[i], yPositions[i]);
		}
	}

	public final void mouseDragged(MouseEvent event) {
		if (dragIndex >= 0) {
			// Moves the label by the pointer's offset from the press point.
			xPositions[dragIndex] = originX + event.getX() - pressX;
			yPositions[dragIndex] = originY + event.getY() - pressY;
			repaint();
		}
	}

	public final void mouseMoved(MouseEvent event) {
	}

	public final void mouseClicked(MouseEvent event) {
	}

	public final void mouseEntered(MouseEvent event) {
	}

	public final void mouseExited(MouseEvent event) {
	}

	private static boolean isWithin(int value, int start, int length) {
		int offset;
		// Both ends are inclusive.
		if ((offset = value - start) >= 0 && offset <= length) {
			return true;
		}
		return false;
	}

	public final void mousePressed(MouseEvent event) {
		pressX = event.getX();
		pressY = event.getY();
		for (int i = 0; i < labels.length; i++) {
			JLabel label = labels[i];
			if (isWithin(pressX, xPositions[i], label.getWidth())
					&& isWithin(pressY, yPositions[i], label.getHeight())) {
				originX = xPositions[i];
				originY = yPositions[i];
				dragIndex = i;
				// Stops at the first hit, so overlapping labels give the lowest index.
				i = labels.length;
			}
		}
	}

	public final void mouseReleased(MouseEvent event) {
		if (dragIndex >= 0) {
			// The source group is the one whose id matches the label's groupIndex; the target is
			// the first group whose band holds the label's centre, falling back to the source, so
			// a drop outside every band snaps back.
			int groupIndex = model.groupIndex[dragIndex];
			JLabel label = labels[dragIndex];
			CheckGroup group = null;
			CheckGroup targetGroup = null;
			for (int i = 0; i < groups.length; i++) {
				CheckGroup candidate = groups[i];
				if (groupIndex == candidate.groupId) {
					group = candidate;
				}
				if (targetGroup == null && candidate.containsLabel(label, yPositions[dragIndex])) {
					targetGroup = candidate;
				}
			}
			if (targetGroup == null) {
				targetGroup = group;
			}
			// When elvarexOnlyCheck is selected, indices 0 and 2 cannot change group.
			if (model.palletModel.elvarexOnlyCheck.isSelected() && (dragIndex == 0 || dragIndex == 2) && group != targetGroup) {
				JOptionPane.showMessageDialog(null, LumberSelectionPanel.reversibleText.getDisplayText());
				targetGroup = group;
			}
			// The following rules apply only when isReman is false.
			if (!model.palletModel.isReman() && group != targetGroup) {
				int slot = dragIndex;
				CheckGroup target = targetGroup;
				CheckGroup original = group;
				// While isNotched is true, index 1 cannot join a group whose part model is
				// flagged.
				if (slot == 1 && StringerPanel.isNotched() && target.groupId >= 0) {
					if (model.partModels[target.groupId].isFlagged()) {
						JOptionPane.showMessageDialog(null, LumberSelectionPanel.notchedText.getDisplayText());
						target = original;
					}
				}
				targetGroup = target;
				if (group != targetGroup) {
					int slot2 = dragIndex;
					CheckGroup chosen = targetGroup;
					CheckGroup current = group;
					String s = model.partModels[0].getLabel();
					// While part model 0 has a label, other indices cannot join group 0, and index
					// 0 cannot leave a group that has members.
					if (slot2 != 0 && chosen.groupId == 0) {
						if (s != null) {
							JOptionPane.showMessageDialog(null, LumberSelectionPanel.translatedMessage.formatOne(s));
							chosen = current;
						}
					} else if (slot2 == 0 && s != null && current.indices.cardinality() > 0) {
						JOptionPane.showMessageDialog(null,
							new StringBuilder(String.valueOf(LumberSelectionPanel.osbMessage.formatOne(s))).append(".")
								.toString());
						chosen = current;
					}
					targetGroup = chosen;
				}
			}
			if (group != targetGroup) {
				// removeIndex comes before addIndex; commit then writes every group's membership
				// into groupIndex before resetGroups.
				group.removeIndex(dragIndex);
				targetGroup.addIndex(dragIndex);
				for (int i = 0; i < groups.length; i++) {
					groups[i].commit();
				}
				model.resetGroups();
			} else {
				// A cancelled or same-group drop puts the label back where it was pressed.
				xPositions[dragIndex] = originX;
				yPositions[dragIndex] = originY;
			}
			dragIndex = -1;
		}
		repaint();
	}
}

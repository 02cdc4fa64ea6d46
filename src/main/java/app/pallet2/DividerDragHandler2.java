package app.pallet2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JOptionPane;

/**
 * Handles mouse activity that drags the divider lines
 * bretween pallet layouts.
 * 
 *
 */
final class DividerDragHandler2 implements MouseListener, MouseMotionListener {
	private int startY;
	private double startValue;
	private double originalValue;
	private int activeIndex;
	private int[] linkedIndices;
	private QuanenorPanel owner;
	
	/**
	 * Creates a controller for dragging divider lines between pallet layouts.
	 * 
	 * @param panel Is the top level of the control that uses this
	 * to manage dragging of divider lines.
	 */
	DividerDragHandler2(QuanenorPanel panel) {
		owner = panel;
		startY = 0;
		startValue = 0;
		originalValue = 0;
		activeIndex = -1;
		linkedIndices = null;
	} // DividerDragHandler2()
	
	/**
	 * Does nothing here.
	 */
	public final void mouseClicked(MouseEvent e) {}
	
	/**
	 * Does nothing here.
	 */
	public final void mouseEntered(MouseEvent e) {}
	
	/**
	 * Ends any drag in progress.
	 * 
	 * @param e Describes the time and location of the mouse exit.
	 */
	@Override
	public final void mouseExited(MouseEvent e) {mouseReleased(e);}
	
	public final void mousePressed(MouseEvent e) {
		int displayX = (e.getX() - owner.graphLeft);
		if (owner.dragEnabled &&
				(displayX >= 0) &&
				(displayX <= owner.graphWidth)) {
			startY = e.getY();
			/* Locate the wing segment that the curor is over.
			 */
			for (int i = 0; i < owner.boardCount; i++) {
				if (owner.wingSegments[i].contains(startY)) {
					activeIndex = i;
					i = owner.boardCount;
				}
			}
			if (activeIndex >= 0) {
				if (owner.wingsBox.isSelected()) {
					if (owner.boardModel.validateDrop(activeIndex)) {
						linkedIndices = owner.boardModel
								.linkedIndices(activeIndex);
						refresh();
					}
					activeIndex = -1;
				}
				else if (((activeIndex * 2) + 1 == owner.boardCount) &&
						owner.boardModel.isSymmetryOn()) {
					JOptionPane.showMessageDialog(null, 
							QuanenorPanel.mismatchMessage.getDisplayText() + ".");
					activeIndex = -1;
				}
				else {
					//Wing segments can be moved.
					originalValue =
						owner.boardModel.getCenter(activeIndex);
					startValue = originalValue;
					linkedIndices = owner.boardModel
							.linkedIndices(activeIndex);
				}
			}
		}
	} // mousePressed()
	
	public final void mouseReleased(MouseEvent e) {
		if (activeIndex >= 0) {
			int delta = e.getY() - startY;
			if (delta == 0) {
				/* A click without a drag restores the original value.
				 */
				owner.boardModel.dragEdge
					(activeIndex, originalValue);
			}
			else {
				if (owner.boardModel.moveBoundary
						(activeIndex, originalValue)) {
					for (int i = 0; i < owner.boardFields.length; i++) {
						owner.boardFields[i].setValue
							(owner.boardModel
								.getLeftEdge(i));
					}
					refresh();
				}
			}
			activeIndex = -1;
			owner.graphPane.refresh();
		}
	} // mouseReleased()

	public final void mouseDragged(MouseEvent e) {
		if (activeIndex >= 0) {
			int delta = e.getY() - startY;
			double newValue = originalValue +
					(owner.dragScale * delta / owner.wingOffsetY);
			if (newValue != startValue) {
				double draggedTo = newValue; //Can be limited below.
				double[] limits = owner.boardModel.limitsFor
						(true, activeIndex);
				if (owner.limits != null) {
					//There are grid boundaries
					if (activeIndex == 0) {
						limits[0] = Math.min
							(limits[0],
							owner.boardModel.getLeftEdge(0) -
							owner.limits[0]);
					}
					if (activeIndex == (owner.boardModel.pieceCount() - 1)) {
						limits[1] = Math.min
							(limits[1],
							owner.limits[1] -
							owner.boardModel.lastRightEdge());
					}
					
				}
				//Convert size differences to positions of edge labels.
				limits[0] = startValue - limits[0];
				limits[1] = limits[1] + startValue;
				if (draggedTo < limits[0]) {
					draggedTo = limits[0];
				}
				else if (limits[1] < draggedTo) {
					draggedTo = limits[1];
				}
				if (draggedTo != startValue) {
					startValue = draggedTo;
					owner.boardModel.dragEdge
						(activeIndex, draggedTo);
					refresh();
				}
			}
		} // This is a drag
	} // mouseDragged()

	/**
	 * Ensures that all the displays related to the quanenor value
	 * at the activeIndex are consistent.
	 * 
	 * Called by mouse input actions that change the quanenor width.
	 */
	private void refresh() {
		owner.refreshSourceState();
		int n;
		for (int i = 0; i < 4; i++) {
			n = linkedIndices[i];
			if (n >= 0) {
				owner.boardFields[n].setValue
					(owner.boardModel.getLeftEdge(n));
			}
		}
		if (owner.panelMode < 9) {
			//This impacts the block groups display
			owner.pallet.resetBlockFrame();
		}
		else {
			owner.pallet.resetStringerFrame();
		}
		owner.rebuildWingSegments();
		owner.refreshLayout();
	} // refresh()

	/**
	 * Does nothing here.
	 */
	@Override
	public final void mouseMoved(MouseEvent e) {}
} // class DividerDragHandler2

package app.geometry;

import java.awt.event.MouseEvent;

import app.constants.ModelPanel;
import app.quanenor.QuanenorRow;

/**
 * Mouse handler for the rotatable board view.&nbsp; Drags rotate the view of a
 * {@link BoardSelector}; clicks pick boards or faces depending on the panel
 * mode.
 */
final class BoardMouseHandler extends ModelPanel {

    /** Selector that rotates and picks within the view. */
    private BoardSelector picker;
    /** Panel holding the depicted boards. */
    private QuanenorPanel board;

    /**
     * Create the handler for a selector.
     *
     * @param boardPanel  panel holding the boards
     * @param rotatedMesh selector drawn by this panel
     */
    BoardMouseHandler(QuanenorPanel boardPanel, BoardSelector rotatedMesh) {
        super(rotatedMesh);
        board = boardPanel;
        picker = rotatedMesh;
    }

    /**
     * Record the mouse location, then either start a rotation drag or pick
     * within the view.
     *
     * @param mousePress event identifying the button and location
     */
    @Override
    public final void mousePressed(MouseEvent mousePress) {
        int buttonNumber = mousePress.getButton();
        lastX = mousePress.getX();
        lastY = mousePress.getY();
        // mode 0 or the right button starts a rotation drag
        if (board.panelMode == 0 || buttonNumber == MouseEvent.BUTTON3) {
            dragging = true;
            repaint();
            return;
        }
        // pixel offsets from the panel center, y pointing up
        double modelWidth = getWidth();
        double xOffset = lastX + (0.5 * (1.0 - modelWidth));
        double modelHeight = getHeight();
        double yOffset = (0.5 * (modelHeight - 1.0)) - lastY;
        if (board.panelMode == 1) {
            if (picker.pickFace(
                    xOffset, 0.5 * modelWidth, yOffset, 0.5 * modelHeight)) {
                board.innerPanel.removeAll();
                if (QuanenorRow.hasSelection()) {
                    board.updateReadouts();
                    board.innerPanel.add(board.readoutBox);
                } else {
                    board.innerPanel.add(board.helpBox);
                }
                // rebuild the panel sections
                board.self.removeAll();
                board.self.addSections(board.sectionBoxes);
                repaint();
                board.self.updateUI();
                board.self.requestFocus();
            }
        } else if (board.panelMode == 2) {
            int[] faceIndex = new int[1];
            if (picker.pickComponent(
                    xOffset, 0.5 * modelWidth, yOffset, 0.5 * modelHeight, faceIndex)) {
                repaint();
            }
        }
    }

    /**
     * Rotate the view by the distance the mouse moved while dragging.
     *
     * @param mouseDrag event identifying the location
     */
    @Override
    public final void mouseDragged(MouseEvent mouseDrag) {
        if (!dragging) {
            return;
        }
        double oldX = lastX;
        lastX = mouseDrag.getX();
        double oldY = lastY;
        lastY = mouseDrag.getY();
        picker.rotateByDrag(lastX - oldX, lastY - oldY);
        repaint();
    }

    /**
     * End a drag and mark the selector for redrawing.
     *
     * @param mouseRelease event identifying the button and location
     */
    @Override
    public final void mouseReleased(MouseEvent mouseRelease) {
        if (!dragging) {
            return;
        }
        dragging = false;
        picker.needsRedraw = true;
        repaint();
    }

    /**
     * Rotate the view by the distance the mouse moved while a drag is active.
     *
     * @param mouseStop event identifying the location
     */
    @Override
    public final void mouseMoved(MouseEvent mouseStop) {
        if (!dragging) {
            return;
        }
        double oldX = lastX;
        lastX = mouseStop.getX();
        double oldY = lastY;
        lastY = mouseStop.getY();
        picker.rotateByDrag(lastX - oldX, lastY - oldY);
        repaint();
    }
}

package app.geometry;

import app.constants.PalletRenderer;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;

/**
 * Drawing kit for the rotatable board view, with picking of the board or face
 * under the mouse.
 */
final class BoardSelector extends PalletRenderer {

    /** Renderer that draws the boards for this kit. */
    private BoardRenderer renderer;
    /** Panel holding the boards. */
    private QuanenorPanel model;

    /**
     * Create the kit together with its own mouse handler, which becomes the
     * panel's view.
     *
     * @param boardPanel panel holding the boards
     * @param boardView  renderer that draws the boards
     * @param boardMesh  outline coordinates
     */
    BoardSelector(QuanenorPanel boardPanel,
               BoardRenderer boardView,
               double[] boardMesh) {
        super(boardMesh, boardView);
        model = boardPanel;
        renderer = boardView;
        model.view = new BoardMouseHandler(boardPanel, this);
        controller = boardPanel.view;
    }

    /**
     * Create the kit without a mouse handler.
     *
     * @param boardPanel panel holding the boards
     * @param boardMesh  outline coordinates
     * @param boardView  renderer that draws the boards
     */
    BoardSelector(QuanenorPanel boardPanel,
               double[] boardMesh,
               BoardRenderer boardView) {
        super(boardView, boardMesh);
        model = boardPanel;
        renderer = boardView;
    }

    /**
     * Select the board nearest along the ray through a screen point.
     *
     * @param xFraction horizontal offset from the view center
     * @param xOverall  half the view width
     * @param yFraction vertical offset from the view center
     * @param yOverall  half the view height
     * @return the result of selecting the nearest board
     */
    final boolean pickFace(double xFraction, double xOverall,
                                       double yFraction, double yOverall) {
        double[][] originCoords =
                palletModel.rayThrough(xFraction, xOverall, yFraction, yOverall);
        double nearestDistance = Double.MAX_VALUE;
        BoardPiece selected = null;
        double distance;
        for (int boardNo = 0; boardNo < model.boards.length; boardNo++) {
            if ((distance = model.
                    boards[boardNo].distanceTo(model.basePositions,
                    originCoords)) < nearestDistance) {
                selected = model.boards[boardNo];
                nearestDistance = distance;
            }
        }
        return QuanenorRow.selectSecondary(selected);
    }

    /**
     * Find the board face nearest along the ray through a screen point and
     * pass it to the color panel.
     *
     * @param xFraction horizontal offset from the view center
     * @param xOverall  half the view width
     * @param yFraction vertical offset from the view center
     * @param yOverall  half the view height
     * @param faceId    single element array that receives face indexes
     * @return whether a face was found
     */
    final boolean pickComponent(double xFraction, double xOverall,
                                double yFraction, double yOverall, int[] faceId) {
        double[][] originCoords =
                palletModel.rayThrough(xFraction, xOverall, yFraction, yOverall);
        double nearestDistance = Double.MAX_VALUE;
        BoardPiece selected = null;
        int selectedPart = -1;
        double distance;
        int boardNo = 0;
        for (; boardNo < model.boards.length; boardNo++) {
            if ((distance = model.boards[boardNo].
                    nearestBoundary(model.boardLimits, originCoords,
                            faceId)) < nearestDistance) {
                selected = model.boards[boardNo];
                selectedPart = faceId[0];
                nearestDistance = distance;
            }
        }
        boolean paintable = selectedPart >= 0;
        if (paintable) {
            model.mtlView.applyToFace(selected, selectedPart);
        }
        return paintable;
    }

    /**
     * Have the renderer refresh the outline and labels.
     */
    final void redraw() {
        renderer.refresh();
    }
}

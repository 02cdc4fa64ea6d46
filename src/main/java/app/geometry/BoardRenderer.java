package app.geometry;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

import app.constants.GlRenderer;
import app.constants.Polyhedron;
import app.constants.TrailerDiagram;
import app.data.UnitLoadPanel;
import app.i18n.PalletLabels;
import app.pallet3.PalletLayout;
import app.units.LengthUnit;

/**
 * Renders the boards of a {@link QuanenorPanel} as a rotatable cube view and
 * owns the {@link BoardSelector} that draws and picks within that view.
 * <P>
 * With custom sizes the boards are drawn repeatedly, shifted by the panel
 * pitch, and a wire box is drawn around each copy.
 */
final class BoardRenderer implements GlRenderer {

    /** Half the board width, negated. */
    private double bottomOffset;
    /** Edge index layout handed to the selector together with the labels. */
    private int[] colorIndices;
    /** Text labels for the faces of the cube; size labels are formatted in the
     * current length unit. */
    private String[] labels;
    /** Drawing kit that shows and picks within this renderer. */
    private BoardSelector selector;
    /** Panel holding the boards and settings to draw. */
    private QuanenorPanel model;

    /**
     * Build the cube boxes from the panel's custom sizes or from its model
     * dimensions, then create the selector and hand it the labels.
     *
     * @param boardPanel panel holding the boards to draw
     * @param shaded     true to create the selector without its own mouse
     *                   handler
     */
    BoardRenderer(QuanenorPanel boardPanel, boolean shaded) {
        model = boardPanel;
        labels = null;
        double boardWidth;
        if (boardPanel.customSize) {
            // build the edge box from the custom sizes
            boardPanel.yCoords =
                    Polyhedron.buildBox(boardPanel.maxHeight, boardPanel.maxLength, boardPanel.totalWidth);
            boardWidth = boardPanel.totalWidth;
            bottomOffset = -0.5 * boardWidth;
            colorIndices = TrailerDiagram.spanB;
            if (labels == null) {
                labels = new String[5];
                labels[0] = LengthUnit.formatValue(boardWidth, 0, 3);
                labels[1] = LengthUnit.formatValue(boardPanel.maxLength, 0, 3);
                labels[2] = LengthUnit.formatValue(boardPanel.maxHeight, 0, 3);
                labels[3] = labels[1];
                labels[4] = LengthUnit.formatValue(boardPanel.maxHeight, 0, 3);
            }
        } else {
            // build the edge box from the model's dimensions
            boardWidth = boardPanel.model.computeTotal(true);
            bottomOffset = boardWidth * -0.5;
            double boardHeight = boardPanel.model.getHeightSource(true);
            double boardLength = boardPanel.model.getHeightSourceB(true);
            boardPanel.yCoords =
                    Polyhedron.buildBox(boardLength, boardHeight, boardWidth);
            colorIndices = TrailerDiagram.spanB;
            if (labels == null) {
                labels = new String[5];
                labels[0] = LengthUnit.formatValue(boardWidth, 0, 3);
                labels[1] = LengthUnit.formatValue(boardHeight, 0, 3);
                labels[2] = LengthUnit.formatValue(boardLength, 0, 3);
                labels[3] = labels[1];
                labels[4] = LengthUnit.formatValue(boardLength, 0, 3);
            }
        }
        boardWidth = boardPanel.model.computeTotal(true);
        // the outline box is widened and extended by the scene offsets
        double cubeSize = boardWidth + 1.2;
        bottomOffset = -0.5 * boardWidth;
        double boardHeight = boardPanel.model.getHeightSource(true) + boardPanel.host.lengthOverhangField.getValue();
        double boardLength = boardPanel.model.getHeightSourceB(true) + boardPanel.host.widthOverhangField.getValue();
        boardPanel.xCoords = Polyhedron.buildBox(boardLength, boardHeight, cubeSize);
        boardPanel.zCoords = boardPanel.yCoords;
        // only the unshaded selector creates its own mouse handler
        if (shaded) {
            selector = new BoardSelector(boardPanel, boardPanel.zCoords, this);
        } else {
            selector = new BoardSelector(boardPanel, this, boardPanel.zCoords);
        }
        boardPanel.sceneModel = selector;
        selector.setDecks(false, colorIndices, labels);
    }

    /**
     * Build the cube box from the model's dimensions, label it with the length
     * and width captions, and create a selector with its own mouse handler.
     *
     * @param boardPanel    panel holding the boards to draw
     * @param slotLocations slot locations handed to the selector
     */
    BoardRenderer(QuanenorPanel boardPanel, int[] slotLocations) {
        model = boardPanel;
        labels = null;
        double boardWidth =
                boardPanel.model.computeTotal(true);
        bottomOffset = boardWidth * -0.5;
        double boardHeight = boardPanel.model.getHeightSource(true);
        double boardLength = boardPanel.model.getHeightSourceB(true);
        boardPanel.zCoords = Polyhedron.buildBox(boardLength, boardHeight, boardWidth);
        colorIndices = TrailerDiagram.faceB;
        if (labels == null) {
            labels = new String[5];
            labels[0] = "";
            labels[1] = PalletLabels.lengthLabel.getDisplayText();
            labels[2] = PalletLabels.widthLabel.getDisplayText();
            labels[3] = "";
            labels[4] = "";
        }
        selector = new BoardSelector(boardPanel, this, boardPanel.zCoords);
        boardPanel.sceneModel = selector;
        selector.setDecksAndStringers(14, slotLocations, false, colorIndices, labels);
    }

    /**
     * Change the view zoom level.
     *
     * @param zoomFactor screen scale to apply to the drawn cube
     */
    final void setScale(double zoomFactor) {
        selector.setZoom(zoomFactor);
    }

    /**
     * Refresh the selector's labels with the given flag.
     *
     * @param visible flag passed to the selector
     */
    final void setEnabled(boolean visible) {
        selector.refreshLabels(visible);
    }

    /**
     * Reset the selector's view.
     */
    final void reset() {
        selector.resetView();
    }

    /**
     * Load the outline matching the panel's orientation into the selector and
     * refresh its labels.
     */
    final void refresh() {
        if (model.horizontal) {
            selector.loadOutline(model.xCoords);
        } else {
            selector.loadOutline(model.yCoords);
        }
        selector.refreshLabels(!model.horizontal);
    }

    /**
     * Draw the faces, shading, outlines, stringers, scene and labels of the
     * boards at one position.
     *
     * @param gl graphics library to draw with
     */
    private void drawFaces(GL2 gl) {
        for (int i = 0; i < model.boards.length; i++) {
            model.boards[i].
                    drawAllFaces(!model.embedded, model.boardLimits, gl);
        }
        // a 9 value buffer and the values built from it are both passed on
        float[] shininess = new float[9];
        float[] circle = Polyhedron.buildCircle(shininess);
        PalletLayout.blackFrameColor.applyGl3(gl);
        for (int boardNo = 0; boardNo < model.boards.length; boardNo++) {
            model.boards[boardNo].drawFills(model.basePositions, shininess,
                    circle, gl);
        }
        PalletLayout.gridColor.applyGl3(gl);
        for (int boardNo = 0; boardNo < model.boards.length; boardNo++) {
            model.boards[boardNo].drawCrossMarks(model.basePositions, gl);
        }
        if (model.horizontal) {
            StringerPanel.drawStringers(model.host, gl);
        }
        if (model.visible) {
            app.quanenor.StringerPanel.drawScene(true, model.offsets, model.boardLimits[3], model.boardLimits[2],
                    model.embedded, gl);
        }
        for (PolyMesh mesh : model.labels) {
            mesh.drawFaces(gl);
        }
        // wire box around custom sized boards
        if (model.customSize) {
            gl.glColor3f(0.6f, 0.6f, 0.8f);
            Polyhedron.drawFaces(model.orientation, gl);
        }
    }

    /**
     * Draw the faces; with custom sizes they are repeated along the board
     * pitch.
     */
    @Override
    public final void initialize(GL2 gl) {
        if (model.interactive) {
            UnitLoadPanel.clearBackground(gl);
        }
        // embedded views draw their faces in white
        if (model.embedded) {
            gl.glColor3f(1.0f, 1.0f, 1.0f);
        }
        if (model.customSize) {
            gl.glPushMatrix();
            gl.glTranslated(0d, -0.5 * model.totalWidth, 0d);
            drawFaces(gl);
            for (int startLocation = 1; startLocation < model.boardCount; startLocation++) {
                gl.glTranslated(0d, model.pitch, 0d);
                drawFaces(gl);
            }
            gl.glPopMatrix();
        } else {
            drawFaces(gl);
        }
    }

    /**
     * Draw the board edges and label outlines at one position.
     *
     * @param gl graphics library to draw with
     */
    private void drawEdges(GL2 gl) {
        gl.glBegin(GL.GL_LINES);
        for (int boardNo = 0; boardNo < model.boards.length; boardNo++) {
            model.boards[boardNo].drawFaces(!model.embedded, model.boardLimits, gl);
        }
        gl.glEnd();
        for (PolyMesh mesh : model.labels) {
            mesh.drawEdges(gl);
        }
        // gray wire box around custom sized boards
        if (model.customSize) {
            if (model.customSize) {
                gl.glColor3f(0.8f, 0.8f, 0.8f);
                gl.glBegin(GL.GL_LINES);
                for (int edgeNo = 0; edgeNo < Polyhedron.edges.length; edgeNo++) {
                    gl.glVertex3dv(model.orientation, Polyhedron.edges[edgeNo]);
                }
                gl.glEnd();
            }
        }
    }

    /**
     * Draw the edge lines; with custom sizes they are repeated along the board
     * pitch.
     *
     * @param gl graphics library to draw with
    */
    @Override
    public final void render(GL2 gl) {
        // embedded views draw their edges in black
        if (model.embedded) {
            gl.glColor3f(0.0f, 0.0f, 0.0f);
        }
        if (model.customSize) {
            gl.glPushMatrix();
            gl.glTranslated(0d, -0.5 * model.totalWidth, 0d);
            drawEdges(gl);
            for (int startLocation = 1; startLocation < model.boardCount; startLocation++) {
                gl.glTranslated(0d, model.pitch, 0d);
                drawEdges(gl);
            }
            gl.glPopMatrix();
        } else {
            drawEdges(gl);
        }
    }

    /**
     * Store the view angles in the layout and pass them to the selector.
     *
     * @param curRotate    angle for the horizontal direction
     * @param pitchForward angle for the vertical direction
     */
    @Override
    public final void setViewAngles(double curRotate, double pitchForward) {
        PalletLayout.angleDegrees = curRotate;
        PalletLayout.defaultDepth = pitchForward;
        selector.setRotation(curRotate, pitchForward);
    }
}

/*
 * Lets the user drag a row or a column of the block drawing to a new position. mousePressed finds
 * the cell under the pointer and records its column and row indices and both starting centres.
 * mouseDragged waits until the motion clearly favours one axis and asks that layout to confirm the
 * move. After that, each drag event moves the edge through moveSegment. mouseReleased, also
 * reached through mouseExited, ends the drag and refreshes the model and canvas. A dragIndex of -1
 * means no drag, and the drag and release handlers check it first.
 */
package app.pallet2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import app.frame.RackSettingsPanel;
import app.pallet.QuanenorLayout;

/**
* This is the mouse listener for the block canvas.
* It lets the user drag a row or column of cells.
*/
final class DragListener
implements MouseListener, MouseMotionListener
{
    private int pressX;
    private int pressY;
    /**
     * The last position applied by moveSegment; the clamp range there is measured from it.
     */
    private double anchor;
    private double startPos;
    private double altStartPos;
    private boolean axisLocked;
    /**
     * Set means the drag moves a row using the vertical offset; clear means it moves a column
     * using the horizontal offset.
     */
    private boolean horizontal;
    private int dragIndex;
    private int dragSlot;
    /**
     * Column edges taken at the press and again after each column move; the previous copy goes to
     * restoreSnapshot once the columns are rebuilt.
     */
    private double[] dragSnapshot;
    private BlockLocationsPanel board;

    DragListener( BlockLocationsPanel board )
    {
        this.board = board;
        this.pressX = 0;
        this.pressY = 0;
        this.anchor = 0.0;
        this.startPos = 0.0;
        this.altStartPos = 0.0;
        this.axisLocked = false;
        this.horizontal = false;
        this.dragIndex = -1;
        this.dragSlot = -1;
    }

    @Override
    public final void mouseClicked( MouseEvent evt ) { }

    @Override
    public final void mouseEntered( MouseEvent evt ) { }

    @Override
    public final void mouseExited( MouseEvent evt )
    {
        // Leaving the panel ends the drag just as a release does.
        mouseReleased(evt);
    }

    @Override
    public final void mousePressed( MouseEvent evt )
    {
        this.pressX = evt.getX();
        this.pressY = evt.getY();

        for( int row=0; row<this.board.rowCount; row++ )
        {
            for( int col=0; col<this.board.colCount; col++ )
            {
                CellBounds cell = this.board.cells[row][col];
                // Bounds are inclusive on all four sides, and the first matching cell in row order
                // wins.
                if( ((cell.left <= pressX) && (pressX <= cell.right))
                &&  ((cell.top <= pressY) && (pressY <= cell.bottom)) )
                {
                    // Store dimensions & previous positions:
                    QuanenorLayout rows = this.board.rowSpec;
                    QuanenorLayout columns = this.board.columnSpec;
                    rows.getEdges();
                    this.dragSnapshot = columns.getEdges();

                    this.dragIndex = col;
                    this.startPos = columns.getCenter(this.dragIndex);
                    this.dragSlot = row;
                    this.altStartPos = rows.getCenter(this.dragSlot);

                    // Exit the loop:
                    row = this.board.rowCount;
                    col = this.board.colCount;
                }
            }
        }
    }

    @Override
    public final void mouseReleased( MouseEvent evt )
    {
        // Nothing to finish if the press missed every cell or the move was refused.
        if( this.dragIndex >= 0 )
        {
            // Warnings are suspended on release and resumed on each locked drag event.
            RackSettingsPanel.suspendWarnings();

            this.axisLocked = false;
            this.dragIndex = -1;
            this.dragSlot = -1;

            this.board.model.refresh();
            this.board.resizeCanvas();
            this.board.canvas.resetAndRepaint();
        }
    }

    /**
     * True when axis2 is more than twice axis1 in size, or axis1 is zero and axis2 is more than 1.
     * Examples: (3, 7) is true since 7 > 6, (3, 6) is false, (0, 2) is true and (0, 1) is false.
     * While neither axis dominates, nothing moves.
     */
    private static boolean dominates( int axis1, int axis2 )
    {
        axis2 = Math.abs( axis2 );
        axis1 = Math.abs( axis1 );
        if( (axis1 == 0 && 1 < axis2) || (2 * axis1) < axis2 )
            return true;
        return false;
    }

    @Override
    public final void mouseDragged( MouseEvent evt )
    {
        if( this.dragIndex >= 0 )
        {
            int deltaX = (evt.getX() - this.pressX);
            int deltaY = (evt.getY() - this.pressY);

            // Lock direction:
            if( !this.axisLocked )
            {
                // Mostly vertical motion moves the clicked row. If confirmMove refuses, the drag
                // is dropped, so later events and the release do nothing.
                if( DragListener.dominates(deltaX,deltaY) )
                {
                    if( this.board.rowSpec.confirmMove(BlockLocationsPanel.verticalWord.getText(),
                        BlockLocationsPanel.blockWord.getText(), this.dragSlot) )
                    {
                        this.anchor = this.altStartPos;
                        this.horizontal = true;
                        this.axisLocked = true;
                    }
                    else
                    {
                        this.dragIndex = -1;
                        this.dragSlot = -1;
                    }
                }
                else if( DragListener.dominates(deltaY,deltaX) )
                {
                    if( this.board.columnSpec.confirmMove(BlockLocationsPanel.horizontalWord.getText(),
                        BlockLocationsPanel.blockWord.getText(), this.dragIndex) )
                    {
                        this.anchor = this.startPos;
                        this.horizontal = false;
                        this.axisLocked = true;
                    }
                    else
                    {
                        this.dragIndex = -1;
                        this.dragSlot = -1;
                    }
                }
            }

            if( this.axisLocked )
            {
                RackSettingsPanel.resumeWarnings();
                if( this.horizontal )
                {
                    // Revise dimensions:
                    this.moveSegment(deltaY, this.altStartPos, this.dragSlot, this.board.rowSpec);
                    this.board.model.applyLoads(this.board.parts);
                    this.board.model.refresh();
                    this.board.model.applyLayout(this.board.positions);
                    this.board.rebuildRows();
                    this.board.resizeCanvas();
                    this.board.rowSpec.getEdges();
                }
                else
                {
                    // Revise dimensions:
                    this.moveSegment(deltaX, this.startPos, this.dragIndex, this.board.columnSpec);
                    this.board.rebuildColumns();

                    // After the columns are rebuilt, the previous snapshot is restored, then a
                    // fresh one is taken for the next event.
                    BlockLocationsPanel.restoreSnapshot(this.board, this.dragSnapshot);
                    this.board.model.applyLoads(this.board.parts);
                    this.board.model.applyLayout(this.board.positions);
                    this.dragSnapshot = this.board.columnSpec.getEdges();
                }
            }
        }
    }

    /**
     * Takes the start position plus the pixel offset times the board scale and clamps it to limits
     * measured from anchor; it stores the result only if it changed. Example: anchor 100 and
     * limits {20, 30} give the range 80 to 130. A start of 100, scale 0.5 and delta 80 ask for
     * 140, which clamps to 130.
     */
    private void moveSegment( int delta, double start, int index, QuanenorLayout dimensions )
    {
        // Attempt to move segment:
        double newPosition = (start + (this.board.scale * delta));

        // Clamp to the allowed range:
        double[] limits = dimensions.limitsFor(true, index);
        limits[0] = (this.anchor - limits[0]);
        limits[1] += this.anchor;
        if( newPosition < limits[0] )
            newPosition = limits[0];
        else if( limits[1] < newPosition )
            newPosition = limits[1];

        if( newPosition != this.anchor )
        {
            // Updating anchor moves the clamp range along with the edge for the next event.
            this.anchor = newPosition;

            // Store the position:
            dimensions.dragEdge(index, newPosition);

            // Redraw everything:
            this.board.refreshAll();
        }
    }

    @Override
    public final void mouseMoved( MouseEvent evt )
    {
    }
}

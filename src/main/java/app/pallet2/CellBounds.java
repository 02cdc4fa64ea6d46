/*
 * Holds the pixel edges and centres of one cell of the block drawing, which the board fills in. It
 * also draws the brackets marking the space between a given y and the cell's top or bottom edge.
 * Each draw method also moves one of the board's value fields beside its bracket, and sets and
 * places that field's label.
 */
package app.pallet2;

import java.awt.Graphics2D;

import plot.ValueField;

/**
* This class represents the coordinates of a cell in a pallet drawing.
*/
final class CellBounds
implements Dimensioned
{
    int left;
    int centerX;
    int right;
    int centerY;
    int top;
    int innerTop;
    int bottom;
    int innerBottom;
    private int savedPath;
    private int savedIndex;
    private ValueField pendingStyle;
    /**
     * Supplies the spacing values, value fields, labels and row layout that the draw methods use.
     */
    final BlockLocationsPanel board;

    CellBounds( BlockLocationsPanel board )
    {
        this.board = board;
        this.savedPath = 0;
        this.savedIndex = 0;
        this.pendingStyle = null;
    }

    @Override
    public final int getMinX()
    {
        return this.top;
    }

    @Override
    public final int getMinY()
    {
        return this.bottom;
    }

    @Override
    public final int getMaxX()
    {
        return this.innerTop;
    }

    @Override
    public final int getMaxY()
    {
        return this.innerBottom;
    }

    @Override
    public final int getLeft()
    {
        return this.left;
    }

    @Override
    public final int getTop()
    {
        return this.right;
    }

    @Override
    public final int getRight()
    {
        return this.centerX;
    }

    @Override
    public final int getBottom()
    {
        return this.centerY;
    }

    void drawMarker( int x, Graphics2D g2 )
    {
    }

    /**
     * Draws a bracket from the cell's right side out to x + lineGap + topPad, joining y to the
     * cell top, with a tick of length bottomPad at the midpoint. Example: y 10 and a top of 50 put
     * the tick at 30.
     */
    void drawTopDimension( int x, int y, Graphics2D g2 )
    {
        // Draw the bracket between y and the top of the cell:
        int start = this.right + this.board.lineGap;
        int edge = x + this.board.lineGap + this.board.topPad;
        g2.drawLine( start, y, edge, y );
        g2.drawLine( start, this.top, edge, this.top );
        g2.drawLine( edge, y, edge, this.top );
        int middle = (y + this.top) / 2;
        g2.drawLine( edge, middle, edge + this.board.bottomPad, middle );

        // Place the value field and its label beside the tick:
        int fieldX = edge + (this.board.bottomPad + this.board.lineGap);
        // Subtracting halfHeight centres the field on the tick; the label then goes directly above
        // the field.
        int fieldY = middle - ValueField.halfHeight;
        this.board.rowStartLine.setPosition( fieldX, fieldY );
        // The label text depends on whether the row layout's first left edge is exactly zero.
        if( this.board.rowSpec.getLeftEdge(0) == 0.0 )
            this.board.topLabel.setText( BlockLocationsPanel.flushWingLabel.getText() );
        else
            this.board.topLabel.setText( BlockLocationsPanel.wingLabel.getText() );
        int labelY = fieldY - this.board.topLabel.getHeight();
        this.board.topLabel.setLocation( fieldX, labelY );
    }

    void drawBottomDimension( int x, int y, Graphics2D g2 )
    {
        // Draw the bracket between the bottom of the cell and y:
        int start = this.right + this.board.lineGap;
        int edge = x + this.board.lineGap + this.board.topPad;
        g2.drawLine( start, this.bottom, edge, this.bottom );
        // On the y side only a stub of length topPad is drawn, ending at the bracket line.
        g2.drawLine( edge - this.board.topPad, y, edge, y );
        g2.drawLine( edge, y, edge, this.bottom );
        int middle = (y + this.bottom) / 2;
        g2.drawLine( edge, middle, edge + this.board.bottomPad, middle );

        // Place the value field and its label beside the tick:
        int fieldX = edge + (this.board.bottomPad + this.board.lineGap);
        int fieldY = middle - ValueField.halfHeight;
        this.board.rowEndLine.setPosition( fieldX, fieldY );
        // Here the label follows whether the row layout's trailing space is exactly zero.
        if( this.board.rowSpec.trailingSpace() == 0.0 )
            this.board.bottomLabel.setText( BlockLocationsPanel.flushWingLabel.getText() );
        else
            this.board.bottomLabel.setText( BlockLocationsPanel.wingLabel.getText() );
        int labelY = fieldY - this.board.bottomLabel.getHeight();
        this.board.bottomLabel.setLocation( fieldX, labelY );
    }
}

/*
 * Draws a fixed six-by-six grid of cells and lets a click on it choose new column and row counts.
 * The selected cell is highlighted, a length label runs across the top and a vertical width label
 * runs down the left. paint derives every position from the panel size and current counts and
 * caches them in fields, and mouseClicked maps clicks through that cached geometry. When the
 * counts change, mouseClicked writes them to the owner's settings and label and re-applies the
 * layout. It then rebuilds tile group 2 through computeMoves, which classifies each tile set with
 * findLines and fills new rows through collectRun and collectEdge, and finally runs row- or
 * column-based group rewrites chosen by the mode index.
 */
package app.pallet2;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

import app.drarerio.ItemArrayState;
import app.geometry.Tile;
import app.i18n.PalletLabels;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet3.PalletLayout;
import ui.Theme;

/**
 * Panel that is its own mouse listener; owner supplies the settings and count label, read in the
 * constructor and again on every accepted click.
 */
final class BoardPanel
extends JPanel
implements MouseListener
{
    /**
     * Used both for the band behind the selected cells and for the selected cell's inner block.
     */
    private Color highlightColor = new Color( 0xbe8c00 );
    /**
     * Size the cached layout was computed for; setting panelWidth to 0 forces paint to recompute
     * it.
     */
    private int panelWidth = 0;
    private int panelHeight = 0;
    /**
     * Current counts; the selected cell is at column columnCount-1, row rowCount-1 of the grid.
     */
    private int rowCount = 0;
    private int columnCount = 0;
    /**
     * Cells are 2*gap square, so subtracting gap from a cell's center gives its left or top edge.
     */
    private int gap = ScreenScale.scaleY(10);
    private int cellSize = (2*gap);
    /**
     * Inner blocks sit inset pixels inside each cell, so innerSize is cellSize minus 8.
     */
    private int inset = 4;
    private int innerSize = (cellSize - (2*inset));
    /**
     * The fields from here through highlightHeight hold layout computed in paint from the panel
     * size and counts; they stay zero until the first paint.
     */
    private int labelX = 0;
    private int rightX = 0;
    private int topY = 0;
    private int labelGap = 0;
    private int titleX = 0;
    private int labelBaseline = 0;
    private int colCenter = 0;
    private int rowTop = 0;
    private int rowBottom = 0;
    private int tickLength = 0;
    private int textTop = 0;
    private int tickHalf = 0;
    /**
     * One string per character of the width header, drawn stacked vertically; labelXs holds the x
     * that centers each one on colCenter.
     */
    private String[] labels = null;
    private int[] labelXs = null;
    private int lineHeight = 0;
    private int gridX = 0;
    private int colStep = 0;
    private int gridY = 0;
    private int rowStep = 0;
    private int highlightWidth = 0;
    private int highlightHeight = 0;
    /**
     * Per-row column bounds: columns below the minimum and from the maximum up to 5 are drawn
     * grey, those in between white.
     */
    private int[] minCounts = new int[6];
    private int[] maxCounts = new int[6];
    private BlockGridPanel owner = null;

    BoardPanel( BlockGridPanel owner )
    {
        super();
        this.owner = owner;

        // Split the header into single characters so it can be drawn one character per line.
        String text = PalletLabels.widthsHeader.getText();
        this.labels = new String[text.length()];
        this.labelXs = new int[this.labels.length];
        for( int i=0; i<this.labels.length; i++ )
            this.labels[i] = "" + text.charAt(i);

        // Calculate size:
        this.setPreferredSize( ScaledSize.createSize( 720, 400 ) );
        this.setMaximumSize( ScaledSize.createSize( 720, 400 ) );

        // Initialize the block counts:
        this.rowCount = owner.settings.getBoxCount();
        this.columnCount = owner.settings.getPalletCount();
        // Every row starts at a minimum of one column; row 0 is pinned to exactly six, and row i
        // allows up to 36/(i+1), so rows 1 to 5 get 18, 12, 9, 7 and 6.
        Arrays.fill( this.minCounts, 1 );
        this.minCounts[0] = 6;
        this.maxCounts[0] = 6;
        for( int i = 1; i < this.maxCounts.length; i++ )
        {
            this.maxCounts[i] = (36 / (i+1));
        }

        // Only clicks are acted on; the other listener callbacks are empty.
        this.addMouseListener( this );
    }

    @Override
    public final void paint( Graphics g )
    {
        // Initialize drawing:
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON );

        int width = this.getWidth();
        int height = this.getHeight();
        // Layout is recomputed only when the size differs from the cached one, including after
        // mouseClicked resets panelWidth to 0. The font is set only inside this branch.
        if( (this.panelWidth != width) || (this.panelHeight != height) )
        {
            this.panelWidth = width;
            this.panelHeight = height;


            // Calculate label positions:
            g2.setFont( Theme.plainFont12.getFont() );
            // Example at 720 by 400 with 3 columns and 2 rows: colCenter 48, colStep 96, labelX
            // 96, rightX 384; topY 26, rowStep 52, rowTop 52, rowBottom 156.
            this.colCenter = (this.panelWidth / 15);
            this.colStep = (2 * this.colCenter);
            this.labelX = this.colStep;
            this.rightX = (this.colStep * (1 + this.columnCount));

            this.topY = (this.panelHeight / 15);
            this.rowStep = (2 * this.topY);
            this.rowTop = this.rowStep;
            this.rowBottom = (this.rowStep * (1 + this.rowCount));

            // Half-length of the end ticks, kept 4 px inside the smaller of the two half-steps.
            this.tickHalf = Math.min( this.colCenter, this.topY ) - 4;

            FontMetrics metrics = g2.getFontMetrics();
            // Centers the length text between labelX and rightX; labelGap is the length of each
            // line half, leaving 4 px before the text.
            this.titleX = (this.labelX + this.rightX
                - metrics.stringWidth(PalletLabels.lengthLabel.getText()));
            this.titleX /= 2;
            this.labelGap = this.titleX - this.labelX - 4;

            // Ascent serves as the line height; adding half of it to topY puts the text roughly
            // centered on the horizontal line.
            this.lineHeight = metrics.getAscent();
            this.labelBaseline = (this.topY + (this.lineHeight / 2));

            // Centers the stack of characters between rowTop and rowBottom, and tickLength leaves
            // 4 px above it. lineHeight is then added because drawString takes a baseline, so the
            // first character's baseline sits one line below the top of the stack.
            this.textTop = (
                this.rowTop + this.rowBottom
                    - (this.labels.length * this.lineHeight));
            this.textTop /= 2;
            this.tickLength = this.textTop - this.rowTop - 4;
            this.textTop += this.lineHeight;

            // Calculate grid size:
            this.gridX = ((3*this.colCenter) - this.gap);
            this.gridY = ((3*this.topY) - this.gap);
            this.highlightWidth =
                (((this.columnCount - 1) * 2 * this.colCenter) + this.cellSize);
            this.highlightHeight =
                (((this.rowCount - 1) * 2 * this.topY) + this.cellSize);

            // Calculate label x locations:
            for( int i=0; i<this.labels.length; i++ )
            {
                // Shift each character left by half its width so it is centered on colCenter.
                this.labelXs[i] =
                    (this.colCenter - (metrics.stringWidth(this.labels[i])/2));
            }
        }

        // Draw box:
        g2.setColor(Color.WHITE);
        // paint itself is overridden, so the whole panel is cleared and every element is drawn
        // here.
        g2.fillRect( 0, 0, this.panelWidth, this.panelHeight );

        // Draw highlight box:
        g2.setColor( this.highlightColor );
        // The band is drawn before the black cells, so it stays visible only in the gaps between
        // selected cells.
        g2.fillRect(
            this.gridX, this.gridY,
            this.highlightWidth, this.highlightHeight );

        // Draw the length label across the top and the width label down
        // the left side:
        g2.setColor( Color.BLACK );
        // The top label is built as a tick at labelX, a line up to the text, the text, a line from
        // the text to rightX, then a tick at rightX; the left label repeats this vertically.
        g2.drawLine(
            this.labelX, (this.topY - this.tickHalf),
            this.labelX, (this.topY + this.tickHalf) );
        g2.drawLine(
            this.labelX, this.topY,
            (this.labelX + this.labelGap), this.topY );
        g2.drawString(
            PalletLabels.lengthLabel.getText(),
            this.titleX, this.labelBaseline );
        g2.drawLine(
            (this.rightX - this.labelGap), this.topY, this.rightX, this.topY );
        g2.drawLine(
            this.rightX, (this.topY - this.tickHalf),
            this.rightX, (this.topY + this.tickHalf) );

        g2.drawLine(
            (this.colCenter - this.tickHalf), this.rowTop,
            (this.colCenter + this.tickHalf), this.rowTop );
        g2.drawLine(
            this.colCenter, this.rowTop,
            this.colCenter, (this.rowTop + this.tickLength) );
        // Characters go top to bottom, one lineHeight apart.
        int y = this.textTop;
        for( int i=0; i<this.labels.length; i++ )
        {
            g2.drawString( this.labels[i], this.labelXs[i], y );
            y += this.lineHeight;
        }
        g2.drawLine(
            this.colCenter, (this.rowBottom - this.tickLength),
            this.colCenter, this.rowBottom );
        g2.drawLine(
            (this.colCenter - this.tickHalf), this.rowBottom,
            (this.colCenter + this.tickHalf), this.rowBottom );

        // Draw cells:
        int top = this.gridY;
        // All 36 cells are drawn whatever the counts are.
        for( int rowIndex=0; rowIndex<6; rowIndex++ )
        {
            int left = this.gridX;
            for( int colIndex=0; colIndex<6; colIndex++ )
            {
                g2.fillRect( left, top, this.cellSize, this.cellSize );
                left += this.colStep;
            }
            top += this.rowStep;
        }

        // Draw unwanted blocks:
        g2.setColor(Color.LIGHT_GRAY);
        // Grey covers the first minCounts columns, then left skips past the wanted columns to
        // maxCounts and greys the rest up to column 5. Row 5 (min 1, max 6) gets one grey block;
        // row 0 (min = max = 6) is all grey.
        int left0 = (this.gridX + this.inset);
        top = (this.gridY + this.inset);
        for( int rowIndex=0; rowIndex<6; rowIndex++ )
        {
            // Draw columns < minimum:
            int left = left0;
            for( int colIndex=0; colIndex<this.minCounts[rowIndex]; colIndex++ )
            {
                g2.fillRect( left, top, this.innerSize, this.innerSize );
                left += this.colStep;
            }

            // Draw columns > maximum:
            left = left + ((this.maxCounts[rowIndex] - this.minCounts[rowIndex])
                        * this.colStep);
            for( int colIndex=this.maxCounts[rowIndex];
                colIndex < 6; colIndex++ )
            {
                g2.fillRect( left, top, this.innerSize, this.innerSize );
                left += this.colStep;
            }
            top += this.rowStep;
        }

        // Draw wanted blocks:
        g2.setColor(Color.WHITE);
        // White fills columns from the minimum up to one below the maximum of each row.
        top = (this.gridY + this.inset);
        for( int rowIndex=0; rowIndex<6; rowIndex++ )
        {
            // Draw columns from minimum up to maximum:
            int left = left0 + (this.minCounts[rowIndex]*this.colStep);
            for( int colIndex=this.minCounts[rowIndex];
                colIndex<this.maxCounts[rowIndex]; colIndex++ )
            {
                g2.fillRect( left, top, this.innerSize, this.innerSize );
                left += this.colStep;
            }
            top += this.rowStep;
        }

        // Draw current size block:
        g2.setColor( this.highlightColor );
        // Drawn last so the selected cell's inner block covers the grey or white one beneath it.
        int blockLeft = left0 + ((this.columnCount - 1) * this.colStep);
        int blockTop = (this.gridY + this.inset)
            + ((this.rowCount - 1) * this.rowStep);
        g2.fillRect( blockLeft, blockTop, this.innerSize, this.innerSize );
    }

    @Override
    public final void mouseClicked( MouseEvent evt )
    {
        int columns = 0;
        int rows = 0;

        // Did they press in the grid?
        int x = evt.getX();
        // Uses gridX, colStep and cellSize cached by the last paint. A remainder below cellSize
        // means the click hit a cell rather than a gap. Left of gridX the remainder is negative
        // and the quotient truncates toward zero, giving 0 or less, which is rejected.
        if( ((x - this.gridX)
            % this.colStep) < this.cellSize )
        {
            // Only grid columns 1 to 5 are accepted, then incremented, so the count is 2 to 6.
            // Example colStep 96, cellSize 20, x-gridX 200: remainder 8, quotient 2, count 3.
            columns = ((x - this.gridX) / this.colStep);
            if( (columns > 0) && (columns < 6) )
            {
                columns++;
                int y = evt.getY();
                // Same hit test and mapping for rows, giving a row count of 2 to 6.
                if( ((y - this.gridY) % this.rowStep) < this.cellSize )
                {
                    rows = ((y - this.gridY) / this.rowStep);
                    if( (rows > 0) && (rows < 6) )
                    {
                        rows++;

                        // Make sure it's valid:
                        if( (columns * rows) <= 36 )
                        {
                            // Determine if anything changed:
                            boolean colChanged = (columns != this.columnCount);
                            boolean rowChanged = (rows != this.rowCount);
                            if( colChanged || rowChanged )
                            {
                                // Update the pallet design:
                                int oldColumns = this.columnCount;
                                int oldRows = this.rowCount;
                                this.columnCount = columns;
                                this.rowCount = rows;
                                // Label shows columns first, then rows.
                                this.owner.countLabel.setText(
                                    BlockGridPanel.dimensionsPhrase.formatPair(
                                    "" + this.columnCount,
                                    "" + this.rowCount ));
                                // Settings are updated before applyDesign, which is given the
                                // settings.
                                this.owner.settings.setPalletCount(columns);
                                this.owner.settings.setBoxCount(rows);
                                PalletLayout.applyDesign( this.owner.settings );
                                // Forces paint to recompute rightX, rowBottom and the band size,
                                // which depend on the counts.
                                this.panelWidth = 0;

                                // Group 2 is rebuilt by computeMoves; group 1 is rewritten from
                                // the old to the new row count only when rows changed.
                                ItemArrayState tiles = Tile.levelTiles;
                                this.computeMoves( oldColumns, oldRows, tiles );
                                if( rowChanged )
                                {
                                    tiles.rewriteGroups(
                                        1,
                                        oldRows, this.rowCount );
                                }
                                // The mode picks the extra rewrite: mode 0 rewrites group 4 by
                                // rows, mode 1 group 4 by columns, modes 2 and 3 group 3 by rows,
                                // and modes 4, 5 and 6 group 5 by rows. Any other mode adds none.
                                switch( this.owner.settings.getModeIndex() )
                                {
                                case 0:
                                    if( rowChanged )
                                    {
                                        tiles.rewriteGroups(
                                            4,
                                            oldRows, this.rowCount );
                                    }
                                    break;
                                case 1:
                                    if( colChanged )
                                    {
                                        tiles.rewriteGroups(
                                            4,
                                            oldColumns, this.columnCount );
                                    }
                                    break;
                                case 2:
                                    if( rowChanged )
                                    {
                                        tiles.rewriteGroups(
                                            3,
                                            oldRows, this.rowCount );
                                    }
                                    break;
                                case 3:
                                    if( rowChanged )
                                    {
                                        tiles.rewriteGroups(
                                            3,
                                            oldRows, this.rowCount );
                                    }
                                    break;
                                case 4:
                                case 6:
                                    if( rowChanged )
                                    {
                                        tiles.rewriteGroups(
                                            5,
                                            oldRows, this.rowCount );
                                    }
                                    break;
                                case 5:
                                    if( rowChanged )
                                    {
                                        tiles.rewriteGroups(
                                            5,
                                            oldRows, this.rowCount );
                                    }
                                    break;
                                }
                                // Refresh runs after every tile change, then the panel repaints
                                // with the new layout.
                                this.owner.settings.refresh();

                                this.repaint();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds group 2 for the new size, treating positions as row-major indices, old ones from 0
     * to oldColumns*oldRows-1. It builds the first and last new rows with collectRun and each row
     * between them with collectEdge.
     */
    private void computeMoves(
        int oldColumns,
        int oldRows,
        ItemArrayState tiles )
    {
        // attachments is indexed [kind][set]: 0 = whole old grid uniform, 1 = run along the first
        // row, 2 = down the first column, 3 = down the last column, 4 = along the last row.
        Tile[][] tileSets = tiles.groupItems( 2 );

        boolean[][] attachments =
            new boolean[5][tileSets.length];
        int nTiles = (oldColumns * oldRows);
        boolean[] allSeparate = attachments[0];
        for( int row=0; row<tileSets.length; row++)
        {
            Tile[] rowTiles = tileSets[row];
            // A set is marked in row 0 only when it holds exactly one tile per old position and
            // each neighbour pair has sameValues; a 3 by 2 grid needs 6 tiles.
            boolean separate = (rowTiles.length == nTiles);
            for( int i=1; separate && (i<nTiles); i++ )
            {
                separate = rowTiles[i].sameValues(rowTiles[i-1]);
            }
            allSeparate[row] = separate;
        }

        // Runs along the first and last rows and down the first and
        // last columns:
        attachments[1] = this.findLines(
            0, 1, oldColumns, allSeparate, tileSets );
        attachments[4] = this.findLines(
            (nTiles - oldColumns), 1, oldColumns, allSeparate, tileSets );
        attachments[2] = this.findLines(
            0, oldColumns, oldRows, allSeparate, tileSets );
        attachments[3] = this.findLines(
            (oldColumns - 1), oldColumns, oldRows, allSeparate, tileSets );

        // Index arrays hold a half-open [start, end) range: the old row being read and the new row
        // being filled, starting with the first rows.
        ArrayList newTiles = new ArrayList();
        int[] oldIndices = new int[2];
        int[] newIndices = new int[2];
        oldIndices[1] = oldColumns;
        newIndices[1] = this.columnCount;
        this.collectRun(
            attachments, 1,
            oldIndices, newIndices,
            tileSets, newTiles );
        int trailingColumnOldIndex = (oldColumns - 1);
        // Runs rowCount-2 times, once per middle row. With rowCount 4 the ranges become [c,2c) and
        // [2c,3c) for c = columnCount; with rowCount 2 there are none.
        for( int i=2; i<this.rowCount; i++ )
        {
            newIndices[0] += this.columnCount;
            newIndices[1] += this.columnCount;
            this.collectEdge(
                attachments, trailingColumnOldIndex,
                newIndices,
                tileSets, newTiles );
        }
        // Advance once more to the last new row, and point the old range at the last old row.
        newIndices[0] += this.columnCount;
        newIndices[1] += this.columnCount;
        oldIndices[0] = (nTiles - oldColumns);
        oldIndices[1] = nTiles;
        this.collectRun(
            attachments, 4,
            oldIndices, newIndices,
            tileSets, newTiles );

        // Apply the new tile positions:
        tiles.spliceGroup( 2, newTiles );
    }

    /**
     * Fills one new row, either the first or the last, for every set. side selects which
     * attachment kind counts as a run along that row.
     */
    private static void collectRun(
        boolean[][] attachments,
        int side,
        int[] oldIndices,
        int[] newIndices,
        Tile[][] tileSets,
        ArrayList newTiles )
    {
        boolean[] tracks = attachments[side];
        for( int i=0; i<tracks.length; i++ )
        {
            Tile[] groupTiles = tileSets[i];
            // Sets that are neither uniform nor a run along this row keep only their tiles at the
            // two ends of the old row; interior tiles are dropped.
            if( !attachments[0][i] && !tracks[i] )
            {
                // Move only the tiles at the ends of the old row:
                for( int j=0; j<groupTiles.length; j++ )
                {
                    Tile tile = groupTiles[j];
                    // The low ten bits of key are compared as the tile's old position.
                    int oldIndex = (tile.key & 0x3ff);
                    if( oldIndex == oldIndices[0] )
                    {
                        newTiles.add(
                            tile.withFlags(newIndices[0]));
                    }
                    else if( oldIndex == (oldIndices[1] - 1) )
                    {
                        newTiles.add(
                            tile.withFlags(newIndices[1] - 1));
                    }
                    else if( oldIndices[1] <= oldIndex )
                    {
                        j = groupTiles.length;
                    }
                }
            }
            else
            {
                // Fill the new row with copies of the first tile:
                Tile tile = groupTiles[0];
                for( int j=newIndices[0]; j<newIndices[1]; j++ )
                {
                    newTiles.add(
                        tile.withFlags(j));

                }
            }
        }

    }

    /**
     * Fills one middle new row per call. Uniform sets fill the whole row. Otherwise a first-column
     * run places the set's first tile at the leading index, and a last-column run places the tile
     * whose old index equals oldIndex at the trailing index. Sets with neither contribute nothing.
     */
    private static void collectEdge(
        boolean[][] attachments,
        int oldIndex,
        int[] newIndices,
        Tile[][] tileSets,
        ArrayList newTiles )
    {
        for( int i=0; i<tileSets.length; i++ )
        {
            Tile[] groupTiles = tileSets[i];
            // The first tile is read before any check and serves both the full fill and the
            // leading placement.
            Tile tile = groupTiles[0];
            if( attachments[0][i] )
            {
                for( int j=newIndices[0]; j<newIndices[1]; j++ )
                {
                    newTiles.add(
                        tile.withFlags(j));

                }
            }
            else
            {
                if( attachments[2][i] )
                {
                    // Place the leading tile:
                    newTiles.add(
                        tile.withFlags(newIndices[0]));
                }
                if( attachments[3][i] )
                {
                    // Find the trailing tile:
                    for( int j=0; j<groupTiles.length; j++ )
                    {
                        tile = groupTiles[j];
                        int index = (tile.key & 0x3ff);
                        if( index == oldIndex )
                        {
                            // Revise and store this tile:
                            newTiles.add(
                                tile.withFlags(newIndices[1] - 1));
                            j = groupTiles.length;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns one flag per set, true when the set holds tiles at start, start+dir, and so on
     * through size positions, all with sameValues as the tile at start. Sets flagged in
     * allSeparate stay false.
     */
    private boolean[] findLines(
        int start,
        int dir,
        int size,
        boolean[] allSeparate,
        Tile[][] tileSets )
    {
        boolean[] sizeOK = new boolean[tileSets.length];
        for( int i=0; i<sizeOK.length; i++ )
        {
            if( !allSeparate[i] )
            {
                // Check the length of the set of tiles:
                Tile[] sortedTiles = tileSets[i];
                // nFound counts down from size, and each matching tile after the first lowers it;
                // reaching 1 means size matching tiles were seen.
                int nFound = size;
                // A set with fewer tiles than size cannot hold the run.
                boolean sizeValid = (size <= sortedTiles.length);
                if( sizeValid )
                {
                    // Find the starting tile:
                    int first = -1;
                    // Scans in ascending order for the tile at start, giving up once indices pass
                    // it.
                    for( int j=0; (first < 0) && (j<sortedTiles.length); j++ )
                    {
                        int index =
                            (sortedTiles[j]).getIndex();
                        if( index == start )
                        {
                            first = j;
                        }
                        else if( start < index )
                        {
                            // Give up:
                            j = sortedTiles.length;
                        }
                    }
                    if( first >= 0 )
                    {
                        // Found starting tile.  Find number of
                        // consecutive tiles with matching values:
                        Tile test = sortedTiles[first];
                        int match = (start + dir);
                        for( int k=first+1; k<sortedTiles.length; k++ )
                        {
                            int index = sortedTiles[k].getIndex();
                            // An index beyond the expected one means a gap, so the run is broken.
                            // Smaller indices are skipped. Example 3 by 2, last column: start 2
                            // with step 3 skips 3 and 4, then matches 5, so nFound becomes 1.
                            if( match < index )
                            {
                                // Past the end.  Stop looking:
                                k = sortedTiles.length;
                            }
                            else if( index == match )
                            {
                                // Found the next tile, check values:
                                if( sortedTiles[k].sameValues(test) )
                                {
                                    // Still in a run of 'size'.
                                    // Are we done?
                                    if( --nFound == 1 )
                                    {
                                        // This is a complete run:
                                        k = sortedTiles.length;
                                    }
                                    else
                                    {
                                        // Prepare to check for the next:
                                        match += dir;
                                    }
                                }
                                else
                                {
                                    // Crossed a transition.
                                    // Stop looking:
                                    k = sortedTiles.length;
                                }
                            }
                        }
                    }
                    // If the start tile was missing or the run broke early, nFound stays above 1
                    // and the flag is false.
                    sizeValid = (nFound == 1);
                }

                // Store results:
                sizeOK[i] = sizeValid;
            }
        }
        return sizeOK;
    }

    /**
     * Required by MouseListener; only clicks are handled, so this and the following callbacks do
     * nothing.
     */
    @Override
    public final void mouseEntered( MouseEvent evt )
    {
    }

    @Override
    public final void mouseExited( MouseEvent evt )
    {
    }

    @Override
    public final void mousePressed( MouseEvent evt )
    {
    }

    @Override
    public final void mouseReleased( MouseEvent evt )
    {
    }
}

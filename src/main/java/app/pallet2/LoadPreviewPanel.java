/*
 * Draws a top-down preview of the pallet and its load for LoadConditionPanel. paint computes
 * geometry only when the component size changes, or when the owner sets lastWidth to -1, and
 * caches it in the band and rectangle arrays; every paint then redraws from that cache. Band edges
 * are fixed at construction, while load size and line-load settings are read from the owner at
 * recompute time.
 */
package app.pallet2;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.pallet3.PalletLayout;
import app.layout.ScaledSize;

final class LoadPreviewPanel extends JPanel
{
	private int lastHeight = 0, left, right, drawWidth = 0;
	private int[] bandTops = null, bandHeights = null, bandBottoms = null;
	int lastWidth = 0;
	/**
	 * Load rectangles as {x, y, width, height}: one for a uniform load, one per line otherwise.
	 */
	private int[][] rects = null;
	/**
	 * Alternating top and bottom band edges, measured from the vertical centre in pallet units; at
	 * least one pair is needed, since paint outlines band 0.
	 */
	private double[] coords = null;
	private int mode = 0;
	private LoadConditionPanel owner;

	//-------------------------------------------------------------------------------------------------

	LoadPreviewPanel( LoadConditionPanel thisOwner )
	{
		super();
		owner = thisOwner;
		setPreferredSize( ScaledSize.createSize( 480, 400 ) );
		// Single-use pallets take their edges from PalletLayout.upperRange; all others take them
		// from QuanenorRow.
		if ( owner.settings.isSingleUseSelected() )
			coords = PalletLayout.upperRange.getEdges();
		else
			coords = QuanenorRow.getSideOneEdges(true);
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	public final void paint( Graphics g )
	{
		double scaleFactor;
		int actualHeight, actualWidth, stripeWidth, loadThickness, y1, masterLeft, masterTop;
		double aspectRatio, unitWidth;
		int[] bounds;
		actualWidth = getWidth();
		actualHeight = getHeight();
		if ( (actualWidth != lastWidth) || (actualHeight != lastHeight) )
		{
			lastWidth = actualWidth;
			lastHeight = actualHeight;
			// aspectRatio holds the larger vertical extent and unitWidth the larger horizontal
			// one, so both pallet and load fit; pallet length runs vertically.
			aspectRatio = Math.max(owner.palletLength, owner.loadLength);
			unitWidth = Math.max( owner.palletWidth, owner.loadWidth );
			// Example: a 480x400 panel with width 40 and length 48 gives min(12, 8.33) = 8.33
			// pixels per unit.
			scaleFactor = Math.min( actualWidth / unitWidth, actualHeight / aspectRatio );
			drawWidth = (int)( 0.5 + owner.palletWidth * scaleFactor );
			left = (actualWidth - drawWidth)/2;
			right = left + drawWidth - 1;
			int limit = coords.length/2;
			bandTops = new int[limit];
			bandBottoms = new int[limit];
			bandHeights = new int[limit];
			for ( y1=masterTop=0; masterTop < coords.length; masterTop+=2 )
			{
				// Each edge is the centre plus the scaled offset, rounded: height 400, scale 5 and
				// edge -20 give (1+400-200)/2 = 100.
				bandTops[y1] = (int)( 0.5 * ( 1 + actualHeight + 2 * scaleFactor * coords[masterTop] ) );
				bandBottoms[y1] = (int)( 0.5 * ( 1 + actualHeight + 2 * scaleFactor * coords[masterTop+1] ) );
				bandHeights[y1] = bandBottoms[y1] - bandTops[y1];
				y1 ++;
			}
			// stripeWidth and loadThickness are the load's scaled width and length; a uniform load
			// uses them as one centred rectangle.
			stripeWidth = (int)( 0.5 + scaleFactor*owner.loadWidth );
			loadThickness = (int)( 0.5 + scaleFactor*owner.loadLength );
			mode = owner.lineLoadCombo.getSelectedIndex();
			if ( mode == 0 )
			{
				bounds = new int[4];
				bounds[2] = stripeWidth;
				bounds[3] = loadThickness;
				bounds[0] = ( actualWidth - stripeWidth ) / 2;
				bounds[1] = ( actualHeight - loadThickness ) / 2;
				rects = new int[1][];
				rects[0] = bounds;
			}
			else
			{
				// Line thickness is floored at one pixel, so a very small width still shows.
				int thicknessScaled = Math.max((int)(0.5 + scaleFactor*owner.model.lineWidthField.getValue()),1);
				int fibers = 1 + owner.lineCountCombo.getSelectedIndex();
				rects = new int[fibers][4];
				masterLeft = ( actualWidth - stripeWidth ) / 2;
				masterTop = ( actualHeight - loadThickness ) / 2;
				// Mode 2 lays full-width horizontal strips: one is centred, two sit at top and
				// bottom, and three sit at top, middle and bottom.
				if ( mode == 2 )
				{
					for ( y1 = 0; y1 < fibers; y1 ++ )
					{
						rects[y1][2] = stripeWidth;
						rects[y1][3] = thicknessScaled;
						rects[y1][0] = masterLeft;
					}
					switch ( fibers )
					{
						case 1:
							rects[0][1] = masterTop + (loadThickness-thicknessScaled)/2;
						break;
						case 2:
							rects[0][1] = masterTop;
							rects[1][1] = masterTop + loadThickness - thicknessScaled;
						break;
						case 3:
							rects[0][1] = masterTop;
							rects[1][1] = masterTop + (loadThickness-thicknessScaled)/2;
							rects[2][1] = masterTop + loadThickness - thicknessScaled;
						default:
					}
				}
				else
				{
					// Mode 1 mirrors this with full-length vertical strips spaced across the load
					// width.
					for ( y1 = 0; y1 < fibers; y1 ++ )
					{
						rects[y1][2] = thicknessScaled;
						rects[y1][3] = loadThickness;
						rects[y1][1] = masterTop;
					}
					switch ( fibers )
					{
						case 1:
							rects[0][0] = masterLeft + (stripeWidth-thicknessScaled)/2;
						break;
						case 2:
							rects[0][0] = masterLeft;
							rects[1][0] = masterLeft + stripeWidth - thicknessScaled;
						break;
						case 3:
							rects[0][0] = masterLeft;
							rects[1][0] = masterLeft + (stripeWidth-thicknessScaled)/2;
							rects[2][0] = masterLeft + stripeWidth - thicknessScaled;
						default:
					}
				}
			}
		}
		g.setColor( Color.WHITE );
		g.fillRect( 0, 0, actualWidth, actualHeight );
		g.setColor( BoardPiece.woodMid );
		// Bands are filled across the whole drawn pallet width; only the first band gets a black
		// outline.
		for ( y1 = 0; y1 < bandTops.length; y1 ++ )
			g.fillRect( left, bandTops[y1], drawWidth, bandHeights[y1] );
		g.setColor( Color.BLACK );
		for ( y1 = 0; y1 <= 0; y1 ++ )
		{
			g.drawLine( left, bandTops[y1], right, bandTops[y1] );
			g.drawLine( left, bandTops[y1], left, bandBottoms[y1] );
			g.drawLine( left, bandBottoms[y1], right, bandBottoms[y1] );
			g.drawLine( right, bandTops[y1], right, bandBottoms[y1] );
		}

		int[] items;
		if ( mode == 0 )
		{
			g.setColor( Color.LIGHT_GRAY );
			items = rects[0];
			g.fillRect( items[0], items[1], items[2], items[3] );
			g.setColor( LoadConditionPanel.accentColor );
			int itemRight = items[0] + items[2], itemLeft = Math.max( left, items[0] ),
				itemWidth = Math.min( left + drawWidth, itemRight ) - itemLeft,
				itemTop;
			// The accent fill covers only where the load overlaps each band, clipped horizontally
			// to the pallet. actualHeight is reused as the overlap height, and non-positive
			// overlaps are skipped.
			for ( y1 = 0; y1 < bandTops.length; y1 ++ )
			{
				itemTop = Math.max( bandTops[y1], items[1] );
				actualHeight = Math.min(
						bandTops[y1] + bandHeights[y1], items[1] + items[3] ) - itemTop;
				if ( actualHeight > 0 )
					g.fillRect( itemLeft, itemTop, itemWidth, actualHeight );
			}
		}
		else
		{
			g.setColor( Color.BLUE );
			for ( y1 = 0; y1 < rects.length; y1 ++ )
			{
				items = rects[y1];
				g.fillRect( items[0], items[1], items[2], items[3] );
			}
		}
	}

	//---------------------------------------------------------------------------------------------
}

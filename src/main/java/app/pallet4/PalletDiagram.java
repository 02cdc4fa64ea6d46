package app.pallet4;

import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import javax.swing.JPanel;
import plot.CanvasPanel;
import plot.Chart;
import plot.Paintable;

/**	A diagram of a pallet drawn in two charts, each with dimension rules,
	length labels and a caption.
*/

public final class PalletDiagram implements Paintable {
	/**	"Side View", the label for the 2D diagram showing the pallet view from
		the side.*/
	private static SimpleItem sideViewLabel = SimpleItem.add( "Side View",
		"Label for 2D diagram showing the side of a pallet." );

	/**	"End View", the label for the 2D diagram showing the pallet view from
		the end.*/
	private static SimpleItem endViewLabel = SimpleItem.add( "End View",
		"Label for 2D diagram showing the end of a pallet." );

	/**	The caption drawn above the first chart.*/
	private Caption sideTitle;

	/**	The dimension rule for the overall length above the first chart.*/
	private Dimension2 overallDimension;

	/**	Length left after the last breakpoint.*/
	private double tailLength;

	/**	Breakpoints along the pallet from the stringer layout.*/
	private double[] breakpoints;

	/**	Positions of the ticks on the scale below the first chart.*/
	private double[] tickPositions = null;

	/**	Formatted lengths between neighbouring ticks.*/
	private String[] segmentLabels = null;

	/**	Vertical extent of the scale below the first chart.*/
	private int ruleTop, ruleMid, ruleBottom;

	/**	The caption drawn above the second chart.*/
	private Caption endTitle;

	/**	Dimension rules above and below the second chart.*/
	private Dimension2[] sideDimensions, endDimensions;

	/**	Horizontal positions of the rules and labels beside the first chart.*/
	private int labelX, midX, sideLineEnd, endLeftX, endMidX, endRightX;

	private String topLabel;

	private double topOffset;

	private String midLabel;

	private double midOffset;

	private String lowerLabel = null, bottomLabel = null;

	private double[] lowerOffsets = new double[ 2 ];

	private String overallLabel;

	private UnitLoadPanel model;

	/**	The panel that will provide the image for this diagram panel.*/
	private CanvasPanel panel = null;

	/**	The first chart region, drawn at the top.*/
	private Chart sideScale = null;

	/**	The second chart region, drawn below the first.*/
	private Chart endScale = null;

	/**	The pallet specifications drawn.*/
	private PalletPanel pallet;

	/**	Overall length of the pallet. */
	private double totalLength, height, maxOffset;

	/**	Accumulated board offsets used for the drawn ranges.*/
	private double[] offsets = new double[5];

	/**	The pallet components and the groups of them that are drawn.*/
	private BoardPiece[] loads, leftBeams, rightBeams, braces;

	/**	Number of braces, none in repair mode.*/
	private int braceCount = 0;

		private int sideGap, rowHeight;

	private int size = 12, minRowHeight = ScreenScale.scaleY( 12 ),
		labelBand = ScreenScale.scaleX( 20 );

	/**	Make a pallet model diagram with a selected size,
	    from pallet specs in a pallet panel.
		@param	diagramSize	base size for the rows and captions
		@param	model	with the pallet specifications
	*/
	public PalletDiagram( int diagramSize, UnitLoadPanel model ) {
		// create the panel and scales
		this.size = diagramSize;
		rowHeight = ScreenScale.scaleY( (int)diagramSize );
		sideGap = ScreenScale.scaleX( (int)diagramSize );

		this.model = model;
		pallet = model.getSpecs();

		totalLength = pallet.getHeightSourceB( false );
		height = pallet.getHeightSource( false );
		maxOffset = pallet.getTotalHeight();
		panel = new CanvasPanel( this );
		panel.setPreferredSize( ScaledSize.createSize(100, 100 ) );

		sideScale = panel.addRegion( 0, totalLength, maxOffset, 0, 0 );

		endScale = panel.addRegion( 0, height, maxOffset, 0, 1 );

		// select loads
		loads = pallet.computeTraces();
		leftBeams = BoardPiece.filterByType( 0, 7, loads );
		BoardPiece[] beams = leftBeams;

		if ( StringerPanel.isNotched() ) {
			rightBeams = BoardPiece.filterByType( 3, 9, loads );
		}
		else rightBeams = BoardPiece.filterByType( 3, 8, loads );

		topOffset = QuanenorRow.getBoardWidthValue();
		offsets[1] = topOffset;
		topLabel = LengthUnit.formatValue(topOffset, 0, 3 );
		midOffset = StringerPanel.getStringerHeight();
		midLabel = LengthUnit.formatValue(midOffset, 0, 3 );
		offsets[2] = topOffset + midOffset;
		overallLabel = LengthUnit.formatValue( pallet.getTotalHeight(), 0, 3 );

		if ( pallet.isRepairMode() ) {
			braces = new BoardPiece[ 0 ];
		}
		else {
			lowerOffsets = QuanenorRow.boardWidths();
			offsets[3] = offsets[2] + lowerOffsets[0];
			lowerLabel = LengthUnit.formatValue(lowerOffsets[0], 0, 3 );
			offsets[4] = offsets[3] + lowerOffsets[1];
			bottomLabel = LengthUnit.formatValue(lowerOffsets[1], 0, 3 );

			braces = BoardPiece.filterByType( 0, 10, loads );
		}
		braceCount = braces.length;

		// determine tick locations
		int startIndex = 0;
		breakpoints = StringerPanel.computeEdges( 0.0 );
		tailLength = pallet.getHeightSourceB( false ) -
			breakpoints[ breakpoints.length - 1];
		int count = breakpoints.length;

		// a tick at zero precedes a first breakpoint past the start
		if ( breakpoints[ 0 ] > 1e-06 ) {
			count++;
			startIndex++;
		}
		if ( tailLength > 1e-06 ) {
			count++;
		}
		tickPositions = new double[ count ];
		System.arraycopy( breakpoints, 0, tickPositions, startIndex,
			breakpoints.length );

		// last junction point
		tickPositions[ tickPositions.length - 1 ] = totalLength;

		segmentLabels = new String[ count - 1 ];
		for ( int ii = 1; ii < count; ii++ ) {
			segmentLabels[ ii - 1 ] = LengthUnit.formatValue(
				tickPositions[ ii ] - tickPositions[ ii - 1 ], 0, 3 );
		}

		// determine dimension line extents
		double halfHeight = 0.5 * height;

		sideDimensions = makeDimensions( halfHeight, leftBeams );

		if ( braces.length > 0 ) {
			endDimensions = makeDimensions( halfHeight, braces );
		}
		else endDimensions = new Dimension2[ 0 ];

		overallDimension = new Dimension2( this, 0, totalLength );
	} // constructor( int, UnitLoadPanel )

	/** Computes the midpoint between the edges of the two charts.
	@return the midpoint between the two chart edges
	*/
	public final int computeMidline() {
		int junction = sideScale.edgeAt( 3 );
		int end = endScale.edgeAt( 0 );
		return ( junction + end ) / 2;
	}


	/** The locations of dimension lines and text from the end of the
		a pallet for the given locations of stringers, braces, etc.
		@param horizontal	the "x value", horizontal location, of all the rules
		@param loads		pallet components along {@code horizontal} for
							which to compute dimensions
		@return an array of dimensions
	*/
	private Dimension2[] makeDimensions( double horizontal,
			BoardPiece[] loads ) {
		int startBoardIndex = 0;
		if ( 1e-06 > horizontal + loads[ 0 ].getX0() ) startBoardIndex++;

		Dimension2[] answer = new Dimension2[ loads.length - startBoardIndex ];
		for ( int ii = 0; ii < answer.length; ii++ ) {
			answer[ ii ] = new Dimension2( this, 0,
				horizontal + loads[ ii + startBoardIndex ].getX0() );
		}
		return answer;
	} // makeDimensions( double, BoardPiece[] )

	/**	Return the graphic component for this unit load.
	@return the graphic component carrying this unit load
	*/
	public final JPanel getPanel() {
		return panel;
	}

	private static int maxWidth( int current, String text, FontMetrics metrics ) {
		int answer = current;
		if ( null != text ) answer = Math.max( answer, metrics.stringWidth( text ) );
		return answer;
	}

	/**	The margins in pixels that each chart requires, indexed as
		[ chart ][ side ].
	@param	metrics	used to display this
	@return the margins this diagram will require
	*/
	public final int[][] computeSizes( FontMetrics metrics ) {
		int chartCount = 2;

		if ( minRowHeight < rowHeight ) {
			chartCount = 3;
		}
		int chartHeight = chartCount * rowHeight + ScreenScale.scaleY( 24 );

		int chartThreeTop = 2 * rowHeight;

		int maxWidth = metrics.stringWidth( midLabel );

		maxWidth = maxWidth( maxWidth, topLabel, metrics );

		if ( null != lowerLabel ) {
			maxWidth = maxWidth( maxWidth, lowerLabel, metrics );

			if ( 0 < lowerOffsets[ 1 ] ) {
				maxWidth = maxWidth( maxWidth, bottomLabel, metrics );
			}
		}

	int brace = maxWidth( maxWidth, null, metrics );

		int rightExtraWidth = brace + 2 + sideGap;
		int maxRightDimension = metrics.stringWidth( overallLabel );
		int leftExtraWidth = maxWidth( maxRightDimension, null, metrics ) +
		2 + sideGap;
		int capHeight = ( ( chartCount - 1 ) * rowHeight + 2 ) *
			sideDimensions.length + ( rowHeight + 3 );
		int rightExtraHeight = (rowHeight + 2) * endDimensions.length;

		int beltDeckHeight = labelBand;
		int quanenorHeight = labelBand;

		int[][] answers = new int[2][ 4 ];

		answers[ 0 ][ 0 ] = chartHeight;
		answers[ 0 ][ 3 ] = chartThreeTop;
		answers[ 0 ][ 2 ] = leftExtraWidth;
		answers[ 0 ][ 1 ] = rightExtraWidth;

		answers[ 1 ][ 0 ] = capHeight;
		answers[ 1 ][ 3 ] = rightExtraHeight;
		answers[ 1 ][ 2 ] = quanenorHeight;
		answers[ 1 ][ 1 ] = beltDeckHeight;
		return answers;
	}

	/**	Measure the chart panels to set margins for both similarly.
	@param	metrics	used to display this
	*/
	@Override
	public final void measure( FontMetrics metrics ) {

		// shrink the row height until the margins fit
		boolean needs = true;
		int chartHeight = 0, chartThreeTop = 0, leftExtraHeight = 0, rightExtraHeight = 0,
			leftExtraWidth = 0, rightExtraWidth = 0, quanenorHeight = 0, beltDeckHeight = 0;
		while ( needs ) { // iterate till the margins fit
			chartHeight = 2 * rowHeight;
			chartThreeTop = 2 * rowHeight;

			int maxWidth = metrics.stringWidth( midLabel );

			maxWidth = maxWidth( maxWidth, topLabel, metrics );

			if ( null != lowerLabel ) {
				maxWidth = maxWidth( maxWidth, lowerLabel, metrics );

				if ( 0 < lowerOffsets[ 1 ] ) {
					maxWidth = maxWidth( maxWidth, bottomLabel, metrics );
				}
			}

			int brace = maxWidth( maxWidth, null, metrics );
			rightExtraWidth = brace + 2 + sideGap;
			int maxRightDimension = metrics.stringWidth( overallLabel );
			leftExtraWidth = maxWidth( maxRightDimension, null, metrics ) +
			2 + sideGap;
			rightExtraHeight = ( rowHeight + 3 ) + ( rowHeight + 2 ) * sideDimensions.length;
			leftExtraHeight = (rowHeight + 2) * endDimensions.length;
			beltDeckHeight = labelBand;
			quanenorHeight = labelBand;
			needs = (chartHeight + chartThreeTop + rightExtraHeight +
				leftExtraHeight > 520);

			if ( needs ) {
				if ( 8 < rowHeight ) {
					rowHeight--;
				}
				else needs = false;
			}
		} // decrement till it fits or the minimum row height is reached

		sideScale.setMargin( 0, chartHeight );
		sideScale.setMargin( 3, chartThreeTop );
		sideScale.setMargin( 2, leftExtraWidth );
		sideScale.setMargin( 1, rightExtraWidth );

		endScale.setMargin( 0, rightExtraHeight );
		endScale.setMargin( 3, leftExtraHeight );
		endScale.setMargin( 2, quanenorHeight );
		endScale.setMargin( 1, beltDeckHeight );
		panel.repaintLayout();
	} // measure( FontMetrics )



	/** Draw a label ending at the label column, vertically centered
		between two positions.
	@param	label	the text to draw
	@param	top	the upper position
	@param	bottom	the lower position
	@param	metrics	of the current font
	@param	rest the panel graphics to draw on
	*/
	private void drawRightAligned( String label, int top, int bottom, FontMetrics metrics, Graphics2D rest ) {
		rest.drawString(label, labelX - metrics.stringWidth(label), (top + bottom) / 2 + 2 * metrics.getAscent() / 5);
	} // drawRightAligned( String, int, int )

	private static int centerTextX( String text, int start, int end,
			FontMetrics metrics ) {
		int answer = start + end - metrics.stringWidth( text );
		return answer / 2;
	} // centerTextX( String, start, int, FontMetrics )

	/**	How the diagrams are drawn: with fixed fonts, in pixels of the drawing. */
	private static final class DiagramStyle {
		static boolean fixedFonts = true;
	}

	/**	Selects the caption or label font when fixed fonts are in use.
	@param	plain	the plain label font instead of the bold caption font
	@param	rest	the graphics to set the font on
	*/
	private static void setLabelFont( boolean plain, Graphics2D rest ) {
		if ( DiagramStyle.fixedFonts ) {
			if ( plain ) {
				rest.setFont( new Font( "Dialog", 0, 20 ) );
				return;
			}
			rest.setFont( new Font( "Dialog", 1, 24 ) );
		}
	} // setLabelFont( boolean, Graphics2D )

	/**	Draw both charts with their rules, labels and captions.	*/
	@Override
	public final void paint( Graphics2D rest ) {

		setLabelFont( false, rest );
		rest.setColor( Color.BLACK );
		FontMetrics metrics = rest.getFontMetrics();
		int ascent = metrics.getAscent();

		int endChartTop = sideScale.edgeAt( 0 );
		int endChartBottom = endChartTop - ascent;
		overallDimension.drawDimension( endChartBottom, metrics, sideScale, rest );

		sideTitle = new Caption( this, endViewLabel.getDisplayText(), size,
			endChartBottom - ascent + rowHeight / 2,
			panel.getVisibleWidth() );
		sideTitle.draw( rest );

		setLabelFont( true, rest );
		metrics = rest.getFontMetrics();
		int edge = sideScale.edgeAt( 1 );
		sideLineEnd = edge - 2;
		labelX = sideLineEnd - sideGap;
		midX = (sideLineEnd + labelX ) / 2;
		int oppositeEdge = sideScale.edgeAt( 2 );
		endLeftX = oppositeEdge + 2;
		endRightX = endLeftX + sideGap;
		endMidX = (endLeftX + endRightX) / 2;

		int targetYOffset = sideScale.edgeAt( 0 );
		drawSideRule( targetYOffset, rest );

		drawEndRule( targetYOffset, rest );

		int headOffsetY = sideScale.yOf( topOffset );
		drawSideRule( headOffsetY, rest );
		drawRightAligned( topLabel, targetYOffset, headOffsetY, metrics, rest );
		int shelfWallY = sideScale.edgeAt( 3 );
		drawSideRule( shelfWallY, rest );

		drawEndRule( shelfWallY, rest );

		if ( null == lowerLabel ) {
			drawRightAligned( midLabel, headOffsetY, shelfWallY , metrics, rest );
		}
		else {
			int crossWebY = sideScale.yOf( offsets[ 2 ] );
			drawSideRule( crossWebY, rest );
			drawRightAligned( midLabel, headOffsetY, crossWebY, metrics, rest );

			if ( 0 == lowerOffsets[ 1] ) {
				drawRightAligned( lowerLabel, crossWebY, shelfWallY, metrics, rest );
			}
			else {
				// edge of lower deck
				int lowerDeckY = sideScale.yOf( offsets[ 3 ] );
				drawSideRule( lowerDeckY, rest );

				drawRightAligned( lowerLabel, crossWebY, lowerDeckY, metrics, rest );
				String lastLabel = bottomLabel + " " + lowerLabel;
				rest.drawString( bottomLabel, labelX - metrics.stringWidth(
					lastLabel ), ( lowerDeckY + shelfWallY ) / 2 +
					2 * metrics.getAscent() / 5 );
			}
		}
		rest.drawLine( midX, targetYOffset, midX, shelfWallY );
		rest.drawLine( endMidX, targetYOffset, endMidX, shelfWallY );

		// overall heights
		int hCh = ( targetYOffset + shelfWallY + metrics.getAscent() ) / 2;

		rest.drawString( overallLabel, endRightX, hCh );

		// show breakpoint ticks below the first chart
		ruleTop = shelfWallY + 3;
		ruleBottom = ruleTop + rowHeight;
		ruleMid = (ruleTop + ruleBottom ) / 2;
		rest.drawLine( edge, ruleTop, edge, ruleBottom );
		rest.drawLine( oppositeEdge, ruleTop, oppositeEdge, ruleBottom );
		rest.drawLine( edge, ruleMid, oppositeEdge, ruleMid );

		setLabelFont( true, rest );
		int labelBottom = ruleBottom + 2 + metrics.getAscent();
		int[] junctions = new int[ tickPositions.length - 2 ];
		for ( int ii = 0; ii < junctions.length; ii++ ) {
			int xPos = sideScale.xOf( tickPositions[ ii + 1 ] );
			junctions[ ii ] = xPos;
			rest.drawLine( xPos, ruleTop, xPos, ruleBottom );
		}

		// widths
		int nextLeftX, rightEdge, maxLeftMargin;
		int segment = 1;
		nextLeftX = centerTextX( segmentLabels[ 0 ], edge,
			junctions[ 0 ], metrics );
		rightEdge = centerTextX( segmentLabels[ 1 ],
			junctions[ 0 ], junctions[ 1 ], metrics );
		maxLeftMargin = Math.min( nextLeftX,
			rightEdge - metrics.stringWidth( segmentLabels[ 0 ] ) - 4 );
		rest.drawString( segmentLabels[ 0 ], maxLeftMargin, labelBottom );
		rest.drawString( segmentLabels[ 1 ], rightEdge, labelBottom );

		int previousRight = rightEdge + metrics.stringWidth( segmentLabels[ 1 ] );
		int ii;
		for ( ii = 2; ii < junctions.length - 1; ii++ ) {
			rightEdge = centerTextX( segmentLabels[ ii ], junctions[ ii - 1 ],
				junctions[ ii ], metrics );
			if ( previousRight < rightEdge ) {
				String label = segmentLabels[ ii ];
				if ( !label.equals( "0" ) ) {
					rest.drawString( label, rightEdge, labelBottom );
				}
				previousRight = rightEdge + metrics.stringWidth( label );
			}
			else {
				rest.drawString( segmentLabels[ ii ], rightEdge,
					labelBottom + rowHeight );
			}
		}
		int sepX1 = rightEdge + ( metrics.stringWidth(
			segmentLabels[ ii - 1] ) + 4 );

		segment = ii;
		if ( segment + 1 < segmentLabels.length &&
				segment < junctions.length ) {
			rightEdge = centerTextX( segmentLabels[ segment ],
				junctions[ segment - 1 ], junctions[ segment ], metrics );
			rest.drawString( segmentLabels[ segment ], rightEdge, labelBottom );
			segment++;
		}

		rest.drawString( segmentLabels[ segment ],
			Math.max( sepX1, (junctions[ segment - 1 ] + oppositeEdge) / 2 ),
			labelBottom );

		// draw pallet and stringers onto respective scales
		// 0 starting board
		double[] range = BoardPiece.halfBoundsOf( height, 0,
			offsets, totalLength );
		leftBeams[ 0 ].drawSelected( false, 0, range, sideScale, rest );

		double[] rightRange = BoardPiece.halfBoundsOf( height, 1, offsets,
			totalLength );

		for (ii = 0; ii < rightBeams.length; ii++) {
			rightBeams[ ii ].drawSelected( false, 0, rightRange, sideScale, rest );
		}

		// braces
		double[][] braceRanges = new double[ 2 ][];

		if (braceCount > 0) {
			braceRanges[ 0 ] = BoardPiece.halfBoundsOf( height, 2,
				offsets, totalLength );
			braces[ 0 ].drawSelected( false, 0, braceRanges[ 0 ], sideScale, rest );

			if ( 0 < lowerOffsets[ 1 ] ) {
				braceRanges[ 1 ] = BoardPiece.halfBoundsOf( height, 3,
					offsets, totalLength );
				braces[ 0 ].drawSelected( false, 0, braceRanges[ 1 ], sideScale, rest );
			}
		} // braces

		int dimensionLineBaseline = endScale.edgeAt( 0 ) - 2;
		int nextBaseline;
		int beamHigh = rowHeight;

		int ii2;
		for ( ii2 = 0; ii2 < sideDimensions.length; ii2++ ) {
			nextBaseline = dimensionLineBaseline - ( rowHeight + 2 );
			sideDimensions[ ii2 ].drawDimension( nextBaseline, metrics, endScale, rest );
			dimensionLineBaseline = nextBaseline;
		}
		// caption above the dimension rows
		int boardsLabelBaseline = dimensionLineBaseline - ( rowHeight + 2 );
		endTitle = new Caption( this, sideViewLabel.getDisplayText(), size,
			boardsLabelBaseline + rowHeight, panel.getVisibleWidth() );
		endTitle.draw( rest );

		nextBaseline = endScale.edgeAt( 3 ) + 2;
		setLabelFont( true, rest );
		int yOffset = nextBaseline;

		for ( ii2 = 0; ii2 < endDimensions.length; ii2++ ) {
			endDimensions[ ii2 ].drawDimension( yOffset, metrics, endScale, rest );
			yOffset += rowHeight + 2;
		}


		for ( ii2 = 0; ii2 < leftBeams.length; ii2++) {
			leftBeams[ ii2 ].drawSelected( false, 3, range, endScale, rest );
		}
		rightBeams[ 0 ].drawSelected( false, 3, rightRange, endScale, rest );

		if ( null != braceRanges[ 0 ] ) {
			for ( ii2 = 0; ii2 < braces.length; ii2++) {
				braces[ ii2 ].drawSelected( false, 3,
					braceRanges[ 0 ], endScale, rest );
			}
			if ( null != braceRanges[ 1 ] ) {
				for ( ii2 = 0; ii2 < braces.length; ii2++) {
					braces[ ii2 ].drawSelected( false, 3,
						braceRanges[ 1 ], endScale, rest );
				}
			}
		}
	} // paint( Graphics2D )

	/** Draw a horizontal rule in the label column beside the first chart.
	@param	hCh	vertical position of the rule
	@param	rest the panel graphics to draw on
	*/
	private void drawSideRule( int hCh, Graphics2D rest ) {
		rest.drawLine( labelX, hCh, sideLineEnd, hCh );
	} // drawSideRule( int )

	/** Draw a horizontal rule in the overall column beside the first chart.
	@param	hCh	vertical position of the rule
	@param	rest the panel graphics to draw on
	*/
	private void drawEndRule( int hCh, Graphics2D rest ) {
		rest.drawLine( endLeftX, hCh, endRightX, hCh );
	} // drawEndRule( int )

	/** Draw this diagram onto the specified image.
	@param image the image to draw on
	*/
	public final void setImage( BufferedImage image ) {
		panel.paintToImage( image );
	} // setImage( BufferedImage )

	/** Add the caption keys, each followed by its display text.
	@param list3 the list to add to
	*/
	public static void addTitles( ArrayList list3 ) {
		list3.add( "sideTitle" );
		list3.add(  sideViewLabel.getDisplayText() );
		list3.add( "endTitle" );
		list3.add(  endViewLabel.getDisplayText() );
	} // addTitles( ArrayList )

} // PalletDiagram

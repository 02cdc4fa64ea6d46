/*
 * Models a layout as a set of springs, each an anchor at a grid position next to a point in one of
 * three rows, and then classifies, moves and orders them. load copies a Coefficients object into
 * static tables that every instance shares. From these tables it works out each point's horizontal
 * bounds, the bands of three sides, and the boundary section and row markers. buildSprings must
 * run after load, because it turns those bounds into the X and Y grids that the constructor reads.
 * The instance methods then assign regions, shift coordinates, number slots, write grid codes and
 * sort springs by region and position.
 */
package app.frame;

import java.util.Arrays;
import java.util.BitSet;
import app.design.params.NodeData;

public final class Spring implements Comparable {

	/**
	 * Layout code 17 sets the column markers in load only while this holds "B".
	 */
	private static String variant = "B";

	/**
	 * Kept by reference from the last Coefficients passed to load and overwritten on each load.
	 */
	private static int pointCount;
	private static double[] positions;
	private static double[][] gaps;
	private static int sectionCount;
	private static double[] sectionPositions;
	private static double[] widths;
	private static double[] levels;
	private static double[] sides;
	private static double innerHeight;
	private static int totalCount;
	private static int kind;
	private static int slotCount;
	private static double spectroId;
	private static double[] sideMargins;
	private static double[] pointMargins;

	/**
	 * Indexed by spring type; openSides tests the type found here against openTypes.
	 */
	private static int[] columnNeighbour = { 1, 3, 5, 3, 3, 0, 3, 6, 3, 2, 3, 4, 3 };
	private static int[] rowNeighbour = { 3, 5, 3, 1, 3, 3, 6, 3, 0, 3, 4, 3, 2 };

	// Offsets into the x and y grids for each spring type
	private static int[] xSlotOffset = { 0, 2, 4, 2, 2, -1, 2, 5, 2, 1, 2, 3, 2 };
	/**
	 * An offset of -1 or 5 picks the gap midpoint or outer border before or after the cell; for
	 * example, col 2 with type 1 reads X[1+12+2] = X[15], the centre of point 2.
	 */
	private static int[] ySlotOffset = { 2, 4, 2, 0, 2, 2, 5, 2, -1, 2, 3, 2, 1 };

	// Spring types created for each point, per row and bias
	private static int[] baseRowTypes = { 0, 0, 9, 8, 3, 12, 4, 10, 1, 6, 3, 4, 1, 11, 2, 2, 7 };
	private static int[] upperRowTypes = { 0, 0, 9, 3, 12, 4, 10, 1, 6, 3, 4, 1, 11, 2, 2, 7 };
	private static int[] baseRowBiasedTypes = { 0, 0, 3, 4, 1, 8, 3, 4, 1, 6, 2, 2, 7 };
	private static int[] upperRowBiasedTypes = { 0, 0, 3, 4, 1, 3, 4, 1, 6, 2, 2, 7 };

	/**
	 * 17 + 13 + 2*(16 + 12) = 86 springs per point; buildSprings fills 6 + 86*pointCount entries,
	 * so slotCount must be at least that.
	 */
	public static final int SPRINGS_PER_POINT = baseRowTypes.length + baseRowBiasedTypes.length
			+ 2 * ( upperRowTypes.length + upperRowBiasedTypes.length );

	private static double origin = 0.0;

	/**
	 * Maps a spring type to a side code from 0 to 4 for summarizeWith; only type 4 maps to 4.
	 */
	private static int[] sideOfType = { 0, 1, 2, 3, 4, 0, 1, 2, 3, 0, 1, 2, 3 };

	// Slot order per region
	private static final int[][] TX = {
		{ 0, 1, 2, 3, 4, 5 },
		{ 3, 4, 5 },
		{ 0, 2, 3, 4, 5 },
		{ 0, 1, 2, 4, 5 },
		{ 1, 4, 5 },
		{ 4, 5 },
		{ 0, 2, 4, 5 }
	};

	/**
	 * For each point, the index of the section it starts, or -1; the constructor reads it.
	 */
	private static int[] sectionOf = null;
	private static int[] sideIndex = new int[3];
	private static double[] pointBounds = null;
	private static double[] sideBounds = new double[6];
	private static double[] sideLevels = new double[3];
	private static double[] sideSpans = new double[3];
	private static BitSet openTypes = new BitSet();

	/**
	 * -2 means the marker is unset; it equals no section index (at least -1) and no row (0 to 2),
	 * so every comparison with it fails.
	 */
	private static int Lx = -2, Rx = -2, Ly = -2, Ry = -2;

	/**
	 * Filled by buildSprings: for cell c, five evenly spaced points at 1+6c to 5+6c, the gap
	 * midpoint at 6c between cells, and the outer borders at both ends.
	 */
	private static double[] X = null;
	private static double[] Y = null;

	static {
		String[] sideNames = { "LEFT_SIDE", "TOP_SIDE", "RIGHT_SIDE", "BASE_SIDE", "AT_CENTER", "LEFT_OFF", "TOP_OFF",
				"RIGHT_OFF", "BASE_OFF", "LEFT_MID", "TOP_MID", "RIGHT_MID", "BASE_MID" };
		int[] alternateTypes = { 0, 3, 12, 4, 10, 1, 0, 3, 3, 4, 1, 1 };
		int[] alternateMidTypes = { 0, 0, 9, 4, 11, 2, 0, 0, 0, 4, 2, 2 };
		openTypes.set( 2 );
		openTypes.set( 3 );
		openTypes.set( 4 );
	}

	private int region = 0;
	double xCoord = 0.0;
	double bias = 0.0;
	double yCoord = 0.0;
	int col = -1;
	private int section = -1;
	int row = -1;
	/**
	 * Slot numbers start at 1 and are written by assignSlots; 0 means no slot.
	 */
	int[] slots = new int[6];
	double weight = 0.0;
	private boolean vFlag = false;
	int type;
	/**
	 * Set by markIfInside and never cleared; checkAligned only counts placed springs.
	 */
	boolean placed = false;
	int hitCount = 0;
	double ratio = 0.0;
	/**
	 * Created by moveTo; shifts[1] holds the net vertical move, and separate reads the sign of
	 * each entry.
	 */
	public double[] shifts = null;


	/////////////////////////
	// READ INITIALIZATION //
	/////////////////////////


	public static void load( Coefficients coefficients ) {

		pointCount = coefficients.pointCount;
		positions = coefficients.positions;
		gaps = coefficients.gaps;
		totalCount = coefficients.totalCount;
		kind = coefficients.kind;
		// Integer division, so kind must not be zero.
		sectionCount = totalCount / kind;
		sectionPositions = coefficients.sectionPositions;
		widths = coefficients.widths;
		levels = coefficients.levels;
		innerHeight = coefficients.innerHeight;
		sides = coefficients.sides;
		slotCount = coefficients.slotCount;
		spectroId = coefficients.spectroId;
		pointMargins = coefficients.pointMargins;
		sideMargins = coefficients.sideMargins;

		sectionOf = new int[ pointCount ];
		pointBounds = new double[ 2*pointCount ];
		// Section positions are matched in order: each point is compared, within 0.0001, only with
		// the next unmatched one.
		double next = sectionPositions[0];
		int s = 0, p = 0;
		Arrays.fill( sectionOf, -1 );
		for( int k = 0; k < pointCount; k++ ){
			if( Math.abs( next - positions[k] ) < 0.0001 ){
				// Point starts a section: bounds follow the section width
				sectionOf[p/2] = s;
				// p is 2k here, so point k is marked; a position of 10 with width 3 gives bounds
				// 8.5 and 11.5.
				pointBounds[p++] = positions[k] - 0.5*widths[s];
				pointBounds[p++] = positions[k] + 0.5*widths[s];
				s++;
				if( s < sectionCount ) next = sectionPositions[s];
			}else{
				// A point that starts no section gets unit width, so position 4 spans 3.5 to 4.5.
				pointBounds[p++] = positions[k] - 0.5;
				pointBounds[p++] = positions[k] + 0.5;
			}
		}

		// Side 0 goes first because fixSide reads the upper bound of the side below.
		linkSide( 0, 0 );
		if( kind == 2 ){
			fixSide( 1, innerHeight );
			linkSide( 2, 1 );
		}else if( kind == 4 ){
			linkSide( 1, 1 );
			// Levels 2 and 6 give 0.5*(2+6-1) - 1 = 2.5.
			fixSide( 2, 0.5*( levels[1]+levels[2]-1.0 ) - 1.0 );
		}else{
			linkSide( 1, 1 );
			linkSide( 2, 2 );
		}

		// Clears markers that an earlier load left behind.
		Lx = -2;
		Rx = -2;
		Ly = -2;
		Ry = -2;
		// Orientation 0 can set only the column markers and returns early; orientation 1 can set
		// only the row markers.
		if( coefficients.orientation == 0 ){
			int code;
			switch( code = coefficients.layoutCode ){
				case 1:
				case 7:
				case 12:
				case 17:
					if( code == 17 && !variant.equals( "B" ) )
						break;
					Lx = 0;
					Rx = sectionCount - 1;
					break;
				default:
					break;
			}
			return;
		}
		if( coefficients.orientation == 1 ){
			switch( coefficients.layoutCode ){
				case 2:
				case 7:
				case 13:
				case 18:
					Ly = 0;
					// With kind 4 or more, only the base row becomes a boundary.
					if( kind < 4 )
						Ry = 2;
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Side k takes a band centred on levels[x] with height sides[x]: level 5 with height 2 stores
	 * 4 and 6 at sideBounds[2k] and [2k+1].
	 */
	private static void linkSide( int k, int x ){
		double level = levels[x];
		double height = sides[x];
		sideLevels[k] = level;
		sideSpans[k] = height;
		sideIndex[k] = x;
		int dk = (k<<1);
		double half = height*0.5;
		sideBounds[dk++] = level - half;
		sideBounds[dk] = level + half;
	}


	/**
	 * The band is mirrored about x, so it narrows when the side below is close: x = 3.0 above an
	 * upper bound of 2.7 gives 2.9 to 3.1. sideIndex -1 marks the side as unlinked for
	 * registerInGrid and openSides, and k must be at least 1.
	 */
	private static void fixSide( int k, double x ){
		sideLevels[k] = x;
		sideSpans[k] = 1.0;
		sideIndex[k] = -1;
		int dk = ( k<<1 );

		// Never closer than 0.2 to the previous side's upper bound
		double low = Math.max( x-0.5, sideBounds[dk-1]+0.2 );
		sideBounds[dk++] = low;
		sideBounds[dk] = x+(x-low);
	}


	Spring( int ii ){
	}


	/**
	 * X and Y must already exist; each cell takes six grid entries, so 1 + col*6 plus the type
	 * offset selects the coordinate.
	 */
	private Spring( int col, int row, int type, double bias ){
		this.col = col;
		section = sectionOf[col];
		this.row = row;
		this.type = type;
		this.bias = bias;
		int set = (1+col*6)+xSlotOffset[type];
		xCoord = X[set];
		set = ( 1 + row*6 )+ySlotOffset[type];
		yCoord = Y[set];
	}


	//////////////////////////
	// POSITION COMPARISONS //
	//////////////////////////

	final boolean checkAligned(){
		// The spring must be placed, and its y must equal a level and its x a point position
		// exactly, with no tolerance.
		boolean onsame = false;
		if( placed ){
			for( int i = 0; i < levels.length; i++ )
				if( yCoord == levels[i] ){
					onsame = true;
					// Setting i to the length ends the loop at the first match.
					i = levels.length;
				}
			if( onsame ){
				onsame = false;
				for( int i = 0; i < positions.length; i++ )
					if( xCoord == positions[i] ){
						onsame = true;
						i = positions.length;
					}
			}
			if( onsame ) hitCount++;
		}
		return onsame;
	}


	////////////////////////////////
	// SET POSITIONS / TARGETINGS //
	////////////////////////////////

	final boolean assignInside( double[] XY, int q ){
		boolean inside;
		// Inclusive at both ends; Coefficients.hitTotal is a counter shared by all springs.
		if( inside = ( XY[0] <= xCoord && xCoord <= XY[1] ) ){
			region = q;
			Coefficients.hitTotal++;
		}
		return inside;
	}


	/**
	 * A[4] is the caller's tag. At or past a limit, the tag goes to A[2] for left or A[3] for
	 * right and the region becomes q. Between the limits, the range v[0]..v[1] widens, and A[0] or
	 * A[1] take the tag on a new minimum or maximum, so v must be seeded before the first call.
	 */
	final void clipX( double xlow, double xhigh, int q, int[] A, double[] v ){
		if( xCoord <= xlow ){
			A[2] = A[4];		// Escaped left limit
			region = q;
			Coefficients.hitTotal++;
		}else if( xhigh <= xCoord ){
			A[3] = A[4];		// Escaped right limit
			region = q;
			Coefficients.hitTotal++;
		}else{
			if( xCoord < v[0] ){
				A[0] = A[4];
				v[0] = xCoord;
			}
			if( v[1] < xCoord ){
				A[1] = A[4];
				v[1] = xCoord;
			}
		}
	}


	/**
	 * Works like assignInside but also moves the spring to height yh.
	 */
	final boolean assignRange( double[] XY, double yh, int q ){
		boolean inside;
		if( inside = ( XY[0] <= xCoord && xCoord <= XY[1] ) ){
			region = q;
			yCoord = yh;
			Coefficients.hitTotal++;
		}
		return inside;
	}


	/**
	 * Works like clipX; only springs past a limit are moved to height yh.
	 */
	final void clipXAndSet( double xlow, double xhigh, double yh, int q,
							int A[], double v[] ){
		if( xCoord <= xlow ){
			A[2] = A[4];		// Escaped left limit
			region = q;
			yCoord = yh;
			Coefficients.hitTotal++;
		}else if( xhigh <= xCoord ){
			A[3] = A[4];		// Escaped right limit
			region = q;
			yCoord = yh;
			Coefficients.hitTotal++;
		}else{
			if( xCoord < v[0] ){
				A[0] = A[4];
				v[0] = xCoord;
			}
			if( v[1] < xCoord ){
				A[1] = A[4];
				v[1] = xCoord;
			}
		}
	}


	/////////////////////////
	// PAIR SET MOVEMENTS  //
	/////////////////////////

	private boolean matchesPair( int a, int b ){
		// True when the pair {type, a} equals {4, b}: with b = 11, a type 4 spring matches a = 11,
		// and a type 11 spring matches a = 4.
		return ((( type == 4 && a == b )
				|| ( a == 4 && type == b )) ? true : false);
	}


	/**
	 * Only unbiased springs look for a partner, and the match is tried in both directions; the
	 * result is null when neither side matches.
	 */
	final Spring findPartner( Spring c ){
		Spring f = null;
		if( bias == 0.0 && ( f = findMatch( c ) ) == null )
			f = c.findMatch( this );
		return f;
	}


	private Spring findMatch( Spring c ){
		Spring adj = null;
		// Type 7 pairs with type 2 on section Lx or type 0 on section Rx; type 6 pairs with type 1
		// on row Ly or type 3 on row Ry, but only at points that start a section.
		if( c.type == 7 ){
			if(( section == Lx && type == 2 ) || ( section == Rx && type == 0 ))
				adj = this;
		}else if( c.type == 6 && section >= 0
				&& (( row == Ly && type == 1 ) || ( row == Ry && type == 3 ))){
			adj = this;
		}
		return adj;
	}


	/**
	 * The parameter hides the field; rows are checked only when no column matched.
	 */
	final boolean touchesSide( int type ){
		boolean touching = false;
		if( section == Lx ){
			touching = matchesPair( type, 11 );
		}else if( section == Rx ){
			touching = matchesPair( type, 9 );
		}
		if( !touching ){
			if( row == Ly )
				touching = matchesPair( type, 10 );
			else if( row == Ry )
				touching = matchesPair( type, 12 );
		}
		return touching;
	}


	/////////////////////////
	// REGION MOVEMENTS    //
	/////////////////////////

	final void setRegion( int q ){
		region = q;
	}


	/**
	 * The spring is pushed to exactly 0.2 from c along a shared line: c at x 1.0 and this spring
	 * at 1.1 with shifts[0] = -0.5 end at 1.2.
	 */
	public final void separate( Spring c ){
		if( shifts[0] != 0.0 )
			if( Math.abs( c.yCoord - yCoord ) < 0.0001 ) // Same y coordinate
				if( Math.abs( xCoord - c.xCoord ) < 0.2 ) // Narrow horizontal space between coordinates
					xCoord = ( shifts[0] < 0.0 ? c.xCoord + 0.2 : c.xCoord - 0.2 );
		if( shifts[1] != 0.0 )
			if( Math.abs( c.xCoord - xCoord ) < 0.0001 )
				if( Math.abs( yCoord - c.yCoord ) < 0.2 )
					yCoord = ( shifts[1] < 0.0 ) ? c.yCoord + 0.2 : c.yCoord - 0.2;
	}


	/**
	 * From y 1.0, moving to 1.5 and then to 1.2 leaves shifts[1] at 0.2.
	 */
	final void moveTo( int q, double yh ){
		region = q;
		if( shifts == null ){
			shifts = new double[2];
			shifts[1] = yh - yCoord;
		}else{
			shifts[1] += yh - yCoord;
		}
		yCoord = yh;
	}


	public final int getRegion(){
		return region;
	}


	final boolean isInterior(){ // interior consists of only region 1 and 2
		return ((region==1 || region==2)) ? true : false;
	}


	/**
	 * Copies x and region, never y, and only from an interior spring.
	 */
	public final boolean copyFrom( Spring c ){
		boolean interior;
		if(( interior = c.isInterior() )){
			xCoord = c.xCoord;
			region = c.region;
		}
		return interior;
	}


	/**
	 * Negative when this spring is nearer c than b is: x 2 and b.x 5 with c = 3 give 1 - 2 = -1.
	 */
	public final double distanceDiffX( double c, Spring b ){
		return (Math.abs( xCoord-c )
					-Math.abs( b.xCoord-c ));
	}


	public final double distanceDiffY( double a, Spring b ){
		return (Math.abs( yCoord-a )
				-Math.abs( b.yCoord-a ));
	}


	final NodeData toRecord( double[] values ){
		// Reads only the first three slots; slots[0] = 4 reads values[3], and 0 leaves 0.0.
		double[] picked = new double[3];
		for( int i = 0; i < 3; i++ )
			if( slots[i] > 0 )
				picked[i] = values[ slots[i]-1 ];
		return new NodeData( region, xCoord, bias, yCoord, picked[0], picked[1], picked[2] );
	}


	final boolean markIfInside( double[] bounds ){
		// bounds holds xmin, xmax, ymin and ymax, all inclusive; placed stays true after the first
		// hit.
		if( bounds[0] <= xCoord && xCoord <= bounds[1] && bounds[2] <= yCoord && yCoord <= bounds[3] )
			placed = true;
		return placed;
	}


	/////////////////////////
	// SLOT ASSIGNMENTS    //
	/////////////////////////

	final int assignSlots( int pass, int slot ){
		int[] order;
		// Region 3 uses the order of region 4 on every pass except pass 0; region must lie between
		// 0 and 6.
		if( region == 3 && pass != 0 )
			order = TX[4];
		else
			order = TX[region];
		// Region 5 starting at 10 sets slots[4] = 10 and slots[5] = 11 and returns 12; unlisted
		// slots keep their old value.
		for( int i = 0; i < order.length; i++ ){
			slots[order[i]] = slot;
			slot++;
		}
		return slot;
	}


	final void registerInGrid( int code, int[][][] grid, int[][][] altgrid ){
		int[][][] g;

		if( bias == 0.0 ){ g = grid; }else{ g = altgrid; }
		// For a point that starts no section, a zero gap on the relevant side of the column sets
		// the flag.
		if( section < 0 ){
			if( bias == 0.0 )
				vFlag = gaps[col][1] == 0.0;
			else
				vFlag = gaps[col][0] == 0.0;
		}
		// A side fixed by fixSide also sets the flag.
		vFlag |= sideIndex[row] < 0;

		switch( type ){
			case 5:
			case 8:
				g[col][row][type] = code;
				return;
			case 6:
				g[col][row][type] = code;
				// A row's upper gap (6) is also the lower gap (8) of the row above.
				if( row < 2 )
					g[col][row+1][8] = code;
				return;
			case 7:
				g[col][row][type] = code;
				// A type 7 gap is also the next column's type 5 gap, except at the last point.
				if( col < pointCount-1 )
					g[col+1][row][5] = code;
				return;
			default:
				g[col][row][type] = code;
				break;
		}
	}


	/**
	 * ass holds 1 for positive bias, then column, row and side code; springs that differ in type
	 * or bias give null.
	 */
	final int[] summarizeWith( Spring b ){
		int[] ass = null;
		if( type == b.type && bias == b.bias ){
			ass = new int[4];
			if( 0.0<bias ) ass[0]++;
			ass[1] = col;
			ass[2] = row;
			ass[3] = sideOfType[type];
		}else{
			System.out.println("Weird spring");
		}

		return ass;
	}


	/**
	 * Unbiased springs use bits 3 (column) and 2 (row), and biased ones use bits 0 and 1. The
	 * column bit also needs a positive gap, and the row bit needs a linked side; for example, type
	 * 0 has row neighbour 3, which is open.
	 */
	public final BitSet openSides(){
		BitSet set = new BitSet();
		if( 0.0 == bias ){
			if( openTypes.get( columnNeighbour[type] ) && 0.0 < gaps[col][1] )
				set.set( 3 );
			if( sideIndex[row] >= 0 && openTypes.get( rowNeighbour[type] ) )
				set.set( 2 );
		}else{
			if( openTypes.get( columnNeighbour[type] ) && 0.0 < gaps[col][0] )
				set.set( 0 );
			if( sideIndex[row] >= 0 && openTypes.get( rowNeighbour[type] ) )
				set.set( 1 );
		}
		return set;
	}


	/**
	 * Equal x and y give 0 for a different bias and 5 for the same; otherwise the code is 1 or 3
	 * for equal x and 2 or 4 for different x, by this spring's bias.
	 */
	final int relationTo( Spring other ){
		int relation;
		if( xCoord == other.xCoord ){
			if( yCoord == other.yCoord ){
				if( bias != other.bias )
					relation = 0;
				else
					relation = 5;
			}else if( bias == 0.0 ){
				relation = 1;
			}else{
				relation = 3;
			}
		}else if( bias == 0.0 ){
			relation = 2;
		}else{
			relation = 4;
		}
		return relation;
	}


	@Override
	public final String toString(){
		return region+" ("+xCoord+", "+bias+", "+yCoord+")["+(float)ratio+"]";
	}


	///////////////
	// X FIXES   //
	///////////////

	private static void subdivide( int ii, int k, double[] data, double[] v ){
		// Bounds 2 and 4 give 2, 2.5, 3, 3.5 and 4; the midpoint must be set before the quarter
		// points that use it.
		v[ii] = data[k];
		v[ii+4] = data[k+1];
		v[ii+2] = 0.5 * ( v[ii]+v[ii+4]);
		v[ii+3] = 0.5 * ( v[ii+2]+v[ii+4]);
		v[ii+1] = 0.5 * ( v[ii]+v[ii+2]);
	}


	private static void subdivideAll( int totalData, double[] data, double[] L, double[] v ){
		// For two cells, the right border, the last bound plus data[1], lands at v[12] of 13.
		int p=1,qq=0;
		v[0] = L[0] - data[0]; // Left border
		subdivide( p,qq,L,v); // Subdivide a cell
		for( int i=1; i < totalData; i++ ){
			p += 6; qq += 2;
			v[p-1] = 0.5*( L[qq-1]+L[qq] );
			subdivide(p,qq,L,v);
		}
		p += 5; qq += 1;
		v[ p+0 ] = L[qq]+data[1]; // Right border
	}


	public static Spring[] buildSprings(){
		int pp;
		Spring[] ppp;

		// Uses pointBounds, sideBounds and margins set by load.
		X = new double[ 1 + 6*pointCount ];
		subdivideAll( pointCount, pointMargins, pointBounds, X);

		Y = new double[ 19 ];
		subdivideAll( 3, sideMargins, sideBounds, Y);

		// For kinds 4 and 6, innerHeight replaces the top border.
		if(kind==4 || kind==6)
			Y[Y.length-1] = innerHeight;

		pp=0;
		ppp = new Spring[slotCount];

		// Six type 5 springs come first in column 0, one per row, unbiased then biased.
		for( int i = 0; i < 3; i++ )
			ppp[pp++] = new Spring(0,i,5,0.0);
		for( int i = 0; i < 3; i++ )
			ppp[pp++] = new Spring(0,i,5,spectroId);

		// The tables repeat some types, so some springs share a position.
		for(int i = 0; i < pointCount; i++){
			for( int ii = 0; ii < baseRowTypes.length; ii++ )
				ppp[pp++] = new Spring(i,0,baseRowTypes[ii],0.0);

			for( int ii = 0; ii < baseRowBiasedTypes.length; ii++ )
				ppp[pp++] = new Spring(i,0,baseRowBiasedTypes[ii],spectroId);

			for( int ii = 0; ii < upperRowTypes.length; ii++ )
				ppp[pp++] = new Spring(i,1,upperRowTypes[ii],0.0);

			for( int ii = 0; ii < upperRowBiasedTypes.length; ii++ )
				ppp[pp++] = new Spring(i,1,upperRowBiasedTypes[ii],spectroId);

			for( int ii = 0; ii < upperRowTypes.length; ii++ )
				ppp[pp++] = new Spring(i,2,upperRowTypes[ii],0.0);

			for( int ii = 0; ii < upperRowBiasedTypes.length; ii++ )
				ppp[pp++] = new Spring(i,2,upperRowBiasedTypes[ii],spectroId);
		}

		return ppp;
	}


	///////////
	// FIND  //
	///////////

	public static boolean isFinished(){
		// True when load's layout code set Lx or Ly to 0.
		boolean finished = false;
		if( Lx == 0 || Ly == 0 )
			finished = true;
		return finished;
	}


	/**
	 * At least one point must start a section, or the scan runs past the array.
	 */
	public static int[] findExtremes(){
		int[] bounds = new int[2];
		int ii=0;
		while( sectionOf[ii] < 0 ) ii++;
		bounds[0] = bounds[1] = ii;
		for(++ii; ii < sectionOf.length; ii++)
			if( sectionOf[ii] >= 0 )
				bounds[1] = ii;
		return bounds;
	}


	////////////////////////
	// NODE COMPARISONS   //
	////////////////////////

	/**
	 * Orders by region, then by x coordinate,
	 * bias and absolute y coordinate.
	 */
	@Override
	public final int compareTo( Object arg ){

		Spring b = ( Spring )arg;
		Spring a = this;

		// When regions differ the raw difference is returned, so region 3 against region 1 gives
		// 2; ties give -1, 0 or 1.
		int c = a.region - b.region;

		double p;
		if( c == 0 ){
			if(( p = a.xCoord - b.xCoord ) == 0.0){
				if(( p = a.bias - b.bias ) == 0.0)
					p = Math.abs(a.yCoord)-Math.abs(b.yCoord);
			}
			if(p<0.0) c--;else if(0.0<p) c++;
		}

		return c;
	}
}

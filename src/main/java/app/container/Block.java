/*
 * Models one stack of tiles on a rectangular floor plan. It keeps the footprint in plan units as
 * bounds {left, right, bottom, top} and the position in screen pixels, and converts between the
 * two with updateScreenPos and updateBounds. Pieces are ordered bottom to top, with topPiece
 * tracking the last element. Editing steps (tryGrow, removeTop, attach, fit) test the footprint
 * against free ranges from board.container.findBounds and against the other blocks in
 * board.stacks, and report failures through dialogs or the status line. Tile count changes go to
 * board.listener; the remaining methods serve interval merging, weight moments, save and load, 2D
 * painting and OpenGL drawing.
 */
package app.container;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.MainPanel;
import app.data.Pallet;
import app.units.LengthUnit;
import app.layout.ScreenScale;
import app.activation.MiscUtils;
import com.jogamp.opengl.GL2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Natural ordering compares piece counts first, then pieces pairwise; see compareWith.
 */
final class Block implements Comparable
{
	/**
	 * Plan y grows upward, so bounds[3] is the edge updateScreenPos maps to screenY.
	 */
	double[] bounds=new double[4];  //xl, xr, yb, yt
/**
 * Weight-averaged centre offset per axis, filled by updateWeight and added to the geometric centre
 * in accumulateAxis.
 */
private double[] offset=new double[2];
char label='A';
int index;
private int screenX=0;
private int screenY=0;
private int pixelWidth=0;
double width=0.0;
private int pixelHeight=0;
double height=0.0;
/**
 * Footprint after a replacement, set only by checkReplace; halfWidth, halfHeight and overlaps read
 * it, so checkReplace must run on both blocks first.
 */
private double[] center=null;
/**
 * Vertical lift set by alignTo and applied to the whole stack in both 3D renderers.
 */
private double offsetY=0.0;
double weight=0.0;
private int labelX=0;
private int labelY=0;
private int labelWidth=ScreenScale.scaleX(14);
private int labelHeight=ScreenScale.scaleY(14);
private int singleLabelX=0;
private int multiLabelX=0;
private int labelBaseline=0;
/**
 * Tiles from bottom to top.
 */
Tile[] pieces=new Tile[1];
private Tile topPiece=null;
private PalletPanel board;

/**
 * Single-tile block: its size comes from the tile, and bounds stay zero until updateBounds or
 * another setter runs.
 */
Block(PalletPanel board,Tile piece)
	{
	this.board=board;
	pieces[0]=piece;
	topPiece=piece;
	width=piece.unitX;
	height=piece.unitY;
	}

/**
 * Bound values are copied, but the pieces array reference is shared with stack; offset, center,
 * weight, label and offsetY are not copied.
 */
Block(PalletPanel board,Block stack)
	{
	this.board=board;
	System.arraycopy(stack.bounds,0,bounds,0,4);
	screenX=stack.screenX;
	screenY=stack.screenY;
	pixelWidth=stack.pixelWidth;
	width=stack.width;
	height=stack.height;
	pixelHeight=stack.pixelHeight;
	labelX=stack.labelX;
	labelY=stack.labelY;
	labelWidth=stack.labelWidth;
	labelHeight=stack.labelHeight;
	singleLabelX=stack.singleLabelX;
	multiLabelX=stack.multiLabelX;
	labelBaseline=stack.labelBaseline;
	pieces=stack.pieces;
	topPiece=stack.topPiece;
	}

/**
 * Merges this block's vertical span [bottom, top] into intervals, a sorted flat array of
 * {start,end} pairs, and returns the new pair array; pairs ending below bottom are kept unchanged.
 */
final double[] clipIntervals(double[] intervals)
	{
	double top=bounds[3];
	double bottom=bounds[2];
	ArrayList ranges=new ArrayList();
	int i=0;
	
	// Assumes an even-length array, since intervals[i+1] is read whenever i is in range.
	while((i<intervals.length) && (intervals[i+1]<bottom))
		{
		PalletPanel.addRange(intervals[i],intervals[i+1],ranges);
		i+=2;
		}
	
	if(intervals.length>i)
		{
		double start;
		boolean insert;
		
		// A pair ending exactly at bottom lends its start to the span, and the loop's else branch
		// steps past it. Example: pairs {0,2, 5,6} with span [2,4] give addRange(0,4), then the
		// pairs from index 2 go to addRanges.
		if(intervals[i+1]==bottom)
			{
			start=intervals[i];
			insert=false;
			}
		else
			{
			start=bottom;
			insert=true;
			}
		
		for(;;)
			{
			// Pairs ending at or below top are covered by the span and skipped two entries at a
			// time.
			if(insert)
				{
				if((i<intervals.length) && (intervals[i+1]<=top))
					{insert=false; continue;}
				if(intervals.length<=i)
					PalletPanel.addRange(start,top,ranges);
				else
					{
					// A pair starting exactly at top absorbs the span by having its start
					// overwritten in the caller's array, e.g. {5,6} with span [2,5] becomes {2,6}.
					if(top<intervals[i]) PalletPanel.addRange(start,top,ranges);
					else if(top==intervals[i]) intervals[i]=start;
					PalletPanel.addRanges(i,intervals,ranges);
					}
				break;
				}
			else
				{
				i+=2;
				insert=true;
				continue;
				}
			}
		}
	else
		PalletPanel.addRange(bottom,top,ranges);
	
	// Flattens the ranges list back into {start,end,...} order.
	double[] result=new double[2*ranges.size()];
	
	for(int j=0;j<ranges.size();j++)
		{
		double[] range=(double[])ranges.get(j);
		
		result[2*j]=range[0]; result[2*j+1]=range[1];
		}
	
	return result;
	}

/**
 * True when the vertical span reaches more than 1e-10 below boundaries[0] or above boundaries[1],
 * i.e. it is not contained in that range.
 */
final boolean isClear(double[] boundaries)
	{
	return (bounds[2]+1e-10<boundaries[0]) |
		(boundaries[1]+1e-10<bounds[3]);
	}

/**
 * Picks the sorted intervals entry at or just below the bottom edge and moves the block down by
 * the matching widths entry. Example: intervals {0,10,20}, widths {0,3,5}, bottom 12: insertion
 * point 2, 20 lies above 12 so i becomes 1, and the block drops by 3.
 */
final void snapTo(double[] intervals,double[] widths)
	{
	double lower=bounds[2];
	int i;
	
	if((i=Arrays.binarySearch(intervals,lower))<0)
		{
		i=-1-i;
		// An insertion point past the end of widths falls back to the last entry; a miss within
		// 1e-10 keeps the upper entry as a match.
		if(widths.length<=i)i--;
		else if((i>0) && (1e-10<intervals[i]-lower)) i--;
		}
	
	double position=widths[i];
	
	bounds[2]-=position; bounds[3]-=position;
	}

final void storeExtent(int index,double[] heights,double[] tops)
	{
	heights[index]=bounds[2];
	tops[index]=bounds[3];
	}

/**
 * Only blocks whose bottom edge is at or above threshold move.
 */
final void shiftAfter(double threshold,double delta)
	{if(threshold<=bounds[2]) {bounds[2]+=delta; bounds[3]+=delta;}}

/**
 * Widens limits[0..1] to include this block's vertical span.
 */
final void expandBounds(double[] limits)
	{
	limits[0]=Math.min(bounds[2],limits[0]);
	limits[1]=Math.max(bounds[3],limits[1]);
	}

/**
 * Blocks straddling limits move up 1.0, those starting at or above it move up 2.0, and those
 * wholly below stay. With limits 5: [3,7] becomes [4,8], [6,9] becomes [8,11], [1,4] is unchanged.
 */
final void nudge(double limits)
	{
	if(bounds[2]<limits)
		{if(limits<bounds[3]) {bounds[2]+=1.0; bounds[3]+=1.0;}}
	else {bounds[2]+=2.0; bounds[3]+=2.0;}
	}

/**
 * The bottom argument becomes the top edge bounds[3], and the footprint extends downward by
 * height. turned puts baseWidth along x with the selected colour; otherwise the base is swapped
 * and the rejected colour used. number must be at least 1, since topPiece reads the last element.
 */
Block(PalletPanel board,boolean turned,int number,Pallet type,double left,double bottom)
	{
	this.board=board;
	bounds[0]=left;
	bounds[3]=bottom;
	Color color;
	
	if(turned)
		{
		color=board.selectedStackColor;
		width=type.baseWidth;
		height=type.baseDepth;
		}
	else
		{
		color=board.rejectedStackColor;
		width=type.baseDepth;
		height=type.baseWidth;
		}
	
	bounds[1]=left+width;
	bounds[2]=bottom-height;
	pieces=new Tile[number];
	for(int i=0;i<number;i++) pieces[i]=new Tile(board,color,turned,type);
	topPiece=pieces[pieces.length-1];
	}

/**
 * Reads what save writes: four bound values, a tile count, then the tiles; width and height are
 * derived from the bounds.
 */
Block(PalletPanel board,Pallet[] pallets,ByteReader data) throws IOException
	{
	this.board=board;
	
	for(int i=0;i<4;i++) bounds[i]=data.readDouble();
	
	width=bounds[1]-bounds[0];  height=bounds[3]-bounds[2];
	
	pieces=new Tile[data.readInt()];
	
	for(int i=0;i<pieces.length;i++) pieces[i]=new Tile(board,pallets,data);
	
	topPiece=pieces[pieces.length-1];
	}

/**
 * Writes left/bottom at index and right/top at index+1, returning index+2 for the next block.
 */
final int storeBounds(int index,double[] widths,double[] tops)
	{
	widths[index]=bounds[0];  tops[index++]=bounds[2];
	widths[index]=bounds[1];  tops[index++]=bounds[3];
	return index;
	}

public final double area()
	{
	double result=0.0;
	
	for(int i=0;i<pieces.length;i++)
		{Tile piece=pieces[i]; result+=piece.unitX*piece.unitY*piece.sizeWeight;}
	
	return result;
	}

/**
 * Keeps the lowest pieces.length-number tiles; topPiece is left unchanged if none remain, and a
 * number above the count throws NegativeArraySizeException.
 */
public final void removePieces(int number)
	{
	Tile[] blocks=new Tile[pieces.length-number];
	System.arraycopy(pieces,0,blocks,0,blocks.length);
	pieces=blocks;
	if(blocks.length>0) topPiece=blocks[blocks.length-1];
	}

/**
 * Adds top-tile copies only when every tile has the given pallet's index, up to stacks more and at
 * most capacity/baseHeight in all. Returns the count added, 0 for a mixed stack, and zero or
 * negative when already at or above the cap.
 */
public final int growPieces(int stacks,Pallet pallet)
	{
	boolean pure=true;
	for(int i=0;i<pieces.length;i++)
		if(pieces[i].source.index!=pallet.index)
			{pure=false; break;}
	
	// The 1e-10 keeps an exact ratio from flooring one low, e.g. capacity 2.0 over baseHeight 0.5
	// gives 4.
	int maxCount=(int)((1e-10+pallet.capacity)/pallet.baseHeight);
	int targetCount=Math.min(maxCount,pieces.length+stacks);
	int count=0;
	if(pure && ((count=targetCount-pieces.length)>0))
		{
		Tile[] newPieces=new Tile[targetCount];
		// New slots hold the same Tile object as topPiece, not copies.
		Arrays.fill(newPieces,topPiece);
		System.arraycopy(pieces,0,newPieces,0,pieces.length);
		pieces=newPieces;
		}
	
	return count;
	}

/**
 * Half the growth of the x footprint computed by checkReplace, used as a margin on each side.
 */
private double halfWidth()
	{return 0.5*(center[0]-width);}

private double halfHeight()
	{return 0.5*(center[1]-height);}

/**
 * Widens this block's interval by margin and the other by otherMargin, then requires an overlap of
 * more than 1e-10.
 */
private boolean overlapsWithMargin(int index,int otherIndex,double margin,double otherMargin,double[] bounds)
	{
	double low=Math.max(this.bounds[index]-margin,bounds[index]-otherMargin);
	double dimension=Math.min(this.bounds[otherIndex]+margin,bounds[otherIndex]+otherMargin)-low;
	if(1e-10<dimension) return true;
	else return false;
	}

/**
 * Overlap test on the footprints both blocks would have after checkReplace, each grown equally on
 * both sides.
 */
final boolean overlaps(Block stack)
	{
	double halfW1=halfWidth();
	double halfW2=stack.halfWidth();
	double halfH1=halfHeight();
	double halfH2=stack.halfHeight();
	
	boolean overlapX=overlapsWithMargin(0,1,halfW1,halfW2,stack.bounds);
	boolean overlapY=overlapsWithMargin(2,3,halfH1,halfH2,stack.bounds);
	return overlapX & overlapY;
	}

/**
 * Overlap of more than 1e-10 along one axis, with no margins.
 */
private boolean overlapsOnAxis(int low,int high,double[] bounds)
	{
	double minLower=Math.max(this.bounds[low],bounds[low]);
	double minUpper=Math.min(this.bounds[high],bounds[high]);
	
	if(1e-10<minUpper-minLower) return true;
	else return false;
	}

final boolean overlapsBox(double[] bounds)
	{
	boolean overlapX=overlapsOnAxis(0,1,bounds);
	boolean overlapY=overlapsOnAxis(2,3,bounds);
	return overlapX & overlapY;
	}

// Checks the stack with the pallet of the given index replaced; returns an error text or null
final String checkReplace(int index,Pallet pallet)
	{
	// Null means every check passed, and is also returned when no tile uses that pallet index.
	String result=null;
	boolean found=false;
	
	for(int i=0;i<pieces.length;i++)
		if(pieces[i].source.index==index)
			{found=true; break;}
	
	// center collects the largest base footprint in the stack and minTop the smallest top face
	// below the current tile, each oriented by the tile's rotated flag as in the constructor's
	// turned flag.
	center=new double[2];
	double[] minTop=new double[2];
	Tile first=pieces[0];
	Pallet type=(index==first.source.index) ? pallet : first.source;
	
	if(first.rotated)
		{
		center[0]=type.baseWidth; center[1]=type.baseDepth;
		minTop[0]=type.width; minTop[1]=type.depth;
		}
	else
		{
		center[1]=type.baseWidth; center[0]=type.baseDepth;
		minTop[1]=type.width; minTop[0]=type.depth;
		}
	
	double stackHeight=type.baseHeight;
	
	// Tiles are checked bottom to top; one whose top face exceeds the smallest top face below it
	// by more than 1e-10 either way is an overhang. An overhang is reported before excess height,
	// and height before bounds.
	if(found)
		{
		double maxHeight=board.container.maxSpan();
		boolean overhang=false;
		
		for(int i=1;i<pieces.length;i++)
			{
			Tile piece=pieces[i];
			Pallet current=(index==piece.source.index) ? pallet : piece.source;
			double[] size=new double[2];
			double[] top=new double[2];
			
			if(piece.rotated)
				{
				size[0]=current.baseWidth; size[1]=current.baseDepth;
				top[0]=current.width; top[1]=current.depth;
				}
			else
				{
				size[1]=current.baseWidth; size[0]=current.baseDepth;
				top[1]=current.width; top[0]=current.depth;
				}
			
			stackHeight+=current.baseHeight;
			boolean wider=(1e-10<top[0]-minTop[0]) || (1e-10<top[1]-minTop[1]);
			
			for(int j=0;j<2;j++)
				{
				minTop[j]=Math.min(minTop[j],top[j]);
				center[j]=Math.max(center[j],size[j]);
				}
			
			overhang|=wider;
			}
		
		if(overhang) return PalletPanel.overhangMessage.getDisplayText();
		if(maxHeight+1e-10<stackHeight) return PalletPanel.stackHeightBlockedMessage.getDisplayText();
		
		// The grown footprint stays centred on the old one, so with half the growth added on each
		// side it must stay between 0 and the container size.
		double halfW=halfWidth();
		if(!(bounds[0]-halfW<-1e-10) && !(board.containerWidth+1e-10<bounds[1]+halfW))
			{
			double halfH=halfHeight();
			if(!(bounds[2]-halfH<-1e-10) && !(board.containerHeight+1e-10<bounds[3]+halfH))
				return result;
			return PalletPanel.outOfBoundsMessage.getDisplayText();
			}
		return PalletPanel.outOfBoundsMessage.getDisplayText();
		}
	
	// center is set even when the pallet is absent, so overlaps still works afterwards.
	return result;
	}

/**
 * Distance to a vertically overlapping box on the right, capped at limit; gaps down to -1e-10
 * count, so touching boxes give about 0, while boxes clearly on the other side leave limit.
 */
final double gapToRight(double limit,double[] bounds)
	{
	double result=limit;
	
	if(overlapsAlong(2,3,bounds))
		{
		double gap=bounds[0]-this.bounds[1];
		if(-1e-10<=gap) result=Math.min(limit,gap);
		}
	
	return result;
	}

/**
 * Mirror of gapToRight for a box on the left, but only non-negative gaps count.
 */
final double gapToLeft(double limit,double[] bounds)
	{
	double result=limit;
	
	if(overlapsAlong(2,3,bounds))
		{
		double gap=this.bounds[0]-bounds[1];
		if(0.0<=gap) result=Math.min(limit,gap);
		}
	
	return result;
	}

/**
 * gapToRight's rule along y, for a horizontally overlapping box above.
 */
final double gapAbove(double limit,double[] bounds)
	{
	double result=limit;
	
	if(overlapsAlong(0,1,bounds))
		{
		double gap=bounds[2]-this.bounds[3];
		if(-1e-10<=gap) result=Math.min(limit,gap);
		}
	
	return result;
	}

final double gapBelow(double limit,double[] bounds)
	{
	double result=limit;
	
	if(overlapsAlong(0,1,bounds))
		{
		double gap=this.bounds[2]-bounds[3];
		if(-1e-10<=gap) result=Math.min(limit,gap);
		}
	
	return result;
	}

private boolean overlapsAlong(int low,int high,double[] bounds)
	{
	double minLower=Math.max(this.bounds[low],bounds[low]);
	double minUpper=Math.min(this.bounds[high],bounds[high]);
	
	if(1e-10<minUpper-minLower) return true;
	else return false;
	}

/**
 * Sums each tile's addOffset result as the weight and divides the collected offset by it; a zero
 * total leaves non-finite offsets. Must run before accumulateWeight.
 */
final void updateWeight()
	{
	offset[0]=0.0;
	offset[1]=0.0;
	weight=0.0;
	
	for(int i=0;i<pieces.length;i++)
		{
		Tile piece=pieces[i];
		weight+=piece.source.addOffset(piece.rotated,offset);
		}
	
	offset[0]/=weight;
	offset[1]/=weight;
	}

/**
 * Adds this block's weighted moment about the container centre to boundsArray per axis, widens
 * margins to its extents and returns its weight. Example: container width 10, x bounds [2,4],
 * offset 0.1, weight 50 give deviation -1.9 and add -95 to boundsArray[0].
 */
final double accumulateWeight(double[] margins,double[] boundsArray)
	{
	double xToCheck=board.containerWidth;
	double yToCheck=board.containerHeight;
	accumulateAxis(0,xToCheck,margins,boundsArray);
	accumulateAxis(1,yToCheck,margins,boundsArray);
	return weight;
	}

/**
 * containerHeight is the container size along the given axis, the width for index 0.
 */
private void accumulateAxis(int index,double containerHeight,double[] margins,double[] boundsArray)
	{
	int minIndex=2*index;
	int maxIndex=minIndex+1;
	margins[minIndex]=Math.min(margins[minIndex],bounds[minIndex]);
	margins[maxIndex]=Math.max(margins[maxIndex],bounds[maxIndex]);
	double deviation=0.5*(bounds[minIndex]+bounds[maxIndex]-containerHeight)+offset[index];
	boundsArray[index]+=weight*deviation;
	}

/**
 * False for null; otherwise equal counts and, at each level, matching rotation and pallet index.
 */
final boolean sameShape(Block stack)
	{
	boolean result=stack!=null;
	
	if(result)
		{
		result=pieces.length==stack.pieces.length;
		for(int i=0;result && (i<pieces.length);i++)
			{
			Tile piece1=pieces[i];
			Tile piece2=stack.pieces[i];
			result=
				piece1.rotated==piece2.rotated &&
				piece1.source.index==piece2.source.index;
			}
		}
	
	return result;
	}

/**
 * One label per run of consecutive tiles sharing source and rotation. Example: tiles A, A, B give
 * describe(2) on the first A and describe(1) on B.
 */
final String[] labels()
	{
	ArrayList labels=new ArrayList();
	Tile piece=pieces[0];
	int previous=0;
	
	for(int i=1;i<pieces.length;i++)
		{
		if(pieces[i].source!=piece.source || pieces[i].rotated!=piece.rotated)
			{
			labels.add(piece.describe(i-previous));
			previous=i;
			piece=pieces[i];
			}
		}
	
	labels.add(piece.describe(pieces.length-previous));
	
	String[] result=new String[labels.size()];
	labels.toArray(result);
	return result;
	}

/**
 * Lists tile names top to bottom under the count, adding the turned text where rotated is false.
 */
final void showDetails()
	{
	String text=PalletPanel.stackCountLabel.formatOne(""+pieces.length)+"\n";
	
	for(int i=pieces.length-1;i>=0;i--)
		{
		Tile piece=pieces[i];
		String row=piece.source.name;
		if(!piece.rotated) row+=" "+PalletPanel.turnedText.getDisplayText();
		text+="\n"+row;
		}
	
	javax.swing.JOptionPane.showMessageDialog(null,text);
	}

/**
 * Order must match the reading constructor: bounds, count, then per tile its pallet index,
 * rotation as 1 or 0, and RGB colour.
 */
final void save(ByteWriter out) throws IOException
	{
	for(int i=0;i<4;i++) out.writeDouble(bounds[i]);
	
	out.writeInt(pieces.length);
	
	for(int i=0;i<pieces.length;i++)
		{
		Tile piece=pieces[i];
		out.writeInt(piece.source.index);
		if(piece.rotated) out.writeInt(1);
		else out.writeInt(0);
		out.writeInt(piece.fillColor.getRed());
		out.writeInt(piece.fillColor.getGreen());
		out.writeInt(piece.fillColor.getBlue());
		}
	}

/**
 * The first translation precedes glPushMatrix, so it stays on the caller's matrix after return; z
 * is containerHeight minus the y centre.
 */
final void render3D(GL2 gl)
	{
	double x=0.5*(bounds[0]+bounds[1]);
	double y=0.0;
	double z=board.containerHeight-0.5*(bounds[2]+bounds[3]);
	
	gl.glTranslated(x,y,z);
	gl.glPushMatrix();
	gl.glTranslated(0.0,offsetY,0.0);
	
	for(int i=0;i<pieces.length;i++)
		{
		Tile tile=pieces[i];
		
		gl.glTranslated(0.0,0.5*tile.sizeWeight,0.0);
		// Tiles with rotated false get a quarter turn about the vertical axis for drawing, undone
		// afterwards so later tiles are unaffected.
		if(!tile.rotated)
			{
			gl.glRotatef(-90.0f,0.0f,1.0f,0.0f);
			tile.source.drawOutline(gl);
			gl.glRotatef(90.0f,0.0f,1.0f,0.0f);
			}
		else tile.source.drawOutline(gl);
		gl.glTranslated(0.0,-0.5*tile.source.baseHeight,0.0);
		gl.glTranslated(0.0,tile.source.baseHeight,0.0);
		}
	
	gl.glPopMatrix();
	}

/**
 * render3D's placement with filled faces; each tile rises half its sizeWeight before drawing and
 * drops the same after, so the net step per tile is baseHeight.
 */
final void renderFlat3D(GL2 gl)
	{
	double x=0.5*(bounds[0]+bounds[1]);
	double y=0.0;
	double z=board.containerHeight-0.5*(bounds[2]+bounds[3]);
	
	gl.glTranslated(x,y,z);
	gl.glPushMatrix();
	gl.glTranslated(0.0,offsetY,0.0);
	
	for(int i=0;i<pieces.length;i++)
		{
		Tile tile=pieces[i];
		
		gl.glTranslated(0.0,0.5*tile.sizeWeight,0.0);
		if(!tile.rotated)
			{
			gl.glRotatef(-90.0f,0.0f,1.0f,0.0f);
			tile.source.drawFill(gl);
			gl.glRotatef(90.0f,0.0f,1.0f,0.0f);
			}
		else tile.source.drawFill(gl);
		gl.glTranslated(0.0,-0.5*tile.sizeWeight,0.0);
		gl.glTranslated(0.0,tile.source.baseHeight,0.0);
		}
	
	gl.glPopMatrix();
	}

final double totalHeight()
	{
	double result=0.0;
	for(int i=0;i<pieces.length;i++) result+=pieces[i].sizeLimit;
	return result;
	}

/**
 * tryGrow and attach compare this sum with the free span at the block.
 */
private double totalWidth()
	{
	double result=0.0;
	for(int i=0;i<pieces.length;i++) result+=pieces[i].sizeWeight;
	return result;
	}

@Override
public final int compareTo(Object stack)
	{return compareWith((Block)stack);}

/**
 * Fewer tiles sorts first (3 against 5 gives -2); equal counts compare tile by tile with
 * compareByOrder until one differs.
 */
public final int compareWith(Block stack)
	{
	int value=pieces.length-stack.pieces.length;
	
	if(value==0)
		{
		for(int i=0;(value==0) && (i<pieces.length);i++)
			value=pieces[i].compareByOrder(stack.pieces[i]);
		}
	
	return value;
	}

final Pallet[] tiles()
	{
	Pallet[] result=new Pallet[pieces.length];
	for(int i=0;i<pieces.length;i++) result[i]=pieces[i].source;
	return result;
	}

/**
 * For a stack of one kind and orientation, raises the pallet's quantity to at least this stack's
 * height.
 */
final void updateMaxStack()
	{
	if(isUniform())
		topPiece.source.quantity=Math.max(pieces.length,topPiece.source.quantity);
	}

final void collectTiles(ArrayList tiles)
	{
	for(int i=0;i<pieces.length;i++)
		{
		Tile tile=pieces[i];
		tiles.add(tile.source);
		}
	}

/**
 * layoutLabels must run afterwards to re-centre the label in the new pixel size.
 */
final void rescale(double zoom)
	{
	pixelWidth=(int)Math.round(zoom*width);
	pixelHeight=(int)Math.round(zoom*height);
	
	for(int i=0;i<pieces.length;i++) pieces[i].computePixels(zoom);
	}

/**
 * The top edge is stored from the container's top, as containerHeight minus bounds[3].
 */
final void addSummary(ArrayList bases)
	{
	bases.add(new PalletSpec(pieces.length,bounds[0],
		board.containerHeight-bounds[3],topPiece.rotated));
	}

/**
 * Moves only the screen position; updateBounds must follow to carry it into plan units.
 */
final void moveBy(int offsetX,int offsetY)
	{screenX+=offsetX; screenY+=offsetY;}

/**
 * A single tile counts as uniform; sources are compared by identity.
 */
private boolean isUniform()
	{
	boolean result=true;
	
	for(int i=0;i<pieces.length-1;i++)
		if(pieces[i].source!=topPiece.source || pieces[i].rotated!=topPiece.rotated)
			{result=false; break;}
	
	return result;
	}

final void alignTo(double axis)
	{offsetY=axis-verticalSpan();}

double[] centerPoint()
	{
	double centerX=0.5*(bounds[0]+bounds[1]);
	double centerY=0.5*(bounds[2]+bounds[3]);
	double[] result={centerX,centerY};
	return result;
	}

private double verticalSpan()
	{
	double[] points=board.container.findBounds(2,centerPoint());
	double distance=points[1]-points[0];
	return distance;
	}

/**
 * Refuses when the free span cannot hold the tiles plus one more top tile, with a status message
 * chosen by container.resolveFlag(true). A mixed stack passes that test but is not extended, and
 * still returns true.
 */
final boolean tryGrow()
	{
	boolean result=true;
	
	if(verticalSpan()<totalWidth()+topPiece.sizeWeight)
		{
        String message;
		if(board.container.resolveFlag(true))
			message=PalletPanel.heightBlockedText.formatOne(topPiece.source.name)+".";
		else message=PalletPanel.maxStackText.formatOne(""+pieces.length)+".";
		
		MainPanel.showStatusMessage(message); result=false;
		}
	else if(isUniform())
		extendStack(pieces.length+1,null);
	
	return result;
	}

/**
 * Quantity and visibility are set before the fit check, and the new array is kept only if
 * board.listener.checkFits accepts. attach restores the old pieces before calling, so newSize
 * minus pieces.length counts just the added tiles. Always returns true.
 */
private boolean extendStack(int newSize,Tile[] blocks)
	{
	Pallet targetType=topPiece.source;
	targetType.quantity=newSize; targetType.visible=false;
	
	if(blocks==null)
		{
		blocks=new Tile[newSize];
		System.arraycopy(pieces,0,blocks,0,pieces.length);
		for(int i=pieces.length;i<newSize;i++) blocks[i]=topPiece;
		}
	
	Pallet[] types=new Pallet[newSize-pieces.length];
	Arrays.fill(types,topPiece.source);
	String message=PalletPanel.extraBlockedMessage.getDisplayText()+".";
	
	if(board.listener.checkFits(message,types))
		{notifyTiles(false,types); pieces=blocks;}
	
	board.repaint();
	return true;
	}

/**
 * A single-tile stack is left alone and false returned; notifyTiles reads topPiece before it moves
 * down, so the removed tile's pallet is reported.
 */
final boolean removeTop()
	{
	int newSize=pieces.length-1;
	
	if(newSize>0)
		{
		Tile[] blocks=new Tile[newSize];
		System.arraycopy(pieces,0,blocks,0,blocks.length);
		pieces=blocks;
		notifyTiles(true,new Pallet[] {topPiece.source});
		topPiece=pieces[newSize-1];
		board.repaint();
		}
	
	return newSize>0;
	}

/**
 * Changes to the board's left, right and ghost stacks are not reported to the listener.
 */
private void notifyTiles(boolean removed,Pallet[] tiles)
	{
	if(this!=board.leftStack && this!=board.rightStack && this!=board.ghostStack)
		board.listener.applyPalletChange(removed,tiles);
	}

/**
 * Each tile is centred in the footprint, plan differences divided by pixelsPerUnit as in
 * updateScreenPos. The font is 0.8 of the label box, 11 for a 14-pixel box; stacks of 10 or more
 * tiles use the wider text offset.
 */
public final void paint(Graphics2D g,Color color)
	{
	if(this==board.hoveredStack) color=Color.YELLOW;
	
	for(int i=0;i<pieces.length;i++)
		{
		Tile piece=pieces[i];
		int xOffset=(int)Math.round(0.5*(width-piece.unitX)/board.pixelsPerUnitX);
		int yOffset=(int)Math.round(0.5*(height-piece.unitY)/board.pixelsPerUnitY);
		piece.draw(xOffset+screenX,screenY+yOffset,color,g);
		}
	
	g.setColor(Color.YELLOW);
	g.fillRect(screenX+labelX,screenY+labelY,labelWidth,labelHeight);
	g.setColor(Color.BLACK);
	double labelSize=0.8*Math.min(labelWidth,labelHeight);
	Font labelFont=new Font("Dialog",Font.PLAIN,(int)labelSize);
	g.setFont(labelFont);
	
	if(pieces.length<10)
		g.drawString(""+label,screenX+singleLabelX,screenY+labelBaseline);
	else g.drawString(""+label,screenX+multiLabelX,screenY+labelBaseline);
	}

/**
 * Like paint, but shows the tile count and keeps g's current font.
 */
final void paintCount(Graphics2D g,Color color)
	{
	if(this==board.hoveredStack) color=Color.YELLOW;
	
	for(int i=0;i<pieces.length;i++)
		{
		Tile piece=pieces[i];
		int xOffset=(int)Math.round(0.5*(width-piece.unitX)/board.pixelsPerUnitX);
		int yOffset=(int)Math.round(0.5*(height-piece.unitY)/board.pixelsPerUnitY);
		piece.draw(xOffset+screenX,screenY+yOffset,color,g);
		}
	
	g.setColor(Color.YELLOW);
	g.fillRect(screenX+labelX,screenY+labelY,labelWidth,labelHeight);
	g.setColor(Color.BLACK);
	int value=pieces.length;
	
	if(pieces.length<10)
		g.drawString(value+"",screenX+singleLabelX,screenY+labelBaseline);
	else g.drawString(value+"",screenX+multiLabelX,screenY+labelBaseline);
	}

/**
 * Centres the label box in the pixel rectangle; single-digit text sits 4 pixels further right, and
 * the baseline is 3 pixels above the box bottom.
 */
final void layoutLabels()
	{
	labelX=(pixelWidth-labelWidth)/2;
	labelY=(pixelHeight-labelHeight)/2;
	multiLabelX=labelX;
	singleLabelX=labelX+4;
	labelBaseline=labelY+labelHeight-3;
	}

/**
 * Edges count as inside.
 */
final boolean contains(int x,int y)
	{
	int xOffset=x-screenX;
	int yOffset=y-screenY;
	
	if(		(xOffset>=0) && (xOffset<=pixelWidth) &&
			(yOffset>=0) && (yOffset<=pixelHeight)
			)
		return true;
	else return false;
	}

/**
 * Moves along one axis (low 0 for x, 2 for y) by the low-side slack, or the high-side slack if
 * that is zero, but each side only once as recorded in fixed. Returns true when nothing moved,
 * which bounds fit's loop.
 */
private boolean settleSide(int low,double[] slacks,boolean[] fixed)
	{
	boolean result=true;
	double delta=slacks[low];
	
	if(0.0!=delta)
		{
		if(!fixed[low])
			{
			result=false;
			fixed[low]=true;
			}
		}
	else
		{
		delta=slacks[low+1];
		if((0.0!=delta) && !fixed[low+1])
			{
			result=false;
			fixed[low+1]=true;
			}
		}
	
	if(!result) {bounds[low]+=delta; bounds[low+1]+=delta;}
	return result;
	}

/**
 * Screen y runs downward, so the top edge is measured from containerHeight. Example:
 * containerHeight 10, top 8, pixelsPerUnitY 0.05 put the block 40 pixels below gridY.
 */
final void updateScreenPos()
	{
	double deltaX=bounds[0]/board.pixelsPerUnitX;
	double deltaY=(board.containerHeight-bounds[3])/board.pixelsPerUnitY;
	screenX=(int)Math.round(board.gridX+deltaX);
	screenY=(int)Math.round(board.gridY+deltaY);
	}

/**
 * sides is drawOutline's mask: bit 1 left edge, bit 2 right edge, written 12 pixels below the
 * grid. Rotated blocks use blue; otherwise the outline colour stays.
 */
final void drawXLabels(int sides,Graphics2D g)
	{
	if(topPiece.rotated) g.setColor(Color.BLUE);
	
	if((sides & 1)!=0)
		{
		String label=LengthUnit.formatValue(bounds[0],0,2);
		g.drawString(label,screenX,board.gridBottom+12);
		}
	
	if((sides & 2)!=0)
		{
		String label=LengthUnit.formatValue(bounds[1],0,2);
		g.drawString(label,screenX+pixelWidth,board.gridBottom+12);
		}
	}

/**
 * Bit 4 writes the top edge and bit 8 the bottom edge beside the grid's right side.
 */
final void drawYLabels(int sides,Graphics2D g)
	{
	if((sides & 4)!=0)
		{
		String label=LengthUnit.formatValue(bounds[3],0,2);
		g.drawString(label,board.gridRight+2,screenY);
		}
	
	if((sides & 8)!=0)
		{
		String label=LengthUnit.formatValue(bounds[2],0,2);
		g.drawString(label,board.gridRight+2,screenY+pixelHeight+6);
		}
	}

/**
 * Draws guide lines from the block's edges to the grid borders in the top tile's colour and
 * returns, as the label methods' mask, which edges got one. The right edge uses the top tile's
 * pixel width.
 */
final int drawOutline(Graphics2D g)
	{
	int sides=0;
	Tile piece=pieces[pieces.length-1];
	g.setColor(piece.fillColor);
	int bottom=screenY+pixelHeight-1;
	int right=screenX+piece.pixelWidth-1;
	
	if(
		(board.gridX<right)			&&
		(screenX<board.gridRight)	&&
		(board.gridY<bottom)		&&
		(screenY<board.gridBottom))
		{
		if(board.gridY<screenY)
			{
			if(board.gridX<=screenX)
				{sides=1; g.drawLine(screenX,board.gridY,screenX,screenY-1);}
			if(right<=board.gridRight)
				{sides|=2; g.drawLine(right,board.gridY,right,screenY-1);}
			}
		if(board.gridX<screenX)
			{
			if(board.gridY<=screenY)
				{sides|=4; g.drawLine(board.gridX,screenY,screenX-1,screenY);}
			if(bottom<=board.gridBottom)
				{sides|=8; g.drawLine(board.gridX,bottom,screenX-1,bottom);}
			}
		if(right<board.gridRight)
			{
			if(board.gridY<=screenY)
				{sides|=4; g.drawLine(right+1,screenY,board.gridRight,screenY);}
			if(bottom<=board.gridBottom)
				{sides|=8; g.drawLine(right+1,bottom,board.gridRight,bottom);}
			}
		if(bottom<board.gridBottom && board.gridY<bottom)
			{
			if(board.gridX<=screenX)
				{sides|=1; g.drawLine(screenX,bottom+1,screenX,board.gridBottom);}
			if(right<=board.gridRight)
				{sides|=2; g.drawLine(right,bottom+1,right,board.gridBottom);}
			}
		}
	
	return sides;
	}

/**
 * Parks the block 2 pixels above the grid at xPos and returns its right pixel edge.
 */
final int dragTo(int xPos)
	{
	screenX=xPos;  screenY=board.gridY-2-pixelHeight;
	updateBounds();
	return screenX+pixelWidth;
	}

/**
 * Inverse of updateScreenPos up to rounding.
 */
final void updateBounds()
	{
	bounds[0]=board.pixelsPerUnitX*(screenX-board.gridX);
	bounds[3]=board.containerHeight+board.pixelsPerUnitY*(board.gridY-screenY);
	bounds[1]=bounds[0]+width;
	bounds[2]=bounds[3]-height;
	}

/**
 * Strict overlap with no tolerance, so touching boxes do not intersect.
 */
private boolean intersects(int low,int high,double[] bounds)
	{
	double lower=Math.max(this.bounds[low],bounds[low]);
	double upper=Math.min(this.bounds[high],bounds[high]);
	
	if(lower<upper) return true;
	else return false;
	}

/**
 * True when the other stack's top tile is more than 2.0 smaller either way than the largest tile
 * here, e.g. largest 120 by 80 against a top of 117 by 80.
 */
private boolean collidesWith(Block stack)
	{
	double[] maxDims=new double[2];
	
	for(int j=0;j<pieces.length;j++)
		pieces[j].accumulateMax(maxDims);
	
	double maxX=maxDims[0];
	double maxY=maxDims[1];
	double[] stackDims=new double[2];
	stack.pieces[stack.pieces.length-1].accumulateMax(stackDims);
	return (stackDims[0]+2.0<maxX) | (stackDims[1]+2.0<maxY);
	}

private static boolean isOutside(double value,double[] axis)
	{
	return value+1e-10<axis[0] | axis[1]+1e-10<value;
	}

/**
 * Drops this block onto the first stack in board.stacks whose footprint strictly contains this
 * block's centre. Returns 0 if none; otherwise board.normalMode after a failed check with a
 * dialog, or board.loadMode after a merge.
 */
final int attach()
	{
	int mode=0;
	double deltaX=this.bounds[0]+this.bounds[1];
	double middleX=0.5*deltaX;
	double deltaY=this.bounds[2]+this.bounds[3];
	double middleY=0.5*deltaY;
	Block stack=null;
	
	for(Iterator i=board.stacks.iterator();(stack==null) && i.hasNext();)
		{
		Block test=(Block)i.next();
		boolean contains=(
			test.bounds[0]<middleX && middleX<test.bounds[1] &&
			test.bounds[2]<middleY && middleY<test.bounds[3]);
		if(contains) stack=test;
		}
	
	if(stack!=null)
		{
		double[] center={middleX,middleY};
		double[] xAxis=board.container.findBounds(0,center);
		double[] yAxis=board.container.findBounds(1,center);
		// The y range's span must hold both stacks' summed sizeWeight.
		double mainTotalX=yAxis[1]-yAxis[0];
		double[] stackBounds=MiscUtils.copyArray(stack.bounds);
		
		if(mainTotalX<stack.totalWidth()+totalWidth())
			{
			JOptionPane.showMessageDialog(null,PalletPanel.stackHeightBlockedMessage.getDisplayText()+".");
			mode=board.normalMode;
			}
		else if(collidesWith(stack))
			{
			JOptionPane.showMessageDialog(null,PalletPanel.badBaseMessage.getDisplayText()+".");
			mode=board.normalMode;
			}
		else
			{
			// Widens a copy of the target footprint, centred, to at least this block's size; a
			// widened footprint must stay within the free ranges.
			boolean pushedX=pushApart(width,0,1,stackBounds);
			boolean pushedY=pushApart(height,2,3,stackBounds);
			
			if(pushedX | pushedY)
				{
				if(isOutside(stackBounds[0],xAxis) || isOutside(stackBounds[2],yAxis))
					{
					JOptionPane.showMessageDialog(null,PalletPanel.sideBlockMessage.getDisplayText()+".");
					mode=board.normalMode;
					}
				}
			else
				{
				// Without widening, the target's footprint is checked against every other stack.
				for(Iterator l=board.stacks.iterator();(stack!=null) && l.hasNext();)
					{
					Block test=(Block)l.next();
					if(test==stack) continue;
					if(test.intersects(0,1,stackBounds) && test.intersects(2,3,stackBounds))
						{
						JOptionPane.showMessageDialog(null,PalletPanel.adjacentBlockMessage.getDisplayText()+".");
						stack=null; mode=board.normalMode;
						}
					}
				}
			}
		
		// The merge runs when mode differs from board.normalMode; this block's tiles go on top of
		// the target's.
		if(mode!=board.normalMode)
			{
			Tile[] add=pieces;
			stack.bounds=stackBounds;
			stack.width=stack.bounds[1]-stack.bounds[0];
			stack.height=stack.bounds[3]-stack.bounds[2];
			Tile[] newPieces=new Tile[stack.pieces.length+add.length];
			System.arraycopy(stack.pieces,0,newPieces,0,stack.pieces.length);
			System.arraycopy(add,0,newPieces,stack.pieces.length,add.length);
			Tile[] oldArray=stack.pieces;
			stack.pieces=newPieces; stack.topPiece=stack.pieces[stack.pieces.length-1];
			// For a uniform result the old array is put back so extendStack counts and reports the
			// added tiles; otherwise the combined array is kept.
			if(stack.isUniform())
				{stack.pieces=oldArray; stack.extendStack(newPieces.length,newPieces);}
			stack.updateScreenPos();
			mode=board.loadMode;
			board.repaint();
			}
		}
	
	return mode;
	}

/**
 * Grows bounds[i]..bounds[j] symmetrically to length total when shorter, e.g. [2,5] with total 4
 * becomes [1.5,5.5].
 */
private static boolean pushApart(double total,int i,int j,double[] bounds)
	{
	double deficit=total-(bounds[j]-bounds[i]);
	
	if(0.0<deficit)
		{
		deficit*=0.5;
		bounds[i]-=deficit;
		bounds[j]+=deficit;
		}
	
	if(0.0<deficit) return true;
	else return false;
	}

/**
 * Works only when the block overlaps the free rectangle at its centre; otherwise false, no
 * message. It repeatedly computes how far each side must move to clear container edges and other
 * stacks, moves one axis at a time, and succeeds only when no slack is left.
 */
final boolean fit()
	{
	double[] center=centerPoint();
	double[] xAxis=board.container.findBounds(0,center);
	double[] yAxis=board.container.findBounds(1,center);
	boolean contains=(
		(xAxis[0]<bounds[1]) && (bounds[0]<xAxis[1]) &&
		(bounds[2]<yAxis[1]) && (yAxis[0]<bounds[3]));
	
	if(contains)
		{
		boolean success=false;
		double[] limits=new double[4];
		boolean[] fixed=new boolean[4];
		computeSlack(limits);
		
		while((0.0!=limits[0] || 0.0!=limits[1] || 0.0!=limits[2] || 0.0!=limits[3]) && !success)
			{
			// Slack on both sides of an axis means squeezed there, so only the other axis moves;
			// squeezed on both ends the loop and fails. The non-short-circuit & lets both axes
			// move in one round.
			if(0.0!=limits[0] && 0.0!=limits[1])
				{
				if(0.0!=limits[2] && 0.0!=limits[3]) success=true;
				else success=settleSide(2,limits,fixed);
				}
			else if(0.0!=limits[2] && 0.0!=limits[3]) success=settleSide(0,limits,fixed);
			else success=settleSide(2,limits,fixed) & settleSide(0,limits,fixed);
			
			if(!success) computeSlack(limits);
			}
		
		if(0.0==limits[0] && 0.0==limits[1] && 0.0==limits[2] && 0.0==limits[3])
			{
			updateScreenPos();
			return contains;
			}
		else
			{
			contains=false;
			JOptionPane.showMessageDialog(null,PalletPanel.notHereMessage.getDisplayText()+".");
			return contains;
			}
		}
	else return contains;
	}

/**
 * limits[0] and [2] hold the positive move clearing a left or lower obstacle, [1] and [3] the
 * negative move for a right or upper one.
 */
private void computeSlack(double[] limits)
	{
	double[] middlePoint=centerPoint();
	double[] xAxis=board.container.findBounds(0,middlePoint);
	double[] yAxis=board.container.findBounds(1,middlePoint);
	
	limits[0]=Math.max(0.0,xAxis[0]-bounds[0]);
	limits[2]=Math.max(0.0,yAxis[0]-bounds[2]);
	limits[1]=Math.min(0.0,xAxis[1]-bounds[1]);
	limits[3]=Math.min(0.0,yAxis[1]-bounds[3]);
	
	for(Iterator i=board.stacks.iterator();i.hasNext();)
		{
		Block stack=(Block)i.next();
		double[] bounds=stack.bounds;
		// Against a stack overlapping on both axes, only the smaller separating move is applied.
		double adjustment=slackOn(0,bounds);
		if(0.0!=adjustment)
			{
			double elevation=slackOn(2,bounds);
			if(0.0!=elevation)
				{
				if(Math.abs(adjustment)<Math.abs(elevation)) applySlack(adjustment,0,limits);
				else applySlack(elevation,2,limits);
				}
			}
		}
	}

/**
 * Positive when the other box starts lower and reaches past this block's low edge, negative when
 * it starts inside. Example: this x [4,8] against [2,5] gives 1, against [6,9] gives -2.
 */
private double slackOn(int dimension,double[] bounds)
	{
	if(bounds[dimension]<this.bounds[dimension])
		return Math.max(0.0,bounds[dimension+1]-this.bounds[dimension]);
	else if(bounds[dimension]<this.bounds[dimension+1])
		return Math.min(0.0,bounds[dimension]-this.bounds[dimension+1]);
	else return 0.0;
	}

/**
 * Keeps the largest move each way: negatives go to the high-side slot, positives to the low-side
 * slot.
 */
private static void applySlack(double amount,int dimension,double[] limits)
	{
	if(amount<0.0)
		limits[dimension+1]=Math.min(amount,limits[dimension+1]);
	else limits[dimension]=Math.max(amount,limits[dimension]);
	}
}

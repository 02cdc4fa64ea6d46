/*
 * Records the nail count for a spring's column, row and type, and orders records by those three
 * fields in that order.
 */
package app.frame;

final class NailRecord implements Comparable
{
	private int xPos;
	private int zPos;
	private int placeIndex; 

	int nails;		
			
	NailRecord(FrameElement FE, Spring node, int nails) {
			
		this.xPos 		= 	node.col;
		this.zPos 		= 	node.row;
		this.placeIndex = 	node.type; 		
		this.nails 		= 	nails;
	}
		
    public final String toString() { 	return ("xAt " + xPos + "  zAt " + zPos + " place " + placeIndex + " nails " + this.nails);}
		
	@Override
	public final int compareTo(Object arg0) { 
		
		NailRecord B = (NailRecord) arg0;
		NailRecord A = this;
		
		int comparison = 0;
			
		// Ties on column fall through to row and then to type; records equal in all three compare
		// as 0 even when their nail counts differ.
		if((comparison = (A.xPos - B.xPos)) == 0)
    		
			if((comparison = (A.zPos - B.zPos)) == 0)
            
				comparison = A.placeIndex - B.placeIndex;
            	
    	return comparison;
    }
}

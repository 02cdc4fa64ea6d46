package app.frame;

final class EdgeClassifier
{
	private static final double EPSILON = 1e-06;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int BELOWPLANE = 4;
	private static final int ABOVEPLANE = 8;

	// region code of a node against a small region around the origin
	
	final int outcode(Spring nodeA) {
		
		int code = 16;		// outside the region
		
		if(-(EPSILON) < nodeA.xCoord && nodeA.xCoord < EPSILON && -(EPSILON) < nodeA.yCoord && nodeA.yCoord < EPSILON) {
		
		code = 0;
		
		if (nodeA.xCoord < EPSILON)
			
			code = LEFT;
		
		else if (-(EPSILON) < nodeA.xCoord)
			
			code = RIGHT;
		
		if (nodeA.yCoord < EPSILON)
			
			code += BELOWPLANE;
	
		else if (-(EPSILON) < nodeA.yCoord)
			
			code += ABOVEPLANE;
		}
		
		return code;
	}

	/**
	 * true if nodeB lies beyond a side flagged in the outcode and has a larger ratio than nodeA
	 * @param outcode
	 * @param nodeA
	 * @param nodeB
	 * @return
	 */
	
	final boolean crossesEdge(int outcode, Spring nodeA, Spring nodeB) {
		
		boolean interior = false;
		
		if((outcode & LEFT) != 0) {
			
			if(nodeB.xCoord < -(EPSILON))			
				interior = (nodeA.ratio + EPSILON) < nodeB.ratio;
		
		} else if((outcode & RIGHT) != 0) {
			
			if(EPSILON < nodeB.xCoord)			
				interior = (nodeA.ratio + EPSILON) < nodeB.ratio;
		}
			
		if((outcode & BELOWPLANE) != 0) {
			
			if(nodeB.yCoord < -(EPSILON))			
				interior = (nodeA.ratio + EPSILON) < nodeB.ratio;
		
		} else if((outcode & ABOVEPLANE) != 0) {
			
			if(EPSILON < nodeB.yCoord)			
				interior = (nodeA.ratio + EPSILON) < nodeB.ratio;
		}
		return interior;
	}
	
	// true if a side is flagged and nodeB has a smaller ratio than nodeA
	
	static boolean leavesRegion(int pressure, Spring nodeA, Spring nodeB) {
		
		boolean isClipped = false;
		
		if((pressure & LEFT) != 0) {
			
			isClipped = (nodeB.ratio + EPSILON) < nodeA.ratio;
	
		} else if((pressure & RIGHT) != 0) {
					
			isClipped = (nodeB.ratio + EPSILON) < nodeA.ratio;
		}
			
		if((pressure & BELOWPLANE) != 0) {
			
			isClipped = (nodeB.ratio + EPSILON) < nodeA.ratio;
		
		} else 	if((pressure & ABOVEPLANE) != 0) {
					
			isClipped = (nodeB.ratio + EPSILON) < nodeA.ratio;
		}
		return isClipped;
	}
	
	public final String toString() {
		
		return "(" + "0.0" + ", " + "0.0" + ") -> (" + "0.0" + ", " + "0.0"+ ")";
	}
}

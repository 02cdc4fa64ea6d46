package app.frame;

// Inner and outer start and end of a range

public final class Range {

    public boolean  longEnough 	= false;
    public boolean  flagged 	= false;
    public boolean  inner 	= true;		// inner ends analysed, else outer
    
    double  	outerStart;		// outer start of range
    double  	innerStart;		// inner start of range
    double  	innerEnd;		// inner end of range
    double  	outerEnd;		// outer end of range
 
    
    public Range(double[] intervals) {

    	this.outerStart = intervals[0];
        this.innerStart = intervals[1];
        this.innerEnd = intervals[2];
        this.outerEnd = intervals[3];
    }
    
    /**
     * check if the inner span is long enough or the outer ends lie inside the limits
     * @param limit - range limit
     * @return - true if either check holds
     */
    public final boolean checkLimits(double limit) {
    	
        double span = this.innerEnd - this.innerStart;

        this.flagged = (0.2 < this.outerStart || this.outerEnd < (limit - 0.2));
        
        this.longEnough = (0.4 <= span);
        return (this.longEnough || this.flagged);
    }

    public final double computeSpan(boolean proximity) {

    	double span = 0.0;
    	
    	return span = (this.innerEnd - this.innerStart);
    }
    
    public final double[] getEnds(boolean proximity) {
    	
    	double[] ends = new double[2];
    	
    	if(proximity) {
    		
    		ends[0] = this.innerStart;
    		ends[1] = this.innerEnd;
    	} else {
    		
    		ends[0] = this.outerStart;
    		ends[1] = this.outerEnd;    		
    	}
    	return ends;
    }
    
    /** Selects the inner (true) or the outer (false) ends for the next analysis. */
    public final void setSide(boolean innerSide) {

    	this.inner = innerSide;
    }

    public final double getSpan() {
    	
    	return (this.innerEnd - this.innerStart);
    }
}

/*
 * Holds a pair of blending weights, weight and complement, together with start and end positions.
 * The constructors and the two range setters fix the weights. blend mixes two values by them, and
 * resolve uses the fresh flag and the weight to choose between a given position and the stored
 * end.
 */
package app.frame;

public final class Canvas 
{
	private static final double TOWER_HEIGHT = 0.2;
	private static final double HTFACTOR = 2.9485;
	private static final double FLRFACTOR = 0.512875;

	private double	weight;
	private double	complement;
	private double	start;
	private double	end;
	private boolean	fresh;
	public boolean	valid;
	
	public Canvas() {
		
		this.weight 		= -1.0;
		this.fresh 			= true;
		this.valid 			= true;
	}
	
	public Canvas(double snot) {
		
		this.weight 		= 1.0;
		this.fresh 			= true;
		this.valid 			= true;
		this.start 			= snot;
	}
	
	/** weighted value of a canvas from its height
	 * up to TOWER_HEIGHT the complement grows by HTFACTOR,
	 * above TOWER_HEIGHT it grows by FLRFACTOR
	 * @param snot
	 * @param zFt
	 * @param zType
	 */
	public Canvas(double snot, double zFt, double zType) {
		
		this.weight 	= 	-1.0;
		this.fresh 		= 	true;
		this.valid 		= 	true;
		this.start 		=	snot;
		this.end 		=   zFt;
		
		// The two branches meet at zType 0.2, where 0.2 * 2.9485 gives 0.5897. A zType of 0.4
		// gives 0.5897 + 0.2 * 0.512875 = 0.692275, so the weight becomes 0.307725.
		if(zType <= TOWER_HEIGHT)
			this.complement = 	zType * HTFACTOR;
		else
			this.complement = 	0.5897 + ((zType - TOWER_HEIGHT) * FLRFACTOR);
		
		this.weight 	= 1.0 - this.complement;
	}
	
	public final double blend(double xFt, double yFt) {
		
		return this.weight * xFt + this.complement * yFt;
	}

	public final void setRange(double x, double y, double z) {
		
        // With x 0, y 10 and z 4 the weight is 0.6 and the complement 0.4; y equal to x makes the
        // weight non-finite.
        this.weight = (y - z) / (y - x);
        this.complement = 1.0 - this.weight;
        this.start = x;
        this.end = y;
	}

	public final void setClippedRange(double x, double y, double z, double s) {

		// Capping z at y keeps the weight at or above zero when y exceeds x, and the end comes
		// from s rather than y.
		this.weight 	=  (y - (Math.min(z, y))) / (y - x);
        this.complement =   1.0 - this.weight;
        this.start 		=   x;
        this.end 		=   s;
        this.valid 		=   false;
	}

    public final double getStart() {
		
		return this.start;
	}

	public final double getEnd() {

		return this.end;
	}
	
	public final boolean isAtEnd() {
		
		if(1.0 <= this.weight) 
			return true;
		return false;
	}
	
	/**
	 * 
	 * @return stop ft
	 */
    public final double resolve(double xFt) {

		// The first call records xFt as start and sets the weight to 1, so later calls return the
		// stored end only after a range setter has brought the weight below 1.
		if(this.fresh) {
			
			this.start = xFt;
			this.weight = 1.0;
			this.fresh = false;
		} else {
			if(this.weight < 1.0) {
				
				xFt = this.end;
			}
		}
		return xFt;
    }
	
}

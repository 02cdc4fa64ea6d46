/*
 * Computes the section properties of a width by depth rectangle once, in the constructor, and
 * reads four values from a Measured object through its getters. toString joins three of those
 * values with the width, the depth and the coefficient array.
 */
package app.frame;

import app.pallet3.Measured;

public final class Foundation
{
	Measured  measured;
	
	double 	width;
	double	depth;
	
	// torsional constant, second moments of area and area
	
	double[] coefficients = new double[4];

	public final double getFirstValue() {
		
		return this.measured.getMinimum();
	}
	
	public final double getSecondValue() {
		
		return this.measured.getMaximum();
	}
	
	public final double getThirdValue() {
			
		return this.measured.getLength();
	}
		
	public final double getFourthValue() {
		
		return this.measured.getDepth();
	}
	
	public final void halveDepth() {
		
		// Only depth changes here, and the coefficients keep the values computed from the original
		// depth.
		this.depth/=2;
	}
	
	// three measured values, width, depth, then the coefficients
	
	public final String toString() {
		
		String hold;
		int    inc;
			
		hold =  this.getFirstValue() + " " + this.getSecondValue() + " "  + this.getThirdValue()+ " " + this.width + " " + this.depth;
			
		for(inc = 0; inc < 4; inc++)
			hold = hold+" "+this.coefficients[inc];
			
		return hold;
	}
	
	public Foundation(Measured reality, double cadmeasure, double castmeasure)
	{	
		this.measured = reality;
		
		this.width = cadmeasure;
		this.depth = castmeasure;
		
		double     foot = this.depth * this.width;
		double     umph = this.depth * this.depth;
	
		double     clap = this.width * this.width;
		
		// area and second moments of area of the rectangle
		
		this.coefficients[3] = foot;
		// A width of 2 and a depth of 4 give area 8, coefficients[1] 8 * 16 / 12 ≈ 10.667 and
		// coefficients[2] 8 * 4 / 12 ≈ 2.667.
		this.coefficients[1] = (foot *  umph) / 12 ;
		this.coefficients[2] = (foot * clap)  / 12 ;
		
		// torsional constant, formula chosen by the shorter side
		
		if(cadmeasure < castmeasure)
			this.coefficients[0] = (clap * foot) * (0.3333333333333333 - 0.20914 * (cadmeasure / castmeasure) * Math.tanh(castmeasure * 1.5708 / cadmeasure));
		
		else
			this.coefficients[0] = (umph * foot) * (0.3333333333333333 - 0.20914 * (castmeasure / cadmeasure) * Math.tanh(cadmeasure * 1.5708 / castmeasure));
		
		// A null reality is only reported here; the object is still built, but the getters and
		// toString would then throw a NullPointerException.
		if(reality == null) System.out.println("check");
	}
}

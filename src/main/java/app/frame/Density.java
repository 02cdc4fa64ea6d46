package app.frame;

/** The load density factor of the last laid out view (1 when the load reaches the pallet's full length). */
final class Density
{
	static double value = 1;
}//Density

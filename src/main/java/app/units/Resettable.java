package app.units;

/**
 * Componentry responds to the onset of a new calculation by clearing itself.
 */
public interface Resettable
{
	/**
	 * Resets itself and its data.
	 */
	void reset();

}

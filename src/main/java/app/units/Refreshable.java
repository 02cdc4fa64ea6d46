package app.units;

/**
 * Componentry responds to certain changes in preferences by updating themsevles.
 */
public interface Refreshable
{
	/**
	 * Resynchs itself with a change.
	 */
	void refresh();

}

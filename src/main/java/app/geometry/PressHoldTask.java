package app.geometry;

/**Repeats the press action of a ViewEditPanel while a mouse press is held.
 *
 */
final class PressHoldTask implements Runnable
{	private Object source;
	private long delayMillis;
	private ViewEditPanel owner;
	
	PressHoldTask(ViewEditPanel panel, Object argument, long delay)
	{	owner = panel;
		source = argument;
		delayMillis = delay;
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void run()
	{	try {Thread.sleep(delayMillis);}
		catch (InterruptedException e) {e.printStackTrace();}
		if (owner.pressHeld) owner.startPressRepeat(source, 100L);//Place another task in the queue if press ongoing.
	}
}

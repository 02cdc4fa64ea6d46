/*
 * Waits the given delay on its own thread, then, if the mouse is still held on a holder panel,
 * runs the next auto-repeat step with 100 ms.
 */
package app.geometry;

final class DelayedRepaint implements Runnable {
	private Object target;
	private long delayMillis;
	private PalletViewPanel view;

	DelayedRepaint(PalletViewPanel view, Object target, long delay) {
		this.view = view;
		this.target = target;
		delayMillis = delay;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (view.dragging) {
			view.startAutoRepeat(target, 100L);
		}
	}
}

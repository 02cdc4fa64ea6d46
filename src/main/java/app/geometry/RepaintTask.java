/*
 * Repaints and refreshes the panel at once, then refreshes its UI again after a 400 ms pause.
 */
package app.geometry;

final class RepaintTask implements Runnable {
	private PalletViewPanel owner;

	RepaintTask(PalletViewPanel panel) {
		owner = panel;
	}

	@Override
	public final void run() {
		owner.repaint();
		owner.updateUI();

		try {
			Thread.sleep(400L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		owner.updateUI();
	}
}

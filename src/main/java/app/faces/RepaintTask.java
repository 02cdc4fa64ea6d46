package app.faces;

// repaints the stencil panel, then again after a short pause
final class RepaintTask implements Runnable {

	private StencilPanel panel;

	RepaintTask(StencilPanel document) {
		panel = document;
	}

	public final void run() {
		panel.previewPanel.repaint();
		panel.updateUI();
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		panel.updateUI();
	}
}

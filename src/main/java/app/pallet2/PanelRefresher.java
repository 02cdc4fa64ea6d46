/*
 * Runnable that calls updateUI on a DesignSelectionPanel, sleeps 400 ms on the calling thread,
 * then calls updateUI again.
 */
package app.pallet2;

public final class PanelRefresher implements Runnable {
	private DesignSelectionPanel panel;
	
	public PanelRefresher(DesignSelectionPanel p) {
		this.panel = p;
	}


	@Override
	public final void run() 
	{
		panel.updateUI();
		
		// Refresh twice, with a short pause between.
		try 
		{
			Thread.sleep(400);
		}
		catch (InterruptedException ex) 
		{
			ex.printStackTrace();
		}
		
		panel.updateUI();
	}
	
}

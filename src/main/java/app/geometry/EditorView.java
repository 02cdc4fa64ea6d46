/*
 * Declares what a model editor view exposes: playback control, frame, zoom, pan and grid settings,
 * plus access to its renderer and model.
 */
package app.geometry;

import javax.swing.JPanel;

import app.constants.ModelPanel;
import app.constants.PalletRenderer;

public interface EditorView {

  public void play();
  public void pause();
  public void stop();
	public void refresh();

	public ModelPanel getRenderer();
	public void setAnimating(boolean enabled);
	public void setFrame(int frame);
	public void requestFocus();
	public void setPanel(JPanel p);
	public void setZoom(double zoom);
	public void setPan(double x, double y);
	public void setGridVisible(boolean enabled);
	public PalletRenderer getModel();

}

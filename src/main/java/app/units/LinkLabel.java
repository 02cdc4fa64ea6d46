package app.units;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

import app.data.MainPanel;
import app.layout.ScaledFont;

/**
 * A LinkLabel is a text control that combines with a similar LinkLabel to
 * act like a {@link javax.swing.JRadioButton}. It switches between metric and
 * USY in response to mouse clicks and shows the selected one in a distinct font.
*/
public final class LinkLabel extends JLabel
implements MouseListener, Refreshable
{
	/** UI target to refresh for you */
	private MainPanel clickHandler = null;

	/** TRUE for the metric option */
	private boolean emphasized;

	/**
	 * Creates the syle-managed link element.
	 */
	public LinkLabel(String text, boolean metric)
	{
		super(text);

		emphasized = metric;

		if (metric)
		{
			setFont(
				ScaledFont.createFont(
					ScaledFont.FONT_DIALOG, Font.PLAIN, 12));
		}
		else
		{
			setFont(
				ScaledFont.createFont(
					ScaledFont.FONT_DIALOG,
					ScaledFont.STYLE_BOLD,
					12));
		}
		addMouseListener(this);
	}

	/**
	 * Attaches a clickHandler such as a {@link MainPanel}.
	 */
	public final void setClickHandler(MainPanel clickHandler)
	{
		this.clickHandler = clickHandler;
	}

	/**
	 * Toggles the link from normal to bold font in response to a click on
	 * either link.
	 */
	public final void refresh()
	{
		if (emphasized != UnitField.isMetric())
		{
			setFont(
				ScaledFont.createFont(
					ScaledFont.FONT_DIALOG, Font.PLAIN, 12));
		}
		else
		{
			setFont(
				ScaledFont.createFont(
					ScaledFont.FONT_DIALOG,
					ScaledFont.STYLE_BOLD,
					12));
		}
	}

	public final void mouseClicked(MouseEvent event)
	{
	}

	public final void mouseEntered(MouseEvent event)
	{

	}

	public final void mouseExited(MouseEvent event)
	{

	}

	public final void mousePressed(MouseEvent event)
	{
	}

	/**
	 * Toggle the measurement system for the entire program. Invoke any attached
	 * components for more visible effects.
	 */
	public final void mouseReleased(MouseEvent event)
	{
		// Apply the new mode
		UnitField.setMetricMode(emphasized);

		// Update all elements that are aware
		if (null != clickHandler)
		{
			clickHandler.refreshAll();

			// Show whatever we're doing
			clickHandler.showContent(true);
		}
	}

}

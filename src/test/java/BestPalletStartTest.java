import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.data.MainPanel;

public class BestPalletStartTest {
	private static boolean holds(Container container, Class<?> type) {
		for (Component child : container.getComponents())
			if (type.isInstance(child) || child instanceof Container && holds((Container) child, type))
				return true;
		return false;
	}

	@Test
	public void theRealStartShowsTheActivationScreenAndNotTheMainView() throws Exception {
		BestPallet[] frame = new BestPallet[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame[0] = new BestPallet();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		try {
			assertTrue(frame[0].isVisible());
			assertTrue(holds(frame[0].getContentPane(), JTextField.class));
			assertFalse(holds(frame[0].getContentPane(), MainPanel.class));
		} finally {
			frame[0].dispose();
		}
	}
}

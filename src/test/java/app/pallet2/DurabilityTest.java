package app.pallet2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;

/** J18: the fasteners and "Compute Durability Values" of the Elvarex & Durability screen. */
public class DurabilityTest {
	@Before
	public void designAStringerPallet() throws Exception {
		MainView.designStringerPallet();
		MainView.press("Elvarex & Durability");
	}

	private static double tripsAt(String rating) throws Exception {
		MainView.press(rating);
		MainView.press("Compute Durability Values");
		return ElvarexPanel3.topElvarex.damageRate;
	}

	@Test
	public void theDurabilityValuesAreComputedAndAHarsherUseShortensTheLife() throws Exception {
		assertTrue(MainView.current() instanceof ElvarexPanel3);
		double superior = tripsAt("Superior");
		assertTrue(ElvarexPanel3.topElvarex.computed);
		double poor = tripsAt("Poor");
		assertTrue(0 < poor && poor < superior);
	}

	@Test
	public void aFastenerWithoutAWireDiameterGetsNoValues() throws Exception {
		JLabel label = (JLabel) MainView.find("Wire Diameter ");
		Container row = label.getParent();
		for (Component child : row.getComponents())
			if (child instanceof JTextField)
				SwingUtilities.invokeAndWait(() -> ((JTextField) child).setText(""));
		MainView.press("Compute Durability Values");
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("No data provided in the Wire Diameter"));
		assertFalse(ElvarexPanel3.topElvarex.computed);
	}
}

package app.pallet2;

import static org.junit.Assert.assertEquals;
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

	/** The delivered price typed on the durability screen. */
	private static void price(String dollars) throws Exception {
		MainView.type(MainView.find("Delivered Price of Pallet: ").getParent(), dollars);
	}

	@Test
	public void anOrdinaryPalletShowsItsTripsWhichAHarsherUseShortensAndAHigherPriceLengthensWithRepairs() throws Exception {
		assertTrue(MainView.current() instanceof ElvarexPanel3);
		price("12.50");
		tripsAt("Average");
		elvarex.DurabilityStats stats = ElvarexPanel3.topElvarex;
		assertTrue(stats.computed);
		int first = stats.cycleCount, repaired = stats.severityCount;
		assertTrue(first + " / " + repaired, 0 < first && first < 60 && first < repaired);
		assertTrue(MainView.shows(": " + first + " cycles.") && MainView.shows(": " + repaired + " cycles."));
		tripsAt("Poor");
		assertTrue(stats.cycleCount < first && stats.severityCount < repaired);
		price("25.00");
		tripsAt("Average");
		assertEquals(first, stats.cycleCount);
		assertTrue(repaired < stats.severityCount);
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

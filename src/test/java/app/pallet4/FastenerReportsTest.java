package app.pallet4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.data.ByteWriter;
import app.pallet2.ElvarexPanel3;
import ui.Theme;

/** J22 the fastener report, J23 the durability report, J24 the damage resistance comparison. */
public class FastenerReportsTest {
	@Before
	public void durabilityOfAStringerPallet() throws Exception {
		MainView.designStringerPallet();
		MainView.press("Elvarex & Durability");
		JLabel price = (JLabel) MainView.find("Delivered Price of Pallet: ");
		for (Component child : price.getParent().getComponents())
			if (child instanceof JTextField)
				SwingUtilities.invokeAndWait(() -> ((JTextField) child).setText("12.50"));
		MainView.press("Compute Durability Values");
		AnalyzeTest.analyze("Acme Pallets");
	}

	@Test
	public void theFastenerReportShows() throws Exception {
		MainView.press("Elvarex");
		assertTrue(MainView.shows("Elvarex Report"));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void theDurabilityReportGivesTheTrips() throws Exception {
		MainView.press("Durability");
		assertTrue(MainView.shows("Pallet Durability Analysis"));
		// an ordinary pallet: its trip counts, not the 60-trip warning
		elvarex.DurabilityStats stats = app.pallet2.ElvarexPanel3.topElvarex;
		assertTrue(stats.cycleCount < 60 && MainView.shows("Trips before the first repair"));
		assertTrue(MainView.shows(": " + stats.cycleCount + " ") && MainView.shows(": " + stats.severityCount + " "));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void theDamageResistanceIsComparedWithADurFileAndABlFile() throws Exception {
		File dur = new File(Theme.appHomeDir, "fasteners.dur");
		ByteWriter out = new ByteWriter(dur);
		ElvarexPanel3.topElvarex.save(MainView.session(), out);
		out.close();
		File design = new File(Theme.appHomeDir, "compared.BL");
		design.delete();
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Save As.."));
		MainView.press("Durability");
		MainView.press("<html><center>Compare<br>Damage<br>Resistance</center></html>");
		assertTrue(MainView.shows("PALLET DURABILITY COMPARISON"));
		MainView.files.add(dur);
		MainView.press("Durability File (.dur)");
		assertTrue(MainView.shows("fasteners.dur"));
		MainView.files.add(design);
		MainView.press("Pallet File (.BL)");
		assertTrue(MainView.shows("compared.BL"));
		assertEquals(Arrays.asList(), MainView.failures);
	}
}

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
		// the table's text stands inside its rows: the first line painted from the top is the table's top border
		SwingUtilities.invokeAndWait(MainView.frame()::validate);
		java.util.List<ui.TreePanel> tables = new java.util.ArrayList<>();
		tables(MainView.current(), tables);
		ui.TreePanel table = tables.get(0);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(table.getWidth(), table.getHeight(),
			java.awt.image.BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> table.paint(image.getGraphics()));
		int dark = 0;
		for (int y = 0; dark == 0; y++)
			for (int x = 0; x < image.getWidth(); x++)
				dark += (image.getRGB(x, y) & 0xFF) < 128 ? 1 : 0;
		assertTrue(dark + " of " + table.getPreferredSize().width, table.getPreferredSize().width / 2 < dark);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	/** The text field in the row of this label (the n-th such label of the screen shown). */
	private static void type(String label, int n, String text) throws Exception {
		java.util.List<JLabel> found = new java.util.ArrayList<>();
		labels(MainView.current(), label, found);
		for (Component child : found.get(n).getParent().getComponents())
			if (child instanceof JTextField)
				SwingUtilities.invokeAndWait(() -> ((JTextField) child).setText(text));
	}

	private static void tables(Component component, java.util.List<ui.TreePanel> found) {
		if (component instanceof ui.TreePanel)
			found.add((ui.TreePanel) component);
		if (component instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) component).getComponents())
				tables(child, found);
	}

	private static void labels(Component component, String text, java.util.List<JLabel> found) {
		if (component instanceof JLabel && text.equals(((JLabel) component).getText()))
			found.add((JLabel) component);
		if (component instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) component).getComponents())
				labels(child, text, found);
	}

	@Test
	public void aDifferentBottomNailIsReportedAndKeptByTheComparison() throws Exception {
		File plain = new File(Theme.appHomeDir, "plain.BL");
		plain.delete();
		MainView.files.add(plain);
		MainView.press(MainView.menuItem("Save As.."));
		MainView.tab(0);
		MainView.press("Elvarex & Durability");
		MainView.press("Different Bottom Deck Fasteners");
		type("Nail Length ", 1, "2.0");
		type("Delivered Price of Pallet: ", 0, "12.50");
		MainView.press("Compute Durability Values");
		elvarex.DurabilityStats top = ElvarexPanel3.topElvarex, bottom = ElvarexPanel3.bottomElvarex;
		int trips = top.cycleCount, repaired = top.severityCount;
		assertTrue(top.bottomValues[0] < top.topValues[0]);
		AnalyzeTest.analyze("Acme Pallets");
		MainView.dialogs.clear();
		MainView.press("Elvarex");
		assertTrue(MainView.dialogs.toString(), MainView.shows("Elvarex Report"));
		// the bottom fastener's table gives the trips of the pallet it holds together
		MainView.press("Durability");
		assertEquals(trips + " / " + repaired, bottom.cycleCount + " / " + bottom.severityCount);
		assertTrue(0 < trips);
		// the two fastener tables side by side, each whole in its half: its deck and type, dimensions and trips
		SwingUtilities.invokeAndWait(MainView.frame()::validate);
		java.util.List<ui.TreePanel> tables = new java.util.ArrayList<>();
		tables(MainView.current(), tables);
		assertEquals(2, tables.size());
		java.lang.reflect.Field rows = ui.TreePanel.class.getDeclaredField("rows");
		rows.setAccessible(true);
		for (ui.TreePanel table : tables) {
			assertTrue(table.getPreferredSize().width + " in " + table.getParent().getWidth(),
				table.getPreferredSize().width <= table.getParent().getWidth());
			String shown = Arrays.deepToString((String[][]) rows.get(table));
			assertTrue(shown, shown.contains("Stringer Elvarex], [Helically Threaded Nail]") && shown.contains("[Nail Length, 2.")
				&& shown.contains("[Trips before the first repair: " + trips + "]") && shown.contains("[Trips with repairs: " + repaired + "]"));
		}
		// the session keeps its bottom nail: a pallet nailed with the top nail throughout resists damage otherwise
		MainView.press("<html><center>Compare<br>Damage<br>Resistance</center></html>");
		MainView.files.add(plain);
		MainView.press("Pallet File (.BL)");
		assertTrue(MainView.shows("plain.BL") && !MainView.shows("is\n0.0\n"));
		assertEquals(trips + " / " + repaired, top.cycleCount + " / " + top.severityCount);
		// printed on a portrait page, then shown whole again
		Component preview = (Component) MainView.first(MainView.frame().getContentPane(), Class.forName("elvarex.ResultPanel"));
		int width = preview.getPreferredSize().width;
		MainView.press("Print Durability Comparison");
		MainView.current();
		assertTrue(MainView.printOffered());
		assertEquals(width, preview.getPreferredSize().width);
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

package app.pallet4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import ui.Theme;

/** J16 specifications, J17 2-D drawings, J19 3-D drawings, J20 customer/vendor specifications, J21 cut list, J25 printing. */
public class ReportsTest {
	@Before
	public void analyseAStringerPallet() throws Exception {
		MainView.designStringerPallet();
		AnalyzeTest.analyze("Acme Pallets");
	}

	private static void shows(String button, String title) throws Exception {
		MainView.press(button);
		assertNotNull(title, MainView.find(title));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void theSpecificationsShowTheDesign() throws Exception {
		shows("Specifications", "Outputs: Specifications");
		assertTrue(MainView.shows("Partial 4way, DoubleFace , Non-reversible, Flush"));
		// the weight of the decks and of three notched 48 in stringers
		assertTrue(MainView.shows("48.0 in L x 40.0 in W, Weight -  69.5 lbs"));
		// the deck tables: count, thickness, width and length of the designed boards
		java.util.List<StatsPanel> tables = new java.util.ArrayList<>();
		collect(MainView.current(), tables, StatsPanel.class);
		java.lang.reflect.Field lines = StatsPanel.class.getDeclaredField("lines");
		lines.setAccessible(true);
		assertEquals("[[2, 0.625, 5.5, 40.0], [5, 0.625, 3.5, 40.0]]", Arrays.deepToString((Object[]) lines.get(tables.get(0))));
		// the bottom deck: an end board beyond each stringer notch, three boards between the notches
		assertEquals("[[2, 0.625, 5.5, 40.0], [3, 0.625, 3.5, 40.0]]", Arrays.deepToString((Object[]) lines.get(tables.get(2))));
		// the page's footer, who prepared it for which company, is ruled on its top and its left
		ui.LabelledTextPanel footer = MainView.first(MainView.current(), ui.LabelledTextPanel.class);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(footer.getWidth(), footer.getHeight(),
			java.awt.image.BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> footer.paint(image.getGraphics()));
		assertEquals(ui.Theme.darkGray.getRGB(), image.getRGB(0, footer.getHeight() / 2));
		assertEquals(ui.Theme.darkGray.getRGB(), image.getRGB(footer.getWidth() / 2, 0));
	}

	private static <T> void collect(java.awt.Component component, java.util.List<T> tables, Class<T> type) {
		if (type.isInstance(component))
			tables.add(type.cast(component));
		if (component instanceof java.awt.Container)
			for (java.awt.Component child : ((java.awt.Container) component).getComponents())
				collect(child, tables, type);
	}

	@Test
	public void theTwoDimensionalDrawingsShow() throws Exception {
		shows("2D Drawings", "Outputs: 2D Drawings");
		// the bottom view is dimensioned across the 40 in deckboards
		plot.GraphPanel[] bottom = new plot.GraphPanel[1];
		app.data.UnitLoadPanel session = MainView.session();
		SwingUtilities.invokeAndWait(() -> bottom[0] = new plot.GraphPanel(true, false, "Bottom View", 0, session));
		java.lang.reflect.Field across = plot.GraphPanel.class.getDeclaredField("maxLabel");
		across.setAccessible(true);
		assertEquals("40.0", across.get(bottom[0]));
		// each bottom board is labelled where it is drawn, clear of the stringer notches (6 to 15 in and 33 to 42 in)
		java.lang.reflect.Field columns = plot.GraphPanel.class.getDeclaredField("columns");
		columns.setAccessible(true);
		java.util.List<Double> starts = new java.util.ArrayList<>();
		for (Object column : (Object[]) columns.get(bottom[0])) {
			java.lang.reflect.Field start = column.getClass().getDeclaredField("start");
			java.lang.reflect.Field range = column.getClass().getDeclaredField("range");
			start.setAccessible(true);
			range.setAccessible(true);
			starts.add((Double) start.get(column));
			assertEquals((Double) start.get(column) - 24.0, ((app.quanenor.BoardPiece) range.get(column)).getX0(), 1e-9);
		}
		assertEquals("[0.0, 15.0, 22.25, 29.5, 42.5]", starts.toString());
	}

	@Test
	public void theThreeDimensionalDrawingsShow() throws Exception {
		shows("3D Drawings", "Outputs: 3D Drawings");
	}

	@Test
	public void theCustomerSpecificationsNameTheLumber() throws Exception {
		shows("<html><center>Customer/Vendor<br>Specifications</center></html>", "Outputs: Customer/Vendor Specifications");
		assertTrue(MainView.shows("100% High Density Hardwoods"));
		// the parts table: each board's length, width and thickness, a row per size
		assertEquals("[Top Deckboards [[1, 2, 40.0L x 5.5W x 0.625T], [2, 5, 40.0L x 3.5W x 0.625T]], "
			+ "Bottom Deckboards [[3, 2, 40.0L x 5.5W x 0.625T], [4, 3, 40.0L x 3.5W x 0.625T]], Stringers [[5, 3, 48.0L x 1.5W x 3.5H]]]",
			parts().toString());
	}

	/** The parts tables of the page shown: each title with its rows (item, count, size). */
	private static java.util.List<String> parts() throws Exception {
		java.util.List<String> tables = new java.util.ArrayList<>();
		java.lang.reflect.Field title = ui.PalletDiagramPanel.class.getDeclaredField("title");
		java.lang.reflect.Field rows = ui.PalletDiagramPanel.class.getDeclaredField("rows");
		title.setAccessible(true);
		rows.setAccessible(true);
		java.util.List<ui.PalletDiagramPanel> panels = new java.util.ArrayList<>();
		collect(MainView.current(), panels, ui.PalletDiagramPanel.class);
		for (ui.PalletDiagramPanel panel : panels) {
			java.util.List<String> sizes = new java.util.ArrayList<>();
			for (String[] row : (String[][]) rows.get(panel))
				sizes.add(Arrays.toString(Arrays.copyOf(row, 3)));
			tables.add(title.get(panel) + " " + sizes);
		}
		return tables;
	}

	@Test
	public void aBlockPalletsPagesCountTheFastenersOfTheWizardsBottomStep() throws Exception {
		MainView.newDesign();
		MainView.walk("Select Block Pallet & View More Inputs", app.pallet2.SupportConditionsPanel.class);
		AnalyzeTest.analyze("Acme Pallets");
		// the blocks' nails, those of the perimeter boards included, and the mat's, the same on every page
		MainView.press("<html><center>Customer/Vendor<br>Specifications</center></html>");
		assertTrue(MainView.shows("34(Block)  72(Mat)"));
		// the end boards of the bottom deck (40 in long) share the row of the top deck's 5.5 in boards
		assertEquals("Deckboards [[1, 6, 40.0L x 5.5W x 0.688T], [2, 5, 40.0L x 3.5W x 0.688T], [3, 3, 37.0L x 5.5W x 0.688T]]", parts().get(0));
		for (String page : new String[] { "Specifications", "Cut List" }) {
			MainView.press(page);
			assertTrue(page, MainView.shows("Nail count: \n34\nMat elvarex count: \n72\n"));
		}
	}

	private static void count(String text) throws Exception {
		java.lang.reflect.Field entry = PalletMenuPanel.class.getDeclaredField("palletCountField");
		entry.setAccessible(true);
		JTextField field = (JTextField) entry.get(MainView.current());
		SwingUtilities.invokeAndWait(() -> field.setText(text));
		MainView.press("<html><center>Update<br>Pallet Count</center></html>");
	}

	@Test
	public void theCutListFollowsThePalletCountAndExportsTabDelimited() throws Exception {
		shows("Cut List", "Outputs: Lumber Cut List");
		count("10");
		assertTrue(MainView.shows("Cut List for 10 Pallets"));
		assertTrue(MainView.shows("Elvarex Counts: \n840\n"));
		File sheet = new File(Theme.appHomeDir, "cuts");
		new File(sheet.getPath() + ".xls").delete();
		MainView.files.add(sheet);
		MainView.press("<html><center>Export<br>Cut List<br>Spread Sheet</center></html>");
		String text = new String(Files.readAllBytes(new File(sheet.getPath() + ".xls").toPath()));
		assertTrue(text, text.contains("Top Quanenor\t3.5\t0.625\t40.0") && text.contains("Stringer\t1.5\t3.5\t48.0"));
	}

	@Test
	public void theFastenerReportAsksForTheFastenersFirst() throws Exception {
		MainView.press("Elvarex");
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("Elvarex information has not been completed"));
		assertTrue(MainView.current() instanceof app.pallet2.ElvarexPanel3);
	}

	@Test
	public void aPalletCountThatIsNoPositiveNumberIsRefused() throws Exception {
		MainView.press("Cut List");
		count("0");
		count("ten");
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("0 is not a positive integer"));
		assertTrue(MainView.dialogs.toString().contains("ten is not a positive integer"));
		assertTrue(MainView.shows("Cut List for 1 Pallet"));
	}

	@Test
	public void theReportsAreReorderedSelectedAndPrintedPageByPage() throws Exception {
		javax.swing.JFrame frame = MainView.frame();
		SwingUtilities.invokeAndWait(() -> frame.setSize(1280, 1000));
		MainView.press("Print");
		ReportPrintPanel pages = MainView.first(MainView.current(), ReportPrintPanel.class);
		SwingUtilities.invokeAndWait(frame::validate);
		// the analysis dragged onto the specifications, the first row
		RowReorderPanel rows = MainView.first(pages, RowReorderPanel.class);
		java.awt.Component[] names = java.util.Arrays.stream(rows.getComponents()).filter(RowPanel.class::isInstance)
			.toArray(java.awt.Component[]::new);
		SwingUtilities.invokeAndWait(() -> {
			rows.mousePressed(new java.awt.event.MouseEvent(rows, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0,
				names[1].getX() + 5, names[1].getY() + 5, 1, false));
			rows.mouseReleased(new java.awt.event.MouseEvent(rows, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0,
				names[0].getX() + 5, names[0].getY() + 5, 1, false));
		});
		MainView.press("Select All");
		MainView.press("Print Selected");
		assertTrue(MainView.dialogs.toString(), MainView.printOffered());
		// each page the print job got, drawn by the page itself onto a sheet of paper
		java.util.List<app.print.Element> book = pages.selectedReports;
		assertEquals(8, book.size());
		assertTrue(book.get(0).getPageView() instanceof PalletAnalysisPanel);
		assertTrue(book.get(1).getPageView() instanceof PalletSpecPanel);
		for (app.print.Element page : book) {
			java.awt.print.PageFormat paper = new java.awt.print.PageFormat();
			java.awt.image.BufferedImage sheet = new java.awt.image.BufferedImage((int) paper.getWidth(), (int) paper.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
			int[] result = new int[1];
			SwingUtilities.invokeAndWait(() -> result[0] = page.print(sheet.createGraphics(), paper, 0));
			assertEquals(java.awt.print.Printable.PAGE_EXISTS, result[0]);
			int inked = 0;
			for (int y = 0; y < sheet.getHeight(); y += 2)
				for (int x = 0; x < sheet.getWidth(); x += 2)
					if (sheet.getRGB(x, y) != 0xffffffff && sheet.getRGB(x, y) != 0xff000000)
						inked++;
			assertTrue(page.getPageView().getClass().getSimpleName() + " " + inked, inked > 500);
		}
		assertEquals(Arrays.asList(), MainView.failures);
	}
}

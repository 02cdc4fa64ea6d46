package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.pallet4.AnalyzeTest;
import ui.Theme;

/** J28 Pallet Specs to MS Word, J29 PalMate ERP (which refuses layered bottom deckboards), J30 Pallet Connect, J31 Pallet Track: each export writes its file for the designed pallet. */
public class ExportsTest {
	private JFrame frame;

	@Before
	public void designAStringerPallet() throws Exception {
		frame = MainView.frame();
		MainView.designStringerPallet();
	}

	private static void type(Object panel, String field, String text) throws Exception {
		Field entry = panel.getClass().getDeclaredField(field);
		entry.setAccessible(true);
		JTextField input = (JTextField) entry.get(panel);
		SwingUtilities.invokeAndWait(() -> input.setText(text));
	}

	private <T> T shown(Class<T> type) {
		return MainView.first(frame.getContentPane(), type);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/** The export chosen in the menu, its form's field filled in, written by Create File to this file: the file's text. */
	private String export(String menu, Class<?> form, String field, String name, String file) throws Exception {
		MainView.press(MainView.menuItem(menu));
		type(shown(form), field, name);
		File written = new File(Theme.appHomeDir, file);
		written.delete();
		MainView.files.add(written);
		MainView.press(MainView.find(frame.getContentPane(), "Create File"));
		return read(written);
	}

	@Test
	public void theSpecificationsGoToAWordDocumentFilledFromTheTemplate() throws Exception {
		AnalyzeTest.analyze("Acme Pallets");
		File specs = new File(Theme.appHomeDir, "specs");
		new File(specs.getPath() + ".docx").delete();
		MainView.files.add(specs);
		MainView.press(MainView.menuItem("Pallet Specs to MS Word"));
		File docx = new File(specs.getPath() + ".docx");
		// the document is written when the customer/vendor page shown is next painted
		app.pallet4.PalletSpecPanel2 page = MainView.first(frame.getContentPane(), app.pallet4.PalletSpecPanel2.class);
		SwingUtilities.invokeAndWait(() -> page.paint(
			new java.awt.image.BufferedImage(page.getWidth(), page.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics()));
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(docx)) {
			String document = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes());
			assertTrue(document, document.contains("High Density Hardwoods") && !document.contains("%1%"));
			assertTrue(zip.getEntry("word/media/image1.jpeg").getSize() > 0);
		}
		// File > Save afterwards asks where the design goes (closed here); it is not written beside the document
		File beside = new File(specs.getPath() + ".BL");
		beside.delete();
		MainView.press(MainView.menuItem("Save"));
		assertFalse(beside.exists());
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void palMateGetsThePalletAsAPalFile() throws Exception {
		String text = export("Export to PalMate ERP", PalletPanel.class, "drawNumberField", "D100", "D100.pal");
		assertTrue(text, text.startsWith("3.4.8") && text.contains("D100") && text.contains("BOARDS:BOTTOM"));
		// each deck board's width and each stringer's thickness: the top deck's end board, the stringers' 1.5 in
		assertTrue(text, text.contains("BOARDS:TOP\n0.0,0.0,0.625,40.0,5.5,0.625,123") && text.contains("\n19.25,0,0,1.5,48.0,3.5,231"));
		// notched stringers, two flags, the stringers' species and grade, clip ends, fasteners: one field each
		assertTrue(text, text.contains("\nTrue,False,False,HDH,Utility & Better,False,True\n"));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void palMateRefusesLayeredBottomDeckboards() throws Exception {
		// no screen sets a second bottom layer: it comes with a design file (key 12401, the layer's thickness)
		File design = new File(Theme.appHomeDir, "layered.BL");
		design.delete();
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Save As.."));
		byte[] bytes = Files.readAllBytes(design.toPath());
		java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(bytes);
		int at = 0;
		while (data.getInt(at) != 12401 || data.getInt(at + 4) != -1)
			at++;
		data.putDouble(at + 12, 0.5);
		Files.write(design.toPath(), bytes);
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Open"));
		MainView.press(MainView.menuItem("Export to PalMate ERP"));
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("Export destination can not store\nlayered bottom deckboards"));
		assertEquals(null, shown(PalletPanel.class));
	}

	@Test
	public void palletConnectGetsTheStockItemWithItsPicture() throws Exception {
		String text = export("Export to Pallet Connect", PalletExportPanel.class, "nameField", "GMA 48x40", "connect.xml");
		assertTrue(text, text.contains("<stock_item>") && text.contains("GMA 48x40") && text.contains("combine.jpg"));
		// export_id: the zipped "xPC" bits, low bit first: 16 zero bits, two one bits, then the top deckboards' length (40 in) as a float
		String id = text.substring(text.indexOf("<export_id>") + 11, text.indexOf("</export_id>"));
		java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(id)));
		assertEquals("xPC", zip.getNextEntry().getName());
		long bits = java.nio.ByteBuffer.wrap(zip.readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN).getLong(0);
		assertEquals(0x30000, bits & 0x3FFFF);
		assertEquals(40.0, Float.intBitsToFloat((int) (bits >>> 18)), 1e-6);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void palletConnectGetsABlockPallet() throws Exception {
		MainView.newDesign();
		MainView.walk("Select Block Pallet & View More Inputs", app.pallet2.SupportConditionsPanel.class);
		String text = export("Export to Pallet Connect", PalletExportPanel.class, "nameField", "Block 48x40", "block.xml");
		assertTrue(text, text.contains("Block 48x40") && text.contains("Bottom Deck Leads") && text.contains("Bottom Deck Centers")
			&& text.contains("combine.jpg") && text.contains("</export_id>"));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void palletTrackGetsThePtkFileAndItsFourViews() throws Exception {
		MainView.press(MainView.menuItem("Export to Pallet Track"));
		File ptk = new File(Theme.appHomeDir, "track.ptk");
		ptk.delete();
		MainView.files.add(ptk);
		MainView.press(MainView.find(frame.getContentPane(), "Save"));
		assertTrue(ptk.length() > 0);
		for (String view : new String[] {"TopView", "BottomView", "EndView", "SideView"})
			assertTrue(view, new File(ptk.getPath() + "_" + view + ".jpeg").length() > 0);
		// the side view's stringer outline runs the whole 48 in stringer
		double[][] outline = app.quanenor.StringerPanel.buildOutline(new java.util.BitSet());
		assertEquals(-24.0, outline[0][0], 1e-9);
		assertEquals(24.0, outline[outline.length - 1][0], 1e-9);
		assertEquals(Arrays.asList(), MainView.failures);
	}
}

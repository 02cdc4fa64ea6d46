package app.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import ui.Theme;

/** J11: text stencils (their font and colour), images and treatment stamps on the stringers of the View/Edit tab. */
public class StencilTest {
	private StencilPanel stencils;

	@Before
	public void openTheStringerLabels() throws Exception {
		MainView.designStringerPallet();
		MainView.tab(1);
		MainView.press("Stringer Labels");
		stencils = MainView.first(MainView.frame(), StencilPanel.class);
	}

	private int labels() throws Exception {
		Field canvas = StencilPanel.class.getDeclaredField("stencilCanvas");
		canvas.setAccessible(true);
		return ((WaveformPanel) canvas.get(stencils)).getSegments().length;
	}

	private void addText(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> stencils.textField.setText(text));
		MainView.press(MainView.find(stencils, "Add Text Stencil"));
	}

	@Test
	public void aTextStencilIsAddedUndoneAndRemoved() throws Exception {
		addText("");
		MainView.current();
		assertTrue(MainView.dialogs.toString().contains("Please type some text in box on right"));
		addText("ACME PALLETS");
		assertEquals(1, labels());
		MainView.press(MainView.find(stencils, "Undo Last Edit"));
		assertEquals(0, labels());
		addText("ACME PALLETS");
		addText("LOT 7");
		MainView.press(MainView.find(stencils, "Remove All Labels"));
		assertEquals(0, labels());
		assertEquals(Arrays.asList(), MainView.failures);
	}

	/** A red text label added, the red pixels of the pallet's side view. */
	private int redTextInTheSideView(String text) throws Exception {
		MainView.answers.add(0xff0000);
		MainView.press(MainView.find(stencils, "Text Color"));
		addText(text);
		JFrame frame = MainView.frame();
		SwingUtilities.invokeAndWait(() -> frame.setSize(1280, 1000));
		MainView.press("Pallet");
		MainView.press("Side View");
		return app.geometry.ViewEditTest.redPixels(MainView.first(MainView.current(), app.constants.ModelPanel.class));
	}

	@Test
	public void aRedTextStencilIsSeenOnTheStringersOfTheView() throws Exception {
		int red = redTextInTheSideView("ACME PALLETS");
		assertTrue(red + " red pixels", red > 50);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void aRedTextBlockLabelIsSeenOnTheBlocksOfTheView() throws Exception {
		MainView.newDesign();
		MainView.walk("Select Block Pallet & View More Inputs", app.pallet2.SupportConditionsPanel.class);
		JFrame frame = MainView.frame();
		SwingUtilities.invokeAndWait(() -> frame.setSize(1280, 1000));
		MainView.tab(1);
		MainView.press("Block Labels");
		stencils = MainView.first(MainView.frame(), StencilPanel.class);
		// the label editor shown, so that a label takes its size on the side drawn there
		SwingUtilities.invokeAndWait(() -> frame.paint(new java.awt.image.BufferedImage(1280, 1000,
			java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics()));
		int red = redTextInTheSideView("BLK");
		assertTrue(red + " red pixels", red > 50);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void aCreatedTreatmentStampIsSavedAndThenAdded() throws Exception {
		MainView.press(MainView.find(stencils, "Create Treatment Stamp"));
		JFrame form = MainView.window("Set Text For Treatment Label.");
		HeatTreatLabelPanel label = MainView.first(form.getContentPane(), HeatTreatLabelPanel.class);
		String[][] entries = {{"countryCodeField", "US"}, {"identificationCodeField", "123"},
			{"treatmentCodeField", "HT"}, {"stampNameField", "mill"}};
		for (String[] entry : entries) {
			Field field = HeatTreatLabelPanel.class.getDeclaredField(entry[0]);
			field.setAccessible(true);
			JTextField input = (JTextField) field.get(label);
			SwingUtilities.invokeAndWait(() -> {
				input.setText(entry[1]);
				input.postActionEvent();
			});
		}
		File stamp = new File(Theme.appHomeDir, "mill.htl");
		stamp.delete();
		MainView.press(MainView.find(form.getContentPane(), "on both ends"));
		MainView.press(MainView.find(form.getContentPane(), "Use Values"));
		String text = new String(java.nio.file.Files.readAllBytes(stamp.toPath()));
		assertTrue(text, text.startsWith("US - 123") && text.contains("HT") && text.contains("ends"));
		// then added: the only stamp is taken at once, one of several is picked
		MainView.press(MainView.find(stencils, "Add Treatment Stamp"));
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && MainView.first(frame, TreatmentPicker.class) != null)
				MainView.press(MainView.find(frame, "mill"));
		// one at each end
		assertEquals(2, labels());
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void theTextFontAndColourChangeAndAreUndone() throws Exception {
		MainView.press(MainView.find(stencils, "Font"));
		MainView.press(MainView.find(MainView.window("Font Selector"), "Serif"));
		assertEquals("Serif", stencils.fontName);
		MainView.answers.add(0x0000ff);
		MainView.press(MainView.find(stencils, "Text Color"));
		assertEquals(java.awt.Color.BLUE, stencils.textColor);
		addText("ACME PALLETS");
		assertEquals(1, labels());
		MainView.press(MainView.find(stencils, "Undo Last Edit"));
		MainView.press(MainView.find(stencils, "Undo Last Edit"));
		assertEquals(java.awt.Color.BLACK, stencils.textColor);
		MainView.press(MainView.find(stencils, "Undo Last Edit"));
		assertEquals("Stencil", stencils.fontName);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void anImageFileIsAddedAndAFileThatIsNoImageRefused() throws Exception {
		File picture = new File(Theme.appHomeDir, "brand.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		File text = new File(Theme.appHomeDir, "brand.txt");
		java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
		MainView.files.add(picture);
		MainView.press(MainView.find(stencils, "Add File Image to Stringer"));
		assertEquals(1, labels());
		MainView.files.add(text);
		MainView.press(MainView.find(stencils, "Add File Image to Stringer"));
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains(text.getAbsolutePath() + "."));
		assertEquals(1, labels());
		assertEquals(Arrays.asList(), MainView.failures);
	}
}

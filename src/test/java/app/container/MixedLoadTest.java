package app.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import ui.Theme;

/** J32 Design MTL: a trailer chosen, its load layout, the layout saved as an .MTL file. */
public class MixedLoadTest {
	private JFrame frame;

	@Before
	public void designAStringerPallet() throws Exception {
		MainView.main();
		MainView.newDesign();
		frame = MainView.frame();
		MainView.designStringerPallet();
		MainView.press(MainView.menuItem("Design MTL"));
	}

	@Test
	public void aTrailerIsLaidOutAndItsLayoutSaved() throws Exception {
		JComboBox sizes = MainView.first(frame.getContentPane(), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> sizes.setSelectedItem("53'x102''x13'6''"));
		MainView.press(Theme.modeTwoSwitch);
		assertTrue(MainView.shows(frame.getContentPane(), "Mixed Truck Load Layout"));
		File layout = new File(Theme.appHomeDir, "load.MTL");
		layout.delete();
		MainView.files.add(layout);
		MainView.press(MainView.find(frame.getContentPane(), "Save Mixed Layout to File"));
		String text = new String(Files.readAllBytes(layout.toPath()), "UTF-16");
		assertTrue(text, text.contains("Mixed MTL"));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void withoutAContainerTheLayoutIsRefused() throws Exception {
		MainView.press(Theme.modeTwoSwitch);
		MainView.current();
		assertTrue(MainView.dialogs.toString().contains("No shipping container has been selected"));
	}
}

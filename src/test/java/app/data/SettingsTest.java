package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.faces.TreatmentPicker;
import app.pallet2.LoadConditionPanel;
import app.units.UnitField;
import ui.Theme;

/** J34 the company logo, J35 dropping a treatment code, J2 the renewal screen, J37 Spanish without a translation, J38 US and metric units. */
public class SettingsTest {
	private final File userLogo = new File(Theme.appHomeDir, "userLogo.txt");

	@Before
	public void newDesign() throws Exception {
		MainView.newDesign();
	}

	private static String shown(UnitField field) {
		for (Component child : field.getComponents())
			if (child instanceof JTextField)
				return ((JTextField) child).getText();
		return null;
	}

	@Test
	public void aCompanyLogoIsTakenAndTheDefaultRestored() throws Exception {
		File logo = new File(Theme.appHomeDir, "logo.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", logo);
		MainView.files.add(logo);
		MainView.answers.add(JOptionPane.YES_OPTION);
		MainView.press(MainView.menuItem("Set Company Logo"));
		assertEquals(40, MainPanel.logoImage.getWidth(null));
		assertEquals(logo.getAbsolutePath(), new String(Files.readAllBytes(userLogo.toPath())).trim());
		MainView.press(MainView.menuItem("Set Default Report Logo"));
		assertFalse(userLogo.exists());
		assertEquals(ImageIO.read(new File("data/G3/logo.png")).getWidth(), MainPanel.logoImage.getWidth(null));
	}

	@Test
	public void aFileThatIsNoImageIsNotTakenAsLogo() throws Exception {
		File notAnImage = new File(Theme.appHomeDir, "notes.png");
		Files.write(notAnImage.toPath(), "no picture".getBytes());
		MainView.files.add(notAnImage);
		MainView.press(MainView.menuItem("Set Company Logo"));
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains(notAnImage.getAbsolutePath()));
		assertFalse(userLogo.exists());
	}

	@Test
	public void aDroppedTreatmentCodeIsDeleted() throws Exception {
		File kept = new File(Theme.appHomeDir, "kept.htl");
		File dropped = new File(Theme.appHomeDir, "dropped.htl");
		Files.write(kept.toPath(), "US\n123\nHT\n".getBytes());
		Files.write(dropped.toPath(), "US\n456\nMB\n".getBytes());
		MainView.press(MainView.menuItem("Drop Treatment Code"));
		JFrame picker = null;
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && ((JFrame) frame).getContentPane().getComponent(0) instanceof TreatmentPicker)
				picker = (JFrame) frame;
		MainView.press(MainView.find(picker.getContentPane(), "dropped"));
		assertFalse(dropped.exists());
		assertTrue(kept.exists());
		assertFalse(picker.isDisplayable());
	}

	@Test
	public void theRenewalScreenRefusesAMadeUpCodeAndCanBeSkipped() throws Exception {
		MainView.press(MainView.menuItem("Enter Renewal Code"));
		Container screen = MainView.main();
		Component code = MainView.find(screen, "Renewal code is ready.");
		MainView.press(code);
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("An activation code is required."));
		MainView.press(MainView.find(screen, "Skip renewal at this time."));
		assertTrue(MainView.current() instanceof app.pallet2.DesignSelectionPanel);
		assertNotNull(MainView.find(screen, "Select Block Pallet & View More Inputs"));
	}

	@Test
	public void theRenewalScreenOpenedTwiceCountsAMadeUpCodeOnce() throws Exception {
		Container screen = MainView.main();
		for (int i = 0; i < 2; i++) {
			MainView.press(MainView.menuItem("Enter Renewal Code"));
			MainView.press(MainView.find(screen, "Skip renewal at this time."));
		}
		MainView.press(MainView.menuItem("Enter Renewal Code"));
		JTextField code = MainView.first(screen, JTextField.class);
		SwingUtilities.invokeAndWait(() -> code.setText("MADEUP-1"));
		MainView.dialogs.clear();
		MainView.refuseExit();
		try {
			MainView.press(MainView.find(screen, "Renewal code is ready."));
			MainView.current();
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(MainView.dialogs.toString(), 1, MainView.dialogs.stream().filter(text -> text.startsWith("MADEUP-1 ")).count());
		SwingUtilities.invokeAndWait(() -> code.setText(""));
		MainView.press(MainView.find(screen, "Skip renewal at this time."));
	}

	@Test
	public void spanishNeedsATranslationFile() throws Exception {
		MainView.press(MainView.find(MainView.main(), "Español"));
		MainView.current();
		assertTrue(MainView.dialogs.toString().contains("Best Pallet lacks a file for Spanish support."));
		assertEquals("File", MainView.main().menuBar.getMenu(0).getText());
	}

	@Test
	public void metricUnitsShowInTheFieldsAndAreSavedWithTheDesign() throws Exception {
		MainView.walk("Select Block Pallet & View More Inputs", LoadConditionPanel.class);
		UnitLoadPanel session = MainView.session();
		MainView.press("Partial Pallet Coverage");
		MainView.type(session.coverageLengthField, "40");
		MainView.press(UnitField.metricSystem);
		assertTrue(UnitField.isMetric());
		assertEquals(1016.0, Double.parseDouble(shown(session.coverageLengthField)), 0.5);
		MainView.type(session.coverageLengthField, "1100");
		assertEquals(1100 / 25.4, session.coverageLengthField.getValue(), 1e-6);
		File design = new File(Theme.appHomeDir, "metric.BL");
		design.delete();
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Save As.."));
		MainView.press(UnitField.usSystem);
		assertFalse(UnitField.isMetric());
		assertEquals(1100 / 25.4, Double.parseDouble(shown(session.coverageLengthField)), 0.01);
		MainView.newDesign();
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Open"));
		assertTrue(UnitField.isMetric());
	}
}

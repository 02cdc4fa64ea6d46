package app.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.geometry.PalletViewPanel;
import app.pallet4.ContainerReportPanel;
import app.units.LengthUnit;
import ui.Theme;
import ui.ToggleSwitch;

/** J32 Design MTL: a trailer chosen, a .BL pallet type laid out in it and balanced, the shipping summary, the layout saved and reloaded. */
public class MixedLoadTest {
	private JFrame frame;
	private File design;

	@Before
	public void designAStringerPallet() throws Exception {
		frame = MainView.frame();
		MainView.designStringerPallet();
		design = new File(Theme.appHomeDir, "typeA.BL");
		design.delete();
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Save As.."));
		MainView.press(MainView.menuItem("Design MTL"));
		MainView.press("Clear Mixed Trucking Load Data");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A 53 ft trailer, its layout screen, the saved stringer pallet as its pallet type. */
	private MixedLoadPanel trailerWithAPalletType() throws Exception {
		JComboBox sizes = MainView.first(frame.getContentPane(), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> sizes.setSelectedItem("53'x102''x13'6''"));
		MainView.press(Theme.modeTwoSwitch);
		assertTrue(MainView.shows(frame.getContentPane(), "Mixed Truck Load Layout"));
		MainView.files.add(design);
		MainView.press(MainView.find(frame.getContentPane(), "Get Pallet Type from File"));
		return (MixedLoadPanel) MainView.current();
	}

	private static void add(MixedLoadPanel layout, String count) throws Exception {
		JTextField countField = (JTextField) field(layout, "countField");
		SwingUtilities.invokeAndWait(() -> countField.setText(count));
		MainView.press(MainView.find(layout, "Add "));
	}

	private static Block stack(MixedLoadPanel layout) throws Exception {
		return (Block) ((PalletPanel) field(layout, "loadLayoutView")).stacks.get(0);
	}

	@Test
	public void palletsAreAddedBalancedSummarisedAndPrinted() throws Exception {
		MixedLoadPanel layout = trailerWithAPalletType();
		add(layout, "10");
		assertTrue(MainView.shows(layout, "10 is the quantity of pallets in the shipping container of type typeA"));
		assertTrue(MainView.shows(layout, "Total Load: 695 lbs"));
		assertEquals(0.0, stack(layout).bounds[0], 1e-9);
		// the stack is moved from the front to the middle of the 630 x 98 in floor
		MainView.press(MainView.find(layout, "Shift Layout to Balance"));
		double[] bounds = stack(layout).bounds;
		assertEquals(315.0, (bounds[0] + bounds[1]) / 2, 5.0);
		assertEquals(49.0, (bounds[2] + bounds[3]) / 2, 1e-6);
		SwingUtilities.invokeAndWait(() -> frame.setSize(1280, 1000));
		MainView.press(Theme.modeTwoSwitch);
		assertTrue(MainView.current() instanceof PalletViewPanel);
		// the trailer and its stack drawn by OpenGL
		app.constants.ModelPanel view = MainView.first(MainView.current(), app.constants.ModelPanel.class);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
			java.awt.image.BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
		java.util.Set<Integer> colours = new java.util.HashSet<>();
		for (int y = 0; y < image.getHeight(); y += 2)
			for (int x = 0; x < image.getWidth(); x += 2)
				colours.add(image.getRGB(x, y));
		assertTrue(colours.toString(), colours.size() > 10);
		MainView.press("Output");
		Object report = MainView.current();
		assertTrue(report instanceof ContainerReportPanel);
		assertEquals(Arrays.asList("53'x102''x13'6''", "1 %", "44000.0 lbs", "695.4", "No"), Arrays.asList((Object[]) field(report, "values")));
		MainView.press("Back");
		MainView.answers.add(JOptionPane.OK_OPTION);
		MainView.press("Print");
		assertTrue(MainView.dialogs.toString(), MainView.printOffered());
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void theSavedLayoutIsReloaded() throws Exception {
		MixedLoadPanel layout = trailerWithAPalletType();
		add(layout, "10");
		File saved = new File(Theme.appHomeDir, "load.MTL");
		saved.delete();
		MainView.files.add(saved);
		MainView.press(MainView.find(layout, "Save Mixed Layout to File"));
		String text = new String(Files.readAllBytes(saved.toPath()), "UTF-16");
		assertTrue(text, text.startsWith("Mixed MTL, Best Pallet"));
		// saved again over it, the overwrite question closed unanswered: the file stays as it was
		byte[] layoutFile = Files.readAllBytes(saved.toPath());
		Files.write(saved.toPath(), new byte[] {1});
		MainView.files.add(saved);
		MainView.press(MainView.find(layout, "Save Mixed Layout to File"));
		assertEquals(1, saved.length());
		Files.write(saved.toPath(), layoutFile);
		MainView.press(Theme.modeOneSwitch);
		MainView.press("Clear Mixed Trucking Load Data");
		MainView.files.add(saved);
		MainView.press("MTL Layout File");
		MainView.press((ToggleSwitch) field(MainView.current(), "customToggle"));
		assertTrue(MainView.shows(frame.getContentPane(), "10 is the quantity of pallets in the shipping container of type typeA"));
		assertTrue(MainView.shows(frame.getContentPane(), "Total Limit: 44000.0 lbs"));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void tooManyPalletsATooHighStackAndAnUnwritableFileAreRefused() throws Exception {
		MixedLoadPanel layout = trailerWithAPalletType();
		add(layout, "1000");
		add(layout, "ten");
		MainView.type((LengthUnit) field(layout, "stackHeightField"), "200");
		MainView.files.add(new File(Theme.appHomeDir, "missing/load.MTL"));
		MainView.press(MainView.find(layout, "Save Mixed Layout to File"));
		MainView.current();
		String said = MainView.dialogs.toString();
		assertTrue(said, said.contains("1000 extra pallets would exceed load limit for shipping container."));
		assertTrue(said, said.contains("ten is not a valid number of pallets"));
		assertTrue(said, said.contains("would allow stack heights to exceed shipping container height of 106.5"));
		assertTrue(said, said.contains("Problems were encountered saving layout to"));
		assertTrue(MainView.shows(layout, "0 is the quantity of pallets"));
	}

	@Test(timeout = 120000)
	public void anOceanContainerGivesItsInsideAndLoadLimitAndTakesStacksSideBySide() throws Exception {
		// a second pallet type: the wizard's block pallet
		MainView.newDesign();
		MainView.walk("Select Block Pallet & View More Inputs", app.pallet2.SupportConditionsPanel.class);
		File block = new File(Theme.appHomeDir, "typeB.BL");
		block.delete();
		MainView.files.add(block);
		MainView.press(MainView.menuItem("Save As.."));
		MainView.press(MainView.menuItem("Design MTL"));
		JComboBox containers = ((ContainerLoadPanel) MainView.current()).getLoadModel().shippingContainerPanel.containerCombo;
		SwingUtilities.invokeAndWait(() -> containers.setSelectedItem("40' Standard Container"));
		MainView.press(Theme.modeTwoSwitch);
		assertTrue(MainView.shows(frame.getContentPane(), "Length: 473.5 in"));
		assertTrue(MainView.shows(frame.getContentPane(), "Total Limit: 58800.0 lbs"));
		// 30 of one type and 10 of the other take stacks beside each other in the 92.5 in wide container
		MixedLoadPanel layout = null;
		for (Object[] type : new Object[][] { { design, "30" }, { block, "10" } }) {
			MainView.files.add((File) type[0]);
			MainView.press(MainView.find(frame.getContentPane(), "Get Pallet Type from File"));
			layout = (MixedLoadPanel) MainView.current();
			add(layout, (String) type[1]);
		}
		// 30 x 69.5 lbs and 10 x 72.1 lbs (unrounded)
		assertTrue(MainView.shows(layout, "Total Load: 2807 lbs"));
		assertTrue(MainView.shows(layout, "10 is the quantity of pallets in the shipping container of type typeB"));
		java.util.List<?> stacks = ((PalletPanel) field(layout, "loadLayoutView")).stacks;
		assertTrue(stacks.size() > 2);
		// balanced, no two stacks overlap
		MainView.press(MainView.find(layout, "Shift Layout to Balance"));
		for (Object one : stacks)
			for (Object other : stacks) {
				double[] a = ((Block) one).bounds, b = ((Block) other).bounds;
				assertTrue(Arrays.toString(a) + " " + Arrays.toString(b), one == other
					|| a[1] <= b[0] + 1e-6 || b[1] <= a[0] + 1e-6 || a[3] <= b[2] + 1e-6 || b[3] <= a[2] + 1e-6);
			}
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void withoutAContainerTheLayoutIsRefused() throws Exception {
		MainView.press(Theme.modeTwoSwitch);
		MainView.current();
		assertTrue(MainView.dialogs.toString().contains("No shipping container has been selected"));
	}
}

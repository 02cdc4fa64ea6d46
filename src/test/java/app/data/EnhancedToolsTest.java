package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;

/** J41: the enhanced tools stay behind enhancer.txt (none ships); the tests call what their menu items call. */
public class EnhancedToolsTest {
	private JFrame frame;

	@Before
	public void designAStringerPallet() throws Exception {
		frame = MainView.frame();
		MainView.designStringerPallet();
	}

	private static void choose(String item) throws Exception {
		Field field = MainPanel.class.getDeclaredField(item);
		field.setAccessible(true);
		Object source = field.get(MainView.main());
		SwingUtilities.invokeAndWait(() -> {
			try {
				MainView.main().actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static double safeLoad() throws Exception {
		UnitLoadPanel session = MainView.session();
		session.runAnalysis();
		return Double.parseDouble(session.createResultLabel().getText().replaceAll("[^0-9.]", ""));
	}

	@Test
	public void theToolsAreNotOfferedWithoutTheEnhancerFile() throws Exception {
		assertFalse(new File("enhancer.txt").exists());
		assertFalse(MainPanel.enhancedMode);
		for (int i = 0; i < MainView.main().menuBar.getMenu(3).getItemCount(); i++)
			assertNotEquals("View Stresses", MainView.main().menuBar.getMenu(3).getItem(i).getText());
	}

	@Test
	public void viewStressesShowsTheStressesOfTheFrameMembers() throws Exception {
		choose("viewStressesItem");
		assertNotNull(MainView.session().elementTable);
		app.design.params.BatchResult stresses = MainView.first(frame.getContentPane(), app.design.params.BatchResult.class);
		assertNotNull(stresses);
		// its Back button returns to the main view
		MainView.press(MainView.find(stresses, app.i18n.PalletLabels.backButton.getDisplayText()));
		assertEquals(null, MainView.first(frame.getContentPane(), app.design.params.BatchResult.class));
		assertNotNull(MainView.first(frame.getContentPane(), MainPanel.class));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void viewStressesGivesABlockPalletsPeakThatFollowsTheSupportCase() throws Exception {
		MainView.newDesign();
		MainView.walk("Select Block Pallet & View More Inputs", app.pallet2.SupportConditionsPanel.class);
		java.util.List<String> peaks = new java.util.ArrayList<>();
		for (int support : new int[] { 4, 1 }) {
			app.pallet4.SupportCasesTest.supportCase(support);
			choose("viewStressesItem");
			app.design.params.BatchResult stresses = MainView.first(frame.getContentPane(), app.design.params.BatchResult.class);
			peaks.add(((javax.swing.JLabel) field(stresses, "peakLabel")).getText().trim());
			MainView.press(MainView.find(stresses, app.i18n.PalletLabels.backButton.getDisplayText()));
		}
		// floor stacking and rack support: a peak each, not 0
		assertFalse(peaks.toString(), peaks.contains("0 psi"));
		assertEquals(peaks.toString(), 2, new java.util.HashSet<>(peaks).size());
		assertEquals(Arrays.asList(), MainView.failures);
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void testElvarexSeparationOpensTheFastenerValues() throws Exception {
		choose("elvarexTestItem");
		JFrame values = MainView.window("FWRF Values for Undefined Fasteners");
		assertNotNull(MainView.first(values.getContentPane(), elvarex.ElvarexPanel.class));
	}

	@Test
	public void zeroBetaValuesChangeTheSafeLoadUntilRestored() throws Exception {
		double normal = safeLoad();
		choose("zeroBetaItem");
		double zeroBeta = safeLoad();
		choose("restoreBetaItem");
		assertNotEquals(normal, zeroBeta, 1e-6);
		assertEquals(normal, safeLoad(), 1e-6);
	}
}

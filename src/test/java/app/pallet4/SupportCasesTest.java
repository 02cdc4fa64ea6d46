package app.pallet4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.MainView;
import app.frame.Coefficients;
import app.frame.RackSettingsPanel;
import app.pallet2.BlockLocationsPanel;
import app.pallet2.SupportConditionsPanel;
import app.units.UnitField;
import ui.Theme;

/** J8, J14: the rack and forklift support cases of the storage and handling step; J26: its settings in a design file. */
public class SupportCasesTest {
	/** Ticks only this support case on the storage and handling step; the fork tines are 42 x 4 x 1.5 in. */
	public static void supportCase(int mode) throws Exception {
		RackSettingsPanel rack = MainView.session().getSpecs().getView();
		JCheckBox[] checks = (JCheckBox[]) rackField(rack, "modeChecks");
		for (JCheckBox check : checks)
			if (check != null && check.isSelected() != (check == checks[mode]))
				MainView.press(check);
		String[][] tines = { { "tinesLengthField", "42.0" }, { "tinesWidthField", "4.0" }, { "tinesThicknessField", "1.5" } };
		for (String[] tine : tines)
			choose(rack, tine[0], tine[1]);
	}

	/** Picks a value from one of the step's tine lists, or types it in there. */
	private static void choose(RackSettingsPanel rack, String name, String value) throws Exception {
		JComboBox<?> box = MainView.first((Container) rackField(rack, name), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> box.setSelectedItem(value));
	}

	private static Object rackField(RackSettingsPanel rack, String name) throws Exception {
		Field field = RackSettingsPanel.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(rack);
	}

	@Test
	public void theRackedAndTheForkliftCasesGiveASafeLoadBelowTheStackedOne() throws Exception {
		MainView.designStringerPallet();
		supportCase(4);
		AnalyzeTest.analyze("Acme Pallets");
		double stacked = AnalyzeTest.safeLoad();
		for (int mode : new int[] { 1, 3 }) {
			MainView.tab(0);
			MainView.walk(null, SupportConditionsPanel.class);
			supportCase(mode);
			AnalyzeTest.analyze("Acme Pallets");
			MainView.press("Analysis");
			double safe = AnalyzeTest.safeLoad();
			assertTrue(mode + ": " + safe, safe > 1000 && safe <= stacked);
		}
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void theBlockPalletsForkliftCaseIsAnalysedWithTheTinesWhereTheStepPlacesThem() throws Exception {
		MainView.newDesign();
		MainView.walk("Select Block Pallet & View More Inputs", SupportConditionsPanel.class);
		supportCase(3);
		RackSettingsPanel rack = MainView.session().rackSettings;
		MainView.type((Container) rackField(rack, "tinesGapField"), "12.5");
		MainView.refuseExit();
		try {
			for (String length : new String[] { "36.0", "42.0", "48.0" }) {
				MainView.tab(0);
				MainView.walk(null, SupportConditionsPanel.class);
				choose(rack, "tinesLengthField", length);
				AnalyzeTest.analyze("Acme Pallets");
				MainView.press("Analysis");
				double safe = AnalyzeTest.safeLoad();
				assertTrue(length + ": " + safe, safe > 1000 && safe < 100000);
			}
		} finally {
			System.setSecurityManager(null);
		}
		// the 4 in tines 12.5 in apart about the middle of the 40 in width, as the step draws them
		double[] tines = new Coefficients(3, true, false, false, MainView.session(), 3).highRange(new int[2]);
		assertArrayEquals(new double[] { 13.75, 26.25 }, tines, 1e-9);
	}

	@Test
	public void theStepsSpansAndTinesComeBackFromTheDesignFileWithTheSameAnalysis() throws Exception {
		MainView.newDesign();
		MainView.walk("Select Block Pallet & View More Inputs", SupportConditionsPanel.class);
		RackSettingsPanel rack = MainView.session().rackSettings;
		String[] fields = { "rackedLengthSpan", "rackedWidthSpan", "tinesGapField", "tinesLengthField", "tinesWidthField", "tinesThicknessField" };
		double[] values = { 36.0, 30.0, 20.0, 42.0, 5.0, 1.75 };
		for (int i = 0; i < 3; i++)
			MainView.type((Container) rackField(rack, fields[i]), "" + values[i]);
		for (int i = 3; i < 6; i++)
			choose(rack, fields[i], "" + values[i]);
		AnalyzeTest.analyze("Acme Pallets");
		MainView.press("Analysis");
		double safe = AnalyzeTest.safeLoad();
		File design = new File(Theme.appHomeDir, "support.BL");
		design.delete();
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Save As.."));
		MainView.newDesign();
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Open"));
		MainView.walk(null, SupportConditionsPanel.class);
		rack = MainView.session().rackSettings;
		for (int i = 0; i < 6; i++)
			assertEquals(fields[i], values[i], ((UnitField) rackField(rack, fields[i])).getValue(), 1e-9);
		assertEquals("1.75", MainView.first((Container) rackField(rack, "tinesThicknessField"), JComboBox.class).getEditor().getItem());
		AnalyzeTest.analyze("Acme Pallets");
		MainView.press("Analysis");
		assertEquals(safe, AnalyzeTest.safeLoad(), 0.0);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	private static double[] spans(RackSettingsPanel rack) throws Exception {
		String[] fields = { "rackedLengthSpan", "rackedWidthSpan", "tinesGapField" };
		double[] values = new double[fields.length];
		for (int i = 0; i < fields.length; i++)
			values[i] = ((UnitField) rackField(rack, fields[i])).getValue();
		return values;
	}

	@Test
	public void aNewPalletsStepWorksOutSpansAndTinesThatEveryCaseIsAnalysedWith() throws Exception {
		String[] starts = { "Select Block Pallet & View More Inputs", "Select Stringer Pallet & View More Inputs" };
		// the racked spans put the beams 2 in inside the bottom deck's ends; the tines go under the stringer boards, or between the stringers
		double[][] expected = { { 44.0, 36.0, 12.5 }, { 44.0, 36.0, 22.0 } };
		int[] modes = { 1, 2, 3, 6, 7, 8 };
		for (int p = 0; p < starts.length; p++) {
			MainView.newDesign();
			MainView.walk(starts[p], SupportConditionsPanel.class);
			RackSettingsPanel rack = MainView.session().rackSettings;
			assertArrayEquals(starts[p], expected[p], spans(rack), 1e-9);
			JCheckBox[] checks = (JCheckBox[]) rackField(rack, "modeChecks");
			for (int mode : modes)
				if (!checks[mode].isSelected())
					MainView.press(checks[mode]);
			for (int mode : modes)
				assertTrue(starts[p] + " case " + mode, rack.isModeValid(mode));
			AnalyzeTest.analyze("Acme Pallets");
			MainView.press("Analysis");
			assertTrue(AnalyzeTest.safeLoad() > 0);
		}
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void aRackedAcrossWidthSpanWithTheBeamsUnderTheBottomDeckIsSupported() throws Exception {
		MainView.designStringerPallet();
		RackSettingsPanel rack = MainView.session().rackSettings;
		JCheckBox[] checks = (JCheckBox[]) rackField(rack, "modeChecks");
		if (!checks[2].isSelected())
			MainView.press(checks[2]);
		// the beams under the middle of the bottom deckboards, then beside the outer stringers
		for (String span : new String[] { "10.0", "28.0" }) {
			MainView.type((Container) rackField(rack, "rackedWidthSpan"), span);
			assertTrue(span, rack.isModeValid(2));
		}
	}

	@Test
	public void movingTheBlocksWorksTheRackedSpansOutAgain() throws Exception {
		MainView.newDesign();
		MainView.walk("Select Block Pallet & View More Inputs", SupportConditionsPanel.class);
		for (int i = 0; i < 8 && !(MainView.current() instanceof BlockLocationsPanel); i++)
			MainView.press(Theme.modeOneSwitch);
		// the 33 in between the end blocks made 30: they move 1.5 in inward, and the beams with them
		JTextField between = field((Container) MainView.current(), "33.0");
		SwingUtilities.invokeAndWait(() -> {
			between.setText("30.0");
			between.postActionEvent();
		});
		MainView.walk(null, SupportConditionsPanel.class);
		assertArrayEquals(new double[] { 41.0, 36.0, 12.5 }, spans(MainView.session().rackSettings), 1e-9);
	}

	private static JTextField field(Container container, String text) {
		for (java.awt.Component child : container.getComponents()) {
			if (child instanceof JTextField && text.equals(((JTextField) child).getText()))
				return (JTextField) child;
			JTextField found = child instanceof Container ? field((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}

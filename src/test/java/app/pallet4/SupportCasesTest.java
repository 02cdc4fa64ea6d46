package app.pallet4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.MainView;
import app.frame.RackSettingsPanel;
import app.pallet2.SupportConditionsPanel;

/** J14: the rack and forklift support cases of the storage and handling step. */
public class SupportCasesTest {
	/** Ticks only this support case on the storage and handling step; the fork tines are 42 x 4 x 1.5 in. */
	public static void supportCase(int mode) throws Exception {
		RackSettingsPanel rack = MainView.session().getSpecs().getView();
		JCheckBox[] checks = (JCheckBox[]) rackField(rack, "modeChecks");
		for (JCheckBox check : checks)
			if (check != null && check.isSelected() != (check == checks[mode]))
				MainView.press(check);
		String[][] tines = { { "tinesLengthField", "42.0" }, { "tinesWidthField", "4.0" }, { "tinesThicknessField", "1.5" } };
		for (String[] tine : tines) {
			JComboBox<?> box = MainView.first((Container) rackField(rack, tine[0]), JComboBox.class);
			SwingUtilities.invokeAndWait(() -> box.setSelectedItem(tine[1]));
		}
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
}

package app.pallet4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Color;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.data.UnitLoadPanel;
import app.pallet2.LoadConditionPanel;
import app.pallet2.SupportConditionsPanel;
import app.quanenor.QuanenorRow;
import ui.Theme;

/** J13 company information, J14 analysis of a stringer and a block pallet, J15 alternate pallet suggestions. */
public class AnalyzeTest {
	@Before
	public void newDesign() throws Exception {
		MainView.newDesign();
	}

	/** The Analyze tab; the company information asked for on the first press gets a company name. */
	public static void analyze(String company) throws Exception {
		MainView.tab(2);
		JFrame info = MainView.window("Company Information");
		if (info != null) {
			JTextField name = fields(info.getContentPane())[1];
			SwingUtilities.invokeAndWait(() -> name.setText(company));
			MainView.press(MainView.find(info.getContentPane(), "OK"));
		}
		MainView.current();
	}

	static JTextField[] fields(Container container) {
		java.util.List<JTextField> found = new java.util.ArrayList<>();
		collect(container, found);
		return found.toArray(new JTextField[0]);
	}

	private static void collect(Container container, java.util.List<JTextField> found) {
		for (Component child : container.getComponents()) {
			if (child instanceof JTextField)
				found.add((JTextField) child);
			if (child instanceof Container)
				collect((Container) child, found);
		}
	}

	static double safeLoad() throws Exception {
		String shown = MainView.session().createResultLabel().getText();
		return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
	}

	@Test
	public void theFirstAnalyzeAsksForTheCompanyWhoseNameTheReportsCarry() throws Exception {
		MainView.designStringerPallet();
		analyze("Acme Pallets");
		assertTrue(MainView.current() instanceof PalletMenuPanel);
		UnitLoadPanel session = MainView.session();
		assertEquals("Acme Pallets", session.getDesignHelper().getCompanyName());
		Field cells = ui.LabelledTextPanel.class.getDeclaredField("bottomCells");
		cells.setAccessible(true);
		assertEquals("Acme Pallets", ((String[][]) cells.get(ReportPrintPanel.specTable(session)))[0][1]);
		MainView.press(MainView.menuItem("Edit Company Information"));
		assertTrue(MainView.window("Company Information") != null);
	}

	@Test
	public void theAnalysisGivesASafeLoadAndAThickerDeckboardSuggestedRaisesIt() throws Exception {
		MainView.designStringerPallet();
		analyze("Acme Pallets");
		MainView.press("Analysis");
		assertNotEquals(null, MainView.find("Predicted Maximum Safe Load:"));
		double safe = safeLoad();
		assertTrue(safe > 1000 && safe < 100000);
		double thickness = QuanenorRow.boardWidthField.getValue();
		MainView.press("<html><center>Alternate<br>Pallet<br>Suggestions</center></html>");
		SupportDiagramPanel thicker = null;
		for (int i = 0; i < 600 && thicker == null; i++) {
			Thread.sleep(100);
			thicker = MainView.first(MainView.current(), SupportDiagramPanel.class);
		}
		// the first suggestion: deckboards 1/16 in thicker
		MainView.press(thicker);
		assertEquals(thickness + 0.0625, QuanenorRow.boardWidthField.getValue(), 1e-9);
		assertTrue(safeLoad() > safe);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void aBlockPalletIsAnalysedThroughItsFrameModel() throws Exception {
		MainView.walk("Select Block Pallet & View More Inputs", SupportConditionsPanel.class);
		analyze("Acme Pallets");
		MainView.press("Analysis");
		double safe = safeLoad();
		assertTrue(safe > 1000 && safe < 100000);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void aPayloadAboveTheSafeLoadIsShownInRed() throws Exception {
		MainView.designStringerPallet();
		MainView.press(Theme.modeOneSwitch);
		assertTrue(MainView.current() instanceof LoadConditionPanel);
		MainView.type(MainView.session().requiredField, "100000");
		analyze("Acme Pallets");
		MainView.press("Analysis");
		assertEquals(Color.RED, MainView.session().createResultLabel().getForeground());
	}
}

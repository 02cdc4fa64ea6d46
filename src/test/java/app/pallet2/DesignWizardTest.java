package app.pallet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.pallet3.PalletPanel;
import app.quanenor.QuanenorRow;

/** J3, J4 and J5: a new design, then every step of the block and the stringer wizard, pressing Next. */
public class DesignWizardTest {
	@Before
	public void newDesign() throws Exception {
		MainView.newDesign();
	}

	@Test
	public void newOpensAnEmptyDesignSelection() throws Exception {
		MainView.press("Select Block Pallet & View More Inputs");
		MainView.newDesign();
		assertTrue(MainView.current() instanceof DesignSelectionPanel);
		assertEquals(0, MainView.session().getSpecs().getCurrentRank());
	}

	@Test
	public void theBlockWizardRunsThroughEveryStepToACompleteDesign() throws Exception {
		List<String> steps = MainView.walk("Select Block Pallet & View More Inputs", SupportConditionsPanel.class);
		assertEquals(Arrays.asList("PalletSelectionPanel", "LumberSelectionPanel", "BlockGridPanel", "PalletBlockPanel",
			"BlockLocationsPanel", "StringerBoardPanel", "QuanenorPanel", "ElvarexPanel", "StringerBoardPanel",
			"ElvarexPanel", "LoadConditionPanel", "SupportConditionsPanel"), steps);
		PalletPanel design = MainView.session().getSpecs();
		assertEquals(0, design.getModeIndex());
		assertNull(design.getStatusText());
		assertEquals(Arrays.asList(), MainView.failures);
	}

	/** Types a width into the given deckboard's width box of the deckboard step shown. */
	private static QuanenorPanel widen(int board, String width) throws Exception {
		QuanenorPanel step = (QuanenorPanel) MainView.current();
		javax.swing.JComboBox<?> box = step.wingFields[board].getCombo();
		assertTrue(box.isShowing() && box.getWidth() > 0);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			box.getEditor().setItem(width);
			box.setSelectedItem(width);
		});
		MainView.current();
		return step;
	}

	private static ui.ToggleSwitch dimensionsSwitch(java.awt.Component component) throws Exception {
		if (component instanceof ui.ToggleSwitch) {
			java.lang.reflect.Field label = ui.ToggleSwitch.class.getDeclaredField("labelSource");
			label.setAccessible(true);
			if (label.get(component) == PalletPanel.defaultType)
				return (ui.ToggleSwitch) component;
		}
		if (component instanceof java.awt.Container)
			for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
				ui.ToggleSwitch found = dimensionsSwitch(child);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void theBlockTopDeckStepEditsTheTopDeckAlongThePalletLength() throws Exception {
		MainView.walk("Select Block Pallet & View More Inputs", QuanenorPanel.class);
		String stringerBoards = Arrays.toString(app.pallet3.PalletLayout.topRange.getEdges());
		QuanenorPanel step = widen(1, "3.5");
		assertTrue(MainView.shows(step, "Top Quanenor"));
		assertEquals(48.0, app.pallet3.PalletLayout.upperRange.totalLength(), 1e-9);
		assertEquals(3.5, app.pallet3.PalletLayout.upperRange.getWidth(1), 1e-9);
		assertEquals(stringerBoards, Arrays.toString(app.pallet3.PalletLayout.topRange.getEdges()));
		// on to the end, then the wizard walked again from its Dimensions switch
		MainView.walk(null, SupportConditionsPanel.class);
		assertEquals(3.5, app.pallet3.PalletLayout.upperRange.getWidth(1), 1e-9);
		assertEquals(3.5, MainView.session().getSpecs().getCurveA()[1], 1e-9);
		MainView.press(dimensionsSwitch(MainView.current()));
		List<String> again = MainView.walk(null, SupportConditionsPanel.class);
		assertEquals("SupportConditionsPanel", again.get(again.size() - 1));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void theStringerBottomDeckStepEditsTheBottomDeck() throws Exception {
		MainView.walk("Select Stringer Pallet & View More Inputs", QuanenorPanel.class);
		MainView.next();
		String top = Arrays.toString(QuanenorRow.sideOneModel.getEdges());
		QuanenorPanel step = widen(0, "3.5");
		assertTrue(MainView.shows(step, "Bottom Quanenor"));
		assertEquals(3.5, QuanenorRow.sideTwoModel.getWidth(0), 1e-9);
		assertEquals(top, Arrays.toString(QuanenorRow.sideOneModel.getEdges()));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void aWidenedEndBoardStaysFlushWithThePalletEnd() throws Exception {
		MainView.walk("Select Stringer Pallet & View More Inputs", QuanenorPanel.class);
		widen(0, "7.25");
		double[] edges = QuanenorRow.sideOneModel.getEdges();
		assertEquals(0.0, edges[0], 1e-9);
		assertEquals(7.25, edges[1], 1e-9);
		assertEquals(48.0, edges[edges.length - 1], 1e-9);
		// the far end board too, with its mirror
		widen(6, "6.25");
		edges = QuanenorRow.sideOneModel.getEdges();
		assertEquals("[0.0, 6.25, 41.75, 48.0]", Arrays.toString(new double[] { edges[0], edges[1], edges[12], edges[13] }));
		// a width with no room is refused with the width change message
		widen(1, "12");
		assertEquals(3.5, QuanenorRow.sideOneModel.getWidth(1), 1e-9);
		assertEquals(MainView.dialogs.toString(), 1, MainView.dialogs.size());
		assertTrue(MainView.dialogs.get(0), MainView.dialogs.get(0).startsWith("12 is blocked by "));
	}

	@Test
	public void theStringerStepTakesANotchLocationThatTheStringerHasRoomFor() throws Exception {
		MainView.walk("Select Stringer Pallet & View More Inputs", StringerPanel.class);
		java.lang.reflect.Field slider = StringerPanel.class.getDeclaredField("sideHeightSlider");
		slider.setAccessible(true);
		// notches 12 to 21 in from each end of the 48 in stringer; 15 to 24 in would meet in the middle
		for (String typed : new String[] { "12", "15" }) {
			javax.swing.JTextField location = ((plot.ValueField) slider.get(MainView.current())).getField();
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				location.setText(typed);
				location.postActionEvent();
			});
			MainView.current();
		}
		assertEquals(12.0, app.quanenor.StringerPanel.getNotchLocation(), 1e-9);
		assertEquals(MainView.dialogs.toString(), 1, MainView.dialogs.size());
		assertTrue(MainView.dialogs.get(0).startsWith("15 is blocked by lack of stringer length"));
	}

	@Test
	public void theStringerWizardRunsThroughEveryStepToACompleteDesign() throws Exception {
		List<String> steps = MainView.walk("Select Stringer Pallet & View More Inputs", SupportConditionsPanel.class);
		assertEquals(Arrays.asList("StringerTypePanel", "LumberSelectionPanel", "StringerPanel", "QuanenorPanel",
			"QuanenorPanel", "LoadConditionPanel", "SupportConditionsPanel"), steps);
		PalletPanel design = MainView.session().getSpecs();
		assertNull(design.getStatusText());
		// lumber decks of seven boards, not an OSB sheet
		assertNull(design.getPalletName());
		assertEquals(14, QuanenorRow.sideOneModel.getEdges().length);
		assertEquals(Arrays.asList(), MainView.failures);
	}
}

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

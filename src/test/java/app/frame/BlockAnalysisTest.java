package app.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.data.UnitLoadPanel;
import app.pallet3.PalletLayout;

public class BlockAnalysisTest {
	private UnitLoadPanel session;

	@Before
	public void blockPallet() throws Exception {
		session = MainView.session();
		session.getSpecs().setRemanLock(true);
		PalletLayout.applyDesign(session.getSpecs());
		session.coverageLengthField.setValue(session.getSpecs().getHeightA());
		session.coverageWidthField.setValue(session.getSpecs().getHeightB());
	}

	@After
	public void stringerPallet() {
		session.getSpecs().setRemanLock(false);
	}

	@Test
	public void theFloorCaseOfTheDefaultBlockPalletCarriesTheWholeLoad() {
		StructureSolver solver = new StructureSolver(new Coefficients(4, false, false, false, session, 4));
		assertTrue(solver.solve());
		assertEquals(2000.0, solver.getTotalWeight(), 1e-6);
	}

	@Test
	public void theModelHasAPointAtEachBlockColumnAndDeckboard() {
		Coefficients input = new Coefficients(4, false, false, false, session, 4);
		// the nine top deckboards' centres and the block columns at 3.75 and 44.25 in (the middle one under a board)
		assertArrayEquals(new double[] { 2.75, 3.75, 9.3125, 14.875, 19.4375, 24.0, 28.5625, 33.125, 38.6875, 44.25, 45.25 },
			input.positions, 1e-9);
		assertEquals(6 + 86 * 11, input.nodeCount);
		assertEquals(117 * 11, input.memberCount);
		assertEquals(3, input.kind);
		assertEquals(5.5, input.bearingSamples[0][0], 1e-9);
	}

	@Test
	public void aMirroredCaseReflectsTheBlockColumnsAboutThePalletLength() {
		Coefficients input = new Coefficients(4, false, true, false, session, 4);
		assertArrayEquals(new double[] { 48 - 44.25, 48 - 24.0, 48 - 3.75 }, input.sectionPositions, 1e-9);
	}
}

package app.pallet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.data.UnitLoadPanel;
import app.export.AllowanceDialog;
import app.frame.RackSettingsPanel;
import app.pallet3.GradeSelectionPanel;

/** J6 lumber, J7 load, J8 storage and handling, J36 butted-board allowance: the wizard's inputs and their rules. */
public class DesignInputsTest {
	@Before
	public void newDesign() throws Exception {
		MainView.newDesign();
	}

	// the first species box of the lumber mix all parts of a new stringer pallet share
	private static JComboBox sharedSpecies() throws Exception {
		GradeSelectionPanel mix = MainView.session().getSpecs().getMovementGroups()[0][0];
		Field boxes = GradeSelectionPanel.class.getDeclaredField("gradeBoxes");
		boxes.setAccessible(true);
		return ((JComboBox[]) boxes.get(mix))[0];
	}

	@Test
	public void lumberKeepsASawnSpeciesAndRefusesOsbForStringers() throws Exception {
		MainView.walk("Select Stringer Pallet & View More Inputs", LumberSelectionPanel.class);
		JComboBox species = sharedSpecies();
		SwingUtilities.invokeAndWait(() -> species.setSelectedItem("Southern Yellow Pine (SYP)"));
		GradeSelectionPanel mix = MainView.session().getSpecs().getMovementGroups()[0][0];
		assertEquals("Southern Yellow Pine (SYP)", mix.getSpeciesName(0));
		SwingUtilities.invokeAndWait(() -> species.setSelectedItem("OSB"));
		MainView.current();
		assertTrue(MainView.dialogs.toString(),
			MainView.dialogs.toString().contains("does not allow only OSB lumber to be used for stringers"));
		assertEquals("Southern Yellow Pine (SYP)", species.getSelectedItem());
		assertEquals("Southern Yellow Pine (SYP)", mix.getSpeciesName(0));
	}

	@Test
	public void aPartsOwnLumberIsKeptAndNamedOnTheCustomerSpecifications() throws Exception {
		MainView.walk("Select Block Pallet & View More Inputs", LumberSelectionPanel.class);
		LumberSelectionPanel lumber = (LumberSelectionPanel) MainView.current();
		MainView.press("Each Pallet Part has its own Lumber Mix");
		Field parts = LumberSelectionPanel.class.getDeclaredField("partCombo");
		parts.setAccessible(true);
		JComboBox part = (JComboBox) parts.get(lumber);
		SwingUtilities.invokeAndWait(() -> part.setSelectedItem("  Block"));
		Field shown = LumberSelectionPanel.class.getDeclaredField("mixModel");
		shown.setAccessible(true);
		Field boxes = GradeSelectionPanel.class.getDeclaredField("gradeBoxes");
		boxes.setAccessible(true);
		JComboBox species = ((JComboBox[]) boxes.get(shown.get(lumber)))[0];
		SwingUtilities.invokeAndWait(() -> species.setSelectedItem("Douglas-Fir (DF)"));
		MainView.walk(null, SupportConditionsPanel.class);
		app.pallet4.AnalyzeTest.analyze("Acme Pallets");
		MainView.press("<html><center>Customer/Vendor<br>Specifications</center></html>");
		// the form's lumber lines follow the choice made after they were first filled
		assertTrue(MainView.shows("2) Block:  100% Douglas-Fir"));
	}

	@Test
	public void aPartialLoadIsCentredAndAWrongLengthIsRefused() throws Exception {
		MainView.walk("Select Block Pallet & View More Inputs", LoadConditionPanel.class);
		UnitLoadPanel session = MainView.session();
		MainView.press("Partial Pallet Coverage");
		MainView.type(session.coverageLengthField, "40");
		assertEquals(4.0, session.lengthUnderhangField.getValue(), 1e-9);
		assertEquals(0.0, session.lengthOverhangField.getValue(), 1e-9);
		MainView.type(session.coverageLengthField, "52");
		assertEquals(0.0, session.lengthUnderhangField.getValue(), 1e-9);
		assertEquals(2.0, session.lengthOverhangField.getValue(), 1e-9);
		MainView.type(session.coverageLengthField, "abc");
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("abc is invalid for Length"));
		assertEquals(52.0, session.coverageLengthField.getValue(), 1e-9);
		MainView.type(session.requiredField, "2500");
		assertEquals(2500.0, session.requiredField.getValue(), 1e-9);
	}

	@Test
	public void storageWithoutStackingDropsTheStackedCase() throws Exception {
		MainView.walk("Select Block Pallet & View More Inputs", SupportConditionsPanel.class);
		RackSettingsPanel support = MainView.session().rackSettings;
		assertTrue(support.isModeValid(4));
		MainView.press(support.ralCheck);
		assertFalse(support.isModeValid(4));
		MainView.press(support.ralCheck);
		assertTrue(support.isModeValid(4));
	}

	@Test
	public void theButtedBoardAllowanceIsTakenAndNewDropsIt() throws Exception {
		MainView.press(MainView.menuItem("Reduce Butted Board Length"));
		AllowanceDialog dialog = null;
		for (java.awt.Frame frame : JFrame.getFrames())
			if (frame instanceof AllowanceDialog && frame.isVisible())
				dialog = (AllowanceDialog) frame;
		MainView.press(MainView.find(dialog.getContentPane(), "1/8 inches"));
		assertEquals(0.125, AllowanceDialog.getAllowance(), 1e-9);
		assertFalse(dialog.isDisplayable());
		MainView.newDesign();
		assertEquals(0.0, AllowanceDialog.getAllowance(), 1e-9);
	}
}

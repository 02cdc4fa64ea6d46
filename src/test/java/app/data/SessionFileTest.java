package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.MainView;
import app.pallet2.DesignSelectionPanel;
import app.pallet2.ElvarexPanel3;
import app.pallet2.LoadConditionPanel;
import app.pallet2.LumberSelectionPanel;
import app.pallet3.GradeSelectionPanel;
import app.quanenor.ControlHandler;
import app.quanenor.QuanenorRow;
import ui.Theme;

/** J26 save and open a .BL design, J27 the template file loaded at the start, J40 exit. */
public class SessionFileTest {
	private final File folder = new File(Theme.appHomeDir, "designs");
	private final File design = new File(folder, "design.BL");

	// a template named at the start that is not there: the start goes on, and File offers to drop it
	@BeforeClass
	public static void staleTemplate() throws Exception {
		new File(Theme.appHomeDir).mkdirs();
		Files.write(new File(Theme.appHomeDir, "initFile.txt").toPath(), "missing design".getBytes());
	}

	@Before
	public void newDesign() throws Exception {
		MainView.newDesign();
		folder.mkdirs();
		design.delete();
	}

	// a stringer pallet of Southern Yellow Pine for a 2500 lb payload, saved with File > Save As..
	private void saveADesign() throws Exception {
		MainView.walk("Select Stringer Pallet & View More Inputs", LumberSelectionPanel.class);
		GradeSelectionPanel mix = MainView.session().getSpecs().getMovementGroups()[0][0];
		java.lang.reflect.Field boxes = GradeSelectionPanel.class.getDeclaredField("gradeBoxes");
		boxes.setAccessible(true);
		JComboBox species = ((JComboBox[]) boxes.get(mix))[0];
		SwingUtilities.invokeAndWait(() -> species.setSelectedItem("Southern Yellow Pine (SYP)"));
		MainView.walk(null, LoadConditionPanel.class);
		MainView.type(MainView.session().requiredField, "2500");
		MainView.files.add(design);
		MainView.press(MainView.menuItem("Save As.."));
	}

	private static void open(File file) throws Exception {
		MainView.files.add(file);
		MainView.press(MainView.menuItem("Open"));
	}

	@Test
	public void aSavedDesignOpensAgainAsItWasSaved() throws Exception {
		saveADesign();
		StringBuilder header = new StringBuilder();
		try (DataInputStream in = new DataInputStream(new FileInputStream(design))) {
			for (int i = 0; i < "Best Pallet 4.2.0w".length(); i++)
				header.append(in.readChar());
		}
		assertEquals("Best Pallet 4.2.0w", header.toString());
		MainView.newDesign();
		assertEquals(0.0, MainView.session().requiredField.getValue(), 1e-9);
		open(design);
		UnitLoadPanel session = MainView.session();
		assertEquals(2500.0, session.requiredField.getValue(), 1e-9);
		assertFalse(session.getSpecs().isSingleUseSelected());
		assertEquals("Southern Yellow Pine (SYP)", session.getSpecs().getMovementGroups()[0][0].getSpeciesName(0));
		assertTrue(MainView.current() instanceof DesignSelectionPanel);
		assertEquals(Arrays.asList(), MainView.failures);
		// File > New and Open reset the deckboard controls: each still calls the board handler once a click
		for (AbstractButton box : new AbstractButton[] {QuanenorRow.sideOneBoxA, QuanenorRow.sideTwoBoxA})
			assertEquals(1, Arrays.stream(box.getActionListeners()).filter(l -> l instanceof ControlHandler).count());
	}

	@Test
	public void onlyBlFilesOpenAndATruncatedOneLosesWhatWasCut() throws Exception {
		saveADesign();
		File text = new File(folder, "design.txt");
		Files.copy(design.toPath(), text.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		open(text);
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("All Best Pallet files end with .BL"));
		File truncated = new File(folder, "truncated.BL");
		Files.copy(design.toPath(), truncated.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		try (RandomAccessFile cut = new RandomAccessFile(truncated, "rw")) {
			cut.setLength(1020);
		}
		MainView.newDesign();
		open(truncated);
		assertEquals(0.0, MainView.session().requiredField.getValue(), 1e-9);
		assertTrue(MainView.current() instanceof DesignSelectionPanel);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void closingTheWindowOffersToSaveAndWritesThePrintOrder() throws Exception {
		File printOrder = new File(Theme.appHomeDir, "printOrder.txt");
		printOrder.delete();
		ElvarexPanel3.dirty = true;
		MainView.answers.add(JOptionPane.YES_OPTION);
		MainView.files.add(design);
		JFrame frame = MainView.frame();
		MainView.refuseExit();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					((WindowListener) frame).windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
					fail("the program goes on");
				} catch (SecurityException exit) {
					assertEquals("exit 0", exit.getMessage());
				}
			});
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(MainView.dialogs.get(0).contains("Do you want to save your work before exiting?"));
		assertTrue(design.exists());
		assertTrue(printOrder.exists());
	}

	@Test
	public void theTemplateFileIsLoadedAtTheStartAndCanBeDropped() throws Exception {
		saveADesign();
		File init = new File(Theme.appHomeDir, "initFile.txt");
		MainView.press(MainView.menuItem("Set Template File"));
		assertEquals(design.getAbsolutePath(), new String(Files.readAllBytes(init.toPath())).trim());
		MainView.newDesign();
		SwingUtilities.invokeAndWait(() -> {
			try {
				MainView.main().loadInitFile();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals(2500.0, MainView.session().requiredField.getValue(), 1e-9);
		MainView.press(MainView.menuItem("Drop Use of Template File"));
		assertFalse(init.exists());
	}
}

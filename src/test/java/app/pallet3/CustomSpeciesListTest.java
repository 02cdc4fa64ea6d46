package app.pallet3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.MainView;
import app.i18n.SimpleItem;
import ui.Theme;

/** J33: Tools > Create Custom Species List, saved to customList.bin and read again at the next start. */
public class CustomSpeciesListTest {
	private static CustomSpeciesPanel shown() {
		for (Frame frame : Frame.getFrames())
			for (Component component : ((Container) frame).getComponents()) {
				CustomSpeciesPanel panel = find(component);
				if (panel != null)
					return panel;
			}
		return null;
	}

	private static CustomSpeciesPanel find(Component component) {
		if (component instanceof CustomSpeciesPanel)
			return (CustomSpeciesPanel) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				CustomSpeciesPanel panel = find(child);
				if (panel != null)
					return panel;
			}
		return null;
	}

	@Test
	public void aSpeciesAddedToTheCustomListIsSavedAndReadAgain() throws Exception {
		MainView.main();
		MainView.press(MainView.menuItem("Create Custom Species List"));
		CustomSpeciesPanel editor = shown();
		MainView.press(MainView.find(editor, "Oak (OAK)").getParent());
		MainView.press(MainView.find(editor, "Top"));
		MainView.press(MainView.find(editor, "Finish and Save"));
		File saved = new File(Theme.appHomeDir, "customList.bin");
		assertTrue(saved.exists());
		SwingUtilities.invokeAndWait(() -> LumberProperties.setCustomSpecies(null));
		CustomSpeciesPanel.loadCustomList();
		SimpleItem[] custom = LumberProperties.getCustomSpecies();
		assertEquals(1, custom.length);
		assertEquals("Oak (OAK)", custom[0].getDisplayText());
		// the emptied list is saved empty
		MainView.press(MainView.menuItem("Create Custom Species List"));
		editor = shown();
		MainView.press(MainView.find(editor, "Oak (OAK)").getParent());
		MainView.press(MainView.find(editor, "Remove From Custom List"));
		MainView.press(MainView.find(editor, "Finish and Save"));
		SwingUtilities.invokeAndWait(() -> LumberProperties.setCustomSpecies(null));
		CustomSpeciesPanel.loadCustomList();
		assertEquals(0, LumberProperties.getCustomSpecies().length);
	}
}

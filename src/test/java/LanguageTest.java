import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import app.MainView;
import app.data.ByteWriter;
import ui.Theme;

/** J37: a .tbp translation named on the command line, then Español from the bottom bar. */
public class LanguageTest {
	// one record of the .tbp format: the English item (its text and description), then its translation
	private static void record(ByteWriter out, String description, String text, String translation) throws Exception {
		out.writeInt(2);
		out.writeString(description);
		out.writeString(text);
		out.writeInt(1);
		out.writeString(translation);
	}

	@Test
	public void theTranslationGivenAtTheStartIsShownInSpanish() throws Exception {
		File translation = new File(Theme.appHomeDir, "spanish.tbp");
		translation.getParentFile().mkdirs();
		ByteWriter out = new ByteWriter(translation);
		record(out, "Select for file actions in menu.", "File", "Archivo");
		record(out, "Select for help choices in menu.", "Help", "Ayuda");
		out.close();
		BestPallet.main(new String[] {new File(".").getCanonicalFile().toPath()
			.relativize(translation.getCanonicalFile().toPath()).toString()});
		MainView.main();
		MainView.press(MainView.find(MainView.main(), "Español"));
		assertEquals("Archivo", MainView.main().menuBar.getMenu(0).getText());
		assertEquals("Ayuda", MainView.main().menuBar.getMenu(4).getText());
		assertEquals("Export", MainView.main().menuBar.getMenu(1).getText());
		MainView.press(MainView.find(MainView.main(), "English"));
		assertEquals("File", MainView.main().menuBar.getMenu(0).getText());
		assertTrue(MainView.dialogs.isEmpty());
	}
}

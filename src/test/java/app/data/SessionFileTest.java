package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

import app.MainView;

public class SessionFileTest {
	@Test
	public void savingADesignWritesABestPalletSessionFile() throws Exception {
		File file = File.createTempFile("design", ".BL");
		file.deleteOnExit();
		ByteWriter out = new ByteWriter(file);
		MainView.session().createSaveFile(false, file, out);
		out.close();
		StringBuilder header = new StringBuilder();
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			for (int i = 0; i < "Best Pallet 4.2.0w".length(); i++)
				header.append(in.readChar());
		}
		assertEquals("Best Pallet 4.2.0w", header.toString());
		assertTrue(file.length() > 1000);
	}
}

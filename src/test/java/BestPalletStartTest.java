import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import app.MainView;
import app.activation.ActivationWizard;
import app.activation.LicensePanel;
import app.data.MainPanel;
import ui.Theme;

/** The real start and J1: without a vendor's code the program stays on the activation screens. */
public class BestPalletStartTest {
	// no activation request from an earlier run: the licence state lives in the Java preferences under the test home
	@BeforeClass
	public static void firstStart() throws Exception {
		File preferences = new File(System.getProperty("user.home"), ".java");
		if (preferences.exists())
			try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(preferences.toPath())) {
				paths.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
	}

	private static BestPallet start() throws Exception {
		BestPallet[] frame = new BestPallet[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame[0] = new BestPallet();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return frame[0];
	}

	@Test
	public void theRealStartShowsTheActivationScreenAndNotTheMainView() throws Exception {
		BestPallet frame = start();
		assertTrue(frame.isVisible());
		assertNotNull(MainView.first(frame.getContentPane(), JTextField.class));
		assertEquals(null, MainView.first(frame.getContentPane(), MainPanel.class));
		frame.dispose();
	}

	@Test
	public void activationAsksForTheInvoiceTheAgreementAndARequestButActivatesNothing() throws Exception {
		MainView.watchDialogs();
		BestPallet frame = start();
		Container screen = frame.getContentPane();
		MainView.press(MainView.find(screen, "Create e-mail text to cut and paste at a later date."));
		MainView.current();
		assertTrue(MainView.dialogs.toString().contains("An invoice ID is required."));
		SwingUtilities.invokeAndWait(() -> MainView.first(screen, JTextField.class).setText("INV-42"));
		MainView.press(MainView.find(screen, "Create e-mail text to cut and paste at a later date."));
		assertNotNull(MainView.first(screen, LicensePanel.class));
		MainView.press(MainView.find(screen, "accept"));
		File request = new File(Theme.appHomeDir, "request.txt");
		MainView.files.add(request);
		MainView.refuseExit();
		try {
			MainView.press(MainView.find(screen, "Press to create a file for inclusion in an e-mail."));
		} catch (Exception exit) {
			// the program ends once the request is written
		} finally {
			System.setSecurityManager(null);
		}
		String text = new String(Files.readAllBytes(request.toPath()));
		assertTrue(text, text.contains("INV-42") && text.contains("please send to support@northwind.example"));
		// the next start asks for the code; a made-up one is refused
		ActivationWizard wizard = new ActivationWizard();
		assertFalse(wizard.checkLicense());
		BestPallet next = start();
		SwingUtilities.invokeAndWait(() -> MainView.first(next.getContentPane(), JTextField.class).setText("ABCD-1234"));
		MainView.press(MainView.find(next.getContentPane(), "Activation code is ready."));
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("ABCD-1234 is not a valid activation code"));
		assertFalse(new ActivationWizard().isActivated());
	}
}

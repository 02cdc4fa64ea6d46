package app;

import java.awt.BorderLayout;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.activation.ActivationWizard;
import app.data.MainPanel;
import app.data.TitleSettable;
import app.data.UnitLoadPanel;

/** The main view built behind the licence check the way BestPallet.buildMainView builds it. */
public final class MainView {
	private static final class Frame extends JFrame implements TitleSettable {
	}

	private static MainPanel main;

	public static synchronized MainPanel main() throws Exception {
		if (main == null)
			SwingUtilities.invokeAndWait(() -> {
				Frame frame = new Frame();
				JPanel content = new JPanel(new BorderLayout());
				frame.getContentPane().add(content);
				MainPanel.loadIcons();
				main = new MainPanel(frame, new ActivationWizard(), content);
				content.add(main, BorderLayout.CENTER);
				frame.setJMenuBar(main.menuBar);
			});
		return main;
	}

	/** The design session the main view works on. */
	public static UnitLoadPanel session() throws Exception {
		Field field = MainPanel.class.getDeclaredField("session");
		field.setAccessible(true);
		return (UnitLoadPanel) field.get(main());
	}
}

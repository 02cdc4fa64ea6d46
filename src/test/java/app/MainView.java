package app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.layout.ScreenScale;
import ui.Theme;

/**
 * The main view BestPallet.buildMainView builds once the activation hands on to it (the licence check refuses here), and a user's hands on it:
 * pressing buttons and switches, reading the screen shown, closing the message dialogs a job opens (their texts are kept).
 */
public final class MainView {
	private static MainPanel main;
	/** The texts of the dialogs closed so far, and the exceptions thrown on the event thread. */
	public static final List<String> dialogs = new ArrayList<>();
	/** The files the next file choosers take, and the answers the next option dialogs (or RGB colours the colour choosers) get (else they are closed). */
	public static final List<File> files = new ArrayList<>();
	public static final List<Integer> answers = new ArrayList<>();
	public static final List<Throwable> failures = new ArrayList<>();

	public static synchronized MainPanel main() throws Exception {
		if (main == null) {
			SwingUtilities.invokeAndWait(() -> {
				Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
				try {
					// the real start, its licence check refusing, then the view the activation hands on to
					ScreenScale.initScreen();
					Class<?> start = Class.forName("BestPallet");
					JFrame frame = (JFrame) start.getConstructor().newInstance();
					((JPanel) field(start, "contentPanel", frame)).removeAll();
					Method build = start.getDeclaredMethod("buildMainView");
					build.setAccessible(true);
					build.invoke(frame);
					main = (MainPanel) field(start, "palletView", frame);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			watchDialogs();
		}
		return main;
	}

	private static Thread closer;

	/** From now on the message dialogs are read and closed, and the file choosers and option dialogs answered. */
	public static synchronized void watchDialogs() {
		if (closer == null) {
			closer = new Thread(MainView::closeDialogs);
			closer.setDaemon(true);
			closer.start();
		}
	}

	private static Object field(Class<?> owner, String name, Object target) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static void closeDialogs() {
		while (true) {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> {
					for (Window window : Window.getWindows())
						if (window instanceof Dialog && window.isVisible()) {
							StringBuilder text = new StringBuilder();
							texts(window, text);
							dialogs.add(text.toString());
							JFileChooser chooser = first(window, JFileChooser.class);
							JOptionPane pane = first(window, JOptionPane.class);
							JColorChooser colours = first(window, JColorChooser.class);
							if (chooser != null && !files.isEmpty()) {
								chooser.setSelectedFile(files.remove(0));
								chooser.approveSelection();
							} else if (pane != null && !answers.isEmpty())
								pane.setValue(answers.remove(0));
							else if (colours != null && !answers.isEmpty()) {
								colours.setColor(new Color(answers.remove(0)));
								((AbstractButton) find(window, "OK")).doClick();
							}
							else
								window.dispose();
						}
				});
			} catch (Exception e) {
				return;
			}
		}
	}

	/** The first component of this type in the component or below it. */
	public static <T> T first(Component component, Class<T> type) {
		if (type.isInstance(component))
			return type.cast(component);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				T found = first(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void texts(Component component, StringBuilder text) {
		if (component instanceof JLabel && ((JLabel) component).getText() != null)
			text.append(((JLabel) component).getText()).append('\n');
		else if (component instanceof JTextComponent)
			text.append(((JTextComponent) component).getText()).append('\n');
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				texts(child, text);
	}

	/** The design session the main view works on. */
	public static UnitLoadPanel session() throws Exception {
		return (UnitLoadPanel) field("session");
	}

	/** The screen the main view shows. */
	public static Component current() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
		return (Component) field("currentPanel");
	}

	private static Object field(String name) throws Exception {
		return field(MainPanel.class, name, main());
	}

	/** The button or label of the current screen with this text. */
	public static Component find(String text) throws Exception {
		return find((Container) current(), text);
	}

	public static Component find(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
				|| child instanceof JLabel && text.equals(((JLabel) child).getText()))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Whether some text of the current screen holds this one. */
	public static boolean shows(String text) throws Exception {
		return shows(current(), text);
	}

	/** Whether some text in this component holds this one. */
	public static boolean shows(Component where, String text) {
		StringBuilder all = new StringBuilder();
		texts(where, all);
		return all.toString().contains(text);
	}

	/** Clicks a button, or presses the mouse on a label or switch. */
	public static void press(Component component) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (component instanceof AbstractButton)
				((AbstractButton) component).doClick(0);
			else
				for (MouseListener listener : component.getMouseListeners()) {
					listener.mousePressed(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
					listener.mouseReleased(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
					listener.mouseClicked(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
				}
		});
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	public static void press(String text) throws Exception {
		Component component = find(text);
		if (component == null)
			throw new AssertionError("no \"" + text + "\" on " + current().getClass().getSimpleName());
		press(component);
	}

	/** The wizard's Next switch. */
	public static void next() throws Exception {
		press(Theme.modeTwoSwitch);
	}

	/** Presses the start button (if any), then Next until the given step shows; returns the names of the steps shown. */
	public static List<String> walk(String start, Class<?> step) throws Exception {
		if (start != null)
			press(start);
		List<String> steps = new ArrayList<>();
		for (int i = 0; i < 12 && !step.isInstance(current()); i++) {
			steps.add(current().getClass().getSimpleName());
			next();
		}
		steps.add(current().getClass().getSimpleName());
		return steps;
	}

	/** The menu item with this text. */
	public static JMenuItem menuItem(String text) throws Exception {
		for (int i = 0; i < main().menuBar.getMenuCount(); i++)
			for (Component item : main().menuBar.getMenu(i).getMenuComponents())
				if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText()))
					return (JMenuItem) item;
		throw new AssertionError("no menu item " + text);
	}

	/** Types into a field the way a user does: the text, then Enter. */
	public static void type(Container field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Component child : field.getComponents())
				if (child instanceof JTextField) {
					((JTextField) child).setText(text);
					((JTextField) child).postActionEvent();
				}
		});
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** Whether a print job was offered: its print dialog (closed unanswered) where a printer is, the JDK's refusal where none is. */
	public static boolean printOffered() {
		String shown = dialogs.toString();
		return shown.contains("No print service found.") || shown.contains("Number of copies:");
	}

	/** The shown window with this title, or null. */
	public static JFrame window(String title) {
		for (java.awt.Frame frame : java.awt.Frame.getFrames())
			if (frame.isVisible() && title.equals(frame.getTitle()))
				return (JFrame) frame;
		return null;
	}

	/** The window of the main view. */
	public static JFrame frame() throws Exception {
		return (JFrame) SwingUtilities.getWindowAncestor(main());
	}

	/** File > New, then a stringer pallet taken through the wizard with its defaults, up to the storage and handling step. */
	public static void designStringerPallet() throws Exception {
		newDesign();
		walk("Select Stringer Pallet & View More Inputs", app.pallet2.SupportConditionsPanel.class);
	}

	/** Presses one of the Input, View/Edit and Analyze tabs. */
	public static void tab(int index) throws Exception {
		press(((JLabel[]) field("tabLabels"))[index]);
	}

	/** Until it is taken away again, a System.exit throws a SecurityException "exit <status>" instead of ending the tests. */
	public static void refuseExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
	}

	/** File > New. */
	public static void newDesign() throws Exception {
		press(main().menuBar.getMenu(0).getItem(0));
		failures.clear();
		dialogs.clear();
		files.clear();
		answers.clear();
	}
}

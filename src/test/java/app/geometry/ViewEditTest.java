package app.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;


import org.junit.Before;
import org.junit.Test;

import app.MainView;
import app.pallet2.SupportConditionsPanel;

/** J9: the View/Edit tab shows the designed pallet in 3-D (views, a deckboard selected and moved, zoom, turning), and asks for a pallet first; J10 colouring a part; J12 printing the view. */
public class ViewEditTest {
	@Before
	public void newDesign() throws Exception {
		MainView.newDesign();
	}

	/** A pallet designed through the wizard with its defaults, the window at a working size, the View/Edit tab. */
	private static void view(String start) throws Exception {
		MainView.walk(start, SupportConditionsPanel.class);
		javax.swing.JFrame frame = MainView.frame();
		javax.swing.SwingUtilities.invokeAndWait(() -> frame.setSize(1280, 1000));
		MainView.tab(1);
	}

	@Test
	public void theDesignedPalletIsShownFromEachSide() throws Exception {
		view("Select Block Pallet & View More Inputs");
		assertTrue(MainView.current() instanceof ViewEditPanel);
		for (String view : new String[] {"Top View", "End View", "Side View", "Default View"})
			MainView.press(view);
		app.constants.ModelPanel view = MainView.first(MainView.current(), app.constants.ModelPanel.class);
		assertTrue(view.isShowing());
		// the pallet's boards drawn by OpenGL: pixels of more than one colour, the wood filling the view fitted to the
		// pallet's 48 x 40 x 5.563 in box (a box standing 48 in tall leaves it a third smaller)
		Thread.sleep(500);
		java.awt.image.BufferedImage image = image(view);
		assertTrue(colours(image) > 10);
		int wood = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				java.awt.Color pixel = new java.awt.Color(image.getRGB(x, y));
				if (pixel.getRed() > 150 && pixel.getGreen() > 100 && pixel.getRed() - pixel.getBlue() > 60)
					wood++;
			}
		assertTrue(wood + " wood pixels", wood > 0.045 * image.getWidth() * image.getHeight());
		assertEquals(Arrays.asList(), MainView.failures);
	}

	public static int redPixels(java.awt.Component view) throws Exception {
		java.awt.image.BufferedImage image = image(view);
		int red = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				java.awt.Color pixel = new java.awt.Color(image.getRGB(x, y));
				if (pixel.getRed() > 150 && pixel.getGreen() < 60 && pixel.getBlue() < 60)
					red++;
			}
		return red;
	}

	@Test
	public void aClickedFaceTakesTheChosenColourUntilAllColouringIsErased() throws Exception {
		view("Select Block Pallet & View More Inputs");
		MainView.press("Colors");
		MainView.answers.add(0xff0000);
		MainView.press("Color Selection Tool");
		app.constants.ModelPanel view = MainView.first(MainView.current(), app.constants.ModelPanel.class);
		assertEquals(0, redPixels(view));
		// a click on the top of a deckboard, below the middle of the view
		int x = view.getWidth() / 2, y = view.getHeight() / 2 + 50;
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			for (java.awt.event.MouseListener listener : view.getMouseListeners())
				listener.mousePressed(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1,
					false, java.awt.event.MouseEvent.BUTTON1));
		});
		assertTrue(redPixels(view) > 500);
		MainView.press("<html><center>Erase<br>All Coloring</center></html>");
		assertEquals(0, redPixels(view));
		MainView.press("Copy From Pallet");
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("No faces are click colored to pick."));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	private static void mouse(java.awt.Component view, int id, int x, int y) throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			java.awt.event.MouseEvent event = new java.awt.event.MouseEvent(view, id, 0, 0, x, y, 1, false,
				java.awt.event.MouseEvent.BUTTON1);
			for (java.awt.event.MouseListener listener : view.getMouseListeners())
				if (id == java.awt.event.MouseEvent.MOUSE_PRESSED)
					listener.mousePressed(event);
				else
					listener.mouseReleased(event);
			for (java.awt.event.MouseMotionListener listener : view.getMouseMotionListeners())
				if (id == java.awt.event.MouseEvent.MOUSE_DRAGGED)
					listener.mouseDragged(event);
		});
	}

	@Test
	public void aDeckboardIsSelectedAndMovedAndTheViewZoomedAndTurned() throws Exception {
		view("Select Stringer Pallet & View More Inputs");
		app.constants.ModelPanel view = MainView.first(MainView.current(), app.constants.ModelPanel.class);
		// a click on a deckboard shows where it and its mirror lie and how wide it is; the right arrow key moves it 1/16 in
		mouse(view, java.awt.event.MouseEvent.MOUSE_PRESSED, view.getWidth() / 2, view.getHeight() / 2 - 50);
		java.lang.reflect.Field board = ViewMouseHandler.class.getDeclaredField("model");
		board.setAccessible(true);
		StringerPanel deck = (StringerPanel) board.get(view);
		assertEquals("3.5 in", label(deck, "thicknessLabel"));
		double location = Double.parseDouble(label(deck, "xValueLabel").replace(" in", ""));
		// the board's left edge and that of its mirror on the 48 in stringers
		assertEquals(48.0 - 3.5, location + Double.parseDouble(label(deck, "yValueLabel").replace(" in", "")), 1e-6);
		java.awt.image.BufferedImage before = image(view);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			for (java.awt.event.KeyListener listener : view.getKeyListeners())
				listener.keyPressed(new java.awt.event.KeyEvent(view, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
					java.awt.event.KeyEvent.VK_RIGHT, java.awt.event.KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(location + 0.0625, Double.parseDouble(label(deck, "xValueLabel").replace(" in", "")), 1e-3);
		// the move mode turns the pallet as the mouse drags; the zoom enlarges it
		java.lang.reflect.Field move = ViewEditPanel.class.getDeclaredField("moveModeButton");
		move.setAccessible(true);
		MainView.press((java.awt.Component) move.get(MainView.current()));
		mouse(view, java.awt.event.MouseEvent.MOUSE_PRESSED, 100, 100);
		mouse(view, java.awt.event.MouseEvent.MOUSE_DRAGGED, 160, 120);
		mouse(view, java.awt.event.MouseEvent.MOUSE_RELEASED, 160, 120);
		java.awt.image.BufferedImage turned = image(view);
		assertTrue(differ(before, turned));
		java.lang.reflect.Field zoom = ViewEditPanel.class.getDeclaredField("zoomInPanel");
		zoom.setAccessible(true);
		MainView.press((java.awt.Component) zoom.get(MainView.current()));
		assertTrue(differ(turned, image(view)));
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void aBlockPalletsDeckboardIsSelectedAndMoved() throws Exception {
		view("Select Block Pallet & View More Inputs");
		app.constants.ModelPanel view = MainView.first(MainView.current(), app.constants.ModelPanel.class);
		mouse(view, java.awt.event.MouseEvent.MOUSE_PRESSED, view.getWidth() / 2, view.getHeight() / 2 - 50);
		app.quanenor.BoardPiece board = app.quanenor.QuanenorRow.secondarySelection;
		assertTrue(board != null && board.highlighted && board.type == 0);
		java.lang.reflect.Field readout = QuanenorPanel.class.getDeclaredField("widthLabel");
		readout.setAccessible(true);
		QuanenorPanel deck = MainView.first(MainView.current(), QuanenorPanel.class);
		assertEquals(board.getX1() - board.getX0(), Double.parseDouble(((javax.swing.JLabel) readout.get(deck)).getText().replace(" in", "")), 1e-6);
		double start = board.getX0();
		javax.swing.SwingUtilities.invokeAndWait(() -> deck.keyPressed(new java.awt.event.KeyEvent(view,
			java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_RIGHT, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
		assertEquals(start + 0.0625, app.quanenor.QuanenorRow.secondarySelection.getX0(), 1e-6);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	private static String label(StringerPanel deck, String name) throws Exception {
		java.lang.reflect.Field field = StringerPanel.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((javax.swing.JLabel) field.get(deck)).getText().trim();
	}

	public static java.awt.image.BufferedImage image(java.awt.Component view) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
			java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.swing.SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
		return image;
	}

	private static int colours(java.awt.image.BufferedImage image) {
		java.util.Set<Integer> colours = new java.util.HashSet<>();
		for (int y = 0; y < image.getHeight(); y += 2)
			for (int x = 0; x < image.getWidth(); x += 2)
				colours.add(image.getRGB(x, y));
		return colours.size();
	}

	private static boolean differ(java.awt.image.BufferedImage one, java.awt.image.BufferedImage other) {
		for (int y = 0; y < one.getHeight(); y += 2)
			for (int x = 0; x < one.getWidth(); x += 2)
				if (one.getRGB(x, y) != other.getRGB(x, y))
					return true;
		return false;
	}

	@Test
	public void thePrintedViewShowsThePallet() throws Exception {
		MainView.walk("Select Block Pallet & View More Inputs", SupportConditionsPanel.class);
		MainView.tab(1);
		MainView.answers.add(javax.swing.JOptionPane.OK_OPTION);
		MainView.press("Print");
		assertTrue(MainView.dialogs.toString(), MainView.printOffered());
		// the page the print job got, drawn by itself onto a sheet of paper: header and the OpenGL snapshot of the pallet
		java.lang.reflect.Field preview = ViewEditPanel.class.getDeclaredField("previewPanel");
		preview.setAccessible(true);
		app.pallet4.PrintPreviewPanel page = (app.pallet4.PrintPreviewPanel) preview.get(MainView.current());
		java.awt.print.PageFormat paper = new java.awt.print.PageFormat();
		java.awt.image.BufferedImage sheet = new java.awt.image.BufferedImage((int) paper.getWidth(), (int) paper.getHeight(),
			java.awt.image.BufferedImage.TYPE_INT_RGB);
		int[] result = new int[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> result[0] = page.print(sheet.createGraphics(), paper, 0));
		assertEquals(java.awt.print.Printable.PAGE_EXISTS, result[0]);
		assertTrue(colours(sheet) > 10);
		assertEquals(Arrays.asList(), MainView.failures);
	}

	@Test
	public void withoutAPalletTheViewAsksForOneFirst() throws Exception {
		MainView.tab(1);
		MainView.current();
		assertTrue(MainView.dialogs.toString(), MainView.dialogs.toString().contains("A pallet must be defined prior to viewing"));
	}
}

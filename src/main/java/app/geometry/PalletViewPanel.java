/*
 * Shows a 3D pallet and container scene in the center of a border layout, with four fixed camera
 * presets on top and a scrollable gray side column holding three action buttons, two
 * press-and-hold rotate holders and two cursor-mode buttons. rebuildScene builds the scene from a
 * new ContainerModel3D made from the callback model and the pallet panel, and restores the zoom
 * and two angles kept in rotation. Because each rebuild replaces scene, captureRotation has to
 * read the old scene first, which is why refresh, both navigation buttons and printing call it
 * before anything else. The constructor ends with rebuildScene, so scene stays null until
 * construction completes.
 */
package app.geometry;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.container.ContainerModel3D;
import app.container.LoadLimitModel;
import app.container.MixedLoadPanel;
import app.container.PalletPanel;
import app.data.MainPanel;
import app.i18n.ClickHandler;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet4.ContainerReportPanel;
import app.pallet4.PalletMenuPanel;
import app.print.BasePanel;
import app.units.Refreshable;
import ui.BoxFactory;

public final class PalletViewPanel extends JPanel implements ActionListener, MouseListener, WindowListener, ClickHandler, Refreshable {
	private JPanel sidePanel;
	private JPanel bottomPanel;
	private JPanel topPanel;
	private Box toolbar;
	/**
	 * Package-visible; a press on either rotate holder sets it true and any mouse release reaching
	 * this listener sets it false.
	 */
	boolean dragging;
	private JLabel firstLabel;
	private JLabel secondLabel;
	private JPanel firstPanel;
	private JPanel secondPanel;
	private JButton startButton;
	private JButton stopButton;
	/**
	 * Taken from startButton before any highlighting, so the mode buttons and holders can be
	 * returned to the platform default color.
	 */
	private Color defaultBackground;
	private Toolkit toolkit;
	private Image cursorImage;
	private Point hotspot;
	/**
	 * Built from an image path relative to the working directory, with its hotspot at the image's
	 * top-left corner; it is set only while startButton's mode is chosen.
	 */
	private Cursor handCursor;
	private JButton frontButton;
	private JButton backButton;
	private JButton leftButton;
	private JButton rightButton;
	private JButton zoomInButton;
	private JButton zoomOutButton;
	private JButton resetButton;
	private JLabel frontLabel;
	private JLabel helpLabel;
	/**
	 * Replaced on every rebuildScene; the view presets, captureRotation and the auto-repeat
	 * rotation all act on the current instance.
	 */
	private ModelPanel scene;
	private ContainerModel3D sceneBuilder;
	/**
	 * Static, so all instances and addTitleTo share one registered item with its default text and
	 * description.
	 */
	private static SimpleItem title = SimpleItem.add("Mixed SKUs View", "Title for screen that generates reports of placing pallets in a shipping container.");
	private JLabel titleLabel;
	private JPanel centerPanel;
	private LoadLimitModel parentView;
	private PalletPanel sceneModel;
	private MainPanel settings;
	private MixedLoadPanel listener;
	/**
	 * Index 0 goes to zoomTo and indexes 1 and 2 go to moveTo; the starting values {0.8, 45.0,
	 * isometricAngle} match the front preset, so the first build looks as if frontButton had been
	 * pressed.
	 */
	private double[] rotation;

	/**
	 * Stores the callback model, pallet panel, settings panel and listener panel, lays out the
	 * side, top, bottom and center areas, and finishes by building the scene.
	 */
	public PalletViewPanel(LoadLimitModel callback, PalletPanel sceneModel, MainPanel settings, MixedLoadPanel listener) {
		sidePanel = new JPanel();
		bottomPanel = new JPanel();
		topPanel = new JPanel();
		toolbar = Box.createHorizontalBox();
		dragging = false;
		firstLabel = new JLabel(MainPanel.zoomInIcon);
		secondLabel = new JLabel(MainPanel.zoomOutIcon);
		firstPanel = null;
		secondPanel = null;
		startButton = new JButton(MainPanel.horizontalMoveIcon);
		stopButton = new JButton(MainPanel.arrowIcon);
		defaultBackground = startButton.getBackground();
		toolkit = Toolkit.getDefaultToolkit();
		cursorImage = toolkit.getImage("data/hmove2.png");
		hotspot = new Point(0, 0);
		handCursor = toolkit.createCustomCursor(cursorImage, hotspot, ViewEditPanel.rotateText.getDisplayText());
		frontButton = new JButton(ViewEditPanel.defaultViewText.getDisplayText());
		backButton = new JButton(ViewEditPanel.topViewText.getDisplayText());
		leftButton = new JButton(ViewEditPanel.endViewText.getDisplayText());
		rightButton = new JButton(ViewEditPanel.sideViewText.getDisplayText());
		zoomInButton = new JButton(PalletLabels.backButton.getDisplayText());
		zoomOutButton = new JButton(PalletLabels.outputButton.getDisplayText());
		resetButton = new JButton(PalletLabels.printButton.getDisplayText());
		frontLabel = new JLabel(ViewEditPanel.displayHeaderText.getDisplayText());
		helpLabel = new JLabel(ViewEditPanel.controlsHeaderText.getDisplayText());
		scene = null;
		sceneBuilder = null;
		titleLabel = new JLabel(title.getDisplayText(), SwingConstants.CENTER);
		centerPanel = new JPanel(new BorderLayout());
		rotation = new double[]{0.8, 45.0, PalletRenderer.isometricAngle};
		parentView = callback;
		this.sceneModel = sceneModel;
		this.settings = settings;
		this.listener = listener;
		setBackground(Color.WHITE);
		setPreferredSize(ScaledSize.createSize(500, 500));
		setLayout(new BorderLayout());
		sidePanel.setBackground(Color.GRAY);
		sidePanel.setPreferredSize(ScaledSize.createSize(170, 430));
		sidePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		bottomPanel.setBackground(Color.WHITE);
		bottomPanel.setPreferredSize(ScaledSize.createSize(500, 30));
		bottomPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		toolbar.setBackground(Color.WHITE);
		var buttonSize = new ScaledSize(170, 35);
		zoomInButton.setPreferredSize(buttonSize.getSize());
		zoomInButton.addActionListener(this);
		zoomOutButton.setPreferredSize(buttonSize.getSize());
		zoomOutButton.addActionListener(this);
		resetButton.setPreferredSize(buttonSize.getSize());
		resetButton.addActionListener(this);
		GLProfile profile = GLProfile.getDefault();
		GLCapabilities caps = new GLCapabilities(profile);
		caps.setDoubleBuffered(true);
		frontButton.addActionListener(this);
		backButton.addActionListener(this);
		leftButton.addActionListener(this);
		rightButton.addActionListener(this);
		// Each rotate holder gets this panel as its mouse listener, which routes presses to
		// mousePressed and the auto-repeat.
		firstPanel = createHolder(firstLabel);
		secondPanel = createHolder(secondLabel);
		startButton.addActionListener(this);
		startButton.setPreferredSize(ScaledSize.createSize(50, 60));
		stopButton.addActionListener(this);
		stopButton.setPreferredSize(ScaledSize.createSize(50, 60));
		sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.Y_AXIS));
		sidePanel.add(Box.createVerticalGlue());
		sidePanel.add(BoxFactory.centerComponent(frontLabel));
		sidePanel.add(new JLabel(" "));
		sidePanel.add(BoxFactory.centerComponent(zoomInButton));
		sidePanel.add(new JLabel(" "));
		sidePanel.add(BoxFactory.centerComponent(zoomOutButton));
		sidePanel.add(new JLabel(" "));
		sidePanel.add(BoxFactory.centerComponent(resetButton));
		sidePanel.add(Box.createVerticalGlue());
		var helpPanel = new JPanel();
		helpPanel.setBackground(Color.GRAY);
		helpPanel.setPreferredSize(ScaledSize.createSize(150, 150));
		var movePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		movePanel.setBackground(Color.GRAY);
		movePanel.add(firstPanel);
		movePanel.add(secondPanel);
		helpPanel.add(movePanel);
		var startPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		startPanel.setBackground(Color.GRAY);
		startPanel.add(startButton);
		startPanel.add(stopButton);
		helpPanel.add(startPanel);
		sidePanel.add(BoxFactory.centerComponent(helpLabel));
		sidePanel.add(helpPanel);
		toolbar.add(frontButton);
		toolbar.add(backButton);
		toolbar.add(leftButton);
		toolbar.add(rightButton);
		topPanel.setBackground(Color.WHITE);
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		topPanel.add(Box.createHorizontalGlue());
		topPanel.add(toolbar);
		topPanel.add(Box.createHorizontalGlue());
		// Style 1 is Font.BOLD.
		titleLabel.setFont(new Font("Serif", 1, 48));
		// The same scroll-pane wrapping and four add calls are repeated after printing, because
		// printing removes every child of this panel.
		var sidePane = PalletMenuPanel.createScrollPane(sidePanel);
		sidePane.setVerticalScrollBarPolicy(20);
		sidePane.setHorizontalScrollBarPolicy(31);
		add(sidePane, "West");
		add(topPanel, "North");
		add(bottomPanel, "South");
		add(centerPanel, "Center");
		rebuildScene();
	}

	@Override
	public final void refresh() {
		// The old scene's view must be read before rebuildScene replaces it, and setView then
		// reapplies the whole captured array to the new scene.
		captureRotation();
		rebuildScene();
		scene.setView(rotation);
	}

	@Override
	public final void onActivate() {
		// Reads every icon and text again from the same sources the constructor used, so the
		// buttons and headers show whatever those sources return at activation time.
		firstLabel.setIcon(MainPanel.zoomInIcon);
		secondLabel.setIcon(MainPanel.zoomOutIcon);
		startButton.setIcon(MainPanel.horizontalMoveIcon);
		stopButton.setIcon(MainPanel.arrowIcon);
		frontButton.setText(ViewEditPanel.defaultViewText.getDisplayText());
		backButton.setText(ViewEditPanel.topViewText.getDisplayText());
		leftButton.setText(ViewEditPanel.endViewText.getDisplayText());
		rightButton.setText(ViewEditPanel.sideViewText.getDisplayText());
		zoomInButton.setText(PalletLabels.backButton.getDisplayText());
		zoomOutButton.setText(PalletLabels.outputButton.getDisplayText());
		resetButton.setText(PalletLabels.printButton.getDisplayText());
		frontLabel.setText(ViewEditPanel.displayHeaderText.getDisplayText());
		helpLabel.setText(ViewEditPanel.controlsHeaderText.getDisplayText());
	}

	/**
	 * A 50 by 60 scaled light-blue panel with the label centered; because the mouse listener is on
	 * the panel, pressing anywhere on it starts the auto-repeat.
	 */
	private JPanel createHolder(JLabel label) {
		var panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(ScaledSize.createSize(50, 60));
		panel.setBackground(new Color(220, 230, 255));
		panel.add(label, "Center");
		panel.addMouseListener(this);
		return panel;
	}

	private void resetCursor() {
		// Type 0 is Cursor.DEFAULT_CURSOR.
		setCursor(Cursor.getPredefinedCursor(0));
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source;
		// The four view presets only move and zoom the current scene; they do not update rotation,
		// which changes only when captureRotation runs.
		if ((source = event.getSource()) == frontButton) {
			resetCursor();
			scene.moveTo(45.0, PalletRenderer.isometricAngle);
			scene.zoomTo(0.8);
			scene.repaint();

		} else if (source == backButton) {
			resetCursor();
			scene.moveTo(0.0, 90.0);
			scene.zoomTo(0.8);
			scene.repaint();
		} else if (source == leftButton) {
			resetCursor();
			scene.moveTo(-90.0, 0.0);
			scene.zoomTo(0.8);
			scene.repaint();
		} else if (source == rightButton) {
			resetCursor();
			scene.moveTo(0.0, 0.0);
			scene.zoomTo(0.8);
			scene.repaint();
		} else if (source == zoomInButton) {
			// Captures the view before leaving, so a later refresh or rebuild can restore it; the
			// listener's center is rebuilt before it is shown.
			captureRotation();
			listener.rebuildCenter(true);
			settings.showPanel(true, listener);
		} else if (source == zoomOutButton) {
			captureRotation();
			// A new report panel is made on each press and receives this panel, giving it a way
			// back to this view.
			settings.showPanel(true, new ContainerReportPanel(parentView, sceneModel, settings, this));
		} else if (source == resetButton) {
			resetCursor();
			captureRotation();
			// The snapshot is drawn from the current builder's renderer, so this must happen
			// before rebuildScene replaces sceneBuilder.
			SnapshotPanel snapshot = new SnapshotPanel(2, sceneBuilder.getRenderer());
			BasePanel.applyPaperSize(false, snapshot);
			// The center stays empty while the preview is open; rebuildScene fills it again after
			// the dialog closes.
			centerPanel.removeAll();
			var printable = new PrintablePanel(true, snapshot);
			JFrame previewFrame = new JFrame(PalletLabels.printPreviewTitle.getDisplayText());
			previewFrame.getContentPane().add(printable);
			previewFrame.pack();
			previewFrame.setVisible(true);
			previewFrame.addWindowListener(this);
			// 2 = OK_CANCEL_OPTION / CANCEL_OPTION, 3 = QUESTION_MESSAGE
			if (JOptionPane.showConfirmDialog(null, PalletLabels.printDocumentButton.getDisplayText(), PalletLabels.printPreviewTitle.getDisplayText(), 2, 3) == JOptionPane.OK_OPTION) {
				printable.printDocument();
			}

			previewFrame.dispose();
			// Clears every child of this panel and adds the four areas back, wrapping sidePanel in
			// a fresh scroll pane.
			removeAll();
			var sidePane = PalletMenuPanel.createScrollPane(sidePanel);
			sidePane.setVerticalScrollBarPolicy(20);
			sidePane.setHorizontalScrollBarPolicy(31);
			add(sidePane, "West");
			add(topPanel, "North");
			add(bottomPanel, "South");
			add(centerPanel, "Center");
			rebuildScene();
			centerPanel.repaint();
			updateUI();
		} else if (source == startButton) {
			// Choosing the horizontal move mode shows the custom cursor and highlights only
			// startButton; the holders lose their light-blue color here.
			setCursor(handCursor);
			firstPanel.setBackground(defaultBackground);
			secondPanel.setBackground(defaultBackground);
			startButton.setBackground(Color.LIGHT_GRAY);
			stopButton.setBackground(defaultBackground);
		} else if (source == stopButton) {
			// Arrow mode restores the default cursor and highlights only stopButton.
			resetCursor();
			firstPanel.setBackground(defaultBackground);
			secondPanel.setBackground(defaultBackground);
			startButton.setBackground(defaultBackground);
			stopButton.setBackground(Color.LIGHT_GRAY);
		}
	}

	private void captureRotation() {
		double[] view;
		// Copies the first three entries into the existing rotation array instead of keeping
		// scene's array, so later changes to the scene do not alter the stored values; a view
		// shorter than three entries makes arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(view = scene.getView(), 0, rotation, 0, 3);
	}

	public final void rebuildScene() {
		// A new builder and scene are made on every call; the stored rotation is then applied as
		// two angles and a zoom before mouse control is enabled.
		sceneBuilder = new ContainerModel3D(parentView, sceneModel);
		scene = sceneBuilder.getBounds();
		scene.moveTo(rotation[1], rotation[2]);
		scene.zoomTo(rotation[0]);
		scene.enableMouse();
		// Removing the old scene first keeps exactly one scene in the center, since a BorderLayout
		// center holds one component.
		centerPanel.removeAll();
		centerPanel.add(scene, "Center");
		scene.repaint();
		updateUI();
	}

	/**
	 * Each call starts another thread running RepaintTask on this panel; nothing here stops or
	 * reuses it.
	 */
	public final void startRepaintThread() {
		var thread = new Thread(new RepaintTask(this));
		thread.start();
	}

	/**
	 * Applies one rotation step at once, then starts a DelayedRepaint thread with the same source
	 * and delay; a source other than the two holders only starts the thread.
	 */
	final void startAutoRepeat(Object source, long delayMillis) {
		if (source == firstPanel) {
			// The two factors are 65/64 and 64/65, which are reciprocals of each other.
			scene.rotateBy(1.015625);
		} else {
			if (source == secondPanel) {
				scene.rotateBy(0.9846153846153847);
			}
		}

		var thread = new Thread(new DelayedRepaint(this, source, delayMillis));
		thread.start();
	}

	@Override
	public final void windowActivated(WindowEvent event) {
	}

	@Override
	public final void windowClosed(WindowEvent event) {
	}

	@Override
	public final void windowClosing(WindowEvent event) {
	}

	@Override
	public final void windowDeactivated(WindowEvent event) {
	}

	@Override
	public final void windowDeiconified(WindowEvent event) {
	}

	@Override
	public final void windowIconified(WindowEvent event) {
	}

	@Override
	public final void windowOpened(WindowEvent event) {
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		Object source;
		// Only the two rotate holders react; the 400 ms delay is handed to DelayedRepaint.
		if ((source = event.getSource()) == firstPanel || source == secondPanel) {
			dragging = true;
			startAutoRepeat(source, 400L);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		// Clears the flag on any release, even when the press started somewhere other than a
		// holder.
		dragging = false;
	}

	@Override
	public final void mouseEntered(MouseEvent event) {
	}

	@Override
	public final void mouseExited(MouseEvent event) {
	}

	/**
	 * Appends two entries in order, the fixed key "thisTitle" and then the title's current display
	 * text, to a raw list.
	 */
	public static void addTitleTo(ArrayList list) {
		list.add("thisTitle");
		list.add(title.getDisplayText());
	}
}

/*
 * A Swing panel for editing the text and image stencils placed on the stringer sides of a pallet
 * design. The constructor reads the side settings held statically in StringerPanel and the design
 * from the container. It builds a preview, a mouse-driven stencil canvas and a column of controls.
 * actionPerformed handles every control; edits push an EditRecord onto undoStack before they
 * change state, and Undo pops the newest record and reverses it according to its kind. Treatment
 * stamps come from loadStencilImage, which renders a stored template bitmap plus text lines from a
 * chosen file into an image, then turns its black-and-white box into alpha with setAlpha.
 */
package app.faces;

import ui.Theme;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import app.quanenor.StringerPanel;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.data.ByteReader;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.drarerio.CheckBoxItem;
import app.constants.ModelPanel;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import ui.BoxFactory;

public final class StencilPanel extends JPanel implements ActionListener, KeyListener {

	/**
	 * Path of the binary stamp template that loadStencilImage reads, in the data folder under the
	 * working directory, whichever file the user picked.
	 */
	private final String markFilePath = Theme.workingDir + File.separator + SimpleItem.passThrough("data") + File.separator + "certmark.bin";

	private static SimpleItem removeLabelsText = SimpleItem.add("Remove All Labels", "Label for restart button in screen that creates pallet stencil labels.");
	private JButton removeLabelsButton = new JButton(removeLabelsText.getDisplayText());

	private static SimpleItem undoText = SimpleItem.add("Undo Last Edit", "Label for backup button in screen that creates pallet stencils.");
	private JButton undoButton = new JButton(undoText.getDisplayText());

	private static SimpleItem addTreatText = SimpleItem.add("Add Treatment Stamp", "Label for button in screen that supports pick a heat treatment stamp or a pallet.");
	private JButton addTreatButton = new JButton(addTreatText.getDisplayText());

	private static SimpleItem createTreatText = SimpleItem.add("Create Treatment Stamp", "Label for button that starts process of defining a heat treatment stamp.");
	private JButton createTreatButton = new JButton(createTreatText.getDisplayText());

	private static SimpleItem oneText = SimpleItem.add("One", "Label for a checkbox that specifies one of something.");
	private JCheckBox oneCheckBox = CheckBoxItem.createLabeledCheckBox(oneText.getDisplayText());

	private static SimpleItem twoText = SimpleItem.add("Two", "Label for a checkbox that specifies two of something.");
	private JCheckBox twoCheckBox = CheckBoxItem.createLabeledCheckBox(twoText.getDisplayText());

	/**
	 * Public so other code can read it; option order matters because removeLabels treats index 2
	 * (edit back) as the inner sides.
	 */
	public JComboBox sidesCombo = null;

	private static SimpleItem addImageText = SimpleItem.add("Add File Image to Stringer", "Label for button that starts process of selecting a image to place on a stringer.");
	private JButton addImageButton = new JButton(addImageText.getDisplayText());

	private static SimpleItem addTextText = SimpleItem.add("Add Text Stencil", "Label for button that starts process of defining a label to place on a pallet.");
	private JButton addTextButton = new JButton(addTextText.getDisplayText());

	private static SimpleItem fontText = SimpleItem.add("Font", "Label for button that starts process of selecting a font for use in a pallet stencil.");
	private JButton fontButton = new JButton(fontText.getDisplayText());

	public JTextField textField = new JTextField(40);
	ModelPanel previewPanel = null;
	private WaveformPanel stencilCanvas = null;
	public String fontName = "Stencil";
	public int fontSize;
	public int fontStyle = Font.PLAIN;

	private static SimpleItem textColorText = SimpleItem.add("Text Color", "Label for button that starts process of selecting a color for use in a pallet stencil.");

	private JButton colorButton = new JButton(textColorText.getDisplayText());
	public Color textColor = Color.BLACK;

	/**
	 * Raw list of EditRecord entries used as a stack: pushed at the end, and the Undo handler
	 * removes only the last element.
	 */
	private ArrayList undoStack = new ArrayList();
	/**
	 * Trimmed text-field contents as of the last recorded text edit, compared by recordTextEdit to
	 * decide whether a new undo record is needed.
	 */
	private String lastText = "";

	private PalletPanel document;
	/**
	 * Passed as the key to every StringerPanel side lookup and used to choose the preview
	 * renderer.
	 */
	private boolean twoSided;

	private static SimpleItem rearCopyText = SimpleItem.add("Rear side is copy of front", "Supports putting stencils on both sides of a stringer.");
	private static SimpleItem editFrontText = SimpleItem.add("Edit labels on front", "Allows editing of stencil on single side of stringer.");
	private static SimpleItem editBackText = SimpleItem.add("Edit labels on back", "Allows editing of stencil on single side of stringer.");

	private static SimpleItem mouseModesText = SimpleItem.add("Mouse Button modes - left (drag or resize) - right (center or delete)", "Provides directions on using mouse to modify location an size of pallet stencils.");

	private static SimpleItem onHeaderText = SimpleItem.add("Labels on", "Header for checkboxes that control where pallet stencils appear.");
	private static SimpleItem sidesText = SimpleItem.add("Sides", "Ends checkbox section that control where pallet stencils appear.");

	private static Phrase couldNotDecypherText = Phrase.createJoined(Theme.appName + " could not decypher", "as a graphic file", "Error message when selecting an image file to draw on a pallet.");
	private static SimpleItem noTextText = SimpleItem.add("Please type some text in box on right", "Message when user fails to enter text for a pallet stencil label.");
	private static SimpleItem stencilColorText = SimpleItem.add("Stencil Color", "Title used when user selects color for a pallet stencil background.");
	private static SimpleItem graphicFileText = SimpleItem.add("Graphics File", "Describes desired file type when user is selecting an image to place on pallet.");

	// lists each label key followed by its display text
	public static void addActionLabels(ArrayList reg) {
		// Appends 19 key/display-text pairs, so an empty list ends with 38 entries, keys at even
		// indexes and texts at the following odd ones.
		reg.add("dropLabels");
		reg.add(removeLabelsText.getDisplayText());
		reg.add("backup");
		reg.add(undoText.getDisplayText());
		reg.add("addTreat");
		reg.add(addTreatText.getDisplayText());
		reg.add("createTreat");
		reg.add(createTreatText.getDisplayText());

		reg.add("oneText");
		reg.add(oneText.getDisplayText());
		reg.add("twoText");
		reg.add(twoText.getDisplayText());
		reg.add("addImage");
		reg.add(addImageText.getDisplayText());
		reg.add("addLabel");
		reg.add(addTextText.getDisplayText());
		reg.add("setFont");
		reg.add(fontText.getDisplayText());
		reg.add("setColor");
		reg.add(textColorText.getDisplayText());
		reg.add("rearCopy");
		reg.add(rearCopyText.getDisplayText());
		reg.add("editFront");
		reg.add(editFrontText.getDisplayText());
		reg.add("editBack");
		reg.add(editBackText.getDisplayText());
		reg.add("mouseModes");
		reg.add(mouseModesText.getDisplayText());
		reg.add("onHeader");
		reg.add(onHeaderText.getDisplayText());
		reg.add("endSides");
		reg.add(sidesText.getDisplayText());
		reg.add("noText");
		reg.add(noTextText.getDisplayText());
		reg.add("stencilBackground");
		reg.add(stencilColorText.getDisplayText());
		reg.add("graphicFile");
		reg.add(graphicFileText.getDisplayText());
	}

	// uses document stencil settings to generate editing panel
	public StencilPanel(UnitLoadPanel container) {
		super();
		StringerPanel.refreshText();
		document = container.getSpecs();
		// Taken from isSingleUseSelected on the design; later StringerPanel calls and the preview
		// choice depend on it, so it must be set before them.
		twoSided = document.isSingleUseSelected();

		StringerPanel.updateFromDesign(document);

		undoButton.setEnabled(false);

		oneCheckBox.setBackground(Color.WHITE);
		oneCheckBox.addActionListener(this);

		twoCheckBox.setBackground(Color.WHITE);
		twoCheckBox.addActionListener(this);

		ButtonGroup group = new ButtonGroup();
		group.add(oneCheckBox);
		group.add(twoCheckBox);

		// Null inner sides mean the Two option, matching the handlers below, which set null for
		// Two and an empty Face array for One.
		if (StringerPanel.getInnerSides(twoSided) == null)
			twoCheckBox.setSelected(true);
		else
			oneCheckBox.setSelected(true);

		// The canvas starts from the outer sides currently held by StringerPanel for this design.
		stencilCanvas = new WaveformPanel(container, this, 0, StringerPanel.getOuterSides(twoSided));

		String[] options = new String[3];
		options[0] = rearCopyText.getDisplayText();
		options[1] = editFrontText.getDisplayText();
		options[2] = editBackText.getDisplayText();
		sidesCombo = new JComboBox(options);
		sidesCombo.addActionListener(this);

		removeLabelsButton.addActionListener(this);
		undoButton.addActionListener(this);
		addImageButton.addActionListener(this);
		addTextButton.addActionListener(this);
		addTreatButton.addActionListener(this);
		createTreatButton.addActionListener(this);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.WHITE);
		Box box = Box.createHorizontalBox(); // for top section

		// With twoSided the preview uses a spline built over a CurveLayer; otherwise it uses
		// default bounds and an ElementRenderer.
		if (twoSided) {
			previewPanel = new ModelPanel(new DefaultSpline(new CurveLayer(document)));
		} else {
			previewPanel = new ModelPanel(new DefaultSpline(DefaultSpline.defaultBounds(), new ElementRenderer(document)));
		}
		previewPanel.zoomTo(0.85);
		box.add(previewPanel);

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// contains a column of buttons with vertical glue between them
		panel.add(Box.createVerticalGlue());

		panel.add(BoxFactory.wrapCentered(new JLabel(onHeaderText.getDisplayText())));
		Box check = Box.createHorizontalBox();
		check.setBackground(Color.WHITE);
		check.add(Box.createHorizontalGlue());
		check.add(oneCheckBox);
		check.add(Box.createHorizontalGlue());
		check.add(twoCheckBox);
		check.add(Box.createHorizontalGlue());

		panel.add(check);
		panel.add(BoxFactory.wrapCentered(new JLabel(sidesText.getDisplayText())));

		panel.add(Box.createVerticalGlue());
		panel.add(centerInBox(removeLabelsButton));
		panel.add(Box.createVerticalGlue());
		panel.add(centerInBox(undoButton));

		panel.add(Box.createVerticalGlue());
		panel.add(BoxFactory.wrapCentered(addImageButton));

		panel.add(Box.createVerticalGlue());
		panel.add(BoxFactory.wrapCentered(addTreatButton));
		panel.add(Box.createVerticalGlue());
		panel.add(BoxFactory.wrapCentered(createTreatButton));

		panel.add(Box.createVerticalGlue());
		// Preferred and maximum size are both fixed so the control column stays 260 by 500 scaled
		// units beside the preview.
		panel.setPreferredSize(ScaledSize.createSize(260, 500));
		panel.setMaximumSize(ScaledSize.createSize(260, 500));

		box.add(panel);

		this.add(box);

		add(Box.createVerticalGlue());
		JLabel label = new JLabel(mouseModesText.getDisplayText());
		label.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_PLAIN, 15));
		add(BoxFactory.wrapCentered(label));

		// drawing area with mouse interfaces for stencil editing
		add(stencilCanvas);

		JPanel lower = new JPanel();
		lower.setBackground(Color.WHITE);
		lower.setLayout(new BoxLayout(lower, BoxLayout.X_AXIS));
		lower.add(Box.createHorizontalGlue());
		lower.add(addTextButton);
		lower.add(textField);
		lower.add(colorButton);
		lower.add(fontButton);
		lower.add(Box.createHorizontalGlue());

		lower.setPreferredSize(ScaledSize.createSize(2000, 30));
		lower.setMaximumSize(ScaledSize.createSize(2000, 30));

		add(lower);
		add(Box.createVerticalGlue());

		textField.addActionListener(this);
		textField.addKeyListener(this);
		textField.setBackground(StringerPanel.woodPaint.getColor());
		textField.setMaximumSize(ScaledSize.createSize(320, 30));

		colorButton.addActionListener(this);
		fontButton.addActionListener(this);

	} // end of class constructor

	// centers a component in a fixed-size horizontal box
	private static Box centerInBox(JComponent component) {
		Box box = Box.createHorizontalBox();
		box.setBackground(Color.WHITE);
		box.setPreferredSize(ScaledSize.createSize(200, 30));
		box.setMaximumSize(ScaledSize.createSize(200, 30));
		box.add(Box.createHorizontalGlue());
		box.add(component);
		box.add(Box.createHorizontalGlue());
		return box;
	}

	// handles all buttons, check boxes and the text field
	public final void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source == addImageButton) {
			// Set before the chooser is built so the dialog does not allow renaming or creating
			// files.
			UIManager.put("FileChooser.readOnly", true);
			JFileChooser fileDialog = MainPanel.getImagesChooser(false);
			int ret = fileDialog.showOpenDialog(new JFrame());
			if (ret == JFileChooser.APPROVE_OPTION) {
				try {
					File inputFile = fileDialog.getSelectedFile();
					BufferedImage image = ImageIO.read(inputFile); // may be either image or htl text file
					// ImageIO.read returns null when no installed reader recognises the file,
					// which sends non-image files to the extension check.
					if (image != null) {
						MainPanel.registerImagesFile(inputFile);
						Face seg = stencilCanvas.addSegment(image, 1);
						undoStack.add(new EditRecord(this, seg));
						scheduleRepaint();
					} else {
						String afterDot = "";
						String name = inputFile.getName();
						int dotIndex = name.lastIndexOf('.');
						// Requiring dotIndex > 0 means a name made of just an extension, such as
						// ".htl", leaves afterDot empty and reports an error; "Mark.HTL" gives
						// ".htl" after lowercasing.
						if (dotIndex > 0) {
							afterDot = name.substring(dotIndex).toLowerCase();
						}
						if (afterDot.equals(".htl")) {
							loadStencilImage(inputFile);
						} else {
							JOptionPane.showMessageDialog(null, couldNotDecypherText.formatOne(inputFile.getAbsolutePath() + "."));
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (source == addTreatButton) {
			// No stamp files opens the stamp builder in pick mode, exactly one is loaded at once,
			// and several open a picker.
			File[] files = TreatmentPicker.listTreatmentFiles();
			if (files.length == 0)
				new HeatTreatLabelPanel(document, true, this);
			else if (files.length == 1)
				loadStencilImage(files[0]);
			else if (files.length > 1)
				new TreatmentPicker(files, this);
		} else if (source == createTreatButton) {
			new HeatTreatLabelPanel(document, false, this);
		} else if (source == removeLabelsButton) {
			// An undo record is pushed only when the canvas holds segments, but the panel is
			// refreshed either way.
			Face[] olds = stencilCanvas.getSegments();
			if (0 < olds.length) {
				undoStack.add(new EditRecord(this, olds));
				// Index 2 is the edit-back option, so only then are the inner sides cleared; the
				// other two options clear the outer sides.
				if (sidesCombo.getSelectedIndex() == 2)
					StringerPanel.setInnerSides(twoSided, new Face[0]);
				else
					StringerPanel.setOuterSides(twoSided, new Face[0]);
				stencilCanvas.clearSegments();
				StringerPanel.clearSides();
				System.gc();
			}
			this.updateUI();

		} else if (source == undoButton) {
			int last = undoStack.size() - 1;
			EditRecord er = (EditRecord) undoStack.get(last);
			Face undo;
			switch (er.kind) {
				case 0 : // sides
					// ints[0] equal to 1 restores the One checkbox and its empty inner-sides
					// array; any other value restores Two with null inner sides.
					if (er.ints[0] == 1) {
						er.owner.oneCheckBox.setSelected(true);
						StringerPanel.setInnerSides(er.owner.twoSided, new Face[0]);
					} else {
						er.owner.twoCheckBox.setSelected(true);
						StringerPanel.setInnerSides(er.owner.twoSided, null);
					}
					break;

				// Only the first face in the record's list is handed to updateSegment, with index
				// 0 and mode 1.
				case 3 : // added segments
					ArrayList list = er.layers;
					undo = (Face) list.get(0);
					int index = 0;
					int mode = 1;
					er.owner.stencilCanvas.updateSegment(index, index, undo, mode);
					er.owner.scheduleRepaint();
					break;

				case 4 : // text
					er.owner.textField.setText(er.strings[0]);
					break;
				// The face restores the state array captured by recordMove before the drag.
				case 6 : // moved segment
					undo = (Face) er.layers.get(0);
					undo.restoreState(er.doubles);
					er.owner.updateUI();
					break;

				case 7 : // color
					// Alpha is not stored in the record, so the restored colour is built from red,
					// green and blue only and is opaque.
					er.owner.textColor = new Color(er.ints[0], er.ints[1], er.ints[2]);
					er.owner.textField.setForeground(er.owner.textColor);
					break;

				case 8 : // font
					er.owner.fontName = er.strings[0];
					er.owner.textField.setFont(ScaledFont.createFont(er.owner.fontName, Font.PLAIN, 12));
					break;

				default :
					break;
			}
			// The record is removed only after its kind is handled; kinds without a case are still
			// discarded.
			undoStack.remove(last);
			scheduleRepaint();

		} else if (source == this.textField) {
			recordTextEdit();
		} else if (source == addTextButton) {
			// Text is trimmed before the empty check, so input of only spaces shows the prompt
			// instead of creating a segment.
			String temp = this.textField.getText().trim();
			if (temp.length() == 0) {
				JOptionPane.showMessageDialog(null, noTextText.getDisplayText() + ".");
			} else {
				Face seg = stencilCanvas.createTextSegment(temp, 1, this);
				undoStack.add(new EditRecord(this, seg));
				scheduleRepaint();
			}
		} else if (source == colorButton) {
			Color newColor = JColorChooser.showDialog(this, stencilColorText.getDisplayText(), this.textColor);
			// The chooser returns null on cancel; the comparison uses only red, green and blue, so
			// a change in alpha alone creates no record.
			if (newColor != null) {
				// avoid generating an undo record if user makes no change
				if (newColor.getRed() != this.textColor.getRed() || newColor.getGreen() != this.textColor.getGreen() || newColor.getBlue() != this.textColor.getBlue()) {
					undoStack.add(new EditRecord(this, this.textColor));
					this.textColor = newColor;
					this.textField.setForeground(newColor);
				}
			}
		} else if (source == this.oneCheckBox) {
			// The One box pushes a record with 2 and the Two box one with 1; undo case 0 reads
			// ints[0] to choose which box to reselect.
			undoStack.add(new EditRecord(this, 2));
			StringerPanel.setInnerSides(twoSided, new Face[0]);
		} else if (source == this.twoCheckBox) {
			undoStack.add(new EditRecord(this, 1));
			StringerPanel.setInnerSides(twoSided, null);
		} else if (source == fontButton) {
			new FontSelectorPanel(this);
		}

		// The button state is refreshed only here, from the stack size after the action.
		undoButton.setEnabled(undoStack.size() > 0);
	}

	/**
	 * Returns the rendered stamp image, or null if reading the template fails before the image is
	 * created.
	 */
	public final BufferedImage loadStencilImage(File inputFile) {
		BufferedImage image = null;
		try {
			// The template holds five ints (width, height, text origin x, first-line baseline,
			// second-line baseline) followed by width times height ARGB pixel ints in row order.
			ByteReader dis = new ByteReader(new File(this.markFilePath));
			int W = dis.readInt();
			int H = dis.readInt();
			int originX = dis.readInt();
			int originScanLines = dis.readInt();
			int baseLine = dis.readInt();
			image = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < H; y++) {
				for (int x = 0; x < W; x++) {
					image.setRGB(x, y, dis.readInt());
				}
			}
			// read in previous style text file
			BufferedReader reader = new BufferedReader(new FileReader(inputFile));
			// First line of the chosen file is the main stamp text; a missing first line leaves
			// the template image unchanged and adds it at index 1.
			String line = reader.readLine();
			if (line != null) {
				String upper = null;
				Graphics2D g2 = (Graphics2D) image.getGraphics();
				// get second line of HTL as second line of multi-line image
				upper = reader.readLine();
				// shrink the font until the stencil text fits into the image
				boolean flag = true;
				// Starts at 32 and decrements before each try, so the first font tried is 31
				// points and each failed fit shrinks it by one.
				int z = 32;

				while (flag) {
					z--;
					Font font = new Font("Dialog", Font.BOLD, z);
					g2.setFont(font);
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					FontMetrics fm = g2.getFontMetrics();

					g2.setColor(Color.BLACK);
					int width = fm.stringWidth(line);
					if (upper != null) { // optional line for stencil text
						width = Math.max(width, fm.stringWidth(upper));
					}

					// draw black rectangle with white text on top
					int blackLeft = originX - 2;
					int blackTop = originScanLines - fm.getHeight() - 6;
					int blackRight = width + (blackLeft + 3);

					boolean fits = blackRight < image.getWidth() - 4;
					if (fits) {
						// The box reaches 12 pixels below the second baseline even when there is
						// no second line.
						int blackBottom = baseLine + 12;
						g2.fillRect(blackLeft, blackTop, blackRight - blackLeft, blackBottom - blackTop);
						g2.setColor(Color.WHITE);
						g2.drawString(line, originX, originScanLines);
						if (upper != null) {

							g2.drawString(upper, originX, baseLine);
						}

						// With alpha 0, white text pixels become opaque black and the black box
						// becomes transparent, leaving only the lettering visible.
						setAlpha(blackLeft, blackRight, blackTop, blackBottom, image, 0);
					}
					flag = !fits;
				}
			}

			// The third line, read only after a first line exists, holds the placement spec;
			// without it one segment goes at index 1.
			if (line != null) {
				line = reader.readLine();
			}
			ArrayList input = new ArrayList();

			if (line != null) {
				// Each index returned for the spec line adds a copy of the stamp at that location.
				int[] result = HeatTreatLabelPanel.locationIndexesFor(line);
				for (int i = 0; i < result.length; i++) {
					Face segment = stencilCanvas.addSegment(image, result[i]);
					input.add(segment);
				}
			}

			else {
				Face segment = stencilCanvas.addSegment(image, 1);
				input.add(segment);
			}
			// All segments added in one load share a single undo record.
			EditRecord record = new EditRecord(this, input);
			undoStack.add(record);
			scheduleRepaint();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	// switches the text field font, recording the old name for undo
	public final void setFontName(String newFontName) {
		// Same-name calls are ignored, so no empty undo record is pushed; the old name is saved
		// before it is replaced.
		if (!fontName.equals(newFontName)) {
			undoStack.add(new EditRecord(this, 8, fontName));

			fontName = newFontName;
			this.textField.setFont(ScaledFont.createFont(fontName, Font.PLAIN, 12));
		}
	}

	/**
	 * Called from Enter, keyTyped and keyReleased; the comparison with lastText means repeat calls
	 * with unchanged text push nothing, so one keystroke yields at most one record.
	 */
	private void recordTextEdit() {
		String temp = this.textField.getText().trim();
		if (!temp.equals(lastText)) {
			undoStack.add(new EditRecord(this, lastText));
			lastText = temp;
		}
	}

	// KeyListener methods
	public final void keyTyped(KeyEvent event) {
		// The text field may not yet include the typed character here, so keyReleased also
		// records.
		recordTextEdit();
	}

	public final void keyPressed(KeyEvent event) {
		// nothing
	}

	public final void keyReleased(KeyEvent event) {
		recordTextEdit();
	}

	// repaints from a separate thread
	public final void scheduleRepaint() {
		// Each call starts a new thread running a RepaintTask for this panel.
		Thread thread = new Thread(new RepaintTask(this));
		thread.start();
	}

	/**
	 * Rewrites every pixel from blackLeft to blackRight and blackTop to stencilBottom; the right
	 * edge is clamped to the image width but the left and top edges are not.
	 */
	public static void setAlpha(int blackLeft, int blackRight, int blackTop, int stencilBottom, BufferedImage image, final int alpha) {
		int rightBound = Math.min(blackRight, image.getWidth());
		for (int y = blackTop; y < stencilBottom; y++) {
			for (int x = blackLeft; x < rightBound; x++) {
				int color = image.getRGB(x, y);
				int solid = color;
				// the blue byte becomes the alpha channel
				solid = solid << 24;
				solid = solid | alpha;
				image.setRGB(x, y, solid);
			}
		}
	}

	// record movement of segment where updated state comes from layer itself
	public final void recordMove(Face segment) {
		// Pushes a record only when the face has a saved state from before the move; a null state
		// adds nothing.
		double[] old = segment.getSavedState();
		if (old != null) {
			undoStack.add(new EditRecord(this, segment, old));
		}
	}

}

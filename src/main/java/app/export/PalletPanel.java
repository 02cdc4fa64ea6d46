/*
 * Shows a preview of the current pallet and a few edit fields in place of the main window, and
 * writes the design as a ".pal" text file when the user clicks Create File. The constructor scans
 * the program home directory for existing ".pal" files and pre-fills the count field with the
 * largest number found plus one. On save, the quantity is checked, a file is chosen and its
 * extension normalised, and a fixed header is written. Then either writeBody (single-use format)
 * or the stringer branch writes the body, followed by the shared trailer lines. Both paths set
 * offsetX, offsetY and shapes before any board line is written, because every row calls
 * lookupShape, which reads them.
 */
package app.export;

import app.activation.MiscUtils;
import app.constants.ModelPanel;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.geometry.QuanenorPanel;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet3.GradeSelectionPanel;
import app.pallet3.PalletLayout;
import ui.CompanyInfoDialog;
import ui.Theme;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel shown in place of the main window while the user provides information for generation of
 * a PalMate file.
 *
 */

@SuppressWarnings({ "rawtypes", "serial" })
public final class PalletPanel extends JPanel implements ActionListener{

	// Assigned from MainPanel.getExportChooser(true) on each Create File click, then read again
	// for the selected file.
	private JFileChooser fileChooser;

	private JButton backButton = new JButton(CompanyInfoDialog.cancelLabel.getDisplayText());

	public static SimpleItem createFileLabel = SimpleItem.add("Create File", "Button label to initiate file saving.");

	private JButton saveButton = new JButton(createFileLabel.getDisplayText());

	// Its trimmed text becomes the suggested file name, and its raw text is the second line of the
	// file.
	private JTextField drawNumberField = new JTextField();

	// The constructor replaces the "0" with one more than the largest number found on line three
	// of existing ".pal" files. The value is written as the third line of the file.
	private JTextField palletCountField = new JTextField("0");

	// Default text written unchanged right after the dimension lines in both formats.
	private JTextField elvarexDescField = new JTextField("2.00 x .099");
	// Must parse as a positive int before any file is opened; see isPalletQuantityValid.
	private JTextField palletQuantityField = new JTextField("1");

	// Written after the pallet quantity line in both formats; it is not one of the edit fields
	// added in the constructor.
	private JTextField notesField = new JTextField();
	
	private MainPanel owner;
	private JPanel contentPanel = new JPanel();

	// Specification taken from the UnitLoadPanel; isSingleUseSelected on it decides both the
	// preview and which body format is written.
	private app.pallet3.PalletPanel palletModel;
	// Half of the two overall dimensions; lookupShape subtracts them from each board position
	// before hit-testing the shapes.
	private double offsetX, offsetY;
	// Shapes for the current export, filled by renderAll or computeTraces just before any board
	// row is written; lookupShape walks them in order.
	private BoardPiece[] shapes;

	// Directory scanned for existing pallet files.
	private File folder = new File(Theme.appHomeDir);

	// Closing sections written after the last board section in both formats: empty intersection
	// and cost item lists, zero markup flags, and English units.
	private static final String[] trailerLines = new String[] { "INTERSECTIONS:TOP","END INTERSECTIONS",
			"INTERSECTIONS:BOTTOM","END INTERSECTIONS","COSTS:","WOOD ITEMS","END WOOD ITEMS",
			"ELVAREX ITEMS","END ELVAREX ITEMS","LABOR ITEMS","END LABOR ITEMS","FREIGHT ITEMS",
			"END FREIGHT ITEMS","HEAT TREAT ITEMS","END HEAT TREAT ITEMS","MISC ITEMS","END MISC ITEMS",
			"MARKUP:0","USEBOARDFOOTAGE:0", "TODAYSBRFTCOST:0","END COSTS","UNITS:English","END UNITS" };

	private static SimpleItem drawNumberLabel = SimpleItem.add("Drawing No.", "Label at field for entering drawing number.");
	private static SimpleItem elvarexDescLabel = SimpleItem.add("Elvarex Description", "Label at field for entering elvarex description.");
	private static SimpleItem palletQuantityLabel = SimpleItem.add("Pallet Quantity", "Label at field for entering pallet count.");


    // formatOne inserts the folder path, with a trailing period added by the caller.
    public static Phrase folderPermissionError = Phrase.createFlagged(true,
            Theme.appName + " does not have permission to write in the folder",
            "Insert is folder name.");

	private static SimpleItem missingQuantityError = SimpleItem.add("A value for the Pallet Quantity is required",
			"Error message if field is missing data.");

    /**
     * Make sure user entered a valid pallet quantity
     */
    private boolean isPalletQuantityValid() {
		
        // Starts false, so empty text, non-numeric text, zero and negative values all fail.
        boolean validQuantity = false;
        String palletQuantity = palletQuantityField.getText().trim();

        if (palletQuantity.length() == 0) {
            // Empty input gets its own message and is never parsed.
            JOptionPane.showMessageDialog(null, missingQuantityError.getDisplayText() + ".");
        } else {
            try {
                // Example: "12" gives true and "0" gives false. "abc", or digits beyond int range,
                // throw and leave false.
                validQuantity = Integer.parseInt(palletQuantity) > 0;
            } catch (NumberFormatException nfe) {
                // NOP
            }
			
            // Reached for both non-numeric and non-positive text; the message quotes the rejected
            // text.
            if (!validQuantity) {
                JOptionPane.showMessageDialog(null, invalidQuantityError.formatOne(palletQuantity) + ".");
            }
			
        }
		
        return validQuantity;
    }

    private static Phrase invalidQuantityError = Phrase.createFlagged(false, "is not a valid value for the Pallet Quantity field",
            "Insert is text that failed to descibe a positive integer.");

	// base.getSpecs() must be read first, because isSingleUseSelected on it picks the preview
	// renderer below.
	public PalletPanel(UnitLoadPanel base, MainPanel owner){
		this.owner = owner;
		palletModel = base.getSpecs();

		setLayout(new BorderLayout());
		// The bar holds the back button, a title and the save button, and registers this panel as
		// listener for both buttons.
		add(MiscUtils.buildButtonBar(backButton, MainPanel.exportPalMateLabel, saveButton, this), BorderLayout.NORTH);

		contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.X_AXIS));
		// Display the selected format.
		JPanel view = new JPanel(new BorderLayout());
		// Both renderers are zoomed to 0.8 and fill the centre of the preview panel.
		if(palletModel.isSingleUseSelected()){
			QuanenorPanel deckModel = new QuanenorPanel(base);
			ModelPanel display = deckModel.getRenderer();
			display.zoomTo(0.8);
			view.add(display, BorderLayout.CENTER);
		}else{
			app.geometry.StringerPanel stringerModel = new app.geometry.StringerPanel(base);
			ModelPanel display = stringerModel.getRenderer();
			display.zoomTo(0.8);
			view.add(display, BorderLayout.CENTER);
		}
		contentPanel.add(view);
		contentPanel.add(new JLabel("      "));
		contentPanel.add(Box.createHorizontalGlue());
		JPanel editFields = new JPanel();
		editFields.setLayout(new BoxLayout(editFields,BoxLayout.Y_AXIS));
		editFields.add(Box.createVerticalGlue());
		addLabeledField(app.pallet3.PalletPanel.elvarexTextF.getDisplayText(), drawNumberField,	editFields);
		addLabeledField(drawNumberLabel.getDisplayText(), palletCountField,	editFields);
		addLabeledField(elvarexDescLabel.getDisplayText(), elvarexDescField, editFields);
		addLabeledField(palletQuantityLabel.getDisplayText(), palletQuantityField, editFields);
		editFields.add(Box.createVerticalGlue());
		editFields.add(Box.createVerticalGlue());
		contentPanel.add(editFields);
		contentPanel.add(new JLabel("      "));
		contentPanel.add(Box.createHorizontalGlue());
		add(contentPanel, BorderLayout.CENTER);

		// Examine any existing files in the program home directory for target of export,
		// and pre-load edit field with largest (abstract) pallet number plus one.
		if (folder.isDirectory()) {

			// Each entry goes through readMaxNumber, which returns countOld unchanged for anything
			// not ending in ".pal", so countNew becomes a running maximum.
			File[] filelist = folder.listFiles();
			File testFile;
			int countOld, countNew = 0;

			for (int i = 0; i < filelist.length; i++) {
				testFile = filelist[i];
				try {
					countOld = countNew;
					// If reading throws, countNew keeps its previous value, and the loop moves on
					// to the next file.
					countNew = readMaxNumber(countOld, testFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Example: files whose third lines are 7 and 12 give 13; with no matching files the
			// field shows 1.
			countNew++;
			palletCountField.setText(countNew + "");
		}
	}

	/**
	 * Compare integer from input file with highest so far recorded
	 */
	private static int readMaxNumber(int countOld, File inputFile) throws IOException {

		// Returns the larger of countOld and the number on the file's third line. It falls back to
		// countOld for other extensions, files shorter than three lines, or lines that are not all
		// digits.
		int countNew;
		BufferedReader buff;
		String name = inputFile.getName();
		String extension, tag = null, testLine;
		int lineCount;
		// Names shorter than four characters cannot carry the extension.
		int tagLength = 4;				// Tag length is file extension 4-character field.
		int extLength = name.length();
		if (extLength < tagLength) {
			extension = null;
		}else{
			extension = name.substring(extLength - tagLength);
			extension = extension.toUpperCase();
			// Comparison is case-insensitive: "plan.Pal" becomes ".PAL" and is accepted.
			if(extension.equals(".PAL")){
				tag = extension;
			}else{
				tag = null;
			}
		}
		if(tag != null){
			buff = new BufferedReader(new FileReader(inputFile));
			testLine = buff.readLine();

			// Theoretical target number on third line of the file, so check it.
			// (Any intermediate line could contain only digits too, though.)
			lineCount = 2;
			// The first readLine above got line one; these two further reads land on line three,
			// or on null if the file is shorter.
			while (testLine != null && lineCount > 0) {
				testLine = buff.readLine();
				lineCount--;
			}
			if (testLine != null) {
				testLine = testLine.trim();
				// Any non-digit clears testLine and ends the loop, so "-5" or "12a" are ignored.
				for (int i = 0; testLine != null && i < testLine.length(); i++) {
					if (!Character.isDigit(testLine.charAt(i))) {
						testLine = null;
					}
				}
				if (testLine != null) {
					// A blank third line passes the digit loop unchanged, and parseInt("") then
					// throws, falling back to countOld. So do digit strings beyond int range.
					try {
						countNew = Integer.parseInt(testLine);
						countNew = Math.max(countOld, countNew);
					} catch (NumberFormatException e) {
						countNew = countOld;
					}
				} else {
					countNew = countOld;
				}
			} else {
				countNew = countOld;
			}
			buff.close();
		}else{
			countNew = countOld;
		}

		return countNew;
	}

	private static void addLabeledField(String name, JTextField entry, JPanel panel) {
		// Glue before each label spreads the label-field pairs vertically. The size cap stops
		// BoxLayout from stretching the field across the panel.
		panel.add(Box.createVerticalGlue());
		panel.add(new JLabel(name));
		panel.add(entry);
		entry.setMaximumSize(ScaledSize.createSize(300, 20));

	}

	/**
	 * Store whole numbers as integers.
	 */
	private static void writeNumber(double value, BufferedWriter out) throws IOException {

		// Whole values are written without a decimal point: 48.0 gives "48", while 40.5 goes
		// through float and gives "40.5".
		int test = (int) value;
		if (test == value) {
			out.write(test + "");
		} else {
			out.write((float) value + "");
		}
		out.newLine();
	}

	private static void writeInt(int value, BufferedWriter out) throws IOException {
		out.write(value + "");
		out.newLine();
	}

	/**
	 * This variation returns a string of suitable format for constructing a line to write in
	 * the file.
	 */
	private static String formatNumber(double value) {

		// Same whole-number rule as writeNumber, but returned as text for comma-joined lines.
		String buff = "";
		int test = (int) value;
		if (test == value) {
			buff += test;
		} else {
			buff += (float) value;
		}
		return buff;
	}

	private static void writeLine(String input, BufferedWriter out) throws IOException {
		out.write(input);
		out.newLine();
	}

	private static void writeFieldText(JTextField field, BufferedWriter out) throws IOException {
		out.write(field.getText());
		out.newLine();
	}

	/**
	 * Writes the pallet data for the single-use format.
	 */
	private void writeBody(BufferedWriter out) throws IOException {
		// Offsets and shapes must be set before the first board row, since every row calls
		// lookupShape. The leading 1 marks the single-use format; the stringer branch writes 0.
		offsetX = 0.5 * palletModel.getHeightSource(true);
		offsetY = 0.5 * palletModel.getHeightSourceB(true);
		GradeSelectionPanel[][] groups = palletModel.getMovementGroups();
		shapes = palletModel.renderAll();
		writeInt(1, out);
		writeNumber(palletModel.getHeightSourceB(true), out);
		writeNumber(palletModel.getHeightSource(true), out);
		// Three lines derived from the notch settings; see writeDimensions.
		writeDimensions(out);
		writeFieldText(elvarexDescField, out);
		// Blank line between description and quantity, as in the stringer branch.
		out.newLine();
		writeFieldText(palletQuantityField, out);
		writeFieldText(notesField, out);
		out.newLine();
		out.newLine();
		// Builds one line "False,False,False,<edge>,<top checked>,<mode is 6>". The booleans carry
		// no newline, so they join with commas until newLine.
		writeBoolean(false, out);
		writeBooleanField(false, out);
		writeBooleanField(false, out);
		out.write("," + formatNumber(maxEdge(PalletLayout.lowerRightRange)));
		writeBooleanField(PalletLayout.isTopChecked(), out);
		int modeIndex = palletModel.getModeIndex();
		writeBooleanField((modeIndex == 6), out);
		out.newLine();
		writeLine("False", out);
		writeLine("BOARDS:BOTTOM", out);
		double edge, test;
		// edge is spans[1] + spans[2] and fills the third numeric slot of the bottom rows. Modes 4
		// to 6 add spans[3] for the lower of their two layers.
		double[] spans = palletModel.getWidthsForMode(modeIndex);
		edge = spans[1] + spans[2];
		// Each case closes BOARDS:BOTTOM with END BOARDS, writes BOARDS:BOTTOM_STRINGER and closes
		// it. writeBoardSet and writeBoardSetAlt add their own END BOARDS. Cases 2, 3 and 7 leave
		// one or both sections empty.
		switch (modeIndex) {
		case 0:
			double[] spanB = palletModel.getSpanForType(modeIndex);
			double[] spanC = palletModel.getRangeForType(modeIndex);
			app.pallet.QuanenorLayout palletBase = PalletLayout.lowerLeftRange;
			String boardType = formatLastLayer(groups[3]);
			// Case 0 writes two rows, both labelled with the last group of groups[3]. The gap
			// widths run from the layout's first left edge to spanB[0], and from spanB[1] to its
			// last right edge.
			writeBoardRow(4, boardType, spanC[0],
					palletBase.getLeftEdge(0), edge, spanC[1] - spanC[0],
					spanB[0] - palletBase.getLeftEdge(0), spans[3], out);
			writeBoardRow(4, boardType, spanC[0],
					spanB[1], edge, spanC[1] - spanC[0],
					palletBase.lastRightEdge() - spanB[1], spans[3], out);
			writeLine("END BOARDS", out);
			writeLine("BOARDS:BOTTOM_STRINGER", out);
			writeBoardSetAlt(4, groups[3], spanB[0],
					edge, spanB[1] - spanB[0],spans[3], PalletLayout.bottomRange, out);
			break;
		case 1:
			spanB = palletModel.getSpanForType(modeIndex);
			spanC = palletModel.getRangeForType(modeIndex);
			palletBase = PalletLayout.lowerRightRange;
			writeBoardSet(4, groups[3], spanC[0], edge, spanC[1] - spanC[0],
					spans[3], PalletLayout.bottomRange, out);
			writeLine("BOARDS:BOTTOM_STRINGER", out);
			boardType = formatLastLayer(groups[3]);
			// Case 1 uses the alternate row order, with gaps from the first left edge to spanC[0]
			// and from spanC[1] to the last right edge.
			writeBoardRowAlt(4, boardType, palletBase.getLeftEdge(0),
					spanB[0], edge, spanB[1] - spanB[0],
					spanC[0] - palletBase.getLeftEdge(0), spans[3], out);
			writeBoardRowAlt(4, boardType, spanC[1],
					spanB[0], edge, spanB[1] - spanB[0],
					palletBase.lastRightEdge() - spanC[1], spans[3], out);
			writeLine("END BOARDS", out);
			break;
		case 2:
			spanB = palletModel.getSpanForType(modeIndex);
			palletBase = PalletLayout.rightDeckRange;
			writeLine("END BOARDS", out);
			writeLine("BOARDS:BOTTOM_STRINGER", out);
			writeBoardSetAlt(3, groups[3],
					spanB[0], edge, spanB[1] - spanB[0],
					spans[3], PalletLayout.rightDeckRange, out);
			break;
		case 3:
			spanB = palletModel.getRangeForType(modeIndex);
			palletBase = PalletLayout.rightDeckRange;
			writeBoardSet(3, groups[3],
					spanB[0], edge, spanB[1] - spanB[0],
					spans[3], PalletLayout.rightDeckRange, out);
			writeLine("BOARDS:BOTTOM_STRINGER", out);
			writeLine("END BOARDS", out);
			break;
		case 4:
			spanB = palletModel.getSpanForType(modeIndex);
			spanC = palletModel.getRangeForType(modeIndex);
			writeBoardSet(6, groups[4],
					spanC[0], edge + spans[3], spanC[1] - spanC[0],
					spans[4], PalletLayout.lowerLeftRange, out);
			writeLine("BOARDS:BOTTOM_STRINGER", out);
			writeBoardSetAlt(5, groups[3],
					spanB[0], edge, spanB[1] - spanB[0],
					spans[3], PalletLayout.lowerRightRange, out);
			break;
		case 5:
			spanB = palletModel.getSpanForType(modeIndex);
			spanC = palletModel.getRangeForType(modeIndex);
			writeBoardSetAlt(6, groups[4],
					spanB[0], edge + spans[3], spanB[1] - spanB[0],
					spans[4], PalletLayout.lowerLeftRange, out);
			writeLine("BOARDS:BOTTOM_STRINGER", out);
			writeBoardSet(5, groups[3],
					spanC[0], edge, spanC[1] - spanC[0],
					spans[3], PalletLayout.lowerRightRange, out);
			break;
		case 6:
			// Mode 6 spans full dimensions from 0 rather than a type-specific range.
			writeBoardSet(6, groups[3],
					0, edge + spans[3], palletModel.getHeightSourceB(true),
					spans[4], PalletLayout.upperRange, out);
			writeLine("BOARDS:BOTTOM_STRINGER", out);
			writeBoardSetAlt(5, groups[4],
					0, edge, palletModel.getHeightSource(true),
					spans[3], PalletLayout.topRange, out);
			break;
		case 7:
			writeLine("END BOARDS", out);
			writeLine("BOARDS:BOTTOM_STRINGER", out);
			writeLine("END BOARDS", out);
			break;
		}
		app.pallet.QuanenorLayout palletBaseV = PalletLayout.lowerLeftRange;
		app.pallet.QuanenorLayout palletBaseH = PalletLayout.lowerRightRange;
		// The grid's maxX, maxY, innerSpec and edgeSpec are used to choose the spec text of each
		// block line below.
		BoardGrid matrix = new BoardGrid(this, palletBaseV.pieceCount(), palletBaseH.pieceCount(), groups[2]);
		writeLine("BOARDS:BLOCKS", out);

		// One line per block: columns from the horizontal range, rows from the vertical range;
		// blocks on the outer rows and columns get the edge spec.
		String start, next;
		double startX, startY = spans[1];
		// One line per pair of horizontal and vertical pieces. For example, 3 x 3 pieces give nine
		// lines; if both bounds were 2, only i=1, j=1 would get innerSpec.
		for (int j = 0; j < palletBaseH.pieceCount(); j++) {
			startX = palletBaseH.getLeftEdge(j);
			start = formatNumber(startX) + ",";
			next = formatNumber(palletBaseH.getWidth(j));
			for(int i=0; i<palletBaseV.pieceCount(); i++){
				double edgeY = palletBaseV.getLeftEdge(i);
				// startY, the vertical widths and spans[2] are appended as raw doubles, not
				// through formatNumber, so 4.0 prints as "4.0".
				out.write(start + formatNumber(edgeY) + "," + startY);
				out.write("," + next + "," + palletBaseV.getWidth(i) + "," + spans[2] + ",231" + lookupShape(edgeY, startX, 2) + (i > 0 && j > 0 && i < matrix.maxX && j < matrix.maxY ? matrix.innerSpec : matrix.edgeSpec));
				out.newLine();
			}
		}
		writeLine("END BOARDS", out);
		writeLine("BOARDS:MID", out);
		// The mid layer is one alternate row per topRange piece starting at 0.
		writeBoardSetAlt(1, groups[1], 0,
				0, palletModel.getHeightSource(true), spans[1], PalletLayout.topRange, out);
		writeLine("END BOARDS", out);
		writeLine("BOARDS:TOP", out);
		// spans[0] is passed as both the pitch slot and the depth of the top boards.
		test = spans[0];
		writeBoardSet(0, groups[0],
				0, test, palletModel.getHeightSourceB(true), test,
				PalletLayout.upperRange, out);
		writeLine("END BOARDS", out);
		writeLines(trailerLines, out);
	}

	private String formatLastLayer(GradeSelectionPanel[] layers) {
		// Uses the last group; for an array of one, this is index 0.
		return formatLayer(layers[Math.max(0, layers.length-1)]);
	}
	
	static String formatLayer(GradeSelectionPanel layers) {
		// The result starts with a comma so it can follow the shape data directly. It holds the
		// first two summary parts.
		String[] data = layers.getSummaryParts();
		String spec = data[0];
		String suffix = " " + PalletLabels.ampersandSymbol.getDisplayText();
		return "," + spec + "," + data[1];
	}

	/**
	 * This method builds the shape/spec section based on location.
	 */
	private String lookupShape(double x, double y, int mode) {
		// Tests shapes in array order and keeps the first non-null key. With no hit the default
		// ",0,0,0" is used. ",0" is always appended, so a miss yields ",0,0,0,0".
		String result = null;
		x -= offsetX;
		y -= offsetY;
		int test = 0;
		while(result==null && test<shapes.length){
			result = shapes[test].hitTestKey(x, y, mode);
			test++;
		}
		if(result==null){
			result = ",0,0,0";
		}
		result += ",0";

		return result;
	}
	
	private static double maxEdge(app.pallet.QuanenorLayout arrangement) {

		// The larger of the leading space (first left edge) and the trailing space; for example,
		// 1.5 and 2 give 2.
		return Math.max(arrangement.getLeftEdge(0), arrangement.trailingSpace());
	}

	// Writes no newline, so callers can build comma-separated lines.
	private static void writeBoolean(boolean value, BufferedWriter out) throws IOException {
		if (value) {
			out.write("True");
		} else {
			out.write("False");
		}
	}

	private void writeBooleanField(boolean value, BufferedWriter out) throws IOException {
		out.write(",");
		writeBoolean(value, out);
	}

	private void writeDimensions(BufferedWriter out) throws IOException {
		// Writes notch length, notch depth, then heightA minus twice (length + location). For
		// example, length 6, location 9 and heightA 48 give 48 - 30 = 18.
		double test = StringerPanel.getNotchLength();
		writeNumber(test, out);
		writeNumber(StringerPanel.getNotchDepth(), out);
		test += StringerPanel.getNotchLocation();
		writeNumber(palletModel.getHeightA() - (test * 2), out);
	}

	private static void writeLines(String[] text, BufferedWriter out) throws IOException {
		for (int count = 0; count < text.length; ++count) {
			out.write(text[count]);
			out.newLine();
		}
	}

	/*
	 * Writes one board line: six dimensions, then ",123", the shape data and the label.
	 */
	private void writeBoardRow(int mode, String label, double base, double pitch, double device, double range, double interval, double depth, BufferedWriter out) throws IOException{

		String output = formatNumber(base) + "," + formatNumber(pitch) + "," + formatNumber(device) + "," +
				formatNumber(range) + "," + formatNumber(interval) + "," + formatNumber(depth);
		output += ",123" + lookupShape(pitch, base, mode) + label;
		out.write(output);
		out.newLine();
	}
	/*
	 * Nearly the same, but ",231" precedes the shape data.
	 */
	private void writeBoardRowAlt(int mode, String label, double base, double pitch, double device, double range, double interval, double depth, BufferedWriter out) throws IOException{

		// Same layout with the ",231" code; callers pass a piece's edge as base instead of pitch.
		String output = formatNumber(base) + "," + formatNumber(pitch) + "," + formatNumber(device) + "," +
				formatNumber(range) + "," + formatNumber(interval) + "," + formatNumber(depth);
		output += ",231" + lookupShape(pitch, base, mode) + label;
		out.write(output);
		out.newLine();
	}

	private void writeBoardSet(int mode, GradeSelectionPanel[] layers, double start, double pitch, double range, double depth, app.pallet.QuanenorLayout arrangement, BufferedWriter out) throws IOException{

		// One row per layout piece: its left edge fills the pitch slot and its width the interval
		// slot, while start stays in the base slot. The section is then closed.
		int count = arrangement.pieceCount();
		BoardLabels labels = new BoardLabels(this, count, layers);
		double base;
		for(int i=0; i<count; i++){
			base = arrangement.getLeftEdge(i);
			writeBoardRow(mode, labels.specAt(i),
					start, base, pitch,
					range, arrangement.getWidth(i), depth, out);
		}
		writeLine("END BOARDS", out);
	}

	private void writeBoardSetAlt(int mode, GradeSelectionPanel[] layers, double start, double pitch, double range, double depth, app.pallet.QuanenorLayout arrangement, BufferedWriter out) throws IOException{

		// Swaps roles: the piece's left edge goes into base and start into pitch. The piece width
		// fills the range slot and the range argument the interval slot.
		int count = arrangement.pieceCount();
		BoardLabels labels = new BoardLabels(this, count, layers);
		double base;
		for(int i=0; i<count; i++){
			base = arrangement.getLeftEdge(i);
			writeBoardRowAlt(mode, labels.specAt(i),
					base, start, pitch,
					arrangement.getWidth(i), range, depth, out);
		}
		writeLine("END BOARDS", out);
	}

	private void writeShapeRows(int mode, GradeSelectionPanel[] layers, double start, double pitch, double range, double depth, QuanenorRow[] line, BufferedWriter out) throws IOException{

		// Positions come from the row objects and are concatenated as raw doubles; the section is
		// closed after the last row.
		BoardLabels labels = new BoardLabels(this, line.length, layers);
		for (int i = 0; i < line.length; i++) {
			QuanenorRow mid = line[i];
			double right = mid.getBoardLocation();
			out.write(start + "," + right + "," + pitch + "," +
					range + "," + mid.getBoardWidth() + "," + depth + ",123" + lookupShape(right, start, mode) +
					labels.specAt(i));
			out.newLine();
		}
		writeLine("END BOARDS", out);
	}

	private void writeMidBoards(GradeSelectionPanel[] layers, BufferedWriter out) throws IOException{
		// Mode 9 is used when stringers are notched, 8 otherwise. One line is written per stringer
		// in the static list, each cast to StringerPanel.
		int mode = StringerPanel.isNotched() ? 9 : 8;
		int count = StringerPanel.count();
		BoardLabels labels = new BoardLabels(this, count, layers);
		writeLine("BOARDS:MID", out);
		double range = palletModel.getHeightSource(false);
		double base;
		for(int i=0; i<count; i++){
			StringerPanel stringer = (StringerPanel) StringerPanel.stringers.get(i);
			base = stringer.getPosition();
			out.write(base + "," + 0 + "," + 0 + "," + stringer.getStringerWidth() + "," + range + "," +
					StringerPanel.getStringerHeight() + ",231" + lookupShape(0, base, mode) +
					labels.specAt(i));
			out.newLine();
		}
		writeLine("END BOARDS", out);
	}

	/*
	 * Event handling.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {

		// Back returns to the main panel without writing anything.
		Object source = e.getSource();   
		if (source == backButton) {

			owner.showMainPanel();
		} else if (source == saveButton) {
			
			// An invalid quantity shows a message and leaves the panel open with nothing written.
			if(isPalletQuantityValid()){
				File currentNewFile = null;
				// Preselect a file named after the entered text in the chooser's current directory.
				fileChooser = MainPanel.getExportChooser(true);
				String fileName = drawNumberField.getText().trim();
				if (fileName.length() > 0) {
					File dir = fileChooser.getCurrentDirectory();
					// The suggestion joins the chooser's current directory, the trimmed field text
					// and ".pal" with a backslash.
					fileName = dir.getAbsolutePath() + "\\" + fileName + ".pal";
					File newFile = new File(fileName);
					fileChooser.setSelectedFile(newFile);
				}
				int status = fileChooser.showSaveDialog(new JFrame());
				if (status == JFileChooser.APPROVE_OPTION) {
					File newFile = fileChooser.getSelectedFile();
					fileName = newFile.getAbsolutePath().trim();
					// Force a lower-case ".pal" extension.
					if (fileName.length() > 0) {
						// Example: "Plan.PAL" becomes "Plan.pal", "Plan" becomes "Plan.pal", and
						// "Plan.pal" is unchanged.
						if (fileName.toLowerCase().endsWith(".pal")) {
							if (!fileName.endsWith(".pal")) {
								fileName = fileName.substring(0, fileName.length() - 4) + ".pal";
							}
						} else {
							fileName += ".pal";
						}
					}
					newFile = new File(fileName);
					currentNewFile = newFile;
					// File directory could theoretically be set up without permission to write to it.
					File parent = newFile.getParentFile();
					// An unwritable folder or a declined overwrite clears currentNewFile, so no
					// writer is opened.
					if (!parent.canWrite()) {
						JOptionPane.showMessageDialog(null, folderPermissionError.formatOne(parent.getAbsolutePath() + "."));
						currentNewFile = null;
					} else if (newFile.exists() && JOptionPane.showConfirmDialog(null, MainPanel.overwriteMessage.getDisplayText(), MainPanel.confirmOverwriteLabel.getDisplayText(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
						currentNewFile = null;
					}
				}
				if(currentNewFile!=null){
					try{
						// FileWriter replaces the content of an existing file, which is why the
						// overwrite confirmation comes first.
						BufferedWriter out = new BufferedWriter(new FileWriter(currentNewFile));
						// Header: the version text, then the drawing field and the count field,
						// before the format-specific body.
						writeLine("3.4.8", out);
						writeFieldText(drawNumberField, out);
						writeFieldText(palletCountField, out);
						if (palletModel.isSingleUseSelected()) {
							writeBody(out);
						} else {
							// Mirrors writeBody with the false-flag dimensions and traced shapes,
							// and writes 0 as the format marker.
							offsetX = 0.5 * palletModel.getHeightSource(false);
							offsetY = 0.5 * palletModel.getHeightSourceB(false);
							GradeSelectionPanel[][] groups = palletModel.getMovementGroups();
							shapes = palletModel.computeTraces();
							writeInt(0, out);
							writeNumber(palletModel.getHeightSourceB(false), out);
							writeNumber(palletModel.getHeightSource(false), out);
							writeDimensions(out);
							writeFieldText(elvarexDescField, out);
							out.newLine();
							writeFieldText(palletQuantityField, out);
							writeFieldText(notesField, out);
							out.newLine();
							out.newLine();
							// Flags line: notched, False, False, the last mid-layer spec (which
							// brings its own leading comma), clip ends, and not elvarex-only.
							writeBoolean(StringerPanel.isNotched(), out);
							writeBooleanField(false, out);
							writeBooleanField(false, out);
							out.write(formatLastLayer(groups[1]));
							writeBooleanField(QuanenorRow.isClipEndsSelected(), out);
							writeBooleanField(!palletModel.elvarexOnlyCheck.isSelected(), out);
							out.newLine();
							writeLine("False", out);
							writeLine("BOARDS:BOTTOM", out);
							double[] spans = QuanenorRow.wingExtents();
							// In repair mode, the bottom section is closed empty.
							if(!palletModel.isRepairMode()){
								writeShapeRows(10, groups[2], spans[0], StringerPanel.getStringerHeight(), spans[1] - spans[0],
										QuanenorRow.getBoardWidthValue(), QuanenorRow.getSideTwoRows(), out);
							}else{
								writeLine("END BOARDS", out);
							}
							writeLine("BOARDS:BOTTOM_STRINGER", out);
							writeLine("END BOARDS", out);
							writeLine("BOARDS:BLOCKS", out);
							writeLine("END BOARDS", out);
							writeMidBoards(groups[1], out);
							writeLine("BOARDS:TOP", out);
							writeShapeRows(7, groups[0], 0, QuanenorRow.getBoardWidthValue(), palletModel.getHeightSourceB(false),
									QuanenorRow.getBoardWidthValue(), QuanenorRow.getSideOneRows(), out);
							writeLines(trailerLines, out);
						}
						// The main panel returns only after a complete write; on IOException the
						// trace is printed and this panel stays.
						out.close();
						owner.showMainPanel();
					}catch (IOException e1){
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/*
	 * Adds the lookup key and the display text of each label of this panel.
	 */
	public static void addFieldNames(ArrayList buff) {
		// Adds key and display text in pairs, so buff grows by eight entries.
		buff.add("createFile");
		buff.add(createFileLabel.getDisplayText());

		buff.add("drawNumber");
		buff.add(drawNumberLabel.getDisplayText());

		buff.add("nailDescribe");
		buff.add(elvarexDescLabel.getDisplayText());

		buff.add("palletCountText");
		buff.add(palletQuantityLabel.getDisplayText());
	}
}

/*
 * Builds a Swing panel that shows the current deck or stringer drawing next to a file-name field.
 * On save, it writes the pallet design as a fixed-layout, little-endian binary .ptk file and then
 * stores four JPEG views beside it. actionPerformed handles the two buttons and calls writeFile.
 * writeFile creates the shared fileWriter and then calls many small write helpers in one fixed
 * order. Every field has a fixed byte width, so a reader finds values by offset. The output
 * branches on whether single-use is selected, on repair mode, and on a mode index from 0 to 7.
 */
package app.export;

import app.activation.MiscUtils;
import app.constants.ModelPanel;
import app.data.ByteWriter;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.geometry.QuanenorPanel;
import app.layout.ScaledSize;
import app.pallet.QuanenorLayout;
import app.pallet2.ElvarexPanel;
import app.pallet2.ElvarexPanel3;
import app.pallet3.ChannelPair;
import app.pallet3.GradeSelectionPanel;
import app.pallet3.LumberProperties;
import app.pallet3.PalletDescription;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.pallet4.PalletDiagramPanel;
import app.units.LengthUnit;
import app.units.LumberVolume;
import app.units.UnitField;
import elvarex.BoundedValue;
import elvarex.DurabilityStats;
import ui.CompanyInfoDialog;
import ui.Theme;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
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
 * Panel that exports the current pallet design to a binary .ptk file.
 */
public final class PtkExportPanel extends JPanel implements ActionListener {
	/**
	 * Fetched again from MainPanel on every save click, and then given a proposed file name.
	 */
	private JFileChooser		fileChooser;
	private JButton				cancelButton	= new JButton(CompanyInfoDialog.cancelLabel.getDisplayText());

	/**
	 * Read only by writeHeader; when it is null or not accepted, the header is written as five
	 * empty slots.
	 */
	public static CompanyInfoDialog	defaultSettings	= null;

	private JButton				saveButton		= new JButton(MainPanel.saveLabel.getDisplayText());

	private MainPanel	settings;

	private JPanel				contentPanel	= new JPanel();

	private PalletPanel	profile;
	private UnitLoadPanel		model;

	private JTextField			pathField;
	/**
	 * Created fresh at the start of each writeFile call and closed at its end; every write helper
	 * goes through it.
	 */
	private ByteWriter			fileWriter;

	/**
	 * Supplies the description and summary strings written near the top of the file.
	 */
	private PalletDescription	extendedSpec;

	/**
	 * Pre-fills the name field from the open design file. Everything before the last ".BL" is
	 * kept, so "Crate.BL" becomes "Crate". A name without ".BL" leaves the field empty.
	 */
	public PtkExportPanel(UnitLoadPanel loadModel, MainPanel app) {
		File home = new File(Theme.appHomeDir);
		pathField = new JTextField();
		if (MainPanel.openFile != null) {
			String fileName = MainPanel.openFile.getName();
			int ext = fileName.lastIndexOf(".BL");
			if (ext >= 0) {
				String fullPath = fileName.substring(0, ext);
				pathField.setText(fullPath);
			}
		}
		model = loadModel;
		settings = app;
		// These are read when the panel is built and reused by every later save from this panel.
		profile = loadModel.getSpecs();
		extendedSpec = loadModel.getCurrentGroup();

		setLayout(new BorderLayout());
		add(MiscUtils.buildButtonBar(cancelButton, MainPanel.exportPalletTrackLabel, saveButton, this), BorderLayout.NORTH);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		JPanel rowPanel = new JPanel(new BorderLayout());
		// Single-use designs show the deck plan and others show the stringer view; both are drawn
		// at 0.8 zoom.
		if (profile.isSingleUseSelected()) {
			QuanenorPanel deckPanel = new QuanenorPanel(loadModel);
			ModelPanel deckPlan = deckPanel.getRenderer();
			deckPlan.zoomTo(0.8);
			rowPanel.add(deckPlan, BorderLayout.CENTER);
		} else {
			app.geometry.StringerPanel stringerSelector = new app.geometry.StringerPanel(loadModel);
			ModelPanel stringerPanel = stringerSelector.getRenderer();
			stringerPanel.zoomTo(0.8);
			rowPanel.add(stringerPanel, BorderLayout.CENTER);
		}
		contentPanel.add(rowPanel);
		contentPanel.add(new JLabel("      "));
		contentPanel.add(Box.createHorizontalGlue());

		JPanel fields = new JPanel();
		fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
		fields.add(Box.createVerticalGlue());
		fields.add(Box.createVerticalGlue());
		fields.add(new JLabel(PalletPanel.elvarexTextF.getDisplayText()));
		fields.add(pathField);
		pathField.setMaximumSize(ScaledSize.createSize(300, 20));
		fields.add(Box.createVerticalGlue());
		fields.add(Box.createVerticalGlue());
		contentPanel.add(fields);
		contentPanel.add(new JLabel("      "));
		contentPanel.add(Box.createHorizontalGlue());

		add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Writes the whole record in one pass. No field carries its own length, so every branch must
	 * emit the same number of bytes as its alternatives. This is why each skipped section is
	 * filled with zero-valued blocks of matching size rather than left out.
	 */
	private void writeFile(File output) throws IOException {
		System.out.println();
		fileWriter = new ByteWriter(output);

		// collect the version number from the title text
		String title = MainPanel.titleLabel.getText();
		String version = "";
		boolean digitSeen = false;
		for (int ix = 0; ix < title.length(); ix++) {
			char next;
			if ((next = title.charAt(ix)) == '.') {
				version += next;
				digitSeen = false;
			} else if (Character.isDigit(next)) {
				version += next;
				digitSeen = true;
			} else if (digitSeen) {
				digitSeen = false;
				if (!Character.isWhitespace(next)) {
					version += next;
				}
			}
		}

		// writeString(13, ...) always takes 14 bytes: at most 13 text bytes followed by zero
		// padding.
		writeString(13, "BP " + version);

		// Two single-byte flags, unit system first and then a constant false. After them come five
		// 60-byte header slots.
		writeBoolean(UnitField.isMetric());
		writeBoolean(false);
		writeHeader();

		new ArrayList<>();
		new ArrayList<>();

		// The description and summary each take 300 bytes and the file name takes 61; longer text
		// is cut.
		writeString(299, extendedSpec.getDescription());
		writeString(299, extendedSpec.getSummary());
		writeString(60, pathField.getText());

		// Read once here for the later switches; a few sections call getModeIndex again instead.
		int modeIndex = profile.getModeIndex();
		writeLength(profile.getHeightA());
		writeLength(profile.getHeightB());
		String topName = profile.isSingleUseSelected() ? "Block" : "Stringer";
		String pieceCategory = topName + "-Class";
		fileWriter.getPosition();
		writeString(51, pieceCategory);
		fileWriter.getPosition();

		// Single-use mode 7 maps to single-face and mode 6 to reversible, and every other mode
		// maps to double-face non-reversible. For stringer designs, repair mode gives single-face
		// and a ticked elvarexOnlyCheck gives reversible.
		String palletStyle;
		if (profile.isSingleUseSelected()) {
			int styleMode = profile.getModeIndex();
			if (styleMode == 7) {
				palletStyle = "Single-Face Non-Reversible";
			} else if (styleMode == 6) {
				palletStyle = "Double-Face Reversible";
			} else {
				palletStyle = "Double-Face Non-Reversible";
			}
		} else if (profile.isRepairMode()) {
			palletStyle = "Single-Face Non-Reversible";
		} else if (profile.elvarexOnlyCheck.isSelected()) {
			palletStyle = "Double-Face Reversible";
		} else {
			palletStyle = "Double-Face Non-Reversible";
		}
		writeString(51, palletStyle);
		fileWriter.getPosition();

		// Single-use is full four-way. A stringer design that is notched and not in repair mode is
		// partial four-way. Everything else is two-way.
		String entryStyle;
		if (profile.isSingleUseSelected()) {
			entryStyle = "Full 4-Way";
		} else if (!profile.isRepairMode() && StringerPanel.isNotched()) {
			entryStyle = "Partial 4-Way";
		} else {
			entryStyle = "2-Way";
		}
		writeString(51, entryStyle);
		fileWriter.getPosition();

		String industryStyle = profile.getPalletName() != null ? "Panel" : "Quanenor";
		if (profile.isSingleUseSelected())
			industryStyle += "/Stringerboard";
		writeString(51, industryStyle);
		fileWriter.getPosition();
		// Repair mode writes an empty slot of the same 52 bytes, so the following fields keep
		// their offsets.
		if (profile.isRepairMode()) {
			writeNullString(51);
		} else {
			// For single-use, modes 0–1, 2–3 and 4–6 pick a base name. Mode 7 matches no case and
			// keeps "Quanenor".
			String groupStyle = "Quanenor";
			if (profile.isSingleUseSelected()) {
				switch (modeIndex) {
				case 0:
				case 1:
					groupStyle = "Perimeter Base";
					break;
				case 2:
				case 3:
					groupStyle = "Unidirectional Base";
					break;
				case 4:
				case 5:
				case 6:
					groupStyle = "Overlap Base";
					break;
				}
			}
			writeString(51, groupStyle);
		}
		fileWriter.getPosition();
		// Single-use modes 1, 2 and 5 are parallel. Mode 7 and repair mode write an empty string.
		// Mode 6 matches no case, so it keeps the perpendicular default.
		String orientation = "Bottom Deckboards Perpendicular to Pallet Length";
		if (profile.isSingleUseSelected()) {
			switch (profile.getModeIndex()) {
				case 1:
				case 2:
				case 5:
					orientation = "Bottom Deckboards Parallel to Pallet Length";
					break;
				case 0:
				case 3:
				case 4:
					break;
				case 7:
					orientation = "";
			}
		} else if (profile.isRepairMode()) {
			orientation = "";
		}
		writeString(51, orientation);
		fileWriter.getPosition();
		// Only single-use modes 0 and 1 carry butted-board text; every other case writes an empty
		// 52-byte string.
		if (profile.isSingleUseSelected()) {
			String info = "";
			switch (profile.getModeIndex()) {
				case 0:
					info = "Bottom Butted Boards Parallel to Pallet Length";
					break;
				case 1:
					info = "Bottom Butted Boards Perpendicular to Pallet Length";
					break;
			}
			writeString(51, info);
		} else {
			writeString(51, "");
		}
		fileWriter.getPosition();
		writeNullString(51);
		fileWriter.getPosition();
		String modeName = profile.selectedModeName();
		writeString(51, modeName);
		// Lumber lines are picked by position. Index 0 is the top deck and index 1 is used for the
		// stringer or block rows below. Indices 2, 3 and 4 are chosen by mode further down, and
		// index 4 only for modes 4 to 6.
		ChannelPair[] lumberLines = profile.activeEditors();
		fileWriter.getPosition();
		writeMaterialType(lumberLines[0].getChannel(true));
		// Heights taken in the same order as lumberLines, so loads[i] belongs to lumberLines[i].
		double[] loads = profile.getHeightLayout(false);
		fileWriter.getPosition();
		writeLength(loads[0]);
		fileWriter.getPosition();
		writeLength(profile.getHeightB());
		// top deck rows
		QuanenorLayout rh1 = profile.isSingleUseSelected() ? PalletLayout.upperRange : QuanenorRow.sideOneModel;
		fileWriter.getPosition();
		writeInt(rh1.pieceCount());
		fileWriter.getPosition();
		double[] topWidths = rh1.getWidths();
		// writeDoubles(28, ...) pads to 29 floats. writeScaledDoubles(28, ...) pads to 58 floats,
		// whatever the board count up to 28.
		writeDoubles(28, topWidths);
		fileWriter.getPosition();
		topWidths = rh1.getEdges();
		writeScaledDoubles(28, topWidths);
		// top deck fasteners per row
		int[] topRows;
		if (profile.isSingleUseSelected()) {
			// For single-use, the per-row fastener counts of the second line are averaged per
			// board. For stringer designs, the count stored on each side-one row is written
			// directly.
			topRows = averageByColumn(rh1, profile.getSecondLine());
		} else {
			topRows = countsOf(QuanenorRow.getSideOneRows());
		}
		writeIntArray(28, topRows);
		// Three zero floats, an empty string, three zero floats and a zero int make up an unused
		// block that is kept for alignment.
		fileWriter.writeFloat(0.0F);
		fileWriter.writeFloat(0.0F);
		fileWriter.writeFloat(0.0F);
		writeNullString(51);
		writeFloat(0);
		writeFloat(0);
		writeFloat(0);
		writeInt(0);

		// index of the lumber line used for the bottom deck, negative if there is none
		int alt = -1;
		if (profile.isRepairMode()) {
			alt = -1;
		} else if (profile.isSingleUseSelected()) {
			alt = 3;
			if (isLayerType(modeIndex)) {
				alt++;
			}
		} else {
			alt = 2;
		}
		fileWriter.getPosition();
		// With no bottom deck, this whole section is filled with zeros of the same total size as a
		// written bottom deck.
		if (alt < 0) {
			writeNullString(51);
			fileWriter.writeFloat(0.0F);
			fileWriter.getPosition();
			writePadding();
			writeSpacer();
			writeFloatZeros(55);
			writeIntZeros(30);
		} else {
			writeMaterialType(lumberLines[alt].getChannel(true));
			writeLength(loads[alt]);
			fileWriter.getPosition();
			if (profile.isSingleUseSelected()) {
				// Modes 2 and 3 take their boards from the left range, and modes 4 to 6 from the
				// right range. The first size is written as the board length.
				if (modeIndex != 0 && modeIndex != 1) {
					writeLength(profile.getSizes()[0]);
					QuanenorLayout baseRow = null;
					switch (modeIndex) {
						case 2:
						case 3:
							baseRow = PalletLayout.leftRange;
							break;
						case 4:
						case 5:
						case 6:
							baseRow = PalletLayout.rightRange;
							break;
					}
					writeInt(baseRow.pieceCount());
					writeDoubles(28, baseRow.getWidths());
					writeSpacer();
					writeScaledDoubles(28, baseRow.getEdges());
					// Only modes 4 to 6 write averaged fastener counts from the fourth line. Modes
					// 2 and 3 write 29 zero ints in the same space.
					if (modeIndex != 3 && modeIndex != 2) {
						writeIntArray(28, averageByColumn(baseRow, profile.getFourthLine()));
					} else {
						// lower elvarex rows all 0
						fileWriter.getPosition();
						writeIntZeros(28);
					}
				} else {
					// Modes 0 and 1 describe butted boards. Mode 0 writes the lower-right span and
					// half of (lower-left span minus sizes[0]). Mode 1 swaps the two spans. With a
					// span of 48 and sizes[0] of 40, the half-gap is 4.
					writePadding();
					int bmode = modeIndex;
					double side1 = PalletLayout.lowerLeftRange.span();
					double side2 = PalletLayout.lowerRightRange.span();
					double[] sizes = profile.getSizes();
					fileWriter.getPosition();
					if (bmode == 0) {
						writeLength(side2);
						writeLength(0.5 * (side1 - sizes[0]));
					} else {
						writeLength(side1);
						writeLength(0.5 * (side2 - sizes[0]));
					}
					writeLength(sizes[0]);
					QuanenorLayout lower = PalletLayout.bottomRange;
					writeInt(lower.pieceCount());
					double[] lowerValues = lower.getWidths();
					writeDoubles(8, lowerValues);
					writeScaledDoubles(28, lower.getEdges());
					fileWriter.getPosition();
					writeIntZeros(28);
				}
			} else {				// stringer mode
				// The stringer length is the stringer span plus both wing lengths. A span of 40
				// with wings of 1 and 1 gives 42.
				double totalWidth = StringerPanel.stringerModel.span();
				double lengthSide1 = QuanenorRow.leftWingLength();
				double sideRow2 = QuanenorRow.rightWingLength();

				double stringerLength = totalWidth + lengthSide1 + sideRow2;
				writeLength(stringerLength);
				QuanenorLayout sideModel2 = QuanenorRow.sideTwoModel;
				writeInt(sideModel2.pieceCount());
				double[] sideWidths = sideModel2.getWidths();
				writeDoubles(28, sideWidths);
				writeSpacer();
				fileWriter.getPosition();
				sideWidths = sideModel2.getEdges();
				// These widths and counts (60 floats, then 27 ints) add up to the same space the
				// single-use branches fill.
				writeScaledDoubles(29, sideWidths);
				topRows = countsOf(QuanenorRow.getSideTwoRows());
				writeIntArray(26, topRows);
			}
		}
		fileWriter.getPosition();
		fileWriter.writeFloat(0.0F);
		fileWriter.writeFloat(0.0F);
		fileWriter.writeFloat(0.0F);
		fileWriter.getPosition();
		writeNullString(51);
		fileWriter.writeFloat(0.0F);
		fileWriter.writeFloat(0.0F);
		fileWriter.writeFloat(0.0F);
		fileWriter.writeInt(0);

		// In stringer designs, this row holds stringer material, height and pallet width, plus
		// four notch values or four zeros when not notched.
		if (profile.isSingleUseSelected()) {
			writeFillerRow();
			writeZeroFloats();
		} else {
			fileWriter.getPosition();
			writeDimensionRow(lumberLines[1], StringerPanel.getStringerHeight(), StringerPanel.getPalletWidth(), StringerPanel.stringerModel);

			if (StringerPanel.isNotched()) {
				writeLength(StringerPanel.getNotchDepth());
				writeLength(StringerPanel.getNotchLength());
				writeLength(StringerPanel.getNotchLocation());
				writeLength(StringerPanel.getFilletRadius());
			} else {
				writeZeroFloats();
			}
		}
		if (profile.isSingleUseSelected()) {
			writeDimensionRow(lumberLines[1], loads[1], profile.getHeightA() - PalletLayout.sumEndOffsets(), PalletLayout.topRange);
			if (isLayerType(modeIndex)) {
				double[] sizes = profile.getSizes();
				writeDimensionRow(lumberLines[4], loads[4], sizes[0], PalletLayout.lowerLeftRange);
			} else {
				fileWriter.getPosition();
				writeFillerRow();
			}
		} else {
			writeFillerRow();
			fileWriter.getPosition();
			writeFillerRow();
		}
		// Single-use designs write the bottom block grid. The cell count is the left count times
		// the right count, followed by both width and edge lists and a level-8 fastener grid. Each
		// grid below is 7 by 9 ints, and every mode writes three of them.
		if (profile.isSingleUseSelected()) {
			fileWriter.getPosition();
			GradeSelectionPanel bottomChannel = lumberLines[2].getChannel(true);
			if (bottomChannel.isUsedSelected()) {
				writeString(51, "Recycled Lumber");
			} else {
				writeString(51, "New Lumber");
			}
			writeLength(loads[2]);
			QuanenorLayout lowerLeft = PalletLayout.lowerLeftRange;
			QuanenorLayout lowerRight = PalletLayout.lowerRightRange;
			writeInt(lowerLeft.pieceCount() * lowerRight.pieceCount());
			writeInt(lowerLeft.pieceCount());
			writeInt(lowerRight.pieceCount());
			writeDoubles(6, lowerLeft.getWidths());
			writeDoubles(8, lowerRight.getWidths());
			writeScaledDoubles(6, lowerLeft.getEdges());
			writeScaledDoubles(8, lowerRight.getEdges());
			writeSliceCounts(8);
			int mode;
			switch (mode = profile.getModeIndex()) {
				case 0:
					writeGridZeros(6, 8);
					// Modes 0 and 1 leave the first grid zero and take the last two grids from
					// writeMatrix, which writes second view first.
					writeMatrix(mode, PalletLayout.bottomRange.getEdges());
					break;
				case 1:
					writeGridZeros(6, 8);
					writeMatrix(mode, PalletLayout.bottomRange.getEdges());
					break;
				case 2:
				case 3:
					{
						writeGridZeros(6, 8);
						double[] shape = profile.getData(true, mode);
						ElvarexPanel segmentPanel = new ElvarexPanel(true, model, mode, model.viewIndex);
						// Modes 2 and 3 put the fastener counts in the middle grid, with zero
						// grids before and after.
						writeGrid(6, 8, segmentPanel.countFasteners());
						writeGridZeros(6, 8);
						break;
					}
				case 4:
				case 5:
				case 6:
					// Modes 4 to 6 put the counts in the first grid and zeros in the other two.
					// Mode 7 writes three zero grids.
					writeSliceCounts(mode);
					writeGridZeros(6, 8);
					writeGridZeros(6, 8);
					break;
				case 7:
					writeGridZeros(6, 8);
					writeGridZeros(6, 8);
					writeGridZeros(6, 8);
					break;
			}
		} else {
			// Stringer designs write zeros laid out exactly like the single-use block section: one
			// string, float, three ints, two padded float lists, two padding rows and four 63-int
			// grids.
			writeNullString(51);
			writeFloat(0);
			writeInt(0);
			writeInt(0);
			writeInt(0);
			writeFloatZeros(6);
			writeFloatZeros(8);
			writePaddingRows(6, 1);
			writePaddingRows(8, 1);
			writeGridZeros(6, 8);
			writeGridZeros(6, 8);
			writeGridZeros(6, 8);
			writeGridZeros(6, 8);
		}

		DurabilityStats srcPipes[];
		DurabilityStats curr;
		srcPipes = ElvarexPanel3.collectElvarexSpecs();
		// When only the first spec is present, it is reused for the second slot as well.
		if (srcPipes[0] != null && srcPipes[1] == null) {
			srcPipes[1] = srcPipes[0];
		}
		DurabilityStats pipes[] = new DurabilityStats[6];
		int[] sharedCounts = new int[6];
		// There are six fixed slots. Single-use fills slot 4 from spec 0 and slots 2 and 3 from
		// spec 2, except in mode 7 where slot 3 stays empty. Each sharedCounts entry sums the
		// fastener counts of the lumber line tied to that slot.
		if (profile.isSingleUseSelected()) {
			pipes[2] = srcPipes[2];
			pipes[4] = srcPipes[0];
			accumulateInto(profile.getSecondLine(), 2, sharedCounts);
			accumulateInto(profile.getFirstLine(), 4, sharedCounts);
			if (isLayerType(modeIndex)) {
				accumulateInto(profile.getFourthLine(), 3, sharedCounts);
				pipes[3] = srcPipes[2];
				accumulateInto(profile.getThirdLine(), 5, sharedCounts);
			} else if (modeIndex != 7) {
				pipes[3] = srcPipes[2];
				accumulateInto(profile.getThirdLine(), 5, sharedCounts);
			}
		} else {
			copyPieces(srcPipes, pipes, sharedCounts);
		}
		fileWriter.getPosition();
		// A filled slot also takes 120 bytes: a 28-byte string, an int, a 28-byte string and 21
		// four-byte values. Empty slots therefore take exactly 120 zero bytes.
		byte[] info = new byte[10 * 12];
		fileWriter.getPosition();
		for (int ix = 0; ix < pipes.length; ix++) {
			if (pipes[ix] == null) {
				fileWriter.writeBytes(info);
				continue;
			}
			curr = pipes[ix];
			writeNullString(27);
			writeInt(0);
			writeString(27, curr.getName());
			int shape = curr.type;
			BoundedValue[] vals = curr.getValues();
			writeLength(readOptionalValue(vals[4]));
			writeLength(readOptionalValue(vals[3]));
			writeLength(readOptionalValue(vals[1]));
			// Shape 5 moves vals[0] from the fourth float to the sixth and leaves zero in its
			// usual place.
			if (shape == 5) {
				writeFloat(0f);
			} else {
				writeLength(readOptionalValue(vals[0]));
			}

			writeLength(readOptionalValue(vals[1]));
			if (shape == 5) {
				writeLength(readOptionalValue(vals[0]));
			} else {
				writeFloat(0);
			}
			// The leg code is 4 for shape 2 and comes from codeFor for shapes 0 and 3. Every other
			// shape writes 0.
			int leg = shape == 2 ? 4 : 0;
			if (shape == 0 || shape == 3) {
				leg = curr.codeFor(shape);
			}
			writeInt(leg);
			// Adding 0.5 before the int cast rounds non-negative values to the nearest integer:
			// 2.5 becomes 3 and 2.4 becomes 2.
			writeInt((int) (0.5 + readOptionalValue(vals[5])));
			writeFloat((float) readOptionalValue(vals[5]));
			writeFloat((float) readOptionalValue(vals[7]));
			// Below shape 5, vals[2] goes into the first of these two floats; from shape 5 up it
			// goes into the second.
			if (shape < 5) {
				writeLength(readOptionalValue(vals[2]));
				writeFloat(0);
			} else {
				writeFloat(0);
				writeLength(readOptionalValue(vals[2]));
			}
			writeInt((int) (0.5 + readOptionalValue(vals[6])));
			double width = curr.dimensions.width();
			writeFloat((float) width);
			double height = curr.dimensions.height();
			writeFloat((float) height);
		}
		fileWriter.getPosition();
		for (int ix = 0; ix < sharedCounts.length; ix++) {
			writeInt(sharedCounts[ix]);
		}
		fileWriter.getPosition();

		// Each block slot is 480 bytes. writeEmptyBlock fills one slot and writeSpeciesRecord
		// fills one. writeBoardGroup writes two species records, so it fills two slots, and
		// writeBoardPair fills one.
		writeEmptyBlock();
		fileWriter.getPosition();
		writeBoardGroup(lumberLines[0]);
		writeEmptyBlock();
		writeEmptyBlock();
		if (profile.isRepairMode()) {
			writeEmptyBlock();
			writeEmptyBlock();
		} else {
			if (profile.isSingleUseSelected()) {
				if (isLayerType(modeIndex)) {
					writeBoardGroup(lumberLines[4]);
				} else {
					writeBoardGroup(lumberLines[3]);
				}
			} else {
				writeBoardGroup(lumberLines[2]);
			}
		}
		writeEmptyBlock();
		writeEmptyBlock();
		if (profile.isSingleUseSelected()) {
			writeEmptyBlock();
			writeEmptyBlock();
			writeEmptyBlock();
			writeBoardPair(lumberLines[1]);
			switch (modeIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
					writeEmptyBlock();
					break;
				case 4:
				case 5:
				case 6:
					writeBoardPair(lumberLines[3]);
					break;
				case 7:
					writeEmptyBlock();
					break;
			}
			writeBoardPair(lumberLines[2]);
		} else {
			writeBoardGroup(lumberLines[1]);
			writeEmptyBlock();
			writeEmptyBlock();
			writeEmptyBlock();
			writeEmptyBlock();
		}
		writeEmptyBlock();

		fileWriter.getPosition();
		
		// Two zero bytes come before the grade records; each grade record or blank record is 227
		// bytes.
		byte[] aPad = new byte[2];
		fileWriter.writeBytes(aPad);

		// Grade records follow one fixed slot order, and modes without a piece put
		// writeBlankRecord in that slot so every mode writes the same number of records.
		writeBoardSet(lumberLines[0]);
		if (profile.isSingleUseSelected()) {
			switch (modeIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
					writeBoardSet(lumberLines[3]);
					writeBoardSet(lumberLines[3]);
					writeBoardSet(lumberLines[1]);
					writeBlankRecord();
					break;
				case 4:
				case 5:
				case 6:
					writeBoardSet(lumberLines[4]);
					writeBlankRecord();
					writeBoardSet(lumberLines[1]);
					writeBoardSet(lumberLines[3]);
					break;
				case 7:
					writeBlankRecord();
					writeBlankRecord();
					writeBoardSet(lumberLines[1]);
					writeBlankRecord();
					break;
			}
		} else {
			if (profile.isRepairMode()) {
				writeBlankRecord();
			} else {
				writeBoardSet(lumberLines[2]);
			}
			writeBoardSet(lumberLines[1]);
			writeBlankRecord();
			writeBlankRecord();
		}

		// Three zero bytes come before the volume figures.
		byte[] aPad3 = new byte[3];
		fileWriter.writeBytes(aPad3);
		// Volumes come from the sum of board widths times height times length, divided by 144.
		// Widths summing to 30 with height 0.75 and length 48 give 1080 / 144 = 7.5. Metric
		// designs are converted with LumberVolume.
		if (profile.isSingleUseSelected()) {
			double[] sizes = profile.getSizes();
			writeScaledValue(loads[0], profile.getHeightB(), PalletLayout.upperRange);
			if (profile.isRepairMode()) {
				writeFloat(0);
			} else {
				if (isLayerType(modeIndex)) {
					writeScaledValue(loads[4], sizes[0], PalletLayout.rightRange);
				} else {
					if (modeIndex == 0 || modeIndex == 1) {
						int bmode = modeIndex;
						double side1 = PalletLayout.lowerLeftRange.span();
						double side2 = PalletLayout.lowerRightRange.span();
						double lowerVolume;
						double piecesLength, backingLength;
						// Modes 0 and 1 add the butted-board area (the span times the remaining
						// gap) to the bottom boards' width sum times sizes[0], then divide by 144
						// as above.
						if (bmode == 0) {
							piecesLength = side2 * (side1 - sizes[0]);
							backingLength = sizes[0];
						} else {
							piecesLength = side1 * (side2 - sizes[0]);
							backingLength = sizes[0];
						}
						QuanenorLayout lower = PalletLayout.bottomRange;
						lowerVolume = (lower.sumWidths() * backingLength) + piecesLength;
						double boardFeet = lowerVolume / 144.0;
						if (UnitField.isMetric()) {
							boardFeet = LumberVolume.toBoardFeet(boardFeet);
						}
						writeFloat((float) boardFeet);
					} else {
						writeScaledValue(loads[3], sizes[0], PalletLayout.leftRange);
					}
				}
			}
			writeFloat(0);
			writeScaledValue(loads[1], profile.getHeightA() - PalletLayout.sumEndOffsets(), PalletLayout.topRange);
			if (isLayerType(modeIndex)) {
				writeScaledValue(loads[4], sizes[0], PalletLayout.lowerLeftRange);
			} else {
				writeFloat(0);
			}
			double crossWidth = PalletLayout.lowerRightRange.sumWidths();
			writeScaledValue(loads[2], crossWidth, PalletLayout.lowerLeftRange);
		} else {
			double rows;
			fileWriter.getPosition();
			writeScaledValue(loads[0], profile.getHeightB(), QuanenorRow.sideOneModel);
			if (profile.isRepairMode()) {
				writeFloat(0);
			} else {
				double totalWidth = StringerPanel.stringerModel.span();
				double lengthSide1 = QuanenorRow.leftWingLength();
				double sideRow2 = QuanenorRow.rightWingLength();
				rows = totalWidth + lengthSide1 + sideRow2;
				writeScaledValue(loads[2], rows, QuanenorRow.sideTwoModel);
			}
			writeScaledValue(loads[1], StringerPanel.getPalletWidth(), StringerPanel.stringerModel);
			writeFloat(0);
			writeFloat(0);
			writeFloat(0);
		}
		// Only the top line gets a material entry. The next two entries are blank, and null means
		// the top line gave no species summary.
		String types = writeMaterial(loads[0], lumberLines[0].getChannel(true));
		writeMaterial(0, null);
		writeMaterial(0, null);
		if (types == null) {
			writeFloat(0);
		} else {
			// The sheet volume is heightB times the width sum. Non-metric values are divided by
			// 144 and metric values use the factor shown.
			QuanenorLayout lower = profile.isSingleUseSelected()? PalletLayout.upperRange : QuanenorRow.sideOneModel;
			double singleVolume = profile.getHeightB();
			singleVolume *= lower.sumWidths();
			if (UnitField.isMetric()) {
				singleVolume *= 0.00064516;
			} else {
				singleVolume /= 144.0;
			}
			writeFloat((float) singleVolume);
		}
		writeFloat(0);
		int count;
		boolean chamfers, clipTop, clipBottom;
		if (profile.isSingleUseSelected()) {
			count = PalletLayout.upperRange.pieceCount();
			chamfers = PalletLayout.isLeftEndChecked();
			clipTop = PalletLayout.isTopChecked();
			clipBottom = PalletLayout.isBottomChecked();
		} else {
			count = QuanenorRow.sideOneCount();
			chamfers = QuanenorRow.isClipCornersSelected();
			clipTop = QuanenorRow.isClipEndsSelected();
			clipBottom = QuanenorRow.isClipEndsAltSelected();
		}
		// A true flag, then heightB repeated once per top board, padded to 29 floats.
		writeBoolean(true);
		double[] dgls = new double[count];
		Arrays.fill(dgls, profile.getHeightB());
		writeDoubles(28, dgls);
		if (chamfers) {
			writeString(51, "Chamfers   (Style: Stop)");
		} else {
			writeString(51, "No Chamfers");
		}
		// The top and bottom clip choices combine into one of four texts.
		if (clipTop) {
			if (clipBottom) {
				writeString(51, "Clipped Corners");
			} else {
				writeString(51, "Top Corners Clipped");
			}
		} else if (clipBottom) {
			writeString(51, "Bottom Corners Clipped");
		} else {
			writeString(51, "No Clipped Corners");
		}
		// The strap and bevel fields are written as fixed text.
		writeString(51, "No Top Deck Strap Slots");
		writeString(51, "No Stringer Strap Notches");
		writeString(51, "No Stringer Strap Slots");
		writeString(51, "No Stringerbd Strap Slots");
		writeString(51, "No Bottom Deck Strap Slots");
		writeString(51, "No Beveled Stringers");
		fileWriter.close();
	}

	/**
	 * Writes one material entry. A null summary produces the zero layout of the same size. It
	 * returns the summary so the caller can tell whether a material was written.
	 */
	private String writeMaterial(double thick, GradeSelectionPanel uyt) throws IOException {
		String titlePostFixLines = null;
		if (uyt != null) {
			titlePostFixLines = uyt.getSpeciesSummary();
		}
		if (titlePostFixLines == null) {
			writeInt(0);
			writeNullString(51);
			writeInt(0);
			writeNullString(51);
			writeInt(0);
			writeNullString(51);
			writeFloat(0f);
			writeInt(0);
			writeNullString(51);
			writeInt(0);
			writeNullString(51);
		} else {
			// The type code is 2 for the summary "OSB" and 1 for any other summary.
			writeInt(titlePostFixLines.equals("OSB") ? 2 : 1);
			writeString(51, titlePostFixLines);
			writeInt(0);
			writeNullString(51);
			// nearest listed thickness
			int ix = Arrays.binarySearch(LumberProperties.osbThicknesses, thick);
			if (ix < 0 && (ix = -1 - ix) > 0 && (LumberProperties.osbThicknesses.length <= ix
					|| thick - LumberProperties.osbThicknesses[ix - 1] < LumberProperties.osbThicknesses[ix] - thick)) {
				--ix;
			}
			writeInt(ix + 1);
			writeString(51, LumberProperties.osbThicknessLabels[ix]);
			writeLength(thick);
			writeInt(0);
			writeNullString(51);
			writeInt(0);
			writeNullString(51);
		}
		return titlePostFixLines;
	}

	/**
	 * Computes the width sum times height times length divided by 144, and converts the result for
	 * metric designs before writing.
	 */
	private void writeScaledValue(double stringerHeight, double width, QuanenorLayout top) throws IOException {
		double scaled = top.sumWidths() * stringerHeight * width;
		double boardFeet = scaled / 144.0;
		if (UnitField.isMetric()) {
			boardFeet = LumberVolume.toBoardFeet(boardFeet);
		}
		writeFloat((float) boardFeet);
	}

	/**
	 * Prefers the secondary channel only when it is not marked used and the primary is. When both
	 * are unmarked, the primary is used. When the secondary is marked used or absent, the primary
	 * is used.
	 */
	private void writeBoardPair(ChannelPair pair) throws IOException {
		GradeSelectionPanel board;

		if (pair.hasSecondary()) {
			board = pair.getChannel(false);
			if (!board.isUsedSelected()) {
				GradeSelectionPanel primary = pair.getChannel(true);
				if (primary.isUsedSelected()) {
					writeSpeciesRecord(board);
				} else {
					writeSpeciesRecord(primary);
				}
				return;
			}

		}
		board = pair.getChannel(true);
		writeSpeciesRecord(board);
	}

	/**
	 * Writes two records: the secondary channel, or the primary when there is no secondary, and
	 * then always the primary.
	 */
	private void writeBoardGroup(ChannelPair pair) throws IOException {
		if (pair.hasSecondary()) {
			writeSpeciesRecord(pair.getChannel(false));
		} else {
			writeSpeciesRecord(pair.getChannel(true));
		}
		writeSpeciesRecord(pair.getChannel(true));
	}

	/**
	 * When the secondary is marked used, it is written unless the primary is also marked used, in
	 * which case the primary wins. In all other cases the primary is written.
	 */
	private void writeBoardSet(ChannelPair pair) throws IOException {
		GradeSelectionPanel board;
		if (pair.hasSecondary()) {
			board = pair.getChannel(false);
			if (board.isUsedSelected()) {
				GradeSelectionPanel primary = pair.getChannel(true);
				if (primary.isUsedSelected()) {
					writeGradeRecord(primary);
				} else {
					writeGradeRecord(board);
				}
				return;
			}
		}
		board = pair.getChannel(true);
		writeGradeRecord(board);
	}

	/**
	 * Writes a single-species grade record at 100 percent. A channel that is not used-only gets
	 * the blank record of the same 227 bytes instead.
	 */
	private void writeGradeRecord(GradeSelectionPanel specs) throws IOException {
		String cracked;

		if (!specs.isUsedOnly()) {
			writeBlankRecord();
			return;
		}
		int maxSpecies = 1;
		writeNullString(35);
		writeInt(maxSpecies);		// species count
		writeInt(0);
		writeInt(0);
		writeStringRow(1, 35, new String[] { specs.getSpeciesName(0) });
		writeIntArray(1, new int[1]);
		writeStringRow(1, 35, new String[] { specs.getGradeLabel() });
		writeInt(100); 
		writeInt(0);
		int frcti = specs.getMoistureCode();
		writeInt(frcti);
		cracked = specs.getSelectedLabel();
		writeString(14, cracked);
	}

	/**
	 * This is the zero layout that matches writeGradeRecord byte for byte.
	 */
	private void writeBlankRecord() throws IOException {
		writeNullString(35);
		writeInt(0);				// species count
		writeIntZeros(1);
		writeZeros(1, 35);
		writeIntZeros(1);
		writeZeros(1, 35);
		writeIntZeros(1);
		writeInt(0);
		writeNullString(14);
	}

	/**
	 * This is the zero layout that matches writeSpeciesRecord's 480 bytes when the species count
	 * is at most four.
	 */
	private void writeEmptyBlock() throws IOException {
		writeNullString(35);
		writeInt(0);				// species count
		writeIntZeros(4);
		writeZeros(4, 35);
		writeIntZeros(4);
		writeZeros(4, 35);
		writeIntZeros(4);
		writeInt(0);
		writeNullString(15);
	}

	/**
	 * Writes up to four species entries, with names prefixed "REC " when the channel is marked
	 * used. The grade is repeated for each species. The last three characters of the selected
	 * label are cut off before trimming, so the label must be at least three characters long.
	 */
	private void writeSpeciesRecord(GradeSelectionPanel specs) throws IOException {
		int[] codes;

		String cracked;

		writeNullString(35);
		int maxSpecies = specs.getSpeciesCount();
		writeInt(maxSpecies);		// species count
		codes = new int[maxSpecies];
		String[] species = new String[maxSpecies];
		int[] grades = new int[maxSpecies];
		String[] gradeNames = new String[maxSpecies];
		int[] amounts = new int[maxSpecies];
		for (int ix = 0; ix < maxSpecies; ix++) {
			if (specs.isUsedSelected()) {
				species[ix] = "REC " + specs.getSpeciesName(ix);
			} else {
				species[ix] = specs.getSpeciesName(ix);
			}
			grades[ix] = specs.getGradeIndex();
			gradeNames[ix] = specs.getGradeLabel();
			amounts[ix] = specs.getPercent(ix);
		}
		writeIntArray(4, codes);
		writeStringRow(4, 35, species);
		writeIntArray(4, grades);
		writeStringRow(4, 35, gradeNames);
		writeIntArray(4, amounts);
		int frcti = specs.getMoistureCode();
		writeInt(frcti);
		cracked = specs.getSelectedLabel();
		cracked = cracked.substring(0, cracked.length() - 3);
		writeString(15, cracked.trim());
	}

	/**
	 * Writes the given strings and then empty ones, up to index size, so a list no longer than
	 * size + 1 fills exactly size + 1 slots.
	 */
	private void writeStringRow(int size, int limit, String[] list) throws IOException {
		for (int ix = 0; ix < list.length; ix++) {
			writeString(limit, list[ix]);
		}
		for (int ix = list.length; ix <= size; ix++) {
			writeNullString(limit);
		}
	}

	/**
	 * Writes ujm + 1 empty strings, each n + 1 bytes long.
	 */
	private void writeZeros(int ujm, int n) throws IOException {
		for (int ix = 0; ix <= ujm; ix++) {
			writeNullString(n);
		}
	}

	/**
	 * A disabled value is written as 0, whatever value it holds.
	 */
	private static double readOptionalValue(BoundedValue v) {
		double result = 0;
		if (v.isEnabled()) {
			result = v.getValue();
		}
		return result;
	}

	/**
	 * Writes two 7 by 9 board grids from the bird's-eye view for this level, the second view
	 * first.
	 */
	private void writeMatrix(int level, double[] strip) throws IOException {
		double[] mods;
		int[][][] nln;
		mods = profile.getData(true, level);
		ElvarexPanel birdseye = new ElvarexPanel(true, model, level, model.viewIndex);
		nln = birdseye.getBoardViews(strip);
		writeGrid(6, 8, nln[1]);
		writeGrid(6, 8, nln[0]);
	}

	/**
	 * Adds every entry of the line into the single slot at index pass, so several lines can share
	 * one slot.
	 */
	private static void accumulateInto(int[] ovfsAh, int pass, int[] sharedCounts) {
		for (int ix = 0; ix < ovfsAh.length; ix++) {
			sharedCounts[pass] += ovfsAh[ix];
		}
	}

	/**
	 * Writes the fastener count grid for the given level, padded to 7 by 9.
	 */
	private void writeSliceCounts(int level) throws IOException {
		int[][] bbk;
		ElvarexPanel fstMod = new ElvarexPanel(true, model, level, model.viewIndex);
		bbk = fstMod.countFasteners();
		writeGrid(6, 8, bbk);
	}

	private static boolean isLayerType(int modeIndex) {
		return modeIndex == 4 || modeIndex == 5 || modeIndex == 6;
	}

	private void writeZeroFloats() throws IOException {
		writeFloat(0);
		writeFloat(0);
		writeFloat(0);
		writeFloat(0);
	}

	/**
	 * Writes 172 bytes, the same size as writeDimensionRow with 8-wide lists, so either can fill
	 * the slot.
	 */
	private void writeFillerRow() throws IOException {
		writeNullString(51);
		writeFloat(0);
		writeFloat(0);
		writeInt(0);
		writeFloatZeros(8);
		writePaddingRows(8, 1);
	}

	/**
	 * Writes the material, height, width and board count, then 9 width floats and 18 edge floats.
	 */
	private void writeDimensionRow(ChannelPair pair, double layerHeight, double width, QuanenorLayout n) throws IOException {
		writeMaterialType(pair.getChannel(true));
		writeLength(layerHeight);
		writeLength(width);
		writeInt(n.pieceCount());
		double[] layerRows = n.getWidths();
		writeDoubles(8, layerRows);
		layerRows = n.getEdges();
		writeScaledDoubles(8, layerRows);

	}

	/**
	 * Writes a float and an int followed by 29 zero floats.
	 */
	private void writePadding() throws IOException {
		writeFloat(0);
		writeInt(0);
		fileWriter.getPosition();
		writeFloatZeros(28);
	}

	/**
	 * Writes three floats and an int followed by 9 zero floats.
	 */
	private void writeSpacer() throws IOException {
		writeFloat(0);
		writeFloat(0);
		writeFloat(0);
		writeInt(0);
		writeFloatZeros(8);
	}

	// averages the per-row counts over every column of the given row
	private static int[] averageByColumn(QuanenorLayout model, int[] source) {
		int width, depth, ix, jx, accSide;
		width = model.pieceCount();
		depth = source.length / width;
		int[] result = new int[width];
		for (ix = 0; ix < width; ix++) {
			for (jx = ix, accSide = 0; jx < source.length; jx += width) {
				accSide += source[jx];
			}
			result[ix] = accSide / depth;
		}
		return result;
	}

	/**
	 * Pads to total + 1 ints, given the source holds at most total + 1 entries.
	 */
	private void writeIntArray(int total, int[] source) throws IOException {
		for (int ix = 0; ix < source.length; ix++) {
			writeInt(source[ix]);
		}
		writeIntZeros(total - source.length);
	}

	// writes the rows padded with zeros to a (slice + 1) by (pass + 1) grid
	private void writeGrid(int slice, int pass, int[][] buffer) throws IOException {
		int ix, jx;
		for (ix = 0; ix < buffer.length; ix++) {
			for (jx = 0; jx < buffer[ix].length; jx++) {
				writeInt(buffer[ix][jx]);
			}
			for (jx = buffer[ix].length; jx <= pass; jx++) {
				writeInt(0);
			}
		}
		for (ix = 0; ix <= slice - buffer.length; ix++) {
			for (jx = 0; jx <= pass; jx++) {
				writeInt(0);
			}
		}
	}

	/**
	 * Stringer designs copy specs 0 and 1 into slots 0 and 1. Each count is the per-row sum times
	 * the stringer count: rows of 3, 3 and 3 with three stringers give 27. Repair mode leaves slot
	 * 1 at zero.
	 */
	private void copyPieces(DurabilityStats[] srcPipes, DurabilityStats[] shaft, int[] sharedCounts) {
		System.arraycopy(srcPipes, 0, shaft, 0, 2);
		int[] countsA = countsOf(QuanenorRow.getSideOneRows());
		for (int ix = 0; ix < countsA.length; ix++) {
			sharedCounts[0] += countsA[ix];
		}
		sharedCounts[0] *= StringerPanel.count();
		if (!profile.isRepairMode()) {
			countsA = countsOf(QuanenorRow.getSideTwoRows());
			for (int ix = 0; ix < countsA.length; ix++) {
				sharedCounts[1] += countsA[ix];
			}
			sharedCounts[1] *= StringerPanel.count();
		}
	}

	/**
	 * Reads each row's stored count into a new array of the same length.
	 */
	private static int[] countsOf(QuanenorRow[] modelList) {
		int[] result = new int[modelList.length];
		for (int ix = 0; ix < modelList.length; ix++) {
			result[ix] = modelList[ix].getElvarexCount();
		}
		return result;
	}

	/**
	 * Writes nmax + 1 floats when values holds at most nmax + 1 entries.
	 */
	private void writeDoubles(int nmax, double[] values) throws IOException {
		for (int ix = 0; ix < values.length; ix++) {
			writeLength(values[ix]);
		}
		writeFloatZeros(nmax - values.length);
	}

	/**
	 * Writes 2 * nmax + 2 floats in total, so 58 when nmax is 28.
	 */
	private void writeScaledDoubles(int nmax, double[] values) throws IOException {
		for (int ix = 0; ix < values.length; ix++) {
			writeLength(values[ix]);
		}
		writeFloatZeros(2 * nmax - values.length + 1);
	}

	/**
	 * Writes "New Lumber" when the channel has a valid single grade or is not marked used;
	 * otherwise it writes "Recycled Lumber".
	 */
	private void writeMaterialType(GradeSelectionPanel spc) throws IOException {
		if (spc.hasValidSingleGrade() || !spc.isUsedSelected()) {
			writeString(51, "New Lumber");
		} else {
			writeString(51, "Recycled Lumber");
		}
	}



	/**
	 * Writes five 60-byte slots. The last slot holds the id and the date joined by two tabs, or
	 * just whichever one is non-empty after trimming.
	 */
	private void writeHeader() throws IOException {
		if (defaultSettings == null || !defaultSettings.isAccepted()) {
			for (int i = 0; i < 5; i++) {
				writeNullString(59);
			}
			return;
		}
		String options = defaultSettings.getPreparedBy();
		writeString(59, options);
		options = defaultSettings.getCompanyName();
		writeString(59, options);
		options = defaultSettings.getAddressLine1();
		writeString(59, options);
		options = defaultSettings.getAddressLine2();
		writeString(59, options);
		String trackId = defaultSettings.getAnalysisId().trim();
		String date = defaultSettings.getDate().trim();
		if( trackId.length() == 0 ) {
			writeString(59, date );
		} else if( date.length() == 0 ) {
			writeString( 59, trackId );
		} else {
			writeString( 59, trackId + "\t\t" + date);
		}
	}

	/**
	 * Writes n + 1 zero floats, not n; the slot sizes throughout the file depend on this.
	 */
	private void writeFloatZeros(int n) throws IOException {
		for (int i = 0; i <= n; i++) {
			writeFloat(0);
		}
	}

	/**
	 * For i1 = 8 this writes 18 zero floats, which is 2 * (i1 + 1).
	 */
	private void writePaddingRows(int i1, int i2) throws IOException {
		writeFloatZeros(((i1 + 1) << 1) - 1);
	}

	/**
	 * Metric designs are converted to millimetres; imperial designs are written unchanged.
	 */
	private void writeLength(double value) throws IOException {
		if (UnitField.isMetric()) {
			value = LengthUnit.toMillimetersFloat(value);
		}
		writeFloat((float) value);
	}

	/**
	 * Writes the IEEE 754 bit pattern as four little-endian bytes.
	 */
	private void writeFloat(float value) throws IOException {
		byte[] bytes = toLittleEndian(Float.floatToIntBits(value));
		fileWriter.writeBytes(bytes);
	}

	/**
	 * Writes n + 1 zero ints, in the same way as writeFloatZeros.
	 */
	private void writeIntZeros(int n) throws IOException {
		for (int i = 0; i <= n; i++) {
			writeInt(0);
		}
	}

	/**
	 * Writes 63 zero ints, a 7 by 9 grid, the same size that writeGrid(6, 8, ...) produces.
	 */
	private void writeGridZeros(int h, int w) throws IOException {
		for (int i = 0; i <= 6; i++) {
			for (int j = 0; j <= 8; j++) {
				writeInt(0);
			}
		}
	}

	private void writeInt(int value) throws IOException {
		byte[] bytes = toLittleEndian(value);
		fileWriter.writeBytes(bytes);
	}

	/**
	 * Puts the lowest byte first, so 0x01020304 becomes 04 03 02 01.
	 */
	private static byte[] toLittleEndian(int value) {
		byte[] result = new byte[4];
		for (int ix = 0; ix < result.length; ix++) {
			result[ix] = (byte) (value & 0xFF);
			value = value >> 8;
		}
		return result;
	}

	/**
	 * Uses a fixed width of maxLen + 1 bytes. The text is cut to maxLen bytes in the platform
	 * default charset, so at least one zero byte always ends the field.
	 */
	private void writeString(int maxLen, String text) throws IOException {
		byte[] bytes = new byte[maxLen + 1];
		byte[] data = text.getBytes();
		int limit = Math.min(data.length, maxLen);
		System.arraycopy(data, 0, bytes, 0, limit);
		bytes[limit] = 0;
		fileWriter.writeBytes(bytes);
	}

	/**
	 * Writes bytesToOmit + 1 zero bytes, the same width as writeString uses for that limit.
	 */
	private void writeNullString(int bytesToOmit) throws IOException {
		byte[] bytes;
		bytes = new byte[bytesToOmit + 1];
		bytes[0] = 0;
		fileWriter.writeBytes(bytes);
	}

	private void writeBoolean(boolean selected) throws IOException {
		int state = 0;
		if (selected) {
			state = 1;
		}
		fileWriter.writeByte((byte) state);
	}

	/**
	 * Skips a null image. The file is named basePath plus "_" plus suffix plus ".jpeg", and a
	 * write error is only printed.
	 */
	private static void saveImage(BufferedImage image, String basePath, String suffix) {
		if (image != null) {
			File file = new File(basePath + "_" + suffix + ".jpeg");
			try {
				ImageIO.write(image, "jpg", file);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == cancelButton) {
			settings.showMainPanel();
			return;
		}
		// Proposes the typed name with ".ptk" in the chooser's current directory before the dialog
		// opens.
		if (source == saveButton) {
			File file = null;
			fileChooser = MainPanel.getExportChooser(true);
			String name = pathField.getText().trim();
			if (name.length() > 0) {
				File currentDirectory = fileChooser.getCurrentDirectory();
				if (!name.endsWith(".ptk")) {
					name = name + ".ptk";
				}
				File proposed = new File(currentDirectory.getAbsolutePath() + "\\" + name);
				fileChooser.setSelectedFile(proposed);
			}
			if (fileChooser.showSaveDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
				File selectedFile = fileChooser.getSelectedFile();
				String path = selectedFile.getAbsolutePath().trim();
				if (path.length() > 0) {
					// Normalises the extension: "Plan.PTK" becomes "Plan.ptk", and "Plan" becomes
					// "Plan.ptk".
					if (path.toLowerCase().endsWith(".ptk")) {
						if (!path.endsWith(".ptk")) {
							path = path.substring(0, path.length() - 4) + ".ptk";
						}
					} else {
						path = path + ".ptk";
					}
				}
				File target = new File(path);
				File parentFile = target.getParentFile();
				// An unwritable folder, or a refused overwrite, clears the target, so nothing is
				// written and the panel stays open.
				if (!parentFile.canWrite()) {
					JOptionPane.showMessageDialog(null, MainPanel.writeFailureMessage.formatOne(parentFile.getAbsolutePath() + "."));
					target = null;
				} else if (target.exists() && JOptionPane.showConfirmDialog(null, MainPanel.overwriteMessage.getDisplayText(),
						MainPanel.confirmOverwriteLabel.getDisplayText(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.CANCEL_OPTION) {
					target = null;
				}
				file = target;
			}
			if (file == null) {
				return;
			}
			// If writing fails, a message is shown and the images are skipped; the file is
			// registered only after a successful write.
			try {
				writeFile(file);
				MainPanel.registerExportFile(file);
			} catch (IOException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, MainPanel.writeFailureMessage.formatOne(file.getAbsolutePath() + "."));
				return;
			}
			// The images are named after the full .ptk path, so "Plan.ptk" yields files such as
			// "Plan.ptk_TopView.jpeg", each 634 by 634 pixels.
			String absolutePath = file.getAbsolutePath();
			PalletDiagramPanel diagram = new PalletDiagramPanel(model);
			saveImage(diagram.renderTopView(634, 634), absolutePath, "TopView");
			saveImage(diagram.renderBottomView(634, 634), absolutePath, "BottomView");
			BufferedImage[] images = diagram.renderBothViews(634, 634);
			saveImage(images[0], absolutePath, "EndView");
			saveImage(images[1], absolutePath, "SideView");
			settings.showMainPanel();
		}
	}
}

package app.data;

import app.activation.MiscUtils;
import app.constants.Drawable;
import app.constants.Polyhedron;
import app.container.MixedLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;

import com.jogamp.opengl.GL2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
* A pallet definition read from a .BL file, for use in mixed loads.
*/
public final class Pallet {
	public String name = "";
	private String filePath = "";
	public int index = -1;
	// Raw bytes of the pallet's definition data.
	private byte[] rawData = new byte[0];

	public double
			width	= 0d,
			depth	= 0d;
	private double overallWidth = 0d;
	public double
			overallDepth	= 0d,
			overallHeight	= 0d,

			baseWidth	= 0d,
			baseDepth	= 0d,
			baseHeight	= 0d,
			scaleFactor	= 0d;

	public double[]
			xEdges = new double[] { 0d,  7.5d,  21.25d, 26.75d, 40.25d,  48d },
			yEdges = new double[] { 0d,  5.5d,  17.25d, 22.75d,  34.5d, 40.0d }
	;
	public static float[]
			colorBlack = { 0.0f, 0.0f, 0.0f, 1.0f },
			colorWhite = { 1.0f, 1.0f, 1.0f, 1.0f }
	;

	private int storedCount = 0;

	/**
	* The panel's count, or <code>Integer.MAX_VALUE</code> when the scale
	* factor equals the panel's flush value.
	*/
	public int quantity = 0;
	public double capacity = 0d;

	public boolean
			visible = true;
	private String sessionPath = null;

	BoardPiece[] walls = null;

	private double[] wallBounds = null;

	double[]
			shelfLevels, layerLevels, stopLevels;
	int[] stopTypes;

	double[] lowerLevels;
	int[] lowerTypes;
	double[] beamLevels;

	float[] matrix = new float[9];
	float[] matrixInverse = Polyhedron.buildCircle(matrix);

	float[] topColor, edgeColor;
	float[] bottomColor;
	float[] sizeColor = { 0.0f, 0.0f, 0.0f, 1.0f };

	Drawable drawable;

	private Drawable labelRenderer = null;

	private double[] offsets = new double[2];

	private PalletPanel layout = null;

	private boolean
		hasLayout,
		hasDetails;

	private static Phrase
	notAvailableMessage,
	alreadyInUnitLoadMessage,
	refreshOption,
	warningMessage;
	private static SimpleItem
																						reloadOption;
	private static final NameEntry[]
			warningParts;

	static {
		notAvailableMessage = Phrase.createFlagged(
				false,
				"is not available to place in shipping",
				"Insert is the name of .BL file request as definition of a pallet."
		);
		alreadyInUnitLoadMessage = Phrase.createFlagged(
				false,
				"is already in your unit load list",
				"Insert is name of .BL file selected to define a pallet for\n inclusion in a mixed trucking load"
		);

		reloadOption = SimpleItem.add(
				"Click OK to update its properties in this layout with possibly newer values stored on the disk file.\n",
				"Presents option to reload a session file"
		);
		warningParts = new NameEntry[] {
			new NameEntry(0, "Warning! The data in"),
			new NameEntry(1, 4, "will not be modified. Update the file by resaving the layout session")
		};
		warningMessage = Phrase.createFromParts(
			warningParts,
			"Insert is a mixed trucking load file name.\nWarning is in response to the user updated the definition of a pallet used\nin the file."
		);

		refreshOption = Phrase.createFlagged(
			true,
			"Refresh",
			"Insert describes a pallet being used in a mixed trucking load.\nIs a label for a button that allows mixed trucking layout update\nwhen user thinks pallet definition in layout no longer match definition in a file."
		);

	}

	/**
	* Creates an object with default values for all fields.
	*/
	public Pallet() {
	}

	/**
	* Reads a pallet definition from a reader.
	*
	* @param str A name for the pallet.
	* @param sessionFile The path of the pallet's definition file.
	* @param index A position in a list of pallets.
	* @param is The source of the definition data.
	*/
	public Pallet(String str,
												String sessionFile, int index, ByteReader is)
		throws IOException
	{
		super();
		name = str;
		filePath = sessionFile;
		this.index = index;

		UnitLoadPanel panel;
		panel = new UnitLoadPanel(null);
		panel.loadFile(null, is);
		loadState(panel);
		rawData = is.readAll();
	}
	/**
	* Reads a pallet definition from a file.  The name is the file name
	* without its extension.
	*
	* @param file A file from which to read pallet data.
	*/
	public Pallet(File file)
		throws IOException
	{
		super();
		filePath = file.getAbsolutePath();

		UnitLoadPanel panel;
		panel = new UnitLoadPanel(null);
		panel.loadFile(null, new ByteReader(file));
		loadState(panel);
		rawData = new ByteReader(file).readAll();

		int sep;
		String fileName = file.getName();
		if ((sep = fileName.lastIndexOf('.')) < 0) {
			name = fileName;
		}
		else {
			name = fileName.substring(0, sep);
		}
	}

	public final boolean isDetailed() {
		if (layout != null) {
			hasDetails = layout.isReman();
		}
		return hasDetails;
	}

	public final boolean isLayoutMode() {
		if (layout != null) {
			hasLayout = layout.isSingleUseSelected();
		}
		return hasLayout;
	}

	public final double addOffset(boolean flag, double[] offsetsParam
			) {
		if (flag) {
			offsetsParam[0] += (scaleFactor * offsets[0]);
			offsetsParam[1] += (scaleFactor * offsets[1]);
		}
		else {
			offsetsParam[0] += (scaleFactor * offsets[1]);
			offsetsParam[1] += (scaleFactor * offsets[0]);
		}
		return scaleFactor;
	}

	// Shifts a copy of the edges by half the growth from the first to the second size.
	private static double[] extendEdges(
			double fontHeightParam, double h,
			double[] edgeLevels) {
		double dz;
		if (0d < (dz = (h - fontHeightParam))) {
			edgeLevels = MiscUtils.copyArray(edgeLevels);
			dz *= 0.5;
			for (int i = 0; i < edgeLevels.length; i++) {
				edgeLevels[i] += dz;
			}
		}
		return edgeLevels;
	}

	/**
	* Adds this pallet to an array of pallets.  When an entry has the same
	* file path, the user is asked whether to replace it.
	*
	* @param palletsParam The current pallets.
	* @param panel The panel that validates a replacement.
	* @param layoutFile A layout file named in the warning, or <i>null</i>.
	*
	* @return The given array, possibly with this pallet in place of an
	* entry, or a copy with this pallet appended.
	*/
	public final Pallet[] mergeInto(
			Pallet[] palletsParam, MixedLoadPanel panel, File layoutFile) {
		boolean flag = true;
		Pallet p, result = null;

		index = palletsParam.length;

		for (int i = 0; i < palletsParam.length; i++) {
			if (filePath.equals((p = palletsParam[i]).filePath)) {
				int opt;

				String msg = alreadyInUnitLoadMessage.formatOne(filePath) + ".\n";
				msg += reloadOption.getDisplayText();

				if (layoutFile != null) {
					msg += warningMessage.formatOne(
						layoutFile.getAbsolutePath()) + ".";
				}

				String caption = refreshOption.formatOne(name) + ".";
				opt = JOptionPane.showConfirmDialog(
					null, msg, caption,
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE
				);
				if (opt == JOptionPane.CANCEL_OPTION) {
					flag = false;
				}
				else {
					result = palletsParam[i];
					if (result.scaleFactor < scaleFactor
							|| result.baseWidth < baseWidth
							|| result.baseDepth < baseDepth
							|| result.width != width
							|| result.depth != depth
							) {
						flag = panel.validateAdd(i, this);
					}
					if (flag) {
						index = i;
						palletsParam[i] = this;
					}
					i = palletsParam.length;
				}
			}
		}
		if (flag && (result == null)) {
			Pallet[] expanded = new Pallet[1 + palletsParam.length];
			System.arraycopy(palletsParam, 0, expanded, 0, palletsParam.length);
			expanded[index] = this;
			palletsParam = expanded;
		}
		return palletsParam;
	}
	public final void write(ByteWriter os) throws IOException {
		os.writeString(name);
		os.writeString(filePath);
		os.writeInt(index);
		os.writeInt(rawData.length);
		os.writeRange(rawData, 0, rawData.length);
	}
	public final void drawOutline(GL2 gl) {
		labelRenderer.render(gl);
	}

	public final void drawFill(GL2 gl) {
		labelRenderer.initialize(gl);
	}

	public static void addResourceKeys(ArrayList keyList) {
		keyList.add("reLoadOK");
		keyList.add(reloadOption.getDisplayText());
	}
	/**
	* Copies dimensions and drawing data from a panel that has read a
	* pallet definition.
	*/
	private void loadState(UnitLoadPanel panel) {
		overallWidth = panel.getLength();
		overallDepth = panel.getWidthValue();
		overallHeight = panel.getUnderhangValue();

		baseWidth = overallWidth;
		baseDepth = overallDepth;
		baseHeight = overallHeight;

		width = overallWidth;
		depth = overallDepth;

		layout = panel.getSpecs();
		hasLayout = layout.isSingleUseSelected();
		hasDetails = layout.isReman();
		if (hasLayout) {
			/*
			* Initialize shapes or bounds information for GL drawing of pallet
			* components.
			*/
			xEdges = PalletLayout.lowerLeftRange.getEdges();
			yEdges = PalletLayout.lowerRightRange.getEdges();

			shelfLevels = new double[6];
			walls = layout.buildSegments(true, layout.getModeIndex(), shelfLevels);

			layerLevels = layout.getCurrentOffsets();

			wallBounds = Polyhedron.createBuffer(walls.length);
			for (int j = 0, i = 0; i < walls.length; i++) {
				j = walls[i].slotForPoint(j, shelfLevels, wallBounds);
			}

			double[] stopsBit = shelfLevels, shelfBit = shelfLevels;
			topColor = PalletLayout.blackFrameColor.getRgba();
			edgeColor = PalletLayout.gridColor.getRgba();
			drawable = new PalletRenderer(this);
		}
		else {
			bottomColor = StringerPanel.blackLinePaint.getRgba();

			yEdges = StringerPanel.computeEdges(0.0);
			if (StringerPanel.isNotched()) {
				xEdges = new double[6];
				xEdges[1] = StringerPanel.getNotchLocation();
				xEdges[2] = xEdges[1] + StringerPanel.getNotchLength();
				xEdges[3] = overallWidth - xEdges[2];
				xEdges[4] = overallWidth - xEdges[1];
				xEdges[5] = overallWidth;
			}
			else {
				xEdges = new double[2];
				xEdges[1] = overallWidth;
			}

			stopLevels = QuanenorRow.getSideOneEdges(true);
			stopTypes = QuanenorRow.elvarexCounts(QuanenorRow.sideOneRows);

			double heightOffset;
			if (layout.isRepairMode()) {
				shelfLevels = new double[3];
				shelfLevels[1] = QuanenorRow.getBoardWidthValue();
				shelfLevels[2] = shelfLevels[1] + StringerPanel.getStringerHeight();
				heightOffset = shelfLevels[2];
			}
			else {
				double[] widths = QuanenorRow.boardWidths();
				if (widths[1] == 0d) {
					shelfLevels = new double[4];
					shelfLevels[1] = QuanenorRow.getBoardWidthValue();
					shelfLevels[2] = shelfLevels[1] + StringerPanel.getStringerHeight();
					shelfLevels[3] = shelfLevels[2] + widths[0];
					heightOffset = shelfLevels[3];
				}
				else {
					shelfLevels = new double[5];
					shelfLevels[1] = QuanenorRow.getBoardWidthValue();
					shelfLevels[2] = shelfLevels[1] + StringerPanel.getStringerHeight();
					shelfLevels[3] = shelfLevels[2] + widths[0];
					shelfLevels[4] = (
						shelfLevels[3] + widths[1]
					);
					heightOffset = shelfLevels[4];
				}

				lowerLevels = QuanenorRow.getSideTwoEdges(true);
				lowerTypes = QuanenorRow.elvarexCounts(QuanenorRow.sideTwoRows);
			}

			// Adjust vertical edge values for the zero-at-center approach in the grid computations.
			heightOffset = 0.5 * heightOffset;
			for (int i = 0; i < shelfLevels.length; i++) {
				shelfLevels[i] = heightOffset - shelfLevels[i];
			}
			beamLevels = StringerPanel.stringerModel.getEdges();
			StringerPanel.layoutStringers(
				-heightOffset
			);

			walls = layout.computeTraces();
			for (int i = 0; i < walls.length; i++) {
				walls[i].sortAndDedupe();
				walls[i].markSlot(7, 10);
			}
			drawable = new GridRenderer(this);
		}
		labelRenderer = new OffsetRenderer(this);

		xEdges = extendEdges(overallWidth, baseWidth, xEdges);
		yEdges = extendEdges(overallDepth, baseDepth, yEdges);

		storedCount = panel.getCount();
		quantity = storedCount;

		sizeColor[0] = (float) (
				0.7d * baseWidth
		);
		sizeColor[1] = (float) (
				0.7d * baseHeight
		);
		sizeColor[2] = (float) (
				0.7d * baseDepth
		);
		scaleFactor = panel.computeLoad(
				offsets
		);
		if (Math.abs(scaleFactor - panel.getFlushValue()) <= 1.0e-9) {
			quantity = Integer.MAX_VALUE;
		}
		capacity = quantity * baseHeight;
	}
}

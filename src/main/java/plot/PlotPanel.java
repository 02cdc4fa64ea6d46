package plot;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import app.quanenor.BoardPiece;
import app.quanenor.StringerPanel;
import app.faces.ChartRenderer;
import app.faces.Face;
import app.i18n.PalletLabels;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet2.PalletSelectionPanel;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;

/**
 * JPanel that plots the pieces of a board panel along two dimensioned axes
 *
 */
public final class PlotPanel extends JPanel implements Paintable {

	// for spacing
	static final int	markerSize				= ScreenScale.scaleX(2);
	static final int	labelPadding			= ScreenScale.scaleX(2);
	static final int	lineHeight				= ScreenScale.scaleX(15);
	static final int	labelGap				= ScreenScale.scaleX(lineHeight + labelPadding);

	// work variables 
	int					binCount;
	private int			chartType;
	BoardPiece[]		curves;
	double[]			cumulativeWeights		= null;
	private double[]	xValues, yValues;
	double[]			weights;
	double				maxX, maxY, startValue;
	private double		halfMaxX, halfMaxY;
	String				label;
	private int[][]		grid;

	// display elements
	CanvasPanel			canvas;
	private PalletPanel	source;
	private Axis		xAxis, yAxis;
	private int			fontSize	= 12;
	boolean				flipped		= false;

	/**
	 * Default constructor
	 * 
	 * @param boardPanel
	 *            board panel from which to get content
	 */
	public PlotPanel(PalletPanel boardPanel) {
		this(false, boardPanel);
	}

	/**
	 * Constructor with compact axis option
	 * 
	 * @param flipped
	 *            true for compact axis rendering
	 * @param boardPanel
	 *            board panel from which to get content
	 */
	public PlotPanel(boolean flipped, PalletPanel boardPanel) {
		super();

		// copy reference to board
		this.flipped = flipped;
		source = boardPanel;

		// create drawing subpanel
		this.canvas = new CanvasPanel(this);

		// initial subpanel size
		this.canvas.setPreferredSize(ScaledSize.createSize(100, 100));

		// copy variables from content
		chartType = boardPanel.getModeIndex();
		double[] bounds = new double[6];
		curves = boardPanel.buildSegments(true, chartType, bounds);
		binCount = PalletSelectionPanel.blockLevelCounts[chartType];
		weights = boardPanel.getCurrentWidths();
		cumulativeWeights = new double[weights.length + 1];
		for (int i = 0; i < weights.length; i++) {
			cumulativeWeights[i + 1] = cumulativeWeights[i] + weights[i];
		}

		maxX = boardPanel.getHeightA();
		halfMaxX = 0.5 * maxX;
		maxY = boardPanel.getHeightB();
		halfMaxY = 0.5 * maxY;
		startValue = boardPanel.getTotalHeight();
		label = LengthUnit.formatValue(startValue, 0, 3);

		// get dimensions
		xValues = boardPanel.getWidthsAndGaps();
		yValues = boardPanel.getColumnBounds();

		weights = boardPanel.getCurrentWidths();
		binCount = PalletSelectionPanel.getLevelCount(chartType);

		double[] yEnds = AxisRenderer.uniqueSorted(new double[] { 0.0, yValues[0], yValues[yValues.length - 1], maxY });
		double[] xEnds = AxisRenderer.uniqueSorted(new double[] { 0.0, xValues[0], xValues[xValues.length - 1], maxX });

		/*
		 * choose grid lines for each axis according to the chart type
		 */
		double[] yLevel = null;
		double[] xLevel = null;
		switch (chartType) {
		case 0:
		case 1:
		case 7:
			yLevel = AxisRenderer.withBounds(0.0, yValues, maxY);
			xLevel = AxisRenderer.withBounds(0.0, xValues, maxX);
			break;

		case 2:
			yLevel = AxisRenderer.withBounds(0.0, yValues, maxY);
			xLevel = buildSeries(3, true);
			break;

		case 3:
			yLevel = buildSeries(3, false);
			xLevel = AxisRenderer.withBounds(0.0, xValues, maxX);
			break;

		case 4:
		case 6:
			yLevel = buildSeries(6, false);
			xLevel = buildSeries(5, true);
			break;

		case 5:
			yLevel = buildSeries(5, false);
			xLevel = buildSeries(6, true);
			break;

		default:
			break;
		}

		/*
		 * add regions and axes
		 */
		int[] rightSides = BoardPiece.slotFlagsByType[chartType];
		Chart axisRange = this.canvas.addRegion(0, this.maxY, this.startValue, 0, 0);
		this.yAxis = new Axis(this, PalletLabels.endWord.getDisplayText(), PalletLabels.widthLabel.getDisplayText(), this.maxY,
				this.yValues[0], yEnds, yLevel, 0, axisRange, rightSides);

		axisRange = this.canvas.addRegion(0, this.maxX, this.startValue, 0, 1);
		this.xAxis = new Axis(this, PalletLabels.sideWord.getDisplayText(), PalletLabels.lengthLabel.getDisplayText(), this.maxX,
				this.xValues[0], xEnds, xLevel, 3, axisRange, rightSides);

		// get locations
		canvas.advanceCursor();
		this.grid = this.canvas.getCellBounds();
		this.canvas.repaintLayout();
		this.setLayout(new BorderLayout());
		this.add(this.canvas, BorderLayout.CENTER);
	}

	/**
	 * Find start locations of one of many series
	 * 
	 * @param selectType
	 *            type id of the board piece to be located
	 * @param chooseX
	 *            true to use the X axis values; false to use the Y axis values
	 * @return boundaries on the specified axis
	 */
	private double[] buildSeries(int selectType, boolean chooseX) {
		BoardPiece findItem = null;

		// stops at the first match, otherwise ends on the last piece
		for (int i = 0; i < curves.length; i++) {
			findItem = curves[i];
			if (findItem.typeId() == selectType) {
				break;
			}
		}

		double[] result;
		if (chooseX) {
			result = AxisRenderer.withFourBounds(0.0, this.halfMaxX + findItem.getX0(), this.xValues,
					this.halfMaxX + findItem.getX1(), this.maxX);
		} else {
			result = AxisRenderer.withFourBounds(0.0, this.halfMaxY + findItem.getY0(), this.yValues,
					this.halfMaxY + findItem.getY1(), this.maxY);
		}

		return result;
	}

	// Paintable
	@Override
	public final void measure(FontMetrics m) {

		// measure widths
		yAxis.measureAxis(m);
		xAxis.measureAxis(m);
		this.canvas.repaintLayout();
	}

	// Paintable
	@Override
	public final void paint(Graphics2D g) {

		// set font
		g.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, this.fontSize));

		// draw axes and contents
		this.yAxis.paintAxis(g);
		this.xAxis.paintAxis(g);
		
		Face[] sides;
		// draw exposure colors
		if ((sides = StringerPanel.getOuterSides(true)) != null && sides.length > 0) {
			ChartRenderer er = new ChartRenderer(this.xAxis.plotArea.source, sides);

			double[] levelWeights = this.xAxis.plotArea.source.getCurrentWidths();
			double v1 = levelWeights[0] + levelWeights[1];
			er.render(this.xAxis.range.yOf(v1), this.xAxis.range, g);
		}
	}

	/**
	 * @param m
	 *            metrics for layout
	 * @return cell boundaries on which this panel will be laid out
	 */
	public final int[][] getLayoutGrid(FontMetrics m) {

		// enlarge one cell for tall fonts
		if (16 < m.getHeight() && this.grid != null) {
			if (this.grid[1][3] <= 68) {
				this.grid[1][3] = this.grid[1][3] + 64;
			}
		}
		return this.grid;
	}

	/**
	 * Produce an image of the plot
	 * 
	 * @param im
	 *            image to be produced from this view
	 */
	public final void paintImage(BufferedImage im) {
		this.canvas.paintToImage(im);
	}

}

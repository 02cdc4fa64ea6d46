package plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.JPanel;

import app.activation.MiscUtils;
import app.layout.ScaledFont;
import app.layout.ScreenScale;
import app.pallet4.Drawing2DPanel;
import app.pallet4.PalletMenuPanel;

/**
*  A JPanel that provides a drawing area for a Paintable object.
*  <ul>The class can handle several charts at once.</ul>
*/
public final class CanvasPanel extends JPanel {

  private static int padding = ScreenScale.scaleX(7);

  static {
    // Evaluated for its side effects only; the result is not kept.
    ScreenScale.scaleX(1);
  }

  public static final int cellSize = ScreenScale.scaleY(4);
  /**
  *  Default light fill color.
  */
  public static final Color fillColor = new Color(200, 180, 120);
  /**
  *  Default dark fill color.
  */
  public static final Color borderColor = new Color(65, 40, 0);

  static {
    // Created but not kept.
    new Color(132, 81, 0);
    new Color(175, 108, 0);
  }

  private Paintable painter;
  private boolean painted = false;
  private int cachedWidth = 0;
  private int cachedHeight = 0;
  private FontMetrics metrics = null;
  private Color background = Color.WHITE;
  private BitSet occupied = new BitSet();
  int maxColumn = 0;
  int maxRow = 0;
  private int lastIndex = 0;
  private ArrayList regions = new ArrayList();
  CanvasPanel self;

  /**
  *  Sets up the container, but does not attach it to any other container.
  *  @param canvasPainter the object that measures and paints the content.
  */
public CanvasPanel(Paintable canvasPainter) {
  this.self = this;
  painter = canvasPainter;
}

public final int getVisibleWidth() {
  if(painted){
    return cachedWidth;
  } else {
    return getWidth();
  }
}

  /**
  *  Adds a region in bin zero with the given extents.
  *  @param totalHeight the first extent of the region.
  *  @param totalWidth the second extent of the region.
  *  @param topGap the spacing used for the second row of the border information.
  */
public final Chart addRegion(int bin, double totalHeight, double totalWidth, int leftGap, int topGap) {
  return createRegion(0, 0D, totalHeight, 0D, totalWidth, new int[][]{{0, 0}, {topGap, topGap}});
}

  /**
  *  Adds a region in bin zero with the given start and end values on both axes.
  */
public final Chart addSpanRegion(int bin, double firstRow, double lastRow, double firstColumn, double lastColumn, int verticalTicks, int horizontalTicks) {
  return createRegion(0, firstRow, lastRow, firstColumn, lastColumn, new int[][]{{1, 1}, {0, 0}});
}

  /**
  *  Adds a region in bin one with the given extents and border information.
  */
public final Chart addGridRegion(int bin, double totalHeight, double totalWidth, int[][] edgeSpacing) {
  return createRegion(1, 0D, totalHeight, 0D, totalWidth, edgeSpacing);
}

/**
* Creates a region, marks its bin as occupied and widens the maximum column and row indices.
*/
private Chart createRegion(int altBin, double totalHeight, double totalWidth, double firstColumn, double lastColumn, int[][] borderInfo) {
  Lane regionSelect = new Lane(self, altBin, totalHeight, totalWidth, firstColumn, lastColumn, borderInfo);
  regions.add(regionSelect);
  occupied.set(altBin);
  maxColumn = Math.max(maxColumn, borderInfo[0][1]);
  maxRow = Math.max(maxRow, borderInfo[1][1]);
  return regionSelect;
}

/**
* @return the margins of all attached regions.
**/
public final int[][] getCellBounds() {
  int[][] gapDelta = new int[regions.size()][4];
  for(int i = 0; i < gapDelta.length; i++){
    System.arraycopy(((Lane)regions.get(i)).margins, 0, gapDelta[i], 0, 4);
  }
  return gapDelta;
}

/**
*  Adds the wrapped canvas to the center of the given panel.
*  @param container the panel the object is attached to.
**/
public final void attachTo(JPanel container) {
  container.add(PalletMenuPanel.wrapHorizontally(CanvasPanel.this), BorderLayout.CENTER);
}

/**
* Lays out the regions at the smallest of the given values.
*/
public final void fitToMin(double[] base) {
  double testValue = base[0];
  for(int i = 1; i < base.length; i++){
    testValue = Math.min(testValue, base[i]);
  }
  layoutAt(testValue);
}

/**
* Lays out the regions at the smallest difference within the consecutive pairs of values.
* @param base pairs of values in consecutive cells.
**/
public final void fitToSpan(double[] base) {
  double testValue = base[1] - base[0];

  for(int i = 2; i < base.length; i += 2){
    testValue = Math.min(testValue, base[i + 1] - base[i]);
  }
  layoutAt(testValue);
}

/**
* Raises the scale of each region to fit the given height, then updates the preferred size.
* @param newHeight the physical height (in user units) for the objects.
*/
public final void layoutAt(double newHeight) {
  double factor = ChoiceField.height / newHeight;
  Iterator chartTraverser = regions.iterator();
  int minHeight, minWidth;
  int[] heightList = new int[maxColumn + 1];
  int[] widthList = new int[maxRow + 1];
  while(chartTraverser.hasNext()) {
  Lane selectedRegion = (Lane)chartTraverser.next();
    selectedRegion.scale = Math.max(selectedRegion.scale, factor);
    selectedRegion.applyOffsets(heightList, widthList);
  }
  minHeight = maxOf(heightList);
  minWidth = maxOf(widthList);
  self.setPreferredSize(new Dimension(minHeight, minWidth));
}

public final void refreshRegions() {
  Iterator scaleTraverser = regions.iterator();
  while(scaleTraverser.hasNext()) {
    ((Lane)scaleTraverser.next()).commitSizes();
  }
}

private static int maxOf(int[] set) {
  int testValue = 0;
  for(int i = 0; i < set.length; i++){
    testValue = Math.max(testValue, set[i]);
  }
  return testValue;
}

/**
*  Refreshes the labels of all regions.
*/
public final void recalculate() {
  Iterator chartTraverser = regions.iterator();
  while(chartTraverser.hasNext()) {
    Lane current = (Lane)chartTraverser.next();
    current.refreshLabels();
  }
}

/**
*  Forces the size to be re-measured on the next repaint.
*/
public final void reset() {
  cachedWidth = 0;
  repaint();
}

/**
*  Moves the last index to the highest occupied bin.
*/
public final void advanceCursor() {
  int loopCount = occupied.cardinality();
  lastIndex = 0;
  while(loopCount > 0){
    if(occupied.get(lastIndex)){
      loopCount--;
    }
    lastIndex++;
  }
  lastIndex--;
}

/**
*  Lays out the regions for the current size.
*/
public final void repaintLayout() {
  if(painted){
    solveLayout(cachedWidth, cachedHeight);
  } else {
    solveLayout(getWidth(), getHeight());
  }
}

/**
*  Arranges the regions into lanes and resolves any size conflict.
*/
public final void solveLayout(int traceWidth, int traceHeight) {
  Lane[] tempList = new Lane[regions.size()];
  regions.toArray(tempList);
  Arrays.sort(tempList);
  // Create the margin lanes.
  Bin[] laneList = new Bin[maxRow + maxColumn + 2];
  int slotCount = lastIndex + 1;
  for(int i = 0; i <= maxRow; i++){
    laneList[i] = new Bin(self, slotCount, traceWidth);
  }
  for(int i = maxRow + 1; i < laneList.length; i++){
    laneList[i] = new Bin(self, slotCount, traceHeight);
  }
  // Fill the column and row lanes.
  for(int i = 0; i < tempList.length; i++){
    tempList[i].accumulateSlots(maxRow + 1, laneList);
  }
  // Collate the permitted value for each slot.
  double[] gapArray = new double[slotCount];
  Arrays.fill(gapArray, Double.MAX_VALUE);
  BitSet conflicts = new BitSet();
  for(int i = 0; i < laneList.length; i++){
    laneList[i].updateLimits(gapArray, i, conflicts);
  }
  double[] testArray = findLimits(gapArray);
  boolean conflicted = conflicts.cardinality() > 0;
  // Repeat until every conflicted lane fits.
  while(conflicted) {
    BitSet resolved = new BitSet();
    conflicted = false;
    int laneNumber = conflicts.nextSetBit(0);
    while(laneNumber >= 0){
      if(laneList[laneNumber].checkCapacity(gapArray, testArray, resolved)){
        conflicts.clear(laneNumber);
      } else {
        conflicted = true;
      }
      laneNumber = conflicts.nextSetBit(laneNumber + 1);
    }
    if(conflicted) {
      if(resolved.cardinality() > 0){
        laneNumber = resolved.nextSetBit(0);
        while(laneNumber >= 0){
          gapArray[laneNumber] = testArray[0];
          laneNumber = resolved.nextSetBit(laneNumber + 1);
        }
      } else {
        testArray[1] = testArray[0];
        testArray[0] = 0D;
        for(int i = 0; i < gapArray.length; i++){
          if(gapArray[i] < testArray[1]) {
            testArray[0] = Math.max(testArray[0], gapArray[i]);
          }
        }
      }
    }
  }
  // Resize the charts from the reserved values.
  for(int i = 0; i < tempList.length; i++){
    tempList[i].reset();
    tempList[i].setData(gapArray);
  }
  int[] hDrawOffset = new int[maxRow + 1];
  for(int i = 0; i <= maxRow; i++){
    for(int j = 0; j < tempList.length; j++){
      hDrawOffset[i] = tempList[j].placeAlongX(i, hDrawOffset[i]);
    }
  }
  int[] vDrawOffset = new int[maxColumn + 1];
  for(int i = 0; i <= maxColumn; i++){
    for(int j = 0; j < tempList.length; j++){
      vDrawOffset[i] = tempList[j].placeAlongY(i, vDrawOffset[i]);
    }
  }
  int[] layoutLimits = new int[4];
  layoutLimits[2] = traceWidth;
  layoutLimits[3] = traceHeight;
  new LaneSplitter(self, tempList, layoutLimits);
} // END solveLayout method

/**
*  Returns the largest value and the next smaller distinct value.
*/
private static double[] findLimits(double[] buffer) {
  double[] sorted = MiscUtils.copyArray(buffer);
  Arrays.sort(sorted);
  double[] testArray = new double[2];
  testArray[1] = sorted[sorted.length - 1];
  for(int i = sorted.length - 2; i >= 0; i--){
    if(sorted[i] < testArray[1]) {
      testArray[0] = sorted[i];
      i = 0;
    }
  }
  return testArray;
} // END findLimits method

/**
*  Collects the combined extent of the regions for the given indices.
*  @param region the charts that supply the extents.
*/
static int[] computeBounds(int i, int j, Lane[] region) {
  int[] limits = new int[2];
  limits[0] = Integer.MAX_VALUE;
  limits[1] = -2147483647;
  for(int x = 0; x < region.length; x++){
    region[x].widenSpan(i, j, limits);
  }
  return limits;
}

  /**
  *  Paints the background and the content, re-measuring when the size has changed.
  */
@Override
public final void paintComponent(Graphics g) {
  super.paintComponent(g);
  int compareWidth = getWidth();
  int compareHeight = getHeight();
  Graphics2D canvasGraphics = (Graphics2D)g;
  canvasGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  if (compareWidth != cachedWidth || compareHeight != cachedHeight) {
    cachedWidth = compareWidth;
    cachedHeight = compareHeight;
    metrics = canvasGraphics.getFontMetrics();
    painter.measure(metrics);
  }
  canvasGraphics.setColor(background);
  canvasGraphics.fillRect(0, 0, cachedWidth, cachedHeight);
  painter.paint(canvasGraphics);
}

  /**
  *  Paints the content into the given image.
  */
public final void paintToImage(BufferedImage buffer) {
  int bufferWidth = buffer.getWidth();
  int bufferHeight = buffer.getHeight();
  Graphics2D canvasGraphics = (Graphics2D)buffer.getGraphics();
  if (Drawing2DPanel.debugMode)
    canvasGraphics.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 20));
  else
    canvasGraphics.setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, Font.PLAIN, 24));
  canvasGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  painted = true;
  if (bufferWidth != cachedWidth || bufferHeight != cachedHeight) {
    cachedWidth = bufferWidth;
    cachedHeight = bufferHeight;
    metrics = canvasGraphics.getFontMetrics();
    painter.measure(metrics);
  }
  canvasGraphics.setColor(background);
  canvasGraphics.fillRect(0, 0, cachedWidth, cachedHeight);
  painter.paint(canvasGraphics);
  painted = false;
} // END paintToImage method

  /**
  *  Converts two user-space x locations to pixel x offsets.
  *  @param region the region used for the conversion.
  *  @param startDrawingX the user-space location of one end of the range.
  *  @param endDrawingX the user-space location of the other end of the range.
  *  @return the two offsets in ascending order.
  */
  public static int[] pixelRange(Chart region, double startDrawingX, double endDrawingX) {
    int[] leftCandidate = new int[2];
    leftCandidate[0] = region.xOf(startDrawingX);
    leftCandidate[1] = region.xOf(endDrawingX);
    Arrays.sort(leftCandidate);
    return leftCandidate;
  }

  /**
  *  Converts two user-space y locations to pixel y offsets.
  *  @param region the region used for the conversion.
  *  @param floorDrawingY the user-space location of one end of the range.
  *  @param ceilingDrawingY the user-space location of the other end of the range.
  *  @return the two offsets in ascending order.
  */
  public static int[] boundedPixelRange(Chart region, double floorDrawingY, double ceilingDrawingY) {
    int[] belowCandidate = new int[2];
    belowCandidate[0] = region.yOf(floorDrawingY);
    belowCandidate[1] = region.yOf(ceilingDrawingY);
    Arrays.sort(belowCandidate);
    return belowCandidate;
  }

} // END CanvasPanel class

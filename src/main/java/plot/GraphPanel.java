/*
 * Builds and paints a dimensioned bar diagram from a UnitLoadPanel model. The constructor reads
 * the model's width and length and chooses the segments to draw. It then groups those segments by
 * length, creates the dimension spans between neighbouring segments and sets up the marker
 * rectangles. measure sets the diagram margins, and paint draws the title, markers, columns, gap
 * dimensions and overall length line from that prepared state. renderImage forces compact mode
 * only for the duration of one paint into an image.
 */
package plot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JPanel;

import app.activation.MiscUtils;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet3.PalletPanel;
import app.pallet4.Drawing2DPanel;
import app.pallet4.PalletDiagramPanel;
import app.units.LengthUnit;

/**
 * Draws a bar diagram of the deck segments, with dimension lines for the gaps between them
 * and for the overall length.
 */
public final class GraphPanel extends JPanel implements Paintable {

  private static final int margin = ScreenScale.scaleY(40);
  private static final int barWidth = ScreenScale.scaleX(40);
  private static final int barHeight = ScreenScale.scaleX(90);
  private static final int labelGap = ScreenScale.scaleY(7);
  private static final int tickLength = ScreenScale.scaleX(10);
  private static final int tickSpacing = ScreenScale.scaleX(5);
  private static final int labelOffset = ScreenScale.scaleX(5);


  private UnitLoadPanel model;
  private CanvasPanel canvas = null;
  private Chart plotArea = null;              // diagram region
  private Chart axisArea = null;              // dimension region
  private PalletPanel data;                   // the underlying model
  private Segment[] columns;                  // bar data
  private double width;                       // diagram width
  /**
   * Largest dimension of the chosen case; its formatted text is drawn as the range label beside
   * the columns.
   */
  private double maxValue;
  /**
   * Model length, used both as a region extent and, formatted, as the overall dimension caption.
   */
  private double unit;
  private String caption;
  private String maxLabel;
  private String label;
  /**
   * One TextRef per distinct segment length, numbered from 1 by buildGroups.
   */
  private ArrayList groups = new ArrayList();
  /**
   * Filled only through the Span constructors called in buildSpans; paint iterates it to draw gap
   * dimensions.
   */
  private ArrayList spans = new ArrayList();
  private SegmentRenderer[] markers;              // marker rectangles
  private int groupCount = 0;                 // for layout purposes.
  /**
   * Passed to every marker and column draw call; the wide layout switches it to 4.
   */
  private int markerStyle = 5;                // marker rectangle positioning.
  // Set while rendering to an image; selects larger fonts and margins.
  private boolean compact = false;

  public GraphPanel(boolean compactValue, boolean wide, String label, int index, UnitLoadPanel model) {
    this.compact = compactValue;
    this.groupCount = 0;
    this.label = label;
    this.model = model;

    this.data = this.model.getSpecs();
    width = this.model.getWidthValue();
    unit = this.model.getLength();
    caption = LengthUnit.formatValue(this.unit, 0, 2);
    this.canvas = new CanvasPanel(this);
    canvas.setPreferredSize(ScaledSize.createSize(100, 100));
    plotArea = canvas.addRegion(0, width, unit, 0, 0);

    BoardPiece[] symbols = data.computeTraces();
    // Wide mode pairs the pieces matched by filterByType(0, 7, ...) with side-one rows and
    // measures on an OffsetRuler over the plot region. Otherwise it pairs the (0, 10) pieces with
    // side-two rows, unless repair mode leaves no columns at all, and with them no groups or
    // spans.
    if(wide){
      BoardPiece[] deckArray = BoardPiece.filterByType(0, 7, symbols);
      columns = new Segment[deckArray.length];
      QuanenorRow[] tagList = QuanenorRow.getSideOneRows();
      for(int i = 0; i < deckArray.length; i++){
        // tagList must hold at least as many rows as deckArray has pieces, or this index throws;
        // each segment is given half the width as its centre.
        columns[i] = new Segment(width * 0.5, tagList[i], deckArray[i]);
      }
      maxValue = width;
      axisArea = new OffsetRuler(width, plotArea);
      markerStyle = 4;
    } else if(!data.isRepairMode()) {
      BoardPiece[] gapArray = BoardPiece.filterByType(0, 10, symbols);
      columns = new Segment[gapArray.length];
      QuanenorRow[] codeList = QuanenorRow.getSideTwoRows();
      for(int i = 0; i < gapArray.length; i++){
        columns[i] = new Segment(width * 0.5, codeList[i], gapArray[i]);
      }
      // The non-repair range is whichever is larger, the side-two available length or the outer
      // gap.
      maxValue = Math.max(QuanenorRow.availableLengthForSideTwo(), StringerPanel.getOuterGap());
      axisArea = plotArea;
    } else {
      columns = new Segment[0];
      maxValue = StringerPanel.getOuterGap();
      axisArea = plotArea;
    }
    maxLabel = LengthUnit.formatValue(maxValue, 0, 2);
    buildGroups();
    buildSpans();
    markers = new SegmentRenderer[StringerPanel.stringers.size()];
    // The notched setting changes the second filter argument from 8 to 9 for both the top (type 2)
    // and bottom (type 3) pieces.
    int suffixStart = StringerPanel.isNotched() ? 9 : 8;
    if(wide){
      BoardPiece[] topArray = BoardPiece.filterByType(2, suffixStart, symbols);
      markers = new SegmentRenderer[topArray.length];
      for(int i = 0; i < topArray.length; i++){
        markers[i] = new SegmentRenderer(width, topArray[i]);
      }
    } else {
      BoardPiece[] bottomArray = BoardPiece.filterByType(3, suffixStart, symbols);
      markers = new SegmentRenderer[bottomArray.length];
      for(int i = 0; i < markers.length; i++){
        markers[i] = new SegmentRenderer(width, bottomArray[i]);
      }
    }
  } // END constructor

  public final JPanel getCanvas() {
    return canvas;
  }

  /**
   * Switches to the larger fonts while in compact mode.
   * @param small selects the plain 20 point font instead of the bold 24 point font.
   */
  private void applyFont(boolean small, Graphics2D g) {
    // Outside compact mode the font already on the graphics object is left unchanged.
    if(this.compact) {
      if(small) {
        g.setFont(new Font("Dialog", Font.PLAIN, 20));
        return;
      }
      g.setFont(new Font("Dialog", Font.BOLD, 24));
    }
  }

  private void buildGroups() {
    // Equal lengths land in the same group because sorting places them next to each other; for
    // example, sorted lengths 3, 3, 5 give group 1 with two segments and group 2 with one. With no
    // columns groupCount stays 0.
    if(columns.length > 0) {
      // The segments need to be sorted for this to work, so create a temporary copy.
      Segment[] tempList = new Segment[columns.length];
      System.arraycopy(columns, 0, tempList, 0, tempList.length);
      Arrays.sort(tempList);
      // Create the first group.
      groupCount++;
      TextRef currentGroup = new TextRef(groupCount, tempList[0].length);
      groups.add(currentGroup);
      currentGroup.attach(tempList[0]);
      // Check the remaining segments.
      for(int i = 1; i < tempList.length; i++){
        if(tempList[i - 1].length < tempList[i].length) {
          // The current segment starts a new group.
          groupCount++;
          currentGroup = new TextRef(groupCount, tempList[i].length);
          groups.add(currentGroup);
        }
        currentGroup.attach(tempList[i]);
      }
    }
  } // END buildGroups

  public final int[][] getMargins() {
    // Uses the same index order as measure: 0 and 3 take the fixed margin, 1 the bar width and 2
    // the bar height, the last two scaled by 1.5 in compact mode, so a 40 becomes 60.
    double mult = this.compact == true ? 1.5 : 1D;
    int[][] edgeBounds = new int[1][4];
    edgeBounds[0][0] = margin;
    edgeBounds[0][3] = margin;
    edgeBounds[0][1] = (int)(GraphPanel.barWidth * mult);
    edgeBounds[0][2] = (int)(GraphPanel.barHeight * mult);
    return edgeBounds;
  }

  public final void renderImage(boolean includeCaption, BufferedImage targetImage) {
    // The flag is restored only after paintToImage returns normally, so the on-screen panel keeps
    // its smaller fonts afterwards.
    boolean saveCompact = this.compact;
    this.compact = true;
    this.canvas.paintToImage(targetImage);
    this.compact = saveCompact;
  } // END renderImage method

  private void buildSpans() {
    if(columns.length > 0) {
      Segment firstHoriz = null;
      // Spans are made for each consecutive pair plus one before the first column (null start) and
      // one after the last (null end), so n columns give n + 1 spans.
      for(int i = 0; i < columns.length; i++){
        new Span(this, firstHoriz, columns[i], unit, spans);
        firstHoriz = columns[i];
      }
      new Span(this, firstHoriz, null, unit, spans);
    }
  }

  /**
   * Sets the margins of the diagram region.
   * @param fm the font context for the graphics object that will draw the diagram.
   */
  @Override
  public final void measure(FontMetrics fm) {
    double mult = this.compact == true ? 1.5 : 1D;
    plotArea.setMargin(0, margin);
    plotArea.setMargin(3, margin);
    plotArea.setMargin(1, (int)(GraphPanel.barWidth * mult));
    plotArea.setMargin(2, (int)(GraphPanel.barHeight * mult));
    // Margins change the drawable area, so the layout is refreshed after all four are set.
    canvas.repaintLayout();
  }

  /**
   * Draws the diagram.
   * @param g the graphics object that is linked to the canvas.
   */
  @Override
  public final void paint(Graphics2D g) {
    int[] bounds;
    this.applyFont(false, g);
    // The size handed to the title helper: 20 in compact mode, 12 otherwise.
    int FONT_SIZE = this.compact == true ? 20 : 12;
    // Draw the title.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    this.applyFont(false, g);
    if(this.label != null){
      g.setColor(Color.BLACK);
      PalletDiagramPanel.drawCenteredLabel(plotArea.edgeAt(1), plotArea.edgeAt(2),
                          plotArea.edgeAt(0) - 8, this.label, FONT_SIZE, g);
    }
    // Draw the markers and the columns.
    double[] visibleBounds = BoardPiece.halfPanelBounds(data);
    // Starting point for the overall dimension line, 4 pixels past edge 2; it may be pushed
    // further out once the gap labels are drawn.
    int lineVertical = plotArea.edgeAt(2) + 4;
    for(int i = 0; i < markers.length; i++){
      markers[i].paint(true, markerStyle, visibleBounds, plotArea, g);
    }
    bounds = null;
    // Starts at Float.MAX_VALUE so the loop keeps the smallest column minimum; with no columns it
    // stays at that value.
    double deckLength = Float.MAX_VALUE;
    if(Drawing2DPanel.debugMode) {
      g.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 20));
    }
    for(int i = 0; i < columns.length; i++){
      // The first argument is true only when there is no title. bounds keeps the result of the
      // last column drawn.
      bounds = columns[i].draw(this.label == null, axisArea, markerStyle, visibleBounds, markers, g);
      deckLength = Math.min(deckLength, columns[i].getMinValue());
    }
    // A second pass is needed because every value label depends on the minimum across all columns,
    // known only after the first loop.
    for(int i = 0; i < columns.length; i++){
      columns[i].drawValues(deckLength, g);
    }
    int gapOffsetX = plotArea.edgeAt(3);
    // bounds is non-null only when at least one column was drawn, which this guard ensures before
    // it is read.
    if(columns.length > 0) {
      // Labels on the right margin.
      this.applyFont(true, g);
      int outerX = plotArea.edgeAt(0);
      Iterator traverser = spans.iterator();
      while(traverser.hasNext()) {
        Span nextGap = (Span)traverser.next();
        int end1 = outerX;
        int end2 = gapOffsetX;
        int end3 = bounds[1];
        Chart end4 = axisArea;
        Graphics2D end6 = g;
        Span end7 = nextGap;
        GraphPanel end8 = nextGap.owner;
        Graphics2D end11 = end6;
        end8.applyFont(true, end11);
        // A span without a start segment runs from edge 0, and one without an end segment runs to
        // edge 3.
        if(end7.start != null) {
          end1 = end7.start.endX(end4);
        }
        if(end7.end != null) {
          end2 = end7.end.startX(end4);
        }
        // Draw the line.
        end3 += labelOffset;
        end6.drawLine(end3, end1, end3 + tickLength, end1);
        end6.drawLine(end3, end2, end3 + tickLength, end2);
        // Label the line.
        int end12 = end3 + tickSpacing;
        end6.drawLine(end12, end1, end12, end2);
        int end13 = end12 + tickSpacing;
        // Adding labelGap before halving lowers the baseline below the midpoint; ends at 100 and
        // 200 with a gap of 7 give 307 / 2 = 153.
        int end14 = (end1 + end2 + labelGap) / 2;
        end6.drawString(end7.label, end13, end14);
      }
      MiscUtils.drawRangeLabel(maxLabel, bounds[0], bounds[1], gapOffsetX, 5, g);
      // Keeps the overall line at least 36 scaled pixels clear of the right edge of the columns.
      lineVertical = Math.max(lineVertical, bounds[1] + ScreenScale.scaleX(36));
    }
    // Draw the overall dimension line.
    int firstEdge = plotArea.edgeAt(0);
    int lastEdge = plotArea.edgeAt(3);
    int glimmer = 5;
    if(this.compact) {
      glimmer += 12;
    }
    // With lineVertical at 300, the line sits at 310, or 322 in compact mode, with 10-pixel end
    // ticks at edges 0 and 3.
    int lineX = lineVertical + (glimmer + 5);
    g.drawLine(lineX - 5, firstEdge, lineX + 5, firstEdge);
    g.drawLine(lineX - 5, lastEdge, lineX + 5, lastEdge);
    g.drawLine(lineX, firstEdge, lineX, lastEdge);
    // Adding the font ascent to the sum of the edges before halving centres the caption text
    // between them.
    g.drawString(caption, lineX + 5, (lastEdge + firstEdge + g.getFontMetrics().getAscent()) / 2);

  } // END paint method

} // END GraphPanel class

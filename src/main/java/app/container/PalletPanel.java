/*
 * Shows a two-dimensional view of a shipping container in a Swing panel where the user drags
 * pallet stacks in and out, and keeps the stack list, region bounds and report data. Bounds come
 * from LoadLimitModel via recomputeBounds, and paint turns them into a pixel grid with staged
 * stacks for the selected pallet above it. Presses pick a staged or placed stack, drags move it,
 * and finishDrag attaches it and reports pallet changes to the ContainerView. addPallets places a
 * count automatically and undoes its additions when some do not fit. rebuildGrid builds the
 * occupancy grid that mouseMoved uses to highlight free space.
 */
package app.container;

import com.jogamp.opengl.GL2;

import ui.Theme;

import app.activation.MiscUtils;
import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.MainPanel;
import app.data.Pallet;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.units.LengthUnit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class PalletPanel extends JPanel implements KeyListener, MouseListener, MouseMotionListener
{
  /**
   * Fill color for the free-area highlight that paint draws from highlightRange.
   */
  public static final Color GREEN_FILL = new Color(192, 255, 192);
  private int selectedIndex = 0;
  int normalMode = 1;
  /**
   * finishDrag compares the result of Block.attach with loadMode.
   */
  int loadMode = 2;
  Color selectedStackColor = new Color(128, 128, 255);
  Color rejectedStackColor = new Color(255, 0, 0);
  /**
   * Tile templates for the selected pallet type: selectedStack exists after every setSelectedType
   * call, rejectedStack only when container.resolveFlag returns false, and paint rescales both to
   * the current pixel size.
   */
  private Tile selectedStack = null;
  private Tile rejectedStack = null;
  LoadLimitModel container;
  /**
   * Placed stacks as Block objects in insertion order; a stack's index here is its bit position in
   * BoxRegion.members and its slot in the sliceCounts array of addPallets.
   */
  ArrayList stacks = new ArrayList();
  /**
   * Number of container regions returned by getLimitData, not the number of placed stacks;
   * rebuildGrid shadows it with a local holding stacks.size().
   */
  private int stackCount = 1;
  /**
   * Filled only by assignStackColumns: stacksByOrder holds all stacks sorted and sortedStacks one
   * representative per group of equal stacks; the report methods read them and they stay null
   * until then.
   */
  private Block[] sortedStacks = null;
  private Block[] stacksByOrder = null;
  /**
   * Region bounds indexed as [region][axis][edge], where axis 0 is x and 1 is y, and edge 0 is the
   * low and 1 the high value in container units.
   */
  double[][][] stackBounds = null;
  /**
   * Pixel rectangle of each region, recomputed on layout and read only when there is more than one
   * region.
   */
  private int[] stackPixelX = null;
  private int[] stackPixelY = null;
  private int[] stackPixelWidth = null;
  private int[] stackPixelHeight = null;
  /**
   * Baseline for the hint text above the grid, set during layout to gridY less half of the
   * smallest staged stack height.
   */
  private int dragLineY = 0;
  /**
   * Two-part hint texts from buildLabels: element 0 is drawn right-aligned before the staged
   * stacks and element 1 after them.
   */
  private String[] leftLabels = null;
  private int leftLabelX = 0;
  private int rightLabelX = 0;
  private String[] rightLabels = null;
  /**
   * Its two parts are drawn one text line above the drag hint, around the same staged stacks.
   */
  private static Phrase rightClickHint = Phrase.createJoined(
                                                             "Right click on any stack", //$NON-NLS-1$
                                                             "to see its contents", //$NON-NLS-1$
                                                             "Insert is a 2D image of some pallets.\nDirection in screen " // $NON-NLS-1$
                                                             + "that controls loading of empty pallets in a shipping container" // $NON-NLS-1$
  );
  private static Phrase dragHint = Phrase.createJoined("Drag", "to load.", //$NON-NLS-1$ //$NON-NLS-2$
                                                       "Insert is a 2D image of some pallets.\nDirection in screen " // $NON-NLS-1$
                                                       + "that controls loading of empty pallets in a shipping container" // $NON-NLS-1$
  );
  /**
   * Despite its name this is an x coordinate: the left edge of the second part of both hint lines,
   * just past the staged stacks.
   */
  private int labelY = 0;
  private SimpleItem leftSideLabel = ContainerModel3D.doorLabel;
  private SimpleItem rightSideLabel = ContainerModel3D.noseLabel;
  /**
   * 1 means side labels are drawn and 0 hides them; once a full layout runs, paint replaces a
   * positive value with the pixel width of the left label text.
   */
  private int sideLabelSpacing = 0;
  /**
   * Pixel width of the right side label text, so it is drawn ending at gridX.
   */
  private int sideLabelOffset = 0;
  private static SimpleItem adjustHeightHint = SimpleItem.add("Adjust stack height with keyboard", //$NON-NLS-1$
                                                              "Direction in screen " + //$NON-NLS-1$
                                                              "that controls loading of empty pallets in a shipping container" //$NON-NLS-1$
  );
  private int hintX = 0;
  private int hintY = 0;
  private int arrowCenterX = 0;
  private int arrowTopY = 0;
  private int arrowRightX = 0;
  private int arrowBottomY = 0;
  /**
   * Arrow sizes in pixels for the keyboard hint: with the base at hintY, the up arrow's tip is 11
   * pixels above it and the down arrow's tip is at the base, and each pair of barbs ends 5 pixels
   * from its tip.
   */
  private int arrowHeight = 11;
  private int arrowWidth = 3;
  private int arrowGap = 5;
  private int arrowBaseY = 0;
  private int arrowMidY = 0;
  private static SimpleItem unloadHint = SimpleItem.add("Drag back to unload.", //$NON-NLS-1$
                                                        "Details how pallets can be removed from a custom layout for shipping."); //$NON-NLS-1$
  private int unloadHintX = 0;
  /**
   * Pixel edges of the container grid, set by each layout pass.
   */
  int gridX;
  int gridRight;
  int gridY;
  int gridBottom;
  private int gridWidth;
  private int gridHeight;
  /**
   * Door band geometry in pixels, computed only while hasDoor is true.
   */
  private int doorX = 0;
  private int doorRight = 0;
  private int doorWidth = 0;
  /**
   * Mirrors container.boxcarPanel.hasSelection(), refreshed in the constructor and in
   * afterDropCheck.
   */
  private boolean hasDoor;
  private static final Color DOOR_COLOR = new Color(0xd2, 0xb4, 0x8c);
  private static SimpleItem doorLabel = SimpleItem.add("Door", //$NON-NLS-1$
                                                       "Label for shipping conatiner diagram."); //$NON-NLS-1$
  private int doorLabelX;
  private int doorLabelY;
  private int doorTopY;
  private int doorMidY;
  private int doorBottomY;
  private int doorLabelRight;
  private int doorLineGap = 2;
  /**
   * Despite their names these hold container units per pixel (container size divided by grid
   * pixels), so a pixel offset times this value gives a container position.
   */
  double pixelsPerUnitX;
  double pixelsPerUnitY;
  /**
   * Container height used by the last full layout; a change forces paint to lay out again.
   */
  private double lastPaintedLength = 0;
  /**
   * Besides caching the panel width this acts as a relayout marker: setting it to 0 or
   * incrementing it makes it differ from getWidth(), so the next paint recomputes the layout.
   */
  private int panelWidth = 0;
  private int panelHeight = 0;
  /**
   * True only when the panel is at least 500 by 200 pixels; paint draws nothing of its own below
   * that size.
   */
  private boolean canDrawFull = false;
  /**
   * Staged stacks above the grid that the user drags in: leftStack wraps the selected tile,
   * rightStack the rejected tile when present, and ghostStack a copy of the last right-clicked
   * stack.
   */
  Block leftStack = null;
  Block rightStack = null;
  Block ghostStack = null;
  /**
   * Stack under the mouse during a drag, null otherwise; a copy when taken from a staged stack,
   * the list entry itself when lifted from the grid.
   */
  private Block draggedStack = null;
  /**
   * Target of the arrow keys; kept while the cursor stays inside it.
   */
  Block hoveredStack = null;
  private Block clickedStack = null;
  private int dragStartX = 0;
  private int dragStartY = 0;
  private double lastCenterValue = 0.0;
  /**
   * Last max weight seen from the listener on mouse entry; a staged stack whose totalHeight
   * exceeds it cannot be dragged.
   */
  private double lastBalanceValue;
  ContainerView listener;
  private boolean dirtyFlag = false;
  /**
   * Free rectangle under the cursor as [axis][low, high] in container units, or null when nothing
   * is highlighted.
   */
  private double[][] highlightRange = null;
  /**
   * Grid cell indexes from the previous mouseMoved, used to skip the scan while the cursor stays
   * in the same cells.
   */
  private int[] lastXIndexes = null;
  private int[] lastYIndexes = null;
  /**
   * Occupancy by grid cell [column][row]; the outer ring is always true, so sentinel cells read as
   * occupied.
   */
  private boolean[][] occupiedCells = null;
  /**
   * Cell boundaries built by rebuildGrid, each padded with one sentinel 100 units beyond both
   * ends.
   */
  private double[] xBoundaries = null;
  private double[] yBoundaries = null;
  /**
   * Set by finishDrag after any drag ends; read and reset by the owner through isChanged and
   * clearChanged.
   */
  private boolean changedFlag = false;
  /**
   * Largest region extents on each axis, taken over all regions in recomputeBounds.
   */
  double containerHeight = 0;
  double containerWidth = 0;

  private static final NameEntry[] STATUS_TEXTS = new NameEntry[] {new NameEntry(0, //
                                                                                 "The current " + Theme.appName //$NON-NLS-1$
                                                                                 + " packing algorithm could only manage to add"), //$NON-NLS-1$
                                                                   new NameEntry(4, 1, "pallets of the selected type") //$NON-NLS-1$
                                                                  };

  private static Phrase packingMessage = Phrase.createFromParts(STATUS_TEXTS, //
                                                                "Insert is requested number of pallets for a bulk insert in a mixed trucking load."); //$NON-NLS-1$


  private static SimpleItem weightBlockedMessage = SimpleItem.add("Additional pallets blocked by weight limit", //$NON-NLS-1$
                                                                  "Warning that shipping container weight limits prevent\n the inclusion of more pallets." //$NON-NLS-1$
  );
  private static Phrase loadLimitMessage = Phrase.createJoined("Load limit change to", //$NON-NLS-1$
                                                               "makes current layout too heavy", // $NON-NLS-1$
                                                               "Insert is user entered weight limit for a shipping container.\n" // $NON-NLS-1$
                                                               + "Error message that dropping weight limit of shipping container\n" // $NON-NLS-1$
                                                               + "is not compatible with current number of pallets in the container." // $NON-NLS-1$
  );
  private static SimpleItem tooHeavyMessage = SimpleItem.add(//
   "Current layout is too heavy for load limit.", null //$NON-NLS-1$
  );
  /**
   * Direction words for formatDistance: left and below are passed in, and right and above replace
   * them for positive offsets.
   */
  private static Phrase leftLabelText = Phrase
   .createFlagged(
                   false,
                   "left", //$NON-NLS-1$
                   "Insert is the distance between pallet center mass and center of container.\nThis will form part of a sentence about the two centers." // $NON-NLS-1$
   );
  private static Phrase rightLabelText = Phrase
   .createFlagged(
                   false,
                   "right", //$NON-NLS-1$
                   "Insert is the distance between pallet center mass and center of container.\nThis will form part of a sentence about the two centers." // $NON-NLS-1$
   );
  private static Phrase belowLabelText = Phrase
   .createFlagged(
                   false,
                   "below", //$NON-NLS-1$
                   "Insert is the distance between pallet center mass and center of container.\nThis will form part of a sentence about the two centers." // $NON-NLS-1$
   );
  private static Phrase aboveLabelText = Phrase
   .createFlagged(
                   false,
                   "above", //$NON-NLS-1$
                   "Insert is the distance between pallet center mass and center of container.\nThis will form part of a sentence about the two centers." // $NON-NLS-1$
   );
  private static final NameEntry[] CENTER_TEXTS = new NameEntry[] {
                                                                   new NameEntry(0,
                                                                                 "The center of mass of all the pallets is"), //$NON-NLS-1$
                                                                   new NameEntry(1, 1, "and"), //$NON-NLS-1$
                                                                   new NameEntry(
                                                                                 1, 1,
                                                                                 "of the shipping container center") //$NON-NLS-1$
  };
  private static Phrase centerOfMassMessage = Phrase
   .createFromParts(
                    CENTER_TEXTS,
                    "First insert describes left/right distance between\npallet center of mass and center of shipping container.\n" // $NON-NLS-1$
                    + "Second insert describes below/above distance between\npallet center of mass and center of shipping container.\n" // $NON-NLS-1$
   );
  private static SimpleItem balanceFailMessage = SimpleItem
   .add(
        Theme.appName + " could not improve the balance of the shipping contents", //$NON-NLS-1$
        "Message indicating that software's attempt to improve\nthe balance situation of a shipping container failed." // $NON-NLS-1$
   );
  private static SimpleItem balanceFixMessage = SimpleItem
   .add(
        Theme.appName + " improved the balance of the shipping contents", //$NON-NLS-1$
        "Message indicating that software was able to improve\nthe balance situation of a shipping container." // $NON-NLS-1$
   );

  private static SimpleItem loadBlocksDragMessage = SimpleItem.add("Container load limit blocks add this pallet to the shipping container", //$NON-NLS-1$
                                                                   "Explanation why pallet cannot be dragged into a shipping container." //$NON-NLS-1$
  );

  public static SimpleItem stackHeightBlockedMessage = SimpleItem.add("Stacking is blocked by height of shipping container", //$NON-NLS-1$
                                                                      "Response when stack height exceeds height in shipping container" //$NON-NLS-1$
  );

  static SimpleItem extraBlockedMessage = SimpleItem.add("Extra pallets blocked because of container weight limit", //$NON-NLS-1$
                                                         "Explanation for rejection on pallet count change in shipping container."); //$NON-NLS-1$
  static SimpleItem overhangMessage = SimpleItem.add("The pallet overhangs the stack below it",
                                                     "Explanation for rejection of a pallet placed on a smaller stack.");
  static SimpleItem outOfBoundsMessage = SimpleItem.add("The pallet does not fit inside the shipping container",
                                                        "Explanation for rejection of a pallet placed past the container walls.");

  private static SimpleItem typeHeader = SimpleItem.add("Type", "Column header for letters that identify different pallet types."); //$NON-NLS-1$
  private static SimpleItem toLeftHeader = SimpleItem.add("to left side", "Column header for values describing location of pallet stack."); //$NON-NLS-1$
  private static SimpleItem toRightHeader = SimpleItem.add("to right side",
                                                           "Column header for values describing location of pallet stack."); //$NON-NLS-1$
  private static SimpleItem toTopHeader = SimpleItem.add("to top side", "Column header for values describing location of pallet stack."); //$NON-NLS-1$
  private static SimpleItem toBottomHeader = SimpleItem.add("to bottom side", "Column header for values describing location of pallet stack."); //$NON-NLS-1$
  private static SimpleItem palletTypeHeader = SimpleItem.add("pallet type", //$NON-NLS-1$
                                                              "Header for listing different type of pallets in a shipping container."); //$NON-NLS-1$
  private static SimpleItem numberHeader = SimpleItem.add("number in shipping container", //$NON-NLS-1$
                                                          "Label for listing number of pallets in a shipping container."); //$NON-NLS-1$
  private static SimpleItem overlapMessage = SimpleItem.add("would result in stacks extending into each other", //$NON-NLS-1$
                                                            "Follows a change to pallet arrangement in a shipping container."); //$NON-NLS-1$
  static SimpleItem unstableMessage = SimpleItem.add("will create an unstable stack", //$NON-NLS-1$
                                                     "Warning about bad stacking of pallets.\nFollows a description of an " // $NON-NLS-1$
                                                     + "attempted change to\npallet situation inside shipping container." // $NON-NLS-1$
  );

  static SimpleItem tallMessage = SimpleItem.add("would create a stack too tall for the shipping container", //$NON-NLS-1$
                                                 "Follows an attempt to changes in the pallet arrangment in a container."); //$NON-NLS-1$

  static SimpleItem outsideMessage = SimpleItem.add("would extend a stack side outside of the shipping container", //$NON-NLS-1$
                                                    "Follows an attempt to changes in the pallet arrangment in a container."); //$NON-NLS-1$

  static Phrase stackCountLabel = Phrase.createFlagged(true, "Pallet count in stack is", //$NON-NLS-1$
                                                       "Insert is an integer value.\nProvides the number " + //$NON-NLS-1$
                                                       "pallets in an existing stack for mixed trucking load." //$NON-NLS-1$
  );

  private static final NameEntry[] NOT_ENOUGH_HEIGHT_TEXTS = new NameEntry[] { new NameEntry(
                                                                                             0, "There is not enough height " +
                                                                                                "inside this container to place a pallet"), //$NON-NLS-1$
                                                                              new NameEntry(4, "of type"), //$NON-NLS-1$
                                                                              new NameEntry(1, 1, "on top of this stack")
                                                                            };

  static Phrase heightBlockedText = Phrase
   .createFromParts(
                    NOT_ENOUGH_HEIGHT_TEXTS,
                    "Insert is the name of a user defined pallet." //$NON-NLS-1$
   );

  static Phrase maxStackText = Phrase.createFlagged(false, "is the maximum number of pallets that can be stacked inside the container", //$NON-NLS-1$
                                                    "Insert is a number as digits."); //$NON-NLS-1$

  static SimpleItem badBaseMessage = SimpleItem.add("Supporting stack does not provide a stable base for these additions", //$NON-NLS-1$
                                                    "Error message to block creation of an unstable stack."); //$NON-NLS-1$

  static SimpleItem sideBlockMessage = SimpleItem.add("Stacking is blocked by sides of shipping container", //$NON-NLS-1$
                                                      "Error message when addition of a pallet will extend stack into sides of container."); //$NON-NLS-1$

  static SimpleItem adjacentBlockMessage = SimpleItem.add("Stacking is blocked by an adjacent stack", //$NON-NLS-1$
                                                          "Error message when addition of a pallet will extend stack into an adjacent stack."); //$NON-NLS-1$

  static SimpleItem notHereMessage = SimpleItem.add("Pallet can not be placed near desired location", "Explanation for rejection of dragging a pallet to a location in a shipping container."); //$NON-NLS-1$

  static SimpleItem turnedText = SimpleItem
   .add(
        "(turned)", //$NON-NLS-1$
        "Appended to a pallet description to indicated an placement rotated 90 degrees from normal." // $NON-NLS-1$
   );

  /**
   * Order matters here: bounds load first so the container size is known, the selected type builds
   * the staged stacks, and both hint texts are split before the first paint reads them.
   */
  PalletPanel(LoadLimitModel container, ContainerView listener)
  {
    this.setPreferredSize(ScaledSize.createSize(800, 400));
    this.listener = listener;
    this.container = container;
    recomputeBounds();
    // Side labels are hidden whenever the container or boxcar panel has a selection, including
    // whenever a door is shown.
    sideLabelSpacing = 1;
    this.hasDoor = container.boxcarPanel.hasSelection();
    if (container.containerPanel.hasSelection() || this.hasDoor) sideLabelSpacing = 0;
    this.setBackground(Color.WHITE);

    addMouseListener(this);
    addMouseMotionListener(this);
    setSelectedType(listener.getSelectedPallet());
    addKeyListener(this);
    this.setFocusable(true);
    // Focus lets keyPressed reach the hovered stack.
    this.requestFocus();
    rightLabels = buildLabels(rightClickHint);
    leftLabels = buildLabels(dragHint);
  }

  /**
   * Only the first two values of each axis entry are compared; a different region count or any
   * changed value calls afterDropCheck(true), which reloads bounds from container.getLimitData
   * rather than from palletBounds.
   */
  public final void updateBounds(double[][][] palletBounds)
  {
    boolean dirtyBounds = false;
    // A missing cache or a different region count is dirty without comparing values.
    if (stackBounds == null) dirtyBounds = true;
    else if (stackBounds.length != palletBounds.length) dirtyBounds = true;
    else for (int i = 0; !dirtyBounds && i < palletBounds.length; i++)
    {
      double[][] b1 = palletBounds[i];
      double[][] b2 = stackBounds[i];
      for (int j = 0; j < b1.length; j++)
      {
        double[] s1 = b1[j];
        double[] s2 = b2[j];
        // The |= keeps the flag once set, and the outer loop then stops at the end of this region.
        dirtyBounds |= s1[0] != s2[0] || s1[1] != s2[1];
      }
    }
    if (dirtyBounds) afterDropCheck(dirtyBounds);
  }

  /**
   * Reloads region bounds from the model and resizes the per-region pixel arrays; the container
   * size is the largest high edge on each axis, e.g. regions reaching x 120 and 240 give
   * containerWidth 240.
   */
  private void recomputeBounds()
  {
    stackBounds = container.getLimitData();
    stackCount = stackBounds.length;
    stackPixelX = new int[stackCount];
    stackPixelY = new int[stackCount];
    stackPixelWidth = new int[stackCount];
    stackPixelHeight = new int[stackCount];
    // Region 0 seeds the maxima, so at least one region is required.
    containerWidth = stackBounds[0][0][1];
    containerHeight = stackBounds[0][1][1];
    for (int i = 1; i < stackCount; i++)
    {
      containerWidth = Math.max(stackBounds[i][0][1], containerWidth);
      containerHeight = Math.max(stackBounds[i][1][1], containerHeight);
    }
  }

  public final void refreshLabels()
  {
    rightLabels = buildLabels(rightClickHint);
    leftLabels = buildLabels(dragHint);
    // Incrementing the marker forces the next paint to lay out the rebuilt labels.
    panelWidth++;
  }

  private static String[] buildLabels(Phrase message)
  {
    // In the alternate font mode the phrase's next variant supplies the parts.
    if (message.hasText() && SimpleItem.fontIndex == SimpleItem.MODE_ALT) message = message.getNext();
    NameEntry[] mm = message.getParts();
    // Only the first two parts are kept: the first goes before the staged stacks and the second
    // after them.
    String[] newLabels = new String[] { mm[0].name, mm[1].name };
    return newLabels;
  }

  final boolean isChanged()
  {
    return changedFlag;
  }

  final void clearChanged()
  {
    changedFlag = false;
  }

  final void recalcFromModel()
  {
    // differsFrom decides whether the stored bounds are stale; either way the side labels and
    // layout are refreshed.
    boolean dirty = container.differsFrom(stackBounds);
    afterDropCheck(dirty);
  }

  /**
   * Refreshes door and side-label state and forces a relayout; when dirty it also reloads bounds
   * and discards every placed stack.
   */
  private void afterDropCheck(boolean dirty)
  {
    if (dirty) recomputeBounds();
    this.sideLabelSpacing = 1;
    this.hasDoor = container.boxcarPanel.hasSelection();
    if (this.container.containerPanel.hasSelection() || this.hasDoor) this.sideLabelSpacing = 0;
    this.panelWidth = 0;
    if (dirty) stacks.clear();
    repaint();
  }

  /**
   * Changes the usable height: on growth extra height is inserted at one point for every stack, on
   * shrinkage free height bands are compressed and, if they are too small, stacks in a chosen band
   * are removed; region 0's top and the grid are updated afterwards.
   */
  public final void changeContainerHeight(double newHeight)
  {
    double oldHeight = this.containerHeight;
    if (stacks.size() > 0)
    {
      double[] constraint = new double[] {};
      double midHeight;
      // Each stack merges its vertical extent into constraint, which is then read as sorted
      // [start, end] pairs of occupied height.
      for (int i = stacks.size() - 1; i >= 0; i--)
      {
        Block s = (Block) stacks.get(i);
        constraint = s.clipIntervals(constraint);
      }
      if (oldHeight < newHeight)
      {
        // Height added above both the old top and the highest stack; e.g. old 100, new 120 and
        // constraint [10, 40, 60, 90] give 20.
        double aboveHeight = newHeight - Math.max(oldHeight, constraint[constraint.length - 1]);
        if (0.0 < aboveHeight)
        {
          // The insertion point is the middle of the old height when it lies outside all stacks or
          // in a gap between them, else the nearest interval edge; in the example above, 50 lies
          // in the gap 40 to 60 and is used as is.
          midHeight = 0.5 * this.containerHeight;
          double[] bestSnap = new double[2];
          if (midHeight <= constraint[0] || constraint[constraint.length - 1] <= midHeight) bestSnap[0] = midHeight;
          else
          {
            // Distance to the best edge so far; a gap hit sets it to 0 and ends the loop by
            // pushing i past the end.
            bestSnap[1] = Float.MAX_VALUE;
            snapToEdge(constraint[0], midHeight, bestSnap);
            for (int i = 2; i < constraint.length; i += 2)
              if (constraint[i - 1] <= midHeight && midHeight <= constraint[i])
              {
                bestSnap[0] = midHeight;
                i = constraint.length;
                bestSnap[1] = 0;
              }
              else
              {
                snapToEdge(constraint[i - 1], midHeight, bestSnap);
                snapToEdge(constraint[i], midHeight, bestSnap);
              }
            snapToEdge(constraint[constraint.length - 1], midHeight, bestSnap);
          }
          for (Object element : stacks)
          {
            Block s = (Block) element;
            // Every stack is given the insertion point and the added height.
            s.shiftAfter(bestSnap[0], aboveHeight);
          }
        }
      }
      else
      {
        // Free bands are the gaps below, between and above the occupied intervals; gaps of 1e-10
        // or less are ignored.
        double maxRemove = oldHeight - newHeight;
        double rangeHeight = 0;
        ArrayList freeRanges = new ArrayList();
        double lastEdge = 0;
        double rangeWidth = 0;
        for (int i = 0; i < constraint.length; i += 2)
        {
          if (1.0e-10 < constraint[i] - lastEdge) rangeHeight += addRange(lastEdge, constraint[i], freeRanges);
          lastEdge = constraint[i + 1];
        }
        if (1.0e-10 < this.containerHeight - lastEdge) rangeHeight += addRange(lastEdge, this.containerHeight, freeRanges);

        // Not enough free height: widen a band from both ends until it frees at least maxRemove,
        // then drop every stack that isClear reports for that band.
        if (rangeHeight + 1.0e-10 < maxRemove)
        {
          double[] x1Array = new double[stacks.size()];
          double[] x2Array = new double[x1Array.length];
          for (int i = 0; i < x1Array.length; i++) ((Block) stacks.get(i)).storeExtent(i, x1Array, x2Array);
          double[] x1Values = MiscUtils.uniqueSorted(x1Array);
          double[] x2Values = MiscUtils.uniqueSorted(x2Array);
          int left = 0;
          // left walks up the sorted start values and bottom down the sorted end values, each step
          // taking the smaller next gap and adding it to rangeHeight.
          double areaRemove = x1Values[0];
          int bottom = x2Values.length - 1;
          double bottomEdge = x2Values[bottom];
          do
          {
            double height1 = x1Values[left + 1];
            double width1 = height1 - areaRemove;
            double height2 = x2Values[bottom - 1];
            double width2 = bottomEdge - height2;
            if (width1 < width2)
            {
              left++;
              rangeHeight += x1Values[left] - x1Values[left - 1];
            }
            else
            {
              bottom--;
              rangeHeight += x2Values[bottom + 1] - x2Values[bottom];
            }
          }
          while (rangeHeight + 1.0e-10 < maxRemove);
          // The chosen band; stacks are removed from the back so the remaining indexes stay valid.
          double[] clearRange = new double[] { x1Values[left], x2Values[bottom] };

          for (int i = stacks.size() - 1; i >= 0; i--)
            if (((Block) stacks.get(i)).isClear(clearRange)) stacks.remove(i);
          // Free bands are rebuilt as the span below the band, the old free bands clipped to it,
          // and the span above it.
          ArrayList newRanges = new ArrayList();
          if (1.0e-10 < clearRange[0]) addRange(0, clearRange[0], newRanges);
          for (int i = 0; i < freeRanges.size(); i++)
          {
            double[] range = (double[]) freeRanges.get(i);
            if (range[0] + 1.0e-10 < clearRange[1] && clearRange[0] + 1.0e-10 < range[1])
            {
              range[0] = Math.max(range[0], clearRange[0]);
              range[1] = Math.min(range[1], clearRange[1]);
              newRanges.add(range);
            }
          }
          if (1.0e-10 < this.containerHeight - clearRange[1]) addRange(clearRange[1], this.containerHeight, newRanges);
          freeRanges = newRanges;
        }
        // A scale of at most 1 spreads the removed height over all free bands in proportion; e.g.
        // bands [0, 10] and [40, 60] with 15 to remove give scale 0.5, band ends [10, 60] and
        // cumulative removals [5, 15].
        double rangeScale = maxRemove / Math.max(rangeHeight, maxRemove);
        double[] x1Array = new double[freeRanges.size()];
        double[] x2Array = new double[x1Array.length];
        double rangePos = 0;
        for (int i = 0; i < x1Array.length; i++)
        {
          double[] range = (double[]) freeRanges.get(i);
          x1Array[i] = range[1];
          rangePos += rangeScale * (range[1] - range[0]);
          x2Array[i] = rangePos;
        }
        for (int i = 0; i < stacks.size(); i++)
        {
          Block s = (Block) stacks.get(i);
          // Each stack maps its position through the band ends in x1Array and the cumulative
          // removed height in x2Array.
          s.snapTo(x1Array, x2Array);
        }
      }
    }
    // Only region 0's top edge is set to the new height.
    this.stackBounds[0][1][1] = newHeight;
    this.containerHeight = newHeight;
    // The grid is rebuilt before repainting so hover highlighting uses the new height.
    rebuildGrid();
    repaint();
  }

  /**
   * Appends [start, end] and returns its length so callers can total free height.
   */
  static double addRange(double start, double end, ArrayList ranges)
  {
    double[] newRange = new double[2];
    newRange[0] = start;
    newRange[1] = end;
    ranges.add(newRange);
    return end - start;
  }

  /**
   * Reads coords from start as consecutive pairs, so the number of values from start must be even.
   */
  static void addRanges(int start, double[] coords, ArrayList ranges)
  {
    for (int i = start; i < coords.length; i += 2)
    {
      double[] newRange = new double[2];
      newRange[0] = coords[i];
      newRange[1] = coords[i + 1];
      ranges.add(newRange);
    }
  }

  /**
   * Keeps in bestSnap the edge closest to midHeight as [edge, distance]; on a tie the earlier edge
   * stays.
   */
  private static void snapToEdge(double edge, double midHeight, double[] bestSnap)
  {
    double gap = Math.abs(midHeight - edge);
    if (gap < bestSnap[1])
    {
      bestSnap[0] = edge;
      bestSnap[1] = gap;
    }
  }

  /**
   * Each stack draws between a matrix push and pop, so a transform it applies does not reach the
   * next stack.
   */
  public final void drawStacksGl(GL2 gl)
  {
    for (Object element : stacks)
    {
      Block s = (Block) element;
      gl.glPushMatrix();
      s.render3D(gl);
      gl.glPopMatrix();
    }
  }

  public final void drawStacksGlLabels(GL2 gl)
  {
    for (Object element : stacks)
    {
      Block s = (Block) element;
      gl.glPushMatrix();
      s.renderFlat3D(gl);
      gl.glPopMatrix();
    }
  }

  /**
   * Rebuilds the staged stacks for a newly chosen pallet type and forces a relayout; the right
   * staged stack exists only when container.resolveFlag is false for the pallet's detailed flag.
   */
  public final void setSelectedType(Pallet selected)
  {
    leftStack = null;
    rightStack = null;
    selected.isDetailed();
    LoadLimitModel.isFalse();
    // Tiles are created before blocks because each Block wraps its tile.
    selectedStack = new Tile(this, selectedStackColor, true, selected);
    leftStack = new Block(this, selectedStack);
    if (!container.resolveFlag(selected.isDetailed()))
    {
      rejectedStack = new Tile(this, rejectedStackColor, false, selected);
      rightStack = new Block(this, rejectedStack);
    }
    this.panelWidth++;
    this.updateUI();
  } // setSelectedType #1

  /**
   * Writes the stack count followed by each Block's own record; loadStacks reads the same layout
   * back.
   */
  public final void saveStacks(ByteWriter writer) throws IOException
  {
    writer.writeInt(stacks.size());
    for (Object element : stacks)
    {
      Block cur = (Block) element;
      cur.save(writer);
    }
  }

  /**
   * Sums Block.totalHeight over all stacks; 0 when there are none.
   */
  public final double totalPalletWeight()
  {
    double tot = 0;
    for (Object element : stacks)
    {
      Block stack = (Block) element;
      tot += stack.totalHeight();
    }
    return tot;
  }

  /**
   * Undoes growth from addPallets by removing sliceCounts[j] pieces from stack j, so the array
   * must not be longer than the stack list.
   */
  private void applyCounts(int[] sliceCounts)
  {
    for (int j = 0; j < sliceCounts.length; j++)
    {
      int dropCount = sliceCounts[j];
      if (0 < dropCount)
      {
        Block s = (Block) stacks.get(j);
        s.removePieces(dropCount);
      }
    }
  }

  /**
   * Places maxAdd pallets and returns whether all fit. Existing stacks grow first; if that is not
   * enough, free hotspots are found, split around stacks as they are added and filled with the
   * best LimitSlice, and if pallets still remain every change is undone and a dialog reports how
   * many could be placed. The grid is rebuilt either way.
   */
  public final boolean addPallets(int maxAdd, Pallet pallet)
  {
    boolean accepted = false;
    double[] addInfo = new double[3];
    double weightTotal = 0;
    double weightedHeight = 0;
    int s = stacks.size();
    int[] sliceCounts = new int[s];
    int addCount = 0;
    for (int i = 0; i < s; i++)
    {
      Block test = (Block) stacks.get(i);
      // Each stack is offered only the count still needed.
      int placedCount = test.growPieces(maxAdd - addCount, pallet);
      sliceCounts[i] = placedCount;
      addCount += placedCount;
      // bounds[2] + bounds[3] is twice the vertical center; weighted by totalHeight, these sums
      // seed addInfo for the later slices.
      double centerPos = test.bounds[2] + test.bounds[3];
      double weight = test.totalHeight();
      weightedHeight += centerPos * weight;
      weightTotal += weight;
    }
    // Growth alone was enough: any overshoot is taken back from the last stacks first, e.g. 5
    // grown when 4 were asked drops one piece from the last stack that grew.
    if (maxAdd <= addCount)
    {
      int placeDelta = addCount - maxAdd;
      for (int i = sliceCounts.length - 1; 0 < placeDelta; i--)
      {
        int dropCount = Math.min(placeDelta, sliceCounts[i]);
        if (0 < dropCount)
        {
          Block s1 = (Block) stacks.get(i);
          s1.removePieces(dropCount);
          placeDelta -= dropCount;
        }
      }
      commitPlacement(maxAdd, pallet);
      accepted = true;
    }
    else
    {
      addInfo[0] = weightTotal;
      addInfo[1] = weightedHeight;
      if (0.0 < weightTotal) addInfo[2] = weightedHeight / weightTotal;
      // s is reused here as a layout flag: 0 for a pallet not in layout mode with at most two x
      // edges, 1 otherwise.
      if (!pallet.isLayoutMode() && 2 >= pallet.xEdges.length) s = 0;
      else s = 1;

      // The mode index selects which hotspots are tried: 4 gives one per region, 3 splits the
      // length at the model's default points, and 0 to 2 use one whole-container region built with
      // different last arguments.
      int limitStatus = container.getModeIndex();
      double[] newPalletInfo = new double[] { pallet.baseWidth, pallet.baseDepth };

      ArrayList hotspots = new ArrayList();
      double topBoundary = this.containerHeight;

      if (limitStatus == 4)
      {
        for (int i = 0; i < this.stackBounds.length; i++)
        {
          double[][] bound = this.stackBounds[i];
          double[] xBounds = bound[0];
          double[] yBounds = bound[1];
          addIfFits(newPalletInfo, new BoxRegion(this, xBounds, yBounds, 3), hotspots);
        }
      }
      else if (s == 0)
      {
        switch (limitStatus)
        {
          case 0:
          {
            addIfFits(newPalletInfo, new BoxRegion(this, 3), hotspots);
            break;
          }
          case 1:
          {
            addIfFits(newPalletInfo, new BoxRegion(this, 2), hotspots);
            break;
          }
          case 2:
          {
            addIfFits(newPalletInfo, new BoxRegion(this, 1), hotspots);
            break;
          }
          case 3:
          {
            // Three regions between the four default points, the middle one built with a different
            // last argument than the two ends.
            double[] checkPoints = this.container.defaultPoints();
            addIfFits(newPalletInfo, new BoxRegion(this, checkPoints[0], checkPoints[1], 0, topBoundary, 1), hotspots);
            addIfFits(newPalletInfo, new BoxRegion(this, checkPoints[1], checkPoints[2], 0, topBoundary, 2), hotspots);
            addIfFits(newPalletInfo, new BoxRegion(this, checkPoints[2], checkPoints[3], 0, topBoundary, 1), hotspots);

            break;
          }
        }
      }
      else
      {
        if (limitStatus == 3)
        {
          double[] checkPoints = this.container.defaultPoints();
          for (int i = 1; i < checkPoints.length; i++)
          {
            addIfFits(newPalletInfo, new BoxRegion(this, checkPoints[i - 1], checkPoints[i], 0, topBoundary, 3), hotspots);
          }
        }
        else addIfFits(newPalletInfo, new BoxRegion(this, 3), hotspots);
      }
      // oldStacks marks where the stacks added by the previous pass begin, so only those split the
      // hotspots.
      int oldStacks = 0;
      int testPallet = maxAdd - addCount;
      // The loop ends when every pallet is placed or no hotspot is left.
      while (0 < testPallet && 0 < hotspots.size())
      {
        hotspots = collectBlockingRanges(oldStacks, newPalletInfo, hotspots);
        oldStacks = stacks.size();
        LimitSlice trySlice;
        if (0 < hotspots.size())
        {
          Iterator check = hotspots.iterator();
          BoxRegion use = (BoxRegion) check.next();
          // fitFlags bit 1 selects a slice built with true and bit 2 one built with false; when
          // both are set the two are compared.
          if ((use.fitFlags & 1) == 0)
          {
            trySlice = new LimitSlice(use.owner, false, pallet, use);
            trySlice.distribute(testPallet, addInfo);
          }
          else
          {
            trySlice = new LimitSlice(use.owner, true, pallet, use);
            if ((use.fitFlags & 2) == 0)
            trySlice.distribute(testPallet, addInfo);
            else
            {
              LimitSlice trySlice1 = new LimitSlice(use.owner, false, pallet, use), use1 = null;
              // A nonzero compareTo picks the smaller slice without distributing the other; a tie
              // distributes both and keeps the one with less error.
              int compare = trySlice.compareTo(trySlice1);
              if (compare != 0)
              {
                use1 = trySlice;
                if (0 < compare) use1 = trySlice1;
                use1.distribute(testPallet, addInfo);
              }
              else
              {
                trySlice.distribute(testPallet, addInfo);
                trySlice1.distribute(testPallet, addInfo);
                use1 = trySlice;
                if (trySlice1.isLessError(trySlice)) use1 = trySlice1;
              }
              trySlice = use1;
            }
          }
          // The remaining hotspots compete the same way: a smaller compareTo replaces the current
          // choice and a tie is settled by isLessError.
          while (check.hasNext())
          {
            LimitSlice testSlice;
            use = (BoxRegion) check.next();
            if ((use.fitFlags & 1) != 0)
            {
              testSlice = new LimitSlice(use.owner, true, pallet, use);
              int compare = testSlice.compareTo(trySlice);
              if (compare < 0)
              {
                trySlice = testSlice;
                testSlice.distribute(testPallet, addInfo);
              }
              else if (compare == 0)
              {
                testSlice.distribute(testPallet, addInfo);
                if (testSlice.isLessError(trySlice)) trySlice = testSlice;
              }
            }
            if ((use.fitFlags & 2) != 0)
            {
              testSlice = new LimitSlice(use.owner, false, pallet, use);
              int compare = testSlice.compareTo(trySlice);
              if (compare < 0)
              {
                trySlice = testSlice;
                testSlice.distribute(testPallet, addInfo);
              }
              else if (compare == 0)
              {
                testSlice.distribute(testPallet, addInfo);
                if (testSlice.isLessError(trySlice)) trySlice = testSlice;
              }
            }
          }
          // Only the winning slice adds stacks; pieces in the stacks from oldStacks on are counted
          // against what remains.
          trySlice.fillSlices(pallet, addInfo);
          int usedCount = 0;
          for (int i = oldStacks; i < stacks.size(); i++)
          {
            Block newStack = (Block) stacks.get(i);
            usedCount += newStack.pieces.length;
          }
          testPallet -= usedCount;
        }
      }
      // Rollback: the dialog reports how many were placed, grown pieces are removed and stacks
      // beyond the original count are dropped from the end.
      if (0 < testPallet)
      {
        JOptionPane.showMessageDialog(null, packingMessage.formatOne(Integer.toString(maxAdd - testPallet)));
        applyCounts(sliceCounts);
        int newStacks = stacks.size();
        while (sliceCounts.length < newStacks) stacks.remove(--newStacks);
      }
      else
      {
        accepted = true;
        commitPlacement(maxAdd, pallet);
      }
    }
    rebuildGrid();
    return (accepted);
  }

  /**
   * Reports maxAdd copies of the same pallet reference to the listener and forces a relayout.
   */
  private void commitPlacement(int maxAdd, Pallet pallet)
  {
    Pallet[] extraPallets = new Pallet[maxAdd];
    Arrays.fill(extraPallets, pallet);
    this.listener.applyPalletChange(false, extraPallets);
    this.panelWidth = 0;
    this.repaint();
  }

  private static void addIfFits(double[] newPalletInfo, BoxRegion hotSpot, ArrayList hotspots)
  {
    if (hotSpot.fits(newPalletInfo)) hotspots.add(hotSpot);
  }

  /**
   * Splits hotspots around each stack added from oldStacks on. A hotspot already marked for stack
   * i is kept; one that clips against the stack on both axes is replaced by the pieces addSplit
   * adds on each side with room; otherwise it is marked for that stack and kept.
   */
  private ArrayList collectBlockingRanges(int oldStacks, double[] newPalletInfo, ArrayList hotspots)
  {
    for (int i = oldStacks; i < stacks.size(); i++)
    {
      Block hitStack = (Block) stacks.get(i);
      ArrayList freeSlices = new ArrayList();
      double[] stackBounds = hitStack.bounds;
      Iterator check = hotspots.iterator();
      while (check.hasNext())
      {
        BoxRegion hotSpot = (BoxRegion) check.next();
        if (hotSpot.members.get(i)) freeSlices.add(hotSpot);
        else
        {
          boolean blockedFlag = true;
          double[] blockingValues = new double[4];
          // blockedFlag ends false only when clipRange succeeds on both axis pairs, filling
          // blockingValues with the clipped [x low, x high, y low, y high].
          if (hotSpot.clipRange(0, 1, stackBounds, blockingValues))
          {
            blockedFlag = !hotSpot.clipRange(2, 3, stackBounds, blockingValues);
          }

          if (!blockedFlag)
          {
            // A split is made on each side where the hotspot extends past the clipped stack
            // bounds.
            if (hotSpot.bounds[0] < blockingValues[0])
            {
              hotSpot.addSplit(newPalletInfo, i, 1, blockingValues[0], freeSlices);
            }
            if (blockingValues[1] < hotSpot.bounds[1])
            {
              hotSpot.addSplit(newPalletInfo, i, 0, blockingValues[1], freeSlices);
            }
            if (hotSpot.bounds[2] < blockingValues[2])
            {
              hotSpot.addSplit(newPalletInfo, i, 3, blockingValues[2], freeSlices);
            }
            if (blockingValues[3] < hotSpot.bounds[3])
            {
              hotSpot.addSplit(newPalletInfo, i, 2, blockingValues[3], freeSlices);
            }
          }
          if (blockedFlag)
          {
            hotSpot.members.set(i);
            freeSlices.add(hotSpot);
          }
        }
      }
      // The next stack works on the hotspots this one produced.
      hotspots = freeSlices;
    }
    return (hotspots);
  }

  /**
   * Copies a saved stack section record by record: a count, then for each stack four doubles, a
   * pallet count and five ints per pallet; returns a reader over the copy and leaves inputData
   * positioned after the section.
   */
  public static ByteReader encodeStacks(ByteReader inputData) throws IOException
  {
    ByteWriter encoded = new ByteWriter();
    int stackCount = inputData.readInt();
    encoded.writeInt(stackCount);
    for (int i = 0; i < stackCount; i++)
    { // read bounds
      for (int j = 0; j < 4; j++)
      {
        double value = inputData.readDouble();
        encoded.writeDouble(value);
      }
      int palletCount = inputData.readInt();
      encoded.writeInt(palletCount);
      for (int k = 0; k < palletCount; k++)
      {
        int[] reloc = new int[5];
        for (int l = 0; l < reloc.length; l++)
        {
          reloc[l] = inputData.readInt();
          encoded.writeInt(reloc[l]);
        }
      }
    }
    byte[] encodedData = encoded.toByteArray();
    ByteReader decoder = new ByteReader(encodedData);
    return decoder;
  }

  /**
   * Replaces all stacks with those read from reader, letting each update its maximum stack size.
   */
  public final void loadStacks(Pallet[] pallets, ByteReader reader) throws IOException
  {
    stacks.clear();
    int s = reader.readInt();
    for (int i = 0; i < s; i++)
    {
      Block cur = new Block(this, (Pallet[]) pallets, reader);
      stacks.add(cur);
      cur.updateMaxStack();
    }
    double height = this.containerHeight;
    // Only for a container height of exactly 100: when the lowest and highest stack extents add up
    // to 98, e.g. 10 and 88, every stack is nudged by their midpoint, 49 in that example.
    if (height == 100.0)
    {
      double[] bounds = new double[] { Float.MAX_VALUE, -Float.MAX_VALUE };
      for (Object element : stacks)
      {
        Block cur = (Block) element;
        cur.expandBounds(bounds);
      }
      if (Math.abs(height - bounds[1] - bounds[0] - 2) < 1.0e-10)
      {
        double offset = 0.5 * (bounds[0] + bounds[1]);
        for (Object element : stacks)
        {
          Block cur = (Block) element;
          cur.nudge(offset);
        }
      }
    }
  }

  /**
   * return min and max extent of the stacks
   * 
   * @return [0] min and [1] max values, both zero when there are no stacks
   */
  public final double[] stackBoundsRange()
  {
    // A local shadowing the field; starting at plus and minus Float.MAX_VALUE lets the first stack
    // set both ends.
    double[] stackBounds = new double[2];
    if (0 < stacks.size())
    {
      stackBounds[0] = Float.MAX_VALUE;
      stackBounds[1] = -Float.MAX_VALUE;
      for (Object element : stacks)
      {
        Block s = (Block) element;
        s.expandBounds(stackBounds);
      }
    }
    return (stackBounds);
  }

  public final Pallet[] collectPallets()
  {
    ArrayList allPallets = new ArrayList();
    for (Iterator check = stacks.iterator(); check.hasNext();)
    {
      Block stack = (Block) check.next();
      stack.collectTiles(allPallets);
    }
    Pallet[] arrPallets = new Pallet[allPallets.size()];
    allPallets.toArray(arrPallets);
    return (arrPallets);
  }

  public final void clearStacks()
  {
    stacks.clear();
    this.rebuildGrid();
  }

  /** Pixel positions of edges given in inches over a span of the given size. */
  final int[] normalizeEdges(double[] edges, double span, int pixels)
  {
    // E.g. edges [0, 60, 120] over a span of 240 on 480 pixels give [0, 120, 240].
    int[] scaled = new int[edges.length];
    for (int i = 0; i < edges.length; i++)
      scaled[i] = (int) Math.round(edges[i] / span * pixels);
    return scaled;
  }

  /** Rectangles (x, y, width, height) of the blocks between each pair of edges across and along. */
  final int[] toRects(int[] across, int[] along)
  {
    // Edges are read in pairs on each axis, e.g. across [10, 50] and along [0, 20, 30, 60] give
    // (10, 0, 40, 20) and (10, 30, 40, 30); a trailing odd edge is ignored.
    int[] rects = new int[(across.length / 2) * (along.length / 2) * 4];
    int k = 0;
    for (int i = 0; i + 1 < across.length; i += 2)
      for (int j = 0; j + 1 < along.length; j += 2)
      {
        rects[k++] = across[i];
        rects[k++] = along[j];
        rects[k++] = across[i + 1] - across[i];
        rects[k++] = along[j + 1] - along[j];
      }
    return rects;
  }

  /**
   * Asks each stack to append its PalletSpec summary.
   */
  private PalletSpec[] collectStackSummaries()
  {
    ArrayList summaries = new ArrayList();
    for (Object element : stacks)
    {
      Block s = (Block) element;
      s.addSummary(summaries);
    }
    PalletSpec[] arrSummaries = new PalletSpec[summaries.size()];
    summaries.toArray(arrSummaries);
    return (arrSummaries);
  }

  private static String formatTuple(String a, String b, String c, String d, String e)
  {
    return (new StringBuilder("(")).append(a).append(", ").append(b).append(", ").append(c).append(", ").append(d).append(", ").append(e).append(")").toString(); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$/$NON-NLS-4$//$NON-NLS-5$
  }

  /**
   * Formats the absolute value and picks the word by sign: positive turns left into right and
   * below into above, zero or negative keeps the given word; e.g. -12 with leftLabelText formats
   * 12 with the left phrase.
   */
  private static String formatDistance(double newValue, Phrase textLabel)
  {
    double offset = Math.abs(newValue);
    String numText = LengthUnit.formatInches(offset);
    int pickSet = (newValue < 0) ? -1 : (newValue == 0) ? 0 : +1;
    if (0 < pickSet) textLabel = (textLabel == leftLabelText) ? rightLabelText : (textLabel == belowLabelText) ? aboveLabelText : textLabel;
    return (textLabel.formatOne(numText));
  }

  /**
   * Runs ConstraintSolver on this panel; when it clamped stacks the grid and layout are refreshed,
   * and when it did not converge a dialog shows a fix or fail header chosen by clamped, then the
   * center-of-mass offsets. Returns whether anything was clamped.
   */
  public final boolean checkBalance()
  {
    ConstraintSolver adj = new ConstraintSolver(this);
    if (adj.clamped)
    {
      rebuildGrid();
      panelWidth = 0;
      repaint();
    }
    if (!adj.converged)
    {
      String headerText;

      if (adj.clamped) headerText = balanceFixMessage.getDisplayText();
      else headerText = balanceFailMessage.getDisplayText();

      headerText += ".\n"; //$NON-NLS-1$
      JOptionPane
       .showMessageDialog(
                          null,
                          headerText
                           + centerOfMassMessage
                            .formatPair(
                                        formatDistance(adj.offset[0], leftLabelText),
                                        formatDistance(adj.offset[1], belowLabelText))
      );
    }
    return (adj.clamped);
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();

    int delta = e.getButton();

    // Any button but the first opens details: a staged stack is copied by hitTestMain, otherwise
    // the first placed stack under the cursor is copied, and the copy becomes the ghost stack.
    if (delta != MouseEvent.BUTTON1)
    {
      clickedStack = null;
      if (!hitTestMain(leftStack, x, y) && !hitTestMain(rightStack, x, y) && !hitTestMain(ghostStack, x, y))
        for (Iterator check = this.stacks.iterator(); clickedStack == null && check.hasNext();)
        {
          Block stack = (Block) check.next();
          if (stack.contains(x, y)) clickedStack = new Block(this, stack);
        }
      if (clickedStack != null)
      {
        clickedStack.showDetails();
        setGhostStack(clickedStack);
      }
    }
  }

  @Override
  public final void mouseEntered(MouseEvent e)
  {
    // The listener's max weight is rechecked on each entry; a negative value posts a status
    // message that names the new limit only when the previous value was positive.
    double testValue = listener.getMaxWeight();
    if (testValue != lastBalanceValue)
    {
      listener.updateCount();
      if (testValue < 0)
      {
        if (0 < lastBalanceValue)
        {
          MainPanel.showStatusMessage("" + loadLimitMessage.formatOne(Double.toString(testValue)) + ".");
        }
        else MainPanel.showStatusMessage("" + tooHeavyMessage.getText() + ".");
      }
      lastBalanceValue = testValue;
    }
    // Focus is reclaimed so key presses reach keyPressed.
    this.requestFocus();
  }

  @Override
  public final void mouseExited(MouseEvent e)
  {
    // checkSides true means a stack dragged out of the panel is never added back to the list.
    finishDrag(true);
    rebuildGrid();
  }

  /**
   * Replaces the ghost with a copy of the target unless the target has the same shape as both
   * staged stacks or as the current ghost.
   */
  private void setGhostStack(Block targetStack)
  {
    boolean fitFlag = true;
    if (targetStack.sameShape(leftStack) && targetStack.sameShape(rightStack)) fitFlag = false;
    else if (ghostStack != null)
    {
      if (targetStack.sameShape(ghostStack)) fitFlag = false;
    }

    if (fitFlag)
    {
      ghostStack = new Block(this, targetStack);
      this.panelWidth++;
      repaint();
    }
  }

  /**
   * On a hit stores a copy in clickedStack; a null block never hits.
   */
  private boolean hitTestMain(Block selected, int x, int y)
  {
    boolean accepted = false;
    if (selected != null)
      if (selected.contains(x, y))
      {
        clickedStack = new Block(this, selected);
        accepted = true;
      }
    return (accepted);
  }

  /**
   * A hit always returns true and ends the search, but a stack heavier than lastBalanceValue only
   * posts a status message instead of starting a drag.
   */
  private boolean hitTestStack(Block selected, int x, int y)
  {
    boolean accepted = false;
    if (selected != null)
      if (selected.contains(x, y))
      {
        if (lastBalanceValue < selected.totalHeight()) MainPanel.showStatusMessage(loadBlocksDragMessage.getDisplayText() + ".");
        else
        {
          draggedStack = new Block(this, selected);
          hoveredStack = null;
        }
        accepted = true;
      }
    return (accepted);
  }

  @Override
  public final void mousePressed(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    int delta = e.getButton();
    if (delta == MouseEvent.BUTTON1)
    {
      // Staged stacks are tested first and dragged as copies; otherwise a placed stack under the
      // cursor is lifted out, its pallets are removed through the listener and it leaves the list
      // until finishDrag decides.
      if (!hitTestStack(leftStack, x, y) && !hitTestStack(rightStack, x, y) && !hitTestStack(ghostStack, x, y))
      {
        Iterator check = this.stacks.iterator();
        draggedStack = null;
        while (draggedStack == null && check.hasNext())
        {
          Block stack = (Block) check.next();
          if (stack.contains(x, y))
          {
            draggedStack = stack;
            tryRemoveStack(true, draggedStack);
            stacks.remove(stack);
          }
        }
      }
      if (draggedStack != null)
      {
        dragStartX = x;
        dragStartY = y;
        repaint();
      }
    }
  }

  /**
   * Moves by the change since the last event and resets the start, so moveBy receives per-event
   * deltas.
   */
  private void moveDraggedStack(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    if (draggedStack != null)
    {
      int dx = x - dragStartX;
      int dy = y - dragStartY;
      if (dx != 0 || dy != 0)
      {
        draggedStack.moveBy(dx, dy);
        dragStartX = x;
        dragStartY = y;
        repaint();
      }
    }
  }

  /**
   * Ends a drag. attach's result decides the outcome: loadMode passes the pallets to
   * tryRemoveStack(false) without adding the block back, 0 adds the block back only when not
   * leaving the panel, fit() holds and the listener accepts the pallets, and any other result
   * drops it.
   */
  private void finishDrag(boolean checkSides)
  {
    if (draggedStack != null)
    {
      // Bounds are refreshed from the moved position before attach reads them.
      draggedStack.updateBounds();
      int result = draggedStack.attach();
      if (result == loadMode) tryRemoveStack(false, draggedStack);
      else if (result == 0 && !checkSides && draggedStack.fit() && tryRemoveStack(false, draggedStack))
      {
        stacks.add(draggedStack);
        hoveredStack = draggedStack;
      }
      draggedStack = null;
      // Shifting is enabled only while at least one stack is placed.
      listener.setShiftEnabled(0 < this.stacks.size());
      repaint();
      collectStackSummaries();
      this.listener.updateCount();
      changedFlag = true;
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    finishDrag(false);
    rebuildGrid();
  }

  @Override
  public final void mouseDragged(MouseEvent e)
  {
    moveDraggedStack(e);
  }

  @Override
  public final void mouseMoved(MouseEvent e)
  {
    // During a drag the stack follows the cursor and no hover work is done.
    if (draggedStack != null)
    {
      moveDraggedStack(e);
      return;
    }
    int x = e.getX();
    int y = e.getY();
    // Pixels to container units; y is flipped so 0 is the bottom edge of the grid.
    double xValue = (x - this.gridX) * pixelsPerUnitX;
    double yValue = (this.containerHeight) - (y - this.gridY) * pixelsPerUnitY;
    boolean changedFlag = false;
    boolean emptySlice = false;
    int[] xIndexes = findIndexes(xValue, this.xBoundaries);
    if (xIndexes == null) emptySlice = true;
    else
    {
      int[] yIndexes = findIndexes(yValue, this.yBoundaries);
      if (yIndexes == null) emptySlice = true;
      else
      {
        // sameArrays returns true on a difference, so the cell scan runs only when the cursor has
        // moved into other cells.
        changedFlag = sameArrays(this.lastXIndexes, xIndexes) || sameArrays(this.lastYIndexes, yIndexes);
        if (changedFlag)
        {
          this.lastXIndexes = MiscUtils.copyArray(xIndexes);
          this.lastYIndexes = MiscUtils.copyArray(yIndexes);
          emptySlice = true;
          // On a boundary the cursor spans two cells per axis; after the scan and the inversion,
          // emptySlice is true when any of those cells is occupied.
          for (int i = 0; i < xIndexes.length; i++)
          {
            int col = xIndexes[i];
            for (int j = 0; j < yIndexes.length; j++)
            {
              int row = yIndexes[j];
              if (this.occupiedCells[col][row])
              {
                i = xIndexes.length;
                j = yIndexes.length;
                emptySlice = false;
              }
            }
          }
          emptySlice = !emptySlice;
          if (!emptySlice)
          {
            // BoundaryTracer grows the free area from the cursor cells; its rowRange indexes x
            // boundaries and colRange y boundaries, and the +1 gives the far edge of the last
            // cell.
            BoundaryTracer tracer = new BoundaryTracer(this, this.occupiedCells, xIndexes, yIndexes);
            double[][] newRange = new double[2][2];
            newRange[0][0] = this.xBoundaries[tracer.rowRange[0]];
            newRange[0][1] = this.xBoundaries[tracer.rowRange[1] + 1];
            newRange[1][0] = this.yBoundaries[tracer.colRange[0]];
            newRange[1][1] = this.yBoundaries[tracer.colRange[1] + 1];
            this.highlightRange = newRange;
            // With several regions the highlight is clipped to the region containing the cursor,
            // and cleared when the cursor is in none.
            if (1 < this.stackCount)
            {
              double[] xBounds = null;
              double[] yBounds = null;
              for (int i = 0; i < this.stackCount; i++)
              {
                xBounds = this.stackBounds[i][0];
                if (xBounds[0] < xValue && xValue < xBounds[1])
                {
                  yBounds = this.stackBounds[i][1];
                  if (yBounds[0] < yValue && yValue < yBounds[1])
                  {
                    i = this.stackCount;
                  }
                  else yBounds = null;
                }
              }
              if (yBounds == null)
              {
                changedFlag = false;
                this.highlightRange = null;
              }
              else
              {
                this.highlightRange[0][0] = Math.max(xBounds[0], this.highlightRange[0][0]);
                this.highlightRange[0][1] = Math.min(xBounds[1], this.highlightRange[0][1]);
                this.highlightRange[1][0] = Math.max(yBounds[0], this.highlightRange[1][0]);
                this.highlightRange[1][1] = Math.min(yBounds[1], this.highlightRange[1][1]);
              }

            }

          }
        }
      }
    }
    // An occupied cell or a point outside the grid clears the highlight, reporting a change only
    // if one was shown.
    if (emptySlice)
    {
      changedFlag = this.highlightRange != null;
      this.highlightRange = null;
      this.lastXIndexes = null;
    }
    if (changedFlag)
    {
      this.listener.showDimensions(this.highlightRange);
    }
    if (hoveredStack != null)
      if (!hoveredStack.contains(x, y))
      {
        changedFlag = true;
        hoveredStack = null;
      }
    if (hoveredStack == null)
    {
      // Staged stacks are checked before placed ones; findHoveredStack returns the hovered stack
      // once one is set, so the first match wins.
      hoveredStack = findHoveredStack(x, y, leftStack);
      hoveredStack = findHoveredStack(x, y, rightStack);
      if (hoveredStack == null) for (Iterator check = this.stacks.iterator(); hoveredStack == null && check.hasNext();)
      {
        Block stack = (Block) check.next();
        hoveredStack = findHoveredStack(x, y, stack);
      }
      changedFlag |= hoveredStack != null;
    }
    if (changedFlag) repaint();
  }

  private Block findHoveredStack(int x, int y, Block stack)
  {
    Block result = this.hoveredStack;
    if (result == null)
      if (stack != null)
        if (stack.contains(x, y))
        {
          result = stack;
        }
    return (result);
  }

  private static void drawStackOutline(Block stack, Graphics2D g)
  {
    // Empty staged slots are skipped.
    if (stack != null) stack.paintCount(g, Color.BLACK);
  }

  /**
   * Lays out and draws the container, door, side labels and placed stacks at w by h pixels without
   * the staged stacks, and returns the height used, the grid bottom plus 20 pixels capped at h.
   */
  public final int drawPanelLayout(int w, int h, Graphics2D sgv)
  {
    final int sizeMargin = ScreenScale.scaleX(5);
    final int labelLineMargin = ScreenScale.scaleY(16);
    this.panelWidth = w;
    this.panelHeight = h;

    FontMetrics fm = sgv.getFontMetrics();
    int leftSideLength = fm.stringWidth("  " + leftSideLabel.getDisplayText()); //$NON-NLS-1$
    int stackStartLength = fm.stringWidth(rightSideLabel.getDisplayText() + "  "); //$NON-NLS-1$
    int maxSideLabelLength = Math.max(leftSideLength, stackStartLength);
    // Grid width starts at the panel width less room for the wider side label on both sides and a
    // margin, then shrinks a pixel per pass until the grid and bottom margin fit the height.
    this.gridWidth = this.panelWidth - 2 * maxSideLabelLength - sizeMargin;
    double pixelsPerUnit = 0;
    do
    {
      this.gridWidth--;
      pixelsPerUnit = this.gridWidth / this.containerWidth;
      this.gridHeight = (int) Math.round(pixelsPerUnit * this.containerHeight);
      this.gridY = ScreenScale.scaleY(4);
      this.gridY = Math.max(this.gridY, labelLineMargin);
      this.gridBottom = this.gridY + this.gridHeight;
    }
    while (this.panelHeight < this.gridBottom + labelLineMargin);
    // Stacks are rescaled twice: here for label layout, and after the grid position is known for
    // screen positions.
    for (Object element2 : this.stacks)
    {
      Block stack = (Block) element2;
      stack.rescale(pixelsPerUnit);
      stack.layoutLabels();
    }
    this.pixelsPerUnitX = this.containerWidth / this.gridWidth;
    this.pixelsPerUnitY = this.containerHeight / this.gridHeight;
    this.gridX = (this.panelWidth - this.gridWidth) / 2;

    this.gridRight = this.gridX + this.gridWidth;
    if (1 < this.stackCount)
    {
      for (int i = 0; i < this.stackCount; i++)
      {
        this.stackPixelX[i] = this.gridX + (int) (0.5 + this.stackBounds[i][0][0] / this.pixelsPerUnitX);
        this.stackPixelY[i] = this.gridY + (int) (0.5 + this.stackBounds[i][1][0] / this.pixelsPerUnitY);
        this.stackPixelWidth[i] = (int) (0.5 + (this.stackBounds[i][0][1] - this.stackBounds[i][0][0]) / this.pixelsPerUnitX);
        this.stackPixelHeight[i] = (int) (0.5 + (this.stackBounds[i][1][1] - this.stackBounds[i][1][0]) / this.pixelsPerUnitY);
      }
    }

    if (this.hasDoor)
    {
      // The door band is centered over 120 container units in proportion; e.g. a 600-pixel grid
      // for a 240-unit container gives doorX 150 and doorWidth 299 before gridX is added.
      this.doorX = (int) Math.round(0.5 * this.gridWidth * (this.containerWidth - 120) / this.containerWidth);
      this.doorWidth = this.gridWidth - 2 * this.doorX - 1;
      this.doorX += this.gridX;
      this.doorRight = this.doorX + this.doorWidth;
      int dw = fm.stringWidth(doorLabel.getDisplayText());
      this.doorLabelX = this.gridX + (this.gridWidth - dw) / 2;

      this.doorBottomY = this.gridBottom + ScreenScale.scaleY(14);
      this.doorMidY = this.doorBottomY - 5;
      this.doorTopY = this.doorMidY - 5;
      this.doorLabelY = this.doorBottomY + 1;
      this.doorLabelRight = this.doorLabelX + dw;
    }

    for (Object element2 : this.stacks)
    {
      Block stack = (Block) element2;
      stack.rescale(pixelsPerUnit);
      stack.updateScreenPos();
    }
    sgv.setColor(Color.LIGHT_GRAY);
    sgv.fillRect(this.gridX, this.gridY, this.gridWidth, this.gridHeight);

    int panelHeight = Math.min(h, this.gridY + this.gridHeight + 20);

    if (this.doorWidth > 0)
    {
      if (hasDoor)
      {
        sgv.setColor(DOOR_COLOR);
        sgv.fillRect(this.doorX, this.gridY, this.doorWidth, this.gridHeight);
        sgv.setColor(Color.BLACK);

        sgv.drawLine(this.doorX, this.doorBottomY, this.doorX, this.doorTopY);

        sgv.drawLine(this.doorX, this.doorMidY, this.doorLabelX - this.doorLineGap, this.doorMidY);
        sgv.drawString(doorLabel.getDisplayText(), this.doorLabelX, this.doorLabelY);
        sgv.drawLine(this.doorLabelRight + this.doorLineGap, this.doorMidY, this.doorRight, this.doorMidY);

        sgv.drawLine(this.doorRight, this.doorBottomY, this.doorRight, this.doorTopY);
      }
    }
    if (this.sideLabelSpacing > 0)
    {
      int rx = Math.min(this.gridX + this.gridWidth, this.panelWidth - this.sideLabelSpacing);
      sgv.setColor(Color.BLACK);
      sgv.drawString("  " + leftSideLabel.getDisplayText(), rx, this.gridY - 2); //$NON-NLS-1$
      rx = Math.max(0, this.gridX - this.sideLabelOffset);
      sgv.drawString(rightSideLabel.getDisplayText() + "  ", rx, this.gridY - 2); //$NON-NLS-1$
    }
    for (Object element2 : this.stacks)
    {
      Block stack = (Block) element2;
      stack.paint(sgv, Color.BLACK);
    }
    return (panelHeight);
  }

  @Override
  public final void paint(Graphics g)
  {
    super.paint(g);
    Graphics2D sgv = (Graphics2D) g;
    sgv.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    Pallet newPal = listener.getSelectedPallet();
    final int labelLineMargin = ScreenScale.scaleY(16);
    // Layout runs only when the size, the container height or the panelWidth marker changed;
    // otherwise the cached positions are reused.
    if (this.panelWidth != this.getWidth() || this.panelHeight != this.getHeight() || this.containerHeight != lastPaintedLength)
    {
      this.panelWidth = this.getWidth();
      this.panelHeight = this.getHeight();
      lastPaintedLength = this.containerHeight;
      this.panelWidth = this.getWidth();
      this.panelHeight = this.getHeight();
      // These locals shadow the gridWidth and gridHeight fields and hold the container extent in
      // units, recomputed from the regions.
      double gridWidth = this.stackBounds[0][0][1];
      double gridHeight = this.stackBounds[0][1][1];
      for (int i = 1; i < this.stackCount; i++)
      {
        gridWidth = Math.max(gridWidth, this.stackBounds[i][0][1]);
        gridHeight = Math.max(gridHeight, this.stackBounds[i][1][1]);
      }
      this.canDrawFull = (500 <= this.panelWidth && 200 <= this.panelHeight);
      if (this.canDrawFull)
      {
        // Starts 49 pixels narrower than the panel and shrinks a pixel per pass until the staging
        // space, grid and bottom margin fit the height.
        this.gridWidth = this.panelWidth - 49;

        double pixelsPerUnit = 0;
        double maxGapSize = 0;
        double maxStackWidth = 0;
        double maxStackHeight = 0;
        double minStackHeight = Integer.MAX_VALUE;
        double[] xy = new double[] { maxStackWidth, maxStackHeight, maxGapSize };
        // Staging space above the grid is sized to the tallest staged stack, and xy collects the
        // widths of the left, right and ghost slots; the right stack uses the selected pallet's
        // width and depth swapped.
        if (this.leftStack != null)
        {
          maxGapSize = Math.max(0, newPal.baseDepth);
          minStackHeight = maxGapSize;
          xy[0] = newPal.baseWidth;
        }
        if (this.rightStack != null)
        {
          maxGapSize = Math.max(maxGapSize, newPal.baseWidth);
          minStackHeight = Math.min(minStackHeight, newPal.baseWidth);
          xy[1] = newPal.baseDepth;
        }
        if (this.ghostStack != null)
        {
          maxGapSize = Math.max(maxGapSize, this.ghostStack.height);
          xy[2] = this.ghostStack.width;
          minStackHeight = Math.min(minStackHeight, this.ghostStack.height);
        }

        boolean tooTall;
        do
        {
          this.gridWidth--;
          pixelsPerUnit = this.gridWidth / gridWidth;
          this.gridHeight = (int) Math.round(pixelsPerUnit * gridHeight);
          // gridY leaves room for the staging row but is never less than the label margin.
          this.gridY = ScreenScale.scaleY(4) + (int) Math.round(pixelsPerUnit * maxGapSize);
          this.gridY = Math.max(this.gridY, labelLineMargin);
          this.gridBottom = this.gridY + this.gridHeight;
          tooTall = this.panelHeight < this.gridBottom + labelLineMargin;
        }
        while (tooTall);
        // Tiles are sized in pixels before the blocks that wrap them lay out.
        if (this.selectedStack != null) this.selectedStack.computePixels(pixelsPerUnit);
        if (this.rejectedStack != null) this.rejectedStack.computePixels(pixelsPerUnit);

        for (Object element2 : this.stacks)
        {
          Block stack = (Block) element2;
          stack.rescale(pixelsPerUnit);
          stack.layoutLabels();
        }
        this.pixelsPerUnitX = gridWidth / this.gridWidth;
        this.pixelsPerUnitY = gridHeight / this.gridHeight;

        int gap = (this.panelWidth - this.gridWidth);
        // At least 50 pixels are kept right of the grid; e.g. a 700-pixel panel with a 640-pixel
        // grid gives edgeGap 50 and gridX 10.
        int edgeGap = Math.max(gap / 2, 50);
        this.gridX = this.panelWidth - this.gridWidth - edgeGap;

        this.gridRight = this.gridX + this.gridWidth;
        if (1 < this.stackCount)
        {
          for (int i = 0; i < this.stackCount; i++)
          {
            this.stackPixelX[i] = this.gridX + (int) (0.5 + this.stackBounds[i][0][0] / this.pixelsPerUnitX);
            this.stackPixelY[i] = this.gridY + (int) (0.5 + this.stackBounds[i][1][0] / this.pixelsPerUnitY);
            this.stackPixelWidth[i] = (int) (0.5 + (this.stackBounds[i][0][1] - this.stackBounds[i][0][0]) / this.pixelsPerUnitX);
            this.stackPixelHeight[i] = (int) (0.5 + (this.stackBounds[i][1][1] - this.stackBounds[i][1][0]) / this.pixelsPerUnitY);
          }
        }
        // The hint baseline is gridY less half of minStackHeight.
        this.dragLineY = (int) Math.round(minStackHeight / 2.0);
        this.dragLineY = this.gridY - this.dragLineY;
        sgv.setColor(Color.BLACK);

        FontMetrics fm = sgv.getFontMetrics();
        // Once laid out, the positive marker is replaced by the real label widths used for
        // drawing.
        if (this.sideLabelSpacing > 0)
        {
          this.sideLabelSpacing = fm.stringWidth("  " + leftSideLabel.getDisplayText()); //$NON-NLS-1$
          this.sideLabelOffset = fm.stringWidth(rightSideLabel.getDisplayText() + "  "); //$NON-NLS-1$
        }
        // Staged row width is 2 pixels plus, for each of the three slots, its scaled width and 2
        // pixels, so an absent stack adds just 2; the row is then centered in the grid width.
        int w = 2;
        for (int i = 0; i < xy.length; i++)
          w += 2 + (int) Math.round(pixelsPerUnit * xy[i]);
        gap = this.gridWidth - w;
        int labelX = this.gridX + gap / 2;
        // Each first hint part ends 2 pixels before the row and both second parts start 2 pixels
        // after it.
        this.leftLabelX = labelX - 2 - fm.stringWidth(this.leftLabels[0]);
        this.labelY = labelX + w + 2;
        this.rightLabelX = labelX - 2 - fm.stringWidth(this.rightLabels[0]);
        this.labelY = labelX + w + 2;
        if (this.leftStack != null)
        {
          this.leftStack.rescale(pixelsPerUnit);
          // Each staged stack is placed at labelX, and the next one starts 2 pixels after the
          // value dragTo returns.
          labelX = 2 + this.leftStack.dragTo(labelX);
          this.leftStack.layoutLabels();
        }
        if (this.rightStack != null)
        {
          this.rightStack.rescale(pixelsPerUnit);
          labelX = 2 + this.rightStack.dragTo(labelX);
          this.rightStack.layoutLabels();
        }
        if (this.ghostStack != null)
        {
          this.ghostStack.rescale(pixelsPerUnit);
          this.ghostStack.dragTo(labelX);
          this.ghostStack.layoutLabels();
        }
        int hw = fm.stringWidth(unloadHint.getDisplayText());
        this.unloadHintX = this.gridX + (this.gridWidth - hw) / 2;

        hw = fm.stringWidth(adjustHeightHint.getDisplayText());
        // The keyboard hint is centered with 18 extra pixels for the two arrows after it.
        this.hintX = this.gridX + (this.gridWidth - hw - 18) / 2;
        this.hintY = this.gridBottom + ScreenScale.scaleY(12);
        this.arrowBaseY = this.hintY;
        this.arrowMidY = this.arrowBaseY - this.arrowHeight;
        this.arrowTopY = this.arrowMidY + this.arrowGap;
        this.arrowBottomY = this.arrowBaseY - this.arrowGap;
        this.arrowCenterX = this.hintX + hw + 2 + this.arrowWidth;
        this.arrowRightX = this.arrowCenterX + 2 * (this.arrowWidth + 2);

        if (this.hasDoor)
        {
          this.doorX = (int) Math.round(0.5 * this.gridWidth * (gridWidth - 120) / gridWidth);
          this.doorWidth = this.gridWidth - 2 * this.doorX - 1;
          this.doorX += this.gridX;
          this.doorRight = this.doorX + this.doorWidth;
          int dw = fm.stringWidth(doorLabel.getDisplayText());
          this.doorLabelX = this.gridX + (this.gridWidth - dw) / 2;

          this.doorBottomY = this.gridBottom + 14;
          this.doorMidY = this.doorBottomY - 5;
          this.doorTopY = this.doorMidY - 5;
          this.doorLabelY = this.doorBottomY + 1;
          this.doorLabelRight = this.doorLabelX + dw;
        }
        for (Object element : this.stacks)
        {
          Block stack = (Block) element;
          stack.rescale(pixelsPerUnit);
          stack.updateScreenPos();
        }
      }
    }

    if (canDrawFull)
    {
      sgv.setColor(Color.LIGHT_GRAY);
      // With several regions, even-numbered regions are filled gray and odd-numbered ones in the
      // door color; a single region gets the whole grid plus the door band.
      if (1 < this.stackCount)
      {
        for (int i = 0; i < this.stackCount; i += 2)
        {
          sgv.fillRect(this.stackPixelX[i], this.stackPixelY[i], this.stackPixelWidth[i], this.stackPixelHeight[i]);
        }
        sgv.setColor(DOOR_COLOR);
        for (int i = 1; i < this.stackCount; i += 2)
        {
          sgv.fillRect(this.stackPixelX[i], this.stackPixelY[i], this.stackPixelWidth[i], this.stackPixelHeight[i]);
        }
      }
      else
      {
        sgv.fillRect(this.gridX, this.gridY, this.gridWidth, this.gridHeight);
        if (this.doorWidth > 0)
        {
          if (hasDoor)
          {
            sgv.setColor(DOOR_COLOR);
            sgv.fillRect(this.doorX, this.gridY, this.doorWidth, this.gridHeight);
          }
        }
      }
      if (this.highlightRange != null)
      {
        // Container units back to pixels; y flips again so the high edge gives the top pixel.
        int x0 = (int) Math.round(this.gridX + this.highlightRange[0][0] / this.pixelsPerUnitX);
        int w = (int) Math.round((this.highlightRange[0][1] - this.highlightRange[0][0]) / this.pixelsPerUnitX);
        int y0 = (int) Math.round(this.gridY + (this.containerHeight - this.highlightRange[1][1]) / this.pixelsPerUnitY);
        int h = (int) Math.round((this.highlightRange[1][1] - this.highlightRange[1][0]) / this.pixelsPerUnitY);
        sgv.setColor(GREEN_FILL);
        sgv.fillRect(x0, y0, w, h);
      }
      if (this.sideLabelSpacing > 0)
      {
        sgv.setColor(Color.BLACK);
        int rx = Math.min(this.gridX + this.gridWidth, this.panelWidth - this.sideLabelSpacing);
        sgv.drawString("  " + leftSideLabel.getDisplayText(), rx, this.gridY - 2); //$NON-NLS-1$
        rx = Math.max(0, this.gridX - this.sideLabelOffset);
        sgv.drawString(rightSideLabel.getDisplayText() + "  ", rx, this.gridY - 2); //$NON-NLS-1$
      }

      for (Object element2 : this.stacks)
      {
        Block stack = (Block) element2;
        stack.paintCount(sgv, Color.BLACK);
      }
      // Without a drag the staged stacks and hints are drawn when the selected pallet has depth;
      // during a drag only the unload hint and the dragged stack with its outline and edge labels
      // appear.
      if (this.draggedStack == null)
      {
        if (0.0 < newPal.overallDepth)
        {

          drawStackOutline(this.leftStack, sgv);
          drawStackOutline(this.rightStack, sgv);
          drawStackOutline(this.ghostStack, sgv);

          sgv.setColor(Color.BLACK);
          sgv.drawString(this.leftLabels[0], this.leftLabelX, this.dragLineY);
          sgv.drawString(this.rightLabels[0], this.rightLabelX, this.dragLineY - ScreenScale.scaleY(15));

          sgv.drawString(this.leftLabels[1], this.labelY, this.dragLineY);
          sgv.drawString(this.rightLabels[1], this.labelY, this.dragLineY - ScreenScale.scaleY(15));

          // While a stack is hovered the keyboard hint with its up and down arrows replaces the
          // door marker.
          if (this.hoveredStack != null)
          {
            sgv.drawString(adjustHeightHint.getDisplayText(), this.hintX, this.hintY);
            sgv.drawLine(this.arrowCenterX - this.arrowWidth, this.arrowTopY, this.arrowCenterX, this.arrowMidY);
            sgv.drawLine(this.arrowCenterX, this.arrowBaseY, this.arrowCenterX, this.arrowMidY);
            sgv.drawLine(this.arrowCenterX + this.arrowWidth, this.arrowTopY, this.arrowCenterX, this.arrowMidY);
            sgv.drawLine(this.arrowRightX - this.arrowWidth, this.arrowBottomY, this.arrowRightX, this.arrowBaseY);
            sgv.drawLine(this.arrowRightX, this.arrowBaseY, this.arrowRightX, this.arrowMidY);
            sgv.drawLine(this.arrowRightX + this.arrowWidth, this.arrowBottomY, this.arrowRightX, this.arrowBaseY);
          }
          else if (this.doorLabelX > 0)
          {
            sgv.drawLine(this.doorX, this.doorBottomY, this.doorX, this.doorTopY);

            sgv.drawLine(this.doorX, this.doorMidY, this.doorLabelX - this.doorLineGap, this.doorMidY);
            sgv.drawString(doorLabel.getDisplayText(), this.doorLabelX, this.doorLabelY);
            sgv.drawLine(this.doorLabelRight + this.doorLineGap, this.doorMidY, this.doorRight, this.doorMidY);

            sgv.drawLine(this.doorRight, this.doorBottomY, this.doorRight, this.doorTopY);
          }
        }
        else
        {
          if (this.hoveredStack == null) if (this.hasDoor)
          {
            sgv.setColor(Color.BLACK);
            sgv.drawLine(this.doorX, this.doorBottomY, this.doorX, this.doorTopY);

            sgv.drawLine(this.doorX, this.doorMidY, this.doorLabelX - this.doorLineGap, this.doorMidY);
            sgv.drawString(doorLabel.getDisplayText(), this.doorLabelX, this.doorLabelY);
            sgv.drawLine(this.doorLabelRight + this.doorLineGap, this.doorMidY, this.doorRight, this.doorMidY);

            sgv.drawLine(this.doorRight, this.doorBottomY, this.doorRight, this.doorTopY);
          }

        }
      }
      else
      {
        sgv.setColor(Color.BLACK);
        sgv.drawString(unloadHint.getDisplayText(), this.unloadHintX, this.dragLineY);
        draggedStack.paintCount(sgv, Color.WHITE);
        draggedStack.updateBounds();
        int cacheFlags = draggedStack.drawOutline(sgv);
        draggedStack.drawXLabels(cacheFlags, sgv);
        draggedStack.drawYLabels(cacheFlags, sgv);
      }
    }
  }

  /**
   * Reports a stack's pallets to the listener and returns whether the change was accepted. When a
   * staged stack is hovered it does nothing and returns true; a removal is always applied, while
   * an addition is applied only if checkFits accepts it.
   */
  private boolean tryRemoveStack(boolean removeFlag, Block stack)
  {
    boolean accepted = true;
    if (this.hoveredStack != null && (hoveredStack == leftStack || hoveredStack == rightStack)) ;
    else
    {
      if (removeFlag)
      {
        listener.applyPalletChange(removeFlag, stack.tiles());
      }
      else
      {
        accepted = this.listener.checkFits(
                                            (extraBlockedMessage.getDisplayText()
                                             + "."), //$NON-NLS-1$
                                            stack.tiles());
        if (accepted) listener.applyPalletChange(removeFlag, stack.tiles());
      }
    }
    return (accepted);
  }

  @Override
  public final void keyPressed(KeyEvent e)
  {
    // Arrow keys act only on the hovered stack: up calls tryGrow and down removeTop.
    if (hoveredStack != null)
    {
      int code = e.getKeyCode();
      if (code == KeyEvent.VK_UP)
      {
        hoveredStack.tryGrow();
      }
      else if (code == KeyEvent.VK_DOWN)
        hoveredStack.removeTop();
    }
  }

  @Override
  public final void keyReleased(KeyEvent e)
  {
    collectStackSummaries();
  }

  @Override
  public final void keyTyped(KeyEvent e)
  {
  }

  // // // // // //
  // report methods
  public final String[][] getStackNames()
  {
    // Needs assignStackColumns first; gives one label array per group representative.
    String[][] names = new String[sortedStacks.length][];
    for (int i = 0; i < names.length; i++)
    {
      Block sa = sortedStacks[i];
      names[i] = sa.labels();
    }
    return (names);
  }

  /**
   * Sorts the stacks, gives each run that compareWith finds equal to the run's first stack one
   * letter starting at A, stores the run length in each member's index and keeps one
   * representative per run; returns the run count. E.g. sorted stacks X, X, Y get labels A, A, B,
   * indexes 2, 2, 1 and a count of 2.
   */
  public final int assignStackColumns()
  {
    int colCount = 0;
    int stackCount = stacks.size();
    if (0 < stackCount)
    {
      stacksByOrder = new Block[stackCount];
      stacks.toArray(stacksByOrder);
      Arrays.sort(stacksByOrder);
      char cc = 'A';
      stacksByOrder[0].label = cc;
      ArrayList compilation = new ArrayList();
      compilation.add(stacksByOrder[0]);
      int hits = 0;
      for (int i = 1; i < stacksByOrder.length; i++)
      {
        int pick = stacksByOrder[i].compareWith(stacksByOrder[hits]);
        if (pick != 0)
        {
          compilation.add(stacksByOrder[i]);
          // Closes the previous run: each of its members gets the run length.
          int stackSpan = i - hits;
          while (hits < i)
          {
            stacksByOrder[hits].index = stackSpan;
            hits++;
          }
          cc++;
          stacksByOrder[hits].label = cc;
        }
        else stacksByOrder[i].label = cc;
      }
      // The last run is closed after the loop.
      int stackSpan = stacksByOrder.length - hits;
      while (hits < stacksByOrder.length)
      {
        stacksByOrder[hits].index = stackSpan;
        hits++;
      }
      colCount = compilation.size();
      sortedStacks = new Block[colCount];
      compilation.toArray(sortedStacks);
    }
    else
    {
      sortedStacks = new Block[0];
      stacksByOrder = new Block[0];
    }
    return (colCount);
  }

  /**
   * Header row matching the five values of each getStackDescriptions entry.
   */
  public final String describeTypeHeader()
  {
    return (formatTuple(typeHeader.getDisplayText(), toLeftHeader.getDisplayText(), toRightHeader.getDisplayText(),
        toTopHeader.getDisplayText(), toBottomHeader.getDisplayText()));
  }

  /**
   * Needs assignStackColumns first. bounds is read as [x low, x high, y low, y high]: left is x
   * low, right the container width less x high, top the container height less y high and bottom y
   * low.
   */
  public final String[] getStackDescriptions()
  {
    String[] names = new String[stacksByOrder.length];
    for (int i = 0; i < names.length; i++)
    {
      Block sa = stacksByOrder[i];
      names[i] = formatTuple(("" + sa.label),
       LengthUnit.formatInches(sa.bounds[0]), LengthUnit.formatInches(this.containerWidth - sa.bounds[1]),
       LengthUnit.formatInches(this.containerHeight - sa.bounds[3]), LengthUnit.formatInches(sa.bounds[2])
      );
    }
    return (names);
  }

  /**
   * Counts pieces by type across all stacks: after sorting, each distinct type is moved to the
   * front of pieces with its count in counters. E.g. sorted pieces P, P, Q give a 2 by 3 table of
   * headers then P 2 and Q 1; no pieces give a 0 by 0 table.
   */
  public final String[][] getStackSummaryTable()
  {
    ArrayList sortedList = new ArrayList();
    for (int i = 0; i < stacksByOrder.length; i++)
    {
      Block sa = stacksByOrder[i];
      Tile[] cells = sa.pieces;
      for (int j = 0; j < cells.length; j++)
      {
        sortedList.add(cells[j]);
      }
    }
    String[][] matrix = new String[0][0];
    Tile[] pieces = new Tile[sortedList.size()];
    if (0 < pieces.length)
    {
      sortedList.toArray(pieces);
      Arrays.sort(pieces);
      int[] counters = new int[pieces.length];
      int stackCount = 0;
      int stackStart = 0;
      for (int i = 1; i < pieces.length; i++)
      {
        if (!pieces[i].sameOrder(pieces[stackCount]))
        {
          counters[stackCount] = i - stackStart;
          stackCount++;
          stackStart = i;
          pieces[stackCount] = pieces[i];
        }
      }
      counters[stackCount] = pieces.length - stackStart;
      stackCount++;
      matrix = new String[2][stackCount + 1];
      matrix[0][0] = (palletTypeHeader.getDisplayText());
      matrix[1][0] = (numberHeader.getDisplayText());
      for (int i = 0; i < stackCount; i++)
      {
        matrix[0][i + 1] = pieces[i].getLabel();
        matrix[1][i + 1] = "" + counters[i]; //$NON-NLS-1$
      }
    }
    return (matrix);
  }

  public final void resetScrollPosition()
  {
    // Only clears the layout marker so the next paint lays out again.
    this.panelWidth = 0;
  }

  /**
   * Returns the first reason any stack gives from checkReplace, else overlapMessage when any two
   * stacks overlap, else null; each stack is compared with every earlier one and the check stops
   * at the first overlap.
   */
  public final String findBlockReason(int displayLimit, Pallet pallet)
  {
    String retString = null;
    for (Iterator check = stacks.iterator(); retString == null && check.hasNext();)
    {
      Block gs = (Block) check.next();
      retString = gs.checkReplace(displayLimit, pallet);
    }
    if (retString == null)
    {
      int s = stacks.size();
      for (int i = 1; i < s; i++)
      {
        Block gs = (Block) stacks.get(i);
        for (int j = 0; j < i; j++)
        {
          if (gs.overlaps((Block) stacks.get(j)))
          {
            retString = overlapMessage.getDisplayText();
            i = s;
            j = s;
          }

        }
      }
    }
    return (retString);
  }

  /**
   * Sums Block.area over all stacks.
   */
  public final double totalStackWeight()
  {
    double tot = 0;
    for (Object element : this.stacks)
    {
      Block stack = (Block) element;
      tot += stack.area();
    }
    return (tot);
  }

  /**
   * Finds the grid cells at target in sorted coords: a value on a boundary gives the two cells
   * either side, one strictly inside gives one cell, and sentinel cells at either end give null.
   * E.g. coords [-100, 0, 10, 20, 30, 130] give [2] for 15 and [1, 2] for 10.
   */
  private static int[] findIndexes(double target, double[] coords)
  {
    int[] result = null;
    if (0 <= Arrays.binarySearch(coords, target))
    {
      int index = Arrays.binarySearch(coords, target);
      if (1 < index && index + 3 < coords.length)
      {
        result = new int[2];
        result[0] = index - 1;
        result[1] = index;
      }
    }
    else
    {
      int index = -1 - Arrays.binarySearch(coords, target);
      if (1 < index && index + 1 < coords.length)
      {
        result = new int[1];
        result[0] = index - 1;
      }
    }
    return (result);
  }

  // returns true when the two index arrays differ
  private static boolean sameArrays(int[] origin, int[] test)
  {
    // A null origin or a length mismatch counts as a difference.
    boolean same = (origin != null) && (origin.length == test.length);
    for (int i = 0; same && i < origin.length; i++)
      same = origin[i] == test[i];
    return (same != true);
  }

  /**
   * Copies coords between two sentinels 100 units beyond each end, e.g. [0, 50, 240] becomes
   * [-100, 0, 50, 240, 340].
   */
  private static double[] expandRange(double[] coords)
  {
    double[] result = new double[2 + coords.length];
    System.arraycopy(coords, 0, result, 1, coords.length);
    result[0] = coords[0] - 100.0;
    result[coords.length + 1] = coords[coords.length - 1] + 100.0;
    return (result);
  }

  /**
   * Rebuilds the occupancy grid from all stack and region edges. Boundaries are the merged edges
   * with the outer values forced to 0 and the container size plus one sentinel beyond each end;
   * the sentinel ring is marked occupied and each inner cell is occupied when any stack overlaps
   * it.
   */
  public final void rebuildGrid()
  {
    final double tolerance = 1.0e-11;
    int stackCount = stacks.size();
    // Two slots per region and per placed stack; the local stackCount is stacks.size() while
    // this.stackCount counts regions.
    double[] xValues = new double[2 * this.stackCount + 2 * stackCount]; // pallet and container bounds
    double[] yValues = new double[2 * this.stackCount + 2 * stackCount]; // pallet and container bounds
    int index = 0;
    for (int i = 0; i < stackCount; i++)
    {
      Block stack = (Block) stacks.get(i);
      // storeBounds returns the next free index after writing this stack's edges.
      index = stack.storeBounds(index, xValues, yValues);
    }
    for (int i = 0; i < this.stackCount; i++)
    {
      double[][] bounds = this.stackBounds[i];
      xValues[index] = bounds[0][0];
      yValues[index] = bounds[1][0];
      index++;
      xValues[index] = bounds[0][1];
      yValues[index] = bounds[1][1];
      index++;
    }
    // mergeNearby collapses values within tolerance; findIndexes later searches the result with
    // binarySearch, so it must come out sorted.
    xValues = MiscUtils.mergeNearby(tolerance, xValues);
    xValues[0] = 0;
    xValues[xValues.length - 1] = this.containerWidth;

    yValues = MiscUtils.mergeNearby(tolerance, yValues);
    yValues[0] = 0;
    yValues[yValues.length - 1] = this.containerHeight;
    this.xBoundaries = expandRange(xValues);
    this.yBoundaries = expandRange(yValues);

    // One cell per adjacent boundary pair; index 0 and the last index on each axis are sentinel
    // cells.
    this.occupiedCells = new boolean[this.xBoundaries.length - 1][this.yBoundaries.length - 1];
    int endCols = xBoundaries.length - 2;
    int endRows = yBoundaries.length - 2;
    Arrays.fill(this.occupiedCells[0], true);
    Arrays.fill(this.occupiedCells[endCols], true);
    for (int i = 1; i < endCols; i++)
    {
      this.occupiedCells[i][0] = true;
      this.occupiedCells[i][endRows] = true;
    }
    double[] bounds = new double[4];
    for (int i = 1; i < endCols; i++)
    {
      bounds[0] = xBoundaries[i];
      bounds[1] = xBoundaries[i + 1];
      for (int j = 1; j < endRows; j++)
      {
        bounds[2] = yBoundaries[j];
        bounds[3] = yBoundaries[j + 1];

        for (int k = 0; k < stackCount; k++)
        {
          Block gs = (Block) stacks.get(k);
          if (gs.overlapsBox(bounds))
          {
            this.occupiedCells[i][j] = true;
            // Setting k past the end stops at the first overlapping stack.
            k = stackCount;
          }
        }
      }
    }
  } // rebuildGrid

  public final void setStackScale(double newScale)
  {
    for (Object element : this.stacks)
    {
      Block stack = (Block) element;
      stack.alignTo(newScale);
    }
  }

  public final boolean hasAnyStack()
  {
    if (0 < stacks.size()) return (true);
    return (false);
  }

  /**
   * Appends 21 pairs, each a fixed key followed by that message's display text.
   */
  public static void addStatusKeys(ArrayList keys)
  {
    keys.add("bulkWeightFail"); //$NON-NLS-1$
    keys.add(weightBlockedMessage.getDisplayText());

    keys.add("noLoadLimit"); //$NON-NLS-1$
    keys.add(tooHeavyMessage.getDisplayText());

    keys.add("loadBlocksDrag"); //$NON-NLS-1$
    keys.add(loadBlocksDragMessage.getDisplayText());

    keys.add("tallBlock"); //$NON-NLS-1$
    keys.add(stackHeightBlockedMessage.getDisplayText());

    keys.add("extraBlock"); //$NON-NLS-1$
    keys.add(extraBlockedMessage.getDisplayText());

    keys.add("typeText"); //$NON-NLS-1$
    keys.add(typeHeader.getDisplayText());

    keys.add("toLeftSide"); //$NON-NLS-1$
    keys.add(toLeftHeader.getDisplayText());

    keys.add("toRightSide"); //$NON-NLS-1$
    keys.add(toRightHeader.getDisplayText());

    keys.add("toTopSide"); //$NON-NLS-1$
    keys.add(toTopHeader.getDisplayText());

    keys.add("toBottomSide"); //$NON-NLS-1$
    keys.add(toBottomHeader.getDisplayText());

    keys.add("typeHeader"); //$NON-NLS-1$
    keys.add(palletTypeHeader.getDisplayText());

    keys.add("numberInShip"); //$NON-NLS-1$
    keys.add(numberHeader.getDisplayText());

    keys.add("badOverlap"); //$NON-NLS-1$
    keys.add(overlapMessage.getDisplayText());

    keys.add("unstableText"); //$NON-NLS-1$
    keys.add(unstableMessage.getDisplayText());

    keys.add("tallFail"); //$NON-NLS-1$
    keys.add(tallMessage.getDisplayText());

    keys.add("outStack"); //$NON-NLS-1$
    keys.add(outsideMessage.getDisplayText());

    keys.add("badBase"); //$NON-NLS-1$
    keys.add(badBaseMessage.getDisplayText());

    keys.add("sideBlock"); //$NON-NLS-1$
    keys.add(sideBlockMessage.getDisplayText());

    keys.add("adjacentBlock"); //$NON-NLS-1$
    keys.add(adjacentBlockMessage.getDisplayText());

    keys.add("notHere"); //$NON-NLS-1$
    keys.add(notHereMessage.getDisplayText());

    keys.add("turnedText"); //$NON-NLS-1$
    keys.add(turnedText.getDisplayText());
  }

  /**
   * Splits a length into equal slots and marks the slots that are covered by the given ranges.
   * 
   * @return pairs of (first marked slot, number of consecutive marked slots)
   */
  int[] findCoveredRuns(double[] ranges, double span, int slots)
  {
    // A slot is marked when the current range covers at least half the slot or 49% of the range,
    // measured from the range start to the slot end and trimmed at the range end. E.g. span 100, 4
    // slots and range [30, 70] mark slots 1 and 2 (coverage 20 and 40) and give runs [1, 2].
    double slotWidth = span / slots;
    double halfSlot = slotWidth * 0.5;
    BitSet marked = new BitSet(slots);
    double slotStart = 0.0;
    double slotEnd = slotWidth;
    int rangeIndex = 0;
    for (int i = 0; i < slots; i++)
    {
      // Ranges ending before this slot are passed over; once none remain the loop ends early.
      while (rangeIndex < ranges.length && ranges[rangeIndex + 1] < slotStart)
        rangeIndex += 2;
      if (ranges.length <= rangeIndex) i = slots;
      else
      {
        double halfRange = 0.49 * (ranges[rangeIndex + 1] - ranges[rangeIndex]);
        double covered = slotEnd - ranges[rangeIndex];
        if (ranges[rangeIndex + 1] < slotEnd) covered -= slotEnd - ranges[rangeIndex + 1];
        if (halfSlot <= covered || halfRange <= covered) marked.set(i);
        slotStart = slotEnd;
        slotEnd += slotWidth;
      }
    }
    // runs is sized to one pair per range and trimmed to the pairs found.
    int[] runs = new int[ranges.length];
    int runStart = marked.nextSetBit(0);
    int count = 0;
    int runEnd;
    for (; runStart >= 0; runStart = marked.nextSetBit(runEnd))
    {
      runEnd = marked.nextClearBit(runStart);
      runs[count++] = runStart;
      runs[count++] = runEnd - runStart;
    }
    if (count < runs.length)
    {
      int[] trimmed = new int[count];
      System.arraycopy(runs, 0, trimmed, 0, count);
      runs = trimmed;
    }
    return runs;
  }

  /**
   * Combines every run pair of xRuns with every run pair of yRuns into (x start, y start, x count, y count)
   * groups.
   */
  int[] combineRuns(int[] xRuns, int[] yRuns)
  {
    // E.g. xRuns [1, 2] and yRuns [0, 3, 5, 1] give [1, 0, 2, 3, 1, 5, 2, 1], with x varying
    // fastest.
    int[] combined = new int[xRuns.length * yRuns.length];
    int index = 0;
    for (int i = 0; i < yRuns.length; i += 2)
    {
      int yStart = yRuns[i];
      int yCount = yRuns[i + 1];
      for (int j = 0; j < xRuns.length; j += 2)
      {
        combined[index++] = xRuns[j];
        combined[index++] = yStart;
        combined[index++] = xRuns[j + 1];
        combined[index++] = yCount;
      }
    }
    return combined;
  }
}

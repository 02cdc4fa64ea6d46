package app.frame;

import app.activation.MiscUtils;
import app.quanenor.Span;
import app.quanenor.StringerPanel;
import app.design.params.Constraint;
import app.design.params.NodeData;
import app.design.params.StressModel;
import app.design.params.Vector6;
import app.geom.OverlapShape;
import app.pallet3.LumberProperties;
import app.pallet3.Measured;
import app.pallet3.PalletPanel;
import app.pallet3.ValueView;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Finite-element model of the rack with all the forces.
 */
public final class RackAnalyzer {
  /** Output writer for diagnostics */
  private BufferedWriter writer = null;

  /** Diagnostics toggle */
  private static boolean verbose = false;

  /**
   * the node indices of the support bands.
   */
  private final int[] supportIndices = {8, 15, 22};

  /**
   * the support band used for the single-level loads.
   */
  private int racingMode = -1;

  /** the map of quanenor placement. */
  private double[] spacings = new double[20];

  /** foundations for the supports. */
  private Foundation[] supports = new Foundation[3];

  /** the supports that are modelled as stand-ins. */
  private boolean[] fixedSupports = new boolean[3];

  /** The loads placed on the top of each segment */
  private Foundation[] topLoads = null;

  /** The loads placed on the bottom of each segment */
  private Foundation[] bottomLoads = null;

  /** Foundation for the fork elements */
  private Foundation frame = new Foundation(new BlendedValue(this, 2.0E6, 100000.0, 0.0, 0.0), 2.0, 2.0);

  /** the height of the rack */
  private double height;

  /** The width of the rack */
  private double width;

  /** mask for the end loads */
  private int loadMask = 0;

  /** end loads. */
  private double[] overhang = new double[2];

  /** the offset for the first support */
  private double firstOffset;

  /** the positions of the support locations. */
  private double[] positions = new double[7];

  /** the widths of the levels. */
  private double[] levels = new double[6];

  /** the sums for each segment */
  double[][] segmentData = new double[20][3];

  /** the share of the load for each segment */
  private double[] shares;

  /** the accumulated load applied to the elements. */
  private double totalWeight = 0.0;

  /**
   * the indices of the elements at the clearance gap.
   */
  private int[] gaps = null;

  /**
   * the banded stiffness matrix.
   */
  private double[][] stiffness = new double[3300][133];

  /**
   * the displacements.
   */
  private double[] deflections = new double[12];

  /**
   * the nodal forces.
   */
  private double[] forces = new double[3300];

  /**
   * the number of rows of the stiffness matrix.
   */
  private int matrixRows = 0;

  /**
   * the band width of the stiffness matrix.
   */
  private int matrixCols;

  /**
   * the effective spacing between support uprights.
   */
  private double clearSpan;

  /**
   * the clearance from the first upright.
   */
  private double clearance = -1.0;

  /**
   * the coverage by the uprights.
   */
  private double overlapLength = -1.0;

  /**
   * the threshold of the clearance gap.
   */
  private double gapLeft;

  /** The step of the clearance gap */
  private double gapRight;

  /**
   * The first material value of each support
   */
  private double[] zoneA = new double[3];

  /**
   * The second material value of each support
   */
  private double[] zoneB = new double[3];

  /**
   * The results for each support
   */
  private double[][] results = new double[3][5];

  /**
   * The inputs to the coefficients
   */
  private double[][] resultsByLevel = new double[3][];

  /**
   * The counts for each segment
   */
  private int[] counts = new int[41];

  /**
   * The properties of the first side
   */
  private LumberProperties materialA;

  /**
   * The properties of the other side
   */
  private LumberProperties materialB;

  /** The load to the left */
  Measured leftLoad;

  /** The right load */
  Measured rightLoad;

  /**
   * The name
   */
  String panelName = null;

  /**
   * The left edge
   */
  Measured leftEdge;

  /**
   * The right edge
   */
  Measured rightEdge;

  /** The property of the first side */
  private Measured loadA;

  /**
   * The property of the other side
   */
  private Measured loadB;

  /**
   * The number of levels
   */
  private int levelCount;

  /**
   * The last level number
   */
  private int lastLevel;

  /**
   * type flag
   */
  private int typeFlag = 0;

  /**
   * the nodes for the lower supports
   */
  private static int[] beamIndexA = {0, 7, 14};

  /**
   * the nodes for the upper supports
   */
  private static int[] beamIndexB = {-7, -6, -5};

  /**
   * The beams for two levels
   */
  private static int[] beamIndexC = {0, 14};

  /** the placers for two levels */
  private static int[] beamIndexD = {-7, -5};

  /** the beams for four levels */
  private static int[] beamIndexE = {0, 7};

  /** the placers for four levels */
  private static int[] beamIndexF = {-7, -6};

  /**
   * the positions tracked for the first peak
   */
  private static final int[] typeIndicesA = {6, 8, 13, 15, 20};

  /**
   * the positions tracked for the second peak
   */
  private static final int[] typeIndicesB = {2, 7, 9, 14, 16};

  /** The nodes */
  public NodeData[] nodes = null;

  /** The segment count */
  private int segmentCount;

  /**
   * the nodes.
   */
  Spring[] gNodes;

  /** The node count */
  private int nodeCount;

  /** The element count */
  private int elementCount;

  /**
   * the rack's elements.
   */
  private FrameElement[] elements;

  /**
   * the elements that carry a load.
   */
  private ArrayList loadedElements;

  /** The number of nodes that get degrees of freedom */
  private int dofTotal;

  /** The input view */
  private ViewLayout input;

  /**
   * the quanenor list.
   */
  private ArrayList segments;

  /**
   * the reported error.
   */
  private String message;

  /** The tolerance for pairing deckboards */
  private double tolerance;

  /** The first peak */
  private double peakX;

  /**
   * The second peak
   */
  private double peakY;

  /**
   * The value at the first support
   */
  private double stressA;

  /**
   * The value at the second support
   */
  private double stressB;

  /**
   * The value at the third support
   */
  private double stressC;

  /**
   * The total load
   */
  private double totalLoad;

  /**
   * Whether to load the alternate side of the deckboards
   */
  private boolean alternate;

  /**
   * Link every node with shifts to each node without.
   */
  private void connectNodes() {
    int kd = 0;
    int[] dis = new int[gNodes.length];
    int kc = 0;
    int[] conj = new int[gNodes.length];
    for (int i = 0; i < gNodes.length; i++) {
      if (gNodes[i].shifts == null) {
        dis[kd++] = i;
      } else {
        conj[kc++] = i;
      }
    }
    for (int i = 0; i < kc; i++) {
      Spring ss = gNodes[conj[i]];
      for (int k = 0; k < kd; k++) {
        ss.separate(gNodes[dis[k]]);
      }
    }
  } // connectNodes

  /**
   * Instantiates a new rack analyzer.
   */
  public RackAnalyzer() {
    this.segments = new ArrayList();
    this.gNodes = new Spring[600];
    this.nodeCount = 0;
    this.elements = new FrameElement[650];
    this.loadedElements = new ArrayList();
    this.segments = new ArrayList();
    this.message = "";
    this.tolerance = 0.4;
    this.alternate = false;

    this.peakX = 0.0;
    this.peakY = 0.0;
    this.stressA = 0.0;
    this.stressB = 0.0;
    this.stressC = 0.0;
    this.totalLoad = 0.0;
  } // new RackAnalyzer()

  /**
   * Initialize the rack analyzer
   * 
   * @param in the input
   */
  public RackAnalyzer(ViewLayout in) {
    this.segments = new ArrayList();
    this.gNodes = new Spring[600];
    this.nodeCount = 0;
    this.elements = new FrameElement[650];
    this.loadedElements = new ArrayList();
    this.segments = new ArrayList();
    this.message = "";
    this.tolerance = 0.4;
    this.alternate = false;
    this.input = in;
    this.levelCount = in.getPageCount();

    this.peakX = 0.0;
    this.peakY = 0.0;
    this.stressA = 0.0;
    this.stressB = 0.0;
    this.stressC = 0.0;
    this.totalLoad = 0.0;
  } // new RackAnalyzer()

  /**
   * Add the remaining deckboards of one side
   * 
   * @param f which side
   * @param u the current quanenor
   * @param it the remaining deckboards
   */
  private void addSegments(boolean f, Span u, Iterator it) {
    if (u == null) {
      return;
    }

    this.segments.add(new Node(this, f, u));
    while (it.hasNext()) {
      this.segments.add(new Node(this, f, (Span) it.next()));
    }
  } // addSegments

  /**
   * @return the first peak
   */
  public final double getPeakX() {
    return this.peakX;
  } // getPeakX

  /**
   * @return the second peak
   */
  public final double getPeakY() {
    return this.peakY;
  } // getPeakY

  /**
   * Compute a stress level
   * 
   * @param n   index into the result
   * @return the absolute value at the support
   */
  public final double getStressAt(int n) {
    double mass = 0.0;

    switch (n) {
      case 0:
        mass = Math.abs(this.stressA);
        break;
      case 1:
        mass = Math.abs(this.stressB);
        break;
      case 2:
        mass = Math.abs(this.stressC);
        break;
      default:
        break;
    }
    return mass;
  } // getStressAt

  /**
   * @return the total load
   */
  public final double getTotalLoad() {
    return this.totalLoad;
  } // getTotalLoad

  /**
   * Retrieve a result of a support
   * 
   * @param k   the support
   * @return the absolute value
   */
  public final double getResultAt(int k) {
    return Math.abs(this.results[k][4]);
  } // getResultAt

  /**
   * Report an error once.
   * 
   * @param m
   *                message
   */
  private void showError(String m) {
    if (m.equals(this.message)) {
      return;
    }

    String[] texts = { "Rack Across Length", // 1
        "Racked Across Width", // 2
        "Forklift Parallel", // 3
        "Stacking for top deckboards", // 4
        "Stacking for bottom deckboards", // 5
        "Forlift Perpendicular", // 6
        };
    String title = "mystery";
    if ((this.input.code > 0) && (this.input.code <= texts.length)) {
      title = texts[this.input.code - 1];
    }

    JOptionPane.showMessageDialog(null, "Error during " + title + " analysis\n" + m);
    this.message = m;
  } // showError

  /**
   * Build the model, apply the loads and solve it
   * 
   * @return true when no error was reported.
   */
  public final boolean analyze() {
    ViewLayout.reset();
    this.message = ""; // clear error message.

    PalletPanel config = this.input.settings;

    this.height = this.input.getEndPosition();
    this.width = config.getHeightSource(false);

    this.leftLoad = new ValueView(config.getSecondSide(true), 0);
    this.rightLoad = new ValueView(config.getSecondSide(false), 0);

    this.panelName = config.getPalletName();
    if (this.panelName != null) {
      this.panelName = LumberProperties.asPanelName(this.panelName);
    }

    this.leftEdge = new ValueView(config.getThirdSide(true), 2);

    this.materialA = config.getFirstSide(true);
    this.loadA = new ValueView(this.materialA, 1);

    this.rightEdge = new ValueView(config.getThirdSide(false), 2);

    this.materialB = config.getFirstSide(false);
    this.loadB = new ValueView(this.materialB, 1);
    RackAnalyzer me = this;

    ArrayList lf = new ArrayList();
    ArrayList rt = new ArrayList();

    me.input.layoutSegments(lf, rt);

    Iterator u = lf.iterator(); // set up the iterators
    Iterator w = rt.iterator();

    // add the respective segments
    me.segments = new ArrayList();

    Span l = (Span) u.next(); // advance initially
    double xl = l.getCenter();
    Span r = null;
    double xr = 0.0;
    if (w.hasNext()) {
      r = (Span) w.next();
      xr = r.getCenter();
    }

    while ((l != null) && (r != null)) {
      boolean movel = false;
      boolean mover = false;

      if (Math.abs(xl - xr) <= me.tolerance) {
        Node k = new Node(me, true, l); // pair it up
        k.next = new Node(me, false, r);
        k.merge();
        me.segments.add(k);

        movel = true;
        mover = true;
      } else if (xl < xr) {
        movel = true; // the left side is less
        me.segments.add(new Node(me, true, l));
      } else {
        mover = true; // the right side is less
        me.segments.add(new Node(me, false, r));
      }
      // fetch the next quanenor from the respective side
      if (movel) {
        if (u.hasNext()) {
          l = (Span) u.next();
          xl = l.getCenter();
        } else {
          l = null;
        }
      }
      if (mover) {
        if (w.hasNext()) {
          r = (Span) w.next();
          xr = r.getCenter();
          continue;
        } else {
          r = null;
        }
      }
    } // while

    me.addSegments(true, l, u); // clean out the left
    me.addSegments(false, r, w); // clean out the right

    // squeeze down to 20 segments at most
    int num = me.segments.size();

    if (20 < num) {
      Node[] joints = new Node[num];

      me.segments.toArray(joints);
      // join both ways together
      for (int i = 1; i < joints.length; i++) {
        joints[i].prev = joints[i - 1];
        joints[i - 1].next = joints[i];
      }
      // now find every segment's cost
      for (int i = 0; i < joints.length; i++) {
        joints[i].updateCost();
      }

      Node first = joints[0];
      double w_s = me.input.width;

      while (20 < num) {
        // search for the lowest cost quanenor
        Node co = first;

        for (Node walker = first.next; walker != null; walker = walker.next) {
          if (walker.cost < co.cost) {
            co = walker;
          }
        }

        Node e = co.findNeighbor(w_s);
        if (e != null) {
          e.merge();
          num--; // one less segment
        }
        co.merge();
        num--; // one less segment
      } // while
      me.segments.clear(); // reset the deckboards
      while (first != null) {
        me.segments.add(first);
        first = first.next;
      }
    } // if

    me.gNodes = new Spring[600]; // restart the nodes
    for (int i = 0; i < 600; i++) {
      me.gNodes[i] = new Spring(i);
    }
    me.elements = new FrameElement[650]; // restart the elements
    for (int j = 0; j < 650; j++) {
      me.elements[j] = new FrameElement(j);
    }

    double width = this.input.getDuration();
    double[] shares = this.input.getShares();

    this.levelCount = this.input.getPageCount();
    this.lastLevel = this.levelCount - 1;

    double span = ViewLayout.getMaxWidth();

    if (this.input.isAvailable()) {
      span = span - ViewLayout.getMinWidth();
    } else if (this.input.code == 3) {
      this.input.hasConflict();
    }

    for (int i = 0; i < this.levelCount; i++) {
      this.levels[i] = this.input.getPageWidth(i);
    }
    this.width = this.input.width;

    if (this.levelCount == 5) {
      this.levels[2] = this.levels[2] / 2.0;
    }

    int idx;

    this.overhang = new double[2];
    if (this.input.code == 5) {
      this.input.fillDisplayRange(this.overhang);
    } else {
      this.input.fillRangeFromSource(this.overhang);
    }

    // evaluate whether end loads are to be modeled.
    if (this.overhang[0] < this.tolerance) { // not left
      this.overhang[0] = 2.0;
      if (this.tolerance <= this.overhang[1]) { // but right
        idx = 2;
        this.overhang[1] += 0.5 * this.input.getPageWidth(this.lastLevel);
      } else { // neither
        idx = 0;
        this.overhang[1] = 2.0;
      }
    } else {
      if (this.tolerance <= this.overhang[1]) { // both right and left
        idx = 3;
        this.overhang[0] += 0.5 * this.input.getPageWidth(0);
        this.overhang[1] += 0.5 * this.input.getPageWidth(this.lastLevel);
      } else { // only left
        idx = 1;
        this.overhang[0] += (0.5 * this.input.getPageWidth(0));
      }
    }
    this.loadMask = idx;

    this.segmentCount = this.segments.size();
    // the number of elements
    this.elementCount = 3 + (30 * this.segmentCount);
    // the number of nodes that get degrees of freedom
    this.dofTotal = 26 + (26 * this.segmentCount);

    // the count of nodes
    this.nodeCount = 6 + (26 * this.segmentCount);

    this.readSegmentData();

    this.computeLoadPositions();

    this.copySegmentValues();

    if ((0 < this.segmentCount) && (this.segmentCount <= 20)) {
      double wide = (span + width) / 2.0;
      double narrow = (span + shares[0] + shares[1]) / 2.0;

      for (int i = 0; i <= this.segmentCount; i++) {
      }

      // fill in the requisite number of nodes
      this.initNodes(wide, -narrow);
      this.setNodeOrdinates();
      this.applyNodeFlags();

      if (shares[1] == 0.0) {
        this.initBeams(span, width, shares[0]);
      } else { // cube root of the mean of the cubed shares and their sum
        this.initBeams(span, width, Math.pow((Math.pow(shares[0], 3.0) + Math.pow(shares[1], 3.0)
            + Math.pow(shares[0] + shares[1], 3.0)) * 0.5, 0.3333333333333333));
      }

      this.initElementLinks();

      this.alternate = this.input.code == 5;
      int k;

      switch (this.input.code) {
        case 1:
        case 6: {
          double[] bounds = me.input.getLeftDisplayBounds(true);
          double left = bounds[0];
          double radius;

          if ((radius = bounds[1]) - left < 0.4) {
            me.showError("**** Error 5: Racking span not long enough ****");
          } else { // at least 0.4
            boolean nick = false;

            me.clearance = 0.0;
            if (ViewLayout.isReady()) {
              me.clearance = ViewLayout.getOffsetLimit() - left;
              nick = 0.0 <= me.clearance;
              if (!nick) {
                me.clearance = 0.0;
              }
            }
            if (nick) {
              me.clearSpan = bounds[1] - bounds[0];

              me.overlapLength = ViewLayout.getPitch();
              me.gapLeft = ViewLayout.getThreshold();
              me.gapRight = ViewLayout.getStep();
              me.setDefaultBounds((left + me.clearance + me.overlapLength));
            }
            // now set the loads per the support positions.
            if (me.levelCount == 2) {
              me.applyBoundaryLoads(RackAnalyzer.beamIndexC, RackAnalyzer.beamIndexD, left, radius);
            } else if (me.levelCount == 4) {
              me.applyBoundaryLoads(RackAnalyzer.beamIndexE, RackAnalyzer.beamIndexF, left, radius);
            } else {
              me.applyBoundaryLoads(RackAnalyzer.beamIndexA, RackAnalyzer.beamIndexB, left, radius);
            }
            me.connectNodes();
          }
          me.applyEndConditions();
          break;
        }

        case 2: {
          double[] bounds = me.input.getRightDisplayBounds(true);
          double at = bounds[0];
          double range = bounds[1];

          if ((me.levelCount != 2) && (me.levelCount != 3)) {
            me.placeLoad(at, 1);
            me.applyEndConditions();
          } else {
            me.placeLoad(at, 1);
            me.placeLoad(range, 2);
          }
          me.connectNodes();
          me.typeFlag = 1;
          me.applyEndConditions();
          break;
        }

        case 3: {
          double at = me.input.getPosition();
          double[] bounds = me.input.getRightDisplayBounds(true);
          double far = bounds[0];
          double range = bounds[1];
          k = 3 < me.levelCount ? 2 : 1;

          me.placeLoadLevels(k, far, at);

          if (me.levelCount < 4) {
            me.placeLoadLevels(k, range, at);
          } else {
            me.applyEndConditions();
          }
          me.connectNodes();
          break;
        }

        case 4:
        case 5:
          k = me.applyLoadPattern();

          me.applyEndConditions();
          break;

        case 7: {
          me.clearance = 0.0;
          // first check to see if the load lies at the left
          double[] bounds = me.input.getLeftDisplayBounds(true);
          double far = bounds[0];
          double range = bounds[1];

          if (ViewLayout.isReady() && (far <= ViewLayout.getOffsetLimit())) {
            me.clearance = ViewLayout.getOffsetLimit() - far;
            me.clearSpan = me.width - far * 2.0;
            me.overlapLength = ViewLayout.getPitch();
            me.gapLeft = ViewLayout.getThreshold();
            me.gapRight = ViewLayout.getStep();
            me.setDefaultBounds(far + me.clearance + me.overlapLength);
          }
          me.applyLoadRange(far, range);
          me.processPerimeter();
          me.connectNodes();

          me.applyEndConditions();
          break; // case 7
        }

        case 8:
        case 11:
          JOptionPane.showMessageDialog(null, "Missing HH process " + me.input.code);
          System.exit(-1);
          break;

        case 12: {
          // first check to see if the load lies at the left
          me.clearance = 0.0;
          double[] vals = me.input.getLeftDisplayBounds(true);
          double far = vals[0];
          double range = vals[1];
          if (ViewLayout.isReady() && (far <= ViewLayout.getOffsetLimit())) {
            me.clearance = ViewLayout.getOffsetLimit() - far;
            me.clearSpan = me.width - far * 2.0;

            me.overlapLength = ViewLayout.getPitch();
            me.gapLeft = ViewLayout.getThreshold();
            me.gapRight = ViewLayout.getStep();
            me.setDefaultBounds(far + me.clearance + me.overlapLength);
          }
          me.applyLoadRange(far, range);
          me.applyEndConditions();
          me.connectNodes();
          me.applyEndConditions();
          break;
        }

        case 13:
          me.processPerimeter();
          me.typeFlag = 1;
          me.applyEndConditions();
          break;

        case 14: {
          double[] bounds = me.input.getLeftDisplayBounds(true);
          double left = bounds[0];
          double range = bounds[1];
          double[] rii = me.input.getRightDisplayBounds(true);

          int che = me.selectCell(0, rii);
          if (3 < me.levelCount) {
            me.setCell(left, range, 1, rii[0], che);
            me.applyEndConditions();
          } else {
            int dee = me.selectCell(1, rii);
            if (dee > che) {
              me.setCell(left, range, 1, rii[0], che);
              me.setCell(left, range, 2, rii[1], dee);
            }
          }
          me.connectNodes();

          me.applyEndConditions();
          break;
        }

        case 15:
        case 16:
          JOptionPane.showMessageDialog(null, "Missing HH process " + me.input.code);
          System.exit(-1);
          break;

        case 17:
        case 20: {
          Range[] ranges = me.input.getTracks();

          boolean ready = me.input.inverted;
          double[] rv = (ranges[1]).getEnds(ready);
          double low = rv[0];
          double end = rv[1];
          rv = (ranges[0]).getEnds(ready);
          double minals = rv[0];
          double maxals = rv[1];
          ArrayList available = new ArrayList();
          ArrayList active = new ArrayList();

          if (ViewLayout.isReady() && (minals <= ViewLayout.getOffsetLimit())) {
            me.clearance = ViewLayout.getOffsetLimit() - ranges[0].innerStart;
            me.clearSpan = me.width - minals * 2.0;

            me.overlapLength = ViewLayout.getPitch();
            me.gapLeft = ViewLayout.getThreshold();
            me.gapRight = ViewLayout.getStep();
            me.setDefaultBounds((minals + me.clearance + me.overlapLength));
          }
          // from the bottom upright to the low height
          me.collectCells(0.0, minals, -me.firstOffset, low, available);
          me.collectCells(maxals, me.width, -me.firstOffset, end, active);

          if (me.levelCount < 4) {
            double top = me.height - me.firstOffset;
            if (0.2 < ranges[0].getSpan()) {
              me.collectCells(0.0, minals, end, top, available);
              me.collectCells(maxals, me.width, end, top, active);
            }
          }
          k = RackAnalyzer.applyTopBound(minals, 1, available);
          k = RackAnalyzer.applyLoadFirst(maxals, Math.min(2, k), active);
          me.connectNodes();
          ViewLayout.reset();

          me.applyEndConditions();
          break; // case 17
        }

        case 18: {
          Range[] ranges = me.input.getTracks();

          boolean ready = me.input.inverted;
          double[] rv = (ranges[1]).getEnds(ready);
          double low = rv[0];
          double end = rv[1];
          rv = (ranges[0]).getEnds(ready);
          double minals = rv[0];
          double maxals = rv[1];
          ArrayList available = new ArrayList();
          // from the bottom upright to the low height
          me.collectRange(0.0, minals, -me.firstOffset, low, available);
          me.collectRange(maxals, me.width, -me.firstOffset, low, available);

          k = RackAnalyzer.applyLoadMax(low, 1, available);
          if (me.levelCount < 4) {
            double top = me.height - me.firstOffset;
            available.clear();
            me.collectRange(0.0, minals, end, top, available);
            me.collectRange(maxals, me.width, end, top, available);
            k = RackAnalyzer.applyLoadMin(end, 2, available);
          }
          me.connectNodes();
          me.typeFlag = 1;
          me.applyEndConditions();
          break; // case 18
        }

        case 19: {
          Range[] ranges = me.input.getTracks();

          boolean ready = me.input.inverted;
          double[] rv = (ranges[1]).getEnds(ready);
          double low = rv[0];
          double end = rv[1];
          rv = (ranges[0]).getEnds(ready);
          double minals = rv[0];
          double maxals = rv[1];
          ArrayList available = new ArrayList();
          // from the bottom upright to the low height
          me.collectLoadCells(0.0, minals, -me.firstOffset, low, available);
          k = RackAnalyzer.applyPairLoads(true, low, available);

          available.clear();
          me.collectLoadCells(maxals, me.width, -me.firstOffset, low, available);
          k = RackAnalyzer.applyLoadMax(low, 2, available);

          if (me.levelCount < 4) {
            available.clear();
            double top = me.height - me.firstOffset;
            me.collectLoadCells(0.0, minals, end, top, available);
            k = RackAnalyzer.applyPairLoads(false, end, available);

            available.clear();
            me.collectLoadCells(maxals, me.width, end, top, available);
            k = RackAnalyzer.applyLoadMin(end, 2, available);
          }
          me.connectNodes();

          me.applyEndConditions();
          break; // case 19
        }

        default:
          me.showError("**** Error 7: Support Code not valid **** " + me.input.code);
          System.exit(-1);
          break;
      } // switch input.code

      this.assembleForces(this.loadMask, this.overhang);
      this.numberDofs();
      this.assembleStiffness();

      this.finishElements();
      this.solveSystem(this.loadMask);
      this.computeStrains();

      this.storeResults();

      if (this.message.length() == 0) {
        return true;
      }
    } else {
      this.showError("**** Error 1: number of deckboards not valid ****");
    }
    return false;
  } // analyze

  /**
   * Set out the distances between the supports.
   */
  private void computeLoadPositions() {
    this.firstOffset = this.input.getPageCenter(0);
    this.positions[1] = this.firstOffset;
    double loc = this.input.getPageCenter(1);

    if (this.levelCount == 2) {
      this.positions[5] = loc;
      this.positions[3] = 0.5 * (this.firstOffset + loc);
      this.racingMode = 1;
    } else if (this.levelCount == 4) {
      this.positions[3] = loc;
      this.positions[5] = 0.5 * this.height - 0.30;
      this.racingMode = 2;
    } else {
      this.positions[3] = loc;
      this.positions[5] = this.input.getPageCenter(2);
    }
    this.positions[2] = 0.5 * (this.positions[1] + this.positions[3]);
    this.positions[4] = 0.5 * (this.positions[3] + this.positions[5]);
    // measure from the first support location.
    for (int i = 1; i < 6; i++) {
      this.positions[i] -= this.firstOffset;
    }
    // end loads lie at the overhang, otherwise at a default distance
    if ((this.loadMask & 0x01) != 0) {
      this.positions[0] = -this.overhang[0];
    } else {
      this.positions[0] = -2.0;
    }
    if (this.levelCount < 4) {
      if ((this.loadMask & 2) != 0) {
        this.positions[6] = this.positions[5] + this.overhang[1];
      } else {
        this.positions[6] = this.positions[5] + 2.0;
      }
    } else {
      this.positions[6] = 0.5 * this.height - this.firstOffset;
      if (this.levelCount == 5) {
        this.positions[6] += this.overhang[1];
      }
    }
  } // computeLoadPositions

  /**
   * install the map of the spacers
   */
  private void copySegmentValues() {
    for (int i = 0; i < this.segments.size(); i++) {
      this.spacings[i] = ((Node) this.segments.get(i)).getKey();
    }
  } // copySegmentValues

  /**
   * fill Rack from left side to the right.
   * 
   * @param K0 the positive offset
   * @param P0 the negative offset
   */
  private void initNodes(double K0, double P0) {
    this.gNodes[0].xCoord = 0.0;
    this.gNodes[0].bias = 0.0;
    this.gNodes[1].xCoord = 0.0;
    this.gNodes[1].bias = 0.0;

    this.gNodes[2].xCoord = 0.0;
    this.gNodes[2].bias = 0.0;
    this.gNodes[3].xCoord = this.spacings[0] / 2.0;
    this.gNodes[3].bias = 0.0;

    this.gNodes[4].xCoord = this.spacings[0] / 2.0;
    this.gNodes[4].bias = 0.0;

    this.gNodes[5].xCoord = this.spacings[0] / 2.0;
    this.gNodes[5].bias = 0.0;

    for (int n = 0; n < this.segmentCount; n++) {
      // position the nodes along the quanenor
      for (int m = 1; m < 24; m++) {
        this.gNodes[5 + n * 26 + m].xCoord = this.spacings[n];
      }
      if (n + 1 == this.segmentCount) {
        this.gNodes[5 + n * 26 + 24].xCoord = this.width;
        this.gNodes[5 + n * 26 + 25].xCoord = this.width;
        this.gNodes[5 + n * 26 + 26].xCoord = this.width;
      } else {
        // midway to the next quanenor
        this.gNodes[5 + n * 26 + 24].xCoord = this.spacings[n] + (this.spacings[(n + 1)] - this.spacings[n]) / 2.0;
        this.gNodes[5 + n * 26 + 25].xCoord = this.spacings[n] + (this.spacings[(n + 1)] - this.spacings[n]) / 2.0;
        this.gNodes[5 + n * 26 + 26].xCoord = this.spacings[n] + (this.spacings[(n + 1)] - this.spacings[n]) / 2.0;
      }
      this.gNodes[5 + n * 26 + 1].bias = P0;
      this.gNodes[5 + n * 26 + 2].bias = K0;
      this.gNodes[5 + n * 26 + 3].bias = P0;
      this.gNodes[5 + n * 26 + 4].bias = P0;
      this.gNodes[5 + n * 26 + 5].bias = 0.0;
      this.gNodes[5 + n * 26 + 6].bias = K0;
      this.gNodes[5 + n * 26 + 7].bias = K0;
      this.gNodes[5 + n * 26 + 8].bias = P0;
      this.gNodes[5 + n * 26 + 9].bias = K0;
      this.gNodes[5 + n * 26 + 10].bias = P0;
      this.gNodes[5 + n * 26 + 11].bias = P0;
      this.gNodes[5 + n * 26 + 12].bias = 0.0;
      this.gNodes[5 + n * 26 + 13].bias = K0;
      this.gNodes[5 + n * 26 + 14].bias = K0;
      this.gNodes[5 + n * 26 + 15].bias = P0;
      this.gNodes[5 + n * 26 + 16].bias = K0;
      this.gNodes[5 + n * 26 + 17].bias = P0;
      this.gNodes[5 + n * 26 + 18].bias = P0;
      this.gNodes[5 + n * 26 + 19].bias = 0.0;
      this.gNodes[5 + n * 26 + 20].bias = K0;
      this.gNodes[5 + n * 26 + 21].bias = K0;
      this.gNodes[5 + n * 26 + 22].bias = P0;
      this.gNodes[5 + n * 26 + 23].bias = K0;
      this.gNodes[5 + n * 26 + 24].bias = 0.0;
      this.gNodes[5 + n * 26 + 25].bias = 0.0;
      this.gNodes[5 + n * 26 + 26].bias = 0.0;
    } // for 0 to segmentCount
  } // initNodes

  /**
   * set out the nodes' ordinates.
   */
  private void setNodeOrdinates() {
    this.gNodes[0].yCoord = 0.0;
    this.gNodes[1].yCoord = this.positions[(3)];
    this.gNodes[2].yCoord = this.positions[(5)];
    this.gNodes[3].yCoord = 0.0;
    this.gNodes[4].yCoord = this.positions[3];
    this.gNodes[5].yCoord = this.positions[(5)];

    for (int i = 0; i < this.segmentCount; i++) {
      this.gNodes[5 + i * 26 + 1].yCoord = this.positions[0];
      this.gNodes[5 + i * 26 + 2].yCoord = this.positions[0];
      this.gNodes[5 + i * 26 + 3].yCoord = 0.0;
      this.gNodes[5 + i * 26 + 4].yCoord = 0.0;
      this.gNodes[5 + i * 26 + 5].yCoord = 0.0;
      this.gNodes[5 + i * 26 + 6].yCoord = 0.0;
      this.gNodes[5 + i * 26 + 7].yCoord = 0.0;
      this.gNodes[5 + i * 26 + 8].yCoord = this.positions[2];
      this.gNodes[5 + i * 26 + 9].yCoord = this.positions[2];
      this.gNodes[5 + i * 26 + 10].yCoord = this.positions[3];
      this.gNodes[5 + i * 26 + 11].yCoord = this.positions[3];
      this.gNodes[5 + i * 26 + 12].yCoord = this.positions[3];
      this.gNodes[5 + i * 26 + 13].yCoord = this.positions[3];
      this.gNodes[5 + i * 26 + 14].yCoord = this.positions[3];
      this.gNodes[5 + i * 26 + 15].yCoord = this.positions[4];
      this.gNodes[5 + i * 26 + 16].yCoord = this.positions[4];
      this.gNodes[5 + i * 26 + 17].yCoord = this.positions[5];
      this.gNodes[5 + i * 26 + 18].yCoord = this.positions[5];
      this.gNodes[5 + i * 26 + 19].yCoord = this.positions[5];
      this.gNodes[5 + i * 26 + 20].yCoord = this.positions[5];
      this.gNodes[5 + i * 26 + 21].yCoord = this.positions[5];
      this.gNodes[5 + i * 26 + 22].yCoord = this.positions[(6)];
      this.gNodes[5 + i * 26 + 23].yCoord = this.positions[(6)];
      this.gNodes[5 + i * 26 + 24].yCoord = 0.0;
      this.gNodes[5 + i * 26 + 25].yCoord = this.positions[3];
      this.gNodes[5 + i * 26 + 26].yCoord = this.positions[5];
    }
  } // setNodeOrdinates

  /**
   * clear the region of every node with degrees of freedom.
   */
  private void applyNodeFlags() {
    for (int i = 0; i < this.dofTotal; i++) {
      this.gNodes[i].setRegion(0);
    }
  } // applyNodeFlags

  /**
   * Read the sums of the segments.
   */
  private void readSegmentData() {
    for (int i = 0; i < this.segmentCount; i++) {
      Node w = (Node) this.segments.get(i);

      this.segmentData[i][0] = w.getWeightSum();
      this.segmentData[i][2] = w.spanSum;
    }

    for (int i = 0; i < this.segmentCount; i++) {
      this.segmentData[i][1] = ((Node) this.segments.get(i)).getValueSum();
    }
  }// readSegmentData

  /**
   * Gather the cells within the range
   * 
   * @param left    left side
   * @param right   right side
   * @param bottom  the bottom
   * @param top     the top
   * @param works   the result target
   */
  private void collectCells(double left, double right, double bottom, double top, ArrayList works) {
    int[] arrs;
    int[] placers;
    // place the beams for the three layouts
    if (this.levelCount == 2) {
      arrs = MiscUtils.copyArray(beamIndexC);
      placers = MiscUtils.copyArray(beamIndexD);
    } else if (this.levelCount == 4) {
      arrs = MiscUtils.copyArray(beamIndexE);
      placers = MiscUtils.copyArray(beamIndexF);
    } else {
      arrs = MiscUtils.copyArray(beamIndexA);
      placers = MiscUtils.copyArray(beamIndexB);
    }
    int k = 0;

    for (int i = 0; i < placers.length; i++) {
      // decide from the vertical position of the nodes
      placers[i] += 10;
      arrs[i] += 10;
      double v = this.gNodes[placers[i]].yCoord;

      if ((bottom <= v + 0.2) && (v - 0.2 <= top)) {
        placers[k] = placers[i];
        arrs[k++] = arrs[i];
      }
    }

    int j = 0;

    while ((j < this.segmentCount) && (this.spacings[j] + 0.2 < left)) {
      j += 1;
      for (int i = 0; i < k; i++) {
        placers[i] += 26;
        arrs[i] += 26;
      }
    }
    boolean lt = true;
    // the cell before the first quanenor
    if (left < this.spacings[j] - 0.20) {
      for (int i = 0; i < k; i++) {
        works.add(new Handle(this, true, false, placers[i]));
        lt = false;
      }
    }
    for (int i = 0; i < k; i++) {
      placers[i] += 26; // skip to the next cell
    }
    while ((j < this.segmentCount) && (this.spacings[j] - 0.20 <= right)) {
      for (int i = 0; i < k; i++) {
        works.add(new Handle(this, arrs[i]));
      }
      if (this.spacings[j] + 0.20 < right) {
        for (int i = 0; i < k; i++) {
          works.add(new Handle(this, true, false, placers[i]));
        }
      }
      for (int i = 0; i < k; i++) {
        placers[i] += 26; // skip to the next cell
        arrs[i] += 26;
      }
      j++;
    }
    if (lt) {
      int i = j - 1;

      if (this.spacings[i] + 0.20 < right) {
        for (int m = 0; m < k; m++) {
          works.add(new Handle(this, true, false, placers[m] - 26));
        }
      }
    }
  } // collectCells

  /**
   * Select the cell for a position
   *
   * @param k index into the positions
   * @param P the positions
   * @return the cell
   */
  private int selectCell(int k, double P[]) {
    double P0 = this.gNodes[supportIndices[1]].yCoord;
    double pt = P[k];
    int kb = 7;
    // snap to the middle band when on it
    if (Math.abs(P0 - pt) < 0.20) {
      P[k] = P0;
      kb = 13;
    } else {
      for (int n1 = 0; n1 < supportIndices.length; n1++) {
        if (pt < this.gNodes[supportIndices[n1]].yCoord) {
          n1 = supportIndices.length;
        } else {
          kb += 7;
        }
      }
    }
    return kb;
  } // selectCell

  /**
   * Sets the region and position of the selected cells
   *
   * @param positive left bound
   * @param negative right bound
   * @param region the region
   * @param place the new ordinate
   * @param cell the first cell
   */
  private void setCell(double positive, double negative, int region, double place, int cell) {
    for (int n = 0; n < this.segmentCount; n++) {
      double K0 = this.gNodes[cell].xCoord;

      if (negative < (K0 - 0.2)) {
        n = this.segmentCount;
      } else if (positive <= (K0 + 0.2)) {
        this.gNodes[cell].setRegion(region);
        this.gNodes[cell].yCoord = place;
      }
      cell += 26;
    }
  } // setCell

  /**
   * Finds the segment near a position
   *
   * @param k the first node
   * @param P0 the position
   * @return the segment and the near marker
   */
  private int[] findNearby(int k, double P0) {
    int[] rals = new int[2];
    double P = this.gNodes[(k)].xCoord;
    boolean ack = P - 0.2 < P0;
    for (int n1 = 1; ack && (n1 < this.segmentCount); n1++) {
      if (P0 < P + 0.2) {
        rals[1] = rals[0];
        rals[1] = ++rals[1];
        ack = false;
      } else {
        P = this.gNodes[k + n1 * 26].xCoord;
        rals[0] = ++rals[0];
        if (P - 0.2 < P0) {
          ack = true;
        } else {
          ack = false;
        }
      }
    }
    if (ack) {
      rals[0] = ++rals[0];
    }
    return rals;
  } // findNearby

  /**
   * Sets the regions at both boundaries
   *
   * @param arrs the cells near a quanenor
   * @param placers the cells between deckboards
   * @param P0 the left position
   * @param t the right position
   */
  private void applyBoundaryLoads(int[] arrs, int[] placers, double P0, double t) {
    int[] arls = findNearby(10, P0);
    int k = 10 + 26 * arls[0];
    if (arls[1] != 0) {
      for (int m = 0; m < arrs.length; m++) {
        this.gNodes[(arrs[m] + k)].setRegion(1);
      }
    } else {
      for (int m = 0; m < placers.length; m++) {
        relaxNode(1, placers[m] + k, P0);
      }
    }

    arls = findNearby(10, t);
    k = 10 + 26 * arls[0];
    if (arls[1] != 0) {
      for (int m = 0; m < arrs.length; m++) {
        this.gNodes[(arrs[m] + k)].setRegion(2);
      }
      return;
    }
    for (int m = 0; m < placers.length; m++) {
      relaxNode(2, placers[m] + k, t);
    }
  } // applyBoundaryLoads

  /**
   * Moves a node away from a coinciding one and sets its region.
   *
   * @param pos the region
   * @param k the node
   * @param q the desired xCoord
   */
  private void relaxNode(int pos, int k, double q) {
    Spring gn = this.gNodes[k];
    for (int n1 = 0; n1 < this.gNodes.length; n1++) {
      Spring kv;

      if ((kv = this.gNodes[n1]) != null) {

        if ((n1 != k) && (Math.abs(kv.bias - gn.bias) < 0.2) && (Math.abs(kv.yCoord - gn.yCoord) < 0.2)) {
          double kr = kv.xCoord + 0.2;
          double km;

          if ((km = q - kv.xCoord) < 0.0) {
            kr = kv.xCoord - 0.2;
            km = -km;
          }
          if (km < 0.2) {
            q = kr;
            n1 = this.gNodes.length;
          }
        }
      }
    }
    gn.xCoord = q;
    gn.setRegion(pos);
  } // relaxNode

  /**
   * Finds the cells whose ordinates lie within a range.
   *
   * @param k the base node
   * @param arr the cell offsets
   * @param P the low and high ordinate
   * @return the cells, or null when none.
   */
  private int[] findCellRange(int k, int[] arr, double[] P) {
    int idx;
    for (idx = 0; idx < arr.length && this.gNodes[(k + arr[idx])].yCoord < P[0]; idx++) {
    }
    int[] arrs = null;

    if (idx < arr.length) {
      int top;
      for (top = arr.length - 1; top >= 0 && P[1] < this.gNodes[(k + arr[top])].yCoord; top--) {
      }
      if (idx <= top) {
        arrs = new int[top + 1 - idx];
        System.arraycopy(arr, idx, arrs, 0, arrs.length);

        for (int m = 0; m < arrs.length; m++) {
          arrs[m] += k;
        }
        return arrs;
      }
    }
    return arrs;
  } // findCellRange

  /**
   * Sets the region of each cell and, when not bounded, its xCoord
   *
   * @param pt location
   * @param pos the region
   * @param bounded odd when on a quanenor
   * @param find the cells
   */
  private void setCellsGated(double pt, int pos, int bounded, int[] find) {
    for (int m = 0; m < find.length; m++) {
      this.gNodes[(find[m])].setRegion(pos);
    }

    if ((bounded & 0x01) == 0) {
      for (int m = 0; m < find.length; m++) {
        this.gNodes[(find[m])].xCoord = pt;
      } // for m
    }
  } // setCellsGated

  /**
   * Sets the perimeter loads.
   */
  private void processPerimeter() {
    double[] P;
    double K0 = (P = this.input.getRightDisplayBounds(true))[0];
    double K1 = P[1];

    if ((P = this.input.getLeftBounds(false)) == null) {
      P = new double[2];

      P[0] = 0.0;
      P[1] = this.input.width;
    }
    double k0 = P[0];
    double k1 = P[1];
    int[] arrs;
    double[] Q = new double[1];
    arrs = this.findCellsInRange(k0, k1, K0, Q);
    if (3 < this.levelCount) {
      this.setCellsValue(Q[0], 1, arrs);

      this.applyEndConditions();
    } else {
      double[] Z = new double[1];

      int[] frs = this.findCellsInRange(k0, k1, K1, Z);
      if (Q[0] == Z[0]) {
        JOptionPane.showMessageDialog(null, "PERIMETER SPANS IN SAME GAP!");
      } else {
        this.setCellsValue(Q[0], 1, arrs);
        this.setCellsValue(Z[0], 2, frs);
      }
    }
    this.connectNodes();
  } // processPerimeter

  /**
   * Sets the end regions for the level counts that need them
   */
  private void applyEndConditions() {
    if ((this.levelCount == 4) || (this.levelCount == 6)) {
      this.setLevelFlags(22, 23);
    } else if (this.levelCount == 5) {
      this.setLevelFlags(17, 21);
    }
  } // applyEndConditions

  /**
   * Determine the regions for stacking.
   * 
   * @return always 1
   */
  private int applyLoadPattern() {
    if ((this.levelCount <= 3) && !StringerPanel.isNotched()) {
      // the first half on one side, the rest on the other
      int j = this.segmentCount / 2;
      if (this.levelCount == 2) {
        for (int m = 0; m < j; m++) {
          this.gNodes[(10 + m * 26)].setRegion(1);
          this.gNodes[(24 + m * 26)].setRegion(1);
        }
        for (int m = j; m < this.segmentCount; m++) {
          this.gNodes[(10 + m * 26)].setRegion(2);
          this.gNodes[(24 + m * 26)].setRegion(2);
        }
      } else {
        for (int m = 0; m < j; m++) {
          this.gNodes[(10 + m * 26)].setRegion(1);
          this.gNodes[(17 + m * 26)].setRegion(1);
          this.gNodes[(24 + m * 26)].setRegion(1);
        }
        for (int m = j; m < this.segmentCount; m++) {
          this.gNodes[(10 + m * 26)].setRegion(2);
          this.gNodes[(17 + m * 26)].setRegion(2);
          this.gNodes[(24 + m * 26)].setRegion(2);
        }
      }
    } else if (this.levelCount == 2) {
      for (int m = 0; m < this.segmentCount; m++) {
        this.gNodes[(10 + m * 26)].setRegion(1);
        this.gNodes[(24 + m * 26)].setRegion(2);
      }
    } else if (this.levelCount == 4) {
      for (int m = 0; m < this.segmentCount; m++) {
        this.gNodes[(m * 26 + 10)].setRegion(1);
        this.gNodes[(m * 26 + 17)].setRegion(2);
      }
    } else {
      for (int m = 0; m < this.segmentCount; m++) {
        this.gNodes[(10 + m * 26)].setRegion(1);
        this.gNodes[(17 + m * 26)].setRegion(2);
        this.gNodes[(24 + m * 26)].setRegion(2);
      }
    }
    this.applyEndConditions();
    return 1;
  } // applyLoadPattern

  /**
   * Finds the cells at an ordinate within a horizontal range
   *
   * @param k0 left bounds
   * @param k1 right bounds
   * @param P0 the ordinate
   * @param Q0 returns the ordinate used
   * @return the selected cells
   */
  private int[] findCellsInRange(double k0, double k1, double P0, double[] Q0) {
    int[] arrs = new int[this.segmentCount];
    int[] friCode = { 6, 8, 13, 15, 20, 22, 27 };
    int below = 0;
    int m = 1;
    int place = 27;
    // walk up the support bands until the ordinate is below or on one
    while (m < friCode.length) {
      double PH = this.gNodes[friCode[m]].yCoord;
      if (P0 <= PH - 0.2) {
        place = friCode[below];
        break;
      }
      if (P0 < PH + 0.2) {
        P0 = PH; // snap onto the support band
        place = friCode[m];
        break;
      }
      below += 2;
      m += 2;
    }
    Q0[0] = P0;
    int k = 0;
    int idx = 0;
    for (int n = 0; n < this.segmentCount; n++) {
      double P = this.gNodes[(k + 8)].xCoord;
      if ((k0 <= P + 0.2) && (P - 0.2 <= k1)) {
        arrs[idx++] = k + place;
      }
      k += 26;
    }
    return MiscUtils.copyArray(idx, arrs);
  } // findCellsInRange

  /**
   * Set two cells of each segment to region 3
   *
   * @param k0 the first cell
   * @param k1 the second cell
   */
  private void setLevelFlags(int k0, int k1) {
    for (int n = 0; n < this.segmentCount; n++) {
      this.gNodes[(5 + n * 26 + k0)].setRegion(3);
      this.gNodes[(5 + n * 26 + k1)].setRegion(3);
    }
  } // setLevelFlags

  /**
   * Establish loads over a range
   * 
   * @param k0  left
   * @param k1  right
   */
  private void applyLoadRange(double k0, double k1) {
    double[] N = this.input.getRightBounds(false, true);
    int[] placers;
    int[] arrs;

    if (this.levelCount == 2) {
      arrs = RackAnalyzer.beamIndexC;
      placers = RackAnalyzer.beamIndexD;
    } else if (this.levelCount == 4) {
      arrs = RackAnalyzer.beamIndexE;
      placers = RackAnalyzer.beamIndexF;
    } else {
      arrs = RackAnalyzer.beamIndexA;
      placers = RackAnalyzer.beamIndexB;
    }

    int[] gp = new int[1];
    // far left load
    int[] arr = this.findCellsForLoad(arrs, placers, k0, N, gp);

    int[] fr = new int[1];
    // far right load
    int[] frs = this.findCellsForLoad(arrs, placers, k1, N, fr);

    this.setCellsGated(k0, 1, gp[0], arr);

    this.setCellsGated(k1, 2, fr[0], frs);

    this.connectNodes();
  } // applyLoadRange

  /**
   * Find the cells for a load
   * 
   * @param arrs  the cells near a quanenor
   * @param placers  the cells between deckboards
   * @param pt  x coordinate
   * @param P0  the ordinate range
   * @param gp  returns the position count
   * @return the cells
   */
  private int[] findCellsForLoad(int[] arrs, int[] placers, double pt, double[] P0, int[] gp) {

    int[] arr = null;
    int k0 = 0;
    int k = 10;
    int n = 0;
    double km = 0.0;
    double k2 = 0.0;
    while ((n < this.segmentCount) && (arr == null)) {
      km = this.gNodes[k].xCoord - 0.20;
      k2 = this.gNodes[k].xCoord + 0.20;
      if (pt < km) {
        gp[0] = k0;
        arr = this.findCellRange(k, placers, P0);
      } else if (pt <= k2) {
        gp[0] = k0 + 1;
        arr = this.findCellRange(k, arrs, P0);
      }
      if (arr == null) {
        n += 1;
        k0 += 2;
      }
      k += 26;
    } // while n
    // past the last quanenor
    if (arr == null) {
      gp[0] = k0;
      arr = this.findCellRange(k, placers, P0);
    }
    return arr;
  } // findCellsForLoad

  /**
   * Place the clearance gap.
   *
   * @param pt the position of the gap
   */
  private void setDefaultBounds(double pt) {
    if (this.gaps == null) {
      this.gaps = new int[3];
    }
    // before the first quanenor
    if ((pt < this.gNodes[(10)].xCoord - 0.2) && (0.20 < pt)) {
      this.gNodes[3].xCoord = pt;
      this.gNodes[4].xCoord = pt;
      this.gNodes[5].xCoord = pt;
      this.gaps[0] = 1;
      this.gaps[1] = 2;

      this.gaps[2] = 3;
      return;
    }

    for (int n = 0; n < this.segmentCount; n++) {
      if (Math.abs(this.gNodes[(5 + n * 26 + 5)].xCoord - pt) < 0.20) {
        // on a quanenor
        this.gaps[0] = 3 + n * 30 + 1;
        this.gaps[1] = 3 + n * 30 + 2;
        this.gaps[2] = 3 + n * 30 + 3;
        n = 20;
      }
      // between two deckboards
      else if ((this.gNodes[(5 + n * 26 + 5)].xCoord + 0.2 < pt)
          && (pt < this.gNodes[(5 + 26 * (n + 1) + 5)].xCoord - 0.20)) {
        this.gNodes[(5 + n * 26 + 24)].xCoord = pt;
        this.gNodes[(5 + n * 26 + 25)].xCoord = pt;
        this.gNodes[(5 + n * 26 + 26)].xCoord = pt;
        this.gaps[0] = 3 + n * 30 + 28;

        this.gaps[1] = 3 + n * 30 + 29;
        this.gaps[2] = 3 + n * 30 + 30;
        n = 20;
      }
    }
  } // setDefaultBounds

  /**
   * Set the region and ordinate of the cells.
   * 
   * @param tv the ordinate
   * @param pos the region
   * @param find the cells
   */
  private void setCellsValue(double tv, int pos, int[] find) {
    for (int m = 0; m < find.length; m++) {
      Spring gn = this.gNodes[(find[m])];
      gn.setRegion(pos);
      gn.yCoord = tv;
    }
  } // setCellsValue

  /**
   * Places a load onto the deckboards.
   *
   * @param pt the ordinate
   * @param m the region
   */
  private void placeLoad(double pt, int m) {
    int k = 8;
    if (pt < this.gNodes[supportIndices[0]].yCoord + 0.20) {
      pt = this.gNodes[supportIndices[0]].yCoord;
    } else if (pt <= this.gNodes[supportIndices[1]].yCoord - 0.20) { // below the center band
      k = 13;
    } else if (pt < this.gNodes[supportIndices[1]].yCoord + 0.20) { // on the center band
      k = 15;
      pt = this.gNodes[supportIndices[1]].yCoord;
    } else if (pt <= this.gNodes[supportIndices[2]].yCoord - 0.20) { // below the third band
      k = 20;
    } else {
      pt = this.gNodes[supportIndices[2]].yCoord;
      k = 22;
    }

    for (int n = 0; n < this.segmentCount; n++) {
      this.gNodes[(k)].setRegion(m);
      this.gNodes[(k)].yCoord = pt;
      k += 26;
    } // for
  } // placeLoad

  /**
   * Place loads on the deckboards up to a position.
   *
   * @param found the number of deckboards to put in region 1
   * @param pt the ordinate
   * @param k1 right bounds
   */
  private void placeLoadLevels(int found, double pt, double k1) {
    double p0 = this.gNodes[supportIndices[1]].yCoord;
    int k = 7;
    if (Math.abs(p0 - pt) < 0.20) {
      pt = p0;
      k = 13; // the middle support
    } else {
      for (int n1 = 0; n1 < supportIndices.length; n1++) {
        if (pt < this.gNodes[supportIndices[n1]].yCoord) {
          n1 = supportIndices.length;
        } else {
          k += 7;
        }
      }
    }
    for (int n = 0; n < this.segmentCount; n++) {
      if (k1 < this.spacings[((n))]) {
        n = this.segmentCount;
      } else {
        if ((found > 0) && (0.001 < this.segmentData[n][0])) {
          this.gNodes[(k)].setRegion(1);
          found -= 1; // one less to find
        } else {
          this.gNodes[(k)].setRegion(2);
        }
        this.gNodes[(k)].yCoord = pt;
        k += 26;
      }
    }
  } // placeLoadLevels

  /**
   * Collect the load cells within a range
   * 
   * @param found left bound
   * @param pos right bound
   * @param pt low ordinate
   * @param via high ordinate
   * @param bays the result target
   */
  private void collectLoadCells(double found, double pos, double pt, double via, ArrayList bays) {
    int count = 0;
    int[] cells = new int[5];
    int single = 0;
    if (this.racingMode >= 0) {
      double band = this.gNodes[supportIndices[this.racingMode]].yCoord;
      if ((band - 0.2 <= via) && (pt <= band + 0.2)) {
        count++;
        cells[0] = 7;
      }
      single++;
    }
    int cell = 13;
    int lv;
    for (lv = 0; lv < 3 && this.gNodes[supportIndices[lv]].yCoord - 0.2 <= pt; lv++) {
      cell += 26;
    }
    if (lv < 3) {
      cells[count++] = cell;
      while (lv < 3 && this.gNodes[supportIndices[lv]].yCoord + 0.2 <= via) {
        lv++;
        cell += 26;
        cells[count++] = cell;
      }
    }
    if (count > 0) {
      int n = 0;
      while (n < this.segmentCount && this.spacings[n] < found) {
        n++;
        for (int m = 0; m < count; m++) {
          cells[m] += 26;
        }
      }
      for (; n < this.segmentCount && this.spacings[n] <= pos; n++) {
        if (single > 0) {
          bays.add(new Handle(this, cells[0]));
        }
        for (int m = single; m < count; m++) {
          Handle pn = new Handle(this, cells[m]);
          pn.enabled = true;
          bays.add(pn);
        }
        for (int m = 0; m < count; m++) {
          cells[m] += 26;
        }
      }
    }
  } // collectLoadCells

  /**
   * Collect the cells of the bands within a range
   * 
   * @param found left bound
   * @param pos right bound
   * @param pt low ordinate
   * @param via high ordinate
   * @param placers the result target
   */
  private void collectRange(double found, double pos, double pt, double via, ArrayList placers) {
    int[] shared = { 6, 8, 13, 15, 20, 22, 27 };
    double[] bands = { this.gNodes[supportIndices[0]].yCoord - 0.2, this.gNodes[supportIndices[0]].yCoord + 0.2,
        this.gNodes[supportIndices[1]].yCoord - 0.2, this.gNodes[supportIndices[1]].yCoord + 0.2,
        this.gNodes[supportIndices[2]].yCoord - 0.2, this.gNodes[supportIndices[2]].yCoord + 0.2 };
    int idx = Arrays.binarySearch(bands, pt);

    int start, end;
    if (idx < 0) {
      start = -1 - idx;
      end = Arrays.binarySearch(bands, via);
      if (end < 0) {
        end = -end;
      } else {
        end += 1;
        if ((end & 1) != 1) {
          end += 1;
        }
      }
    } else {
      if (pt == via) {
        if ((idx & 0x01) == 0) {
          idx += 1;
        }
        start = idx;
        end = start + 1;
      } else {
        if ((idx & 0x01) == 0) {
          idx += 1;
        }
        start = idx;
        end = Arrays.binarySearch(bands, via);

        if (end < 0) {
          end = -1 - end;
        } else {
          if ((end & 0x01) == 0) {
            end += 1;
          }
          end += 1;
        }
      }
    }
    if (start < end) {
      int k = 0;
      for (int n = 0; n < this.segmentCount; n++) {
        double K0 = this.gNodes[(k + 8)].xCoord;
        if ((found <= K0 + 0.2) && (K0 - 0.2 <= pos)) {
          for (int m = start; m < end; m++) {
            Handle pn = new Handle(this, k + shared[m]);
            if ((m & 0x01) == 0) {
              pn.enabled = true;
            }
            placers.add(pn);
          } // for m
        }
        k += 26;
      } // for n
    }
  } // collectRange

  /**
   * Link the elements to their nodes, kinds and sections.
   */
  private void initElementLinks() {
    this.elements[0].startIndex = 1;
    this.elements[1].startIndex = 2;
    this.elements[2].startIndex = 3;
    this.elements[0].endIndex = 4;
    this.elements[1].endIndex = 5;
    this.elements[2].endIndex = 6;
    this.elements[0].kind = 1;
    this.elements[1].kind = 2;
    this.elements[2].kind = 3;
    this.elements[0].springSlot = 0;
    this.elements[1].springSlot = 0;
    this.elements[2].springSlot = 0;
    for (int i = 0; i < this.segmentCount; i++) {
      this.elements[2 + i * 30 + 1].startIndex = i * 26 + 4;
      this.elements[2 + i * 30 + 2].startIndex = i * 26 + 5;
      this.elements[2 + i * 30 + 3].startIndex = i * 26 + 6;
      this.elements[2 + i * 30 + 4].startIndex = i * 26 + 7;
      this.elements[2 + i * 30 + 5].startIndex = i * 26 + 8;
      this.elements[2 + i * 30 + 6].startIndex = i * 26 + 9;
      this.elements[2 + i * 30 + 7].startIndex = i * 26 + 10;
      this.elements[2 + i * 30 + 8].startIndex = i * 26 + 11;
      this.elements[2 + i * 30 + 9].startIndex = i * 26 + 12;
      this.elements[2 + i * 30 + 10].startIndex = i * 26 + 9;
      this.elements[2 + i * 30 + 11].startIndex = i * 26 + 13;
      this.elements[2 + i * 30 + 12].startIndex = i * 26 + 14;
      this.elements[2 + i * 30 + 13].startIndex = i * 26 + 15;
      this.elements[2 + i * 30 + 14].startIndex = i * 26 + 16;
      this.elements[2 + i * 30 + 15].startIndex = i * 26 + 17;
      this.elements[2 + i * 30 + 16].startIndex = i * 26 + 18;
      this.elements[2 + i * 30 + 17].startIndex = i * 26 + 19;
      this.elements[2 + i * 30 + 18].startIndex = i * 26 + 16;
      this.elements[2 + i * 30 + 19].startIndex = i * 26 + 20;
      this.elements[2 + i * 30 + 20].startIndex = i * 26 + 21;
      this.elements[2 + i * 30 + 21].startIndex = i * 26 + 22;
      this.elements[2 + i * 30 + 22].startIndex = i * 26 + 23;
      this.elements[2 + i * 30 + 23].startIndex = i * 26 + 24;
      this.elements[2 + i * 30 + 24].startIndex = i * 26 + 25;
      this.elements[2 + i * 30 + 25].startIndex = i * 26 + 26;
      this.elements[2 + i * 30 + 26].startIndex = i * 26 + 23;
      this.elements[2 + i * 30 + 27].startIndex = i * 26 + 27;
      this.elements[2 + i * 30 + 28].startIndex = i * 26 + 11;
      this.elements[2 + i * 30 + 29].startIndex = i * 26 + 18;
      this.elements[2 + i * 30 + 30].startIndex = i * 26 + 25;
    }
    for (int i = 0; i < this.segmentCount; i++) {
      this.elements[2 + i * 30 + 1].endIndex = i * 26 + 11;
      this.elements[2 + i * 30 + 2].endIndex = i * 26 + 18;
      this.elements[2 + i * 30 + 3].endIndex = i * 26 + 25;
      this.elements[2 + i * 30 + 4].endIndex = i * 26 + 9;
      this.elements[2 + i * 30 + 5].endIndex = i * 26 + 13;
      this.elements[2 + i * 30 + 6].endIndex = i * 26 + 10;
      this.elements[2 + i * 30 + 7].endIndex = i * 26 + 11;
      this.elements[2 + i * 30 + 8].endIndex = i * 26 + 12;
      this.elements[2 + i * 30 + 9].endIndex = i * 26 + 13;
      this.elements[2 + i * 30 + 10].endIndex = i * 26 + 14;
      this.elements[2 + i * 30 + 11].endIndex = i * 26 + 15;
      this.elements[2 + i * 30 + 12].endIndex = i * 26 + 16;
      this.elements[2 + i * 30 + 13].endIndex = i * 26 + 20;
      this.elements[2 + i * 30 + 14].endIndex = i * 26 + 17;
      this.elements[2 + i * 30 + 15].endIndex = i * 26 + 18;
      this.elements[2 + i * 30 + 16].endIndex = i * 26 + 19;
      this.elements[2 + i * 30 + 17].endIndex = i * 26 + 20;
      this.elements[2 + i * 30 + 18].endIndex = i * 26 + 21;
      this.elements[2 + i * 30 + 19].endIndex = i * 26 + 22;
      this.elements[2 + i * 30 + 20].endIndex = i * 26 + 23;
      this.elements[2 + i * 30 + 21].endIndex = i * 26 + 27;
      this.elements[2 + i * 30 + 22].endIndex = i * 26 + 24;
      this.elements[2 + i * 30 + 23].endIndex = i * 26 + 25;
      this.elements[2 + i * 30 + 24].endIndex = i * 26 + 26;
      this.elements[2 + i * 30 + 25].endIndex = i * 26 + 27;
      this.elements[2 + i * 30 + 26].endIndex = i * 26 + 28;
      this.elements[2 + i * 30 + 27].endIndex = i * 26 + 29;
      this.elements[2 + i * 30 + 28].endIndex = i * 26 + 30;
      this.elements[2 + i * 30 + 29].endIndex = i * 26 + 31;
      this.elements[2 + i * 30 + 30].endIndex = i * 26 + 32;
    }
    for (int i = 0; i < this.segmentCount; i++) {
      this.elements[2 + i * 30 + 1].kind = 1;
      this.elements[2 + i * 30 + 2].kind = 2;
      this.elements[2 + i * 30 + 3].kind = 3;
      this.elements[2 + i * 30 + 4].kind = 5 + 2 * i;
      this.elements[2 + i * 30 + 5].kind = 6 + 2 * i;
      this.elements[2 + i * 30 + 6].kind = 0;
      this.elements[2 + i * 30 + 7].kind = 4;
      this.elements[2 + i * 30 + 8].kind = 4;
      this.elements[2 + i * 30 + 9].kind = 0;
      this.elements[2 + i * 30 + 10].kind = 5 + 2 * i;
      this.elements[2 + i * 30 + 11].kind = 6 + 2 * i;
      this.elements[2 + i * 30 + 12].kind = 5 + 2 * i;
      this.elements[2 + i * 30 + 13].kind = 6 + 2 * i;
      this.elements[2 + i * 30 + 14].kind = 0;
      this.elements[2 + i * 30 + 15].kind = 4;
      this.elements[2 + i * 30 + 16].kind = 4;
      this.elements[2 + i * 30 + 17].kind = 0;
      this.elements[2 + i * 30 + 18].kind = 5 + 2 * i;
      this.elements[2 + i * 30 + 19].kind = 6 + 2 * i;
      this.elements[2 + i * 30 + 20].kind = 5 + 2 * i;
      this.elements[2 + i * 30 + 21].kind = 6 + 2 * i;
      this.elements[2 + i * 30 + 22].kind = 0;
      this.elements[2 + i * 30 + 23].kind = 4;
      this.elements[2 + i * 30 + 24].kind = 4;
      this.elements[2 + i * 30 + 25].kind = 0;
      this.elements[2 + i * 30 + 26].kind = 5 + 2 * i;
      this.elements[2 + i * 30 + 27].kind = 6 + 2 * i;
      this.elements[2 + i * 30 + 28].kind = 1;
      this.elements[2 + i * 30 + 29].kind = 2;
      this.elements[2 + i * 30 + 30].kind = 3;
    }
    int count = 0;
    for (int i = 0; i < this.segmentCount; i++) {
      count++;
      this.elements[2 + i * 30 + 1].springSlot = 0;
      this.elements[2 + i * 30 + 2].springSlot = 0;
      this.elements[2 + i * 30 + 3].springSlot = 0;
      this.elements[2 + i * 30 + 4].springSlot = 0;
      this.elements[2 + i * 30 + 5].springSlot = 0;
      this.elements[2 + i * 30 + 6].springSlot = count;
      this.elements[2 + i * 30 + 7].springSlot = 0;
      this.elements[2 + i * 30 + 8].springSlot = 0;
      this.elements[2 + i * 30 + 9].springSlot = count + 1;
      this.elements[2 + i * 30 + 10].springSlot = 0;
      this.elements[2 + i * 30 + 11].springSlot = 0;
      this.elements[2 + i * 30 + 12].springSlot = 0;
      this.elements[2 + i * 30 + 13].springSlot = 0;
      this.elements[2 + i * 30 + 14].springSlot = count;
      this.elements[2 + i * 30 + 15].springSlot = 0;
      this.elements[2 + i * 30 + 16].springSlot = 0;
      this.elements[2 + i * 30 + 17].springSlot = count + 1;
      this.elements[2 + i * 30 + 18].springSlot = 0;
      this.elements[2 + i * 30 + 19].springSlot = 0;
      this.elements[2 + i * 30 + 20].springSlot = 0;
      this.elements[2 + i * 30 + 21].springSlot = 0;
      this.elements[2 + i * 30 + 22].springSlot = count;
      this.elements[2 + i * 30 + 23].springSlot = 0;
      this.elements[2 + i * 30 + 24].springSlot = 0;
      this.elements[2 + i * 30 + 25].springSlot = count + 1;
      this.elements[2 + i * 30 + 26].springSlot = 0;
      this.elements[2 + i * 30 + 27].springSlot = 0;
      this.elements[2 + i * 30 + 28].springSlot = 0;
      this.elements[2 + i * 30 + 29].springSlot = 0;
      this.elements[2 + i * 30 + 30].springSlot = 0;
      count++;
    }
    this.elements[8].startIndex = 10;
    this.elements[9].startIndex = 9;
    this.elements[8].endIndex = 11;
    this.elements[9].endIndex = 10;
    this.elements[8].kind = 4;
    this.elements[9].kind = 0;
    this.elements[8].springSlot = 0;
    this.elements[9].springSlot = 1;
    for (int i = 0; i < this.elementCount; i++) {
      FrameElement fe = this.elements[i];
      fe.bindNodes(this.gNodes);
      int kind;
      if ((kind = fe.kind) > 0) {
        if (kind < 4) {
          fe.setSection(this.supports[kind - 1]);
        } else if (4 < kind) {
          // the segment loads alternate between bottom and top
          kind -= 5;
          if ((kind & 1) == 0) {
            int seg;
            if ((seg = kind / 2) < this.segmentCount) {
              fe.setSection(this.bottomLoads[seg]);
            }
          } else {
            int seg;
            if ((seg = kind / 2) < this.segmentCount) {
              fe.setSection(this.topLoads[seg]);
            } else {
              System.out.println("iMP = " + fe.kind);
            }
          }
        } else {
          fe.setSection(this.frame);
        }
      }
    }
  } // initElementLinks

  /**
   * Apply the loads to the elements of the segments.
   *
   * @param mask the end load mask
   * @param ends the end loads
   * @return always 1
   */
  private int assembleForces(int mask, double[] ends) {
    Arrays.fill(this.counts, 0);
    int odd = 1;
    int even = 2;
    for (int i = 0; i < this.segmentCount; i++) {
      this.segmentData[i][0] = ((Node) this.segments.get(i)).getWeightSum();
      this.counts[even] = ((Node) this.segments.get(i)).getCountB();
      even += 2;
    }
    for (int i = 0; i < this.segmentCount; i++) {
      this.segmentData[i][1] = ((Node) this.segments.get(i)).getValueSum();
      this.counts[odd] = ((Node) this.segments.get(i)).getCountA();
      odd += 2;
    }
    OverlapShape[] shapes = this.alternate ? this.input.getRightSegments() : this.input.getLeftSegments();
    for (int i = 0; i < shapes.length; i++) {
      shapes[i].shift(0.5 * this.width, 0.5 * this.height - this.firstOffset);
    }
    int column = this.alternate ? 1 : 0;
    this.shares = new double[this.segmentCount];
    for (int i = 0; i < this.segmentCount; i++) {
      this.shares[i] = 0.5 * this.segmentData[i][column];
    }
    int[] bases = new int[this.segmentCount];
    int base = 0;
    for (int i = 0; i < this.segmentCount; i++) {
      if (0.0 < this.shares[i]) {
        bases[i] = base;
      }
      base += 30;
    }
    int[] upper = { 7, 13, 15, 21, 23, 29 };
    int[] lower = { 6, 12, 14, 20, 22, 28 };
    int[] offsets = this.alternate ? lower : upper;
    if (this.levelCount < 4) {
      int from = 0;
      int to = offsets.length;
      if ((mask & 1) == 0) {
        from++;
      }
      if ((mask & 2) == 0) {
        to--;
      }
      this.loadElements(bases, shapes, RackAnalyzer.sliceArray(from, to, offsets));
    } else {
      int from = 0;
      int to = offsets.length;
      if ((mask & 1) == 0) {
        from++;
      }
      if (this.levelCount == 5) {
        to--;
      }
      this.loadElements(bases, shapes, RackAnalyzer.sliceArray(from, to, offsets));
    }
    return 1;
  } // assembleForces

  /**
   * Apply each segment's share to its loaded elements.
   *
   * @param bases the first element of each segment
   * @param shapes the load shapes
   * @param offsets the loaded elements within a segment
   */
  private void loadElements(int[] bases, OverlapShape[] shapes, int[] offsets) {
    if (bases.length > 0) {
      for (int i = 0; i < this.segmentCount; i++) {
        if (0.0 < this.shares[i]) {
          double share = this.shares[i];
          int base = bases[i];
          for (int n = 0; n < offsets.length; n++) {
            FrameElement fe = this.elements[base + offsets[n]];
            double load = fe.distributeLoad(share, shapes);
            if (0.0 < load) {
              this.loadedElements.add(fe);
              this.totalWeight += load;
            }
          }
        }
      }
    }
    FrameElement.setScale(this.alternate, this.totalWeight);
  } // loadElements

  /**
   * Copy a part of an array.
   *
   * @param from first index
   * @param to index after the last
   * @param source the array
   * @return the copied part
   */
  private static int[] sliceArray(int from, int to, int[] source) {
    int[] part = new int[to - from];
    System.arraycopy(source, from, part, 0, part.length);
    return part;
  } // sliceArray

  /**
   * Number the degrees of freedom of the nodes by their regions.
   */
  private void numberDofs() {
    int dof = 1;
    int[] tally = new int[4];
    for (int i = 0; i < this.dofTotal; i++) {
      Spring gn = this.gNodes[i];
      tally[gn.getRegion()]++;
      if (this.gNodes[i].getRegion() == 0) {
        for (int n = 0; n < 6; n++) {
          gn.slots[n] = dof;
          dof++;
        }
      }
      if (this.gNodes[i].getRegion() == 1) {
        for (int n = 3; n < 6; n++) {
          gn.slots[n] = dof;
          dof++;
        }
      }
      if (this.gNodes[i].getRegion() == 2) {
        gn.slots[0] = dof;
        dof++;
        for (int n = 2; n < 6; n++) {
          gn.slots[n] = dof;
          dof++;
        }
      }
      if (this.gNodes[i].getRegion() == 3) {
        if (this.typeFlag == 1) {
          gn.slots[1] = dof;
          dof++;
          gn.slots[4] = dof;
          dof++;
          gn.slots[5] = dof;
          dof++;
        } else {
          gn.slots[0] = dof;
          dof++;
          gn.slots[1] = dof;
          dof++;
          gn.slots[2] = dof;
          dof++;
          gn.slots[4] = dof;
          dof++;
          gn.slots[5] = dof;
          dof++;
        }
      }
    }
    for (int i = 0; i < this.elementCount; i++) {
      this.matrixCols = this.elements[i].spanCap(this.matrixCols);
    }
    for (int i = 0; i < this.elementCount; i++) {
      this.elements[i].computeDisplacements();
    }
  } // numberDofs

  /**
   * Place the foundations of the supports and the segments
   * 
   * @param bg the span
   * @param wi width
   * @param sp the share
   */
  private void initBeams(double bg, double wi, double sp) {
    this.topLoads = new Foundation[this.segmentCount];
    this.bottomLoads = new Foundation[this.segmentCount];

    this.supports[0] = new Foundation(this.loadB, bg, this.levels[0]);
    setMaterial(0, this.materialB);
    Foundation big = new Foundation(new BlendedValue(this, 8.0, 10.0, 5000.0, 0.0), 0.1, 0.1);

    if (this.levelCount == 2) {
      this.fixedSupports[1] = true;
      this.supports[1] = new Foundation(new BlendedValue(this, 8.0, 10.0, 5000.0, 0.0), bg,
          0.5 * (this.levels[0] + this.levels[1]));
      this.levels[2] = this.levels[1];
    } else {
      this.supports[1] = new Foundation(this.loadA, bg, this.levels[1]);
      setMaterial(1, this.materialA);
    }
    if (this.levelCount == 4) {
      this.supports[2] = new Foundation(new BlendedValue(this, 8.0, 10.0, 5000.0, 0.0), bg, this.levels[0]);
      this.fixedSupports[2] = true;
    } else if (this.levelCount > 3) {
      this.supports[2] = new Foundation(this.loadA, bg, this.levels[2]);
      setMaterial(2, this.materialA);
    } else {
      this.supports[2] = new Foundation(this.loadB, bg, this.levels[2]);
      setMaterial(2, this.materialB);
    }
    for (int m = 0; m < this.segmentCount; m++) {
      Node w = (Node) this.segments.get(m);
      if (this.segmentData[m][1] < 0.001) {
        this.bottomLoads[m] = big;
      } else {
        this.bottomLoads[m] = w.boundAt(sp, this.segmentData[m][1]);
      }
      if (this.segmentData[m][0] < 0.001) {
        this.topLoads[m] = big;
      } else {
        this.topLoads[m] = w.sampleAt(wi, m);
      }
    }
  } // initBeams

  /**
   * @param idx the support
   * @param m the material
   */
  private void setMaterial(int idx, LumberProperties m) {
    this.zoneA[idx] = m.getTPerp();
    this.zoneB[idx] = m.getSpecificGravity();
  } // setMaterial

  /**
   * Assemble the stiffness matrix.
   */
  private void assembleStiffness() {

    this.matrixRows = 0;

    FrameElement.maxSpan = 0;

    for (int i = 0; i < this.elementCount; i++) {

      this.matrixRows = this.elements[i].assembleSprings(this.counts, this.levelCount, this.matrixRows, stiffness);
    }
  } // assembleStiffness

  /**
   * Finish the loaded elements and accumulate the forces.
   */
  private void finishElements() {

    for (Iterator u = this.loadedElements.iterator(); u.hasNext();) {

      FrameElement fe = (FrameElement) u.next();

      fe.computeJacobian();
    }
    Arrays.fill(this.deflections, 0.0);
    for (int i = 0; i < this.elementCount; i++) {
      this.elements[i].accumulateJ(this.deflections, this.forces);
    }
  } // finishElements

  /**
   * Solve the banded system for the node displacements.
   * 
   * @param x0 the end load mask
   */
  private void solveSystem(int x0) {
    double[] tin = new double[3300];

    double nick = 1.0;
    MaxTracker dia = new MaxTracker(this, (byte) 0);
    MaxTracker m1024 = new MaxTracker(this, (byte) 0);
    MaxTracker hBound = new MaxTracker(this, (byte) 0);
    MaxTracker s2 = new MaxTracker(this, (byte) 0);
    MaxTracker s3 = new MaxTracker(this, (byte) 0);

    for (int m = 0; m < this.matrixRows; m++) {
      tin[m] = this.stiffness[m][0];
    }

    // factorize the banded matrix
    for (int m = 0; m < this.matrixRows; m++) {
      for (int n1 = 1; n1 < this.matrixCols; n1++) {
        if ((1.0E-5 < this.stiffness[m][n1]) || (this.stiffness[m][n1] < -1.0E-6)) {
          int kd = m + n1;
          double km = this.stiffness[m][n1] / this.stiffness[m][0];
          int kv = 0;

          for (int nv = n1; nv < this.matrixCols; nv++) {
            this.stiffness[kd][kv] -= (km * this.stiffness[m][nv]);
            kv += 1;
          } // for nv
          this.stiffness[m][n1] = km;
        }
      }
    }
    // check the pivots
    for (int m = 0; m < this.matrixRows; m++) {
      if (Math.abs(this.stiffness[m][0] / tin[m]) < Math.abs(nick)) {
        nick = this.stiffness[m][0] / tin[m];
      }
      if (this.stiffness[m][0] / tin[m] < 0.0) {
        this.showError("**** Error 14: Structure is unstable! Check support and phantom deckboards ****");
      }
    }
    // forward substitution

    for (int m = 0; m < this.matrixRows; m++) {
      for (int n1 = 1; n1 < this.matrixCols; n1++) {
        if ((1.0E-5 < this.stiffness[m][n1]) || (this.stiffness[m][n1] < -1.0E-6)) {
          int kd = m + n1;
          this.forces[kd] -= (this.stiffness[m][n1] * this.forces[m]);
        }
      }
      if (this.stiffness[m][0] == 0.0) {
        System.out.println("zero at SS[" + m + "][0]");
        this.showError("**** Error detected. SS equal to zero.  Execution continues  ****");
      }
      this.forces[m] /= this.stiffness[m][0];
    }

    // back substitution

    for (int m = 1; m < this.matrixRows + 1; m++) {
      int m0 = this.matrixRows - m;

      for (int n = 1; n < this.matrixCols; n++) {
        if ((1.0E-5 < this.stiffness[m0][n]) || (this.stiffness[m0][n] < -1.0E-6)) {
          this.forces[m0] -= (this.stiffness[m0][n] * this.forces[(m0 + n)]);
        }
      }
    }

    // track the peaks over the nodes
    for (int m = 0; m < this.dofTotal; m++) {
      int k = m;
      int idx;
      boolean br;

      if (br = ((idx = this.gNodes[k].slots[1] - 1) >= 0)) {
        this.gNodes[k].ratio = this.forces[idx];
        FrameElement.allWithin(this.gNodes[k].xCoord, this.gNodes[k].yCoord);
      }

      double val = this.gNodes[m].ratio;
      // position within the segment
      int n0 = (m - 6) % 26;

      if (5 < m) {
        br = this.levelCount == 5;
        if (!br && (this.levelCount < 4)) {
          br = ((x0 & 0x02) == 0);
        }

        if (!br && (n0 == 22)) {
          dia.offer(m + 1, val);
        }
      }
      if (n0 == 21) {
        s2.offer(m + 1, val);
      }
      if ((x0 & 0x01) != 0) {
        if (n0 == 1) {
          dia.offer(m + 1, val);
        } else if (n0 == 0) {
          s2.offer(m + 1, val);
        }
      }

      if (Arrays.binarySearch(RackAnalyzer.typeIndicesA, n0) >= 0) {
        dia.offer(m + 1, val);
      } else if (Arrays.binarySearch(RackAnalyzer.typeIndicesB, n0) >= 0) {
        s2.offer(m + 1, val);
      }
      if ((m == 0) || (m == 3) || (n0 == 4) || (n0 == 23)) {
        m1024.offer(m + 1, val);
      }
      if ((m == 1) || (m == 4) || (n0 == 11) || (n0 == 24)) {
        hBound.offer(m + 1, val);
      }
      if ((m == 2) || (m == 5) || (n0 == 18) || (n0 == 25)) {
        s3.offer(m + 1, val);
      }
    } // for cells
    this.peakX = dia.bestValue;
    this.peakY = s2.bestValue;

    this.stressA = m1024.bestValue;
    this.stressB = hBound.bestValue;
    this.stressC = s3.bestValue;
  } // solveSystem

  /**
   * Compute the local results of the elements and the total load.
   */
  private void computeStrains() {
    double[] tk = new double[12];
    double[] fg = new double[12];

    for (int i = 0; i < this.elementCount; i++) {
      this.elements[i].computeLocal(this.counts, this.levelCount, tk, this.forces, fg);
    }
    this.totalLoad = 0.0;

    for (int m = 0; m < this.dofTotal; m++) {
      this.totalLoad += this.gNodes[m].weight;
    }

    if (3 < this.levelCount) {
      this.totalLoad *= 2.0;
    }
  } // computeStrains

  /**
   * Collect the stress records of the elements and the supports
   * 
   * @param mode the first factor
   * @param kfile0 the second factor
   * @param kfile1 the third factor
   * @param kt the fourth factor
   * @param mc the records to keep
   */
  public final void collectResults(double mode, double kfile0, double kfile1, double kt, StressRecord[] mc) {
    double[] tag = new double[1];
    tag[0] = 0.0;

    for (int i = 0; i < this.elementCount; i++) {
      StressRecord record = this.elements[i].makeMember();
      if (record != null) {
        record.computeValue(mode, kfile0, kfile1, kt);
        record.storeIfBetter(mc);
      }
    }
    if (!StringerPanel.isNotched() || (this.gaps == null)) {
      return;
    }
    double kd = 0.0;

    for (int i = 0; i < 3; i++) {
      if (!this.fixedSupports[i] && (0.0 < this.results[i][2])) {
        kd = Math.max(kd, this.results[i][3]);
      }
    }
    for (int i = 0; i < 3; i++) {
      if (!this.fixedSupports[i]) {
        StressRecord al = new StressRecord(this.supports[i], this.results[i]);
        double spread = 1.0 + al.coeffB * al.coeffB;
        double sn = kd * Math.sqrt(kfile0 / spread) / Math.exp(kfile1 * Math.sqrt(Math.log(kfile0 * spread)));
        al.stress *= mode;
        al.value = sn * kt / al.stress;
        al.storeIfBetter(mc);
      }
    }
  } // collectResults

  /**
   * Compute the coefficients of the elements
   */
  private void storeResults() {
    if (this.gaps != null) {
      double[] xy = new double[5];
      xy[0] = this.clearSpan;
      xy[1] = this.clearance;
      xy[2] = this.overlapLength;
      xy[3] = this.gapLeft;
      xy[4] = this.gapRight;

      this.resultsByLevel[0] = xy;

      this.resultsByLevel[1] = this.zoneA;

      this.resultsByLevel[2] = this.zoneB;
    }

    double[] u = new double[5];
    for (int i = 0; i < this.elementCount; i++) {
      this.elements[i].computeCoefficients(this.resultsByLevel, this.gaps, u, this.results);
    }
  } // storeResults

  /**
   * Export the nodes, members and springs to the model
   *
   * @param label the group label
   * @param model the target model
   */
  public final void exportResults(String label, StressModel model) {
    NodeData[] inputs = new NodeData[this.nodeCount];

    for (int m = 0; m < this.nodeCount; m++) {
      double[] extra = new double[3];
      Spring utu = this.gNodes[m];
      for (int nv = 0; nv < 3; nv++) {
        if (utu.slots[nv] != 0) {
          extra[nv] = this.forces[utu.slots[nv] - 1];
        }
      }
      inputs[m] = new NodeData(utu.getRegion(), utu.xCoord, utu.bias, utu.yCoord, extra[0], extra[1], extra[2]);
    }
    ArrayList outcomes = new ArrayList();
    for (int i = 0; i < this.elementCount; i++) {
      FrameElement world = this.elements[i];
      if ((world.kind == 0) || (world.kind == 4)) {
        continue;
      }
      if ((world.startIndex <= 0) || (world.endIndex <= 0)) {
        continue;
      }
      Foundation section = world.getSection();
      Constraint lin = new Constraint(world.startIndex, world.endIndex, world.kind - 1, world.startOffset, world.endOffset,
          world.offRatio, world.section1, world.shear, world.section2, world.area, world.region,
          section.depth, section.width, world.computeShear(), world.number);
      outcomes.add(lin);

    }
    ArrayList springs = new ArrayList();
    for (int i = 0; i < this.elementCount; i++) {
      FrameElement world = this.elements[i];
      if (world.kind == 0) {
        int walker = world.startIndex;
        if (walker == 0) {
          walker = world.endIndex;
        }
        if (walker > 0) {
          Vector6 lin = new Vector6(walker, world.springs);
          springs.add(lin);
        }
      }
    }
    NodeData.clearAll();
    for (int m = 0; m < this.nodeCount; m++) {
      inputs[m].setWeight(this.gNodes[m].weight);
    } // m
    model.addGroup(label, this.input.code, inputs, outcomes, springs);
  } // exportResults

  // static methods //

  /**
   * Load the handles sharing the highest second value
   *
   * @param P0 the position
   * @param heights the region
   * @param works the handles
   * @return the count of loaded handles.
   */
  private static int applyTopBound(double P0, int heights, ArrayList works) {
    int count = 0;

    if (works.size() > 0) {
      Handle[] vortex = new Handle[works.size()];
      works.toArray(vortex);

      for (int n1 = 0; n1 < vortex.length; n1++) {
        vortex[n1].loadReverse();
      }
      Arrays.sort(vortex);
      double P = vortex[vortex.length - 1].getValueB();
      // from the highest value down
      for (int m = vortex.length - 1; m >= 0; m--) {
        Handle h1 = vortex[m];

        if (P <= h1.getValueB()) {
          h1.writeB(heights, P0);
          ViewLayout.activeCount++;
          count++;
        } else {
          m = 0; // halt
        }
      }
    }
    return count;
  } // applyTopBound

  /**
   * Load the handles sharing the highest (left) or lowest first value
   *
   * @param left
   *              which end to take
   * @param P0 the position
   * @param works the handles
   * @return the count of loaded handles
   */
  private static int applyPairLoads(boolean left, double P0, ArrayList works) {
    int count = 0;

    if (works.size() > 0) {
      Handle[] vortex = new Handle[works.size()];

      works.toArray(vortex);

      for (int n1 = 0; n1 < vortex.length; n1++) {
        vortex[n1].loadForward();
      }
      Arrays.sort(vortex);

      double P = 0.0;

      if (left) {
        P = vortex[vortex.length - 1].getValueA();
        Handle h = null;
        for (int m = vortex.length - 1; m >= 0; m--) {
          Handle w = vortex[m];

          if (w.getValueA() == P) {
            w.writeA(2, P0);
            h = w;
            count += 1;
          } else { // halt
            m = 0;
          }
        }
        if (h != null) {
          h.writeA(1, P0);
        }
      } else {
        Handle h = vortex[0];

        P = h.getValueA();
        h.writeA(1, P0);
        count += 1;
        for (int m = 1; m < vortex.length; m++) {
          Handle w = vortex[m];
          if (w.getValueA() == P) {
            w.writeA(2, P0);
            count += 1;
          } else {
            m = vortex.length; // halt
          }
        }
      }
    }
    return count;
  } // applyPairLoads

  /**
   * Load the handles sharing the highest first value
   *
   * @param P0 the position
   * @param height
   *               the region
   * @param works the handles
   * @return the count of loaded handles
   */
  private static int applyLoadMax(double P0, int height, ArrayList works) {
    int count = 0;

    if (works.size() > 0) {
      Handle[] vortex = new Handle[works.size()];

      works.toArray(vortex);

      for (int n1 = 0; n1 < vortex.length; n1++) {
        vortex[n1].loadForward();
      }
      java.util.Arrays.sort(vortex);

      double P = vortex[vortex.length - 1].getValueA();
      for (int m = vortex.length - 1; m >= 0; m--) {
        Handle w = vortex[m];

        if (w.getValueA() == P) {
          w.writeA(height, P0);
          Coefficients.counter += 1;
          count += 1;
        }
      }
    }
    return count;
  } // applyLoadMax

  /**
   * Load the handles sharing the lowest first value
   *
   * @param P0 the position
   * @param height
   *               the region
   * @param works the handles
   * @return the count of loaded handles
   */
  private static int applyLoadMin(double P0, int height, ArrayList works) {
    int count = 0;

    if (works.size() > 0) {
      Handle[] vortex = new Handle[works.size()];

      works.toArray(vortex);
      for (int n1 = 0; n1 < vortex.length; n1++) {
        vortex[n1].loadForward();
      }
      java.util.Arrays.sort(vortex);

      double P = vortex[0].getValueA();
      for (int m = 0; m < vortex.length; m++) {
        Handle w = vortex[m];
        if (w.getValueA() <= P) {
          w.writeA(2, P0);
          Coefficients.counter += 1;
          count += 1;
        }
      }
    }
    return count;
  } // applyLoadMin

  /**
   * Load the handles sharing the lowest second value
   *
   * @param P0    the position
   * @param height the region
   * @param works the handles
   * @return the count of loaded handles
   */
  private static int applyLoadFirst(double P0, int height, ArrayList works) {
    int count = 0;

    if (works.size() > 0) {
      Handle[] vortex = new Handle[works.size()];
      works.toArray(vortex);

      for (int n1 = 0; n1 < vortex.length; n1++) {
        vortex[n1].loadReverse();
      }
      java.util.Arrays.sort(vortex);

      double P = vortex[0].getValueB();
      for (int t = 0; t < vortex.length; t++) {
        Handle h1 = vortex[t];

        if (h1.getValueB() <= P) {
          h1.writeB(height, P0);
          ViewLayout.activeCount++;
          count++;
        } else {
          t = vortex.length; // halt
        }
      }
    }
    return count;
  } // applyLoadFirst
}

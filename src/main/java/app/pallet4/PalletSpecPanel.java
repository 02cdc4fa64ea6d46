/*
 * Builds the printable pallet specification report from the session's current pallet description
 * and specs. The constructor picks a pair of model renderers, one kind for single-use pallets and
 * another otherwise, and must assign both before buildLayout, which wraps them into fixed-height
 * panes. buildLayout then stacks the spec panel, the two views, one row per board level beside a
 * grade summary grid, fastener counts, a notes bar and the two parts-list areas, and hands the
 * result to setCurrentPanel. layoutRows balances the level rows against the grid across two
 * columns, and addKeyNames exports the report's label texts as key and text pairs.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.constants.ModelPanel;
import app.constants.PalletRenderer;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.export.AllowanceDialog;
import app.geometry.QuanenorPanel;
import app.geometry.StringerPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet.QuanenorLayout;
import app.print.BasePanel;
import app.pallet2.PalletSelectionPanel;
import app.pallet3.ChordGroup;
import app.pallet3.GradeSelectionPanel;
import app.pallet3.PalletDescription;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import ui.BoxFactory;
import ui.TablePanel;
import ui.Theme;
import ui.WrappedTextArea;

/**
 *  Generates a pallet specification document.
 *
 */

public final class PalletSpecPanel extends BasePanel {

  private UnitLoadPanel session = null;
  private PalletPanel spec;
  private WrappedTextArea topDiagram, bottomDiagram;
  /**
   * Scaled margin that layoutRows gives to every level row, both as its fontSize and as the margin
   * passed to totalSize when the row's height is measured.
   */
  int margin = ScreenScale.scaleY(12);
  int padding = ScreenScale.scaleY(10);


  public PalletSpecPanel(UnitLoadPanel unitPanel) {

    session = unitPanel;
    PalletDescription component = session.getCurrentGroup();
    // The two parts-list text areas end up side by side at the bottom of the report.
    topDiagram = component.partsListField.getList();
    bottomDiagram = component.partsFooterField.getList();
    spec = session.getSpecs();

    if (spec.isSingleUseSelected()) {
      // The two views differ in their first flag and in the sign of the half isometric angle, so
      // they show the model from mirrored directions.
      firstSource = new QuanenorPanel(true, false, 45.0d, 0.5d * PalletRenderer.isometricAngle, session).getRenderer();
      secondSource = new QuanenorPanel(false, false, 45.0d, -0.5d * PalletRenderer.isometricAngle, session).getRenderer();
    }

    else {
      firstSource = new StringerPanel(true, false, 45.0d, 0.5d * PalletRenderer.isometricAngle, session).getRenderer();
      secondSource = new StringerPanel(false, false, 45.0d, -0.5d * PalletRenderer.isometricAngle, session).getRenderer();
    }

    // buildLayout reads firstSource and secondSource, so both renderers must be assigned before
    // this call.
    buildLayout();
    // Zoom and label settings are applied after the renderers are already placed in their panes;
    // they act on the same renderer objects.
    firstSource.zoomTo(0.90d);
    secondSource.zoomTo(0.90d);
    firstSource.setLabelsEnabled(true);
    secondSource.setLabelsEnabled(false);
  }


  public final void buildLayout() {

    JPanel group = ReportPrintPanel.sizedReportBox(true, session, title.getDisplayText());
    group.add(spec.createPanel(10, false));
    group.add(Box.createVerticalGlue());
    firstPane = wrapWithHeight(210, firstSource);
    group.add(firstPane);
    group.add(Box.createVerticalGlue());
    secondPane = wrapWithHeight(180, secondSource);
    group.add(secondPane);
    group.add(Box.createVerticalGlue());
    group.add(ReportPrintPanel.titledRow(10, PalletLabels.componentsHeader.getDisplayText()));

    if (spec.isSingleUseSelected()) {
      int modeIndex = spec.getModeIndex();
      StatsPanel[] singleRowArray;
      // One row per board level; the level count comes from the mode, and indices 0 to 2 are
      // always filled below, so each count must be at least 3.
      StatsPanel[] segments = singleRowArray = new StatsPanel[PalletSelectionPanel.levelCounts[modeIndex]];
      double[] dims = new double[6];
      
      // buildSegments fills dims, whose six entries hold level boundaries; each level's height is
      // the difference of two neighbouring entries, so level 4 still reads index 5.
      BoardPiece[] pieces = spec.buildSegments(true, modeIndex, dims);
      spec.applyTraces(true, modeIndex, pieces);
      int[] typeCounts = new int[7];
      
      for (int i = 0; i < pieces.length; ++i)
        typeCounts[(pieces[i]).typeId()] += 1;
      
      double allowance = AllowanceDialog.getAllowance();

      // With fewer than four levels the first two rows use the general deckboard and stringer
      // labels; otherwise they use the top labels and the top deckboards get the lowerRightRange
      // model.
      if (singleRowArray.length < 4) {
        segments[0] = createSegment(allowance, PalletLabels.deckboardsLabel.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(),
                PalletLabels.thicknessLabel.getDisplayText(), 0, dims, pieces, null, null);
        segments[1] = createSegment(allowance, PalletLabels.stringerBoardsLabel.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(), 
                PalletLabels.thicknessLabel.getDisplayText(), 1, dims, pieces, null, null);
      } else {
        segments[0] = createSegment(allowance, PalletLabels.topDeckboardsTitle.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(),
                PalletLabels.thicknessLabel.getDisplayText(), 0, dims, pieces, PalletLayout.lowerRightRange, null);
        segments[1] = createSegment(allowance, PalletLabels.topStringerBoardsLabel.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(),
                PalletLabels.thicknessLabel.getDisplayText(), 1, dims, pieces, null, null);
      }

      // Blocks get their height as dims[2] minus dims[3], and the spec's column bounds and widths
      // instead of pieces filtered by level.
      segments[2] = new StatsPanel(this, PalletLabels.palletBlocksLabel.getDisplayText(), dims[2] - dims[3],
              spec.getColumnBounds(), spec.getWidthsAndGaps(), 0, null, null);

      // For four levels, modes 0 and 1 get perimeter base boards, mode 2 a plain unidirectional
      // row, and any other mode a unidirectional row with a layout model and the spec's range for
      // that mode.
      if (segments.length == 4) {
        if ((modeIndex == 0) || (modeIndex == 1)) {
          segments[3] = createSegment(allowance, PalletLabels.perimeterBaseBoardsLabel.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(),
                  PalletLabels.thicknessLabel.getDisplayText(), 3, dims, pieces, null, null);
        } else {
          String title = PalletLabels.uniDirectionalBoardsDiagramTitle.getDisplayText();
          if (modeIndex == 2) {
            segments[3] = createSegment(allowance, title, PalletLabels.boardsHeader.getDisplayText(),
                    PalletLabels.thicknessLabel.getDisplayText(), 3, dims, pieces, null, null);
          } else {
            segments[3] = createSegment(allowance, title, PalletLabels.boardsHeader.getDisplayText(),
                    PalletLabels.thicknessLabel.getDisplayText(), 3, dims, pieces, PalletLayout.lowerRightRange, spec.getRangeForType(modeIndex));
          }
        }
      } else if (segments.length == 5) {
        // For five levels the fourth row is bottom stringerboards and the bottom deckboards row
        // differs by mode: no model for 5, the lowerRightRange model for 6, model plus range
        // otherwise.
        segments[3] = createSegment(allowance, PalletLabels.bottomStringerboardsLabel.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(),
                PalletLabels.thicknessLabel.getDisplayText(), 3, dims, pieces, null, null);
        if (modeIndex == 5) {
          segments[4] = createSegment(allowance, PalletLabels.bottomDeckboardsTitle.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(),
                  PalletLabels.thicknessLabel.getDisplayText(), 4, dims, pieces, null, null);
        } else if (modeIndex == 6) {
          segments[4] = createSegment(allowance, PalletLabels.bottomDeckboardsTitle.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(),
                  PalletLabels.thicknessLabel.getDisplayText(), 4, dims, pieces, PalletLayout.lowerRightRange, null);
        } else {
          segments[4] = createSegment(allowance, PalletLabels.bottomDeckboardsTitle.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(),
                  PalletLabels.thicknessLabel.getDisplayText(), 4, dims, pieces, PalletLayout.lowerRightRange, spec.getRangeForType(modeIndex));
        }
      }

      // Sum the board areas of each level for the grade summary grid

      ChordGroup[] chords;
      String[] labels = new String[(chords = ChordGroup.createGroups(spec)).length];
      double[] values = new double[chords.length];
      GradeSelectionPanel[] grades = new GradeSelectionPanel[chords.length];
      int mode = spec.getModeIndex();
      double[] bounds = new double[6];
      // The pieces are built again into a fresh bounds array, which the area sums below use.
      BoardPiece[] boards = spec.buildSegments(true, mode, bounds);
      BoardPiece[][] sorted = BoardPiece.groupByType(boards);
      BoardPiece[][][] split = BoardPiece.splitAll(mode, sorted);
      // weights is sized by the groupByType result but indexed by split position, so splitAll must
      // not return more groups than that; column 0 and column 1 hold the two summed areas of each
      // group.
      double[][] weights = new double[sorted.length][2];

      for (int i = 0; i < split.length; ++i) {
        double levelA = 0.0d;
        double levelB = 0.0d;
        BoardPiece[][] row = split[i];

        for (int j = 0; j < row[0].length; ++j)
          levelA += row[0][j].areaOf(bounds);

        for (int j = 0; j < row[1].length; ++j)
          levelB += row[1][j].areaOf(bounds);

        weights[i][0] = levelA;
        weights[i][1] = levelB;
      }
      
      // Each chord group writes its own entry of labels, values and grades, using its index i to
      // pick its weights.
      for (int i = 0; i < chords.length; ++i)
        chords[i].fillWithWeights(mode, weights, i, labels, values, grades);

      layoutRows(segments, new ScoreGrid(this, labels, values, grades), group);
    } else {
      StatsPanel[] rows;
      // Repair mode drops the bottom deckboards row, leaving top deckboards and the notch row.
      StatsPanel[] segments = rows = new StatsPanel[spec.isRepairMode() ? 2 : 3];
      PalletSpecPanel panel = this;

      QuanenorLayout stringerModel;
      if (panel.spec.isSingleUseSelected()) {
        stringerModel = PalletLayout.lowerRightRange;
      } else {
        stringerModel = app.quanenor.StringerPanel.stringerModel;
      }
      
      // Top deckboard widths come from the side-one rows, sized against the static length and the
      // session's overhang.
      segments[0] = new StatsPanel(panel, PalletLabels.topDeckboardsTitle.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(), PalletLabels.thicknessLabel.getDisplayText(), UnitLoadPanel.getStaticLength(), toDoubles(QuanenorRow.sideOneRows), panel.session.getOverhangValue(), 3, stringerModel, null);

      // The legend reads "Notch:" followed by the partial 4-way or the 2-way label, picked by
      // whether stringers are notched.
      String[] legend = new String[2];
      legend[0] = (notchLabel.getDisplayText() + ":");

      if (app.quanenor.StringerPanel.isNotched())
        legend[1] = ("  " + partial4WayLabel.getDisplayText());
      else
        legend[1] = ("  " + twoWayLabel.getDisplayText());

      // Notched stringers get a single value row of depth, length, location and fillet radius
      // under matching headers; otherwise the row shows only the legend.
      if (app.quanenor.StringerPanel.isNotched()) {
        String[] notchValues = {formatValue(app.quanenor.StringerPanel.getNotchDepth()), formatValue(app.quanenor.StringerPanel.getNotchLength()),
                            formatValue(app.quanenor.StringerPanel.getNotchLocation()), formatValue(app.quanenor.StringerPanel.getFilletRadius())};
        String[][] valueRows = {notchValues};

        String[] notchHeaders = {depthLabel.getDisplayText() + ":", PalletLabels.lengthLabel.getDisplayText() + ":",
            PalletLabels.locationHeader.getDisplayText() + ":", radiusLabel.getDisplayText() + ":"};
        segments[1] = new StatsPanel(panel, valueRows, notchHeaders, legend);
      } else {
        segments[1] = new StatsPanel(panel, null, null, legend);
      }
      
      if (2 < rows.length) {
        StatsPanel row;
        panel = this;
        double[] fillets = null;
        QuanenorLayout mod = null;

        if (panel.spec.isSingleUseSelected()) {
          mod = PalletLayout.lowerRightRange;
          fillets = panel.spec.getCurveCD();
          row = new StatsPanel(panel, PalletLabels.bottomDeckboardsTitle.getDisplayText(), 0.0d, null, UnitLoadPanel.getStaticWidth(), 2, mod, fillets);
        } else {
          // Bottom deckboards use the board widths and the side-two row widths; the stringer model
          // and wing extents are added only while checkB is selected.
          double[] widths = QuanenorRow.boardWidths();

          if (panel.spec.checkB.isSelected()) {
            mod = app.quanenor.StringerPanel.stringerModel;
            fillets = QuanenorRow.wingExtents();
          }
          
          row = new StatsPanel(panel, PalletLabels.bottomDeckboardsTitle.getDisplayText(), PalletLabels.boardsHeader.getDisplayText(), PalletLabels.thicknessLabel.getDisplayText(), widths, toDoubles(QuanenorRow.sideTwoRows), UnitLoadPanel.getStaticWidth(), 2, mod, fillets);
        }
        
        segments[2] = row;
      }

      // The summary grid built here fills its values from the repair-mode flag, not from board
      // areas.
      layoutRows(rows, buildSummary(), group);
    }

    JPanel fasteners;
    (fasteners = new JPanel(new GridLayout(1, 2))).setBackground(Color.WHITE);

    Box box;
    (box = Box.createHorizontalBox()).setBackground(Color.WHITE);
    int[] sizes;
    // Outside single-use, the second count stays at its default zero, so that case always takes
    // the single-label branch below.
    if (spec.isSingleUseSelected()) {
      sizes = spec.getSizes2();
    } else
      (sizes = new int[2])[0] = QuanenorRow.totalFasteners();

    JLabel label;
    (label = new JLabel("" + sizes[0])).setFont(Theme.plainFont12.getFont());
    
    // A zero second count shows one labelled total; otherwise nails and the second fastener kind
    // get separate labels, pushed apart by glue.
    if (sizes[1] == 0) {
      box.add(new JLabel(PalletSpecPanel2.elvarexCounts.getDisplayText() + ": "));
      box.add(label);
    } 
    
    else {
      box.add(new JLabel(CutListPanel.NAIL_COUNT_LABEL.getDisplayText() + ": "));
      box.add(label);
      box.add(Box.createHorizontalGlue());
      box.add(new JLabel(CutListPanel.MAT_ELVAREX_LABEL.getDisplayText() + ": "));
      (label = new JLabel("" + sizes[1])).setFont(Theme.plainFont12.getFont());
      box.add(label);
    }
    
    // Fastener counts and the spec label share one row as two equal grid cells, each centred and
    // given its own border style.
    JPanel component = centerComponent(box);
    TablePanel.applyBorderBlack(9, component);
    fasteners.add(component);
    component = centerComponent(spec.createLabel());
    TablePanel.applyBorderBlack(8, component);
    fasteners.add(component);
    group.add(fasteners);
    
    JLabel notes;
    JPanel header;
    (header = new JPanel(new BorderLayout())).setMaximumSize(ScaledSize.createSize(731, 12));
    TablePanel.applyBorderBlack(10, header);
    (notes = new JLabel(PalletSpecPanel2.notes.getDisplayText())).setFont(ScaledFont.createFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, 9));
    header.setBackground(Color.LIGHT_GRAY);
    header.add(BoxFactory.wrapCentered(notes), BorderLayout.CENTER);
    group.add(header);

    JPanel diagrams;
    (diagrams = new JPanel(new GridLayout(1, 2))).setBackground(Color.WHITE);
    // The top parts list goes in the left cell and the bottom list in the right, with border ids 1
    // and 0.
    diagrams.add(wrapPanel(1, topDiagram));
    diagrams.add(wrapPanel(0, bottomDiagram));
    group.add(diagrams);
    
    setCurrentPanel(true, group);
  }


  /**
   * Places the level rows in a left column and the summary grid in a right column, then evens out
   * their heights either by moving trailing rows to the right or by moving the grid's first part
   * to the left.
   */
  private void layoutRows(StatsPanel[] rows, ScoreGrid grid, JPanel group) {
    JPanel panel;
    (panel = new JPanel(new GridLayout(1, 2))).setBackground(Color.WHITE);
    JPanel leftColumn;
    (leftColumn = new JPanel()).setLayout(new BoxLayout(leftColumn, BoxLayout.Y_AXIS));
    leftColumn.setBackground(Color.WHITE);
    int sum = 0;
    int[] heights = new int[rows.length];

    for (int i = 0; i < rows.length; ++i) {
      StatsPanel row = rows[i];
      int margin = this.margin;

      int scope = 1;
      StatsPanel current = row;
      row.fontSize = margin;

      // Each row's height is measured after its fontSize is set, so the margin value affects both.
      heights[i] = current.layout.totalSize(true, margin);
      sum += heights[i];
    }

    // delta is how much taller the rows are than the grid; a delta of zero takes the
    // grid-splitting branch, which then leaves splitAt at 0.
    int gridHeight = grid.preferredHeight();
    int count = rows.length;
    int splitAt = 0;

    // Balance the two columns: move trailing rows right, or split the grid to the left
    int delta;
    if ((delta = sum - gridHeight) > 0) {
      while (1 < count) {
        // A row moves right only while that lowers the gap, because each move cuts delta by twice
        // its height. Example: heights 100, 80, 60 against a grid of 100 give delta 140; the 60
        // row moves (120 is not above 140) leaving delta 20, then 80 stays. At least one row stays
        // left.
        if (2 * heights[count - 1] > delta)
          break;

        gridHeight += heights[--count];
        sum -= heights[count];
        delta -= 2 * heights[count];
      }
    } else {
      ScoreGrid grid2 = grid;
      int[] current = grid.rowSizes;

      // Here the grid is taller, and delta becomes the positive excess of the grid.
      delta = -delta;
      // splitAt moves past grid rows while twice a row is below the excess, and stops before the
      // last row. Example: excess 200 and row sizes 50, 60, 70 give splitAt 2, then sum rises by
      // 60 and the grid height falls by 60.
      while ((splitAt < current.length - 1) && (2 * current[splitAt] < delta))
        ++splitAt;

      if (splitAt > 0) {
        sum += current[splitAt - 1];
        gridHeight -= current[splitAt - 1];
      }
    }

    // Rows still on the left get flag 3; when no rows move, count equals rows.length and every row
    // stays left.
    for (int j = 0; j < count; ++j) {
      rows[j].flags = 3;
      leftColumn.add(rows[j]);
    }
    JPanel rightColumn;
    if (splitAt == 0) {
      // When the grid is not split, the last left row is flagged 1 and any moved rows are flagged
      // 2 and stacked above the grid.
      rows[count - 1].flags = 1;
      panel.add(leftColumn);
      (rightColumn = new JPanel()).setLayout(new BoxLayout(rightColumn, BoxLayout.Y_AXIS));
      rightColumn.setBackground(Color.WHITE);

      for (int j = count; j < rows.length; ++j) {
        rows[j].flags = 2;
        rightColumn.add(rows[j]);
      }
      rightColumn.add(grid);
    } else {
      ScoreGrid[] grids;
      // split returns two grids: the first sits under the rows on the left and the second fills
      // the right column alone.
      ScoreGrid[] dest = grids = grid.split(splitAt);
      leftColumn.add(grids[0]);
      panel.add(leftColumn);
      (rightColumn = new JPanel()).setLayout(new BoxLayout(rightColumn, BoxLayout.Y_AXIS));
      rightColumn.setBackground(Color.WHITE);
      rightColumn.add(dest[1]);
    }
    panel.add(rightColumn);
    // Height is the taller of the two column estimates plus 20, scaled, at a scaled width of 500.
    panel.setPreferredSize(ScaledSize.createSize(500,
            20 + Math.max(sum, gridHeight)));
    group.add(panel);
  }


  private static JPanel wrapPanel(int borderId, WrappedTextArea area) {
    JPanel wrapper;
    
    (wrapper = new JPanel(new BorderLayout())).setBackground(Color.WHITE);
    wrapper.add(area, BorderLayout.CENTER);
    TablePanel.applyBorderBlack(borderId, wrapper);
    
    return wrapper;
  }


  /**
   * Collects every piece whose sortKey equals groupIndex, shrinks both sizes by the allowance, and
   * stores them longest first; a piece 90 wide and 140 high becomes an Interval with start 140 and
   * end 90, and equal sizes keep width first. The row height is moduleDims[groupIndex] minus the
   * next entry, so moduleDims 150 and 130 give 20.
   */
  private StatsPanel createSegment(double allowance, String storageName, String headerText, String storageType, int groupIndex,
          double[] moduleDims, BoardPiece[] barrel, QuanenorLayout layoutModel, double[] dimensionA) {

    ArrayList pieces;
    Interval current;
    double width, height;
    
    pieces = new ArrayList();
    
    for (int i = 0; i < barrel.length; ++i) {
      BoardPiece piece = barrel[i];
      
      if (piece.sortKey() == groupIndex) {
        width = piece.widthMinus(allowance);
        height = piece.heightMinus(allowance);
        
        if (width < height) {
          current = new Interval(this, height, width);
          pieces.add(current);
        } else {
          current = new Interval(this, width, height);
          pieces.add(current);
        }
      }
    }
    
    return new StatsPanel(this, storageName, headerText, storageType, moduleDims[groupIndex] - moduleDims[groupIndex + 1], pieces, 0, layoutModel, dimensionA);
  }


  private static JPanel wrapWithHeight(int height, ModelPanel componentContainer) {
    JPanel outer;
    (outer = new JPanel()).setLayout(new BorderLayout());
    outer.setBackground(Color.white);
    // Setting the maximum as well as the preferred size keeps the view at a scaled 600 by height
    // in a layout that honours maximum sizes.
    outer.setPreferredSize(ScaledSize.createSize(600, height));
    outer.setMaximumSize(ScaledSize.createSize(600, height));
    outer.add(componentContainer, BorderLayout.CENTER);
    
    return outer;
  }


  private static JPanel centerComponent(JComponent component) {
    JPanel outer;

    (outer = new JPanel()).setBackground(Color.WHITE);
    // Glue above, below and on both sides centres the component in both directions within its
    // cell.
    outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));
    outer.add(Box.createVerticalGlue());
    
    Box box;
    (box = Box.createHorizontalBox()).setBackground(Color.WHITE);
    box.add(Box.createHorizontalGlue());
    box.add(component);
    box.add(Box.createHorizontalGlue());
    outer.add(box);
    outer.add(Box.createVerticalGlue());

    return outer;
  }


  /**
   * Every element of source must be a QuanenorRow, or the cast throws; the result keeps their
   * order.
   */
  private static double[] toDoubles(ArrayList source) {
    double[] out = new double[source.size()];
    
    for (int i = 0; i < out.length; ++i)
      out[i] = ((QuanenorRow) source.get(i)).getBoardWidth();

    return out;
  }


  private ScoreGrid buildSummary() {
    String[] labels;
    double[] values;
    GradeSelectionPanel[] grades;
    ChordGroup[] groups;
    
    labels = new String[(groups = ChordGroup.createGroups(spec)).length];
    values = new double[groups.length];
    grades = new GradeSelectionPanel[groups.length];
    
    for (int i = 0; i < groups.length; ++i)
      groups[i].fillWithValues(spec.isRepairMode(), i, labels, values, grades);

    ScoreGrid grid;
    (grid = new ScoreGrid(this, labels, values, grades)).setPreferredSize(ScaledSize.createSize(500, grid.preferredHeight()));
    
    return grid;
  }


  /**
   * Shows the not-available label unless there is at least one stringer and stringers are notched,
   * in which case the value is formatted with LengthUnit.
   */
  private static String formatValue(double value) {
    String label = PalletLabels.notAvailableLabel.getDisplayText();

    if ((app.quanenor.StringerPanel.stringers.size() > 0) && app.quanenor.StringerPanel.isNotched())
      label = LengthUnit.formatValue(value, 0, 3);

    return label;
  }


  /**
   * Appends twelve pairs, each a fixed key followed by its current display text, so output
   * alternates key, text, key, text.
   */
  public static void addKeyNames(ArrayList output) {
    output.add("palletTitle");
    output.add(title.getDisplayText());

    output.add("species1");
    output.add(oneSpeciesLabel.getDisplayText());
    output.add("species2");
    output.add(twoSpeciesLabel.getDisplayText());
    output.add("species3");
    output.add(threeSpeciesLabel.getDisplayText());

    output.add("gradeText");
    output.add(gradeLabel.getDisplayText());
    output.add("moistureText");
    output.add(moistureLabel.getDisplayText());
    output.add("noBase");
    output.add(noBottomLabel.getDisplayText());

    output.add("notchText");
    output.add(notchLabel.getDisplayText());
    output.add("partial4Way");
    output.add(partial4WayLabel.getDisplayText());
    output.add("twoWay");
    output.add(twoWayLabel.getDisplayText());
    output.add("depthText");
    output.add(depthLabel.getDisplayText());
    output.add("radiusText");
    output.add(radiusLabel.getDisplayText());
  }


  /**
   * Heading of the report box, also exported under the key palletTitle.
   */
  public static SimpleItem 
  title = 
  SimpleItem.add("Pallet Specifications", "Title for output report.");

  private static SimpleItem
  oneSpeciesLabel = 
  SimpleItem.add("using one species class", 
          "Follows a description of the wood volumne.\nIndicates that wood consists of a single species."),

  twoSpeciesLabel = 
  SimpleItem.add("using two species class", 
          "Follows a description of the wood volumne.\nIndicates that wood consists of a two species."),

  threeSpeciesLabel = 
  SimpleItem.add("using three species class", 
          "Follows a description of the wood volumne.\nIndicates that wood consists of a three species.");
          
  static SimpleItem gradeLabel = SimpleItem.add("grade", "Follows a description of the wood grade.");
          
  private static SimpleItem moistureLabel = SimpleItem.add("% moisture content",
          "Follows digits that describe the lumber moisture content.");

  /**
   * Ordered by species count, so index 0 holds the one-species label and index 2 the three-species
   * label.
   */
  static final SimpleItem[] speciesLabels = {oneSpeciesLabel, twoSpeciesLabel, threeSpeciesLabel};

  /**
   * Labels used by the notch legend and notch headers in buildLayout and exported by addKeyNames.
   */
  private static SimpleItem 
  noBottomLabel = SimpleItem.add("No bottom deckboards", "Label for describing bottom board status of skids."),

  notchLabel = SimpleItem.add("Notch", "Prefix to information about notch status of stringers."),

  partial4WayLabel = SimpleItem.add("Partial 4way", "Classifications of a stringer pallet."),

  twoWayLabel = SimpleItem.add("2way", "Classifications of a stringer pallet."),

  depthLabel = SimpleItem.add("Depth", "Prefix for stringer notch depth value."),

  radiusLabel = SimpleItem.add("Radius", "Prefix for stringer notch fillet radius value.");
}

/*
 * Builds a read-only Swing panel that lists measured items as a grouped table. The table sits
 * under a title line showing the current length unit and, when a row has wings, their sizes. Each
 * table row covers one group of Interval objects whose ends compare equal, with the group's count.
 * Each constructor fills a StripLayout in the same order (title line, optional extra lines, a
 * spacer, then the four-column table) and sets the preferred size from it. paintComponent
 * re-arranges that layout whenever the panel size changes, shrinking the font until the text fits,
 * then draws a white background, border lines on the sides chosen by the flags bitmask, and the
 * text.
 */
package app.pallet4;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

import app.quanenor.StringerPanel;
import app.i18n.PalletLabels;
import app.layout.ScaledFont;
import app.layout.ScreenScale;
import app.pallet.QuanenorLayout;
import app.pallet.StripLayout;
import app.units.LengthUnit;
import ui.Theme;

final class StatsPanel extends JPanel {
    
    /**
     * Panel size the layout was last arranged for. paintComponent compares against it so font
     * fitting and arrangement run only after a resize; both start at zero, so the first paint of a
     * non-empty panel arranges.
     */
    private int cachedWidth, cachedHeight;
    
    /**
     * header and detail stay null unless addStatsLine finds a wing span above the tolerance. A
     * non-null header selects the four-cell title line.
     */
    private String title, subtitle, header = null, detail = null;
    
    /**
     * Column headers of the item table. Entries 0 and 1 come from each constructor; entries 2 and
     * 3 (width and length) are filled just before the table is added.
     */
    private String[] labels = new String[4];
    
    /**
     * Table body built by one of the grouping methods; it must be set before layout.addTable reads
     * it.
     */
    private String[][] lines = null;
    
    /**
     * Bitmask of sides that get a border line and a matching inset: 8 top, 2 bottom, 4 left, 1
     * right. For example 3 draws the right and bottom edges.
     */
    int flags;
    private PalletSpecPanel owner;
    /**
     * Font size while fitting. It is reset to owner.margin at every re-arrange and lowered one
     * step at a time, never below 1.
     */
    int fontSize;
    StripLayout layout;
    /**
     * Index 0 is the plain face and index 1 the bold face. fitFonts replaces both when the size
     * changes, and the same array is handed to layout.paint.
     */
    private ScaledFont[] fonts;
    private Color[] colors;

    /**
     * Stringer table with one interval per entry in StringerPanel.stringers, each built from the
     * design's height source and that stringer's width and listed against the common stringer
     * height. Draws only the right border (flags 1), and adds the given header line plus, when
     * tableHeaders is non-null, an extra table before the item table.
     */
    StatsPanel(PalletSpecPanel own, String[][] tableRows, String[] tableHeaders, String[] headerLine)
    {
        owner = own;
        fontSize = own.margin;
        layout = new StripLayout();
        fonts = (new ScaledFont[] {
            Theme.plainFont12, Theme.boldFont12
        }
        );
        colors = (new Color[] {
            Color.BLACK, Theme.darkGray
        }
        );
        flags = 1;
        title = PalletLabels.stringersHeader.getDisplayText();
        subtitle = "  (" + LengthUnit.commitChange() + ")";
        // No row is passed, so this title line never shows wings.
        addStatsLine(null, null);
        layout.addSpacer(0, 4);
        layout.addLabels(headerLine, StripLayout.shortFlags);
        if (tableHeaders != null)
        {
            layout.addSpacer(0, 4);
            int[][] gaps =
            {
                {
                    0, 4
                }

                ,
                {
                    0, 4
                }

            }
            ;
            layout.addTable(tableHeaders, gaps, tableRows);
        }
        // The cast requires every element of the stringers list to be a StringerPanel.
        double[] lengths = new double[StringerPanel.stringers.size()];
        for (int index = 0; index < lengths.length; index++)
            lengths[index] = ((StringerPanel) StringerPanel.stringers.get(index)).getStringerWidth();
        labels[0] = PalletLabels.stringerLabel.getDisplayText();
        labels[1] = StringerPanel.heightText.getDisplayText();
        Interval[] intervals = new Interval[lengths.length];
        for (int iInterval = 0; iInterval < intervals.length; iInterval++)
            intervals[iInterval] = new Interval(own, StringerPanel.palletDesign.getHeightSource(false), lengths[iInterval]);
        setItems(intervals, StringerPanel.getStringerHeight());
    }

    /**
     * Lists lengths that share one minimum and one width. Each length becomes Interval(own, min,
     * length), and iSq chooses the bordered sides.
     */
    StatsPanel(PalletSpecPanel own, String title, String name0, String name1, double width, double[] lengths, double min, int iSq,
            QuanenorLayout row, double[] wings)
    {
        owner = own;
        fontSize = own.margin;
        layout = new StripLayout();
        fonts = (new ScaledFont[] {
            Theme.plainFont12, Theme.boldFont12
        }
        );
        colors = (new Color[] {
            Color.BLACK, Theme.darkGray
        }
        );
        this.title = title;
        subtitle = "  (" + LengthUnit.commitChange() + ")";
        addStatsLine(row, wings);
        flags = iSq;
        labels[0] = name0;
        labels[1] = name1;
        Interval[] intervals = new Interval[lengths.length];
        for (int iInterval = 0; iInterval < intervals.length; iInterval++)
            intervals[iInterval] = new Interval(own, min, lengths[iInterval]);
        setItems(intervals, width);
    }

    /**
     * Two-width variant, where the table rows depend on how widths[0] and widths[1] relate; widths
     * must hold at least two entries. setItems is not used because it always groups under a single
     * width.
     */
    StatsPanel(PalletSpecPanel own, String title, String name0, String name1, double[] widths, double[] lengths, double min, int iSq,
            QuanenorLayout row, double[] wings)
    {
        owner = own;
        fontSize = own.margin;
        layout = new StripLayout();
        fonts = (new ScaledFont[] {
            Theme.plainFont12, Theme.boldFont12
        }
        );
        colors = (new Color[] {
            Color.BLACK, Theme.darkGray
        }
        );
        this.title = title;
        subtitle = "  (" + LengthUnit.commitChange() + ")";
        addStatsLine(row, wings);
        flags = iSq;
        labels[0] = name0;
        labels[1] = name1;
        Interval[] intervals = new Interval[lengths.length];
        for (int iInterval = 0; iInterval < intervals.length; iInterval++)
            intervals[iInterval] = new Interval(own, min, lengths[iInterval]);
        // -- finish and set size --
        layout.addSpacer(2, 4);
        labels[2] = PalletLabels.widthLabel.getDisplayText();
        labels[3] = PalletLabels.lengthLabel.getDisplayText();
        // Widths are formatted with formatValue(value, 0, 3), the same form setItems uses.
        String width0 = LengthUnit.formatValue(widths[0], 0, 3);
        // a zero second width means one width; two equal widths count every interval twice
        if (widths[1] == 0.0D)
            groupRows(intervals, width0);
        else
        if (widths[0] == widths[1])
            groupRowsDoubled(width0, intervals);
        else
            groupRowPairs(intervals, width0, LengthUnit.formatValue(widths[1], 0, 3));
        int[][] gaps =
        {
            {
                1, 4
            }

            ,
            {
                1, 2
            }

        }
        ;
        layout.addTable(labels, gaps, lines);
        setPreferredSize(layout.measure(500, owner.margin).getSize());
    }

    /**
     * Delegates to the two-width constructor with stringer and thickness-height headers.
     * blockRanges act as the widths, ranges as the lengths and width as the shared minimum, with
     * only the bottom border (2).
     */
    StatsPanel(PalletSpecPanel own, String title, double[] blockRanges, double[] ranges, double width, int iBlocks,
            QuanenorLayout row, double[] wings)
    {
        this(own, title, PalletLabels.stringersHeader.getDisplayText(), PalletLabels.thicknessHeightLabel.getDisplayText(), blockRanges, ranges, width, 2, row,
            wings);
    }

    /**
     * Delegates to the single-width constructor with the stringer and thickness-height column
     * headers.
     */
    StatsPanel(PalletSpecPanel own, String title, double width, double[] lengths, double min, int iSq, QuanenorLayout row,
            double[] wings)
    {
        this(own, title, PalletLabels.stringersHeader.getDisplayText(), PalletLabels.thicknessHeightLabel.getDisplayText(), width, lengths, min, iSq, row, wings);
    }

    /**
     * Turns start/end pairs into spans, so ranges needs an even length; for example {0, 3, 5, 9}
     * gives {3, 4}.
     */
    private static double[] rangeWidths(double[] ranges)
    {
        double[] d = new double[ranges.length / 2];
        for (int i = 0, j = 0; j < ranges.length;)
        {
            d[i++] = ranges[j + 1] - ranges[j];
            j += 2;
        }

        return d;
    }

    /**
     * Block table that takes the span of each range pair in both directions and lists every
     * combination: 2 spans in ranges0 and 3 in ranges1 give 6 intervals. flags stays 0, so no
     * border is drawn, and no wings are shown.
     */
    StatsPanel(PalletSpecPanel own, String title, double width, double[] ranges0, double[] ranges1, int iBlocks,
            QuanenorLayout row, double[] wings)
    {
        owner = own;
        fontSize = own.margin;
        layout = new StripLayout();
        fonts = (new ScaledFont[] {
            Theme.plainFont12, Theme.boldFont12
        }
        );
        colors = (new Color[] {
            Color.BLACK, Theme.darkGray
        }
        );
        this.title = title;
        subtitle = "  (" + LengthUnit.commitChange() + ")";
        addStatsLine(null, null);
        labels[0] = PalletLabels.blocksLabel.getDisplayText();
        labels[1] = StringerPanel.heightText.getDisplayText();
        // -- block lengths --
        double[] widths0 = rangeWidths(ranges0);
        double[] widths1 = rangeWidths(ranges1);
        Interval[] intervals;
        int index0;
        // The inner loop runs over ranges1, so intervals are in ranges0-major order before
        // sorting. Each interval gets the ranges1 span as its first value and the ranges0 span as
        // its second.
        intervals = new Interval[widths0.length * widths1.length];
        index0 = 0;
        for (int iInterval0 = 0; iInterval0 < widths0.length; iInterval0++)
        {
            double width0 = widths0[iInterval0];
            for (int iInterval1 = 0; iInterval1 < widths1.length; iInterval1++)
                intervals[index0++] = new Interval(own, widths1[iInterval1], width0);

        }

        setItems(intervals, width);
    }

    /**
     * Takes ready-made intervals. The raw list may hold only Interval objects, since toArray into
     * an Interval array fails on any other element type. flags 0 means no border.
     */
    StatsPanel(PalletSpecPanel own, String title, String name0, String name1, double width, ArrayList intervalList, int iSq,
            QuanenorLayout row, double[] wings)
    {
        owner = own;
        fontSize = own.margin;
        layout = new StripLayout();
        fonts = (new ScaledFont[] {
            Theme.plainFont12, Theme.boldFont12
        }
        );
        colors = (new Color[] {
            Color.BLACK, Theme.darkGray
        }
        );
        flags = 0;
        this.title = title;
        subtitle = "  (" + LengthUnit.commitChange() + ")";
        addStatsLine(row, wings);
        labels[0] = name0;
        labels[1] = name1;
        Interval[] intervals = new Interval[intervalList.size()];
        intervalList.toArray(intervals);
        setItems(intervals, width);
    }

    /**
     * Adds the first layout line. With a row, the leading span is its first left edge and the
     * trailing span is trailingSpace(). Either span above 1e-5 shows the wings label, and a second
     * value appears only when the spans differ by more than 1e-5: spans 2 and 2 show one value,
     * spans 2 and 3 show both.
     */
    private void addStatsLine(QuanenorLayout row, double[] wings)
    {
        if (row != null)
        {
            double span0 = row.getLeftEdge(0);
            double span1 = row.trailingSpace();
            if (wings != null)
            {
                // wings[1] is used as a position along the row, so the trailing part is
                // totalLength - wings[1]; with wings = {0, totalLength} both spans are unchanged.
                span0 -= wings[0];
                span1 -= row.totalLength() - wings[1];
            }
            if (1.0E-5D < span0 || 1.0E-5D < span1)
            {
                header = "   " + PalletLabels.wingsLabel.getDisplayText() + " ";
                detail = LengthUnit.formatInches(span0);
                if (1.0E-5D < Math.abs(span0 - span1))
                    detail += ", " + LengthUnit.formatInches(span1);
            }
        }
        // -- construct layout --
        if (header != null)
        {
            String[] line0 =
            {
                title, subtitle, header, detail
            }

            ;
            layout.addLabels(line0, StripLayout.longFlags);
        } else
        {
            String[] line0 =
            {
                title, subtitle
            }

            ;
            layout.addLabels(line0, StripLayout.shortFlags);
        }
    }

    /**
     * Shared tail of most constructors. It adds a spacer, completes the column headers, groups the
     * intervals under one formatted width, adds the table, and sets the preferred size measured at
     * width 500 with the owner's margin.
     */
    private void setItems(Interval[] intervals, double width)
    {
        layout.addSpacer(2, 4);
        labels[2] = PalletLabels.widthLabel.getDisplayText();
        labels[3] = PalletLabels.lengthLabel.getDisplayText();
        groupRows(intervals, LengthUnit.formatValue(width, 0, 3));
        int[][] gaps =
        {
            {
                1, 4
            }

            ,
            {
                1, 2
            }

        }
        ;
        layout.addTable(labels, gaps, lines);
        setPreferredSize(layout.measure(500, owner.margin).getSize());
    }

    /**
     * Sorts in place, then run-length counts neighbours whose ends compare equal, emitting one row
     * per run through Interval.toCells. Only adjacent matches are counted, so grouping relies on
     * the sort placing them together; sorted a, a, b gives rows (a, 2) and (b, 1). An empty array
     * fails at intervals[0].
     */
    private void groupRows(Interval[] intervals, String width)
    {
        Arrays.sort(intervals);
        ArrayList list = new ArrayList();
        Interval ra = intervals[0];
        int n = 1;
        for (int index = 1; index < intervals.length; index++)
        {
            Interval rb = intervals[index];
            if (ra.compareEnds(rb) == 0)
            {
                n++;
                continue;
            }
            list.add(Interval.toCells(ra, n, width));
            ra = rb;
            n = 1;
        }

        // The last run is never flushed inside the loop, so it is added here.
        list.add(Interval.toCells(ra, n, width));
        lines = new String[list.size()][];
        list.toArray(lines);
    }

    /**
     * Same grouping as groupRows but with every count doubled, used when both widths are equal: a
     * run of 3 is shown as 6.
     */
    private void groupRowsDoubled(String width, Interval[] intervals)
    {
        Arrays.sort(intervals);
        ArrayList list = new ArrayList();
        Interval ra = intervals[0];
        int n = 1;
        for (int i1 = 1; i1 < intervals.length; i1++)
        {
            Interval rb = intervals[i1];
            if (ra.compareEnds(rb) == 0)
            {
                n++;
                continue;
            }
            list.add(Interval.toCells(ra, 2 * n, width));
            ra = rb;
            n = 1;
        }

        list.add(Interval.toCells(ra, 2 * n, width));
        lines = new String[list.size()][];
        list.toArray(lines);
    }

    /**
     * Same grouping as groupRows, but each run yields two rows with the same count, first with v0
     * and then with v1, so 3 runs give 6 rows.
     */
    private void groupRowPairs(Interval[] intervals, String v0, String v1)
    {
        Arrays.sort(intervals);
        ArrayList list = new ArrayList();
        Interval ra = intervals[0];
        int n = 1;
        for (int index = 1; index < intervals.length; index++)
        {
            Interval rb = intervals[index];
            if (ra.compareEnds(rb) == 0)
            {
                n++;
                continue;
            }
            list.add(Interval.toCells(ra, n, v0));
            list.add(Interval.toCells(ra, n, v1));
            ra = rb;
            n = 1;
        }

        list.add(Interval.toCells(ra, n, v0));
        list.add(Interval.toCells(ra, n, v1));
        lines = new String[list.size()][];
        list.toArray(lines);
    }

    /**
     * Sets both fonts for the current fontSize, puts the bold one on g2 and returns its metrics.
     * At the owner's default size the shared theme fonts are reused; any other size builds new
     * Dialog fonts.
     */
    private FontMetrics fitFonts(Graphics2D g2)
    {
        if (fontSize == owner.margin)
        {
            fonts[0] = Theme.plainFont12;
            fonts[1] = Theme.boldFont12;
        } else
        {
            fonts[0] = new ScaledFont(ScaledFont.FONT_DIALOG, 0, fontSize);
            fonts[1] = new ScaledFont(ScaledFont.FONT_DIALOG, ScaledFont.STYLE_BOLD, fontSize);
        }
        g2.setFont(fonts[1].getFont());
        return g2.getFontMetrics();
    }

    @Override
    public final void paintComponent(Graphics graphics)
    {
        Graphics2D g2 = (Graphics2D)graphics;
        // -- text layout --
        int width = getWidth();
        int height = getHeight();
        // Fitting and arrangement are redone only when the size changed; otherwise the previous
        // arrangement is painted again.
        if (width != cachedWidth || height != cachedHeight)
        {
            cachedWidth = width;
            cachedHeight = height;
            // The text area starts 2 pixels inside each edge; row 0 is the x range and row 1 the y
            // range.
            int[][] bounds = {
                {
                    2, width - 2
                }

                ,
                {
                    2, height - 2
                }
            };
            int kk;
            if (ScreenScale.isLargeScreen)
                kk = 2;
            else
                kk = 1;
            // Sides with a border lose a further 1 pixel, or 2 on large screens. For example width
            // 200 with flags 1 on a normal screen gives x from 2 to 197, so w = 195.
            if ((flags & 8) != 0)
                bounds[1][0] += kk;
            if ((flags & 2) != 0)
                bounds[1][1] -= kk;
            if ((flags & 4) != 0)
                bounds[0][0] += kk;
            if ((flags & 1) != 0)
                bounds[0][1] -= kk;
            int w = bounds[0][1] - bounds[0][0];
            int h = bounds[1][1] - bounds[1][0];
            // When the height does not fit, the loop first retries with flag2 false at the same
            // size. Only if that also fails does it lower fontSize by one and return to flag2
            // true. Example: h = 100, totalSize(true, 12) = 120 and totalSize(false, 12) = 105
            // drop the font to 11. Once the height fits, or fontSize is 1 with flag2 false, the
            // font keeps shrinking while w is below layout.maxHeight(fm) and fontSize exceeds 1.
            // Then the layout is arranged and the loop ends.
            boolean flag1 = true;
            boolean flag2 = true;
            // Fitting restarts from the default size each time, so the font can grow back after
            // the panel is enlarged.
            fontSize = owner.margin;
            FontMetrics fm = fitFonts(g2);
            // shrink the font until the layout fits the bounds
            while (flag1) 
                if (h < layout.totalSize(flag2, fontSize) && (flag2 || fontSize > 1))
                    if (!flag2)
                    {
                        fontSize--;
                        fm = fitFonts(g2);
                        flag2 = true;
                    } else
                    {
                        flag2 = false;
                    } else
                if (w < layout.maxHeight(fm) && fontSize > 1)
                {
                    fontSize--;
                    fm = fitFonts(g2);
                    flag2 = true;
                } else
                {
                    flag1 = false;
                    // Runs only here, with the fitted bounds and the graphics whose font fitFonts
                    // last set.
                    layout.arrange(bounds, g2);
                }
        }
        // The cached size equals the current size at this point, since the check above updates it.
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, cachedWidth, cachedHeight);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.BLACK);
        int iSq = flags;
        int dx = 1;
        int dy = 1;
        // On large screens lines are 2 pixels wide and the border is pulled in by 2, matching the
        // larger text inset.
        if (ScreenScale.isLargeScreen)
        {
            dx = 2;
            dy = 2;
            g2.setStroke(new BasicStroke(2.0F));
        }
        // -- draw border --
        int i2 = cachedWidth - dx;
        // Right and bottom lines sit at size minus line width so they stay inside the panel.
        int i3 = cachedHeight - dy;
        if ((iSq & 8) != 0)
            g2.drawLine(0, 0, i2, 0);
        if ((iSq & 2) != 0)
            g2.drawLine(0, i3, i2, i3);
        if ((iSq & 4) != 0)
            g2.drawLine(0, 0, 0, i3);
        if ((iSq & 1) != 0)
            g2.drawLine(i2, 0, i2, i3);
        // -- draw text --
        g2.setColor(colors[1]);
        // layout.paint receives both the font and color arrays; the bold face and colors[1] are
        // set on g2 first.
        g2.setFont(fonts[1].getFont());
        layout.paint(fonts, colors, g2);
    }

}

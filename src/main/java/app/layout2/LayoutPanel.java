/*
 * Positions a column of item components beside a content panel, and does so inside paintComponent.
 * Components join through addItem and setContent. setMargin must come before setContent, since the
 * margin is passed on only at that point. Painting fills the panel white, sizes the content panel,
 * lets the content paint and measure itself, then sets item x from alignment and item y by sharing
 * spare height among weights. Nothing is placed until content is set.
 */
package app.layout2;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

// It provides a vertical, centered splitter, and the content area.
//
public final
class LayoutPanel

extends JPanel {

  /**
   * Raw list of LayoutItem in insertion order, which is also their top-to-bottom order.
   */
  private ArrayList items = new ArrayList ();

  private Content content;
  private JPanel contentPanel;

  private int margin = 0;

  public final void addItem (LayoutItem item) {
    items.add (item);
    add (item.component);
  }

  public final void setMargin (int margin) {
    this.margin = margin;
  }
  
  public final void setContent (Content content) {
    this.content = content;
    content.setMargin (margin);
    contentPanel = content.createPanel ();
    add (contentPanel);
  }
  
  public final Content getContent () {
    return content;
  }
  
  @Override
  public final void paintComponent (Graphics g) {
    int w = getWidth ();
    int h = getHeight ();

    g.setColor (Color.WHITE);
    g.fillRect (0, 0, w, h);

    if (content != null) {

      ArrayList items = this.items;
      int maxW = 0;
      for (Iterator it1 = items.iterator (); it1.hasNext ();) {
        LayoutItem item1 = (LayoutItem)it1.next ();
        // Widths come from each component's current size plus padding.
        boolean usePreferred = false;
        int cw = usePreferred ?
            item1.component.getPreferredSize ().width :
            item1.component.getWidth ();
        cw += item1.padding;
        maxW = Math.max (maxW, cw);
      }
      // Content gets the full width minus the widest item column.
      contentPanel.setSize (w - maxW, h);
      
      int cw = contentPanel.getWidth ();
      int ch = contentPanel.getHeight ();
      content.paint2 (cw, ch, g);
      
      int marginW = content.measure (ch, g);
      // For example, w 500, maxW 100 and marginW 40 give left 180 and center 280, so the column
      // spans 180 to 280.
      int left = (w - maxW - marginW) / 2;
      int center = left + maxW;
      int innerLeft = center - maxW;
      int innerRight = center;
      for (Iterator it2 = items.iterator (); it2.hasNext ();) {
        LayoutItem next = (LayoutItem)it2.next ();
        switch (next.alignment) {
          case 0:
            next.x = innerLeft + next.padding;
            break;
          case 1:
            next.x = innerRight - next.component.getWidth () - next.padding;
            break;
          case 2:
            next.x = (innerRight - innerLeft - next.component.getWidth ()) / 2;
            next.x += innerLeft;
            break;
        }
      }
      
      items = this.items;
      int y = 0;
      int itemCount = items.size ();
      double[] gaps = new double [itemCount + 1];
      int[] itemHeights = new int [itemCount];
      int totalHeight = 0;
      double totalGaps = 0.0;
      for (int i = 0; i < itemCount; i++) {
        LayoutItem item = (LayoutItem)items.get (i);
        int ch2 = item.component.getHeight ();
        totalHeight += ch2;
        itemHeights [i] = ch2;
        double gap = item.weight;
        totalGaps += gap;
        gaps [i] = gap;
      }
      // Adds a trailing gap of weight 2 below the last item.
      gaps[gaps.length - 1] = 2.0;
      totalGaps += 2.0;
      int spaceLeft = h - totalHeight;
      int[] gaps2 = new int [gaps.length];
      if (spaceLeft > 0) {
        // scale is weight per pixel, each gap gets the floor of its share, and the leftover
        // fraction stays in gaps. For example, weights 1, 1 and 2 with 10 free pixels give scale
        // 0.4, pixels 2, 2 and 5, remainders 0.2, 0.2 and 0, and one pixel left over.
        double scale = totalGaps / spaceLeft;
        for (int i = 0; i < gaps.length; i++) {
          gaps2[i] = (int)(gaps[i] / scale);
          spaceLeft -= gaps2[i];
          gaps[i] -= scale * gaps2[i];
        }
        // Remainders are not lowered after an award, so every leftover pixel goes to the same gap,
        // the first with the largest remainder. In the example above that is gap 0, which ends at
        // 3. When spaceLeft is not positive, all gaps stay 0.
        while (spaceLeft > 0) {
          int maxIndex = 0;
          double maxGap = gaps[0];
          for (int i = 1; i < gaps.length; i++) {
            if (maxGap < gaps[i]) {
              maxIndex = i;
              maxGap = gaps[i];
            }
          }
          gaps2[maxIndex]++;
          spaceLeft--;
        }
      }
      for (int i = 0; i < itemCount; i++) {
        LayoutItem item = (LayoutItem)items.get (i);
        // Each item sits below its own gap, and the trailing gap only takes up space under the
        // last item.
        y += gaps2[i];
        item.y = y;
        y += itemHeights[i];
      }
      
      for (Iterator it8 = this.items.iterator (); it8.hasNext ();) {
        LayoutItem next = (LayoutItem)it8.next ();
        next.component.setLocation (next.x, next.y);
      }
      
      contentPanel.setLocation (center, 0);
    }
  }

}

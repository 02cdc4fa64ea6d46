/*
 * Pairs one Swing component with position, alignment, weight and padding values.
 */
package app.layout2;

import javax.swing.JComponent;

public final
class LayoutItem {

  JComponent component;
  int x = 0;
  int y = 0;
  int alignment = 0;
  double weight = 0;
  /**
   * The constructor leaves padding at 2 and x and y at 0.
   */
  int padding = 2;

  public LayoutItem (int dir, int align, double weight, JComponent component) {
    this.alignment = align;
    this.weight = weight;
    this.component = component;
  }

}

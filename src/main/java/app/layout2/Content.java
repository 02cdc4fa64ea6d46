package app.layout2;

import java.awt.Graphics;

import javax.swing.JPanel;

public
interface Content {

  public
  JPanel createPanel ();

  // Panel will have this size. Assume that the top left corner is (0, 0).
  public
  void paint2 (int panelWidth, int panelHeight, Graphics g);

  // The small strip of necessary content.
  public
  int measure (int panelHeight, Graphics g);
  
  public
  void setMargin (int margin);
  
  public
  void bindSink (int item, ValueSink sink);
  
  public
  void setScale (double scale);

  public
  void refresh ();

}

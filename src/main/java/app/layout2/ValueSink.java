/*
 * Receives a numeric value tagged with an integer id.
 */
package app.layout2;

public
interface ValueSink {

  public
  void setValue (int id, double value);

}

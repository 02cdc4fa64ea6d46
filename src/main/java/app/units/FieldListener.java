/*
 * Callback pair for field values: validate returns a String, onValueChanged receives updates.
 */
package app.units;

public abstract interface FieldListener
{
  public abstract String validate(Object paramObject);
  
  public abstract void onValueChanged(Object paramObject);
}

/*
 * Contract for state read from a SaveFile that can be reset and checked for changes.
 */
package app.drarerio;

public interface Persistable {
  public void read(SaveFile file);
  public boolean readAt(int index, SaveFile file);
  public void reset();
  public boolean hasChanged();
}

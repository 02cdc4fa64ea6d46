package ui;

/**
 * Receives state changes reported by a ComponentHolder.
 **/
public interface Callback
{
  public abstract void onStateChange(Object owner,  int index );
}

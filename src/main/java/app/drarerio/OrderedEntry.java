package app.drarerio;

/**
 * Wraps a Persistable with an int order value for
 * sorting purposes.
 */

public final class OrderedEntry
        implements Comparable {
                    /** Int value for sorting */
  private int order;
                    /** Persistable object under sorting */
  private Persistable target;

  /**
   * Constructor
   * @param order int value for sorting
   * @param target Persistable object under sorting
   */
  public OrderedEntry(int order, Persistable target)
  {
    this.order = order;
    this.target = target;
  }

  /**
   * Target getter
   * @return Persistable object undergoing sort
   */
  public final Persistable getTarget()
  { return target;
  }

  /**
   * Sorting order
   * @return int sort value
   */
  public final int getOrder()
  { return order;
  }

  /**
   * Has the target read from the save file using the order value
   * @param file save file to read from
   */
  public final void apply(SaveFile file)
  {
    target.readAt(order, file);
  }

  /**
   * Sorting order for ordered Persistable items
   * @param object to be sorted
   * @return int ordering value
   */
  @Override
  public final int compareTo(Object object)
  {
    OrderedEntry entry = (OrderedEntry)object;
    return this.order - entry.order;
  }
}

package app.quanenor;

public interface Span {
    /**
     * @return the center of the span
     */
    public double getCenter();

    /**
     * @return this.width
     */
    public double getWidth();

    /**
     * @return the number of pieces in the span
     */
    public int getCount();

    /**
     * @return the width the span had before any piece was cut off
     */
    public double getFullWidth();

    /**
     * @return whether the span is an edge
     */
    public boolean isEdge();
}

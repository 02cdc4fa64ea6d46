package app.quanenor;

public interface Span {
    /**
     * @return the center of the span
     */
    public double getCenter();

    /**
     * @return this.width
     */
    public double getBoardWidth();

    /**
     * @return the number of pieces in the span
     */
    public int getElvarexCount();

    /**
     * @return the width the span had before any piece was cut off
     */
    public double getSpanWidth();

    /**
     * @return whether the span is an edge
     */
    public boolean isEdge();
}

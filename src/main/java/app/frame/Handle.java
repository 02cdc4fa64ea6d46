/*
 * Sortable reference to one entry of the owner's gNodes array, addressed by index. loadForward or
 * loadReverse copies the node's xCoord and bias into valueA and valueB, in either order. compareTo
 * sorts on that copy, so one of the two must run before sorting. The write methods always set the
 * node's region but change a coordinate only when the matching flag allows it. The getters read
 * the node directly.
 */
package app.frame;

final class Handle implements Comparable
{
    private int index;
    private boolean hasOffset;
    boolean enabled;
    private double valueA;
    private double valueB;
    private RackAnalyzer owner;
    Handle(RackAnalyzer analyzer, int i)
    {
        hasOffset = false;
        enabled = false;
        valueA = 0.0;
        valueB = 0.0;
        owner = analyzer;
        index = i;
    }

    /**
     * Only this form sets hasOffset, so only these handles can change bias through writeB; enabled
     * still starts false.
     */
    Handle(RackAnalyzer analyzer, boolean flag, boolean flag1, int i)
    {
        hasOffset = false;
        enabled = false;
        valueA = 0.0;
        valueB = 0.0;
        owner = analyzer;
        index = i;
        hasOffset = true;
        enabled = false;
    }

    final void loadForward()
    {
        valueA = owner.gNodes[index].xCoord;
        valueB = owner.gNodes[index].bias;
    }

    final void loadReverse()
    {
        valueA = owner.gNodes[index].bias;
        valueB = owner.gNodes[index].xCoord;
    }

    final void writeA(int i, double value)
    {
        owner.gNodes[index].setRegion(i);
        if(enabled)
            owner.gNodes[index].xCoord = value;
    }

    final void writeB(int i, double value)
    {
        owner.gNodes[index].setRegion(i);
        if(hasOffset)
            owner.gNodes[index].bias = value;
    }

    final double getValueA()
    {
        return owner.gNodes[index].xCoord;
    }

    final double getValueB()
    {
        return owner.gNodes[index].bias;
    }

    /**
     * Orders by the copied valueA alone; equal valueA gives 0 whatever valueB holds.
     */
    public final int compareTo(Object obj)
    {
        Handle other = (Handle)obj;
        int i = 0;
        double diff;
        if((diff = valueA - other.valueA) < 0.0)
            i--;
        else
        if(0.0 < diff)
            i++;
        else
        {
            double ownSecondary = valueB;
            double otherSecondary = other.valueB;
        }
        return i;
    }
}

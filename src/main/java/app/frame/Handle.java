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
        valueA = owner.gNodes[index].key;
        valueB = owner.gNodes[index].spanSum;
    }

    final void loadReverse()
    {
        valueA = owner.gNodes[index].spanSum;
        valueB = owner.gNodes[index].key;
    }

    final void writeA(int i, double value)
    {
        owner.gNodes[index].prepare(i);
        if(enabled)
            owner.gNodes[index].key = value;
    }

    final void writeB(int i, double value)
    {
        owner.gNodes[index].prepare(i);
        if(hasOffset)
            owner.gNodes[index].spanSum = value;
    }

    final double getValueA()
    {
        return owner.gNodes[index].key;
    }

    final double getValueB()
    {
        return owner.gNodes[index].spanSum;
    }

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

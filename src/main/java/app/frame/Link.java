package app.frame;

/**
 * A frame element tied to a spring node. Links sort by their node, so that an
 * element's link finds the spring link of the same node and takes its target,
 * the number of spring values gathered at that node.
 */
final class Link implements Comparable
{
	private Spring node;
	private int index;
	double target;

	Link(FrameElement element, Spring node, int index)
	{
		this.node = node;
		this.index = index;
		this.target = index;
	}

	final int entryIndex()
	{
		return index;
	}

	public final int compareTo(Object other)
	{
		Spring otherNode = ((Link) other).node;
		int order = Double.compare(node.xCoord, otherNode.xCoord);
		if (order == 0)
			order = Double.compare(node.yCoord, otherNode.yCoord);
		if (order == 0)
			order = Integer.compare(System.identityHashCode(node), System.identityHashCode(otherNode));
		return order;
	}
} // end of class Link

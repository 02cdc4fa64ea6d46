/*
 * Pairs a source item with a target item and holds an optional array of points for the pair; links
 * sort by their source items only.
 */
package app.pallet3;

import app.i18n.SimpleItem;

public final class Link implements Comparable {
	private SimpleItem from, to;
	private double[] points;
	
	public Link(SimpleItem from, SimpleItem to) {
		this.from = from;
		this.to = to;
	}
	
	public final void setPoints(SimpleItem caption, double[] points) {
		// Points are stored only when the caption has the same text as the target; otherwise the
		// call changes nothing.
		if (to.sameTextAs(caption))
			this.points = points;
	}
	
	public final double[] getPoints() {
		return points;
	}
	
	public final SimpleItem getFrom() {
		return from;
	}
	
	public final SimpleItem getTo() {
		return to;
	}
	
	@Override
	public final String toString() {
		return from + " -> " + to;
	}
	
	@Override
	public final int compareTo(Object o) {
		Link link = (Link) o,
			 self = this;
		
		return self.from.compareEntries(link.from);
	}
}

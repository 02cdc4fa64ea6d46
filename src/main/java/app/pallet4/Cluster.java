/*
 * Groups samples under a head sample; addMember sets the sample's offset bit in members and bumps
 * count, addUnmarked only bumps count, and both point the sample back at this cluster.
 */
package app.pallet4;

import java.util.BitSet;

final class Cluster {
	String text;
	Sample head = null;
	int count = 0;
	BitSet members = new BitSet(12);

	Cluster(GraphPanel outer, int index, Sample sample) {
		head = sample;
		text = new StringBuilder().append(index).toString();
	}

	Cluster(GraphPanel outer, Sample sample) {
		head = sample;
		members.set(sample.offset);
	}

	final void addMember(Sample sample) {
		sample.group = this;
		members.set(sample.offset);
		++count;
	}

	final void addUnmarked(Sample sample) {
		sample.group = this;
		++count;
	}
}

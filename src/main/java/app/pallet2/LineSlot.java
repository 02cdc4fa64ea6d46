/*
 * Holds a slot number and a part index looked up from the panel, and maps an amount to the
 * ChannelPair flag that applies to it.
 */
package app.pallet2;

import app.pallet3.ChannelPair;

final class LineSlot
{
	boolean hasLoad = false;
	int index;
	private int slot;

	LineSlot(LumberSelectionPanel cell, int amount, int search)
	{
		slot = amount;
		index = cell.groupIndex[search];
		ChannelPair[] channelPairs = cell.partModels;
		int item2 = index;
		hasLoad = cell.partModels[index].hasSecondary();
	}

	/**
	 * With a secondary, the slot gets the primary flag and slot+1 the secondary; without one, only
	 * the slot gets both flags; any other amount returns -1.
	 */
	final int stateFor(int amount)
	{
		int inputOutputState = -1;
		if ( hasLoad )
		{
			if ( amount == slot )
				inputOutputState = ChannelPair.FLAG_PRIMARY;
			else if ( slot + 1 == amount )
				inputOutputState = ChannelPair.FLAG_SECONDARY;
		}
		else if ( amount == slot )
			inputOutputState = ChannelPair.FLAG_BOTH;
		return inputOutputState;
	}
}

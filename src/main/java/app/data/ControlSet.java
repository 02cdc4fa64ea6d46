/*
 * Keeps twenty-four boolean state items, each built with its own key number, and gathers them into
 * one array that every persistence call works on. Reading, resetting, change checks and indexed
 * reads are all handed to the static StateItem helpers together with that array, so this class
 * holds no persistence logic of its own. A few accessors read or set single items directly.
 */
package app.data;

import app.drarerio.BooleanItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;

/**
* A persistable set of <code>boolean</code> state items.
*/
public final class ControlSet implements Persistable {
	private BooleanItem
			toggle5100 = new BooleanItem(5100),
			toggle5200 = new BooleanItem(5200),
			toggle5300 = new BooleanItem(5300),
			toggle5400 = new BooleanItem(5400),
			toggle5500 = new BooleanItem(5500),
			toggle5600 = new BooleanItem(5600),
			toggle5700 = new BooleanItem(5700),
			toggle5800 = new BooleanItem(5800),
			toggle5900 = new BooleanItem(5900),

			toggle6000 = new BooleanItem(6000),
			toggle6100 = new BooleanItem(6100),
			toggle6200 = new BooleanItem(6200),
			toggle6300 = new BooleanItem(6300),
			toggle6400 = new BooleanItem(6400),

			toggle6500 = new BooleanItem(6500),
			toggle6600 = new BooleanItem(6600),
			toggle6700 = new BooleanItem(6700),
			toggle6800 = new BooleanItem(6800),
			toggle6900 = new BooleanItem(6900),
			toggle7000 = new BooleanItem(7000),
			toggle7100 = new BooleanItem(7100),
			toggle7200 = new BooleanItem(7200),
			toggle7300 = new BooleanItem(7300),

			toggle7400 = new BooleanItem(7400);

	/**
	 * Field initializers and the instance block run in textual order, so this array is filled only
	 * after every item above exists; its order is the order each StateItem helper sees, including
	 * the index used by readAt.
	 */
	private StateItem[] toggles;

	{
		toggles = new StateItem[] {
				toggle5100, toggle5200, toggle5300, toggle5400, toggle5500,
				toggle5600, toggle5700, toggle5800, toggle5900,

				toggle6000, toggle6100, toggle6200, toggle6300, toggle6400,
				toggle6500, toggle6600, toggle6700, toggle6800, toggle6900,
				toggle7000, toggle7100, toggle7200, toggle7300,

				toggle7400

		};

		// Runs once per instance, before the constructor body, and passes this set along with the
		// full array.
		StateItem.writeDefaults(toggles, this);
	}
	public ControlSet() {
		super();
	}

	public final void setMode(boolean val) {
		toggle5100.setValue(val);
	}

	public final boolean isMode() {
		return toggle5100.getValue();
	}

	// The argument is ignored; the item is always set to true.
	public final void activateE(boolean onFront) {
		toggle5500.setValue(true);
	}

	/**
	 * Like activateE, the argument is unused and the item is always set to true.
	 */
	public final void activateF(boolean onFront) {
		toggle5600.setValue(true);
	}

	public final void activateI(boolean onFront) {
		toggle5900.setValue(true);
	}

	public final boolean isToggleX() {
		return toggle7400.getValue();
	}

	@Override
	public final void read(SaveFile reader) {
		StateItem.writeAll(toggles, reader);
	}

	@Override
	public final void reset() {
		StateItem.saveAll(toggles);
	}

	@Override
	public final boolean hasChanged() {
		return StateItem.anyChanged(toggles);
	}

	@Override
	public final boolean readAt(int idx, SaveFile reader) {
		// The index and reader go to the helper unchanged, together with the same array.
		return StateItem.loadKey(toggles, idx, reader);
	}
}

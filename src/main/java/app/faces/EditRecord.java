/*
 * Stores one undoable edit made in StencilPanel. The constructor that is chosen sets kind, and
 * kind tells which array holds the data. The layers list holds faces, ints holds counts or color
 * parts, strings holds text or a font name, and doubles holds a saved position. Every constructor
 * first nulls all four holders and then fills only the one its kind needs. owner points back to
 * the panel so that the undo branch can reach that panel's controls.
 */
package app.faces;

import java.awt.Color;
import java.util.ArrayList;

// how StencilPanel holds a single change that undoButton's listener must reverse
final class EditRecord {
	int kind; // 0 sides, 2 remove all, 3 add, 4 text, 6 move, 7 color, 8 font
	/**
	 * Raw list of Face objects, used by kinds 2, 3 and 6; kind 6 always holds exactly one entry.
	 */
	ArrayList layers;
	int[] ints;
	String[] strings;
	double[] doubles;
	final StencilPanel owner;

	EditRecord(StencilPanel target, Face input) {
		owner = target;
		layers = null;
		ints = null;
		strings = null;
		doubles = null;
		kind = 3;
		addLayer(input);
	}

	private void addLayer(Face input) {
		layers = new ArrayList();
		layers.add(input);
	}

	/**
	 * Keeps the caller's list itself as a kind 3 record; loadStencilImage passes one face per
	 * placement, so a single undo step covers the whole batch.
	 */
	EditRecord(StencilPanel target, ArrayList input) {
		owner = target;
		layers = null;
		ints = null;
		strings = null;
		doubles = null;
		kind = 3;
		layers = input;
	}

	EditRecord(StencilPanel target, Face[] input) {
		owner = target;
		layers = null;
		ints = null;
		strings = null;
		doubles = null;
		kind = 2;
		layers = new ArrayList();
		for (int i = 0; i < input.length; i++) {
			layers.add(input[i]);
		}
	}

	EditRecord(StencilPanel target, String input) {
		owner = target;
		layers = null;
		ints = null;
		strings = null;
		doubles = null;
		kind = 4;
		strings = new String[1];
		strings[0] = input;
	}

	/**
	 * Kind 0 stores the check box to reselect on undo: 1 reselects the one box and any other value
	 * reselects the two box.
	 */
	EditRecord(StencilPanel target, int value) {
		owner = target;
		layers = null;
		ints = null;
		strings = null;
		doubles = null;
		kind = 0;
		ints = new int[1];
		ints[0] = value;
	}

	// for text color
	EditRecord(StencilPanel target, Color input) {
		owner = target;
		layers = null;
		ints = null;
		strings = null;
		doubles = null;
		kind = 7;
		// Only red, green and blue are kept, so the color rebuilt on undo is always opaque.
		ints = new int[3];
		ints[0] = input.getRed();
		ints[1] = input.getGreen();
		ints[2] = input.getBlue();
	}

	EditRecord(StencilPanel target, int id, String input) {
		owner = target;
		layers = null;
		ints = null;
		strings = null;
		doubles = null;
		kind = 8;
		strings = new String[1];
		strings[0] = input;
	}

	EditRecord(StencilPanel target, Face input, double[] values) {
		owner = target;
		layers = null;
		ints = null;
		strings = null;
		doubles = null;
		kind = 6;
		doubles = values;
		addLayer(input);
	}

}

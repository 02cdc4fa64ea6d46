/*
 * Holds a label, the board piece it refers to, an index, and the ElvarexPanel that owns the entry.
 */
package app.pallet2;

import javax.swing.JLabel;

import app.quanenor.BoardPiece;

final class LabelEntry {
	int index;
	JLabel label;
	BoardPiece target;
	final ElvarexPanel owner;

	LabelEntry(ElvarexPanel owner, JLabel label, BoardPiece target) {
		this.owner = owner;
		this.label = null;
		this.target = null;
		this.target = target;
		this.label = label;
	}
}

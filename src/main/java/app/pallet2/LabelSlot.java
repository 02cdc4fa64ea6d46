package app.pallet2;

import javax.swing.JLabel;

import app.quanenor.BoardPiece;

/**
* This class represents a model, label pairing.
*/
final class LabelSlot
{
    int index;
    JLabel label;
    BoardPiece model;
    final ElvarexPanel owner;

    LabelSlot(
        ElvarexPanel owner,
        JLabel label,
        BoardPiece model )
    {
        this.owner = owner;
        this.label = null;

        // Store the row data:
        this.model = model;

        // Store the GUI data:
        this.label = label;
    }
}

package elvarex;

import app.pallet3.GradeSelectionPanel;

/** The weight factor of the lumber of one channel: the specific gravity of its species and grade mix. */
final class Cell {
    private double weight;

    Cell(GradeSelectionPanel channel) {
        weight = channel.getGradeSet().getSpecificGravity();
    }

    final double getWeight() {
        return weight;
    }
} // end of class Cell

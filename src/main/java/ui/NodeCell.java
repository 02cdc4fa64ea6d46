package ui;

/**
 * This is a struct- or POJO-like cell for the tree panel
 */
final class NodeCell {
    String text;
    int x, y;
    int textWidth, boxWidth, ascent, descent;

    /**
     * Create a NodeCell to display a String
     */
    NodeCell (TreePanel panel, String text) {
        if (text == null) {
            text = "";
        }

        this.text = text;
    }
}

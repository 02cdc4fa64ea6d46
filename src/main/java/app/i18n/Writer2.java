/*
 * Declares a single write operation that is handed a MainPanel.
 */
package app.i18n;

import app.data.MainPanel;

public interface Writer2 {
    public void write( MainPanel mainPanel);
}

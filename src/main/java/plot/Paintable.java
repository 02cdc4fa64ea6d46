/*
 * Declares measuring against font metrics and painting onto a Graphics2D.
 */
package plot;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

public interface Paintable {

    public void measure(final FontMetrics metrics);

    public void paint(final Graphics2D graphics);
}

/*
 * Shows a fixed license-agreement text in a scrollable panel by wrapping a LicensePanel2, built
 * with this panel, in a scroll pane.
 */
package app.activation;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class LicensePanel extends JPanel {

	/**
	 * Field initializers run before the constructor body, so this text is already set when the
	 * panel is passed to LicensePanel2.
	 */
	String licenseText =
		"THIS AGREEMENT (“Agreement”) IS A LEGAL AGREEMENT BETWEEN YOU AND EXAMPLE VENDOR CORP. (“Licensor”). "
			+ "YOU SHOULD CAREFULLY READ THE FOLLOWING TERMS AND CONDITIONS BEFORE INSTALLING OR USING THE BEST PALLET SOFTWARE "
			+ "(INCLUDING ITS DOCUMENTATION) (TOGETHER, THE “Software”). BY USING THIS SOFTWARE, YOU AGREE TO THE TERMS OF THIS AGREEMENT. "
			+ "IF YOU DO NOT ACCEPT THE TERMS OF THIS AGREEMENT, YOU MAY NOT USE THE SOFTWARE. FOR PURPOSES OF THE PRECEDING SENTENCE, “USE” "
			+ "MEANS LOADING THE SOFTWARE INTO RAM AND/OR ONTO A COMPUTER HARD DRIVE, AS WELL AS INSTALLATION OF THE SOFTWARE ON A HARD "
			+ "DISK OR OTHER STORAGE DEVICE.";

	public LicensePanel() {
		super();
		this.setLayout(new BorderLayout());
		JScrollPane js = new JScrollPane(new LicensePanel2(this));

		// Under BorderLayout, add without a constraint puts the scroll pane in the center, so it
		// fills the panel.
		this.add(js);

	}
}

/*
 * Wraps a stress model in a renderer sized by its displacement prism.
 */
package app.design.params;

import app.constants.PalletRenderer;

public final class DefaultStressView extends PalletRenderer {
	
	public DefaultStressView(StressModel model) {
		super(true, model.computeDisplacement(), model);
	}

}

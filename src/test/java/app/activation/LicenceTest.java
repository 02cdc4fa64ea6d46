package app.activation;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LicenceTest {
	@Test
	public void withoutAVendorKeyTheProgramStaysOnTheActivationScreens() {
		ActivationWizard wizard = new ActivationWizard();
		assertFalse(wizard.checkLicense());
		assertFalse(wizard.isActivated());
	}
}

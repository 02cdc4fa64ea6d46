/*
 * Works out the activation state for activationId and records it in status, key, machineId, code
 * and expiration. A preference entry named from the id counts as a stored key unless the id is in
 * the revoked list. Otherwise the wizard's registryPath is found or created, stored key text is
 * read from the registry or preferences and verified by ActivationKey. remainingTime then turns
 * status and key into expiration.
 */
package app.activation;

import java.util.prefs.Preferences;

final class ActivationCheck {
	boolean activated;
	long activationId;
	int status;
	long expiration;
	ActivationKey key;
	String machineId;
	String code;
	private ActivationWizard app;

	ActivationCheck(ActivationWizard wizard, int i) {
		activated = false;
		activationId = 0L;
		status = 0;
		expiration = -1L;
		key = null;
		this.app = wizard;
	}

	final void checkActivation(long[] invalid) {

		// With no activation flag and a zero id nothing runs, so status stays 0 and expiration
		// stays -1.
		if (activated || 0 != activationId) {

			machineId = app.encodeLong(activationId);
			code = app.encodeSixBit(app.keyCodecB.multiply(activationId));

			boolean hasKey = false;
			Preferences userRoot = Preferences.userRoot();
			String keyName = app.encodeSixBit(app.keyCodecB
					.multiply(0x6550f07d78c7bd66L ^ activationId));

			String existingTimestamp = userRoot.get(keyName, "");

			// The empty default means a missing entry reads as no stored key.
			hasKey = 0 < existingTimestamp.length();
			if (hasKey) {
				// a stored key for a revoked id is cleared and treated as missing
				if (0 < invalid.length)
					for (int i = 0; i < invalid.length; i++) {
						if (activationId == invalid[i]) {
							app.clearStoredKey(activationId);
							hasKey = false;
							i = invalid.length;
						}
					}
			}
			if (hasKey)
				status = 6;

			if (!hasKey) {
				app.registryPath = app.findRegistrySubkey("", "Software");

				String subkey = null;
				// With no matching top key, both levels are created and subkey stays null, so no
				// stored code is read.
				if (app.registryPath == null) {
					app.createRegistryKey("Software\\WhiteAndCompany");
					app.createRegistryKey("Software\\WhiteAndCompany\\BestPallet");
					app.registryPath = "Software\\WhiteAndCompany\\BestPallet";
				} else {
					subkey = app.findRegistrySubkey(app.registryPath,
							"WhiteAndCompany");
					if (subkey == null) {
						app.registryPath += "\\WhiteAndCompany\\BestPallet";
						app.createRegistryKey(app.registryPath);
					} else {
						app.registryPath += ("\\" + subkey);
						subkey = app.findRegistrySubkey(
								app.registryPath, "BestPallet");
						// A missing last level is added to the path but not created, and subkey
						// stays null, so the read below is skipped.
						if (subkey == null)
							app.registryPath += "\\BestPallet";
						else
							app.registryPath += ("\\" + subkey);
					}
				}

				// the stored code is only read when the whole registry path already existed
				if (subkey != null) {

					String registryValue = app.readRegistryValue(
							app.registryPath, code);
					app.appendLog("activation code " + registryValue);

					if (registryValue == null || registryValue.length() == 0) {
						Preferences prefs = Preferences.userRoot();
						registryValue = prefs.get(code, "");
					}

					// When neither the registry nor preferences hold text, the status comes from
					// loadPurchaseCode.
					if (registryValue == null || registryValue.length() == 0)
						status = app.loadPurchaseCode();
					else {
						String keyText = registryValue.trim();
						if (0 < keyText.length()) {
							app.diagnostics.add("Activation code = " + keyText);
							key = new ActivationKey(app, this, keyText);
							// status becomes 1 only for a valid key with an expiration value;
							// otherwise it is left as it was.
							if (key.isValid()) {
								String regexpire = app.readRegistryValue(
										app.registryPath,
										"expiration");
								if (regexpire != null) {
									status = 1;
									key.addTime(regexpire);
								}
							}
						} else
							status = 2;
					}
				}
			}

			expiration = app.remainingTime(status, key);
		}
	}
}

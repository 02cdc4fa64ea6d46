/*
 * Parses key text and checks it against the owning ActivationCheck's activationId, leaving the
 * outcome in the invalid flag that isValid reads. Text of three comma-separated numbers is checked
 * by parseParts, which alone leads to setting the wizard's activatedFlag. A 32-character text is
 * unpacked six bits per character by decodeBits. Each check passes when keyCodecA.multiply of the
 * clear value equals keyCodecB.multiply of the decoded value, and addTime can later move
 * activatedTime forward.
 */
package app.activation;

import java.util.Arrays;

final class ActivationKey {
	final ActivationWizard app;
	private ActivationCheck check;
	String keyText;
	long activatedTime;
	private boolean invalid;
	private boolean idValid;
	private boolean timeValid;

	ActivationKey(ActivationWizard wizard, ActivationCheck check, String text) {
		this.app = wizard;
		this.check = check;
		activatedTime = 0L;
		invalid = false;
		idValid = false;
		timeValid = false;
		keyText = text;
		String[] split = keyText.split(",");
		invalid = split.length != 3;
		if (!invalid) {
			parseParts(split);
			boolean test = idValid & timeValid;
			app.activatedFlag = test;
		} else if (keyText.length() == 32) {
			// binarySearch needs this alphabet in ascending byte order; a character's index in it
			// is that character's six-bit value.
			String code="0123456789:=ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
			byte[] bytesource = code.getBytes();
			invalid = false;
			
			byte[] bytes = keyText.getBytes();
			// Mask 64 takes all six bits of characters 0 to 9 and the top four bits of character
			// 10.
			long longA = decodeBits(0, bytes, 64, bytesource);
			if (!invalid) {
				long id = check.activationId;
				long idValue0 = app.keyCodecA.multiply(id);
				idValid = idValue0 == app.keyCodecB.multiply(longA);
				app.appendLog("flow flag = " + idValid);
				if (!idValid) {
					id ^= 0x14acaa397a6L;
					idValue0 = app.keyCodecA.multiply(id);
					idValid = idValue0 == app.keyCodecB.multiply(longA);
				}

				app.appendLog("id test " + idValue0 + " versus "
						+ app.keyCodecB.multiply(longA));

				invalid = !idValid;
				if (!invalid) {
					// Mask 4 starts with the low two bits of character 10, then takes characters
					// 11 to 20 and the top two bits of character 21.
					longA = decodeBits(10, bytes, 0x4, bytesource);

					// Mask 16 starts with the low four bits of character 21, then takes characters
					// 22 to 31 in full, so all 32 characters are used.
					long longB = decodeBits(21, bytes, 0x10, bytesource);

					if (activatedTime == 0L || longB < activatedTime) {
						activatedTime = longB;
						app.appendLog("1st activation " + activatedTime);
					}

					long timeValue0 = app.keyCodecA.multiply(activatedTime);
					timeValid = timeValue0 == app.keyCodecB.multiply(longA);
					app.appendLog(System.currentTimeMillis() + " time test "
							+ timeValue0 + " versus " + app.keyCodecB.multiply(longA));
					invalid = !timeValid;
					app.appendLog("exit activation " + activatedTime);
				}
			}
		}
		
	}

	// reads 64 bits from six-bit key characters, starting at character i with bit mask j
	private long decodeBits(int i, byte[] key, int j, byte[] code) {
		long longValue = 0;
		int t = j, bit = Arrays.binarySearch(code, key[i]);
		if (0 <= bit)
			for (int k = 0; k < 64; k++) {
				longValue <<= 1;
				// When the mask runs out, the next character is read and the mask restarts at 32;
				// the k < 63 test stops a read after the 64th bit.
				if (t == 1 && k < 63) {
					bit = Arrays.binarySearch(code, key[++i]);
					if (bit < 0) {
						invalid = true;
						app.appendLog("bad key data from "+
								(new String(code)));
						k = 64;
					}
					else
						t = 32;
				} else {
					t >>= 1;
				}
				if ((bit & t) != 0) {
					longValue |= 1L;
				}
			}
		else {
			invalid = true;
			app.appendLog("bad key data from "
					+ (new String(code)));
		}
		
		return longValue;
	}

	private void parseParts(String[] split) {
		for (int i = 0; i < split.length; i++) {
			split[i] = split[i].trim();
		}

		try {
			long idValue = Long.parseLong(split[0]);
			long idClear = check.activationId;
			long idValue0 = app.keyCodecA.multiply(idClear);
			long idCheck = app.keyCodecB.multiply(idValue);
			idValid = idValue0 == idCheck;
			invalid = !idValid;
			app.appendLog("id test result = " + idValid);
		} catch (NumberFormatException nfx) {
			invalid = true;
		}

		if (!invalid && idValid) {
			try {
				long timeValue = Long.parseLong(split[1]);
				activatedTime = Long.parseLong(split[2]);
				app.appendLog("3rd activation " + activatedTime);
				long timeValue0 = app.keyCodecA.multiply(activatedTime);
				timeValid = timeValue0 == app.keyCodecB.multiply(timeValue);
				app.appendLog("valid time test = " + timeValid);
				invalid = !timeValid;
				if (!timeValid)
					return;
				long days = (System.currentTimeMillis() - activatedTime) / (24 * 3600000);
				app.appendLog(days + " days since initial activation");
			} catch (NumberFormatException nfx) {
				invalid = true;
			}
		}
	}

	final void addTime(String s) {
		if (s.length() == 16) {
			long clock = 0;
			for (int i = 15; 0 <= i; --i) {
				// Each character's code less 101 is shifted in as four bits, last character first,
				// so charAt(0) ends up in the lowest four bits.
				int c = ((int) s.charAt(i)) - 101;
				clock = (clock << 4) | c;
			}
			long w = clock - activatedTime;
			// Only a forward move of at most 366 days is accepted, and it is capped at seven days:
			// a stored time ten days later advances activatedTime by seven days.
			if (0 <= w && w <= 366 * 24 * 3600_000L) {
				w = Math.min(w, 7 * 24 * 3600_000L);
				activatedTime += w;
			}
		} 
	}

	final boolean isValid() {
		return !invalid;
	}

}

package app.activation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

// The registry keys of the licence: a key path such as "Software\Company\Product" under
// HKEY_CURRENT_USER is the node of the same path in the user's Java preferences.
final class CellMouseHandler {

	private CellMouseHandler() {
	}

	private static Preferences nodeOf(String key) {
		return Preferences.userRoot().node(key.replace('\\', '/'));
	}

	private static boolean exists(String key) {
		try {
			return Preferences.userRoot().nodeExists(key.replace('\\', '/'));
		} catch (BackingStoreException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void store(Preferences node) {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String getValue(int hkey, String key, String name)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		String value = null;
		if (exists(key))
			value = nodeOf(key).get(name, null);
		return value;
	}

	static void setValue(int hkey, String key, String name, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Preferences node = nodeOf(key);
		node.put(name, value);
		store(node);
	}

	static List<String> listSubKeys(int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		List<String> names = new ArrayList<String>();
		if (exists(key)) {
			try {
				names.addAll(Arrays.asList(nodeOf(key).childrenNames()));
			} catch (BackingStoreException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return names;
	}

	static void createKey(int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		store(nodeOf(key));
	}
}//CellMouseHandler

/*
 * Reads string resources by name under the "string" type. The id comes from Resource.get, and the
 * text from Resources.getText followed by toString, so any styling spans are dropped. A missing
 * name or a read error is logged and gives null; the two-argument form substitutes the caller's
 * default for a missing name.
 */
package jp.co.sysalia.android;

/**
 * ResourceStringSupport.
 */
public class ResourceStringSupport extends ResourceRawSupport {
	/** key for "string" */
	protected static final String KEY_STRING = "string";

	/**
	 * @param key
	 * @return String
	 */
	public static String getString(String key) {
		if (!Resource.hasString(key)) {
			Logger.error(
					ResourceStringSupport.class,
					"getString",
					"key '%s' is not found.",
					key);
			return null;
		}

		try {
			return Resource.getContext().getResources().getText(
					Resource.get(KEY_STRING, key)).toString();
		}
		catch (Exception e) {
			Logger.error(
					ResourceStringSupport.class,
					"getString",
					"failed to get '%s'.",
					key);
			return null;
		}
	}

	/**
	 * @param key
	 * @param defaultValue
	 * @return String
	 */
	public static String getString(String key, String defaultValue) {
		// Only an absent name yields the default, while a name that exists but fails to load still
		// returns null.
		if (!Resource.hasString(key)) {
			return defaultValue;
		}

		return Resource.getString(key);
	}

	/**
	 * @return Class
	 */
	public static Class getStringClass() {
		return ClassUtil.getInnerClass(
				KEY_STRING,
				Resource.r);
	}

	/**
	 * @param name
	 * @return boolean
	 */
	public static boolean hasString(String name) {
		return Resource.has(KEY_STRING, name);
	}
}

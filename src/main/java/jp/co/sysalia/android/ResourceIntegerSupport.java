/*
 * Reads integer resources by name under the "integer" type, resolving the id with Resource.get and
 * reading the value from the context's Resources. The one-argument getter logs misses and failures
 * and returns -1. The two-argument form returns the caller's default when the name is absent and
 * otherwise delegates to Resource.getInteger.
 */
package jp.co.sysalia.android;

/**
 * ResourceIntegerSupport.
 */
public class ResourceIntegerSupport extends ResourceIdSupport {
	/** key for "integer" */
	protected static final String KEY_INTEGER = "integer";

	/**
	 * @param name
	 * @return int
	 */
	public static int getInteger(String name) {
		if (!Resource.hasInteger(name)) {
			Logger.error(
					ResourceIntegerSupport.class,
					"getInteger",
					"key '%s' is not found.",
					name);
			// -1 marks a missing name, and the same value is returned when the read below fails.
			return -1;
		}

		try {
			return Resource.getContext().getResources().getInteger(
					Resource.get(KEY_INTEGER, name));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		Logger.error(
				ResourceIntegerSupport.class,
				"getInteger",
				"failed to get '%s'.",
				name);
		return -1;
	}

	/**
	 * @param key
	 * @param defaultValue
	 * @return int
	 */
	public static int getInteger(String key, int defaultValue) {
		if (!Resource.hasInteger(key)) {
			return defaultValue;
		}

		return Resource.getInteger(key);
	}

	/**
	 * @return Class
	 */
	public static Class getIntegerClass() {
		return ClassUtil.getInnerClass(KEY_INTEGER, Resource.r);
	}

	/**
	 * @param name
	 * @return boolean
	 */
	public static boolean hasInteger(String name) {
		return Resource.has(KEY_INTEGER, name);
	}
}

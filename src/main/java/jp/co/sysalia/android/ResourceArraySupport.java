/*
 * Reads string-array resources by name under the "array" type. The whole-array getter checks the
 * name, resolves its id through Resource.get and reads the array from the context's Resources. The
 * indexed getter fetches the array through Resource.getStringArray and picks one element with
 * ArrayUtil.objectAt. Each miss or failure is logged and yields null.
 */
package jp.co.sysalia.android;

/**
 * ResourceArraySupport.
 */
public class ResourceArraySupport extends ResourceAnimSupport {
	/** key for "array" */
	protected static final String KEY_STRING_ARRAY = "array";

	/**
	 * @param name
	 * @param index
	 * @return String
	 */
	public static String getStringArray(String name, int index) {
		if (!Resource.hasStringArray(name)) {
			Logger.error(
					ResourceArraySupport.class,
					"getStringArray",
					"key '%s' is not found.",
					name);
			return null;
		}

		// How an out-of-range index is treated is left to ArrayUtil.objectAt.
		return ArrayUtil.objectAt(
				Resource.getStringArray(name), index);
	}

	/**
	 * @param key
	 * @return String[]
	 */
	public static String[] getStringArray(String key) {
		if (!Resource.hasStringArray(key)) {
			Logger.error(
					ResourceArraySupport.class,
					"getStringArray",
					"key '%s' is not found.",
					key);
			return null;
		}

		try {
			return Resource.getContext().getResources().getStringArray(
					Resource.get(KEY_STRING_ARRAY, key));
		}
		catch (Exception e) {
			// The error is printed, then logged below before null is returned.
			e.printStackTrace();
		}

		Logger.error(
				ResourceArraySupport.class,
				"getStringArray",
				"failed to get '%s'.", key);
		return null;
	}

	/**
	 * @return Class
	 */
	public static Class getStringArrayClass() {
		return ClassUtil.getInnerClass(
				KEY_STRING_ARRAY,
				Resource.r);
	}

	/**
	 * @param name
	 * @return boolean
	 */
	public static boolean hasStringArray(String name) {
		return Resource.has(KEY_STRING_ARRAY, name);
	}
}

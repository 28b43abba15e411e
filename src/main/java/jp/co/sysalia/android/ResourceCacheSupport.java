package jp.co.sysalia.android;

/**
 * ResourceCacheSupport.
 */
public class ResourceCacheSupport extends ResourceBase {
	/** cache */
	protected static HashMapEX cache = new HashMapEX();

	/**
	 * @param type
	 * @param name
	 * @return int
	 */
	public static int get(String type, String name) {
		// Ids are cached per "type.name" pair. The result of ResourceBase.get is stored without
		// checking its value, so later calls for the same pair always return that first result.
		if (Resource.hasCache(type, name)) {
			Logger.trace(ResourceCacheSupport.class, "get", "cache is hit.");
			return Resource.getCache(type, name);
		}

		int id = ResourceBase.get(type, name);
		Resource.setCache(type, name, id);
		return id;
	}

	/**
	 * @param type
	 * @param name
	 * @return int
	 */
	protected static int getCache(String type, String name) {
		// Gives -1 when the key is absent. get() checks hasCache first, so it never reaches this
		// default.
		return cache.getInteger(Resource.getCacheKey(type, name), -1);
	}

	/**
	 * @param type
	 * @param name
	 * @return String
	 */
	protected static String getCacheKey(String type, String name) {
		// For example, type "string" and name "title" give "string.title".
		return String.format("%s.%s", type, name);
	}

	/**
	 * @param type
	 * @param name
	 * @return boolean
	 */
	protected static boolean hasCache(String type, String name) {
		return cache.has(Resource.getCacheKey(type, name));
	}

	/**
	 * @param type
	 * @param name
	 * @param id
	 */
	protected static void setCache(String type, String name, int id) {
		cache.set(Resource.getCacheKey(type, name), id);
	}
}

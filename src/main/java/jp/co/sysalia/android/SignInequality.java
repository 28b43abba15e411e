package jp.co.sysalia.android;

/**
 * SignInequality.
 */
public abstract class SignInequality {
	/** val */
	protected String val = "0";

	/**
	 * @param val
	 */
	public SignInequality(double val) {
		this(StringUtil.format("%f", val));
	}

	/**
	 * @param val
	 */
	public SignInequality(float val) {
		this(StringUtil.format("%f", val));
	}

	/**
	 * @param val
	 */
	public SignInequality(int val) {
		this(StringUtil.format("%d", val));
	}

	/**
	 * @param val
	 */
	public SignInequality(long val) {
		this(StringUtil.format("%d", val));
	}

	/**
	 * @param val
	 */
	public SignInequality(String val) {
		this.val = val;
	}

	/**
	 * @param src
	 */
	public SignInequality(HashMapEX src) {
		// A null or empty map leaves val at its "0" initialiser.
		if (HashMapEX.empty(src)) {
			return;
		}

		// A map without "val" also yields "0".
		val = src.getString("val", "0");
	}

	/**
     * @param src
     * @return boolean
     */
	public static boolean is(HashMapEX src) {
		if (HashMapEX.empty(src)) {
			return false;
		}

		// Matches class names ending in GreaterThan, LessThan, GreaterThanEqualTo or
		// LessThanEqualTo. Only the end is anchored, so any package prefix is accepted.
		return StringUtil.preg_match(
				"(Greater|Less)Than(EqualTo|)$",
				src.getString("class", ""));
	}

	/**
	 * @return String
	 */
	public String getVal() {
		return val;
	}

	/**
	 * @return HashMapEX
	 */
	public HashMapEX serialize() {
		HashMapEX dest = new HashMapEX();
		dest.set("val", val);
		// The full class name is stored so that is() can recognise a serialized map.
		dest.set("class", getClass().getName());
		return dest;
	}

	/**
	 * @param key
	 * @return String
	 */
	public String sql(String key) {
		// With no value, "?" is passed, so the clause carries a bind placeholder in place of a
		// literal.
		return sql(key, "?");
	}

	/**
	 * @param key
	 * @param val
	 * @return String
	 */
	public String sql(String key, double val) {
		return sql(key, StringUtil.format("%f", val));
	}

	/**
	 * @param key
	 * @param val
	 * @return String
	 */
	public String sql(String key, float val) {
		return sql(key, StringUtil.format("%f", val));
	}

	/**
	 * @param key
	 * @param val
	 * @return String
	 */
	public String sql(String key, int val) {
		return sql(key, StringUtil.format("%d", val));
	}

	/**
	 * @param key
	 * @param val
	 * @return String
	 */
	public String sql(String key, long val) {
		return sql(key, StringUtil.format("%d", val));
	}

	/**
	 * @param key
	 * @param val
	 * @return String
	 */
	public abstract String sql(String key, String val);
}

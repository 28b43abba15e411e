package jp.co.sysalia.android;

public class HashMapEXDoubleSupport extends HashMapEXFloatSupport {
  private static final long serialVersionUID = 1L;

/**
 * double型を取得
 * 
 * @param key キー
 * @return double型
 */
public double getDouble(String key) {
  return getDouble(key, 0);
}

/**
 * double型を取得
 * 
 * @param key キー
 * @param defaultValue デフォルト値
 * @return double型
 */
public double getDouble(String key, float defaultValue) {
  // Returns the default when the key is missing or the value fails MathUtil.isDouble. The float
  // default is widened to double.
  if (!containsKey(key)) return defaultValue;
  if (get(key) == null) return defaultValue;
  if (!MathUtil.isDouble(get(key))) return defaultValue;
  return MathUtil.parseDouble(get(key));
}

/**
 * double型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(int key, double value) {
  return set(String.format("%d", key), value);
}

/**
 * double型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(long key, double value) {
  return set(String.format("%d", key), value);
}

/**
 * double型をセット
 * 
 * @param key キー
 * @param value 値
 */
public String set(String key, double value) {
  // Stored in full precision, e.g. 1.5 becomes "1.5" and 1e-7 becomes "1.0E-7".
  return put(key, String.valueOf(value));
}
}

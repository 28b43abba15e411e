package jp.co.sysalia.android;

public class HashMapEXFloatSupport extends HashMapEXIntegerSupport {
  private static final long serialVersionUID = 1L;

/**
 * float型を取得
 * 
 * @param key キー
 * @return float型
 */
public float getFloat(int key) {
  return getFloat(String.format("%d", key));
}

/**
 * float型を取得
 * 
 * @param key キー
 * @return float型
 */
public float getFloat(String key) {
  return getFloat(key, 0);
}

/**
 * float型を取得
 * 
 * @param key キー
 * @param defaultValue デフォルト値
 * @return float型
 */
public float getFloat(String key, float defaultValue) {
  // Returns the default when the key is missing or the value fails MathUtil.isFloat.
  if (!containsKey(key)) return defaultValue;
  if (get(key) == null) return defaultValue;
  if (!MathUtil.isFloat(get(key))) return defaultValue;
  return MathUtil.parseFloat(get(key));
}

/**
 * float型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(int key, float value) {
  return set(String.format("%d", key), value);
}

/**
 * float型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(long key, float value) {
  return set(String.format("%d", key), value);
}

/**
 * float型をセット
 * 
 * @param key キー
 * @param value 値
 */
public String set(String key, float value) {
  // Stored in full precision, e.g. 0.1f becomes "0.1" and 1e-7f becomes "1.0E-7".
  return put(key, String.valueOf(value));
}
}

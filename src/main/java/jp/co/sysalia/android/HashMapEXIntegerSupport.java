package jp.co.sysalia.android;

public class HashMapEXIntegerSupport extends HashMapEXLongSupport {
  private static final long serialVersionUID = 1L;

/**
 * int型を取得
 * 
 * @param key キー
 * @return int型
 */
public int getInteger(int key) {
  return getInteger(String.format("%d", key));
}

/**
 * int型を取得
 * 
 * @param key キー
 * @return int型
 */
public int getInteger(String key) {
  return getInteger(key, 0);
}

/**
 * int型を取得
 * 
 * @param key キー
 * @param defaultValue デフォルト値
 * @return int型
 */
public int getInteger(String key, int defaultValue) {
  // Returns the default when the key is missing or the value fails MathUtil.isInt.
  if (!containsKey(key)) return defaultValue;
  if (get(key) == null) return defaultValue;
  if (!MathUtil.isInt(get(key))) return defaultValue;
  return MathUtil.parseInt(get(key));
}

/**
 * int型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(int key, int value) {
  return set(String.format("%d", key), value);
}

/**
 * int型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(long key, int value) {
  return set(String.format("%d", key), value);
}

/**
 * int型をセット
 * 
 * @param key キー
 * @param value 値
 */
public String set(String key, int value) {
  // Stored with %d as a decimal string.
  return put(key, String.format("%d", value));
}
}

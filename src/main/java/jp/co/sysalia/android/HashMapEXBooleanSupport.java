package jp.co.sysalia.android;

/**
 * Booleans are stored as the strings "true" and "false".
 */
public class HashMapEXBooleanSupport extends HashMapEXDoubleSupport {
  private static final long serialVersionUID = 1L;

/**
 * 論理型を取得
 * 
 * @param key キー
 * @return 論理型
 */
public boolean getBoolean(int key) {
  return getBoolean(String.format("%d", key));
}

/**
 * 論理型を取得
 * 
 * @param key キー
 * @return 論理型
 */
public boolean getBoolean(String key) {
  return getBoolean(key, false);
}

/**
 * 論理型を取得
 * 
 * @param key キー
 * @param defaultValue デフォルト値
 * @return 論理型
 */
public boolean getBoolean(String key, boolean defaultValue) {
  // The default applies only to a missing key. "true" gives true, and any other value goes through
  // getInteger. Non-zero is true, while "false", "TRUE" and non-numeric text read as 0 and give
  // false.
  if (!containsKey(key)) return defaultValue;
  if (getString(key).equals("true")) return true;
  return getInteger(key) != 0;
}

/**
 * 論理型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(int key, boolean value) {
  return set(String.format("%d", key), value);
}

/**
 * 論理型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(long key, boolean value) {
  return set(String.format("%d", key), value);
}

/**
 * 論理型をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(String key, boolean value) {
  return put(key, value ? "true" : "false");
}
}

package jp.co.sysalia.android;

public class HashMapEXHashMapSupport extends HashMapEXBooleanSupport {
  private static final long serialVersionUID = 1L;

/**
 * JSONを格納したHashMapEXを取得
 * 
 * @param key キー
 * @return HashMapEX
 */
public HashMapEX getHashMapEX(int key) {
  return getHashMapEX(key, new HashMapEX());
}

/**
 * The int key is looked up as its decimal string.
 */
public HashMapEX getHashMapEX(int key, HashMapEX defaultValue) {
  return getHashMapEX(String.format("%d", key), defaultValue);
}

/**
 * 文字列として格納したJSONを取得
 * 
 * @param key キー
 * @return HashMapEX
 */
public HashMapEX getHashMapEX(String key) {
  return getHashMapEX(key, new HashMapEX());
}

/**
 * 文字列として格納したJSONを取得
 * 
 * @param key キー
 * @param defaultValue キーが無い場合の値
 * @return HashMapEX
 */
public HashMapEX getHashMapEX(String key, HashMapEX defaultValue) {
  // The default applies only to a missing key. Each call parses a fresh map from the stored JSON
  // text, so changes to it are not written back until set(key, map) is called.
  if (!has(key)) return defaultValue;
  return new HashMapEX(this.getString(key));
}

/**
 * キーの項目がJSON配列か否かをチェック
 * 
 * @param key キー
 * @return JSON配列の場合は、true
 */
public boolean isHashMapArray(String key) {
  if (!has(key)) return false;
  return JSON.isJSONArray(this.getString(key));
}

/**
 * キーの項目がJSON形式か否かをチェック
 * 
 * @param key キー
 * @return JSONの場合は、true
 */
public boolean isHashMapEX(int key) {
  return isHashMapEX(String.format("%d", key));
}

/**
 * キーの項目がJSON形式か否かをチェック
 * 
 * @param key キー
 * @return JSONの場合は、true
 */
public boolean isHashMapEX(String key) {
  if (!has(key)) return false;
  return JSON.isJSON(this.getString(key));
}

/**
 * HashMapEXをセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(int key, HashMapEX value) {
  // Unlike the String-key overload, a null value here throws NullPointerException.
  return set(String.format("%d", key), value.getJSON());
}

/**
 * HashMapEXをセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(String key, HashMapEX value) {
  // A null or empty value is stored as the JSON of an empty map.
  return set(key, (HashMapEX.empty(value) ? new HashMapEX() : value).getJSON());
}

/**
 * HashMapEXをマージ
 * 
 * @param hashmap HashMapEX
 * @return 成功／失敗
 */
public boolean set(HashMapEX hashmap) {
  // Copies every entry, overwriting existing keys. Returns false, with no change, for a null or
  // empty argument.
  if (HashMapEX.empty(hashmap)) return false;
  for (String key : hashmap.getKeys()) {
    set(key, hashmap.get(key));
  }
  return true;
}
}

package jp.co.sysalia.android;

import java.util.LinkedHashMap;

/**
 * Keeps insertion order, so getKeys and all conversions list keys in the order they were first
 * added. Overwriting a key keeps its position.
 */
public class HashMapEXBase extends LinkedHashMap<String, String> {
  private static final long serialVersionUID = 1L;

/**
 * コピーを取得
 * 
 * @return コピーしたHashMapEX
 */
public HashMapEX copy() {
  return new HashMapEX(this);
}

/**
 * キーリストを取得
 * 
 * @return キー文字列配列
 */
public String[] getKeys() {
  return this.keySet().toArray(new String[0]);
}

/**
 * 値リストを取得
 * 
 * @return 値文字列配列
 */
public String[] getValues() {
  return this.values().toArray(new String[0]);
}

/**
 * キーの存在チェック
 * 
 * @param key キー
 * @return キーが存在する場合には、true
 */
public boolean has(int key) {
  // Int keys are looked up as their decimal string, so has(5) and has("5") are the same check.
  return has(String.format("%d", key));
}

/**
 * キーの存在チェック
 * 
 * @param key キー
 * @return キーが存在する場合には、true
 */
public boolean has(String key) {
  if (key == null) return false;
  return super.containsKey(key);
}

/**
 * 文字列をセットします。
 * 
 * @param index キーとなる値
 * @param value 値
 */
public String put(int index, String value) {
  return put(String.format("%d", index), value);
}

/**
 * int以外の値をセット時にNULLが挿入された場合、空文字をセットします。
 * 
 * @param key キー
 * @param value 値
 */
@Override
public String put(String key, String value) {
  // A null value passed through put is stored as "", so get returns null only for absent keys.
  return super.put(key, value == null ? "" : value);
}

/**
 * セットされたデータを削除します。
 * 
 * @param index キーとなる値
 */
public String remove(int index) {
  return super.remove(String.format("%d", index));
}
}

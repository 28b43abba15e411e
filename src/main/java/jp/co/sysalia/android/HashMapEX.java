package jp.co.sysalia.android;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * String-to-string map in which typed values, nested maps and lists are all stored as text. The
 * constructors fill it from many sources, and keys taken from int indexes are decimal strings.
 */
public class HashMapEX extends HashMapEXEmptySupport {
/**
 * コンストラクタ
 *
 */
public HashMapEX() {
}

/**
 * コンストラクタ
 *
 * @param intent インテント
 */
public HashMapEX(Intent intent) {
  set(intent);
}

/**
 * コンストラクタ
 *
 * @param rect Rect
 */
public HashMapEX(Rect rect) {
  // A null Rect leaves the map empty. Otherwise the four edges are stored as decimal strings under
  // "left", "top", "right" and "bottom".
  if (rect == null) return;
  set("left", rect.left);
  set("top", rect.top);
  set("right", rect.right);
  set("bottom", rect.bottom);
}

/**
 * コンストラクタ
 *
 * @param attrs 属性
 */
public HashMapEX(AttributeSet attrs) {
  // A null AttributeSet leaves the map empty. If an attribute name repeats, the later value
  // overwrites the earlier one.
  if (attrs == null) return;
  for (int index = 0; index < attrs.getAttributeCount(); index++) {
    set(attrs.getAttributeName(index), attrs.getAttributeValue(index));
  }
}

/**
 * コンストラクタ
 *
 * @param json JSON文字列
 */
public HashMapEX(String json) {
  setJSON(json);
}

/**
 * コンストラクタ
 *
 * @param key キー
 * @param val 値
 */
public HashMapEX(String key, int val) {
  set(key, val);
}

/**
 * コンストラクタ
 *
 * @param key キー
 * @param val 値
 */
public HashMapEX(String key, String val) {
  set(key, val);
}

/**
 * コンストラクタ
 *
 * @param key キー
 * @param val 値
 */
public HashMapEX(String key, boolean val) {
  set(key, val);
}

/**
 * コンストラクタ
 *
 * @param array ArrayList
 */
public HashMapEX(ArrayList<String> array) {
  // Each element is stored under its position, so element 0 goes under key "0".
  if (array == null) return;
  for (int index = 0; index < array.size(); index++) {
    set(index, array.get(index));
  }
}

/**
 * コンストラクタ
 *
 * @param hashmap HashMap
 */
public HashMapEX(HashMap<String, String> hashmap) {
  // Entries are copied through put, so a null value becomes an empty string.
  if (hashmap == null) return;
  for (String key : hashmap.keySet()) {
    put(key, hashmap.get(key));
  }
}

/**
 * コンストラクタ
 *
 * @param hashmap Map
 */
public HashMapEX(Map<String, String> hashmap) {
  if (hashmap == null) return;
  for (String key : hashmap.keySet()) {
    put(key, hashmap.get(key));
  }
}

/**
 * コンストラクタ
 *
 * @param hashmap HashMapEX
 */
public HashMapEX(HashMapEX hashmap) {
  // A null source and an empty source both give an empty map.
  if (empty(hashmap)) return;
  for (String key : hashmap.getKeys()) {
    put(key, hashmap.get(key));
  }
}

/**
 * コンストラクタ
 *
 * @param array JSONArrayEX
 */
public HashMapEX(JSONArrayEX array) {
  set(array);
}

/**
 * コンストラクタ
 *
 * @param object JSONObjectEX
 */
public HashMapEX(JSONObjectEX object) {
  set(object);
}

/**
 * コンストラクタ
 *
 * @param array JSONArray
 */
public HashMapEX(JSONArray array) {
  set(array);
}

/**
 * コンストラクタ
 *
 * @param object JSONObject
 */
public HashMapEX(JSONObject object) {
  set(object);
}

/**
 * コンストラクタ
 *
 * @param parser XmlPullParser
 */
public HashMapEX(XmlPullParser parser) {
  // Reads from the parser's current event to END_DOCUMENT. If an exception occurs, the trace is
  // printed and the entries already added are kept.
  if (parser == null) return;
  try {
    int eventType = parser.getEventType();
    while (eventType != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {
        case XmlPullParser.START_DOCUMENT :
          break;
        case XmlPullParser.END_DOCUMENT :
          break;
        case XmlPullParser.START_TAG :
          set(xmlKey(this, parser), xml(parser));
          break;
        default :
          break;
        }
        eventType = parser.next();
    }
  } catch (Exception e) {
    e.printStackTrace();
  }
}

/**
 * コンストラクタ
 *
 * @param data byte配列
 */
public HashMapEX(byte[] data) {
  // The bytes are decoded with the platform default charset before being parsed as JSON.
  if (data == null) return;
  setJSON(new String(data, 0, data.length));
}

/**
 * コンストラクタ
 *
 * @param array String配列
 */
public HashMapEX(String[] array) {
  if (array == null) return;
  for (int index = 0; index < array.length; index++) {
    set(index, array[index]);
  }
}

/**
 * 空チェック
 *
 * @param hashmap HashMapEX
 */
public static boolean empty(HashMapEX hashmap) {
  // null counts as empty.
  if (hashmap == null) return true;
  return hashmap.isEmpty();
}

/**
 * 空チェック
 *
 * @param objects HashMapEX配列
 */
public static boolean empty(HashMapEX[] objects) {
  // Only a null or zero-length array counts as empty. An array holding null elements does not.
  if (objects == null) return true;
  if (objects.length == 0) return true;
  return false;
}

/**
 * マージ
 *
 * @param src マージ元
 * @param dst マージするデータ
 * @return マージ後のHashMapEX
 */
public static HashMapEX merge(HashMapEX src, HashMapEX dst) {
  // Neither argument is modified. On a shared key, dst's value wins. If src is null or empty, the
  // result is a copy of dst.
  if (empty(src)) return new HashMapEX(dst);
  HashMapEX result = new HashMapEX(src);
  result.merge(dst);
  return result;
}

/**
 * XMLの要素をHashMapEXに変換
 *
 * @param parser XmlPullParser
 * @return 変換結果のHashMapEX
 */
private HashMapEX xml(XmlPullParser parser) {
  // Converts the element at the current START_TAG into a map. Attributes become keys, text goes
  // under "text", and child elements become nested JSON strings.
  HashMapEX result = new HashMapEX();
  try {
    String name = parser.getName();
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      Logger.error(this, "xml", "eventType is not START_TAG.");
      return result;
    }
    for (int index = 0; index < parser.getAttributeCount(); index++) {
      Logger.trace(this, "xml", "key '%s', val '%s' is set.", parser.getAttributeName(index), parser.getAttributeValue(index));
      result.set(parser.getAttributeName(index), parser.getAttributeValue(index));
    }
    int eventType = parser.next();
    // A nested element with the same name is consumed by the recursive call. So the first
    // same-named END_TAG seen here closes this element.
    while (eventType != XmlPullParser.END_TAG || !name.equals(parser.getName())) {
      if (eventType == XmlPullParser.TEXT) {
        // Each TEXT event overwrites "text", so only the last chunk is kept, with newlines removed
        // and then trimmed.
        result.set("text", parser.getText().replaceAll("\n", "").trim());
      } else if(eventType == XmlPullParser.START_TAG){
        result.set(xmlKey(result, parser), xml(parser));
      }
      eventType = parser.next();
    }
    return result;
  } catch (Exception e) {
    Logger.error(this, "xml", "eventType is not START_TAG.");
    // Returns null on failure. The caller's set(String, HashMapEX) then stores an empty map's
    // JSON.
    return null;
  }
}

/**
 * XML要素の格納キーを取得（同名要素は「名前#番号」とし、件数を「名前.count」に格納）
 *
 * @param data 格納先
 * @param parser XmlPullParser
 * @return 格納キー
 */
private String xmlKey(HashMapEX data, XmlPullParser parser) {
  // The first occurrence of a name uses the plain name as its key. On the second occurrence, the
  // first value is copied to "name#0" and the plain key is kept. The new value goes to "name#1"
  // and "name.count" becomes 2. A third occurrence goes to "name#2" with count 3.
  if (!data.containsKey(parser.getName())) {
    return parser.getName();
  }
  if (!data.containsKey(String.format("%s#0", parser.getName()))) {
    data.set(String.format("%s#0", parser.getName()), data.getHashMapEX(parser.getName()));
  }
  int index = 1;
  while (data.containsKey(String.format("%s#%d", parser.getName(), index))) index++;
  // Numbering starts at 0, so the count is the new index plus one.
  data.set(String.format("%s.count", parser.getName()), index + 1);
  return String.format("%s#%d", parser.getName(), index);
}

/**
 * 「.」区切りのパスをたどってArrayListを取得
 *
 * @param path パス
 * @return 再帰的に取得したArrayList
 */
public ArrayList<HashMapEX> getArrayRecursive(String path) {
  // path must not be null. If this map is empty, the result is null.
  List<String> keys = new LinkedList<String>(Arrays.asList(path.split("\\.")));
  if (empty(this)) return null;
  if (keys.size() == 0) return null;
  String curr = keys.get(0);
  keys.remove(0);
  // When only one segment remains, the list is built from this map's entries "curr#0", "curr#1",
  // and so on, in index order.
  if (keys.isEmpty()) {
    ArrayList<HashMapEX> result = new ArrayList<HashMapEX>();
    for (int i = 0; containsKey(String.format("%s#%d", curr, i)); i++) result.add(getHashMapEX(String.format("%s#%d", curr, i), new HashMapEX()));
    return result;
  }
  // A segment whose value isn't detected as a nested map ends the walk with null.
  if (isHashMapEX(curr)) return getHashMapEX(curr, new HashMapEX()).getArrayRecursive(ArrayUtil.join(".", keys.toArray(new String[keys.size()])));
  return null;
}

/**
 * Bundleに変換
 *
 * @return Bundleクラス
 */
public Bundle getBundle() {
  // Every value is copied as a string, so nested maps arrive as JSON text.
  Bundle result = new Bundle();
  for (String key : this.getKeys()) {
    result.putString(key, getString(key));
  }
  return result;
}

/**
 * ContentValuesに変換
 *
 * @return ContentValuesクラス
 */
public ContentValues getContentValue() {
  ContentValues result = new ContentValues();
  for (String key : this.getKeys()) {
    result.put(key, getString(key));
  }
  return result;
}

/**
 * Hashtableに変換
 *
 * @return Hashtableクラス
 */
public Hashtable<String, String> getHashtable() {
  Hashtable<String, String> result = new Hashtable<String, String>();
  for (String key : this.getKeys()) {
    result.put(key, getString(key));
  }
  return result;
}

/**
 * 「#」を含むキーの項目をキー順にArrayListとして取得
 *
 * @return 変換されたArrayList
 */
public ArrayList<HashMapEX> getStringArrayList() {
  // Keys are sorted by name, then by index ("item#2" before "item#10"). Every key containing "#"
  // is included, whatever its name.
  ArrayList<String> keys = new ArrayList<String>(this.keySet());
  Collections.sort(keys, new Comparator<String>() {
    public int compare(String a, String b) {
      int byName = a.split("#")[0].compareTo(b.split("#")[0]);
      return byName != 0 ? byName : a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
    }
  });
  ArrayList<HashMapEX> result = new ArrayList<HashMapEX>();
  for (String key : keys) {
    if (!key.contains("#")) continue;
    result.add(getHashMapEX(key, new HashMapEX()));
  }
  return result;
}

/**
 * 「.」区切りのパスをたどって文字列を取得
 *
 * @param path パス
 * @return 再帰的に取得した文字列
 */
public String getStringRecursive(String path) {
  // For "a.b.c", descends into a, then b, and returns c as a string. If a or b isn't a nested map,
  // the result is null.
  List<String> keys = new LinkedList<String>(Arrays.asList(path.split("\\.")));
  if (empty(this)) return null;
  if (keys.size() == 0) return null;
  String curr = keys.get(0);
  keys.remove(0);
  if (keys.isEmpty()) return this.getString(curr);
  if (isHashMapEX(curr)) return getHashMapEX(curr, new HashMapEX()).getStringRecursive(ArrayUtil.join(".", keys.toArray(new String[keys.size()])));
  return null;
}

/**
 * マージ
 *
 * @param json JSON文字列
 * @return 成功／失敗
 */
public boolean merge(String json) {
  // Invalid JSON gives whatever the String constructor produced, and the merge still returns true.
  return merge(new HashMapEX(json));
}

/**
 * マージ
 *
 * @param operand 対象データ
 * @return 成功／失敗
 */
public boolean merge(HashMapEX operand) {
  // Existing keys are overwritten. Only a null operand returns false.
  if (operand == null) return false;
  for (String key : operand.keySet()) {
    this.put(key, operand.get(key));
  }
  return true;
}
}

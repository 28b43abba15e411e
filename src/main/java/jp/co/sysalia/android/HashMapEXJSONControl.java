package jp.co.sysalia.android;

public class HashMapEXJSONControl extends HashMapEXByteArraySupport {
  private static final long serialVersionUID = 1L;
  /**
   * When false, no key is treated as a nested map.
   */
  protected boolean autoDetectHashMapEX = true;

/**
 * HashMapEX自動判別
 * 
 * @param key キー
 * @return HashMapEXの場合は、true
 */
@Override
public boolean isHashMapEX(String key) {
  // This key is never treated as a nested map, so path lookups stop at it and its value stays
  // text.
  if (StringUtil.equals("media_user_attributes", key)) return false;
  // With detection off, multi-segment paths in getStringRecursive and getArrayRecursive return
  // null.
  if (autoDetectHashMapEX) return super.isHashMapEX(key);
  return false;
}

/**
 * 自動判別の設定
 * 
 * @param value 自動判別
 * @return 成功／失敗
 */
public boolean setAutoDetectHashMapEX(boolean value) {
  autoDetectHashMapEX = value;
  return true;
}
}

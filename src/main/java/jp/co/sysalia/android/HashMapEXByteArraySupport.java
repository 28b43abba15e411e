package jp.co.sysalia.android;

public class HashMapEXByteArraySupport extends HashMapEXHashMapSupport {
  private static final long serialVersionUID = 1L;

/**
 * byte配列を取得
 * 
 * @param key キー
 * @return byte配列
 */
public byte[] getByteArray(int key) {
  return getByteArray(String.format("%d", key));
}

/**
 * byte配列を取得
 * 
 * @param key キー
 * @return byte配列
 */
public byte[] getByteArray(String key) {
  // Returns null when the key is missing or its value fails to decode. The value is decoded twice,
  // once here and once in isByteArray.
  if (!isByteArray(key)) return null;
  try {
    return Base64.decode(this.getString(key));
  } catch (Exception e) {
    return null;
  }
}

/**
 * byte配列か否かをチェック
 * 
 * @param key キー
 * @return byte配列の場合は、true
 */
public boolean isByteArray(int key) {
  return isByteArray(String.format("%d", key));
}

/**
 * byte配列か否かをチェック
 * 
 * @param key キー
 * @return byte配列の場合は、true
 */
public boolean isByteArray(String key) {
  // Any present value for which Base64.decode throws nothing counts as a byte array.
  if (!this.has(key)) return false;
  try {
    Base64.decode(this.getString(key));
    return true;
  } catch (Exception e) {
    return false;
  }
}

/**
 * byte配列をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(int key, byte[] value) {
  return set(String.format("%d", key), value);
}

/**
 * byte配列をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(long key, byte[] value) {
  return set(String.format("%d", key), value);
}

/**
 * byte配列をセット
 * 
 * @param key キー
 * @param value 値
 * @return 前の値
 */
public String set(String key, byte[] value) {
  // Stored as Base64 text, which getByteArray decodes back into bytes.
  return set(key, Base64.encodeBytes(value));
}
}

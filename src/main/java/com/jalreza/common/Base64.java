package com.jalreza.common;

/**
 * Base64 encoding with padding.
 */
public class Base64 {
    public static final int NO_OPTIONS = 0;
    /** Uses "-" and "_" in place of "+" and "/", so the result fits in a URL. */
    public static final int URL_SAFE = 16;

    private static final char[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final char[] URL_SAFE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    private Base64() {
    }

    public static String encodeBytes(byte[] source, int options) {
        char[] alphabet = (options & URL_SAFE) != 0 ? URL_SAFE_ALPHABET : STANDARD;
        StringBuilder sb = new StringBuilder((source.length + 2) / 3 * 4);
        for (int i = 0; i < source.length; i += 3) {
            int n = (source[i] & 0xff) << 16;
            if (i + 1 < source.length) {
                n |= (source[i + 1] & 0xff) << 8;
            }
            if (i + 2 < source.length) {
                n |= source[i + 2] & 0xff;
            }
            sb.append(alphabet[(n >> 18) & 0x3f]);
            sb.append(alphabet[(n >> 12) & 0x3f]);
            sb.append(i + 1 < source.length ? alphabet[(n >> 6) & 0x3f] : '=');
            sb.append(i + 2 < source.length ? alphabet[n & 0x3f] : '=');
        }
        return sb.toString();
    }
}

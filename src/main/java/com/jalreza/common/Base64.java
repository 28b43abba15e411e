package com.jalreza.common;

/**
 * Base64 encoding with padding, on one line, handed on to the platform's encoder.
 */
public class Base64 {
    /** Uses "-" and "_" in place of "+" and "/", so the result fits in a URL. */
    public static final int URL_SAFE = 16;

    private Base64() {
    }

    public static String encodeBytes(byte[] source, int options) {
        int flags = android.util.Base64.NO_WRAP;
        if ((options & URL_SAFE) != 0) {
            flags |= android.util.Base64.URL_SAFE;
        }
        return android.util.Base64.encodeToString(source, flags);
    }
}

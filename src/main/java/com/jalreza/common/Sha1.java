/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the 20-byte digest as 40 lowercase hex
 * characters.
 */
package com.jalreza.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1 {

    public static String generate(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] digest = md.digest(str.getBytes("UTF-8"));

        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            int i = (int)b;
            // Negative bytes plus 256 fall in 128..255 and always give two digits, while values
            // below 16 need a leading 0; e.g. 10 becomes "0a" and -1 becomes "ff".
            if (i < 0) {
                sb.append(Integer.toHexString(i + 256));
            }
            else {
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
        }

        return sb.toString();
    }
}

package com.jalreza.common;

import java.util.HashMap;
import java.util.Map;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * Splits a query string into its pairs: "a=1&b=2" gives {a=1, b=2}. A name without "=" gets
     * an empty value; null gives an empty map.
     */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}

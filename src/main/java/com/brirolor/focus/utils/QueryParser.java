/*
 * Splits the query part of a URL into a map from each decoded key to the list of its decoded
 * values, keeping repeated keys in order.
 */
package com.brirolor.focus.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryParser {
    public static Map<String, List<String>> parseQuery(String url) {
        try {
            Map<String, List<String>> result = new HashMap<>();
            // Only the text between the first and second "?" is parsed, and a URL without "?"
            // gives an empty map.
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String[] pairs = urlParts[1].split("&");
                for (String pair : pairs) {
                    // A limit of 2 keeps any later "=" inside the value, and a bare key maps to
                    // "". Example: "a=1&a=2&b" gives a->[1,2] and b->[""].
                    String[] idx = pair.split("=", 2);
                    String key = URLDecoder.decode(idx[0], "UTF-8");
                    String value = idx.length > 1 ? URLDecoder.decode(idx[1], "UTF-8") : "";
                    List<String> values = result.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        result.put(key, values);
                    }
                    values.add(value);
                }
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on every Java platform, so this cannot be reached.
            throw new AssertionError(e);
        }
    }
}

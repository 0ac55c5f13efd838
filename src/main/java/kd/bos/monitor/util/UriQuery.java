/*
 * Splits a raw query string into a map without URL-decoding it.
 */
package kd.bos.monitor.util;

import java.util.HashMap;
import java.util.Map;

public class UriQuery {

    public static Map<String, String> toMap(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        // Only the first '=' splits a pair, a key without '=' maps to "", and a repeated key keeps
        // its last value. Example: a=1&b&c=x=y gives a=1, b="" and c=x=y.
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return params;
    }
}

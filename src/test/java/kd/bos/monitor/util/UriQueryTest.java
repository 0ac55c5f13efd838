/*
 * Checks UriQuery.toMap. Null gives an empty map, and pairs split on & and on the first = only, so
 * a URL value keeps its own query. A bare key maps to "".
 */
package kd.bos.monitor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class UriQueryTest {

    @Test
    public void splitsOnAmpersandAndTheFirstEquals() {
        assertTrue(UriQuery.toMap(null).isEmpty());
        Map<String, String> params = UriQuery.toMap("url=http://a/b?c=d&begintest=true&flag");
        assertEquals("http://a/b?c=d", params.get("url"));
        assertEquals("true", params.get("begintest"));
        assertEquals("", params.get("flag"));
    }
}

/*
 * A static helper that turns an argument list into a mutable HashMap.
 */
package com.ro.lib.util;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Builds a map from alternating keys and values: asMap(key, value, key, value, ...).
     */
    public static Map<String, Object> asMap(final Object... keysAndValues) {
        final Map<String, Object> map = new HashMap<>();
        // Keys must be Strings and come in pairs. A non-String key throws ClassCastException, an
        // odd count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last
        // value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}

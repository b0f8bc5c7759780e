/*
 * Stand-in for React Native (JS engine and renderer), which cannot run here. See README.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/** The map JS hands over: built from key, value pairs. */
public class JavaOnlyMap implements ReadableMap {
    private final Map<String, Object> values = new HashMap<>();

    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

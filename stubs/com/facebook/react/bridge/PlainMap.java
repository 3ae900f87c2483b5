/* Stand-in for React Native (the host of the app's native modules; its JavaScript engine cannot load here). */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** The one map class of this host: what JS passes in and what modules build for JS. */
public class PlainMap extends LinkedHashMap<String, Object> implements WritableMap {
    public static PlainMap of(Object... keysAndValues) {
        PlainMap map = new PlainMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }
}

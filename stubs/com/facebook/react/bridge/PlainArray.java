/* Stand-in for React Native (the host of the app's native modules; its JavaScript engine cannot load here). */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/** The one array class of this host: what JS passes in. */
public class PlainArray extends ArrayList<Object> implements ReadableArray {
    public static PlainArray of(Object... values) {
        PlainArray array = new PlainArray();
        array.addAll(Arrays.asList(values));
        return array;
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) get(index);
    }

    @Override
    public String getString(int index) {
        return (String) get(index);
    }
}

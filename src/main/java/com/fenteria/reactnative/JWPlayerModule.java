/*
 * Exposes one method, play, to JavaScript under the native module name "JWPlayerModule". It takes
 * the first entry of the sources array and opens CMLPlayerActivity on its "file", with its "seek"
 * string parsed and multiplied by 1000.
 */
package com.fenteria.reactnative;

import com.fenteria.player.CMLPlayerActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class JWPlayerModule extends ReactContextBaseJavaModule {

    public JWPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JWPlayerModule";
    }

    @ReactMethod
    public void play(ReadableArray sources) {
        // An empty array does nothing. A missing key or a non-numeric seek throws inside the try
        // and is only printed. A seek of "30" is passed on as 30000.
        if(sources.size() >= 1) {
            try {
                ReadableMap source = sources.getMap(0);
                String file = source.getString("file");
                long seek = Long.parseLong(source.getString("seek"));

                CMLPlayerActivity.launch(getCurrentActivity(), file, seek * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

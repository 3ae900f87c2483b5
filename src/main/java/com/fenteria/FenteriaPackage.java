/*
 * Registers the app's native pieces with React Native. The host builds this package and asks it
 * for modules and view managers, and each call makes fresh instances bound to the given context.
 */
package com.fenteria;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.fenteria.audioplayer.AudioPlayerManager;
import com.fenteria.evaluate.AppStoreManager;
import com.fenteria.reactnative.JWPlayerModule;
import com.fenteria.reactnative.JWPlayerUIManeger;
import com.fenteria.splashscreen.SplashScreen;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's native modules and its player view, as JS reaches them.
 */
public class FenteriaPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Four modules, each built on the application context; Arrays.asList gives a fixed-size
        // list.
        return Arrays.<NativeModule>asList(
                new JWPlayerModule(reactContext),
                new AppStoreManager(reactContext),
                new AudioPlayerManager(reactContext),
                new SplashScreen(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // One view manager, in an immutable single-element list.
        return Collections.<ViewManager>singletonList(new JWPlayerUIManeger());
    }
}

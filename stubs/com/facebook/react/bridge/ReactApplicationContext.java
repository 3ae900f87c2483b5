/* Stand-in for React Native (the host of the app's native modules; its JavaScript engine cannot load here). */
package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ReactContext {
    private final Map<String, NativeModule> mModules = new HashMap<>();
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public void addPackage(ReactPackage reactPackage) {
        for (NativeModule module : reactPackage.createNativeModules(this)) {
            mModules.put(module.getName(), module);
        }
        for (ViewManager manager : reactPackage.createViewManagers(this)) {
            mViewManagers.put(manager.getName(), manager);
        }
    }

    /** What JS reaches as NativeModules[name]. */
    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    /** What JS renders as requireNativeComponent(name). */
    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }
}

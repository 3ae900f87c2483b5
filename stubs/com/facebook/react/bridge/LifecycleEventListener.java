/* Stand-in for React Native (the host of the app's native modules; its JavaScript engine cannot load here). */
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}

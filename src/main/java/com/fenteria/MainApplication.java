/*
 * Holds the React Native host for the whole process and readies the download library at start-up;
 * the host builds its package list from one FenteriaPackage.
 */
package com.fenteria;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Built with the application, so getReactNativeHost returns this same host on every call.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new FenteriaPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AudioPlayerManager downloads through FileDownloader, which needs its context first.
        FileDownloader.setup(this);
    }
}

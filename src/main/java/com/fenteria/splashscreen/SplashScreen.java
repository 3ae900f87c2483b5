/*
 * Covers the activity with a full-screen, non-cancellable dialog while React Native starts, and
 * removes it when JS calls hide. Native code must call show first, because show stores the dialog
 * in the static field that hide reads later.
 */
package com.fenteria.splashscreen;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fenteria.R;

/**
 * Shows a splash over the activity while React Native starts; JS hides it once its first screen is
 * ready.
 */
public class SplashScreen extends ReactContextBaseJavaModule {
    private static Dialog mSplashDialog;

    public SplashScreen(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }

    public static void show(Activity activity) {
        mSplashDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mSplashDialog.setContentView(R.layout.launch_screen);
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();
    }

    @ReactMethod
    public void hide() {
        Activity activity = getCurrentActivity();
        // With no activity, or no earlier show, there is nothing to dismiss, so the call does
        // nothing.
        if (activity == null || mSplashDialog == null) {
            return;
        }
        // Dialog changes must run on the UI thread, and React methods are not called on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSplashDialog.dismiss();
            }
        });
    }
}

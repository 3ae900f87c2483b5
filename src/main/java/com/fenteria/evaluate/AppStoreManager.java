/*
 * Exposes goAppStore, which opens this app's details page through a market: URI in whichever app
 * handles it. Any failure, such as no app handling the URI, is caught and ignored, and JS gets no
 * result.
 */
package com.fenteria.evaluate;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AppStoreManager extends ReactContextBaseJavaModule
{

    private static final String MODULE_NAME = "appstoremodule";

    public AppStoreManager(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @Override
    public String getName()
    {
        return MODULE_NAME;

    }

    /**
     * 跳转到应用商店
     */
    @ReactMethod
    public void goAppStore()
    {
        try
        {
            Uri uri = Uri.parse("market://details?id=com.fenteria");
            Intent intent=new Intent(Intent.ACTION_VIEW, uri);
            // Needed to start an activity from outside an activity task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentActivity().startActivity(intent);
        } catch (Exception e)
        {

        }

    }

}

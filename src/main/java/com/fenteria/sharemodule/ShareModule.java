package com.fenteria.sharemodule;

import android.app.Activity;

/**
 * Third-party sharing: keeps the activity that sharing runs from.
 */
public class ShareModule {
    private static Activity mActivity;

    public static void initActivity(Activity activity) {
        mActivity = activity;
    }
}

package com.longtailvideo.jwplayer.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class LicenseUtil {
    /** The meta-data of the app's manifest that holds the player's licence key. */
    private static final String LICENSE_KEY = "JW_LICENSE_KEY";

    private LicenseUtil() {
    }

    /** The key the app's manifest gives, or null when it gives none. */
    public static String getLicenseKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(LICENSE_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

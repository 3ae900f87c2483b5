package com.longtailvideo.jwplayer.e;

import com.longtailvideo.jwplayer.SdkBuild;

/**
 * Version string: the fixed "2.8.2+" prefix joined to SdkBuild.suffix; a null suffix becomes "null".
 */
public final class SdkVersion {
    public static String get() {
        return "2.8.2+" + SdkBuild.suffix;
    }
}

package com.longtailvideo.jwplayer;

/**
 * The build suffix of the SDK version (see e.SdkVersion); null when the build has none.
 */
public final class SdkBuild {
    public static String suffix;
}

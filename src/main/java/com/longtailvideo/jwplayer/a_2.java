package com.longtailvideo.jwplayer;

/**
 * The build suffix of the SDK version (see e.o); null when the build has none.
 */
public final class a_2 {
    public static String a;
}

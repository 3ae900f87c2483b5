package com.longtailvideo.jwplayer.e;

import com.longtailvideo.jwplayer.a_2;

/**
 * Version string: the fixed "2.8.2+" prefix joined to a_2.a; a null a_2.a becomes "null".
 */
public final class o {
    public static String a() {
        return "2.8.2+" + a_2.a;
    }
}

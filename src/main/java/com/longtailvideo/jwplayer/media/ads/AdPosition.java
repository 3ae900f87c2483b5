/*
 * Labels an ad's place: pre, mid or post content, API, or unknown.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdPosition {
    PRE,
    MID,
    POST,
    API,
    UNKNOWN
}

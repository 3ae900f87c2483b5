package com.longtailvideo.jwplayer.media.ads;

/** Which client plays an ad. */
public enum AdSource {
    IMA,
    VAST
}

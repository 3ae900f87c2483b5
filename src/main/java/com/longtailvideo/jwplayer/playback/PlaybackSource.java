package com.longtailvideo.jwplayer.playback;

/**
 * Holds the one media that plays at a time, for content and for ads.
 */
public interface PlaybackSource {
    /** The current media, or null. */
    PlaybackApi getPlayback();

    String getCurrentUrl();

    void releasePlayback(boolean resetPosition);

    /** Creates the media for url at position (ms, -1 from the start) and makes it current. */
    PlaybackApi create(String url, long position);
}

package com.longtailvideo.jwplayer.core.media;

import java.util.Map;

/**
 * Controls the content around ad breaks.
 */
public interface ContentController {
    void prepareForAds();

    String getCurrentUrl();

    Map<String, String> getContentParams();

    long getPosition();

    /** Negative while unknown. */
    long getDuration();

    boolean isResumable();

    void pauseContent();

    void complete();

    /** Loads url at position (ms), playing at once when autostart is set. */
    void load(String url, boolean autostart, String mediaSource, Map<String, String> params, long position);

    String getMediaSource();
}

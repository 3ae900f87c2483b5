package com.longtailvideo.jwplayer.core.content;

/**
 * The content as the ad scheduler sees it.
 */
public interface ContentPlayback {
    /** The position in ms that break offsets are resolved against. */
    long getPositionMs();

    /** The content duration in ms, which percentage offsets are taken of. */
    long getDurationMs();

    /** The content position in ms, compared with the next break's offset. */
    long getPosition();

    void pause();
}

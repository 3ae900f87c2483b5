package com.longtailvideo.jwplayer.core;

/**
 * The content's clock: its position in ms and whether it runs.
 */
public interface PlaybackClock {
    long getPosition();

    boolean isRunning();
}

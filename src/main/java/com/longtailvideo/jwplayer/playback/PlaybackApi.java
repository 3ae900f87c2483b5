package com.longtailvideo.jwplayer.playback;

/**
 * One playing media: position and duration in ms, buffer percentage, its controls, and the
 * listeners that hear of its state.
 */
public interface PlaybackApi {
    long getPosition();

    /** -1 while the duration is unknown. */
    long getDuration();

    int getBufferPercentage();

    PlayerControls getControls();

    void addStateListener(StateListener listener);

    interface StateListener {
        /** playbackState: 1 idle, 2 buffering, 3 ready, 4 ended, 5 idle after an error. */
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onBufferProgress(int runningVideoLength, int bytesLoaded, int bytesTotal, float bufferPercent);

        void onPlaybackError(Exception ex);
    }
}

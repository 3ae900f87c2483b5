/*
 * Turns player callbacks into a plain text log. Construction registers the handler with the view,
 * which keeps it for engines built by later setups too, and each state change or error appends one
 * line to the given TextView.
 */
package com.fenteria.player;

import android.widget.TextView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.playback.PlaybackApi;

/**
 * Writes the player's state changes and errors as lines into a TextView.
 */
public class JWEventHandler implements PlaybackApi.StateListener {
    private final TextView mOutput;

    public JWEventHandler(JWPlayerView playerView, TextView output) {
        mOutput = output;
        playerView.addStateListener(this);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // playbackState is the raw integer the engine reports, written unchanged.
        mOutput.append("onStateChanged playWhenReady=" + playWhenReady + " state=" + playbackState + "\n");
    }

    /**
     * Buffer callbacks are ignored and add no line.
     */
    @Override
    public void onBufferProgress(int runningVideoLength, int bytesLoaded, int bytesTotal, float bufferPercent) {
    }

    @Override
    public void onPlaybackError(Exception ex) {
        mOutput.append("onError " + ex + "\n");
    }
}

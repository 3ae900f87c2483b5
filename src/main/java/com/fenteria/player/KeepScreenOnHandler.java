package com.fenteria.player;

import android.view.Window;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.playback.PlaybackApi;

/**
 * Keeps the screen on while the player plays (or buffers to play), and lets it go off when it
 * pauses, ends or fails.
 */
public class KeepScreenOnHandler implements PlaybackApi.StateListener {
    private final Window mWindow;

    public KeepScreenOnHandler(JWPlayerView playerView, Window window) {
        mWindow = window;
        playerView.addStateListener(this);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (playWhenReady && (playbackState == 2 || playbackState == 3)) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBufferProgress(int runningVideoLength, int bytesLoaded, int bytesTotal, float bufferPercent) {
    }

    @Override
    public void onPlaybackError(Exception ex) {
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

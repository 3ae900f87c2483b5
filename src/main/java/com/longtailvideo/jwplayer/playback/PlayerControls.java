/*
 * Wraps one SimpleExoPlayer so callers can start it by turning on play-when-ready and can read its
 * position, narrowed from long to int milliseconds.
 */
package com.longtailvideo.jwplayer.playback;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays and reads the position of one SimpleExoPlayer.
 */
public final class PlayerControls {
    private final SimpleExoPlayer player;

    public PlayerControls(SimpleExoPlayer player) {
        this.player = player;
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }
}

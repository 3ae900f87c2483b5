/*
 * Supplies IMA with content progress: while an ad is active, or before content playback reports a
 * position, it answers not ready; otherwise it returns the current playback position and duration.
 */
package com.longtailvideo.jwplayer.ima2;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.playback.PlaybackApi;
import com.longtailvideo.jwplayer.playback.PlaybackSource;

/**
 * Provides IMA with duration/position data for the module
 */
public final class ContentProgress implements ContentProgressProvider {
    private PlaybackSource playbackSource;
    /**
     * Set by ImaAdController on each ad request; while it is null, no ad counts as active.
     */
    public JwVideoAdPlayer adPlayer;

    public ContentProgress(PlaybackSource playbackSource) {
        this.playbackSource = playbackSource;
    }

    @Override
    public final VideoProgressUpdate getContentProgress() {
        // Read on each call, because the playback can be released and replaced between polls.
        PlaybackApi container = playbackSource.getPlayback();

        if (adPlayer == null || !adPlayer.adActive) {
            if (container == null || container.getPosition() == -1) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            } else {
                return new VideoProgressUpdate(container.getPosition(), container.getDuration());
            }
        } else {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
    }
}

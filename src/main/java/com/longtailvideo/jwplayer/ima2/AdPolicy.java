package com.longtailvideo.jwplayer.ima2;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Decides when ads play around the content, for ImaAdController.
 */
public interface AdPolicy {
    void schedule(AdvertisingBase advertising, List<PlaylistItem> playlistItems);

    /** Starts what is due as content starts; false holds the content back. */
    boolean tryStart();

    void onContentComplete();

    /** Cue points in seconds; -1 marks a pre-roll. */
    void setCuePoints(List<Float> cuePoints);

    boolean canPlayContent();

    boolean hasPendingAdBreak();

    boolean hasPlayedAdBreak();

    boolean isPreRollPlaying();

    /** All ads of a request completed. */
    void onAdFinished();

    /** The current break is over, here by an ad error. */
    void finishBreak();

    void release();
}

package com.longtailvideo.jwplayer.core.ads;

/**
 * The ads client of one player.
 */
public interface AdsAdapter {
    /** adTag is null when the error is not of one ad's. */
    void onError(String message, String adTag);
}

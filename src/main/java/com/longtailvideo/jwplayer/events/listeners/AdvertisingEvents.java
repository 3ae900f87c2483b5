/*
 * Listener types for ad completion, error and skip, each given the ad's tag.
 */
package com.longtailvideo.jwplayer.events.listeners;

public interface AdvertisingEvents {
    interface OnAdCompleteListener {
        void onAdComplete(String tag);
    }

    interface OnAdErrorListener {
        void onAdError(String tag, String message);
    }

    interface OnAdSkippedListener {
        void onAdSkipped(String tag);
    }
}

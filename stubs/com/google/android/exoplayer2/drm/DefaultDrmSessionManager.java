/* Stand-in for ExoPlayer 2.6 (a media renderer, not served here): keeps the player's state, decodes nothing. */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {
    public interface EventListener {
        void onDrmSessionManagerError(Exception e);
    }

    private DefaultDrmSessionManager() {
    }

    /** This host has no Widevine DRM. */
    public static DefaultDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
}

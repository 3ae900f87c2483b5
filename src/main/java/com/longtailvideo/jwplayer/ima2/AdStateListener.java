package com.longtailvideo.jwplayer.ima2;

public interface AdStateListener {
    /** Content was loaded again after an ad break. */
    void onContentResumed();
}

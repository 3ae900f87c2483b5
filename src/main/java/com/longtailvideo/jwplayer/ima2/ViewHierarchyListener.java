package com.longtailvideo.jwplayer.ima2;

import android.view.ViewGroup;

/**
 * Watches the ad container's views; reset() forgets them before a new ad request.
 */
public interface ViewHierarchyListener extends ViewGroup.OnHierarchyChangeListener {
    void reset();
}

/* Stand-in for ExoPlayer 2.6 (a media renderer, not served here): keeps the player's state, decodes nothing. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, MappingTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}

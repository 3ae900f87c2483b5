package com.longtailvideo.jwplayer.playback;

import com.google.android.exoplayer2.source.MediaSourceEventListener;

/**
 * Hears the loading events of the media sources MediaSourceBuilder builds.
 */
public interface SourceEventListener extends MediaSourceEventListener {
}

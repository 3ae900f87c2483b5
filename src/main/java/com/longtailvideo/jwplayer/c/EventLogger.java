/*
 * Logs the engine's ExoPlayer events to logcat under one tag, as debug lines for normal events and
 * as error lines with the stack trace for failures. The engine passes the same instance to the
 * media source builder, the DRM session manager and the player's event, audio and video debug
 * listener lists, so one object sees them all. The only state it keeps is the track selector,
 * which it uses to count mapped renderers when tracks change.
 */
package com.longtailvideo.jwplayer.c;

import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

/**
 * The engine's event logger: logs player, renderer, DRM and media source events.
 */
public final class EventLogger implements Player.EventListener, AudioRendererEventListener, VideoRendererEventListener,
        DefaultDrmSessionManager.EventListener, MediaSourceEventListener {
    private static final String TAG = "EventLogger";
    /**
     * Read on each track change; its mapped info can be null before any tracks are mapped.
     */
    private final DefaultTrackSelector trackSelector;

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // A null manifest is logged as the text null.
        Log.d(TAG, "timelineChanged " + manifest);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Mapped info is null until the selector has mapped tracks, and then the renderer count
        // falls back to 0; two groups with no mapping log "tracksChanged groups=2 renderers=0".
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        Log.d(TAG, "tracksChanged groups=" + trackGroups.length + " renderers=" + (info == null ? 0 : info.length));
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Logs the raw state integer, for example "state [true, 3]".
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.d(TAG, "repeatMode [" + repeatMode + "]");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.d(TAG, "shuffleModeEnabled [" + shuffleModeEnabled + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Passing the exception puts its stack trace in the log.
        Log.e(TAG, "playerFailed", error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.d(TAG, "positionDiscontinuity [" + reason + "]");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "playbackParameters " + playbackParameters);
    }

    @Override
    public void onSeekProcessed() {
        Log.d(TAG, "seekProcessed");
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        Log.d(TAG, "audioSessionId [" + audioSessionId + "]");
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        Log.d(TAG, "renderedFirstFrame [" + surface + "]");
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        Log.e(TAG, "drmSessionManagerError", e);
    }

    @Override
    public void onLoadError(IOException error, boolean wasCanceled) {
        // The message shows wasCanceled, and the IOException's trace follows it.
        Log.e(TAG, "loadError canceled=" + wasCanceled, error);
    }
}

/*
 * Wraps an ExoPlayer SimpleExoPlayer for one media URL. The constructor builds the media source,
 * an optional Widevine DRM manager and an adaptive track selector, prepares the player at once and
 * registers itself for player, metadata, text and video callbacks. Every state change passes
 * through reportState(), which may replace the state with 5 according to stateOverride and drops
 * repeats before telling the state listeners. Errors also set that override and save or clear a
 * resume position. Video, audio and text choices are stored as selections and become
 * DefaultTrackSelector overrides once track info is mapped, using a flat index that spans all
 * groups of a renderer.
 */
package com.longtailvideo.jwplayer.c;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.longtailvideo.jwplayer.playback.MediaSourceBuilder;
import com.longtailvideo.jwplayer.playback.PlaybackApi;
import com.longtailvideo.jwplayer.playback.PlayerControls;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ExoPlayerEngine implements Player.EventListener, MetadataOutput, TextOutput, PlaybackControlView.VisibilityListener, PlaybackApi {

    /**
     * Shared by all instances. The static block makes it accept cookies only from the server that
     * set them.
     */
    private static final CookieManager COOKIE_MANAGER = new CookieManager();
    public final SimpleExoPlayer player;
    public final PlayerControls controls;

    private final DefaultTrackSelector trackSelector;
    private final SimpleExoPlayer.VideoListener videoListener;
    /**
     * This is a list, so a listener added twice hears each event twice. The copy-on-write
     * collections let callbacks iterate a snapshot while listeners are added or removed.
     */
    public final CopyOnWriteArrayList<PlaybackApi.StateListener> stateListeners;
    /**
     * The two sets keep one entry per listener, however often it is added.
     */
    private final CopyOnWriteArraySet<FormatListener> formatListeners;
    public final CopyOnWriteArraySet<CueListener> cueListeners;
    /**
     * Holds a single listener. While it is null, onMetadata ignores metadata.
     */
    public MetadataListener metadataListener;
    /**
     * Stays false until onTimelineChanged first runs, so getDuration() returns -1 before then.
     */
    public boolean hasDuration;
    /**
     * These hold the selections as last requested, even when no override could be applied yet.
     * Video and audio start at 0; for audio, 0 names flat index 0, not the -1 that clears the
     * override.
     */
    private int textSelection;
    private int videoSelection;
    private int audioSelection;
    /**
     * Holds the video selection while forceAutoQuality(true) is in effect, and
     * forceAutoQuality(false) restores it.
     */
    private int savedVideoSelection;
    private TrackGroupArray lastTrackGroups;
    /**
     * The last state and playWhenReady sent to the state listeners. reportState compares against
     * these to drop repeats.
     */
    private int reportedState;
    private boolean reportedPlayWhenReady;
    public boolean subtitlesEnabled;
    Surface surface;
    /**
     * Stays 0 until an error or reattachSurface sets it. reportState treats 2 and 3 specially, and
     * nothing in this class sets 2.
     */
    int stateOverride;
    boolean autoQualityForced;
    private boolean prepared;
    /**
     * updateResumePosition sets these and clearResumePosition resets them. -1 with C.TIME_UNSET
     * means no saved position.
     */
    private int resumeWindow;
    private long resumePosition;
    private boolean inErrorState;

    static {
        COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public ExoPlayerEngine(Context context, String url, int sourceType, Map<String, String> headers, Handler handler, MediaDrmCallback drmCallback) {
        // -1 is the text selection that clears overrides in setTextTrack.
        this.textSelection = -1;
        // Built before the listener collections are assigned. Its methods read those collections
        // only when called, and by then the constructor has set them.
        this.videoListener = new SimpleExoPlayer.VideoListener() {
            @Override
            public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Width, height, rotation and pixel ratio are forwarded through each listener's
                // onBufferProgress.
                Iterator iterator = stateListeners.iterator();

                while(iterator.hasNext()) {
                    PlaybackApi.StateListener listener = (PlaybackApi.StateListener)iterator.next();
                    listener.onBufferProgress(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }

            }

            @Override
            public final void onRenderedFirstFrame() {

                // Nothing is computed when there are no format listeners. Each list is reported
                // only when it holds more than one format, so a single-rendition stream sends no
                // format callbacks. Example: videoSelection 3 reports videoTrack.get(2).
                if(formatListeners.isEmpty() == false) {
                    List<Format> videoTrack = getTrackFormats(0);

                    int selectedTrack;
                    Iterator iterator;
                    if(videoTrack.size() > 1) {
                        iterator = formatListeners.iterator();
                        while(iterator.hasNext()) {
                            FormatListener it = (FormatListener)iterator.next();
                            // The stored video selection uses 0 for "no override" and n for flat
                            // index n-1 (see setTrackSelection). Step back one here. 0 stays 0 and
                            // reports the first format.
                            selectedTrack = getSelectedTrack(0);
                            if(selectedTrack > 0) {
                                selectedTrack--;
                            }
                            it.onVideoFormat(videoTrack.get(selectedTrack));
                        }
                    }

                    List<Format> audioTracks = getTrackFormats(1);
                    if(audioTracks.size() > 1) {
                        iterator = formatListeners.iterator();

                        while(iterator.hasNext()) {
                            FormatListener it = (FormatListener)iterator.next();
                            selectedTrack = getSelectedTrack(1);
                            // The stored audio selection is a flat index, used without shifting.
                            // -1 (no override) reports the first format.
                            it.onAudioFormat(audioTracks.get(Math.max(selectedTrack, 0)));
                        }
                    }
                }

            }
        };
        this.stateListeners = new CopyOnWriteArrayList<>();
        this.formatListeners = new CopyOnWriteArraySet<>();
        this.cueListeners = new CopyOnWriteArraySet<>();
        // The bandwidth meter feeds the adaptive factory, so without an override the selector
        // picks video quality from measured bandwidth.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =  new AdaptiveTrackSelection.Factory(bandwidthMeter);
        this.trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // One EventLogger receives the media-source, DRM, player and audio and video debug events.
        EventLogger eventListener = new EventLogger(this.trackSelector);
        MediaSource source = MediaSourceBuilder.buildMediaSource(context, Uri.parse(url), sourceType, headers, handler, eventListener);
        // This is null when the Widevine manager cannot be created, and DefaultRenderersFactory
        // then receives null.
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = buildDrmSessionManager(drmCallback, handler, eventListener);
        RenderersFactory renderersFactory = new DefaultRenderersFactory(context, drmSessionManager);
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(renderersFactory, this.trackSelector);
        player.addListener(this);
        player.addMetadataOutput(this);
        player.addTextOutput(this);
        player.addListener(eventListener);
        player.addAudioDebugListener(eventListener);
        player.addVideoDebugListener(eventListener);
        player.addVideoListener(this.videoListener);
        // Preparing here starts loading as soon as the engine exists. Playback still waits for
        // setPlayWhenReady(true), since SimpleExoPlayer starts with playWhenReady false.
        player.prepare(source);
        this.player = player;
        // Wraps the same player instance, and getControls() returns it.
        this.controls = new PlayerControls(this.player);
        // reportedState starts at STATE_IDLE, so the first reportState() that sees another state
        // notifies the listeners.
        this.reportedState = Player.STATE_IDLE;
        this.prepared = true;
        this.clearResumePosition();
    }

    @Override
    public final int getBufferPercentage() {
        return this.player.getBufferedPercentage();
    }

    @Override
    public final long getDuration() {
        // -1 means the duration is unknown: either no timeline has arrived yet, or the HLS
        // playlist has no end tag.
        return this.hasDuration ? this.player.getDuration() : -1L;
    }

    @Override
    public final long getPosition() {
        return this.player.getCurrentPosition();
    }

    /**
     * Reported state: stateOverride == 2 always yields 5. stateOverride == 3 turns an idle player
     * (1) into 5. Listeners hear only when playWhenReady or the state differs from the last
     * report, so repeats are dropped.
     */
    private void reportState() {
        // Example: with stateOverride 3, a player in state 1 is reported as 5. Once it moves to 2
        // (buffering), the report becomes 2, and listeners are told because 2 differs from 5.
        boolean playWhenReady = this.player.getPlayWhenReady();
        int playbackState;
        if (stateOverride == 2) {
            playbackState = 5;
        } else {
            playbackState = this.player.getPlaybackState();
            if (stateOverride == 3 && playbackState == Player.STATE_IDLE) {
                playbackState = 5;
            }
        }

        // reportedPlayWhenReady starts false, so a first call with playWhenReady true notifies
        // even while the state is still 1.
        if (this.reportedPlayWhenReady != playWhenReady || this.reportedState != playbackState) {
            Iterator iterator = this.stateListeners.iterator();

            while(iterator.hasNext()) {
                PlaybackApi.StateListener listener = (PlaybackApi.StateListener)iterator.next();
                listener.onStateChanged(playWhenReady, playbackState);
            }

            this.reportedPlayWhenReady = playWhenReady;
            this.reportedState = playbackState;
        }

    }

    /**
     * The surface is kept so reattachSurface() can attach it again.
     */
    public final void setSurface(Surface surface) {
        this.surface = surface;
        this.player.setVideoSurface(surface);
    }

    @Override
    public final PlayerControls getControls() {
        return this.controls;
    }

    /**
     * Reattaches the surface saved by setSurface and sets stateOverride = 3, so an idle player
     * reports 5 until its state moves.
     */
    public final void reattachSurface() {
        // Clears autoQualityForced without touching the selections, so the next
        // forceAutoQuality(true) saves and overrides again.
        this.autoQualityForced = false;
        this.stateOverride = 3;
        this.player.setVideoSurface(this.surface);
        // Reports at once, so listeners see the override without waiting for a player event.
        this.reportState();
    }

    public final void setPlayWhenReady(boolean value) {
        this.player.setPlayWhenReady(value);
    }

    public final void seekTo(long position) {
        this.player.seekTo(position);
    }

    private void updateResumePosition() {
        this.resumeWindow = this.player.getCurrentWindowIndex();
        // A negative content position is saved as 0.
        this.resumePosition = Math.max(0L, this.player.getContentPosition());
    }

    private void clearResumePosition() {
        // Resets the values that updateResumePosition() saves.
        this.resumeWindow = -1;
        this.resumePosition = C.TIME_UNSET;
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onPlayerStateChanged(boolean value, int i) {
        // Both arguments are ignored, because reportState reads playWhenReady and the state from
        // the player itself.
        this.reportState();
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean value) {
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
        // Once an error has set inErrorState, every discontinuity saves the position. It is never
        // cleared in this class.
        if (this.inErrorState) {
            this.updateResumePosition();
        }

    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
        if (manifest instanceof HlsManifest) {
            HlsMediaPlaylist playList = ((HlsManifest)manifest).mediaPlaylist;
            // An HLS playlist without an end tag leaves hasDuration false, so getDuration() returns
            // -1 instead of the duration. Other manifests always count as having a duration.
            this.hasDuration = playList.hasEndTag;
        } else {
            this.hasDuration = true;
        }

    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // reportState() treats stateOverride = 1 like a normal state, with no override.
        this.stateOverride = 1;
        this.inErrorState = true;
        // Listeners get onPlaybackError before the state report that follows.
        Iterator iterator = this.stateListeners.iterator();

        while(iterator.hasNext()) {
            PlaybackApi.StateListener listener = (PlaybackApi.StateListener)iterator.next();
            listener.onPlaybackError(error);
        }

        this.stateOverride = 1;
        this.reportState();
        boolean isBehindLiveWindow = false;
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            // Walks the cause chain of the source exception. Errors of any other type never count
            // as behind-live-window.
            for(Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
                //behind live window error, restart and reset playlist to live location, don't save window position
                if (cause instanceof BehindLiveWindowException) {
                    isBehindLiveWindow = true;
                    break;
                }
            }
        }

        // A behind-live-window error clears the saved position and reattaches the surface through
        // reattachSurface(). Any other error saves the current position.
        if (isBehindLiveWindow) {
            this.clearResumePosition();
            this.reattachSurface();
        } else {
            this.updateResumePosition();
        }

    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The comparison is by reference. Only the first callback for a new TrackGroupArray
        // updates lastTrackGroups.
        if (trackGroups != this.lastTrackGroups) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                mappedTrackInfo.getTrackTypeRendererSupport(2);
                mappedTrackInfo.getTrackTypeRendererSupport(1);
            }

            this.lastTrackGroups = trackGroups;
        }

    }

    /**
     * Returns the first renderer whose track groups are non-empty and whose ExoPlayer type matches
     * trackType (0 video, 1 audio, 2 text, anything else metadata), or -1 when none does. A
     * renderer with no groups is skipped even if its type matches.
     */
    private int getRendererIndex(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int trackType) {
        int index = 0;

        while(index < mappedTrackInfo.length) {
            if (mappedTrackInfo.getTrackGroups(index).length != 0) {
                // map the track type to the ExoPlayer renderer type
                int typeCode;
                // 2, 1, 3 and 4 are ExoPlayer's C.TRACK_TYPE_VIDEO, TRACK_TYPE_AUDIO,
                // TRACK_TYPE_TEXT and TRACK_TYPE_METADATA.
                if (trackType == 0) {
                    typeCode = 2;
                } else if (trackType == 1) {
                    typeCode = 1;
                } else if (trackType == 2) {
                    typeCode = 3;
                } else {
                    typeCode = 4;
                }

                if (typeCode == this.player.getRendererType(index)) {
                    return index;
                }
            }

            ++index;
        }

        return -1;
    }

    /**
     * Type 2 goes to setTextTrack. For video, 0 clears the override and n selects flat index n-1. For
     * audio, -1 clears the override and any other value is the flat index itself. Nothing changes
     * before the track info is mapped, though the request is still stored.
     */
    public final void setTrackSelection(int trackType, int track) {
        // Example: setTrackSelection(0, 3) stores 3 and, once track info is mapped, overrides the
        // video renderer with flat index 2. setTrackSelection(1, 3) overrides audio with flat
        // index 3.
        if (2 == trackType) {
            this.setTextTrack(track);
        } else {
            int rendererIndex;
            if (trackType == 0) {
                this.videoSelection = track;
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    rendererIndex = this.getRendererIndex(mappedTrackInfo, 0);
                    if (track == 0) {
                        this.trackSelector.clearSelectionOverrides(rendererIndex);
                    } else if (rendererIndex >= 0) {
                        track = track - 1;
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        if (trackGroups.length != 0) {
                            FixedTrackSelection.Factory factory = new FixedTrackSelection.Factory();
                            // getGroupAndTrack turns the flat index into the group and track pair
                            // that SelectionOverride needs. FixedTrackSelection then pins that one
                            // track instead of adapting.
                            Pair<Integer, Integer> indices = getGroupAndTrack(track, trackGroups);
                            MappingTrackSelector.SelectionOverride override = new MappingTrackSelector.SelectionOverride(factory, indices.first, indices.second);
                            this.trackSelector.setSelectionOverride(rendererIndex, trackGroups, override);
                        }
                    }
                }
            } else if (1 == trackType) {
                this.audioSelection = track;
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    rendererIndex = this.getRendererIndex(mappedTrackInfo, 1);
                    if (-1 == track) {
                        this.trackSelector.clearSelectionOverrides(rendererIndex);
                    } else if (rendererIndex >= 0) {
                        TrackGroupArray audioGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        if (audioGroups.length != 0) {
                            FixedTrackSelection.Factory factory = new FixedTrackSelection.Factory();
                            Pair<Integer, Integer> indices = getGroupAndTrack(track, audioGroups);
                            MappingTrackSelector.SelectionOverride override = new MappingTrackSelector.SelectionOverride(factory, indices.first, indices.second);
                            this.trackSelector.setSelectionOverride(rendererIndex, audioGroups, override);
                        }
                    }
                }
            }
        }

    }

    /**
     * -1 clears the text override and sets subtitlesEnabled false. Any other index applies only when a text
     * renderer exists.
     */
    public final void setTextTrack(int track) {
        // Stored first, so getSelectedTrack(2) returns the request even before track info is
        // mapped.
        this.textSelection = track;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            int rendererIndex = this.getRendererIndex(mappedTrackInfo, 2);
            if (-1 == track) {
                this.subtitlesEnabled = false;
                this.trackSelector.clearSelectionOverrides(rendererIndex);
            } else if (rendererIndex >= 0) {
                TrackGroupArray textGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                if (textGroups.length != 0) {
                    FixedTrackSelection.Factory factory = new FixedTrackSelection.Factory();
                    Pair<Integer, Integer> indices = getGroupAndTrack(track, textGroups);
                    MappingTrackSelector.SelectionOverride override = new MappingTrackSelector.SelectionOverride(factory, indices.first, indices.second);
                    this.trackSelector.setSelectionOverride(rendererIndex, textGroups, override);
                }
            }
        }

    }

    /**
     * Unknown track types return 0. Video and audio return the raw stored numbers, so a caller
     * must undo the video offset of one itself, as onRenderedFirstFrame does.
     */
    public final int getSelectedTrack(int trackType) {
        return trackType == 0 ? this.videoSelection : (2 == trackType ? this.textSelection : (1 == trackType ? this.audioSelection : 0));
    }

    /**
     * Lists every format of every group of the matching renderer, in group order. An unmapped
     * player or a missing renderer gives an empty list, never null.
     */
    @NonNull
    public final List<Format> getTrackFormats(int trackType) {
        List<Format> formats = new ArrayList();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            int renderIndex = this.getRendererIndex(mappedTrackInfo, trackType);
            if (renderIndex >= 0) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderIndex);

                for(int groupIndex = 0; groupIndex < trackGroups.length; ++groupIndex) {
                    TrackGroup group = trackGroups.get(groupIndex);

                    for(int trackIndex = 0; trackIndex < group.length; ++trackIndex) {
                        Format format = group.getFormat(trackIndex);
                        formats.add(format);
                    }
                }
            }
        }

        return formats;
    }

    @Override
    public final void onCues(List<Cue> list) {
        // Null cue lists are skipped. Each listener gets the current subtitlesEnabled flag.
        if (list != null) {
            Iterator iterator = this.cueListeners.iterator();

            while(iterator.hasNext()) {
                CueListener listener = (CueListener)iterator.next();
                listener.onCues(list, this.subtitlesEnabled);
            }
        }

    }

    /**
     * Only the one listener in the public field is served.
     */
    @Override
    public final void onMetadata(@NonNull Metadata metadata) {
        if (this.metadataListener != null) {
            this.metadataListener.onMetadata(metadata);
        }

    }

    @Override
    public final void onVisibilityChange(int visibility) {
    }

    @Override
    public final void addStateListener(PlaybackApi.StateListener listener) {
        this.stateListeners.add(listener);
    }

    public final void addCueListener(CueListener listener) {
        this.cueListeners.add(listener);
    }

    public final void addFormatListener(FormatListener listener) {
        this.formatListeners.add(listener);
    }

    public final void removeFormatListener(FormatListener listener) {
        this.formatListeners.remove(listener);
    }

    /**
     * Example: with videoSelection 3, forceAutoQuality(true) saves 3 and clears the video
     * override. forceAutoQuality(false) then calls setTrackSelection(0, 3), which pins flat index
     * 2 again.
     */
    public final void forceAutoQuality(boolean value) {
        int trackIndex;
        // Acts only on a change. Repeating true therefore cannot overwrite the saved video
        // selection with 0.
        if (this.autoQualityForced != value) {
            this.autoQualityForced = value;
            if (value) {
                this.savedVideoSelection = this.getSelectedTrack(0);
                this.setTrackSelection(0, 0);
            } else {
                trackIndex = this.savedVideoSelection;
                this.setTrackSelection(0, trackIndex);
            }
        }

    }

    public static void e() {
    }

    public static void f() {
    }

    /**
     * Returns a Widevine session manager, or null when creating it throws anything; the failure is
     * not reported.
     */
    private static DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(MediaDrmCallback drmCallback, Handler eventHandler, EventLogger eventListener) {
        DefaultDrmSessionManager drmSessionManager = null;

        try {
            drmSessionManager = DefaultDrmSessionManager.newWidevineInstance(drmCallback, null, eventHandler, eventListener);
        } catch (UnsupportedDrmException ignored) {
            // Widevine is unavailable; continue without a DRM session manager
        } catch (Throwable ignored) {
            // any other failure also leaves the DRM session manager unset
        }
        return drmSessionManager;
    }

    /**
     * Maps a flat index across all groups to a (group, track) pair. With group sizes 2, 0 and 3: 0
     * gives (0,0), 1 gives (0,1), and 2 gives (1,0), since an empty group takes one slot. 3 gives
     * (2,0) and 5 gives (2,2). 6, or any negative index, gives null.
     */
    private static Pair<Integer, Integer> getGroupAndTrack(int flatIndex, TrackGroupArray groups) {
        int count = 0;

        for(int groupIndex = 0; groupIndex < groups.length; ++groupIndex) {
            TrackGroup group = groups.get(groupIndex);
            if (group.length > 0) {
                for(int trackIndex = 0; trackIndex < group.length; ++trackIndex) {
                    if (flatIndex == count) {
                        return new Pair<>(groupIndex, trackIndex);
                    }

                    ++count;
                }
            } else {
                if (flatIndex == count) {
                    return new Pair<>(groupIndex, 0);
                }

                ++count;
            }
        }

        return null;
    }

    /**
     * Receives each non-null cue list together with subtitlesEnabled as it stands at delivery.
     */
    public interface CueListener {
        void onCues(@NonNull List<Cue> cues, boolean enabled);
    }

    /**
     * Called from onRenderedFirstFrame, and only for a track type with more than one format.
     */
    public interface FormatListener {
        void onVideoFormat(@NonNull Format format);

        void onAudioFormat(@NonNull Format format);
    }

    public interface MetadataListener {
        void onMetadata(@NonNull Metadata metadata);
    }
}

package com.longtailvideo.jwplayer.c;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.Surface;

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

/**
 * Wraps one SimpleExoPlayer for a single URL. It fans player, cue, metadata and video-size events
 * out to listener sets. It remembers the last state it reported and applies track choices as
 * DefaultTrackSelector overrides.
 */
public final class e implements Player.EventListener, MetadataOutput, TextOutput, PlaybackControlView.VisibilityListener, PlaybackApi {

    private static final CookieManager k = new CookieManager();
    public final SimpleExoPlayer a;
    public final PlayerControls b;

    private final DefaultTrackSelector l;
    private final SimpleExoPlayer.VideoListener y;
    public final CopyOnWriteArrayList<PlaybackApi.StateListener> c;
    private final CopyOnWriteArraySet<c> m;
    public final CopyOnWriteArraySet<e.a> d;
    public e.b j;
    public boolean i;
    private int x;
    private int v;
    private int w;
    private int u;
    private TrackGroupArray n;
    private int s;
    private boolean t;
    public boolean subtitlesEnabled;
    Surface e_3;
    int f;
    boolean g;
    private boolean p;
    private int q;
    private long r;
    private boolean o;

    static {
        // One cookie store is shared by all instances. It accepts cookies only from the original
        // server.
        k.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public e(Context context, String url, int sourceType, Map<String, String> headers, Handler handler, MediaDrmCallback drmCallback) {
        // -1 is the text selection that clears overrides in setTextTrack.
        this.x = -1;
        this.y = new SimpleExoPlayer.VideoListener() {
            @Override
            public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Iterator iterator = e.this.c.iterator();

                while(iterator.hasNext()) {
                    PlaybackApi.StateListener listener = (PlaybackApi.StateListener)iterator.next();
                    listener.onBufferProgress(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }

            }

            @Override
            public final void onRenderedFirstFrame() {

                // Formats are reported only when someone listens and the type has more than one
                // track.
                if(e.this.m.isEmpty() == false) {
                    List<Format> videoTrack = e.this.c(0);

                    int selectedTrack;
                    Iterator iterator;
                    if(videoTrack.size() > 1) {
                        iterator = e.this.m.iterator();
                        while(iterator.hasNext()) {
                            c it = (c)iterator.next();
                            // The stored video selection uses 0 for "no override" and n for flat
                            // index n-1 (see setTrackSelection). Step back one here. 0 stays 0 and
                            // reports the first format.
                            selectedTrack = e.this.getSelectedTrack(0);
                            if(selectedTrack > 0) {
                                selectedTrack--;
                            }
                            it.a(videoTrack.get(selectedTrack));
                        }
                    }

                    List<Format> audioTracks = e.this.c(1);
                    if(audioTracks.size() > 1) {
                        iterator = e.this.m.iterator();

                        while(iterator.hasNext()) {
                            c it = (c)iterator.next();
                            selectedTrack = e.this.getSelectedTrack(1);
                            // The stored audio selection is a flat index, used without shifting.
                            // -1 (no override) reports the first format.
                            it.b(audioTracks.get(Math.max(selectedTrack, 0)));
                        }
                    }
                }

            }
        };
        this.c = new CopyOnWriteArrayList();
        this.m = new CopyOnWriteArraySet();
        this.d = new CopyOnWriteArraySet();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =  new AdaptiveTrackSelection.Factory(bandwidthMeter);
        this.l = new DefaultTrackSelector(videoTrackSelectionFactory);
        EventLogger eventListener = new EventLogger(this.l);
        MediaSource source = MediaSourceBuilder.buildMediaSource(context, Uri.parse(url), sourceType, headers, handler, eventListener);
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = a(drmCallback, handler, eventListener);
        RenderersFactory renderersFactory = new DefaultRenderersFactory(context, drmSessionManager);
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(renderersFactory, this.l);
        player.addListener(this);
        player.addMetadataOutput(this);
        player.addTextOutput(this);
        player.addListener(eventListener);
        player.addAudioDebugListener(eventListener);
        player.addVideoDebugListener(eventListener);
        player.addVideoListener(this.y);
        player.prepare(source);
        this.a = player;
        this.b = new PlayerControls(this.a);
        // s starts at STATE_IDLE, so the first h() that sees another state notifies the listeners.
        this.s = Player.STATE_IDLE;
        this.p = true;
        this.j();
    }

    @Override
    public final int getBufferPercentage() {
        return this.a.getBufferedPercentage();
    }

    @Override
    public final long getDuration() {
        return this.i ? this.a.getDuration() : -1L;
    }

    @Override
    public final long getPosition() {
        return this.a.getCurrentPosition();
    }

    /**
     * Reported state: f == 2 always yields 5. f == 3 turns an idle player (1) into 5. Listeners
     * hear only when playWhenReady or the state differs from the last report, so repeats are
     * dropped.
     */
    private void h() {
        boolean playWhenReady = this.a.getPlayWhenReady();
        int playbackState;
        if (f == 2) {
            playbackState = 5;
        } else {
            playbackState = this.a.getPlaybackState();
            if (f == 3 && playbackState == 1) {
                playbackState = 5;
            }
        }

        if (this.t != playWhenReady || this.s != playbackState) {
            Iterator iterator = this.c.iterator();

            while(iterator.hasNext()) {
                PlaybackApi.StateListener listener = (PlaybackApi.StateListener)iterator.next();
                listener.onStateChanged(playWhenReady, playbackState);
            }

            this.t = playWhenReady;
            this.s = playbackState;
        }

    }

    public final void a(Surface surface) {
        this.e_3 = surface;
        this.a.setVideoSurface(surface);
    }

    @Override
    public final PlayerControls getControls() {
        return this.b;
    }

    /**
     * Reattaches the surface saved by a(Surface) and sets f = 3, so an idle player reports 5 until
     * its state moves.
     */
    public final void g() {
        this.g = false;
        this.f = 3;
        this.a.setVideoSurface(this.e_3);
        this.h();
    }

    public final void b(boolean value) {
        this.a.setPlayWhenReady(value);
    }

    public final void a(long position) {
        this.a.seekTo(position);
    }

    private void i() {
        this.q = this.a.getCurrentWindowIndex();
        // A negative content position is clamped to 0.
        this.r = Math.max(0L, this.a.getContentPosition());
    }

    private void j() {
        // Resets the values that i() saves.
        this.q = -1;
        this.r = -9223372036854775807L;
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onPlayerStateChanged(boolean value, int i) {
        this.h();
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean value) {
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
        // Once an error has set o, every discontinuity saves the position. o is never cleared in
        // this class.
        if (this.o) {
            this.i();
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
            // An HLS playlist without an end tag leaves i false, so getDuration() returns -1 instead of the
            // duration. Other manifests always count as having a duration.
            this.i = playList.hasEndTag;
        } else {
            this.i = true;
        }

    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // h() treats f = 1 like a normal state, with no override.
        this.f = 1;
        this.o = true;
        Iterator iterator = this.c.iterator();

        while(iterator.hasNext()) {
            PlaybackApi.StateListener listener = (PlaybackApi.StateListener)iterator.next();
            listener.onPlaybackError(error);
        }

        this.f = 1;
        this.h();
        boolean isBehindLiveWindow = false;
        // getSourceException() is valid only for source errors (type 0), so the check guards the
        // call.
        if (error.type == 0) {
            for(Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
                //behind live window error, restart and reset playlist to live location, don't save window position
                if (cause instanceof BehindLiveWindowException) {
                    isBehindLiveWindow = true;
                    break;
                }
            }
        }

        // A behind-live-window error clears the saved position and reattaches the surface through
        // g(). Any other error saves the current position.
        if (isBehindLiveWindow) {
            this.j();
            this.g();
        } else {
            this.i();
        }

    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The comparison is by reference. Only the first callback for a new TrackGroupArray
        // updates n.
        if (trackGroups != this.n) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.l.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                mappedTrackInfo.getTrackTypeRendererSupport(2);
                mappedTrackInfo.getTrackTypeRendererSupport(1);
            }

            this.n = trackGroups;
        }

    }

    /**
     * Track types 0, 1 and 2 map to ExoPlayer renderer types video (2), audio (1) and text (3).
     * Anything else maps to 4. Returns the first renderer with non-empty groups of that type, or
     * -1.
     */
    private int a(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int trackType) {
        int index = 0;

        while(index < mappedTrackInfo.length) {
            if (mappedTrackInfo.getTrackGroups(index).length != 0) {
                // map the track type to the ExoPlayer renderer type
                int typeCode;
                if (trackType == 0) {
                    typeCode = 2;
                } else if (trackType == 1) {
                    typeCode = 1;
                } else if (trackType == 2) {
                    typeCode = 3;
                } else {
                    typeCode = 4;
                }

                if (typeCode == this.a.getRendererType(index)) {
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
        if (2 == trackType) {
            this.setTextTrack(track);
        } else {
            int rendererIndex;
            if (trackType == 0) {
                this.v = track;
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.l.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    rendererIndex = this.a(mappedTrackInfo, 0);
                    if (track == 0) {
                        this.l.clearSelectionOverrides(rendererIndex);
                    } else if (rendererIndex >= 0) {
                        track = track - 1;
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        if (trackGroups.length != 0) {
                            FixedTrackSelection.Factory factory = new FixedTrackSelection.Factory();
                            Pair indices = a(track, trackGroups);
                            MappingTrackSelector.SelectionOverride override = new MappingTrackSelector.SelectionOverride(factory, (Integer) indices.first, (Integer) indices.second);
                            this.l.setSelectionOverride(rendererIndex, trackGroups, override);
                        }
                    }
                }
            } else if (1 == trackType) {
                this.w = track;
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.l.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    rendererIndex = this.a(mappedTrackInfo, 1);
                    if (-1 == track) {
                        this.l.clearSelectionOverrides(rendererIndex);
                    } else if (rendererIndex >= 0) {
                        TrackGroupArray audioGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        if (audioGroups.length != 0) {
                            FixedTrackSelection.Factory factory = new FixedTrackSelection.Factory();
                            Pair indices = a(track, audioGroups);
                            MappingTrackSelector.SelectionOverride override = new MappingTrackSelector.SelectionOverride(factory, (Integer) indices.first, (Integer) indices.second);
                            this.l.setSelectionOverride(rendererIndex, audioGroups, override);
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
        this.x = track;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.l.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            int rendererIndex = this.a(mappedTrackInfo, 2);
            if (-1 == track) {
                this.subtitlesEnabled = false;
                this.l.clearSelectionOverrides(rendererIndex);
            } else if (rendererIndex >= 0) {
                TrackGroupArray textGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                if (textGroups.length != 0) {
                    FixedTrackSelection.Factory factory = new FixedTrackSelection.Factory();
                    Pair indices = a(track, textGroups);
                    MappingTrackSelector.SelectionOverride override = new MappingTrackSelector.SelectionOverride(factory, (Integer) indices.first, (Integer) indices.second);
                    this.l.setSelectionOverride(rendererIndex, textGroups, override);
                }
            }
        }

    }

    /**
     * Returns the last requested value per type, not what the player is playing. Unknown types
     * give 0.
     */
    public final int getSelectedTrack(int trackType) {
        return trackType == 0 ? this.v : (2 == trackType ? this.x : (1 == trackType ? this.w : 0));
    }

    @NonNull
    public final List<Format> c(int trackType) {
        List<Format> formats = new ArrayList();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.l.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            int renderIndex = this.a(mappedTrackInfo, trackType);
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
            Iterator iterator = this.d.iterator();

            while(iterator.hasNext()) {
                e.a listener = (e.a)iterator.next();
                listener.a(list, this.subtitlesEnabled);
            }
        }

    }

    @Override
    public final void onMetadata(@NonNull Metadata metadata) {
        if (this.j != null) {
            e.b listener = this.j;
            listener.a(metadata);
        }

    }

    @Override
    public final void onVisibilityChange(int visibility) {
    }

    @Override
    public final void addStateListener(PlaybackApi.StateListener listener) {
        this.c.add(listener);
    }

    public final void a(e.a listener) {
        this.d.add(listener);
    }

    public final void a(c listener) {
        this.m.add(listener);
    }

    public final void b(c listener) {
        this.m.remove(listener);
    }

    public final void a(boolean value) {
        int trackIndex;
        // Acts only on a change. Repeating true therefore cannot overwrite the saved video
        // selection in u with 0.
        if (this.g != value) {
            this.g = value;
            if (value) {
                this.u = this.getSelectedTrack(0);
                this.setTrackSelection(0, 0);
            } else {
                trackIndex = this.u;
                this.setTrackSelection(0, trackIndex);
            }
        }

    }

    public static void e() {
    }

    public static void f() {
    }

    /**
     * Returns null when Widevine is unsupported or setup throws. DefaultRenderersFactory then
     * receives null as its DRM session manager.
     */
    private static DrmSessionManager<FrameworkMediaCrypto> a(MediaDrmCallback drmCallback, Handler eventHandler, EventLogger eventListener) {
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
     * Maps a flat index to (group, track). An empty group still takes one slot, pointing at track
     * 0. Example: for group sizes 2, 0 and 3, index 1 gives (0,1), 2 gives (1,0), 3 gives (2,0)
     * and 5 gives (2,2). Index 6 or more gives null.
     */
    private static Pair<Integer, Integer> a(int trackIndex, TrackGroupArray ggs) {
        int count = 0;

        for(int ggi = 0; ggi < ggs.length; ++ggi) {
            TrackGroup gg = ggs.get(ggi);
            if (gg.length > 0) {
                for(int ti = 0; ti < gg.length; ++ti) {
                    if (trackIndex == count) {
                        return new Pair(ggi, ti);
                    }

                    ++count;
                }
            } else {
                if (trackIndex == count) {
                    return new Pair(ggi, 0);
                }

                ++count;
            }
        }

        return null;
    }

    public interface a {
        void a(@NonNull List<Cue> cues, boolean enabled);
    }

    public interface c {
        void a(@NonNull Format format);

        void b(@NonNull Format format);
    }

    public interface b {
        void a(@NonNull Metadata metadata);
    }
}

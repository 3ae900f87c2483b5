/*
 * Exercises the ExoPlayer-based playback layer under Robolectric. It covers the engine's state
 * reporting, error recovery and track bookkeeping, the media source chosen for a URI or an
 * explicit type code, and the HTTP data source's headers and user agent. It also covers the
 * TrackManager that turns formats into page events, and the SDK version string. Engines are built
 * fresh per test from one HLS URL with a mocked state listener, and page events are checked as
 * regex matches on the strings passed to a mocked script evaluator.
 */
package com.longtailvideo.jwplayer.playback;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.longtailvideo.jwplayer.SdkBuild;
import com.longtailvideo.jwplayer.c.ExoPlayerEngine;
import com.longtailvideo.jwplayer.core.ScriptEvaluator;
import com.longtailvideo.jwplayer.e.SdkVersion;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PlaybackApi.StateListener listener = mock(PlaybackApi.StateListener.class);
    private final ScriptEvaluator js = mock(ScriptEvaluator.class);

    /**
     * The listener is attached before any playback starts, so every state change is recorded.
     */
    private ExoPlayerEngine engine() {
        ExoPlayerEngine engine = new ExoPlayerEngine(context, "http://h/live.m3u8", -1, null, new Handler(), null);
        engine.addStateListener(listener);
        return engine;
    }

    private UriMediaSource build(Context context, String url, int type, Map<String, String> headers) {
        return (UriMediaSource) MediaSourceBuilder.buildMediaSource(context, Uri.parse(url), type, headers, new Handler(), null);
    }

    /**
     * Width is derived from height at 16:9, so a height of 720 gives 1280.
     */
    private static Format format(String id, int bitrate, int height) {
        return new Format(id, "audio/mp4a-latm", bitrate, height * 16 / 9, height, "en");
    }

    /**
     * Setting playWhenReady to true twice reports the (true, 3) change only once. After the
     * surface is cleared, a behind-live-window error is passed to the listener and the engine
     * reattaches its surface, while an IO error leaves it detached. Duration starts at -1, becomes
     * C.TIME_UNSET for a manifest whose playlist is built with true, and returns to -1 when it is
     * built with false.
     */
    @Test
    public void engineReportsEachChangeOnceAndRecoversFromErrors() {
        ExoPlayerEngine engine = engine();
        assertEquals(Uri.parse("http://h/live.m3u8"), ((HlsMediaSource) engine.player.getMediaSource()).uri);
        engine.setPlayWhenReady(true);
        ShadowLooper.idleMainLooper();
        engine.setPlayWhenReady(true);
        ShadowLooper.idleMainLooper();
        verify(listener, times(1)).onStateChanged(true, 3);

        Surface surface = mock(Surface.class);
        engine.setSurface(surface);
        engine.player.setVideoSurface(null);
        ExoPlaybackException behind = ExoPlaybackException.createForSource(new BehindLiveWindowException());
        engine.onPlayerError(behind);
        verify(listener).onPlaybackError(behind);
        assertSame(surface, engine.player.getVideoSurface());
        engine.player.setVideoSurface(null);
        engine.onPlayerError(ExoPlaybackException.createForSource(new IOException("lost")));
        assertNull(engine.player.getVideoSurface());

        assertEquals(-1, engine.getDuration());
        engine.onTimelineChanged(null, new HlsManifest(new HlsMediaPlaylist(true)));
        assertEquals(C.TIME_UNSET, engine.getDuration());
        engine.onTimelineChanged(null, new HlsManifest(new HlsMediaPlaylist(false)));
        assertEquals(-1, engine.getDuration());
    }

    /**
     * The engine stores one selection per track type, and a type that was never set, such as 7,
     * reads as 0. Forcing auto quality makes type 0 read as 0 without losing the stored 2.
     */
    @Test
    public void engineKeepsTheTrackRequests() {
        ExoPlayerEngine engine = engine();
        engine.setTrackSelection(0, 2);
        engine.setTrackSelection(1, 1);
        engine.setTrackSelection(2, 3);
        assertEquals(Arrays.asList(2, 1, 3, 0), Arrays.asList(engine.getSelectedTrack(0), engine.getSelectedTrack(1),
                engine.getSelectedTrack(2), engine.getSelectedTrack(7)));
        engine.forceAutoQuality(true);
        assertEquals(0, engine.getSelectedTrack(0));
        engine.forceAutoQuality(false);
        assertEquals(2, engine.getSelectedTrack(0));
    }

    /**
     * With type -1, the source is picked from the URI: .mpd gives DASH, .ism/Manifest gives Smooth
     * Streaming, .m3u8 gives HLS, and anything else gives the extractor source. Codes 0 to 3
     * override the URI, and code 4 throws IllegalStateException. Every source keeps the parsed
     * URI.
     */
    @Test
    public void sourcesFollowTheTypeCodeOrTheUri() {
        Object[][] cases = {
                {"http://h/a.mpd", -1, DashMediaSource.class}, {"http://h/a.ism/Manifest", -1, SsMediaSource.class},
                {"http://h/a.m3u8", -1, HlsMediaSource.class}, {"http://h/a.mp4", -1, ExtractorMediaSource.class},
                {"http://h/a.m3u8", 0, SsMediaSource.class}, {"http://h/a.m3u8", 1, DashMediaSource.class},
                {"http://h/a.mpd", 2, HlsMediaSource.class}, {"http://h/a.m3u8", 3, ExtractorMediaSource.class}};
        for (Object[] c : cases) {
            MediaSource source = build(context, (String) c[0], (Integer) c[1], null);
            assertEquals(c[0] + " " + c[1], c[2], source.getClass());
            assertEquals(Uri.parse((String) c[0]), ((UriMediaSource) source).uri);
        }
        assertThrows(IllegalStateException.class, () -> build(context, "http://h/a.mp4", 4, null));
    }

    /**
     * Extra headers become the HTTP factory's default request properties. The user agent starts
     * with the app name and version, followed by the platform. A context whose package is not
     * installed gets ? as the version instead of failing.
     */
    @Test
    public void httpCarriesTheHeadersAndTheAppVersion() {
        UriMediaSource source = build(context, "http://h/a.mp4", -1, Collections.singletonMap("X-Token", "t"));
        DefaultHttpDataSourceFactory http = (DefaultHttpDataSourceFactory) ((DefaultDataSourceFactory) source.dataSourceFactory).baseDataSourceFactory;
        assertEquals(Collections.singletonMap("X-Token", "t"), http.getDefaultRequestProperties());
        assertTrue(http.userAgent, http.userAgent.startsWith("ExoPlayerDemo/1.0 (Linux;Android "));
        Context notInstalled = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.example.absent";
            }
        };
        source = build(notInstalled, "http://h/a.mp4", -1, null);
        http = (DefaultHttpDataSourceFactory) ((DefaultDataSourceFactory) source.dataSourceFactory).baseDataSourceFactory;
        assertTrue(http.userAgent, http.userAgent.startsWith("ExoPlayerDemo/? "));
    }

    /**
     * Qualities follow an Auto entry at position 0, in descending bitrate: 720p, 480p, 360p.
     * Selecting list position 1 stores 2 in the engine's type-0 slot and sends qualityChanged with
     * 1. Position 4 lies past the four entries and changes nothing. Audio position 1 stores 1, and
     * caption position 3 stores 2 and enables subtitles.
     */
    @Test
    public void qualityLevelsAreSortedAndChosenByListPosition() {
        ExoPlayerEngine engine = engine();
        TrackManager tracks = new TrackManager(engine, js, "p1");
        tracks.loadQualityLevels(Arrays.asList(format("a", 500000, 360), format("b", 2000000, 720), format("c", 1000000, 480)));
        verify(js).evaluate(matches("triggerEvent\\('qualityLevels', 'p1', \\[\\{\"label\":\"Auto\".*"
                + "\"label\":\"720p\".*\"label\":\"480p\".*\"label\":\"360p\".*\\], 0\\);"));
        tracks.selectTrack(TrackManager.QUALITY, 1);
        assertEquals(2, engine.getSelectedTrack(0));
        verify(js).evaluate(matches("triggerEvent\\('qualityChanged', 'p1', \\[.*\\], 1\\);"));
        tracks.selectTrack(TrackManager.QUALITY, 4);
        assertEquals(2, engine.getSelectedTrack(0));

        tracks.selectTrack(TrackManager.AUDIO, 1);
        assertEquals(1, engine.getSelectedTrack(1));
        verify(js).evaluate(startsWith("triggerEvent('audioTrackChange', 'p1', "));
        tracks.selectTrack(TrackManager.CAPTIONS, 3);
        assertEquals(2, engine.getSelectedTrack(2));
        assertTrue(engine.subtitlesEnabled);
        verify(js).evaluate(matches("triggerEvent\\('subtitlesTrackChanged', 'p1', \\[\\], 3\\);"));
    }

    /**
     * A single caption track leaves nothing to choose, so no event is sent and the selection stays
     * 0. Two tracks are sent with ids track0 and track1, with position 0 selected.
     */
    @Test
    public void captionsAreSentOnlyWhenThereIsAChoice() {
        ExoPlayerEngine engine = engine();
        new TrackManager(engine, js, "p1").loadCaptions(Collections.singletonList(format("en", 0, 0)));
        assertEquals(0, engine.getSelectedTrack(2));
        verifyNoInteractions(js);

        engine = engine();
        new TrackManager(engine, js, "p1").loadCaptions(Arrays.asList(format("en", 0, 0), format("fr", 0, 0)));
        verify(js).evaluate(matches("triggerEvent\\('subtitlesTracks', 'p1', \\[.*\"_id\":\"track0\".*"
                + "\"_id\":\"track1\".*\\], 0\\);"));
    }

    /**
     * The version joins the base with the static build suffix after a plus sign and prints null
     * when no suffix is set. The finally block clears the static again so that other tests see it
     * unset.
     */
    @Test
    public void versionJoinsTheBuildSuffix() {
        assertEquals("2.8.2+null", SdkVersion.get());
        SdkBuild.suffix = "r5";
        try {
            assertEquals("2.8.2+r5", SdkVersion.get());
        } finally {
            SdkBuild.suffix = null;
        }
    }
}

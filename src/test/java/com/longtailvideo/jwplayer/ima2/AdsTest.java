/*
 * Drives the IMA ad integration against mocked IMA SDK objects, a mocked script evaluator and
 * Robolectric's main looper. Every test shares one ImaAdController built in the constructor.
 * Schedulers are attached to it through its adPolicy field, and playlist items are pushed through
 * a real EventBus so scheduling runs as it would in the player. IMA callbacks are simulated by
 * calling the controller's stored listeners directly with mocked events. The JavaScript side is
 * checked by capturing the strings passed to evaluate and parsing the JSON object inside each one.
 * Several tests depend on call order; for example, an ads manager is initialised only after both
 * start and a load have happened.
 */
package com.longtailvideo.jwplayer.ima2;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.longtailvideo.jwplayer.core.PlaybackClock;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.ScriptEvaluator;
import com.longtailvideo.jwplayer.core.ads.AdsAdapter;
import com.longtailvideo.jwplayer.core.content.ContentPlayback;
import com.longtailvideo.jwplayer.core.events.EventBus;
import com.longtailvideo.jwplayer.core.media.ContentController;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.playback.PlaybackApi;
import com.longtailvideo.jwplayer.playback.PlaybackSource;
import com.longtailvideo.jwplayer.playback.PlayerControls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final ImaSdkFactory sdk = mock(ImaSdkFactory.class);
    private final AdDisplayContainer display = mock(AdDisplayContainer.class);
    private final AdsRequest request = mock(AdsRequest.class);
    private final AdsLoader loader = mock(AdsLoader.class);
    /**
     * A real FrameLayout rather than a mock, so the test can check that this exact view is handed
     * to the display container.
     */
    private final ViewGroup adView = new FrameLayout(RuntimeEnvironment.getApplication());
    private final ViewHierarchyListener views = mock(ViewHierarchyListener.class);
    private final ContentController content = mock(ContentController.class);
    private final PlaybackSource source = mock(PlaybackSource.class);
    private final PlaybackClock clock = mock(PlaybackClock.class);
    private final ScriptEvaluator js = mock(ScriptEvaluator.class);
    private final AdStateListener adState = mock(AdStateListener.class);
    /**
     * A real ContentProgress over the mocked source; the controller receives this same instance,
     * so tests can read it and set its adPlayer field directly.
     */
    private final ContentProgress progress = new ContentProgress(source);
    private final ImaAdController controller;
    /**
     * A real bus, so calling onPlaylistItem dispatches into any scheduler built on it.
     */
    private final EventBus bus = new EventBus();
    private final ContentPlayback playerControl = mock(ContentPlayback.class);

    /**
     * The factory is stubbed before the controller is built, so every display container and ads
     * request it creates is the single mock that the tests verify.
     */
    public AdsTest() {
        when(sdk.createAdDisplayContainer()).thenReturn(display);
        when(sdk.createAdsRequest()).thenReturn(request);
        controller = new ImaAdController(sdk, loader, progress, adView, views, content, source, clock, js, mock(AdsAdapter.class), adState);
    }

    /**
     * Wraps one IMA break whose tag is "tag-" plus its offset, so a setAdTagUrl verification shows
     * which break was requested.
     */
    private static AdBreakTime breakAt(String offset) {
        return new AdBreakTime(new AdBreak(offset, new com.longtailvideo.jwplayer.media.ads.Ad(AdSource.IMA, "tag-" + offset)));
    }

    /**
     * Builds an item whose breaks carry the given offsets in the given, unsorted order.
     */
    private static PlaylistItem item(String... offsets) {
        List<AdBreak> breaks = new ArrayList<>();
        for (String offset : offsets) {
            breaks.add(breakAt(offset).adBreak);
        }
        return new PlaylistItem(breaks);
    }

    /**
     * Makes the new scheduler the controller's policy, schedules the single item and then
     * announces it as playlist index 0. That announcement is what triggers requests, for example
     * the immediate pre-roll request.
     */
    private AdBreakScheduler scheduler(ContentProgressProvider contentProgress, PlaylistItem item) {
        AdBreakScheduler scheduler = new AdBreakScheduler(controller, contentProgress, playerControl, bus, new Handler());
        controller.adPolicy = scheduler;
        scheduler.schedule(new Advertising(AdSource.IMA, null), Collections.singletonList(item));
        bus.onPlaylistItem(0, item);
        return scheduler;
    }

    /**
     * A mock linear mp4 ad that is the first of a two-ad pod; only the pod index varies, and the
     * bridge turns that index into the ad position.
     */
    private static Ad ad(int podIndex) {
        AdPodInfo pod = mock(AdPodInfo.class);
        when(pod.getPodIndex()).thenReturn(podIndex);
        when(pod.getAdPosition()).thenReturn(1);
        when(pod.getTotalAds()).thenReturn(2);
        Ad ad = mock(Ad.class);
        when(ad.getContentType()).thenReturn("video/mp4");
        when(ad.isLinear()).thenReturn(true);
        when(ad.getTitle()).thenReturn("Spot");
        when(ad.getAdPodInfo()).thenReturn(pod);
        return ad;
    }

    /**
     * Feeds an event straight into the controller's listener, as IMA would, and it always carries
     * a pod-index-0 ad.
     */
    private void fire(AdEvent.AdEventType type) {
        Ad ad = ad(0);
        AdEvent event = mock(AdEvent.class);
        when(event.getType()).thenReturn(type);
        when(event.getAd()).thenReturn(ad);
        controller.adEventListener.onAdEvent(event);
    }

    /**
     * The error code enum and its number are stubbed independently, so each mapping can be tested
     * with chosen numbers.
     */
    private static AdErrorEvent error(AdError.AdErrorCode code, int number) {
        AdError error = mock(AdError.class);
        when(error.getErrorCode()).thenReturn(code);
        when(error.getErrorCodeNumber()).thenReturn(number);
        when(error.getMessage()).thenReturn("failed");
        AdErrorEvent event = mock(AdErrorEvent.class);
        when(event.getError()).thenReturn(error);
        return event;
    }

    /**
     * Delivers a mocked manager through the loaded callback and returns it, so its init, start and
     * destroy calls can be verified.
     */
    private AdsManager loadManager() {
        AdsManager manager = mock(AdsManager.class);
        AdsManagerLoadedEvent loaded = mock(AdsManagerLoadedEvent.class);
        when(loaded.getAdsManager()).thenReturn(manager);
        controller.onAdsManagerLoaded(loaded);
        return manager;
    }

    /** The JSON payload of each script sent, in order. */
    private List<JSONObject> sentJson() throws Exception {
        // Each captured script is cut from its first '{' to its last '}', which assumes each
        // evaluated string holds exactly one object literal, such as the argument of
        // playerInstance.trigger.
        ArgumentCaptor<String> scripts = ArgumentCaptor.forClass(String.class);
        verify(js, atLeastOnce()).evaluate(scripts.capture());
        List<JSONObject> payloads = new ArrayList<>();
        for (String script : scripts.getAllValues()) {
            payloads.add(new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)));
        }
        return payloads;
    }

    /**
     * Offsets are in milliseconds against a 90500 ms duration. "50%" gives 45250, "01:02:03.250"
     * gives 3723 s plus 250 ms, which is 3723250, and a bare number such as "12.25" is read as
     * seconds. Pre and post become -1 and -2 in any case, and anything unparseable, including
     * "x%", becomes -3. Sorting puts the pre-roll first and the post-roll last despite its -2, and
     * comparing two pre-rolls throws.
     */
    @Test
    public void offsetsParseInEveryFormAndSortPreMidsPost() {
        String[] offsets = {"pre", "POST", "50%", "01:02:03.250", "00:00:30", "00:00:01.5", "12.5", "12.25", "30", "soon", "x%"};
        long[] expected = {-1, -2, 45250, 3723250, 30000, 1500, 12500, 12250, 30000, -3, -3};
        for (int i = 0; i < offsets.length; i++) {
            assertEquals(offsets[i], expected[i], breakAt(offsets[i]).parseOffset(90500));
        }
        List<AdBreakTime> breaks = new ArrayList<>();
        for (String offset : new String[]{"post", "90", "pre", "30"}) {
            AdBreakTime time = breakAt(offset);
            time.parseOffset(0);
            breaks.add(time);
        }
        Collections.sort(breaks);
        List<Long> sorted = new ArrayList<>();
        for (AdBreakTime time : breaks) {
            sorted.add(time.offsetMs);
        }
        assertEquals(Arrays.asList(-1L, 30000L, 90000L, -2L), sorted);
        assertThrows(UnsupportedOperationException.class, () -> breaks.get(0).compareTo(breakAt("pre")));
    }

    /**
     * The break scheduler accepts only non-VMAP advertising whose breaks all use the IMA source; a
     * VAST break in the same item makes scheduling throw.
     */
    @Test
    public void schedulerRejectsVmapAndMixedSources() {
        AdBreakScheduler scheduler = new AdBreakScheduler(controller, progress, playerControl, bus, new Handler());
        assertThrows(AdvertisingException.class, () -> scheduler.schedule(new VMAPAdvertising(AdSource.IMA, "vmap"), null));
        PlaylistItem mixed = new PlaylistItem(Arrays.asList(breakAt("pre").adBreak,
                new AdBreak("post", new com.longtailvideo.jwplayer.media.ads.Ad(AdSource.VAST, "vast"))));
        assertThrows(AdvertisingException.class, () -> scheduler.schedule(new Advertising(AdSource.IMA, null), Collections.singletonList(mixed)));
    }

    /**
     * With a 100 s duration, the 50% break resolves to 50 s, so the cue points sent to the page
     * are the mid-rolls 30 and 50 in seconds, sorted, with pre and post left out. The pre-roll is
     * requested as soon as the item arrives and blocks content. The first tryStart returns false,
     * and across both calls the cue points are pushed only once.
     */
    @Test
    public void aPreRollIsRequestedAtOnceAndHoldsTheContent() throws Exception {
        when(playerControl.getDurationMs()).thenReturn(100000L);
        AdBreakScheduler scheduler = scheduler(progress, item("post", "30", "pre", "50%"));
        verify(request).setAdTagUrl("tag-pre");
        verify(loader).requestAds(request);
        assertEquals("pre", sentJson().get(0).getString("adposition"));
        assertFalse(scheduler.canPlayContent());
        assertTrue(scheduler.hasPendingAdBreak());

        assertFalse(scheduler.tryStart());
        scheduler.tryStart();
        verify(js, times(1)).setCuePoints(Arrays.asList(30f, 50f));
        verify(content).prepareForAds();
        assertTrue(scheduler.isPreRollPlaying());
        scheduler.release();
    }

    /**
     * The player model is stubbed as IDLE for the error path. The failed pre-roll is dropped
     * without counting as played, and content may play. Content completion then starts the
     * post-roll, which prepares content for ads and blocks it again.
     */
    @Test
    public void anAdErrorDropsTheBreakAndAPostRollStartsAtContentEnd() {
        when(js.getPlayerModel()).thenReturn(() -> PlayerState.IDLE);
        AdBreakScheduler scheduler = scheduler(progress, item("pre", "post"));
        controller.adErrorListener.onAdError(error(AdError.AdErrorCode.INTERNAL_ERROR, 1));
        assertTrue(scheduler.canPlayContent());
        assertFalse(scheduler.hasPlayedAdBreak());
        scheduler.onContentComplete();
        assertTrue(scheduler.hasPlayedAdBreak());
        verify(content).prepareForAds();
        assertFalse(scheduler.canPlayContent());
    }

    /**
     * Content stands at 25 s of 100 s, so the 30 s break falls inside the ten-second look-ahead.
     * The loop idles the main looper and sleeps 20 ms, up to 300 times (about 6 s), until the
     * request mock records any call. The scheduler is released before verifying so that polling
     * stops.
     */
    @Test
    public void thePollerRequestsAMidRollTenSecondsAhead() throws Exception {
        ContentProgressProvider contentProgress = mock(ContentProgressProvider.class);
        when(contentProgress.getContentProgress()).thenReturn(new VideoProgressUpdate(25000, 100000));
        AdBreakScheduler scheduler = scheduler(contentProgress, item("30"));
        assertTrue(scheduler.tryStart());
        for (int i = 0; i < 300 && mockingDetails(request).getInvocations().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        scheduler.release();
        verify(request).setAdTagUrl("tag-30");
        assertEquals("30", sentJson().get(0).getString("offset"));
    }

    /**
     * The playlist scheduler refuses plain advertising and requests the VMAP tag when an item
     * arrives. Of the manager's cue points -1, 0, 30 and 60, only 30 and 60 reach the page. Once
     * an ad has finished, tryStart succeeds and inits the manager. After release, a second item
     * triggers no new request, leaving one requestAds call in total.
     */
    @Test
    public void playlistSchedulerTakesOnlyVmapAndRequestsItsTagPerItem() {
        ImaPlaylistScheduler scheduler = new ImaPlaylistScheduler(controller, bus);
        controller.adPolicy = scheduler;
        assertThrows(AdvertisingException.class, () -> scheduler.schedule(new Advertising(AdSource.IMA, null), null));
        scheduler.schedule(new VMAPAdvertising(AdSource.IMA, "http://ads/vmap"), null);
        bus.onPlaylistItem(0, new PlaylistItem(null));
        verify(request).setAdTagUrl("http://ads/vmap");
        AdsManager manager = mock(AdsManager.class);
        when(manager.getAdCuePoints()).thenReturn(new ArrayList<>(Arrays.asList(-1f, 0f, 30f, 60f)));
        AdsManagerLoadedEvent loaded = mock(AdsManagerLoadedEvent.class);
        when(loaded.getAdsManager()).thenReturn(manager);
        controller.onAdsManagerLoaded(loaded);
        verify(js).setCuePoints(Arrays.asList(30f, 60f));
        assertTrue(scheduler.hasPendingAdBreak());
        scheduler.onAdFinished();
        assertFalse(scheduler.hasPendingAdBreak());
        assertTrue(scheduler.hasPlayedAdBreak());
        assertTrue(scheduler.tryStart());
        verify(manager).init();
        scheduler.release();
        bus.onPlaylistItem(1, new PlaylistItem(null));
        verify(loader, times(1)).requestAds(any());
    }

    /**
     * Construction requests t1 at once and prepares content for ads. Each finished ad moves to the
     * next tag, so three finishes give three requests, ending with t3. A released scheduler lets
     * content play and requests nothing more.
     */
    @Test
    public void sequentialTagsAreRequestedInTurn() {
        SequentialTagScheduler scheduler = new SequentialTagScheduler(controller, "t1", "t2", "t3");
        verify(request).setAdTagUrl("t1");
        verify(content).prepareForAds();
        scheduler.onAdFinished();
        assertFalse(scheduler.canPlayContent());
        scheduler.onAdFinished();
        assertTrue(scheduler.canPlayContent());
        scheduler.onAdFinished();
        verify(request).setAdTagUrl("t3");
        verify(loader, times(3)).requestAds(request);

        SequentialTagScheduler stopped = new SequentialTagScheduler(controller, "s1", "s2", "s3");
        stopped.release();
        assertTrue(stopped.canPlayContent());
        stopped.onAdFinished();
        verify(request, never()).setAdTagUrl("s2");
    }

    /**
     * The request resets the views and sends an adRequest event whose JSON escapes the slashes in
     * the tag. It also builds a request wired to the shared display container and content
     * progress. Because start came first, the first manager is inited as soon as it loads. A new
     * request destroys that manager, and the second manager waits for the next start; further
     * starts do not init it again.
     */
    @Test
    public void theRequestIsBuiltAndTheManagerInitsOnceStartedAndLoaded() throws Exception {
        controller.adPolicy = mock(AdPolicy.class);
        controller.requestAd("http://ads/pre", AdPosition.PRE, "PRE");
        verify(views).reset();
        verify(js).evaluate("playerInstance.trigger('adRequest',{\"client\":\"googima\",\"tag\":\"http:\\/\\/ads\\/pre\","
                + "\"adposition\":\"pre\",\"offset\":\"pre\"});");
        verify(display).setPlayer(controller.adPlayer);
        verify(display).setAdContainer(adView);
        verify(request).setAdTagUrl("http://ads/pre");
        verify(request).setAdDisplayContainer(display);
        verify(request).setContentProgressProvider(progress);
        verify(loader).requestAds(request);

        controller.start();
        AdsManager first = loadManager();
        verify(first).init();
        controller.requestAd("http://ads/mid", AdPosition.MID, "30");
        verify(first).destroy();
        AdsManager second = loadManager();
        verify(second, never()).init();
        controller.start();
        controller.start();
        verify(second, times(1)).init();
    }

    /**
     * A STARTED event before any manager has loaded sends nothing, so the adRequest script stays
     * the only one. Pausing for ads pauses content, releases its playback and marks content
     * inactive, and LOADED starts the manager. Each script's trigger name is cut between the
     * opening parenthesis and the first comma, which gives the event order checked below.
     */
    @Test
    public void adEventsMoveTheContentAndReachJs() throws Exception {
        AdPolicy policy = mock(AdPolicy.class);
        when(policy.canPlayContent()).thenReturn(true);
        when(policy.hasPlayedAdBreak()).thenReturn(true);
        controller.adPolicy = policy;
        controller.requestAd("http://ads/pre", AdPosition.PRE, "PRE");
        fire(AdEvent.AdEventType.STARTED);
        verify(js, times(1)).evaluate(anyString());
        controller.start();
        AdsManager manager = loadManager();
        when(content.getCurrentUrl()).thenReturn("http://c/movie.mp4");
        when(content.getPosition()).thenReturn(30000L);
        when(content.getDuration()).thenReturn(60000L);
        when(clock.isRunning()).thenReturn(true);

        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        verify(content).pauseContent();
        verify(source).releasePlayback(true);
        verify(js).setContentActive(false);
        fire(AdEvent.AdEventType.LOADED);
        verify(manager).start();
        for (AdEvent.AdEventType type : new AdEvent.AdEventType[]{AdEvent.AdEventType.STARTED, AdEvent.AdEventType.PAUSED,
                AdEvent.AdEventType.SKIPPED, AdEvent.AdEventType.COMPLETED, AdEvent.AdEventType.CLICKED}) {
            fire(type);
        }
        ArgumentCaptor<String> scripts = ArgumentCaptor.forClass(String.class);
        verify(js, atLeastOnce()).evaluate(scripts.capture());
        List<String> events = new ArrayList<>();
        for (String script : scripts.getAllValues()) {
            events.add(script.substring("playerInstance.trigger(".length(), script.indexOf(',')));
        }
        assertEquals(Arrays.asList("'adRequest'", "jwplayer.events.JWPLAYER_AD_IMPRESSION", "jwplayer.events.JWPLAYER_AD_PLAY",
                "jwplayer.events.JWPLAYER_AD_PAUSE", "jwplayer.events.JWPLAYER_AD_SKIPPED", "jwplayer.events.JWPLAYER_AD_COMPLETE",
                "jwplayer.events.JWPLAYER_AD_CLICK"), events);

        // Resuming reloads the stubbed content URL with autoplay at the saved 30000 ms and marks
        // content active again. With the policy stubbed to allow content and report a played
        // break, completing all ads destroys the manager, finishes the policy's ad and completes
        // content.
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        verify(content).load(eq("http://c/movie.mp4"), eq(true), isNull(), anyMap(), eq(30000L));
        verify(adState).onContentResumed();
        verify(js).setContentActive(true);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        verify(manager).destroy();
        verify(policy).onAdFinished();
        verify(content).complete();
    }

    /**
     * Each IMA error reaches the page with the player's own code: 1005 maps to 301, 1010 to 101,
     * 1205 to 900, and 301 stays 301. Entries 1 to 4 are read because entry 0 is the adRequest.
     * Every error also finishes the current break.
     */
    @Test
    public void adErrorsMapToThePlayersCodes() throws Exception {
        AdPolicy policy = mock(AdPolicy.class);
        controller.adPolicy = policy;
        when(js.getPlayerModel()).thenReturn(() -> PlayerState.IDLE);
        controller.requestAd("http://ads/pre", AdPosition.PRE, "PRE");
        controller.adErrorListener.onAdError(error(AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR, 1005));
        controller.adErrorListener.onAdError(error(AdError.AdErrorCode.UNKNOWN_AD_RESPONSE, 1010));
        controller.adErrorListener.onAdError(error(AdError.AdErrorCode.PLAYLIST_NO_CONTENT_TRACKING, 1205));
        controller.adErrorListener.onAdError(error(AdError.AdErrorCode.VAST_LOAD_TIMEOUT, 301));
        List<Integer> codes = new ArrayList<>();
        for (JSONObject json : sentJson().subList(1, 5)) {
            codes.add(json.getInt("code"));
        }
        assertEquals(Arrays.asList(301, 101, 900, 301), codes);
        verify(policy, times(4)).finishBreak();

        // When the source's playback URL matches the content URL, an unknown error resumes that
        // playback, which shows as playWhenReady becoming true on this real player.
        SimpleExoPlayer content = new SimpleExoPlayer();
        content.seekTo(5000);
        PlaybackApi playback = mock(PlaybackApi.class);
        when(playback.getControls()).thenReturn(new PlayerControls(content));
        when(source.getPlayback()).thenReturn(playback);
        when(source.getCurrentUrl()).thenReturn("http://c/movie.mp4");
        // The local SimpleExoPlayer shadows the content field, hence this.content.
        when(this.content.getCurrentUrl()).thenReturn("http://c/movie.mp4");
        controller.adErrorListener.onAdError(error(AdError.AdErrorCode.UNKNOWN_ERROR, 1009));
        assertTrue(content.getPlayWhenReady());
    }

    /**
     * The ad player loads through the shared source with a start of -1, plays by setting
     * playWhenReady, and reports 5000 ms as 5 s of progress. A state change to 3 after 2 fires
     * onPlay and notifies the page. Pausing releases playback with false, and resuming recreates
     * the media at the saved 5000 ms. Idling the looper then lets progress polling reach the
     * reloaded media. After stopAd, later state changes and errors no longer reach the callback.
     */
    @Test
    public void theAdPlayerPlaysThroughTheSourceAndCallsBackOnlyWhileActive() {
        PlaybackApi media = mock(PlaybackApi.class);
        SimpleExoPlayer exo = new SimpleExoPlayer();
        when(media.getControls()).thenReturn(new PlayerControls(exo));
        when(media.getPosition()).thenReturn(5000L);
        when(media.getDuration()).thenReturn(30000L);
        PlaybackApi reloaded = mock(PlaybackApi.class);
        // The first create returns the loaded media and every later one returns the second mock,
        // so polling after resume can be checked on the reloaded media.
        when(source.create(anyString(), anyLong())).thenReturn(media, reloaded);
        JwVideoAdPlayer player = new JwVideoAdPlayer(source, js);
        new AdEventBridge("http://ads/tag", js, player);
        VideoAdPlayer.VideoAdPlayerCallback callback = mock(VideoAdPlayer.VideoAdPlayerCallback.class);
        player.addCallback(callback);

        player.loadAd("http://ads/a.mp4");
        verify(source).create("http://ads/a.mp4", -1L);
        verify(media).addStateListener(player);
        player.playAd();
        assertTrue(exo.getPlayWhenReady());
        verify(js).setContentPaused(false);
        assertEquals(5f, player.getAdProgress().getCurrentTime(), 0f);
        player.onStateChanged(true, 2);
        player.onStateChanged(true, 3);
        verify(callback).onPlay();
        verify(js).notifyPlaying();
        player.pauseAd();
        verify(source).releasePlayback(false);
        verify(callback).onPause();
        player.resumeAd();
        verify(source).create("http://ads/a.mp4", 5000L);
        verify(callback, atLeastOnce()).onResume();
        player.onStateChanged(true, 2);
        player.onStateChanged(true, 3);
        ShadowLooper.idleMainLooper();
        verify(reloaded, atLeastOnce()).getBufferPercentage();
        verify(reloaded, atLeastOnce()).getPosition();

        player.stopAd();
        verify(source).releasePlayback(true);
        verify(js).setContentPaused(true);
        assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, player.getAdProgress());
        player.onStateChanged(false, 4);
        player.onPlaybackError(new Exception("lost"));
        verify(callback, never()).onEnded();
        verify(callback, never()).onError();
    }

    /**
     * Pod index 0 maps to pre, -1 to post, and any other value, here 2, to mid. The mp4 content
     * type becomes the creativetype video, linear ads report linear, and podCount comes from the
     * pod's total of 2.
     */
    @Test
    public void adEventsCarryTheAdsDetails() throws Exception {
        AdEventBridge bridge = new AdEventBridge("http://ads/tag", js, new JwVideoAdPlayer(source, js));
        for (int podIndex : new int[]{0, -1, 2}) {
            bridge.sendAdPlay(ad(podIndex));
        }
        List<String> positions = new ArrayList<>();
        for (JSONObject json : sentJson()) {
            positions.add(json.getString("adposition"));
        }
        assertEquals(Arrays.asList("pre", "post", "mid"), positions);
        JSONObject json = sentJson().get(0);
        assertEquals("http://ads/tag", json.getString("tag"));
        assertEquals("video", json.getString("creativetype"));
        assertEquals("linear", json.getString("linear"));
        assertEquals("PLAYING", json.getString("newstate"));
        assertEquals(2, json.getInt("podCount"));
    }

    /**
     * Content progress is not ready when there is no playback or the position is -1; otherwise
     * duration is reported in seconds, so 60000 ms gives 60. Once an ad has been loaded into the
     * attached ad player, content progress returns to not ready.
     */
    @Test
    public void contentProgressIsReportedOnlyWithoutAnActiveAd() {
        assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, progress.getContentProgress());
        PlaybackApi media = mock(PlaybackApi.class);
        when(source.getPlayback()).thenReturn(media);
        when(media.getPosition()).thenReturn(-1L);
        assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, progress.getContentProgress());
        when(media.getPosition()).thenReturn(5000L);
        when(media.getDuration()).thenReturn(60000L);
        assertEquals(60f, progress.getContentProgress().getDuration(), 0f);
        progress.adPlayer = new JwVideoAdPlayer(source, js);
        progress.adPlayer.loadAd("http://ads/a.mp4");
        assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, progress.getContentProgress());
    }
}

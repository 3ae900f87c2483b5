/*
 * Drives one ad request at a time through the IMA SDK. requestAd tears down the previous manager
 * and ad player, fires an adRequest event on the page and asks the loader for ads; start() and
 * onAdsManagerLoaded may come in either order, and the manager is initialised once both have
 * happened. Ad events are ignored until start() runs. Content pause and resume requests save and
 * reload the content through the media controller, with adPolicy deciding whether content may play
 * and when ads are finished. Errors go to the page with a mapped code, and content is then
 * resumed, restarted or completed.
 */
package com.longtailvideo.jwplayer.ima2;

import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.longtailvideo.jwplayer.core.PlaybackClock;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.ScriptEvaluator;
import com.longtailvideo.jwplayer.core.ads.AdsAdapter;
import com.longtailvideo.jwplayer.core.media.ContentController;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.playback.PlaybackApi;
import com.longtailvideo.jwplayer.playback.PlaybackSource;
import com.longtailvideo.jwplayer.playback.PlayerControls;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interacts with the IMA SDK to request and track advertisements, and pass advertisements through for playback.
 */
public class ImaAdController implements AdsLoader.AdsLoadedListener {

    private static final String TAG = ImaAdController.class.getSimpleName();
    public final AdsAdapter adsConfig;
    private final ImaSdkFactory sdkFactory;
    public final AdsLoader adsLoader;
    private final PlaybackSource playbackSource;
    private final PlaybackClock clock;
    private final ScriptEvaluator player;
    public final ContentController mediaController;

    /**
     * Replaced on each manager load; destroyed and nulled on a new request or when all ads
     * complete.
     */
    public AdsManager adsManager;

    public AdsRequest adsRequest;

    volatile boolean adRunning;
    /**
     * Must be set before a manager loads or any ad error or event arrives, since those paths call
     * it without a null check.
     */
    public AdPolicy adPolicy;

    public final Set<AdStateListener> listeners = new CopyOnWriteArraySet<AdStateListener>();
    public JwVideoAdPlayer adPlayer;
    public final ContentProgress progressProvider;
    private final ViewGroup adContainer;
    public final ViewHierarchyListener viewListener;

    private String contentUrl;
    private long contentPosition;
    private AdEventBridge eventSender;

    /**
     * Decides whether playContent reloads the content after an ad; recomputed on each content
     * pause request.
     */
    private boolean canResume = true;
    /**
     * initPending records that start() came before the manager loaded, managerLoaded records the
     * reverse; requestAd resets both.
     */
    private boolean initPending;
    private boolean managerLoaded;
    private boolean started;
    /**
     * When false, a content pause takes no snapshot of the content and always allows resuming.
     */
    boolean recordPosition = true;
    private Map<String, String> contentParams;

    public ImaAdController(ImaSdkFactory sdkFactory, AdsLoader adsLoader,
                           ContentProgress progressProvider,
                           ViewGroup adContainer,
                           ViewHierarchyListener viewListener,
                           ContentController mediaController,
                           PlaybackSource playbackSource,
                           PlaybackClock clock,
                           ScriptEvaluator player,
                           AdsAdapter adsConfig,
                           AdStateListener adapter) {
        this.sdkFactory = sdkFactory;
        this.adsLoader = adsLoader;
        this.adContainer = adContainer;

        this.progressProvider = progressProvider;
        this.viewListener = viewListener;

        this.mediaController = mediaController;

        this.playbackSource = playbackSource;

        this.clock = clock;
        this.player = player;
        this.adsConfig = adsConfig;
        // The adapter passed in is the first state listener and is told when content resumes.
        this.listeners.add(adapter);

        if (viewListener != null) {
            this.adContainer.setOnHierarchyChangeListener(viewListener);
        }

        // Errors and loaded managers from the loader come back to this object; the same error
        // listener is later attached to each manager.
        this.adsLoader.addAdErrorListener(adErrorListener);
        this.adsLoader.addAdsLoadedListener(this);

    }

    /**
     * Register the player to start listening for ad activity
     */
    public final void start() {
        // Guarded so repeated calls before the next requestAd do nothing.
        if (!started) {
            started = true;
            this.mediaController.prepareForAds();
            this.player.onAdsStarted();
            // If the manager has already loaded it is initialised now; otherwise
            // onAdsManagerLoaded does it when the manager arrives.
            if (managerLoaded) {
                this.adsManager.init();
            } else {
                initPending = true;
            }
        }
    }

    public final boolean isAdPlaying() {
        return adPlayer != null && adPlayer.adActive;
    }

    /**
     * Pause ad playback.
     */
    public final void pause() {
        if (this.adsManager != null && isAdPlaying()) {
            this.adsManager.pause();
        }
    }

    /**
     * Resume ad playback.
     */
    public final void resume() {
        if (this.adsManager != null && isAdPlaying()) {
            this.adsManager.resume();
        }
    }

    /**
     * Pass the cue markers on to the player.
     *
     * @param levels The cue markers.
     */
    public final void setCuePoints(List<Float> levels) {
        this.player.setCuePoints(levels);
    }

    protected final void requestAd(String ad, AdPosition adPosition, String offset) {
        this.viewListener.reset();
        // Resets the start/load handshake so the new manager waits for a fresh start() call.
        this.started = this.initPending = this.managerLoaded = false;
        this.contentPosition = 0;

        // The previous request's manager and ad player are torn down before the new ones are
        // built.
        if (adsLoader != null) {
            adsLoader.contentComplete();
        }
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
            adRunning = false;
        }

        if (adPlayer != null) {
            adPlayer.releaseIfCurrent();
            adPlayer = null;
        }

        // Both listeners send page events through whichever bridge is current, which is the one
        // built here.
        adPlayer = new JwVideoAdPlayer(playbackSource, player);
        this.eventSender = new AdEventBridge(ad, player, adPlayer);
        try {
            JSONObject data = this.eventSender.createEventJson();
            data.put("adposition", adPosition.toString().toLowerCase(Locale.US));
            data.put("offset", offset.toLowerCase(Locale.US));
            this.eventSender.script.evaluate("playerInstance.trigger('adRequest'," + data.toString() + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(adPlayer);
        adDisplayContainer.setAdContainer(adContainer);

        adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(ad);
        adsRequest.setAdDisplayContainer(adDisplayContainer);
        // The progress provider gets the new ad player so it reports not ready while this player's
        // ad is active.
        progressProvider.adPlayer = adPlayer;
        adsRequest.setContentProgressProvider(progressProvider);

        adsLoader.requestAds(adsRequest);
    }

    /**
     * An event raised when there is an error loading or playing ads.
     */
    public final AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public final void onAdError(AdErrorEvent adErrorEvent) {
            AdEventBridge errorSender = eventSender;
            try {
                JSONObject data = errorSender.createEventJson();
                data.put("id", -1);
                data.put("message", "Ad Error: " + adErrorEvent.getError().getMessage());
                // map IMA error codes to the player's ad error codes
                int code;
                // Network and request failures map to 301, an unreadable response to 101, and
                // internal or argument errors to 900; any other IMA code passes through as its
                // number.
                switch (adErrorEvent.getError().getErrorCode()) {
                    case ADS_REQUEST_NETWORK_ERROR:
                    case FAILED_TO_REQUEST_ADS:
                        code = 301;
                        break;
                    case UNKNOWN_AD_RESPONSE:
                        code = 101;
                        break;
                    case INTERNAL_ERROR:
                    case UNKNOWN_ERROR:
                    case INVALID_ARGUMENTS:
                    case PLAYLIST_NO_CONTENT_TRACKING:
                        code = 900;
                        break;
                    default:
                        code = adErrorEvent.getError().getErrorCodeNumber();
                        break;
                }
                data.put("code", code);
                errorSender.script.evaluate("playerInstance.trigger(jwplayer.events.JWPLAYER_AD_ERROR, " + data.toString() + ");");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The policy ends the current break first; restoreContentState marks content active
            // again only while the clock runs.
            adPolicy.finishBreak();

            Log.e(TAG, "Ad Error: " + adErrorEvent.getError().getMessage());
            restoreContentState();

            PlaybackApi container = playbackSource.getPlayback();
            PlayerState state = ImaAdController.this.player.getPlayerModel().getState();
            // If the current playback is still the content, it resumes when its position is above
            // zero; at zero the controller is only marked started, so later ad events are handled.
            if (container != null && ImaAdController.this.playbackSource.getCurrentUrl().equals(mediaController.getCurrentUrl())) {
                PlayerControls controls = container.getControls();
                int videoPosition = controls.getCurrentPosition();
                if (videoPosition > 0) {
                    controls.start();
                } else {
                    ImaAdController.this.started = true;
                }
            } else if (state != PlayerState.IDLE && state != PlayerState.PAUSED) {
                if (mediaController.getCurrentUrl() != null) {
                    contentPosition = clock.getPosition();
                    contentUrl = mediaController.getCurrentUrl();
                    contentParams = mediaController.getContentParams();
                    if (adPolicy.canPlayContent()) {
                        playContent();
                    }
                } else {
                    player.completePlayback(true);
                }
            }
        }
    };

    public final AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        @Override
        public final void onAdEvent(AdEvent adEvent) {
            AdEvent.AdEventType type = adEvent.getType();
            // events are ignored until the controller has been started
            if (started) {
                switch (type) {
                    case CONTENT_PAUSE_REQUESTED:
                        // The content URL, parameters and position are saved for playContent.
                        // Resuming is allowed when the duration is unknown, more than a second
                        // remains, or the content is resumable: with duration 60000 and position
                        // 59500, 59500 < 59000 fails, so only isResumable decides.
                        if (recordPosition) {
                            contentUrl = mediaController.getCurrentUrl();
                            contentParams = mediaController.getContentParams();
                            contentPosition = mediaController.getPosition();
                            long duration = mediaController.getDuration();
                            canResume = duration < 0 || contentPosition < duration - 1000
                                    || mediaController.isResumable();
                        } else {
                            canResume = true;
                        }
                        mediaController.pauseContent();
                        // Content is paused and its playback released; content is marked inactive
                        // only while the clock runs.
                        playbackSource.releasePlayback(true);
                        if (clock.isRunning()) {
                            player.setContentActive(false);
                        }
                        break;
                    case CONTENT_RESUME_REQUESTED:
                        // With the break scheduler the ad player is released here, so the next
                        // break gets a new one from requestAd.
                        if (adPolicy instanceof AdBreakScheduler && adPlayer != null) {
                            adPlayer.releaseIfCurrent();
                            adPlayer = null;
                        }
                        if (adPolicy.canPlayContent()) {
                            playContent();
                        }
                        if (adPolicy instanceof AdBreakScheduler) {
                            AdBreakScheduler scheduler = (AdBreakScheduler) adPolicy;
                            AdBreakTime next = scheduler.breakQueue.peek();
                            // Content stays inactive when another post-roll follows a post-roll,
                            // or when the next non-post-roll break is due within 250 ms: position
                            // 29800 and offset 30000 give 30050 >= 30000.
                            boolean postRollEndGenerated = (scheduler.currentBreak != null
                                    && next != null && scheduler.currentBreak.offsetMs == -2
                                    && next.offsetMs == -2);
                            boolean midRollPending = (next != null && scheduler.playerControl.getPosition() + 250 >= next.offsetMs && next.offsetMs != -2);
                            if (postRollEndGenerated || midRollPending) {
                                break;
                            }
                        }

                        restoreContentState();
                        break;
                    case CLICKED:
                        eventSender.sendEvent("jwplayer.events.JWPLAYER_AD_CLICK", adEvent.getAd(), null);
                        break;
                    case LOADED:
                        // Ads start playing as soon as IMA reports them loaded.
                        adsManager.start();
                        break;
                    case STARTED:
                        eventSender.sendEvent("jwplayer.events.JWPLAYER_AD_IMPRESSION", adEvent.getAd(), null);
                        eventSender.sendAdPlay(adEvent.getAd());
                        break;
                    case PAUSED: {
                        Map<String, String> states = new HashMap<String, String>();
                        states.put("oldstate", "PLAYING");
                        states.put("newstate", "PAUSED");
                        eventSender.sendEvent("jwplayer.events.JWPLAYER_AD_PAUSE", adEvent.getAd(), states);
                        break;
                    }
                    case RESUMED:
                        // The ad player is resumed before the play event is sent to the page.
                        adPlayer.resumeAd();
                        eventSender.sendAdPlay(adEvent.getAd());
                        break;
                    case SKIPPED:
                        eventSender.sendEvent("jwplayer.events.JWPLAYER_AD_SKIPPED", adEvent.getAd(), null);
                        break;
                    case LOG:
                        break;
                    case ALL_ADS_COMPLETED:
                        // The manager is destroyed and the policy notified; content is completed
                        // only if no break is pending and at least one has played.
                        if (adsManager != null) {
                            adsManager.destroy();
                            adsManager = null;
                            adRunning = false;
                        }

                        adPolicy.onAdFinished();
                        if (!adPolicy.hasPendingAdBreak() && adPolicy.hasPlayedAdBreak()) {
                            mediaController.complete();
                        }
                        break;
                    case COMPLETED:
                        eventSender.sendEvent("jwplayer.events.JWPLAYER_AD_COMPLETE", adEvent.getAd(), null);
                        break;
                    default:
                        //noop
                }
            }
        }
    };

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // Each loaded manager gets both listeners and hands its cue points to the policy.
        this.adsManager = event.getAdsManager();
        this.adsManager.addAdErrorListener(adErrorListener);
        this.adsManager.addAdEventListener(adEventListener);
        this.adPolicy.setCuePoints(adsManager.getAdCuePoints());

        // If start() already ran, init happens now; otherwise start() will init when called.
        if (initPending) {
            this.adsManager.init();
        } else {
            managerLoaded = true;
        }
    }


    private void playContent() {
        // A pre-roll resets the player before the content is shown.
        if (adPolicy.isPreRollPlaying()) {
            player.resetPlayer();
        }

        player.setControlsEnabled(true);
        player.showPlayer();

        contentUrl = mediaController.getCurrentUrl();
        // Content is reloaded at the saved position only when a content URL exists and resuming
        // was allowed; any existing playback is released first, then each state listener is told
        // content resumed.
        if (contentUrl != null && canResume) {
            if (playbackSource.getPlayback() != null) {
                playbackSource.releasePlayback(true);
            }

            mediaController.load(contentUrl, true, mediaController.getMediaSource(), contentParams, contentPosition);

            for (AdStateListener listener : listeners) {
                listener.onContentResumed();
            }
        }
    }

    private void restoreContentState() {
        // Content is marked active only while the playback clock runs.
        if (clock.isRunning()) {
            player.setContentActive(true);
        }
    }
}

/*
 * Plays IMA ads on media created from a PlaybackSource and reports back to IMA through the
 * registered callbacks. loadAd swaps in fresh media and playAd starts it. pauseAd releases the
 * media but keeps its position so resumeAd can rebuild it from there, and stopAd drops everything.
 * State changes from the media drive the callbacks and two trackers, and the time tracker carries
 * the eventSender set by AdEventBridge.
 */
package com.longtailvideo.jwplayer.ima2;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.ScriptEvaluator;
import com.longtailvideo.jwplayer.core.events.AdTimeEvent;
import com.longtailvideo.jwplayer.core.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.playback.PlaybackApi;
import com.longtailvideo.jwplayer.playback.PlaybackSource;
import com.longtailvideo.jwplayer.playback.PlayerControls;

import java.util.ArrayList;
import java.util.List;

/**
 * IMA ad player backed by media from a PlaybackSource. IMA callbacks fire only while adActive is
 * true.
 */
public class JwVideoAdPlayer implements VideoAdPlayer, PlaybackApi.StateListener {
  private static final String TAG = JwVideoAdPlayer.class.getSimpleName();

  private final List<VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayerCallback>(1);

  private final PlaybackSource adPlayerFactory;
  private final ScriptEvaluator playerCore;
  private PlaybackApi currentMedia;
  private PlayerControls playbackController;

  // Last known ad position and duration, -1 when unknown.
  private long lastPosition = -1;
  private long adDuration = -1;
  boolean adActive;
  private AdTimeEvent videoStateTracker;
  private BufferChangeEvent bufferingTracker;
  private String adUrl;
  /**
   * Set by the AdEventBridge constructor and handed to each new time tracker.
   */
  AdEventBridge eventSender;

  public JwVideoAdPlayer(PlaybackSource adPlayerFactory, ScriptEvaluator scriptEvaluator) {
    this.playerCore = scriptEvaluator;
    this.adPlayerFactory = adPlayerFactory;
  }

  private void dispatchResume() {
    if (!adActive) {
      return;
    }

    for (VideoAdPlayerCallback callback : callbacks) {
      callback.onResume();
    }

  }

  /**
   * Reports not-ready while no ad is active, when there is no media, or while the duration is -1;
   * otherwise it also caches the position and duration.
   */
  @Override
  public VideoProgressUpdate getAdProgress() {
    VideoProgressUpdate progress;

    if (!this.adActive || currentMedia == null || currentMedia.getDuration() == -1) {
      progress = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    } else {
      lastPosition = currentMedia.getPosition();
      adDuration = currentMedia.getDuration();
      progress = new VideoProgressUpdate(lastPosition, adDuration);
    }

    return progress;
  }

  /**
   * Any media the factory still holds is released before new media is created at lastPosition,
   * which is -1 after stopAd and the saved position after pauseAd.
   */
  @Override
  public void loadAd(String ad) {
    adActive = true;
    adUrl = ad;

    if (adPlayerFactory.getPlayback() != null) {
      this.adPlayerFactory.releasePlayback(true);
    }

    currentMedia = adPlayerFactory.create(adUrl, lastPosition);
    // Trackers bound to the released media are dropped, so the next state change binds new ones.
    stopStateTracker();
    stopBufferingTracker();
    videoStateTracker = null;
    bufferingTracker = null;
    if (currentMedia != null) {
      currentMedia.addStateListener(this);
      playbackController = currentMedia.getControls();
    }
  }

  /**
   * Rebuilds media from the last URL if pauseAd or stopAd released it, then unpauses the core and
   * starts playback.
   */
  @Override
  public void playAd() {
    adActive = true;
    if (currentMedia == null) {
      loadAd(adUrl);
      dispatchResume();
    }
    playerCore.setContentPaused(false);
    if (playbackController != null) {
      playbackController.start();
    }
  }

  /**
   * Releases playback and resets position and duration to -1, so the next load starts from the
   * beginning.
   */
  @Override
  public void stopAd() {
    this.playerCore.setContentPaused(true);
    adPlayerFactory.releasePlayback(true);
    this.currentMedia = null;
    this.lastPosition = -1;
    this.adDuration = -1;
    adActive = false;
  }

  /**
   * Stops the trackers and saves the position before releasing the media with false; callbacks
   * hear onPause only while an ad is active.
   */
  @Override
  public void pauseAd() {
    if (currentMedia != null) {
      stopStateTracker();
      stopBufferingTracker();
      this.lastPosition = currentMedia.getPosition();
      adPlayerFactory.releasePlayback(false);
      this.currentMedia = null;
    }

    if (!adActive) {
      return;
    }

    for (VideoAdPlayerCallback cb : callbacks) {
      cb.onPause();
    }
  }

  /**
   * Called to continue playing a loaded ad, one that was previously paused.
   */
  @Override
  public void resumeAd() {
    // Reloads and restarts unless the factory still holds this player's media. pauseAd releases
    // it, leaving currentMedia null.
    if (currentMedia == null || adPlayerFactory.getPlayback() != currentMedia) {
      loadAd(adUrl);
      playAd();
    }
    dispatchResume();
  }

  @Override
  public void addCallback(VideoAdPlayerCallback callback) {
    this.callbacks.add(callback);
  }

  @Override
  public void removeCallback(VideoAdPlayerCallback callback) {
    this.callbacks.remove(callback);
  }

  private void stopStateTracker() {
    if (videoStateTracker != null) {
      videoStateTracker.stop();
    }
  }

  private void stopBufferingTracker() {
    if (bufferingTracker != null) {
      bufferingTracker.stop();
    }
  }

  /**
   * Buffering swaps the time tracker for the buffering tracker. Ready fires onPlay and notifies
   * the core, and runs the time tracker only if playWhenReady is set. Ended stops both trackers
   * and fires onEnded.
   */
  @Override
  public final void onStateChanged(boolean playWhenReady, int playbackState) {

    switch (playbackState) {
      case 2: // buffering
        stopStateTracker();
        // Each tracker is created once per loaded media, bound to it, and reused until the next
        // loadAd.
        if (bufferingTracker == null) {
          bufferingTracker = new BufferChangeEvent(this.playerCore, this.currentMedia);
        }
        bufferingTracker.start();
        break;
      case 3: // ready
        if (adActive) {
          for (VideoAdPlayerCallback cb : callbacks) {
            cb.onPlay();
          }

          this.playerCore.notifyPlaying();
        }

        if (videoStateTracker == null) {
          videoStateTracker = new AdTimeEvent(this.currentMedia, this.eventSender);
        }

        if (playWhenReady) {
          videoStateTracker.start();
        }
        break;
      case 4: // ended
        stopStateTracker();
        stopBufferingTracker();

        if (adActive) {
          for (VideoAdPlayerCallback cb : callbacks) {
            cb.onEnded();
          }
        }
        break;
      default:
        break;
    }

  }

  @Override
  public final void onBufferProgress(int runningVideoLength, int bytesLoaded, int bytesTotal,
                                     float bufferPercent) {
    // not used for ads
  }

  /**
   * Prints the error and passes it to the callbacks only while an ad is active.
   */
  @Override
  public final void onPlaybackError(Exception ex) {
    ex.printStackTrace();

    if (adActive) {
      for (VideoAdPlayerCallback cb : callbacks) {
        cb.onError();
      }
    }
  }

  /**
   * Releases playback only if the factory still holds this player's media, so media created by
   * another owner is left alone.
   */
  public final void releaseIfCurrent() {
    if (currentMedia != null && adPlayerFactory.getPlayback() == currentMedia) {
      adPlayerFactory.releasePlayback(true);
      this.currentMedia = null;
    }
  }

}

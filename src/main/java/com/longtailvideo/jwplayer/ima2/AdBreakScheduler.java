/*
 * Schedules IMA pre-roll, mid-roll and post-roll breaks for playlists that are not VMAP. Each
 * playlist item's breaks become AdBreakTime entries in breakQueue, sorted into play order, where
 * offsetMs -1 marks a pre-roll, -2 a post-roll and any other value a content offset in
 * milliseconds. onPlaylistItem builds the queue, and tryStart resolves percentage offsets once the
 * content duration is known and starts a ProgressPoller. After that, the poller, the event-bus
 * callbacks and the AdPolicy hooks ask ImaAdController to request and start breaks. The adPlaying
 * and adRequestPending flags stop a second request or start from overlapping one already in
 * flight.
 */
package com.longtailvideo.jwplayer.ima2;

import android.os.Handler;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.content.ContentPlayback;
import com.longtailvideo.jwplayer.core.events.EventBus;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdBreakScheduler
    implements AdPolicy, AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdErrorListener,
    AdvertisingEvents.OnAdSkippedListener, VideoPlayerEvents.OnPlaylistItemListener {

  private static final String TAG = AdBreakScheduler.class.getSimpleName();
  final ContentPlayback playerControl;

  /**
   * Pending breaks, head first; entries leave through tryStartNextAd, finishBreak or onAdError. It
   * is a concurrent queue because ProgressPoller reads it from its own thread while other methods
   * change or replace it.
   */
  Queue<AdBreakTime> breakQueue = new ConcurrentLinkedQueue<>();
  /**
   * The break that tryStartNextAd most recently took off the queue; onPlaylistItem resets it to
   * null when the new item has ads.
   */
  AdBreakTime currentBreak;

  private final ImaAdController playlistScheduler;
  private final ContentProgressProvider contentProgressProvider;
  private final EventBus eventBus;
  private final Handler handler;

  /**
   * Set once a break is started and cleared by ad completion, skip, error or onAdFinished; it is
   * volatile because ProgressPoller reads it from its own thread to stop posting checks while a
   * start is pending.
   */
  private volatile boolean adRequestPending;

  /**
   * Set when startBreak asks for an ad and cleared on ad complete, skip or error, so the same
   * break is not requested twice.
   */
  private boolean adPlaying;
  /**
   * Breaks whose offset is a percentage wait here until tryStart knows the content duration.
   */
  private List<AdBreakTime> percentBreaks = new ArrayList<>();
  private List<PlaylistItem> playlistItems;
  private boolean postRollRequested;
  /**
   * Set by onAdError; it blocks tryStartNextAd until the next startBreak clears it.
   */
  private boolean adErrored;
  private AdvertisingBase advertising;
  private ProgressPoller pollingThread;
  /**
   * Set by schedule and by onPlaylistItem; onPlaylistItem, onContentComplete and hasPendingAdBreak
   * do nothing without it.
   */
  private boolean adsScheduled;
  /**
   * Reset for each item, so that item's cue points are sent to the controller once.
   */
  private boolean scheduleSent;

  /**
   * Registers for four event types right away; release is what unregisters them and stops the
   * poller.
   */
  public AdBreakScheduler(
      ImaAdController playlistScheduler,
      ContentProgressProvider cpp,
      ContentPlayback playerControl,
      EventBus eventBus,
      Handler handler) {

    this.playlistScheduler = playlistScheduler;

    this.contentProgressProvider = cpp;
    this.playerControl = playerControl;

    this.eventBus = eventBus;
    this.handler = handler;

    this.eventBus.register((VideoPlayerEvents.OnPlaylistItemListener) this);
    this.eventBus.register((AdvertisingEvents.OnAdCompleteListener) this);
    this.eventBus.register((AdvertisingEvents.OnAdErrorListener) this);
    this.eventBus.register((AdvertisingEvents.OnAdSkippedListener) this);
  }

  /**
   * Throws AdvertisingException for VMAP or for any item break whose source is not IMA, before any
   * state is stored, so a rejected call leaves the previous schedule in place.
   */
  @Override
  public void schedule(AdvertisingBase advertising, List<PlaylistItem> playlistItems) {
    if (advertising instanceof VMAPAdvertising) {
      throw new AdvertisingException("VMAP Advertisements must be scheduled on the "
          + "ImaPlaylistScheduler!");
    }

    if (playlistItems != null) {
      for (PlaylistItem item : playlistItems) {
        if (item.getAdSchedule() == null) {
          continue;
        }

        for (AdBreak adBreak : item.getAdSchedule()) {
          if (adBreak.getAd().getSource() != AdSource.IMA) {
            throw new AdvertisingException("You are not allowed to mix regular VAST Ads and IMA "
                + "VAST Ads!");
          }
        }
      }
    }

    this.advertising = advertising;
    this.playlistItems = playlistItems;
    adsScheduled = true;
  }

  /**
   * Asks the controller for the break's first tag and marks an ad as playing, and does nothing
   * while adPlaying is already set. It also clears adErrored so the next start can go ahead. A
   * mid-roll is labelled with its offset in whole seconds (offsetMs 95500 gives "95"); pre-rolls
   * and post-rolls use the AdPosition's string.
   */
  private synchronized void startBreak(AdBreakTime adBreak) {
    if (adPlaying) {
      return;
    }

    adErrored = false;
    String tag = adBreak.adBreak.getAd().getTag().get(0);

    AdPosition adPosition;
    String adPositionString;

    if (adBreak.offsetMs == -1) {
      adPosition = AdPosition.PRE;
    } else if (adBreak.offsetMs == -2) {
      adPosition = AdPosition.POST;
    } else {
      adPosition = AdPosition.MID;
    }

    adPositionString = (adPosition == AdPosition.MID)
        ? Integer.toString((int) adBreak.offsetMs / 1000)
        : adPosition.toString();

    playlistScheduler.requestAd(tag, adPosition, adPositionString);
    adPlaying = true;
  }

  /**
   * Starts the controller on the queue head and moves that head into currentBreak, unless a start
   * is already pending or the last ad errored. recordPosition is turned off when the head shares
   * currentBreak's offset, as with two breaks both at 30000 ms. adRequestPending is set even when
   * the controller is already running, and in that case the queue is left untouched.
   */
  private synchronized void tryStartNextAd() {
    if (adRequestPending) {
      return;
    }

    if (adErrored) {
      return;
    }

    AdBreakTime next = breakQueue.peek();

    if (currentBreak != null && next != null && currentBreak.offsetMs == next.offsetMs) {
      playlistScheduler.recordPosition = false;
    } else {
      playlistScheduler.recordPosition = true;
    }

    adRequestPending = true;

    if (!playlistScheduler.adRunning) {
      playlistScheduler.start();
      currentBreak = breakQueue.poll();
    }
  }

  /**
   * Sends only content offsets, converted to seconds (90000 ms becomes 90.0); pre-rolls and
   * post-rolls are left out.
   */
  private void sendBreakOffsets() {
    List<Float> cuePoints = new ArrayList<>();
    for (AdBreakTime breakTime : breakQueue) {
      if (breakTime.offsetMs >= 0) {
        cuePoints.add(breakTime.offsetMs / 1000f);
      }
    }
    playlistScheduler.setCuePoints(cuePoints);
    scheduleSent = true;
  }

  /**
   * Returns false to hold content back; otherwise it prepares this item's breaks and makes sure a
   * poller is running.
   */
  @Override
  public boolean tryStart() {
    // wait for preroll ad to finish
    boolean canStart = true;

    // Percent offsets are resolved against the content duration at start, sorted, merged into the
    // queue and then cleared, so this runs once per item.
    if (!percentBreaks.isEmpty()) {

      for (AdBreakTime breakTime : percentBreaks) {
        breakTime.parseOffset(playerControl.getDurationMs());
      }

      List<AdBreakTime> sortedOffsetBreaks = new ArrayList<>(breakQueue);

      sortedOffsetBreaks = sortByOffset(sortedOffsetBreaks);
      percentBreaks = sortByOffset(percentBreaks);

      breakQueue = mergeBreaks(sortedOffsetBreaks, percentBreaks);

      percentBreaks.clear();
    }

    if (!breakQueue.isEmpty()) {

      // pollingThread is null on the first call after an item change, so content is held only
      // while that item's pre-roll, requested by onPlaylistItem, is under way.
      if (pollingThread == null && adPlaying && breakQueue.peek().offsetMs == -1) {
        canStart = false;
      }

      if (!scheduleSent) {
        sendBreakOffsets();
      }

      // A pre-roll starts now instead of waiting for the poller's next check.
      if ((breakQueue.peek().offsetMs == -1)) {
        tryStartNextAd();
      }

      // The poller ends by itself once the queue empties, so a dead thread is replaced.
      if (pollingThread == null || !pollingThread.isAlive()) {
        pollingThread = new ProgressPoller();
        pollingThread.start();
      }

    }

    return canStart;
  }

  @Override
  public void setCuePoints(List<Float> cuePoints) {
    // no-op
  }

  /**
   * Clears the pending start and then arranges the next break. A pre-roll or post-roll at the head
   * is requested at once. A pre-roll also pauses content and starts if the controller is idle.
   * After a post-roll, any breaks still queued start in turn.
   */
  @Override
  public void onAdFinished() {
    adRequestPending = false;
    AdBreakTime next = breakQueue.peek();
    if (next != null) {

      if (next.offsetMs == -1 || next.offsetMs == -2) {
        startBreak(next);
      }

      if ((next.offsetMs == -1 && !playlistScheduler.adRunning)) {
        playerControl.pause();
        tryStartNextAd();
      } else if (currentBreak != null && currentBreak.offsetMs == -2) {
        if (!breakQueue.isEmpty()) {
          tryStartNextAd();
        }
      }
    }
  }

  /**
   * Drops the head of the queue without starting it.
   */
  @Override
  public void finishBreak() {
    breakQueue.poll();
  }

  @Override
  public void release() {
    eventBus.unregister((AdvertisingEvents.OnAdErrorListener) this);
    eventBus.unregister((AdvertisingEvents.OnAdCompleteListener) this);
    eventBus.unregister((VideoPlayerEvents.OnPlaylistItemListener) this);
    eventBus.unregister((AdvertisingEvents.OnAdSkippedListener) this);
    if (pollingThread != null) {
      pollingThread.interrupt();
      pollingThread = null;
    }
  }

  /**
   * The old item's breaks are dropped first; the per-item reset below runs only when this item has
   * its own schedule or the advertising client is IMA.
   */
  @Override
  public void onPlaylistItem(int index, PlaylistItem item) {
    breakQueue.clear();

    if ((playlistItems != null
        && playlistItems.get(index).getAdSchedule() != null
        && playlistItems.get(index).getAdSchedule().size() > 0)
        || (this.advertising != null
        && this.advertising.getClient() == AdSource.IMA)) {
      this.adsScheduled = true;
      this.scheduleSent = false;
      this.currentBreak = null;
      if(pollingThread != null) {
        pollingThread.interrupt();
        pollingThread = null;
      }
    }

    // An AdvertisingException thrown before the new queue is assigned is printed, which leaves the
    // item with no queued breaks.
    try {
      if (adsScheduled && breakQueue.isEmpty()) {

        List<AdBreakTime> breaks = new ArrayList<AdBreakTime>();

        if (playlistItems != null) {
          List<AdBreak> adBreaks = playlistItems.get(index).getAdSchedule();
          // An item whose schedule is null or empty falls back to the global Advertising schedule.
          if ((adBreaks == null && advertising instanceof Advertising)
              || (adBreaks != null && adBreaks.size() == 0
              && advertising instanceof Advertising)) {
            adBreaks = ((Advertising) advertising).getSchedule();
          }
          if (adBreaks != null) {
            for (AdBreak adBreak1 : adBreaks) {
              AdBreakTime t = new AdBreakTime(adBreak1);
              // Percentage offsets need the duration, so they go to percentBreaks for tryStart;
              // all other offsets are parsed now.
              if (t.adBreak.getOffset().contains("%")) {
                percentBreaks.add(t);
              } else {
                t.parseOffset(playerControl.getPositionMs());
                breaks.add(t);
              }
            }
          }
        }
        Collections.sort(breaks);
        breakQueue = new ConcurrentLinkedQueue<>(breaks);

        AdBreakTime first = breakQueue.peek();
        // A leading pre-roll is requested at once, before tryStart runs.
        if (first != null && first.offsetMs == -1) {
          startBreak(first);
        }
      }
    } catch (AdvertisingException ae) {
      ae.printStackTrace();
    }
  }

  /**
   * Only a post-roll at the head is started here; postRollRequested is the value hasPlayedAdBreak
   * reports.
   */
  @Override
  public void onContentComplete() {
    if (adsScheduled) {
      if (!breakQueue.isEmpty()) {
        AdBreakTime breakp = breakQueue.peek();

        if (breakp == null) {
          return;
        }

        if (breakp.offsetMs == -2) {
          tryStartNextAd();
          postRollRequested = true;
        }
      }
    }
  }

  /**
   * True if any post-roll is still queued, wherever it sits in the queue.
   */
  @Override
  public boolean hasPendingAdBreak() {
    if (adsScheduled) {
      if (!breakQueue.isEmpty()) {
        for (AdBreakTime adBreak : breakQueue) {
          if (adBreak.offsetMs == -2) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean hasPlayedAdBreak() {
    return postRollRequested;
  }

  /**
   * Content is held while a post-roll is the current break or while a pre-roll waits at the head.
   */
  @Override
  public boolean canPlayContent() {
    if (currentBreak != null && currentBreak.offsetMs == -2) {
      return false;
    }

    AdBreakTime next = breakQueue.peek();
    return !(next != null && next.offsetMs == -1);
  }

  @Override
  public boolean isPreRollPlaying() {
    return currentBreak != null && currentBreak.offsetMs == -1;
  }

  /**
   * Frees both guards so the poller and tryStartNextAd can move on.
   */
  @Override
  public void onAdComplete(String adString) {
    adRequestPending = false;
    adPlaying = false;
  }

  @Override
  public void onAdError(String adString, String errorString) {
    adRequestPending = false;
    adPlaying = false;
    // adErrored blocks tryStartNextAd until startBreak clears it, and the current break is dropped
    // if it still heads the queue.
    adErrored = true;

    if (currentBreak != null && !breakQueue.isEmpty()) {
      if (breakQueue.peek().equals(currentBreak)) {
        breakQueue.poll();
      }
    }
  }

  /**
   * A skip is handled exactly like a completion.
   */
  @Override
  public void onAdSkipped(String adString) {
    onAdComplete(adString);
  }

  /**
   * Insertion sort in which each break goes before the first entry with an equal or later offset,
   * so ties end up in reverse input order. The first entry and any post-roll are appended as they
   * come. Example: [30000, -2, 10000] becomes [10000, 30000, -2].
   */
  private static List<AdBreakTime> sortByOffset(List<AdBreakTime> ads) {
    List<AdBreakTime> sorted = new ArrayList<>();
    boolean inserted;
    for (AdBreakTime adBreak : ads) {
      if (sorted.isEmpty() || adBreak.offsetMs == -2) {
        sorted.add(adBreak);
        continue;
      }
      inserted = false;
      for (int i = 0; i < sorted.size(); i++) {
        if (adBreak.offsetMs <= sorted.get(i).offsetMs) {
          sorted.add(i, adBreak);
          inserted = true;
          break;
        }
      }
      if (!inserted) {
        sorted.add(adBreak);
      }
    }
    return sorted;
  }

  /**
   * Merges two lists already ordered by sortByOffset: pre-rolls are taken first, post-rolls are
   * held to the end, and queue1 wins ties. Each pass of the loop adds one entry. Example: [-1,
   * 20000, -2] and [15000, 60000] give [-1, 15000, 20000, 60000, -2].
   */
  private static Queue<AdBreakTime> mergeBreaks(List<AdBreakTime> queue1,
                                                List<AdBreakTime> queue2) {
    Queue<AdBreakTime> merged = new ConcurrentLinkedQueue<>();

    int index1 = 0;
    int index2 = 0;

    for (int i = 0; i < queue1.size() + queue2.size(); i++) {
      if (index1 < queue1.size() && index2 < queue2.size()) {
        AdBreakTime ad1 = queue1.get(index1);
        AdBreakTime ad2 = queue2.get(index2);

        if (ad1.offsetMs == -1 || ad2.offsetMs == -2) {
          merged.add(ad1);
          index1++;
        } else if (ad2.offsetMs == -1 || ad1.offsetMs == -2) {
          merged.add(ad2);
          index2++;
        } else if (ad1.offsetMs >= 0 && ad1.offsetMs <= ad2.offsetMs) {
          merged.add(ad1);
          index1++;
        } else if (ad2.offsetMs >= 0 && ad1.offsetMs > ad2.offsetMs) {
          merged.add(ad2);
          index2++;
        }
      } else if (index1 < queue1.size()) {
        merged.add(queue1.get(index1));
        index1++;
      } else if (index2 < queue2.size()) {
        merged.add(queue2.get(index2));
        index2++;
      }
    }

    return merged;
  }

  /**
   * Background loop that runs every 500 ms until the queue is empty and skips posting a check
   * while a start is pending.
   */
  private final class ProgressPoller extends Thread {
    @Override
    public void run() {
      try {
        while (!breakQueue.isEmpty()) {
          if (!adRequestPending) {
            // The progress read and the break starts run on the handler's thread; this thread only
            // decides when to post a check.
            handler.post(new Runnable() {
              @Override
              public void run() {
                VideoProgressUpdate cpu = contentProgressProvider.getContentProgress();
                if (cpu != VideoProgressUpdate.VIDEO_TIME_NOT_READY) {

                  AdBreakTime nextBreak = breakQueue.peek();

                  if (nextBreak != null) {
                    boolean startBreak;
                    // IMA reports times in seconds, so they are scaled to milliseconds to compare
                    // with offsetMs.
                    float currentTime = cpu.getCurrentTime() * 1000;
                    float totalTime = cpu.getDuration() * 1000;
                    float offset = nextBreak.offsetMs;
                    int preEmptiveThreshold = 10 * 1000; // 10 seconds into the future

                    // A break is requested up to 10 s early: a 60000 ms offset at 50.5 s gives
                    // 50500 + 10000 >= 60000. A post-roll is measured against the total duration
                    // instead. The actual start comes only once playback reaches the offset
                    // itself.
                    if (offset != -2) {
                      startBreak = currentTime + preEmptiveThreshold >= offset;
                    } else {
                      startBreak = currentTime + preEmptiveThreshold >= totalTime;
                    }

                    if (startBreak) {
                      startBreak(nextBreak);
                    }

                    if (nextBreak.offsetMs != -2) {
                      if (cpu.getCurrentTime() * 1000 >= nextBreak.offsetMs) {
                        tryStartNextAd();
                      }
                    }
                  }
                }
              }
            });
          }
          Thread.sleep(500);
        }
      } catch (InterruptedException e) {
        // polling stopped
      }
    }
  }
}

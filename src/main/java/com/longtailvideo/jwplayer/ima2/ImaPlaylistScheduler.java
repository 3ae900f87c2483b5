/*
 * Handles VMAP schedules, where IMA itself decides when breaks play. Each playlist item requests
 * the single VMAP tag again, and tryStart starts the controller if it is idle. The only state kept
 * is whether a pre-roll cue point was seen and whether one has since finished; these answer
 * hasPendingAdBreak and hasPlayedAdBreak, and content is never held back.
 */
package com.longtailvideo.jwplayer.ima2;

import com.longtailvideo.jwplayer.core.events.EventBus;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class ImaPlaylistScheduler implements AdPolicy,
    VideoPlayerEvents.OnPlaylistItemListener {

  private final ImaAdController controller;
  private final EventBus eventBus;
  private VMAPAdvertising vmapAdvertising;
  private boolean preRollPending = false;
  private boolean preRollPlayed = false;

  public ImaPlaylistScheduler(ImaAdController adController, EventBus eventBus) {
    this.controller = adController;
    this.eventBus = eventBus;

    eventBus.register(this);
  }

  /**
   * Anything other than VMAP throws, and a VMAP must be scheduled before onPlaylistItem runs
   * because that method reads its tag.
   */
  @Override
  public void schedule(AdvertisingBase advertising, List<PlaylistItem> playlistItems) {
    if (advertising instanceof VMAPAdvertising) {
      this.vmapAdvertising = (VMAPAdvertising) advertising;
    } else {
      throw new AdvertisingException("ImaPlaylistScheduler can only schedule VMAPs");
    }
  }

  @Override
  public boolean tryStart() {
    if (!controller.adRunning) {
      controller.start();
    }
    return true;
  }

  @Override
  public void onContentComplete() {

  }

  /**
   * A -1 cue point flags a pending pre-roll. Every cue point at or below zero is then removed from
   * the caller's own list: [-1, 0, 30, 60] sets the flag and passes [30, 60] on.
   */
  @Override
  public void setCuePoints(List<Float> cuePoints) {

    for (Float cuePoint : cuePoints) {
      if (cuePoint == -1.0F) {
        preRollPending = true;
        break;
      }
    }

    // i-- keeps the index on the element that shifted into the removed slot.
    for (int i = 0; i < cuePoints.size(); i++) {
      if (cuePoints.get(i) <= 0) {
        cuePoints.remove(i);
        i--;
      }
    }
    controller.setCuePoints(cuePoints);
  }

  @Override
  public boolean canPlayContent() {
    // ima will handle all that
    return true;
  }

  @Override
  public boolean hasPendingAdBreak() {
    return preRollPending;
  }

  @Override
  public boolean hasPlayedAdBreak() {
    return preRollPlayed;
  }

  @Override
  public boolean isPreRollPlaying() {
    return false; // cannot know for sure with the playlist scheduler
  }

  @Override
  public void onAdFinished() {
    // only a pre-roll is ever flagged as pending (see setCuePoints)
    preRollPlayed |= preRollPending;
    preRollPending = false;
  }

  @Override
  public void finishBreak() {

  }

  @Override
  public void release() {
    eventBus.unregister(this);
  }

  @Override
  public void onPlaylistItem(int index, PlaylistItem playlistItem) {
    // Uses the UNKNOWN position and an empty label, since the VMAP places its own breaks.
    controller.requestAd(vmapAdvertising.getTag(), AdPosition.UNKNOWN, "");
  }
}

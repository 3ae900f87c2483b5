/*
 * Plays a fixed list of ad tags one after another, outside any playlist schedule. Construction
 * requests and starts the first tag at once, and each onAdFinished moves on to the next tag until
 * the list runs out. release ends the sequence by moving the index past the end.
 */
package com.longtailvideo.jwplayer.ima2;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class SequentialTagScheduler implements AdPolicy {
  private String[] adTags;

  private ImaAdController scheduler;

  private int currentIndex = 0;

  /**
   * Needs at least one tag, since adTags[0] is read immediately.
   */
  public SequentialTagScheduler(
      ImaAdController adController,
      String... adTags) {
    this.scheduler = adController;

    this.adTags = adTags;
    playTag(currentIndex);
  }

  private void playTag(int tagIndex) {
    scheduler.requestAd(adTags[tagIndex], AdPosition.API, "");
    scheduler.start();
  }

  @Override
  public void schedule(AdvertisingBase advertising,
                       List<PlaylistItem> playlistItems) {

  }

  @Override
  public boolean tryStart() {
    return true;
  }

  @Override
  public void onContentComplete() {

  }

  @Override
  public void setCuePoints(List<Float> cuePoints) {

  }

  @Override
  public boolean canPlayContent() {
    // True once the last tag is playing or the list is done: with three tags, index 2 gives 2 > 1.
    return currentIndex > adTags.length - 2;
  }

  @Override
  public boolean hasPendingAdBreak() {
    return false;
  }

  @Override
  public boolean hasPlayedAdBreak() {
    return false;
  }

  @Override
  public boolean isPreRollPlaying() {
    return false;
  }

  @Override
  public void onAdFinished() {
    currentIndex++;
    if (currentIndex < adTags.length) {
      // there are more ads to play
      playTag(currentIndex);
    }
  }

  @Override
  public void finishBreak() {

  }

  @Override
  public void release() {
    // With the index past the end, onAdFinished requests nothing more and canPlayContent returns
    // true.
    currentIndex = adTags.length;
  }
}

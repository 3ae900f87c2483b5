/*
 * Keeps one listener set per event kind and hands each event to every listener in that kind's set.
 * Listeners are added and removed by overloads that the argument's type picks. Nothing ties a
 * register call to a later unregister call, so a listener stays until it is removed.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands each player event to the listeners registered for it.
 */
public class EventBus {
    /**
     * Copy-on-write sets: a dispatch loops over the set as it was when the loop began, so
     * listeners added or removed by a listener during a dispatch take effect from the next event.
     * Adding a listener that is already present does nothing, so it still hears each event once.
     */
    private final Set<VideoPlayerEvents.OnPlaylistItemListener> playlistItemListeners = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdCompleteListener> adCompleteListeners = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdErrorListener> adErrorListeners = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdSkippedListener> adSkippedListeners = new CopyOnWriteArraySet<>();

    public void register(VideoPlayerEvents.OnPlaylistItemListener listener) {
        playlistItemListeners.add(listener);
    }

    public void register(AdvertisingEvents.OnAdCompleteListener listener) {
        adCompleteListeners.add(listener);
    }

    public void register(AdvertisingEvents.OnAdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    public void register(AdvertisingEvents.OnAdSkippedListener listener) {
        adSkippedListeners.add(listener);
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unregister(VideoPlayerEvents.OnPlaylistItemListener listener) {
        playlistItemListeners.remove(listener);
    }

    public void unregister(AdvertisingEvents.OnAdCompleteListener listener) {
        adCompleteListeners.remove(listener);
    }

    public void unregister(AdvertisingEvents.OnAdErrorListener listener) {
        adErrorListeners.remove(listener);
    }

    public void unregister(AdvertisingEvents.OnAdSkippedListener listener) {
        adSkippedListeners.remove(listener);
    }

    /**
     * Listeners are called in registration order, since CopyOnWriteArraySet keeps insertion order;
     * an exception thrown by one listener stops the loop, so later listeners miss the event.
     */
    public void onPlaylistItem(int index, PlaylistItem item) {
        for (VideoPlayerEvents.OnPlaylistItemListener listener : playlistItemListeners) {
            listener.onPlaylistItem(index, item);
        }
    }

    public void onAdComplete(String tag) {
        for (AdvertisingEvents.OnAdCompleteListener listener : adCompleteListeners) {
            listener.onAdComplete(tag);
        }
    }

    /**
     * Takes the tag first and the message second, the reverse of AdsAdapter.onError.
     */
    public void onAdError(String tag, String message) {
        for (AdvertisingEvents.OnAdErrorListener listener : adErrorListeners) {
            listener.onAdError(tag, message);
        }
    }

    public void onAdSkipped(String tag) {
        for (AdvertisingEvents.OnAdSkippedListener listener : adSkippedListeners) {
            listener.onAdSkipped(tag);
        }
    }
}

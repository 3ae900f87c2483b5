package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

public interface VideoPlayerEvents {
    interface OnPlaylistItemListener {
        /** The player moved to the item at index. */
        void onPlaylistItem(int index, PlaylistItem playlistItem);
    }
}

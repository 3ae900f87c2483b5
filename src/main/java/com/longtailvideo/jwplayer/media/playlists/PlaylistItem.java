package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

import java.util.List;

/**
 * One item of a playlist, with its own ad breaks or null.
 */
public class PlaylistItem {
    private final List<AdBreak> adSchedule;

    public PlaylistItem(List<AdBreak> adSchedule) {
        this.adSchedule = adSchedule;
    }

    public List<AdBreak> getAdSchedule() {
        return adSchedule;
    }
}

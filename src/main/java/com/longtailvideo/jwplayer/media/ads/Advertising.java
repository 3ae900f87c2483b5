package com.longtailvideo.jwplayer.media.ads;

import java.util.List;

/**
 * Advertising by a schedule of breaks, for items without a schedule of their own.
 */
public class Advertising extends AdvertisingBase {
    private final List<AdBreak> schedule;

    public Advertising(AdSource client, List<AdBreak> schedule) {
        super(client);
        this.schedule = schedule;
    }

    public List<AdBreak> getSchedule() {
        return schedule;
    }
}

package com.longtailvideo.jwplayer.media.ads;

/**
 * A player's advertising setup, played by one client.
 */
public abstract class AdvertisingBase {
    private final AdSource client;

    protected AdvertisingBase(AdSource client) {
        this.client = client;
    }

    public AdSource getClient() {
        return client;
    }
}

package com.longtailvideo.jwplayer.media.ads;

/**
 * Advertising by one VMAP tag, whose response holds the breaks.
 */
public class VMAPAdvertising extends AdvertisingBase {
    private final String tag;

    public VMAPAdvertising(AdSource client, String tag) {
        super(client);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

package com.longtailvideo.jwplayer.media.ads;

/**
 * An ad at an offset: "pre", "post", a percentage ("50%"), a timecode ("00:01:30.500"), or
 * seconds ("30", "12.5").
 */
public class AdBreak {
    private final String offset;
    private final Ad ad;

    public AdBreak(String offset, Ad ad) {
        this.offset = offset;
        this.ad = ad;
    }

    public String getOffset() {
        return offset;
    }

    public Ad getAd() {
        return ad;
    }
}

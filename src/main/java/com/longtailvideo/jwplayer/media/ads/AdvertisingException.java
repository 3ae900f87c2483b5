package com.longtailvideo.jwplayer.media.ads;

/**
 * An advertising setup that cannot be played.
 */
public class AdvertisingException extends RuntimeException {
    public AdvertisingException(String message) {
        super(message);
    }
}

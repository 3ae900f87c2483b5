/* Stand-in for the IMA SDK (an ad service: no ad server here; the interfaces the ad code uses). */
package com.google.ads.interactivemedia.v3.api;

public interface AdError {
    String getMessage();

    AdErrorCode getErrorCode();

    int getErrorCodeNumber();

    enum AdErrorCode {
        ADS_REQUEST_NETWORK_ERROR,
        FAILED_TO_REQUEST_ADS,
        UNKNOWN_AD_RESPONSE,
        INTERNAL_ERROR,
        UNKNOWN_ERROR,
        INVALID_ARGUMENTS,
        PLAYLIST_NO_CONTENT_TRACKING,
        VAST_LOAD_TIMEOUT
    }
}

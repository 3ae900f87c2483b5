/* Stand-in for the IMA SDK (an ad service: no ad server here; the interfaces the ad code uses). */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    Ad getAd();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        CLICKED,
        LOADED,
        STARTED,
        PAUSED,
        RESUMED,
        SKIPPED,
        LOG,
        ALL_ADS_COMPLETED,
        COMPLETED
    }
}

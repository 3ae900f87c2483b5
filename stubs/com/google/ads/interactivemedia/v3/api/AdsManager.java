/* Stand-in for the IMA SDK (an ad service: no ad server here; the interfaces the ad code uses). */
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface AdsManager {
    void init();

    void start();

    void pause();

    void resume();

    void destroy();

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    List<Float> getAdCuePoints();
}

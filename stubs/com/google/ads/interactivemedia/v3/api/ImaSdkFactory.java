/* Stand-in for the IMA SDK (an ad service: no ad server here; the interfaces the ad code uses). */
package com.google.ads.interactivemedia.v3.api;

public interface ImaSdkFactory {
    AdDisplayContainer createAdDisplayContainer();

    AdsRequest createAdsRequest();
}

/*
 * Stand-in for the IMA SDK (not served by any registry): plays the ads of a loaded ad response.
 * The stand-in loads none, so nothing implements it.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void destroy();
}

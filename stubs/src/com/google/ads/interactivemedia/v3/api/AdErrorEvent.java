/*
 * Stand-in for the IMA SDK (not served by any registry): ads could not be loaded or played.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdError getError();
}

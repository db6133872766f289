/*
 * Stand-in for the IMA SDK (not served by any registry): why ads could not be loaded or played.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    AdError(String message) {
        super(message);
    }
}

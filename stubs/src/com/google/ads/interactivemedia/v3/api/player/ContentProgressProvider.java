/*
 * Stand-in for the IMA SDK (not served by any registry): tells the ad SDK how far the content has
 * played.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}

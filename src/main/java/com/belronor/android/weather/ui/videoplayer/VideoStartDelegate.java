package com.belronor.android.weather.ui.videoplayer;

/**
 * Starts the video in the player's stead when the play button is tapped.
 */
public interface VideoStartDelegate {

    /** Whether it started the video; if not, the player plays or pauses as usual. */
    boolean startVideo();
}

package com.belronor.android.weather.ui.videoplayer;

/**
 * Hears that the content video, not an ad, could not be played.
 */
public interface OnContentErrorListener {

    void onContentError();
}

package com.belronor.android.weather.ui.videoplayer;

/**
 * Hears that the content video, not an ad, played to its end.
 */
public interface OnContentCompleteListener {

    void onContentComplete();
}

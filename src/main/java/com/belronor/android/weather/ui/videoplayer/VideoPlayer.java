package com.belronor.android.weather.ui.videoplayer;

import android.view.View;

/**
 * A video view whose controls can be turned off, as while an ad plays, and whose playback events
 * can be heard.
 */
public interface VideoPlayer {

    void play();

    /** 1 stopped, 2 paused, 3 playing. */
    int getVideoPlayerState();

    void pause();

    void stopPlayback();

    void seekTo(int msec);

    void setVideoPath(String path);

    int getCurrentPosition();

    boolean isPlaying();

    void enablePlaybackControls();

    void disablePlaybackControls();

    /** The view that holds the controls shown with the media controller. */
    void setMediaControllerView(View controllerView);

    void addPlayerCallback(VideoPlayerCallback videoPlayerCallback);

    void removePlayerCallback(VideoPlayerCallback videoPlayerCallback);
}

/*
 * Callbacks a VideoPlayer gives as playback plays, pauses, resumes, fails, completes, or its media
 * player is prepared.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.media.MediaPlayer;

/**
 * Hears a VideoPlayer's playback.
 */
public interface VideoPlayerCallback {

    void onPlay();

    void onPause();

    void onResume();

    void onError();

    void onCompleted();

    void onPrepared(MediaPlayer mediaPlayer);
}

/*
 * Wraps VideoView so that playback events reach registered VideoPlayerCallback observers and the
 * media controller can be detached and reattached. The integer mPlaybackState is shared by start,
 * pause, stopPlayback and the internal listeners, and start reads its previous value to choose
 * between an onPlay and an onResume notification. The listeners installed during construction are
 * the only MediaPlayer listeners, because the public setters for them throw. Every constructor
 * ends in the three-argument one, so initialization runs exactly once per instance.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belronor.android.framework.app.settings.AppConfigInfo;

import java.util.HashSet;
import java.util.Set;

/**
 *  Base class for app's Video player.
 *  Add possibility to hide controls and listen play/pause events.
 */
public class WSIVideoPlayer extends VideoView implements VideoPlayer {
    private final static String TAG = WSIVideoPlayer.class.getName();  /**< Class name.*/

    /** value in milliseconds that represent duration for live vide feed. */
    private static final int LIVE_VIDEO_DURATION = 0;

    /**
     * Created once in initVideoPlayerView with no view attached; disabling controls detaches it
     * but keeps this reference so enablePlaybackControls can reattach the same instance.
     */
    private WSIMediaController mMediaController;
    // Playback states: 1 - stopped, 2 - paused, 3 - playing
    private int mPlaybackState = 0;
    /**
     * A set, so adding the same callback twice registers it once; notification order is not
     * defined.
     */
    private Set<VideoPlayerCallback> mVideoPlayerCallbacks = new HashSet<VideoPlayerCallback>(1);

    public WSIVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoPlayerView();
    }

    public WSIVideoPlayer(Context context) {
        this(context, null);
    }

    public WSIVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Not implemented. Don't use it!
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l){
       // Internal listeners are installed through super, so overriding these setters to throw
       // keeps callers from replacing them; observers use addPlayerCallback instead.
       throw new UnsupportedOperationException();
    }

    /**
     * Not implemented. Don't use it!
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l){
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented. Don't use it!
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l){
        throw new UnsupportedOperationException();
    }

    /**{@inheritDoc} */
    public void play() {
        start();
    }

    /**{@inheritDoc} */
    public int getVideoPlayerState() {
        return mPlaybackState;
    }

    /**{@inheritDoc} */
    public void start() {
        super.start();
        // The old state must be saved before it is overwritten: from 1 (stopped) observers get
        // onPlay, from 2 (paused) they get onResume, and from 3 (already playing) only a debug log
        // is written.
        int oldPlaybackState = mPlaybackState;
        mPlaybackState = 3;
        switch (oldPlaybackState) {
            case 1:
                notifyOnPlay();
                break;
            case 2:
                notifyOnResume();
                break;
            default:
                if (AppConfigInfo.DEBUG) {
                    Log.d(TAG, "start :: unknown state [" + oldPlaybackState +"]");
                }
        }
    }

    /**{@inheritDoc} */
    public void pause() {
        super.pause();
        // Observers are notified on every call, including when the player was already paused.
        mPlaybackState = 2;
        for (VideoPlayerCallback videoPlayerCallback : mVideoPlayerCallbacks) {
            videoPlayerCallback.onPause();
        }
    }

    /**{@inheritDoc} */
    public void stopPlayback () {
        super.stopPlayback();
        // A paused player keeps state 2 after stopping, so a later start reports onResume rather
        // than onPlay.
        if ( mPlaybackState != 2) {
            mPlaybackState = 1;
        }
    }

    /**{@inheritDoc} */
    public void disablePlaybackControls() {
       // Passing null detaches the controller from the view without dropping mMediaController.
       setMediaController(null);
    }

    /**{@inheritDoc} */
    public void enablePlaybackControls() {
        setMediaController(mMediaController);
    }

    /**{@inheritDoc} */
    public void setMediaController(MediaController controller) {
        super.setMediaController(controller);
    }

    /**{@inheritDoc} */
    public void setMediaControllerView(View controllerView) {
        mMediaController.setMediaControllerView(controllerView);
    }

    /**{@inheritDoc} */
    public void addPlayerCallback(VideoPlayerCallback videoPlayerCallback) {
        mVideoPlayerCallbacks.add(videoPlayerCallback);
    }

    /**{@inheritDoc} */
  public void removePlayerCallback(VideoPlayerCallback videoPlayerCallback) {
        mVideoPlayerCallbacks.remove(videoPlayerCallback);
    }

    /**{@inheritDoc} */
    public void seekTo (int msec) {
        // For live video duration equal to 0
        if ( getDuration() > LIVE_VIDEO_DURATION) {
            // Seeks are silently ignored when the reported duration is 0 or less, which this code
            // treats as a live feed.
            super.seekTo(msec);
        }
    }

    /** Init parameters of {@link WSIVideoPlayer}. */
    private void initVideoPlayerView() {
        // Set before anything else so the first start, moving from 1 to 3, reports onPlay.
        mPlaybackState = 1;
        mMediaController = new WSIMediaController(getContext(), null);
        enablePlaybackControls();
        initOnErrorListener();
        initPreparedListener();
        initOnCompletionListener();
        setZOrderMediaOverlay(true);
    }

    /** Notify all observers VideoPlayerCallback.onResume() event*/
    private void notifyOnResume() {
        for (VideoPlayerCallback videoPlayerCallback : mVideoPlayerCallbacks) {
            videoPlayerCallback.onResume();
        }
    }

    /** Notify all observers VideoPlayerCallback.onPlay() event*/
    private void notifyOnPlay() {
        for (VideoPlayerCallback videoPlayerCallback : mVideoPlayerCallbacks) {
            videoPlayerCallback.onPlay();
        }
    }

    private void initPreparedListener() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                for (VideoPlayerCallback videoPlayerCallback : mVideoPlayerCallbacks) {
                    videoPlayerCallback.onPrepared(mp);
                }
            }
        });
    }

    private void initOnCompletionListener() {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the display is rebound to this view's surface and the controller
                // is detached and reattached before the state returns to 1 and onCompleted is
                // sent.
                mediaPlayer.setDisplay(getHolder());
                disablePlaybackControls();
                enablePlaybackControls();
                mPlaybackState = 1;
                for (VideoPlayerCallback videoPlayerCallback : mVideoPlayerCallbacks) {
                    videoPlayerCallback.onCompleted();
                }
            }
        });
    }

    private void initOnErrorListener() {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (AppConfigInfo.DEBUG) {
                    Log.d(TAG, "onError :: what : " + what + " extra :" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also raise
                // onCompletion; the state is reset to stopped here instead.
                mPlaybackState = 1;
                for (VideoPlayerCallback videoPlayerCallback : mVideoPlayerCallbacks) {
                    videoPlayerCallback.onError();
                }
                return true;
            }
        });
    }
}

/*
 * Wraps one VideoPlayer in a RelativeLayout so it can play both content video and ads served
 * through the IMA VideoAdPlayer interface, with its own seek bar, play/pause toggle and time
 * labels. The mIsAdDisplayed flag is set by the ad methods and cleared when content resumes. It
 * decides whether player events go to the IMA ad callbacks or to the content complete/error
 * listeners, and which progress provider returns real times. A Handler message loop refreshes the
 * seek bar and labels once a second while playing and drives quartile analytics for content. Views
 * are found in onFinishInflate, so the other methods need inflation to have happened first, and
 * analytics reporting needs the hosting Context to be a MasterActivity.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.weather.ui.MasterActivity;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Handler.Callback is implemented because mUIHandler is built with this as its callback, so its
 * messages arrive in handleMessage on the thread that created the view.
 */
public class WSIVideoPlayerWithAdPlayback extends RelativeLayout implements VideoAdPlayer,
											 Handler.Callback {
    
    private static final String TAG = WSIVideoPlayerWithAdPlayback.class.getName();

    private VideoPlayer mVideoPlayer;
    private ViewGroup mAdUiContainer;
    private ContentProgressProvider mContentProgressProvider;
    /**
     * These are sets, so registering the same listener twice keeps one entry; each set is also its
     * own lock for register, unregister and notification.
     */
    private final Set<OnContentCompleteListener> mOnContentCompleteListener = new HashSet<OnContentCompleteListener>(2);
    private final Set<OnContentErrorListener> mOnContentErrorListener = new HashSet<OnContentErrorListener>(2);
    /**
     * Callbacks registered by the IMA SDK; this is a list, so a duplicate add is kept and is
     * notified twice.
     */
    private final List<VideoAdPlayerCallback> mAdCallbacks = new ArrayList<VideoAdPlayerCallback>(1);
    private String mContentVideoUrl;
    /**
     * Content position in ms, captured before an ad or by savePosition and sought to again when
     * content resumes.
     */
    private int mSavedContentVideoPosition;
    /**
     * True from loadAd or playAd until stopAd or resumeContentAfterAdPlayback; it routes player
     * events and picks which of getAdProgress and the content provider reports real times.
     */
    private boolean mIsAdDisplayed;
    private VideoStartDelegate mVideoStartDelegate;
    /**
     * -2 means the start of the current content is still unreported; onPlay turns it into -1 after
     * reporting, and after that it holds the highest quartile index reported.
     */
    private int mLastQuartileIndex;

    private View mProgressBarView;
    private TextView mCurrentPositionView;
    private TextView mVideoDurationView;
    private SeekBar mVideoProgressBar;
    private final Handler mUIHandler = new Handler(this);
    /**
     * Duration in ms from the last onPrepared; 0 or less means unknown, which makes both progress
     * providers report not ready.
     */
    private int mVideoDuration;
    /**
     * handleMessage acts only on this message and just logs any other what value.
     */
    private static final int MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS = 4097;
    private static final int MSG_HIDE_PROGRESS_VIEW = 4098;
    private static final int HIDE_PROGRESS_VIEW_DELAY = 1000;
    /**
     * True while the user holds the seek bar thumb; it stops the periodic refresh and makes
     * getProgress return 0.
     */
    private boolean mDragging;
    private ImageView mPlayPauseToggle;
    /**
     * Set by pauseAd so that resuming content after a paused ad forces play even in the player
     * state that would otherwise skip it.
     */
    private boolean mIsNeedResumeVideoPlayer = false;
    private View mVideoPlayerBgView;
    private String mVideoTitle;

    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    
    public WSIVideoPlayerWithAdPlayback(Context context) {
        this(context, null);
    }

    public WSIVideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WSIVideoPlayerWithAdPlayback(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public int getVideoPlayerState() {
	return mVideoPlayer.getVideoPlayerState();
    }

    
    
    /**
     * Shows or hides the loading indicator together with the background view behind the player.
     */
    public void setVisibilityForProgressView(int visibility) {
	mProgressBarView.setVisibility(visibility);
	mVideoPlayerBgView.setVisibility(visibility);

    }
	
    /**
     * Throws IllegalArgumentException on null; a listener that is already present is not added
     * twice.
     */
    public void registerOnContentCompleteListener(OnContentCompleteListener listener) {
	if (AppConfigInfo.DEBUG) {
	    Log.d(TAG, "registerOnContentCompleteListener :: listener = " + listener);
	}
	if (listener == null) {
	    throw new IllegalArgumentException("Listener cannot be null");
	}
	synchronized (mOnContentCompleteListener) {
	    mOnContentCompleteListener.add(listener);
	}
    }
	
    public void unRegisterOnContentCompleteListener(OnContentCompleteListener listener) {
	if (AppConfigInfo.DEBUG) {
	    Log.d(TAG, "unRegisterOnContentCompleteListener :: listener = " + listener);
	}
	if (listener == null) {
	    throw new IllegalArgumentException("Listener cannot be null");
	}
	synchronized (mOnContentCompleteListener) {
	    mOnContentCompleteListener.remove(listener);
	}
    }

    public void registerOnContentErrorListener(OnContentErrorListener listener) {
	if (AppConfigInfo.DEBUG) {
	    Log.d(TAG, "registerOnContentErrorListener :: listener = " + listener);
	}
	if (listener == null) {
	    throw new IllegalArgumentException("Listener cannot be null");
	}
	synchronized (mOnContentErrorListener) {
	    mOnContentErrorListener.add(listener);
	}
    }

    public void unRegisterOnContentErrorListener(OnContentErrorListener listener) {
	if (AppConfigInfo.DEBUG) {
	    Log.d(TAG, "unRegisterOnContentErrorListener :: listener = " + listener);
	}
	if (listener == null) {
	    throw new IllegalArgumentException("Listener cannot be null");
	}
	synchronized (mOnContentErrorListener) {
	    mOnContentErrorListener.remove(listener);
	}
    }

    /**
     * Sets the video path and title of the default content video.
     * 
     * @param contentVideoUrl The url of the default content video.
     * @param videoTitle The title of the default content video.
     */
    public void setContentVideoPath(String contentVideoUrl, String videoTitle) {
	// -2 makes the next onPlay report the start of this video to analytics and restarts quartile
	// tracking from nothing.
	mLastQuartileIndex = -2;
	// The video that plays stops, so that the new one starts anew and reports its start.
	mVideoPlayer.stopPlayback();
        mContentVideoUrl = contentVideoUrl;
        mVideoTitle = videoTitle;
    }

    /**
     * Sets the video path of the video player.
     * 
     * @param contentVideoUrl The url of the video to play.
     */
    public void setVideoPlayerPath(String contentVideoUrl) {
        mVideoPlayer.setVideoPath(contentVideoUrl);
    }

    /**
     * Saves the video playback state.
     */
    public void savePosition() {
        // The background view is made visible to cover the player; a later progress refresh hides
        // it through setVisibilityForProgressView.
        mSavedContentVideoPosition = mVideoPlayer.getCurrentPosition();    
	findViewById(R.id.video_player_bg_view).setVisibility(View.VISIBLE);
    }

    /**
     * Restores the video playback state and resumes playing.
     */
    public void restorePosition() {
        // Seeks before play so that playback continues at the saved position instead of from the
        // start.
        mVideoPlayer.seekTo(mSavedContentVideoPosition);
	mVideoPlayer.play();
    }

    /**
     * Stops the content video and saves the current position of the playback.
     */
    public void pauseContentForAdPlayback() {
        mSavedContentVideoPosition = mVideoPlayer.getCurrentPosition();
	mVideoPlayer.stopPlayback();
    }

    /**
     * Resumes the content video from the saved position after ad playback is complete.
     */
    public void resumeContentAfterAdPlayback() {
        // Without a content URL from setContentVideoPath there is nothing to resume, so the player
        // is left as the ad left it.
        if (mContentVideoUrl == null || mContentVideoUrl.isEmpty()) {
            return;
        }
        // Drops any pending refresh from the ad so it cannot draw ad times on the bar after the
        // switch.
        mUIHandler.removeMessages(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
        
        mProgressBarView.setVisibility(View.VISIBLE);
	findViewById(R.id.video_player_bg_view).setVisibility(View.VISIBLE);

        // Cleared before setVideoPath so that the prepare and play events of the content reach
        // content listeners rather than ad callbacks.
        mIsAdDisplayed = false;
        mVideoPlayer.setVideoPath(mContentVideoUrl);
	mVideoPlayer.enablePlaybackControls();
        mVideoPlayer.seekTo(mSavedContentVideoPosition);
        // Plays unless the player reports state 2; a pending ad pause in mIsNeedResumeVideoPlayer
        // overrides that, forcing play and clearing the flag.
        if (mVideoPlayer.getVideoPlayerState() != 2 || mIsNeedResumeVideoPlayer) {
	    mIsNeedResumeVideoPlayer = false;
    	    mVideoPlayer.play();
	}
	mVideoProgressBar.setProgress(0);
    }

    /**
     * Returns the container for the ad UI.
     */
    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    /**
     * Returns the provider of the content video progress.
     */
    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }
    
    /**
     * Set delegate for start content video playing.
     * 
     * @param videoStartDelegate delegate for start content video playing
     */
    public void setStartVideoCallback(VideoStartDelegate videoStartDelegate) {
	mVideoStartDelegate = videoStartDelegate;
    }

    /**
     *
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
        initVideoPlayerView();
    }

    /**
     * The following methods are implemented to satisfy the 
     * {@link com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer} interface.
     */
    @Override
    public void playAd() {
        // Controls are disabled so the user cannot seek or pause the ad through the built-in media
        // controller.
        mIsAdDisplayed = true;
	mIsNeedResumeVideoPlayer = false;
	mVideoPlayer.disablePlaybackControls();
        mVideoPlayer.play();
    }

    @Override
    public void loadAd(String url) {
        mIsAdDisplayed = true;
	mIsNeedResumeVideoPlayer = false;
        mVideoPlayer.setVideoPath(url);
    }

    @Override
    public void stopAd() {
	mIsAdDisplayed = false;
	mIsNeedResumeVideoPlayer = false;
	mVideoPlayer.stopPlayback();
    }

    @Override
    public void pauseAd() {
	// Kept for resumeContentAfterAdPlayback; each of the other ad methods clears it again.
	mIsNeedResumeVideoPlayer = true;
        mVideoPlayer.pause();
    }

    @Override
    public void resumeAd() {
	mIsNeedResumeVideoPlayer = false;
	// playAd sets the ad flag and disables the controls again before playing.
	playAd();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        mAdCallbacks.add(videoAdPlayerCallback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        mAdCallbacks.remove(videoAdPlayerCallback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
	// Position comes from the player and duration from the last onPrepared; when no ad is shown or
	// the duration is unknown, IMA gets VIDEO_TIME_NOT_READY.
	return mIsAdDisplayed && mVideoDuration > 0 ? new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(),
										mVideoDuration) : VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }

	@Override
	public boolean handleMessage(Message msg) {
		boolean res = false;
		switch (msg.what) {
			case MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS:
				// Progress in per-mille; for example, 30000 ms of a 120000 ms video gives 250.
				long pos = getProgress();
				if (mVideoProgressBar != null) {
					// With a known duration, a zero position leaves the loading indicator up, and
					// the first nonzero position sets the bar and hides it; with an unknown
					// duration the bar is set to 0 and the indicator hidden.
					if (pos > 0 || mVideoDuration <= 0) {
						mVideoProgressBar.setProgress((int) pos);
						setVisibilityForProgressView(View.INVISIBLE);
					}
				}
				if (mCurrentPositionView != null) {
					mCurrentPositionView.setText(getVideoPlayedTime(mVideoPlayer.getCurrentPosition()));
				}
				if (mVideoDurationView != null) {
					mVideoDurationView.setText(getVideoPlayedTime(mVideoDuration));
				}
				// Reschedules itself one second later only while playing and not dragging, so a
				// pause, completion or drag ends the loop until updatePausePlay or the seek bar
				// restarts it.
				if (!mDragging && mVideoPlayer.isPlaying()) {
					mUIHandler.sendEmptyMessageDelayed(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS, 1000);
				}
				if (mPlayPauseToggle != null) {
					if (mVideoPlayer.isPlaying()) {
						mPlayPauseToggle.setImageResource(R.drawable.pause);
					} else {
						mPlayPauseToggle.setImageResource(R.drawable.playradar);
					}
				}
				if (mVideoPlayer.isPlaying() && !mIsAdDisplayed) {
					// Per-mille divided by 10 gives whole percent, so 250 becomes 25; only
					// content, not ads, is counted.
					reportQuartilePlayed((int)pos/10);
				}
				res = true;
				break;
			default:
				if (AppConfigInfo.DEBUG) {
					Log.d(TAG, "handleMessage :: unknown message [" + msg.what + "]");
				}
				break;
		}

		return res;
	}

	private long getProgress() {
        // Returns 0 while dragging or while the duration is unknown.
        if (mVideoPlayer != null && !mDragging) {
            final int position = mVideoPlayer.getCurrentPosition();
            final int duration = mVideoDuration;
            if (duration > 0) {
                // use long to avoid overflow
                return 1000L * position / duration;
            }
        }
        return 0;
    }

    private String getVideoPlayedTime (int time) {
        // Splits milliseconds into hours, minutes and seconds: 3725000 gives "1:02:05" and 65000
        // gives "01:05", because the hours field appears only when it is nonzero.
        int totalSeconds = time / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // The Formatter appends to mFormatBuilder, so the builder is emptied first or the previous
        // label text would stay in front.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
    
    private void initVideoPlayerView() {
        mIsAdDisplayed = false;
        mSavedContentVideoPosition = 0;
        // Inflated with attach set to true, so the layout's views become children of this layout
        // and the returned view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_player_with_advertising,
							       this,
							       true);
	mFormatBuilder = new StringBuilder();
	mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        mVideoPlayer = (VideoPlayer) view.findViewById(R.id.video_player);
        mVideoPlayer.setMediaControllerView(view.findViewById(R.id.video_player_media_controller));
        mAdUiContainer = (ViewGroup) view.findViewById(R.id.ad_ui_container);
	mProgressBarView = view.findViewById(R.id.video_player_progress_bar);
	mVideoPlayerBgView = view.findViewById(R.id.video_player_bg_view);

	mVideoProgressBar = (SeekBar) view.findViewById(R.id.wsi_video_player_progress_bar);
	// The bar works in per-mille, matching getProgress and the seek calculation in
	// onProgressChanged.
	mVideoProgressBar.setMax(1000);
	mVideoProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(final SeekBar seekBar) {
		    mDragging = false;
		    mUIHandler.sendEmptyMessage(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
		}

		public void onStartTrackingTouch(final SeekBar seekBar) {
		    mDragging = true;
		    mUIHandler.removeMessages(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
		}

		public void onProgressChanged(final SeekBar seekBar, final int progress,
				final boolean fromUser) {
		    if (!fromUser) {
			// We're not interested in programmatically generated changes to
			// the progress bar's position.
			return;
		    }

		    // Posted so the seek runs after the current touch event has been handled.
		    WSIVideoPlayerWithAdPlayback.this.post(new Runnable() {

			    @Override
				public void run() {
				// Maps per-mille back to ms using long math; for example, 500 on a 90000 ms video
				// seeks to 45000.
				long newposition = (long) mVideoDuration * progress / 1000L;
				mVideoPlayer.seekTo((int) newposition);
			    if (mCurrentPositionView != null) {
                                    mCurrentPositionView.setText(getVideoPlayedTime((int) newposition));
                                }
			    }
		    });
		}
	    });
	mPlayPauseToggle = (ImageView) view.findViewById(R.id.wsi_video_player_play_pause);
	mPlayPauseToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
	    });
	mCurrentPositionView = (TextView) view.findViewById(R.id.wsi_video_player_current_position);
	mVideoDurationView = (TextView) view.findViewById(R.id.wsi_video_player_duration);


        mContentProgressProvider = new ContentProgressProvider() {
		@Override
		    public VideoProgressUpdate getContentProgress() {
		    // Mirrors getAdProgress: real times are given only while content rather than an ad is
		    // shown and the duration is known.
		    return !mIsAdDisplayed && mVideoDuration > 0
			? new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(), mVideoDuration)
			: VideoProgressUpdate.VIDEO_TIME_NOT_READY;
		}
	    };
        // tracks playback events of the video player and forwards them to the listeners
        mVideoPlayer.addPlayerCallback(new VideoPlayerCallback() {
                @Override
		    public void onPlay() {
        	    doNotifuVideoPlay();
                    updatePausePlay();
                    // This cast requires the hosting Context to be a MasterActivity.
                    WSIApp wsiApp = ((MasterActivity) getContext()).getWSIApp();
		    // Only the first onPlay after setContentVideoPath reports the start, with -1 as
		    // progress; later plays, such as a resume after pause, skip it.
		    if (mLastQuartileIndex == -2) {
			mLastQuartileIndex = -1;
			wsiApp.getAnalyticsProvider().onVideoPlayed(mContentVideoUrl, mVideoTitle, -1);
		    }
		    mPlayPauseToggle.setImageResource(R.drawable.pause);
		}

                @Override
		    public void onPause() {
        	    doNotifyVideoPause();
                    updatePausePlay();
		}
	    
                @Override
		    public void onResume() {
        	    doNotifyVideoResume();
                    updatePausePlay();
		}

	        @Override
		    public void onError() {
        	    logEvent("onError :: video error [" + mContentVideoUrl + "]");
        	    doNotifyVideoError();
                    updatePausePlay();
                    // After the error is reported, the controls are reset to a stopped look at
                    // 00:00 with an empty bar.
                    mProgressBarView.setVisibility(View.INVISIBLE);
		    mPlayPauseToggle.setImageResource(R.drawable.playradar);
		    mCurrentPositionView.setText(getVideoPlayedTime(0));
		    mVideoProgressBar.setProgress(0);
                }
                @Override
		    public void onCompleted() {
                    logEvent("onCompleted ::");
		    // 100 percent reports the last quartile of the content at completion, even when the last
		    // tick came before the end; before the listeners may go on to the next video.
		    if (!mIsAdDisplayed) {
			reportQuartilePlayed(100);
		    }
                    doNotifyVideoComleted();
                    updatePausePlay();
		    mPlayPauseToggle.setImageResource(R.drawable.playradar);
		    mCurrentPositionView.setText(getVideoPlayedTime(0));
		    mVideoProgressBar.setProgress(0);
		    mVideoProgressBar.invalidate();
		}
		    

                @Override
                public void onPrepared(MediaPlayer mp) {
                    logEvent("onPrepared ::");
		    // Duration is read only here, so every progress value depends on this callback having
		    // run for the current source.
		    mVideoDuration = mp.getDuration();
		    updatePausePlay();
                    mPlayPauseToggle.setImageResource(R.drawable.playradar);
		    // Starts one refresh so the labels show the new duration even before playback begins.
		    mUIHandler.sendEmptyMessage(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
		    mVideoPlayer.seekTo(0);
                }
            });
    }
    
    private void updatePausePlay() {
	if (mPlayPauseToggle != null) {
	    if (mVideoPlayer.isPlaying()) {
		mPlayPauseToggle.setImageResource(R.drawable.pause);
		// Removing before sending keeps a single refresh loop running when several events call
		// this in a row.
		mUIHandler.removeMessages(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
		mUIHandler.sendEmptyMessage(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
	    } else {
		mPlayPauseToggle.setImageResource(R.drawable.playradar);
	    }
	}
    }

    private void doPauseResume() {
	if (mPlayPauseToggle != null) {
	    // The delegate gets the first chance; if it returns true it has started playback itself,
	    // and the toggle does nothing more.
	    boolean isStartedByDelegate = false;
            if (mVideoStartDelegate != null) {
                isStartedByDelegate = mVideoStartDelegate.startVideo();
            }
	    if (!isStartedByDelegate) {
        	if (mVideoPlayer.isPlaying()) {
        	    mVideoPlayer.pause();
        	    mPlayPauseToggle.setImageResource(R.drawable.playradar);
        	} else {
        	    mVideoPlayer.play();
        	    mPlayPauseToggle.setImageResource(R.drawable.pause);
        	}
	    }
	}
    }
    
    /**
     * Ad completion goes to the IMA callbacks, and content completion goes to the content
     * listeners under the set's lock.
     */
    private void doNotifyVideoComleted() {
        if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback callback : mAdCallbacks) {
                callback.onEnded();
            }
        } else {
            synchronized (mOnContentCompleteListener) {
                for (OnContentCompleteListener callback : mOnContentCompleteListener) {
                    callback.onContentComplete();
                }
            }
        }
    }

    private void doNotifyVideoError() {
        if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback callback : mAdCallbacks) {
                callback.onError();
            }
        } else {
            synchronized (mOnContentErrorListener) {
                for (OnContentErrorListener callback : mOnContentErrorListener) {
                    callback.onContentError();
                }
            }
        }
    }

    /**
     * Pause and resume are forwarded only for ads, because the content listeners have no pause or
     * resume events.
     */
    private void doNotifyVideoResume() {
	if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback callback : mAdCallbacks) {
                callback.onResume();
            }
        }
    }

    private void doNotifyVideoPause() {
	if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback callback : mAdCallbacks) {
                callback.onPause();
            }
        }
    }

    private void doNotifuVideoPlay() {
	if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback callback : mAdCallbacks) {
                callback.onPlay();
            }
	    // During an ad the loading indicator is shown on play, and the next progress refresh with
	    // a nonzero position hides it.
	    mProgressBarView.setVisibility(View.VISIBLE);
        }
    }

    private void logEvent(String str) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, str);
        }
    }

    /**
     * Reports only when the computed quartile index changes, then stores that index so each
     * quartile is reported once per video.
     */
    private void reportQuartilePlayed(int videoProgress) {
	if (isNewQuartileStarted(videoProgress)) {
	    mLastQuartileIndex = getQuartileIndex(videoProgress);
            WSIApp wsiApp = ((MasterActivity) getContext()).getWSIApp();
    	    wsiApp.getAnalyticsProvider().onVideoPlayed(mContentVideoUrl, mVideoTitle,
												IAnalyticsProvider.QUARTILES[mLastQuartileIndex]);
	}
    }
    
    private boolean isNewQuartileStarted(int videoProgress) {
	return getQuartileIndex(videoProgress) != mLastQuartileIndex;
    }

    private int getQuartileIndex(int videoProgress) {
	// Taking the max with the last index keeps it from moving backwards after a seek back, so
	// quartiles already reported are not reported again.
	return Math.max(mLastQuartileIndex, videoProgress / IAnalyticsProvider.QUARTILES_SIZE);
    }
}

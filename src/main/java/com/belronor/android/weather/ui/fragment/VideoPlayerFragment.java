/*
 * Plays a video, with optional ads, from URL and title arguments, and keeps playback in step with
 * the fragment's pause and resume. initializeContent reads "param_video_url",
 * "param_ads_video_url" and "param_multi_graphic_headline_title". If there are no arguments or the
 * video URL is empty, it pops the back stack instead of building a player. Otherwise a
 * VideoPlayerController wraps the root view. onPause records whether an ad was playing, and
 * onResume uses that flag to resume either the ad or the content.
 */
package com.belronor.android.weather.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.ui.SplashScreenController;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

public class VideoPlayerFragment extends WSIAppFragment{

    private VideoPlayerController mVPController;
    /**
     * Set only in onPause, so onResume restarts whatever was playing at the last pause; before any
     * pause it is false, and content playback is resumed.
     */
    private boolean isAdPlaying = false;

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.VIDEO_PLAYER;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_player;
    }

    @Override
    public void onPause(){
        super.onPause();
        if(mVPController!=null) {
            isAdPlaying = mVPController.isAdPlaying();
            if(isAdPlaying){
                // Ads are paused through the ads manager only when one exists; otherwise the pause
                // does nothing.
                if(mVPController.getAdsManager() != null) {
                    mVPController.getAdsManager().pause();
                }
            }else {
                // The content position is saved before the content is paused, so it can continue
                // from the same point after resume.
                mVPController.savePosition();
                mVPController.getVideoPlayerWithAdPlayback().pauseContentForAdPlayback();
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // A splash shown by the host activity is hidden whenever this screen resumes.
        if (getActivity() instanceof SplashScreenController) {
            SplashScreenController ssc = (SplashScreenController) getActivity();
            ssc.hideSplash();
        }
        if(mVPController!=null) {
            if(isAdPlaying){
                if(mVPController.getAdsManager() != null){
                    mVPController.getAdsManager().resume();
                }
            }else {
                mVPController.getVideoPlayerWithAdPlayback().resumeContentAfterAdPlayback();
            }
        }
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater,content);

        // Without arguments or a video URL the screen leaves itself, and mVPController stays null,
        // so onPause and onResume do nothing.
        if (getArguments() == null) {
            mComponentsProvider.getNavigator().popBackStack();
            return;
        }

        String videoURL = getArguments().getString("param_video_url");

        if (TextUtils.isEmpty(videoURL)) {
            mComponentsProvider.getNavigator().popBackStack();
            return;
        }

        String videoAdsURL = getArguments().getString("param_ads_video_url");
        String title = getArguments().getString("param_multi_graphic_headline_title");

        initVideoPlayer(content, videoURL, videoAdsURL, title);
    }


    private void initVideoPlayer(View rootView, String videoURL, String videoAdsURL, String title) {
        // The layout's root view must be a WSIVideoPlayerWithAdPlayback, or this cast throws.
        mVPController = new VideoPlayerController((WSIVideoPlayerWithAdPlayback) rootView, videoAdsURL, videoURL, title);
    }
}

package com.belronor.android.weather.ui.fragment;

import android.text.TextUtils;

import com.belronor.android.weather.ui.videoplayer.OnContentCompleteListener;
import com.belronor.android.weather.ui.videoplayer.VideoStartDelegate;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * Plays a content video after its pre-roll ads: it asks the IMA SDK for the ads of the ad tag,
 * which plays them in the same player while the content waits, and plays the content when the
 * ads end, when there are none or they fail, and at once when there is no ad tag. The ad break
 * holds the content from the request on.
 */
class VideoPlayerController implements AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener,
        AdEvent.AdEventListener, OnContentCompleteListener, VideoStartDelegate {

    private final WSIVideoPlayerWithAdPlayback mPlayer;
    private final String mAdTagUrl;
    private final AdsLoader mAdsLoader;
    /** The ads of the current request while they play; null otherwise. */
    private AdsManager mAdsManager;
    private boolean mIsAdPlaying;
    private boolean mIsAdRequestNeeded;

    /**
     * Starts with the ads request when a content video is given.
     *
     * @param adTagUrl null or empty for no ads
     */
    VideoPlayerController(WSIVideoPlayerWithAdPlayback player, String adTagUrl, String contentUrl, String title) {
        mPlayer = player;
        mAdTagUrl = adTagUrl;
        mAdsLoader = ImaSdkFactory.getInstance().createAdsLoader(player.getContext());
        mAdsLoader.addAdsLoadedListener(this);
        mAdsLoader.addAdErrorListener(this);
        player.registerOnContentCompleteListener(this);
        player.setStartVideoCallback(this);
        if (!TextUtils.isEmpty(contentUrl)) {
            setContentVideoAndTitle(contentUrl, title);
            requestAds();
        }
    }

    /** Whether the ad break holds the content: from the ads request until the ads end or fail. */
    boolean isAdPlaying() {
        return mIsAdPlaying;
    }

    AdsManager getAdsManager() {
        return mAdsManager;
    }

    void savePosition() {
        mPlayer.savePosition();
    }

    WSIVideoPlayerWithAdPlayback getVideoPlayerWithAdPlayback() {
        return mPlayer;
    }

    void setContentVideoAndTitle(String contentUrl, String title) {
        mPlayer.setContentVideoPath(contentUrl, title);
    }

    /** Whether the next tap on play requests the ads before the content plays. */
    void setAdRequestNeeded(boolean adRequestNeeded) {
        mIsAdRequestNeeded = adRequestNeeded;
    }

    /** Requests the ads of the ad tag; the content plays after them. */
    void requestAds() {
        if (TextUtils.isEmpty(mAdTagUrl)) {
            mPlayer.resumeContentAfterAdPlayback();
            return;
        }
        final ImaSdkFactory factory = ImaSdkFactory.getInstance();
        final AdDisplayContainer container = factory.createAdDisplayContainer();
        container.setPlayer(mPlayer);
        container.setAdContainer(mPlayer.getAdUiContainer());
        final AdsRequest request = factory.createAdsRequest();
        request.setAdTagUrl(mAdTagUrl);
        request.setAdDisplayContainer(container);
        request.setContentProgressProvider(mPlayer.getContentProgressProvider());
        mIsAdPlaying = true;
        mAdsLoader.requestAds(request);
    }

    @Override
    public boolean startVideo() {
        if (mIsAdRequestNeeded) {
            mIsAdRequestNeeded = false;
            requestAds();
            return true;
        }
        return false;
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        mAdsManager = event.getAdsManager();
        mAdsManager.addAdErrorListener(this);
        mAdsManager.addAdEventListener(this);
        mAdsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case LOADED:
                mAdsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                mIsAdPlaying = true;
                mPlayer.pauseContentForAdPlayback();
                break;
            case CONTENT_RESUME_REQUESTED:
                mIsAdPlaying = false;
                mPlayer.resumeContentAfterAdPlayback();
                break;
            case ALL_ADS_COMPLETED:
                mAdsManager.destroy();
                mAdsManager = null;
                break;
            default:
                break;
        }
    }

    /** Ads that can not be loaded or played give way to the content. */
    @Override
    public void onAdError(AdErrorEvent event) {
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        mIsAdPlaying = false;
        mPlayer.resumeContentAfterAdPlayback();
    }

    @Override
    public void onContentComplete() {
        mAdsLoader.contentComplete();
    }
}

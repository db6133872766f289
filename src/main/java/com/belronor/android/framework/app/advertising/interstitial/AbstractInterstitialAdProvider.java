package com.belronor.android.framework.app.advertising.interstitial;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.google.android.gms.ads.AdListener;

/**
 * A full-screen ad of one ad network for one ad unit (the app id). An ad that is asked for is
 * shown when it loads within the timeout; one that loads later is not. The listener hears the ad
 * open and close; a closed or failed ad is made anew for the next request.
 */
public abstract class AbstractInterstitialAdProvider {

    private static final String TAG = AbstractInterstitialAdProvider.class.getSimpleName();

    private final Context mContext;
    private final String mAppId;
    private final int mTimeoutSeconds;
    private final InterstitialAdProviderType mAdProviderType;
    private InterstitialAdController.InterstitialAdControllerListener mListener;
    private long mRequestTime;

    AbstractInterstitialAdProvider(Context context, String appId, int timeoutSeconds,
            InterstitialAdProviderType adProviderType) {
        mContext = context;
        mAppId = appId;
        mTimeoutSeconds = timeoutSeconds;
        mAdProviderType = adProviderType;
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getAppId() {
        return mAppId;
    }

    public abstract void loadAd();

    public abstract boolean isAdExist();

    protected abstract void doShowAd();

    protected abstract void doCreateAd();

    /** Asks for an ad; the listener hears it open and close. */
    void requestAd(InterstitialAdController.InterstitialAdControllerListener listener) {
        mListener = listener;
        mRequestTime = SystemClock.elapsedRealtime();
        loadAd();
    }

    /** Hears the ad network about the provider's ad. */
    class InterstitialAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            if (SystemClock.elapsedRealtime() - mRequestTime <= mTimeoutSeconds * 1000L && isAdExist()) {
                doShowAd();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (AppConfigInfo.DEBUG) {
                Log.d(TAG, mAdProviderType + " :: no ad, error " + errorCode);
            }
            doCreateAd();
        }

        @Override
        public void onAdOpened() {
            mListener.onAdOpened();
        }

        @Override
        public void onAdClosed() {
            mListener.onAdClosed();
            doCreateAd();
        }
    }
}

/*
 * Wraps a Google AdMob interstitial behind the abstract provider, in the same way as the Ad
 * Manager provider: the constructor builds the ad, loadAd requests content, isAdExist checks
 * readiness, and the protected hooks show it or replace it with a new ad object.
 */
package com.belronor.android.framework.app.advertising.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialAdMovAdProvider extends AbstractInterstitialAdProvider {
    
    private InterstitialAd mAdMobInterstitialAd;
    private InterstitialAdListener mAdMobAdListener;

    InterstitialAdMovAdProvider(final Context context, final String appId, final int timeoutSeconds, 
            final InterstitialAdProviderType adProviderType) {
        super(context, appId, timeoutSeconds, adProviderType);
        mAdMobInterstitialAd = createAd();
    }

    @Override
    public void loadAd() {

        // Uses a default request with nothing added to the builder.
        mAdMobInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean isAdExist() {
        boolean isAdExist = false;
        // False while loading or after a failed load, since isLoaded stays false.
        if (mAdMobInterstitialAd != null && mAdMobInterstitialAd.isLoaded()) {
            isAdExist =  true;
        }
        return isAdExist;
    }

    @Override
    protected void doShowAd() {
        mAdMobInterstitialAd.show();
    }

    @Override
    protected void doCreateAd() {
        mAdMobInterstitialAd = createAd();
    }
    
    /**
     * Assigns the field as a side effect; reusing the single listener keeps callbacks going to one
     * object across recreations.
     */
    private InterstitialAd createAd() {
        mAdMobInterstitialAd = new InterstitialAd(getContext());
        mAdMobInterstitialAd.setAdUnitId(getAppId());
        if (mAdMobAdListener == null) {
            mAdMobAdListener = new InterstitialAdListener();
        }
        mAdMobInterstitialAd.setAdListener(mAdMobAdListener);
        return mAdMobInterstitialAd;
    }
}

/*
 * Wraps a Google Ad Manager publisher interstitial behind the abstract provider: the constructor
 * builds the ad, loadAd requests content, isAdExist reports whether it is ready, and the protected
 * hooks either show it or swap in a freshly built ad object.
 */
package com.belronor.android.framework.app.advertising.interstitial;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

class IntersititalDFPAdProvider extends AbstractInterstitialAdProvider {

    private PublisherInterstitialAd mDFPInterstitialAd;
    private InterstitialAdListener mDFPAdListener;

    IntersititalDFPAdProvider(final Context context, final String appId, final int timeoutSeconds, 
            final InterstitialAdProviderType adProviderType) {
        super(context, appId, timeoutSeconds, adProviderType);
        mDFPInterstitialAd = createAd();
    }

    @Override
    public void loadAd() {

        // Sends a request built with no extra settings, so no targeting or extras are attached.
        mDFPInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public boolean isAdExist() {
        boolean isAdExist = false;
        // Returns false until a load has completed, and also when no ad object exists.
        if (mDFPInterstitialAd != null && mDFPInterstitialAd.isLoaded()) {
            isAdExist =  true;
        }
        return isAdExist;
    }

    @Override
    protected void doShowAd() {
        mDFPInterstitialAd.show();
    }

    @Override
    protected void doCreateAd() {
        mDFPInterstitialAd = createAd();
    }
    
    /**
     * Writes the field itself before returning it; the listener is built only on the first call,
     * so every recreated ad reports to the same listener instance.
     */
    private PublisherInterstitialAd createAd() {
        mDFPInterstitialAd = new PublisherInterstitialAd(getContext());
        mDFPInterstitialAd.setAdUnitId(getAppId());
        if (mDFPAdListener == null) {
            mDFPAdListener = new InterstitialAdListener();
        }
        mDFPInterstitialAd.setAdListener(mDFPAdListener);
        return mDFPInterstitialAd;
    }
}

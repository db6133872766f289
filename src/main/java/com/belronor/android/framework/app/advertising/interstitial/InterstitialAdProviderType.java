package com.belronor.android.framework.app.advertising.interstitial;

import android.content.Context;

/**
 * The ad networks that serve the app's full-screen ads; each makes its provider.
 */
public enum InterstitialAdProviderType {
    DFP, ADMOB;

    AbstractInterstitialAdProvider createProvider(Context context, String appId, int timeoutSeconds) {
        return this == DFP ? new IntersititalDFPAdProvider(context, appId, timeoutSeconds, this)
                : new InterstitialAdMovAdProvider(context, appId, timeoutSeconds, this);
    }
}

package com.belronor.android.framework.app.advertising.interstitial;

import android.content.Context;

import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.utils.ParserUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows the app's full-screen ads through the provider of the config parameters
 * "InterstitialAdProvider" (an {@link InterstitialAdProviderType}), "InterstitialAdUnitId" and
 * "InterstitialAdTimeoutSeconds", and tells its listeners when one opens and closes. Without
 * those parameters the app shows no full-screen ads.
 */
public class InterstitialAdController {

    private static final int DEFAULT_TIMEOUT_SECONDS = 5;

    /** Hears a full-screen ad open and close. */
    public interface InterstitialAdControllerListener {
        void onAdOpened();

        void onAdClosed();
    }

    private final Set<InterstitialAdControllerListener> mListeners = new LinkedHashSet<InterstitialAdControllerListener>();
    /** Null when the config names no provider. */
    final AbstractInterstitialAdProvider mProvider;

    private final InterstitialAdControllerListener mProviderListener = new InterstitialAdControllerListener() {
        @Override
        public void onAdOpened() {
            for (InterstitialAdControllerListener listener : new ArrayList<InterstitialAdControllerListener>(mListeners)) {
                listener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            for (InterstitialAdControllerListener listener : new ArrayList<InterstitialAdControllerListener>(mListeners)) {
                listener.onAdClosed();
            }
        }
    };

    public InterstitialAdController(Context context, ConfigParameters configParameters) {
        AbstractInterstitialAdProvider provider;
        try {
            provider = InterstitialAdProviderType.valueOf(configParameters.get("InterstitialAdProvider")).createProvider(
                    context, configParameters.get("InterstitialAdUnitId"),
                    ParserUtils.intValue(configParameters.get("InterstitialAdTimeoutSeconds"), DEFAULT_TIMEOUT_SECONDS));
        } catch (IllegalArgumentException e) {
            provider = null;
        }
        mProvider = provider;
    }

    /** Asks the provider for an ad, which shows if it loads within the provider's timeout. */
    public void requestAd() {
        if (mProvider != null) {
            mProvider.requestAd(mProviderListener);
        }
    }

    public void registerAdControllerListener(InterstitialAdControllerListener listener) {
        mListeners.add(listener);
    }

    public void unregisterAdControllerListener(InterstitialAdControllerListener listener) {
        mListeners.remove(listener);
    }
}

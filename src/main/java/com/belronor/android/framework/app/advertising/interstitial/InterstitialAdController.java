package com.belronor.android.framework.app.advertising.interstitial;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows the app's full-screen ads and tells its listeners when one opens and closes.
 */
public class InterstitialAdController {

    /** Hears a full-screen ad open and close. */
    public interface InterstitialAdControllerListener {
        void onAdOpened();

        void onAdClosed();
    }

    private final Set<InterstitialAdControllerListener> mListeners = new LinkedHashSet<InterstitialAdControllerListener>();

    public void registerAdControllerListener(InterstitialAdControllerListener listener) {
        mListeners.add(listener);
    }

    public void unregisterAdControllerListener(InterstitialAdControllerListener listener) {
        mListeners.remove(listener);
    }
}

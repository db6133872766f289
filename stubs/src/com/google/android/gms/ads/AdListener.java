/*
 * Stand-in for Google Mobile Ads (served only as an AAR of Play services): hears what becomes of an
 * ad. The stand-in never has an ad to give, so only onAdFailedToLoad is ever heard.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}

/*
 * Stand-in for Google Mobile Ads (served only as an AAR of Play services): a request for an ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The answer of an ad server that has no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

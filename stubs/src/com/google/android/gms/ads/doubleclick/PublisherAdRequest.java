/*
 * Stand-in for Google Mobile Ads (served only as an AAR of Play services): a request for a DFP ad.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}

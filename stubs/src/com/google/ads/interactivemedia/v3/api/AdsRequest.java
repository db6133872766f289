/*
 * Stand-in for the IMA SDK (not served by any registry): a request for the ads of an ad tag.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {

    private String mAdTagUrl;

    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
        mAdTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return mAdTagUrl;
    }

    /** No ad is shown here, so the container is not kept. */
    public void setAdDisplayContainer(AdDisplayContainer container) {
    }

    /** No ad is scheduled here, so the content's progress is not read. */
    public void setContentProgressProvider(ContentProgressProvider provider) {
    }
}

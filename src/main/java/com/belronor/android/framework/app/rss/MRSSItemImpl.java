/*
 * Represents an MRSS item and keeps its media content entries in two sorted sets. Videos are
 * ordered by bitrate and images by their longer side. setContent routes each entry into one set or
 * both. The getters look at the active network: on Wi-Fi they take the largest entry below a cap
 * by probing the set with headSet, and otherwise they return the first entry in sort order.
 * getContentUrl prefers the video URL and falls back to the image URL.
 */
package com.belronor.android.framework.app.rss;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

class MRSSItemImpl extends AbstractRSSItem implements MRSSItem {

    private SortedSet<MRSSContent> mVideoContentSet;
    private SortedSet<MRSSContent> mImageContentSet;
    private String mKeywords;

    private static final String LIVE_CONTENT = "live";

    private static final int WIFI_MAX_VIDEO_BITRATE = 2000;
    private static final int WIFI_MAX_IMAGE_SIZE = 1000;

    MRSSItemImpl() {
        super();

        mVideoContentSet = new TreeSet<MRSSContent>(new Comparator<MRSSContent>() {
            @Override
            public int compare(final MRSSContent lhs, final MRSSContent rhs) {
                final int lhsBitrate = lhs.getBitrate();
                final int rhsBitrate = rhs.getBitrate();
                // Positive bitrates sort in ascending order. When either side is 0 or less the
                // order reverses, so with 500 and 0 the result puts 0 after 500 and entries
                // without a bitrate sink to the end. A result of 0 marks two entries as
                // duplicates, so TreeSet.add drops a second entry with the same bitrate.
                return lhsBitrate > 0 && rhsBitrate > 0 ? lhsBitrate - rhsBitrate : rhsBitrate - lhsBitrate;
            }
        });

        mImageContentSet = new TreeSet<MRSSContent>(new Comparator<MRSSContent>() {
            @Override
            public int compare(final MRSSContent lhs, final MRSSContent rhs) {
                final int lhsMaxSide = Math.max(lhs.getWidth(), lhs.getHeight());
                final int rhsMaxSide = Math.max(rhs.getWidth(), rhs.getHeight());
                // Uses the same scheme as the video comparator, applied to the longer of width and
                // height, so an image that repeats an existing longer side is dropped.
                return lhsMaxSide > 0 && rhsMaxSide > 0 ? lhsMaxSide - rhsMaxSide : rhsMaxSide - lhsMaxSide;
            }
        });
    }

    /**
     * Retrieves MRSSContent object with video.
     * Note: on a Wi-Fi connection the video with the largest bit rate below 2000 is preferred;
     * otherwise the first video in sort order is returned.
     *
     * @param context context to find active connection Info
     */
    @Override
    public MRSSContent getVideoContent(final Context context) {
        // A null context gives null network info, so the no-argument overloads always skip the
        // Wi-Fi branch.
        final NetworkInfo connectionInfo = getConnectedNetworkInfo(context);
        if (connectionInfo != null && connectionInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // headSet keeps only entries that sort below a probe with bitrate 2000; entries with
            // bitrate 0 compare as greater and are excluded. For bitrates 800, 1500 and 2500 it
            // keeps {800, 1500}, and last() gives 1500.
            final SortedSet<MRSSContent> contentSet = mVideoContentSet.headSet(createWifiMaxBitrateMRSSVideoContent());
            if (contentSet != null && !contentSet.isEmpty()) {
                return contentSet.last();
            }
        }
        // Without Wi-Fi, or with no entry under the cap, this returns the lowest positive bitrate,
        // which is 800 in the example above.
        return mVideoContentSet != null && !mVideoContentSet.isEmpty() ? mVideoContentSet.first() : null;
    }

    @Override
    public MRSSContent getVideoContent() {
        return getVideoContent(null);
    }

    /**
     * Retrieves MRSSContent object with image.
     * Note: on a Wi-Fi connection the largest image with a side below 1000 is preferred;
     * otherwise the first image in sort order is returned.
     *
     * @param context context to find active connection Info
     */
    @Override
    public MRSSContent getImageContent(final Context context) {
        final NetworkInfo connectionInfo = getConnectedNetworkInfo(context);
        if (connectionInfo != null && connectionInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // Keeps the images that sort before a probe built with the size cap, and takes the
            // largest of them.
            final SortedSet<MRSSContent> contentSet = mImageContentSet.headSet(createWifiMaxSizeMRSSImageContent());
            if (contentSet != null && !contentSet.isEmpty()) {
                return contentSet.last();
            }
        }
        return mImageContentSet != null && !mImageContentSet.isEmpty() ? mImageContentSet.first() : null;
    }
    
    @Override
    public MRSSContent getImageContent() {
        return getImageContent(null);
    }

    /**
     * Retrieves the URL of the video content. If it is empty, then the URL of the image
     * content is retrieved.
     *
     * @param context context to find active connection Info
     */
    @Override
    public String getContentUrl(final Context context) {
        // A null or empty video URL falls through to the image URL; with no image entry the result
        // is "".
        String url = "";

        final MRSSContent mrssVideoContent = getVideoContent(context);
        if (mrssVideoContent != null) {
            url = mrssVideoContent.getUrl();
        }

        if (TextUtils.isEmpty(url)) {
            final MRSSContent mrssImageContent = getImageContent(context);
            if (mrssImageContent != null) {
                url = mrssImageContent.getUrl();
            } else {
                url = "";
            }
        }
        return url;
    }

    @Override
    public String getKeywords() {
        return mKeywords;
    }


    @Override
    public boolean isMRSSItem() {
        return true;
    }

    @Override
    public MRSSItem asMRSSItem() {
        return this;
    }

    @Override
    public boolean isLiveContent() {
        // A case-sensitive substring test on the whole keywords string, so any keywords text that
        // contains "live" anywhere counts.
        return mKeywords != null ? mKeywords.contains(LIVE_CONTENT) : false;
    }

    @Override
    public int compareTo(final MRSSItem another) {
        // Items are ordered by publication date, and a null argument sorts before this item.
        return another == null ? 1 : getPubDate().compareTo(another.getPubDate());
    }

    /**
     * An entry flagged as both video and image goes into both sets, and each set may drop it as a
     * duplicate on its own.
     */
    void setContent(final MRSSContent contentObject) {
        if (contentObject.isVideoContent()) {
            mVideoContentSet.add(contentObject);
        }
        if (contentObject.isImageContent()) {
            mImageContentSet.add(contentObject);
        }
    }

    void setKeywords(final String keywords) {
        this.mKeywords = keywords;
    }

    @Override
    public String toString() {
        // Returns null when both the title and the description are null or blank.
        String result = null;
        if (getTitle() != null && getTitle().trim().length() != 0) {
            result = getTitle();
        } else if (getDescription() != null && getDescription().trim().length() != 0) {
            result = getDescription();
        } else {
            if (AppConfigInfo.DEBUG) {
                Log.w(mTAG, "MRSSItem title and description are empty.");
            }
        }
        return result;
    }

    private NetworkInfo getConnectedNetworkInfo(final Context context) {
        NetworkInfo connectionInfo = null;

        if (context != null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only an available and connected network counts.
            if (connectivityManager != null) {
                connectionInfo = connectivityManager.getActiveNetworkInfo();

                // An active network that is unavailable or not yet connected counts as no network,
                // so the Wi-Fi preference is skipped.
                if (connectionInfo != null && (!connectionInfo.isAvailable() || !connectionInfo.isConnected())) {
                    connectionInfo = null;
                }
            }
        }
        return connectionInfo;
    }

    /**
     * The probe serves only as a headSet bound and carries nothing but the bitrate cap.
     */
    private MRSSContent createWifiMaxBitrateMRSSVideoContent() {
        return new MRSSContent(null, 0, null, null, false, null, WIFI_MAX_VIDEO_BITRATE, 0, 0, 0, 0, 0, 0, null);
    }

    private MRSSContent createWifiMaxSizeMRSSImageContent() {
        return new MRSSContent(null, 0, null, null, false, null, 0, 0, 0, 0, 0, WIFI_MAX_IMAGE_SIZE,
                WIFI_MAX_IMAGE_SIZE, null);
    }
}

package com.belronor.android.framework.app.rss;

import java.util.HashMap;
import java.util.Map;

/**
 * A feed of the config: its address, name and how its items are played.
 */
public interface RSSFeedConfigInfo {

    String getURL();

    /** The ad tag that a video of this feed is played with, or null. */
    String getAdvertisementURL();

    String getContentType();

    /** The name in the device's language where the config gives one. */
    String getName();

    int getMaxAgeHours();

    /**
     * Collects one feed's values; reset() starts the next feed.
     */
    class Builder {
        private String mUrl;
        private String mContentType;
        private int mMaxAgeHours;
        private Map<String, String> mNames = new HashMap<String, String>();
        private Map<String, String> mPlayerParameters = new HashMap<String, String>(2);

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder contentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder maxAgeHours(int maxAgeHours) {
            mMaxAgeHours = maxAgeHours;
            return this;
        }

        /** A null name, from a locale the config does not name, is left out. */
        public Builder addRSSFeedName(String language, String name) {
            if (name != null) {
                mNames.put(language, name);
            }
            return this;
        }

        public Builder addRSSFeedPlayerParameters(String key, String value) {
            mPlayerParameters.put(key, value);
            return this;
        }

        public void reset() {
            mUrl = null;
            mContentType = null;
            mMaxAgeHours = 0;
            mNames = new HashMap<String, String>();
            mPlayerParameters = new HashMap<String, String>(2);
        }

        public RSSFeedConfigInfo build() {
            return new RSSFeedConfigInfoImpl(mUrl, mContentType, mMaxAgeHours, mNames, mPlayerParameters);
        }
    }
}

/*
 * Holds one feed's configuration: URL, content type, maximum age in hours, localized names and
 * player parameters. The display name is resolved on each call from the current default locale.
 * The advertisement URL comes from the player parameters. equals and hashCode cover all five
 * fields, so two configs with the same values match as map keys or set members.
 */
package com.belronor.android.framework.app.rss;

import android.text.TextUtils;

import com.belronor.android.framework.utils.WSIAppConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

class RSSFeedConfigInfoImpl implements RSSFeedConfigInfo {
    private String mURL;
    private String mContentType;
    private Map<String, String> mLocalizedNames;
    private int mMaxAgeHours;
    /**
     * The empty map created here is always replaced by the constructor argument, which may be
     * null; getAdvertisementURL allows for that.
     */
    private Map<String, String> mPlayerParameters = new HashMap<String, String>(2);

    RSSFeedConfigInfoImpl(final String URL,
                          final String contentType,
                          final int maxAgeHours,
                          final Map<String, String> localizedNames,
                          final Map<String, String> playerParameters) {
        this.mURL = URL;
        this.mContentType = contentType;
        this.mMaxAgeHours = maxAgeHours;
        // The maps are stored by reference, so later changes made by the caller show up here and
        // change hashCode.
        this.mLocalizedNames = localizedNames;
        this.mPlayerParameters = playerParameters;
    }

    @Override
    public String getURL() {
        return mURL;
    }

    @Override
    public String getAdvertisementURL() {
        String adTag = null;
        if (mPlayerParameters != null) {
            // "AdTagPhone" wins whenever it is non-null. With only {"adTag": "a"} the result is
            // "a", and with neither key or a null map it is null.
            if (mPlayerParameters.get("AdTagPhone") != null) {
                adTag = mPlayerParameters.get("AdTagPhone");
            } else {
                adTag = mPlayerParameters.get("adTag");
            }
        }
        return adTag;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public String getName() {
        return doGetFeedName(mLocalizedNames);
    }

    @Override
    public int getMaxAgeHours() {
        return mMaxAgeHours;
    }

    private String doGetFeedName(final Map<String, String> localizedFeedNames) {
        String feedName = null;
        if (localizedFeedNames == null) {
            feedName = null;
        } else {
            // Lookup order is the device language (for example "fr"), then the language of the
            // app's default locale, then any value. A null or empty entry counts as missing at the
            // first two steps.
            final String language = Locale.getDefault().getLanguage();

            feedName = localizedFeedNames.get(language);

            if (TextUtils.isEmpty(feedName)) {
                feedName = localizedFeedNames.get(WSIAppConstants.DEFAULT_LOCALE.getLanguage());

                if (TextUtils.isEmpty(feedName)) {
                    // The last fallback takes the first value in the map's iteration order, which
                    // may itself be empty; an empty map leaves the name null.
                    final Iterator<String> localizedStringsIterator = localizedFeedNames.values().iterator();
                    if (localizedStringsIterator.hasNext()) {
                        feedName = localizedStringsIterator.next();
                    }
                }
            }
        }

        return feedName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Uses the same five fields as equals, in the usual 31-multiplier pattern, so equal
        // configs always hash alike.
        int result = 1;
        result = prime * result + ((mContentType == null) ? 0 : mContentType.hashCode());
        result = prime * result + ((mLocalizedNames == null) ? 0 : mLocalizedNames.hashCode());
        result = prime * result + mMaxAgeHours;
        result = prime * result + ((mPlayerParameters == null) ? 0 : mPlayerParameters.hashCode());
        result = prime * result + ((mURL == null) ? 0 : mURL.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        // Starts as true and is cleared by any mismatch. The exact class check means a subclass
        // instance never equals this one.
        boolean isEquals = true;

        if (this == obj) {
            isEquals = true;
        } else if (obj == null) {
            isEquals = false;
        } else if (getClass() != obj.getClass()) {
            isEquals = false;
        } else {
            final RSSFeedConfigInfoImpl other = (RSSFeedConfigInfoImpl) obj;
            if (mContentType == null) {
                if (other.mContentType != null) {
                    isEquals = false;
                }
            } else if (!mContentType.equals(other.mContentType)) {
                isEquals = false;
            }
            if (mLocalizedNames == null) {
                if (other.mLocalizedNames != null) {
                    isEquals = false;
                }
            } else if (!mLocalizedNames.equals(other.mLocalizedNames)) {
                isEquals = false;
            }
            if (mMaxAgeHours != other.mMaxAgeHours) {
                isEquals = false;
            }
            if (mPlayerParameters == null) {
                if (other.mPlayerParameters != null) {
                    isEquals = false;
                }
            } else if (!mPlayerParameters.equals(other.mPlayerParameters)) {
                isEquals = false;
            }
            if (mURL == null) {
                if (other.mURL != null) {
                    isEquals = false;
                }
            } else if (!mURL.equals(other.mURL)) {
                isEquals = false;
            }
        }
        return isEquals;
    }
}

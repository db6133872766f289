package com.belronor.android.framework.app.headlines;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.AdHocInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.welbetro.android.weather.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * A headline: a card with a title, an icon and a color, shown with the day or hour it is bound to,
 * if any. Tapping it marks it viewed and opens its screen with its params. Headlines order by
 * priority, the most important (lowest number) first.
 */
public class HeadlineItem implements Comparable<HeadlineItem> {

    /** What a headline needs from the screen that shows it. */
    public interface HeadlinesContext {
        WSIApp getWSIApp();

        WSIAppFragmentActivity getTargetActivity();

        WSIAppComponentsProvider getComponentsProvider();
    }

    private final String mId;
    private final String mTitle;
    private final String mDescription;
    private final String mIconName;
    private final int mDefaultIcon;
    private final String mThumbnailUrl;
    private final int mPriority;
    private final int mBackgroundColor;
    private final Date mBindToDate;
    private final Date mBindToDateAndTime;
    private final DestinationEndPoint mDestination;
    private final Bundle mParams = new Bundle();

    /**
     * A headline of the headlines feed. Its "action" names the screen it opens and that screen's
     * params: numbers, strings and lists of strings.
     */
    HeadlineItem(JSONObject json) throws JSONException {
        mId = json.getString("id");
        mTitle = json.optString("title");
        mDescription = json.optString("description");
        mIconName = json.optString("icon", null);
        mDefaultIcon = R.drawable.headlinenews;
        mThumbnailUrl = json.optString("thumbnailUrl").isEmpty() ? null : json.getString("thumbnailUrl");
        mPriority = json.optInt("priority", HeadlinesManager.DEFAULT_PRIORITY);
        mBackgroundColor = json.has("color") ? Color.parseColor(json.getString("color"))
                : HeadlinesManager.getBackgroundPriorityColor(mPriority);
        mBindToDate = json.has("bindToDate") ? new Date(json.getLong("bindToDate")) : null;
        mBindToDateAndTime = json.has("bindToDateAndTime") ? new Date(json.getLong("bindToDateAndTime")) : null;
        final JSONObject action = json.optJSONObject("action");
        mDestination = action == null ? null : DestinationEndPoint.valueOf(action.getString("screen"));
        final JSONObject params = action == null ? null : action.optJSONObject("params");
        for (Iterator<String> keys = params == null ? null : params.keys(); keys != null && keys.hasNext(); ) {
            final String key = keys.next();
            final Object value = params.get(key);
            if (value instanceof JSONArray) {
                final ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    list.add(((JSONArray) value).getString(i));
                }
                mParams.putStringArrayList(key, list);
            } else if (value instanceof Number) {
                mParams.putInt(key, ((Number) value).intValue());
            } else {
                mParams.putString(key, value.toString());
            }
        }
    }

    /** The headline of an ad-hoc push; it opens no screen. */
    HeadlineItem(AdHocInfo adHocInfo) {
        mId = "adhoc:" + adHocInfo.getUniqueID();
        mTitle = adHocInfo.getMessage();
        mDescription = "";
        mIconName = adHocInfo.getIconName();
        mDefaultIcon = WSIAppUtilConstants.ADHOC_ICON_ID;
        mThumbnailUrl = null;
        mPriority = adHocInfo.getPriority();
        mBackgroundColor = HeadlinesManager.getBackgroundPriorityColor(mPriority);
        mBindToDate = null;
        mBindToDateAndTime = null;
        mDestination = null;
    }

    String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /** The address of the headline's video thumbnail, or null. */
    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    /** The headline's icon drawable. */
    public int getIcon(Context context) {
        return ResourceUtils.getDrawableResourceId(mIconName, context, mDefaultIcon);
    }

    /** 99 or less is high. */
    public int getPriority() {
        return mPriority;
    }

    /** The opaque color of the headline. */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public boolean isBoundToDate() {
        return mBindToDate != null;
    }

    public Date getBindToDate() {
        return mBindToDate;
    }

    public boolean isBoundToDateAndTime() {
        return mBindToDateAndTime != null;
    }

    public Date getBindToDateAndTime() {
        return mBindToDateAndTime;
    }

    /** Marks the headline viewed at the current location, then opens its screen. */
    public void performInteraction(HeadlinesContext headlinesContext) {
        headlinesContext.getWSIApp().getHeadlinesManager().setHeadlineViewed(this);
        if (mDestination != null) {
            headlinesContext.getComponentsProvider().getNavigator().navigateTo(mDestination, new Bundle(mParams),
                    Navigator.NavigationAction.CLICK_VIA_HEADLINE);
        }
    }

    @Override
    public int compareTo(HeadlineItem another) {
        final int byPriority = mPriority < another.mPriority ? -1 : (mPriority == another.mPriority ? 0 : 1);
        return byPriority != 0 ? byPriority : mId.compareTo(another.mId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HeadlineItem && mId.equals(((HeadlineItem) o).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}

/*
 * Builds the set of active headlines from two sources, a per-location feed fetched on a single
 * background thread and the last ad-hoc push stored in the default preferences, and hands the set
 * to the listeners. A fetch result is posted back to the main looper, where the feed fields are
 * replaced together and the listeners are told. A failed fetch only clears the loading flag and
 * keeps the previous feed. Feed items count only when they were fetched for the location the set
 * is built for, so a result that arrives after the location changed stays hidden. Viewed ids and
 * the acknowledged ad-hoc id live in the preferences, not in memory.
 */
package com.belronor.android.framework.app.headlines;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.weather.AdHocPushInfo;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.utils.ServerConnectivityUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps the active headlines of the current location: those of the headlines feed named by the
 * config parameter "HeadlinesURL", and the last ad-hoc push until it expires. Listeners hear the
 * set when they register and whenever it changes; the headlines a user viewed are kept per
 * location in the preferences.
 */
public class HeadlinesManager implements CurrentLocationChangeListener {

    /**
     * Priority threshold for the colors: below it a headline is orange or red, at or above it
     * blue.
     */
    static final int DEFAULT_PRIORITY = 200;

    private static final String TAG = HeadlinesManager.class.getSimpleName();
    private static final String KEY_LAST_AD_HOC = "last_ad_hoc_headline";
    private static final String KEY_ACKNOWLEDGED_AD_HOC = "acknowledged_ad_hoc_headline";
    private static final String KEY_VIEWED_PREFIX = "viewed_headlines_";
    /** How long a fetched feed stays fresh. */
    private static final long FEED_MAX_AGE_MS = 10 * 60 * 1000;

    private final WSIApp mWsiApp;
    private final SharedPreferences mPrefs;
    private final Set<HeadlinesUpdatesListener> mListeners = new LinkedHashSet<HeadlinesUpdatesListener>();
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced, not modified, on each successful fetch; empty until the first one.
     */
    private Set<HeadlineItem> mFeedHeadlines = Collections.emptySet();
    /**
     * Null until a fetch succeeds; compared with the current location to decide whether the feed
     * applies and whether to fetch again.
     */
    private Location mFeedLocation;
    private long mFeedTime;
    /**
     * Set before a fetch is queued and cleared on the main thread when it ends, whether it
     * succeeded or not; only registration checks it.
     */
    private boolean mLoading;

    public HeadlinesManager(WSIApp wsiApp) {
        mWsiApp = wsiApp;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(wsiApp);
    }

    /** The listener hears the current set at once; a missing or stale feed is fetched again. */
    public void registerHeadlinesUpdatesListener(HeadlinesUpdatesListener listener) {
        mListeners.add(listener);
        final Location location = getCurrentLocation();
        listener.onHeadlineUpdated(location, getActiveHeadlines(location));
        // Fetches when the feed belongs to another location or is too old: a feed fetched 660000
        // ms ago exceeds the 600000 ms limit. At first mFeedLocation is null, so the first
        // registration with a location fetches.
        if (!mLoading && location != null && (!location.equals(mFeedLocation)
                || System.currentTimeMillis() - mFeedTime > FEED_MAX_AGE_MS)) {
            updateHeadlines(location);
        }
    }

    public void unregisterHeadlinesUpdatesListener(HeadlinesUpdatesListener listener) {
        mListeners.remove(listener);
    }

    /** The listeners hear the new place's headlines once they are fetched. */
    @Override
    public void onCurrentLocationChanged(Location currentLocation) {
        // Runs before the fetch, so listeners first get the new location with only an unexpired
        // ad-hoc headline, since the old feed's location no longer matches; the feed items follow
        // when the fetch posts back.
        notifyListeners();
        if (currentLocation != null) {
            updateHeadlines(currentLocation);
        }
    }

    public boolean isHeadlineViewed(HeadlineItem headlineItem, Location location) {
        // Viewed ids are stored per location under the prefix plus the location id; without a
        // location nothing counts as viewed.
        return location != null && mPrefs.getStringSet(KEY_VIEWED_PREFIX + location.getLocationId().getId(),
                Collections.<String>emptySet()).contains(headlineItem.getId());
    }

    /** Marks the headline viewed at the current location. */
    void setHeadlineViewed(HeadlineItem headlineItem) {
        final Location location = getCurrentLocation();
        if (location != null && !isHeadlineViewed(headlineItem, location)) {
            final String key = KEY_VIEWED_PREFIX + location.getLocationId().getId();
            // Copies the stored set, because a set returned by getStringSet must not be modified,
            // and writing the same instance back may not be saved.
            final Set<String> viewed = new HashSet<String>(mPrefs.getStringSet(key, Collections.<String>emptySet()));
            viewed.add(headlineItem.getId());
            // commit writes synchronously, so the listeners notified next already see the headline
            // as viewed.
            mPrefs.edit().putStringSet(key, viewed).commit();
            notifyListeners();
        }
    }

    /** The opaque color of a headline of that priority: red for high, orange, then blue. */
    public static int getBackgroundPriorityColor(int priority) {
        // Priorities 99 and below are red, 100 to 199 orange, 200 and above blue; for example 150
        // gives orange and DEFAULT_PRIORITY gives blue.
        if (priority <= 99) {
            return 0xffc62828;
        }
        return priority < DEFAULT_PRIORITY ? 0xffef6c00 : 0xff1565c0;
    }

    /** The last ad-hoc push, expired or not, or null; null too once the user acknowledged it. */
    public AdHocPushInfo getLastAdHocAlert() {
        final AdHocPushInfo adHoc = getLastAdHoc();
        return adHoc == null || isPushHeadlineAcknowledged(adHoc.getUniqueID()) ? null : adHoc;
    }

    /** Whether the user acknowledged the ad-hoc push of that id in the status bar. */
    public boolean isPushHeadlineAcknowledged(String uniqueId) {
        // Only one acknowledged id is kept, so acknowledging a newer push forgets the older one.
        return uniqueId != null && uniqueId.equals(mPrefs.getString(KEY_ACKNOWLEDGED_AD_HOC, null));
    }

    public void setPushHeadlineAcknowledged(String uniqueId) {
        mPrefs.edit().putString(KEY_ACKNOWLEDGED_AD_HOC, uniqueId).commit();
    }

    private AdHocPushInfo getLastAdHoc() {
        return AdHocPushInfo.fromJSONString(mPrefs.getString(KEY_LAST_AD_HOC, null));
    }

    /** Keeps the ad-hoc push as the last one, in place of the one before. */
    public void saveLastAdhHoc(AdHocPushInfo adHocPushInfo) {
        // A null push stores null, which removes the key; listeners are then told so the change
        // shows at once.
        mPrefs.edit().putString(KEY_LAST_AD_HOC, adHocPushInfo == null ? null : adHocPushInfo.packToJSONString())
                .commit();
        notifyListeners();
    }

    private Set<HeadlineItem> getActiveHeadlines(Location location) {
        // A TreeSet orders the headlines by HeadlineItem's natural order and merges items that
        // compare equal.
        final Set<HeadlineItem> headlines = new TreeSet<HeadlineItem>();
        if (location != null && location.equals(mFeedLocation)) {
            headlines.addAll(mFeedHeadlines);
        }
        final AdHocPushInfo adHoc = getLastAdHoc();
        // The expiration is compared with the current time in milliseconds. An expired push stays
        // stored but drops out of the set, and an unexpired one is shown whatever the location.
        if (adHoc != null && adHoc.getExpirationTimeUtc() > System.currentTimeMillis()) {
            headlines.add(new HeadlineItem(adHoc));
        }
        return headlines;
    }

    private void notifyListeners() {
        final Location location = getCurrentLocation();
        final Set<HeadlineItem> headlines = getActiveHeadlines(location);
        // Iterates over a copy so a listener may register or unregister from its callback without
        // breaking the loop.
        for (HeadlinesUpdatesListener listener : new ArrayList<HeadlinesUpdatesListener>(mListeners)) {
            listener.onHeadlineUpdated(location, headlines);
        }
    }

    private Location getCurrentLocation() {
        return mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).getCurrentLocation();
    }

    private void updateHeadlines(final Location location) {
        mLoading = true;
        final String url = mWsiApp.getSettingsManager().getSettings(ConfigParameters.class).get("HeadlinesURL");
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread with the location passed in, even if the current
                // location changes before the fetch ends.
                final Set<HeadlineItem> headlines = fetch(url, location.getLocationId().getId());
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the null check so that, after a failed fetch, the next
                        // registration retries.
                        mLoading = false;
                        if (headlines != null) {
                            mFeedLocation = location;
                            mFeedHeadlines = headlines;
                            mFeedTime = System.currentTimeMillis();
                            notifyListeners();
                        }
                    }
                });
            }
        });
    }

    private static Set<HeadlineItem> fetch(String url, String locationId) {
        try {
            // Appends the id as a form-encoded query parameter, so a space becomes "+"; the
            // response must be a JSON array of headline objects.
            final JSONArray feed = new JSONArray(ServerConnectivityUtils.getString(
                    url + "?id=" + URLEncoder.encode(locationId, "UTF-8")));
            final Set<HeadlineItem> headlines = new HashSet<HeadlineItem>();
            for (int i = 0; i < feed.length(); i++) {
                headlines.add(new HeadlineItem(feed.getJSONObject(i)));
            }
            return headlines;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            if (AppConfigInfo.DEBUG) {
                Log.w(TAG, "fetch :: no headlines for " + locationId, e);
            }
            return null;
        }
    }
}
